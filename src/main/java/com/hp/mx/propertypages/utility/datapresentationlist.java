/*
 * Node holding a Presentation, a DataObject and two links, next and sub, to other nodes of the
 * same type, so nodes can form chains and nested chains. All four fields start null and change
 * only through the setters.
 */
package com.hp.mx.propertypages.utility;

import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.Presentation.Presentation;

public class datapresentationlist {
	
	Presentation pPresentation=null;
	DataObject pDataObject=null;
	datapresentationlist pNext=null;
	datapresentationlist pSub=null;
	
	public void setPresentation(Presentation value) {
		pPresentation=value;
	}
	
	public Presentation getPresentation() {
		return pPresentation;
	}
	
	public void setDataObject(DataObject value) {
		pDataObject=value;
	}
	
	public DataObject getDataObject() {
		return pDataObject;
	}

	public void setNext(datapresentationlist value) {
		pNext=value;
	}
	
	public datapresentationlist getNext() {
		return pNext;
	}
	
	public void setSub(datapresentationlist value) {
		pSub=value;
	}
	
	public datapresentationlist getSub() {
		return pSub;
	}

}
