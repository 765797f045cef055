/*
 * Holds file writers, a shell command runner and XML event handlers. The static writers first move
 * any existing file to the first free name.oldN, then write text lines, a whole string or raw
 * bytes, and return null on success or an error message. PEexecCommand runs one command through
 * the platform shell and uses two PEStreamPort threads to drain the child's output and error
 * streams. PEprocessLicenseEvent parses per-license XML elements into parallel arrays and hands
 * them to PEwriteLicenseEventData, which stores them as node attributes and writes one certificate
 * per license. The static PE_G_Debug flag controls console tracing in most methods.
 */
package com.hp.mx.soap.v4_1.server;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.portal.lm.Certificate;
import com.hp.mx.portal.lm.lmAPI;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Combines static writer utilities with instance methods. The command runner, the event handlers
 * and the license writer need an instance, and so do the viewDebug field and the inner
 * PEStreamPort threads those methods create.
 */
public class MxpiPEUtil {

/**
 * Console-trace switch read by the nested writer class, the stream reader thread and most instance
 * methods. It is public, static and non-final, so any caller can change it at run time.
 */
public static boolean  PE_G_Debug       = false;

private static final String TRACER_NAME  = "MxpiMain";
/**
 * Tracer used only by PEgetTargetFormatData to record enter, exit and exception events.
 */
private static final MxTracer DEBUG = new MxTracer(MxpiPEUtil.class);

// public so that the MxpiPEUtil of the later versions (v4_2 on), which extend this class, share these writers
public static class PEwriteBufferUtils
	{
	public PEwriteBufferUtils() {}
  	
	/**
	 * Moves any existing file at ActionFileName aside to the first free name.oldN, then recreates
	 * it holding one line: a single space followed by CRLF. That line comes from the one-element
	 * placeholder buffer below, which passes the length check. Returns null on success or an error
	 * text. A null file name yields the empty-filename message, because the placeholder buffer is
	 * never null.
	 */
	public static String PEremoveActionDefBuffer(String ActionFileName)
     {
     String line, ret = null;

     int while_index = 0;

     byte[] buff; 
     int Action_buf_len;
     
     String[] ActionDefBuffer = new String[1]; // just need something to process...
     ActionDefBuffer[0] = " ";
     
     if (PE_G_Debug) 
     	{
     	line = "Entering PEwriteActionDefBuffer\n\r"; 
     	System.out.println(line);
     	}
     
    // Only the file name is checked here, because the placeholder buffer built above is always
    // non-null and holds exactly one entry.
    if( ActionFileName != null )
        {
        OutputStream NewActionDefFile = null;
        boolean doitexist = false;
        // With the one-element placeholder the loop body runs once. The while_index == 0 step
        // inside it rotates and opens the file before that single entry is written.
        while( (ActionDefBuffer.length > 0) && (while_index < ActionDefBuffer.length) )
            {
            if( while_index == 0 )
                {
                try {
                    File fileAlreadyThere = new File(ActionFileName);
                    try {
                        // File.exists and renameTo throw SecurityException when a security manager
                        // denies access; the catch below turns that into an error return before
                        // any file is opened.
                        if(fileAlreadyThere.exists())
                            {
                            // Finds the first unused backup name. It tests .old1 first, then the
                            // loop retests .old1, .old2 and so on. Example: if .old1 and .old2
                            // exist, the loop checks .old1 (index becomes 2), then .old2 (3), then
                            // .old3, which is free, so the file is renamed to name.old3.
                            int ren_index = 1;
                            String ren_index_str = "1";
                            String ren_str = ActionFileName + ".old" + ren_index_str;
                            File ren_file = new File(ren_str);
                            doitexist = ren_file.exists(); 
                            while(doitexist)
                                {
                                ren_str = ActionFileName + ".old" + ren_index;
                                ren_file = new File(ren_str);
                                doitexist = ren_file.exists(); 
                                ren_index++;
                                }
                            fileAlreadyThere.renameTo(ren_file);
                            }
                        } catch (SecurityException e) 
                            {
                            ret =  "Error, attempt access Actions Definition file failed for security reasons"; 
                            return ret;
                            }
                    } catch (NullPointerException e) 
                        {
                        ret =  "Error, Actions Definition file string was null";
                        return ret;
                        }
                // FileOutputStream creates the file, or truncates anything still at that path, for
                // example when the rename above did not take place. An open failure returns before
                // anything is written.
                try {NewActionDefFile = new FileOutputStream(ActionFileName); } 
                        catch (IOException w) 
                        {
                        ret =  "Error, Action Definition Registration failed, could not open output Action definition file file";
                        return ret;
                        } 
                }
            // Only null and zero-length entries are skipped. A string of spaces or a lone line
            // feed has a length above zero, so it is written.
            if( ActionDefBuffer[while_index] != null )
                {
                Action_buf_len = ActionDefBuffer[while_index].length();
                if( Action_buf_len > 0 ) // Skip if all Blank because LF's cause it not to be empty.
                    {
                    buff = new byte[Action_buf_len];
                    // getBytes encodes with the platform default charset, and every written entry
                    // is followed by CRLF.
                    buff = ActionDefBuffer[while_index].getBytes();
                    try  {
                        NewActionDefFile.write(buff);          
                        NewActionDefFile.write("\r\n".getBytes() );
                        } 
                            catch (IOException w) 
                            {
                            ret =  "Error, Cannot write Action Defintion file buffer";
                            return ret;
                            }
                    } 
                }
            while_index++;
            }
			try { NewActionDefFile.close(); } 
					catch (IOException w) 
					{
					ret =  "Error, Cannot Close Action Defintion file";
					return ret;
					}
        } else // Error out...
        {
        // This branch is reached only with a null file name, since the buffer here is never null.
        if( (ActionDefBuffer == null) && (ActionFileName != null ) )
            {
            ret =  "error, registerTool failed because of an empty Actions defintion XML Buffer";
            return ret;
            } else if( (ActionFileName == null) && (ActionDefBuffer != null ) )
            {
            ret =  "error, registerTool failed because of an empty Actions defintion Filename";
            return ret;
            }
        } 
    return ret;
    }

	/**
	 * Writes each non-empty entry of ActionDefBuffer to ActionFileName as its own CRLF-terminated
	 * line. It first moves any existing file to the first free name.oldN, using the same rotation
	 * as PEremoveActionDefBuffer. Returns null on success or an error message, and stops at the
	 * first open, write or close failure.
	 */
	public static String PEwriteActionDefBuffer(String ActionFileName, String[] ActionDefBuffer )
     {
     String line, ret = null;

     int while_index = 0;

     byte[] buff; 
     int Action_buf_len;
     
     if (PE_G_Debug) 
     	{
     	line = "Entering PEwriteActionDefBuffer\n\r"; 
     	System.out.println(line);
     	}
     
    // Both arguments must be non-null for anything to be written. Otherwise the branch at the end
    // picks an error message from whichever one is null.
    if( (ActionDefBuffer != null) && (ActionFileName != null) )
        {
        OutputStream NewActionDefFile = null;
        boolean doitexist = false;
        // An empty array skips the loop, so the stream is never opened. The close after the loop
        // then runs on null and throws NullPointerException, which this method does not catch.
        while( (ActionDefBuffer.length > 0) && (while_index < ActionDefBuffer.length) )
            {
            // Opening happens on the first pass only, so the file is rotated and truncated once
            // and every later entry goes to the same stream.
            if( while_index == 0 )
                {
                try {
                    File fileAlreadyThere = new File(ActionFileName);
                    try {
                        if(fileAlreadyThere.exists())
                            {
                            int ren_index = 1;
                            String ren_index_str = "1";
                            // The first candidate is name.old1. The loop below runs only when that
                            // name is already taken and walks upward until a name is free.
                            String ren_str = ActionFileName + ".old" + ren_index_str;
                            File ren_file = new File(ren_str);
                            doitexist = ren_file.exists(); 
                            while(doitexist)
                                {
                                ren_str = ActionFileName + ".old" + ren_index;
                                ren_file = new File(ren_str);
                                doitexist = ren_file.exists(); 
                                ren_index++;
                                }
                            fileAlreadyThere.renameTo(ren_file);
                            }
                        } catch (SecurityException e) 
                            {
                            ret =  "Error, attempt access Actions Definition file failed for security reasons"; 
                            return ret;
                            }
                    } catch (NullPointerException e) 
                        {
                        ret =  "Error, Actions Definition file string was null";
                        return ret;
                        }
                // Opening truncates whatever is still at the path after the rotation. A failure
                // here returns before any entry is written.
                try {NewActionDefFile = new FileOutputStream(ActionFileName); } 
                        catch (IOException w) 
                        {
                        ret =  "Error, Action Definition Registration failed, could not open output Action definition file file";
                        return ret;
                        } 
                }
            if( ActionDefBuffer[while_index] != null )
                {
                Action_buf_len = ActionDefBuffer[while_index].length();
                if( Action_buf_len > 0 ) // Skip if all Blank because LF's cause it not to be empty.
                    {
                    buff = new byte[Action_buf_len];
                    // Example: {"<a/>", null, "", "<b/>"} writes <a/> CRLF <b/> CRLF. The null
                    // entry and the empty entry add nothing.
                    buff = ActionDefBuffer[while_index].getBytes();
                    try  {
                        NewActionDefFile.write(buff);          
                        NewActionDefFile.write("\r\n".getBytes() );
                        } 
                            catch (IOException w) 
                            {
                            ret =  "Error, Cannot write Action Defintion file buffer";
                            return ret;
                            }
                    } 
                }
            while_index++;
            }
			// Reached only after every entry has been written without error.
			try { NewActionDefFile.close(); } 
					catch (IOException w) 
					{
					ret =  "Error, Cannot Close Action Defintion file";
					return ret;
					}
        } else // Error out...
        {
        // When both arguments are null, neither branch matches and the method returns null, the
        // same value it returns on success.
        if( (ActionDefBuffer == null) && (ActionFileName != null ) )
            {
            ret =  "error, registerTool failed because of an empty Actions defintion XML Buffer";
            return ret;
            } else if( (ActionFileName == null) && (ActionDefBuffer != null ) )
            {
            ret =  "error, registerTool failed because of an empty Actions defintion Filename";
            return ret;
            }
        } 
    return ret;
    }


	/**
	 * Writes the first ActionDefBufferLen bytes of ActionDefBuffer to ActionFileName, with no line
	 * ending added, after the same .oldN rotation the text writers use. A length of zero or less
	 * leaves a newly created empty file. A length larger than the array makes the copy or write
	 * below throw an unchecked index exception, which this method does not catch.
	 */
	public static String PEwriteBinaryBuffer(String ActionFileName, byte[] ActionDefBuffer, int ActionDefBufferLen )
    {
    String line, ret = null;

    int while_index = 0;

    byte[] buff; 
    int Action_buf_len;

    if (PE_G_Debug) 
    	{
 	    line = "Entering PEwriteActionDefBuffer\n\r"; 
    	System.out.println(line);
		}

    if( (ActionDefBuffer != null) && (ActionFileName != null) )
        {
        OutputStream NewActionDefFile = null;
        boolean doitexist = false;

        // while_index stays 0 in this method, so this block always runs. It is the only open step,
        // with no loop around it.
        if( while_index == 0 )
            {
            try {
                File fileAlreadyThere = new File(ActionFileName);
                try {
                    if(fileAlreadyThere.exists())
                        {
                        int ren_index = 1;
                        String ren_index_str = "1";
                        // Same backup naming as the text writers: the first free name among .old1,
                        // .old2 and so on receives the existing file.
                        String ren_str = ActionFileName + ".old" + ren_index_str;
                        File ren_file = new File(ren_str);
                        doitexist = ren_file.exists(); 
                        while(doitexist)
                            {
                            ren_str = ActionFileName + ".old" + ren_index;
                            ren_file = new File(ren_str);
                            doitexist = ren_file.exists(); 
                            ren_index++;
                            }
                        fileAlreadyThere.renameTo(ren_file);
                        }
                } catch (SecurityException e) 
                        {
                        ret =  "Error, attempt access Actions Definition file failed for security reasons"; 
                        return ret;
                        }
            } catch (NullPointerException e) 
                {
                ret =  "Error, Actions Definition file string was null";
                return ret;
                }
            // The stream is opened before the length check, so even an empty write leaves a
            // truncated or new file behind.
            try {NewActionDefFile = new FileOutputStream(ActionFileName); } 
                        catch (IOException w) 
                        {
                        ret =  "Error, Action Definition Registration failed, could not open output Action definition file file";
                        return ret;
                        } 
            }
        Action_buf_len = ActionDefBufferLen;
        // Zero or negative lengths skip the write, but the file has already been rotated and
        // truncated.
        if( Action_buf_len > 0 ) // Skip an empty buffer.
            {
            buff = new byte[ActionDefBufferLen];
            buff[while_index] = ActionDefBuffer[while_index];
            try  {
                // Only this call puts data in the file. It sends the bytes from offset 0
                // unchanged; for example, a 10-byte array with length 4 writes bytes 0 to 3.
                NewActionDefFile.write(ActionDefBuffer,0,ActionDefBufferLen);          
                } 
                    catch (IOException w) 
                    {
                    ret =  "Error, Cannot write Action Defintion file buffer";
                    return ret;
                    }
            } 
        
        try 
            { 
            // The stream is closed on the normal path. A failure to close is reported as its own
            // error message.
            NewActionDefFile.close();
            } 
            catch (IOException w) 
            {
            ret =  "Error, Cannot Close Action Defintion file";
            return ret;
            }
        } else // Error out...
        {
        // As in the text writers, both arguments null fall through both tests and return null.
        if( (ActionDefBuffer == null) && (ActionFileName != null ) )
            {
            ret =  "error, registerTool failed because of an empty Actions defintion XML Buffer";
            return ret;
            } else if( (ActionFileName == null) && (ActionDefBuffer != null ) )
            {
            ret =  "error, registerTool failed because of an empty Actions defintion Filename";
            return ret;
            }
        } 
    return ret;
    }

	
	/**
	 * Writes the tool definition file line by line, with the same rotation, skipping rules and
	 * null-or-message return as PEwriteActionDefBuffer, but with tool-specific error texts. Each
	 * non-empty entry becomes one CRLF-terminated line.
	 */
	public static String PEwriteToolDefBuffer(String ToolFileName, String[] ToolDefBuffer )
	{
	String line,ret = null;

	int while_index = 0;

	byte[] buff; 
	int tool_buf_len;
	
	if (PE_G_Debug) 
		{
		line = "Entering PEwriteToolDefBuffer\n\r"; 
		System.out.println(line);
		}
	
	// Both the file name and the buffer must be present; otherwise the branch at the end reports
	// which one is missing.
	if( (ToolDefBuffer != null) && (ToolFileName != null) )
		{
		OutputStream NewToolDefFile = null;
		boolean doitexist = false;
		// An empty array never opens the stream, so the close after the loop throws
		// NullPointerException to the caller.
		while( (ToolDefBuffer.length > 0) && (while_index < ToolDefBuffer.length) )
			{
			if( while_index == 0 )
				{
				try {
					File fileAlreadyThere = new File(ToolFileName);
					try {
						// Backup rotation runs only when a file already exists at ToolFileName. A
						// first-time write goes straight to the open step.
						if(fileAlreadyThere.exists())
							{
							int ren_index = 1;
							String ren_index_str = "1";
							String ren_str = ToolFileName + ".old" + ren_index_str;
							File ren_file = new File(ren_str);
							doitexist = ren_file.exists(); 
							while(doitexist)
								{
								ren_str = ToolFileName + ".old" + ren_index;
								ren_file = new File(ren_str);
								doitexist = ren_file.exists(); 
								ren_index++;
								}
							fileAlreadyThere.renameTo(ren_file);
							}
						} catch (SecurityException e) 
							{
							ret =  "Error, attempt access Tools Definition file failed for security reasons"; 
							return ret;
							}
					} catch (NullPointerException e) 
						{
						ret =  "Error, Tools Definition file string was null";
						return ret;
						}
				// Opening truncates any file still at the path. It happens once, on the first
				// pass, so every entry goes to this one stream.
				try { NewToolDefFile = new FileOutputStream(ToolFileName); } 
						catch (IOException w) 
						{
						ret =  "Error, Tool Definition Registration failed, could not open output Tool definition file file";
						return ret;
						} 
				}
			// Null entries produce no line. The file is still rotated and truncated when every
			// entry is null, as long as the array has at least one element.
			if( ToolDefBuffer[while_index] != null )
				{
				tool_buf_len = ToolDefBuffer[while_index].length();
				if( tool_buf_len > 0 ) // Skip if all Blank because LF's cause it not to be empty.
					{
					buff = new byte[tool_buf_len];
					// Encoded with the platform default charset; each written entry then gets CRLF
					// appended.
					buff = ToolDefBuffer[while_index].getBytes();
					try  {
						NewToolDefFile.write(buff);          
						NewToolDefFile.write("\r\n".getBytes() );
						} 
							catch (IOException w) 
							{
							ret =  "Error, Cannot write Tool Defintion file buffer";
							return ret;
							}
					} 
				}
			while_index++;
			}
			try { NewToolDefFile.close(); } 
					catch (IOException w) 
					{
					ret =  "Error, Cannot Close Tool Defintion file";
					return ret;
					}
		} else // Error out...
		{
		// Both arguments null match neither test, so null, the success value, is returned.
		if( (ToolDefBuffer == null) && (ToolFileName != null ) )
			{
			ret =  "error, registerTool failed because of an empty Tools defintion XML Buffer";
			return ret;
			} else if( (ToolFileName == null) && (ToolDefBuffer != null ) )
			{
			ret =  "error, registerTool failed because of an empty Tools defintion Filename";
			return ret;
			}
		} 
	return ret;
	}


	
	/**
	 * Writes MIBBuffer line by line like the other writers, but reports failures as a two-element
	 * array: the message first, then a fixed abort line. It returns null on success. Only the
	 * buffer is checked up front. A null file name is caught as the NullPointerException from new
	 * File and reported as the filename error pair.
	 */
	public static String[] PEwriteMIBBuffer(String MIB_FileName, String[] MIBBuffer )
		{
		String line;
		String[] ret = null;

		int while_index = 0;

		byte[] buff; 
		int new_buf_len;

		if (PE_G_Debug) 
			{
			line = "Entering PEwriteMIBBuffer\n\r"; 
			System.out.println(line);
			}

		// A null buffer skips all file work and returns the no-data error pair; no rotation or
		// truncation takes place.
		if (MIBBuffer != null)
			{
			OutputStream NewMIBFile = null;
			boolean doitexist = false;
			// An empty array skips the loop. The close after the loop then runs on a null stream,
			// and the catch (Exception) there turns its NullPointerException into the write-error
			// pair.
			while( (MIBBuffer.length > 0) && (while_index < MIBBuffer.length) )
				{
				if( while_index == 0 )
					{
					try {
						if (PE_G_Debug)
							{
							line = "Does File " + MIB_FileName + " Exist?\n\r"; 
							System.out.println(line);
							}
						// new File(null) throws NullPointerException, which the outer catch turns
						// into the filename-is-null pair.
						File fileAlreadyThere = new File(MIB_FileName);
						try 
							{
							if (fileAlreadyThere.exists())
								{
								if (PE_G_Debug)
									{
									line = "File " + MIB_FileName + " Already Exists!\n\r";
									System.out.println(line);
									}
								int ren_index = 1;
								String ren_index_str = "1";
								// Same backup naming as the other writers: the existing MIB file
								// moves to the first free name.oldN before a new one is opened.
								String ren_str = MIB_FileName + ".old" + ren_index_str;
								File ren_file = new File(ren_str);
								doitexist = ren_file.exists(); 
								while (doitexist)
									{
									ren_str = MIB_FileName + ".old" + ren_index;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists(); 
									ren_index++;
									}
								if (PE_G_Debug)
									{
									line = "Attempting to Rename File to " + ren_file;
									System.out.println(line);
									}
								fileAlreadyThere.renameTo(ren_file);
								}
							} catch (SecurityException e) 
								{
								ret = new String[2];
								ret[0] =  "Error, attempt to check if mib file exists failed for security reasons"; 
								ret[1] =  "CFG import Aborted";
								if (PE_G_Debug)
									{
									line = "Exception on MIB filename security problem";
									System.out.println(line);
									}
								return ret;
								}
						} catch (NullPointerException e) 
							{
							ret = new String[2];
							ret[0] =  "Error, MIB filename is null";
							ret[1] =  "CFG import Aborted";
							if (PE_G_Debug)
								{
								line = "Exception on Empty MIB filename or null value";
								System.out.println(line);
								}
							return ret;
							}
					// Opening truncates any file still at the path. An open failure returns the
					// compile-failed pair before anything is written.
					try {NewMIBFile = new FileOutputStream(MIB_FileName); } 
							catch (IOException w) 
							{
							ret = new String[2];
							ret[0] =  "Error, MIB Compile failed, could not open output MIB file";
							ret[1] =  "CFG import Aborted";
							if (PE_G_Debug)
								{
								line = "Closing MIB File caused by Exception on OPEN for write";
								System.out.println(line);
								}
							return ret;
							} 
					}
				// A trace at one fixed index, printed only when debugging; it does not change what
				// is written.
				if( PE_G_Debug && (while_index == 2540) )
					{
					line = "Output Buffer Writes"; 
					System.out.println(line);
					line = "write_index = " + while_index; 
					System.out.println(line);
					}
				// Null and zero-length entries are skipped. Example: {"A", "", null, "B"} writes A
				// CRLF B CRLF.
				if( MIBBuffer[while_index] != null )
					{
					new_buf_len = MIBBuffer[while_index].length();
					if (new_buf_len > 0) // Skip if all Blank because LF's cause it not to be empty.
						{
						buff = new byte[new_buf_len];
						buff = MIBBuffer[while_index].getBytes();
						try  
							{
							NewMIBFile.write(buff);          
							NewMIBFile.write("\r\n".getBytes() );
							} 
						catch (IOException e) 
							{
							// On a write failure the stream is closed before the error pair is
							// returned. If that close also fails, the same pair is returned from
							// the inner catch.
							try { 
								if (PE_G_Debug)
									{
									line = "Closing MIB File caused by Exception on write";
									System.out.println(line);
									}
								NewMIBFile.close(); 
								} 
								catch (IOException w) 
								{
								ret = new String[2];
								ret[0] =  "Error, Cannot write MIB file buffer";
								ret[1] =  "CFG import Aborted";
								return ret;
								}
							ret = new String[2];
							ret[0] =  "Error, Cannot write MIB file buffer";
							ret[1] =  "CFG import Aborted";
							return ret;
							}
						} 
					}
				while_index++;
				}
				// The normal close catches any Exception, not just IOException, so the null stream
				// from an empty array also ends in the write-error pair.
				try 
					{ 
					if (PE_G_Debug)
						{
						line = "Normal Closing of MIB Data File";
						System.out.println(line);
						}
					NewMIBFile.close(); 
					} 
					catch (Exception e) 
					{
					if (PE_G_Debug)
						{
						line = e.getMessage();
						System.out.println(line);
						}
					ret = new String[2];
					ret[0] =  "Error, Cannot write MIB file buffer";
					ret[1] =  "CFG import Aborted";
					return ret;
					}
				// ret is still null at this point, so the trace prints RET=null on success.
				if (PE_G_Debug)
					{
					line = "Returning from PWwriteMIBBuffer RET=" + ret;
					System.out.println(line);
					}
				return ret;
			} else // Error out...
			{
			// Reached only for a null buffer; the file name is not examined on this path.
			ret = new String[2];
			ret[0] = "Error, No data in MIB buffer";
			ret[1] = "CFG import Aborted";
			return ret;
			}
		}


	/**
	 * Writes the whole ToolPropsBuffer string followed by one CRLF, after the usual .oldN
	 * rotation. Unlike the array writers, an empty string is not skipped, so it still yields a
	 * file holding just CRLF. Returns null on success, an error text on failure, and also null
	 * when both arguments are null.
	 */
	public static String PEwriteToolPropsBuffer(String ToolPropsFileName, String ToolPropsBuffer )
		{
		String ret = null;

		int while_index = 0;

		byte[] buff; 
	
		if( (ToolPropsBuffer != null) && (ToolPropsFileName != null) )
			{
			OutputStream NewToolDefFile = null;
			boolean doitexist = false;
			// while_index is always 0 here, so the rotation and open step always run once.
			if( while_index == 0 )
				{
				try {
					File fileAlreadyThere = new File(ToolPropsFileName);
					try {
						if(fileAlreadyThere.exists())
							{
							int ren_index = 1;
							String ren_index_str = "1";
							// Backup naming matches the other writers: the first free name.oldN
							// receives the existing properties file.
							String ren_str = ToolPropsFileName + ".old" + ren_index_str;
							File ren_file = new File(ren_str);
							doitexist = ren_file.exists(); 
							while(doitexist)
								{
								ren_str = ToolPropsFileName + ".old" + ren_index;
								ren_file = new File(ren_str);
								doitexist = ren_file.exists(); 
								ren_index++;
								}
							fileAlreadyThere.renameTo(ren_file);
							}
						} catch (SecurityException e) 
							{
							ret =  "Error, attempt access Tools properties file failed for security reasons"; 
							return ret;
							}
					} catch (NullPointerException e) 
						{
						ret =  "Error, Tools properties file string was null";
						return ret;
						}
				// Opening truncates any file still at the path, so the old contents survive only
				// in the backup made above.
				try {NewToolDefFile = new FileOutputStream(ToolPropsFileName); } 
						catch (IOException w) 
						{
						ret =  "Error, Tool Definition Registration failed, could not open output Tool properties file";
						return ret;
						} 
				}
			// The whole string is encoded at once with the platform default charset. Multi-line
			// content keeps its own line endings, and only one CRLF is added at the end.
			buff = new byte[ToolPropsBuffer.length()];
			buff = ToolPropsBuffer.getBytes();
			try  {
				NewToolDefFile.write(buff);          
				NewToolDefFile.write("\r\n".getBytes() );
				} 
					catch (IOException w) 
					{
					ret =  "Error, Cannot write Tool perperties file buffer";
					return ret;
					}
			try { NewToolDefFile.close(); } 
					catch (IOException w) 
					{
					ret =  "Error, Cannot Close Tool properties file";
					return ret;
					}
			} else // Error out...
			{
			// These messages name the one missing argument. Both null returns null.
			if( (ToolPropsBuffer == null) && (ToolPropsFileName != null ) )
				{
				ret =  "error, registerTool failed because of an empty Tools properties Buffer";
				return ret;
				} else if( (ToolPropsFileName == null) && (ToolPropsBuffer != null ) )
				{
				ret =  "error, registerTool failed because of an empty Tools properties Filename";
				return ret;
				}
			}
		return ret;
		}
	}



/**
 * Reader thread that drains one process stream, line by line, into PE_G_PortReturnString.
 * PEexecCommand starts one thread per stream and joins each one before reading its string.
 */
class PEStreamPort extends Thread
    {
    /**
     * Starts as a single space, so the collected text always begins with that space; each line
     * read is then appended with CRLF. Example: output lines a and b give a space, a, CRLF, b,
     * CRLF.
     */
    public String PE_G_PortReturnString = " ";
    InputStream    is;
    String         type;
    PEStreamPort(InputStream is, String type)
        {
        this.is = is;
        this.type = type;
        }
    /**
     * readLine strips line terminators, which are replaced with CRLF. Reading stops at end of
     * stream, when the process closes its side. An IOException only prints a stack trace and keeps
     * the text gathered so far.
     */
    public void run()
        {
        try
            {
            // Bytes are decoded with the platform default charset.
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line=null;
            while ( (line = br.readLine()) != null)
                    {
                        if (PE_G_Debug)
                            System.out.println(line);    
                        PE_G_PortReturnString = PE_G_PortReturnString + line;
                        PE_G_PortReturnString = PE_G_PortReturnString + "\r\n";
                    }    
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();  
                    }
            }
    }
    
    /**
     * Wraps args[0] in the platform shell, so the shell interprets the whole command line,
     * including pipes and redirection; other elements of args are ignored. Example: {"ls -l"} on a
     * non-Windows host gives {"/usr/bin/sh", "-c", "ls -l"}, and on Windows it gives cmd.exe, /C,
     * ls -l.
     */
    public String[] setCommands(String[] args) {
    	
            String osName = System.getProperty("os.name");
            String[] cmd = new String[3];
            if (PE_G_Debug) {
	            String outstr = "OS Platform = " + osName;
				System.out.println(outstr);
            }
            // The test is on the os.name prefix, so any Windows release name matches; every other
            // system uses /usr/bin/sh.
            if (osName.startsWith("Windows")) {
                cmd[0] = "cmd.exe";
                cmd[1] = "/C";
                cmd[2] = args[0]; // Pass the (single) parameter if windows.
            } else {
                cmd[0] = "/usr/bin/sh";
                cmd[1] = "-c";
                cmd[2] = args[0]; // Parameter may be required for non windows platforms.
            }
		return (cmd);	
        }
        
    /**
     * Runs args[0] through the platform shell and returns three labelled, CRLF-terminated strings:
     * the exit value, the captured standard output and the captured standard error. An empty args
     * array returns the error text in the first slot. Any failure while starting or waiting prints
     * a stack trace and returns all three slots empty.
     */
    public String[] PEexecCommand(String[] args)
        {
        String[] ret = {"","",""};
        int exitVal = 0;

        if (args.length < 1) 
            {
            if( PE_G_Debug )
                System.out.println("Error, Need a command to execute");
            ret[0] = "Error, Need a command to execute\r\n";
            return ret;
            }
        try 
            {
            String[] cmd = setCommands(args);
            Runtime rt = Runtime.getRuntime();
            if (PE_G_Debug)                
                System.out.println("Execing " + cmd[0] + " " + cmd[1] + " " + cmd[2]);
            // Runtime.exec with an array passes each element as a separate argument, so the
            // command string reaches the shell as a single argument.
            Process proc = rt.exec(cmd);

            // any error message?
            PEStreamPort errorStreamPort = new PEStreamPort(proc.getErrorStream(), "ERROR");            
    
            // any output?
            PEStreamPort outputStreamPort = new PEStreamPort(proc.getInputStream(), "");
            
            // starts 2 threads to collect output and error IO stream from the new process
            errorStreamPort.start();
            // Both streams are drained at the same time because a child that fills an undrained
            // pipe buffer blocks, and waitFor would then never return.
            outputStreamPort.start();
                    
            // process exit value
            exitVal = proc.waitFor();
            // Joining after waitFor makes sure each reader has reached end of stream, so its
            // string is complete before it is read below.
            errorStreamPort.join();
            outputStreamPort.join();
            if (PE_G_Debug)                
                System.out.println("Exit Value = " + exitVal);
            
            
            // Example: a command that prints hi and exits 0 gives this slot "Output Port = ", the
            // reader's leading space, hi, CRLF, then one more CRLF, and the first slot "Exit Value
            // = 0" plus CRLF.
            ret[1] = "Output Port = " + outputStreamPort.PE_G_PortReturnString + "\r\n";
            ret[2] = "Error Port  = " + errorStreamPort.PE_G_PortReturnString + "\r\n";
            ret[0] = "Exit Value = "  + exitVal + "\r\n";
            
            } 
        catch (Throwable t)
            {
            t.printStackTrace();
            }
    return ret;
    }

/**
 * Parses an event document, looks up the managed node for the text of the first source_ip element,
 * and reads and remaps the first severity element. If the node or the severity is invalid, it logs
 * and returns. Parse and lookup failures are caught and printed, including an element with no
 * child text and a non-numeric severity.
 */
public void PEprocessEvent(byte [] XMLData)
    {
	
    // The raw payload is decoded with the platform default charset for the log only; parsing below
    // works on the original bytes.
    DebugOutput.log(viewDebug, 25, "RDP Integration Event XMLData\n" + new String(XMLData));
    
    try
    {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs from incoming event data
		docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
        ByteArrayInputStream xmlStream = new ByteArrayInputStream(XMLData);
		// Malformed XML throws here and goes to the outer catch, which prints it; no further
		// lookup happens.
		Document doc = docBuilder.parse(xmlStream);
        Element eventElem = doc.getDocumentElement();

		String ipAddr = null;
		MxNode sourceDev = null;
		int severity = -1;
        
        NodeList nodeList;
        Element tmpElement;
        Node valNode;
		
		// Get IP address
		nodeList = eventElem.getElementsByTagName("source_ip");
		// getElementsByTagName searches all descendants, not only direct children, and only the
		// first match is used. An element without child text makes getFirstChild return null, so
		// the call below throws and the outer catch handles it.
		if (nodeList != null && nodeList.getLength() > 0) {
			tmpElement = (Element) nodeList.item(0);
			valNode = tmpElement.getFirstChild();
			// get IP address
			ipAddr = valNode.getNodeValue().trim();
		}
		if (ipAddr != null) {
			DebugOutput.log(viewDebug, 35,
					       "MxpiPEUtil Event Handler - Event IP Address" + ipAddr);
			try {
				// An undefined node is mapped to null, so it takes the invalid-device branch below
				// instead of the generic catch.
				sourceDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(ipAddr);
			} catch (MxUndefinedNodeException ex) {
				sourceDev = null;
			}
		}
		
		if (sourceDev != null) {
			// Get Severity
			nodeList = eventElem.getElementsByTagName("severity");
			if (nodeList != null && nodeList.getLength() > 0) {
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				String severityStr = valNode.getNodeValue().trim();
				// new Integer parses a decimal int. A non-numeric value throws
				// NumberFormatException, which is handled by the outer catch.
				severity = new Integer(severityStr).intValue();

				DebugOutput.log(viewDebug, 35, "MxpiPEUtil - Event severity" + severityStr);
				// shift received severity values onto the alert severity scale
				if (severity >= 2) {
					// Example: a received 2 becomes 3, and 4 becomes 5. A value not caught by this
					// test that equals UNKNOWN's notice severity becomes INFORMATIONAL's value;
					// any other value passes through unchanged.
					severity = severity + 1;
				} else if (severity == AlertSeverity.UNKNOWN.getNoticeSeverity()) {
					severity = AlertSeverity.INFORMATIONAL.getNoticeSeverity();
				}
			}

			// severity stays -1 when no severity element exists, and negative received values also
			// end up here.
			if (severity < 0) {
				// invalid severity
				DebugOutput.log(viewDebug, 5,
						   "MxpiPEUtil.processEvent. Received invalid event severity.");
			    return;
			}
		} else {
			// invalid node name
			DebugOutput.log(viewDebug, 5,
					"MxpiPEUtil.processEvent. Received invalid device name.");
		    return;
		}
	} 
    catch(Exception e)
	{
	 System.out.println("MxpiPEUtil.ProcessEvent() Error" + e);
	 e.printStackTrace();
	} 
	
    }

// Add License Processing Event
// 	======================================
// String logonToken
// String EventNodename - Node name from Source IP Address
// byte [] XMLData

public void PEprocessLicenseEvent(String logonToken, String EventNodename, byte [] XMLData)
    {
	
    // The full payload is logged before parsing, decoded with the platform default charset.
    DebugOutput.log(viewDebug, 25, "RDP Integration License Event XMLData\n" + new String(XMLData));
    
    try
    {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs from incoming event data
		docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		
        ByteArrayInputStream xmlStream = new ByteArrayInputStream(XMLData);
		Document doc = docBuilder.parse(xmlStream);
        Element eventElem = doc.getDocumentElement();

		// Each value stays null when its element is absent, and null values are skipped when
		// attributes are built later.
		String ValueofAltirisLicenseProductKey = null;
		String ValueofAltirisLicenseProductFunction = null;
		String ValueofAltirisLicenseProductCount = null;
		int license_count = 0;

		String ValueofsysLicenseType = null;
		String ValueofsysLicenseName = null;
        
        NodeList nodeList;
        Element tmpElement;
        Node valNode;

		// Get ValueofsysLicenseType if any
		if( PE_G_Debug )					
			System.out.println("Starting XML Parse of AltirisLicenseEvent");
		// sysLicenseType and sysLicenseName are optional. They only affect the license type code
		// chosen for certificates in PEwriteLicenseEventData.
		nodeList = eventElem.getElementsByTagName("sysLicenseType");
		if (nodeList != null && nodeList.getLength() > 0) 
			{
			tmpElement = (Element) nodeList.item(0);
			valNode = tmpElement.getFirstChild();
			ValueofsysLicenseType = valNode.getNodeValue().trim();
			}
		if( ValueofsysLicenseType != null ) 
			{
			if( PE_G_Debug )					
				System.out.println("sysLicenseType = " + ValueofsysLicenseType);
			DebugOutput.log(viewDebug, 
					       35,
					       "MxpiPEUtil Event Handler - Event sysLicenseType=" + ValueofsysLicenseType);
			}
		
		if( PE_G_Debug )					
			System.out.println("Starting XML Parse of AltirisLicenseEvent");
		nodeList = eventElem.getElementsByTagName("sysLicenseName");
		if (nodeList != null && nodeList.getLength() > 0) 
			{
			tmpElement = (Element) nodeList.item(0);
			valNode = tmpElement.getFirstChild();
			ValueofsysLicenseName = valNode.getNodeValue().trim();
			}
		if( ValueofsysLicenseName != null ) 
			{
			if( PE_G_Debug )					
				System.out.println("sysLicenseName = " + ValueofsysLicenseName);
			DebugOutput.log(viewDebug, 
					       35,
					       "MxpiPEUtil Event Handler - Event sysLicenseName=" + ValueofsysLicenseName);
			}
		
		// Get ValueofAltirisLicenseProductKey if any
		if( PE_G_Debug )					
			System.out.println("Starting XML Parse of AltirisLicenseEvent");
		// Like every lookup here, this takes the first matching descendant and trims its first
		// child's text. An element with no text throws and ends the whole event in the catch at
		// the end.
		nodeList = eventElem.getElementsByTagName("AltirisLicenseProductKey");
		if (nodeList != null && nodeList.getLength() > 0) 
			{
			tmpElement = (Element) nodeList.item(0);
			valNode = tmpElement.getFirstChild();
			ValueofAltirisLicenseProductKey = valNode.getNodeValue().trim();
			}
		if( ValueofAltirisLicenseProductKey != null ) 
			{
			if( PE_G_Debug )					
				System.out.println("AltirisLicenseProductKey = " + ValueofAltirisLicenseProductKey);
			DebugOutput.log(viewDebug, 
					       35,
					       "MxpiPEUtil Event Handler - Event AltirisLicenseProductKey=" + ValueofAltirisLicenseProductKey);
			}
		
		// Get AltirisLicenseProductFunction if any
		nodeList = eventElem.getElementsByTagName("AltirisLicenseProductFunction");
		if (nodeList != null && nodeList.getLength() > 0) 
			{
			tmpElement = (Element) nodeList.item(0);
			valNode = tmpElement.getFirstChild();
			ValueofAltirisLicenseProductFunction = valNode.getNodeValue().trim();
			}
		if( ValueofAltirisLicenseProductFunction != null ) 
			{
			if( PE_G_Debug )					
				System.out.println("AltirisLicenseProductFunction = " + ValueofAltirisLicenseProductFunction);
			DebugOutput.log(viewDebug, 
					       35,
					       "MxpiPEUtil Event Handler - Event AltirisLicenseProductFunction=" + ValueofAltirisLicenseProductFunction);
			}
		
		// Get AltirisLicenseProductCount if any
		nodeList = eventElem.getElementsByTagName("AltirisLicenseProductCount");
		// The product-count element decides how many per-license element sets are read below.
		if (nodeList != null && nodeList.getLength() > 0) 
			{
			tmpElement = (Element) nodeList.item(0);
			valNode = tmpElement.getFirstChild();
			ValueofAltirisLicenseProductCount = valNode.getNodeValue().trim();
			}
		if( ValueofAltirisLicenseProductCount != null ) 
			{
			if( PE_G_Debug )					
				System.out.println("AltirisLicenseProductCount = " + ValueofAltirisLicenseProductCount);
			DebugOutput.log(viewDebug, 
					       35,
					       "MxpiPEUtil Event Handler - Event AltirisLicenseProductCount=" + ValueofAltirisLicenseProductCount);
			}
		
		// Allocate Arrays for data

        license_count = Integer.parseInt(ValueofAltirisLicenseProductCount.trim());
		// The count is required. If it is absent, the trim call just above throws
		// NullPointerException. A non-numeric count throws NumberFormatException, and a negative
		// one makes these allocations throw. In each case the outer catch only prints the error
		// and nothing is stored. Seven parallel arrays follow, one slot per license.
		String[] ValueofAltirisLicenseProductName = new String[license_count];
        String[] ValueofAltirisLicenseProductVersion = new String[license_count];
        String[] ValueofAltirisLicenseProductDate = new String[license_count];
        String[] ValueofAltirisLicenseProductGUID = new String[license_count];
        String[] ValueofAltirisLicenseProductTrial = new String[license_count];
        String[] ValueofAltirisLicenseProductAvailable = new String[license_count];
        String[] ValueofAltirisLicenseProductInUse = new String[license_count];

        // read the attribute set of each license
		
		for( int lic_index = 0; lic_index < license_count; lic_index++ )
			{
			// Element names use a 1-based suffix, while array slots are 0-based. With a count of
			// 2, the product-name element with suffix 1 fills slot 0 and the one with suffix 2
			// fills slot 1; any higher suffixes are never read.
			int temp_one_based_index = lic_index + 1;
			
			String scan_value = "AltirisLicenseProductName" + temp_one_based_index;
			// Each slot is reset to null first, so a missing element leaves null, which
			// PEwriteLicenseEventData skips when building attributes.
			ValueofAltirisLicenseProductName[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductName[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductName[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductName[" + lic_index + "] = " + ValueofAltirisLicenseProductName[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductName[" + lic_index + "]=" + ValueofAltirisLicenseProductName[lic_index]);
				}

			scan_value = "AltirisLicenseProductVersion" + temp_one_based_index;
			ValueofAltirisLicenseProductVersion[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductVersion[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductVersion[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductVersion[" + lic_index + "] = " + ValueofAltirisLicenseProductVersion[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductVersion[" + lic_index + "]=" + ValueofAltirisLicenseProductVersion[lic_index]);
				}

			scan_value = "AltirisLicenseProductDate" + temp_one_based_index;
			ValueofAltirisLicenseProductDate[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductDate[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductDate[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductDate[" + lic_index + "] = " + ValueofAltirisLicenseProductDate[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductDate[" + lic_index + "]=" + ValueofAltirisLicenseProductDate[lic_index]);
				}

			scan_value = "AltirisLicenseProductGUID" + temp_one_based_index;
			ValueofAltirisLicenseProductGUID[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductGUID[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductGUID[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductGUID[" + lic_index + "] = " + ValueofAltirisLicenseProductGUID[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductGUID[" + lic_index + "]=" + ValueofAltirisLicenseProductGUID[lic_index]);
				}

			scan_value = "AltirisLicenseProductTrial" + temp_one_based_index;
			// A missing trial element leaves null here. PEwriteLicenseEventData calls
			// equalsIgnoreCase on this value unless the license type is other, so that case throws
			// there.
			ValueofAltirisLicenseProductTrial[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductTrial[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductTrial[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductTrial[" + lic_index + "]= " + ValueofAltirisLicenseProductTrial[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductTrial[" + lic_index + "]= " + ValueofAltirisLicenseProductTrial[lic_index]);
				}

			scan_value = "AltirisLicenseProductAvailable" + temp_one_based_index;
			ValueofAltirisLicenseProductAvailable[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductAvailable[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductAvailable[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductAvailable[" + lic_index + "]= " + ValueofAltirisLicenseProductAvailable[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductAvailable[" + lic_index + "]= " + ValueofAltirisLicenseProductAvailable[lic_index]);
				}

			scan_value = "AltirisLicenseProductInUse" + temp_one_based_index;
			ValueofAltirisLicenseProductInUse[lic_index] = null;
			nodeList = eventElem.getElementsByTagName(scan_value);
			if (nodeList != null && nodeList.getLength() > 0) 
				{
				tmpElement = (Element) nodeList.item(0);
				valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductInUse[lic_index] = valNode.getNodeValue().trim();
				}
			if( ValueofAltirisLicenseProductInUse[lic_index] != null ) 
				{
				if( PE_G_Debug )					
					System.out.println("AltirisLicenseProductInUse[" + lic_index + "]= " + ValueofAltirisLicenseProductInUse[lic_index]);
				DebugOutput.log(viewDebug, 
						       35,
						       "MxpiPEUtil Event Handler - Event AltirisLicenseProductInUse[" + lic_index + "]= " + ValueofAltirisLicenseProductInUse[lic_index]);
				}
			}
		// Reached only after every license index has been scanned; the collected arrays are then
		// handed to PEwriteLicenseEventData in one call.
		if( PE_G_Debug )					
			System.out.println("Completed XML Parse of AltirisLicenseEvent");
		
		// Store the parsed license data
		PEwriteLicenseEventData(logonToken, EventNodename, 
				                ValueofAltirisLicenseProductKey,
				                ValueofAltirisLicenseProductFunction,
				                ValueofAltirisLicenseProductCount,
				                license_count,
				                ValueofAltirisLicenseProductName,
				                ValueofAltirisLicenseProductVersion,
				                ValueofAltirisLicenseProductDate,
				                ValueofAltirisLicenseProductGUID,
				                ValueofAltirisLicenseProductTrial,
				                ValueofAltirisLicenseProductAvailable,
				                ValueofAltirisLicenseProductInUse,
				                ValueofsysLicenseType,
				                ValueofsysLicenseName
				                );
        } 
        catch(Exception e)
	        {
		    // Every failure ends here and is only printed, and the caller receives no signal. This
		    // covers parsing, the count, storing, and the Exception thrown for a failed
		    // certificate write.
		    System.out.println("MxpiPEUtil.ProcessEvent() Error" + e);
		    e.printStackTrace();
        	} 

    }

    

/**
 * Stores one license event in two steps. First it sends the non-null key, count and per-license
 * values as attributes of a node named EventNodename through MxpiMain.setNodes. Then it writes one
 * Certificate per license through lmAPI. A failure in the first step is printed and certificate
 * writing still goes ahead. A non-zero return from lmWriteCertificate throws, stopping at that
 * license. The product-function value is only printed when debugging.
 */
public void PEwriteLicenseEventData( String logonToken, String EventNodename, 
                                     String ValueofAltirisLicenseProductKey,
                                     String ValueofAltirisLicenseProductFunction,
                                     String ValueofAltirisLicenseProductCount,
                                     int license_count,
                                     String[] ValueofAltirisLicenseProductName,
                                     String[] ValueofAltirisLicenseProductVersion,
                                     String[] ValueofAltirisLicenseProductDate,
                                     String[] ValueofAltirisLicenseProductGUID,
                                     String[] ValueofAltirisLicenseProductTrial,
                                     String[] ValueofAltirisLicenseProductAvailable,
                                     String[] ValueofAltirisLicenseProductInUse,

		                             String ValueofsysLicenseType,
		                             String ValueofsysLicenseName
		
		                           )
        throws Exception
    {
    if( PE_G_Debug )
    	{
    	System.out.println("Beginning Writing of AltirisLicenseEvent");
    	System.out.println("AltirisLicenseProductKey = " + ValueofAltirisLicenseProductKey);
    	System.out.println("AltirisLicenseProductFunction = " + ValueofAltirisLicenseProductFunction);
    	System.out.println("AltirisLicenseProductCount = " + ValueofAltirisLicenseProductCount);
    	// Debug dump uses 1-based labels, matching the element names in the event.
    	for( int lic_index = 0; lic_index < license_count; lic_index++ )
    		{
			int display_index = lic_index + 1;
			System.out.println("AltirisLicenseProductName[" + display_index + "]= " + ValueofAltirisLicenseProductName[lic_index]);
			System.out.println("AltirisLicenseProductVersion[" + display_index + "]= " + ValueofAltirisLicenseProductVersion[lic_index]);
			System.out.println("AltirisLicenseProductDate[" + display_index + "]= " + ValueofAltirisLicenseProductDate[lic_index]);
			System.out.println("AltirisLicenseProductGUID[" + display_index + "]= " + ValueofAltirisLicenseProductGUID[lic_index]);
			System.out.println("AltirisLicenseProductTrial[" + display_index + "]= " + ValueofAltirisLicenseProductTrial[lic_index]);
			System.out.println("AltirisLicenseProductAvailable[" + display_index + "]= " + ValueofAltirisLicenseProductAvailable[lic_index]);
			System.out.println("AltirisLicenseProductInUse[" + display_index + "]= " + ValueofAltirisLicenseProductInUse[lic_index]);
    		}
    	}
	        	
    String[] faults = null;
    try 
	    {
        int attr_list_index = 0;
		// Fixed scratch array of 100 slots. The key and count take up to two, and each license up
		// to seven, so 14 fully populated licenses fill it exactly (2 + 7 × 14 = 100). A 15th
		// license overflows with ArrayIndexOutOfBoundsException, which the catch below prints
		// before certificate writing begins.
		MxpiAttribute[] attr_list = new MxpiAttribute[100];
	
		if( ValueofAltirisLicenseProductKey != null )
			{
			attr_list[attr_list_index] = new MxpiAttribute();
			attr_list[attr_list_index].setName("AltirisLicenseProductKey");
			attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductKey);
			attr_list_index++;
			}
		
		if( ValueofAltirisLicenseProductCount != null )
			{
			attr_list[attr_list_index] = new MxpiAttribute();
			attr_list[attr_list_index].setName("AltirisLicenseProductCount");
			attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductCount);
			attr_list_index++;
			}
		
		for( int lic_index = 0; lic_index < license_count; lic_index++ )
	 		{
	 		if( ValueofAltirisLicenseProductName[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				// Attribute names carry the same 1-based suffix as the event elements, so slot 0
				// is stored under the name ending in 1.
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductName" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductName[lic_index]);
				attr_list_index++;
		 		}
			if( ValueofAltirisLicenseProductVersion[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductVersion" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductVersion[lic_index]);
				attr_list_index++;
		 		}
			if( ValueofAltirisLicenseProductDate[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductDate" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductDate[lic_index]);
				attr_list_index++;
		 		}
			if( ValueofAltirisLicenseProductGUID[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductGUID" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductGUID[lic_index]);
				attr_list_index++;
		 		}
			if( ValueofAltirisLicenseProductTrial[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductTrial" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductTrial[lic_index]);
				attr_list_index++;
		 		}
			if( ValueofAltirisLicenseProductAvailable[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductAvailable" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductAvailable[lic_index]);
				attr_list_index++;
		 		}
			if( ValueofAltirisLicenseProductInUse[lic_index] != null )
		 		{
				attr_list[attr_list_index] = new MxpiAttribute();
				int aint = lic_index + 1;
				String astr = "AltirisLicenseProductInUse" + aint;
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductInUse[lic_index]);
				attr_list_index++;
		 		}
            }
		
		// Copies only the filled part so the node carries no null attribute entries. For example,
		// one license with all fields present gives 9 attributes.
		MxpiAttribute[] final_attr_list = new MxpiAttribute[attr_list_index];
		for( int final_attr_index = 0; final_attr_index < attr_list_index; final_attr_index++ )
			{
			final_attr_list[final_attr_index] = attr_list[final_attr_index];
			}

        MxpiEZNode node1 = new MxpiEZNode();
        // The event node name is used as both the node name and the hostname.
        node1.setName(EventNodename);
        node1.setHostname(EventNodename);
        node1.setAttributes(final_attr_list);
        
        MxpiEZNode[] blist = {node1};
        
        MxpiMain myMain = new MxpiMain();
        // A single-node array is submitted with the caller's logon token.
        faults = myMain.setNodes(logonToken, blist, true, false);           
	    } 
	catch (Exception e) 
	    {
    	// Failures in the attribute step are printed only, and execution continues with the
    	// certificate loop.
    	System.out.println("Remote Exception caught: " + e);
        System.out.println("fault(s) were returned");
	    }  

	// One certificate per license slot, including slots whose values were missing; those are
	// passed to the setters as null.
	for( int lmlic = 0; lmlic < license_count; lmlic++ )
		{
	    Certificate mycert = new Certificate();
		mycert.setNodeName(EventNodename);
		mycert.setProductCode("902");
		mycert.setProductName(ValueofAltirisLicenseProductName[lmlic]);
		mycert.setProductVersion(ValueofAltirisLicenseProductVersion[lmlic]);
		// The license key comes from the GUID value, and the key version repeats the product
		// version.
		mycert.setLicenseKey(ValueofAltirisLicenseProductGUID[lmlic]);
		mycert.setLicenseKeyVer(ValueofAltirisLicenseProductVersion[lmlic]);
		// A sysLicenseType of other, in any letter case, sets both the type code and the product
		// code to the alternate value and uses sysLicenseName as the license type. Otherwise a
		// trial value of true, in any case, selects the trial code, and anything else the default
		// code. A missing sysLicenseType gives the same result as a type other than other.
		if( ValueofsysLicenseType != null )
			{
			if( ValueofsysLicenseType.equalsIgnoreCase("other") )
				{
				mycert.setLicenseTypeCode("999");
				mycert.setProductCode("999");
				mycert.setLicType(ValueofsysLicenseName);
				} 
			else if( ValueofAltirisLicenseProductTrial[lmlic].equalsIgnoreCase("true") )
				{
				mycert.setLicenseTypeCode("952");
				} 
			else
				{
				mycert.setLicenseTypeCode("902");
				}
			} 
		else if( ValueofAltirisLicenseProductTrial[lmlic].equalsIgnoreCase("true") )
			{
			mycert.setLicenseTypeCode("952");
			} 
		else
			{
			mycert.setLicenseTypeCode("902");
			}
		// Seats maximum comes from the available value and seats used from the in-use value, both
		// passed as the strings received.
		mycert.setSeatsMax(ValueofAltirisLicenseProductAvailable[lmlic]);
		mycert.setSeatsUsed(ValueofAltirisLicenseProductInUse[lmlic]);

		lmAPI mylmapi = new lmAPI();
		int rv = mylmapi.lmWriteCertificate(mycert);

		//test for non-zero return
		if( rv != 0 )
			{
			// A non-zero return throws, so licenses after the failing one are not written; earlier
			// ones have already been submitted.
			String ret = "Mxpi - PEWriteLicenseEventData Error lmWriteCertificate return=" + rv; 
			throw new Exception(ret);
			}
		}
		
    if( PE_G_Debug )					
    	System.out.println("Completed Writing of AltirisLicenseEvent");

    }
    

/**
 * Debug subsystem passed to every DebugOutput.log call in the two event handlers.
 */
public DebugSubsystem viewDebug= new DebugSubsystem(MxpiPEUtil.class, "PerformanceMonitor");

/**
 * Returns the target list of the given portal job.
 * 
 * @param jobID
 * @return
 * @throws Exception
 */
public String PEgetTargetFormatData(String jobID) throws Exception{
	    final String METHOD_NAME = "PEgetTargetFormatData(String)";
        DEBUG.enter(METHOD_NAME);
        String data = null;
        try
		{
        // Looks up the job by ID and returns its target list. A failure in either call is traced
        // and rethrown unchanged; if the job data comes back null, that failure is the
        // NullPointerException from getTargetList.
        data = (MxPortalJobManager.getJobData(jobID)).getTargetList();
	    }
    	catch (Exception e)
		{
	    // The exception and the exit are recorded before rethrowing, so each enter has a matching
	    // exit on both the normal and the failure path.
	    DEBUG.exception(e);
	    DEBUG.exit(METHOD_NAME);
	    throw e; 
		}
        DEBUG.exit(METHOD_NAME);
    	return data;
}

}
