/*
 * Describes a column data type as an EXASolutionDataType plus parameter values and modifiers,
 * built either from a numeric type id, size and precision or by parsing a type description string.
 * getTypeFromDescription first removes each recognized modifier from the text, then splits the
 * rest into a type word and its parameters and picks a constructor. The display name comes from
 * the data type in every constructor, and size() is recomputed from the parameter values.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractColumnType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EXASolutionColumnType extends AbstractColumnType<EXASolutionDataType, Object>
{

	public EXASolutionColumnType(int type, int size, int precision) {
		// Resolves the numeric type id through EXASolutionDataType.getTypeById, then builds the
		// name and parameters from size and precision, with no modifiers.
		this(EXASolutionDataType.getTypeById(type), size, precision);
	}
	
	EXASolutionColumnType(EXASolutionDataType dataType, int size, int precision) {
		super(dataType.getName(size, precision), size, dataType.getParams(size, precision), dataType, Collections.<EXASolutionDataTypeModifier, Object>emptyMap());
	}
	
	EXASolutionColumnType(EXASolutionDataType dataType, Object[] parameters, Map<EXASolutionDataTypeModifier, ? extends Object> modifiers) {
		// Passes -1 as the stored size, since size() derives it from the parameters instead.
		super(dataType.getName(modifiers, parameters), -1, parameters, dataType, modifiers);
	}

	@Override
	public int size() {
		EXASolutionDataType dataType=getDataType();
		return dataType.size(this.getParameterValues());
	}

	/**
	 * Example: "DECIMAL(18,0)" splits into DECIMAL, 18 and 0 (split drops the trailing empty
	 * piece), giving the string parameters "18" and "0".
	 */
	public static EXASolutionColumnType getTypeFromDescription(String typeName) {
		
		Map<EXASolutionDataTypeModifier,Object> modifier=new HashMap<EXASolutionDataTypeModifier,Object>();
		
		
		for (EXASolutionDataTypeModifier dataTypeModifier : EXASolutionDataTypeModifier.values()) {
			// Each modifier found is recorded with its value and stripped before the next one is
			// checked, so later checks see the reduced text.
			if (dataTypeModifier.hasModifier(typeName)) {
				Object modifierPart=dataTypeModifier.getValue(typeName);
				modifier.put(dataTypeModifier, modifierPart);
				typeName=dataTypeModifier.stripModifier(typeName);
			}
		}
		
		// Splits at a parenthesis or comma together with its surrounding spaces, or at a run of
		// spaces.
		String[] typeFragments = typeName.trim().split("( *(\\(|\\,|\\)) *)| +");

		EXASolutionDataType dataType = null;

		// Multi-word type names are mapped to their constants here; the two TIMESTAMP branches
		// tell the forms apart by fragment count, five without a precision and six with one in
		// fragment 1.
		if (typeFragments[0].trim().equals("DOUBLE")) {
			dataType = EXASolutionDataType.DOUBLE_PRECISION;
		}
		else if (typeFragments[0].trim().equals("INTERVAL") && (typeFragments[1].trim().equals("DAY")) ) {
			dataType = EXASolutionDataType.INTERVAL_DAY_TO_SECOND;
		}
		else if (typeFragments[0].trim().equals("INTERVAL") && (typeFragments[1].trim().equals("YEAR")) ) {
			dataType = EXASolutionDataType.INTERVAL_YEAR_TO_MONTH;
		}
		else if ((typeFragments.length==5) && (typeFragments[0].trim().equals("TIMESTAMP")) && (typeFragments[1].trim().equals("WITH"))) {
			// TIMESTAMP WITH LOCAL TIME ZONE
			return new EXASolutionColumnType(EXASolutionDataType.TIMESTAMP_WITH_LOCAL_TIMEZONE, new Object[]{}, modifier);
		}
		else if ((typeFragments.length==6) && (typeFragments[0].trim().equals("TIMESTAMP")) && (typeFragments[2].trim().equals("WITH")) ) {
			// TIMESTAMP (0) WITH LOCAL TIME ZONE
			return new EXASolutionColumnType(EXASolutionDataType.TIMESTAMP_WITH_LOCAL_TIMEZONE, new Object[]{typeFragments[1]}, modifier);
		}
		else {
			// Enum valueOf throws IllegalArgumentException when the first word names no constant.
			dataType = EXASolutionDataType.valueOf(typeFragments[0].trim());
		}

		// A bare type word yields no parameters.
		if (typeFragments.length == 1) {
			return new EXASolutionColumnType(dataType, new Object[] {}, modifier);
		}
		
		// "INTERVAL DAY(2) TO SECOND(3)" gives INTERVAL, DAY, 2, TO, SECOND, 3, so fragments 2 and
		// 5 hold the two precisions; the YEAR form keeps its single precision in fragment 2.
		if (dataType==EXASolutionDataType.INTERVAL_DAY_TO_SECOND) {
			return new EXASolutionColumnType(dataType, new Object[] {typeFragments[2],typeFragments[5]}, modifier);
		}
		if (dataType==EXASolutionDataType.INTERVAL_YEAR_TO_MONTH) {
			return new EXASolutionColumnType(dataType, new Object[] {typeFragments[2]}, modifier);
		}
		
		// The array length comes from the type's declared parameter list; fragments fill it in
		// order from index 0, and unfilled slots stay null.
		Object[] parameters=new Object[dataType.getParameters().size()];
		
		for (int i = 1; i < typeFragments.length; i++) {
			parameters[i-1]=typeFragments[i];
		}
		
		
		return new EXASolutionColumnType(dataType, parameters, modifier);
	}
}
