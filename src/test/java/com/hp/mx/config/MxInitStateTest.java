/*
 * Points the CONFIG and LOG system properties at fresh temporary folders. It then calls
 * MxInitState.isHPSIMConfigured in one test against three states of the config folder: empty, with
 * setup.properties only, and with init.status added. Files written by write() stay for the whole
 * class, so each state builds on the one before.
 */
package com.hp.mx.config;

import static org.junit.Assert.fail;

import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start gate: the server refuses to start until the configuration tool has marked the
 * server as set up and recorded a configuration that did not fail.
 */
public class MxInitStateTest
{
    /**
     * Used by hand rather than as a rule, so create() in the setup and delete() in restore() bound
     * its life; ourConfig is the folder write() puts files in.
     */
    private static TemporaryFolder ourDirs = new TemporaryFolder();
    private static File ourConfig;

    @BeforeClass
    public static void pointConfigAtEmptyDir() throws IOException
    {
        ourDirs.create();
        ourConfig = ourDirs.newFolder("config");
        System.setProperty("CONFIG", ourConfig.getAbsolutePath());
        System.setProperty("LOG", ourDirs.newFolder("log").getAbsolutePath());
        // The cache entries are removed only after the properties are set; restore() clears the
        // properties and then removes the entries again.
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("LOG");
    }

    @AfterClass
    public static void restore()
    {
        System.clearProperty("CONFIG");
        System.clearProperty("LOG");
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("LOG");
        ourDirs.delete();
    }

    private static void write(String name, String key, String value) throws IOException
    {
        Properties p = new Properties();
        p.setProperty(key, value);
        // Each call replaces the whole file with a single key, so a second write to the same name
        // would drop the first key.
        FileOutputStream out = new FileOutputStream(new File(ourConfig, name));
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
    }

    @Test
    public void refusesUntilServerIsSetUpAndConfigurationRecorded() throws Exception
    {
        try {
            MxInitState.isHPSIMConfigured();
            fail("an installation without setup.properties was taken as configured");
        } catch (MxConfigException expected) {
        }

        // With setup.properties alone the call must still throw.
        write("setup.properties", "MX_CONFIGURED_SERVER", "1");
        try {
            MxInitState.isHPSIMConfigured();
            fail("a server whose configuration was never recorded in init.status was taken as configured");
        } catch (MxConfigException expected) {
        }

        // With both files present the call must return without MxConfigException; there is no
        // assertion, so passing means it did not throw.
        write("init.status", "MX_INITCONFIG", Integer.toString(MxInitStatus.MX_CONFIGURING));
        MxInitState.isHPSIMConfigured();
    }
}
