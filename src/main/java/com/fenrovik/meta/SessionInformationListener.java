/*
 * Callback that receives events describing a changed hierarchy position.
 */
package com.fenrovik.meta;

public interface SessionInformationListener<NODE extends HierarchyInternalNode> {
	public void positionChanged(SessionInformationEvent<NODE> evt);
}
