/*
 * Maps each DMI component and group pair to the attribute IDs that act as its keys, using one
 * static table filled once when the class loads. Lookup keys are the component name and group name
 * joined by a colon. getKeysForCompGroup returns the stored array for a known pair and an empty
 * array otherwise, and listAllKeys writes the whole table to the debug log. The arrays handed out
 * are the ones held in the table, so callers must not modify them or later lookups will see the
 * change.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.dmi.UXDMIConstants;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;

/** 
 * Utility class providing lists of DMI keys for the various DMI object
 * classes.
 */
public class DmiMifKeys implements UXDMIConstants {
    /** 
     * A lookup table for the keys associated with each DMI class.
     */
    private static Hashtable keyTable = new Hashtable();

    /** 
     * Key separator for key strings used in the lookup table.
     */
    private static String KEY_SEP = ":";

   
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    
    /** 
     * Static constructor - populates key lookup table with keys for 
     * different classes of DMI instrumentation objects.
     */
    static {

        // Example: the pair "HP-UX Standard Groups Definition" and "Host System" is stored under
        // "HP-UX Standard Groups Definition:Host System" and yields {8}.
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "General Information", (new int[]{ 11 }));
        // An empty array marks a group with no key attribute; getKeysForCompGroup returns an empty
        // array for unknown pairs too, so callers cannot tell the two cases apart.
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "DNS Configuration", (new int[]{ }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Device", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host File System", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Logical Memory", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Logical Volume", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Physical Memory", (new int[]{ }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Physical Volume", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Physical Volume Group", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Processor", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Storage", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host System", (new int[]{ 8 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Host Volume Group", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Process Information", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Kernel Configure Group", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Network Interface", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "NIS Configuration", (new int[]{ }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "NTP Configuration", (new int[]{ }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Operating System", (new int[]{ 1 }));
        keyTable.put("HP-UX Standard Groups Definition" + KEY_SEP + "Static Routing Definition", (new int[]{ 1 }));
        
        
        keyTable.put("HP-UX Installed Software Definition" + KEY_SEP + "Bundles", (new int[]{ 1 }));
        // The only group with a two-part key: both attributes 1 and 2 are needed to identify a
        // row.
        keyTable.put("HP-UX Installed Software Definition" + KEY_SEP + "Bundle Contents", (new int[]{ 1, 2 }));
        keyTable.put("HP-UX Installed Software Definition" + KEY_SEP + "Filesets", (new int[]{ 1 }));
        keyTable.put("HP-UX Installed Software Definition" + KEY_SEP + "Products", (new int[]{ 1 }));
    }

    /** 
     * Private constructor since we don't allow instances of this object.
     */
    private DmiMifKeys () {}

    /** 
     * Returns an array of keys for the DMI Component/Group combination
     * passed in.  If none found, we return an array of length zero.
     */
    public static int[] getKeysForCompGroup (String compName, String groupName) {

        int[] resultList = null;

        // Null names return a new empty array instead of building a key containing "null".
        if ((compName == null) || (groupName == null)) { 
            return new int[]{};
        }

        // Names must match exactly; there is no case folding or trimming, so "host system" would
        // miss the "Host System" entry.
        String searchKey = compName + KEY_SEP + groupName;
                                       
        if (keyTable.containsKey(searchKey)) {
            resultList = (int[]) keyTable.get(searchKey);
        } else {
            resultList = new int[]{};
        }

        return resultList;
    } 

    /**
     * Builds one string for all entries, in Hashtable enumeration order, which is unspecified; for
     * the Bundle Contents entry the text is the key, " -- ", then " 1,  2", and each entry is
     * appended right after the previous one.
     */
    public static void listAllKeys() {
        StringBuffer sb = new StringBuffer();
        int[] keyArray;
        Enumeration tableKeys = keyTable.keys();
        while (tableKeys.hasMoreElements()) {
            String key = (String) tableKeys.nextElement();
            sb.append(key);
            sb.append(" -- ");
            keyArray = (int[])keyTable.get(key);
            if (keyArray.length == 0) {
                sb.append("none");
            } else {
                for (int i=0; i<keyArray.length; i++) {
                    sb.append(" ");
                    sb.append(keyArray[i]);
                    if (i<keyArray.length-1) {
                        sb.append(", ");                    
                    }
                     
                }
            }
        }
        // The whole table goes out as a single finest-level message.
        dbg.finest("DmiMifKeys.listAllKeys() -- {0}", sb);
    }
}
