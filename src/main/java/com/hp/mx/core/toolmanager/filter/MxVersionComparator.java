package com.hp.mx.core.toolmanager.filter;

import com.hp.mx.utilities.debug.MxTracer;

import java.util.Comparator;
import java.util.StringTokenizer;

public class MxVersionComparator
    implements Comparator {

    private static final String TRACER_NAME = "MxVersionComparator";

    // global instance of debug tracer
    private static final MxTracer DEBUG = new MxTracer(MxVersionComparator.class);

    private static final char   DELIMITER_CHAR = '.';
    private static final String DELIMITER_STR  = ".";

    private final static int GREATER = 1;
    private final static int LESS = -1;
    private final static int EQUAL = 0;

    /**
     * This method compares 2 Objects representing a version, and returns
     * an integer representing the judgement.
     *
     * @return int the comparator's judgement
     */
    public
    int compare( Object left, Object right )
    {
        final String METHOD_NAME = "compare( Object, Object )";
        DEBUG.enter( METHOD_NAME );

        if ( left instanceof String && right instanceof String )
        {
            int result;

            // Reference equality is only a shortcut. Equal strings that are distinct objects go on
            // to the full comparison.
            if ( left == right )
            {
                result = EQUAL;
            }
            else
            {
                String leftStr = (String) left;
                String rightStr = (String) right;

                // A leading version number (digits and dots) is compared numerically and the rest
                // as case-insensitive text, so "2.4.21-4" sorts before "2.6" and "9a" before "10a".
                // Strings without one, such as "B.11.23", sort after those with one and are
                // ordered among themselves as case-insensitive text.
                int leftLen = versionPrefixLength( leftStr );
                int rightLen = versionPrefixLength( rightStr );
                boolean leftVersion = leftLen > 0 || 0 == leftStr.length();
                boolean rightVersion = rightLen > 0 || 0 == rightStr.length();
                if ( leftVersion && rightVersion )
                {
                    result = compareVersion( leftStr.substring( 0, leftLen ), rightStr.substring( 0, rightLen ) );
                    if ( result == EQUAL )
                    {
                        result = leftStr.substring( leftLen ).compareToIgnoreCase( rightStr.substring( rightLen ) );
                    }
                }
                else if ( leftVersion != rightVersion )
                {
                    result = leftVersion ? LESS : GREATER;
                }
                else
                {
                    result = leftStr.compareToIgnoreCase( rightStr );
                }
            }

            DEBUG.exit( METHOD_NAME );

            return result;
        }
        else
        {
            DEBUG.exit( METHOD_NAME );

            // Non-String arguments throw here, and a null argument throws NullPointerException
            // when its class is read.
            throw new ClassCastException( "Expected a String class, but got: "
                                         +left.getClass().getName()
                                         +" , "
                                         +right.getClass().getName() );
        }
    }

    /**
     * This method compares 2 version numbers made of '.'-separated numbers,
     * e.g 8.5.1, 9.0.2, 9.0.3, 9.2.0, 10.2.1
     *
     * @param leftStr The left version string,
     * @param rightStr the right version string
     *
     * @return int the comparator's judgement
     */
    private
    int compareVersion( String leftStr, String rightStr )
    {
        final String METHOD_NAME = "compareVersion( String, String )";
        DEBUG.enter( METHOD_NAME );

        int result = 0;

        // Delimiters are returned as tokens so that an extra or missing dot can be seen. For
        // example "1..2" yields 1 . . 2.
        StringTokenizer left = new StringTokenizer( leftStr, DELIMITER_STR, true );
        StringTokenizer right = new StringTokenizer( rightStr, DELIMITER_STR, true );

        result = compareCommon( left, right );

        // Trailing zero parts do not count, so 9.0 equals 9.0.0. But 9.0.1 is greater than 9.0.
        if ( result == EQUAL )
        {
            if ( left.hasMoreTokens() )
            {
                if ( !isZeroSuffix(left) )
                {
                    result = GREATER;
                }
            }
            else if ( right.hasMoreTokens() )
            {
                if ( !isZeroSuffix(right) )
                {
                    result = LESS;
                }
            }
        }

        DEBUG.exit( METHOD_NAME );

        return result;
    }

    /**
     * This method compares the common numbers between two StringTokenizers.
     *
     * @param left   The StringTokenizer on the left side of the comparison.
     * @param right  The StringTokenizer on the right side of the comparison.
     *
     * @return the comparator's judgement: negative, 0, or positive.
     */
    private
    int
    compareCommon( StringTokenizer left, StringTokenizer right )
    {
        final String METHOD_NAME = "compareCommon(StringTokenizer,StringTokenizer)";
        DEBUG.enter( METHOD_NAME );

        int result = 0;

        while ( left.hasMoreTokens() && right.hasMoreTokens() && (result==EQUAL) )
        {
            String leftToken = left.nextToken();
            String rightToken = right.nextToken();

            boolean leftDelim = leftToken.equals( DELIMITER_STR );
            boolean rightDelim = rightToken.equals( DELIMITER_STR );

            try
            {
                if ( leftDelim && rightDelim )
                {
                    result = EQUAL;
                }
                else if ( leftDelim )
                {
                    // The Integer.parseInt() could throw a NumberFormatException,
                    // which is handled below
                    result = -Integer.parseInt(rightToken);

                    // The right side skips the dot that follows its number, keeping the two
                    // tokenizers aligned on the next number.
                    if ( right.hasMoreTokens() ) rightToken = right.nextToken();
                }
                else if ( rightDelim )
                {
                    // The Integer.parseInt() could throw a NumberFormatException,
                    // which is handled below
                    result = Integer.parseInt(leftToken);

                    if ( left.hasMoreTokens() ) leftToken = left.nextToken();
                }
                else
                {
                    // The Integer.parseInt() could throw a NumberFormatException,
                    // which is handled below
                    result = Integer.parseInt(leftToken) - Integer.parseInt(rightToken);

                    if ( right.hasMoreTokens() ) rightToken = right.nextToken();

                    if ( left.hasMoreTokens() ) leftToken = left.nextToken();
                }
            }
            catch ( NumberFormatException ex )
            {
                DEBUG.exception( ex );
            }
        } /* while ( left.hasMoreTokens() && right.hasMoreTokens() && result == 0 ) */

        DEBUG.exit( METHOD_NAME );

        return result;
    }

    /**
     * This method checks to see if all of the remaining numbers represented
     * by the StringTokenizer are 0.  If only '.' characters are left, it is ok.
     *
     * @param str The StringTokenizer.
     *
     * @return true is all remaining numbers are 0 or '.'.
     */
    private
    boolean
    isZeroSuffix( StringTokenizer str )
    {
        final String METHOD_NAME = "isZeroSuffix(StringTokenizer)";
        DEBUG.enter( METHOD_NAME );

        while( str.hasMoreTokens() )
        {
            String token = str.nextToken();

            if ( !token.equals(DELIMITER_STR) )
            {
                // A non-numeric part throws NumberFormatException out of compare(). An empty
                // version part is not possible here because delimiters are tokens.
                if ( Integer.parseInt(token) > 0 )
                {
                    // This early return skips DEBUG.exit.
                    return false;
                }
            }
        }

        DEBUG.exit( METHOD_NAME );

        return true;
    }

    /**
     * Returns the length of the leading run of decimal digits and periods ('.').
     */
    private static int versionPrefixLength( String theString )
    {
        int i = 0;
        while ( i < theString.length() &&
                (Character.getType(theString.charAt(i)) == Character.DECIMAL_DIGIT_NUMBER ||
                 theString.charAt(i) == DELIMITER_CHAR) )
        {
            i++;
        }
        return i;
    }

    /**
     * This method will check character by character and return a boolean indicating
     * whether or not the String is a version number.
     *
     * A String is a version number if it contains only decimal digits and periods ('.')
     *
     * @return boolean true if String is a version number string or false if it is not
     */
    public
    static
    boolean
    isVersionNumber(String theString)
    {
        final String METHOD_NAME = "isVersionNumber( String )";
        DEBUG.enter( METHOD_NAME );

        // Character.getType accepts any Unicode decimal digit, not only ASCII 0-9. The empty
        // string counts as a version number.
        boolean result = versionPrefixLength( theString ) == theString.length();

    	DEBUG.exit( METHOD_NAME );

        return result;
    }

    /**
     * This method will verify that a version number String is a proper revision string.
     * Will generate a NumberFormatException if a '.'-separated part of a version number
     * String cannot be parsed as an int. Strings that are not version numbers are not checked.
     * @param theString String to be tested
     */

    public void validateRevision(String theString) throws NumberFormatException{

      final String METHOD_NAME = "validateRevision ( String )";
      DEBUG.enter( METHOD_NAME );

      String tmpStr = "";
        try{
          if(isVersionNumber(theString)){
            // Dots are not returned as tokens, so empty parts such as in "1..2" are skipped and
            // not reported.
            StringTokenizer str = new StringTokenizer(theString, ".");
            while(str.hasMoreTokens()){
              tmpStr = str.nextToken();
              Integer.parseInt(tmpStr);
            }
          }

        } catch (NumberFormatException ex){
            // tell the caller
            throw ex;
        }


      DEBUG.exit( METHOD_NAME );

    }

    /**
    * This method compares this object with the one specified
    *
    * @param object Object to be compared to this object
    */
    @Override
    public boolean equals(Object object)
    {
        // Log the object name
        final String METHOD_NAME = "equals( Object )";
        DEBUG.enter( METHOD_NAME );

        // Assume that we are not equal
        boolean equivalent = false;

        // Compare the class names
        if (this.getClass().getName() == object.getClass().getName())
        {
            // They are basically the same
            equivalent = true;
        }

        // Log the method exit
        DEBUG.exit( METHOD_NAME );

        return equivalent;
    }

}
