/*
 * Describes one move of a SessionInformation from an old hierarchy node to a new one. The event
 * holds the source and both positions and is passed to SessionInformationListener.positionChanged.
 */
package com.fenrovik.meta;

public class SessionInformationEvent<NODE extends HierarchyInternalNode> {

	
	static public enum SessionInformationEventType {
		PositionChanged;
	}
	
	SessionInformation source;
	/**
	 * The type is always PositionChanged, the enum's only constant, because the constructor never
	 * sets it.
	 */
	SessionInformationEventType type = SessionInformationEventType.PositionChanged;
	NODE oldPosition;
	NODE newPosition;
	
	public SessionInformationEvent(SessionInformation<NODE> source, NODE oldPosition, NODE newPosition){
		this.source = source;
		this.oldPosition = oldPosition;
		this.newPosition = newPosition;
	}
	
	public NODE getNewPosition() {
		return newPosition;
	}
	public NODE getOldPosition() {
		return oldPosition;
	}
	public SessionInformation getSource() {
		return source;
	}
	public SessionInformationEventType getType() {
		return type;
	}
}
