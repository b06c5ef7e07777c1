package com.fenrovik.configurationserver.util.questions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which answers a question of {@link ConfigurationQuestionUtils} offers, in the order of its
 * buttons.
 */
public enum ConfigurationQuestionType {
	/**
	 * Yes, No and Always.
	 */
	YES_NO_ALWAYS(ConfigurationResponse.YES, ConfigurationResponse.NO, ConfigurationResponse.ALWAYS);

	private final List<ConfigurationResponse> responses;

	private ConfigurationQuestionType(ConfigurationResponse... responses) {
		this.responses = Collections.unmodifiableList(Arrays.asList(responses));
	}

	/**
	 * Returns the answers offered, in button order.
	 */
	public List<ConfigurationResponse> getResponses() {
		return responses;
	}
}
