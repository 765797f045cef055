package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.DefaultTableValues;
import com.hp.mx.core.tools.datacollection.collectors.KeyValuePair;
import com.hp.mx.core.tools.datacollection.collectors.dmi.CollectionListElementContentDMI;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.tools.datacollection.dataMapper.ParsedDetachedData;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for DMI Insert Data into the Instrumentation Database
 */
public abstract class InsertDMIData {

	/**
	 * the base path of all databeans
	 */
	public final String dataBeanPath = "com.hp.mx.core.persistence.databean.";

	/**
	 * integer for using in the write to denote update on databean
	 */
	public final int UPDATE_BEAN = 1;

	/**
	 * integer for using in the write to denote insert on databean
	 */
	public final int INSERT_BEAN = 0;

	/**
	 * integer denoting return code success
	 */
	public final int DB_WRITE_SUCCESS = 0;

	/**
	 * integer denoting a failure while in insertOrUpdateDataBean
	 */
	public final int ERROR_IN_WRITE_CHECK = -1;

	/**
	 * integer denoting a failure while in the actual insert or
	 * update (one of these two happened)
	 */
	public final int ERROR_IN_DBWRITE = -2;

	/**
	 * list with uncollected attributes
	 */
	protected Vector uncollectedAttributes = null;

	// the pointer to the object caller class
	protected DMIGatherAndWriteDatabase dmiWriteDatabase;

	public static DebugSubsystem dbg = DcGlobals.detDbug;

	/**
	 * method for inserting the DMI attributes; this base implementation
	 * returns null
	 */
	public Vector insert(DMIGatherAndWriteDatabase dmiWriteDatabase) {
		// Subclasses override this; the base version returns null, not an empty Vector.
		return null;
	}

	/**
	 * method to check that all keys exist for a certain databean for insert or
	 * update
	 */
	public boolean checkKeysForDataBean(DataBean cimObject) {
		dbg.finest("entered InsertDMIData.checkKeysForDataBean()");
		// gather all keys
		// arraylist started with 10, which is a reasonable start, can increase
		// if needed
		ArrayList keys = new ArrayList(10);
		String attributeName = null;
		String attributeValue = null;

		// Primary keys, alternate keys and not-null fields are all required; a name in more than
		// one list is checked more than once.
		keys.addAll(cimObject.getPrimaryKeys());
		if (cimObject.getAlternateKeys() != null)
			keys.addAll(cimObject.getAlternateKeys());
		if (cimObject.getNotNullFields() != null)
			keys.addAll(cimObject.getNotNullFields());

		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			attributeName = null;
			attributeValue = null;

			// get key at this iterator
			attributeName = (String) keyIterator.next();
			// keys ending in _LUID are not checked
			if (attributeName.endsWith("_LUID"))
				continue;
			// Any key whose value is null makes the whole bean fail, and the first one found is
			// logged.
			attributeValue = cimObject.getValueFromBean(attributeName);
			if (attributeValue == null) {
				dbg.warning("exited  InsertDMIData.checkKeysForDataBean() -- missing key attr {0}", (Object) attributeName);

				return false;
			}
		}
		dbg.finest("exited  InsertDMIData.checkKeysForDataBean() -- All keys persent");

		return true;
	}

	/**
	 * method to load default key values for databeans
	 */
	public void loadDefaultValues(DataBean cimObject, String targetTableName) {
		StringBuffer tmpSb = new StringBuffer("InsertDMIData.loadDefaultValues(");
		tmpSb.append(targetTableName);
		tmpSb.append(")");
		dbg.finest("entered {0}", (Object) tmpSb);
		// default values are key and value pairs, so a pair is an object of
		// type KeyValuePair
		ArrayList listOfValues = DefaultTableValues.getInstance().getDefaultKeyValue(targetTableName);
		if (listOfValues == null) {
			dbg.warning("exited  {0}-- The list of default values is null!", (Object) tmpSb);
			// return since no need to proceed
			return;
		}

		// for all the values, set every attribute with this attribute on
		// databean
		for (Iterator listIterator = listOfValues.iterator(); listIterator.hasNext();) {
			// KeyValuePair is an helper to containy key and it's corresponding
			// value together
			KeyValuePair kvp = (KeyValuePair) listIterator.next();

			dbg.finest(" {0}-- value for key attr \"{1}\" is \"{2}\"", (Object) tmpSb, kvp.getKey(), kvp.getValue());

			cimObject.setAttribute(kvp.getKey(), kvp.getValue());
		}

		// the set values are also key and value pairs, so a pair is an object
		// of type KeyValuePair
		listOfValues = null;
		listOfValues = DefaultTableValues.getInstance().getDMIsetKeyValue(targetTableName);
		// A null set-key list returns early, but the defaults already applied stay on the bean.
		if (listOfValues == null) {
			dbg.warning("exited  {0}-- The list of DMI set key values is null", (Object) tmpSb);
			// return since no need to proceed
			return;
		}
		// for all set values, set every attribute on the databean with these
		// values
		for (Iterator listIterator = listOfValues.iterator(); listIterator.hasNext();) {
			// KeyValuePair is an helper to containy key and it's corresponding
			// value together
			KeyValuePair kvp = (KeyValuePair) listIterator.next();
			dbg.finest(" {0}-- value for DMI set key attr \"{1}\" is \"{2}\"", (Object) tmpSb, kvp.getKey(), kvp.getValue());

			cimObject.setAttribute(kvp.getKey(), kvp.getValue());
		}
		dbg.finest("exited  {0}", (Object) tmpSb);
	}

	/**
	 * populate keys with the collection's values
	 */
	public void loadKeysForDataBeans(DataBean cimObject, String targetTableName) {
		dbg.finest("entered InsertDMIData.loadKeysForDataBeans()");
		// the list holds the names of the key columns to load
		ArrayList listOfValues = DefaultTableValues.getInstance().getDMILoadKeyValue(targetTableName);
		if (listOfValues == null) {
			dbg.warning("exited  InsertDMIData.loadKeysForDataBeans() -- The list of default key values is null");
			// return since no need to proceed
			return;
		}

		// for every known key column, set the collected value on the databean
		for (Iterator listIterator = listOfValues.iterator(); listIterator.hasNext();) {
			String string = (String) listIterator.next();
			// Names are matched ignoring case; "Name" is filled only for CIM_Processor, and names
			// not listed here are left unset.
			if (string.equalsIgnoreCase("SystemName")) {
				// set DMILoadSystemName
				cimObject.setAttribute(string, dmiWriteDatabase.dmiLoadKeyValue.getSystemName());
				continue;
			} else if (string.equalsIgnoreCase("CSName")) {
				cimObject.setAttribute(string, dmiWriteDatabase.dmiLoadKeyValue.getCSName());
				continue;
			} else if (string.equalsIgnoreCase("OSName")) {
				cimObject.setAttribute(string, dmiWriteDatabase.dmiLoadKeyValue.getOSName());
				continue;
			} else if (string.equalsIgnoreCase("Name") && targetTableName.equalsIgnoreCase("CIM_Processor")) {
				cimObject.setAttribute(string, dmiWriteDatabase.dmiLoadKeyValue.getCIM_Processor_Name());
				continue;
			} else if (string.equalsIgnoreCase("CurrentClockSpeed")) {
				cimObject.setAttribute(string, dmiWriteDatabase.dmiLoadKeyValue.getCurrentClockSpeed());
				continue;
			}
		}
		dbg.finest("exited  InsertDMIData.loadKeysForDataBeans()");
	}

	/**
	 * check with the database if the current databean's current keys match with
	 * the values in table, if yes, we will update, else insert
	 * 
	 * @param cimObject
	 *            the databean to validate *
	 * @return an integer which can either be UPDATE, INSERT or -1 to denote
	 *         problem
	 */
	public int insertOrUpdateDataBean(DataBean cimObject, String targetTableName) {
		dbg.finest("entered InsertDMIData.insertOrUpdateDataBean()");
		// create a new tmp databean with the keys same as that of dataBean,
		// this is needed, cause the check we have to perform is a read
		DataBean tempCimObject = null;
		Object objArray[] = null;
		// arraylist started with 10, which is a reasonable start, can increase
		// if needed
		ArrayList keys = new ArrayList(10);

		try {
			// The bean class name is the table name added to dataBeanPath, so the table name must
			// match a databean class exactly.
			tempCimObject = (DataBean) (Class.forName(dataBeanPath + targetTableName).newInstance());
		} catch (Exception ex) {
			dbg.warning("exited  InsertDMIData.insertOrUpdateDataBean() -- Cannot create temp bean for insert / update check, due to {0}",
					(Object) ex.getMessage());

			return ERROR_IN_WRITE_CHECK;
		}

		String attributeName = null;
		String attributeValue = null;

		keys.addAll(cimObject.getPrimaryKeys());
		if (cimObject.getAlternateKeys() != null)
			keys.addAll(cimObject.getAlternateKeys());
		if (cimObject.getNotNullFields() != null)
			keys.addAll(cimObject.getNotNullFields());

		for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext();) {
			attributeName = null;
			attributeValue = null;

			attributeName = (String) keyIterator.next();
			attributeValue = cimObject.getValueFromBean(attributeName);
			tempCimObject.setAttribute(attributeName, attributeValue);
		}

		// read from database
		DataOperations dataOperations = new DataOperations();

		try {
			// read the rows matching the keys
			objArray = dataOperations.readArray(tempCimObject);
			dbg.finest(" InsertDMIData.insertOrUpdateDataBean() -- objArray (size={0}) is: {1}", new Integer(objArray.length), objArray);
		} catch (Exception ex1) {
			// if there was some error reading from the databases, there is
			// nothing much we can do, we finish this assignment
			dbg.warning(" InsertDMIData.insertOrUpdateDataBean() -- {0} while reading objArray", ex1.getMessage());
		}

		// If the objArray is found to be null,its an indication of problem,
		// finish off with this cimObject and not do any writing
		if (objArray == null) {
			dbg.warning("exited  InsertDMIData.insertOrUpdateDataBean() -- objArray is null (current row ignored)");

			return (ERROR_IN_WRITE_CHECK);
		}
		// we found that the objArray is blank, no record found, we could
		// insert into the database
		if (objArray.length == 0) {
			objArray = null;
			dbg.warning("exited  InsertDMIData.insertOrUpdateDataBean() -- objArray is blank (a row will be inserted)");

			return (INSERT_BEAN);
		}
		// we found the objArray has 1 row, as many rows cannot exist for same
		// values of keys in the database, we can update the database
		if (objArray.length == 1) {
			// there is a match of keys in the database, update this row then
			tempCimObject = (DataBean) objArray[0];
			// take the generated key of the existing row, so the update
			// targets that row
			String luidname = cimObject.generatedKeyField();
			cimObject.setAttribute(luidname, tempCimObject.getValueFromBean(luidname));
			dbg.finest("exited  InsertDMIData.insertOrUpdateDataBean() -- A row will be updated for {0}, LUID={1}", targetTableName,
					tempCimObject.getValueFromBean(luidname));

			return (UPDATE_BEAN);
		}

		dbg.finest("exited  InsertDMIData.insertOrUpdateDataBean()");

		// cannot insert for some other reason return ERROR_IN_WRITE_CHECK
		return (ERROR_IN_WRITE_CHECK);

	}

	/**
	 * method to put all the attributes in the specific CollectionListElement
	 * that the mapper supports in the uncollected list (initilaizing thus)
	 */
	public void putAllAttributesInUncollectedList(ArrayList properties) {
		dbg.finest("entered InsertDMIData.putAllAttributesInUncollectedList()");
		ArrayList originalList = new ArrayList();

		// for all the attributes in the properties
		for (Iterator propertyIterator = properties.iterator(); propertyIterator.hasNext();) {
			CollectionListElementContentDMI currentCLEContent = (CollectionListElementContentDMI) propertyIterator.next();
			originalList = currentCLEContent.getOriginalAttributes();
			// do this for each attribute in the CLEContent
			for (Iterator it = originalList.iterator(); it.hasNext();) {
				addUncollectedAttributeWithCheck((String) it.next());
			}
		}
		dbg.finest("exited  InsertDMIData.putAllAttributesInUncollectedList()");
	}

	/**
	 * helper method to add the param to the list unless it already exists there
	 */
	public void addUncollectedAttributeWithCheck(String originalAttribute) {
		// Assumes uncollectedAttributes has been set by a subclass, since it starts as null here.
		if (!uncollectedAttributes.contains(originalAttribute))
			uncollectedAttributes.addElement(originalAttribute);
	}

	/**
	 * helper method to fetch the value from data mapper
	 */
	public String getValueFromDataMapper(DataMapper datamapper, String mapperCode, String currentPropertyValue, String categoryName) {
		dbg.finest("entered InsertDMIData.getValueFromDataMapper()");
		ParsedDetachedData parsedData = null;
		String parsedPropertyValue = null;
		// call data mapper to parseValue the current property
		// trim the mapperCode and categoryName before passing it to mapper
		Collection results = datamapper.parseValue(categoryName.trim(), mapperCode.trim(), currentPropertyValue);
		for (Iterator it = results.iterator(); it.hasNext();) {
			// parsedData is an object of type ParsedDetachedData
			parsedData = (ParsedDetachedData) it.next();
			// Error codes 3, 6 and 7 are skipped and recorded as uncollected; any other code
			// counts as a value. The first usable result is returned.
			if (parsedData.getErrorCode() == 3
					|| parsedData.getErrorCode() == 6
					|| parsedData.getErrorCode() == 7) {
				dbg.warning(" InsertDMIData.getValueFromDataMapper() -- result contains error: {0}", (Object) new Integer(
						parsedData.getErrorCode()));
				// the parsed data has an error, so the attribute is
				// recorded as uncollected
				addUncollectedAttributeWithCheck(mapperCode);
			} else {
				// the result has a parsed value, return it
				parsedPropertyValue = parsedData.getParsedValue();
				dbg.finer("exited  InsertDMIData.getValueFromDataMapper() -- result={0}", parsedData.getParsedValue());

				return parsedPropertyValue;
			}
		}
		dbg.finest("exited  InsertDMIData.getValueFromDataMapper()");
		// we didn't actually find a match then return
		return parsedPropertyValue;
	}

	/**
	 * helper method to perform either Insert or Update basing upon the check
	 * 
	 * @return either the DB_WRITE_SUCCESS or ERROR_IN_DBWRITE
	 * 
	 */
	public int storeInDB(int writeCheck, DataBean cimObject, String targetTableName) {
		dbg.finest("entered InsertDMIData.storeInDB()");
		DataOperations dataOperations = new DataOperations();
		// we will return either DB_WRITE_SUCCESS or ERROR_IN_DBWRITE
		int resultCode = ERROR_IN_DBWRITE;

		// the row is already in the database, so we update and not insert
		if (writeCheck == UPDATE_BEAN) {
			try {
				dataOperations = new DataOperations();
				dataOperations.update(cimObject);
				dbg.finest(" InsertDMIData.storeInDB() -- Updated {0}", targetTableName);
				resultCode = DB_WRITE_SUCCESS;
			} catch (Exception ex2) {
				// if we get an error writing the data, there is not much we can
				// try and save otherwise, we will save our loops for the next
				// one
				dbg.warning(" InsertDMIData.storeInDB() -- {0} while updating {1}", ex2.getMessage(), targetTableName);
			}
		} else // not updating the database, as it is not in database
		if (writeCheck == INSERT_BEAN) {
			try {
				dataOperations = new DataOperations();
				dataOperations.insert(cimObject, cimObject.generatedKeyField());
				dbg.finest(" InsertDMIData.storeInDB() -- Inserted {0}", targetTableName);
				resultCode = DB_WRITE_SUCCESS;
			} catch (Exception ex2) {
				// if we get an error writing the data, there is not much we
				// can try and save otherwise, we will save our loops for the
				// next one
				dbg.warning(" InsertDMIData.storeInDB() -- {0} while inserting {1}", ex2.getMessage(), targetTableName);
			}
		}
		dbg.finest("exited  InsertDMIData.storeInDB()");

		return resultCode;
	}

	/**
	 * write the databean to the database (insert or update based upon if it
	 * exists).
	 */
	public int write(DataBean cimObject) {
		dbg.finest("entered InsertDMIData.write()");
		int resultcode, writeCheck;
		// Keys must be loaded before the check below; NodeID and SnapshotID are set last and
		// override any default with the same name.
		String targetTableName = dmiWriteDatabase.currentDmiCLE.getTargetTableName();

		// load all the default values required to write a row, when written to
		// the current databean
		loadDefaultValues(cimObject, targetTableName);

		// load keys
		loadKeysForDataBeans(cimObject, targetTableName);

		// set the general values for NodeID, SnapshotID fields
		cimObject.setAttribute("NodeID", dmiWriteDatabase.nodeID.toString());
		cimObject.setAttribute("SnapshotID", dmiWriteDatabase.snapshotID.toString());

		dbg.finest("InsertDMIData.write()-- all values populated (default values and data)");

		// check keys are correctly populated
		if (!checkKeysForDataBean(cimObject)) {
			dbg.warning("exited  InsertDMIData.storeInDB() -- Keys are not correctly populated for {0}", targetTableName);

			return ERROR_IN_WRITE_CHECK;
		}
		dbg.finest("InsertDMIData.write()-- Passed check keys, the databean has all the correct keys");
		// check if this is a old one or new one that you carry, return an
		// integer denoting how to store this databean with TABLE Name in the
		// database
		writeCheck = insertOrUpdateDataBean(cimObject, targetTableName);
		resultcode = storeInDB(writeCheck, cimObject, targetTableName);

		if (resultcode != DB_WRITE_SUCCESS) {
			dbg.warning("exited  InsertDMIData.storeInDB() -- Cannot insert/update {0}", targetTableName);

			// Every failure is reported as ERROR_IN_WRITE_CHECK, even when the write itself
			// failed.
			return ERROR_IN_WRITE_CHECK;
		} else {
			dbg.finest(" InsertDMIData.storeInDB() -- Completed Inserting/Updating {0}", targetTableName);

			// check for whether this is historical, in which case, we have to
			// insert the same databean again with SnapshotID as -1.
			if (dmiWriteDatabase.snapshotID >= 0) {
				dbg.finest(" InsertDMIData.storeInDB() -- This is historical collection and now current snapshot will be written for {0}",
						targetTableName);

				// reset Generated Field and SnapShotId of the databean and
				// re-write the same object again !!
				cimObject.resetBeanAttribute(cimObject.generatedKeyField());
				cimObject.setAttribute("SnapshotID", "-1");
				writeCheck = insertOrUpdateDataBean(cimObject, targetTableName);
				resultcode = storeInDB(writeCheck, cimObject, targetTableName);

				// write was an error !!
				if (resultcode != DB_WRITE_SUCCESS) {
					dbg.warning("exited  InsertDMIData.storeInDB() -- Cannot insert/update {0}", targetTableName);

					return ERROR_IN_WRITE_CHECK;
				}
			}
			dbg.finest("exited  InsertDMIData.write()");

			return (0);
		}

	}

	/**
	 * convert the String array to int array so the array is always sorted
	 */
	public int[] convertIdstoArray(ArrayList ids) {
		dbg.finest("entered InsertDMIData.convertIdstoArray()");
		int size = ids.size();
		dbg.finest(" InsertDMIData.convertIdstoArray() -- the dmi collection list (size={0}) is \"{1}\"", new Integer(ids.size()), ids);
		// create the int array
		int returnArray[] = new int[size];

		for (int i = 0; i < ids.size(); i++) {
			// convert to int
			returnArray[i] = Integer.parseInt((String) ids.get(i));
		}
		Arrays.sort(returnArray);
		dbg.finest("exited  InsertDMIData.convertIdstoArray() -- Completed conversion to int array {0}", new Object[] { returnArray });

		return returnArray;
	}
}
