/*
 * Appends name/value attributes for one node to a caller's list. extractData asks DataRetriever
 * for the table names behind the requested attribute names, or every known table when none are
 * requested. It then loads a data bean class per table by reflection, reads that table's rows for
 * the node, and turns each row's mapped columns into MxpiAttribute entries. Requested names with
 * no definition are appended last with null values. The definitions come from the
 * AttributeDefinitionLoader singleton, so the first call triggers its loading.
 */
package com.hp.mx.soap.v5_1.server.extendedAttribute;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.soap.v5_1.server.MxpiAttribute;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Populate the Attributes for a particular NodeID.
 * 
 */
public class DataExtractor {

	private static final String TRACER_NAME = "DataExtractor";
	private static final MxTracer debug = new MxTracer(DataExtractor.class);
	public final String dataBeanPath = "com.hp.mx.core.persistence.databean.";
	
	/**
	 * Results are appended to currentList, never replacing its contents. A table whose bean cannot
	 * be created is skipped, but a read failure is rethrown after earlier tables' attributes have
	 * already been appended.
	 */
	public void extractData(int devKey, List currentList, String[] collectionList)
			throws Exception {
		String METHOD_NAME = "extractData";

		debug.enter(METHOD_NAME);
		DataBean cimObject = null;
		// An empty array makes constructRetrievalList return every known table and yields no
		// missing names.
		if (collectionList == null)
			collectionList = new String[0];

		ArrayList listofTables = DataRetriever
				.constructRetrievalList(collectionList);
		debug.log(40, " The Total List of tables is "
				+ listofTables);

		Iterator it = listofTables.iterator();
		while (it.hasNext()) {
			String targetTableName = (String) it.next();

			// The bean class name is the package prefix plus the table name, so a table named X
			// loads com.hp.mx.core.persistence.databean.X and must match a class name exactly.
			try {

				// Load the corresponding databean
				cimObject = (DataBean) Class.forName(dataBeanPath
						+ targetTableName).newInstance();

			} catch (Exception ex) {
				debug
						.log(
								10,
								"Cannot create a new cimObject during wbem data population for  "
										+ dataBeanPath + targetTableName);
				continue;
			}
			// These values are set on the bean before it is passed to readArray; the device key
			// goes in as its decimal string.
			cimObject.populateBean("nodeID", Integer.toString(devKey));
			cimObject.populateBean("snapshotID", "-1");

			DataOperations dataOperations = new DataOperations();
			try {
				// read the data for a Particular Node.

				Object[] results = dataOperations.readArray(cimObject);
				// Tables with no rows add nothing.
				if (results.length == 0) {
					continue;
				}
				Collection flatPairs = populateMxpiAttributes(results,
						targetTableName, collectionList);

				// Append the list of extended attributes.
				if (flatPairs != null)
					currentList.addAll(flatPairs);
			}

			catch (Exception ex) {
				debug.log(10,
						"Exception occurred while retrieving from "
								+ targetTableName);
				debug.log(10, "Exception is " + ex.getMessage());
				debug.exit(METHOD_NAME);
				throw ex;
			}
			cimObject = null;
		}
		// Filling up the missing ones: the names with no definition, whatever the count appended.
		currentList.addAll(constructMxpiAttributesForMissing(DataRetriever
				.constructMissingList(collectionList)));
		debug.exit(METHOD_NAME);
	}

	private Collection populateMxpiAttributes(Object[] results,
			String targetTableName, String[] collectionList) {
		String METHOD_NAME = "populateMxpiAttributes";

		debug.enter(METHOD_NAME);

		ArrayList mxpiAttributeList = new ArrayList();
		DataBean cimObjTempResult;
		// The definition list is rebuilt from collectionList for every table; with no names
		// requested it holds all definitions, so every column mapped to this table is emitted.
		ArrayList attributeDefinitonList = DataRetriever
				.constructListOfAttributeDefinitons(collectionList);

		// This ArrayList contains all the column names that are to be populated
		// for a particular table name.
		ArrayList columnsToBePopulated = DataRetriever
				.getColumnNamesForTableName(targetTableName,
						attributeDefinitonList);

		// Each row yields one attribute per matching definition, in row order: 3 rows and 2
		// matching columns give 6 entries.
		int resultSize = results.length;

		for (int outer = 0; outer < resultSize; outer++) {
			// Populate all the data
			cimObjTempResult = (DataBean) results[outer];
			Iterator inner = columnsToBePopulated.iterator();
			while (inner.hasNext()) {
				MxpiAttribute mxpiAttribute = new MxpiAttribute();
				AttributeDefinition columnInfo = ((AttributeDefinition) inner
						.next());
				mxpiAttribute.setName(columnInfo.getAttributeID());
				mxpiAttribute.setValue(cimObjTempResult
						.getValueFromBean(columnInfo.getColumnName()));
				// Replace backspace characters, which are illegal in XML.
				escapeXMLReservedChars( mxpiAttribute );

				debug.log(50, "setName is "
						+ mxpiAttribute.getName());
				debug.log(50, "setValue is "
						+ mxpiAttribute.getValue());
				mxpiAttributeList.add(mxpiAttribute);
			}
		}
		debug.exit(METHOD_NAME);

		return mxpiAttributeList;
	}

	/**
	 * One null-valued attribute per name, in the caller's order; a name requested twice appears
	 * twice.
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
	
	private void escapeXMLReservedChars( MxpiAttribute[] attrs )
	{
		if( attrs != null )
		{
			for( int attrnum = 0; attrnum < attrs.length; attrnum++ )
			{
				escapeXMLReservedChars( attrs[attrnum] );
			}
		}
	}
	
	/**
	 * Only non-null values are changed, and backspace is the only character handled.
	 */
	private void escapeXMLReservedChars( MxpiAttribute attr )
	{
		if( ( attr != null ) && ( attr.value != null ) )
		{
			escapeXMLReservedChar( attr, (char) 0x08, "\\x08", "0x08" );
		}
	}
	
	/**
	 * The indexOf check skips values without the character. For a, backspace, b, backspace the
	 * split with limit -1 gives "a", "b", "", which rejoins as a0x08b0x08.
	 */
	private void escapeXMLReservedChar( MxpiAttribute attr, char c, String regex, String replacement )
	{
		if( attr.value.indexOf( c ) >= 0 )
		{
			// keep trailing empty parts so trailing occurrences are replaced too
			String[] parts = attr.value.split( regex, -1 );
			StringBuffer sb = new StringBuffer();
			for( int i = 0; i < parts.length; i++ )
			{
				if( i > 0 )
					sb.append( replacement );
				sb.append( parts[i] );
			}
			attr.value = sb.toString();
		}
	}
}
