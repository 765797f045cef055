package com.hp.mx.portal.taskandjob;

import java.util.List;
import java.util.Vector;

/**
 *  A container for messages passed to the User UI from helper classes
 */

public class MxTaskAndJobMessages {
    // Code to indicate the message type which can be used to retrieve the
    // correct set of messages
    // MSG_TYPE_NONE - indicates clear was last called or no messages have been stored
    // MSG_TYPE_QUESTION - indicates the message type is a question/question text
    // MSG_TYPE_OPTION - indicates the message type is an option/list of options
    // MSG_TYPE_ERROR - indicates the message type is an error message
    public static final int MSG_TYPE_NONE = 0;
    /**
     * getNumMessages, getMessage and setMessage act only on the container that matches the current
     * type.
     */
    public static final int MSG_TYPE_QUESTION = 1;
    public static final int MSG_TYPE_OPTION = 2;
    public static final int MSG_TYPE_ERROR = 3;

    // Add new message containers here as needed
    private int myMessageType = MSG_TYPE_NONE;
    private String myQuestion = null;
    private String myError = null;
    private List myOptions = new Vector();
    
    /**
     * Sets the type of set of messages that this class should expect
     *
     * @param  msgType  code of message type (see the MSG_TYPE_* constants)
     */
    public synchronized void setMessageType(int msgType) {
        // Changing the type does not clear stored messages; call clear first to drop them.
        myMessageType = msgType;
    }

    /**
     * Gets the type of set of messages that this class is expecting
     *
     * @return  int  code of message type (see the MSG_TYPE_* constants)
     */
    public synchronized int getMessageType() {
        return myMessageType;
    }

    /**
     * Gets the number of messages currently stored for the specified message type
     *
     * @return  int  number of messages currently stored
     */
    public synchronized int getNumMessages() {
        int num = 0;
            // MSG_TYPE_NONE and unknown codes report zero messages.
            switch (myMessageType) {
            case MSG_TYPE_QUESTION:
                num = 1;
                break;
            case MSG_TYPE_ERROR:
                num = 1;
                break;
            case MSG_TYPE_OPTION:
                num = myOptions.size();
        }
        return num;
    }

    /**
     * Gets the message that corresponds to the specified index.
     * @param  index  the index of the message as would be used in a list
     *
     * @return  String  the message
     */
    public synchronized String getMessage(int index) {
        String msg = null;
        switch (myMessageType) {
            // For question and error types the index is ignored, since only one message is held.
            case MSG_TYPE_QUESTION:
                msg = myQuestion;
                break;
            case MSG_TYPE_OPTION:
                // For options an index outside the list throws IndexOutOfBoundsException.
                msg = myOptions.get(index).toString();
                break;
            case MSG_TYPE_ERROR:
                msg = myError;
                break;
        }
        return msg;
    }

    /**
     * Gets the first message that corresponds to the specified message type
     *
     * @return  String  the message
     */
    public synchronized String getMessage() {
        return getMessage(0);
    }

    /**
     * Set the message for the specified message type
     *
     * @param  msg  the message to be stored
     */
    public synchronized void setMessage(String msg) {
        switch (myMessageType) {
            case MSG_TYPE_QUESTION:
                myQuestion = msg;
                break;
            case MSG_TYPE_OPTION:
                // Options accumulate, so repeated calls append instead of replacing.
                myOptions.add(msg);
                break;
            case MSG_TYPE_ERROR:
                myError = msg;
                break;
        }
    }

    /**
     * Clear all message types and reset message type to MSG_TYPE_NONE to indicate
     * clear was called and no messages are currently stored
     */
    public synchronized void clear() {
        myQuestion = null;
        myError = null;
        myOptions.clear();
        // The type is reset last, after every container has been emptied.
        myMessageType = MSG_TYPE_NONE;
    }

}
