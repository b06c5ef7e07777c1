/*
 * Package node whose functions and procedures are loaded through the shared lader before any child
 * lookup. Each of the four sub-element getters runs the same load step and then hands the request
 * to the base package. A lost connection propagates to the caller.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionPackage;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class EXASolutionIncPackage extends EXASolutionPackage {

	/**
	 * Loader shared with the database node; it fills this package's routines.
	 */
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncPackage(EXASolutionIncMetaInformationLader lader, EXASolutionDatabase db,
			EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(db, parent, name, id);
		this.lader = lader;
	}

	/**
	 * Gate checked by all four sub-element getters before they trigger a routine load.
	 */
	boolean routinesLoaded = false;

	@Override
	public EXASolutionHierarchyNode getSubElement(EXASolutionHierarchyEnum objectType, String name)
			throws ConnectionException {
		// routinesLoaded is never set in this class, so stopping repeat loads depends on lader. A
		// lost connection is passed on; any other SQLException gives null here and an empty list in
		// the list lookups.
		if (!routinesLoaded)
			try {
				// db is cast to EXASolutionIncDatabase, so a package built with another database
				// type fails here with ClassCastException.
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) this.db, null, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
				return null;
			}
		return super.getSubElement(objectType, name);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String name) throws ConnectionException {
		if (!routinesLoaded)
			try {
				// Same guard as the typed lookup, so a lookup by name alone also triggers the
				// routine load first.
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) this.db, null, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
				return null;
			}
		return super.getSubElement(name);
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements() throws ConnectionException {
		if (!routinesLoaded)
			try {
				// The empty list from Collections.emptyList is immutable, so callers must not add
				// to the result.
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) this.db, null, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
				return Collections.emptyList();
			}
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(EXASolutionHierarchyEnum objectType) throws ConnectionException {
		if (!routinesLoaded)
			try {
				// Filtering by object type happens in the base class, after the load has put
				// routines into this package.
				lader.fillFunctionsAndProcedures((EXASolutionIncDatabase) this.db, null, this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
				return Collections.emptyList();
			}
		return super.getSubElements(objectType);
	}

}
