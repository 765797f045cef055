package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
  * The ConditionalPresentation<br>
  * Holds an element name; rendering only writes a blank.<br>
  **/
public class ConditionalPresentation extends Presentation {
 /**
  * The element name is stored for callers; render does not use it.
  */
 public String sElement;

 public void setElement(String element) { sElement=element; }

 /**
  * Rendering always writes a single space and reports no error.
  */
 public int render(JspWriter out) throws IOException {
   int cimerror=0;
   out.print(" ");
   return(cimerror);
 }

 public void compose(datapresentationlist value) {}
}
