/*
 * Adds reports either from command-line options or from an XML file. assignArgumentValue stores
 * the -a name, -q query name, -v view option, -i item list and -f file. validate checks that a
 * name or a file is present. execute takes the command-line path when a report name was set and
 * the file path otherwise. Both paths turn the report's query name into a query ID through the
 * query client set up by the parent execute, then hand a ReportConfigObj to ReportAPIs.addReport.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.core.tools.reporting.ReportAPIs;
import com.hp.mx.core.tools.reporting.ReportConfigObj;
import com.hp.mx.core.tools.reporting.ReportUtil;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLReportBinder;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MxReportAddCLIExecutor extends MxReportCLIExecutor {
    /** Calls tracer Debug utility */
    private static final MxTracer DEBUG = new MxTracer(MxReportAddCLIExecutor.class);

    /**
     * Report helpers obtained from their instance() methods. rObj is filled by the command-line
     * path and replaced by each object read in the file path.
     */
    ReportAPIs rAPI = ReportAPIs.instance();

    ReportUtil rUtil = ReportUtil.instance();

    ReportConfigObj rObj = new ReportConfigObj();

    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        super.execute();
        // A report name from -a selects the command-line path; without one, the report definitions
        // come from the file.
        if (myReportName != null) {
            addReportFromCommandLine();
        } else {
            addReportFromXMLFile();
        }
        DEBUG.exit(METHOD_NAME);
    }

    private void addReportFromCommandLine() throws MxException {
        DEBUG.log("mxReportAddCLIExecutor:addReportFromCommandLine name=" + myReportName + " query=" + myReportQueryName + " vOption="
                        + myReportViewOption + " iList=" + myReportItemList);
        int rId = 0;
        try {
            rObj.setReportName(myReportName);
            rObj.setQueryName(myReportQueryName);
            // getQuery must find the named query, since its ID is read directly from the result.
            rObj.setQueryId(myQueryClient.getQuery(myReportQueryName).getQueryId());
            // The view option arrives as text and must parse as an integer, such as "2". Otherwise
            // parseInt throws NumberFormatException, which the catch below rethrows unchanged as a
            // RuntimeException.
            rObj.setViewOption(Integer.parseInt(myReportViewOption));
            List rList = rUtil.stringToList(myReportItemList);
            rObj.setItemList(rList);
            rId = rAPI.addReport(rObj);
        } catch (Exception e) {
            if (e instanceof MxException) {
                throw (MxException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new RuntimeException(e);
        }
        // Prints the ID that addReport returned. This line is reached only when no exception was
        // thrown above.
        myOutPrintWriter.println("MxReportAddCliExecutor test add report is = " + rId);

    }

    private void addReportFromXMLFile() throws MxException {
        final String METHOD_NAME = "addReportFromXMLFile()";
        DEBUG.enter(METHOD_NAME);
        int rId = 0;
        MxXMLReportBinder binder = new MxXMLReportBinder();
        Collection reportObjects = getObjectListFromXMLFile(binder);
        Iterator iter = reportObjects.iterator();
        while (iter.hasNext()) {
            // Every object the binder returns is cast to ReportConfigObj, so the file must contain
            // only report definitions.
            rObj = (ReportConfigObj) iter.next();
            rObj.setQueryId(myQueryClient.getQuery(rObj.getQueryName()).getQueryId());
            rId = rAPI.addReport(rObj);
            DEBUG.log("MxReportAddCliExecutor addReportFromXMLFile rid = " + rId + " reportName = " + rObj.getReportName());
            DEBUG.exit(METHOD_NAME);
        }
    }

    /**
     * @throws MxException
     */
    @Override
    public void validate() throws MxException {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);
        if (myReportName != null) {
            // With a report name set, the file stream goes to checkVariableSet for option 'f'.
            checkVariableSet(myXMLFileStream, false, 'f');
        } else {
            if (myXMLFileStream == null) {
                // With neither a report name nor a file, the missing-option error names both
                // choices.
                MxMissingOptionException e = new MxMissingOptionException("u | f");
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
            } else {
                // With a file and no name, the view option, item list and query name are each
                // passed to checkVariableSet with their option letters.
                checkVariableSet(myReportViewOption, false, 'v');
                checkVariableSet(myReportItemList, false, 'i');
                checkVariableSet(myReportQueryName, false, 'q');
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @param option
     * @param value
     * @throws MxException
     */
    @Override
    public void assignArgumentValue(int option, String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("MxReportCLIParse:parseNonOption option=" + option + "  value = " + value);
        DEBUG.log("MxReportCLIParse:parseNonOption ADD =a  FILE=f MODIFY=m  DESCRIPTION=d PRIVILEGE=p");
        switch (option) {
            case 'a':
                setReportName(value);
                break;
            case 'q':
                setReportQueryName(value);
                break;
            case 'v':
                setReportViewOption(value);
                break;
            case 'i':
                setReportItemList(value);
                break;
            case 'f':
                // Each -f is handed to setXMLFileReader; this method makes no check for an earlier
                // file.
                setXMLFileReader(value);
                break;
            default:
                DEBUG.log("MxReportCLIParse:parseNonOption default option");
                // Unrecognized option
                MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }
}
