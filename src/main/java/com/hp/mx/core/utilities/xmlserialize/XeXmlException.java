package com.hp.mx.core.utilities.xmlserialize;

/**
 * Signals that a problem was encountered during XML parsing.
 */
public class XeXmlException extends Exception
{
	/**
	 * Both constructors prefix the same fixed text, so every message starts with "XeXml Parse
	 * exception".
	 */
	public XeXmlException()
	{
		super("XeXml Parse exception");
	}

	public XeXmlException(String msg)
	{
		super("XeXml Parse exception: " + msg);
	}
}
