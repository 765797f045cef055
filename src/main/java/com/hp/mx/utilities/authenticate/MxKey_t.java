package com.hp.mx.utilities.authenticate;

import com.hp.mx.utilities.MxPathProperty;

import java.io.Serializable;

/**
 * MxKey_t is not actually an enum but holds the key file name for each key type.
 *
 * <ul>
 *   <li>CMS keys - used to sign and verify CMS messages.</li>
 *   <li>ssh keys.</li>
 * </ul>
 *
 */
public final class MxKey_t implements Serializable
{

    // Member Data
    /** Filename. */
    private String myFileName;


    // Constants
    /** Key Algorithm for CMS. */
    public static final String CMS_KEY_ALGORITHM = "DSA";

    /** Key bit for CMS: the largest size the DSA (SHA-1) signatures of CMS_KEY_ALGORITHM take. */
    public static final int CMS_KEY_BITS = 1024;

    /** Key Algorithm for ssh. */
    public static final String SSH_KEY_ALGORITHM = "ssh-dss";

    /** Key Algorithm name for ssh. */
    public static final String SSH_KEY_ALGORITHM_NAME = "dsa";

    /** Key bit for ssh. */
    public static final int SSH_KEY_BITS = 1024;


    /** Path to the CMS file. */
    public static final String CMS_KEY_PATH =
        MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath() + "/";

    /** Path to ssh  file. */
    public static final String SSH_KEY_PATH =
        MxPathProperty.getExpandedPath("SSHTOOLS").getAbsolutePath() + "/";

    /** File name of CMS private key. */
    public static final String CMS_PRVKEY_FILENAME = ".rconfig.server";

    /** File name of CMS public key. */
    public static final String CMS_PUBKEY_FILENAME = ".bconfig.server";

    /** File name of ssh private key. */
    public static final String SSH_PRVKEY_FILENAME = ".dtfSshKey";

    /** File name of ssh public key. */
    public static final String SSH_PUBKEY_FILENAME = ".dtfSshKey.pub";

    /** CMS_PRIVATE_KEY represents CMS private key file. */
    public static final MxKey_t CMS_PRIVATE_KEY =
        new MxKey_t(CMS_KEY_PATH + CMS_PRVKEY_FILENAME);

    /** CMS_PUBLIC_KEY represents CMS public key file. */
    public static final MxKey_t CMS_PUBLIC_KEY =
        new MxKey_t(CMS_KEY_PATH + CMS_PUBKEY_FILENAME);

    /** SSH_PRIVATE_KEY represents ssh private key file. */
    public static final MxKey_t SSH_PRIVATE_KEY =
        new MxKey_t(SSH_KEY_PATH + SSH_PRVKEY_FILENAME);

    /** SSH_PUBLIC_KEY represents ssh public key file. */
    public static final MxKey_t SSH_PUBLIC_KEY =
        new MxKey_t(SSH_KEY_PATH + SSH_PUBKEY_FILENAME);


    /** Constructor to prevent instantiation. */
    private MxKey_t( )
    {
        myFileName = "";
    }


    /** Constructor.
     *
     *  @param file full filename of the key file (private or public).
     */
    private MxKey_t(String file)
    {
        myFileName = file;
    }


    /** Get the full filename of the key.
     *
     *  @return the full filename of the key file (private or public).
     */
    public String getFilename( )
    {
        return myFileName;
    }

} // class MxKey_t
