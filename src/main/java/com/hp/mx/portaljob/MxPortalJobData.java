package com.hp.mx.portaljob;

import java.io.Serializable;

/**
 * What the portal keeps of a web launch job, stored by MxPortalJobManager under the job's id:
 * the url the job opened and its formatted list of targets. The data expires when it has not
 * been read for EXPIRATION_MS.
 */
public class MxPortalJobData implements Serializable
{
    /**
     * A fixed serialVersionUID keeps stored data readable as long as the fields stay compatible.
     */
    static final long serialVersionUID = 2071664316271394481L;

    /** Time after the last use at which the data is dropped: one day. */
    public static final long EXPIRATION_MS = 24L * 60 * 60 * 1000;

    private String myUrlMain = null;
    private String myTargetList = null;
    /**
     * The clock starts at creation, so data that is never read expires one day after it was made.
     */
    private long myLastUsed = System.currentTimeMillis();

    public String getUrlMain()
    {
        return myUrlMain;
    }

    public void setUrlMain(String szUrl)
    {
        myUrlMain = szUrl;
    }

    public String getTargetList()
    {
        return myTargetList;
    }

    public void setTargetList(String szTargets)
    {
        myTargetList = szTargets;
    }

    /** Marks the data as used now. */
    public void touch()
    {
        myLastUsed = System.currentTimeMillis();
    }

    public boolean isExpired()
    {
        // Expiry needs strictly more than a day. At exactly EXPIRATION_MS the data is still valid,
        // and this check does not touch it.
        return System.currentTimeMillis() - myLastUsed > EXPIRATION_MS;
    }
}
