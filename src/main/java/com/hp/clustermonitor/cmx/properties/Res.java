/*
 * Holds a resource name and counts itself equal to any ThresholdData with the same resource name.
 */
package com.hp.clustermonitor.cmx.properties;

import com.hp.clustermonitor.portal.ThresholdData;

public class Res 
{
	private	String resName;
	
	public Res( String resName )
	{
		this.resName = resName;
	}
	
	public boolean equals( Object obj )
	{
		// Anything other than ThresholdData, including another Res, compares unequal.
		if( obj instanceof ThresholdData )
		{
			ThresholdData data = (ThresholdData) obj;
			return resName.equals( data.getResName() );
		}
		else return false;
	}
}
