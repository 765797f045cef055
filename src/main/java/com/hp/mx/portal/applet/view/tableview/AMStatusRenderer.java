/*
 * Renders a WbemTableModel cell that holds an integer node status as a centered status-icon tag
 * with a sort key; any other model yields an empty tag. Unless links are suppressed, the icon also
 * gets a drill-down URL carrying the row's device key. It also gets a localized "click for
 * details" tooltip. The tooltip comes from a resource bundle that is loaded lazily and kept in a
 * static field shared by all instances. The icon mapping comes from MxStatusIcon, and the sort
 * value from the StatusRenderer base class.
 */
package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.core.MxDrillDown;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * A Cell renderer for creating the status icon based on the status value, and
 * adding the link around the status icon for drill down.
 * 
 */
public class AMStatusRenderer extends StatusRenderer implements
        MxTableCellRenderer
{
    /**
     * A resource bundle, for retrieving localized strings, for labels and
     * tooltips, in a specified locale.
     */

    private static ResourceBundle rb = null;

    /**
     * Loads the bundle for the default locale only on first need. On failure it logs the error and
     * leaves rb null, so the next call tries again and callers must check for null.
     */
    private void initializeResourceBundle()
    {
        if (rb == null)
        {
            try
            {
                rb = ResourceBundle.getBundle(
                        "com.hp.mx.portal.applet.view.tableview.AMStatusRenderer",
                        Locale.getDefault());
            }
            catch (MissingResourceException e)
            {
                System.out
                        .println("\nERROR in AMStatusRenderer - Could not get ResourceBundle "
                                + "com.hp.mx.portal.applet.view.tableview.AMStatusRenderer "
                                + " properties\n" + e);
            }
        }
    }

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
            // The device key column must hold an Integer. It is read before the status type is
            // checked, so any row rendered from a WbemTableModel needs one.
            deviceKey = ((Integer) o).intValue();
            // A status that is not an Integer, null included, leaves the tag with no attributes at
            // all.
            if (wbemTableModel.getValueAt(row, col) instanceof Integer)
            {
                Integer value = (Integer) wbemTableModel.getValueAt(row, col);
                MxStatusIcon statusIcon = MxStatusIcon
                        .mapFromNodeStatus(value);
                tag.setAttr("img", statusIcon.getIcon());
                if (bSuppressLinks == false)
                {
                    initializeResourceBundle();
                    // Without a bundle the link is still added, just with no tooltip.
                    if (rb != null)
                        tag.setAttr("title", rb.getString("clickForDetails"));
                    // For device key 42 the URL is javascript:MyDrillDown('…','42'), with the AM
                    // status drill-down type as the first argument.
                    tag.setAttr("url", "javascript:MyDrillDown('"
                            + MxDrillDown.AM_STATUS_DRILL_DOWN + "','"
                            + deviceKey + "')");
                }
                tag.setAttr("align", "center");
                // The sort key is set even when links are suppressed, so sorting does not depend
                // on the link mode.
                tag.setAttr("sort-key", getMappedValueForSort(value));
            }
        }
        return tag;
    }
}
