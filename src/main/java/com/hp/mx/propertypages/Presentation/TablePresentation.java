/*
 * Renders the data objects under the top entry of the presentation track as an HTML table written
 * to a JspWriter. render walks the linked list returned by getSub(), and the type attribute
 * decides the form: "selectable" gives a heading row over clickable nested rows, and anything else
 * gives a stand-alone table. The stand-alone form lays values out as columns (one heading per
 * object, one row per value index) or as rows (one caption cell and one value cell per object).
 * Values come from each object's doGet(), optionally cut down by trimArrays and decorated with
 * icons from MxStatusMapping. A negative error code from an object's target node stops collection
 * and prints an ErrorPresentation instead of data. The heading, icon and value Vectors are
 * instance fields filled while rendering.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.propertypages.DataObject.ArithmeticObject;
import com.hp.mx.propertypages.DataObject.AssociationObject;
import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class TablePresentation extends Presentation
{
    /**
     * Sets no table attributes, so every setting stays null until its setter is called.
     */
    public TablePresentation() 
    {
	super();
	log = new logger();
	log.debug( "TablePresentation Constructor:", "()" );
	values = new Vector();
    }

    /**
     * Reads each setting from the attribute table by key; a missing key gives null, which
     * setOrientation turns into "columns" and the other setters store as is.
     */
    public TablePresentation( Hashtable inAttrs )
    {
	super();
	log = new logger();
	log.debug( "TablePresentation Constructor:", "(inAttrs)" );
	setBorder( (String) inAttrs.get("border" ) );
	setBorderColor( (String) inAttrs.get("bordercolor" ) );
	setCaption( (String) inAttrs.get("caption" ) );
	setSize( (String) inAttrs.get("size" ) );
	setOrientation( (String) inAttrs.get("orientation" ) );
	setArraySize ( (String) inAttrs.get("arraySize" ) );
	values = new Vector();
    }

    /**
     * The only constructor that also reads the "type" and "event" keys, so only tables built here
     * get the "stand-alone" default from setTableType.
     */
    public TablePresentation( int inType, String inData, String inPresOrigin,
			      Hashtable inAttrs )
    {
	super( inType, inData, inPresOrigin, inAttrs );
	log = new logger();
	log.debug( "TablePresentation Constructor:",
		   new String( inType + "::" + inData + "::" + inPresOrigin) );
	setBorder( (String) inAttrs.get("border" ) );
	setBorderColor( (String) inAttrs.get("bordercolor" ) );
	setSize( (String) inAttrs.get("size" ) );
	setCaption( (String) inAttrs.get("caption" ) );
	setOrientation( (String) inAttrs.get("orientation" ) );
	setTableType( (String) inAttrs.get("type") );
	setEvent( (String) inAttrs.get( "event" ) );
	setArraySize ( (String) inAttrs.get("arraySize" ) );
	values = new Vector();
    }

    public void compose( datapresentationlist value )
    {
    }


    public void setBorder( String border )
    {
	sBorder = border;
    }

    public void setBorderColor( String borderColor )
    {
	sBorderColor = borderColor;
    }

    public void setSize( String  value )
    {
	sSize  = value;
    }

    public void setCaption( String value )
    {
	sCaption =value;
    }

    /**
     * createStandAloneTable compares this value case-sensitively with "columns" and "rows", so any
     * other spelling produces an empty table with no rows.
     */
    public void setOrientation( String value )
    {
	if ( null == value )
	    sOrientation = "columns";
	else
	    sOrientation = value;
    }

    /**
     * render only checks for "selectable", ignoring case; every other value, including this
     * default, renders the stand-alone table.
     */
    public void setTableType( String value )
    {
	if ( null == value )
	{
	    sType = "stand-alone";
	}
	else
	    sType = value;
    }

    public void setEvent( String value )
    {
	sEvent = value;
    }

    /**
     * When set, the value is parsed with Integer.parseInt during rendering, so a non-numeric
     * string throws NumberFormatException there; null means no trimming.
     */
    public void setArraySize ( String value )
    {
      sArraySize = value;
    }

    public String getBorder() {return sBorder;}
    public String getBorderColor() {return sBorderColor;}
    public String getSize() {return sSize;}
    public String getCaption() {return sCaption;}
    public String getOrientation() {return sOrientation;}
    public String getTableType() {return sType;}
    public String getEvent() {return sEvent;}

    /**
     * className, keyName and keyValue are not read, so this overload renders exactly like
     * render(out) and returns the same error code.
     */
    public int render( JspWriter out, String className,
		       String keyName, String keyValue ) 
	 throws java.io.IOException 
    {
	// peek reads the top entry of m_track without removing it; getSub gives the head of a linked
	// list whose end is marked by a node with a null data object, which every loop below relies on
	// to stop.
	datapresentationlist list = ((datapresentationlist)this.m_track.peek()).getSub();
	// next is the moving cursor while list keeps the head, so each builder can rewind with next =
	// list between passes.
	datapresentationlist next = list;
	int error = 0;

	if ( this.sType.equalsIgnoreCase("selectable") ) 
	{
	  error = createSelectableTable( out, list,next );
	}
	else
	{
	    // The table is stand alone, so we can give information
	    error = createStandAloneTable(  out, list, next );
	}
	return error;
    }


    /**
     * Builds the same heading row, scrolling div and clickable rows as createSelectableTable, but
     * reads each column's values as a String array indexed by row and gives a non-property column
     * the id "unknown".
     */
    private void createDependentTable( JspWriter out, 
				       datapresentationlist list,
				       datapresentationlist next,
				       String className,
				       String keyName,
				       String keyValue )
	 throws java.io.IOException
    {

	if ( sCaption != null )
	{
	  String caption = getResString( sCaption );
	  out.println( "<p align='left' style='margin-bottom: 0' class='table-title'>" + caption + "</p>" );
	}
	out.println( "<table border='0' cellpadding=0 cellspacing=0> ");

	out.print("<TR>");
	out.print("<td>");
	out.print("<table border='1' cellpadding=0 cellspacing=0>");
	out.print ("<tr>");

	// One heading cell per object; a PropertyObject's cell gets the id "classname::property" so
	// the page can find it.
	while( next.getDataObject() != null )
	{
	    String label = getResString( next.getDataObject().getCaption() );
	    if ( next.getDataObject() instanceof PropertyObject )
	    {
	      String propertyID = 
		((PropertyObject) next.getDataObject() ).getProperty();
	      String classID = 
		((PropertyObject) next.getDataObject()).getClassname();
	      String fullID = classID + "::" + propertyID;

	      out.print ("<td id='" + fullID + "' align='center'><b>");
	    }
	    else
	    {
		out.print ("<td align='center'><b>");
	    }
	    out.print( label );
	    out.println("</b></td>" );
	    next = next.getNext();
	}
	out.println( "</TR></table></td></tr>" );
	out.print("<tr><td>");

	//output the values
	out.print( "<div id='listDiv' style='height:100;width:100%; overflow:auto'>" );
	out.print ("<table border='1' cellpadding=0 cellspacing=0>");
	next = list;

	// All the elements of the list are Vectors
	Vector elements = new Vector();
	Vector rowIDs = new Vector();

	while ( next.getDataObject() != null )
	{
	    if ( next.getDataObject() instanceof PropertyObject )
	    {
		String propertyID = 
		    ((PropertyObject) next.getDataObject() ).getProperty();
		String classID =
		    ((PropertyObject) next.getDataObject()).getClassname();
		String fullID = classID + "::" + propertyID;
		rowIDs.addElement( fullID );
	    }
	    // For Association, need to do a search for the PropertyObject
	    // until we find the first one.  Then get its classname.
	    else
		rowIDs.addElement("unknown");
	    elements.addElement( next.getDataObject().doGet() );
	    next = next.getNext();
	}
	// The first column's array sets the row count, so every other column must hold at least that
	// many entries.
	String[] results = (String[]) elements.firstElement();

	int len = results.length;
	log.debug( "TablePresentation instances len:", new String(""+len) );
	for( int i = 0; i < len; i++ )
	{
	    log.debug( "Element id: ", (String) rowIDs.elementAt(i) );
	    if ( ! ((String) rowIDs.elementAt(i)).equals("") )
	      out.print( "<tr id='" +  (String) rowIDs.elementAt(i) + "'>" );
	    else
	      out.print( "<tr id='row" + i +  "'>" );
	    // The click passes the row index and its id to the page's selectRow script function.
	    out.print( "<td onClick='selectRow(" + i + ", " + "\"" + (String) rowIDs.elementAt(i) + "\")'" + " style='cursor:pointer'>" );
		out.print ("<table border='1' cellpadding=0 cellspacing=0 " +
      	      "style='width:100%'>");

	    out.print ("<TR>");
	    for (int j=0; j < elements.size();j++)
	    {
		String table_entry = 
		    (((String [])(elements.elementAt(j)))[i]);
	      if (table_entry.equals("") && (!table_entry.equals(null)))
	    out.print("<TD>&nbsp;</TD>");
	      else
	    out.print("<TD>" + MxHtmlUtil.encodeHtmlEntities( ((String [])(elements.elementAt(j)))[i] ) +
	      "</TD>");
	    }
	    out.println ("</TR>");
	    out.println("</table>");
	    out.println("</td>");
	    out.println("</tr>");
	}
	out.println("</table>");
	out.println("</div>");
	out.println ( "</td>");
	out.println ( "</tr>");
	out.println ("</table>");
	out.println ("<br><br>");
	out.println( "<iframe id='selectionDetails' style='width:100%; " +
		     "height:200; position:relative; visibility:hidden' scrolling" +
		     "'no' marginwidth='0' frameborder='0'>" );
    }



    @Override
    public int render( JspWriter out ) throws java.io.IOException 
    {
	// Same dispatch as the four-argument render; the head of the sub list is read fresh on each
	// call.
	datapresentationlist list = ((datapresentationlist)m_track.peek()).getSub();
	datapresentationlist next = list;

	int error = 0;
	if ( this.sType.equalsIgnoreCase("selectable") ) 
	{
	  error = createSelectableTable( out, list,next );
	}
	else
	{
	    // The table is stand alone, so we can give information
	    error = createStandAloneTable(  out, list, next );
	}
	return error;
    }

    /**
     * Writes a heading row, then a scrolling div with one clickable nested row per instance. Each
     * click calls selectRow with the row index and id, and a hidden iframe is added for the
     * details. The number of rows is the size of the first column's Vector, so every
     * column must be a Vector of Strings at least that long.
     */
    private int createSelectableTable( JspWriter out, datapresentationlist list,
			      datapresentationlist next ) throws java.io.IOException
    {
	int cimError = 0;
	if ( sCaption != null )
	{
	  String caption = getResString( sCaption );
	  out.println( "<p align='left' style='margin-bottom: 0' " + 
			"class='table-title'>" + caption + "</p>" );
	}
	out.println( "<table border='0' cellpadding=0 cellspacing=0> ");

	out.print("<TR>");
	out.print("<td>");
	out.print("<table border='1' cellpadding=0 cellspacing=0>");
	out.print ("<tr>");

	//  THIS IS THE OUTER LOOP THAT GETS ONLY THE COLUMN HEADINGS!
	while( next.getDataObject() != null )
	{
	    // getResString looks the caption up as a resource key, so captions are keys rather than
	    // display text.
	    String label = getResString( next.getDataObject().getCaption() );
	    if ( next.getDataObject() instanceof PropertyObject )
	    {
	      String propertyID = 
		((PropertyObject) next.getDataObject() ).getProperty();
	      String classID = 
		((PropertyObject) next.getDataObject()).getClassname();
	      String fullID = classID + "::" + propertyID;

	      out.print ("<td id='" + fullID + "' align='center'><b>");
	    }
	    else
	    {
		out.print ("<td align='center'><b>");
	    }
	    out.print( label );
	    out.println("</b></td>" );
	    next = next.getNext();
	}
	out.println( "</TR></table></td></tr>" );
	out.print("<tr><td>");

	//output the values
	out.print( "<div id='listDiv' style='height:100;width:100%; overflow:auto'>" );
	out.print ("<table border='1' cellpadding=0 cellspacing=0>");
	next = list;

	// All the elements of the list are Vectors
	Vector elements = new Vector();
	Vector rowIDs = new Vector();

	int rowCount = 0;
	while ( next.getDataObject() != null )
	{
	    if ( next.getDataObject() instanceof PropertyObject )
	    {
		String propertyID = 
		    ((PropertyObject) next.getDataObject() ).getProperty();
		String classID =
		    ((PropertyObject) next.getDataObject()).getClassname();
		// The trailing number is the column's position in the list, so two columns of the same
		// property still get distinct ids.
		String fullID = classID + "::" + propertyID + "::" + rowCount;
		rowIDs.addElement( fullID );
	    }
	    // For Association, need to do a search for the PropertyObject
	    // until we find the first one.  Then get its classname.
	    else
		rowIDs.addElement( new String("row" + rowCount) );

	    rowCount = rowCount + 1;
	    // Only the first Vector of each object's doGet() result becomes that column; any further
	    // Vectors are ignored here.
	    elements.addElement( next.getDataObject().doGet().elementAt(0) );
	    next = next.getNext();
	}
	// The first column's size sets the row count; with an empty list Vector.firstElement throws
	// NoSuchElementException.
	Vector results = (Vector) elements.firstElement();

	int len = results.size();
	log.debug( "TablePresentation instances len:", new String(""+len) );
	for( int i = 0; i < len; i++ )
	{
	    // rowIDs holds one id per column, so row i uses the i-th column's id while i is within
	    // that count; for example with two columns and three rows, row 2 gets "row2".
	    String rowID = ( i < rowIDs.size() ) ? (String) rowIDs.elementAt(i) : "row" + i;
	    log.debug( "Element id: ", rowID );
	    if ( ! rowID.equals("") )
	      out.print( "<tr id='" +  rowID + "'>" );
	    else
	      out.print( "<tr id='row" + i +  "'>" );
	    out.print( "<td onClick='selectRow(" + i + ", " + "\"" + rowID + "\")'" + " style='cursor:pointer'>" );
		out.print ("<table border='1' cellpadding=0 cellspacing=0 " +
      	      "style='width:100%'>");

	    out.print ("<TR>");
	    // Every column is indexed by i, so each must be at least as long as the first column or
	    // elementAt throws.
	    for (int j=0; j < elements.size();j++)
	    {
		// Entries must be non-null, because equals is called on the entry itself.
		String table_entry = 
		    (String) ((Vector) elements.elementAt(j)).elementAt(i);
	      // Empty values print &nbsp; and all other values are HTML-encoded before output.
	      if (table_entry.equals("") && (!table_entry.equals(null)))
	    out.print("<TD>&nbsp;</TD>");
	      else
	    out.print("<TD>" + MxHtmlUtil.encodeHtmlEntities( table_entry ) +
	      "</TD>");
	    }
	    out.println ("</TR>");
	    out.println("</table>");
	    out.println("</td>");
	    out.println("</tr>");
	}
	out.println("</table>");
	out.println("</div>");
	out.println ( "</td>");
	out.println ( "</tr>");
	out.println ("</table>");
	out.println ("<br><br>");
	out.println( "<iframe id='selectionDetails' style='width:100%; " +
		     "height:200; position:relative; visibility:hidden' scrolling=" +
		     "'no' marginwidth='0' frameborder='0'></iframe>" );
	// The selectable path collects no error codes, so it always returns 0.
	return cimError;
    }

    private int createStandAloneTable( JspWriter out, datapresentationlist list,
			      datapresentationlist next ) throws java.io.IOException
    {
      log.debug("TablePresentation::createStandAloneTable::Begin", "");
      boolean first = true;
	  Vector icons = new Vector();
	  Vector captions = new Vector();
	  int cimError = 0;

		if (sCaption != null)
		{
		String caption = getResString(sCaption);
		out.println("<p align='left' class='table-title' style='margin-bottom: 1' >" + caption + "</p>");
		}

      out.print("<table border='0' bordercolor='#CCCCCC' ");
		out.println(" cellpadding=0 cellspacing=0>");

      //  THIS IS THE OUTER LOOP THAT GETS ONLY THE COLUMN HEADINGS!
      if ( getOrientation() != null )
      {
				// The orientation is matched exactly; a value other than "columns" or "rows"
				// leaves only the caption and the opening table tag, and the method returns 0.
				if ( getOrientation().compareTo( "columns" ) == 0 )
				{
					while( next.getDataObject() != null )
					{
						// Only property and arithmetic objects get a heading and an icon slot
						// here; an AssociationObject contributes columns through its nested
						// elements instead.
						if ( ( next.getDataObject() instanceof PropertyObject ) || 
							 ( next.getDataObject() instanceof ArithmeticObject ) )
						{
							if ( null != next.getDataObject().getIcon() )
							{
								String iconProperty = next.getDataObject().getIcon();
								icons.addElement(iconProperty);
							}
							else
							{
								// An empty string keeps the icons Vector aligned with captions by
								// position and lets applyStatusIcon skip the icon.
								icons.addElement("");
							}

							String label = getResString( next.getDataObject().getCaption() );
							captions.addElement(label);


						}
						next = next.getNext();
					} // while( next.getDataObject() != null )

					// The next statement gets the composed elements Vector. It is used in getting 
					// more column headings and is also used to get the data.

					next = list;
					Vector composedDataObjects = null;
					// Only the first node's nested elements are used for the extra headings; an
					// ArithmeticObject or an empty list there leaves composedDataObjects null.
					String dataObjectType = getDataObjectType( next.getDataObject() );
					if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) )
					{
						composedDataObjects = new Vector();
						composedDataObjects = ( (PropertyObject) next.getDataObject()).getElements();
					}
					else if ( dataObjectType.equalsIgnoreCase( "AssociationObject" ) )
					{
						composedDataObjects = new Vector();
						composedDataObjects = ( (AssociationObject) next.getDataObject()).getElements();
					}

					// Get captions and icons. They are used for the table heading.

					if( null != composedDataObjects )
					{
						if ( composedDataObjects.size() > 0 )
						{
							// Fresh Vectors are needed because the helpers synchronize on these
							// fields, which must be non-null, and they append, so entries from an
							// earlier render would otherwise stay.
							m_captions = new Vector();
							getCaptionsForElements( composedDataObjects );
							m_iconList = new Vector();
							getIconsForElements ( composedDataObjects );

							// Nested icons and captions are appended after those of the top-level
							// objects, in the same depth-first order in which getValuesForElements
							// later appends the nested values.
							if ( m_iconList.size() > 0 )
							{
								for ( int i = 0; i < m_iconList.size(); i++ )
									icons.addElement ( m_iconList.elementAt(i) );
							}
							for ( int i=0; i < m_captions.size(); i++ )
							{
								String label = (String) m_captions.elementAt(i);
								captions.addElement(label);
							}
						} // if (composedDataObjects.size() > 0 )
					} // if( null != composedDataObjects )

					next = list;
					Vector elements = new Vector();
					// Collection stops at the first negative error code, and that node's data is
					// not added.
					while( ( null != next.getDataObject() ) && ( cimError >= 0 ) )
					{
						Vector tmp = next.getDataObject().doGet();

						dataObjectType = getDataObjectType( next.getDataObject() );
						// An ArithmeticObject has no target node, so it keeps the error code left
						// by the previous node, starting from 0.
						if( dataObjectType.equalsIgnoreCase("AssociationObject") )
							cimError = ((AssociationObject) next.getDataObject()).getTargetNode().getCIMError();
							else 
							{
							if( dataObjectType.equalsIgnoreCase( "PropertyObject" ))
								cimError = ((PropertyObject) next.getDataObject()).getTargetNode().getCIMError();
							}

						// Only valid data is collected
						if( cimError >= 0 )
						{
							// Each inner Vector of a doGet() result becomes its own column; a
							// result of [[a, b]] adds one column whose rows are a and b.
							for (int i = 0; i < tmp.size(); i++)
							{
								elements.addElement((Vector) tmp.elementAt(i) );
							}
						}
						next = next.getNext();
					}

					log.debug( "TablePresentation::Column Table:: elementsSize:", new String("" + elements.size() ) );

					if ( cimError < 0 )
					{
						printErrorMessage( out, cimError );
					}
					else
					{  
						next = list;

						// Get the data to be output. First get all the properties. Then get the elements -if any.
						if ( composedDataObjects != null && composedDataObjects.size() > 0 )
							composedDataObjects.removeAllElements();

						dataObjectType = getDataObjectType( next.getDataObject() );
						if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) )
						{
							composedDataObjects = new Vector();
							composedDataObjects = ( (PropertyObject) next.getDataObject()).getElements();
						}
						else if ( dataObjectType.equalsIgnoreCase( "AssociationObject" ) )
						{
							composedDataObjects = new Vector();
							composedDataObjects = ( (AssociationObject) next.getDataObject()).getElements();
						}

						if (null != composedDataObjects)
						{
							if ( composedDataObjects.size() > 0 )
							{
								// The returned Vector holds one doGet() result per nested
								// PropertyObject; each of its inner Vectors is flattened into a
								// column after the top-level columns, matching the heading order.
								Vector propertyValues = getValuesForElements( composedDataObjects );
								for ( int i=0; i < propertyValues.size(); i++ )
								{
									Vector valueColumns = (Vector) propertyValues.elementAt(i);
									for ( int k = 0; k < valueColumns.size(); k++ )
										elements.addElement ( valueColumns.elementAt(k) );
								}
							}
						}

						// The longest column sets the row count; for columns of sizes 3 and 1,
						// three rows are written and the short column is padded with blank cells
						// in rows 1 and 2.
						int maxLength=0;
						for (int j=0; j < elements.size(); j++)
						{
							if (elements.elementAt(j) != null )
							  if (((Vector) elements.elementAt(j)).size() > maxLength )
								maxLength = ((Vector) elements.elementAt(j)).size();
						}
						if ( maxLength > 0 )
						{
							printColumnTableCaptions ( captions, out );
							printColumnTableData ( elements, icons, maxLength, out );
						}
						else
						{
							// -199 is reported when no column has a single entry, which is what
							// happens for an empty list.
							cimError = -199;
							printErrorMessage ( out, cimError );
						}
					} // if ( cimError < 0 ) 
				//close the table.. 
				out.println("</Table>");
			} // if ( getOrientation().compareTo( "columns" )
			else if ( getOrientation().compareTo( "rows" ) == 0 )
			{
				// Counting from 1 makes the first row odd for the striping classes.
				int rowCount = 1;
				next = list;
				while( ( next.getDataObject() != null ) && ( cimError >= 0 ) )
				{
					String dataObjectType = getDataObjectType( next.getDataObject() );
					// Objects of any other type write nothing, but rowCount still grows for them
					// at the loop's end, so striping follows list position.
					if( dataObjectType.equalsIgnoreCase("PropertyObject") || 
						dataObjectType.equalsIgnoreCase("AssociationObject") ||
						dataObjectType.equalsIgnoreCase( "ArithmeticObject" ) )
					{
						String iconProperty = "";
						Vector tmp = next.getDataObject().doGet();

						// The error code is read after doGet() so that it reflects this fetch; a
						// negative code ends the loop and suppresses this node's row.
						if ( dataObjectType.equalsIgnoreCase( "AssociationObject" ) )
							cimError = ((AssociationObject) next.getDataObject()).getTargetNode().getCIMError();
						else 
						{
							if( dataObjectType.equalsIgnoreCase( "PropertyObject" ) )
								cimError = ((PropertyObject) next.getDataObject()).getTargetNode().getCIMError();
						}

						// Only valid data is output
						if( cimError >= 0 )
						{

						// check for multiple values
						int arraySize = 0;
						// Only the first inner Vector is shown in the row; doGet() must return at
						// least one, or elementAt throws ArrayIndexOutOfBoundsException.
						Vector tmp2 = (Vector) tmp.elementAt(0);

						// need to check to see if we need to trim any of the values 
						if (null != sArraySize)
							arraySize  = Integer.parseInt( sArraySize );
	
						if ( tmp2 != null )
						{
							// Here we need to strip out any thing that doesn't need to be displayed 
							// Cut out "[x]" and get the "inside" value
							if (null != sArraySize)
							{
								// trimArrays empties and refills each inner Vector in place, so
								// tmp2, taken before the call, already holds the trimmed values.
								trimArrays ( tmp, arraySize );
							}

							if ( null != next.getDataObject().getIcon() )
								iconProperty = next.getDataObject().getIcon();
							else
								iconProperty = "";

							out.print ("<TR>");

							// The last data element uses its own title class
							datapresentationlist tmpPtr = next;
							// A node whose successor has no data object is the last row, which
							// gets the closing title style.
							if (next.getNext().getDataObject() == null)							
							{
							   out.print ("<TD class='cell-row-title-last' height='17'><b>");
							   next = tmpPtr;
							}
							else
							{
							   out.print ("<TD class='cell-row-title' height='17'><b>");
							}
							String label = getResString(next.getDataObject().getCaption());
							log.debug("TablePresentation::doGet::Caption: ", label);
							out.print(label);
							out.println("</b></TD>" );

							// Multiple values are joined into one cell with "<br>". An empty value
							// adds "&nbsp;" and no break. Each non-empty value gets its own status
							// icon in front of it.
							if ( tmp2.size() > 1 )
							{
								// if there are more than one element, get them all and append them to a string
								// separated by a breakline. The appened string will become a table cell entry.
								String composite = "";
								String statusIconPath = "";

								// For values ["a", "", "b"] with no icon the cell becomes
								// "a&nbsp;<br>b": the empty value adds only &nbsp; and the break
								// comes before each non-empty value after index 0.
								for ( int i=0; i< tmp2.size(); i++ )
								{
									String value = (String) tmp2.elementAt(i);
									statusIconPath = applyStatusIcon(iconProperty, value);


									if (!value.equals(""))
									{
										if (i != 0)
											composite = composite.concat("<br>");
										if ( !statusIconPath.equalsIgnoreCase("") )
										{
						                      composite = composite.concat("<img src='" + statusIconPath + "'>&nbsp;"); 
										}
										composite =  composite.concat(MxHtmlUtil.encodeHtmlEntities(value)); 
									}
									else
									{
										composite = composite + "&nbsp;";
				          			}
								}

								// first is shared across all rows, so only the first data cell
								// written in the table gets a "first" class; later cells alternate
								// odd and even by rowCount.
								if ( first) 
								{
									first = false;
									// rowCount 1 gives cell-row-data-first-odd; a first cell on
									// row 2 would get cell-row-data-first-even.
									if ( (rowCount % 2) == 1)
								       out.print("<TD class='cell-row-data-first-odd' height='17'>" + 
									 composite + "</TD>");
									else
								       out.print("<TD class='cell-row-data-first-even' height='17'>" + 
									 composite + "</TD>");
								}
								else                     
								{
				                   if ( (rowCount % 2) == 1)
								        out.print("<TD class='cell-row-data-odd' height='17'>" + 
									  composite + "</TD>");
				                   else
							            out.print("<TD class='cell-row-data-even' height='17'>" + 
									  composite + "</TD>");
								}
							}  // if ( tmp2.size() > 1 )
							else
							{
								String table_entry = (String) tmp2.elementAt(0);
								// The icon path is computed before the empty check but only used
								// for a non-empty value.
								String statusIconPath = applyStatusIcon( iconProperty, table_entry );

								// An empty value is shown as &nbsp; so the cell keeps its borders
								// and height.
								if (table_entry.equals("") && (!table_entry.equals(null)))
								{
									   if (first)
										{
											 first = false;
											 if ( (rowCount % 2) == 1 )
                       							{
                  		                      	   out.print("<TD class='cell-row-data-first-odd' height='17'>&nbsp;</TD>");
               				                    }
                      		 	               else
                 				                   out.print("<TD class='cell-row-data-first-even' height='17'>&nbsp;</TD>");

								   		 }
									   else 
									   {
				                 			if ( (rowCount % 2) == 1 )
								            	out.print("<TD class='cell-row-data-odd' height='17'>&nbsp;</TD>");
											else 
							                	out.print("<TD class='cell-row-data-even' height='17'>&nbsp;</TD>");
									   }
								}
								else   // table_entry != ""
								{

				                	if ( first) 
									{	 
										first = false;
 										if ( (rowCount % 2) == 1 )
				               	        {
	                               	        out.print("<TD class='cell-row-data-first-odd' height='17'>"); 
											if ( !statusIconPath.equalsIgnoreCase("") )
	                               		     out.print("<img src='" + statusIconPath + "'>&nbsp;");
									       	out.print(MxHtmlUtil.encodeHtmlEntities(table_entry) + "</TD>");
	                   	 			}
						               else
										{
           								    out.print("<TD class='cell-row-data-first-even' height='17'>");
						                     if ( !statusIconPath.equalsIgnoreCase("") )
	                               		   	   out.print("<img src='" + statusIconPath + "'>&nbsp;");
               								out.print(MxHtmlUtil.encodeHtmlEntities(table_entry) + "</TD>");
	                               		 }
									}                   
									else		    
									{
										
									   	if ( (rowCount % 2) == 1 )
		                	                  	out.print("<TD class='cell-row-data-odd' height='17'>");
				                       	  else
														  out.print("<TD class='cell-row-data-even' height='17'>");
		                                  if ( !statusIconPath.equalsIgnoreCase("") )
	                                     	out.print("<img src='" + statusIconPath + "'>&nbsp;");
       		                           out.print( MxHtmlUtil.encodeHtmlEntities(table_entry)  + "</TD>");
									}
								} // if ( table_entry != "" )
							}  // else 
							out.println ("</TR>");
						  } // if ( tmp2 != null )
						} // if ( cimError >= 0 )
					} // if dataObjectType == PO,AO,or AO.
					next = next.getNext();
					rowCount = rowCount + 1;
				} // while (... cimError >= 0)

				// The error message is printed after the rows already written, inside the same
				// table.
				if ( cimError < 0 )
					printErrorMessage( out, cimError );

          		out.println("</Table>");
			}
      }

	// Returns the first negative code from a target node, -199 for a column table with no values,
	// or 0.
	return cimError;

    }

    /**
     * Maps the runtime class to the string the callers compare with equalsIgnoreCase; null or any
     * other type gives "", which matches no branch.
     */
    private String getDataObjectType ( DataObject dataObject )
    {
	if ( dataObject instanceof PropertyObject )
	    return "PropertyObject";
	if ( dataObject instanceof AssociationObject )
	    return "AssociationObject";
	if ( dataObject instanceof ArithmeticObject )
	    return "ArithmeticObject";
	return "";
    }

    // Collects the column headings of the composed elements into m_captions.
    private void getCaptionsForElements ( Vector composedDataObjects )
    {
	    log.debug( "TablePresentation::getCaptionsForElements", "" );
	    // Requires m_captions to be non-null; createStandAloneTable assigns a new Vector just
	    // before calling this.
	    synchronized ( m_captions )
	    {
	   		log.debug( "TablePresentation::getCaptionsForElements::composedDataobjects size: ",
		    	   new String( "" + composedDataObjects.size() ) );
	   		if ( null != composedDataObjects )
	   		{
	       		if ( composedDataObjects.size() > 0 )
	       		{
		   			for (int i = 0; i < composedDataObjects.size(); i++ )
		   			{
		       			String dataObjectType;
		       			dataObjectType = getDataObjectType( (DataObject) composedDataObjects.elementAt(i) );
		       			if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) )
		       			{
		           			String label = getResString( ((PropertyObject) composedDataObjects.elementAt(i)).getCaption() );
		           			log.debug( "TablePresentation::getCaptionsForElements::caption::", label );
		           			m_captions.addElement(label);
		       			}

		       			// Even a property object might have element; e.g. an uint32 property is an element
		       			if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) || 
							    dataObjectType.equalsIgnoreCase( "AssociationObject" ) )
		       			{
		           			if ( dataObjectType.equalsIgnoreCase("PropertyObject") )
		           			{    
									if( ((PropertyObject) composedDataObjects.elementAt(i)).getElements() != null 
									   && ((PropertyObject) composedDataObjects.elementAt(i)).getElements().size() > 0 )
		               					getCaptionsForElements( ((PropertyObject) composedDataObjects.elementAt(i)).getElements() );
		           			}
		           			else
		               			if ( dataObjectType.equalsIgnoreCase("AssociationObject")  
		                		    && ((AssociationObject) composedDataObjects.elementAt(i)).getElements() != null 
		                    		&& ((AssociationObject) composedDataObjects.elementAt(i)).getElements().size() > 0 )
		                   			getCaptionsForElements( ((AssociationObject) composedDataObjects.elementAt(i)).getElements() );
		       			}
					} // for (int i = 0; i < composedDataObjects.size(); i++ ) 
				} // if ( composedDataObjects.size() > 0  )
		    } // if ( null != composedDataObjects )
		} // synchronized
    } // getCaptionsForElements

    /**
     * Adds one icon setting per PropertyObject, with "" for none, in the same depth-first order as
     * the captions, so positions stay aligned.
     */
    private void getIconsForElements ( Vector composedDataObjects )
	{
   		synchronized ( m_iconList )
	    {
			if ( null != composedDataObjects )
			{
				if ( composedDataObjects.size() > 0 )
				{
					for ( int i=0; i< composedDataObjects.size(); i++ )
					{
						String dataObjectType;
						dataObjectType = getDataObjectType( (DataObject) composedDataObjects.elementAt(i) );
						if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) )
						{
							String icon = 
								(((PropertyObject) composedDataObjects.elementAt(i)).getIcon());
							if (null == icon)
								icon = "";
	                    	m_iconList.addElement ( icon );
	               		}
	          			// Even a property object might have element; e.g. an uint32 property is an element
		       			if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) || 
							 dataObjectType.equalsIgnoreCase( "AssociationObject" ) )
		       			{
							if ( dataObjectType.equalsIgnoreCase("PropertyObject") )
		           			{    
							   if( ((PropertyObject) composedDataObjects.elementAt(i)).getElements() != null 
							   	   && ((PropertyObject) composedDataObjects.elementAt(i)).getElements().size() > 0 )
										getIconsForElements( ((PropertyObject) composedDataObjects.elementAt(i)).getElements() );
								}
								else
							   		if ( dataObjectType.equalsIgnoreCase("AssociationObject")  
							       		 && ((AssociationObject) composedDataObjects.elementAt(i)).getElements() != null 
							 	    	 && ((AssociationObject) composedDataObjects.elementAt(i)).getElements().size() > 0 )
							   				getIconsForElements( ((AssociationObject) composedDataObjects.elementAt(i)).getElements() );
						}
					} // for
				} // if
			} // if
		} // synchronized
	} // getIconsForElements

	/**
	 * Appends each PropertyObject's doGet() result to values in the same depth-first order as the
	 * captions and returns that same Vector; the recursion passes getElements() unchecked, and the
	 * null test at the top ends a branch.
	 */
	private Vector getValuesForElements ( Vector composedDataObjects )
	{
   		synchronized ( values )
	    {
			if ( null != composedDataObjects )
			{
				if ( composedDataObjects.size() > 0 )
				{
					for ( int i=0; i< composedDataObjects.size(); i++ )
					{
						String dataObjectType;
						dataObjectType = getDataObjectType( (DataObject) composedDataObjects.elementAt(i) );
						if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) )
						{
                            Vector propValue = (( PropertyObject ) composedDataObjects.elementAt ( i )).doGet();
                            // Nested values are trimmed with the same size as the row form, before
                            // they are stored.
                            if ( null != sArraySize )
                            {
                                trimArrays ( propValue, Integer.parseInt ( sArraySize ) );
                            }
							values.addElement ( propValue );
	               		}
	          			// Even a property object might have element; e.g. an uint32 property is an element
		       			if ( dataObjectType.equalsIgnoreCase( "PropertyObject" ) || 
							 dataObjectType.equalsIgnoreCase( "AssociationObject" ) )
		       			{
							if ( dataObjectType.equalsIgnoreCase("PropertyObject") )
								getValuesForElements( ((PropertyObject) composedDataObjects.elementAt(i)).getElements() );
							else
							   if ( dataObjectType.equalsIgnoreCase("AssociationObject") )
							   		getValuesForElements( ((AssociationObject) composedDataObjects.elementAt(i)).getElements() );
							}
						} // for
				} // if
			} // if
		} // synchronized
		// values is created only in the constructors, so results appended by one render remain in
		// it for the next call.
		return values;
	} // getValuesForElements

	/**
	 * An empty setting means no icon; "OperationalStatus" and "Status" (any case) normalize the
	 * value through MxStatusMapping first, and any other setting looks the raw value up; callers
	 * pass "" instead of null because equalsIgnoreCase is called on the setting.
	 */
	private String applyStatusIcon ( String iconInfo, String statusValue )
	{
		if ( !iconInfo.equalsIgnoreCase("") )
		{
			if ( iconInfo.equalsIgnoreCase("OperationalStatus") )
			{
				statusValue = MxStatusMapping.normalizeWBEMStringOperationalStatus(statusValue);
				return MxStatusMapping.getStatusIconLocation(statusValue);
			}
			else
				if ( iconInfo.equalsIgnoreCase("Status") )
				{
					statusValue = MxStatusMapping.normalizeWBEMStatus(statusValue);
					return MxStatusMapping.getStatusIconLocation(statusValue);
				}
				else
				{
					return MxStatusMapping.getStatusIconLocation(statusValue);
				}
		}
		else
			return "";
	}

	/**
	 * Rewrites bracketed, comma-separated array text in every inner Vector so that only the last
	 * trimSize items are kept, modifying the caller's Vectors in place.
	 */
	private void trimArrays( Vector wbemVectors, int trimSize )
	{
	    for ( int i=0; i<wbemVectors.size(); i++ )
	    {
		Vector outterVector = (Vector) wbemVectors.elementAt(i);
		Vector tmp = new Vector();
		
		// A null inner Vector is skipped below, and an empty one adds nothing to tmp, so both are
		// left as they are.
		if ( (null != outterVector) && ( outterVector.size() > 0 ) )
		{
		    for ( int j=0; j<outterVector.size(); j++ )
		    {
			// Each entry must be a String; it is split on commas, so "[a,b,c,d]" gives the pieces
			// "[a", "b", "c", "d]".
			String[] splitElements = (  (String) outterVector.elementAt(j) ).split(",");
			// arrayLength is the index of the last piece, not the piece count; three or more
			// pieces take the trimming branch.
			int arrayLength = splitElements.length - 1;
			
			if ( arrayLength > 1 )
			{
			    String result = "";
			    // Tracing "[a,b,c,d]" with trimSize 2: k=3 strips "d]" to "d" and prefixes a
			    // comma, k=2 adds "c", giving "c,d"; with trimSize 0 the loop does not run and the
			    // entry becomes "".
			    for ( int k=arrayLength; k > arrayLength-trimSize && k >= 0; k-- )
			    {
				// A piece containing "]" loses its final character, so the bracket is expected at
				// the end of the piece.
				if ( splitElements[k].indexOf("]") != -1 )  // check for this []
				{
				    // strip it off
				    result = splitElements[k].substring( 0, splitElements[k].length()-1) + result;
				}
				else
				{
				    // just add it
				    result = splitElements[k] + result;
				}
				// A comma is inserted only between kept pieces, so the result has no leading
				// comma.
				if ( (trimSize > 1) && (k-1 > arrayLength-trimSize) && (k > 0) )
				    result = "," + result;
			    }
			    tmp.addElement(result);
			}
			else
			{
			    String result = "";
			    // With one or two pieces only the first is used, and trimSize plays no part: "[x]"
			    // becomes "x", "[x" becomes "x", and "x]" becomes "x".
			    int beginBracket = splitElements[0].indexOf("[");
			    int endBracket   = splitElements[0].indexOf("]");
			    if ( (beginBracket > -1) && (endBracket > -1) ) // look for both
				{
				result = splitElements[0].substring( beginBracket + 1, endBracket);
				tmp.addElement(result);
				}
			    else
				{
				if ( beginBracket > -1 )
				    {
				    result = splitElements[0].substring( beginBracket + 1, splitElements[0].length() );
				    tmp.addElement(result);
				    }
                else
                    {
                    if ( endBracket > -1 )
                        {
                        result = splitElements[0].substring( 0, endBracket );
                        tmp.addElement(result);
                        }
                    else
                        // If beginBracket and endBracket not found just add elements[0] 
                        if ((beginBracket < 0) && (endBracket < 0))
                            tmp.addElement(splitElements[0]);
                        else // This case is not possible
                            return;
                    }
				}
			}
		    }
		}
	  
		if ( null == outterVector )
		    continue;
		// Clearing and refilling the same Vector, rather than replacing it, is what lets callers
		// holding a reference, such as tmp2 in the row layout, see the trimmed values.
		outterVector.removeAllElements();
		for ( int ii=0; ii < tmp.size(); ii++ )
		    outterVector.addElement ( tmp.elementAt(ii) );
	    }
	}

/**
 * Writes one header row in which position picks the style: a single caption gets the "only" class,
 * and otherwise the first, middle and last captions get their own classes; an IOException from the
 * writer is dropped.
 */
private void printColumnTableCaptions ( Vector captions, JspWriter out )
{
    try
    {
	out.print("<TR>");
	if ( ( null != captions ) && ( captions.size() != 0 ) )
	{
	    for ( int i = 0; i < captions.size(); i++ )
	    {
	        if ( captions.size() == 1 )
	            out.print("<TH class='cell-column-title-only' height='19' nowrap>");
			else
			if ( i == 0 )
	            out.print("<TH class='cell-column-title-first' height='19' nowrap>");
			else
			if (i == (captions.size()-1) ) 
		        out.print("<TH class='cell-column-title-last' height='19' nowrap>");
			else
		        out.print("<TH class='cell-column-title' height='19' nowrap>");	
			out.print( captions.elementAt(i));
		 	out.println("</TH>");
		}
	}
	else
	{
	    // With no captions, a single header cell of the "only" class is started.
	    out.print("<TH class='cell-column-title-only' height='19' nowrap>");
	}	       
	out.println("</TR>");
    }catch ( IOException ioe ){}
}


/**
 * Writes maxLength rows. A column that is shorter than maxLength, null or holding a null entry
 * gets a blank styled cell, so every row has elements.size() cells. A column with no entry in
 * icons gets no status icon.
 */
private void printColumnTableData( Vector elements,  Vector icons, int maxLength, JspWriter out )
{
    try
    {
	      for (int i=0;i<maxLength;i++)
	      {
		       // Write out another row of data
		       out.print("<TR>");
			   log.debug("TablePresentation::createStandAloneTable::element list size: ",
		         new String("" + elements.size() ) );

		       for (int j=0; j < elements.size(); j++)
		       {
		      		Vector tmp = (Vector) elements.elementAt(j);
					if (tmp != null )
					{
						log.debug("TablePresentation::createStandAloneTable::sublist size: ",
					          new String("" + tmp.size() ) );
   		                String tableEntry;
		     			// A column shorter than the current row index prints a blank cell, which
		     			// keeps every row's cell count equal to the number of columns.
		     			if ( i >= tmp.size() )
		     				tableEntry = "";
		     			else 
		     				tableEntry = (String) tmp.elementAt(i);

			   			if (tableEntry != null)
			   			{
				   			if (!tableEntry.equals(""))
				   			{
								// The "only" class is used just for a non-empty cell in a
								// single-column table; empty and null cells in that case fall
								// through to the "first" class.
								if ( elements.size() == 1 ) 
						            out.print("<TD class='cell-column-data-only' height='17'>");
								else
								if ( j == 0 )
									out.print("<TD class='cell-column-data-first' height='17'>");
								else
								   if (j == (elements.size()-1)) 
			                   			out.print("<TD class='cell-column-data-last' height='17'>");
								   else
					                   out.print("<TD class='cell-column-data' height='17'>");
								// try to apply status icon - might be none, OperationalStatus or Status
								String statusIconValue = ( j < icons.size() ) ? (String)icons.elementAt(j) : "";
								String statusIconPath = applyStatusIcon(statusIconValue, tableEntry);
								if ( !statusIconPath.equalsIgnoreCase("") ) 
									out.print ("<img src='"+statusIconPath+"'>&nbsp;");
								out.print(MxHtmlUtil.encodeHtmlEntities(tableEntry));
								out.print("</TD>");
							}
			     			else
			     			{
			      				// Empty strings still get a styled cell holding &nbsp; so borders
			      				// and row height stay even.
			      				if ( j == 0 )
			         				out.print("<TD class='cell-column-data-first' height='17'>&nbsp;</TD>");
			          			else
				     				if (j==(elements.size()-1))
			          					out.print("<TD class='cell-column-data-last' height='17'>&nbsp;</TD>");
			         				else
			         					out.print("<TD class='cell-column-data' height='17'>&nbsp;</TD>");
							}
						}
      					else
			   			{
							// Null
			   				if ( j == 0 )
		      				   out.print("<TD class='cell-column-data-first' height='17'>&nbsp;</TD>");
							else
			   					if (j==(elements.size()-1)) 
		    				   	   out.print("<TD class='cell-column-data-last' height='17'>&nbsp;</TD>");
								else
				   	          	   out.print("<TD class='cell-column-data' height='17'>&nbsp;</TD>");
				   	  	}
					}
					else
					{
				   	  	// A null column Vector is treated like a column with no entry in this row.
				   	  	if ( j == 0 )
			   		       out.print("<TD class='cell-column-data-first' height='17'>&nbsp;</TD>");
						else
			   				if (j==(elements.size()-1))
			   	        		out.print("<TD class='cell-column-data-last' height='17'>&nbsp;</TD>");
							else
			   					out.print("<TD class='cell-column-data' height='17'>&nbsp;</TD>");
						}										   
			   	}
      			out.println ("</TR>");
	      }

        }catch( IOException ioex ) {}
}

/**
 * Renders an ErrorPresentation built from the code and this page's resource bundle and locale in
 * place of data; an IOException from the writer is dropped.
 */
private void printErrorMessage( JspWriter out, int cimError )
{
    ErrorPresentation error = new ErrorPresentation( cimError, getResourceBundle(),
						     getLocale() );
    try
    {
	error.render( out );
    }catch( IOException ioex ) {}
}

    /**
     * Table attributes from the constructor's attribute table; sCaption, when set, is a resource
     * key resolved by getResString.
     */
    String sSize, sCaption, sBorderColor, sBorder;
    String sOrientation;
    String sType;
    String sEvent;
    /**
     * Count of trailing array items to keep, as text; null turns trimming off in both stand-alone
     * layouts.
     */
    String sArraySize;

    Hashtable attributes = new Hashtable();

    /**
     * Shared accumulator for getValuesForElements, created in each constructor and used as its
     * lock.
     */
    Vector values;
	/**
	 * Headings and icon settings of nested elements, replaced by new Vectors at each column render
	 * and filled by the recursive helpers, which lock on them.
	 */
	Vector m_captions;
	Vector m_iconList;

    static String BLANK = ".....";
}
