package com.hp.mx.core.subjects.usermanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.List;

/**
* Manager for userGroups.
* <p>
* This class manages a collection of MxUserGroup objects.  It enforces uniqueness of the objects
* and can provide read only access to underlying MxUserGroup prototypes.
* </p>
*/
public class MxUserGroupManager extends MxObjectManager {

  //////////////
  // Constants
  //////////////

   /** 
    * Initialize our tracer 
    */
   private static final MxTracer DEBUG = new MxTracer(MxUserGroupManager.class);

   /**
    * Initial size of the group manager cache
    */
   private static final int INITIAL_USERGROUP_TABLE_SIZE = 25;
   
   ///////////////////////
   // Data Members
   //////////////////////
   
   /** Singleton */
   private static MxUserGroupManager ourUserGroupManager;


   ///////////////////////
   // Constructors
   //////////////////////
   
   /**
    * Construct an instance of the MxUserGroupManager.
    *
    * @exception MxUserPersistenceException upon failure to access the
    * persistent store.
    */
   private MxUserGroupManager()
      throws MxUserPersistenceException
   {
      String METHOD_NAME = "MxUserGroupManager()";
      DEBUG.enter( METHOD_NAME );

      initialize();

      DEBUG.exit( METHOD_NAME );
   }

   
   ///////////////////////
   // Public Methods
   //////////////////////
   
   /**
    * Return "the" default MxUserGroupManager singleton.
    *
    * @return The MxUserGroupManager.
    *
    * @exception MxUserPersistenceException upon failure to access the
    * persistent store.
    */
   public static synchronized MxUserGroupManager getDefaultManager()
      throws MxUserPersistenceException
   {
      String METHOD_NAME = "getDefaultManager()";
      DEBUG.enter( METHOD_NAME );

      // Lazily creates the shared instance. The method is synchronized, so concurrent first calls
      // build only one manager.
      if ( null == ourUserGroupManager )
      {
         try {
            ourUserGroupManager = new MxUserGroupManager(); 
         }
         catch  ( MxUserPersistenceException e ) {
            // If it is a failure during the constructor we want to set the
            // variable to null or this appears to succeed.
            ourUserGroupManager = null;
            DEBUG.exception( e );
            DEBUG.exit( METHOD_NAME );
            throw e;
         }
      }

      DEBUG.exit( METHOD_NAME );
      return ourUserGroupManager;
   }

   /**
    * Add a new user group. 
    * @exception MxDuplicateUserException thrown if user group ID already exists.
    * @exception MxInvalidUserGroupException thrown if given group ID is not valid. 
    * @exception MxUserPersistenceException upon failure to access the persistent
    * store.
    */
   public void add(MxUserGroup userGroup)
      throws MxDuplicateUserException, MxInvalidUserGroupException, MxUserPersistenceException
   {
      final String METHOD_NAME = "add(MxUserGroup)";
      DEBUG.enter( METHOD_NAME );
      
      assert ( userGroup != null );
      DEBUG.log("Adding: " + userGroup.getObjectID().logString());

      // Validation runs before the cache lock is taken, so an invalid group never touches the
      // cache or the store.
      validateUserGroup(userGroup);
      
      try {
        // Locks the shared cache so the duplicate check and insert in super.add happen together
        // for concurrent callers.
        synchronized ( myObjectCache )
        {
          super.add(userGroup);
        }
      }
      catch (MxDuplicateObjectException e) {
         MxDuplicateUserException e1 = new MxDuplicateUserException(userGroup.getObjectID().logString());
         DEBUG.exception(e1);
         DEBUG.exit( METHOD_NAME );
         throw e1;
      }
      catch (MxPersistentDataException e) {
         MxUserPersistenceException e1 =  new MxUserPersistenceException(e, 3, userGroup.getObjectID().logString() );
         DEBUG.exception(e);
         DEBUG.exit( METHOD_NAME );
         throw e1;
      }

      DEBUG.exit( METHOD_NAME );
   }
   
   
   /**
    * Writes the modified representation of a given user group. If given id within this user group does not exist,
    * then MxUndefinedUserGroupException will be thrown. 
    *
    * @param userGroupObj The prototype to save.
    *
    * @exception MxInvalidUserGroupException thrown if given user group is not valid.
    * @exception MxUndefinedUserGroupException thrown if user group does not exist.
    * @exception MxUserPersistenceException upon failure to access the persistent store.
    * @exception MxInvalidOperationException if the operation is not allowed
    */
   public void modify( MxUserGroup userGroupObj )
      throws MxUndefinedUserGroupException, MxInvalidUserGroupException, MxInvalidOperationException, MxDuplicateUserException, MxUserPersistenceException
   {
      final String METHOD_NAME = "modify(MxUserGroup)";
      DEBUG.enter( METHOD_NAME );
      MxUserGroup currUser;  

      assert ( userGroupObj != null );
      
      validateUserGroup( userGroupObj );
      
      DEBUG.log("Modifying user group: " + userGroupObj.getObjectID().logString());
      
      try {
        // Throws MxUndefinedUserGroupException when the ID is unknown. That exception is not among
        // the catches below, so it reaches the caller directly.
        currUser = read(userGroupObj.getObjectID());
        
        // A copy without a GUID takes the stored one, so the GUID check below can only fail when
        // the caller supplies a different GUID.
        if (null == userGroupObj.getGUID()) {
          userGroupObj.setGUID( currUser.getGUID());
        }
        
        if (!userGroupObj.getGUID().equals( currUser.getGUID())) {
            MxInvalidUserGroupOperationException e = new MxInvalidUserGroupOperationException( 2 );
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
            
        // On a rename, finding an existing group under the new name means a duplicate. Only the
        // "not found" path dispatches OBJECT_RENAMED_EVENT, and it does so before super.modify, so
        // the event is sent even if the later checks or the save fail.
        if (!userGroupObj.getName().equals( currUser.getName())) {
           try {
              read(new MxObjectID( userGroupObj.getName()));
              //if this succeeded, we know that we found a group with the new user group name
              //and therefore an exception must be thrown.
              MxDuplicateUserException e = new MxDuplicateUserException(userGroupObj.getNameString());
              DEBUG.exception(e);
              DEBUG.exit( METHOD_NAME );
              throw e;
            }
            catch ( MxUndefinedUserGroupException e )
            {
               //if we're here the failure to find the new name means that we
               //were successful in renaming this user group.
               dispatchEvent(OBJECT_RENAMED_EVENT, userGroupObj);
            }
       }
        
       // Refuses an edit that would leave no visible user with full or debug rights, but only when
       // this group currently holds the last such user and the edited copy grants neither right.
       // The check reads the stored group, not the edited copy, so it sees the rights before the
       // change.
       if ( containsLastFullRightsUser(userGroupObj.getObjectID())){
          if (!userGroupObj.hasFullRights()&&!userGroupObj.hasDebugRights()){          
             MxInvalidUserGroupOperationException e = new MxInvalidUserGroupOperationException( 1 );
             DEBUG.exception(e);
             DEBUG.exit( METHOD_NAME );
             throw e;
          }
       }
     
       super.modify( userGroupObj );

      }
      catch (MxInvalidObjectException e) {
         MxInvalidUserGroupException e1 = new MxInvalidUserGroupException(userGroupObj.getObjectID().logString());
         DEBUG.exception(e1);
         DEBUG.exit( METHOD_NAME );
         throw e1;
      }
      catch(MxUndefinedObjectException e) {
         MxUndefinedUserGroupException e1 = new MxUndefinedUserGroupException(userGroupObj.getObjectID().logString());
         DEBUG.exception(e1);
         DEBUG.exit( METHOD_NAME );
         throw e1;
      }
      catch(MxPersistentDataException e) {
         MxUserPersistenceException e1 = new MxUserPersistenceException(e, 4, userGroupObj.getObjectID().logString());
         DEBUG.exception(e1);
         DEBUG.exit( METHOD_NAME );
         throw e1;
      }
      
      DEBUG.exit( METHOD_NAME );
   }
   
   /**
    * Returns a user group based upon a given ID. If the user group id is not found inside of cache,
    * or if one doesn't exist inside the persisent store MxUndefinedUserGroupException will
    * be thrown.
    *
    * @param userGroupID The objectID of the user group to find.
    *
    * @return A user group representation.
    *
    * @exception MxUndefinedUserGroupException Thrown if user group id is not defined.
    */
   public MxUserGroup read( MxObjectID userGroupID )
      throws MxUndefinedUserGroupException
   {
      final String METHOD_NAME = "read(MxObjectID)";
      DEBUG.enter( METHOD_NAME );
      
      assert ( userGroupID != null );
      DEBUG.log("Reading user group: " + userGroupID.logString());
      
      MxUserGroup readUserGroup = null;
      try
      {
          // readObject returns a copy, so callers may edit the result without changing the cached
          // group. Both a thrown undefined-object exception and a null result end in
          // MxUndefinedUserGroupException.
          readUserGroup = (MxUserGroup)readObject( userGroupID );
      }
      catch( MxUndefinedObjectException e)
      {
        DEBUG.exception(e);
      }
      
      if (null == readUserGroup) {
          MxUndefinedUserGroupException e = new MxUndefinedUserGroupException(userGroupID.logString());
          DEBUG.exception(e);
          DEBUG.exit( METHOD_NAME );
          throw e;
      }

      DEBUG.exit( METHOD_NAME );
      return readUserGroup;
   }
   

   
   
   /**
    * Returns a user group based upon a given ID. If the user group id is not found inside of cache,
    * or if one doesn't exist inside the persisent store MxUndefinedUserGroupException will
    * be thrown.
    *
    * @param userGroupID The objectID of the user group to find.
    *
    * @return A read-only user group representation.
    *
    * @exception MxUndefinedUserGroupException Thrown if user group id is not defined.
    */
   public MxUserGroup getReadOnlyUserGroup( MxObjectID userGroupID )
   throws MxUndefinedUserGroupException
      {
      final String METHOD_NAME = "getReadOnlyUserGroup(MxObjectID)";
      DEBUG.enter( METHOD_NAME );
      
      assert ( userGroupID != null );
      DEBUG.log("Reading user group: " + userGroupID.logString());
   
      MxUserGroup readUserGroup = null;
      try
      {
          // Returns the cached instance itself, not a copy. Callers must treat it as read-only,
          // because any edit would change the shared cache.
          readUserGroup = (MxUserGroup)readObjectNoClone( userGroupID );
      }
      catch( MxUndefinedObjectException e)
      {
      DEBUG.exception(e);
      }
   
      if (null == readUserGroup) {
         MxUndefinedUserGroupException e = new MxUndefinedUserGroupException(userGroupID.logString());
         DEBUG.exception(e);
         DEBUG.exit( METHOD_NAME );
         throw e;
         }
   
      DEBUG.exit( METHOD_NAME );
      return readUserGroup;
      }
            
   /**
    * Deletes the given user group.
    *
    * @param  userGroupObj Object to delete.
    *
    * @exception MxUndefinedUserGroupException if the given user group ID cannot
    * be found.
    * @exception MxInvalidOperationException, invalid operation was attempted.
    * @exception MxUserPersistenceException upon failure to access the persistent
    * store.
    */
   public void delete( MxUserGroup userGroupObj )
      throws MxUndefinedUserGroupException, MxInvalidOperationException, MxUserPersistenceException
   {
      final String METHOD_NAME = "delete(MxUserGroup)";
      DEBUG.enter( METHOD_NAME );

      assert ( userGroupObj != null );
      
      // On Windows the name is replaced with its fully qualified form before removal. If that name
      // cannot be built, the original name is kept and the delete goes ahead.
      if(MxCMS.isWindows()){
          // Get the ID
          MxObjectID userGroupID = userGroupObj.getObjectID();

          // Get the ObjectName portion of the ID
          MxUserName userGroupName = (MxUserName)userGroupID.getObjectName();

          if (userGroupName != null)
         {
             // Get the fully qualified MxUserGroup object name.
             String userGroupString = MxUserName.getFullyQualifiedName(userGroupName.toString());
             
             // if the names are not the same, use the fully qualified one.
             if (!userGroupName.equals(userGroupString))
             {
                 try {
                     // Construct a new MxUserGroup object name using the
                     // fully qualified name.
                     MxUserName newUserGroupName = new MxUserName(userGroupString);
                     // Set the new name to the MxUserGroup object.
                     userGroupObj.setName(newUserGroupName);
                     } catch (MxInvalidObjectNameException e){
                         //if the exception has been thrown, the name is left unchanged
                         }
             }
         }
      }
      
    
      DEBUG.log("Deleting user group: " + userGroupObj.getObjectID().logString());
      try {
        // Removal checks are expected to run through verifyRemovable, which blocks deleting the
        // group that holds the last full-rights user.
        super.remove( userGroupObj );
      }
      catch ( MxPersistentDataException e ) {
         MxUserPersistenceException e1 = new MxUserPersistenceException(e, 5, userGroupObj.getObjectID().logString() );
         DEBUG.exception(e1);
         DEBUG.exit( METHOD_NAME );
         throw e1;
      }

      DEBUG.exit( METHOD_NAME );
   }
   
  /**
   * Returns a list of users who are members of a specific group
   */
  public List getUserMembersOfGroup(MxObjectID userGroupID)
	throws MxUndefinedUserGroupException
	{
	final String METHOD_NAME = "getUserMembersOfGroup(MxObjectID)";
	DEBUG.enter( METHOD_NAME );
	List groupMembers = new ArrayList();
	
	MxUserManager userMgr = null;
	try
		{
		// If the user manager is unavailable, the method returns an empty list instead of
		// throwing. The group read below still throws when the ID is undefined.
		userMgr  = MxUserManager.getDefaultManager();
		}
	catch (MxUserPersistenceException ex)
		{
		DEBUG.exception(ex);
		}
	
	MxUserGroup theGroup = read (userGroupID);
	if (userMgr != null && theGroup != null)
		{
		List userList = userMgr.listObjects();
		int userListSize = userList.size();
		// Scans every user, so the cost grows with the total number of users, not the size of the
		// group.
		for (int i=0; i<userListSize; i++)
			{
			MxUser user = (MxUser)userList.get(i);
			if (user.isMemberOfGroup(userGroupID))
				{
				groupMembers.add(user);
				}
			}
		}
	
	DEBUG.exit( METHOD_NAME );	
	return groupMembers;		
	}

  /**
   * Returns a list of user ids who are members of a specific group.
   *
   */
  public List getUserMemberIDsOfGroup(MxObjectID userGroupID)
  throws MxUndefinedUserGroupException
    {
    final String METHOD_NAME = "getUserMembersOfGroup(MxObjectID)";
    DEBUG.enter( METHOD_NAME );
    List groupMemberIDs = new ArrayList();
    
    MxUserManager userMgr = null;
    try
      {
      // Same rules as getUserMembersOfGroup, but collects user object IDs instead of users. It
      // also traces under that method's name.
      userMgr  = MxUserManager.getDefaultManager();
      }
    catch (MxUserPersistenceException ex)
      {
      DEBUG.exception(ex);
      }
    
    MxUserGroup theGroup = read (userGroupID);
    if (userMgr != null && theGroup != null)
      {
      List userList = userMgr.listObjects();
      int userListSize = userList.size();
      for (int i=0; i<userListSize; i++)
        {
        MxUser user = (MxUser)userList.get(i);
        if (user.isMemberOfGroup(userGroupID))
          {
          groupMemberIDs.add(user.getObjectID());
          }
        }
      }
    
    DEBUG.exit( METHOD_NAME ); 
    return groupMemberIDs;      
    }


   ///////////////////////
   // Verification Methods
   //////////////////////
   /**
    * Verify that this object can be removed.
    * 
    */
   @Override
   public void verifyRemovable( MxObjectID userGroupID )
      throws MxInvalidOperationException
   {
      final String METHOD_NAME = "verifyRemovable(MxObjectID)";
      DEBUG.enter( METHOD_NAME );

      assert ( userGroupID != null );
      
      MxInvalidUserGroupOperationException e = null;
      
      //check if we have this group and if we do we're going to delete
      //we need to be sure there are other users who have full rights
      //if we aren't going to have any left, don't allow it to be removed
      if (containsLastFullRightsUser(userGroupID)){
         // Code 0 marks a removal refused because this group holds the last full-rights user.
         e = new MxInvalidUserGroupOperationException(0);
      }
        
      if (e != null){
         DEBUG.exception(e);
         DEBUG.exit( METHOD_NAME );
         throw e;
      }

      DEBUG.exit( METHOD_NAME );

   }

   /**
    * Verify that this object can be modified. 
    * 
    */
   @Override
   protected void verifyModifyable( MxObjectID userGroupID )
      throws MxInvalidOperationException
   {
      // No restrictions apply here. The last-full-rights rule is enforced inside modify instead.
      final String METHOD_NAME = "verifyModifyable(MxObjectID)";
      DEBUG.enter( METHOD_NAME );
      
      DEBUG.exit( METHOD_NAME );

   }



   /**
   * This method determines if the input group contains
   * the last user with full user rights.
   *
   * @param groupID
   * @return boolean
    * 
    */
   public boolean containsLastFullRightsUser( MxObjectID groupID )
   {
      final String METHOD_NAME = "containsLastFullRightsUser(MxObjectID)";
      DEBUG.enter( METHOD_NAME );
      assert ( groupID != null );
      DEBUG.log("Checking group name: " + groupID.logString());
      
      boolean returnVal = false;

      try {
         MxUserGroup group = read( groupID ); 
         
         // A group without full or debug rights cannot be holding the last privileged user, so the
         // user scan is skipped and the result stays false.
         if (group.hasFullRights()||group.hasDebugRights()){
            List userList = MxUserManager.getDefaultManager().listObjects();
            
            // Starts as true and is cleared by the first visible privileged user who keeps those
            // rights without this group. If the user list has no visible privileged user at all,
            // the result stays true.
            returnVal = true;
            
            for( int u=0; u < userList.size(); ++u ) {
               MxUser tmpUser = (MxUser)userList.get( u );
               // Hidden users and users without full or debug rights are ignored, so they never
               // count as another privileged user.
               if (tmpUser.isHidden() || ( !tmpUser.hasFullRights() && !tmpUser.hasDebugRights() )) {
                  continue;
               }
               
               // A privileged user whose rights do not come from groups keeps them whatever
               // happens to this group, so this group is not the last holder.
               if (!tmpUser.isGroupBased()) {
                  returnVal = false;
                  break;
               }
               
               if (!tmpUser.isMemberOfGroup(groupID)){
                  returnVal = false;
                  break;
               }

               // A member who also belongs to another group with full or debug rights keeps those
               // rights through that group. With only one group, which must be this one, there is
               // nothing to check.
               boolean hasOtherFullRightsGroup = false;
               MxObjectID [] allUserGroupIDsOfMember = tmpUser.getGroups();
               if ( allUserGroupIDsOfMember.length > 1 ) {
                  for (int g = 0; g<allUserGroupIDsOfMember.length; g++) {
                     if (!allUserGroupIDsOfMember[g].equals(groupID)) {
                        // Uses the uncloned read, since the group is only inspected here. An
                        // undefined group ID stops the whole scan through the catch below.
                        MxUserGroup otherUserGroupRO = this.getReadOnlyUserGroup(allUserGroupIDsOfMember[g]);
                        if (otherUserGroupRO.hasFullRights() || otherUserGroupRO.hasDebugRights() ) {
                           hasOtherFullRightsGroup = true;
                           break;
                        }
                     }
                  }
                  
                  if ( hasOtherFullRightsGroup ) {
                     returnVal = false;
                     break;
                  }
               }
            }
         }
      }
      catch (MxUndefinedUserGroupException e) {
         DEBUG.exception(e);
         returnVal = false;
      }
      catch (MxUserPersistenceException e) {
         DEBUG.exception(e);
         returnVal = false;
      }

      DEBUG.fine("Results: " + returnVal);
      DEBUG.exit( METHOD_NAME );
      return returnVal;
   }

   
   ///////////////////////
   // Private Methods
   //////////////////////
   
   
   /**
    * Validates the incoming MxUserGroup to see if
    * it can be persisted.
    *
    */
   private void validateUserGroup(MxUserGroup userGroupObj)
      throws MxInvalidUserGroupException
   {
      final String METHOD_NAME = "validateUserGroup()";
      DEBUG.enter( METHOD_NAME );
      
      // Any MxInvalidUserGroupException thrown by validate propagates unchanged.
      userGroupObj.validate();
      
      DEBUG.exit( METHOD_NAME );
   }

   
   /**
    * Initialize the manager and underlying store.
    *
    * @exception MxUserPersistenceException thrown upon failure to initialize.
    */
   private void initialize() 
       throws MxUserPersistenceException
   {
       String METHOD_NAME = "initialize()";
       DEBUG.enter( METHOD_NAME );
    
       try {
       // The MxUserGroup instance is the prototype the base manager works with, and 25 sets the
       // initial cache size. A store failure becomes MxUserPersistenceException with code 0, which
       // makes the constructor and getDefaultManager fail as well.
       super.initialize( new MxUserGroup(), INITIAL_USERGROUP_TABLE_SIZE );
   }
       catch ( MxPersistentDataException e ) {
           MxUserPersistenceException e1 = new MxUserPersistenceException(e, 0);
           DEBUG.exception(e1);
           DEBUG.exit( METHOD_NAME );
           throw e1;
       }
    
       
       DEBUG.exit( METHOD_NAME );
    }
}
