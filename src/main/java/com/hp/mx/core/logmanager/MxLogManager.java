package com.hp.mx.core.logmanager;

import com.hp.mx.utilities.MxLogProperty;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

/**
 * This object interfaces with the Log manager.
 */

public class MxLogManager {
    /**
     * Filled lazily by getDefaultManager and stays null until that is first called.
     */
    private static MxLogManager ourLogManager;

    public static final String TRACER_NAME = "MxLogManager";
    private static MxTracer DEBUG = new MxTracer(MxLogManager.class);
    /** This flag represents the shutdown of the logging thread
     */
    public volatile static boolean shutdownLoggingThread = false;
    /**
     * This is the queue for the log objects
     */
    private static MxLogQueue ourLoggingQueue;

    /**
     * Set by initializeLog before the queue is built. Falls back to 300 when MX_LOG_QUEUESIZE is
     * not a number, and stays 0 if an earlier step in initializeLog throws.
     */
    private static int ourQueueSize;

    /**
     * logging thread that is used for writing the log objects to file
     */
    private static MxLoggingThread ourLoggingThread;
    /** The current thread that will be sleeping
     */
    private static Thread ourCurrentThread;

    /** log file path */
    private static String ourLogFilePath = null;
    /**
     * The main log path with one more extension appended. For example, directory /x, filename
     * "audit", extension "log" and roll-over extension "1" give /x/audit.log and /x/audit.log.1.
     */
    private static String ourLogFileRollOverPath = null;
    /**
     * Falls back to 20 when MX_LOG_FILESIZE is not a number. The unit is whatever MxLoggingThread
     * applies.
     */
    private static int ourMaxLogFileSize;
    /**
     * Reads the log settings, creates the queue and starts the logging thread
     */
    static {
        DEBUG.setLevel(0);
        MxLogManager ourLogManager = null;
        // Must run before the queue and thread are created, because both read the sizes and paths
        // it sets. If it fails part way, the fields it has not reached keep 0 or null.
        MxLogManager.initializeLog();
        // Thread.sleep is static, so shutdown sleeps the calling thread whatever this field holds.
        ourCurrentThread = Thread.currentThread();
        ourCurrentThread.setName("Enqueue Thread");

        // Create the log queue
        DEBUG.log("Creating the logging queue of size " + ourQueueSize );
        // The size is only the initial capacity of the backing Vector; the queue can grow past it.
        ourLoggingQueue = new MxLogQueue(ourQueueSize);
        // start the logging threads
        DEBUG.log("Starting the deque thread");
        ourLoggingThread = new MxLoggingThread(ourLogFilePath, ourLogFileRollOverPath,
                                               ourMaxLogFileSize);
        // Daemon, so a logging thread that is still running does not keep the JVM alive.
        ourLoggingThread.setDaemon(true);
        ourLoggingThread.setName("Deque Thread");
        ourLoggingThread.start();
    }

    /** Amount of time to sleep while waiting for the logging thread to return.
     */
    private static final int SLEEP_TIME = 5000;

    /**
     * Default constructor - the public access is disallowed.
     */
    private MxLogManager() {

    }

    /** Read the log file paths, file size and queue size from the properties
     */
    private static void initializeLog() {
        DEBUG.enter("initializeLog");
        try {
            File file = null;
            MxLogProperty logProps = new MxLogProperty();

            // initialize the path property
            MxPathProperty.getInstance();

            // read the log directory properties
            DEBUG.log("Reading the log directory");
            // Every read in this try shares the outer catch. If any read throws, the later fields
            // keep their defaults.
            file = MxPathProperty.getExpandedPath("LOG");
            StringBuffer tmpName = new
                    StringBuffer(file.getAbsolutePath());

            // read the log filename properties
            DEBUG.log("Reading the log filename");
            String value = logProps.getProperty("MX_LOG_FILENAME");
            tmpName.append(File.separator);
            tmpName.append(value);

            // read the log file extensions
            DEBUG.log("Reading the log file extension");
            value = logProps.getProperty("MX_LOG_FILEEXT");
            tmpName.append(".");
            tmpName.append(value);

            // The path is directory + separator + filename + "." + extension.
            ourLogFilePath = tmpName.toString();
            DEBUG.log("Log file pathname = " + ourLogFilePath);

            // read the log roll-over file extension
            DEBUG.log("Reading the roll-over log file extension");
            // Appends to the same buffer, so the roll-over path always starts with the main path.
            value = logProps.getProperty("MX_LOG_ROLLFILEEXT");
            tmpName.append(".");
            tmpName.append(value);

            ourLogFileRollOverPath = tmpName.toString();
            DEBUG.log("Roll-over log file pathname = "
                      + ourLogFileRollOverPath);

            // Get the max log file size
            try {
                DEBUG.log("Reading the log file size");
                // Only NumberFormatException is caught here. Any other exception goes to the outer
                // catch, and the queue size is then never read.
                value = logProps.getProperty("MX_LOG_FILESIZE");
                ourMaxLogFileSize = Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
                DEBUG.log("Could not read log size, using default value");
                DEBUG.exception(e);
                ourMaxLogFileSize = Integer.parseInt("20");
            }
            DEBUG.log("Max log file size = " + ourMaxLogFileSize);

            // Get the queue size
            DEBUG.log("Reading the log queue size");
            value = logProps.getProperty("MX_LOG_QUEUESIZE");
            try {
                ourQueueSize = Integer.parseInt(value);
            }
            catch (NumberFormatException e) {
                DEBUG.log("Could not read queue size, using default value");
                DEBUG.exception(e);
                ourQueueSize = Integer.parseInt("300");
            }
            DEBUG.log("Log queue size = " + ourQueueSize);
        }
        catch (Exception e) {
            DEBUG.log("Could not read properties file");
            DEBUG.exception(e);
        }
        DEBUG.exit("initializeLog");
    }


    // ////////////////////////////////////////////////////////////////////////
    // Public Methods
    // ////////////////////////////////////////////////////////////////////////

    /**
     * Get the default instance of the MxLogManager.   This implementation is
     * for non-RMI applications.
     * @return the default instance of MxLogManager.
     */
    public static synchronized MxLogManager getDefaultManager() {

        // Use same concept as singleton... lazy initialization for default
        // manager...
        if (null == ourLogManager) {
            // Reflection calls the private constructor from inside the class. On failure this
            // returns null and leaves the field null, so the next call tries again. The assert
            // fires only when assertions are enabled.
            try {
                ourLogManager = (MxLogManager)Class.forName(
                        "com.hp.mx.core.logmanager.MxLogManager")
                       .newInstance();
            }
            catch (ClassNotFoundException e) {
                assert false;
                DEBUG.exception(e);
                ourLogManager = null;
            }
            catch (IllegalAccessException e) {
                assert false;
                DEBUG.exception(e);
                ourLogManager = null;
            }
            catch (InstantiationException e) {
                assert false;
                DEBUG.exception(e);
                ourLogManager = null;
            }
        }
        return ourLogManager;
    }

    /**
     * Shutdown the log. This will shutdown the logging thread
     */
    public static void shutdown() {
        DEBUG.enter("shutdown");
        // The logging thread reads this volatile flag. This method then polls every SLEEP_TIME ms
        // (5 s) until that thread ends, with no upper bound.
        shutdownLoggingThread = true;
        while (ourLoggingThread.isAlive()) {
            DEBUG.log("Waiting for logging thread to return");
            try {
                // An interruption is logged and the wait goes on.
                ourCurrentThread.sleep(SLEEP_TIME);
            }
            catch (InterruptedException e) {
                DEBUG.exception(e);
            }
        }
        DEBUG.log("Logging thread has been stopped");
        DEBUG.exit("shutdown");
    }

    /**
     * This method logs a log object to file
     * @param logObject a non-null log object
     */
    public static void logIt(MxLog logObject) {
        DEBUG.enter("logIt");
        assert logObject != null;
        // The queue holds a clone, so later changes the caller makes to its object do not reach
        // the queued entry.
        MxLog cloneLog = (MxLog)logObject.clone();
        ourLoggingQueue.enqueue(cloneLog);
        DEBUG.exit("logIt");
    }

    /**
     * This method is used to write the log for the start of a transaction.
     * This should be the first method that is called for a transaction
     */
    public static void startLogTransaction() {
        DEBUG.enter("startLogTransaction");
        MxLog tmpLogObj = new MxLog(MxLogCategory_t.MX_START_COUNT);
        tmpLogObj.setTimeStamp();
        logIt(tmpLogObj);
        DEBUG.exit("startLogTransaction");
    }

    /**
     * This method is used to write the log for the end of a transaction. This
     * should be the last method that is called at the end of a transaction
     */
    public static void endLogTransaction() {
        DEBUG.enter("endLogTransaction");
        MxLog tmpLogObj = new MxLog(MxLogCategory_t.MX_END_COUNT);
        tmpLogObj.setTimeStamp();
        logIt(tmpLogObj);
        DEBUG.exit("endLogTransaction");
    }

    /**
     * This method dequeues a log object from the main logging queue
     * @return the log object from the front of the queue, or null if empty
     */
    public static MxLog deque() {
        // Returns null when the queue is empty and never blocks.
        return ourLoggingQueue.deque();
    }

    /**
     * This method returns the size of the queue
     * @return queue size
     */
    public static int getQueueSize() {
        int queueSize = 0;
        DEBUG.enter("getQueueSize");
        queueSize = ourLoggingQueue.getQueueSize();
        DEBUG.exit("getQueueSize");
        return queueSize;
    }


}
