/*
 * Class loader over JDBC driver archives that can also list which of their classes implement a
 * given type. Each path must exist, be readable and be a regular file before it becomes one of the
 * loader's URLs; it is also remembered for scanning. findImplementingClasses opens every
 * remembered path as a jar, turns each .class entry into a class name, loads it without
 * initialising and keeps it if it is assignable. findDriverClasses does this for java.sql.Driver.
 */
package com.fenrovik.connectionpool;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JDBCDriverLoader extends URLClassLoader {
    
    private Vector<String> paths = new Vector<String>();
    
    public JDBCDriverLoader(String path) throws IOException {
        this(); 
        
        paths.addElement(path);
        
        addURL(pathToURL(path));
    }
    
    public JDBCDriverLoader(Collection<? extends String> drivers) throws IOException{
        this();
        for (String s : drivers) {
            addFile(s);
        }
    }
    
    /**
     * The parent is the thread's context class loader, or this class's own loader when that is
     * null.
     */
    public JDBCDriverLoader() {
        super(new URL[0], 
                Thread.currentThread()==null ? JDBCDriverLoader.class.getClassLoader() : 
                        Thread.currentThread().getContextClassLoader()==null ? JDBCDriverLoader.class.getClassLoader() :
                    Thread.currentThread().getContextClassLoader());
    }
    
    /**
     * The URL is built first, so a rejected path is neither loaded from nor scanned.
     */
    public void addFile(String path) throws IOException {
        addURL(pathToURL(path));
        paths.addElement(path);
    }
    
    /**
     * Checks run in this order, so absence is reported before readability. An existing folder such
     * as "lib" fails with "Not a regular file lib".
     */
    private URL pathToURL(String path) throws IOException, MalformedURLException {
        File f = new File(path);
        if (!f.exists()) {
            throw new IOException("File does not exist " + path);
        }
        
        if (!f.canRead()) {
            throw new IOException("File cannot be read " + path);
        }
        
        if (!f.isFile()) {
            throw new IOException("Not a regular file " + path);
        }
        
        return f.toURI().toURL();
    }
    
    protected Class findClass(String className) throws ClassNotFoundException {
        return super.findClass(className);
    }
    
    public Vector<String> findImplementingClasses(Class superClass) throws IOException {
        final Vector<String> result = new Vector<String>();
        
        // A path added twice is scanned twice and its classes are listed twice.
        for (String s : paths) {
            
            final JarFile jf = new JarFile(s);
            
            Enumeration<JarEntry> entries = jf.entries();
            
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
            
                String entryName = entry.getName();
            
                if (entryName.endsWith(".class")) {
                    // The entry "com/example/Driver.class" becomes "com.example.Driver". Nested
                    // classes keep their $ and load by their binary names.
                    entryName = entryName.substring(0, entryName.length() - ".class".length()).replaceAll("/", ".");
                
                    // Classes that cannot be loaded are skipped without a message: a missing
                    // dependency, an absent class or malformed bytes.
                    try {
                        // Passing false skips static initialisers during the scan; lookups go to
                        // the parent loader first.
                        Class c = Class.forName(entryName, false, this);
                        
                        // resolves the interfaces so that missing dependencies surface here
                        c.getInterfaces();
                        
                        try {
                            // Throws ClassCastException when the class is not assignable.
                            // Interfaces and abstract classes that extend the type also pass.
                            c.asSubclass(superClass);
                            result.addElement(c.getName());
                        }catch(ClassCastException e) {
                            
                        }
                        
                    }catch(NoClassDefFoundError e) {
                        
                    }catch(ClassNotFoundException e) {
                        
                    }catch(ClassFormatError e) {
                        
                    }

                }
            }
            // The archive is closed once it has been scanned.
            jf.close();
        }
        
        return result;
    }
    
    public Vector<String> findDriverClasses() throws IOException, ClassNotFoundException {
        // Driver is looked up through this class's own loader, not through the scanned archives.
        return findImplementingClasses(Class.forName("java.sql.Driver"));
    }
    
    
}
