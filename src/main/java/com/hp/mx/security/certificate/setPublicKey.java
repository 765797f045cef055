/*
 * Turns DER certificate bytes into PEM text and writes it to the given path. The bytes are
 * Base64-encoded, cut into lines of 64 characters and placed between BEGIN and END CERTIFICATE
 * lines. MxFileUtil.secureFile is applied before writing when the file is new or when
 * forceFileSecurity is set. setPublic returns "0" on success and "1" on any exception, after
 * logging the stack trace.
 */
package com.hp.mx.security.certificate;

import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxFileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.commons.codec.base64.Base64;

/**
 * setPublicKey will create the needed files, if those do not already exist, 
 * and write the certificate file.
 */
public class setPublicKey 
{
	static FileInputStream inputStream = null;
	/**
	 * Static, so every call to setPublic shares this one stream field.
	 */
	static FileOutputStream fos = null;
	static BufferedInputStream bis = null;
	static CertificateFactory cf = null;
	private static Certificate certChain = null;
	static DebugSubsystem DebugSetting = null;

    static
    {
    	DebugSetting = new DebugSubsystem(setPublicKey.class, "Keystore");
    }

	public static String setPublic(byte[] cert, 
                                   String certPath,
                                   MxFileSecurity fileSecurity,
                                   boolean forceFileSecurity)
	{
		try 
		{
            // If cert is empty, only this header line is written and no END line follows.
            StringBuffer certData = new StringBuffer("-----BEGIN CERTIFICATE-----\n");
            File file = new File(certPath);
     
            /*************************************************************
            * Check to see the files have the correct flags set
            * for our classes to be able to read/write from/to them.
            */
            if (!file.exists() || forceFileSecurity)
                MxFileUtil.secureFile(file, fileSecurity);
    
            // Opening the stream truncates any existing file at certPath.
            fos = new FileOutputStream(file);
            if (cert.length > 0)
            {
                byte[] b64en = Base64.encode(cert);
                ByteBuffer buffer = ByteBuffer.wrap(b64en);
                // ISO-8859-1 maps each byte to one char, so the Base64 bytes become the same
                // number of characters.
                Charset charset = Charset.forName("ISO-8859-1");
                CharsetDecoder decoder = charset.newDecoder();
                CharBuffer charBuff = decoder.decode(buffer);

                // Example: for 1336 characters the loop writes 20 full lines (1280 characters),
                // which leaves j = 56 for the last line.
                int length = charBuff.length();
                int j = length;
                char[] dest = new char[64];

                // PEM body in lines of 64 characters
                while (j >= 64)
                {
                    charBuff.get(dest, 0, 64);
                    certData.append(new String(dest));
                    certData.append("\n");
                    j -= 64;
                }
                // A partial last line gets its own newline before the END marker.
                if (j > 0)
                {
                    charBuff.get(dest, 0, j);
                    certData.append(new String(dest, 0, j));
                    certData.append("\n");
                    certData.append("-----END CERTIFICATE-----");
                }
                else
                {
                    // When the length is an exact multiple of 64, the END marker follows the
                    // newline of the last full line.
                    certData.append("-----END CERTIFICATE-----");
                }
            }

            fos.write(certData.toString().getBytes());
            fos.flush();
            fos.close();
            return "0";
            
        } catch (Exception e) {
        	DebugSetting.important("Error: setting public key file for shared directory.\n" + e);
            StringWriter err = new StringWriter();
            PrintWriter out = new PrintWriter(err);
            e.printStackTrace(out);
            
            DebugSetting.severe(err.toString());
            return "1";
        }
	}
}
