/*
 * Models one database user in the metadata tree, on top of the role and privilege handling in
 * AbstractUser. It keeps a creation date, a flag marking the session's current user, and the
 * connection grants given to the user directly. getInfo merges these with the roles, role-granted
 * connections and system privileges from the superclass into an HTML panel. Each section catches
 * its own SQLException, so one failed lookup leaves only that cell empty. Statement text for drop,
 * rename, alter and create comes from EXASolutionIncMetaInformationLader.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.abst.AbstractUser;
import com.fenrovik.meta.exasolutionInc.EXASolutionIncMetaInformationLader;

import java.awt.Component;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EXASolutionUser
  extends AbstractUser<EXASolutionHierarchyInternalNode, EXASolutionHierarchyEnum, EXASolutionReference, EXASolutionRole, EXASolutionPrivilegeOwner, EXASolutionGrant, EXASolutionGrantRole, EXASolutionGrantPrivilege, EXASolutionPrivilege>
  implements EXASolutionHierarchyNode, EXASolutionPrivilegeOwner
{
  /**
   * Holds grant objects, not connections; getGrantedConnections unwraps them. Duplicates are
   * allowed, and remove drops only the first equal entry.
   */
  List<EXASolutionGrantConnection> connections = new ArrayList();
  /**
   * Stored boxed; getInfo unboxes it, so it must be set before getInfo runs or a
   * NullPointerException follows.
   */
  private Long creationDate;
  private boolean currentUser;
  
  public EXASolutionUser(int id, String name, EXASolutionHierarchyInternalNode position)
  {
    super(id, name, EXASolutionHierarchyEnum.USER, position);
  }
  
  /**
   * The parent fills the array first, then the user's name is written into the last slot, so that
   * slot always holds the user's name whatever the parent wrote there.
   */
  public EXASolutionReference getReference()
  {
    String[] reference = new String[getDepth()];
    getPrimaryPosition().fillReference(reference);
    reference[(reference.length - 1)] = getName();
    return new EXASolutionReference(reference);
  }
  
  public String getInfo()
  {
    String out = "<html><head>\n<style type=\"text/css\"> \n.exaheader { font-weight:bold; }\n</style>\n</head>\n<body>";
    out = out + "<table + border=\"0\" >\n";
    






    out = out + " <tbody>\n";
    out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Creation date") + "</td>\n";
    
    out = out + "   <td>" + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM, DateFormat.MEDIUM, getCreationDate().longValue()) + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Comment") + "</td>\n";
    out = out + "   <td>" + (getComment() != null ? getComment() : "") + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#E6E6E6\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Roles") + "</td>\n";
    
    out = out + "<td>";
    try {
      // Each role name is followed by a line break; an empty list shows "No roles", and an
      // SQLException leaves the cell empty.
      List<EXASolutionRole> roles = getGrantedRoles();
      
      if (roles.size() > 0) {
        for (EXASolutionRole gr : roles) {
          out = out + gr.getName() + "<br/>";
        }
      } else
        out = out + I18nHandler.i18n.tr("No roles");
    } catch (SQLException e) {}
    out = out + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("Connections") + "</td>\n";
    
    out = out + "<td>";
    try {
      Map<EXASolutionConnection, EXASolutionRole> connections = getAllGrantedConnections();
      // The keys come from a HashMap with no set order, so they are sorted by name to make the
      // list stable.
      List<EXASolutionConnection> conList = new ArrayList(connections.keySet());
      
      if (conList.size() > 0) {
        Collections.sort(conList, new Comparator<EXASolutionConnection>() {
          public int compare(EXASolutionConnection o1, EXASolutionConnection o2) {
            return o1.getName().compareTo(o2.getName());
          }
        });
        for (EXASolutionConnection connection : conList) {
          out = out + connection.getName();
          out = out + "<br/>";
        }
      } else
        out = out + I18nHandler.i18n.tr("No connections");
    } catch (SQLException e) {}
    out = out + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + "  <tr " + " style=\"background-color:#C8C8C8\" >\n";
    out = out + "   <td class=\"exaheader\" valign=\"top\">" + I18nHandler.i18n.tr("System privileges") + "</td>\n";
    
    out = out + "<td>";
    try {
      // Sorting a copy leaves the collection returned by getAllPrivs in its original order.
      List<EXASolutionPrivilege> privList = new ArrayList(getAllPrivs());
      
      if (privList.size() > 0) {
        Collections.sort(privList, new Comparator<EXASolutionPrivilege>() {
          public int compare(EXASolutionPrivilege o1, EXASolutionPrivilege o2) {
            return o1.getName().compareTo(o2.getName());
          }
        });
        for (EXASolutionPrivilege priv : privList) {
          out = out + priv.getName() + "<br/>";
        }
      } else
        out = out + I18nHandler.i18n.tr("No system privileges");
    } catch (SQLException e) {}
    out = out + "</td>\n";
    out = out + "  </tr>\n";
    
    out = out + " </tbody>\n";
    out = out + "</table>\n";
    
    out = out + "<br/>\n";
    return out + "</body></html>";
  }
  
  /**
   * A user named SYS in any letter case gets a lock icon; all other users get the superclass icon.
   */
  public IconProvider getIcon() {
    if (getName().equalsIgnoreCase("SYS")) {
      return IconProviderUtils.getIconshockIconProvider("user_lock");
    }
    return super.getIcon();
  }
  
  /**
   * Always the superclass icon, even for SYS.
   */
  public IconProvider getGroupIcon()
  {
    return super.getIcon();
  }
  
  public void setCreationDate(Long creationDate) {
    this.creationDate = creationDate;
  }
  
  public Long getCreationDate() {
    return this.creationDate;
  }
  
  public void setCurrentUser(boolean currentUser) {
    this.currentUser = currentUser;
  }
  
  public boolean isCurrentUser()
  {
    return this.currentUser;
  }
  
  public void addGrantedConnection(EXASolutionGrantConnection grant) {
    this.connections.add(grant);
  }
  
  public void removeGrantedConnection(EXASolutionGrantConnection grant)
  {
    this.connections.remove(grant);
  }
  
  public List<EXASolutionConnection> getGrantedConnections() throws SQLException
  {
    List<EXASolutionConnection> out = new ArrayList();
    for (EXASolutionGrantConnection grant : this.connections) {
      out.add(grant.getConnection());
    }
    return out;
  }
  
  /**
   * Maps each reachable connection to the role that grants it, or to null for a direct grant. A
   * connection reachable through several roles keeps the last role iterated. Example: if C is
   * granted through role R and also directly, the result maps C to null.
   */
  public Map<EXASolutionConnection, EXASolutionRole> getAllGrantedConnections() throws SQLException {
    Map<EXASolutionConnection, EXASolutionRole> out = new HashMap();
    for (EXASolutionRole role : getGrantedRoles()) {
      for (EXASolutionConnection connection : role.getAllGrantedConnections(new ArrayList<>()).keySet()) {
        out.put(connection, role);
      }
    }
    // directly granted connections override those granted through roles
    for (EXASolutionConnection connection : getGrantedConnections()) {
      out.put(connection, null);
    }
    return out;
  }
  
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
    return EXASolutionIncMetaInformationLader.createDropUser(this);
  }
  
  public boolean shouldShowDropText()
  {
    return true;
  }
  
  /**
   * Returns null when the sibling users cannot be loaded or when createRenameUser throws
   * SQLException.
   */
  public String getRenameText()
  {
    List<EXASolutionUser> users = null;
    try {
      // An unchecked cast: the sub-elements of kind USER are treated as EXASolutionUser instances.
      users = (List)getPrimaryPosition().getSubElements(EXASolutionHierarchyEnum.USER);
    }
    catch (ConnectionException e) {}
    
    if (users == null) {
      return null;
    }
    
    EXASolutionUser userAdmin = null;
    for (EXASolutionUser us : users) {
      if (us.isCurrentUser()) {
        userAdmin = us;
        break;
      }
    }
    try
    {
      return EXASolutionIncMetaInformationLader.createRenameUser(this);
    } catch (SQLException e) {}
    return null;
  }
  
  public boolean shouldShowRenameText()
  {
    return true;
  }
  

  /**
   * Finds the first sibling flagged as current user and passes it, together with this user, to
   * createAlterUser. If no sibling is flagged, the first argument is null.
   */
  public String getChangeText()
  {
    List<EXASolutionUser> users = null;
    try {
      users = (List)getPrimaryPosition().getSubElements(EXASolutionHierarchyEnum.USER);
    }
    catch (ConnectionException e) {}
    
    if (users == null) {
      return null;
    }
    
    EXASolutionUser userAdmin = null;
    for (EXASolutionUser us : users) {
      if (us.isCurrentUser()) {
        userAdmin = us;
        break;
      }
    }
    try
    {
      return EXASolutionIncMetaInformationLader.createAlterUser(userAdmin, this);
    } catch (SQLException e) {}
    return null;
  }
  
  /**
   * The create text is a general user template and does not depend on this user.
   */
  public String getCreateDDLText()
  {
    return EXASolutionIncMetaInformationLader.createUserTemplate();
  }
  
  public boolean shouldShowCreateDDLText()
  {
    return true;
  }
  
  /**
   * True for SYS in any letter case, or when getGrantedRoles contains a role named exactly "DBA",
   * compared case-sensitively. An SQLException from the role lookup reaches the caller.
   */
  public boolean hasDBAPrivileges() throws SQLException
  {
    if (getName().equalsIgnoreCase("SYS")) {
      return true;
    }
    for (EXASolutionRole role : getGrantedRoles()) {
      if (role.getName().equals("DBA")) {
        return true;
      }
    }
    return false;
  }
}
