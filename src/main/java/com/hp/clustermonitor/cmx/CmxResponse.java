/*
 * Serializable snapshot of one CMX's state that is sent to the client, carrying identity strings,
 * the numeric status, tool tip text or its format string with parameters and resource bundle name,
 * problem vectors and event descriptors. Calendars passed in are stored as Date values, and a new
 * GregorianCalendar is built from them on each read. The vectors are stored by reference as given.
 */
package com.hp.clustermonitor.cmx;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

/* This data packet is sent across to the client.
 * The members are self explanatory
 */

public class CmxResponse implements Serializable
{

	private String cmxName;
	private String scopeId;
	private String clusterName;
	private String nodeName;
	private String userName;
	private int status;
	private String toolTipText;
	private Vector problemSnapShot;
	private Vector newProblems;
	private Date dateStamp;
	private Date lastStatusChanged = null;
	private String formatOfToolTipText = null;
	private Vector listOfParametersForToolTip = null;
	private String  resourceBundleName = null;
	private Vector listOfEventDesc = null;

	/**
	 * Only the status is set; every other field stays null.
	 */
	public CmxResponse(int status)
	{
		this.status = status;
	}

	public CmxResponse()
	{

	}

	public CmxResponse(String cmxName, String scopeId, String clusterName,
				String nodeName, String userName, int status, String toolTipText,
				Vector problemSnapShot, Vector newProblems, GregorianCalendar stamp, GregorianCalendar lastStatusChanged)
	{
		this.cmxName = cmxName;
		this.scopeId = scopeId;
		this.clusterName = clusterName;
		this.nodeName = nodeName;
		this.userName = userName;
		this.status = status;
		this.toolTipText = toolTipText;
		this.problemSnapShot = problemSnapShot;	
		this.newProblems = newProblems;
		// Both calendars must be non-null since getTime is called on them; tool tip parameters and
		// event descriptors start as empty vectors, while the format string and resource bundle
		// name stay null.
		this.dateStamp = stamp.getTime();
		this.listOfParametersForToolTip = new Vector();
		this.listOfEventDesc = new Vector();
		this.lastStatusChanged = lastStatusChanged.getTime();

		
	}

	public CmxResponse(String cmxName, String scopeId, String clusterName,
				String nodeName, String userName, int status, String toolTipText,
				Vector problemSnapShot, Vector newProblems, GregorianCalendar stamp, GregorianCalendar lastStatusChanged, 
				String formatStringForToolTip, Vector listOfParametersForTooltip,
				String resourceBundleName,Vector  listOfEvents)
	{
		this.cmxName = cmxName;
		this.scopeId = scopeId;
		this.clusterName = clusterName;
		this.nodeName = nodeName;
		this.userName = userName;
		this.status = status;
		this.toolTipText = toolTipText;
		this.problemSnapShot = problemSnapShot;
		this.newProblems = newProblems;
		this.dateStamp = stamp.getTime();
		this.lastStatusChanged = lastStatusChanged.getTime();
		this.formatOfToolTipText = formatStringForToolTip;
		// Unlike the shorter constructor, the parameter and event vectors are stored as passed, so
		// they may be null.
		this.listOfParametersForToolTip = listOfParametersForTooltip;
		this.resourceBundleName = resourceBundleName;
		this.listOfEventDesc = listOfEvents;
	}

	public String toString()
	{
		String str;
		str = "cmxName = " + cmxName + " scopeId = " + scopeId +
				" clusterName = " + clusterName + " nodeName = " + nodeName +
				" userName = " + userName + " status = " + status +
				" toolTipText = " + toolTipText;
		// The vectors are appended straight after the tool tip text with no separator, in Vector's
		// bracketed toString form.
		if(problemSnapShot != null)
			str += problemSnapShot.toString();
		if(newProblems != null)
			str += newProblems.toString();

		return str;
	}

	/**
	 *  Call this method to get a date object
	 *
	 *  @return java.util.GregorianCalendar
	 */
	public GregorianCalendar getDate() {

	    // A fresh calendar is built on each call in the default time zone and locale, so changing
	    // it does not alter the stored date.
	    GregorianCalendar gc = new GregorianCalendar();
	    gc.setTime(dateStamp);

	    return(gc);

	}

	public java.lang.String getCmxName()
	{
		return cmxName;
	}

	public java.lang.String getScopeId()
	{
		return scopeId;
	}

	public java.lang.String getClusterName()
	{
		return clusterName;
	}

	public java.lang.String getNodeName()
	{
		return nodeName;
	}

	public java.lang.String getUserName()
	{
		return userName;
	}

	public int getStatus()
	{
		return status;
	}

	public java.lang.String getToolTipText()
	{
		return toolTipText;
	}

	public String getFormatStringForToolTip()
	{
		return formatOfToolTipText;
	}

	public Vector getListOfParametersForToolTip()
	{
		return listOfParametersForToolTip;
	}

	public Vector getListOfEventDesc()
	{
		return listOfEventDesc;
	}

	public String getResourceBundleName()
	{
		return resourceBundleName;
	}




	public Vector getProblemSnapShotVec()
	{
		return problemSnapShot;
	}

	public Vector getNewProblemsVec()
	{
		return newProblems;
	}

    /**
     *  set last status change date
     */

    public void setLastStatusChanged(GregorianCalendar d) {

	// Only the instant is kept; the calendar's time zone is not stored.
	lastStatusChanged = d.getTime();

    }

	/**
	 *  Call this method to get last status change date object
	 *
	 *  @return java.util.GregorianCalendar
	 */
	public GregorianCalendar getLastStatusChanged() {

	    GregorianCalendar gc = new GregorianCalendar();
	    gc.setTime(lastStatusChanged);

	    return(gc);

	}

	/**
	 * Returns the stored Date itself rather than a calendar; it is null when no change time was
	 * ever set.
	 */
	public Date getLastStatusChangedRaw() {

	    return(lastStatusChanged);

	}

}
