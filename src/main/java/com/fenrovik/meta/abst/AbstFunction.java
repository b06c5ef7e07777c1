/*
 * Holds a function's name, parameter types, return type and position in the hierarchy. Each getter
 * returns the value exactly as it was passed to the constructor.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.DataType;
import com.fenrovik.meta.Function;
import com.fenrovik.meta.HierarchyInternalNode;

public class AbstFunction<HIN extends HierarchyInternalNode<?, ?>, DT extends DataType> implements Function<HIN, DT> {

	final String name;
	final HIN pos;
	final DT returnType;
	final DT[] types;

	public AbstFunction(String name, DT[] types, DT returnType, HIN pos) {
		this.name = name;
		this.types = types;
		this.returnType = returnType;
		this.pos = pos;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public DT[] getParameterTypes() {
		return types;
	}

	@Override
	public HIN getPrimaryPosition() {
		return pos;
	}

	@Override
	public DT getReturnType() {
		return returnType;
	}

}
