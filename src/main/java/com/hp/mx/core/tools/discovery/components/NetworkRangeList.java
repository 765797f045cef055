/*
 * Keeps the inclusive address ranges of one network as longs. AddRangeEntry inserts in order by
 * low address, and DeleteRangeEntry trims, splits or removes entries; both then rebuild the list
 * through Normalize. getFirst and getNext move a cursor over the ranges, loading the low, high and
 * count that the getters return. size, isInRange and isIpInList query the stored ranges.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

/**
 * Sorted list of address ranges belonging to one network.
 */
public class NetworkRangeList 
{
	/**
	 * discoveryDebug is a DebugSubsystem object used instead of printStackTrace().
	 */
	public static DebugSubsystem discoveryDebug = new com.hp.mx.utilities.DebugSubsystem(NetworkRangeList.class);

	private long netid;
	private long subnetMask;
	/**
	 * vRanges holds IpRangeEntry objects. nGetIndex is the cursor, and the three fields after it
	 * describe the range at the cursor.
	 */
	private Vector vRanges;	
	private int nGetIndex;
	private long nLowAddress;
	private long nHighAddress;
	private long nAddressCount;
	
	public NetworkRangeList(long id, long mask)
	{
		this.setNetId(id);
		this.setSubnetMask(mask);
		this.vRanges = null;
		this.initialize();
	}

	public long size()
	{
		return(vRanges.size());
	}

	public void setSubnetMask(long mask)
	{
		subnetMask = mask;
	}

	public long getSubnetMask()
	{
		return(subnetMask);
	}

	public void setNetId(long id)
	{
		netid = id;
	}

	public long getNetId()
	{
		return(netid);
	}

	public long getLowAddress()
	{
		return(nLowAddress);
	}

	public long getHighAddress()
	{
		return(nHighAddress);
	}

	public long getAddressCount()
	{
		return(nAddressCount);
	}

	/**
	 * Counts are inclusive, so [10,19] plus [30,30] gives 10 + 1 = 11.
	 */
	public long getTotalAddressCount()
	{
		IpRangeEntry entry = null;
		long nCount = 0;

		for(int nIndex = 0; nIndex < vRanges.size(); nIndex++)
		{
			entry = (IpRangeEntry)vRanges.elementAt(nIndex);
			nCount += ((entry.getHighAddress() - entry.getLowAddress()) + 1);
		}
		return(nCount);
	}

	public boolean getFirst()
	{
		nGetIndex = -1;
		return(this.getNext());
	}

	/**
	 * The cursor advances even past the last range, so getNext keeps returning false until
	 * getFirst resets it to -1.
	 */
	public boolean getNext()
	{
		boolean bSuccess = false;
		IpRangeEntry entry = null;
	
		nGetIndex++;
		if (nGetIndex >= 0 && nGetIndex < vRanges.size())
		{
			entry = (IpRangeEntry)vRanges.elementAt(nGetIndex);
			nLowAddress = entry.getLowAddress();
			nHighAddress = entry.getHighAddress();
			nAddressCount = ((entry.getHighAddress() - entry.getLowAddress()) + 1);
			bSuccess = true;
		}
		return(bSuccess);
	}

	/**
	 * Acts only on an existing vector; in the constructor vRanges is still null here, and
	 * initialize allocates it.
	 */
	public void removeAllItems()
	{
		if (vRanges != null)
		{
			vRanges.removeAllElements();
			vRanges = new Vector(30, 10);
		}
	}

	/**
	 * Only the two endpoints are tested against each stored range, so a query of [5,50] against a
	 * stored [10,20] returns false.
	 */
	public boolean isIpInList(long nLow, long nHigh)
	{
		IpRangeEntry entry;
		boolean bSuccess = false;

		for(int nIndex = 0; nIndex < vRanges.size(); nIndex++)
		{
			entry = (IpRangeEntry)vRanges.elementAt(nIndex);
			if ((nLow >= entry.getLowAddress() && nLow <= entry.getHighAddress()) ||
			    (nHigh >= entry.getLowAddress() && nHigh <= entry.getHighAddress()))
			{
				bSuccess = true;
				break;
			}
		}
		return(bSuccess);
	}

	public void dump()
	{
		IpRangeEntry entry;
		boolean bNew = true;

		if( vRanges.size() == 0 )
		{
			discoveryDebug.log(10,"\t\t\t<none>");
		}
		else
		{
			for(int nIndex = 0; nIndex < vRanges.size(); nIndex++)
			{
				entry = (IpRangeEntry)vRanges.elementAt(nIndex);
			    discoveryDebug.log(10, "\t(" + nIndex + "):    " + ParseIpRanges.toString(entry.getLowAddress()) + " - " + ParseIpRanges.toString(entry.getHighAddress()));
			}
		}
	}

	public boolean isInRange(long byteAddress)
	{
		IpRangeEntry entry = null;
		boolean bInRange = false;
		
		if(vRanges.size() > 0)
		{
			for(int nIndex = 0; nIndex < vRanges.size(); nIndex++)
			{
				entry = (IpRangeEntry)vRanges.elementAt(nIndex);
				if (byteAddress >= entry.getLowAddress() && byteAddress <= entry.getHighAddress())
				{
					bInRange = true;
					break;
				}
			}
		}
		return (bInRange);
	}
	
	private void initialize()
	{
		this.removeAllItems();

		vRanges = new Vector(30, 10);
		nGetIndex = -1;
	}
	
	public void AddRangeEntry(long nLow, long nHigh)
	{
		IpRangeEntry entry = null;
		int nInsertIndex = 0;
		
		// Finds the first entry whose low is not below nLow, or the end of the list, as the insert
		// position.
		if(vRanges.size() > 0)
		{
			entry = (IpRangeEntry) vRanges.elementAt(nInsertIndex);
			while (nLow > entry.getLowAddress())
			{
				nInsertIndex++;
				if (nInsertIndex >= vRanges.size())
				{
				    break;
				}
				entry = (IpRangeEntry)vRanges.elementAt(nInsertIndex);
			}
		}
		vRanges.insertElementAt((Object) new IpRangeEntry(nLow, nHigh), nInsertIndex);

		// Merging after each insert joins overlapping and touching ranges: [10,20] and [30,40]
		// plus [21,29] become one [10,40].
		vRanges = this.Normalize(vRanges);
	}
		
	private Vector Normalize(Vector v)
	{  
		Vector vOut = null;
		int nLoopMainIndex;
		IpRangeEntry entry = null;
		long nLow, nHigh;

		// Relies on input sorted by low. Each pass starts a range and absorbs the following
		// entries whose low is at most high + 1, keeping the larger high, so adjacent ranges join
		// as well as overlapping ones.
		vOut = new Vector(30, 10);
		if (v.size() > 0)
		{
			// the index is advanced inside the loop body
			for (nLoopMainIndex = 0; nLoopMainIndex < v.size(); )
			{
			    entry = (IpRangeEntry) v.elementAt(nLoopMainIndex);	
			    nLow = entry.getLowAddress();
			    nHigh = entry.getHighAddress();
				nLoopMainIndex++;
				while(nLoopMainIndex < v.size())
				{
					entry = (IpRangeEntry)vRanges.elementAt(nLoopMainIndex);
					if(entry.getLowAddress() > nHigh + 1) break;
					if(entry.getHighAddress() > nHigh)
					{
						nHigh = entry.getHighAddress();
					}
					nLoopMainIndex++;
				}
				vOut.addElement(new IpRangeEntry(nLow, nHigh));
			}
		}
		// The input vector is emptied and a fresh one returned, which callers assign back to
		// vRanges.
		v.removeAllElements();
		return vOut;
	}

	
	public void DeleteRangeEntry(long nLow, long nHigh)
	{
		IpRangeEntry entry;
		boolean bNew = true;
		
		for(int nIndex = 0; nIndex < vRanges.size(); nIndex++)
		{
			entry = (IpRangeEntry)vRanges.elementAt(nIndex);
			// Stops at the first entry whose low is past nHigh.
			if(entry.getLowAddress() > nHigh)
			{
				break;
			}
		
			// delete all?
			if (nLow <= entry.getLowAddress() && nHigh >= entry.getHighAddress())
			{
				vRanges.removeElementAt(nIndex);
				// Stepping back after a removal keeps the next entry, now at this index, from
				// being skipped.
				nIndex--;
			}
			// some deletion needs to be made
			else if ((nLow >= entry.getLowAddress() && nLow <= entry.getHighAddress()) ||
			         (nHigh >= entry.getLowAddress() && nHigh <= entry.getHighAddress()))
			{				
				// delete the middle
				if (nLow > entry.getLowAddress() && nHigh < entry.getHighAddress())
				{
					// Deleting [20,30] from [10,50] leaves [10,19] and inserts [31,50] after it.
					// The index then moves past the new piece.
					vRanges.insertElementAt(new IpRangeEntry(nHigh + 1, entry.getHighAddress()), nIndex + 1);
					entry.setHighAddress(nLow - 1);
					nIndex++;
				}
				// delete from the left border
				else if (nLow <= entry.getLowAddress() && nHigh < entry.getHighAddress())
				{
					entry.setLowAddress(nHigh + 1);
				}
				// delete from the rigth border
				else if (nLow > entry.getLowAddress() && nHigh >= entry.getHighAddress())
				{
					entry.setHighAddress(nLow - 1);
				}
			}
		}

		vRanges = this.Normalize(vRanges);
	}
}
