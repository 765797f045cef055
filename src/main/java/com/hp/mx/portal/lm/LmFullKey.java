/*
 * Holds every field decoded from one license key as a string. These are the key string and
 * version, the license type, up to three product code, name and version triples, seat and day
 * counts, and transaction and check fields.
 */
package com.hp.mx.portal.lm;

/* ******************************************************************************
    * LmFullKey - Full License Key Definition.
    ******************************************************************************
    **/

    public class LmFullKey {

         public String       licenseKey;
         public String       licenseKeyVer;
         public String       licenseTypeCode;
         public String       productCode1;
         public String       productName1;
         public String       productVersion1;
         public String       productCode2;
         public String       productName2;
         public String       productVersion2;
         public String       productCode3;
         public String       productName3;
         public String       productVersion3;
         public String         licenseType;
         public String         seatsPermitted;
         public String         seatsUsed;
         public String         daysPermitted;
         public String         daysUsed;
         public String       transdate;
         public String       transnumber;
         public String       featuremask;
         public String       reserved;
         public String       CRC;
         public String       keyCost;

		 /**
		  * Every field starts non-null, so callers can trim or compare without null checks.
		  * Product codes start as "0", which deployKey parses to 0 and treats as an empty second
		  * or third product slot; names and versions start empty.
		  */
		 public LmFullKey() {
            licenseKey        = new String("");
            licenseKeyVer     = new String("");
            licenseTypeCode   = new String("0");
			productCode1 	  = new String("0");
			productName1	  = new String("");
			productVersion1	  = new String("");
			productCode2 	  = new String("0");
			productName2	  = new String("");
			productVersion2	  = new String("");
			productCode3	  = new String("0");
			productName3	  = new String("");
			productVersion3	  = new String("");
            licenseType       = new String("0");
            seatsPermitted    = new String("0");
            seatsUsed         = new String("0");
            daysPermitted     = new String("0");
            daysUsed          = new String("0");
            transdate         = new String("0");
            transnumber       = new String("0");
            featuremask       = new String("0");
            reserved          = new String("0");
            CRC               = new String("0");
            keyCost           = new String(" ");
         } // Full Key Definition
    }
