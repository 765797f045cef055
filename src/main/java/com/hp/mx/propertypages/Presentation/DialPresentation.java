/*
 * Stores dial settings as strings: the red, yellow and green limits at the low and upper ends, a
 * value and a label, each set through its setter into the s-prefixed fields. Rendering writes only
 * a single space, and compose does nothing.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

/**
  * The DialPresentation<br>
  * Holds the range limits, value and label of a dial; rendering only writes a blank.<br>
  **/
public class DialPresentation extends Presentation {
 public String sLowRed;
 public String sLowYellow;
 public String sLowGreen;
 public String sUpGreen;
 public String sUpYellow;
 public String sUpRed;
 public String sValue;
 public String sLabel;
 public String lowRed;
 public String lowYellow;
 public String lowGreen;
 public String upRed;
 public String upGreen;
 public String upYellow;
 public String value;
 public String label;

 public void setLowRed(String lowRed){ sLowRed=lowRed; }
 public void setLowYellow(String lowYellow){ sLowYellow=lowYellow; }
 public void setLowGreen(String lowGreen){ sLowGreen=lowGreen; }
 public void setUpRed(String upRed){ sUpRed=upRed; }
 public void setUpGreen(String upGreen){ sUpGreen=upGreen; }
 public void setUpYellow(String upYellow){ sUpYellow=upYellow; }
 public void setValue(String value){ sValue=value; }
 public void setLabel(String labeld) { sLabel=labeld; }

 /**
  * Returns 0 and reads none of the stored settings.
  */
 public int render(JspWriter out) throws IOException {
   int cimerror=0;
   out.print(" ");
   return(cimerror);
 }

 public void compose(datapresentationlist value) {}
}
