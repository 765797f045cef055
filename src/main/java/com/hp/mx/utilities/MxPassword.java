package com.hp.mx.utilities;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.security.SecureRandom;

/**
 * The password store: an encrypted property file (password.props in the
 * CONFIG directory, its key in password.props.k) that maps password keys such
 * as "MxSMTPPassword" or "MxDBUserPassword" to their passwords.  It also
 * generates random passwords for new entries and for key stores.
 *
 * @see MxSecurePropertyFile
 */
public class MxPassword extends MxSecurePropertyFile
{
    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxPassword.class);

    /**
     * The name of the password file.
     */
    private static final String PROPERTY_FILE = "password.props";

    /**
     * The name of the property that contains path to mx configuration
     * files.
     */
    private static final String PATH_PROPERTY = "CONFIG";

    /** Length of a password made by {@link #generate()}. */
    private static final int PASSWORD_LENGTH = 16;

    /** Length of a key store password made by {@link #generateKeyPass()}. */
    private static final int KEY_PASSWORD_LENGTH = 24;

    /** Characters of a generated password: letters, digits and punctuation no shell or URL treats specially. */
    private static final String PASSWORD_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-.+";

    /** Characters of a key store password: letters and digits, so that it passes keytool command lines unquoted. */
    private static final String KEY_PASSWORD_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Create an MxPassword object for the password file.
     */
    public MxPassword()
    {
        super();
        DEBUG.enter("<init>MxPassword()");
        // The CONFIG path property, expanded, is the directory that holds password.props.
        File path = MxPathProperty.getExpandedPath(PATH_PROPERTY);
        setFile(new File(path, PROPERTY_FILE));
        DEBUG.exit("<init>MxPassword()");
    }

    /**
     * Generates a random password for a password key given without a value.
     *
     * @return a new password of 16 characters.
     */
    public String generate()
    {
        // 66 characters at about 6 bits each make 16 characters worth roughly 96 bits.
        return randomString(PASSWORD_LENGTH, PASSWORD_CHARS);
    }

    /**
     * Generates a random password for a key store.
     *
     * @return a new password of 24 letters and digits.
     */
    public String generateKeyPass()
    {
        // 62 characters at about 5.95 bits each make 24 characters worth roughly 143 bits.
        return randomString(KEY_PASSWORD_LENGTH, KEY_PASSWORD_CHARS);
    }

    /**
     * Picks each character of the result at random from the given ones.
     */
    private static String randomString(int length, String chars)
    {
        // Each call takes a new generator from the default non-blocking source (strong is false).
        SecureRandom random = XERand.newRNG(false);
        // The buffer is sized to the final length, so it never grows.
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length; i++)
        {
            // nextInt(n) is uniform over 0..n-1, so every allowed character is equally likely at
            // each position.
            buf.append(chars.charAt(random.nextInt(chars.length())));
        }
        return buf.toString();
    }
}
