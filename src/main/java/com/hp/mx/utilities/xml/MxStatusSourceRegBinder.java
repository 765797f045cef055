package com.hp.mx.utilities.xml;

import com.hp.mx.exceptions.MxException;

import org.jdom.Element;

/**
 * Binder for the status source list file; it passes elements through unparsed and does no export.
 */
public class MxStatusSourceRegBinder extends MxXMLObjectBinder
{
	/** Name of the root element of this xml file. */
	static final String ROOT_ELEMENT_TAG = "status_source_list";
	/** Name of the xml dtd file */
	static final String DTD_FILE_NAME = "StatusSource.dtd";
		/** Allocates a new instance */
	public MxStatusSourceRegBinder()
	{
		super (DTD_FILE_NAME, ROOT_ELEMENT_TAG);
	}


	/**
	 * Returns the given XML Element unchanged; it needs no processing.
	 *
	 * @param objectElement XML node (element) to return
	 *
	 * @return The given element.
	 */
	protected Object unmarshalObject(Element objectElement)
		throws MxException
	{
		// The raw JDOM element is returned so that callers read its content themselves.
		return objectElement;
	}


	/**
	 * Export is not supported by this binder; always returns null.
	 *
	 * @param   object the object to be converted
	 *
	 */
	protected Element createObjectElement(Object object)
	{
		return null;
	}
}
