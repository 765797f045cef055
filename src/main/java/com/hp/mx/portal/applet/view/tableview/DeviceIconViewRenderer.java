/*
 * Builds the HTML label of a device-icon view cell: a status icon, then the device name, each
 * optionally wrapped in its own drill-down link. getAsMxTag reads the status, name and key columns
 * of a WbemTableModel row. It then calls getDrillDownHtmlText twice: once with the icon, for the
 * hardware status drill-down, and once without, for the device name drill-down. A model that is
 * not a WbemTableModel gives an empty tag. The device name is HTML-escaped before it enters the
 * markup; the icon path and drill-down type are inserted as given.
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
 * Cell Renderer for the deviceicon view.
 * 
 */
public class DeviceIconViewRenderer implements MxTableCellRenderer
{

    public MxTag getAsMxTag(TableModel tm, int row, int col,
            boolean bSuppressLinks)
    {

        String deviceName = null;
        int deviceKey = 0;

        MxTag tag = new MxDefaultTag();

        if (tm instanceof WbemTableModel)
        {
            Integer statusValue = null;
            WbemTableModel wbemTableModel = (WbemTableModel) tm;

            // Cluster views take their status from the cluster status column, other views from the
            // device status column. The cast accepts only an Integer or null there.
            if (wbemTableModel.isClusterView())
            {
                statusValue = (Integer) wbemTableModel.getValueAt(row,
                        wbemTableModel.getClusterStatusColumn());
            }
            else
            {
                statusValue = (Integer) wbemTableModel.getValueAt(row,
                        wbemTableModel.getDeviceStatusCol());
            }

            MxStatusIcon statusIcon = MxStatusIcon
                    .mapFromNodeStatus(statusValue);

            // get the device name
            deviceName = null;
            Object o = wbemTableModel.getValueAt(row, wbemTableModel
                    .getDeviceNameCol());
            // The name column must be non-null for every row, since toString is called on it
            // directly.
            deviceName = o.toString();

            o = wbemTableModel
                    .getValueAt(row, wbemTableModel.getDeviceKeyCol());
            // The key column must hold an Integer.
            deviceKey = ((Integer) o).intValue();

            // status icon link followed by the device name link
            String szCellText = this.getDrillDownHtmlText(deviceName,
                    statusIcon, deviceKey, MxDrillDown.HW_STATUS_DRILL_DOWN,
                    bSuppressLinks);
            // A non-breaking space separates icon and name. For device "db<1>" with key 7 and
            // links on, the label is an image link calling MyDrillDown('…','7'), then "&nbsp;",
            // then a link whose text is db&lt;1&gt;.
            szCellText += "&nbsp;";
            szCellText += getDrillDownHtmlText(deviceName, null, deviceKey,
                    MxDrillDown.DEVICE_NAME_DRILL_DOWN, bSuppressLinks);

            // The label holds markup, which the html attribute flags.
            tag.setAttr("html", "true");
            tag.setAttr("label", szCellText);
        }
        return tag;
    }

    /**
     * Returns the text for the drill down link with the image for status.
     * Supresses them, if the suppress drilldown flag is true.
     */
    private String getDrillDownHtmlText(String szDeviceName,
            MxStatusIcon statusIcon, int deviceKey, String szDrillDownType,
            boolean bSuppressLinks)
    {
        String szDrillDownLinkText = null;

        // A non-null icon selects the image form; null selects the text form built from the device
        // name.
        if (statusIcon != null)
        {
            // With links suppressed, the cell shows only the bare image.
            if (bSuppressLinks)
            {
                szDrillDownLinkText = "<img "
                        + "align='middle' "
                        + "border='0' "
                        + "src='" + statusIcon.getIcon() + "'>";
            }
            else
            {
                // The linked image's href calls MyDrillDown with the drill-down type and the
                // device key, both in single quotes.
                szDrillDownLinkText = "<a href=\"javascript:MyDrillDown('"
                        + szDrillDownType + "','" + deviceKey + "')\">"
                        + "<img "
                        + "align='middle' "
                        + "border='0'"
                        + "src='" + statusIcon.getIcon() + "'></a>";
            }
        }
        else
        {
            if (bSuppressLinks)
            {
                // With links suppressed, the cell shows the plain escaped name, and a null name
                // yields null.
                szDrillDownLinkText = escapeHtml(szDeviceName);
            }
            else
            { // make the deviceName a link
                // Otherwise the escaped name becomes the link text of a drill-down anchor built
                // the same way as the image link.
                szDrillDownLinkText = "<a href=\"javascript:MyDrillDown('"
                        + szDrillDownType + "','" + deviceKey + "')\">"
                        + escapeHtml(szDeviceName) + "</a>";
            }
        }
        return szDrillDownLinkText;
    }

    /**
     * Encodes the HTML special characters of a plain text value.
     */
    private static String escapeHtml(String szText)
    {
        // Null passes through, so callers receive null rather than an exception.
        if (szText == null)
            return null;
        // The capacity leaves 16 characters of room for entity growth; the buffer still grows
        // beyond that if needed.
        StringBuffer sb = new StringBuffer(szText.length() + 16);
        for (int i = 0; i < szText.length(); i++)
        {
            char c = szText.charAt(i);
            // Each of the five markup-sensitive characters becomes its entity, and every other
            // character is copied. For example, O'Neil & Co becomes O&#39;Neil &amp; Co.
            switch (c)
            {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
