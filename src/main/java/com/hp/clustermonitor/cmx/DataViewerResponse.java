/*
 * The request's user, cluster, node and scope fields are copied into the response's own fields at
 * construction, so the response keeps no reference to its CmxRequest and req must be non-null.
 */
package com.hp.clustermonitor.cmx;

import java.io.Serializable;

/* This class carries the data object, its properties, status and problem
 * description for the attribute displayed on the DataViewer, together with
 * the identifying fields of the originating request.
 */

public class DataViewerResponse implements Serializable
{

	private Object dataObject;
	private Object propertiesObject;
	private InternalStatus statusObject;
	private String problemDesc;
	private String userName;
	private String clusterName;
	private String clusterAddress;
	private String nodeName;
	private String nodeAddress;
	private String scopeId;

	public DataViewerResponse(Object data, Object prop, InternalStatus status,String problem,CmxRequest req)
	{
		this.dataObject = data;
		this.propertiesObject = prop;
		this.statusObject = status;
		this.problemDesc = problem;
		this.userName = req.getUserName();
		this.clusterName = req.getClusterName();
		this.clusterAddress = req.getClusterAddress();
		this.nodeName = req.getNodeName();
		this.nodeAddress = req.getNodeAddress();
		this.scopeId = req.getScopeId();
	}

	public InternalStatus getInternalStatus()
	{
		return (statusObject);
	}

	public Object getDataObject()
	{
		return dataObject;
	}

	public Object getPropertiesObject()
	{
		return propertiesObject;
	}

	public String getClusterName()
	{
		return clusterName;
	}

	public String getClusterAddress()
	{
		return clusterAddress;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public String getNodeAddress()
	{
		return nodeAddress;
	}

	public String getScopeId()
	{
		return scopeId;
	}

	public String getProblemDescription()
	{
	    // Returns a single space instead of null when no description was given, like
	    // CmxStatus.getDataViewerDesc.
	    if(problemDesc == null)
	    {
		return(new String(" "));
	    }
	    else
	    {
		return problemDesc;
	    }
	}

	public String toString()
	{
		// Cluster address, node address, problem text and the data and properties objects are left
		// out of this text.
		return "ClusterName = " + this.clusterName + " NodeName = " +
			this.nodeName +"\n" +
			"ScopeId = " + this.scopeId +
			" UserName = " + this.userName;
	}
}
