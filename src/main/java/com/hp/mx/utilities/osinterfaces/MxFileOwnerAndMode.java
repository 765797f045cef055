package com.hp.mx.utilities.osinterfaces;

import java.io.Serializable;

/**
 * The owner, group and mode triple behind the constants of
 * {@link MxFileModeIfc} and {@link MxFileOwnerAndModeIfc}.
 */
final class MxFileOwnerAndMode implements MxFileOwnerAndModeIfc, Serializable
{
    private final String myOwner;
    private final String myGroup;
    private final int myMode;

    MxFileOwnerAndMode(String owner, String group, int mode)
    {
        myOwner = owner;
        myGroup = group;
        myMode = mode;
    }

    public String getOwner()
    {
        return myOwner;
    }

    public String getGroup()
    {
        return myGroup;
    }

    public int getMode()
    {
        return myMode;
    }

    /**
     * @return e.g. "root:root 600", or "755" when the owner is left unchanged.
     */
    public String toString()
    {
        // toOctalString(0600) gives "600", without the leading zero.
        String mode = Integer.toOctalString(myMode);
        // Only the owner picks the form: a null owner prints the bare mode even when a group is
        // set.
        return (myOwner == null) ? mode : myOwner + ":" + myGroup + " " + mode;
    }
}
