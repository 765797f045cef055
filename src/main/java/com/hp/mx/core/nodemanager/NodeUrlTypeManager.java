package com.hp.mx.core.nodemanager;

import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide cache of URL types keyed by lower-cased name, loaded once from the repository when
 * the singleton is first created.
 */
public class NodeUrlTypeManager 
{
    private static HashMap hashUrlTypes;

    private static NodeUrlTypeManager ourNodeUrlTypeManager = null;

    private NodeUrlRepositoryManager    myRepositoryManager = null;

	private static boolean ourDebugRepositoryDisabled = false;

    private final static DebugSubsystem myDebugLevel = new DebugSubsystem(NodeUrlTypeManager.class, "These debug levels are for monitoring the creation, lookup and modifications of URLs for Nodes.");

    /**
     * Synchronized so that only one instance loads the cache. A failed construction leaves the
     * field null, so the next call tries again, and callers may receive null.
     */
    public static synchronized NodeUrlTypeManager getDefaultManager() 
    {
        if (null == ourNodeUrlTypeManager) 
        {
          try 
          {
                ourNodeUrlTypeManager = new NodeUrlTypeManager();
          } 
          catch (NodeUrlPersistenceException ope)
          {
                ourNodeUrlTypeManager = null;
            	DebugOutput.log(myDebugLevel, 5, "Error getting the default NodeUrlTypeManager " + ope);
          }
        }
    
        return ourNodeUrlTypeManager;
    }

      private NodeUrlTypeManager() throws NodeUrlPersistenceException 
      {
            myRepositoryManager = new NodeUrlRepositoryManager();
    
            initializeCache();
      }

      /**
       * When the debug repository flag is set, the database is not read and the cache starts
       * empty.
       */
      protected void initializeCache() throws NodeUrlPersistenceException
      {
        if (!isDebugRepositoryDisabled())
        {

            hashUrlTypes = myRepositoryManager.loadAllUrlTypes(false);
        }
        else
        {
            hashUrlTypes = new HashMap(50);
        }
      }

	protected static boolean isDebugRepositoryDisabled()
	{
		return ourDebugRepositoryDisabled;
	}
	/**
	 * Reads the server property and treats only the exact value "1" as disabling the repository.
	 * Any error while reading leaves the flag false.
	 */
	private static void initializeRepositoryFlag()
	{
		ourDebugRepositoryDisabled = false;

		try
		{
			MxServerProperty properties = new MxServerProperty();
			String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
			if (value != null)
			{
				if (value.equals("1"))
				{
					ourDebugRepositoryDisabled = true;
				}
			}		
		}
		catch (Exception e)
		{
		}

	}
	
    /**
     * Allows users to get the entire set of URL types supported.<p>
     * 
     * @return the set of currently defined URL types in the system on which URLs are allowed.
     */
    public List getDeviceUrlTypes()
    {
        // The list is sized before the lock is taken, which is harmless because the size is only a
        // capacity hint.
        List allKeysList = new ArrayList(hashUrlTypes.size());
        synchronized(hashUrlTypes)
        {
    	        Iterator iter = hashUrlTypes.keySet().iterator();
            	while(iter.hasNext())
            	{
        	    		String durlTypeName = (String) iter.next();
        	    		allKeysList.add(hashUrlTypes.get(durlTypeName));
            	}
        }

         return allKeysList;   
    }

    /**
     * Allows users to get the entire set of URL types that are in use and supported for Nodes.<p>
     * 
     * @return the set of currently URL types in use that are allowed on Nodes in the system.
     */
    public List getDeviceUrlTypesInUse(boolean showHidden)
    {
        List allKeysList = new ArrayList(hashUrlTypes.size());
        synchronized(hashUrlTypes)
        {
        	    // Queries the database on every call instead of using the cache; the cache lock is
        	    // held for the whole query.
        	    HashMap tmpMap = myRepositoryManager.loadAllUrlTypes(true);
    	        Iterator iter = tmpMap.keySet().iterator();
	        while(iter.hasNext())
	        {
	    	    		String durlTypeName = (String) iter.next();
	    	    		DeviceUrlType urlType = (DeviceUrlType)tmpMap.get(durlTypeName);
	    	    		//Skip hidden URL types unless requested
	    	    		boolean hiddenHmmo = (urlType.getType() == 3);
	    	    		if (!showHidden && hiddenHmmo)
	    	    		{
	    	    			continue;
	    	    		}
	    	    		allKeysList.add(urlType);
	        }
        }

        return allKeysList;   		
    }

    /**
     * Returns the definition for the DeviceUrlType with the given name.<p>
     * 
     * @param name The name of the device URL of interest.
     * @return The DeviceUrlType that can be used with the DeviceURL class to create a new DeviceURL
     * or null if there is no DeviceUrlType defined.
     */
    public DeviceUrlType getUrlTypeByName(String name)
    {
    	    DeviceUrlType curType = null;
      	    // A null name throws a NullPointerException here.
      	    String tmpLC = name.toLowerCase();
    	    synchronized(hashUrlTypes)
    	    {
      	        curType = (DeviceUrlType)hashUrlTypes.get(tmpLC);
    	    }
    	    
      	    return curType;
    }
    
    /**
     * Returns the definition for the DeviceUrlType with the given name, or the first
     * one whose name starts with the given name followed by a dot.<p>
     * 
     * @param name The name of the device URL of interest.
     * @return The DeviceUrlType that can be used with the DeviceURL class to create a new DeviceURL
     * or null if there is no DeviceUrlType defined for this root name.
     */
    public DeviceUrlType getUrlTypeByRootName(String name)
    {
	    String tmpLC = name.toLowerCase();
	    DeviceUrlType curType = null;
	    
	    synchronized(hashUrlTypes)
	    {
		    curType = (DeviceUrlType)hashUrlTypes.get(tmpLC);
		    if(curType == null)
		    {
		        // Adding the dot stops "abc" from matching "abcd.x"; only names like "abc.x"
		        // match. HashMap order is undefined, so when several names share the root, which
		        // one is returned is arbitrary.
		        tmpLC += ".";
		        Iterator iter = hashUrlTypes.keySet().iterator();
		        while(iter.hasNext())
		        {
		    	    		String durlTypeName = (String) iter.next();
		    	    		if(durlTypeName.startsWith(tmpLC))
		    	    		{
		    	    		    return (DeviceUrlType)hashUrlTypes.get(durlTypeName);
		    	    		}
		        }
		    }
	    }
	    
	    return curType;   
    }

    /**
     * Add a new URL type to the data store.  If the new type is already defined, then the other
     * properties will be used to update the existing type.<p>
     * 
     */
    public DeviceUrlType registerUrlType(String UrlName, int type,
                                                MxSubjectPrivilege priv, String info, String UrlBuilderClass, String UrlStatusSource)
    {
        String tmpLC = UrlName.toLowerCase();
		// The name is lowered before lookup, but the new type keeps the caller's spelling for
		// storage and display.
		DeviceUrlType uType = getUrlTypeByName(tmpLC);
        	if(myDebugLevel.check(10))
        	{
        		DebugOutput.log(myDebugLevel, 10, "Register new url type " + UrlName  + " found " + uType );
        	}
        	
		if(uType == null)
		{
		    uType = new DeviceUrlType(UrlName, type, priv, info, UrlBuilderClass, UrlStatusSource);
		    // The cache is updated even if the insert failed, because insertUrlType swallows its
		    // errors. The check and put are not atomic, so concurrent registrations of the same
		    // name can both insert.
		    myRepositoryManager.insertUrlType(uType);
		    
		    synchronized(hashUrlTypes)
		    {
		        hashUrlTypes.put(tmpLC, uType);
		    }
		}
		else
		{
		    //update existing type
            uType.setType(type);
            // On an update, a null info keeps the old value, but a null privilege, builder or
            // status source overwrites the existing one.
            uType.setUserClass(priv);
            if (info != null)
            {
                uType.setUrlInfo(info);
            }
            uType.setUrlBuilder(UrlBuilderClass);
            uType.setStatusSource(UrlStatusSource);
		        
            myRepositoryManager.updateUrlType(uType);
		}

	    	return uType;
    }
    
}
