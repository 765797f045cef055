package com.hp.mx.dtf.sshClient;

import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxFileModeIfc;
import com.hp.mx.utilities.osinterfaces.MxFileOwnerAndModeIfc;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.sshtools.publickey.SshPublicKeyFileFactory;
import com.sshtools.sftp.SftpClient;
import com.sshtools.sftp.SftpStatusException;
import com.sshtools.sftp.TransferCancelledException;
import com.sshtools.ssh.ChannelOpenException;
import com.sshtools.ssh.SshAuthentication;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshException;
import com.sshtools.ssh.SshSession;
import com.sshtools.ssh.components.SshPublicKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

/**
 * Static SSH helpers shared by the DTF daemon, the configuration tools and
 * the portal: probing a host for an SSH server, the DTF's list of trusted
 * host keys (SSHTOOLS/known_hosts, one "host algorithm key" line per key),
 * installing the DTF public key for a user, finding the OS of a managed
 * system and copying files to it over SFTP.
 */
public class MxSshClientUtils
{
    private static final MxTracer DEBUG = new MxTracer(MxSshClientUtils.class);

    /** The port SSH servers listen on unless MX_SSH_PORT says otherwise. */
    private static final int DEFAULT_SSH_PORT = 22;

    /** Milliseconds to wait for a host to accept a connection and send its identification. */
    private static final int PROBE_TIMEOUT = 10000;

    /** The file, in the SSHTOOLS directory, that holds the trusted host keys. */
    private static final String KNOWN_HOSTS_FILENAME = "known_hosts";

    /** Mode of the remote copy of a command script: owner may read, write and run it. */
    private static final int SCRIPT_MODE = 0700;

    /** Lock for reading and rewriting the known hosts file. */
    private static final Object ourKnownHostsLock = new Object();

    /** No instances; all methods are static. */
    private MxSshClientUtils()
    {
    }

    /**
     * Returns the port SSH servers are reached on: the server property
     * MX_SSH_PORT (file, then system property), else 22.
     */
    static int getSshPort()
    {
        try
        {
            // The property value is trimmed, so surrounding blanks in the file are accepted.
            return Integer.parseInt(new MxServerProperty().getProperty("MX_SSH_PORT").trim());
        }
        catch (MxUndefinedPropertyException e)
        {
            return DEFAULT_SSH_PORT;
        }
    }

    /**
     * Reads the identification line an SSH server sends on connection.
     *
     * @param host the host name or address
     * @return the identification, e.g. "SSH-2.0-OpenSSH_9.2p1", or null when
     *         the host does not answer with an SSH identification
     */
    public static String getServerIdString(String host)
    {
        final String METHOD_NAME = "getServerIdString(String)";
        DEBUG.enter(METHOD_NAME);
        String id = null;
        Socket socket = new Socket();
        try
        {
            // Both the connect and each later read wait at most 10 seconds, so a host that accepts
            // but never sends gives up after that time.
            socket.connect(new InetSocketAddress(host, getSshPort()), PROBE_TIMEOUT);
            socket.setSoTimeout(PROBE_TIMEOUT);
            // ISO-8859-1 decodes every byte, so a banner that is not valid text cannot raise a
            // decoding error.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            // a server may send other lines before its identification (RFC 4253, 4.2)
            String line;
            while ((line = in.readLine()) != null)
            {
                // The first line starting with "SSH-" is the identification. If the stream ends
                // without one, null is returned.
                if (line.startsWith("SSH-"))
                {
                    id = line.trim();
                    break;
                }
            }
        }
        catch (IOException e)
        {
            DEBUG.fine("No SSH server on {0}: {1}", host, e.getMessage());
        }
        finally
        {
            try
            {
                // The socket is closed even when the connect failed.
                socket.close();
            }
            catch (IOException e)
            {
                DEBUG.exception(e);
            }
        }
        DEBUG.exit(METHOD_NAME);
        return id;
    }

    /**
     * @param host the host name or address
     * @return true when an SSH server answers on the host
     */
    public static boolean isSshEnabled(String host)
    {
        return getServerIdString(host) != null;
    }

    /**
     * Checks that the DTF can log in to a host as a user with its public key.
     *
     * @param host the host name or address
     * @param user the user name
     * @return true when the public key login succeeds
     */
    public static boolean isSshAuthenticated(String host, String user)
    {
        final String METHOD_NAME = "isSshAuthenticated(String,String)";
        DEBUG.enter(METHOD_NAME);
        boolean authenticated = false;
        try
        {
            // No password and no host authentication, so only a key login can succeed; any failure
            // gives false.
            SshClient ssh = MxSshConnectionMgr.getInstance().openSshConnection(host, user, null, false);
            authenticated = ssh.isAuthenticated();
            ssh.disconnect();
        }
        catch (MxSshFailedException e)
        {
            DEBUG.fine("SSH login as {0} on {1} failed: {2}", user, host, e.getMessage());
        }
        DEBUG.exit(METHOD_NAME);
        return authenticated;
    }

    /**
     * @param status an SshAuthentication result
     * @return the name of the result, for messages
     */
    public static String printAuthenticationProtocolState(int status)
    {
        switch (status)
        {
            case SshAuthentication.COMPLETE:
                return "COMPLETE";
            case SshAuthentication.FAILED:
                return "FAILED";
            case SshAuthentication.FURTHER_AUTHENTICATION_REQUIRED:
                return "FURTHER_AUTHENTICATION_REQUIRED";
            case SshAuthentication.CANCELLED:
                return "CANCELLED";
            case SshAuthentication.PUBLIC_KEY_ACCEPTABLE:
                return "PUBLIC_KEY_ACCEPTABLE";
            default:
                return "UNKNOWN(" + status + ")";
        }
    }

    /**
     * Runs a command on an open connection and waits for it to end.
     *
     * @param host the host name, for messages
     * @param ssh the open connection
     * @param cmd the command line
     * @param out receives the command's standard output
     * @return the command's exit status, or Integer.MIN_VALUE when the server
     *         did not report one
     * @throws MxSshFailedException if no session can be opened or the command
     *         is refused
     */
    static int executeCommand(String host, SshClient ssh, String cmd, StringBuffer out)
        throws MxSshFailedException
    {
        final String METHOD_NAME = "executeCommand(String,SshClient,String,StringBuffer)";
        DEBUG.enter(METHOD_NAME);
        SshSession session = null;
        try
        {
            session = ssh.openSessionChannel();
            if (!session.executeCommand(cmd))
            {
                DEBUG.exit(METHOD_NAME);
                throw new MxSshFailedException(MxSshFailedException.SSH_ERROR,
                    new String[] {host, "command refused: " + cmd}, null);
            }
            // Standard output is read to its end before standard error is read.
            readAll(session.getInputStream(), out);
            StringBuffer err = new StringBuffer();
            readAll(session.getStderrInputStream(), err);
            if (err.length() > 0)
            {
                DEBUG.fine("stderr of ({0}): {1}", cmd, err);
            }
        }
        catch (ChannelOpenException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(host, e);
        }
        catch (SshException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(host, e);
        }
        catch (IOException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.UNEXPECTED_IO_ERROR,
                new String[] {e.getMessage()}, e);
        }
        finally
        {
            if (session != null)
            {
                session.close();
            }
        }
        // session is not null here, because every failure path above throws. The exit status is
        // read after the channel is closed.
        int exitCode = session.exitCode();
        DEBUG.fine("({0}) on {1} exited with {2}", cmd, host, String.valueOf(exitCode));
        DEBUG.exit(METHOD_NAME);
        return exitCode;
    }

    /** Appends everything a stream delivers, as text lines, to a buffer. */
    private static void readAll(InputStream stream, StringBuffer buffer) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = in.readLine()) != null)
        {
            buffer.append(line).append('\n');
        }
    }

    /**
     * Finds the operating system of a managed system.
     *
     * @param host the host name, for messages
     * @param ssh an open connection to the host
     * @return "HPUX"; "LINUX" followed by the distribution name; "WINNT"; or,
     *         for any other system, the upper-cased name uname gives
     *         ("UNKNOWN" when the system names none)
     * @throws MxSshFailedException if the commands cannot be run
     */
    public static String discoverOSName(String host, SshClient ssh) throws MxSshFailedException
    {
        final String METHOD_NAME = "discoverOSName(String,SshClient)";
        DEBUG.enter(METHOD_NAME);
        StringBuffer out = new StringBuffer();
        executeCommand(host, ssh, "uname -s", out);
        // The output is trimmed, so the trailing newline does not defeat the comparisons below.
        String system = out.toString().trim();
        String osName;
        if (system.equals("HP-UX"))
        {
            osName = "HPUX";
        }
        else if (system.equals("Linux"))
        {
            out.setLength(0);
            // If /etc/os-release is missing, echo prints an empty line and the result is just
            // "LINUX".
            executeCommand(host, ssh, ". /etc/os-release 2>/dev/null; echo \"$PRETTY_NAME\"", out);
            osName = "LINUX" + out.toString().trim();
        }
        else if (system.startsWith("CYGWIN") || system.startsWith("MINGW") || system.startsWith("MSYS"))
        {
            osName = "WINNT";
        }
        else if (system.length() > 0 && system.indexOf('\n') < 0 && system.indexOf(' ') < 0)
        {
            osName = system.toUpperCase();
        }
        else
        {
            // no uname: a Windows command shell answers "ver"
            out.setLength(0);
            executeCommand(host, ssh, "ver", out);
            osName = (out.toString().indexOf("Windows") >= 0) ? "WINNT" : "UNKNOWN";
        }
        DEBUG.fine("OS of {0} is {1}", host, osName);
        DEBUG.exit(METHOD_NAME);
        return osName;
    }

    /**
     * Copies a file to a managed system and sets its mode.
     *
     * @param source the local file
     * @param dest the remote path; missing parent directories are created
     * @param mode the Unix permission bits for the remote file
     * @param sftp an open SFTP client
     * @return true when the remote file has the size of the local one
     * @throws FileNotFoundException if the local file cannot be read
     */
    public static boolean copyFileEx(String source, String dest, int mode, SftpClient sftp)
        throws FileNotFoundException, SftpStatusException, SshException, TransferCancelledException
    {
        final String METHOD_NAME = "copyFileEx(String,String,int,SftpClient)";
        DEBUG.enter(METHOD_NAME);
        File local = new File(source);
        if (!local.isFile())
        {
            DEBUG.exit(METHOD_NAME);
            throw new FileNotFoundException(source);
        }
        String parent = new File(dest).getParent();
        if (parent != null)
        {
            // File.getParent gives backslashes on Windows, while SFTP paths need forward slashes.
            sftp.mkdirs(parent.replace('\\', '/'));
        }
        sftp.put(source, dest);
        sftp.chmod(mode, dest);
        // Only the sizes are compared; the content is not checked.
        long remoteSize = sftp.stat(dest).getSize().longValue();
        DEBUG.fine("Copied {0} to {1}: {2} of {3} bytes", source, dest,
            String.valueOf(remoteSize), String.valueOf(local.length()));
        DEBUG.exit(METHOD_NAME);
        return remoteSize == local.length();
    }

    /**
     * Copies a command script to a managed system.
     *
     * @param source the local script
     * @param destDir the remote directory the script goes to
     * @param dest the remote path of the script
     * @param isUnixScript true when the script is run by a Unix shell; it is
     *        then made executable
     * @param sftp an open SFTP client
     * @throws MxSshFailedException if the transfer is cancelled
     */
    public static void copyTextFile(String source, String destDir, String dest, boolean isUnixScript,
                                    SftpClient sftp)
        throws IOException, SftpStatusException, SshException, MxSshFailedException
    {
        final String METHOD_NAME = "copyTextFile(String,String,String,boolean,SftpClient)";
        DEBUG.enter(METHOD_NAME);
        try
        {
            if (destDir.length() > 0)
            {
                // cd changes the client's directory, so dest is resolved against destDir here and
                // in later calls on the same client.
                sftp.cd(destDir);
            }
            // the script was written with the target's line ends: copy it byte for byte
            sftp.setTransferMode(SftpClient.MODE_BINARY);
            sftp.put(source, dest);
            if (isUnixScript)
            {
                // 0700 lets only the owner read, write and run the script.
                sftp.chmod(SCRIPT_MODE, dest);
            }
        }
        catch (TransferCancelledException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.COPY_CANCELLED,
                new String[] {destDir, dest, e.getMessage()}, e);
        }
        DEBUG.exit(METHOD_NAME);
    }

    // ---------------------------------------------------------------- known hosts

    /** @return the file that holds the host keys the DTF trusts */
    static File getKnownHostsFile()
    {
        return new File(MxPathProperty.getExpandedPath("SSHTOOLS"), KNOWN_HOSTS_FILENAME);
    }

    /** @return the lines of the known hosts file; none when it does not exist */
    private static Vector readKnownHosts() throws IOException
    {
        Vector lines = new Vector();
        File file = getKnownHostsFile();
        if (file.exists())
        {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try
            {
                String line;
                while ((line = in.readLine()) != null)
                {
                    // Lines are trimmed and blank ones dropped, so rewriting the file removes
                    // blank lines.
                    if (line.trim().length() > 0)
                    {
                        lines.addElement(line.trim());
                    }
                }
            }
            finally
            {
                in.close();
            }
        }
        return lines;
    }

    /** Replaces the known hosts file with the given lines. */
    private static void writeKnownHosts(Vector lines) throws IOException
    {
        File file = getKnownHostsFile();
        // The result of mkdirs is not checked; a missing folder shows up when the file is opened.
        file.getParentFile().mkdirs();
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try
        {
            Iterator iter = lines.iterator();
            while (iter.hasNext())
            {
                out.println((String)iter.next());
            }
        }
        finally
        {
            out.close();
        }
        // PrintWriter hides write errors, so checkError after close is the only sign that the
        // write failed.
        if (out.checkError())
        {
            throw new IOException("Cannot write " + file);
        }
    }

    /**
     * @param key a public key
     * @return the key as "algorithm base64", the form the known hosts file keeps
     */
    static String formatHostKey(SshPublicKey key) throws IOException
    {
        String[] parts = new String(SshPublicKeyFileFactory.create(key, "",
            SshPublicKeyFileFactory.OPENSSH_FORMAT).getFormattedKey(), "US-ASCII").trim().split("\\s+");
        // The comment field of the OpenSSH form is dropped, so "ssh-rsa base64 user@host" is kept
        // as "ssh-rsa base64".
        return parts[0] + " " + parts[1];
    }

    /**
     * @param host a host name or address, as the DTF connects to it
     * @param algorithm a host key algorithm, e.g. "ssh-rsa"
     * @return the trusted key of that algorithm for the host, as
     *         "algorithm base64", or null when there is none
     */
    static String getKnownHostKey(String host, String algorithm) throws IOException
    {
        synchronized (ourKnownHostsLock)
        {
            Iterator iter = readKnownHosts().iterator();
            while (iter.hasNext())
            {
                String[] fields = ((String)iter.next()).split("\\s+");
                // Host names match without regard to case, algorithms match exactly, and lines
                // with fewer than three fields are skipped.
                if (fields.length >= 3 && fields[0].equalsIgnoreCase(host) && fields[1].equals(algorithm))
                {
                    return fields[1] + " " + fields[2];
                }
            }
            return null;
        }
    }

    /**
     * Trusts a key for a host, replacing the host's key of the same algorithm.
     *
     * @param host a host name or address
     * @param key the key as "algorithm base64"
     */
    static void storeHostKey(String host, String key) throws IOException
    {
        synchronized (ourKnownHostsLock)
        {
            // key must contain a space after the algorithm; otherwise indexOf gives -1 and
            // substring throws.
            String algorithm = key.substring(0, key.indexOf(' '));
            Vector lines = readKnownHosts();
            Iterator iter = lines.iterator();
            while (iter.hasNext())
            {
                String[] fields = ((String)iter.next()).split("\\s+");
                // Removing any earlier line of the same host and algorithm keeps at most one key
                // per pair; keys of other algorithms stay.
                if (fields[0].equalsIgnoreCase(host) && fields.length >= 2 && fields[1].equals(algorithm))
                {
                    iter.remove();
                }
            }
            lines.addElement(host + " " + key);
            writeKnownHosts(lines);
        }
    }

    /**
     * Trusts a host key given by the administrator.
     *
     * @param host a host name or address
     * @param hostKey the key in OpenSSH form: "algorithm base64 [comment]"
     * @throws MxSshFailedException if the key cannot be parsed
     * @throws IOException if the known hosts file cannot be written
     */
    public static void addHostKey(String host, String hostKey) throws MxSshFailedException, IOException
    {
        final String METHOD_NAME = "addHostKey(String,String)";
        DEBUG.enter(METHOD_NAME);
        SshPublicKey key;
        try
        {
            // Only parsing errors become INVALID_HOST_KEY; errors while storing the key are passed
            // on as IOException.
            key = SshPublicKeyFileFactory.parse(hostKey.trim().getBytes("US-ASCII")).toPublicKey();
        }
        catch (IOException e)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxSshFailedException(MxSshFailedException.INVALID_HOST_KEY,
                new String[] {host, e.getMessage()}, e);
        }
        storeHostKey(host, formatHostKey(key));
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Stops trusting any key of a host.
     *
     * @param host a host name or address
     */
    public static void removeHostKey(String host) throws IOException
    {
        final String METHOD_NAME = "removeHostKey(String)";
        DEBUG.enter(METHOD_NAME);
        synchronized (ourKnownHostsLock)
        {
            Vector lines = readKnownHosts();
            Iterator iter = lines.iterator();
            boolean removed = false;
            while (iter.hasNext())
            {
                // Every line of the host goes, whatever its algorithm.
                if (((String)iter.next()).split("\\s+")[0].equalsIgnoreCase(host))
                {
                    iter.remove();
                    removed = true;
                }
            }
            // The file is left untouched when the host had no keys.
            if (removed)
            {
                writeKnownHosts(lines);
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @return the trusted host keys, one "host algorithm base64" line each
     */
    public static String listHostKey() throws IOException
    {
        synchronized (ourKnownHostsLock)
        {
            StringBuffer list = new StringBuffer();
            Iterator iter = readKnownHosts().iterator();
            while (iter.hasNext())
            {
                list.append((String)iter.next()).append('\n');
            }
            return list.toString();
        }
    }

    // ---------------------------------------------------------------- key registration

    /**
     * Builds the shell command that adds a line to a user's
     * ~/.ssh/authorized_keys unless it is already there.
     */
    static String getAddAuthorizedKeyCommand(String publicKey)
    {
        // umask 077 makes a new folder and file owner-only. grep -qxF matches the whole line as
        // fixed text, so registering again does not add the key twice.
        return "umask 077; mkdir -p $HOME/.ssh && touch $HOME/.ssh/authorized_keys && "
            + "(grep -qxF '" + publicKey + "' $HOME/.ssh/authorized_keys || "
            + "echo '" + publicKey + "' >> $HOME/.ssh/authorized_keys)";
    }

    /**
     * Lets the DTF log in to this (the local) system as a user with its
     * public key, by adding the key to the user's ~/.ssh/authorized_keys.
     *
     * @param targetName the name of this system, as the DTF will address it
     * @param user the user name
     * @param bHostbased true to also trust this system's current host key
     *        under targetName
     * @return true when the key is in place; false when the user's home
     *         directory is unknown
     * @throws MxSshFailedException if the DTF key pair cannot be read or made,
     *         or the host key cannot be fetched
     * @throws IOException if the files cannot be written
     */
    public static boolean serverRegisterLocal(String targetName, String user, boolean bHostbased)
        throws MxException, IOException
    {
        final String METHOD_NAME = "serverRegisterLocal(String,String,boolean)";
        DEBUG.enter(METHOD_NAME);
        MxSshConnectionMgr mgr = MxSshConnectionMgr.getInstance();
        File home = getHomeDirectory(user);
        if (home == null)
        {
            DEBUG.log("No home directory for user " + user);
            DEBUG.exit(METHOD_NAME);
            return false;
        }
        File sshDir = new File(home, ".ssh");
        if (!sshDir.isDirectory() && !sshDir.mkdirs())
        {
            DEBUG.exit(METHOD_NAME);
            throw new IOException("Cannot create " + sshDir);
        }
        // The mode is set even on an existing folder, since SSH servers may refuse keys in a
        // folder others can write.
        MxOS.chmod(sshDir, MxFileOwnerAndModeIfc.OWNERONLY);
        File keys = new File(sshDir, "authorized_keys");
        String publicKey = mgr.getPublicKeyString();
        boolean present = false;
        if (keys.exists())
        {
            BufferedReader in = new BufferedReader(new FileReader(keys));
            try
            {
                String line;
                while (!present && (line = in.readLine()) != null)
                {
                    // Lines are compared after trimming, the same way the key is written.
                    present = line.trim().equals(publicKey);
                }
            }
            finally
            {
                in.close();
            }
        }
        if (!present)
        {
            PrintWriter out = new PrintWriter(new FileWriter(keys, true));
            out.println(publicKey);
            out.close();
            if (out.checkError())
            {
                DEBUG.exit(METHOD_NAME);
                throw new IOException("Cannot write " + keys);
            }
        }
        // The mode is set even when the key was already present.
        MxOS.chmod(keys, MxFileModeIfc.ROOTONLY);
        if (bHostbased)
        {
            // With host authentication on, the connection manager trusts the key the host shows
            // now; the connection itself is closed at once.
            mgr.openSshConnection(targetName, user, null, true).disconnect();
        }
        DEBUG.exit(METHOD_NAME);
        return true;
    }

    /**
     * @return the home directory of a user: this process's own for its user,
     *         else the one /etc/passwd names; null when unknown
     */
    private static File getHomeDirectory(String user) throws IOException
    {
        // The process's own user comes from user.home, with no lookup in /etc/passwd.
        if (user.equals(System.getProperty("user.name")))
        {
            return new File(System.getProperty("user.home"));
        }
        File passwd = new File("/etc/passwd");
        if (!passwd.exists())
        {
            // Without /etc/passwd, serverRegisterLocal returns false for any other user.
            return null;
        }
        BufferedReader in = new BufferedReader(new FileReader(passwd));
        try
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                String[] fields = line.split(":");
                if (fields.length >= 6 && fields[0].equals(user))
                {
                    // The sixth field is the home folder; for
                    // "name:x:1000:1000::/home/name:/bin/sh" it is "/home/name".
                    return new File(fields[5]);
                }
            }
        }
        finally
        {
            in.close();
        }
        return null;
    }
}
