/*
 * Represents a stored database connection as a node in the metadata hierarchy and carries its
 * connection string. Editor, show, drop, rename and create-DDL texts all come from static helpers
 * in EXASolutionIncMetaInformationLader, which receive this object. getInfo builds an HTML summary
 * from the inherited name, creation date, comment and user name, plus the grantee list from
 * getOwners. The shouldShow flags show drop, rename and create texts but hide the show text.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.info.SpawnInfo;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.List;

public class EXASolutionConnectionEditable extends EXASolutionConnection implements SpawnInfo {

	/**
	 * Set once by the constructor and returned unchanged by getConnectionString, which getInfo
	 * uses for its connection string row.
	 */
	String connection_string;
	
	/**
	 * Name, user name and creation date go to the superclass; creationDate may be null, and
	 * getInfo then prints "-" in that row.
	 */
	public EXASolutionConnectionEditable(EXASolutionHierarchyInternalNode primaryPosition, String name,
			String connection_string, String userName, Long creationDate) {
		super(primaryPosition, name, userName, creationDate);
		this.connection_string = connection_string;
	}

	@Override
	public String getEditorText(Component parent) {
		// Delegates to the helper with this object, so the helper reads the name and connection
		// string through the public getters.
		return EXASolutionIncMetaInformationLader.alterConnectionString(this);
	}

	@Override
	public String getShowText(Component parent) {
		return EXASolutionIncMetaInformationLader.showConnectionString(this);
	}

	@Override
	public boolean shouldShowText() {
		return false;
	}

	public String getConnectionString() {
		return connection_string;
	}

	@Override
	public String getInfo() {		
		// Rows alternate between the two grey backgrounds, and each header cell uses the exaheader
		// class defined in the inline style, which makes it bold.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<html>");
		
		sb.append("<head>\n");
		sb.append("<style type=\"text/css\"> \n"
		     	+ ".exaheader { font-weight:bold; }\n"
				+ "</style>\n");
		sb.append("</head>\n");
		
		sb.append("<body>");

		sb.append("<table + border=\"0\" >\n");

		sb.append(" <tbody>\n");
		
		sb.append("  <tr  style=\"background-color:#E6E6E6\" >\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Connection name") + "</td>\n");
		sb.append("   <td>" + getName() + "</td>");
		sb.append("  </tr>\n");

		sb.append("  <tr  style=\"background-color:#C8C8C8\" >\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n");
		sb.append("   <td>");
		// A null creation date shows "-"; otherwise the epoch milliseconds are formatted with
		// medium date and medium time styles in the user's locale.
		if (getCreationDate() == null )
			sb.append("-");
		else
			sb.append(I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getCreationDate().longValue()));
		sb.append("</td>\n");
		sb.append("  </tr>\n");
		
		sb.append("  <tr  style=\"background-color:#E6E6E6\" >\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n");
		// A null comment gives an empty cell, not the text "null".
		sb.append("   <td>" + (getComment()!= null ? getComment():"") +"</td>\n");
		sb.append("  </tr>\n");
		
		sb.append("  <tr  style=\"background-color:#C8C8C8\" >\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Username") + "</td>\n");
		sb.append("   <td>");
		// A null user name shows "-", in the same way as the creation date row.
		if (getUserName() != null )
			sb.append(getUserName());
		else
			sb.append("-");
		sb.append("</td>");

		sb.append("  </tr>\n");

		sb.append("  <tr  style=\"background-color:#E6E6E6\" >\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Connection string") + "</td>\n");
		sb.append("   <td>" + getConnectionString() + "</td>");
		sb.append("  </tr>\n");		
		
		sb.append("  <tr  style=\"background-color:#C8C8C8\" >\n");
		sb.append("   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Grantees") + "</td>\n");
		sb.append("<td>");
		// getOwners may throw SQLException; it is caught here, so the grantee cell stays empty
		// while the cell, row and table tags that follow still close the markup.
		try {
			List<EXASolutionPrivilegeOwner> grantees = getOwners();
			
			// Each grantee name is followed by a line break; an empty list shows the translated
			// "No user has this connection" instead.
			if (grantees.size() > 0) {
				for (EXASolutionPrivilegeOwner grantee: grantees) {
					sb.append(grantee.getName()).append("<br/>");
				}
			}
			else sb.append(I18nHandler.i18n.tr("No user has this connection"));
		} catch (SQLException e) {	
		}
		sb.append("</td>\n");
		sb.append("  </tr>\n");
		
		sb.append(" </tbody>\n");

		sb.append("</table>\n");
		sb.append("<br/>\n");
		
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public String getDropText() {
		return EXASolutionIncMetaInformationLader.createDropConnection(this);
	}

	@Override
	public boolean shouldShowDropText() {
		return true;
	}

	@Override
	public String getRenameText() {
		return EXASolutionIncMetaInformationLader.createRenameConnection(this);
	}

	@Override
	public boolean shouldShowRenameText() {
		return true;
	}

	@Override
	public String getCreateDDLText() {
		return EXASolutionIncMetaInformationLader.createConnectionTemplate();
	}

	@Override
	public boolean shouldShowCreateDDLText() {
		return true;
	}
}
