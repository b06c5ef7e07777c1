/*
 * Contract for an owner of database accesses: its name and version, its limit on parallel
 * accesses, a close callback per access, and a configuration question on closing old connections.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.util.questions.ConfigurationQuestion;

public interface AccessOwner
{

  public String getOwnerName();
  public String getOwnerVersion();
  public ConnectionCloseCallback getConnectionCloseCallback(ExtDBAccess access);
  public int maxParallelAccesses();
  
  public ConfigurationQuestion getCloseOldConnection();
  public void setCloseOldConnection(ConfigurationQuestion closeOldConnection);
  
}
