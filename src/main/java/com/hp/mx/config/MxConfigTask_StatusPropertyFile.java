/*
 * Maps the task lifecycle onto the shared MxInitStatus singleton: configure resets the whole
 * status, update resets only the percent complete, unconfigure deletes the status property file,
 * and isConfigured reports completion.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

public class MxConfigTask_StatusPropertyFile extends MxConfigurableTask {

	private static final MxTracer DEBUG = new MxTracer(MxConfigTask_StatusPropertyFile.class);
	private static final String DESCRIPTION = rb.getString("statusPropFile");
	
	public boolean checkConfig() throws MxConfigException {
		return true;
	}
	
	public boolean configure() throws MxConfigException{
		MxInitStatus status = MxInitStatus.getInstance();
		status.resetInitStatus();
		return true;
	}
	
	public boolean isConfigured(){
		MxInitStatus status = MxInitStatus.getInstance();
		
		boolean isComplete = status.isInitCompleted();
		int percent = 0;
		
		// if at least 100 percent initialization has occurred, mark it completed
		if (!isComplete) {
			percent = status.getPercentComplete();
			// A percent of 100 or more also records completion on the shared status, so this check
			// can change state rather than only read it.
			if (percent >= 100) {
				status.setInitCompleted(true);
				isComplete = true;
			}
		}
		
		return isComplete;
	}
	
	public boolean update() throws MxConfigException{
		MxInitStatus status = MxInitStatus.getInstance();
		status.resetPercentComplete();
		return true;
	}
	
	public boolean unconfigure() throws MxConfigException{		
		MxInitStatusProperty prop = new MxInitStatusProperty();
		prop.deleteFile();
		return true;
	}
	
	public String getDescription(){
	  	return DESCRIPTION;
	}
}
