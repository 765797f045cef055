/*
 * Creates a new server certificate or, when an old keystore location was given through the shared
 * myOldLocation field, upgrades the keystore from that location. Both paths initialise MxKeystore
 * first. A non-zero status from either call counts as failure and is reported by throwing an
 * exception with blank text.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.exceptions.MxCreateNewCertificateException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxKeystoreUpgradeException;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.debug.MxTracer;

/**
* <p>This class is called to create a new server certificate, or to upgrade
* the keystore from an old location when one is given
*
*/
public class MxPasswordNewCertCLIExecutor extends MxPasswordCLIExecutor {

    private static final String TRACER_NAME = "MxPasswordNewCertCLIExecutor";
    private static final MxTracer DEBUG = new MxTracer(MxPasswordNewCertCLIExecutor.class);


  /**
  * {@inheritDoc}
  */

  public void execute() throws MxException
  {
	final String METHOD_NAME = "execute()";
	DEBUG.enter(METHOD_NAME);
	if(myOldLocation == null) {
		try {
        		MxKeystore.init();
        		// The exception thrown for a non-zero status is itself caught by the catch below,
        		// which logs again and throws a new exception of the same type, so callers see
        		// that type either way.
        		int status = MxKeystore.xeKey.createServerCert(true);
        		if(status != 0) {
          		DEBUG.log("failed to create new server certificate");
			DEBUG.exit(METHOD_NAME);
			throw new MxCreateNewCertificateException(" "," "," ");
        		}
        		else {
          		DEBUG.log("New server Certificate created");
			DEBUG.exit(METHOD_NAME);	
			return;
        		}
      		}
      		catch(Exception e) {
        		// Any exception from init or from certificate creation ends up as
        		// MxCreateNewCertificateException.
        		DEBUG.log("failed to create new server certificate");
			DEBUG.exit(METHOD_NAME);	        		
        		throw new MxCreateNewCertificateException(" "," "," ");
      		}
    	}
    	else {
      		try {
        		MxKeystore.init();
        		int status = MxKeystore.xeKey.upgradeKeystore(myOldLocation);
        		if(status != 0) {
          		DEBUG.log("Upgrade failed");
			DEBUG.exit(METHOD_NAME);			  
          		throw new MxKeystoreUpgradeException(" "," "," ");
        		}
        		else { 
          		DEBUG.log("Upgrade succesful");
			DEBUG.exit(METHOD_NAME);			  
			return;
        		}
      		}
      		catch(Exception e) {
			// Failures from init or the upgrade call, as well as a non-zero status, all surface as
			// MxKeystoreUpgradeException.
			DEBUG.log("Upgrade failed. Exception: " + e );
			DEBUG.exit(METHOD_NAME);
        		throw new MxKeystoreUpgradeException(" "," "," ");
      		}
    	}
  }
}
