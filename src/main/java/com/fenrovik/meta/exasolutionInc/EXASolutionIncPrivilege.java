/*
 * Privilege with a name and a flag marking it as a system privilege, passed straight to the base
 * class.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.meta.exasolution.EXASolutionPrivilege;

public class EXASolutionIncPrivilege extends EXASolutionPrivilege {

	public EXASolutionIncPrivilege(String name, boolean isSystemPrivilege) {
		super(name, isSystemPrivilege);
	}

}
