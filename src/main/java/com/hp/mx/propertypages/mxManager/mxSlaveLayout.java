/*
 * Holds one slave frame of a master layout: name, source, border, scrolling and size strings
 * filled by mxPageManager.processLayoutFile, plus integer views of the size and a short debug
 * string.
 */
package com.hp.mx.propertypages.mxManager;

public class mxSlaveLayout {
	
	String source;
	String name;
	String frameborder;
	String scrolling;
	String height = null;
    String width  = null;

	
	public mxSlaveLayout(){}
	
	public mxSlaveLayout(String name,String source)
		{ this.source = source; this.name = name;}
		
	public void setName(String name)
		{ this.name = name; }
		
	public void setSource(String source)
		{this.source = source;}
		public void setFrameborder(String border) {frameborder=border;}
   		public String getFrameborder(){return frameborder;}
    	public void setScrolling(String scroll){scrolling=scroll;}
    	public String getScrolling(){return scrolling;}
	
	public String getName()
		{ return name; }
	public String getSource()
		{ return source; }
        
        public void setHeight(String height)
		{ this.height = height; }	
	public String getHeight() 
		{ return height; }
        /**
         * Unlike mxMasterLayout, a missing height gives 0; a non-numeric one such as "50%" still
         * throws NumberFormatException.
         */
        public int getHeightAsInt() {
          int h = 0;
          if(height != null)
            h = Integer.parseInt(height);
          return h;
        }
        
       public void setWidth(String width) 
		{ this.width = width; }	
	public String getWidth() 
		{ return width; }
	/**
	 * Same rule for width: null gives 0, and "200" gives 200.
	 */
	public int getWidthAsInt() {
          int w = 0;
          if(width != null)
            w = Integer.parseInt(width);
          return w;
        }	
        
	/**
	 * Reads like "Sname:nav::Ssource:nav.html"; mxMasterLayout.toString embeds it once per slave.
	 */
	public String toString() {
		return "Sname:" + name + "::" +
				 	   "Ssource:" + source;
	}
		 
}
