/*
 * Makes an unchecked Error that reports messages like an MxException, by handing message lookup,
 * exit code and parameters to a private inner MxException.
 */
package com.hp.mx.exceptions;

public abstract class MxError extends java.lang.Error
    implements MxMsgBundleKeys, MxExitCodes
{
    /**
     * MxException is abstract, so this inner subclass is what lets it be created. Both
     * constructors fix the exit code at 200.
     */
    private class InternalException extends MxException {
        private InternalException(String defaultMessage, String messageKey) {
            super(defaultMessage, messageKey, 200);
        }

        private InternalException(String defaultMessage, String messageKey, Throwable throwable) {
            super(defaultMessage, messageKey, throwable, 200);
        }
    }

    // use MxException functionality
    private final InternalException myException;

    public MxError(String defaultMessage, String messageKey) {
        super(defaultMessage);
        // Error keeps defaultMessage as its own message, while localized text comes from the inner
        // exception.
        myException = new InternalException(defaultMessage, messageKey);
    }

    public MxError(String defaultMessage, String messageKey, Throwable throwable) {
        super(defaultMessage);
        // The throwable goes only to the inner exception, which discards it when it is an
        // MxException already wrapping another throwable.
        myException = new InternalException(defaultMessage, messageKey, throwable);
    }

    /**
     * The text is looked up by message key in the resource bundle, falling back to defaultMessage
     * when the key is missing.
     */
    public String getLocalizedMessage() {
        return myException.getLocalizedMessage();
    }
    
    public int getExitCode() {
        return myException.getExitCode();
    }

    public String getMessageKey() {
        return myException.getMessageKey();
    }

    public String[] getMessageParameterList() {
        return myException.getMessageParameterList();
    }

    /**
     * These parameters are applied with MessageFormat on the next getLocalizedMessage call.
     */
    public void setMessageParameterList(String[] parameterList) {
        myException.setMessageParameterList(parameterList);
    }
}
