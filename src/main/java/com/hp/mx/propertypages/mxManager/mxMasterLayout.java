/*
 * Describes one master frame of a page layout: name, source, size, border and scrolling strings,
 * plus an ordered list of mxSlaveLayout frames nested under it. mxPageManager.processLayoutFile
 * creates it with the no-argument constructor and fills it through the setters.
 */
package com.hp.mx.propertypages.mxManager;

import java.util.Vector;

public class mxMasterLayout {
	
	Vector slaveLayout;     // subordinates to this master.
	String name;
	String source;
	String height;
	String width;
	String frameborder;
	String scrolling;
	
	public mxMasterLayout()
		{ slaveLayout = new Vector(); }
	
	/**
	 * Only the no-argument constructor creates slaveLayout; this one and the next leave it null,
	 * so addSlaveLayout, getNoSlaves and toString need the no-argument form.
	 */
	public mxMasterLayout(String name, String source, String height, String width)
	{	
		this.name = name;	
		this.source = source;
		this.height = height;
		this.width = width;
	}
	
	public mxMasterLayout(String name) {	
		this.name = name;
	}
	
	public void addSlaveLayout(mxSlaveLayout sl)
		{ slaveLayout.addElement(sl); }
	
	public void setName(String name) 
		{ this.name = name; }	
	public String getName() 
		{ return name; }
    
    public void setHeight(String height) 
		{ this.height = height; }	
	public String getHeight() 
		{ return height; }
	/**
	 * Integer.parseInt throws NumberFormatException when height is null or not a plain integer;
	 * "300" gives 300.
	 */
	public int getHeightAsInt() {
		int h=0;
		h = Integer.parseInt(height); 
		return h;
	}
	
   public void setWidth(String width) 
		{ this.width = width; }	
	public String getWidth() 
		{ return width; }
	public int getWidthAsInt() {
		int w=0;
		w = Integer.parseInt(width); 
		return w;
	}
	
   public void setFrameborder(String border) {frameborder=border;}
   public String getFrameborder(){return frameborder;}
   public void setScrolling(String scroll){scrolling=scroll;}
   public String getScrolling(){return scrolling;}
	
	public void setSource(String source) 
		{ this.source = source; }	
	public String getSource() 
		{ return source; }
	
	public Vector getSlaves()	
		{ return slaveLayout; }
	
	public int getNoSlaves()
		{ return slaveLayout.size(); }
	
	/**
	 * Example: name "top", source "a.html" and one slave give
	 * "Mname:top::MSource:a.html::Slave0:Sname:x::Ssource:y::".
	 */
	public String toString() {
		String master;
		master = "Mname:" + name + "::" +
				 "MSource:" + source + "::";
		mxSlaveLayout slave;
		for(int i=0;i<slaveLayout.size();i++){
			slave = (mxSlaveLayout)slaveLayout.elementAt(i);
			String slaveString = "Slave" + i +  ":" + slave.toString() + "::";
			master = master.concat(slaveString);
		}
		return master;
		
	}
}
