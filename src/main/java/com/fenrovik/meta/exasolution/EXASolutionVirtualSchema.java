/*
 * Specializes EXASolutionSchema for a virtual schema: alongside the child structure it keeps an
 * id-keyed lookup of contained data units, and it stores adapter attributes such as the adapter
 * script, properties, last refresh time and user, and adapter notes. Nodes passed to add and
 * remove update both that lookup and the superclass, and getDataUnit answers from the lookup
 * alone. getInfo puts these attributes, with owner, dates, comment and table count, into an HTML
 * table. Drop, rename, alter and DDL texts come from EXASolutionIncMetaInformationLader, and
 * connection failures while building DDL are shown in an error dialog.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.text.DateFormat;

import javax.swing.JOptionPane;

public class EXASolutionVirtualSchema extends EXASolutionSchema {
	public EXASolutionVirtualSchema(EXASolutionDatabase database, EXASolutionHierarchyInternalNode parent, String name,
			long id) {
		// The trailing true is passed to the superclass constructor along with the database,
		// parent, name and id.
		super(database, parent, name, id, true);
	}

	@Override
	public void add(EXASolutionHierarchyNode node) {
		// Only data units go into the id lookup; any other node goes straight to the superclass.
		// The lookup entry is written before super.add runs.
		if (node instanceof EXASolutionDataUnit) {
			dwDataUnitsbyId.put(((EXASolutionDataUnit) node).getID(), (EXASolutionDataUnit) node);
		}
		super.add(node);
	}

	@Override
	public void remove(EXASolutionHierarchyNode node) {
		// Mirrors add, so a data unit removed from the children can no longer be found through
		// getDataUnit.
		if (node instanceof EXASolutionDataUnit) {
			dwDataUnitsbyId.remove(Long.valueOf(((EXASolutionDataUnit) node).getID()));
		}
		super.remove(node);
	}

	@Override
	public EXASolutionDataUnit getDataUnit(long id) {
		// Looks up only the id map filled by add, so a data unit that was never added through this
		// class is not found here.
		return dwDataUnitsbyId.get(id);
	}

	@Override
	public void fillReference(String[] strings) {
		strings[getDepth() - 1] = getName();
		this.getPrimaryPosition().fillReference(strings);
	}

	@Override

	public EXASolutionReference getReference() {
		String[] strings = new String[getDepth()];
		fillReference(strings);
		return new EXASolutionReference(strings);
	}

	/**
	 * Properties starts as an empty string while the other attributes start as null or 0; getInfo
	 * guards every string attribute against null anyway.
	 */
	String properties = "";
	String adapterScript;
	long lastRefreshed;
	String lastRefreshedBy;
	String customInfo;

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getProperties() {
		return properties;
	}

	public void setAdapterScript(String adapterScript) {
		this.adapterScript = adapterScript;
	}

	public String getAdapterScript() {
		return adapterScript;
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
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("enttity_relationship_model_alt");
	}

	@Override
	public String getInfo() {
		String text = "<html>" + "<head>"
				+ "\n<style type=\"text/css\"> \n.exaheader { font-weight:bold; }\n</style>\n" + "</head>\n"
				+ "<body>";
		text += "<table + border=\"0\" >\n";
		text += " <tbody>\n";
		text += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Owner") + "</td>\n";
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
		text += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
		text += "   <td>"
				+ ((this.getComment() != null) ? this.getComment() : "")
				+ "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Nr. of tables") + "</td>\n";
		// Getting the tables can throw ConnectionException; the count cell then shows "-" so the
		// rest of the panel still renders.
		try {
			text += "   <td>" + this.getTables().size() + "</td>\n";
		} catch (ConnectionException e) {
			text += "   <td>-</td>\n";
		}

		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Adapter script") + "</td>\n";
		text += "   <td>" + ((this.getAdapterScript() != null) ? this.getAdapterScript() : "") + "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last refreshed") + "</td>\n";
		// lastRefreshed is 0 until setLastRefreshed is called and is formatted as held.
		text += "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, this.getLastRefreshed()) + "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last refreshed by") + "</td>\n";
		text += "   <td>" + ((this.getLastRefreshedBy() != null) ? this.getLastRefreshedBy() : "") + "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#E6E6E6\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Properties") + "</td>\n";
		text += "   <td>" + ((this.getProperties() != null) ? this.getProperties() : "") + "</td>\n";
		text += "  </tr>\n";
		text += "  <tr  style=\"background-color:#C8C8C8\" >\n";
		text += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Adapter notes") + "</td>\n";
		text += "   <td>" + ((this.getCustomInfo() != null) ? this.getCustomInfo() : "") + "</td>\n";
		text += "  </tr>\n";

		text += " </tbody>\n";
		text += "</table>\n";

		text += "</body>" + "</html>";
		return text;
	}
	
	@Override
	public String getDropText() {
		return EXASolutionIncMetaInformationLader.createDropVirtualSchema(this);
	}

	@Override
	public boolean shouldShowDropText() {
		return true;
	}

	@Override
	public String getRenameText() {
		return EXASolutionIncMetaInformationLader.createRenameVirtualSchema(this);
	}

	@Override
	public String getChangeText() {
		return EXASolutionIncMetaInformationLader.createAlterVirtualSchemaSet(this);
	}

	@Override
	public boolean shouldShowRenameText() {
		return true;
	}

	/**
	 * A ConnectionException from the helper opens a modal error dialog with no parent component,
	 * and the method then returns null, so callers must handle a null DDL text.
	 */
	@Override
	public String getCreateDDLText() {
		try {
			return EXASolutionIncMetaInformationLader.createDDLVirtualSchema(this);
		} catch (ConnectionException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), I18nHandler.i18n.tr("Connection exception while trying to generate DDL"), JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	
	/**
	 * Same error handling as getCreateDDLText, but calls the helper that builds the as-local DDL,
	 * passing true as its second argument.
	 */
	public String getCreateDDLAsLocalText() {
		try {
			return EXASolutionIncMetaInformationLader.createDDLVirtualAsLocalSchema(this,true);
		} catch (ConnectionException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), I18nHandler.i18n.tr("Connection exception while trying to generate DDL"), JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}

	@Override
	public boolean shouldShowCreateDDLText() {
		return true;
	}
	
}
