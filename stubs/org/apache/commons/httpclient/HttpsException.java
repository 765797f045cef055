// Stand-in for the HTTPS failure exception of the patched HTTP client library the code was built on; the
// served commons-httpclient 3.1 has no such class. It carries the failure's code, which the callers map to
// their messages (2 unknown certificate, 5 SSL set-up, 6 peer not authenticated, 7 SSL protocol).
package org.apache.commons.httpclient;

import java.io.IOException;

public class HttpsException extends IOException
{
    private final int myErrorCode;

    public HttpsException(String message, int errorCode)
    {
        super(message);
        myErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return myErrorCode;
    }
}
