package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * This class contains the name for a ToolBox object. The name must obey
 * certain rules, which are checked when the object is constructed.
**/
public class MxToolBoxName extends MxObjectName {

    /** Trace file identifier. */
    private static final String TRACER_NAME = "MxToolBoxName";
    
    private static final MxTracer DEBUG = new MxTracer(MxToolBoxName.class);

    static final long serialVersionUID = 5684447163079536981L;


	// =========================
	// CLASS MEMBERS
	// =========================

    /** Max length of toolbox name. */
    public static final int MAXIMUM_LENGTH = 16;
   
    /** Min length of toolbox name. */
    public static final int MINIMUM_LENGTH = 1;

    /** Reserved name used to represent undefined toolboxes. */
    static final String UNDEFINED_NAME = "undefined";


	// =============================
	// INSTANCE MEMBERS
	// =============================

    /**
     * Constructor.
     * @param toolBoxNameStr Name of the toolbox.
     * @throws MxInvalidToolBoxNameException Thrown is an invalid name is supplied.
     */
    public MxToolBoxName( String toolBoxNameStr ) throws MxInvalidToolBoxNameException {
        // The validated string is trimmed, so "  Tools " is stored as "Tools".
        super( validate( toolBoxNameStr ) );
    }

    
    // =============================
    // INTERNAL METHODS
    // =============================

    private static String validate( String toolBoxNameStr ) throws MxInvalidToolBoxNameException {
        String METHOD_NAME = "validate(String)";
        DEBUG.enter( METHOD_NAME );
        if (null == toolBoxNameStr) {
            MxInvalidToolBoxNameException e = new MxInvalidToolBoxNameException(
                                        0, 
                                        toolBoxNameStr );
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        // Length checks apply after trimming, so a string of only spaces fails the minimum-length
        // check with code 1.
        toolBoxNameStr = toolBoxNameStr.trim();
        
        int rnLen = toolBoxNameStr.length();
        if( rnLen < MINIMUM_LENGTH ) {
            MxInvalidToolBoxNameException e = new MxInvalidToolBoxNameException(
                                        1, 
                                        null,
                                        MINIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        // The limit is 16 characters, so "Monitor Tools" (13) fits and a 17-character name fails
        // with code 2.
        if( rnLen > MAXIMUM_LENGTH  ) {
            MxInvalidToolBoxNameException e =  new MxInvalidToolBoxNameException(
                                    2, 
                                    toolBoxNameStr,
                                    MAXIMUM_LENGTH );
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }
        
        // Check that the first character can start an identifier.
        if( !Character.isUnicodeIdentifierStart( toolBoxNameStr.charAt(0) ) ) {
            MxInvalidToolBoxNameException e =  new MxInvalidToolBoxNameException(
                                    3, 
                                    toolBoxNameStr );
            DEBUG.exception(e);
            DEBUG.exit( METHOD_NAME );
            throw e;
        }

        // Check that the remaining characters are identifier parts, spaces or dashes.
        if(!toolBoxNameStr.equals(UNDEFINED_NAME)) {
            for (int i = 1; i < rnLen; ++i) {
                char c = toolBoxNameStr.charAt(i);
                boolean isUnicode = Character.isUnicodeIdentifierPart(c);
                boolean isSpace = Character.isSpaceChar(c);
                // Any Unicode dash punctuation is allowed, not only the ASCII hyphen, so
                // "Net-Tools" passes.
                boolean isDash = (Character.getType(c) == Character.DASH_PUNCTUATION);
                if(!isUnicode && !isSpace && !isDash) {
                    MxInvalidToolBoxNameException e =  new MxInvalidToolBoxNameException(
                                    4, 
                                    toolBoxNameStr );	
                    DEBUG.exception( e );
                    DEBUG.exit( METHOD_NAME );
                    throw e;
                }
            }
        }
        
        DEBUG.exit( METHOD_NAME );
        return toolBoxNameStr;
    }

    /**
     * Get a unique ToolBoxName that can be used to represent undefined toolboxes.
     *
     * @return a unique ToolBoxName that can be used to represent undefined toolboxes.
     */
    public static MxToolBoxName getUndefinedName() {
        MxToolBoxName undefinedName = null;
        try {
            // The reserved name is accepted by validate, so failure here is not expected.
            undefinedName = new MxToolBoxName(UNDEFINED_NAME);
        } catch (MxInvalidToolBoxNameException e) {
            // should never happen
            assert false;
        }
        return undefinedName;
    }
}
