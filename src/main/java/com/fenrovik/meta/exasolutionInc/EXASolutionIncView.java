/*
 * View node with two separately loaded parts. Its columns and other children are filled through
 * fillDataUnit while columnsLoaded is false. Its defining text is filled through fillText while
 * textloaded is false. The column and child accessors pass a ConnectionException on and drop other
 * SQLExceptions. A failed text load returns a translated error message instead of the text.
 * replaceText sends the new text to the database before caching it.
 */
package com.fenrovik.meta.exasolutionInc;

import com.fenrovik.common.commands.parser.SyntaxException;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolution.EXASolutionColumn;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyEnum;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionHierarchyNode;
import com.fenrovik.meta.exasolution.EXASolutionView;

import java.sql.SQLException;
import java.util.List;

public class EXASolutionIncView extends EXASolutionView implements
		EXASolutionIncDataUnit {
	final EXASolutionIncMetaInformationLader lader;

	public EXASolutionIncView(EXASolutionIncMetaInformationLader lader, EXASolutionHierarchyInternalNode parent,
			String name, long id) {
		super(parent, name, id);
		this.lader = lader;
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(
			EXASolutionHierarchyEnum type, String name)
			throws ConnectionException {
		// A lost connection is passed on; any other failed fill is swallowed, and the call answers
		// from what the base class already holds.
		if (!isDataUnitFilled()) {
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElement(type, name);
	}

	@Override
	public EXASolutionHierarchyNode getSubElement(String name)
			throws ConnectionException {
		if (!isDataUnitFilled()) {
			try {
				lader.fillDataUnit(this);
			} catch (ConnectionException e) {throw e;
			} catch (SQLException e) {
			}
		}
		return super.getSubElement(name);
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements()
			throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getSubElements();
	}

	@Override
	public List<EXASolutionHierarchyNode> getSubElements(
			EXASolutionHierarchyEnum type) throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getSubElements(type);
	}

	/**
	 * Unlike the table class, this delegates to the base getColumn and returns the base column
	 * type without a cast.
	 */
	@Override
	public EXASolutionColumn getColumn(String name)
			throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getColumn(name);
	}

	@Override
	public List<EXASolutionColumn> getColumns() throws ConnectionException {
		if(!isDataUnitFilled()){
			try{
				lader.fillDataUnit(this);
			}catch(ConnectionException e){throw e;
			}catch(SQLException e){
			}
		}
		return super.getColumns();
	}

	/**
	 * Backs isDataUnitFilled and setDataUnitFilled. It covers only columns and children, not the
	 * view text.
	 */
	boolean columnsLoaded = false;

	@Override
	public boolean isDataUnitFilled() {
		return columnsLoaded;
	}

	@Override
	public void setDataUnitFilled(boolean loaded) {
		this.columnsLoaded = loaded;
		
	}
	
	/**
	 * On failure the error message is returned without being cached, and textloaded keeps its
	 * value, so the next call tries fillText again.
	 */
	@Override
	public String getText() {
		if(!textloaded){
			try {
				lader.fillText(this);
			} catch (SQLException e) {
				return I18nHandler.i18n.tr("Error retrieving text.");
			}
		}
		return super.getText();
	}

	/**
	 * Kept apart from columnsLoaded, so loading the columns does not load the text, and loading
	 * the text does not load the columns.
	 */
	boolean textloaded = false;

	public boolean isTextLoaded() {
		return textloaded;
	}

	public void setTextLoaded(boolean textLoaded) {
		this.textloaded = textLoaded;
	}
	
	/**
	 * If replaceView throws, setText is skipped and the cached text keeps its previous value.
	 */
	@Override
	public void replaceText(String text) throws SQLException, SyntaxException {
		lader.replaceView(this, text);
		this.setText(text);
	}

}
