package com.hp.mx.core.tools.reporting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A report template of the report tables: its id and name, the system query it runs on (id and
 * name), the view option, the ids of its report items, the privilege needed to view it and
 * whether users may edit it. A new object is editable, viewable without extra privilege and uses
 * the default (query) view.
 */
public class ReportConfigObj implements Serializable
{
    /**
     * View option: one table over all systems of the query. Any other option reports every system
     * on its own.
     */
    public static final int DEFAULTVIEW = 0;

    private int myReportId = 0;
    private String myReportName = "";
    private int myQueryId = 0;
    /**
     * Starts null, unlike the report name which starts empty. Callers must handle null, and
     * toString prints it as "query=0/null".
     */
    private String myQueryName = null;
    private int myViewOption = DEFAULTVIEW;
    /**
     * Holds report item ids, not ReportItemObj objects.
     */
    private List myItemList = new ArrayList();
    /**
     * 0 means no extra privilege is needed to view the report.
     */
    private int myAccessPrivilege = 0;
    private int myEditableFlag = 1;

    public int getReportId()
    {
        return myReportId;
    }

    public void setReportId(int reportId)
    {
        myReportId = reportId;
    }

    public String getReportName()
    {
        return myReportName;
    }

    public void setReportName(String reportName)
    {
        myReportName = reportName;
    }

    public int getQueryId()
    {
        return myQueryId;
    }

    public void setQueryId(int queryId)
    {
        myQueryId = queryId;
    }

    public String getQueryName()
    {
        return myQueryName;
    }

    public void setQueryName(String queryName)
    {
        myQueryName = queryName;
    }

    public int getViewOption()
    {
        return myViewOption;
    }

    public void setViewOption(int viewOption)
    {
        myViewOption = viewOption;
    }

    /**
     * @return the report item ids, never null
     */
    public List getItemList()
    {
        // Returns the live list, so adding or removing ids here changes the report itself.
        return myItemList;
    }

    public void setItemList(List itemList)
    {
        // Null is replaced by an empty list, so getItemList never returns null. A non-null list is
        // stored as given, so later changes to the caller's list show up here.
        myItemList = (itemList == null) ? new ArrayList() : itemList;
    }

    public int getAccessPrivilege()
    {
        return myAccessPrivilege;
    }

    public void setAccessPrivilege(int accessPrivilege)
    {
        myAccessPrivilege = accessPrivilege;
    }

    /**
     * @return 1 when users may edit the report, 0 when it is fixed
     */
    public int getEditableFlag()
    {
        return myEditableFlag;
    }

    public void setEditableFlag(int editableFlag)
    {
        myEditableFlag = editableFlag;
    }

    public String toString()
    {
        return "Report[" + myReportId + ", " + myReportName + ", query=" + myQueryId + "/" + myQueryName
            + ", view=" + myViewOption + ", items=" + myItemList + "]";
    }
}
