package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.portal.session.UserSession;

/**
 * A data model kept in step between the server and the client sessions that show it: the
 * server side sends its changes in parts (DataModelUpdate, by model ID), and the client copy
 * (through a DataModelReceiver) applies them.
 */
public interface PartialSendDataModel
{
    /**
     * @return the ID the updates of this model carry
     */
    int getModelId();

    /**
     * Applies an update sent by the other side.
     */
    void processChange(DataModelUpdate update);

    /**
     * Stops the model and its senders.
     */
    void close();

    /**
     * Stops sending to a session that has ended.
     */
    void removeSession(UserSession session);
}
