/*
 * Converts strings to and from Base64 text with Commons Codec, using the platform default charset
 * both for the input bytes and for the resulting string. Both static methods return an empty
 * string, never null, for null, empty or failed input. An instance holds only the encoded form and
 * decodes it on each getPassword call.
 */
package com.hp.mx.core.utilities;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

/** PasswordString takes a plaintext String and encodes it.
 */

public class PasswordString {
    static DebugSubsystem DebugSetting = null;

    public static String toEncodedString(String pw) {
        String encoded = null;
	// Null or empty input skips encoding, so the method returns "".
	if ((pw != null) && (pw.length() > 0)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = pw.getBytes();
            // For example "abc" gives bytes 61 62 63, which encode to "YWJj".
            byte[] b64 = Base64.encodeBase64(data);

            try {
                bos.write(b64);
                encoded = bos.toString();
                bos.close();
            }
            catch (IOException ex) {
                DebugOutput.log(DebugSetting, 10,
                  "Error encoding password. Exception: " + ex);
            }
        }
        if (encoded == null)
            return "";
        else
            return encoded;
    }

    public static String toDecodedString(String pw) {
          String plaintext = null;
          // Decoding uses the default charset just as encoding does, so a round trip restores the
          // text only when both run under the same charset.
          if ((pw != null) && (pw.length() > 0)) {
              try {
                  byte[] data = pw.getBytes();
                  byte[] dec = Base64.decodeBase64(data);
                  ByteArrayOutputStream bos = new ByteArrayOutputStream();
                  bos.write(dec);

                  plaintext = bos.toString();
                  bos.close();
              }
              // malformed encoded input
              catch (RuntimeException  re) {
                  DebugOutput.log(DebugSetting, 10,
                    "Error decoding password. Exception: " + re);
              }

              catch (IOException ex) {
                  DebugOutput.log(DebugSetting, 10,
                    "Error decoding password. Exception: " + ex);
              }
          }
          if (plaintext == null)
              return "";
          else
              return plaintext;
      }

    static {
        // Sets the debug subsystem, under the "Keystore" name, that the logging calls above use.
        DebugSetting = new DebugSubsystem(PasswordString.class, "Keystore");
    }
    String password = null;

    public void PasswordString(String pw) {
        password = toEncodedString(pw);
    }

    /**
     * @return an encoded password
     */
    @Override
    public String toString() {
          return password;
    }

    public String getPassword() {
          // Decodes on every call; gives "" when no password is held.
          return toDecodedString(password);
    }
}
