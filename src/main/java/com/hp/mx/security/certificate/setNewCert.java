/*
 * Publishes the keystore's private key and certificate as PEM files: the certificate goes to the
 * BIN directory and the key to the keystore directory, then both go into a shared SSL directory
 * together with byte copies of the keystore file and keyfile.3, and on systems other than HP-UX
 * into ELM and Cleansweep directories as well. The constructor must run first because it
 * initializes MxKeystore, whose xeKey supplies the key and certificate. setToElmCert fills the
 * three path fields and drives the whole sequence. It calls elmCopy last because elmCopy reads
 * pathSSLShare and the cert.pem and file.pem written just before it. Results are string status
 * codes, with "0" meaning success.
 */
package com.hp.mx.security.certificate;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * setNewCert writes the certificate and private key from the keystore to the bin and keystore
 * directories and to the shared SSL certificate directory.
 * 
 * 2.)directory location differs on different OS's
 * 
 */
public class setNewCert
{
    /**
     * Assigned once in the static initializer below and used for all logging by every instance.
     */
    static DebugSubsystem DebugSetting = null;
    
    /**
     * Set by setToElmCert and read by elmCopy, so elmCopy only works after setToElmCert has
     * assigned it; it is null until then.
     */
    private String pathSSLShare = null;
    /**
     * Always ends in "/" so that a file name can be appended directly.
     */
    private String binPath      = null;
    private String keystorePath = null;
    
    static {
        DebugSetting = new DebugSubsystem(setNewCert.class, "Keystore");
    }

    public setNewCert()
    {
    	// Must precede setToElmCert, which reads MxKeystore.xeKey and
    	// MxKeystore.getPathToKeystore().
    	MxKeystore.init();
    }

    /**
     * Returns "4" if there is no private key, "3" if there is no certificate and "5" on any
     * exception. Otherwise it returns the first status that is not "0", in this order: the BIN
     * certificate, the keystore key, then the shared cert.pem and file.pem. setPublic gives "1" on
     * failure; setPrivate gives "2" or the nonzero openssl exit code.
     */
    public String setToElmCert()
    {
        // Holds "0" unless a status from the shared directory writes or from the earlier writes
        // replaces it.
        String status = new String("0");

        // True everywhere except HP-UX, where the HP-UX branch sets it to false so that existing
        // files keep their permissions.
        boolean forcePermissions;

        try
        {
            byte[] privatekey = null;
            byte[] cert = null;

            // Prefer the canonical path; if resolving it throws, fall back to the absolute path.
            try {
            	//get the canonical path 
            	binPath = MxPathProperty.getExpandedPath("BIN").getCanonicalPath() + "/";
            } catch (Exception e) {
            	//get the absolute path instead
                binPath = MxPathProperty.getExpandedPath("BIN").getAbsolutePath() + "/";
            }

            keystorePath =  MxKeystore.getPathToKeystore();
            
            //get private key from keystore
            privatekey = MxKeystore.xeKey.getPrivateKeyEncoded(); 
            
            // The key is checked before the certificate, so when both are missing the result is
            // "4" and nothing has been written yet.
            if (privatekey == null)
                return "4"; //keystore information not found
            
            //get the certificate chain from the keystore
            cert = MxKeystore.xeKey.loadCertificate();
            
            if (cert == null)
                return "3"; //MX certificate not found
            
            // write out certificate file
            String status_cert = setPublicKey.setPublic(cert,
            		binPath + "server_cert.pem", 
            		MxFileSecurity.COMMON_FILE_DONT_TOUCH_PARENT,
            		true);
      
            // write out private key file
            String status_key = setPrivateKeyFile.setPrivate(privatekey,
                    keystorePath,
                    "server_key.pem",
                    MxFileSecurity.ROOTONLY_FILE_DIR,
                    true);
                               
            /*
             * ------------------------------------------
             * Sync cert and key shared SSL directory
             * 
             * shared directory for all apps that need ssl certs 
             *      (ELMs and Cleansweep)
             * ------------------------------------------
             */
            
            MxFileSecurity sharedCSKeyFileSec = MxFileSecurity.ROOTONLY_FILE_DIR;
            // These are the non-HP-UX defaults. The CS setting applies to the shared cert.pem and
            // file.pem, and the SIM setting applies to hp.keystore and kspass.
            MxFileSecurity sharedSIMKeyFileSec = MxFileSecurity.ROOTONLY_FILE_DIR;
            forcePermissions = true;

            // This path has no trailing separator, which is why every shared file name below
            // starts with "/".
            pathSSLShare = MxPathProperty.getExpandedPath(MxPathProperty.DEFAULT_MX_SSLSHARE_DIR).toString();
            File sharedDirectory = new File(pathSSLShare);

            DebugSetting.important("ssl share path = " + pathSSLShare);
      
            if (MxCMS.isHPUX()) {
                /*
                 * If certificate directory doesn't exist
                 *      create it
                 *      secure it, leaving the parent untouched
                 *          if the cleansweep directory exists
                 */
                if (!sharedDirectory.exists()) {
                    // If the Cleansweep directory already exists, the new share directory is
                    // secured without touching its parent.
                    String smhPath = MxPathProperty.getExpandedPath(MxPathProperty.DEFAULT_MX_CLEANSWEEP_DIR).toString();
                    File smhDir = new File(smhPath);

                    MxFileSecurity sslshareFileSec = MxFileSecurity.READEXEC_FILE_DIR;
                    if (smhDir.exists())
                        sslshareFileSec = MxFileSecurity.READEXEC_FILE_DONT_TOUCH_PARENT;

                    sharedDirectory.mkdirs();
                    MxFileUtil.secureFile(sharedDirectory, sslshareFileSec);
                }
      
                // On HP-UX the shared certificate and key get the read-only setting, and with
                // forcePermissions false they are secured only when they do not exist yet.
                sharedCSKeyFileSec = MxFileSecurity.READONLY_FILE_DONT_TOUCH_PARENT;
                sharedSIMKeyFileSec = MxFileSecurity.ROOTONLY_FILE_DONT_TOUCH_PARENT;
                forcePermissions = false;
            }
            else {
                //make sure the directory exists and has the correct permissions
                sharedDirectory.mkdirs();
                // On other systems the directory is re-secured on every call, even when it already
                // existed.
                MxFileUtil.secureFile(sharedDirectory, MxFileSecurity.ROOTONLY_FILE);
            }

            //write out the certificate file to the share directory
            status = setPublicKey.setPublic(cert,
            			pathSSLShare + "/cert.pem", 
            			sharedCSKeyFileSec,
                		   forcePermissions);

            // generate and write private key file
            if (status.equals("0"))
                status = setPrivateKeyFile.setPrivate(privatekey,
                			pathSSLShare + "/",
                			"file.pem",
                			sharedCSKeyFileSec,
                			forcePermissions);

            // Builds CONFIG/certstor, the source directory for the keystore file and keyfile.3.
            StringBuffer keyPath = new StringBuffer(255);
            keyPath.append(MxPathProperty.getExpandedPath("CONFIG").toString());
            keyPath.append("/certstor");

            File inputFile = new File(keyPath.toString() + "/" + MxKeystore.getKeystoreName());
            File outputFile = new File(pathSSLShare + "/hp.keystore");
            // Same rule as in setPublic: permissions are set when they are forced or when the
            // target is new, and always before the stream opens it.
            if (forcePermissions || !outputFile.exists())
                MxFileUtil.secureFile(outputFile, sharedSIMKeyFileSec);
            // The output stream truncates any existing hp.keystore, and the loop copies one byte
            // per read until read returns -1.
            FileInputStream in = new FileInputStream(inputFile);
            FileOutputStream out = new FileOutputStream(outputFile);

            int c = 0;
            while ((c = in.read()) != -1)
                out.write(c);

            in.close();
            out.close();

            // keyfile.3 is copied to kspass with the same permission rule and the same byte-wise
            // copy.
            inputFile = new File(keyPath.toString() + "/keyfile.3");
            outputFile = new File(pathSSLShare + "/kspass");
            if (forcePermissions || !outputFile.exists())
                MxFileUtil.secureFile(outputFile, sharedSIMKeyFileSec);
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);

            c = 0;
            while ((c = in.read()) != -1)
                out.write(c);

            in.close();
            out.close();


            /*
             * ------------------------------------------
             * Special case for ELM and Cleansweep:
             * the certificate and key are copied
             * to their own directories
             * (not on HP-UX)
             * ------------------------------------------
             */
            if (!MxCMS.isHPUX())
                elmCopy();
            

            /*
             * if the key and cert were unsuccessfully set extract the first returned error
             */
            if (!status_cert.equals("0"))
                status = status_cert;
            else if (!status_key.equals("0"))
                status = status_key;

            // For example, if the BIN certificate returned "0" but the keystore key returned "2",
            // this returns "2" even when the shared writes succeeded.
            return status;
        }
        catch (Exception e) {
            // This also catches failures from the hp.keystore and kspass copies, so files written
            // earlier in the method can remain in place while "5" is returned.
            DebugSetting.important("[setNewCert] Error saving Cert. Exception: " + e);
            return "5";
        }
    }


    /*
     * Copies files from the shared SSL directory to the location 
     * ELM and cleansweep spec for files
     */
    private void elmCopy()
    {
        /*
         * Copy cert and key to the ELMs directory
         */

        String elmPath = MxPathProperty.getExpandedFilePath(MxPathProperty.DEFAULT_MX_ELM_DIR,
                                   		"/").toString();
        // getExpandedFilePath was given "/", so elmPath can take the file names appended below
        // directly.
        File elmDir = new File(elmPath);
        elmDir.mkdirs();

        StringBuffer elmCertPemPath = new StringBuffer(elmPath);
        elmCertPemPath.append("cert.pem");

        StringBuffer elmFilePemPath = new StringBuffer(elmPath);
        elmFilePemPath.append("file.pem");

        // Builds csPath/certs/hpsim.pem using the platform separator and creates the directories
        // along the way.
        String csPath = MxPathProperty.getExpandedPath(MxPathProperty.DEFAULT_MX_CLEANSWEEP_DIR).toString();
        File csDirectory = new File(csPath);
        csDirectory.mkdirs();

        StringBuffer csCertsPath = new StringBuffer(csPath);
        csCertsPath.append(File.separator);
        csCertsPath.append("certs");

        File csCertsDirectory = new File(csCertsPath.toString());
        csCertsDirectory.mkdirs();

        csCertsPath.append(File.separator);
        csCertsPath.append("hpsim.pem");

        try {
            File shareCertPemFile = new File(pathSSLShare + "/cert.pem");
            File elmCertPemFile = new File(elmCertPemPath.toString());

            // The ELM copies get the ROOTONLY inherited setting, while the Cleansweep copy below
            // gets COMMON_FILE_DIR.
            MxFileUtil.secureFile(elmCertPemFile, MxFileSecurity.ROOTONLY_FILE_DIR_INH);
            FileInputStream inShareCertPemFile = new FileInputStream(shareCertPemFile);
            FileOutputStream outElmCertPemFile = new FileOutputStream(elmCertPemFile);

            int c = 0;
            while ((c = inShareCertPemFile.read()) != -1)
                outElmCertPemFile.write(c);

            inShareCertPemFile.close();
            outElmCertPemFile.close();

            //copy file pem file
            File shareFilePemFile = new File(pathSSLShare + "/file.pem");
            File elmFilePemFile = new File(elmFilePemPath.toString());

            MxFileUtil.secureFile(elmFilePemFile, MxFileSecurity.ROOTONLY_FILE_DIR_INH);
            FileInputStream inShareFilePemFile = new FileInputStream(shareFilePemFile);
            FileOutputStream outElmFilePemFile = new FileOutputStream(elmFilePemFile);

            c = 0;
            while ((c = inShareFilePemFile.read()) != -1)
                outElmFilePemFile.write(c);

            inShareFilePemFile.close();
            outElmFilePemFile.close();

            // The shared cert.pem is opened again because the earlier stream was read to its end
            // and closed.
            inShareCertPemFile = new FileInputStream(new File(pathSSLShare + "/cert.pem"));

            File csCertFile = new File(csCertsPath.toString());
            MxFileUtil.secureFile(csCertFile, MxFileSecurity.COMMON_FILE_DIR);
            FileOutputStream outCsCertFile = new FileOutputStream(csCertFile);

            c = 0;
            while ((c = inShareCertPemFile.read()) != -1)
                outCsCertFile.write(c);

            inShareCertPemFile.close();
            outCsCertFile.close();
        }
        catch (Exception e) {
            // Errors are logged here and not passed on, so the status that setToElmCert returns
            // does not reflect a failed ELM or Cleansweep copy.
            DebugSetting.important("Error copying files in upgrade, Exception: " + e);
            StringWriter err = new StringWriter();
            PrintWriter out = new PrintWriter(err);
            e.printStackTrace(out);
            DebugSetting.severe(err.toString());
        }
    }
}
