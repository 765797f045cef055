package com.hp.mx.core.tools.reporting;

import static org.junit.Assert.assertEquals;

import com.hp.mx.core.reportmanager.reportConstant;
import com.hp.mx.core.repository.ScratchRepository;
import com.hp.mx.core.tools.reporting.format.basicFormat;
import com.hp.mx.core.tools.reporting.format.formatFactory;
import com.hp.mx.core.tools.reporting.source.dataSourceFactory;
import com.hp.mx.core.tools.reporting.source.dataSourceIfc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * A report category rendered from the database as the report generator renders each category
 * of a report (reportGenerator.processSingleCategory): the category's statement is run through
 * the report data source of a database view, and its columns and rows are written through the
 * CSV format. The rest of a report run (reportUtils.setUpCollection turning the report's
 * collection into the device query) needs the standard queries such as "All Events", which the
 * server's first start loads from the setup files in SETUP (MxDBPopulationStrategy) and the
 * install ships none of yet.
 */
public class ReportRenderingTest {

    @AfterClass
    public static void releaseRepository() throws Exception {
        ScratchRepository.release();
    }

    @Test(timeout = 60000)
    public void categoryRowsAreWrittenAsCsv() throws Exception {
        ScratchRepository repo = ScratchRepository.get();
        repo.update("create table R_TestSystems (DeviceKey int, Name varchar, OSName varchar)", null);
        repo.update("insert into R_TestSystems values (2, 'web01', 'Linux'), (1, 'db01', null)", null);

        dataSourceIfc source = new dataSourceFactory().getDataSource(reportConstant.SOURCETYPE_DB);
        StringWriter text = new StringWriter();
        basicFormat csv = new formatFactory(new PrintWriter(text)).getFormater(formatFactory.FORMAT_CSV);
        source.open("select Name, OSName from R_TestSystems order by DeviceKey");
        source.setViewName("R_TestSystems");
        source.initialize();
        csv.beginReport();
        csv.formatReportTitle("Report:", "Test systems");
        csv.beginTable("");
        // the items' display names, as the generator gives them
        csv.formatColumnHeaders(Arrays.asList(new String[] {"System Name", "OS Name"}), null, null);
        csv.beginTBody();
        for (int row = 0; source.hasNext(); row++) {
            csv.formatLine(source.nextLine(Locale.US), row, true);
        }
        csv.endTBody();
        csv.endTable();
        csv.endReport();
        source.close();

        assertEquals("\n\nTest systems\n\n"
            + "\"System Name\",\"OS Name\"\n"
            + "\"db01\",\"\"\n"
            + "\"web01\",\"Linux\"\n"
            + "\n\n", text.toString().replace("\r\n", "\n"));
    }
}
