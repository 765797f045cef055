/*
 * Translates raw enum values into display strings using named tables that are loaded once, when
 * the class is initialized, from RpDataMap.xml in the DATACOL directory. Each MapTable element
 * becomes a Hashtable keyed by the input attribute of its map elements, with each element's text
 * as the value. Both lookup forms only read these tables and never reload them.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class MxREnumMapper {

	/**
	 * Maps table name to a Hashtable of input to text. It is created empty before parsing, so
	 * after a load error it holds only the tables read up to that point.
	 */
	private static Hashtable tableList;

	private static final String ENUM_MAPPING_FILE = "RpDataMap.xml";	
	private static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("Reports");

	static {
		loadMappings();
	}

	/**
	 * lookup the translation string for a given enum & value
	 */
	public static String lookup(String table, String keyFrom) {
		// Hashtable rejects null keys, so a null table or keyFrom throws NullPointerException
		// instead of returning null; MxRDimmHdl catches this per attribute.
		Hashtable ht = (Hashtable) tableList.get(table);
		if (ht == null) {
			DebugOutput.log(Reports, 2,
					"MxREnumMapper: bad mapping table: (" + table + ")."
					+ keyFrom);
			return null;
		}

		String out = (String) ht.get(keyFrom);
		if (out == null) {
			DebugOutput.log(Reports, 2,
					"MxREnumMapper: bad mapping: (" + table + ")." + keyFrom);

		}
		// Returns null both for an unknown table and for an unknown key; only the log text tells
		// the two apart.
		return out;
	}
	
	/**
	 * lookup the translation string, returning strDefault when there is no mapping
	 */
	public static String lookup(String table, String keyFrom, String strDefault) {
		
		// Does the same search as the two-argument form, but a missing table or key returns
		// strDefault; a null table or key still throws.
		String strRet = strDefault;

		Hashtable ht = (Hashtable) tableList.get(table);
		if (ht != null) {
	
			String out = (String) ht.get(keyFrom);
			if (out != null) 
				strRet = out;
			else {
				DebugOutput.log(Reports, 2,
						"MxREnumMapper: bad mapping: (" + table + ")."
								+ keyFrom);
				
			}

		} else {
			DebugOutput.log(Reports, 2,
					"MxREnumMapper: bad mapping table: (" + table + ")."
							+ keyFrom);
		}
		
		return strRet;
	}

	/**
	 * load the tables the 1st time the class is loaded.
	 * 
	 */
	private static void loadMappings() {

		tableList = new Hashtable();

		// load RpDataMap.xml
		try {

			final SAXBuilder builder = new SAXBuilder();
			// External general and parameter entities are not resolved while the file is built.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			File myPath = MxPathProperty.getExpandedPath("DATACOL");

			File myFile = new File(myPath, ENUM_MAPPING_FILE);

			Document doc = builder.build(myFile);

			Element root = doc.getRootElement();

			//
			// loop thru the list of Table classes
			//
			List eList = root.getChildren("MapTable");
			Iterator mapIter = eList.listIterator();

			while (mapIter.hasNext()) {
				Element mapTable = (Element) mapIter.next();
				String tableName = mapTable.getAttributeValue("Name");

				Hashtable ht = new Hashtable();
				// A later MapTable with the same Name replaces the earlier one. A missing Name
				// gives a null key, which Hashtable rejects with NullPointerException, and the
				// generic catch then ends the load.
				tableList.put(tableName, ht);

				//
				// loop thru the list of maps within a table
				//
				List mList = mapTable.getChildren("map");
				Iterator iter = mList.listIterator();

				while (iter.hasNext()) {
					Element mapItem = (Element) iter.next();

					String keyName = mapItem.getAttributeValue("input");
					// For a repeated input within one table, the last text wins; a map without an
					// input attribute ends the load in the same way.
					ht.put(keyName, mapItem.getText());
				}
			}

		} catch (JDOMException e) {
			
			DebugOutput.log(Reports, 1,
					"MxREnumMapper: JDOM exception: " + e);


		} catch (Exception e) {
			// Errors are only logged, so the class still initializes and keeps the tables built so
			// far.
			DebugOutput.log(Reports, 1,
					"MxREnumMapper: exception "+e );
		}

	}
}
