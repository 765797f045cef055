package com.hp.mx.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Checks OS passwords through UnixLoginManager and its native library
 * MxPAMAuthRealm (PAM).  Skipped when libMxPAMAuthRealm.so is not on
 * java.library.path.  The successful login needs a test account, named with
 * its password and one of its groups in the environment variables
 * MX_TEST_PAM_USER, MX_TEST_PAM_PASSWORD and MX_TEST_PAM_GROUP (e.g. made by
 * .ci/run with useradd and chpasswd); without them that test is skipped.
 */
public class UnixLoginManagerTest
{
    private static final String USER = System.getenv("MX_TEST_PAM_USER");
    private static final String PASSWORD = System.getenv("MX_TEST_PAM_PASSWORD");
    private static final String GROUP = System.getenv("MX_TEST_PAM_GROUP");

    @BeforeClass
    public static void needLibrary()
    {
        try
        {
            System.loadLibrary("MxPAMAuthRealm");
        }
        catch (UnsatisfiedLinkError e)
        {
            // Without the native library nothing here can run, so the whole class is skipped
            // rather than failed.
            Assume.assumeNoException("libMxPAMAuthRealm is not on java.library.path", e);
        }
    }

    @Test
    public void rightPasswordLogsInAndMarksGroups()
    {
        Assume.assumeTrue("no test account in MX_TEST_PAM_USER/PASSWORD/GROUP",
                          USER != null && PASSWORD != null && GROUP != null);
        // "nogroup" is there to check that only the account's own groups get marked; entries are
        // marked in place in the array.
        OSGroupMember[] groups = { new OSGroupMember(GROUP), new OSGroupMember("nogroup") };

        // 0 is success. The group marks are read back from the same array afterwards.
        assertEquals(0, new UnixLoginManager().osLoginUser(null, USER, PASSWORD, groups));
        assertTrue(groups[0].isMember());
        assertFalse(groups[1].isMember());
    }

    @Test
    public void wrongPasswordFailsAndMarksNoGroup()
    {
        OSGroupMember[] groups = { new OSGroupMember("root") };

        // Any nonzero code counts as a refusal, and a refused login must leave every group
        // unmarked.
        assertTrue(new UnixLoginManager().osLoginUser(null, "root", "not the password", groups) != 0);
        assertFalse(groups[0].isMember());
    }
}
