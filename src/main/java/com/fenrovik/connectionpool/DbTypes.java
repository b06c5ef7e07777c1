/*
 * Loads database type definitions from an XML resource on the classpath and offers them as a Swing
 * ComboBoxModel, plus lookups by database name and by simple name. The shared static instance
 * reads the resource when the class initialises; a read failure is printed and leaves the list
 * empty or partly filled. The model tracks a selected index but keeps no listeners, so attached
 * views receive no change events.
 */
package com.fenrovik.connectionpool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class DbTypes implements ComboBoxModel
{
    /**
     * Index into types; -1 means nothing is selected.
     */
    int selected=-1;
    List<DbType> types=new ArrayList<DbType>();

    /**
     * Created during class initialisation, so the XML is read once for every user of this shared
     * instance.
     */
    public static DbTypes DbTypes=new DbTypes();
    public DbTypes()
    {
        // Any exception, including a missing resource, is only printed, leaving an instance whose
        // list may be empty.
        try
        {
            readXML();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    private void readXML() throws ParserConfigurationException, SAXException, IOException
    {
        // Cleared first so that reading again replaces the list instead of appending duplicates.
        types.clear();
        // read in the database type definitions
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = factory.newDocumentBuilder();
        String filename = "com/fenrovik/connectionpool/DbTypes.xml";
        // Any value of the system property srp.devil, even an empty one, switches to the
        // alternative resource.
        if (System.getProperty("srp.devil") != null)
        {
            filename = "com/fenrovik/connectionpool/DbTypesDevil.xml";
        }
        
        Document dbDoc =
                documentBuilder.parse(getClass().getClassLoader().getResourceAsStream(filename));
        
        Element documentElement = dbDoc.getDocumentElement();
        Node child = documentElement.getFirstChild();
        // Only DbType elements directly below the root are read, in document order, which becomes
        // the order of the combo box entries.
        while (child != null)
        {
            if ("DbType".equals(child.getNodeName()))
            {
                DbType dbType = new DbType();
                dbType.read(child);
                types.add(dbType);
            }
            child = child.getNextSibling();
        }

    }

    @Override
    public void addListDataListener(ListDataListener listener)
    {
    }

    @Override
    public DbType getElementAt(int index)
    {
        // An index outside 0 to getSize()-1 throws IndexOutOfBoundsException from the list.
        return types.get(index);
    }

    @Override
    public Object getSelectedItem()
    {
        // Guards both ends of the range so a stale index yields null instead of an exception.
        if(selected < 0)
        {
            return null;
        }
        if(selected >= types.size())
        {
            return null;
        }
        return types.get(selected);
    }

    @Override
    public int getSize()
    {
        return types.size();
    }

    @Override
    public void removeListDataListener(ListDataListener listener)
    {
    }


    @Override
    public void setSelectedItem(Object anItem)
    {
        // Reset first so that null or an item not in the list clears the selection; matching uses
        // DbType.equals, so only a DbType with the same database name is selected, and a plain
        // String never matches.
        selected=-1;
        for (int i=0;i<types.size();i++)
        {
            if(types.get(i).equals(anItem))
            {
                selected = i;
                return;
            }
        }
    }
    
    /**
     * Find the database with {@link DbType#getDatabase()} equal to database
     * @param database database name
     * @return DbType with this name or null
     */
    public DbType findByDatabase(String database)
    {
        // Exact, case-sensitive comparison; the first match in list order wins.
        for (DbType dbType:types)
        {
            if(dbType.getDatabase()!=null)
            {
                if(dbType.getDatabase().equals(database))
                {
                    return dbType;
                }
            }
        }
        return null;
    }
    
    
    /**
     * Find the database with {@link DbType#getSimpleName()} equal to simpleName
     * @param simpleName database name
     * @return DbType with this name or null
     */
    public DbType findBySimpleName(String simpleName)
    {
        // Case-insensitive; a type's database name is compared only when it has no simple name.
        // For example, a type with database "A" and simple name "b" matches "B" but not "a".
        for (DbType dbType:types)
        {
            if (dbType.getSimpleName() == null)
            {
                if(dbType.getDatabase()!=null)
                {
                    if(dbType.getDatabase().equalsIgnoreCase(simpleName))
                    {
                        return dbType;
                    }
                }
            }
            else
            {
                if(dbType.getSimpleName().equalsIgnoreCase(simpleName))
                {
                    return dbType;
                }
            }
        }
        return null;
    }


    /**
     * Prints the database name of each type read by a fresh instance, one per line.
     */
    public static void main(String[] args)
    {
        DbTypes dbTypes =new DbTypes();
        List<DbType> dbtypes =  dbTypes.types;
        for (DbType dbType:dbtypes)
        {
            System.out.println(dbType.toString());
        }
        
    }


    public DbType getEXASolution()
    {
        // Matches only on the simple name, ignoring case; returns null when no type has it.
        for (DbType dbType:this.types)
        {
            if ("exasolution".equalsIgnoreCase(dbType.getSimpleName()))
            {
                return dbType;
            }
        }
        return null;
    }
    
    public DriverDetails getDefaultEXASolutionDetails()
    {
        return getDefaultDetails(getEXASolution());
    }
    
    /**
     * dbType must not be null; returns null when the type has no Driver element for its default
     * kind.
     */
    public DriverDetails getDefaultDetails(DbType dbType)
    {
        return dbType.getDetails(dbType.getDefaultType());
    }

}
