/*
 * Base for a column type that stores a name, a size, parameter values, a data type and a modifier
 * map, all as given. Its toString returns the name, so the type prints by name, for example in the
 * column table built by AbstractDataUnit.getInfo.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.meta.ColumnType;
import com.fenrovik.meta.DataType;
import com.fenrovik.meta.DataTypeModifier;

import java.util.Map;

public abstract class AbstractColumnType<DT extends DataType, O> implements ColumnType {
	final String name;
	final int size;

	final O[] values;
	final DT dataType;
	final Map<? extends DataTypeModifier, ? extends Object> modifiers;

	public AbstractColumnType(String name, int size, O[] values, DT dataType,
			Map<? extends DataTypeModifier, ? extends Object> modifiers) {
		this.name = name;
		this.size = size;
		this.values = values;
		this.dataType = dataType;
		this.modifiers = modifiers;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public DT getDataType() {
		return dataType;
	}

	@Override
	public O[] getParameterValues() {
		// Returns the stored array itself rather than a copy.
		return values;
	}

	@Override
	public String toString() {
		return getName();
	}
}
