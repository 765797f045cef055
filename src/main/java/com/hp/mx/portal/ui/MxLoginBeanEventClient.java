package com.hp.mx.portal.ui;

/**
 * Defines the callback functions required for clients
 * utilizing MxLoginBean events.
 */

public interface MxLoginBeanEventClient {
	
	/**
	 * Start callbacks associated with the login bean
	 */
	public void startEventListening(MxLoginBean loginBean) ;
	
	/**
	 * End callbacks associated with the login bean
	 */
	public void stopEventListening(MxLoginBean loginBean) ;
}
