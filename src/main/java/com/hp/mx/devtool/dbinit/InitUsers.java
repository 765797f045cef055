package com.hp.mx.devtool.dbinit;

import com.hp.mx.config.MxLogger;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.controllers.MxAuthController;
import com.hp.mx.core.controllers.MxNodeGroupController;
import com.hp.mx.core.controllers.MxToolBoxController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxDuplicateUserException;
import com.hp.mx.core.subjects.usermanager.MxPagerInfo;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserManager;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxOSUndefinedUIDException;

import java.sql.Connection;
import java.util.ResourceBundle;

/**
 * The InitUsers class is used to configure CMS super-users during the
 * database initialization phase.
 *
 * <p>The following users are added by this class:</p>
 * <ul>
 *   <li> Windows service user (Windows only)</li>
 *   <li> Local installing user</li>
 *   <li> Handyman</li>
 *   <li> 'a' (full rights) development user</li>
 *   <li> 'o' (limited rights) development user</li>
 *   <li> 'u' (no rights) development user</li>
 * </ul>
 *
 * <p>The development users are only added when not building a release
 * candidate.</p>
 *
 */

public class InitUsers {

    static ResourceBundle res=
      ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");

    /**
     * The MxUser for default administrator.
     */
    protected static MxUser theAdminUser;

    /**
     * The MxUser for default root user, which has a full rights super-user
     * subject privilege level.
     */
    protected static MxUser theFullRightsUser;

    /**
     * Default user controller, retrieved in the static initializer.
     */
    private static MxUserController theUserController;

    /**
     * Default authorization controller, retrieved in the static initializer.
     */
    private static MxAuthController theAuthController;


    /**
     * Get the controllers and the default administrator and full rights users.
     */

    static {
        // Any MxException is only printed here, so theAdminUser and theFullRightsUser stay null, and
        // the first use in addUsers or initialize_41 then throws NullPointerException.
        try {
            MxUserName userName = new MxUserName(MxUserManager.DEFAULT_FULL_RIGHTS_USER_NAME);
            // This transaction is created on behalf of the default full-rights user name, because
            // no admin user object exists yet to act for.
            MxTransaction transaction = new MxCoreTransaction(new MxObjectID(userName));
            theUserController = MxUserController.getDefaultController();
            theAuthController = MxAuthController.getDefaultController();

            // Both default users are fetched once, when the class loads, and are shared by every
            // later call.
            theAdminUser = theUserController.getDefaultAdminUser(transaction);
            theFullRightsUser = theUserController.getDefaultFullRights(transaction);
        } catch(MxException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Retrieves the administrator user.
     */
    public static MxUser getAdminUser() {
        // This returns null if the static initializer failed to look up the default users.
        return theAdminUser;
    }

    /**
     * Add users to support initial CMS database.
     *
     * @param c connection to the database
     * @param releaseCandidateFlag if true will cause certain users to not be added
     * @param logger for message logging
     */
    public static void addUsers(Connection c,
                                boolean releaseCandidateFlag,
                                MxLogger logger) {

        // Set up a dummy transacction to support authorization add
        MxObjectID allNodesGroupID = null;
        // The IDs start as null so a failed lookup below leaves them null rather than unassigned,
        // and later grants are still attempted with null targets.
        MxObjectID cmsNodeGroupID = null;
        MxObjectID allToolsBoxID = null;
        MxObjectID monitorToolBoxID = null;
        // The transaction runs as the default admin, which is the user the authorizations below
        // are added under.
        MxCoreTransaction tmpTrans =
            new MxCoreTransaction(theAdminUser.getObjectID());

        // initialize system authorizations and get necessary objects
        try {
            allNodesGroupID =
                MxNodeGroupController.
                getDefaultController()
                .getAllNodesGroupID(tmpTrans);
            cmsNodeGroupID =
                MxNodeGroupController.
                getDefaultController()
                .getCMSNodeGroupID(tmpTrans);
            allToolsBoxID =
                MxToolBoxController.
                getDefaultController()
                .getMasterToolBoxID(tmpTrans);
            monitorToolBoxID =
                MxToolBoxController.
                getDefaultController()
                .getMonitorToolBoxID(tmpTrans);

        } catch (Exception ex) {
            // A failure here is only logged; user creation and authorization still go on with
            // whatever IDs were found before the error.
            logger.error(res.getString("INIT_513")+ex);
        }

        /* ---- Root administrator users ---- */

        // Add authorization to master tool box to default admin and root
        // users.
        addNodeGroupAuth(tmpTrans, theAdminUser.getObjectID(),
                         allToolsBoxID, allNodesGroupID);
        // Each user gets the master tool box on two groups, all nodes and the CMS group, so the
        // CMS node group needs a grant of its own.
        addNodeGroupAuth(tmpTrans, theAdminUser.getObjectID(),
                         allToolsBoxID, cmsNodeGroupID);

        addNodeGroupAuth(tmpTrans, theFullRightsUser.getObjectID(),
                         allToolsBoxID, allNodesGroupID);
        addNodeGroupAuth(tmpTrans, theFullRightsUser.getObjectID(),
                         allToolsBoxID, cmsNodeGroupID);

        /* ---- Local admin user ---- */

        MxUser user;
        // This stays empty off Windows, or if the install user property is unset, so that the
        // login-name fallback below applies.
        String curUserName = "";

        // If we are on Windows, we might have a service user
        if (MxCMS.isWindows()) {
            String serviceUserName =
            GlobalSettings.getProperty("WindowsServiceUserName","");
            // If no service user is configured, the current login name is used, so the service
            // user and the installing user can be the same account.
            if (serviceUserName.equals("")) {
                serviceUserName = getCurrentLoginName();
            }
            logger.info("WindowsServiceUserName: " + serviceUserName);
            // addUser returns null when creation and lookup both fail, and user.getObjectID()
            // below then throws.
            user = addUser(serviceUserName,
                               "local user",
                               MxSubjectPrivilege.FULL_RIGHTS,
                               null, false, logger);
            addNodeGroupAuth(tmpTrans, user.getObjectID(),
                            allToolsBoxID, allNodesGroupID);
            addNodeGroupAuth(tmpTrans, user.getObjectID(),
                            allToolsBoxID, cmsNodeGroupID);
            // On Windows the installing user comes from settings, because the process may run as
            // the service account rather than the person who installed.
            curUserName =
                GlobalSettings.getProperty("WindowsInstallUserName","");
        }

        if (curUserName.equals("")) {
            curUserName = getCurrentLoginName();
        }
        logger.info(res.getString("INIT_523") + curUserName);

        // If this name matches the service user, addUser logs a duplicate and returns the existing
        // user, so that account is granted the same authorizations again.
        user = addUser(curUserName,
                       "local user",
                       MxSubjectPrivilege.FULL_RIGHTS,
                       null, false, logger);
        addNodeGroupAuth(tmpTrans, user.getObjectID(),
                         allToolsBoxID, allNodesGroupID);
        addNodeGroupAuth(tmpTrans, user.getObjectID(),
                         allToolsBoxID, cmsNodeGroupID);

        /* ---- Handyman development user ---- */

        // Add default 'DEBUG_RIGHTS' handyman user with access to the
        // master toolbox.

        user = addUser("handyman",
                       "default debug user",
                       MxSubjectPrivilege.DEBUG_RIGHTS,
                       null, true, logger);
        // handyman is hidden but gets the same master tool box reach as the administrators.
        addNodeGroupAuth(tmpTrans, user.getObjectID(),
                         allToolsBoxID, allNodesGroupID);
        addNodeGroupAuth(tmpTrans, user.getObjectID(),
                         allToolsBoxID, cmsNodeGroupID);

        /*
         *  Add default testers:
         *    admin    -       FULL_RIGHTS
         *    operator -       LIMITED_RIGHTS
         *    user     -       NO_RIGHTS
         */

        if (!releaseCandidateFlag) {
            /* ---- 'a' development admin ---- */

            user = addUser("a", "development admin",
                           MxSubjectPrivilege.FULL_RIGHTS,
                           null, true, logger);
            addNodeGroupAuth(tmpTrans, user.getObjectID(),
                             allToolsBoxID, allNodesGroupID);
            addNodeGroupAuth(tmpTrans, user.getObjectID(),
                             allToolsBoxID, cmsNodeGroupID);

            /* ---- 'o' development user ---- */

            user = addUser("o", "development operator",
                           MxSubjectPrivilege.LIMITED_RIGHTS,
                           null, true, logger);
            // The operator is granted all nodes only, not the CMS node group.
            addNodeGroupAuth(tmpTrans, user.getObjectID(),
                             allToolsBoxID, allNodesGroupID);

            /* ---- 'u' development user ---- */

            user = addUser("u", "development operator",
                           MxSubjectPrivilege.NO_RIGHTS,
                           null, true, logger);
            // Monitors the entire CMS
            addNodeGroupAuth(tmpTrans, user.getObjectID(),
                             monitorToolBoxID, allNodesGroupID);
        }
    }


    /**
     * Add single user during database initialization.  If the user already
     * exists, the existing user is returned.
     * Use for initial setup only.
     */
    private static MxUser addUser(String name,
                                  String description,
                                  MxSubjectPrivilege privilege,
                                  MxPagerInfo pagerInfo,
                                  boolean hidden,
                                  MxLogger logger)
    {
        // This stays null if both the add and the fallback lookup fail, and callers do not check
        // for that.
        MxUser result = null;

        MxUser user = null;
        MxUserName userName = null;
        try {
            userName = new MxUserName(name);
            user = new MxUser(userName,
                              description,
                              privilege,
                              null, "","");
            user.setPagerInfo(pagerInfo);
            user.setHidden(hidden);
            theUserController.addUser(user);
            result = theUserController.getUser(user.getObjectID());
        } catch (MxDuplicateUserException mxDUE) {
            logger.error(res.getString("INIT_531") + name);
            try {
                // user is already built when the duplicate is thrown, so its object ID can look up
                // the user that already exists.
                result = theUserController.getUser(user.getObjectID());
            } catch (MxException ex) {
                logger.error(res.getString("INIT_532") + ex);
                ex.printStackTrace();
            }
        } catch (MxException ex) {
            logger.error(res.getString("INIT_533") + ex);
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Add a node group authorization for the given user, tool box and
     * node group.
     *
     * @param trans transaction to add the authorization in
     * @param userID object ID of the user to assign authorization to
     * @param toolBoxID object ID of the tool box to assign authorization to
     * @param groupID object ID of the node group to assign authorization to
     */
    private static void addNodeGroupAuth(MxCoreTransaction trans,
                                         MxObjectID userID,
                                         MxObjectID toolBoxID,
                                         MxObjectID groupID) {
        // Failures are printed and swallowed, so one failed grant does not stop the next.
        try {
            MxNodeGroupAuthorization tmpAuth = new MxNodeGroupAuthorization(userID,
                                                                            toolBoxID,
                                                                            groupID);
            theAuthController.addAuthorization(trans, tmpAuth);

        } catch (MxException ex) {
            System.out.println(res.getString("INIT_534") + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Retrieves the current user login name.
     *
     */
    private static String getCurrentLoginName() {
        String user;
        try {
          user = MxOS.getCurrentLoginName();
        } catch (MxOSUndefinedUIDException e) {
          // If the OS cannot resolve the current UID, the JVM's user.name property is used
          // instead.
          user = System.getProperty("user.name");
        }
        return user;
    }

    /**
     * Adds master tool box authorizations for the default root user.
     */
    public static void initialize_41() {
        // This repeats the root-user grants from addUsers, and can be run on its own against an
        // existing database.
        MxObjectID allNodesGroupID = null;
        MxObjectID cmsNodeGroupID = null;
        MxObjectID allToolsBoxID = null;
        MxCoreTransaction tmpTrans =
            new MxCoreTransaction(theAdminUser.getObjectID());

        // initialize system authorizations and get necessary objects
        try {
            allNodesGroupID =
                MxNodeGroupController.
                getDefaultController()
                .getAllNodesGroupID(tmpTrans);
            cmsNodeGroupID =
                MxNodeGroupController.
                getDefaultController()
                .getCMSNodeGroupID(tmpTrans);
            allToolsBoxID =
                MxToolBoxController.
                getDefaultController()
                .getMasterToolBoxID(tmpTrans);
        } catch (Exception ex) {
            System.out.println(res.getString("INIT_536")+ex);
        }

        // Add authorization to master tool box to default root user.
        addNodeGroupAuth(tmpTrans, theFullRightsUser.getObjectID(),
                         allToolsBoxID, allNodesGroupID);
        // Like addUsers, the CMS node group is granted separately from the all-nodes group.
        addNodeGroupAuth(tmpTrans, theFullRightsUser.getObjectID(),
                         allToolsBoxID, cmsNodeGroupID);

    }

}
