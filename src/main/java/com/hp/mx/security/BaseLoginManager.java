/*
 * Authenticates users and records each outcome as a security notice. isValidUser only checks that
 * an account exists under the full name built from domain and username. loginUser combines that
 * lookup with IP-range checks and, when the Tomcat.authentication property is "true", a password
 * check through osLoginUser; that check also reports group membership, which is used to create or
 * update group-based users. Calls into native code are serialized on jniSemaphore. osLoginUser
 * returns -1 in this class, so a subclass has to supply the real check.
 */
package com.hp.mx.security;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserGroup;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.alerts.handlers.SecurityLoggingNoticeHandler;
import com.hp.mx.utilities.MxCMS;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

/**
 * Base class for OS-specific user authentication.
 *
 */
public class BaseLoginManager
{
  ////////////////////////////////////////////////////////////////////
  // Static Variables. These define the package-wide defaults.
  ////////////////////////////////////////////////////////////////////

  /** Set Tomcat.authentication = false to disable user authentication. */
  static String szEnableAuthentication = GlobalSettings.getProperty("Tomcat.authentication","true");

  /**
   * Guards the native login call. While it is false, loginUser never calls osLoginUser, the result
   * stays -1, and login fails whenever authentication is enabled.
   */
  protected static boolean bLibraryLoaded = false;
  /** Synchronizes calls to native code. */
  protected static final Object jniSemaphore = new Object();
  

  ////////////////////////////////////////////////////////////////////
  // Instance Method Definitions
  ////////////////////////////////////////////////////////////////////
  private void logNotice (String type, String fullName, InetAddress whoFrom, boolean isSoap)
  {
	  // Empty strings are used when the caller's address is unknown, so the notice is still
	  // recorded, just without host fields.
	  String hostAddress = "";
	  String hostName = "";
	  if (whoFrom!=null) {
		  hostAddress = whoFrom.getHostAddress();
		  hostName = whoFrom.getHostName();
	  }
	  SecurityLoggingNoticeHandler.addNewSecurityNotice(type, fullName, hostAddress, hostName, isSoap);
  }
  
  /**
   * Outside Windows, and on Windows for any non-empty value, the domain is returned as given, so a
   * null domain stays null there. On Windows host "srv1", "" becomes "srv1".
   */
  private String nameDomain(String domain)
  {
	  String newdomainname  = domain;
	  if( MxCMS.isWindows() && ( domain == null || domain.length() <= 0 ) )
	  {
		  // on Windows, a null or empty domain name is replaced by the local hostname;
		  // if there is a problem getting it, the domain name is left as given
		  try
		  {
			  String cmsServer = InetAddress.getLocalHost().getHostName();
			  
			  newdomainname = cmsServer;
		  }
		  catch (java.net.UnknownHostException uhe)
		  {
			  LoginParser.processDebug.severe("[BaseLoginManager] Error getting local machine name " + uhe);
		  }
		  catch (java.lang.SecurityException se)
		  {
			  LoginParser.processDebug.severe("[BaseLoginManager] Error getting local machine name " + se);
		  }
		  LoginParser.processDebug.finer("[BaseLoginManager] New domain name: " + newdomainname);
	  }
	  
	  return newdomainname;
  }
  
  /**
   * An MxException from the lookup is logged at fine level and turned into null, so callers cannot
   * tell a lookup failure from an unknown user.
   */
  private MxUser getUserByName(String userName)
  {
	  MxUser user = null;

	  try
	  {
		  MxUserName uName = new MxUserName(userName);
		  MxObjectID uID= new MxObjectID(uName);
		  user = MxUserController.getDefaultController().getUser(uID);
	  }
	  catch(MxException e)
	  {
		  LoginParser.processDebug.fine("Error getting user " + userName + " " + e);
		  
		  user = null;		  
	  }
	  
	  return user;
  }
  
  /**
   * Same lookup-to-null rule as getUserByName, applied to user groups.
   */
  private MxUserGroup getUserGroupByName(String groupName)
  {
	  MxUserGroup usergroup = null;

	  try
	  {
		  MxUserName ugName = new MxUserName(groupName);
		  MxObjectID ugID= new MxObjectID(ugName);
		  usergroup = MxUserController.getDefaultController().getUserGroup(ugID);
	  }
	  catch(MxException e)
	  {
		  LoginParser.processDebug.fine("Error getting user group " + groupName + " " + e);
		  
		  usergroup = null;		  
	  }
	  
	  return usergroup;
  }

  /**
   * Checks only that the account exists; no password is tested. With logon true it records a
   * success or invalid-user notice; with logon false it records nothing. Any exception is logged,
   * and whatever muser held at that point is returned.
   */
  public MxUser isValidUser(String domain, String username, boolean logon, InetAddress whoFrom, boolean isSoap)
  {
    final String METHOD_NAME = "isValidUser()";
    LoginParser.processDebug.enter(METHOD_NAME);

    MxUser muser = null;
    String domainname = nameDomain(domain);

    // The local host is substituted only when a logon notice will be written, so that notice has
    // an origin.
    if( whoFrom == null && logon == true ) {
        LoginParser.processDebug.fine( "[BaseLoginManager] Replacing null whoFrom with local host: {0}", username );
    	try
    	{
    		whoFrom = InetAddress.getLocalHost();
    	}
    	catch( UnknownHostException ex )
    	{
    		LoginParser.processDebug.panic( "[BaseLoginManager] {0} InetAddres.getLocalHost failure: {1}", username, ex.getLocalizedMessage() );
    		LoginParser.processDebug.exception(ex);
    		// With assertions enabled this throws AssertionError; otherwise whoFrom stays null and
    		// the notice gets empty host fields.
    		assert(false);
    	}
    }
    
    try
    {
      
        // Get just the domain and username for use as a key.
        LoginParser.processDebug.finer("[BaseLoginManager] Checking account: " + domainname + "/" + username);
        // This combined name is the key users are stored under, and it is reused in every notice.
        String tmpFullName = MxUser.createFullNameFromUserAndDomain(domainname, username);
        
        muser = getUserByName(tmpFullName);

        if (muser == null)
        {
            LoginParser.processDebug.fine("[BaseLoginManager] Invalid user account: {0} (logon={1})", tmpFullName, logon);
        	if (logon)
        	{
        		logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
        	}
        }
        else
        {
        	LoginParser.processDebug.finer("[BaseLoginManager] User: {0} is a valid user account (logon={1})", tmpFullName, logon);
        	if (logon)
        	{
        		logNotice ("compaq.security.SuccessfulLogin", tmpFullName, whoFrom, isSoap);
        	}
        }

    }
    catch (Exception x)
    {
        LoginParser.processDebug.severe("[BaseLoginManager] exception during login: " + x);
        LoginParser.processDebug.exception(x);
    }

    LoginParser.processDebug.exit(METHOD_NAME);

    return muser;
  }


  /**
   * Keeps only the groups the native check marked as member, maps each name to its stored group
   * ID, and drops names with no stored group. Null input gives null; no memberships gives an empty
   * array. For example, three groups with two memberships, one of them unknown, give an array of
   * one ID.
   */
  private MxObjectID[] convertUserGroups (OSGroupMember[] groups)
  {
	  if (groups==null)
	  {
		  return null;
	  }

	  Vector gv = new Vector(groups.length);

	  for (int g = 0; g < groups.length; g++) 
	  {
		  if (groups[g].isMember()) 
		  {
			  MxObjectID uID = null;

			  // convert the group name to its ID

			  MxUserGroup userGroup = getUserGroupByName(groups[g].getGroupName());
			  if (userGroup!=null)
			 	{
					uID = userGroup.getObjectID();
			 	}
			  else
			 	{
					LoginParser.processDebug.severe("[BaseLoginManager] user group name not converted - invalid name: " + groups[g].getGroupName());
					uID = null;
			 	}				

			  if (uID != null) 
			  {
				  gv.add(uID);
			  }
		  }
	  }
    
	  MxObjectID[] userGroups = new MxObjectID[gv.size()];
	  userGroups = (MxObjectID[])gv.toArray(userGroups);

	  return userGroups;
  } 
  
  /**
   * Returns the authenticated user, or null after logging a notice for every rejection path.
   */
  public MxUser loginUser(String domain, String username, String password, InetAddress whoFrom, boolean isSoap)
  {
    final String METHOD_NAME = "loginUser()";
    LoginParser.processDebug.enter(METHOD_NAME);

    MxUser m_user = null;
    String domainname = nameDomain(domain);
    String tmpFullName = MxUser.createFullNameFromUserAndDomain(domainname, username);
 
    // tmpFullName is built before this check, so even a blank username yields a notice with a
    // name.
    if ( username == null || username.length() == 0 )
    {
      LoginParser.processDebug.error("[BaseLoginManager] No username specified {0} - exiting.", tmpFullName);
      logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
      return null;
    }

      // logon is false, so no notice is written here; loginUser records its own outcome below.
      m_user = isValidUser(domainname, username, false, whoFrom, isSoap);
      if (m_user != null)
	  {
		  // Individual accounts are range-checked before authentication. Group-based accounts are
		  // checked only after their groups are refreshed below.
		  if (!m_user.isGroupBased())
		  {
			  if (!m_user.inIPRange(whoFrom))
			  {
				  LoginParser.processDebug.fine("[BaseLoginManager] failed ip range check 1 {0} - exiting.", tmpFullName);
				  logNotice ("compaq.security.LoginFromDisallowedIP", tmpFullName, whoFrom, isSoap);
				  return null;
			  }
		  }
	  }

      boolean groupBasedUser = false;
	  // An unknown user is handled as group-based, so it can still be admitted if the native check
	  // reports membership in a configured group.
	  if (m_user==null || m_user.isGroupBased())
	  {
		  LoginParser.processDebug.fine("[BaseLoginManager] treating user as group-based: " + tmpFullName);
		  groupBasedUser = true;
	  }
	  
      // When authentication is disabled, this whole block is skipped. A known user is then
      // returned without a password check, and an unknown user reaches the "Unexpected state"
      // branch.
      if (szEnableAuthentication.equalsIgnoreCase("true") )
	  {
	      int loginResult = -1;
	      OSGroupMember[] osGroups = null;
	      int numOSGroups = 0;

	      if (groupBasedUser)
	      {
	    	  // read the configured user groups into the array of OSGroupMembers
	    	  try
	    	  {
				  LoginParser.processDebug.fine("[BaseLoginManager] Reading configured user groups: " + tmpFullName);
	    		  List userGroups =  MxUserController.getDefaultController().getUserGroups();
				  // Every configured group is passed in, so the native call can flag each one as a
				  // membership.
				  numOSGroups = userGroups.size();
		    	  osGroups = new OSGroupMember[numOSGroups];
		    	  for (int i=0; i<numOSGroups; i++)
		    	  {
		    		  MxUserGroup group = (MxUserGroup)userGroups.get(i);
		    		  osGroups[i] = new OSGroupMember(group.getNameString());
		    	  }
				  LoginParser.processDebug.fine("[BaseLoginManager] Read {0} user groups: {1}", numOSGroups, tmpFullName);
	    	  }
	    	  catch (Exception ex)
	    	  {
				  LoginParser.processDebug.panic("[BaseLoginManager] Failure reading configured user groups; disabling for user: " + tmpFullName);
	    		  numOSGroups = 0;
	    	  }
	    	  // A group-based login cannot succeed without groups to match, so it is rejected
	    	  // before any native call.
	    	  if (numOSGroups==0||osGroups==null)
	    	  {
				  LoginParser.processDebug.error("[BaseLoginManager] No groups configured for group-based user {0} - exiting.", tmpFullName);
				  logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
				  return null;
	    	  }
	      }

	      if( bLibraryLoaded )
	      {
	        if ( username != null )
	        {
		        // Serialize calls to the native code across threads.
				synchronized(jniSemaphore) 
				{
					// Zero means success; any other value is treated as failure and logged as the
					// error code.
					loginResult = osLoginUser(domainname, username, password, osGroups);
				}
	        }
	        else
	        {
	          loginResult = 1;
	        }            
	      }
	      else
	      {
	        LoginParser.processDebug.panic("[BaseLoginManager] Failed to load native library - can't login");
	      }

	      // The level check avoids building one string per group when finer output is off. For
	      // non-group users numOSGroups is 0, so the null osGroups array is never read.
	      if (LoginParser.processDebug.check(20))
	      {
				if (numOSGroups>0) {
					for (int g=0;g<numOSGroups;g++)
					{
						if(osGroups[g].isMember())
						{
							LoginParser.processDebug.finer("[BaseLoginManager] " + tmpFullName + " is a member of " + osGroups[g].getGroupName() + " <===");
						}
						else
						{
							LoginParser.processDebug.finer("[BaseLoginManager] " + tmpFullName + " is NOT a member of " + osGroups[g].getGroupName() );
						}
					}
				}
	      }
 
	      // A known account that fails is logged as failed authentication; an unknown name is
	      // logged as an invalid user.
	      if( loginResult != 0 )
	      {
              LoginParser.processDebug.fine("[BaseLoginManager] failed login check: " + tmpFullName + " error " + loginResult);
			if (m_user!=null)
			{
				LoginParser.processDebug.fine("[BaseLoginManager] Failed authentication {0} - exiting.", tmpFullName);
				logNotice ("compaq.security.LoginFailedAuthentication", tmpFullName, whoFrom, isSoap);
				return null;
			}
			else
			{
				LoginParser.processDebug.fine("[BaseLoginManager] Invalid user failed authentication {0} - exiting.", tmpFullName );
				logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
				return null;
			}
	      }
	      else 
	      {
				// An unknown user who passed the native check gets a new record holding the groups
				// it belongs to. The IP check runs before the record is stored, so a disallowed
				// address adds no user.
				if (m_user==null)
				{

                    LoginParser.processDebug.fine("[BaseLoginManager] new group-based user logged in: " + tmpFullName);

					MxObjectID[] userGroups = convertUserGroups(osGroups);
  
					// create/add a new MxUser
						
					try 
					{					
						MxUserName m_username = new MxUserName(tmpFullName);
						m_user = new MxUser(m_username, userGroups);

						if (!m_user.inIPRange(whoFrom))
						{
							LoginParser.processDebug.fine("[BaseLoginManager] failed ip range check 2 {0} - exiting.", tmpFullName);
							logNotice ("compaq.security.LoginFromDisallowedIP", tmpFullName, whoFrom, isSoap);
							return null;
						}

						try
						{
							LoginParser.processDebug.fine("[BaseLoginManager] Adding user: {0}", tmpFullName);

							// If storing fails the login is rejected rather than returning an
							// unsaved user.
							MxUserController.getDefaultController().addUser(new MxCoreTransaction(), m_user);
						}
						catch(Exception ex)
						{
							m_user = null;
							LoginParser.processDebug.panic("[BaseLoginManager] failure adding new group-based user: " + tmpFullName + " - exiting - " + ex);
							logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
							return null;
						}
					
					}
					catch (Exception ex) 
					{
						LoginParser.processDebug.panic("[BaseLoginManager] failure processing new group-based user: " + tmpFullName + " - exiting - " + ex);
						logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
						return null;
					}

				}
				else if (m_user.isGroupBased())
				{

                    LoginParser.processDebug.fine("[BaseLoginManager] existing group-based user logged in: " + tmpFullName);

					// update the existing MxUser's groups list

					MxObjectID[] userGroups = convertUserGroups(osGroups);
  
					// Groups are replaced with this login's memberships and saved before the IP
					// check, so the stored groups change even when the address is then refused.
					m_user.setGroups(userGroups);
					try 
					{
						MxUserController.getDefaultController().modifyUser(new MxCoreTransaction(), m_user);
					}
					catch (Exception ex) 
					{
						LoginParser.processDebug.panic("[BaseLoginManager] failure modifying existing group-based user: " + tmpFullName + " - exiting - " + ex);
						logNotice ("compaq.security.LoginByInvalidUser", tmpFullName, whoFrom, isSoap);
						return null;
					}

					if (!m_user.inIPRange(whoFrom))
					{
						LoginParser.processDebug.fine("[BaseLoginManager] failed ip range check: {0} - exiting.", tmpFullName);
						logNotice ("compaq.security.LoginFromDisallowedIP", tmpFullName, whoFrom, isSoap);
						return null;
					}
				}
			}
	  }
	  
      // Every path that reaches here with a user, including the disabled-authentication path, gets
      // a success notice.
      if (m_user != null)
      {
          LoginParser.processDebug.fine("[BaseLoginManager] Successful login for {0}", tmpFullName);
    	  {
    		  logNotice ("compaq.security.SuccessfulLogin", tmpFullName, whoFrom, isSoap);
    	  }
      }
      else 
      {
          // Reached only when authentication is disabled and the account is unknown.
          LoginParser.processDebug.severe("[BaseLoginManager] Unexpected state: " + tmpFullName);
		  logNotice ("compaq.security.LoginFailedAuthentication", tmpFullName, whoFrom, isSoap);
      }
    
      LoginParser.processDebug.exit(METHOD_NAME);
      return m_user;
  }

  /**
   * Always reports failure here. An override returns 0 on success and flags membership on the
   * passed groups through isMember, which convertUserGroups and the debug loop read.
   */
  protected int osLoginUser(String domain, String username, String password, OSGroupMember[] groups)
  {
    return -1;
  }

}
