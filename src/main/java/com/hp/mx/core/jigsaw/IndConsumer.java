/*
 * Starts a WBEM indication listener on a configured port after pointing the CIM client and the JVM
 * SSL settings at the local properties and keystore files. receiveIt calls setupCim first, so the
 * system properties are set before the listener is created. Each listener gets a single
 * NimbusIndicationConsumer. Startup errors are printed to standard output and are not rethrown.
 */
package com.hp.mx.core.jigsaw;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.IOException;

import org.snia.wbem.listener.CIMHTTPListener;

public class IndConsumer {
 /**
  * The port is read from GlobalSettings and is 50004 when the setting is absent.
  */
 int listenerPortNo      = GlobalSettings.getPropertyAsInt("WBEM_Indications_Listener_Port", 50004);
 String sysCreationName  = "primary";
 
  IndConsumer() {}

/**
 * Receive Indications.
 * @param name
 * @param isSSL
 */  
  void receiveIt  (String name, boolean isSSL)
  {
    setupCim     ();
    
    
    CIMHTTPListener myCIML  = null;    
    try
    {
      // isSSL is passed straight to the listener; the listener and consumer are locals, so nothing
      // here holds them after start returns.
      CIMHTTPListener ccl  = new CIMHTTPListener(listenerPortNo, isSSL);  //turn off SSL by passing in false
      
      NimbusIndicationConsumer consumer1 = new NimbusIndicationConsumer("1");
      ccl.addConsumer(consumer1);
            
      ccl.start();
    }
    catch (Exception e) {System.out.println (e);e.printStackTrace();}
  }


  private void setupCim() {
      final String TRUST_STORE_NAME = "hp.keystore";
      final String CIM_PROPERTIES_NAME = "cimclient.properties";
      File cimpropertyFile;
      File truststorefile;
  
      // Paths relative to the working directory, used when the configured locations cannot be
      // resolved.
      String cimpropertyFN = "." + File.separator + CIM_PROPERTIES_NAME;     // workstation/console default.
      String truststoreFN = "." + File.separator + TRUST_STORE_NAME;         // workstation/console default.    
      
      try{
          // The properties file comes from the IDENTIFICATION location when it exists there; the
          // trust store path is taken from CERTSTOR whether or not the file exists.
          cimpropertyFile = MxPathProperty.getExpandedFilePath("IDENTIFICATION", CIM_PROPERTIES_NAME);
      
          if (!cimpropertyFile.exists())
              cimpropertyFN = "." + File.separator + CIM_PROPERTIES_NAME;
          else
              cimpropertyFN = cimpropertyFile.getCanonicalPath();                 
         
          // Set truststore to the one in the CERTSTOR location.
          truststorefile = MxPathProperty.getExpandedFilePath("CERTSTOR", TRUST_STORE_NAME);
          try {
            // If the canonical path cannot be resolved, the absolute path is used instead.
            truststoreFN = truststorefile.getCanonicalPath();
          } catch (IOException ex) {
            truststoreFN = truststorefile.getAbsolutePath();
          }
          
          }catch(IOException io){
                          // An IOException from resolving the properties path resets both files to
                          // the working-directory defaults.
                          cimpropertyFN = "." + File.separator + CIM_PROPERTIES_NAME;;
                          truststoreFN = "." + File.separator + TRUST_STORE_NAME;; 
          }     

      // The same keystore file is set as both the trust store and the key store.
      System.setProperty("org.snia.wbem.cimom.properties", cimpropertyFN);
      // Set trust and keystore properties.
      System
          .setProperty("javax.net.ssl.trustStore", truststoreFN);
      
      // Set trust and keystore properties.
      System.setProperty("javax.net.ssl.keyStore", truststoreFN);
     
      MxKeystore.getDefaultKeyStore();
      // Converts the keystore password from its char array into a String, because system
      // properties take only strings.
      String ksPass = new String(MxKeystore.getKeystorePassword());
      System.setProperty("javax.net.ssl.keyStorePassword", ksPass);
  }


}
