/*
 * Modal Swing dialog that edits a ConnectionProfile through the configuration panel supplied by
 * the profile's connection configuration, with Save, Cancel and Test buttons below it. Save sets
 * the accepted flag and hides the dialog, while Cancel only hides it, so a caller shows the
 * dialog, is blocked until it hides, and then reads isAccepted. Change events from the panel
 * re-evaluate which buttons are enabled and, in edit mode, refresh the title. Enter and Escape
 * typed in the dialog or in any text component found in its tree click Save or Cancel. Test opens
 * a short-lived access through the profile's driver wrapper, reports the outcome in a message box
 * and then closes the access.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.GUIUtils;
import com.fenrovik.common.access.CommitOnExitException;
import com.fenrovik.configurationserver.ConfigurationPanel;
import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;
import com.fenrovik.connectionpool.connectionLog.ConnectionLog;
import com.fenrovik.connectionpool.connectionLog.ConnectionLogEvent;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public class ConnectionProfileEditDialog extends JDialog
{

    /**
     * Chooses the title: NEW shows a fixed title, while EDIT shows the profile's string form and
     * refreshes it on each panel change.
     */
    public static enum MODE
    {
        EDIT,
        NEW;
    }

    private final ConnectionProfile profile;
    private final MODE mode;
    /**
     * Set to true only by the Save handler; closing via Cancel, Escape or the window frame leaves
     * it false.
     */
    private boolean accepted = false;
    private ConfigurationPanel configPanel;
    private JPanel buttonPanel = new JPanel();
    private JButton save;
    private JButton cancel = new JButton(I18nHandler.i18n.tr("Cancel"));
    private JButton test;
    private final Frame parentFrame;
    
    public ConnectionProfileEditDialog(Frame parent,
                                       ConnectionProfile profile, MODE mode)
    {
        // APPLICATION_MODAL makes setVisible(true) block the caller until Save or Cancel hides the
        // dialog, which is what lets isAccepted be read right after showing it.
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.profile = profile;
        this.mode = mode;
        this.parentFrame=parent;
        // Runs after profile and mode are assigned, because init reads both for the title and the
        // panel.
        init();
    }

    /**
     * Shared by the panel's change events so both button states follow the current input after
     * every edit.
     */
    private ActionListener changeListener=new ActionListener()
    {
        
        @Override
        public void actionPerformed(ActionEvent event)
        {
            checkSaveButton();
            checkTestButton();
        }
    };
    
    
    /**
     * Test needs a complete connection configuration as well as error-free input, whereas Save
     * needs only error-free input, so an incomplete but valid form can be saved but not tested.
     */
    private void checkTestButton()
    {
        test.setEnabled(profile.getConnectionConfiguration().isConnectionConfigurationComplete() && !configPanel.hasInputErrors()); 
    }


    private void checkSaveButton()
    {
        save.setEnabled(!configPanel.hasInputErrors());
    }


    public void init()
    {
        setLocationRelativeTo(getParent());
        setMinimumSize(new Dimension(400, 200));
        if (mode.equals(MODE.NEW))
        {
            setTitle(I18nHandler.i18n.tr("New profile"));
        }
        else
        {
            setTitle(I18nHandler.i18n.tr("Edit profile {0}", profile.toString()));
        }

        // The Test button and checkTestButton read the same profile's connection configuration
        // that supplies this panel.
        configPanel = profile.getConnectionConfiguration()
                .getConfigurationPanel();
        // When the panel rebuilds its contents, invalidate followed by pack resizes the dialog to
        // the new preferred size.
        configPanel.addRebuildListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent arg0)
            {
                invalidate();
                pack();
            }
        });
        
        configPanel.addChangedListener(changeListener);
        
        
        configPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        add(configPanel, BorderLayout.CENTER);
        buildButtonPanel();
        add(buttonPanel, BorderLayout.SOUTH);
        // Registered on the dialog itself too, so Enter and Escape also act when focus is not
        // inside a text component.
        this.addKeyListener(keyListener);
        // Only windowClosing does any work: it detaches the key listener from the text components;
        // the other callbacks are empty.
        addWindowListener(new WindowListener()
        {

            @Override
            public void windowActivated(WindowEvent arg0)
            {
            }

            @Override
            public void windowClosing(WindowEvent arg0)
            {
                removeKeyListenerTextFields(ConnectionProfileEditDialog.this);
            }

            @Override
            public void windowDeactivated(WindowEvent arg0)
            {
            }

            @Override
            public void windowDeiconified(WindowEvent arg0)
            {
            }

            @Override
            public void windowIconified(WindowEvent arg0)
            {
            }

            @Override
            public void windowOpened(WindowEvent arg0)
            {
            }

            @Override
            public void windowClosed(WindowEvent e)
            {
            }
            
        });
        // Walks the components present at this point, so it must follow adding the panel and the
        // buttons; text components created later by a panel rebuild are not reached by this walk.
        addKeyListenerTextFields(this);
        // Second change listener; it only refreshes the title, separately from the button-state
        // listener.
        configPanel.addChangedListener(configPanelChanged);

        pack();
    }

    /**
     * Creates Save and Test here, while Cancel is created where its field is declared; they are
     * laid out in the order Save, Cancel, Test.
     */
    private void buildButtonPanel()
    {
        save = new JButton(I18nHandler.i18n.tr("Save"));
        save.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // The flag is set before hiding, so the caller released from the modal setVisible
                // call already sees true.
                accepted = true;
                setVisible(false);
            }
        });
        cancel.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
            }
        });
        test = new JButton(I18nHandler.i18n.tr("Test"));
        test.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                DriverWrapper driverWrapper = profile.getDriverWrapper();
                try
                {
                    // The inline AccessOwner labels this access "Test Connection", allows one
                    // parallel access, and supplies no close callback and no close-old-connection
                    // question.
                    ExtDBAccess access = driverWrapper.getAccess(
                            profile.getConnectionConfiguration(),
                            new AccessOwner() {
                                
                                @Override
                                public void setCloseOldConnection(ConfigurationQuestion arg0)
                                {

                                    
                                }
                                
                                @Override
                                public int maxParallelAccesses()
                                {
                                    return 1;
                                }
                                
                                @Override
                                public String getOwnerVersion()
                                {
                                    return "";
                                }
                                
                                @Override
                                public String getOwnerName()
                                {
                                    return "Test Connection";
                                }
                                
                                @Override
                                public ConnectionCloseCallback getConnectionCloseCallback(
                                        ExtDBAccess arg0)
                                {
                                    return null;
                                }
                                
                                @Override
                                public ConfigurationQuestion getCloseOldConnection()
                                {
                                    return null;
                                }
                            }
                            );
                    try
                    {
                        // The log passed to connect ignores every message and warning, so only
                        // exceptions and isConnected decide what the user is shown.
                        access.connect(new ConnectionLog() {
                            
                            @Override
                            public Iterator<ConnectionLogEvent> iterator()
                            {
                                return null;
                            }

                            @Override
                            public boolean isEmpty()
                            {
                                return false;
                            }

                            @Override
                            public boolean containsWarning()
                            {
                                return false;
                            }

                            @Override
                            public void addWarning(SQLException arg0)
                            {

                                
                            }

                            @Override
                            public void addMessage(String arg0)
                            {

                                
                            }
                        });
                    } 
                    catch (SQLException exception)
                    {
                        // SQL and I/O failures while connecting show the exception message and
                        // return before close is attempted.
                        JOptionPane.showMessageDialog(ConnectionProfileEditDialog.this,exception.getMessage(),I18nHandler.i18n.tr("Connection test failed"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    } 
                    catch (IOException exception)
                    {
                        JOptionPane.showMessageDialog(ConnectionProfileEditDialog.this,exception.getMessage(),I18nHandler.i18n.tr("Connection test failed"),
                                JOptionPane.ERROR_MESSAGE);
                        return;
                    }
    
                    // When connect returns normally but reports no connection, no message is
                    // shown, and close still runs.
                    if (access.isConnected())
                    {
                        JOptionPane.showMessageDialog(ConnectionProfileEditDialog.this,I18nHandler.i18n.tr("Connected successfully to {0}", profile
                                .toString()),I18nHandler.i18n.tr("Connection test succeeded"),
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                        
                        // Errors while closing are only printed to standard error; the user has
                        // already seen the test result.
                        try
                    {
                        access.close(true);
                    } 
                    catch (SQLException exception)
                    {
                        exception.printStackTrace();
                    } 
                    catch (CommitOnExitException e1)
                    {
                        e1.printStackTrace();
                    } catch (IOException exception)
                    {
                        exception.printStackTrace();
                    }
                }
                catch (IncompatibleConnectionConfiguration exception)
                {
                    JOptionPane.showMessageDialog(ConnectionProfileEditDialog.this,exception.getMessage(),I18nHandler.i18n.tr("Connection test failed"),
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        buttonPanel.add(save);
        buttonPanel.add(cancel);
        buttonPanel.add(test);

    }

    /**
     * Meant to be read after the modal setVisible(true) call returns.
     */
    public boolean isAccepted()
    {
        return accepted;
    }
    
    /**
     * Depth-first walk that recurses into every Container before checking the component's own
     * type, then attaches the shared key listener to AWT TextComponent and Swing JTextComponent
     * instances; a JTextComponent is itself a Container, so its children are visited as well.
     */
    private void addKeyListenerTextFields(Container c) 
    {
        Component[] comps = c.getComponents();
        for (Component comp : comps)
        {
            if (comp instanceof Container)
            {
                addKeyListenerTextFields((Container) comp);
            }
            if (comp instanceof TextComponent)
            {
                comp.addKeyListener(keyListener);
            }
            if (comp instanceof JTextComponent)
            {
                comp.addKeyListener(keyListener);
            }
        }
    }
  

    /**
     * Mirrors addKeyListenerTextFields over the same tree, detaching the shared listener instance
     * that was attached there.
     */
    private void removeKeyListenerTextFields(Container c) 
    {
        Component[] comps = c.getComponents();
        for (Component comp : comps)
        {
            if (comp instanceof Container)
            {
                removeKeyListenerTextFields((Container) comp);
            }
            if (comp instanceof TextComponent)
            {
                comp.removeKeyListener(keyListener);
            }
            if (comp instanceof JTextComponent)
            {
                comp.removeKeyListener(keyListener);
            }
        }
    }    
    /**
     * Re-reads profile.toString() on every change, so an edited profile name appears in the title
     * at once; NEW mode keeps its fixed title.
     */
    private ActionListener configPanelChanged=new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            if (mode.equals(MODE.EDIT))
            {
                setTitle(I18nHandler.i18n.tr("Edit profile {0}", profile.toString()));
            }
        }
    };
    
    /**
     * Works on typed characters in keyTyped rather than on key codes in keyPressed; the Enter key
     * arrives here as the '\n' character.
     */
    private KeyListener keyListener =new KeyListener()
    {
        
        @Override
        public void keyTyped(KeyEvent event)
        {
            if (event.getKeyChar() == '\n')
            {
                // doClick runs Save's own action handler, which sets accepted and hides the
                // dialog.
                save.doClick();
            }
            // Escape triggers Cancel.
            if (event.getKeyChar() == KeyEvent.VK_ESCAPE)
            {
                cancel.doClick();
            }
            
        }
        
        @Override
        public void keyReleased(KeyEvent arg0)
        {

            
        }
        
        @Override
        public void keyPressed(KeyEvent arg0)
        {

            
        }

    };

    /**
     * The object returned by prepareDispose is handed to disposeWindow once super.dispose has
     * released the window.
     */
    @Override
    public void dispose()
    {
        Object prepareDispose = GUIUtils.prepareDispose(this);
        super.dispose();
        GUIUtils.disposeWindow(this, prepareDispose);
    }
}
