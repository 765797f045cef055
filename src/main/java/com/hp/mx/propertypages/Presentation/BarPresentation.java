/*
 * Builds the HTML for a bar chart as an IFRAME whose src is bar.jsp, passing chart data and
 * styling as query parameters. Styling strings come from an attributes Hashtable through the
 * setters. render then reads the current tracked datapresentationlist entry: the first sub entry's
 * DataObject supplies the values parameters, and each later sibling supplies one numbered data
 * series.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

/**
  * The BarPresentation<br>
  * Renders a bar chart in an IFRAME pointing to bar.jsp.<br>
  * Additional functions are provided for specific attributes used by this presentation type.<br>
  **/
public class BarPresentation extends Presentation {
 String sWidth;
 String sHeight;
 String sColor1;
 String sColor2;
 String sColor3;
 String sColor4;
 String sColor5;
 String sOrientation;
 String sLabel;
 String sData;
 String sCaption;
 Hashtable attributes=new Hashtable();

 public BarPresentation() {}
 /**
  * Unlike the Hashtable-only constructor, this one also reads the caption key. Any key missing
  * from the table leaves its field null, which render treats as not set.
  */
 public BarPresentation(int inType, String inData, String inPresOrigin, Hashtable attributes) {
  super(inType, inData, inPresOrigin, attributes);
  setCaption((String)attributes.get("caption"));
  setWidth((String)attributes.get("width"));
  setHeight((String)attributes.get("height"));
  setColor1((String)attributes.get("color1"));
  setColor2((String)attributes.get("color2"));
  setColor3((String)attributes.get("color3"));
  setColor4((String)attributes.get("color4"));
  setColor5((String)attributes.get("color5"));
  setOrientation((String)attributes.get("orientation"));
 }
 
 /**
  * Caption is not read here, so sCaption stays null and the title parameter is encoded as the text
  * null.
  */
 public BarPresentation(Hashtable attributes) {
  setWidth((String)attributes.get("width"));
  setHeight((String)attributes.get("height"));
  setColor1((String)attributes.get("color1"));
  setColor2((String)attributes.get("color2"));
  setColor3((String)attributes.get("color3"));
  setColor4((String)attributes.get("color4"));
  setColor5((String)attributes.get("color5"));
  setOrientation((String)attributes.get("orientation"));
 }

 public void setCaption(String cap) {
   sCaption=cap;
 }

 public void setWidth(String width) {
   sWidth=width;
 }

 public void setHeight(String height) {
   sHeight=height;
 }
 
 public void setColor1(String color1) {
   sColor1=color1;
 }

 public void setColor2(String color2) {
   sColor2=color2;
 }

 public void setColor3(String color3) {
   sColor3=color3;
 }

 public void setColor4(String color4) {
   sColor4=color4;
 }

 public void setColor5(String color5) {
   sColor5=color5;
 }

 public void setOrientation(String orientation) {
   sOrientation=orientation;
 }

 public void setData(String dataObject) {
  sData=dataObject;
 }

 public void setLabel(String label) {
  sLabel=label;
 }

 public String getWidth(){return sWidth;}
 public String getHeight(){return sHeight;}
 public String getColor1(){return sColor1;}
 public String getColor2(){return sColor2;}
 public String getColor3(){return sColor3;}
 public String getColor4(){return sColor4;}
 public String getColor5(){return sColor5;}
 public String getOrientation(){return sOrientation;}
 
 public int render(JspWriter out) throws IOException {
   //declare presentation variables to be rendered
   datapresentationlist sub=((datapresentationlist)m_track.peek()).getSub();
   // The entries after the first sub entry carry the data series, while the first entry's
   // DataObject supplies the values parameters.
   datapresentationlist next=sub.getNext();
   DataObject pData=sub.getDataObject();
   sub.getPresentation();
   int cimerror=0;
   out.print("<IFRAME src='/pageManager/jsp/bar.jsp?title="+encodeParam(sCaption));
   Vector values=pData.doGet();
   for(int i=0;i<values.size();i++)
     out.print("&values="+encodeParam(values.elementAt(i)));
   //loop over data objects starting from sub.next
   int count=0;
   // count rises for every sibling, even one without a DataObject, so data0, data1 and so on keep
   // matching list position. With siblings A, an entry with no DataObject, then C, the parameters
   // are data0 and data2.
   while(next!=null) {
     pData=next.getDataObject();
     if(pData!=null){
       Vector data=pData.doGet();
       for(int i=0;i<data.size();i++)
         out.print("&data"+count+"="+encodeParam(data.elementAt(i)));
     }
     next=next.getNext();
     count++;
   }//end while
   // Each color that is set is appended as another color parameter, in order 1 to 5, and is
   // written without encoding.
   if(sColor1!=null)
     out.print("&color="+sColor1);
   if(sColor2!=null)
     out.print("&color="+sColor2);
   if(sColor3!=null)
     out.print("&color="+sColor3);
   if(sColor4!=null)
     out.print("&color="+sColor4);
   if(sColor5!=null)
     out.print("&color="+sColor5);
   if(sWidth!=null)
     out.print("&width="+sWidth);
   if(sHeight!=null)
     out.print("&height="+sHeight);
   // This closes the src attribute. Width and height then size the frame itself, defaulting to 400
   // by 300 when unset, while the query only carries them when they are set.
   out.print("' ");
   if(sWidth!=null)
     out.print("width='"+sWidth+"' ");
   else
     out.print("width='400' ");
   if(sHeight!=null)
     out.print("height='"+sHeight+"' ");
   else
     out.print("height='300' ");
   out.println("scrolling='auto' frameborder='1'>  </IFRAME>");
   // Always 0 here; errors surface only as an IOException from the writer.
   return(cimerror);
 }

 /**
  * String.valueOf turns null into the text null before encoding. With UTF-8, a caption such as CPU
  * Load becomes CPU+Load and an ampersand becomes %26, so values cannot break the query string.
  */
 private static String encodeParam(Object value) throws IOException {
   return(URLEncoder.encode(String.valueOf(value), "UTF-8"));
 }
}
