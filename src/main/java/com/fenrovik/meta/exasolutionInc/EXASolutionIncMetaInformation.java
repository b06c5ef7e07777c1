/*
 * Metadata root that fills in slow-to-load parts on demand rather than all at once. Keyword
 * lookups and the system table list each ask the shared lader to load on first access and fall
 * back to null or empty results on SQL errors. clear and clearGrant are called by the server to
 * drop cached schema or grant data after the database changes.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.DataUnit;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.HierarchyNode;
import com.fenrovik.meta.Keyword;
import com.fenrovik.meta.exasolution.EXASolutionFunction;
import com.fenrovik.meta.exasolution.EXASolutionKeyword;
import com.fenrovik.meta.exasolution.EXASolutionMetaInformation;
import com.fenrovik.meta.exasolution.EXASolutionReference;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EXASolutionIncMetaInformation extends EXASolutionMetaInformation {

	/**
	 * Loader shared with the database node and its children, which runs the actual queries.
	 */
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncMetaInformation(EXASolutionIncMetaInformationLader lader,
			EXASolutionIncDatabase db) {
		super(db);
		this.lader = lader;
	}

	@Override
	public List<DataUnit> getAllAccessableDataUnits(HierarchyInternalNode baseElement) {
		return null;
	}

	@Override
	public boolean isIncremental() {
		return true;
	}

	/**
	 * While false, each keyword lookup first asks lader to load the keywords.
	 */
	boolean keywordsLoaded = false;

	@Override
	public Keyword getKeyword(String name) {
		if (!keywordsLoaded) {
			try {
				lader.loadKeywords(this);
			} catch (SQLException e) {
				// On a failed load, lookups by name give null rather than throwing.
				return null;
			}
		}

		return super.getKeyword(name);
	}

	@Override
	public List<EXASolutionKeyword> getKeywords() {
		if (!keywordsLoaded) {
			try {
				lader.loadKeywords(this);
			} catch (SQLException e) {
				// On a failed load the list getter gives an immutable empty list, and the next
				// call tries to load again.
				return Collections.emptyList();
			}
		}
		return super.getKeywords();
	}

	public void clear(EXASolutionIncMetaInformationServer server) throws ConnectionException {
		((EXASolutionIncDatabase) this.getMainElement()).schemasLoaded = false;
		this.getMainElement().clear();
		server.fireHierarchyChanged(this.getMainElement());
	}

	public void clearGrant(EXASolutionIncMetaInformationServer server) throws ConnectionException {
		((EXASolutionIncDatabase) this.getMainElement()).clearGrant();
	}

	@Override
	public HierarchyInternalNode getColumn(EXASolutionReference ref) throws ConnectionException {
		return super.getColumn(ref);
	}

	@Override
	public Set<EXASolutionFunction> getAggregateFunctions() {
		return super.getAggregateFunctions();
	}

	@Override
	public EXASolutionReference[] getSystemTablesContainer() {
		// Loaded once and cached. If lader throws, the setter is never reached, so the field stays
		// null and the next call retries.
		if (systemTablesContainer == null) {
			try {
				setSystemTablesContainer(lader.getSystemTablesContainer());
			} catch (SQLException e) {
				return new EXASolutionReference[0];
			}
		}
		return systemTablesContainer;
	}

	@Override
	public HierarchyNode getHierarchyNode(EXASolutionReference ref) throws ConnectionException {
		return super.getHierarchyNode(ref);
	}

}
