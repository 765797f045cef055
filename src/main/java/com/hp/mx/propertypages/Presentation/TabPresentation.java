package com.hp.mx.propertypages.Presentation;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
 * TabPresentation represents a TabPresentation page
 * in the XML file.
 */
public class TabPresentation extends Presentation
{

	public TabPresentation()
	{
	}

	//Renders TabPresentation HTML
	public int render(JspWriter out)
	throws IOException
	{
		int cimerror = 0;
		// Writes a fixed placeholder text and always returns 0.
		out.print("Just print this...");


		return cimerror;
	}

}
