package com.hp.mx.portal.taskandjob;

import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class MxTargetTableDemo extends MxTargetTableEntry {

  public MxTargetTableDemo(Locale locale) {
    super(locale);
  }

  /**
   * Format a target table line.
   * @return the column contents of the line
   */
  @Override
  public List formatTargetTableLine(MxTargetStatus targetObj, boolean filesCopied,
      int fileCopyCount) {
    // The superclass result is ignored; it is called for its side effects only.
    super.formatTargetTableLine(targetObj, filesCopied, fileCopyCount);
    List targetInfo = new ArrayList();
    if (targetObj != null) {
      targetInfo.add(getTargetName(targetObj));
      targetInfo.add(getTargetStatus(targetObj));

    // make an action for the table
      StringBuffer sb = new StringBuffer();
      sb.append("<html>");
      sb.append("<script>function doPause(){alert('hi');}</script>");
      // The button ID ends with the target's node key so each row's button is distinct.
      sb.append("<form><button type=button class='hpButtonSmall' onclick='doPause()' id='ID_PAUSE_BTN_TARGET_");
      sb.append(targetObj.getNodeID().getKey());
      sb.append("' >Pause</button></form></html>");
      
      String myCol = sb.toString();
      targetInfo.add(myCol); // will be a column showing if the target can be paused, etc.
    }
    return targetInfo;
  }


  /**
   * Get a list of table column names for target table entries.
   * @return list of column names
   */
  @Override
  public List getTargetTableCols(boolean filesCopied) {
    List cols = new Vector();
    cols.add(myRB.getString("TARGET_NAME"));
    cols.add(myRB.getString("STATUS"));
    // Three columns, matching the three entries built in formatTargetTableLine.
    cols.add("Action");
    return cols;
  }
  
  @Override
  protected String getTargetStatus(MxTargetStatus targetObj) {
    String status = "";
    try {
      MxTargetState_t tState = MxTargetState_t.RUNNING;
      status = getStatusDisplayObject().getTargetStatus(tState, false);
      // The status is always shown as running at a fixed 35%, whatever the target's real state.
      status = "<html>" + status + " 35% </html>";
    } catch (Exception e) {
    }
    return status;
  }


}
