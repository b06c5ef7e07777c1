/*
 * Models one table, or virtual table, in the database metadata tree. It holds the table's id, its
 * timestamps, its owner and its constraints, all filled in through setters. getInfo and the
 * distribution-key helpers read the column list from getColumns and turn it, together with those
 * fields, into HTML for display. References and relative paths are worked out by walking up the
 * chain of primary positions. Statement text for drop, rename and create is produced by
 * EXASolutionIncMetaInformationLader, and a ConnectionException from a column lookup is caught so
 * the caller still gets partial output or null.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.abst.AbstractDataUnit;
import com.fenrovik.meta.abst.AbstractTable;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class EXASolutionTable
  extends AbstractTable<EXASolutionGrantPrivilege, EXASolutionGrantRole, EXASolutionGrant, EXASolutionPrivilege, EXASolutionRole, EXASolutionUser, EXASolutionAction, EXASolutionPrivilegeOwner, EXASolutionDataUnit, EXASolutionTable, EXASolutionView, EXASolutionReference, EXASolutionHierarchyEnum, EXASolutionHierarchyNode, EXASolutionHierarchyInternalNode, EXASolutionColumn>
  implements EXASolutionDataUnit
{
  /**
   * The id is fixed at construction; created and lastUpdate stay 0 until their setters run, and
   * getInfo formats whatever value they hold.
   */
  final long id;
  long created = 0L;
  long lastUpdate = 0L;
  
  private EXASolutionPrivilegeOwner owner;
  
  /**
   * A null primary constraint shows an empty primary-key cell. The two lists start empty, grow
   * only through the add methods, accept duplicates, and are returned live by their getters.
   */
  private EXASolutionConstraint primaryConstraint = null;
  private ArrayList<EXASolutionConstraint> foreignConstraints = new ArrayList();
  private ArrayList<EXASolutionConstraint> notNullConstraints = new ArrayList();
  




  /**
   * Regular-table constructor; it differs from the four-argument one only in passing TABLE instead
   * of VIRTUALTABLE in the first two hierarchy-kind slots.
   */
  public EXASolutionTable(EXASolutionHierarchyInternalNode position, String name, long id)
  {
    super(position, name, EXASolutionHierarchyEnum.TABLE, EXASolutionHierarchyEnum.TABLE, EXASolutionHierarchyEnum.VIEW, EXASolutionHierarchyEnum.ROLE, EXASolutionHierarchyEnum.USER, EXASolutionHierarchyEnum.ACTION, EXASolutionHierarchyEnum.COLUMN);
    
    this.id = id;
  }
  
  /**
   * The boolean is not stored; choosing this overload is what gives the node the VIRTUALTABLE
   * kind.
   */
  public EXASolutionTable(EXASolutionHierarchyInternalNode position, String name, long id, boolean virtual) {
    super(position, name, EXASolutionHierarchyEnum.VIRTUALTABLE, EXASolutionHierarchyEnum.VIRTUALTABLE, EXASolutionHierarchyEnum.VIEW, EXASolutionHierarchyEnum.ROLE, EXASolutionHierarchyEnum.USER, EXASolutionHierarchyEnum.ACTION, EXASolutionHierarchyEnum.COLUMN);
    
    this.id = id;
  }
  


  /**
   * If destination is the unit's own primary position, only the quoted name is returned. Any other
   * destination is used only in that comparison, and the result is the full dotted path below the
   * outermost ancestor. Example: table T under schema S under root R, destination elsewhere: the
   * stack holds S then R, R is dropped, and the result is "S.T", with parts quoted where needed.
   */
  public static String getRelativePath(AbstractDataUnit unit, HierarchyInternalNode destination)
  {
    HierarchyInternalNode primaryPosition = unit.getPrimaryPosition();
    if (destination == primaryPosition) {
      return IdentifierUtils.quoteIfNeccessary(unit.getName());
    }
    // Ancestors are pushed nearest first, so popping gives them outermost first. If the unit has
    // no primary position and destination is not null, the stack stays empty and the following pop
    // throws EmptyStackException.
    Stack<HierarchyInternalNode> path = new Stack();
    
    while (primaryPosition != null) {
      path.push(primaryPosition);
      primaryPosition = primaryPosition.getPrimaryPosition();
    }
    
    String out = "";
    
    // the outermost node is left out of the path
    path.pop();
    

    // Every remaining ancestor is appended with a trailing dot, so the unit's own name comes after
    // the last separator.
    while (!path.empty()) {
      HierarchyInternalNode ancestor = path.pop();
      out = out + IdentifierUtils.quoteIfNeccessary(ancestor.getName()) + ".";
    }
    
    return out + IdentifierUtils.quoteIfNeccessary(unit.getName());
  }
  
  public String getRelativePath(HierarchyInternalNode destination)
  {
    return getRelativePath(this, destination);
  }
  
  public long getID() {
    return this.id;
  }
  
  public long getCreated() {
    return this.created;
  }
  
  public void setCreated(long created)
  {
    this.created = created;
  }
  
  public long getLastUpdate()
  {
    return this.lastUpdate;
  }
  
  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }
  
  /**
   * Writes this table's name into the last slot, depth - 1, then hands the same array to its
   * primary position's fillReference. The array must have at least getDepth() entries.
   */
  public void fillReference(String[] refArray)
  {
    refArray[(getDepth() - 1)] = getName();
    getPrimaryPosition().fillReference(refArray);
  }
  
  public EXASolutionReference getReference()
  {
    // The array is sized to exactly the depth, so the table's name lands in its final slot.
    String[] reference = new String[getDepth()];
    fillReference(reference);
    return new EXASolutionReference(reference);
  }
  
  public EXASolutionPrivilegeOwner getOwner() {
    return this.owner;
  }
  
  public void setOwner(EXASolutionPrivilegeOwner owner) {
    this.owner = owner;
  }
  
  /**
   * The HTML has two parts: a property table whose rows alternate between two greys, then a column
   * table. Each null value becomes an empty cell.
   */
  public String getInfo()
  {
    String out = "<html><head>\n<style type=\"text/css\"> \n.exaheader { font-weight:bold; }\n</style>\n</head>\n<body>\n";
    



    out = out + "<table " + " border=\"0\" >\n";
    





    out = out + "<tbody>\n";
    











    out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Owner") + "</td>\n";
    out = out + "   <td>" + (getOwner() != null ? getOwner().getName() : "") + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n";
    out = out + "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getCreated()) + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Last update") + "</td>\n";
    out = out + "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getLastUpdate()) + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
    out = out + "   <td>" + (getComment() != null ? getComment() : "") + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
    out = out + "<td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Distribution key") + "</td>\n";
    out = out + "<td>";
    
    // formatedDistributionKeyColumns returns null, not an empty string, when no column is a
    // distribution key.
    String text = formatedDistributionKeyColumns();
    out = out + (text == null ? "" : text);
    out = out + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
    out = out + "<td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Primary key") + "</td>\n";
    out = out + "<td>";
    // The primary key is shown through the constraint's string conversion.
    if (getPrimaryConstraint() != null) {
      out = out + getPrimaryConstraint();
    } else
      out = out + "";
    out = out + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
    // The label is singular for zero or one foreign constraints and plural for two or more.
    if ((getForeignConstraints() == null) || (getForeignConstraints().size() == 0) || ((getForeignConstraints() != null) && (getForeignConstraints().size() == 1))) {
      out = out + "<td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Foreign key") + "</td>\n";
    } else {
      out = out + "<td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Foreign keys") + "</td>\n";
    }
    out = out + "<td>";
    if ((getForeignConstraints() != null) && (getForeignConstraints().size() > 0)) {
      // A line break goes before every constraint except the first, so three constraints give
      // "A<br/>B<br/>C".
      for (int i = 0; i < getForeignConstraints().size(); i++) {
        if (i > 0) {
          out = out + "<br/>\n";
        }
        out = out + getForeignConstraints().get(i);
      }
    } else
      out = out + "";
    out = out + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "</tbody>\n";
    out = out + "</table>\n";
    





    // If getColumns throws ConnectionException, the exception is dropped and the column section is
    // missing or cut short, but the closing tags are still appended.
    out = out + "<br/>\n";
    try
    {
      List<EXASolutionColumn> columns = getColumns();
      if (columns.isEmpty()) {
        out = out + "<h2>" + I18nHandler.i18n.tr("Table has no columns.") + "</h2>\n";
      } else {
        out = out + "<table " + " border=\"0\" >\n";
        out = out + " <thead>\n";
        
        out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
        out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Column name") + "</td>\n";
        
        out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Column type") + "</td>\n";
        out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Default") + "</td>\n";
        out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Not null") + "</td>\n";
        out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Identity") + "</td>\n";
        out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
        out = out + "  </tr>\n";
        out = out + " </thead>\n";
        out = out + " <tbody>\n";
        
        // The flag flips after each row, so the first row is light, the second dark, and so on.
        boolean grey = false;
        
        for (EXASolutionColumn c : columns) {
          if (grey) {
            out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
          } else {
            out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
          }
          grey = !grey;
          
          out = out + "   <td>" + c.getName() + "</td>\n";
          out = out + "   <td>" + c.getColumnType().toString() + "</td>\n";
          out = out + "   <td>" + (c.getColumnDefault() == null ? "" : c.getColumnDefault()) + "</td>\n";
          out = out + "   <td>" + c.getNotNullString() + "</td>\n";
          out = out + "   <td>" + (c.getIdentity() == null ? "" : c.getIdentity()) + "</td>\n";
          out = out + "   <td>" + (c.getComment() != null ? c.getComment() : "") + "</td>\n";
          out = out + "  </tr>\n";
        }
        out = out + " </tbody>\n";
        out = out + "</table>\n";
      }
    } catch (ConnectionException e) {
      e.getMessage();
    }
    



    out = out + "</html></body>\n";
    
    return out;
  }
  
  /**
   * Joins the quoted names of the distribution-key columns in column order. If columns A, B and C
   * exist and only A and C are keys, the result is "A, C". It returns null when nothing matched,
   * including when getColumns fails before any key column is reached.
   */
  public String formatedDistributionKeyColumns() {
    String out = "";
    try {
      boolean first = true;
      for (EXASolutionColumn column : getColumns()) {
        if (column.isDistributionKey()) {
          if (first) {
            first = false;
          } else {
            out = out + ", ";
          }
          out = out + IdentifierUtils.quoteIfNeccessary(column.getName());
        }
      }
    } catch (ConnectionException e) {
      e.getMessage();
    }
    if (out.length() == 0) {
      return null;
    }
    return out;
  }
  
  /**
   * Stops at the first key column. It returns false when there is none, or when getColumns throws
   * before one is found.
   */
  public boolean hasDistributionKeys() {
    try {
      for (EXASolutionColumn column : getColumns()) {
        if (column.isDistributionKey())
          return true;
      }
    } catch (ConnectionException e) {}
    return false;
  }
  
  /**
   * Replaces any earlier primary constraint; passing null clears it.
   */
  public void setPrimaryConstraint(EXASolutionConstraint constraint)
  {
    this.primaryConstraint = constraint;
  }
  
  public void addForeignConstraint(EXASolutionConstraint constraint) {
    this.foreignConstraints.add(constraint);
  }
  
  public void addNotNullConstraint(EXASolutionConstraint constraint)
  {
    this.notNullConstraints.add(constraint);
  }
  
  public EXASolutionConstraint getPrimaryConstraint() {
    return this.primaryConstraint;
  }
  
  public List<EXASolutionConstraint> getForeignConstraints()
  {
    return this.foreignConstraints;
  }
  
  public List<EXASolutionConstraint> getNotNullConstraints()
  {
    return this.notNullConstraints;
  }
  
  /**
   * Tables offer no editor or show text: both methods return null, and shouldShowText is false.
   */
  public String getEditorText(Component parent)
  {
    return null;
  }
  
  public String getShowText(Component parent)
  {
    return null;
  }
  
  public boolean shouldShowText()
  {
    return false;
  }
  
  public String getDropText()
  {
    return EXASolutionIncMetaInformationLader.createDropTable(this);
  }
  
  public boolean shouldShowDropText()
  {
    return true;
  }
  
  public String getRenameText()
  {
    return EXASolutionIncMetaInformationLader.createRenameTable(this);
  }
  
  /**
   * Produces the same statement as getRenameText.
   */
  public String getChangeText() {
    return EXASolutionIncMetaInformationLader.createRenameTable(this);
  }
  
  public boolean shouldShowRenameText()
  {
    return true;
  }
  
  /**
   * Passes true as the second argument to createDDLTable. A ConnectionException gives null, so
   * callers must handle a null result.
   */
  public String getCreateDDLText()
  {
    try
    {
      return EXASolutionIncMetaInformationLader.createDDLTable(this, true);
    } catch (ConnectionException e) {}
    return null;
  }
  
  public boolean shouldShowCreateDDLText()
  {
    return true;
  }
}
