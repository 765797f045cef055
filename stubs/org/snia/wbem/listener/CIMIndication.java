// Stand-in for org.snia.wbem.listener.CIMIndication of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.listener;

import org.snia.wbem.cim.CIMInstance;

/**
 * An indication delivered to the listener (the NewIndication of an ExportIndication request).
 */
public class CIMIndication {

    private final CIMInstance myIndication;

    public CIMIndication(CIMInstance indication) {
        myIndication = indication;
    }

    public CIMInstance getIndication() {
        return myIndication;
    }

    @Override
    public String toString() {
        return String.valueOf(myIndication);
    }
}
