/*
 * Shows a JOptionPane-based dialog with a spinning icon and reuses its single button as Cancel.
 * show registers a window listener that starts the given callback on a new thread once the window
 * opens, wires Cancel to run the cancel runnable and then close, and finally makes the dialog
 * visible. disableCancel can be called from any thread.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.connectionpool.multilang.I18nHandler;

import furbelow.SpinningDial;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LoginProcessProgressDialog {
	
	final JPanel buttonPanel = new JPanel();
	final JButton cancelButton;
	final JDialog dialog;
	
	SpinningDial dial;
	
	
	public LoginProcessProgressDialog(Component parent) {
		this(parent, I18nHandler.i18n.tr("Connect"), I18nHandler.i18n.tr("Connecting to database"));
	}
	
	public LoginProcessProgressDialog(Component parent, String title, String message) {
	
		JOptionPane pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
		
		dial = new SpinningDial(32,32);
		pane.setIcon(dial);
		this.dialog = pane.createDialog(parent, title);
		// Closing from the title bar does nothing, so only Cancel or the callback's code can close
		// the dialog.
		this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// The information pane has one default button; the first JButton found in the content tree
		// is relabelled Cancel.
		cancelButton = findButton(this.dialog.getContentPane());
		cancelButton.setText(I18nHandler.i18n.tr("Cancel"));
		
	}
	
	/**
	 * Depth-first search in component order; returns the first JButton or null when the tree has
	 * none.
	 */
	private JButton findButton(Container pane){
		
        for (Component c : pane.getComponents()) {
            
            if(c instanceof JButton)
                return (JButton) c;
            
            if(c instanceof Container) {
                
                JButton button = findButton((Container) c);
                
                if(button != null)
                    return button;
            }
        }
        
        return null;
    }
	
	
	/**
	 * Listeners must be added before setVisible, since the modal setVisible blocks until the
	 * dialog is hidden and windowOpened would otherwise be missed; each call adds another pair of
	 * listeners.
	 */
	public void show(final Runnable callBack, final Runnable cancel) {
		
			dialog.addWindowListener(new WindowListener() {
				
				public void windowOpened(WindowEvent e) {
					
				    // A separate thread keeps the event dispatch thread free to paint the dial and
				    // handle Cancel while the callback runs.
				    new Thread() {
                        
                        @Override
                        public void run() {
                            
                            if (callBack != null)
                                callBack.run();
                        }
                    }.start();
				}
				
				public void windowIconified(WindowEvent e) {
				}
				
				public void windowDeiconified(WindowEvent e) {
				}
				
				public void windowDeactivated(WindowEvent e) {
				}
				
				public void windowClosing(WindowEvent e) {
				}
				
				public void windowClosed(WindowEvent e) {
					dial.finalize();
				}
				
				public void windowActivated(WindowEvent e) {
				}
			});

			
			cancelButton.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {
					// Disabled first so that clicks queued before dispose do not run the cancel
					// runnable again.
					cancelButton.setEnabled(false);
					
					if (cancel != null)
						cancel.run();
					
					dialog.setVisible(false);
					dialog.dispose();
				}
			});
			
			dialog.setVisible(true);

	}

	/**
	 * Runs directly on the event dispatch thread, because invokeAndWait throws there; from other
	 * threads it waits until the button is disabled.
	 */
	public void disableCancel() {
		Runnable r = new Runnable() {
			
			public void run() {
				cancelButton.setEnabled(false);
			}
		};
		
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else{
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (InterruptedException e) {
				
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	public void setLocation(Component location) {
		// getLocation is relative to the component's parent, so the dialog lands at those
		// coordinates.
		dialog.setLocation(location.getLocation());
	}

	public JDialog getDialog() {
		return dialog;
	}
	
	
	
}
