package com.hp.mx.core.jobmanager;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.core.repository.MxPersistentDataManager;
import com.hp.mx.core.repository.MxPersistentDataManagerIfc;
import com.hp.mx.core.taskmanager.MxJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.MxRunnableTaskFactory;
import com.hp.mx.core.taskmanager.MxTaskPersistenceException;
import com.hp.mx.core.taskmanager.ScheduleObject;
import com.hp.mx.core.taskmanager.TaskManager;
import com.hp.mx.core.taskmanager.TaskObject;
import com.hp.mx.core.taskmanager.UndefinedTaskException;
import com.hp.mx.core.utilities.cache.CacheCallback;
import com.hp.mx.core.utilities.cache.CachedItemLoader;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.core.utilities.cache.UncacheOldest;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetOutput;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.exceptions.MxFileIOException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxServerProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * DTF internal class that keeps track of all jobs and allows APIs to perform actions on jobs.
 */
public class MxJobManager {

    /**
     * Tracer used for logging.
     */
    private static MxTracer DEBUG;

    /**
     * Topic for events from this class
     */
    public static final String MANAGER_JMS_TOPIC = "topic/jobManager";

    public static final String TRACER_NAME = "MxJobManager";

    private static final int MAXIMUM_REPOSITORY_UPDATE_INTERVAL = 120000;   // event wait timeout in milliseconds

    private static final int CACHE_CHECK_INTERVAL = 5;

    private static final int MAXIMUM_NUMBER_COMPLETE_JOBS = 0;

    // minimum initial cache size, used when there are fewer job records in the repository
    private static final int DEFAULT_INITIAL_CACHE_SIZE = 100;

    private static final int MAX_JOBS_PER_TASK_LOGGING_DISABLED = 1;

    private static int CACHE_TIME_COMPLETED_JOBS = 0;

    private static int MAX_JOBS_PER_TASK = 0;

    private static int MIN_JOBS_PER_TASK = 0;

    private static int JOB_RETAIN_DAYS = 0;

    private static int RUN_NOW_JOB_RETAIN_HOURS = 0;

    // when set, jobs are neither read from nor written to the repository
    private static boolean ourDebugRepositoryDisabled = false;

    private static MxPersistentDataManagerIfc ourRepository;

    private static TaskManager ourTaskManager;

    private static ItemCacher ourCache;

    private static File ourTargetOutputDir;

    private static List ourEventList;

    private static List ourJobUpdateList;

    private static List ourTargetUpdateList;

    private static long ourLastJobCompleteTime = 0;

    private static int ourLastEventListSize;

    private static JobEventListener ourJobEventListener;

    private static Thread ourInternalThread;

    // Holds set of listed job IDs
    private static Set ourJobIDs;

    // Holds mapping between tasks and jobs
    private static MxObjectIDToStringSetMap ourTaskToJobMap;

    // Holds mapping between end times and jobs
    private static MxDateToStringSortedMap ourDateToJobMap;

    // Lock object for job maintenance
    private static final Object ourJobLock = new Object();

    // Configure class params and resources
    static {
        // The rest of this static initializer depends on this order: the cache settings read the
        // retention properties, initializeCache reads the repository flag, and the internal thread
        // reads the event and update lists, so all of them must exist before the thread starts.
        DEBUG = new MxTracer(MxJobManager.class);
        try {
            ourTaskManager = TaskManager.getDefaultManager();
        } catch (MxObjectPersistenceException psed) {
            // can't get task manager
            DEBUG.exception(psed);
        }
        // This must run before initializeCache, because the cache "max-age" is taken from
        // CACHE_TIME_COMPLETED_JOBS, which stays 0 until this call sets it.
        initializePropertyValues();
        // This must run before initializeCache, because the flag decides whether job records are
        // read from the repository at startup.
        initializeRepositoryFlag();

        initializeCache();

        String outPath = MxPathProperty.getExpandedPath("OUTPUT").getPath();
        ourTargetOutputDir = new File(outPath);

        // Iteration over the event list in waitForEvent() happens in a block
        // synchronized on the list itself.
        ourEventList = Collections.synchronizedList(new LinkedList());

        ourJobUpdateList = Collections.synchronizedList(new LinkedList());
        ourTargetUpdateList = Collections.synchronizedList(new LinkedList());

        ourJobEventListener = new JobEventListener();

        // The thread is a daemon so it never keeps the JVM alive. It starts last, after every list
        // it drains has been created.
        ourInternalThread = new InternalThread();
        ourInternalThread.setDaemon(true);
        ourInternalThread.start();

    }

    /**
     * Create and initialize the local cache for active Job references and load up
     * information about existing Jobs.
     */
    private static void initializeCache() {

        Properties cacheProps = new Properties();
        cacheProps.put("max-age", Integer.toString(CACHE_TIME_COMPLETED_JOBS));
        cacheProps.put("max-size", Integer.toString(MAXIMUM_NUMBER_COMPLETE_JOBS));
        cacheProps.put("timer", String.valueOf(CACHE_CHECK_INTERVAL));

        try {
            if (!isDebugRepositoryDisabled()) {
                ourRepository = MxPersistentDataManager.getInstance();
                // Every stored job is loaded at startup so that the ID set and the task and date
                // maps start out complete. Only the job objects themselves are loaded into the
                // cache later, on demand.
                List allRecords = ourRepository.getObjectList(new MxJob());
                int numRecords = allRecords.size();

                // The cache is given at least DEFAULT_INITIAL_CACHE_SIZE slots. For example, 30
                // stored records still give a size of 100, and 250 records give 250.
                int localCacheSize = Math.max(numRecords, DEFAULT_INITIAL_CACHE_SIZE);
                cacheProps.put("hashtable-size", Integer.toString(localCacheSize));
                cacheProps.put("size", Integer.toString(localCacheSize));

                ourJobIDs = new HashSet(numRecords);
                ourDateToJobMap = new MxDateToStringSortedMap(numRecords);
                ourTaskToJobMap = new MxObjectIDToStringSetMap(numRecords);
                ourCache = new ItemCacher(cacheProps, new CachedJobLoader(), new UncacheOldest());
                ourCache.setCacheName("JobManager");
                ourCache.addCacheCallback(new JobCacheCallback());
                DEBUG.log("Job mgr Reading " + numRecords + " objects");

                synchronized (ourJobLock) {
                    for (int recCount = 0; recCount < numRecords; recCount++) {
                        MxJob readJob = (MxJob)allRecords.get(recCount);
                        String readJobID = readJob.getJobID();
                        DEBUG.log("read job ID" + readJobID);
                        // If recovery is true, we also need to update the repository
                        if (readJob.recover()) {
                            DEBUG.log("recovered " + readJobID);
                            ourRepository.modifyObject(readJob);
                        }

                        // DO WE HAVE THE RIGHT TASK ID ?
                        readJob.setTaskID(resolveTaskID(readJob, readJob.getTaskID()));

                        MxObjectID readJobTaskID = readJob.getTaskID();
                        ourJobIDs.add(readJobID);
                        ourTaskToJobMap.add(readJobTaskID, readJobID);
                        // The date map holds at most one job per end time and throws
                        // UnsupportedOperationException when the time is already taken. The catch
                        // then moves the job to the next free time after its end time.
                        try {
                            ourDateToJobMap.add(new Date(readJob.getEndTime()), readJobID);
                        } catch (UnsupportedOperationException uoe) {
                            long endTime = readJob.getEndTime();
                            Date endDate = new Date(endTime);
                            Date modifiedDate = ourDateToJobMap.getUnusedDateAfter(endDate);
                            readJob.setEndTime(modifiedDate.getTime());
                            DEBUG.log("Duplicate end time " + endDate + " ammended to "
                                    + modifiedDate);
                            try {
                                ourDateToJobMap.add(new Date(readJob.getEndTime()), readJobID);
                            } catch (java.lang.UnsupportedOperationException e) {
                                DEBUG.exception(e);
                            }
                        }
                    }
                }
            } // end IsDebugRepositoryDisabled
        } catch (MxPersistentDataException dse) {
            DEBUG.exception(dse);
            DEBUG.log("Got a MxPersistentDataException while initializing repository.");
        } finally {
            // This runs when the repository is disabled or failed to load. Only then are the cache
            // and maps created here, empty and with the default sizes, so that later calls never
            // see them as null.
            if (null == ourCache) {
                cacheProps.put("hashtable-size", Integer.toString(DEFAULT_INITIAL_CACHE_SIZE));
                cacheProps.put("size", Integer.toString(MAXIMUM_NUMBER_COMPLETE_JOBS));
                ourCache = new ItemCacher(cacheProps, new CachedJobLoader(), new UncacheOldest());
                ourCache.setCacheName("JobManager");
                ourCache.addCacheCallback(new JobCacheCallback());
                ourJobIDs = new HashSet();
                ourDateToJobMap = new MxDateToStringSortedMap();
                ourTaskToJobMap = new MxObjectIDToStringSetMap();
            }
        }
    }

    /**
     * Read properties to configure Job caching and other time interval parameters.
     */
    private static void initializePropertyValues() {
        String METHOD_NAME = "initializePropertyValues";
        DEBUG.enter(METHOD_NAME);
        MxServerProperty props = new MxServerProperty();
        // All of these values stay 0 if a property is not set or cannot be read. A retention of 0
        // makes removeOldJobs treat every completed job as old.
        JOB_RETAIN_DAYS = props.getIntProperty("MX_JOB_MAX_COMPLETED_JOB_AGE");
        CACHE_TIME_COMPLETED_JOBS = props.getIntProperty("MX_JOB_CACHE_TIME_COMPLETED_JOBS");
        MAX_JOBS_PER_TASK = props.getIntProperty("MX_JOB_MAX_COMPLETED_JOBS_PER_TASK");
        MIN_JOBS_PER_TASK = props.getIntProperty("MX_JOB_MIN_COMPLETED_JOBS_PER_TASK");

        RUN_NOW_JOB_RETAIN_HOURS = props.getIntProperty("MX_JOB_KEEP_RUN_NOW_HOURS");

        DEBUG.fine("Retain scheduled jobs for: " + JOB_RETAIN_DAYS + " days"
                + ", cache for: " + CACHE_TIME_COMPLETED_JOBS + " minutes"
                + ", max jobs per task: " + MAX_JOBS_PER_TASK
                + " min jobs per task: " + MIN_JOBS_PER_TASK);

        DEBUG.fine("Retain run now jobs for: " + RUN_NOW_JOB_RETAIN_HOURS);

        DEBUG.exit(METHOD_NAME);
    }

    private static boolean isDebugRepositoryDisabled() {
        return ourDebugRepositoryDisabled;
    }

    private static void initializeRepositoryFlag() {
        String METHOD_NAME = "initializeRepositoryFlag";
        DEBUG.enter(METHOD_NAME);
        try {
            MxServerProperty props = new MxServerProperty();
            String debugRepositoryFlag = props.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
            // Only the exact value "1" disables the repository. Any other value, or a missing
            // property, leaves it enabled.
            if(debugRepositoryFlag!=null && debugRepositoryFlag.equals("1")) {
                ourDebugRepositoryDisabled = true;
            }
        } catch (Exception e) {
            DEBUG.log("Could not read properties file");
            DEBUG.exception(e);
        }
        DEBUG.log("DEBUG_REPOSITORY_FLAG: "+ourDebugRepositoryDisabled);
        DEBUG.exit(METHOD_NAME);
    }


    /**
     * Adds the specified Job IFC to the job manager. Throws an <code>RemoteException</code> on
     * failure.
     *
     * @param jobIfc the Job IFC to add
     * @throws RemoteException on failure
     */
    static public void addJob(MxJobIfc jobIfc) throws RemoteException {
        String methodName = "addJob(String)";
        DEBUG.enter(methodName);
        // The task map, cache, ID set and repository are updated under one lock, so listers never
        // see a job that is only partly registered.
        synchronized (ourJobLock) {
            try {
                String jobID = jobIfc.getJobID();
                MxJob job = jobIfc.getJob();
                MxObjectID taskID = jobIfc.getJob().getTaskID();

                ourTaskToJobMap.add(taskID, jobID);
                ourCache.addItem(jobID, jobIfc);
                // unlisted jobs are not added to the list of job IDs
                if (!job.getLifetime().equals(MxJobLifetime_t.UNCACHE_UNLISTED)) {
                    ourJobIDs.add(jobID);
                }
                addJobToRepository(job);
            } catch (RemoteException re) {
                DEBUG.exception(re);
                DEBUG.exit(methodName);
                throw re;
            }
        }
        DEBUG.exit(methodName);
    }

    /**
     * Cancels the requested Job. Throws <code>MxInvalidJobIDException</code> if <b>jobID</b> is
     * invalid and <code>RemoteException</code> on RMI failures.
     *
     * @param jobID <b>jobID</b> of job to cancel
     * @exception MxFailedAuthenticationException on invalid user credentials
     * @exception RemoteException on RMI failures
     */
    static public void cancelJob(String jobID) throws MxInvalidJobIDException,
            MxFailedAuthenticationException, RemoteException {
        String methodName = "cancelJob(String)";
        DEBUG.enter(methodName);

        // Find job
        MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobID);

        if (null == tempJob) {
            DEBUG.exit(methodName);
            // Didn't find specified Job ID
            throw new MxInvalidJobIDException(jobID);
        }

        // found it, tell it to cancel
        tempJob.cancel(false);

        DEBUG.exit(methodName);
    }

    /**
     * Deletes the requested job. Throws <code>MxInvalidJobIDException</code> if <b>jobID</b> is
     * invalid and <code>RemoteException</code> on RMI failures.
     *
     * @param jobID <b>jobID</b> of job to delete
     * @exception RemoteException on RMI failures
     */
    static public void deleteJob(String jobID) throws MxInvalidJobIDException, RemoteException {
        String methodName = "deleteJob(String)";

        DEBUG.enter(methodName);

        DEBUG.log("TRYING TO DELETE JOB ID " + jobID);

        synchronized (ourJobLock) {
            // Find job
            MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobID);

            if (null == tempJob) {
                // Didn't find specified Job ID
                MxInvalidJobIDException ex = new MxInvalidJobIDException(jobID);
                DEBUG.exception(ex);
                DEBUG.exit(methodName);
                throw ex;
            }

            // found it, see if it's complete
            MxJob theJob = tempJob.getJob();

            // We may only delete completed and saved jobs
            if (!theJob.getState().isTerminal() || !theJob.isSaved()) {
                MxInvalidJobIDException ex = new MxInvalidJobIDException(jobID);
                DEBUG.exception(ex);
                DEBUG.exit(methodName);
                throw ex;
            }

            // This calls the private deleteJob(MxJob). It takes ourJobLock again, which is allowed
            // because Java monitors are reentrant.
            deleteJob(theJob);
        }
        DEBUG.exit(methodName);
    }

    /**
     * <p>
     * Deletes the requested job. The <code>force</code> flag can be used to delete a job even when
     * it isn't in the terminal state.
     * </p>
     * <p>
     * Throws <code>MxInvalidJobIDException</code> if <b>jobID</b> is invalid and
     * <code>RemoteException</code> on RMI failures. This method will also fail when:
     * </p>
     * <ul>
     * <li>The <code>force</code> flag is <code>false</code> and the job state is not
     * <code>Terminal</code></li>
     * <li>The <code>force</code> flag is <code>false</code> and the job status is not persisted</li>
     * </ul>
     *
     * @param jobID <b>jobID</b> of job to delete
     * @param force if <code>true</code> forces job deletion. If <code>false</code> then validates
     *        jobstate and persistence
     * @exception RemoteException on RMI failures
     * @exception MxInvalidJobIDException on serious job validation failures
     */
    static public void deleteJob(String jobID, boolean force)
            throws MxInvalidJobIDException, RemoteException {
        String methodName = "deleteJob(String)";

        DEBUG.enter(methodName);
        synchronized (ourJobLock) {
            // Find job
            MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobID);

            if (null == tempJob) {
                // Didn't find specified Job ID
                MxInvalidJobIDException ex = new MxInvalidJobIDException(jobID);
                DEBUG.exception(ex);
                DEBUG.exit(methodName);
                throw ex;
            }

            // found it, see if it's complete
            MxJob theJob = tempJob.getJob();

            // We may only delete completed jobs unless the force flag is
            // specified
            if (!force && (!theJob.getState().isTerminal() || !theJob.isSaved())) {
                MxInvalidJobIDException ex = new MxInvalidJobIDException(jobID);
                DEBUG.exception(ex);
                DEBUG.exit(methodName);
                throw ex;
            }

            deleteJob(theJob);
        }
        DEBUG.exit(methodName);
    }

    /**
     * Kill the requested job. Throws <code>MxInvalidJobIDException</code> if <b>jobID</b> is
     * invalid and <code>RemoteException</code> on RMI failures. This method is similar to
     * cancelJob, but cancels the job with the kill flag set.
     *
     * @param jobID <b>jobID</b> of job to cancel
     * @exception MxFailedAuthenticationException on invalid user credentials
     * @exception RemoteException on RMI failures
     */
    static public void killJob(String jobID) throws MxInvalidJobIDException,
            MxFailedAuthenticationException, RemoteException {
        String methodName = "killJob(String)";
        DEBUG.enter(methodName);

        MxJobIfc tempJob = null;

        // Find job
        tempJob = (MxJobIfc)ourCache.getItem(jobID);

        if (null == tempJob) {
            // Didn't find specified Job ID
            DEBUG.exit(methodName);
            throw new MxInvalidJobIDException(jobID);
        }

        // found it, tell it to stop
        tempJob.cancel(true);
        DEBUG.exit(methodName);
    }


    /**
     * <p>
     * Returns the requested Job. On failure, throws <code>MxInvalidJobIDException</code> if
     * <b>jobID</b> is invalid or <code>RemoteException</code> on RMI failures.
     * </p>
     *
     * @param jobID <b>jobID</b> of the job to get
     * @return MxJob requested
     * @exception RemoteException on RMI failures
     */
    static public MxJob getJob(String jobID) throws MxInvalidJobIDException, RemoteException {
        String methodName = "getJob(String)";
        DEBUG.enter(methodName);
        // Find the requested job and return it
        MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobID);

            if (null == tempJob) {
                DEBUG.log("Job is not there in the cache : " + jobID);

                // job not found in cache, so remove it from the other lists as well;
                // otherwise the entries would leak.
                synchronized (ourJobLock) {
                if (ourJobIDs.contains(jobID)) {
                    DEBUG.log("jobIDs" + jobID);
                    ourJobIDs.remove(jobID);
                    DEBUG.log("Removed job from ourjobids " + jobID);
                }

                MxObjectID taskID = ourTaskToJobMap.get(jobID);
                if(taskID != null) {
                    DEBUG.log("taskID: " + taskID.logString());
                    ourTaskToJobMap.remove(jobID);
                }

                Date endTime = ourDateToJobMap.getDate(jobID);
                if (endTime != null) {
                    DEBUG.log("completed at " + endTime.toString());
                    ourDateToJobMap.remove(jobID);
                }
                }

                throw new MxInvalidJobIDException(jobID);
            } else {
                MxJob theJob = tempJob.getJob();
                // Target output is kept in files under the output directory, so it is read back
                // before the job is handed out.
                theJob.restoreAllOutput(ourTargetOutputDir);
                DEBUG.exit(methodName);
                return theJob;
            }
    }

    static public MxJobIfc getJobIfc(String jobId) throws MxInvalidJobIDException {
        MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobId);

        if (null == tempJob) {
            // Didn't find specified Job ID
            throw new MxInvalidJobIDException(jobId);
        }
        DEBUG.finer("get Job Ifc for  ID: {0} ", jobId);
        return tempJob;
    }

    /**
     * List all known jobs in the job manager. Throws <code>RemoteException</code> if there is an
     * RMI failure.
     *
     * @return MxJob [] array of all known jobs
     * @exception RemoteException on RMI failures
     */
    static public MxJob[] listJobs() throws RemoteException {
        String methodName = "listJobs()";
        DEBUG.enter(methodName);
        MxJob[] tempArray;
            synchronized (ourJobLock) {

                // Build array of all Job IDs
                tempArray = new MxJob[ourJobIDs.size()];

                try {
                    // Iterate over all jobs and puts them into an array
                    int i = 0;

                    for (Iterator iter = ourJobIDs.iterator(); iter.hasNext();) {
                        String jobID = (String)iter.next();
                        MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobID);

                        if (null != tempJob) {
                            tempArray[i++] = tempJob.getJob();
                            MxJob theJob = tempJob.getJob();
                            theJob.restoreAllOutput(ourTargetOutputDir);
                        } else {
                            DEBUG.log("Job ID not there in cache " + jobID);
                        }
                    }
                } catch (NullPointerException ex) {
                    DEBUG.exception(ex);
                    DEBUG.exit(methodName);
                    // no jobs
                } catch (RemoteException re) {
                    DEBUG.exception(re);
                    DEBUG.exit(methodName);
                    throw re;
                }
            } // synchronized jobList

                int nonNullCount = 0;
                // Count all non-null
                for (int i = 0; i < tempArray.length; ++i) {
                    if (tempArray[i] != null)
                        ++nonNullCount;
                }

                // Build array sized to contain all non-null values
                MxJob returnArray[] = new MxJob[nonNullCount];
                for (int i = 0; i < nonNullCount; ++i) {
                    returnArray[i] = tempArray[i];
                }

                // Sort in order of ID
                try {
                    Arrays.sort(returnArray, new Comparator() {
                        public int compare(Object aObj1, Object aObj2) {
                            MxJob st1 = (MxJob)aObj1;
                            MxJob st2 = (MxJob)aObj2;
                            return MxJobIDUtil.compareJobID(st1.getJobID(), st2.getJobID());
                        }
                    });
                } catch (Exception ex) {
                    DEBUG.exception(ex);
                    DEBUG.exit(methodName);
                }

                DEBUG.exit(methodName);
                return returnArray;
    }

    /**
     * <p>
     * Returns TRUE if the job is in a terminal state, implying that it won't run any longer.
     * Throws <code>MxInvalidJobIDException</code> on invalid <b>jobID</b> and
     * <code>RemoteException</code> on other RMI failures.
     * </p>
     *
     * @param jobID The identifier for the job in question
     * @return jobStateFlag state of job complete or not
     * @exception RemoteException on RMI failures
     */
    public static boolean isJobComplete(String jobID)
            throws MxInvalidJobIDException, RemoteException {
        String methodName = "isJobComplete(String)";
        MxJob temp;
        DEBUG.enter(methodName);
        temp = getJob(jobID);
        DEBUG.exit(methodName);
        return temp.getState().isTerminal();
    }

    /**
     * Returns the target status for the specified job and target node. Throws
     * <code>MxInvalidJobIDException</code> if <b>jobID</b> is invalid,
     * <code>MxInvalidTargetException</code> if the target node is invalid
     * and <code>RemoteException</code> on RMI failures.
     *
     * @param jobID the Job to get
     * @return MxTargetStatus corresponding to jobID
     * @exception MxInvalidJobIDException on invalid jobID
     * @exception MxInvalidTargetException on invalid target NodeID
     * @exception RemoteException on RMI failures
     */
    public static MxTargetStatus getTargetStatus(String jobID, MxObjectID nodeID,
            boolean includeTargetOutput) throws MxInvalidJobIDException, MxInvalidTargetException,
            RemoteException {
        String methodName = "getTargetStatus(String,MxObjectID,boolean)";
        DEBUG.enter(methodName);
        MxTargetStatus temp;

        try {
            temp = lookupTargetStatus(jobID, nodeID);
        } catch (MxInvalidJobIDException jdne) {
            DEBUG.exception(jdne);
            DEBUG.exit(methodName);
            throw jdne;
        } catch (MxInvalidTargetException tdne) {
            DEBUG.exception(tdne);
            DEBUG.exit(methodName);
            throw tdne;
        } catch (RemoteException e) {
            DEBUG.exception(e);
            DEBUG.exit(methodName);
            throw e;
        }

        DEBUG.exit(methodName);
        return temp;
    }

    /**
     * Returns the target output for the specified job and target node. Throws
     * <code>MxInvalidJobIDException</code> if <b>jobID</b> is invalid,
     * <code>MxInvalidTargetException</code> if the target node is invalid
     * and <code>RemoteException</code> on RMI failures.
     *
     * @param jobID the Job to get
     * @return MxTargetOutput corresponding to jobID
     * @exception MxInvalidJobIDException on invalid jobID
     * @exception MxInvalidTargetException on invalid target NodeID
     * @exception RemoteException on RMI failures
     */
    public static MxTargetOutput getTargetOutput(String jobID, MxObjectID nodeID)
            throws MxInvalidJobIDException, MxInvalidTargetException, RemoteException {
        String methodName = "getTargetOutput(String,MxObjectID)";
        DEBUG.enter(methodName);
        MxTargetStatus temp;

        temp = lookupTargetStatus(jobID, nodeID);

        MxTargetOutput output = temp.getOutput();

        DEBUG.exit(methodName);
        return output;
    }

    /**
     * Looks up and returns the MxJob corresponding to jobID. Returns null if the current job ID is
     * invalid.
     *
     * @param jobID the Job to get
     * @return MxJob corresponding to jobID
     */
    private static MxJob lookupJob(String jobID) {
        String methodName = "lookupJob(String)";
        DEBUG.enter(methodName);
        MxJob theJob = null;

        MxJobIfc tempJob = (MxJobIfc)ourCache.getItem(jobID);

        if (null == tempJob) {
            // Didn't find specified Job ID
            return null;
        }
        try {
            theJob = tempJob.getJob();
        } catch (RemoteException ex) {
            DEBUG.exception(ex);
        }
        DEBUG.exit(methodName);
        return theJob;
    }

    /**
     * Looks up and returns the MxTargetStatus corresponding to jobID and target node. Throws
     * <code>MxInvalidJobIDException</code> if <b>jobID</b> is invalid,
     * <code>MxInvalidTargetException</code> if the target node is invalid
     * and <code>RemoteException</code> on RMI failures.
     *
     * @param jobID the Job to get
     * @return MxTargetStatus corresponding to jobID and target node
     * @exception MxInvalidJobIDException on invalid jobID
     * @exception MxInvalidTargetException on invalid target NodeID
     * @exception RemoteException on RMI failures
     */
    private static MxTargetStatus lookupTargetStatus(String jobID, MxObjectID targetID)
            throws MxInvalidJobIDException, MxInvalidTargetException, RemoteException {
        String methodName = "lookupTargetStatus(String,MxObjectID)";
        DEBUG.enter(methodName);

        MxJobIfc tempJob;
        // Only the cache lookup is done under the lock. Restoring output and reading the status
        // run outside it.
        synchronized (ourJobLock) {
            tempJob = (MxJobIfc)ourCache.getItem(jobID);

            if (null == tempJob) {
                // Didn't find specified Job ID
                MxInvalidJobIDException ex = new MxInvalidJobIDException(jobID);
                DEBUG.exception(ex);
                DEBUG.exit(methodName);
                throw ex;
            }
        }

        MxTargetStatus targetStatus;

        try {
            // restore output before getting target status
            MxJob theJob = tempJob.getJob();
            theJob.restoreOutput(ourTargetOutputDir, targetID);

            // get target status
            targetStatus = theJob.getTargetStatus(targetID);
        } catch (MxInvalidTargetException ue) {
            DEBUG.exception(ue);
            DEBUG.exit(methodName);
            throw ue;
        } catch (RemoteException re) {
            DEBUG.exception(re);
            DEBUG.exit(methodName);
            throw re;
        }

        DEBUG.exit(methodName);
        return targetStatus;
    }

    /**
     * Lists all target statuses for the specified job. Throws
     * <code>MxInvalidJobIDException</code> if <b>jobID</b> is invalid
     * and <code>RemoteException</code> on RMI failures.
     *
     * @param jobID the Job to get
     * @return MxTargetStatus [] for jobID
     * @exception MxInvalidJobIDException on jobID not found
     * @exception RemoteException on RMI failures
     */
    public static MxTargetStatus[] listTargetStatuses(String jobID)
            throws MxInvalidJobIDException, RemoteException {
        String methodName = "listTargetStatuses(String)";
        DEBUG.enter(methodName);

        // Get job out of the map
        MxJobIfc tempJob;
        synchronized (ourJobLock) {
            tempJob = (MxJobIfc)ourCache.getItem(jobID);
            if (null == tempJob) {
                // Didn't find specified Job ID
                MxInvalidJobIDException ex = new MxInvalidJobIDException(jobID);
                DEBUG.exception(ex);
                throw ex;
            }
        }

        MxTargetStatus targetIDArray[] = null;

        try {
            // list target statuses
            targetIDArray = tempJob.listTargetStatuses();

            for (int i = 0; i < targetIDArray.length; i++) {
            }
        } catch (RemoteException re) {
            DEBUG.exception(re);
            DEBUG.exit(methodName);
            throw re;
        }

        DEBUG.exit(methodName);
        return targetIDArray;
    }

    /**
     * <p>
     * List all known job IDs in the job manager.
     * </p><p>
     * This method is more efficient than listJobs() because it does not need to reconstruct the Job
     * objects from persistent storage
     * </p>
     *
     * @return String [] array of all known job IDs
     */
    public static String[] listJobIDs() {
        String methodName = "listJobIDs()";
        DEBUG.enter(methodName);
        String returnArray[] = null;

        synchronized (ourJobLock) {
            // convert job IDs into ordered array and return
            returnArray = (String[])ourJobIDs.toArray(new String[0]);
        }
        returnArray = sortJobIDs(returnArray);
        DEBUG.exit(methodName);
        return returnArray;
    }


    /**
     * <p>
     * List all known job IDs in the job manager completed since the given time.
     * </p><p>
     * This method is more efficient than listJobs() because it does not need to reconstruct the Job
     * objects from persistent storage
     * </p>
     *
     * @return String [] array of the job IDs completed since the given time
     */
    public static String[] listJobIDsSince(Date date) {
        String methodName = "listJobIDsSince(Date)";
        DEBUG.enter(methodName);
        String returnArray[] = null;

        synchronized (ourJobLock) {
            // convert job IDs into ordered array and return
            Collection tempColl = ourDateToJobMap.getAllAfter(date);
            returnArray = (String[])tempColl.toArray(new String[0]);
        }
        returnArray = sortJobIDs(returnArray);
        DEBUG.exit(methodName);
        return returnArray;
    }


    /**
     * List jobs found for a task guid.
     *
     * @return String [] array of all known job Ids for a task
     */
    public static String[] listJobIDsForTask(MxObjectID taskID) {
        // If the task has no jobs, the result is an empty array, never null.
        String result[] = new String[0];

            synchronized (ourJobLock) {
                Set tempSet = ourTaskToJobMap.get(taskID);

                if (tempSet != null) {
                    result = (String[])tempSet.toArray(result);
                }
            }
            // sort the array
            result = sortJobIDs(result);

            DEBUG.finer("list job ids, Found " + result.length + " jobs ");
            return result;
    }


    /**
     * The job is removed from the maps and the files first, then from the repository, and from the
     * cache last. A failed repository delete is only logged, and the job is still dropped from
     * memory.
     */
    private static void deleteJob(MxJob job) {
        String methodName = "deleteJob(MxJob)";
        DEBUG.enter(methodName);
        synchronized (ourJobLock) {
            String jobID = job.getJobID();
            DEBUG.log("delete Job " + jobID);
            ourTaskToJobMap.remove(jobID);
            ourDateToJobMap.remove(jobID);
            ourJobIDs.remove(jobID);
            DEBUG.log("Just deleted JOBID from ourJobIDs: " + jobID + " and type of job is "
                    + job.getToolName());
            job.removeFiles(ourTargetOutputDir);

            // A run now job's task is used only once, so that task is deleted together with the
            // job.
            if (job.isRunNow()) {
                MxObjectID taskID = job.getTaskID();
                try {
                    // delete old job scheduling task (single use task)
                    DEBUG.fine("Delete run now task with old job " + taskID);
                    ourTaskManager.delete(taskID);
                } catch (MxTaskPersistenceException tpe) {
                    DEBUG.exception(tpe);
                    DEBUG.log("Can't delete job " + jobID + " task " + taskID.getObjectName());
                } catch (UndefinedTaskException ute) {
                    DEBUG.exception(ute);
                    DEBUG.log("Can't delete job " + jobID + " task " + taskID.getObjectName());
                }
            }

            DEBUG.log(jobID);
            if (job.isPersisted()) {
                try {
                    ourRepository.deleteObject(job);
                } catch (MxPersistentDataException ex) {
                    DEBUG.exception(ex);
                }
            }

            ourCache.uncacheItem(jobID);
            DEBUG.log("Just deleted JOBID from ourCache: " + jobID + " and type of job is "
                    + job.getToolName());
        }
    }

    /**
     * This loop runs for the whole life of the internal thread. The events are drained while
     * holding the ourEventList monitor, so processEvent blocks until the drain is finished. The
     * batch updates happen after that monitor is released.
     */
    private static void waitForEvent() {
        try {
            while (true) {
                if (DEBUG.check(5))
                    DEBUG.finer("Thread is active: " + Thread.currentThread().getName());

                synchronized (ourEventList) {
                    // Wait for event
                    while (ourEventList.isEmpty()) {
                        // The timed wait only bounds a single sleep. The inner loop keeps waiting
                        // until at least one event arrives.
                        ourEventList.wait(MAXIMUM_REPOSITORY_UPDATE_INTERVAL);
                    } // end inner while

                    if (DEBUG.check(5))
                        DEBUG.finer("Processing event list in thread: "
                                + Thread.currentThread().getName());

                    ourLastEventListSize = ourEventList.size();
                    // Each event is removed as it is read, so an event that fails in
                    // processEventPayload is not retried.
                    for (Iterator iter = ourEventList.iterator(); iter.hasNext();) {
                        MxEvent theEvent = (MxEvent)iter.next();
                        iter.remove();
                        Object theObject = theEvent.getPayload();
                        processEventPayload(theObject);
                    } // end for loop over events
                }

                // Completed jobs are handled before targets. processCompletedJobs marks a job as
                // saved, and updateTargetStatusInRepository then finds it in the cache.
                if (!ourJobUpdateList.isEmpty()) {
                    // Batch update repository
                    processCompletedJobs(ourJobUpdateList);
                    // This clears the whole list after the batch, including any job added between
                    // the end of processing and this call.
                    ourJobUpdateList.clear();
                }

                if (!ourTargetUpdateList.isEmpty()) {
                    // Batch update repository with target data
                    processCompletedTargets(ourTargetUpdateList);
                    ourTargetUpdateList.clear();
                }
            } // end outer while
        } catch (InterruptedException e) {
            ourInternalThread.interrupt();
        } // end try block
    }

    private static void processEventPayload(Object theObject) {
        String METHOD_NAME = "processEventPayload(Object)";
        DEBUG.enter(METHOD_NAME);
        if (null != theObject) {
            if (theObject instanceof MxJob) {
                MxJob theJob = (MxJob)theObject;
                DEBUG.finer("Processing job status for job ID: " + theJob.getJobID());

                MxJobState_t jobState = theJob.getState();
                DEBUG.finer("Job state is : " + jobState);
                // only completed jobs are queued for the repository update
                if (jobState.isTerminal()) {
                    ourJobUpdateList.add(theJob);
                }
            } else if (theObject instanceof MxTargetStatus) {
                // Target status gives information on which target has
                // completed
                MxTargetStatus theTargetStatus = (MxTargetStatus)theObject;
                DEBUG.finer("Processing target status for job ID: " + theTargetStatus.getJobID());
                if (theTargetStatus.isTerminal()) {
                    ourTargetUpdateList.add(theTargetStatus); // list of mxtargetstatus objects
                }
            }
        } else {
            DEBUG.warning("Payload was null.");
        }
        DEBUG.exit(METHOD_NAME);
    }

    private static void processCompletedJobs(List jobUpdateList) {
        String METHOD_NAME = "processCompletedJobs(List)";
        DEBUG.enter(METHOD_NAME);

        synchronized (jobUpdateList) {
            for (Iterator iter = jobUpdateList.iterator(); iter.hasNext();) {
                MxJob changedJob = (MxJob)iter.next();
                // Here, we really need the real job that we read from the db,
                // not the one that the event describes
                MxJob actualJob = lookupJob(changedJob.getJobID());
                if (actualJob != null) {
                    // The saved flag keeps a job's completion from being handled twice when
                    // several terminal events arrive for it.
                    if (actualJob.isSaved()) {
                        // seen this one before, ignore event
                        DEBUG.log("ignoring redundant event for job " + changedJob.getJobID());
                        continue;
                    }

                    // The end time is made unique before it is stored, because the date map holds
                    // only one job per end time.
                    adjustJobCompletionTime(actualJob);
                    updateJobInRepository(actualJob);
                    DEBUG.fine("Job: " + actualJob.getJobID()
                            + " completes at: " + new Date(actualJob.getEndTime()));
                    try {
                        synchronized (ourJobLock) {
                        ourDateToJobMap.add(new Date(actualJob.getEndTime()), actualJob.getJobID());
                        }
                    } catch (java.lang.UnsupportedOperationException e) {
                        // duplicate end time, only logged
                        DEBUG.log("Duplicate end time");
                        DEBUG.exception(e);
                    }

                    MxObjectID taskGuid = actualJob.getTaskID();
                    DEBUG.fine("taskID " + taskGuid.getObjectName());

                    // Here delete the extra completed jobs for the task
                    if (actualJob.getLifetime().equals(MxJobLifetime_t.AGED_OUT_OR_NTH_JOB_COMPLETION)) {
                        deleteOldJobsForTask(MAX_JOBS_PER_TASK, taskGuid);
                    } else if (actualJob.getLifetime().equals(
                            MxJobLifetime_t.UNCACHE_OR_NTH_JOB_COMPLETION)
                            || actualJob.getLifetime().equals(MxJobLifetime_t.UNCACHE_UNLISTED)) {
                        // 2 - 1 keeps just one completed job for the task, so the newest
                        // completion replaces the older ones.
                        deleteOldJobsForTask(2 - 1, taskGuid);
                    }

                    DEBUG.log("allow deletion");
                    // mark the job as saved so later events for it are ignored
                    actualJob.setSaved(true);
                } else {
                    DEBUG.log("Received update for unknown job id " + changedJob.getJobID());
                }
            }
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @param targetUpdateList is a list of mx target status objects with the updated info.
     */
    private static void processCompletedTargets(final List targetUpdateList) {
        String METHOD_NAME = "processCompletedTargets(List)";
        DEBUG.enter(METHOD_NAME);

        synchronized (targetUpdateList) {

            // First sort the target status'es into groups the same job
            Collections.sort(targetUpdateList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    MxTargetStatus t1 = (MxTargetStatus)o1;
                    MxTargetStatus t2 = (MxTargetStatus)o2;
                    return MxJobIDUtil.compareJobID(t1.getJobID(), t2.getJobID());
                }
            });


            Iterator iter = targetUpdateList.iterator();
            Vector tempVector = new Vector();
            String prevJobID = null;
            String jobID;
            MxTargetStatus currentStatus;

            DEBUG.log("Targets to process: " + targetUpdateList.size());

            if (iter.hasNext()) {
                currentStatus = (MxTargetStatus)iter.next();
                tempVector.add(currentStatus);
                prevJobID = currentStatus.getJobID();
            }
            while (iter.hasNext()) {
                currentStatus = (MxTargetStatus)iter.next();
                jobID = currentStatus.getJobID();

                // Within one job, a status equal to one already collected replaces it, so the
                // later status in the sorted list is the one that is written.
                if (prevJobID.equals(jobID)) {
                    int index = tempVector.indexOf(currentStatus);
                    // invalidate the existing element
                    if (index >= 0) {
                        tempVector.remove(tempVector.indexOf(currentStatus));
                    }
                    // if target already in temp we assume the new status is more
                    // accurate and
                    // replace the old status, we then continue with adding the new status to the
                    // temp list
                    tempVector.add(currentStatus);
                } else {
                    // make update for prior job
                    updateTargetStatusInRepository(prevJobID, tempVector);
                    tempVector.clear();
                    tempVector.add(currentStatus);
                    prevJobID = jobID;
                }
            }

            // When we get here then we're done with the loop.
            // If we have jobID's left in the temp data structure
            // then update them now.
            if (!tempVector.isEmpty()) {
                updateTargetStatusInRepository(prevJobID, tempVector);
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    private static void deleteOldJobsForTask(int maxJobs, MxObjectID taskID) {
        String METHOD_NAME = "deleteOldJobsForTask(int,MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        // quit if nothing to do
        Set jobIDs = ourTaskToJobMap.get(taskID);
        if (jobIDs == null) {
            return;
        }
        // get all jobs in this task that have completed
        Collection tempList = new ArrayList(ourDateToJobMap.getAllAfter(new Date(0)));
        tempList.retainAll(jobIDs);
        // For example, 7 completed jobs and maxJobs 5 give 2 deletions. A negative value deletes
        // nothing.
        int tooMany = tempList.size() - maxJobs;

        Iterator jobListIter = tempList.iterator();
        while (jobListIter.hasNext() && tooMany > 0) {
            String careJob = (String)jobListIter.next();
            try {
                DEBUG.log("delete redundant job " + careJob + "for task " + taskID.logString());
                deleteJob(careJob);
            } catch (RemoteException rex) {
                DEBUG.exception(rex);
            } catch (MxInvalidJobIDException ex) {
                synchronized (ourJobLock) {
                ourTaskToJobMap.remove(careJob);
                ourDateToJobMap.remove(careJob);
                ourJobIDs.remove(careJob);
                }
                ourCache.uncacheItem(careJob);
                DEBUG.log("Just removed job from jobids and cache " + careJob);
            }

            --tooMany;
        }
        DEBUG.exit(METHOD_NAME);
    }

    private static String[] sortJobIDs(String[] arrayToSort) {
        // Sort on job ID
        Arrays.sort(arrayToSort, new Comparator() {
            public int compare(Object aObj1, Object aObj2) {
                String st1 = (String)aObj1;
                String st2 = (String)aObj2;
                return MxJobIDUtil.compareJobID(st1, st2);
            }
        });

        return arrayToSort;
    }

    private static void updateJobInRepository(MxJob job) {
        String METHOD_NAME = "updateJobInRepository(MxJob)";
        DEBUG.enter(METHOD_NAME);
        String jobID = job.getJobID();
        DEBUG.log("Update job: " + jobID);
        if (!isDebugRepositoryDisabled()) {
            try {
                // Write to the repository
                if (job.isPersisted()) {
                    DEBUG.log("writing " + jobID);
                    ourRepository.modifyObject(job);
                }
            } catch (MxPersistentDataException ex) {
                /*
                 * Note: catching this does not allow any further processing at this point because
                 * we are already moving on to the next job object to process. At this point,
                 * handling an error would need to be for the current job.
                 */
                DEBUG.exception(ex);
                DEBUG.log("Got an error updating job status in repository.");
            }
        } // end IsDebugRepositoryDisabled

        DEBUG.exit(METHOD_NAME);
    }

    private static void addJobToRepository(MxJob job) {
        String METHOD_NAME = "addJobToRepository(MxJob)";
        DEBUG.enter(METHOD_NAME);
        String jobID = job.getJobID();
        DEBUG.log("Add job: " + jobID);
        if (!isDebugRepositoryDisabled()) {
            try {
                // Write to the repository
                if (job.isPersisted()) {
                    DEBUG.log("writing " + jobID);
                    ourRepository.addObject(job);
                }
            } catch (MxPersistentDataException ex) {
                /*
                 * Note: catching this does not allow any further processing at this point because
                 * we are already moving on to the next job object to process. At this point,
                 * handling an error would need to be for the current job.
                 */
                DEBUG.exception(ex);
                DEBUG.log("Got an error adding job status in repository.");
            }
        } // end IsDebugRepositoryDisabled
        DEBUG.exit(METHOD_NAME);
    }


    private static void updateTargetStatusInRepository(String jobID, Vector targetVect) {
        String METHOD_NAME = "updateTargetStatusInRepository(String, Vector)";
        DEBUG.enter(METHOD_NAME);
        DEBUG.log("Update target status for job: " + jobID);
        MxJob theJob = lookupJob(jobID);

        // Make sure the job is still available in memory
        if (theJob != null && theJob.isPersisted()) {
            try {
                // write the changed target statuses to the repository,
                // then save the output of each target
                ourRepository.updateSecondaryObjs(theJob, "Hostname", targetVect);

                for (Enumeration e = targetVect.elements(); e.hasMoreElements();) {
                    MxTargetStatus stat = (MxTargetStatus)e.nextElement();
                    theJob.saveOutput(ourTargetOutputDir, stat.getNodeID());
                }
            } catch (MxPersistentDataException ex) {
                DEBUG.exception(ex);
                DEBUG.log("Got an error writing target status to repository.");
            } catch (FileNotFoundException ex) {
                /*
                 * Note: catching this does not allow any further processing at this point because
                 * we are already moving on to the next target status object to process. At this
                 * point, handling an error would need to be for the current target object.
                 */
                DEBUG.exception(ex);
                DEBUG.log("Got an error writing target output to file.");
            } catch (MxFileIOException ex) {
                /*
                 * Note: catching this does not allow any further processing at this point because
                 * we are already moving on to the next target status object to process. At this
                 * point, handling an error would need to be for the current target object.
                 */
                DEBUG.exception(ex);
                DEBUG.log("Got an error writing target output to file.");
            }
        } else {
            DEBUG.log("Discarding target status for missing Job " + jobID);
        }

        DEBUG.exit(METHOD_NAME);
    }

    private static MxObjectID resolveTaskID(MxJob readJob, MxObjectID readTaskID) {
        String METHOD_NAME = "resolveTaskID(MxObjectID)";
        DEBUG.enter(METHOD_NAME);

        MxObjectID resultTaskID = readTaskID;

        if (readTaskID != null) {
            // make sure we have a task and set run now
            try {
                // throws undefined object exception
                TaskObject tObj = ourTaskManager.getTaskById(readTaskID, Locale.getDefault());

                boolean isRunNow = false;
                resultTaskID = tObj.getObjectID();
                ScheduleObject sobj = tObj.getSchedule();
                // schedule type 3 is a run now schedule
                if (sobj.getScheduleType() == 3) {
                    isRunNow = true;
                }
                readJob.setRunNow(isRunNow);
                MxRunnableTask runTask = MxRunnableTaskFactory.getInstance(tObj);
                runTask.setCreatedBy(readJob.getExecuteAsUser());
                readJob.setRunnableTask(runTask);

            } catch (MxUndefinedObjectException uoe) {
                // delete the job
                DEBUG.log("Can't resolve task GUID: " + readTaskID.toString() + " delete job "
                        + readJob.getJobID());
                // A job whose task no longer exists is deleted. The task ID that was read is still
                // returned and is put into the maps by the caller.
                deleteJob(readJob);
                DEBUG.exception(uoe);
            }
        }

        DEBUG.exit(METHOD_NAME);
        return resultTaskID;
    }

    public static MxRemoteEventListener getEventListener() {
        return ourJobEventListener;
    }

    static void removeOldJobs() {
        String methodName = "removeOldJobs()";
        DEBUG.enter(methodName);
        Calendar keepFromCal = Calendar.getInstance();
        // For example, with JOB_RETAIN_DAYS of 30, jobs that completed more than 30 days ago count
        // as old.
        keepFromCal.add(Calendar.DATE, -JOB_RETAIN_DAYS);

        Calendar keepFromCalRunNow = Calendar.getInstance();
        // Run now jobs use a separate, hourly cut-off. A job can be selected by both rules, and
        // its second deletion then fails and is skipped.
        keepFromCalRunNow.add(Calendar.HOUR, -RUN_NOW_JOB_RETAIN_HOURS);

        Date keepFromDate = keepFromCal.getTime();
        List tempList = null;

        synchronized (ourJobLock) {
            tempList = ourDateToJobMap.getAllBefore(keepFromDate);
            tempList = filterJobsPerTask(tempList);
            List runNowJobs = ourDateToJobMap.getAllBefore(keepFromCalRunNow.getTime());
            runNowJobs = filterRunNowJobs(runNowJobs);
            DEBUG.log(" remove old run now jobs, " + runNowJobs.size());
            tempList.addAll(runNowJobs);
        }

        DEBUG.log(" remove old jobs, remaining " + tempList.size() + " before " + keepFromDate);
        Iterator jobListIter = tempList.iterator();
        // Deletion happens outside ourJobLock. Each deleteJob call takes the lock again, and a job
        // that has already gone just throws MxInvalidJobIDException.
        while (jobListIter.hasNext()) {
            String oldJob = (String)jobListIter.next();
            try {
                DEBUG.log("delete old job " + oldJob);
                deleteJob(oldJob);

            } catch (RemoteException rex) {
                DEBUG.exception(rex);
            } catch (MxInvalidJobIDException ex) {
                // job is unknown or not deletable, skip it
            }
        }
            DEBUG.exit(methodName);

    }

    /**
     * Selects the old jobs that should be removed. Old jobs without a task are always removed.
     * For a task with more than MIN_JOBS_PER_TASK jobs, the oldest of its old jobs are removed
     * until MIN_JOBS_PER_TASK would remain; otherwise only its old run now jobs are removed.
     * 
     * @param oldJobs old completed jobs
     * @return lists of jobs that MX should remove
     */
    private static List filterJobsPerTask(List oldJobs) {
        String methodName = "filterJobsPerTask(List)";
        DEBUG.enter(methodName);
        List tempList = new ArrayList(oldJobs.size());

        MxObjectIDToStringSetMap jobIdsPerTaskOld = new MxObjectIDToStringSetMap();

        DEBUG.log("old jobs: " + oldJobs.size());

        Iterator jobListIter = oldJobs.iterator();
        while (jobListIter.hasNext()) {
            String oldJobId = (String)jobListIter.next();
            MxObjectID taskId = ourTaskToJobMap.get(oldJobId);
            if (taskId != null) {
                jobIdsPerTaskOld.add(taskId, oldJobId);
            } else {
                // Job without a task, remove it.
                tempList.add(oldJobId);
                DEBUG.finer("Will remove runnow JOB ID " + oldJobId);
            }
        }

        Iterator taskIter = jobIdsPerTaskOld.keySet().iterator();
        while (taskIter.hasNext()) {
            MxObjectID taskId = (MxObjectID)taskIter.next();

            Set oldJobsTaskId = jobIdsPerTaskOld.get(taskId);
            Set currentJobsTaskId = ourTaskToJobMap.get(taskId);

            DEBUG.log("task " + taskId.logString() + " old jobs for current task "
                    + oldJobsTaskId.size() + " all " + currentJobsTaskId.size());

            // For example, a task with 8 jobs, 6 of them old, and MIN_JOBS_PER_TASK of 3 has 5
            // deletions allowed, but only its 6 old jobs can be picked, oldest first.
            if (currentJobsTaskId.size() > MIN_JOBS_PER_TASK) {
                // We still have enough jobs for this task and can remove the oldest.
                int stillUpToDelete = currentJobsTaskId.size() - MIN_JOBS_PER_TASK;
                Iterator jobListIter2 = oldJobs.iterator();
                while (jobListIter2.hasNext() && stillUpToDelete > 0) {
                    String oldJobId = (String)jobListIter2.next();
                    if (oldJobsTaskId.contains(oldJobId)) {
                        tempList.add(oldJobId);
                        --stillUpToDelete;
                    }
                }
            } else {
                // We have no more than MIN_JOBS_PER_TASK, so only old run now jobs are removed.
                Iterator oldJobIdForThisTaskIter = oldJobsTaskId.iterator();
                while (oldJobIdForThisTaskIter.hasNext()) {
                    try {
                        String jobId = (String)oldJobIdForThisTaskIter.next();
                        // getJob can load the job into the cache, or prune a job that cannot be
                        // found from the maps, while the caller holds ourJobLock.
                        MxJob job = getJob(jobId);
                        if (job.isRunNow()) {
                            DEBUG.fine("Job {0} is run now and old, lets add it ", jobId);
                            tempList.add(jobId);
                        }
                    } catch (RemoteException ex) {
                        DEBUG.exception(ex);
                    } catch (MxInvalidJobIDException ex) {
                        DEBUG.fine("Job already deleted");
                    }
                }
            }
        }


        DEBUG.exit(methodName);
        return tempList;
    }

    private static List filterRunNowJobs(List oldJobs) {
        String methodName = "filterRunNowJobs(List)";
        DEBUG.enter(methodName);
        List tempList = new ArrayList(oldJobs.size());

        Iterator oldJobIdForThisTaskIter = oldJobs.iterator();
        while (oldJobIdForThisTaskIter.hasNext()) {
            try {
                String jobId = (String)oldJobIdForThisTaskIter.next();
                MxJob job = getJob(jobId);
                if (job.isRunNow()) {
                    DEBUG.fine("Job {0} is run now and old, lets add it ", jobId);
                    tempList.add(jobId);
                }
            } catch (RemoteException ex) {
                DEBUG.exception(ex);
            } catch (MxInvalidJobIDException ex) {
                DEBUG.fine("Job already deleted");
            }
        }
        DEBUG.exit(methodName);
        return tempList;
    }


    private static void adjustJobCompletionTime(MxJob job) {
        String methodName = "adjustJobCompletionTime(MxJob)";
        DEBUG.enter(methodName);
        // A value of 0 means no completion has been seen yet in this process, so the first end
        // time is taken as it is.
        if (ourLastJobCompleteTime == 0) {
            // first job
            ourLastJobCompleteTime = job.getEndTime();
        } else {
            long currentJobEndTime = job.getEndTime();

            // For example, if the last end time was 1000 and this job ends at 1000 or at 990, its
            // end time becomes 1001.
            if (currentJobEndTime <= ourLastJobCompleteTime) {
                // keep end times unique by moving this one past the last known end time
                long newCompleteTime = ourLastJobCompleteTime + 1;
                ourLastJobCompleteTime = newCompleteTime;
                DEBUG.log("adjusting end time of Job " + job.getJobID() + " from "
                        + job.getEndTime() + " to " + newCompleteTime);
                job.setEndTime(newCompleteTime);
            } else {
                ourLastJobCompleteTime = currentJobEndTime;
            }
        }
        DEBUG.exit(methodName);
    }

    static class CachedJobLoader implements CachedItemLoader {
        public java.lang.Object get(java.lang.Object key) {
            String METHOD_NAME = "CachedJobLoader::get";
            DEBUG.enter(METHOD_NAME);
            MxJob tempJob = new MxJob();
            MxJobIfc tempJobIfc = null;

            String loadJobID = (String)key;
            tempJob.setJobID(loadJobID);
            if (!isDebugRepositoryDisabled()) {
                try {
                    tempJob = (MxJob)ourRepository.readObject(tempJob);
                    // A job read back from the repository has already been completed and stored,
                    // so it is marked as saved. This lets the cache unload it again and makes
                    // later events for it be ignored.
                    tempJob.setSaved(true);
                    // resolve task id
                    tempJob.setTaskID(resolveTaskID(tempJob, tempJob.getTaskID()));
                    tempJobIfc = new MxCompletedJobImpl(tempJob);
                } catch (com.hp.mx.core.repository.MxUndefinedObjectException uce) {
                    DEBUG.log("get: undefined jobID " + loadJobID);
                } catch (MxPersistentDataException dse) {
                    DEBUG.exception(dse);
                    DEBUG.log("Got a PersistentDataException getting Job.");
                }
            }

            DEBUG.log("read Job ID " + loadJobID);
            DEBUG.exit(METHOD_NAME);
            return tempJobIfc;
        }
    }

    /**
     * Call back used during cache timer to see if any elements can be uncached
     */
    static class JobCacheCallback implements CacheCallback {
        public boolean testCanUnload(java.lang.Object key, java.lang.Object value) {
            String METHOD_NAME = "JobCacheCallback::testCanUnload";
            DEBUG.enter(METHOD_NAME);
            // the job can be unloaded if it
            // completed and was stored

            MxJobIfc tempJobIfc = (MxJobIfc)value;
            boolean unloadThisJob = false;

            DEBUG.log("UNLOADING JOB ID : " + key);
            try {
            	MxJob theJob = tempJobIfc.getJob();
                DEBUG.log("UNLOADING JOB type : " + theJob.getToolName());
                // Only jobs that are terminal and saved may be unloaded, because a running job
                // would lose its state if it were dropped.
                unloadThisJob = (theJob.getState().isTerminal());
                unloadThisJob = unloadThisJob && (theJob.isSaved());
                DEBUG.log("testCanJobUnload " + key + ": " + unloadThisJob + " job state = "
                        + theJob.getState().toString() + " saved " + theJob.isSaved());
            } catch (RemoteException re) {
                DEBUG.exception(re);
                DEBUG.log("Got a RemoteException getting Job for testCanUnload.");
            }
            DEBUG.exit(METHOD_NAME);
            return unloadThisJob;
        }// end testCanUnload

        public boolean unloading(java.lang.Object key, java.lang.Object value) {
            return true;
        }
    }

    static class JobEventListener implements MxRemoteEventListener {
        /**
         * Queue the event for processing of job and target completion by the internal thread.
         *
         * @param event Event to determine Target or Job completion
         */
        public void processEvent(MxEvent event) throws java.rmi.RemoteException {
            String METHOD_NAME = "processEvent(MxEvent)";
            DEBUG.enter(METHOD_NAME);

            // Store a reference to whatever caused an event.
            if (DEBUG.check(20)) {
                DEBUG.log("Adding event: " + event);
            }

            synchronized (ourEventList) {
                ourEventList.add(event);
                // notifyAll wakes the internal thread, which waits on this same monitor in
                // waitForEvent.
                ourEventList.notifyAll();
            }
            DEBUG.exit(METHOD_NAME);
        } // end processEvent
    }

    private static class InternalThread extends java.lang.Thread {

        public void run() {
            waitForEvent();
        }
    }

    /**
     * Generates and returns the next Job ID through the JobIDAllocator.
     * 
     * @return The next job ID available.
     */
    public static String getNextJobID() {
        return MxJobIDAllocator.getNextJobID();
    }

}
