/*
 * Close callback for non-GUI use: the user may not force a close, logout is forced, closing waits
 * for commit on exit, and the timeout value is 5000.
 */
package com.fenrovik.connectionpool;

public class DefaultConnectionCloseCallback implements
        ConnectionCloseCallback
{

    @Override
    public boolean allowUserToForceClose()
    {
       return false;
    }

    @Override
    public boolean forceLogout()
    {
        return true;
    }

    @Override
    public LogoutType getLogoutType()
    {
        return LogoutType.WAIT_FOR_COMMIT_ON_EXIT;
    }
    
    
    @Override
    public boolean isGUICallback()
    {
        return false;
    }
    
    @Override
    public long getTimeout()
    {
        return 5000l;
    }

}
