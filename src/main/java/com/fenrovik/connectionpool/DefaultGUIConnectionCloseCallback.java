package com.fenrovik.connectionpool;

/**
 * Close callback for GUI use: the user may force a close, logout is forced, closing waits for
 * disconnect, and the timeout value is 5000.
 */
public class DefaultGUIConnectionCloseCallback implements ConnectionCloseCallback
{

    @Override
    public boolean allowUserToForceClose()
    {
        return true;
    }

    @Override
    public boolean forceLogout()
    {
        return true;
    }

    @Override
    public LogoutType getLogoutType()
    {
        return LogoutType.WAIT_FOR_DISCONNECT;
    }

    @Override
    public boolean isGUICallback()
    {
        return true;
    }

    @Override
    public long getTimeout()
    {
        return 5000l;
    }

}
