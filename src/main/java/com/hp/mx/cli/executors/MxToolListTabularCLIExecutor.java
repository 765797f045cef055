/*
 * Prints the chosen tools as a table with four columns: category, tool name, type and description,
 * all under localized headings. It overrides the parent's formatAndOutputList, so the parent's
 * execute still selects the tools and this class only decides how they look. A first pass over the
 * tools measures the width of the first three columns and sorts the tools in a TreeMap. A second
 * pass writes the header and one padded row per tool, taking spaces from one shared blank array.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * MxToolListTabularCLIExecutor handles the formatting and outputs
 * logic of the tool list as a table. The remaining
 * logic is retrieved from MxToolListCLIExecutor.
 */
public class MxToolListTabularCLIExecutor extends MxToolListCLIExecutor
{

    private static final String TRACER_NAME = "MxToolListTabularCLIExecutor";

    private static final MxTracer DEBUG = new MxTracer(MxToolListTabularCLIExecutor.class);

    /**
     * These English headings are used when the bundle lacks the matching key, and the length of
     * whichever heading is used is the minimum width of its column.
     */
    private static final String CATEGORY_HEADING = "CATEGORY";

    private static final String TOOL_NAME_HEADING = "TOOL NAME";

    private static final String TOOL_TYPE_HEADING = "TYPE";

    private static final String DESCRIPTION_HEADING = "DESCRIPTION";

    protected void formatAndOutputList(Collection toolList)
    {
        final String METHOD_NAME =  "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);

        MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        String localCatHeading = myResBean.getString("MXTOOL_CATEGORY_HEADING",
                                                     CATEGORY_HEADING);
        String localToolNameHeading =myResBean.getString("MXTOOL_TOOL_NAME_HEADING",
                                                     TOOL_NAME_HEADING);
        String localToolTypeHeading =myResBean.getString("MXTOOL_TOOL_TYPE_HEADING",
                                                     TOOL_TYPE_HEADING);
        String localDescriptionHeading =myResBean.getString("MXTOOL_DESCRIPTION_HEADING",
                                                     DESCRIPTION_HEADING);
        // Widths start at the heading lengths so that the headings always fit, even when every
        // value is shorter.
        int maxCatNameLength = localCatHeading.length();
        int maxToolNameLength = localToolNameHeading.length();
        int maxToolTypeLength = localToolTypeHeading.length();
        SortedMap sortedToolMap = new TreeMap();
        Iterator toolIter = toolList.iterator();
        MxTool aTool = null;
        String catName = null;
        String toolType = null;
        MxToolName toolName = null;
        String mapKey = null;

        while(toolIter.hasNext())
        {
            aTool = (MxTool)toolIter.next();
            toolName = aTool.getName();
            maxToolNameLength = Math.max(maxToolNameLength, toolName.toString().length());
            catName = aTool.getToolGroup();
            maxCatNameLength = Math.max(maxCatNameLength, catName.length());
            toolType = aTool.getToolType();
            maxToolTypeLength = Math.max(maxToolTypeLength, toolType.length());
            // Keys join category and name with no separator, so the TreeMap orders rows by
            // category and then by name, for example "Admin" plus "Ping" gives the key
            // "AdminPing".
            mapKey = catName + toolName.toString();
            sortedToolMap.put(mapKey, aTool);
        }
        // determine the maximum length needed for a space fill char array
        int maxCharPadArrayLength = Math.max(maxToolNameLength, maxCatNameLength);
        // The widest of the three columns sets the size of the pad array.
        maxCharPadArrayLength = Math.max(maxCharPadArrayLength, maxToolTypeLength);
        // create space fill value set for certain size
        char[] maxCharPadArray = new char[maxCharPadArrayLength + 1];
        // The array is one longer than the widest column because padSize is width minus length
        // plus 1. An empty value in the widest column therefore needs exactly
        // maxCharPadArrayLength + 1 spaces.
        for (int i = 0; i < maxCharPadArray.length; i++)
        {
            maxCharPadArray[i] = ' ';
        }

        StringBuffer outBuffer = new StringBuffer(localCatHeading);
        // The +1 guarantees at least one space between columns. For example, with the heading
        // "CATEGORY" (8 chars) and a longest category of 12, the heading gets 5 spaces and the
        // next column starts at position 13.
        int padSize = maxCatNameLength - localCatHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(localToolNameHeading);
        padSize = maxToolNameLength - localToolNameHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        outBuffer.append(localToolTypeHeading);
        padSize = maxToolTypeLength - localToolTypeHeading.length() + 1;
        outBuffer.append(maxCharPadArray, 0, padSize);
        // Description is the last column, so it is neither measured nor padded.
        outBuffer.append(localDescriptionHeading);
        myOutPrintWriter.println(outBuffer.toString());

        // now we have all tools sorted
        MxTool toolObject = null;
        String toolName_str = null;
        String category = null;
        Set toolKeySet = sortedToolMap.keySet();
        Iterator iter = toolKeySet.iterator();
        while(iter.hasNext())
        {
            // clearing the buffer so we can reuse it
            outBuffer.setLength(0);
            // Values come back in sorted key order, which is the category-then-name order
            // described above.
            toolObject = (MxTool) sortedToolMap.get(iter.next());
            toolName_str = toolObject.getName().toString();
            DEBUG.log("Listing table data of tool: " + toolName_str);

            category = toolObject.getToolGroup();
            outBuffer.append(category);
            padSize = maxCatNameLength - category.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(toolName_str);
            padSize = maxToolNameLength - toolName_str.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            toolType = toolObject.getToolType();
            outBuffer.append(toolType);
            padSize = maxToolTypeLength - toolType.length() + 1;
            outBuffer.append(maxCharPadArray, 0, padSize);
            outBuffer.append(toolObject.getDescription());
            myOutPrintWriter.println(outBuffer.toString());
        }

        DEBUG.exit(METHOD_NAME);
    }
}
