package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.GroupObject;
import com.hp.mx.core.repository.MxDBOperationFailedException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class interfaces the Mx client with the repository manager to
 * add/remove/update/get Time Filter objects
 *
 */
public class TimeFilterManager
{
    //debug groups and level
    private final static DebugSubsystem myDebug = new DebugSubsystem(TimeFilterManager.class, "This debug level is for the task object, manager and repository");

    /** 
     * Singleton static reference
     */
    private static TimeFilterManager ourTimeFilterManager;

    /** 
     * Repository manager static reference
     */
    private static TaskRepositoryManager myRepositoryManager;

    /** 
     * Debug flag to disable the repository
     */
    private static boolean ourDebugRepositoryDisabled = false;

    /** 
     * Bundle name for the default names
     */
    private final static String TASK_BUNDLE_FILE = "com.hp.mx.core.res.DefaultTaskNames";
    
    /** 
     * (Name, TimeFilter) pairs
     */
    private static HashMap ourTimeFilterNameHashMap;
    
    /**
     * This method returns a reference to the single instance of this class. This class is designed to
     * be represented by a singleton pattern. The first call creates the instance and loads
     * the time filter cache.
     *
     * @return a reference to the single instance of this class.
     * @throws com.hp.mx.core.objectmodel.MxObjectPersistenceException
     */
    public static synchronized TimeFilterManager getDefaultManager() throws MxObjectPersistenceException
    {
        // The instance is created lazily under the class lock; if construction fails it is retried
        // on the next call.
        if(null == ourTimeFilterManager)
        {
            ourTimeFilterManager = new TimeFilterManager();
        }
        return ourTimeFilterManager;
    }


    /**
     * This method initializes the TimeFilterManager and its underlying structures
     *
     * @throws MxObjectPersistenceException
     */
    private TimeFilterManager() throws MxObjectPersistenceException
    {
        // These statics are rebuilt by each construction; only the singleton path constructs this
        // class.
        myRepositoryManager = new TaskRepositoryManager();
        initialize();
    }

    /**
    * This method return true if the debug property disable the repository
    *
    * @return true if the debug property disabled the repository, false if it is not
    */
    protected static boolean isDebugRepositoryDisabled()
    {
        return ourDebugRepositoryDisabled;
    }

    /**
     * Set the Repository Disable Flag
     */
    private static void initializeRepositoryFlag()
    {
        // The repository is disabled only when the property value is exactly "1"; any failure to
        // read it leaves the repository enabled.
        ourDebugRepositoryDisabled = false;
        try
        {
            MxServerProperty properties = new MxServerProperty();
            String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
            if (value != null && value.equals("1"))
            {
                ourDebugRepositoryDisabled = true;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * This method caches the time filters for fast lookup/display
     *
     * @throws MxObjectPersistenceException
     */
    private void initialize() throws MxObjectPersistenceException
    {
        final String METHOD_NAME = "TimeFilterManager:initialize()";
        myDebug.enter(METHOD_NAME);
        try
        {
            initializeCache();
        }
        catch (MxObjectPersistenceException e)
        {
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e;
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Initialize the cache of all time filters
     *
     * @throws MxObjectPersistenceException
     */
    protected void initializeCache() throws MxObjectPersistenceException
    {
    	
        // The map is replaced, so all later code locks the new map object; with the repository
        // disabled the cache stays empty.
        ourTimeFilterNameHashMap = new HashMap(10);
    
    	if (!isDebugRepositoryDisabled())
        {
            try
            {
                // go to the repository - this will determine if the repository contains
                // any list pairs.
                ourTimeFilterNameHashMap = myRepositoryManager.loadTimeFilters();

            }
            catch (MxDBOperationFailedException dbex)
            {
                DebugOutput.log(GroupObject.operationalGroup, 1,"Load time filters error : " + dbex);
                // Load failures are reported with the code 0; update uses 4, and add and remove
                // both use 3.
                TaskPersistenceException pe = new TaskPersistenceException(dbex, 0);
                throw pe;
            }
        }

      
    }



    /**
     * Return a single time filter from the cache based on its name
     *
     * @param name The time filter name
     * @return the time filter, or null if there is none with that name
     */
    protected final TimeFilter getTemplate(String name)
    {

        TimeFilter template = null;

        // Every access to the cache locks the map object itself.
        synchronized (ourTimeFilterNameHashMap)
        {
            template = (TimeFilter) ourTimeFilterNameHashMap.get(name);
        }
        return template;
    }




    /**
     * Return a list containing an arraylist of all the TimeFilter registry information
     * cached for display or presentation.
     *
     * @param locale the client's locale to get localized list of FilterName cloned object for the UI
     * @return a list of all the TimeFilter registry information cached for display or presentation
     */
    public final List getFilterList(Locale locale)
    {
    	
        // Returns clones, so setting a localized display name never changes the cached filters.
        ArrayList theList = new ArrayList();

        synchronized (ourTimeFilterNameHashMap)
        {
            // construct new enumeration .
            Iterator iter = ourTimeFilterNameHashMap.keySet().iterator();

            
            //get reference to the resource bundle for the specified locale
            MxResourceBean myResourceBean = new MxResourceBean(locale, TASK_BUNDLE_FILE);

            // temporary variable to hold TimeFilter object
            TimeFilter clonedTemplate = null;
            TimeFilter template = null;
            // temporary variable to hold name of the TimeFilter
            String curName = null;

            //each value is a TimeFilter
            while (iter.hasNext())
            {
                //get next template
                curName = (String) iter.next();
                template = (TimeFilter) ourTimeFilterNameHashMap.get(curName);

                // A null value under a key would cause a NullPointerException here.
                clonedTemplate = (TimeFilter)template.clone(); 
                
            	//return resource(displayable name) whose key is resourcePath.name
				String localizeName = myResourceBean.getDisplayName(curName);

	        	clonedTemplate.setDisplayName(localizeName);

                theList.add(clonedTemplate);
            }
        }
        return theList;
    }


    /**
     * Update a time filter object in the time filter persistence layer with the specified name.
     *
     * @param template the TimeFilter object to be modified.
     * @throws UndefinedTimeFilterException
     * @throws TaskPersistenceException
     */
    public final void updateFilter(TimeFilter template)
            throws UndefinedTimeFilterException, TaskPersistenceException
    {

        synchronized (ourTimeFilterNameHashMap)
        {
            // Filters are looked up only by their exact key name; localized names are not matched
            // here.
            TimeFilter old_template = (TimeFilter) ourTimeFilterNameHashMap.get(template.getName());

            if (old_template == null)
            {
                UndefinedTimeFilterException udex = new UndefinedTimeFilterException(template.getName());

                throw udex;
            }

            try
            {
                // The repository is written first, so the cache changes only after the write
                // succeeds; only the mask is copied, not the name or flags.
                myRepositoryManager.updateTimeFilter(template);

                //copy the new mask into the old
                old_template.copyMask(template);

            }
            catch (MxDBOperationFailedException dbex)
            {
                DebugOutput.log(GroupObject.operationalGroup, 1,"update time filters error : " + dbex);

                TaskPersistenceException pe = new TaskPersistenceException(dbex, 4);

                throw pe;
            }
        }

    }


    /**
     * Adds a time filter to the repository
     *
     * @param template TimeFilter
     * @throws DuplicateTimeFilterException
     * @throws TaskPersistenceException
     */
    public final void addFilter(TimeFilter template, Locale locale) throws DuplicateTimeFilterException, TaskPersistenceException
    {
        synchronized(ourTimeFilterNameHashMap)
        {
            TimeFilter old_template = (TimeFilter)ourTimeFilterNameHashMap.get(template.getName());

            if(old_template != null)
            { //  this name exists
                DuplicateTimeFilterException dupex = new DuplicateTimeFilterException(template.getName());
                throw dupex;
            }

            // Names are compared ignoring case against both keys and localized names in the
            // client's locale. Calling this while holding the map lock works because Java locks
            // are reentrant.
            checkForDuplicateTimeFilterNameByLocale(template, locale);

            try
            {
                myRepositoryManager.addTimeFilter(template);
                // The caller's object is stored directly, so later changes to it also change the
                // cache.
                ourTimeFilterNameHashMap.put(template.getName(), template);
            }
            catch(MxDBOperationFailedException dbex)
            {
                DebugOutput.log(GroupObject.operationalGroup, 1,"add time filters error : " + dbex);

                TaskPersistenceException pe = new TaskPersistenceException(dbex,
                                                                           3);
                throw pe;
            }
        }
    }

    /**
	 * Check whether there is a duplicate time filter by local as well as default name
	 * 
	 * @param timeFilter
	 * @throws DuplicateTimeFilterException
	 */
	private void checkForDuplicateTimeFilterNameByLocale(TimeFilter timeFilter, Locale clientLocale) throws DuplicateTimeFilterException 
	{

		List tmpList = getFilterList(clientLocale);

		Iterator iter = tmpList.iterator();

		while (iter.hasNext()) {

			// get reference to time filter object
			TimeFilter curFilter = (TimeFilter) iter.next();
			String curFilterName = curFilter.getName();
			String localizeName = curFilter.getDisplayName();

			// if there is a duplicate name issue DuplicateTimeFilterException
			if (timeFilter.getName().equalsIgnoreCase(localizeName) || timeFilter.getName().equalsIgnoreCase(curFilterName)) {
				DuplicateTimeFilterException e1 = new DuplicateTimeFilterException(
						timeFilter.getName());
				throw e1;
			}

		}// end of while

	} // end of method


    /**
    * Removes a time filter from the repository
    *  @param timeFilterName the name or localized display name of the TimeFilter
    *
     * @throws UndefinedTimeFilterException
     * @throws TaskPersistenceException
     */
    public final void removeFilter(String timeFilterName, Locale locale)
            throws UndefinedTimeFilterException, TaskPersistenceException
    {

        synchronized (ourTimeFilterNameHashMap)
        {
            TimeFilter old_template = (TimeFilter) ourTimeFilterNameHashMap.get(timeFilterName);

            if (old_template == null)
            {
            	// If the exact key is not found, the first filter whose localized display name
            	// matches, ignoring case, is used instead.
            	List tmpList = getFilterList(locale);

	            Iterator iter = tmpList.iterator();
	            
	            while (iter.hasNext())
	            {
	                TimeFilter curFilter = (TimeFilter)iter.next();
	                if(timeFilterName.equalsIgnoreCase(curFilter.getDisplayName()))
	                {
	                	old_template = curFilter;
	                	break;
	                }
	                
	            }

            	
            }
            
            
            if (old_template == null)
            {
                UndefinedTimeFilterException ude = new UndefinedTimeFilterException(timeFilterName);

                throw ude;
            }

            try
            {
                myRepositoryManager.removeTimeFilter(old_template);
                // Removal uses the key name, because the matched filter may be a localized clone.
                ourTimeFilterNameHashMap.remove(old_template.getName());
            }
            catch (MxDBOperationFailedException dbex)
            {
                DebugOutput.log(GroupObject.operationalGroup, 1,"remove time filters error : " + dbex);

                TaskPersistenceException pe = new TaskPersistenceException(dbex, 3);

                throw pe;
            }
        }

    }
}
