/*
 * Holds one driver definition read from a Driver XML element: its type, tab completion and
 * metadata settings, driver wrapper class name, connect string pattern, driver class and driver
 * files. read fills these from the Type attribute and the known child elements; getDriverWrapper
 * then builds the named wrapper class by reflection and hands this object to its constructor. The
 * setters allow a definition to be built or changed in code as well.
 */
package com.fenrovik.connectionpool;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class DriverDetails
{
    private DriverType type;
    private String tabcompletion;
    private String metaData;
    private String driverWrapper;
    private String connectStringPattern;
    /**
     * Entries are stored exactly as given; only getDriverFiles resolves relative ones.
     */
    private List<String> driverFiles=new ArrayList<String>();
    private String driverClass;
    
    public String getTabcompletion()
    {
        return tabcompletion;
    }
    public void setTabcompletion(String tabcompletion)
    {
        this.tabcompletion = tabcompletion;
    }
    
    /**
     * Each call makes a new wrapper through the named class's public constructor taking a
     * DriverDetails; any failure, such as a null or unknown class name, a missing constructor or a
     * constructor that throws, is rethrown wrapped in a RuntimeException.
     */
    public DriverWrapper getDriverWrapper()
    {
        try
        {
            Class<?> wrapperClass = Class.forName(driverWrapper);
            Constructor<?> constructor = wrapperClass.getConstructor(DriverDetails.class);
            return (DriverWrapper) constructor.newInstance(this);
        } catch (Exception exception)
        {
            throw new RuntimeException(exception);
        }
    }
    public void setDriverWrapper(String driverWrapper)
    {
        this.driverWrapper = driverWrapper;
    }
    public String getConnectStringPattern()
    {
        return connectStringPattern;
    }
    
    public void setConnectStringPattern(String connectStringPattern)
    {
        this.connectStringPattern = connectStringPattern;
    }
    public List<String> getDriverFiles()
    {
        // Returns a fresh list on each call. A relative entry resolves against the directory of
        // the com.fenrovik.driver.dir setting (the working directory when unset).
        List<String> result=new ArrayList<String>();
        for (String file:driverFiles)
        {
            // For example, with com.fenrovik.driver.dir set to /opt/d, the entry lib/x.jar becomes
            // /opt/d/lib/x.jar, while an absolute entry is returned unchanged.
            File path = new File(file);
            if (!path.isAbsolute())
            {
                path = new File(System.getProperty("com.fenrovik.driver.dir"), file);
            }
            result.add(path.getPath());
        }
        return result;
    }
    public void addDriverFile(String file)
    {
        this.driverFiles.add(file);
    }
    public void setDriverFiles(List<String> driverFiles)
    {
        // Stores the caller's list itself, so a later addDriverFile also changes that list.
        this.driverFiles = driverFiles;
    }
    public String getDriverClass()
    {
        return driverClass;
    }
    public void setDriverClass(String driverClass)
    {
        this.driverClass = driverClass;
    }
    
    public void read(Node item)
    {
        // Type is a required attribute; a value other than ODBC, BUNDLED or JDBC leaves type as it
        // was, which is null on a new object.
        String nodeValue=item.getAttributes().getNamedItem("Type").getNodeValue();
        
        if ("ODBC".equals(nodeValue))
        {
            type = DriverType.ODBC;
        }
        else if ("BUNDLED".equals(nodeValue))
        {
            type = DriverType.BUNDLED;
        }
        else if ("JDBC".equals(nodeValue))
        {
            type = DriverType.JDBC;
        }

        
        
        // Unknown child elements are ignored; for single-valued elements the last occurrence wins,
        // while DriverFile entries are appended to any files already held.
        Node child=item.getFirstChild();
        while(child!=null)
        {
            String childName = child.getNodeName();
            if ("Tabcompletion".equals(childName))
            {
                // Text content is taken verbatim without trimming, so surrounding whitespace
                // inside an element becomes part of the value.
                setTabcompletion(child.getTextContent());
            }
            else  if ("MetaData".equals(childName))
            {
                setMetaData(child.getTextContent());

            }
            else if ("DriverWrapper".equals(childName))
            {
                setDriverWrapper(child.getTextContent());

            }
            else if ("ConnectStringPattern".equals(childName))
            {
                 setConnectStringPattern(child.getTextContent());
 
            }
            else if ("DriverFiles".equals(childName))
            {
                Node fileNode = child.getFirstChild();
                while (fileNode != null)
                {
                    if ("DriverFile".equals(fileNode.getNodeName()))
                    {
                        addDriverFile(fileNode.getTextContent());
                    }
                    fileNode = fileNode.getNextSibling();
                }
            }
            else if ("DriverClass".equals(childName))
            {
                setDriverClass(child.getTextContent());
            }
            child=child.getNextSibling();
        }
        
    }
    
    public DriverType getType()
    {
        return type;
    }
    public void setType(DriverType type)
    {
        this.type = type;
    }
    
    public String getMetaData()
    {
        return metaData;
    }
    public void setMetaData(String metaData)
    {
        this.metaData = metaData;
    }
    @Override
    public String toString()
    {
        // Driver files and driver class are not included; for example, a JDBC entry with only a
        // wrapper name gives "JDBC DriverW.=" followed by that name, and a null type gives "null".
        String text="" + type;
        if(tabcompletion!=null)
        {
            text += " TabC."+"="+tabcompletion;
        }
        if (metaData != null)
        {
            text += " MetaD." + "=" + metaData;
        }
        if(driverWrapper!=null)
        {
            text += " DriverW."+"="+driverWrapper;
        }
        if(connectStringPattern!=null)
        {
            text += " URL"+"="+connectStringPattern;
        }

        return text;
    }

}
