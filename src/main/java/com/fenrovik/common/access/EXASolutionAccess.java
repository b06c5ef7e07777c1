package com.fenrovik.common.access;

import java.util.Locale;

/**
 * An access to an EXASolution database, with the session's NLS settings.
 */
public interface EXASolutionAccess extends PLSQLAccess {

	public String getNLSDateFormat();

	public Locale getNLSDateLanguage();

	public String getNLSDateTimeFormat();

	public String getNLSNumericCharacters();
}
