package com.hp.mx.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

/**
 * This class is a kind of Property
 *
 */
public class DebugProperty extends MxPropertyFile {

    /**
     * Construct a DebugProperty object
     */
    protected DebugProperty() {
    }

    /**
     * Retrieve a property from the debug property file.  This method traps any exception and 
     * passes a null string back. All debug logging must have a shield preventing exceptions
     * to ensure that nothing goes wrong with the debug subsystem itself. 
     * 
     * @param key the key associated with the property in the file.
     */
    public String getProperty(String key) {
        String value = null;
        try {
        value = super.getProperty(key);
        } catch (Exception ex) {}
        
        return value;
    }
    
    /**
     * return an enumeration of keys to the debug properties sorted - ignoring case - on package names
     */
    public Enumeration keys() {
        // The sort works on a copy of the key set, so the underlying property table is never
        // reordered; the Vector exists only to hand back an Enumeration.
        Set keys = super.keySet();
        ArrayList toSort = new ArrayList(keys);
        // A new DebugSorter per call means its package cache is rebuilt each time and never
        // outlives one sort.
        Collections.sort(toSort, new DebugSorter(this));
        Vector v = new Vector(toSort);
        return v.elements();
    }
    
    /**
     * This utility class implements Comparator. Its purpose is to sort a list of keys based
     * on the package names assigned in the Debug file rather than on key names.
     *
     */
    class DebugSorter implements Comparator {
        
       /**
        * Caches key to sort value so each property is looked up and split once per sort, not once
        * per comparison.
        */
       DebugProperty srcProp;
       HashMap tmpHashOfPackages;
       protected DebugSorter(DebugProperty srcProp) {
           this.srcProp = srcProp;
           this.tmpHashOfPackages = new HashMap(); 
       }
       
       public boolean equals(Object o1, Object o2) {
           return o1.equals(o2);
       }

       public int compare(Object o1, Object o2) {
           String s1 = (String)o1;
           String s2 = (String)o2;
           String s1Value= (String)tmpHashOfPackages.get(s1);
           if (s1Value == null) {
               s1Value = srcProp.getProperty(s1);
               String[] s1ValueParts = (s1Value != null ? s1Value : "").split(",");
               // The sort value is the third comma-separated field only when it contains no space;
               // otherwise the key itself is used. For "a,b,com.x", "com.x" is used; for "a,b" or
               // "a,b,c d", the key is used.
               if ((s1ValueParts.length >= 3) && (s1ValueParts[2].indexOf(" ")==-1)) {
                   s1Value = s1ValueParts[2];
               } else {
                   s1Value = s1;
               }
               tmpHashOfPackages.put(s1, s1Value);
           }
           String s2Value = (String)tmpHashOfPackages.get(s2);
           if (s2Value == null) {
               s2Value = srcProp.getProperty(s2);
               // A missing property becomes an empty string here, so it splits to one part and the
               // key is used as the sort value.
               String[] s2ValueParts = (s2Value != null ? s2Value : "").split(",");
               if ((s2ValueParts.length >= 3) && (s2ValueParts[2].indexOf(" ")==-1)) {
                   s2Value = s2ValueParts[2];
               } else {
                   s2Value = s2;
               }
               tmpHashOfPackages.put(s2, s2Value);
           }
           // Ties ignore case, so two keys whose packages differ only in case compare as equal and
           // keep their relative order under the stable list sort.
           return s1Value.compareToIgnoreCase(s2Value);
       }
       
   }
}
