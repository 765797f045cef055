package com.hp.mx.core.utilities;

/**
 * Utility for normalizing Unique Identifier data in Hexadecimal
 * capitalized format when retrieved from each (such as SNMP, WBEM)
 * source.  Each source responds back with different leading 0x0
 * leading characters or with various format.  This utility normalizes
 * to one common usable format.
 **/
public class UniqueIdentifierUtility 
{
	// SOURCE (Protocol) Identifiers
	public static final int HTTP_SRC=0;
	public static final int SNMP_SRC=1;
	public static final int WBEM_SRC=2;
	
	// Internal Constants
	private static final int UUID_RAW_LENGTH=32;
	private static final int UUID_FORMATTED_LENGTH=36;
	private static final int CHAR_TO_HEX_LIMIT=16;  // Max 16 char wide strings to convert
	private static final int DASH_1ST_POSITION=8;
	private static final int DASH_2ND_POSITION=13;
	private static final int DASH_3RD_POSITION=18;
	private static final int DASH_4TH_POSITION=23;
	private static final String HEX_NUMBER_FOR_SPACE="20";
	private static final String INVALID_UUID="ffffffff-ffff-ffff-ffff-ffffffffffff";
	
	// Internal Tables
	private static final char[] HEX_CHARS={ '0', '1', '2', '3', '4', '5',
    '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/** Function used to verify that a given string is all in
	 *  hexadecimal format. 
	 ***/
	private static boolean isDataInHexFormat(String strData, 
		boolean bIncludeDashAsValidChar)
	{
		String strTmp=null;
		
		if (bIncludeDashAsValidChar == true)
		{
			strTmp = strData.replaceAll("[^a-fA-F0-9-]", "?");
		}
		else
		{
			strTmp = strData.replaceAll("[^a-fA-F0-9]", "?");
		}
		
		if (strTmp.indexOf('?') == -1)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Function used to verify that data is alphanumeric
	 **/
	private static boolean isDataInAlphaNumericFormat(String strData)
	{
		String strTmp=null;
		strTmp = strData.replaceAll("[^a-zA-Z0-9]","?");
		if (strTmp.indexOf('?') == -1)
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * Function used to verify that data has all numbers only
	 **/
	private static boolean isDataHasAllNumbersOnly(String strData)
	{
		String strTmp=null;
		strTmp = strData.replaceAll("[^0-9]","?");
		if (strTmp.indexOf('?') == -1)
		{
			return true;
		}
		return false;
	}

	
	/**
	 * Function used to verify if the function already appears 
	 * proper with dashes, 32 alphanumeric chars
	 **/
	private static boolean isDataAlreadyFormatted(String strData)
	{
		String strTmp=null;
		
		// First check if normal fully formatted dash string
		if (strData.length() != UUID_FORMATTED_LENGTH)
		{
			// Check if Hex Formatted but has a leading 0x or 0X
			if (strData.length() == (UUID_FORMATTED_LENGTH + 2))
			{
				// A 38-char value is accepted only when it starts with a "0x" or "0X" prefix,
				// which is then stripped.
				if ( (strData.indexOf("0x") != 0) &&
					 (strData.indexOf("0X") != 0) )
				{
					return false;
				}

				strTmp = strData.substring(2);
			}
			else
			{
				// Not a formatted hex string.
				return false;
			}
		}
		else
		{
			strTmp = strData;
		}
		
		// Check if dashes are in the right location
		if ( (strTmp.charAt(DASH_1ST_POSITION) != '-') ||
			 (strTmp.charAt(DASH_2ND_POSITION) != '-') ||
			 (strTmp.charAt(DASH_3RD_POSITION) != '-') ||
			 (strTmp.charAt(DASH_4TH_POSITION) != '-') )
		{
			return false;
		}
		
		// Check if rest of string is all alphanumeric and within
		if (isDataInHexFormat(strTmp, true) == false)
		{
			return false;
		}
        
		return true;
		
	}
	
	/**
	 * Function used to verify that a given raw length string
	 * is the right length and in hexadecimal format.
	 * @param strData
	 * @return
	 */
	private static boolean isRawLengthDataValid(String strData)
	{
		if ( (strData != null) && (strData.length() == UUID_RAW_LENGTH) )
		{			
			return isDataInHexFormat(strData, false);
		}
		
		return false;
	}

	/**
	 * Function used to combine all raw data pieces with dashes
	 * to create a UUID format
	 * @param strData
	 * @return
	 */
	private static String addDashesOnly(String strData)
	{
		// Assumes 32 chars without dashes; splits 8-4-4-4-12, for example 32 digits become a
		// 36-char UUID.
		return new String(
			strData.substring(0, DASH_1ST_POSITION) + "-" +
			strData.substring(DASH_1ST_POSITION, DASH_1ST_POSITION+4) + "-" +
			strData.substring(DASH_1ST_POSITION+4, DASH_1ST_POSITION+8) + "-" +
			strData.substring(DASH_1ST_POSITION+8, DASH_1ST_POSITION+12) + "-" +
			strData.substring(DASH_1ST_POSITION+12, strData.length()));
	}
	
	/**
	 * Function used to pad given data with character spaces
	 * @param strData
	 * @return
	 */
	private static String padDataWithCharSpaces(String strData)
	{
		int nPadNeeded=0;
		
		if (strData.length() < CHAR_TO_HEX_LIMIT)
		{
			nPadNeeded = CHAR_TO_HEX_LIMIT - strData.length();
			for (int i=0; i < nPadNeeded; i++)
			{
				strData += " ";
			}
		}
		
		return new String(strData);
	}
	
	/**
	 * Function used to pad given data in Hex format with hex spaces
	 * @param strData
	 * @return
	 */
	private static String padDataWithHexSpaces(String strData)
	{
		int nPadNeeded=0;
		
		// Check length is even
		int nDataLength = strData.length();
		// Odd length cannot form whole bytes, so null is returned.
		if ( (nDataLength % 2) != 0)
		{
			return null;
		}
		
		// Check length is not greater than 32 raw
		if (nDataLength > UUID_RAW_LENGTH)
		{
			return null;
		}
		
		if (nDataLength < UUID_RAW_LENGTH)
		{
			// Pads in two-digit pairs with the hex code for a space, so 28 digits get two "20"
			// pairs.
			nPadNeeded = (UUID_RAW_LENGTH - nDataLength)/2;
			for (int i=0; i < nPadNeeded; i++)
			{
				strData += HEX_NUMBER_FOR_SPACE;
			}
		}
		
		return new String(strData);
	}
	
	/**
	 * Function used to verify that the dashes in given data follow
	 * a valid location
	 * @param strData
	 * @return
	 */
	private static boolean isExistingDashesInRightPlace(String strData)
	{
		int nNumberOfDashes=0;
		
		for (int i=0; i < strData.length(); i++)
		{
			if (strData.charAt(i) == '-')
			{
				nNumberOfDashes++;
			}
		}
		
		if ( (nNumberOfDashes == 0) ||
			 (nNumberOfDashes > 4) )
		{
			return false;
		}
		
	    // Each dash count is checked only at the positions it implies and only when the string
	    // reaches that position.
	    if ( (nNumberOfDashes >= 1) && (strData.length() >= (DASH_1ST_POSITION + 1)) &&
	    	 (strData.charAt(DASH_1ST_POSITION) != '-') )
	    {
	    	return false;
	    }
	    
	    if ( (nNumberOfDashes >= 2) && (strData.length() >= (DASH_2ND_POSITION + 1)) &&
	    	 (strData.charAt(DASH_2ND_POSITION) != '-') )
	    {
	    	return false;
	    }
	    
	    if ( (nNumberOfDashes >= 3) && (strData.length() >= (DASH_3RD_POSITION + 1)) &&
	    	 (strData.charAt(DASH_3RD_POSITION) != '-') )
	    {
	    	return false;
	    }
	    
	    if ( (nNumberOfDashes == 4) && (strData.length() >= (DASH_4TH_POSITION + 1)) &&
	    	 (strData.charAt(DASH_4TH_POSITION) != '-') )
	    {
	    	return false;
	    }
	    
		return true;
	}
	
	/**
	 * Function used to remove any dashes in given data
	 * @param strData
	 * @return
	 */
	private static String deleteDashesInData(String strData)
	{
		String strNonDashData="";
		// split drops trailing empty pieces, and joining the pieces removes every dash.
		String[] strNonDashDataArray = strData.split("-");
		for (int i=0; i < strNonDashDataArray.length; i++)
		{
			strNonDashData += strNonDashDataArray[i];
		}
		
		return new String(strNonDashData);
	}
	
	/**
	 * Function used to add hex spaces for given data that does
	 * not have 32 raw characters and whose dashes are in
	 * the right places.
	 * @param strData
	 * @return
	 */
	private static String padDashedDataWithHexSpaces(String strData)
	{
		String strTmp=null;
		String strNonDashData=null;
		
		// Make sure dashes are in the right place
		if (isExistingDashesInRightPlace(strData) == false)
		{
			return null;
		}
		
		// Delete dashes from given Data
		strNonDashData = deleteDashesInData(strData);
		
		// Pad Left over data with HEX Spaces
		strTmp = padDataWithHexSpaces(strNonDashData);
		if (strTmp == null)
		{
			return null;
		}
		
		return new String(strTmp);
	}
	
	// Converts each character to its two-digit hex form (low byte only)
	private static String convertCharToHex(String strData)
	{
		// Capacity is only a hint; each input char yields two output chars, so 16 chars give 32
		// hex digits.
		StringBuffer stringBuffer = new StringBuffer(strData.length()*2 - 1);
		for ( int i = 0; i < strData.length(); i++) {
		    char c = strData.charAt(i);
		    // Only the low 8 bits of each char are used, so chars above 0xFF lose their high byte;
		    // for example 'A' (0x41) becomes "41".
		    stringBuffer.append(HEX_CHARS[(c >>> 4) & 0xf]);
		    stringBuffer.append(HEX_CHARS[c & 0xf]);
		}
		return stringBuffer.toString();		
	}
	
	/**
	 * Function used to reverse the byte order of the first three
	 * UUID parts in a given string.  Not alter any other characters.  
	 * @param strData
	 * @return
	 */
	private static String byteSwapData( String strData)
	{
		// Requires at least 32 chars; the first three groups (8, 4 and 4 digits) have their
		// two-digit byte pairs reversed, so "00112233" becomes "33221100".
		char[] strDataArray=strData.toCharArray();
		char[] byteSwapDataArray = new char[32];
		
        // 1st part of UUID
		byteSwapDataArray[0] = strDataArray[6];
		byteSwapDataArray[1] = strDataArray[7];
		byteSwapDataArray[2] = strDataArray[4];
		byteSwapDataArray[3] = strDataArray[5];
		byteSwapDataArray[4] = strDataArray[2];
		byteSwapDataArray[5] = strDataArray[3];
		byteSwapDataArray[6] = strDataArray[0];
		byteSwapDataArray[7] = strDataArray[1];
		
        // 2nd part of UUID
		byteSwapDataArray[8] = strDataArray[10];
		byteSwapDataArray[9] = strDataArray[11];
		byteSwapDataArray[10] = strDataArray[8];
		byteSwapDataArray[11] = strDataArray[9];
		
        // 3rd part of UUID
		byteSwapDataArray[12] = strDataArray[14];
		byteSwapDataArray[13] = strDataArray[15];
		byteSwapDataArray[14] = strDataArray[12];
		byteSwapDataArray[15] = strDataArray[13];
		
        // 4th and 5th parts are untouched
		for (int i=16; i < 32; i++)
		{
			byteSwapDataArray[i]= strDataArray[i];
		}
		
		return new String(byteSwapDataArray);
	}
	
	/**
	 * Function used to convert a Decimal Array of numbers, in format
	 * of [ 54, 18, 0, 18] to Hex Format 36120012
	 * @param strData
	 * @return
	 */
	private static String decimalArrayToHex(String strData)
	{
		String strHexData="";
		String strDecimalArray=null;
		
		// Requires brackets at both ends and exactly 16 comma-separated values.
		if ( (strData.charAt(0) != '[') ||
			 (strData.charAt(strData.length()-1) != ']') )
		{
			return null;
		}
		
		strDecimalArray = strData.substring(1, strData.length()-1);
		
		// Split by ','
		String[] strDecimalNumbers = strDecimalArray.split(",");
		if (strDecimalNumbers.length !=16)
		{
			return null;
		}

		
		String strOneDecimalNumber;
		for (int i=0; i < strDecimalNumbers.length; i++)
		{
			strOneDecimalNumber = strDecimalNumbers[i];
			strOneDecimalNumber = strOneDecimalNumber.trim();
			// A non-numeric or empty entry is rejected; values above 255 give
			// more than two hex digits and are rejected, while negatives give eight digits and are
			// rejected too.
			String strHexNumber = null;
			try
			{
				strHexNumber = Integer.toHexString(Integer.parseInt(strOneDecimalNumber));
			}
			catch (NumberFormatException ex)
			{
				return null;
			}
			if ( (strHexNumber == null) ||
				 (strHexNumber.length() == 0) ||
				 (strHexNumber.length() > 2) )
			{
				return null;
			}
			
			if (strHexNumber.length() == 1)
			{
				// Single-digit values are zero-padded so every byte is two hex digits; 0 becomes
				// "00".
				strHexNumber = "0" + strHexNumber;
			}
			
			strHexData += strHexNumber;
		}
		
		return strHexData;
	
	}
	
	/**
	 * Function that works on certain systems and their VPD
	 *  to find a possible SWID data within their overloaded field.
	 * @param strData
	 * @return
	 */
	private static boolean foundSWIDDataWithin(String strData)
	{
		String strPossibleSWIDData=null;
		String strNonSWIDData=null;
		
		int nIdx = strData.indexOf("_");
		// An underscore needs text after it; the part before it must be non-empty and
		// alphanumeric.
		if ( (nIdx != -1) && (nIdx < (strData.length()-1)) )
		{
			strPossibleSWIDData = strData.substring(0, nIdx);
			strNonSWIDData = strData.substring(nIdx, strData.length()); 
			if ( (strPossibleSWIDData == null) || (strNonSWIDData == null) ||
				 (strPossibleSWIDData.compareTo("") == 0) ||
				 (strNonSWIDData.compareTo("") == 0) )
			{
				return false;
			}
			
			if (isDataInAlphaNumericFormat(strPossibleSWIDData) == true)
			{
				return true;
			}
		}
		nIdx = strData.indexOf("-");
		// A dash needs at least two chars after it; the part before it must be non-empty and
		// alphanumeric.
		if ( (nIdx != -1) && (nIdx < (strData.length()-2)) )
		{
			strPossibleSWIDData = strData.substring(0, nIdx);
			if ( (strPossibleSWIDData != null) && 
				 (strPossibleSWIDData.compareTo("") != 0))
			{
				if (isDataInAlphaNumericFormat(strPossibleSWIDData) == true)
				{
					if (strData.length() >= UUID_FORMATTED_LENGTH)
					{
						// Check if real UUID first
					    if ( (strData.charAt(DASH_1ST_POSITION) == '-') &&
					    	 (strData.charAt(DASH_2ND_POSITION) == '-') &&
					    	 (strData.charAt(DASH_3RD_POSITION) == '-') &&
					    	 (strData.charAt(DASH_4TH_POSITION) == '-') )
					    {
					    	return false;
					    }
					    else
					    {
					    	return true;
					    }
					}
					
					return true;
				}
			}
		}
		
		return false;
	}
	

	/**
	 * Function used to change raw given data (not previously
	 * formatted by this function) into one common format to 
	 * be used by other areas of the application.
	 * @param strData - Any raw data without dashes returned
	 * 					from WBEM,SNMP protocols.
	 * @return 		  - Common well formatted UUID format,
	 * 					ie "BD0EAFF3-4227-4632-8A68-D36D9F797902"
	 *					or "5104" for all numeric data
	 **/
	public static String normalizeUniqueID(String strData,
		boolean bSwapData)
	{
		String strTmp=null;
		
		// Null or empty input yields null.
		if ( (strData == null) || 
			 (strData.length() == 0) )
		{
			return null;
		}
		
		// Check if already formatted and leave as is, without a leading 0x
		if (isDataAlreadyFormatted(strData) == true)
		{
			// Make sure any characters A-F are capitalized
			return strData.substring(strData.length() - UUID_FORMATTED_LENGTH).toUpperCase();
		}
		
		// Check if all numbers 
		if (isDataHasAllNumbersOnly(strData) == true)
		{
			return strData;
		}
		
		// Check for data starting with "z"
		if ( (strData.charAt(0) == 'z') || (strData.charAt(0) == 'Z') )
		{
			// Values starting with z are returned unchanged apart from upper-casing.
			return new String(strData.toUpperCase());
		}
		
		// Check if 32 character based RAW String
		if (isRawLengthDataValid(strData) == true)
		{
			// Check if byte swapping is requested
			if (bSwapData)
			{
				strTmp = byteSwapData(strData);
			}
			else
			{
				strTmp = strData;
			}
			
			return addDashesOnly(strTmp).toUpperCase(); 
		}
		
		// Serial Number field overloaded with a Node ID: strip off the
		// added part, format the UUID and then add the suffix indicator
		// and number.
		if (strData.length() == (UUID_RAW_LENGTH + 2))
		{
		    // Check if last two from right are numbers
			if (isDataInAlphaNumericFormat(strData) == false)
			{
				return null;
			}
			
			strTmp = strData.substring(UUID_RAW_LENGTH, strData.length());
			if (strTmp == null)
			{
				return null;
			}
			
			if (isDataHasAllNumbersOnly(strTmp) == false)
			{
				return null;
			}
			
			// Get Node ID
			int nNumber = -1;
			try
			{
				nNumber = Integer.parseInt(strTmp);
			}
			catch (NumberFormatException ex)
			{
				return null;
			}
			
			// Get first 32nd characters and format UUID
			strTmp = strData.substring(0, UUID_RAW_LENGTH);
			if (bSwapData)
			{
				strTmp = byteSwapData(strTmp);
			}
			strTmp = addDashesOnly(strTmp);
			
			// Append the Node ID to the UUID
			strTmp += "_P" + String.valueOf(nNumber);
			
			return strTmp.toUpperCase();
		}
		
		// Check if Any not so errorneous string that has a string in
		// it like "CF-FAX-8002"
		if (foundSWIDDataWithin(strData) == true)
		{
			return strData.toUpperCase();
		}
		
		
		// Check if less than conversion limit of 16, considering 
		// non raw data
		if (strData.length() <= CHAR_TO_HEX_LIMIT)
		{
			// Pad Data with Char Spaces
			String strPaddedData = padDataWithCharSpaces(strData);
			
			// Convert padded char data to hex format
			String strHexData = convertCharToHex(strPaddedData);
			
			// Now check if length/data is ok again within
			if (isRawLengthDataValid(strHexData) == false)
			{
				return null;
			}
			
			// Check for Byte Swapping Bounce
			strTmp = byteSwapData(strHexData);
			
			return addDashesOnly(strTmp).toUpperCase();
		}
		
		
		// Check for Decimal Array format
		// [ 54, 18, 0, 18, ...]
		if ( (strData.charAt(0) == '[') &&
			 (strData.charAt(strData.length()-1) == ']') )
		{
			String strHexFormat = decimalArrayToHex(strData);

			if (isRawLengthDataValid(strHexFormat) == false)
			{
				return null;
			}
			
			strTmp = addDashesOnly(strHexFormat);
		
			return strTmp.toUpperCase();
		}
		
		
		// Check if Hex format string, even though
		// strings were checked for for other data patterns early on. 
		if ( (strData.indexOf("0x") != -1) ||
			 (strData.indexOf("0X") != -1))
		{
			// Remove leading "0x" or "0X".
			String strHexArray = strData.substring(2, strData.length()).toUpperCase();
			
			// Now split by "0X" to parse out single hex digits
			String[] strHexNumbers = strHexArray.split("0X");
			
			// Expects 16 "0x"-prefixed bytes; splitting on "0X" after dropping the first prefix
			// yields 17 pieces when a trailing "0X" remains.
			if (strHexNumbers.length != 17)
			{
				return null;
			}
			
			strTmp = "";
			for (int i=0; i < CHAR_TO_HEX_LIMIT; i++)
			{
				// Only pieces of exactly three chars (two hex digits plus a space) are kept;
				// others are skipped, and isRawLengthDataValid then rejects anything short of 32
				// digits.
				if (strHexNumbers[i].length() == 3)
				{
					// Verify if last is space
					if (strHexNumbers[i].charAt(2) != ' ')
					{
						return null;
					}
					
					strTmp += strHexNumbers[i].substring(0, 2);
				}
			}
			
			if (isRawLengthDataValid(strTmp) == true)
			{
				// Byte Swapping as well
				strTmp = byteSwapData(strTmp);
				
				return addDashesOnly(strTmp).toUpperCase();				
			}			
		}
		
		strTmp = strData;
		// Check if formatted UUID with a suffix attached after an underbar
		if (strTmp.length() == (UUID_FORMATTED_LENGTH + 3))
		{
			// Check is underbar is present
			if (strTmp.charAt(UUID_FORMATTED_LENGTH) != '_')
			{
				return null;
			}
			
			strTmp = strTmp.substring(0, UUID_FORMATTED_LENGTH);
			if (isDataAlreadyFormatted(strTmp) == true)
			{
				// Make sure any characters A-F are capitalized
				return strData.toUpperCase();
			}
		}
		
		
		// Input matching no known pattern yields null.
		return null;
	}

	/**
	 * Function to format the UUID.  If returns null, use the original 
	 * raw input data to create the UUID.
	 * @param strData
	 * @return
	 */
	public static String normalizeUniqueID(String strData,
			boolean bSwapData, boolean bOnErrorReturnOrigData)
	{
		String strRetValue = normalizeUniqueID(strData, bSwapData);
		// Only a null result is replaced, and only when the input is non-null; it is returned in
		// upper case.
		if ( (strRetValue == null) && (bOnErrorReturnOrigData == true) )
		{
			if (strData != null)
			{
				return strData.toUpperCase();
			}
		}
		
		return strRetValue;
	}
	
	
	// No 2nd argument, no byte swapping.
	public static String normalizeUniqueID(String strData)
	{
		// Byte swapping is off here.
		return normalizeUniqueID(strData, false);
	}
	
}
