package com.hp.mx.security;

import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.alerts.handlers.SecurityLoggingNoticeHandler;
import com.hp.mx.utilities.MxCMS;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.Principal;

import org.apache.catalina.Container;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;

public final class MxOsAuthenticate extends RealmBase {
    private String m_szDomainName = null;
    private String m_szUserName = "";
    private String m_szPassword = null;
    private MxCMS mxCms = new MxCMS();
    private Container container = null;
    protected final String info = "com.hp.mx.authenticate.MxOsAuthenticate/1.0";
    protected static final String name = "MxOsAuthenticate";
    private boolean started = false;

    public String getInfo() {
        return info;
    }

    public Principal authenticate(String Utf8Username, String credentials) {
        return loginUser(Utf8Username, credentials, false);
    }

    public Principal loginUser(String Utf8Username, String credentials,
            boolean isSoap) {
        Principal authPrincipal = null;
        String UniCodeUsername = Utf8Username;

        if (!isSoap) {
            // Pure extension will automatically decode the UTF-8 passed in to us.
            // Java also treats the bytes as UTF-8.  The result is we have UTF-16 (java
            // uses UTF-16).  As a result we need to get back to the byte level using
            // the ISO-8859-1 encoding, and go forward to UTF-8, 8 bit Unicode.  This
            // will allow java to interpret it properly.  It will still be returned
            // by java in UTF-8.
            UniCodeUsername = decodeToUnicode(Utf8Username);
            credentials = decodeToUnicode(credentials);
        }

        GenericPrincipal principal;
        InetAddress requestAddress;
        String domainName, userName, password;
        // The parse writes m_szDomainName, m_szUserName and m_szPassword. Copying them to locals
        // under the same lock keeps concurrent logins from reading each other's values. The login
        // call and the failure delay run outside the lock, so a slow check does not block other
        // threads.
        synchronized (this) {
            // If neither form of the name parses, principal is null, so this method returns null
            // even when the login manager accepts.
            principal = validateAndParseUsername(Utf8Username,
                    UniCodeUsername);
            requestAddress = getRequestIPAddressFromPassword(
                    credentials);
            domainName = m_szDomainName;
            userName = m_szUserName;
            password = m_szPassword;
        }

        LoginManager loginMgr = getLoginManager();

        // Any non-null result from the login manager counts as success; the result itself is not
        // kept.
        authPrincipal = (loginMgr
                .loginUser(domainName, userName, password,
                        requestAddress, isSoap) != null) ? principal : null;

        if (authPrincipal == null) {
            delayLoginFailure();
        }

        return authPrincipal;
    }

    public void createLogoutNotice(String Utf8Username, String ipaddress) {
        createLogoutNotice(Utf8Username, ipaddress, false);
    }

    public void createLogoutNotice(String Utf8Username, String ipaddress,
            boolean isSoap) {
        String UniCodeUsername = Utf8Username;

        if (!isSoap) {
            // Pure extension will automatically decode the UTF-8 passed in to us.
            // Java also treats the bytes as UTF-8.  The result is we have UTF-16 (java
            // uses UTF-16).  As a result we need to get back to the byte level using
            // the ISO-8859-1 encoding, and go forward to UTF-8, 8 bit Unicode.  This
            // will allow java to interpret it properly.  It will still be returned
            // by java in UTF-8.
            UniCodeUsername = decodeToUnicode(Utf8Username);
            ipaddress = decodeToUnicode(ipaddress);
        }

        String fullName;
        synchronized (this) {
            validateAndParseUsername(Utf8Username, UniCodeUsername);
            fullName = MxUser.createFullNameFromUserAndDomain(m_szDomainName,
                    m_szUserName);
        }
        // Add custom notice to the notice buffer
        InetAddress requestAddress = null;
        String hostname = "";

        try {
            // If lookup fails, hostname stays "" and the logout notice is still added.
            requestAddress = InetAddress.getByName(ipaddress);
            hostname = requestAddress.getHostName();
        } catch (UnknownHostException ue) {}
        ;

        SecurityLoggingNoticeHandler
                .addNewSecurityNotice("compaq.security.Logout",
                        fullName, ipaddress, hostname, isSoap);
    }

    /**
     * Example: "é" sent as the UTF-8 bytes C3 A9 arrives as the two chars "Ã©". ISO-8859-1 turns
     * each char back into one byte, and decoding those bytes as UTF-8 gives "é". Chars above
     * U+00FF become '?' in getBytes, and null input throws NullPointerException.
     */
    protected String decodeToUnicode(String Utf8String) {
        // Pure extension will automatically decode the UTF-8 passed in to us.
        // Java also treats the bytes as UTF-8.  The result is we have UTF-16 (java
        // uses UTF-16).  As a result we need to get back to the byte level using
        // the ISO-8859-1 encoding, and go forward to UTF-8, 8 bit Unicode.  This
        // will allow java to interpret it properly.  It will still be returned
        // by java in UTF-8.

        String UniCodeString = null;
        try {
            UniCodeString = new String(Utf8String.getBytes("ISO-8859-1"),
                    "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // this is for the server - we should always be able to find
            // these encodings.
            assert (false);
        }
        return UniCodeString;
    }

    /**
     * Tries the decoded name first, then the raw one. On a raw match only the user part is
     * re-decoded, and the domain is kept as parsed. Returns null if neither form parses.
     */
    protected GenericPrincipal validateAndParseUsername(String Utf8Username,
            String UniCodeUsername) {
        // First we'll try the UniCode Username - this works for clients
        // authenticating with username and password.

        GenericPrincipal principal;

        if (!validateAndParseUsername(UniCodeUsername)) {
            // This didn't work - so we'll try the UTF-8 represented String.
            // when Browsers are logging in with NTLM authentication this is
            // necessary.
            if (!validateAndParseUsername(Utf8Username)) {
                // our wit is at an end!
                return null;
            }

            // The Username and domain are extracted now - we'll try to decode
            // from UTF-8 to get in java the unicode representation.
            try {
                m_szUserName = new String(m_szUserName.getBytes("ISO-8859-1"),
                        "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                // this is for the server - we should always be able to find
                // these encodings.
                assert (false);
            }

            principal = new GenericPrincipal(this, m_szUserName, null, null);
        } else {
            principal = new GenericPrincipal(this, UniCodeUsername,
                    null, null);
        }
        return principal;
    }

    protected LoginManager getLoginManager() {
        LoginManager loginMgr;
        if (MxCMS.isWindows()) {
            loginMgr = new NtlmLoginManager();
        } else {
            loginMgr = new UnixLoginManager();
        }
        return loginMgr;
    }

    public boolean isValidUser(String username, boolean logon) {
        return isValidUser(username, logon, null, false);
    }

    public boolean isValidUser(String username, boolean logon, boolean isSoap) {
        return isValidUser(username, logon, null, isSoap);
    }

    public boolean isValidUser(String username, boolean logon,
            String ipaddress) {
        return isValidUser(username, logon, ipaddress, false);
    }

    /**
     * A name that does not parse gives false without asking a login manager. An address that
     * cannot be resolved is passed on as null. The failure delay applies only when logon is true.
     */
    public boolean isValidUser(String username, boolean logon,
            String ipaddress, boolean isSoap) {
        boolean isValid = false;
        LoginManager loginMgr = null;

        boolean parsed;
        String domainName, userName;
        synchronized (this) {
            parsed = validateAndParseUsername(username);
            domainName = m_szDomainName;
            userName = m_szUserName;
        }

        if (parsed) {
            if (MxCMS.isWindows()) {
                loginMgr = new NtlmLoginManager();
            } else {
                loginMgr = new UnixLoginManager();
            }

            InetAddress whoFrom = null;
            if (ipaddress != null) {
                try {
                    whoFrom = InetAddress.getByName(ipaddress);
                } catch (UnknownHostException uhEx) {
                }
             }

            isValid = (loginMgr.isValidUser(domainName, userName,
                    logon, whoFrom, isSoap) != null);
        }

        if (!isValid && logon) {
            delayLoginFailure();
        }

        return isValid;

    }

    protected String getName() {
        return name;
    }

    protected String getPassword(String username) {
        return null;
    }

    protected Principal getPrincipal(String username) {
        return null;
    }

    protected InetAddress getRequestIPAddressFromPassword(
            String szCombinedIpAndPassword) {
        InetAddress requestAddress = null;

        String[] szIpAddressAndPassword = null;
        String szIpAddress = null;

        szIpAddressAndPassword = szCombinedIpAndPassword.split(";", 2);
        if (szIpAddressAndPassword.length != 2) {
            // No IP address in the 'password' field - use default IP address
            szIpAddress = "0.0.0.0";

            // Use the entire password
            m_szPassword = szCombinedIpAndPassword;
        } else {
            szIpAddress = szIpAddressAndPassword[0];
            m_szPassword = szIpAddressAndPassword[1];
        }

        try {
            requestAddress = InetAddress.getByName(szIpAddress);
        } catch (Exception uhEx) {

            System.out
                    .println("Error: MxOsAuthenticate - Unable to get Remote Address ");

            try {
                requestAddress = InetAddress.getByName("0.0.0.0");
            } catch (Exception e) {
            }
        }

        return requestAddress;
    }

    protected boolean validateAndParseUsername(String username) {
        m_szDomainName = null;
        m_szUserName = "";
        boolean retval = true;

        String[] domainAndUser = null;

        if (username.matches("[^/\\\\]+[\\\\]{1}[^\\\\]+")) {
            domainAndUser = username.split("\\\\", 2);

            m_szDomainName = domainAndUser[0];
            m_szUserName = domainAndUser[1];
        } else if (username.matches("[^/\\\\]+[/]{1}[^/\\\\]+")) {
            domainAndUser = username.split("/", 2);

            m_szDomainName = domainAndUser[0];
            m_szUserName = domainAndUser[1];
        } else if (username.matches("[^/\\\\]+")) {
            m_szUserName = username;
        } else {
            retval = false;
        }

        return retval;
    }

    private void delayLoginFailure() {
        // Slow down program
        int delay = GlobalSettings
                .getPropertyAsInt("login_failure_delay", 1);
        // cap delay between 0 and 10 minutes
        if (delay < 0 || delay > 600) {
            delay = 1;
        }
        if (delay > 0) {
            try {
                Thread.sleep(delay * 1000);
            } catch (InterruptedException ex) {
                // ignore
            }
        }

    }

    @Override
    public synchronized void start() throws LifecycleException {
        super.start();
    }

    @Override
    public synchronized void stop() throws LifecycleException {
        super.stop();
    }
}
