/*
 * Reads data from a WBEM/CIM server through a CIMClient the caller passes in. Each query method
 * builds an object path from a class name and namespace, asks the server for the class or its
 * instances, and turns the answer into a string, a Vector or a boolean. No connection state is
 * kept between calls, since the client, namespace and class come in every time, so the methods can
 * be called in any order. Every query method catches CIMException, NullPointerException and any
 * other Exception, logs it, and reports null, false or the Vector built so far instead of
 * throwing. The one instance field, a Properties table, is read only by dumpProperties.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.utilities.debug.MxTracer;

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

public class 
MxWBEMCollectorValue
{
/*------------------------------------------------------------------------------*\
 *					C L A S S A T T R I B U T E S  								*
\*------------------------------------------------------------------------------*/
	private static final String TRACER_NAME = "MxWBEMCollectorValue";
	/**
	 * Shared tracer that every instance logs progress and caught failures through.
	 */
	private static final MxTracer DEBUG	= new MxTracer(MxWBEMCollectorValue.class);
	
  
/*------------------------------------------------------------------------------*\
 *					I N S T A N C E   A T T R I B U T E S  						*
\*------------------------------------------------------------------------------*/
  private Properties				m_wbemProps;
  
/*------------------------------------------------------------------------------*\
 *					C O N S T R U C T O R S  										*
\*------------------------------------------------------------------------------*/  
  public MxWBEMCollectorValue()
  {
  	// Starts empty; dumpProperties walks whatever keys it holds.
  	m_wbemProps = new Properties();

	
  }
  
  /*----------------------------------------------------------------in------------*\
 |  Public Methods                                                                  |
\*------------------------------------------------------------------------------*/
	public 	
	String
	getPropertyValue(CIMClient 	cc,
						String 	nameSpace,
	 	 	 	 	 	String 	className,
		 	 	 	String 	propName)
	{
		// Returns the string form of one property from the first instance the server lists for the
		// class, or null when there is no instance, no such property, no value, or any exception.
		// With two instances holding "A" and "B", the result is whichever comes first in the
		// enumeration, so the answer depends on the server's ordering.
		CIMProperty 	valProp = null;
		CIMInstance 	ciminstance = null;
		CIMObjectPath	objPath = null;
		
		CIMValue						value = null;
		CIMInstance 				currentInst = null;
		final String METHOD_NAME = "MxWBEMCollectorValue:getPropertyValue()";
		DEBUG.enter(METHOD_NAME);

		try
		{
			objPath = new CIMObjectPath(className, nameSpace);
   
			// Instances are asked for without qualifiers or class-origin data, because only
			// property values are read from them.
			Enumeration instances =
			    cc.enumerateInstances(new CIMObjectPath(className, nameSpace),
			                          true,  // deep
			                          false, // local only
			                          false, // incl. Qualifiers
			                          false, // incl. ClassOrigin
			                          null);
			int instCount = 0;
			// only the first instance is looked at
			if (instances.hasMoreElements())
			{
			    currentInst = (CIMInstance)instances.nextElement();
			    DEBUG.log(" MxWBEMCollectorValue::getPropertyValue::getting property: " + propName);
			    DEBUG.log(" current instance, alise=" +	currentInst.getAlias() );	
			    DEBUG.log(" current instance, classname=" +	currentInst.getClassName() );	
			    DEBUG.log(" current instance, name=" +	currentInst.getName() );	
			       
				// A null property here is treated as missing and ends the call with null.
				valProp = currentInst.getProperty(propName);
				
				try
				{
					if (null ==  valProp)
					{
						DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " property value is null");	
						return (null);
					}
					value = valProp.getValue();
    				
    				// A CIMValue can itself wrap null, so both layers must be non-null before
    				// toString is used; a property that is present but unset also gives null.
    				if (null != value && null != value.getValue() )
    				{   				
						DEBUG.exit(METHOD_NAME);
						return (value.toString());
					}
					else
						{
							DEBUG.exit(METHOD_NAME);
							DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " property value is null");	
							return (null);
						}
				}
				catch (NullPointerException nex)
				{
					// A NullPointerException while reading the property is logged and turned into
					// null instead of being thrown.
					DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " = got a NullPointerException");	
					DEBUG.exit(METHOD_NAME);
					return (null);
				}
			   
				   
			}
		}
		catch(CIMException e)
		{
				// CIM failures are logged with their ID and reported as null, so a caller cannot
				// tell a failed query from a missing value.
				DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " got CIMException=" + e.getID());	
				DEBUG.exit(METHOD_NAME);
				return (null);
		}
		catch (NullPointerException ne)
		{
				DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " = got a NullPointerException");	
				DEBUG.exit(METHOD_NAME);
				return (null);
		}
		catch(Exception e)
		{
				DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " got Exception=" + e.getMessage());	
				DEBUG.exit(METHOD_NAME);
			  return (null);
		}
		// Reached only when the enumeration was empty, because every path inside the if returns;
		// value is still null here, so the method returns null.
		if (null != value)
		{
			DEBUG.exit(METHOD_NAME);
			return (value.toString());
		}
		else
		{
			DEBUG.exit(METHOD_NAME);
			return (null);
		}
	}
  /*----------------------------------------------------------------in------------*\
 |  Public Methods                                                                  |
\*------------------------------------------------------------------------------*/
	public 	
	Vector
	getPropertyValues(CIMClient 	cc,
						String 	nameSpace,
	 	 	 	 	 	String 	className,
		 	 	 	String 	propName)
	{		
		// Collects the property's string value from every instance of the class, in enumeration
		// order. Instances without the property add nothing, and instances whose property has no
		// value add the literal string "null", so positions need not match instances: for
		// instances holding "x", lacking the property, and holding an unset value, the result is
		// ["x", "null"].
		CIMValue						value = null;
		Vector   						properties = new Vector();
		CIMInstance 				currentInst = null;
		final String METHOD_NAME = "MxWBEMCollectorValue:getPropertyValues()";
		DEBUG.enter(METHOD_NAME);
		
		try
		{
			DEBUG.log(" getting value for " + className + "::" + propName);
			CIMObjectPath	objPath = null;
			objPath = new CIMObjectPath(className, nameSpace);
			
			
			Enumeration instances =
			    cc.enumerateInstances(new CIMObjectPath(className, nameSpace),
			                          true,  // deep
			                          false, // local only
			                          false, // incl. Qualifiers
			                          false, // incl. ClassOrigin
			                          null);
			int instCount = 0;
			// Walks every instance, unlike getPropertyValue, which stops at the first.
			while (instances.hasMoreElements())
			{
			    currentInst = (CIMInstance)instances.nextElement();
			 	CIMInstance currentInstance = currentInst;
			 	      
				DEBUG.log(" MxWBEMCollectorValue::getPropertyValue::getting property: " + propName);
				CIMProperty valProp = currentInstance.getProperty(propName);
				
				try
				{
					// A missing property skips this instance entirely, adding no entry.
					if (null ==  valProp)
			    	{
						DEBUG.log(" ????--??? property=" + propName + " is null");
						continue;
					}
					value = valProp.getValue();
    				
    				if (null != value && null != value.getValue() )
    				{   				
						properties.addElement(value.toString());
						continue;
					}
					else
					{
						// an instance without a value gets a "null" entry
						properties.addElement("null");
						continue;
					}
				}
				catch (NullPointerException nex)
				{
					// A NullPointerException here stops the walk and returns the entries gathered
					// from earlier instances.
					DEBUG.log("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " = got a NullPointerException");	
					DEBUG.exit(METHOD_NAME);
					return (properties);
				}
			   
			}
		}
		catch(CIMException e)
		{
				// On any caught failure the partly filled Vector is returned, never null; an empty
				// result can mean no instances, no values, or an early failure.
				DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " = got a CIMEException=" + e.getID());	
				DEBUG.exit(METHOD_NAME);
				return (properties);
		}
		catch (NullPointerException ne)
		{
				DEBUG.log("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " = got a NullPointerException");	
				DEBUG.exit(METHOD_NAME);
				return (properties);
		}
		catch(Exception e)
		{
				DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " propertyname=" + propName + " = got an Exception=" + e.toString());	
				DEBUG.exit(METHOD_NAME);
			  return (properties);
		}
			
		DEBUG.exit(METHOD_NAME);
		return (properties);
	}
	 /*----------------------------------------------------------------in------------*\
 |  Public Methods                                                                  |
\*------------------------------------------------------------------------------*/
	public 	
	boolean
	isClassExist(CIMClient 	cc,
					 String 	nameSpace,
	 	 	 	  String 	className)
	{
		// Returns true when getClass for className in nameSpace completes without throwing, and
		// false on any exception, CIM or not. The class definition that comes back is not
		// examined.
		final String METHOD_NAME = "MxWBEMCollectorValue:isClassExist()";
		DEBUG.enter(METHOD_NAME);
		try
		{
			// Reading cc's namespace for this log line means a null client throws here, which also
			// ends in false.
			DEBUG.fine(" ----> isClassExist(), Get wbem class " + className + " for cc.namespace=" + cc.getNameSpace().getNameSpace() + " , input namespace=" + nameSpace);
			CIMObjectPath pa1 = new CIMObjectPath(className, nameSpace);
			CIMClass sysClass = cc.getClass(pa1,false,false,false,null);
			
			//if no exception
			return (true);
		}
		catch(CIMException e)
		{
			DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " = got a CIMEException=" + e.getID());	
			DEBUG.exit(METHOD_NAME);
			return (false);
		}
		catch (NullPointerException ne)
		{
			DEBUG.log("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " = got a NullPointerException");	
			DEBUG.exit(METHOD_NAME);
			return (false);
		}
		catch(Exception e)
		{
			DEBUG.fine("===???" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " = got an Exception=" + e.toString());	
			DEBUG.exit(METHOD_NAME);
			return (false);
		}
	}	
	
  /*----------------------------------------------------------------in------------*\
 |  Public Methods                                                                  |
\*------------------------------------------------------------------------------*/
	public 	
	Vector
	getClassProperties(CIMClient 	cc,
						String 	nameSpace,
		 	 	 	 	String 	className)
	{
		// Stays null unless getClass succeeds, so a failed class lookup returns null rather than
		// an empty Vector.
		Vector   						properties = null;
		final String METHOD_NAME = "MxWBEMCollectorValue:getClassProperties()";
		DEBUG.enter(METHOD_NAME);
		try
		{
			CIMObjectPath pa1 = new CIMObjectPath(className, nameSpace);
			CIMClass sysClass = cc.getClass(pa1,false,false,false,null);
			
			DEBUG.log(" System Class Properties: "+ sysClass.numberOfProperties());
			// This list from getAllProperties is what the method returns; the instance loop below
			// only reads property values from it and leaves it as is.
			properties = sysClass.getAllProperties();
			Enumeration instances =
			    cc.enumerateInstances(new CIMObjectPath(className, nameSpace),
			                          true,  // deep
			                          false, // local only
			                          false, // incl. Qualifiers
			                          false, // incl. ClassOrigin
			                          null);
			
			// For each instance, every class property is looked up by name; a property with a null
			// name, or one the instance lacks, is logged and skipped.
			while (instances.hasMoreElements())
			{
				int instCount = 0;
			    CIMInstance currentInstance = (CIMInstance)instances.nextElement();
				for (int i=0; i<properties.size(); i++)
				{
				    CIMProperty cp = (CIMProperty)properties.elementAt(i);
				    
				    String propName = cp.getName();
				    if (null == propName)
				    {
				    	DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " property Name is null");
				    	continue;
					}
   					CIMProperty valProp = currentInstance.getProperty(propName);
   					try
    				{
						if (null ==  valProp)
    					{
							DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " property=" + propName + " value is null");	
							continue;
						}
						CIMValue value = valProp.getValue();
					}
					catch (NullPointerException nex)
					{
						DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " = got a NullPointerException");	
						DEBUG.exit(METHOD_NAME);
					}
	   					
				    
				}			    
			}
		}
		catch(CIMException e)
		{
			// A failure after getAllProperties has run still returns the full class property list;
			// a failure before it returns null.
			DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " got CIMException=" + e.getID());	
			DEBUG.exit(METHOD_NAME);
		}
		catch (NullPointerException ne)
		{
			DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " got NullPointerException=");	
			DEBUG.exit(METHOD_NAME);
		}
		catch(Exception e)
		{
			DEBUG.finest("<<-->>" + METHOD_NAME + ": ns=" + nameSpace + " classname=" + className + " got Exception=" + e.toString());	
			DEBUG.exit(METHOD_NAME);
		}
		
		
		return (properties);
	}
	
  /*----------------------------------------------------------------in------------*\
 |  Public Methods                                                                  |
\*------------------------------------------------------------------------------*/
	public void dumpProperties()
	{
		// Logs each key of m_wbemProps with its value, in whatever order the Properties table
		// enumerates its keys.
		Enumeration enumr = m_wbemProps.propertyNames();
        while (enumr.hasMoreElements())
		{
            String object = (String) enumr.nextElement();
            DEBUG.log("Object name: " + object);
            String property = m_wbemProps.getProperty(object);
            DEBUG.log("Object: " + object + " Property: " + property);
            
		}
	}  
}
