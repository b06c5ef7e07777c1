/*
 * Supplies EXASolution database metadata to the generic AbstractMetaInformation layer in two ways.
 * First, two class-wide sets of SQL function entries are sorted into aggregate and arithmetic
 * groups once, when the class loads. Second, lookups turn a reference's array of name parts into a
 * node of the hierarchy rooted at getMainElement(). getHierarchyNode resolves a path loosely,
 * trying each part against sub elements, data units and columns, while getColumn needs a strict
 * shape: sub elements, then one data unit, then one column. The system tables container is held
 * per instance and stays null until a subclass or package member sets it.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.DataUnit;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.HierarchyNode;
import com.fenrovik.meta.abst.AbstractHierarchyInternalNode;
import com.fenrovik.meta.abst.AbstractMetaInformation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Binds the generic metadata base to the EXASolution reference, hierarchy enum, database and
 * keyword types; both path lookups read the hierarchy through the getMainElement() the base class
 * provides.
 */
public class EXASolutionMetaInformation
		extends
		AbstractMetaInformation<EXASolutionReference, EXASolutionHierarchyEnum, EXASolutionDatabase, EXASolutionKeyword> {

	/**
	 * Shared by every instance because it is static, filled only in the static initializer below
	 * and handed out directly by getAggregateFunctions, so anything a caller adds or removes
	 * through that getter changes the set for all instances. It holds the plain aggregates plus
	 * the window, statistical and regression names added further down the block.
	 */
	static final Set<EXASolutionFunction> aggregateFunctions = new HashSet<EXASolutionFunction>();
	/**
	 * Holds the numeric, string, date and time, bit, conversion, conditional, session, hash, type
	 * test and spatial names. Like the aggregate set it is static, built once at class load and
	 * returned itself, not a copy, by getArithmeticFunctions.
	 */
	static final Set<EXASolutionFunction> arithmeticFunctions = new HashSet<EXASolutionFunction>();

	/**
	 * Null until setSystemTablesContainer runs; getSystemTablesContainer returns whatever array
	 * was stored last, so a caller that reads it first gets null.
	 */
	protected EXASolutionReference[] systemTablesContainer;

	static {
		// Every entry in both sets is built the same way, with null for its first two arguments
		// and -1 for its last, so entries differ only in their name string; a HashSet keeps no
		// insertion order, so nothing may rely on the order in which names are added here.
		aggregateFunctions.add(new EXASolutionFunction(null, null, "AVG", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "COUNT", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"FIRST_VALUE", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"GROUP_CONCAT", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "MAX", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "MIN", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null, "STDDEV",
				-1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"STDDEV_POP", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"STDDEV_SAMP", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "SUM", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null, "VAR_POP",
				-1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"VAR_SAMP", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"VARIANCE", -1));

		// The arithmetic set starts with numeric and trigonometric functions, then runs on through
		// the string functions that begin at ASCII.
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ACOS", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ASIN", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ATAN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "ATAN2",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "CEIL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "COS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "COSH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "EXP", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "FLOOR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "LN", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LOG", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "MOD", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "POWER",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "ROUND",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SIGN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SIN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SINH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SQRT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "TAN", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "TANH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "TO_CHAR",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"TO_NUMBER", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "TRUNC", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ASCII", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CHARACTER_LENGTH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CHR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CONCAT",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "DUMP", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "INSTR", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LENGTH", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LOWER", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "LPAD", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LTRIM", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"OCTET_LENGTH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "POSITION",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "REPLACE",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "RPAD", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "RTRIM", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"SUBSTRING", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"TRANSLATE", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "TRIM", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "UPPER", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "UNICODE",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"UNICODECHR", -1));
		// Date and time functions follow; names that take no arguments, such as CURRENT_DATE and
		// SYSDATE, are registered by name only, exactly like the rest.
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "ADD_DAYS",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ADD_HOURS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ADD_MINUTES", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ADD_MONTHS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ADD_SECONDS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ADD_YEARS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CURRENT_DATE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CURRENT_TIMESTAMP", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"DAYS_BETWEEN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"FROM_POSIX_TIME", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "EXTRACT",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"HOURS_BETWEEN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"LOCALTIMESTAMP", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"MINUTES_BETWEEN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"MONTHS_BETWEEN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"POSIX_TIME", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"SECONDS_BETWEEN", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "SYSDATE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"SYSTIMESTAMP", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "TO_DATE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"TO_TIMESTAMP", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"YEARS_BETWEEN", -1));
		// Bit operations come next, followed by conversion and conditional functions such as CAST,
		// CASE, COALESCE and DECODE, and session values such as CURRENT_USER.
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "BIT_AND", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"BIT_CHECK", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"BIT_LENGTH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "BIT_NOT",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "BIT_OR",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "BIT_SET", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"BIT_TO_NUM", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "BIT_XOR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CAST", -1));
		// TO_NUMBER was already added in the conversion group above; HashSet drops an element only
		// when an equal one is present, so whether this leaves one entry or two depends on how
		// EXASolutionFunction defines equals and hashCode.
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"TO_NUMBER", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "CASE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "COALESCE",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CURRENT_SCHEMA", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CURRENT_SESSION", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CURRENT_USER", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "DECODE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "GREATEST",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"HASH_TIGER", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LEAST", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "NULLIF", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"NULLIFZERO", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "NVL", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ROWID", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "USER", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ZEROIFNULL", -1));

		// These window functions join the aggregate set rather than the arithmetic one, so
		// getAggregateFunctions reports them alongside AVG and SUM.
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"DENSE_RANK", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null, "LAG", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null, "LEAD", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "MEDIAN", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"PERCENTILE_DISC", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"RATIO_TO_REPORT", -1));

		// Further names go into the arithmetic set as the earlier batch did, the aggregate and
		// analytic ones into the aggregate set; order within the block has no effect.
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ABS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ADD_WEEKS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CEILING",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "COT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CURDATE",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "DEGREES",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "HASH_MD5",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"HASH_SHA1", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "INSERT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"IS_NUMBER", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LCASE", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LEFT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "LOCATE",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "MID", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "NOW", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"NUMTODSINTERVAL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"NUMTOYMINTERVAL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "PI", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "RADIANS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "RAND", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "RANDOM", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"REGEXP_INSTR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"REGEXP_REPLACE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"REGEXP_SUBSTR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "REPEAT",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "REVERSE",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "RIGHT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SOUNDEX",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "SPACE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SUBSTR",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"TO_DSINTERVAL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"TO_YMINTERVAL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "TRUNCATE",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "UCASE", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "LOG2", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "LOG10",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CHAR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "DAY", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "HOUR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "MINUTE",
				-1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "MONTH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "SECOND",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "YEAR", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "CONVERT",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"HASH_SHA", -1));
		// Correlation, covariance and percentile aggregates, followed by the REGR_ regression
		// names, all go into the aggregate set.
		aggregateFunctions.add(new EXASolutionFunction(null, null, "CORR", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"COVAR_POP", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"COVAR_SAMP", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"PERCENTILE_CONT", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null, "RANK", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ROW_NUMBER", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"REGR_AVGX", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"REGR_AVGY", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"REGR_COUNT", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"REGR_INTERCEPT", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "REGR_R2", -1));
		aggregateFunctions.add(new EXASolutionFunction(null, null,
				"REGR_SLOPE", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "REGR_SXX", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "REGR_SXY", -1));
		aggregateFunctions
				.add(new EXASolutionFunction(null, null, "REGR_SYY", -1));
		// The type test functions IS_BOOLEAN through IS_YMINTERVAL sit in the arithmetic set with
		// IS_NUMBER, which was added earlier.
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"IS_BOOLEAN", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "IS_DATE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"IS_DSINTERVAL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"IS_TIMESTAMP", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"IS_YMINTERVAL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"GROUPING", -1));

		// Spatial functions, each prefixed ST_, fill most of the rest of the arithmetic set; the
		// last name added to it is CURRENT_STATEMENT.
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_X", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_Y", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_ENDPOINT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null, "ST_ISRING",
				-1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_LENGTH", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_NUMPOINTS", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_POINTN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_STARTPOINT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_ISCLOSED", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_AREA", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_EXTERIORRING", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_INTERIORRINGN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_NUMINTERIORRINGS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_GEOMETRYN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_NUMGEOMETRIES", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_BUFFER", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_BOUNDARY", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_CENTROID", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_CONTAINS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_CONVEXHULL", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_CROSSES", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_DIFFERENCE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_DIMENSION", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_DISJOINT", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_DISTANCE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_ENVELOPE", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_EQUALS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_INTERSECTION", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_INTERSECTS", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_ISEMPTY", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_ISSIMPLE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_GEOMETRYTYPE", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_OVERLAPS", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"ST_SYMDIFFERENCE", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_TOUCHES", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_UNION", -1));
		arithmeticFunctions
				.add(new EXASolutionFunction(null, null, "ST_WITHIN", -1));
		arithmeticFunctions.add(new EXASolutionFunction(null, null,
				"CURRENT_STATEMENT", -1));

	}

	/**
	 * Only passes the database to AbstractMetaInformation; the function sets need no per-instance
	 * setup because Java runs the static initializer before any constructor of the class executes.
	 */
	public EXASolutionMetaInformation(EXASolutionDatabase database) {
		super(database);
	}

	/**
	 * Gathers data units by handing the main element and an empty list to recGetAllDataUnits,
	 * which fills the list; a ConnectionException from that walk propagates to the caller.
	 */
	@Override
	public List<DataUnit> getAllAccessableDataUnits(HierarchyInternalNode node)
			throws ConnectionException {
		// A fresh list is made on every call, so each caller owns its result and repeated calls do
		// not pile data units into one list.
		List<DataUnit> output = new ArrayList<DataUnit>();
		AbstractHierarchyInternalNode
				.recGetAllDataUnits(getMainElement(), output);
		return output;
	}

	/**
	 * Returns the shared static set itself, so every instance and every caller sees the same
	 * object.
	 */
	@Override
	public Set<EXASolutionFunction> getAggregateFunctions() {
		return aggregateFunctions;
	}

	/**
	 * Returns the shared static set itself, not a copy, as getAggregateFunctions does.
	 */
	@Override
	public Set<EXASolutionFunction> getArithmeticFunctions() {
		return arithmeticFunctions;
	}

	/**
	 * Walks the reference parts from the main element, stepping one level per part, and returns
	 * the node reached after the last part or null. For example, with parts {"S","T","C"}, S is
	 * found as a sub element of the root, T is not a sub element of S but is its data unit, and C
	 * is a column of T, so the column node is returned.
	 */
	@Override
	public HierarchyNode getHierarchyNode(EXASolutionReference reference)
			throws ConnectionException {
		HierarchyNode output = getMainElement();
		HierarchyNode suboutput;
		// each path part is tried as sub element, then data unit, then column
		for (int i = 0; i < reference.reference.length; i++) {
			// The sub element lookup runs first, so when a sub element and a data unit share a
			// name, the sub element is chosen at this step.
			if ((suboutput = ((HierarchyInternalNode) output)
					.getSubElement(reference.reference[i])) != null) {
				output = suboutput;
				continue;
			}
			// The data unit lookup runs only when no sub element of that name exists at the
			// current node.
			if ((suboutput = ((HierarchyInternalNode) output)
					.getDataUnit(reference.reference[i])) != null) {
				output = suboutput;
				continue;
			}
			// Columns are tried last and only when the current node is a DataUnit; because the two
			// lookups above also run on a data unit, a name matching a sub element or data unit
			// there wins over a column of the same name.
			if (output instanceof DataUnit
					&& (suboutput = ((DataUnit) output)
							.getColumn(reference.reference[i])) != null) {
				output = suboutput;
				continue;
			}

			// Resolution stops at the first part that matches nothing, so a misspelt middle part
			// yields null rather than the partial node reached so far.
			return null;
		}
		// With an empty reference array the loop never runs and the main element itself is
		// returned.
		return output;
	}

	/**
	 * Reads the reference strictly as sub element names, then a data unit name, then a column
	 * name, and returns null as soon as any of them is missing. Unlike getHierarchyNode, it does
	 * not try each part against every kind of node.
	 */
	@Override
	public HierarchyInternalNode getColumn(EXASolutionReference reference)
			throws ConnectionException {
		// Fewer than two parts cannot hold both a data unit name and a column name, so such a
		// reference resolves to null.
		if (reference.reference.length < 2)
			return null;
		HierarchyNode output = getMainElement();
		// Every part before the last two must name a sub element, with no fallback to data units.
		// For {"S","T","C"} the loop runs once, with i = 0, stepping into S; for {"T","C"} it runs
		// zero times and T is looked up on the main element.
		for (int i = 0; i < reference.reference.length - 2; i++) {
			if ((output = ((HierarchyInternalNode) output)
					.getSubElement(reference.reference[i])) == null)
				return null;
		}
		// The second-to-last part names the data unit and the last part names the column; a
		// missing data unit returns null before any column lookup is tried.
		DataUnit dataUnit = ((HierarchyInternalNode) output)
				.getDataUnit(reference.reference[reference.reference.length - 2]);
		if (dataUnit == null)
			return null;
		return dataUnit.getColumn(reference.reference[reference.reference.length - 1]);
	}

	/**
	 * Returns false without consulting the database or the hierarchy.
	 */
	@Override
	public boolean isIncremental() {
		return false;
	}

	/**
	 * Returns the enum's values() array; Java builds a new array on each call, so a caller
	 * changing it does not affect later calls.
	 */
	@Override
	public EXASolutionDataType[] getDataTypes() {
		return EXASolutionDataType.values();
	}

	/**
	 * Returns the stored array itself, or null if setSystemTablesContainer has not been called.
	 */
	@Override
	public EXASolutionReference[] getSystemTablesContainer() {
		return systemTablesContainer;
	}
	/**
	 * Stores the given array as is, without copying, so later changes to the caller's array show
	 * through getSystemTablesContainer.
	 */
	protected void setSystemTablesContainer(EXASolutionReference[] container){
		this.systemTablesContainer = container;
	}

}
