/*
 * Holds one table's comparison input and output. It runs one query per snapshot and keeps the
 * resulting MxResultSets in query order, with the first as the base. It also owns the differences
 * array and extra-record holder that CompareDataRow fills. The constructor validates its
 * arguments, runs the queries, then calls initialize, which sizes the outputs from the base row
 * count and sets the columns left out of comparison. Getters hand out copies of the lists and the
 * table name, while differences and extraRecords are public and shared by reference.
 */
package com.hp.mx.core.tools.comparison;

import com.hp.mx.core.repository.MxResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataForCompare {

	// result sets for the different snapshots of this table
	List snapshotList;
	String tableName;
	String sortedColumn;

	// field names not to be compared
	private List noCompareFields = new ArrayList();
	private List noExtraDisplayFields = new ArrayList();

	public MxDiffRecObj differences[];
	public MxDiffExtraRecObj extraRecords;

	DataForCompare() { }

	/**
	 * Needs a non-null, non-empty query list and a non-empty table name; each failed check prints
	 * its stack trace and throws a RuntimeException.
	 */
	public DataForCompare(List l, String s) {
		if (l == null) {
			RuntimeException re = new RuntimeException("Null list for constructor");
			re.printStackTrace(System.err);
			throw re;
		}
		if (l.size() == 0) {
			RuntimeException re = new RuntimeException("list has 0 size");
			re.printStackTrace(System.err);
			throw re;
		}
		tableName = new String(s);
		if (tableName == null) {
			RuntimeException re = new RuntimeException("null string for table name");
			re.printStackTrace(System.err);
			throw re;
		}
		if (tableName.length() == 0) {
			RuntimeException re = new RuntimeException("table name has zero size");
			re.printStackTrace(System.err);
			throw re;
		}
		snapshotList = new ArrayList();

		// A query that fails or returns nothing makes construction fail, so snapshot positions
		// always match the query list.
		runSqlQueries(l.iterator());
		initialize();
	}

	void initialize() {
		sortedColumn = FieldParser.getUniqueFields(tableName);
		int rowsInBase = ((MxResultSet) (snapshotList.get(0))).numberOfRows();
		// An empty base still gets one slot, so a single record can be stored for it; for example,
		// 0 base rows gives an array of length 1, and 7 rows gives 7.
		if (rowsInBase == 0) rowsInBase = 1;
		differences = new MxDiffRecObj[rowsInBase];
		extraRecords = new MxDiffExtraRecObj(snapshotList.size());

		// setup the columns not to be compared
		noCompareFields = new ArrayList();
		noCompareFields.add("devicekey");
		noCompareFields.add("snapshotid");

		// setup the columns not to be displayed in results if there are extra records
		noExtraDisplayFields = new ArrayList();
		noExtraDisplayFields.add("devicekey");
		noExtraDisplayFields.add("snapshotid");
	}

	/**
	 * Copies the array into a new Vector in slot order; slots that were never filled appear as
	 * null.
	 */
	public List getDifferences() {
		List l = new Vector();
		for (int i = 0; i < differences.length; i++) l.add(differences[i]);
		return l;
	}

	public void addNoCompareField(String s) {
		String copy = new String(s);
		if (copy == null) {
			RuntimeException re = new RuntimeException("string for field is null");
			re.printStackTrace(System.err);
			throw re;
		}
		// Stored as given; compareFields lowercases column names before matching, so only
		// lowercase entries take effect.
		noCompareFields.add(s);
	}

	public void setNoCompareFields(List l) {
		// Copies the list, so later changes to the caller's list are not seen here.
		noCompareFields = new ArrayList(l);
		if (noCompareFields == null) {
			RuntimeException re = new RuntimeException("null value for no compare fieldsl");
			re.printStackTrace(System.err);
			throw re;
		}
	}

	public List getNoCompareFields() {
		return new ArrayList(noCompareFields);
	}

	public int getNumberOfSnapshots() {
		return snapshotList.size();
	}

	public String getTableName() {
		return new String(tableName);
	}

	public List getSnapshots() {
		return new ArrayList(snapshotList);
	}

	public String getSortedColumnName() {
		if (sortedColumn == null) {
			return new String("");
		}
		return new String(sortedColumn);
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\ncontents of Data for compare of table " + tableName);
		sb.append("\nnumber of snapshots " + snapshotList.size());
		sb.append("\n number of fields not compared " + noCompareFields.size());
		if (differences == null) sb.append("\nthere are no difference objects");
		else sb.append("\narray size for diff objects " + differences.length);
		sb.append("\ntable is sorted on column named " + sortedColumn);
		return sb.toString();
	}

	/**
	 * Runs each statement in list order on one MxDBWrapper and wraps each non-null result in an
	 * MxResultSet tagged with the table name. A failed or empty query is only flagged, so the
	 * remaining queries still run and the connection is released before the exception is thrown.
	 */
	private void runSqlQueries(Iterator querie) {
		MxDBWrapper DbWrapper = new MxDBWrapper();
		boolean missingSnapshot = false;

		while (querie.hasNext()) {
			ResultSet resultSet = null;
			MxResultSet snapshot = null;
			// synchronize on the DBWrapper to run the shapshot query and to fill the snapshotList objects
			synchronized (DbWrapper) {
				String sqlStatement = (String) (querie.next());
				try {
					resultSet = DbWrapper.read(sqlStatement);
					if (resultSet != null) {
						snapshot = new MxResultSet(resultSet, tableName);
					}
					resultSet.close();
				}
				catch (SQLException sqlex) {
					sqlex.printStackTrace(System.err);
				}
				catch (Exception ex) {
					ex.printStackTrace(System.err);
				}
				if (snapshot != null) snapshotList.add(snapshot);
				else missingSnapshot = true;
			}
		}
		// release the database connection
		DbWrapper.releaseConnection();
		if (missingSnapshot) {
			RuntimeException re = new RuntimeException("snapshot query failed or returned no result set for table " + tableName);
			re.printStackTrace(System.err);
			throw re;
		}
	}

}
