package com.fenrovik.meta;

import com.fenrovik.jdbc.ConnectionException;

import java.util.List;
import java.util.Set;

/**
 * REF is the reference type used by getHierarchyNode, getColumn and getSystemTablesContainer.
 */
public interface MetaInformation<REF> {
    /**
     * DEBUG is a compile-time constant, so code guarded by it is left out of the build while it is
     * false.
     */
    public static final boolean DEBUG = false;

    /**
     * A hirarcical root element, from which the holding continies to the leaves.
     *
     * @return
     */
    public HierarchyInternalNode getMainElement();

    /**
     * The result is limited to data units reachable from the given position and may need the
     * database.
     */
    public List<DataUnit> getAllAccessableDataUnits(HierarchyInternalNode position) throws ConnectionException;

    /**
     * States if this information can be retrieved incremental. Some databases
     * have so much information that a complete build would take a long time.
     *
     * @return True if the structure of the database can be retrieved by several
     * request without a complete tree each time.
     */
    public boolean isIncremental();

    public Set<? extends Function> getAggregateFunctions();

    public Set<? extends Function> getArithmeticFunctions();

    /**
     * Retrieves the hierarchy node represented by the reference.
     *
     * @param reference The reference to search for.
     * @return The hierarchy node represented by the reference.
     * @throws ConnectionException
     */
    public HierarchyNode getHierarchyNode(REF reference) throws ConnectionException;

    /**
     * Returns the general HierarchyNode type, so callers cast to Column when they need it.
     */
    public HierarchyNode getColumn(REF reference) throws ConnectionException;

    /**
     * Returns a Keyword instance using its name.
     *
     * @param name
     * @return
     */
    public Keyword getKeyword(String name);

    public DataType[] getDataTypes();

    public List<? extends Keyword> getKeywords();

    public REF[] getSystemTablesContainer();

}
