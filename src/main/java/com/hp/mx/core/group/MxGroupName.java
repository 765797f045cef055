package com.hp.mx.core.group;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * The name of a group: a collection, a query or a tool group. Names are stored trimmed.
 * <p>
 * A name must not be null or blank, may have at most MAXIMUM_LENGTH characters, and must not
 * contain any of INVALID_CHARS (markup, quote, SQL, URL and path characters; "/" separates
 * collections in a parent path). Other characters, including digits first (GUID strings
 * name queries), commas, dashes and dots, are allowed.
 * </p>
 */
public class MxGroupName extends MxObjectName
{
    private static final DebugSubsystem DEBUG = new DebugSubsystem(MxGroupName.class);

    /** The maximum length of a group name, after trimming. */
    public static final int MAXIMUM_LENGTH = 80;

    /** The minimum length of a group name, after trimming. */
    public static final int MINIMUM_LENGTH = 1;

    /** Characters a group name must not contain. */
    public static final String INVALID_CHARS = "<>\"'#+%;/\\";

    /**
     * Copy constructor.
     */
    public MxGroupName(MxGroupName name)
    {
        // The name was validated when the given instance was built, so it is not checked again.
        super(name);
    }

    /**
     * @param name the group name; it is stored trimmed.
     * @throws MxInvalidGroupNameException if the name is refused by validate.
     */
    public MxGroupName(String name) throws MxInvalidGroupNameException
    {
        // validate runs before the superclass constructor, so the superclass receives the trimmed
        // name and an invalid name throws before any object is built.
        super(validate(name));
    }

    /**
     * Checks a group name.
     *
     * @param name the name to check.
     * @return the name trimmed.
     * @throws MxInvalidGroupNameException with code NAME_NULL for null, NAME_TOO_SHORT for a
     *         blank name, NAME_TOO_LONG above MAXIMUM_LENGTH, NAME_INVALID_CHAR for a name
     *         with one of INVALID_CHARS.
     */
    public static String validate(String name) throws MxInvalidGroupNameException
    {
        final String METHOD_NAME = "validate(String)";
        DEBUG.enter(METHOD_NAME);

        MxInvalidGroupNameException e = null;
        String trimmedName = null;
        if (null == name)
        {
            e = new MxInvalidGroupNameException(MxInvalidObjectNameException.NAME_NULL, name);
        }
        else
        {
            // The limits apply to the trimmed name: "  ab  " is checked as "ab", length 2, and a
            // name of only spaces fails as too short.
            trimmedName = name.trim();
            if (trimmedName.length() < MINIMUM_LENGTH)
            {
                // Reports the name as given, since its trimmed form is empty; the other checks
                // report the trimmed name.
                e = new MxInvalidGroupNameException(
                    MxInvalidObjectNameException.NAME_TOO_SHORT, name, MINIMUM_LENGTH);
            }
            else if (trimmedName.length() > MAXIMUM_LENGTH)
            {
                // For example, 81 characters after trimming fails, and 80 passes.
                e = new MxInvalidGroupNameException(
                    MxInvalidObjectNameException.NAME_TOO_LONG, trimmedName, MAXIMUM_LENGTH);
            }
            else
            {
                // The scan stops at the first character found in INVALID_CHARS; "a/b" fails at
                // '/'.
                for (int i = 0; i < trimmedName.length(); i++)
                {
                    if (INVALID_CHARS.indexOf(trimmedName.charAt(i)) >= 0)
                    {
                        e = new MxInvalidGroupNameException(
                            MxInvalidObjectNameException.NAME_INVALID_CHAR, trimmedName);
                        break;
                    }
                }
            }
        }
        // The exception is thrown from this one place, so the exit trace is written on every path.
        if (e != null)
        {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
        // Callers store this trimmed value, not the name they passed.
        return trimmedName;
    }
}
