package com.hp.mx.core.ldap;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxLdapException;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPassword;
import com.hp.mx.utilities.MxUndefinedPropertyException;

import java.util.Hashtable;

import javax.naming.Context;

/**
 * Opens connections to the directory (LDAP) server, through the JDK's JNDI LDAP provider. The
 * configured directory server is read from the global settings DirectoryServerName,
 * DirectoryServerPort (default 636 with SSL, 389 without), DirectoryServerUseSSL (default true)
 * and DirectoryServerLogin (the bind user or DN; none binds anonymously), and the password from
 * the password store key MxDirectoryServerPassword.
 */
public class MxLdapManager
{
    private static DebugSubsystem DEBUG = new DebugSubsystem(MxLdapManager.class);

    /** Connection settings key under which the server host name is kept, for error messages. */
    private static final String SERVER_NAME_KEY = "com.hp.mx.core.ldap.MxDirectoryServerName";

    /**
     * The default port when SSL is off.
     */
    private static final int LDAP_PORT = 389;
    /**
     * The default port when SSL is on.
     */
    private static final int LDAPS_PORT = 636;

    /**
     * Created on first use by getDefaultManager; the manager keeps no connection state, so one
     * instance is shared.
     */
    private static MxLdapManager ourManager;

    private MxLdapManager()
    {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a manager.
     */
    public static synchronized MxLdapManager getDefaultManager()
    {
        if (null == ourManager) {
            ourManager = new MxLdapManager();
        }
        return ourManager;
    }

    /**
     * Builds the connection settings of the configured directory server.
     *
     * @return the settings, or null if no directory server is configured.
     */
    public static Hashtable createConnectionEnv()
    {
        final String METHOD_NAME = "MxLdapManager.createConnectionEnv()";
        DEBUG.enter(METHOD_NAME);

        Hashtable env = null;
        // An empty or blank server name means no directory is configured, and the method returns
        // null.
        String serverName = GlobalSettings.getProperty("DirectoryServerName", "").trim();
        if (serverName.length() > 0) {
            // Boolean.valueOf is true only for "true" in any case; any other value, such as "yes",
            // turns SSL off.
            boolean useSSL = Boolean.valueOf(GlobalSettings.getProperty("DirectoryServerUseSSL", "true").trim()).booleanValue();
            // Without a DirectoryServerPort setting, the port follows the SSL choice: 636 with
            // SSL, 389 without.
            int port = GlobalSettings.getPropertyAsInt("DirectoryServerPort", useSSL ? LDAPS_PORT : LDAP_PORT);
            String login = GlobalSettings.getProperty("DirectoryServerLogin", "");
            // A password that is missing or cannot be read does not stop the settings being built.
            String password = "";
            try {
                password = new MxPassword().getProperty("MxDirectoryServerPassword");
            } catch (MxUndefinedPropertyException e) {
                DEBUG.finer("No directory server password is stored");
            } catch (SecurityException e) {
                DEBUG.error("Cannot read the directory server password: " + e.getMessage());
            }
            env = createConnectionEnv(serverName, port, useSSL, login, password);
        } else {
            DEBUG.finer("No directory server is configured");
        }

        DEBUG.exit(METHOD_NAME);
        return env;
    }

    /**
     * Opens a connection with the given settings.
     *
     * @param env connection settings from createConnectionEnv().
     * @exception MxLdapException if the server cannot be reached or refuses the bind.
     */
    public MxLdapConnection getConnection(Hashtable env) throws MxLdapException
    {
        // Each call builds a new MxLdapConnection; nothing is cached here.
        return new MxLdapConnection(env);
    }

    /**
     * Opens a connection to the given server.
     *
     * @param serverName the host name of the server.
     * @param serverPort the port.
     * @param useSSL whether to connect with SSL (ldaps).
     * @param userName the bind user or DN; null or empty binds anonymously.
     * @param password the password of the bind user.
     * @exception MxLdapException if the server cannot be reached or refuses the bind.
     */
    public MxLdapConnection getConnection(String serverName, int serverPort, boolean useSSL,
                                          String userName, String password) throws MxLdapException
    {
        // Builds the settings the same way createConnectionEnv() does for the configured server.
        return getConnection(createConnectionEnv(serverName, serverPort, useSSL, userName, password));
    }

    private static Hashtable createConnectionEnv(String serverName, int serverPort, boolean useSSL,
                                                 String userName, String password)
    {
        Hashtable env = new Hashtable();
        // an IPv6 address goes in brackets in the URL
        String host = (serverName.indexOf(':') >= 0) ? "[" + serverName + "]" : serverName;
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, (useSSL ? "ldaps://" : "ldap://") + host + ":" + serverPort);
        // The host is kept without brackets, so error messages show the name as configured.
        env.put(SERVER_NAME_KEY, serverName);
        // searches of a forest get referrals to the other domains
        env.put(Context.REFERRAL, "follow");
        if (useSSL) {
            // Set together with the ldaps URL when SSL is chosen.
            env.put(Context.SECURITY_PROTOCOL, "ssl");
        }
        if (userName != null && userName.length() > 0) {
            // A login switches to simple bind, with the login as the principal.
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, userName);
            env.put(Context.SECURITY_CREDENTIALS, (password != null) ? password : "");
        } else {
            // No login means an anonymous bind, and no credentials are set.
            env.put(Context.SECURITY_AUTHENTICATION, "none");
        }
        return env;
    }
}
