package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.exceptions.MxFileUnreadableException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NullCipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 *  Property file whose contents are encrypted with a Blowfish key that is
 *  kept in a companion key file (the property file name plus ".k").
 */
public abstract class MxSecurePropertyFile
    extends MxPropertyFile
{
	/** The a String containing the name of all classes related to MxSecurePropertyFile's tracer: MxSecurePropertyFile.TRACER_NAME. */
    public static final String  TRACER_NAME         =   "MxSecurePropertyFile";
    private static final MxTracer   DEBUG          =   new MxTracer(MxSecurePropertyFile.class);

    protected MxSecurePropertyFile()
    {
	super();
	
	// Sets the level of the shared base-class tracer, which affects every MxPropertyFile instance
	// in the process, not just this one.
	super.setDebugLevel( 0 );
	// don't talk too much in the secure property files
	DEBUG.setLevel(0);
    }

	protected MxSecurePropertyFile( File filespec )
	{
		super( filespec );

		super.setDebugLevel( 0 );
		// don't talk too much in the secure property files
		DEBUG.setLevel( 0 );
	}

    /**
     *  Creates a cipher initialized with previously generated and saved symmetric
     *  key for encrypting or decrypting the configure files.
     *  The saved key is only used if both the key file (.k) and the property
     *  file exist; a new key is generated when encrypting without a key file.
     *  Otherwise a NULL cipher is returned.
     */
    private Cipher getCipher( int transformation )
    {
       	// the key to use.
		SecretKeySpec keySpec = null;
		// the cipher we'll use to encrypt/decrypt the data
		Cipher cipher = null;
		
		// get the key file name
		MxFile keyFile = new MxFile (myFile.getAbsolutePath() + ".k");
		
		// if the key exists and so does the file...
		if ( keyFile.exists() && myFile.exists() )
		{
			DEBUG.log("found a key and prop file.");

			// read the key
			keySpec = readSecretKey();
		}    
		else if ( !keyFile.exists() && Cipher.ENCRYPT_MODE == transformation )
		{	
			DEBUG.log("found no key and writing prop file.");
			// make up a new key
			keySpec = genPersistedKey();
		}
		// else key exists but the property file doesn't
		else if ( keyFile.exists() && !myFile.exists() )
		{
			DEBUG.log("found a key, but not prop file.");
			// just get rid of the key file, go w/ null ciphering
			keyFile.delete();
			return (Cipher) new NullCipher();
		}
		// else no key and we're reading the file
		else
		{
			// log that the key doesn't exist and we're going to try to read anyway
			DEBUG.log("found no key and reading prop file.");
			return (Cipher) new NullCipher();
		}

		// create the cipher with the new key
		try 
		{
		        cipher = Cipher.getInstance("Blowfish");
			// Any failure to get or initialise the cipher silently falls back to NullCipher, so
			// data is then written or read as plain text.
			cipher.init( transformation, keySpec );
		}
		catch (Exception e) 
		{ 
			// log that we can't use a symmetrical key
			DEBUG.log("Error creating cipher: using NULL cipher.");
			cipher = new NullCipher();
		}
    	
        return cipher;
	}

    /**
     *  Reads the secret key persisted in the key file on the local machine.
     *  The key file's security level is set to ROOTONLY_FILE.
     *  
     *  @throws SecurityException if the file read fails for any reason.
     */
	private SecretKeySpec readSecretKey() throws SecurityException
    {
	// returned key
	SecretKeySpec keySpec = null;

	// the in stream
	ObjectInputStream in = null;

	// get the key file name
	MxFile keyFile = new MxFile(myFile.getAbsolutePath() + ".k");

	// set the keyFile security to ROOTONLY_FILE.
	keyFile.setSecurityLevel(MxFileSecurity.ROOTONLY_FILE);

	try
	    {
		// read the file
		in = new ObjectInputStream(new FileInputStream(keyFile));
				   
		keySpec = (SecretKeySpec) in.readObject(); 
	    
	    }
	catch(Exception e)
	    {
		throw new SecurityException(e.getLocalizedMessage());
	    }
	finally
	    {
		try 
		    { 
			// in is still null if opening the key file failed; the resulting NullPointerException
			// is swallowed along with any close error.
			in.close();   
		    }
		catch(Exception e) {}
	    }

	return keySpec;
    }

    /**
     *  We persist the secret key into a file on the local machine so that each
     *  encryption/decryption call is not dependent on itself.  Typically to
     *  decrypt an encrypted file, you must have the secret key on hand, and
     *  that means persisting it to a file.
     *  As with the property file state info, we can't exactly encrypt the
     *  key before saving it.  However, we can at least make sure that the
     *  file's security level is set to ROOTONLY_FILE.
     *  
     *  @throws SecurityException if generating or writing the key fails,
     *          like the computer can't find Blowfish or the file can't be written.
     *  
     *  @return a new secret key to be persisted to the key file.
     */
    private SecretKeySpec genPersistedKey() throws SecurityException
    {
        // returned key
        SecretKeySpec keySpec = null;

        // the out stream
        ObjectOutputStream out = null;
	
        // get the key file name
        MxFile keyFile = new MxFile (myFile.getAbsolutePath() + ".k");

        try
        {
            // create the key
            KeyGenerator kgen = KeyGenerator.getInstance("Blowfish");
            // 128 is the key size in bits passed to the Blowfish generator.
            kgen.init(128, XERand.newRNG(false));
            SecretKey skey = kgen.generateKey();
	    byte[] raw = skey.getEncoded();
	    // Only the raw key bytes are serialised, wrapped in a SecretKeySpec, so readSecretKey must
	    // cast back to SecretKeySpec.
	    keySpec = new SecretKeySpec(raw, "Blowfish");
	    
            // set the keyFile security to ROOTONLY_FILE.
            keyFile.setSecurityLevel (MxFileSecurity.ROOTONLY_FILE);
   
            // write the file
            out = new ObjectOutputStream(new FileOutputStream(keyFile));
    
            out.writeObject(keySpec);
        }
        catch(IOException e)
        {
            throw new SecurityException(e.getLocalizedMessage());
        }
        catch(NoSuchAlgorithmException e)
        {
         throw new SecurityException(e.getLocalizedMessage());
        }
        finally
        {
            // out is null if key generation or opening failed; that NullPointerException is
            // swallowed here.
            try { out.close();   }
            catch(Exception e) {}
        }

        return keySpec;
    }

    /**
     * Method to read the property file and load the internal Properties
     * object with the latest values.
     */
    public void load() throws SecurityException
    {
	assert(myFile != null);

	// If the file doesn't exist then just return gracefully.
	if ( !myFile.exists( ) )
	{
	    return;
	}

	// Try to bail out if we've already read the file
	if(isCurrent() )
	{
	    return;
	}

	DEBUG.enter("load()");

	InputStream in = null;

	try
	{
	    // create the cipher.
	    Cipher cipher = getCipher(Cipher.DECRYPT_MODE);

	    //now read in the file
		FileInputStream fin = new FileInputStream(myFile);
	    in = new CipherInputStream(fin,cipher);
	    // CipherInputStream only surfaces data it could decrypt; a wrong key or corrupt file tends
	    // to load nothing or garbage rather than throw. The file is read into a fresh table first,
	    // so keys removed from the file since the last load are dropped here.
	    Properties fresh = new Properties();
	    fresh.load( in );
	    keySet().retainAll( fresh.keySet() );
	    putAll( fresh );
	    
	}
	catch ( IOException e )
	{
	    MxFileUnreadableException ex = new MxFileUnreadableException ( e.getMessage() );
	    throw new SecurityException(ex.getLocalizedMessage());
	}
	finally
	{
	    // close the file
	    try
	    {
		if (in != null)
		    in.close();
	    }
	    catch (Exception e2)
	    {
		DEBUG.exception(e2);
		DEBUG.log("Ignoring exception");
	    }

	    // save the modified time for the cache
	    myCachedModTime = myFile.lastModified ();
		myCachedFileSize = myFile.length();

	    DEBUG.exit("load()");
	}
    }

    /**
     * Method to dump the internal Properties object into the file.
     */
    public synchronized void store() throws SecurityException, MxSynchronizationException
    {
    assert(myFile != null);

	DEBUG.enter("store()");
	
	if ( !myFile.exists() )
	{
	    MxFileUtil.create( myFile );

		// save the modified time for the cache
		myCachedModTime = myFile.lastModified();
		myCachedFileSize = myFile.length();
	}
	else
	{
	    // check to see if there were any file changes
	    // made by another process
	    if ( !isCurrent() )
	    {
		DEBUG.log("The file was modified by another process : " + myFile);
		DEBUG.exit("store()");
		throw new MxSynchronizationException (myFile.getAbsolutePath());
	    }
	}

	// The file is secured before the encrypted content is written, on every store, not only on
	// creation.
	MxFileUtil.secureFile(myFile, MxFileSecurity.ROOTONLY_FILE);
        
	OutputStream out = null;
	try
	    {
		// create the cipher
			Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);

		// open the file for writing
		FileOutputStream fout = new FileOutputStream(myFile);

		// need to close encrypted out stream to end file properly
		out = new CipherOutputStream(fout, cipher);
		super.store( out, myHeader );
	    }	    
	catch ( FileNotFoundException e )
	{
	    MxFileNotFoundException ex = new MxFileNotFoundException ( e.getMessage() );
	    throw new SecurityException(ex.getLocalizedMessage());
	}
	catch ( IOException e )
	{
	    MxFileUnreadableException ex = new MxFileUnreadableException ( e.getMessage() );
	    throw new SecurityException(ex.getLocalizedMessage());
	}
	finally
	{

	    // close the output stream
	    try
	    {
		if (out != null)
		    out.close();
	    }
	    catch (Exception e1)
	    {
		DEBUG.exception(e1);
		DEBUG.log("Ignoring exception: " + e1.getLocalizedMessage());
	    }
	
	    // save the modified time for the cache
	    myCachedModTime = myFile.lastModified();
	    myCachedFileSize = myFile.length();

	    DEBUG.exit("store() : Ignoring exception");
	}
    }
}
