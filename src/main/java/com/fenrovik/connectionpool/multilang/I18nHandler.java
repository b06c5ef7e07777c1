/*
 * Holds one shared LocalizedI18n instance, created once when the class loads with English as its
 * source-code locale; setCurrentLocale only forwards the new locale to it.
 */
package com.fenrovik.connectionpool.multilang;

import java.util.Locale;

public class I18nHandler {
	
    /**
     * The i18n settings
     */
	public static final LocalizedI18n i18n;
	static {
        i18n = new LocalizedI18n(I18nHandler.class);
        i18n.setSourceCodeLocale(Locale.ENGLISH);
	}
	
    public static void setCurrentLocale(Locale locale) {
    	i18n.setLocale(locale);
    }

}
