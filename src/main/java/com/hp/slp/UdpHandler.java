/*
 * Carries SLP messages over UDP, either on a multicast socket joined to the configured group or on
 * a plain datagram socket. The server constructor always uses multicast on port 427, and its run
 * loop receives datagrams, turns each into a Packet and queues it on the pool. It drops packets
 * when the job queue is nearly full. send picks whichever socket the handler owns, and close
 * releases sockets only for non-server handlers, since the server loop closes its own when it
 * ends.
 */
package com.hp.slp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;

public class UdpHandler extends DatacommHandler {

  private MulticastSocket m_msocket = null;
  private DatagramSocket m_dsocket = null;
  private InetAddress m_group = null;

  public UdpHandler(boolean multicast) throws IOException {
    // Protocol name "MCP" for multicast and "UDP" for unicast; the socket kind chosen here also
    // decides how send addresses packets.
    super(multicast ? "MCP" : "UDP");

    try {

      if (multicast) {
        m_group = InetAddress.getByName(getMulticast());
        m_msocket = new MulticastSocket(getUdpPort());
        setInterface();
        m_msocket.joinGroup(m_group);
        // The multicast TTL comes from net.slp.multicastTTL and defaults to 255; a non-numeric
        // value fails with NumberFormatException.
        String ttl = System.getProperty("net.slp.multicastTTL");
        if (ttl == null) {
            ttl = "255";
        }
        m_msocket.setTimeToLive(Integer.parseInt(ttl));
      } else {
        m_dsocket = new DatagramSocket(getUdpPort());
      }
    } catch (IOException e) {
      // Socket errors are rewrapped as IOException with the original message included.
      throw new IOException("UdpHandler failed, " + e.toString());
    }
  }

  public UdpHandler(Object server, ThreadPool pool, Logger log)
    throws IOException
  {
    super("MCP", server, pool, log);

    try {
      m_group = InetAddress.getByName(getMulticast());
      m_msocket = new MulticastSocket(427);
      setInterface();
      m_msocket.joinGroup(m_group);
      String ttl = System.getProperty("net.slp.multicastTTL");
      if (ttl == null) {
          ttl = "255";
      }
      m_msocket.setTimeToLive(Integer.parseInt(ttl));
    } catch (IOException e) {
      m_log.panic("Cannot start", e);
      throw new IOException("UdpHandler failed, " + e.toString());
    }
  }

  /**
   * Like TcpHandler, multicast uses the first interface of net.slp.interfaces when one is set.
   */
  private void setInterface() throws IOException {
    String address = getInterface();
    // Without a configured interface, the socket keeps the system's default multicast interface.
    if (address != null) {
      m_msocket.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getByName(address)));
    }
  }

  public int getLocalPort() {
    // Exactly one of the two sockets is set, depending on the constructor used.
    DatagramSocket socket = m_dsocket != null ? m_dsocket : m_msocket;
    return socket.getLocalPort();
  }

  public void run() {

    if (!isServer()) {
      return;
    }

    Packet pac = null;

    while (isServerAlive()) {

      try {
        pac = receive();
      } catch (SocketTimeoutException ioe) {
        // A timeout only returns control to the loop so that isServerAlive is checked again.
        continue;  // nothing to see here... move along
      } catch (Exception e) {
        m_log.panic("Receiving packet", e);
        continue;
      }

      // Drops a packet once the queue is within 5 of full; with a size of 100, that happens at 95
      // or more queued jobs.
      if (m_pool.getJobCount() >= (m_pool.getJobQueueSize() - 5)) {
        ((SlpServer) m_server).tally(0, 1);
        ((SlpServer) m_server).tally(5, 1);
        m_log.logDrop(pac.toHexString(), "Job Queue too full " +
          "[max=" + m_pool.getJobQueueSize() + ",now=" +
          m_pool.getJobCount() + "]");
      } else {
        queuePacket(pac, this);
      }
    }

    try {
      // Runs after the loop ends; the group is left before the socket is closed.
      if (m_group != null) {
        m_msocket.leaveGroup(m_group);
      }
      m_msocket.close();
    } catch (IOException e) {}
    m_log.trace("UdpHandler: shutdown");
  }


  public void send(Packet packet) throws IOException {

    byte[] buf = packet.getRawBuffer();
    int port = packet.getInt(Packet.PEERPORT);
    int flags = packet.getInt(Packet.FLAGS);

    // If I have a multicast socket, then assume
    // multicast send
    if (m_msocket != null) {
        // A mismatch between flag bit 8192 and the socket kind is only logged, and the packet is
        // still sent.
        if (!Packet.bitset(flags, 8192) &&
            m_log != null) {
            m_log.panic("Using multicast socket for unicast", null);
        }
      // On the multicast socket, the destination is the group at the packet's port, and PEERIP is
      // ignored.
      DatagramPacket p = new DatagramPacket(buf, buf.length, m_group, port);
      m_msocket.send(p);
    } else {
        if (Packet.bitset(flags, 8192) &&
            m_log != null) {
            m_log.panic("Using unicast socket for multicast", null);
        }

      String peerIp = packet.getString(Packet.PEERIP);
      InetAddress addr = InetAddress.getByName(peerIp);
      DatagramPacket p = new DatagramPacket(buf, buf.length, addr, port);
      m_dsocket.send(p);
    }

    if (m_log != null) {
        m_log.logTraffic(packet, false);
    }
  }

  public Packet receive() throws IOException, SocketTimeoutException
  {
    // Datagrams longer than 1400 bytes are cut to that size, since DatagramPacket discards the
    // excess.
    byte[] buf = new byte[1400];

    DatagramPacket pac = new DatagramPacket(buf, buf.length);
    DatagramSocket socket = m_dsocket != null ? m_dsocket : m_msocket;
    if (getUdpTimeout() > 0) {
        // With a positive timeout, receive throws SocketTimeoutException instead of blocking
        // forever.
        socket.setSoTimeout(getUdpTimeout());
    }
    socket.receive(pac);

    return convertToPacket(pac);
  }

  public void close() {

    // Server handlers close their socket at the end of run, so only client handlers are closed
    // here.
    if (!isServer()) {
      if (m_dsocket != null) {
        m_dsocket.close();
      }

      try {
        if (m_group != null) {
          m_msocket.leaveGroup(m_group);
        }
      } catch (IOException e) {}
      if (m_msocket != null) {
        m_msocket.close();
      }
    }
  }

  private Packet convertToPacket(DatagramPacket pac) {

    Packet p = new Packet();
    // Only the bytes actually received count, as given by getLength, not the whole 1400-byte
    // buffer.
    p.setRawBuffer(pac.getData(), pac.getLength());

    InetSocketAddress addr = (InetSocketAddress) pac.getSocketAddress();
    InetAddress ipAddr = addr.getAddress();

    p.put(Packet.PEERIP, ipAddr.getHostAddress());
    p.put(Packet.PEERPORT, new Integer(addr.getPort()));
    // Asking for the canonical name may cause a reverse DNS lookup for every datagram.
    p.put(Packet.PEERNAME, ipAddr.getCanonicalHostName());
    p.put(Packet.ERRORCODE, new Integer(0));
    p.put(Packet.PROTOCOL, new String(getProtocol()));

    return p;
  }
}
