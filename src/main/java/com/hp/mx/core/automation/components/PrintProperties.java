/*
 * Stores values by integer index in a Hashtable. When its output state is determined, it prints
 * each non-null value with its index to standard output and always returns true.
 */
package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;

import java.util.Enumeration;
import java.util.Hashtable;

public class PrintProperties extends ManagementAutomatableAdapter 
{

    //For inter-op with any older verions
	static final long serialVersionUID = -5651897704237739914L;

	Hashtable vals;
	int lastIndex;


	public String ComponentName()
	{
		return new String("PrintProperties");
	}


	public PrintProperties()
	{
		vals = new Hashtable();
	}

	public int retrieveLastIndex()
	{
		return lastIndex;
	}

	public void changeLastIndex(int index)
	{
		lastIndex = index;
	}

	/**
	 * Setting an index again replaces its earlier value; Hashtable.put throws NullPointerException
	 * for a null value.
	 */
	public void setProperty(int index, Object o)
	{
		vals.put(new Integer(index), o);
	}

	public boolean determineOutputState(boolean comingFromPath)
	{
		Enumeration keys;
		// Hashtable enumeration order is not index order, so properties may print in any order.
		keys = vals.keys();
		while (keys.hasMoreElements())
		{
			Integer i = (Integer) keys.nextElement();
			Object o = vals.get(i);
			if (o != null)
				System.out.println("Property:" + i + " value:" + o);
		}
		return true;
	}


	public void destroy()
	{
	}

}
