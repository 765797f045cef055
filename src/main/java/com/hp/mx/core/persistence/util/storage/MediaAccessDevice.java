/*
 * Holds the display values of one media access device. These are its name, a firmware version
 * chosen by Common from its installed software, and its operational status, which stays null
 * unless the device reports exactly one status value.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;

public class MediaAccessDevice {

	String name = "";
	String firmwareVersion = "";
	private Short operationalStatus = null;

	public MediaAccessDevice( CIM_MediaAccessDevice mad ) {
		super();

		// Falls back to the device ID when no element name exists.
		if ( mad.getElementName()!=null ) {
			name = mad.getElementName();
		}
		else {
			name = mad.getDeviceID();
		}
		
		firmwareVersion = Common.getBestFirmwareVersionGuess( mad.getInstalledSoftware() );
		Short[] statuses = mad.getOperationalStatus();
		// Unlike the other wrappers here, an array with more than one element is also rejected,
		// and no UNKNOWN default is set.
		if (statuses == null || statuses.length != 1)
			Debug.trace("Unable to obtain operational status for MediaAccessDevice [" + mad.getMediaAccessDevice_LUID() + "]: " + (statuses == null ? 0 : statuses.length) + " elements in status array, expected 1");
		else
		 operationalStatus = statuses[0];
	}
	
	/** 
	 * Get resource key name for status localization
	 */
	public String getOperationalStatusResourceKey() {
		if (operationalStatus == null)
			return Common.operationalStatuses.getValue( 0 );
		else
			return Common.operationalStatuses.getValue( operationalStatus.shortValue() );
	 }
	 
	public String getStatusIconHTML( String localizedStatus ) {
		// status is left unset when the device reports no single status value
		int status = (operationalStatus == null) ? 0 : operationalStatus.intValue();
		return Common.getWBEMStatusHTML( status, localizedStatus );	
	}

	public String getName() {
		return name;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}
}
