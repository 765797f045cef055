package com.hp.mx.core.tools.licensing;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Locale;
import java.util.Vector;

/**
 * This is the lm business plug in for retrieving lm based license data for
 * a specific device. 
 * 
 */
public class lmLicenseReportingAlgorithm implements HPLicenseReportingAlgorithm {
    
    /**
     * lm-based devices are handled by lmBean for both the device check and the data lookup.
     */
    public static DebugSubsystem debugSubsystem = new DebugSubsystem( lmLicenseReportingAlgorithm.class );

    
    
    /**
     * @see HPLicenseReportingAlgorithm#getInterfaceVersion()
     */
    public Integer getInterfaceVersion() {
        return new Integer( 1 );
    }
    
    /**
     * A filter for determining if this plug in can handle a specific 
     * device and retrieve its license data. If the device is not suited for this 
     * plug in then false will be returned. If this method returns true this 
     * plug in MUST be able to process it.
     * 
     * @param device A MxNode object 
     * @see HPLicenseReportingAlgorithm#isDeviceValidForSchema( MxNode )
     */
    public boolean isDeviceValidForSchema( MxNode device ) {
        if ( DebugOutput.debugEnabled ) {
            DebugOutput.log( debugSubsystem, 20, "checking for lm based license data for this device." );
        }
		
		lmBean lmbean = new lmBean();
                // Each call builds a new lmBean, so no state is shared between checks.
                return lmbean.lmIsDeviceValidForSchema(device);
		
    }
    
    /**
     * @see HPLicenseReportingAlgorithm#getLicenseInformation( MxNode, Locale )
     */
    public Vector getLicenseInformation( MxNode device, Locale locale ) throws Exception {
        
        Vector listOfLicenses = new Vector();
        LicenseReportingInfo licenseData = null;
                lmBean lmbean = new lmBean();

        if ( DebugOutput.debugEnabled ) {
          DebugOutput.log( debugSubsystem, 20, "Getting lm based license data for this device." );
        }
      // The result comes directly from lmBean. The local list and licenseData are not used in
      // building it.
      return lmbean.lmGetLicenseInformation(device, locale);


    }
	
    /**
     * This method will turn the licensing data passed in, into a LicenseReportingInfo
     * object.
     */
	public LicenseReportingInfo updateDeviceLicenseData( int deviceKey,
																							String kVerVal, 
																							String keyVal, 
																							String lTypeVal, 
																							String lDateVal,
																							String eDateVal, 
																							String prodName, 
																							String prodVers, 
			  																				String maxSeats, 
			  															                    String numSeats, 
																							String lStatus ) {
		// Unlike the server variant, every null input becomes "", so no field is left at its
		// default value.
		LicenseReportingInfo licInfo = new LicenseReportingInfo();
		    
		  licInfo.setDeviceKey( deviceKey );
		      if ( kVerVal == null ) kVerVal = ""; 
		      licInfo.setKeyVersion( kVerVal );
		       if ( prodName == null ) prodName = ""; 
		      licInfo.setProductName( prodName );
		       if ( prodVers == null ) prodVers = ""; 
		      licInfo.setProductVersion( prodVers );
		       if ( keyVal == null ) keyVal = ""; 
		      licInfo.setLicenseKey( keyVal );
		       if ( lTypeVal == null ) lTypeVal = ""; 
		      licInfo.setLicenseType( lTypeVal );
		       if ( lDateVal == null ) lDateVal = ""; 
		      licInfo.setFirstActivationDate( lDateVal );
		       if ( eDateVal == null ) eDateVal = ""; 
		      licInfo.setExpirationDate( eDateVal );
		       if ( maxSeats == null ) maxSeats = ""; 
		      // maxSeats fills the purchased count and numSeats fills the used count. The server
		      // variant instead puts its seat count into the purchased field.
		      licInfo.setNumberOfLicensesPurchased( maxSeats );
			 if ( numSeats == null ) numSeats = ""; 
		      licInfo.setNumberOfLicensesUsed( numSeats );
		       if ( lStatus == null ) lStatus = ""; 
		      licInfo.setLicenseStatus( lStatus );
		  // Source code "2" marks records from lm, as opposed to "1" for server XML records.
		  licInfo.setLicSRC("2");
		  return licInfo;

	  }

}
