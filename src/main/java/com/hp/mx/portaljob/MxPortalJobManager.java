package com.hp.mx.portaljob;

import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * This class manages the list of valid job IDs for MxPortal.
 * <p>
 * As asynchronous jobs are launched, the ID for that job must be registered
 * with this class, along with the URL that is supposed to be authorized to see
 * the job.
 * <p>
 * When a page is requested, user authorization is checked according to a job
 * ID; if the job ID is not found, or if it does not match the URL of the
 * request, the user is not allowed in.
 * <p>
 * A persistent file is used to store this information.  Expired entries are
 * removed whenever new job data is stored.
 */
public class MxPortalJobManager
{
    //=========================================================================
    //
    // static / instance variables and access methods
    //
    //=========================================================================

    static protected File FILE_BASE = MxPathProperty.getExpandedPath("MX_BASE_ETC_DIR");
    static protected String NAME_JOB_DATA = "job-data";
    static protected String NAME_JOB_SYNC = "job-data-sync";

    /**
     * Guards the singleton and all file access within this JVM; the sync file guards against other
     * processes.
     */
    static private Object m_synchro = new Object(); // synchronize before reading/writing
    static private MxPortalJobManager m_singleton = null;   //=instantiated on init

    private MxPortalJobManager()
    {
        // Clears a sync file left behind by a run that stopped while holding it.
        releaseSemaphore(); // should not be needed, for just-in-case recovery
    }

    static public MxPortalJobManager getInstance()
    {
        synchronized (m_synchro)
        {
            if (m_singleton == null)
            {
                m_singleton = new MxPortalJobManager();
            }

            return m_singleton;
        }
    }

    static public void portalInit()
    {
        synchronized (m_synchro)
        {
            if (m_singleton == null)
            {
                // Clean up old file-------------------------------------------
                try
                {
                    File file = new File(FILE_BASE, NAME_JOB_DATA);

                    // Job IDs from an earlier run are discarded at portal start, before an empty
                    // table is written.
                    file.delete();
                }
                catch (Throwable e) {}

                // Init new file-----------------------------------------------
                m_singleton = new MxPortalJobManager(); // done by portal start

                storeToFile(new Hashtable());
            }
        }
    }

    //=========================================================================
    //
    // private / protected methods for synchronized access
    //
    //=========================================================================

    // Methods to obtain/release a lock for file persistence------------------------
    static protected void getSemaphore()
    {
        final int MS_TOTAL = 10000; // total milliseconds to wait
        final int MS_DELAY = 200;   // delay between tries to get the lock

        synchronized (m_synchro)
        {
            File file = new File(FILE_BASE, NAME_JOB_SYNC);

            // The file is removed on JVM exit so a crash of the holder cannot block a later run
            // for good.
            file.deleteOnExit();

            boolean bSuccess = false;

            // At most 10000 / 200 = 50 tries; after that the method returns without the lock, and
            // the caller goes ahead anyway.
            for (int n = 0; n < (MS_TOTAL / MS_DELAY); n++)
            {
                try
                {
                    bSuccess = file.createNewFile();
                }
                catch (Throwable e) {}

                if (bSuccess)
                {
                    break;
                }

                try
                {
                    Thread.sleep(MS_DELAY);
                }
                catch (Throwable e) {}
            }

            return;
        }
    }

    /**
     *
     * Releases the processing lock that has prevented simultaneous I/O to
     * the hashtable file.
     *
     */
    static protected void releaseSemaphore()
    {
        synchronized (m_synchro)
        {
            try
            {
                File file = new File(FILE_BASE, NAME_JOB_SYNC);

                file.delete();
            }
            catch (Throwable e) {}

            return;
        }
    }

    // Methods to persist the data---------------------------------------------
    /**
     *
     * Persists the list of jobs to a file, overwriting any existing content.
     *
     * @param hash  the hashtable data to write to the file
     *
     */
    static protected void storeToFile(Hashtable hash)
    {
        FileOutputStream writer = null;
        ObjectOutputStream oos = null;

        synchronized (m_synchro)
        {
            try
            {
                File file = new File(FILE_BASE, NAME_JOB_DATA);

                // The data file is removed on JVM exit, so job IDs never outlive the process.
                file.deleteOnExit();

                writer = new FileOutputStream(file);
                oos = new ObjectOutputStream(writer);

                oos.writeObject(hash);
            }
            catch (Throwable e)
            {
                MxBean.printExceptionInfo(e, MxPortalJobManager.class);
            }
            finally
            {
                try
                {
                    if (oos != null)
                        oos.close();

                    if (writer != null)
                        writer.close();
                }
                catch (Throwable e) {}
            }
        }
    }

    /**
     *
     * Returns the list of jobs persisted to a file.  If the file cannot be
     * read, then an empty hashtable is returned.
     *
     * @return a hashtable listing jobs
     *
     */
    static protected Hashtable loadFromFile()
    {
        Hashtable hash = new Hashtable();
        FileInputStream reader = null;
        ObjectInputStream ois = null;

        synchronized (m_synchro)
        {
            try
            {
                reader = new FileInputStream(
                    new File(FILE_BASE, NAME_JOB_DATA));
                ois = new ObjectInputStream(reader);

                // A missing or unreadable file gives an empty table, so a later store drops all
                // jobs that were there.
                hash = (Hashtable)ois.readObject();
            }
            // Only occurs if a webapp has incompatible class files---------
            catch (InvalidClassException e)
            {
                System.out.println
                (
                    "MxPortalJobManager : a webapp has incompatible class files"
                );
            }
            catch (Throwable e)
            {
                MxBean.printExceptionInfo(e, MxPortalJobManager.class);
            }
            finally
            {
                try
                {
                    if (ois != null)
                        ois.close();

                    if (reader != null)
                        reader.close();
                }
                catch (Throwable e) {}
            }
        }

        return hash;
    }

    // Methods to clean up the data within a hashtable-------------------------
    /**
     *
     * When jobs are put into storage, the entire storage should be reviewed for
     * expired jobs.  This method loops through all jobs in a hashtable to
     * detect when a job has expired and must be removed from the storage.
     *
     * @param hash  the hashtable which should be reviewed and which will be
     *  modified
     *
     */
    static protected void cleanUpHashtable(Hashtable hash)
    {
        // Removing through the table while walking its keys relies on Hashtable's key enumeration
        // not failing on changes.
        Enumeration e = hash.keys();

        while (e.hasMoreElements())
        {
            String jobid = (String)e.nextElement();
            MxPortalJobData data = (MxPortalJobData)hash.get(jobid);

            // A null value in the table would throw here.
            if (data.isExpired())
            {
                hash.remove(jobid);
            }
        }
    }

    //=========================================================================
    //
    // public methods
    //
    //=========================================================================

    /**
     *
     * Stores the job data for the given job ID in the persistent file.  No
     * attempt is made to validate the data.
     *
     * @param jobid  the job to associate with the data
     * @param data  the job data to associate with the job
     *
     */
    static public void putJobData(String jobid, MxPortalJobData data)
    {
        synchronized (m_synchro)
        {
            // load from persistent storage file
            getSemaphore();

            // The read, clean-up, insert and write must happen under the lock as one step, or a
            // concurrent writer's job would be lost.
            Hashtable hash = loadFromFile();

            // store to persistent storage file
            cleanUpHashtable(hash);
            hash.put(jobid, data);
            storeToFile(hash);

            releaseSemaphore();
        }
    }

    /**
     *
     * Retrieves job data for the given job ID and if possible returns it.
     *
     * @param jobid  the job to retrieve a URL for
     * @return the job data associated with the ID, or NULL if no data exists
     *
     */
    static public MxPortalJobData getJobData(String jobid)
    {
    	// Make sure the manager is instantiated, initialized portal not required---
    	MxPortalJobManager.getInstance();
    	
        MxPortalJobData data = null;

        if (jobid != null)
        {
            synchronized (m_synchro)
            {
                // load from persistent storage file
                getSemaphore();

                Hashtable hash = loadFromFile();

                data = (MxPortalJobData)hash.get(jobid);

                // Touching the job changes it, so the table is written back even on a plain read.
                if (data != null)
                {
                    data.touch();
                }

                // save back to persistent storage file
                storeToFile(hash);

                releaseSemaphore();
            }
        }

        return data;
    }

    /**
     *
     * Compares the given job ID to a URL to determine if the ID is authorized
     * to access that URL.  If the ID is not found, then the access check
     * fails.
     *
     * @param  jobid  the job to check
     * @param  szUrl  the URL to examine for a matching job
     * @return  true if access should be granted, else false
     *
     */
    static public boolean isAuthorized(String jobid, String szUrl)
    {
        boolean bAuth = false;

        MxPortalJobData data = getJobData(jobid);

        if (data != null)
        {
            // Access depends only on the URL the job was registered with; an unknown or null job
            // ID is refused.
            bAuth = compareUrlsEx(data.getUrlMain(), szUrl);
        }

        return bAuth;
    }

    /**
     *
     * Extracts the URL from the request used to call the JSP and compares that
     * to the given job ID.  If they match up validly, then access should be
     * granted.
     *
     * @param  jobid  the job ID to check
     * @param  request  the HTTP request for the JSP that we want to examine
     * @return  true if access should be granted, else false
     *
     */
    static public boolean isAuthorized(String jobid, HttpServletRequest request)
    {
        // Concatenating with an empty string turns the StringBuffer into a String.
        String szUrl = "" + request.getRequestURL();

        if (request.getQueryString() != null)
        {
            szUrl += "?" + request.getQueryString();
        }

        return isAuthorized(jobid, szUrl);
    }

    /**
     *
     * Compares the given job ID, user name, and request to determine if access
     * should be granted.
     *
     * @param  jobid  the job ID to check
     * @param  szUser  the user name to compare vs. the HTTP request
     * @param  request  the HTTP request for the JSP that we want to examine
     * @return  true if access should be granted, else false
     *
     */
    static public boolean isAuthorized(String jobid, String szUser, HttpServletRequest request)
    {
        String szRemoteUser = request.getRemoteUser();

        // The user is checked only when the container has authenticated one; with no remote user
        // only the job and URL are checked.
        if (szRemoteUser != null)
        {
            if (szUser == null)
            {
                return false;
            }

            try
            {
                MxUserName userName = new MxUserName(szUser);

                // The MxUserName form of szUser is compared with the remote user name, and any
                // failure to build it refuses access.
                if (! userName.equals(szRemoteUser))
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                MxBean.printExceptionInfo(e, MxPortalJobManager.class);

                return false;
            }
        }

        return isAuthorized(jobid, request);
    }

    /**
     *
     * Compares two strings presumed to be URLs and determines if they match up
     * adequately.
     *
     * @param  szUrlA first URL to compare
     * @param  szUrlB second URL to compare
     * @return  true if the two URLS match up, else false
     *
     */
    static public boolean compareUrls(String szUrlA, String szUrlB)
    {
        if ((szUrlA == null) || (szUrlB == null))
        {
            return false;
        }

        if (szUrlA.equals(szUrlB))
        {
            return true;
        }

        URL urlA = null;

        try
        {
            urlA = new URL(szUrlA);
        }
        catch (Throwable e) {}

        URL urlB = null;

        try
        {
            urlB = new URL(szUrlB);
        }
        catch (Throwable e) {}

        // If one is a URL but not the other, compare the file part of the URL
        // with the other string ------------------------------------------------

        if ((urlA != null) && (urlB == null))
        {
            // When only one side parses as a URL, its path and query are compared with the other
            // string, so a full URL matches its path-relative form.
            szUrlA = urlA.getFile();

            if (szUrlA.equals(szUrlB))
            {
                return true;
            }
        }

        if ((urlA == null) && (urlB != null))
        {
            szUrlB = urlB.getFile();

            if (szUrlA.equals(szUrlB))
            {
                return true;
            }
        }

        return false;
    }

    /**
     *
     * Extends the regular URL compare to cover obscure cases like URL
     * parameters that can be dropped or inserted without changing the basic
     * URL.
     *
     * @param  szUrlA first URL to compare
     * @param  szUrlB second URL to compare
     * @return  true if the two URLS match up, else false
     *
     */
    static public boolean compareUrlsEx(String szUrlA, String szUrlB)
    {
        // Try the standard compare, starting with the assumption that at most
        // one of the URLs has parameters --------------------------------------

        if (compareUrls(szUrlA, szUrlB))
        {
            return true;
        }

        // These are regular expressions for replaceFirst; the backslashes make ? and & literal
        // characters.
        String szParm1 = "\\?snapoff=true";
        String szParm2 = "\\&snapoff=true";

        // URL A has parameters, so drop them-----------------------------------

        if (compareUrls(szUrlA.replaceFirst(szParm1, ""), szUrlB))
        {
            return true;
        }

        if (compareUrls(szUrlA.replaceFirst(szParm2, ""), szUrlB))
        {
            return true;
        }

        // URL B has parameters, so drop them-----------------------------------

        if (compareUrls(szUrlA, szUrlB.replaceFirst(szParm1, "")))
        {
            return true;
        }

        if (compareUrls(szUrlA, szUrlB.replaceFirst(szParm2, "")))
        {
            return true;
        }

        // No match possible between URLs A and B------------------------
        return false;
    }
}
