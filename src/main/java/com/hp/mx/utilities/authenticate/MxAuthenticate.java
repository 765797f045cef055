package com.hp.mx.utilities.authenticate;

import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.MxUndefinedPropertyException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.InvalidClassException;
import java.io.PrintWriter;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

/**
 * Class MxAuthenticate provides static methods to sign and verify
 * messages with the CMS keys.
 * This class is not instantiable.
 */
public final class MxAuthenticate
{

    // Debugging
    private static final MxTracer DEBUG = new MxTracer(MxAuthenticate.class);
    private static String ourDebugPath = null;
    private static FileOutputStream ourStream;
    private static PrintWriter ourPW;

    // Keys and flags
    private static PrivateKey ourCMSPrivKey = null;
    private static PublicKey ourCMSPubKey = null;
    /**
     * Only setKeys assigns this: true after both key files load, false when either load fails.
     */
    private static boolean ourAuthenticationEnabled = false;
    public static final boolean AGENT_AUTH_ENABLED = true;


    /** Constructor to prevent instantiation.
     */
    private MxAuthenticate( )
    {
        // Set keys to null
        ourCMSPrivKey = null;
        ourCMSPubKey = null;
    }


    /** Clear authentication cache.
     */
    public static void clearCache()
    {
        // Set keys to null
        ourCMSPrivKey = null;
        // The flag ourAuthenticationEnabled is left as it was, so isAuthenticationEnabled can
        // report true while both cached keys are null until setKeys runs again.
        ourCMSPubKey = null;
    }


    /** Get new signature (DSA algorithm).
     *
     *  @return Signature with DSA algorithm.
     */
    private static Signature getNewSignature( )
    {
        DEBUG.enter("getNewSignature()");

        Signature signature = null;
        try
        {
            // The algorithm name comes from MxKey_t.CMS_KEY_ALGORITHM, the same constant the
            // stored keys are described by. If no provider supports it, null is returned; the
            // assert only fires when assertions are enabled.
            signature = Signature.getInstance(MxKey_t.CMS_KEY_ALGORITHM);
        }
        catch (NoSuchAlgorithmException e)
        {
            DEBUG.exception(e);
            assert false;
        }

        DEBUG.exit("getNewSignature()");

        return signature;
    }


    /** Get a signature initialized for signing with the CMS's private key.
     *
     *  @return the Signature to CMS specifications, or null if the key is invalid.
     */
    public static Signature getSignCMS( )
    {
        DEBUG.enter("getSignCMS()");

        Signature signature = getNewSignature();
        try
        {
            // The key comes from the cache filled by setKeys. Any InvalidKeyException from
            // initSign becomes a null return, so callers must check for null.
            PrivateKey privKey = (PrivateKey) getKey(MxKey_t.CMS_PRIVATE_KEY);
            signature.initSign(privKey);
        }
        catch (InvalidKeyException e)
        {
            DEBUG.exception(e);
            signature = null;
        }

        DEBUG.exit("getSignCMS()");

        return signature;
    }


    /** Get a signature initialized for verifying with the CMS's public key.
     *
     *  @return a Verify to CMS specifications, or null if the key is invalid.
     *  @exception MxFailedAuthenticationException if there is no valid key to verify the message.
     */
    public static Signature getVerifyCMS( ) throws MxFailedAuthenticationException
    {
        final String METHOD_NAME = "getVerifyCMS( )";
        DEBUG.enter("getVerifyCMS( )");

        Signature signature = getNewSignature();
        try
        {
            // This verifies against the public key cached by setKeys.
            signature.initVerify(ourCMSPubKey);
        }
        catch (InvalidKeyException e)
        {
            DEBUG.exception(e);
            DEBUG.exit("getVerifyCMS( )");
            signature = null;
        }
        catch (MxUndefinedPropertyException e)
        {
            // An undefined property is reported as MxFailedAuthenticationException, while an
            // invalid key only yields null.
            DEBUG.exception(e);
            DEBUG.exit("getVerifyCMS( )");
            throw new MxFailedAuthenticationException();
        }

        DEBUG.exit("getVerifyCMS( )");

        return signature;
    }


    /** Sign a CMS message.
     *
     *  @param msg Message to sign using CMS keys.
     *
     *  @return the signature in byte form.
     */
    public static byte[] ztoSignCMS(String msg)
    {
        DEBUG.enter("toSignCMS()");

        Signature signature = getSignCMS();

        byte[] retByteArr = null;
        // With no usable signing key the result is null rather than an exception.
        if (signature == null)
        {
            DEBUG.exit("toSignCMS()");
            return retByteArr;
        }
        try
        {
            // getBytes() uses the platform default charset, so the verifying side must encode the
            // message the same way for the signature to match.
            signature.update(msg.getBytes());
            retByteArr = signature.sign();
        }
        catch (SignatureException e)
        {
            // On failure retByteArr stays null.
            DEBUG.exception(e);
        }

        DEBUG.exit("toSignCMS()");
        return retByteArr;
    }


    /** Gets the loaded CMS PublicKey.
     *
     *  @return a public key to CMS specifications, null if not set.
     */
    public static PublicKey zgetCMSPublicKey()
    {
        DEBUG.enter("getCMSPublicKey()");

        DEBUG.exit("getCMSPublicKey()");
        // This is null until setKeys has loaded the public key.
        return (PublicKey) getKey(MxKey_t.CMS_PUBLIC_KEY);
    }


    /** Determines if a CMS's private key matches the loaded one.
     *
     *  @param keyBytes serialized PrivateKey to authenticate.
     *
     *  @return true if authenticated correctly else false.
     */
    public static boolean isCMSPrivateKey(byte[] keyBytes)
    {
        DEBUG.enter("isCMSPrivateKey(PrivateKey)");

        if (keyBytes == null)
        {
            DEBUG.exit("isCMSPrivateKey(PrivateKey)");
            return false;
        }

        PrivateKey key;
        try {
            ObjectInput inKey = new ObjectInputStream(new ByteArrayInputStream(keyBytes)) {
                // Only the classes of a key serialized as KeyRep are accepted: KeyRep, its Type
                // enum, Enum and byte[]. Any other class aborts the read with
                // InvalidClassException, which the catch below turns into false.
                protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    String name = desc.getName();
                    if (!name.equals("java.security.KeyRep")
                        && !name.equals("java.security.KeyRep$Type")
                        && !name.equals("java.lang.Enum")
                        && !name.equals("[B"))
                    {
                        throw new InvalidClassException(name, "Unexpected class in key data");
                    }
                    return super.resolveClass(desc);
                }
            };
            // A stream that resolves to something other than a PrivateKey fails this cast, and the
            // catch returns false.
            key = (PrivateKey) inKey.readObject();
            inKey.close();
        } catch (Exception e) {
            DEBUG.exception(e);
            DEBUG.exit("isCMSPrivateKey(PrivateKey)");
            return false;
        }

        PrivateKey cmsPrivateKey = (PrivateKey) getKey(MxKey_t.CMS_PRIVATE_KEY);
        // With no private key loaded the answer is always false.
        if (cmsPrivateKey == null)
        {
            DEBUG.panic("Private CMS Key is null!");
            return false;
        }

        DEBUG.exit("isCMSPrivateKey(PrivateKey)");
        // The result depends on the key class's equals, not on byte equality of the input.
        return cmsPrivateKey.equals(key);
    }


    /** Loads the CMS private and public keys from their files.
     *
     *  @throws MxUndefinedKeyException if a key cannot be set.
     */
    public static void setKeys()
    {
        DEBUG.enter("setKeys()");

        try {
            // The private key loads first. If the public key then fails, authentication is
            // disabled and the exception is rethrown, but the newly read private key stays cached.
            ourCMSPrivKey = (PrivateKey) setAKey(
                                MxKey_t.CMS_PRIVATE_KEY.getFilename());

            ourCMSPubKey = (PublicKey) setAKey(
                                MxKey_t.CMS_PUBLIC_KEY.getFilename());
        } catch(MxUndefinedKeyException e) {
            DEBUG.exception(e);
            ourAuthenticationEnabled = false;
            DEBUG.log("ourAuthenticationEnabled = " +
                                                ourAuthenticationEnabled);
            DEBUG.exit("setKeys()");
            throw e;
        }
        // This is reached only when both keys were read.
        ourAuthenticationEnabled = true;
        DEBUG.log("ourAuthenticationEnabled = " + ourAuthenticationEnabled);

        DEBUG.exit("setKeys()");
    }


    /** Reads a serialized private key or public key from a file.
     *
     *  @param fileName file holding the serialized key.
     *
     *  @throws MxUndefinedKeyException if key cannot be read.
     */
    private static Key setAKey(String fileName) throws MxUndefinedKeyException
    {
        DEBUG.enter("setAKey()");

        Key key = null;

        byte[] serialKey = null;
        try
        {
            // A missing file surfaces from FileInputStream as FileNotFoundException and is
            // rethrown as MxUndefinedCMSKeyException.
            File file = new File(fileName);
            long fileLen = file.length();
            // The whole file is read into a buffer sized by File.length(); readFully fails with
            // EOFException, an IOException, if the file holds fewer bytes.
            serialKey = new byte[(int)fileLen];
            DataInputStream in = new DataInputStream(
                                             new FileInputStream(file));
            in.readFully(serialKey);
            in.close();

        } catch (FileNotFoundException e) {
            DEBUG.log("FileNotFoundException");
            DEBUG.exception(e);
            DEBUG.exit("setAKey()");
            throw new MxUndefinedCMSKeyException();
        } catch (IOException e) {
            DEBUG.log("IOException");
            DEBUG.exception(e);
            DEBUG.exit("setAKey()");
            throw new MxUndefinedCMSKeyException();
        }

        try {
            ObjectInput inKey = new ObjectInputStream(
                                new ByteArrayInputStream(serialKey));

            // An object that is not a Key fails this cast with ClassCastException, which neither
            // catch handles.
            key = (Key) inKey.readObject();
            inKey.close();
        } catch (ClassNotFoundException e) {
            DEBUG.log("ClassNotFoundException");
            DEBUG.exception(e);
            DEBUG.exit("setAKey()");
            // With assertions disabled, execution continues and null is returned.
            assert false;
        } catch (IOException e) {
            DEBUG.log("IOException");
            DEBUG.exception(e);
            DEBUG.exit("setAKey()");
            throw new MxUndefinedCMSKeyException();
        }

        DEBUG.exit("setAKey()");
        return key;
    }


    /** Gets a generic Key object.
     *
     *  @param keyName Name of the key to get.
     *
     *  @return Key if one exists. Null if not set.
     */
    private static Key getKey(MxKey_t keyName)
    {
        DEBUG.enter("getKey()");

        Key key = null;

        // Keys are compared by identity, so only the CMS_PRIVATE_KEY and CMS_PUBLIC_KEY constants
        // match; the ssh keys or a deserialized copy return null.
        if(MxKey_t.CMS_PRIVATE_KEY == keyName)
        {
            key = ourCMSPrivKey;
        }
        else if(MxKey_t.CMS_PUBLIC_KEY == keyName)
        {
            key = ourCMSPubKey;
        }
        else
        {
            assert false;
        }

        DEBUG.exit("getKey()");
        return key;
    }


    /** Determine if authentication is enabled, i.e. the keys were loaded.
     *
     *  @return true if MxAuthentication is enabled otherwise false.
     */
    public static boolean isAuthenticationEnabled()
    {
        return ourAuthenticationEnabled;
    }


    /** Convert a byte array to a String of byte in hexadecimal form.
     *
     *  @param stuff array to convert to hexadecimal(String).
     *
     *  @return hexadecimal of stuff (String).
     */
    public static String toHexString(byte[] stuff)
    {
        StringBuffer hexString = new StringBuffer();
        // A null array throws NullPointerException; an empty one gives "".
        for (int i = 0; i < stuff.length; ++i)
        {
            // Masking keeps a negative byte from sign-extending: byte -1 gives "ff", not
            // "ffffffff". There is no zero padding, so 0x0A gives "a", and every value is followed
            // by a space.
            hexString.append(Integer.toHexString(0xFF & stuff[i]));
            hexString.append(" ");
        }
        return hexString.toString();
    }

}
