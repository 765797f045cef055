package com.hp.mx.dtf.sshClient;

import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.authenticate.MxKey_t;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxFileModeIfc;
import com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.sshtools.net.SocketTransport;
import com.sshtools.publickey.InvalidPassphraseException;
import com.sshtools.publickey.SshKeyPairGenerator;
import com.sshtools.publickey.SshPrivateKeyFileFactory;
import com.sshtools.publickey.SshPublicKeyFileFactory;
import com.sshtools.ssh.HostKeyVerification;
import com.sshtools.ssh.PasswordAuthentication;
import com.sshtools.ssh.PublicKeyAuthentication;
import com.sshtools.ssh.SshAuthentication;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshConnector;
import com.sshtools.ssh.SshException;
import com.sshtools.ssh.components.SshKeyPair;
import com.sshtools.ssh.components.SshPublicKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opens, authenticates and pools the DTF's SSH connections to managed
 * systems. Connections log in with a password when one is given, else with
 * the DTF key pair (SSHTOOLS/.dtfSshKey and .dtfSshKey.pub, created on first
 * use). Host keys are checked against SSHTOOLS/known_hosts; an unknown or
 * changed key is trusted as the server property MX_SSH_ADD_UNKNOWN_HOSTS
 * says: "always" (unknown and changed keys), "firstuse" (unknown keys only)
 * or "never". Pooled connections are shared per user and host.
 */
public class MxSshConnectionMgr
{
    private static final MxTracer DEBUG = new MxTracer(MxSshConnectionMgr.class);

    /** The one connection manager of this process. */
    private static MxSshConnectionMgr ourInstance = null;

    /** The DTF's own key pair, for public key logins. */
    private SshKeyPair myKeyPair;

    /** The DTF public key as one authorized_keys line. */
    private String myPublicKeyString;

    /** Open connections, keyed by user@host. */
    private MxSshConnPool myPool;

    /** How unknown or changed host keys are handled: always, firstuse or never. */
    private String myUnknownHostsPolicy;

    /**
     * Reads (or creates) the DTF key pair and the host key policy.
     */
    private MxSshConnectionMgr() throws MxSshFailedException
    {
        final String METHOD_NAME = "MxSshConnectionMgr()";
        DEBUG.enter(METHOD_NAME);
        // The key pair is loaded first, so a failure leaves no manager with a pool or policy.
        loadKeyPair();
        myPool = new MxSshConnPool();
        // The policy is read on each host key check, so a later reReadMxProperty applies to
        // connections opened after it.
        reReadMxProperty();
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return the connection manager of this process
     * @throws MxSshFailedException if the DTF key pair can be neither read nor created
     */
    public static synchronized MxSshConnectionMgr getInstance() throws MxSshFailedException
    {
        // Synchronized so that only one manager is built; when building fails, ourInstance stays
        // null and the next call tries again.
        if (null == ourInstance)
        {
            ourInstance = new MxSshConnectionMgr();
        }
        return ourInstance;
    }

    /**
     * Reads the host key policy (MX_SSH_ADD_UNKNOWN_HOSTS) again.
     */
    public void reReadMxProperty()
    {
        myUnknownHostsPolicy = new MxServerProperty().getProperty("MX_SSH_ADD_UNKNOWN_HOSTS");
        DEBUG.fine("Unknown SSH hosts policy: {0}", myUnknownHostsPolicy);
    }

    /**
     * @return the DTF public key as one authorized_keys line
     */
    String getPublicKeyString()
    {
        return myPublicKeyString;
    }

    /**
     * Reads the DTF key pair from SSHTOOLS; creates and saves one, of the
     * type MxKey_t names, when there is none.
     */
    private void loadKeyPair() throws MxSshFailedException
    {
        final String METHOD_NAME = "loadKeyPair()";
        DEBUG.enter(METHOD_NAME);
        File privateFile = new File(MxKey_t.SSH_PRIVATE_KEY.getFilename());
        File publicFile = new File(MxKey_t.SSH_PUBLIC_KEY.getFilename());
        try
        {
            if (privateFile.exists())
            {
                FileInputStream in = new FileInputStream(privateFile);
                try
                {
                    // The key file is written without a passphrase, so none is given; a file with
                    // a passphrase fails here with InvalidPassphraseException.
                    myKeyPair = SshPrivateKeyFileFactory.parse(in).toKeyPair(null);
                }
                finally
                {
                    in.close();
                }
            }
            else
            {
                DEBUG.log("Creating the DTF SSH key pair " + privateFile);
                myKeyPair = SshKeyPairGenerator.generateKeyPair(MxKey_t.SSH_KEY_ALGORITHM, MxKey_t.SSH_KEY_BITS);
                // SSHTOOLS may not exist yet, and the key files cannot be written without it.
                privateFile.getParentFile().mkdirs();
                SshPrivateKeyFileFactory.createFile(myKeyPair, null, null,
                    SshPrivateKeyFileFactory.OPENSSH_FORMAT, privateFile);
                // The private key is written first and only then restricted to root.
                MxOS.chmod(privateFile, MxFileModeIfc.ROOTONLY);
                SshPublicKeyFileFactory.createFile(myKeyPair.getPublicKey(), "mxdtf@" + MxGetHostName.getHostname(),
                    SshPublicKeyFileFactory.OPENSSH_FORMAT, publicFile);
                MxOS.chmod(publicFile, MxFileOwnerAndModeIfc.SSH);
            }
            // This ends in the same mxdtf@host comment that is written into the public key file.
            myPublicKeyString = MxSshClientUtils.formatHostKey(myKeyPair.getPublicKey())
                + " mxdtf@" + MxGetHostName.getHostname();
        }
        catch (InvalidPassphraseException e)
        {
            // Each failure path calls exit before throwing, to match the enter call.
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.KEY_PAIR_FAILED,
                new String[] {privateFile.getPath(), e.getMessage()}, e);
        }
        catch (SshException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.KEY_PAIR_FAILED,
                new String[] {privateFile.getPath(), e.getMessage()}, e);
        }
        catch (MxFileIOException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.KEY_PAIR_FAILED,
                new String[] {privateFile.getPath(), e.getMessage()}, e);
        }
        catch (IOException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.KEY_PAIR_FAILED,
                new String[] {privateFile.getPath(), e.getMessage()}, e);
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns an open, authenticated connection, shared with other users of
     * the same user and host. Each call must be matched by returnSshConnection.
     *
     * @param host the host name or address
     * @param user the user to log in as
     * @param password the user's password, or null to log in with the DTF key
     * @return the connection
     * @throws MxSshAuthenticationFailedException if the host key is not
     *         trusted or the login is refused
     * @throws MxSshFailedException if the host cannot be reached
     */
    public SshClient getOpenedSshConnection(String host, String user, String password)
        throws MxSshFailedException
    {
        final String METHOD_NAME = "getOpenedSshConnection(String,String,String)";
        DEBUG.enter(METHOD_NAME);
        // The pool key holds only user and host, so a pooled connection is handed out whatever
        // password this call passes, including one opened with the DTF key.
        String key = user + "@" + host;
        SshClient ssh = myPool.getConn(key);
        if (null == ssh)
        {
            SshClient opened = openSshConnection(host, user, password, false);
            // The connection is opened before it is pooled, so callers asking for the same key at
            // once may each open one; only the connection putConn returns is used.
            ssh = myPool.putConn(key, opened);
            // another thread pooled a connection for the same key meanwhile
            if (ssh != opened)
            {
                opened.disconnect();
            }
        }
        DEBUG.exit(METHOD_NAME);
        return ssh;
    }

    /**
     * Gives back a connection taken with getOpenedSshConnection; it stays
     * open for reuse until it has been idle too long.
     *
     * @param host the host name or address
     * @param user the user it is logged in as
     */
    public void returnSshConnection(String host, String user)
    {
        myPool.returnConn(user + "@" + host);
    }

    /**
     * Opens and authenticates a connection that is not pooled; the caller
     * disconnects it.
     *
     * @param host the host name or address
     * @param user the user to log in as
     * @param password the user's password, or null to log in with the DTF key
     * @param trustHostKey true to trust whatever key the host shows (and keep
     *        it in known_hosts), whatever MX_SSH_ADD_UNKNOWN_HOSTS says
     * @return the connection
     * @throws MxSshAuthenticationFailedException if the host key is not
     *         trusted or the login is refused
     * @throws MxSshFailedException if the host cannot be reached
     */
    SshClient openSshConnection(String host, String user, String password, boolean trustHostKey)
        throws MxSshFailedException
    {
        final String METHOD_NAME = "openSshConnection(String,String,String,boolean)";
        DEBUG.enter(METHOD_NAME);
        // A new verifier per connection keeps its rejected flag tied to this attempt alone.
        MxHostKeyVerification verification = new MxHostKeyVerification(trustHostKey);
        SshClient ssh;
        try
        {
            SshConnector connector = SshConnector.createInstance();
            connector.getContext().setHostKeyVerification(verification);
            ssh = connector.connect(new SocketTransport(host, MxSshClientUtils.getSshPort()), user, true);
        }
        catch (SshException e)
        {
            DEBUG.exit(METHOD_NAME);
            // A refused host key makes connect throw like any other failure; the verifier's flag
            // is what reports it as HOSTKEY_FAILED rather than CONNECT_FAILED.
            if (verification.isRejected())
            {
                throw new MxSshAuthenticationFailedException(MxSshAuthenticationFailedException.HOSTKEY_FAILED,
                    host, SshAuthentication.FAILED);
            }
            throw new MxSshFailedException(MxSshFailedException.CONNECT_FAILED,
                new String[] {host, e.getMessage()}, e);
        }
        catch (IOException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.CONNECT_FAILED,
                new String[] {host, e.getMessage()}, e);
        }

        SshAuthentication authentication;
        int failureCode;
        // Only null selects key login; an empty password is still sent as a password.
        if (null != password)
        {
            PasswordAuthentication pwd = new PasswordAuthentication();
            pwd.setPassword(password);
            authentication = pwd;
            failureCode = MxSshAuthenticationFailedException.PASSWORD_FAILED;
        }
        else
        {
            PublicKeyAuthentication pk = new PublicKeyAuthentication();
            pk.setPrivateKey(myKeyPair.getPrivateKey());
            pk.setPublicKey(myKeyPair.getPublicKey());
            authentication = pk;
            failureCode = MxSshAuthenticationFailedException.PUBLIC_KEY_FAILED;
        }
        authentication.setUsername(user);
        int status;
        try
        {
            status = ssh.authenticate(authentication);
        }
        catch (SshException e)
        {
            // The connection is disconnected before throwing because it was never pooled and the
            // caller gets no handle to close it.
            ssh.disconnect();
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(host, e);
        }
        if (status != SshAuthentication.COMPLETE)
        {
            // A refused login likewise leaves no open connection behind.
            ssh.disconnect();
            DEBUG.log("Login as " + user + " on " + host + " refused: "
                + MxSshClientUtils.printAuthenticationProtocolState(status));
            DEBUG.exit(METHOD_NAME);
            throw new MxSshAuthenticationFailedException(failureCode, host, status);
        }
        DEBUG.fine("Logged in as {0} on {1} ({2})", user, host, ssh.getRemoteIdentification());
        DEBUG.exit(METHOD_NAME);
        return ssh;
    }

    /**
     * Checks host keys against the DTF's known_hosts and, as the policy
     * allows, adds unknown or changed ones.
     */
    private class MxHostKeyVerification implements HostKeyVerification
    {
        /** True to trust and keep any key, whatever the policy. */
        private boolean myTrustHostKey;

        /** Set when a key was refused. */
        private boolean myRejected = false;

        MxHostKeyVerification(boolean trustHostKey)
        {
            myTrustHostKey = trustHostKey;
        }

        boolean isRejected()
        {
            return myRejected;
        }

        public boolean verifyHost(String host, SshPublicKey key) throws SshException
        {
            try
            {
                String offered = MxSshClientUtils.formatHostKey(key);
                String known = MxSshClientUtils.getKnownHostKey(host, key.getAlgorithm());
                // Only a stored key of the offered algorithm counts, so a host known by a key of
                // another algorithm is handled as unknown.
                if (offered.equals(known))
                {
                    return true;
                }
                boolean trust;
                // The policy is compared without regard to case; any other value, or none at all,
                // refuses every key not already known.
                if (myTrustHostKey || "always".equalsIgnoreCase(myUnknownHostsPolicy))
                {
                    trust = true;
                }
                else if ("firstuse".equalsIgnoreCase(myUnknownHostsPolicy))
                {
                    // A null known key means none of this algorithm is stored for the host, which
                    // is first use; a changed key is refused.
                    trust = (null == known);
                }
                else
                {
                    trust = false;
                }
                if (!trust)
                {
                    DEBUG.log((null == known ? "Unknown" : "Changed") + " host key of " + host + " refused ("
                        + key.getFingerprint() + ")");
                    myRejected = true;
                    return false;
                }
                DEBUG.log("Trusting host key of " + host + " (" + key.getFingerprint() + ")");
                // The trusted key is stored so that later connections to this host match it and
                // skip the policy.
                MxSshClientUtils.storeHostKey(host, offered);
                return true;
            }
            catch (IOException e)
            {
                // verifyHost may throw only SshException, so known_hosts read or write errors are
                // wrapped; the flag stays false and the caller reports CONNECT_FAILED.
                throw new SshException(e);
            }
        }
    }
}
