package com.hp.mx.dtf.sshClient;

import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.dtf.MxTargetLiaisonIfc;
import com.hp.mx.utilities.MxGetHostName;
import com.hp.mx.utilities.debug.MxTracer;
import com.sshtools.ssh.SshClient;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The DTF daemon's SSH client (one per process). Each task started on a
 * target runs in its own MxToolRunner thread: an MxLocalToolRunner for MSA
 * and application launch tools whose target is this host, an
 * MxSshToolRunner otherwise. The running ones are kept by job ID so that a
 * job can be killed on all its targets. Passwords handed to the DTF for
 * tool command lines are kept in memory behind random tokens.
 */
public class MxSshClientImpl implements MxSshClientIfc
{
    private static final MxTracer DEBUG = new MxTracer(MxSshClientImpl.class);

    /** The one client of this process. */
    private static MxSshClientImpl ourInstance = null;

    /** Number of random bytes in a password token. */
    private static final int TOKEN_BYTES = 16;

    /** The running tool runners: job ID to a Vector of MxToolRunner. */
    private Hashtable myRunners;

    /** The kept passwords: token to MxKeptPassword. */
    private Hashtable myPasswords;

    /** Source of password tokens. */
    private SecureRandom myRandom;

    /** The name of this host, as tools see it in MX_CMS. */
    private String myCmsHostname;

    private MxSshClientImpl()
    {
        myRunners = new Hashtable();
        myPasswords = new Hashtable();
        myRandom = new SecureRandom();
        myCmsHostname = MxGetHostName.getHostname();
    }

    /**
     * @return the SSH client of this process
     */
    public static synchronized MxSshClientImpl getInstance()
    {
        // Creation is lazy and happens under the class lock, so concurrent first calls still share
        // one client.
        if (null == ourInstance)
        {
            ourInstance = new MxSshClientImpl();
        }
        return ourInstance;
    }

    /**
     * @return the name of this host (the CMS)
     */
    String getCmsHostname()
    {
        return myCmsHostname;
    }

    /**
     * @return this process's environment as "NAME=value" lines joined by newlines
     */
    String getEnv()
    {
        StringBuffer env = new StringBuffer();
        // The TreeMap sorts the entries by name, so the text comes out in the same order on every
        // call.
        Iterator iter = new TreeMap(System.getenv()).entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry entry = (Map.Entry)iter.next();
            if (env.length() > 0)
            {
                env.append('\n');
            }
            env.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return env.toString();
    }

    public void startJob(String target, MxTargetLiaisonIfc liaison, MxTaskDefinition task)
    {
        final String METHOD_NAME = "startJob(String,MxTargetLiaisonIfc,MxTaskDefinition)";
        DEBUG.enter(METHOD_NAME);
        MxToolRunner runner;
        // Only MSA and application launch tools run locally, and only when the target is this
        // host; every other task goes over SSH, even when its target is this host.
        if (("MSA".equalsIgnoreCase(task.getToolType()) || task.isAppLaunchTool())
            && MxGetHostName.isLocalhost(target))
        {
            DEBUG.fine("Running job {0} on the local host", task.getTaskID());
            runner = new MxLocalToolRunner(target, task, liaison, this);
        }
        else
        {
            DEBUG.fine("Running job {0} on {1} over SSH", task.getTaskID(), target);
            runner = new MxSshToolRunner(target, task, liaison, this);
        }
        // The runner is entered in the table before its thread starts. A task that ends at once
        // calls taskComplete, which must find the runner to remove it.
        synchronized (myRunners)
        {
            Vector runners = (Vector)myRunners.get(task.getTaskID());
            if (null == runners)
            {
                runners = new Vector();
                myRunners.put(task.getTaskID(), runners);
            }
            runners.addElement(runner);
        }
        runner.start();
        DEBUG.exit(METHOD_NAME);
    }

    public void killJob(String jobID) throws MxInvalidJobIDException
    {
        final String METHOD_NAME = "killJob(String)";
        DEBUG.enter(METHOD_NAME);
        Object[] runners = null;
        synchronized (myRunners)
        {
            Vector running = (Vector)myRunners.get(jobID);
            if (null != running)
            {
                // The runners are copied under the lock and killed outside it, while taskComplete
                // may remove them from the Vector.
                runners = running.toArray();
            }
        }
        // A job with no running runner, including one that has already finished, is reported as an
        // invalid job ID.
        if (null == runners || 0 == runners.length)
        {
            DEBUG.exit(METHOD_NAME);
            throw new MxInvalidJobIDException(jobID);
        }
        // killTask reports back through taskComplete, which edits the table
        for (int i = 0; i < runners.length; i++)
        {
            ((MxToolRunner)runners[i]).killTask();
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Called by a runner when its task has ended, however it ended.
     *
     * @param runner the runner
     */
    void taskComplete(MxToolRunner runner)
    {
        synchronized (myRunners)
        {
            Vector runners = (Vector)myRunners.get(runner.getTaskID());
            if (null != runners)
            {
                runners.removeElement(runner);
                // The job's entry is dropped when its last runner ends, so a later killJob for
                // that job throws.
                if (runners.isEmpty())
                {
                    myRunners.remove(runner.getTaskID());
                }
            }
        }
        DEBUG.fine("Runner for job {0} done", runner.getTaskID());
    }

    public String getServerIdString(String nodeName)
    {
        return MxSshClientUtils.getServerIdString(nodeName);
    }

    public String encodePW(String clearPw)
    {
        // 16 random bytes give a token of 32 lowercase hex digits.
        byte[] bytes = new byte[TOKEN_BYTES];
        myRandom.nextBytes(bytes);
        StringBuffer token = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // The mask removes the sign extension of negative bytes; for example the byte 0xA5
            // becomes "a5", high digit first.
            token.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
            token.append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        // A kept password is dropped only when getPW finds it expired or removePW is called;
        // getPWEx never drops it.
        myPasswords.put(token.toString(), new MxKeptPassword(clearPw));
        return token.toString();
    }

    public String getPW(String encodedPw)
    {
        MxKeptPassword kept = (null == encodedPw) ? null : (MxKeptPassword)myPasswords.get(encodedPw);
        if (null == kept)
        {
            return null;
        }
        // Age is checked only here: an expired entry is removed on first use, while getPWEx still
        // returns it up to that point.
        if (System.currentTimeMillis() - kept.myTime > MxDTFIfc.MX_DTF_PASSWORDEXPIRETIME)
        {
            DEBUG.log("Encoded password has expired");
            myPasswords.remove(encodedPw);
            return null;
        }
        return kept.myPassword;
    }

    public String getPWEx(String encodedPw)
    {
        MxKeptPassword kept = (null == encodedPw) ? null : (MxKeptPassword)myPasswords.get(encodedPw);
        return (null == kept) ? null : kept.myPassword;
    }

    public void removePW(String encodedPw)
    {
        // null clears every kept password, not just one.
        if (null == encodedPw)
        {
            myPasswords.clear();
        }
        else
        {
            myPasswords.remove(encodedPw);
        }
    }

    /**
     * {@inheritDoc}
     * The password arrives as the user typed it (the agent configuration
     * passes it on unchanged).
     *
     * @return false when the system has no Unix-like shell to install the key
     *         with (the request is ignored)
     * @throws MxSshFailedException also when the key cannot be written
     */
    public boolean serverRegister(String nodeName, String userName, String password,
                                  boolean bHostAuthentication)
        throws MxSshFailedException, IOException
    {
        final String METHOD_NAME = "serverRegister(String,String,String,boolean)";
        DEBUG.enter(METHOD_NAME);
        MxSshConnectionMgr mgr = MxSshConnectionMgr.getInstance();
        SshClient ssh = mgr.openSshConnection(nodeName, userName, password, bHostAuthentication);
        boolean registered = false;
        try
        {
            String osName = MxSshClientUtils.discoverOSName(nodeName, ssh);
            // A system whose OS cannot be found gets no key, and false is returned.
            if (!"UNKNOWN".equals(osName))
            {
                StringBuffer out = new StringBuffer();
                int exitCode = MxSshClientUtils.executeCommand(nodeName, ssh,
                    MxSshClientUtils.getAddAuthorizedKeyCommand(mgr.getPublicKeyString()), out);
                // A nonzero exit status throws; the connection is still closed by the finally
                // block.
                if (0 != exitCode)
                {
                    DEBUG.exit(METHOD_NAME);
                    throw new MxSshFailedException(MxSshFailedException.REGISTER_FAILED,
                        new String[] {nodeName, userName, "exit status " + exitCode}, null);
                }
                registered = true;
            }
        }
        finally
        {
            ssh.disconnect();
        }
        DEBUG.log("DTF key " + (registered ? "registered" : "not registered") + " for "
            + userName + " on " + nodeName);
        DEBUG.exit(METHOD_NAME);
        return registered;
    }

    public void addHostKey(String nodeHostname, String nodeHostkey) throws MxSshFailedException, IOException
    {
        MxSshClientUtils.addHostKey(nodeHostname, nodeHostkey);
    }

    public void removeHostKey(String nodeHostname) throws IOException
    {
        MxSshClientUtils.removeHostKey(nodeHostname);
    }

    public String listHostKey()
    {
        try
        {
            return MxSshClientUtils.listHostKey();
        }
        catch (IOException e)
        {
            DEBUG.exception(e);
            // A known hosts file that cannot be read is logged and reported as an empty list.
            return "";
        }
    }

    public void reReadMxProperty()
    {
        try
        {
            MxSshConnectionMgr.getInstance().reReadMxProperty();
        }
        catch (MxSshFailedException e)
        {
            // no connection manager yet: it reads the property when it is made
            DEBUG.exception(e);
        }
    }

    /**
     * A password handed to encodePW and the time it was handed over.
     */
    private static class MxKeptPassword
    {
        private final String myPassword;
        private final long myTime;

        MxKeptPassword(String password)
        {
            myPassword = password;
            myTime = System.currentTimeMillis();
        }
    }
}
