package com.hp.mx.core.nodemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.exceptions.MxExitCodes;
import com.hp.mx.utilities.MxPathProperty;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A node name may only hold the characters of the ValidNodeNameCharsRegEx global setting
 * (by default letters, digits, space and _ . : ~ ( ) -); any other name is refused.
 */
public class MxNodeNameTest
{
    @ClassRule
    public static TemporaryFolder ourConfig = new TemporaryFolder();

    private static String ourOldConfig;

    @BeforeClass
    public static void pointConfigAtEmptyFolder()
    {
        // Kept so restoreConfig can put CONFIG back for the tests that run later in the same JVM.
        ourOldConfig = System.getProperty("CONFIG");
        System.setProperty("CONFIG", ourConfig.getRoot().getPath());
        // Called after every change of CONFIG so MxPathProperty does not go on with the earlier
        // path.
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    @AfterClass
    public static void restoreConfig()
    {
        // System.setProperty throws on a null value, so a CONFIG that was unset is cleared
        // instead.
        if (ourOldConfig == null) {
            System.clearProperty("CONFIG");
        } else {
            System.setProperty("CONFIG", ourOldConfig);
        }
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    /** A name with a slash is refused as an invalid character, in the system's own words. */
    @Test
    public void nameWithSlashIsRefused() throws Exception
    {
        // With no settings file in CONFIG the default character set applies; this name uses
        // letters, digits, '-', '.', space and parentheses from it.
        assertEquals("web-01.example (blade 2)",
                     new MxNodeName("web-01.example (blade 2)").toString());
        try {
            new MxNodeName("web/01");
            fail("web/01 accepted");
        } catch (MxInvalidNodeNameException e) {
            assertEquals(MxInvalidObjectNameException.NAME_INVALID_CHAR, e.getErrorCode());
            assertEquals(MxExitCodes.EXIT_CODE_INVALID_NAME, e.getExitCode());
            // The locale is given so the message is the English text whatever the platform locale
            // is.
            assertEquals("The system name \"web/01\" contains a character that is not allowed.",
                         e.getLocalizedMessage(Locale.ENGLISH));
        }
    }
}
