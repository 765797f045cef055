/*
 * Static helpers that check a caller's array of attribute names against the
 * AttributeDefinitionLoader catalogue. They yield the distinct tables to read, the matching
 * definitions, the names with no definition, and the definitions belonging to one table. A null or
 * empty request selects everything the catalogue holds, except in constructMissingList. Each
 * helper calls AttributeDefinitionLoader.getInstance, so the first call triggers the catalogue
 * load.
 */
package com.hp.mx.soap.v5_0_2.server.extendedAttribute;

import java.util.ArrayList;
import java.util.Iterator;

/** The utility returns the list of tables
 * that needs to be retrieved. Based on the table,
 * this can also construct for attribute definitions
 *
 */
public class DataRetriever {

     private static DataRetriever dataRetriever;

     /**
      * Lazily creates an instance, though every helper below is static and needs none.
      */
     public static synchronized DataRetriever getInstance() {
         if(dataRetriever == null) {
             dataRetriever = new DataRetriever();
         }
         return dataRetriever;
     }

    private DataRetriever() {}

    /**
     * Returns distinct table names in the order in which their first requested attribute appears,
     * skipping unknown names. For an empty request, the loader's own allTables list is returned,
     * so changing the result changes the catalogue.
     */
    public static ArrayList constructRetrievalList(String[]	retrievalList){

        AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
        ArrayList listofAttributeDefn =new ArrayList();
        ArrayList listofTableNames    =new ArrayList();
        if(retrievalList != null && retrievalList.length > 0)
        {
            for(int i=0 ;i< retrievalList.length ; i++)
            {
                AttributeDefinition ad = adl.getAttributeDefinition(retrievalList[i]);
 			 if(ad != null)
  			 {
	              listofAttributeDefn.add(ad);
                     if(! listofTableNames.contains(ad.getTableName()))
                         listofTableNames.add(ad.getTableName());
              }
         	}
        }
        else
        {
        listofTableNames=adl.getAllTables();
        }

         return listofTableNames;
    }

    /**
     * Collects requested names that have no definition, keeping order and duplicates; null or
     * empty input gives an empty list.
     */
    public static ArrayList constructMissingList(String[] retrievalList)
    {
         AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
         ArrayList listofMissingNames =new ArrayList();

        if(retrievalList != null && retrievalList.length > 0){

            for(int i=0 ;i< retrievalList.length ; i++){
                AttributeDefinition ad = adl.getAttributeDefinition(retrievalList[i]);
                     if( ad == null) {
                           listofMissingNames.add(retrievalList[i]);
                      }
            }

        }

        return listofMissingNames;
    }


    /**
     * Same selection as constructRetrievalList, but yields the AttributeDefinition objects; the
     * empty-request result is again the loader's shared list.
     */
    public static ArrayList constructListOfAttributeDefinitons(String[] retrievalList){
        AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
        ArrayList listofAttributeDefn =new ArrayList();
       if(retrievalList != null && retrievalList.length > 0)
        {
            for(int i=0 ;i< retrievalList.length ; i++)
            {
                AttributeDefinition ad = adl.getAttributeDefinition(retrievalList[i]);
 			 if(ad != null)
              listofAttributeDefn.add(ad);
              }
         	}
        else
        {
        listofAttributeDefn=adl.getAllAttributeDefinitions();
        }


         return listofAttributeDefn;
    }

    /**
     * Filters definitions by table with a case-insensitive match and returns null only for a null
     * list. tableName must not be null, since its equalsIgnoreCase is called; definitions without
     * a table name never match.
     */
    public static ArrayList getColumnNamesForTableName(String tableName , ArrayList listofAttributeDefn){

        if(listofAttributeDefn == null) {
            return null;
        }
        ArrayList columnNames = new ArrayList();
        for(Iterator it = listofAttributeDefn.iterator(); it.hasNext();) {
            AttributeDefinition ad = (AttributeDefinition)it.next();
            if(tableName.equalsIgnoreCase(ad.getTableName()))
              columnNames.add(ad);
        }
        return columnNames;
    }
}
