/*
 * Wraps a native JNI library that opens a connection to one host's DMI service provider and reads
 * its components, groups, attributes, attribute values and tables. A caller sets the host with
 * setNode, then calls dmispRegister. That loads the library, optionally turns on native debugging
 * and logging, and runs the native register call on a worker thread with a timeout. The resulting
 * handle is kept in dmispHandle and passed to each query; dmispUnregister releases it the same
 * way. Handle-based native calls run inside a lock on one static object shared by all instances.
 * Component trees and group tables are cached per instance.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorIgnoreIPList;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Dmisp
{
	/**
	 * Left null when DmiProperties throws IOException; propertiesAvailable is the flag that guards
	 * every use of it.
	 */
	DmiProperties myProps = null;

	/**
	 * Marks "no live connection": each query compares dmispHandle with it before any native call,
	 * and a native register that returns 0 is also treated as a failed connection.
	 */
	private static final int DMISP_UNSET = 0;
	/**
	 * Static, so native calls from every Dmisp instance, even for different hosts, run one at a
	 * time; register and unregister hold it for the whole timed wait on their worker thread,
	 * blocking other instances' queries meanwhile.
	 */
	private static Object synchronizer = new Object();
	/**
	 * Hosts listed here have a native register or unregister call that has not yet returned;
	 * register and unregister return early for them without calling native code.
	 */
	private CollectorIgnoreIPList myIgnoreIPList;
	boolean propertiesAvailable = false;
	/**
	 * Written by the register worker thread and read by the calling thread only after join
	 * returns; resetDmispHandle puts it back to the unset value.
	 */
	private Integer newDmiHandle = new Integer(DMISP_UNSET);
     
	/**
	 * Only set from newDmiHandle after a successful register; every reset path sets it back to
	 * DMISP_UNSET.
	 */
	private int dmispHandle;             //the handle returned from dmispNativeRegister   
        private String hostname = null;
	private  Component[] components;  //the components for the machine
	/**
	 * Keys are "componentName:groupName" from makeComponentGroupKey; set to null by cleanup and
	 * recreated on the next listDmiTableForGroup, and not cleared by setNode.
	 */
	private Hashtable dmiTableList; // the tables cached by component:group name
	/**
	 * Together with debuggingChecked, makes register set up native logging and debugging at most
	 * once per host; setNode clears both only when the host actually changes.
	 */
	private boolean loggingChecked;
	private boolean debuggingChecked = false; //defaults to false

	private static String libName          = "DmiWrapper";
	/**
	 * Platform file name of the library, used only in the error messages, for example
	 * "libDmiWrapper.so" on Linux.
	 */
	private static String fullLibraryName  = System.mapLibraryName(libName);
	/**
	 * Static, so the library is loaded once per class loader; loadDmispLibraries sets it only
	 * after System.loadLibrary succeeds, so a failed load is retried on the next call.
	 */
	private static boolean librariesLoaded = false;

	private static final String MSG_MISSING_LIBRARY =
		"Could not load the shared library: " + 
		fullLibraryName +  ".  The environment variable SHLIB_PATH must be properly set to " + 
		"include it.";

	private static final String MSG_MISSING_NATIVE_METHOD =
		"Could not access the method from the shared library: " + 
		fullLibraryName +  ".  The environment variable SHLIB_PATH must " + 
		"point to a valid shared library.";

	 public static DebugSubsystem dbg = DcGlobals.detDbug;
     

	public Dmisp()
	{
	   loggingChecked = false;
	   // Runs before hostname is set, so its log line shows a null host.
	   resetDmispHandle();
	   this.myIgnoreIPList = CollectorIgnoreIPList.getInstance();
       dmiTableList = new Hashtable(); 
	   try
	   {
		  // A missing or unreadable properties file is not fatal: native logging and debugging are
		  // simply skipped in dmispRegister.
		  myProps = new DmiProperties(); // Create the dmiProperties
		  propertiesAvailable = true;
	   }
	   catch (IOException e)
	   {
		  propertiesAvailable = false;
	   }
	}

	/**
	 * Resets only when a previous non-null host differs from the new one; the first call and a
	 * repeat with the same host keep the handle and cached components.
	 */
	public void setNode( String hostname)
	{
	    dbg.finest("entered Dmisp.setNode()");      
	    if( null != this.hostname && ! this.hostname.equals( hostname) )
		{                    
		    dbg.finer(" Dmisp.setNode() -- The node is being changed from {0} to {1}, resetting Dmisp information",
		              this.hostname,  hostname);
	       debuggingChecked = false;
       	   loggingChecked = false;
       	   // Clears the old handle without any native unregister call, and leaves dmiTableList as
       	   // it is.
       	   resetDmispHandle();
	       this.components = null;
	    }
	    this.hostname = hostname;
	    dbg.finer(" Dmisp.setNode() -- hostname set to {0}",hostname);
	    dbg.finest("exited  Dmisp.setNode()");      
	    
	}


	/**
	 * Returns whatever string the native library reports for the current handle; needs a prior
	 * successful dmispRegister, or it throws DmispConnectionException.
	 */
	public String getDmispVersion() throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
		dbg.finest("entered Dmisp.getDmispVersion()");
		String version = null;
		
		loadDmispLibraries();

		try
		{
			if(dmispHandle == DMISP_UNSET)
			{
			   dbg.warning("exited Dmisp.getDmispVersion() -- Attempted with unset dmispHandle!");
			   throw new DmispConnectionException();
			}
			synchronized (synchronizer)
			{
			    version = dmispNativeVersion(dmispHandle);
			}
			dbg.finer(" Dmisp.getDmispVersion() -- DMI version: {0}",version);
		}
		catch(UnsatisfiedLinkError err)
		{
		    dbg.warning("exited Dmisp.getDmispVersion() -- Missing method dmispNativeVersion in native library!");
			throw new DmispMissingLibraryException(
			"Method: dmispNativeVersion(): " + MSG_MISSING_NATIVE_METHOD);
		}
		dbg.finest("exited  Dmisp.getDmispVersion()");
		return(version);
	}


	/**
	 * Returns quietly if no handle is held, and always leaves the handle unset afterwards because
	 * of the finally block, whether the native call succeeded, timed out or was missing.
	 */
	public void dmispUnregister() throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
		dbg.finest("entered Dmisp.dmispUnregister()");

		if(dmispHandle == DMISP_UNSET)
		{   //this signals that it is already closed.
		    dbg.warning("exited Dmisp.dmispUnregister() -- The Dmisp Handle is set to 0.  The connection has already been closed.");
			return;
		}

		// An earlier native call for this host has not returned, so no new native call is made;
		// only the local handle is dropped.
		if (myIgnoreIPList.checkIPAddress(hostname)) //if it is already in the list, just want to reset values.
		{
		    resetDmispHandle();
		    dbg.warning("exited Dmisp.dmispUnregister() -- The IP addr for {0} is already in the ignore (bad DMI connection that is hung) list",
		                 hostname);
		    return;
		}

		loadDmispLibraries();

		// This goes to the native JNI call dmispNativeUnregister
		try
		{
		    dbg.finer(" Dmisp.dmispUnregister() -- Using handle to unregister {0} for hostname {1}",new Long(dmispHandle),hostname);
		    // The lock is held while the worker runs and while this thread waits on it, up to the
		    // whole timeout.
		    synchronized (synchronizer)
			{
			    Runnable workerRun = new Runnable()
				{
				   public void run()
				   {
					  try
					  {
						 // Listing the host before the call means that if the call never returns
						 // the host stays listed, and later register and unregister calls skip it.
						 myIgnoreIPList.addIPAddress(hostname); //don't try to recall this one if it is hung
						 dmispNativeUnregister(dmispHandle);
						 myIgnoreIPList.removeIPAddress(hostname); //it worked, so can take it off of sad list
					  }
					  catch (Exception dce)
					  {
						 // Any Exception from native code also delists the host, so only a call
						 // that never comes back leaves it on the list.
						 myIgnoreIPList.removeIPAddress(hostname);  
					  }
				   }
				};
			    Thread workerThread = new Thread(workerRun,"UXDMIUnregisterThread:"+hostname);
			    workerThread.start();
			    try
				{
				   // Waits the number of milliseconds in the UXDMI_Unregister_Timeout setting,
				   // 40000 if unset.
				   workerThread.join(GlobalSettings.getPropertyAsInt("UXDMI_Unregister_Timeout", 40000)); //waits 40 seconds by default
				   if (workerThread.isAlive()) //did not finish
				   {
					  dbg.warning(" Dmisp.dmispUnregister() -- Unable to unregister a dmisp connection for {0}",hostname);
					  // The interrupt does not delist the host; only the worker removes it, and
					  // only if the native call later returns.
					  workerThread.interrupt();
				   }
				}
			    catch (InterruptedException ie){}
			}
			myIgnoreIPList.dumpContents();
			dbg.finer(" Dmisp.dmispUnregister() -- Terminating logging for {0}",hostname);
			// Called even if logging and debugging were never initialized; loggingChecked and
			// debuggingChecked stay true, so a later register for the same host does not
			// initialize them again.
			terminateLogging();
			terminateDebugging();
		    dbg.finest(" Dmisp.dmispUnregister() -- Turned off logging and debugging for {0}",hostname);
		}
		catch(UnsatisfiedLinkError err)
		{
			dbg.warning("exited Dmisp.dmispUnregister() -- Missing method dmispNativeUnregister in native library");
			throw new DmispMissingLibraryException(
			"Method: dmispNativeUnregister(): " + MSG_MISSING_NATIVE_METHOD);
		}
		finally
		{
			resetDmispHandle();
		}

		dbg.finest("exited Dmisp.dmispUnregister()");
	}

	public void dmispRegister()throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
		dbg.finest("entered Dmisp.dmispRegister() for {0}",hostname);
		
		// A host with a hung call gets no new attempt: the handle is unset and the method returns
		// without an exception, so the caller's next query throws DmispConnectionException.
		if(myIgnoreIPList.checkIPAddress( hostname ) )
		{                                      
		    resetDmispHandle();                
		    dbg.warning("exited Dmisp.dmispRegister() -- The IP addr for {0} is already in the ignore (bad DMI connection that is hung) list",
		    		hostname);
		    return;

		}
		loadDmispLibraries();

		//get the logging and debugging inforamtion from the properties.  Both will only be set to true if an error does not occur and
		//the log or debug directory is specified
		if (! propertiesAvailable )
		    dbg.fine(" Dmisp.dmispRegister() -- Could not load the properties file to check for debug for {0}",hostname);			
		
		//Check the properties for debug information for dmi, attempt debugging if available and no errors
		if (debuggingChecked == false && propertiesAvailable)  //debug is only checked once and only if the properties file can be read
		{
		    try
		    {
		        // An unset or blank DEBUG_NATIVE_DIR means debugging stays off.
		        String debugPath = myProps.getProperty("DEBUG_NATIVE_DIR");
		        if (debugPath != null && !debugPath.trim().equals(""))
		        {
		            File debugDir = new File(debugPath);
		            // canWrite is false for a directory that does not exist as well as for a
		            // read-only one.
		            if (debugPath != null && ! debugDir.canWrite())
		                dbg.fine(" Dmisp.dmispRegister() -- native debugging for {0} is turned off due to non-existent directory {1}",
		                			hostname,debugDir);
		            else
		            {
		                // Each host gets its own path under the directory, joined by
		                // DmiProperties.getSep(); with "/" as separator, "/tmp/dmi" and host "h1"
		                // give "/tmp/dmi/h1".
		                debugPath +=  DmiProperties.getSep() + hostname;
		                dbg.finest(" Dmisp.dmispRegister() -- native debugging for {0} is turned on with debugPath={1}",hostname,debugPath);
		                initializeDebugging(debugPath);
		            }
		                
		        }
		        else
		            dbg.fine(" Dmisp.dmispRegister() -- Native Debugging not on for {0}",hostname);

		        // Set even when the directory was not writable, so a bad directory is not retried
		        // until setNode changes the host; not reached if the native method is missing.
		        debuggingChecked = true;
		    }
		    catch( UnsatisfiedLinkError err)
			{
			   dbg.warning("exited Dmisp.dmispRegister() -- Missing method initializeDebugging in native library for {0}",
			               hostname);
			   throw new DmispMissingLibraryException(
			   	   "Method: initializeDebugging(): " + MSG_MISSING_NATIVE_METHOD);
			}
		}
		else
		    dbg.finest(" Dmisp.dmispRegister() -- Debugging has already been checked for {0}",hostname);		

		if (loggingChecked == false && propertiesAvailable)  // logging is only checked once  and only if the properties file can be read
		{
		    try
		    {
		        // Same rules as the debugging block: blank means off, an unwritable directory is
		        // logged and skipped, and the flag is set either way.
		        String logPath = myProps.getProperty("LOG_NATIVE_DIR"); 
		        if (logPath != null && !logPath.trim().equals(""))
		        {
		            File logDir = new File(logPath);
		            if (logPath != null && ! logDir.canWrite())
		                dbg.fine(" Dmisp.dmispRegister() -- native logging for {0} is turned off due to non-existent directory {1}",
		                		hostname,logDir);
		            else
		            {
		                logPath += DmiProperties.getSep() + hostname;
		                dbg.finest(" Dmisp.dmispRegister() -- native logging for {0} is turned on with debugPath={1}",hostname,logPath);
		                initializeLogging(logPath);
		            }
		                  
		        }
		        else
		            dbg.fine(" Dmisp.dmispRegister() -- Native logging not on for {0}",hostname);
		        
		        loggingChecked = true;
		    }
		    catch( UnsatisfiedLinkError err)
			{
			   dbg.warning("exited Dmisp.dmispRegister() -- Missing method initializeLogging in native library for {0}",
			               hostname);
			   throw new DmispMissingLibraryException(
			   	   "Method: initializeLogging(): " + MSG_MISSING_NATIVE_METHOD);
			}
		}
		else
		    dbg.finest(" Dmisp.dmispRegister() -- Logging has already been checked for {0}",hostname);
		

		//Register for the hostname
		// After setting Logging and Debugging
		// continue to Register with the native code
		try
		{
		    dbg.finest(" Dmisp.dmispRegister() -- Before registering, handle={0} for {1}",new Long(dmispHandle) ,hostname);

			synchronized (synchronizer)
			{
				// Clears newDmiHandle before the worker starts, so a value from an earlier
				// connection can never be mistaken for this one's result.
				resetDmispHandle();

				Runnable workerRun = new Runnable() // this will create a new thread with a runnable 
				{									// to control the time-out of the dmiRegister call.
					public void run()
					{
						try
						{
							// Listed first so that a native register call that hangs leaves the
							// host listed, and later register calls return early for it.
							myIgnoreIPList.addIPAddress(hostname); //don't try to register this one if it is hung
							newDmiHandle = new Integer( dmispNativeRegister(hostname) );
							myIgnoreIPList.removeIPAddress(hostname); //it worked, so can take it off of sad list
						}	
						catch (Exception dce)
						{
							//remove the dmiHandle and set to 0.
							resetDmispHandle();
							myIgnoreIPList.removeIPAddress(hostname);
						}
					}
				};
				Thread workerThread = new Thread(workerRun,"UXDMIRegisterThread:"+hostname);
				workerThread.start();
				try
				{
					// Waits the number of milliseconds in the UXDMI_Register_Timeout setting,
					// 40000 if unset.
					workerThread.join(GlobalSettings.getPropertyAsInt("UXDMI_Register_Timeout", 40000)); //waits 40 seconds by default
					if (workerThread.isAlive()) //did not finish
					{
						workerThread.interrupt();
						// On timeout the host stays on the ignore list because the worker has not
						// removed it, so later register calls skip it until the native call
						// returns.
						dmispHandle = DMISP_UNSET; 
						//already in the Ignore list, don't add
					}
					else
					{
					    // After join, newDmiHandle holds either the native result or the unset
					    // value written by the worker's failure path.
					    if( null != this.newDmiHandle)
					        dmispHandle = newDmiHandle.intValue(); //use it to support this thread.
					    else
					        dmispHandle = DMISP_UNSET;
					}
				}
				catch (InterruptedException ie){dmispHandle = DMISP_UNSET;} // if the wait is interrupted, leave the handle unset
			}

			myIgnoreIPList.dumpContents(); //dumps the current list of ip addr and time they were ignored
			dbg.finest(" Dmisp.dmispRegister() -- The Dmisp handle is set to {0} for {1}",
			            new Long(dmispHandle) , hostname);

			// Covers a timeout, an interrupted wait, a failed native call and a native result of 0
			// alike.
			if(dmispHandle == DMISP_UNSET)
			{
				dbg.warning("exited Dmisp.dmispRegister() -- unable to obtain a dmisp connection for {0}",
				            hostname); 
				throw new DmispConnectionException();
			}
		}
		catch(UnsatisfiedLinkError err)
		{
			dbg.warning("exited Dmisp.dmispRegister() -- Missing method dmispNativeRegister in native library  for {0}",
			            hostname);
			throw new DmispMissingLibraryException(
			"Method: dmispNativeRegister(): " + MSG_MISSING_NATIVE_METHOD);
		}
		dbg.finest("exited  Dmisp.dmispRegister() for {0}",hostname);
	}

	/**
	 * Returns null, without an exception, when the native library finds no component of that name.
	 */
	public Component listComponentByName(String componentName)throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
		dbg.finest("entered Dmisp.listComponentByName()");
		Component component = null;

		loadDmispLibraries();

		try
		{
			if(dmispHandle == DMISP_UNSET)
			{
			   dbg.warning("exited Dmisp.listComponentByName() -- Attempted with unset dmispHandle!");
			   throw new DmispConnectionException();
			}

			synchronized (synchronizer)
			{
			    component = dmispNativeListComponentByName(dmispHandle, componentName);
			}
			if (component == null)
			   dbg.fine(" Dmisp.listComponentByName() -- The component {0} was not listed",componentName);
			else
			   dbg.finer(" Dmisp.listComponentByName() -- Found component {0}, id={1}",component.getName(),
			             new Integer(component.getId()));
		}
		catch(UnsatisfiedLinkError err)
		{
			dbg.warning("exited Dmisp.dmispRegister() -- Missing method dmispNativeListComponents in native library");
			throw new DmispMissingLibraryException(
			"Method: dmispNativeListComponentByName(): " + MSG_MISSING_NATIVE_METHOD);
		}
		dbg.finest("exited  Dmisp.listComponentByName()");
		return(component);
	}

	public Group listGroupByName(
	Component component, String groupName)
	throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
		dbg.finest("entered Dmisp.listGroupByName()");
		Group group = null;

		loadDmispLibraries();
		// Both arguments are checked after the library load but before the handle check, so a null
		// argument raises DmispMemoryException even with no connection.
		if (component == null ) {
			dbg.warning("exited Dmisp.listGroupByName() -- Attempted to list group for null component");
			throw new DmispMemoryException("The search component was null");
		}
		if (groupName == null ) {
			dbg.warning("exited Dmisp.listGroupByName() -- A null groupName was given for component {0} ",
			             component.getName());
			throw new DmispMemoryException("The groupName was null");
		}			
		try
		{
			if(dmispHandle == DMISP_UNSET) {
			   dbg.warning("exited Dmisp.listGroupByName() -- Attempted with unset dmispHandle");
			   throw new DmispConnectionException();
			}
			synchronized (synchronizer)
			{
			    // The group is looked up by the component's numeric id and the group's name.
			    group = dmispNativeListGroupByName(dmispHandle, component.getId(), groupName);
			}
			if (group == null)
			{
				dbg.warning("exited Dmisp.listGroupByName() -- The group {0} was not found for the component {1}",
				            groupName, component.getName());
				return (null);
			}
		}
		catch(UnsatisfiedLinkError err)
		{
			dbg.warning("exited Dmisp.listGroupByName() -- Missing method dmispNativeListGroupByName in native library");
			throw new DmispMissingLibraryException(
			"Method: dmispNativeListGroupByName(): " + MSG_MISSING_NATIVE_METHOD);
		}
		dbg.finest("exited  Dmisp.listGroupByName()");
		return(group);
	}
	
	/**
	 * Returns null rather than an empty array when the native call finds nothing.
	 */
	public Attribute[] listAttributes(int componentId, int groupId)
	throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
	    dbg.finest("entered Dmisp.listAttributes()");
	    Attribute[] attributes = null;               
	    loadDmispLibraries();
	    try
	    {
			if(dmispHandle == DMISP_UNSET)       
			{
			   dbg.warning("exited Dmisp.listAttributes() -- Attempted with unset dmispHandle");
			   throw new DmispConnectionException();
			}

			synchronized (synchronizer)
			{
				attributes = dmispNativeListAttributes( dmispHandle, componentId, groupId);
			}

			if(attributes == null)
			{
				dbg.warning("exited Dmisp.listAttributes() -- No attributes found for (compId, groupID): {0}, {1}",
				            new Integer(componentId), new Integer(groupId));
				return(null);
			}                     

			// The attribute string is built only when this debug level check passes, so the loop
			// costs nothing otherwise.
			if (dbg.check(40))
			{
				StringBuffer sb = new StringBuffer();      
				for(int i=0; i<attributes.length; i++)
				{
  				    sb.append(attributes[i].toString());
				    sb.append(", ");
				}
				dbg.finest(" Dmisp.listAttributes() -- The attributes are: {0}", sb);
		    }
	    }
	    catch(UnsatisfiedLinkError err)                     
	    {
		    dbg.warning("exited Dmisp.listAttributes() -- Missing method dmispNativeListAttributes in native library"); 
		    throw new DmispMissingLibraryException(                                                              
			    "Method: dmispNativeListAttributes(): " + MSG_MISSING_NATIVE_METHOD);
	    }        
	    dbg.finest("exited  Dmisp.listAttributes()");
	    return(attributes);          
	}


	/**
	 * Builds the whole tree for the host: one native call for the components, one per component
	 * for its groups and one per group for its attributes. For 3 components with 4 groups each
	 * that is 1 + 3 + 12 = 16 calls, each taking the lock separately.
	 */
	public Component[] listComponents()throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException
	{
		dbg.finest("entered Dmisp.listComponents()");
		Group[] groups = null;
		boolean filled = false;
		Attribute[] attributes = null;                                                          
			
		// A cached tree is returned without checking the handle or loading the library, so it is
		// still returned after dmispUnregister until setNode changes the host.
		if(components != null)         
		{
			dbg.finest("exited Dmisp.listComponents() -- returning non-null cached components");
			return(components);
		}

		loadDmispLibraries();          

		try 
		{
			if(dmispHandle == DMISP_UNSET)       
			{
			   dbg.warning("exited Dmisp.listComponents() -- Attempted with unset dmispHandle");
			   throw new DmispConnectionException();
			}

			synchronized (synchronizer)
			{
			    components = dmispNativeListComponents(dmispHandle);
			}                                                                           
			if(components == null)         
			{
				dbg.warning("exited Dmisp.listComponents() -- No components were found for {0}",hostname);   
				return(null);
			}

			StringBuffer sb = new StringBuffer();                                        

			for(int i=0; i<components.length; i++)                                   
			{
				synchronized (synchronizer)
				{
					groups = dmispNativeListGroups( dmispHandle, components[i].getId() );
				}   

				// Each component keeps the group array from the native call, and each group below
				// gets its attribute array.
				components[i].setGroups(groups);
				sb.append(" component ");  sb.append( components[i].getName() );sb.append(" -- ");  
	        
			    Group[]  compGroup = components[i].getGroups();
			    if (compGroup == null )
			    {   
			        sb.append(" No groups found!\n");
			    }
	        
			    else                                                                    
			    {
					for(int j=0; j<compGroup.length; j++)                 
					{                 
						synchronized (synchronizer)
						{                  
							attributes = dmispNativeListAttributes( dmispHandle, components[i].getId(), groups[j].getId() );
						}   
	                                                                            
						sb.append("\n   group "); sb.append(groups[j].getName());  sb.append(" -- "); 
						groups[j].setAttributes(attributes);                         
				    	Attribute[] attrList= groups[j].getAttributes();  
						if (attrList == null )
						{
							sb.append(" No attributes found!\n");
						}
						else
						{
							sb.append("\n     attributes -- ");
							for(int k=0; k<attrList.length; k++)                         
							{
								sb.append("\n       ");
								sb.append(attrList[k]);
							}                      
						}
					}
			    }         
			}

			// Set only after the whole walk succeeds; the finally block drops a partly built tree
			// on any thrown exception, so it is never cached.
			filled = true;
			dbg.finest(" Dmisp.listComponents() -- In Java: The components are:\n{0}", sb);   	         	        
	    }                 
		catch(UnsatisfiedLinkError err)                     
		{             
			dbg.warning("exited Dmisp.listComponents() -- Missing method dmispNativeListAttributes in native library"); 
			throw new DmispMissingLibraryException(                                                              
				"Method: dmispNativeListAttributes(): " + MSG_MISSING_NATIVE_METHOD);                                  
		}                                

		finally
		{
			if (!filled)
				components = null;
		}
		dbg.finest("exited  Dmisp.listComponents()");
		return(components);
	}

	/**
	 * The value is looked up by component, group and attribute names, not ids, and null is
	 * returned when none is found.
	 */
	public AttrValue listSingleAttrValue(
			 String componentName, String groupName, String attributeName )
		throws DmispConnectionException,
		DmispMissingLibraryException,
		DmispInvalidNodeException,
		DmispMemoryException,
		DmispSecurityException,
		DmispException
	{
		dbg.finest("entered Dmisp.listSingleAttrValue()");
				
		AttrValue value = null;

		loadDmispLibraries();

		try 
		{
			if(dmispHandle == DMISP_UNSET)  
			{
				dbg.warning("exited Dmisp.listSingleAttrValue() -- Attempted with unset dmispHandle");
				throw new DmispConnectionException();
			}
			synchronized (synchronizer) {
			   value = dmispNativeListSingleAttrValue( dmispHandle, componentName, groupName, attributeName );
			}   
			if(value == null)         
			{
				dbg.warning("exited Dmisp.listSingleAttrValue() -- No value found for attribute {0}",attributeName);
				return(null);
			}

			dbg.finest(" Dmisp.listSingleAttrValue() -- value of attribute {0} is {1}",attributeName ,
			            value.getValue() );

	    }         
		catch(UnsatisfiedLinkError err)                     
		{             
			dbg.warning("exited Dmisp.listComponents() -- Missing method dmispNativeListSingleAttrValue in native library"); 
			throw new DmispMissingLibraryException(                                                              
				"Method: dmispNativeListAttrValue(): " + MSG_MISSING_NATIVE_METHOD);                                  
			}      
           
		dbg.finest("exited  Dmisp.listSingleAttrValue()");
		return(value);
	}

	/**
	 * component and group must not be null, since their names form the cache key. A cached table
	 * is returned without a handle check.
	 */
	public DmiTable listDmiTableForGroup( Component component, Group group, int[] attrList )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispSecurityException,
	DmispException
	{        
	    dbg.finest("entered Dmisp.listDmiTableForGroup()");
	    DmiTable table = null;                                  
	    String key = makeComponentGroupKey(component.getName(), group.getName() );                                

	    // Recreates the map after cleanup has set it to null.
	    if (null == dmiTableList ) 
	        dmiTableList = new Hashtable();

	    if ( dmiTableList.containsKey(key)) 
	    {
	        //use the one that is in the hash    
	        //key="componentName:groupName"                      
	        table = (DmiTable) dmiTableList.get(key);                    
	        // The same DmiTable object is handed to every caller, so cleanup later clears tables
	        // that callers may still hold.
	        dbg.finest(" Dmisp.listDmiTableForGroup() -- Using cached information for tabl {0}",table);
        }                 
        else                                                  
        {                                       
	                                                  
            dbg.finest(" Dmisp.listDmiTableForGroup() -- Calling Native Code to obtain DMI table for component {0}, group {1}",
            		   new Integer(component.getId()), new Integer(group.getId()) );  
            // A null attribute list is passed to native code as an empty array.
            if (attrList == null)                      
			    attrList = new int[0];                  
                    
            // call the native table to obtain information                
            // from the machine for this group                  
            
			if(dmispHandle == DMISP_UNSET)  
			{
				dbg.warning("exited Dmisp.listDmiTableForGroup() -- Attempted with unset dmispHandle");
				throw new DmispConnectionException();
			}
			try
			{
				synchronized (synchronizer)
				{                   
					table = dmispNativeListDmiTableForGroup(dmispHandle, component.getId(), group.getId(), attrList );
				}
			}
			catch( Exception ex)
			{
				// Native exceptions are logged and swallowed; table stays null, nothing is cached,
				// and the next call for the key tries native code again.
				dbg.error("exited Dmisp.listDmiTableForGroup() -- Exception: {0}",ex.getMessage());
				// do nothing else
			}
            if (null != table)
            {                     
	            // Names are copied onto the table before caching so it can identify its source
	            // later.
	            table.setComponentName(component.getName());                        
	            table.setGroupName(group.getName());
	            //add it to the hash. key="componentName:groupName" 
	            
	            dmiTableList.put(key, table );
            }
        }            

	    dbg.finest("exited  Dmisp.listDmiTableForGroup()");
	    return(table);
	}
	

	/**
	 * Clears each cached table, removes it from the map and then drops the map; the next
	 * listDmiTableForGroup starts an empty one.
	 */
	public void cleanup()
	{
	    dbg.finest("entered Dmisp.cleanup()");
	    if (dmiTableList != null )
	    {
		    dbg.finest(" Dmisp.cleanup() -- deleting the data in the dmiTableList");
	        // call clear on all of the DmiTables
	        Enumeration keys = dmiTableList.keys();
	        while ( keys.hasMoreElements() )
	        {
	            String key = (String) keys.nextElement();
		        dbg.finest(" Dmisp.cleanup() -- clearing table {0}",key);
	            DmiTable table = (DmiTable) dmiTableList.get( key );	
	            // Empties a table object that earlier callers of listDmiTableForGroup may still
	            // hold.
	            table.clear();
	            table = null;
	            dmiTableList.remove(key);
	        }
	    }
	    dmiTableList = null;
	    dbg.finest("exited  Dmisp.cleanup()");
	}


	//native methods
	native void initializeLogging( String logPath );
	/**
	 * Called by dmispUnregister each time it reaches the native call, with no lock held.
	 */
	native void terminateLogging();
	native void initializeDebugging( String debugPath );
	native void terminateDebugging();

	/**
	 * The int result becomes dmispHandle; a result of 0 is treated as a failed connection.
	 */
	native int dmispNativeRegister( String hostname )
	throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;

	native void dmispNativeUnregister( int dmispHandle )
	throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;

	native String dmispNativeVersion( int dmispHandle )
	throws
	DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;


	native Component[] dmispNativeListComponents( int dmispHandle )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;

	native Component dmispNativeListComponentByName(
		int dmispHandle, String componentName )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException;

	native Group[] dmispNativeListGroups( int dmispHandle, int componentId )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;

	native Group dmispNativeListGroupByName(
		int dmispHandle, int componentId, String groupName )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;


	native Attribute[] dmispNativeListAttributes(
		int dmispHandle, int componentId, int groupId)
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispException;

	native AttrValue dmispNativeListSingleAttrValue(
		int dmispHandle, String componentName, String groupName, String attributeName )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispSecurityException,
	DmispException;

	native DmiTable dmispNativeListDmiTableForGroup(
		int dmispHandle, int componentId, int groupId, int[] attrList )
	throws DmispConnectionException,
	DmispMissingLibraryException,
	DmispInvalidNodeException,
	DmispMemoryException,
	DmispSecurityException,
	DmispException;


	/**
	 * Called at the start of most public methods; it returns at once once the library has loaded,
	 * and wraps a load failure as DmispMissingLibraryException.
	 */
	private void loadDmispLibraries() throws DmispMissingLibraryException
	{      
		dbg.finest("entered Dmisp.loadDmispLibraries()");
		
	    if(librariesLoaded)
		{
			dbg.finest("exited  Dmisp.loadDmispLibraries() -- Library {0} loaded", libName);
			return;
		}

		try
		{
			// Looks up the platform library file for "DmiWrapper" in the JVM's library path.
			System.loadLibrary(libName);
		}
		catch(UnsatisfiedLinkError err)
		{
			dbg.warning("exited  Dmisp.loadDmispLibraries() -- Failed to load library {0}",libName);
			throw new DmispMissingLibraryException( MSG_MISSING_LIBRARY );
		}
		librariesLoaded = true;
		dbg.finest("exited  Dmisp.loadDmispLibraries() -- Library {0} loaded", libName);

	}
	
	/**
	 * Writes both handle fields; it is also called from the register worker thread on failure.
	 */
	private void resetDmispHandle()
	{
		this.newDmiHandle = new Integer(DMISP_UNSET);
		this.dmispHandle= DMISP_UNSET; 
		dbg.finer( " Dmisp.resetDmispHandle() -- Unset the dmispHandle for {0}",hostname);
	}
	
	/**
	 * Builds the dmiTableList key, for example "cpu" and "info" give "cpu:info".
	 */
	private String makeComponentGroupKey( String componentName, String groupName )
	{
	    return( componentName + ":" + groupName );
	}
}
