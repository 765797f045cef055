package com.hp.mx.portal.applet.utilities;

import java.io.Serializable;
import java.util.Date;
import java.util.TimeZone;

/**
 * The server's ("Maple") clock as the browser learned it from a "compaq.mapleTimeResponse"
 * (the server's time and time zone): the server's time zone, and how far the server's clock
 * is ahead of the browser's. Kept in EnvironmentContext under "timedifference".
 */
public class BrowserMapleTimeDifference implements Serializable
{
    static final long serialVersionUID = -2541386630519726148L;

    private TimeZone myMapleTimeZone;
    private long myDifferenceMs;

    /**
     * @param mapleTime the server's time when it answered
     * @param mapleTimeZone the server's time zone
     */
    public BrowserMapleTimeDifference(Date mapleTime, TimeZone mapleTimeZone)
    {
        myMapleTimeZone = mapleTimeZone;
        // Measured against the browser's clock at construction, so build this as soon as the
        // answer arrives. Server 10:00:05 against browser 10:00:00 gives 5000 ms. mapleTime must
        // not be null.
        myDifferenceMs = mapleTime.getTime() - System.currentTimeMillis();
    }

    public TimeZone getMapleTimeZone()
    {
        return myMapleTimeZone;
    }

    /** Milliseconds the server's clock is ahead of the browser's (negative when behind). */
    public long getTimeDifference()
    {
        return myDifferenceMs;
    }
}
