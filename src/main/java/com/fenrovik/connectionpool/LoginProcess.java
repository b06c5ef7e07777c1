/*
 * Runs a database login on a background worker while a modal progress dialog is shown, then runs
 * one of two callbacks. start shows the dialog, and once the window opens the dialog's own thread
 * calls run, which starts a worker that asks the connection pool for an ExtDBAccess and passes
 * this object along. run polls the worker until it ends or Cancel sets the shared volatile cancel
 * flag, shows every collected error on the event dispatch thread, closes the dialog and then picks
 * the callback. The worker writes connection and the exception list, and getConnection hands the
 * result out afterwards.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.common.Output;
import com.fenrovik.connectionpool.multilang.I18nHandler;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class LoginProcess {

    /**
     * Built in the constructor; its Cancel button runs the second runnable given to show in start.
     */
    LoginProcessProgressDialog dialog = null;
    
    final ConnectionProfile profile;
    final Component component;
    final Output output;
    final AccessOwner accessOwner;
    final ConnectionPool connectionPool;
    final ExtDBAccess oldAccess;
    
    public LoginProcess(ConnectionProfile profile, Component component, Output output, AccessOwner accessOwner,
            ConnectionPool connectionPool, ExtDBAccess oldAccess) {
        super();
        this.profile = profile;
        this.component = component;
        this.output = output;
        this.accessOwner = accessOwner;
        this.connectionPool = connectionPool;
        this.oldAccess = oldAccess;
        dialog = new LoginProcessProgressDialog(component);
    }

    /**
     * Volatile because the Cancel runnable writes it on the event dispatch thread while the
     * polling thread in run reads it.
     */
    volatile boolean cancel = false;
    
    /**
     * Thread, in which we are doing the authentification. 
     */
    Thread connectionThread = null;
    
    /**
     * Written by the worker thread; stays null when getDBAccess throws, and the worker is not
     * stopped by Cancel, so it may still be set later.
     */
    ExtDBAccess connection = null;
    
    public void start(final Runnable successful, final Runnable notSuccessful) {
        
        dialog.setLocation(component);
        
        // The dialog from JOptionPane.createDialog is modal, so this call returns only after the
        // dialog is hidden.
        dialog.show(new Runnable() {
            
            @Override
            public void run() {
                LoginProcess.this.run(successful, notSuccessful);
            }
        }, 
        
            new Runnable() {
            
            @Override
            public void run() {
                cancel = true;
                // Interrupts the polling thread, not the worker, so a pending join wakes at once
                // instead of waiting out its 100 ms.
                connectionThread.interrupt();
            }
        });
        
    }
    
    private void run(Runnable successful, Runnable notSuccessful) {
        
        // Remembered so the Cancel runnable can interrupt the join below.
        this.connectionThread = Thread.currentThread();
        
        // Shared with the worker, which only appends to it; this thread reads it after the polling
        // loop ends.
        final List<Throwable> exceptions = new ArrayList<Throwable>();
        
        Thread thread = new Thread() {
            public void run() {
                try {
                    connection = connectionPool.getDBAccess(accessOwner, component, output, profile.getDriverWrapper(),
                            profile.getConnectionConfiguration(), true, LoginProcess.this, oldAccess);
                } catch (IOException e) {
                    e.printStackTrace();
                    exceptions.add(e);
                } catch (SQLException e) {
                    
                    e.printStackTrace();
                    exceptions.add(e);
                } catch (Throwable e) {
                    e.printStackTrace();
                    exceptions.add(e);
                }
            }
        };
        
        thread.start();
        
        try {
            // Joining in 100 ms slices lets a set cancel flag end the wait within one slice even
            // without an interrupt.
            while (thread.isAlive() && !cancel) {
                thread.join(100);
            }
            
            // Checks the worker's interrupt flag, not this thread's, and records a message-less
            // SQLException for it.
            if (thread.isInterrupted())
                exceptions.add(new SQLException());
            
        } catch (InterruptedException e) {
            
            e.printStackTrace();
        }
        
        try {
            
            // Runs on the event dispatch thread and blocks until every error box was closed and
            // the dialog disposed; each message dialog is modal, so errors appear one after
            // another.
            SwingUtilities.invokeAndWait(new Runnable() {
                
                @Override
                public void run() {
                    for (Throwable t : exceptions) {
                        // May be null, for instance for the SQLException added above, giving an
                        // error box without text.
                        String msg = t.getLocalizedMessage();
                        JOptionPane.showMessageDialog(dialog.getDialog(), msg, I18nHandler.i18n.tr("Connection error"),
                                JOptionPane.ERROR_MESSAGE);
                    }
    
                    dialog.dialog.setVisible(false);
                    dialog.dialog.dispose();
                }
            });
        } catch (InterruptedException e) {
            
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            
            e.printStackTrace();
        }
    
        // Success needs no Cancel, a finished worker, no interrupt flag and no exceptions. A
        // worker that finishes after Cancel counts as failure.
        if (!cancel && !thread.isAlive() && !thread.isInterrupted() && exceptions.isEmpty()) {
            successful.run();
        } else {
            notSuccessful.run();
        }
        
    }

    /**
     * Lets code that holds this object, such as the pool it is passed to, see whether Cancel was
     * pressed.
     */
    public boolean isCanceled() {
        return cancel;
    }
    
    /**
     * Disables Cancel so the login can no longer be aborted from the dialog after this point.
     */
    public void pointOfNoReturn() {
        dialog.disableCancel();
    }
    
    /**
     * Null until the worker has stored a result.
     */
    public ExtDBAccess getConnection() {
        return connection;
    }
}
