/*
 * Maps message-name strings to integer ids and caches them in a static Hashtable. Names already
 * cached are answered directly. For any other name, RegisterMessageHandler allocates a new id, and
 * the pair is added to the cache. When that handler is first created, it replaces the whole table
 * through setMessageList with the rows loaded from the database.
 */
package com.hp.mx.core.automation;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Hashtable;

public class Message {

    private static Hashtable allMessages = new Hashtable();
    public static DebugSubsystem debug = new DebugSubsystem(Message.class, "registeredMessages");
    
    private Message() {
    }
    
    private static synchronized Hashtable getAllMessages() {
        return allMessages;
    }

    public static int getMessage(String messageId) {
        Integer eId;

        if (debug.check(15))
            debug.fine("get Registered message " + messageId);
        
        // The lookup and the insert on a miss happen under one lock, so two callers asking for the
        // same new name cannot both register it.
        synchronized(allMessages) {
            Object o = getAllMessages().get(messageId);
            if (o != null) {
                eId = (Integer)o;
                return eId.intValue();
            }
            // wasn't in the local register so we need to look it up 
            // or add it to the db.
            eId = RegisterMessageHandler.getRegisteredMessageHandler().getMessageById(messageId);

            debug.fine("Registered new message " + messageId);
        
            // gotta add it to the local register for the next callers.
            addMessage(messageId, eId);
        }
        return eId.intValue();
    }

    protected static final synchronized void setMessageList(Hashtable messages) { allMessages = messages; }

    
    /**
     * Only delegates to getMessage; the declared IllegalStateException is what the handler's
     * constructor throws when the initial load fails.
     */
    public static final int getMessageId(String messageId) throws IllegalStateException {
        int msg = 0;
       
        msg = getMessage(messageId);
        return msg;
          
    }

    protected static final void addMessage(String message, Integer id) {
        allMessages.put(message, id);
    }
}
