package com.hp.mx.cli.executors;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * MxToolListDetailCLIExecutor handles the formatting and output of the
 * tool list with all details of each tool (<code>mxtool -l d</code>), as a
 * block of labelled lines per tool followed by a blank line. The remaining
 * logic is retrieved from MxToolListCLIExecutor.
 */
public class MxToolListDetailCLIExecutor extends MxToolListCLIExecutor
{
    private static final String TRACER_NAME = "MxToolListDetailCLIExecutor";

    private static final MxTracer DEBUG = new MxTracer(MxToolListDetailCLIExecutor.class);

    /**
     * Each label is padded to 20 characters so values line up in one column; EMPTY_LABEL is the
     * same width so the further toolboxes of a tool align under the first.
     */
    private static final String NAME_LABEL = "Tool name:          ";
    private static final String CATEGORY_LABEL = "Category:           ";
    private static final String TYPE_LABEL = "Type:               ";
    private static final String DESCRIPTION_LABEL = "Description:        ";
    private static final String REVISION_LABEL = "Revision:           ";
    private static final String OWNER_LABEL = "Owner:              ";
    private static final String RUN_AS_LABEL = "Run as user:        ";
    private static final String TOOLBOXES_LABEL = "Toolboxes:          ";
    private static final String EMPTY_LABEL = "                    ";
    private static final String CREATEDTIME_LABEL = "Creation time:      ";
    private static final String CREATEDBY_LABEL = "Created by:         ";
    private static final String MODIFIEDTIME_LABEL = "Modification time:  ";
    private static final String MODIFIEDBY_LABEL = "Modified by:        ";
    private static final String VALUE_NONE_LABEL = "<none>";

    /**
     * Prints each tool of the list in detail, in the order of the list (by tool name).
     * @param toolList the MxTool objects to list.
     */
    protected void formatAndOutputList(Collection toolList)
    {
        final String METHOD_NAME =  "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);

        // Labels come from the bundle in myLocale, with the padded English text as default. A
        // localized label must carry its own padding to keep the values in one column.
        MxResourceBean myResBean = new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");

        String nameLabel = myResBean.getString("MXTOOL_NAME_LABEL", NAME_LABEL);
        String categoryLabel = myResBean.getString("MXTOOL_CATEGORY_LABEL", CATEGORY_LABEL);
        String typeLabel = myResBean.getString("MXTOOL_TYPE_LABEL", TYPE_LABEL);
        String descriptionLabel = myResBean.getString("MXTOOL_DESCRIPTION_LABEL", DESCRIPTION_LABEL);
        String revisionLabel = myResBean.getString("MXTOOL_REVISION_LABEL", REVISION_LABEL);
        String ownerLabel = myResBean.getString("MXTOOL_OWNER_LABEL", OWNER_LABEL);
        String runAsLabel = myResBean.getString("MXTOOL_RUN_AS_LABEL", RUN_AS_LABEL);
        String toolboxesLabel = myResBean.getString("MXTOOL_TOOLBOXES_LABEL", TOOLBOXES_LABEL);
        // In the bundle this must stay as wide as the toolboxes label, or later toolboxes do not
        // line up under the first.
        String emptyLabel = myResBean.getString("MXTOOL_EMPTY_LABEL", EMPTY_LABEL);
        String createdTimeLabel = myResBean.getString("MXTOOL_CREATEDTIME_LABEL", CREATEDTIME_LABEL);
        String createdByLabel = myResBean.getString("MXTOOL_CREATEDBY_LABEL", CREATEDBY_LABEL);
        String modifiedTimeLabel = myResBean.getString("MXTOOL_MODIFIEDTIME_LABEL", MODIFIEDTIME_LABEL);
        String modifiedByLabel = myResBean.getString("MXTOOL_MODIFIEDBY_LABEL", MODIFIEDBY_LABEL);
        String valueNoneLabel = myResBean.getString("MXTOOL_VALUE_NONE_LABEL", VALUE_NONE_LABEL);

        // Uses the default locale's date and time format, as the other detail listings do.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();

        // Dates use the default locale even though the labels use myLocale. The format stays local
        // to this call, which matters because DateFormat is not thread-safe.
        Iterator iter = toolList.iterator();
        while(iter.hasNext())
        {
            MxTool tool = (MxTool)iter.next();
            DEBUG.log("Listing details of tool: " + tool.getName());

            myOutPrintWriter.print(nameLabel);
            myOutPrintWriter.println(tool.getName());
            myOutPrintWriter.print(categoryLabel);
            myOutPrintWriter.println(tool.getToolGroup());
            myOutPrintWriter.print(typeLabel);
            myOutPrintWriter.println(tool.getToolType());
            myOutPrintWriter.print(descriptionLabel);
            myOutPrintWriter.println(valueOrNone(tool.getDescription(), valueNoneLabel));
            myOutPrintWriter.print(revisionLabel);
            myOutPrintWriter.println(valueOrNone(tool.getRevision(), valueNoneLabel));
            myOutPrintWriter.print(ownerLabel);
            myOutPrintWriter.println((tool.getOwnedByName() == null)
                                     ? valueNoneLabel : tool.getOwnedByName().toString());
            myOutPrintWriter.print(runAsLabel);
            myOutPrintWriter.println(valueOrNone(tool.getExecutedBy(), valueNoneLabel));

            // The first toolbox goes on the label's own line; later ones are indented with the
            // blank label so they form a column under it.
            myOutPrintWriter.print(toolboxesLabel);
            MxObjectID[] toolboxes = tool.getToolBoxes();
            if (toolboxes.length == 0)
            {
                myOutPrintWriter.println(valueNoneLabel);
            }
            for (int i = 0; i < toolboxes.length; i++)
            {
                if (i > 0)
                {
                    myOutPrintWriter.print(emptyLabel);
                }
                myOutPrintWriter.println(toolboxes[i].getObjectName());
            }

            myOutPrintWriter.print(createdTimeLabel);
            // The times are taken as milliseconds since the epoch. A time of 0 is not treated as
            // missing and prints as the epoch itself.
            myOutPrintWriter.println(dateFormat.format(new Date(tool.getCreatedTime())));
            myOutPrintWriter.print(createdByLabel);
            myOutPrintWriter.println(valueOrNone(tool.getCreatedBy(), valueNoneLabel));
            myOutPrintWriter.print(modifiedTimeLabel);
            myOutPrintWriter.println(dateFormat.format(new Date(tool.getModifiedTime())));
            myOutPrintWriter.print(modifiedByLabel);
            myOutPrintWriter.println(valueOrNone(tool.getModifiedBy(), valueNoneLabel));

            // Print a blank line.
            myOutPrintWriter.println();
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the value, or the "none" label for a null or empty value.
     */
    private static String valueOrNone(String value, String noneLabel)
    {
        // Only null and "" count as missing; a value of blanks is printed as it is.
        return (value == null || value.length() == 0) ? noneLabel : value;
    }
}
