/*
 * Schema node that loads its children from the database on first use. Each accessor checks a
 * loaded flag for the group it needs. While that flag is false, the accessor asks the shared
 * loader to fill this schema, then answers from the base class. Three groups are tracked
 * separately (data units, meaning tables, views and virtual tables; packages; and routines), so a
 * lookup of one kind does not query the others. A ConnectionException from the loader reaches the
 * caller, while any other SQLException is dropped and the call answers from whatever the base
 * class already holds.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionDataUnit;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionSchema;
import com.fenrovik.meta.exasolution.EXASolutionTable;
import com.fenrovik.meta.exasolution.EXASolutionView;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncSchema extends EXASolutionSchema {
	/**
	 * Shared loader that runs the queries. Every fill below passes it this schema and db cast to
	 * EXASolutionIncDatabase, so the database given to the constructor must be of that type or the
	 * cast throws ClassCastException.
	 */
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncSchema(EXASolutionIncMetaInformationLader lader, EXASolutionDatabase database,
			EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(database, parent, name, id);
		this.lader = lader;
	}

	/**
	 * Each flag guards one group of children. The flags are package-visible, so other classes in
	 * this package can set them. While a flag stays false, every matching accessor calls the
	 * loader again before answering.
	 */
	boolean dataUnitsLoaded = false;
	boolean packagesLoaded = false;
	boolean routinesLoaded = false;

	/**
	 * This overload declares no ConnectionException, so every SQLException from the fill is
	 * dropped here, and the lookup by id answers from the data units already held.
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

	/**
	 * Same lazy fill as the other data-unit accessors. getTable, getTables, getView and getViews
	 * below repeat it before delegating, each passing a ConnectionException on.
	 */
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

	@Override
	public EXASolutionTable getTable(String name) throws ConnectionException {
		if (!dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getTable(name);
	}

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

	@Override
	public EXASolutionHierarchyNode getSubElement(EXASolutionHierarchyEnum type, String name)
			throws ConnectionException {
		// Only the group the requested type belongs to is loaded: packages, routines (function,
		// procedure, script) or data units (table, view, virtual table).
		if (type == EXASolutionHierarchyEnum.PACKAGE && !packagesLoaded) {
			try {
				lader.fillPackages((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		// FUNCTION, PROCEDURE and SCRIPT share one fill, so asking for any of the three loads the
		// whole routine group of this schema.
		if (((type == EXASolutionHierarchyEnum.FUNCTION) || (type == EXASolutionHierarchyEnum.PROCEDURE)
				|| (type == EXASolutionHierarchyEnum.SCRIPT)) && !routinesLoaded) {
			try {
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) db, this, null);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		// Data units are reached through getDataUnits, which runs the same flag check and fill as
		// the accessors above.
		if ((type == EXASolutionHierarchyEnum.TABLE) || (type == EXASolutionHierarchyEnum.VIEW)
				|| (type == EXASolutionHierarchyEnum.VIRTUALTABLE))
			getDataUnits();
		// The three checks cover disjoint types, so at most one group is loaded per call. A type
		// outside all three reaches the base lookup with nothing loaded.
		return super.getSubElement(type, name);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String name) throws ConnectionException {
		// This lookup loads packages, routines and data units, so a name of any kind is found.
		getDataUnits();
		// Data units were requested first, so a ConnectionException from that load stops the call
		// before packages or routines are queried.
		if (!packagesLoaded) {
			try {
				lader.fillPackages((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		if (!routinesLoaded) {
			try {
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) db, this, null);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElement(name);
	}

	/**
	 * The full listing fills packages and routines but this override does not fill data units, so
	 * tables and views appear only if some other call has already loaded them.
	 */
	@Override
	public List<EXASolutionHierarchyNode> getSubElements() throws ConnectionException {
		if (!packagesLoaded) {
			try {
				lader.fillPackages((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		if (!routinesLoaded) {
			try {
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) db, this, null);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(EXASolutionHierarchyEnum type) throws ConnectionException {
		// For PACKAGE only packages are filled. A type outside the three groups fills nothing and
		// goes straight to the base class.
		if (type == EXASolutionHierarchyEnum.PACKAGE && !packagesLoaded) {
			try {
				lader.fillPackages((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		// Like getSubElement, this also loads data units for TABLE, VIEW and VIRTUALTABLE.
		if (((type == EXASolutionHierarchyEnum.FUNCTION) || (type == EXASolutionHierarchyEnum.PROCEDURE)
				|| (type == EXASolutionHierarchyEnum.SCRIPT)) && !routinesLoaded) {
			try {
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) db, this, null);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		// Unlike getSubElement, which calls getDataUnits, this checks dataUnitsLoaded itself and
		// calls the loader directly; both paths reach the same fill.
		if (((type == EXASolutionHierarchyEnum.TABLE) || (type == EXASolutionHierarchyEnum.VIEW)
				|| (type == EXASolutionHierarchyEnum.VIRTUALTABLE)) && !dataUnitsLoaded) {
			try {
				lader.fillSchemaDataUnit((EXASolutionIncDatabase) db, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElements(type);
	}
}
