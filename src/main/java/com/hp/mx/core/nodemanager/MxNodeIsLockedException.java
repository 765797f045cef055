package com.hp.mx.core.nodemanager;

/**
 * Exception thrown when an operation is attempted which requires locking that
 * cannot be set, since the system is currently locked.
 */
public class MxNodeIsLockedException extends MxNodeException
{
    public static final String DEFAULT_MESSAGE =
        "The node is locked for modification.";
    public static final String DEFAULT_MESSAGE_WITH_NODE =
        "The following node is locked for modification: ";

    public MxNodeIsLockedException()
    {
        super( DEFAULT_MESSAGE, "NODE_IS_LOCKED_MESSAGE" );
    }

    /**
     * The node name is appended as is; a null name yields the text "null" in the message.
     */
    public MxNodeIsLockedException( String nodeNameStr )
    {
        super( DEFAULT_MESSAGE_WITH_NODE + nodeNameStr, "NODE_IS_LOCKED_WITH_NODE_MESSAGE" );
    }
}
