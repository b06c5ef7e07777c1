package com.fenrovik.configurationserver.util.questions;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Asks the user a question in a modal dialog.
 */
public class ConfigurationQuestionUtils {

	private ConfigurationQuestionUtils() {
	}

	/**
	 * Shows a modal question dialog with one button per answer the type offers and waits for the
	 * user's choice.
	 *
	 * @param parent
	 *            the component the dialog is centred on, or null
	 * @param question
	 *            the question
	 * @param title
	 *            the dialog's title
	 * @param type
	 *            the answers offered
	 * @param defaultResponse
	 *            the answer whose button has the focus, or null for the first
	 * @return the chosen answer, or null when the dialog was closed without one
	 */
	public static ConfigurationResponse askQuestion(Component parent, String question, String title,
			ConfigurationQuestionType type, ConfigurationResponse defaultResponse) {
		List<ConfigurationResponse> responses = type.getResponses();
		String[] options = new String[responses.size()];
		for (int i = 0; i < options.length; i++) {
			options[i] = textOf(responses.get(i));
		}
		String initial = options[0];
		if (defaultResponse != null && responses.contains(defaultResponse)) {
			initial = textOf(defaultResponse);
		}
		int choice = JOptionPane.showOptionDialog(parent, question, title, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, initial);
		if (choice < 0 || choice >= options.length) {
			return null;
		}
		return responses.get(choice);
	}

	/**
	 * The button text of an answer: the look and feel's own Yes and No texts (which follow the
	 * locale), and "Always".
	 */
	static String textOf(ConfigurationResponse response) {
		switch (response) {
		case YES:
			return uiText("OptionPane.yesButtonText", "Yes");
		case NO:
			return uiText("OptionPane.noButtonText", "No");
		case ALWAYS:
		default:
			return "Always";
		}
	}

	private static String uiText(String key, String fallback) {
		String text = UIManager.getString(key);
		return text == null ? fallback : text;
	}
}
