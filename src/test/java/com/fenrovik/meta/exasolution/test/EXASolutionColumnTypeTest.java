/*
 * Checks that parsing a type description and reading back its name gives the expected text. Most
 * descriptions map to themselves, while DOUBLE is expected to come back as DOUBLE PRECISION.
 */
package com.fenrovik.meta.exasolution.test;

import com.fenrovik.meta.exasolution.EXASolutionColumnType;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class EXASolutionColumnTypeTest extends TestCase {
	/**
	 * Keys are the descriptions passed to getTypeFromDescription; values are the expected
	 * getName() results.
	 */
	static final Map<String, String> types = new HashMap<String, String>();
	static {
		types.put("BOOLEAN", "BOOLEAN");
		types.put("INTEGER", "INTEGER");
		types.put("DECIMAL(10,3)", "DECIMAL(10,3)");
		types.put("CHAR(10)", "CHAR(10)");
		types.put("VARCHAR(10)", "VARCHAR(10)");
		types.put("CHAR(10) ASCII", "CHAR(10) ASCII");
		types.put("VARCHAR(10) ASCII", "VARCHAR(10) ASCII");
		types.put("CHAR(10) UTF8", "CHAR(10) UTF8");
		types.put("VARCHAR(10) UTF8", "VARCHAR(10) UTF8");
		types.put("DOUBLE", "DOUBLE PRECISION");
		types.put("DATE", "DATE");
		types.put("TIMESTAMP", "TIMESTAMP");
		types.put("INTERVAL DAY(1) TO SECOND(3)", "INTERVAL DAY(1) TO SECOND(3)");
		types.put("INTERVAL YEAR(2) TO MONTH", "INTERVAL YEAR(2) TO MONTH");
	}

	/**
	 * HashMap order is unspecified, so when several entries fail, which one is reported first can
	 * differ between runs.
	 */
	public void test() {
		for (Map.Entry<String, String> e : types.entrySet())
			assertEquals(EXASolutionColumnType.getTypeFromDescription(e.getKey())
					.getName(), e.getValue());

	}
}
