package com.hp.mx.soap.v5_1.server;

/**
 * Name and value pair sent over SOAP. The value is always filtered to XML-legal characters when it
 * is set through the constructor or setter, but the public field can still be assigned directly.
 */
public class MxpiAttribute 
{
	public String name;
	public String value;
	
	/**
	 * <p>
	 * Default constructor for MxpiAttribute.
	 * </p>
	 */
	public  
	MxpiAttribute()
	{
		// use default
	}
	
	/**
	 * <p>
	 * Constructor for MxpiAttribute.
	 * </p>
	 * @param name the name of attribute
	 * @param value the value of the attribute
	 */
	public
	MxpiAttribute(String name, String value)
	{
		this.name = name;
		// Only the value is filtered; the name is stored as given.
		this.value = ensureValidForXML(value);
	}

	/**
	 * <p>
	 * Returns the name of the attribute
	 * </p>
	 * 
	 * @return the name of the attribute
	 */
	public String
	getName()
	{
		return name;
	}

	/**
	 * <p>
	 * Sets the name of the attribute
	 * </p>
	 * 
	 * @param n the name of the attribute
	 */
	public void
	setName(String n)
	{
		name = n;
	}

	/**
	 * <p>
	 * Returns the value of the attribute
	 * </p>
	 * 
	 * @return the value of the attribute
	 */
	public String
	getValue()
	{
		return value;
	}

	/**
	 * <p>
	 * Sets the value of the attribute.
	 * </p>
	 * 
	 * @param v the value of the attribute
	 */
	public void
	setValue(String v)
	{
		value = ensureValidForXML(v);
	}
	
	// strips characters that are not allowed in XML
	private static String
	ensureValidForXML(String s)
	{
		// Keeps tab, newline, carriage return, U+0020 to U+D7FF and U+E000 to U+FFFD. Lone
		// surrogate units are removed, so characters above U+FFFF are dropped too. Null stays
		// null.
		return ((s != null) ?
                s.replaceAll("[^\\t\\n\\r\\u0020-\\uD7FF\\uE000-\\uFFFD]", "")
            : null);
	}
}
