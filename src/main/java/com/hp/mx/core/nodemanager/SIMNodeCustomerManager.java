package com.hp.mx.core.nodemanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.SIM_Customer;
import com.hp.mx.exceptions.MxDuplicateObjectException;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Manages SIM_Customer records in the database.
 *
 * Managed via a singleton pattern, so that only one instance of
 * this class is used.
 */
public class SIMNodeCustomerManager
{
  /**
   * Debug subsystem for customer records
   */
  private static final DebugSubsystem ourDebugLogger =
     new DebugSubsystem(SIMNodeCustomerManager.class,
       "This is used for the storing of customer records collected via isee");

  /**
   * Private constructor; registers the SIM_Customer databean if needed.
   */
  private SIMNodeCustomerManager() throws MxObjectPersistenceException {
    String METHOD_NAME = "SIMNodeCustomerManager";
    ourDebugLogger.enter(METHOD_NAME);
    // The databean is registered only when it is not yet configured, so building a second manager
    // never adds SIM_Customer twice.
    DataOperations dop= new DataOperations();
    if (!dop.isConfiguredClass(SIM_Customer.class)) {
      Set<Class> databeans=new HashSet<Class>();
      databeans.add(SIM_Customer.class);
      try {
        dop.addClasses(databeans);
      } catch (DataAccessException ex) {
        // A failed registration is logged and rethrown, so the singleton is not created.
        ourDebugLogger.exception(ex);
        throw new IllegalStateException(ex);
      };
    }
    ourDebugLogger.exit(METHOD_NAME);
  }


  /**
   * Returns the shared manager instance, creating it on first use.
   *
   * @return SIMNodeCustomerManager
   */
  public static synchronized SIMNodeCustomerManager getDefaultManager()
          throws MxObjectPersistenceException {
    // The method is synchronized, so two threads arriving together cannot both see null and build
    // two managers.
    if (null == ourNodeManager) {
      try {
        ourNodeManager = new SIMNodeCustomerManager();
      } catch (MxObjectPersistenceException e) {
        // The field stays null after a failure, so the next call tries construction again instead
        // of caching a broken instance.
        ourNodeManager = null;
        ourDebugLogger.exception(e);
        throw e;
      }
    }

    return ourNodeManager;
  } // end getDefaultManager()

  /**
   * Add a customer rec to the SIM database table
   *
   * @param nodeCustomer customer rec to add
   * @return Luid of customer rec
   */
  public Long add(SIM_Customer nodeCustomer) {
    String METHOD_NAME = "add(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);

    int curCnt = 0;
    DataOperations doo = new DataOperations();
    try {
      // If the customer has a luid, check to see if it already exists
      if (nodeCustomer.getCustomerLuid() != null) {
        SIM_Customer lookupItem = new SIM_Customer();
        lookupItem.setCustomerLuid(nodeCustomer.getCustomerLuid());
        Collection existingItems = doo.read(lookupItem);
        curCnt = existingItems.size();
        if (curCnt > 0) {
          throw new MxDuplicateObjectException(DUPLICATE_OBJECT, 3);
        }
      }
      // Every failure here, the duplicate exception included, is logged and the caller gets null
      // back instead of the record's luid.
      doo.insert(nodeCustomer);
    } catch (Exception e) {
      ourDebugLogger.error("SimNodeCustomer: data insert failed: " + e);
      return null;
    } finally {
      try {
        // Closing in finally releases the data connection on every path, including the duplicate
        // and failed-insert paths.
        doo.close();
      } catch (DataAccessException ex) {
        ourDebugLogger.exception(ex);
      }
    }

    ourDebugLogger.exit(METHOD_NAME);

    return nodeCustomer.getCustomerLuid();
  } // end add(SIM_Customer)




  /**
   * Modify a customer rec to the SIM DB table
   *
   * @param nodeCustomer customer rec to modify
   * @throws MxObjectNotFoundException if customer record not found
   */
  public void modify(SIM_Customer nodeCustomer)
      throws MxObjectNotFoundException {
    String METHOD_NAME = "modify(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);
    Long curCnt = 0L;
    DataOperations doo = new DataOperations();
    try {
      // The existence check runs first, so a missing record is reported as not found rather than
      // sent to the update.
      if (!exists(nodeCustomer.getCustomerLuid())) {
        throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
      }
      // The update returns the number of rows changed; the count is checked only after the
      // connection is closed.
      curCnt = doo.update(nodeCustomer);
    } catch (DataAccessException e) {
      ourDebugLogger.error("SimNodeCustomer: data update failed: " + e);
      throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
    } finally {
      try {
        doo.close();
      } catch (DataAccessException ex) {
        ourDebugLogger.exception(ex);
      }
    }
    // Zero changed rows is reported as not found, the same as a missing luid.
    if (curCnt.longValue() == 0) {
      throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
    }
    ourDebugLogger.exit(METHOD_NAME);
  } // end modify(SIM_Customer)




  /**
   * Delete a customer rec from SIM database table
   *
   * @param nodeCustomer customer rec to delete
   * @throws MxObjectNotFoundException if customer rec not found
   */
  public void delete(SIM_Customer nodeCustomer)
    throws MxObjectNotFoundException {
    String METHOD_NAME = "delete(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);
    DataOperations doo = new DataOperations();
    try {
      // The not-found exception thrown here is caught by the general catch below and only logged,
      // so this method returns normally for a missing record.
      if (!exists(nodeCustomer.getCustomerLuid())) {
        throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
      }
      doo.delete(nodeCustomer);
    } catch (DataAccessException e) {
      ourDebugLogger.error("SimNodeCustomer: data delete failed: " + e);
    } catch (Exception e) {
      ourDebugLogger.error("SimNodeCustomer: data delete failed: " + e);
    }
    finally {
      try {
        doo.close();
      } catch (DataAccessException ex) {
        ourDebugLogger.exception(ex);
      }
    }
    ourDebugLogger.exit(METHOD_NAME);
  } // end delete(SIM_Customer)

  /**
   * Delete a Customer rec by id from SIM database table
   *
   * @param customerLuid Luid of customer rec to delete
   * @throws MxObjectNotFoundException if Customer rec not found
   */
  public void delete(Long customerLuid) throws MxObjectNotFoundException {
    String METHOD_NAME = "delete(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);
    DataOperations doo = new DataOperations();
    try {
      // read throws not-found for an absent luid; the general catch below logs it and this method
      // returns normally.
      SIM_Customer nodeCustomer = read(customerLuid);
      doo.delete(nodeCustomer);
    } catch (DataAccessException e) {
      ourDebugLogger.error("SimNodeCustomer: data delete failed: " + e);
    } catch (Exception e) {
      ourDebugLogger.error("SimNodeCustomer: data delete failed: " + e);
    } finally {
      try {
        doo.close();
      } catch (DataAccessException ex) {
        ourDebugLogger.exception(ex);
      }
    }
    ourDebugLogger.exit(METHOD_NAME);
  } // end delete(SIM_Customer)

  /**
   * Read a customer rec from SIM database table
   *
   * @param customerLuid Luid of customer rec to read
   * @throws MxObjectNotFoundException if customer rec not found
   */
  public SIM_Customer read(Long customerLuid)
    throws MxObjectNotFoundException {
    String METHOD_NAME = "read(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);

    int curCnt = 0;
    // A null or 0 luid counts as no luid, so no query runs and the method ends in not-found.
    if ((customerLuid != null) && (customerLuid != 0)) {
      DataOperations doo = new DataOperations();
      try {
        SIM_Customer nodeCustomer = new SIM_Customer();
        nodeCustomer.setCustomerLuid(customerLuid);
        Collection existingItems = doo.read(nodeCustomer);
        curCnt = existingItems.size();
        // Only the first match is returned when several rows share the luid.
        if (curCnt != 0) {
          Iterator iter = existingItems.iterator();
          nodeCustomer = (SIM_Customer) iter.next();
          return nodeCustomer;
        }
      } catch (DataAccessException e) {
        ourDebugLogger.error("SimNodeCustomer: data read failed: " + e);
      } catch (Exception e) {
        ourDebugLogger.error("SimNodeCustomer: data read failed: " + e);
      } finally {
        try {
          doo.close();
        } catch (DataAccessException ex) {
          ourDebugLogger.exception(ex);
        }
      }
    }
    // This is reached after an empty result, a null or 0 luid, or a read error, and all three are
    // reported as not found.
    if (curCnt == 0) {
      throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
    }
    ourDebugLogger.exit(METHOD_NAME);

    return null;
  } // end read(SIM_Customer)

  /**
   * Read the first customer rec matching the given one from SIM database table
   *
   * @param simCustomer customer rec to look up
   * @throws MxObjectNotFoundException if customer rec not found
   */
  public SIM_Customer read(SIM_Customer simCustomer)
    throws MxObjectNotFoundException {
    String METHOD_NAME = "read(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);

    int curCnt = 0;
    if (simCustomer == null) {
      throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
    }
    DataOperations doo = new DataOperations();
    try {
      // This is a lookup by example: the fields set on simCustomer form the match criteria.
      Collection existingItems = doo.read(simCustomer);
      curCnt = existingItems.size();
      if (curCnt != 0) {
        Iterator iter = existingItems.iterator();
        return (SIM_Customer) iter.next();
      }
    } catch (DataAccessException e) {
      ourDebugLogger.error("SimNodeCustomer: data read failed: " + e);
    } catch (Exception e) {
      ourDebugLogger.error("SimNodeCustomer: data read failed: " + e);
    } finally {
      try {
        doo.close();
      } catch (DataAccessException ex) {
        ourDebugLogger.exception(ex);
      }
    }
    if (curCnt == 0) {
      throw new MxObjectNotFoundException(NOT_FOUND_MSG_ID, 3);
    }
    ourDebugLogger.exit(METHOD_NAME);

    return null;
  } // end read(SIM_Customer)

  /**
   * Does an SIM_Customer object with this id exist?
   *
   * @param customerLUID Luid of the SIM_Customer to check for
   * @return true if it exists
   */
  public boolean exists(Long customerLUID) {
    String METHOD_NAME = "exists(SIM_Customer)";
    ourDebugLogger.enter(METHOD_NAME);

    int curCnt=0;
    // A null or 0 luid never counts as existing, and no query runs for it.
    if ((customerLUID == null) || (customerLUID == 0)) {
      return false;
    }
    DataOperations doo = new DataOperations();
    try {
      SIM_Customer nodeCustomer= new SIM_Customer();
      nodeCustomer.setCustomerLuid(customerLUID);
      Collection existingItems = doo.read(nodeCustomer);
      curCnt=existingItems.size();
      if (curCnt != 0) {
        return true;
      }
    } catch (DataAccessException e) {
      // Read errors are logged and reported as false, the same as a missing record.
      ourDebugLogger.error("SimNodeCustomer: data read failed: " + e);
    } catch (Exception e) {
      ourDebugLogger.error("SimNodeCustomer: data read failed: " + e);
    }
    finally {
      try {
        doo.close();
      } catch (DataAccessException ex) {
        ourDebugLogger.exception(ex);
      }
    }
    ourDebugLogger.exit(METHOD_NAME);
    return false;
  } // end exists(SIM_Customer)


  ///////// DATA MEMBERS AND CONSTANTS ////////////

  /**
   * Instance of the default manager.
   */
  private static SIMNodeCustomerManager ourNodeManager = null;

  final protected String NOT_FOUND_MSG_ID="SIM_NODE_CUSTOMER_NOT_FOUND";

  final private String DUPLICATE_OBJECT="SIM_NODE_CUSTOMER_DUPLICATE";

} // end SIMNodeCustomerManager
