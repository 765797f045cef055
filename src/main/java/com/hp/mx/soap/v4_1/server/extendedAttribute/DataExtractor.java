/*
 * Reads attribute values for one device from the persistence layer and appends them as
 * MxpiAttribute name/value pairs to a caller's list. extractData asks DataRetriever for the tables
 * behind the requested names, creates a DataBean per table by reflection, filters it by node and
 * snapshot, and reads the matching rows. populateMxpiAttributes turns each row into one attribute
 * per relevant column, replacing the 0x08 character in values. Names that DataRetriever reports as
 * missing are appended last.
 */
package com.hp.mx.soap.v4_1.server.extendedAttribute;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.soap.v4_1.server.MxpiAttribute;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Class DataExtractor
 * This class extracts the data related to the Attributes from the 
 * persistence layer.
 */
public class DataExtractor {
	private final static String TRACER_NAME = "DataExtractor";
	private final static MxTracer debug = new MxTracer(DataExtractor.class); 
	/**
	 * Package prefix joined to each table name to form the DataBean class name, so table names
	 * must match the class simple names exactly.
	 */
	public final String dataBeanPath = "com.hp.mx.core.persistence.databean.";
	
	/**
	 * Appends to currentList instead of returning a result; on a read failure the exception
	 * propagates after earlier tables' entries are already added, and the missing-name entries are
	 * not added.
	 */
	public void extractData (int devKey, List currentList, String [] collectionList) throws Exception {
		String METHOD_NAME = "extractData";
		debug.enter(METHOD_NAME);
		DataBean cimObject = null;
		// A null request is treated as empty, so DataRetriever always receives an array.
		if (collectionList==null){
			collectionList = new String[0];			
		}
		ArrayList listofTables = DataRetriever.constructRetrievalList(collectionList);
		debug.log(40, " The Total List of tables is " + listofTables); 
		Iterator it = listofTables.iterator();
		while(it.hasNext()){
			String targetTableName = (String)it.next();
			try {
				// The class needs an accessible no-argument constructor; a table whose class
				// cannot be loaded or built is logged and skipped, not treated as an error.
				cimObject = (DataBean) Class.forName(dataBeanPath + targetTableName).newInstance();
			} catch (Exception ex){
				debug.log(10, 
						"Cannot create a new cimObject during wbem data population for  " + dataBeanPath + targetTableName);
				continue;
			}
			
			// Filters by device: nodeID gets the device key as decimal text, so 42 becomes "42".
			cimObject.populateBean("nodeID", Integer.toString(devKey));
			cimObject.populateBean("snapshotID", "-1");
			DataOperations dataOperations = new DataOperations();		
	
			try {
				Object [] results = dataOperations.readArray(cimObject);
				// A table with no matching rows adds nothing, and the loop moves on to the next
				// table.
				if (results.length==0) continue;	
				Collection flatPairs = populateMxpiAttributes(results,targetTableName,collectionList);
				if (flatPairs!=null)
					currentList.addAll(flatPairs);
			} catch (Exception ex){
				debug.log(10, "Exception occurred while retrieving from " + targetTableName);
				debug.log(10, "Exception is " + ex.getMessage());
				debug.exit(METHOD_NAME);
				throw ex;			
			}
			cimObject = null;
		}
		// Entries with null values are appended for the requested names that have no definition,
		// whatever the number of values added.
		currentList.addAll(constructMxpiAttributesForMissing(DataRetriever.constructMissingList(collectionList)));
		debug.exit(METHOD_NAME);
	}
	
	/* Method populateMxpiAttributes.
	 * This method returns a Collection
	 */
	private Collection populateMxpiAttributes(Object[]results, String targetTableName,String [] collectionList) {
		String METHOD_NAME = "populateMxpiAttributes";
		debug.enter(METHOD_NAME);
		ArrayList mxpiAttributeList = new ArrayList();
		ArrayList attributeDefinitonList = null;
		// Recomputed on each call, once per table; the columns used are those that
		// getColumnNamesForTableName returns for this table out of the requested definitions.
		attributeDefinitonList = DataRetriever.constructListOfAttributeDefinitons(collectionList);

		ArrayList columnsToBePopulated = DataRetriever.getColumnNamesForTableName
				(targetTableName,attributeDefinitonList);
		int resultSize = results.length;	
		// Output is ordered by row, then by column: 2 rows with 3 columns give 6 attributes, and
		// the names repeat for each row.
		for (int outer=0;outer<resultSize;outer++){
			DataBean cimObject = (DataBean)results[outer];
			Iterator inner = columnsToBePopulated.iterator();
			while(inner.hasNext()){
				MxpiAttribute mxpiAttribute = new MxpiAttribute();
				AttributeDefinition columnInfo = (AttributeDefinition)inner.next();
				mxpiAttribute.setName((columnInfo.getAttributeID()));
				mxpiAttribute.setValue(cimObject.getValueFromBean(columnInfo.getColumnName()));
				escapeXMLReservedChars(mxpiAttribute);
				debug.log(50,"setName is " + mxpiAttribute.getName());
				debug.log(50,"setValue is " + mxpiAttribute.getValue());
				mxpiAttributeList.add(mxpiAttribute);				
			}
		}
		debug.exit(METHOD_NAME);
		return mxpiAttributeList;		
	}
	
	/* Method constructMxpiAttributesForMissing
	 * This method returns a Collection of MxpiAttributes which are missed 
	 * in the extraction process
	 */
	private Collection constructMxpiAttributesForMissing(List missingAttributes){
		String METHOD_NAME = "constructMxpiAttributesForMissing";
		debug.enter(METHOD_NAME);
		ArrayList mxpiAttributeMissingList = new ArrayList();
		Iterator it = missingAttributes.iterator();
		while(it.hasNext()){
			MxpiAttribute mxpiAttribute = new MxpiAttribute();
			// Each element of the list must be a String name, or the cast throws
			// ClassCastException.
			mxpiAttribute.setName((String)it.next());
			mxpiAttribute.setValue(null);
			mxpiAttributeMissingList.add(mxpiAttribute);			
		}
		debug.exit(METHOD_NAME);
		return mxpiAttributeMissingList;
	}


	
	
    /**
    * Escapes reserved characters in the values of all given attributes.
    */
    private void escapeXMLReservedChars(final MxpiAttribute[] attrs)
    {
        if (attrs != null)
        {
            for (int attrnum = 0; attrnum < attrs.length; attrnum++)
            {
                escapeXMLReservedChars(attrs[attrnum]);
            }
        }
    }
 
    /**
    * Escapes reserved characters in the value of the given attribute.
    */
    private void escapeXMLReservedChars(final MxpiAttribute attr) {
        // Null values are left as they are; 0x08 is the only character replaced.
        if ((attr != null) && (attr.value != null)) {
            // 0x08
            escapeXMLReservedChar(attr,
                                  (char) 0x08,
                                  "\\x08",
                                  "0x08");
        }
    }
 
    /**
     * Replaces every occurrence of toEscape in the attribute value with
     * replaceWith; escRegEx is the regular expression matching toEscape.
     */
    private void escapeXMLReservedChar(final MxpiAttribute attr,
                                       final char toEscape,
                                       final String escRegEx,
                                       final String replaceWith)
    {
        // The indexOf check skips the split and rebuild when the character does not occur in the
        // value.
        if (attr.value.indexOf(toEscape) >= 0)
        {
            // A limit of -1 keeps trailing empty parts, so an occurrence at the end is still
            // replaced: a, 0x08, b, 0x08 splits into a, b and an empty string, and rebuilds as
            // a0x08b0x08.
            final String[] parts = attr.value.split(escRegEx, -1);
            final StringBuffer sb = new StringBuffer();
            for (int i = 0; i < parts.length; i++)
            {
                if (i > 0)
                {
                    sb.append(replaceWith);
                }
                sb.append(parts[i]);
            }
            attr.value = sb.toString();
        }
    }
}
