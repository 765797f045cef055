package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * A Report category name class, derived from the MxObjectName class.
 * When constructing a report category name, the name is trimmed and validated
 * character by character.
 */
public class MxCategoryName
    extends MxObjectName
{
	/**
	 * Defines the unique identifier.
	 */
	static final long		serialVersionUID	= 5684447163079536981L;

    /**
     * Defines the maximum length of the report category name.
     */
    public static final int MAXIMUM_LENGTH = 70;
    
    /**
     * Defines the minimum length of the report category name.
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
    private static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem("MxReportManager.class");
    
    /**
     * The tracer name.
     */
    private static final String TRACER_NAME = "MxCategoryName";    
    
    // = METHODS =
    
    /**
     * Constructor.
     * 
     * @param CategoryNameStr The input string containing the Category name.
     */
    public MxCategoryName(
        String CategoryNameStr
    )
        throws MxInvalidCategoryNameException
    {
        // This is the same validation as the category group name, with the same codes 0 to 4 and
        // the 70 character limit.
        super(validate(CategoryNameStr));
    }
    

    /**
     * Validates the report category name string.
     * 
     * @param CategoryNameStr The report category name, which is maximum <code>MAXIMUM_LENGTH</code> characters long.
     * @return The trimmed name.
     * @exception MxInvalidCategoryNameException Thrown when the input name is invalid.
     */
    public static String validate(
        String CategoryNameStr
    )
        throws MxInvalidCategoryNameException
    {
        final String METHOD_NAME = "validate(String)";
        DEBUG.enter(METHOD_NAME);
        
        // Code 0 marks a null name; the check is made before trim, which cannot be called on null.
        if (null == CategoryNameStr)
        {
            MxInvalidCategoryNameException e = new MxInvalidCategoryNameException(0,CategoryNameStr);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
      
        // remove any leading and trailing white spaces.
        CategoryNameStr = CategoryNameStr.trim();
        // The length is measured after trimming, so a string of only spaces has length 0 and fails
        // the minimum of 1.
        int rnLen = CategoryNameStr.length();
        
        //
        // Issue an exception if Category name's length is less than the minimum length.
        //
        if (rnLen < MINIMUM_LENGTH)
        {
            // Code 1 passes a null name because the trimmed input is empty.
            MxInvalidCategoryNameException e = new MxInvalidCategoryNameException(1, null, MINIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        //
        // Issue an exception if Category name's length is greater than the maximum length.
        //
        if (rnLen > MAXIMUM_LENGTH)
        {
            MxInvalidCategoryNameException e = new MxInvalidCategoryNameException(2, CategoryNameStr, MAXIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
                
        //
        // Check for a legal first character.
        //
        if (!Character.isUnicodeIdentifierPart(CategoryNameStr.charAt(0)))
        {
            String str = MxReportName.replaceSingleQuote(CategoryNameStr);
            MxInvalidCategoryNameException e = new MxInvalidCategoryNameException(3, str);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        
        // The reserved "undefined" string bypasses the per-character loop.
        if (!CategoryNameStr.equals(UNDEFINED_NAME))
        {
            //
            // Check for legal in-string letters.
            //
            for (int i = 1; i < rnLen; i++)
            {                      
              char c = CategoryNameStr.charAt(i);
            
              boolean isUnicode = Character.isUnicodeIdentifierPart(c); 
              boolean isSpace = Character.isSpaceChar(c);
              boolean isDash = Character.getType(c) == Character.DASH_PUNCTUATION;   // Dash specific range.
              
              // Each later character may be an identifier part, a space, any dash punctuation, or
              // '.', '_', '(' or ')'; anything else fails with code 4.
              if (isUnicode || isDash || isSpace ||
            		  (c == '.') || (c == '-') || (c == '_') || (c == '(') || (c == ')'))   // Other characters.
                  continue;

              // validate is public here, so outside callers can also get the trimmed result
              // without building an instance.
              String str = MxReportName.replaceSingleQuote(CategoryNameStr);
              MxInvalidCategoryNameException e = new MxInvalidCategoryNameException(4, str);  
              DEBUG.exception(e);
              DEBUG.exit(METHOD_NAME);
              throw e;
            }
        }
        
        //
        // Return the validated Category name.
        //
        DEBUG.exit(METHOD_NAME);
        // The trimmed string is returned, not the raw input.
        return CategoryNameStr;
    }
    

    /**
     * Returns an instance for an undefined category name.
     * 
     * @return The instance for an undefined category name.
     */
    public static MxCategoryName getUndefinedName()
    {
        // "undefined" always validates, so the catch cannot run; with assertions disabled null
        // would be returned.
        MxCategoryName undefinedName = null;
        
        try 
        {
            undefinedName = new MxCategoryName(UNDEFINED_NAME);
        } 
        catch (MxInvalidCategoryNameException e) 
        {
            assert false;
        }
        
        return undefinedName;
    }

}
