// Stand-in for org.snia.wbem.listener.CIMIndicationConsumer of the SNIA WBEM client library (no registry serves it).
package org.snia.wbem.listener;

import org.snia.wbemcmd.xml.OperationContext;

/**
 * Receives the indications a CIMHTTPListener accepts.
 */
public interface CIMIndicationConsumer {

    /**
     * One indication; url is the request URI it was posted to (path and query, e.g.
     * "/node1?wbemip=192.0.2.7").
     */
    void consumeIndication(OperationContext context, String url, CIMIndication indication);
}
