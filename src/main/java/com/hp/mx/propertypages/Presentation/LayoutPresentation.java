/*
 * Renders an HTML table of iframes from a Vector of master layouts, but only after the target node
 * reports a non-empty CIM_OperatingSystem name. Callers set the layout, target node, selected tab
 * and timestamp through the setters before calling render or renderUtil. Each master gets a cell
 * whose iframe loads a progress page, which is handed the real page URL as one encoded parameter.
 * render also writes one cell per slave next to its master. renderUtil points masters at a
 * utilization page and writes no slave cells. If the OS name is empty, both methods throw
 * IOException before writing anything.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.mxManager.mxMasterLayout;
import com.hp.mx.propertypages.mxManager.mxSlaveLayout;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class LayoutPresentation extends Presentation {
	/**
	 * Fallback master height in pixels, used when the master gives none; slaves without a height
	 * split this value between them.
	 */
	private static final int HEIGHT = 1000;
	/**
	 * Fallback master width in pixels; slaves without a width get twice this value, 2000.
	 */
	private static final int WIDTH = 1000;
	private static final String CLASSNAME="CIM_OperatingSystem";
	private static final String NAMESPACE="root/cimv2";
	private static final String PROPERTY="name";
	private static final String TYPE="CLASS";
	public String sFrame;
	int noMaster;
	Vector layout;
	logger log;
	String m_targetName;
	XMLTargetNode m_targetNode;
	/**
	 * Passed to every PropertyObject query; nothing in this class changes it from false.
	 */
	boolean local = false;
	String m_tabName;
	String m_timeStamp;
	
	public LayoutPresentation(){
		layout = new Vector();
		log = new logger();
	}
	
	public void setLayout(Vector masterLayout){
		layout = masterLayout;
	}
	public void setTarget(String targetName){
		m_targetName = targetName;
	}
	
	public void setTargetNode(XMLTargetNode targetNode){
		m_targetNode = targetNode;
	}
	public void setSelectedTab(String tabName){
		m_tabName = tabName;
	}
	public void setTimeStamp(String timeStamp){
		m_timeStamp = timeStamp;
	}

	/**
	 * Turns null into the literal text "null", which is what plain string concatenation would
	 * give. Other values are URL-encoded as UTF-8, so "a b" becomes "a+b".
	 */
	private static String encodeParam(String value) throws IOException {
		return value == null ? "null" : URLEncoder.encode(value, "utf-8");
	}
	
	/**
	 * Returns 0 on every path that returns; a missing OS name is reported only by throwing an
	 * IOException with no message.
	 */
	public int render(JspWriter out, ResourceBundle resBundle, java.util.Locale locale) throws IOException{
		PropertyObject temp;
		int cimerror;
		int noSlaves=0;
		String frameborder = "1";
		String scrolling = "auto";
			
		// Verify that the target reports an operating system name
		cimerror = 0;

		temp = new PropertyObject(PROPERTY,NAMESPACE,CLASSNAME,TYPE,m_targetNode,local, false, locale);

		// Takes the first element of the query result as a Vector of values and reads its first
		// entry as the OS name; a null or empty Vector is treated as no name.
		Vector test = (Vector)temp.doGet().elementAt(0);
		String tmpStr = "";

		if(test == null || test.size() == 0)
			tmpStr = "";
		else
			tmpStr = (String)test.elementAt(0);

		if(tmpStr.compareTo("") != 0) 
		{
			out.println("<table>");
			for(int i=0;i<layout.size();i++){
				mxMasterLayout master = (mxMasterLayout)layout.elementAt(i);
				String height = master.getHeight();
				master.getHeightAsInt();
				String width = master.getWidth();
				// These replace the "1" and "auto" defaults on every pass, so a null from the
				// master leaves the attribute out for the master and all its slaves.
				frameborder = master.getFrameborder();
				scrolling = master.getScrolling();
				
				out.println("<tr>");
				noSlaves = master.getNoSlaves();
				// The rowspan lets the master cell run down beside all of its slave cells, one
				// slave per row.
				if ( noSlaves > 0 )
					out.println("<td valign='top' rowspan='" + noSlaves + "'>");
				else
					out.println("<td>");
				log.debug("Master:",new String(master.getName() + "::" + master.getSource()));
				String forwardURL = "/mxpropertypages/jsp/master.jsp?xml=" + master.getSource() + "&selection=" + m_tabName + "&timeStamp=" + m_timeStamp;
				// The whole forward URL is encoded so its own & separators stay inside the single
				// page parameter of progress.jsp.
				String targetEncoded = URLEncoder.encode(forwardURL, "utf-8");
				// Masters with slaves get a medium progress icon and lone masters a large one.
				if(master.getSlaves().size() > 0 )
				{
					out.print("<IFRAME name='" + master.getName() + "' id='" +  master.getName() + "' src='/mxpropertypages/jsp/progress.jsp?page=" + targetEncoded + "&iconSize=medium");
				}
				else
				{
					out.print("<IFRAME name='" + master.getName() + "' id='" +  master.getName() + "' src='/mxpropertypages/jsp/progress.jsp?page=" + targetEncoded + "&iconSize=large");
				}
	
				// Each attribute print opens with a quote that closes the previous value, and the
				// final "'>" closes the last one. The height variable is reassigned here so the
				// slave height calculation below can parse it.
				if (height!=null)
					out.print("' height='" + height);
				else{
					height = String.valueOf(HEIGHT);
					out.print("' height='" + String.valueOf(HEIGHT));

				}
				if (width!=null)
					out.print("' width='" + width);
				else{
					width = String.valueOf(WIDTH);
					out.print("' width='" + String.valueOf(WIDTH));

				}
				
				if (frameborder != null)
					out.print("' frameborder='" + frameborder);
				if (scrolling != null)
					out.print("' scrolling='" + scrolling);
				
				out.println("'>");
				out.println("</IFRAME>");
				
				out.println("</td>");
				 
				// List Slaves....
				Vector slaves = master.getSlaves();
				int slaveWidth = 0;
				int slaveHeight = 0;
				for(int j=0;j<slaves.size();j++){
					mxSlaveLayout slave = (mxSlaveLayout)slaves.elementAt(j);
					slaveWidth = slave.getWidthAsInt();
					slaveHeight = slave.getHeightAsInt();
					// A zero width or height from the slave means unset. Example: the master
					// height is null, so it becomes "1000", and with 4 slaves each unset slave
					// height is 1000/4 = 250.
					if (slaveWidth == 0 )
						slaveWidth = (WIDTH*2);
					if (slaveHeight ==0 ){
						slaveHeight = Integer.parseInt(height);
						slaveHeight = slaveHeight/noSlaves;
					}
					log.debug("Slave:",new String(slave.getName() + "::" + slave.getSource()));
					out.println("<td valign='top'>");
					out.print("<IFRAME name='" + slave.getName() + "' id='" +  slave.getName() + "' src='slave.jsp?xml=" + slave.getSource() + "&selection=" + encodeParam(m_tabName) + "&timeStamp=" + encodeParam(m_timeStamp));
					if (slaveHeight !=0 )
						out.print("' height='" + slaveHeight);
					if (slaveWidth !=0 )
						out.print("' width='" + slaveWidth);
					if (frameborder != null)
						out.print("' frameborder='" + frameborder);
					if (scrolling != null)
						out.print("' scrolling='" + scrolling);
				
					out.println("'>");
					out.println("</IFRAME>");
					
					out.println("</td>");
					// Each slave cell ends a table row, so the first slave shares its row with the
					// master cell.
					out.println("</tr>");
				}
			}	
			out.println("</table>");
			
		} 
		else 
		{
			IOException ioex = new IOException();
			throw ioex;
		}
		
		return cimerror;
}

	/**
	 * Same OS-name check and master cells as render, but the target is the utilization page with
	 * deviceID and index added. The icon size here depends on getNoSlaves, not on the size of the
	 * slave list.
	 */
	public void renderUtil(JspWriter out, ResourceBundle resBundle, java.util.Locale locale, String deviceID, String index) throws IOException{
		PropertyObject temp;
		int noSlaves=0;
		String frameborder = "1";
		String scrolling = "auto";
			
		// Verify that the target reports an operating system name
		temp = new PropertyObject(PROPERTY,NAMESPACE,CLASSNAME,TYPE,m_targetNode,local, false, locale);

		Vector test = (Vector)temp.doGet().elementAt(0);
		String tmpStr = "";

		if(test == null || test.size() == 0)
			tmpStr = "";
		else
			tmpStr = (String)test.elementAt(0);

		if(tmpStr.compareTo("") != 0) 
		{
			out.println("<table>");
			for(int i=0;i<layout.size();i++){
				mxMasterLayout master = (mxMasterLayout)layout.elementAt(i);
				String height = master.getHeight();
				master.getHeightAsInt();
				String width = master.getWidth();
				frameborder = master.getFrameborder();
				scrolling = master.getScrolling();
				
				out.println("<tr>");
				noSlaves = master.getNoSlaves();
				String forwardURL = "/mxportal/DevicePage/UtilizationDisplay.jsp?xml=" + master.getSource() + "&selection=" + m_tabName + "&timeStamp=" + m_timeStamp + "&devId=" + deviceID + "&index=" + index;
				String targetEncoded = URLEncoder.encode(forwardURL, "utf-8");
				if ( noSlaves > 0 )
					out.println("<td valign='top' rowspan='" + noSlaves + "'>");
				else
					out.println("<td>");
				
				if ( noSlaves > 0 )
				{
					out.print("<IFRAME name='" + master.getName() + "' id='" +  master.getName() + "' src='/mxpropertypages/jsp/progress.jsp?page=" + targetEncoded + "&iconSize=medium");
				}
				else
				{
					out.print("<IFRAME name='" + master.getName() + "' id='" +  master.getName() + "' src='/mxpropertypages/jsp/progress.jsp?page=" + targetEncoded + "&iconSize=large");
				}
				if (height!=null)
					out.print("' height='" + height);
				else{
					height = String.valueOf(HEIGHT);
					out.print("' height='" + String.valueOf(HEIGHT));
	
				}
				if (width!=null)
					out.print("' width='" + width);
				else{
					width = String.valueOf(WIDTH);
					out.print("' width='" + String.valueOf(WIDTH));
	
				}
				
				if (frameborder != null)
					out.print("' frameborder='" + frameborder);
				if (scrolling != null)
					out.print("' scrolling='" + scrolling);
				
				out.println("'>");
				out.println("</IFRAME>");
				
				out.println("</td>");		 
			}
			out.println("</table>");
		
			
		} 
		else 
		{
			IOException ioex = new IOException();
			throw ioex;
		}
		
		return;
	}
}
