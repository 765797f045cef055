/*
 * Holds one polled snapshot of a cluster: version numbers, name, raw condition code, IP, quorum
 * index and four tables of nodes, networks, resources and interconnects. Each table is keyed by
 * the decimal string of the entry's index. Getters turn raw values into localized text from the
 * MscscmxLabels bundle, falling back to its BLANK or NO_QUORUM entries when a value is missing.
 * The bundle is transient, so readObject rebuilds it from the serialized locale. setLocale affects
 * only this object's labels, not the entries it holds.
 */
package com.hp.clustermonitor.cmx.mscscmx;

import com.hp.clustermonitor.cmx.CmxData;
import com.hp.clustermonitor.cmx.ConditionInterface;
import com.hp.mx.core.nodemanager.DeviceStatusType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class MscsData extends CmxData implements Serializable, ConditionInterface {
	/**
	 * These values equal the numbers that MscsNode and MscsNetwork getIntCondition return for raw
	 * codes 2, 3, 4 and anything else.
	 */
	public static final int NORMAL   = 1;
	public static final int WARNING  = 2;
	public static final int CRITICAL = 3;
	public static final int UNKNOWN  = 0;

	private int revMajor;
	private int revMinor;
	private String clusterName;
	/**
	 * Raw code, where 2, 3 and 4 read as OK, degraded and failed; it is turned into a status
	 * number by getIntCondition and into a label by getClusterCondition.
	 */
	private int clusterCondition;
	private String clusterIpAddress;
	/**
	 * Key into resTable for the quorum resource, where -1 means no quorum.
	 */
	private int quorumIndex;
	
	/**
	 * Keyed by Integer.toString(index), so adding twice with the same index replaces the earlier
	 * entry; Hashtable rejects a null value with an exception.
	 */
	private Hashtable nodeTable;
	private Hashtable networkTable;
	private Hashtable resTable;
	private Hashtable interconnectTable;
	/**
	 * Transient and rebuilt in readObject, while userLocale is serialized so the rebuilt bundle
	 * uses the same language.
	 */
	private transient ResourceBundle formLabels;
    private Locale userLocale = Locale.getDefault();
	

	public MscsData() {
        dateStamp = new GregorianCalendar();
        error = 0;
        nodeTable = new Hashtable();
        networkTable = new Hashtable();
        resTable = new Hashtable();
        interconnectTable = new Hashtable();
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels");
	}


    public void setLocale ( Locale locale )
    {
        userLocale = locale;
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }

    public Locale getLocale ()
    {
        return userLocale;
    }


    /**
     * Restores the serialized fields first, then reloads the bundle; without the reload every
     * label getter would fail on a null bundle.
     */
    private void readObject ( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }


	public void addNode ( int index, MscsNode node)
    {
        nodeTable.put(Integer.toString(index), node);
    }


	public MscsNode getNodeAt ( int index )
    {
        return (MscsNode) nodeTable.get(Integer.toString(index));
    }
    
    
	/**
	 * Enumeration follows the hash table's order, not necessarily the index order.
	 */
	public Enumeration getNodeElements()
    {
        return nodeTable.elements();
    }


	public int getNumberofNodes( ) {
			return nodeTable.size();
	}


	public void addNetwork ( int index, MscsNetwork net)
    {
        networkTable.put(Integer.toString(index), net);
    }


	public MscsNetwork getNetworkAt ( int index )
    {
        return (MscsNetwork) networkTable.get(Integer.toString(index));
    }
    
    
	public Enumeration getNetworkElements()
    {
        return networkTable.elements();
    }


	public int getNumberofNetworks( ) {
			return networkTable.size();
	}


	public void addResource ( int index, MscsResource res)
    {
        resTable.put(Integer.toString(index), res);
    }


	public MscsResource getResourceAt ( int index )
    {
        return (MscsResource) resTable.get(Integer.toString(index));
    }
    
    
	public Enumeration getResourceElements()
    {
        return resTable.elements();
    }


	public int getNumberofResources( ) {
			return resTable.size();
	}


	public void addInterconnection ( int index, MscsInterconnect conn)
    {
        interconnectTable.put(Integer.toString(index), conn);
    }


	public MscsInterconnect getInterconnectionAt ( int index )
    {
        return (MscsInterconnect) interconnectTable.get(Integer.toString(index));
    }
    
    
	public Enumeration getInterconnectionElements()
    {
        return interconnectTable.elements();
    }


	public void setRevMajor ( int value )
    {
        this.revMajor = value;
    }


	public void setRevMinor ( int value )
    {
        this.revMinor = value;
    }


	public void setClusterName ( String name )
    {
        this.clusterName = name;
    }


	public String getClusterName ( )
    {
		if (clusterName == null)
			return formLabels.getString("BLANK");
		else
	        return clusterName;
    }


	public void setClusterCondition ( int value )
    {
        this.clusterCondition = value;
    }


	/**
	 * Maps the raw code to a DeviceStatusType number: 2 gives NORMAL, 3 gives MINOR, 4 gives MAJOR
	 * and anything else gives UNKNOWN. A code equal to CRITICAL's own number is tested first and
	 * returned unchanged.
	 */
	public int getIntCondition()
	{
		if( clusterCondition == DeviceStatusType.CRITICAL.getStatusNumValue()) {
			return clusterCondition;
		} else if( clusterCondition == 2) {
			return DeviceStatusType.NORMAL.getStatusNumValue();
		} else if( clusterCondition == 3) {
			return DeviceStatusType.MINOR.getStatusNumValue();
		} else if( clusterCondition == 4) {
			return DeviceStatusType.MAJOR.getStatusNumValue();
		} else {
			return DeviceStatusType.UNKNOWN.getStatusNumValue();
		}
	}

	/**
	 * Localized text for the same raw codes; unlike getIntCondition it has no CRITICAL case, so
	 * that value shows as OTHER.
	 */
	public String getClusterCondition( )
    {
            switch (clusterCondition) {
                case 2:
                    return formLabels.getString("OK");
                case 3:
                    return formLabels.getString("DEGRADED");
                case 4:
                    return formLabels.getString("FAILED");
                default:
                    return formLabels.getString("OTHER");
            }

    }


	public void setClusterIp ( String ip )
    {
        this.clusterIpAddress = ip;
    }


	public String getClusterIp ( )
    {
		if (clusterIpAddress == null)
			return formLabels.getString("BLANK");
		else
	        return clusterIpAddress;
    }


	public void setQuorumIndex ( int value )
    {
        this.quorumIndex = value;
    }

		
	/**
	 * NO_QUORUM is returned both for -1 and for an index with no entry in resTable, for example
	 * index 5 when only resources 0 to 3 were added. Before setQuorumIndex is called the index is
	 * 0, so resource 0, if present, is named.
	 */
	public String getQuorumName ( )
    {
        if (quorumIndex == -1) {
            return formLabels.getString("NO_QUORUM");
        }
        else {
            MscsResource quorumRes = (MscsResource) resTable.get(Integer.toString(quorumIndex));
            if (quorumRes == null) {
                return formLabels.getString("NO_QUORUM");
            }
            return quorumRes.getResourceName();
        }
    }


    /**
     * Name and IP are printed raw, so missing values appear as null rather than the BLANK label.
     */
    public String toString() 
    {
        return "Time = " + getTimeStamp() + 
            "\nMajor Version = " + revMajor +
            "\nMinorVersion = " + revMinor +
            "\nclusterName = " + clusterName +
            "\nclusterConditon = " + getClusterCondition() + 
            "\nclusterIp = " + clusterIpAddress +
            "\nquorumName = " + getQuorumName() +
            "\nNodeTable is " + nodeTable.toString() +
            "\nNetworkTable is " + networkTable.toString() + 
            "\nResourceTable is " + resTable.toString() + 
            "\nInterconnectTable is " + interconnectTable.toString();
    }

}
