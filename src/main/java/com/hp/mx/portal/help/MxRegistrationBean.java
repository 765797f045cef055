package com.hp.mx.portal.help;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxUserSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Registration reminder bean does logic behind reminders for SIM registration.
 *
 */

public class MxRegistrationBean
{
    private MxResourceBean myResourceBean = null;	
    private lmBean mylmBean                 = null;
	private final static String  LAST_SAVED_TIMESTAMP  = "last_saved_registration_timestamp";
	private MxLoginBean myLoginBean = null;
	/**
	 * Shared by addSimKey and verifyConfigFile; the file check passes only when this exact value
	 * is stored.
	 */
	private final static String QUAKE_510_KEY = "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX";
	
	//debug subsystem used to log the messages as specified
	private static final DebugSubsystem myDebug = new DebugSubsystem(MxRegistrationBean.class);
	
	 /**
	   * This method initializes all the information needed to run the Registration 
	   * Bean.
	   **/
	 
	 public synchronized void initialize(lmBean lmBean, MxLoginBean loginBean)                
	 {
		 final String METHOD_NAME = "initialize()";
		 
		 myDebug.enter(METHOD_NAME);
		 
		 this.mylmBean  = lmBean;
		 this.myResourceBean = new MxResourceBean();
		 this.myResourceBean.init(loginBean, "MyRegistration");
		 
		 myLoginBean = loginBean;
		 myDebug.exit(METHOD_NAME);
	 }
	
	 /**
	  * Registers SWID 19 under a fixed title rather than the localized one used by addKey.
	  */
	 private int addSimKey() 
	 {
		 final String METHOD_NAME = "addSimKey()";
		 
		 myDebug.enter(METHOD_NAME);

		 //Register the product under SWID 19.
		 mylmBean.lmRegisterProductA("19", "1", "HP SIM Registration", "1", "3");
		 int retAddKey = mylmBean.lmAddKey("19", "1", QUAKE_510_KEY);
		 mylmBean.myDebug(0, "MxRegistrationBean retAddKey is " +retAddKey, "");
		 myDebug.fine("Registration Key Added");
		
		 myDebug.exit(METHOD_NAME);
		 
         return retAddKey;
	}
	

     /**
      * Registers the product under SWID 19 with the localized registration title
      * and adds the given key to the database.
      */
	
	 public int addKey(String keyString) 
	 {
		 final String METHOD_NAME = "addKey()";
		 
		 myDebug.enter(METHOD_NAME);

		 mylmBean.myDebug(0, "MxRegistrationBean adding registration key", "");
		 String hpRegTitle = this.myResourceBean.getString("myRegistration.Title");
		 
		 //Register the product under SWID 19.
		 mylmBean.lmRegisterProductA("19", "1", hpRegTitle, "1", "3");
		 int retAddKey = mylmBean.lmAddKey("19", "1", keyString);
		 mylmBean.myDebug(0, "MxRegistrationBean retAddKey is " +retAddKey, "");
		 myDebug.fine("In addKey(), Registration Key Added");
		 myDebug.exit(METHOD_NAME);
         return retAddKey;
	}
	
	 
	 /**
	  * Verifies that an HP SIM registration key has been added.
	  * If key is there will return true, else false.
	  */


	 private boolean verifyHpSim() 
	 {
		 final String METHOD_NAME = "verifyHpSim()";
		 
		 myDebug.enter(METHOD_NAME);
		 
		 // The initial arrays are replaced by the call results; only index 1 of the result is
		 // read.
		 String[] keyStringSim = new String[2];
		 //SWID 19
		 keyStringSim = this.mylmBean.lmEnumerateKeys("19", "1");
		 String returnTokenizeStringSim  = keyStringSim[1];
		 String[] resultSim = new String[20];
		 //Let's tokenize the string to find the key type of the return object
		 if (returnTokenizeStringSim != null)
		 {
			 // Field 6 of the pipe-separated record is the key type; fewer than seven fields
			 // throws ArrayIndexOutOfBoundsException.
			 resultSim = returnTokenizeStringSim.split("\\|");
			 String keyTypeSim = resultSim[6];
		
			 //Key type 1 counts as a registered SIM key
			 String numberOne = "1";
		
			 if ((numberOne.equals(keyTypeSim)))
			 {
				 myDebug.fine("In verifyHpSim(), HP Sim Registration Key in db");
				 myDebug.exit(METHOD_NAME);
				 return true;
			 }
		 }
		 myDebug.fine("In verifyHpSim(), HP Sim Registration Key not in db");
		 myDebug.exit(METHOD_NAME);
		 return false;
	}

	 /**
	  * Checks to see if this class should be executed 
	  * @return boolean false means registration turned off or HP Sim key in db
	  *     e.g. means that SIM is already registered
	  */
	 public synchronized boolean verifyRegLaunch() 
	 {
		 final String METHOD_NAME = "verifyRegLaunch()";
		 
		 myDebug.enter(METHOD_NAME);
		 
		//If value false then just return false.
			 boolean regOn = true;
			 String registrationOn = com.hp.mx.database.GlobalSettings.getProperty("RegistrationOn", "true");
			 myDebug.fine("In verifyRegLaunch()registrationOn = " +regOn);
			 
			 regOn = Boolean.valueOf(registrationOn).booleanValue();
			 if (!regOn)
			 {
				myDebug.fine("In verifyRegLaunch()registrationOn is false");
				myDebug.exit(METHOD_NAME);
				return false;
			 }
				
			 // Evaluation stops at the first true test, so verifyTimeStamp, which also saves the
			 // current time, runs only when no SIM key is found.
			 if((verifyHpSim()) || (verifyTimeStamp()) || (verifyConfigFile()) || (!verifyUser()))
			 {
				 myDebug.fine("In verifyRegLaunch(), returns false");
				 myDebug.exit(METHOD_NAME);
				 return false;
			 }
			 else
			 {
				 myDebug.fine("In verifyRegLaunch(), returns true");
				 myDebug.exit(METHOD_NAME);
				 return true;
			 } 
	}
	

	 /**
	  * If there is an existing properties file, verify it to see if SIM is already registered
	  */
	 private boolean verifyConfigFile() 
	 {
		 final String METHOD_NAME = "verifyConfigFile()";
		 
		 myDebug.enter(METHOD_NAME);
		 
		 try
		 {
			    File path = MxPathProperty.getExpandedPath("CONFIG");
			    BufferedReader br = null;
			    File propfile = new File(path,"hpsimreg.dat");
			     //If file does not exist, then return false.
			    if (!propfile.exists())
			    {
			    	myDebug.fine("In verifyConfigFile(), hpsimreg.dat does not exist");
			    	myDebug.exit(METHOD_NAME);
			    	return false;
			    }
				// Only the first line is used; it must have the form name=key.
				br = new BufferedReader (new InputStreamReader (new FileInputStream (propfile)));
			   	String  str = null;
			   	String keyString = null;
			  
			   	while ((str = br.readLine()) != null)
			  	{
			   		if ( str != null)
			   	   		break;
			  	}

			   	// An empty file counts as registered.
			   	if (str == null)
			   	{
			   		br.close();
			   		return true;
			   	}
			   	br.close();
			   	str = str.trim();
			   	String[] stringArray = new String[2];
			   	stringArray = str.split("=");
			  
			   	// A line without '=' throws here and the catch below returns true.
			   	keyString = stringArray[1];
				//check to see if matches the 5.10 key
				boolean b = QUAKE_510_KEY.equals(keyString);
				if (b)
				{
					myDebug.fine("In verifyConfigFile(), keyString in hpsimreg.dat is valid");
					myDebug.exit(METHOD_NAME); 
					return true;
		    	}
				else// if not equal 
				{
					myDebug.fine("In verifyConfigFile(), keyString in hpsimreg.dat is invalid");
					myDebug.exit(METHOD_NAME); 
					return false;
				}
		   
		}catch(Exception e){}
		return true;
	}
		

	 /**
	  * If registration bean called with last time < 7 days return true
	  */
	 
	 private boolean verifyTimeStamp() 
	 {
		 final String METHOD_NAME = "verifyTimeStamp()";
		 
		 myDebug.enter(METHOD_NAME);
		 
		 // Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604800000.
		 final Long oneWeek = 604800000L;
		 //if there is a timestamp, then need to check to see if > 7 days
		 
		 String lastSavedTimestamp = myLoginBean.getMxUser().getClientAttribute(LAST_SAVED_TIMESTAMP);
		 myDebug.fine("In verifyTimeStamp(), lastSavedTimestamp is " +lastSavedTimestamp);

		 // The current time is saved on every call, so the window is measured from the last check,
		 // not the first.
		 String currentTimestamp = (new Long(System.currentTimeMillis())).toString();
		 myDebug.fine("In verifyTimeStamp(), currentTimestamp is " +currentTimestamp);

		 Map userSettingsMap = new HashMap();
		 MxUserSettings userSettings = new MxUserSettings(myLoginBean);
		 
		 // With no saved timestamp, this first call stores one and does not suppress the reminder.
		 if (lastSavedTimestamp ==null)
		 {
		 		userSettingsMap.put(LAST_SAVED_TIMESTAMP, currentTimestamp);
		 		userSettings.setClientAttributes(userSettingsMap);
		 		myDebug.fine("In verifyTimeStamp(), will return false");
		 		myDebug.exit(METHOD_NAME);
		 		
				return false;
		 }
		
		 //Else save the timestamp then continue
		 userSettingsMap.put(LAST_SAVED_TIMESTAMP, currentTimestamp);
		 userSettings.setClientAttributes(userSettingsMap);
		
		 
		 // A non-numeric stored value throws NumberFormatException, after the new timestamp is
		 // already saved.
		 Long savedTimeStamp = Long.parseLong(lastSavedTimestamp);
		 
		 Long newTimestamp = Long.parseLong(currentTimestamp);
		 
		 Long difference = newTimestamp - savedTimeStamp;
		 
		 // Exactly seven days counts as within the week and returns true.
		 if (difference > oneWeek)
		 {
		 		myDebug.fine("In verifyTimeStamp(), difference larger than 7 days, will return false");
		 		myDebug.exit(METHOD_NAME);
		 		return false;
		 }
		 
		 //Else within 7 days so will return true
		 
		 myDebug.fine("In verifyTimeStamp(), difference less than 7 days, will return true");
		 myDebug.exit(METHOD_NAME); 
		 return true;
		 
	}


	 /**
	  * Verifies the user has full rights
	  */
	 private boolean verifyUser()
	 {
		 final String METHOD_NAME = "verifyUser()";
		 
		 myDebug.enter(METHOD_NAME);
		 
		 boolean userHasRights = myLoginBean.getMxUser().hasPrivilege(com.hp.mx.core.subjects.MxSubjectPrivilege.FULL_RIGHTS);
		 
		 if (userHasRights)
		 {
		 		myDebug.fine("InverifyUser()User has sufficient rights, return true");
		 		myDebug.exit(METHOD_NAME);
		 		return true;
		 }
		 
		 
		 myDebug.fine("InverifyUser()User has insufficient rights, return false");
		 myDebug.exit(METHOD_NAME);
		 
		 return false;
	}
	
	
	 /**
	  * Verifies that a paid key (also SIM key) in db
	  */
	 
	 private boolean verifyPaidKey()
	 {
		 final String METHOD_NAME = "verifyPaidKey()";
		 myDebug.enter(METHOD_NAME);
		 //Check hpsim key first; if present return true
		 boolean hpSimReg = false;
		 hpSimReg = this.verifyHpSim();
		 if (hpSimReg)
		 {
		 		myDebug.fine("InverifyPaidKey(), HP SIM key in db, return true");
		 		myDebug.exit(METHOD_NAME);
				return true;
		 }
		 
		 String[] keyString = new String[2];
		 // Product codes 4 through 49 are scanned in order; the first paid key found stops the
		 // scan.
		 for (int i=4; i<50; i++)
		 {
				String pCode = Integer.toString(i);
				keyString = this.mylmBean.lmEnumerateKeys(pCode, "1");
			 	String[] result = new String[20];
			 	String returnTokenizeString =keyString[1];
			 	if (returnTokenizeString != null)
			 	{
			 		result = keyString[1].split("\\|");
					String keyType = result[6];
					//Key types 1, 5 and 8 count as paid keys
					String one = "1";
					String five = "5";
					String eight = "8";
	    	 		// Non-short-circuit OR is used; with String equals the result is the same as
	    	 		// ||.
	    	 		boolean paidKey = (one.equals(keyType) | five.equals(keyType) | eight.equals(keyType)) ;
	    	 		if (paidKey)
					{
						// A paid key for another product also adds the SIM key, so verifyHpSim
						// succeeds on later calls.
						addSimKey();
						myDebug.fine("InverifyPaidKey(), Other paid key in db, return true");
	    	 			myDebug.exit(METHOD_NAME);
	    	 			return true;
					}
			 	}
		}
		
		myDebug.fine("InverifyPaidKey(), No paid keys in db, return false");
		myDebug.exit(METHOD_NAME);
		return false;
		
	}
}
