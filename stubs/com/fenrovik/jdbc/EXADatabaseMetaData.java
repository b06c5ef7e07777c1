/*
 * Stand-in for the database metadata class of the EXASolution vendor JDBC driver (that driver cannot
 * be had). Written from this project's callers only (ExtEXAAccess, AbstExtDBAccess,
 * EXASolutionSysTableNames, the meta loaders). The stand-in reports the database version 6.0.0
 * (getDatabaseProductVersionInt() = 60000, at or above 50100, so the loaders take their newest
 * branches); everything else is H2's own metadata of the session.
 */
package com.fenrovik.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Answers metadata for an EXAConnection. The version, product name, driver name and command lists
 * are fixed in this class. The user name comes from the connection, upper-cased. The database name
 * is H2's catalog. Every other DatabaseMetaData call goes straight to H2's metadata of the same
 * session, so those answers describe H2, not the vendor server.
 */
public class EXADatabaseMetaData implements DatabaseMetaData {

	/** The database version the stand-in reports: major * 10000 + minor * 100 + patch. */
	public static final int VERSION_INT = 60000;

	/** The statement heads the stand-in runs; each runs to its ';'. */
	private static final String[] SQL_COMMANDS = { "SELECT", "WITH", "INSERT", "UPDATE", "DELETE", "MERGE",
			"TRUNCATE TABLE", "CREATE SCHEMA", "CREATE TABLE", "CREATE VIEW", "CREATE OR REPLACE VIEW",
			"CREATE USER", "CREATE ROLE", "CREATE CONNECTION", "CREATE OR REPLACE CONNECTION",
			"CREATE VIRTUAL SCHEMA", "DROP SCHEMA", "DROP TABLE", "DROP VIEW", "DROP USER", "DROP ROLE",
			"DROP CONNECTION", "DROP FUNCTION", "DROP SCRIPT", "DROP VIRTUAL SCHEMA", "ALTER TABLE", "ALTER USER",
			"ALTER SCHEMA", "ALTER SESSION", "RENAME", "COMMENT ON", "GRANT", "REVOKE", "COMMIT", "ROLLBACK",
			"OPEN SCHEMA", "CLOSE SCHEMA", "DESCRIBE", "SHUT DOWN" };

	/** The script languages and kinds a CREATE ... SCRIPT may name before the word SCRIPT. */
	private static final String[] SCRIPT_KINDS = { "", "LUA ", "LUA SCALAR ", "LUA SET ", "PYTHON SCALAR ",
			"PYTHON SET ", "R SCALAR ", "R SET ", "JAVA SCALAR ", "JAVA SET ", "ADAPTER ", "LUA ADAPTER ",
			"PYTHON ADAPTER ", "JAVA ADAPTER " };

	private final EXAConnection connection;
	private final DatabaseMetaData h2;

	EXADatabaseMetaData(EXAConnection connection, DatabaseMetaData h2) {
		this.connection = connection;
		this.h2 = h2;
	}

	/** The name of the database the session is connected to. */
	public String getDatabaseName() throws SQLException {
		return h2.getConnection().getCatalog();
	}

	public int getDatabaseProductVersionInt() {
		return VERSION_INT;
	}

	/** The heads of the plain SQL statements the stand-in accepts, words separated by single spaces. */
	public Vector<String> getSQLCommands() {
		// A fixed list: a new Vector of the SQL_COMMANDS entries is built on each call, so callers
		// may change it freely.
		Vector<String> result = new Vector<String>();
		for (String command : SQL_COMMANDS) {
			result.add(command);
		}
		return result;
	}

	/** The heads of the statements whose text runs to a line holding only "/" (functions, scripts). */
	public Vector<String> getPLSQLCommands() {
		// A fixed list of 30 heads. For each of "CREATE " and "CREATE OR REPLACE " there is one
		// FUNCTION head and one SCRIPT head per SCRIPT_KINDS entry, for example "CREATE OR REPLACE
		// LUA SCALAR SCRIPT".
		Vector<String> result = new Vector<String>();
		for (String create : new String[] { "CREATE ", "CREATE OR REPLACE " }) {
			result.add(create + "FUNCTION");
			for (String kind : SCRIPT_KINDS) {
				result.add(create + kind + "SCRIPT");
			}
		}
		return result;
	}

	@Override
	public String getUserName() throws SQLException {
		// Upper-cases the login name kept by the connection, so "sys" gives "SYS"; H2's own
		// getUserName is not asked.
		return connection.user().toUpperCase();
	}

	@Override
	public String getDatabaseProductName() {
		return "EXASolution";
	}

	@Override
	public String getDatabaseProductVersion() {
		// Derived from VERSION_INT: 60000 / 10000 = 6, 60000 / 100 % 100 = 0 and 60000 % 100 = 0
		// give "6.0.0", whatever H2 release runs underneath.
		return (VERSION_INT / 10000) + "." + (VERSION_INT / 100 % 100) + "." + (VERSION_INT % 100);
	}

	@Override
	public int getDatabaseMajorVersion() {
		return VERSION_INT / 10000;
	}

	@Override
	public int getDatabaseMinorVersion() {
		return VERSION_INT / 100 % 100;
	}

	@Override
	public String getDriverName() {
		// A fixed name. The driver version and its major and minor numbers below repeat the
		// database's 6.0.0 rather than reporting a driver release of their own.
		return "stand-in driver on H2";
	}

	@Override
	public String getDriverVersion() {
		return getDatabaseProductVersion();
	}

	@Override
	public int getDriverMajorVersion() {
		return getDatabaseMajorVersion();
	}

	@Override
	public int getDriverMinorVersion() {
		return getDatabaseMinorVersion();
	}

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return iface.isInstance(this) ? iface.cast(this) : h2.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this) || h2.isWrapperFor(iface);
	}

	// Everything else: H2's metadata of the session.

	@Override public boolean allProceduresAreCallable() throws SQLException { return h2.allProceduresAreCallable(); }
	@Override public boolean allTablesAreSelectable() throws SQLException { return h2.allTablesAreSelectable(); }
	@Override public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return h2.autoCommitFailureClosesAllResultSets(); }
	@Override public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return h2.dataDefinitionCausesTransactionCommit(); }
	@Override public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return h2.dataDefinitionIgnoredInTransactions(); }
	@Override public boolean deletesAreDetected(int a0) throws SQLException { return h2.deletesAreDetected(a0); }
	@Override public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return h2.doesMaxRowSizeIncludeBlobs(); }
	@Override public boolean generatedKeyAlwaysReturned() throws SQLException { return h2.generatedKeyAlwaysReturned(); }
	@Override public ResultSet getAttributes(String a0, String a1, String a2, String a3) throws SQLException { return h2.getAttributes(a0, a1, a2, a3); }
	@Override public ResultSet getBestRowIdentifier(String a0, String a1, String a2, int a3, boolean a4) throws SQLException { return h2.getBestRowIdentifier(a0, a1, a2, a3, a4); }
	@Override public String getCatalogSeparator() throws SQLException { return h2.getCatalogSeparator(); }
	@Override public String getCatalogTerm() throws SQLException { return h2.getCatalogTerm(); }
	@Override public ResultSet getCatalogs() throws SQLException { return h2.getCatalogs(); }
	@Override public ResultSet getClientInfoProperties() throws SQLException { return h2.getClientInfoProperties(); }
	@Override public ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws SQLException { return h2.getColumnPrivileges(a0, a1, a2, a3); }
	@Override public ResultSet getColumns(String a0, String a1, String a2, String a3) throws SQLException { return h2.getColumns(a0, a1, a2, a3); }
	@Override public ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws SQLException { return h2.getCrossReference(a0, a1, a2, a3, a4, a5); }
	@Override public int getDefaultTransactionIsolation() throws SQLException { return h2.getDefaultTransactionIsolation(); }
	@Override public ResultSet getExportedKeys(String a0, String a1, String a2) throws SQLException { return h2.getExportedKeys(a0, a1, a2); }
	@Override public String getExtraNameCharacters() throws SQLException { return h2.getExtraNameCharacters(); }
	@Override public ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws SQLException { return h2.getFunctionColumns(a0, a1, a2, a3); }
	@Override public ResultSet getFunctions(String a0, String a1, String a2) throws SQLException { return h2.getFunctions(a0, a1, a2); }
	@Override public String getIdentifierQuoteString() throws SQLException { return h2.getIdentifierQuoteString(); }
	@Override public ResultSet getImportedKeys(String a0, String a1, String a2) throws SQLException { return h2.getImportedKeys(a0, a1, a2); }
	@Override public ResultSet getIndexInfo(String a0, String a1, String a2, boolean a3, boolean a4) throws SQLException { return h2.getIndexInfo(a0, a1, a2, a3, a4); }
	@Override public int getJDBCMajorVersion() throws SQLException { return h2.getJDBCMajorVersion(); }
	@Override public int getJDBCMinorVersion() throws SQLException { return h2.getJDBCMinorVersion(); }
	@Override public int getMaxBinaryLiteralLength() throws SQLException { return h2.getMaxBinaryLiteralLength(); }
	@Override public int getMaxCatalogNameLength() throws SQLException { return h2.getMaxCatalogNameLength(); }
	@Override public int getMaxCharLiteralLength() throws SQLException { return h2.getMaxCharLiteralLength(); }
	@Override public int getMaxColumnNameLength() throws SQLException { return h2.getMaxColumnNameLength(); }
	@Override public int getMaxColumnsInGroupBy() throws SQLException { return h2.getMaxColumnsInGroupBy(); }
	@Override public int getMaxColumnsInIndex() throws SQLException { return h2.getMaxColumnsInIndex(); }
	@Override public int getMaxColumnsInOrderBy() throws SQLException { return h2.getMaxColumnsInOrderBy(); }
	@Override public int getMaxColumnsInSelect() throws SQLException { return h2.getMaxColumnsInSelect(); }
	@Override public int getMaxColumnsInTable() throws SQLException { return h2.getMaxColumnsInTable(); }
	@Override public int getMaxConnections() throws SQLException { return h2.getMaxConnections(); }
	@Override public int getMaxCursorNameLength() throws SQLException { return h2.getMaxCursorNameLength(); }
	@Override public int getMaxIndexLength() throws SQLException { return h2.getMaxIndexLength(); }
	@Override public int getMaxProcedureNameLength() throws SQLException { return h2.getMaxProcedureNameLength(); }
	@Override public int getMaxRowSize() throws SQLException { return h2.getMaxRowSize(); }
	@Override public int getMaxSchemaNameLength() throws SQLException { return h2.getMaxSchemaNameLength(); }
	@Override public int getMaxStatementLength() throws SQLException { return h2.getMaxStatementLength(); }
	@Override public int getMaxStatements() throws SQLException { return h2.getMaxStatements(); }
	@Override public int getMaxTableNameLength() throws SQLException { return h2.getMaxTableNameLength(); }
	@Override public int getMaxTablesInSelect() throws SQLException { return h2.getMaxTablesInSelect(); }
	@Override public int getMaxUserNameLength() throws SQLException { return h2.getMaxUserNameLength(); }
	@Override public String getNumericFunctions() throws SQLException { return h2.getNumericFunctions(); }
	@Override public ResultSet getPrimaryKeys(String a0, String a1, String a2) throws SQLException { return h2.getPrimaryKeys(a0, a1, a2); }
	@Override public ResultSet getProcedureColumns(String a0, String a1, String a2, String a3) throws SQLException { return h2.getProcedureColumns(a0, a1, a2, a3); }
	@Override public String getProcedureTerm() throws SQLException { return h2.getProcedureTerm(); }
	@Override public ResultSet getProcedures(String a0, String a1, String a2) throws SQLException { return h2.getProcedures(a0, a1, a2); }
	@Override public ResultSet getPseudoColumns(String a0, String a1, String a2, String a3) throws SQLException { return h2.getPseudoColumns(a0, a1, a2, a3); }
	@Override public int getResultSetHoldability() throws SQLException { return h2.getResultSetHoldability(); }
	@Override public RowIdLifetime getRowIdLifetime() throws SQLException { return h2.getRowIdLifetime(); }
	@Override public String getSQLKeywords() throws SQLException { return h2.getSQLKeywords(); }
	@Override public int getSQLStateType() throws SQLException { return h2.getSQLStateType(); }
	@Override public String getSchemaTerm() throws SQLException { return h2.getSchemaTerm(); }
	@Override public ResultSet getSchemas(String a0, String a1) throws SQLException { return h2.getSchemas(a0, a1); }
	@Override public ResultSet getSchemas() throws SQLException { return h2.getSchemas(); }
	@Override public String getSearchStringEscape() throws SQLException { return h2.getSearchStringEscape(); }
	@Override public String getStringFunctions() throws SQLException { return h2.getStringFunctions(); }
	@Override public ResultSet getSuperTables(String a0, String a1, String a2) throws SQLException { return h2.getSuperTables(a0, a1, a2); }
	@Override public ResultSet getSuperTypes(String a0, String a1, String a2) throws SQLException { return h2.getSuperTypes(a0, a1, a2); }
	@Override public String getSystemFunctions() throws SQLException { return h2.getSystemFunctions(); }
	@Override public ResultSet getTablePrivileges(String a0, String a1, String a2) throws SQLException { return h2.getTablePrivileges(a0, a1, a2); }
	@Override public ResultSet getTableTypes() throws SQLException { return h2.getTableTypes(); }
	@Override public ResultSet getTables(String a0, String a1, String a2, String[] a3) throws SQLException { return h2.getTables(a0, a1, a2, a3); }
	@Override public String getTimeDateFunctions() throws SQLException { return h2.getTimeDateFunctions(); }
	@Override public ResultSet getTypeInfo() throws SQLException { return h2.getTypeInfo(); }
	@Override public ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws SQLException { return h2.getUDTs(a0, a1, a2, a3); }
	@Override public String getURL() throws SQLException { return h2.getURL(); }
	@Override public ResultSet getVersionColumns(String a0, String a1, String a2) throws SQLException { return h2.getVersionColumns(a0, a1, a2); }
	@Override public boolean insertsAreDetected(int a0) throws SQLException { return h2.insertsAreDetected(a0); }
	@Override public boolean isCatalogAtStart() throws SQLException { return h2.isCatalogAtStart(); }
	@Override public boolean isReadOnly() throws SQLException { return h2.isReadOnly(); }
	@Override public boolean locatorsUpdateCopy() throws SQLException { return h2.locatorsUpdateCopy(); }
	@Override public boolean nullPlusNonNullIsNull() throws SQLException { return h2.nullPlusNonNullIsNull(); }
	@Override public boolean nullsAreSortedAtEnd() throws SQLException { return h2.nullsAreSortedAtEnd(); }
	@Override public boolean nullsAreSortedAtStart() throws SQLException { return h2.nullsAreSortedAtStart(); }
	@Override public boolean nullsAreSortedHigh() throws SQLException { return h2.nullsAreSortedHigh(); }
	@Override public boolean nullsAreSortedLow() throws SQLException { return h2.nullsAreSortedLow(); }
	@Override public boolean othersDeletesAreVisible(int a0) throws SQLException { return h2.othersDeletesAreVisible(a0); }
	@Override public boolean othersInsertsAreVisible(int a0) throws SQLException { return h2.othersInsertsAreVisible(a0); }
	@Override public boolean othersUpdatesAreVisible(int a0) throws SQLException { return h2.othersUpdatesAreVisible(a0); }
	@Override public boolean ownDeletesAreVisible(int a0) throws SQLException { return h2.ownDeletesAreVisible(a0); }
	@Override public boolean ownInsertsAreVisible(int a0) throws SQLException { return h2.ownInsertsAreVisible(a0); }
	@Override public boolean ownUpdatesAreVisible(int a0) throws SQLException { return h2.ownUpdatesAreVisible(a0); }
	@Override public boolean storesLowerCaseIdentifiers() throws SQLException { return h2.storesLowerCaseIdentifiers(); }
	@Override public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return h2.storesLowerCaseQuotedIdentifiers(); }
	@Override public boolean storesMixedCaseIdentifiers() throws SQLException { return h2.storesMixedCaseIdentifiers(); }
	@Override public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return h2.storesMixedCaseQuotedIdentifiers(); }
	@Override public boolean storesUpperCaseIdentifiers() throws SQLException { return h2.storesUpperCaseIdentifiers(); }
	@Override public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return h2.storesUpperCaseQuotedIdentifiers(); }
	@Override public boolean supportsANSI92EntryLevelSQL() throws SQLException { return h2.supportsANSI92EntryLevelSQL(); }
	@Override public boolean supportsANSI92FullSQL() throws SQLException { return h2.supportsANSI92FullSQL(); }
	@Override public boolean supportsANSI92IntermediateSQL() throws SQLException { return h2.supportsANSI92IntermediateSQL(); }
	@Override public boolean supportsAlterTableWithAddColumn() throws SQLException { return h2.supportsAlterTableWithAddColumn(); }
	@Override public boolean supportsAlterTableWithDropColumn() throws SQLException { return h2.supportsAlterTableWithDropColumn(); }
	@Override public boolean supportsBatchUpdates() throws SQLException { return h2.supportsBatchUpdates(); }
	@Override public boolean supportsCatalogsInDataManipulation() throws SQLException { return h2.supportsCatalogsInDataManipulation(); }
	@Override public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return h2.supportsCatalogsInIndexDefinitions(); }
	@Override public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return h2.supportsCatalogsInPrivilegeDefinitions(); }
	@Override public boolean supportsCatalogsInProcedureCalls() throws SQLException { return h2.supportsCatalogsInProcedureCalls(); }
	@Override public boolean supportsCatalogsInTableDefinitions() throws SQLException { return h2.supportsCatalogsInTableDefinitions(); }
	@Override public boolean supportsColumnAliasing() throws SQLException { return h2.supportsColumnAliasing(); }
	@Override public boolean supportsConvert() throws SQLException { return h2.supportsConvert(); }
	@Override public boolean supportsConvert(int a0, int a1) throws SQLException { return h2.supportsConvert(a0, a1); }
	@Override public boolean supportsCoreSQLGrammar() throws SQLException { return h2.supportsCoreSQLGrammar(); }
	@Override public boolean supportsCorrelatedSubqueries() throws SQLException { return h2.supportsCorrelatedSubqueries(); }
	@Override public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return h2.supportsDataDefinitionAndDataManipulationTransactions(); }
	@Override public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return h2.supportsDataManipulationTransactionsOnly(); }
	@Override public boolean supportsDifferentTableCorrelationNames() throws SQLException { return h2.supportsDifferentTableCorrelationNames(); }
	@Override public boolean supportsExpressionsInOrderBy() throws SQLException { return h2.supportsExpressionsInOrderBy(); }
	@Override public boolean supportsExtendedSQLGrammar() throws SQLException { return h2.supportsExtendedSQLGrammar(); }
	@Override public boolean supportsFullOuterJoins() throws SQLException { return h2.supportsFullOuterJoins(); }
	@Override public boolean supportsGetGeneratedKeys() throws SQLException { return h2.supportsGetGeneratedKeys(); }
	@Override public boolean supportsGroupBy() throws SQLException { return h2.supportsGroupBy(); }
	@Override public boolean supportsGroupByBeyondSelect() throws SQLException { return h2.supportsGroupByBeyondSelect(); }
	@Override public boolean supportsGroupByUnrelated() throws SQLException { return h2.supportsGroupByUnrelated(); }
	@Override public boolean supportsIntegrityEnhancementFacility() throws SQLException { return h2.supportsIntegrityEnhancementFacility(); }
	@Override public boolean supportsLikeEscapeClause() throws SQLException { return h2.supportsLikeEscapeClause(); }
	@Override public boolean supportsLimitedOuterJoins() throws SQLException { return h2.supportsLimitedOuterJoins(); }
	@Override public boolean supportsMinimumSQLGrammar() throws SQLException { return h2.supportsMinimumSQLGrammar(); }
	@Override public boolean supportsMixedCaseIdentifiers() throws SQLException { return h2.supportsMixedCaseIdentifiers(); }
	@Override public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return h2.supportsMixedCaseQuotedIdentifiers(); }
	@Override public boolean supportsMultipleOpenResults() throws SQLException { return h2.supportsMultipleOpenResults(); }
	@Override public boolean supportsMultipleResultSets() throws SQLException { return h2.supportsMultipleResultSets(); }
	@Override public boolean supportsMultipleTransactions() throws SQLException { return h2.supportsMultipleTransactions(); }
	@Override public boolean supportsNamedParameters() throws SQLException { return h2.supportsNamedParameters(); }
	@Override public boolean supportsNonNullableColumns() throws SQLException { return h2.supportsNonNullableColumns(); }
	@Override public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return h2.supportsOpenCursorsAcrossCommit(); }
	@Override public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return h2.supportsOpenCursorsAcrossRollback(); }
	@Override public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return h2.supportsOpenStatementsAcrossCommit(); }
	@Override public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return h2.supportsOpenStatementsAcrossRollback(); }
	@Override public boolean supportsOrderByUnrelated() throws SQLException { return h2.supportsOrderByUnrelated(); }
	@Override public boolean supportsOuterJoins() throws SQLException { return h2.supportsOuterJoins(); }
	@Override public boolean supportsPositionedDelete() throws SQLException { return h2.supportsPositionedDelete(); }
	@Override public boolean supportsPositionedUpdate() throws SQLException { return h2.supportsPositionedUpdate(); }
	@Override public boolean supportsResultSetConcurrency(int a0, int a1) throws SQLException { return h2.supportsResultSetConcurrency(a0, a1); }
	@Override public boolean supportsResultSetHoldability(int a0) throws SQLException { return h2.supportsResultSetHoldability(a0); }
	@Override public boolean supportsResultSetType(int a0) throws SQLException { return h2.supportsResultSetType(a0); }
	@Override public boolean supportsSavepoints() throws SQLException { return h2.supportsSavepoints(); }
	@Override public boolean supportsSchemasInDataManipulation() throws SQLException { return h2.supportsSchemasInDataManipulation(); }
	@Override public boolean supportsSchemasInIndexDefinitions() throws SQLException { return h2.supportsSchemasInIndexDefinitions(); }
	@Override public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return h2.supportsSchemasInPrivilegeDefinitions(); }
	@Override public boolean supportsSchemasInProcedureCalls() throws SQLException { return h2.supportsSchemasInProcedureCalls(); }
	@Override public boolean supportsSchemasInTableDefinitions() throws SQLException { return h2.supportsSchemasInTableDefinitions(); }
	@Override public boolean supportsSelectForUpdate() throws SQLException { return h2.supportsSelectForUpdate(); }
	@Override public boolean supportsStatementPooling() throws SQLException { return h2.supportsStatementPooling(); }
	@Override public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return h2.supportsStoredFunctionsUsingCallSyntax(); }
	@Override public boolean supportsStoredProcedures() throws SQLException { return h2.supportsStoredProcedures(); }
	@Override public boolean supportsSubqueriesInComparisons() throws SQLException { return h2.supportsSubqueriesInComparisons(); }
	@Override public boolean supportsSubqueriesInExists() throws SQLException { return h2.supportsSubqueriesInExists(); }
	@Override public boolean supportsSubqueriesInIns() throws SQLException { return h2.supportsSubqueriesInIns(); }
	@Override public boolean supportsSubqueriesInQuantifieds() throws SQLException { return h2.supportsSubqueriesInQuantifieds(); }
	@Override public boolean supportsTableCorrelationNames() throws SQLException { return h2.supportsTableCorrelationNames(); }
	@Override public boolean supportsTransactionIsolationLevel(int a0) throws SQLException { return h2.supportsTransactionIsolationLevel(a0); }
	@Override public boolean supportsTransactions() throws SQLException { return h2.supportsTransactions(); }
	@Override public boolean supportsUnion() throws SQLException { return h2.supportsUnion(); }
	@Override public boolean supportsUnionAll() throws SQLException { return h2.supportsUnionAll(); }
	@Override public boolean updatesAreDetected(int a0) throws SQLException { return h2.updatesAreDetected(a0); }
	@Override public boolean usesLocalFilePerTable() throws SQLException { return h2.usesLocalFilePerTable(); }
	@Override public boolean usesLocalFiles() throws SQLException { return h2.usesLocalFiles(); }
}
