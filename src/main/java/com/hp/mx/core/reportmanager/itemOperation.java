/*
 * Serializable holder for an operation code, its name and its handler, with getters, setters and a
 * comma-joined text form.
 */
package com.hp.mx.core.reportmanager;

import java.io.Serializable;

public class itemOperation implements Serializable
{
	static final long serialVersionUID = 0L;
	String op = null;
	String opName = null;
	String opHandler = null;
	
	public itemOperation(){}
	
	public itemOperation(String op, String opName, String opHandler)
	{
		this.op = op;
		this.opName = opName;
		this.opHandler = opHandler;
	}
	
	public String getOp()
	{
		return op;
	}
	
	public void setOp(String op)
	{
		this.op = op;
	}
	
	public String getOpName()
	{
		return opName;
	}
	
	public void setOpName(String opName)
	{
		this.opName = opName;
	}
	
	public String getOpHandler()
	{
		return opHandler;
	}
	
	public void setOpHandler(String opHandler)
	{
		this.opHandler = opHandler;
	}
	
	public String toString()
	{
		// Returns null when op is null; otherwise it joins op, name and handler with commas,
		// writing nothing for a null part, so op "del", name "Delete" and a null handler give
		// "del,Delete,".
		String result = null;
		StringBuffer buf;
		if(op != null)
		{
			buf = new StringBuffer("");
			buf.append(op);
			buf.append(",");
			if(opName == null)
			{
			  buf.append("");
			}
			else
			{
			  buf.append(opName);
			}
			buf.append(",");
			if(this.opHandler == null)
			{
		  	buf.append("");
		  }
		  else
		  {
		  	buf.append(opHandler);
		  }
			result = buf.toString();
		}
		
		return result;
	}
}
