package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.tools.datacollection.detached.DcMessage;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.core.tools.datacollection.exception.DcSessionClosedException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

/**
 * The core's client of the data collection controller of a detached data collection process,
 * obtained from DcSessionClient.getDcClient.
 */
public interface DcClient extends DxClient
{
    /**
     * Starts detached data collection of the device the parameters name.
     *
     * @return 0 if the request was passed to the controller, 1 if it failed
     */
    public int startDataCollection(DcParameters dcp)
        throws DcInvalidTransactionException, DcSessionClosedException;

    /**
     * Marks the named device as deleted in the detached process, so a running collection of it
     * stops.
     */
    public void setNodeDeleted(String devName)
        throws DcInvalidTransactionException, MxFailedAuthenticationException;

    /**
     * Code -1 asks the collector for a thread dump; any other code names an abandoned device in
     * the text.
     */
    public void sendMessageToCollector(DcMessage message)
        throws DcInvalidTransactionException, MxFailedAuthenticationException;
}
