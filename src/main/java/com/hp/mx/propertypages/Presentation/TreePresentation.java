/*
 * Writes a fixed menu document: a menuitems root holding a cascade that opens by default, plain
 * menu items, a separator and a power cascade. Every item points to the same fixed address.
 * Nothing in the tree built by Presentation is read, and compose does nothing.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class TreePresentation extends Presentation
{

	public String sFrame;

	public TreePresentation()
	{
	}

   public void compose(datapresentationlist value){}

	public void setSelectedFrame(String frame)
	{
		sFrame = frame;
	}

	public int render(JspWriter out)
	throws IOException
	{
		int cimerror = 0;

		out.println("<menuitems>");

		    // open='true' makes this cascade show expanded at first.
		    out.println("<cascade id='ID_OPEN' open='true'>");
		    out.println("<label>view with extra words</label>");

		    out.println("<menuitem>");
		    out.print("<label>view properties</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");

		    // label with CDATA and an icon
		    out.println("<menuitem>");
		    out.println("<label>");
		    // The CDATA section keeps the HTML img markup inside the label as text rather than as
		    // elements of the menu document.
		    out.println("<![CDATA[");
		    out.println("<img align='absbottom' src='../images/status_critical_sm_dk.gif' border='0'>&nbsp;view status");
		    out.println("]]>");
		    out.println("</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");

		    out.println("<menuitem>");
		    out.println("<label>view alerts</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");

		    out.println("</cascade>");

		    // target='_blank' makes this item open in a new window.
		    out.println("<menuitem target='_blank'>");
		    out.println("<label>ping</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");

		    // An empty separator element divides the item groups.
		    out.println("<separator />");

		    out.println("<cascade>");
		    out.println("<label>power</label>");
		    out.println("<menuitem>");
		    out.println("<label>power on</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");

		    out.println("<menuitem>");
		    out.println("<label>power off...</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");

		    out.println("<menuitem>");
		    out.println("<label>reboot...</label>");
		    out.println("<url>http://www.site.example/</url>");
		    out.println("</menuitem>");
		    out.println("</cascade>");
		out.println("</menuitems>");

		return cimerror;
	}

}
