/*
 * Represents a named connection object in the metadata tree, with the creating user's name, the
 * creation time and the grants that give users access to it. Grants are added and removed through
 * addOwner and removeOwner, getOwners maps them to their grantees, and getInfo renders creation
 * date, comment and grantee names as an HTML panel. Connections offer no editor, show, drop,
 * rename or DDL text: those methods return null or false.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.info.Info;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.abst.AbstractHierarchyNode;

import java.awt.Component;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class EXASolutionConnection extends AbstractHierarchyNode<EXASolutionHierarchyInternalNode, EXASolutionHierarchyEnum,	EXASolutionReference> implements EXASolutionHierarchyNode, Info 
{
	String user_name;
	/**
	 * A time value passed to the localized date formatter; null shows "-" in getInfo.
	 */
	Long created;
	/**
	 * Holds grant records rather than users, in insertion order, with duplicates kept.
	 */
	List<EXASolutionGrantConnection> owners=new ArrayList<EXASolutionGrantConnection>();
	
	public EXASolutionConnection(EXASolutionHierarchyInternalNode primaryPosition,	String name, String userName, Long created) {
		super(primaryPosition, name, EXASolutionHierarchyEnum.CONNECTION);
		this.user_name=userName;
		this.created=created;
	}

	@Override
	public EXASolutionReference getReference() {
		// The path is as long as the node depth: the parent fills the leading entries and the
		// connection name goes into the last slot.
		String[] path=new String[this.getDepth()];
		getPrimaryPosition().fillReference(path);
		path[path.length-1]=this.getName();
		return new EXASolutionReference(path);
	}

	public String getUserName() {
		return user_name;
	}

	public Long getCreationDate() {
		return created;
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("database");
	}

	/**
	 * Rows use fixed alternating shades rather than a toggle; the grantee cell lists one name per
	 * line, or a placeholder message when no grant is recorded.
	 */
	public String getInfo() {
		String info = "<html>" + "<head>\n" + "<style type=\"text/css\"> \n" + ".exaheader { font-weight:bold; }\n" + "</style>\n" + "</head>\n" + "<body>";
		info += "<table + border=\"0\" >\n";
		info += " <tbody>\n";
		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n";
		info += "   <td>";
		if (this.getCreationDate() == null) {
			info += "-";
		}
		else {
			// Both date and time are formatted in the medium style of the current locale.
			info += I18nHandler.i18n.getLocalizedDateTimeFormat(
					DateFormat.MEDIUM,
					DateFormat.MEDIUM,
					this.getCreationDate().longValue());
		}
		info += "</td>\n";
		info += "  </tr>\n";
		info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
		info += "   <td>" + (this.getComment() != null ? this.getComment() : "") + "</td>\n";
		info += "  </tr>\n";
		
		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Grantees") + "</td>\n";
		info += "<td>";
		
		// getOwners declares SQLException, so the call is wrapped; if it is thrown, the grantee
		// cell stays empty and the panel is still closed.
		try {
			List<EXASolutionPrivilegeOwner> owners=getOwners();
			if (owners.size()>0) {
				for (EXASolutionPrivilegeOwner owner : owners) {
					info+=owner.getName()+"<br/>";
				}
			}
			else {
				info+=I18nHandler.i18n.tr("No user has this connection");
			}
		} catch (SQLException e) {
		}
			
		info+="</td>\n";
		info+="  </tr>\n";
		
		info += " </tbody>\n";
		info += "</table>\n";
		info += "<br/>\n";
		info += "</body></html>";

		return info;
	}

	public List<EXASolutionPrivilegeOwner> getOwners() throws SQLException {
		// Builds a new list on each call, one grantee per stored grant in grant order, so a user
		// granted twice appears twice.
		List<EXASolutionPrivilegeOwner> ownerList=new ArrayList<EXASolutionPrivilegeOwner>();
		for (EXASolutionGrantConnection grant : owners) {
			ownerList.add(grant.getGrantee());
		}
		return ownerList;
	}

	public void addOwner(EXASolutionGrantConnection grant) {
		this.owners.add(grant);
	}

	public void removeOwner(EXASolutionGrantConnection grant) {
		// Removes the first grant equal to the argument; an absent grant leaves the list
		// unchanged.
		this.owners.remove(grant);
	}

	public String getEditorText(Component parent) {
		return null;
	}

	public String getShowText(Component parent) {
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
