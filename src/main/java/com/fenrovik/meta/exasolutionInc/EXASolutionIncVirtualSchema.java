/*
 * Virtual schema node that loads its data units from the database on first access. While
 * dataUnitsLoaded is false, each data-unit accessor asks the shared loader to fill this schema,
 * then delegates to the base class. A ConnectionException from the fill reaches the caller
 * wherever the signature declares it; other SQLExceptions are dropped. getTable narrows its result
 * to virtual tables, and getSubElements by type fills only for TABLE and VIRTUALTABLE.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionDataUnit;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionTable;
import com.fenrovik.meta.exasolution.EXASolutionView;
import com.fenrovik.meta.exasolution.EXASolutionVirtualSchema;
import com.fenrovik.meta.exasolution.EXASolutionVirtualTable;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncVirtualSchema extends EXASolutionVirtualSchema {
	/**
	 * Shared loader. Each fill casts db to EXASolutionIncDatabase, so the database given to the
	 * constructor must be of that type.
	 */
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncVirtualSchema(EXASolutionIncMetaInformationLader lader,
			EXASolutionDatabase conn, EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(conn, parent, name, id);
		this.lader = lader;
	}

	/**
	 * Guards the data-unit fill. The flag is package-visible, so other classes in this package can
	 * set it; while it is false, every data-unit accessor calls the loader again.
	 */
	boolean dataUnitsLoaded = false;
	boolean packagesLoaded = false;
	boolean routinesLoaded = false;

	/**
	 * Declares no ConnectionException, so every SQLException from the fill is dropped, and the
	 * lookup by id answers from the data units already held.
	 */
	@Override
	public EXASolutionDataUnit getDataUnit(long id) {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (SQLException e) {
			}
		}
		return super.getDataUnit(id);
	}

	@Override
	public EXASolutionDataUnit getDataUnit(String name) throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getDataUnit(name);
	}

	@Override
	public List<EXASolutionDataUnit> getDataUnits() throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getDataUnits();
	}

	/**
	 * Narrows the return type. The base lookup may return any EXASolutionTable, and this method
	 * keeps only virtual tables.
	 */
	@Override
	public EXASolutionVirtualTable getTable(String name) throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		EXASolutionTable result = super.getTable(name);
		// A name that matches nothing gives null, and so does a name whose base result is a table
		// of a class other than EXASolutionVirtualTable, even though the base call found it.
		if (result instanceof EXASolutionVirtualTable) {
			return (EXASolutionVirtualTable) result;
		}
		return null;
	}

	/**
	 * Keeps the base list type; unlike getTable, nothing here filters out tables that are not
	 * virtual.
	 */
	@Override
	public List<EXASolutionTable> getTables() throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getTables();
	}

	@Override
	public EXASolutionView getView(String name) throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getView(name);
	}

	@Override
	public List<EXASolutionView> getViews() throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getViews();
	}

	/**
	 * The lookups by name load the data units first; the full listing loads nothing, so it sees
	 * only data units some other call has already loaded.
	 */
	@Override
	public EXASolutionHierarchyNode getSubElement(EXASolutionHierarchyEnum type, String name)
			throws ConnectionException {
		// Loads through getDataUnits, so a ConnectionException escapes here before the base lookup
		// runs.
		getDataUnits();
		return super.getSubElement(type, name);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String name) throws ConnectionException {
		getDataUnits();
		return super.getSubElement(name);
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements() throws ConnectionException {
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(EXASolutionHierarchyEnum type) throws ConnectionException {
		// VIEW is not in this check, so getSubElements(VIEW) fills nothing and answers only from
		// data units already loaded. Every other type also goes straight to the base class.
		if (((type == EXASolutionHierarchyEnum.VIRTUALTABLE) || type == EXASolutionHierarchyEnum.TABLE)
				&& !dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElements(type);
	}

}
