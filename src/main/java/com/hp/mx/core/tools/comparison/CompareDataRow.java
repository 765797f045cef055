/*
 * Fills the difference records of one DataForCompare by comparing the base snapshot (list index 0)
 * with every later snapshot. Each public entry point suits one shape of data, and the ones that
 * compare rows first call createDifferenceNames to build one MxDiffRecObj per base row, labelled
 * by the table's key column. All row walks share the result sets' cursors: each routine rewinds
 * with first() and advances with next(), and the base cursor's current row picks its slot in
 * compareData.differences. Field mismatches go into those records through compareFields, base rows
 * absent from a snapshot are marked missing, and surplus snapshot rows go to
 * compareData.extraRecords.
 */
package com.hp.mx.core.tools.comparison;

import com.hp.mx.core.repository.MxResultSet;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

public class CompareDataRow {

    public static DebugSubsystem SnapReports = DebugOutput.getDebugSubsystem("SnapshotReport");

    /**
     * Shared with the caller: results are written into its public differences array and
     * extraRecords, and its snapshot list supplies the result sets whose cursors are moved here.
     */
    private DataForCompare compareData;

    /**
     * Rejects a null source at once, printing the stack trace before throwing, so every later
     * method can use compareData without further checks.
     */
    public CompareDataRow(DataForCompare dfc) {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/CompareDataRow starts \n");
        if (dfc == null) {
            RuntimeException re = new RuntimeException("null parameter for constructor");
            re.printStackTrace(System.err);
            throw re;
        }
        compareData = dfc;
    }

    // compare the rows from base to each snapshot
    // and compare the base records to the snapshot rows
    public void variableRowCompare() {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/variableRowCompare starts \n");
        // The names must exist before comparing, because compareFields and setMissing write into
        // the differences slots this call creates.
        createDifferenceNames();

        List snapshots = compareData.getSnapshots();

        MxResultSet base = (MxResultSet) (snapshots.get(0));

        // Each snapshot is handled on its own against the same base, and exactly one of the three
        // row-count cases applies; for example, a base of 4 rows and a snapshot of 6 goes to
        // baseHasFewerRowsCompare, which compares rows 0-3 and records rows 4 and 5 as extra.
        for (int i = 1; i < snapshots.size(); i++) {
            MxResultSet snapshot = (MxResultSet) (snapshots.get(i));
            if (base.numberOfRows() == snapshot.numberOfRows()) {
                rowsEqualCompare(base, snapshot, i);
            }
            if (base.numberOfRows() > snapshot.numberOfRows()) {
                baseHasMoreRowsCompare(base, snapshot, i);
            }
            if (base.numberOfRows() < snapshot.numberOfRows()) {
                baseHasFewerRowsCompare(base, snapshot, i);
            }
        }
    }

    // used when the base has 0 rows and there is 1 or more rows
    // in one or more snapshots
    public void extraRecordsCompare() {
        List snapshots = compareData.getSnapshots();
        DebugOutput.log(SnapReports, 15, "CompareDataRow/extraRecordsCompare starts \n");
        if (((MxResultSet) (snapshots.get(0))).getColumnNumber() == 0) {
            // programming error
            RuntimeException re = new RuntimeException("only call this method when the base snapshot has 0 data");
            re.printStackTrace(System.out);
        }
        // Starts at 1 because index 0 is the empty base; the cursor is rewound first so that every
        // row of each later snapshot is recorded as extra.
        for (int snapshotNumber = 1; snapshotNumber < snapshots.size(); snapshotNumber++) {
            MxResultSet data = (MxResultSet) (snapshots.get(snapshotNumber));
            data.first();
            recordExtraSnapshotRecords(data, snapshotNumber);
        }
    }

    // only one row of data in each snapshot
    public void singleRowCompare() {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/singleRowCompare starts \n");
        createDifferenceNames();
        List snapshots = compareData.getSnapshots();
        MxResultSet baseData = (MxResultSet) (snapshots.get(0));
        // Both cursors sit on their only row, and the differences from every snapshot go into the
        // single record in slot 0.
        baseData.first();
        for (int currentSnapshot = 1; currentSnapshot < snapshots.size(); currentSnapshot++) {
            MxResultSet compareToData = (MxResultSet) (snapshots.get(currentSnapshot));
            compareToData.first();
            compareFields(baseData, compareToData, compareData.differences[0], currentSnapshot);
        }
    }

    // compare each row in the base to the data in other snapshots
    // assumes all the snapshots have the same number of rows
    public void rowToRowCompare() {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/rowToRowCompare starts \n");
        createDifferenceNames();
        List snapshots = compareData.getSnapshots();
        MxResultSet base = (MxResultSet) (snapshots.get(0));
        for (int i = 1; i < snapshots.size(); i++) {
            rowsEqualCompare(base, (MxResultSet) (snapshots.get(i)), i);
        }
    }

    // method used when the base and the snapshot have the same number of rows
    private void rowsEqualCompare(MxResultSet base, MxResultSet snapshot, int snapshotNumber) {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/rowsEqualCompare starts \n");
        // Rewinding both cursors is needed because earlier calls on the same base leave its cursor
        // at the end.
        base.first();
        snapshot.first();
        for (int i = 0;
        i < base.numberOfRows();
        i++) {
            // The loop is counted rather than driven by next(), and the base's current row picks
            // the record slot, so that row index must match the position createDifferenceNames
            // gave the record.
            compareFields(base, snapshot, compareData.differences[base.currentRow()], snapshotNumber);
            base.next();
            snapshot.next();
        }
    }

    // records in the snapshot are missing if the base has more records
    private void baseHasMoreRowsCompare(MxResultSet base, MxResultSet snapshot, int snapshotNumber) {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/baseHasMoreRowsCompare starts \n");
        base.first();
        snapshot.first();
        // Only as many rows as the snapshot holds are paired; the base cursor then rests on the
        // first unmatched base row.
        for (int i = 0; i < snapshot.numberOfRows(); i++) {
            compareFields(base, snapshot, compareData.differences[base.currentRow()], snapshotNumber);
            base.next();
            snapshot.next();
        }
        // Example: with 5 base rows and 3 snapshot rows, rows 0-2 are compared field by field and
        // base rows 3 and 4 are marked missing for this snapshot.
        recordMissingSnapshotRecords(base, snapshotNumber);
    }

    // records in the snapshot are extra if the snapshot has more records than the base
    private void baseHasFewerRowsCompare(MxResultSet base, MxResultSet snapshot, int snapshotNumber) {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/baseHasFewerRowsCompare starts \n");
        base.first();
        snapshot.first();
        for (int i = 0; i < base.numberOfRows(); i++) {
            compareFields(base, snapshot, compareData.differences[base.currentRow()], snapshotNumber);
            base.next();
            snapshot.next();
        }
        // The snapshot cursor now sits just past the last paired row, so only the surplus rows are
        // recorded as extra.
        recordExtraSnapshotRecords(snapshot, snapshotNumber);
    }

    // assume the table is sorted and there are a different number of rows in each snapshot used for this table
    public void sortedRowCompare() {
        List snapshots = compareData.getSnapshots();
        MxResultSet base = (MxResultSet) (snapshots.get(0));
        // Rows are matched by key value rather than by position, so a row added to or removed from
        // a snapshot does not shift every later comparison.
        createDifferenceNames();
        for (int i = 1; i < snapshots.size(); i++) {
            compareBaseAndSnapshot(base, (MxResultSet) (snapshots.get(i)), i);
        }
    }

    private void compareBaseAndSnapshot(MxResultSet base, MxResultSet snapshot, int snapShotNumber) {
        DebugOutput.log(SnapReports, 15, "CompareDataRow/compareBaseAndSnapshot starts \n");
        base.first();
        // An empty snapshot ends the walk here: the base is already on its first row, so every
        // base row is marked missing.
        if (snapshot.first() == false) {
            // if there are no data records for this table
            // record that everything in the base is missing
            recordMissingSnapshotRecords(base, snapShotNumber);
            return;
        }
        // The key column is looked up by name in each result set separately, rather than assuming
        // one position for both.
        String sortedColumn = FieldParser.getUniqueFields(compareData.getTableName());
        int snapSortedColumn = snapshot.findColumn(sortedColumn);
        int baseSortedColumn = base.findColumn(sortedColumn);

        boolean moreBaseRecords = true;
        boolean moreSnapRecords = true;
        // A merge walk over two key-ordered lists. Equal keys are compared field by field and both
        // cursors advance; a smaller base key means that base row is missing and only the base
        // advances; a larger base key means the snapshot row is extra and only the snapshot
        // advances. Example: base keys a, b, d against snapshot keys a, c, d give a compared, b
        // missing, c extra, d compared.
        while (moreBaseRecords && moreSnapRecords) {
            String matchData = base.getString(baseSortedColumn).trim();
            String snapData = snapshot.getString(snapSortedColumn).trim();
            // Keys are trimmed and compared ignoring case, so the data must be ordered the same
            // way for rows to pair correctly.
            if (matchData.compareToIgnoreCase(snapData) == 0) {
                compareFields(base, snapshot, compareData.differences[base.currentRow()], snapShotNumber);
                moreBaseRecords = base.next();
                moreSnapRecords = snapshot.next();
            }
            // The three tests are separate ifs, but they all use the keys read at the top of this
            // pass, so only one branch runs per pass.
            if (matchData.compareToIgnoreCase(snapData) < 0) {
                // for sorted tables all the values are in ascending alphabetical order
                // base has more values this recorded as missing from the snapshot
                compareData.differences[base.currentRow()].setMissing(snapShotNumber);
                moreBaseRecords = base.next();
            }
            if (matchData.compareToIgnoreCase(snapData) > 0) {
                // for sorted tables all the values are in ascending alphabetical order
                // snapshot has more values this is an extra record
                compareData.extraRecords.setExtraMsg(snapShotNumber, snapshot.recordAsString());
                if (snapshot != null)
                    compareData.extraRecords.setExtraResultSet(snapShotNumber, snapshot);
                moreSnapRecords = snapshot.next();
            }
        }
        // The base cursor is still on its first unmatched row, so that row and every later base
        // row are marked missing.
        if (moreBaseRecords && !moreSnapRecords) {
            // all the records from here to the end of the
            // base are missing from the snapshot
            recordMissingSnapshotRecords(base, snapShotNumber);
        }
        // The snapshot cursor is on its first unmatched row, so that row and every later snapshot
        // row become extra records.
        if (!moreBaseRecords && moreSnapRecords) {
            // all the records from here to the end of the
            // snapshot are extra snapshot records
            recordExtraSnapshotRecords(snapshot, snapShotNumber);
        }
    }

    ////
    //// utility functions
    ////
    private void compareFields(MxResultSet baseData, MxResultSet compareToData, MxDiffRecObj differences, int snapshotNumber) {
        // Columns are addressed by index in both result sets, so the compared set must share the
        // base's column layout.
        int numberOfFields = baseData.getColumnNumber();
        List ignoreFields = compareData.getNoCompareFields();

        DebugOutput.log(SnapReports, 15,
                        "CompareDataRow/compareFields starts, #fields=" + numberOfFields + " \n");

        for (int field = 0; field < numberOfFields; field++) {
            String columnName = baseData.getColumnName(field);
            // The column name is lowercased before the check, so only lowercase entries in the
            // ignore list can match.
            if (!ignoreFields.contains(columnName.toLowerCase())) {
                String baseString = baseData.getString(field);
                // A missing value becomes the marker no_data, while the text NULL in any case
                // becomes empty, so a real null and a NULL string count as different.
                if (baseString == null)
                    baseString = "no_data";
                String compareString = compareToData.getString(field);
                if (compareString == null)
                    compareString = "no_data";
                DebugOutput.log(SnapReports, 15,
                                "CompareDataRow/compareFields colname=" + columnName + " base = " + baseString
                                        + " cString=" + compareString + "\n");
                if (baseString.toUpperCase().compareTo("NULL") == 0)
                    baseString = "";
                if (compareString.toUpperCase().compareTo("NULL") == 0)
                    compareString = "";

                // After those substitutions the comparison is exact and case-sensitive; each
                // mismatch adds a field holding the base value and sets this snapshot's value on
                // it.
                if (baseString.compareTo(compareString) != 0) {
                    MxDiffFieldObj fieldDiff = differences.addField(columnName, baseString);
                    fieldDiff.setFieldVal(snapshotNumber, compareString);
                }
            }
        }
    }

    /**
     * Marks the current base row and every row after it; the body runs once before next() is
     * checked, so the cursor must be on a valid row when this is called.
     */
    private void recordMissingSnapshotRecords(MxResultSet base, int snapShotNumber) {
        boolean moreRows = true;
        while (moreRows) {
            compareData.differences[base.currentRow()].setMissing(snapShotNumber);
            moreRows = base.next();
        }
    }

    private void recordExtraSnapshotRecords(MxResultSet snapshot, int snapShotNumber) {
        // An empty snapshot records nothing; otherwise each row from the current one to the end
        // adds a message, while the result set itself is attached only once, on the first pass.
        boolean moreRows = (snapshot.numberOfRows() == 0 ? false : true);
        boolean bFirst = true;
        while (moreRows) {
            compareData.extraRecords.setExtraMsg(snapShotNumber, snapshot.recordAsString());
            if (snapshot != null)
                if (bFirst) {
                    compareData.extraRecords.setExtraResultSet(snapShotNumber, snapshot);
                    bFirst = false;
                }
            moreRows = snapshot.next();
        }
    }

    /**
     * Resolves the table's key column through FieldParser; tables without a key give an empty
     * name, and createDifferenceNames treats a negative index as no key column.
     */
    private int getSortedColumnNumber(MxResultSet r) {
        String sortedColumn = FieldParser.getUniqueFields(compareData.getTableName());
        return r.findColumn(sortedColumn);
    }

    /**
     * Builds one MxDiffRecObj per base row, in row order, so slot i belongs to base row i. Each
     * name is the table name minus its first two characters, a dash, and the row's trimmed key
     * value; for example, table R_CPU with CPUType X gives CPU - X. With no key column every name
     * ends in an empty extension.
     */
    private void createDifferenceNames() {
        List snapshots = compareData.getSnapshots();
        DebugOutput.log(SnapReports, 15,
                        "CompareDataRow/createDifferenceNames starts size=" + snapshots.size() + " \n");
        if ((snapshots != null) && (snapshots.size() > 0)) {
            MxResultSet base = (MxResultSet) (snapshots.get(0));

            // Read before base.first(), so the first extension comes from wherever the cursor
            // happens to be; the loop overwrites it for every row.
            int sortedColumn = getSortedColumnNumber(base);
            String extension = "";
            if (sortedColumn >= 0)
                extension = base.getString(sortedColumn).trim();

            // The cursor is rewound here and again after the loop, so later walks start on the
            // first base row.
            base.first();
            DebugOutput.log(SnapReports, 15,
                            " base row=" + base.numberOfRows() + " sortedColumn=" + sortedColumn + "\n");
            for (int rowCount = 0; rowCount < base.numberOfRows(); rowCount++) {

                if (sortedColumn >= 0)
                    extension = base.getString(sortedColumn).trim();

                // Each record gets the total snapshot count, base included, which covers the
                // snapshot numbers the compare loops pass in (1 up to size - 1).
                compareData.differences[rowCount] = new MxDiffRecObj(
                        compareData.getTableName().substring(2) + " - " + extension, snapshots.size());
                base.next();
                DebugOutput.log(SnapReports, 15,
                                "CompareDataRow/createDifferenceNames" + " name=" + extension + "  i=" + rowCount
                                        + " sortedColumn=" + sortedColumn + " \n");
            }
            base.first();
        }
    }

}
