/*
 * Publishes DataModelUpdate objects as event 40. With no UserSession it fires a local
 * GenericEvent; with a session it fires a NetAutomationEventReply addressed to that session. It
 * also keeps a client-ready flag that this class only stores and reports.
 */
package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.portal.session.UserSession;

public class DataModelSender {
    UserSession session;
    boolean clientIsReady = false;

    /**
     * Called when not using a UserSession
     */
    public DataModelSender() {
        session = null;
    }
    
    /**
     * Called when using with a UserSession
     * @param session
     */
    public DataModelSender(UserSession session) {
    	this.session = session;
    }

    /**
     * The session given at construction fixes the transport for every send; there is no way to
     * change it later.
     */
    public void sendChanges(DataModelUpdate changes){
        if(session == null){
            InterconnectEngine.maEngine.fireEvent(new GenericEvent(this,  40, changes));
        }else{
            InterconnectEngine.maEngine.fireEvent(new NetAutomationEventReply(this, 40, changes, session, null));
        }
    }
    
    /**
     *  Called when shutting down senderside. Not the client.
     */
    public void close() {
    }

    public void setClientIsReady(boolean clientIsReady) { this.clientIsReady = clientIsReady; }
    public boolean clientIsReady() { return clientIsReady; }

    public UserSession getUserSession() { return session; }
}
