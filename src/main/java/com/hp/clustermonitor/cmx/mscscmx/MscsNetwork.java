/*
 * Serializable record of one cluster network: an index fixed at construction, plus name, mask,
 * description and raw integer codes for role, state and condition. Getters turn the codes into
 * localized labels from the MscscmxLabels bundle and return BLANK for unset strings.
 * getIntCondition maps the condition code onto the 1, 2, 3 and 0 values of MscsData's NORMAL,
 * WARNING, CRITICAL and UNKNOWN. The bundle is transient and is rebuilt from the serialized locale
 * in readObject.
 */
package com.hp.clustermonitor.cmx.mscscmx;

import com.hp.clustermonitor.cmx.ConditionInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

public class MscsNetwork implements Serializable, ConditionInterface
{

    private int index;
	private String networkName;
    private String networkMask;
	private String description;
    private int networkRole;
    private int networkState;
    private int networkCondition;
	private transient ResourceBundle formLabels;
    private Locale userLocale = Locale.getDefault();
	

    /**
     * Role, state and condition go through the label getters, so the bundle must be loaded; name,
     * mask and description print raw.
     */
    public String toString()
    {
        return "\nindex = " + index + "  name = " + networkName +
        "  Mask = " + networkMask +
        "  desc = " + description + 
        "  role = " + getNetworkRole() + 
        "  state = " + getNetworkState() +
        "  condition = " + getNetworkCondition();
    }
    
	public MscsNetwork(int key) {
        index = key;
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

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }


	/**
	 * Returns the index given to the constructor.
	 */
	public int getNodeIndex( ) {
			return index;
	}

    public void setNetworkName( String name ) {
        this.networkName = name;
    }


	public String getNetworkName( ) {
		if (networkName == null)
			return formLabels.getString("BLANK");
		else
	        return networkName;
	}


    public void setNetworkMask( String mask ) {
        this.networkMask = mask;
    }


	public String getNetworkMask( ) {
		if (networkMask == null)
			return formLabels.getString("BLANK");
		else
	        return networkMask;
	}


    public void setNetworkRole( int role ) {
        this.networkRole = role;
    }


	/**
	 * Codes 2 to 4 pick NETWORK_CLIENT, NETWORK_INTERNAL and NETWORK_C_AND_I; any other code,
	 * including the unset 0, gives NETWORK_NONE.
	 */
	public String getNetworkRole( ) {
		switch( networkRole )	{
		case 2: return formLabels.getString("NETWORK_CLIENT");
		case 3: return formLabels.getString("NETWORK_INTERNAL");
		case 4: return formLabels.getString("NETWORK_C_AND_I");
		default: return formLabels.getString("NETWORK_NONE");
		}

	}


    public void setNetworkState( int state ) {
        this.networkState = state;
    }


	/**
	 * Codes 2 to 5 pick online, offline, partitioned and unavailable; every other code shares the
	 * NETWORK_OTHER label with getNetworkCondition.
	 */
	public String getNetworkState( ) {
		switch( networkState )	{
		case 2: return formLabels.getString("NETWORK_ONLINE");
		case 3: return formLabels.getString("NETWORK_OFFLINE");
		case 4: return formLabels.getString("NETWORK_PARTITIONED");
		case 5: return formLabels.getString("NETWORK_UNAVAILABLE");
		default: return formLabels.getString("NETWORK_OTHER");
		}

	}

    public void setNetworkCondition( int condition ) {
        this.networkCondition = condition;
    }
		
		
	/**
	 * Uses the same codes as getIntCondition, so a label and its number always come from the same
	 * raw value.
	 */
	public String getNetworkCondition( ) {
		switch( networkCondition )	{
		case 2: return formLabels.getString("NETWORK_OK");
		case 3: return formLabels.getString("NETWORK_DEGRADED");
		case 4: return formLabels.getString("NETWORK_FAILED");
		default: return formLabels.getString("NETWORK_OTHER");
		}
	}
	
	/**
	 * For example, raw 3 (the degraded label) gives 2, MscsData.WARNING, and an unset condition of
	 * 0 gives 0, UNKNOWN.
	 */
	public int getIntCondition()
	{
		switch( networkCondition ) {
			case 2: return 1;
			
			case 3: return 2;
			
			case 4: return 3;
			
			default: return 0;
		}
	}
	
    public void setDescription ( String des )
    {
        description = des;
    }


	public String getDescription( ) {
		if (description == null)
			return formLabels.getString("BLANK");
		else
	        return description;
	}
}
