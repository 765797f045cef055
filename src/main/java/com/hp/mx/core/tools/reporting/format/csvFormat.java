/*
 * Writes a report as quoted comma-separated lines. formatColumnHeaders and formatLine each turn a
 * list of cells into one line, while the title, query name, time and message hooks write plain
 * text lines ending in CR. Every write goes through the private write overloads, which println to
 * myJspWriter when it is set and to myPrintWriter otherwise. One of the two must therefore be
 * non-null before the first call, set either by the Writer constructor or by the setters at the
 * end. Hooks with no CSV counterpart, such as body, data and footnote, stay empty.
 */
package com.hp.mx.core.tools.reporting.format;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.swing.table.TableModel;

public class csvFormat extends basicFormat
{
  public static DebugSubsystem DEBUG = new DebugSubsystem(csvFormat.class);
  public static final String COMMAS = ",";
  public static final String QUOTE = "\"";
  public static final String SPACE = " ";

  /**
   * Constructor
   */
  public csvFormat() {
  }

  /**
   * Constructor
   * @param w The target java.io.Writer
   */
  public csvFormat(Writer w) {
    super(w);  	
  }

  public void formatTableName(String str) {
    String rStr = null;
  }
  
  /**
   * Each header becomes a quoted cell, a null or empty name becomes an empty pair of quotes, and
   * the final comma is then cut off. For example, headerList ["Name", null, "CPU"] gives
   * "Name","","CPU", and an empty list writes a blank line. Only headerList is read.
   */
  public void formatColumnHeaders(List headerList, List headerIdList, List unitList) {
    StringBuffer sBuf = new StringBuffer("");
    String itemDisplayName = null;
    int nColCount = headerList.size();
    for (int i = 0; i < nColCount; i++) {
      sBuf.append(QUOTE);
      itemDisplayName = (String) headerList.get(i);
      if (itemDisplayName != null && itemDisplayName.length()> 0)
      	sBuf.append(itemDisplayName);
      sBuf.append(QUOTE);
      sBuf.append(COMMAS);
    }
    
    String tmp = sBuf.toString();
    int index = tmp.lastIndexOf(COMMAS);
    if (index != -1)
    	tmp = tmp.substring(0, index); 
    
    DEBUG.fine("formatColumnHeaders ="+tmp);
    write(tmp);
  }

  /**
   * Builds one data row the same way as the headers, but passes each non-empty value through
   * MxStringFormatter.htmlSafe before quoting. rownum and RowColorOn do not affect the output, and
   * every element must be a String or the cast throws.
   */
  public void formatLine(List colList, int rownum, boolean RowColorOn) {
    StringBuffer sBuf = new StringBuffer();
    int size = colList.size();
    for (int i = 0; i < size; i++) {
      String value = (String) colList.get(i);
      sBuf.append(QUOTE);
      if(value != null && value.length() > 0){
         value = MxStringFormatter.htmlSafe(value);
         sBuf.append( value );
      }
      sBuf.append(QUOTE);
      sBuf.append(COMMAS);
    }
    
    String tmp = sBuf.toString();
    int index = tmp.lastIndexOf(COMMAS);
    if (index != -1)
    	tmp = tmp.substring(0, index); 
    
    DEBUG.finer("formatColumnHeaders ="+tmp);
    write(tmp);
  }
  
  public void formatTable(String str) {
       
  }
  public void beginTable(String str) {    
  }

  /**
   * println of CR adds a line after the table's rows.
   */
  public void endTable() {
    write(CR);
  }

  /**
   * Four spaces per level: 2 gives eight spaces, and zero or a negative count gives an empty
   * string.
   */
  public String addIndent(int numOfIndent) {
    StringBuffer rStr = new StringBuffer();
    for (int i = 0; i < numOfIndent; i++) {
      rStr.append(SPACE);
      rStr.append(SPACE);
      rStr.append(SPACE);
      rStr.append(SPACE);
    }
    return rStr.toString();
  }

  public void addEmptyLine(int numLine)
  {
    StringBuffer rStr = null;
  }
  
  public void addParagraph(StringBuffer sBuf) {
    StringBuffer rStr = null;
  }
  
  public void beginReport() {
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(CR);
    write(sBuf);
  }
  /**
   * Each call prints one line. Only JspWriter.println declares IOException, which is caught and
   * logged; PrintWriter records errors for checkError instead of throwing.
   */
  private void write(StringBuffer sBuf) {
        try{
          if( myJspWriter != null ) 
            myJspWriter.println( sBuf.toString());
          else 
            myPrintWriter.println( sBuf.toString());
        }catch (IOException ex){
          DEBUG.error( "beginReport");
        }
  }  
  private void write(String str) {
        try{
          if( myJspWriter != null ) 
            myJspWriter.println( str);
          else 
            myPrintWriter.println( str );
        }catch (IOException ex){
          DEBUG.error( "beginReport");
        }
  } 
  public void formatReportTitle(String titleLabel, String reportTitle)
  {
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(reportTitle);
    sBuf.append(CR);
    write(sBuf);
  }

  public void formatQueryName(String queryLabel, String queryName)
  {
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(queryLabel);
    sBuf.append(SPACE);
    sBuf.append(queryName);
    sBuf.append(CR);
    write(sBuf);
  }

  public void formatSQLStmtLink(String sqlURL, String sqlLink, String viewOption) {  
    
  }
  public void formatReportTime(String label, String strDate)
  {
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(label);
    sBuf.append(SPACE);
    sBuf.append(strDate);
    sBuf.append(CR);
    write(sBuf);
  }

  /**
   * Writes no CR, unlike the other header hooks. Display name "Servers" and category "CPU" give
   * "Servers -- CPU ", and an empty or null display name leaves "CPU ".
   */
  public void formatCategoryName(String catName, String dispName)
  {
    StringBuffer sBuf = new StringBuffer("");

    if(dispName != null && dispName.length() > 0)
    {
      sBuf.append(dispName);
      sBuf.append(" -- ");
    }


    sBuf.append(catName);
    sBuf.append(SPACE);

    write(sBuf);
  }

  public void formatEmptyDeviceMsgForCategory(String catName,String text)
  {
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(catName);
    sBuf.append(": ");
    sBuf.append(text);
    sBuf.append(CR);
    write(sBuf);
  }

  public void formatEmptyDeviceMsg(String text)
  {
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(text);
    sBuf.append(CR);
    write(sBuf);
  }

  /**
   * CR is added before and after the text, so the message sits apart from the lines around it.
   */
  public void formatMessage(String text)
  {
    StringBuffer sBuf = new StringBuffer(CR);
    sBuf.append(text);
    sBuf.append(CR);
    write(sBuf);
  }

  public void beginBody() {}

  public void endBody() {}

  public void formatData(TableModel tbl) {}

  public void endReport() {}
  

  public void formatSummary(StringBuffer sBuf) {}
  
  public void formatHeader(StringBuffer header) {}
  
  public void formatFootnote(StringBuffer footNote) {}
  
  public void setColNameList(List colNameList) {}
  
  /**
   * The new writer takes effect on the next write. A non-null JspWriter always wins over
   * myPrintWriter, and a Writer of another type fails the cast.
   */
  public void setJspWriter(Writer w) {
     myJspWriter = (JspWriter)w;
  } 

  public void setPrintWriter(Writer w) {
     myPrintWriter = (PrintWriter)w;
  } 
}
