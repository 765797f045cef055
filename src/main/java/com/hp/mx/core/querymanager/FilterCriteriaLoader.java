package com.hp.mx.core.querymanager;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectFactory;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObjectManager;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxDefaultUser;
import com.hp.mx.utilities.xml.MxXMLQueryBinder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Loads and saves the per-group filter criteria held in filterInstanceDefinition, one row per
 * criteria with its inclusion flag and its XML in data_model.
 */
public class FilterCriteriaLoader {
	private static DebugSubsystem myDebug = new DebugSubsystem(FilterCriteriaLoader.class, "for details on the queries that are created ");

	private MxQueryController myQueryController = null;

	/**
	 * A failed controller lookup is only logged, so myQueryController stays null and later binders
	 * are built with a null controller.
	 */
	public FilterCriteriaLoader() {
		try {
			myQueryController = MxQueryController.getDefaultController();
		} catch (MxObjectPersistenceException ex) {
			myDebug.log(5, "error getting query controller");
		}
	}

	// now we remove the criteria from the db for the given view_id
	public static void removeAllCriteria(int viewId) {
		Connection myConnection = null;
		Statement stmt = null;
		try {
		myConnection = DatabaseManager.getDefaultDatabase().getConnection("compaq.operationalGroup.FilterCriteriaLoader.remove()");

		stmt = myConnection.createStatement();

		stmt.executeUpdate("DELETE FROM filterInstanceDefinition WHERE view_id = " + viewId + ";");

		stmt.close();

	} catch (Exception e) {
			myDebug.exception(e);
	} finally {
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			} catch (SQLException s) {
			}
		}
	} //end method

	/**
	*
	* This method adds all user criteria to the FilterBuilder passed
	* as a parameter.
	*
	* @param groupId	Integer id of this group
	* @param fb FilterBuilder that the method is to put the criteria into.
	*
	* @return Always true; errors are only logged
	*
	*/
	public boolean loadUsersCriteriaForGroup(int groupId, FilterBuilder fb) {
		Connection myConnection = null;
		Statement stmt = null;
		// the result set we will get as a result of our query
		ResultSet rs = null;

		// on an MS SQL db with a UTF-8 charset the stored text is decoded again as UTF-8
		DatabaseManagerInfo dBInfo = null;
		String charSet = null;
		try {
			dBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();
			charSet = dBInfo.getCharSet();
		} catch (Exception e) {
			charSet = "UTF-8";
		}

		try {
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("FilterCriteriaLoader.load()");

			stmt = myConnection.createStatement();

			// here we will get all critiera for the given group

			rs = stmt.executeQuery("SELECT criteria_id, inclusion, data_model, view_id FROM filterInstanceDefinition WHERE " +
			   "FilterInstanceDefinition.group_id = " + groupId);

			CriteriaDataObject theCdo = null;

			int criteriaId = 0;
			StringReader theXmlReader = null;
			String cdoName = null;

			// Each row that cannot be turned into a criteria object is skipped with continue, so
			// one bad row never stops the rest from loading.
			while(rs.next()) {
				criteriaId = rs.getInt(1);
				int inclusionFlag = rs.getInt(2);		// -1 means inclusion, anything else exclusion
				String criteriaXml = rs.getString(3);
				if (criteriaXml == null)
					continue;
				// The stored text is re-encoded with the platform default charset and decoded as
				// UTF-8; a row with a null data_model is skipped above.
				if (MxCMS.isMsSQL() && charSet.equals("UTF-8"))
					criteriaXml = new String(criteriaXml.getBytes(),"UTF-8");
				theXmlReader = new StringReader(criteriaXml);
				// The view_id column is read but not used.
				rs.getString(4);

				cdoName = FilterApi.getCriteriaDataObjectName(criteriaId);
				theCdo = null;

				try {
					CriteriaDataObjectManager manager = CriteriaDataObjectManager.getInstance();
					CriteriaDataObjectFactory factory = manager.getObjectFactory();
					// The factory object only checks that the criteria id maps to a known class;
					// it is replaced below by the unmarshalled object, which therefore does not
					// get setCriteriaId from here.
					theCdo = factory.getObject(cdoName);
					theCdo.setCriteriaId(criteriaId);
				}
				catch (Exception ex) {
					DebugOutput.log(myDebug, 1, "################# error creating class "+ex+" name "+cdoName+" ID "+criteriaId);
					continue; //go trying
				}

				try {
					SAXBuilder saxBuilder = new SAXBuilder();
					// do not resolve external entities
					saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
					saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

					Document jdomDocument = new Document();
					// On a parse failure jdomDocument stays the empty Document, whose
					// getRootElement then fails and drops the row in the outer catch.
					try {
						jdomDocument = saxBuilder.build(theXmlReader);
					}
					catch (JDOMException jex) {
						myDebug.exception(jex);
					}
					catch (Exception jex) {
						myDebug.exception(jex);
					}

					// start with the object element
					Element bElement = jdomDocument.getRootElement();

					// Use the full rights user for this
					MxUser defaultAdminUser  = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
					// Create a binder, bind now
					MxXMLQueryBinder theXmlQueryBinder = new MxXMLQueryBinder(myQueryController, defaultAdminUser.getObjectID(), Locale.getDefault());
					theCdo = theXmlQueryBinder.unmarshalCriteriaObject(bElement);

					// Forcing the value makes resolveCriteriaValueList fill the value list even
					// when it might otherwise be skipped.
					theCdo.setForceCriteriaValue(true);

					theCdo.resolveCriteriaValueList(defaultAdminUser, Locale.getDefault());

				} catch (Exception ex) {
					myDebug.log(1, "Error loading criteria: " + ex);
					myDebug.exception(ex);
					continue; //load what you can. down side is during creation a bad query could have got in.
				}

				// we set the criteria flags for each critera we have created
				theCdo.setServerSideQueryData();
				// Matches the encoding in saveUsersCriteriaForGroup: -1 is inclusion, every other
				// value, including 0, is exclusion.
				if(inclusionFlag == -1)
					theCdo.setIncludeCriteriaFlag();
				else
					theCdo.setExcludeCriteriaFlag();

				// add the user criteria to the filterbuilder
				fb.addUserCriteriaDataObjects(theCdo);
			}

			// Closed here on success and again in finally; stmt and rs are nulled so the finally
			// block does not close them twice.
			if(rs != null) {
				rs.close();
			}
			rs = null;

			if(stmt != null) {
				stmt.close();
			}
			stmt = null;

		} catch (Exception e) {
			DebugOutput.log(myDebug, 1, e.getMessage());
			myDebug.exception(e);
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(stmt != null) {
					stmt.close();
				}
			} catch (SQLException sql) {
			}
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			} catch (SQLException s) {
			}
		}

		// Always true; a caller cannot tell a failed load from an empty group.
		return true;
	}

	/**
	*
	* This method is to be used when saving criteria for
	* a group.
	*
	* @param groupId	Integer id of this group
	* @param fb FilterBuilder holding the criteria to save
	*
	* @return True if an error occurred, otherwise false
	*
	*/
	public boolean saveUsersCriteriaForGroup(int groupId, FilterBuilder fb) {
		Connection myConnection = null;
		Statement stmt = null;
		boolean errorOccured = false;

		try {
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("ui.FilterDisplayer.components.FilterSaverGenerator:288");
			stmt = myConnection.createStatement();

			// we first get rid of any existing criteria for the group
			stmt.executeUpdate("DELETE FROM filterInstanceDefinition WHERE group_id = " + groupId + ";");

			stmt.close();
			stmt = null;

			// now we goto the filterbuilder and run through all the _userCriteria objects
			Enumeration cdoEnum = fb.getUserCriteriaDataObjects().elements();

			// Returns false here even though the earlier delete has already removed the group's
			// rows.
			if (cdoEnum == null) {
				return false;
			}

			while (cdoEnum.hasMoreElements() == true) {
				CriteriaDataObject cdo = (CriteriaDataObject)cdoEnum.nextElement();

				// 0 marks exclusion and -1 inclusion, the values loadUsersCriteriaForGroup reads
				// back.
				int inclusionint = 0;
				if(cdo.getIsIncludeCriteria())
					inclusionint = -1;

				MxUser defaultAdminUser  = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
				MxXMLQueryBinder queryBinder = new MxXMLQueryBinder( myQueryController, defaultAdminUser.getObjectID(), Locale.getDefault());

				Element aElement = queryBinder.createObjectElement(cdo);

				XMLOutputter outputter = new XMLOutputter();
				BufferedOutputStream bfo = null;
				try {
					Document jdomDocument = new Document(aElement);
					java.io.ByteArrayOutputStream bas = new java.io.ByteArrayOutputStream();
					bfo = new BufferedOutputStream(bas);
					outputter.output(jdomDocument, bfo);
					// The outputter writes into bfo, which is not flushed before bas is read, so
					// text still held in the buffer is not in theXmlStr.
					String theXmlStr = bas.toString("UTF-8");

					StringBuffer sb = new StringBuffer(256);

					sb.append("INSERT INTO ");
					sb.append("filterInstanceDefinition");
					sb.append(" (");
					sb.append("group_id");			// Must be 'group_id' not 'Group_id'
					sb.append(", ");
					sb.append("view_id");
					sb.append(", ");
					sb.append("criteria_id");
					sb.append(", ");
					sb.append("inclusion");
					sb.append(") VALUES (");
					// groupId is written to both group_id and view_id, so removeAllCriteria with
					// the same number removes these rows.
					sb.append(groupId);
					sb.append(", ");
					sb.append(groupId);
					sb.append(", ");
					sb.append(cdo.getCriteriaId());
					sb.append(", ");
					sb.append(inclusionint);
					sb.append(")");

					stmt = myConnection.createStatement();

					stmt.executeUpdate(sb.toString());
					stmt.close();
					stmt = null;

					if (myDebug.check(15)) {
						myDebug.log(15, "XML from criteria="+theXmlStr);
					}

					//Save out the criteria XML:
					writeCriteriaValue(myConnection, theXmlStr, groupId, cdo.getCriteriaId(), inclusionint);

					// The read-back check, with its rewrites, runs only when debug level 5 is on.
					if (myDebug.check(5)) {
						//Verify that we can read and get from the database what we got into
						ensureCorrect(myConnection, theXmlStr, groupId, cdo.getCriteriaId(), inclusionint, defaultAdminUser.getObjectID());
					}
				} catch (IOException ex) {
					myDebug.exception(ex);
					errorOccured = true;
				} catch (Exception ex) {
					myDebug.exception(ex);
					errorOccured = true;
				} finally {
					if (bfo != null)
					try {
						bfo.close();
					} catch (IOException ex) {
						myDebug.exception(ex);
					}
				}
			}
		} catch (Exception e) {
			DebugOutput.log(myDebug, 1, e.getMessage());
			myDebug.exception(e);
			return true;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException sql) {
			} // end try
			try {
				DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			} catch (SQLException s) {
			} // end try
		} // end try

		return errorOccured;
	}

	// Writes the criteria XML into the data_model column of the matching row
	private void writeCriteriaValue(java.sql.Connection c, String dataToWrite, int groupId, int criteriaIdNumber, int inclusion) throws SQLException {
		// set the query
		PreparedStatement prepStatement = c.prepareStatement("update filterInstanceDefinition" +
		  " set data_model=? where group_id="+groupId+
		  " and criteria_id="+criteriaIdNumber+
		  " and inclusion="+inclusion);
		try {
			DebugOutput.log(myDebug, 30, "FilterSaverGenerator - write criteria value " + System.currentTimeMillis());
			// just set the values

			prepStatement.setString(1, dataToWrite);

			// we execute the statement to write the data
			prepStatement.executeUpdate();
			prepStatement.clearParameters();

			prepStatement.close();
			DebugOutput.log(myDebug, 30, "FilterSaverGenerator - done write criteria value " + System.currentTimeMillis());
		} catch (SQLException sqle) {
			DebugOutput.log(myDebug, 1, "FilterSaverGenerator - write criteria value sql error - " + sqle);
			throw sqle;
		}
	}

	/**
	 * Reads data_model back and tries to parse and unmarshal it, rewriting and retrying up to 10
	 * times; success ends the loop with break. Character differences are only logged.
	 */
	private void ensureCorrect(java.sql.Connection c, String dataToWrite, int groupId, int criteriaIdNumber, int inclusion, MxObjectID userObjId) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		String command = "select data_model from filterInstanceDefinition where " +
		  "group_id="+groupId+" and criteria_id="+criteriaIdNumber+" and inclusion="+inclusion;
		DebugOutput.log(myDebug, 30, "FilterSaverGenerator - verify binary " + command);
		int cnt = 0;
		if (dataToWrite == null) {
			return;
		}

		// on an MS SQL db with a UTF-8 charset the stored text is decoded again as UTF-8
		DatabaseManagerInfo dBInfo = null;
		String charSet = null;
		try {
			// Reads the charset from database.props directly, unlike the loader, which asks the
			// default database; both fall back to UTF-8.
			dBInfo = new DatabaseManagerInfo("database.props", false, false);
			charSet = dBInfo.getCharSet();
		} catch (Exception e) {
			charSet = "UTF-8";
		}

		while (cnt < 10) {
			try {
				stmt = c.createStatement();
				rs = stmt.executeQuery(command);
				// Assumes the row exists; if data_model is null, dataReadBackIn stays null and the
				// length call below throws a NullPointerException, which is not caught here.
				rs.next();
				DebugOutput.log(myDebug, 30, "FilterSaverGenerator - verify binary " + System.currentTimeMillis());
				String dataReadBackIn = rs.getString(1);
				if (rs.wasNull())
					dataReadBackIn = null;
				else
					dataReadBackIn = dataReadBackIn.trim();

				int lim = dataReadBackIn.length();
				char[] writtenChars = dataToWrite.toCharArray();
				char[] readChars = dataReadBackIn.toCharArray();

				// Compares up to the read length; extra read characters are logged as "na". With
				// 100 written and 98 read, positions 98 and 99 are never checked.
				for (int k = 0; k < lim; k++) {
					if (k < dataToWrite.length()) {
						char writtenChar = writtenChars[k];
						char readChar = readChars[k];

						if (writtenChar != readChar) {
							int writtenCode = (int)writtenChar;
							int readCode = (int)readChar;
							myDebug.log(10, " Have difference at pos " + k +
							    " orig = " + writtenChar + "(" + writtenCode + ") " +
							    "as read " + readChar + "(" + readCode + ")");
						}
					} else {
						// too much data on read
						char readChar = readChars[k];
						int readCode = (int)readChar;
						myDebug.log(10, " Have difference at pos " + k +
						    " orig = " + "na   " +
						    "as read " + readChar + "(" + readCode + ")");
					}
				}

				if (MxCMS.isMsSQL() && charSet.equals("UTF-8")) {
					try {
						dataReadBackIn = new String(dataReadBackIn.getBytes(),"UTF-8");
					} catch (java.io.UnsupportedEncodingException ex) {
					}
				}

				StringReader reader = new StringReader(dataReadBackIn);
				SAXBuilder saxBuilder = new SAXBuilder();
				// do not resolve external entities
				saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document jdomDocument = null;

				try {
					jdomDocument = saxBuilder.build(reader);

					// start with the object element
					Element bElement = jdomDocument.getRootElement();
					// Create a binder, bind now
					MxXMLQueryBinder queryBinder = null;
					try {
						queryBinder = new MxXMLQueryBinder( myQueryController, userObjId, Locale.getDefault());
						queryBinder.unmarshalCriteriaObject(bElement);
						// Unmarshalling without an exception counts as correct; the result itself
						// is not compared.
						break;
					}
					catch (MxException ex1) {
					}
				}
				catch (JDOMException jex) {
					myDebug.exception(jex);
				}
				catch (java.io.IOException jex) {
					myDebug.exception(jex);
				}


				DebugOutput.log(myDebug, 1, "Save filter criteria was not correct, retrying write");
				rs.close();
				rs = null;
				stmt.close();
				stmt = null;
				// Each failed attempt rewrites the same text, so at most 10 rewrites happen before
				// giving up silently.
				cnt = cnt + 1;

				writeCriteriaValue(c, dataToWrite, groupId, criteriaIdNumber, inclusion);
			} catch (SQLException e) {
				DebugOutput.log(myDebug, 1, "FilterSaverGenerator error in ensurecorrect - " + e);
				throw e;
			} finally {
				try {
					if (rs != null)
						rs.close();
				} catch (SQLException e2) {
				}
				try {
					if (stmt != null)
						stmt.close();
				} catch (SQLException e2) {
				}
			}
		}
	}

	/**
	 * Returns every view_id whose rows use the criteria, with duplicates if several rows match; an
	 * empty list when none do.
	 */
	public static ArrayList<Integer> getQueryIdListForCriteria(int criteriaId) throws MxDBOperationFailedException {

		Connection myConnection = null;
		Statement stmt = null;
		ResultSet rs = null;

		ArrayList<Integer> queryIdList = new ArrayList<Integer>();

		final String METHOD_NAME = "getQueryIdListForCriteria";

		myDebug.enter(METHOD_NAME);

		try {
			myConnection = DatabaseManager.getDefaultDatabase().getConnection("FilterCriteriaLoader.getQueryListForCriteria()");

			stmt = myConnection.createStatement();

			String queryString = "SELECT view_id FROM filterInstanceDefinition WHERE " +
			  "FilterInstanceDefinition.criteria_id = " + criteriaId;

			// here we will get all view ids that use the given criteria
			rs = stmt.executeQuery(queryString);

			while(rs.next()) {
				int iValue = rs.getInt(1);
				Integer value = iValue; 	// convert to an Integer
				queryIdList.add(value);
			}

		} catch (Exception ex) {

			myDebug.exception(ex);

			// Any failure is rethrown as MxDBOperationFailedException with code 21, wrapping the
			// cause.
			MxDBOperationFailedException e = new MxDBOperationFailedException(21, ex);
			throw e;

		} finally {
			try {
				if(rs != null) rs.close();
				if(stmt != null) stmt.close();
				DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
			} catch (SQLException s) {
				// exit is logged here only when closing fails, in which case the trailing exit
				// below also runs.
				myDebug.exit(METHOD_NAME);
			}
		}

		myDebug.exit(METHOD_NAME);

		return queryIdList;
	}

} // FilterCriteriaLoader
