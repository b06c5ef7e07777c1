/*
 * Base for a data unit, such as a table or a view, whose columns are its sub-elements of one
 * hierarchy type. The columnType constant chooses which children getColumns and getColumn return.
 * add and remove pass columns to the superclass as ordinary hierarchy nodes. getInfo renders the
 * columns as an HTML page with translated headings and one row per column.
 */
package com.fenrovik.meta.abst;

import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.Action;
import com.fenrovik.meta.Column;
import com.fenrovik.meta.DataUnit;
import com.fenrovik.meta.Grant;
import com.fenrovik.meta.GrantPrivilege;
import com.fenrovik.meta.GrantRole;
import com.fenrovik.meta.HierarchyEnum;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.HierarchyNode;
import com.fenrovik.meta.Table;
import com.fenrovik.meta.User;
import com.fenrovik.meta.View;

import java.util.List;

public abstract class AbstractDataUnit<GP extends GrantPrivilege<PO, PRIV>, GR extends GrantRole<PO, ROLE>, G extends Grant<PO>, PRIV extends IAbstractPrivilege<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, ROLE extends IAbstractRole<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, USER extends User<NODE_INTERNAL, TYPE, REF, ROLE, PO, PRIV>, ACTION extends Action, PO extends IAbstractPrivilegeOwner<NODE_INTERNAL, TYPE, REF, ROLE, PO, G, GR, GP, PRIV>, DU extends DataUnit<TYPE, REF, C>, TABLE extends Table<TYPE, REF, C>, VIEW extends View<TYPE, REF, C>, REF, TYPE extends Enum<? extends HierarchyEnum>, NODE extends HierarchyNode<TYPE, REF>, NODE_INTERNAL extends HierarchyInternalNode<TYPE, REF>, C extends Column<TYPE, REF>>
		extends
		AbstractHierarchyInternalNode<GP, GR, G, PRIV, ROLE, USER, ACTION, PO, DU, TABLE, VIEW, REF, TYPE, NODE, NODE_INTERNAL, C>
		implements DataUnit<TYPE, REF, C> {
	/**
	 * Hierarchy type under which this unit's columns are stored as sub-elements; both column
	 * lookups filter by it.
	 */
	final TYPE columnType;

	public AbstractDataUnit(NODE_INTERNAL primaryPosition, String name, TYPE type, TYPE tableType, TYPE viewType,
			TYPE roleType, TYPE userType, TYPE actionType, TYPE columnType) {
		super(primaryPosition, name, type, tableType, viewType, roleType, userType, actionType);
		this.columnType = columnType;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<C> getColumns() throws ConnectionException {
		// The double cast through List<?> returns the sub-element list as a column list without
		// copying it. The cast is unchecked, so a child of columnType that is not a C fails only
		// at the point where that element is used.
		return (List<C>) (List<?>) getSubElements(columnType);
	}

	@Override
	public C getColumn(String columnName) throws ConnectionException {
		// Looks up the child of columnType that has the given name; the cast to C is unchecked.
		return (C) getSubElement(columnType, columnName);
	}

	public void add(C column) {
		// The cast to NODE assumes that every column is also a hierarchy node.
		super.add((NODE) column);
	}

	public void remove(C column) {
		super.remove((NODE) column);
	}

	@Override
	public String getInfo() {
		// The page is built by string concatenation. For example, a unit with two columns produces
		// one header row and two body rows.
		String html = "<html><body>\n";
		// If the columns cannot be loaded, the page shows a failure heading.
		try {
			List<C> columns = getColumns();
			// An empty column list produces a heading in place of an empty table.
			if (columns.isEmpty())
				html += "<h2>" + I18nHandler.i18n.tr("Table has no columns.") + "</h2>\n";
			else {
				html += "<table border=\"1\">\n";
				html += " <thead>\n";
				html += "  <tr>\n";
				html += "   <th>"+I18nHandler.i18n.tr("Column name")+"</th>\n";
				html += "   <th>"+I18nHandler.i18n.tr("Column type")+"</th>\n";
				html += "  </tr>\n";
				html += " </thead>\n";
				html += " <tbody>\n";
				for (Column column : columns) {
					html += "  <tr>\n";
					html += "   <td>" + column.getName() + "</td>\n";
					// The column type prints through its toString, which AbstractColumnType
					// defines as the type's name.
					html += "   <td>" + column.getColumnType().toString() + "</td>\n";
					html += "  </tr>\n";
				}
				html += " </tbody>\n";
				html += "</table>\n";
			}
		} catch (ConnectionException e) {
			// This heading is not passed through the translator, unlike every other text on the
			// page.
			html += "<h2> Failure while retrieving meta data </h2>\n";
		}
		// Both the success path and the failure path end here, closing the body and html elements.
		return html + "</body></html>\n";
	}

}
