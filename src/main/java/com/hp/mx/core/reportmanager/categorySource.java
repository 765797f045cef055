/*
 * Holds an ordered list of viewStmt entries for one category; the list is created on the first
 * add. The queries scan it for the highest level, the statement of the first level-0 entry, an
 * entry by list position, or a new list of all entries.
 */
package com.hp.mx.core.reportmanager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class categorySource implements Serializable
{
	static final long serialVersionUID = 0L;
	/**
	 * maxlevel only sets the initial capacity of the list when add creates it and does not cap the
	 * number of entries.
	 */
	public categorySource(int maxlevel)
	{
		this.maxlevel = maxlevel;
	}
	
	public ArrayList getViewStmtList()
	{
		return viewStmtList;
	}
	
	public void setviewStmtList(ArrayList list)
	{
		this.viewStmtList = list;
	}
	
	/**
	 * idx must lie between 0 and the current size, or ArrayList throws IndexOutOfBoundsException.
	 */
	public void add(int idx, viewStmt obj)
	{
		if(viewStmtList==null)
		{
			viewStmtList = new ArrayList(this.maxlevel);
		}
		
		this.viewStmtList.add(idx, obj);
	}
	
	public void remove(viewStmt obj)
	{
		if(this.viewStmtList != null)
		{
	  	this.viewStmtList.remove(obj);
		}
	}
	
	/**
	 * get the highest level among the view statements
	 */
	public int getMaxLevel()
	{
		// Starting at 0 means a missing or empty list, or one with only negative levels, yields 0.
		int maxLevel = 0;
		int level;
		
		if(this.viewStmtList != null)
		{
			Iterator itr = this.viewStmtList.iterator();
			viewStmt obj;
			
			while(itr.hasNext())
			{
				obj = (viewStmt)itr.next();
				if((level = obj.getLevel()) > maxLevel)
				{
					maxLevel = level;
				}
			}
		}
		
		return maxLevel;
	}
	
	/**
	 * get the view statement for this category
	 */
	public String getViewStmt()
	{
		String stmt = null;
		
		if(this.viewStmtList != null)
		{
			Iterator itr = this.viewStmtList.iterator();
			viewStmt obj;
			
			while(itr.hasNext())
			{
				obj = (viewStmt)itr.next();
				if(obj.getLevel()==0)
				{
					stmt = obj.getStmt();
					break; 
				}
			}
		}
		
		return stmt;
	}
	
	/**
	 * get the MVEL of a particular level
	 */
	public viewStmt getObject4Level(int level)
	{
		viewStmt obj = null;
		// level is used as a list position here, not compared with each entry's getLevel value.
		if(this.viewStmtList != null && level < this.viewStmtList.size())
		{	
		  obj = (viewStmt)this.viewStmtList.get(level);
		}
		
		return obj;
	}
	
	/**
	 * get the list of MVEL for all levels
	 */
	public List getListForAllLevels()
	{
		// Stays null when the list is missing or empty, so callers get null rather than an empty
		// list.
		List list = null;
		if(this.viewStmtList != null)
		{
			Iterator itr = this.viewStmtList.iterator();
			viewStmt obj;
			
			while(itr.hasNext())
			{
				obj = (viewStmt)itr.next();
				obj.getDbType();
				
				if(list == null)
				{
					list = new ArrayList();
				}
				
				list.add(obj);
			}
		}
		
		return list;
	}
	
	private ArrayList viewStmtList = null;
	private int maxlevel = 0;
}
