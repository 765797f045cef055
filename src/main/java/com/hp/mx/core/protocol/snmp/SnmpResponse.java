/*
 * Parses an SNMP agent's text reply into a list of SnmpResponseVarBind objects, then lets callers
 * walk or search that list. The constructor sends any non-empty reply through the character state
 * machine in parseBResponse. parseAResponse is a token-based alternative that rebuilds the same
 * list. Each var bind is read from a header line "oid[id]=type[length]", where "[id]" is optional,
 * followed by a "VALUE=data" line. The list, one cursor shared by getFirst and getNext, and an
 * error flag make up the object's state.
 */
package com.hp.mx.core.protocol.snmp;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds responses from an SNMP get
 */
public class SnmpResponse {
   /**
    * Var binds in parse order; each parse method replaces it with a new Vector, so calling one
    * again discards earlier results.
    */
   private Vector SnmpValuesVector;             // snmp response var bind vector
   /**
    * getFirst must be called before getNext, because getNext increments before reading and would
    * otherwise start at index 1.
    */
   private int cursorPos = 0;                   // curent snmp response var bind
   /**
    * Set for a null or empty reply or when parsing throws; a delimiter arriving in an unexpected
    * state is only logged and leaves this false.
    */
   private boolean errorInResponse = false;     // did the agent return error

   public static com.hp.mx.utilities.DebugSubsystem
              SnmpDebug = new com.hp.mx.utilities.DebugSubsystem(SnmpResponse.class, "Snmp");

   // statemachine states
   private static final int STATE_BASE      = 0;
   private static final int STATE_OID       = 1;
   private static final int STATE_OID_ID    = 2;
   private static final int STATE_TYPE      = 3;
   private static final int STATE_TYPE_LEN  = 4;
   private static final int STATE_VAL_TAG   = 5;
   private static final int STATE_VAL       = 6;
   private static final int STATE_OID_DONE  = 7;
   private static final int STATE_TYPE_DONE = 8;
   private static int STATE_ERROR = 99;

   /**
    * Null or empty text yields an empty list with the error flag set; any other text is parsed by
    * parseBResponse only.
    */
   public SnmpResponse(String responseBuff) {
      if (responseBuff == null ||
          responseBuff.length() == 0) {
         SnmpValuesVector = new Vector();
         errorInResponse  = true;
      }
      else
      {
         parseBResponse(responseBuff);
      }
   }

   /**
    * parse one response from the snmp agent
    */
   public void parseAResponse(String responseBuff) {
      // Splitting on both '=' and newline turns "oid[id]=type[len]\nVALUE=data\n" into the tokens
      // "oid[id]", "type[len]", "VALUE" and "data". Empty tokens are skipped, so a zero-length
      // value has no data token, which is why the value is read only when the length is not "0".
      StringTokenizer myTokenizer = new StringTokenizer(responseBuff, "=\n");
      String oid    = "";
      String type   = "";
      String length = "";
      String value  = "";
      String theId  = null;

      SnmpValuesVector = new Vector();  // for now assume 1 thread at a time

      // Parse the response string
      while( myTokenizer.hasMoreTokens() ) {
         StringTokenizer myTypeTokenizer = null;
         try {
            // retrieve the var bind response pieces
            String tmpOid = myTokenizer.nextToken();
            String tmpType = myTokenizer.nextToken();

            // split the OID into OID and agent assigned ID
            StringTokenizer myOidTokenizer = new StringTokenizer(tmpOid, "[]");
            oid = myOidTokenizer.nextToken();
            if (myOidTokenizer.hasMoreTokens())
               theId = myOidTokenizer.nextToken();
            else
               theId = null;
            myOidTokenizer = null;

            // Split the response type into type and size
            myTypeTokenizer = new StringTokenizer(tmpType, "[]");
            // A type without "[len]" makes the next call throw NoSuchElementException, which ends
            // the parse with the error flag set.
            type = myTypeTokenizer.nextToken();
            length = myTypeTokenizer.nextToken();
            // Discards the "VALUE" tag token without checking its text.
            myTokenizer.nextToken();
            if (length.equals("0"))  value = "";
            else    value = myTokenizer.nextToken();
         } // end try
         catch(Exception e) {
            // The loop stops at the first failure; var binds added before it stay in the list.
            errorInResponse = true;
            DebugOutput.log(SnmpDebug, 5, "Parse ERROR " + e + " OID " + oid +
                            " id " + theId + " type " + type + " Len " + length);
            DebugOutput.log(SnmpDebug, 5, "Response " + responseBuff);
            SnmpDebug.exception(e);
            break;
         }
         myTypeTokenizer = null;
         // build a SnmpResponseVarBind
         SnmpResponseVarBind vb = new SnmpResponseVarBind(oid, type, length, theId, value);
         SnmpValuesVector.addElement(vb);
         if (SnmpDebug.check(30))
            DebugOutput.log(SnmpDebug, 30, "parsing response VB " + SnmpValuesVector.size() + " is " + vb);
      } // while tokens
      myTokenizer = null;

   } // end parseAResponse()

   /**
    * parse one response from the snmp agent with a character state machine
    */
   public void parseBResponse(String responseBuff) {
      // Characters of the current oid, id, type, length, tag or value collect here until a
      // delimiter in the matching state moves them into a field.
      StringBuffer workStr  = new StringBuffer();
      String oid    = "";
      String type   = "";
      String length = "";
      String value  = "";
      String theId  = null;

      SnmpValuesVector = new Vector(10);   // for now assume 1 thread at a time - have some room for adds
      // parse the response string
      int sp    = 0;
      int ep    = 0;
      // States run BASE '[' OID ']' OID_ID '=' OID_DONE (or BASE '=' OID_DONE when there is no
      // id), then '[' TYPE ']' TYPE_LEN, newline TYPE_DONE, '=' VAL_TAG, and a newline back to
      // BASE, where the var bind is built. "1.3.6.1.2.1.1.5.0[3]=T[5]\nVALUE=host1\n" gives oid
      // "1.3.6.1.2.1.1.5.0", id "3", type "T", length "5", value "host1".
      int state = STATE_BASE;

      // A var bind whose value line has no trailing newline is never added.
      for (int pos = 0;  pos < responseBuff.length(); pos++) {
         try {
            char c = responseBuff.charAt(pos);
            switch (c) {
               case '[' :  // end of OID
                  switch (state) {
                     case STATE_BASE:
                        oid = workStr.toString();
                        state = STATE_OID;
                        workStr.setLength(0);
                        break;
                     // Inside a value, '[', ']' and '=' are data; only a newline ends the value,
                     // so a value cannot contain one.
                     case STATE_VAL_TAG:  // this is data
                        workStr.append(c);
                        break;
                     case STATE_OID_DONE:
                        type = workStr.toString();
                        state = STATE_TYPE;
                        workStr.setLength(0);
                        break;
                     // A delimiter in any other state is logged and dropped, and parsing carries
                     // on.
                     default: SnmpDebug.log(5, "ERROR IN PARS " + state + " char " + c);
                  }
                  break;
               case ']' :
                  switch (state) {
                     case STATE_OID:
                        theId = workStr.toString();
                        state = STATE_OID_ID;
                        workStr.setLength(0);
                        break;
                     case STATE_TYPE:
                        length = workStr.toString();
                        state = STATE_TYPE_LEN;
                        workStr.setLength(0);
                        break;
                     case STATE_VAL_TAG:  // this is data
                        workStr.append(c);
                        break;
                     default: SnmpDebug.log(5, "ERROR IN PARSR Snmp - state " + state + " char " + c);
                  }
                  break;
               case '=' :
                  switch (state) {
                     case STATE_BASE:
                        oid = workStr.toString();
                        state = STATE_OID_DONE;
                        workStr = new StringBuffer();
                        break;
                     case STATE_OID_ID:
                        state = STATE_OID_DONE;
                        break;
                     case STATE_VAL_TAG:
                        workStr.append(c);  // a = char of value
                        break;
                     case STATE_TYPE_DONE: // value TAG is expected
                        state = STATE_VAL_TAG;
                        // The text before this '=' should be "VALUE" in any case; another tag is
                        // logged but still accepted.
                        if (!workStr.toString().equalsIgnoreCase("VALUE"))
                           SnmpDebug.log(5, "ERROR IN PARSE state " +
                                             state + " char " + c + " VALUE STRING TAG WAS EXPECTED");
                        workStr = new StringBuffer();
                        break;
                     default: SnmpDebug.log(5, "ERROR IN PARSE " + state + " char " + c);
                  }
                  break;
               case '\n' :
                  switch (state) {
                     case STATE_TYPE:
                     case STATE_TYPE_LEN:
                        state = STATE_TYPE_DONE;
                        // A header line that ends before ']' leaves length empty, and the pending
                        // length text is logged and discarded.
                        if (workStr.length() > 0)
                           SnmpDebug.log(5,"ERROR IN PARSE " + state + " char " +
                                            c + " EOL AND > buffer " + workStr);
                        workStr.setLength(0);
                        break;
                     case STATE_VAL_TAG:
                        state = STATE_BASE;
                        value = workStr.toString();
                        workStr = new StringBuffer();
                        // A length of "0" empties the value whatever text followed "VALUE=".
                        if (length.equals("0"))  value = "";
                        SnmpResponseVarBind vb = new SnmpResponseVarBind(oid, type, length, theId, value);
                        SnmpValuesVector.addElement(vb);
                        if (SnmpDebug.check(30))
                           DebugOutput.log(SnmpDebug, 30, "parsing response VB " + SnmpValuesVector.size() + " is " + vb);
                        oid = "";
                        type = "";
                        length = "";
                        // theId becomes "" rather than null; the var bind constructor cannot parse
                        // "" as a number, so a following var bind without an id keeps id -1.
                        theId = "";
                        value = "";
                        break;
                     default:
                     SnmpDebug.log(5, "ERROR IN PARSE cr " + state + " char " + c);
                  }
                  break;
               default:
                  // char of oid, type, id or value - accumulate it in the buffer
                  workStr.append(c);
            }
         }
         catch(Exception e) {
            // Exceptions here come mainly from building the var bind; var binds added earlier
            // remain.
            errorInResponse = true;
            DebugOutput.log(SnmpDebug, 5, "Parse ERROR " + e + " OID " + oid +
                            " id " + theId + " type " + type + " Len " + length);
            DebugOutput.log(SnmpDebug, 5, "Response " + responseBuff);
            SnmpDebug.exception(e);
            break;
         }
      } // for char
   } // end parseBResponse()


  /**
   * get the first element
   */
   public SnmpResponseVarBind getFirst() {
      // Resets the shared cursor; returns null for an empty list.
      cursorPos = 0;
      if (cursorPos >= SnmpValuesVector.size())  return null;
      return (SnmpResponseVarBind)SnmpValuesVector.elementAt(cursorPos);
   }

  /**
   * get the next element
   */
   public SnmpResponseVarBind getNext()  {
      cursorPos++;
      // Past the end this returns null and the cursor keeps growing until getFirst resets it.
      if (cursorPos >= SnmpValuesVector.size())  return null;
      return (SnmpResponseVarBind)SnmpValuesVector.elementAt(cursorPos);
   }

   /**
    * get an enumeration of the items
    */
   public Enumeration getItems() {
      // Enumerates the live list in parse order, independent of the getFirst/getNext cursor.
      return SnmpValuesVector.elements();
   }

   public int getResponseCount() {
      return SnmpValuesVector.size();
   }

    public boolean getIsError() {
       return errorInResponse;
    }

   /**
    * access the response by the oid number
    */
   public SnmpResponseVarBind findResponse(String OID) {
      Enumeration e = SnmpValuesVector.elements();
      // Returns the first var bind whose OID equals the request or continues it after a dot. The
      // dot keeps "1.3.6.1.2.1.2.2.1.2" from matching "1.3.6.1.2.1.2.2.1.20.1" while still
      // matching "1.3.6.1.2.1.2.2.1.2.1".
      String terminatedRequestID = OID + ".";
      while (e.hasMoreElements()) {
         SnmpResponseVarBind curItem = (SnmpResponseVarBind)e.nextElement();
         if (curItem.getOid().equals(OID)) return curItem;
         if (curItem.getOid().startsWith(terminatedRequestID)) return curItem;
      }
      return null;
   }

   /**
    * access the response by userId
    */
   public SnmpResponseVarBind findById(int userId) {
      Enumeration e = SnmpValuesVector.elements();
      while (e.hasMoreElements()) {
         SnmpResponseVarBind curItem = (SnmpResponseVarBind)e.nextElement();
         // Compares with the number from "[id]"; var binds without a parseable id hold -1, so
         // findById(-1) returns the first of those.
         if (curItem.getUserOidId() == userId) return curItem;
      }
      return null;
   }


}
