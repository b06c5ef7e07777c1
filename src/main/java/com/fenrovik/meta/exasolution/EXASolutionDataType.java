/*
 * Lists the column data types, each with a display name, an integer id and the parameters and
 * modifiers it accepts. Constants that take parameters override getName(Map, Object...) to render
 * the full declaration, such as a size in parentheses with modifier values after it. getName(int,
 * int) feeds that method through getParams, which places a column size and a decimal digit count
 * into the slots the type declares. getTypeById turns an id back into its constant through a
 * lookup array built on its first call, and getJDBCType reports the same id.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.DataType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public enum EXASolutionDataType implements DataType	{

	BOOLEAN					("BOOLEAN",							-7),
	/**
	 * Renders "CHAR(n)" and then lets each map entry append its value, so size 10 with ENCODING
	 * mapped to "UTF8" gives "CHAR(10) UTF8".
	 */
	CHAR					("CHAR",							Types.CHAR,						new EXASolutionDataTypeParameter[]{EXASolutionDataTypeParameter.COLUMN_SIZE}, EXASolutionDataTypeModifier.ENCODING) { @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { String name = "CHAR("+parameterValues[0]+")"; for(Map.Entry<EXASolutionDataTypeModifier, ? extends Object> e:modifiers.entrySet()) name = e.getKey().addModifier(name, e.getValue()); return name; }},
	DATE					("DATE",							Types.DATE),
	/**
	 * Needs two parameter values, size then digits, e.g. 18 and 2 give "DECIMAL(18,2)".
	 */
	DECIMAL					("DECIMAL",							Types.DECIMAL,					EXASolutionDataTypeParameter.COLUMN_SIZE, EXASolutionDataTypeParameter.DECIMAL_DIGITS) { @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { return "DECIMAL("+parameterValues[0]+","+parameterValues[1]+")"; }},
	/**
	 * Takes the day precision first and the second precision second, giving "INTERVAL DAY(p) TO
	 * SECOND(q)".
	 */
	INTERVAL_DAY_TO_SECOND	("INTERVAL DAY TO SECOND",			1001,	EXASolutionDataTypeParameter.INTERVAL_DAY_PRECISION, EXASolutionDataTypeParameter.INTERVAL_SECOND_PRECISION){ @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { return "INTERVAL DAY("+parameterValues[0]+") TO SECOND("+parameterValues[1]+")"; }},
	INTERVAL_YEAR_TO_MONTH	("INTERVAL YEAR TO MONTH",			1002,	EXASolutionDataTypeParameter.INTERVAL_YEAR_PRECISION){ @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { return "INTERVAL YEAR("+parameterValues[0]+") TO MONTH"; }},
	DOUBLE_PRECISION		("DOUBLE PRECISION",				Types.DOUBLE),
	FLOAT					("FLOAT",							Types.FLOAT),
	INTEGER					("INTEGER",							-5),
	REAL					("REAL",							Types.REAL),
	SMALLINT				("SMALLINT",						4),
	/**
	 * The precision is optional: an empty value array gives plain "TIMESTAMP", and one value such
	 * as 6 gives "TIMESTAMP(6)".
	 */
	TIMESTAMP				("TIMESTAMP",						Types.TIMESTAMP,				EXASolutionDataTypeParameter.DECIMAL_DIGITS) { @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { if(parameterValues.length > 0) return "TIMESTAMP("+parameterValues[0]+")"; return "TIMESTAMP"; }},
	TIMESTAMP_WITH_LOCAL_TIMEZONE("TIMESTAMP WITH LOCAL TIME ZONE",123,			EXASolutionDataTypeParameter.DECIMAL_DIGITS) { @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { if(parameterValues.length > 0) return "TIMESTAMP("+parameterValues[0]+") WITH LOCAL TIME ZONE"; return "TIMESTAMP WITH LOCAL TIME ZONE"; }},
	VARCHAR					("VARCHAR",							Types.VARCHAR,					new EXASolutionDataTypeParameter[]{EXASolutionDataTypeParameter.COLUMN_SIZE}, EXASolutionDataTypeModifier.ENCODING) { @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { String name = "VARCHAR("+parameterValues[0]+")"; for(Map.Entry<EXASolutionDataTypeModifier, ? extends Object> e:modifiers.entrySet()) name = e.getKey().addModifier(name, e.getValue()); return name; }},
	/**
	 * Like TIMESTAMP, the size is optional and is rendered in parentheses only when a value is
	 * passed.
	 */
	GEOMETRY				("GEOMETRY",                         1003,  EXASolutionDataTypeParameter.COLUMN_SIZE) { @Override public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) { if(parameterValues.length > 0) return "GEOMETRY("+parameterValues[0]+")"; return "GEOMETRY"; }},
;

	final String name;
	final int idEXA;
	/**
	 * The declared parameters set the length of the array getParams builds.
	 */
	final List<EXASolutionDataTypeParameter> parameters;
	final List<EXASolutionDataTypeModifier> modifiers;
	
	static private List<EXASolutionDataTypeParameter> params(EXASolutionDataTypeParameter ... arr)
	{
		List<EXASolutionDataTypeParameter> result = new ArrayList<EXASolutionDataTypeParameter>();
		for(EXASolutionDataTypeParameter s:arr)
			result.add(s);
		return result;		
	}	
	
	static private List<EXASolutionDataTypeModifier> params(EXASolutionDataTypeModifier ... arr)
	{
		List<EXASolutionDataTypeModifier> result = new ArrayList<EXASolutionDataTypeModifier>();
		for(EXASolutionDataTypeModifier s:arr)
			result.add(s);
		return result;		
	}	

	// lookup table indexed by (id - min), built lazily on first use
	static EXASolutionDataType[] typeTable;
	static int min = 1 , max = 0;

	
	/**
	 * Ids run from -7 to 1003 here, so the array has 1003 - (-7) + 1 = 1011 slots and each
	 * constant sits at id - min; Types.VARCHAR (12) maps to slot 19. Ids outside that range return
	 * null, and ids inside it with no constant, such as 5, leave an empty slot and also return
	 * null. If two constants share an id, the later one in declaration order takes the slot.
	 */
	public static EXASolutionDataType getTypeById(int id)
	{
		if(typeTable == null)
		{
			for(EXASolutionDataType t:EXASolutionDataType.values())
			{
				if(min > t.idEXA) min = t.idEXA;
				if(max < t.idEXA) max = t.idEXA;
			}
			
			typeTable = new EXASolutionDataType[max-min+1];
			
			for(EXASolutionDataType t:EXASolutionDataType.values())
			{
				typeTable[t.idEXA-min] = t;
			}
		}
		
		if(id < min) return null;
		if(id > max) return null;
			
		return typeTable[id-min];
		
	}
	
	/**
	 * A type built this way has no parameters or modifiers, so getParams returns an empty array
	 * for it.
	 */
	EXASolutionDataType(String name, int idEXA) {
		this.name = name;
		this.idEXA = idEXA;
		this.parameters = Collections.emptyList();
		this.modifiers = Collections.emptyList();
	}

	EXASolutionDataType(String name, int idEXA, EXASolutionDataTypeParameter ... params) {
		this.name = name;
		this.idEXA = idEXA;
		this.parameters = Arrays.asList(params);
		this.modifiers = Collections.emptyList();
	}

	/**
	 * The parameters come as an explicit array so that the modifier varargs after them cannot be
	 * confused with parameter varargs.
	 */
	EXASolutionDataType(String name, int idEXA, EXASolutionDataTypeParameter[] params, EXASolutionDataTypeModifier ... mod) {
		this.name = name;
		this.idEXA = idEXA;
		this.parameters = Arrays.asList(params);
		this.modifiers = Arrays.asList(mod);
	}

	@Override
	public String getName() {
		return name;
	}
	
	/**
	 * The default ignores both arguments and returns the plain name; only constants with
	 * parameters override it.
	 */
	public String getName(Map<EXASolutionDataTypeModifier, ? extends Object> modifiers, Object ... parameterValues) {
		return name;
	}
	
	/**
	 * Passes an empty modifier map, so no encoding is appended; VARCHAR.getName(100, 0) gives
	 * "VARCHAR(100)".
	 */
	public String getName(int columnSize, int decimalDigits)
	{
		return getName(Collections.EMPTY_MAP, getParams(columnSize, decimalDigits));
	}
	
	/**
	 * Fills COLUMN_SIZE first and DECIMAL_DIGITS second, whatever order the list holds them in;
	 * any other declared parameter leaves its slot null. DECIMAL gets {size, digits} and TIMESTAMP
	 * gets {digits}.
	 */
	public Object[] getParams(int columnSize, int decimalDigits)
	{
		Object[] result = new Object[getParameters().size()];
		
		int i=0;
		if(getParameters().contains(EXASolutionDataTypeParameter.COLUMN_SIZE))
			result[i++] = columnSize;
		if(getParameters().contains(EXASolutionDataTypeParameter.DECIMAL_DIGITS))
			result[i++] = decimalDigits;
		
		return result;
	}

	public int size(Object[] parameterValues) {
		return 0;
	}

	/**
	 * The JDBC type reported is the same id that getTypeById looks up.
	 */
	@Override
	public int getJDBCType() {
		return getId();
	}

	public int getId() {
		return idEXA;
	}

	@Override
	public List<EXASolutionDataTypeParameter> getParameters() {
		return parameters;
	}

	/**
	 * A type accepts only itself, compared by identity.
	 */
	@Override
	public boolean accept(DataType other) {
		return (other == this);
	}
}
