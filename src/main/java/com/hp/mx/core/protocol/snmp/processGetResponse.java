package com.hp.mx.core.protocol.snmp;

import com.netaphor.snmp.PDU;
import com.netaphor.snmp.VariableBinding;

/**
 * This class takes an SNMP PDU and returns it
 * as a string for the MX to understand.
 *
 */
public class processGetResponse {

    private static final String syntaxErrorCode = "E5";
    private static final String errorText = "ERROR";

    /**
     * Converts the variable bindings of the given PDU into the MX response format.
     */
    public String process(PDU pdu, NimbusAsn1ToCyber oidVect) {

        // Build a StringBuffer for the the output of the class
        // and set up all the variables for it
        StringBuffer responseString = new StringBuffer();
        String value = new String();
        String oidString = new String();
        String tmpString = new String();
        
        if(pdu == null) {
            // no PDU received, report an error entry to the MX
            return errorResponse(oidVect);
        }

        // Get the array of VariableBindings
        // from the PDU given to this class
        VariableBinding[] vbs = pdu.getVariableBindingList();

        // Process a VariableBinding item in the list and stick it
        // in the string buffer to be sent to the MX.
        //
        // The format of each item in the list will be:
        //		oid[id]=syntax[length]<CRNL>value=result<CRNL>
        for (int i = 0; i < vbs.length; i++) {

            // Put the OID and it's associated ID into
            // the return string
            oidString = vbs[i].getOid().toString();
            responseString.append(oidString);
            // The ID list is indexed by the same position as the bindings, so binding i is
            // labelled with oidVect entry i; a null ID just leaves out the bracketed part.
            if (oidVect.getID(i) != null) {
                responseString.append("[");
                responseString.append(oidVect.getID(i));
                responseString.append("]");
            }
            responseString.append("=");

            // convert Syntax to Oman type
            SyntaxToString syn = new SyntaxToString(vbs[i]);

            // this is used by error handling below.
            tmpString = syn.getType();

            // The type code is written before the "[" so each entry reads oid[id]=type[length].
            responseString.append(tmpString);

            // Put the syntax and it's length into the return string
            responseString.append("[");

            // Put the value into the return string
            // if agent returns error for the object, then we need to let Cyber know.
            if (tmpString.equalsIgnoreCase(syntaxErrorCode)) {
                // agent returned an error in place of OID
                // 5 = generic error; 2 = noSuchName error; 1 = too big
                if ((pdu.getErrorStatus().getValue() == 5) ||
                        (pdu.getErrorStatus().getValue() == 2) ||
                        (pdu.getErrorStatus().getValue() == 1)) {
                    // send the error string, rather than a constant
                    value = errorText + pdu.getErrorStatus().toString();
                } else if (pdu.getErrorStatus().getValue() == 0) {
                    // no error status, use the value returned for the object
                    value = syn.getValue();
                } else {
                    // For weird error responses
                    value = errorText + "1802";
                }

                // The length sent here is the length of the text actually placed after "value=",
                // so an error string replaces the agent's length rather than using
                // syn.getLength().
                responseString.append(new Integer(value.length()).toString());
                responseString.append("]\n");
                responseString.append("value=");
                responseString.append(value);
                responseString.append("\n");
            } else {
                responseString.append(syn.getLength());
                responseString.append("]\n");
                responseString.append("value=");
                responseString.append(syn.getValue());
                responseString.append("\n");
            }
        }

        // With an empty binding list this returns an empty string, not an error entry.
        return responseString.toString();
    }

    /**
     * Builds one error entry for the first requested OID, used when no PDU arrived; it has the
     * same layout as a normal entry so the reader needs no special case.
     */
    private String errorResponse(NimbusAsn1ToCyber oidVect) {
        String response = new String();
        String oidString = oidVect.getOID(0);

        // Put the OID and it's associated name
        // into the return string
        response += oidString;
        if (oidVect.getID(0) != null) {
            response += "[" + oidVect.getID(0) + "]";
        }
        response += "=";

        // Put syntaxErrorCode into the return string
        response += syntaxErrorCode;
        response += "[";

        // The value is built first so its own length can be written inside the brackets ahead of
        // it.
        String value = errorText + "1802";

        response += new Integer(value.length()).toString();
        response += "]\n";
        response += "value=";
        response += value;
        response += "\n";

        return response;
    }

}
