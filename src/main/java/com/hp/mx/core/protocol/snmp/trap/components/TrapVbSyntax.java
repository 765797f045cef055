/*
 * Turns one SNMP variable binding from a trap into three strings: a type name, a printable value
 * and that value's length. The constructor reads the binding's syntax tag and sends the variable
 * to a matching pair of calc methods, one for the value and one for the length. The result is
 * stored once and read back through getType, getValue and getLength. Each calc method first casts
 * the variable to its expected class; if that throws, it prints a message to standard output and
 * falls back to the variable's plain toString. The private isPrint, replaceCRLFwithSpace and
 * convertToHex helpers inspect or rewrite raw octet-string bytes.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.IpAddress;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.UnsignedInteger32;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;

import java.net.URLEncoder;

public class TrapVbSyntax {

  /**
   * Set only in the constructor, from the switch over the syntax tag; for example "COUNTER" for
   * tag 65 and "UNKNOWN_TYPE" for any tag the switch does not list.
   */
  private String stringType;
  private String stringValue;
  /**
   * Always the length of the string form the constructor chose. For octet strings this is the
   * URL-encoded text, so it can differ from the raw byte count.
   */
  private int stringLength;

  private static final String syntaxErrorCode = "E5";
  /**
   * Value stored for unlisted syntax tags; the length recorded with it is therefore 5.
   */
  private static final String errorText = "ERROR";

  /**
   * Return codes of isPrint, ordered by severity: 0 means no control bytes, 1 means the only
   * control bytes are CR or LF, and 2 means some other control or non-ASCII byte was found.
   */
  private static final int ALLPRINTCHARS         = 0;
  private static final int ALLPRINTCHARSPLUSCRLF = 1;
  private static final int CONTAINSCONTROLCHARS  = 2;

    /**
     * Each case fills all three fields, so after construction none of them is null, unless
     * toString or the URL encoder produced null.
     */
    public TrapVbSyntax(VariableBinding variableBinding) {
        VariableBinding vb = variableBinding;
        int syntax = vb.getSyntax();
      // ASN.1 / SMI tag of the bound value
      switch(syntax) {
        case 2:
          stringType = "INTEGER";
          stringValue = calcIntValue(vb.getVariable());
          stringLength = calcIntLength(vb.getVariable());
          break;
        case 3:
          // The BOOLEAN tag reuses the integer path. When the variable is not an Integer32, the
          // cast inside calcIntValue fails and the value becomes the variable's toString.
          stringType = "BOOLEAN";
          stringValue = calcIntValue(vb.getVariable());
          stringLength = stringValue.length();
          break;
        case 4:
          stringType = "OCTETSTRING";
          stringValue = calcStringValue(vb.getVariable());
          stringLength = calcStringLength(vb.getVariable());
          break;
        case 6:
          stringType = "OBJECTIDENTIFIER";
          stringValue = calcOIDStringValue(vb.getVariable());
          stringLength = calcOIDStringLength(vb.getVariable());
          break;
        case 64:
          stringType = "IPADDRESS";
          stringValue = calcIPAddressValue(vb.getVariable());
          stringLength = calcIPAddressLength(vb.getVariable());
          break;
        case 65:
          stringType = "COUNTER";
          stringValue = calcCounterValue(vb.getVariable());
          // The counter length comes from calcIntLength rather than calcCounterLength. Both return
          // variable.toString().length(), so the result is the same either way.
          stringLength = calcIntLength(vb.getVariable());
          break;
        case 66:
          stringType = "GAUGE";
          stringValue = calcGaugeValue(vb.getVariable());
          stringLength = calcGaugeLength(vb.getVariable());
          break;
        case 67:
          stringType = "TIMETICKS";
          stringValue = calcTimeTickValue(vb.getVariable());
          stringLength = calcTimeTickLength(vb.getVariable());
          break;
        default:
          stringType = "UNKNOWN_TYPE";
          // Unlisted tags get no conversion at all; the variable is not read.
          stringValue = errorText;
          stringLength = stringValue.length();
      }
    }

    /**
    * returns the VarBinding Integer Syntax
    *
    * @param variable  - VarBinding variable
    */
    private String calcIntValue(Variable variable) {
      // Falls back to variable.toString() when the Integer32 cast throws, so a mistyped binding
      // still yields text instead of failing the constructor.
      String sReturn = new String();
      try {
            Integer32 ival = (Integer32)variable;
            sReturn = ival.toString();
        }
        catch (Exception e) {
          System.out.println("TrapVbSyntax int problem:var ->"
                              + variable.toString()) ;
          sReturn = variable.toString();
        }

      return sReturn;
    }

   /**
    * returns the length for the VarBinding Integer Syntax
    *
    * @param variable  - VarBinding variable
    */
    private int calcIntLength(Variable variable) {
      int iReturn = 0;
      try {
            // Only the toString length is measured, so the result does not depend on the
            // variable's class. A value of -42, for example, gives 3.
            iReturn = variable.toString().length();
           }
        catch (Exception e) {
          System.out.println("TrapVbSyntax int problem:var len->"
                              + variable.toString().length()) ;
          iReturn = variable.toString().length();
        }
        return iReturn;
    }

    /**
    * returns the VarBinding Unsigned Syntax
    *
    * @param variable  - VarBinding variable
    */
    public String calcGaugeValue(Variable variable) {
      String strval = "";
      UnsignedInteger32 u = null;
      try {
           // The Gauge is assigned to an UnsignedInteger32 reference, so it is the Gauge's own
           // toString that produces the text.
           u = (Gauge)variable;
           strval = u.toString();
        }
      catch(Exception e) {
         System.out.println("TrapVbSyntax Gauge problem: var -> " + variable.toString());
         strval = variable.toString();
      }
      return strval;
    }

    /**
    * returns the length for the VarBinding Unsigned Syntax
    *
    * @param variable  - VarBinding variable
    */
    public int calcGaugeLength(Variable variable) {
      int iReturn = 0;
      try {
            String strval = variable.toString();
           iReturn  = strval.length();
        }
      catch(Exception e) {
         System.out.println("TrapVbSyntax Gauge problem: var -> " + variable.toString());
         iReturn = variable.toString().length();
      }
      return iReturn;
    }

    /**
    * returns the VarBinding Counter Syntax
    *
    * @param variable  - VarBinding variable
    */
    public String calcCounterValue(Variable variable) {
      String strval = new String();
      UnsignedInteger32 u = null;
      try {
           u = (Counter)variable;
           strval = u.toString();
        }
      catch(Exception e) {
         System.out.println("TrapVbSyntax Counter problem: var -> " + variable.toString());
         strval = variable.toString();
      }
      return strval;
    }

    /**
    * returns the length for the VarBinding Counter Syntax
    *
    * @param variable  - VarBinding variable
    */
    public int calcCounterLength(Variable variable) {
      int iReturn = 0;
      try {
            String strval = variable.toString();
           iReturn = strval.length();
        }
      catch(Exception e) {
         System.out.println("TrapVbSyntax Counter problem: var -> " + variable.toString());
         iReturn = variable.toString().length();
      }
      return iReturn;
    }

    /**
    * returns the VarBinding TimeTick Syntax
    *
    * @param variable  - VarBinding variable
    */
    public String calcTimeTickValue(Variable variable) {
      String strval = null;
      UnsignedInteger32 u = null;
      try {
           u = (TimeTicks)variable;
           strval = u.toString();
        }
      catch(Exception e) {
         System.out.println("TrapVbSyntax TimeTick problem: var -> " + variable.toString());
         strval = variable.toString();
      }
      return strval;
    }

    /**
    * returns the length for the VarBinding TimeTick Syntax
    *
    * @param variable  - VarBinding variable
    */
    public int calcTimeTickLength(Variable variable) {
       int iReturn = 0;
      try {
            String strval = variable.toString();
            iReturn = strval.length();
         }
      catch(Exception e) {
         System.out.println("TrapVbSyntax TimeTick problem: var -> " + variable.toString());
         iReturn = variable.toString().length();
      }
      return iReturn;
    }

    /**
    * returns the VarBinding String Syntax, URL-encoded as UTF-8
    *
    * @param variable  - VarBinding variable
    */
    private String calcStringValue(Variable variable) {

      String strVal = new String();
      try {
           // A new OctetString is built from the cast variable before its text is read. The text
           // is then URL-encoded as UTF-8, so spaces become "+" and CR, LF and non-ASCII
           // characters become %XX escapes. For example, "a b\n" becomes "a+b%0A".
           OctetString o = new OctetString((OctetString)variable);
           strVal = o.toString();
           strVal = URLEncoder.encode( strVal, "UTF-8" );
      }catch(Exception e) {
           System.out.println("TrapVbSyntax OctetString problem:" + variable.toString()) ;
           strVal = variable.toString();
         }

         return strVal;
    }

    /**
    * returns the length for the VarBinding String Syntax
    *
    * @param variable  - VarBinding variable
    */
    private int calcStringLength(Variable variable) {
      int iReturn  = 0;
         // Repeats the encoding done in calcStringValue so that the length matches the stored
         // value. For "a b\n" the encoded "a+b%0A" gives 6, not the raw 4.
         try {
           OctetString o = new OctetString((OctetString)variable);
           String strval = o.toString();
            strval = URLEncoder.encode( strval, "UTF-8" );
           iReturn = strval.length();
        }catch(Exception e) {
           System.out.println("TrapVbSyntax OctetString problem:" + variable.toString()) ;
           // On failure the length is that of the unencoded toString, which matches the fallback
           // value in calcStringValue.
           iReturn = variable.toString().length();
        }
      return iReturn;
    }

   /**
    * returns the VarBinding OIdentifier Syntax
    *
    * @param      variable  - VarBinding variable
    * @return    string value of OIdentifier syntax
    */
    private String calcOIDStringValue(Variable variable) {
      String sReturn = new String();
      try {
              OID o = (OID)variable;
              sReturn = o.toString();
        }catch(Exception e)
        {
            System.out.println("TrapVbSyntax OID problem" + variable.toString()) ;
                  sReturn = variable.toString();
        }
        return sReturn;
    }

   /**
    * returns the length of the VarBinding OIDentifier Syntax
    *
    * @param   variable  - VarBinding variable
    *
    * @return   int value - length
    */
    private int calcOIDStringLength(Variable variable) {
      int iReturn = 0;
      // This cast has no try block. A variable that is not an OID throws a ClassCastException out
      // of the constructor, after calcOIDStringValue has already fallen back to toString.
      OID o = (OID)variable;
      iReturn = o.toString().length();
      return iReturn;
    }

   /**
    * returns the VarBinding IPAddress Syntax
    *
    * @param   variable  - VarBinding variable
    *
    * @return   string value of the address
    */
  private String calcIPAddressValue(Variable variable) {
    String sVal = new String();
    try {
      IpAddress ipAddr = (IpAddress)variable;
      sVal = ipAddr.toString();
    }
    catch(Exception e) {
       System.out.println("TrapVbSyntax IPAddress Problem: var -> " + variable.toString());
       sVal = variable.toString();
    }
    return sVal;
  }
  
   /**
    * returns the length of the VarBinding IPAddress Syntax
    *
    * @param   variable  - VarBinding variable
    *
    * @return   int value - length
    */
  private int calcIPAddressLength(Variable variable) {
    int iReturn = 0;
      try {
           IpAddress ipAddr = (IpAddress)variable;
           String strval = ipAddr.toString();
           iReturn = strval.length();
        }
      catch(Exception e) {
         System.out.println("TrapVbSyntax IPAddress Problem: var -> " + variable.toString());
         iReturn = variable.toString().length();
      }
      return iReturn;
    }
   /**
    * checks if octectString is printable, CRLF or contains control chars.
    *
    * @param      o  - OctetString

    * @return     ALLPRINTCHARS, ALLPRINTCHARSPLUSCRLF or CONTAINSCONTROLCHARS
    */
    private int isPrint(OctetString o) {
        int j = 0;
        try {
          byte[] ba = o.getValue();
             for (int i=0; i< ba.length; i++) {
              // A byte of 0x80 or above is negative, so casting it to char gives 0xFF80 to 0xFFFF,
              // which is at least 127. Such a byte is counted as a control byte and returns 2.
              char c = (char)ba[i];
              if (c <= 31 || c >= 127) {
                if ((c==10) || (c==13)) {
                        // A CR or LF only raises the result to 1. It can never lower an earlier 2,
                        // because the loop stops at the first 2. For example, bytes 41 0D 0A give
                        // 1, and bytes 0D 07 give 2.
                        j=1;
                } else {
                   j = 2;
                   break;
                }
              }
             }
            }catch(Exception e) {
              // On an exception, the result stays at whatever had been found before the failure.
              System.out.println("SyntaxToString isPrint problem: o -> " + o.toString()) ;
            }
              return j;
    }

   /**
    * replaces CR and LF bytes of the OctetString value with spaces
    *
    * @param   o  - OctetString
    *
    * @return   an empty String
    */
    private String replaceCRLFwithSpace(OctetString o) {
      String s = new String();
      try {
           byte[] ba = o.getValue();
           for(int i = 0; i < ba.length; i++) {
              char c = (char)ba[i];
                     // CR (13) and LF (10) are never letters or digits, so only those two byte
                     // values are overwritten with a space (0x20).
                     if (! Character.isLetterOrDigit(c)) {
                        if ((c==10) || (c==13)) {
                            // The space is written into the array that getValue returned; no new
                            // OctetString is built.
                            ba[i] = (byte) 0x20;
                         }
                     }
           }

          }catch(Exception e) {
              System.out.println("SyntaxToString replaceCRLFwithSpace problem: o -> " + o.toString()) ;
            }
      // Always returns the empty string created at the start. The replaced bytes are never copied
      // into it.
      return s;
  }

   /**
    * converts String to hex.
    *
    * @param   o  - OctetString
    * @return   String in hex
    */
    private String convertToHex(OctetString o) {
      String s = new String();
      try {
           byte[] ba = o.getValue();
           int i = ba.length;
           for (int j=0; j < i; j++) {
             int x = ba[j];
             // The mask undoes sign extension so each byte maps to 0–255. For example, byte -1
             // becomes 255, giving "ff".
             x = x  & 0x000000FF;
             String t = Integer.toHexString(x);

            // Pads single-digit results to two characters, so the output has exactly two hex
            // digits per byte. For example, bytes 0A FF give "0AFF" after the final upper-casing,
            // and an empty array gives "".
            if (t.length() == 1) {
               s+= "0";
               s+= t;
            }else {
               s+= t;
            }
           }
          }catch(Exception e) {
              System.out.println("SyntaxToString convertToHex problem: o -> " + o.toString()) ;
            }

      return s.toUpperCase();
  }

  public String getType() {
    return stringType;
  }

  public String getValue() {
    return stringValue;
  }

  public int getLength() {
    return stringLength;
  }
}
