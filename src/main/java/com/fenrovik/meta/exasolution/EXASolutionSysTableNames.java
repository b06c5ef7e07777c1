/*
 * Picks, once per connection, the names of the SYS catalog views and one column-listing query that
 * metadata code reads from, based on the server's integer product version. The constructor reads
 * that version from the connection's EXADatabaseMetaData and copies the matching public static
 * strings into instance fields, and the getters hand those strings out unchanged. Some fields stay
 * null on older servers (roles and connections below 40000, virtual schema views below 50100), and
 * allPackages is null on every version, so callers must check for null before building SQL from a
 * getter.
 */
package com.fenrovik.meta.exasolution;

import com.fenrovik.jdbc.EXAConnection;
import com.fenrovik.jdbc.EXADatabaseMetaData;

import java.sql.SQLException;

/**
 * Each instance is bound to one connection, and every table-name field except sysColumns is final,
 * so the version choice made in the constructor holds for the object's whole life.
 */
public class EXASolutionSysTableNames {
    // get script parameters
    private static String ALL_SCRIPT_PARAMETERS = "SYS.EXA_ALL_SCRIPT_PARAMETERS";
    private static String DBA_SCRIPT_PARAMETERS = "SYS.EXA_DBA_SCRIPT_PARAMETERS";

    /**
     * These public static names are not final; the constructor copies their current values, so
     * changing one later affects only instances built afterwards.
     */
    public static String ALL_OBJECTS_V5 = "SYS.EXA_ALL_OBJECTS";
    public static String DBA_OBJECTS_V5 = "SYS.EXA_DBA_OBJECTS";
    public static String ALL_COLUMNS_V5 = "SYS.EXA_ALL_COLUMNS";
    public static String ALL_PACKAGES_V5 = "SYS.EXA_ALL_PACKAGES";
    public static String ALL_ROUTINES_V5 = "SYS.EXA_ALL_ROUTINES";
    public static String ALL_SCRIPTS_V5 = "SYS.EXA_ALL_SCRIPTS";
    public static String DBA_SCRIPTS_V5 = "SYS.EXA_DBA_SCRIPTS";
    /**
     * Despite the V8 suffix, these function names are assigned in both constructor branches, even
     * when the version is below 40000.
     */
    public static String ALL_FUNCTIONS_V8 = "SYS.EXA_ALL_FUNCTIONS";
    public static String DBA_FUNCTIONS_V8 = "SYS.EXA_DBA_FUNCTIONS";
    public static String ALL_VIEWS_V5 = "SYS.EXA_ALL_VIEWS";
    public static String ALL_USERS_V5 = "SYS.EXA_ALL_USERS";
    public static String SYSCAT_V5 = "SYS.EXA_SYSCAT";
    public static String DBA_ROLES_V5 = "SYS.EXA_DBA_ROLES";
    public static String SESSION_ROLES_V5 = "SYS.EXA_SESSION_ROLES";
    public static String SCHEMAS_V5 = "SYS.EXA_SCHEMAS";
    public static String SQL_KEYWORDS_V5 = "SYS.EXA_SQL_KEYWORDS";
    public static String DBA_ROLE_PRIVS_V5 = "SYS.EXA_DBA_ROLE_PRIVS";
    public static String USER_ROLE_PRIVS_V5 = "SYS.EXA_USER_ROLE_PRIVS";
    public static String ROLE_ROLE_PRIVS_V5 = "SYS.EXA_ROLE_ROLE_PRIVS";
    public static String DBA_SYS_PRIVS_V5 = "SYS.EXA_DBA_SYS_PRIVS";
    public static String USER_SYS_PRIVS_V5 = "SYS.EXA_USER_SYS_PRIVS";
    public static String ROLE_SYS_PRIVS_V5 = "SYS.EXA_ROLE_SYS_PRIVS";
    public static String DBA_CONNECTIONS_V8 = "SYS.EXA_DBA_CONNECTIONS";
    public static String SESSION_CONNECTIONS_V8 = "SYS.EXA_SESSION_CONNECTIONS";
    public static String DBA_CONNECTION_PRIVS_V8 = "SYS.EXA_DBA_CONNECTION_PRIVS";
    public static String ROLE_CONNECTION_PRIVS_V8 = "SYS.EXA_ROLE_CONNECTION_PRIVS";
    public static String USER_CONNECTION_PRIVS_V8 = "SYS.EXA_USER_CONNECTION_PRIVS";
    /**
     * The V9 names are the only statics the constructor uses for ver >= 40000 alone; below that,
     * allRoles and allConnections stay null.
     */
    public static String ALL_ROLES_V9 = "SYS.EXA_ALL_ROLES";
    public static String ALL_CONNECTIONS_V9 = "SYS.EXA_ALL_CONNECTIONS";
    /**
     * The double quotes keep the identifier's exact case and let it contain the dollar sign; this
     * form is used when the version is below 40105.
     */
    public static String SYS_COLUMNS = "\"$EXA_SYS_COLUMNS\"";
    /**
     * Parenthesised subquery, not a plain table name, so callers can drop it wherever a table name
     * goes; it renames columns such as COLUMN_DEF to COLUMN_DEFAULT and TABLE_SCHEM to
     * COLUMN_SCHEMA so every column is read under a COLUMN_ prefix.
     */
    public static String ODBC_ALL_COLUMNS = "(select COLUMN_NAME, COLUMN_TYPE, COLUMN_IS_DISTRIBUTION_KEY," +
        "COLUMN_DEF AS COLUMN_DEFAULT, COLUMN_IS_NULLABLE, COLUMN_IDENTITY, COLUMN_COMMENT," +
        "TABLE_SCHEM AS COLUMN_SCHEMA,TABLE_NAME AS COLUMN_TABLE, ORDINAL_POSITION AS COLUMN_ORDINAL_POSITION " +
        "from \"$ODBCJDBC\".\"ALL_COLUMNS\")";

    // virtual schema information tables
    public static String EXA_VIRTUAL_SCHEMAS = "SYS.EXA_VIRTUAL_SCHEMAS";
    /**
     * These virtual schema names are copied into fields only when the version is at least 50100.
     */
    public static String EXA_ALL_VIRTUAL_SCHEMA_PROPERTIES = "SYS.EXA_ALL_VIRTUAL_SCHEMA_PROPERTIES";
    public static String EXA_ALL_VIRTUAL_TABLES = "SYS.EXA_ALL_VIRTUAL_TABLES";
    public static String EXA_ALL_VIRTUAL_COLUMNS = "SYS.EXA_ALL_VIRTUAL_COLUMNS";
    public static String EXA_DBA_VIRTUAL_TABLES = "SYS.EXA_DBA_VIRTUAL_TABLES";
    public static String EXA_DBA_VIRTUAL_COLUMNS = "SYS.EXA_DBA_VIRTUAL_COLUMNS";
    public static String EXA_USER_VIRTUAL_TABLES = "SYS.EXA_USER_VIRTUAL_TABLES";
    public static String EXA_USER_VIRTUAL_COLUMNS = "SYS.EXA_USER_VIRTUAL_COLUMNS";

    /**
     * Returns true on every version; unlike the table names, it does not depend on the version
     * read in the constructor.
     */
    public boolean hasEXASyscatSchemaColumn() {
        return true;
    }

    /**
     * Kept for getConnection; the constructor uses it only to read the product version.
     */
    final EXAConnection connection;
    final String allObjects;
    final String dbaObjects;
    final String allColumns;
    final String allPackages;
    final String allRoutines;
    final String allFunctions;
    final String dbaFunctions;
    final String allScripts;
    final String dbaScripts;
    final String allViews;
    final String allUsers;
    final String syscat;
    final String dbaRoles;
    final String sessionRoles;
    final String schemas;
    final String sqlKeywords;
    final String dbaRolePrivs;
    final String userRolePrivs;
    final String roleRolePrivs;
    final String dbaSysPrivs;
    final String userSysPrivs;
    final String roleSysPrivs;
    final String dbaConnections;
    final String dbaConnectionPrivs;
    final String roleConnectionPrivs;
    final String userConnectionPrivs;
    final String sessionConnections;
    final String allRoles;
    final String allConnections;
    final String virtualSchemas;
    final String virtualSchemaProperties;
    final String allVirtualTables;
    final String allVirtualColumns;
    final String dbaVirtualTables;
    final String dbaVirtualColumns;
    final String userVirtualTables;
    final String userVirtualColumns;
    /**
     * Left non-final because the constructor may assign it twice on one path (in the first version
     * branch, then again by the 40105 check), which Java rejects for a final field.
     */
    private String sysColumns;

    public EXASolutionSysTableNames(EXAConnection connection) throws SQLException {
        super();
        this.connection = connection;
        // Assumes the connection's metadata object is an EXADatabaseMetaData; a different type
        // throws ClassCastException, and an SQLException from getMetaData propagates, so no
        // instance is built.
        final int ver = ((EXADatabaseMetaData) connection.getMetaData()).getDatabaseProductVersionInt();
        // Example: ver 39999 takes this branch and ver 40000 the else branch; the only fields that
        // end up differing are allRoles and allConnections.
        if (ver < 40000) {
            allObjects = ALL_OBJECTS_V5;
            dbaObjects = DBA_OBJECTS_V5;
            allColumns = ALL_COLUMNS_V5;
            allRoutines = ALL_ROUTINES_V5;
            allScripts = ALL_SCRIPTS_V5;
            dbaScripts = DBA_SCRIPTS_V5;
            allViews = ALL_VIEWS_V5;
            allUsers = ALL_USERS_V5;
            syscat = SYSCAT_V5;
            dbaRoles = DBA_ROLES_V5;
            sessionRoles = SESSION_ROLES_V5;
            schemas = SCHEMAS_V5;
            sqlKeywords = SQL_KEYWORDS_V5;
            // Null in both branches, so getAllPackages never returns a name.
            allPackages = null;
            allFunctions = ALL_FUNCTIONS_V8;
            dbaFunctions = DBA_FUNCTIONS_V8;
            dbaRolePrivs = DBA_ROLE_PRIVS_V5;
            userRolePrivs = USER_ROLE_PRIVS_V5;
            roleRolePrivs = ROLE_ROLE_PRIVS_V5;
            dbaSysPrivs = DBA_SYS_PRIVS_V5;
            userSysPrivs = USER_SYS_PRIVS_V5;
            roleSysPrivs = ROLE_SYS_PRIVS_V5;
            dbaConnections = DBA_CONNECTIONS_V8;
            dbaConnectionPrivs = DBA_CONNECTION_PRIVS_V8;
            roleConnectionPrivs = ROLE_CONNECTION_PRIVS_V8;
            userConnectionPrivs = USER_CONNECTION_PRIVS_V8;
            sessionConnections = SESSION_CONNECTIONS_V8;
            allRoles = null;
            allConnections = null;
            // Overwritten by the 40105 check below, which runs for every version.
            sysColumns = null;
        } else {
            allObjects = ALL_OBJECTS_V5;
            dbaObjects = DBA_OBJECTS_V5;
            allColumns = ALL_COLUMNS_V5;
            allRoutines = ALL_ROUTINES_V5;
            allScripts = ALL_SCRIPTS_V5;
            dbaScripts = DBA_SCRIPTS_V5;
            allViews = ALL_VIEWS_V5;
            allUsers = ALL_USERS_V5;
            syscat = SYSCAT_V5;
            dbaRoles = DBA_ROLES_V5;
            sessionRoles = SESSION_ROLES_V5;
            schemas = SCHEMAS_V5;
            sqlKeywords = SQL_KEYWORDS_V5;
            allPackages = null;
            allFunctions = ALL_FUNCTIONS_V8;
            dbaFunctions = DBA_FUNCTIONS_V8;
            dbaRolePrivs = DBA_ROLE_PRIVS_V5;
            userRolePrivs = USER_ROLE_PRIVS_V5;
            roleRolePrivs = ROLE_ROLE_PRIVS_V5;
            dbaSysPrivs = DBA_SYS_PRIVS_V5;
            userSysPrivs = USER_SYS_PRIVS_V5;
            roleSysPrivs = ROLE_SYS_PRIVS_V5;
            dbaConnections = DBA_CONNECTIONS_V8;
            dbaConnectionPrivs = DBA_CONNECTION_PRIVS_V8;
            roleConnectionPrivs = ROLE_CONNECTION_PRIVS_V8;
            userConnectionPrivs = USER_CONNECTION_PRIVS_V8;
            sessionConnections = SESSION_CONNECTIONS_V8;
            allRoles = ALL_ROLES_V9;
            allConnections = ALL_CONNECTIONS_V9;
        }
        // Decides the final sysColumns value for all versions: ver 40104 gets the quoted
        // SYS_COLUMNS name, ver 40105 gets the ODBC_ALL_COLUMNS subquery.
        if (ver >= 40105) {
            sysColumns = ODBC_ALL_COLUMNS;
        } else {
            sysColumns = SYS_COLUMNS;
        }
        // All eight virtual schema fields are set or cleared together: ver 50099 leaves all of
        // them null, ver 50100 fills all of them.
        if (ver >= 50100) {
            virtualSchemas = EXA_VIRTUAL_SCHEMAS;
            virtualSchemaProperties = EXA_ALL_VIRTUAL_SCHEMA_PROPERTIES;
            allVirtualTables = EXA_ALL_VIRTUAL_TABLES;
            allVirtualColumns = EXA_ALL_VIRTUAL_COLUMNS;
            dbaVirtualTables = EXA_DBA_VIRTUAL_TABLES;
            dbaVirtualColumns = EXA_DBA_VIRTUAL_COLUMNS;
            userVirtualTables = EXA_USER_VIRTUAL_TABLES;
            userVirtualColumns = EXA_USER_VIRTUAL_COLUMNS;
        } else {
            virtualSchemas = null;
            virtualSchemaProperties = null;
            allVirtualTables = null;
            allVirtualColumns = null;
            dbaVirtualTables = null;
            dbaVirtualColumns = null;
            userVirtualTables = null;
            userVirtualColumns = null;
        }
    }

    public String getAllColumns() {
        return allColumns;
    }

    public String getAllObjects() {
        return allObjects;
    }

    public String getDbaObjects() {
        return dbaObjects;
    }

    /**
     * Always null, whatever the server version.
     */
    public String getAllPackages() {
        return allPackages;
    }

    public String getAllRoutines() {
        return allRoutines;
    }

    public String getAllFunctions() {
        return allFunctions;
    }

    public String getDbaFunctions() {
        return dbaFunctions;
    }

    public String getAllScripts() {
        return allScripts;
    }

    public String getDbaScripts() {
        return dbaScripts;
    }

    public String getAllViews() {
        return allViews;
    }

    public String getAllUsers() {
        return allUsers;
    }

    public EXAConnection getConnection() {
        return connection;
    }

    public String getDbaRoles() {
        return dbaRoles;
    }

    public String getSessionRoles() {
        return sessionRoles;
    }

    public String getSchemas() {
        return schemas;
    }

    public String getSyscat() {
        return syscat;
    }

    public String getSQLKeywords() {
        return sqlKeywords;
    }

    /**
     * Builds a new two-element array on each call, so a caller that modifies the result does not
     * affect later calls.
     */
    public String[] getSystemTablesContainer() {
        return new String[]{"SYS", "EXA_STATISTICS"};
    }

    public String getDbaRolePrivs() {
        return dbaRolePrivs;
    }

    public String getUserRolePrivs() {
        return userRolePrivs;
    }

    public String getRoleRolePrivs() {
        return roleRolePrivs;
    }

    public String getDbaConnectionPrivs() {
        return dbaConnectionPrivs;
    }

    public String getRoleConnectionPrivs() {
        return roleConnectionPrivs;
    }

    public String getUserConnectionPrivs() {
        return userConnectionPrivs;
    }

    public String getDbaSysPrivs() {
        return dbaSysPrivs;
    }

    public String getUserSysPrivs() {
        return userSysPrivs;
    }

    public String getRoleSysPrivs() {
        return roleSysPrivs;
    }

    public String getDbaConnections() {
        return dbaConnections;
    }

    public String getSessionConnections() {
        return sessionConnections;
    }

    /**
     * Null when the server version is below 40000.
     */
    public String getAllRoles() {
        return allRoles;
    }

    /**
     * Null when the server version is below 40000, like getAllRoles.
     */
    public String getAllConnections() {
        return allConnections;
    }

    /**
     * Never null after construction, but may return subquery text rather than a bare name, so
     * callers should place it only where a derived table is allowed.
     */
    public String getSysColumns() {
        return sysColumns;
    }

    /**
     * This getter and the seven virtual table and column getters after it return null when the
     * version is below 50100.
     */
    public String getVirtualSchemas() {
        return virtualSchemas;
    }

    public String getVirtualSchemaProperties() {
        return virtualSchemaProperties;
    }

    public String getAllVirtualTables() {
        return allVirtualTables;
    }

    public String getAllVirtualColumns() {
        return allVirtualColumns;
    }

    public String getDBAVirtualTables() {
        return dbaVirtualTables;
    }

    public String getDBAVirtualColumns() {
        return dbaVirtualColumns;
    }

    public String getUserVirtualTables() {
        return userVirtualTables;
    }

    public String getUserVirtualColumns() {
        return userVirtualColumns;
    }
}
