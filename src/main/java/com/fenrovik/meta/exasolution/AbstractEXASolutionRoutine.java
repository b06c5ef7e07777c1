/*
 * Base for routines in the EXASolution metadata tree. It holds the routine's id, text, creation
 * time, last update time and owner behind plain accessors. getReference builds a path of names as
 * an array of getDepth() slots: the routine fills the last slot with its own name, and its primary
 * position's fillReference is left to fill the earlier slots.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.info.SpawnInfo;
import com.fenrovik.meta.abst.AbstractHierarchyNode;

public abstract class AbstractEXASolutionRoutine extends
	AbstractHierarchyNode<EXASolutionHierarchyInternalNode, EXASolutionHierarchyEnum, EXASolutionReference>
	implements EXASolutionRoutine, SpawnInfo {

    protected final EXASolutionDatabase db;
    /**
     * Set once in the constructor and returned by getID.
     */
    final long id;
    /**
     * Stays 0 until setCreated is called; lastUpdate likewise stays 0 until setLastUpdate.
     */
    long created = 0;
    long lastUpdate = 0;
    /**
     * Starts as an empty string, so getText returns "" rather than null until setText is called.
     */
    String text = "";
    EXASolutionPrivilegeOwner owner;

    public AbstractEXASolutionRoutine(EXASolutionDatabase db, EXASolutionHierarchyInternalNode primaryPosition,
	    String name, long id, EXASolutionHierarchyEnum type) {
	super(primaryPosition, name, type);
	this.db = db;
	this.id = id;
    }

    @Override
    public void setText(String text) {
	this.text = text;
    }

    @Override
    public String getText() {
	return text;
    }

    @Override
    public long getCreated() {
	return created;
    }

    @Override
    public void setCreated(long created) {
	this.created = created;
    }

    @Override
    public long getLastUpdate() {
	return lastUpdate;
    }

    @Override
    public void setLastUpdate(long lastUpdate) {
	this.lastUpdate = lastUpdate;
    }

    @Override
    public long getID() {
	return id;
    }

    public void fillReference(String[] parts) {
	// Writes into index getDepth() - 1; for example, depth 3 puts the name in slot 2.
	parts[getDepth() - 1] = getName();
	getPrimaryPosition().fillReference(parts);
    }

    @Override
    public EXASolutionReference getReference() {
	// Builds a fresh array on each call, so each call returns a new EXASolutionReference.
	String[] parts = new String[getDepth()];
	fillReference(parts);
	return new EXASolutionReference(parts);
    }

    @Override
    public int hashCode() {
	// The function names that EXASolutionMetaInformation lists have no position and so no
	// reference; each keeps a hash code of its own.
	return getPrimaryPosition() == null ? System.identityHashCode(this) : super.hashCode();
    }

    @Override
    public EXASolutionPrivilegeOwner getOwner() {
	return owner;
    }

    @Override
    public void setOwner(EXASolutionPrivilegeOwner owner) {
	this.owner = owner;
    }
}
