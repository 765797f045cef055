package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.utilities.ApiUtility;

import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * This class renders status for table columns.
 * 
 * This class is capable of writing Icons into an HTML stream for the table.
 * 
 *  
 */
public class GeneralStatusRenderer extends StatusRenderer implements
    MxTableCellRenderer {
  /**
   * Static bundle state is shared by every instance of this renderer.
   */
  private static ResourceBundle rb = null; 
  /*
   * These values are used when rendering the drill down tools.
   */
  private static Map m_hashDDList = new Hashtable();
  /**
   * One language for all instances; the last call to setToolNamesAndLang wins.
   */
  private static String m_lang = null;

  /**
   * Builds the tag for the status field.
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
    MxTag tag = new MxDefaultTag();

    int deviceKey = 0;
    WbemTableModel wbemTableModel = null;

    if (tm instanceof WbemTableModel) {
      wbemTableModel = (WbemTableModel) tm;
      Object o = wbemTableModel.getValueAt(row,
          wbemTableModel.getDeviceKeyCol());
      deviceKey = ((Integer) o).intValue();
    }

    // Throws NullPointerException when the model is not a WbemTableModel, since wbemTableModel
    // stays null.
    if (wbemTableModel.getValueAt(row, col) instanceof Integer) {
      Integer value = (Integer) wbemTableModel.getValueAt(row, col);
      MxStatusIcon statusIcon = MxStatusIcon.mapFromNodeStatus(value);

      tag.setAttr("img", statusIcon.getIcon());
      
      if(!bSuppressLinks){ // Don't bother with drill down or tool tip if bSuppressLinks is set to true
        String colHdrId = wbemTableModel.getColumnDataObject(col).getColumnHdrMapId();
        // Yields null, and the text "null" in the URL, unless setToolNamesAndLang was called for
        // this column header id first.
        String ddList = (String) m_hashDDList.get(colHdrId);
        tag.setAttr("url", "javascript:MyDrillDownTool('"+ddList+"','"+deviceKey+"')");
        
        // set the tool tip text
        String szToolTipText = null;
 
        initializeResourceBundles();
        UIBundle rb = ApiUtility.getResourceBundle("tableHeader", m_lang);
        
        String oneToolTipText = rb.getString("tableHeader", colHdrId, "toolTip");
        String szStatus = convertToRenderedData(value);
        // Tool tip is the column header tool tip followed by the rendered status text, e.g.
        // "Overall status. Critical".
        szToolTipText = oneToolTipText + ". " + szStatus;
        if (szToolTipText != null)
          tag.setAttr("title", szToolTipText);
      }
      
      tag.setAttr("align", "center");
      tag.setAttr("sort-key", getMappedValueForSort(value));
    }
    return tag;
  }  

  /**
   * Must be called for each status column before rendering so the drill down tool list is known.
   */
  public void setToolNamesAndLang(String colHdrId, String currentLang) {
    NodeStatusSourceManager nodeStatusSourceMgr = NodeStatusSourceManager.getDefaultManager();
    DeviceStatusSource statusSource = nodeStatusSourceMgr.getDeviceStatusSource(colHdrId);
    m_hashDDList.put(colHdrId, statusSource.getDrilldown());
    m_lang=currentLang;
  }

}
