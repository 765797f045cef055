/*
 * Holds every view opened on one monitored device and fans data out to them. A resource type of 1
 * makes each view a CmxClusterResView and any other type a CmxNodeResView, and every method casts
 * to that same class, so one instance never mixes the two. The last value given to
 * updateStatusForAll is cached and handed to views added later, and requests are routed to a
 * stored view by matching them through InternalCmxReq.
 */
package com.hp.clustermonitor.cmx;

import com.hp.clustermonitor.cmx.properties.CmxPropertiesInterface;
import com.hp.clustermonitor.datacolector.Dc;
import com.hp.clustermonitor.datacolector.SubscribeIdNotPresentException;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.utilities.DebugOutput;

import java.util.Vector;

/* This class represents a monitored resource and manages all its views.
 * Resource type 1 uses cluster views, any other type uses node views.
 */

public class CmxResourceInst
{
	private String deviceName;
	private String deviceAddress;
	private ClusterCmx cmxObject;
	private Vector viewVector;
	private int subscriptionId;
	private Object valueObj;
	int  resType;


	public CmxResourceInst(String deviceName,String deviceAddress,int type)
	{
		this.deviceName = deviceName;
		// A null address is stored as the empty string so equals can compare addresses without a
		// null check.
		if(deviceAddress == null)
			this.deviceAddress = "";
		else
			this.deviceAddress = deviceAddress;

		resType = type;
		viewVector = new Vector();
	}

	public void cleanup()
	{
		try
		{
			// If the data collector does not know the subscription id, the method returns after
			// printing the trace and keeps all its references; otherwise the cached value, owner
			// and view vector are set to null.
			Dc.dataCollector.unsubscribe(subscriptionId);
		}
		catch(SubscribeIdNotPresentException e)
		{
			e.printStackTrace();
			return;
		}
		valueObj = null;
		cmxObject = null;
		viewVector = null;
	}

	public int getNumViews()
	{
		return (viewVector.size());
	}

	public void addResourceView(CmxRequest cmxReq,CmxPropertiesInterface prop) throws ResViewPresentException
	{
		if(resType == 1)
		{
			CmxClusterResView view = new CmxClusterResView(cmxReq,prop);
			// The view is attached before the duplicate check, so a rejected duplicate is detached
			// again before the exception is thrown.
			view.attachTo(this);

			if(viewVector.contains(view))
			{
				view.detachTo();
				view = null;
				throw new ResViewPresentException();
			}
			viewVector.addElement(view);

			// A view added after data has already arrived is filled at once from the cached value
			// instead of waiting for the next update.
			if(valueObj != null)
				view.updateStatus(valueObj);
		}
		else
		{
			CmxNodeResView view = new CmxNodeResView(cmxReq,prop);

			view.attachTo(this);

			if(viewVector.contains(view))
			{
				view.detachTo();
				view = null;
				throw new ResViewPresentException();
			}
			viewVector.addElement(view);

			if(valueObj != null)
				view.updateStatus(valueObj);
		}
	}

	public void delResourceView(Object view)
	{
		if(resType == 1)
		{
			((CmxClusterResView)view).cleanUp();
		}
		else
		{
			((CmxNodeResView)view).cleanUp();
		}
		viewVector.removeElement(view);
	}

	synchronized public void delAllViews()
	{

		int size = viewVector.size();


		if(resType == 1)
		{
			for(int i=0;i<size;i++)
			{
				((CmxClusterResView)viewVector.elementAt(i)).cleanUp();
			}
		}
		else
		{

			for(int i=0;i<size;i++)
			{
				((CmxNodeResView)viewVector.elementAt(i)).cleanUp();
			}
		}

	}


	public void startGetData(NetAutomationEventRequest e)
	{
	    DataViewerRequest dvReq = (DataViewerRequest)(e.getParameterSet());

	    // When no stored view matches the request's user and scope (plus cluster name and address
	    // for node views), the request is logged at level 0 and dropped.
	    Object view = getResourceView(dvReq);

		if (view == null)
		{
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmBaseCMX"),0, "CmxResourceInst.startGetData: NO VIEW : Got GET DATA request");
			return;
		}

	    dvReq.getResponseId();
	    if(resType == 1)
	    {
			((CmxClusterResView)view).startGetData(e);
	    }
	    else
	    {
			((CmxNodeResView)view).startGetData(e);
		}
	}

	public void stopGetData(NetAutomationEventRequest e)
	{
	    DataViewerRequest dvReq = (DataViewerRequest)(e.getParameterSet());

	    Object view = getResourceView(dvReq);

	    if(view == null)
	    {
			DebugOutput.log(DebugOutput.getDebugSubsystem("CmBaseCMX"),0, "CmxResourceInst.stopGetData: NO VIEW : Got STOP DATA request");
			return;
	    }

	    if(resType == 1)
	    {
			((CmxClusterResView)view).stopGetData(e);
	    }
	    else
	    {
			((CmxNodeResView)view).stopGetData(e);
		}
	}


	public Object getResourceView(CmxRequest cmxReq)
	{

		int index;

		// Vector.indexOf calls equals on its argument, so wrapping the request lets
		// InternalCmxReq's equals decide which stored view matches.
		InternalCmxReq req = new InternalCmxReq(cmxReq);

		if((index = viewVector.indexOf(req)) == -1)
		{
			return null;
		}

		return (viewVector.elementAt(index));

	}


	public void updateStatusForAll(Object newValue)
	{

		// The value is cached before the loops run so that views added afterwards receive it too.
		valueObj = newValue;

		if(resType == 1)
		{

			for(int i=0;i<viewVector.size();i++)
			{
				((CmxClusterResView)viewVector.elementAt(i)).updateStatus(valueObj);
			}
		}
		else
		{

			for(int i=0;i<viewVector.size();i++)
			{
				((CmxNodeResView)viewVector.elementAt(i)).updateStatus(valueObj);
			}
		}

	}

	public void resetStatusForAll()
	{

		if(resType == 1)
		{

			for(int i=0;i<viewVector.size();i++)
			{
				((CmxClusterResView)viewVector.elementAt(i)).resetStatus();
			}
		}
		else
		{

			for(int i=0;i<viewVector.size();i++)
			{
				((CmxNodeResView)viewVector.elementAt(i)).resetStatus();
			}
		}

	}



	public ClusterCmx getCmxObject()
	{
		return cmxObject;
	}

	public String getDeviceAddress()
	{
		return deviceAddress;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public Object getValueObject()
	{
		return valueObj;
	}

	public void setSubscriptionId(int id)
	{
		subscriptionId = id;
	}

	public int getSubscriptionId()
	{
		return subscriptionId;
	}

	public void attachTo(ClusterCmx cmxObj)
	{
		cmxObject = cmxObj;
	}

	public boolean equals(Object eql)
	{
		// Two instances are equal when device name and address both match; resource type, views
		// and subscription id are not compared.
		if(  (eql instanceof CmxResourceInst) &&
			(deviceName.equals(((CmxResourceInst)eql).deviceName)) &&
			(deviceAddress.equals((((CmxResourceInst)eql).deviceAddress))))
		{
			return true;
		}
		return false;
	}

}
