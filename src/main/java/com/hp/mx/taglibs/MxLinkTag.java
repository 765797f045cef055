/*
 * JSP body tag that renders one link from an XML fragment in its body, or, in head mode, emits the
 * stylesheet the link uses. In head mode doStartTag writes the stylesheet element straight to the
 * page and skips the body. Otherwise the body is buffered and parsed with JDOM in doAfterBody.
 * dumpLink then turns the root element's target, url and label attributes into an anchor on the
 * enclosing writer.
 */
package com.hp.mx.taglibs;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class MxLinkTag extends BodyTagSupport {

  protected String m_szUrlBase = "/mxtaglibs";
  protected boolean m_bDumpHeadContent = false;
  
  protected Document m_doc = null;
  protected JspWriter m_out = null;
  
  
  public void setUrlBase( String szUrlBase ) { m_szUrlBase = szUrlBase; }
  
  public void setDumpHeadContent( boolean b ) { m_bDumpHeadContent = b; }

 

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
      // The enclosing writer is used so the anchor reaches the page, not the buffered body content
      // that is being parsed.
      m_out = getBodyContent().getEnclosingWriter();
      
      // external entities are not resolved in the tag body
      SAXBuilder builder = new SAXBuilder();
      builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      m_doc = builder.build( getBodyContent().getReader() );

      dumpLink();
    }
    catch( Throwable e ) {
      // Parse and write errors are only printed to standard output. The tag still returns
      // SKIP_BODY, so the page goes on rendering without the link.
      System.out.println( "MxLinkTag : " + e.toString() );
    }
    
    return SKIP_BODY;
  }
  
  protected void dumpHeadContent() throws IOException {
    JspWriter out = pageContext.getOut();
  
    out.println( "<link type='text/css' rel='stylesheet' href='" + m_szUrlBase + "/css/MxLink.css'>" );
  }

  
  protected void dumpLink() throws IOException {

    Element e = m_doc.getRootElement();
    
    // A missing target adds no attribute at all. url falls back to # and label to an empty string,
    // and all three values are HTML-encoded before output.
    String szTarget = MxTagUtil.xmlGetAttr( e, "target", null );
    if ( szTarget == null )
      szTarget = "";
    else
      szTarget = "target='" + MxTagUtil.encodeHtmlEntities( szTarget ) + "'";

    m_out.print(  "<a class='mxlink' href='"
                + MxTagUtil.encodeHtmlEntities( MxTagUtil.xmlGetAttr( e, "url", "#" ) )
                + "'" + szTarget + ">" );
    
    m_out.print( "&raquo;&nbsp;" );

    m_out.print( MxTagUtil.encodeHtmlEntities( MxTagUtil.xmlGetAttr( e, "label", "" ) ) );
    
    m_out.println( "</a>" );
  }
  
}
