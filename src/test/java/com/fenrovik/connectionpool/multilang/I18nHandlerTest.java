/*
 * Checks that texts shown by the library follow the locale set on I18nHandler. Button labels and
 * tooltips in configuration panels are found by their translated text, a locale with no
 * translations falls back to the English source, and placeholders are filled in after translation.
 * The locale is global state, so the @After hook puts it back to English for later tests.
 */
package com.fenrovik.connectionpool.multilang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;

import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import org.junit.After;
import org.junit.Test;

/**
 * Switching the language of the texts the library shows.
 */
public class I18nHandlerTest {

	@After
	public void backToEnglish() {
		I18nHandler.setCurrentLocale(Locale.ENGLISH);
	}

	/**
	 * Depth-first search of the component tree that returns the first child whose button text
	 * equals text or whose tooltip equals toolTip; a null argument skips that check. When a
	 * subtree holds a match, it is searched once to test and again to return.
	 */
	static Component find(Container c, String text, String toolTip) {
		for (Component child : c.getComponents()) {
			if (text != null && child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return child;
			if (toolTip != null && child instanceof JComponent && toolTip.equals(((JComponent) child).getToolTipText()))
				return child;
			if (child instanceof Container && find((Container) child, text, toolTip) != null)
				return find((Container) child, text, toolTip);
		}
		return null;
	}

	@Test
	public void dialogsFollowTheLanguage() {
		MockConfigurationServer server = new MockConfigurationServer();
		I18nHandler.setCurrentLocale(Locale.GERMANY);
		assertNotNull(find(server.getConnectionPoolConfiguration().getConfigurationPanel(), "Hinzufügen", null));
		Container form = new EXASolutionConnectionConfiguration(server).getConfigurationPanel();
		((AbstractButton) find(form, I18nHandler.i18n.tr("Advanced settings: "), null)).doClick();
		assertNotNull(find(form, null, "Maximal erlaubte Zeitdauer für eine Query (in Sekunden)"));

		// no Japanese texts yet: the English source shows
		I18nHandler.setCurrentLocale(Locale.JAPAN);
		assertNotNull(find(server.getConnectionPoolConfiguration().getConfigurationPanel(), "Add", null));
		I18nHandler.setCurrentLocale(Locale.ENGLISH);
		assertEquals("Remove", I18nHandler.i18n.tr("Remove"));

		I18nHandler.setCurrentLocale(Locale.GERMANY);
		assertEquals("Es gibt ein Skript S1 in Schema X.", I18nHandler.i18n.tr("There is one {0} {1} in {2}.", "Skript", "S1", "Schema X"));
	}
}
