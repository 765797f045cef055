/*
 * Serializable record of one cluster interconnect: an index fixed at construction, plus an IP
 * address and a node name set afterwards. The getters return the localized BLANK label while a
 * value is unset. The label bundle is transient and is reloaded in readObject using the serialized
 * locale.
 */
package com.hp.clustermonitor.cmx.mscscmx;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

public class MscsInterconnect implements Serializable
{
	/**
	 * Package-visible, so classes in this package can read or set these fields directly without
	 * going through the BLANK fallback.
	 */
	int index;
    String ip;
    String nodeName;
	private transient ResourceBundle formLabels;
    private Locale userLocale = Locale.getDefault();
	

	public MscsInterconnect(int key) {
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

    /**
     * Without this reload the IP and node-name getters would fail on a null bundle after
     * deserialization.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        formLabels = ResourceBundle.getBundle("com.hp.clustermonitor.cmx.mscscmx.MscscmxLabels", userLocale);
    }


	/**
	 * Prints the raw fields, so unset values appear as null rather than BLANK.
	 */
	public String toString()
    {
        return "\nindex = " + index + "  ip = " + ip + "  nodeName = " + nodeName;
    }
    
    public int getIndex()
    {
    	return index;
   	}

    
    public String getIp()
    {
		if (ip == null)
			return formLabels.getString("BLANK");
		else
	        return ip;
    }

    
    public void setIp(String addr)
    {
    	ip = addr;
    }

    
    public String getNodeName()
    {
		if (nodeName == null)
			return formLabels.getString("BLANK");
		else
	        return nodeName;
    }

    
    public void setNodeName(String name)
    {
    	nodeName = name;
    }

}
