/*
 * Exposes an identifier and the list of objects it depends on.
 */
package com.fenrovik.connectionpool;

import java.util.List;

public interface PriorizationListener {

    public Object getIdentifier();

    public List<Object> dependsOn();
}
