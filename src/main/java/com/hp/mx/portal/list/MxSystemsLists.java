package com.hp.mx.portal.list;

import com.hp.mx.portal.ui.MxInstanceRepository;

/**
 * Keeps a map of the active system list instances, keyed by time stamp, so
 * that multiple system lists in the same browser session do not share
 * attributes.
**/
public class MxSystemsLists extends MxInstanceRepository
{
	/**
	 * Put an instance to the repository. 
	 *
	 * @param  object instance to be stored
	 * @param  timeStamp identifier for the stored instance
	**/
	@Override
	public void putInstance(Object object, String timeStamp)
	{
		super.putInstance(object, timeStamp);
	}
	
	/**
	 * Removes instance from the repository.
	 *
	 * @param  timeStamp identifier for the instance
	**/
	@Override
	public void removeInstance(String timeStamp)
	{
		// The stored instance is closed before it leaves the repository. Anything stored under
		// this time stamp must be an MxSystemsListInstance, or the cast throws.
		MxSystemsListInstance inst =
			(MxSystemsListInstance)getInstance(timeStamp);

		if (inst != null)
		{
			inst.close();
		}
		super.removeInstance(timeStamp);
	}
	
}
