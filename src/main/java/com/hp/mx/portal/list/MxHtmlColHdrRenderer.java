package com.hp.mx.portal.list;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;

import javax.swing.table.TableModel;

/**
 * The header of a column of a system or event list: the column's label in the user's
 * language, with its tool tip as title. Called for the header row (row -1).
 */
public class MxHtmlColHdrRenderer implements MxTableCellRenderer
{
    private UIBundle myBundle;

    public MxHtmlColHdrRenderer(UIBundle bundle)
    {
        myBundle = bundle;
    }

    public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks)
    {
        MxTag tag = new MxDefaultTag();
        // The model's column name is the fallback when there is no column data or no header label.
        String szLabel = tm.getColumnName(col);
        if (tm instanceof WbemTableModel)
        {
            ColumnDataObject colDo = ((WbemTableModel) tm).getColumnDataObject(col);
            if (colDo != null)
            {
                String szHeader = colDo.getColHeaderLabel(myBundle);
                // A null or empty label from the bundle keeps the fallback.
                if (szHeader != null && szHeader.length() > 0)
                    szLabel = szHeader;
                String szTip = colDo.getHeaderToolTipString(myBundle);
                // The title is set only for a non-empty tip; otherwise the header has none.
                if (szTip != null && szTip.length() > 0)
                    tag.setAttr("title", szTip);
            }
        }
        // A null column name becomes an empty label.
        tag.setAttr("label", szLabel == null ? "" : szLabel);
        return tag;
    }
}
