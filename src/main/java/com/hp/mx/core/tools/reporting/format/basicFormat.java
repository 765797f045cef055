/*
 * Serves as the shared base for report formats. It implements every formatIfc hook as an empty
 * method, holds report settings that callers push in through plain setters, and picks the output
 * writer in its Writer constructor. Subclasses such as csvFormat override only the hooks they
 * emit, and write to myJspWriter when it is set, else to myPrintWriter. The public static string
 * fragments are HTML table markup plus line and field separators. They are not final, so assigning
 * one changes it for every instance.
 */
package com.hp.mx.core.tools.reporting.format;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.swing.table.TableModel;

public abstract class basicFormat implements formatIfc
{ 
  public static  String LINEFEED = "\n";
  public static  String DELIMITER = ",";
  
  public static  String NULLSTR = "&nbsp;";

  public static  String TBL = "<TABLE class='dataTable'>";
  public static  String TBLEND = "</TABLE>";
  public static  String THEAD = "<THEAD>";
  public static  String THEADEND = "</THEAD>";
  public static  String TH = "<TH>";
  public static  String THTAIL = "</TH>";
  public static  String TBODY = "<TBODY>";
  public static  String TBODYEND = "</TBODY>";
  public static  String TRHEADER = "<TR class='captionRow'>";
  public static  String TRHEADEVEN = "<TR>";
  public static  String TRHEADODD = "<TR class='altRowColor'>";
  public static  String TRTAIL = "</TR>";
  public static  String TDHEAD = "<TD>";
  public static  String TDTAIL = "</TD>";
  public static  String LINEBREAK = "<br>";

  /** template id */
  String templateId = null;

  /** template name */
  String templateName = null;

  /** user id */
  String userId = null;

  /** query id */
  String queryId = null;

  /** query type */
  String queryType = null;

  /** query name */
  String queryName = null;

  /** event query type */
  String eventQueryType = null;

  /** event query name */
  String eventQueryName = null;

  /** comma-separated string of item ids */
  String itemsList = null;

  /** type of item list */
  String itemListType = null;

  /** view option */
  String strViewOption = null;

  /** user privilege */
  String userPrivilege = null;

  /** comma-separated string of columns sorted by */
  String sortColumns = null;

  /** comma-separated string of sort orders on the columns */
  String sortOrders = null;

  /** report format type */
  String formatType = null;

  /** character encoding */
  String encodingStr = "UTF-8";

  /**
   * Constructor
   */
  public basicFormat() {
  }
  
  /**
   * No-arg construction leaves all three writers null, so a subclass built that way must get a
   * writer through its own setters before writing. The Writer constructor sets either myJspWriter
   * or myPrintWriter, never both.
   */
  protected PrintWriter	myPrintWriter = null;
  protected JspWriter	myJspWriter = null;
  protected FileWriter	myFileWriter = null;

  /*
   * Construct with a specific java.io.Writer
   */
  public basicFormat(Writer w) {
    // JspWriter is tested first. A FileWriter is kept in myFileWriter too; it and any other
    // writer are wrapped in the PrintWriter that the formats write to.
    if (w instanceof JspWriter) {
      myJspWriter = (JspWriter) w;
    } else if (w instanceof PrintWriter) {
      myPrintWriter = (PrintWriter) w;
    } else if (w instanceof FileWriter) {
      myFileWriter = (FileWriter) w;
      myPrintWriter = new PrintWriter(w);
    }else {
      myPrintWriter = new PrintWriter(w);
    }
  }
  
  /**
   * Every hook below does nothing here, so a format that does not override one emits nothing for
   * that step of the report.
   */
  public void beginReport(){}
  public void formatReportTitle(String label, String reportDispName) {}
  public void formatQueryName(String label, String text) {}
  public void formatSQLStmtLink(String sqlUrl, String sqlLink, String attr) {}
  public void formatReportTime(String label, String strDate) {}
  public void formatCategoryName(String catName, String dispName) {}
  public void formatEmptyDeviceMsgForCategory(String catName,String text){}
  public void formatEmptyDeviceMsg(String text){}
  public void formatMessage(String text) {}
  public void beginBody(){}
  public void formatData(TableModel tm){}
  public void formatTableName(String str){}
  
  public void formatColumnHeaders(List headerList, List headerIdList, List unitList) {}
  
  public void formatLine(List colList,int rownum, boolean RowColorOn) {}
  public void beginTBody(){}
  public void endTBody(){}
  
  public void formatTable(String str){}
  public void beginTable(String str){}

  
  public void endTable(){}
  
  public void endBody(){}
  public void endReport(){}
  /**
   * Returns null in this base; csvFormat overrides it to return spaces.
   */
  public String addIndent(int numOfIndent) {
    return null;
  }

  public void addEmptyLine(int numLine){}
  
  public void addParagraph(StringBuffer sBuf){}  
  public void formatSummary(StringBuffer sBuf){}
  public void formatHeader(StringBuffer header){}
  public void formatFootnote(StringBuffer footNote){}
  /**
   * Each setter below stores its argument as given, null included, and does no parsing of the
   * comma-separated values.
   */
  public void setTemplateId(String str) {
    templateId = str;
  }

  public void setTemplateName(String str) {
    templateName = str;
  }

  public void setUserId(String str) {
    userId = str;
  }

  public void setQueryId(String str) {
    queryId = str;
  }

  public void setQueryName(String str) {
    queryName = str;
  }

  public void setQueryType(String str) {
    queryType = str;
  }

  public void setEventQueryName(String str) {
    eventQueryName = str;
  }

  public void setEventQueryType(String str) {
    eventQueryType = str;
  }

  public void setIemsList(String str) {
    itemsList = str;
  }

  public void setItemListType(String str) {
    itemListType = str;
  }

  public void setStrViewOption(String str) {
    strViewOption = str;
  }

  public void setUserPrivilege(String str) {
    userPrivilege = str;
  }

  public void setSortColumns(String str) {
    sortColumns = str;
  }

  public void setSortOrders(String str) {
    sortOrders = str;
  }

  public void setFormatType(String str) {
    formatType = str;
  }
  
  /**
   * Replaces the UTF-8 default held in encodingStr; it has no effect on a writer already passed to
   * the constructor.
   */
  public void setEncodingStr(String str){
  	encodingStr = str;
  }
}
