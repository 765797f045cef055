package com.hp.mx.core.tools.reporting.format;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.swing.table.TableModel;

/**
 * Report formatter for XML output.
 *
 * This class formats report method calls as XML elements.
 */
public class xmlFormat extends basicFormat {
   public static DebugSubsystem DEBUG = new DebugSubsystem(xmlFormat.class);

   /**
    * Holds one element name per column, indexed like the cell lists. A list shorter than a row
    * throws IndexOutOfBoundsException, and a null list throws NullPointerException.
    */
   public List colNameList = null;

    /** Element and Attribute names */
   public static String OPENTAG = "<";
   public static String ENDTAG = "</";
   public static String CLOSEENDTAG = "/>\n";
   public static String CLOSELINETAG = ">\n";
   public static String CLOSETAG = ">";
   public static String ROW = "Row";
   public static String COLHEADERS = "ColumnHeader";
   /**
    * This is an HTML entity that is not predefined in XML, so a parser rejects it unless a DTD
    * declares it.
    */
   public static String SPACE = "&nbsp;";
   public static String REPORT = "report";
   public static String REPORTNAME = "reportName";
   public static String REPORTTIME = "reportTime";
   public static String QUERYNAME = "queryName";
   public static String CATEGORYNAME = "categoryName";
   public static String MESSAGE = "message";
   public static String TABLE = "table";
   /**
    * Left open so that beginReport can append the encoding and close the declaration.
    */
   public static String XMLHEADER = "<?xml version=\"1.0\" encoding=\"";

  /**
   * Constructor
   */
   public xmlFormat() {
      super();
   }

  /**
   * Constructor
   * @param w Output writer of the servlet
   */
   public xmlFormat(Writer w) {
      super(w);
   }

  /**
   * Output beginning tags at the document level.
   */
   @Override
   public void beginBody() {
   }

  /**
   * Output ending tags related to the beginBody() method
   */
   @Override
   public void endBody() {
   }

  /**
   * Output beginning tags at the document level.
   */
   @Override
   public void beginReport() {
      StringBuffer buf = new StringBuffer("");
      buf.append(XMLHEADER);
      // With encodingStr "UTF-8" the line is <?xml version="1.0" encoding="UTF-8"?>.
      buf.append(encodingStr);
      buf.append("\"?>");
      // The declaration is written first because XML allows nothing before it.
      write(buf);
      buf=new StringBuffer("");
      // This opens the root element, which endReport closes, so every other element lands between
      // these two calls.
      beginTag(buf, REPORT, true);
      write(buf);
   }


  /**
   * Output ending tags related to the beginReport() method
   */
   @Override
   public void endReport() {
      StringBuffer buf = new StringBuffer("");
      endTag(buf, REPORT, true);
      write(buf);
   }

  /**
   * outputs the report header
   * @param titleLabel Title label
   * @param reportTitle Report title to display
   */
   @Override
   public void formatReportTitle(String titleLabel, String reportTitle) {
      StringBuffer buf = new StringBuffer("");
      addTagAndValue(buf, REPORTNAME, MxStringFormatter.xmlSafe(reportTitle), true);
      write(buf);
   }

  /**
   * Output the query name 
   * @param queryLabel The query label.
   * @param queryName The query name that was issued.
   */
   @Override
   public void formatQueryName(String queryLabel, String queryName) {
      StringBuffer buf = new StringBuffer("");
      addTagAndValue(buf, QUERYNAME, MxStringFormatter.xmlSafe(queryName), true);
      write(buf);
   }

  /**
   * Outputs a link to the report sql
   * @param sqlURL URL for the sql viewing servlet
   * @param sqlLink Sql view link text.
   * @param viewOption Sql view option
   */
   @Override
   public void formatSQLStmtLink(String sqlURL, String sqlLink,String viewOption) {
   }

  /**
   * Output the current time of the report
   * @param label The Current Time Label
   * @param currentTime The current time to be output
   */
   @Override
   public void formatReportTime(String label, String currentTime) {
      StringBuffer buf = new StringBuffer("");
      addTagAndValue(buf, REPORTTIME, currentTime, true);
      write(buf);
   }

  /**
   * Outputs the category name of the current table.
   * This only applies if the report is being run by category.
   * @param catName Category name of current table
   * @param devName Device name of current table
   */
   @Override
   public void formatCategoryName(String catName, String devName) {
      StringBuffer tmp = new StringBuffer("");
      // A device prefix is added only when a device name is present. "web01" and "Disk" give
      // "web01 -- Disk", and a null device gives just "Disk".
      if(devName != null && devName.length()>0)
      {
         tmp.append(devName);
         tmp.append(" -- ");
      }
      // A null catName is appended as the text "null".
      tmp.append(catName);
      StringBuffer buf = new StringBuffer("");
      // The combined name is made XML safe before it is written.
      addTagAndValue(buf, CATEGORYNAME, MxStringFormatter.xmlSafe(tmp.toString()), true);
      write(buf);
   }

  /**
   * Output beginning tags at the table level.
   * @param tableName Name of table to begin
   */
   @Override
   public void beginTable(String tableName) {
      StringBuffer buf = new StringBuffer("");
      beginTag(buf, TABLE, true);
      write(buf);
   }

  /**
   * Output ending tags related to the beginTable() method
   */
   @Override
   public void endTable() {
      StringBuffer buf = new StringBuffer("");
      endTag(buf, TABLE, true);
      write(buf);
   }

  /**
   * Output table name to display
   * @param tableName Name of table to display
   */
   @Override
   public void formatTableName(String tableName) {
      String rStr=null;
   }

  /**
   * Output the column headers for the current table @param list List of column headers.
   * @param oList List of sort choices.
   * @param aList List of ascending/descending choices.
   */
   @Override
   public void formatColumnHeaders(List list, List oList, List aList) {
      StringBuffer buf = new StringBuffer("");
      beginTag(buf, COLHEADERS, true);
         // One element per header, named by colNameList at the same index.
         for(int i=0;i<list.size();i++)
         {
           String cell=(String)list.get(i);
           // A null or empty header becomes an empty element. Header text is made XML safe
           // here, like the row cells in formatLine.
           if(cell == null || cell.length()<1)
             cell="";
           else
             cell=MxStringFormatter.xmlSafe(cell);
           // The cast fails with ClassCastException if a column name is not a String.
           addTagAndValue(buf, (String) colNameList.get(i), cell, true);
         }
      endTag(buf, COLHEADERS, true);
      DEBUG.fine("formatColumnHeaders ="+buf.toString());
      write(buf);
   }


  /**
   * Formats one line of data
   * @param list List of data objects comprising the line of data
   * @param lineCount Row count
   * @param bSafe Not used; non-empty values are always made XML safe
   */
   @Override
   public void formatLine(List list, int lineCount, boolean bSafe)
   {
     StringBuffer buf = new StringBuffer("");
     beginTag(buf, ROW, true);
        for(int i=0;i<list.size();i++)
        {
          // Every cell must already be a String, because other types throw ClassCastException.
          String cell=(String)list.get(i);
          if(cell == null || cell.length() == 0)
             cell="";
          else
             cell=MxStringFormatter.xmlSafe(cell);
          // Each row becomes <Row> with one child per cell, for example
          // <Row>\n<Name>a</Name>\n</Row>.
          addTagAndValue(buf, (String) colNameList.get(i), cell, true);
        }
     endTag(buf, ROW, true);

     DEBUG.finer("formatLine ="+buf.toString());
     write(buf);
   }

  /**
   * Outputs all data for the table. Nothing is written for XML output.
   * @param tableName Name of the table
   */
   @Override
   public void formatTable(String tableName) {
   }

  /**
   * Outputs an empty device message for the current category.
   * This only applies if the report is being run by category
   * and there are no devices in that category.
   * @param cat Category name
   * @param msg Message to output
   */
   @Override
   public void formatEmptyDeviceMsgForCategory(String cat, String msg) {
      StringBuffer buf = new StringBuffer("");
      // The category argument is ignored, and only the message is written.
      addTagAndValue(buf, MESSAGE, MxStringFormatter.xmlSafe(msg), true);
         write(buf);
   }

  /**
   * Outputs an empty device message for the current category.
   * This only applies if the report is being run by category
   * and there are no devices in that category.
   * @param msg Message to output
   */
   @Override
   public void formatEmptyDeviceMsg(String msg) {
      StringBuffer buf = new StringBuffer("");
      addTagAndValue(buf, MESSAGE, MxStringFormatter.xmlSafe(msg), true);

      // CR is appended after the element's own newline, which leaves a blank line after it.
      buf.append(CR);
      write(buf);
   }

  /**
   * Outputs a message
   * @param msg Message to output
   */
   @Override
   public void formatMessage(String msg)
   {
     // The buffer starts with CR, so the message is set off by line breaks before and after it.
     StringBuffer buf=new StringBuffer(CR);
     addTagAndValue(buf, MESSAGE, MxStringFormatter.xmlSafe(msg), true);
     buf.append(CR);
     write(buf);
   }

  /**
   * Output all data rows for the table. Nothing is written for XML output.
   * @param tbl TableModel with table data.
   */
   @Override
   public void formatData(TableModel tbl) {
   }


   /**
    * Add an XML element containing a string value.
    * @param buf The buffer that the element is appended to.
    * @param tag The XML element.
    * @param str The string value.
    * @param cr True if a carriage return should be added to the buffer.
    */
   public static void addTagAndValue(StringBuffer buf, String tag, String str,
                               boolean cr) {
      // The opening tag stays on the same line as the value, so only the closing tag is followed
      // by a newline when cr is true. For example, ("a","x",true) gives <a>x</a> and a newline.
      beginTag(buf, tag, false);
         // A null value gives an empty element, and the value is not escaped here.
         if(str != null)
            buf.append(str);
      endTag(buf, tag, cr);
   }

   /**
    * Add an XML begin element
    * @param buf The buffer that the element is appended to.
    * @param tag The XML element.
    * @param cr True if a carriage return should be added to the buffer.
    */
   public static void beginTag(StringBuffer buf, String tag, boolean cr) {
      buf.append(OPENTAG);
      buf.append(tag);
      // With cr true the tag ends in ">\n", and with false it ends in ">".
      if (cr == true) {
         buf.append(CLOSELINETAG);
      } else {
         buf.append(CLOSETAG);
      }
   }

   /**
    * Add an XML close/end element
    * @param buf The buffer that the element is appended to.
    * @param tag The XML element.
    * @param cr True if a carriage return should be added to the buffer.
    */
   public static void endTag(StringBuffer buf, String tag, boolean cr) {
      buf.append(ENDTAG);
      buf.append(tag);
      if (cr == true) {
         buf.append(CLOSELINETAG);
      } else {
         buf.append(CLOSETAG);
      }
   }

   /**
    * Add an XML element containing an int value
    * @param buf The buffer that the element is appended to.
    * @param tag The XML element.
    * @param value The int value.
    * @param cr True if a carriage return should be added to the buffer.
    */
   public static void addTagAndIntValue(StringBuffer buf, String tag, int value,
                               boolean cr) {
      beginTag(buf, tag, false);
         buf.append(value);
      endTag(buf, tag, cr);
   }

   /**
    * Add an XML begin element with attributes
    * @param buf The buffer that the element is appended to.
    * @param tag The XML element.
    * @param cr True to leave the element open for attributes, false to close it.
    */
   public static void beginTagAndAttrib(StringBuffer buf, String tag, boolean cr) {
      buf.append(OPENTAG);
      buf.append(tag);
      // When cr is true the tag is left unclosed, and the caller must add attributes and then
      // CLOSETAG or CLOSEENDTAG itself.
      if (cr == true) {
         buf.append(" ");
      } else {
         buf.append(CLOSETAG);
      }
   }

   /**
    * Add an element/attribute with an int value
    * @param buf The buffer that the element is appended to.
    * @param elemt The element.
    * @param value The int value.
    * @param bSpace If true then append a trailing space
    */
   public static void setInteger(StringBuffer buf, String elemt, int value, boolean bSpace) {
      buf.append(elemt);
      buf.append("=");
      buf.append("\"");
      buf.append(value);
      buf.append("\"");
      if (bSpace == true) {
         buf.append(" ");
      }
   }

   /**
    * Add an element/attribute with a long value
    * @param buf The buffer that the element is appended to.
    * @param elemt The element.
    * @param value The long value.
    * @param bSpace If true then append a trailing space
    */
   public static void setLong(StringBuffer buf, String elemt, long value, boolean bSpace) {
      buf.append(elemt);
      buf.append("=");
      buf.append("\"");
      buf.append(value);
      buf.append("\"");
      if (bSpace == true) {
         buf.append(" ");
      }
   }

   /**
    * Add an element/attribute with a string value
    * @param buf The buffer that the element is appended to.
    * @param elemt The element.
    * @param value The string value.
    * @param bSpace If true then append a trailing space
    */
   public static void setString(StringBuffer buf, String elemt, String value, boolean bSpace) {
      buf.append(elemt);
      buf.append("=");
      buf.append("\"");
      // A null value becomes an empty attribute, name="". The value is not escaped, so a quote
      // character inside it would end the attribute early.
      if (value != null) {
         buf.append(value);
      }
      buf.append("\"");
      if (bSpace == true) {
         buf.append(" ");
      }
   }

  /**
   * Returns an indent string of four spaces per indent level
   */
   @Override
   public String addIndent(int numOfIndent) {
      StringBuffer rStr=new StringBuffer();
      // For example, 2 levels give 8 spaces, and 0 or a negative count gives "".
      for(int i=0;i<numOfIndent;i++)
         rStr.append("    ");
      return rStr.toString();
   }

  /**
   * Empty lines are not written for XML output
   */
   @Override
   public void addEmptyLine(int numLine) {
      StringBuffer rStr=null;
   }

  /**
   * Paragraphs are not written for XML output
   */
  @Override
  public void addParagraph(StringBuffer buf) {
      StringBuffer rStr=null;
  }

   private void write(StringBuffer buf)
   {
      try {
        // The JspWriter takes precedence when both writers are set. One of the two must be
        // non-null, or println throws NullPointerException.
        if(myJspWriter != null)
           myJspWriter.println(buf.toString());
        else
           myPrintWriter.println(buf.toString());
      } catch(IOException ex) {
        // Write failures are logged and then dropped, so the report carries on with that piece
        // missing.
        DEBUG.error("beginReport");
      }
   }


   private void write(String str)
   {
      try {
        if(myJspWriter != null)
           myJspWriter.println(str);
        else
           myPrintWriter.println(str);
      } catch(IOException ex) {
        DEBUG.error("beginReport");
      }
   }

  /**
   *
   * This method only applies for the Summary report and is called
   * for the report header
   * @param buf The buffer that contains the data
   */
   @Override
   public void formatSummary(StringBuffer buf) { }

  /**
   *
   * This method only applies for the Summary report and is called
   * for the report header
   * @param buf The buffer that contains the data
   */
   @Override
   public void formatHeader(StringBuffer buf) { }

  /**
   *
   * This method only applies for the Summary and Summary && Detail  reports and is called
   * for the report footnote
   * @param buf The buffer that contains the data
   */
   @Override
   public void formatFootnote(StringBuffer buf) { }

   /**
    * Set the column name list
    */
   public void setColNameList(List list) {
      colNameList = list;
   }
   
   /**
    * Set the jsp writer
    */
   public void setJspWriter(Writer w) {
         // Casts at once, so passing any Writer that is not a JspWriter throws ClassCastException
         // here.
         myJspWriter = (JspWriter) w;
   }

   /**
    * Set the print writer
    */
   public void setPrintWriter(Writer w) {
         // Passing any Writer that is not a PrintWriter throws ClassCastException.
         myPrintWriter = (PrintWriter) w;
   }
}
