package com.hp.mx.core.subjects;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * A subject name
 */
public class MxSubjectName extends MxObjectName {
    private static final String TRACER_NAME = "MxSubjectName";

    // Debug object
    private static final DebugSubsystem DEBUG = new DebugSubsystem(MxSubjectName.class);

    /**
     * The maximum length of a MxSubjectName.
     */
    public static final int MAX_NAME_LENGTH = 256;

    static final long serialVersionUID = 1605982590492775301L;

    /**
     * Creates a new subject name object from the specified string.
     *
     * @param newName  The name
     */
    public MxSubjectName(String newName) throws MxInvalidSubjectNameException {
        // Validation runs before the superclass constructor, so the stored name is always the
        // trimmed form.
        super(validate(newName));
    }

    /**
     * Compares this object against the specified object.
     * The result is {@code true} if and only if the argument is not
     * {@code null} and is an object of type {@code MxSubjectName} or
     * {@code String}, and the string value of the two objects is the
     * same except perhaps for differences in case.
     *
     * @param obj The object to compare this MxObjectName against.
     * @return {@code true} if the given object is equivalent to this
     *         object; {@code false} otherwise.
     * @see    #toString()
     *
     * @see java.lang.String#equalsIgnoreCase
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // Accepts a plain String as equal, but String.equals never accepts a MxSubjectName, so the
        // relation is not symmetric. The comparison also ignores case.
        if ((obj != null) && ((obj instanceof MxSubjectName) || (obj instanceof String))) {
            // equalsIgnoreCase() is safe, because toString can only return String
            result = toString().equalsIgnoreCase(obj.toString());
        }
        return result;
    }

    /**
     * Validates the name of the MxObjectName object.
     *
     * @param  newName The name to validate.
     * @return The validated name, trimmed of leading/trailing whitespace.
     * @exception MxInvalidSubjectNameException If {@code null} or a name that is too long is passed.
     */
    private static String validate(String newName) throws MxInvalidSubjectNameException {
        if (null == newName) {
            MxInvalidSubjectNameException e =
                new MxInvalidSubjectNameException(0, newName);
            DEBUG.exception(e);
            throw e;
        } else {
            String trimmedName = newName.trim();
            // The length is checked after trimming, so up to 256 characters are allowed between
            // any outer whitespace. The exception still reports the untrimmed input.
            if (trimmedName.length() > MAX_NAME_LENGTH) {
                MxInvalidSubjectNameException e =
                    new MxInvalidSubjectNameException(2, newName);
                DEBUG.exception(e);
                throw e;
            }
            return trimmedName;
        }
    }

}
