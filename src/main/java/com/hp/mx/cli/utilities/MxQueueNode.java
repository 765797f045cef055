package com.hp.mx.cli.utilities;

import com.hp.mx.core.nodemanager.MxNode;

/**
 * An entry of an MxNodeQueue: a node being worked on by a CLI command, together with the name the
 * user gave for it on the command line and what is known of its state in the repository.
 */
public class MxQueueNode
{
    /** The node; for a command line name it starts as an empty node. */
    private MxNode myMxNode;

    /** The node name, host name or address as typed on the command line, or null. */
    private String myCommandLineName;

    /** True when the node was read from the repository with a lock. */
    private boolean myLocked;

    /** True when the node can only be processed if it already exists in the repository. */
    private boolean myNodeMustExistInRepository;

    /**
     * Creates an entry without a node, to be filled with setCommandLineName and setMxNode.
     */
    public MxQueueNode()
    {
    }

    /**
     * Creates an entry for a node that is not locked in the repository.
     */
    public MxQueueNode(MxNode node)
    {
        // Delegates so that a node given without a lock flag is always recorded as not locked.
        this(node, false);
    }

    /**
     * Creates an entry for a node read from the repository, locked or not.
     */
    public MxQueueNode(MxNode node, boolean locked)
    {
        myMxNode = node;
        myLocked = locked;
    }

    public MxNode getMxNode()
    {
        return myMxNode;
    }

    /**
     * Replaces the node; the new node is taken as not locked.
     */
    public void setMxNode(MxNode node)
    {
        // This form always clears the lock flag, so replacing a locked node this way loses the
        // locked state; use the two-argument form to keep it.
        setMxNode(node, false);
    }

    /**
     * Replaces the node, recording whether it was read from the repository with a lock.
     */
    public void setMxNode(MxNode node, boolean locked)
    {
        myMxNode = node;
        // The lock flag always travels with the node it was given with; the command line name and
        // the must-exist flag keep their values.
        myLocked = locked;
    }

    public boolean isLocked()
    {
        return myLocked;
    }

    public String getCommandLineName()
    {
        return myCommandLineName;
    }

    public void setCommandLineName(String commandLineName)
    {
        myCommandLineName = commandLineName;
    }

    public boolean getNodeMustExistInRepository()
    {
        return myNodeMustExistInRepository;
    }

    public void setNodeMustExistInRepository(boolean mustExist)
    {
        myNodeMustExistInRepository = mustExist;
    }
}
