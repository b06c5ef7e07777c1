/*
 * Script node whose text, parameter, result type and script type come from the loader on first
 * access. While textloaded is false, each getter calls fillScript, then reads the fields held by
 * the base class. On an SQLException the text, parameter and result-type getters return a
 * translated error message in place of the value, and isAdapterScript returns false. replaceScript
 * writes to the database first and only then updates the cached fields.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionScript;

import java.sql.SQLException;

public class EXASolutionIncScript extends EXASolutionScript implements EXASolutionIncRoutine {
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncScript(EXASolutionIncMetaInformationLader lader, EXASolutionDatabase database, EXASolutionHierarchyInternalNode parent,
			String name, long id) {
		super(database, parent, name, id);
		this.lader = lader;
	}

	@Override
	public String getText() {
		if(!textloaded){
			try {
				lader.fillScript(this);
			} catch (SQLException e) {
				return I18nHandler.i18n.tr("Error retrieving text.");
			}
		}
		return super.getText();
	}

	/**
	 * Changed only through setTextLoaded. While it is false, every getter below runs fillScript
	 * again, including after an earlier failure.
	 */
	boolean textloaded = false;

	@Override
	public boolean isTextLoaded() {
		return textloaded;
	}

	@Override
	public void setTextLoaded(boolean textLoaded) {
		this.textloaded = textLoaded;
	}
	
	/**
	 * If the loader throws, the method exits before the setters run, so the cached text, result
	 * type and parameter keep their old values.
	 */
	@Override
	public void replaceScript(String parameter, String result, String content) throws SQLException, SyntaxException {
		lader.replaceScript(this, parameter, result, content);
		this.setText(content);
		this.setResultType(result);
		this.setParameter(parameter);
	}
	
	@Override
	public String getParameter(){
		if(!textloaded){
			try {
				lader.fillScript(this);
			} catch (SQLException e) {
				return I18nHandler.i18n.tr("Error retrieving text.");
			}
		}
		return this.parameter;
	}
	
	@Override
	public String getResultType(){
		if(!textloaded){
			try {
				lader.fillScript(this);
			} catch (SQLException e) {
				return I18nHandler.i18n.tr("Error retrieving text.");
			}
		}
		return this.resultType;
	}
	
	/**
	 * The comparison ignores case, so adapter, Adapter and ADAPTER all count. A null scriptType
	 * gives false.
	 */
	@Override
	public boolean isAdapterScript(){
		if (!textloaded) {
			try {
				lader.fillScript(this);
			} catch (SQLException e) {
				return false;
			}
		}
		return scriptType != null && scriptType.equalsIgnoreCase("ADAPTER");
	}
}
