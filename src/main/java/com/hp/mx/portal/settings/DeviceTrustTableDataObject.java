package com.hp.mx.portal.settings;

import com.hp.mx.core.nodemanager.MxNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A system in the device trust table, with the urls of its management agents as they were
 * when the table was filled.
 */
public class DeviceTrustTableDataObject
{
    private MxNode myNode = null;
    private List myUrlList = new ArrayList();

    public MxNode getNode()
    {
        return myNode;
    }

    public void setNode(MxNode node)
    {
        myNode = node;
    }

    public List getUrlList()
    {
        return myUrlList;
    }

    public void setUrlList(List urls)
    {
        // Null becomes an empty list, so getUrlList never returns null. Any other list is kept as
        // given, not copied.
        myUrlList = urls == null ? new ArrayList() : urls;
    }
}
