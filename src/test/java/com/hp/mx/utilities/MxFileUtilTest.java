/*
 * Loads the native file library once, then secures a not-yet-existing nested file in a temporary
 * folder and checks the resulting POSIX modes of the file and its parent. Owner checks, and a
 * further chmog that hands the file to bin, run only as root. A second test expects chmog on a
 * missing file to fail with STAT_ERROR.
 */
package com.hp.mx.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc;
import com.hp.mx.utilities.osinterfaces.MxOS;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Secures files as the DTF daemon does: its start loads the native library
 * MxFileUtil (stat, chown, chmod), then MxFileUtil.secureFile sets owner and
 * mode through MxOS.  Skipped when libMxFileUtil.so is not on
 * java.library.path.
 */
public class MxFileUtilTest
{
    /**
     * Each test gets a fresh directory, which is removed afterwards.
     */
    @Rule
    public TemporaryFolder myDir = new TemporaryFolder();

    @BeforeClass
    public static void loadLikeTheDtf()
    {
        try
        {
            System.loadLibrary("MxFileUtil");
        }
        catch (UnsatisfiedLinkError e)
        {
            // An assumption failing in @BeforeClass marks every test in the class as skipped
            // rather than failed.
            Assume.assumeNoException("libMxFileUtil is not on java.library.path", e);
        }
    }

    @Test
    public void secureFileMakesFileAndParentRootOnly() throws Exception
    {
        // Neither keys nor the file exists yet, so the checks below rely on secureFile creating
        // both.
        File file = new File(myDir.getRoot(), "keys/hp.keystore");

        MxFileUtil.secureFile(file, MxFileSecurity.ROOTONLY_FILE_DIR);

        assertEquals("rw-------", mode(file));
        // a directory readable by its owner is also searchable by it
        assertEquals("rwx------", mode(file.getParentFile()));
        // Changing the owner to root or bin only works for root, so the owner checks run only
        // then.
        if ("root".equals(System.getProperty("user.name")))
        {
            assertEquals("root", Files.getOwner(file.toPath()).getName());
            MxOS.chmog(file, MxFileOwnerAndModeIfc.BINONLY_READONLY);
            assertEquals("bin", Files.getOwner(file.toPath()).getName());
            assertEquals("r--------", mode(file));
        }
    }

    @Test
    public void missingFileFailsOnStat()
    {
        try
        {
            // The file does not exist, so stat fails before any owner or mode change is tried.
            MxOS.chmog(new File(myDir.getRoot(), "missing"), MxFileOwnerAndModeIfc.COMMON);
            fail("no MxFileIOException");
        }
        catch (MxFileIOException e)
        {
            assertEquals(MxFileIOException.STAT_ERROR, e.getErrorCode());
        }
    }

    /**
     * Returns the nine-character permission string, such as "rw-------"; it throws if the file is
     * missing.
     */
    private static String mode(File file) throws Exception
    {
        Path path = file.toPath();
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(path));
    }
}
