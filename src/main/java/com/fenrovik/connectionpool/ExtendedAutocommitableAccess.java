/*
 * Adds registration and removal of autocommit mode listeners to AutocommitableAccess.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.access.AutocommitableAccess;

public interface ExtendedAutocommitableAccess extends AutocommitableAccess {
    void removeAutocommitModeListener(AutocommitModeListener l);
    
    void addAutocommitModeListener(AutocommitModeListener l);
}
