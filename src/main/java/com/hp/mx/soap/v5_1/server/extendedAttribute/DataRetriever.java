package com.hp.mx.soap.v5_1.server.extendedAttribute;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static helpers that map requested attribute names onto the loaded definitions. They never use
 * the instance that getInstance creates.
 */
public class DataRetriever {

	private static DataRetriever dataRetriever;
	
	/**
	 * Gets the available instance of this object if it exists or creates a new
	 * one and returns its instance.
	 */
	public static synchronized DataRetriever getInstance() {
		if (dataRetriever == null) {
			dataRetriever = new DataRetriever();
		}
		return dataRetriever;
	}

	private DataRetriever() {
	}

	/**
	 * Returns the distinct table names holding the requested attributes, or
	 * all tables when no attributes are requested.
	 */

	public static ArrayList constructRetrievalList(String[] retrievalList) {
		AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
		AttributeDefinition ad;
		ArrayList listofAttributeDefn = new ArrayList();

		// if the retreieval is with valid attributes, then
		ArrayList listofTableNames = new ArrayList();
		if (retrievalList != null && retrievalList.length > 0) {
			for (int i = 0; i < retrievalList.length; i++) {
				ad = adl.getAttributeDefinition(retrievalList[i]);
				if (ad != null) {
					listofAttributeDefn.add(ad);
					if (listofTableNames.contains(ad.getTableName()) == false) {
						listofTableNames.add(ad.getTableName());
					}
				} // End If
			}
		} else {
			// retrieve all the attributes of all the datasources.
			listofTableNames = adl.getAllTables();
		}
		return listofTableNames;
	}

	/**
	 * Lists the requested names that have no definition, in request order and keeping duplicates.
	 * Empty or null input gives an empty list.
	 */
	public static ArrayList constructMissingList(String[] retrievalList) {
		AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
		AttributeDefinition ad;

		ArrayList listofMissingNames = new ArrayList();

		if (retrievalList != null && retrievalList.length > 0) {
			for (int i = 0; i < retrievalList.length; i++) {
				ad = adl.getAttributeDefinition(retrievalList[i]);
				if (ad == null) {
					listofMissingNames.add(retrievalList[i]);
				} // End If
			}
		}
		return listofMissingNames;
	}

	public static ArrayList constructListOfAttributeDefinitons(
			String[] retrievalList) {
		AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
		AttributeDefinition ad;
		ArrayList listofAttributeDefn = new ArrayList();

		if (retrievalList != null && retrievalList.length > 0) {
			for (int i = 0; i < retrievalList.length; i++) {
				ad = adl.getAttributeDefinition(retrievalList[i]);
				if (ad != null) {
					listofAttributeDefn.add(ad);
				} // End If
			}
		} else {
			// Returns the loader's shared list, not a copy.
			listofAttributeDefn = adl.getAllAttributeDefinitions();
		}
		return listofAttributeDefn;
	}

	/**
	 * Table names are compared case-insensitively. Returns null only for a null list. A null
	 * tableName throws NullPointerException unless the list is empty.
	 */
	public static ArrayList getColumnNamesForTableName(String tableName,
			ArrayList listofAttributeDefn) {
		if (listofAttributeDefn == null)
			return null;

		ArrayList columnNames = new ArrayList();
		AttributeDefinition ad;
		Iterator it = listofAttributeDefn.iterator();
		while (it.hasNext()) {
			ad = (AttributeDefinition) it.next();
			if (tableName.equalsIgnoreCase(ad.getTableName())) {
				columnNames.add(ad);
			}
		}
		return columnNames;
	}

}
