/*
 * Writes an HTML button that calls the buttonUrl script function with a configured URL when
 * clicked. All settings are strings read from an attributes Hashtable by the constructors or set
 * directly. render only emits markup when both caption and URL are present.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;

/**
  * The ButtonPresentation<br>
  * Renders a button that navigates to a URL.<br>
  * Additional functions are provided for specific attributes used by this presentation type.<br>
  **/
public class ButtonPresentation extends Presentation {
 String sColor;
 String sWidth;
 String sHeight;
 String sCaption;
 String sUrl;
 String sAlign;
 logger log;

 public ButtonPresentation() {log=new logger();}
 public ButtonPresentation(Hashtable attributes) {
  log=new logger();
  setColor((String)attributes.get("color"));
  setWidth((String)attributes.get("width"));
  setHeight((String)attributes.get("height"));
  setCaption((String)attributes.get("caption"));
  setURL((String)attributes.get("url"));
  setAlign((String)attributes.get("align"));
 }

 public ButtonPresentation(int inType, String inData, String inPresOrigin, Hashtable attributes) {
  super(inType, inData, inPresOrigin, attributes);
  log=new logger();
  setColor((String)attributes.get("color"));
  setWidth((String)attributes.get("width"));
  setHeight((String)attributes.get("height"));
  setCaption((String)attributes.get("caption"));
  setURL((String)attributes.get("url"));
  setAlign((String)attributes.get("align"));
 }

 public void setColor(String color) {
   sColor=color;
 }
 
 public void setWidth(String width) {
   sWidth=width;
 }

 public void setHeight(String height) {
   sHeight=height;
 }

 public void setCaption(String caption) {
   sCaption=caption;
 }

 public void setURL(String url) {
   sUrl=url;
 }

 public void setAlign(String align) {
   sAlign=align;
 }

 public String getColor(){return sColor;}
 public String getWidth(){return sWidth;}
 public String getHeight(){return sHeight;}
 public String getCaption(){return sCaption;}
 public String getURL(){return sUrl;}
 public String getAlign(){return sAlign;}
 
 public int render(JspWriter out) throws IOException {
   int cimerror=0;
   // Without both caption and URL, nothing is written and only a debug entry is logged.
   if(sCaption != null && sUrl != null) {
     // The button.js script tag is written on each render, ahead of the button that calls its
     // buttonUrl function.
     out.println("<script type='text/javascript' language='JavaScript' src='button.js'></script>");
     if(sAlign!=null)
       out.println("<p align='"+sAlign+"'>");
     out.print("<button ");
     // The style attribute is written only when width is set, and height is then written beside it
     // whatever its value.
     if(sWidth != null) {
       out.print("style='width:");
       out.print(sWidth);
       out.print(";height:");
       out.print(sHeight+"'");
     }
     // The URL is placed inside single quotes in the onClick call, so a URL of status.jsp yields
     // buttonUrl('status.jsp').
     out.print(" onClick=\"buttonUrl('");
     out.print(sUrl);
     out.print("'");
     out.println(");\">");
     out.print("<b>");
     out.print(sCaption);
     out.println("</b></button><p>");
   } else
     log.debug("300100", "button-no caption");
   // Always 0.
   return(cimerror);
 }

 public void compose(datapresentationlist value) {}
}
