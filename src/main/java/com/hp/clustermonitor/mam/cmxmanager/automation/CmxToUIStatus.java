package com.hp.clustermonitor.mam.cmxmanager.automation;

import com.hp.clustermonitor.cmx.CmxResponse;

import java.io.Serializable;

/**
 * Encapsulates the CMX response and additional data and is sent back to the UI
 * based on the request.
 *
 */
public class CmxToUIStatus implements Serializable {
	/**
	 * Sent back to the UI for a request; the int status constructor sets only status, and the
	 * three-argument one leaves status at 0.
	 */
	CmxResponse cmxresponse;
	int clusterstatus;
	/**
	 * Defaults of 0 apply when a constructor does not set them.
	 */
	int nodestatus = 0;
	int status = 0;
	public CmxToUIStatus(int status) {
		this.status = status;
	}
		
	public CmxToUIStatus() {
	}
    public CmxToUIStatus(CmxResponse cmxresponse,int clusterstatus,int nodestatus) {
		this.cmxresponse = cmxresponse;
		this.clusterstatus = clusterstatus;
		this.nodestatus = nodestatus;
    }
 
    public String toString() {
        return "CmxToUIStatus";
    }
    
    /**
     * Returns the cmxresponse
     * @return CmxResponse Returns cmx responce
     */
    public CmxResponse getCmxResponse() {
        return cmxresponse;
    }
    /**
     * Returns the cluster status
     * @return int Returns cluster status
     */
    public int getClusterStatus() {
        return clusterstatus;
    }

    /**
     * Returns the node status
     * @return int Returns node status
     */
    public int getNodeStatus() {
        return nodestatus;
    }
}
