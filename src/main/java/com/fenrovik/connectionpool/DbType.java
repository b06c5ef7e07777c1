/*
 * Describes one database type read from a DbType XML element: its database name, optional simple
 * name, default driver kind, and at most one DriverDetails for each of ODBC, BUNDLED and JDBC.
 * read fills these from attributes and Driver child elements, and supportedTypes, the supports
 * methods and getDetails then report which driver kinds were found. Two instances are equal when
 * their database names are equal.
 */
package com.fenrovik.connectionpool;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DbType
{
    private String database;
    private String simpleName;
    /**
     * Stays ODBC when the Default attribute holds a value other than ODBC, BUNDLED or JDBC.
     */
    private DriverType defaultType=DriverType.ODBC;
    private DriverDetails odbc;
    private DriverDetails bundled;
    private DriverDetails jdbc;
    private Set<DriverType> supportedTypes =null;
    
    /**
     * Read data from Node 'DbType'
     * @param item XML Node 'DbType'
     */
    public void read(Node item)
    {
        NamedNodeMap attributes = item.getAttributes();
        // Database and Default are required attributes: getNamedItem returns null when one is
        // absent, and the getNodeValue call then throws NullPointerException.
        database=attributes.getNamedItem("Database").getNodeValue();
        if(attributes.getNamedItem("SimpleName")!=null)
        {
            simpleName=attributes.getNamedItem("SimpleName").getNodeValue();
        }
        String type = attributes.getNamedItem("Default").getNodeValue();
        if ("ODBC".equals(type))
        {
            defaultType = DriverType.ODBC;
        }
        else if ("BUNDLED".equals(type))
        {
            defaultType = DriverType.BUNDLED;
        }
        else if ("JDBC".equals(type))
        {
            defaultType = DriverType.JDBC;
        }
        Node child = item.getFirstChild();
        while(child!=null)
        {
            // Only child elements named Driver are read, and text or whitespace nodes are skipped;
            // a later Driver of the same type replaces an earlier one.
            if("Driver".equals(child.getNodeName()))
            {
                DriverDetails driverDetails=new DriverDetails();
                driverDetails.read(child);
                switch (driverDetails.getType())
                {
                    case ODBC:
                        odbc=driverDetails;
                        break;
                    case BUNDLED:
                        bundled=driverDetails;
                        break;
                    case JDBC:
                        jdbc=driverDetails;
                        break;
                }
            }
            child=child.getNextSibling();
        }
    }
    
    /**
     * Built on the first call and cached afterwards, so a later read does not change the result,
     * and every caller receives the same mutable set.
     */
    public Set<DriverType> supportedTypes()
    {
        if(supportedTypes!=null)
        {
            return supportedTypes ;
        }
        supportedTypes=new HashSet<DriverType>(3);
        if(odbc!=null)
        {
            supportedTypes.add(DriverType.ODBC);
        }
        if(bundled!=null)
        {
            supportedTypes.add(DriverType.BUNDLED);
        }
        if(jdbc!=null)
        {
            supportedTypes.add(DriverType.JDBC);
        }
        return supportedTypes ;
    }

    public boolean supportsODBC()
    {
        return odbc!=null;
    }
    public boolean supportsBundledJDBC()
    {
        return bundled!=null;
    }
    public boolean supportsOtherJDBC()
    {
        return jdbc!=null;
    }
    public String getDatabase()
    {
        return database;
    }

    /**
     * Return the simple name of this database
     * @return simple name
     */
    public String getSimpleName()
    {
        return simpleName;
    }
    @Override
    public String toString()
    {
        return database;
    }
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof DbType)
        {
            return database.equals(((DbType)obj).database);
        }
        return false;
    }

    /**
     * Returns null when no Driver element of the requested kind was read.
     */
    public DriverDetails getDetails(DriverType driverType)
    {
        switch (driverType)
        {
            case ODBC:
                return odbc;
            case BUNDLED:
                return bundled;
            case JDBC:
                return jdbc;
        }
        return null;
    }
    
    public DriverType getDefaultType()
    {
        return defaultType;
    }

     void setDatabase(String database)
    {
       this.database=database;
        
    }

  }
