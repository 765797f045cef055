package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.table.TableModel;

/**
 * This class renders an Enabled/Disabled status for table columns.
 * 
 * This class is capable of writing string data into an HTML stream for the
 * table.
 * 
 * 
 */
public class EnabledRenderer implements MxTableCellRenderer {

  /**
   * Builds the tag for the status field. The status field in this case is an
   * enable/disable string
   * 
   * @param tm
   *            TableModel of table
   * @param row
   *            row
   * @param col
   *            column
   * @return MxTag
   */

  public MxTag getAsMxTag(TableModel tm, int row, int col, boolean bSuppressLinks) {
	MxTag tag = new MxDefaultTag();

    // Only Integer cells get a label; any other value leaves the tag empty.
    if (tm.getValueAt(row, col) instanceof Integer) {

      ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.applet.view.tableview.TrueFalseRenderer",Locale.getDefault());
      Integer value = (Integer) tm.getValueAt(row, col);
      String trueFalseStr = rb.getString("Disabled");

      // Any positive value counts as enabled; zero and negatives show as disabled.
      if (value.intValue() > 0)
        trueFalseStr = rb.getString("Enabled");

      tag.setAttr("align", "center");
      tag.setAttr("label", trueFalseStr);
      tag.setAttr("title", trueFalseStr);

    }
    return tag;
  }

}
