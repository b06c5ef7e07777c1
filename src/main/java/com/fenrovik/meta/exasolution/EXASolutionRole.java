/*
 * Represents a database role both as a node in the EXASolution tree and as a privilege owner,
 * keeping the connections granted straight to it and a creation date. getInfo assembles an HTML
 * page of comment, creation date, grantees, granted roles, connections and system privileges. It
 * draws on inherited lookups such as getOwners, getGrantedRoles and getAllPrivs. Connection grants
 * are added and removed through the owner interface, and getAllGrantedConnections resolves them
 * recursively across granted roles. Drop, rename and create-role texts come from the
 * meta-information loader, and the DBA and PUBLIC roles get a distinct icon.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.meta.abst.AbstractRole;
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

/**
 * Metadata representation of an ExaSolution role
 * 
 */
public class EXASolutionRole extends AbstractRole<EXASolutionHierarchyInternalNode, EXASolutionHierarchyEnum,
    EXASolutionReference, EXASolutionRole, EXASolutionPrivilegeOwner, EXASolutionGrant, EXASolutionGrantRole,
    EXASolutionGrantPrivilege, EXASolutionPrivilege>
    implements EXASolutionHierarchyNode, EXASolutionPrivilegeOwner {

    /**
     * Connection grants made directly to this role, kept in insertion order; getGrantedConnections
     * maps them to their connections.
     */
    List<EXASolutionGrantConnection> connections = new ArrayList<EXASolutionGrantConnection>();

    /**
     * Starts at zero. getInfo unboxes this value, so setting it to null makes getInfo throw.
     */
    private Long creationDate = new Long(0);

    public EXASolutionRole(int id, String name, EXASolutionHierarchyInternalNode parent) {
        super(id, name, EXASolutionHierarchyEnum.ROLE, parent);
    }

    @Override
    public EXASolutionReference getReference() {
        // Unlike a package, the parent fills the array first and the role's name goes into the
        // last slot afterwards. The name therefore replaces anything the parent put there.
        String[] reference = new String[getDepth()];
        getPrimaryPosition().fillReference(reference);
        reference[reference.length - 1] = getName();
        return new EXASolutionReference(reference);
    }

    public String getInfo() {
        try {
            getGrantedRoles();
        } catch (SQLException e1) {
        }
        String info = "";
        info += "<html><head>\n";
        info += "<style type=\"text/css\"> \n";
        info += ".exaheader { font-weight:bold; }\n";
        info += "</style>\n";
        info += "</head>\n";
        info += "<body>";

        info += "<table + border=\"0\" >\n";

        info += " <tbody>\n";

        info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
        info += "   <td class=\"exaheader\" valign=\"top\">"
                + I18nHandler.i18n.tr("Comment") + "</td>\n";
        info += "   <td>"
                + (getComment() != null ? getComment() : "") + "</td>\n";
        info += "  </tr>\n";

        info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
        info += "   <td class=\"exaheader\" valign=\"top\">"
                + I18nHandler.i18n.tr("Creation date") + "</td>\n";
        info += "   <td>"
                + I18nHandler.i18n.getLocalizedDateTimeFormat(DateFormat.MEDIUM,
                        DateFormat.MEDIUM, getCreationDate().longValue()) + "</td>\n";
        info += "  </tr>\n";


        info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
        info += "   <td class=\"exaheader\" valign=\"top\">"
                + I18nHandler.i18n.tr("Grantees") + "</td>\n";
        info += "<td>";
        // When there are no grantees, only a role named exactly PUBLIC (compared case-sensitively)
        // is reported as held by every user. Any other role shows that no user has it.
        if (getOwners().size() > 0) {
            for (EXASolutionPrivilegeOwner owner : getOwners()) {
                info += owner.getName() + "<br/>";
            }
        } else {
            if(getName().equals("PUBLIC")){
                info += I18nHandler.i18n.tr("Every user has this role");
            }
            else{
                info += I18nHandler.i18n.tr("No user has this role");
            }
        }
        info += "</td>\n";
        info += "  </tr>\n";


        info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
        info += "   <td class=\"exaheader\" valign=\"top\">"
                + I18nHandler.i18n.tr("Granted roles") + "</td>\n";
        info += "<td>";
        // If a lookup in this or a later section throws SQLException, that cell keeps whatever
        // text was added before the throw and the page is still built.
        try {
            List<EXASolutionRole> roles = getGrantedRoles();
            if (roles.size() > 0) {
                for (EXASolutionRole role : roles) {
                    info += role.getName() + "<br/>";
                }
            } else {
                info += I18nHandler.i18n.tr("No role has this role");
            }
        } catch (SQLException e) {
        }

        info += "</td>\n";
        info += "  </tr>\n";


        info += "  <tr  style=\"background-color:#C8C8C8\" >\n";
        info += "   <td class=\"exaheader\" valign=\"top\">"
                + I18nHandler.i18n.tr("Connections") + "</td>\n";
        info += "<td>";
        try {
            // A fresh empty list is passed so the walk over granted roles starts with no role
            // marked as visited.
            Map<EXASolutionConnection, EXASolutionRole> connectionMap = getAllGrantedConnections(new ArrayList<EXASolutionRole>());
            // Within this block, the name connections refers to this sorted key list, not to the
            // field of direct grants.
            List<EXASolutionConnection> connections = new ArrayList<EXASolutionConnection>(
                    connectionMap.keySet());
            if (connections.size() > 0) {
                // Sorting by name makes the order independent of HashMap iteration. Names compare
                // case-sensitively, so uppercase names sort before lowercase ones.
                Collections.sort(connections, new Comparator<EXASolutionConnection>() {
                    @Override
                    public int compare(EXASolutionConnection o1,
                            EXASolutionConnection o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                for (EXASolutionConnection connection : connections) {
                    info += connection.getName();
                    // A null value means the connection was granted directly to this role.
                    // Otherwise the role shown in parentheses is the granted role through which it
                    // was reached.
                    EXASolutionRole role = connectionMap.get(connection);
                    if (role != null) {
                        info += " (" + role.getName() + ")";
                    }
                    info += "<br/>";
                }
            } else {
                info += I18nHandler.i18n.tr("No connections");
            }
        } catch (SQLException e) {
        }

        info += "</td>\n";
        info += "  </tr>\n";

        info += "  <tr  style=\"background-color:#E6E6E6\" >\n";
        info += "   <td class=\"exaheader\" valign=\"top\">"
                + I18nHandler.i18n.tr("System privileges") + "</td>\n";
        info += "<td>";
        try {
            // The result of getAllPrivs is copied into a list so it can be sorted by name without
            // touching the source collection.
            List<EXASolutionPrivilege> privileges = new ArrayList<EXASolutionPrivilege>(
                    getAllPrivs());
            if (privileges.size() > 0) {
                Collections.sort(privileges, new Comparator<EXASolutionPrivilege>() {
                    @Override
                    public int compare(EXASolutionPrivilege o1, EXASolutionPrivilege o2) {
                        return o1.getName().compareTo(o2.getName());
                    }
                });
                for (EXASolutionPrivilege privilege : privileges) {
                    info += privilege.getName() + "<br/>";
                }
            } else {
                info += I18nHandler.i18n.tr("No system privileges");
            }
        } catch (SQLException e) {
        }

        
        info += "</td>\n";
        info += "  </tr>\n";
        
        info += " </tbody>\n";
        info += "</table>\n";
        info += "<br/>\n";
        info += "</body></html>";
        return info;
    }

    @Override
    public IconProvider getIcon() {
        // The DBA and PUBLIC names match regardless of case here, unlike the exact PUBLIC check in
        // getInfo.
        if (getName().equalsIgnoreCase("DBA") || getName().equalsIgnoreCase("PUBLIC")) {
            return IconProviderUtils.getIconshockIconProvider("group_lock");
        } else {
            return super.getIcon();
        }
    }

    /**
     * Returns the base role icon even for DBA and PUBLIC, skipping the special case in getIcon.
     */
    public IconProvider getGroupIcon() {
        return super.getIcon();
    }

    @Override
    public void addGrantedConnection(EXASolutionGrantConnection grantConnection) {
        connections.add(grantConnection);
    }

    @Override
    public void removeGrantedConnection(EXASolutionGrantConnection grantConnection) {
        connections.remove(grantConnection);
    }

    /**
     * Returns one entry per direct grant in grant order, so two grants of the same connection give
     * two entries.
     */
    public List<EXASolutionConnection> getGrantedConnections() throws SQLException {
        List<EXASolutionConnection> result = new ArrayList<EXASolutionConnection>();
        for (EXASolutionGrantConnection grantConnection : connections) {
            result.add(grantConnection.getConnection());
        }
        return result;
    }

    /**
     * Collects every connection reachable from this role. Each maps to the directly granted role
     * it came through, or to null when it was granted to this role itself. rolesProcessed is
     * shared across the whole recursion, so a role reached twice or through a cycle is walked only
     * once. Example: role A is granted B, B holds C1 directly and A holds C2 directly; the result
     * maps C1 to B and C2 to null.
     */
    public Map<EXASolutionConnection, EXASolutionRole> getAllGrantedConnections(
            List<EXASolutionRole> rolesProcessed) throws SQLException {
        Map<EXASolutionConnection, EXASolutionRole> result = new HashMap<EXASolutionConnection, EXASolutionRole>();
        for (EXASolutionRole role : getGrantedRoles()) {
            // Marking the role before recursing stops a cycle of role grants from recursing
            // forever.
            if (!rolesProcessed.contains(role)) {
                rolesProcessed.add(role);
                for (EXASolutionConnection connection : role
                        .getAllGrantedConnections(rolesProcessed).keySet()) {
                    // Connections found below a granted role are credited to that role, the one
                    // granted at this level, not to the deeper role that holds them.
                    result.put(connection, role);
                }
            }
        }
        // Direct grants are put last, so they overwrite any entry reached through a role and leave
        // null for those connections.
        for (EXASolutionConnection connection : getGrantedConnections()) {
            result.put(connection, null);
        }
        return result;
    }

    public void setCreationDate(Long creationDate) {
        this.creationDate = creationDate;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public String getEditorText(Component parentComponent) {
        return null;
    }

    public String getShowText(Component parentComponent) {
        return null;
    }

    public boolean shouldShowText() {
        return false;
    }

    /**
     * The loader builds the drop and rename texts for this role. The create text is a role
     * template built without any reference to this role.
     */
    public String getDropText() {
        return EXASolutionIncMetaInformationLader.createDropRole(this);
    }

    public boolean shouldShowDropText() {
        return true;
    }

    public String getRenameText() {
        return EXASolutionIncMetaInformationLader.createRenameRole(this);
    }

    public String getChangeText() {
        return null;
    }

    public boolean shouldShowRenameText() {
        return true;
    }

    public String getCreateDDLText() {
        return EXASolutionIncMetaInformationLader.createRoleTemplate();
    }

    public boolean shouldShowCreateDDLText() {
        return true;
    }

}
