/*
 * Holds one license key's summary for display as public strings: numeric fields start at "0", text
 * fields start empty and systemCount starts at 1.
 */
package com.hp.mx.portal.lm;

/*
 *   Used to maintain current summary status of LicenseKey
 */
public class LmKeyListRow {
 public		String	productCode="9999";
 public		String	versionCode="0";
 public		String	productName="";
 public		String productVersion="";
 public		String licenseTypeCode="0";
 public		String licenseType="0";
 public		String seatsPermitted="0";
 public		String seatsUsed="0";
 public		String daysPermitted="0";
 public		String daysUsed="0";
 public		String licenseKey="0";
 public		String keyver="0";

 public		String	status="";
 public		String	certificateDate="";
 public		String	collectDate="";
 public		int	systemCount=1;

 public LmKeyListRow() {
   super();

 }
}
