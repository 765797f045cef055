package com.hp.mx.taglibs;

import java.util.Random;

import org.jdom.Attribute;
import org.jdom.Element;

public class MxTagUtil {

  protected static Random random = new Random();
  
  /**
   * Get a child element and return its trimmed text.
   */
  public static String xmlGetChild(Element e, String szChild, String szDefault) {
    // A missing child gives the default, but a present blank child gives "" after trimming.
    String sz = e.getChildTextTrim(szChild);
    return sz == null ? szDefault : sz;
  }

  /**
   * Get an attribute from an element.
   */
  public static String xmlGetAttr(Element e, String szAttr, String szDefault) {
    Attribute a = e.getAttribute(szAttr);
    return a != null ? a.getValue() : szDefault;
  }

  /**
   * Check a boolean attribute for a XML element.
   */
  public static boolean xmlCheckBooleanAttr(Element e, String szAttr) {
    boolean b = false;
    if (e != null) {
      // Only the exact text "true" counts as true; "TRUE" or "yes" give false.
      b = xmlGetAttr(e, szAttr, "false").equals("true");
    }

    return b;
  }

  /**
   * Check for the existance of an attribute.
   */
  public static boolean xmlCheckForAttr(Element e, String szAttr) {
    boolean b = false;
    if (e != null) {
      // An attribute that is present but empty still counts as present.
      b = xmlGetAttr(e, szAttr, null) != null;
    }

    return b;
  }

  /**
   * Return a random number
   */
  public static String getRandom() {
    // Math.abs of Integer.MIN_VALUE stays negative, so the result can rarely start with "-".
    return "" + Math.abs(random.nextInt());
  }

  /**
   * Just encode &"<> as numeric character references.
   */
  public static String encodeHtmlEntities(String s) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      // Each of & " < > becomes its code point, e.g. '<' becomes "&#60;"; single quotes pass
      // through unchanged.
      if (ch == '&' || ch == '"' || ch == '<' || ch == '>') {
        buff.append("&#");
        buff.append((int) ch);
        buff.append(";");
      }
      else {
        buff.append(ch);
      }
    }
    return buff.toString();
  }

}
