package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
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
 * This renderer renders the status information for the management processor
 * column.
 * 
 * This class is capable of writing Icons and tool tip text into an HTML stream
 * for the table.
 * 
 *  
 */
public class ManagementProcessorStatusRenderer extends StatusRenderer
    implements MxTableCellRenderer {
  /**
   * Shared across instances and loaded lazily only when the no management processor text is
   * needed.
   */
  private static ResourceBundle rb = null;

  private void initializeResourceBundle() {
    if (rb == null) {
      try {
        rb = ResourceBundle.getBundle("com.hp.mx.portal.applet.view.tableview.ManagementProcessorStatusRenderer",Locale.getDefault());
      } catch (MissingResourceException e) {
        System.out.println("\nERROR in MgmtProcStatusRenderer - "
            + "Could not get ResourceBundle "
            + "com.hp.mx.portal.applet.view.tableview.ManagementProcessorStatusRenderer  properties\n" + e);
      }
    }
  }

  /**
   * Builds the tag for the status field.
   * 
   * @param tm
   *          TableModel of table
   * @param row
   *          row
   * @param col
   *          column
   * @return tag
   */

  public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks) {
	MxTag tag = new MxDefaultTag();

    int deviceKey = 0;
    WbemTableModel wbemTableModel = null;

    if (tm instanceof WbemTableModel) {
      wbemTableModel = (WbemTableModel) tm;
      Object o = wbemTableModel.getValueAt(row,
          wbemTableModel.getDeviceKeyCol());
      deviceKey = ((Integer) o).intValue();
    }

    // Throws NullPointerException when the model is not a WbemTableModel.
    if (wbemTableModel.getValueAt(row, col) instanceof Integer) {

      Integer deviceType = (Integer) wbemTableModel.getValueAt(row,
          wbemTableModel.getDeviceTypeCol());

      // Only device types 1, 2 and complex get a status icon; other types leave the cell empty
      // even with an Integer value.
      if ((deviceType.intValue() == 1)
          || (deviceType.intValue() == 2)
          || (deviceType.intValue() == NodeTypeMapper.COMPLEX_TYPE.getOrdinal())) {

        Integer value = (Integer) wbemTableModel.getValueAt(row, col);
        MxStatusIcon statusIcon = MxStatusIcon.mapFromNodeStatus(value);

        tag.setAttr("img", statusIcon.getIcon());
        
        if(!bSuppressLinks){ // Don't bother with drill down or tool tip if bSuppressLinks is set to true                
          String szToolTipText = null;
  
          // Set the tool tip to "No management processor" if the 'value' is
          // actually NOSTATUS
          if (value.equals(new Integer(DeviceStatusType.NOSTATUS
              .getStatusValue()))) {
            initializeResourceBundle();
            szToolTipText = rb.getString("NoMgmtProc");
  
          } else
            szToolTipText = getStatusToolTip(value,
                wbemTableModel.getColumnDataObject(col));
  
          if (szToolTipText != null)
            tag.setAttr("title", szToolTipText);
          tag.setAttr("url", "javascript:MyDrillDown('"
              + MxDrillDown.MP_STATUS_DRILL_DOWN + "','" + deviceKey + "')");
        }
        tag.setAttr("align", "center");
        tag.setAttr("sort-key", getMappedValueForSort(value));

      }
    }
    return tag;
  }
  
}
