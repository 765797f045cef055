/*
 * A serializable pairing of a numeric index and a string ID with a label; toString returns the
 * label, so lists display it.
 */
package com.hp.mx.portal.applet.utilities;

import java.io.Serializable;

public class IndexedCheckDataObject implements Serializable {

  	int index = -1;
  	String indexStr;
  	String str;
  	
  	// Fixed serial version UID.
  	static final long serialVersionUID = -2793682141264977503L;

  	public IndexedCheckDataObject(int idx, String label) {
    	index = idx;
    	indexStr = ""+idx;
    	str = label;
  	}

  	public IndexedCheckDataObject(int idx, String strId, String label) {
    	index = idx;
    	indexStr = strId;
    	str = label;
  	}

  	public IndexedCheckDataObject(String strId, String label) {
    	indexStr = strId;
    	str = label;
  	}

  	public int getIndex(){
    	return index;
  	}

  	public String getIndexStr(){
    	return indexStr;
  	}

  	public String toString(){
    	return str;
  	}
  
  	/**
  	 * Equal indexes decide a match unless this index is -1; failing that, string IDs are compared,
  	 * which is the only test left for objects built without an index.
  	 */
  	public boolean equals(Object o){
  	   	IndexedCheckDataObject io = (IndexedCheckDataObject) o;
  	   	if (getIndex() != -1 && getIndex() == io.getIndex())
    	  	return true;
  	   	else if (getIndexStr() != null)
    	  	return getIndexStr().equals(io.getIndexStr());
  	   	return false;
  	}

}
