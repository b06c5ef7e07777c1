package com.fenrovik.configurationserver.util.questions;

/**
 * The user's answer to a question of {@link ConfigurationQuestionUtils}. ALWAYS means yes, and
 * yes from now on without asking.
 */
public enum ConfigurationResponse {
	YES, NO, ALWAYS;
}
