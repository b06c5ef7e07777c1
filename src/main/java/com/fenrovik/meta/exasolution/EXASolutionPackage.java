/*
 * Represents a package node in the EXASolution metadata tree. It keeps the owning database, a
 * numeric ID, creation and last-update times and an owner, and builds its dotted reference from
 * its place in the hierarchy. getReference allocates an array sized by the depth. fillReference
 * writes this package's name into the last slot and then passes the same array up to the primary
 * position. Every DDL and text hook returns null or false, so no editor, show, drop, rename or
 * create text is offered for a package.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.meta.abst.AbstractHierarchyInternalNode;

import java.awt.Component;

/**
 * Metadata for an Exasolution Package
 *
 */
public class EXASolutionPackage
    extends
    AbstractHierarchyInternalNode<EXASolutionGrantPrivilege, EXASolutionGrantRole, EXASolutionGrant, EXASolutionPrivilege, EXASolutionRole, EXASolutionUser, EXASolutionAction, EXASolutionPrivilegeOwner, EXASolutionDataUnit, EXASolutionTable, EXASolutionView, EXASolutionReference, EXASolutionHierarchyEnum, EXASolutionHierarchyNode, EXASolutionHierarchyInternalNode, EXASolutionColumn>
    implements EXASolutionHierarchyInternalNode, EXASolutionObject {

    protected final EXASolutionDatabase db;

    final long id;

    /**
     * creation time
     */
    long created = 0;
    /**
     * last update time
     */
    long lastUpdate = 0;

    private EXASolutionPrivilegeOwner owner;

    public EXASolutionPackage(EXASolutionDatabase db,
        EXASolutionHierarchyInternalNode primaryPosition,
        String name, long id) {
        // Passes PACKAGE as this node's own kind to the base node constructor, followed by the
        // TABLE, VIEW, ROLE, USER and ACTION kinds.
        super(primaryPosition, name,
            EXASolutionHierarchyEnum.PACKAGE, EXASolutionHierarchyEnum.TABLE, EXASolutionHierarchyEnum.VIEW,
            EXASolutionHierarchyEnum.ROLE, EXASolutionHierarchyEnum.USER, EXASolutionHierarchyEnum.ACTION);
        this.db = db;
        this.id = id;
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

    @Override
    public void fillReference(String[] reference) {
        // The package's own name goes in slot depth minus one. For a package at depth 2 that is
        // index 1, which leaves index 0 for the call on the parent.
        reference[getDepth() - 1] = getName();
        getPrimaryPosition().fillReference(reference);
    }

    @Override
    public EXASolutionReference getReference() {
        // One slot per level, with this package's name in the last slot.
        String[] names = new String[getDepth()];
        fillReference(names);
        return new EXASolutionReference(names);
    }

    @Override
    public IconProvider getIcon() {
        return IconProviderUtils.getIconshockIconProvider("objects");
    }

    @Override
    public EXASolutionPrivilegeOwner getOwner() {
        return owner;
    }

    @Override
    public void setOwner(EXASolutionPrivilegeOwner owner) {
        this.owner = owner;
    }

    public String getEditorText(Component parentComponent) {
        return null;
    }

    public String getShowText(Component parentComponent) {
        return null;
    }

    public boolean shouldShowText() {
        return false;
    }

    public String getDropText() {
        return null;
    }

    public boolean shouldShowDropText() {
        return false;
    }

    public String getRenameText() {
        return null;
    }

    public String getChangeText() {
        return null;
    }

    public boolean shouldShowRenameText() {
        return false;
    }

    public String getCreateDDLText() {
        return null;
    }

    public boolean shouldShowCreateDDLText() {
        return false;
    }

}
