/*
 * Holds one license certificate record for a device in public fields. The constructor gives most
 * string fields a non-null default: empty text, a single space for serial numbers and node name,
 * and "0" for seat and day counts. It leaves status and collectDate null.
 */
package com.hp.mx.portal.lm;

public class LmCertRow {
		
	public int deviceKey;
	public String deviceType;
	public String deviceIP;
	public String deviceSN;
	public String nodeName;
	public String licenseKey;
	public String licenseKeyVer;
	public String licenseType;
	public String licenseTypeCode;
	public String certificateDate;
	public String certificateVersion;
	public String certificateSN;
	public String productCode;
	public String productVcode;
	public String productName;
	public String productVersion;
	public String seatMax;
	public String seatsUsed;
	public String daysMax;
	public String daysUsed;
	public int featuremask;
	public String status;
	public String collectDate;
	public int source;
	
	public LmCertRow() {
		deviceKey = -1;
		deviceType = new String("");
		deviceIP = new String("");
		deviceSN = new String(" ");
		nodeName = new String(" ");
		licenseKey = new String("");
		licenseKeyVer = new String("");
		licenseType = new String("");
		licenseTypeCode = new String("");
		certificateDate = new String("");
		certificateVersion = new String("");
		certificateSN = new String(" ");
		productCode = new String("");
		productVcode = new String("");
		productName = new String("");
		productVersion = new String("");
		// Seat and day limits are kept as text, but these defaults are numeric strings, so
		// Integer.parseInt on an untouched row yields 0 rather than throwing.
		seatMax = new String("0");
		seatsUsed = new String("0");
		daysMax = new String("0");
		daysUsed = new String("0");
		featuremask = 0;
		source = 0;
	};
};
