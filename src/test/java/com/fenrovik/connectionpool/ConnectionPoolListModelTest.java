/*
 * Builds a MockConfigurationServer, a ConnectionPool and the list and combo box models over its
 * ConnectionPoolConfiguration. The tests then add and remove profiles in that configuration and
 * check that the JList, the JComboBox, the combo model's data events and the cell renderer follow.
 * The second test also checks that the selection survives an insertion.
 */
package com.fenrovik.connectionpool;

import static com.fenrovik.connectionpool.configuration.ConnectionPoolConfigurationTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrovik.configurationserver.MockConfigurationServer;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/**
 * The list models and the cell renderer a host shows the profiles with.
 */
public class ConnectionPoolListModelTest {

	@Test
	public void listsFollowAddsAndRemovals() {
		MockConfigurationServer server = new MockConfigurationServer();
		ConnectionPool pool = new ConnectionPool(server, true);
		ConnectionPoolConfiguration conf = server.getConnectionPoolConfiguration();
		JList<Object> list = new JList<Object>(new ConnectionPoolListModel(pool));
		ConnectionComboBoxModel comboModel = new ConnectionComboBoxModel(pool);
		JComboBox<Object> combo = new JComboBox<Object>(comboModel);
		// A one-element array, so the anonymous listener can count the events; contentsChanged
		// events are not counted.
		final int[] comboEvents = { 0 };
		comboModel.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				comboEvents[0]++;
			}

			public void intervalRemoved(ListDataEvent e) {
				comboEvents[0]++;
			}

			public void contentsChanged(ListDataEvent e) {
			}
		});
		list.setCellRenderer(new ConnectionProfileListCellRenderer());

		DbType exa = DbTypes.DbTypes.getEXASolution();
		DriverWrapper wrapper = exa.getDetails(exa.getDefaultType()).getDriverWrapper();
		ConnectionProfile profile = new ConnectionProfile(wrapper, wrapper.getDefaultConfiguration(server), conf);
		profile.getConnectionConfiguration().setName("Prod");
		// Adding the profile to the configuration is all it takes for it to show in both the list
		// and the combo box.
		conf.addConnectionConfiguration(profile);
		list.setSelectedIndex(0);
		assertEquals(1, list.getModel().getSize());
		assertSame(profile, list.getSelectedValue());
		assertSame(profile, combo.getItemAt(0));

		Component selected = list.getCellRenderer().getListCellRendererComponent(list, profile, 0, true, true);
		// A selected entry renders as a panel whose titled border shows the profile's name.
		assertEquals("Prod", ((TitledBorder) ((JPanel) selected).getBorder()).getTitle());
		Component unselected = list.getCellRenderer().getListCellRendererComponent(list, profile, 0, false, false);
		assertTrue(unselected instanceof JPanel);

		conf.removeConnnectionConfiguration(profile);
		// Removing the selected profile also clears the list's selection.
		assertEquals(-1, list.getSelectedIndex());
		assertEquals(0, combo.getItemCount());
		// Two counted events: one intervalAdded for the add and one intervalRemoved for the
		// removal.
		assertEquals(2, comboEvents[0]);

		// Once detached, the combo model no longer hears the configuration, so adding the profile
		// again raises no event and the count stays at 2.
		comboModel.detach();
		conf.addConnectionConfiguration(profile);
		assertEquals(2, comboEvents[0]);
	}

	@Test
	public void sortedAddsKeepTheSelectionAndOtherDatabasesShowByName() {
		MockConfigurationServer server = new MockConfigurationServer();
		ConnectionPoolConfiguration conf = server.getConnectionPoolConfiguration();
		JList<Object> list = new JList<Object>(new ConnectionPoolListModel(new ConnectionPool(server, true)));
		profile(conf, "Oracle", DriverType.BUNDLED, "Bravo");
		ConnectionProfile delta = profile(conf, "Generic JDBC", DriverType.JDBC, "Delta");
		list.setSelectedValue(delta, false);
		// Alpha is added while Delta is selected, and the selection has to stay on Delta.
		profile(conf, "Oracle", DriverType.ODBC, "Alpha");
		assertSame(delta, list.getSelectedValue());

		// An unselected Delta entry at index 2 renders as a JLabel holding just its name, unlike
		// the panel with a titled border in the first test.
		Component unselected = new ConnectionProfileListCellRenderer().getListCellRendererComponent(list, delta, 2, false, false);
		assertEquals("Delta", ((javax.swing.JLabel) unselected).getText());
	}
}
