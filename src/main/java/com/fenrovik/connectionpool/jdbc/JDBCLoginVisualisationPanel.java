/*
 * Swing form that edits a JDBC URL and a table of driver properties, and serves as the model of
 * its own table. The rows in driverProps back that table, and only checked rows that have both a
 * key and a value reach the Properties that getProperties builds. Every user edit (typing in the
 * URL field, changing a cell, adding or deleting a row) runs changed, which writes the URL and the
 * used properties into the bound configuration and then tells the changed listeners.
 * setConfiguration fills the form while no configuration is bound, then binds the new one. Table
 * events are built here and passed by hand to the registered listeners.
 */
package com.fenrovik.connectionpool.jdbc;

import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.connectionpool.LoginVisualisationUtils;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.DriverPropertyInfo;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class JDBCLoginVisualisationPanel extends ConfigurationPanel implements TableModel {

    /**
     * Helper class for a property
     */
    private class DriverProperty {
        /**
         * May be null for a row added with the plus button until the user types a name.
         */
        String key;
        String value;
        /**
         * Shown as the checkbox column; false keeps a row in the table but out of the properties.
         */
        boolean use;
    }

    private JButton addButton = new JButton();
    private JTextField connectStringField = new JTextField();

    private JButton delButton = new JButton();

    private JTextField driverInfoField = new JTextField();

    private JLabel connectionStringLbl = new JLabel();

    private JLabel connectionPropertiesLbl = new JLabel();

    private JPanel buttonPanel = new JPanel();
    private JScrollPane propertyScrollPane = new JScrollPane();
    private JTable propertyTable = new JTable();
    private JLabel sampleField = new JLabel();

    /**
     * The list index is the table row number, so the table shows the rows in this order.
     */
    private Vector<DriverProperty> driverProps = new Vector<DriverProperty>();

    /**
     * The table itself lands here when setModel installs this panel as its model.
     */
    private Vector<TableModelListener> tableModelListeners = new Vector<TableModelListener>();

    /**
     * The configuration that every edit of the URL or the property table is written into. Null
     * until setConfiguration.
     */
    private JDBCConnectionConfiguration configuration;

    /**
     * Each listener receives a null event, so listeners can rely only on the call itself.
     */
    private Vector<ActionListener> changedListeners = new Vector<ActionListener>();

    /**
     * Creates a new login panel
     *
     * @param visualisation
     *            the graphical representation of the selected connection acts
     *            as parent object
     */
    public JDBCLoginVisualisationPanel(final JDBCLoginVisualisation visualisation) {
        // Runs before the URL listener below is added, so the initial field text does not trigger
        // changed.
        initComponents(visualisation);
        // Replaces the placeholder model that initComponents set, so the table reads and writes
        // driverProps from here on.
        this.propertyTable.setModel(this);
        this.connectStringField.getDocument().addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
            @Override
            public void update() {
                changed();
            }
        });
    }

    /**
     * Writes the URL and the used properties into the configuration and tells the changed
     * listeners.
     */
    private void changed() {
        // Null while no configuration is bound or while setConfiguration is filling the form. In
        // those cases only the listeners hear of the edit.
        if (this.configuration != null) {
            this.configuration.setConnectionString(getURL());
            this.configuration.setProperties(getProperties());
        }
        for (final ActionListener al : this.changedListeners)
            al.actionPerformed(null);
    }

    public JDBCConnectionConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Shows the URL and the properties of the configuration, which then takes every edit.
     */
    public void setConfiguration(final JDBCConnectionConfiguration configuration) {
        // setURL fires changed through the document listener before setProperties has run. Without
        // this null, the configuration's properties would be overwritten with the old table rows.
        // After binding, the configuration is not rewritten until the next edit.
        this.configuration = null;
        setURL(configuration.getConnectionString());
        setProperties(configuration.getProperties());
        this.configuration = configuration;
    }

    @Override
    public void addRebuildListener(final ActionListener listener) {
        // The panel never rebuilds its content.
    }

    @Override
    public void removeRebuildListener(final ActionListener listener) {
    }

    @Override
    public void addChangedListener(final ActionListener listener) {
        this.changedListeners.add(listener);
    }

    @Override
    public void removeChangedListener(final ActionListener listener) {
        this.changedListeners.remove(listener);
    }

    @Override
    public boolean hasInputErrors() {
        return false;
    }

    @Override
    public String getBannerText() {
        // Shows the profile name when it is non-empty; otherwise the translated new-profile text.
        if ((this.configuration.getName() != null) && (this.configuration.getName().length() != 0))
            return this.configuration.getName();
        return I18nHandler.i18n.tr("New profile");
    }

    private void initComponents(final JDBCLoginVisualisation visualisation) {
        setLayout(new GridBagLayout());

        // Grid rows, top to bottom: URL label, URL field across two columns, sample text,
        // properties label, property table with the button column to its right, driver info line.
        this.connectionStringLbl.setText("Connect String:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        add(this.connectionStringLbl, gridBagConstraints);

        // Set while no listener is attached yet, so this text never reaches a configuration by
        // itself.
        this.connectStringField.setText("JDBC:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        add(this.connectStringField, gridBagConstraints);

        this.connectionPropertiesLbl.setText("Connection Properties:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(4, 4, 0, 2);
        add(this.connectionPropertiesLbl, gridBagConstraints);

        this.propertyTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3",
                        "Title 4"
                }));
        this.propertyScrollPane.setViewportView(this.propertyTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 4, 0, 2);
        add(this.propertyScrollPane, gridBagConstraints);

        // Two rows and one column put the plus button above the minus button.
        this.buttonPanel.setLayout(new GridLayout(2, 1, 2, 2));

        this.addButton.setText("+");
        this.addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        this.buttonPanel.add(this.addButton);

        this.delButton.setText("-");
        this.delButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                delButtonActionPerformed(evt);
            }
        });

        this.buttonPanel.add(this.delButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(4, 4, 4, 6);
        add(this.buttonPanel, gridBagConstraints);

        // Read-only and borderless, so the driver description looks like a label.
        this.driverInfoField.setEditable(false);
        this.driverInfoField.setBorder(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 4, 0, 4);
        add(this.driverInfoField, gridBagConstraints);

        this.sampleField.setFont(new Font("Dialog", Font.ITALIC, 12));
        this.sampleField.setText("Sample:");
        this.sampleField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent evt) {
                sampleFieldMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 4, 2, 4);
        add(this.sampleField, gridBagConstraints);

        // The configuration's own panel passes null, and then only this panel's URL listener is
        // attached.
        if (visualisation != null) {
            this.connectStringField.getDocument().addDocumentListener(visualisation.documentListener);
            this.driverInfoField.getDocument().addDocumentListener(visualisation.documentListener);
        }
    }

    /**
     * Returns the URL of this database
     *
     * @return the URL of this database
     */
    public String getURL() {
        // Returns the raw text, which may be empty. The configuration's setter stores an empty
        // string as a null URL.
        return this.connectStringField.getText();
    }

    /**
     * Sets the URL of this database
     *
     * @param URL
     *            the new URL for this database
     */
    public void setURL(final String URL) {
        this.connectStringField.setText(URL);
    }

    /**
     * Returns the properties for this database
     *
     * @return the properties for this database
     */
    public Properties getProperties() {
        // Builds a new Properties on each call. Example: the rows (checked, user, a), (unchecked,
        // ssl, true) and (checked, x, no value) give just user=a.
        final Properties p = new Properties();
        final Iterator<DriverProperty> it = this.driverProps.iterator();
        while (it.hasNext()) {
            final DriverProperty dp = it.next();
            if (dp.use && (dp.key != null) && (dp.value != null))
                p.put(dp.key, dp.value);
        }
        return p;
    }

    /**
     * Sets a description of the table
     *
     * @param info
     *            the new description of the table
     */
    public void setDriverInfo(final String info) {
        this.driverInfoField.setText(info);
    }

    /**
     * Sets property descriptions for this table row
     *
     * @param info
     *            the new property description
     */
    public void setDriverPropertyInfo(final DriverPropertyInfo[] info) {
        // All rows are replaced with unchecked rows built from the driver info, including rows set
        // earlier by setProperties. The table hears that all its rows changed.
        this.driverProps.clear();
        // A driver value may be null. Such a row adds nothing to the properties until a value is
        // typed in. No changed call follows, so the bound configuration is not updated here.
        for (final DriverPropertyInfo element : info) {
            final DriverProperty dp = new DriverProperty();
            dp.use = false;
            dp.key = element.name;
            dp.value = element.value;
            this.driverProps.addElement(dp);
        }
        rowsChanged();

    }

    /**
     * Sets the properties
     *
     * @param p
     *            the new properties
     */
    public void setProperties(final Properties p) {
        // Merges into the existing rows. A key that matches a row updates that row's value and
        // checks it. A new key gets a new checked row, and rows whose keys are not in p keep their
        // values and flags. Keys are compared through toString. No changed call follows, so the
        // configuration is not rewritten here.
        final Iterator it = p.keySet().iterator();
        while (it.hasNext()) {
            final Object keyObject = it.next();
            final String key = keyObject.toString();

            DriverProperty dp = findDriverProperty(key);
            if (dp == null) {
                dp = new DriverProperty();
                dp.key = key;
                this.driverProps.addElement(dp);
            }
            dp.value = (String) p.get(keyObject);
            dp.use = true;
        }
        rowsChanged();
    }

    /**
     * Sets the sample text shown above the property table
     *
     * @param url
     *            the sample connection URL
     */
    public void setSampleURL(final String url) {
        this.sampleField.setText(url);
    }

    private void sampleFieldMouseClicked(final MouseEvent evt) {
    }

    private void delButtonActionPerformed(final ActionEvent evt) {
        // Nothing happens without a selection, because getSelectedRow then gives -1.
        final int row = this.propertyTable.getSelectedRow();
        if ((row >= 0) && (row < this.driverProps.size())) {
            this.driverProps.remove(row);
            // The table is told about the removal before changed writes the shortened property
            // list into the configuration.
            rowDeleted(row);
            changed();
        }
    }

    private void addButtonActionPerformed(final ActionEvent evt) {
        // A new row has no key, no value and an unchecked flag, so the configuration's properties
        // stay the same until the user fills in and checks the row.
        this.driverProps.addElement(new DriverProperty());
        rowAdded(this.driverProps.size() - 1);
        changed();
    }

    @Override
    public int getRowCount() {
        return this.driverProps.size();
    }

    @Override
    public int getColumnCount() {
        // Use, Property and Value; any other index is named Value as well.
        return 3;
    }

    @Override
    public String getColumnName(final int col) {
        switch (col) {
            case 0:
                return "Use";
            case 1:
                return "Property";
            case 2:
                return "Value";
            default:
                break;
        }
        return "Value";
    }

    /**
     * Return the data classes
     */
    @Override
    public Class<?> getColumnClass(final int col) {
        try {
            switch (col) {
                case 0:
                    // A Boolean column lets JTable draw the use flag as a checkbox. Every other
                    // column is text.
                    return Class.forName("java.lang.Boolean");
                case 1:
                case 2:
                    break;
                default:
                    break;
            }
            return Class.forName("java.lang.String");
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;

    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        // Every cell can be edited, including key and value of rows that came from the driver
        // info.
        return true;
    }

    @Override
    public Object getValueAt(final int row, final int col) {
        if ((row >= 0) && (row < this.driverProps.size())) {
            final DriverProperty dp = this.driverProps.elementAt(row);
            switch (col) {
                case 0:
                    // The flag is boxed because the JTable model works on objects.
                    return new Boolean(dp.use);
                case 1:
                    return dp.key;
                case 2:
                    return dp.value;
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column) {
        // Row numbers outside the list are ignored and do not call changed. Every accepted cell
        // edit writes the whole URL and property set into the configuration again.
        if ((row >= 0) && (row < this.driverProps.size())) {
            final DriverProperty dp = this.driverProps.elementAt(row);
            switch (column) {
                case 0:
                    dp.use = ((Boolean) value).booleanValue();
                    break;
                case 1:
                    dp.key = (String) value;
                    break;
                case 2:
                    dp.value = (String) value;
                    break;
                default:
                    break;
            }
            changed();
        }
    }

    @Override
    public void addTableModelListener(final TableModelListener l) {
        this.tableModelListeners.addElement(l);
    }

    @Override
    public void removeTableModelListener(final TableModelListener l) {
        this.tableModelListeners.remove(l);
    }

    private void rowAdded(final int row) {
        // First and last row are equal, so each event covers exactly one row.
        fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.INSERT));
    }

    private void rowDeleted(final int row) {
        fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS,
                TableModelEvent.DELETE));
    }

    private void rowsChanged() {
        // An event without rows covers every row, and the row count may have changed.
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Listeners are called in the order they registered, on the calling thread.
     */
    private void fireTableChanged(final TableModelEvent event) {
        final Iterator<TableModelListener> it = this.tableModelListeners.iterator();
        while (it.hasNext()) {
            it.next().tableChanged(event);
        }
    }

    /**
     * Linear search that returns the first row whose key equals the given one, or null if there is
     * none. Rows without a key never match, because equals of a null argument is false.
     */
    private DriverProperty findDriverProperty(final String key) {
        Iterator<DriverProperty> it = this.driverProps.iterator();
        DriverProperty dprop = null;
        while (it.hasNext()) {
            final DriverProperty dp = it.next();
            if (key.equals(dp.key)) {
                dprop = dp;
                break;
            }
        }
        return dprop;
    }

}
