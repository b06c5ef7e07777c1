/*
 * A view of one access: supplies a Swing component and holds the access.
 */
package com.fenrovik.connectionpool;

import javax.swing.JComponent;

public interface ExtDBAccessVisualisation<DBACCESS extends ExtDBAccess> {
    JComponent getVisualisation();
    
    void setDBAccess(DBACCESS conn);
    
    DBACCESS getDBAccess();
}
