/*
 * Holds one license certificate as a set of string fields, with codes for products, license types
 * and status results. Every field starts with a default from the constructor. Most setters replace
 * a null or empty argument with a fallback value, so getters return null only for fields whose
 * setter has no check. Callers read the string codes and compare them with the constants, as
 * LmAssignLicense does with the license type code.
 */
package com.hp.mx.portal.lm;

public class Certificate {

	/**
	 * Each value is kept as a string, counts and day totals included, so callers must parse them;
	 * LmAssignLicense falls back to 0 when a seat count is not a number.
	 */
	String	objID = null,
				nodeName = null,
				nodeSN = null,
				certSN = null,
				licenseKey = null,
				licenseKeyVer = null,
				licenseType = null,
				licenseTypeCode = null,
				certificateDate = null,
				certificateVersion = null,
				productCode = null,
				productVcode = null,
				productName = null,
				productVersion = null,
				seatsMax = null,
				seatsUsed = null,
				daysMax = null,
				daysUsed = null,
				status = null;


	/**
	 * Product codes are compared as strings. PRODUCT_CODE_OTHER ("999") is the fallback that
	 * several setters store when given null or empty input, including setters for fields that are
	 * not product codes.
	 */
	public static final String
					PRODUCT_CODE_iloV1 	= "1",
					PRODUCT_CODE_wmpV1 	= "2",  
					PRODUCT_CODE_ppaV1 	= "4",
					PRODUCT_CODE_adgV1 	= "5",
					PRODUCT_CODE_rsoV1 	= "7",
					PRODUCT_CODE_sanpshotV1 = "9",
					PRODUCT_CODE_trustagentV1 = "10",
					PRODUCT_CODE_iloV0 	= "900",
					PRODUCT_CODE_rpmV0 	= "901",
					PRODUCT_CODE_altiris = "902",
					PRODUCT_CODE_OTHER 	= "999";


    /**
     * License type codes are matched with equals() against the licenseTypeCode of a row, so "5"
     * and " 5" count as different types.
     */
    public static final String 
    				LICENSE_TYPE_FQL 				= "1",
					LICENSE_TYPE_demotime 		= "2",
					LICENSE_TYPE_beta 			= "3",
					LICENSE_TYPE_demo 			= "4",
					LICENSE_TYPE_MLA 				= "5",
					LICENSE_TYPE_EVAL		 		= "6",
					LICENSE_TYPE_FFQL				= "7",
					LICENSE_TYPE_SL				= "8",
					LICENSE_TYPE_iloV0 			= "900",
					LICENSE_TYPE_RpmV0 			= "901",
					LICENSE_TYPE_Altiris   		= "902",
					LICENSE_TYPE_AltirisTrial   	= "952",  
					LICENSE_TYPE_OTHER 			= "999";  

					
	/**
	 * Integer status results; the numbering has gaps, with no constant for 13 or 18.
	 */
	public static final int STATUS_OK = 0,
									STATUS_KNOWN_KEY = 1,
									STATUS_INVALID_INTEGER = 2,
									STATUS_SQL_EXCEPTION = 3,
									STATUS_BAD_PARAMETER = 4,
									STATUS_INVALID_KEY = 5,
									STATUS_NO_LICENSE_SEATS = 6,
									STATUS_NO_LICENSE = 7,
									STATUS_INVALID_OBJECT = 8,
									STATUS_DUPLICATE_KEY = 9,
									STATUS_COLLECT_NONE = 10,
									STATUS_COLLECT_INVALID_CERTIFICATE = 11,
									STATUS_PREVIOUSLY_REGISTERED = 12,
									STATUS_NO_HOST = 14,
									STATUS_KEY_OVERUSE = 15,
									STATUS_ERROR = 16,
									STATUS_SOAPLOGON_FAIL = 17,
									STATUS_INVALID_KEY_SIMPLE = 19,
									STATUS_INVALID_PRODUCT_SIMPLE = 20,
									STATUS_NO_DATA = 21,
									STATUS_JNI_FAIL = 22;  
									

	/**
	 * String forms of some of the integer statuses, with the same numbers;
	 * EXTSTATUS_INVALID_OBJECT and EXTSTATUS_NO_DEVICE share "8", so a caller holding "8" cannot
	 * tell them apart.
	 */
	public static final String EXTSTATUS_OK = "0",
									EXTSTATUS_KNOWN_KEY = "1",
									EXTSTATUS_INVALID_INTEGER = "2",
									EXTSTATUS_SQL_EXCEPTION = "3",
									EXTSTATUS_BAD_PARAMETER = "4",
									EXTSTATUS_INVALID_KEY = "5",
									EXTSTATUS_NO_LICENSE_SEATS = "6",
									EXTSTATUS_NO_LICENSE = "7",
									EXTSTATUS_INVALID_OBJECT = "8",
									EXTSTATUS_NO_DEVICE = "8",
									EXTSTATUS_DUPLICATE_KEY = "9",
									EXTSTATUS_NO_HOST = "14",
									EXTSTATUS_NO_DATA = "21",
									EXTSTATUS_JNI_FAIL = "22",
									EXTSTATUS_ERROR = "16";


	/**
	 * Constructor defaults do not always match the setter fallbacks: seatsMax starts at "0" but
	 * setSeatsMax("") stores "1", and productVersion starts at "1" but setProductVersion(null)
	 * stores "999".
	 */
	public Certificate () {
		objID = new String("1");
		nodeName = new String("");
		nodeSN = new String("");
		certSN = new String("");
		licenseKey = new String("0");
		licenseKeyVer = new String(PRODUCT_CODE_OTHER);
		licenseType = new String("other");
		licenseTypeCode = new String(PRODUCT_CODE_OTHER);
		productCode = new String(PRODUCT_CODE_OTHER);
		productVcode = new String(PRODUCT_CODE_OTHER);
		productName = new String("other");
		productVersion = new String("1");
		seatsMax = new String("0");
		seatsUsed = new String("0");
		daysMax = new String("0");
		daysUsed = new String("0");
		status = new String("");
	}


	/**
	 * The version accessors read and write objID, not a separate version field.
	 */
	public String getVersion() { return(objID); }
	public void setVersion(String version) { objID = version; }

	public String getNodeName() { return(nodeName);  }
	/**
	 * Unlike setNodeSN, this setter stores null as given, so getNodeName can return null after it.
	 */
	public void setNodeName(String nodeName) { this.nodeName = nodeName; }

	public String getNodeSN() { return(nodeSN);  }
	/**
	 * Null and empty both become "", so getNodeSN never returns null after this setter runs.
	 */
	public void setNodeSN(String nodeSN) { 
	     if (null == nodeSN || 0 == nodeSN.length()) {
	     	   this.nodeSN = "";
	     	   return;
	     	  }
		this.nodeSN = nodeSN; 
		}

	public String getCertSN() { return(certSN);  }
	public void setCertSN(String certSN) { 
	     if (null == certSN || 0 == certSN.length()) {
	     	   this.certSN = "";
	     	   return;
	     	  }
		this.certSN = certSN; 
		}

	public String getLicenseKey() { return(licenseKey);  }
	public void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }

	public String getLicenseKeyVer() { return(licenseKeyVer);  }
	/**
	 * A missing key version falls back to the product "other" code, not to a license-type code.
	 */
	public void setLicenseKeyVer(String licenseKeyVer) { 
	     if (null == licenseKeyVer || 0 == licenseKeyVer.length()) {
	     	   this.licenseKeyVer = PRODUCT_CODE_OTHER;
	     	   return;
	     	  }
		this.licenseKeyVer = licenseKeyVer; }


	public String getLicType() { return(licenseType);  }
	/**
	 * Empty input becomes the word "other", while the license type code field falls back to the
	 * numeric "999".
	 */
	public void setLicType(String licenseType) { 		
	     if (null == licenseType || 0 == licenseType.length()) {
	     	   this.licenseType = "other";
	     	   return;
	     	  }
	     this.licenseType = licenseType; 
	}
	
	

	public String getLicenseTypeCode() { return(licenseTypeCode);  }
	public void setLicenseTypeCode(String licenseTypeCode) { 		
	     if (null == licenseTypeCode || 0 == licenseTypeCode.length()) {
	     	   this.licenseTypeCode = PRODUCT_CODE_OTHER;
	     	   return;
	     	  }
	     this.licenseTypeCode = licenseTypeCode; 
	}

	public String getProductCode() { return(productCode);  }
	public void setProductCode(String productCode) { 
	  if (null == productCode || 0 == productCode.length()) {
  	   this.productCode = PRODUCT_CODE_OTHER;
  	   return;
  	  }
	    this.productCode = productCode; 
	}

	public String getProductVcode() { return(productVcode);  }
	public void setProductVcode(String productVcode) { 
	  if (null == productVcode || 0 == productVcode.length()) {
  	   this.productVcode = PRODUCT_CODE_OTHER;
  	   return;
  	  }
	    this.productVcode = productVcode; 
	}

	public String getProductName() { return(productName);  }
	public void setProductName(String productName) { this.productName = productName; }

	public String getProductVersion() { return(productVersion);  }
	/**
	 * Null or empty input becomes "999", not the constructor default "1".
	 */
	public void setProductVersion(String productVersion) { 
		if (null == productVersion || 0 == productVersion.length()) {
		this.productVersion = "999";
		return;
		}
		this.productVersion = productVersion; 
	}

	public String getSeatsMax() { return(seatsMax);  }
	/**
	 * Empty input counts as one seat, so a row with no seat value still reports a maximum of 1.
	 */
	public void setSeatsMax(String seatsMax) { 
		if (null == seatsMax || 0 == seatsMax.length()) {
		this.seatsMax = "1";
		return;
		}
	     this.seatsMax = seatsMax; 
	}

	public String getSeatsUsed() { return(seatsUsed);  }
	public void setSeatsUsed(String seatsUsed) { 
		if (null == seatsUsed || 0 == seatsUsed.length()) {
		this.seatsUsed = "1";
		return;
		}
	     this.seatsUsed = seatsUsed; 
	}

	public String getDaysMax() { return(daysMax);  }
	/**
	 * Day counts fall back to "0", the same as the constructor default.
	 */
	public void setDaysMax(String daysMax) { 
		if (null == daysMax || 0 == daysMax.length()) {
		this.daysMax = "0";
		return;
		}
	     this.daysMax = daysMax; 
	     }

	public String getDaysUsed() { return(daysUsed);  }
	public void setDaysUsed(String daysUsed) { 
		if (null == daysUsed || 0 == daysUsed.length()) {
		this.daysUsed = "0";
		return;
		}
	     this.daysUsed = daysUsed; }

	public String getStatus() { return(status);  }
	public void setStatus(String status) { 
	     if (null == status || 0 == status.length()) {
	     	   this.status = "";
	     	   return;
	     	  }
	     this.status = status; }
	     


	};
