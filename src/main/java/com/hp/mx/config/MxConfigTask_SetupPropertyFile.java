package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

/**
 * Create/Delete/Update setup.properties file.
 *
 */
public class MxConfigTask_SetupPropertyFile extends MxConfigurableTask{
	
	private static final MxTracer DEBUG = new MxTracer(MxConfigTask_SetupPropertyFile.class);
	private static final String DESCRIPTION = rb.getString("setupPropFile");

	/**
	 * <p> Always returns true (checkConfig is not implemented at this time).</p>
	 */
	public boolean checkConfig() throws MxConfigException {
		return true;
	}
	
	/** 
	 * Sets the setup properties marking the agent and server as configured and started.
	 */
	public boolean configure() throws MxConfigException{
		// All four flags are set to "1", so calling this again changes nothing and update can
		// reuse it.
		MxSetupProperty setupProp = new MxSetupProperty();
		setupProp.setProperty("MX_CONFIGURED_AGENT", "1");
		setupProp.setProperty("MX_START_AGENT", "1");
		setupProp.setProperty("MX_CONFIGURED_SERVER", "1");
		setupProp.setProperty("MX_START_SERVER", "1");
		return true;
	}
	
	/**
	 * Removes the setup properties indicating that both the agent and server have been setup. 
	 */
	public boolean unconfigure() throws MxConfigException{
		MxSetupProperty setupProp = new MxSetupProperty();
		setupProp.removeProperty("MX_CONFIGURED_AGENT");
		setupProp.removeProperty("MX_START_AGENT");
		setupProp.removeProperty("MX_CONFIGURED_SERVER");
		setupProp.removeProperty("MX_START_SERVER");
		return true;
	}
	
	/**
	 * Updates the setup.properties file.
	 */
	public boolean update() throws MxConfigException{
		return configure();
	}
	
	public String getDescription(){
  	return DESCRIPTION;
	}
	/**
	 * Checks if the product has been configured 
	 * i.e. True if both the <code>MX_CONFIGURED_AGENT</code> and
	 *  <code>MX_CONFIGURED_SERVER</code> properties are true. 
	 */
	public boolean isConfigured(){
		MxSetupProperty setupProp = new MxSetupProperty();
	    // Only the two CONFIGURED flags count; the START flags have no effect on the result.
	    return setupProp.isTrue("MX_CONFIGURED_AGENT") &&
	    				 setupProp.isTrue("MX_CONFIGURED_SERVER");
	}

}
