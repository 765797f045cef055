package com.hp.mx.core.logmanager;

/**
 * Message codes of log entries (MxLog.setMessageCode). A code indexes MESSAGE_KEYS, the keys of
 * the message texts in the MxLogMsgBundle bundle; the texts take the entry's context values as
 * {0}, {1}, ... Codes below AUTHORIZATION_ADDED have no message: an entry with one of them
 * logs no message text.
 */
public interface MxLogMessageCodes
{
    /** An authorization was added; context: user, toolbox, system or system group, auto-update text. */
    public static final int AUTHORIZATION_ADDED = 8;

    /** An authorization was deleted; context: user, toolbox, system or system group. */
    public static final int AUTHORIZATION_DELETED = 9;

    /** Message keys, indexed by message code. */
    public static final String[] MESSAGE_KEYS =
    {
        null, null, null, null, null, null, null, null,
        "AUTHORIZATION_ADDED",      // 8
        "AUTHORIZATION_DELETED"     // 9
    };
}
