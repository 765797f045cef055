package com.hp.slp;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Common base of the SLP datacomm handlers.
 *
 * A handler carries SLP packets over one protocol: "TCP" (TcpHandler),
 * "UDP" (unicast UdpHandler) or "MCP" (multicast UdpHandler). Handlers
 * built with a server, a thread pool and a logger are server handlers:
 * their run() loop receives packets and queues them, with the handler
 * that must answer them, to the server's thread pool. Handlers built with
 * the protocol alone are client handlers (Probe, CheckSLP) that send
 * requests and read the replies themselves.
 *
 * Ports and timeouts come from the net.slp.* system properties that
 * SlpServer.loadConfigurationFile() sets up.
 *
 * @see SlpServer
 */
public abstract class DatacommHandler implements Runnable {

  /**
   * Receive timeout on UDP sockets in milliseconds. It lets a server loop
   * look at isServerAlive() and ends each receive of a client's reply
   * window.
   */
  private static final int UDP_TIMEOUT = 1000;

  /** The server this handler feeds (a SlpServer), null for a client handler. */
  protected Object m_server = null;

  /** Thread pool that processes the received packets, null for a client handler. */
  protected ThreadPool m_pool = null;

  /** Server logger, null for a client handler. */
  protected Logger m_log = null;

  /**
   * Set once by the constructor: "TCP", "UDP" or "MCP".
   */
  private String m_protocol;

  /**
   * Creates a client handler.
   *
   * @param protocol "TCP", "UDP" or "MCP".
   */
  public DatacommHandler(String protocol) {
    this(protocol, null, null, null);
  }

  /**
   * Creates a server handler.
   *
   * @param protocol "TCP", "UDP" or "MCP".
   * @param server The server whose liveness ends the run() loop.
   * @param pool The thread pool that receives the packets.
   * @param log The server logger.
   */
  public DatacommHandler(String protocol, Object server, ThreadPool pool, Logger log) {
    m_protocol = protocol;
    m_server = server;
    m_pool = pool;
    m_log = log;
  }

  /**
   * Inquiry method.
   *
   * @return "TCP", "UDP" or "MCP".
   */
  public String getProtocol() {
    return m_protocol;
  }

  /**
   * Inquiry method.
   *
   * @return Local TCP port for outgoing connections (net.slp.TcpPort),
   * 0 (any free port) when the property is unset, not a number or negative.
   */
  public int getTcpPort() {
    return getPort("net.slp.TcpPort");
  }

  /**
   * Inquiry method.
   *
   * @return Local UDP port of client sockets (net.slp.UdpPort),
   * 0 (any free port) when the property is unset, not a number or negative.
   */
  public int getUdpPort() {
    return getPort("net.slp.UdpPort");
  }

  /**
   * Inquiry method.
   *
   * @return Read timeout of TCP connections in milliseconds, from
   * net.slp.tcp_so_timeout (seconds); 0 (no timeout) when unset or bad.
   */
  public int getTcpTimeout() {
    int seconds = getInt("net.slp.tcp_so_timeout");
    // net.slp.tcp_so_timeout=15 gives 15000 ms; 0 or a negative value gives 0, which a socket read
    // timeout treats as no timeout.
    return seconds > 0 ? seconds * 1000 : 0;
  }

  /**
   * Inquiry method.
   *
   * @return Receive timeout of UDP sockets in milliseconds.
   */
  public int getUdpTimeout() {
    return UDP_TIMEOUT;
  }

  /**
   * Inquiry method.
   *
   * @return The SLP multicast group address.
   */
  public String getMulticast() {
    return SlpServer.MC_ADDRESS;
  }

  /**
   * Inquiry method.
   *
   * @return The address of this machine that SLP uses: the first of
   * net.slp.interfaces, null when none is set.
   */
  public static String getInterface() {
    String s = System.getProperty("net.slp.interfaces");
    if (s == null || s.trim().length() == 0) {
      return null;
    }
    // Only the first comma-separated entry counts, with its spaces removed: " a , b" gives "a".
    return new StringTokenizer(s.trim(), ",").nextToken().trim();
  }

  /**
   * Inquiry method.
   *
   * @return {@code true} for a server handler, {@code false} for a client one.
   */
  public boolean isServer() {
    // Whether a server was passed is the only thing that makes a handler a server handler.
    return m_server != null;
  }

  /**
   * Inquiry method.
   *
   * @return {@code true} while the server of this handler is running.
   */
  public boolean isServerAlive() {
    // A client handler's null server, or a server of another class, counts as not running.
    if (m_server instanceof SlpServer) {
      return ((SlpServer) m_server).isAlive();
    }
    return false;
  }

  /**
   * Hands a received packet to the server's thread pool.
   *
   * @param packet The received packet, or null for an accepted TCP
   * connection that the worker reads itself.
   * @param handler The handler that answers the packet.
   */
  public void queuePacket(Packet packet, DatacommHandler handler) {
    // m_pool is null for a client handler, so only server handlers may queue packets.
    m_pool.addJob(packet, handler);
  }

  /**
   * Sends a composed packet to the peer it names (PEERIP, PEERPORT).
   */
  public abstract void send(Packet packet) throws IOException;

  /**
   * Receives the next packet.
   *
   * @return The packet, or null at the end of a connection.
   */
  public abstract Packet receive() throws IOException;

  /**
   * Closes the handler's sockets.
   */
  public abstract void close();

  /**
   * Reads a port number property; unset, bad or negative values give 0.
   */
  private static int getPort(String key) {
    int port = getInt(key);
    // 0 lets the socket bind any free port.
    return port > 0 ? port : 0;
  }

  /**
   * Reads an integer system property; unset or bad values give 0.
   */
  private static int getInt(String key) {
    String s = System.getProperty(key);
    if (s == null) {
      return 0;
    }
    try {
      // Surrounding spaces are allowed: " 12 " gives 12, while "12s" gives 0.
      return Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
