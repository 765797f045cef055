/*
 * JSP body tag that renders a collapsible menu tree from an XML body, or, in head mode, emits the
 * menu stylesheet and script. doAfterBody parses the body. dumpMenu wraps the result in a div
 * carrying the tag id and passes each child of the root to dumpOneMenu at depth 0. dumpOneMenu
 * writes cascade, menuitem and separator elements, and recurses into a cascade with depth plus
 * one. Each cascade header gets an onClick that calls MxMenuToggle from the script with the change
 * handler, the menu id and the cascade id.
 */
package com.hp.mx.taglibs;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MxMenuTag extends BodyTagSupport {

  protected boolean m_bDumpHeadContent = false;
  protected String m_szUrlBase = "/mxtaglibs";
  /**
   * Evaluated per instance, so the random suffix gives each tag a distinct id when setId is not
   * used. This id is passed to every MxMenuToggle call.
   */
  protected String m_szId = "ID_MXMENU_" + MxTagUtil.getRandom();
  protected String m_szOnChange = "";
  
  protected Document m_doc = null;
  protected JspWriter m_out = null;
  
  
  public void setDumpHeadContent( boolean b ) { m_bDumpHeadContent = b; }

  public void setUrlBase( String szUrlBase ) { m_szUrlBase = szUrlBase; }
  
  public void setId( String szId ) { m_szId = szId; }
  
  public void setOnChange( String sz ) { m_szOnChange = sz; }
  

  public int doStartTag() throws JspTagException {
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
      // The enclosing writer sends the menu to the page rather than into the buffered body being
      // parsed.
      m_out = getBodyContent().getEnclosingWriter();
      
      // external entities are not resolved in the tag body
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      m_doc = builder.build( getBodyContent().getReader() );

      dumpMenu();
    }
    catch( Throwable e ) {
      // Errors are printed to standard output and swallowed, and the tag still skips its body.
      System.out.println( "MxMenuTag : " + e.toString() );
    }
    
    return SKIP_BODY;
  }
  
  protected void dumpHeadContent() throws IOException {
    JspWriter out = pageContext.getOut();
  
    out.println( "<link type='text/css' rel='stylesheet' href='" + m_szUrlBase + "/css/MxMenu.css'>" );
  
    out.println( "<script type='text/javascript' language='JavaScript' src='" + m_szUrlBase + "/js/MxMenu.js'></script>" );
  }


  protected static boolean xmlIsMenuItem( Element e ) { return e.getName().equals( "menuitem" ); }
  protected static boolean xmlIsCascade( Element e ) { return e.getName().equals( "cascade" ); }
  protected static boolean xmlIsSeparator( Element e ) { return e.getName().equals( "separator" ); }

  /**
   * Only these two kinds are recursed into inside a cascade, so a separator nested in a cascade
   * produces no output.
   */
  protected static boolean xmlIsMenuOrCascade( Element e ) { return xmlIsMenuItem( e ) || xmlIsCascade( e ); }


  /**
   * Each level adds three non-breaking spaces; for example, depth 2 prints six.
   */
  protected void dumpIndent( int nDepth ) throws IOException {
    for ( int i = 0 ; i < nDepth ; i++ ) {
      m_out.print( "&nbsp;&nbsp;&nbsp;" );
    }
  }


  protected void dumpOneMenu( int nDepth, Element eMenu ) throws IOException {

    // Elements without an id get an A-prefixed random id. The same id forms the cascade div id and
    // the IMXMENU_ and MXMENU_ ids that the toggle call names.
    String szId = MxTagUtil.xmlGetAttr( eMenu, "id", "A" + MxTagUtil.getRandom() );

    String szLabel = MxTagUtil.encodeHtmlEntities( MxTagUtil.xmlGetChild( eMenu, "label", "" ) );
    
    if ( xmlIsCascade( eMenu ) ) {

      // The open attribute sets the initial state. An open cascade shows menu_close.gif and the
      // mxmenu-show class; a closed one shows menu_open.gif and mxmenu-hide.
      boolean bOpen = MxTagUtil.xmlCheckBooleanAttr( eMenu, "open" );

      m_out.println(
          "<div class='mxmenu-cascade' "
          + "id='" + szId + "' "
          + "onClick='MxMenuToggle(\"" + m_szOnChange + "\", \"" + m_szId + "\", \"" + szId + "\", 0)'" + ">");

        dumpIndent( nDepth );
      
          String szImg = m_szUrlBase + "/images/" + ( bOpen ? "menu_close.gif" : "menu_open.gif" );
          m_out.print( "<img id='IMXMENU_" + szId + "' src='" + szImg + "'>" );

          m_out.print( "&nbsp;" );
          m_out.print( szLabel );
          
      m_out.println( "</div>" );
      
      
      String szClass = " class='"
          + ( bOpen
                ? "mxmenu-show"
                : "mxmenu-hide"
            )
          + "'";
      
      m_out.println( "<div" + szClass + " id='MXMENU_" + szId + "'>" );

      List children = eMenu.getChildren();
      for ( int j = 0 ; j < children.size() ; j++ ) {
        Element eChild = ( Element ) children.get( j );
        if ( xmlIsMenuOrCascade( eChild ) ) {
          dumpOneMenu( nDepth + 1, eChild );
        }
      }

      m_out.println( "</div>" );
    }

    
    // Elements whose names match none of the three tests fall through every branch and write
    // nothing.
    if ( xmlIsMenuItem( eMenu ) ) {
    
      String szTarget = "";
      String szFrame = MxTagUtil.xmlGetAttr( eMenu, "target", null );
      if ( szFrame != null )
        szTarget = "target='" + MxTagUtil.encodeHtmlEntities( szFrame ) + "'";

      
      boolean bDisabled = MxTagUtil.xmlCheckBooleanAttr( eMenu, "disabled" );
      
      String szClass = " class='" + ( bDisabled ? "mxmenu-link-disabled'" : "mxmenu-link'");
      // Disabled items keep their label but get no href attribute, so the anchor does not
      // navigate. The url child defaults to #.
      String szHref = bDisabled ? "" : " href=\"" + MxTagUtil.encodeHtmlEntities( MxTagUtil.xmlGetChild( eMenu, "url", "#" ) ) + "\"";

      String szTitle = MxTagUtil.xmlGetChild( eMenu, "title", null );
      if ( szTitle != null )
        szTitle = " title=\"" + MxTagUtil.encodeHtmlEntities( szTitle ) + "\"";
      else
        szTitle = "";
      
      m_out.println( "<div>" );
      
        dumpIndent( nDepth );
      
        m_out.print( "<a" + szClass + szHref + szTitle + szTarget + ">" );
        m_out.print( "&raquo;&nbsp;" + szLabel );
        m_out.print( "</a>" );

      m_out.println( "</div>" );
      
      
      
    }
    
    
    
    if ( xmlIsSeparator( eMenu ) ) {
      m_out.println( "<div class='mxmenu-separator'></div>" );
    }
  
  }

  

  protected void dumpMenu() throws IOException {
    
    
    m_out.println( "<div id='" + m_szId + "'>" );

    
    List list = m_doc.getRootElement().getChildren();

    for ( int i = 0 ; i < list.size() ; i++ ) {
      Element eMenu = ( Element ) list.get( i );
      dumpOneMenu( 0, eMenu );
    }

    m_out.println( "</div>" );

  }
  
  
}
