package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.client.MxJobClient;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;

import java.util.Date;

/**
 * Base class for task and job tables. This provides common utility and data
 * access methods.
 * 
 */
public class MxTableEntry {
  protected MxLoginBean myLoginBean = null;
  protected MxTaskAndJobResourceBundle myRB = null;
  protected MxJobClient myJobClient = null;
  protected MxDateAndTime myDateAndTime = null;

  /**
   * 
   * @param loginBean
   */
  public MxTableEntry(MxLoginBean loginBean) {
    myLoginBean = loginBean;
    myJobClient = myLoginBean.getJobClient();
    myDateAndTime = new MxDateAndTime(myLoginBean.getLocalePreferred(),
        myLoginBean.getTimeZone());
    myRB = new MxTaskAndJobResourceBundle(myLoginBean.getLocale());
  }

  /**
   * For tables, compute a unique identifier (job, target, etc.) based on data
   * and use an anchor to associate it to a table column and provide for
   * sorting on the column.
   * 
   * @param columnData
   *          content that is to be sorted.
   * @param uniqueID
   *          an object ID to line up data in tables with table content 
   * @param prominentColumnData, a column content used first in the sort 
   * @return a string representing a sortable html table representing one column.
   */
  protected String getUniqueSortingTag(String columnData, String uniqueID, String prominentColumnData) {
    StringBuffer buf = new StringBuffer(100);
    buf.append("<html>");
    buf.append("<a href='");
    // The anchor href is the sort key: the prominent data, or the column data if it is null,
    // followed by the unique ID, so equal values stay distinct and ordered.
    buf.append(escapeHtml(null == prominentColumnData ? columnData : prominentColumnData));
    buf.append(escapeHtml(uniqueID));
    buf.append("'>");
    buf.append("</a>");
    // the column data is html the callers build (escaped text, or a link to the task)
    buf.append(columnData);
    buf.append("</html>");
    return buf.toString();
  }

  /**
   * Escape the characters that have a meaning in html.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      // Null becomes the text "null" rather than throwing.
      return String.valueOf(text);
    }
    StringBuffer escaped = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
      case '&': escaped.append("&amp;"); break;
      case '<': escaped.append("&lt;"); break;
      case '>': escaped.append("&gt;"); break;
      case '"': escaped.append("&quot;"); break;
      case '\'': escaped.append("&#39;"); break;
      default: escaped.append(ch);
      }
    }
    return escaped.toString();
  }

  /**
   * Build a date time string for use in a table.
   * 
   * @param date
   * @return
   */
  protected String buildDateTimeString(Date date) {
    myDateAndTime.setDate(date);
    return myDateAndTime.getDateAndTimeFormatString(3);
  }

  /**
   * Detect whether the job is currently running.
   * 
   * @param strJobID
   * @return
   */
  protected boolean isJobRunning(String strJobID) {
    boolean running = false;
    try {
      // An invalid job ID is treated as not running; other failures are printed and also report
      // false.
      running = !myJobClient.isJobDone(strJobID);
    } catch (MxInvalidJobIDException ex) {
    } catch (Throwable e) {
      System.out.println("myJobClient.getJobState() failed: " + e);
    }
    return running;
  }
}
