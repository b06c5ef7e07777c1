/*
 * Represents a database view as a node in the metadata hierarchy and holds its id, owner, creation
 * and last-update timestamps and a text string. Its place in the hierarchy becomes an
 * EXASolutionReference by filling a name array from its own depth upward through
 * getPrimaryPosition(). The texts for editing, showing, dropping, renaming and creating the view
 * come from static helpers in EXASolutionIncMetaInformationLader, each called with this view.
 * getInfo shows the owner and both timestamps as an HTML table with localized labels.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.configurationserver.info.SpawnInfo;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.abst.AbstractView;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.sql.SQLException;
import java.text.DateFormat;

public class EXASolutionView
		extends
		AbstractView<EXASolutionGrantPrivilege, EXASolutionGrantRole, EXASolutionGrant, EXASolutionPrivilege, EXASolutionRole, EXASolutionUser, EXASolutionAction, EXASolutionPrivilegeOwner, EXASolutionDataUnit, EXASolutionTable, EXASolutionView, EXASolutionReference, EXASolutionHierarchyEnum, EXASolutionHierarchyNode, EXASolutionHierarchyInternalNode, EXASolutionColumn>
		implements EXASolutionDataUnit, SpawnInfo {
	/**
	 * VIEW names this node's own kind, and the later enum values go to AbstractView unchanged; the
	 * id is stored here and is what getID returns.
	 */
	public EXASolutionView(EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(parent, name, EXASolutionHierarchyEnum.VIEW, EXASolutionHierarchyEnum.TABLE, EXASolutionHierarchyEnum.VIEW,
				EXASolutionHierarchyEnum.ROLE, EXASolutionHierarchyEnum.USER, EXASolutionHierarchyEnum.ACTION,
				EXASolutionHierarchyEnum.COLUMN);
		this.id = id;
	}

	final long id;

	@Override
	public EXASolutionDataType[] getDataTypes() {
		return EXASolutionDataType.values();
	}

	@Override
	public String getRelativePath(HierarchyInternalNode from) {
		return EXASolutionTable.getRelativePath(this, from);
	}

	@Override
	public long getID() {
		return id;
	}


	/**
	 * Both timestamps start at 0 and stay 0 until their setters run; getInfo formats whatever
	 * value is held.
	 */
	long created = 0, lastUpdate = 0;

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
	public void fillReference(String[] strings) {
		// Writes this view's name into the last slot for its depth, e.g. depth 3 puts the name at
		// index 2, then passes the same array to the primary position so the levels above can be
		// filled; the array must have at least getDepth() slots.
		strings[getDepth() - 1] = getName();
		this.getPrimaryPosition().fillReference(strings);
	}

	@Override
	public EXASolutionReference getReference() {
		// The array is sized exactly to the depth, so each level from the root down to this view
		// gets one slot.
		String[] strings = new String[getDepth()];
		fillReference(strings);
		return new EXASolutionReference(strings);
	}

	/**
	 * Held only through setText and getText; the editor and DDL texts are built by the helper
	 * class, not read from this field.
	 */
	String text;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void replaceText(String text) throws SQLException, SyntaxException {
	}

	public String getEditorText(Component owner) {
		return EXASolutionIncMetaInformationLader.createViewString(this);
	}

	public String getShowText(Component owner) {
		return EXASolutionIncMetaInformationLader.showViewString(this);
	}

	public boolean shouldShowText() {
		return true;
	}

	public String getDropText() {
		return EXASolutionIncMetaInformationLader.createDropView(this);
	}

	public boolean shouldShowDropText() {
		return true;
	}

	public String getRenameText() {
		return EXASolutionIncMetaInformationLader.createRenameView(this);
	}

	public String getChangeText() {
		return null;
	}

	public boolean shouldShowRenameText() {
		return true;
	}

	public String getCreateDDLText() {
		return EXASolutionIncMetaInformationLader.createDDLView(this);
	}

	public boolean shouldShowCreateDDLText() {
		return true;
	}

	private EXASolutionPrivilegeOwner owner;


	@Override
	public EXASolutionPrivilegeOwner getOwner() {
		return owner;
	}

	@Override
	public void setOwner(EXASolutionPrivilegeOwner owner) {
		this.owner = owner;
	}

	@Override
	public String getInfo() {
		// Builds the info panel by string concatenation: a bold header cell and a value cell per
		// row, with row backgrounds alternating between two greys.
		String text = "<html>" + "<head>"
				+ "\n<style type=\"text/css\"> \n.exaheader { font-weight:bold; }\n</style>\n" + "</head>\n"
				+ "<body>";
		text += "<table + border=\"0\" >\n";
		text += " <tbody>\n";
		text += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Owner") + "</td>\n";
		// A missing owner shows as an empty cell rather than failing on null.
		text += "   <td>"
				+ ((this.getOwner() != null) ? this.getOwner().getName() : "")
				+ "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n";
		text += "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, this.getCreated()) + "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last update") + "</td>\n";
		text += "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, this.getLastUpdate()) + "</td>\n";
		text += "  </tr>\n";
		text += " </tbody>\n";
		text += "</table>\n";
		text += "<br/>\n";
		text += "</body>" + "</html>";
		return text;
	}

}
