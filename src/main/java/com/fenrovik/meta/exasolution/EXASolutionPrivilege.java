/*
 * Carries a privilege name to the generic privilege base and adds a flag for the admin option,
 * which is set once at construction and cannot change.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.meta.abst.AbstractPrivilege;

public class EXASolutionPrivilege extends
        AbstractPrivilege<EXASolutionHierarchyInternalNode, EXASolutionHierarchyEnum, EXASolutionReference, EXASolutionRole, EXASolutionPrivilegeOwner, EXASolutionGrant, EXASolutionGrantRole, EXASolutionGrantPrivilege, EXASolutionPrivilege>{

	final boolean adminOption;
	public EXASolutionPrivilege( String name, boolean adminOption){
		super(name);
		this.adminOption = adminOption;
	}
}
