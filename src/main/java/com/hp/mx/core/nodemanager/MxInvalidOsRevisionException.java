package com.hp.mx.core.nodemanager;

/**
 * Thrown when an operating system revision given for a node is refused by
 * MxVersionComparator.validateRevision (a version number with a part that is not a number).
 */
public class MxInvalidOsRevisionException extends MxNodeException
{
    /**
     * Used when NODE_INVALID_OS_REVISION_MESSAGE is not in the bundle.
     */
    public static final String DEFAULT_MESSAGE =
        "The operating system revision is not in a valid format. (default)";

    public MxInvalidOsRevisionException()
    {
        super(DEFAULT_MESSAGE, "NODE_INVALID_OS_REVISION_MESSAGE");
    }
}
