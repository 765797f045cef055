package com.hp.mx.propertypages.DataObject;

import java.util.Vector;

/**
  * The URLObject<br>
  * A TextObject whose text is rendered as a link to a URL.
  **/
public class URLObject extends TextObject {
 /**
  * Defaults to an empty string, giving an empty href when no URL is set.
  */
 String URL="";
 boolean newPage=false;
 /**
  * results holds the row produced by the most recent doGet call.
  */
 Vector results=new Vector();

 public void setURL(String value) {
  URL=value;
 }
 
 String getURL() {
   return(URL);
 }

 void setNewPage(boolean value) {
   newPage=value;
 }

 boolean getNewPage() {
   return(newPage);
 }
 
 public Vector doGet() {
   Vector retval=new Vector();
   // Both the URL and the text are HTML-escaped before being written into the anchor.
   retval.addElement(new String("<a href=\""+escapeHtml(getURL())+"\">"+escapeHtml(value)+"</a>"));
   results=retval;
   return(results);
 }

 private static String escapeHtml(String text) {
   // A null input is returned as the text "null" by String.valueOf.
   if(text==null)
     return(String.valueOf(text));
   StringBuffer buf=new StringBuffer(text.length());
   for(int i=0;i<text.length();i++) {
     char c=text.charAt(i);
     switch(c) {
       case '<': buf.append("&lt;"); break;
       case '>': buf.append("&gt;"); break;
       case '&': buf.append("&amp;"); break;
       case '"': buf.append("&quot;"); break;
       case '\'': buf.append("&#39;"); break;
       default: buf.append(c);
     }
   }
   return(buf.toString());
 }
}
