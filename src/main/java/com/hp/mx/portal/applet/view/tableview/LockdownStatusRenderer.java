package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.core.MxDrillDown;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * This renderer renders the "VM lock down" status, telling whether vPAR or
 * HP VM are allowed on a server.
 * 
 * This class is capable of writing Icons and tool tip text into an HTML stream
 * for the table.
 * 
 */
public class LockdownStatusRenderer extends StatusRenderer implements
    MxTableCellRenderer {

  /**
   * Loads this class's bundle once, then also runs the shared status bundle setup that
   * convertToRenderedData relies on.
   */
  private void initializeResourceBundle() {
    if (rb == null) {
      try {
        rb = ResourceBundle
            .getBundle("com.hp.mx.portal.applet.view.tableview.LockdownStatusRenderer",
                Locale.getDefault());
      } catch (MissingResourceException e) {
        System.out
            .println("\nERROR in LockdownStatusRenderer - Could not get ResourceBundle com.hp.mx.portal.applet.view.tableview.LockdownStatusRenderer  properties\n"
                + e);
      }
    }
    initializeResourceBundles();
  }

  /**
   * Builds the tag holding the status icon and tooltip.
   * 
   * @param tm
   *          TableModel of table
   * @param row
   *          row
   * @param col
   *          column
   * @return MxTag
   */

  public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks) {
    int deviceKey = 0;
    MxTag tag = new MxDefaultTag();
    WbemTableModel wbemTableModel = null;

    if (tm instanceof WbemTableModel) {
      wbemTableModel = (WbemTableModel) tm;
      Object o = wbemTableModel.getValueAt(row,
          wbemTableModel.getDeviceKeyCol());
      deviceKey = ((Integer) o).intValue();
    }

    // Throws NullPointerException when the model is not a WbemTableModel.
    if (wbemTableModel.getValueAt(row, col) instanceof Integer) {
      Integer value = (Integer) wbemTableModel.getValueAt(row, col);
      MxStatusIcon statusIcon = MxStatusIcon.mapFromNodeStatus(value);

      initializeResourceBundle();

      ColumnDataObject myCdo = wbemTableModel.getColumnDataObject(col);
      String szToolTip = "";
      UIBundle displayBundle = wbemTableModel.getResourceBundleForUi();

      if (myCdo != null) {
        szToolTip = myCdo.getHeaderToolTipString(displayBundle);

        if (szToolTip == null)
          szToolTip = "";
      }

      // handle all possible status values to not show an empty status field
      if (100 == value.intValue())
      	szToolTip = rb.getString("okForPVM");
      else if (0 == value.intValue())
      	szToolTip = rb.getString("badForPVM");
      else {
        String text = convertToRenderedData(value);
        szToolTip = szToolTip + ": " + text + rb.getString("clickForDetails");
      }

      tag.setAttr("img", statusIcon.getIcon());
      
      // The tool tip and drill down link are both omitted when links are suppressed; the icon and
      // sort key always remain.
      if(!bSuppressLinks){ // Don't bother with drill down or tool tip if bSuppressLinks is set to true      
        tag.setAttr("title", szToolTip);
        tag.setAttr("url", "javascript:MyDrillDown('"
          + MxDrillDown.VPM_STATUS_DRILL_DOWN + "','" + deviceKey + "')");              
      }
      tag.setAttr("align", "center");
      tag.setAttr("sort-key", getMappedValueForSort(value));
    }
    return tag;
  }
}
