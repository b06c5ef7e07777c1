/*
 * A Swing form that edits one database connection configuration: each widget's value flows into
 * that configuration, and the panel reports back whether any field holds invalid input.
 * setConfiguration copies a configuration into the widgets while the setup flag is raised.
 * Afterwards each widget's listener checks the user's input, paints the field red when the input
 * is rejected, writes accepted values into the configuration and notifies the changed listeners.
 * buildGUI lays the rows out in a GridBagLayout according to the editing mode, the login option
 * and the advanced checkbox, and rebuildGUI repeats that layout and notifies the rebuild
 * listeners. When the panel is not used for editing, the constructor binds it to the pool's hidden
 * profile, creating that profile first if none exists.
 */
package com.fenrovik.connectionpool.exasolution;

import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.ConfigurationServer;
import com.fenrovik.configurationserver.IconProvider;
import com.fenrovik.configurationserver.IconProviderUtils;
import com.fenrovik.connectionpool.AutocommitMode;
import com.fenrovik.connectionpool.ConnectionConfiguration;
import com.fenrovik.connectionpool.ConnectionEncryptionMode;
import com.fenrovik.connectionpool.ConnectionProfile;
import com.fenrovik.connectionpool.LoginVisualisationUtils;
import com.fenrovik.connectionpool.configuration.ConnectionPoolConfiguration;
import com.fenrovik.connectionpool.multilang.I18nHandler;
import com.fenrovik.jdbc.EXADriver;
import com.fenrovik.meta.exasolution.IdentifierUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The panel has two modes, chosen once in the constructor. In editing mode it shows the profile
 * name and the "Connect at start" rows and leaves every field editable. In the other mode it fills
 * itself from the hidden profile and leaves those two rows out.
 */
public class EXALoginVisualisationPanel extends ConfigurationPanel {
    /**
     * Each icon provider is looked up once per class, and buildGUI asks it for a 16x16 icon on
     * every rebuild.
     */
    private static final IconProvider profileNameIcon = IconProviderUtils
            .getIconshockIconProvider("connect_config");
    private static final IconProvider connectionStringIcon = IconProviderUtils
            .getIconshockIconProvider("connection_connect");
    private static final IconProvider userIcon = IconProviderUtils.getIconshockIconProvider("user");
    private static final IconProvider pwdIcon = IconProviderUtils.getIconshockIconProvider("primary_key");
    private static final IconProvider schemaIcon = IconProviderUtils
            .getIconshockIconProvider("enttity_relationship_model");
    private static final IconProvider autoCommitIcon = IconProviderUtils.getIconshockIconProvider("autocommit");
    private static final IconProvider encryptionIcon = IconProviderUtils.getIconshockIconProvider("foreign_key");
    private static final IconProvider fetchsizeIcon = IconProviderUtils.getIconshockIconProvider("row_limit");
    private static final IconProvider queryTimeoutIcon = IconProviderUtils.getIconshockIconProvider("clock");
    private static final IconProvider jdbcParamIcon = IconProviderUtils.getIconshockIconProvider("gear");
    private static final IconProvider isDefaultIcon = IconProviderUtils.getIconshockIconProvider("favorites");
    private static final IconProvider colorIcon = IconProviderUtils.getIconshockIconProvider("art_class");

    /**
     * The widget fields are created once and reused by every rebuild. removeAll only detaches
     * them, so their text, selection and listeners survive each rebuildGUI.
     */
    private JTextField nameField = new JTextField(20);
    /**
     * Read by buildGUI, setConfiguration and setFocusOnFirstEmptyField. When it is false, the name
     * and default rows are skipped, and setConfiguration may lock fields that it fills.
     */
    private boolean usedForEditing = true;
    private JTextField krbServiceName = new JTextField(15);
    private JTextField krbHostField = new JTextField(15);
    private JTextField userField = new JTextField(15);
    private JPasswordField passwordField = new JPasswordField(15);
    private JTextField connectionStringField = new JTextField(15);
    /**
     * The two item strings must match the strings that the item listener and buildGUI compare
     * against, ignoring case. setSelectedItem with any other login option value selects nothing
     * from this list.
     */
    private JComboBox loginOptionBox = new JComboBox(new String[] { "Kerberos", "Username" });
    private JTextField schemaField = new JTextField(15);
    private JCheckBox advancedSettings = new JCheckBox(I18nHandler.i18n.tr("Advanced settings: "), false);
    /**
     * The selected string is mapped to ConnectionEncryptionMode by equals in its item listener.
     * setConfiguration maps the enum back to these strings.
     */
    private JComboBox connectionEncryptionCombo = new JComboBox(new String[] { "ON", "OFF" });
    /**
     * The three strings correspond one to one to the AutocommitMode constants ON, OFF and EXIT, in
     * both directions.
     */
    private JComboBox autoCommitCombo = new JComboBox(new String[] { "ON", "OFF", "EXIT" });
    private JTextField fetchSizeField = new JTextField(15);
    private JTextField queryTimeoutField = new JTextField(15);
    private JTextField jdbcParamField = new JTextField(15);
    private JCheckBox isDefault = new JCheckBox();
    /**
     * The inner editor reads and writes profileColor and configuration of this panel instance.
     */
    private ColorEditor colorEditor = new ColorEditor();
    /**
     * Holds the color loaded by setConfiguration or last confirmed in the chooser. It stays null
     * until one of those happens, and it is the chooser's starting color.
     */
    private Color profileColor;

    /**
     * Captured from the connection string field before any field is painted red. Every listener
     * restores a field to this color once its text is valid or empty.
     */
    private Color defaultBackground;
    /**
     * hasInputErrors detects errors purely by comparing field backgrounds to this color with
     * equals, so the listeners must use exactly this value to mark a field as invalid.
     */
    public static final Color errorColor = Color.red.darker();

    /**
     * Rebuild listeners are called after the layout is rebuilt. Changed listeners are called after
     * an edit, including the edits that setConfiguration performs while setup is true.
     */
    private List<ActionListener> rebuildListeners = new ArrayList<ActionListener>();
    private List<ActionListener> changedListeners = new ArrayList<ActionListener>();

    @Override
    public void addRebuildListener(ActionListener listener) {
        this.rebuildListeners.add(listener);
    }

    public void removeRebuildListener(ActionListener listener) {
        this.rebuildListeners.remove(listener);
    }

    @Override
    public void addChangedListener(ActionListener listener) {
        this.changedListeners.add(listener);
    }

    public void removeChangedListener(ActionListener listener) {
        this.changedListeners.remove(listener);
    }

    /**
     * Each listener receives a null event, so it must not read the event. It must also not add or
     * remove rebuild listeners while they are being fired, because the ArrayList iterator would
     * then throw ConcurrentModificationException.
     */
    protected void fireRebuildListener() {
        for (Iterator<ActionListener> iter = this.rebuildListeners.iterator(); iter.hasNext();) {
            iter.next().actionPerformed(null);
        }
    }

    /**
     * Same contract as the rebuild firing: the event is null, and this list must not be modified
     * during the loop.
     */
    protected void fireChangedListener() {
        for (Iterator<ActionListener> iter = this.changedListeners.iterator(); iter.hasNext();) {
            iter.next().actionPerformed(null);
        }
    }

    /**
     * Used to create fresh configurations and to fetch the "connection_profiles" pool
     * configuration.
     */
    private final ConfigurationServer configurationServer;
    /**
     * The object that every listener writes into. It is read at event time, so after
     * setConfiguration swaps it, later edits go to the new object.
     */
    private EXASolutionConnectionConfiguration configuration;
    /**
     * True only while setConfiguration copies values into the widgets. The document listeners and
     * the login option listener check it so that this copying does not write the values back into
     * the configuration being read.
     */
    private boolean setup = false;
    /**
     * When true, setConfiguration leaves fields enabled even when the panel is not used for
     * editing.
     */
    private boolean useDefaultHiddenProfile = false;

    /**
     * The order of steps matters. The hidden profile is loaded before any listener is attached, so
     * its setText calls write nothing back. The background is captured before a listener can paint
     * a field red. The layout is built before the listeners, so the first build triggers none of
     * them.
     */
    public EXALoginVisualisationPanel(boolean usedForEditing,
            final ConfigurationServer configurationServer) {
        this.usedForEditing = usedForEditing;
        this.configurationServer = configurationServer;

        // In editing mode this empty configuration is the edit target until a caller passes
        // another one to setConfiguration.
        this.configuration = new EXASolutionConnectionConfiguration(configurationServer);

        // Outside editing mode the panel works on the single hidden profile of the pool rather
        // than on the fresh configuration.
        if (!usedForEditing) {
            ConnectionPoolConfiguration poolConfiguration = (ConnectionPoolConfiguration) configurationServer
                    .getConfiguration("connection_profiles");
            ConnectionProfile profile = poolConfiguration.findHiddenProfile();
            // When there is no hidden profile, one is created, flagged hidden, wrapped with the
            // driver wrapper and registered with the pool, so later panels find it and reuse it.
            if (profile == null) {
                EXASolutionConnectionConfiguration hiddenConfiguration =
                        new EXASolutionConnectionConfiguration(
                                configurationServer);
                hiddenConfiguration.setIsHidden(true);

                profile = new ConnectionProfile(
                        EXASolutionJDBCWrapper.getEXASolutionDriverWrapper(),
                        hiddenConfiguration, poolConfiguration);
                poolConfiguration.addConnectionConfiguration(profile);
            }
            ((EXASolutionConnectionConfiguration) profile
                    .getConnectionConfiguration()).setPassword(null);
            // Passing true keeps every field enabled even though the panel is not used for
            // editing.
            setConfiguration(profile.getConnectionConfiguration(), true);
        }

        defaultBackground = connectionStringField.getBackground();
        setLayout(new GridBagLayout());
        // The listener of this box is not attached yet, so this only syncs the display and neither
        // writes anything nor rebuilds.
        loginOptionBox.setSelectedItem(configuration.getLoginOption());
        // The first build may default a null login option to username login in the configuration.
        buildGUI();

        // The name is stored as typed, with no check, so an empty field stores an empty string
        // rather than null.
        nameField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (!EXALoginVisualisationPanel.this.setup) {
                            EXALoginVisualisationPanel.this.configuration
                                    .setName(EXALoginVisualisationPanel.this.nameField
                                            .getText());
                        }
                        fireChangedListener();
                    }
                });

        loginOptionBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {
                // During setup the box only reflects the loaded option, so nothing is written.
                // Either way the panel is rebuilt, so the Kerberos rows and the username rows
                // replace each other.
                if (!setup) {
                    // Only the exact items "Username" and "Kerberos" change the login mode.
                    // JComboBox fires this listener for both the deselected and the selected item,
                    // so the body runs twice per change, and both runs read the same current
                    // selection.
                    String s = loginOptionBox.getSelectedItem().toString();
                    if (s.equalsIgnoreCase("Username")) {
                        configuration.setUsernameLogin();
                    } else if (s.equalsIgnoreCase("Kerberos")) {
                        configuration.setKrbLogin();
                    }
                }
                rebuildGUI();
                fireChangedListener();
            }
        });

        krbServiceName.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (!EXALoginVisualisationPanel.this.setup) {
                            EXALoginVisualisationPanel.this.configuration
                                    .setKrbServiceName(
                                            EXALoginVisualisationPanel.this.krbServiceName
                                                    .getText());
                        }
                        fireChangedListener();
                    }
                });

        krbHostField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (!EXALoginVisualisationPanel.this.setup) {
                            EXALoginVisualisationPanel.this.configuration
                                    .setKrbHost(EXALoginVisualisationPanel.this.krbHostField.getText());
                        }
                        fireChangedListener();
                    }
                });

        userField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (!EXALoginVisualisationPanel.this.setup) {
                            EXALoginVisualisationPanel.this.configuration
                                    .setUser(EXALoginVisualisationPanel.this.userField.getText());
                        }
                        fireChangedListener();
                    }
                });

        // The password is passed on as a new String built from the field text.
        passwordField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (!EXALoginVisualisationPanel.this.setup) {
                            EXALoginVisualisationPanel.this.configuration
                                    .setPassword(new String(EXALoginVisualisationPanel.this.passwordField
                                            .getText()));
                        }
                        fireChangedListener();
                    }
                });

        // Empty text stores null rather than an empty string. Non-empty text is stored only when
        // it parses as a connection string. Rejected text turns the field red and leaves the
        // configuration holding the last text that parsed. As the user types, each intermediate
        // text is checked separately.
        connectionStringField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (EXALoginVisualisationPanel.this.connectionStringField.getText()
                                .length() > 0) {
                            if (validateConnectionString(
                                    EXALoginVisualisationPanel.this.connectionStringField.getText())) {
                                EXALoginVisualisationPanel.this.connectionStringField
                                        .setBackground(defaultBackground);
                                if (!EXALoginVisualisationPanel.this.setup) {
                                    EXALoginVisualisationPanel.this.configuration
                                            .setConnectionString(
                                                    EXALoginVisualisationPanel.this.connectionStringField
                                                            .getText());
                                }
                            } else {
                                EXALoginVisualisationPanel.this.connectionStringField
                                        .setBackground(errorColor);
                            }
                        } else {
                            if (!EXALoginVisualisationPanel.this.setup) {
                                EXALoginVisualisationPanel.this.configuration
                                        .setConnectionString(null);
                            }
                            EXALoginVisualisationPanel.this.connectionStringField
                                    .setBackground(defaultBackground);
                        }
                        fireChangedListener();
                    }
                });

        // The schema check follows the same pattern as the connection string check, and it adds a
        // tooltip that shows the quoted form of the rejected identifier.
        schemaField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (EXALoginVisualisationPanel.this.schemaField.getText().length() > 0) {
                            if (schemaIdentifierIsAllowed(
                                    EXALoginVisualisationPanel.this.schemaField.getText())) {
                                EXALoginVisualisationPanel.this.schemaField
                                        .setBackground(defaultBackground);
                                EXALoginVisualisationPanel.this.schemaField.setToolTipText(null);
                                if (!EXALoginVisualisationPanel.this.setup) {
                                    EXALoginVisualisationPanel.this.configuration
                                            .setSchema(
                                                    EXALoginVisualisationPanel.this.schemaField
                                                            .getText());
                                }
                            } else {
                                EXALoginVisualisationPanel.this.schemaField
                                        .setBackground(errorColor);
                                String text = EXALoginVisualisationPanel.this.schemaField.getText();
                                // The length check guards the single-quote case. A lone quote
                                // character both starts and ends with a quote, and without the
                                // check substring(1, 0) would throw. For rejected text wrapped in
                                // quotes, the outer pair is removed so the tooltip shows the inner
                                // text quoted once, not twice.
                                if (EXALoginVisualisationPanel.this.schemaField
                                        .getText().length() >= 2 &&
                                        EXALoginVisualisationPanel.this.schemaField.getText()
                                                .startsWith("\"")
                                        &&
                                        EXALoginVisualisationPanel.this.schemaField.getText()
                                                .endsWith("\"")) {
                                    text = text.substring(1,
                                            text.length() - 1);
                                }
                                EXALoginVisualisationPanel.this.schemaField
                                        .setToolTipText(
                                                I18nHandler.i18n
                                                        .tr("Schema identifier must be quoted: {0}",
                                                                IdentifierUtils
                                                                        .quote(text)));
                            }
                        } else {
                            if (!EXALoginVisualisationPanel.this.setup) {
                                EXALoginVisualisationPanel.this.configuration
                                        .setSchema(null);
                            }
                            EXALoginVisualisationPanel.this.schemaField
                                    .setBackground(defaultBackground);
                            EXALoginVisualisationPanel.this.schemaField.setToolTipText(null);
                        }
                        fireChangedListener();
                    }

                    // An identifier is accepted when it is already quoted correctly or when, under
                    // the strict rules, it needs no quotes.
                    private boolean schemaIdentifierIsAllowed(String identifier) {
                        if (IdentifierUtils.isQuotedCorrectly(identifier)) {
                            return true;
                        }
                        return !IdentifierUtils.needsQuotesStrict(identifier);
                    }
                });

        // Toggling the advanced section only changes which rows are shown. Nothing is written to
        // the configuration.
        advancedSettings.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                rebuildGUI();
            }
        });

        // This listener does not check setup, so the setSelectedItem calls in setConfiguration
        // also write the encryption mode back and fire the changed listeners. A selection change
        // fires it twice, once for deselection and once for selection, and both runs store the
        // current item.
        connectionEncryptionCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (connectionEncryptionCombo.getSelectedItem().equals("ON")) {
                    configuration.setConnectionEncryptionMode(ConnectionEncryptionMode.ON);
                } else if (connectionEncryptionCombo.getSelectedItem().equals("OFF")) {
                    configuration.setConnectionEncryptionMode(ConnectionEncryptionMode.OFF);
                }
                fireChangedListener();
            }
        });

        // Like the encryption listener, it is not gated by setup. When a configuration with a null
        // mode is loaded, the combo is set to "ON". If the combo was showing another value, this
        // listener stores ON. If it already showed ON, nothing fires and the configuration keeps
        // null.
        autoCommitCombo.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                if (autoCommitCombo.getSelectedItem().equals("ON")) {
                    configuration.setAutocommitMode(AutocommitMode.ON);
                } else if (autoCommitCombo.getSelectedItem().equals("OFF")) {
                    configuration.setAutocommitMode(AutocommitMode.OFF);
                } else if (autoCommitCombo.getSelectedItem().equals("EXIT")) {
                    configuration.setAutocommitMode(AutocommitMode.EXIT);
                }
                fireChangedListener();
            }
        });

        // Accepts only non-negative values that fit in a long. A negative value is routed into the
        // same catch as unparsable text, so "-5", "abc" and a value beyond the long range all turn
        // the field red, while "0" is accepted. On an error the configuration keeps its previous
        // value, and empty text stores null.
        fetchSizeField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (fetchSizeField.getText().length() > 0) {
                            try {
                                Long value = Long.parseLong(fetchSizeField.getText());
                                if (value < 0) {
                                    throw new NumberFormatException();
                                }
                                if (!setup) {
                                    configuration.setFetchSize(value);
                                }
                                fetchSizeField.setBackground(defaultBackground);
                            } catch (NumberFormatException e) {
                                fetchSizeField.setBackground(errorColor);
                            }
                        } else {
                            if (!setup) {
                                configuration.setFetchSize(null);
                            }
                            fetchSizeField.setBackground(defaultBackground);
                        }
                        fireChangedListener();
                    }
                });

        // The same rules as the fetch size: a non-negative long is stored, anything else turns the
        // field red and leaves the old value, and empty text stores null.
        queryTimeoutField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (queryTimeoutField.getText().length() > 0) {
                            try {
                                Long value = Long.parseLong(queryTimeoutField.getText());
                                if (value < 0) {
                                    throw new NumberFormatException();
                                }
                                if (!setup) {
                                    configuration.setQueryTimeOut(value);
                                }
                                queryTimeoutField.setBackground(defaultBackground);
                            } catch (NumberFormatException e) {
                                queryTimeoutField.setBackground(errorColor);
                            }
                        } else {
                            if (!setup) {
                                configuration.setQueryTimeOut(null);
                            }
                            queryTimeoutField.setBackground(defaultBackground);
                        }
                        fireChangedListener();
                    }
                });

        // The parameter text is stored trimmed and is never marked invalid. Because the emptiness
        // test runs on the untrimmed text, a field holding only spaces stores an empty string, not
        // null.
        jdbcParamField.getDocument()
                .addDocumentListener(new LoginVisualisationUtils.DocumentUpdateListener() {
                    @Override
                    public void update() {
                        if (jdbcParamField.getText().length() > 0) {
                            if (!setup) {
                                configuration
                                        .setJDBCParam(jdbcParamField.getText()
                                                .trim());
                            }
                        } else {
                            if (!setup) {
                                configuration.setJDBCParam(null);
                            }
                        }
                        fireChangedListener();
                    }
                });

        // It is not gated by setup and does not fire the changed listeners. setConfiguration's
        // setSelected therefore writes the same flag back whenever the selection actually changes.
        isDefault.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {
                configuration.setIsDefault(isDefault.isSelected());
            }

        });
    }

    /**
     * The text counts as valid when the driver parses it, after the "jdbc:exa:" prefix is added,
     * into a non-null result without an SQLException. For example, "host:8563" is checked as
     * "jdbc:exa:host:8563". Other exceptions are not caught here.
     */
    private boolean validateConnectionString(String connectionString) {
        try {
            return new EXADriver().parseURL8("jdbc:exa:" + connectionString) != null;
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * Dropping and re-adding every component lets the rows follow the current login option and
     * advanced state. Rebuild listeners are notified afterwards so the surrounding container can
     * react to the new size.
     */
    public void rebuildGUI() {
        removeAll();
        buildGUI();
        fireRebuildListener();
    }

    /**
     * Rows are numbered by line. Column 0 holds the labels and column 1 holds the fields, and the
     * width argument of FIELD lets a field or separator span further columns. Each new row must
     * increment line, or components would overlap in the grid.
     */
    protected void buildGUI() {
        int line = 0;
        if (usedForEditing) {
            JLabel profileNameLabel = new JLabel(I18nHandler.i18n.tr("Profile name: "));
            profileNameLabel.setIconTextGap(5);
            profileNameLabel.setIcon(profileNameIcon.getIcon(new Dimension(16, 16)));
            profileNameLabel.setToolTipText(I18nHandler.i18n.tr("Name of profile"));
            add(profileNameLabel, LoginVisualisationUtils.LABEL(0, line));
            add(nameField, LoginVisualisationUtils.FIELD(1, line, 2));
            line++;
            add(new JSeparator(), LoginVisualisationUtils.FIELD(0, line, 4));
            line++;
        }

        JLabel connectionStringLabel = new JLabel(I18nHandler.i18n.tr("Connection String: "));
        connectionStringLabel.setIconTextGap(5);
        connectionStringLabel.setIcon(connectionStringIcon.getIcon(new Dimension(16, 16)));
        connectionStringLabel
                .setToolTipText(I18nHandler.i18n.tr("e.g. 192.168.2.1..6:8563"));
        add(connectionStringLabel, LoginVisualisationUtils.LABEL(0, line));
        add(connectionStringField, LoginVisualisationUtils.FIELD(1, line, 3));
        line++;

        JLabel loginOption = new JLabel(I18nHandler.i18n.tr("Login option:"));
        loginOption.setIconTextGap(5);
        loginOption.setToolTipText(I18nHandler.i18n.tr("Choose Kerberos login or username and password login"));
        add(loginOption, LoginVisualisationUtils.LABEL(0, line));
        add(loginOptionBox, LoginVisualisationUtils.FIELD(1, line));
        line++;
        // A null login option is replaced by username login in the configuration before the
        // comparison below, which would otherwise throw a NullPointerException.
        if (configuration.getLoginOption() == null) {
            configuration.setUsernameLogin();
        }
        // Exactly one of the two credential blocks is laid out. The last row of each block is not
        // counted inside the block; the shared increment after the branch counts it.
        if (configuration.getLoginOption().equalsIgnoreCase("Kerberos")) {
            JLabel krbNameLabel = new JLabel(I18nHandler.i18n.tr("Service name: "));
            krbNameLabel.setIcon(userIcon.getIcon(new Dimension(16, 16)));
            krbNameLabel.setIconTextGap(5);
            krbNameLabel
                    .setToolTipText(I18nHandler.i18n.tr("Service name of Kerberos login"));
            add(krbNameLabel, LoginVisualisationUtils.LABEL(0, line));
            add(krbServiceName, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel krbHostLabel = new JLabel(I18nHandler.i18n.tr("Host: "));
            krbHostLabel.setIcon(userIcon.getIcon(new Dimension(16, 16)));
            krbHostLabel.setIconTextGap(5);
            krbHostLabel.setToolTipText(I18nHandler.i18n.tr("Host of Kerberos login"));
            add(krbHostLabel, LoginVisualisationUtils.LABEL(0, line));
            add(krbHostField, LoginVisualisationUtils.FIELD(1, line));
        } else {
            JLabel userLabel = new JLabel(I18nHandler.i18n.tr("Username: "));
            userLabel.setIcon(userIcon.getIcon(new Dimension(16, 16)));
            userLabel.setIconTextGap(5);
            userLabel
                    .setToolTipText(I18nHandler.i18n.tr("Name of the database user"));
            add(userLabel, LoginVisualisationUtils.LABEL(0, line));
            add(userField, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel pwdLabel = new JLabel(I18nHandler.i18n.tr("Password: "));
            pwdLabel.setIcon(pwdIcon.getIcon(new Dimension(16, 16)));
            pwdLabel.setIconTextGap(5);
            pwdLabel.setToolTipText(I18nHandler.i18n.tr("Password of the database user"));
            add(pwdLabel, LoginVisualisationUtils.LABEL(0, line));
            add(passwordField, LoginVisualisationUtils.FIELD(1, line));
        }

        line++;

        if (usedForEditing) {
            JLabel defaultLabel = new JLabel(I18nHandler.i18n.tr("Connect at start: "));
            defaultLabel.setIcon(isDefaultIcon.getIcon(new Dimension(16, 16)));
            defaultLabel.setIconTextGap(5);
            defaultLabel.setToolTipText(I18nHandler.i18n.tr(
                    "If set, this profile is used for automatic connect during startup"));
            add(defaultLabel, LoginVisualisationUtils.LABEL(0, line));
            add(isDefault, LoginVisualisationUtils.FIELD(1, line));
            line++;
        }

        // A blank label forms an empty spacer row between the basic rows and the advanced toggle.
        add(new JLabel("  "), LoginVisualisationUtils.LABEL(0, line));
        line++;

        advancedSettings.setToolTipText(I18nHandler.i18n.tr("Edit advanced connection settings"));
        advancedSettings.setOpaque(true);
        // The right and down arrow icons make the checkbox look like a disclosure control: right
        // when it is collapsed, down when it is expanded.
        advancedSettings.setSelectedIcon(new ArrowIcon(ArrowIcon.DOWN, Color.BLACK));
        advancedSettings.setIconTextGap(6);
        advancedSettings.setIcon(new ArrowIcon(ArrowIcon.RIGHT, Color.BLACK));
        add(advancedSettings, LoginVisualisationUtils.LABEL(0, line));
        line++;

        // The advanced fields are added only when the box is checked, but they keep their values
        // while hidden, and their listeners still update the configuration.
        if (advancedSettings.isSelected()) {
            JLabel schemaLabel = new JLabel(I18nHandler.i18n.tr("Schema: "));
            schemaLabel.setIcon(schemaIcon.getIcon(new Dimension(16, 16)));
            schemaLabel.setIconTextGap(5);
            schemaLabel.setToolTipText(I18nHandler.i18n.tr("Database schema opened on connection"));
            add(schemaLabel, LoginVisualisationUtils.LABEL(0, line));
            add(schemaField, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel autoCommitLabel = new JLabel(I18nHandler.i18n.tr("Autocommit mode: "));
            autoCommitLabel.setIcon(autoCommitIcon.getIcon(new Dimension(16, 16)));
            autoCommitLabel.setIconTextGap(5);
            autoCommitLabel.setToolTipText(I18nHandler.i18n
                    .tr("Default transaction mode of database"));
            add(autoCommitLabel,
                    LoginVisualisationUtils.LABEL(0, line));
            add(autoCommitCombo, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel encryptionLabel = new JLabel(I18nHandler.i18n.tr("Encryption: "));
            encryptionLabel.setIcon(encryptionIcon.getIcon(new Dimension(16, 16)));
            encryptionLabel.setIconTextGap(5);
            encryptionLabel.setToolTipText(I18nHandler.i18n
                    .tr("Usage of encrypted connection with database"));
            add(encryptionLabel, LoginVisualisationUtils.LABEL(0, line));
            add(connectionEncryptionCombo, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel fetchsizeLabel = new JLabel(I18nHandler.i18n.tr("Fetchsize: "));
            fetchsizeLabel.setIcon(fetchsizeIcon.getIcon(new Dimension(16, 16)));
            fetchsizeLabel.setIconTextGap(5);
            fetchsizeLabel.setToolTipText(I18nHandler.i18n
                    .tr("Number of rows of a resultset fetched in one block"));
            add(fetchsizeLabel, LoginVisualisationUtils.LABEL(0, line));
            add(fetchSizeField, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel queryTimeoutLabel = new JLabel(I18nHandler.i18n.tr("Query timeout: "));
            queryTimeoutLabel.setIcon(queryTimeoutIcon.getIcon(new Dimension(16, 16)));
            queryTimeoutLabel.setIconTextGap(5);
            queryTimeoutLabel.setToolTipText(I18nHandler.i18n
                    .tr("Maximum allowed time of a query (in seconds)"));
            add(queryTimeoutLabel, LoginVisualisationUtils.LABEL(0, line));
            add(queryTimeoutField, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel jdbcParamLabel = new JLabel(I18nHandler.i18n.tr("JDBC parameters"));
            jdbcParamLabel.setIcon(jdbcParamIcon.getIcon(new java.awt.Dimension(16, 16)));
            jdbcParamLabel.setIconTextGap(5);
            jdbcParamLabel
                    .setToolTipText(I18nHandler.i18n.tr("JDBC Parameter:"));
            add(jdbcParamLabel, LoginVisualisationUtils.LABEL(0, line));
            add(jdbcParamField, LoginVisualisationUtils.FIELD(1, line));
            line++;

            JLabel profileColorLabel = new JLabel(I18nHandler.i18n.tr("Profile color: "));
            profileColorLabel.setIcon(colorIcon.getIcon(new Dimension(16, 16)));
            profileColorLabel.setIconTextGap(5);
            profileColorLabel.setToolTipText(I18nHandler.i18n.tr(
                    "Color used to highlight editor when connected via this profile"));
            add(profileColorLabel, LoginVisualisationUtils.LABEL(0, line));
            add(colorEditor.button, LoginVisualisationUtils.FIELD(1, line));
        }
        // Every build schedules one deferred task on the event queue. The task polls every 100 ms
        // until the panel reports itself visible. It then opens the advanced section when it holds
        // data, and it moves the focus to the first empty field.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                while (!EXALoginVisualisationPanel.this.isVisible()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
                advancedSelectCheck();
                setFocusOnFirstEmptyField();
            }
        });
    }

    /**
     * It only opens the section and never closes it. When setSelected actually changes the state,
     * the item listener calls rebuildGUI, which schedules another deferred task. That second run
     * finds the box already selected, so the chain stops after one extra rebuild. The encryption,
     * autocommit and color settings are not considered here.
     */
    private void advancedSelectCheck() {
        if ((schemaField.getText().length() > 0) || (fetchSizeField.getText().length() > 0) ||
                (queryTimeoutField.getText().length() > 0) || (jdbcParamField.getText().length() > 0)) {

            advancedSettings.setSelected(true);
        }
    }

    /**
     * Focus goes to the first empty field in a fixed order: name (in editing mode only),
     * connection string, user, password, Kerberos service, Kerberos host, and then the advanced
     * fields when they are shown. If every field checked is filled, the focus is left where it is.
     */
    private void setFocusOnFirstEmptyField() {
        if (usedForEditing && (nameField.getText().length() == 0)) {
            nameField.requestFocusInWindow();
        } else if (connectionStringField.getText().length() == 0) {
            connectionStringField.requestFocusInWindow();
        } else if (userField.getText().length() == 0) {
            userField.requestFocusInWindow();
        } else if (passwordField.getText().length() == 0) {
            passwordField.requestFocusInWindow();
        } else if (krbServiceName.getText().length() == 0) {
            krbServiceName.requestFocusInWindow();
        } else if (krbHostField.getText().length() == 0) {
            krbHostField.requestFocusInWindow();
        } else if (advancedSettings.isSelected()) {
            if (schemaField.getText().length() == 0) {
                schemaField.requestFocusInWindow();
            } else if (fetchSizeField.getText().length() == 0) {
                fetchSizeField.requestFocusInWindow();
            } else if (queryTimeoutField.getText().length() == 0) {
                queryTimeoutField.requestFocusInWindow();
            } else if (jdbcParamField.getText().length() == 0) {
                jdbcParamField.requestFocusInWindow();
            }
        }
    }

    /**
     * Returns the same object that the listeners mutate, so a caller sees every later edit in it.
     */
    public EXASolutionConnectionConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Loads a configuration without the hidden-profile exemption, so outside editing mode the
     * fields it fills are locked.
     */
    public synchronized void setConfiguration(ConnectionConfiguration configuration) {
        setConfiguration(configuration, false);
    }

    /**
     * The argument is cast first, so a configuration of another type throws before setup is
     * raised. Null values become empty fields. Outside editing mode, unless
     * useDefaultHiddenProfile is set, each filled field is disabled, and its disabled text color
     * is set to its normal foreground so the text still reads as normal text. Nothing here
     * re-enables a field, so a field locked by one call stays locked after later calls.
     */
    public synchronized void setConfiguration(ConnectionConfiguration configuration,
            boolean useDefaultHiddenProfile) {
        this.useDefaultHiddenProfile = useDefaultHiddenProfile;
        this.configuration = (EXASolutionConnectionConfiguration) configuration;
        this.setup = true;
        if (this.configuration.getName() != null) {
            nameField.setText(this.configuration.getName());
        } else {
            nameField.setText("");
        }

        if (this.configuration.getLoginOption() != null) {
            String loginOption = this.configuration.getLoginOption();
            loginOptionBox.setSelectedItem(loginOption);
            if (!useDefaultHiddenProfile && !usedForEditing) {
                loginOptionBox.setEnabled(false);
            }
        }

        if (this.configuration.getUser() != null) {
            userField.setText(this.configuration.getUser());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                userField.setDisabledTextColor(userField.getForeground());
                userField.setEnabled(false);
            }
        } else {
            userField.setText("");
        }

        if (this.configuration.getPassword() != null) {
            passwordField.setText(this.configuration.getPassword());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                passwordField.setDisabledTextColor(passwordField.getForeground());
                passwordField.setEnabled(false);
            }
        } else {
            passwordField.setText("");
        }

        if (this.configuration.getKrbServiceName() != null) {
            krbServiceName.setText(this.configuration.getKrbServiceName());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                krbServiceName.setDisabledTextColor(krbServiceName.getForeground());
                krbServiceName.setEnabled(false);
            }
        } else {
            krbServiceName.setText("");
        }

        if (this.configuration.getKrbHost() != null) {
            krbHostField.setText(this.configuration.getKrbHost());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                krbHostField
                        .setDisabledTextColor(krbHostField.getForeground());
                krbHostField.setEnabled(false);
            }
        } else {
            krbHostField.setText("");
        }

        if (this.configuration.getConnectionString() != null) {
            connectionStringField.setText(this.configuration.getConnectionString());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                connectionStringField
                        .setDisabledTextColor(connectionStringField.getForeground());
                connectionStringField.setEnabled(false);
            }
        } else {
            connectionStringField.setText("");
        }

        if (this.configuration.getSchema() != null) {
            schemaField.setText(this.configuration.getSchema());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                schemaField.setDisabledTextColor(schemaField.getForeground());
                schemaField.setEnabled(false);
            }
        } else {
            schemaField.setText("");
        }

        // The autocommit combo is locked only for a mode other than ON. With ON, the user may
        // still change it.
        if (this.configuration.getAutocommitMode() != null) {
            switch (this.configuration.getAutocommitMode()) {
            case ON:
                autoCommitCombo.setSelectedItem("ON");
                break;
            case OFF:
                autoCommitCombo.setSelectedItem("OFF");
                break;
            case EXIT:
                autoCommitCombo.setSelectedItem("EXIT");
            }
            if (!useDefaultHiddenProfile && !usedForEditing &&
                    (this.configuration.getAutocommitMode() != AutocommitMode.ON)) {
                autoCommitCombo.setEnabled(false);
            }
        } else {
            autoCommitCombo.setSelectedItem("ON");
        }

        // The encryption combo is never locked, and a null mode shows as "ON".
        if (this.configuration.getConnectionEncryptionMode() != null) {
            switch (this.configuration.getConnectionEncryptionMode()) {
            case ON:
                connectionEncryptionCombo.setSelectedItem("ON");
                break;
            case OFF:
                connectionEncryptionCombo.setSelectedItem("OFF");
                break;
            }
        } else {
            connectionEncryptionCombo.setSelectedItem("ON");
        }

        // The numeric values are shown through toString, so the fetch size and timeout listeners
        // parse back exactly what was loaded.
        if (this.configuration.getFetchSize() != null) {
            fetchSizeField.setText(this.configuration.getFetchSize().toString());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                fetchSizeField.setDisabledTextColor(schemaField.getForeground());
                fetchSizeField.setEnabled(false);
            }
        } else {
            fetchSizeField.setText("");
        }

        if (this.configuration.getQueryTimeOut() != null) {
            queryTimeoutField.setText(this.configuration.getQueryTimeOut().toString());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                queryTimeoutField.setDisabledTextColor(schemaField.getForeground());
                queryTimeoutField.setEnabled(false);
            }
        } else {
            queryTimeoutField.setText("");
        }

        if (this.configuration.getJDBCParams() != null) {
            jdbcParamField.setText(this.configuration.getJDBCParams());
            if (!useDefaultHiddenProfile && !usedForEditing) {
                jdbcParamField.setDisabledTextColor(schemaField.getForeground());
                jdbcParamField.setEnabled(false);
            }
        } else {
            jdbcParamField.setText("");
        }

        // A null color paints the button white and leaves profileColor unchanged.
        if (this.configuration.getProfileColor() != null) {
            colorEditor.button.setBackground(this.configuration.getProfileColor());
            profileColor = this.configuration.getProfileColor();
            if (!useDefaultHiddenProfile && !usedForEditing) {
                colorEditor.button.setEnabled(false);
            }
        } else {
            colorEditor.button.setBackground(Color.WHITE);
        }

        // The default flag is only loaded in editing mode, because only that mode shows the
        // checkbox.
        if (usedForEditing) {
            isDefault.setSelected(this.configuration.isDefault());
        }
        // Clearing the flag here makes later edits flow into the configuration again.
        this.setup = false;
    }

    /**
     * Falls back to the translated "New profile" when the name is null or empty.
     */
    public String getBannerText() {
        if ((this.configuration.getName() != null) && (this.configuration.getName().length() != 0)) {
            return this.configuration.getName();
        }
        return I18nHandler.i18n.tr("New profile");
    }

    /**
     * Errors are read back from the field backgrounds that the listeners paint. A field therefore
     * counts as invalid until its text becomes valid or empty, even though the configuration still
     * holds the last accepted value.
     */
    @Override
    public boolean hasInputErrors() {
        if (nameField.getBackground().equals(errorColor)
                || userField.getBackground().equals(errorColor)
                || connectionStringField.getBackground().equals(errorColor)
                || schemaField.getBackground().equals(errorColor)
                || passwordField.getBackground().equals(errorColor)
                || krbServiceName.getBackground().equals(errorColor)
                || krbHostField.getBackground().equals(errorColor)
                || fetchSizeField.getBackground().equals(errorColor)
                || jdbcParamField.getBackground().equals(errorColor)
                || queryTimeoutField.getBackground().equals(errorColor)) {
            return true;
        }
        return false;
    }

    /**
     * A button whose background shows the profile color. Clicking it opens a chooser that updates
     * the panel's color and the current configuration.
     */
    public class ColorEditor {
        JButton button = new JButton();
        JDialog dialog;
        protected static final String EDIT = "edit";

        public ColorEditor() {
            // The spaces give the otherwise empty button a visible width, so its background color
            // shows.
            button.setText("       ");

            button.setActionCommand(EDIT);
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    editColor();
                }

            });
        }

        /**
         * The dialog is modal, so setVisible blocks until it closes, and dispose runs only
         * afterwards. Only the OK listener changes anything: it stores the chosen color in the
         * button, the panel field and the configuration. The cancel listener is null, so
         * cancelling leaves everything as it was. The chooser starts at the current profileColor.
         */
        protected void editColor() {
            final JColorChooser colorChooser = new JColorChooser();

            ActionListener okListener = new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent event) {
                    profileColor = colorChooser.getColor();
                    button.setBackground(profileColor);
                    configuration.setProfileColor(profileColor);
                }
            };

            dialog = JColorChooser.createDialog(button, "Pick a Color", true, colorChooser, okListener,
                    null);
            colorChooser.setColor(profileColor);
            dialog.setVisible(true);

            dialog.dispose();
        }
    }
}
