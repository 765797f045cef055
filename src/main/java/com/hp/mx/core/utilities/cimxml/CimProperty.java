package com.hp.mx.core.utilities.cimxml;

/**
 *
 * One property of an instance sent by CimClass (ModifyInstance): its name, CIM type
 * (e.g. "string", "uint32", "boolean") and new value.
 */
public class CimProperty
{
  /**
   * Public fields, like CimClass; buildXML reads them, so they may be changed until then.
   */
  public String Name;
  public String Type;
  public String Value;
  public String XML;

  /* Constructor */
  public CimProperty(String name, String type, String value)
  {
    Name = name;
    Type = type;
    Value = value;
  }

  public String getXML()
  {
    return XML;
  }

  /**
   * Builds the PROPERTY element, e.g.
   * &lt;PROPERTY NAME="Contact" TYPE="string"&gt;&lt;VALUE&gt;Joe&lt;/VALUE&gt;&lt;/PROPERTY&gt;.
   * A null value gives a PROPERTY without VALUE (a CIM NULL). Replaces XML on every call.
   */
  public void buildXML()
  {
    // Name and Type are attribute values, so they are escaped too; a null gives an empty
    // attribute.
    XML = "<PROPERTY NAME=\"" + escape(Name) + "\" TYPE=\"" + escape(Type) + "\">";
    if (Value != null)
    {
      // An empty string gives an empty VALUE element, which is not the same as the CIM NULL that a
      // null value gives.
      XML = XML + "<VALUE>" + escape(Value) + "</VALUE>";
    }
    XML = XML + "</PROPERTY>\n";
  }

  /* Escapes the XML markup characters of a text or attribute value */
  private static String escape(String text)
  {
    if (text == null)
      return "";
    StringBuffer sb = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        // Each character is looked at once, so an existing "&amp;" becomes "&amp;amp;" and is
        // never left as it is. Example: "A&B" gives "A&amp;B".
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        // Quotes are escaped because the attributes are written in double quotes.
        case '"':  sb.append("&quot;"); break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
}
