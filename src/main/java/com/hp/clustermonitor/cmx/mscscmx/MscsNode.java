/*
 * Serializable record of one cluster node: a fixed index, a name, raw status and condition codes
 * and a list of IP strings. Getters turn the codes into localized labels. getIntCondition maps
 * condition codes 2, 3 and 4 to 1, 2 and 3 (MscsData NORMAL, WARNING, CRITICAL) and anything else
 * to 0. getIpString joins the IPs for display. The label bundle is transient, and readObject
 * reloads it with the serialized locale.
 */
package com.hp.clustermonitor.cmx.mscscmx;

import com.hp.clustermonitor.cmx.ConditionInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

public class MscsNode implements Serializable, ConditionInterface
{
    private int index;
    private String nodeName;
    private int nodeStatus;
    private int nodeCondition;
    /**
     * Created in the constructor; addIp appends in call order and keeps duplicates.
     */
    private Vector ipVector;
	private transient ResourceBundle formLabels;
    private Locale userLocale = Locale.getDefault();
	

	public MscsNode(int key) {
        index = key;
        ipVector = new Vector();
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

    private void readObject ( ObjectInputStream in ) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }


	public int getNodeIndex( ) {
			return index;
	}


    public void setNodeName( String name ) {
        this.nodeName = name;
    }


	public String getNodeName( ) {
		if (nodeName == null)
			return formLabels.getString("BLANK");
		else
	        return nodeName;
	}


    public void setNodeStatus( int status ) {
        this.nodeStatus = status;
    }


	/**
	 * Codes 2 to 5 pick up, down, paused and joining; any other code, including the unset 0, gives
	 * NODE_OTHER.
	 */
	public String getNodeStatus( ) {
		switch( nodeStatus )	{
		case 2: return formLabels.getString("NODE_UP");
		case 3: return formLabels.getString("NODE_DOWN");
		case 4: return formLabels.getString("NODE_PAUSED");
		case 5: return formLabels.getString("NODE_JOINING");
		default: return formLabels.getString("NODE_OTHER");
		}

	}


    public void setNodeCondition( int condition ) {
        this.nodeCondition = condition;
    }

	public int getIntCondition()
	{
		switch( nodeCondition ) {
			case 2: return 1;
			
			case 3: return 2;
			
			case 4: return 3;
			
			default: return 0;
		}
	}

		
	/**
	 * Shares its raw codes with getIntCondition; for example 4 gives NODE_FAILED here and 3 there.
	 */
	public String getNodeCondition( ) {
		switch( nodeCondition )	{
		case 2: return formLabels.getString("NODE_OK");
		case 3: return formLabels.getString("NODE_DEGRADED");
		case 4: return formLabels.getString("NODE_FAILED");
		default: return formLabels.getString("NODE_OTHER");
		}
	}
	

	public void addIp ( String Ip ) 
    {
        ipVector.addElement(Ip);
    }
    
    
	/**
	 * Returns the internal Vector itself, so a caller that changes it changes this node's list.
	 */
	public Vector getIps( ) {
        return ipVector;
    }

	
	/**
	 * Joins the entries in list order with four spaces between them, so entries a and b become "a
	 * b"; an empty list gives the BLANK label.
	 */
	public String getIpString()
    {
        int i, size;
        String Ip = null;
        size = ipVector.size();

        for(i=0; i<size; i++)    {
            if (Ip == null)
                Ip = (String) ipVector.elementAt(i);
            else	{
                Ip = Ip + "    " + (String) ipVector.elementAt(i);
            }
        }
            
		if (Ip == null)
			return formLabels.getString("BLANK");
		else
            return Ip;
    }


	/**
	 * Every part goes through a getter, so unset values print as labels, and the bundle must be
	 * loaded.
	 */
	public String toString() 
    {
        return "\nindex = " + index + "  nodeName = " + getNodeName() +
            "  nodeStatus = " + getNodeStatus() + 
            "  nodeConditon = " + getNodeCondition() +
            "  nodeIps are " + getIpString();
    }

}
