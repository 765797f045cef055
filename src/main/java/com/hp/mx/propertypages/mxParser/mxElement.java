/*
 * Holds one parsed XML element record: an action marker, a tag name, trimmed text and a Hashtable
 * of attribute names to values, filled through setters and read back through getters. Every field
 * starts null except the attribute table, which starts empty.
 */
package com.hp.mx.propertypages.mxParser;

import java.util.Enumeration;
import java.util.Hashtable;

public class mxElement {

	String action=null;
	String tagName=null;
	String text=null;
	Hashtable attributes=new Hashtable();

	public void setAction(String inAction)	{
		action=inAction;
	}
	public void setTagName(String inTag)	{
		tagName=inTag;
	}
	public void setText(String inText)	{
		// Surrounding whitespace is trimmed. A null argument throws NullPointerException, so
		// callers must pass a string.
		text=inText.trim();
	}
	public void setAttributes(String inKey, String inValue)	{
		attributes.put(inKey, inValue);
	}

	public String getAction()	{
		return action;
	}
	public String getTagName()	{
		return tagName;
	}
	public String getText()	{
		return text;
	}
	public Hashtable getAttributes()	{
		return attributes;
	}
	public void printAttributes()	{
		Enumeration enumer=attributes.keys();
		while (enumer.hasMoreElements())	{
			String key=(String)enumer.nextElement();
		}
	}
}
