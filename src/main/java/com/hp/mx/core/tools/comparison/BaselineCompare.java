package com.hp.mx.core.tools.comparison;

import com.hp.mx.core.repository.MxResultSet;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * Picks one comparison strategy per table, based on whether all snapshots share the base row
 * count, whether that count is 0 or 1, and whether a sorted column was found.
 */
class BaselineCompare {

	public static DebugSubsystem SnapReports = DebugOutput.getDebugSubsystem("SnapshotReport");

	public BaselineCompare() {
	}

	public void compare(DataForCompare compareData) {

		DebugOutput.log(SnapReports, 15, "BaselineCompare/compare starts \n");
		if (compareData == null) {
			RuntimeException re = new RuntimeException("Null value for compare data");
			re.printStackTrace(System.err);
			throw re;
		}

		int numOfSnapshots = compareData.getNumberOfSnapshots();
		DebugOutput.log(SnapReports, 15, "BaselineCompare/compare # of snapshot=" + numOfSnapshots + "\n");

		List snapshots = compareData.getSnapshots();

		// Snapshot 0 is the baseline every other snapshot is compared against; DataForCompare
		// rejects an empty query list, but this still fails if no query produced a result set.
		MxResultSet baseSnapShot = (MxResultSet) (snapshots.get(0));

		String sortedColumnName = compareData.getSortedColumnName();

		// -1 means no sorted column; an empty name from FieldParser is expected to land here
		// through the exception path.
		int sortedColumnIndex = getColumnIndex(baseSnapShot, sortedColumnName);

		// determine if the number of records is the same
		boolean sameRecordSize = true;
		for (int index = 1; index < numOfSnapshots; index++) {
			MxResultSet current = (MxResultSet) (snapshots.get(index));
			if (baseSnapShot.numberOfRows() != current.numberOfRows()) {
				sameRecordSize = false;
			}
		}

		DebugOutput.log(SnapReports, 15, "BaselineCompare/compare sameRecordsize=" + sameRecordSize + "\n");

		// The differences array always has at least one slot, even when the base has 0 rows, so
		// slot 0 can carry the no-data marker.
		if (sameRecordSize && (baseSnapShot.numberOfRows() == 0)) {
			DebugOutput.log(SnapReports, 15,
			                "BaselineCompare/compare all snapshots have no data for this table \n");
			// setup the baseline difference object with a no data message
			// note there is only one difference object in the array
			compareData.differences[0] = new MxDiffRecObj(compareData.getTableName(), compareData.getNumberOfSnapshots());
			compareData.differences[0].setNoDataAtAll();
		} else if (sameRecordSize && (baseSnapShot.numberOfRows() == 1)) {
			// only one row each snapshot
			DebugOutput.log(SnapReports, 15,
			                "BaselineCompare/compare Single row of data in each snapshot to compare \n");
			CompareDataRow rowCompare = new CompareDataRow(compareData);
			rowCompare.singleRowCompare();

		} else if (sameRecordSize && (sortedColumnIndex == -1)) {
			// same number of records
			DebugOutput.log(SnapReports, 15, "each snapshot has " + baseSnapShot.numberOfRows() + " rows");
			CompareDataRow rowCompare = new CompareDataRow(compareData);
			rowCompare.rowToRowCompare();

		} else if (baseSnapShot.numberOfRows() == 0) {
			// some snapshots have 1 or more records
			// the first snapshot has 0 rows
			DebugOutput.log(SnapReports, 15,
			                "base has 0 rows, some snapshot has 1 or more rows. use extrarecordscompare ");
			CompareDataRow rowCompare = new CompareDataRow(compareData);
			rowCompare.extraRecordsCompare();

		} else if (sortedColumnIndex != -1) {
			// the number of rows is different for this table, but the table is sorted
			DebugOutput.log(SnapReports, 15, "Snapshots have different row count for table and the data is sorted");
			CompareDataRow rowCompare = new CompareDataRow(compareData);
			rowCompare.sortedRowCompare();
		} else {
			// the number of rows in the snapshots is different and the table is not sorted
			CompareDataRow rowCompare = new CompareDataRow(compareData);
			rowCompare.variableRowCompare();
		}
	}

	/**
	 * Any lookup failure, including an empty or unknown name, is folded into -1.
	 */
	private int getColumnIndex(MxResultSet mrs, String s) {
		try {
			return mrs.findColumn(s);
		} catch (Exception e) {
		}
		return -1;
	}

}
