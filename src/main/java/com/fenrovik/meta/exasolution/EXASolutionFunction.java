/*
 * Represents a database function in the metadata tree. Its return type and parameter types load
 * lazily: each getter calls the loader's fillSignature while its own field is still null. getInfo
 * builds an HTML table of owner, creation date, last update and comment. The editor, show, drop,
 * rename and DDL texts all come from the loader, which is given this object.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.Function;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.text.DateFormat;

public class EXASolutionFunction extends AbstractEXASolutionRoutine
		implements Function<EXASolutionHierarchyInternalNode, EXASolutionDataType> {

	/**
	 * null means the type has not been loaded yet.
	 */
	EXASolutionDataType returnType = null;
	/**
	 * Parameter types, null until loaded. If the loader leaves either field null, every later
	 * getter call asks it again.
	 */
	EXASolutionDataType[] params = null;

	public EXASolutionFunction(EXASolutionDatabase database, //
			EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(database, parent, name, id, EXASolutionHierarchyEnum.FUNCTION);
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("bezier");
	}

	public String getInfo() {
		// Rows alternate between two grey shades. A missing owner or comment shows as an empty
		// cell, and both dates use the medium date and time format of the current locale.
		String data = "<html><head>\n" + "<style type=\"text/css\"> \n" + ".exaheader { font-weight:bold; }\n"
				+ "</style>\n" + "</head>\n" + "<body>";
		data += "<table + border=\"0\" >\n";
		data += " <tbody>\n";

		data += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		data += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Owner") + "</td>\n";
		data += "   <td>" + (getOwner() != null ? getOwner().getName() : "") + "</td>\n";
		data += "  </tr>\n";

		data += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		data += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n";
		data += "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getCreated()) + "</td>\n";
		data += "  </tr>\n";

		data += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		data += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last update") + "</td>\n";
		data += "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getLastUpdate()) + "</td>\n";
		data += "  </tr>\n";

		data += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		data += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
		data += "   <td>" + (getComment() != null ? getComment() : "") + "</td>\n";
		data += "  </tr>\n";

		data += " </tbody>\n";
		data += "</table>\n";
		data += "<br/>\n";
		data += "</body></html>";
		return data;
	}

	public String getEditorText(Component parent) {
		return EXASolutionIncMetaInformationLader.createRoutineString(this);
	}

	public String getShowText(Component parent) {
		return EXASolutionIncMetaInformationLader.showRoutineString(this);
	}

	public boolean shouldShowText() {
		return true;
	}

	@Override
	public EXASolutionDataType[] getParameterTypes() {
		// Each getter checks only its own field, so a single fillSignature call satisfies both
		// getters when it sets both fields.
		if (params == null)
			EXASolutionIncMetaInformationLader.fillSignature(this);
		return params;
	}

	@Override
	public EXASolutionDataType getReturnType() {
		if (returnType == null)
			EXASolutionIncMetaInformationLader.fillSignature(this);
		return returnType;
	}

	/**
	 * Setting a non-null value here stops getReturnType from calling the loader.
	 */
	public void setReturnType(EXASolutionDataType returnType) {
		this.returnType = returnType;
	}

	/**
	 * Setting a non-null array here, even an empty one, stops getParameterTypes from calling the
	 * loader.
	 */
	public void setParameterTypes(EXASolutionDataType[] params) {
		this.params = params;
	}

	public String getDropText() {
		return EXASolutionIncMetaInformationLader.createDropFunction(this);
	}

	public boolean shouldShowDropText() {
		return true;
	}

	public String getRenameText() {
		return EXASolutionIncMetaInformationLader.createRenameFunction(this);
	}

	/**
	 * Returns the same statement text as getRenameText.
	 */
	public String getChangeText() {
		return EXASolutionIncMetaInformationLader.createRenameFunction(this);
	}

	public boolean shouldShowRenameText() {
		return true;
	}

	public String getCreateDDLText() {
		return EXASolutionIncMetaInformationLader.createDDLFunction(this);
	}

	public boolean shouldShowCreateDDLText() {
		return true;
	}

}
