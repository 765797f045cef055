package com.hp.mx.core.automation;

import java.io.Serializable;

/**
 * Generic event identified either by a numeric message id or by a
 * registered message id string.
 */
public class GenericEvent extends AutomationEvent implements Serializable {

    static final long serialVersionUID = 5616314655366547869L;

    private int msgId;
    
    /**
     * Stays "" when the event was built from a numeric id.
     */
    private String regMsgId = "";

    /**
     *
     * Construct an instance of this class given a source and anything else you
     * want to pass.
     * <p>
     */
    public GenericEvent(Object source, int messageId) {
	super(source);
	msgId=messageId;
    }
    
    public GenericEvent(Object source, String messageIdStr) {
    	super(source);
    	regMsgId = messageIdStr;
    	try {
    		msgId=Message.getMessageId(messageIdStr);
    	} catch (IllegalStateException ise) {
    		// An unresolvable id string gives event id 0 instead of failing the construction.
    		msgId = 0;
    	}
        }


    public GenericEvent(Object source, int messageId, Object data) {
	super(source, data);
	msgId=messageId;
    }

    public GenericEvent(Object source, String messageId, Object data) {
    	super(source, data);
    	regMsgId = messageId;
    	try {
    		msgId=Message.getMessageId(messageId);
    	} catch (IllegalStateException ise) {
    		msgId = 0;
    	}
        }

    @Override
    public int getEventId() {

	return msgId;

    }
    
    public String getRegisteredMessageId() {
    	return regMsgId;
    }
}
