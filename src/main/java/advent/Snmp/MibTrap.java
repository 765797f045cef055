/*
 * Holds the fields of one TRAP-TYPE definition as parseTrapType fills them, and toTagString writes
 * them back out in a macro-like text form.
 */
package advent.Snmp;

import java.util.Enumeration;
import java.util.Vector;

public class MibTrap
{
  public String moduleName;
  public String name;
  public int value;
  public SnmpOID enterprise;
  public String enterpriseString;
  public Vector variables;
  public String description;
  public String msgFormatString;
  public String ruleHandler;
  public String noticeHandler;
  public String trapEnable;
  public String reference;
  public String mapleCategory;
  public String mapleType;
  public String mapleSeverity;
  /**
   * 1-based index into variables that names the varbind whose enumeration carries the severity; it
   * is 0 when the #VARBINDSEVERITY value was not a number.
   */
  public int severtiyVarbindPointer;
  
  public String toString()
  {
    return this.name;
  }
  
  public String toTagString()
  {
    StringBuffer s = new StringBuffer();
    s.append(this.name + " TRAP-TYPE");
    // A resolved enterprise OID is shown in preference to the raw name from the source.
    if (this.enterprise != null) {
      s.append("\n\tENTERPRISE\t" + this.enterprise);
    } else if (this.enterpriseString != null) {
      s.append("\n\tENTERPRISE\t" + this.enterpriseString);
    }
    if (this.variables != null)
    {
      s.append("\n\tVARIABLES\t{ ");
      for (Enumeration e = this.variables.elements(); e.hasMoreElements();) {
        s.append(e.nextElement() + " ");
      }
      s.append("}");
    }
    if (this.description != null) {
      s.append("\n\tDESCRIPTION\t" + this.description);
    }
    if (this.reference != null) {
      s.append("\n\tREFERENCE\t" + this.reference);
    }
    s.append("\n\t::=\t" + this.value);
    return s.toString();
  }
}
