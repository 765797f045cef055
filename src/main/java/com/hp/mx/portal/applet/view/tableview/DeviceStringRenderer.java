package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.core.querymanager.datamodel.WbemViewModel;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.html.table.MxTableCellSorter;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.core.MxDrillDown;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * This renderer renders a string representing the device and it associations.
 * For example, server devices may be associated with enclosure and/or cluster
 * devices.
 * 
 * This object is bound to the table and acts as a MxTableCellRenderer.
 * 
 * @see com.hp.mx.html.table.MxTableCellRenderer
 * 
 */
public class DeviceStringRenderer implements MxTableCellRenderer,
    /**
     * This interface tells the table that this class has its own special means
     * for sorting column data.
     */
    MxTableCellSorter {

  /**
   * Bundle used to get locale specific text.
   */
  protected UIBundle dsBundle = null;

  protected WbemViewModel viewModel = null;

  /**
   * Reference to table being rendered.
   */
  protected JTable myTable;

  private WbemTableModel m_WbemTableModel = null;
  
  /**
   * Loaded with the default locale here; setLocale replaces it, so relationship text follows
   * whichever locale was set last.
   */
  private ResourceBundle uiTextBundle = ResourceBundle.getBundle("com.hp.mx.portal.applet.view.tableview.tableview",Locale.getDefault());

  /**
   * Construct a DeviceStringRenderer, reading the line break cut off from the
   * global settings.
   */
  public DeviceStringRenderer() {

    // The cut off is a character count; when the device name is longer than 8 characters and the
    // name plus relationship text plus associated name exceed it, the first association moves to a
    // new line. With the default 22, "serverabc01" (11) + "In Encl  " (9) + "encl-07" (7) = 27
    // forces a break.
    cutOff = GlobalSettings.getPropertyAsInt("Systems_List_Table-Cut_Off", 22);
    MxResourceBean myResourceBean = new MxResourceBean();
    myResourceBean.init(Locale.getDefault(),"com.hp.mx.portal.applet.view.tableview.tableview");
  }

  public void setLocale(Locale locale) {
    MxResourceBean myResourceBean = new MxResourceBean();
    myResourceBean.init(locale,"com.hp.mx.portal.applet.view.tableview.tableview");
    uiTextBundle = ResourceBundle.getBundle("com.hp.mx.portal.applet.view.tableview.tableview",locale);
  }

  /**
   * Get this DeviceStringRenderer as a MxTag. The label contains the text that
   * may be rendered as a simple string or as rich HTML. The string may consist
   * of HTML, and it may address many different devices.
   * 
   * @param tm
   *            The table model for the cell being rendered.
   * @param row
   *            The row being rendered.
   * @param col
   *            The column being rendered.
   * @param bSuppressLinks
   *            If true, plain names are rendered instead of drill down links.
   */
  public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks) {
	  
    MxTag tag = new MxDefaultTag();
    Object cellComponent = tm.getValueAt(row, col);
    String szCellText = "";
    int deviceKey = 0;
    String dnsString = "";

    if (tm instanceof WbemTableModel) {
      m_WbemTableModel = (WbemTableModel) tm;
      Object o = m_WbemTableModel.getValueAt(row, m_WbemTableModel.getDeviceKeyCol());
      // The device key column must hold an Integer; any other type throws ClassCastException here.
      deviceKey = ((Integer) o).intValue();
      int dnsCol = m_WbemTableModel.getFullDNSNameCol();
      dnsString = (String) m_WbemTableModel.getValueAt(row, dnsCol);
      if (cellComponent instanceof MgmtProcPanel) {
        // cells "other systems" column
        MgmtProcPanel mpp = (MgmtProcPanel) cellComponent;
        String deviceName = mpp.toString();
        tag.setAttr("sort-key", deviceName);
        // An empty or missing DNS name falls back to the device name so the tool tip is never
        // blank.
        if ((dnsString == null) || dnsString.equalsIgnoreCase("")) {
          dnsString = deviceName;
        }
        szCellText = getDrillDownHtmlText(deviceName, dnsString, deviceKey, MxDrillDown.DEVICE_NAME_DRILL_DOWN, -1, bSuppressLinks);

        for (int i = 0; i < mpp.getNumAssociations(); i++) {
          int memberDeviceId = -1;
          int nAssociatedDeviceType = mpp.getAssociatedDeviceType(i);
          // Association types 6 and complex carry the current device key as member id, which
          // switches the link to the MyDrillDownEx form.
          if ((nAssociatedDeviceType == 6) || (nAssociatedDeviceType == NodeTypeMapper.COMPLEX_TYPE.getOrdinal())) {
            memberDeviceId = deviceKey;
          }
          String relationshipText = getRelationshipText(mpp.getAssociatedDeviceType(i), mpp.getAssociationTypeName(i));
          String drillDownText = getDrillDownHtmlText(mpp.getAssociatedNameStr(i), mpp.getAssociatedNameStr(i), mpp.getAssocDevKey(i),MxDrillDown.CONTAINER_DRILL_DOWN, memberDeviceId, bSuppressLinks);
          int stringLength = deviceName.length() + relationshipText.length()
              + mpp.getAssociatedNameStr(i).length();
          // Every association after the first always starts a new indented line; the first breaks
          // only when the text would run past the cut off.
          if ((i > 0) || ((deviceName.length() > 8) && (stringLength > cutOff))) {
            szCellText = szCellText + ("<BR>&nbsp;&nbsp;&nbsp;");
          }
          szCellText = szCellText + (' ' + relationshipText + drillDownText);
        }
      }
      
      else {
        // cells in the "systems" column
        String deviceName = (String) m_WbemTableModel.getValueAt(row, m_WbemTableModel.getDeviceNameCol());
        tag.setAttr("sort-key", deviceName);
        if ((dnsString == null) || dnsString.equalsIgnoreCase("")) {
          dnsString = deviceName;
        }
        szCellText = getDrillDownHtmlText(deviceName, dnsString, deviceKey, MxDrillDown.DEVICE_NAME_DRILL_DOWN, -1, bSuppressLinks);
      }

      // The label holds markup built here, so every name placed in it goes through escapeHtml.
      tag.setAttr("html", "true");
      tag.setAttr("label", szCellText);
      return tag;
    }
    // A model that is not a WbemTableModel yields an empty tag with no label or sort key.
    return tag;
  }

  /**
   * Sorts on the plain device name, not the rendered HTML, so links and association text do not
   * affect order.
   */
  public Object getSortValue(TableModel tm, int row, int col) {
    Object cellComponent = tm.getValueAt(row, col);
    String deviceName = ""; 

    if (cellComponent instanceof MgmtProcPanel) {
      // cells "other systems" column
      MgmtProcPanel mpp = (MgmtProcPanel) cellComponent;
      deviceName = mpp.toString();
    }

    else {
      m_WbemTableModel = (WbemTableModel) tm;
      deviceName = (String) m_WbemTableModel.getValueAt(row, m_WbemTableModel.getDeviceNameCol());
    }

    return deviceName;

  }

  /**
   * Maps an association type to localized prefix text, each ending in two spaces to separate it
   * from the linked name.
   */
  private String getRelationshipText(int associationType, String assocTypeName) {

    String szRelationshipText = null;
    switch (associationType) {
      case 1:
        
        szRelationshipText = uiTextBundle.getString("InServer") + "  ";
        break;
      case 6:
        
        szRelationshipText = uiTextBundle.getString("InCluster") + "  ";
        break;
      case 27182:
        
        szRelationshipText = uiTextBundle.getString("InVPARHost") + "  ";
        break;
      case 31415:
        
        szRelationshipText = uiTextBundle.getString("InHPVMHost") + "  ";
        break;
      case 21231:
        
        szRelationshipText = uiTextBundle.getString("InVMHost") + "  ";
        break;
      case 14:
        
        szRelationshipText = uiTextBundle.getString("InEncl") + "  ";
        break;
      case 13:
        
        szRelationshipText = uiTextBundle.getString("InRack") + "  ";
        break;
      default:
        if (associationType == NodeTypeMapper.COMPLEX_TYPE.getOrdinal()) {
          
          szRelationshipText = uiTextBundle.getString("InComplex") + "  ";
        } else {
          // Types without a fixed case try the association type name as a bundle key, and fall
          // back to the generic "InCont" text when that key is missing.
          System.out.println("Unknown association type " + associationType
              + " name " + assocTypeName);

          try {
            
            szRelationshipText = uiTextBundle.getString(assocTypeName) + "  ";
          } catch (Exception ex) {
            
            szRelationshipText = uiTextBundle.getString("InCont") + "  ";
          }

        }

    }

    return szRelationshipText;
  }

  /*
   * Return the HTML link text of a device drill down, or the plain name if
   * links are suppressed.
   */
  private String getDrillDownHtmlText(String szDeviceName, String toolTip, int deviceKey, String szDrillDownType, int memberDeviceId, boolean bSuppressLinks) {
    String szDrillDownLinkText = "";
    
    // With links suppressed the name is still escaped, since the label is always rendered as HTML.
    if(bSuppressLinks){
      szDrillDownLinkText = escapeHtml(szDeviceName);
    }else{
      // A member id of -1 means no member device; otherwise the member id is passed as a third
      // argument to the drill down script.
      if(memberDeviceId == -1){
        StringBuffer sb = new StringBuffer("<a title=\"");
        sb.append(escapeHtml(toolTip));
        sb.append("\" href=\"javascript:MyDrillDown('");
        sb.append(szDrillDownType);
        sb.append("','");      
        sb.append(deviceKey);
        sb.append("')\">");      
        sb.append(escapeHtml(szDeviceName));
        sb.append("</a>");
        szDrillDownLinkText = sb.toString();
      }else{
        StringBuffer sb = new StringBuffer(64);
        sb.append("<a title=\"");
        sb.append(escapeHtml(toolTip));
        sb.append("\" href=\"javascript:MyDrillDownEx('");
        sb.append(szDrillDownType);
        sb.append("','");        
        sb.append(deviceKey);
        sb.append("','");
        sb.append(memberDeviceId);
        sb.append("')\">");
        sb.append(escapeHtml(szDeviceName));
        sb.append("</a>");
        szDrillDownLinkText = sb.toString();
      }
    }

    return szDrillDownLinkText;
  }

  /*
   * Encode the characters of a plain text value that have a meaning in HTML.
   */
  private static String escapeHtml(String text) {
    // Null passes through unchanged rather than becoming an empty string.
    if (text == null) {
      return text;
    }
    // Capacity allows for a few entities without regrowth; longer output simply grows the buffer.
    StringBuffer sb = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&':
          sb.append("&amp;");
          break;
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '"':
          sb.append("&quot;");
          break;
        case '\'':
          sb.append("&#39;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  private int cutOff = 0;

}
