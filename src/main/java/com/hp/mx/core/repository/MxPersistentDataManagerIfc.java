package com.hp.mx.core.repository;

import java.util.List;
import java.util.Vector;

/**
 * MxPersistentDataManager provides APIs to store MxPersistentObjects to a
 * repository.  MxPersistentDataManager can add,delete,modify,list
 * MxPersistentObjects in the repository.
 */

public interface MxPersistentDataManagerIfc
{
    /**
     * Method to open the repository for insert/update/lookup. Must be invoked
     * prior to add/modify/query/etc
     *
     */
    void openRepository() throws MxConnectionException;

    /**
     * Adding an object whose primary key is already stored is reported as
     * MxDuplicatePrimaryKeyException rather than overwriting.
     */
    void addObject(MxPersistentObjectIfc obj)
        throws MxDuplicatePrimaryKeyException,
               MxConnectionException,
               MxServerBusyException,
               MxDBOperationFailedException,
               MxObjectOperationFailedException;


    /**
     * Modify, read and delete address an existing stored object and report
     * MxUndefinedObjectException when there is none to act on.
     */
    void modifyObject(MxPersistentObjectIfc obj)
    throws MxUndefinedObjectException,
               MxConnectionException,
               MxServerBusyException,
               MxDBOperationFailedException,
               MxObjectOperationFailedException;
               

   /**
    * Returns Object rather than a typed result, so callers cast to the type they passed in.
    */
   Object readObject(MxPersistentObjectIfc obj)
    throws MxUndefinedObjectException,
               MxConnectionException,
               MxServerBusyException,
               MxDBOperationFailedException,
               MxObjectOperationFailedException;

    void deleteObject (MxPersistentObjectIfc obj)
    throws MxUndefinedObjectException,
               MxConnectionException,
               MxServerBusyException,
               MxDBOperationFailedException,
               MxObjectOperationFailedException;

    /**
     * This method takes an input which has values of all the qualifier
     * fields and returns the list of the primary keys which matches
     * these values.
     */
    String[] listObjects (MxPersistentObjectIfc obj)
     throws MxUndefinedObjectException,
            MxConnectionException,
            MxServerBusyException,
            MxDBOperationFailedException,
            MxObjectOperationFailedException ;

    /**
     * Unlike listObjects, which returns only key strings, this returns a List of entries for the
     * matching objects.
     */
    List getObjectList(MxPersistentObjectIfc obj)
    throws MxUndefinedObjectException,
           MxConnectionException,
           MxServerBusyException,
           MxDBOperationFailedException,
           MxObjectOperationFailedException ;   
    
    /**
     * Works on the values of one attribute of obj, given by attrName, with the new values passed
     * in valueList.
     */
    void updateSecondaryObjs(MxPersistentObjectIfc obj, String attrName,
                             Vector valueList)
        throws MxConnectionException, 
               MxServerBusyException, 
               MxDBOperationFailedException, 
               MxObjectOperationFailedException;

    /**
     * Unlike updateSecondaryObjs, this does not declare MxDBOperationFailedException, so
     * implementations cannot throw it here.
     */
    void removeSecondaryObjs(MxPersistentObjectIfc obj, String attrName,
                             Vector valueList)
        throws MxConnectionException, 
               MxServerBusyException,
               MxObjectOperationFailedException;
    /**
     * Method to close the repository.
     *
     */
    void closeRepository();
    
}
