/*
 * Stores property-page instances in the inherited repository, keyed by a timestamp string, and
 * creates and initializes each one before storing it.
 */
package com.hp.mx.propertypages.mxManager;

import com.hp.mx.portal.ui.MxInstanceRepository;

public class MxPropertyPageInstanceManager extends MxInstanceRepository 
	{
    public void initPropertyPageInstance(String timeStamp) 
    	{
    	MxPropertyPageInstance		inst = new MxPropertyPageInstance();
    	inst.initPropertyPageInstance();
        putInstance(inst, timeStamp);
    	}

  
    public MxPropertyPageInstance getPropertyPageInstance(String timeStamp) 
    	{	
        // The cast expects the object stored under this key to be a MxPropertyPageInstance.
        return (MxPropertyPageInstance)getInstance(timeStamp);
    	}
    }
