package com.hp.mx.propertypages.DataObject;

/**
  * The XMLObject<br>
  * A TextObject that also holds an XML string.
  **/
public class XMLObject extends TextObject {
 /**
  * A TextObject that also carries an XML string, which starts empty, and a newPage flag.
  */
 String XML="";
 boolean newPage=false;

 void setXML(String value) {
  XML=value;
 }
 
 String getXML() {
   return(XML);
 }

 void setNewPage(boolean value) {
   newPage=value;
 }

 boolean getNewPage() {
   return(newPage);
 }
}
