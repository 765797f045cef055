/*
 * Checks how MxServerProperty resolves settings against a real properties file. Before any test
 * runs, a mx.properties holding only MX_PORT is written into a temporary folder, and the CONFIG
 * system property is pointed at that folder; afterwards CONFIG is put back as it was. Each test
 * builds its own MxServerProperty, so no loaded state passes between tests. The last test points
 * an instance at a separate file, rewrites that file behind the instance's back, then saves one
 * key.
 */
package com.hp.mx.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server settings are read from CONFIG/mx.properties: a key in the file
 * wins, a key missing from it falls back to MxServerProperty's DEFAULT_ value.
 */
public class MxServerPropertyTest
{
    /**
     * The rule creates the folder before pointConfigAtTemporaryFolder runs and deletes it after
     * restoreConfig, so the file lives for every test.
     */
    @ClassRule
    public static TemporaryFolder ourConfig = new TemporaryFolder();

    /**
     * CONFIG as it was before this class ran, or null if it was unset.
     */
    private static String ourOldConfig;

    @BeforeClass
    public static void pointConfigAtTemporaryFolder() throws IOException
    {
        FileWriter out = new FileWriter(new File(ourConfig.getRoot(), "mx.properties"));
        out.write("MX_PORT=4321\n");
        out.close();
        ourOldConfig = System.getProperty("CONFIG");
        System.setProperty("CONFIG", ourConfig.getRoot().getPath());
        // Drops any CONFIG value MxPathProperty holds, so the next lookup goes by the new system
        // property.
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    @AfterClass
    public static void restoreConfig()
    {
        // System.setProperty rejects a null value with a NullPointerException, so an unset CONFIG
        // has to be cleared instead.
        if (ourOldConfig == null)
        {
            System.clearProperty("CONFIG");
        }
        else
        {
            System.setProperty("CONFIG", ourOldConfig);
        }
        MxPathProperty.removeCacheProperty("CONFIG");
    }

    @Test
    public void valueInFileWinsOverDefault()
    {
        assertEquals(4321, new MxServerProperty().getIntProperty("MX_PORT"));
    }

    @Test
    public void keyMissingFromFileFallsBackToDefault()
    {
        // mx.properties has no MX_SESSION_LEASE_PERIOD line, so only the default can answer.
        assertEquals(MxServerProperty.DEFAULT_MX_SESSION_LEASE_PERIOD,
                     new MxServerProperty().getProperty("MX_SESSION_LEASE_PERIOD"));
    }

    @Test
    public void keyRemovedFromFileByAnotherWriterIsNotWrittenBack() throws IOException
    {
        File file = new File(ourConfig.getRoot(), "shared.properties");
        FileWriter out = new FileWriter(file);
        out.write("MX_PORT=4321\nPOPUPS=a\n");
        out.close();
        MxServerProperty props = new MxServerProperty();
        props.setFile(file);
        // Reading POPUPS first makes the instance load the file while the key is still there.
        assertEquals("a", props.getProperty("POPUPS"));
        out = new FileWriter(file);
        out.write("MX_PORT=4321\n");
        out.close();
        // Saving must not bring back POPUPS from the copy loaded earlier, since the file no longer
        // has it.
        props.setProperty("MX_PORT", "4322");
        Properties stored = new Properties();
        FileInputStream in = new FileInputStream(file);
        stored.load(in);
        in.close();
        assertNull(stored.getProperty("POPUPS"));
    }
}
