package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * A report category group name class, derived from the MxObjectName class.
 * When constructing a category group name, the name is trimmed and validated
 * character by character.
 */
public class MxCategoryGroupName
extends MxObjectName
{
	/**
	 * Defines the unique identifier.
	 */
	static final long		serialVersionUID	= 5684447163079536981L;

    /**
     * Defines the maximum length of the category group name.
     */
    public static final int MAXIMUM_LENGTH = 70;
    
    /**
     * Defines the minimum length of the category group name.
     */
    public static final int MINIMUM_LENGTH = 1;

    /**
     * Defines the display string for the undefinedName instance.
     */
    static final String UNDEFINED_NAME = "undefined";
    
    
    // = DEBUG AND TRACE =
    
	/**
     * The debug output instance.
     */
    private static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem("MxCategoryManager.class");
    
    /**
     * The tracer name.
     */
    private static final String TRACER_NAME = "MxCategoryGroupName";
    
    
    // = METHODS =
    
    /**
     * Constructor.
     * 
     * @param ItemNameStr The input string containing the Category group name.
     */
    public MxCategoryGroupName(
        String ItemNameStr
    )
        throws MxInvalidCategoryGroupNameException
    {
        // The name is validated and trimmed before the superclass sees it, so every instance holds
        // a trimmed name of 1 to 70 characters.
        super(validate(ItemNameStr));
    }

    

    /**
     * Validates the category group name string.
     * 
     * @param ItemNameStr The category group name, which is maximum <code>MAXIMUM_LENGTH</code> characters long.
     * @return The trimmed name.
     * @exception MxInvalidCategoryGroupNameException Thrown when the input name is invalid.
     */
    private static String validate(
        String ItemNameStr
    )
        throws MxInvalidCategoryGroupNameException
    {
        // Every throw below calls DEBUG.exit before throwing, so enter and exit calls stay paired
        // on each path.
        final String METHOD_NAME = "validate(String)";
        DEBUG.enter(METHOD_NAME);
        
        if (null == ItemNameStr)
        {
            // Code 0 marks a null name; the check must come before trim, which would otherwise
            // fail on null.
            MxInvalidCategoryGroupNameException e = new MxInvalidCategoryGroupNameException(0,ItemNameStr);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
      
        // remove any leading and trailing white spaces.
        ItemNameStr = ItemNameStr.trim();
        // The length is taken after trimming, so "   " counts as 0 and is rejected as too short,
        // while 70 letters with surrounding spaces pass.
        int rnLen = ItemNameStr.length();
        
        //
        // Issue an exception if Category group name's length is less than the minimum length.
        //
        if (rnLen < MINIMUM_LENGTH)
        {
            // Code 1 passes a null name because the trimmed input is empty and there is nothing
            // useful to report.
            MxInvalidCategoryGroupNameException e = new MxInvalidCategoryGroupNameException(1, null, MINIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        //
        // Issue an exception if Category group name's length is greater than the maximum length.
        //
        if (rnLen > MAXIMUM_LENGTH)
        {
            // Code 2 reports the trimmed name along with the 70 character limit.
            MxInvalidCategoryGroupNameException e = new MxInvalidCategoryGroupNameException(2, ItemNameStr, MAXIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
                
        //
        // Check for a legal first character.
        //
        if (!Character.isUnicodeIdentifierPart(ItemNameStr.charAt(0)))
        {
            // The first character must be a Unicode identifier part, so a leading dot, dash or
            // parenthesis fails with code 3 even though those are allowed later.
            String str = MxReportName.replaceSingleQuote(ItemNameStr);
            MxInvalidCategoryGroupNameException e = new MxInvalidCategoryGroupNameException(3, str);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        // The reserved "undefined" string skips the per-character loop; its first character has
        // already been checked.
        if (!ItemNameStr.equals(UNDEFINED_NAME))
        {
            //
            // Check for legal in-string letters.
            //
            for (int i = 1; i < rnLen; i++)
            {                      
              char c = ItemNameStr.charAt(i);
            
              boolean isUnicode = Character.isUnicodeIdentifierPart(c); 
              boolean isSpace = Character.isSpaceChar(c);
              boolean isDash = Character.getType(c) == Character.DASH_PUNCTUATION;   // Dash specific range.
              
              // Later characters may also be spaces, any dash punctuation, or '.', '-', '_', '('
              // and ')'; the first other character stops the loop with code 4.
              if (isUnicode || isDash || isSpace ||
            		  (c == '.') || (c == '-') || (c == '_') || (c == '(') || (c == ')'))   // Other characters.
                  continue;

              // Single quotes in the name are passed through MxReportName.replaceSingleQuote
              // before the name goes into the message.
              String str = MxReportName.replaceSingleQuote(ItemNameStr);
              MxInvalidCategoryGroupNameException e = new MxInvalidCategoryGroupNameException(4, str);  
              DEBUG.exception(e);
              DEBUG.exit(METHOD_NAME);
              throw e;
            }
        }
        
        //
        // Return the validated Category group name.
        //
        DEBUG.exit(METHOD_NAME);
        // The trimmed string is returned, so callers store it rather than the raw input.
        return ItemNameStr;
    }
    
    

    /**
     * Returns an instance for an undefined category group name.
     * 
     * @return The instance for an undefined category group name.
     */
    public static MxCategoryGroupName getUndefinedName()
    {
        // The constant always passes validation, so the catch cannot run; with assertions off it
        // would return null.
        MxCategoryGroupName undefinedName = null;
        
        try 
        {
            undefinedName = new MxCategoryGroupName(UNDEFINED_NAME);
        } 
        catch (MxInvalidCategoryGroupNameException e) 
        {
            assert false;
        }
        
        return undefinedName;
    }

}
