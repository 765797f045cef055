/*
 * Reads class definitions and instance data from a WBEM server through a CIMClient and turns them
 * into a string, a vector or a yes/no answer. Each query method builds an object path from the
 * class name and namespace, then either fetches the class or enumerates its instances. Failures
 * are caught and logged rather than thrown, and the method returns null, false or whatever vector
 * it has filled so far. The static debug subsystem is shared by every instance, and the per-object
 * Properties map is read only by dumpProperties; the query methods need no call order beyond a
 * usable client.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;

/**
 * Gathers data from WBEM classes and instances.
 * 
 */
public class WbemGatherData {
 
    // Store properties in a Properties object
    private Properties m_wbemProps;
 
    /**
     * Shared by all instances; the code pairs dbg.check(40) with finest messages and dbg.check(9)
     * with warning messages to skip building log text when that level is off.
     */
    public static DebugSubsystem dbg = DcGlobals.detDbug;
 

    /**
    *
    * Constructor.  This initializes the Properties object.
    */
   public WbemGatherData( ) {

      // create an empty Properties object
      m_wbemProps = new Properties();
   }

    /*
     * return the value of the property on the first instance of the class,
     * return null if there is no instance or no value
     */

    public  String getPropertySingleValue(CIMClient cc, String nameSpace, String className, String propName)
    {

        CIMProperty valProp=null;
        CIMInstance ciminstance = null;
        CIMObjectPath objPath =null;
        CIMValue value = null;
        CIMInstance currentInst = null;
        
        dbg.finest("entered WbemGatherData.getPropertySingleValue()");
        try {
        	objPath=new CIMObjectPath(className, nameSpace);
            // Only the first element of this enumeration is examined; any further instances are
            // ignored.
            Enumeration instances = cc.enumerateInstances(new CIMObjectPath(className, nameSpace), true, true, false, false, null);
            // Enumerate through the instances and get the instance
            final boolean dbg_finest = dbg.check(40);
            final boolean dbg_warning = dbg.check(9);

            // When the enumeration is empty this block is skipped and the method falls through to
            // the code after the try.
            if (instances.hasMoreElements())
            {
                currentInst = (CIMInstance)instances.nextElement();
                if (dbg_finest)
                	dbg.finest (" WbemGatherData.getPropertySingleValue()-- property={0}, instance alias={1}, classname={2}, name={3}", 
                			   propName, currentInst.getAlias(), currentInst.getClassName(), currentInst.getName());
                // If the instance has no property of this name and getProperty gives null, the
                // getValue call below throws and the inner catch returns null.
                valProp = currentInst.getProperty(propName);
                try {
                    value = valProp.getValue();
                    // Both the CIMValue and the object it wraps must be non-null; the string
                    // returned is the CIMValue's own toString.
                    if (value != null && value.getValue() != null) {   

                        if (dbg_finest)
                            dbg.finest("exited  WbemGatherData.getPropertySingleValue()--  value={0}", value);
                        return (value.toString());
                    } else {
                        if (dbg_finest)
                            dbg.finest("exited  WbemGatherData.getPropertySingleValue()--  value=NULL");
                         return null;
                    }
                } 
                catch (NullPointerException nex) {
                    if (dbg_warning)  
                        dbg.warning("exited  WbemGatherData.getPropertySingleValue()--  value=NULL due to {0}", nex.getMessage());
                    // A missing property is reported at warning level only when that level is
                    // enabled, unlike the outer catches, which log unconditionally.
                    return null;
                    
                }
            }
         } 
        catch (CIMException e) {
            dbg.warning("exited  WbemGatherData.getPropertySingleValue()--  Enum class exception: {0}", e.getMessage());
            return null;
         } 
        catch (NullPointerException ne) {
            dbg.warning("exited  WbemGatherData.getPropertySingleValue()--  Null Pointer Encountered....proceed: {0}", ne.getMessage());      
            return null;
         } 
        catch (Exception ex) {
            // Every failure path returns null, the same result as an absent value, so callers
            // cannot tell an error from a missing property.
            dbg.warning("exited  WbemGatherData.getPropertySingleValue()--  Exception Encountered....proceed: {0}", ex.getMessage());      
            return null;
        }
		// Reached only when no instance was enumerated, in which case value is still null and the
		// method ends by returning null.
		if (value != null) {
			dbg.finest("exited  WbemGatherData.getPropertySingleValue()--  value={0}", value);
			return (value.toString());
		}
		dbg.finest("exited  WbemGatherData.getPropertySingleValue()--  value=NULL");
		return null;
    }

    /*
     * return empty vector if there is no, else return a vector of values 
     */

    public  Vector getPropertyMuiltValue(CIMClient cc, String nameSpace, String className, String propName)
    {

        CIMProperty valProp=null;
        CIMObjectPath objPath =null;
        CIMValue value = null;
        // Created before the try so every exit, including the catch blocks, returns this vector,
        // possibly partly filled.
        Vector properties = new Vector();
        CIMInstance currentInst = null;

        dbg.finest("entered WbemGatherData.getPropertyMuiltValue()");
        try {
            dbg.finest(" WbemGatherData.getPropertyMuiltValue()-- getting value for {0}::{1}", className, propName);  
        	objPath=new CIMObjectPath(className, nameSpace);
            Enumeration instances = cc.enumerateInstances(new CIMObjectPath(className, nameSpace), true, true, false, false, null);
            // Enumerate through the instances and get the instance
            final boolean dbg_warning = dbg.check(9);

            // One entry per instance in enumeration order; an instance whose value is empty adds
            // the literal string "null", so three instances with the middle one empty give ["a",
            // "null", "c"].
            while (instances.hasMoreElements()) {
                CIMInstance currentInstance =  (CIMInstance)instances.nextElement();
                valProp = currentInstance.getProperty(propName);
                try {
                    value = valProp.getValue();
                    if (value != null && value.getValue() != null) {   
                    	properties.addElement(value.toString());
                    } else {
                    	properties.addElement("null");
                    }
                } 
                catch (NullPointerException nex) {
                    if (dbg_warning)  
                        dbg.warning("exited  WbemGatherData.getPropertyMuiltValue()--  Null Pointer Encountered: {0}", nex.getMessage());
                    // An instance lacking the property stops the walk at once; if the third of
                    // five instances lacks it, a vector of two entries is returned.
                    return properties;
                    
                }
            }
        } 
        catch (CIMException e) {
            dbg.warning("exited  WbemGatherData.getPropertyMuiltValue()--  Enum class Exception: {0}", e.getMessage());
            return properties;
         } 
        catch (NullPointerException ne) {
            // This method has no catch for other exceptions, so any other runtime exception
            // reaches the caller.
            dbg.warning("exited  WbemGatherData.getPropertyMuiltValue()--  Null Pointer Encountered....proceed: {0}", ne.getMessage());            
            return properties;
         }
		dbg.finest("exited  WbemGatherData.getPropertyMuiltValue()--  value={0}", properties);
		return properties;
    }

    /*
     * return whether the class exists in the namespace
     */

    public  boolean doesClassExist(CIMClient cc, String nameSpace, String className)
    {
		// Namespace and class are built into the name so the enter and exit log lines identify the
		// class being checked.
		final String METHOD_NAME = "WbemGatherData.doesClassExist( " + nameSpace + "/" + className + " )";

		dbg.enter(METHOD_NAME);

		// Starts true and only a caught exception sets it false; the fetched class itself is never
		// inspected.
		boolean status = true;

        try {
        	CIMObjectPath pa1= new CIMObjectPath(className, nameSpace);
        	CIMClass sysClass = cc.getClass(pa1, true, true, false, null);

        }
		catch (CIMException ce)   {

			// A not-found error is the expected answer for an absent class and is not logged as an
			// error, but every CIM error, logged or not, yields false.
			if (!ce.getID().equals("CIM_ERR_NOT_FOUND")) 
			{
				// if cim exception is not class does not exist, then write out the error msg
				dbg.error("WbemGatherData.doesClassExist() -- getClass exception: {0} in"+ nameSpace, ce.getMessage());        		
			}
	        status = false;
        }
		catch (NullPointerException ne) 
		{
			dbg.error("WbemGatherData.doesClassExist() -- Null Pointer Exception....proceed: {0}", ne.getMessage());      
	        status = false;
		}
		catch (Exception e) 
		{
			dbg.error("WbemGatherData.doesClassExist() --  Exception Encountered....proceed: {0}", e.getMessage());      
	        status = false;
		}

		// No catch block returns early, so the exit line is logged on both the true and false
		// paths.
		dbg.exit(METHOD_NAME);

		return status;
    }

    /*
     * Logs the value of each class property on every instance and returns the class properties
     */

    public  Vector getClassProperties(CIMClient cc, String nameSpace, String className)
    {
        // Stays null if getClass fails, so the method returns null then; if enumeration fails
        // later, the class property list is still returned.
        Vector properties=null;
        final String METHOD_NAME="WbemGatherData.getClassProperties()";

        dbg.enter("WbemGatherData.getClassProperties()");
        try {
        	CIMObjectPath pa1= new CIMObjectPath(className, nameSpace);
        	CIMClass sysClass = cc.getClass(pa1, true, true, false, null);
        	dbg.finest(" WbemGatherData.getClassProperties()-- class={0}, number of properties = {1}"
        			   , className, new Integer(sysClass.numberOfProperties()));
        	// The returned vector holds the class's property definitions, not instance values;
        	// instance values are only written to the log below.
        	properties = sysClass.getAllProperties();
            // now enumerate the instances and get the properties and their propErty list.
            Enumeration instances = cc.enumerateInstances(new CIMObjectPath(className, nameSpace), true, false, false, false, null);
            final boolean dbg_finest = dbg.check(40);
            final boolean dbg_warning = dbg.check(9);
            // Each instance is looked up once per class property by name, so the work grows as
            // instances times properties.
            for ( ; instances.hasMoreElements() ; ) {
                CIMInstance currentInstance =  (CIMInstance)instances.nextElement();
                for (int i=0; i<properties.size(); i++) {
                	CIMProperty cp = (CIMProperty) properties.elementAt(i);
                	String propName = cp.getName();
                	CIMProperty valProp = currentInstance.getProperty(propName);
                	try {
                		CIMValue value = valProp.getValue();
                		if (dbg_finest)
                			dbg.finest(" WbemGatherData.getClassProperties()-- property={0}, value={1}", propName, value);
                	} catch (NullPointerException nex) {
                		if (dbg_warning)  
                			dbg.warning(" WbemGatherData.getClassProperties()-- property={0}, value=NULL (NULL Ptr encountered)", propName);
                	}
                }
            }
        }catch (CIMException e) {
        	// Only CIM and null-pointer exceptions are caught here; any other exception propagates
        	// to the caller.
        	dbg.error(" WbemGatherData.getClassProperties() Error -- Enum instances exception: {0}", e.getMessage());
        }catch (NullPointerException ne) {
        	dbg.error(" WbemGatherData.getClassProperties() Error -- Null Pointer exception encountered....proceed: {0})", ne.getMessage());
        }    
        dbg.exit( "WbemGatherData.getClassProperties()");
        return properties;
    }

    /*
     * Dumps properties to log file
     */

    public  void dumpProperties(  )
    {
        // The whole dump is skipped unless the level paired with finest messages is enabled.
        if (dbg.check(40)) {
           // Enumerate through the property names and dump pair of name and its value to log file
           	Enumeration enumr = m_wbemProps.propertyNames();
        	// Each name is resolved through getProperty, which also consults any default
        	// Properties, and logged with its value.
        	for( ;  enumr.hasMoreElements(); ) {
                String object =(String)enumr.nextElement();
                String property=m_wbemProps.getProperty(object);
               
                dbg.finest(" WbemGatherData.dumpProperties()-- object={0}, property={1}", object, property);

            }
        }
    }

    /*
     * return a vector of all instances of the class
     */

	public  Vector getPropertyMultiValue(CIMClient cc, String nameSpace, String className)
	{
		// Starts with room for five entries and grows by ten at a time.
		Vector properties = new Vector(5, 10);
		final String METHOD_NAME = "WbemGatherData.getPropertyMultiValue()";

		dbg.enter(METHOD_NAME);

        try {
        	CIMObjectPath pa1= new CIMObjectPath(className, nameSpace);
            int count = 0;
        	dbg.fine(" WbemGatherData.getPropertyMultiValue()  now do enumerateInstances");
            // Whole CIMInstance objects are collected here, not the value of any single property.
            Enumeration instances = cc.enumerateInstances(new CIMObjectPath(className, nameSpace), true, false, false, false, null);

            for ( ; instances.hasMoreElements() ; ) 
            {
            	//store whatever that instance contains
                CIMInstance currentInstance =  (CIMInstance)instances.nextElement();
                // The count is used only to number the log lines, starting at 1.
                count++;
            	dbg.fine(" WbemGatherData.getPropertyMultiValue()  add instance # " + count + " = " + currentInstance);
                properties.addElement( currentInstance );
            }
    		}
		catch (CIMException ce) 
		{   
			// The partly filled vector is logged and, since no catch returns, is also what the
			// caller receives, holding the instances enumerated before the error.
			dbg.error(" WbemGatherData.getPropertyMultiValue() Error -- class={0}, property values = {1}; Enum instance exception: {2}"
								, className, properties, ce.getMessage());        		
		}
		catch (NullPointerException ne)
		{
			dbg.error(" WbemGatherData.getPropertyMultiValue() Error -- class={0}, property values = {1}; NULL Ptr exception encountered...proceed: {2}"
								, className, properties, ne.getMessage());
		}
		catch (Exception ex) 
		{
			dbg.error(" WbemGatherData.getPropertyMultiValue() Error -- class={0}, property values = {1}; Exception encountered...proceed: {2}"
								, className, properties, ex.getMessage());
		}                
		// Logged on every path that does not throw, including after a caught exception.
		dbg.exit( "WbemGatherData.getPropertyMultiValue()");
		return properties;
	}    

}
