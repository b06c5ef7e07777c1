/*
 * Fixes the access type of a DriverWrapper to OracleAccess and leaves the configuration type open.
 */
package com.fenrovik.connectionpool.oracle;

import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.DriverWrapper;

public interface OracleWrapper<CC extends ConnectionConfiguration>
        extends DriverWrapper<OracleAccess, CC> {
}
