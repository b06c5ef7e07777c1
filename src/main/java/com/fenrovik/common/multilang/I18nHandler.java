/*
 * Holds one translator shared by the whole program, created once when the class loads;
 * setCurrentLocale changes the language for every caller at once.
 */
package com.fenrovik.common.multilang;

import java.util.Locale;

import org.xnap.commons.i18n.I18n;
import org.xnap.commons.i18n.I18nFactory;

public class I18nHandler {
	
    /**
     * The i18n settings
     */
	public static final I18n i18n;
	static {
        i18n = I18nFactory.getI18n(I18nHandler.class);
        i18n.setSourceCodeLocale(Locale.ENGLISH);
	}
	
    public static void setCurrentLocale(Locale locale) {
    	i18n.setLocale(locale);
    }

}
