/*
 * Validates item names and wraps them in the MxObjectName superclass. The only constructor passes
 * the raw string through validate, so every instance is built from a trimmed name of 1 to 70
 * characters. Its first character must be able to start a Unicode identifier. Later characters
 * must be identifier parts, spaces, dashes, dots, underscores or parentheses. Each rejection
 * throws MxInvalidItemNameException with code 0 (null), 1 (too short), 2 (too long), 3 (bad first
 * character) or 4 (bad later character).
 */
package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

public class MxItemName extends MxObjectName
{
    private static DebugSubsystem DEBUG =
	DebugOutput.getDebugSubsystem("MxReportManager.class");

    private static final String TRACER_NAME = "MxItemName";   // Class dependent, tracer.
    
    public final static int MAXIMUM_LENGTH = 70;
    public final static int MINIMUM_LENGTH = 1;
    
    static final long serialVersionUID = 5684447163079536981L;

    public MxItemName(String ItemNameStr) throws MxInvalidItemNameException {
	     // validate is static because it has to run inside the super call, before the superclass
	     // is built.
	     super(validate(ItemNameStr));
    }

    private static String
    validate(String ItemNameStr) throws MxInvalidItemNameException
    {
    	String METHOD_NAME = "validate(String)";
		DEBUG.enter(METHOD_NAME);
	
		if (null == ItemNameStr) {
		    MxInvalidItemNameException e =
		    	new MxInvalidItemNameException(0, ItemNameStr);
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
		    throw(e);
		}
	
		// Ignore leading and trailing whitespaces.
		String trimItemNameStr = ItemNameStr.trim();
		// Trimming comes before the length checks, so " a " passes with length 1, while an
		// all-whitespace string trims to length 0 and fails with code 1.
		ItemNameStr = trimItemNameStr;
	
		int rnLen = ItemNameStr.length();
	
		if (rnLen < MINIMUM_LENGTH) {
		    MxInvalidItemNameException e =
			    new MxInvalidItemNameException(1,
											 null,
											 MINIMUM_LENGTH);
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
		    throw(e);
		}
	
		if (rnLen > MAXIMUM_LENGTH) {
		    MxInvalidItemNameException e =
			    new MxInvalidItemNameException(2,
											 ItemNameStr,
											 MAXIMUM_LENGTH);
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
		    throw(e);
		}
	
		// charAt(0) cannot go out of range here, because the length is now at least 1.
		if (!Character.isUnicodeIdentifierStart(ItemNameStr.charAt(0))) {
		    String str = MxReportName.replaceSingleQuote(ItemNameStr);
		    MxInvalidItemNameException e =
			    new MxInvalidItemNameException(3,
											 str);
		    DEBUG.exception(e);
		    DEBUG.exit(METHOD_NAME);
		    throw(e);
		}
	
		// Only the exact string "undefined" skips the loop. Every other name is checked from index
		// 1, since index 0 was checked above.
		if (!ItemNameStr.equals(UNDEFINED_NAME)) {
		    char c;
	
		    for (int i=1; i < rnLen; i++) {
		    	c = ItemNameStr.charAt(i);
	
			    boolean isUnicode = Character.isUnicodeIdentifierPart(c);
			    boolean isSpace = Character.isSpaceChar(c);
			    boolean isDash =
			    	(Character.getType(c) ==
				     Character.DASH_PUNCTUATION);
	
			    // For example, "Disk (C)" passes, because spaces and parentheses are allowed, but
			    // "a/b" fails with code 4.
			    if (!isUnicode && !isDash && !isSpace &&
					c != '.' && c != '_' && c != '-' &&
					c != '(' && c != ')') {
					String str = MxReportName.replaceSingleQuote(ItemNameStr);
					MxInvalidItemNameException e =
					    new MxInvalidItemNameException(4, str);
					DEBUG.exception(e);
					DEBUG.exit(METHOD_NAME);
					throw(e);
			    }
		    }
		}
	
		DEBUG.exit(METHOD_NAME);
		return(ItemNameStr);
    }

    static final String UNDEFINED_NAME = "undefined";
    public static MxItemName getUndefinedName() {
		MxItemName undefinedName = null;
	
		try {
		    undefinedName = new MxItemName(UNDEFINED_NAME);
		} catch (MxInvalidItemNameException e) {
		    // "undefined" passes every check above, so this catch is not expected to run; if it
		    // did with assertions disabled, null would be returned.
		    assert false;
		}
	
		return(undefinedName);
    }

}
