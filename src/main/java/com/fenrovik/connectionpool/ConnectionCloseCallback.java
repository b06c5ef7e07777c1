/*
 * Describes how closing an access proceeds: whether a GUI is involved, whether the user may force
 * the close or a logout is forced, what to wait for, and how long.
 */
package com.fenrovik.connectionpool;

public interface ConnectionCloseCallback
{
  public boolean isGUICallback();

  public boolean allowUserToForceClose();
  public boolean forceLogout();
  
  public static enum LogoutType
  {
    WAIT_FOR_DISCONNECT,
    WAIT_FOR_COMMIT_ON_EXIT,
    WAIT_FOR_NOTHING
  }
  
  public LogoutType getLogoutType();
  public long getTimeout();
  
}
