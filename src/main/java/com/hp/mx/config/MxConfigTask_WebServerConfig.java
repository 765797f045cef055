package com.hp.mx.config;

import com.hp.mx.cli.executors.MxPasswordNewCertCLIExecutor;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * Tasks for the web server configuration
 */
public class MxConfigTask_WebServerConfig extends MxConfigurableTask{

	private static final MxTracer DEBUG = new MxTracer(MxConfigTask_WebServerConfig.class);
	private static final String DESCRIPTION = rb.getString("webServer");
	

	public MxConfigTask_WebServerConfig()
	{
	}


	public boolean checkConfig() throws MxConfigException {
  		return true;
	}

	/**
	 * <p>Ensures the patch directory exists, runs the new certificate executor and checks the Mx keystore file.
	 *
	 * @return true unless a configuration exception occurs or the keystore file does not exist.
	 * @throws MxConfigException
	 */
	public boolean configure() throws MxConfigException
	{

		String METHOD_NAME = "configure()";
    DEBUG.enter(METHOD_NAME);

		boolean retval = true;
		try {
    	ensurePatchDirExists();
			MxPasswordNewCertCLIExecutor keyStoreExecutor = new MxPasswordNewCertCLIExecutor();
			// Runs before the keystore check in isConfigured, so a keystore created by this
			// executor makes configure pass.
			keyStoreExecutor.execute();
			if(!MxCMS.isWindows()) {
				retval = configureTomcat();
			}
		} catch (Exception e) {
		  DEBUG.exception( e );
    	DEBUG.exit(METHOD_NAME);
			throw new MxConfigException ( e );
		}
    DEBUG.exit(METHOD_NAME);
		// The result depends on the keystore file existing, not only on the steps above finishing.
		return isConfigured() && retval;
	}

	/**
	 * @return true unless a configuration exception occurs.
	 */
	public boolean unconfigure() throws MxConfigException
	{
    boolean retval = true;
		try {
			if(!MxCMS.isWindows()) {
				retval = unconfigureTomcat();
			} else {
				retval = true;
			}
		} catch (Exception e) {
			throw new MxConfigException(e);
		}
		return retval;
	}

	/**
	 * Ensures the patch directory exists and checks the Mx keystore file.

	 * @return true unless a configuration exception occurs or the keystore file does not exist.
	 * @throws MxConfigException
	 */
	public boolean update() throws MxConfigException
	{
		boolean retval = true;
		try {
    	// Unlike configure, this does not run the certificate executor, so a missing keystore is
    	// not recreated and update returns false.
    	ensurePatchDirExists();
			if(!MxCMS.isWindows()) {
				retval = configureTomcat();
			}
		} catch (Exception e) {
      DEBUG.exception( e );
			throw new MxConfigException(e);
		}
		return isConfigured() && retval;
	}

	public String getDescription(){
  	return DESCRIPTION;
	}
	/**
	 * Passes if the Mx keystore file exists.
	 *
	 * @return true if the Mx keystore file exists
	 */
	public boolean isConfigured(){

		return MxKeystore.xeKey.existsFile();
	}


	/**
	 * <p>Undo the Tomcat configuration changes. Currently nothing to undo.
	 */
	private boolean unconfigureTomcat() throws Exception
	{
		return true;
	}

	/**
	 * <p>Configures Tomcat on a non-MS operating system. Currently nothing to configure.
	 *
	 */
	private boolean configureTomcat() throws Exception
	{
		return true;
	}

  private boolean ensurePatchDirExists() {
		String METHOD_NAME = "ensurePatchDirExists()";
    DEBUG.enter(METHOD_NAME);
    try {
	    // Failures are only traced and the method always returns true, so a patch directory that
	    // is missing or cannot be created never stops configuration.
	    File patchDir = MxPathProperty.getExpandedPath("PATCH");
	    	if(!patchDir.exists()) {
	      	patchDir.mkdir();
		    }    
    	
    } catch (Exception e) {
      DEBUG.exception(e);
    }
		DEBUG.exit(METHOD_NAME);
    return true;
	}




}
