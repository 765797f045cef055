/*
 * Pools JDBC connections for each property file and hands them out wrapped in MapleConnection.
 * Each manager owns a DatabaseManagerInfo holding a counting semaphore of pool permits, a cache of
 * idle connections, an in-use list, table locks and a sequencer semaphore that serialises opening
 * and really closing physical connections. A caller takes a permit in getConnection, receives a
 * cached or newly opened connection, and must hand it back to releaseConnection, which caches or
 * closes it and returns the permit to the manager that created it. A periodic timer callback
 * closes idle cached connections above a minimum, and a static flag set after a fatal connection
 * error makes every manager refuse further requests.
 */
package com.hp.mx.database;

import com.hp.mx.core.repository.MxConfigRepository;
import com.hp.mx.core.utilities.RWLock;
import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.startup.InsightXE;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/** <p>This class provides a central mechanism for handling database access from
 * anywhere inside of MAPLEx.</p>
 */

public class DatabaseManager implements TimerListener {

    public static DebugSubsystem database = new DebugSubsystem(DatabaseManager.class,"Database");
    public static DebugSubsystem jdbcOdbc = DebugOutput.getDebugSubsystem("DatabaseJDBC");
	
    private static Hashtable allDbManagerInfo = new Hashtable();          // DatabaseManagers keyed by property file name
	
    /**
     * Pool state and connection settings for this manager; it stays null when building it throws
     * during initDbInfo.
     */
    private DatabaseManagerInfo myDbInfo = null;
    private Hashtable forcedConnections = new Hashtable();   // forced connections, which hold no pool permit
	
    private static DatabaseManager defaultDatabase;
    private static boolean driverDbgsOn = false;
    private static PrintWriter orgStream = null;
    /**
     * When true, a failure to load the settings or to open a pooled connection requests a process
     * shutdown instead of only reporting failure.
     */
    private boolean shutdownOnError = true;
    private boolean initDbSuccess = false;
    private String initExceptionMsg = null;
    /**
     * Selects the cache search in the private getConnection: NORMAL takes the head of the cache,
     * REUSE first looks for a connection owned by the same requestor.
     */
    private final int DB_CONN_MODE_NORMAL= 0;
    private final int DB_CONN_MODE_REUSE = 1;
    /**
     * Static, so once dbConnectionError sets it, every manager's getConnection throws instead of
     * handing out connections.
     */
    private static boolean isShuttingDownDueToError = false;
    /** get the default database manager */
    public static synchronized DatabaseManager getDefaultDatabase() {
        // Lazily built on first call; the method is synchronized so concurrent first callers share
        // one instance.
        if(defaultDatabase == null) {
            defaultDatabase = new DatabaseManager();
        }
        return defaultDatabase;
    }

    // no-op hook
    public static void init() {
    }
	
    /** default database manager, built from database.props */
    private DatabaseManager() {
        // Settings come from database.props with shutdown enabled, so a failure here ends the
        // process rather than leaving a half-built default manager.
        if(!initDbInfo("database.props",true,true)) {
            InsightXE.shutdown("Can't get initial connection to database. ",InsightXE.SHUTDOWN_CANT_GET_DB_CONNECTION);
        }
    }
	
    public DatabaseManager(String propFileName) {
        initDbInfo(propFileName,true,true);
    }

    public DatabaseManager(String propFileName, boolean issql, boolean shutdown) {
        initDbInfo(propFileName,issql,shutdown);
    }

    /**
     * Returns whether the settings object was built; initDbSuccess is reset to true first so each
     * call reports only its own outcome.
     */
    private boolean initDbInfo(String propFileName,boolean issql, boolean shutdown) {
        initDbSuccess = true;
        shutdownOnError = shutdown;
        try {
            myDbInfo = new DatabaseManagerInfo(propFileName,true, shutdown);
        } catch (Exception e) {
            initDbSuccess = false;
            if(shutdownOnError) {
                InsightXE.shutdown(e.toString(),InsightXE.SHUTDOWN_CANT_LOAD_DB_DRIVER);
            }
        }
        // Registration happens even when initialisation failed, and a later manager built from the
        // same file name replaces the earlier entry.
        allDbManagerInfo.put(propFileName,this);
        return initDbSuccess;
    }

    public static DatabaseManager getDbManagerForPropfile(String propFile) {
        // Returns null for a property file name that no manager has been built from.
        return (DatabaseManager) allDbManagerInfo.get(propFile);
    }

    public String getProperty(String key, String defaultValue){
        return(myDbInfo.getProps().getString(key, defaultValue));
    }
	
    public void setProperty(String key, String value) {
        myDbInfo.getProps().putValue(key, value);
    }
	
    public void setUserName(String username) {
        myDbInfo.setUserName(username);
    }
	
    public void setPassword(String password) {
        myDbInfo.setPassword(password);
    }
	
    public String getUserName(){
        return(myDbInfo.getDbUser());
    }
	
    public String getPassword(){
        return(myDbInfo.getDbPwd());
    }

    public DatabaseManagerInfo getDbManagerInfo() {
        return myDbInfo;
    }

    public static boolean getIsDBShuttingDown() {
        return isShuttingDownDueToError;
    }

    /**
     * Gives the caller RWLock control for interacting with
     * objects of type tableName
     */
    public synchronized RWLock getTableLocker(String tableName) {
        // Keys are lower-cased, so "Devices" and "devices" share one RWLock; the method is
        // synchronized so two callers cannot each create a separate lock for the same name.
        RWLock lock = (RWLock) myDbInfo.getTableLockers().get(tableName.toLowerCase());
        if(lock == null) {
            lock = new RWLock();
            myDbInfo.getTableLockers().put(tableName.toLowerCase(),lock);
        }
        return lock;
    }
	
    public Hashtable getAllLockers() {
        return myDbInfo.getTableLockers();
    }
	
    public Semaphore getDbSequencer() {
        return myDbInfo.getDbSequencer();
    }
    public Connection getReUsableConnection(String requestor) throws SQLException {
        return getConnection(requestor, DB_CONN_MODE_REUSE);
    }

    public Connection getConnection(String requestor) throws SQLException {
        return getConnection(requestor, DB_CONN_MODE_NORMAL);
    }
	
    /**
     * Blocks for a pool permit, then takes a connection from the idle cache or opens a new one
     * under the sequencer. A null return means no connection was obtained, and in that case no
     * permit is kept.
     */
    private Connection getConnection(String requestor, int mode) throws SQLException {
        long st = 0;
        long en = 0;
        // Checked before waiting on the pool so callers fail fast with an SQLException once a
        // fatal error has been seen.
        if(isShuttingDownDueToError) {
            MapleConnection.connectionDebug.panic("shutting down due to SQL error, no db connections returned now");
            SQLException sqlE = new SQLException("shutting down due to SQL error, no db connections returned now");
            throw(sqlE);
        }

        if(!driverDbgsOn) {
            if(jdbcOdbc.check(50)) {
            }
        } else if(!jdbcOdbc.check(1)) {
        }

        if(database.check(15)) {
            database.finer("DatabaseManager:getting connection " + myDbInfo.getDbCounter().getCurrentLocks() + " max:" + myDbInfo.getPeakDbConnectionCount() + " for " + requestor);
            database.finer("DatabaseManager in use count " + myDbInfo.getConnectionsInUse().size() + " in cache count " + myDbInfo.getTheConnectionCache().size());
            if(database.check(50)) {
                Thread.dumpStack();
            }
        }

        // Only logs and lists current owners when all permits are taken; the request still goes on
        // to wait for a permit below.
        if(database.check(10) && (myDbInfo.getDbCounter().getCurrentLocks() >= myDbInfo.getMaxDbConnections())) {
            // possible error maxed pool
            database.important("DatabaseManager:MAXED connections allocated hit: {0}",myDbInfo.getDbCounter().getCurrentLocks());
            if(database.check(15)) {
                Enumeration ace = myDbInfo.getConnectionsInUse().elements();
                try {
                    while(ace.hasMoreElements()) {
                        MapleConnection mc = (MapleConnection) ace.nextElement();;
                        database.fine(" connections allocated are: " + mc.getOwnerInfo());
                    }
                } catch (Exception e) {
                }
            }
        }

        MapleConnection connection = null;

        // 150 second timeout until expansion of pool.
        // -3 means the pool ran out and a temporary extension is added
        int isPoolReady = myDbInfo.getDbCounter().waitForSingleObject(150000,true);
        // Any other wait result returns null at once without holding a permit; 0 and -3 both mean
        // a permit is now held and must be kept or released.
        if((isPoolReady == 0) || (isPoolReady==-3)) {
            // Passes the current permit count after this acquisition to the peak recorder.
            myDbInfo.setPeakDbConnectionCount(myDbInfo.getDbCounter().getCurrentLocks());
            // first looks up existing connections
            synchronized(myDbInfo.getTheConnectionCache()) {
                try {
                    // Reuse mode scans the cache for a connection whose owner info equals this
                    // requestor and takes it out, falling back to the head of the cache.
                    if(mode == DB_CONN_MODE_REUSE ){
                        Iterator iter = myDbInfo.getTheConnectionCache().iterator();
                        while(iter.hasNext() ) {
                            MapleConnection curCon = (MapleConnection) iter.next();
                            if( (curCon.getOwnerInfo() != null ) &&
                                    (curCon.getOwnerInfo().equals(requestor) ) ) {
                                iter.remove();
                                connection = curCon;
                                break;
                            }
                        }
                    }
                    if(connection == null) {
                        // On an empty cache remove(0) throws, and a null entry is turned into a
                        // NullPointerException below; both fall into the catch, which opens a new
                        // physical connection.
                        connection = (MapleConnection) myDbInfo.getTheConnectionCache().remove(0);
                    }
                    if(connection == null) {
                        throw new  NullPointerException();
                    }
                    // Cache lock is held while the sequencer is taken in the catch, the same order
                    // the timer uses, so opening never overlaps cache edits.
                    connection.allocated();
                } catch(Exception e) {
                    // Result -3 means the permit came from a temporary extension of the pool,
                    // which is reported here before the new connection is opened.
                    if(isPoolReady == -3) {
                        MapleConnection.connectionDebug.panic("NOTICE! DB Pool ran out, adding temp extension ");
                        MapleConnection.connectionDebug.warning("Peak Connections allocated " + myDbInfo.getPeakDbConnectionCount() + " in use list size " + myDbInfo.getConnectionsInUse().size());
                    }
                    if(MapleConnection.connectionDebug.check(10)) {
                        MapleConnection.connectionDebug.log(10,"DatabaseManager:Attempting NEW connection for " + requestor + myDbInfo);
                    }
                    try {
                        // create a new MapleConnection
                        if(getDbSequencer().waitForSingleObject() == 0) {    // make sure there is no others trying to get a connection
                            // Start time is taken only when a physical open happens, so the
                            // slow-connection notice below covers opens only, not cache hits.
                            st = System.currentTimeMillis();
                            if(MxCMS.isOracle()) {
                                // With the defaults of 3 retries and 30 seconds, up to 4 attempts
                                // are made with 90 seconds of sleep in all, while the sequencer
                                // stays held and blocks other opens.
                                int maxRetries = GlobalSettings.getPropertyAsInt("OracleMaxConnectionRetries",3);
                                int retryWaitInSeconds = GlobalSettings.getPropertyAsInt("OracleConnectionRetryWaitInSeconds",30);
                                int retryCount = 0;
                                while(true) {
                                    try {
                                        connection = new MapleConnection( DriverManager.getConnection(myDbInfo.getDbUrl(), myDbInfo.getDbUser(), myDbInfo.getDbPwd()), this);
                                    	break;
                                    } catch (SQLException ex) {
                                    	database.panic(ex);
                                    	// After the last allowed retry the SQLException is
                                    	// rethrown into the outer catch, which may trigger
                                    	// dbConnectionError.
                                    	if(retryCount < maxRetries){
                                            retryCount++;
                                            // An interruption here throws InterruptedException,
                                            // which the outer catch handles like a failed open.
                                            Thread.sleep(retryWaitInSeconds * 1000);
                                            database.log(1,"Cannot connect to oracle - retrying...");
                                        } else {
                                            database.panic("Cannot connect to oracle. aborting.");
                                            throw ex;
                                        }
                                    }
                                }
                            } else {
                                // Non-Oracle drivers get user and password as properties; charSet
                                // is added only when configured and non-empty.
                                String charSet = myDbInfo.getCharSet();
                                Properties prop = new Properties();
                                prop.put("user",myDbInfo.getDbUser());
                                prop.put("password",myDbInfo.getDbPwd());
                                if((charSet != null) && (charSet.length() > 0)) {
                                    prop.put("charSet",charSet);
                                }

                                connection = new MapleConnection( DriverManager.getConnection(myDbInfo.getDbUrl(), prop), this);
                            }
                            en = System.currentTimeMillis();
                        } else {
                            // log this error ret null
                            database.panic("ERROR GETTING DB CONN ******************************");
                        }
                    } catch (Exception sqex) {
                        MapleConnection.connectionDebug.panic(sqex);
                        Enumeration ace = myDbInfo.getConnectionsInUse().elements();
                        try {
                            while(ace.hasMoreElements()) {
                                MapleConnection mc = (MapleConnection) ace.nextElement();
                                database.panic("DatabaseManager: getConnection(), connections allocated: cur cnt: " + myDbInfo.getDbCounter().getCurrentLocks()
                                        + " max:" + myDbInfo.getPeakDbConnectionCount() + " for " + mc.getOwnerInfo() + " connection ID:" +  mc
                                        + " wait time " + (System.currentTimeMillis() - st));
                            }
                        } catch (Exception ex) {
                        }
                        // When shutdownOnError is false a failed open is swallowed, and connection
                        // stays null. The permit is then given back and null is returned
                        // without an exception.
                        if(shutdownOnError) {
                            // Requests shutdown and sets the static flag; connection is still
                            // null, so the permit is given back below and null is returned.
                            dbConnectionError(sqex,connection);
                        }
                    } finally {
                        // Runs after both success and failure of the open so the sequencer is
                        // always given back.
                        getDbSequencer().releaseSemaphore(1);        // release the sequencer
                    }
                }
            }
        } else {
            database.panic("db mgr return null ");
            return null;
        }
        // Reached when the sequencer could not be taken or the open failed; the permit taken above
        // is released so the pool count stays balanced.
        if(connection == null) {
            myDbInfo.getDbCounter().releaseSemaphore(1);
            return null;
        }
        // Owner info is what reuse mode matches on and what the maxed-pool and error logs print.
        connection.setOwnerInfo(requestor);

        // Both timestamps are nonzero only after a successful physical open; for example st=1000
        // and en=3500 gives a notice of 2500ms.
        if(database.check(5) && (st != 0) && (en != 0) && ((en-st)>2000)) {
            database.fine("**Notice: it took " + (en-st) + "ms to get a connection!");
        }

        if(database.check(15))
            database.fine("DatabaseManager:got connection " + myDbInfo.getDbCounter().getCurrentLocks() + " max:" + myDbInfo.getPeakDbConnectionCount()
                    + " for " + requestor + " connection ID:" + connection);
        // Tracking in the in-use list lets releaseConnection and the diagnostic dumps find every
        // connection handed out.
        myDbInfo.getConnectionsInUse().addElement(connection);
        return connection;
    }

    /**
     * This opens a new physical connection every time. It skips the pool counter, the cache and
     * the sequencer, and forceNewConn is not read. Passing it to releaseConnection really closes
     * it without releasing a pool permit.
     */
    public Connection getConnection(String requestor, boolean forceNewConn) throws SQLException {
        MapleConnection connection = null;
        if(isShuttingDownDueToError) {
            MapleConnection.connectionDebug.panic("shutting down due to SQL error, no db connections returned now");
            SQLException sqlE = new SQLException("shutting down due to SQL error, no db connections returned now");
            throw(sqlE);
        }

        // Oracle gets user and password as arguments, others a Properties set with optional
        // charSet, as in the pooled path but without retries or sequencer.
        if(MxCMS.isOracle()) {
            connection = new MapleConnection( DriverManager.getConnection(myDbInfo.getDbUrl(), myDbInfo.getDbUser(), myDbInfo.getDbPwd()), this);
        } else {
            String charSet = myDbInfo.getCharSet();
            Properties prop = new Properties();
            prop.put("user",myDbInfo.getDbUser());
            prop.put("password",myDbInfo.getDbPwd());
            if((charSet != null) && (charSet.length() > 0)) {
                prop.put("charSet",charSet);
            }

            connection = new MapleConnection( DriverManager.getConnection(myDbInfo.getDbUrl(), prop), this);
        }

        if(connection != null) connection.setOwnerInfo(requestor);
        // Recording it here is what lets releaseConnection close it for real and skip releasing a
        // pool permit.
        forcedConnections.put(connection, Boolean.TRUE);
        myDbInfo.getConnectionsInUse().addElement(connection);
        return connection;
    }

    /**
     * The timer uses this value of 600 as the period between calls to timerTriggered.
     */
    public int getInterval() {
        return 10*60;
    }

    /**
     * Closes idle cached connections until the cache is down to its minimum desired size.
     */
    public void timerTriggered(TimerEvent e) {
        database.fine("Flushing unused connections");
        // Quick exit without taking the cache lock when there is nothing above the minimum to
        // flush.
        if(myDbInfo.getTheConnectionCache().size() <= myDbInfo.getMinDesiredCache()) return;
        synchronized(myDbInfo.getTheConnectionCache()) {
            List conns = myDbInfo.getTheConnectionCache();
            long now = System.currentTimeMillis();
            // Size is rechecked on every step; for example with a minimum of 2 and 5 cached
            // connections all idle for three minutes, 3 are closed and 2 kept.
            for(Iterator iter = conns.iterator(); iter.hasNext() && myDbInfo.getTheConnectionCache().size() > myDbInfo.getMinDesiredCache();) {
                MapleConnection c = (MapleConnection) iter.next();
                // Only connections not marked allocated and unused for more than 120000 ms are
                // candidates.
                if(!c.getIsAllocated() && (now - c.getLastUsedConnectionTime() > (2*60*1000))) {	// if not in use and unused for 2 minutes
                    try {
                        database.warning("Closing connection not used for a while {0}",c);
                        iter.remove();
                        // Removal from the cache happens before the close, so a connection whose
                        // close fails is dropped from the pool anyway.
                        if(getDbSequencer().waitForSingleObject() == 0) {	// make sure there is no others trying to get a connection
                            c.realClose();
                        }
                    } catch(SQLException sqle) {
                        if(DebugOutput.debugEnabled)
                            database.error("Flushing unused close exception" + sqle);
                    } finally {
                        getDbSequencer().releaseSemaphore(1);	// release the sequencer
                    }
                }
            }
        }
        database.fine("done Flushing unused connections");
    }

    /**
     * Returns a connection to the cache, or really closes it. The pool permit is released on the
     * counter of the manager that created the connection; a forced connection releases none.
     */
    public void releaseConnection(Connection c) throws SQLException {
        // A null argument returns before any permit is released.
        if(c == null) return;

        // Permits, cache and in-use list belong to the manager that created the connection, which
        // may differ from the manager this method was called on.
        DatabaseManagerInfo theReleaseInfoClass = myDbInfo;
        boolean holdsPermit = true;
        try {
            if( c instanceof MapleConnection) {
                MapleConnection mc = (MapleConnection) c;
                if(mc.getAssociateDbm() != this) {  // if associated dbm is not the same as the current dbm
                    theReleaseInfoClass = mc.getAssociateDbm().getDbManagerInfo();
                }
                // Removing it from the creator's forced map both detects a forced connection and
                // stops it being treated as forced again; it is marked dirty so it is closed, not
                // cached.
                if(mc.getAssociateDbm().forcedConnections.remove(mc) != null) {
                    holdsPermit = false;
                    mc.setConnectionDirty();
                }
                
                // At debug level 15 an open transaction is committed by running "Commit" and
                // reported, so the next user does not inherit it.
                if(database.check(15)) { // make sure connection doesn't have any leftover changes from customer
                    try {
                        Statement st = mc.createStatement();
                        try {
                            boolean acState = mc.getAutoCommit();
                            if(!acState) {
                                st.executeQuery("Commit");
                                database.panic("Error on db - commit left open");
                                Thread.dumpStack();   
                            }
                        } catch (SQLException ex1) {
                            database.fine("Exception trying to commit open transaction");
                            database.exception(ex1);
                        }
                        st.close();
                    } catch (SQLException ex) {
                        database.fine("Exception in releaseConnection");
                        database.exception(ex);
                    }
                }

                try {
                    // Connections are always cached with autocommit on; a failure to reset it is
                    // logged and release continues.
                    if(!mc.getAutoCommit()) {
                        database.warning("Setting autocommit to true");
                        mc.setAutoCommit(true);
                    }
                } catch (SQLException ex) {
                    database.exception(ex);
                }
                theReleaseInfoClass.getConnectionsInUse().removeElement((Object) c);
                if(database.check(15)) {
                    database.fine("DatabaseManager:release connection for " + mc.getOwnerInfo() + " ID: " + c + " cache size" + theReleaseInfoClass.getTheConnectionCache().size());
                }
                // Checked before adding, so with a maximum of 5 a cache of 5 still takes the
                // connection and reaches 6, while a cache of 6 makes it be closed.
                if (theReleaseInfoClass.getTheConnectionCache().size() > theReleaseInfoClass.getMaxDesiredCache() ) {
                    mc.setConnectionDirty();
                    database.warning("lots of connections " + theReleaseInfoClass.getTheConnectionCache().size());
                }
                // Dirty connections are closed under this manager's sequencer and never returned
                // to the cache.
                if(mc.getConnectionDirty()) {
                    try {
                        if(getDbSequencer().waitForSingleObject() == 0) {	// make sure there is no others trying to get a connection
                            database.important("Really closing connection");
                            mc.realClose();
                            database.important("Really closing connection done");
                        }
                    } catch(Exception sqle) {
                        database.error("release connection close exception" + sqle);
                        return;
                    } finally {
                        getDbSequencer().releaseSemaphore(1);	// release the sequencer
                    }
                    return;
                } else {
                    // A connection already in the cache is reported as released twice and not
                    // added a second time.
                    mc.freed();
                    if(theReleaseInfoClass.getTheConnectionCache().contains(mc)) {
                        database.severe(">>>>>> DatabaseManager:release connection twice!!! " + mc.getOwnerInfo() + " ID: " + c);
                    } else {
                        // add it to the available connection cache
                        synchronized(theReleaseInfoClass.getTheConnectionCache()) {
                            theReleaseInfoClass.getTheConnectionCache().add(mc);
                        }
                    }
                }
            } else {
                // Plain JDBC connections are closed directly; they are not kept in any cache.
                database.panic("Hey how did a normal DB connection get created??");
                c.close();
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            // The owning manager's permit is released even after an exception or an early return,
            // so a release can never leak a permit. Forced connections hold none.
            if(holdsPermit) theReleaseInfoClass.getDbCounter().releaseSemaphore(1);
        }

        if(database.check(15)) {
            database.fine("DatabaseManager: connection released " + myDbInfo.getDbCounter().getCurrentLocks() + " max used:" + myDbInfo.getPeakDbConnectionCount());
        }
    }

    public boolean didInitOk() {
        return initDbSuccess;
    }

    public String getInitExceptionMsg() {
        return initExceptionMsg;
    }

    private static ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.database.databaseText");
    /**
     * Logs the error, builds a message with the last SQL the connection ran, requests shutdown and
     * sets the static flag that blocks further getConnection calls.
     */
    public static void dbConnectionError(Exception sqex,Connection conn) {
        MapleConnection.connectionDebug.panic(sqex);
        String lastSql = "";
        // Last SQL is only available from a MapleConnection; otherwise the message ends with an
        // empty SQL= part.
        if(conn != null) {
            if(conn instanceof MapleConnection) {
                lastSql = ((MapleConnection) conn).getLastSql();
            }
        }
        StringBuffer errMsg = dbError(rb.getString("lostDBConnection") + " " + sqex + " SQL=" + lastSql);
        InsightXE.shutdown(errMsg.toString(),InsightXE.SHUTDOWN_LOST_DB_CONNECTION);
        isShuttingDownDueToError = true;
    }
    
    /**
     * Appends to msg a hint naming the database log file for PostgreSQL: a Linux path, or on HP-UX
     * one of two paths chosen by MxConfigRepository; other databases get msg alone.
     */
    public static StringBuffer dbError(String msg) {
        StringBuffer defLinLog = new StringBuffer("/var/log/pgsql or /var/log/messages");
        StringBuffer defiexpressLog = new StringBuffer("/var/opt/iexpress/postgresql/postgresql.log");
        StringBuffer defiexpressConf = new StringBuffer("/var/opt/iexpress/postgresql/postgresql.conf");
        StringBuffer defhpsmdbLog = new StringBuffer("/var/opt/hpsmdb/pgsql/pgsql.log");
        StringBuffer defhpsmdbConf = new StringBuffer("/var/opt/hpsmdb/pgsql/postgresql.conf");
        StringBuffer defoscConf = new StringBuffer("/var/lib/pgsql/data/postgresql.conf");

        StringBuffer errMsg = new StringBuffer();
        errMsg.append(msg);
        // On PostgreSQL on neither Linux nor HP-UX, the two resource texts are appended with no
        // path between them.
        if(MxCMS.isPostgreSQL()) {
            errMsg.append(rb.getString("sqlLogFile"));
            if(MxCMS.isLinux()) {
                errMsg.append(defLinLog);
            } else if (MxCMS.isHPUX()) {
                if (MxConfigRepository.isHPUX_ixPostgreSQL()) {
                    errMsg.append(defiexpressLog);
                } else {
                    errMsg.append(defhpsmdbLog);
                }
            }
            errMsg.append(rb.getString("emptyLogFile"));
        }

        return errMsg;
    }
}
