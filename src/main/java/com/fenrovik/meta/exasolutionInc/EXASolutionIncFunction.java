/*
 * Function node whose source text is loaded on first use and can be rewritten in the database.
 * getText asks the shared lader to fill in the text while textloaded is false. replaceText sends
 * the new definition through the same lader and only then stores it locally.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionFunction;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;

import java.sql.SQLException;

public class EXASolutionIncFunction extends EXASolutionFunction implements EXASolutionIncRoutine {

	/**
	 * Shared loader that queries the database for this node; the procedure and package nodes
	 * receive the same kind of object.
	 */
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncFunction(EXASolutionIncMetaInformationLader lader, EXASolutionDatabase db, EXASolutionHierarchyInternalNode parent, String name, long id) {
		super(db, parent, name, id);
		this.lader = lader;
	}

	@Override
	public String getText() {

		// If the fetch fails, a translated error message is returned in place of the text. This
		// method does not change textloaded itself.
		if (!textloaded) {
			try {
				lader.fillText(this);
			} catch (SQLException e) {
				return I18nHandler.i18n
						.tr("Error retrieving text.");
			}
		}

		return super.getText();
	}

	/**
	 * Exposed through isTextLoaded and setTextLoaded, so code outside this class can mark the text
	 * as fetched or stale.
	 */
	boolean textloaded = false;

	@Override
	public boolean isTextLoaded() {
		return this.textloaded;
	}

	@Override
	public void setTextLoaded(boolean textloaded) {
		this.textloaded = textloaded;

	}


	public void replaceText(String text) throws SQLException, SyntaxException {
		// The database change runs first, so if it throws, the cached text keeps its old value.
		lader.replaceRoutine(this, text);
		super.setText(text);
	}

}
