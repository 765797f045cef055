/*
 * Renders an integer cluster-status cell of a WbemTableModel as a centered icon tag carrying a
 * sort key; other models produce an empty tag. Unless links are suppressed, it adds a tooltip and
 * a drill-down URL. The tooltip comes from the base class and is picked by status value and column
 * data object. The URL uses the cluster status drill-down type and carries the row's device key.
 */
package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.core.MxDrillDown;

import javax.swing.table.TableModel;

/**
 * A Cell renderer for creating the status icon based on the status value, and
 * adding the link around the status icon for drill down.
 * 
 */
public class ClusterStatusRenderer extends StatusRenderer implements
        MxTableCellRenderer
{

    /** This creates a status icon based on the status value. */
    public MxTag getAsMxTag(TableModel tm, int row, int col,
            boolean bSuppressLinks)
    {
        MxTag tag = new MxDefaultTag();
        int deviceKey = 0;
        WbemTableModel wbemTableModel = null;

        if (tm instanceof WbemTableModel)
        {
            wbemTableModel = (WbemTableModel) tm;
            Object o = wbemTableModel.getValueAt(row, wbemTableModel
                    .getDeviceKeyCol());
            // The device key column must hold an Integer for every rendered row, since it is read
            // before the status is checked.
            deviceKey = ((Integer) o).intValue();
            // A status that is not an Integer, null included, yields a tag with no attributes.
            if (tm.getValueAt(row, col) instanceof Integer)
            {
                Integer value = (Integer) wbemTableModel.getValueAt(row, col);
                MxStatusIcon statusIcon = MxStatusIcon
                        .mapFromNodeStatus(value);
                tag.setAttr("img", statusIcon.getIcon());
                if (bSuppressLinks == false)
                {
                    String szToolTipText = null;

                    szToolTipText = getStatusToolTip(value, wbemTableModel
                            .getColumnDataObject(col));
                    // When the base class returns no tooltip, the title is omitted and the link
                    // remains.
                    if (szToolTipText != null)
                        tag.setAttr("title", szToolTipText);
                    // With device key 42 this gives javascript:MyDrillDown('…','42'), where the
                    // first argument is the cluster status type.
                    tag.setAttr("url", "javascript:MyDrillDown('"
                            + MxDrillDown.CS_STATUS_DRILL_DOWN + "','"
                            + deviceKey + "')");
                }
                tag.setAttr("align", "center");
                tag.setAttr("sort-key", getMappedValueForSort(value));
            }
        }
        return tag;
    }
}
