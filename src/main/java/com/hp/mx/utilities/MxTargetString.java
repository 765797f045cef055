/*
 * Joins a list of target names into display text; when that text exceeds a length limit, it cuts
 * the text and may wrap it in an HTML link whose onClick opens a pop-up listing every name.
 * buildTargetString builds a ", "-separated line for display and a ","-separated line that
 * urlEncode turns into the pop-up's nodes parameter. buildFunction then writes the window.open
 * call. The screen size given to the constructor and the safe-quotes flag are the only state, and
 * they only affect the generated script.
 */
package com.hp.mx.utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds a comma separated string of targets, optionally truncated and
 * hyperlinked to a pop-up window listing all system names.
 *
 */
public class MxTargetString
{

    /**
     * Passing this as the maximum length turns truncation off.
     */
    public static final int NO_MAX_LENGTH = -1;

    protected static final int FUNCTION_QUERY_ID = 0;
    protected static final int FUNCTION_JOB_ID = 1;
    protected static final int FUNCTION_NODES = 2;

    /**
     * Separator choice for buildLine: UI_LINE uses ", " and any other value uses ",".
     */
    protected static final int UI_LINE = 0;
    protected static final int URL_LINE = 1;

    /**
     * When true, the quotes inside the generated window.open call are written as \" so the script
     * can sit inside a double-quoted string.
     */
    protected boolean mySafeQuotes = false;
    private int myScreenWidth = 800;
    private int myScreenHeight = 600;

    public MxTargetString()
    {
    }

    public MxTargetString(int pScreenWidth, int pScreenHeight)
    {
        // Sizes below 800x600 are raised to that size, which keeps the centring offsets in
        // buildFunction non-negative.
        if(pScreenWidth < 800)
        {
            pScreenWidth = 800;
        }
        if(pScreenHeight < 600)
        {
            pScreenHeight = 600;
        }
        myScreenWidth = pScreenWidth;
        myScreenHeight = pScreenHeight;
    }

    public void setSafeQuotes(boolean pValue)
    {
        mySafeQuotes = pValue;
    }

    protected StringBuffer buildLine(int pOption, List pObjs)
    {
        // Elements go through StringBuffer.append(Object), so a null element shows as "null"; an
        // empty list gives an empty buffer.
        int size = pObjs.size();
        StringBuffer line = new StringBuffer(500);
        for(int i=0; i<size; i++)
        {
            line.append(pObjs.get(i));
            if(i+1 < size)
            {
                if(pOption == UI_LINE)
                {
                    line.append(", ");
                }
                else
                {
                    line.append(",");
                }
            }
        }
        return line;
    }

    public String buildTargetString(List pTargets, int pMaxLength, boolean pHyperlinked)
    {
        StringBuffer text = buildLine(MxTargetString.UI_LINE, pTargets);
        StringBuffer params = buildLine(MxTargetString.URL_LINE, pTargets);
        // Only the display text is cut; the link's parameter still lists every target. Example: a
        // maximum of 10 and text "alpha, beta, gamma" give "alpha, bet...". Text that fits is
        // returned without HTML escaping, and truncated text is escaped only when hyperlinked.
        if((pMaxLength != NO_MAX_LENGTH) && (text.length() > pMaxLength))
        {
            //  open pop-up window for selected items
            text = new StringBuffer(text.substring(0, pMaxLength));
            text.append("...");
            if(pHyperlinked)
            {
                StringBuffer temp = new StringBuffer(1000);
                temp.append("<a href='javascript:void(0)' onClick='");
                temp.append(buildFunction(FUNCTION_NODES, urlEncode(params.toString())));
                temp.append("'>");
                temp.append(MxStringFormatter.htmlSafe(text.toString()));
                temp.append("</a>");
                text = temp;
            }
        }
        return text.toString();
    }

    /** The text URL-encoded in UTF-8, for a parameter of the pop-up's URL. */
    protected static String urlEncode(String pValue)
    {
        try
        {
            return URLEncoder.encode(pValue, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // UTF-8 support is required on every Java platform, so this unchecked path is not
            // expected to run.
            throw new IllegalStateException(e.toString());
        }
    }

    protected StringBuffer buildFunction(int pOption, String pParams)
    {
        // Centres a 325x310 window: at the default 800x600 that gives top=145 and left=237; at
        // 1024x768 it gives top=229 and left=349.
        int top = (myScreenHeight-310)/2;
        int left = (myScreenWidth-325)/2;
        StringBuffer func = new StringBuffer(500);
        StringBuffer url = new StringBuffer(500);
        url.append("/mxportal");
        url.append("/taskandjob/queryListSystemNames.jsp?");
        // An option outside the three known values adds no parameter name, so the parameter text
        // follows the "?" directly.
        switch(pOption)
        {
            case FUNCTION_QUERY_ID:
                url.append("queryID=");
                break;
            case FUNCTION_JOB_ID:
                url.append("jobID=");
                break;
            case FUNCTION_NODES:
                url.append("nodes=");
                break;
        } 
        // The parameter is appended as given, so callers pass it URL-encoded.
        url.append(pParams);

        if(mySafeQuotes)
        {
            func.append("window.open(\\\"");
            func.append(url);
            func.append("\\\", \\\"systemNames\\\", \\\"top=");
            func.append(top);
            func.append(",left=");
            func.append(left);
            func.append(",width=");
            func.append(325);
            func.append(",height=");
            func.append(310);
            func.append("\\\", true);");
        } else
        {
            func.append("window.open(\"");
            func.append(url);
            func.append("\", \"systemNames\", \"top=");
            func.append(top);
            func.append(",left=");
            func.append(left);
            func.append(",width=");
            func.append(325);
            func.append(",height=");
            func.append(310);
            func.append("\", true);");
        }
        return func;
    }

}
