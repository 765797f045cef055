/*
 * Displays rack-related trap alerts by choosing the device to report on and delegating to a new
 * ContainerTrapNoticeHandler on each call. getRackDevice picks the rack that contains the alerting
 * device, else its enclosure, else the device itself. The HTML, email and raw outputs pass that
 * device on, while paging text is delegated without it.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugOutput;

import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class RackTrapNoticeHandler extends GenericTrapNoticeHandler {
	static private final String pagingTokenLineTerminator = "\n";
       static private final String pagingTokenSeparator = ",";
	static private final String emailTokenSeparator = "\n";
	static private final String emailTokenLineTerminator = "\n";

	/**
	 * Static, so one bundle is shared by all instances; setRB replaces it for the given locale,
	 * and a missing bundle leaves the previous value in place.
	 */
	private static ResourceBundle rb = null;

	// Load up the language specific resource bundle for the parameter.
	private void setRB(Locale locale)
	{
	    	try {
            	rb = ResourceBundle.
                	        getBundle("com.hp.mx.portal.alerts.handlers.ContainerTrapNoticeHandler",
                        	                locale);
	    	} catch(MissingResourceException mre) {
			System.out.println("\nERROR In ContainerTrapNoticeHandler - Could not get ResourceBundle containing translated text! \n"+mre);
		}
	}

	/*
	 * Looks for the containing Rack of the device and will default to the containing Enclosure,
	 * then to the device itself.
	 */
	private MxNode getRackDevice(AlertObject notice) {
		// A device that is itself a Rack is used directly; otherwise the controller looks up its
		// containing Rack, which may be null.
		MxNode retDev = notice.getDevice();
		if (!retDev.getDeviceType().equals("Rack")) {
			retDev = MxNodeController.getDefaultControllerNoEx().getContainerDev(retDev, "Rack");
		}
		// No rack was found, so the search restarts from the alert's own device and tries its
		// Enclosure the same way.
		if (retDev == null) {
			retDev = notice.getDevice();
			if (!retDev.getDeviceType().equals("Enclosure")) {
				retDev = MxNodeController.getDefaultControllerNoEx().getContainerDev(retDev, "Enclosure");
			}
		}
		// Last fallback: the result is non-null whenever the alert's own device is.
		if( retDev == null ) {
			retDev = notice.getDevice();
		}
		return retDev;
	}

	public void getHTML (AlertObject notice, Writer output,
		                             Locale locale, TimeZone tz, MxUser user, int msgType
			                     ) throws NullPointerException {

		// The chosen device's name is logged at level 15 before delegating.
		MxNode dev = getRackDevice(notice);
		DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 15, "in RackTrapNoticeHandler: "+dev.getDeviceName());
		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getHTML(notice, output, locale, tz, user, msgType, dev);
	}

	public void getEmailText (AlertObject notice,
		                                     Writer output, Locale locale, MxUser user
		                                     ) {
		MxNode dev = getRackDevice(notice);
		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getEmailText(notice, output, locale, user, dev);
	}

	public void getPagingText (AlertObject notice,
		                                     String operationName,
		                                     Writer output,
		                                     int maxLength, java.util.Locale locale,
		                                     MxUser user) {
		// Paging text is built from the notice alone, without the rack lookup.
		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getPagingText(notice, operationName, output, maxLength, locale, user);
	}

	public void getRaw(AlertObject notice,
		                       Hashtable raw) {
		// Raw fields are filled by the container handler for the chosen rack, enclosure or device.
		MxNode dev = getRackDevice(notice);
		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getRaw(notice, raw, dev);
	}
}
