/*
 * Configuration of one named connection. It reads and writes itself as XML nodes with an Encrypter
 * passed in both directions, can copy itself, supplies an editing component, and reports whether
 * it is complete. It also prints itself and carries the user name, with an upper-case form, plus
 * separate default and hidden flags, each with its own setter.
 */
package com.fenrovik.connectionpool;

import com.fenrovik.configurationserver.Configuration;
import com.fenrovik.configurationserver.execeptions.ConfigFileException;
import com.fenrovik.connectionpool.configuration.Encrypter;

import java.io.PrintStream;

import javax.swing.JComponent;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface ConnectionConfiguration
  extends Configuration
{

  public void setName(String name);
  public String getName();
  
  public void deserialize(Node connectionNode, Encrypter encrypter) throws ConfigFileException;
  public void serialize(Document doc, Element section, Encrypter encrypter) throws ConfigFileException;  

  public ConnectionConfiguration copy();
  
  public JComponent getVisualisation();
  
  public boolean isConnectionConfigurationComplete();
  
  public void prettyPrint(PrintStream out);
  
  public String getUser();
  public String getUserToUpperCase();
  
  public boolean isDefault();
  public void setIsDefault(boolean isDefault);  

  public boolean isHidden();
  public void setIsHidden(boolean isHiden);
}
