/*
 * Renders one table row with an optional image and a link routed through progress.jsp, carrying
 * the tab name and a time stamp and URL-encoded. The gif, gifpos, url, target and newline
 * attributes are read at construction. The link text is a resource key taken from the element's
 * data and resolved through getResString, so getResBundles must have run first.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.logger.logger;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;

public class URLPresentation extends Presentation
{
	//gif location
	String sGif;

	String sGifPos;

	//URL link
	String sURL;

	//target frame
	String sTarget;

	//insert \n after link
	String sNewLine;

	/**
	 * Resource key for the link text; set only by the four-argument constructor or by setData.
	 */
	String sData;

	logger log;

	public URLPresentation()
	{
		log = new logger();
	}
	

	public URLPresentation(int inType,
				String inData,
				String inPresOrigin,
				Hashtable attrib)
	{
		super(inType, inData, inPresOrigin, attrib);

		// The tag data becomes the key for the link text.
		setData( inData );

		setGif((String)
			attrib.get("gif"));

		setGifPos((String)
			attrib.get("gifpos"));

		setURL((String)
			attrib.get("url"));

		setTarget((String)
			attrib.get("target"));

		setNewLine((String)
			attrib.get("newline"));

		log = new logger();
	}

	/**
	 * Leaves sData null, so the link has no text unless setData is called.
	 */
	public URLPresentation(Hashtable attrib)
	{
		setGif((String)
			attrib.get("gif"));

		setGifPos((String)
			attrib.get("gifpos"));

		setURL((String)
			attrib.get("url"));

		setTarget((String)
			attrib.get("target"));

		setNewLine((String)
			attrib.get("newline"));

		log = new logger();
	}

	public void setData( String data )
	{
		sData = data;
	}

	public void setGif(String gif)
	{
		sGif = gif;
	}

	public void setGifPos(String gifPos)
	{
		sGifPos = gifPos;
	}

	public void setURL(String url)
	{
		sURL = url;
	}

	public void setTarget(String target)
	{
		sTarget = target;
	}

	public void setNewLine(String newline)
	{
		sNewLine = newline;
	}

	public String getGif()
	{
		return sGif;
	}

	public String getGifPos()
	{
		return sGifPos;
	}

	public String getURL()
	{
		return sURL;
	}

	public String getTarget()
	{
		return sTarget;
	}

	public String getNewLine()
	{
		return sNewLine;
	}

	/**
 	 * Renders a URL in HTML using HREF.
 	 * @param out JspWriter output Writer
	 */
	public int render(JspWriter out, String tabName, String timeStamp)
	throws IOException
	{
		// This three-argument form is a separate overload of render; a plain render(out) call
		// reaches the base version instead.
		int cimerror = 0;

		out.print("<tr><td>");
		if( null != sGif )
		{
			out.print("<IMG SRC=\"" + sGif + "\"" +
				" " );

			//check if gif position exists
			if (sGifPos != null)
				out.print("ALIGN="+sGifPos+" ");

			out.print(">&nbsp;");
		}
		if( null != sURL )
		{

			// Example: sURL "a.jsp?x=1", tab "T" and stamp "5" give
			// "a.jsp?x=1&selection=T&timeStamp=5", which encodes to
			// "a.jsp%3Fx%3D1%26selection%3DT%26timeStamp%3D5", so the whole target travels as one
			// page parameter.
			String targetURL = sURL + "&selection=" + tabName + "&timeStamp="+timeStamp;
			String targetEncoded = URLEncoder.encode(targetURL, "utf-8");

			String progress = "progress.jsp?page=" + targetEncoded;

			out.print( "<b><A class='link' HREF='" + progress + "'" +
				" " );

			//check if target exits
			if (sTarget != null)
			{
				out.print("target="+"\'"+sTarget+"\'");
			}
			out.print(">");

			if( null != sData )
			{
				// A key missing from the bundle prints nothing as link text, because getResString
				// returns an empty string.
				String data = getResString( sData );
				out.print(data);
			}

			// A line break follows only when newline is exactly the lowercase string true.
			out.print( "</A></b>" );

			//check to see if \n follows link
			if ((sNewLine != null) && (sNewLine.compareTo("true") == 0))
				out.println("<br>");
			out.print("</td></tr><tr></tr>");
		}
		else
			log.debug("300900", "URL-empty link");
		return cimerror;
	}
}
