package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;

import java.util.Collection;

/**
 * Encapsulates a set of methods to find beans
 * based on their nodeID.
 */

public class BeanFinder {
	// Reference to the DataOperations we are associated with
	public DataOperations dop = null;

	// Used to know whether close() has already been called
	boolean closed = false;

	// Timeout value in seconds for SQL queries
	public static final int QUERY_TIMEOUT = 5;

	/**
	 * Default constructor
	 * @throws DataAccessException if a DataOperations object cannot be created.
	 */
	public BeanFinder() throws DataAccessException {
		// The no-argument path always owns a fresh DataOperations, so close() on this finder
		// releases it.
		this(new DataOperations(true));
	}

	/**
	 * Obtain a reference to the associated DataOperations instance.
	 * @return the associated DataOperations instance
	 */
	public DataOperations getDataOperations() {
		return dop;
	}

	/**
	 * Releases any database resources held by this class.
	 * Must be called when the instance is no longer needed.
	 * @throws DataAccessException
	 */
	public void close() throws DataAccessException {
		dop.close();
		closed = true;
	}
	
	@Override
	protected void finalize() throws Throwable {
		// Closes the DataOperations only if close() was never called, so an explicit close is not
		// repeated here.
		super.finalize();
		if (! closed) {
			dop.close();
		}
	}

	/**
	 * Constructor, specifying the DataOperations instance to use.
	 * @param dop the DataOperations instance to use; must not be null
	 */
	private BeanFinder(DataOperations dop) {
		if (dop == null) {
			throw new IllegalArgumentException("DataOperations instance cannot be null.");
		}
		this.dop = dop;
		// Every query issued through this finder is capped at QUERY_TIMEOUT seconds, including on
		// a caller-supplied DataOperations.
		dop.setQueryTimeout(QUERY_TIMEOUT);

		Debug.trace("BeanFinder: dop = " + dop.toString());
	}

	/**
	 * Obtain a CIM_ComputerSystem instance given a nodeID value and name
	 * @param id long containing the nodeID value from bean's PK
	 * @param name the name of the computer system
	 * @return a CIM_ComputerSystem instance
	 * @throws DataAccessException thrown if the query fails or does not match exactly one element
	 */
	public CIM_ComputerSystem getComputerSystemById(long id, String name) throws DataAccessException {
		Debug.trace("BeanFinder: getComputerSystemById");
		
		CIM_ComputerSystem finder = new CIM_ComputerSystem();
		// A snapshot ID of -1 selects current rows rather than a stored snapshot; both finder
		// methods use it.
		finder.setSnapshotID(new Long(-1));
		Debug.trace("BeanFinder: snapShotID = -1");		

		finder.setNodeID(new Long(id));
		Debug.trace("BeanFinder: nodeID = " + id);		

		finder.setName(name);
		Debug.trace("BeanFinder: name = " + name);		
		
		// The finder bean is a query by example: nodeID, name and snapshot ID set here become the
		// match criteria.
		Collection cf = dop.read(finder);
		Debug.trace("BeanFinder: number of matches = " + cf.size());		
		// Zero or several matches both fail, so the caller never gets an arbitrary row when names
		// collide.
		if(cf.size() != 1) {
			throw new DataAccessException("Expected unique element; " + cf.size() + " values for id: " + id);
		}

		return (CIM_ComputerSystem) cf.iterator().next();
	}

	/**
	 * Obtain the CIM_ComputerSystem instances given a nodeID value
	 * @param id long containing the nodeID value
	 * @return a Collection of matching CIM_ComputerSystem instances
	 * @throws DataAccessException thrown if the query fails or no data is found
	 */
	public Collection getComputerSystemsById(long id) throws DataAccessException {
		Debug.trace("BeanFinder: getComputerSystemById");
		
		CIM_ComputerSystem finder = new CIM_ComputerSystem();
		finder.setSnapshotID(new Long(-1));
		Debug.trace("BeanFinder: snapShotID = -1");		

		finder.setNodeID(new Long(id));
		Debug.trace("BeanFinder: nodeID = " + id);		

		Collection cf = dop.read(finder);
		Debug.trace("BeanFinder: number of matches = " + cf.size());		
		// An empty result throws instead of returning an empty collection; callers need not check
		// size.
		if(cf.size() == 0) {
			throw new DataAccessException("No data found for DeviceKey: " + id);
		}

		return cf;
	}

}
