/*
 * Splits a comma-separated list of OIDs, each optionally followed by an id in brackets, into
 * OIDObject entries kept in input order. getOID, getID and getKeys expose them by that order. An
 * entry without an id holds the NO_ID marker, which getID reports as null.
 */
package com.hp.mx.core.protocol.snmp;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class NimbusAsn1ToCyber { 

  private Vector asn1Requests = new Vector();
  private StringTokenizer asn1Tokens = null;
  /**
   * Stored when a token has no complete bracketed id. getID turns it back into null.
   */
  private static final String NO_ID = "99999";


  public NimbusAsn1ToCyber(String asn1String) { 

    asn1Tokens = new StringTokenizer(asn1String,",");
    while(asn1Tokens.hasMoreTokens()) { 

      addOIDandID(asn1Tokens.nextToken());
    }
  }

  private void addOIDandID(String token) { 

   int i = 0;
   int k = 0;
   StringBuffer tkn = new StringBuffer(token);
   String oid = null;
   String id = null;
   try
   {
     // Examples: "1.3.6[4]" gives OID "1.3.6" and id "4". "1.3.6[4" gives id NO_ID. "1.3.6" gives
     // NO_ID. Text after "]" is dropped.
     if((i = tkn.indexOf("[")) != -1) { 

       oid = tkn.substring(0,i);
       id = token.substring(i+1);
       if((i = id.indexOf("]")) != -1) { 

       id = id.substring(0,i);
      }
      else {

        id = NO_ID;
      }
    }
    else { 

      oid = token;
      id = NO_ID;
     }

     OIDObject o = new OIDObject(oid,id);
     asn1Requests.add(o);
   }
   catch(Exception e)
   {
      // On any exception the token is printed and no entry is added.
      System.out.println("token = " + token);
   }
  }

  public String getID(int index) { 

    String id = "";
    OIDObject o = null;
    o = (OIDObject)asn1Requests.elementAt(index);
    id = o.getID();
    // The marker match ignores case, and a match becomes null.
    if (id != null && id.equalsIgnoreCase(NO_ID)) { 

      id = null;
    }
    return id;
  }

  public String getOID(int index) { 

    String oid = "";
    OIDObject o = null;
    o = (OIDObject)asn1Requests.elementAt(index);
    return (o.getOID());
  } 

  public int numberOfElements() { 

    return asn1Requests.size();
  }

  public Enumeration getKeys() { 

    return asn1Requests.elements();
  }
}
