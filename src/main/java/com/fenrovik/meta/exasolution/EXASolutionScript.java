/*
 * Models a database script as a routine node. It holds the parameter list, result type, script
 * type and language as strings that callers set after construction. It supplies a ScriptEditor for
 * editing and builds a four-row HTML info table. The editor, show, drop, rename, change and DDL
 * texts come from static methods of EXASolutionIncMetaInformationLader, which receive this object.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.configurationserver.info.InfoEditor;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.exasolution.info.ScriptEditor;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.sql.SQLException;
import java.text.DateFormat;

public class EXASolutionScript extends AbstractEXASolutionRoutine {


	/**
	 * Parameter, result type, script type and language all stay null until their setters are
	 * called. isAdapterScript reads scriptType.
	 */
	protected String parameter = null;
	protected String resultType = null;
	protected String scriptType = null;
	protected String language = null;

	public EXASolutionScript(EXASolutionDatabase db, EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(db, parent, name, id, EXASolutionHierarchyEnum.SCRIPT);
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public void setScriptType(String scriptType) {
		this.scriptType = scriptType;
	}

	public String getParameter() {
		return parameter;
	}

	public String getResultType() {
		return resultType;
	}
	
	public @SuppressWarnings("unused") void replaceScript(String parameter, String resultType, String text) throws SQLException, SyntaxException {
	}

	@Override
	public InfoEditor getInfoEditor() {
		// Each call creates a new ScriptEditor bound to this script.
		return new ScriptEditor(this);
	}

	public boolean isAdapterScript() {
		// The comparison ignores case, so "adapter" and "ADAPTER" both give true. A null or unset
		// scriptType gives false.
		return scriptType != null && scriptType.equalsIgnoreCase("ADAPTER");
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("scripts");
	}

	@Override
	public String getInfo() {
		// Uses the same striped layout as the schema info table, with four rows: owner, creation
		// date, last update and comment. A line break follows the table.
		String s = "<html><head>\n<style type=\"text/css\"> \n.exaheader { font-weight:bold; }\n</style>\n</head>\n<body>";
		s = s + "<table + border=\"0\" >\n";
		s = s + " <tbody>\n";
		// The bound 4 matches cases 0 to 3. A larger bound without new cases would emit empty
		// striped rows.
		for (int i = 0; i < 4; i++) {
			if (i % 2 == 0) {
				s += "  <tr  style=\"background-color:#E6E6E6\" >\n";
			} else {
				s += "  <tr  style=\"background-color:#C8C8C8\" >\n";
			}
			switch (i) {
			case 0:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Owner") + "</td>\n";
				// A null owner produces an empty cell rather than an exception.
				s += "   <td>"
						+ (this.getOwner() != null ? this.getOwner().getName()
								: "") + "</td>\n";
				break;
			case 1:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Creation date") + "</td>\n";
				s += "   <td>"
						+ I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM,
						this.getCreated())
						+ "</td>\n";
				break;
			case 2:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Last update") + "</td>\n";
				s += "   <td>"
						+ I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM,
						this.getLastUpdate()) + "</td>\n";
				break;
			case 3:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Comment") + "</td>\n";
				s += "   <td>"
						+ (this.getComment() != null ? this.getComment() : "")
						+ "</td>\n";
				break;
			}
			s += "  </tr>\n";
		}
		s += " </tbody>\n";
		s += "</table>\n";
		s += "<br/>\n";
		s += "</body></html>";
		return s;
	}

	@Override
	public String getEditorText(Component parent) {
		return EXASolutionIncMetaInformationLader.createScriptString(this);
	}

	@Override
	public String getShowText(Component parent) {
		return EXASolutionIncMetaInformationLader.showScriptString(this);
	}

	@Override
	public boolean shouldShowText() {
		// Returning true lets the text from getShowText be displayed, unlike schemas, which return
		// false and null.
		return true;
	}

	@Override
	public String getDropText() {
		return EXASolutionIncMetaInformationLader.createDropScript(this);
	}

	@Override
	public boolean shouldShowDropText() {
		return true;
	}

	@Override
	public String getRenameText() {
		return EXASolutionIncMetaInformationLader.createRenameScript(this);
	}
	
	@Override
	public String getChangeText() {
		return EXASolutionIncMetaInformationLader.createRenameScript(this);
	}

	@Override
	public boolean shouldShowRenameText() {
		return true;
	}

	@Override
	public String getCreateDDLText() {
		return EXASolutionIncMetaInformationLader.createDDLScript(this);
	}

	@Override
	public boolean shouldShowCreateDDLText() {
		return true;
	}
	/**
	 * The language is not part of the constructor, so it is null until this is called.
	 */
	public void setLanguage(String language) {
		this.language=language;
	}
	public String getLanguage() {
		return language;
	}
}
