/*
 * Holds fixed build identifiers and a settings table that the static initializer fills from a
 * props file in the CONFIG directory, with system properties as the fallback for missing keys;
 * main prints a version line chosen by its first argument.
 */
package com.hp.mx.utilities.version;

import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Manifest constants
 */
public class MxVersion {
    public static final String WHAT = "@(#)Hewlett-Packard Development Company, L.P. HP Systems Insight Manager C.05.01.00.01.13 ( 2007-04-09 22:06 )";    
    public static final String REVISION = "C.05.01.00.01.13";   // reported by command-line -r
    public static final String DISPLAY = "Systems Insight Manager 5.1 with Update 1 - HP-UX";
    public static final String PRODUCT = "HP Systems Insight Manager";
    public static final String DISTRIBUTION = "Hewlett-Packard Development Company, L.P.";
    public static final String TIMESTAMP = "2007-04-09 22:06";   // build time
    public static final String OWNER = "sampleuser";
	
	/**
	 * Because System.getProperties() is the defaults table, lookups also find JVM system
	 * properties that the file does not set.
	 */
	static Properties mxVersionSettings = new Properties(System.getProperties());
	
	static {
		load();
	}
	
	public static Properties getSettings() {
		return mxVersionSettings;
	}
	
	public static String getProperty(String key, String defaultValue) {
		String value = mxVersionSettings.getProperty(key);
		// A null here means the key is in neither the file nor the system properties.
		if(value == null) return defaultValue;
		return value;
	}
	
	private static void load() {
		try {
			File path = MxPathProperty.getExpandedPath("CONFIG");
			File propfile = new File(path, "MxVersion.props");
			// Any failure, such as a missing directory or file, is swallowed, and only the
			// defaults remain.
			mxVersionSettings.load(new FileInputStream(propfile));
		} catch(Exception e) {
			// do nothing
		}
	}

    public static void main(String[] args) {
        String externalName = getProperty("SimExternalName", "HP Systems Insight Manager");
        String revision = getProperty("SimInternalRevision", "C.05.01.00.01.13");
		String timestamp = getProperty("SimBuildDate", "2007-04-09 22:06");
		
		// -r prints only the revision, -d adds a fixed owner string after the timestamp, and
		// anything else prints the name, revision and timestamp.
		if (args.length > 0 && args[0].equals("-r"))
			System.out.println(revision);
		else if (args.length > 0 && args[0].equals("-d"))
            System.out.println(externalName+" "+revision+" ( "+timestamp+":"+"sampleuser"+" )");
		else
			System.out.println(externalName+" "+revision+" ( "+timestamp+" )");
	}
}
