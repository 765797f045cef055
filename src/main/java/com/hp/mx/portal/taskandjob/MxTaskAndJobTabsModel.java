package com.hp.mx.portal.taskandjob;

import com.hp.mx.html.core.MxTabs2;
import com.hp.mx.html.core.MxTag;

import java.util.List;

/**
 * The tabs of the job results (output, errors, files copied), one MxTag each.
 */
public class MxTaskAndJobTabsModel extends MxTabs2
{
    public MxTaskAndJobTabsModel()
    {
    }

    /** The tabs are the MxTags of the list, in its order. */
    public MxTaskAndJobTabsModel(List tabs)
    {
        // An element that is not an MxTag throws ClassCastException. A null list throws
        // NullPointerException.
        for (int i = 0; i < tabs.size(); i++)
            addMxTag((MxTag) tabs.get(i));
    }
}
