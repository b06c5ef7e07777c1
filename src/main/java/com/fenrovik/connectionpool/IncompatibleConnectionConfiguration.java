/*
 * Checked exception that DriverWrapper.getAccess declares for unusable configurations.
 */
package com.fenrovik.connectionpool;

public class IncompatibleConnectionConfiguration extends Exception {
}
