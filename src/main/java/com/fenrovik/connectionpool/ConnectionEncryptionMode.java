/*
 * Encryption on or off, with an integer form for storage: ON is 1 and OFF is 0, and ON is also the
 * default.
 */
package com.fenrovik.connectionpool;

public enum ConnectionEncryptionMode
{
  ON
  {
    public int toInt()
    {
      return 1;
    }   
  },
  
  OFF
  {
    public int toInt()
    {
      return 0;
    }   
  }
  ;
  
  public abstract int toInt();
  
  public static ConnectionEncryptionMode getDefault()
  {
    return ON;
  }
  
  public static ConnectionEncryptionMode getEnumFromInt(int i)
  {
    switch (i){
    case 1:
      return ON;
    case 0:
      return OFF;
    // Any value other than 0 or 1, such as 5 or -1, maps to ON.
    default:
      return ON;

    }
  }
  
  
}
