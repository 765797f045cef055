package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * Renders the event severity as a status icon with a localized tool tip taken
 * from the "AlertSeverity" resources.
 */
public class EventStatusRenderer implements Cim7ViewValueMapper,
    MxTableCellRenderer {

  private MxResourceBean myResourceBean = null;

  /**
   * The bundle always uses the default locale, not the login locale.
   */
  public void initViewModelWorks() {
    if (myResourceBean == null) {
      myResourceBean = new MxResourceBean(Locale.getDefault(), "AlertSeverity");
    }
    if (myResourceBean == null) { 
      System.out.println("Did not get the event severity  UI bundle."); 
    }
  }

  /**
   * Reorders severities: values below 10 map to 10 minus the value, so 5 sorts as 5 and 1 as 9,
   * reversing their order; values from 10 map to value plus one, so 10 becomes 11. Null maps to
   * 10, between the two ranges.
   */
  public Object getMappedValueForSort(Integer iNum) {
    if (iNum == null)
      return new Integer(10);

    int intStatus = iNum.intValue();

    // values below 10 sort in reverse order ahead of the others
    if (intStatus < 10)
      return new Integer(10 - intStatus);

    return new Integer(intStatus + 1);
  }

  public String getEventToolTipText(Integer iNum) {

    if (iNum == null)
      return "";
    if (null == myResourceBean)
      return iNum.toString();
    return myResourceBean.getString(iNum.toString(), iNum.toString());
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
   * @return MxTag
   */
  public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks) {
    MxTag tag = new MxDefaultTag();

    if (null == myResourceBean) {
      initViewModelWorks();
    }
    if (tm.getValueAt(row, col) instanceof Integer) {
      Integer value = (Integer) tm.getValueAt(row, col);
      MxStatusIcon statusIcon = MxStatusIcon.mapFromAlertStatus(value);
      tag.setAttr("img", statusIcon.getIcon());
      tag.setAttr("align", "center");
      tag.setAttr("sort-key", getMappedValueForSort((Integer)tm.getValueAt(row, col)));
      if (null == myResourceBean) {
        initViewModelWorks();
      }
      String toolTipText = getEventToolTipText(value);
      // The tool tip is dropped when links are suppressed, though the icon and sort key remain.
      if (null != toolTipText && !bSuppressLinks) {
        tag.setAttr("title", toolTipText);
      }
    }
    return tag;
  }
}
