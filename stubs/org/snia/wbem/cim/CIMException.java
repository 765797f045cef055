// Stand-in for org.snia.wbem.cim.CIMException of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.cim;

/**
 * A failed CIM operation. The ID names the error: a DSP0200 status name such as
 * "CIM_ERR_NOT_FOUND" for errors the CIM server reports, or a "CIMCLIENT_ERR_..." name for errors
 * of the client side (connection, time-out, SSL handshake, HTTP). The parameters carry details;
 * the first is the message text.
 */
public class CIMException extends Exception {

    public static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";
    public static final String CIM_ERR_ACCESS_DENIED = "CIM_ERR_ACCESS_DENIED";
    public static final String CIM_ERR_ALREADY_EXISTS = "CIM_ERR_ALREADY_EXISTS";

    /** The DSP0200 status names, indexed by status code. */
    private static final String[] ourStatusNames = { null, CIM_ERR_FAILED, CIM_ERR_ACCESS_DENIED,
        "CIM_ERR_INVALID_NAMESPACE", "CIM_ERR_INVALID_PARAMETER", "CIM_ERR_INVALID_CLASS",
        "CIM_ERR_NOT_FOUND", "CIM_ERR_NOT_SUPPORTED", "CIM_ERR_CLASS_HAS_CHILDREN",
        "CIM_ERR_CLASS_HAS_INSTANCES", "CIM_ERR_INVALID_SUPERCLASS", CIM_ERR_ALREADY_EXISTS,
        "CIM_ERR_NO_SUCH_PROPERTY", "CIM_ERR_TYPE_MISMATCH", "CIM_ERR_QUERY_LANGUAGE_NOT_SUPPORTED",
        "CIM_ERR_INVALID_QUERY", "CIM_ERR_METHOD_NOT_AVAILABLE", "CIM_ERR_METHOD_NOT_FOUND" };

    private final String myID;
    private final Object[] myParams;

    public CIMException() {
        this(CIM_ERR_FAILED);
    }

    public CIMException(String id) {
        this(id, new Object[0]);
    }

    public CIMException(String id, Object param) {
        this(id, new Object[] { param });
    }

    public CIMException(String id, Object[] params) {
        super(id);
        myID = id;
        myParams = params;
    }

    /** The exception for a DSP0200 status code and description, as a CIM server sends it. */
    public static CIMException fromStatus(int code, String description) {
        String id = code > 0 && code < ourStatusNames.length ? ourStatusNames[code] : CIM_ERR_FAILED;
        return new CIMException(id, description == null ? id : description);
    }

    /** The DSP0200 status code of this error; 1 (CIM_ERR_FAILED) for client-side errors. */
    public int getStatusCode() {
        for (int i = 1; i < ourStatusNames.length; i++) {
            if (ourStatusNames[i].equals(myID)) {
                return i;
            }
        }
        return 1;
    }

    public String getID() {
        return myID;
    }

    public Object[] getParams() {
        return myParams;
    }

    @Override
    public String getMessage() {
        StringBuffer sb = new StringBuffer(myID);
        for (int i = 0; i < myParams.length; i++) {
            sb.append(i == 0 ? ": " : ", ").append(myParams[i]);
        }
        return sb.toString();
    }
}
