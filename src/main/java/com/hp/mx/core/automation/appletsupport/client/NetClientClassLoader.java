/*
 * Instantiates each class named in the static classes list when it is constructed. Each instance
 * that implements NetClientListener is kept and has its setEvents method called. Any class that
 * fails to load, fails to construct, or is of another type is reported on standard output and
 * skipped.
 */
package com.hp.mx.core.automation.appletsupport.client;

import java.util.Vector;

public class NetClientClassLoader
{
	public static final String classes[] = {

		                       // append rest with comma
	};

	Vector objects = new Vector(10);

	public static NetClientClassLoader loader = null;
	NetClientClassLoader()
	{
		for (int i=0;i<classes.length;i++)
		    loadObject(classes[i]);
	}

	public Object loadObject(String theClassName)
	{

		Object obj = null;
		Class theClass;
		try
		{
			theClass = Class.forName(theClassName);
		}
		catch(Exception e)
		{
			System.out.println ("Class not found:" + theClassName);
			return null;
		}
		try
		{
			// This needs an accessible no-argument constructor; any failure here falls into the
			// catch below and yields null.
			obj = theClass.newInstance();
			if (obj instanceof NetClientListener )
			{
				objects.addElement(obj);
				((NetClientListener)obj).setEvents();
			}
			else
			{
				System.out.println ("Class is not instance of NetClientListner");
				return null;
			}
		}
		catch(Exception e)
		{
			System.out.println ("Class error" + e.getMessage());
			return null;
		}
		return obj;
	}

}
