package com.hp.mx.core.querymanager;

import com.hp.mx.core.group.MxGroup;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.querymanager.criteria.DeviceNameDataObject;
import com.hp.mx.core.querymanager.criteria.DeviceObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.portal.applet.querywizard.criteria.InstanceDefinitionObject;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxDefaultUser;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * A named, categorized group that holds a list of criteria and a FilterBuilder built from them,
 * stored under class id 21 and the "hpmxQuery" category.
 */
public class Query extends MxGroup

{
    // Initialize our debugging facility.
    private static final DebugSubsystem DEBUG = new DebugSubsystem(Query.class);

    /**
     * Returned by getCategoryName and passed to the MxGroup constructor, so every query is stored
     * under this one category.
     */
    protected static final String CATEGORY_NAME = "hpmxQuery";

    /**
     * Only the name and the integer query type are listed as persistent; category, access, dynamic
     * and hidden flags, and lastUsed are not in this list.
     */
    private static final String[] PERSISTENT_ATTRIBUTES = { "Name", "QueryTypeInt" };

    // resource bundle holding the localized names of the default queries
    private static final String QUERY_BUNDLE_FILE = "com.hp.mx.core.res.DefaultQueryNames";

    // Separate int type for db use
    private int queryTypeInt;

    // name of the node in the tree where the query is to be placed
    private String myCategory;

    // name to display for the above node
    private String myCategoryName;

    // category type of the query
    private QueryType myCategoryType;

    private QueryAccess myQueryAccess;

    // true if the query is dynamic, false otherwise
    private boolean myDynamic;

    private boolean myHidden;

    private List myCriteriaObjectList; // List of CriteriaDataObjects or InstanceDefinitionObjects

    // filterBuilder will contain the query as it will be executed
    private FilterBuilder filterBuilder = null;

    // this is set to "yes" or "no" for standard Query
    public static final String STANDARD_QUERY = "Standard Query";

    // placeholder value for standard queries - needs to be replaced with the
    // real value at time of use.
    public static final String INIT_CATEGORY = "** INTERNAL_INIT_CATEGORY **";

    // time of when last opened
    private long lastUsed = 0;

    // base ctor
    public Query()
    {
        // A null name falls back to "namenotset", an id of -1 leaves the GUID unset, and a type of
        // 0 leaves the query type unset.
        this (null, -1, 0);
    }

    // Ctor with no key, but with a query name and type.
    public Query (String name, String queryType)
    {
        // These asserts only run with assertions enabled; otherwise a null name reaches the
        // MxGroupName constructor.
        assert name != null;
        assert queryType != null;

        // The filter builder must exist before setQueryType, because setQueryTypeInt only sets the
        // view type when a builder is present.
        filterBuilder = new FilterBuilder();

        try
        {
            // Add the query's name to the query object.
            setName(new MxGroupName(name));
        }
        catch (MxInvalidGroupNameException ex)
        {
            // An invalid name is only logged, so the query keeps whatever name the superclass gave
            // it.
            DEBUG.exception(ex);
        }

        setQueryType(queryType);
        setLastUsed();
    }

    public Query (MxGroupName theName, int queryId, int queryType)
    {
        super(theName, CATEGORY_NAME);

        // The superclass still received the null name; the placeholder is applied afterwards
        // through setName.
        if (theName == null)
        {
            // fall back to a placeholder name
            try
            {
                theName = new MxGroupName("namenotset");
            }
            catch (MxInvalidGroupNameException ex)
            {
                // do nothing
            }
        }

        try
        {
            // Any exception in this block, including one from setGUID, stops the remaining steps,
            // so object type, specification manner and query type may be left unset.
            filterBuilder = new FilterBuilder();
            setName(theName);

            // -1 means there is no stored id, and no GUID is created.
            if (queryId != -1)
                setGUID(MxGUID.getNewInstance(this, queryId));

            setObjectType(1);
            setSpecificationManner(1);
            // 0 is treated as "no type", so the query type keeps its default of 0.
            if (queryType != 0)
                setQueryTypeInt(queryType);
        }
        catch (Exception e)
        {
            // Errors are logged only at this debug level; otherwise they are dropped silently.
            if (DEBUG.check(8))
            {
                DEBUG.log(5, "in MxQuery- error creating MxGUID from name: " + e);
                DEBUG.exception(e);
            }
        }

        setLastUsed();
    }

    public Query (String name, int id, String queryType, List criteriaList)
    {
        assert name != null;
        assert id > 0;
        assert queryType != null;
        assert criteriaList != null;

        filterBuilder = new FilterBuilder();

        // name must be made an MxObjectID
        MxGUID aGuid = new MxGUID(id, 21);
        // The object id is set before the name so that setName afterwards overwrites the
        // description taken from the object id.
        setObjectID(new MxObjectID(aGuid));

        setName(name);

        setQueryType(queryType);

        // The criteria must be set after the type, so the filter builder already has its view type
        // when the criteria are added to it.
        setCriteriaList(criteriaList);

        setGUID(MxGUID.getNewInstance(this, id));

        setLastUsed();
    }

    public Query (String name, String queryType, Vector criteria)
    {
        assert name != null;
        assert queryType != null;
        assert criteria != null;

        filterBuilder = new FilterBuilder();
        setName(name);
        setQueryType(queryType);
        setLastUsed();
        // The criteria are added to the filter builder here; the filter builder must already exist
        // when this runs.
        setCriteriaList(criteria);

    }

    // handles both CriteriaDataObjects and InstanceDefinitionObjects
    private void addCriteriaDataObject (Object criteriaObj, Locale loc)
    {
        InstanceDefinitionObject ido = null;

        CriteriaDataObject cdo = null;

        // An InstanceDefinitionObject only wraps a CriteriaDataObject; its criteria id and
        // inclusion flag are copied onto the wrapped object, which is changed in place.
        if (criteriaObj instanceof InstanceDefinitionObject)
        {
            ido = (InstanceDefinitionObject) criteriaObj;

            cdo = ido.getData();

            // the criteria id of the instance must be set in the
            // CriteriaDataObject before its values are resolved
            int criteriaIdNumber = new Integer(ido.getCriteria_id()).intValue();
            cdo.setCriteriaId(criteriaIdNumber);

            if (ido.getInclusion())
            {
                cdo.setIncludeCriteriaFlag();
            }
            else
            {
                cdo.setExcludeCriteriaFlag();
            }
        }
        else
        {
            cdo = (CriteriaDataObject) criteriaObj;
        }

        // setCriteriaDataValues is called with the object's own values, so the values stay the
        // same.
        cdo.setServerSideQueryData();
        cdo.setCriteriaDataValues(cdo.getCriteriaDataValues());

        // force the criteria values before resolving them
        cdo.setForceCriteriaValue(true);
        try
        {
            // Values are always resolved as the default full-rights user, whatever user owns the
            // query.
            MxUser defaultAdminUser = MxDefaultUser.getDefaultUser(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);

            cdo.resolveCriteriaValueList(defaultAdminUser, loc);
        }
        catch (InvalidQueryException e)
        {

            // only logged, the criteria is still added
            if (DEBUG.check(8))
            {
                DEBUG.log(5, "in Query.addCriteriaDataObject - error resolving criteria values: " + e);
                Thread.dumpStack();
            }

        }

        // The object is added to the filter builder even when resolving failed, so a query can
        // hold unresolved criteria.
        getFilterBuilder().addUserCriteriaDataObjects(cdo);

        if (DEBUG.check(20))
        {
            DEBUG.log(20, "\n\tInstanceDefinitionObject: " + ido);
            if (cdo instanceof DeviceNameDataObject)
            {
                DEBUG.log(20, "\n\tDEVICE BY NAME QUERY BEING SAVED");
                Vector deviceObjectList = ((DeviceNameDataObject) cdo).getSavedObjects();

                DeviceObject devObj = null;

                if (deviceObjectList != null)
                {
                    DEBUG.log(20, "n\tdeviceObjectList: " + deviceObjectList);
                    for (int x = 0; x < deviceObjectList.size(); x++)
                    {
                        devObj = (DeviceObject) deviceObjectList.elementAt(x);
                        DEBUG.log(20, "\tSelected device: " + devObj.getDeviceName() + "(id = " + devObj.getDeviceId() + ", deviceType = " + devObj.getDeviceType() + ")");
                    }
                }
            }
        }
    }

    // sets the view type of the filter builder from the query type
    protected void setFilterBuilderQueryType()
    {
        // Only view types 1 to 3 are set here; other query types leave the builder's view type
        // unchanged.
        QueryType queryType = QueryType.getByOrdinal(getQueryTypeInt());
        String queryTypeStr = queryType.toString();

        if (queryTypeStr.equalsIgnoreCase("DeviceViews"))
            filterBuilder.setViewType(FilterApi.DEVICE);
        else if (queryTypeStr.equalsIgnoreCase("EventViews"))
            filterBuilder.setViewType(FilterApi.EVENT);
        else if (queryTypeStr.equalsIgnoreCase("ClusterViews"))
            filterBuilder.setViewType(FilterApi.CLUSTER);
    }

    /**
     * Unlike setFilterBuilderQueryType, this also maps the two combined event views to types 4 and
     * 5.
     */
    protected void setUpFilterBuilder(boolean init)
    {
        QueryType queryType = QueryType.getByOrdinal(getQueryTypeInt());
        String queryTypeStr = queryType.toString();

        if (queryTypeStr.equalsIgnoreCase("DeviceViews"))
            filterBuilder.setViewType(FilterApi.DEVICE);
        else if (queryTypeStr.equalsIgnoreCase("EventViews"))
            filterBuilder.setViewType(FilterApi.EVENT);
        else if (queryTypeStr.equalsIgnoreCase("ClusterViews"))
            filterBuilder.setViewType(FilterApi.CLUSTER);
        else if (queryTypeStr.equalsIgnoreCase("DeviceEventsViews"))
            filterBuilder.setViewType(FilterApi.DEVICE_EVENT);
        else if (queryTypeStr.equalsIgnoreCase("ClusterEventViews"))
            filterBuilder.setViewType(FilterApi.CLUSTER_EVENT);

        // With init, the stored criteria for this query's key are loaded into the builder first;
        // without it, only the criteria already in the builder are used.
        if (init)
        {
            // load the criteria into the filter builder
            FilterCriteriaLoader filterLoader = new FilterCriteriaLoader();

            filterLoader.loadUsersCriteriaForGroup(this.getQueryId(), filterBuilder);
        }

        // setCriteriaList clears the builder and adds the same objects back, so each one is
        // resolved again.
        Vector criteriaList = filterBuilder.getUserCriteriaDataObjects();
        setCriteriaList(criteriaList);
    }

    @Override
    public void setName (String name)

    {
        // An invalid name is dropped without logging, and the old name is kept.
        try
        {
            setName(new MxGroupName(name));

        }
        catch (MxInvalidGroupNameException e)
        {

        }
    }

    public synchronized void setName (MxGroupName queryName)

    {

        super.setObjectName(queryName);
        // The description always follows the name.
        setDescription(queryName.toString());

    }

    // overridden so the description follows the name of the object id
    @Override
    public void setObjectID (MxObjectID queryID)

    {
        super.setObjectID(queryID);

        // The description is only replaced when the object id carries a name.
        if (queryID.getObjectName() != null)
            setDescription(queryID.getObjectName().toString());
    }

    public String getName()

    {
        return super.getObjectName().toString();

    }

    // returns the view name fully localized
    public String getDisplayName (Locale curLocale)

    {
        String displayName = null;

        // The query name is the lookup key in the default query names bundle.
        MxResourceBean theResourceBean = new MxResourceBean(curLocale, QUERY_BUNDLE_FILE);
        displayName = theResourceBean.getDisplayName(getName());

        return displayName;

    }

    public int getQueryId()
    {
        // The query id is the group key; setQueryId does nothing, so the id can only change
        // through the key.
        return getKey();
    }

    // dummy placeholder for deserialization...not used
    public void setQueryId (int queryId)
    {
    }

    public void setQueryType (String typeName)
    {
        try
        {
            // The category type is only set from the query type if none was set before, so a later
            // setQueryType never changes it.
            QueryType queryType = QueryType.getByLabel(typeName);
            if (null == myCategoryType)
                myCategoryType = queryType;

            setQueryTypeInt(queryType.getOrdinal());
        }
        catch (RuntimeException e)
        {
            // assert invalid type in enum
            assert false;
        }
    }

    public void setQueryTypeInt (int queryTypeInt)
    {
        this.queryTypeInt = queryTypeInt;

        // The int is stored before the lookup, so an ordinal with no QueryType is kept, and the
        // toString call then throws a NullPointerException.
        QueryType queryType = QueryType.getByOrdinal(queryTypeInt);
        String queryTypeStr = queryType.toString();

        // The builder is null during the no-argument constructor chain, and also after
        // setFilterBuilder(null).
        if (filterBuilder != null)
        {
            if (queryTypeStr.equalsIgnoreCase("DeviceViews"))
                filterBuilder.setViewType(FilterApi.DEVICE);
            else if (queryTypeStr.equalsIgnoreCase("EventViews"))
                filterBuilder.setViewType(FilterApi.EVENT);
            else if (queryTypeStr.equalsIgnoreCase("ClusterViews"))
                filterBuilder.setViewType(FilterApi.CLUSTER);
        }
    }

    public String getQueryType()
    {
        String queryTypeStr = null;
        // getQueryType returns null for an ordinal that has no QueryType.
        QueryType queryType = QueryType.getByOrdinal(queryTypeInt);

        if (queryType != null)
            queryTypeStr = queryType.toString();
        return queryTypeStr;
    }

    public int getQueryTypeInt()
    {
        return queryTypeInt;
    }

    // a category name and a category type are two different things
    public void setCategory (String category)
    {
        myCategory = category;
    }

    public String getCategory()
    {
        return myCategory;
    }

    // sets the type of the category (ie the node above the query)
    public void setCategoryType (String typeName)
    {
        try
        {
            myCategoryType = QueryType.getByLabel(typeName);
        }
        catch (RuntimeException e)
        {
            // assert invalid type in enum
            assert false;
        }
    }

    // returns the category type as a string, or null if not set
    public String getCategoryType()
    {
        String categoryType = null;
        if (myCategoryType != null)
            categoryType = myCategoryType.toString();

        return categoryType;
    }

    // sets the saved/published state of the query
    public void setQueryAccess (QueryAccess queryAccess)
    {
        myQueryAccess = queryAccess;
    }

    // returns the saved/published state of the query
    public QueryAccess getQueryAccess()
    {
        return myQueryAccess;
    }

    public void addCriteriaObject (CriteriaDataObject criteriaObject, Locale loc)
    {
        // the list may not have been initialized yet
        if (myCriteriaObjectList == null)
        {
            myCriteriaObjectList = new Vector();
        }

        myCriteriaObjectList.add(criteriaObject);

        addCriteriaDataObject(criteriaObject, loc);
    }

    /**
     * Removes a criteria data object from the list.
     * 
     * @param criteriaObject object to remove from list
     */

    public void removeCriteriaObject (Object criteriaObject)
    {
        myCriteriaObjectList.remove(criteriaObject);
        setCriteriaList(myCriteriaObjectList);
    }

    // sets the entire data criteria list
    public void setCriteriaList (List criteriaList)
    {
        // The given list is kept, not copied, so later changes by the caller also change this
        // query.
        myCriteriaObjectList = criteriaList;

        // replace any criteria already held by the filter builder
        if (getFilterBuilder() != null)
        {
            getFilterBuilder().clearUserCriteriaDataObjects();
        }

        // A null list throws here, after the builder has already been cleared.
        for (int i = 0; i < myCriteriaObjectList.size(); i++)
        {
            addCriteriaDataObject(myCriteriaObjectList.get(i), Locale.getDefault());
        }
    }

    // gets the entire data criteria list
    public List getCriteriaList()
    {
        return myCriteriaObjectList;
    }

    public void setDynamic (boolean dynamic)
    {
        myDynamic = dynamic;
    }

    public boolean isDynamic()
    {
        return myDynamic;
    }

    public void setCategoryName (String categoryName)
    {
        myCategoryName = categoryName;
    }

    public String getCategoryString()
    {
        return myCategoryName;
    }

    // the owner is not stored by a query
    public void setOwner (MxObjectID owner)
    {

    }

    public void setHidden (boolean hidden)
    {
        myHidden = hidden;
    }

    public boolean isHidden()
    {
        return myHidden;
    }

    public FilterBuilder getFilterBuilder()
    {
        return filterBuilder;
    }

    public void setFilterBuilder (FilterBuilder filtBuild)
    {
        filterBuilder = filtBuild;
    }

    // sets the forced criteria flag on all criteria in the list
    public void setForceCriteriaValue (boolean forceFlag)
    {
        CriteriaDataObject criteriaDataObject = null;

        Iterator iter = myCriteriaObjectList.iterator();

        while (iter.hasNext())
        {
            // An InstanceDefinitionObject contributes the CriteriaDataObject it wraps.
            Object obj = iter.next();
            criteriaDataObject = (obj instanceof InstanceDefinitionObject) ? ((InstanceDefinitionObject) obj).getData() : (CriteriaDataObject) obj;

            criteriaDataObject.setForceCriteriaValue(forceFlag);
        }

    }

    // stores "yes" or "no" as the standard query client attribute
    public void setIsStandardQuery (boolean isStandard)
    {
        if (isStandard)
        {
            setClientAttribute(STANDARD_QUERY, "yes");
        }
        else
        {
            setClientAttribute(STANDARD_QUERY, "no");
        }
    }

    public boolean isStandardQuery()
    {
        boolean isStandard = false;
        String standardString = getClientAttribute(STANDARD_QUERY);
        // Any value other than a case-insensitive "yes", including a missing one, counts as not
        // standard.
        if (standardString != null && standardString.equalsIgnoreCase("yes"))
        {
            isStandard = true;
        }
        return isStandard;
    }

    // time of when last opened
    public void setLastUsed()
    {
        lastUsed = System.currentTimeMillis();
    }

    public long getLastUsed()
    {
        return lastUsed;
    }

    // throws an InvalidQueryException if the query is not valid
    public void validate() throws InvalidQueryException
    {
        // do we have a name set?
        if (this.getObjectName() != null)
        {

            String queryName = this.getObjectName().toString();
            queryName = queryName.trim();

            if (queryName.length() == 0)
            {
                throw new InvalidQueryException(1);

            }
        }
    }

    // the following fxns are overridden for MxGroup support

    @Override
    public int getClassID()

    {
        return 21;
    }

    @Override
    public String getClassIndexId()

    {
        return "MxQuery";
    }

    @Override
    public String[] getPersistentAttrs()

    {
        return PERSISTENT_ATTRIBUTES;
    }

    @Override
    public String getCategoryName()

    {
        return CATEGORY_NAME;
    }

    public String[] getAdditionalData()
    {
        // With no additional data, an array holding one empty string is returned, not an empty
        // array.
        String[] additionalDataArray = { "" };
        if (myAdditionalData != null)
            additionalDataArray = (String[]) myAdditionalData.toArray(new String[0]);

        return additionalDataArray;
    }

    public void setAdditionalData (String[] additionalData)
    {

        assert additionalData != null;

        // All existing entries are replaced.
        myAdditionalData.clear();

        for (int i = 0; i < additionalData.length; i++)
        {
            addAdditionalData(additionalData[i]);
        }
    }

    /**
     * Opens a ViewContext based on the query that this call was made on.
     */

    public synchronized ViewContext openView (boolean bNoAuthFilter)
    {
        try
        {
            ViewContext viewContext = null;
            // When bNoAuthFilter is true, the view is created with the two-argument constructor.
            if (bNoAuthFilter)
                viewContext = new ViewContext(this, bNoAuthFilter);
            else
                viewContext = new ViewContext(this);

            return viewContext;

        }
        catch (Exception e)
        {
            DEBUG.exception("in Query.openView - error opening view - " + e);
            e.printStackTrace();

            // Callers must handle null, which is returned when the view cannot be opened.
            return null;
        }
    }

    @Override
    public Object clone()
    {
        Query theClone = (Query) super.clone();

        // now set all the field of the Clone.
        theClone.filterBuilder = (FilterBuilder) filterBuilder.clone();

        theClone.lastUsed = lastUsed;

        String category = getCategory();
        if (category != null)
        {
            theClone.myCategory = new String(category);
        }

        String categoryName = getCategoryString();
        if (categoryName != null)
        {
            theClone.myCategoryName = new String(categoryName);
        }

        theClone.myCategoryType = myCategoryType;
        theClone.myDynamic = myDynamic;
        theClone.myHidden = myHidden;
        theClone.myQueryAccess = myQueryAccess;

        theClone.queryTypeInt = queryTypeInt;
        // The clone gets a new list and never shares it with the original; criteria objects are
        // cloned one by one.
        theClone.myCriteriaObjectList = new Vector(1);

        // Do a deep clone of the theClone.myCriteriaObjectList.
        List criteriaList = getCriteriaList();

        if (criteriaList != null)
        {
            Object obj = null;
            CriteriaDataObject criteria = null;
            InstanceDefinitionObject instObj = null;

            // Elements that are neither type are not copied into the clone.
            for (int i = 0; i < criteriaList.size(); i++)
            {
                obj = criteriaList.get(i);

                if (obj instanceof CriteriaDataObject)
                {
                    criteria = (CriteriaDataObject) obj;
                    theClone.myCriteriaObjectList.add(criteria.clone());
                }
                else if (obj instanceof InstanceDefinitionObject)
                {
                    instObj = (InstanceDefinitionObject) obj;

                    String critId = null;
                    String instId = null;
                    CriteriaDataObject instCriteria = null;
                    String tmp = null;

                    tmp = instObj.getInstance_id();
                    if (tmp != null)
                    {
                        instId = new String(tmp);
                    }

                    tmp = instObj.getCriteria_id();
                    if (tmp != null)
                    {
                        critId = new String(tmp);
                    }

                    CriteriaDataObject tmp2 = instObj.getData();
                    if (tmp2 != null)
                    {
                        instCriteria = (CriteriaDataObject) tmp2.clone();
                    }

                    // The wrapper is rebuilt from copies of its ids, its inclusion flag and a
                    // clone of its data.
                    InstanceDefinitionObject newInstObj = new InstanceDefinitionObject(instId, critId, instObj.getInclusion(), instCriteria);

                    theClone.myCriteriaObjectList.add(newInstObj);
                }
            }
        }

        return theClone;
    }

}
