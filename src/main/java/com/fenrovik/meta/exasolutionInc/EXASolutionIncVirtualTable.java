/*
 * A table node that loads its children lazily: every sub-element and column accessor first checks
 * the filled flag and, if it is unset, asks the shared loader to fill this table, then delegates
 * to the superclass lookup. A ConnectionException from the fill is rethrown, while an SQLException
 * is ignored and the lookup runs on whatever children are already held. The flag only changes
 * through setDataUnitFilled.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionVirtualTable;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncVirtualTable extends EXASolutionVirtualTable implements EXASolutionIncDataUnit {
	/**
	 * Loader given at construction and used by each accessor to fill this table on demand.
	 */
	final EXASolutionIncMetaInformationLader lader;
	
	public EXASolutionIncVirtualTable(EXASolutionIncMetaInformationLader lader, EXASolutionHierarchyInternalNode parentNode, String name, long id) {
		super(parentNode, name, id);
		this.lader=lader;
		
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(EXASolutionHierarchyEnum type, String name)
			throws ConnectionException {
		// Until the flag is set to true, every accessor call here retries the fill.
		if(!isDataUnitFilled())
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {}
		return super.getSubElement(type, name);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String name) throws ConnectionException {
		if(!isDataUnitFilled())
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {}
		return super.getSubElement(name);
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements() throws ConnectionException {
		if(!isDataUnitFilled())
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {}
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(EXASolutionHierarchyEnum type) throws ConnectionException {
		if(!isDataUnitFilled())
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {}
		return super.getSubElements(type);
	}

	@Override
	public EXASolutionIncColumn getColumn(String columnName) throws ConnectionException {
		if(!isDataUnitFilled())
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {}
		// The found element is cast to EXASolutionIncColumn, so a column node of another type
		// throws ClassCastException, while a missing column passes through as null.
		return (EXASolutionIncColumn) super.getSubElement(EXASolutionHierarchyEnum.COLUMN, columnName);
	}

	@Override
	public List<EXASolutionColumn> getColumns() throws ConnectionException {
		if(!isDataUnitFilled())
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {}
		return super.getColumns();
	}

	/**
	 * Starts false, so the first access to any child triggers a fill.
	 */
	boolean dataUnitFilled=false;
	@Override
	public boolean isDataUnitFilled() {
		return dataUnitFilled;
	}

	@Override
	public void setDataUnitFilled(boolean filled) {
		dataUnitFilled=filled;
	}

}
