package com.hp.mx.utilities.authenticate;

import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.XERand;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

/**
 * Class MxKeyPairGen creates new key pairs for CMS keys.
 */
public class MxKeyPairGen
{

    // Debugging
    private static final MxTracer DEBUG = new MxTracer(MxKeyPairGen.class);
    private static final String DEBUG_FILENAME = "mxkeypairgen";
    private static String ourDebugPath = null;
    private static FileOutputStream ourStream;
    private static PrintWriter ourPW;


    // Constants
    private static final String CMS = "cms";
    private static final String SERVER = "server";
    private static final String NODE = "node";
    private static final String AGENT = "agent";
    private static final String RM_OPT = "-r";


    // Member Data
    private PublicKey myPubKey = null;
    private PrivateKey myPrivKey = null;


    /** Constructor that generates a key pair and writes it to the key files.
     * @throws NoSuchAlgorithmException if DSA is not supported
     * @throws IOException if a key file cannot be written
     * @throws SecurityException if the permission to write a key file is denied
     */
    public MxKeyPairGen( ) throws SecurityException, IOException, NoSuchAlgorithmException
    {
        DEBUG.enter("MxKeyPairGen()");
        initKeyPair();
        writeKeys();
        DEBUG.exit("MxKeyPairGen()");
    } // MxKeyPairGen


    /** Initialize a key pair with an algorithm.
     *
     *  @return KeyPair in the algorithm
     *  @throws NoSuchAlgorithmException if DSA is not supported
     *
     */
    public KeyPair initKeyPair( ) throws NoSuchAlgorithmException
    {
        DEBUG.enter("initKeyPair()");

        KeyPair pair = null;
        try
        {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("DSA");
            SecureRandom random = XERand.newRNG(false);
            keyGen.initialize(MxKey_t.CMS_KEY_BITS, random);
            pair = keyGen.generateKeyPair();
        }
        catch(NoSuchAlgorithmException e)
        {
            DEBUG.severe("Key algorithm not supported "
                         + e.getLocalizedMessage());
            DEBUG.exception(e);
            throw e;
        }

        myPrivKey = pair.getPrivate();
        myPubKey = pair.getPublic();

        DEBUG.exit("initKeyPair()");
        return pair;
    } // initKeyPair


    /** Determine if both key files exist
     *
     *  @return true if both key files exist or false if at
     *  least one is missing
     */
    public static boolean existKeys( )
    {
        DEBUG.enter("existKeys()");

        MxKey_t prvKey, pubKey;
        prvKey = MxKey_t.CMS_PRIVATE_KEY;
        pubKey = MxKey_t.CMS_PUBLIC_KEY;

        File prvFile = new File(prvKey.getFilename());
        File pubFile = new File(pubKey.getFilename());

        boolean keysExist = prvFile.exists() && pubFile.exists();

        DEBUG.fine("existKeys()" + ":" + keysExist);

        DEBUG.exit("existKeys()");

        return keysExist;
    } // existKeys


    /** Delete both stored key files
     *
     *  @return true if both key files have been deleted, false if one
     *  or both have not been deleted
     *  @throws SecurityException if the permission to delete the key file
     *  is denied
     */
    public static boolean deleteKeys( ) throws SecurityException
    {
        DEBUG.enter("deleteKeyFiles()");

        boolean deleted = false;
        MxKey_t prvKey, pubKey;

        prvKey = MxKey_t.CMS_PRIVATE_KEY;
        pubKey = MxKey_t.CMS_PUBLIC_KEY;

        deleted = deleteAKey(pubKey.getFilename());
        deleted = deleteAKey(prvKey.getFilename()) && deleted;

        DEBUG.log(deleted ? "key files deleted" : "key files not deleted");

        DEBUG.exit("deleteKeyFiles()");

        return deleted;
    } // deleteKeys


    /** Delete a key stored in a file
     *
     *  @param filename key file.
     *  @return true if the key file was deleted
     *  @throws SecurityException if the permission to delete the key file
     *  is denied
     */
    private static boolean deleteAKey(String filename) throws SecurityException
    {
        DEBUG.enter("deleteAKey()");

        boolean deleted = false;
        try
        {
            File file = new File(filename);
            deleted = file.delete();
        } catch(SecurityException e)
        {
            DEBUG.severe("Incorrect permissions to delete the key file "
                         + e.getLocalizedMessage());
            DEBUG.exception(e);
            throw e;
        }

        DEBUG.log(deleted ? "key file deleted" : "key file not deleted");
        DEBUG.exit("deleteAKey()");

        return deleted;

    } // deleteAKey


    /** Write each of the two keys to a file
     *
     *  @throws SecurityException if the permission to write the key file
     *  is denied
     *  @throws IOException if a key file cannot be written
     */
    public void writeKeys( ) throws SecurityException, IOException
    {
        DEBUG.enter("writeKeys()");

        MxKey_t prvKey, pubKey;
        prvKey = MxKey_t.CMS_PRIVATE_KEY;
        pubKey = MxKey_t.CMS_PUBLIC_KEY;

        writeAKey(myPubKey, pubKey.getFilename());
        writeAKey(myPrivKey, prvKey.getFilename());

        DEBUG.exit("writeKeys()");
    } // writeKeys


    /** Write a serialized key to a file
     *
     * @param key to be saved
     * @param filename key file to be saved to
     * @throws SecurityException if the permission to write the key file
     * is denied
     * @throws IOException if the key file cannot be written
     */
    private void writeAKey(Key key, String filename)
    throws SecurityException, IOException
    {
        DEBUG.enter("writeAKey()");

        try
        {
            byte[] bytes;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutput objOut = new ObjectOutputStream(byteStream);
            objOut.writeObject(key);
            bytes = byteStream.toByteArray();
            objOut.close();
            byteStream.close();

            MxFile file = new MxFile(filename);
            file.setSecurityLevel(MxFileSecurity.ROOTONLY_FILE_DIR);
            OutputStream out = new DataOutputStream(new FileOutputStream(
                                                                filename));
            out.write(bytes, 0, bytes.length);
            out.close();
        } catch (FileNotFoundException e)
        {
            DEBUG.severe("Incorrect permissions to write the key file "
                         + e.getLocalizedMessage());
            DEBUG.exception(e);
            throw e;
        } catch (SecurityException e)
        {
            DEBUG.severe("Incorrect permissions to change ownership for the key file "
                         + e.getLocalizedMessage());
            DEBUG.exception(e);
            throw e;
        } catch (IOException e)
        {
            DEBUG.severe("IO error writing key file "
                         + e.getLocalizedMessage());
            DEBUG.exception(e);
            throw e;
        }

        DEBUG.exit("writeAKey()");
    } // writeAKey


    /** Obtain the public key
     *
     *  @return myPubKey containing the public key
     */
    public PublicKey getPublicKey( )
    {
        return myPubKey;
    } // getPublicKey


    /** Obtain the private key
     *
     * @return myPrivKey containing the private key
     */
    public PrivateKey getPrivateKey( )
    {
        return myPrivKey;
    } // getPrivateKey


    /** main: Entry point for MxKeyPairGen
     *
     *  @param args command line arguments
     */
    public static void main(String[] args)
    {
        MxManagerInitialization.initDebug(DEBUG_FILENAME);
        DEBUG.enter("main()");

        final String USAGE =
            "Usage : MxKeyPairGen [-r] < server | agent >";

        // -r takes the key type after it
        if (args.length < 1 || args.length > 2 || (args[0].equals(RM_OPT) && args.length < 2))
        {
            System.out.println(
            "ERROR:   Bad number of arguments : " + args.length + ".");
            System.out.println(
            "Usage : MxKeyPairGen [-r] < server | agent >");
            System.exit(1);
        }

        try
        {
            if (args[0].equals(RM_OPT))
            {
                // Handle the key type given after -r; no key pair is generated here
                if(args[1].equalsIgnoreCase(CMS)  ||
                   args[1].equalsIgnoreCase(SERVER))
                {
                    // delete cms key files
                    MxKeyPairGen.deleteKeys();
                }
                else if(args[1].equalsIgnoreCase(AGENT)  ||
                        args[1].equalsIgnoreCase(NODE))
                {
                    System.out.println(
                    "ERROR:   Agent keys are no longer generated.");
                }
                else
                {
                    System.out.println(
                    "ERROR:   Invalid argument : -r " + args[1] + ".");
                    System.out.println(
                    "Usage : MxKeyPairGen [-r] < server | agent >");
                    System.exit(1);
                }
            }
            else if (args[0].equalsIgnoreCase(CMS) ||
                     args[0].equalsIgnoreCase(SERVER))
            {
                // Generate a public and private key pair
                MxKeyPairGen publicAndPrivateKeyPair = new MxKeyPairGen();
            }
            else if(args[0].equalsIgnoreCase(AGENT) ||
                    args[0].equalsIgnoreCase(NODE))
            {
                System.out.println(
                "ERROR:   Agent keys are no longer generated.");
            }
            else
            {
                System.out.println(
                "ERROR:   Invalid argument : " + args[0] + ".");
                System.out.println(
                "Usage : MxKeyPairGen [-r] < server | agent >");
                System.exit(1);
            }
        }
        catch( SecurityException e )
        {
            System.out.println("SEC ERROR: " + e.getMessage() );
            System.exit(1);
        }
        catch( IOException e )
        {
            System.out.println("IO ERROR: " + e.getMessage() );
            System.exit(1);
        }
        catch(NoSuchAlgorithmException e)
        {
            System.out.println("NSA ERROR: " + e.getMessage() );
            System.exit(1);
        }

        DEBUG.exit("main()");
    } // main

}  // class MxKeyPairGen
