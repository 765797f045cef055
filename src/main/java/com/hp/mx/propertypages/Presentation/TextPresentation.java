package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/** 
 * TextPresentation implements the <TEXT> tag and its attributes
 * in the presentation language.
 */
public class TextPresentation extends Presentation
{

	//face
	public String sFace;

	//size
	public String sSize;

	//color
	String sColor;

	//text
	String sText;

	//arbitrary tag type for tag interpretation
	String sTagType;

	//hash table of attributes
	Hashtable attributes = new Hashtable();

	//debug logger
	logger log;


	/**
	 * Reads size, color, face and tagtype; a missing key leaves its field null, which drops that
	 * part from the output.
	 */
	public TextPresentation( int inType,
				 String inData,
				 String inPresOrigin,
				 Hashtable inAttrs)
	{
		super( inType, inData, inPresOrigin, inAttrs );

		setSize((String)
			inAttrs.get("size"));

		setColor((String)
			inAttrs.get("color"));

		setFace((String)
			inAttrs.get("face"));

		setTagType((String)
			inAttrs.get("tagtype"));

		log = new logger();
	}

	/**
	 * Used by startComponent for code 115; the base type, data and origin stay unset.
	 */
	public TextPresentation(Hashtable attributes)
	{
		//assign attribute values to members
		setSize((String)
			attributes.get("size"));

		setColor((String)
			attributes.get("color"));

		setFace((String)
			attributes.get("face"));

		setTagType((String)
			attributes.get("tagtype"));

		log = new logger();
	}

   /**
    * Accepts a list and ignores it.
    */
   public void compose(datapresentationlist value){}

	/** 
	 * Set face
	 */
	public void setFace(String face)
	{
		sFace = face;
	}

	/** 
	 * Set size
	 */
	public void setSize(String size)
	{
		sSize = size;
	}

	/** 
	 * Set color
	 */
	public void setColor(String color)
	{
		sColor = color;
	}

	/** 
	 * Set text
	 */
	public void setText(String text)
	{
		sText = text;
	}

	/** 
	 * Set tag type
	 */
	public void setTagType(String text)
	{
		sTagType = text;
	}

	/** 
	 * Get face
	 */
	public String getFace()
	{
		return sFace;
	}

	/** 
	 * Get size
	 */
	public String getSize()
	{
		return sSize;
	}

	/** 
	 * Get color
	 */
	public String getColor()
	{
		return sColor;
	}

	/**
	 * Renders <TEXT> in HTML using the <FONT>
	 * tag. For more attrib support add tag and attrib
	 * to XML DTD and build support here.
	 */

	public int render(JspWriter out)
	throws IOException
	{
		int cimerror = 0;

		//pData represents an instance of our data
		datapresentationlist sub = ((datapresentationlist)m_track.
			peek()).getSub();

		// The data objects come from the sub list of the top cell of m_track, which must exist.
		DataObject pData = sub.getDataObject();

		// Nothing is written when the first cell holds no data object.
		if( null != pData )
   		{
			//assign attribute values if needed
			if ((sColor != null) || (sFace != null) || (sSize != null))
			{
				out.print("<font ");

				if (sColor != null)
					out.print("color='"+sColor+"' ");

				if (sFace != null)
					out.print("face='"+sFace+"' ");

				if (sSize != null)
					out.print("size="+sSize);

				out.println(" >");
			}

			//generate beginning tag
			if (sTagType != null)
				out.println("<"+sTagType+">");

			else
				out.println("<p>");

			//assign values
			while (pData != null)
			{
				// Each item is printed on its own line followed by a space.
				Vector items = pData.doGet();

				if (items.size() < 0)
				{
					log.debug("300702", "Item-no data in str arry");
		     			return cimerror;
				}

				for(int i = 0; i < items.size(); i++)
					out.println((String)items.elementAt(i)+" ");

				// Follows the next chain and stops at the first cell without a successor.
				sub = sub.getNext();
				if (sub == null)
					pData = null;
				else
					pData = sub.getDataObject();
			}

			//generate ending tag
			if (sTagType != null)
				out.println("</"+sTagType+">");

			else
				out.println("<p>");

			if ((sColor != null) || (sFace != null) || (sSize != null))
				out.println("</font>");

                }
		return cimerror;
	}
}
