package com.hp.mx.utilities.osinterfaces;

import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import com.sun.security.auth.module.UnixSystem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Static access to the operating system services the product needs: the
 * system log, the service status, file ownership and permissions, and the
 * login name of the current process.  This is the Linux (POSIX) implementation.
 */
public class MxOS
{
    public static final String TRACER_NAME = "MxOS";

    private static final MxTracer DEBUG = new MxTracer(MxOS.class);

    /** The syslog facility of user-level messages, the one {@link #syslog(MxSyslog_t, String)} uses. */
    public static final int LOG_USER = 1;

    /** The names of the syslog facilities by number, as logger(1) takes them. */
    private static final String[] FACILITY_NAMES = {
        "kern", "user", "mail", "daemon", "auth", "syslog", "lpr", "news", "uucp", "cron",
        "authpriv", "ftp", null, null, null, null,
        "local0", "local1", "local2", "local3", "local4", "local5", "local6", "local7"
    };

    /** The tag given to every system log message. */
    public static final String SYSLOG_TAG = "mx";

    /** The syslog daemon's socket; without it messages go to {@link #SYSLOG_FILE_NAME}. */
    private static final File SYSLOG_SOCKET = new File("/dev/log");

    /** Where the output of the commands run here goes. */
    private static final File NULL_DEVICE = new File("/dev/null");

    /** The file in the LOG directory that takes system log messages when no syslog daemon runs. */
    public static final String SYSLOG_FILE_NAME = "syslog.log";

    /** The bits of each permission, from the owner's read bit (0400) down to the others' execute bit (01). */
    private static final PosixFilePermission[] PERMISSION_BITS = {
        PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
        PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
        PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE
    };

    /**
     * False once a call found the native back end (libMxFileUtil, which the DTF daemon loads at
     * its start) missing from this JVM; the file calls then take the Java path.
     */
    private static boolean ourNativeLoaded = true;

    private MxOS()
    {
    }

    /**
     * stat, chown (owner not null, as root only) and chmod of one file in libMxFileUtil.
     *
     * @throws MxFileIOException with the operation that failed and its errno.
     */
    private static native void chmog0(String path, String owner, String group, int mode)
        throws MxFileIOException;

    /**
     * Secures the file through libMxFileUtil when this JVM has loaded it.
     *
     * @return false when the library is not loaded and nothing was done.
     */
    private static boolean nativeChmog(File file, String owner, String group, int mode)
        throws MxFileIOException
    {
        // Never set back to true, so a missing library costs one failed call per JVM.
        if (ourNativeLoaded)
        {
            try
            {
                chmog0(file.getPath(), owner, group, mode);
                return true;
            }
            catch (UnsatisfiedLinkError e)
            {
                // Thrown when no native code is bound to chmog0; errors the library reports come
                // as MxFileIOException and are not caught here.
                ourNativeLoaded = false;
            }
        }
        return false;
    }

    /**
     * Writes a message to the system log in the user facility.
     *
     * @param priority the priority of the message.
     * @param message  the text to log.
     * @see #syslog(MxSyslog_t, String, int)
     */
    public static void syslog(MxSyslog_t priority, String message)
    {
        syslog(priority, message, LOG_USER);
    }

    /**
     * Writes a message to the system log with the logger(1) command, under the
     * tag {@link #SYSLOG_TAG}.  When no syslog daemon listens, or logger fails,
     * the message is appended to {@link #SYSLOG_FILE_NAME} in the LOG
     * directory instead.
     *
     * @param priority the priority of the message.
     * @param message  the text to log.
     * @param facility the syslog facility number, e.g. {@link #LOG_USER}.
     */
    public static void syslog(MxSyslog_t priority, String message, int facility)
    {
        final String METHOD_NAME = "syslog(MxSyslog_t,String,int)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.fine("syslog {0}: {1}", priority, message);

        // Short-circuit: logger runs only when /dev/log exists; a missing socket or a failed
        // logger sends the message to the file.
        if (!(SYSLOG_SOCKET.exists() && runLogger(facilityName(facility) + "." + priority, message)))
        {
            appendToSyslogFile(priority, message);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return the logger(1) name of a syslog facility number; "user" for a number without one.
     */
    private static String facilityName(int facility)
    {
        // Facility -1, 12 or 24 all fall back to "user"; the null slots have no logger name.
        if ((facility >= 0) && (facility < FACILITY_NAMES.length) && (FACILITY_NAMES[facility] != null))
        {
            return FACILITY_NAMES[facility];
        }
        return FACILITY_NAMES[LOG_USER];
    }

    /**
     * Runs logger(1) with a "facility.level" priority; true when it reports
     * the message as sent.
     */
    private static boolean runLogger(String priority, String message)
    {
        try
        {
            // --socket-errors=on makes logger report a failed send through its exit status; "--"
            // keeps a message starting with "-" from being read as an option.
            ProcessBuilder builder = new ProcessBuilder(new String[] {
                "logger", "--socket-errors=on", "-t", SYSLOG_TAG,
                "-p", priority, "--", message });
            builder.redirectErrorStream(true);
            // Output is merged and discarded, so the child cannot block on a full pipe nobody
            // reads.
            builder.redirectOutput(NULL_DEVICE);
            return builder.start().waitFor() == 0;
        }
        catch (IOException e)
        {
            DEBUG.exception(e);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag for the caller; the false return then sends the message
            // to the file.
            Thread.currentThread().interrupt();
        }
        return false;
    }

    /**
     * Appends "date tag.priority: message" to the system log file in the LOG directory.
     */
    private static void appendToSyslogFile(MxSyslog_t priority, String message)
    {
        File logFile = MxPathProperty.getExpandedFilePath("LOG", SYSLOG_FILE_NAME);
        // A new formatter per call, since SimpleDateFormat is not thread-safe and syslog may be
        // called from any thread.
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        PrintWriter out = null;
        try
        {
            logFile.getParentFile().mkdirs();
            // Opened in append mode; PrintWriter hides write errors, so only a failure to open
            // reaches the catch.
            out = new PrintWriter(new FileWriter(logFile, true));
            out.println(stamp + " " + SYSLOG_TAG + "." + priority + ": " + message);
        }
        catch (IOException e)
        {
            // the message has nowhere else to go than the trace
            DEBUG.error("Cannot write system log file " + logFile + ": " + e.getMessage());
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Reports the start-up progress of this process to the service manager.
     * Under systemd (NOTIFY_SOCKET set) the percentage becomes the unit's
     * status text through systemd-notify(1); otherwise there is no service
     * manager to tell and the progress is only traced.
     *
     * @param percentComplete the initialization progress, 0 to 100.
     */
    public static void updateStatus(int percentComplete)
    {
        final String METHOD_NAME = "updateStatus(int)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.fine("Initialization " + percentComplete + "% complete");

        // systemd sets NOTIFY_SOCKET for services that may send it notifications; without it there
        // is no one to tell.
        if (System.getenv("NOTIFY_SOCKET") != null)
        {
            try
            {
                ProcessBuilder builder = new ProcessBuilder(new String[] {
                    "systemd-notify", "STATUS=Initialization " + percentComplete + "% complete" });
                builder.redirectErrorStream(true);
                builder.redirectOutput(NULL_DEVICE);
                // waitFor blocks the caller until systemd-notify exits; a nonzero code is only
                // traced and start-up goes on.
                int rc = builder.start().waitFor();
                if (rc != 0)
                {
                    DEBUG.warning("systemd-notify exited with " + rc);
                }
            }
            catch (IOException e)
            {
                DEBUG.exception(e);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the permission bits of a file.
     *
     * @param file the file or directory.
     * @param mode the permissions to set.
     * @throws MxFileIOException if the file does not exist or its mode cannot be changed.
     */
    public static void chmod(File file, MxFileModeIfc mode) throws MxFileIOException
    {
        final String METHOD_NAME = "chmod(File,MxFileModeIfc)";
        DEBUG.enter(METHOD_NAME);

        // The native path is tried first; its MxFileIOException propagates, and the Java path runs
        // only when the library is absent.
        if (nativeChmog(file, null, null, mode.getMode()))
        {
            DEBUG.exit(METHOD_NAME);
            return;
        }
        Path path = file.toPath();
        try
        {
            // Files.isDirectory follows links. On a directory 0644 becomes 0755 and 0600 becomes
            // 0700.
            Files.setPosixFilePermissions(path, toPermissions(mode.getMode(), Files.isDirectory(path)));
        }
        catch (IOException e)
        {
            DEBUG.exit(METHOD_NAME);
            // exit is traced before the throw so the trace indentation stays balanced.
            throw toFileIOException(e, MxFileIOException.CHMOD_ERROR, file);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Sets the owner, group and permission bits of a file ("chmod" and "chown").
     * Only a process running as root may give a file away, so the owner and
     * group are changed only when this process runs as root; otherwise the file
     * keeps the owner that created it, which is this process's user.
     * A null file (the parent of a bare file name) is left as it is.
     *
     * @param file     the file or directory.
     * @param security the owner, group and permissions to set.
     * @throws MxFileIOException if the file does not exist, or its owner or mode cannot be changed.
     */
    public static void chmog(File file, MxFileOwnerAndModeIfc security) throws MxFileIOException
    {
        final String METHOD_NAME = "chmog(File,MxFileOwnerAndModeIfc)";
        DEBUG.enter(METHOD_NAME);

        if (file == null)
        {
            DEBUG.log("No file given: nothing to secure");
            DEBUG.exit(METHOD_NAME);
            return;
        }
        DEBUG.fine("{0} -> {1}", file, security);

        // One native call does chown and chmod; the library changes the owner only when running as
        // root.
        if (nativeChmog(file, security.getOwner(), security.getGroup(), security.getMode()))
        {
            DEBUG.exit(METHOD_NAME);
            return;
        }

        // Not root, or no owner: the owner change is skipped without error, and a group given
        // without an owner is ignored too.
        if ((security.getOwner() != null) && isRoot())
        {
            Path path = file.toPath();
            try
            {
                UserPrincipalLookupService lookup = path.getFileSystem().getUserPrincipalLookupService();
                PosixFileAttributeView view =
                    Files.getFileAttributeView(path, PosixFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
                // An unknown user or group name throws UserPrincipalNotFoundException, an
                // IOException, and ends as CHOWN_ERROR.
                view.setOwner(lookup.lookupPrincipalByName(security.getOwner()));
                if (security.getGroup() != null)
                {
                    GroupPrincipal group = lookup.lookupPrincipalByGroupName(security.getGroup());
                    view.setGroup(group);
                }
            }
            catch (IOException e)
            {
                DEBUG.exit(METHOD_NAME);
                throw toFileIOException(e, MxFileIOException.CHOWN_ERROR, file);
            }
        }
        // Runs whether or not the owner changed, so a non-root caller still gets the mode;
        // nativeChmog returns at once here since the flag is already false.
        chmod(file, security);
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the login name of the user this process runs as.
     *
     * @return the user name of the process's user ID.
     * @throws MxOSUndefinedUIDException if the user ID has no user name.
     */
    public static String getCurrentLoginName() throws MxOSUndefinedUIDException
    {
        UnixSystem system = new UnixSystem();
        String name = system.getUsername();
        // null when the process's user ID has no entry in the user database.
        if (name == null)
        {
            throw new MxOSUndefinedUIDException(system.getUid());
        }
        return name;
    }

    /**
     * @return true if this process runs as the super-user.
     */
    private static boolean isRoot()
    {
        return new UnixSystem().getUid() == 0;
    }

    /**
     * Turns mode bits into the permission set; on a directory a read bit also
     * grants search, so that a directory readable by someone can be entered.
     */
    private static Set toPermissions(int mode, boolean isDirectory)
    {
        if (isDirectory)
        {
            // Each read bit shifted right by 2 is the execute bit of the same class: 0640 | 0110 =
            // 0750.
            mode |= (mode & 0444) >> 2;
        }
        Set permissions = new HashSet();
        for (int i = 0; i < PERMISSION_BITS.length; i++)
        {
            // i = 0 tests 0400 (OWNER_READ), i = 8 tests 01 (OTHERS_EXECUTE); bits above 0777 are
            // ignored.
            if ((mode & (0400 >> i)) != 0)
            {
                permissions.add(PERMISSION_BITS[i]);
            }
        }
        return permissions;
    }

    /**
     * Maps a failed file operation onto the matching MxFileIOException.
     */
    private static MxFileIOException toFileIOException(IOException e, int operation, File file)
    {
        // The cause is traced here because only the type and the path are carried on; the errno is
        // -1 since this path has none.
        DEBUG.exception(e);
        int type = operation;
        // A missing file or a denied access gives the same type whichever operation failed.
        if (e instanceof NoSuchFileException)
        {
            type = MxFileIOException.STAT_ERROR;
        }
        else if (e instanceof AccessDeniedException)
        {
            type = MxFileIOException.PERM_ERROR;
        }
        return new MxFileIOException(type, -1, file.getPath());
    }
}
