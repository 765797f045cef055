/*
 * Holds the inputs of an OpenSSH install task and turns them into a positional argument list plus
 * an XML string. writeXeXmlDataString fills the slots in order (drive, target path, smart
 * component, username, encoded password, domain), writes an empty password into the XML, and saves
 * the username and password as a node credential keyed by the unique id under protocol
 * "InstallOpenSSH". readXeXmlData reverses this: it recovers the unique id from the stored path
 * and, when the XML password is empty, loads the username and password from that credential. It
 * then calls writeXeXmlDataString, which rebuilds the arguments and saves the credential again.
 * cleanupForDeleteTask removes that credential.
 */
package com.hp.mx.portal.taskandjob.OpenSSHInstall;

import com.hp.mx.core.taskmanager.CommandToolParameters;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.File;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * <p>Title: MxOpenSSHInstallCommandToolParameters</p>
 * <p>Description: Task command parameters for a OpenSSHInstallCommandTool.</p>
 */
public class MxOpenSSHInstallCommandToolParameters extends CommandToolParameters {
	
 /**
  * Slot numbers drive the loop order in both read and write, but the password and domain slots can
  * be skipped, so a later value may land one position earlier in the argument list.
  */
 private final static int NUM_ARGS = 6;
 private final static int DRIVE_ARG = 1;
 private final static int LOCATION_ARG = 2;
 private final static int COMP_ARG = 3;
 private final static int USERNAME_ARG = 4;
 private final static int PASSWORD_ARG = 5;
 private final static int DOMAIN_ARG = 6;
 
 //Parameters for arguments
 private String myUniqueId = "";
 private String myLocation = "";

 private String myUsername = "";
 private String myPassword  = "";
 private String myDomain = "";

 /**
  * Default kept by getOpenSSHSmartComponentName when no matching file in the maintenance directory
  * sorts higher.
  */
 private String mySmartComponent = "CP000000.EXE";
 
 /**
  * Shared by all instances and set once in the static block below; myMaintDir is the expanded
  * MX_BASE_DIR plus a backslash and "openssh".
  */
 public static String myBaseDir = null;
 public static String myMaintDir = null;
 public static final String myDirName = "openssh";
 
 private static DebugSubsystem ourDebugLogger =
     new DebugSubsystem(MxOpenSSHInstallCommandToolParameters.class);
 
 /**
  * Index ranges within a name shaped like "CP012345.EXE": characters 0-1 are the prefix, 2-7 the
  * number, 9-11 the extension, 12 in all.
  */
 private static final int CP_INDEX_START = 0;
 private static final int CP_INDEX_STOP = CP_INDEX_START + 2;
 private static final int EXE_INDEX_START = 9;
 private static final int EXE_INDEX_STOP = EXE_INDEX_START + 3;
 private static final int NUM_INDEX_START = 2;
 private static final int NUM_INDEX_STOP = NUM_INDEX_START + 6;
 private static final int FILE_NAME_LENGTH = 12; 
 private static final String SMART_COMP_PREFIX = "CP";
 private static final String SMART_COMP_SUFFIX = "EXE";
 
 static {
     // substring(0, length()) yields the whole string, so the directory is simply base dir +
     // "\openssh".
     myBaseDir = MxPathProperty.getExpandedPath("MX_BASE_DIR").toString();
     myMaintDir = myBaseDir.substring(0, myBaseDir.length()) + 
                    "\\" + myDirName;
 }
 
 /**
  * The component name is found by scanning the maintenance directory each time an instance is
  * created.
  */
 public MxOpenSSHInstallCommandToolParameters() {
    mySmartComponent = this.getOpenSSHSmartComponentName();
 }
 
 /**
  * Deletes the credential with the same node and protocol that writeXeXmlDataString saves; a
  * failure is only logged, so task deletion goes on.
  */
 public void cleanupForDeleteTask (TaskObject task) {
		  
	    try {
		    	 	   new MxNodeAccessControllerFactory();
				    MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
				    MxCredential cred = new MxCredential();
				    cred.setTargetNode(myUniqueId);
				    cred.setProtocol("InstallOpenSSH");
				    cred.setUsername(myUsername);
				    cred.setPassword(myPassword);
				    nac.deleteNodeCredential(cred);
		    }
		    catch (MxException mxe) {
		    	   ourDebugLogger.error("failed to delete node credentials: " + mxe);
		    	ourDebugLogger.exception(mxe);
		    }
}
 
 /**
  * Returns the highest-sorting file name that has the CP prefix, EXE at 9-11, six parseable digits
  * and length 12, starting from the current name. Example: CP000123.EXE beats CP000045.EXE because
  * '1' > '0' at index 5. If the directory is missing, listFiles gives null and the current name is
  * returned.
  */
 public String getOpenSSHSmartComponentName() {
     String smartComponent = mySmartComponent;
     File f = new File(myMaintDir);
     File[] files = f.listFiles();
     if (files == null)
         return smartComponent;
     for(int i=0; i<files.length; i++) {
         String name = files[i].getName();
         if(name.substring(CP_INDEX_START, CP_INDEX_STOP).equalsIgnoreCase(SMART_COMP_PREFIX) && 
            name.substring(EXE_INDEX_START, EXE_INDEX_STOP).equalsIgnoreCase(SMART_COMP_SUFFIX)) {
             try {
                 // Only used as a check: names whose number part does not parse are skipped.
                 Integer.parseInt(name.substring(NUM_INDEX_START, NUM_INDEX_STOP));
             } catch (Exception e) {
                 continue;
             }
             if(name.length() == FILE_NAME_LENGTH) {
                 //this should work since 0's are alway placed before non-zero numbers
                 if(name.compareToIgnoreCase(smartComponent) > 0) {
                     smartComponent = name;
                 }
             }
         }
     }
     return smartComponent;
 }
 
 //Initializers for arguments
 public void setUniqueId(String uniqueId) {
     myUniqueId = uniqueId;
 }
 
 public String getUniqueId() {
     return myUniqueId;
 }
 
 public void setLocation(String location) {
     myLocation = location;
 }
 
 public String getLocation() {
     return myLocation;
 }
 
 public void setUsername(String username) { myUsername = username; }

 public String getUsername() { return myUsername; }

 public void setPassword(String password) { myPassword = password; }

 public String getPassword() { return myPassword; }

 public void setDomain(String domain) { myDomain = domain; }

 public String getDomain() { return myDomain; }

 public void setSmartComponentName(String smartComponentName) { mySmartComponent = smartComponentName; }

 public String getSmartComponentName() { return mySmartComponent; }
 
 /**
  * Returns a serialization of the parameters in the class. This String
  * is suitable for consumption via the readXeXmlData method.
  */
 public String writeXeXmlDataString() {

   // Looked up once before the loop; if null, the password slot is left out of the argument list.
   MxDTFIfc mxpw = getSshClientIfc();

   // Discards any earlier argument list, so calling this again never appends duplicates.
   setArgumentValues(new ArrayList(1));

   StringBuffer sb = new StringBuffer(250);

   //Write class heading, etc.
   sb.append(XeXmlHelper.classHeader(this.getClass().getName(),"1.0"));

   for(int i = 1; i <= NUM_ARGS; i++) {

     switch (i) {

       // First two characters of the maintenance directory, e.g. "C:" when the base dir starts
       // with "C:\".
       case DRIVE_ARG:
           //driveLetter
		   addArgumentValue(myMaintDir.substring(0,2));
		   sb.append(XeXmlHelper.simpleStringProperty("driveLetter",
                   myMaintDir.substring(0,2)));		   
		 break;
			 
       // Target is the maintenance directory plus the unique id as the last segment; readXeXmlData
       // takes the id back from that segment.
       case LOCATION_ARG:
           //target
           addArgumentValue(myMaintDir+"\\"+myUniqueId);
		   sb.append(XeXmlHelper.simpleStringProperty("path",
                   myMaintDir+"\\"+myUniqueId));
		 break;
			  
       // Rescanned at each write, so a newer component file overrides any name set through
       // setSmartComponentName.
       case COMP_ARG:
           //Add the smart component argument
           this.mySmartComponent = getOpenSSHSmartComponentName();
           addArgumentValue(mySmartComponent);
           sb.append(XeXmlHelper.simpleStringProperty("component", mySmartComponent));
         break;
           
       case USERNAME_ARG:
           //username
           addArgumentValue(this.myUsername);
           sb.append(XeXmlHelper.simpleStringProperty("username", myUsername));
         break;

       // With no DTF server or a RemoteException, nothing is added here and the domain, if any,
       // takes position 5.
       case PASSWORD_ARG:
           //password, passed on as encoded text
           try
           {
             if (mxpw != null)
               addArgumentValue(mxpw.encodePW(myPassword));
           }
           catch (RemoteException re)
           {
           }
           
          // the password is not stored in the xml
 		  sb.append(XeXmlHelper.simpleStringProperty("password", ""));
         break;          
          
          // The argument is only added for a non-empty domain, but the XML element is always
          // written so reading finds it.
          case DOMAIN_ARG:
                //Add the domain argument if it is non blank
                if(!myDomain.equals(""))
                {
			addArgumentValue(myDomain);
              }
          
              //always write the domain to the xml
            sb.append(XeXmlHelper.simpleStringProperty("domain", myDomain));
            break;
          
       default:
         break;
     }          

   }

   //save username and password
   try {
              // Runs on every write; on failure the XML still carries an empty password, so a
              // later read finds no credential and falls back to blank placeholders.
              new MxNodeAccessControllerFactory();
              MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
              MxCredential cred = new MxCredential();
              cred.setTargetNode(myUniqueId);
              cred.setProtocol("InstallOpenSSH");
              cred.setUsername(myUsername);
              cred.setPassword(myPassword);
              nac.setNodeCredential(cred);
   }
   catch(MxException mxe) {
             	ourDebugLogger.error
                  ("in MxOpenSSHInstallCommandToolParameters.writeXeXmlDataString" +
                   " - error creating credential: " + mxe);	
             	ourDebugLogger.exception(mxe);
   }  
      
   //Write the class trailer, etc.
   sb.append(XeXmlHelper.classTrailer());

   return sb.toString();
 }
 
 /**
  * Takes the text after the last backslash as the id, e.g. "...\openssh\node42" gives "node42". A
  * null path, or a last segment containing "openssh", yields the current time in milliseconds
  * instead.
  */
 private String getUniqueIDFromPath(String path) {
     String id = new Long(System.currentTimeMillis()).toString();
     if (path == null)
        return id;
     int start = path.length();     
     while (path.charAt(start-1) != '\\')
         start--;
     String uniqueID = path.substring(start);
     if (uniqueID.indexOf(MxOpenSSHInstallCommandToolParameters.myDirName) != -1)
         uniqueID = id;
     return uniqueID;
 }

 /**
  * Helper method to get the DTF server interface used to encode passwords
  * @return     Returns a reference to the DTF server, or null if it is not available
  */
 protected MxDTFIfc getSshClientIfc()
 {
   // Returns null when the "MX_DTFServer" lookup fails; the exception is logged, not thrown.
   MxDTFIfc passwordServer = null;

   try
   {
	  passwordServer =  (MxDTFIfc)MxRMIUtil.getIfc("MX_DTFServer");
   }
   catch(NotBoundException e)
   {
          ourDebugLogger.exception(e);  
   }
   catch(RemoteException e)
   {
          ourDebugLogger.exception(e);  
   }
   
   return passwordServer;
 }

 /**
  * Reads in a xml serialized list of parameters.
  *
  * @param parent A {@link Node} containing the parameters for the command
  */
 public void readXeXmlData(Node parent) throws XeXmlException
 {
	// Holds the XML password, used only to choose between the XML values and the saved credential.
	String encodedPWD;

   setArgumentValues(new ArrayList(1));

   //Get our class specific attribute information
   XeXmlHelper.getAttribute("classVersion", parent);

   /* needed to get the password encrypted */
   boolean getFromMxCred = false;
   MxDTFIfc mxpw = getSshClientIfc();
   
   for (int i = 1; i <= NUM_ARGS; i++) {

     switch (i) {

        // The drive is only passed on as an argument; no field keeps it.
        case DRIVE_ARG:
           String drive = XeXmlHelper.getSimplePropertyByName
              ("driveLetter", parent);
           addArgumentValue(drive);
           break;
           
        // Must run before the credential lookup below, which needs myUniqueId.
        case LOCATION_ARG:
           //target
           myLocation = XeXmlHelper.getSimplePropertyByName("path", parent); 
           myUniqueId = getUniqueIDFromPath(myLocation);	
           addArgumentValue(myLocation);
           break;
         
        // The component is not read from the XML but found again by scanning the directory.
        case COMP_ARG:
            this.mySmartComponent = getOpenSSHSmartComponentName();
            addArgumentValue(mySmartComponent);
            break;
            
        case USERNAME_ARG:
            String un;
            // writeXeXmlDataString always writes an empty password, so for XML it produced, this
            // sets getFromMxCred and the credential store supplies the username and password.
            encodedPWD = XeXmlHelper.getSimplePropertyByName("password", parent);
            if (encodedPWD.equals(""))
               getFromMxCred = true;
            else {
                //if cred manager had failed last save then grab username and pass from xe xml
                un = XeXmlHelper.getSimplePropertyByName("username", parent);
                myUsername = un;
                addArgumentValue(myUsername);
            }
            break;
            
        case PASSWORD_ARG:
            String pw;
            if (!getFromMxCred){
                pw = XeXmlHelper.getSimplePropertyByName("password", parent);
                myPassword = pw;

                try
                {
                  if (mxpw != null)
                    addArgumentValue(mxpw.encodePW(myPassword));
                }
                catch (RemoteException re)
                {
                }
            }
            break;
            
    // In the credential path the domain is appended after username and password below, keeping the
    // slot order.
    case DOMAIN_ARG:
        myDomain = XeXmlHelper.getSimplePropertyByName("domain", parent);
        if(!getFromMxCred && !myDomain.equals(""))
        {
            addArgumentValue(myDomain);
        }
        break;
   }
 }
   
 // A missing credential adds two single-space placeholders so the domain still falls at position
 // 6.
 if (getFromMxCred) {
     try {
         new MxNodeAccessControllerFactory();
         MxNodeAccessController nac = MxNodeAccessControllerFactory.getNodeAccessController();
         MxCredential cred = nac.getNodeCredential(myUniqueId, "InstallOpenSSH");
         if(cred != null) {
            myUsername = cred.getUsername();
            myPassword = cred.getPassword();
            addArgumentValue(myUsername);
            //the password is passed on encoded
            try {
                if (mxpw != null) 
                  addArgumentValue(mxpw.encodePW(myPassword));
                else
                  ourDebugLogger.error("Could not set the encrypted pw vi mxagent!!");
            }
            catch (RemoteException re) {
                   ourDebugLogger.exception(re);
                  }
          }
          else {
              addArgumentValue(" ");
              addArgumentValue(" ");
          }
          if(!myDomain.equals(""))
          {
             addArgumentValue(myDomain);
          }
     }
     catch(MxException mxe) {
             	ourDebugLogger.error("failed to retrieve credentials: " + mxe);
		    	ourDebugLogger.exception(mxe);          	 		 
     }  
 }
 
 // The returned string is unused; the call resets the argument list built above, rebuilds it from
 // the fields just read, and saves the credential again.
 writeXeXmlDataString();

 }

 /**
  * Used to get a copy of the parameters stored in this class.
  */
 public Object clone() {

   // The copy's constructor also scans the directory, but its component name is overwritten below.
   MxOpenSSHInstallCommandToolParameters copy = new MxOpenSSHInstallCommandToolParameters();

   // Builds the argument list (and saves the credential) first so the copy gets a filled list.
   if (this.getArgumentValues() == null || this.getArgumentValues().size() == 0) {
     writeXeXmlDataString();
   }

   if (this.getArgumentValues() != null) {
     ArrayList listCpy = new ArrayList(this.getArgumentValues());
     copy.setArgumentValues(listCpy);
   }

   //Copy local parameters
   copy.setUsername(this.myUsername);
   copy.setPassword(this.myPassword);
   copy.setDomain(this.myDomain);
   copy.setLocation(this.myLocation);
   copy.setUniqueId(this.myUniqueId);
   copy.setSmartComponentName(this.mySmartComponent);
   

   return (Object) copy;
 }

}
