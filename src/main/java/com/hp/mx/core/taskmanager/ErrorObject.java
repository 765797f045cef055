package com.hp.mx.core.taskmanager;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;

/**
 * The outcome of one target of an automation task (see DefaultDeviceAutomationTask): a
 * resource id naming the result message, its severity, and the error code or exception
 * behind a failure. It also carries the task's own event (notice), whose details log the
 * outcome.
 */
public class ErrorObject
{
    private AlertObject myNoticeObject;

    private String myErrResourceId = "";

    /** null until the outcome is known */
    private AlertSeverity myErrorStatus = null;

    /** 0 when there is none */
    private int myErrorCode = 0;

    private Exception myErrorException = null;

    /**
     * @param noticeObject the event of the task run, may be null
     */
    public ErrorObject(AlertObject noticeObject)
    {
        myNoticeObject = noticeObject;
    }

    public AlertObject getNoticeObject()
    {
        return myNoticeObject;
    }

    /**
     * @return the key of the result message in the task's resource bundle
     */
    public String getErrResourceId()
    {
        return myErrResourceId;
    }

    public void setErrResourceId(String resourceId)
    {
        myErrResourceId = resourceId;
    }

    public AlertSeverity getErrorStatus()
    {
        return myErrorStatus;
    }

    public void setErrorStatus(AlertSeverity status)
    {
        myErrorStatus = status;
    }

    public void setErrorCode(int errorCode)
    {
        myErrorCode = errorCode;
    }

    public Exception getErrorException()
    {
        return myErrorException;
    }

    public void setErrorException(Exception e)
    {
        myErrorException = e;
    }

    /**
     * @return the error code and the exception message, or "" if there is neither;
     *         for example "error code 401" or "error code 500; Connection refused"
     */
    public String getErrorDetails()
    {
        StringBuffer details = new StringBuffer();
        // A code of 0 means "none", so a real code of 0 never appears. The code can be read only
        // through this method.
        if (myErrorCode != 0) {
            details.append("error code ").append(myErrorCode);
        }
        if (myErrorException != null) {
            // The separator is added only when both a code and an exception are present.
            if (details.length() > 0) {
                details.append("; ");
            }
            String message = myErrorException.getMessage();
            // getMessage can be null, for example for new NullPointerException(). toString then
            // gives at least the class name, such as "java.lang.NullPointerException".
            details.append(message != null ? message : myErrorException.toString());
        }
        return details.toString();
    }
}
