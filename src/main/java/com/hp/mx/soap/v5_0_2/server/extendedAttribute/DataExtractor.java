/*
 * Reads stored values for one device and turns them into MxpiAttribute name/value pairs.
 * extractData asks DataRetriever which tables hold the requested attributes and creates, by
 * reflection, the DataBean class named after each table. It reads that bean's rows through
 * DataOperations and, via populateMxpiAttributes, emits one attribute per row and matching column.
 * Requested names with no definition are then appended with a null value, and backspace characters
 * in values are rewritten as text.
 */
package com.hp.mx.soap.v5_0_2.server.extendedAttribute;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.soap.v5_0_2.server.MxpiAttribute;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DataExtractor {

    private static final String TRACER_NAME = "DataExtractor";
    private static final MxTracer debug = new MxTracer(DataExtractor.class);
    //this is the standard location where DataBeans are located
    public final String dataBeanPath = "com.hp.mx.core.persistence.databean.";

    /**
     * Appends to currentList, which the caller owns; a null or empty collectionList means every
     * defined attribute in every table. Example: the request {cpu, bogus}, where cpu lives in
     * table T, gives T's rows for cpu, followed by bogus with a null value.
     */
    public void extractData(int devKey,List currentList, String[] collectionList) throws Exception {
        String METHOD_NAME = "extractData";
        debug.enter(METHOD_NAME);
        DataBean cimObject = null;
        Collection mxpiAttributes = null;
        // Replaced by an empty array so that the DataRetriever calls below take their
        // all-attributes path.
        if (collectionList == null) {
            collectionList = new String[0];
        }
        ArrayList listofTables = DataRetriever.constructRetrievalList(collectionList);
        debug.log(40, " The Total List of tables is " + listofTables);

        Iterator it = listofTables.iterator();

        while (it.hasNext()) {
            String targetTableName = (String) it.next();

            //get an instance of the bean for the table
            try {

                // Needs a public no-argument constructor; any reflection failure only skips this
                // table.
                cimObject = (DataBean) (Class.forName(dataBeanPath + targetTableName).newInstance());
            }
            catch (Exception ex) {
                debug.log(10, "Cannot create a new cimObject during wbem data population for  " + dataBeanPath + targetTableName);
                continue;
            }
            // Restricts the read to this device; snapshotID is passed as the literal -1.
            cimObject.populateBean("nodeID", Integer.toString(devKey));
            cimObject.populateBean("snapshotID", "-1");
            DataOperations dataOperations = new DataOperations();

            try {

                /**
                 * Get the array.
                 *
                 */
                Object[] results = dataOperations.readArray(cimObject);
                // Tables with no rows for the device contribute nothing.
                if (results.length == 0) {
                    continue;
                }
                mxpiAttributes = populateMxpiAttributes(results, targetTableName, collectionList);
                //populate the attributes of the current table name
                // populate into the mxpiAttributes array
                if (mxpiAttributes != null) {
                    currentList.addAll(mxpiAttributes);
                }
            }
            catch (Exception ex) {
                debug.log(10, "Exception occurred while retrieving from " + targetTableName);
                debug.log(10, "Exception is " + ex.getMessage());

                // A read failure ends the whole extraction after closing the trace; attributes
                // already appended to currentList from earlier tables stay there.
                debug.exit(METHOD_NAME);
                throw ex;
            }
            cimObject = null;
        }
        // Missing names are added for every requested name that has no definition, whatever the
        // count of added entries. With an empty request, constructMissingList returns nothing.
        List missingNames = DataRetriever.constructMissingList(collectionList);
        if (!missingNames.isEmpty()) {
            currentList.addAll(constructMxpiAttributesForMissing(missingNames));
        }
        debug.exit(METHOD_NAME);
    }

    /**
     * Builds one MxpiAttribute per row and per requested definition in this table, row by row.
     * Example: 3 rows and definitions for columns c1 and c2 give 6 attributes, ordered r1c1, r1c2,
     * r2c1 and so on. The definition list is rebuilt from collectionList on every call.
     */
    private Collection populateMxpiAttributes(Object[] results, String targetTableName, String[] collectionList) {
        String METHOD_NAME = "populateMxpiAttributes";
        debug.enter(METHOD_NAME);
        ArrayList mxpiAttributeList = new ArrayList();
        ArrayList attributeDefinitonList = DataRetriever.constructListOfAttributeDefinitons(collectionList);
        //Get only those columnName which is to be populated in this table!!
        ArrayList columnsToBePopulated = DataRetriever.getColumnNamesForTableName(targetTableName, attributeDefinitonList);
        int resultSize = results.length;
        for (int outer = 0; outer < resultSize; outer++) {
            DataBean cimObject = (DataBean) results[outer];
            for (Iterator inner = columnsToBePopulated.iterator(); inner.hasNext(); ) {
                MxpiAttribute mxpiAttribute = new MxpiAttribute();
                AttributeDefinition columnInfo = (AttributeDefinition) inner.next();
                mxpiAttribute.setName(columnInfo.getAttributeID());
                mxpiAttribute.setValue(cimObject.getValueFromBean(columnInfo.getColumnName()));
                escapeXMLReservedChars(mxpiAttribute);
                debug.log(50, "setName is " + mxpiAttribute.getName());
                debug.log(50, "setValue is " + mxpiAttribute.getValue());
                mxpiAttributeList.add(mxpiAttribute);
            }
        }
        debug.exit(METHOD_NAME);
        return mxpiAttributeList;
    }

    /**
     * Each missing name becomes an attribute with a null value, in request order and keeping
     * duplicates.
     */
    private Collection constructMxpiAttributesForMissing(List missingAttributes) {
        String METHOD_NAME = "constructMxpiAttributesForMissing";
        debug.enter(METHOD_NAME);
        ArrayList mxpiAttributeMissingList = new ArrayList();
        Iterator it = missingAttributes.iterator();
        while (it.hasNext()) {
            MxpiAttribute mxpiAttribute = new MxpiAttribute();
            mxpiAttribute.setName((String) it.next());
            mxpiAttribute.setValue(null);
            mxpiAttributeMissingList.add(mxpiAttribute);
        }
        debug.exit(METHOD_NAME);

        return mxpiAttributeMissingList;
    }

    /**
     * Applies the single-attribute escape to each element in place; a null array is ignored.
     */
    private void escapeXMLReservedChars(MxpiAttribute[] attrs)
	{
	    if (attrs != null)
		{
	    	for (int attrnum=0; attrnum < attrs.length; attrnum++)
	    	{
	    		escapeXMLReservedChars(attrs[attrnum]);
	    	}
		}
	}

    /**
     * Changes attr.value in place; null attributes and null values are left as they are.
     */
    private void escapeXMLReservedChars(MxpiAttribute attr)
	{
	    if (attr != null && attr.value != null)
	    {
	    	// backspace is not allowed in XML, write it as text
	    	escapeXMLReservedChar(attr,(char)8,"\\x08","0x08");
	    }
	}

    /**
     * Splits on the regex for c and rejoins the pieces with the replacement text. Example: the
     * value a, backspace, b splits into [a, b] and becomes a0x08b. The indexOf check skips the
     * split when c is absent.
     */
    private void escapeXMLReservedChar(MxpiAttribute attr, char c, String regex, String replacement)
    {
    	if (attr.value.indexOf(c) >= 0)
    	{
   		String[] parts = attr.value.split(regex);
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<parts.length;i++)
		{
			if (i > 0) sb.append(replacement);
			sb.append(parts[i]);
		}
		attr.value = sb.toString();
    	}
    }
}
