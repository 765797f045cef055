/*
 * Keeps the server's JKS keystore and a separate WBEM keystore in the CERTSTOR directory: it
 * creates and re-signs the server key pair, imports and exports certificates, lists entries and
 * rotates store passwords. The static block builds one shared instance, xeKey, whose constructor
 * resolves keytool and the store paths and, if the store exists, refreshes the expiry date, chain
 * cache, server.xml password and PEM files. Most state is static, and most changes either run the
 * JDK keytool as a child process or call KeyStore.store, after which methods reload the store from
 * disk with the password decoded from its file. When the server certificate changes, callers
 * refresh the expiry date, clear the chain and certificate caches, sync certificates to a shared
 * directory and raise an alert; password changes also flow into server.xml. Failures are mostly
 * reported through the int codes below rather than through exceptions.
 */
package com.hp.mx.utilities;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.core.utilities.PasswordString;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.sshClient.MxExecFailedException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFileNotFoundException;
import com.hp.mx.exceptions.MxFileUnreadableException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.security.MxHostNameVerifier;
import com.hp.mx.security.certificate.CertInfo;
import com.hp.mx.security.certificate.KeystorePasswordReader;
import com.hp.mx.security.certificate.setNewCert;
import com.hp.mx.security.certificate.setPrivateKeyFile;
import com.hp.mx.security.certificate.setPublicKey;
import com.hp.mx.security.provider.TrustAllManager;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.codec.base64.Base64;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class MxKeystore {
	private static final MxTracer DEBUG = new MxTracer(MxKeystore.class);
	
    /** Password used when new keystore is created */
	public static final String DEFAULT_KEYSTORE_PASSWORD = "changeit";
	/**
	 * Canonical path of the JRE's keytool executable, or its absolute path if canonicalisation
	 * fails, resolved once by the first constructor; every keytool command below starts with it.
	 */
	private static String ourKeytool;
    /**
     * Starts true and is cleared by the constructor when the keystore file is missing or is a
     * directory; createServerCert sets it back once keytool has written the file.
     * createNewRandomPassword and the constructor's startup branch both test it through
     * existsFile.
     */
    private static boolean keystoreExists = true;
    /**
     * Same role as keystoreExists for the WBEM store; any constructor call creates the WBEM
     * certificate while this is false.
     */
    private static boolean wbemKeystoreExists = true;
    private static File ourWBEMKeystoreFile;
    private static File ourKeystoreFile;
	/**
	 * Extra lock taken by importCertForCert around its alias scan and store write, on top of the
	 * instance monitor held by the synchronized methods.
	 */
	private static final Object syncObject = new Object();
    private static String ourKeystorePath;
    private static String ourWBEMKeystorePath;
    /**
     * In-memory JKS store shared by every method; loadKeyStore replaces its contents from disk, so
     * entries changed in memory but not stored are lost on the next load.
     */
    private static KeyStore ourKeyStore;
    private static KeyStore ourWBEMKeyStore;
    /**
     * Plain-text store password used by readFile and writeFile; storeKSPassword keeps it in step
     * with the password file.
     */
    private static String ourPassword;
    private static String ourWBEMPassword;
    /**
     * Set by findPort once it reads a redirectPort; from then on findPort returns at once, so
     * getSSLPort keeps returning the stored port without rescanning.
     */
    private static boolean portFound = false;
    /**
     * Alias of the server key entry in both keystores; WBEM_ALIAS holds the same value.
     */
    public static final String TOMCAT_ALIAS = "tomcat";
    public static final String WBEM_ALIAS = "tomcat";
    /**
     * Same value as the alias under which synchPasswords finds the key in the old keystore.
     */
    public static final String IM7_ALIAS = "servercertificate";
	/** An empty JKS keystore protected by the default password. */
	// The bytes are the JKS image of an empty store under DEFAULT_KEYSTORE_PASSWORD.
    private static byte[] emptyKeystore = {
		-116, -101, -16, -61, 4, 61, 121, 16, 49, 120, 121, 66, -89, 64, 57, 78, -38, 124, -40, -105, -33, -96, -76, 26, -74, -9, -82, 94, 53, 20, -100, -70
    };
    
    
    /**
     * Shared instance: the first constructor run stores itself here, and getDefaultKeyStore and
     * saveFileData go through it.
     */
    public static MxKeystore xeKey = null;

    /**
     * Path of the CONFIG directory; the keystore password files are kept
     * below it.
     */
    public static String CONFIG_PATH = "";

    /**
     * Path of the Tomcat configuration directory holding server.xml.
     */
    public static String JBOSS_CONFIG_TOMCAT_PATH = "";

    public static String JBOSS_CONFIG_PATH = "";

    /* error codes returned by the keystore operations */
    public final static int NO_ERROR = 0;
    public final static int LOAD_ERROR = 1;
    public final static int DELETE_ERROR = 2;
    public final static int WRONG_PASSWORD = 3;
    public final static int STORE_PASSWORD_ERROR = 4;
    public final static int STORE_PASS_ERROR = 5;
    public final static int ERROR_COMMAND_LINE = 6;
    public final static int CHANGE_ERROR = 7;
    public final static int EXPORT_ERROR = 8;
    public final static int IMPORT_ERROR = 9;
    public final static int CSR_ERROR = 10;
    /**
     * Also the value, 15, that synchCerts returns when the shared-directory sync reports a
     * problem.
     */
    public final static int UNKNOWN_ERROR = 15;
    public final static int CHAIN_ERROR = 16;
    public final static int ERROR_CERT_IN_LIST = 11;
    public final static int KEY_MISMATCH = 20;
    public final static int DUPLICATE = 21;
    /**
     * Returned by importCert when the certificate's public key algorithm is anything other than
     * RSA.
     */
    public final static int ALGO_ERROR = 99;
    
    /**
     * Default that getSSLPort returns when server.xml can't be read or no Connector with a
     * redirectPort has been found.
     */
    private static int port = 50000;
    /**
     * Id of the last alert raised by the send methods below.
     */
    private transient int noticeId;

    //Constant values
    private final static String keyFileName = "hp.keystore";
    private static final String wbemKeyFileName = "hpsimwbem.keystore";
    public static long jigSession = 7117346797823154232L;
    private byte[] importCert = null;

    /**
     * Cache of the server chain as DER byte arrays, in the order KeyStore.getCertificateChain
     * returns them, the entry's own certificate first.
     */
    private static byte[][] certChain = null;
    /**
     * CERTSTOR directory, created and restricted to root-only access by the first constructor;
     * null until then.
     */
    private static File keystoreDirectory = null;

    /**
     * Decoded store password, refilled by ReadKSPassword each time loadKeyStore or
     * getKeystorePassword runs.
     */
    static char[] passCharsKeystore;
    /**
     * Key password read by Readpkpassword from the same file as the store password, so both hold
     * the same value.
     */
    static char[] passCharsPK;
	/**
	 * WBEM store password, refilled by ReadWBEMKSPassword before each WBEM load.
	 */
	static char[] passWBEMCharsKeystore;
	static char[] passWBEMCharsPK;
    /**
     * NotAfter date of the server certificate, set by updateCertExpDate; null until the first
     * successful call.
     */
    private static Date xeCertExpiration;
    /**
     * Cache for getServerCertificate; cleared together with certChain whenever the server
     * certificate is replaced.
     */
    static X509Certificate xeServerCertificate = null;

    /**
     * Logging subsystem; the static block creates it before the first constructor call because the
     * constructor logs through it.
     */
    static  DebugSubsystem DebugSetting = null;
    /**
     * CERTSTOR path with a trailing separator, filled only on the instance that becomes xeKey; the
     * password, keystore and upgrade file names are appended to it.
     */
    private StringBuffer keyPath = null;

    /**
     * File names written below the CERTIFICATES or WEBAPP security directories by the export, CSR
     * and server-import operations.
     */
    public static String EXPORT_SERV_CERT = "servcert.cer";
    public static String EXPORT_SERV_CERT_MOZILLA = "servcert.txt";
    public static String EXPORT_CSR = "certreq.p10";
    public static String IMPORT_SERV_CERT = "impserv.cer";
    public static String DEFAULT_WBEM_CERT_NAME = "$default_wbem_cert";
    private static String webappDirectory;
	/**
	 * Guards the one-time password rotation in updateCertExpDate; it is cleared only after a
	 * rotation has been attempted.
	 */
	private static boolean passchecked	= true;
	/**
	 * Makes setupSSL do its work on the first call only.
	 */
	private static boolean firstsetup 	= true;

    static {
		// Set before any socket is opened so connections made later by this process prefer IPv4.
		System.setProperty("java.net.preferIPv4Stack", "true");

		try {
			// The canonical path resolves links and relative parts; if that throws, the absolute
			// path is used instead. The same fallback is applied to each configured path read in
			// this class.
			CONFIG_PATH = MxPathProperty.getExpandedPath("CONFIG").getCanonicalPath();
		} catch (Exception ex) {
			CONFIG_PATH = MxPathProperty.getExpandedPath("CONFIG").getAbsolutePath();
		} // end of Try/Catch

		try {
			JBOSS_CONFIG_TOMCAT_PATH = MxPathProperty.getExpandedPath("JBOSS_CONFIG_TOMCAT").getCanonicalPath();
		} catch (Exception ex) { 
			JBOSS_CONFIG_TOMCAT_PATH = MxPathProperty.getExpandedPath("JBOSS_CONFIG_TOMCAT").getAbsolutePath();
		} // end of Try/Catch

		// Must exist before the next line, since the constructor reports through DebugSetting.
		DebugSetting = new DebugSubsystem( MxKeystore.class);	
		// Builds the shared instance as soon as the class loads, so xeKey is set before any static
		// method needs it.
		new MxKeystore();

    } // end of static
	
	public MxKeystore () {
		// Only the first instance resolves keytool, the paths and the KeyStore objects and does
		// the startup work; later instances skip this block and reach only the WBEM check at the
		// end.
		if (null == xeKey) {
			xeKey = this;
			//
			// get the full path to the JRE binaries
			File jrePath = new File(MxPathProperty.getExpandedPath("JRE"), "bin");

			// now get the name of the keytool program.
			File keytoolFile = null;
			// keytool carries the .exe suffix only on Windows.
			if (MxCMS.isWindows()) {
				keytoolFile = new File(jrePath, "keytool.exe");
			} else {
				keytoolFile = new File(jrePath, "keytool");
			} // end of If/Else

			// get the canonical path
			try {
				ourKeytool = keytoolFile.getCanonicalPath();
			} catch (IOException iox) {
				ourKeytool = keytoolFile.getAbsolutePath();
			} // end of Try/Catch
			
			// A missing keytool is logged and reported to syslog, but construction continues
			// without it.
			if (!keytoolFile.exists()) {
				DEBUG.fine("Keytool command not found:" + ourKeytool);
				DebugSetting.panic("MxKeystore: Keytool command not found: " + ourKeytool);
				MxOS.syslog(MxSyslog_t.LOG_ERR, "Keytool command not found");
			}
			
			keyPath = new StringBuffer(255);

			try {
				keyPath.append(MxPathProperty.getExpandedPath("CERTSTOR").getCanonicalPath());
			} catch (IOException iox) {
				keyPath.append(MxPathProperty.getExpandedPath("CERTSTOR").toString());
			} // end of try/catch

			keyPath.append(File.separator);
			// The server store lives in CERTSTOR under keyFileName; the WBEM store is placed
			// beside it further down.
			ourKeystorePath = keyPath.toString() + keyFileName;
			keystoreDirectory = new File(keyPath.toString());

			ourKeystoreFile = new File(ourKeystorePath);
			// A directory at that path counts as a missing keystore.
			if (!ourKeystoreFile.exists() || ourKeystoreFile.isDirectory()) {
				setKeystoreExists(false);
			}

	    	// Points the JVM's default trust store at the server keystore, so default SSL trust
	    	// decisions use the certificates kept here.
	    	System.setProperty("javax.net.ssl.trustStore", ourKeystorePath);

			// mkdir does nothing if the directory already exists; the directory is restricted to
			// root-only access in both cases.
			keystoreDirectory.mkdir();
			MxFileUtil.secureFile(keystoreDirectory, MxFileSecurity.ROOTONLY_FILE);

			try {
				// The asserts below are checked only when assertions are enabled, so a failure
				// here normally just logs and leaves ourKeyStore null.
				ourKeyStore = KeyStore.getInstance("JKS", "SUN");
			} catch (KeyStoreException e) {
    
				DebugSetting.severe("MxKeystore: keystore exception " + e);
				// Can't do much but blow up at this point.
				assert (false);
			} catch (NoSuchProviderException e) {
    
				DebugSetting.severe("MxKeystore: no such provider " + e);
				assert (false);
			}
    
			// Startup work runs only when the keystore file was found: refresh the expiry date
			// (which may rotate a password containing $, ? or &), cache the chain, write the
			// current password into server.xml, then make the PEM files.
			if (existsFile()) {
				updateCertExpDate();
				initCertChain();
				setJbossPassword(getStringKSPassword());
				String keystorePath = getPathToKeystore();

				// if the private key file doesn't exist, create it from the keystore
				File pkFile = new File(keystorePath+"server_key.pem");
				// The setPrivateKeyFile and setPublicKey calls report "0" for success; "9" is used
				// here as the failure status when the private key could not be read.
				if (!pkFile.exists()) {
					DEBUG.important("server_key.pem does not exist - creating");
					byte [] privatekey = xeKey.getPrivateKeyEncoded();
					String status = (privatekey == null) ? "9" : setPrivateKeyFile.setPrivate(privatekey,  keystorePath, "server_key.pem",  MxFileSecurity.ROOTONLY_FILE_DIR, true);
					if(!status.equals("0")) {
						DEBUG.panic("CLIF BROKEN - Failure creating server_key.pem");
					}
				}	

				// create server cert file for Clif
				String status_cert = "9";	
				// server_cert.pem is rewritten in BIN on every start, whereas server_key.pem is
				// made only when missing; any exception is turned into status "9".
				try {
					byte [] cert = xeKey.loadCertificate();	
					String binPath = MxPathProperty.getExpandedPath("BIN").getAbsolutePath() + "/";
					status_cert = setPublicKey.setPublic(cert, binPath+"server_cert.pem",  MxFileSecurity.COMMON_FILE_DONT_TOUCH_PARENT, true);

				
					}
					catch (Exception x) { 
						DEBUG.severe("Error creating server_cert.pem during keystore startup: "+x.getMessage());
						DEBUG.exception(x);
						status_cert = "9";
					}
				if(!status_cert.equals("0")) DEBUG.panic("CLIF BROKEN - Failure creating server_cert.pem");
			}

			// The WBEM store sits in the same CERTSTOR directory, under wbemKeyFileName.
			ourWBEMKeystorePath = keyPath.toString() + wbemKeyFileName;
			ourWBEMKeystoreFile = new File(ourWBEMKeystorePath);
			if (!ourWBEMKeystoreFile.exists() || ourWBEMKeystoreFile.isDirectory()) {
				setWBEMKeystoreExists(false);
			}
			try {
				ourWBEMKeyStore = KeyStore.getInstance("JKS", "SUN");
			} catch (KeyStoreException e) {
			    DebugSetting.severe("MxKeystore: WBEM keystore exception " + e);
			    assert (false);
			} catch (NoSuchProviderException e) {
			    DebugSetting.severe("MxKeystore: no such provider " + e);
			    assert (false);
			}
		} // end of null == xeKey
		
    	// Outside the first-instance block, so every constructor call creates a WBEM certificate
    	// with the host-based default DN while the WBEM store is missing.
    	if (!existsWBEMFile()) {
    		createWBEMServerCert(createServerSubjectDN());
    	}

	} // end of Constructor
	
	/**
	 * Has no body; calling it only forces class initialization, which runs the static block and
	 * builds xeKey.
	 */
	public static void init() {
		
	}

	/**
	 * Fills the certChain cache from the TOMCAT_ALIAS entry after reloading the store; any
	 * failure, including a missing entry whose null chain throws on length, is logged and not
	 * rethrown.
	 */
	public synchronized void initCertChain()
    {
        try {
            loadKeyStore();
            Certificate[] keyStoreCertChain = ourKeyStore.getCertificateChain(TOMCAT_ALIAS);
            certChain = new byte[keyStoreCertChain.length][];
            for (int i = 0; i < certChain.length; i++) {
                certChain[i] = keyStoreCertChain[i].getEncoded();
            }
        } catch (Exception e) {
            DebugSetting.severe("Exception in getCertificateChain: \n" + e);
        }
    }


	/**
	 * Returns the date cached by updateCertExpDate without touching the store.
	 */
	public synchronized Date getCertExpDate()
    {
        return xeCertExpiration;
    }


	/**
	 * Reloads the store, then reads NotAfter from the server entry. If the stored password
	 * contains $, ? or & and passchecked is still true, the password is first replaced with a
	 * random one through updatePassword; passchecked then becomes false, so this happens at most
	 * once per process.
	 */
	public synchronized void updateCertExpDate()
    {
		DEBUG.enter("updateCertExpDate");
        try {
            loadKeyStore();
            String tempKeyPass = getStringKSPassword();
            // Example: a stored password "ab$c" triggers the rotation; "abc" does not, and
            // passchecked stays true so later calls check again.
            if(passchecked && (tempKeyPass.indexOf("$")!=-1 || tempKeyPass.indexOf("?")!=-1 || tempKeyPass.indexOf("&")!=-1)) {
                updatePassword();
                passchecked=false;
            }
            Certificate cert = ourKeyStore.getCertificate(TOMCAT_ALIAS);
            X509Certificate thiscert = (X509Certificate) cert;
            xeCertExpiration = thiscert.getNotAfter();
        } catch (Exception ex) {
            DebugSetting.severe("Error getting server expiration date : " + ex);
			DEBUG.exception(ex);
        }
		DEBUG.exit("updateCertExpDate");
    }


	/**
	 * Rotates the server store to a random password: keytool -storepasswd changes the store
	 * password from the old value, then -keypasswd changes the TOMCAT_ALIAS key password, and
	 * finally the new password is stored and certificates re-synced. createNewRandomPassword runs
	 * first and, when the store exists, already re-saves the store under the new password through
	 * changePassword. Exceptions from the keytool steps are logged only.
	 */
	private synchronized void updatePassword()
    {
	// The old password is read before createNewRandomPassword runs, because that call can
	// overwrite the password file.
	String ksPass = getStringKSPassword();
	String newPass = createNewRandomPassword();
        try {
	    // creates an empty keystore if none exists
	    secureKeystore(newPass);
            MxRuntimeCmd cmd = new MxRuntimeCmd();
	    // keytool takes the current store password as -storepass and the replacement as -new.
	    if(newPass != null) {
		cmd.add(ourKeytool);
		cmd.add("-storepasswd");
		cmd.add("-keystore");
		cmd.add(ourKeystorePath);
		cmd.add("-new");
		cmd.add(newPass);
		cmd.add("-storepass");
		cmd.add(ksPass);
		DebugSetting.important("Executing : " + ourKeytool);
		DEBUG.fine("Executing : " + ourKeytool);
		Process process = cmd.exec();
		process.waitFor();
		DebugSetting.important("Exit value = " + process.exitValue());
	    }

            //get rid of the old keypass
            cmd.clear();
            // The second command unlocks the key with the old value and sets it to the new one,
            // passing the new value as store password since the first command has already changed
            // it.
            if(newPass!=null) {
		cmd.add(ourKeytool);
		cmd.add("-keypasswd");
		cmd.add("-alias");
		cmd.add(TOMCAT_ALIAS);
		cmd.add("-keystore");
		cmd.add(ourKeystorePath);
		cmd.add("-keypass");
		cmd.add(ksPass);
		cmd.add("-new");
		cmd.add(newPass);
		cmd.add("-storepass");
		cmd.add(newPass);
		DebugSetting.important("Executing : " + ourKeytool);
				DEBUG.fine("Executing : " + ourKeytool);
		Process process = cmd.exec();
		process.waitFor();
		DebugSetting.important("Exit value = " + process.exitValue());

	    }
	    // Restores root-only permissions, since keytool has rewritten the file.
	    MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
        }
        catch(Exception e) {
            DebugSetting.important("Could not execute keystore command to update password."+ e);
	}
        // Runs even when a keytool step threw, so the password file, server.xml and ourPassword
        // always end up holding newPass.
        storeKSPassword(newPass);
        synchCerts();  //synch new keystore with shared directory
	}


    /**
     * Returns 0 when a random password was produced and -1 when none was; as a side effect an
     * existing store is re-saved under the new password.
     */
    public synchronized int upgradeQuake() {
	String test = createNewRandomPassword();
	if(test != null)
	    return 0;
	else
	    return -1;
    }




    /**
     * The order matters: synchPasswords backs up the old store and converts it into the new
     * location, copyFilesForUpgrade backs up and copies the password file, synchCerts publishes
     * the result, and returnFiles restores the old location's originals from those backups. A
     * non-zero status from synchPasswords stops before any copy; the result is the copy status.
     */
    public synchronized int upgradeKeystore(String oldLocation)
    {

	int status = synchPasswords(oldLocation);
	if(status!=0) //did not succeed
	    return status;
	status = copyFilesForUpgrade(oldLocation);
  	synchCerts(); //put certs in shared directory
	returnFiles(oldLocation);

	return status;
	}



    /**
     * Delegates to setNewCert.setToElmCert; its "0" maps to 0, and any other status is logged and
     * mapped to 15.
     */
    public int synchCerts() {
	  setNewCert snc = new setNewCert();
	  String st_status = snc.setToElmCert();
	  if (!st_status.equals("0")) {
	 	DebugSetting.important("Warning: problem synchronizing certificates in shared directory.");
		DebugSetting.finer("Status = "+st_status);
		return 15;
	  }
	   return 0;
	  }

    /**
     * Copies the upgrade backups back over the originals in the old location: keyfile.3g onto
     * keyfile.3, and the second store name onto the first. Copying is byte by byte; an exception
     * stops the remaining copy and is only logged.
     */
    public void returnFiles(String oldLocation) {
  try{
		File inputFile1 = new File(oldLocation + "/keyfile.3g");
        File outputFile1 = new File(oldLocation + "/keyfile.3");
        FileInputStream in1 = new FileInputStream(inputFile1);
        FileOutputStream out1 = new FileOutputStream(outputFile1);
		int c =0;
        while ((c = in1.read()) != -1) out1.write(c);
		in1.close();
        out1.close();

        File inputFile = new File(oldLocation + "/CIMXE2.keystore");
        File outputFile = new File(oldLocation + "/CIMXE.keystore");
        FileInputStream in = new FileInputStream(inputFile);
        FileOutputStream out = new FileOutputStream(outputFile);
		c =0;
        while ((c = in.read()) != -1) out.write(c);
		in.close();
        out.close();
		} catch(Exception e) {
		    DebugSetting.important("Error returning files in upgrade, Exception: " + e);
		}
	}

    /**
     * First saves keyfile.3 as keyfile.3g in the old location so returnFiles can restore it, then
     * copies keyfile.3 into the CERTSTOR directory. Returns UNKNOWN_ERROR on any exception and 0
     * otherwise.
     */
    public synchronized int copyFilesForUpgrade(String oldLocation) {
    try{
		File inputFile1 = new File(oldLocation + "/keyfile.3");
        File outputFile1 = new File(oldLocation + "/keyfile.3g");

        FileInputStream in1 = new FileInputStream(inputFile1);
        FileOutputStream out1 = new FileOutputStream(outputFile1);
		int c =0;
        while ((c = in1.read()) != -1) out1.write(c);
		in1.close();
        out1.close();

        File inputFile = new File(oldLocation + "/keyfile.3");
        File outputFile = new File(keyPath.toString() + "keyfile.3");
	// Permissions are applied to the target path before it is written.
	MxFileUtil.secureFile(outputFile, MxFileSecurity.ROOTONLY_FILE_DIR);
        FileInputStream in = new FileInputStream(inputFile);
        FileOutputStream out = new FileOutputStream(outputFile);
		 c =0;
        while ((c = in.read()) != -1) out.write(c);
		in.close();
        out.close();
	} catch (Exception e) { DebugSetting.important("Error copying files in upgrade, Exception: " +e); return UNKNOWN_ERROR;}
	return 0;
	}




       /**
        * Reads two encoded passwords from the old location: keyfile.3 holds the store password and
        * keyfile.7 the key password. The old store is first copied under a second name for
        * returnFiles, then loaded, its "servercertificate" key entry moved to "tomcat", and the
        * result written as the new keystore file in keyPath. Any failure returns UNKNOWN_ERROR.
        */
       public synchronized  int synchPasswords(String oldLocation) {
        byte [] properties= null;
	    FileInputStream inputStream=null;
	    FileInputStream inputStream2=null;
	    int c = 0;
	    KeystorePasswordReader kpr = null;
	    String path = null;

	 try {
		 File inputFile = new File(oldLocation + "/CIMXE.keystore");
        	File outputFile = new File(oldLocation + "/CIMXE2.keystore");
        	FileInputStream in = new FileInputStream(inputFile);
        	FileOutputStream out = new FileOutputStream(outputFile);
		 c =0;
        	while ((c = in.read()) != -1) out.write(c);
		in.close();
        	out.close();



		// The decoded text is copied into a char array because KeyStore.load and getKey take
		// char[].
		File file = new File(oldLocation +  "/keyfile.3");
		inputStream2 = new FileInputStream(file);
	    kpr = new KeystorePasswordReader(inputStream2);

	       String tempstrng = kpr.readAll();
  	       String temps = PasswordString.toDecodedString(tempstrng);
	       int templen = temps.length();
	       char[] newPass = new char[templen];
	       temps.getChars(0, templen, newPass, 0);


	   	file = new File(oldLocation + "/keyfile.7");
		inputStream = new FileInputStream(file);
	    kpr = new KeystorePasswordReader(inputStream);
	       tempstrng = kpr.readAll();
  	       temps = PasswordString.toDecodedString(tempstrng);
	       templen = temps.length();
	       char[] oldPass = new char[templen];
	       temps.getChars(0, templen, oldPass, 0);

        KeyStore myKeyStore = KeyStore.getInstance("JKS", "SUN");
	myKeyStore.load(new FileInputStream(oldLocation + "/CIMXE.keystore"), newPass);


	// The chain is read before deleteEntry, which removes the chain together with the key.
	Certificate[] cert = myKeyStore.getCertificateChain("servercertificate");
	Key oldPrivateKey = myKeyStore.getKey("servercertificate", oldPass);
	myKeyStore.deleteEntry("servercertificate");
	// The key is re-protected with the store password, matching the rest of this class, where key
	// and store share one password.
	myKeyStore.setKeyEntry("tomcat", oldPrivateKey, newPass, cert);

	File newDir = new File(keyPath.toString());
	newDir.mkdirs();


	File outputFile1 = new File(newDir, "hp.keystore");
	FileOutputStream out1 = new FileOutputStream(outputFile1);

	myKeyStore.store(out1, newPass);
	out1.close();
	} catch(Exception e) {
	    DebugSetting.important("Error in upgrade, Exception: " +e);
	    return UNKNOWN_ERROR;
	}
	return 0;
	}





    /**
     * Generates a password through MxPassword and, when the server store exists, applies it at
     * once through changePassword, which re-saves the store and records the password. When no
     * store exists the value is only returned, and the caller must store it.
     */
    public synchronized String createNewRandomPassword()
    {
        MxPassword mxPass = new MxPassword();
	String newPass = mxPass.generateKeyPass();
	if(existsFile()) {
	    changePassword(newPass);  //will store the password
	}
	return newPass;
    }

    /**
     * WBEM counterpart: the new password is applied through changeWBEMPassword only when the WBEM
     * store exists.
     */
    public synchronized String createnewWBEMRandomPassword()
	{
		MxPassword mxPass = new MxPassword();
		String newPass = mxPass.generateKeyPass();
		if(existsWBEMFile()) {
			changeWBEMPassword(newPass);  //will store the password
		}
		return newPass;
	}


    /**
     * Writes certdata with DataOutputStream.writeBytes, which keeps only the low eight bits of
     * each char, so the text must be ASCII such as PEM. Returns IMPORT_ERROR on any exception,
     * else 0.
     */
    public synchronized int saveCert(String certdata, File file) {
        try {
            FileOutputStream stream = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(stream);
            int length = certdata.length();
	    dos.writeBytes(certdata);
	    stream.flush();
            stream.close();
	    dos.close();
        } catch (Exception e) {
            DebugSetting.severe("Error importing certficate."+ e);
            return IMPORT_ERROR;
        }

	return 0;
    }


    /**
     * Imports imptrst.der below the WEBAPP security directory as a certificate entry: the store is
     * loaded, the file is parsed to check it is an X.509 certificate with an RSA key, a free alias
     * "trustedcertN" is chosen, and keytool -import adds it. Afterwards the store is reloaded, an
     * alert is raised and the trust manager is reset so the new entry takes effect.
     */
    public synchronized int importCert()
    {
	  FileInputStream inputStream=null;
	  DataInputStream dis = null;
	  String  path = null;
      int     result = NO_ERROR;
      int biggest = 1;
      int start, end;
      String alias = null;

      // now get the path for the certicates directory.
      StringBuffer outputPath = new StringBuffer(300);
      // The same path is built by cliImportCert and saveFileData, which write the file this method
      // reads.
      outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
	  outputPath.append("/ROOT");
      outputPath.append("/mxportal");
      outputPath.append("/");
      outputPath.append("/security");
      outputPath.append("/imptrst.der");
      File file = new File(outputPath.toString());

      try {
	   loadKeyStore();
	  } catch(Exception e) {
	     DebugSetting.severe("Error loading keystore" + e);
             return LOAD_ERROR;
	  }

	  try {
          CertificateFactory cf = CertificateFactory.getInstance("X.509");
          FileInputStream fi = new FileInputStream(file);
          BufferedInputStream bis = new BufferedInputStream(fi, 8192);

          Certificate iCert = cf.generateCertificate(bis);
          if(iCert == null)
          {
                                DebugSetting.important("Invalid Certificate format.");
            return (UNKNOWN_ERROR);
          }
          // A non-RSA key returns ALGO_ERROR before the keystore is touched; a file that doesn't
          // parse returns UNKNOWN_ERROR.
          if((iCert.getPublicKey().getAlgorithm()).equalsIgnoreCase("RSA") == false){

            return(ALGO_ERROR);
          }
       }
       catch(Exception e)
	  {
		DebugSetting.important("import certificate failed, not RSA invalid format." + e);
        return(UNKNOWN_ERROR);
      }


	  try {
          // N is one more than the largest number after the last 't' of any non-server alias,
          // starting from 1. With aliases tomcat, trustedcert1 and trustedcert4, "trustedcert4"
          // yields substring "4", biggest becomes 5 and the new alias is trustedcert5; a store
          // holding only tomcat gives trustedcert1. An alias without a numeric suffix makes
          // Integer.valueOf throw, and the import returns UNKNOWN_ERROR.
          Enumeration theEnum = ourKeyStore.aliases();
          while (theEnum.hasMoreElements())
          {
                alias = theEnum.nextElement().toString();
                if (!alias.equals(TOMCAT_ALIAS))
                {
                   start = (alias.lastIndexOf('t'))+1;
                   end = alias.length();
                   String num = alias.substring(start,end);
                   int inum = (Integer.valueOf(num)).intValue();

                   if (inum >= biggest)
                       biggest = inum+1;
                }
          }
          alias = "trustedcert" + String.valueOf(biggest);
      }
          catch(Exception e)
		{
                        DebugSetting.important("Failed to importcertificate.  Error reading aliases from keystore. " + e);
            return(UNKNOWN_ERROR);
          }
	  if (alias != null) {
		try {
			// -noprompt keeps keytool from waiting for a confirmation on the console.
			MxRuntimeCmd cmd = new MxRuntimeCmd();
			cmd.add(ourKeytool);
			cmd.add("-import");
			cmd.add("-noprompt");
			cmd.add("-file");
			cmd.add(file.getCanonicalPath());
			cmd.add("-keystore");
			cmd.add(ourKeystorePath);
			cmd.add("-alias");
			cmd.add(alias);
			cmd.add("-storepass");
			cmd.add(getStringKSPassword());
			DebugSetting.important("Executing : " + ourKeytool);
			Process process = cmd.exec();
			process.waitFor();
			DebugSetting.important("Exit value = " + process.exitValue());
                    if (process.exitValue() != 0) {
                        return UNKNOWN_ERROR;
                    }
                } catch (Exception e) {
                    DebugSetting.important("Could not execute keystore command to import certificate into trusted certificate list." +e);
                    return UNKNOWN_ERROR;
                }

	       // now reload the keystore - certificate must be in there!
	       try {
			// Reloaded so ourKeyStore holds the entry keytool wrote to disk; a reload failure is
			// logged and the import still counts as done.
			loadKeyStore();
		    } catch(Exception x) {
			DebugSetting.severe("Error loading keystore after import trusted cert: "+x);
		    }
		sendTrustedCertificateImport();

                // now that we imported the certificate, we must reset the truststore
                resetTruststore();
            } else {
                result = UNKNOWN_ERROR;
            }

            return result;
        }


    /**
     * Adds the given certificate directly through the KeyStore API and returns its alias, or null
     * on any failure. If a scanned entry already holds an equal certificate, that entry's alias is
     * returned and nothing is written.
     */
    public synchronized String importCertForCert(X509Certificate chain)
    {
	  String alias=null;
	  int result = NO_ERROR;
	  boolean done = false;

	  Certificate iCert = (Certificate) chain;
          int biggest = 1;
          int start, end;
	  try {
	   loadKeyStore();
	  } catch(Exception e) {
	     DebugSetting.severe("Error loading keystore" + e);
             return null;
	  }

	  try {
          if(iCert == null)
          {
      				DebugSetting.important("Invalid Certificate format.");
            return null;
          }
          if((iCert.getPublicKey().getAlgorithm()).equalsIgnoreCase("RSA") == false){

            return null;
          }
       }
       catch(Exception e)
	  {
		DebugSetting.important("import certificate failed, not RSA invalid format." + e);
        return null;
      }

      // Holds syncObject as well as the instance lock while scanning aliases and writing the
      // store, so the chosen number and the write happen together.
      synchronized (syncObject) {
	  try {
		Enumeration theEnum = ourKeyStore.aliases();
		while (theEnum.hasMoreElements() && !done)
		{
			alias = theEnum.nextElement().toString();
				if (!alias.equals(TOMCAT_ALIAS))
				{
				   start = (alias.lastIndexOf('t'))+1;
				   end = alias.length();
				   String num = alias.substring(start,end);
				   int inum = (Integer.valueOf(num)).intValue();

				   // An entry is compared with chain only when its number is at least the current
				   // biggest; Certificate.equals compares the encoded forms. Example: scanning
				   // trustedcert2 then trustedcert7 raises biggest to 3 and then 8.
				   if (inum >= biggest)
				   {
				       biggest = inum+1;

				       if (ourKeyStore.getCertificate(alias).equals(iCert))
				           done = true;
				   }
				}
		}

	  }
          catch(Exception e)
		{
                        DebugSetting.important("Failed to importcertificate.  Error reading aliases from keystore. " + e);
            return null;
          }

          if (!done)
          {
              FileOutputStream out = null;

              alias = "trustedcert" + String.valueOf(biggest);

              try
              {
                  // The entry is saved with getKeystorePassword, read afresh from the password
                  // file, and the store is reloaded from disk afterwards.
                  ourKeyStore.setCertificateEntry(alias, iCert);
                  out = new FileOutputStream(ourKeystorePath);
                  ourKeyStore.store(out, getKeystorePassword());
                  sendTrustedCertificateImport();
              }
              catch (Exception e)
				{
                  DebugSetting.important("Could not execute keystore command to import certificate into trusted certificate list." + e);
                  return (null);
              }
              finally
              {
                  try { out.close(); }
                  catch (Exception e2) { DEBUG.exception(e2); }
              }

		// now reload the keystore - certificate must be in there!
		try {
			loadKeyStore();
	  } catch(Exception x) {
			DebugSetting.severe("Error loading keystore after import trusted cert: "+x);
		}

          }
      }
      return alias;
    }


    /**
     * Copies the caller's stream byte by byte into imptrst.der, closes that stream, and then runs
     * importCert on the copy; a copy error returns UNKNOWN_ERROR without importing.
     */
    public synchronized int cliImportCert(InputStream stream)
    {
	FileInputStream inputStream=null;
      	// now get the path for the certicates directory.
      	StringBuffer outputPath = new StringBuffer(300);
      	outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
      	outputPath.append("/ROOT");
      	outputPath.append("/mxportal");
      	outputPath.append("/");
      	outputPath.append("/security");
      	outputPath.append("/imptrst.der");
      	File file = new File(outputPath.toString());

	try {
	FileOutputStream out1 = new FileOutputStream(file);
				int c =0;
        while ((c = stream.read()) != -1) out1.write(c);
		stream.close();
                                out1.close();
} catch(Exception e) {
	    DebugSetting.important("Error copying files for import. Exception : " + e);
	    return UNKNOWN_ERROR;
            }
     return importCert();
    }

    /**
     * Same as the stream version, but reads from certfile, which is left in place.
     */
    public synchronized int cliImportCert(File certfile)
    {
	FileInputStream inputStream=null;
      	// now get the path for the certicates directory.
      	StringBuffer outputPath = new StringBuffer(300);
      	outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
      	outputPath.append("/ROOT");
      	outputPath.append("/mxportal");
      	outputPath.append("/");
      	outputPath.append("/security");
      	outputPath.append("/imptrst.der");
      	File file = new File(outputPath.toString());

	try {
	FileInputStream in1 = new FileInputStream(certfile);
	FileOutputStream out1 = new FileOutputStream(file);
				int c =0;
        while ((c = in1.read()) != -1) out1.write(c);
		in1.close();
                out1.close();
	} catch(Exception e) {
	    DebugSetting.important("Error copying files for import. Exception : " + e);
	    return UNKNOWN_ERROR;
            }
     return importCert();
    }


    /**
     * Copies the stream into impserv.cer in CERTIFICATES, closes it, and imports the copy over the
     * server entry through importServerCertificate.
     */
    public synchronized int cliImportServerCert(InputStream stream)
    {
	FileInputStream inputStream=null;
      	File file = MxPathProperty.getExpandedFilePath("CERTIFICATES", IMPORT_SERV_CERT);

	try {
	FileOutputStream out1 = new FileOutputStream(file);
				int c =0;
        while ((c = stream.read()) != -1) out1.write(c);
		stream.close();
                out1.close();
} catch(Exception e) {
	    DebugSetting.important("Error copying files for import. Exception : " + e);
	    return UNKNOWN_ERROR;
            }
     return importServerCertificate(file);
    }

    /**
     * Imports certfile directly, without copying it first.
     */
    public synchronized int cliImportServerCert(File certfile)
    {
	    try {
		return importServerCertificate(certfile);
	} catch (Exception e) {
	DebugSetting.important("Error in cliImportServerCert. Could not execute keystore command to import server certificatet."+e);
	return UNKNOWN_ERROR;
      }
    }


	/**
	 * Writes contents to imptrst.der through the shared instance, ready for a following
	 * importCert; returns 24 when an exception escapes, else 0.
	 */
	private static synchronized int saveFileData(String contents)
	{
		try {
			StringBuffer outputPath = new StringBuffer(300);
			outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
			outputPath.append("/ROOT");
			outputPath.append("/mxportal");
			outputPath.append("/");
			outputPath.append("/security");
			outputPath.append("/imptrst.der");
			File file = new File(outputPath.toString());
			xeKey.saveCert(contents, file);
		} catch (Exception ex) {
			DebugSetting.panic("Error saving certificate file for import" + ex);
			return 24;
		}
		return 0;
	} // end of saveFileData


    /**
     * Builds an error code from what the finished process has buffered on its standard output:
     * available() is polled and each block read is appended, then getKeystoreErrorFromMessage maps
     * the text. Any Throwable is swallowed and UNKNOWN_ERROR returned.
     */
    private static synchronized int getKeystoreErrorFromProcess(Process p) {
		int error = UNKNOWN_ERROR;
		try {
			try {
				BufferedInputStream bis = new BufferedInputStream(p.getInputStream());
				StringBuffer sb = new StringBuffer();
				for(int avail=bis.available();avail>0;avail=bis.available()) {
					byte [] data = new byte[avail];
					bis.read(data, 0, avail);
					sb.append(new String(data));
				} // end for
				String ksout = sb.toString();
				DebugSetting.finer("[MxKeystore] keystore.exe output: "+ksout);
				error = getKeystoreErrorFromMessage(ksout);
			} // end of Try
			catch(IOException iox) {
				DebugSetting.error("[MxKeystore] error parsing keystore.exe message "+iox);
			} // end of Catch
		} // end of Try
		catch (Throwable e) {
		} // end of Catch
		return error;
    }


    /**
     * Maps keytool message text to a code by case-insensitive substring search. The checks run in
     * order and a later match replaces an earlier one, so text holding both the chain message and
     * the identical message yields DUPLICATE; null, empty or unmatched text gives UNKNOWN_ERROR.
     */
    private static synchronized int getKeystoreErrorFromMessage(String msg) {
		int error = UNKNOWN_ERROR;
		if(msg != null && msg.length() > 0) {
			if(msg.toLowerCase().indexOf("public keys in reply and keystore don't match")>=0) error=KEY_MISMATCH;
			if(msg.toLowerCase().indexOf("failed to establish chain from reply")>=0) error=CHAIN_ERROR;
			if(msg.toLowerCase().indexOf("certificate reply and certificate in keystore are identical")>=0) error=DUPLICATE;
		} // end of If
		return error;
    }


    /**
     * Saves certdata as impserv.cer in CERTIFICATES and imports it over the server entry; any
     * exception returns UNKNOWN_ERROR.
     */
    public synchronized int importServerCert(String certdata)
    {
		int biggest = 0;
		try {
			File file = MxPathProperty.getExpandedFilePath("CERTIFICATES", IMPORT_SERV_CERT);
			saveCert(certdata, file);
			return importServerCertificate(file);
		} catch (Exception e) {
			DebugSetting.important("Could not execute keystore command to import server certificatet."+e);
			return UNKNOWN_ERROR;
        }
    }


    /**
     * Runs keytool -import onto TOMCAT_ALIAS with the current password as store and key password.
     * Because that alias holds the private key, keytool treats the file as a certificate reply for
     * it; on a non-zero exit the tool's output is mapped to KEY_MISMATCH, CHAIN_ERROR, DUPLICATE
     * or UNKNOWN_ERROR.
     */
    private synchronized int importServerCertificate(File file) {
		try {
			MxRuntimeCmd cmd = new MxRuntimeCmd();
			cmd.add(ourKeytool);
			cmd.add("-import");
			cmd.add("-noprompt");
			cmd.add("-file");
			cmd.add(file.getCanonicalPath());
			cmd.add("-keystore");
			cmd.add(ourKeystorePath);
			cmd.add("-alias");
			cmd.add(TOMCAT_ALIAS);
			cmd.add("-storepass");
			cmd.add(getStringKSPassword());
			cmd.add("-keypass");
			cmd.add(getStringKSPassword());
			DebugSetting.important("Executing : " + ourKeytool);
			Process process = cmd.exec();
			process.waitFor();
			DebugSetting.important("Exit value = " + process.exitValue());
			if (process.exitValue() != 0) {
				return getKeystoreErrorFromProcess(process);
			}
		} catch (Exception e) {
			DebugSetting.important("Could not execute keystore command to import server certificatet."+e);
			return UNKNOWN_ERROR;
		}
		// On success the usual follow-up for a replaced server certificate: refresh the expiry
		// date, clear both caches so the next read reloads, sync the shared directory and raise
		// the imported alert.
		updateCertExpDate(); // update server cert expiration
		xeServerCertificate = null;
		certChain = null;
		synchCerts(); //synch new cert with shared directory
		sendServerCertificateImport();
		return NO_ERROR;
	}
	
    /**
     * Exports the certificate under alias in RFC (PEM text) form to trstcert.cer below the WEBAPP
     * security directory, then copies it to trstcert.txt. A null alias returns ERROR_COMMAND_LINE,
     * a non-zero keytool exit UNKNOWN_ERROR and a missing output file EXPORT_ERROR.
     */
    public synchronized int exportCert(String alias)
    {
	  File exportFile = null, file = null;
	  if (alias == null)
		return (ERROR_COMMAND_LINE);
      else
	  {
	    try {

		    StringBuffer outputPath = new StringBuffer(300);
                    outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
                    outputPath.append(File.separator);
                    outputPath.append("ROOT");
		    outputPath.append("/mxportal");
                    outputPath.append(File.separator);
                    outputPath.append("/security");
                    outputPath.append(File.separator);
		    outputPath.append("trstcert.cer");
		    file = new File(outputPath.toString());

		    MxRuntimeCmd cmd = new MxRuntimeCmd();
		    cmd.add(ourKeytool);
		    cmd.add("-export");
		    cmd.add("-rfc");
		    cmd.add("-file");
		    cmd.add(file.getCanonicalPath());
		    cmd.add("-keystore");
		    cmd.add(ourKeystorePath);
		    cmd.add("-alias");
		    cmd.add(alias);
		     cmd.add("-storepass");
		    cmd.add(getStringKSPassword());
		     cmd.add("-keypass");
		    cmd.add(getStringKSPassword());
		    DebugSetting.important("Executing : " + ourKeytool);
		    Process process = cmd.exec();
		    process.waitFor();
		    DebugSetting.important("Exit value = " + process.exitValue());
                    // The exit code is checked before the file, so a failing keytool run yields
                    // UNKNOWN_ERROR even if an older trstcert.cer is still present.
                    if (process.exitValue() != 0) {
                        return UNKNOWN_ERROR;
                    }

                    if (!file.exists()) {
                        DebugSetting.important("Error exporting certificate with the alias " + alias);
                        return EXPORT_ERROR;
                    }

		    // The .txt copy holds the same bytes as the .cer file; only the name differs.
		    StringBuffer outputPath2 = new StringBuffer(255);
                    outputPath2.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
                    outputPath2.append(File.separator);
                    outputPath2.append("ROOT");
                    outputPath2.append("/mxportal");
                    outputPath2.append(File.separator);
                    outputPath2.append("/security");
                    outputPath2.append(File.separator);
		    outputPath2.append("trstcert.txt");


		StringBuffer fn = new StringBuffer(255);
		StringBuffer fn2 = new StringBuffer(255);


		fn.append(outputPath.toString());
		fn2.append(outputPath2.toString());
		CopyFile(fn,fn2);
	    } catch (Exception e)
            {
		DebugSetting.important("Could not execute keystore command to export certificate with alias" + alias + "Exception: " + e);

                return UNKNOWN_ERROR;
	    }
          }

	 return NO_ERROR;
    }



      /**
       * Copies fn to fn2 one byte at a time, creating or truncating fn2; a failure is logged and
       * rethrown to the caller.
       */
      private static synchronized void CopyFile( StringBuffer fn, StringBuffer fn2) throws Exception {
      try{

	File inputFile = new File(fn.toString());
        File outputFile = new File(fn2.toString());
        FileInputStream in = new FileInputStream(inputFile);
        FileOutputStream out = new FileOutputStream(outputFile);
        int c =0;
        while ((c = in.read()) != -1) out.write(c);
	in.close();
       out.close();
       return;
      } catch(Exception e) {
          DebugSetting.important("Error copying file: "+ fn.toString() + "to file: "+fn2.toString() + "\nException: "+ e);
	 throw(e);
      }
	}

        /**
         * Streams the file into pw in 1024-char chunks and flushes it; pw is left open for the
         * caller, which owns it.
         */
        private static void CopyFileToPrintWriter( File file, PrintWriter pw) throws IOException {

            File inputFile = file;
            FileReader in = new FileReader(inputFile);
            int bufsize = 1024;
            char[] buffer = new char[bufsize];
            int charsRead;
            // Copy bufsize characters to the buffer starting with buffer[0]
            // Returns number of characters read or -1 if EOF.
            while ( (charsRead=in.read(buffer,0,bufsize)) != -1) {
                // Write character in buffer
                    if (charsRead > 0)
                       pw.write(buffer,0,charsRead);
            }
            pw.flush();
            in.close();
        }



     /**
      * Accepts only "1", "2" or "3" after trimming and saves it as the RequireCertificates global
      * setting; anything else returns -1 and changes nothing.
      */
     public synchronized int setRequired(String check)
     {
        String checked = check.trim();
        if ((!checked.equals("1")) && (!checked.equals("2")) && (!checked.equals("3")))
            return -1;

        GlobalSettings.setProperty("RequireCertificates", checked);

        return 0;
    }

    /**
     * Integer form: values outside 1 to 3 are ignored without any error.
     */
    public synchronized void setRequired(int checked) {
		if(checked > 0 && checked < 4) {
		    GlobalSettings.setProperty("RequireCertificates", Integer.toString(checked));
		}
	}
	
    /**
     * Makes sure the server store file exists before keytool runs against it. Permissions are
     * applied to the path first; if the file was missing, the fixed empty JKS image is written and
     * its DEFAULT_KEYSTORE_PASSWORD replaced with password through modify, which also stores the
     * password. An existing file is left as it is, and errors are logged, not thrown.
     */
    private void secureKeystore(String password) {
		DebugSetting.finer("[mxkeystore] securing keystore");
		boolean needToCreate = true;
		if(ourKeystoreFile.exists()) {
			DebugSetting.important("[mxkeystore] don't need to create empty keystore");
			needToCreate = false;	
		} // end of If
		
		MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
		if(needToCreate) {
			DebugSetting.finer("[mxkeystore] creating empty keystore");
			try {
				FileOutputStream fos = new FileOutputStream(ourKeystoreFile);
				fos.write(emptyKeystore);
				fos.flush();
				fos.close();
				DebugSetting.finer("[mxkeystore] changing default password on empty keystore");
				// A null alias makes modify change only the store password, since the empty store
				// has no key entry yet.
				this.modify(null, DEFAULT_KEYSTORE_PASSWORD, password);
			} catch(IOException ex) {
				DebugSetting.panic("MxKeystore: failure during empty secure keystore creation: "+ex);
			} catch(Exception ex) {
				DebugSetting.panic("MxKeystore: failure changing empty secure keystore password: "+ex);
			} // end of Catch
		} // end of If
		DebugSetting.finer("[mxkeystore] Done - securing keystore");
    }
	
    /**
     * Same as secureKeystore for the WBEM store, using modifyWBEM so the password goes to the WBEM
     * password file.
     */
    private void secureWBEMKeystore(String password) {
		DebugSetting.finer("[mxkeystore] securing keystore");
		boolean needToCreate = true;
		if(ourWBEMKeystoreFile.exists()) {
			DebugSetting.important("[mxkeystore] don't need to create empty keystore");
			needToCreate = false;
		} // end of If
		
		MxFileUtil.secureFile(ourWBEMKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
		if(needToCreate) {
			DebugSetting.finer("[mxkeystore] creating empty keystore");
			try {
				FileOutputStream fos = new FileOutputStream(ourWBEMKeystoreFile);
				fos.write(emptyKeystore);
				fos.flush();
				fos.close();
				DebugSetting.finer("[mxkeystore] changing default password on empty keystore");
				this.modifyWBEM(null, DEFAULT_KEYSTORE_PASSWORD, password);
			} catch(IOException ex) {
				DebugSetting.panic("MxKeystore: failure during empty secure keystore creation: "+ex);
			} catch(Exception ex) {
				DebugSetting.panic("MxKeystore: failure changing empty secure keystore password: "+ex);
			} // end of Catch
		} // end of If
		DebugSetting.finer("[mxkeystore] Done - securing keystore");
	}
	
	
	/**
	 * Re-signs the existing server key pair under a new subject DN with keytool -selfcert, keeping
	 * the key: SHA256withRSA, 3653 days (about ten years). Returns UNKNOWN_ERROR on a non-zero
	 * exit or exception; otherwise runs the usual refresh and raises the modified alert.
	 */
	public synchronized int modifyServerCert(String subjectDN)
    {
		String currentPass = getStringKSPassword();
		MxRuntimeCmd cmd = new MxRuntimeCmd();
		try {
			cmd.add(ourKeytool);
	        cmd.add("-selfcert");
	        cmd.add("-alias");
	        cmd.add(TOMCAT_ALIAS);
	        cmd.add("-keystore");
	        cmd.add(ourKeystorePath);
			cmd.add("-sigalg");
			cmd.add("SHA256withRSA");
			cmd.add("-validity");
			cmd.add("3653");
	        cmd.add("-dname");
	        cmd.add(subjectDN);
	        cmd.add("-keypass");
	        cmd.add(currentPass);
	        cmd.add("-storepass");
	        cmd.add(currentPass);
	        DebugSetting.important("Executing : " + ourKeytool);
	        Process process = cmd.exec();
	        process.waitFor();
	        DebugSetting.important("Exit value = " + process.exitValue());
	        if (process.exitValue() != 0) {
	            return UNKNOWN_ERROR;
	        }
			MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
		} catch(Exception any) {
			DebugSetting.severe("[MxKeystore] error modifying server cert: "+any);
			return UNKNOWN_ERROR;
		} // end of Try
		updateCertExpDate(); // update server cert expiration
		xeServerCertificate = null;
		certChain = null;
		synchCerts(); //synch new cert with shared directory
		sendServerCertificateModify();
		return NO_ERROR;
    }


    	/**
    	 * Default DN: CN is the host name from MxGetHostName, followed by fixed OU, O, L, ST and C
    	 * values; used whenever no DN is supplied.
    	 */
    	private static synchronized String createServerSubjectDN() {
		    // get the address of the machine.
           	String host = MxGetHostName.getHostname();

		    DebugSetting.important("[MxKeystore] host = " + host);

			return "CN="
                + host + ",OU=Example Network Management Software,O=Example Company,L=Sample City,ST=Sample State,C=US";
    	}



    /**
     * Builds the keytool -genkey command for a 2048-bit RSA key, valid for 3653 days. A null or
     * empty DN is replaced with the host-based default.
     */
    private static synchronized MxRuntimeCmd createServerCertCommand(String subjectDN, String currentPass) {
		MxRuntimeCmd cmd = new MxRuntimeCmd();
		// A null or empty subjectDN falls back to the host-based default DN.
		if (subjectDN == null || subjectDN.length() <= 0) {
			subjectDN = createServerSubjectDN();
		} // end of If
        cmd.add(ourKeytool);
        cmd.add("-genkey");
        cmd.add("-alias");
        cmd.add(TOMCAT_ALIAS);
        cmd.add("-keystore");
        cmd.add(ourKeystorePath);
        cmd.add("-keysize");
        cmd.add("2048");
        cmd.add("-keyalg");
        cmd.add("RSA");
		cmd.add("-sigalg");
		cmd.add("SHA256withRSA");
        cmd.add("-validity");
        cmd.add("3653");
        cmd.add("-dname");
        cmd.add(subjectDN);
        cmd.add("-keypass");
        cmd.add(currentPass);
        cmd.add("-storepass");
        cmd.add(currentPass);
        return cmd;
    }

	/**
	 * Same command as createServerCertCommand but aimed at the WBEM store; it uses TOMCAT_ALIAS,
	 * whose value equals WBEM_ALIAS.
	 */
	private static synchronized MxRuntimeCmd createWBEMServerCertCommand(String subjectDN, String currentPass) {
		MxRuntimeCmd cmd = new MxRuntimeCmd();
		if (subjectDN == null || subjectDN.length() <= 0) {
			subjectDN = createServerSubjectDN();
		} // end of If
		cmd.add(ourKeytool);
		cmd.add("-genkey");
		cmd.add("-alias");
		cmd.add(TOMCAT_ALIAS);
		cmd.add("-keystore");
		cmd.add(ourWBEMKeystorePath);
		cmd.add("-keysize");
		cmd.add("2048");
		cmd.add("-keyalg");
		cmd.add("RSA");
		cmd.add("-sigalg");
		cmd.add("SHA256withRSA");
		cmd.add("-validity");
		cmd.add("3653");
		cmd.add("-dname");
		cmd.add(subjectDN);
		cmd.add("-keypass");
		cmd.add(currentPass);
		cmd.add("-storepass");
		cmd.add(currentPass);
		return cmd;
	}

    /**
     * Creates the WBEM certificate with the host-based default DN.
     */
    public synchronized int createWBEMServerCert() {
    	return this.createWBEMServerCert(createServerSubjectDN());
    }

    /**
     * Uses the host-based default DN; legacy true suppresses the created alert.
     */
    public synchronized int createServerCert(boolean legacy)
	{
    	return this.createServerCert(createServerSubjectDN(), legacy);
    }

    /**
     * Builds a fresh server key pair and certificate. createNewRandomPassword picks the password
     * (re-saving an existing store under it), secureKeystore creates an empty store if needed,
     * keytool -delete removes any old TOMCAT_ALIAS entry, and keytool -genkey makes the 2048-bit
     * RSA key. Only a non-zero exit from -genkey is an error, since -delete also exits non-zero
     * when no entry exists. Then the password is stored, caches cleared and certificates synced.
     */
    public synchronized int createServerCert(String subjectDN, boolean legacy) {
		DEBUG.enter("createServerCert()");
    	String newPass = this.createNewRandomPassword();
		try  {
			secureKeystore(newPass);	// creates a new empty keystore if none exists
		
	        MxRuntimeCmd cmd = new MxRuntimeCmd();
			// The delete step needs the store password and is skipped when none was generated.
			if(newPass != null) {
				// delete the untracked tomcat alias if it exists
	            cmd.add(ourKeytool);
	            cmd.add("-delete");
	            cmd.add("-alias");
	            cmd.add(TOMCAT_ALIAS);
	            cmd.add("-keystore");
	            cmd.add(ourKeystorePath);
	            cmd.add("-storepass");
	            cmd.add(newPass);
	            DebugSetting.important("Executing : " + ourKeytool);
				DEBUG.fine("Executing : " + ourKeytool);
	            Process process = cmd.exec();
	            process.waitFor();
	            DebugSetting.important("Exit value = " + process.exitValue());
				DEBUG.fine("Exit value = " + process.exitValue());
	        } // end of If
		    // create the keystore entry
		    cmd = createServerCertCommand(subjectDN, newPass);
	        DebugSetting.important("Executing : " + ourKeytool);
			DEBUG.fine("Executing : " + ourKeytool);
            Process process = cmd.exec();
            process.waitFor();
            DebugSetting.important("Exit value = " + process.exitValue());
			DEBUG.fine("Exit value = " + process.exitValue());
            if (process.exitValue() != 0) {
				DEBUG.exit("createServerCert()");
                return UNKNOWN_ERROR;
            } // end of If
			// keystoreExists is set back to true only after keytool has actually written the file.
			if(ourKeystoreFile.exists()) {
				setKeystoreExists(true);
			} // end of If
			MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
        } catch (Exception e)
		{
			DebugSetting.important("Could not execute keystore command to create new server certificate."+ e);
			DEBUG.exit("createServerCert()");
            return UNKNOWN_ERROR;
        } // end of Try / Catch
		
		// Store the password
		storeKSPassword(newPass);

		// Follow-up for a replaced server certificate: new expiry date, both caches cleared so
		// readers reload, shared directory synced, and the created alert unless legacy.
		updateCertExpDate(); // update server cert expiration
		xeServerCertificate = null;
		certChain = null;
		synchCerts(); //synch new cert created with shared directory
		if(!legacy) sendServerCertificateCreate();
		DEBUG.exit("createServerCert()");
		return NO_ERROR;
    }

    /**
     * WBEM counterpart of createServerCert: the same password, empty-store, delete and genkey
     * steps on the WBEM store, then the password goes to the WBEM password file, the certificate
     * is written out as PEM and a PKCS12 copy is built. No alert is raised and the server caches
     * are not touched.
     */
    public synchronized int createWBEMServerCert(String subjectDN) {
		DEBUG.enter("createWBEMServerCert()");
		String newPass = this.createnewWBEMRandomPassword();
		try  {
			this.secureWBEMKeystore(newPass);	// creates a new empty keystore if none exists

			MxRuntimeCmd cmd = new MxRuntimeCmd();
			if(newPass != null) {
				// delete the untracked tomcat alias if it exists
				cmd.add(ourKeytool);
				cmd.add("-delete");
				cmd.add("-alias");
				cmd.add(TOMCAT_ALIAS);
				cmd.add("-keystore");
				cmd.add(ourWBEMKeystorePath);
				cmd.add("-storepass");
				cmd.add(newPass);
				DebugSetting.important("Executing : " + ourKeytool);
				DEBUG.fine("Executing : " + ourKeytool);
				Process process = cmd.exec();
				process.waitFor();
				DebugSetting.important("Exit value = " + process.exitValue());
				DEBUG.fine("Exit value = " + process.exitValue());
			} // end of If
			// create the keystore entry
			cmd = createWBEMServerCertCommand(subjectDN, newPass);
			DebugSetting.important("Executing : " + ourKeytool);
			DEBUG.fine("Executing : " + ourKeytool);
			Process process = cmd.exec();
			process.waitFor();
			DebugSetting.important("Exit value = " + process.exitValue());
			DEBUG.fine("Exit value = " + process.exitValue());
			if (process.exitValue() != 0) {
				DEBUG.exit("createServerCert()");
				return UNKNOWN_ERROR;
			} // end of If
			if(ourWBEMKeystoreFile.exists()) {
				setWBEMKeystoreExists(true);
			} // end of If
			MxFileUtil.secureFile(ourWBEMKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
		} catch (Exception e)
		{
			DebugSetting.important("Could not execute keystore command to create new server certificate."+ e);
			DEBUG.exit("createWBEMServerCert()");
			return UNKNOWN_ERROR;
		} // end of Try / Catch

		// Store the password
		this.storeWBEMKSPassword(newPass);

		// Both exports load the WBEM store with the password read from its file, so they must
		// follow the password store above.
		this.pullWBEMCert();
		this.createPKCS12();
		DEBUG.exit("createWBEMServerCert()");
		return NO_ERROR;
	}

	// writes the WBEM server certificate as a PEM file next to the keystore
	private synchronized void pullWBEMCert() {
		// Reads the WBEM server certificate, Base64-encodes its DER form and writes it between
		// BEGIN and END CERTIFICATE lines into a .cert file in keyPath, then restricts that file.
		// Errors are logged only.
		byte[] cert = null;
		FileOutputStream fos2 = null;
		try {
			this.loadWBEMKeyStore();
			X509Certificate serverCert = (X509Certificate) ourWBEMKeyStore.getCertificate(TOMCAT_ALIAS);
			cert = serverCert.getEncoded();
			StringBuffer path = new StringBuffer();
			StringBuffer certData = new StringBuffer("-----BEGIN CERTIFICATE-----\n");
			String temp = null;

			StringBuffer path2 = new StringBuffer(255);
			path2.append(this.keyPath);
			path2.append("/hpsimwbem.cert");
			File file = new File(path2.toString());

			fos2 = new FileOutputStream(file);

			if (cert.length > 0) {

				// Base64 output is ASCII, so decoding it as ISO-8859-1 maps each byte to one char.
				byte[] b64en = Base64.encode(cert);

				ByteBuffer buffer2 = ByteBuffer.wrap(b64en);
				Charset charset = Charset.forName("ISO-8859-1");
				CharsetDecoder decoder = charset.newDecoder();
				CharBuffer charBuff = decoder.decode(buffer2);

				int length = charBuff.length();

				// j counts chars not yet written. A 1000-char encoding gives 15 full 64-char lines
				// (960 chars), then j is 40 and a final 40-char line precedes the END marker.
				int i = length;
				int j = i;
				char[] dest = new char[64];

				// split the base64 text into lines of 64 characters
				while (j >= 64) {
					charBuff.get(dest, 0, 64);
					certData.append(new String(dest));
					certData.append("\n");
					j -= 64;
				} // end of While

				// A length that is a multiple of 64 leaves j at 0, and the END marker follows the
				// last full line directly.
				if (j > 0) {
					charBuff.get(dest, 0, j);
					certData.append(new String(dest, 0, j));
					certData.append("\n");
					certData.append("-----END CERTIFICATE-----");
				} else {
					certData.append("-----END CERTIFICATE-----");
				} // end of If/Else

				} // end of if

			fos2.write(certData.toString().getBytes());
			fos2.flush();
			fos2.close();
			// restrict access to the certificate file
			MxFileUtil.secureFile(file, MxFileSecurity.ROOTONLY_FILE_DIR);
		} catch (Exception e) {
			DebugSetting.important("Error: setting public key file for shared directory.\n"+e);
			DebugSetting.exception(e);
		}
	}

	/**
	 * Copies the WBEM key and its chain into a new PKCS12 store beside the WBEM store, protected
	 * by the WBEM password for both store and key. The password is reread from its file first. Any
	 * failure is logged as a panic and nothing is thrown.
	 */
	private synchronized void createPKCS12() {
		// create a pcks12 keystore
		RSAPrivateKey privateKey = null;
		X509Certificate[] certChain = null;
		DEBUG.enter("createPKCS12()");
		this.ReadWBEMKSPassword();
		try {
			this.ourWBEMKeyStore.load(new FileInputStream(this.ourWBEMKeystorePath), this.passWBEMCharsKeystore);
			privateKey =
				(RSAPrivateKey) this.ourWBEMKeyStore.getKey(TOMCAT_ALIAS, this.passWBEMCharsKeystore);
			Certificate[] chain =
				this.ourWBEMKeyStore.getCertificateChain(TOMCAT_ALIAS);
			certChain = new X509Certificate[chain.length];
			for (int i = 0; i < chain.length; i++) {
				certChain[i] = (X509Certificate) chain[i];
			} // end of For

			// load(null, null) initializes an empty store, which KeyStore requires before
			// setKeyEntry.
			KeyStore pkcs12Keystore = KeyStore.getInstance("pkcs12");
			pkcs12Keystore.load(null, null);
			pkcs12Keystore.setKeyEntry(TOMCAT_ALIAS, privateKey, this.passWBEMCharsKeystore, certChain);
			File ksFile = new File(this.keyPath + "/hpsimwbem.pkcs12");
			// Permissions are applied to the path before the file is written.
			MxFileUtil.secureFile(ksFile, MxFileSecurity.ROOTONLY_FILE_DIR);
			FileOutputStream fos = new FileOutputStream(ksFile);
			pkcs12Keystore.store(fos, this.passWBEMCharsKeystore);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			DebugSetting.panic("Failed to create PKCS12 Keystore");
		} // end of Catch
	}

    /**
     * Exports the server certificate in PEM form to servcert.cer in CERTIFICATES with keytool,
     * then copies servcert.cer from the WEBAPP security directory to the EXPORT_SERV_CERT_MOZILLA
     * name. A non-zero exit returns UNKNOWN_ERROR, a missing output file EXPORT_ERROR and a copy
     * failure UNKNOWN_ERROR.
     */
    public synchronized int exportServerCert()
    {
          FileInputStream inputStream=null;
	  DataInputStream dis = null;
	  String  path = null;
      int     result = NO_ERROR;
      File file = null;
      try {
	   file = MxPathProperty.getExpandedFilePath("CERTIFICATES", EXPORT_SERV_CERT);

           MxRuntimeCmd cmd = new MxRuntimeCmd();
           cmd.add(ourKeytool);
           cmd.add("-export");
           cmd.add("-rfc");
           cmd.add("-file");
           cmd.add(file.getCanonicalPath());
           cmd.add("-keystore");
           cmd.add(ourKeystorePath);
           cmd.add("-alias");
           cmd.add(TOMCAT_ALIAS);
           cmd.add("-storepass");
           cmd.add(getStringKSPassword());
		   cmd.add("-keypass");
           cmd.add(getStringKSPassword());
           DebugSetting.important("Executing : " + ourKeytool);
           Process process = cmd.exec();
           process.waitFor();
           DebugSetting.important("Exit value = " + process.exitValue());
           if (process.exitValue() != 0) {
               return UNKNOWN_ERROR;
           }

           if (!file.exists()) {
                DebugSetting.panic("Error exporting server certificate.");
				return EXPORT_ERROR;
            }
		StringBuffer outputPath = new StringBuffer(255);
		outputPath.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
		outputPath.append(File.separator);
		outputPath.append("ROOT");
		outputPath.append("/mxportal");
		outputPath.append(File.separator);
		outputPath.append("/security");
		outputPath.append(File.separator);
		outputPath.append(EXPORT_SERV_CERT);

		StringBuffer outputPath2 = new StringBuffer(255);
		outputPath2.append(MxPathProperty.getExpandedPath("WEBAPP").toString());
		outputPath2.append(File.separator);
		outputPath2.append("ROOT");
		outputPath2.append("/mxportal");
		outputPath2.append(File.separator);
		outputPath2.append("/security");
		outputPath2.append(File.separator);
		outputPath2.append(EXPORT_SERV_CERT_MOZILLA);


		StringBuffer fn = new StringBuffer(255);
		StringBuffer fn2 = new StringBuffer(255);
		fn.append(outputPath.toString());
		fn2.append(outputPath2.toString());
		CopyFile(fn,fn2);

          } catch (Exception e)
          {
              DebugSetting.important("Could not execute keystore command to export certificate."+" Exception: "+e);

              return UNKNOWN_ERROR;
          }
         return NO_ERROR;
      }



    // return a certinfo object if exactly one certificate matches the alias
	public synchronized CertInfo getListAlias(String alias, Locale locale) {
        Vector  v = getList(alias, locale);

        // null is returned both when getList failed and when zero or several entries matched.
        if((v == null) || (v.size() != 1)) {
            return null;
        } else {
            Enumeration enum1 = v.elements();
            CertInfo c = (CertInfo) enum1.nextElement();

            return c;
        }
    }

    /**
     * Passes CN to getList, which treats it as an exact alias first and otherwise as a substring
     * of each issued-to name.
     */
    public synchronized Vector getListCN(String CN, Locale locale)
    {
        return getList(CN, locale);
    }

    /**
     * Loads the store and builds CertInfo entries. With a null aliasCN every entry is returned;
     * otherwise entries whose issued-to CN contains aliasCN are collected, and the first entry
     * whose alias equals aliasCN is added and ends the scan at once. Returned entries gain full
     * issuer and subject DNs and MD5 and SHA fingerprints. Returns null if loading or reading
     * fails.
     */
    private synchronized Vector getList(String aliasCN, Locale locale)
    {
		  Vector trustedList = new Vector();
          Enumeration theEnum = null;
	  try {
		 loadKeyStore();
	  } catch(Exception e) {
  		DebugSetting.important("Error loading keystore"+e);
		return null;
	  }

	 try {
             theEnum = ourKeyStore.aliases();

	     while (theEnum.hasMoreElements())
	     {
                String alias = theEnum.nextElement().toString();
                Certificate cert = ourKeyStore.getCertificate(alias);
                CertInfo tempCert = ProcessCertificate(alias, cert);
                X509Certificate thiscert = (X509Certificate) cert;

                if(aliasCN == null)
                {
                    tempCert.setFullIssuedBy(thiscert.getIssuerDN().getName());
                    tempCert.setFullIssuedTo(thiscert.getSubjectDN().getName());
                    tempCert.setMD5Fingerprint(getMD5FingerPrint(cert));
                    tempCert.setSHAFingerprint(getSHAFingerPrint(cert));
                    trustedList.addElement(tempCert);
                }
                else
                {
 		    if(alias.equals(aliasCN)) {
                        tempCert.setFullIssuedBy(thiscert.getIssuerDN().getName());
                        tempCert.setFullIssuedTo(thiscert.getSubjectDN().getName());
                        tempCert.setMD5Fingerprint(getMD5FingerPrint(cert));
                        tempCert.setSHAFingerprint(getSHAFingerPrint(cert));
                        trustedList.addElement(tempCert);
                        return trustedList;
                    } // end of If
                    else {
                        // Substring match: aliasCN "web" matches an issued-to CN of
                        // "web01.example".
                        if(tempCert.getIssuedTo().indexOf(aliasCN) != -1) {
                            tempCert.setFullIssuedBy(thiscert.getIssuerDN().getName());
                            tempCert.setFullIssuedTo(thiscert.getSubjectDN().getName());
                            tempCert.setMD5Fingerprint(getMD5FingerPrint(cert));
                            tempCert.setSHAFingerprint(getSHAFingerPrint(cert));
                            trustedList.addElement(tempCert);
                        } // end of If
                    } // end of if/else
                } // end of if/else
            } // end of While

             return trustedList;
      } catch(Exception e) {

          DebugSetting.severe("Error obtaining the certificate information from the keystore."+ e);
	  return null;
          }
    }

	/**
	 * MD5 digest of the DER-encoded certificate, formatted by toHexString.
	 */
	private static synchronized String getMD5FingerPrint(Certificate cert) throws Exception {
   		byte[] encCertInfo = cert.getEncoded();
   		MessageDigest md = MessageDigest.getInstance("MD5");
   		byte[] digest = md.digest(encCertInfo);
        return toHexString(digest);
	}
	
	/**
	 * "SHA" names SHA-1 in the standard providers; the digest covers the DER encoding.
	 */
	private static synchronized String getSHAFingerPrint(Certificate cert) throws Exception {
   		byte[] encCertInfo = cert.getEncoded();
   		MessageDigest md = MessageDigest.getInstance("SHA");
   		byte[] digest = md.digest(encCertInfo);
        return toHexString(digest);
	}
	
	/**
	 * Two upper-case hex digits per byte, separated by colons: bytes 0x0A and 0xFF give "0A:FF";
	 * an empty array gives an empty string.
	 */
	public static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer( b.length*2 );
		for( int i = 0; i < b.length; i++ ) {
			if( i > 0 ) sb.append( ':' );
			// Masking with 0xf0 before the unsigned shift keeps a negative byte from
			// sign-extending; -1 (0xFF) gives index 15 for both digits.
			sb.append( hexChar[ ( b[i] & 0xf0 ) >>> 4 ] );
			sb.append( hexChar[ b[i] & 0x0f] );
		}
		return sb.toString();
    }


    /**
     * Writes a CSR for the current key to pw without making a new key.
     */
    public synchronized int createCLICSR(PrintWriter pw)
    {
       return createCSR(false, pw);
    }

    /**
     * With newserver true a new key pair is made first; the CSR is left only in its file.
     */
    public synchronized int createCSR(boolean newserver)
    {
      return createCSR(newserver, null);
    }

    /**
     * Optionally replaces the server key pair, then runs keytool -certreq with SHA256withRSA for
     * TOMCAT_ALIAS into certreq.p10 in CERTIFICATES and, when pw is given, copies that file into
     * it. A failing createServerCert status is returned unchanged.
     */
    public synchronized int createCSR(boolean newserver, PrintWriter pw)
    {

       File file = null;
        if(newserver)
        {
          int status =  createServerCert(false);  //only renew server cert if new is requested.
	  if(status != 0)
	    return status;
 	}

        try {
	   file = MxPathProperty.getExpandedFilePath("CERTIFICATES", EXPORT_CSR);
           MxRuntimeCmd cmd = new MxRuntimeCmd();
           cmd.add(ourKeytool);
           cmd.add("-certreq");
           cmd.add("-file");
           cmd.add(file.getCanonicalPath());
	       cmd.add("-sigalg");
	       cmd.add("SHA256withRSA");
           cmd.add("-keystore");
           cmd.add(ourKeystorePath);
           cmd.add("-alias");
           cmd.add(TOMCAT_ALIAS);
           cmd.add("-storepass");
           cmd.add(getStringKSPassword());
	       cmd.add("-keypass");
           cmd.add(getStringKSPassword());
           DebugSetting.important("Executing : " + ourKeytool);
           Process process = cmd.exec();
           process.waitFor();
           DebugSetting.important("Exit value = " + process.exitValue());
           if (process.exitValue() != 0) {
               return UNKNOWN_ERROR;
           }
	// pw is flushed by the copy but not closed.
	if(pw != null)
		CopyFileToPrintWriter(file, pw);

          } catch (Exception e)
          {
              DebugSetting.important("Could not execute keystore command to create CSR "+ e);
              return UNKNOWN_ERROR;
          }
       // The expiry date is refreshed and the certificate cache cleared, which covers the case
       // where newserver replaced the key.
       updateCertExpDate();
       xeServerCertificate = null;
       synchCerts(); //synch new csr with shared directory
       return NO_ERROR;
    }


    /**
     * Loads the store with oldPass, which fails with CHANGE_ERROR when the password is wrong, then
     * writes it under newPass and records newPass. A null argument throws NullPointerException
     * from length().
     */
    public synchronized int changeKeystorePassword(String oldPass, String newPass)
    {
	   int templen;
	   templen = oldPass.length();
	   char[] opass = new char[templen];
	   oldPass.getChars(0, templen, opass, 0);

	   templen = newPass.length();
	   char[] npass = new char[templen];
	   newPass.getChars(0, templen, npass, 0);


	  try {
		if(opass == null) {
            DebugSetting.severe("[MxKeystore] Error changing keystore password.");
            return CHANGE_ERROR;
		} else loadKeyStore(opass);

	  } catch(Exception e) {
          DebugSetting.severe("[MxKeystore] Error changing keystore password.");
          return CHANGE_ERROR;
	  }
	try {
		if(npass != null) {
			// The target is built from the CONFIG path plus certstor and keyFileName, not from
			// ourKeystorePath.
			FileOutputStream out = new FileOutputStream(MxPathProperty.getExpandedFilePath("CONFIG", "/certstor/" + keyFileName));
			ourKeyStore.store(out, npass);
			out.close();
		} else {
			DebugSetting.severe("[MxKeystore] Error changing keystore password.");
			return CHANGE_ERROR;
		}

	} catch(Exception e) {
		DebugSetting.severe("[MxKeystore] Error changing keystore password.");
		return CHANGE_ERROR;
	   }

	   // now store the new password
	   storeKSPassword(newPass);
	   return NO_ERROR;
    }


    /**
     * Deletes alias from the server store, using the password read from file for both load and
     * save, then resets the trust manager. LOAD_ERROR if loading fails, DELETE_ERROR if deleting
     * or saving fails; the removal alert is sent only on success.
     */
    public synchronized int deleteCert(String alias)
    {
	 char[] pass =  getKeystorePassword();
	  try {
		loadKeyStore(pass);
	  } catch(Exception e) {
            DebugSetting.important("[MxKeystore deleteCert] Error loading keystore.");
            return LOAD_ERROR;
	  }
	  try {
               ourKeyStore.deleteEntry(alias);
	       FileOutputStream out = new FileOutputStream(ourKeystorePath);
	       ourKeyStore.store(out, pass);
	       out.close();
           // now that we've deleted the certificate, we must reset the truststore
           resetTruststore();
	  } catch(Exception e) {
		DebugSetting.important("[MxKeystore deleteCert] Error deleting certificate from keystore.");
		return DELETE_ERROR;
       }
       sendTrustedCertificateRemove();

       return NO_ERROR;
    }

    /**
     * Lists every entry except the one whose alias equals TOMCAT_ALIAS ignoring case, as CertInfo
     * values without fingerprints. Returns null if the store can't be loaded or an entry can't be
     * read.
     */
    public synchronized Vector getTrustedCertList() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
        Vector trustedList = new Vector();

		String alias;

		try
		{
			loadKeyStore();
	    }
            catch(Exception e)
            {
  		        DebugSetting.important("Error loading keystore"+e);
                return null;
            }

        try
		{
            Enumeration theEnum = ourKeyStore.aliases();

			// process every certificate except the server certificate
			while (theEnum.hasMoreElements())
			{
                alias = theEnum.nextElement().toString();
				// The server entry is skipped by taking the next alias in its place; if it was the
				// last one, the list is returned at once.
				if(alias.equalsIgnoreCase(TOMCAT_ALIAS))
                {
					if (theEnum.hasMoreElements())
                        alias = theEnum.nextElement().toString();
                    else
                        return trustedList;
                }

                Certificate cert = ourKeyStore.getCertificate(alias);
                CertInfo tempCert = ProcessCertificate(alias, cert);
                trustedList.addElement(tempCert);
            }

            return trustedList;
		}
        catch(Exception e)
		{
			DebugSetting.severe("Error obtaining the certificate information from the keystore."+ e);
			return null;
        }
	}



    /**
     * CertInfo for the TOMCAT_ALIAS entry, or null when the store can't be loaded.
     */
    public synchronized CertInfo getServerCertList() throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException
    {
       CertInfo ServerCert;

		try {
			loadKeyStore();
        } catch(Exception e) {
  		    DebugSetting.severe("Error loading keystore"+e);
            return null;
        } // end of Try/Catch

       Certificate cert = ourKeyStore.getCertificate(TOMCAT_ALIAS);
       ServerCert = ProcessCertificate(TOMCAT_ALIAS, cert);
       return ServerCert;
    }

    /**
     * Uses Locale.US for the dates.
     */
    public synchronized CertInfo ProcessCertificate(String alias, Certificate cert) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        return ProcessCertificate(alias, cert, null);
    }

    /**
     * Builds a CertInfo from an X.509 certificate: LONG-style NotAfter and NotBefore dates in the
     * given locale (US when null), issuer and subject CNs through getCN, and PEM text of the DER
     * encoding. Returns null for a null alias.
     */
    public synchronized CertInfo ProcessCertificate(String alias, Certificate cert, Locale locale) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        X509Certificate thiscert = (X509Certificate) cert;
        Locale certLocale = (locale == null) ? Locale.US : locale;

        Date tempdate  = thiscert.getNotAfter();
        Date tempdate2 = thiscert.getNotBefore();
        String expdate = DateFormat.getDateInstance(DateFormat.LONG, certLocale).format(tempdate).toString();
        String valdate = DateFormat.getDateInstance(DateFormat.LONG, certLocale).format(tempdate2).toString();

        String holder = thiscert.getIssuerDN().getName();
        String issuedby = getCN(holder);

        holder = thiscert.getSubjectDN().getName();
        String issuedto = getCN(holder);

        if(issuedto.equals(null))
            issuedto = new String("not available");

        if(issuedby.equals(null))
            issuedby = new String("not available");

        if(expdate.equals(null))
            expdate = new String("not available");

        if(valdate.equals(null))
            valdate = new String("not available");

        if (alias == null)
            return null;

        byte[] encodedCert = cert.getEncoded();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// encodeBase64Chunked breaks the text into 76-char lines, each ending in CRLF, so the END
		// marker starts on its own line.
		byte[] b64en = org.apache.commons.codec.binary.Base64.encodeBase64Chunked(encodedCert);
        bos.write(b64en);

        StringBuffer certData = new StringBuffer("-----BEGIN CERTIFICATE-----\n");
        certData.append(bos.toString());
        certData.append("-----END CERTIFICATE-----\n");
        String base64 = certData.toString();

        return(new CertInfo(alias, issuedby, issuedto, expdate, valdate, base64, tempdate, tempdate2));
    }

    /**
     * Reads the encoded password from keyfile.3 below CONFIG/certstor into passCharsPK; failures
     * are logged and leave the previous value.
     */
    public synchronized void Readpkpassword()
    {
	  FileInputStream inputStream = null;
	  KeystorePasswordReader kpr = null;

	  try {
		File file = new File(CONFIG_PATH + "/certstor/keyfile.3");
		inputStream = new FileInputStream(file);
	    kpr = new KeystorePasswordReader(inputStream);
	       String tempstrng = kpr.readAll();
  	       String temps = PasswordString.toDecodedString(tempstrng);
	       int templen = temps.length();
	       char[] pass = new char[templen];
	       temps.getChars(0, templen, pass, 0);
	       if(pass != null)
		{
		   passCharsPK = pass;
		}
	   else
	 	{
	    		DebugSetting.severe("Error reading Private key from file.");
			passCharsPK = null;
		}
	 } catch (Exception e) {
	    DebugSetting.severe("Exception reading Private key from file."+ e);
	}

	try { if (inputStream!=null) inputStream.close(); } catch(Exception e) {}

	}


    /**
     * Refreshes passCharsKeystore from keyfile.3 below CONFIG/certstor. If the file can't be
     * opened, kpr stays null and the read throws; both failures are only logged, and
     * passCharsKeystore keeps its previous value.
     */
    public static synchronized void ReadKSPassword()
    {
    	DEBUG.enter("ReadKSPassword()");
	  FileInputStream inputStream=null;
	  KeystorePasswordReader kpr = null;

	 try {
		File file = new File(CONFIG_PATH + "/certstor/keyfile.3");
		inputStream = new FileInputStream(file);
	    kpr = new KeystorePasswordReader(inputStream);
	} catch (Exception e) {
	   		DEBUG.exception(e);
	    DebugSetting.severe("Error reading KeyStore from file."+ e);
	}

    try {
         String tempstrng = kpr.readAll();
   	     String temps = PasswordString.toDecodedString(tempstrng);
   		 int templen = temps.length();
   		 char[] pass = new char[templen];
   	     temps.getChars(0, templen, pass, 0);
   	     if(temps != null) {
   		    passCharsKeystore = pass;
   		} else {
   			DebugSetting.severe("Error reading Keystore password from file.");
   			passCharsKeystore = null;
   		} // end of If/Else
	} catch (Exception e) {
		DebugSetting.severe("Error reading KeyStore from file."+ e);
		DEBUG.exception(e);
	} // end of Catch

	try { if (inputStream!=null) inputStream.close(); } catch(Exception e) {}
	DEBUG.exit("ReadKSPassword()");
    }

	/**
	 * WBEM counterpart: reads the WBEM password file below CONFIG/certstor into
	 * passWBEMCharsKeystore, with the same failure handling.
	 */
	public synchronized void ReadWBEMKSPassword() {
		DEBUG.enter("ReadWBEMKSPassword()");
		FileInputStream inputStream = null;
		KeystorePasswordReader kpr = null;

		try {
			File file = new File(CONFIG_PATH + "/certstor/hpsimwbem.3");
			inputStream = new FileInputStream(file);
			kpr = new KeystorePasswordReader(inputStream);
		} catch (Exception e) {
			DEBUG.exception(e);
			DebugSetting.severe("Error reading KeyStore from file."+ e);
		} // end of Catch

    try {
         String tempstrng = kpr.readAll();
   	     String temps = PasswordString.toDecodedString(tempstrng);
   		 int templen = temps.length();
   		 char[] pass = new char[templen];
   	     temps.getChars(0, templen, pass, 0);
   	     if(temps != null) {
   		    passWBEMCharsKeystore = pass;
		} else {
			DebugSetting.severe("Error reading Keystore password from file.");
			passWBEMCharsKeystore = null;
		} // end of If/Else
	} catch (Exception e) {
		DebugSetting.severe("Error reading KeyStore from file."+ e);
		DEBUG.exception(e);
	} // end of Catch

    try { if (inputStream!=null) inputStream.close(); } catch(Exception e) {}
    	DEBUG.exit("ReadWBEMKSPassword()");
	}

	
    /**
     * Encodes the password with PasswordString and writes it to keyfile.3 below CONFIG/certstor,
     * then copies it into server.xml and into ourPassword so readFile and writeFile use it.
     * Returns STORE_PASS_ERROR when an exception escapes.
     */
    public synchronized int storeKSPassword(String KSPassword)
    {
   	  try {
            // Readers turn this back into plain text with PasswordString.toDecodedString.
            String ks = PasswordString.toEncodedString(KSPassword);
            File file = new File(CONFIG_PATH + "/certstor/keyfile.3");
		    MxFileUtil.secureFile(file, MxFileSecurity.ROOTONLY_FILE_DIR);
            FileOutputStream stream = new FileOutputStream(file);
            DataOutputStream dos = new DataOutputStream(stream);
	    dos.writeBytes(ks);
            stream.close();
	    dos.close();
            // These follow the file write, so a failure writing the file skips both.
            setJbossPassword(KSPassword); // set the JBoss password
            setPassword(KSPassword); // set the SOAP password
          } catch (Exception e)
          {
              DebugSetting.severe("Error storing Keystore password"+e);
              return STORE_PASS_ERROR;
          }

          return NO_ERROR;
    }

	/**
	 * Stores the WBEM password in its own file and in ourWBEMPassword; server.xml is not touched.
	 */
	public synchronized int storeWBEMKSPassword(String KSPassword) {
		try  {
			String ks = PasswordString.toEncodedString(KSPassword);
			File file = new File(CONFIG_PATH + "/certstor/hpsimwbem.3");
			MxFileUtil.secureFile(file, MxFileSecurity.ROOTONLY_FILE_DIR);
			FileOutputStream stream = new FileOutputStream(file);
			DataOutputStream dos = new DataOutputStream(stream);
			dos.writeBytes(ks);
			stream.close();
			dos.close();
			this.setWBEMPassword(KSPassword); // set the SOAP password
		} catch (Exception e)
		{
			DebugSetting.severe("Error storing WBEM Keystore password"+e);
			return STORE_PASS_ERROR;
		}

		return NO_ERROR;
	}

	/**
	 * Parses server.xml from JBOSS_CONFIG_TOMCAT_PATH with validation and external entities off,
	 * sets keystorePass and keystoreFile on its Connector elements through modifyElement, and
	 * rewrites the file only when something changed. Every failure is logged as a panic and not
	 * thrown.
	 */
	public synchronized void setJbossPassword(String password) {
		String contents = "";
		String searchString = "keystorePass=\"";
		StringBuffer newString = new StringBuffer(300);
		newString.append(searchString);
		newString.append(password);
		newString.append("\"");
        String fileName = MxKeystore.JBOSS_CONFIG_TOMCAT_PATH + "/server.xml";
		try {
			SAXBuilder builder = new SAXBuilder(false);
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			InputStream inStream = new BufferedInputStream(new FileInputStream(fileName));
			// parse server.xml
			Document doc = builder.build(inStream);
			inStream.close();
			// modifyElement also strips blank text and replaces other text with "text" elements,
			// so a rewrite saves those changes too.
			if (modifyElement(doc.getRootElement(), password)) {
				XMLOutputter outer = new XMLOutputter();
				FileOutputStream outFile = new FileOutputStream(fileName);
				outer.output(doc, outFile);
				outFile.flush();
				outFile.close();
			} // end of If
		} catch (FileNotFoundException e) {
			DEBUG.panic(e);
		} catch (IOException e) {
			DEBUG.panic(e);
		} catch (Exception e) {
			DEBUG.panic(e);
		}
	} // end of setJbossPassword

    // modifyElement - updates keystorePass and keystoreFile on the Connector
    // elements of server.xml; returns true if the element was modified in any way.
	protected boolean modifyElement(Element element, String kp) {
        // Walks the element's content depth-first. Whitespace-only text nodes are removed,
        // stepping i back so the next node isn't skipped; other text nodes are replaced with a
        // "text" element holding the trimmed string. On each Connector, matched ignoring case, an
        // existing keystorePass is set to kp and an existing keystoreFile to ourKeystorePath;
        // absent attributes are not added. Returns true if any value really changed here or below.
        boolean didChange = false;

        // get a List of the children.
        List children = element.getContent();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof String) {
                // trim all the string children to reduce the file size.
                String trimmed = child.toString().trim();
                // Conditionally create and replace a new text element.
                if (trimmed.length() == 0)
					children.remove(i--);
                else {
                    Element text = new Element("text", element.getNamespace());
                    text.setText(trimmed);
                    children.set(i, text);
                } // end of If
            } else if (child instanceof Element) {
                Element toChange = (Element) child;
                if (toChange.getName().trim().equalsIgnoreCase("Connector")) {
                    Attribute keystorePassAttr = toChange
                            .getAttribute("keystorePass");
                    Attribute keystoreFileAttr = toChange
                            .getAttribute("keystoreFile");
                    if (keystorePassAttr != null) {
                        String curPass = keystorePassAttr.getValue();
                        if (curPass != null && !curPass.equals(kp)) {
                            keystorePassAttr.setValue(kp);
                            didChange = true; // only report a change if the value really changed
                        } // end of If
                    } // end of If
                    if (keystoreFileAttr != null) {
                        String curPath = keystoreFileAttr.getValue();
                        if (curPath != null && !curPath.equals(ourKeystorePath)) {
                            keystoreFileAttr.setValue(ourKeystorePath);
                            didChange = true;
                        } // end of If
                    } // // end of If
                    child = toChange;
                } // end of If
                // recurse into the child element
                if (modifyElement((Element) child, kp)) {
                    didChange = true;
                } // end of If
            } // end of If
        } // end of For
        return didChange;
    } // end of modifyElement


    /**
     * Reads the port from the redirectPort attribute of a Connector in server.xml and returns it;
     * any failure is ignored and the stored port is returned, which is 50000 unless a port was
     * found before.
     */
    public static int getSSLPort() {
        String fileName = MxKeystore.JBOSS_CONFIG_TOMCAT_PATH + "/server.xml";
        try {
            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            InputStream inStream = new BufferedInputStream(new FileInputStream(fileName));
            // parse server.xml
            Document doc = builder.build(inStream);
            // The text rewriting in findPort changes only this parsed copy; the file is never
            // written.
            findPort(doc.getRootElement());
            inStream.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return port;
    } // end of getSSLPort


    /**
     * Same traversal and text rewriting as modifyElement. Once portFound is set every later call
     * returns at once; a Connector without redirectPort leaves the port alone.
     */
    protected static void findPort(Element element) throws DataConversionException {
        if(!portFound) {
            List children = element.getContent();
            for (int i = 0; i < children.size(); i++) {
                Object child = children.get(i);
                if (child instanceof String) {
                    String trimmed = child.toString().trim();
                    if (trimmed.length() == 0)
                        children.remove(i--);
                    else {
                        Element text = new Element("text", element.getNamespace());
                        text.setText(trimmed);
                        children.set(i, text);
                    } // end of If
                } else if (child instanceof Element) {
                    Element toFind = (Element) child;
                    if (toFind.getName().trim().equalsIgnoreCase("Connector")) {
                        // A non-numeric value makes getIntValue throw DataConversionException,
                        // which getSSLPort swallows.
                        Attribute portAttr = toFind.getAttribute("redirectPort");
                        if(portAttr != null) {
                            port = portAttr.getIntValue();
                            portFound = true;
                        } // end of If
                        child = toFind;
                    } // end of If
                    findPort((Element) child);
                } // end of If
            } // end of For
        } // end of if
    } // end of findPort


    /**
     * Same effect as storeKSPassword, since key and store share one password.
     */
    public synchronized int storepkpassword(String pkpassword)
    {
       return storeKSPassword(pkpassword);
    }

    /**
     * Rereads the password file on every call and returns passCharsKeystore itself, not a copy.
     */
    public static synchronized char[] getKeystorePassword()
    {
     ReadKSPassword();
     return passCharsKeystore;

    }

    /**
     * Key and store share one password, so this returns the store password.
     */
    public synchronized char[] getPrivateKeyPassword()
    {
	return getKeystorePassword(); 
    }


    public synchronized String getStringpkpassword()
    {

	return getStringKSPassword();

   }


	
	/**
	 * Reads the password from keyfile.3 in keyPath, the CERTSTOR directory, whereas ReadKSPassword
	 * reads below CONFIG/certstor. Returns null when the file can't be opened or decoded.
	 */
	public synchronized String getStringKSPassword() {
		byte[] properties = null;
		FileInputStream inputStream = null;
		int c = 0;
		KeystorePasswordReader kpr = null;
		String path = null;

		try {
			File file = new File(keyPath.toString() + "keyfile.3");
			inputStream = new FileInputStream(file);
			kpr = new KeystorePasswordReader(inputStream);
		} catch (Exception e) {
			DebugSetting.important("Exception reading password. " + e);
			return null;
		}

    String temps="";
    try {
		String tempstrng = kpr.readAll();
		temps = PasswordString.toDecodedString(tempstrng);
	} catch( Exception e) {
		DebugSetting.important("Exception reading password. " + e);
		return null;
	} // end of Catch

	try { if (inputStream!=null) inputStream.close(); } catch(Exception e) {}

	if(temps != null) {
		return temps;
	} else {
		DebugSetting.important("Error reading password.");
		return null;
	} // end of If/Else
	}

	/**
	 * Same as getStringKSPassword for the WBEM password file in keyPath.
	 */
	public synchronized String getStringWBEMKSPassword() {
		byte[] properties = null;
		FileInputStream inputStream = null;
		int c = 0;
		KeystorePasswordReader kpr = null;
		String path = null;

		try {
			File file = new File(keyPath.toString() + "hpsimwbem.3");
			inputStream = new FileInputStream(file);
			kpr = new KeystorePasswordReader(inputStream);
		} catch (Exception e) {
			DebugSetting.important("Exception reading password. " + e);
			return null;
		}

    String temps="";
    try {
		String tempstrng = kpr.readAll();
		temps = PasswordString.toDecodedString(tempstrng);
	} catch( Exception e) {
		DebugSetting.important("Exception reading password. " + e);
		return null;
	} // end of Catch

	try { if (inputStream!=null) inputStream.close(); } catch(Exception e) {}

	if(temps != null) {
		return temps;
	} else {
		DebugSetting.important("Error reading password.");
		return null;
	} // end of If/Else
	}


	
    /**
     * Compares pass with the stored password by exact string equality and returns WRONG_PASSWORD
     * when they differ; a null pass throws NullPointerException.
     */
    public synchronized int validateKeystorePassword(String pass)
    {
      String p = new String(getKeystorePassword());

      if(pass.equals(p) ) return NO_ERROR;
      else
	 return WRONG_PASSWORD;

    }

    /**
     * The same check against the key password, which is the store password.
     */
    public synchronized int validatePrivateKeyPassword(String pass)
    {
      String p = new String(getPrivateKeyPassword());
      if(pass.equals(p) ) return NO_ERROR;
      else
	 return WRONG_PASSWORD;

    }

    /**
     * Rereads the password and reloads the whole store from disk, so callers see the file as
     * keytool or store last wrote it. At debug level 10 the aliases are printed to standard
     * output.
     */
    public synchronized void loadKeyStore() throws KeyStoreException,NoSuchAlgorithmException,CertificateException,IOException
    {
    	DEBUG.enter("loadKeyStore()");
      ReadKSPassword();
      FileInputStream fis = new FileInputStream(ourKeystorePath);
      ourKeyStore.load(fis, passCharsKeystore);
      fis.close();
	  ourKeyStore.getCertificate(TOMCAT_ALIAS);
	  if(DebugSetting.check(10)) {
	  	System.out.println("after load keystore aliases are:");
        Enumeration en = ourKeyStore.aliases();
        while (en.hasMoreElements()) {
        	System.out.println(en.nextElement().toString());
        }
	  } // end of If
	  
	  DEBUG.exit("loadKeyStore()");
    }

/**
 * Reloads with a caller-given password; a null password does nothing and leaves the store as it
 * was.
 */
public synchronized void loadKeyStore(char[] passKS) throws KeyStoreException,NoSuchAlgorithmException,CertificateException,IOException
{
    if(passKS != null) {
        ourKeyStore.load(new FileInputStream(ourKeystorePath), passKS);
        ourKeyStore.getCertificate(TOMCAT_ALIAS);
  	  if(DebugSetting.check(10)) {
  	  	System.out.println("after load keystore aliases are:");
          Enumeration en = ourKeyStore.aliases();
          while (en.hasMoreElements()) {
          	System.out.println(en.nextElement().toString());
          }
  	  } // end of If
    } // end of If
}


	/**
	 * WBEM counterpart of loadKeyStore, rereading the WBEM password first.
	 */
	public synchronized void loadWBEMKeyStore() throws KeyStoreException,NoSuchAlgorithmException,CertificateException,IOException {
		DEBUG.enter("loadKeyStore()");
		this.ReadWBEMKSPassword();
		this.ourWBEMKeyStore.load(new FileInputStream(this.ourWBEMKeystorePath), this.passWBEMCharsKeystore);
		this.ourWBEMKeyStore.getCertificate(TOMCAT_ALIAS);
		if(DebugSetting.check(10)) {
			System.out.println("after load keystore aliases are:");
			Enumeration en = this.ourWBEMKeyStore.aliases();
			while (en.hasMoreElements()) {
				System.out.println(en.nextElement().toString());
			}
		} // end of If

		DEBUG.exit("loadKeyStore()");
	}

/**
 * WBEM counterpart of loadKeyStore(char[]); a null password means no reload.
 */
public synchronized void loadWBEMKeyStore(char[] passKS) throws KeyStoreException,NoSuchAlgorithmException,CertificateException,IOException
{
    if(passKS != null) {
        this.ourWBEMKeyStore.load(new FileInputStream(this.ourWBEMKeystorePath), passKS);
        this.ourWBEMKeyStore.getCertificate(TOMCAT_ALIAS);
  	  if(DebugSetting.check(10)) {
  	  	System.out.println("after load keystore aliases are:");
          Enumeration en = this.ourWBEMKeyStore.aliases();
          while (en.hasMoreElements()) {
          	System.out.println(en.nextElement().toString());
          }
  	  } // end of If
    } // end of If
}

/**
 * Returns the DER encoding of every entry's certificate, server entry included, in alias
 * enumeration order; the aliases are walked twice, once to size the array and once to fill it.
 * Returns null if loading fails or an entry has no certificate.
 */
public synchronized byte[][] getTrustedCerts() 
  throws KeyStoreException,
  CertificateEncodingException,
  IOException,
  CertificateException,
  NoSuchAlgorithmException 

{
    
	  Vector trustedList = new Vector();

	
	 try { loadKeyStore(); } catch (Exception e) {
	  	DebugSetting.severe("Error loading keystore" + e);
	  	return null;
	  } // end of Try/Catch
	  
	 try {
         Enumeration theEnum = ourKeyStore.aliases();
         int len = 0;
		 while (theEnum.hasMoreElements()) { theEnum.nextElement(); len++; }
		 byte [][] trustedCerts = new byte[len][];
	     X509Certificate cert = null;
	     int i = 0;
		 theEnum = ourKeyStore.aliases();
         while (theEnum.hasMoreElements())  {
	        String alias = theEnum.nextElement().toString();
			cert = (X509Certificate) ourKeyStore.getCertificate(alias);
			trustedCerts[i] = cert.getEncoded();
			i++;
		 } // end of While
         return trustedCerts;             
     } catch(Exception e) {

          DebugSetting.severe("Error obtaining the certificate information from the keystore."+ e);
	   	  return null;
          }
    }

    /**
     * The chain is cached after the first load. Methods that change the server certificate clear
     * the cache, so the next call reloads the chain.
     */
    public synchronized byte[][] loadCertificateChain()
		throws KeyStoreException,
        CertificateEncodingException, 
        IOException,
        CertificateException,
        NoSuchAlgorithmException 
    {
        // Load errors propagate to the caller, unlike getCertificateChain, which logs them.
        if (certChain == null)
        {
            loadKeyStore();
            Certificate[] keyStoreCertChain = ourKeyStore.getCertificateChain(TOMCAT_ALIAS);
            certChain = new byte[keyStoreCertChain.length][];
            for (int i = 0; i < certChain.length; i++)
            {
                certChain[i] = keyStoreCertChain[i].getEncoded();
            }
        }   
            return certChain;
    }


	/**
	 * Same cache as loadCertificateChain, but exceptions are logged and the current cache value,
	 * possibly null, is returned.
	 */
	public synchronized byte[][] getCertificateChain() {
        if (certChain == null)
        {
			try {
		    	loadKeyStore();
		  	    Certificate[] keyStoreCertChain = ourKeyStore.getCertificateChain(TOMCAT_ALIAS);
		  	    	certChain = new byte[keyStoreCertChain.length][];
				for (int i = 0; i < certChain.length; i++)
			    	{
			        	certChain[i] = keyStoreCertChain[i].getEncoded();
			    	}
			} catch (Exception e) {
		  		DebugSetting.severe("Exception in getCertificateChain: \n"+e);
			}
		}
		return certChain;
	}


    // Return the server X509 certificate contained in the
    // java keystore
    public X509Certificate getServerCertificate() {
        return getServerCertificate(true);
    }
	
	/**
	 * With useCache true the cached certificate is returned when present; otherwise the store is
	 * reloaded and the cache refreshed. On a load failure the result is null and the cache is left
	 * unchanged.
	 */
	public X509Certificate getServerCertificate(boolean useCache) {
        X509Certificate serverCert = null;
        if (useCache && xeServerCertificate != null) {
            serverCert = xeServerCertificate;
        } else {
            try {
                loadKeyStore();
                serverCert = (X509Certificate) ourKeyStore.getCertificate(TOMCAT_ALIAS);
                xeServerCertificate = serverCert;
            } catch (Exception e) {
                DebugSetting.severe("Error loading keystore "+e);
            }
        } // end of Else
        return serverCert;
    }


    /**
     * DER encoding of the cached or freshly loaded server certificate; throws NullPointerException
     * when there is none.
     */
    public synchronized byte[] loadCertificate() 
        throws KeyStoreException,
        CertificateEncodingException, 
        IOException,
        CertificateException,
        NoSuchAlgorithmException 
    {
        X509Certificate certForDaniel = getServerCertificate();
        return     certForDaniel.getEncoded();
    }


    // Reload and return the java keystore
   public KeyStore getKeyStore()
    {
	// The store is returned even when the reload failed, holding whatever was loaded before.
	try {
		   loadKeyStore();
	} catch(Exception x) {
		DebugSetting.severe("Error loading keystore after import trusted cert: "+x);
	}
	   	return ourKeyStore;
	}

	/**
	 * Creates the shared instance only if none exists yet; normally the static block has already
	 * made it.
	 */
	public static MxKeystore getDefaultKeyStore() {
		if (null == xeKey) {
			new MxKeystore();
		}
		return xeKey;
	}

    /**
     * Null when getPrivateKey returns null.
     */
    public synchronized byte[] getPrivateKeyEncoded() {
    	// For an RSA private key the encoded form is PKCS#8.
    	Key privateKey = getPrivateKey();
    	return (privateKey == null) ? null : privateKey.getEncoded();
    }
    
    /**
     * Reloads the store, reads the key password into passCharsPK and fetches the TOMCAT_ALIAS key;
     * any Throwable, including a wrong password, is logged and null returned.
     */
    public synchronized Key getPrivateKey() {

       Key privateKey = null;

       try   {
           loadKeyStore();

	   Readpkpassword();
           privateKey =  ourKeyStore.getKey(TOMCAT_ALIAS, passCharsPK );
           if (privateKey == null)
           {
               DebugSetting.severe("MxKeystore: No private key to be had");
           }
       }
       catch (Throwable t) {
    	   DebugSetting.severe("Failure getting private key "+t);
       }
       return privateKey;
    }




    //
    // Construct a Keystore with a password
    //
    public MxKeystore(String p)
    {
        // Does none of the first-instance setup and doesn't become xeKey; it only sets
        // ourPassword, which is static and so shared by all instances.
        setPassword(p);
    }

    // Sets the password used on this keystore.
    public void setPassword(String pw)
    {
        ourPassword = pw;
    }

	// Sets the password used on the WBEM keystore.
    public void setWBEMPassword(String pw) {
    	ourWBEMPassword = pw;
    }


    // Does a physical keystore file exist?
    public boolean existsFile()
    {
        // Returns the recorded flag, not a fresh check of the file; it reflects only what the
        // constructor and createServerCert recorded.
        return keystoreExists;
    }
	
	// Does a physical WBEM keystore file exist?
	public boolean existsWBEMFile() {
		return wbemKeystoreExists;
	}
 

    // Records whether a physical keystore file exists
    public void setKeystoreExists(boolean set)
    {
        keystoreExists = set;
    }

	 // Records whether a physical WBEM keystore file exists
		public void setWBEMKeystoreExists(boolean set) {
		    this.wbemKeystoreExists = set;
		}
    

    // Read the keystore from file
    public void readFile()
        throws SecurityException
    {
		// Loads the file into ourKeyStore with ourPassword; a missing file is silently ignored.
		// Any load error, including a wrong or null ourPassword, becomes a SecurityException
		// carrying the cause's message.
		DEBUG.enter("readFile()");
      // Check for the file
        if (!ourKeystoreFile.exists())
        {
            DEBUG.fine("File does not exist: " +
                        ourKeystoreFile.getAbsolutePath());
			DEBUG.exit("readFile()");
            return;
        }
    

        // try to load the file
        InputStream stream = null;
        try
        {
            stream =  new BufferedInputStream(new FileInputStream(ourKeystoreFile));
            ourKeyStore.load(stream,ourPassword.toCharArray() );
        }
        catch (Exception e1)
        {
			DEBUG.exit("readFile()");
            MxFileUnreadableException e2 = new MxFileUnreadableException(e1.getMessage());
            throw new SecurityException (e2.getLocalizedMessage());
        }
        finally
        {
            if (null != stream)
            {
                try
                {
                    stream.close();
                }
                catch (Exception c)
                {
                }
            }
        }
		DEBUG.exit("readFile()");
    }
    
    // Delete this file
    public void deleteFile()
        throws SecurityException
    {
				// Nothing is thrown when the file is missing, and keystoreExists is not updated.
				DEBUG.enter("deleteFile()");
        if (!ourKeystoreFile.exists())
        {
            return;
        }
    
        // try to delete the file
        ourKeystoreFile.delete();
				DEBUG.exit("deleteFile()");
    }


   // Write the keystore to file
    public void writeFile()
        throws SecurityException
    {
    		// Writes ourKeyStore to the file under ourPassword, restricting the file once it is
    		// opened; any failure becomes a SecurityException.
    		DEBUG.enter("writeFile()");
            // try to store the file
            OutputStream stream = null;
            try
            {
                stream = new BufferedOutputStream(new FileOutputStream(ourKeystoreFile));
                MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
                ourKeyStore.store(stream, ourPassword.toCharArray());
            }
            catch (Exception e1)
            {
				DEBUG.exit("writeFile()");
                MxFileUnreadableException e2 = new MxFileUnreadableException(e1.getMessage());
                throw new SecurityException (e2.getLocalizedMessage());
            }
            finally
            {
                if (null != stream)
                {
                    try   {   stream.close(); }
                    catch (Exception c) { }
                }
            }
			DEBUG.exit("writeFile()");
    }
    
    // Changes the keystore password, creating the keystore file
    // if it does not exist yet
    public int changePassword(String newPass)
    {
		// Two cases. With no store file, the in-memory store is written under newPass as a new
		// file; ourKeyStore must already be loaded, since KeyStore.store throws on an
		// uninitialized store and that becomes CHANGE_ERROR. With a file, it is loaded with the
		// current password from keyPath and rewritten under newPass. On success the password is
		// stored in both cases.
		if (!existsFile()) {
			try {
				int templen = newPass.length();
			    char[] npass = new char[templen];
			    newPass.getChars(0, templen, npass, 0);
			    DebugSetting.important("[MxKeystore] setting new keystore password");

			    FileOutputStream out = new FileOutputStream(this.ourKeystorePath);

			    if(npass != null) {
				    this.ourKeyStore.store(out, npass);
					out.close();
				    storeKSPassword(newPass);
				    return NO_ERROR;
			    } else {
					DebugSetting.panic("[MxKeystore] Error creating keystore password.");
					return CHANGE_ERROR;
				}
			} catch(Exception e) {
				DebugSetting.panic("[MxKeystore] Error creating keystore password. Exception:"+e);
				return CHANGE_ERROR;
			}
		} else {

			String oldPass = getStringKSPassword();
			int templen = oldPass.length();
			char[] opass = new char[templen];
			oldPass.getChars(0, templen, opass, 0);

			templen = newPass.length();
			char[] npass = new char[templen];
			newPass.getChars(0, templen, npass, 0);
			DebugSetting.important("[MxKeystore] changing keystore password");

			try {
				if(opass == null) {
					DebugSetting.panic("[MxKeystore] Error changing keystore password.");
					return CHANGE_ERROR;
				} else {
					this.loadKeyStore(opass);
				} // end of If
			} catch(Exception e) {
				DebugSetting.panic("[MxKeystore] Error changing keystore password. Exception:"+e);
				return CHANGE_ERROR;
			}

			try {
				if(npass != null) {
					FileOutputStream out = new FileOutputStream(this.ourKeystorePath);
					this.ourKeyStore.store(out, npass);
					out.close();
				    storeKSPassword(newPass);
					return NO_ERROR;
				} else {
					DebugSetting.panic("[MxKeystore] Error changing keystore password.");
					return CHANGE_ERROR;
				}
			} catch(Exception e) {
				DebugSetting.panic("[MxKeystore] Error changing keystore password. Exception:"+e);
				return CHANGE_ERROR;
			}
		}

     }


	/**
	 * WBEM counterpart of changePassword, using the WBEM store, password file and loaders.
	 */
	public int changeWBEMPassword(String newPass) {
		if (!existsWBEMFile()) {
			try {
				int templen = newPass.length();
				char[] npass = new char[templen];
				newPass.getChars(0, templen, npass, 0);
				DebugSetting.important("[MxKeystore] setting new keystore password");

				FileOutputStream out = new FileOutputStream(this.ourWBEMKeystorePath);

				if(npass != null) {
					this.ourWBEMKeyStore.store(out, npass);
					out.close();
					storeWBEMKSPassword(newPass);
					return NO_ERROR;
				} else {
					DebugSetting.panic("[MxKeystore] Error creating keystore password.");
					return CHANGE_ERROR;
				}
			} catch(Exception e) {
				DebugSetting.panic("[MxKeystore] Error creating keystore password. Exception:"+e);
				return CHANGE_ERROR;
			}
		} else {

			String oldPass = getStringWBEMKSPassword();
			int templen = oldPass.length();
			char[] opass = new char[templen];
			oldPass.getChars(0, templen, opass, 0);

			templen = newPass.length();
			char[] npass = new char[templen];
			newPass.getChars(0, templen, npass, 0);
			DebugSetting.important("[MxKeystore] changing keystore password");

			try {
				if(opass == null) {
					DebugSetting.panic("[MxKeystore] Error changing keystore password.");
					return CHANGE_ERROR;
				} else {
					this.loadWBEMKeyStore(opass);
				} // end of If
			} catch(Exception e) {
				DebugSetting.panic("[MxKeystore] Error changing keystore password. Exception:"+e);
				return CHANGE_ERROR;
			}

			try {
				if(npass != null) {
					FileOutputStream out = new FileOutputStream(this.ourWBEMKeystorePath);
					this.ourWBEMKeyStore.store(out, npass);
					out.close();
					storeWBEMKSPassword(newPass);
					return NO_ERROR;
				} else {
					DebugSetting.panic("[MxKeystore] Error changing keystore password.");
					return CHANGE_ERROR;
				}
			} catch(Exception e) {
				DebugSetting.panic("[MxKeystore] Error changing keystore password. Exception:"+e);
				return CHANGE_ERROR;
			}
		}

	}

   /**
    * Extracts the CN value from a DN string: "CN=" is searched in four case spellings, and the
    * value runs to the last comma before the next '=', or to the end. "CN=host.example,OU=Unit"
    * gives cnStart 3, next '=' at 18, last comma before it at 15, so "host.example";
    * "O=Org,CN=host" gives "host". No CN or an empty value yields "not available"; a null holder
    * throws.
    */
   public static String getCN(String holder) {
		final String METHOD_NAME = "<init>" + "getCN()";
		DEBUG.enter(METHOD_NAME);
        String cn = null;
        int cnStart = -1;
        
       	cnStart = holder.indexOf("CN=");
       	if (cnStart < 0) {
       		cnStart = holder.indexOf("cn=");
       	} 
       	if (cnStart < 0) {
       		cnStart = holder.indexOf("Cn=");
       	}     
       	if (cnStart < 0) {
       		cnStart =   holder.indexOf("cN=");
       	} 
		
        if (cnStart >= 0) {
        	cnStart += 3;
        	int cnEnd = holder.indexOf("=", cnStart);
        	if (cnEnd < 0) {
        		cnEnd = holder.length();
        	} else {
        		cnEnd = holder.lastIndexOf(',', cnEnd);
        	}
        	cn = holder.substring(cnStart, cnEnd);
        } // end of If
        if (cn == null || cn.length() <= 0) {
        	cn = new String("not available");
        } // end of If
		DEBUG.exit(METHOD_NAME);
		return cn;
	}

    // Remove the key entry with the given alias from the keystore
    public Certificate removeCert(String alias)
        throws SecurityException, MxUndefinedPropertyException,KeyStoreException
    {
                // Removes a key entry: reads the file with ourPassword, throws
                // MxUndefinedPropertyException when alias isn't a key entry (certificate-only
                // entries are not key entries), deletes it, writes the file and resets the trust
                // manager. Returns the removed entry's certificate, or null when there is no file.
                DEBUG.enter("removeCert()");
                DEBUG.fine("alias    = " + alias);
        assert alias != null;

        // Read the keystore
        Certificate retval = null;
        if (!ourKeystoreFile.exists())
        {
                        DEBUG.fine("No keystore file.");
			DEBUG.exit("removeCert()");
            return retval;
        }
        readFile();

        // Does the entry exist? If not, we're done
        try
        {
            if (!ourKeyStore.isKeyEntry(alias))
            {
              DEBUG.exit("removeCert()");
              throw new MxUndefinedPropertyException(alias);
            }
      
            // Remove the entry
            retval = ourKeyStore.getCertificate(alias);
            ourKeyStore.deleteEntry(alias);

        }
        catch (KeyStoreException e)
        {
                        DEBUG.exception(e);
						DEBUG.exit("removeCert()");
            throw e;
        }
   
        // Write the keystore file
        writeFile();

        // now that we've deleted the certificate, we must reset the truststore
        resetTruststore();

		DEBUG.exit("removeCert()");
        return retval;
    }
    
  /**
   * Digits for toHexString, indexed by nibble value 0 to 15.
   */
  static char[] hexChar = { 
    		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
    		'B', 'C', 'D', 'E', 'F' };  

	/**
	 * Rebuilds the trust manager through TrustAllManager; called after entries are added or
	 * removed.
	 */
	public synchronized void resetTruststore() {
        // initialize the trust manager
        TrustAllManager.initTrustManagerFactory();
	}


    // Add a cert to the keystore
    public void addCert(String alias, Certificate cert)
        throws SecurityException, MxDefinedPropertyException,KeyStoreException
    {
		// Reads the file first when it exists, throws MxDefinedPropertyException when alias
		// already names a key entry, and otherwise writes ourKeyStore back through writeFile.
		DEBUG.enter("addCert()");
		DEBUG.fine("alias    = " + alias);
		assert (false);
		assert alias != null;
		if(ourKeystoreFile.exists()) {
			readFile();
		} // end of If
		
		Certificate[] certChain = new Certificate[1];
		certChain[0] = cert;
		
		// if the alias already exists, throw an exception
		try {
			if (ourKeyStore.isKeyEntry(alias)) {
				DEBUG.exit("addCert()");
				throw new MxDefinedPropertyException(alias);
			} // end of If
		} catch (KeyStoreException e) {
			DEBUG.exception(e);
			DEBUG.exit("addCert()");
			throw e;
		} // end of Catch
	
		// Write the keystore file
		writeFile();
		DEBUG.exit("addCert()");
    }


   /**
    * Creates the server store and certificate with value as the password and the default DN: empty
    * store if needed, keytool -genkey, then the password is stored and the usual refresh and
    * created alert follow. No existing entry is deleted first. A non-zero exit throws
    * MxExecFailedException with code 4 and context {"JDK", keytool path, exit code}; an
    * IOException becomes a SecurityException.
    */
   public void add(String value)
        throws SecurityException, InterruptedException, MxExecFailedException
   {
   	DEBUG.enter("add()");
    assert value != null;
	try {
			secureKeystore(value); // creates a new empty keystore if none exists
			MxRuntimeCmd cmd = createServerCertCommand(null, value);
	        DEBUG.fine("Executing : " + ourKeytool);
	        Process process = cmd.exec();
	        process.waitFor();
	        DEBUG.fine("Exit value = " + process.exitValue());
	        if (process.exitValue() != 0)  {
				DEBUG.exit("add()");
				String[] context = new String[3];
				context[0] = "JDK";
				context[1] = ourKeytool;
				context[2] = "" + process.exitValue();
				throw new MxExecFailedException(4, context);
            }
	        MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
        }
        catch (IOException e) {
			DEBUG.fine("Could not execute keystore commands.");
			DEBUG.exception(e);
			DEBUG.exit("add()");
			throw new SecurityException (e.getLocalizedMessage());
        }
		// Store the password
		storeKSPassword(value);
		updateCertExpDate(); // update server cert expiration
		xeServerCertificate = null;		
		certChain = null;
		synchCerts(); //synch new keystore with shared directory
		sendServerCertificateCreate();
		DEBUG.exit("add()");
	}

    
    // Get keystore path
    public static String getKeystorePath()
    {
		// Returns the path set by the first constructor.
		if (ourKeystorePath.equals(null))
			ourKeystorePath = getPathToKeystore()+  keyFileName;
		return ourKeystorePath;
	}

	// now get the path for the certicates directory.
    public static String getPathToKeystore()
    {
		// CERTSTOR path with the separator appended, built fresh on each call; the constructor
		// appends server_key.pem to it.
		final StringBuffer myKeyPath = new StringBuffer(255);
        // now get the path for the certicates directory.
        myKeyPath.append(MxPathProperty.getExpandedFilePath("CERTSTOR", File.separator));
		return myKeyPath.toString();
	}

	// now get the path for the certicates directory.
	public static String getSCMKeystorePath()
	  {
		// Fixed path, not derived from the configured path properties.
		return "/etc/opt/mx/config/security/certificates";
	  }

   	// Modify the password
   public void modify(String alias, String oldValue, String newValue)
        throws SecurityException, MxFileNotFoundException, InterruptedException, MxExecFailedException
   {
   		// Changes the store password from oldValue to newValue with keytool -storepasswd and, when
   		// alias is non-null, also the TOMCAT_ALIAS key password with -keypasswd; alias only
   		// decides whether that second step runs, not which entry it targets. Throws
   		// MxFileNotFoundException when the store file is missing and MxExecFailedException when
   		// the first command exits non-zero; newValue is then stored.
   		DEBUG.enter("modify()");
		DEBUG.fine("alias       = " + alias);
		assert oldValue != null;
		assert newValue != null;
    
        if (!ourKeystoreFile.exists()) {
        	DEBUG.exit("modify()");
        	throw new MxFileNotFoundException(ourKeystorePath);
        } // end of If
        
		try {
			// change the store password
			MxFileUtil.secureFile(ourKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
			MxRuntimeCmd cmd = new MxRuntimeCmd();
			cmd.add(ourKeytool);
            cmd.add("-storepasswd");
            cmd.add("-keystore");
            cmd.add(ourKeystorePath);
            cmd.add("-storepass");
            cmd.add(oldValue);
            cmd.add("-new");
            cmd.add(newValue);
            DEBUG.fine("Executing : " + ourKeytool);
            Process process = cmd.exec();
            process.waitFor();
            DEBUG.fine("Exit value = " + process.exitValue());
            if (process.exitValue() != 0) {
				DEBUG.exit("modify()");
				String[] context = new String[3];
				context[0] = "JDK";
				context[1] = ourKeytool;
				context[2] = "" + process.exitValue();
				throw new MxExecFailedException(4, context);
            } // end of If
	            
	            // change the password on the ALIAS associated with the password.
	        if (alias != null)
	        {
			    // The second command passes newValue as -storepass because the first has already
			    // changed the store password.
			    cmd.clear();
				cmd.add(ourKeytool);
				cmd.add("-keypasswd");
				cmd.add("-alias");
				cmd.add(TOMCAT_ALIAS);
				cmd.add("-keystore");
				cmd.add(ourKeystorePath);
				cmd.add("-storepass");
				cmd.add(newValue);
				cmd.add("-keypass");
				cmd.add(oldValue);
				cmd.add("-new");
				cmd.add(newValue);
				DEBUG.fine("Executing : " + ourKeytool);
						process = cmd.exec();
						process.waitFor();
						DEBUG.fine("Exit value = " + process.exitValue());
	        } // end of If	
        }
        catch (IOException e) {
			DEBUG.fine("Could not execute keystore commands.");
			DEBUG.exception(e);
			DEBUG.exit("modify()");
			throw new SecurityException (e.getLocalizedMessage());
        }
		//Store the password
		storeKSPassword(newValue);
		DEBUG.exit("modify()");
   }   // end of modify
   
   /**
    * WBEM counterpart of modify: the same two keytool steps on the WBEM store, with newValue going
    * to the WBEM password file.
    */
   public void modifyWBEM(String alias, String oldValue, String newValue)
		   throws SecurityException, MxFileNotFoundException, InterruptedException, MxExecFailedException {
	   DEBUG.enter("modifyWBEM()");
	   DEBUG.fine("alias       = " + alias);
	   assert oldValue != null;
	   assert newValue != null;
    
	   if (!this.ourWBEMKeystoreFile.exists()) {
		   DEBUG.exit("modify()");
		   throw new MxFileNotFoundException(this.ourWBEMKeystorePath);
	   } // end of If

	   try {
		   // change the store password
		   MxFileUtil.secureFile(this.ourWBEMKeystoreFile, MxFileSecurity.ROOTONLY_FILE_DIR);
		   MxRuntimeCmd cmd = new MxRuntimeCmd();
		   cmd.add(ourKeytool);
		   cmd.add("-storepasswd");
		   cmd.add("-keystore");
		   cmd.add(this.ourWBEMKeystorePath);
		   cmd.add("-storepass");
		   cmd.add(oldValue);
		   cmd.add("-new");
		   cmd.add(newValue);
		   DEBUG.fine("Executing : " + ourKeytool);
		   Process process = cmd.exec();
		   process.waitFor();
		   DEBUG.fine("Exit value = " + process.exitValue());
		   if (process.exitValue() != 0) {
			   DEBUG.exit("modify()");
			   String[] context = new String[3];
			   context[0] = "JDK";
			   context[1] = ourKeytool;
			   context[2] = "" + process.exitValue();
			   throw new MxExecFailedException(4, context);
		   } // end of If

		   // change the password on the ALIAS associated with the password.
		   if (alias != null)
		   {
			   cmd.clear();
			   cmd.add(ourKeytool);
			   cmd.add("-keypasswd");
			   cmd.add("-alias");
			   cmd.add(TOMCAT_ALIAS);
			   cmd.add("-keystore");
			   cmd.add(this.ourWBEMKeystorePath);
			   cmd.add("-storepass");
			   cmd.add(newValue);
			   cmd.add("-keypass");
			   cmd.add(oldValue);
			   cmd.add("-new");
			   cmd.add(newValue);
			   DEBUG.fine("Executing : " + ourKeytool);
					process = cmd.exec();
					process.waitFor();
					DEBUG.fine("Exit value = " + process.exitValue());
		   } // end of If
	   }
	   catch (IOException e) {
		   DEBUG.fine("Could not execute keystore commands.");
		   DEBUG.exception(e);
		   DEBUG.exit("modifyWBEM()");
		   throw new SecurityException (e.getLocalizedMessage());
	   }
	   //Store the password
	   this.storeWBEMKSPassword(newValue);
	   DEBUG.exit("modifyWBEM()");
   }   // end of modifyWBEM
   
	/**
	 * Returns the file name only; getKeystorePath gives the full path.
	 */
	public static String getKeystoreName() {
		return keyFileName;
	} // end of getKeystoreName
	
	/**
	 * Returns the CERTSTOR directory, or null before the first constructor has run.
	 */
	public static File getKeystoreDirectoryFile() {
		return keystoreDirectory;
	} // end of getKeystoreDirectoryFile

	/**
	 * One-time SSL setup: installs MxHostNameVerifier as the default host name verifier for
	 * HttpsURLConnection, prepares the WBEM config file, makes sure the shared keystore exists and
	 * sets up the HTTP client manager. Later calls do nothing because firstsetup is cleared.
	 */
	public static synchronized void setupSSL() {
			
		if (firstsetup) {
		MxHostNameVerifier v = new MxHostNameVerifier();
			HttpsURLConnection.setDefaultHostnameVerifier(v);
			MxWBEMConnect.initializeWBEMConfigFile();
			MxKeystore.getDefaultKeyStore();
			MxHttpClientManager.setup();
			firstsetup = false;
		}
	}
	

	/**
	 * Logs the change to syslog and, if the local domain manager answers, raises an informational
	 * alert for the local device and keeps its id in noticeId. The other send methods follow the
	 * same pattern with their own message and alert type.
	 */
	public void sendServerCertificateModify () {
		try {
			MxOS.syslog(MxSyslog_t.LOG_INFO, "Server Certificate has been modified");
			if (isDomainManagerRunning()) {
				noticeId = AlertController.getDefaultController().addNewAlert("hp.Security.SSLServerCertificateModifiedEvent", AlertState.ACTIVE, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
			} // end of If
		} catch (UndefinedAlertTypeException ne) { ne.printStackTrace(); }
		catch (MxException mxe) { mxe.printStackTrace(); } // end of Try / Catch
	} // end of sendServerCertificateModify

	/**
	 * Sent after createServerCert, unless legacy, and after add.
	 */
	public void sendServerCertificateCreate () {
		try {
			MxOS.syslog(MxSyslog_t.LOG_INFO, "A new Server Certificate has been created");
			if (isDomainManagerRunning()) {
				noticeId = AlertController.getDefaultController().addNewAlert("hp.Security.SSLServerCertificateCreatedEvent", AlertState.ACTIVE, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
			} // end of If
		} catch (UndefinedAlertTypeException ne) { ne.printStackTrace(); }
		catch (MxException mxe) { mxe.printStackTrace(); } // end of Try / Catch
	} // end of sendServerCertificateCreate

	/**
	 * Sent after importServerCertificate succeeds.
	 */
	public void sendServerCertificateImport () {
		try {
			MxOS.syslog(MxSyslog_t.LOG_INFO, "Server Certificate has been imported");
			if (isDomainManagerRunning()) {
				noticeId = AlertController.getDefaultController().addNewAlert("hp.Security.SSLServerCertificateImportedEvent", AlertState.ACTIVE, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
			} // end of If
		} catch (UndefinedAlertTypeException ne) { ne.printStackTrace(); }
		catch (MxException mxe) { mxe.printStackTrace(); } // end of Try / Catch
	} // end of sendServerCertificateImport
	
	
	/**
	 * Sent after importCert and importCertForCert add an entry.
	 */
	public void sendTrustedCertificateImport () {
		try {
			MxOS.syslog(MxSyslog_t.LOG_INFO, "A new certificate has been added to the Trusted Certificate List");
			if (isDomainManagerRunning()) {
				noticeId = AlertController.getDefaultController().addNewAlert("hp.Security.SSLTrustedCertificateAddedEvent", AlertState.ACTIVE, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
			} // end of If;
		} catch (UndefinedAlertTypeException ne) { ne.printStackTrace(); }
		catch (MxException mxe) { mxe.printStackTrace(); } // end of Try / Catch
	} // end of sendTrustedCertificateImport
	
	/**
	 * Sent after deleteCert removes an entry.
	 */
	public void sendTrustedCertificateRemove () {
		try {
			MxOS.syslog(MxSyslog_t.LOG_INFO, "A certificate has been removed from the Trusted Certificiate List");
			if (isDomainManagerRunning()) {
				noticeId = AlertController.getDefaultController().addNewAlert("hp.Security.SSLTrustedCertificateRemovedEvent", AlertState.ACTIVE, AlertSeverity.INFORMATIONAL, DiscoverTheCMSLocalHost.getTheXeDevice());
			} // end of If
		} catch (UndefinedAlertTypeException ne) { ne.printStackTrace(); }
		catch (MxException mxe) { mxe.printStackTrace(); } // end of Try / Catch
	} // end of sendTrustedCertificateRemove

	// determines whether the domain manager is running
	public static boolean isDomainManagerRunning() {
		// Returns true only when a plain HTTP request to local port 280 opens a stream; any
		// exception, such as a refused connection, gives false. Each call makes a new request.
		try  {
	        URL url = new URL("http://localhost:280/");
	        InputStream in = url.openStream();
	        in.close();
	    } catch (Exception e) {
	        return false;
	    } // end of Try / Catch
		return true;
	} // end of isDomainManagerRunning
   
	
} // end of class MxKeystore
