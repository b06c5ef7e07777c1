/*
 * Supplies the Oracle variant of the external database access visualisation. It creates a fresh
 * Oracle panel on each request and passes the access straight to the base class.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.connectionpool.AbstractAccessVisualisationPanel;
import com.fenrovik.connectionpool.AbstractExtDBAccessVisualisation;

public class OracleAccessVisualisation extends AbstractExtDBAccessVisualisation<OracleAccess> {

    @Override
    public void setDBAccess(OracleAccess extDBAccess) {
        super.setDBAccess(extDBAccess);
    }

    @Override
    public AbstractAccessVisualisationPanel getNewVisualisationInstance() {
        return new OracleAccessVisualisationPanel();
    }

}
