package com.hp.mx.partner.services;

import com.hp.mx.utilities.MxStringFormatter;

public class VarBindObject
{
	int VarBNumber;
	String VarBOIDStr = null;
	String VarBValue = null;
	String quote = "\"";

	public VarBindObject(int number, String OID, String Value)
	{
		VarBNumber	= number;
		VarBOIDStr	= OID;
		VarBValue	= Value;
	}

	public int getVarBNumber()
	{
		return VarBNumber;
	}
	public String getVarBOIDStr()
	{
		return VarBOIDStr;
	}
	public String getVarBValue()
	{
		return VarBValue;
	}

	/**
	 * Builds one oid element, such as name "1.3" and value "5" giving <oid name="1.3">5</oid>; the
	 * value and name are escaped for XML.
	 */
	public String XMLVarBString()
	{
		String Str = "<oid name=" + quote;

		if (VarBOIDStr != null && VarBOIDStr.length() > 0)
			Str += MxStringFormatter.xmlSafe(VarBOIDStr);
		Str += quote;

		Str += ">";

		if (VarBValue != null && VarBValue.length() > 0)
			Str += MxStringFormatter.xmlSafe(VarBValue);

		Str += "</oid>\n";

		return Str;	
	}

}
