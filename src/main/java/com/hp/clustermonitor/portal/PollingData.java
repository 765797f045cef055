package com.hp.clustermonitor.portal;

import java.io.Serializable;

/**
 * The polling interval of a CMX as the property page enters it: minutes and seconds, as text.
 */
public class PollingData implements Serializable
{
    private String myMinutes;
    private String mySeconds;

    public PollingData(String minutes, String seconds)
    {
        myMinutes = minutes;
        mySeconds = seconds;
    }

    /**
     * @return the interval in seconds; a part that is not a number counts as 0
     */
    public int getPollingInterval()
    {
        // E.g. "2" and "30" give 150, and "x" and "45" give 45.
        return 60 * toInt(myMinutes) + toInt(mySeconds);
    }

    private static int toInt(String value)
    {
        try
        {
            // No range check: "-5" counts as minus 5.
            return Integer.parseInt(value.trim());
        }
        catch (RuntimeException e)
        {
            return 0;
        }
    }

    public String toString()
    {
        return "minutes = " + myMinutes + " seconds = " + mySeconds;
    }
}
