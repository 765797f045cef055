/*
 * JSP body tag that renders an XML body of tr elements as an HTML table with optional row
 * selection and column sorting, or, in head mode, emits the table stylesheet and script. The child
 * elements of each tr are its cells, and rows flagged is-header are headers. doAfterBody parses
 * the body, and dumpTable writes a div, which scrolls when a size is set, around an inner table.
 * dumpTable then calls dumpCells twice: once for the first header row and once for all other rows.
 * Sort links carry MxTable, id and sortUp parameters, which MxTableHandleSort reads on the next
 * request and passes to MxTableDataIfc.MxTableSort.
 */
package com.hp.mx.taglibs;

import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class MxTableTag extends BodyTagSupport {
  
  /**
   * Id placed in sort URLs for an element with no id attribute, such as the header row when its
   * selection column is the sort link.
   */
  public static final String ID_SELECTION_ROW = "[selection]";
  
  /**
   * Passed to dumpCells so the two calls read as a header pass and a non-header pass.
   */
  protected final static boolean IS_HEADER_ROW = true; 
  
  protected final static String STYLE_NONE = "none";
  protected final static String STYLE_SINGLE = "single";
  protected final static String STYLE_MULTI = "multi";


  protected boolean m_bDumpHeadContent = false;
  protected String m_szUrlBase = "/mxtaglibs";
  protected String m_szIdTable = "ID_MXTABLE_" + MxTagUtil.getRandom();

  protected String m_szWidth = null;
  protected String m_szHeight = null;

  protected String m_szOnSelectionChange = "";
  /**
   * Holds one of the three STYLE_ constants, since setSelectionStyle accepts nothing else.
   */
  protected String m_szSelectionStyle = "single";

  /**
   * Null turns sorting off. Otherwise it is the base URL that every sort link appends its query
   * string to.
   */
  protected String m_szOnSort = null;

  protected Document m_doc = null;
  protected JspWriter m_out = null;
  
  
  
  public MxTableTag() {
  }
  
  public void setDumpHeadContent( boolean b ) { m_bDumpHeadContent = b; }

  public void setUrlBase( String szUrlBase ) { m_szUrlBase = szUrlBase; }
  
  public void setId( String szId ) { m_szIdTable = szId; }

  public void setWidth( String szWidth ) { m_szWidth = szWidth; }
  public void setHeight( String szHeight ) { m_szHeight = szHeight; }

  public void setOnSelectionChange( String sz ) { m_szOnSelectionChange = sz; }

  public void setMultiSelection( boolean b ) { setSelectionStyle( b ? STYLE_MULTI : STYLE_SINGLE ); }
  /**
   * Any value other than the three style constants leaves the current style unchanged.
   */
  public void setSelectionStyle( String sz ) {
    if ( sz.equals( STYLE_NONE ) ) m_szSelectionStyle = sz;
    if ( sz.equals( STYLE_SINGLE ) ) m_szSelectionStyle = sz;
    if ( sz.equals( STYLE_MULTI ) ) m_szSelectionStyle = sz;
  }
  public boolean isSelectable() { return !m_szSelectionStyle.equals( STYLE_NONE ); }
  public boolean isMultiSelectable() { return m_szSelectionStyle.equals( STYLE_MULTI ); }

  public void setOnSort( String sz ) { m_szOnSort = sz; }
  public boolean isSorting() { return m_szOnSort != null; }
  
  

  public int doStartTag () throws JspTagException {
    if ( m_bDumpHeadContent ) {
      try {
        dumpHeadContent();
      }
      catch( Throwable e ) {
        throw new JspTagException( e.toString() );
      }
  
      return SKIP_BODY;
    }
    else {
      return EVAL_BODY_TAG;
    }
  }
  
  
  public int doAfterBody() throws JspTagException {
    try {
      // The enclosing writer sends the table to the page, not into the buffered body being parsed.
      m_out = getBodyContent().getEnclosingWriter();

      // external entities are not resolved in the tag body
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      m_doc = builder.build( getBodyContent().getReader() );
      
      dumpTable();
    }
    catch( Throwable e ) {
      // Errors are printed to standard output and swallowed, and the body is still skipped.
      System.out.println( "MxTableTag : " + e.toString() );
    }
    
    return SKIP_BODY;
  }
  
  
  protected void dumpTable() throws IOException {

    m_out.println( "<table border=0 cellpadding=0 cellspacing=0><tr><td>" );
    m_out.println( "<div"
                    + buildTableDivStyle()
                    + ">" );

    m_out.println( "<table id='" + m_szIdTable + "' border=0 cellpadding=0 cellspacing=0>" );

    // Header cells use mxtable-header-last for the final column, while content rows use the same
    // class for every column.
    dumpCells( IS_HEADER_ROW, "mxtable-header", "mxtable-header-last" );
    dumpCells( !IS_HEADER_ROW, "mxtable-content", "mxtable-content" );

    m_out.println( "</table>" );

    m_out.println( "</div>" );
    m_out.println( "</td></tr></table>" );
  }


  protected void dumpHeadContent() throws IOException {
    JspWriter out = pageContext.getOut();
  
    out.println( "<link type='text/css' rel='stylesheet' href='" + m_szUrlBase + "/css/MxTable.css'>" );
  
    out.println( "<script type='text/javascript' language='JavaScript' src='" + m_szUrlBase + "/js/MxTable.jsp'></script>" );
  }



  /**
   * Builds the wrapper div's style attribute. For example, width 300px and height 200px give "
   * style='overflow:auto;width:300px;height:200px'". With neither set it returns an empty string,
   * and the div has no style and does not scroll.
   */
  protected String buildTableDivStyle() {
    String szDiv = "";

    if ( m_szWidth != null )
      szDiv = "width:" + m_szWidth;

    if ( m_szHeight != null ) {
      if ( !szDiv.equals( "" ) )
        szDiv += ";";
      
      szDiv += "height:" + m_szHeight;
    }
    
    if ( !szDiv.equals( "" ) )
      szDiv = " style='overflow:auto;" + szDiv + "'";
    
    return szDiv;
  }

  
  protected static boolean isHeaderRow( Element e ) { return MxTagUtil.xmlCheckBooleanAttr( e, "is-header" ); }

  protected static boolean isSortedBySelection( Element e ) { return MxTagUtil.xmlCheckForAttr( e, "sort-by-selection" ); }

  protected static boolean isSortedBy( Element e ) { return MxTagUtil.xmlCheckForAttr( e, "sorted-by" ); }

  /**
   * Reports the direction currently shown: true for "up" or when no sort attribute is present.
   * sorted-by is read after sort-by-selection, so it wins when both are present.
   */
  protected static boolean getCurrentSortUp( Element e ) {
    boolean bSortUp = true;

    if ( isSortedBySelection( e ) )
      bSortUp = MxTagUtil.xmlGetAttr( e, "sort-by-selection", "up" ).equals( "up" );

    if ( isSortedBy( e ) )
      bSortUp = MxTagUtil.xmlGetAttr( e, "sorted-by", "up" ).equals( "up" );

    return bSortUp;
  }

  /**
   * Reports the direction the next click should request, which is the reverse of the current one.
   * A column sorted up yields false, one sorted down yields true, and an unsorted one yields true.
   */
  protected static boolean getShouldSortUp( Element e ) {
    boolean bSortUp = true;

    if ( isSortedBySelection( e ) )
      bSortUp = MxTagUtil.xmlGetAttr( e, "sort-by-selection", "up" ).equals( "down" );

    if ( isSortedBy( e ) )
      bSortUp = MxTagUtil.xmlGetAttr( e, "sorted-by", "up" ).equals( "down" );

    return bSortUp;
  }

  
  /**
   * Only the first tr child of the root is examined; the method returns null when that row is not
   * flagged is-header.
   */
  protected Element getHeaderRow() {
    Element eRoot = m_doc.getRootElement();

    Element eRow = eRoot.getChild( "tr" );

    if ( isHeaderRow( eRow ) )
      return eRow;

    return null;
  }

  
  /**
   * True when every non-header row is flagged is-selected and the root has more than one child. A
   * header plus one selected row gives true. A single selected row with no header gives false,
   * because the size test fails.
   */
  protected boolean areAllPreselected() {
    Element eRoot = m_doc.getRootElement();

    List rows = eRoot.getChildren();
    
    for ( ListIterator iter = rows.listIterator() ; iter.hasNext() ;  ) {
      Element e = ( Element ) iter.next();
      if ( !isHeaderRow( e ) && !MxTagUtil.xmlCheckBooleanAttr( e, "is-selected" ) )
        return false;
    }

    return rows.size() > 1;
  }


  protected String getSortUrl( Element e ) {

    String szId = MxTagUtil.xmlGetAttr( e, "id", ID_SELECTION_ROW );

    // For example, onSort list.jsp and a column with id name currently sorted up gives
    // list.jsp?MxTable=true&id=name&sortUp=false.
    String szUrl = m_szOnSort  + "?MxTable=true&id=" + szId + "&sortUp=" + getShouldSortUp( e );

    return szUrl;
  }


  /**
   * bSelectionBox is true only for the header's selection column. A sorted element gets an up or
   * down arrow, linked only when sorting is by selection. A sorted-by arrow is prefixed with a
   * space because it follows column text that dumpCell has already linked. An unsorted selection
   * column gets the sort-by-selection image, linked to a sort URL.
   */
  protected String getSortIndicator( boolean bSelectionBox, Element e ) {

    String szImgSort = "";

    boolean bSortUp = true;

    boolean bUseHref = false;


    if ( isSortedBySelection( e ) || isSortedBy( e ) ) {

      bSortUp = getCurrentSortUp( e );
      
      if ( bSortUp )
        szImgSort = "<img border='0' src='" + m_szUrlBase + "/images/table_up.gif'>";

      else
         szImgSort = "<img border='0' src='" + m_szUrlBase + "/images/table_down.gif'>";

      if ( isSortedBySelection( e ) )
        bUseHref = true;

      if ( isSortedBy( e ) )
        szImgSort = "&nbsp;" + szImgSort;
    }
    
    else {
      if ( bSelectionBox ) {
        szImgSort = "<img border='0' src='" + m_szUrlBase + "/images/table_sortbysel.gif'>";
        bUseHref = true;
      }
    }
    
    if ( bUseHref )
      szImgSort =
            "<span style='width:2'></span>"
            + "<a href='" + getSortUrl( e ) + "'>"
          + szImgSort + "</a>";

    return szImgSort;
  }

  
  /**
   * Only multi-selection tables get a checkbox column. The image is check_1 when the row is
   * flagged is-selected, or when its index is 0 and areAllPreselected holds. That second case
   * covers the header box when the header row is the first child of the root.
   */
  protected void dumpSelectionBoxIfNeeded( boolean bHeader, Element e, int i, String szClass ) throws IOException {
    if ( !isMultiSelectable() )
      return;
    
    
    String szImgSort = "";

    if ( bHeader && isSorting() )
      szImgSort = getSortIndicator( true, e );
    

    String szImg = "<img border='0' src='" + m_szUrlBase + "/images/check_0.gif'>";


    if (  MxTagUtil.xmlCheckBooleanAttr( e, "is-selected" ) ||
          ( i == 0 && areAllPreselected() )
       )
      szImg = "<img border='0' src='" + m_szUrlBase + "/images/check_1.gif'>";


    String szClick = "p_MxTableClickAll(\"" + m_szOnSelectionChange + "\", \"" + m_szIdTable + "\")";

    String szCell;

    // Only the header box is clickable and calls p_MxTableClickAll. Body-row boxes are plain
    // images inside a row that carries the onclick from dumpRowBegin.
    if ( isHeaderRow( e ) )
      szCell = "<a href='javascript:" + szClick + "'>" + szImg + "</a>";
    else
      szCell = szImg;

    // Passed as a non-header cell so dumpCell does not wrap the box in a column sort anchor. Any
    // sort indicator follows the box image.
    dumpCell( false, e, szClass, szCell + szImgSort );
  }

  
  protected void dumpCells( boolean bHeaders, String szClass, String szClassLast ) throws IOException {

    boolean bIsSortedBySelection = false;
  
    Element eRoot = m_doc.getRootElement();

    List rows = eRoot.getChildren();
    
    // iRow counts every child of the root, header rows included, and also advances for rows
    // skipped in this pass. Striping and the index-0 test therefore follow document position: with
    // a header first, the first body row has iRow 1 and gets the odd class.
    int iRow = 0;
    
    for (  ListIterator iter = rows.listIterator() ; iter.hasNext(); ) {
      Element e = ( Element ) iter.next();

      boolean bIsHeader = isHeaderRow( e );
      if ( bIsHeader == bHeaders ) {

        dumpRowBegin( e, iRow );

        List cols = e.getChildren();

        // In a row with no cell elements the selection box is the last cell, so it takes the
        // last-column class.
        dumpSelectionBoxIfNeeded( bHeaders, e, iRow, cols.size() > 0 ? szClass : szClassLast );

        for (  ListIterator iter2 = cols.listIterator() ; iter2.hasNext(); ) {
          Element e2 = ( Element ) iter2.next();

          dumpCell(
              bHeaders,
              e2,
              iter2.hasNext() ? szClass : szClassLast,
              encodeCell( e2, e2.getTextTrim() ) );
        }

        dumpRowEnd();
        
        // Only the first matching header row is written.
        if ( bHeaders )
          break;
      }
      
      ++iRow;
    }

  }
  
  
  /**
   * Rows without an id get a TR_-prefixed random id, which the onclick handler receives along with
   * the table id.
   */
  protected String dumpRowBegin( Element e, int iRow ) throws IOException {
    String szId = MxTagUtil.xmlGetAttr( e, "id", "TR_" + MxTagUtil.getRandom() );
    String szIdAttr = " id='" + szId + "'";

    String szClick = "";
    
    if ( !isHeaderRow( e ) && isSelectable() ) {
      String szFn = isMultiSelectable() ? "p_MxTableOnClickMulti" : "p_MxTableOnClickSingle";
      szClick = " onclick='" + szFn + "(\"" + m_szOnSelectionChange + "\", \"" + m_szIdTable + "\", \"" + szId + "\")'";
    }

    // The stripe class follows the parity of iRow; a selected row replaces it with mxtable-sel-1.
    String szClass = ( iRow % 2 == 0 ? "mxtable-sel-0-even" : "mxtable-sel-0-odd" );
    if ( MxTagUtil.xmlCheckBooleanAttr( e, "is-selected" ) )
      szClass = "mxtable-sel-1";

    String szClassAttr = " class='" + szClass + "'";

    m_out.println( "<tr" + szClassAttr + szIdAttr + szClick + ">" );
    
    return szId;
  }

  
  protected void dumpRowEnd() throws IOException {
    m_out.println( "</tr>" );
  }
  

  /**
   * Cells flagged is-html are written as raw markup; all others are entity-encoded.
   */
  protected String encodeCell( Element e, String szData ) {
    if ( MxTagUtil.xmlCheckBooleanAttr( e, "is-html" ) )
      return szData; 

    return MxTagUtil.encodeHtmlEntities( szData );
  }
  

  protected void dumpCell( boolean bHeader, Element e, String szClass, String szData ) throws IOException {

    m_out.print( "<td class='" + szClass + "'>" );
    
    // Empty text prints a non-breaking space. Such header cells get no sort link or sort
    // indicator.
    if ( ( szData == null ) || !( szData.length() > 0 ) )
      m_out.print( "&nbsp;" );
    
    else {

      if ( bHeader && isSorting() )
        m_out.print( "<a class='mxtable-anchor' href='" + getSortUrl( e ) + "'>" );
      
      m_out.print( szData );
      
      if ( bHeader && isSorting() ) {
        m_out.print( "</a>" );

        m_out.print( getSortIndicator( false, e ) );
      }
    }
    
    m_out.println( "</td>" );
  }
    
  
  /**
   * Does nothing unless the request has MxTable, id and sortUp. sortUp counts as true only for the
   * exact string "true"; any other value sorts down.
   */
  public static void MxTableHandleSort( ServletRequest request, MxTableDataIfc data ) {

    if ( request.getParameter( "MxTable" ) == null )
      return;
    
    String szId = request.getParameter( "id" );

    String szSortUp = request.getParameter( "sortUp" );

    if ( ( szId == null ) || ( szSortUp == null ) )
      return;
    
    boolean bSortUp = szSortUp.equals( "true" );

    data.MxTableSort( szId, bSortUp );
  }



  
  /**
   * Prints doc with two-space indentation to writer. Failures during output are ignored, and a
   * null doc prints a notice instead.
   */
  public void writeContent( PrintStream writer, Document doc ) {

    if ( doc != null ) {
      try {
        XMLOutputter outputter = new XMLOutputter( Format.getRawFormat().setIndent( "  " ) );

        outputter.output( doc, writer );

        outputter = null;
      }
      catch ( Throwable e ) {
      }
    }
    else {
      writer.println( "Document has not been set." );
    }
  }
}
