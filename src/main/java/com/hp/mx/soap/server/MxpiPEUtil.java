/*
 * Provides helpers that run a shell command and capture its exit value, standard output and
 * standard error; write string arrays, a single string or a byte range to files after renaming any
 * existing file to the first free .oldN backup name; and parse XML integration and license events.
 * PEexecCommand wraps the command through setCommands and drains both process streams with two
 * PEStreamPort threads before it builds its three-string result. For license events,
 * PEprocessLicenseEvent extracts the header tags and the numbered per-product tags into parallel
 * arrays and hands them to PEwriteLicenseEventData, which sets node attributes through MxpiMain
 * and then writes one certificate per product through lmAPI. The static PE_G_Debug flag is shared
 * by every instance and by the static buffer writers and gates all console tracing, while
 * viewDebug and DEBUG carry the subsystem logging.
 */
package com.hp.mx.soap.server;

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
 * Utility methods for running shell commands, writing definition buffers to
 * disk and handling integration and license events.
 */

public class MxpiPEUtil {
	/**
	 * Static and public, so one assignment switches console tracing on or off for every instance,
	 * for the PEStreamPort readers and for the static writers in PEwriteBufferUtils at once.
	 */
	public static boolean PE_G_Debug = false;

	/* Collects a process stream into a string */

	class PEStreamPort extends Thread {
		/**
		 * Each PEStreamPort drains one process stream on its own thread, appending every line to
		 * this string; the string starts as a single space, so lines "a" and "b" give "
		 * a\r\nb\r\n", and a stream with no output still yields " ".
		 */
		public String PE_G_PortReturnString = new String(" ");
		InputStream is;
		String type;

		PEStreamPort(InputStream is, String type) {
			this.is = is;
			this.type = type;
		}

		/**
		 * Reads until end of stream, which arrives once the process closes that stream; an
		 * IOException is printed and ends the loop, and the text already gathered stays in
		 * PE_G_PortReturnString.
		 */
		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				// readLine strips the line terminator, so every line is re-terminated with CRLF
				// below, whatever the platform or the terminator the process wrote.
				while ((line = br.readLine()) != null) {
					if (PE_G_Debug == true) {
						System.out.println(line);
					}
					// String concatenation here is done only by this thread; readers must wait for
					// join before using the field, as PEexecCommand does.
					PE_G_PortReturnString += line;
					PE_G_PortReturnString += "\r\n";
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * Wraps the command text in a platform shell so the shell, not Runtime.exec, parses it; only
	 * args[0] is used and any further elements are ignored, and the caller must pass at least one
	 * element.
	 */
	public String[] setCommands(String[] args) {
		String osName = System.getProperty("os.name");
		String outstr;
		String[] cmd = new String[3];
		if (PE_G_Debug == true) {
			outstr = "OS Platform = " + osName;
			System.out.println(outstr);
		}
		// The os.name property decides the shell: for example args {"dir /b"} on Windows gives
		// {"cmd.exe", "/C", "dir /b"}, and args {"ls -l"} elsewhere gives {"/usr/bin/sh", "-c",
		// "ls -l"}.
		if (osName.startsWith("Windows")) {
			cmd[0] = "cmd.exe";
			cmd[1] = "/C";
			cmd[2] = args[0];
		} else {
			cmd[0] = "/usr/bin/sh";
			cmd[1] = "-c";
			cmd[2] = args[0];
			
		}
		return (cmd);
	}

	/**
	 * Runs args[0] through the platform shell, blocks until it exits and returns three strings:
	 * [0] the exit value line, [1] the captured standard output and [2] the captured standard
	 * error, each with its label and a trailing CRLF; a null args array throws
	 * NullPointerException from the length check before the try.
	 */
	public String[] PEexecCommand(String[] args) {
		String[] ret = { "", "", "" };
		int exitVal = 0;
		// With no command the exit and output slots stay empty strings and only the error slot
		// carries the message, so callers can tell this case apart from a run that produced
		// output.
		if (args.length < 1) {
			if (PE_G_Debug == true) {
				System.out.println("Error, Need a command to execute");
			}
			ret[2] = "Error, Need a command to execute\r\n";
			return (ret);
		}
		try {
			String[] cmd = setCommands(args);
			Runtime rt = Runtime.getRuntime();
			if (PE_G_Debug == true) {
				System.out.println("Execing " + cmd[0] + " " + cmd[1] + " "
						+ cmd[2]);
			}
			// Passing the shell and its flag as separate array elements lets the whole command
			// string reach the shell unsplit, so pipes, quotes and redirections in args[0] are
			// honoured.
			Process proc = rt.exec(cmd);
			// any error message?
			PEStreamPort errorStreamPort = new PEStreamPort(proc
					.getErrorStream(), "ERROR");

			// any output?
			PEStreamPort outputStreamPort = new PEStreamPort(proc
					.getInputStream(), "");

			// kick them off
			errorStreamPort.start();
			// Both readers start before waitFor because a child that fills an unread pipe buffer
			// blocks, and waitFor would then never return.
			outputStreamPort.start();
			// any error?
			exitVal = proc.waitFor();
			// wait until both streams are fully read
			errorStreamPort.join();
			// Joining after waitFor guarantees both readers have hit end of stream, and the join
			// also makes their final strings visible to this thread before they are read below.
			outputStreamPort.join();
			if (PE_G_Debug == true) {
				System.out.println("Exit Value = " + exitVal);
			}
			// Both captured strings carry the readers' leading space, so an empty output comes
			// back as "Output Port =  " followed by CRLF.
			ret[1] = "Output Port = " + (outputStreamPort.PE_G_PortReturnString)
					+ "\r\n";
			ret[2] = "Error Port  = " + (errorStreamPort.PE_G_PortReturnString)
					+ "\r\n";
			ret[0] = "Exit Value = " + exitVal + "\r\n";
		} catch (Throwable t) {
			// Any failure, including an interrupt while waiting, lands here before the result
			// slots are filled, so the caller receives three empty strings and only the printed
			// stack trace shows the cause.
			t.printStackTrace();
		}
		return (ret);
	}

	/**
	 * Utility subclass to write the in memory buffer to disk for action and
	 * tool definitions
	 */
	static class PEwriteBufferUtils {

		/**
		 * Every writer in this class is static, so no instance is needed; the String-returning
		 * writers give null on success and an error text on failure, while the MIB writer returns
		 * null or a two-element error array.
		 */
		public PEwriteBufferUtils() {

		}

		/**
		 * Back up the current action definition file and replace it with a
		 * blank one.
		 */

		public static String PEremoveActionDefBuffer(String ActionFileName) {
			// The buffer is fixed to one element holding a single space, so after the backup the
			// new file holds " " followed by CRLF rather than being zero bytes long.
			String[] ActionDefBuffer = { " " };
			String line;
			String ret = null;
			if (PE_G_Debug == true) {
				line = "Entering PEwriteActionDefBuffer\n\r";
				System.out.println(line);
			}

			File fileAlreadyThere;
			OutputStream NewActionDefFile = null;
			// A null file name skips all file work and returns the filename error from the last
			// branch below.
			if (ActionFileName != null) {
				/*******************************************************************************************/
				/* Remove the current action buffer file and save a backup */
				/*******************************************************************************************/

				int while_index = 0;
				File ren_file;
				boolean doitexist;
				String ren_str;
				String ren_index_str;
				int ren_index;
				// The loop runs once for the single-element buffer; the backup and open happen on
				// the pass with index 0 so they are done only once.
				while ((ActionDefBuffer.length > 0)
						&& (while_index < ActionDefBuffer.length)) {
					if (while_index == 0) {
						try {
							fileAlreadyThere = new File(ActionFileName);
							try {
								if (fileAlreadyThere.exists()) {
									// Finds the lowest unused backup suffix starting at 1: if
									// name.old1 and name.old2 exist, the checks run .old1 (taken),
									// .old1 again (taken, index 2), .old2 (taken, index 3), .old3
									// (free), and the file is moved to name.old3.
									ren_index = 1;
									ren_index_str = "1";
									ren_str = ActionFileName + ".old"
											+ ren_index_str;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists();
									while (doitexist == true) {
										ren_str = ActionFileName + ".old"
												+ ren_index;
										ren_file = new File(ren_str);
										doitexist = ren_file.exists();
										ren_index++;
									}
									// The existing file is moved aside first so the
									// FileOutputStream below starts from a new empty file and the
									// previous content survives as the backup.
									fileAlreadyThere.renameTo(ren_file);
								}
							} catch (SecurityException e) {
								ret = "Error, attempt access Actions Definition file failed for security reasons";
								return (ret);
							}
						} catch (NullPointerException e) {
							ret = "Error, Actions Definition file string was null";
							return (ret);
						}
						try {
							// Creates the file, or truncates one that remained in place, so
							// nothing from a previous version is appended to.
							NewActionDefFile = new FileOutputStream(
									ActionFileName);
						} catch (IOException w) {
							ret = "Error, Action Definition Registration failed, could not open output Action definition file file";
							return (ret);
						}
					}
					// Null or empty elements are skipped entirely, so they produce no blank line
					// in the output.
					if (ActionDefBuffer[while_index] != null) {
						int Action_buf_len = ActionDefBuffer[while_index]
								.length();
						if (Action_buf_len > 0) {
							byte[] buff = new byte[Action_buf_len];
							buff = ActionDefBuffer[while_index].getBytes();
							try {
								NewActionDefFile.write(buff);
								// Every non-empty element becomes one CRLF-terminated line, so the
								// file holds the elements in array order separated by CRLF.
								NewActionDefFile.write("\r\n".getBytes());
							} catch (IOException w) {
								ret = "Error, Cannot write Action Defintion file buffer";
								return (ret);
							}
						}
					}
					while_index++;
				}
				try {
					// Closing flushes the written lines; a failure here is reported as its own
					// error text even though all writes succeeded.
					NewActionDefFile.close();
				} catch (IOException w) {
					ret = "Error, Cannot Close Action Defintion file";
					return (ret);
				}
			} else if (ActionDefBuffer == null && ActionFileName != null) {
				ret = "error, registerTool failed because of an empty Actions defintion XML Buffer";
				return (ret);
			} else if (ActionFileName == null && ActionDefBuffer != null) {
				ret = "error, registerTool failed because of an empty Actions defintion Filename";
				return (ret);
			}
			return (ret);
		}

		/**
		 * Backs up any existing file at ActionFileName, then writes each non-null, non-empty
		 * element of ActionDefBuffer as a CRLF-terminated line; returns null on success or a
		 * message naming the failing step.
		 */
		public static String PEwriteActionDefBuffer(String ActionFileName,
				String[] ActionDefBuffer) {
			String line;
			String ret = null;
			if (PE_G_Debug == true) {
				line = "Entering PEwriteActionDefBuffer\n\r";
				System.out.println(line);
			}

			File fileAlreadyThere;
			OutputStream NewActionDefFile = null;
			// Both arguments must be non-null for any file work; when both are null neither error
			// branch matches and null is returned, the same value as success.
			if (ActionDefBuffer != null && ActionFileName != null) {

				/*******************************************************************************************/
				/* Remove the current action buffer file and save a backup */
				/*******************************************************************************************/

				int while_index = 0;
				File ren_file;
				boolean doitexist;
				String ren_str;
				String ren_index_str;
				int ren_index;
				// The backup and the open happen on the first pass only, so an existing file is
				// renamed once per call however many elements follow.
				while ((ActionDefBuffer.length > 0)
						&& (while_index < ActionDefBuffer.length)) {
					if (while_index == 0) {
						try {
							fileAlreadyThere = new File(ActionFileName);
							try {
								if (fileAlreadyThere.exists()) {
									// Same suffix search as the other writers: the first name.oldN
									// with N starting at 1 that does not exist receives the
									// current file.
									ren_index = 1;
									ren_index_str = "1";
									ren_str = ActionFileName + ".old"
											+ ren_index_str;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists();
									while (doitexist == true) {
										ren_str = ActionFileName + ".old"
												+ ren_index;
										ren_file = new File(ren_str);
										doitexist = ren_file.exists();
										ren_index++;
									}
									fileAlreadyThere.renameTo(ren_file);
								}
							} catch (SecurityException e) {
								ret = "Error, attempt access Actions Definition file failed for security reasons";
								return (ret);
							}
						} catch (NullPointerException e) {
							ret = "Error, Actions Definition file string was null";
							return (ret);
						}
						try {
							// Opening after the rename gives a fresh file; an open failure returns
							// at once and leaves the renamed backup in place.
							NewActionDefFile = new FileOutputStream(
									ActionFileName);
						} catch (IOException w) {
							ret = "Error, Action Definition Registration failed, could not open output Action definition file file";
							return (ret);
						}
					}
					if (ActionDefBuffer[while_index] != null) {
						int Action_buf_len = ActionDefBuffer[while_index]
								.length();
						if (Action_buf_len > 0) {
							byte[] buff = new byte[Action_buf_len];
							// getBytes uses the platform default charset, so the bytes on disk
							// depend on the JVM's default encoding.
							buff = ActionDefBuffer[while_index].getBytes();
							try {
								NewActionDefFile.write(buff);
								// The CRLF is written after each element, including the last, so
								// the file always ends with a line terminator when any element is
								// written.
								NewActionDefFile.write("\r\n".getBytes());
							} catch (IOException w) {
								ret = "Error, Cannot write Action Defintion file buffer";
								return (ret);
							}
						}
					}
					while_index++;
				}
				try {
					// All elements are written before the single close, so one early write error
					// returns without reaching this close.
					NewActionDefFile.close();
				} catch (IOException w) {
					ret = "Error, Cannot Close Action Defintion file";
					return (ret);
				}
			} else if (ActionDefBuffer == null && ActionFileName != null) {
				ret = "error, registerTool failed because of an empty Actions defintion XML Buffer";
				return (ret);
			} else if (ActionFileName == null && ActionDefBuffer != null) {
				ret = "error, registerTool failed because of an empty Actions defintion Filename";
				return (ret);
			}
			return (ret);
		}

		/**
		 * Backs up any existing file, then writes the first ActionDefBufferLen bytes of
		 * ActionDefBuffer in one call with no line terminators added; returns null on success or
		 * an error message.
		 */
		public static String PEwriteBinaryBuffer(String ActionFileName,
				byte[] ActionDefBuffer, int ActionDefBufferLen) {
			String line;
			String ret = null;
			if (PE_G_Debug == true) {
				line = "Entering PEwriteActionDefBuffer\n\r";
				System.out.println(line);
			}

			File fileAlreadyThere;
			OutputStream NewActionDefFile = null;
			if (ActionDefBuffer != null && ActionFileName != null) {

				/*******************************************************************************************/
				/* Remove the current action buffer file and save a backup */
				/*******************************************************************************************/

				int while_index = 0;
				File ren_file;
				boolean doitexist;
				String ren_str;
				String ren_index_str;
				int ren_index;
				// Runs the same backup-then-open sequence as the line-oriented writers, once,
				// since this variant writes a single block.
				if (while_index == 0) {
					try {
						fileAlreadyThere = new File(ActionFileName);
						try {
							if (fileAlreadyThere.exists()) {
								ren_index = 1;
								ren_index_str = "1";
								ren_str = ActionFileName + ".old"
										+ ren_index_str;
								ren_file = new File(ren_str);
								doitexist = ren_file.exists();
								while (doitexist == true) {
									ren_str = ActionFileName + ".old"
											+ ren_index;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists();
									ren_index++;
								}
								fileAlreadyThere.renameTo(ren_file);
							}
						} catch (SecurityException e) {
							ret = "Error, attempt access Actions Definition file failed for security reasons";
							return (ret);
						}
					} catch (NullPointerException e) {
						ret = "Error, Actions Definition file string was null";
						return (ret);
					}
					try {
						NewActionDefFile = new FileOutputStream(ActionFileName);
					} catch (IOException w) {
						ret = "Error, Action Definition Registration failed, could not open output Action definition file file";
						return (ret);
					}
				}
				int Action_buf_len = ActionDefBufferLen;
				// A length of zero or less writes nothing, so the call still leaves an empty file
				// at ActionFileName with the old content moved to a .oldN backup.
				if (Action_buf_len > 0) {
					byte[] buff = new byte[ActionDefBufferLen];
					buff[while_index] = ActionDefBuffer[while_index];
					try {
						// ActionDefBufferLen must not exceed the array length; OutputStream.write
						// rejects a larger count with an IndexOutOfBoundsException, which is
						// unchecked and is not caught by the IOException handler.
						NewActionDefFile.write(ActionDefBuffer, 0,
								ActionDefBufferLen);
					} catch (IOException w) {
						ret = "Error, Cannot write Action Defintion file buffer";
						return (ret);
					}
				}
				try {
					NewActionDefFile.close();
				} catch (IOException w) {
					ret = "Error, Cannot Close Action Defintion file";
					return (ret);
				}
			} else if (ActionDefBuffer == null && ActionFileName != null) {
				ret = "error, registerTool failed because of an empty Actions defintion XML Buffer";
				return (ret);
			} else if (ActionFileName == null && ActionDefBuffer != null) {
				ret = "error, registerTool failed because of an empty Actions defintion Filename";
				return (ret);
			}
			return (ret);
		}

		/**
		 * Backs up and rewrites the tool definition file with each non-null, non-empty element of
		 * ToolDefBuffer as a CRLF-terminated line, following the action writer step for step but
		 * with tool wording in the messages.
		 */
		public static String PEwriteToolDefBuffer(String ToolFileName,
				String[] ToolDefBuffer) {
			String line;
			String ret = null;
			if (PE_G_Debug == true) {
				line = "Entering PEwriteToolDefBuffer\n\r";
				System.out.println(line);
			}

			File fileAlreadyThere;
			OutputStream NewToolDefFile = null;
			// Both arguments must be non-null to write; a single null selects the matching error
			// text and two nulls return null.
			if (ToolDefBuffer != null && ToolFileName != null) {

				/*******************************************************************************************/
				/* Remove the current tool buffer file and save a backup */
				/*******************************************************************************************/

				int while_index = 0;
				File ren_file;
				boolean doitexist;
				String ren_str;
				String ren_index_str;
				int ren_index;
				while ((ToolDefBuffer.length > 0)
						&& (while_index < ToolDefBuffer.length)) {
					// Backup and open happen once, on the first element, before any line is
					// written.
					if (while_index == 0) {
						try {
							fileAlreadyThere = new File(ToolFileName);
							try {
								if (fileAlreadyThere.exists()) {
									// The backup name is the first free ToolFileName.oldN,
									// counting N up from 1.
									ren_index = 1;
									ren_index_str = "1";
									ren_str = ToolFileName + ".old"
											+ ren_index_str;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists();
									while (doitexist == true) {
										ren_str = ToolFileName + ".old"
												+ ren_index;
										ren_file = new File(ren_str);
										doitexist = ren_file.exists();
										ren_index++;
									}
									fileAlreadyThere.renameTo(ren_file);
								}
							} catch (SecurityException e) {
								ret = "Error, attempt access Tools Definition file failed for security reasons";
								return (ret);
							}
						} catch (NullPointerException e) {
							ret = "Error, Tools Definition file string was null";
							return (ret);
						}
						try {
							// The new file replaces the one just renamed; if it cannot be opened
							// the method returns and the old content remains only in the backup.
							NewToolDefFile = new FileOutputStream(ToolFileName);
						} catch (IOException w) {
							ret = "Error, Tool Definition Registration failed, could not open output Tool definition file file";
							return (ret);
						}
					}
					// Skipped elements leave no trace in the file, so a buffer of {"a", null, "",
					// "b"} produces exactly "a\r\nb\r\n".
					if (ToolDefBuffer[while_index] != null) {
						int tool_buf_len = ToolDefBuffer[while_index].length();
						if (tool_buf_len > 0) {
							byte[] buff = new byte[tool_buf_len];
							buff = ToolDefBuffer[while_index].getBytes();
							try {
								NewToolDefFile.write(buff);
								NewToolDefFile.write("\r\n".getBytes());
							} catch (IOException w) {
								ret = "Error, Cannot write Tool Defintion file buffer";
								return (ret);
							}
						}
					}
					while_index++;
				}
				try {
					// Closing after the loop flushes all lines; the close result decides between
					// null and the close error message.
					NewToolDefFile.close();
				} catch (IOException w) {
					ret = "Error, Cannot Close Tool Defintion file";
					return (ret);
				}
			} else if (ToolDefBuffer == null && ToolFileName != null) {
				ret = "error, registerTool failed because of an empty Tools defintion XML Buffer";
				return (ret);
			} else if (ToolFileName == null && ToolDefBuffer != null) {
				ret = "error, registerTool failed because of an empty Tools defintion Filename";
				return (ret);
			}
			return (ret);
		}

		/**
		 * Method to write MIB Buffer
		 */

		public static String[] PEwriteMIBBuffer(String MIB_FileName,
				String[] MIBBuffer) {
			// Returns null when the whole buffer was written, otherwise a two-element array whose
			// first entry names the failure and whose second entry is always "CFG import Aborted".
			String line;
			String[] ret = null;
			if (PE_G_Debug == true) {
				line = "Entering PEwriteMIBBuffer\n\r";
				System.out.println(line);
			}
			// A null buffer is rejected before any file work, so no existing MIB file is renamed
			// in that case.
			if (MIBBuffer == null) {
				ret = new String[2];
				ret[0] = "Error, No data in MIB buffer";
				ret[1] = "CFG import Aborted";

				return (ret);
			}
			File fileAlreadyThere;
			OutputStream NewMIBFile = null;
			{

				/*******************************************************************************************/
				/* Remove the current MIB buffer file and save a backup */
				/*******************************************************************************************/

				int while_index = 0;
				File ren_file;
				boolean doitexist;
				String ren_str;
				String ren_index_str;
				int ren_index;
				// The loop body, including the backup and open on the first pass, runs only when
				// the array has at least one element.
				while ((MIBBuffer.length > 0) && (while_index < MIBBuffer.length)) {
					if (while_index == 0) {
						try {
							if (PE_G_Debug == true) {
								line = "Does File " + MIB_FileName
										+ " Exist?\n\r";
								System.out.println(line);
							}
							// A null MIB_FileName makes the File constructor throw
							// NullPointerException, which is turned into the "filename is null"
							// error pair below.
							fileAlreadyThere = new File(MIB_FileName);
							try {
								if (fileAlreadyThere.exists()) {
									if (PE_G_Debug == true) {
										line = "File " + MIB_FileName
												+ " Already Exists!\n\r";
										System.out.println(line);
									}
									ren_index = 1;
									ren_index_str = "1";
									// The current MIB file is moved to the first free
									// MIB_FileName.oldN, N counting up from 1, before the new file
									// is created.
									ren_str = MIB_FileName + ".old"
											+ ren_index_str;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists();
									while (doitexist == true) {
										ren_str = MIB_FileName + ".old"
												+ ren_index;
										ren_file = new File(ren_str);
										doitexist = ren_file.exists();
										ren_index++;
									}
									if (PE_G_Debug == true) {
										line = "Attempting to Rename File to "
												+ ren_file;
										System.out.println(line);
									}
									fileAlreadyThere.renameTo(ren_file);
								}
							} catch (SecurityException e) {
								ret = new String[2];
								ret[0] = "Error, attempt to check if mib file exists failed for security reasons";
								ret[1] = "CFG import Aborted";
								if (PE_G_Debug == true) {
									line = "Exception on MIB filename security problem";
									System.out.println(line);
								}
								return (ret);
							}
						} catch (NullPointerException e) {
							ret = new String[2];
							ret[0] = "Error, MIB filename is null";
							ret[1] = "CFG import Aborted";
							if (PE_G_Debug == true) {
								line = "Exception on Empty MIB filename or null value";
								System.out.println(line);
							}
							return (ret);
						}
						try {
							// Opening after the rename means a failure here leaves no file at
							// MIB_FileName, only the backup.
							NewMIBFile = new FileOutputStream(MIB_FileName);
						} catch (IOException w) {
							ret = new String[2];
							ret[0] = "Error, MIB Compile failed, could not open output MIB file";
							ret[1] = "CFG import Aborted";
							if (PE_G_Debug == true) {
								line = "Closing MIB File caused by Exception on OPEN for write";
								System.out.println(line);
							}
							return (ret);
						}
					}
					if (PE_G_Debug == true) {
						if (while_index == 2540) {
							line = "Output Buffer Writes";
							System.out.println(line);
							line = "write_index = " + while_index;
							System.out.println(line);
						}
					}
					// Null and empty lines are skipped; every other line is written with a
					// trailing CRLF.
					if (MIBBuffer[while_index] != null) {
						int new_buf_len = MIBBuffer[while_index].length();

						if (new_buf_len > 0) {
							byte[] buff = new byte[new_buf_len];
							buff = MIBBuffer[while_index].getBytes();
							try {
								NewMIBFile.write(buff);
								NewMIBFile.write("\r\n".getBytes());
							} catch (IOException w) {
								// On a write failure the stream is closed before returning, and
								// the same error pair is returned whether or not that close
								// succeeds.
								try {
									if (PE_G_Debug == true) {
										line = "Closing MIB File caused by Exception on write";
										System.out.println(line);
									}
									NewMIBFile.close();
								} catch (IOException e) {
									ret = new String[2];
									ret[0] = "Error, Cannot write MIB file buffer";
									ret[1] = "CFG import Aborted";

									return (ret);
								}

								ret = new String[2];
								ret[0] = "Error, Cannot write MIB file buffer";
								ret[1] = "CFG import Aborted";

								return (ret);
							}
						}
					}
					while_index++;
				}
			}
			try {
				if (PE_G_Debug == true) {
					line = "Normal Closing of MIB Data File";
					System.out.println(line);
				}
				// With an empty array the stream was never opened, so this close throws
				// NullPointerException, which the generic handler below turns into the "Cannot
				// write MIB file buffer" error pair.
				NewMIBFile.close();
			} catch (Exception e) {
				if (PE_G_Debug == true) {
					line = e.getMessage();
					System.out.println(line);
				}
				ret = new String[2];
				ret[0] = "Error, Cannot write MIB file buffer";
				ret[1] = "CFG import Aborted";

				return (ret);
			}
			if (PE_G_Debug == true) {
				line = "Returning from PWwriteMIBBuffer RET=" + ret;
				System.out.println(line);
			}
			// Still null here when every step succeeded, which callers read as success.
			return (ret);
		}

		/**
		 * Method to write Tool Properties Buffer
		 */

		public static String PEwriteToolPropsBuffer(
				String ToolPropsFileName, String ToolPropsBuffer) {

			// Backs up any existing file at ToolPropsFileName and writes ToolPropsBuffer as one
			// block followed by CRLF; returns null on success or an error message, with no debug
			// tracing in this writer.
			String ret = null;

			File fileAlreadyThere;
			OutputStream NewToolDefFile = null;
			if (ToolPropsBuffer != null && ToolPropsFileName != null) {

				/*******************************************************************************************/
				/* Remove the current tool buffer file and save a backup */
				/*******************************************************************************************/

				int while_index = 0;
				File ren_file;
				boolean doitexist;
				String ren_str;
				String ren_index_str;
				int ren_index;
				// The backup and open run once per call, since the whole properties text is
				// written in a single block.
				if (while_index == 0) {
					try {
						fileAlreadyThere = new File(ToolPropsFileName);
						try {
							if (fileAlreadyThere.exists()) {
								// Moves the existing properties file to the first free
								// ToolPropsFileName.oldN, starting at N = 1.
								ren_index = 1;
								ren_index_str = "1";
								ren_str = ToolPropsFileName + ".old"
										+ ren_index_str;
								ren_file = new File(ren_str);
								doitexist = ren_file.exists();
								while (doitexist == true) {
									ren_str = ToolPropsFileName + ".old"
											+ ren_index;
									ren_file = new File(ren_str);
									doitexist = ren_file.exists();
									ren_index++;
								}
								fileAlreadyThere.renameTo(ren_file);
							}
						} catch (SecurityException e) {
							ret = "Error, attempt access Tools properties file failed for security reasons";
							return (ret);
						}
					} catch (NullPointerException e) {
						ret = "Error, Tools properties file string was null";
						return (ret);
					}
					try {
						NewToolDefFile = new FileOutputStream(ToolPropsFileName);
					} catch (IOException w) {
						ret = "Error, Tool Definition Registration failed, could not open output Tool properties file";
						return (ret);
					}
				}
				{
					// An empty string still produces a file containing just CRLF, because the
					// terminator is written unconditionally.
					byte[] buff = new byte[ToolPropsBuffer.length()];
					buff = ToolPropsBuffer.getBytes();
					try {
						NewToolDefFile.write(buff);
						NewToolDefFile.write("\r\n".getBytes());
					} catch (IOException w) {
						ret = "Error, Cannot write Tool perperties file buffer";
						return (ret);
					}
				}
				try {
					// Close failures are reported separately from write failures so the caller can
					// tell which step failed.
					NewToolDefFile.close();
				} catch (IOException w) {
					ret = "Error, Cannot Close Tool properties file";
					return (ret);
				}
			} else if (ToolPropsBuffer == null && ToolPropsFileName != null) {
				ret = "error, registerTool failed because of an empty Tools properties Buffer";
				return (ret);
			} else if (ToolPropsFileName == null && ToolPropsBuffer != null) {
				ret = "error, registerTool failed because of an empty Tools properties Filename";
				return (ret);
			}
			return (ret);
		}
	}

	/**
	 * Logging subsystem handle used by the event handlers for DebugOutput messages at several
	 * levels.
	 */
	public DebugSubsystem viewDebug = new DebugSubsystem(MxpiPEUtil.class,
			"PerformanceMonitor");

	/**
	 * Parses an integration event, maps its source_ip to a managed node and, only when a node is
	 * found, reads and adjusts the severity; every outcome is reported through viewDebug or the
	 * console and nothing is returned.
	 */
	public void PEprocessEvent(byte[] XMLData) {
		// new String uses the platform default charset; a null XMLData throws NullPointerException
		// here, before the try, so it reaches the caller.
		DebugOutput.log(viewDebug, 25, "RDP Integration Event XMLData\n" + new String(XMLData));
		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			// These three features turn off external general entities, external parameter entities
			// and external DTD loading; a parser that does not support one throws
			// ParserConfigurationException, which the outer catch prints and the event is dropped.
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// Create the Document obj and populate from String
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(XMLData);
			Document doc = docBuilder.parse(xmlStream);
			Element eventElem = doc.getDocumentElement();
			String ipAddr = null;
			MxNode sourceDev = null;
			int severity = -1;

			// Parse ip source from event data
			NodeList nodeList = eventElem.getElementsByTagName("source_ip");

			// Only the first source_ip element is used; an element with no child text has a null
			// first child, and the resulting NullPointerException is caught by the outer handler.
			if (nodeList != null && nodeList.getLength() > 0) {
				Element tmpElement = (Element) nodeList.item(0);
				Node valNode = tmpElement.getFirstChild();
				ipAddr = valNode.getNodeValue().trim();
			}

			if (ipAddr != null) {

				DebugOutput.log(viewDebug, 35,
						"MxpiPEUtil Event Handler - Event IP Address" + ipAddr);

				// An IP with no matching node raises MxUndefinedNodeException, which is treated as
				// a normal miss and leads to the invalid-device log below.
				try {
					sourceDev = MxNodeController.getDefaultControllerNoEx()
							.getNodeByIPAddress(ipAddr);
				} catch (MxUndefinedNodeException ex) {
					// Undefined node case is okay
					sourceDev = null;
				}
			}

			// only process the event if we were able to match it to a
			// device/account
			if ((sourceDev != null)) {

				// Parse event severity from event data
				nodeList = eventElem.getElementsByTagName("severity");
				// Severity is read only after a node is found; without a severity element it stays
				// at -1.
				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					String severityStr = valNode.getNodeValue().trim();
					// A non-numeric severity throws NumberFormatException, which the outer catch
					// prints.
					severity = new Integer(severityStr).intValue();

					DebugOutput.log(viewDebug, 35, "MxpiPEUtil - Event severity" + severityStr);
					// Incoming values of 2 or more are shifted up by one, e.g. 3 becomes 4; the
					// UNKNOWN-to-INFORMATIONAL mapping applies only to values below 2 because of
					// the else.
					if (severity >= 2)
						severity++;
					else if (severity == AlertSeverity.UNKNOWN
							.getNoticeSeverity()) {
						severity = AlertSeverity.INFORMATIONAL
								.getNoticeSeverity();
					}
				}

				// Still negative means no severity element was present or a negative number was
				// sent, and only a log entry is produced.
				if (severity < 0) {
					DebugOutput
							.log(viewDebug, 5,
									"MxpiPEUtil.processEvent. Received invalid event severity.");
				}
			} else {
				DebugOutput.log(viewDebug, 5,
						"MxpiPEUtil.processEvent. Received invalid device name.");
			}

		} catch (Exception e) {
			// Any parse, lookup or conversion failure is printed with its stack trace; the method
			// never rethrows.
			System.out.println("MxpiPEUtil.ProcessEvent() Error" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Parses a license event for node EventNodename, collects the header values and the numbered
	 * per-product values, then passes them to PEwriteLicenseEventData; any failure, including one
	 * thrown from that call, is printed and swallowed.
	 */
	public void PEprocessLicenseEvent(String logonToken, String EventNodename,
			byte[] XMLData) {

		// The raw event is logged before parsing; a null XMLData throws NullPointerException here,
		// outside the try.
		DebugOutput.log(viewDebug, 25, "RDP Integration License Event XMLData\n"
				+ new String(XMLData));

		try {
			DocumentBuilderFactory docFactory = DocumentBuilderFactory
					.newInstance();
			// External entity and external DTD processing is switched off before the builder is
			// created, as in PEprocessEvent.
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// Create the Document obj and populate from String
			ByteArrayInputStream xmlStream = new ByteArrayInputStream(XMLData);
			Document doc = docBuilder.parse(xmlStream);
			Element eventElem = doc.getDocumentElement();
			String ValueofAltirisLicenseProductKey = null;
			String ValueofAltirisLicenseProductFunction = null;
			String ValueofAltirisLicenseProductCount = null;
			int license_count = 0;
			String ValueofsysLicenseType = null;
			String ValueofsysLicenseName = null;

			if (PE_G_Debug == true) {
				System.out.println("Starting XML Parse of AltirisLicenseEvent");
			}
			NodeList nodeList = eventElem
					.getElementsByTagName("sysLicenseType");

			// Each header value comes from the first element with that tag name, trimmed; a
			// missing tag leaves the value null, and an element with no text child throws
			// NullPointerException into the outer catch.
			if (nodeList != null && nodeList.getLength() > 0) {
				Element tmpElement = (Element) nodeList.item(0);
				Node valNode = tmpElement.getFirstChild();
				ValueofsysLicenseType = valNode.getNodeValue().trim();
			}

			if (ValueofsysLicenseType != null) {

				if (PE_G_Debug == true) {
					System.out.println("sysLicenseType = "
							+ ValueofsysLicenseType);
				}
				DebugOutput
						.log(viewDebug, 35,
								"MxpiPEUtil Event Handler - Event sysLicenseType="
										+ ValueofsysLicenseType);

			}

			if (PE_G_Debug == true) {
				System.out.println("Starting XML Parse of AltirisLicenseEvent");
			}
			nodeList = eventElem.getElementsByTagName("sysLicenseName");

			if (nodeList != null && nodeList.getLength() > 0) {
				Element tmpElement = (Element) nodeList.item(0);
				Node valNode = tmpElement.getFirstChild();
				ValueofsysLicenseName = valNode.getNodeValue().trim();
			}

			if (ValueofsysLicenseName != null) {

				if (PE_G_Debug == true) {
					System.out.println("sysLicenseName = "
							+ ValueofsysLicenseName);
				}
				DebugOutput
						.log(viewDebug, 35,
								"MxpiPEUtil Event Handler - Event sysLicenseName="
										+ ValueofsysLicenseName);

			}

			if (PE_G_Debug == true) {
				System.out.println("Starting XML Parse of AltirisLicenseEvent");
			}
			nodeList = eventElem
					.getElementsByTagName("AltirisLicenseProductKey");

			// The product key is optional; a null value simply omits that attribute in
			// PEwriteLicenseEventData.
			if (nodeList != null && nodeList.getLength() > 0) {
				Element tmpElement = (Element) nodeList.item(0);
				Node valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductKey = valNode.getNodeValue().trim();
			}

			if (ValueofAltirisLicenseProductKey != null) {

				if (PE_G_Debug == true) {
					System.out.println("AltirisLicenseProductKey = "
							+ ValueofAltirisLicenseProductKey);
				}
				DebugOutput
						.log(viewDebug, 35,
								"MxpiPEUtil Event Handler - Event AltirisLicenseProductKey="
										+ ValueofAltirisLicenseProductKey);

			}

			nodeList = eventElem
					.getElementsByTagName("AltirisLicenseProductFunction");

			if (nodeList != null && nodeList.getLength() > 0) {
				Element tmpElement = (Element) nodeList.item(0);
				Node valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductFunction = valNode.getNodeValue()
						.trim();
			}

			if (ValueofAltirisLicenseProductFunction != null) {

				if (PE_G_Debug == true) {
					System.out.println("AltirisLicenseProductFunction = "
							+ ValueofAltirisLicenseProductFunction);
				}
				DebugOutput
						.log(viewDebug, 35,
								"MxpiPEUtil Event Handler - Event AltirisLicenseProductFunction="
										+ ValueofAltirisLicenseProductFunction);

			}

			nodeList = eventElem
					.getElementsByTagName("AltirisLicenseProductCount");

			if (nodeList != null && nodeList.getLength() > 0) {
				Element tmpElement = (Element) nodeList.item(0);
				Node valNode = tmpElement.getFirstChild();
				ValueofAltirisLicenseProductCount = valNode.getNodeValue()
						.trim();
			}

			if (ValueofAltirisLicenseProductCount != null) {

				if (PE_G_Debug == true) {
					System.out.println("AltirisLicenseProductCount = "
							+ ValueofAltirisLicenseProductCount);
				}
				DebugOutput
						.log(viewDebug, 35,
								"MxpiPEUtil Event Handler - Event AltirisLicenseProductCount="
										+ ValueofAltirisLicenseProductCount);

			}

			// The product-count tag is required: when it is absent the value is null, trim throws
			// NullPointerException and nothing is written; a non-numeric value throws
			// NumberFormatException with the same result.
			license_count = Integer.parseInt(ValueofAltirisLicenseProductCount
					.trim());
			// The count must lie between 0 and the number of elements below the document element,
			// so array sizes stay bounded by the event's size; e.g. a document with 12 descendant
			// elements and a count of 20 is rejected and the exception is printed.
			if (license_count < 0
					|| license_count > eventElem.getElementsByTagName("*").getLength()) {
				throw new IllegalArgumentException(
						"Invalid AltirisLicenseProductCount: " + license_count);
			}
			/* allocate arrays for string data */
			String[] ValueofAltirisLicenseProductName = new String[license_count];
			// These seven arrays are parallel: index i holds the fields of product i + 1, and
			// entries stay null when the event lacks that tag.
			String[] ValueofAltirisLicenseProductVersion = new String[license_count];
			String[] ValueofAltirisLicenseProductDate = new String[license_count];
			String[] ValueofAltirisLicenseProductGUID = new String[license_count];
			String[] ValueofAltirisLicenseProductTrial = new String[license_count];
			String[] ValueofAltirisLicenseProductAvailable = new String[license_count];
			String[] ValueofAltirisLicenseProductInUse = new String[license_count];
			String scan_value = "";
			int temp_one_based_index = 0;
			int lic_index = 0;
			// Tag names use one-based numbers while the arrays are zero-based, so with a count of
			// 2 the tags ending in 1 and 2 fill indexes 0 and 1.
			for (lic_index = 0; lic_index < license_count; lic_index++) {
				temp_one_based_index = lic_index + 1;
				// For the first product this builds the tag name AltirisLicenseProductName1; the
				// other six fields follow the same name-plus-number pattern.
				scan_value = "AltirisLicenseProductName"
						+ temp_one_based_index;
				// The slot is set to null before each lookup so a missing tag leaves a null entry
				// that the writer can skip.
				ValueofAltirisLicenseProductName[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductName[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductName[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out.println("AltirisLicenseProductName["
								+ lic_index + "] = "
								+ ValueofAltirisLicenseProductName[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductName["
											+ lic_index
											+ "]="
											+ ValueofAltirisLicenseProductName[lic_index]);

				}
				scan_value = "AltirisLicenseProductVersion"
						+ temp_one_based_index;
				ValueofAltirisLicenseProductVersion[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductVersion[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductVersion[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out
								.println("AltirisLicenseProductVersion["
										+ lic_index
										+ "] = "
										+ ValueofAltirisLicenseProductVersion[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductVersion["
											+ lic_index
											+ "]="
											+ ValueofAltirisLicenseProductVersion[lic_index]);

				}
				scan_value = "AltirisLicenseProductDate"
						+ temp_one_based_index;
				ValueofAltirisLicenseProductDate[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductDate[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductDate[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out.println("AltirisLicenseProductDate["
								+ lic_index + "] = "
								+ ValueofAltirisLicenseProductDate[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductDate["
											+ lic_index
											+ "]="
											+ ValueofAltirisLicenseProductDate[lic_index]);

				}
				scan_value = "AltirisLicenseProductGUID"
						+ temp_one_based_index;
				ValueofAltirisLicenseProductGUID[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductGUID[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductGUID[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out.println("AltirisLicenseProductGUID["
								+ lic_index + "] = "
								+ ValueofAltirisLicenseProductGUID[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductGUID["
											+ lic_index
											+ "]="
											+ ValueofAltirisLicenseProductGUID[lic_index]);

				}
				scan_value = "AltirisLicenseProductTrial"
						+ temp_one_based_index;
				ValueofAltirisLicenseProductTrial[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductTrial[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductTrial[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out.println("AltirisLicenseProductTrial["
								+ lic_index + "]= "
								+ ValueofAltirisLicenseProductTrial[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductTrial["
											+ lic_index
											+ "]= "
											+ ValueofAltirisLicenseProductTrial[lic_index]);

				}
				scan_value = "AltirisLicenseProductAvailable"
						+ temp_one_based_index;
				ValueofAltirisLicenseProductAvailable[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductAvailable[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductAvailable[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out
								.println("AltirisLicenseProductAvailable["
										+ lic_index
										+ "]= "
										+ ValueofAltirisLicenseProductAvailable[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductAvailable["
											+ lic_index
											+ "]= "
											+ ValueofAltirisLicenseProductAvailable[lic_index]);

				}
				scan_value = "AltirisLicenseProductInUse"
						+ temp_one_based_index;
				ValueofAltirisLicenseProductInUse[lic_index] = null;
				nodeList = eventElem.getElementsByTagName(scan_value);

				if (nodeList != null && nodeList.getLength() > 0) {
					Element tmpElement = (Element) nodeList.item(0);
					Node valNode = tmpElement.getFirstChild();
					ValueofAltirisLicenseProductInUse[lic_index] = valNode
							.getNodeValue().trim();
				}
				if (ValueofAltirisLicenseProductInUse[lic_index] != null) {

					if (PE_G_Debug == true) {
						System.out.println("AltirisLicenseProductInUse["
								+ lic_index + "]= "
								+ ValueofAltirisLicenseProductInUse[lic_index]);
					}
					DebugOutput.log(viewDebug, 35,
									"MxpiPEUtil Event Handler - Event AltirisLicenseProductInUse["
											+ lic_index
											+ "]= "
											+ ValueofAltirisLicenseProductInUse[lic_index]);

				}
			}
			// After this point every array has license_count entries, some possibly null, ready
			// for PEwriteLicenseEventData.
			if (PE_G_Debug == true) {
				System.out.println("Completed XML Parse of AltirisLicenseEvent");
			}
			/* write the data to the node */
			PEwriteLicenseEventData(logonToken, EventNodename,
					ValueofAltirisLicenseProductKey,
					ValueofAltirisLicenseProductFunction,
					ValueofAltirisLicenseProductCount, license_count,
					ValueofAltirisLicenseProductName,
					ValueofAltirisLicenseProductVersion,
					ValueofAltirisLicenseProductDate,
					ValueofAltirisLicenseProductGUID,
					ValueofAltirisLicenseProductTrial,
					ValueofAltirisLicenseProductAvailable,
					ValueofAltirisLicenseProductInUse,
					ValueofsysLicenseType,
					ValueofsysLicenseName);

		} catch (Exception e) {
			System.out.println("MxpiPEUtil.ProcessEvent() Error" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Stores the parsed license data twice: as attributes on node EventNodename through
	 * MxpiMain.setNodes, then as one certificate per product through lmAPI; all seven arrays must
	 * hold at least license_count entries.
	 */
	public void PEwriteLicenseEventData(
		String logonToken,
		String EventNodename,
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
		String[] ValueofAltirisLicenseProductInUse, String ValueofsysLicenseType, String ValueofsysLicenseName)
		throws Exception {

		int display_index = 0;
		// The debug dump prints product numbers one-based, matching the tag numbering in the event
		// rather than the array indexes.
		if (PE_G_Debug == true) {
			System.out
					.println("Beginning Writing of AltirisLicenseEvent");
			System.out.println("AltirisLicenseProductKey = "
					+ ValueofAltirisLicenseProductKey);
			System.out.println("AltirisLicenseProductFunction = "
					+ ValueofAltirisLicenseProductFunction);
			System.out.println("AltirisLicenseProductCount = "
					+ ValueofAltirisLicenseProductCount);
			for (int lic_index = 0; lic_index < license_count; lic_index++) {
				display_index = lic_index + 1;
				System.out.println("AltirisLicenseProductName["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductName[lic_index]);
				System.out.println("AltirisLicenseProductVersion["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductVersion[lic_index]);
				System.out.println("AltirisLicenseProductDate["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductDate[lic_index]);
				System.out.println("AltirisLicenseProductGUID["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductGUID[lic_index]);
				System.out.println("AltirisLicenseProductTrial["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductTrial[lic_index]);
				System.out.println("AltirisLicenseProductAvailable["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductAvailable[lic_index]);
				System.out.println("AltirisLicenseProductInUse["
						+ display_index + "]= "
						+ ValueofAltirisLicenseProductInUse[lic_index]);
			}
		}

		String[] faults = null;

		try {

			// create a list of attributes
			int attr_list_index = 0;
			// At most two header attributes plus seven per product can be added, so max(100, 2 + 7
			// * count) always has room: a count of 5 gives 100 slots, a count of 20 gives 142.
			MxpiAttribute[] attr_list = new MxpiAttribute[Math.max(100,
					2 + 7 * license_count)];
		
			// Header attributes are added only when present, so attr_list_index counts the filled
			// slots and later slots stay null.
			if (ValueofAltirisLicenseProductKey != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				attr_list[attr_list_index].setName("AltirisLicenseProductKey");
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductKey);
				attr_list_index++;
			}
			if (ValueofAltirisLicenseProductCount != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				attr_list[attr_list_index].setName("AltirisLicenseProductCount");
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductCount);
				attr_list_index++;
			}
			// Each non-null product field becomes one attribute named with the field and the
			// one-based product number, e.g. index 0 yields AltirisLicenseProductName1.
			for (int lic_index = 0; lic_index < license_count; lic_index++) {
			if (ValueofAltirisLicenseProductName[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductName".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductName[lic_index]);
				attr_list_index++;
			}
			if (ValueofAltirisLicenseProductVersion[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductVersion".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductVersion[lic_index]);
				attr_list_index++;
				}
			if (ValueofAltirisLicenseProductDate[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductDate".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductDate[lic_index]);
				attr_list_index++;
				}
			if (ValueofAltirisLicenseProductGUID[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductGUID".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductGUID[lic_index]);
				attr_list_index++;
				}
			if (ValueofAltirisLicenseProductTrial[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductTrial".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductTrial[lic_index]);
				attr_list_index++;
				}
			if (ValueofAltirisLicenseProductAvailable[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductAvailable".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductAvailable[lic_index]);
				attr_list_index++;
				}
			if (ValueofAltirisLicenseProductInUse[lic_index] != null) {
				attr_list[attr_list_index] = new MxpiAttribute();
				String astr;
				int aint = lic_index + 1;
				astr = "AltirisLicenseProductInUse".concat(Integer
						.toString(aint));
				attr_list[attr_list_index].setName(astr);
				attr_list[attr_list_index].setValue(ValueofAltirisLicenseProductInUse[lic_index]);
				attr_list_index++;
				}
			}
			/* now copy the data to an array */
			MxpiAttribute[] final_attr_list = new MxpiAttribute[attr_list_index];
			// Copying the filled prefix into an exactly sized array ensures the node receives no
			// null attributes.
			for (int final_attr_index = 0; final_attr_index < attr_list_index; final_attr_index++) {
					final_attr_list[final_attr_index] = attr_list[final_attr_index];
			}

			// The node name and hostname are both set to EventNodename, so the target node is
			// identified by that single value.
			MxpiEZNode node1 = new MxpiEZNode();
			node1.setName(EventNodename);
			node1.setHostname(EventNodename);
			node1.setAttributes(final_attr_list);

			MxpiEZNode[] blist = new MxpiEZNode[] { node1 };

			// Instantiate MxpiMain class
			MxpiMain myMain = new MxpiMain();

			// Sends the single node with its attributes using the caller's logonToken.
			faults = myMain.setNodes(logonToken, blist, true, false);

		} catch (Exception e) {
			// A failure in the attribute update is only printed, so the certificate updates below
			// still run.
			System.out.println("Remote Exception caught: " + e);
			System.out.println("fault(s) were returned");

		}
		
		/* update the local portal license manager */
		for ( display_index = 0 ; display_index < license_count ; display_index++ ) {
			// One certificate is written per product, in index order, each starting with product
			// code "902" and the event's node name.
			Certificate mycert = new Certificate();
			mycert.setNodeName(EventNodename);
			mycert.setProductCode("902");
			mycert.setProductName(ValueofAltirisLicenseProductName[display_index]);
			mycert.setProductVersion(ValueofAltirisLicenseProductVersion[display_index]);
			// The GUID becomes the license key, and the product version is used for both the
			// product version and the license key version.
			mycert.setLicenseKey(ValueofAltirisLicenseProductGUID[display_index]);
			mycert.setLicenseKeyVer(ValueofAltirisLicenseProductVersion[display_index]);
			// A license type of "other", matched case-insensitively, overrides both the license
			// type and product codes with "999" and records the license name as the license type.
			if ( ( ValueofsysLicenseType != null ) && ValueofsysLicenseType.equalsIgnoreCase("other") ) {
			   mycert.setLicenseTypeCode("999");
			   mycert.setProductCode("999");
			   mycert.setLicType(ValueofsysLicenseName);
			} else {
			   // Otherwise the trial flag must be present: a null entry makes equalsIgnoreCase
			   // throw NullPointerException, which leaves this method; only "true" in any case
			   // selects "952", anything else "902".
			   if ( ValueofAltirisLicenseProductTrial[display_index].equalsIgnoreCase("true") ) {
				   mycert.setLicenseTypeCode("952");
			   }
			   else {
				   mycert.setLicenseTypeCode("902");
			   }
			}
			// The available and in-use values are passed through as text for the maximum and used
			// seat counts.
			mycert.setSeatsMax(ValueofAltirisLicenseProductAvailable[display_index]);
			mycert.setSeatsUsed(ValueofAltirisLicenseProductInUse[display_index]);
			lmAPI mylmapi = new lmAPI();
			int rv = mylmapi.lmWriteCertificate(mycert);
			// A non-zero return stops the loop with an exception, so certificates for earlier
			// products stay written and later ones are not attempted.
			if (rv != 0) {
				String ret;
				ret = "Mxpi - PEWriteLicenseEventData Error lmWriteCertificate return=" + rv;
				throw new Exception(ret);
			}
		}
			
		if (PE_G_Debug == true) {
			System.out
					.println("Completed Writing of AltirisLicenseEvent");
		}
	}

    private static final String TRACER_NAME = "MxpiMain";

    /**
     * Tracer used by PEgetTargetFormatData to record entry, exit and exceptions.
     */
    private static final MxTracer DEBUG = new MxTracer(MxpiPEUtil.class);
	
	 /**
	  * Returns the target list stored with the portal job jobID; any exception is traced and
	  * rethrown unchanged to the caller.
	  */
	 public String PEgetTargetFormatData(String jobID) throws Exception {

		 final String METHOD_NAME = "PEgetTargetFormatData(String)";
		 DEBUG.enter(METHOD_NAME);

		 String data = null;
		 try {
			 // The job is looked up and its target list read in one step, so a failure in either
			 // part goes to the same handler.
			 data = MxPortalJobManager.getJobData(jobID).getTargetList();
		 } catch (Exception e) {
			 // The exit trace is recorded before rethrowing so that each entry trace has a
			 // matching exit on the failure path as well as the normal one.
			 DEBUG.exception(e);
			 DEBUG.exit(METHOD_NAME);
			 throw e;
		 }

		 DEBUG.exit(METHOD_NAME);
		 return data;

	 }

}
