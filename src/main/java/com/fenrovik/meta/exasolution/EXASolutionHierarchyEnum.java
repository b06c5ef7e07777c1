/*
 * Lists the node types of the EXASolution metadata tree. Each constant carries a singular and a
 * plural display name, translated on every read, and the set of types that may appear beneath it.
 * Constant bodies override the capability flags, which default to false. A constant's child list
 * can only name constants declared before it, so leaf types come first and DATABASE comes last.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.HierarchyEnum;

import java.util.Set;
import java.util.TreeSet;

public enum EXASolutionHierarchyEnum implements HierarchyEnum {

	/**
	 * COLUMN reports a sub-hierarchy although it lists no child types.
	 */
	COLUMN(tr("Column"), tr("Columns")) {
		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	CONSTRAINT(tr("Constraint"), tr("Constraints")) {
		@Override
		public boolean hasSubHierarchy() {
			return false;
		}
	},

	TABLE(tr("Table"), tr("Tables"), COLUMN) {
		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	VIEW(tr("View"), tr("Views"), COLUMN) {
		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	/**
	 * Shares TABLE's display names, so both show as "Table".
	 */
	VIRTUALTABLE(tr("Table"), tr("Tables"), COLUMN) {
		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	/**
	 * FUNCTION, PROCEDURE and SCRIPT have no children and keep every default flag, as do ACTION,
	 * ROLE, USER and CONNECTION below.
	 */
	FUNCTION(tr("Function"), tr("Functions")),

	PROCEDURE(tr("Procedure"), tr("Procedures")),

	SCRIPT(tr("Script"), tr("Scripts")),

	PACKAGE(tr("Package"), tr("Packages"), FUNCTION, PROCEDURE) {
		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	/**
	 * SCHEMA is the only type that reports tables, views and data units together. Its children
	 * iterate in declaration order: TABLE, VIEW, VIRTUALTABLE, FUNCTION, PROCEDURE, SCRIPT,
	 * PACKAGE.
	 */
	SCHEMA(tr("Schema"), tr("Schemas"), PACKAGE, TABLE, VIRTUALTABLE, VIEW, FUNCTION, PROCEDURE, SCRIPT) {

		@Override
		public boolean containsTables() {
			return true;
		}

		@Override
		public boolean containsViews() {
			return true;
		}

		@Override
		public boolean containsDataUnits() {
			return true;
		}

		@Override
		public boolean isPosition() {
			return true;
		}

		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	/**
	 * Holds tables and virtual tables but reports no views or data units.
	 */
	VIRTUALSCHEMA(tr("Virtual schema"), tr("Virtual schemas"), TABLE, VIRTUALTABLE) {

		@Override
		public boolean containsTables() {
			return true;
		}

		public boolean containsVirtualTables() {
			return true;
		}

		@Override
		public boolean containsViews() {
			return false;
		}

		@Override
		public boolean containsDataUnits() {
			return false;
		}

		@Override
		public boolean isPosition() {
			return true;
		}

		@Override
		public boolean hasSubHierarchy() {
			return true;
		}
	},

	ACTION(tr("Action"), tr("Actions")),

	ROLE(tr("Role"), tr("Roles")),

	USER(tr("User"), tr("Users")),

	CONNECTION(tr("Connection"), tr("Connections")),

	DATABASE(tr("Database"), tr("Databases"), SCHEMA, USER, ROLE, CONNECTION) {

		@Override
		public boolean hasSubHierarchy() {
			return true;
		}

		@Override
		public boolean isPosition() {
			return true;
		}
	};

	final String name;

	final String groupName;

	/**
	 * The TreeSet orders values by declaration order, not by the order passed to the constructor;
	 * for DATABASE that is SCHEMA, ROLE, USER, CONNECTION. subHierarchy returns this live set.
	 */
	Set<EXASolutionHierarchyEnum> subs = new TreeSet<EXASolutionHierarchyEnum>();

	@Override
	public Set<EXASolutionHierarchyEnum> subHierarchy() {
		return subs;
	}

	/**
	 * Repeated child types collapse into one entry.
	 */
	EXASolutionHierarchyEnum(String name, String groupName,
			EXASolutionHierarchyEnum... subEnums) {
		for (EXASolutionHierarchyEnum subEnum : subEnums)
			subs.add(subEnum);
		this.name = name;
		this.groupName = groupName;
	}

	@Override
	public boolean containsTables() {
		return false;
	}

	@Override
	public boolean containsViews() {
		return false;
	}

	@Override
	public boolean containsDataUnits() {
		return false;
	}

	@Override
	public boolean hasSubHierarchy() {
		return false;
	}

	@Override
	public boolean isPosition() {
		return false;
	}

	@Override
	public String getName() {
		// Translation happens on each call, so a language change shows up without rebuilding the
		// enum.
		return I18nHandler.i18n.tr(name);
	}

	@Override
	public String getGroupName() {
		return I18nHandler.i18n.tr(groupName);
	}

	// marks names for translation; they are translated in getName/getGroupName
	private static String tr(String s) {
		return s;
	}

}
