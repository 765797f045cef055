/*
 * Command-line tool that sets up SSL from a keystore file in the working directory, looks up a
 * remote password interface over RMI, then encodes, fetches or removes a password as the first
 * argument selects. Setup runs in a fixed order: store path properties, keystore load, keystore
 * password property, setupSSL, and only then the remote lookup. The process exits with status 0 on
 * completion and 1 on any failure, and prints a result without a trailing newline.
 */
package com.hp.mx.core.utilities;

import com.hp.mx.dtf.MxDTFIfc;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.MxManagerInitialization;
import com.hp.mx.utilities.rmi.MxRMIUtil;

import java.io.File;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

/**
 * The MxSecurePassword class provides java security passwords using a
 * password server and a keystore.
 */

public class MxSecurePassword {
    static final String TRUST_STORE_NAME = "hp.keystore";

    public static void main(String args[]) {

        try {
            String outString = null;
            MxDTFIfc myPasswdServer = null;

            // set up the Debugger
            MxManagerInitialization.initDebug("MxSecurePassword");

            // One relative file serves as both trust store and key store, so the tool must run
            // from the directory that holds it.
            String truststoreFN = "." + File.separator + TRUST_STORE_NAME;

            System.setProperty("javax.net.ssl.trustStore", truststoreFN);
            System.setProperty("javax.net.ssl.keyStore", truststoreFN);
            // need to init the keystore before to set up the SSL properties
            MxKeystore.getDefaultKeyStore();

            // get clear text password and set up the property
            String ksPass = new String(MxKeystore.getKeystorePassword());
            System.setProperty("javax.net.ssl.keyStorePassword", ksPass);

            // set up secure sockets
            MxKeystore.setupSSL();

            try {
                myPasswdServer = (MxDTFIfc)
                   MxRMIUtil.getIfc("MX_DTFServer", null, 20);
            } catch (NotBoundException e) {
                System.exit(1);
            } catch (RemoteException e) {
                System.exit(1);
            }

            // Arguments are checked only after the remote lookup, so even a bad call needs a
            // reachable server.
            if (args.length < 2) {
	      System.out.print("arguments are invalid");
	      System.exit(1);
            }

            try {
                if (args[0].equals("-e")) {
                    outString = myPasswdServer.encodePW(args[1]);
                } else if (args[0].equals("-d")) {
                    outString = myPasswdServer.getPW(args[1]);
                } else if (args[0].equals("-r")) {
                    // The literal "all" is passed to removePW as null.
                    if (args[1].equals("all")) {
                       myPasswdServer.removePW(null);
                    } else {
                       myPasswdServer.removePW(args[1]);
                    }
                }
            } catch (RemoteException e) {
                System.exit(1);
            }

            // Stays null after -r or an unrecognised flag, so nothing is printed and the exit
            // status is still 0.
            if (outString != null)
                System.out.print(outString);
        } catch (Throwable e) {
            System.out.print(e.getLocalizedMessage());
            System.exit(1);
        }

        System.exit(0);
    }
}
