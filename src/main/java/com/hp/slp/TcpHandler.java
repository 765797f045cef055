/*
 * Carries SLP messages over TCP in one of three forms: a bare client handler, a listening server
 * handler bound to port 427, and a per-connection child that shares the server's server, pool and
 * log. The server's run loop accepts connections and hands each child to the pool through
 * queuePacket. Children then call receive, which reads exactly one message by first reading a
 * five-byte prolog that contains the total length. send reuses the accepted socket, or opens an
 * outgoing connection on first use when none exists.
 */
package com.hp.slp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

public class TcpHandler extends DatacommHandler {

  private final static int TCP_BACKLOG = 8;
  private ServerSocket m_socket = null;
  private OutputStream m_out = null;
  private Socket m_client = null;

  public TcpHandler() {
    super("TCP");
  }

  public TcpHandler(TcpHandler parent, Socket client) throws IOException {
    // Child handler for one accepted connection; it has no listening socket, so isServer decides
    // its role and run exits immediately for it.
    super("TCP", parent.m_server, parent.m_pool, parent.m_log);
    
    m_client = client;
    m_out = client.getOutputStream();
  }

  public TcpHandler(Object server, ThreadPool pool, Logger log) throws IOException {
    super("TCP", server, pool, log);

    InetAddress ip = null;
    int port = 427; 

    // Only the first configured interface is used
    String s = System.getProperty("net.slp.interfaces");
    // Only the first comma-separated address is used; with no property the ip stays null and the
    // ServerSocket accepts on all local addresses.
    if (s != null && s.trim().length() != 0) {
      StringTokenizer t = new StringTokenizer(s.trim(), ",");
      ip = InetAddress.getByName(t.nextToken().trim());
    }

    try {
      m_log.trace("SLP Server Port: " + port);
      m_socket = new ServerSocket(port, TCP_BACKLOG, ip);
    } catch (Exception e) {

      // A busy port gets its own message; any other failure is logged and also rethrown as
      // IOException, so construction never leaves a half-built server.
      if (e instanceof BindException) {
        m_log.panic("SLP Port " + port + " in use", e);
        throw new IOException("Port " + port + " in use");
      }

      m_log.panic("Unexpected Exception", e);
      throw new IOException("SLP Unexpected exception, " + e);

    }
  }

  public int getLocalPort() {

    // A child reports its connection's local port, and a server reports its listening port.
    if (m_client != null) {
      return m_client.getLocalPort();
    }

    return m_socket.getLocalPort();
  }

  public void run() {

    if (!isServer()) {
      return;
    }

    Socket client = null;

    while (isServerAlive()) {

      try {
        client  = m_socket.accept();
        // Each connection gets the configured timeout so a silent peer cannot hold a pool worker
        // indefinitely in receive.
        client.setSoTimeout(getTcpTimeout());
        TcpHandler response = new TcpHandler(this, client);
        // The connection is queued with no packet, leaving the worker to call receive on the child
        // handler itself.
        queuePacket(null, response);
      } catch (IOException e) {
        // Accept errors are logged and the loop continues until isServerAlive turns false.
        m_log.trace("TcpHandler: [accept] " + e.toString());
      }
    }

    if (m_socket != null) {
      try { m_socket.close(); } catch (IOException e) {}
    }
    m_log.trace("TcpHandler: shutdown");
  }


  public void send(Packet packet) throws IOException {

    if (m_client ==  null) {
      // Opens the connection lazily from the packet's peer address, binding the local side to
      // getTcpPort; later sends on this handler reuse it.
      m_client = new Socket(packet.getString(Packet.PEERIP),
          	            packet.getInt(Packet.PEERPORT),
                            null,
                            getTcpPort());
      m_out = m_client.getOutputStream();

    }

    byte[] buf = packet.getRawBuffer();
    try {
      m_out.write(buf, 0, buf.length);
      m_out.flush();
      if (m_log != null) {
        m_log.logTraffic(packet, false);
      }
    } catch (Exception e) {
      // Any write failure is rethrown as IOException, and traffic is logged only after a
      // successful flush.
      throw new IOException("SLP Send failed, " + e);
    }
  }


  public Packet receive() throws IOException {

    if (getTcpTimeout() > 0) {
        m_client.setSoTimeout(getTcpTimeout());
    }

    InputStream in = m_client.getInputStream();

    byte[] buf = receive(in);  // one whole packet
    if (buf == null) {
      return null;  // EOF, no more data
    }

    Packet p = convertToPacket(m_client, buf);

    return p;
  }


  private static byte[] receive(InputStream in) throws IOException {

    // Read enough to determine packet size

    byte[] prolog = new byte[5];
    int ln = readPacket(in, prolog, 0, prolog.length);
    if (ln <= 0) {
      return null;   // EOF
    }
    // The prolog holds the total message length, prolog included; for example, a length of 20
    // means 15 more bytes follow, and a value below 5 is rejected.
    int buflength = Packet.parseInt(prolog, 2, 3);
    if (buflength < prolog.length) {
      throw new IOException("Invalid packet length " + buflength);
    }

    // Now read the rest

    int expectedLn = buflength - prolog.length;
    byte[] buf = new byte[buflength];
    // The prolog bytes are kept at the front so the buffer holds the whole message.
    System.arraycopy(prolog, 0, buf, 0, prolog.length); // retain original data

    ln = readPacket(in, buf, prolog.length, expectedLn);
    // A connection closed partway through the message is an error rather than a short packet.
    if (ln != expectedLn) {
      throw new IOException("Unexpected EOF in middle of packet");
    }

    return buf;
  }

  private static int readPacket(InputStream in,
                                byte[] buf,
                                int offset,
                                int length)
  throws IOException {

    int remaining = length;
    int off = offset;

    while (remaining > 0) {

      // A single read may return fewer bytes than asked, so this loops until the range is full or
      // the stream ends.
      int ln = in.read(buf, off, remaining);
      if (ln <= 0) {
        // At end of stream this returns the count read so far, which callers compare against what
        // they expected.
        return length - remaining;
      }

      remaining -= ln;
      off += ln;
    }

    return length;
  }

  private Packet convertToPacket(Socket client, byte[] buf) {

    Packet p = new Packet();
    p.setRawBuffer(buf, buf.length);

    InetAddress addr = client.getInetAddress();
    p.put(Packet.PEERIP, addr.getHostAddress());
    p.put(Packet.PEERPORT, new Integer(client.getPort()));
    // Asking for the canonical name may trigger a reverse DNS lookup for every received packet.
    p.put(Packet.PEERNAME, addr.getCanonicalHostName());
    p.put(Packet.ERRORCODE, new Integer(0));
    p.put(Packet.PROTOCOL, new String(getProtocol()));

    return p;
  }

  public void close() {

    if (m_client != null) {

      try {
        // Linger is turned off and pending output flushed before the close.
        m_client.setSoLinger(false, 0);
        m_out.flush();
        m_client.close();
      } catch (IOException e) {
        say("close :" + e);
      }
    }

    // The listening socket is closed here, as interrupting the accept thread does not unblock
    // accept(); a stopped server would otherwise keep port 427.
    if (m_socket != null) {
      try { m_socket.close(); } catch (IOException e) {}
    }
  }

  private static void say(String msg) {
    // Writes to standard output, not to the logger, so it also works when m_log is null.
    System.out.println("TcpHandler: " + msg);
  }
}
