package com.hp.mx.core.tools.reporting.format;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.jsp.JspWriter;
import javax.swing.table.TableModel;

/**
 * The jspFormat is to format the result data into html format
 * and generate the final output.
 * 
 */
public class jspFormat extends basicFormat {

    public static DebugSubsystem DEBUG = new DebugSubsystem(jspFormat.class);

    /**
     * no arg constructor
     */
    public jspFormat() {
        super();
    }

    /**
     * constructor with the output writer
     * @param writer
     */
    public jspFormat(Writer writer){
        super(writer);
    }
    
    /**
     * format Table name for each row
     * @param tableName
     */
    public void formatTableName(String tableName) {
        String rStr = null;
    }    
    
    /**
     * format data for each column header
     * @param aColsList
     * @param aOrderList
     * @param aColNameList
     */
    public void formatColumnHeaders(List aColsList, List aOrderList, List aColNameList) {
    
        // Each header cell links back to ReportsResult.jsp carrying the whole report state, so the
        // page can be regenerated sorted by that column. aOrderList and aColNameList must each
        // have at least as many entries as aColsList, or get(i) throws IndexOutOfBoundsException.
        StringBuffer buf = new StringBuffer("");
        buf.append(THEAD);
        buf.append(TRHEADER);
        String TD_COLNAME = null;
        String strItemId = null;
        String strNewColumns = null;
        String strNewOrders = null;
        String strItemName = null;
        String itemDisplayName = null;
        String encodedTemplateName = null;
        int nColCount = aColsList.size();
        for(int i = 0; i < nColCount; i++) {
            // Get column name directly
            itemDisplayName = (String)aColsList.get(i);
            // The entry from aOrderList is sent as sC, and the entry from aColNameList is sent as
            // s. Keep this pairing in step with the page that reads them.
            strNewColumns = (String)aOrderList.get(i);
            strNewOrders = (String)aColNameList.get(i);
            buf.append(TH);
            buf.append("<a href=");
            buf.append("\"/mxportal/reporting/ReportsResult.jsp?title=");
            // A null templateName, an empty one, or the literal text "null" leaves the title
            // parameter empty.
            if(templateName == null || templateName.equals("null") || templateName.equals("") || templateName.length() == 0) {
               //report template name from ReportsSelection page is null
            	 DEBUG.fine("jspFormat.formatColumnHeaders: templateName is null");
            }
            else {
            	buf.append(urlValue(templateName));
            }
            
            DEBUG.fine("jspFormat.formatColumnHeaders: itemDispName = " + itemDisplayName);
            try{
                // String.valueOf turns a null templateName into the text "null" before encoding.
                // UTF-8 is a charset every Java platform must support, so the catch is not
                // expected to run.
                encodedTemplateName = URLEncoder.encode(String.valueOf(templateName), "UTF-8");
            }catch(UnsupportedEncodingException e){
            	
            }
            buf.append("&rId=");
            // String.valueOf keeps a null field from reaching urlValue and turns it into the text
            // "null". That means the parameter is always present, and the page receives "null" for
            // missing values.
            buf.append(urlValue(String.valueOf(templateId)));
            buf.append("&rName=");
            buf.append(attrValue(String.valueOf(encodedTemplateName)));
            buf.append("&uId=");
            buf.append(urlValue(String.valueOf(userId)));    // user id
            buf.append("&qID=");  
            buf.append(urlValue(String.valueOf(queryId)));   //query Id
            buf.append("&qG=");
            buf.append(urlValue(String.valueOf(queryName)));  // report query name
            buf.append("&qT=");
            buf.append(urlValue(String.valueOf(queryType)));  // report query type
            buf.append("&qEG=");
            // Unlike the other parameters, a missing event query name or type is sent as an empty
            // value rather than "null".
            if((eventQueryName != null) && (eventQueryName.length() > 0)) {
                buf.append(urlValue(eventQueryName));   // event query name
            }
            buf.append("&qET=");
            if((eventQueryType != null) &&  (eventQueryType.length() > 0)) {
                buf.append(urlValue(eventQueryType));   // event query type
            }
            buf.append("&itms=");
            buf.append(urlValue(String.valueOf(itemsList)));
            buf.append("&itmT=");
            buf.append(urlValue(String.valueOf(itemListType)));
            buf.append("&vO=");   
            buf.append(urlValue(String.valueOf(strViewOption))); 
            buf.append("&rF=");
            buf.append(urlValue(String.valueOf(formatType))); 
            buf.append("&uP=");
            buf.append(urlValue(String.valueOf(userPrivilege)));
            buf.append("&s=");
            buf.append(urlValue(String.valueOf(strNewOrders)));
            buf.append("&sC=");
            buf.append(urlValue(String.valueOf(strNewColumns)));
            buf.append("\">");
            buf.append(itemDisplayName);
            buf.append("</a>");
            buf.append(THTAIL);
            buf.append(CR);
        }
        buf.append(TRTAIL);
        buf.append(THEADEND);
        
        write(buf);
    }
   
    
    public void formatLine(List aColList, int nLineCount, boolean bSafe) {
    	
        StringBuffer buf = new StringBuffer();
        // Rows alternate between the even and odd row openers by parity of nLineCount, starting
        // with even at 0.
        if((nLineCount % 2) == 0) {
            buf.append(TRHEADEVEN);
        } else {
            buf.append(TRHEADODD);
        }
        int size = aColList.size();
        for (int i = 0; i < size; i++) {
            String value = (String) aColList.get(i);
            // A null or empty value becomes a non-breaking space so the cell still renders. A true
            // bSafe means the value is appended without htmlSafe.
            if (value != null && value.length() != 0) {
                buf.append(TDHEAD);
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
        write(TBLEND);
        write(LINEBREAK);
    }
	
	/**
	 * beginning of the table body
     */
	public void beginTBody() {
        write(TBODY);
    }
    
    /*
     * ending table body
     */
    public void endTBody() {
        write(TBODYEND);
    }
    
    /**
     * format indentation of four spaces per level
     * @param count
     * @return
     */
    public String addIndent(int count) {
    	// Indentation is four spaces per level: a count of 3 gives 12 spaces, and 0 or a negative
    	// count gives an empty string.
    	StringBuffer rStr = new StringBuffer();
        for(int i = 0; i < count; i++) {
        	rStr.append("    ");
        }
        return rStr.toString();
    }
    
    /**
     * not implemented
     * @param numLine
     */
    public void addEmptyLine(int numLine) {
        StringBuffer rStr = null;
    }
    
    /**
     * not implemented
     * @param bufSnip
     */
    public void addParagraph(StringBuffer bufSnip) {
        StringBuffer rStr = null;
    }
    
    /**
     * report title is not shown in this format
     */
    public void formatReportTitle(String titleLabel, String reportTitle) {
    }
    
    
    /**
     * format query name
     * @param queryLabel
     * @param queryName
     */
    public void formatQueryName(String queryLabel, String queryName) {
        // The table is closed with TBLEND, and two line breaks separate it from what follows.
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
        buf.append(TBLEND);
        buf.append(CR);
        buf.append(LINEBREAK);
        buf.append(LINEBREAK);
        write(buf);
    }    
    
    /**
     * format a hidden form and the link that posts it to the SQL statement page
     * @param sqlURL
     * @param sqlLink
     * @param viewOption
     */
    public void formatSQLStmtLink(String sqlURL, String sqlLink, String viewOption) {
    	 // The report state is posted from a hidden form to sqlURL and opens in a new window. The
    	 // form id is fixed and getElementById returns the first match, so emit this once per
    	 // page.
    	 StringBuffer buf = new StringBuffer("");
         buf.append("<form id='SQL_FORM' style='display:none' method='post' target='_blank' action='");
         buf.append(attrValue(String.valueOf(sqlURL)));
         buf.append("'><input name='rId' value='");
         buf.append(attrValue(String.valueOf(templateId)));
         buf.append("'><input name='rName' value='");
         
         buf.append(MxStringFormatter.htmlSafe(templateName));
       
         buf.append("'><input name='qID' value='");
         buf.append(attrValue(String.valueOf(queryId)));
       
         buf.append("'><input name='qG' value='");
         buf.append(attrValue(String.valueOf(queryName)));
         buf.append("'><input name='qT' value='");
         buf.append(attrValue(String.valueOf(queryType)));
         buf.append("'><input name='qEG' value='");
         buf.append(attrValue(String.valueOf(eventQueryName)));
         buf.append("'><input name='qET' value='");
         buf.append(attrValue(String.valueOf(eventQueryType)));
         buf.append("'><input name='itms' value='");
         buf.append(attrValue(String.valueOf(itemsList)));
         buf.append("'><input name='itmT' value='");
         buf.append(attrValue(String.valueOf(itemListType)));
         buf.append("'><input name='rF' value='");
         buf.append(attrValue(String.valueOf(formatType)));
        
         buf.append("'><input name='vO' value='");
         // vO here takes the viewOption argument, whereas header links use the strViewOption
         // field.
         buf.append(attrValue(String.valueOf(viewOption)));  
        
         buf.append("'><input name='s' value='");
         // The sort values here come from the sortOrders and sortColumns fields, not from the
         // per-column lists used in header links.
         buf.append(attrValue(String.valueOf(sortOrders)));
         buf.append("'><input name='sC' value='");
         buf.append(attrValue(String.valueOf(sortColumns)));
         buf.append("'></form>");

         buf.append("<div id='links' style='visibility:visible'>");
         // The link only submits the hidden form above, so the SQL page receives the values by
         // POST rather than in the URL.
         buf.append("<a href=\"javascript:document.getElementById('SQL_FORM').submit()\">");
         buf.append(sqlLink);
         buf.append("</a>");
         buf.append("</div>");            
         buf.append(LINEBREAK);
         write(buf);
    }
    
    /**
     * format current report generation time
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
    
	/* 
	 * format category and device name
     * @param catName
     * @param devName
	 *
	 */
	public void formatCategoryName(String catName, String devName) {
		StringBuffer buf = new StringBuffer("");
        buf.append("<div style='font-size:10pt; font-weight:bold; font-family:arial,sans-serif' align='center'>");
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
        StringBuffer buf = new StringBuffer(LINEBREAK);
        buf.append(msg);
        buf.append(LINEBREAK);
        write(buf);
    }    

    /*
     * Set output string to JspWriter or PrintWriter
     */
    private void write(StringBuffer buf) {
        try {
            if(myJspWriter != null) {
                // The JspWriter wins when both writers are set. An IOException is logged and
                // otherwise swallowed, so the report continues.
                myJspWriter.println(buf.toString());
            } else {
                myPrintWriter.println(buf.toString());
            }
        } catch(IOException ex) {
            DEBUG.error("beginReport");
        }
    }
    
    /*
     * Encode a value for use inside an HTML attribute
     */
    private static String attrValue(String value) {
        return MxStringFormatter.htmlSafe(value);
    }

    /*
     * Encode a value for use as a URL query parameter inside an HTML attribute
     */
    private static String urlValue(String value) {
        try {
            // The value is URL-encoded first and HTML-escaped second, so "a b&c" becomes
            // "a+b%26c". Swapping the order would URL-encode the entity's ampersand.
            // URLEncoder.encode throws NullPointerException on null, so callers must pass non-null
            // values.
            return attrValue(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // This fallback HTML-escapes the value without URL-encoding it.
            return attrValue(value);
        }
    }

    /*
     * Overloaded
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
     * subclass, not used
     * @param buf
     */
   public void formatFootnote(StringBuffer buf) {
        // not used in this format
    }
   
   /**
    * setter 
    * @param aColList
    */
   public void setColNameList(List aColList) {
       // not used in this format
   }    
   
   public void setJspWriter(Writer writer) {
       // The writer must really be a JspWriter, or the cast throws ClassCastException.
       myJspWriter = (JspWriter)writer;
   }
   
   public void setPrintWriter(Writer writer) {
       // The writer must really be a PrintWriter. It is only used while no JspWriter is set.
       myPrintWriter = (PrintWriter)writer;
   }

} // End of jspFormat class
