/*
 * Each test inserts snapshot rows into a scratch repository and sets MxDiffReportParams with a
 * category filter, US locale, OUTPUT_ALL and an OS type. The baseline snapshot is listed first and
 * the compared one second. It then starts MxDiffReport as a thread and waits for it to finish. The
 * result holds one DataForCompare per category, with per-record differences and, under index 1,
 * the extra records of the second snapshot. The class teardown releases the shared repository.
 */
package com.hp.mx.core.tools.comparison;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.mx.core.repository.ScratchRepository;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Snapshot comparison, as the comparison screen starts it: the difference report compares the
 * baseline snapshot of a system with another snapshot, table by table of the chosen category,
 * and reports each baseline record whose values differ and the records only the other snapshot
 * has. The Software category reads the report view R_Software of the schema, keyed by DeviceKey
 * and SnapshotID and matched on Executable; the test fills the software elements under it
 * (CIM_SoftwareElement) for two snapshots.
 */
public class SnapshotComparisonTest {

    @AfterClass
    public static void releaseRepository() throws Exception {
        ScratchRepository.release();
    }

    @Test(timeout = 60000)
    public void reportsChangedValuesAndExtraRecords() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        // Columns are LUID, snapshot ID, name and version, all for node 7: snapshot 1 has bash 5.1
        // and sshd 8.4, snapshot 2 has bash 5.2, sshd 8.4 and vim 9.0, so bash differs, sshd
        // matches and vim is extra.
        Object[][] rows = {
            {1, 1, "bash", "5.1"}, {2, 1, "sshd", "8.4"},
            {3, 2, "bash", "5.2"}, {4, 2, "sshd", "8.4"}, {5, 2, "vim", "9.0"}};
        for (int i = 0; i < rows.length; i++) {
            repo.update("insert into CIM_SoftwareElement (softwareElement_LUID, nodeID, snapshotID, name, version)"
                + " values (?, 7, ?, ?, ?)", rows[i]);
        }

        MxDiffReportParams params = new MxDiffReportParams();
        params.setFilter(Arrays.asList(new String[] {"Software"}));
        params.setLocale(Locale.US);
        params.setOutputType(MxDiffReportParams.OUTPUT_ALL);
        params.setOSType(MxDiffReportParams.OS_LINUX);
        Vector snapshots = new Vector();
        // Snapshot 1 of node 7 is listed first and is therefore the baseline; snapshot 2 becomes
        // compared snapshot 1.
        snapshots.add(new MxNodeSnapshot(1, 7, "host1", "baseline"));
        snapshots.add(new MxNodeSnapshot(2, 7, "host1", "later"));
        params.setSnapshots(snapshots);
        MxDiffReport report = MxDiffReport.getDiffReport();
        report.setDiffReportParam(params);
        report.start();
        // join returns after 30 s even if the thread is still running, so isDone tells a finished
        // comparison from a timed-out wait.
        report.join(30000);
        assertTrue("the comparison did not finish", report.isDone());

        List results = report.getCompareDataList();
        assertEquals(1, results.size());
        DataForCompare software = (DataForCompare) results.get(0);
        MxDiffRecObj bash = software.differences[0];
        assertEquals("Software - bash", bash.getRecName());
        assertEquals(1, bash.getFields().size());
        MxDiffFieldObj version = (MxDiffFieldObj) bash.getFields().get(0);
        // getNodeVal(1) is the value in the second listed snapshot: 5.1 in the baseline, 5.2
        // there.
        assertEquals("version: 5.1 -> 5.2", version.getFieldName() + ": " + version.getBaselineVal() + " -> "
            + version.getNodeVal(1));
        // sshd is 8.4 in both snapshots, so its record has no differing fields and is not marked
        // missing.
        assertTrue("an unchanged record was reported", software.differences[1].getFields().isEmpty());
        assertFalse(software.differences[1].getMissing());
        // vim exists only in snapshot 2, so it is the single extra record reported for that
        // snapshot.
        assertEquals(1, software.extraRecords.getExtraMsgs(1).size());
        assertTrue(software.extraRecords.getExtraMsgs(1).get(0).toString().indexOf("vim") >= 0);
    }

    @Test(timeout = 60000)
    public void hpuxProductAndLogicalVolumeCategoriesCompareTheirOwnTables() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        // Only product rows are inserted, for node 8 with snapshots 3 and 4; the logical volume
        // category has no data but is still expected to give a result.
        repo.update("insert into HPUX_Product (product_LUID, nodeID, snapshotID, name, version)"
            + " values (1, 8, 3, 'OpenSSH', 'A.08.40'), (2, 8, 4, 'OpenSSH', 'A.09.10')", new Object[0]);

        MxDiffReportParams params = new MxDiffReportParams();
        params.setFilter(Arrays.asList(new String[] {"HP-UX_Product", "HP-UX_LogicalVolume"}));
        params.setLocale(Locale.US);
        params.setOutputType(MxDiffReportParams.OUTPUT_ALL);
        params.setOSType(MxDiffReportParams.OS_HP_UX);
        Vector snapshots = new Vector();
        snapshots.add(new MxNodeSnapshot(3, 8, "hpux1", "baseline"));
        snapshots.add(new MxNodeSnapshot(4, 8, "hpux1", "later"));
        params.setSnapshots(snapshots);
        MxDiffReport report = MxDiffReport.getDiffReport();
        report.setDiffReportParam(params);
        report.start();
        report.join(30000);
        assertTrue("the comparison did not finish", report.isDone());

        List results = report.getCompareDataList();
        assertEquals(2, results.size());
        // Results follow the filter order, so the logical volume table comes second, named by its
        // report view.
        assertEquals("R_HPUXLogicalVolume", ((DataForCompare) results.get(1)).getTableName());
        MxDiffRecObj product = ((DataForCompare) results.get(0)).differences[0];
        // The record name starts with "HPUXSoftwareProduct", not with the filter's
        // "HP-UX_Product".
        assertEquals("HPUXSoftwareProduct - OpenSSH", product.getRecName());
        MxDiffFieldObj version = (MxDiffFieldObj) product.getFields().get(0);
        assertEquals("version: A.08.40 -> A.09.10", version.getFieldName() + ": " + version.getBaselineVal()
            + " -> " + version.getNodeVal(1));
    }
}
