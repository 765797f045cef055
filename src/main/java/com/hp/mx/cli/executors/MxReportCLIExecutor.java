/*
 * Base for report commands. It holds the report name, query name, view option and item list as raw
 * option strings set through the protected setters. In execute it runs the parent execute and then
 * gets a query client from the session. Subclasses must call super.execute before using
 * myQueryClient, which stays null until then.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

public abstract class MxReportCLIExecutor extends MxCoreCLIExecutor {
    private static final String TRACER_NAME = "MxReportCLIExecutor";

    /** Calls tracer Debug utility. */
    private static final MxTracer DEBUG = new MxTracer(MxReportCLIExecutor.class);

    protected String myReportName;

    protected String myReportQueryName;

    protected String myReportViewOption;

    protected String myReportItemList;

    protected MxQueryClient myQueryClient;

    public MxReportCLIExecutor() {
    }

    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        super.execute();

        try {
            // If getting the query client fails, the exception is traced and rethrown, and
            // myQueryClient stays unset.
            myQueryClient = getSessionClient().getQueryClient();
        } catch (MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @param reportName
     */
    protected void setReportName(String reportName) {
        final String METHOD_NAME = "setReportName(String)";
        DEBUG.enter(METHOD_NAME);
        myReportName = reportName;
        DEBUG.exit(METHOD_NAME);
    }

    protected void setReportQueryName(String queryName) {
        final String METHOD_NAME = "setReportQueryName(String)";
        DEBUG.enter(METHOD_NAME);
        myReportQueryName = queryName;
        DEBUG.exit(METHOD_NAME);
    }

    protected void setReportViewOption(String vOption) {
        final String METHOD_NAME = "setReportViewOption(vOption)";
        DEBUG.enter(METHOD_NAME);
        myReportViewOption = vOption;
        DEBUG.exit(METHOD_NAME);
    }

    protected void setReportItemList(String itemList) {
        final String METHOD_NAME = "setReportItemList(itemList)";
        DEBUG.enter(METHOD_NAME);
        myReportItemList = itemList;
        DEBUG.exit(METHOD_NAME);
    }

}
