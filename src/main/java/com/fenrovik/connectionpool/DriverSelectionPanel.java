/*
 * Lets the user choose a database type and how to reach it: an ODBC data source, the bundled JDBC
 * driver, or JDBC archives they list together with a driver class found in them. Picking a type in
 * the combo enables the driver kinds its DbType supports and selects its default kind. The
 * selection state of the specify-JDBC button then switches the file list, its add and remove
 * buttons and the class combo on or off. Each change to the file list calls findDrivers, which
 * scans the archives on a worker thread behind a modal dialog and refills the class combo. Callers
 * check canContinue, validateInput or validateOrWarn, then read getDriverDetails.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class DriverSelectionPanel extends javax.swing.JPanel {

	/**
	 * initComponents must run first: it creates the combo boxes and the list that the following
	 * lines give their models. The file model replaces the placeholder items that initComponents
	 * put into fileList.
	 */
	public DriverSelectionPanel(DbTypes dbTypes) {
		 initComponents();
		 driverClassList.setModel(driverList);
		 driverTypeList.setModel(dbTypes);
		 driverFiles = new DefaultListModel();
		 fileList.setModel(driverFiles);
		 // JComboBox.setSelectedItem fires the combo's action listener, so
		 // driverTypeListActionPerformed sets up the driver-kind buttons for this initial type.
		 driverTypeList.setSelectedItem(dbTypes.getEXASolution());
	}

    /**
     * Builds two titled sections stacked top to bottom: the database-type combo above, and the
     * driver-kind buttons with the file list and class combo below. Every driver widget starts
     * disabled. The combo handler and the specify-JDBC change listener switch them on.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
      
        
        driverTypeGroup = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        driverTypeList = new javax.swing.JComboBox();
        jPanel1 = new javax.swing.JPanel();
        specifyJDBCButton = new javax.swing.JRadioButton();
        bundledJDBCButton = new javax.swing.JRadioButton();
        odbcButton = new javax.swing.JRadioButton();
        driverFileLabel = new javax.swing.JLabel();
        driverClassLabel = new javax.swing.JLabel();
        driverClassList = new javax.swing.JComboBox();
        jScrollPane2 = new javax.swing.JScrollPane();
        fileList = new javax.swing.JList();
        addButton = new javax.swing.JButton();
        removeButton = new javax.swing.JButton();

        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Select database type"));
        jLabel1.setText("Database type:");
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 10, 5, 5);
        jPanel2.add(jLabel1, gridBagConstraints1);

        // Fires on each selection, including the one the constructor makes.
        driverTypeList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                driverTypeListActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.ipadx = 3;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel2.add(driverTypeList, gridBagConstraints2);

        add(jPanel2);

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Select driver"));
        // The group makes the three kind buttons mutually exclusive, which getDriverType relies on
        // when it reads them one after another.
        driverTypeGroup.add(specifyJDBCButton);
        specifyJDBCButton.setText("Specify JDBC driver:");
        specifyJDBCButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        specifyJDBCButton.setEnabled(false);
        specifyJDBCButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Unlike the action listener, the change listener also fires when code sets the selection,
        // through setDriverType or the combo handler. It also fires when this button is deselected
        // because another kind was picked. The file and class controls therefore follow every
        // change of this button.
        specifyJDBCButton.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                specifyJDBCButtonStateChanged(evt);
            }
        });

        specifyJDBCButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                specifyJDBCButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints3.insets = new java.awt.Insets(5, 10, 5, 5);
        jPanel1.add(specifyJDBCButton, gridBagConstraints3);

        driverTypeGroup.add(bundledJDBCButton);
        bundledJDBCButton.setText("Use bundled JDBC driver");
        bundledJDBCButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        bundledJDBCButton.setEnabled(false);
        bundledJDBCButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bundledJDBCButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bundledJDBCButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.insets = new java.awt.Insets(5, 10, 5, 5);
        jPanel1.add(bundledJDBCButton, gridBagConstraints4);

        driverTypeGroup.add(odbcButton);
        // ODBC starts selected, so getDriverType reports ODBC until a type's default kind is
        // applied.
        odbcButton.setSelected(true);
        odbcButton.setText("Use ODBC data source");
        odbcButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        odbcButton.setEnabled(false);
        odbcButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        odbcButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                odbcButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints5.insets = new java.awt.Insets(5, 10, 5, 5);
        jPanel1.add(odbcButton, gridBagConstraints5);

        driverFileLabel.setText("Driver files:");
        driverFileLabel.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(driverFileLabel, gridBagConstraints6);

        driverClassLabel.setLabelFor(driverClassList);
        driverClassLabel.setText("Driver class:");
        driverClassLabel.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 5;
        gridBagConstraints7.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(driverClassLabel, gridBagConstraints7);

        driverClassList.setEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints8;
        gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 5;
        gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 10);
        jPanel1.add(driverClassList, gridBagConstraints8);

        fileList.setBackground(javax.swing.UIManager.getDefaults().getColor("Panel.background"));
        // Placeholder items; the constructor replaces this model with driverFiles.
        fileList.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        fileList.setEnabled(false);
        // A fully transparent background together with setOpaque(false) lets the panel colour show
        // through the list.
        fileList.setBackground(new Color(255, 255, 255, 0));
        fileList.setOpaque(false);
        jScrollPane2.setViewportView(fileList);

        java.awt.GridBagConstraints gridBagConstraints9;
        gridBagConstraints9 = new java.awt.GridBagConstraints();
        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.gridy = 3;
        // Spans rows 3 and 4, so the add button in row 3 and the remove button in row 4 sit beside
        // it.
        gridBagConstraints9.gridheight = 2;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new java.awt.Insets(5, 5, 5, 5);
        jPanel1.add(jScrollPane2, gridBagConstraints9);

        addButton.setText("+");
        addButton.setEnabled(false);
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints10;
        gridBagConstraints10 = new java.awt.GridBagConstraints();
        gridBagConstraints10.gridx = 2;
        gridBagConstraints10.gridy = 3;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints10.insets = new java.awt.Insets(5, 2, 2, 5);
        jPanel1.add(addButton, gridBagConstraints10);

        removeButton.setText("-");
        removeButton.setEnabled(false);
        removeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints11;
        gridBagConstraints11 = new java.awt.GridBagConstraints();
        gridBagConstraints11.gridx = 2;
        gridBagConstraints11.gridy = 4;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints11.insets = new java.awt.Insets(2, 2, 2, 5);
        jPanel1.add(removeButton, gridBagConstraints11);

        add(jPanel1);

    }//GEN-END:initComponents

    /**
     * Clicking has already selected the button, so routing through setDriverType only keeps one
     * path for setting the kind. The change listener, not this handler, enables the file and class
     * controls.
     */
    private void specifyJDBCButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_specifyJDBCButtonActionPerformed
        setDriverType(DriverType.JDBC);
       
    }//GEN-LAST:event_specifyJDBCButtonActionPerformed

    private void bundledJDBCButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bundledJDBCButtonActionPerformed
        setDriverType(DriverType.BUNDLED);
    }//GEN-LAST:event_bundledJDBCButtonActionPerformed

    private void odbcButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_odbcButtonActionPerformed
         setDriverType(DriverType.ODBC);
    }//GEN-LAST:event_odbcButtonActionPerformed

    /**
     * getSelectedIndex is -1 when no entry is selected, and then nothing happens. Otherwise the
     * entry is removed and findDrivers rescans the remaining files, which leaves the class combo
     * empty once the last file is gone.
     */
    private void removeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        final int sel = fileList.getSelectedIndex();
        if (sel >= 0) {
            driverFiles.removeElementAt(sel);
            findDrivers();
        }
    }//GEN-LAST:event_removeButtonActionPerformed

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        // Opens in the folder of the previously chosen archive, starting from the user's home
        // folder.
        final JFileChooser fchooser = new JFileChooser(lastPath);
        // Accepts folders, to go into them, and files by name only, case-insensitive: ".jar" or ".zip".
        fchooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory()) {
                    return true;
                }
                // toString gives the whole path, so the suffix test applies to the end of the
                // path. For example "lib/Driver.JAR" passes and "lib/Driver.jar.bak" does not.
                if (f.toString().toLowerCase().endsWith(".jar")) {
                    return true;
                }
                if (f.toString().toLowerCase().endsWith(".zip")) {
                    return true;
                }
                return false;
            }
            public String getDescription() {
                return "JDBC driver-archive";
            }
        });
        

        // Cancelling leaves the file list and class combo unchanged. An approved file is added by
        // its absolute path and triggers a rescan.
        if (fchooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Remembered so that the next chooser opens in the same folder.
            lastPath = fchooser.getSelectedFile().getParentFile();
            addDriverFile(fchooser.getSelectedFile().getAbsolutePath());
        }
    }//GEN-LAST:event_addButtonActionPerformed

    /**
     * evt is not read, so setDatabase can call this with null. Enablement follows the DbType's
     * support flags, and the class label, class combo and file label all follow supportsOtherJDBC.
     * The file list and its buttons are left to the change listener.
     */
    private void driverTypeListActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_driverTypeListActionPerformed
       
        // Null when the combo has no selection, and then nothing changes.
        final DbType dbType = (DbType)driverTypeList.getSelectedItem();
        if (dbType != null) {
            odbcButton.setEnabled(dbType.supportsODBC());
            bundledJDBCButton.setEnabled(dbType.supportsBundledJDBC());
            specifyJDBCButton.setEnabled(dbType.supportsOtherJDBC());
            driverClassLabel.setEnabled(dbType.supportsOtherJDBC());
            driverClassList.setEnabled(dbType.supportsOtherJDBC());
            driverFileLabel.setEnabled(dbType.supportsOtherJDBC());
            
            // Selecting the default kind fires the change listener whenever the selection moves.
            // For example, a type that supports ODBC and bundled JDBC with default BUNDLED ends
            // with those two enabled, specify disabled and bundled selected.
            switch (dbType.getDefaultType()) {
            case ODBC:
                odbcButton.setSelected(true);
                break;
            case BUNDLED:
                bundledJDBCButton.setSelected(true);
                break;
            case JDBC:
                specifyJDBCButton.setSelected(true);
                break;
            }
        }
        

    }//GEN-LAST:event_driverTypeListActionPerformed
   /**
    * The file label, the list, the add and remove buttons, and the class label and combo are all
    * switched together.
    */
   private void setSpecifyJDBCEnabled(boolean enabled) {
        driverFileLabel.setEnabled(enabled);
        
        fileList.setEnabled(enabled);
        addButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
        
        driverClassLabel.setEnabled(enabled);
        driverClassList.setEnabled(enabled);
        
    }
    
    /**
     * Change events also arrive for arming, pressing and rollover. Reading isSelected each time
     * makes the repeated calls harmless.
     */
    private void specifyJDBCButtonStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_specifyJDBCButtonStateChanged
        
        setSpecifyJDBCEnabled(specifyJDBCButton.isSelected());
    }//GEN-LAST:event_specifyJDBCButtonStateChanged
    
    /**
     * A light check that sets no warning and touches no files. For example, JDBC with one listed
     * file but no class found gives false, while ODBC or bundled gives true once a database is
     * chosen.
     */
    public boolean canContinue() {
        
        boolean result = getDatabase() != null;
        if (getDriverType() == DriverType.JDBC) {
            String[] df = getDriverFiles();
            
            result &= (df != null && df.length > 0);
            final String driverClass = getDriverClass();
            result &= (driverClass != null && driverClass.length() > 0);
        }
        return result;
    }
    
    /**
     * Checks in a fixed order, stops at the first problem and leaves its text in warning. Missing
     * input gives INCOMPLETE; a file that is absent or unreadable, or a missing class, gives
     * FAILED.
     */
    public ValidationResult validateInput() {
        // With no database the result is INCOMPLETE whatever driver kind is selected.
        if (getDatabase() == null) {
            warning = "No database selected";
            return ValidationResult.INCOMPLETE;
        }
        else if (getDriverType() == DriverType.JDBC) {
            
            //Specify own driver
            final String[] driverFiles = getDriverFiles();
            
            if (driverFiles == null || driverFiles.length == 0) {
                warning = "No JDBC driver file provided";
                return ValidationResult.INCOMPLETE;
            }
            
            // Files are checked in list order, and the first one that is missing or unreadable
            // ends the check, so later files are not reported.
            for (String s : driverFiles) {
                final File f = new File(s);
                if (!f.exists()) {
                    warning = "The specified driver does not exist";
                    return ValidationResult.FAILED;
                }
                
                if (!f.canRead()) {
                    warning = "The specified driver file cannot be read";
                    return ValidationResult.FAILED;
                }
            }
            
            
            
            // Reached only after every listed file has passed both checks.
            final String driverClass = getDriverClass();
            if (driverClass == null || driverClass.length()==0) {
                warning = "No driver class selected";
                return ValidationResult.FAILED;
            }
        }
        // Cleared on success so that getLastWarning shows no stale message.
        warning = null;
        return ValidationResult.SUCCESS;
    }
    
    /**
     * Reads the grouped buttons. If neither ODBC nor bundled is selected the kind is JDBC, even
     * when no button is selected at all.
     */
    public DriverType getDriverType(){
        if (odbcButton.isSelected()) {
            return DriverType.ODBC;
            
        } else if (bundledJDBCButton.isSelected()) {
            return DriverType.BUNDLED;
        } else
            return DriverType.JDBC;
    }

    /**
     * A null kind leaves the buttons unchanged; JDBC falls to the default branch.
     */
    private void setDriverType(DriverType dt) {
        if (dt != null)
            switch(dt) {
            case ODBC:
                odbcButton.setSelected(true);
                break;
            case BUNDLED:
                bundledJDBCButton.setSelected(true);
                break;
            default:
                specifyJDBCButton.setSelected(true);
            }
    }
    
    /**
     * Replaces the listed files with the given paths in their order, then rescans.
     */
    private synchronized void setDriverFiles(Vector<String> files){
        driverFiles.clear();
        for (String s : files){
            driverFiles.addElement(s);
        }
        
        findDrivers();
    }
    
    /**
     * The selected DbType, or null when the combo has no selection.
     */
    public DbType getDatabase(){
        return (DbType)driverTypeList.getSelectedItem();
    }
    
    /**
     * Builds a new array in list order on each call; it is empty when no file is listed.
     */
    public String[] getDriverFiles(){
        
        final String[] result = new String[driverFiles.getSize()];
        for (int i = 0; i < result.length; i++){
            result[i] = driverFiles.getElementAt(i).toString();
        }
        return result;
    }
    
    /**
     * Null while the class combo has no selection, for example during a scan or when no class was
     * found.
     */
    public String getDriverClass(){
        return (String)driverClassList.getSelectedItem();
    }
    
    /**
     * Details come from the selected DbType for the current driver kind. Null without a database.
     * For a user-supplied driver they take the listed files and the selected class.
     */
    public DriverDetails getDriverDetails(){
        if (getDatabase() == null){
            return null;
        }
        // getDetails may give null for this kind, which is returned as is.
        final DriverDetails details = getDatabase().getDetails(getDriverType());
        if (details != null && getDriverType() == DriverType.JDBC){
            // A copy of the current file list, so later edits in the panel do not change these
            // details.
            details.setDriverFiles(new ArrayList<String>(Arrays.asList(getDriverFiles())));
            details.setDriverClass(getDriverClass());
        }
        return details;
    }
    
    /**
     * For the panel's callers: a choice that does not validate shows its warning over the parent
     * and is refused.
     */
    public boolean validateOrWarn(java.awt.Component parent) {
        if (validateInput() == ValidationResult.SUCCESS)
            return true;
        // validateInput sets warning on every non-success result, so a message is always present
        // here. Both the message and the title pass through the translation handler.
        JOptionPane.showMessageDialog(parent, I18nHandler.i18n.tr(warning), I18nHandler.i18n.tr("Could not load driver"), JOptionPane.WARNING_MESSAGE);
        return false;
    }

    /**
     * Message from the most recent validateInput; null before any validation and after a success.
     */
    public String getLastWarning(){
        return warning;
    }

    private void setDatabase(DbType type){
        driverTypeListActionPerformed(null);
    }
    
    /**
     * Appends without checking for duplicates, so the same path can be listed and scanned twice.
     * Then every listed file is rescanned.
     */
    private synchronized void addDriverFile(String s){
        
        driverFiles.addElement(s);
        
        
        findDrivers();
    }
    
   
    
    /**
     * Empties the class list. Unless the file list is empty, it then rebuilds the class list from
     * all listed files on a separate thread and shows a small modal dialog meanwhile. Its button
     * only hides the dialog; the scan keeps running. Only the latest scan fills the list.
     */
    private void findDrivers(){
        // Cleared first so that no class from the previous file list stays selectable during the
        // scan or after the last file is removed.
        driverList.removeAllElements();
        driverList.setSelectedItem(null);
        // Dropping the reference makes a scan that is still running discard its results, even when
        // no new scan starts.
        driverScan = null;
        if (driverFiles.size() > 0){
            
            // Snapshot taken here, so the worker never reads the list model.
            final String[] files = getDriverFiles();
            final JDialog loadDriverDialog = new JDialog();
            JPanel panel = new JPanel();
            JButton button = new JButton("Run in background");
            
            panel.add(button);
            
            // Worker thread that owns the loader and reports problems in its own message dialogs.
            final Thread t = new Thread() {
                
                public void run(){

                    // Closing the loader when the scan ends releases the archives it opened.
                    try (JDBCDriverLoader loader = new JDBCDriverLoader()){
                        
                        for (int i = 0; i < files.length; i++){
                            // A missing, unreadable or non-regular file throws IOException, which
                            // the catch below reports.
                            loader.addFile(files[i]);
                        }

                        final Vector<String> drivers = loader.findDriverClasses();
                        // This thread, compared with driverScan on the event thread.
                        final Thread scan = this;
                        // The class list is filled on the event thread, and only by the latest
                        // scan.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                if (driverScan == scan) {
                                    for (String s : drivers){
                                        // DefaultComboBoxModel selects the first element added to
                                        // an empty model that has no selection, so the first class
                                        // found becomes the selected driver class.
                                        driverList.addElement(s);
                                    }
                                }
                            }
                        });

                        // The message is shown even for a superseded scan. The return still passes
                        // through finally, which hides the wait dialog.
                        if (drivers.size() == 0){
                            JOptionPane.showMessageDialog(null, "No driver class found","Error loading driver",JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }catch(Exception e ){
                        // Any failure ends the scan with this message, including an unreadable
                        // archive or an interruption of invokeAndWait.
                        JOptionPane.showMessageDialog(null,"Error while loading driver:"+System.getProperty("line.separator")+e.getMessage(),"Error loading driver",JOptionPane.ERROR_MESSAGE);
                    }finally{
                        // Hidden on the event thread, after the modal dialog was shown.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                loadDriverDialog.setVisible(false);
                            }
                        });
                    }

                }
            };
            
            loadDriverDialog.setLayout(new BorderLayout());
            loadDriverDialog.add(new JLabel("Looking for driver."));
            loadDriverDialog.add(panel, BorderLayout.SOUTH);
            
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    loadDriverDialog.setVisible(false);
                }
            });
            
            // Modal, so setVisible(true) below blocks the caller until the worker or the button
            // hides the dialog. Events are still processed meanwhile, which lets the worker's
            // invokeAndWait run.
            loadDriverDialog.setModal(true);
            loadDriverDialog.pack();
            // Recorded before the thread starts, so the worker finds itself as driverScan.
            driverScan = t;
            t.start();
            loadDriverDialog.setVisible(true);
            // Releases the dialog's window resources once it has been hidden.
            loadDriverDialog.dispose();
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addButton;
    private javax.swing.JRadioButton bundledJDBCButton;
    private javax.swing.JLabel driverClassLabel;
    private javax.swing.JComboBox driverClassList;
    private javax.swing.JLabel driverFileLabel;
    private javax.swing.ButtonGroup driverTypeGroup;
    /**
     * Its model is the DbTypes passed to the constructor.
     */
    private javax.swing.JComboBox driverTypeList;
    private javax.swing.JList fileList;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JRadioButton odbcButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JRadioButton specifyJDBCButton;
    // End of variables declaration//GEN-END:variables
    private String warning = null;
    
    /**
     * Model of the class combo, refilled by each scan.
     */
    private DefaultComboBoxModel driverList = new DefaultComboBoxModel();
    /**
     * Listed archive paths in the order they were added; fileList shows this model.
     */
    private DefaultListModel driverFiles;
    /**
     * The latest scan started by findDrivers.
     */
    private Thread driverScan;
    /**
     * Folder the file chooser opens in.
     */
    private File lastPath = new File(System.getProperty("user.home"));


}
