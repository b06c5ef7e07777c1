/*
 * Test that connects to a database as user sys, obtains the meta-information tree through the
 * factory, and prints it depth-first. Each hierarchy node is printed with the counts of its
 * sub-elements and data units, followed by its children and its data units, and each data unit's
 * columns with their type names. The connection is closed in finally whether loading succeeds or
 * fails, and an SQLException fails the test with its message.
 */
package com.fenrovik.meta.exasolution.test;

import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.AccessOwner;
import com.fenrovik.connectionpool.ConnectionCloseCallback;
import com.fenrovik.connectionpool.ConnectionPoolVisualisation;
import com.fenrovik.connectionpool.DefaultConnectionCloseCallback;
import com.fenrovik.connectionpool.ExtDBAccess;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogImpl;
import com.fenrovik.connectionpool.exasolution.EXASolutionConnectionConfiguration;
import com.fenrovik.connectionpool.exasolution.ExtEXAAccess;
import com.fenrovik.jdbc.ConnectionException;
import com.fenrovik.meta.Column;
import com.fenrovik.meta.DataUnit;
import com.fenrovik.meta.HierarchyInternalNode;
import com.fenrovik.meta.exasolution.EXASolutionDatabase;
import com.fenrovik.meta.exasolution.EXASolutionMetaInformationFactory;

import java.sql.SQLException;
import java.util.List;

import junit.framework.TestCase;

public class MetaInformationServerTest extends TestCase {

	public void test() throws Exception {
		// Declared outside the try block so the finally block can close the connection, but only
		// if it was constructed.
		ExtEXAAccess extDBAccess = null;
		try {
			MockConfigurationServer mockConfigurationServer = new MockConfigurationServer();
			//create a connectionConfiguration that uses this config
			EXASolutionConnectionConfiguration connectionConfiguration = new EXASolutionConnectionConfiguration(
					mockConfigurationServer);
			connectionConfiguration.setUser("sys");
			connectionConfiguration.setPassword("fenrovik");
			connectionConfiguration.setConnectionString(com.fenrovik.TestStandIn.connectionString());
			// The owner allows one parallel access, always answers YES to closing an old
			// connection, ignores attempts to change that answer, and supplies the default close
			// callback.
			extDBAccess = new ExtEXAAccess(connectionConfiguration, null, new AccessOwner() {

				@Override
				public String getOwnerName() {
					return "MetaInformationServerTest";
				}

				@Override
				public String getOwnerVersion() {
					return null;
				}

				public boolean isGraphical() {
					return false;
				}

				public boolean verboseDisconnect() {
					return false;
				}

				@Override
				public int maxParallelAccesses() {
					return 1;
				}

				@Override
				public ConfigurationQuestion getCloseOldConnection() {
					return ConfigurationQuestion.YES;
				}

				@Override
				public void setCloseOldConnection(ConfigurationQuestion answer) {
				}

				@Override
				public ConnectionCloseCallback getConnectionCloseCallback(final ExtDBAccess connection) {
					return new DefaultConnectionCloseCallback();
				}
			});

			ConnectionLogImpl connectionLog = new ConnectionLogImpl();
			// connect records its messages in connectionLog, which is then shown on the next line.
			extDBAccess.connect(connectionLog);
			ConnectionPoolVisualisation.showConnectionLog(null, connectionLog, null);//to print any warnings
			// The cast requires the factory's main element to be an EXASolutionDatabase.
			EXASolutionDatabase exaSolutionDatabase = (EXASolutionDatabase) new EXASolutionMetaInformationFactory()
					.getMetaInformationServer(extDBAccess).getMetaInformation().getMainElement();
			showHierarchyNode(exaSolutionDatabase, "");
		} catch (SQLException ex) {
			// assertTrue with false always fails, so the exception's message becomes the failure
			// text.
			assertTrue(ex.getMessage(), false);
			ex.printStackTrace();
		} finally {
			if (extDBAccess != null)
				extDBAccess.close();
		}
	}

	/**
	 * Prints the node line, then recurses with one more tab per level; for example, a root with 3
	 * sub-elements and no data units prints "Name (3, 0)", and its children print one tab deeper.
	 */
	public void showHierarchyNode(HierarchyInternalNode hierarchyNode, String tabs) throws ConnectionException {
		System.out.println(tabs + hierarchyNode.getName() + " (" + hierarchyNode.getSubElements().size() + ", "
				+ hierarchyNode.getDataUnits().size() + ")");
		for (HierarchyInternalNode subHierarchyNode : (List<HierarchyInternalNode>) hierarchyNode
				.getSubElements())
			showHierarchyNode(subHierarchyNode, tabs + "\t");
		for (DataUnit dataUnit : (List<DataUnit>) hierarchyNode
				.getDataUnits())
			showDataUnit(dataUnit, tabs + "\t");
	}

	/**
	 * Data units print one tab below their node, and their columns one tab further.
	 */
	public void showDataUnit(DataUnit dataUnit, String tabs) throws ConnectionException  {
		System.out.println(tabs + dataUnit.getName() + " (" + dataUnit.getColumns().size() + ")");
		for (Column column : (List<Column>) dataUnit
				.getColumns())
			showColumn(column, tabs + "\t");
	}

	public void showColumn(Column column, String tabs) {
		// Each column prints as its name and type name, for example "ID INTEGER" after the indent.
		System.out.println(tabs + column.getName() + " " + column.getColumnType().getName());
	}

}
