package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * Starts the Messaging Server on configure and stops it on unconfigure.
 */
public class MxConfigTask_Services extends MxConfigurableTask{

	private static final MxTracer DEBUG = new MxTracer(MxConfigTask_Services.class);
	private static final String DESCRIPTION = rb.getString("simService");
	

	/** 
	 * <p> Always returns true (checkConfig is not implemented at this time).</p>
	 */
    public boolean checkConfig() throws MxConfigException {
    	String METHOD_NAME = "checkConfig()";
    	DEBUG.enter(METHOD_NAME);
    	DEBUG.exit(METHOD_NAME);
        return true;
    }
	
    /**
     * <p> Removes the expanded web application directories and starts the Messaging Server.</p>
     * 
     * @return true unless a configuration exception occurs
     * @throws MxConfigException If a directory cannot be removed or the configure action cannot be performed
     */
	public boolean configure() throws MxConfigException{
		String METHOD_NAME = "configure()";
		DEBUG.enter(METHOD_NAME);
		// remove the expanded web application directories
		File dirMxsoap = MxPathProperty.getExpandedPath("MX_BASE_SOAPADMIN_DIR");
    File dirMxhtml = MxPathProperty.getExpandedFilePath("WEBAPP", "mxhtml");
    File dirMxpropertyp = MxPathProperty.getExpandedFilePath("WEBAPP", "mxpropertypages");
    File dirMxtaglibs = MxPathProperty.getExpandedFilePath("WEBAPP", "mxtaglibs");
		try {
			deleteDir(dirMxsoap);
			deleteDir(dirMxhtml);
			deleteDir(dirMxpropertyp);
			deleteDir(dirMxtaglibs);
		} catch ( MxConfigException e ) {
			throw e;
		}
		// File.delete gives no error on failure, so these checks are the only sign that a
		// directory survived. Only the first one left over is reported.
		if ( dirMxsoap.isDirectory() ) {
			throw new MxConfigException( rb.getString("warDirExist") + " " + dirMxsoap.toString() );
		}
		else if ( dirMxhtml.isDirectory() ) {
			throw new MxConfigException( rb.getString("warDirExist") + " " + dirMxhtml.toString() );
		}
		else if ( dirMxpropertyp.isDirectory() ) {
			throw new MxConfigException( rb.getString("warDirExist") + " " + dirMxpropertyp.toString() );
		}
		else if ( dirMxtaglibs.isDirectory() ) {
			throw new MxConfigException( rb.getString("warDirExist") + " " + dirMxtaglibs.toString() );
		}
		// start the server
		MxRC.daemonAction( "start", MxRC.SERVER );
    	DEBUG.exit(METHOD_NAME);
		return true;
	}
	
	/**
	 * Stops the Messaging Server.
	 *
	 * @return true unless a configuration exception occurs
	 * @throws MxConfigException
	 */
	public boolean unconfigure() throws MxConfigException{
		String METHOD_NAME = "unconfigure()";
    	DEBUG.enter(METHOD_NAME);
		// stop the server
		MxRC.daemonAction( "stop", MxRC.SERVER );
    	DEBUG.exit(METHOD_NAME);

		return true;
	}

	/**
	 * <p>Performs the same actions as <code>configure()</code>. </p>
	 *
	 * @return true unless a configuration exception occurs
	 */
	public boolean update() throws MxConfigException{
		String METHOD_NAME = "update()";
    	DEBUG.enter(METHOD_NAME);

    	DEBUG.exit(METHOD_NAME);
		// Runs the whole configure: the directories are deleted again and the server is asked to
		// start once more.
		return configure();
	}
		
	public String getDescription(){
    return DESCRIPTION;
	}

	/**
	 * <p> Returns true if the setup properties mark the product as configured. </p> 
	 *
	 */
	public boolean isConfigured(){
		String METHOD_NAME = "isConfigured()";
		DEBUG.enter(METHOD_NAME);
		// use the SetupPropertyFile isConfigured() to check the setup state
		MxConfigTask_SetupPropertyFile setupProp = new MxConfigTask_SetupPropertyFile();
  	DEBUG.exit(METHOD_NAME);
  	return setupProp.isConfigured();
	}

  /**
   * Deletes a file or directory tree depth first, because a directory can only be removed once it
   * is empty. The result of delete is ignored, so a failure here never throws; callers check
   * afterwards.
   */
  private void deleteDir(File dir) throws MxConfigException {
		try {
		  if (dir.isDirectory()) {
		    // list returns null when the directory cannot be read; the NullPointerException from
		    // the loop is wrapped as MxConfigException.
		    String[] children = dir.list();
		    for (int i=0; i<children.length; i++) {
		        deleteDir(new File(dir, children[i]));
		    }
		  }
		  dir.delete();
		} catch ( NullPointerException e ) {
			throw new MxConfigException( e );
		} catch ( SecurityException e ) {
			throw new MxConfigException( e );
		}
	}
}
