/*
 * Loads defaultvalues.xml once with JDOM and turns it into lookup maps keyed by table name, for
 * collectors to read during collection. The private constructor first parses the file and then
 * walks its tabledefaults elements; each one adds a LUID, a list of general default column pairs,
 * and, for each protocol child, a list of set pairs and a list of load column names. UXDMI, WMI,
 * UXWBEM and NSKWBEM types each fill their own pair of maps, and any other type fills the LINWBEM
 * pair. The instance is a lazily built singleton; reload() discards it so the next getInstance()
 * parses the file again.
 */
package com.hp.mx.core.tools.datacollection.collectors;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class marshal the default key-pair values for CIM tables
 *
 */
public class DefaultTableValues
{
    /**
     * Looked up inside the directory that MxPathProperty returns for the DATACOL "active" path.
     */
    private static final String TABLE_DEFAULT_VALUES    = "defaultvalues.xml";
    public static final DebugSubsystem dbg = DcGlobals.detDbug;
    private Document collectorDocument = null;
    private Element rootElement = null;
    /**
     * Table name to LUID text; if a table name appears twice, the later entry replaces the earlier
     * one.
     */
    private HashMap LUIDTable;
    /**
     * Table name to an ArrayList of KeyValuePair, one per defaultValues element of that table.
     */
    private HashMap DefaultColumnValues;
    /**
     * In each protocol pair, the Set map holds KeyValuePair lists from setValues and the Default
     * map holds column-name Strings from loadValues.
     */
    private HashMap UXDMIDefaultColumnValues = new HashMap();
    private HashMap UXDMISetColumnValues = new HashMap();
    private HashMap WMIDefaultColumnValues = new HashMap();
    private HashMap WMISetColumnValues = new HashMap();
    private HashMap UXWBEMDefaultColumnValues = new HashMap();
    private HashMap UXWBEMSetColumnValues = new HashMap();
    private HashMap LINWBEMDefaultColumnValues = new HashMap();
    private HashMap LINWBEMSetColumnValues = new HashMap();
    private HashMap NSKWBEMDefaultColumnValues = new HashMap();
    private HashMap NSKWBEMSetColumnValues = new HashMap();
    private static DefaultTableValues _instance;

    /*
    * No one should be able to create an instance of this class.
    */
   private DefaultTableValues()
   {
       // Order matters: the walk reads rootElement, which only loadXML sets.
       loadXML(TABLE_DEFAULT_VALUES);
       WalkAndPopulateHashMaps();
   }
    
   /**
    * Synchronized so that threads making the first call at the same time build a single instance
    * and parse the file once.
    */
   public static synchronized DefaultTableValues getInstance()
   {
	   if ( _instance == null )
	   {
		   _instance = new DefaultTableValues();
	   }
	   
	   return _instance;
   }

   /**
    * Does not re-read the file itself; the next getInstance() does. Callers that kept the old
    * instance go on seeing the old maps.
    */
   public static synchronized void reload()
   {
	   _instance = null;
   }


    private void loadXML(String configFileName)
    {
        File active = MxPathProperty.getExpandedFilePath("DATACOL", "active");
        File myFile = new File(active, configFileName);
        String myFilePath = null;

        try
        {
            if (!myFile.exists())
            {   //File does not exist, loading hard
                // coded path
                myFilePath = "d:"    + File.separator +
                         "nimbus" + File.separator +
                         "src"    + File.separator +
                         "config" + File.separator +
                         "datacol"+ File.separator +
                         configFileName ;
                dbg.finer(" DefaultTableValues.loadXML() -- loading file from non standard location");
                //loads xml file from the hardcoded path
                myFile = new File(myFilePath);
            }
            else
            {
                dbg.finer(" DefaultTableValues.loadXML() -- loading file from standard location");
            }
        }
        catch (Exception ex)
        {
        }
        Element jdomElement = null;
        SAXBuilder saxBuilder = new SAXBuilder();
        // do not resolve external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        try
        {  // get the XML document

            jdomElement = null;
            // Parses the whole file into memory; the Document is kept in a field along with its
            // root element.
            collectorDocument = saxBuilder.build(myFile);
            rootElement = collectorDocument.getRootElement();
        }
        catch (JDOMException e)
        {
            dbg.error(" DefaultTableValues.loadXML() -- JDOMException due to non-well-formed XML document \"{0}\"", configFileName);
        }
        catch (IOException ex)
        {
            dbg.error(" DefaultTableValues.loadXML() -- IOException due to XML document \"{0}\"", configFileName);
            
        }
    }

    /*
    * This function will walk through the XML file creating the hashtables. The
    * first hash table, LUIDTable, is a table gettting the value of a LUID for a given
    * table.
    * The second hashTable that gets populated is to look up all the keys and values
    * for a table. The key and value are stored in DefaultColumnValue, which is an arraylist
    * that is in each entry in the hashtable. This is done becuase each table could have
    * any number of defaults.
    *
    * The third set of tables are populated so that WMI, UXDMI, etc have a hash table
    * of the defaults when collecting for frames.
    */
    private void WalkAndPopulateHashMaps()
    {
        // Only direct children of the root named tabledefaults are read; deeper elements are
        // reached through each of these.
        List nodes = rootElement.getChildren("tabledefaults");

        LUIDTable = new HashMap();               // LUID

        DefaultColumnValues = new HashMap();    // defaultValues

        Iterator i = nodes.iterator();

        while ( i.hasNext() )
        {
            Element attribute = (Element)i.next();

            String tablename = attribute.getChildTextTrim("name");
            String luid = attribute.getChildTextTrim("luid");
            LUIDTable.put(tablename, luid);
            dbg.finest(" DefaultTableValues.WalkAndPopulateHashMaps() -- the table name is \"{0}\", LUID={1}", tablename, luid);

            List dataList = attribute.getChildren("defaultValues");
            ArrayList listOfValues = new ArrayList();
            Iterator valueIterator = dataList.iterator();
            while ( valueIterator.hasNext() )
            {
                Element datasource = (Element)valueIterator.next();
                String key = datasource.getAttributeValue("columnName");
                String value = datasource.getAttributeValue("columnValue");
                dbg.finest(" DefaultTableValues.WalkAndPopulateHashMaps() -- tablename=\"{0}\", key=\"{1}\", value=\"{2}\"", tablename, key, value);
                // Column names and values are trimmed, so spaces around attribute text in the XML
                // are not kept.
                KeyValuePair kvp = new KeyValuePair(key.trim(),value.trim());
                listOfValues.add(kvp);
                key=null;
                value=null;
                kvp = null;
            }
            dbg.finest(" DefaultTableValues.WalkAndPopulateHashMaps() -- listofValues.size()={0}", new Integer(listOfValues.size()));
            // Stored even when empty, so getDefaultKeyValue returns an empty list for a listed
            // table with no defaultValues, and null for a table not in the file.
            DefaultColumnValues.put(tablename, listOfValues);

            List protocolList = attribute.getChildren("protocol");
            Iterator protocolIterator = protocolList.iterator();
            while (protocolIterator.hasNext())
            {
                // New lists for each protocol element, so two protocol blocks of one table never
                // share a list.
                ArrayList listOfSetValues = new ArrayList();
                ArrayList listOfLoadValues = new ArrayList();
                Element protocol = (Element) protocolIterator
                        .next();

                List setList = protocol.getChildren("setValues");
                List loadList = protocol.getChildren("loadValues");

                // Protocol type text, compared below without regard to case, so "wmi" and "WMI"
                // both go to the WMI maps.
                String currentProtocol = protocol
                        .getChildTextTrim("type");
                
                Iterator it = setList.iterator();
                while ( it.hasNext() )
                {
                    Element set = (Element)it.next();
                    String key = set.getAttributeValue("columnName");
                    String value = set.getAttributeValue("columnValue");
                    dbg.finest(" DefaultTableValues.WalkAndPopulateHashMaps() -- set values: protocol={0}, key=\"{1}\", value=\"{2}\"", currentProtocol, key, value);
                    KeyValuePair kvp = new KeyValuePair(key.trim(),value.trim());
                    listOfSetValues.add(kvp);
                    key=null;
                    value=null;
                    kvp = null;
                }

                Iterator it1 = loadList.iterator();
                while ( it1.hasNext() )
                {
                    Element columnName = (Element)it1.next();
                    String column = columnName.getTextTrim();
                    dbg.finest(" DefaultTableValues.WalkAndPopulateHashMaps() -- add load value: protocol={0}, column=\"{1}\"", currentProtocol, column);
                    // Load entries keep only the trimmed element text, not a key/value pair.
                    listOfLoadValues.add(column);
                }
                if (currentProtocol.equalsIgnoreCase("UXDMI"))
                {
                    // Empty lists are not stored. For example, a UXDMI block with setValues but no
                    // loadValues adds an entry only to UXDMISetColumnValues, and
                    // getDMILoadKeyValue returns null for that table.
                    if ( listOfSetValues.size() > 0 ) 
                    {
                        UXDMISetColumnValues.put(tablename,listOfSetValues);
                    }
                    if ( listOfLoadValues.size() > 0 ) 
                    {
                        UXDMIDefaultColumnValues.put(tablename, listOfLoadValues);
                    }
                }
                else if (currentProtocol.equalsIgnoreCase("WMI"))
                {
                    if ( listOfSetValues.size() > 0 ) 
                    {
                        WMISetColumnValues.put(tablename,listOfSetValues);
                    }
                    if ( listOfLoadValues.size() > 0 ) 
                    {
                        WMIDefaultColumnValues.put(tablename, listOfLoadValues);
                    }
                }
                else if (currentProtocol.equalsIgnoreCase("UXWBEM"))
                {
                    if ( listOfSetValues.size() > 0 ) 
                    {
                        UXWBEMSetColumnValues.put(tablename,listOfSetValues);
                    }
                    if ( listOfLoadValues.size() > 0 ) 
                    {
                        UXWBEMDefaultColumnValues.put(tablename, listOfLoadValues);
                    }
                }
                else if (currentProtocol.equalsIgnoreCase("NSKWBEM"))
                {
                    if ( listOfSetValues.size() > 0 ) 
                    {
                        NSKWBEMSetColumnValues.put(tablename,listOfSetValues);
                    }
                    if ( listOfLoadValues.size() > 0 ) 
                    {
                        NSKWBEMDefaultColumnValues.put(tablename, listOfLoadValues);
                    }
                }
                else
                {
                    if ( listOfSetValues.size() > 0 ) 
                    {
                        LINWBEMSetColumnValues.put(tablename,listOfSetValues);
                    }
                    if ( listOfLoadValues.size() > 0 ) 
                    {
                        LINWBEMDefaultColumnValues.put(tablename, listOfLoadValues);
                    }
                }
            }
        }
    }

    /**
    * This function gets the LUID value for a given table, to be looked
    * up for a caption.
    * @param key the table name
    * @return the value of the LUID
    */
    public String getLUID(String key)
    {
        // Returns null when the table name was not in the file.
        return (String)LUIDTable.get(key);
    }

    /*
     * This function will return an arraylist of keys and values. Each array
     * may have a KeyValuePair for a table containing the columnname on the first element
     * and the value on the second element.
     */
    public ArrayList getDefaultKeyValue(String key)
    {
        // Returns the stored list itself; since the instance is shared, a change made by one
        // caller is seen by every later caller.
        return (ArrayList) DefaultColumnValues.get(key);
    }
    /**
     * The list holds KeyValuePair objects, or the result is null if the table had no UXDMI
     * setValues.
     */
    public ArrayList getDMIsetKeyValue(String key)
    {
        return (ArrayList) UXDMISetColumnValues.get(key);
    }
    
    /**
     * The list holds column-name Strings from loadValues, or the result is null if there were none
     * for UXDMI.
     */
    public ArrayList getDMILoadKeyValue(String key)
    {
        ArrayList list = (ArrayList) UXDMIDefaultColumnValues.get(key);
        dbg.finest(" DefaultTableValues.getDMILoadKeyValue({1})-- list={0}", list, key);
        return list;
    }
    /**
     * Same as the UXDMI lookup, but reads the maps filled from protocol type WMI.
     */
    public ArrayList getWMIsetKeyValue(String key)
    {
        return (ArrayList) WMISetColumnValues.get(key);
    }

    public ArrayList getWMILoadKeyValue(String key)
    {
        ArrayList list = (ArrayList) WMIDefaultColumnValues.get(key);
        dbg.finest(" DefaultTableValues.getWMILoadKeyValue({1})-- list={0}", list, key);
        return list;
    }
    /**
     * Reads the maps filled from protocol type UXWBEM.
     */
    public ArrayList getUXWBEMsetKeyValue(String key)
    {
        return (ArrayList) UXWBEMSetColumnValues.get(key);
    }

    public ArrayList getUXWBEMLoadKeyValue(String key)
    {
        ArrayList list = (ArrayList) UXWBEMDefaultColumnValues.get(key);
        dbg.finest(" DefaultTableValues.getUXWBEMLoadKeyValue({1})-- list={0}", list, key);
        return list;
    }
    /**
     * Also returns entries from protocol types that matched none of the named ones.
     */
    public ArrayList getLINWBEMsetKeyValue(String key)
    {
       return (ArrayList) LINWBEMSetColumnValues.get(key);
    }
  
    public ArrayList getLINWBEMLoadKeyValue(String key)
    {
       ArrayList list = (ArrayList) LINWBEMDefaultColumnValues.get(key);
       dbg.finest(" DefaultTableValues.getLINWBEMLoadKeyValue({1})-- list={0}", list, key);
       return list;
    }
    /**
     * Reads the maps filled from protocol type NSKWBEM; null when the table has no such entries.
     */
    public ArrayList getNSKWBEMsetKeyValue(String key)
    {
        return (ArrayList) NSKWBEMSetColumnValues.get(key);
    }

    public ArrayList getNSKWBEMLoadKeyValue(String key)
    {
        ArrayList list = (ArrayList) NSKWBEMDefaultColumnValues.get(key);
        dbg.finest(" DefaultTableValues.getNSKWBEMLoadKeyValue({1})-- list={0}", list, key);
        return list;
    }
}
