package com.hp.mx.utilities.osinterfaces;

import com.hp.mx.utilities.simenum.MxBasicEnum;

/**
 * The priorities of a message written to the system log by
 * {@link MxOS#syslog(MxSyslog_t, String)}.  The ordinal is the syslog(3)
 * priority number and the label its name as the logger(1) command takes it.
 */
public class MxSyslog_t extends MxBasicEnum
{
    /** Critical conditions. */
    public static final MxSyslog_t LOG_CRIT = new MxSyslog_t("crit", 2);

    /** Error conditions. */
    public static final MxSyslog_t LOG_ERR = new MxSyslog_t("err", 3);

    /** Warning conditions. */
    public static final MxSyslog_t LOG_WARNING = new MxSyslog_t("warning", 4);

    /** Informational messages. */
    public static final MxSyslog_t LOG_INFO = new MxSyslog_t("info", 6);

    /**
     * The constructor is private, so these four constants are the only instances. Each one passes
     * its syslog priority as its ordinal, so LOG_ERR sits at index 3 of the class's list.
     */
    private MxSyslog_t(String label, int priority)
    {
        super(label, priority);
    }
}
