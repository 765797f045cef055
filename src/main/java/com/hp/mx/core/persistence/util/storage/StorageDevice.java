/*
 * Builds an in-memory view of one storage device. The constructor looks up the device's data bean
 * by node id and name. initDevice then wraps its storage volumes, controllers, ports, changer
 * devices and media access devices in helper objects, with each group sorted by element name, and
 * loads capacity figures from the R_StorageDeviceCapacity table. The lists and capacity values are
 * filled once during construction and are afterwards only read through getters, except that
 * getOverhead and getOther may clamp their stored value. A failure while loading capacity is only
 * logged and can leave the capacity figures at their -1 default.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_ChangerDevice;
import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;
import com.hp.mx.core.persistence.databean.CIM_MediaAccessDevice;
import com.hp.mx.core.persistence.databean.CIM_NetworkPort;
import com.hp.mx.core.persistence.databean.CIM_StorageVolume;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a StorageDevice in the system.
 */
public class StorageDevice extends Device
{
	/**
	 * Each list holds wrapper objects built in initDevice, in sorted order, and the getters hand
	 * out these lists themselves rather than copies.
	 */
	private List storageVolumes = new LinkedList();
	private List controllers = new LinkedList();
	private List ports = new LinkedList();
	private List mediaAccessDevices = new LinkedList();
	private List changerDevices = new LinkedList();

	/**
	 * True once at least one wrapped controller reports ports; it is accumulated with OR while the
	 * controllers are built.
	 */
	private boolean hasControllerPorts = false;

	/**
	 * Capacity figures default to -1, and that value remains when no R_StorageDeviceCapacity row
	 * exists for this device or the query fails before assignment.
	 */
	private long rawCapacity = -1;
	private long unallocated = -1;
	private long presented = -1;
	private long unpresented = -1;
	private long overhead = -1;
	private long unassigned = -1;
	private long other = -1;

	/**
	 * Constructor
	 * @param nodeId  the device's nodeId
	 */
	public StorageDevice(int nodeId, String name) throws DataAccessException
	{
		// The finder is closed in the finally block even when the lookup or initDevice throws, so
		// a DataAccessException from the lookup still reaches the caller after cleanup.
		BeanFinder finder = new BeanFinder();
		try
		{
			device = finder.getComputerSystemById(nodeId, name);
			initDevice();
		}
		finally
		{
			finder.close();
		}
	}

	/**
	 * Initialise the device
	 */
	private void initDevice()
	{
		// Sort storage volumes
		ArrayList storageVolumes = new ArrayList(device.getStorageVolumes());
		// Sorting works on a new ArrayList copy, so the bean's own collection keeps its order; the
		// local name shadows the field, which is why the loop adds through this.storageVolumes.
		if (storageVolumes.size() > 0)
		{
			Collections.sort(storageVolumes, new Comparator() {
				public int compare(Object o1, Object o2)
				{
					CIM_StorageVolume s1 = (CIM_StorageVolume) o1;
					CIM_StorageVolume s2 = (CIM_StorageVolume) o2;
					// A missing name sorts before any name, and two missing names compare as equal.
					if (s1.getElementName() != null && s2.getElementName() != null)
					{
						return s1.getElementName().compareTo(s2.getElementName());
					}
					else if (s1.getElementName() == null)
					{
						return (s2.getElementName() == null) ? 0 : -1;
					}
					else if (s2.getElementName() == null)
					{
						return 1;
					}
					return 0;
				}
			});
			// Wrapping happens after sorting so the field list keeps the sorted order; each
			// StorageVolume constructor also resolves the hosts that can see it.
			for (Iterator it = storageVolumes.iterator(); it.hasNext();)
			{
				CIM_StorageVolume storageVolume = (CIM_StorageVolume) it.next();
				StorageVolume sv = new StorageVolume(storageVolume);
				this.storageVolumes.add(sv);
			}

		}

		// Sort controllers
		ArrayList controllers = new ArrayList(device.getControllers());
		// Controllers use the same name ordering as the volumes, so for example names "B", null
		// and "A" end up as null, "A", "B".
		if (controllers.size() > 0)
		{
			Collections.sort(controllers, new Comparator() {
				public int compare(Object o1, Object o2)
				{
					CIM_ComputerSystem c1 = (CIM_ComputerSystem) o1;
					CIM_ComputerSystem c2 = (CIM_ComputerSystem) o2;
					if (c1.getElementName() != null && c2.getElementName() != null)
					{
						return c1.getElementName().compareTo(c2.getElementName());
					}
					else if (c1.getElementName() == null)
					{
						return (c2.getElementName() == null) ? 0 : -1;
					}
					else if (c2.getElementName() == null)
					{
						return 1;
					}
					return 0;
				}
			});
			for (Iterator it = controllers.iterator(); it.hasNext();)
			{
				CIM_ComputerSystem controller = (CIM_ComputerSystem) it.next();
				Controller c = new Controller(controller);
				this.controllers.add(c);
				// Example: with two controllers where only the second has ports, the flag goes
				// false, then true, and stays true.
				hasControllerPorts |= c.hasPorts();
			}
		}

		// Sort ports
		ArrayList ports = new ArrayList(device.getPorts());
		// Ports are sorted the same way, and each is wrapped as an FCPort with 0 passed as its
		// second argument.
		if (ports.size() > 0)
		{
			Collections.sort(ports, new Comparator() {
				public int compare(Object o1, Object o2)
				{
					CIM_NetworkPort p1 = (CIM_NetworkPort) o1;
					CIM_NetworkPort p2 = (CIM_NetworkPort) o2;
					if (p1.getElementName() != null && p2.getElementName() != null)
					{
						return p1.getElementName().compareTo(p2.getElementName());
					}
					else if (p1.getElementName() == null)
					{
						return (p2.getElementName() == null) ? 0 : -1;
					}
					else if (p2.getElementName() == null)
					{
						return 1;
					}
					return 0;
				}
			});
			for (Iterator it = ports.iterator(); it.hasNext();)
			{
				CIM_NetworkPort port = (CIM_NetworkPort) it.next();
				this.ports.add(new FCPort(port, 0));
			}
		}

		// Sort changer devices
		ArrayList changerDevices = new ArrayList(device.getChangerDevices());
		if (changerDevices.size() > 0)
		{
			Collections.sort(changerDevices, new Comparator() {
				public int compare(Object o1, Object o2)
				{
					CIM_ChangerDevice c1 = (CIM_ChangerDevice) o1;
					CIM_ChangerDevice c2 = (CIM_ChangerDevice) o2;
					if (c1.getElementName() != null && c2.getElementName() != null)
					{
						return c1.getElementName().compareTo(c2.getElementName());
					}
					else if (c1.getElementName() == null)
					{
						return (c2.getElementName() == null) ? 0 : -1;
					}
					else if (c2.getElementName() == null)
					{
						return 1;
					}
					return 0;
				}
			});
			for (Iterator it = changerDevices.iterator(); it.hasNext();)
			{
				CIM_ChangerDevice cd = (CIM_ChangerDevice) it.next();
				this.changerDevices.add(new ChangerDevice(cd));
			}
		}

		// Sort media access devices
		ArrayList mediaAccessDevices = new ArrayList(device.getMediaAccessDevices());
		// Media access devices use a different ordering: names are compared only when both are
		// non-blank; otherwise device IDs are compared when both exist, and any other pair
		// compares as equal.
		if (mediaAccessDevices.size() > 0)
		{
			Collections.sort(mediaAccessDevices, new Comparator() {
				public int compare(Object o1, Object o2)
				{
					CIM_MediaAccessDevice m1 = (CIM_MediaAccessDevice) o1;
					CIM_MediaAccessDevice m2 = (CIM_MediaAccessDevice) o2;
					String e1 = m1.getElementName();
					String e2 = m2.getElementName();
					// Example: "Drive 2" against "  " fails the blank check, so that pair is
					// ordered by device ID instead, putting "D1" before "D2".
					if (e1 != null && e2 != null && e1.trim().length() > 0 && e2.trim().length() > 0)
					{
						return e1.compareTo(e2);
					}
					else if (m1.getDeviceID() != null && m2.getDeviceID() != null)
					{
						return m1.getDeviceID().compareTo(m2.getDeviceID());
					}
					else if (m1 == null)
					{
						return -1;
					}
					else if (m2 == null)
					{
						return 1;
					}

					return 0;
				}
			});
			for (Iterator it = mediaAccessDevices.iterator(); it.hasNext();)
			{
				CIM_MediaAccessDevice mad = (CIM_MediaAccessDevice) it.next();
				this.mediaAccessDevices.add(new MediaAccessDevice(mad));
			}
		}

		// Fetch R_StorageDeviceCapacity table and initialise capacity metrics
		try
		{
			// Capacity loading runs last, and any exception from it is only logged, so the device
			// is still constructed with whatever capacity values were set before the failure.
			populateCapacityMetrics();
		}
		catch (Exception e)
		{
			Debug.getDebugSubsystem().exception(e);
		}
	}
	
	/**
	 * Populate the capacity metrics
	 * @throws SQLException
	 * @throws DataAccessException 
	 */
	private void populateCapacityMetrics() throws SQLException, DataAccessException
	{
		DataOperations dop = null;
		// A separate finder supplies the data operations whose session connection runs the query;
		// the finally block closes that finder on every path.
		BeanFinder finder = new BeanFinder();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try
		{
			dop = finder.getDataOperations();
			Connection c = dop.getSession().connection();
			
			// Columns are read back by position, so the order in this select must stay in step
			// with the getLong indexes below; unassigned is column 2, ahead of unallocated.
			String sql = "select rawcapacity, unassigned, unallocated, presented, unpresented, overhead, other from " + "R_StorageDeviceCapacity" + " where DeviceKey=?";
		
			ps = c.prepareStatement(sql);
			ps.setLong(1, getDataBean().getNodeID());
		
			rs = ps.executeQuery();
			// Only the first matching row is read; with no row, all figures keep their -1 default.
			if (rs.next())
			{
				this.rawCapacity = rs.getLong(1);
				this.unassigned = rs.getLong(2);
				this.unallocated = rs.getLong(3);
				this.presented = rs.getLong(4);
				this.unpresented = rs.getLong(5);
				this.overhead = rs.getLong(6);
				this.other = rs.getLong(7);
				
			}
			rs.close();
		
			ps.close();
		}
		catch (Exception e)
		{
			// On failure, the result set and statement are closed if they were created, and the
			// cause is rethrown as an SQLException that carries only its text.
			if (rs != null)
			{
				rs.close();
			}
			if (ps != null)
			{
				ps.close();
			}
			throw new SQLException(e.toString());
		}
		finally
		{
			finder.close();
		}
	}

	public String getName()
	{
		return device.getName();
	}

	/**
	 * Returns the internal list, so changes a caller makes to it are seen by this device.
	 */
	public List getStorageVolumes()
	{
		return storageVolumes;
	}

	public List getMediaAccessDevices()
	{
		return mediaAccessDevices;
	}

	public List getChangerDevices()
	{
		return changerDevices;
	}

	public List getControllers()
	{
		return controllers;
	}

	public List getPorts()
	{
		return ports;
	}

	public boolean hasControllers()
	{
		return controllers.size() > 0;
	}

	public boolean hasControllerPorts()
	{
		return hasControllerPorts;
	}

	public boolean hasPorts()
	{
		return ports.size() > 0;
	}

	public long getRawCapacity()
	{
		return rawCapacity;
	}

	public long getUnallocated()
	{
		return unallocated;
	}

	public long getPresented()
	{
		return presented;
	}

	public long getUnpresented()
	{
		return unpresented;
	}

	/**
	 * A negative stored value, including the -1 default when no capacity row was loaded, is
	 * replaced with 0 and kept, so the warning is logged only on the first call.
	 */
	public long getOverhead()
	{
		if (overhead < 0)
		{
			overhead = 0;
			Debug.getDebugSubsystem().warning("RAID Overhead value is negative, will replace with 0. Check provider values.");
		}
		return overhead;
	}
	
	public long getUnAssigned()
	{
		return unassigned;
	}
	
	/**
	 * Uses the same clamping as getOverhead: a stored -1 becomes 0 permanently after the first
	 * call, with a single warning.
	 */
	public long getOther()
	{
		if (other < 0)
		{
			other = 0;
			Debug.getDebugSubsystem().warning("Other value is negative, will replace with 0. Check provider values.");
		}
		return other;
	}
}
