/*
 * An unchangeable record of one metadata change: the server that raised it, which kind of change
 * it was, and the internal node it concerns. All three fields are final and are set only by the
 * constructor, which takes them exactly as the sender passes them.
 */
package com.fenrovik.meta;

public class MetaInformationEvent<NODE extends HierarchyInternalNode> {
    /**
     * The nine constants match the nine MetaInformationListener callbacks by name.
     */
    public enum MetaInformationEventType {
        HIERARCHY_CHANGED,
        TABLE_CREATED,
        TABLE_ALTERED,
        TABLE_DROPED,
        TABLE_RENAMED,
        VIEW_CREATED,
        VIEW_ALTERED,
        VIEW_DROPED,
        VIEW_RENAMED
    }

    final MetaInformationServer source;
    final MetaInformationEventType type;
    final NODE node;

    public MetaInformationEvent(MetaInformationServer source, MetaInformationEventType type, NODE node) {
        this.source = source;
        this.type = type;
        this.node = node;
    }

    public NODE getNode() {
        return node;
    }

    public MetaInformationServer getSource() {
        return source;
    }

    public MetaInformationEventType getType() {
        return type;
    }
}
