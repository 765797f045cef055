package com.hp.mx.core.reportmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Class MxReportGroupName represents the name of a report group.
 * <p>
 * It contains restrictions on the allowed name format and length.
 * <p>
 *
 * 
 */
public class MxReportGroupName extends MxObjectName
{
    private static DebugSubsystem DEBUG = DebugOutput.getDebugSubsystem("MxReportManager.class");

    /**
     * The maximum length of a MxReportGroupName.
     */
    public static final int MAXIMUM_LENGTH = 70;

    /**
     * The minimum length of a MxReportGroupName.
     */
    public static final int MINIMUM_LENGTH = 1;

    private static final String TRACER_NAME = "MxReportGroupName";

    static final long serialVersionUID = 5684447163079536981L;

    static final String UNDEFINED_NAME = "undefined";

    /**
     * MxReportGroupName is a public constructor.
     *
     * @exception MxInvalidReportGroupNameException if name is invalid
     * @param    ItemNameStr String representation of the MxReportGroupName.
     *
     */
    public MxReportGroupName(String ItemNameStr)
        throws MxInvalidReportGroupNameException
    {
        // The superclass receives the trimmed name, so names that differ only in surrounding
        // whitespace become equal.
        super(validate(ItemNameStr));
    }

    /**
     * This method checks to make sure the name passed in is valid, and if
     * so returns the normalized form of it. In this case, it returns the
     * trimmed form of it. If it is not valid, an exception is thrown.
     *
     * @param ItemNameStr The name that is to be checked.
     * @return the normalized form of the name.
     */
    private static String validate(String ItemNameStr)
        throws MxInvalidReportGroupNameException
    {
        final String    METHOD_NAME = "validate(String)";
        DEBUG.enter(METHOD_NAME);

        if (null == ItemNameStr)
        {
            MxInvalidReportGroupNameException e = new MxInvalidReportGroupNameException( 0, ItemNameStr );
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        final String trimItemNameStr = ItemNameStr.trim();

        ItemNameStr = trimItemNameStr;

        final int rnLen = ItemNameStr.length();

        // An all-blank string trims to length 0 and fails here. The exception carries null instead
        // of the name.
        if (rnLen < MINIMUM_LENGTH)
        {
            final MxInvalidReportGroupNameException e = new MxInvalidReportGroupNameException(
                1,
                null,
                MINIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // The length limit applies after trimming. For example, 72 characters with one space at
        // each end give 70, which is accepted.
        if (rnLen > MAXIMUM_LENGTH)
        {
            final MxInvalidReportGroupNameException e =
                new MxInvalidReportGroupNameException(
                    2,
                    ItemNameStr,
                    MAXIMUM_LENGTH);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);

            throw e;
        }

        // The first character must be able to start a Unicode identifier. Names starting with a
        // digit, a space, '(' or '-' are rejected, even though those characters are allowed later.
        if (!Character.isUnicodeIdentifierStart(ItemNameStr.charAt(0)))
        {
            final String quotedName = MxReportName.replaceSingleQuote(ItemNameStr);

            final MxInvalidReportGroupNameException e =
                new MxInvalidReportGroupNameException(
                    3,
                    quotedName);
          DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        // The literal "undefined" skips the per-character check. It passes all the same, since it
        // contains only letters.
        if(!ItemNameStr.equals(UNDEFINED_NAME))
        {
            // check for legal subsequent chars
            for (int i = 1; i < rnLen; i++)
            {
                final char c = ItemNameStr.charAt(i);
                final boolean isUnicode = Character.isUnicodeIdentifierPart(c);
                final boolean isSpace = Character.isSpaceChar (c);
                final boolean isDash = (Character.getType(c) == Character.DASH_PUNCTUATION);

                // After the first character, spaces, dash punctuation, '.', '_', '(' and ')' are
                // allowed as well as identifier characters.
                if(!isUnicode && !isDash && !isSpace && c != '.' && c != '-' && c != '_' && c != '(' && c != ')')
                {
                    final String quotedName =
                        MxReportName.replaceSingleQuote(ItemNameStr);

                    final MxInvalidReportGroupNameException e =
                        new MxInvalidReportGroupNameException(
                            4,
                            quotedName);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
            }
        }//eoif

        DEBUG.exit(METHOD_NAME);
        return ItemNameStr;
    } // end of method

    public static MxReportGroupName getUndefinedName()
    {
        MxReportGroupName undefinedName = null;

        try
        {
            undefinedName = new MxReportGroupName(UNDEFINED_NAME);
        }
        catch (MxInvalidReportGroupNameException e)
        {
            // "undefined" always validates, so this path is not expected. With assertions off, a
            // failure would return null.
            assert (false);
        }
        return undefinedName;
    }
}
