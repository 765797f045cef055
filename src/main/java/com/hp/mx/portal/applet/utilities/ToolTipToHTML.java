/*
 * Wraps tooltip text into HTML with <br> breaks so each line, measured in pixels with the system
 * font through the component's Graphics, stays under a limit. Lines break at the last space.
 * Without Graphics or font metrics the buffer is null and getString returns "".
 */
package com.hp.mx.portal.applet.utilities;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

public class ToolTipToHTML
{

	StringBuffer sHTML = new StringBuffer("<html>");

	public ToolTipToHTML(String inStr, Component component)
	{
		int 			width     = component.getWidth();
		Graphics 	g = component.getGraphics();
		
   		if (g != null)
   		{
   			FontMetrics fm = g.getFontMetrics (MapleFonts.systemFont());
   			if (fm != null)
   			{
				int maxInStrWidth = fm.stringWidth(inStr);
				int sTmpWidth   = 0;
				
				// Widths over 350, or exactly 50, are treated as 350, so lines break at 310 pixels
				// given the 40-pixel margin below.
				if (width > 350 || width == 50)
				{
					width = 350;
				}
				
				StringBuffer sTmp = new StringBuffer("");
				char    		 ch;
				
				for (int inStrIndex = 0; inStrIndex < inStr.length(); inStrIndex++)
				{
					ch = inStr.charAt(inStrIndex);
					sTmp.append(ch);
					sTmpWidth = fm.stringWidth(sTmp.toString());
					if (sTmpWidth >= (width - 40))
					{
						// Back up to the last space and break the line there.
						String sFull = sTmp.toString();
						int fullIndex = inStrIndex;
						boolean done = false;
						while (!done)
						{
							int sTmpEnd = (sTmp.length()-1);
							if (sTmpEnd > 0)
							{
								ch = sTmp.charAt(sTmpEnd);
								if ( ch == ' ')
								{
									done = true;
									sHTML.append(sTmp.toString().trim() + "<br>");
								}
								else
								{
									sTmp.setLength(sTmpEnd);
									// Characters dropped from the line are re-read for the next
									// line, because the index steps back in step with the buffer.
									inStrIndex--;
								}
							}
							else
							{
								// No space to break at: keep the whole run on this line.
								done = true;
								sHTML.append(sFull.trim() + "<br>");
								inStrIndex = fullIndex;
							}
						}
						sTmp.setLength(0);
					}
				}
					
				if (sTmp.length()>0)			
				sHTML.append(sTmp.toString().trim());
				sHTML.append("</html>");
   			}
   			else		
			{
				sHTML = null;
			}
   		}
   		else		
   		{
			sHTML = null;
   		}
	}
	
	public String getString()
	{
		// Thirteen is the length of "<html></html>", so wrapped but empty text also gives "".
		if (sHTML != null && sHTML.length() > 13)
			return sHTML.toString();
		return "";
	}

}
