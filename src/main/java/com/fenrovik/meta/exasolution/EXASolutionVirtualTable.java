/*
 * Holds the metadata of a virtual table and builds the strings the tree and info views show for
 * it. It extends the plain table type with a refresh time, the user who refreshed it, adapter
 * notes, an owner and constraint lists. Paths and references come from walking up the
 * primary-position chain of parent nodes. The HTML info panel and the distribution-key text read
 * the columns through getColumns. That call can throw ConnectionException, and each caller absorbs
 * it: the column table is left out, the key text becomes null, or the key check answers false. DDL
 * creation is delegated to the loader class.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.abst.AbstractDataUnit;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class EXASolutionVirtualTable extends EXASolutionTable implements EXASolutionDataUnit {

	/**
	 * Refresh time, formatted in getInfo with the same medium date-time formatter as the creation
	 * and last-update times.
	 */
	long lastRefreshed;
	String lastRefreshedBy;
	String customInfo;
	private EXASolutionPrivilegeOwner owner;
	/**
	 * Stays null until setPrimaryConstraint is called, and each later call replaces the previous
	 * constraint.
	 */
	private EXASolutionConstraint primaryConstraint = null;
	/**
	 * The foreign and not-null lists only grow and keep duplicates. Their getters return these
	 * same list objects, so changes a caller makes to a returned list change this table.
	 */
	private ArrayList<EXASolutionConstraint> foreignConstraints = new ArrayList<EXASolutionConstraint>();

	private ArrayList<EXASolutionConstraint> notNullConstraints = new ArrayList<EXASolutionConstraint>();

	public EXASolutionVirtualTable(EXASolutionHierarchyInternalNode primaryPosition, String name, long id) {
		super(primaryPosition, name, id, true);
	}

	/**
	 * If source is the target's direct parent, the path is only the (possibly quoted) name. For
	 * any other source the full path from below the root is returned. Example: table T in schema S
	 * under root R, asked from another node: the stack holds S on top of R, R is popped and
	 * dropped, S yields "S.", and the result is "S.T". The target needs a non-null primary
	 * position, or the first pop throws EmptyStackException.
	 */
	public static String getRelativePath(AbstractDataUnit target, HierarchyInternalNode source) {
		HierarchyInternalNode h = target.getPrimaryPosition();
		if (source == h) {
			return IdentifierUtils.quoteIfNeccessary(target.getName());
		}

		Stack<HierarchyInternalNode> nodes = new Stack<HierarchyInternalNode>();
		while (h != null) {
			nodes.push(h);
			h = h.getPrimaryPosition();
		}

		String result = "";
		// the topmost node is not part of the path
		HierarchyInternalNode n = nodes.pop();
		while (!nodes.empty()) {
			n = nodes.pop();
			result += IdentifierUtils.quoteIfNeccessary(n.getName()) + ".";
		}

		result += IdentifierUtils.quoteIfNeccessary(target.getName());
		return result;
	}

	@Override
	public String getRelativePath(HierarchyInternalNode source) {
		return getRelativePath(this, source);
	}

	@Override
	public long getID() {
		return id;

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

	public void setLastRefreshed(long lastRefreshed) {
		this.lastRefreshed = lastRefreshed;
	}

	public long getLastRefreshed() {
		return lastRefreshed;
	}

	public void setLastRefreshedBy(String lastRefreshedBy) {
		this.lastRefreshedBy = lastRefreshedBy;
	}

	public String getLastRefreshedBy() {
		return lastRefreshedBy;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getCustomInfo() {
		return customInfo;
	}

	@Override
	public void fillReference(String[] refArray) {
		// Each level writes its own name into slot depth-1 and lets its parent fill the slots
		// before it. Example: at depth 2 the table name goes to refArray[1] and the parent fills
		// refArray[0]. getReference sizes the array with getDepth so that every slot is filled.
		refArray[getDepth() - 1] = getName();
		getPrimaryPosition().fillReference(refArray);
	}

	@Override
	public EXASolutionReference getReference() {
		String[] refArray = new String[getDepth()];
		fillReference(refArray);
		return new EXASolutionReference(refArray);
	}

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
		// Builds the info as one HTML string: a property table with alternating row colours, then
		// a table of columns. Null owner, comment, refresher and notes are shown as empty cells.
		String info = "<html><head>\n" + "<style type=\"text/css\"> \n" + ".exaheader { font-weight:bold; }\n"
				+ "</style>\n" + "</head>\n" + "<body>\n";
		info += "<table  border=\"0\" >\n";
		info += "<tbody>\n";
		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Owner") + "</td>\n";
		info += "   <td>" + ((getOwner() != null) ? getOwner().getName() : "") + "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n";
		info += "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getCreated())
				+ "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last update") + "</td>\n";
		info += "   <td>"
				+ I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getLastUpdate())
				+ "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
		info += "   <td>" + ((getComment() != null) ? getComment() : "") + "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last refreshed") + "</td>\n";
		info += "   <td>"
				+ I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getLastRefreshed())
				+ "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last refreshed by") + "</td>\n";
		info += "   <td>" + ((getLastRefreshedBy() != null) ? getLastRefreshedBy() : "") + "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Adapter notes") + "</td>\n";
		info += "   <td>" + ((getCustomInfo() != null) ? getCustomInfo() : "") + "</td>\n";
		info += "  </tr>\n";
		info += "</tbody>\n";
		info += "</table>\n";
		info += "<br/>\n";
		// If getColumns throws ConnectionException, the message is discarded and the column
		// section is left out entirely, but the closing tags are still appended.
		try {

			List<EXASolutionColumn> cols = getColumns();
			if (cols.isEmpty()) {
				info += "<h2>" + I18nHandler.i18n.tr("Table has no columns.") + "</h2>\n";
			} else {
				info += "<table  border=\"0\" >\n";
				info += " <thead>\n";
				info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Column name") + "</td>\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Column type") + "</td>\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Default") + "</td>\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Not null") + "</td>\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Identity") + "</td>\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
				info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Adapter notes") + "</td>\n";
				info += "  </tr>\n";
				info += " </thead>\n";
				info += " <tbody>\n";
				// Starts false, so the first column row gets #E6E6E6 and the rows then alternate
				// with #C8C8C8.
				boolean colorState = false;
				for (EXASolutionColumn col : cols) {
					if (colorState)
						info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
					else
						info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
					colorState = !colorState;
					info += "   <td>" + col.getName() + "</td>\n";
					info += "   <td>" + col.getColumnType().toString() + "</td>\n";
					info += "   <td>" + ((col.getColumnDefault() != null) ? col.getColumnDefault() : "") + "</td>\n";
					info += "   <td>" + col.getNotNullString() + "</td>\n";
					info += "   <td>" + ((col.getIdentity() != null) ? col.getIdentity() : "") + "</td>\n";
					info += "   <td>" + ((col.getComment() != null) ? col.getComment() : "") + "</td>\n";
					info += "   <td>" + ((col.getCustomInfo() != null) ? col.getCustomInfo() : "") + "</td>\n";
					info += "  </tr>\n";
				}
				info += " </tbody>\n";
				info += "</table>\n";
			}
		} catch (ConnectionException e) {
			e.getMessage();
		}
		info += "</html></body>\n";
		return info;
	}

	@Override
	public String formatedDistributionKeyColumns() {
		String res = "";
		try {
			// Despite its name, the flag means a key has already been written. Every key after the
			// first is therefore preceded by a comma.
			boolean first = false;
			for (EXASolutionColumn column : this.getColumns()) {
				if (column.isDistributionKey()) {
					if (first)
						res += ", ";
					else
						first = true;
					res += IdentifierUtils.quoteIfNeccessary(column.getName());
				}
			}
		} catch (ConnectionException e) {
			e.getMessage();
		}
		if (res.length() == 0)
			return null;
		return res;
	}

	@Override
	public boolean hasDistributionKeys() {
		try {
			for (EXASolutionColumn column : this.getColumns()) {
				if (column.isDistributionKey())
					return true;
			}
		} catch (ConnectionException e) {
		}
		return false;
	}

	@Override
	public void setPrimaryConstraint(EXASolutionConstraint uniqueConstraint) {
		this.primaryConstraint = uniqueConstraint;
	}

	@Override
	public void addForeignConstraint(EXASolutionConstraint foreignKey) {
		this.foreignConstraints.add(foreignKey);
	}

	@Override
	public void addNotNullConstraint(EXASolutionConstraint notNullConstraint) {
		this.notNullConstraints.add(notNullConstraint);
	}

	@Override
	public EXASolutionConstraint getPrimaryConstraint() {
		return primaryConstraint;
	}

	@Override
	public List<EXASolutionConstraint> getForeignConstraints() {
		return foreignConstraints;
	}

	@Override
	public List<EXASolutionConstraint> getNotNullConstraints() {
		return notNullConstraints;
	}

	@Override
	public String getEditorText(Component editorComponent) {
		return null;
	}

	@Override
	public String getShowText(Component editorComponent) {
		return null;
	}

	@Override
	public boolean shouldShowText() {
		return false;
	}

	@Override
	public String getDropText() {
		return new String("");
	}

	@Override
	public boolean shouldShowDropText() {
		return true;
	}

	@Override
	public String getRenameText() {
		return null;
	}

	@Override
	public String getChangeText() {
		return null;
	}

	@Override
	public boolean shouldShowRenameText() {
		return true;
	}

	@Override
	public String getCreateDDLText() {
		try {
			return EXASolutionIncMetaInformationLader.createDDLVirtualTable(this);
		} catch (ConnectionException e) {
			return null;
		}
	}

	@Override
	public boolean shouldShowCreateDDLText() {
		return true;
	}
}
