/*
 * Table node that fills its columns and other children on first access. Every lookup or listing
 * checks isDataUnitFilled. While that is false, the method asks the loader to fill this table
 * before delegating to the base class. The filled state lives in dataUnitFilled and is exposed
 * through the EXASolutionIncDataUnit accessors, so code outside this class can mark the table as
 * filled.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionTable;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncTable extends EXASolutionTable implements
		EXASolutionIncDataUnit {
	final EXASolutionIncMetaInformationLader lader;
	
	public EXASolutionIncTable(EXASolutionIncMetaInformationLader lader,EXASolutionHierarchyInternalNode parent,
			String name, long id) {
		super(parent, name, id);
		this.lader = lader;
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(
			EXASolutionHierarchyEnum type, String name)
			throws ConnectionException {
		// A lost connection is passed on; any other failed fill is swallowed, and the call answers
		// from what the base class already holds.
		if (!isDataUnitFilled()) {
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElement(type, name);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String name)
			throws ConnectionException {
		if (!isDataUnitFilled()) {
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElement(name);
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements()
			throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(
			EXASolutionHierarchyEnum type) throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getSubElements(type);
	}

	/**
	 * Uses the base getSubElement with COLUMN rather than this class's override, so the fill check
	 * runs only once. The found column must be an EXASolutionIncColumn for the cast to succeed; a
	 * null result passes the cast as null.
	 */
	@Override
	public EXASolutionIncColumn getColumn(String name)
			throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return (EXASolutionIncColumn)super.getSubElement(EXASolutionHierarchyEnum.COLUMN, name);
	}

	/**
	 * Returns the base column list after the same fill; no cast is applied here.
	 */
	@Override
	public List<EXASolutionColumn> getColumns() throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getColumns();
	}

	/**
	 * Starts false, so the first accessor call triggers a fill. Setting it to true through
	 * setDataUnitFilled stops any further fills.
	 */
	boolean dataUnitFilled = false;

	@Override
	public boolean isDataUnitFilled() {
		return dataUnitFilled;
	}

	@Override
	public void setDataUnitFilled(boolean loaded) {
		this.dataUnitFilled = loaded;
		
	}
}
