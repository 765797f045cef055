package com.hp.mx.html.core;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A bar of buttons, in a row or, when vertically aligned, in a column of equal widths.
 * Each button is an MxTag written by MxButton.
 */
public class MxButtons
{
    private List myTags = new ArrayList();
    private String myId = null;
    private int[] myPadding = new int[] {0, 0, 0, 0};
    private boolean myVerticalAligned = false;

    public void addMxTag(MxTag tag)
    {
        myTags.add(tag);
    }

    /** Id of the table holding the bar. */
    public void setId(String szId)
    {
        myId = szId;
    }

    /** Padding around the bar, in pixels: top, right, bottom, left. */
    public void setPadding(int[] padding)
    {
        // The array is kept by reference, not copied. A null array writes no padding style.
        myPadding = padding;
    }

    public void setVerticalAligned(boolean b)
    {
        myVerticalAligned = b;
    }

    public void dumpButtons(Writer out) throws IOException
    {
        StringBuffer buf = new StringBuffer("<table class='mxbuttons' border='0' cellpadding='0' cellspacing='0'");
        if (myId != null)
            buf.append(" id='").append(MxHtmlUtil.encodeHtmlEntities(myId)).append('\'');
        buf.append(" style='").append(MxButton.getPaddingStyle(myPadding));
        if (myVerticalAligned)
            buf.append("width:100%;");
        buf.append("'>\n");
        // Only a row bar has one shared tr; in a column, each button writes its own tr.
        if (!myVerticalAligned)
            buf.append("<tr>\n");
        out.write(buf.toString());

        // Buttons of a row are 4 pixels apart; buttons of a column are 4 pixels above each other.
        int n = myTags.size();
        for (int i = 0; i < n; i++)
        {
            // The first button gets no gap. In a row of three buttons, the left padding is 0, 4
            // and 4. In a column, the 4 pixels go into the top padding instead.
            int[] gap = myVerticalAligned ? new int[] {i == 0 ? 0 : 4, 0, 0, 0}
                                          : new int[] {0, 0, 0, i == 0 ? 0 : 4};
            // Column buttons fill their cells, and the table is 100% wide, so all column buttons
            // have the same width.
            MxButton.dumpButton((MxTag) myTags.get(i), myVerticalAligned, gap, i == 0, i == n - 1,
                                myVerticalAligned, out);
        }

        // With no buttons, a row bar writes an empty tr and a column bar writes an empty table.
        out.write(myVerticalAligned ? "</table>\n" : "</tr>\n</table>\n");
    }
}
