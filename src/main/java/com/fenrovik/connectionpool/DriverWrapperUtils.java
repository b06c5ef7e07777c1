package com.fenrovik.connectionpool;

import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collection;

public class DriverWrapperUtils {
    /**
     * Uses the files and class named in the details.
     */
    public static Driver loadDriver(DriverDetails dd) throws Exception {
        return loadDriver(dd.getDriverFiles(), dd.getDriverClass());
    }
    
    /**
     * Every call builds a new loader over the given files, initialises the class, creates an
     * instance with its no-argument constructor and registers it with DriverManager.
     */
    public static Driver loadDriver(Collection<? extends String> driverFilenames, String driverClass) throws Exception {
        Driver result = null;
        JDBCDriverLoader jdl = null;
        
        try {
            jdl = new JDBCDriverLoader(driverFilenames);
            result = (Driver) Class.forName(driverClass, true, jdl).newInstance();
            
            DriverManager.registerDriver(result);
            return result;
        } catch (Exception ex) {
            // Every failure, including a missing file, an unknown class or a class that is not a
            // Driver, arrives as one Exception with the cause attached. The loader is closed then.
            if (jdl != null)
                jdl.close();
            throw new Exception("Failed to load JDBC driver", ex);
        }
    }
}
