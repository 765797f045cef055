package com.hp.mx.core.persistence.dataaccess;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxIdentifiable;
import com.hp.mx.core.persistence.databean.CIM_ChangerDevice;
import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.persistence.databean.CIM_PortController;
import com.hp.mx.core.persistence.databean.CIM_SCSIProtocolController;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.persistence.databean.DataBeanFactory;
import com.hp.mx.core.persistence.databean.NodeSnapshot;
import com.hp.mx.core.persistence.databean.PlugInInfo;
import com.hp.mx.core.persistence.databean.Snapshot;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.transform.TransformerException;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.Databinder;
import net.sf.hibernate.Hibernate;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Interceptor;
import net.sf.hibernate.LazyInitializationException;
import net.sf.hibernate.MappingException;
import net.sf.hibernate.Session;
import net.sf.hibernate.SessionFactory;
import net.sf.hibernate.Transaction;
import net.sf.hibernate.cfg.Configuration;
import net.sf.hibernate.dialect.Dialect;
import net.sf.hibernate.expression.Example;
import net.sf.hibernate.expression.Expression;
import net.sf.hibernate.mapping.Column;
import net.sf.hibernate.mapping.PersistentClass;
import net.sf.hibernate.mapping.Property;
import net.sf.hibernate.mapping.Value;
import net.sf.hibernate.type.Type;
import net.sf.hibernate.type.TypeFactory;

/**
 * This object persists DataBean objects and maintains the configuration of the persistence system,
 * including the maintenance of persisted plug-in classes.
 * 
 * This class also provides basic read/write capabilities for the components in the DataBeans
 * package. The Object versions take an Object that must be a DataBean, the DataBean versions
 * take one directly.
 *
 */
public final class DataOperations {
    private Transaction tx = null;
    private boolean keepSessionAlive = false;
    private static Map sessionClasses = new HashMap(); //(String, Class)
    private static Map plugInClasses = new HashMap(); //(String, Class)
    private static SessionFactory sessionFactory = null;
    private static Configuration cfg = null;
    
    private IdInterceptor id = new IdInterceptor();
    
    static final DebugSubsystem dbg = new DebugSubsystem(DataOperations.class, "Persistence");
    private static Object sessionFactoryLock = new Object();
    private static Map sessionsInUse = Collections.synchronizedMap(new HashMap()); //(Session, String)
    private static DataConnectionProvider connectionProvider = new DataConnectionGenerator();
    private static DatabaseImplVendor dbVendorFinder = null;
    private static IdentityProvider idProvider = new IdGenerator();

   
    private static DoubleMap maxLengthCache = new DoubleMap();

    
    private Session session = null;
    private Connection conn;
    private static int plugInID = 900;
    
    private static final int INIT_STRING_SIZE = 1024;
    private static final int SESSION_EXPIRE_TIMEOUT = 5000;
    private static final int MAX_SESSION_EXPIRE_RETRIES = 100;
    private static final String EMPTY_STRING = "";

    
    
    
    /**
     * Constant describing a connection that has not been established yet
     */
    public static final int NOTCONNECTED = 0;
    
    /**
     * Constant describing an establish connection to Oracle
     */
    public static final int ORACLE = 1;
    
    /**
     * Constant describing an establish connection to postgreSQL
     */
    public static final int POSTGRESQL = 4;
    
    /**
     * Constant describing an establish connection to MS SQL
     */
    public static final int SQLSERVER = 8;
    
    private int queryTimeout = -1;
    
    



    /**
     * Base constructor for the operations object. The session is closed after each
     * operation.
     *
     */
    public DataOperations() {
        super();
        tx = null;
        keepSessionAlive = false;
        session = null;
    }

    /**
     * This constructor is used to do initialization work. The boolean controls the behavior of the object in
     * its operations with the database. When passing false, the DataOperations instance will
     * close the connection to the database after finishing each operation. This way the end
     * user does not need to know when to close the connection to the database. However this
     * incurrs overhead of creating and closing the connection. In the other case the connection
     * will remain open until the close() method is called. The end user *must* call the close() 
     * method to close the database connection otherwise
     * database resources will be held and the connection to the database could be left open.
     *
     * @param alive the keepAlive boolean
     *
     */
    public DataOperations(boolean alive) throws DataAccessException {
        tx = null;
        session = null;
        keepSessionAlive = alive;
        getSession();
    }
    
    /**
     * This specialized constructor configures the persistence layer with the classes listed in the parameter.
     *
     *
     * @param classList A Set of DataBean Class objects. The ordering of these objects is not considered.
     */
    public DataOperations(Set classList) throws DataAccessException {
        tx = null;
        keepSessionAlive = true;
        session = null;
        synchronized (sessionFactoryLock) {
            waitForSessionsToExpire();
            List newList = new ArrayList(classList);
            configureHibernate(newList);
        }
    }
    
    /**
     * If this is true the session remains open until the close method of this object is called, if false
     * the session is closed and opened after each call to a DataOperations method.
     *
     * @return If true the session will remain open to the database.
     */
    public boolean getKeepSessionAlive() {
        return keepSessionAlive;
    }

    /**
     * We can set the behavior of the persistence code to keep the session open or not after an operation.
     * This sets this behavior. keepAlive set to true means don't close the session after a limited operation
     * is complete. Set to false means to close the session after individual operations. Once this is called, all
     * subsequent operations will use the parameter for closing session states.
     *
     * @param alive the keepAlive boolean
     *
     */
    public void setKeepSessionAlive(boolean alive) {
        keepSessionAlive = alive;
    }

    /**
     * Private method to set the session factory.
     * 
     * @param sessFactory The new session factory to use.
     */
    private static void setSessionFactory(SessionFactory sessFactory){
        sessionFactory = sessFactory;
    }
    
    /**
     * Gets the static sessionFactory.
     * 
     * @return The SessionFactory
     */
    private static SessionFactory getSessionFactory(){
        return sessionFactory;
    }
    
    /**
     * Get the session, creating and saving the session and connection
     * as requested. 
     *
     * @return the Session object derived from Hibernate
     * 
     * @throws DataAccessException thrown when there's an underlying problem getting the session.
     */
    public synchronized Session getSession() throws DataAccessException {
        // A closed session is treated like a missing one and replaced. Session creation happens
        // under sessionFactoryLock, so a reconfiguration in progress blocks new sessions until it
        // finishes.
        if ((session == null) || (!session.isOpen())) {
            session = null;
            synchronized (sessionFactoryLock) {
                if (sessionFactory == null) {
                    initialStartup();
                }
                if (sessionFactory == null) {
                    throw(new DataAccessException("Cannot create Session, no session factory"));
                }
                try {
                    if (connectionProvider != null) {
                        conn = connectionProvider.getConnection();
                        session = sessionFactory.openSession(conn, id);
                    }else {
                        session = sessionFactory.openSession(id);
                    }
                    // Every open session is registered here with a null description.
                    // waitForSessionsToExpire blocks until releaseSession removes it again.
                    sessionsInUse.put(session, null);
                }catch(HibernateException e) {
                    dbg.panic("getSession, couldn't create session");
                    dbg.panic(e);
                    if (conn != null) {
                        releaseSession();
                    }
                    throw(new DataAccessException("Cannot create Session" + e, e));
                }
            }
        }
        // At debug level 40, a thrown-and-caught exception captures the stack. This records the
        // first caller outside this class, plus a timestamp, as the session's description.
        if (dbg.check(40)) {
            try {
                throw(new Exception("getSession called from here: "));
            }catch(Exception e) {
                String calledFromElement = getExternalUsageFromException(e);
                dbg.finest("getSession called from  here: " + calledFromElement);
                sessionsInUse.put(session, calledFromElement + ':' + System.currentTimeMillis());
                showSessionList();
            }
        }

        return(session);
    }

    /**
     * Closes the current session, releases its connection and forgets any open transaction.
     *
     * @throws DataAccessException when the session cannot be closed
     */
    public void releaseSession() throws DataAccessException {
        try {
            if ((session != null) && (session.isOpen())) {
                sessionsInUse.remove(session);
                session.close();
                session = null;
            }
            
        }catch(HibernateException he) {
            dbg.panic("DataOperations: cannot close session." + he.toString());
            dbg.panic(he);
            throw(new DataAccessException("DataOperations: cannot close sesion", he));
        }finally{
            // The connection goes back to the provider even if closing the session failed. The
            // transaction reference is dropped, so an open tx cannot span into the next session.
            if (connectionProvider != null) {
                connectionProvider.releaseConnection(conn);
            }
            conn = null;
            tx = null;
        }
        if (dbg.check(40)) {
            try{
                throw(new Exception("releaseSession called from here: "));
            }catch(Exception e) {
                dbg.finest("release Session called from  here: " + getExternalUsageFromException(e));
                showSessionList();
            }
        }
    }
    
    /**
     * Sets the query timeout. This only takes effect if the backing database 
     * is Microsoft SQL.
     * 
     * @param timeout The timeout, a number of less than 0 means none.
     */
    public void setQueryTimeout(int timeout){
        // The timeout is stored only when the configured dialect is SQL Server. On other databases
        // the call does nothing, and queryTimeout stays at -1, which means no timeout.
        if (getConnectedDatabaseImpl() == SQLSERVER) {
            queryTimeout = timeout;
        }
    }
    
    /**
     * Inserts the object into the database. The object must be a DataBean; the second
     * parameter is not used.
     *
     * @param cimObject the Object to insert/persist
     * 
     * @return the LUID the object was stored under, or null if the key is not a Long
     *
     * @throws Exception rethrown exception from the insert operation
     */
    public Long insert(Object cimObject, String fieldWithEmptyLUID) throws Exception {
        return insert((DataBean)cimObject);
    }
    /**
     * This routine persists the object into the database. It also handles ID generation as defined by
     * the DataBean object. When no transaction has been started on this object, the insert is 
     * committed here.
     *
     * @param cimObject the dataBean object to store
     * 
     * @return the Long value of the unique ID it's keyed by
     *
     * @throws DataAccessException rethrown exception from the insert operation.
     */
    public Long insert(DataBean cimObject) throws DataAccessException {
        if (dbg.check(40) && (cimObject != null)){
            dbg.finest(Thread.currentThread().getName() + " insert of " + cimObject + '(' + cimObject.getAttribute("nodeID")
            + " / " + cimObject.getAttribute("snapshotID") + ')');
        }
        Long rtn = null;
        Object lid = null;
        Transaction methodTX = null;
        
        if (cimObject != null) {
            Session s = getSession();
            try {
                // When no outer transaction exists, each operation runs in its own transaction and
                // commits here. With an outer tx, the work joins it and commit is left to
                // commitTransaction.
                if (tx == null) {
                    methodTX = s.beginTransaction();
                }
                // An existing key value is reused as the save identifier. Only a missing key is
                // generated. The return value is non-null only when that identifier is a Long.
                lid = cimObject.getObjectByAttributeName(cimObject.generatedKeyField());
                 if ((lid == null) ) {
                    lid = idProvider.identity(cimObject);
                    if (dbg.check(40)) {
                        dbg.finest("Saving by long(" + lid + ") cimObject:" + cimObject);
                    }
                }else{
                    if (dbg.check(40)) {
                        dbg.finest("Saving by object (" + lid + ")cimObject:" + cimObject);
                    }
                }
                if (lid == null) {
                     throw(new DataAccessException("Cannot persist this object" + cimObject.getClass().getName()));
                }
                s.save(cimObject, (Serializable) lid);
                if ((tx == null)) {
                    methodTX.commit();
                    if (!keepSessionAlive) {
                        releaseSession();
                    }
                }
            }catch(HibernateException he) {
                dbg.panic(he);
                dbg.panic("Insert failed: " + he.toString());
                cimObject.dumpAttributes(DebugSubsystem.getPanicDebugSystem());
                try {
                    if (methodTX != null) {
                        methodTX.rollback();
                    }else {
                        if (tx != null) {
                            tx.rollback();
                        }
                    }
                    throw(new DataAccessException("Couldn't insert, error found: " + he.toString(), he));
                }catch(HibernateException hre) {
                    dbg.exception(hre);
                    throw(new DataAccessException("Cannot rollback the transaction during an insert databean" + hre.toString(), hre));
                }finally {
                    // On failure the session is always released, even with keepSessionAlive set.
                    // Later calls then get a new session without the rolled-back state, and tx is
                    // reset to null.
                    releaseSession();
                }
            }
        }
        
        if (lid instanceof Long) {
            rtn = (Long)lid;
        }else{
            rtn = null;
        }

        return(rtn);
    }

    /**
     * This is an insert list method for a collection of dataBeans. These are persisted one by one. The
     * list that is returned will contain the LUID used. The resulting list will have the same
     * ordering as the input list. This method does not fail on empty or null list, you will get
     * back an empty list.
     *
     * @param cimObjects a Collection containing DataBean objects
     * 
     * @return a List of the LUIDs used as keys for the database.
     *
     * @throws DataAccessException rethrown underlying exception
     */
    public List insert(Collection cimObjects) throws DataAccessException {
        List l = null;
        if (this.tx == null) {
            dbg.fine("Inserting a collection outside of a transaction?");
        }

        if (cimObjects != null) {
            l = new ArrayList(cimObjects.size());
            Iterator it = cimObjects.iterator();
            while(it.hasNext()) {
                DataBean db = (DataBean)it.next();
                Long lid = insert(db);
                l.add(lid);
            }
        }else{
            l = new ArrayList();
        }

        return l;
    }


    /**
     * Updates the object in the database.
     * cimObject is allowed to be modified in this call.
     *
     * @param cimObject The detached object to update on the database
     *
     * @return count of rows updated
     *
     * @throws Exception delegates exceptions in this call back as Exception in order to maintain the API signature
     */
    public Long update(Object cimObject) throws Exception {
        return update((DataBean)cimObject);
    }
    
    /**
     * This method is used to save or update an object. When the generated key is not set, a new
     * key is assigned and the object is saved, otherwise the object is saved or updated.
     * 
     * @param cimObject The DataBean to save or update on the database
     * 
     * @throws DataAccessException when there is a problem with the underlying access
     */
    public void saveOrUpdate(DataBean cimObject) throws DataAccessException {
        if(dbg.check(40) && (cimObject != null)) {
            dbg.finest(Thread.currentThread().getName() + " saveOrUpdate of " + cimObject + '(' + cimObject.getAttribute("nodeID")
            + " / " + cimObject.getAttribute("snapshotID") + ')');
        }
        Transaction methodTX = null;
        String lid = null;
        String idField = null;
        
        if(cimObject == null) {
            dbg.error("DataOperations: got null object in saveOrUpdate!");
        }else{
            Session s = getSession();
            try{
                if(tx == null) {
                    methodTX = s.beginTransaction();
                }
                idField = cimObject.generatedKeyField();
                if (cimObject.getAttribute(idField) == null) {
                    // toString is called on the generated ID before the null check, so a null ID
                    // from the provider throws NullPointerException instead of reaching the check
                    // below.
                    lid = idProvider.identity(cimObject).toString();
                    if (lid == null) {
                        throw(new DataAccessException("Cannot persist this object" + cimObject.getClass().getName()));
                    }
                    cimObject.setAttribute(idField, lid);
                    s.save(cimObject);
                }else{
                    dbg.finest("Saving object with extisting id: " + cimObject.getAttribute(cimObject.generatedKeyField()));
                    s.saveOrUpdate(cimObject);
                }
                if (tx == null) {
                    methodTX.commit();
                    if(!keepSessionAlive) {
                        releaseSession();
                    }
                }
            }catch(HibernateException e){
                dbg.panic("Couldn't saveOrUpdate object(" + cimObject + ')'+ e.toString());
                dbg.panic(e);
                cimObject.dumpAttributes(DebugSubsystem.getPanicDebugSystem());
                try {
                    if (methodTX != null) {
                        methodTX.rollback();
                    }else {
                        if (tx != null) {
                            tx.rollback();
                        }
                    }
                    throw(new DataAccessException("Couldn't saveOrUpdate object(" + cimObject + ')' + e, e));
                }catch(HibernateException hre) {
                    dbg.exception(hre);
                    throw(new DataAccessException("Cannot rollback the transaction during a saveOrUpdate databean" + hre.toString(), hre));
                }finally {
                    releaseSession();
                }
            }
        }
    }
    
    /**
     * This method is used to insert or update an object. When the generated key is not set, an existing
     * entry is looked up by the primary and alternate keys; a single match is updated, no match leads
     * to an insert and more than one match is an error.
     * 
     * @param cimObject The DataBean to insert or update on the database
     * 
     * @return The DataBean actually persisted
     * 
     * @throws DataAccessException when there is a problem with the underlying access
     */
    public DataBean insertOrUpdate(DataBean cimObject) throws DataAccessException {
        if(dbg.check(40) && (cimObject != null)) {
            dbg.finest(Thread.currentThread().getName() + " insertOrUpdate of " + cimObject + '(' + cimObject.getAttribute("nodeID")
            + " / " + cimObject.getAttribute("snapshotID") + ')');
        }
        Transaction methodTX = null;
        DataBean db = null;
        String idField = null;
        Set changedSets = new HashSet();
        
        if(cimObject == null) {
            dbg.error("DataOperations: got null object in insertOrUpdate!");
        }else{
            Session s = getSession();
            try{
                if(tx == null) {
                    methodTX = s.beginTransaction();
                }
                idField = cimObject.generatedKeyField();
                if (cimObject.getAttribute(idField) == null) {
                    //check for existing entry in db
                    String lid = null;
                    dbg.finest("insertOrUpdate without LUID");
                    DataBean finderBean = (DataBean) cimObject.getClass().newInstance();
                    // The lookup template is built from primary and alternate keys together. Key
                    // fields are removed from populatedFields, so only non-key values are copied
                    // onto a matching row.
                    Set pkSet = new HashSet(cimObject.getPrimaryKeys());
                    pkSet.addAll(cimObject.getAlternateKeys());
                    Map populatedFields = getPopulatedFields(cimObject);
                    Iterator sIt = pkSet.iterator();
                    while(sIt.hasNext()) {
                        String keyField = (String)sIt.next();
                        String keyValue;
                        if((keyValue = cimObject.getAttribute(keyField)) != null) {
                            finderBean.setAttribute(keyField, keyValue);
                        }
                        populatedFields.remove(keyField);
                    }
                    Collection c = read(finderBean);
                    // One match is updated in place. More than one match is an error, and no match
                    // falls through to an insert with a new key.
                    if(c.size() == 1) {
                        db = (DataBean)c.iterator().next();
                        Iterator pfIt = populatedFields.keySet().iterator();
                        String key = null;
                        while(pfIt.hasNext()) {
                            try {
                                key = (String) pfIt.next();
                                Object value = populatedFields.get(key);
                                if (value instanceof String){
                                    db.setAttribute(key, (String)value);
                                }else if (value instanceof Set) {
                                    // A non-empty set replaces the persisted collection. The
                                    // persisted set is cleared and then filled with the new
                                    // values.
                                    Set popSet = (Set)value;
                                    if (popSet.size() > 0) {
                                        popSet = (Set)db.getObjectByAttributeName(key);
                                        popSet.clear();
                                        popSet.addAll((Set)value);
                                        changedSets.add(popSet);
                                    }
                                }else{
                                    db.setAttribute(key, value);
                                }
                            }catch(LazyInitializationException lie) {
                                dbg.panic(lie);
                                dbg.panic("Couldn't initialize: " + key + " of " + db);
                                releaseSession();
                                throw(new DataAccessException("Couldn't initialize: " + key + " of " + db, lie));
                            }
                        }
                        s.update(db);
                    }else{
                        if(c.size() != 0) {
                            dbg.error("InsertOrUpdate: Found more than one match for object! " + cimObject);
                            releaseSession();
                            throw(new DataAccessException("Couldn't insertOrUpdate object(" + cimObject + ')'));
                        }
                    }
                    if (c.size() == 0) {
                        lid = idProvider.identity(cimObject).toString();
                        if (lid == null) {
                            throw(new DataAccessException("Cannot persist this object" + cimObject.getClass().getName()));
                        }
                        cimObject.setAttribute(idField, lid);
                        s.save(cimObject);
                        db = cimObject;
                    }
                }else{
                    s.saveOrUpdate(cimObject);
                    db = cimObject;
                }
                if (tx == null) {
                    methodTX.commit();
                    if(!keepSessionAlive) {
                        releaseSession();
                    }
                }
            }catch(HibernateException e){
                dbg.panic("Couldn't insertOrUpdate object(" + cimObject + ')'+ e.toString());
                dbg.panic(e);
                cimObject.dumpAttributes(DebugSubsystem.getPanicDebugSystem());
                try {
                    if (methodTX != null) {
                        methodTX.rollback();
                    }else {
                        if (tx != null) {
                            tx.rollback();
                        }
                    }
                    throw(new DataAccessException("Couldn't insertOrUpdate object(" + cimObject + ')' + e, e));
                }catch(HibernateException hre) {
                    dbg.exception(hre);
                    throw(new DataAccessException("Cannot rollback the transaction during an insertOrUpdate databean" + hre.toString(), hre));
                }finally {
                    releaseSession();
                }
            }catch(IllegalAccessException e) {
                dbg.exception(e);
                dbg.error("Couldn't create finder object: " + cimObject.getClass().getName());
            }catch(InstantiationException e){
                dbg.exception(e);
                dbg.error("Couldn't create finder object: " + cimObject.getClass().getName());
            }catch(LazyInitializationException lie) {
                dbg.panic("Couldn't insertOrUpdate object(" + cimObject + ')'+ lie.toString());
                dbg.panic(lie);
                try {
                    if (methodTX != null) {
                        methodTX.rollback();
                    }else {
                        if (tx != null) {
                            tx.rollback();
                        }
                    }
                    throw(new DataAccessException("Couldn't insertOrUpdate object(" + cimObject + ')' + lie, lie));
                }catch(HibernateException hre) {
                    dbg.exception(hre);
                    throw(new DataAccessException("Cannot rollback the transaction during an insertOrUpdate databean" + hre.toString(), hre));
                }finally {
                    releaseSession();
                }
            }
        }
        return db;
    }
    
    /**
     * Update an object that is already persisted. Without a generated key, all persisted objects
     * matching the alternate keys are updated.
     *
     * @param cimObject The object to update
     *
     * @return the number of the already persisted objects updated
     *
     * @throws DataAccessException re-thrown underlying exception
     */
    public Long update(DataBean cimObject) throws DataAccessException {
        if (dbg.check(40) && (cimObject != null)){
            dbg.finest(Thread.currentThread().getName() + " update of " + cimObject + '(' + cimObject.getAttribute("nodeID")
            + " / " + cimObject.getAttribute("snapshotID") + ')');
        }
        String luidValue = null;
        String luidField = null;
        Transaction methodTX = null;
        int numUpdated = 0;
        Set changedSets = new HashSet();
        boolean origKeepSessionAlive = keepSessionAlive;

        try {
            if (cimObject == null) {
                dbg.error("DataOperations: got null object in update!");
                return new Long(0);
            }
            DataBean finderBean = (DataBean)cimObject.getClass().newInstance();
            Session s = getSession();
            // Keep-alive is forced on for the rest of this method, so the read below cannot close
            // the session that holds the update. The original value is restored before the commit.
            if (!origKeepSessionAlive) {
                keepSessionAlive = true;
            }
            if (tx == null) {
                methodTX = s.beginTransaction();
            }
            luidField = cimObject.generatedKeyField();
            if((luidValue = cimObject.getAttribute(luidField)) != null) {
                s.update(cimObject);
                numUpdated++;
            }else{ //no luid, update with the alternate key set
                dbg.finest("Update without LUID");
                // Without a key field value, the match uses only alternate keys that have a
                // populated value. If none are populated, the template matches every row of the
                // class, and every row is updated.
                Set pkSet = new HashSet(cimObject.getAlternateKeys());
                Map populatedFields = getPopulatedFields(cimObject);
                Iterator it = pkSet.iterator();
                while(it.hasNext()) {
                    String keyField = (String)it.next();
                    if(populatedFields.get(keyField) != null) {
                        Object keyValue = populatedFields.get(keyField);
                        populatedFields.remove(keyField);
                        finderBean.setAttribute(keyField, keyValue);
                    }
                }
                Collection c = read(finderBean);
                Iterator iterator = c.iterator();
                String key = null;
                while(iterator.hasNext()) {
                    DataBean db = (DataBean) iterator.next();
                    Iterator pfIt = populatedFields.keySet().iterator();
                    while(pfIt.hasNext()) {
                        try {
                            key = (String) pfIt.next();
                            Object value = populatedFields.get(key);
                            if (value instanceof String){
                                db.setAttribute(key, populatedFields.get(key).toString());
                            }else if (value instanceof Set ) {
                                Set popSet = (Set)value;
                                if (popSet.size() > 0) {
                                    popSet = (Set)db.getObjectByAttributeName(key);
                                    popSet.clear();
                                    popSet.addAll((Set)value);
                                    changedSets.add(popSet);
                                }
                            }else{
                                db.setAttribute(key, populatedFields.get(key));
                            }
                        }catch(LazyInitializationException lie){
                            dbg.panic(lie);
                            dbg.panic("Couldn't initialize: " + key + " of " + db);
                            releaseSession();
                            throw(new DataAccessException("Couldn't initialize: " + key + " of " + db, lie));
                        }
                    }
                    s.update(db);
                    numUpdated++;
                }
            }
            this.keepSessionAlive = origKeepSessionAlive;
            if (tx == null) {
                methodTX.commit();
                if (!keepSessionAlive) {
                    releaseSession();
                }
            }
        }catch(HibernateException he) {
            try {
                dbg.panic("Cannot update the databean " + he.toString());
                dbg.panic(he);
                cimObject.dumpAttributes(DebugSubsystem.getPanicDebugSystem());
                if (methodTX != null) {
                    methodTX.rollback();
                }else {
                    if (tx != null) {
                        tx.rollback();
                    }
                }
                throw(new DataAccessException("Cannot update databean" + he.toString(), he));
            }catch(HibernateException hre) {
                dbg.exception(hre);
                throw(new DataAccessException("Cannot rollback the transaction during a update databean" + hre.toString(), hre));
            }finally {
                releaseSession();
            }
        }catch(InstantiationException e) {
            dbg.error("Cannot create finder bean");
            dbg.exception(e);
            throw(new DataAccessException("Cannot update databean" + e.toString(), e));
        }catch(IllegalAccessException e) {
            dbg.error("Cannot create finder bean");
            dbg.exception(e);
            throw(new DataAccessException("Cannot update databean" + e.toString(), e));
        }finally {
            keepSessionAlive = origKeepSessionAlive;
        }
        return(new Long(numUpdated));
    }


    /**
     * This is an update list method for a collection of dataBeans. These are updated one by one. The
     * list that is returned will contain the update count of each bean, in the same
     * ordering as the input list. An empty collection gives back an empty list.
     * This is *not* a transactional update unless a transaction has been started.
     *
     * @param cimObjects a Collection of DataBean objects to update
     * 
     * @return a List of the update counts
     *
     * @throws DataAccessException underlying exception
     */
    public List update(Collection cimObjects) throws DataAccessException {
        List l = null;

        if (this.tx == null) {
            dbg.finest("Updating a collection outside of a transaction!");
        }

        l = new ArrayList(cimObjects.size());
        if (cimObjects.size() > 0) {
            Iterator it = cimObjects.iterator();
            while(it.hasNext()) {
                DataBean db = (DataBean)it.next();
                Long lid = update(db);
                l.add(lid);
            }
        }

        return l;
    }


    /**
     * Deletes the object from the database
     *
     * @param cimObject the object to delete from the database. If the object does not exist nothing happends.
     *
     * @return the number of objects deleted
     *
     * @throws Exception re-thrown underlying exception remapped to Exception, delegates exceptions in this call back as Exception in order to maintain the API signature
     */
    public Long delete(Object cimObject) throws Exception {
        return new Long(delete((DataBean)cimObject));
    }

    /**
     * Deletes the objects in the list from the database. This does not handle
     * transactional requests. If one delete fails the remaining deletes are not attempted.
     *
     * @param cimObjects Collection of DataBean objects to delete
     *
     * @return the number of rows deleted
     *
     * @throws DataAccessException underlying delete exception
     */
    public int delete(Collection cimObjects) throws DataAccessException {
        int l = 0;
        if(this.tx == null) {
            dbg.error("Deleting a collection outside of a transaction!");
        }

        if(cimObjects.size() > 0) {
            Iterator it = cimObjects.iterator();
            while(it.hasNext()) {
                DataBean db = (DataBean)it.next();
                l = l + delete(db);
            }
        }

        return l;
    }

    /**
     * Deletes the object from the database
     *
     * @param cimObject the object to delete
     * 
     * @return An int value representing the number of objects deleted. IF this is 0 the object did not exist for deletion
     *
     * @throws DataAccessException underlying delete exception
     */
    public int delete(DataBean cimObject) throws DataAccessException {
        if (dbg.check(40) && (cimObject != null)){
            dbg.finest(Thread.currentThread().getName() + " delete of " + cimObject + '(' + cimObject.getAttribute("nodeID")
            + ')');
        }
        int l = 0;
        
        if (cimObject == null) {
            dbg.error("DataOperations: got null object in delete!");
            return l;
        }
        Session s = getSession();
        Transaction methodTX = null;
        try {
            if (tx == null) {
                methodTX = s.beginTransaction();
            }
            // Rows to delete are found by example, so every row matching the bean's non-null
            // properties is deleted. The returned count is the number of matches, counted even
            // when a single delete fails.
            Criteria crit = createCriteriaFromObject(s, cimObject, false);
            List objList = null;
            try{
            objList = crit.list();
            }catch(HibernateException he) {
            dbg.exception(he);
            dbg.error("Flush failed: " + he + ' ' + cimObject.getAttribute("nodeId") + cimObject);
            objList = new ArrayList();
            }
            Iterator it = objList.iterator();
            while(it.hasNext()) {
                DataBean db = (DataBean)it.next();
                try{
                    s.delete(db);
                }catch(HibernateException he){
                    dbg.exception(he);
                    dbg.error("Couldn't delete databean, perhaps it's no longer there.");
                }
                l++;
            }
            if (tx == null) {
                methodTX.commit();
                if(!keepSessionAlive) {
                    releaseSession();
                }
            }
        }catch(HibernateException he) {
            try {
                dbg.panic(he);
                dbg.panic("Couldn't delete databean " + he);
                cimObject.dumpAttributes(DebugSubsystem.getPanicDebugSystem());
                if (methodTX != null) {
                    methodTX.rollback();
                }else {
                    if (tx != null) {
                        tx.rollback();
                    }
                }
                throw(new DataAccessException("Cannot delete databean" + he, he));
            }catch(HibernateException h) {
                dbg.exception(h);
                throw(new DataAccessException("Cannot rollback the transaction during a delete databean" + he, h));
            }finally {
                releaseSession();
            }
        }catch(LazyInitializationException lie) {
            try {
                dbg.panic(lie);
                dbg.panic("Couldn't delete databean " + lie);
                if (methodTX != null) {
                    methodTX.rollback();
                }else {
                    if (tx != null) {
                        tx.rollback();
                    }
                }
                throw(new DataAccessException("Cannot delete databean" + lie, lie));
            }catch(HibernateException h) {
                dbg.exception(h);
                throw(new DataAccessException("Cannot rollback the transaction during a delete databean" + lie, h));
            }finally {
                releaseSession();
            }
        }
        return l;
    }
    
    private Criteria createCriteriaFromObject(Session s, DataBean cimObject, boolean ignoreCase) {
        Criteria crit = s.createCriteria(cimObject.getClass());
        if (ignoreCase) {
            crit.add(Example.create(cimObject).ignoreCase());
        }else{
            crit.add(Example.create(cimObject));
        }
        String keyField = cimObject.generatedKeyField();
        Object fieldValue = cimObject.getObjectByAttributeName(keyField);
        if(fieldValue != null) {
            //match on the LUID if there is one, else on the primary keys
            if (fieldValue instanceof Long) {
                // A Long key is matched with literal SQL on the key column. Any other key type
                // falls back to matching each non-null primary key as a bound string.
                crit.add(Expression.sql("( " + keyField + '=' + fieldValue + " )"));
            }else{
                List pk = cimObject.getPrimaryKeys();
                Iterator pkIt = pk.iterator();
                while(pkIt.hasNext()) {
                    String fieldName = (String)pkIt.next();
                    fieldValue = cimObject.getObjectByAttributeName(fieldName);
                    if(fieldValue != null) {
                        // A value of a basic type is bound with that type: bound as a string, a
                        // numeric key (NodeSnapshot's nodeID) fails on PostgreSQL, which does not
                        // compare bigint with varchar. Other values are bound as strings.
                        Type keyType = TypeFactory.basic(fieldValue.getClass().getName());
                        if (keyType != null) {
                            crit.add(Expression.sql("( " + fieldName + "= ? )", fieldValue, keyType));
                        } else {
                            crit.add(Expression.sql("( " + fieldName + "= ? )", fieldValue.toString(), Hibernate.STRING));
                        }
                    }
                }
            }
        }
        // Only a timeout of 0 or more is applied. The default of -1 leaves the query without a
        // timeout.
        if(queryTimeout > -1)
        {
        	crit.setTimeout(queryTimeout);
        }
        return crit;
    }

    /**
     * Deletes all information for the given node from the database.  Many bean classes
     * have a node ID field and older bean classes have both a node ID and a snapshot ID.
     * 
     * @param nodeId   the ID of the node that is to be purged from the database
     * @throws Exception thrown on operation failure
     */
    public void purgeNode(Long nodeId) throws Exception {
        try {
            beginTransaction();
            dbg.error("Purging from CS");
            CIM_ComputerSystem mainFinder = new CIM_ComputerSystem();
            mainFinder.setNodeID(nodeId);
            delete(mainFinder);
            dbg.error("Purging rest");
            Set completeSet = new HashSet();
            completeSet.addAll(sessionClasses.values());
            completeSet.addAll(plugInClasses.values());
            Iterator it = completeSet.iterator();
            while(it.hasNext()) {
                Class c = (Class)it.next();
                String className = c.getName();
                try{
                    DataBean db = (DataBean) Class.forName(className).newInstance();
                    // Only bean classes that report purgeWithNode are cleared for the node.
                    // Classes that fail to instantiate are logged and skipped without aborting the
                    // purge.
                    if(db.purgeWithNode()) {
                        db.setAttribute("nodeID", nodeId);
                        dbg.error("Delete:" + db.getAttribute("nodeId") + ' ' + nodeId + ' ' + db);
                        delete(db);
                        dbg.error("Deleted:" + db.getAttribute("nodeId") + ' ' + nodeId + ' ' + db);
                    }
                }catch(InstantiationException ie) {
                    dbg.exception(ie);
                    dbg.error("purgeNode: couldn't instantiate class:" + c.toString());
                }catch(IllegalAccessException iae) {
                    dbg.exception(iae);
                    dbg.error("purgeNode: couldn't access class:" + c.toString());
                }
            }
            // Snapshots are found through the node's NodeSnapshot rows and deleted before those
            // rows themselves. The link rows are still needed to find the snapshot IDs.
            NodeSnapshot ns = new NodeSnapshot();
            ns.setNodeID(nodeId);
            Collection c = read(ns);
            it = c.iterator();
            Snapshot s = new Snapshot();
            while(it.hasNext()) {
                ns = (NodeSnapshot)it.next();
                s.setSnapshotID(ns.getSnapshotID());
                delete(s);
            }
            NodeSnapshot nodeSnap = new NodeSnapshot();
            nodeSnap.setNodeID(nodeId);
            delete(nodeSnap);
            commitTransaction();
        }catch(DataAccessException e) {
            rollbackTransaction();
            dbg.exception(e);
            throw(new DataAccessException("DataOperations.purgeNode: rollback transaction from" + e, e));
        }
    }

    /**
     * Reads objects from the database and returns them in an Object array. The object passed
     * in, which must be a DataBean, is used as an example to construct the query.
     *
     * @param cimObject the object ot read
     * 
     * @return an Object array
     *
     * @throws Exception re-thrown underlying exception from rethrow
     */
    public Object[] read(Object cimObject) throws Exception {
        Object l[] = null;
        Collection c = read((DataBean)cimObject);

        l = c.toArray();

        return l;
    }


    /**
     * This readArray method takes in a databean object and returns an Object[] array of the
     * objects in the database matching it.
     *
     * @param cimObject the object we want to get attributes from
     *
     * @return an array of objects that have been populated from the database. [0] to [n] satisfy the query.
     *
     * @throws Exception Remapped DataAccessException if there's an exception
     */
    public Object[] readArray(DataBean cimObject) throws Exception {
        Object l[] = null;
        
        Collection c = read(cimObject);

        l = c.toArray();

        return l;
    }

    /**
     * Reads the objects matching the example object passed in.
     *
     * @param cimObject the cimObject to read
     * 
     * @return The collection based on the cimObject example passed in
     *
     * @throws DataAccessException rethrown underlying exception
     */
    public Collection read(DataBean cimObject) throws DataAccessException {
        return read(cimObject, false);
    }
    
    /**
     * Copy of read, with the ability to cause the Hibernate method to ignore case in matching
     * 
     * 
     * @param cimObject the object to use as a search template
     * @param ignoreCase true means use ignore case, false means not
     * 
     * @return The collection of DataBeans found in the search
     * 
     * @throws DataAccessException underlying data access exception
     */
    public Collection read(DataBean cimObject, boolean ignoreCase) throws DataAccessException {
        if (dbg.check(40) && (cimObject != null)){
            dbg.finest(Thread.currentThread().getName() + " read of " + cimObject + '(' + cimObject.getAttribute("nodeID")
            + " / " + cimObject.getAttribute("snapshotID") + ')');
        }
        Collection c = new ArrayList();

        if (cimObject == null) {
            dbg.error("DataOperations.read: object passed was null");
            return c;
        }
        Session s = getSession();
        try {
            Criteria crit = createCriteriaFromObject(s, cimObject, ignoreCase);
            c = crit.list();
            // The session is released after the read only when there is no outer transaction and
            // keep-alive is off. This keeps lazy collections of the result readable inside a
            // transaction.
            if((tx == null) && (!keepSessionAlive)) {
                releaseSession();
            }
        }catch(HibernateException he) {
            // A cancelled query is reported as a timeout using the configured queryTimeout. The
            // session is kept when a transaction or keep-alive needs it.
            if(DataAccessException.checkOperationsCancelled(he))
            {
	            if((tx == null) && (!keepSessionAlive)) {
	                releaseSession();
	            }
            	throw(new DataAccessException("Request Cancelled: Timeout of " + queryTimeout + " exceeded." , he));
            }
            else
            {
	            dbg.panic(he);
	            dbg.panic("Couldn't read databean:" + he);
	            cimObject.dumpAttributes(DebugSubsystem.getPanicDebugSystem());
	            releaseSession();
	            throw(new DataAccessException("Cannot read databean" + he, he));
            }
        }catch(DataAccessException e) {
            releaseSession();
            throw e;
        }catch(LazyInitializationException lie) {
            dbg.panic(lie);
            dbg.panic("Couldn't read databean:" + lie);
            releaseSession();
            throw(new DataAccessException("Cannot read databean" + lie, lie));
        }

        return c;
    }
    
    /**
     * Removes a snapshot from all the objects in the database. This method also removes all
     * references to this snapshot.
     *
     * @param ssID the snapshot ID
     *
     *
     * @throws Exception re-thrown underlying exception from dataAccessException
     */
    public void deleteSnapshot(Long ssID) throws Exception {
        try {
            beginTransaction();
            CIM_ComputerSystem mainFinder = new CIM_ComputerSystem();
            mainFinder.setSnapshotID(ssID);
            delete(mainFinder);
            Set completeSet = new HashSet();
            completeSet.addAll(sessionClasses.values());
            completeSet.addAll(plugInClasses.values());
            Iterator it = completeSet.iterator();
            while(it.hasNext()) {
                Class c = (Class)it.next();
                String className = c.getName();
                try{
                    DataBean db = (DataBean) Class.forName(className).newInstance();
                    if(db.purgeWithNode()) {
                        db.setAttribute("snapshotID", ssID);
                        delete(db);
                    }
                }catch(InstantiationException ie) {
                    dbg.exception(ie);
                    dbg.error("deleteSnapshot: couldn't instantiate class:" + c.toString());
                }catch(IllegalAccessException iae) {
                    dbg.exception(iae);
                    dbg.error("deleteSnapshot: couldn't access class:" + c.toString());
                }
            }
            NodeSnapshot ns = new NodeSnapshot();
            ns.setSnapshotID(ssID);
            delete(ns);
            Snapshot s = new Snapshot();
            s.setSnapshotID(ssID);
            delete(s);
            commitTransaction();
        }catch(DataAccessException dae) {
            rollbackTransaction();
            throw new Exception("DataOperations.purgeNode: rollback transaction from" + dae, dae);
        }
    }
    
    /**
     * Deletes the node snapshot from all the objects in the database.
     *
     * @param nodeID the node ID, this identifies the node
     * @param ssID The snapshot ID, identifies the snapshot
     *
     *
     * @throws Exception rethrown exception from dataOperations
     */
    public void deleteNodeSnapshot(Long nodeID, Long ssID) throws Exception {
        // This delete runs without an explicit transaction, so each delete commits on its own, and
        // a failure part-way leaves the earlier deletes in place.
        CIM_ComputerSystem mainFinder = new CIM_ComputerSystem();
        mainFinder.setSnapshotID(ssID);
        mainFinder.setNodeID(nodeID);
        delete(mainFinder);
        Set completeSet = new HashSet();
        completeSet.addAll(sessionClasses.values());
        completeSet.addAll(plugInClasses.values());
        Iterator it = completeSet.iterator();
        while(it.hasNext()) {
            Class c = (Class)it.next();
            String className = c.getName();
            try{
                DataBean bean = (DataBean) Class.forName(className).newInstance();
                if(bean.purgeWithNode()) {
                    bean.setAttribute("nodeID", nodeID.toString());
                    bean.setAttribute("snapshotID", ssID.toString());
                    delete(bean);
                }
            }catch(InstantiationException ie) {
                dbg.exception(ie);
                dbg.error("deleteNodeSnapshot: couldn't instantiate class:" + c.toString());
            }catch(IllegalAccessException iae) {
                dbg.exception(iae);
                dbg.error("deleteNodeSnapshot: couldn't access class:" + c.toString());
            }
        }
        NodeSnapshot nodeSnapshot = new NodeSnapshot();
        nodeSnapshot.setAttribute("nodeID", nodeID.toString());
        nodeSnapshot.setAttribute("snapshotID", ssID.toString());
        delete(nodeSnapshot);
    }
    
    /**
     * This is just the begin transaction method for the operations object. It gets a session and
     * begins a transaction on that session, unless one is already started.
     *
     * @throws DataAccessException re-thrown hibernate specific exception. Database errors are re-thrown.
     */
    public void beginTransaction() throws DataAccessException {
        // A second call while a transaction is open does nothing, so nested begins share a single
        // transaction.
        if (tx == null) {
            Session s = getSession();
            try {
                tx = s.beginTransaction();
            } catch(HibernateException e) {
                dbg.panic(e);
                dbg.panic("Cannot start a transaction: " + e.toString());
                releaseSession();
                throw(new DataAccessException("Cannot begin Transaction: " + e, e));
            }
        }
    }

    /**
     * Commit the transaction begin in the beginTransaction method
     *
     *
     * @throws DataAccessException re-thrown pretty much driver errors
     */
    public void commitTransaction() throws DataAccessException {
        if(tx != null) {
            try {
                tx.commit();
                tx = null;
                if(!keepSessionAlive) {
                    releaseSession();
                }
            }catch(HibernateException e){
                dbg.panic(e);
                // The session is closed after a failed commit. Its transaction state cannot be
                // reused, and tx is set to null by releaseSession.
                releaseSession();  //if the transaction cannot be committed, close the session
                dbg.panic("Cannot commit transaction " + e.toString());
                throw(new DataAccessException("Cannot commit transaction " + e, e));
            }
        }
    }

    /**
     * Rolls back the transaction started in the beginTransaction method. Of course this
     * only works with transactions over the span of the session. Transactions over multiple
     * sessions can't be rolled back.
     *
     * @throws DataAccessException re-thrown hibernate exception, most data access 
     */
    public void rollbackTransaction() throws DataAccessException {
        if(tx != null) {
            try {
                tx.rollback();
                tx = null;                
                if(!keepSessionAlive) {
                    releaseSession();
                }
            }catch(HibernateException e) {
                dbg.panic(e);
                releaseSession();
                dbg.panic("Cannot rollback transaction " + e.toString());
                throw(new DataAccessException("Cannot rollback transaction " + e, e));
            }
        }
    }


    /**
     * This must be closed by the caller, all clients of this operations object must put this in a finally block.
     * The session is flushed and then released.
     *
     * @throws DataAccessException re-thrown hibernate exceptions, database errors, etc
     */
    public void close() throws DataAccessException {
        try {
            Session s = getSession();
            // The session is flushed before release, so pending changes made under keep-alive
            // reach the database first.
            s.flush();
            releaseSession();
        }catch(HibernateException e) {
            dbg.panic(e);
            dbg.panic("Cannot close session " + e.toString());

            releaseSession();
            throw(new DataAccessException("Cannot close session" + e.toString(), e));
        }
    }
    
    /**
     * This method adds new classes to the database. It uses the dataops Configuration
     * object to add the new class, generate the DDL script for the class, and then 
     * apply the newly created tables to the database. The configuration and the 
     * sessionFactory are then recreated. Open sessions are waited for before this happens.
     *
     * @param newDataBeans the set of data beans to add. These are in the form of Class object instances. 
     *
     * @throws DataAccessException re-thrown underlying SQL error
     */
    public void addClasses(Set newDataBeans) throws DataAccessException {
        if((newDataBeans != null) && (newDataBeans.size() > 0)) {
            // A fetch-and-release makes sure that startup has built cfg before the class list is
            // changed.
            if(sessionFactory == null) {
                //make sure the Configuration object is initialized
                getSession();
                releaseSession();
            }
            synchronized(sessionFactoryLock) { //make sure that no sessions can be created
                dbg.finest("Locked Session");
                waitForSessionsToExpire();
                dbg.finest("All sessions closed()");
                addNewClasses(newDataBeans);
            }
        }
    }
    
    private void addNewClasses(Set classes) throws DataAccessException {
        //create the tables for the new classes, record the matching drop statements and
        //register the classes in the plugin table
        Class c = null;
        boolean successfulAdd = false;
        Session localSession = null;
        Connection lcon = null;
        Set classesForSession = new HashSet();
        Statement s = null;
        try{
            Dialect d = (Dialect)Class.forName(cfg.getProperty("hibernate.dialect")).newInstance();
            if (connectionProvider != null) {
                lcon = connectionProvider.getConnection();
                localSession = sessionFactory.openSession(lcon, id);
            }else {
                localSession = sessionFactory.openSession(id);
            }
            // Autocommit is on, so each create statement takes effect on its own and is not undone
            // by a later rollback. That is why failures are cleaned up with explicit drop
            // statements.
            localSession.connection().setAutoCommit(true);
            Iterator it = classes.iterator();
            Set dropStatements = new HashSet();
            while(it.hasNext()) {
                c = (Class)it.next();
                if(DataBean.class.isAssignableFrom(c)) {
                    dbg.finest("Add class? " + c);
                    //create the tables from the class list
                    String name = c.getName();
                    if(!isConfiguredClass(c)){
                        cfg.addClass(c);
                        String createStatement[] = cfg.generateSchemaCreationScript(d);
                        s = localSession.connection().createStatement();
                        for(int i = 0;i < createStatement.length; i++) {
                            try{
                            
                                String createString = createStatement[i].trim();
                                dbg.finest("Checking statement: " + createString);
                                // Only statements starting with "create" are run, and only when a
                                // drop statement can be derived for them. That keeps a matching
                                // drop on record for every table that was actually created.
                                if((createString.length() > 6) && createString.substring(0,6).equalsIgnoreCase("create")){ //only create statements are run
                                    String dropString = getDropFromCreate(createString);
                                    if(dropString != null) {
                                        s.executeUpdate(createStatement[i]);
                                        dbg.fine("This added: for " + c.getName() + ' ' + createString);
                                        dropStatements.add(dropString);
                                    }else{
                                        dbg.error("Hibernate generated a bad schema creation statement: " + createString);
                                    }
                                }else{
                                    dbg.finest("This statement ignored (only run create statements");
                                }
                            }catch(SQLException sqle) {
                                // A failed create is only logged. A table that already exists is
                                // likely to fail here, and it must not abort adding the class.
                                dbg.finest("Warning: " + sqle.getMessage());
                            }
                        }
                        s.close();
                        String drops[] = (String[])dropStatements.toArray(new String[0]);
                        StringBuffer b = new StringBuffer();
                        for(int i = 0; i < drops.length; i++) {
                            b.append(drops[i]);
                            b.append(';');
                        }
                        dbg.finest("Found drop statements: (" + dropStatements.size() + ") " + b.toString());
                        classesForSession.add(c.getName() + ':' + b.toString());
                        plugInClasses.put(c.getName(), c);
                        dropStatements.clear();
                    }else{
                        dbg.finest("Class already added: " + name);
                    }
                }
            }

            //the union of sessionClasses and plugInClasses makes up the full configuration
            List allClasses = new ArrayList();
            allClasses.addAll(sessionClasses.values());
            allClasses.addAll(plugInClasses.values());
            configureHibernate(allClasses);
            if (getSessionFactory() == null) {
                throw(new DataAccessException("Cannot build session factory for the new classes"));
            }
            successfulAdd = true;
        }catch (MappingException me) {
            dbg.exception(me);
            me.printStackTrace();
            if (c != null)
                throw (new DataAccessException("Cannot add class: " + c.getName() + me.toString(), me));
            else
                throw (new DataAccessException("Cannot add class " + me.toString(), me));
        }catch(ClassNotFoundException cnfe) {
            dbg.exception(cnfe);
            throw(new DataAccessException("Cannot find dialect class " + cnfe.toString(), cnfe));
        }catch(InstantiationException ie) {
            dbg.exception(ie);
            throw(new DataAccessException("Cannot create dialect class " + ie.toString(), ie));
        }catch(IllegalAccessException iae) {
            dbg.exception(iae);
            throw(new DataAccessException("Cannot access dialect class for instantiation " + iae.toString(), iae));
        }catch(HibernateException he) {
            he.printStackTrace();
            dbg.exception(he);
            throw(new DataAccessException("Cannot create ddl from mapping file " + he.toString(), he));
        }catch(SQLException sqle) {
            dbg.exception(sqle);
            throw(new DataAccessException("Couldn't create new table " + sqle.toString(), sqle));
        }finally{
            // This runs in finally, so the plug-in table rows are written only when table creation
            // and reconfiguration succeeded. A failure at any point leads to the drop and
            // reconfigure cleanup below.
            Transaction ltx = null;
            if (successfulAdd) {
                try {
                    ltx = localSession.beginTransaction();
                    Iterator it = classesForSession.iterator();
                    while(it.hasNext()) {
                        //check that the class can be instantiated before recording it in the plugin table
                        String addInfo = (String)it.next();
                        // The entry was built as "className:dropStatements", so index 0 is the
                        // class name and index 1 is the ';'-joined drop statements. Only the first
                        // ':' splits, so index 1 is there (empty) even with no drop statements.
                        String[] splitStr = addInfo.split(":", 2);
                        Class addedClass = Class.forName(splitStr[0]);
                        dbg.finest("Adding class to db" + addedClass.getName());
                        Object db = null;
                        try {
                            db = Class.forName(addedClass.getName()).newInstance();
                        }catch(InstantiationException ie) {
                            dbg.exception(ie);
                            dbg.finest("Couldn't add class to db" + addedClass.getName());
                            successfulAdd = false;
                            break;
                        }catch (IllegalAccessException iae) {
                            dbg.exception(iae);
                            dbg.finest("Couldn't add class to db" + addedClass.getName());
                            successfulAdd = false;
                            break;
                        }catch (ClassNotFoundException e) {
                            dbg.exception(e);
                            dbg.finest("Couldn't find class to add to db" + addedClass.getName());
                            successfulAdd = false;
                            break;
                        }
                        PlugInInfo pinfo = new PlugInInfo();
                        //set the id for the keys in the db
                        pinfo.setClassIdentifier(new Integer(++plugInID));
                        pinfo.setClassIdString(getShortClassName(addedClass.getName()) + "_ID_STR");
                        PersistencePlugIn pp = (PersistencePlugIn) db;
                        pp.setClassID(plugInID);
                        pp.setClassIndexID(getShortClassName(addedClass.getName()) + "_ID_STR");
                        //add plugin
                        pinfo.setName(getShortClassName(addedClass.getName()));
                        pinfo.setPackageName(addedClass.getPackage().getName() + ':' + splitStr[1]);
                        Long idVal = idProvider.identity(pinfo);
                        localSession.save(pinfo, idVal);
                    }
                    if (successfulAdd) {
                        ltx.commit();
                    }
                }catch(HibernateException e) {
                    try {
                        if (ltx != null) {
                            ltx.rollback();
                        }
                    }catch(HibernateException rbe) {
                        dbg.exception(rbe);
                    }
                    dbg.exception(e);
                    dbg.error("Error adding new classes to plugInTable");
                    successfulAdd = false;
                }catch(ClassNotFoundException cnfe) {
                    dbg.exception(cnfe);
                    dbg.error("Couldn't add class");
                }
            }
            // This undoes the add. It drops the recorded tables, removes the classes from
            // plugInClasses and rebuilds the configuration without them. The reconfigure must come
            // after the map removal, or the classes would be mapped again.
            if (!successfulAdd) {
                //first cleanup - remove tables from the db
                try {
                    s = localSession.connection().createStatement();
                    Iterator it = classesForSession.iterator();
                    while(it.hasNext()) {
                        String dropEntry = (String)it.next();
                        // This splits the same "className:drops" entry as above. Index 1 is the
                        // drop text, and that text still holds ';' separators, so it goes to
                        // executeUpdate as one string.
                        String dropParts[] = dropEntry.split(":", 2);
                        try {
                            s.executeUpdate(dropParts[1].trim());
                        }catch(SQLException e) {
                            dbg.exception(e);
                            dbg.error("DataOperations.addClasses: attempt to drop table statement: " + dropParts[1].trim());
                        }
                    }
                }catch(SQLException e) {
                    dbg.exception(e);
                    dbg.error("DataOperations.addClasses: failed attempt to roll back table additions");
                    if (s != null) {
                        try {
                            s.close();
                        } catch(SQLException ex) {
                            dbg.exception(ex);
                            dbg.error("Cannot close statement");
                        }
                    }
                }catch(HibernateException he) {
                    dbg.exception(he);
                    dbg.error("DataOperations.addClasses: failed attempt to roll back table additions");
                    if (s != null) {
                        try {
                            s.close();
                        } catch(SQLException ex) {
                            dbg.exception(ex);
                            dbg.error("Cannot close statement");
                        }
                    }
                    
                }
                //remove the memory rep of this drop
                Iterator it = classesForSession.iterator();
                while(it.hasNext()) {
                    String plugInEntry = (String)it.next();
                    String plugInParts[] = plugInEntry.split(":");
                    plugInClasses.remove(plugInParts[0].trim());
                }
                List classesToAdd = new ArrayList();
                classesToAdd.addAll(sessionClasses.values());
                classesToAdd.addAll(plugInClasses.values());
                configureHibernate(classesToAdd);
            }

            //close db connection and session
            try{
            if (localSession != null) {
                localSession.close();
                if (connectionProvider != null) {
                    connectionProvider.releaseConnection(lcon);
                }
            }
            }catch(HibernateException e) {
                dbg.exception(e);
                dbg.error("DataOperations couldn't close and release connection");
            }
            // The bean factory is updated and the length cache cleared whether the add succeeded
            // or not, because the set of mapped classes may have changed either way.
            DataBeanFactory.updateFactory();
            maxLengthCache = new DoubleMap(); //invalidate the cache
        }
    }
    
    private String getDropFromCreate(String create) {
        String drop = null;
        try{
            String s[] = create.split(" ");
            if (s.length > 2) {
                // This takes the third space-separated token as the table name. For example,
                // "create table CIM_X (id int8 ...)" gives "drop table CIM_X". Fewer than three
                // tokens gives null, and the caller then skips the statement.
                drop = "drop table " + s[2];
            }
        }catch(RuntimeException e){
            dbg.exception(e);
        }
        
        return drop;
    }
    
    /**
     * Removes classes from the persistence engine. These classes will not be able to store data in
     * the database any longer from this point on. Their tables are dropped and their entries in
     * the plugin table are deleted.
     *
     * @param classesToRemove A set of Class objects of the classes we're removing. These are removed
     *                       from the underlying persistence layer, including the data related to that table.
     *
     * @throws DataAccessException underlying SQL error
     */
    public void removeClasses(Set classesToRemove) throws DataAccessException {
        if(classesToRemove != null) {
            if(cfg == null) {
                getSession();  
                releaseSession();           
            }
            synchronized(sessionFactoryLock) {
                dbg.finest("Locked Session");
                waitForSessionsToExpire();
                dbg.finest("All sessions closed()");
                removeOldClasses(classesToRemove);
            }
        }
    }
    
    private void removeOldClasses(Set classes) throws DataAccessException {
        Class c = null;
        Set dropStatements = new HashSet();
        
        boolean successfulRemove = false;
        //remove tables first, later remove the plugin table entries
        Session localSession = null;
        Connection lconn = null;
    	Statement s = null;
        Set classesForSession = new HashSet();
        try{
            if (connectionProvider != null) {
                lconn = connectionProvider.getConnection();
                localSession = sessionFactory.openSession(lconn, id);
            }else {
                localSession = sessionFactory.openSession(id);
            }
            Transaction ltx = localSession.beginTransaction();
            Iterator it = classes.iterator();
            while(it.hasNext()) {
                c = (Class)it.next();
                dbg.finest("Removing class: " + c);
                //remove the tables from the class list
                String name = c.getName();
                if(plugInClasses.get(name) != null){
                    PlugInInfo pinfo = new PlugInInfo();
                    pinfo.setClassIdString(getShortClassName(c.getName()) + "_ID_STR");
                    pinfo.setName(getShortClassName(c.getName()));
                    List l = createCriteriaFromObject(localSession, pinfo, false).list();
                    if(l.size() > 0){
                        PlugInInfo pFound = (PlugInInfo)l.get(0);
                        String dropString = pFound.getPackageDropStatements();
                        String dStrings[] = dropString.split(";");
                        s = localSession.connection().createStatement();
                        // With no recorded drop statements, the table named after the short class
                        // name is dropped. The loop below still runs over the single empty string
                        // from split, so executeUpdate receives "" in that case.
                        if (dropString.length() == 0) { //no recorded drop statements, drop the table named after the class
                            try {
                                s.executeUpdate("drop table " + getShortClassName(c.getName()));
                            }catch(SQLException sqle) {
                                dbg.exception(sqle);
                                dbg.error("Couldn't remove table for class: " + c.getName());
                            }
                        }
                        for(int i = 0; i < dStrings.length; i++) {
                            dropStatements.add(dStrings[i]);
                            dbg.finest("Executing table drop:" + dStrings[i]);
                            s.executeUpdate(dStrings[i]);
                        }
                    }
                    s.close();
                }else{
                    dbg.finest("Class already removed! " + name);
                }
            }
            // Tables are dropped and committed before plugInClasses is changed. The configuration
            // is rebuilt only after the classes are gone from the map, so the new session factory
            // no longer maps them.
            ltx.commit();
            it = classes.iterator();
            while(it.hasNext()) {
                c = (Class)it.next();
                classesForSession.add(c);
                plugInClasses.remove(c.getName());
            }
            List classesToAdd = new ArrayList();
            //rebuild config for sessions
            classesToAdd.addAll(sessionClasses.values());
            classesToAdd.addAll(plugInClasses.values());
            configureHibernate(classesToAdd);
            successfulRemove = true;
        }catch(MappingException me) {
            dbg.exception(me);
            dbg.error("Mapping exception, cannot remove class");
            if(c != null) {
                throw(new DataAccessException("Cannot remove class: " + c.getName() + me.toString(), me));
            }else{
                throw(new DataAccessException("Cannot remove class " + me.toString(), me));
            }
        }catch(HibernateException he) {
            throw(new DataAccessException("Cannot create ddl from mapping file " + he.toString(), he));
        }catch(SQLException sqle) {
            throw(new DataAccessException("Couldn't create new table " + sqle.toString(), sqle));
        }finally{
            if (successfulRemove) {
                Transaction ltx = null;
                try {
                    ltx = localSession.beginTransaction();
                    Iterator it = classesForSession.iterator();
                    //remove the plugin table entries
                    while(it.hasNext()) {
                        Class addedClass = (Class)it.next();
                        dbg.finest("Remove class from db" + addedClass.getName());
                        PlugInInfo pinfo = new PlugInInfo();
                        pinfo.setClassIdString(getShortClassName(addedClass.getName()) + "_ID_STR");
                        pinfo.setName(getShortClassName(addedClass.getName()));
                        List l = createCriteriaFromObject(localSession, pinfo, false).list();
                        // A plug-in row is deleted only when exactly one row matches the class
                        // name and ID string. Zero or several matches leave the table as it is.
                        if(l.size() == 1) {
                            dbg.finest("Deleting: " + l.size());
                            localSession.delete(l.iterator().next());
                        }
                    }
                    ltx.commit();
                }catch(HibernateException e) {
                    try {
                        if (ltx != null) {
                            ltx.rollback();
                        }
                    }catch(HibernateException rbe) {
                        dbg.exception(rbe);
                    }
                    dbg.exception(e);
                    dbg.error("Problem cleaning up the plugin classes from the database");
                }
                DataBeanFactory.updateFactory();
                maxLengthCache = new DoubleMap(); //invalidate the cache
            }
            try {
                if (s != null) {
                    s.close();
                }
                if (localSession != null) {

                    localSession.close();
                    if (connectionProvider != null) {
                        connectionProvider.releaseConnection(lconn);
                    }
                }
            }catch(HibernateException e) {
                dbg.error("DataOperations couldn't close session and release connection");
                dbg.exception(e);
            }catch(SQLException sqle) {
                    dbg.error("DataOperations couldn't close session and release connection");
                    dbg.exception(sqle);
            }
            DataBeanFactory.updateFactory();
            maxLengthCache = new DoubleMap(); //invalidate the cache
        }
    }
    
    /**
     * This method adds a view to the database using the session's connection. The
     * string should be the full sql command that could run on the database interactively.
     *
     * @param viewSQL the full String describing the SQL view that will be added to the database.
     *
     * @throws DataAccessException rethrow of underlying SQL error
     */
    public void addView(String viewSQL) throws DataAccessException {
        Session s = getSession();
        try {
            Statement st = s.connection().createStatement();
            st.executeUpdate(viewSQL);
        }catch(SQLException e) {
            dbg.exception(e);
            releaseSession();
            dbg.error("Cannot open connection/statement" + e);
            throw(new DataAccessException("Cannot add view: " + viewSQL + '\n' + e, e));
        }catch(HibernateException e) {
            dbg.exception(e);
            releaseSession();
            dbg.error("Cannot create view: " + viewSQL + '\n' + e.toString());
            throw(new DataAccessException("Cannot add view: " + viewSQL + '\n' + e, e));
        }
    }
    
    /**
     * This method removes the named view. The name is the full name including the schema.
     *
     * @param viewName the view name
     *
     * @throws DataAccessException rethrown SQL error
     */
    public void removeView(String viewName) throws DataAccessException {
        Session s = getSession();
        try {
            Statement st = s.connection().createStatement();
            st.executeUpdate("drop view " + viewName);
        }catch(SQLException e) {
            dbg.exception(e);
            releaseSession();
            dbg.error("Cannot open connection/statement" + e);
            throw(new DataAccessException("Cannot drop view: " + viewName + '\n' + e, e));
        }catch(HibernateException e) {
            dbg.exception(e);
            releaseSession();
            dbg.error("Cannot drop view: " + e.toString());
            throw(new DataAccessException("Cannot drop view: " + viewName + '\n' + e, e));
        }
    }
    
    /**
     * Takes in a collection of beans and generates a cimXML document. Note, this
     * puts the collection of beans into one cimXML document, someone downstream will have to do
     * the splitting to maintain the max document size.
     *
     * @param beans the Collection of objects to export to an XML document
     * 
     * @return a String containing the cim xml of the object list
     *
     * @throws DataAccessException rethrown hibernate exception
     */
    public String toXML(Collection beans) throws DataAccessException {
        StringBuffer sb = new StringBuffer(INIT_STRING_SIZE);
        sb.append("<cimXML>");

        Iterator it = beans.iterator();
        while(it.hasNext()) {
            DataBean db = (DataBean)it.next();
            sb.append(toXML(db));
        }
        sb.append("</cimXML>");

        return sb.toString();
    }
    
    /**
     * Converts a bean to XML. If you want a complete document you'll have to
     * add the encapsulating tags.
     *
     * @param bean the object to turn into cimXML String
     * 
     * @return returns a String of the cimXML based object
     *
     * @throws DataAccessException  rethrow underlying access or rendering error
     */
    public String toXML(DataBean bean) throws DataAccessException {
        try{
            Databinder binder = getSessionFactory().openDatabinder();
            binder.setInitializeLazy(true);
            binder.bind(bean);
            String xmlString = binder.toXML();

            return(xmlString);
        }catch(HibernateException he) {
            dbg.panic("Cannot get XMLBinder for object " + bean.toString() + ' ' + he.toString());
            throw(new DataAccessException("Cannot get XMLBinder for object", he));
        }catch(TransformerException te){
            dbg.error("Cannot get XML render this object " + bean.toString() + ' ' + te.toString());
            throw(new DataAccessException("Cannot render this object: " + bean.toString(), te));
        }
    }

    /**
     * Creates a map of the non-static fields declared by the object's class and their values.
     * Primitive values are converted to Strings, fields with null values are left out.
     * @param cimObject The object containing the fields.
     * @return A hash containing the fields and their values.
     */
    private Map getPopulatedFields(Object cimObject) {
        // Only fields declared directly on the bean's class are read, and inherited fields are
        // ignored. Static fields are skipped.
        Field[] fields = cimObject.getClass().getDeclaredFields();
        String columnName = null;
        String columnValue = null;
        Object valueObject = null;
        Map m = new HashMap();
        
        for (int i = 0; i < fields.length; i++) {
                try {
                    columnName = fields[i].getName();
                    fields[i].setAccessible(true);
                    Class type = fields[i].getType();

                    //Don't pluck out static members.
                    int mods = fields[i].getModifiers();
                    if (Modifier.isStatic(mods)) {
                        columnName = null;
                        continue;
                    }
                    
                    valueObject = fields[i].get(cimObject);
                    if (type.equals(String.class)) {
                        if (valueObject != null) {
                            columnValue = valueObject.toString();
                        }
                    }else if (type.equals(long.class)) {
                        columnValue = Long.toString(fields[i].getLong(cimObject));
                    } else if (type.equals(int.class)) {
                        columnValue = Integer.toString(fields[i].getInt(cimObject));
                    } else if (type.equals(short.class)) {
                        columnValue = Short.toString(fields[i].getShort(cimObject));
                    } else if (type.equals(float.class)) {
                        columnValue = Float.toString(fields[i].getFloat(cimObject));
                    } else if (type.equals(double.class)) {
                        columnValue = Double.toString(fields[i].getDouble(cimObject));
                    } else if (type.equals(byte.class)) {
                        columnValue = (new Byte (fields[i].getByte(cimObject))).toString();
                    } else if (type.equals(boolean.class)) {
                        columnValue = Boolean.toString(fields[i].getBoolean(cimObject));
                    } else if (type.equals(char.class)) {
                        columnValue = (new Character (fields[i].getChar(cimObject))).toString();
                    } else if (type.equals(Class.forName("java.lang.Boolean"))) {
                        if (valueObject != null) {
                            if ("true".equalsIgnoreCase(valueObject.toString())) {
                                // A Boolean object field becomes the quoted string "'1'" or "'0'",
                                // while primitive booleans become "true" or "false".
                                columnValue = "'1'";
                            } else {
                                columnValue = ("'0'");
                            }
                        }
                    }                    
                } catch (SecurityException ex) {
                    dbg.finest(" Column Name " + columnName);
                    dbg.finest(" Column Value " + columnValue);
                    dbg.finest("Exception is " + ex.getMessage());
                    dbg.exception(ex);

                } catch (IllegalAccessException iae) {
                    dbg.finest(" Column Name " + columnName);
                    dbg.finest(" Column Value " + columnValue);
                    dbg.finest("Exception is " + iae.getMessage());
                    dbg.exception(iae);

                } catch (ClassNotFoundException cnfe) {
                    dbg.finest(" Column Name " + columnName);
                    dbg.finest(" Column Value " + columnValue);
                    dbg.finest("Exception is " + cnfe.getMessage());
                    dbg.exception(cnfe);
                }

                // Non-null String and primitive field values are stored as strings, and other
                // non-null field objects are stored as they are. Null values leave no entry.
                if (columnValue != null){
                    m.put(columnName,columnValue);
                }
                else if(valueObject != null) {
                    m.put(columnName,valueObject);
                }
                columnName = null;
                columnValue = null;
                valueObject = null;
        }
        return m;
    }        
    
    /**
     * Callers hold sessionFactoryLock while this runs, so getSession cannot open new sessions
     * during the wait. Sessions leave sessionsInUse only through releaseSession.
     */
    private static void waitForSessionsToExpire() throws DataAccessException {
        int attempts = 0;
        
        // This polls every 5000 ms up to 100 times, so it waits at most about 500 seconds for
        // every open session to be released. After that it fails instead of reconfiguring under
        // live sessions.
        while((sessionsInUse.size() > 0) && (attempts < MAX_SESSION_EXPIRE_RETRIES)) {
            try {
            Thread.sleep(SESSION_EXPIRE_TIMEOUT);
            }catch(InterruptedException e) {
                dbg.exception(e);
            }
            attempts++;
        }
        
        if(sessionsInUse.size() > 0) {
            throw(new DataAccessException("All sessions could not be closed, timeout expired"));
        }
    }
    
    private static void configureHibernate(List classList) {
        dbg.fine("Initializing Hibernate configuration object");
        // The old factory is closed before the new one is built, and sessionFactory stays null in
        // between. If the build fails, sessionFactory remains null, and the next getSession runs
        // initialStartup again.
        if (cfg != null) {
            //close the session factory of the previous configuration
            try {
                if (sessionFactory != null) {
                    dbg.fine("Closing session factory");
                    sessionFactory.close();
                }
            }catch(HibernateException he) {
                dbg.exception(he);
            }
        }
        sessionFactory = null;
        try{
            cfg = new Configuration();
            Iterator it = classList.iterator();
            while(it.hasNext()) {
                Object o = it.next();
                Class c = (Class)o;
                cfg.addClass(c);
            }
            InputStream stream = DataOperations.class.getResourceAsStream("/hibernate.properties");
            // With no hibernate.properties on the classpath, the dialect comes from the vendor
            // finder. If no vendor matches, no dialect is set. getConnectedDatabaseImpl then calls
            // toLowerCase on a null dialect.
            if(stream == null){
                dbg.fine("No property file");
                dbg.error("DataOperations.configureHibernate: hibernate.properties not found");
                if (dbVendorFinder == null) {
                    dbVendorFinder = new DatabaseImplFinder();
                }
                if(dbVendorFinder.isOracle()) {
                    cfg.setProperty("hibernate.dialect","com.hp.mx.core.persistence.dataaccess.ProductOracleDialect");
                }else{
                    if (dbVendorFinder.isPostgreSQL()) {
                        cfg.setProperty("hibernate.dialect","net.sf.hibernate.dialect.PostgreSQLDialect");
                    }else if(dbVendorFinder.isMsSQL()) {
                        cfg.setProperty("hibernate.dialect","com.hp.mx.core.persistence.dataaccess.ProductSQLServerDialect");
                    }
                }
                cfg.setProperty("hibernate.jdbc.batch_size", "100");
                cfg.setProperty("hibernate.query.substitutions","true 1, false 0, yes 'Y', no 'N'");
            } else{
                dbg.fine("Using property file");
            }
            // The XSLT used by toXML is looked up first in the configured path and then under a
            // path relative to the working directory. If neither exists, the property is left
            // unset.
            File propfile = MxPathProperty.getExpandedFilePath("CONFIG","cimXML.xslt");
            if (propfile.exists()) {
            	cfg.setProperty("hibernate.xml.output_stylesheet",propfile.getAbsolutePath());
                dbg.fine("Using xslt at:" + propfile.getAbsolutePath());
            } else {
                dbg.fine("xslt not found in config:" + propfile.getAbsolutePath());
                File localfile = new File("config/DeliverVolatile/cimXML.xslt");
                if (localfile.exists()) {
                    dbg.fine("Using xlst at: " + localfile.getAbsolutePath());
                    cfg.setProperty("hibernate.xml.output_stylesheet",localfile.getAbsolutePath());
                }
            }

            if(dbg.check(40)) {
                cfg.setProperty("hibernate.show_sql","true");  //if this is set, we get the sql generated in the stdout
            }
            setSessionFactory(cfg.buildSessionFactory());
            dbg.fine("Using property: " + cfg.getProperty("hibernate.xml.output_stylesheet"));
            dbg.fine("Created new DataOperations binding to Hibernate");
        }catch(MappingException me) {
            dbg.panic(me);
            dbg.error("Mapping Exception" + me.toString());
        }catch(HibernateException he)
        {
            dbg.panic("Hibernate Exception" + he.toString());
        }
    }
    
    /**
     * This method determines the database type from the configured Hibernate dialect.
     *
     * @return ORACLE, POSTGRESQL or SQLSERVER, or NOTCONNECTED if there's no configuration
     * or the dialect is not recognized.
     */
    public static int getConnectedDatabaseImpl() {
        int connectVal = NOTCONNECTED;
        
        if(cfg != null) {
            String dialect = cfg.getProperty("hibernate.dialect");
            if(dialect.toLowerCase().indexOf("oracle") > -1) {
                connectVal = ORACLE;
            }else if(dialect.toLowerCase().indexOf("postgresql") > -1) {
                connectVal = POSTGRESQL;
            }else if(dialect.toLowerCase().indexOf("sqlserver") > -1) {
                connectVal = SQLSERVER;
            }
        }
        
        return connectVal;
    }
    
    /**
     * This method returns the plugin classes.
     *
     *
     * @return a copy of the map of the plugin classes, keyed by fully qualified class name
     *         with the Class objects as values.
     */
    public static Map getPlugInClassSet() {
        return new HashMap(plugInClasses);
    }


    private static void createSessionClassList() {
        
        Set packageClasses = new HashSet();
        // The JAR scan runs first and the directory scan is the fallback. Neither runs once
        // sessionClasses is non-empty.
        if (sessionClasses.size() == 0) {  //if its not self initialized:
            sessionClasses = getClassesFromJar();
            dbg.finer("Got " + sessionClasses.size() + "classes from JAR");
            if (sessionClasses.size() == 0) { //if that didn't work, use the path method
                sessionClasses = getClassesFromPath("");
                dbg.finer("Got " + sessionClasses.size() + "classes from path");
            }
        }
        // packageClasses is always empty here. The differences set is therefore every discovered
        // class, and the final fallback adds nothing.
        dbg.finer("Got these from code: " + packageClasses.size());
        Set differences = new HashSet(sessionClasses.values());
        differences.removeAll(packageClasses);
        dbg.finer("There where: " + differences.size() + " classes that where not specified in the code");
        Iterator it = differences.iterator();
        while(it.hasNext())
        {
        	String n = it.next().toString();
        	dbg.finer("Added from jar/path: " + n);
        }
        if(sessionClasses.size() == 0)
        {
        	Iterator pIt = packageClasses.iterator();
        	while (pIt.hasNext()){
        		Class c = (Class)pIt.next();
        		sessionClasses.put(c.getName(), c);
        	}
        }
        //remove test class
        if(sessionClasses.containsKey("com.hp.mx.core.persistence.databean.test.CIM_TestProcess"))
        {
            sessionClasses.remove("com.hp.mx.core.persistence.databean.test.CIM_TestProcess");
        }
    }
    
    /**
     * Returns the persisted classes, including the plugins, that the dataops
     * object knows about. The session classes are found by searching the jar or the
     * path where this class is located for DataBean classes.
     *
     *
     * @return a map of the classes, keyed by fully qualified class name with the
     *	    Class objects as values.
     */
    public static Map getSessionClasses() { //(String, Class)
        if (sessionClasses.size() == 0) {
            createSessionClassList();
        }
        Map m = new HashMap(sessionClasses);
        m.putAll(plugInClasses);
        return m;
    }
    
    private static Map getClassesFromPath(String path) {
        Map classMap = new HashMap();
        
        try{
            
            Class c = DataOperations.class;
            String classpath = c.getProtectionDomain().getCodeSource().getLocation().getPath();
            if ("".equals(path)) {
                path = c.getProtectionDomain().getCodeSource().getLocation().getPath();
            }
            // listFiles returns null for a path that is not a directory. The loop below would then
            // throw.
            File[] fileList = new File(path).listFiles();
            for(int i = 0; i < fileList.length; i++) {
                String fileName = path + File.separator + fileList[i].getName();
                if (fileList[i].isDirectory()) {
                    classMap.putAll(getClassesFromPath(fileName));
                }else {
                    if ((fileName.indexOf("databean") > -1) && (fileName.indexOf(".class") > -1)) {
                        // This strips the code-source root plus its separator and the 6-character
                        // ".class" suffix, then turns path separators into dots. For example,
                        // root/com/x/databean/A.class becomes com.x.databean.A.
                        String cName = fileName.substring(classpath.length() + 1, fileName.length() - 6);
                        cName = cName.replace(File.separatorChar, '.');
                        Class dbClass = Class.forName(cName);
                        if (DataBean.class.isAssignableFrom(dbClass)) {
                            if(dbClass != DataBean.class) {
                                classMap.put(cName, dbClass);
                            }
                        }
                    }
                }
            }
        }catch(ClassNotFoundException e){
            dbg.error("DataOperations cannot find class : " + e);
        }
        
        return classMap;
    }
    
    private static Map getClassesFromJar() {
        Map classes = new HashMap();
        try {    
                Class c = DataOperations.class;
                String jarFileName = c.getProtectionDomain().getCodeSource().getLocation().getPath();
                // The first character of the location path is removed, for example the leading '/'
                // before a Windows drive letter. On Windows, the working directory prefix is also
                // stripped, so the jar path becomes relative.
                // The cut is made only on Windows ("/C:/..."); elsewhere the path is absolute and stays
                // so, and the jar is found whatever the working directory.
                if (File.separatorChar == '\\') {
                    jarFileName = jarFileName.substring(1,jarFileName.length()); //cut off the leading character
                }
                String os = System.getProperty("os.name");
                if(os.toUpperCase().startsWith("WINDOWS")) {
                    dbg.finest("getClassesFromJar: jar:" + jarFileName);
                    String currentDir = System.getProperty("user.dir");
                    currentDir = currentDir.replace('\\', '/');
                    dbg.finest("getClassesFromJar: user:" + currentDir);
                    jarFileName = jarFileName.replaceAll("%20", " ");
                    jarFileName = jarFileName.replaceAll(currentDir, "");
                    if(jarFileName.charAt(0) == '/') {
                        jarFileName = jarFileName.substring(1);
                    }
                    dbg.finest("getClassesFromJar: new jar path:" + jarFileName);
                }
                dbg.finer("Processing jar:" + jarFileName);
                if(jarFileName.endsWith(".jar")) {
                    ZipFile zf = new ZipFile(jarFileName);
                    Enumeration e = zf.entries();
                    while(e.hasMoreElements()) {
                        ZipEntry ze = (ZipEntry)e.nextElement();
                        if((ze.toString().indexOf("databean") > -1) && (ze.toString().indexOf(".class") > -1)) {
                            String cName = ze.getName();
                            cName = cName.replace('/', '.');
                            // The 6-character ".class" suffix is removed after '/' is replaced
                            // with '.', which gives the binary class name.
                            cName = cName.substring(0, cName.length() - 6);
                            Class dbClass = Class.forName(cName);
                            if(DataBean.class.isAssignableFrom(dbClass)) {
                                if(dbClass != DataBean.class) {
                                    classes.put(cName, dbClass);
                                }
                            }
                        }
                    }
                    zf.close();
                }
        }catch(IOException ioe) {
            dbg.error("DataOperations.getClassesFromJar: error processing file" + ioe.toString());
            dbg.exception(ioe);
        }catch(ClassNotFoundException e) {
            dbg.error("DataOperations.getClassesFromJar: class couldn't be found");
            dbg.exception(e);
        }
        
        return classes;
    }
    
    
    private void initialStartup() {
        if (sessionFactory == null) {
            Connection lconn = null;
            try {
                createSessionClassList();
                List classesToAdd = new ArrayList();
                classesToAdd.addAll(sessionClasses.values());
                classesToAdd.addAll(plugInClasses.values());
                // Startup needs two passes. The first configures only the known bean classes, so
                // PlugInInfo can be read. The second adds the plug-in classes found in the
                // database.
                configureHibernate(classesToAdd); //configure the baseline data beans first
                if (sessionFactory == null) {
                    return;
                }
                Session s;
                if (connectionProvider != null) {
                    lconn = connectionProvider.getConnection();
                    s = sessionFactory.openSession(lconn, id);
                }else {
                    s = sessionFactory.openSession(id);
                }
                //read the registered plugin classes from the database
                Criteria c = s.createCriteria(PlugInInfo.class);
                List l = c.list();
                dbg.finest("Found: " + l.size() + " plugin classes");
                Iterator lIt = l.iterator();
                // The map is cleared before being rebuilt from the database, so the persisted
                // plug-in table, not earlier in-memory state, decides which plug-ins are loaded.
                plugInClasses.clear(); //rebuild the in-memory list from the database
                while(lIt.hasNext()) {
                    PlugInInfo p = (PlugInInfo)lIt.next();
                    dbg.finer("Found p: " + p.getName() + ' ' + p.getPackageEntry() + ' ' + p.getClassIdentifier() + ' ' + p.getClassIdString());
                    Class pinc;
                    try {
                        // The class name is packageEntry + '.' + name. A row whose class cannot be
                        // loaded is skipped and logged, and the rest still load.
                        pinc = Class.forName(p.getPackageEntry() + '.' + p.getName());
                    }catch(ClassNotFoundException cnfe) {
                        dbg.exception(cnfe);
                        dbg.error("DataOperations.initialStartup: class in database: " + p.getName() + ' ' + p.getPackageEntry() + " could not be instantiated");
                        continue;
                    }
                    // This tracks the highest stored class identifier, so IDs given to later
                    // plug-ins do not collide with existing rows.
                    if (p.getClassIdentifier().intValue() > plugInID) {
                        plugInID = p.getClassIdentifier().intValue();
                    }
                    // An instantiation or access failure here ends the whole loop through the
                    // outer catch. The rest of the plug-ins and the second configureHibernate are
                    // then skipped.
                    DataBean db = (DataBean)pinc.newInstance();
                    PersistencePlugIn pp = (PersistencePlugIn) db;
                    pp.setClassID(p.getClassIdentifier().intValue());
                    pp.setClassIndexID(p.getClassIdString());
                    plugInClasses.put(pinc.getName(), pinc);
                }
                s.close();
                if(connectionProvider != null) {
                	connectionProvider.releaseConnection(lconn);
                }
                classesToAdd.clear();
                classesToAdd.addAll(sessionClasses.values());
                classesToAdd.addAll(plugInClasses.values());
                configureHibernate(classesToAdd); //Put all the data objects into the classesToAdd list
            }catch(HibernateException e) {
                dbg.exception(e);
                dbg.error("DataOperations.initialStartup: exception occurred while intializing: " + e);
            }catch(IllegalAccessException iae) {
                dbg.exception(iae);
                dbg.error("DataOperations.initialStartup: exception occurred while intializing: " + iae);
            }catch(InstantiationException ie) {
                dbg.exception(ie);
                dbg.error("DataOperations.initialStartup: exception occurred while intializing: " + ie);
            }
        }
    }
    
    /**
     * This sets the way that DataOperations assigns GUID values for newly persisted
     * objects.
     *
     * @param ip the identity provider class
     */
    public static void setIdProvider(IdentityProvider ip) {
        idProvider = ip;
    }
    
    
    /**
     * Sets the connectionProvider for Data Operations. When it is null, sessions
     * are opened by the session factory itself.
     *
     * @param conProv The provider of the connections used for the sessions.
     */
    public static void setConnectionProvider(DataConnectionProvider conProv)
    {
        connectionProvider = conProv;
    }

    private static String getExternalUsageFromException(Exception e) {
        StackTraceElement[] ste = e.getStackTrace();
        
        int count = 0;
        do{
            // Walks the stack from the top and returns the first frame outside this class, or the
            // last frame if every frame is inside it. The last-frame test stops the scan before it
            // runs past the end of the array.
            if((ste[count] != null) && ((ste[count].toString().toLowerCase().indexOf(DataOperations.class.getName().toString().toLowerCase()) == -1) || (count == (ste.length - 1)))) {
                return ste[count].toString();
            }
            count++;
        }while(ste[count] != null);
        
        return EMPTY_STRING;
    }
    
    /**
     * This method looks up the class in the table of configured classes and returns
     * whether or not that class is something we know about and is persisted. The parameter is
     * a Class object.
     *
     * @param c the class to check
     * 
     * @return true if the class is on the list of ones we configure. False if unknown
     */
    public boolean isConfiguredClass(Class c) {
        return sessionClasses.containsKey(c.getName()) || plugInClasses.containsKey(c.getName());
    }
    private static void showSessionList() {
        Set sess = getOpenSessions();
        Iterator sIt = sess.iterator();
        while(sIt.hasNext()) {
            String opened = (String)sIt.next();
            dbg.finest("This still open :" + opened + " now " + System.currentTimeMillis());
        }
    }
    
    /**
     * This method gets the opened sessions at the moment.
     * 
     * @return The set of descriptions of where and when the open sessions were obtained, if recorded
     */
    public static Set getOpenSessions(){
        Set hs = new HashSet();
        synchronized(sessionsInUse){
            Set keys = sessionsInUse.keySet();
            Iterator keyIt = keys.iterator();
            while(keyIt.hasNext()) {
                String opened = (String)sessionsInUse.get(keyIt.next());
                hs.add(opened);
            }
        }
        return hs;
    }

    /**
     * Find the max length of a string attribute based on the underlying persistent table. The
     * bean's class must be a member of the persisted classes as defined by 
     * DataOperations.isConfiguredClass(Class).
     * 
     * @param bean The object to find the max attribute length for
     * @param attributeName The name of the attribute to introspect, matched without regard to case
     * 
     * @throws IllegalArgumentException if the class is not configured, or the attribute is 
     * not a string attribute of the class.
     *
     * @return the length of the string column, 0 if it couldn't be determined.
     */
    public int getMaxLengthOfAttribute(DataBean bean, String attributeName) {
        return getMaxLengthOfAttribute(bean.getClass(), attributeName);
    }
    
    /**
     * Same as the simpler call based on DataBeans, but this one allow the passing
     * of the Class object instead of using the instance passed.
     * 
     * @param bean The class of the object to find the max attribute length for
     * @param attributeName The name of the attribute to introspect
     * 
     * @throws IllegalArgumentException if the class is not configured, or the attribute is 
     * not a string attribute of the class.
     *
     * @return the length of the string column, 0 if it couldn't be determined.
     */
    public int getMaxLengthOfAttribute(Class bean, String attributeName) 
    throws IllegalArgumentException {
        int length = 0;
        
        if(!isConfiguredClass(bean)) {
            throw new IllegalArgumentException("Class: " + bean + " is not configured in DataOperations");
        }
        
        String searchName = attributeName.toLowerCase();
        // The cache key is the class plus the lower-cased attribute name. A cached -1 marks a
        // non-string property, and it is rejected without another mapping lookup.
        Integer l = (Integer)maxLengthCache.get(bean, searchName);
        
        if (l != null) {
            length = l.intValue();
            if(length != -1) {
                //we return the max length
                ;
            }else{
                throw new IllegalArgumentException("Attribute " + attributeName + " in class: " + bean + " is not a string");
            }
        }else {
            try{
                getSession(); //makes sure the configuration is initialized
                PersistentClass pc = cfg.getClassMapping(bean);
                if (pc != null) {
                    Iterator propIt = pc.getPropertyIterator();
                    while(propIt.hasNext()) {
                        Property p = (Property)propIt.next();
                        String name = p.getName().toLowerCase();
                        Type t = p.getType();
                        // For a string property the first column's length is cached, or 0 if the
                        // property has no column. Every property of the class is cached in one
                        // pass.
                        if (t.getReturnedClass() == String.class) {
                            Value v = p.getValue();
                            Iterator colIt = v.getColumnIterator();
                            Column col = null;
                            int colLength = 0;
                            if(colIt.hasNext()) {
                                col = (Column)colIt.next();
                                colLength = col.getLength();
                            }
                            maxLengthCache.put(bean, name, new Integer(colLength));
                        }else{
                            maxLengthCache.put(bean, name, new Integer(-1)); //-1 marks a non-string attribute
                        }
                    }
                }
                l = (Integer)maxLengthCache.get(bean, searchName);
                // An unknown attribute and a non-string attribute are both reported as "not a
                // string".
                if((l == null) || (l.intValue() == -1)) {
                    throw new IllegalArgumentException("Attribute " + attributeName + " in class: " + bean + " is not a string");
                }else{
                    length = l.intValue();
                }
            }catch(DataAccessException dae) {
                dbg.exception(dae);
                dbg.error("Error finding column length of " + attributeName);
            }finally{
                try{
                    if(!keepSessionAlive) {
                        releaseSession();
                    }
                }catch(DataAccessException dae) {
                    dbg.exception(dae);
                    dbg.error("Error releasing session: " + dae);
                }
            }
        }
        
        return length;
    }
    
    /**
     * This method returns the current DebugSubsystem created as a part of the DataOperations.
     * This my be very handy if you'd like to turn on the debugging
     * mode for the persistence subsystem.
     *
     * @return the DebugSubsystem object associated to the messages written by the persistence
     *	  subsystem.
     */
    public static DebugSubsystem getDebugSystem() {
        return dbg;
    }
    
    /**
     * This method is used to extract the relative class name when considering data based on
     * tables. The full class name is something like y.x.z.c so considering what we mean by
     * table we want the c part of y.x.z.c not the entire full thing.
     *
     * @param fullClassName the fully specified class, including packages with dots between the terms in the name
     * 
     * @return the c part of y.x.z.c, if we have a flat list of name nothing gets removed
     */
    public static String getShortClassName(String fullClassName) {
        
        int eof = fullClassName.lastIndexOf(".");
        // With no dot, the whole name is returned. For example, "a.b.C" gives "C" and "C" gives
        // "C".
        return (eof >= 0)?fullClassName.substring(eof + 1):fullClassName;
    }
    
    private final static class IdInterceptor implements Interceptor, Serializable {

        private static final long serialVersionUID = 2248855652576513366L;

        public boolean onLoad(Object o, Serializable serializable, Object[] objects, String[] strings, Type[] types) {
            return false;
        }

        public boolean onFlushDirty(Object o, Serializable serializable, Object[] objects, Object[] objectsOne, String[] strings, Type[] types) {
            return false;
        }

        public boolean onSave(Object entity, Serializable id, Object[] state, String[] properties, Type[] types) {
            return false;
        }

        /**
         * Before a software identity row is deleted, it is removed from every related system,
         * device and controller collection. A relation that cannot be loaded is logged and does
         * not stop the delete.
         */
        public void onDelete(Object entity, Serializable id, Object[] state, String[] properties, Type[] types) {
            try {
                if (entity instanceof CIM_SoftwareIdentity) {
                    dbg.fine("Updating SoftwareIdentity relationships");
                    CIM_SoftwareIdentity si = (CIM_SoftwareIdentity) entity;
                    Iterator systems = si.getInstalledSystem().iterator();
                    while (systems.hasNext()) {
                        CIM_ComputerSystem cs = (CIM_ComputerSystem) systems.next();
                        dbg.fine("Updating system to remove the si: " + cs);
                        cs.removeInstalledSoftware(si);
                    }
                    systems = si.getMediaAccessDevices().iterator();
                    while (systems.hasNext()) {
                        CIM_MediaAccessDevice mad = (CIM_MediaAccessDevice) systems.next();
                        dbg.fine("Updating system to remove the si: " + mad);
                        mad.removeInstalledSoftware(si);
                    }
                    systems = si.getChangerDevices().iterator();
                    while (systems.hasNext()) {
                        CIM_ChangerDevice cd = (CIM_ChangerDevice) systems.next();
                        dbg.fine("Updating system to remove the si: " + cd);
                        cd.removeInstalledSoftware(si);
                    }
                    systems = si.getPortControllers().iterator();
                    while (systems.hasNext()) {
                        CIM_PortController pc = (CIM_PortController) systems.next();
                        dbg.fine("Updating system to remove the si:" + pc);
                        pc.removeInstalledSoftware(si);
                    }
                    systems = si.getSCSIProtoControllers().iterator();
                    while (systems.hasNext()) {
                        CIM_SCSIProtocolController spc = (CIM_SCSIProtocolController) systems.next();
                        dbg.fine("Updating system to remove the si:" + spc);
                        spc.removeDeviceSoftware(si);
                    }

                }
            }catch(LazyInitializationException lie) {
                dbg.exception(lie);
                dbg.error("onDelete couldn't initialize SoftwareIdentity relationships" + lie);
            }
        }

        public void preFlush(Iterator iterator) {
        }

        public void postFlush(Iterator iterator) {
        }

        public Boolean isUnsaved(Object o) {
            Boolean b = null;
            if((o instanceof DataBean)) {
                DataBean cimObject = (DataBean)o;
                String idField = cimObject.generatedKeyField();
                // Marks a bean as unsaved when its key is null or empty. Before returning true it
                // also assigns a new identity. Returning null leaves the decision to Hibernate.
                if (cimObject.getAttribute(idField) == null || (cimObject.getAttribute(idField).length() == 0)) {
                    Long idl = idProvider.identity(cimObject);
                    cimObject.setAttribute(idField, idl);
                    b = true;
                }
            }
            return b;
        }

        public int[] findDirty(Object o, Serializable serializable, Object[] objects, Object[] objectsOne, String[] strings, Type[] types) {
            return null;
        }

        public Object instantiate(Class aClass, Serializable serializable) {
            return null;
        }
    }
    
    private final static class IdGenerator implements IdentityProvider {
        public Long identity(Object persistableObject){
            Long luid = null;
            try {
                // The object must be an MxIdentifiable. Any other type is logged and gives a null
                // identity, which callers treat as "cannot persist".
                MxGUID luidGenerator = MxGUID.getNewInstance((MxIdentifiable)persistableObject);
                luid = new Long(luidGenerator.getLUID());
            }catch(ClassCastException ex) {
                dbg.panic(ex);
                dbg.panic("Class Cast Exception while generating LUID");
            }
            return luid;
        }
    }
    
    
    private final static class DataConnectionGenerator implements DataConnectionProvider {
        
        private DatabaseManager dbmgr = null;
        
        public Connection getConnection(){
            Connection lconn = null;
            try {
                if (getDbmgr() == null) {
                    setDbmgr(DatabaseManager.getDefaultDatabase());
                }
                // If the connection cannot be obtained, this returns null after logging. A
                // connection with autocommit off is only reported, not changed.
                lconn = getDbmgr().getConnection("DataOperations.getConnection");
                boolean acState = lconn.getAutoCommit();
                if (!acState) {
                    dbg.error("DataOperations.getConnection: rx'ed connection with ac set false");
                }
            }catch(SQLException sqle) {
                dbg.panic(sqle);
                dbg.panic("Error in getConnection: " + sqle.toString());
            }
            return lconn;
            
        }
        
        public void releaseConnection(Connection rconn) {
            try {
                if ((getDbmgr() != null) && (rconn != null)) {
                    boolean acState = rconn.getAutoCommit();
                    if(!acState){
                        dbg.error("DataOperations.getConnection: returning connection with ac set false");
                    }
                    // Autocommit is restored before the connection goes back to the pool, so the
                    // next user always starts in autocommit mode.
                    rconn.setAutoCommit(true);
                    getDbmgr().releaseConnection(rconn);
                }
            }catch(SQLException sqle) {
                dbg.panic("Error: in releaseConnection "+ sqle.toString());
            }
        }

        public DatabaseManager getDbmgr() {
            return dbmgr;
        }

        /**
         * This method sets the database manager object for DataOperations to acquire connections 
         * from.
         * 
         * @param dbmanager The non-null database manager
         */
        public void setDbmgr(DatabaseManager dbmanager) {
            this.dbmgr = dbmanager;
        }
    }
    
    private final static class DatabaseImplFinder implements DatabaseImplVendor {
        public boolean isOracle(){
            return MxCMS.isOracle();
        }
        public boolean isPostgreSQL(){
            return MxCMS.isPostgreSQL();
        }
        
        public boolean isMsSQL(){
            return MxCMS.isMsSQL();
        }
    }
    
    /**
     * This is a two-level map. An inner map is created on the first put for a key and removed once
     * its last entry is removed.
     */
    public static class DoubleMap {
        HashMap data = new HashMap();
        
        public Object get(Object k1, Object k2){
            if(data.containsKey(k1)) {
                HashMap hm = (HashMap)data.get(k1);
                return hm.get(k2);
            }
            return null;
        }
        
        public boolean containsKey(Object k1, Object k2){
            if(data.containsKey(k1)) {
                HashMap hm = (HashMap)data.get(k1);
                if(hm.containsKey(k2)){
                    return true;
                }
            }
            return false;
        }
        
        public Object remove(Object k1, Object k2){
            if(data.containsKey(k1)) {
                HashMap hm = (HashMap)data.get(k1);
                Object v = hm.remove(k2);
                if(hm.size() == 0){
                    data.remove(k1);
                }
                return v;
            }
            return null;
        }
        
        public void put(Object k1, Object k2, Object v){
            HashMap hm = (HashMap)data.get(k1);
            if(hm == null){
                hm = new HashMap();
                data.put(k1, hm);
            }
            hm.put(k2, v);
        }
    }
    

}
