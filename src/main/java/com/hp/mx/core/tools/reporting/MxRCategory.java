package com.hp.mx.core.tools.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * A "Category" of ReportCategories.xml: the report view it feeds, whether it is internal, and its
 * conversion groups in file order.
 */
public class MxRCategory
{
    private String myViewName;
    private int myInternal;
    /**
     * Groups keep the order in which addGroup was called.
     */
    private List myGroupList = new ArrayList();

    public MxRCategory(String viewName, int internal)
    {
        myViewName = viewName;
        myInternal = internal;
    }

    public void addGroup(MxRGroup group)
    {
        myGroupList.add(group);
    }

    /**
     * Returns the live list, so changes made through it change the category itself.
     */
    public List getGroupList()
    {
        return myGroupList;
    }

    public String toString()
    {
        return "MxRCategory[" + myViewName + ", internal=" + myInternal + ", groups=" + myGroupList.size() + "]";
    }
}
