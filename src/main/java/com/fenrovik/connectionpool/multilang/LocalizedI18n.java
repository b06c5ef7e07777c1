package com.fenrovik.connectionpool.multilang;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.xnap.commons.i18n.I18n;
import org.xnap.commons.i18n.I18nFactory;

/**
 * gettext I18n that also formats dates in its current locale.
 */
public class LocalizedI18n extends I18n {

	/**
	 * Uses the catalogue that I18nFactory finds for the class (i18n.properties), in the default
	 * locale; setLocale switches it like any I18n.
	 */
	public LocalizedI18n(Class<?> clazz) {
		super(I18nFactory.getI18n(clazz).getResources().getBaseBundleName(), Locale.getDefault(),
				clazz.getClassLoader());
	}

	/**
	 * Date and time of millis in the styles of java.text.DateFormat (e.g. DateFormat.MEDIUM).
	 */
	public String getLocalizedDateTimeFormat(int dateStyle, int timeStyle, long millis) {
		return DateFormat.getDateTimeInstance(dateStyle, timeStyle, getLocale()).format(new Date(millis));
	}
}
