/*
 * Models one column of a table or view in the database metadata tree, holding its default,
 * identity, nullability, distribution-key flag and the constraints it belongs to. Constraints are
 * collected through addConstraint and then drive the icon, the primary-key test, the foreign-key
 * lookup, both not-null strings and the HTML info panel. getInfo renders that panel as rows of
 * alternating shade, using the currentCellStyle field as toggle state that it resets at the start
 * of each call. The drop, rename, modify and distribute-by texts come from static helpers of
 * EXASolutionIncMetaInformationLader that receive this column.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.ConstraintType;
import com.fenrovik.meta.abst.AbstractColumn;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds the generic column base to the full set of EXASolution metadata types, so inherited
 * methods work with these concrete types.
 */
public class EXASolutionColumn
extends
AbstractColumn<EXASolutionGrantPrivilege, EXASolutionGrantRole, EXASolutionGrant, EXASolutionPrivilege, EXASolutionRole, EXASolutionUser, EXASolutionAction, EXASolutionPrivilegeOwner, EXASolutionDataUnit, EXASolutionTable, EXASolutionView, EXASolutionReference, EXASolutionHierarchyEnum, EXASolutionHierarchyNode, EXASolutionHierarchyInternalNode, EXASolutionColumn, EXASolutionColumnType, EXASolutionColumnModifier>
{

    /**
     * Passes the owning data unit and the column's position to the base class, together with the
     * hierarchy kinds for column, table, view, role, user and action.
     */
    public EXASolutionColumn(EXASolutionDataUnit table, String name, EXASolutionColumnType type, int position) {
        super(table, name, type, EXASolutionHierarchyEnum.COLUMN, EXASolutionHierarchyEnum.TABLE, EXASolutionHierarchyEnum.VIEW, EXASolutionHierarchyEnum.ROLE, EXASolutionHierarchyEnum.USER,
                EXASolutionHierarchyEnum.ACTION, position);
    }

    /**
     * Stays null until a non-null default is set; getInfo then shows an empty cell.
     */
    private String columnDefault = null;
    private boolean isDistributionKey = false;
    /**
     * Created by the first addConstraint call, so null means the column has no constraints; every
     * reader in this class checks for null before iterating.
     */
    private ArrayList<EXASolutionConstraint> constraints;
    /**
     * Defaults to true; isNullable also reports true when no NOT NULL constraint is attached,
     * whatever this flag holds.
     */
    private boolean isNullable = true;
    private long lastRefreshed;
    private String lastRefreshedBy;
    private String customInfo;

    @Override
    public EXASolutionReference getReference() {
        // The path is as long as the node depth: the parent fills the leading entries and the
        // column name goes into the last slot.
        String[] path = new String[getDepth()];
        this.getPrimaryPosition().fillReference(path);
        path[path.length - 1] = this.getName();
        return new EXASolutionReference(path);
    }

    public String getColumnDefault() {
        return columnDefault;
    }

    /**
     * Null is ignored, so once a default is stored it can be replaced but not cleared through this
     * setter.
     */
    public void setColumnDefault(String columnDefault) {
        if (columnDefault != null) {
            this.columnDefault = columnDefault;
        }
    }

    public boolean isDistributionKey() {
        return isDistributionKey;
    }

    public void setIsDistributionKey(boolean isDistributionKey) {
        this.isDistributionKey = isDistributionKey;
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
    public String getInfo() {
        // Resets the toggle so that each rendering starts on the same shade; getCurrentCellStyle
        // flips before returning, so the first row gets #C8C8C8, the second #E6E6E6, and so on.
        currentCellStyle = " style=\"background-color:#E6E6E6\" ";

        String info = "<html>" + "<head>\n" + "<style type=\"text/css\"> \n" + ".exaheader { font-weight:bold; }\n" + "</style>\n" + "</head>\n" + "<body>";
        info += "<table + border=\"0\" >\n";
        info += " <tbody>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Name") + "</td>\n";
        info += "   <td>" + this.getName() + "</td>\n";
        info += "  </tr>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Data type") + "</td>\n";
        info += "   <td>" + this.getColumnType() + "</td>\n";
        info += "  </tr>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Default") + "</td>\n";
        info += "   <td>" + (this.columnDefault == null ? "" : this.columnDefault) + "</td>\n";
        info += "  </tr>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Identity") + "</td>\n";
        info += "   <td>" + (this.identity == null ? "" : this.identity) + "</td>\n";
        info += "  </tr>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Not null") + "</td>\n";
        info += "   <td>" + this.getNotNullString() + "</td>\n";
        info += "  </tr>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
        info += "   <td>" + (this.getComment() != null ? this.getComment() : "") + "</td>\n";
        info += "  </tr>\n";
        info += "  <tr " + getCurrentCellStyle() + ">\n";
        info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of distribution key") + "</td>\n";
        // The cell lists all distribution key columns of the owning table, not just this one, read
        // from the parent cast to EXASolutionTable.
        if (this.isDistributionKey()) {
            info += "   <td>" + ((EXASolutionTable) this.getPrimaryPosition()).formatedDistributionKeyColumns()
                    + "</td>\n";
        }
        else {
            info += "   <td></td>\n";
        }
        info += "  </tr>\n";
        // Each primary-key constraint gets its own row showing the constraint's string form, and a
        // single empty row stands in when there is none; foreign keys follow the same pattern.
        if (this.constraints != null) {
            boolean hasPrimaryKey = false;
            boolean hasForeignKey = false;
            for (EXASolutionConstraint constraint : this.constraints) {
                if (constraint.getConstraintType() == ConstraintType.PRIMARY_KEY) {
                    info += "  <tr " + getCurrentCellStyle() + ">\n";
                    info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of primary key")
                            + "</td>\n";
                    info += "   <td>" + constraint + "</td>\n";
                    info += "  </tr>\n";
                    hasPrimaryKey = true;
                }
            }
            if (!hasPrimaryKey) {
                info += "  <tr " + getCurrentCellStyle() + ">\n";
                info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of primary key")
                        + "</td>\n";
                info += "   <td></td>\n";
                info += "  </tr>\n";
            }
            for (EXASolutionConstraint constraint : this.constraints) {
                if (constraint.getConstraintType() == ConstraintType.FOREIGN_KEY) {
                    hasForeignKey = true;
                    info += "  <tr " + getCurrentCellStyle() + ">\n";
                    info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of foreign key")
                            + "</td>\n";
                    info += "   <td>" + constraint + "</td>\n";
                    info += "  </tr>\n";
                }
            }
            if (!hasForeignKey) {
                info += "  <tr " + getCurrentCellStyle() + ">\n";
                info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of foreign key")
                        + "</td>\n";
                info += "   <td></td>\n";
                info += "  </tr>\n";
            }
        }
        else {
            // With no constraints both key rows are still emitted empty, so the panel shows the
            // same labels either way.
            info += "  <tr " + getCurrentCellStyle() + ">\n";
            info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of primary key")
                    + "</td>\n";
            info += "   <td></td>\n";
            info += "  </tr>\n";
            info += "  <tr " + getCurrentCellStyle() + ">\n";
            info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Part of foreign key")
                    + "</td>\n";
            info += "   <td></td>\n";
            info += "  </tr>\n";
        }
        // Adapter notes come from customInfo and appear only when the parent is a virtual table.
        if (this.getPrimaryPosition() instanceof EXASolutionVirtualTable) {
            info += "  <tr " + getCurrentCellStyle() + ">\n";
            info += "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Adapter notes")
                    + "</td>\n";
            info += "   <td>" + (this.getCustomInfo() != null ? this.getCustomInfo() : "")
                    + "</td>\n";
            info += "  </tr>\n";
        }
        info += " </tbody>\n";
        info += "</table>\n";
        info += "</body></html>";
        return info;
    }

    /**
     * Toggle state for row shading, shared by getInfo and getCurrentCellStyle; the instance
     * initializer below starts it at the light shade.
     */
    private String currentCellStyle;
    {
        currentCellStyle = " style=\"background-color:#E6E6E6\" ";
    }

    /**
     * Flips between the two shades on every call and returns the new one, so consecutive rows
     * alternate; the test compares the exact style string.
     */
    private String getCurrentCellStyle() {
        if (currentCellStyle.equals(" style=\"background-color:#E6E6E6\" ")) {
            currentCellStyle = " style=\"background-color:#C8C8C8\" ";
        }
        else {
            currentCellStyle = " style=\"background-color:#E6E6E6\" ";
        }
        return currentCellStyle;
    }


    public String getEditorText(Component parent) {
        return null;
    }

    @Override
    public IconProvider getGroupIcon() {
        return getIcon();
    }

    public String getShowText(Component parent) {
        return null;
    }

    public boolean shouldShowText() {
        return false;
    }

    public String getDropText() {
        // The drop statement text is generated from this column by a static helper.
        return EXASolutionIncMetaInformationLader.createDropColumn(this);
    }

    public boolean shouldShowDropText() {
        return true;
    }

    public String getRenameText() {
        return EXASolutionIncMetaInformationLader.createRenameColumn(this);
    }

    public String getChangeText() {
        // Uses the same helper as getRenameText, so change and rename produce identical text.
        return EXASolutionIncMetaInformationLader.createRenameColumn(this);
    }

    public boolean shouldShowRenameText() {
        return true;
    }

    public String getCreateDDLText() {
        return null;
    }

    public boolean shouldShowCreateDDLText() {
        return false;
    }

    public String getModifyText() {
        // The modify statement text is generated from this column by a static helper.
        return EXASolutionIncMetaInformationLader.createModifyColumn(this);
    }

    public String getDistributeByText() {
        // Wraps this column in a one-element list because the helper builds its statement from a
        // list of columns.
        ArrayList<EXASolutionColumn> listOfThis = new ArrayList<EXASolutionColumn>();
        listOfThis.add(this);
        return EXASolutionIncMetaInformationLader.createDistributeByColumn(listOfThis);
    }

    public void addConstraint(EXASolutionConstraint constraint) {
        // The list is created on first use; duplicates are not filtered, so adding the same
        // constraint twice stores it twice.
        if (constraints == null) {
            this.constraints = new ArrayList<EXASolutionConstraint>();
        }
        constraints.add(constraint);
    }

    public List<EXASolutionConstraint> getConstraints() {
        return constraints;
    }

    /**
     * A primary key wins whenever present, even together with a foreign key; a foreign key alone
     * gives the foreign-key icon; otherwise, including when constraints is null, the plain column
     * icon is used.
     */
    @Override
    public IconProvider getIcon() {

        // column
        if (this.constraints == null) {
            return IconProviderUtils.getIconshockIconProvider("column");
        }

        boolean hasPrimaryKey = false;
        boolean hasForeignKey = false;
        // Each flag latches once true, so a later constraint of another kind cannot reset it.
        for (EXASolutionConstraint columnConstraint : constraints) {
            if (!hasPrimaryKey) {
                hasPrimaryKey = columnConstraint.getConstraintType() == ConstraintType.PRIMARY_KEY;
            }
            if (!hasForeignKey) {
                hasForeignKey = columnConstraint.getConstraintType() == ConstraintType.FOREIGN_KEY;
            }
        }
        // primaryKey+foreignKey
        if (hasForeignKey && hasPrimaryKey) {
            return IconProviderUtils.getIconshockIconProvider("primary_key");
        }
        // primary key
        if (hasPrimaryKey && !hasForeignKey) {
            return IconProviderUtils.getIconshockIconProvider("primary_key");
        }
        // foreign key
        if (hasForeignKey && !hasPrimaryKey) {
            return IconProviderUtils.getIconshockIconProvider("foreign_key");
        }
        // fallback
        return IconProviderUtils.getIconshockIconProvider("column");
    }

    public boolean isPartOfPrimaryKey() {

        // Null or empty constraint lists give false; otherwise true as soon as any attached
        // constraint is a primary key.
        if (constraints == null) {
            return false;
        }
        for (EXASolutionConstraint columnConstraint : constraints) {
            if (columnConstraint.getConstraintType() == ConstraintType.PRIMARY_KEY) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses only the first foreign-key constraint: it finds this column's index among that
     * constraint's columns and returns the primary-key column at the same index in the referenced
     * table. For example, the second column of a two-column foreign key maps to the second
     * primary-key column. Returns null with no constraints or no foreign key.
     */
    public EXASolutionColumn getReferencingForeignKeyColumn() {

        if (constraints == null) {
            return null;
        }
        for (EXASolutionConstraint constraint : constraints) {
            if (constraint.getConstraintType() == ConstraintType.FOREIGN_KEY) {
                List<EXASolutionColumn> constraintColumns = constraint.getConstraintColumns();
                // Stays 0 if this column is not found in the list, which selects the first
                // primary-key column.
                int position = 0;
                for (int i = 0; i < constraintColumns.size(); i++) {
                    if (constraintColumns.get(i).equals(this)) {
                        position = i;
                        break;
                    }
                }
                return constraint.getReferencedTable().getPrimaryConstraint().getConstraintColumns()
                        .get(position);
            }
        }
        return null;
    }

    public boolean isNullable() {
        // True if the flag is set or no NOT NULL constraint is attached, so a column whose flag is
        // false still counts as nullable unless such a constraint exists.
        return isNullable || getNotNullString().equals("");
    }

    public void setIsNullable(boolean isNullable) {
        this.isNullable = isNullable;
    }


    /**
     * Returns "Yes" for the first NOT NULL constraint, with a bold "Disabled" suffix when that
     * constraint is not enabled, or an empty string when there is none; getInfo and isNullable
     * both depend on the empty-string case.
     */
    public String getNotNullString() {
        StringBuffer notNullString = new StringBuffer();
        List<EXASolutionConstraint> constraints = this.getConstraints();

        if (constraints == null) {
            return "";
        }

        for (EXASolutionConstraint constraint : constraints) {
            if (constraint.getConstraintType().equals(ConstraintType.NOT_NULL)) {
                notNullString.append("Yes");
                if (!constraint.isEnabled()) {
                    notNullString.append(" <b>Disabled</b>");
                }
                break;
            }
        }

        if (notNullString.length() == 0)
            return "";
        return notNullString.toString();
    }

    /**
     * Produces the DDL suffix " NOT NULL ENABLE" or " NOT NULL DISABLE" from the first NOT NULL
     * constraint, or an empty string when none is attached.
     */
    public String getNotNullDDLString() {
        StringBuffer notNullString = new StringBuffer();
        List<EXASolutionConstraint> constraints = this.getConstraints();

        if (constraints == null) {
            return "";
        }

        for (EXASolutionConstraint constraint : constraints) {
            if (constraint.getConstraintType().equals(ConstraintType.NOT_NULL)) {
                notNullString.append(" NOT NULL ");
                if (!constraint.isEnabled()) {
                    notNullString.append("DISABLE");
                }
                else {
                    notNullString.append("ENABLE");
                }
                break;
            }
        }

        if (notNullString.length() == 0)
            return "";
        return notNullString.toString();
    }

    /**
     * Null when the column has no identity value; getInfo shows an empty cell for null.
     */
    private Long identity = null;

    public Long getIdentity() {
        return identity;
    }

    public void setIdentity(Long identity) {
        this.identity = identity;
    }

}
