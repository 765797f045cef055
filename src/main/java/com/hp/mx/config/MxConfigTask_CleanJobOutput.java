/*
 * Empties the directory that the OUTPUT path property expands to, but keeps the directory itself.
 * isConfigured reports true only when that directory exists and holds at least one entry.
 * unconfigure passes each entry to the recursive delete helper, which removes files first and then
 * their parent directories. configure, update and checkConfig do nothing and return true.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * MxConfigTask_CleanJobOutput removes all job outputs under <INSTALL>/output 
 */
public class MxConfigTask_CleanJobOutput extends MxConfigurableTask {

	/** Trace Constant */
	private static final MxTracer DEBUG = new MxTracer(MxConfigTask_CleanJobOutput.class);

	public static final String DESCRIPTION = rb.getString("outpCleanUp");

    /**
     * The path is expanded again on each call, so a change to the OUTPUT property takes effect on
     * the next check or cleanup.
     */
    private static File getOutputDirectory() {
    	String outputDirName = MxPathProperty.getExpandedPath("OUTPUT").getPath();
    	return new File(outputDirName);
    }

	/**
	 * Nothing to do
	 * @return true
	 */
	public boolean update() throws MxConfigException {
		return true;
	}

	public boolean isConfigured() {
		final String METHOD_NAME = "isConfigured";
		DEBUG.enter(METHOD_NAME);
		boolean result = true;
		
		File outDir = getOutputDirectory();
		
		if (!outDir.exists()) {
			result = false;
		} else {
			File[] contents = outDir.listFiles();
			
			// An existing but empty output directory counts as not configured, so there is nothing
			// left to clean.
			result = contents.length > 0;
		}
		
		
		DEBUG.exit(METHOD_NAME);
		return result;
		}

	/**
	 * Nothing to do
	 * @return true
	 */
	public boolean checkConfig() throws MxConfigException {
		return true;
	}

	public boolean unconfigure() throws MxConfigException {
		final String METHOD_NAME = "unconfigure";
		DEBUG.enter(METHOD_NAME);
		File outDir = getOutputDirectory();
		boolean success = true;
		 
		if (outDir.exists()) {
			File[] contents = outDir.listFiles();
	        for (int i=0; i<contents.length; i++) {
	            File dir = contents[i];
				// The loop goes on past a failed entry so the other outputs are still removed; one
				// failure is enough to make the overall result false.
				if (!delete(dir)) {
					// At this point, single errors are already logged, but 
					// we don't want to do gazillions of exits in the loop
					success = false;
				}
	        }
		}
		DEBUG.exit(METHOD_NAME);
		return success;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Nothing to do
	 * @return true
	 */
	public boolean configure() throws MxConfigException {
		return true;
	}

	
	
	/**
	 * Deletes a file or a whole directory tree depth-first. A path that does not exist counts as
	 * success. A directory is removed only after every child was deleted, so a failure anywhere
	 * below leaves that directory and each of its ancestors in place and returns false up the
	 * chain.
	 */
	private boolean delete(File fileOrDir) {
		final String METHOD_NAME = "delete(File)";
		DEBUG.enter(METHOD_NAME);
		boolean success = true;
		
		if (fileOrDir.exists()) {
			if (fileOrDir.isFile()) {
				if (!fileOrDir.delete()) {
					myLogger.warn(rb.getString("cannotRemoveFile") + fileOrDir.getAbsolutePath());
					success = false;
				}
			} else {
				File[] contents = fileOrDir.listFiles();
		        for (int i=0; i<contents.length; i++) {
		            File dir = contents[i];
					if (!delete(dir)) {
						success = false;
					}
		        }
		        // Deleting a directory that still has children would fail, so the attempt is
		        // skipped and the warning already logged for the child stands.
		        if (success) {
		        	if (!fileOrDir.delete()) {
		        		myLogger.warn(rb.getString("cannotRemoveDir") + fileOrDir.getAbsolutePath());
		        		success = false;
		        	}
		        }
			}
		}
		
		DEBUG.exit(METHOD_NAME);
		return success;
	}
}
