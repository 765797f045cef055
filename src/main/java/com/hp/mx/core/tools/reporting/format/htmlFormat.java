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
 * The htmlFormat is to format the result data into html format
 * and generate the final output.
 * 
 */
public class htmlFormat extends basicFormat {

    // DEBUG
    public static DebugSubsystem DEBUG = new DebugSubsystem(htmlFormat.class);
    
    /**
     * no arg constructor
     */
    public htmlFormat() {
        // No writer is set here. One of setJspWriter or setPrintWriter must be called before any
        // format method, because write() uses myPrintWriter whenever myJspWriter is null.
        super();
    }

    /**
     * constructor with the output writer
     * @param writer
     */
    public htmlFormat(Writer writer){
        super(writer);
    }
    
    /**
     * format data for each column header
     * @param aColsList
     * @param aOrderList
     * @param aColNameList
     */
    public void formatColumnHeaders(List aColsList, List aOrderList, List aColNameList) {
        
        // Only aColsList is read here. aOrderList and aColNameList are accepted for the shared
        // signature, and header text is appended as given.
        StringBuffer buf = new StringBuffer("");
        buf.append(THEAD);
        String TD_COLNAME = null;
        int nColCount = aColsList.size();
        for(int i = 0; i < nColCount; i++) {
            // Get column name directly
            TD_COLNAME = (String)aColsList.get(i);
            buf.append(TDHEAD);
            buf.append(TD_COLNAME);
            buf.append(TDTAIL);
        }
        buf.append(THEADEND);
        write(buf);
    }
    
    /**
     * html content header
     */
    public void beginReport() {
        // This opens html and writes a complete head. The expected order is beginReport,
        // beginBody, the tables, endBody, then endReport, which closes html.
        StringBuffer buf = new StringBuffer("");
        buf.append("<html>");
        buf.append(CR);
        buf.append("<HEAD>");
        buf.append(CR);
        // This declares UTF-8, so the underlying writer must encode as UTF-8 for non-ASCII report
        // text to display correctly.
        buf.append("<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
        buf.append(CR);
        buf.append("<TITLE>Reports Result</TITLE>");
        buf.append(CR);
        buf.append("<STYLE TYPE=\"text/css\">");
        buf.append(CR);
        // The rule is wrapped in an HTML comment so browsers that do not understand style blocks
        // do not print it as text. It sets the font for every table row.
        buf.append("<!-- TR { font-size:8pt; vertical-align:text-top}-->");
        buf.append(CR);
        buf.append("</STYLE>");
        buf.append(CR);
        buf.append("</HEAD>");
        buf.append(CR);
        write(buf);
    }
    
    /**
     * end html
     */
    public void endReport() {
        StringBuffer buf = new StringBuffer("</html>");
        write(buf);
    }
    
    /**
     * start body of html
     */
    public void beginBody() {
        StringBuffer buf = new StringBuffer("");
    	buf.append("<body class=\"body-flush-fit-scrolling-nobackground\" \">");
        write(buf);
    }
    
    /**
     * closure of html body
    */
    public void endBody() {
        StringBuffer buf = new StringBuffer("</body>");
        write(buf);
    }
    
    /*
     * Set output string to JspWriter or PrintWriter
     */
    private void write(StringBuffer buf) {
        // The JspWriter takes precedence when both writers are set. Only JspWriter.println can
        // throw IOException; PrintWriter.println never throws and records failures for checkError
        // instead. A failed write is logged and the rest of the report still goes out.
        try {
            if(myJspWriter != null) {
                myJspWriter.println(buf.toString());
            } else {
                myPrintWriter.println(buf.toString());
            }
        } catch(IOException ex) {
            DEBUG.error("beginReport");
        }
    }
    
    /*
     * Overloaded method for String input argument
     */
    private void write(String text) {
        try {
            if(myJspWriter != null) {
                myJspWriter.println(text);
            } else {
                myPrintWriter.println(text);
            }
        } catch(IOException ex) {
            DEBUG.error("beginReport");
        }
    }      
    
    
    /**
     * Only reportTitle is written; titleLabel is not read in this format.
     */
    public void formatReportTitle(String titleLabel, String reportTitle) {
        StringBuffer buf = new StringBuffer("");
        buf.append("<table align=\"left\" >");
        buf.append(CR);
        buf.append("<tr><td style='font-size:11pt; font-weight:bold; font-family:sans-serif'>");
        buf.append("<td style='font-size:11pt; font-weight:bold; font-family:sans-serif'>");  
        buf.append(reportTitle); 
        buf.append("</td></tr>");
        buf.append(CR);
        buf.append("</table>");
        buf.append(CR);
        buf.append("<br><br>");
        write(buf);
    }
    
    /**
     * format query name
     * @param queryLabel
     * @param queryName
     */
    public void formatQueryName(String queryLabel, String queryName) {
        StringBuffer buf = new StringBuffer("");
        buf.append("<table align=\"left\" >");
        buf.append(CR);
        buf.append("<tr><td style='font-size:11pt; font-weight:bold; font-family:sans-serif'>");
        buf.append(queryLabel);
        buf.append("</td>");
        buf.append(CR);
        buf.append("<td style='font-size:11pt; font-weight:bold; font-family:sans-serif'>");  
        buf.append(queryName); 
        buf.append("</td></tr>");
        buf.append(CR);
        buf.append("</table>");
        buf.append(CR);
        buf.append("<br><br>");
        write(buf);
    }    
    
    /**
     * format data line for each row
     * @param aColList
     * @param nLineCount
     * @param bSafe
     */
    public void formatLine(List aColList, int nLineCount, boolean bSafe) {
    	
        StringBuffer buf = new StringBuffer();
        String bgColor ;
        if((nLineCount % 2) == 0) {
            bgColor = "#FFFFFF";
        } else {
            bgColor = "#F0F0F0";
        }
        buf.append("<TR bgColor='");
        buf.append(bgColor);
        buf.append("'>");
        // The row gets one cell per list entry. Each entry must be a String or null, or the cast
        // throws ClassCastException.
        int size = aColList.size();
        for (int i = 0; i < size; i++) {
            String value = (String) aColList.get(i);
            // A null or empty value becomes a non-breaking space so the cell is still rendered
            // with its height and borders.
            if (value != null && value.length() != 0) {
                buf.append(TDHEAD);
                // When bSafe is true, the caller vouches that the value is already HTML-ready, and
                // it is appended unchanged. Otherwise htmlSafe escapes it first.
                if(bSafe) {
                    buf.append(value);
                } else {
                    String htmlSafeStr = MxStringFormatter.htmlSafe(value);
                    buf.append(htmlSafeStr);
                }
                buf.append(TDTAIL);
            } else {
                buf.append(TDHEAD);
                buf.append("&nbsp;");
                buf.append(TDTAIL);
            }
        }
        buf.append(TRTAIL);
        write(buf);    	
    	
    	
    }
    
    
    /**
     * format table
     * @param tableName
     */
    public void formatTable(String tableName) {
        // formatTable and beginTable both only open the table; tableName is not printed.
        write(TBL);
    }
    
    /**
     * begin table
     */
    public void beginTable(String tableName) {
        write(TBL);
    }
    
    /**
     * end table
     */
    public void endTable() {
        // Every table is followed by a line break so consecutive tables do not run together.
        write(TBLEND);
        write(LINEBREAK);
    }
    
    /**
     * Nothing for this format
     */
    public void formatSQLStmtLink(String sqlURL, String sqlLink, String viewOption) {
        // nothing
    }   
    
    /**
     * format final report and current report generation time
     * @param label
     * @param currentTime
     */
    public void formatReportTime(String label, String currentTime) {
        StringBuffer buf = new StringBuffer("<table><tr>");
        buf.append("<td>");
        buf.append(label);
        buf.append("</td><td>");
        buf.append(currentTime);
        buf.append("</td>");
        buf.append("</tr>");
        buf.append(TBLEND);
        buf.append(LINEBREAK);
        write(buf);
    }

    public void formatCategoryName(String catName, String devName) {
        StringBuffer buf = new StringBuffer("");
        buf.append("<div style='font-size:10pt; font-weight:bold; font-family:arial,sans-serif' align='center'>");
        // The device prefix is added only for a non-empty devName. For example, devName "host1"
        // and catName "Disks" give "host1 -- Disks", while a null devName gives just "Disks".
        if((devName != null) && (devName.length() > 0)) {
            buf.append(MxStringFormatter.htmlSafe(devName));
            buf.append(" -- ");
        }
        buf.append(MxStringFormatter.htmlSafe(catName));
        buf.append("</div>");
        write(buf);
    }
    
    /**
     * format the message for a category
     * which does not have data available
     * @param cat
     * @param msg
     */
    public void formatEmptyDeviceMsgForCategory(String cat, String msg) {
        StringBuffer buf = new StringBuffer("");
        buf.append(cat);
        buf.append(": ");
        buf.append(msg);
        buf.append(LINEBREAK);
        write(buf);
    }      

    /*
     * format no data message to the JspWriter
     */
    public void formatEmptyDeviceMsg(String msg) {
        StringBuffer buf = new StringBuffer("");
        buf.append(msg);
        buf.append(LINEBREAK);
        write(buf);
    }

    /**
     * format a message between line breaks
     * @param msg
     */
    public void formatMessage(String msg) {
        // The message is placed between two line breaks so it stands apart from the surrounding
        // tables.
        StringBuffer buf = new StringBuffer(LINEBREAK);
        buf.append(msg);
        buf.append(LINEBREAK);
        write(buf);
    }    

    
    /**
     * subclass, not used
     */
    public void formatData(TableModel content) {
        // not used in this format
    }
    
	/**
	 * subclass, not used
	 * @param buf
	 */
    public void formatSummary(StringBuffer buf) {
        // not used in this format
    }
	
    /**
     * subclass, not used
     * @param buf
     */
    public void formatHeader(StringBuffer buf) {
        // not used in this format
    }	
    
    /**
     * subclass
     * @param aColList
     */
    public void setColNameList(List aColList) {
        // not used in this format
    } 
     
    /**
	 * subclass, not used
	 * @param buf
	 */
    public void formatFootnote(StringBuffer buf) {
        // not used in this format
    }    
    
    public void setJspWriter(Writer writer) {
        // The writer must really be a JspWriter, or the cast throws ClassCastException. Once set,
        // all output goes to it.
        myJspWriter = (JspWriter)writer;
    }
    
    public void setPrintWriter(Writer writer) {
        // The writer must really be a PrintWriter. It is only used while no JspWriter is set.
        myPrintWriter = (PrintWriter)writer;
    }    
}
