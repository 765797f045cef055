package com.hp.mx.core.tools.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * A "Group" of ReportCategories.xml: its name, the MxRGrpHandler class that converts it and its
 * attribute mappings in file order.
 */
public class MxRGroup
{
    private String myGrpName;
    private String myHandler;
    private List myAttribList = new ArrayList();

    public MxRGroup(String grpName, String handler)
    {
        myGrpName = grpName;
        // The handler is a class name, created per group. A wrong name fails only when the group
        // is converted.
        myHandler = handler;
    }

    public String getGrpName()
    {
        return myGrpName;
    }

    /**
     * @return the class name of the group's MxRGrpHandler
     */
    public String getHandler()
    {
        return myHandler;
    }

    public void addAttrib(MxRAttrib attrib)
    {
        myAttribList.add(attrib);
    }

    /**
     * Returns the live list. Attributes keep the order in which addAttrib was called, which is the
     * file order.
     */
    public List getAttribList()
    {
        return myAttribList;
    }
}
