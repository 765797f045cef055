/*
 * Loads named lookup tables from an XML file in the DATACOL directory once, when the class is
 * first initialized, and answers lookups of an input key within a named table. Each mapping
 * element becomes one table keyed by its name attribute, holding each map child's input attribute
 * against its text. Lookups only read the loaded tables, falling back to a caller-supplied default
 * and logging when a table or key is missing.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/** DCEnumMapper
 *      maps enum input values to strings, per named table
 */
public class DCEnumMapper {

    /**
     * Maps table name to a HashMap of input value to mapped text; it is created before parsing
     * starts, so it is non-null even when loading fails.
     */
    private static HashMap tableList;

    private static final String ENUM_MAPPING_FILE = "dcEnumMappings.xml";
    
    private static DebugSubsystem dcDebug = DebugOutput.getDebugSubsystem("DeviceDataCollection");

    /** Load the mapping tables once, at class initialization.
     */
    static
    {
        loadMappings();
    }

    static public String lookup(String table, String keyFrom)
    {
        // With no default, a miss returns null and is logged at error level.
        return lookup(table, keyFrom, null);
    }
    
    static public String lookup(String table, String keyFrom, String dflt)
    {
        HashMap ht = (HashMap) tableList.get(table);
        if (ht == null) {
            dcDebug.error("DCEnumMapper: bad mapping table: ("+table+")."+keyFrom);
            return dflt;
        }
                
        // Keys match exactly as strings, with no trimming or case folding.
        String out = (String) ht.get(keyFrom);
        if (out == null) {
            // A miss counts as an error only when no default was given; when the caller supplied
            // one it is logged at fine level.
            if (dflt == null) {
                dcDebug.error("DCEnumMapper: bad mapping: ("+table+")."+keyFrom);
            } else {
                dcDebug.fine("DCEnumMapper: bad mapping: ("+table+")."+keyFrom);
            }
            return dflt;
        } else {
            return out;
        }
    }

    private static void loadMappings()
    {
        tableList = new HashMap(100);
        
        try {
            SAXBuilder builder = new SAXBuilder();
            // do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            File myPath = MxPathProperty.getExpandedPath("DATACOL");
            File myFile = new File(myPath, ENUM_MAPPING_FILE);
            Document doc = builder.build(myFile);
            Element root = doc.getRootElement();

            List eList = root.getChildren("mapping");

            for (Iterator mapIter = eList.listIterator() ; mapIter.hasNext() ; ) {
                Element mapTable = (Element) mapIter.next();
                String tableName = mapTable.getAttributeValue("name");
                
                HashMap ht = new HashMap();
                // A repeated table name replaces the earlier table, and a repeated input within
                // one table keeps the last text.
                tableList.put(tableName, ht);
                
                List mList = mapTable.getChildren("map");
                for (Iterator iter = mList.listIterator() ; iter.hasNext() ; ) {
                    Element mapItem = (Element) iter.next();
                    String keyName = mapItem.getAttributeValue("input");
                    if (keyName == null) {
                        dcDebug.panic("DCEnumMapper: missing input attribute, table "+tableName);
                    }

                    // getText keeps the element's raw text, including any surrounding whitespace
                    // in the XML.
                    ht.put(keyName, mapItem.getText());
                }
            }
        } catch (JDOMException e) {
            dcDebug.panic("DCEnumMapper: JDOM exception: "+e);
        } catch (Exception e) {
            dcDebug.panic("DCEnumMapper: exception "+e);
        }
    }
}
