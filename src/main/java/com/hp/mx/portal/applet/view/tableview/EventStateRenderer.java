package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * Renders the event state integer value as localized text taken from the
 * "AlertState" resources. The same text is used for sorting.
 */
public class EventStateRenderer implements Cim7ViewValueMapper,
    MxTableCellRenderer {

  private WbemTableModel m_WbemTableModel = null;
  private MxResourceBean myResourceBean = null;
  private Locale m_locale = null;

  /*
   * Translates the event state integer value to the text string that is
   * shown to the users and used for sorting in the Events table.
   */
  public Object getMappedValueForSort(Integer iNum) {
    // A null state sorts as empty text, ahead of all named states.
    if (iNum == null)
      return "";
    // Without the bundle the raw number is used, so sorting becomes text order of the digits.
    if (null == myResourceBean)
       return iNum.toString();
    return myResourceBean.getString(iNum.toString());
  }
  
  
  /**
   * Creates the bundle once; later calls with another locale keep the first one.
   */
  public void initViewModelWorks(Locale locale) {
    if (myResourceBean == null) {
      myResourceBean = new MxResourceBean(locale, "AlertState");
    }
    if (myResourceBean == null) { 
      System.out.println("Did not get the alert cleared status UI bundle."); 
    }
  }
    
  /**
   * Builds the tag holding the localized 'Event State' text.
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
    String szEventStateText = "";

    // The locale is taken from the login bean on first render only; for other models it stays null
    // when the bundle is built.
    if (myResourceBean == null) { 
      if (tm instanceof WbemTableModel) {
        m_WbemTableModel = (WbemTableModel) tm;
        m_locale = m_WbemTableModel.getLoginBean().getLocale();
      }
      initViewModelWorks(m_locale);
    }
    
    if (tm.getValueAt(row, col) instanceof Integer) {
      Integer value = (Integer) tm.getValueAt(row, col);
      // The value itself is the fallback text, so an unknown state still shows its number.
      if (null != myResourceBean)
        szEventStateText = myResourceBean.getString(value.toString(), value.toString());
      else
        szEventStateText = value.toString();
      tag.setAttr("align", "left");
      tag.setAttr("label", szEventStateText);
      tag.setAttr("sort-key", getMappedValueForSort((Integer)tm.getValueAt(row, col)));
    }
    return tag;
  }
}
