/*
 * Sets up, once per class, a temporary CONFIG folder whose mx.properties gives the SSH port and
 * the firstuse host-key policy, plus a temporary SSHTOOLS folder. It points the system properties
 * at both and drops MxPathProperty's cached values so the DTF code picks them up. The public key
 * written by the connection manager becomes sshd's only authorized key. sshd runs in the
 * foreground until polling sees SSH answering on the port. All tests share that sshd, the
 * singleton manager and the known-host state; teardown stops sshd and puts the old properties
 * back.
 */
package com.hp.mx.dtf.sshClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.authenticate.MxKey_t;
import com.sshtools.sftp.SftpClient;
import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs commands through the DTF's own SSH path (connection manager, OS
 * discovery, script copy, session) against a private sshd that the test
 * starts on 127.0.0.1 with its own host key; the DTF key pair is created by
 * the connection manager in a temporary SSHTOOLS folder and is the only
 * authorized key. Skipped when /usr/sbin/sshd is not installed.
 */
public class MxSshConnectionMgrTest
{
    private static final String HOST = "127.0.0.1";

    @ClassRule
    public static TemporaryFolder ourDir = new TemporaryFolder();

    private static Process ourSshd;
    private static String ourUser = System.getProperty("user.name");
    private static String ourOldConfig;
    private static String ourOldSshTools;

    @BeforeClass
    public static void startSshd() throws Exception
    {
        Assume.assumeTrue("openssh-server is not installed", new File("/usr/sbin/sshd").canExecute());
        File privsep = new File("/run/sshd");
        // OpenSSH sshd will not start without its privilege-separation directory, so the class is
        // skipped if that directory is missing and cannot be made.
        Assume.assumeTrue("sshd needs /run/sshd", privsep.isDirectory() || privsep.mkdirs());

        int port;
        // Binding to port 0 lets the OS pick a free port; the probe socket is closed so sshd can
        // bind the same port.
        ServerSocket probe = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();

        File config = ourDir.newFolder("config");
        // Under firstuse the first connection stores the host key, which runsScriptOnManagedSystem
        // checks through listHostKey and changedHostKeyIsRefusedUnderFirstUse relies on.
        write(new File(config, "mx.properties"), "MX_SSH_PORT=" + port + "\nMX_SSH_ADD_UNKNOWN_HOSTS=firstuse\n");
        ourOldConfig = System.getProperty("CONFIG");
        ourOldSshTools = System.getProperty("SSHTOOLS");
        System.setProperty("CONFIG", config.getPath());
        System.setProperty("SSHTOOLS", ourDir.newFolder("sshtools").getPath());
        // Drops any cached value for these names, so later MxPathProperty lookups see the folders
        // just set.
        MxPathProperty.removeCacheProperty("CONFIG");
        MxPathProperty.removeCacheProperty("SSHTOOLS");

        // the connection manager creates the DTF key pair; sshd accepts only that key
        MxSshConnectionMgr.getInstance();
        File sshd = ourDir.newFolder("sshd");
        File authorizedKeys = new File(sshd, "authorized_keys");
        // This read depends on getInstance having run first, since that call writes the key file.
        write(authorizedKeys, read(new File(MxKey_t.SSH_PUBLIC_KEY.getFilename())));
        File hostKey = new File(sshd, "host_key");
        // An empty passphrase lets sshd load the host key unattended.
        run(new String[] {"/usr/bin/ssh-keygen", "-q", "-t", "ecdsa", "-N", "", "-f", hostKey.getPath()});

        File sshdConfig = new File(sshd, "sshd_config");
        // AllowUsers admits only the current user, which is what makes the login as nobody fail;
        // StrictModes no lets sshd accept key files in the temporary folder whatever their
        // permissions.
        write(sshdConfig, "ListenAddress " + HOST + ":" + port + "\n"
            + "HostKey " + hostKey.getPath() + "\n"
            + "PidFile " + new File(sshd, "sshd.pid").getPath() + "\n"
            + "AuthorizedKeysFile " + authorizedKeys.getPath() + "\n"
            + "AllowUsers " + ourUser + "\n"
            + "PubkeyAcceptedAlgorithms +ssh-dss\n"
            + "PasswordAuthentication no\n"
            + "KbdInteractiveAuthentication no\n"
            + "UsePAM no\n"
            + "StrictModes no\n"
            + "PermitRootLogin prohibit-password\n"
            + "Subsystem sftp internal-sftp\n");
        // -D keeps sshd in the foreground so this Process is sshd itself and destroy stops it; -e
        // sends its log to stderr, which is merged into sshd.log for the startup assertion.
        ourSshd = new ProcessBuilder(new String[] {"/usr/sbin/sshd", "-f", sshdConfig.getPath(), "-D", "-e"})
            .redirectErrorStream(true).redirectOutput(new File(sshd, "sshd.log")).start();
        // Polls every 200 ms for up to ten seconds, failing early with the log if sshd has exited.
        long deadline = System.currentTimeMillis() + 10000;
        while (!MxSshClientUtils.isSshEnabled(HOST))
        {
            assertTrue("sshd did not start: " + read(new File(sshd, "sshd.log")),
                       ourSshd.isAlive() && System.currentTimeMillis() < deadline);
            Thread.sleep(200);
        }
    }

    @AfterClass
    public static void stopSshd() throws InterruptedException
    {
        // ourSshd stays null when an assumption skipped the class.
        if (ourSshd != null)
        {
            ourSshd.destroy();
            ourSshd.waitFor(10, TimeUnit.SECONDS);
        }
        // Each property is reset and its cache entry dropped, so later classes in the same JVM
        // look up the CONFIG and SSHTOOLS values that were there before.
        restore("CONFIG", ourOldConfig);
        restore("SSHTOOLS", ourOldSshTools);
    }

    /**
     * The tool runner's path: pooled login with the DTF key, OS discovery,
     * script copied over SFTP and run; output and exit status come back.
     */
    @Test(timeout = 60000)
    public void runsScriptOnManagedSystem() throws Exception
    {
        MxSshConnectionMgr mgr = MxSshConnectionMgr.getInstance();
        // Logs in as the current user with the DTF key; under firstuse this first connection is
        // also when the host key is recorded.
        SshClient ssh = mgr.getOpenedSshConnection(HOST, ourUser, null);
        assertTrue(MxSshClientUtils.discoverOSName(HOST, ssh).startsWith("LINUX"));

        File script = ourDir.newFile("Acmd1.bat");
        write(script, "#!/bin/sh\necho \"hello from $MX_NAME\"\nexit 7\n");
        File remoteDir = ourDir.newFolder("remote");
        String dest = remoteDir.getPath() + "/Acmd1.bat";
        SftpClient sftp = new SftpClient(ssh);
        MxSshClientUtils.copyTextFile(script.getPath(), remoteDir.getPath(), dest, true, sftp);
        sftp.quit();

        SshSession session = ssh.openSessionChannel();
        // MX_NAME is set on the command line so the echo shows the value reached the script, and
        // exit 7 lets the test see the exit status come back.
        assertTrue(session.executeCommand("MX_NAME=dtf " + dest));
        BufferedReader out = new BufferedReader(new InputStreamReader(session.getInputStream()));
        assertEquals("hello from dtf", out.readLine());
        // A null here means the output ended after the one line.
        assertEquals(null, out.readLine());
        session.close();
        // The exit code is read only after the session is closed.
        assertEquals(7, session.exitCode());

        // the connection is pooled per user and host; the first use learned the host key
        assertSame(ssh, mgr.getOpenedSshConnection(HOST, ourUser, null));
        // Returned twice, matching the two getOpenedSshConnection calls that handed out the same
        // pooled client.
        mgr.returnSshConnection(HOST, ourUser);
        mgr.returnSshConnection(HOST, ourUser);
        // ssh-keygen -t ecdsa makes a nistp256 key by default, so this matches the host key
        // generated in startSshd.
        assertTrue(MxSshClientUtils.listHostKey().startsWith(HOST + " ecdsa-sha2-nistp256 "));
        ssh.disconnect();
    }

    /** A user the managed system does not let in gets a public key failure. */
    @Test(timeout = 60000)
    public void refusedLoginIsAuthenticationFailure() throws Exception
    {
        try
        {
            // nobody is not in AllowUsers, so sshd refuses the DTF key and the manager reports
            // PUBLIC_KEY_FAILED.
            MxSshConnectionMgr.getInstance().getOpenedSshConnection(HOST, "nobody", null);
            fail("login as nobody accepted");
        }
        catch (MxSshAuthenticationFailedException e)
        {
            assertEquals(MxSshAuthenticationFailedException.PUBLIC_KEY_FAILED, e.getErrorCode());
        }
    }

    /**
     * With "firstuse", a host whose key differs from the trusted one is
     * refused; once the old key is removed, the host is trusted again.
     */
    @Test(timeout = 60000)
    public void changedHostKeyIsRefusedUnderFirstUse() throws Exception
    {
        File otherKey = new File(ourDir.getRoot(), "other_host_key");
        run(new String[] {"/usr/bin/ssh-keygen", "-q", "-t", "ecdsa", "-N", "", "-f", otherKey.getPath()});
        MxSshClientUtils.removeHostKey(HOST);
        // The trusted entry for the host becomes the public half of a fresh, unrelated key, so the
        // key sshd presents no longer matches it.
        MxSshClientUtils.addHostKey(HOST, read(new File(otherKey.getPath() + ".pub")));
        try
        {
            MxSshConnectionMgr.getInstance().openSshConnection(HOST, ourUser, null, false);
            fail("changed host key accepted");
        }
        catch (MxSshAuthenticationFailedException e)
        {
            assertEquals(MxSshAuthenticationFailedException.HOSTKEY_FAILED, e.getErrorCode());
        }
        MxSshClientUtils.removeHostKey(HOST);
        // With the entry gone the host is unknown again, so firstuse lets the check connect and
        // trust the real key.
        assertTrue(MxSshClientUtils.isSshAuthenticated(HOST, ourUser));
    }

    private static void run(String[] command) throws IOException, InterruptedException
    {
        // Output is merged into stdout but never read; only the exit within 30 seconds and a
        // status of 0 are checked.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }

    private static void write(File file, String text) throws IOException
    {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    private static String read(File file) throws IOException
    {
        // Each line gets a newline appended, so the text read here always ends in one newline,
        // even if the file did not.
        StringBuffer text = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(file));
        String line;
        while ((line = in.readLine()) != null)
        {
            text.append(line).append('\n');
        }
        in.close();
        return text.toString();
    }

    private static void restore(String name, String value)
    {
        // A null old value means the property was unset before, so it is cleared, since
        // System.setProperty rejects a null value.
        if (value == null)
        {
            System.clearProperty(name);
        }
        else
        {
            System.setProperty(name, value);
        }
        MxPathProperty.removeCacheProperty(name);
    }
}
