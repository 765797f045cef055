// Stand-in for org.dmtf.schemas.wbem.wsman.identity._1.wsmanidentity.IdentifyResponseType, the JAXB binding of
// the DMTF WS-Management identity schema in the WS-Management client library (no registry serves it).
package org.dmtf.schemas.wbem.wsman.identity._1.wsmanidentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a WS-Management IdentifyResponse: protocol versions, product vendor and version.
 */
public class IdentifyResponseType {

    private final List<String> myProtocolVersion = new ArrayList<String>();
    private String myProductVendor;
    private String myProductVersion;

    /** The live list of protocol versions. */
    public List<String> getProtocolVersion() {
        return myProtocolVersion;
    }

    public String getProductVendor() {
        return myProductVendor;
    }

    public void setProductVendor(String value) {
        myProductVendor = value;
    }

    public String getProductVersion() {
        return myProductVersion;
    }

    public void setProductVersion(String value) {
        myProductVersion = value;
    }
}
