/*
 * CmxRequest that also carries the id under which a data viewer response is to be returned; one
 * constructor builds a cluster-level request, the other adds node name and address.
 */
package com.hp.clustermonitor.cmx;

import java.io.Serializable;

/* Data viewer request carrying the id of the response to send back.
 */

public class DataViewerRequest extends CmxRequest implements Serializable
{
    private  String responseId;
    public DataViewerRequest(String request, String scopeId,
               String userName, String clusterName,String clusterAddress,
               String responseId,int initStatus)
	{
		super(request,scopeId,userName,clusterName,clusterAddress,initStatus);
		this.responseId = responseId;
	}
    public DataViewerRequest(String request, String scopeId,
               String userName, String clusterName,String clusterAddress,
	       String nodeName,String nodeAddress,
               String responseId,int initStatus)
	{
		// The node form hands node name and address through to the CmxRequest constructor.
		super(request,scopeId,userName,clusterName,clusterAddress, nodeName, nodeAddress, initStatus);
		this.responseId = responseId;
	}

	public String getResponseId()
	{
		return responseId;
	}

	public String toString()
	{
	    String str;
		// Each field is put on its own line, the text itself starting with a line break.
		str = "\nresponseId = " + responseId +
		  "\nrequest = " + getRequest() +
		  "\nscopeId = " + getScopeId() +
		  "\nuserName = " + getUserName() +
		  "\nclusterName = " + getClusterName() +
		  "\nclusterAddress = " + getClusterAddress() +
		  "\nnodeName = " + getNodeName() +
		  "\nnodeAddress = " + getNodeAddress();
	    return str;
	}

}
