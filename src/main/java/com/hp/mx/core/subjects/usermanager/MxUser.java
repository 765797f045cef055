package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxClientAttributesMap;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 *  Represents a user.  Instances contain user-specific information.
 *  This includes: user name; full name; privileges; telephone number;
 *  e-mail address; pager info; IP login ranges; and assigned user groups.
 *
 *  @see MxSubject
 **/
public class MxUser extends MxSubject
{
    /*-----------------------------------------------------------------------*/
    /* class data */

    private static final MxTracer DEBUG = new MxTracer(MxUser.class);

    // Names of the persisted attributes of a user.
    private static final String[] PERSISTENT_ATTRIBUTES = new String[]
    { 
        "PersistedName",
        "FullName",
        "TelephoneNumber",
        "EmailAddress",
        "PagerInfoArray",
        "IPLoginInclusionRanges",
        "IPLoginExclusionRanges",
        "Hidden",
        "GroupBased",
        "UserAssignedUserGroups"
    };

    static final long serialVersionUID = -2093866440512484583L;
    private static final String CATEGORY_NAME = "hpmxUser";
    
    /**
     *  Name of built-in (handyman) user.
     **/
    public static final String HANDYMAN_NAME = "handyman";
    
    /**
     *  Name used for the default administrator.
     **/
    public static final String ADMINISTRATOR_NAME = "administrator";
    
    /**
     *  The user part of the default administrator's user name.
     *  @see #ADMINISTRATOR_NAME
     **/
    public static final String DEFAULT_ADMINISTRATOR_USER_NAME = "mxadmin";
    
    /**
     * Maximum number of characters a phone number may contain.
     */
    public static final int MAX_PHONE_NUMBER_LENGTH = 80;
    
    /**
     * Maximum length for an e-mail address.
     */
    public static final int MAX_EMAIL_ADDRESS_LENGTH = 80;
    
    /**
     *  The user name that has all rights on a Unix platform based installation. 
     **/
    static final String DEFAULT_FULL_RIGHTS_UNIX_USER_NAME = "root";
    
    /**
     *  The user name that has all rights on a Windows platform based installation. 
     **/
    static String DEFAULT_FULL_RIGHTS_WINDOWS_USER_NAME;
 
    /**
     * Name to use special 'a' access in grants, overrides, etc.
     **/
    public static final String SPECIAL_A_NAME = "a";
    
    /**
     * Name to use special 'o' access in grants, overrides, etc
     **/
    public static final String SPECIAL_O_NAME = "o";
    
    /**
     * Name to use special 'u' access in grants, overrides, etc.
     **/
    public static final String SPECIAL_U_NAME = "u";
    
    static {
        // Initializes access to the Mx property in which the windows admin user name is overridden.  
        String windowsAdminUserName = GlobalSettings.getProperty("WindowsAdminUserName", "Administrator");

        // A blank or absent property value falls back to "Administrator", so this name is never
        // null or empty after class load.
        if ((windowsAdminUserName!= null) && (windowsAdminUserName.length() > 0)) {
            DEFAULT_FULL_RIGHTS_WINDOWS_USER_NAME = windowsAdminUserName;
        } 
        else {
            DEFAULT_FULL_RIGHTS_WINDOWS_USER_NAME = "Administrator";
        } 
    }


    /*-----------------------------------------------------------------------*/
    /* Instance data */

    /**
     * Telephone number of user.
     */
    private String  myTelephoneNumber;
    
    /**
     * E-mail address of user.
     **/
    private String  myEmailAddress;
    
    /**
     * User's copy source for an FTW install
     */
    private String  myCopyAuthSrc = "original";

    /**
     * Pager information
     */
    private MxPagerInfo myPagerInfo;
    
    /**
     * True if user is hidden.
     */
    private boolean myHidden = false;
    
    /**
     * True if user is group based.
     */
    private boolean myGroupBased = false;
    
    /**
     * User Assigned User Groups (if there is an assignment)
     */
    private Set myUserAssignedUserGroups   = null;
    /**
     * The default number of user groups that are put into the initial
     * set of user group assignments.
     */
    private static final int  NUM_USER_GROUP_DEFAULT = 10; 
    
    /**
     * Set when the group assignments change; read and cleared by
     * {@link #processGroupChange()}.
     */
    private Boolean myGroupChange = new Boolean(false);

    
    /*-----------------------------------------------------------------------*/
    /*                              CONSTRUCTORS                             */

    /**
     * See 
     * {@link #MxUser(MxUserName, String, MxSubjectPrivilege, MxPagerInfo, String, String) MxUser}  
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Name - <em>null</em> <br>
     * Rights  - <em>none</em>
     * </blockquote>.
     **/

    public MxUser()
    {
        this ( null, null, MxSubjectPrivilege.NO_RIGHTS,
            null, null, null ) ;

    }

    /**
     * See 
     * {@link #MxUser(MxUserName, String, MxSubjectPrivilege, MxPagerInfo, String, String) MxUser}  
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Full Name - <em>null</em> <br>
     * Rights  - <em>none</em>
     * </blockquote>.
     *  
     * @param  userName The user's name.  No validation done. 
     **/

    public MxUser( MxUserName userName )
    {
        this ( userName, null, MxSubjectPrivilege.NO_RIGHTS,
            null, null, null ) ;

    }


    /**
     * See 
     * {@link #MxUser(MxUserName, String, MxSubjectPrivilege, MxPagerInfo, String, String) MxUser}  
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Rights  - <em>none</em>
     * </blockquote>.
     *
     * @param userName The user's name.  No validation done.  
     * @param description The real name of the person.  No validation done.
     *
     **/

    public MxUser( MxUserName userName, String description )
    {
        this ( userName, description, MxSubjectPrivilege.NO_RIGHTS,
            null, null, null ) ;
    }
    
    /**
     * See 
     * {@link #MxUser(MxUserName, String, MxSubjectPrivilege, MxPagerInfo, String, String) MxUser}  
     * <p> This constructor assumes the following
     * values:  <p> <blockquote>
     * 
     * Rights  - <em>none</em>
     * </blockquote>.
     *
     * @param userName The user's name.  No validation done.  
     * @param userGroups: The user groups which we want to assign.
     *  
     * No validation is performed.
     *
     **/

    public MxUser( MxUserName userName, MxObjectID[] userGroups )
    {
        this ( userName, null, MxSubjectPrivilege.NO_RIGHTS,
            null, null, null ) ;
        // Runs after the full constructor so the group set already exists; because the new set is
        // empty, any non-empty array differs and group-based privilege and IP ranges are derived
        // from the groups.
        setGroups(userGroups);
        
    }


    /**
     *  Constructs a user object with only the name, description and privilege
     *  assigned.  There is no validation done on the parameters.  This call is
     *  equivalent to invoking
     *  {@link #MxUser(MxUserName, String, MxSubjectPrivilege, MxPagerInfo, String, String)
     *  MxUser(userName, description, privilege, null, null, null)}.
     *  
     *  @param userName The user's name.  No validation done. 
     *  @param description The real name of the person.  No validation done.
     *  @param privilege The user's privilege.  
     **/

    public MxUser( MxUserName userName, String description,
        MxSubjectPrivilege privilege )
    {
       this ( userName, description, privilege, null, null, null ) ;
    }

    /**
     *  See {@link #setName setName} for validation info.  All instance
     *  variables will correspond to the same name as specified in the instance
     *  variable table (assuming prefix "my").  
     *  @param userName The user's name.  No validation done. 
     *  @param description The real name of the person.  No validation done.
     *  @param privilege The user's privilege.  
     *  @param pagerInfo Pager information for this user.  May be null.
     *  @param inclusionRanges IP ranges the user may log in from.
     *  @param exclusionRanges IP ranges the user may not log in from.
     **/
    public MxUser( MxUserName userName, String description,
        MxSubjectPrivilege privilege, MxPagerInfo pagerInfo,
        String inclusionRanges, String exclusionRanges )
    {
        super(userName, privilege, description);
        setName(userName);
        setPagerInfo(pagerInfo);
        setIPLoginInclusionRanges(inclusionRanges);
        setIPLoginExclusionRanges(exclusionRanges);
        // The group set is created last, after the superclass and setters have run; every
        // synchronized block on it assumes it is non-null, so it must be assigned before any group
        // method is called.
        myUserAssignedUserGroups = new HashSet(NUM_USER_GROUP_DEFAULT);

        return ;
    }

    /*-----------------------------------------------------------------------*/
    /*                              ACCESSORS                                */

    /**
     *  Returns the telephone number.
     *
     *  @return A String containing the telephone number.
     **/

    public String getTelephoneNumber()
    {
        return myTelephoneNumber;

    }

    /**
     *  Sets the telephone number.  No validation done.
     *
     *  @param telephoneNumber A String containing the new telephone number.
     **/

    public void setTelephoneNumber( String telephoneNumber )
    {
        myTelephoneNumber = telephoneNumber;

    }

    /**
     *  Returns the e-mail address of this user.
     *
     *  @return E-mail address.
     **/

    public String getEmailAddress()
    {
        return myEmailAddress;

    }

    /**
     *  Sets the e-mail address of this user.  No validation done.
     *
     *  @param emailAddress E-mail address.
     **/

    public void setEmailAddress( String emailAddress )
    {
        myEmailAddress = emailAddress;

    }

    /**
     *  Returns the copy source of this user.
     * 
     *  @return Copy Source Authoritative.
     **/

    public String getFtwCopyAuthSrc()
    {
        return myCopyAuthSrc;

    }

    /**
     *  Sets the copy source authoritative of this user. No validation 
     *  done.
     *
     *  @param copyAuthSrc Copy Source Authoritative.
     **/

    public void setFtwCopyAuthSrc( String copyAuthSrc )
    {
        myCopyAuthSrc = copyAuthSrc;

    }

    /**
     *  Returns the pager info object on this user.  There may only be one pager
     *  associated with a user.
     *
     *  @return The pager info object, may be null.
     **/

    public MxPagerInfo getPagerInfo()
    {
        return myPagerInfo;

    }

    public MxPagerInfo [] getPagerInfoArray()
    {
        MxPagerInfo [] results;
        
        if (null == myPagerInfo)
            results = new MxPagerInfo[0];
        else
        {
            results = new MxPagerInfo[1];
            results[0] = myPagerInfo;
        }
        
        return results;
        
    }

    public void setPagerInfo( MxPagerInfo pagerInfo )
    {
        myPagerInfo = pagerInfo;

    }

    public void setPagerInfoArray( MxPagerInfo [] pagerInfo )
    {
        myPagerInfo = null;
        // Only the first element is kept; a user holds at most one pager. An empty array clears
        // the pager, and a null array throws NullPointerException.
        if (pagerInfo.length > 0)
            myPagerInfo = pagerInfo[0];

    }
    
    /**
     *  Sets the name of this user.  No validation done.
     *
     *  @param newName The new user name.
     **/

    public void setName( MxUserName newName )
    {
        final String METHOD_NAME = "setName(MxUserName)";
        DEBUG.enter(METHOD_NAME); 
        
        super.setObjectName(newName); 
        DEBUG.log("Setting user name: " + newName);
        
        DEBUG.exit(METHOD_NAME); 

    }

    /**
     * See {@link #setName(MxUserName) setName} for more info.
     *
     * @param newName The new user name.
     * @exception MxInvalidObjectNameException Thrown if newName is invalid.
     */

    @Override
    public void setName( String newName )
        throws MxInvalidObjectNameException
    {
        final String METHOD_NAME = "setName(String)";
        DEBUG.enter(METHOD_NAME); 
        
        MxUserName userName = new MxUserName(newName); 

        setName(userName) ;
        
        DEBUG.exit(METHOD_NAME); 
    }
    
    /**
     * Retrieves the user ID associated with this user.
     *
     * @return The user ID.
     **/

    public int getUserId()
    {
        // The LUID is a long narrowed to int, so values above Integer.MAX_VALUE wrap and the ID is
        // not unique past that range.
        return (int) getGUID().getLUID();
 
    }

    /**
     * This method is a no-op; the user ID is derived from the GUID.
     */

    public void setUserId( int userID )
    {
        // do nothing
    }

    /**
     * Returns true if the pager info marks this user as a paging user.
     * 
     * @return True if user can receive pages.
     */
    public boolean isPagingUser()
    {
        boolean result;
        
        // A user without pager info is not a paging user.
        if (myPagerInfo == null)
            result = false;
        else
            result = myPagerInfo.isPagingUser();

       return result;

    }

    public boolean isHidden()
    {
        return myHidden;
    }

    public void setHidden(boolean hidden)
    {
        this.myHidden = hidden;
    }

    public boolean isGroupBased()
    {
        return this.myGroupBased;
    }

    public void setGroupBased(boolean groupBased)
    {
        this.myGroupBased = groupBased;
    }

	/**
	 * Sets groupbased off and removes any groups.
	 */
	public void clearGroupBased()
	{
		final String METHOD_NAME = "clearGroupBased()";
		DEBUG.enter(METHOD_NAME);

		myGroupBased = false;
		replaceUserGroups(new MxObjectID[0]);
		
		DEBUG.exit(METHOD_NAME);
	}

    public MxObjectID[] getGroups()
    {
        MxObjectID [] usergroupIDList = null;
 
        // Copies under the set's lock so callers get a snapshot that later group changes cannot
        // alter; an empty set yields a zero-length array, never null.
        synchronized(myUserAssignedUserGroups)
        {
            usergroupIDList = (MxObjectID []) myUserAssignedUserGroups.toArray(new MxObjectID[0]);
        }
        return usergroupIDList;
    }

    public void setGroupChange()
    {
        // The lock is taken on the Boolean held in the field, and the field is then replaced with
        // another Boolean, so two threads may lock different objects.
        synchronized(myGroupChange)
        {
            myGroupChange = Boolean.TRUE;
        }
    }

    /**
     * Returns whether the groups have changed since the last call and clears
     * the group change flag.
     */
    public boolean processGroupChange()
    {
        boolean process = false;

        synchronized(myGroupChange)
        {
            // Reading and clearing in one step means each change is reported to exactly one
            // caller; a second call returns false until setGroupChange runs again.
            process = myGroupChange.booleanValue();
            myGroupChange = Boolean.FALSE;
        }

        return process;
    }

    public void setGroups(MxObjectID [] newGroups)
    {
        final String METHOD_NAME = "setGroups(MxObjectID[])";
        DEBUG.enter(METHOD_NAME); 

        // nothing to do if the groups are unchanged
        if (equalsGroups(newGroups))
        {
            return;
        }

        // Order matters: the groups must be stored before calculateGroupBasedData, which reads
        // them back through getGroups.
        replaceUserGroups(newGroups);
        calculateGroupBasedData();
        setGroupBased(true);
        // mark that something changed
        setGroupChange();

        DEBUG.exit(METHOD_NAME); 
    }

    /**
     * Derives privilege and IP login ranges from the assigned groups; on a
     * read error the user gets no rights.
     */
    private void calculateGroupBasedData()
    {
        final String METHOD_NAME = "calculateGroupBasedData()";
        DEBUG.enter(METHOD_NAME); 
        MxObjectID [] groupIDs = getGroups();
        MxSubjectPrivilege myPriv = MxSubjectPrivilege.NO_RIGHTS;
        String loginExc = "";
        String loginInc = "";

        boolean readError = false;

        // Privileges are unioned and IP ranges accumulated across all groups; a user in groups
        // granting A and B ends with A union B.
        for (int g = 0; g < groupIDs.length; g++)
        {
            MxUserGroup newGroup = null;

            try
            {
                newGroup = MxUserGroupManager.getDefaultManager().read(groupIDs[g]);
            }
            catch (MxUserPersistenceException ex)
            {
                newGroup = null;
                DEBUG.exception(ex);
                DEBUG.severe("MxUserPersistenceException reading user group");
                readError = true;
                // One unreadable group stops the loop, because a partial union could grant rights
                // from only some of the groups.
                break;
            }
            catch (MxUndefinedUserGroupException ex)
            {
                newGroup = null;
                DEBUG.exception(ex);
                DEBUG.severe("MxUndefinedUserGroupException reading user group");
                readError = true;
                break;
            }

            if (newGroup != null)
            {
                myPriv = myPriv.union(newGroup.getPrivilege());
                loginExc = MxIPRangeList.addRanges(loginExc, newGroup.getIPLoginExclusionRanges());
                loginInc = MxIPRangeList.addRanges(loginInc, newGroup.getIPLoginInclusionRanges());
            }
        }

        if (!readError)
        {
            setPrivilege(myPriv);
            setIPLoginExclusionRanges(loginExc);
            setIPLoginInclusionRanges(loginInc);
        }
        else
        {
            // On a read error only the privilege is reset; the previous IP login ranges are left
            // as they were.
            setPrivilege(MxSubjectPrivilege.NO_RIGHTS);
        }

        DEBUG.exit(METHOD_NAME); 
    }

    public boolean isMemberOfGroup(MxObjectID groupID)
    {
        if (myUserAssignedUserGroups != null)
            return myUserAssignedUserGroups.contains(groupID);

        return false;
    }

    public boolean equalsGroups(MxObjectID [] testGroupIDs)
    {
        final String METHOD_NAME = "equalsGroups(MxObjectID[])";
        DEBUG.enter(METHOD_NAME); 

        boolean groupsAreEqual = false;
        MxObjectID [] myGroupIDs = getGroups();

        // getGroups never returns null here, so a null argument only matches through this branch
        // if the set was never created.
        if (myGroupIDs == null && testGroupIDs == null)
        {
            DEBUG.fine("No groups to change");
            groupsAreEqual = true;
        }
        else if (myGroupIDs != null && testGroupIDs != null
            && myGroupIDs.length == testGroupIDs.length)
        {
            boolean match = true;

            // Checks only that each assigned ID occurs in the test array; with equal lengths,
            // duplicates in the test array can make {A,B} and {A,A} look equal. Two empty arrays
            // leave match true, so they compare as equal.
            for (int my = 0; my < myGroupIDs.length; my++)
            {
                match = false;
                for (int test = 0; test < testGroupIDs.length; test++)
                {
                    if (testGroupIDs[test].equals(myGroupIDs[my]))
                    {
                        match = true;
                        break;
                    }
                }
                // if no match still, get out of loop, no need to process rest
                if (!match)
                {
                    break;
                }
            }
            if (match)
            {
                groupsAreEqual = true;
            }
        }

        DEBUG.exit(METHOD_NAME); 

        return groupsAreEqual;
    }

    /**
     * This can also be used as an equals if lists are of equal size.
     * @param testGroupIDs the group IDs to compare against
     * @return true if every assigned group is in <code>testGroupIDs</code>
     */
    public boolean isSubsetOfGroups(MxObjectID [] testGroupIDs)
    {
        final String METHOD_NAME = "isSubsetOfGroups(MxObjectID[])";
        DEBUG.enter(METHOD_NAME); 

        boolean isSubset = false;
        MxObjectID [] myGroupIDs = getGroups();

        if (myGroupIDs == null && testGroupIDs == null)
        {
            DEBUG.fine("No groups to compare.");
            isSubset = true;
        }
        else if (myGroupIDs != null && testGroupIDs != null
            && testGroupIDs.length >= myGroupIDs.length)
        {
            // With no assigned groups the loop never runs and match stays false, so an empty
            // assignment is never reported as a subset.
            boolean match = false;

            for (int my = 0; my < myGroupIDs.length; my++)
            {
                match = false;
                for (int test = 0; test < testGroupIDs.length; test++)
                {
                    if (testGroupIDs[test].equals(myGroupIDs[my]))
                    {
                        match = true;
                        break;
                    }
                }
                // if no match still, get out of loop, no need to process rest
                if (!match)
                {
                    break;
                }
            }
            if (match)
            {
                isSubset = true;
            }
        }

        DEBUG.exit(METHOD_NAME); 

        return isSubset;
    }

    /**
     *  Retrieves the user UserAssignedUserGroups
     *
     *  @return user UserAssignedUserGroups set
     **/
    
    public MxAssignedUserGroup [] getUserAssignedUserGroups()
    {    
        final String METHOD_NAME = "getUserAssignedUserGroups()";
        DEBUG.enter(METHOD_NAME); 

        MxAssignedUserGroup [] usergroupsList = null;
        
        synchronized(myUserAssignedUserGroups)
        {
            int arraySize = myUserAssignedUserGroups.size();
            usergroupsList = new MxAssignedUserGroup[arraySize];
            
            int i = 0;
            
            
            // The array is sized from the same locked set, so the iterator fills exactly arraySize
            // slots.
            for (Iterator iter = myUserAssignedUserGroups.iterator(); iter.hasNext();)
            {
                MxObjectID usergroupID = (MxObjectID) iter.next();
                
                DEBUG.log("Get Assigned UserGroup: " + i + " ID: "+ usergroupID);
                MxAssignedUserGroup assignedUserGroup = new MxAssignedUserGroup(usergroupID);
                usergroupsList[i] = assignedUserGroup;
                
                i++;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return usergroupsList;
        
    }
    
    public void setUserAssignedUserGroups( MxAssignedUserGroup [] usergroupsList)
    {
        final String METHOD_NAME = "setUserAssignedUserGroups(MxAssignedUserGroup[])";
        DEBUG.enter(METHOD_NAME); 

        MxObjectID [] usergroupsIDList = new MxObjectID[usergroupsList.length];
        
        DEBUG.log("Assigning this number of usergroups: " + usergroupsList.length);
        
        for(int i = 0; i < usergroupsList.length; i++)
        {
            usergroupsIDList[i] = usergroupsList[i].getUserGroupID();
        }
        
        // Unlike setGroups, this replaces the groups without recalculating privilege, setting
        // group-based, or raising the change flag.
        replaceUserGroups(usergroupsIDList);
        
        DEBUG.exit(METHOD_NAME);  
        
    }
    /**
     * private method that actually makes the group change.  removes all old groups
     * and sets assignment to new groups.
     * @param newUserGroups the new group IDs; null leaves the groups unchanged
     */
    private void replaceUserGroups(MxObjectID [] newUserGroups)
    {
		final String METHOD_NAME = "replaceUserGroups(MxObjectID[])";
		DEBUG.enter(METHOD_NAME); 

        // Null leaves the current groups unchanged; an empty array clears them. Duplicate IDs
        // collapse in the set.
        if (null != newUserGroups)
        {
            synchronized(myUserAssignedUserGroups)
            {
                myUserAssignedUserGroups.clear();

                List newUserGroupList = Arrays.asList(newUserGroups);
                myUserAssignedUserGroups.addAll(newUserGroupList);
            }
            DEBUG.log("The number of user groups is: " + myUserAssignedUserGroups.size());
        }
        DEBUG.exit(METHOD_NAME); 
    }
    
    /**
     * Removes a group from this user's assignments and, if it was assigned,
     * recalculates the group based data.
     * @param groupID the group to remove
     * @return number of user assigned user groups left. -1 means no change
     * made.
     */
    public int removeGroup(MxObjectID groupID)
    {
        boolean removed = false;
        int numGroupsLeft = -1;

        synchronized(myUserAssignedUserGroups)
        {
            // Removing an ID that is not assigned returns -1 and triggers neither recalculation
            // nor a change flag.
            removed = myUserAssignedUserGroups.remove(groupID); 
            if (removed)
            {
                numGroupsLeft = myUserAssignedUserGroups.size();
            }
        }

        if (removed)
        {
            // the group is no longer a valid one, so recalculate and
            // mark that something changed
            calculateGroupBasedData();
            setGroupChange();
        }

        return numGroupsLeft;
    }

    public void modifyGroup(MxObjectID groupID)
    {
        // Only users holding the modified group recompute; the change flag is not raised.
        if (isMemberOfGroup(groupID))
        {
            calculateGroupBasedData();
        }
    }

    /**
     * Used to add a new user preference
     */
    public void addUserPreference(String property,String value)
    {
        final String METHOD_NAME = "addUserPreference";
        DEBUG.enter(METHOD_NAME+"('"+property+"', '"+value+"')");
            
        setClientAttribute(property,value);
            
        DEBUG.exit(METHOD_NAME);
    }
    /**
     * Used to update a user preference
     */
    public void updateUserPreference(String property, String value)
    {
        final String METHOD_NAME = "updateUserPreference";
        DEBUG.enter(METHOD_NAME+"('"+property+"', '"+value+"')");

        setClientAttribute(property,value);
            
        DEBUG.exit(METHOD_NAME);
    }
    /**
     * Used to retrieve a user preference
     */
    public String getUserPreference(String property)
    {
        final String METHOD_NAME = "getUserPreference";
        DEBUG.enter(METHOD_NAME+"('"+property+"')"); 

        String value = getClientAttribute(property);
             
        DEBUG.exit(METHOD_NAME);
        return value;
    }
    /**
     * Used to delete a user preference.
     */
    public void deleteUserPreference(String property)
    {
        final String METHOD_NAME = "deleteUserPreference";
        DEBUG.enter (METHOD_NAME+"('"+property+"')");
        
        removeClientAttribute(property);
        
        DEBUG.exit(METHOD_NAME);
    }
    
    /**
     * Removes all custom preferences so the user is in their initial state.
     * This does not affect permissions.
     */
    public void clearAllUserPreferences()
    {
        final String METHOD_NAME = "clearAllUserPreferences";
        DEBUG.enter(METHOD_NAME+"()");

        // Replacing the whole map drops every client attribute at once; privileges and groups are
        // stored elsewhere and are kept.
        setClientAttributesMap(new MxClientAttributesMap());

        DEBUG.exit(METHOD_NAME);    
    }

    /*-----------------------------------------------------------------------*/
    /*                            UTILITY METHODS                            */

    /**
     * Overrides superclass implementation; subclasses should do the same.
     */
    @Override
    public Object clone ()
    {
        final String METHOD_NAME = "clone()";
        DEBUG.enter(METHOD_NAME); 

        // The pager is cloned so the copy does not share a mutable pager with this user.
        MxUser copy = (MxUser) super.clone();
        copy.myUserAssignedUserGroups = new HashSet(NUM_USER_GROUP_DEFAULT);

        // This assumes that our superclass's (MxSubject) implementation of
        // clone caused all reference values to be copied, as with similar
        // calls in that classes' clone method
        if (null != getPagerInfo())
            copy.setPagerInfo((MxPagerInfo) getPagerInfo().clone());
        
        if (null != getIPLoginInclusionRanges())
        {
            copy.setIPLoginInclusionRanges(getIPLoginInclusionRanges());
        }

        if (null != getIPLoginExclusionRanges())
        {
            copy.setIPLoginExclusionRanges(getIPLoginExclusionRanges());
        }

        if (null != getUserAssignedUserGroups() )
        {
            // Passes new wrapper objects built from this user's IDs, so the copy receives its own
            // set contents.
            copy.setUserAssignedUserGroups(getUserAssignedUserGroups() );
            
        }
        
        // Set last because the copy's group-based flag must match; setUserAssignedUserGroups does
        // not set it.
        copy.setGroupBased(isGroupBased());

        DEBUG.exit(METHOD_NAME); 

        return copy;

    }

    /**
     * Overrides {@link com.hp.mx.core.objectmodel.MxObject#
     * isEquivalent(MxObject) MxObject.isEquivalent(MxObject)}.
     * 
     * @exception ClassCastException Thrown if <code>obj</code> is
     * not an MxUser.
     */
    @Override
    public boolean isEquivalent (MxObject obj)
    {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        DEBUG.enter(METHOD_NAME); 
        boolean results = false;
        
        if (this == obj)
            results = true;
        else
        {
            // Any object other than an MxUser fails this cast.
            MxUser user = (MxUser) obj;
            MxUserName userName = user.getName();
            
            // Must have the same name
            if (getObjectName().equals( userName ))
                results = super.isEquivalent(obj);
            
            // If I have pager info, my pager info must equal other user's pager
            // info.
            if (results)
            {
                // The test is one-sided: if this user has no pager, the other user's pager is not
                // compared.
                if (   (null != getPagerInfo())
                    && (!(getPagerInfo().equals(user.getPagerInfo())))   )
                    results = false;
            }
            
            if (results)
            {
                String inRanges = getIPLoginInclusionRanges();
                String exRanges = getIPLoginExclusionRanges();
                
                // Ranges are compared only when this user has them, so null here matches any value
                // on the other user.
                if (   (   (null != inRanges)
                        && (!inRanges.equals(user.getIPLoginInclusionRanges())))
                    || (   (null != exRanges)
                        && (!exRanges.equals(user.getIPLoginExclusionRanges())))  )
                {
                    results = false;
                }
            }
            
            if (results)
            {
                if (isGroupBased() != user.isGroupBased())
                {
                    results = false;
                }
                else
                {
                    // test user assigned user group
                    if ( isGroupBased() && 
                            ((this.myUserAssignedUserGroups.size() != user.myUserAssignedUserGroups.size()) 
                             ||
                             (!(this.myUserAssignedUserGroups.containsAll( user.myUserAssignedUserGroups))) 
                            ))
                    {
                        results = false;
                    }
                }
            }
        }
        
        DEBUG.exit(METHOD_NAME); 
        return results;

    }

    /*-----------------------------------------------------------------------*/
    /*                           FRIEND METHODS                              */

    /**
     *  Performs a logical validation on the object by checking the lengths
     *  of the full name, e-mail address and telephone number, the pager
     *  information, and the groups of a group based user.
     * 
     *  @exception MxInvalidUserException If a field length is exceeded, or
     *    a Group Based user has no user groups to reference.
     **/

    public void validate() throws MxInvalidUserException
    {
        String userName = getNameString();
        
        /* 
         * Check length of real name 
         */
        if (getFullName() != null && 
            getFullName().length() > 128) 
        {
            // The code 0 with 128 marks an over-long full name; 1 and 2 below mark e-mail and
            // phone number.
            throw new MxInvalidUserException( userName, MxInvalidUserException.FULL_NAME,
                                              128) ;
        }
        
        /* 
         * Check that e-mail address is not too long. 
         */
        if (null != myEmailAddress)
        {
            if (myEmailAddress.length() > MxUser.MAX_EMAIL_ADDRESS_LENGTH)
            {
                throw new MxInvalidUserException( userName, 
                                                  MxInvalidUserException.EMAIL_ADDRESS,
                                                  MxUser.MAX_EMAIL_ADDRESS_LENGTH) ;
            }
        }
        
        /* Check if phone number is not null but is too long. */
        if (null != myTelephoneNumber)
        {
            if (myTelephoneNumber.length() > MxUser.MAX_PHONE_NUMBER_LENGTH) 
            {
                throw new MxInvalidUserException( userName,MxInvalidUserException.PHONE_NUMBER,
                                                  MxUser.MAX_PHONE_NUMBER_LENGTH) ;
            }
        }
        
        /* Check that pager information is valid, if any. */
        if (null != myPagerInfo)
        {
            myPagerInfo.validate(userName);
        }
        
        /*
         * Check that a group-based user has user groups assigned
         */
        if (this.isGroupBased())
        {
            MxObjectID [] groupIDs = getGroups();
            
            // A group-based user with no groups is rejected, since its privileges would be derived
            // from nothing.
            if ((groupIDs == null) || (groupIDs.length <= 0 ))
            {
                throw new MxInvalidUserException( userName, null);
            }
        }
    }
    
    /**
     * Overrides {@link com.hp.mx.core.objectmodel.MxObject#getClassID getClassID}.
     * 
     * @return Class ID of this object.
     */
    @Override
    public int getClassID()
    {
        // Class ID 4 identifies users; MxUserGroup uses 23.
        return 4;
    }

    @Override
    public String getClassIndexId()
    {
        return "MxUser";
    }
    
    /*-----------------------------------------------------------------------*/
    /* MxSubject methods */
    
    /**
     * Overrides {@link com.hp.mx.core.subjects.MxSubject#getPersistentAttrs getPersistentAttrs()}
     * @return an array containing all MX object persistent attribute
     * names.
     */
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
    

}
