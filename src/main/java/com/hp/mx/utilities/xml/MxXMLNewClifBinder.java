package com.hp.mx.utilities.xml;

import com.hp.mx.exceptions.MxException;

import org.jdom.Element;

/**
 * Binder for CLIF XML documents; object elements are passed through unchanged.
 */
public class MxXMLNewClifBinder extends MxXMLObjectBinder {

	//  CONSTRUCTORS
	//

	/**
	 * Invokes superclass constructor with no DTD file and the given root tag.
	 */
	public MxXMLNewClifBinder(String rootTagToUse) {
		// An empty DTD name means setDocType would point the doctype at the DTD directory itself
		// rather than a file.
		super("", rootTagToUse);
	} // ()


	/**
	 * The raw element is returned so CLIF content reaches the caller unconverted.
	 */
	@Override
	protected Object unmarshalObject(Element objectElement) throws MxException {
		return objectElement;
	} // unmarshalObject(Element)

	
	@Override
	protected Element createObjectElement(Object object) {
		// Marshalling is not supported by this binder; marshal would add a null element for each
		// object.
		return null;
	} // createObjectElement(Object)
  
  /**
   * Lets callers distinguish CLIF documents from object-list documents.
   */
  @Override
  public boolean getIsClifXML() {
		return true;
	} // getIsClifXML
 
} // MxXMLNewClifBinder
