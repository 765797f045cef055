package com.hp.clustermonitor.datacolector;

import java.security.InvalidParameterException;
import java.util.Vector;

/**
 * This datatype is composed of DcResponse objects,
 * one for each requested OID.
 */
public class DcReply implements Cloneable {

    /**
     * Zero until Dc.subscribe assigns an id; a synchronous request keeps 0.
     */
    private int        subscribeId;  // unique Id used to identify the request.
    private String     contextId;    // this string will be passed by the client and kept intact.
    private String     deviceAddress;            // the device whoose information is needed.
    private Vector     responseVector;// array of records of responses if present

    /*
     * Constructor which takes all the parameters for the class.
     */
    public DcReply(int subId, String ctxtId, String  deviceAddress)
    {
        this.subscribeId = subId;
        this.contextId = ctxtId;
        this.deviceAddress = deviceAddress;
        this.responseVector = new Vector();
    }

    public DcReply(String deviceAddress)
    {
        this (0,null,deviceAddress);
    }

    /*
     * clone method for the class.
     */
    public Object clone()
    {
        DcReply o = null;
        try {
            o = (DcReply)super.clone();
        } catch (CloneNotSupportedException e)
            { e.printStackTrace(); }

        // The clone is deep: each DcResponse is cloned as well, so changing the copy's values
        // leaves the original untouched.
        if(deviceAddress != null)
            o.deviceAddress = new String(deviceAddress);
        if(contextId != null)
            o.contextId = new String(contextId);
        o.responseVector = (Vector)responseVector.clone();

        for (int i = 0; i < responseVector.size(); i++) {
            o.responseVector.setElementAt(((DcResponse)responseVector.elementAt(i)).clone(), i);
        }
        return o;
    }

    public void addResponse(DcResponse resp) 
    {
        responseVector.addElement(resp);
    }

    public int getNumResponses() 
    {
        return responseVector.size();
    }

    public DcResponse getResponseAt(int index)
    {
        // The position in this vector is the response index that DcExtractor encodes into the OID
        // group and reads back from replies.
        return (DcResponse)responseVector.elementAt(index);
    }

    /**
     * Finds a response by the user index string, where "-1" means no index was given. The first
     * match wins, and a missing id throws an exception.
     */
    public DcResponse getResponseWithId(String id)
                                        throws InvalidParameterException
    {
        int len = responseVector.size();
        for(int i=0; i<len; i++) {
            DcResponse resp = getResponseAt(i);
            if(resp.getUserIndex() != null && resp.getUserIndex().equals(id))
                return resp;
        }
        throw new InvalidParameterException(id + "not present");
    }

    /*
     * A function to display the data structure in a C struct like fashion.
     */
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append("subscribeId = " + subscribeId + "\nDeviceAddress = " + 
                    deviceAddress + "\ncontextId = " + contextId + "\n");
        for(int i=0; i< responseVector.size(); i++) {
            DcResponse resp = (DcResponse)responseVector.elementAt(i);
            buff.append("\nResponse Index = " + i + "\n" + resp.toString());
        }
        return buff.toString();
    }


    public String getContextId() 
    {
        return contextId;
    }

    public void setContextId(String id)
    {
        this.contextId = id;
    }

    public void setSubscribeId(int id) 
    {
        subscribeId = id;
    }

    public void setDeviceAddress(String address)
    {
        deviceAddress = address;
    }

    public String getDeviceAddress()
    {
        return deviceAddress;
    }

}
