/*
 * Represents one schema node in the EXASolution metadata tree. It stores the schema id, its
 * creation and update timestamps and its owner, and keeps its data units indexed by id next to the
 * child storage held by the superclass. Name lookups fall back from this schema to SYS and then to
 * EXA_STATISTICS. It also builds an HTML info table for display, and it passes the drop, rename,
 * change-owner and CREATE DDL text to static methods of EXASolutionIncMetaInformationLader. add
 * and remove keep the id index in step with the superclass children.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.abst.AbstractHierarchyInternalNode;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * This is the internal schema representation of an EXASolution database.
 */
public class EXASolutionSchema
extends
AbstractHierarchyInternalNode<EXASolutionGrantPrivilege, EXASolutionGrantRole, EXASolutionGrant, EXASolutionPrivilege, EXASolutionRole, EXASolutionUser, EXASolutionAction, EXASolutionPrivilegeOwner, EXASolutionDataUnit, EXASolutionTable, EXASolutionView, EXASolutionReference, EXASolutionHierarchyEnum, EXASolutionHierarchyNode, EXASolutionHierarchyInternalNode, EXASolutionColumn>
implements EXASolutionHierarchyInternalNode, EXASolutionObject {

	protected final EXASolutionDatabase db;

	/**
	 * Set once by either constructor from schemaId and returned by getID.
	 */
	final long id;
	
	/**
	 * Both timestamps stay zero until setCreated or setLastUpdate is called, and getInfo passes
	 * them unchanged to the localized date format.
	 */
	long created=0;
	long lastUpdate=0;
	private EXASolutionPrivilegeOwner owner = null;

	/**
	 * Maps a data unit's id to the unit. add fills it, remove empties it and getDataUnit(long)
	 * reads it. Adding a second unit with the same id replaces the earlier entry.
	 */
	Map<Long, EXASolutionDataUnit> dwDataUnitsbyId = new HashMap<Long, EXASolutionDataUnit>();

	/**
	 *  Constructor for a schema containing tables.
	 * @param db
	 * @param parent  the parent node of the schema
	 * @param name of the schema
	 */
	public EXASolutionSchema(EXASolutionDatabase db,
			EXASolutionHierarchyInternalNode parent, String name, long schemaId) {
		// Unlike the other constructor, this one passes TABLE rather than VIRTUALTABLE among the
		// hierarchy kinds given to the superclass. The other kinds are the same.
		super(parent, name, EXASolutionHierarchyEnum.SCHEMA, EXASolutionHierarchyEnum.TABLE,
				EXASolutionHierarchyEnum.VIEW, EXASolutionHierarchyEnum.ROLE,
				EXASolutionHierarchyEnum.USER, EXASolutionHierarchyEnum.ACTION);
		this.db = db;
		this.id = schemaId;
	}
	/**
	 *  Constructor for a schema containing virtual tables.
	 * @param db
	 * @param parent  the parent node of the schema
	 * @param name of the schema
	 */
	public EXASolutionSchema(EXASolutionDatabase db,
			EXASolutionHierarchyInternalNode parent, String name, long schemaId, boolean dummy) {
		// The boolean parameter only selects this overload, and its value is not read.
		super(parent, name, EXASolutionHierarchyEnum.SCHEMA, EXASolutionHierarchyEnum.VIRTUALTABLE, EXASolutionHierarchyEnum.VIEW,
				EXASolutionHierarchyEnum.ROLE, EXASolutionHierarchyEnum.USER, EXASolutionHierarchyEnum.ACTION);
		this.db = db;
		this.id = schemaId;
	}
	@Override
	public EXASolutionDataUnit getDataUnit(String name) throws ConnectionException {
		return getDataUnit(name, false);
	}

	/**
	 * Searches in a fixed order: this schema's own children first, then SYS, then EXA_STATISTICS.
	 * The first non-null hit wins. With local set to true, the search ends after this schema's
	 * children.
	 */
	public EXASolutionDataUnit getDataUnit(String name, boolean local) throws ConnectionException {
		EXASolutionDataUnit result = super.getDataUnit(name);
		if (result != null) {
			return result;
		}
		// do not search other schemas
		if (local) {
			return null;
		}
		// else, try to find that table in the SYS schema
		EXASolutionSchema otherSchema = (EXASolutionSchema) db.getSubElement(EXASolutionHierarchyEnum.SCHEMA, "SYS");
		// This skips the search when this schema is SYS, so SYS is not searched twice. SYS may be
		// absent, like EXA_STATISTICS below.
		if (otherSchema != null && this!=otherSchema){
			// Passing true keeps SYS from falling back again, so a lookup never bounces between
			// schemas.
			result = otherSchema.getDataUnit(name,true);
		}
		if (result != null) {
			return result;
		}
		// else, try the statistics schema
		otherSchema = (EXASolutionSchema) db.getSubElement("EXA_STATISTICS");
		// The identity check skips the search when this schema is itself EXA_STATISTICS or the
		// schema is absent.
		if (otherSchema!= null && this!=otherSchema){
			result = otherSchema.getDataUnit(name,true);
		}
		// Null when none of the up to three schemas holds the name.
		return result;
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

	@Override
	public long getID() {
		return id;
	}

	@Override
	public void add(EXASolutionHierarchyNode element) {
		if (element instanceof EXASolutionDataUnit) {
			dwDataUnitsbyId.put(((EXASolutionDataUnit) element).getID(),
					(EXASolutionDataUnit) element);
		}
		super.add(element);
	}

	@Override
	public void remove(EXASolutionHierarchyNode element) {
		if (element instanceof EXASolutionDataUnit) {
			dwDataUnitsbyId.remove(((EXASolutionDataUnit) element).getID());
		}

		super.remove(element);
	}

	/**
	 * Returns null for any id that was never added through add or has since been removed.
	 */
	public EXASolutionDataUnit getDataUnit(long id) {
		return dwDataUnitsbyId.get(id);
	}

	@Override
	public void fillReference(String[] tofill) {
		// Writes this schema's name into the last slot of its level, then lets the primary
		// position fill the slots above it. For example, with depth 2 this sets tofill[1] to the
		// schema name and the parent writes tofill[0]. The array must therefore hold at least
		// getDepth() entries.
		tofill[getDepth() - 1] = this.getName(); 
		this.getPrimaryPosition().fillReference(tofill);
	}

	@Override
	public EXASolutionReference getReference() {
		// The array gets one slot per level from the root down to this schema, and fillReference
		// writes each slot.
		String[] out= new String[this.getDepth()];
		this.fillReference(out);
		return new EXASolutionReference(out);
	}

	@Override
	public IconProvider getIcon() {
		return IconProviderUtils.getIconshockIconProvider("enttity_relationship_model");
	}

	@Override
	public void setOwner(EXASolutionPrivilegeOwner owner) {
		this.owner = owner;
	}

	@Override
	public EXASolutionPrivilegeOwner getOwner() {
		return this.owner;
	}
	@Override
	public String getInfo() {
		// Builds an eight-row, two-column HTML table. Even rows get #E6E6E6 and odd rows get
		// #C8C8C8. A null owner or comment produces an empty cell.
		String s = "<html><head>\n<style type=\"text/css\"> \n.exaheader { font-weight:bold; }\n</style>\n</head>\n<body>";
		s = s + "<table + border=\"0\" >\n";
		s = s + " <tbody>\n";
		// The index i selects both the stripe colour and, through the switch, the row content.
		// Adding a row means raising the bound and adding a matching case.
		for (int i = 0; i < 8; i++) {
			if (i % 2 == 0) {
				s += "  <tr  style=\"background-color:#E6E6E6\" >\n";
			} else {
				s += "  <tr  style=\"background-color:#C8C8C8\" >\n";
			}
			switch (i) {
			case 0:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Owner") + "</td>\n";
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
			case 4:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Nr. of tables") + "</td>\n";
				// A ConnectionException while counting shows "-" in that cell, so one failed
				// lookup does not abort the whole table. The same holds for the views, functions
				// and scripts rows.
				try {
					s += "   <td>" + this.getTables().size() + "</td>\n";
				} catch (ConnectionException e) {
					s += "   <td>-</td>\n";
				}
				break;
			case 5:
				s += "   <td class=\"exaheader\" valign=\"top\">"
						+ I18nHandler.i18n.tr("Nr. of views") + "</td>\n";
				try {
					s += "   <td>" + this.getViews().size() + "</td>\n";
				} catch (ConnectionException e) {
					s += "   <td>-</td>\n";
				}
				break;
			case 6:
				s += "   <td class=\"exaheader\" valign=\"top\">"
					+ I18nHandler.i18n.tr("Nr. of functions") + "</td>\n";
				try {
					s += "   <td>" + this.getSubElements(EXASolutionHierarchyEnum.FUNCTION).size() + "</td>\n";
				} catch (ConnectionException e) {
					s += "   <td>-</td>\n";
				}
				break;
			case 7:
				s += "   <td class=\"exaheader\" valign=\"top\">"
					+ I18nHandler.i18n.tr("Nr. of scripts") + "</td>\n";
				try {
					s += "   <td>" + this.getSubElements(EXASolutionHierarchyEnum.SCRIPT).size() + "</td>\n";
				} catch (ConnectionException e) {
					s += "   <td>-</td>\n";
				}
				break;
			}

			s += "  </tr>\n";
		}
		s += " </tbody>\n";
		s += "</table>\n";
		s += "</body></html>";
		return s;
	}

	@Override
	public String getEditorText(Component parent) {
		return null;
	}

	@Override
	public String getShowText(Component parent) {
		return null;
	}

	@Override
	public boolean shouldShowText() {
		return false;
	}

	@Override
	public String getDropText() {
		return EXASolutionIncMetaInformationLader.createDropSchema(this);
	}

	@Override
	public boolean shouldShowDropText() {
		return true;
	}

	@Override
	public String getRenameText() {
		return EXASolutionIncMetaInformationLader.createRenameSchema(this);
	}
	
	@Override
	public String getChangeText(){
		return EXASolutionIncMetaInformationLader.createChangeOwnerSchema(this);
	}

	@Override
	public boolean shouldShowRenameText() {
		return true;
	}

	@Override
	public String getCreateDDLText() {
		// On a ConnectionException an error dialog opens with no parent component, and null is
		// returned.
		String info = null;
		try {
			info = EXASolutionIncMetaInformationLader.createDDLSchema(
					this, true, true, true, true, true);
		} catch (ConnectionException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), I18nHandler.i18n.tr("Connection exception while trying to generate DDL"), JOptionPane.ERROR_MESSAGE);
		}
		return info;
	}

	@Override
	public boolean shouldShowCreateDDLText() {
		return true;
	}

}
