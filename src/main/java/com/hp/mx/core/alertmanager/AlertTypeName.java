/*
 * Validates and normalizes alert type names: the name is trimmed and must hold 1 to 255
 * characters, start with a letter, and contain only letters, digits, '-', '.', '_' or space
 * characters.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxObjectName;
import com.hp.mx.utilities.DebugSubsystem;

public class AlertTypeName extends MxObjectName
{
    public static final int MIN_ALERT_TYPE_NAME_SIZE = 1;
    public static final int MAX_ALERT_TYPE_NAME_SIZE = 255;

    private static final DebugSubsystem myDebug = new DebugSubsystem(AlertTypeName.class,
                                                                     "This debug level is for the event manager");

    static final long serialVersionUID = -8878192562286081114L;

    /**
     * Copy constructor; it runs no validation.
     */
    public AlertTypeName(AlertTypeName alertTypeName) {
        super(alertTypeName);
    }

    /**
     * Validation runs before the superclass constructor, which receives the trimmed name, so "
     * Disk Full " is stored as "Disk Full".
     */
    public AlertTypeName(String newName) throws InvalidAlertTypeNameException {
        super(validate(newName));
    }

    /**
     * Each failing check logs and throws InvalidAlertTypeNameException with its own code, 0
     * through 4, in the order the checks run.
     */
    private static String validate(String newName) throws InvalidAlertTypeNameException {
        if (null == newName) {
            InvalidAlertTypeNameException e = new InvalidAlertTypeNameException(0, newName);
            myDebug.exception(e);
            throw e;
        }
        // remove leading and trailing whitespace
        String trimmedName = newName.trim();
        // make sure that the name is at least MIN chars long and at most MAX
        // chars
        if (trimmedName.length() < MIN_ALERT_TYPE_NAME_SIZE) {
            // All-whitespace input such as "   " trims to empty and fails here; passing this check
            // keeps the charAt(0) call below in range.
            InvalidAlertTypeNameException e = new InvalidAlertTypeNameException(1, null, MIN_ALERT_TYPE_NAME_SIZE);
            myDebug.exception(e);
            throw e;
        }
        if (trimmedName.length() > MAX_ALERT_TYPE_NAME_SIZE) {
            InvalidAlertTypeNameException e = new InvalidAlertTypeNameException(2, trimmedName, MAX_ALERT_TYPE_NAME_SIZE);
            myDebug.exception(e);
            throw e;
        }
        // First character has to be a letter
        if (!Character.isLetter(trimmedName.charAt(0))) {
            InvalidAlertTypeNameException e = new InvalidAlertTypeNameException(3, trimmedName);
            myDebug.exception(e);
            throw e;
        }

        // Beyond letters and digits, only '-', '.', '_' and space characters pass: "Disk-Full_2.x"
        // is accepted, while "a/b" fails at '/'.
        for (int i = 0; i < trimmedName.length(); i++) {
            if (!Character.isLetterOrDigit(trimmedName.charAt(i))) {
                if ((trimmedName.charAt(i) != '-')
                    && (trimmedName.charAt(i) != '.')
                    && (trimmedName.charAt(i) != '_')
                    && (!Character.isSpaceChar(trimmedName.charAt(i)))) {
                    InvalidAlertTypeNameException e = new InvalidAlertTypeNameException(4, trimmedName);
                    myDebug.exception(e);
                    throw e;
                }
            }
        }
        return trimmedName;
    }
}
