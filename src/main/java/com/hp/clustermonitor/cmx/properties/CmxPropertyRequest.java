package com.hp.clustermonitor.cmx.properties;

import com.hp.clustermonitor.cmx.ClusterCmx;
import com.hp.clustermonitor.portal.PollingData;
import com.hp.clustermonitor.portal.PropertyData;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * The CmxPropertyRequest class is the NetWork serializable Object
 * which is used for getting or setting properties from the cluster console
 * This class contains the properties information and additional information needed
 * for the cluster monitor server
 **/
 public class CmxPropertyRequest implements Serializable 
{

	 // Static Type of the request field defintion
	 // GET -- Do a get properties request
	 // SET --	Do a set property request

	public static final int SET =1;
	/**
	 * The server treats every value other than SET as GET.
	 */
	public static final int GET = 2;

	 // Possible stataus to be returned for SET operations
	 // Default status is SAVE_SUCCEED
	 // DEVICE_DELETED - the device of the request no longer exists
	 // SAVE_FAILED	 -- the properties could not be saved
	 // SAVE_SUCCEED	 -- Save suceeded
	public static final int SAVE_SUCCEED = 1;
	public static final int SAVE_FAILED = 2;
	/**
	 * Set by the server only on SET replies; GET replies for a missing device use isDeviceDeleted
	 * instead.
	 */
	public static final int DEVICE_DELETED = 3;

	private int requestType;

	private String clusterName, clusterIp, nodeName, nodeIp;

	private Date saveDate;
	private boolean polling;
	private boolean thresholding;

	/**
	 * Null until setPropertyData is called; getPollingData and getThresholds need it set first.
	 */
	private PropertyData data;	

	private boolean deviceDeleted = false;
	private boolean applyResponse = false;
	/**
	 * A reply counts as a success unless the server sets another status.
	 */
	private int saveStatus = SAVE_SUCCEED;


   /** Constructor for the CmxPropertyRequest class
     *  @param requestType - SET or GET
	 *  @param polling - flag indicating if the polling interval has to be set
	 *  @param thresholding -flag indicating if the thresholds have to be set
	 *  @param clusterName - If  present indicates the cluster name, whose properties are to be set/get
	 *  @param clusterIp -If present the Cluster IP
	 *  @param nodeName  - If present the name of the node whose properties are to set/get
	 *  @param nodeIp - If present the Ip fo the node whose properties are to set/get
	 *	@param saveDate - The save date of the request
	*/
	public CmxPropertyRequest(int requestType, boolean polling, boolean thresholding, String clusterName,
							   String clusterIp, String nodeName, String nodeIp, GregorianCalendar saveDate)
	{
		this.requestType = requestType; 
		this.polling	= polling;
		this.thresholding = thresholding;
		this.clusterName = clusterName;
		this.clusterIp = clusterIp;
		this.nodeName = nodeName;
		this.nodeIp = nodeIp;
		// saveDate must not be null. Only the instant is kept, and getDate rebuilds a calendar in
		// the default time zone.
		this.saveDate = saveDate.getTime();
		deviceDeleted = false;
		applyResponse = false;
	}

	public void setSaveStatus(int status)
	{
		saveStatus = status;
	}

	public int getSaveStatus()
	{
		return saveStatus;
	}
	public void setApplyResponse()
	{
		applyResponse = true;
	}

	public boolean isApplyResponse()
	{
		return applyResponse;
	}
	
	public int getRequestType()
	{
		return requestType;
	}

	public void setDeviceDeleted()
	{
		deviceDeleted = true;
	}

	public boolean isDeviceDeleted() 
	{
		return deviceDeleted;
	}
	
	public boolean isPollingSet()
	{
		return polling;
	}

	public boolean isThresholdingSet()
	{
		return thresholding;
	}

	public PollingData getPollingData()
	{
		return data.getPollingData();
	}

	public Vector getThresholds()
	{
		return data.getThresholds();
	}

	public void setPropertyData(PropertyData data)
	{
		this.data = data;
	}
	


	public String getClusterName()
	{
		return clusterName;
	}

	public String getClusterIp()
	{
		return clusterIp;
	}

	public String getNodeName()
	{
		return nodeName;
	}
	public String getNodeIp()
	{
		return nodeIp;
	}

	public Date getRawDate()
	{
		return saveDate;
	}

	public String getXeDate()
	{
		return ClusterCmx.getNimbusDateAndTimeFormat(saveDate);
	}

	public GregorianCalendar getDate()
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(saveDate);
		return gc;
	}

	public void setDate(GregorianCalendar date)
	{
		saveDate = date.getTime();
	}

	public PropertyData getPropertyData()
	{
		return data;
	}


	/**
	 * thresholding, saveStatus, deviceDeleted and applyResponse are not included.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("requestType = ");
		sb.append(requestType);
		sb.append("\nClusterName = ");

		if (clusterName != null)
			sb.append(clusterName);
		else
			sb.append("null");

		sb.append("\nClusterIp = ");
		
		if (clusterIp != null)
			sb.append(clusterIp);
		else
			sb.append("null");

		sb.append("\nnodeName = ");
		if (nodeName != null)
			sb.append(nodeName);
		else
			sb.append("null");
		
		sb.append("\nnodeIp = ");
		if (nodeIp != null)
			sb.append(nodeIp);
		else
			sb.append("null");
		
		sb.append("\nsaveDate = ");
		
		if (saveDate != null)
			sb.append(saveDate);
		else
			sb.append("null");
		
		sb.append("\npolling = ");
		sb.append(polling);
		
		sb.append("\nPropertyData = ");
		
		if (data != null)
			sb.append(data);
		else
			sb.append("null");
		
		return new String(sb);
	}
}
