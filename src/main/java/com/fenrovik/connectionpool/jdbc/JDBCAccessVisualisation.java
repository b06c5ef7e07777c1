package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.connectionpool.AbstractAccessVisualisationPanel;
import com.fenrovik.connectionpool.AbstractExtDBAccessVisualisation;

/**
 * Representation of a database connection
 */
public class JDBCAccessVisualisation extends AbstractExtDBAccessVisualisation<JDBCAccess> {

    /**
     * Sets a DB access
     *
     * @param access
     *            the access object to visualise
     */
    @Override
    public void setDBAccess(final JDBCAccess access) {
        super.setDBAccess(access);
    }

    /**
     * Each call returns a new panel instance. Nothing is shared between visualisations.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public AbstractAccessVisualisationPanel getNewVisualisationInstance() {
        return new JDBCAccessVisualisationPanel();
    }

}
