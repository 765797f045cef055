package advent.Snmp;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/**
* This class implements the interface for the Secure Applet Socket Server.
* It is used by Snmp.java when it runs in UDP mode to allow an UNSIGNED Applet
* to open a UDP socket. Note that the SAS must be
* configured to use this interface.
*/

public class SASClient
{
	/**
	 * Set true only once the constructor has connected; nothing shown here sets it back to false.
	 */
	public boolean connected;

	Socket sock;
	DataInputStream inp;
	DataOutputStream outp;

	boolean DEBUG = false;

	/**
	 * Message type codes, each sent as the first int of a frame; the SAS must use the same
	 * numbers.
	 */
	static int SAS_OPEN = 1;
	static int SAS_SEND = 2;
	static int SAS_RECEIVED = 3;
	static int SAS_CLOSE = 4;
	static int SAS_SAVE = 5;
	static int SAS_ERROR = 6;
	static int SAS_APPEND = 7;
	static int SAS_DELETE_FILE = 8;
	static int SAS_CREATE_DIR = 9;
	static int SAS_DELETE_DIR = 10;
	static int SAS_CLIENT_CALL = 11;
	static int SAS_CLIENT_RESPONSE = 12;

	int port;
	int len;
	byte[] data;
	String remoteHost;

	/** This method is called to open the socket at the applet host.
	* @param local_port The local port to open.
	*/
	void open(int local_port)
	{
		// Frame: type, local port. Write failures are only printed, so the caller cannot tell the
		// open failed.
		try
		{
			outp.writeInt(SAS_OPEN);
			outp.writeInt(local_port);
			outp.flush();
		}
		catch(IOException ie)
		{
			System.err.println("Error opening socket at applet host.");
		}
	}

	/**
	 * Constructor.
	 * @param applet Should be an object of class Snmp or if you need to use it
	 * in another amy it must have the methods getCodeBase(),
	 * getDocumentBase() and getParameter();
	 * @param debug Not used.
	 * @exception SnmpException This exception is thrown if the connection can't
	 * be made.
	*/
	public SASClient(Applet applet, boolean debug) throws SnmpException
	{
		// An empty code base host falls back to "localhost".
		String hostname = applet.getCodeBase().getHost();
		if(hostname.equals(""))
			hostname = "localhost";

		// The port file is looked up relative to the document base, in "./" unless SAS_PORT_DIR
		// names another directory.
		String sasSocketPortDir = applet.getParameter("SAS_PORT_DIR");
		if(sasSocketPortDir == null)
			sasSocketPortDir = "./";
		else
			sasSocketPortDir += "/";

		int port = 0;
		try
		{
			URL url = new URL(applet.getDocumentBase(),
				sasSocketPortDir + "SASocketPort");
			DataInputStream stream = new DataInputStream(url.openStream());
			// The port file holds the port number as one writeUTF string in decimal.
			String portstring = stream.readUTF();

			port = Integer.parseInt(portstring);

			InetAddress addr = InetAddress.getByName(hostname);
			// The third argument asks for a stream (TCP) connection to the SAS.
			sock = new Socket(addr, port, true);
			outp = new DataOutputStream(new BufferedOutputStream(
				sock.getOutputStream()));
			inp = new DataInputStream(new BufferedInputStream(
				sock.getInputStream()));
		}
		catch(Exception e)
		{
			// A nonzero port means the port file was read, so the failure came while connecting.
			if(port != 0)
				System.err.println("Failed to connect: " + hostname + ":" +
					port + " - " + e);
			throw new SnmpException("Error: Connecting to Applet Host : " + e);
		}
		connected = true;
	}

	/** This method is called to send data through the SAS. The host and port
	* arguments should specify what address the remote host sees.
	* @param hostname The internet hostname of the transmitting host (unused
	* in Snmp.java).
	* @param port The port the transmitting host will send from (unused in
	* Snmp.java).
	* @param data The payload data to send.
	*/
	public void send(String hostname, int port, byte[] data) throws IOException
	{
		// Frame: type, UTF host, int port, int length, payload. The flush is needed because outp
		// is buffered.
		outp.writeInt(SAS_SEND);
		outp.writeUTF(hostname);
		outp.writeInt(port);
		int len = data.length;
		outp.writeInt(len);
		outp.write(data, 0, len);
		outp.flush();
	}

	/** This method is called to save data in a file at the SAS host.
	* @param filename The filename to store the data in.
	* @param data The data to store.
	*/
	public void saveFile(String filename, byte[] data) throws IOException
	{
		// Same frame as send() but with a filename and no port.
		outp.writeInt(SAS_SAVE);
		outp.writeUTF(filename);
		int len = data.length;
		outp.writeInt(len);
		outp.write(data, 0, len);
		outp.flush();
	}

	public void appendFile(String filename, byte[] data) throws IOException
	{
		outp.writeInt(SAS_APPEND);
		outp.writeUTF(filename);
		int len = data.length;
		outp.writeInt(len);
		outp.write(data, 0, len);
		outp.flush();
	}

	public void receive() throws SnmpException, IOException
	{
		int type = -1;
		// Blocks until the SAS sends the next frame.
		type = inp.readInt(); // This read will hang

		// A reply to clientCall() can arrive before the datagram. It is stored and flagged for the
		// waiting caller, and then this method reads again. Each reply in a row adds one level of
		// recursion.
		if(type == SAS_CLIENT_RESPONSE)
		{
			int responseLen = inp.readInt();
			callData = readBlock(responseLen);

			gotResponse = true;
			receive(); // loop again
			return;
		}

		// Any type other than a reply or a datagram ends the receive with an exception.
		if(type != SAS_RECEIVED)
			throw new SnmpException("Receive error");
		remoteHost = inp.readUTF();      /* Not used by Snmp.java */
		port = inp.readInt();            /* Not used by Snmp.java */
		len = inp.readInt();
		data = readBlock(len);
	}

	/** Reads a block of the given length from the SAS, growing the buffer
	* only as data actually arrives.
	*/
	private byte[] readBlock(int length) throws IOException
	{
		// A negative length is rejected. Reading in chunks of at most 8192 bytes means a large
		// advertised length, such as 100000, is not allocated until that much data actually
		// arrives. A length of 0 returns an empty array.
		if(length < 0)
			throw new IOException("Invalid data length: " + length);
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while(remaining > 0)
		{
			// read() may return fewer bytes than asked, so the loop runs until remaining reaches
			// 0.
			int n = inp.read(chunk, 0, Math.min(remaining, chunk.length));
			if(n < 0)
				throw new EOFException();
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	/** This method is called to close the socket from the applet host.
	*/
	public void close()
	{
		try
		{
			// Only sends the close frame. Write errors are ignored.
			outp.writeInt(SAS_CLOSE);
			outp.flush();
		}
		catch(IOException e) {}
	}

	/**
	 * Shared with receive(): clientCall() clears it and receive() sets it, so some other thread
	 * must be calling receive().
	 */
	boolean gotResponse = true;
	byte[] callData;
	int CALL_TIMEOUT = 60; // seconds

	/**
	 * Sends one client call and polls every 50 ms for the reply. Returns null on a write error or
	 * a timeout. Synchronized so that only one call waits on callData at a time.
	 */
	public synchronized byte[] clientCall(byte[] bytes)
	{
		int i;

		gotResponse = false;
		callData = null;
		try
		{
			outp.writeInt(SAS_CLIENT_CALL);
			int len = bytes.length;
			outp.writeInt(len);
			outp.write(bytes, 0, len);
			outp.flush();
		}
		catch(IOException e)
		{
			System.err.println("IO error: " + e);
			return null;
		}
		i = 0;
		while(!gotResponse)
		{
			try
			{
				Thread.sleep(50);
				// 60 s * 20 polls per second = 1200 polls, so the call gives up after about 60 s.
				if(i++ > CALL_TIMEOUT * 20)
				{
					System.err.println("Client Call Timeout.");
					return null;
				}
			}
			catch(Exception e){}
		}
		return callData;
	}

	public void createDir(String directory) throws IOException
	{
		outp.writeInt(SAS_CREATE_DIR);
		outp.writeUTF(directory);
		outp.flush();
	}

	public void deleteFile(String filename) throws IOException
	{
		outp.writeInt(SAS_DELETE_FILE);
		outp.writeUTF(filename);
		outp.flush();
	}

	public void deleteDir(String directory) throws IOException
	{
		outp.writeInt(SAS_DELETE_DIR);
		outp.writeUTF(directory);
		outp.flush();
	}
}
