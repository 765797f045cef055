package com.hp.mx.utilities.osinterfaces;

/**
 * A permission setting for a file: the POSIX mode bits that
 * {@link MxOS#chmod(java.io.File, MxFileModeIfc)} applies to it.
 *
 * @see MxFileOwnerAndModeIfc
 */
public interface MxFileModeIfc
{
    /** Read and write for the owner only (mode 600). */
    public static final MxFileModeIfc ROOTONLY = new MxFileOwnerAndMode(null, null, 0600);

    /**
     * Returns the permission bits, e.g. 0644 for rw-r--r--.
     * On a directory every read bit also grants the matching search (x) bit.
     *
     * @return the mode bits, in the range 0 to 0777.
     */
    public int getMode();
}
