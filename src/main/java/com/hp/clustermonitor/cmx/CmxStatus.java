/*
 * Mutable status record for one CMX, filled in step by step and read when a response is assembled.
 * A per-key status table lives in an InternalStatus object, problem and new-problem lines are
 * collected as strings, the data viewer text is built by appending, and cloned CmxProblem objects
 * are kept alongside. Marking the status as changed also stamps the change time with the current
 * moment.
 */
package com.hp.clustermonitor.cmx;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Vector;

public class CmxStatus implements Serializable
{

	private int status;
	/**
	 * Created in the constructor and returned by reference, so getInternalStatusObject and
	 * setStatusFor act on the same table.
	 */
	private InternalStatus internalStatusTable;
	private boolean statusChanged;
	private String toolTipText;
	private String formatOfToolTipText;
	private Vector listOfParametersForToolTip;
	private String  resourceBundleName;
	private Vector listOfEventDesc;
	private Vector problemVec;
	private String	dataViewerDesc;
	private Vector newProblemVec;
	private Vector probObjectVector;
	private GregorianCalendar dateStamp;
	/**
	 * Null until setStatusChanged(true) or setLastStatusChanged is called.
	 */
	private GregorianCalendar lastStatusChanged;


	public CmxStatus(GregorianCalendar stamp)
	{
		this.dateStamp = stamp;
		problemVec = new Vector();
		newProblemVec = new Vector();
		probObjectVector = new Vector();
		listOfParametersForToolTip = new Vector();
		formatOfToolTipText = null;
		resourceBundleName = null;
		listOfEventDesc = new Vector();

		internalStatusTable = new InternalStatus();
	}
	/**
	 *  Call this method to get a date object
	 *
	 *  @return java.util.GregorianCalendar
	 */
	public GregorianCalendar getDate() {

	    return(dateStamp);

	}

	public int   getStatusFor(Object key)
	{
		return internalStatusTable.getStatusFor(key);
	}

	public void  setStatusFor(Object key, int value)
	{
		internalStatusTable.setStatusFor(key,value);
	}

	public InternalStatus getInternalStatusObject()
	{
		return internalStatusTable;
	}
	public boolean isStatusChanged()
	{
		return statusChanged;
	}

	public void setStatusChanged(boolean value)
	{
		// Only a change to true records a new time; setting false keeps the earlier change time.
		if(value)
			setLastStatusChanged(new GregorianCalendar());
		statusChanged = value;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getStatus()
	{
		return status;
	}

	public void setToolTipText(String text)
	{
		toolTipText = text;
	}
	
	public void setFormatOfToolTipText(String text)
	{
		this.formatOfToolTipText = text;
	}

	public void setResourceBundleName(String text)
	{
		this.resourceBundleName = text;
	}

	public void addListOfParametersForToolTip(String text)
	{
		// The list starts empty, but setListOfParametersForToolTip can replace it with the
		// caller's vector, and later adds then go into that vector.
		listOfParametersForToolTip.add(text);
	}

	public void addListOfEventDesc(CMEventDescriptor event)
	{
		listOfEventDesc.add(event);
	}
	
	public void setListOfParametersForToolTip(Vector list)
	{
		this.listOfParametersForToolTip = list;
	}
	
	public void setListOfEventDesc(Vector list)
	{
		this.listOfEventDesc = list;
	}
	
	public String getFormatOfToolTipText()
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
	
	

	public String getToolTipText()
	{
		return toolTipText;
	}

	public Vector getProblemVector()
	{
		return problemVec;
	}

	public void setProblemVector(Vector vec)
	{
		problemVec = vec;
	}

	public void addProblem(String prob)
	{
		problemVec.addElement(prob);
	}

	public String getDataViewerDesc()
	{
		if(dataViewerDesc == null)
		{
			// With nothing added yet, a single space is returned rather than null or an empty
			// string.
			return(new String(" "));
		}
		else
		{
			return dataViewerDesc;
		}
	}

	public void addDataViewerDesc(String prob)
	{
		if (dataViewerDesc == null)
		{
			dataViewerDesc = prob;
		}
		else
		{
			// Pieces are joined with no separator, so callers supply any spacing or line breaks.
			dataViewerDesc +=prob;
		}
	}

	public void addNewProblem(String prob)
	{
		newProblemVec.addElement(prob);
	}

	public Vector getNewProblemVector()
	{
		return newProblemVec;
	}

	public void setNewProblemVector(Vector vec)
	{
		newProblemVec = vec;
	}

	public void setProbObjectVector(Vector prob)
	{
		int size = 0;
		CmxProblem cmxProb = null;

		// An empty input clears the held vector; a non-empty one is appended as clones after
		// whatever is already held, so repeated calls accumulate.
		if((size = prob.size()) == 0)
		{
			probObjectVector.removeAllElements();
			return;
		}

		for(int count = 0; count <= size - 1; count++)
		{
			cmxProb = (CmxProblem)prob.elementAt(count);
			probObjectVector.addElement(cmxProb.clone());
		}

	}

	public Vector getProbObjectVector()
	{
	    return probObjectVector;
	}


    /**
     *  Call this method to get last status change date object
     *
     *  @return java.util.GregorianCalendar
     */
	public GregorianCalendar getLastStatusChanged() {

		return(lastStatusChanged);

	}

    /**
     *  set last status change date
     */

    public void setLastStatusChanged(GregorianCalendar d) {

	lastStatusChanged = d;

    }

}
