package com.hp.mx.utilities.dtf;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * This is the interface for wrapper classes around remote shells.
 *
 */
public interface ManagementSessionIfc {


    public String executeCommand(String command);
    /**
     * Output goes into the caller's buffers; the int result is the command's exit code.
     */
    public int executeCommand(String command, ByteArrayOutputStream stdout, ByteArrayOutputStream stderr);
    
    /**
     * copies a file from this machine to the remote machine.
     * 
     * @param source Local source file.
     * @param mode octal mode to change the dest file mode to
     * @param destination Where to put the file
     */
    public boolean uploadFile(File source, int mode, String destination);
    /**
     * Closes the underlying connection; the session should not be used afterwards.
     */
    public void disconnect();


}
