package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * A precisely constructed string used to uniquely name a Report
 *
 */
public class MxReportName extends MxObjectName
{
	// Class members
	private static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem("MxReportManager.class");

	public static final int	MAXIMUM_LENGTH	= 150;
	public static final int	MINIMUM_LENGTH	= 1;
	private static final String TRACER_NAME = "MxReportName";
	static final long serialVersionUID = 5684447163079536981L;
	
	//---------------------------------------------------------------------------------------------
	//Name:         MxReportName
	//Description:	Create a new Report Name object.
	//Arguments:
	//Returns:
	//Throws:		MxInvalidReportNameException
	//---------------------------------------------------------------------------------------------
	/** Construct a new report name object. */
	public MxReportName (String ReportNameStr)
	throws MxInvalidReportNameException
	{
		// The name is validated and trimmed before the superclass sees it, so the stored name
		// never carries leading or trailing whitespace.
		super (validate (ReportNameStr));
		
	} // MxReportName constructor
	
	//---------------------------------------------------------------------------------------------
	//Name:         	validate
	//Description:	Used to verify that the Report name string meets all format and string requirements.
	//Arguments: 		String - The string to test
	//Returns: 			String - the validated string
	//Throws:				MxInvalidReportNameException - rename is not valid.
	//---------------------------------------------------------------------------------------------
	static public String validate (String ReportNameStr)
	throws MxInvalidReportNameException
	{
	
		String	METHOD_NAME = "validate(String)";
		DEBUG.enter(METHOD_NAME);
	
		MxInvalidReportNameException	e;
		int	rnLen;
	
		//  Check for null
		if (null == ReportNameStr)
		{
			e	= new MxInvalidReportNameException (0, ReportNameStr);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		
		//  Trim leading and trailing whitespace first.
		ReportNameStr	= ReportNameStr.trim();
		//  Is the string greater or equal to the minimum length required?
		rnLen	= ReportNameStr.length();
		// Length is measured after trimming, so an all-blank string fails here as too short.
		if (rnLen < MINIMUM_LENGTH)
		{
			e	= new MxInvalidReportNameException (1,
					null, MINIMUM_LENGTH
			);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
	
		//  Is the string less than or equal to the maximum length allowed?
		if (rnLen > MAXIMUM_LENGTH) {
			e		= new MxInvalidReportNameException (2,
					ReportNameStr, MAXIMUM_LENGTH
			);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
	
		//  Does the string start with a valid unicode identifier part?
		if (!Character.isUnicodeIdentifierPart(ReportNameStr.charAt(0))) {
			// Single quotes in the name are escaped before being placed in the exception.
			String quotedName = replaceSingleQuote(ReportNameStr);
			e = new MxInvalidReportNameException (3,
				quotedName);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		// The literal "undefined" skips the per-character loop; it must match UNDEFINED_NAME or
		// getUndefinedName would be validated differently.
		if(!ReportNameStr.equals("undefined")) {
		  // Is the rest of the name string comprised of only valid unicode 
		  // identifier parts, spaces, dashes, dots, underscores and parentheses?
		  for (int i = 1;  i < rnLen;  ++i) {
		  	char  c = ReportNameStr.charAt(i);
			
		  	beg_ifok:
			{
				boolean isUnicode = Character.isUnicodeIdentifierPart(c);
				boolean isSpace = Character.isSpaceChar(c);
				boolean isDash = (Character.getType(c) == Character.DASH_PUNCTUATION);
				// Unicode space separators and any dash punctuation pass, not just the ASCII space
				// and hyphen.
				if (isUnicode || isDash || isSpace) break beg_ifok;
				if((c =='.') || (c =='-') || (c =='_') 
				|| (c=='(')|| (c==')'))  break beg_ifok;
		  	
				String quotedName = replaceSingleQuote(ReportNameStr);
				e = new MxInvalidReportNameException(4,
				  quotedName);
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			} // beg_ifok
		  } // for
		} 
		
		DEBUG.exit(METHOD_NAME);
		return ReportNameStr;
	} // validate (String)
	
	public static String replaceSingleQuote(String reportName)
	{
    char c;
    StringBuffer buf = new StringBuffer("");
    for (int i = 0; i < reportName.length(); i++) {
      c = reportName.charAt(i);
      // Each single quote becomes backslash-quote, e.g. O'Brien becomes O\'Brien; all other
      // characters are copied unchanged.
      if (c == '\'') {
        buf.append("\\'");
      } else {
      	buf.append(c);
      }
    }
    return buf.toString();
	}
	
	/**
	 * gets a MxReportName represent a undefined report.
	 */
	public static MxReportName getUndefinedName() {
		MxReportName undefinedName = null;
		try {
			undefinedName = new MxReportName(UNDEFINED_NAME);
		}
		catch(MxInvalidReportNameException ie) {
			// The constant always passes validation, so this branch is not expected; with
			// assertions off the method would return null.
			assert false;
		}
		return undefinedName;
	} //getUndefinedName
	
	
	static final String UNDEFINED_NAME = "undefined";
}
