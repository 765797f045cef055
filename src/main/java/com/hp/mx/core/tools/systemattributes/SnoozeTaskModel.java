/*
 * Holds the parameters for the snooze/entitlement tool. opMode selects which action
 * SnoozeComponent performs, suspendState is the snooze time written to the node, and
 * entitlementSuspended is the skip-entitlement flag. writeXeXmlDataString stores suspendState,
 * strSuspendState and language under a version "2.0" class header that wraps the superclass XML.
 * readXeXmlData reads those three back by name. Defaults are snooze mode, suspend state 0, "off"
 * and language "en".
 */
package com.hp.mx.core.tools.systemattributes;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import org.w3c.dom.Node;

public class SnoozeTaskModel extends TaskUserParameters 
{
   private static DebugSubsystem myDebug = new DebugSubsystem(SnoozeTaskModel.class, "Debug setting for the Snooze/Entitlement-Suspend tools");

   public static final String OPMODE_SNOOZE = "snooze";
   public static final String OPMODE_ENTITLEMENT = "entitlement";

   /**
    * Kept only through its getter and setter here, and not included in the XML output.
    */
   private int errorCode = 0;
   String language = "en";  // Language preferred for this task
   public void setErrorCode(int err) { errorCode = err; }
   public int getErrorCode() { return errorCode; }
   public String getLanguage() { return language; }
   public void setLanguage(String lang) { language = lang; }

   public void setStrSuspendState(String strSuspendState)
   {
	this.strSuspendState = strSuspendState;
   }

   public void setOpMode(String theOpMode)
   {
      this.opMode = theOpMode;
   }

   public void setEntitlementSuspended(boolean entitlementSuspended)
   {
      this.entitlementSuspended = entitlementSuspended;
   }

   public String getStrSuspendState()
   {
	return this.strSuspendState;
   }

   public String getOpMode()
   {
      return this.opMode;
   }

   public boolean isEntitlementSuspended()
   {
      return this.entitlementSuspended;
   }

   // Snooze states
   public static final String SNOOZE_OFF = "off";
   /**
    * Values intended for strSuspendState. Only SNOOZE_OFF is used in this class, as the default.
    */
   public static final String SNOOZE_ON = "sometimes";
   public static final String SNOOZE_PERMANENT = "always";
   public static final String SNOOZE_NEVER = "never";

   /**
    * Boxed to fit the XeXml integer helpers. getSuspendState unboxes it, so it must be non-null
    * when that getter is called.
    */
   private Integer suspendState = new Integer(0);
   private String strSuspendState = SnoozeTaskModel.SNOOZE_OFF;

   private String opMode = OPMODE_SNOOZE;

   private boolean entitlementSuspended = false;
   
   public int getSuspendState()
   {
      return suspendState.intValue();
   }
   
   public void setSuspendState(int suspendState)
   {
      this.suspendState = new Integer(suspendState);
   }
   
   // Reads a serialized model from the data; the result is not applied to this instance
   public void setConfiguration(byte[] configData)
   {
	// Read errors are logged and never rethrown, so a caller sees no failure.
	try
	{
		  ByteArrayInputStream bais = new ByteArrayInputStream(configData);
		  ObjectInputStream ois = new java.io.ObjectInputStream(bais);
		  SnoozeTaskModel stm = (SnoozeTaskModel)ois.readObject();

	 }
	catch(IOException ioe)
	{
	    myDebug.exception("SnoozeTaskModel DESERIALIZING CONFIG DATA Error");
	    myDebug.exception(ioe);
	 }
	catch(ClassNotFoundException cnfe)
	{

	   myDebug.exception("SnoozeTaskModel DESERIALIZING CONFIG DATA Error");
	   myDebug.exception(cnfe);
	   
	}

	
   }
   
   @Override
   public String writeXeXmlDataString()
   {
      StringBuffer sb = new StringBuffer("");
      sb.append(XeXmlHelper.classHeader(this.getClass().getName(),"2.0"));
      // The superclass properties are nested first, so they are read back through the superclass
      // wrapper.
      sb.append(XeXmlHelper.superClassWrapper(super.writeXeXmlDataString()));
      
      sb.append(XeXmlHelper.simpleIntegerProperty("suspendState",suspendState));
      sb.append(XeXmlHelper.simpleStringProperty("strSuspendState",strSuspendState));
      sb.append(XeXmlHelper.simpleStringProperty("language",language));
      
      sb.append(XeXmlHelper.classTrailer());
      return sb.toString();
   }
   
   @Override
   public void readXeXmlData(Node n) throws XeXmlException
   {
      // Only these three fields are replaced. opMode and entitlementSuspended keep whatever values
      // the instance already holds.
      suspendState = XeXmlHelper.getSimpleIntegerPropertyByName("suspendState",n);
      strSuspendState = XeXmlHelper.getSimplePropertyByName("strSuspendState",n);
      language = XeXmlHelper.getSimplePropertyByName("language",n);
   }
   
   @Override
   public Object clone()
   {
      SnoozeTaskModel theClone = new SnoozeTaskModel();
      // Integer and String are immutable, so the clone shares these references.
      theClone.suspendState = this.suspendState;
      theClone.strSuspendState = this.strSuspendState;
      theClone.opMode = this.opMode;
      theClone.entitlementSuspended = this.entitlementSuspended;
      theClone.language = this.language;
      return theClone;
   }

}
