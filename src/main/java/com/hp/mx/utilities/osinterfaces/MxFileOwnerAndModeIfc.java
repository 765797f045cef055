package com.hp.mx.utilities.osinterfaces;

/**
 * A security setting for a file or directory: the owning user and group
 * and the POSIX mode bits that {@link MxOS#chmog(java.io.File, MxFileOwnerAndModeIfc)}
 * applies to it.  A null owner or group leaves that part unchanged.
 *
 * @see com.hp.mx.utilities.MxFileSecurity
 */
public interface MxFileOwnerAndModeIfc extends MxFileModeIfc
{
    /** Owned by root, read and write for root only (600). */
    public static final MxFileOwnerAndModeIfc ROOTONLY = new MxFileOwnerAndMode("root", "root", 0600);

    /** Owned by root, readable and executable by all, writable by root (755). */
    public static final MxFileOwnerAndModeIfc COMMON = new MxFileOwnerAndMode("root", "root", 0755);

    /** Owned by root, readable by all, writable by root (644), as ssh expects of its files. */
    public static final MxFileOwnerAndModeIfc SSH = new MxFileOwnerAndMode("root", "root", 0644);

    /** Owner unchanged, readable and executable by all, writable by the owner (755). */
    public static final MxFileOwnerAndModeIfc OWNERCOMMON = new MxFileOwnerAndMode(null, null, 0755);

    /** Owner unchanged, full access for the owner only (700). */
    public static final MxFileOwnerAndModeIfc OWNERONLY = new MxFileOwnerAndMode(null, null, 0700);

    /** Owned by bin, readable by bin only (400). */
    public static final MxFileOwnerAndModeIfc BINONLY_READONLY = new MxFileOwnerAndMode("bin", "bin", 0400);

    /** Owned by bin, readable and executable by bin only (500). */
    public static final MxFileOwnerAndModeIfc BINONLY_READEXEC = new MxFileOwnerAndMode("bin", "bin", 0500);

    /** Owned by bin, readable and executable by all (555). */
    public static final MxFileOwnerAndModeIfc BIN_READEXEC = new MxFileOwnerAndMode("bin", "bin", 0555);

    /**
     * @return the name of the user that is to own the file, or null to leave the owner unchanged.
     */
    public String getOwner();

    /**
     * @return the name of the group that is to own the file, or null to leave the group unchanged.
     */
    public String getGroup();
}
