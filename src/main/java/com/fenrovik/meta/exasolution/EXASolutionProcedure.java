/*
 * Models a stored procedure as a routine node of kind PROCEDURE and supplies its HTML info page,
 * its icon and the texts for viewing and editing it. getInfo reads the owner, creation and update
 * times and comment through inherited getters. The meta-information loader builds the editor and
 * show texts from this object. Drop, rename, change and create texts are switched off.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.text.DateFormat;

public class EXASolutionProcedure extends AbstractEXASolutionRoutine {

	public EXASolutionProcedure(EXASolutionDatabase database,
			EXASolutionHierarchyInternalNode position, String name, long id) {
		super(database, position, name, id,
				EXASolutionHierarchyEnum.PROCEDURE);
	}

	/**
	 * Builds a two-column HTML table, label then value, with rows alternating between two grey
	 * shades. Labels are translated through I18nHandler, and both times are formatted with medium
	 * date and medium time style.
	 */
	public String getInfo() {
		String info = "";
		info += "<html><head>\n";
		info += "<style type=\"text/css\"> \n";
		info += ".exaheader { font-weight:bold; }\n";
		info += "</style>\n";
		info += "</head>\n";
		info += "<body>";

		info += "<table + border=\"0\" >\n";

		info += " <tbody>\n";

		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">"
				+ I18nHandler.i18n.tr("Owner") + "</td>\n";
		// A null owner, like a null comment below, gives an empty cell rather than the text null.
		info += "   <td>"
				+ (getOwner() != null ? getOwner().getName() : "")
				+ "</td>\n";
		info += "  </tr>\n";

		info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">"
				+ I18nHandler.i18n.tr("Creation date") + "</td>\n";
		info += "   <td>"
				+ I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM,
						DateFormat.MEDIUM, getCreated()) + "</td>\n";
		info += "  </tr>\n";

		info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">"
				+ I18nHandler.i18n.tr("Last update") + "</td>\n";
		info += "   <td>"
				+ I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM,
						DateFormat.MEDIUM, getLastUpdate()) + "</td>\n";
		info += "  </tr>\n";

		info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		info += "   <td class=\"exaheader\" valign=\"top\">"
				+ I18nHandler.i18n.tr("Comment") + "</td>\n";
		info += "   <td>"
				+ (getComment() != null ? getComment() : "") + "</td>\n";
		info += "  </tr>\n";

		info += " </tbody>\n";
		info += "</table>\n";
		info += "<br/>\n";
		info += "</body></html>";
		return info;
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("bezier");
	}

	public String getEditorText(Component parentComponent) {
		return EXASolutionIncMetaInformationLader.createRoutineString(this);
	}
	
	/**
	 * The show text comes from showRoutineString and the editor text from createRoutineString;
	 * neither uses the parent component.
	 */
	public String getShowText(Component parentComponent) {
		return EXASolutionIncMetaInformationLader.showRoutineString(this);
	}
	
	/**
	 * Only the show action is switched on for procedures; the drop, rename and create-DDL hooks
	 * below all report false.
	 */
	public boolean shouldShowText() {
		return true;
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
