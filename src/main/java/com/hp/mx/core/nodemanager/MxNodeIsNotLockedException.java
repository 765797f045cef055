package com.hp.mx.core.nodemanager;

/**
 * Exception thrown when an unlock operation is attempted on a node which
 * does not have locking set for the current session.
 */
public class MxNodeIsNotLockedException extends MxNodeException
{
    public static final String DEFAULT_MESSAGE =
        "The node is not locked for modification by this session.";
    public static final String DEFAULT_MESSAGE_WITH_NODE =
        "The following node is not locked for modification by this session: ";

    public MxNodeIsNotLockedException()
    {
        super( DEFAULT_MESSAGE, "NODE_IS_NOT_LOCKED_MESSAGE" );
    }

    /**
     * The node name is appended unchanged, so a null argument shows up as "null" in the message.
     */
    public MxNodeIsNotLockedException( String nodeNameStr )
    {
        super( DEFAULT_MESSAGE_WITH_NODE + nodeNameStr, "NODE_IS_NOT_LOCKED_WITH_NODE_MESSAGE" );
    }
}
