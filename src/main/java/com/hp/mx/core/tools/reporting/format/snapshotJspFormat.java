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
 * The snapshotJspFormat is to format the result data into snapshotJsp
 * and generate the final output.
 * 
 */
public class snapshotJspFormat extends basicFormat {
	
	// DEBUG
	public static DebugSubsystem DEBUG = new DebugSubsystem(snapshotJspFormat.class);

	/**
	 * no arg constructor
	 */
	public snapshotJspFormat() {
		super();
	}

	/**
	 * constructor with the output writer
	 * @param writer
	 */
	public snapshotJspFormat(Writer writer){
		super(writer);
	}
	
	/**
	 * format Table name for each row
	 * @param tableName
	 * */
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
		
		// Headers here are plain text without the sort links jspFormat builds. aOrderList and
		// aColNameList are not read, and names are appended as given.
		StringBuffer buf = new StringBuffer("");
        buf.append(THEAD);
        buf.append(TRHEADER);
        String itemDisplayName = null;
        
        int nColCount = aColsList.size();
        for(int i = 0; i < nColCount; i++) {
            // Get column name directly
            itemDisplayName = (String)aColsList.get(i);
            buf.append(TH);
            buf.append(itemDisplayName);
            buf.append(THTAIL);
        }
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
    	// Indentation is four spaces per level: a count of 2 gives 8 spaces, and 0 or a negative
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
     * report empty data as a single line break
     */
    public void formatEmptyMsg() {
        // Empty data is reported as a line break only, with no message text.
        StringBuffer buf = new StringBuffer("");
        buf.append(LINEBREAK);
        write(buf);
    }
    

    /**
     * format a message after a line break
     * @param msg
     */
    public void formatMessage(String msg) {
        // The break comes before the message only. println ends the line, but no trailing
        // LINEBREAK is written.
        StringBuffer buf = new StringBuffer(LINEBREAK);
        buf.append(msg);
        write(buf);
    }    

    /*
     * format category and device name
     * @param catName
     * @param devName
     */
    public void formatCategoryName(String catName, String devName) {
        StringBuffer buf = new StringBuffer("");
        buf.append("<div style='font-size:10pt; font-weight:bold; font-family:arial,sans-serif' align='center'>");
        // The device prefix is added only for a non-empty devName. For example, "host1" and
        // "Disks" give "host1 -- Disks".
        if((devName != null) && (devName.length() > 0)) {
            buf.append(MxStringFormatter.htmlSafe(devName));
            buf.append(" -- ");
        }
        buf.append(MxStringFormatter.htmlSafe(catName));
        buf.append("</div>");
        write(buf);
    }  
    
    /**
     * Set output string to JspWriter or PrintWriter
     * @param buf
     */
    private void write(StringBuffer buf) {
        try {
            // The JspWriter wins when both writers are set. An IOException is logged and otherwise
            // swallowed.
            if(myJspWriter != null) {
                myJspWriter.println(buf.toString());
            } else {
                myPrintWriter.println(buf.toString());
            }
        } catch(IOException ex) {
            DEBUG.error("beginReport");
        }
    }
    
    /**
     * Overloaded 
     * @param text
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
     * subclass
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
    
    /**
     * To add category name into result set
     * @param catName
     */
    public void formatCategoryName(String catName) {
         // This single-argument form is left-aligned with no device prefix. catName is appended as
         // given, while the two-argument form passes names through htmlSafe.
         StringBuffer buf = new StringBuffer("");
         buf.append("<div style='font-size:10pt; font-weight:bold; font-family:arial,sans-serif' align='left'>");
         buf.append(catName);
         buf.append("</div>");
         write(buf);
    }
     
}
