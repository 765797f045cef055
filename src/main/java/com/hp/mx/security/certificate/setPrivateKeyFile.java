package com.hp.mx.security.certificate;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxRuntimeCmd;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;

/*
 * 1.)setPrivateKeyFile will write the private key in the specified directory
 * 2.)directory location differs on different OS's
 * 3.) it calls openssl from LBIN on windows systems and from the openssl directory or the path on HP-UX and Linux
 * 
 */
public class setPrivateKeyFile 
{
	
	static FileOutputStream fos = null;
	static DataInputStream dis = null;
	static BufferedInputStream bis = null;
	private static byte[] pk = null;
	static DebugSubsystem DebugSetting = null;

    static
    {
    	DebugSetting = new DebugSubsystem(setPrivateKeyFile.class, "Keystore");
    }

	/**writes DER private key into a PEM private key file*/
	public static String setPrivate(byte[] privateKeyBytes,
                                    String keyPath,
                                    String keyFile,
                                    MxFileSecurity fileSecurity,
                                    boolean forceFileSecurity) 
	{
		try {
            // privateKeyDer is the file containing the private key in PKCS8 DER form
            StringBuffer privateKeyDer = new StringBuffer(255);
            // The temporary DER file sits beside the output and is shared by every call with the
            // same keyPath.
            privateKeyDer.append(keyPath);
            privateKeyDer.append("key.der");
            
            // privateKeyPem is the file after conversion from DER to PEM/standard 
            StringBuffer privateKeyPem = new StringBuffer(255);
	    privateKeyPem.append(keyPath);
            privateKeyPem.append(keyFile);

            // write out PKCS8 DER key to file ------------------------------------------------
            File privateKeyDerFile = new File(privateKeyDer.toString());
   
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // An empty array writes an empty DER file, which openssl will then reject.
            if (privateKeyBytes.length > 0)
            {
                bos.write(privateKeyBytes);
                bos.flush();
            }

            // The DER key is unencrypted, so it is locked to root before it is written.
            MxFileUtil.secureFile(privateKeyDerFile, MxFileSecurity.ROOTONLY_FILE_DIR);
            fos = new FileOutputStream(privateKeyDerFile);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
            bos.close();
	    
            // convert from PKCS8 DER form to PEM form ---------------------------------------
            StringBuffer strParam = new StringBuffer(355);
            MxRuntimeCmd cmd = new MxRuntimeCmd();

            if (MxCMS.isWindows ()){
                strParam.append( MxPathProperty.getExpandedPath("LBIN").toString() );
                strParam.append( "/openssl.exe" );            
                cmd.add( strParam.toString() );
            }
            
            // When the platform openssl directory is missing, the bare name "openssl" is resolved
            // through the PATH.
            if (MxCMS.isHPUX ()){
            	String searchPath = searchForPathHPUX();
                
                // The helpers return the literal text "null" as a not-found marker, not a null
                // reference.
                if (!searchPath.equals("null"))
                {
                    strParam.append( searchPath );
                    strParam.append( "/" ); 
                }
                strParam.append("openssl");     
                cmd.add( strParam.toString() );
            }
            
			if (MxCMS.isLinux ()){
				String searchPath = searchForPathLINUX();

				if (!searchPath.equals("null"))
				{
					strParam.append( searchPath );
					strParam.append( "/" ); 
				}

				strParam.append("openssl");
            	cmd.add( strParam.toString() );
			}
            
            
            cmd.add( "pkcs8" );
            cmd.add( "-inform" );
            cmd.add( "DER" );
            cmd.add( "-nocrypt" );
            cmd.add( "-in" );
            cmd.add( privateKeyDer.toString() );
            cmd.add( "-out" );
            cmd.add( privateKeyPem.toString() );

            DebugSetting.important("command line for openssl is:" + strParam.toString());
            DebugSetting.important("command line for openssl is:" + cmd.toString());

            //secure only if we've been asked to do so, or if we didn't just
            //create the file
            File privateKeyPemFile = new File(privateKeyPem.toString());
            // Existing files keep their permissions unless forceFileSecurity is set.
            if (!privateKeyPemFile.exists() || forceFileSecurity)
                MxFileUtil.secureFile(privateKeyPemFile, fileSecurity);
 
            Process process = cmd.exec() ;

            process.waitFor();
            int returnValue = process.exitValue();
            DebugSetting.important( "Exit value = " +  returnValue);
            // On failure the DER key file is not deleted.
            if (returnValue != 0)
                return Integer.toString(returnValue);
            
            /*
             * Cleanup:  delete the DER key from the file system
             */
            privateKeyDerFile.delete();
            
            return "0";
            
        } catch (Exception e) {
        	DebugSetting.important("Error: writing private key to shared directory.\n" + e);
            return "2";
        }
    }
	  
	/**
	 * Returns the directory as text, or "null" when it is absent or lookup throws.
	 */
	private static String searchForPathHPUX()
	{
		try 
		{
			File test = MxPathProperty.getExpandedPath( MxPathProperty.DEFAULT_OPENSSL_DIR_HPUX );
		
			if (!test.exists())
				return "null";
            else
                return MxPathProperty.getExpandedPath( MxPathProperty.DEFAULT_OPENSSL_DIR_HPUX ).toString();
		} 
		catch (Exception e) 
		{
			DebugSetting.important("Exception in searchForPathHPUX(): " + e);
			return "null";
		}
	}
	
	private static String searchForPathLINUX()
	{
		try 
		{
			File test = MxPathProperty.getExpandedPath( MxPathProperty.DEFAULT_OPENSSL_DIR_LINUX );
		
			if (!test.exists())
				return "null";
            else
                return MxPathProperty.getExpandedPath( MxPathProperty.DEFAULT_OPENSSL_DIR_LINUX ).toString();
		} 
		catch (Exception e) 
		{
			DebugSetting.important("Exception in searchForPathHPUX(): " + e);
			return "null";
		}
	}

}
