/*
 * Turns requested extended-attribute ids into what a retrieval needs by looking each one up in the
 * AttributeDefinitionLoader singleton. It yields the distinct tables to read, the definitions
 * found, the ids with no definition, and the definitions held in one table. A null or empty
 * request stands for every attribute, except in constructMissingList, which then returns an empty
 * list.
 */
package com.hp.mx.soap.v4_1.server.extendedAttribute;

import java.util.ArrayList;
import java.util.Iterator;

public class DataRetriever {
	/**
	 * This is created on the first getInstance call; the static methods below never read it.
	 */
	private static DataRetriever dataRetriever; 
	
	/*
	 * These are Singleton Classes
	 * Ensures that one instance per class per JVM
	 */
	
	public static synchronized DataRetriever getInstance () {
		// Synchronized, so two threads cannot both see null here and build two instances.
		if (dataRetriever == null) {
			dataRetriever = new DataRetriever ();
		}
		return dataRetriever;
	}

	private DataRetriever () {
		
	}

	/**
	 * Returns table names in first-seen order, each listed once by case-sensitive equals, and
	 * skips ids with no definition. For example, a in T1, b unknown and c in T1 give [T1].
	 */
	public static ArrayList constructRetrievalList(String retrievalList[]) {
		AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
		
		ArrayList listofAttributeDefn = new ArrayList();
		ArrayList listofTableNames = new ArrayList();
		if ((retrievalList != null) && (retrievalList.length > 0)) {
			for (int i = 0; i < retrievalList.length; i ++) {
				AttributeDefinition ad = adl.getAttributeDefinition(retrievalList[i]);
				if (ad != null) {
					listofAttributeDefn.add(ad);
					if (!listofTableNames.contains(ad.getTableName())) {
						listofTableNames.add(ad.getTableName());
					}
				}
			}
		} else {
			listofTableNames = adl.getAllTables();
		}
		
		return listofTableNames;	
	}
	
	public static ArrayList constructMissingList(String retrievalList[]) {
		AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
		
		ArrayList listofMissingNames = new ArrayList();
		if ((retrievalList != null) && (retrievalList.length > 0)) {
			for (int i = 0; i < retrievalList.length; i ++) {
				AttributeDefinition ad = adl.getAttributeDefinition(retrievalList[i]);
				// A repeated unknown id is added once per occurrence.
				if (ad == null ) {
					listofMissingNames.add(retrievalList[i]);	
				}
			}
		}
		
		return listofMissingNames;	
	}
	
	public static ArrayList constructListOfAttributeDefinitons(String retrievalList[]) {
		AttributeDefinitionLoader adl = AttributeDefinitionLoader.getInstance();
		
		ArrayList listofAttributeDefn = new ArrayList();
		if ((retrievalList != null) && (retrievalList.length > 0)) {
			for (int i = 0; i < retrievalList.length; i ++) {
				AttributeDefinition ad = adl.getAttributeDefinition(retrievalList[i]);
				if (ad != null) {
					listofAttributeDefn.add(ad);
				}
			}
		} else {
			listofAttributeDefn = adl.getAllAttributeDefinitions();
		}
		
		return listofAttributeDefn;	
	}
	
	/**
	 * Returns the definitions themselves, not name strings, whose table matches ignoring case. A
	 * null list yields null, and a null tableName throws NullPointerException.
	 */
	public static ArrayList getColumnNamesForTableName (String tableName, 
			ArrayList listofAttributeDefn) {
		
		if (listofAttributeDefn == null) {
			return null;
		}
		
		ArrayList columnNames = new ArrayList();
		
		Iterator it = listofAttributeDefn.iterator();
		while (it.hasNext())  {
			AttributeDefinition ad  = (AttributeDefinition) it.next();
			if (tableName.equalsIgnoreCase(ad.getTableName())) {
				columnNames.add(ad);	
			}
		}
		return columnNames;
	}
}
