/*
 * The shared view of any node in the metadata tree: its name, its type constant and its reference
 * value. It also gives its main internal-node position, its other positions and a group icon.
 */
package com.fenrovik.meta;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.info.SpawnInfo;

import java.util.List;

public interface HierarchyNode<T extends Enum<? extends HierarchyEnum>, REF> extends SpawnInfo {

    public String getName();

    public HierarchyInternalNode<T, REF> getPrimaryPosition();

    public List<? extends HierarchyInternalNode> getPositions();

    public T getType();

    public REF getReference();

    public IconProvider getGroupIcon();

}
