/*
 * Reads a node's stored attribute values and returns them as named attributes. extractData asks
 * DataRetriever which tables hold the requested names and instantiates the data bean class named
 * after each table. It reads that table's rows for the node and turns each row and each requested
 * column of the table into one attribute. Requested names that match no definition are appended
 * last with null values. Backspace characters in values are replaced so the values can be carried
 * in XML.
 */
package com.hp.mx.soap.v5_0.server.extendedAttribute;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.soap.v5_0.server.MxpiAttribute;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataExtractor {
	
	private final static String TRACER_NAME = "DataExtractor";
	private final static MxTracer debug = new MxTracer (DataExtractor.class);
	
	/**
	 * This is the prefix for each table's data bean class; the table name is appended as the
	 * simple class name.
	 */
	public final String dataBeanPath = "com.hp.mx.core.persistence.databean.";
	
	/**
	 * Results are appended to currentList, which the caller owns; nothing is returned.
	 */
	public void extractData (int devKey, List currentList, String retrievalList[]) throws Exception {
		final String METHOD_NAME = "extractData";
		debug.enter(METHOD_NAME);

		DataBean cimObject = null;
		
		// A null list becomes empty, which DataRetriever treats as all tables and all definitions,
		// so every known attribute is read.
		if (retrievalList == null) {
			retrievalList = new String[0];	
		}
		
		ArrayList listofTables = DataRetriever.constructRetrievalList(retrievalList);
		
		debug.log(40, " The Total List of tables is " + listofTables);
		
		Iterator it = listofTables.iterator();
		
		while (it.hasNext()) {
			String targetTableName = (String) it.next();
			
			try {
				cimObject = (DataBean) Class.forName(dataBeanPath + targetTableName).newInstance();
			} catch (Exception ex) {
				debug.log(10, "Cannot create a new cimObject during wbem data population for  " +  dataBeanPath + targetTableName);
				// A table whose bean class cannot be created is skipped with a log entry, unlike a
				// read failure below.
				continue;
			}

			cimObject.populateBean("nodeID", Integer.toString(devKey));

			/*
			 * Set snapshotID to -1
			 */
			cimObject.populateBean("snapshotID", "-1");

			// we are doing a read on the table using nodeID and snapshotID as
			// discriminators
			DataOperations dataOperations = new DataOperations();
			try {
				// A table with no rows for the node adds nothing, and its requested names get no
				// entry at all, not even a null one.
				Object[] results = dataOperations.readArray(cimObject);
				if (results.length == 0) {
					continue;
				}	
				Collection flatPairs = populateMxpiAttributes(results, targetTableName, retrievalList);
				if (flatPairs != null) {
					currentList.addAll(flatPairs);
				}
			} catch (Exception ex) {
				// Any read or conversion failure aborts the whole extraction after logging;
				// entries already appended to currentList stay there.
				debug.log(10, "Exception occurred while retrieving from " + targetTableName);
				debug.log(10, "Exception is " + ex.getMessage());
				debug.exit(METHOD_NAME);
				throw ex;
			}

			// make the cimobject null
			cimObject = null;
		}
		
		// Every unknown name gets a null-valued entry, whatever the count of appended entries.
		currentList.addAll(constructMxpiAttributesForMissing(DataRetriever.constructMissingList(retrievalList)));
		
		debug.exit(METHOD_NAME);
	}
	
	private Collection populateMxpiAttributes (Object results[], 
												String targetTableName, String retrievalList[]) {
		final String METHOD_NAME = "populateMxpiAttributes";
		debug.enter(METHOD_NAME);
		ArrayList mxpiAttributeList = new ArrayList();;
		

		/*
		 * Attribute definitions of the requested attributes that belong to 
		 * the table
		 */
		ArrayList attributeDefinitonList = DataRetriever.constructListOfAttributeDefinitons(retrievalList); 
		// Keeps only the requested definitions whose table matches this table, ignoring case. For
		// example, two rows and three matching columns give six attributes, named by attribute ID,
		// in row order.
		ArrayList columnsToBePopulated = DataRetriever.getColumnNamesForTableName(targetTableName, attributeDefinitonList);
		 
		DataBean cimObject = null;
		int resultSize = results.length;
		
		
		for (int i = 0; i < resultSize; i ++) {
			cimObject = (DataBean) results[i];
		
			Iterator it = columnsToBePopulated.iterator();
			
			while (it.hasNext()) {
				MxpiAttribute mxpiAttribute = new MxpiAttribute();

					AttributeDefinition columnInfo = (AttributeDefinition)it.next();

					mxpiAttribute.setName(columnInfo.getAttributeID());
					mxpiAttribute.setValue(cimObject.getValueFromBean(columnInfo.getColumnName()));
					escapeXMLReservedChars(mxpiAttribute); 
					
					debug.log(50, "setName is " + mxpiAttribute.getName ());
					debug.log(50, "setValue is " + mxpiAttribute.getValue ());
					mxpiAttributeList.add(mxpiAttribute);
			}
		}
		
		debug.exit(METHOD_NAME);
		return mxpiAttributeList;
	}
	
	private Collection constructMxpiAttributesForMissing (List missingAttributes) {
		final String METHOD_NAME = "constructMxpiAttributesForMissing";
		debug.enter(METHOD_NAME);
		
		ArrayList mxpiAttributeMissingList = new ArrayList();;

		// Each unknown name becomes one attribute whose value is null, and a name repeated in the
		// request gives repeated entries.
		Iterator it = missingAttributes.iterator();
		while (it.hasNext()) {
			MxpiAttribute mxpiAttribute = new MxpiAttribute();
			mxpiAttribute.setName((String)it.next());
			mxpiAttribute.setValue(null);
			mxpiAttributeMissingList.add(mxpiAttribute);
		}
		debug.exit(METHOD_NAME);
		
		return mxpiAttributeMissingList;
		
	}
	
	//----------------- Methods for handling XML-Reserved Characters ----------------------------------//
	/**
	 * Replaces the backspace character, which is not allowed in XML,
	 * with the text "0x08" in attribute values
	 */
	private void escapeXMLReservedChars(MxpiAttribute[] attrs) 
	{
		if (attrs!=null)
		{
			for (int attrnum=0;attrnum<attrs.length;attrnum++)
			{
				escapeXMLReservedChars(attrs[attrnum]);
			}
		}
	}
	
	private void escapeXMLReservedChars(MxpiAttribute attr) 
	{
		if ((attr!=null) && (attr.value!=null))
		{
			escapeXMLReservedChar(attr, (char)0x8, "\\x08", "0x08");
		}
	}
	
	private void escapeXMLReservedChar(MxpiAttribute attr, 
			char c,
			String regex,
			String replacement)
	{
		// The split only runs when the character occurs; values without it are left as they were.
		if (attr.value.indexOf(c) >= 0)
		{
			// The regex matches the same single character, and the parts are rejoined with the
			// replacement between them. For example, "a" + backspace + "b" splits into "a" and "b"
			// and becomes "a0x08b".
			String[] parts = attr.value.split(regex);
			
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<parts.length;i++)
			{
				if (i>0)
				{
					sb.append(replacement);	
				}
				sb.append(parts[i]);
			}
			attr.value = sb.toString();
		}
	}
	//-------------------------------------------------------------------------//

}
