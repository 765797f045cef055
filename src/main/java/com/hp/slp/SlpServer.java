package com.hp.slp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Basic SLP server.
 *
 * Overview
 * ========
 *
 * The SlpServer class is the 'root' of the SLP server. It performs the following
 * startup tasks:
 *    (1) Loads the configuration file.
 *    (2) Creates the server thread pool for request processing.
 *    (3) Creates the TCP and UDP I/O handlers.
 *    (4) Starts the watch-dog timer/thread.
 *
 * General operation:
 * ==================
 *
 * A SlpServer object is created using the createInstance() method. The
 * configuration file is loaded. Then the TCP/UDP handlers are created.
 * Received packets are converted into Packet objects and placed in the
 * threadpool, which hands them to the processPacket() method. The
 * watch-dog timer task is started.
 */
public class SlpServer {

   private static final String VERSION = "14-Jan-2004";

   /** Name of the primary SLP configuration file [config/SLP.cfg] */
   public static final String CONFIG_FILE = "config/SLP.cfg";

   /** Version properties file [version.prp] */
   public static final String VERSION_FILE = "config/version.prp";

   /** SLP Multicast address [239.255.255.253] */
   public static final String MC_ADDRESS = "239.255.255.253";

   /** SLP Port number [427] */
   public static final int PORT = 427;

   /** Max datagram size for UDP packets [1400] */
   public static final int MAX_PACKET_SIZE = 1400;

   /** SLP Error-codes [{@value}] */
   public static final int LANGUAGE_NOT_SUPPORTED = 1;

   /** SLP Error-codes [{@value}] */
   public static final int PARSE_ERROR = 2;

   /** SLP Error-codes [{@value}] */
   public static final int INVALID_REGISTRATION = 3;

   /** SLP Error-codes [{@value}] */
   public static final int SCOPE_NOT_SUPPORTED = 4;

   /** SLP Error-codes [{@value}] */
   public static final int AUTHENTICATION_UNKNOWN = 5;

   /** SLP Error-codes [{@value}] */
   public static final int AUTHENTICATION_ABSENT = 6;

   /** SLP Error-codes [{@value}] */
   public static final int AUTHENTICATION_FAILED = 7;

   /** SLP Error-codes [{@value}] */
   public static final int VER_NOT_SUPPORTED = 9;

   /** SLP Error-codes [{@value}] */
   public static final int INTERNAL_ERROR = 10;

   /** SLP Error-codes [{@value}] */
   public static final int DA_BUSY_NOW = 11;

   /** SLP Error-codes [{@value}] */
   public static final int OPTION_NOT_UNDERSTOOD = 12;

   /** SLP Error-codes [{@value}] */
   public static final int INVALID_UPDATE = 13;

   /** SLP Error-codes [{@value}] */
   public static final int MSG_NOT_SUPPORTED = 14;

   /** SLP Error-codes [{@value}] */
   public static final int REFRESH_REJECTED = 15;

   /** SLP Metrics [{@value}] */
   public static final int ME_TOTAL = 0;

   /** SLP Metrics [{@value}] */
   public static final int ME_REGS = 1;

   /** SLP Metrics [{@value}] */
   public static final int ME_DEREGS = 2;

   /** SLP Metrics [{@value}] */
   public static final int ME_REQUESTS = 3;

   /** SLP Metrics [{@value}] */
   public static final int ME_OTHER = 4;

   /** SLP Metrics [{@value}] */
   public static final int ME_BUSY = 5;

   /** SLP Metrics [{@value}] */
   public static final int ME_ERRORS = 6;

   /** SLP Metrics [{@value}] */
   public static final int ME_STALE = 7;

   /** SLP Metrics [{@value}] */
   public static final int ME_LISTENERS = 8;

   /** SLP Metrics [{@value}] */
   public static final int ME_METRICS = 9;

   private volatile boolean m_alive = false;

   // Some pointers to groups objects
   private static SlpServer m_server = null;  // Pointer to self
   private static Object m_lock = new Object();
   private static Logger m_log = null;         // Pointer to the global logger
   private static ServiceCache m_cache = null; // Pointer to the service cache

   private long[] m_metrics = new long[ME_METRICS];  // Various counters

   // Constructed references
   Thread tcpThread = null;
   Thread mcpThread = null;

   private UdpHandler m_mcpHandler = null;  // UDP, multicast and unicast
   private UdpHandler m_udpHandler = null;  // handlers for replies
   private TcpHandler m_tcpHandler = null;  // TCP connection handler
   private ThreadPool m_pool = null;        // Thread pool for processing requests
   private Thread m_dog = null;             // watchdog thread

   private String[] m_scopes;  // List of scopes for this server
   private Hashtable m_clients = null; // List of service listeners, by reference
   private int m_bootTime = 0; // Time this server came alive (in secs)
   private String m_localAddr;   // This server's IP address
   private String[] m_ipList = null;
   private String m_localName;     // Name for this server
   private String m_serverAttributes = "";
   private Service m_serverService;  // Locally configured attributes


   // ======================================================================
   //
   // == ACCESSORS =========
   //
   // ======================================================================


   /**
    * Main entry point.
    *
    * @param args Optional command-line arguments (not used)
    */
   public static void main(String[] args) {
      try {
         createInstance();
      } catch (IOException e) {
         System.out.println(e);
      }

   } // end of main()


   /**
    * Private constructor, called only by createInstance().
    */
   private SlpServer() {
      // Published before startServer() runs. Other threads calling getInstance() wait on m_lock
      // until startup finishes or fails; a failed start calls stopServer(), which resets this to
      // null so a later createInstance() starts over.
      m_server = this;
      try {
         m_localAddr = InetAddress.getLocalHost().getHostAddress();
         // getSystemIpAddresses() catches everything itself, so it never throws; on failure it
         // returns a one-entry list.
         m_ipList = getSystemIpAddresses();
         if (m_ipList.length > 1)
            m_localName = InetAddress.getLocalHost().getCanonicalHostName();
      } catch (Exception e) {
         m_localAddr = "127.0.0.1";
         m_ipList = new String[] { m_localAddr };
      }
   } // end of constructor


   /**
    * Allocates and starts the SLP server.
    *
    * @return A pointer to the server or throws IOException if the
    * universe gives up on us.
    */
   public static SlpServer createInstance() throws IOException {
      synchronized (m_lock) {

         // If the server already exists, return it
         if (m_server != null)
            return m_server;

         // Otherwise, fire it up...
         SlpServer s = new SlpServer();
         s.startServer();

         return m_server;
      }
   }

   /**
    * Inquiry method.
    *
    * @return Pointer to the server object or null
    */
   public static SlpServer getInstance() {
      synchronized (m_lock) {
         return m_server;
      }
   }

   /**
    * Inquiry method.
    *
    * @return Pointer to the logger object.
    */
   public static Logger getLogger() {
      return m_log;
   }

   /**
    * Inquiry method.
    *
    * @return Pointer to the service cache associated with this server.
    */
   public static ServiceCache getServiceCache() {
      return m_cache;
   }

   /**
    * Inquiry method.
    *
    * @return Current system boot-time in seconds.
    */
   public int getBootTime() {
      return m_bootTime;
   }


   /**
    * Inquiry method.
    *
    * @return Host name if the host has several IP addresses, otherwise
    * the local IP address of the host on which this server is running.
    */
   public String getServerAddress() {
      // On multi-homed hosts one name stands for all interfaces; m_localName is set whenever this
      // branch is taken.
      if (m_ipList.length > 1)
         return m_localName;

      return m_localAddr;
   }

   /**
    * Inquiry method.
    *
    * @return SLP URL for this server.
    */
   public String getServerURL(String ip) {
      return "service:directory-agent://" + ip + ":" + PORT;
   }


   /**
    * Inquiry method.
    *
    * @return This server's scope.
    */
   public String getScope() {
      // Needs at least one scope; a useScopes value that is empty or only commas leaves a
      // zero-length array and this throws.
      String s = m_scopes[0];
      for (int i = 1; i < m_scopes.length; i++)
         s += "," + m_scopes[i];

      return s;
   }


   /**
    * Inquiry method.
    *
    * @return This server's SLP attributes.
    */
   public String getAttributes() {
      return m_serverAttributes;
   }


   /**
    * Inquiry method.
    *
    * @return This server's SPI
    */
   public String getSPI() {
      return "";
   }


   /**
    * Inquiry method. Returns the fine array of metrics
    *
    * @return Metrics structure
    */
   public long[] getMetrics() {
      // Returns the live counter array, not a copy.
      return m_metrics;
   }


   /**
    * Add a listener to this class' clients list.
    *
    * @param listener Listener to add.
    */
   public void addServiceListener(SlpServiceListener listener) {
      if (listener == null)
         throw new IllegalArgumentException("Listener is null");

      // If this is the first listener...
      if (m_clients == null)
         m_clients = new Hashtable();

      // Counted on every call, even when the listener is already present, since the Hashtable
      // keeps one entry per listener.
      tally(ME_LISTENERS, 1);
      m_clients.put(listener, listener);
   } // end of addServiceListener()


   /**
    * Remove a listener from this class' clients list.
    *
    * @param listener Listener to remove.
    */
   public void removeServiceListener(SlpServiceListener listener) {
      if (listener == null)
         throw new IllegalArgumentException("Listener is null");

      if (m_clients == null)
         return;

      // Decremented even when the listener was never added.
      tally(ME_LISTENERS, -1);
      m_clients.remove(listener);

      // If this is the last listener,
      //   set the clients lists to null.
      if (m_clients.size() == 0)
         m_clients = null;

   } // end of removeServiceListener()


   /**
    * Return a pointer to the clients table.
    */
   protected Hashtable getClients() {
      // May return null; callers must handle the no-listener case.
      return m_clients;
   }


   // ======================================================================
   //
   // === SERVER INITIALIZATION METHODS =========
   //
   // ======================================================================


   /**
    * Boot the SLP server.
    *
    * @throws IOException From threaded handlers.
    */
   private void startServer() throws IOException {

      String cn = getClass().getName();
      // Keeps the simple class name, e.g. "a.b.SlpServer" becomes "SlpServer".
      cn = cn.substring(cn.lastIndexOf(".") + 1);

      // Start dealing with the initialization...
      //   (0) Set the boot-time and get configuration info...
      //   (1) Create the singleton Logger object.
      //   (2) Create the service cache.
      //   (3) Create the service that represents this server.
      //   (4) Start the threadpool
      //   (5) Start the TCP handler
      //   (6) Create the multicast and unicast UDP handlers
      //   (7) Start the watchdog timer task.

      m_bootTime = (int) (System.currentTimeMillis() / 1000);

      // Must run after m_bootTime is set, because setAttributes() records the first boot time from
      // it, and before the server Service is built, which needs m_scopes and m_serverAttributes.
      loadConfiguration();

      System.out.println(cn + ": [Port " + PORT + "] Starting: " + new Date().toString());

      m_log = new Logger();
      m_log.trace("Server starting " + new Date().toString());

      // Start the service cache
      m_cache = new ServiceCache(this, m_log);

      // Create the server's service object.
      // NOTE: The service that represents this server is not added
      // to the cache.
      try {
         m_serverService = new Service(10800, "en",
               getServerURL(m_localAddr), "service:directory-agent",
               getScope(), getAttributes(), m_localAddr);
      } catch (ParseException e) {
         m_log.panic("Cannot start, local attributes bad", e);
         // m_alive is still false here, so no worker loop has started yet.
         stopServer();
         throw new IOException("SLP startup failed, " + e.toString());
      }

      // Start the server threads
      m_alive = true;

      try {

         // Start the threadpool for processing connected and
         // datagram requests
         String count = System.getProperty("net.slp.threadpool");
         // The property is present because loadConfiguration() ran first. A non-numeric value
         // given on the command line throws here, and the catch below turns that into a failed
         // startup.
         m_pool = new ThreadPool("SlpServer Pool", Integer.parseInt(count), "processPacket", this);

         // Start the TCP accept thread
         m_tcpHandler = new TcpHandler(this, m_pool, m_log);
         tcpThread = new Thread(m_tcpHandler, "SLP TCP Thread");
         tcpThread.start();

         // Start the MCP/UDP service thread
         m_mcpHandler = new UdpHandler(this, m_pool, m_log);
         mcpThread = new Thread(m_mcpHandler, "SLP MCP Thread");
         mcpThread.start();

         // Open a unicast UDP port for sending DAAdverts
         m_udpHandler = new UdpHandler(false);

         // Start the timer
         startWatchDog();

      } catch (Exception e) {
         m_log.panic("Cannot start", e);
         // Shuts down whatever started before the failure and clears m_server so a later
         // createInstance() retries.
         stopServer();
         throw new IOException("SLP startup failed, " + e.toString());
      }

   } // end of startServer()


   /**
    * Stop the server, shutdown the cache, and log file.
    */
   public void stopServer() {

      synchronized (m_lock) {

         // Cleared before anything is interrupted or closed, so the watchdog and connection loops,
         // which poll isAlive(), exit once their blocking calls are woken rather than looping
         // again.
         m_alive = false;

         if (m_udpHandler != null)
            m_udpHandler.close();

         if (m_mcpHandler != null)
            mcpThread.interrupt();

         if (m_tcpHandler != null) {
            m_tcpHandler.close();  // closes the listening socket: the interrupt alone leaves accept() blocked
            tcpThread.interrupt();
         }

         if (m_dog != null)
            m_dog.interrupt();

         if (m_pool != null)
            m_pool.stopThreads();

         if (m_cache != null)
            m_cache.shutdown();

         if (m_log != null)
            m_log.shutdown();

         m_server = null;
      }

   } // end of stopServer()


   /**
    * Test if the server is alive.
    *
    * @return {@code true} if and only if the server is alive,
    * {@code false} if not.
    */
   public boolean isAlive() {
      return m_alive;
   } // end of isAlive()


   /**
    * Get the list of system IP addresses.
    */
   private String[] getSystemIpAddresses() {

      try {

         InetAddress[] ip = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
         String[] s = new String[ip.length];
         for (int i = 0; i < ip.length; i++)
            s[i] = ip[i].getHostAddress();
         return s;

      } catch (Exception e) {

         // Nothing to do here but return a single placeholder entry.
         String[] s = new String[1];
         s[0] = "???";
         return s;
      }

   } // end of getSystemIpAddresses()


   // ======================================================================
   //
   // === OTHER SERVER METHODS =========
   //
   // ======================================================================


   /**
    * Watch-dog timer task, sends a DAAdvert every 'net.slp.DAHeartBeat'
    * seconds while the server is alive.
    */
   private void startWatchDog() {
      // Heartbeat seconds are turned into milliseconds as an int: the default 10800 gives
      // 10,800,000 ms, and inputs above 2,147,483 seconds do not fit.
      final int cycle = 1000 * Integer.parseInt(System.getProperty("net.slp.DAHeartBeat"));

      Runnable dog = new Runnable() {
         public void run() {

            // Delay the first advert for 5secs...
            try {
               // An interrupt here is swallowed; the loop below then decides by isAlive() whether
               // to continue.
               Thread.sleep(5000);
            } catch (InterruptedException e) {
            }

            // Send the advert every 'cycle' milliseconds
            while (isAlive()) {
               try {

                  // Send first, then sleep, so the first advert goes out about 5 seconds after
                  // startup and then once per cycle.
                  sendDAAdvert();
                  Thread.sleep(cycle);

               } catch (InterruptedException e) {
               }
            }
         }
      };

      m_dog = new Thread(dog, "SlpServer Dog");
      m_dog.start();

   } // end of startWatchDog()


   /**
    * Reads the server configuration file and sets up the system
    * properties that are not already set, then sets the server
    * attributes and scopes.
    */
   public void loadConfiguration() {

      // Read the server property file and load it
      // into the system properties.
      loadConfigurationFile("SlpServer");

      // Set the attributes for our server here

      // Get the version number from the version.prp file
      try {
         FileInputStream in = new FileInputStream(VERSION_FILE);
         Properties p1 = new Properties();
         p1.load(in);
         in.close();
         setAttributes(p1.getProperty("VERSION"));
      } catch (IOException e) {
         setAttributes("Unknown");
      }

      // Set the scope based on the list of scopes in the system property
      // set.
      String s = System.getProperty("net.slp.useScopes");
      if (s != null) {
         // StringTokenizer skips empty fields between commas, so "a,,b" yields two scopes.
         StringTokenizer t = new StringTokenizer(s, ",");
         m_scopes = new String[t.countTokens()];
         int i = 0;
         while (t.hasMoreTokens())
            m_scopes[i++] = t.nextToken().trim();
      }

   } // end of loadConfiguration()


   /**
    * Reads and returns a list of available Directory Agents.
    *
    * @return A list of the remote DAs.
    */
   static public ArrayList getRemoteDAs() {

      // Read the server property file and load it
      // into the system properties.
      loadConfigurationFile("SlpServer");

      // Update the local array with the system property.
      ArrayList list = new ArrayList();
      String s = System.getProperty("net.slp.RemoteDAs");
      if (s == null)
         return list;

      StringTokenizer t = new StringTokenizer(s, ",");
      while (t.hasMoreTokens()) {
         String next = t.nextToken().trim();
         if (next.length() > 0)
            list.add(next);
      }

      return list;

   } // end of getRemoteDAs()


   /**
    * Opens the SLP server file, removes the remote DAs list,
    * and then reinserts the new RDAs.
    *
    * @param list New RemoteDAs IP address list.
    */
   static public void updateRemoteDAs(ArrayList list) {

      // Build the new IP list
      String result = "";
      // Entries are joined with ", ", e.g. ["a","b"] gives "a, b"; null entries are skipped.
      for (int i = 0; list != null && i < list.size(); i++) {
         String s = (String) list.get(i);
         if (s != null) {
            if (i > 0)
               result += ", ";
            result += s;
         }
      }

      // Set the system property and the configuration file.
      System.setProperty("net.slp.RemoteDAs", result);
      try {

         // Read the configuration file, dump it, and insert the new
         // remoteDAs value.

         String line = "";
         File fin = new File(CONFIG_FILE);
         // Created beside the config file so the rename stays in one directory.
         File fout = File.createTempFile("slp.", ".tmp", fin.getAbsoluteFile().getParentFile());
         BufferedReader in = new BufferedReader(new FileReader(fin));
         PrintWriter out = new PrintWriter(new FileOutputStream(fout));

         while ((line = in.readLine()) != null) {
            // Every line starting with the key is replaced; if the file has no such line, the new
            // list lives only in the system properties.
            if (line.startsWith("net.slp.RemoteDAs"))
               line = "net.slp.RemoteDAs: " + result;

            out.println(line);
         }

         in.close();
         out.close();

         // Between the delete and the rename no config file exists.
         fin.delete();
         fout.renameTo(fin);

      } catch (IOException e) {
      }

   } // end of updateRemoteDAs()


   /**
    * Reads the configuration file and sets the system properties.
    *
    * @param cn Class name of the current running service.
    */
   static public void loadConfigurationFile(String cn) {

      // Create an internal list of default SLP configuration
      // properties. If incoming system properties already exist,
      // they will override the defaults.

      String[][] defaultList = {
         {"net.slp.DAHeartBeat",      "10800"},
         {"net.slp.DAAttributes",     "Default-Config"},
         {"net.slp.useScopes",        "DEFAULT"},
         {"net.slp.traceDATraffic",   "true"},
         {"net.slp.traceMsg",         "true"},
         {"net.slp.traceDrop",        "true"},
         {"net.slp.traceReg",         "true"},
         {"net.slp.multicastTTL",     "255"},
         {"net.slp.interfaces",       ""},
         {"net.slp.threadpool",       "5"},
         {"net.slp.tcp_so_timeout",   "5"},
         {"net.slp.UdpPort",          "-1"},
         {"net.slp.TcpPort",          "-1"}
      };

      // Start with the defaults,
      Properties p = new Properties();
      for (int i = 0; i < defaultList.length; i++)
         p.setProperty(defaultList[i][0], defaultList[i][1]);

      // Then over-write with an incoming configuration file.
      try {
         FileInputStream in = new FileInputStream(CONFIG_FILE);
         p.load(in);
         in.close();
      } catch (IOException e) {
      }

      // Take a final check of the attribute values.
      Enumeration en = p.keys();
      while (en.hasMoreElements()) {

         String key = (String) en.nextElement();

         String value = p.getProperty(key);
         if (value != null)
            value = value.trim();

         // Validate the number of threads
         if (key.equals("net.slp.threadpool")) {
            try {
               int n = Integer.parseInt(value);
               // Clamps the pool size to 1..20; for example "0", "25" and "x" all become "5". A
               // value already set on the command line skips this check because it is never
               // written back.
               if (n < 1 || n > 20)
                  value = "5";
            } catch (Exception e) {
               value = "5";
            }
         }

         // Once the last check has been made, set the system property;
         // But only if the property was not already set.
         if (!System.getProperties().containsKey(key)) {
            say("Setting " + key + " = " + value);
            System.setProperty(key, value);
         }
      }

   } // end of loadConfigurationFile()


   /**
    * Add the version to the SLP attributes string and include
    * a first-boot and restart count.
    *
    * @param version System version string.
    */
   private void setAttributes(String version) {

      // place the version info in the attributes list.
      version = (version == null) ? "Unknown" : version;
      String name = getClass().getName();

      // The counters live in system properties keyed by this class name, so they survive
      // stopServer() and createInstance() within one JVM. On the first start version and firstboot
      // are stored and no restarts attribute is added; on the third start restarts is 2, while
      // version and firstboot stay as recorded the first time.
      String restarts = System.getProperty(name + ".restarts");

      // If this is the first time in,
      // set-up all of the parameters.
      if (restarts == null) {

         // Tag the config attributes with the version
         String att = System.getProperty("net.slp.DAAttributes");
         // An attribute list "A" becomes "A,(version=V)"; an empty list yields ",(version=V)".
         att = (att == null) ? "" : (att.trim() + ",");
         att = att + "(version=" + version + ")";

         String boot = new Date(getBootTime() * 1000L).toString();

         System.setProperty(name + ".version",  att);
         System.setProperty(name + ".firstboot", boot);
         System.setProperty(name + ".restarts", "0");

        // Otherwise, increment the number of restarts
      } else {
         // Reached only when restarts is non-null, and this method is the only writer, so the
         // value is always a decimal integer.
         int n = Integer.parseInt(restarts);
         System.setProperty(name + ".restarts", Integer.toString(++n));
      }

      // Stuff all of those attributes into this string.
      String s = System.getProperty(name + ".version");
      s = s + ",(firstboot=" + System.getProperty(name + ".firstboot") + ")";
      if (restarts != null)
         s = s + ",(restarts=" + System.getProperty(name + ".restarts") + ")";

      m_serverAttributes = s;

   } // end of setAttributes()


   // ======================================================================
   //
   // === PACKET PROCESSING METHODS =========
   //
   // ======================================================================


   /**
    * Process the TCP connection
    *
    * @param tcp Pointer to the TCP datacomm handler.
    */
   private void processConnection(TcpHandler tcp) {
      try {
         while (isAlive()) {

            // Get the next packet of this connected request
            Packet p = tcp.receive();
            if (p == null)
               break;

            processPacket(p, tcp);
         }

      } catch (Exception e) {
         trace("processConnection failed: " + e.toString());
      } finally {
         // Close the connection
         tcp.close();
      }

   } // end of processConnection()


   /**
    * Process a packet.
    *
    * @param job A received request packet.
    * @param cookie The datacomm interface that received the packet
    * (UDP, UDPM, or TCP).
    */
   public void processPacket(Object job, Object cookie) {

      // Get the original packet, and the datacomm handler that
      // received the incoming packet
      Packet packet = (Packet) job;
      // Job and cookie arrive untyped; the cookie must be a DatacommHandler, and when the job is
      // null it must be a TcpHandler.
      DatacommHandler handler = (DatacommHandler) cookie;

      // If the packet is empty, a tcp connection has been accepted.
      // In this case, the cookie is the TCP handler.
      if (packet == null) {
         // This call does not return until the peer closes, the handler yields no more packets, or
         // the server stops, so each open TCP connection holds one caller for its whole life.
         processConnection((TcpHandler) handler);
         return;
      }

      // Replies to multicast requests go out over unicast UDP
      if (handler.getProtocol().equals("MCP"))
         handler = m_udpHandler;

      // Get the function id and process the packet
      try {
         tally(ME_TOTAL, 1);
         packet.parseBytes();
         // Parsing happens before dispatch; a packet that fails is counted as an error and dropped
         // without a reply.
         m_log.logTraffic(packet, true);
      } catch (ParseException e) {
         tally(ME_ERRORS, 1);
         m_log.panic("Bad Packet format", e, packet.toHexString());
         m_log.logDrop(packet.toHexString(), e.toString());
         return;
      }

      // Switch on the packet type:
      switch (packet.getInt(Packet.FUNCID)) {

         // Service request
         case 1:
            processServiceRequest(packet, handler);
            break;

         // Service reply
         case 2:
            tally(ME_OTHER, 1);
            break;

         // Service registration
         case 3:
            processServiceRegistration(packet, handler);
            break;

         // Service deregistration
         case 4:
            processServiceDeRegistration(packet, handler);
            break;

         // Attribute request
         case 6:
            processAttrRequest(packet, handler);
            break;

         // DA advert
         case 8:
            tally(ME_OTHER, 1);
            break;

         // Service type request
         case 9:
            processServiceTypeRequest(packet, handler);
            break;

            // Diagnostic requests
         case 50:
            processDiagnostic(packet, handler);
            break;

            // If we get here, we didn't recognize the packet
         default:
            tally(ME_OTHER, 1);
            tally(ME_ERRORS, 1);
            m_log.panic("** Error: Unknown packet type", null, packet.toHexString());
            m_log.logDrop(packet, "Unknown ID=" + Integer.toString(packet.getInt(Packet.FUNCID)));
            break;
      }
   } // end of processPacket()


   /**
    * Process a packet of type SERVICE_REQUEST
    *
    * @param packet Original request packet.
    * @param handler The handler that received the incoming packet
    * (UDP, UDPM, or TCP).
    */
   private void processServiceRequest(Packet packet, DatacommHandler handler) {

      Packet reply = new Packet(packet, handler.getProtocol());
      tally(ME_REQUESTS, 1);

      // Parse out values to a local scope (helps with debugging)...
      String serviceType = packet.getString(Packet.SERVICETYPE);
      packet.getString(Packet.SPI);
      int flags = packet.getInt(Packet.FLAGS);
      String scope = packet.getString(Packet.SCOPE);
      packet.getString(Packet.LANG);
      String peer = packet.getString(Packet.PEERIP);

      // Parse other fields

      serviceType = packet.getString(Packet.SERVICETYPE);
      String predicate = packet.getString(Packet.PREDICATE);

      trace("processServiceRequest(): from " + peer + ", type=" + serviceType);

      // Drop the request if this server is already in the
      // previous-responder list...
      if (alreadySeen(packet)) {
         m_log.logDrop(packet, "Already seen this packet");
         return;
      }

      // Authentication is not supported...
      if (!packet.getString(Packet.SPI).equals("")) {

         tally(ME_ERRORS, 1);
         m_log.panic("*** Error: SPI specified", null, packet.toFormattedString());
         // Multicast requests that carry an SPI are dropped; unicast ones get
         // AUTHENTICATION_UNKNOWN.
         if (Packet.bitset(flags, 8192)) {
            m_log.logDrop(packet, "AUTHENTICATION_UNKNOWN");
            return;
         }

         reply.composeServiceReply(AUTHENTICATION_UNKNOWN, handler.getProtocol(), null);

         // Handle a DA service-type request
      } else if (serviceType.equalsIgnoreCase("service:directory-agent")) {

         // Take into account predicates
         try {
            // A predicate that fails or does not parse drops the request silently, even over
            // unicast; no PARSE_ERROR is sent on this path.
            if (!m_serverService.getAttributes().hasAttributes(predicate)) {
               m_log.logDrop(packet, "Predicate mis-match");
               return;
            }

         } catch (ParseException e) {
            m_log.logDrop(packet, "Badly formed Predicate, " + e);
            return;
         }

         // Answer with a DAAdvert
         if (Packet.bitset(flags, 8192))
            sendDAAdvert(8192, handler, reply);
         else
            sendDAAdvert(0, handler, reply);
         // sendDAAdvert() already sent the reply, so the common send below is skipped.
         return;

         // Look up the request if the scope is served here.
      } else if (checkScope(scope)) {

         // Check the service type and predicate against the table,
         // if there is any trouble with the predicate string, then
         // return an error reply.
         try {

            Service[] list = m_cache.lookupByType(serviceType, predicate);

            // Do not send a reply if there are no matched services
            // and mcast set.
            if ((list == null) && Packet.bitset(flags, 8192)) {
               m_log.logDrop(packet, "No Services match");
               return;
            }

            reply.composeServiceReply(0, handler.getProtocol(), list);

         } catch (ParseException e) {

            trace("processServiceRequest(): Invalid predicate from " + peer + ", " + e.toString());
            // A bad predicate is answered with PARSE_ERROR even for multicast requests.
            reply.composeServiceReply(PARSE_ERROR, handler.getProtocol(), null);
         }

      } else {

         // Scope not served here
         if (Packet.bitset(flags, 8192)) {
            m_log.logDrop(packet, "SCOPE_NOT_SUPPORTED");
            return;
         }
         reply.composeServiceReply(SCOPE_NOT_SUPPORTED, handler.getProtocol(), null);
      }

      // Now, send the reply...
      try {
         trace("processServiceRequest(): Sending reply");
         handler.send(reply);

      } catch (IOException e) {
         m_log.panic("send failed", e, reply.toFormattedString());
      }

   } // end of processServiceRequest()


   /**
    * Process a packet of type SERVICE_REGISTRATION.
    *
    * @param packet Original request packet.
    * @param handler The handler that received the incoming packet
    * (UDP, UDPM, or TCP).
    */
   private void processServiceRegistration(Packet packet, DatacommHandler handler) {

      Packet reply = new Packet(packet, handler.getProtocol());
      int flags;

      tally(ME_REGS, 1);
      flags = packet.getInt(Packet.FLAGS);
      // A scope the server does not serve is the only header error.
      int error = verifyHeader(packet, true);

      String peer = packet.getString(Packet.PEERIP);
      String url = packet.getString(Packet.URL);
      trace("processServiceRegistration(): from " + peer + ", url=" + url);

      // Send a reply if there is a header error
      if (error != 0) {
         tally(ME_ERRORS, 1);
         m_log.panic("Reg: Invalid header=" + error, null, packet.toHexString());
         if (Packet.bitset(flags, 8192)) {
            m_log.logDrop(packet, "Invalid header: " + error);
            return;
         }
         reply.composeAck(error);

         // Have a valid header...
      } else {
         try {

            // Set up the parameters of the registration
            // from the incoming packet. If something broke
            // with the parsing; the ParseException will let us know.
            Service service = new Service(
                  packet.getInt(Packet.LIFETIME),
                  packet.getString(Packet.LANG),
                  packet.getString(Packet.URL),
                  packet.getString(Packet.SERVICETYPE),
                  packet.getString(Packet.SCOPE),
                  packet.getString(Packet.ATTRIBUTES),
                  packet.getString(Packet.PEERIP));

            // Add or update the service.
            if (Packet.bitset(flags, 16384)) {
               m_cache.add(service);
               m_log.logRegistration(service, true);
               reply.composeAck(0);
            } else {
               trace("Updating service");
               error = m_cache.update(service);
               if (error != 0) {
                  trace("Error from update: " + error);
               } else
                  m_log.logRegistration(service, false);

               reply.composeAck(error);
            }

         } catch (ParseException e) {
            reply.composeAck(PARSE_ERROR);
         }
      }

      // Now, send the reply...
      try {
         trace("processServiceRegistration(): Sending reply");
         handler.send(reply);

      } catch (IOException e) {
         m_log.panic("sendPacket failed", e, reply.toFormattedString());
      }

   } // end of processServiceRegistration()


   /**
    * Process a packet of type SERVICE_DEREGISTRATION.
    *
    * @param packet Original request packet.
    * @param handler The handler that received the incoming packet
    * (UDP, UDPM, or TCP).
    */
   private void processServiceDeRegistration(Packet packet, DatacommHandler handler) {

      Packet reply = new Packet(packet, handler.getProtocol());

      tally(ME_DEREGS, 1);

      trace("processServiceDeRegistration(): entry");
      String url = packet.getString(Packet.URL);
      String lang = packet.getString(Packet.LANG);
      int flags = packet.getInt(Packet.FLAGS);
      // Deregistration uses the same scope test as registration.
      int error = verifyHeader(packet, true);
      Service service;

      // Header error
      if (error != 0) {
         tally(ME_ERRORS, 1);
         m_log.panic("DeReg: Invalid header=" + error, null, null);
         if (Packet.bitset(flags, 8192)) {
            m_log.logDrop(packet, "Invalid header: " + error);
            return;
         }
         reply.composeAck(error);

         // Valid header
      } else if ((service = m_cache.lookupByURL(lang, url)) == null) {
         // Send the OK ack regardless of whether the service was in the
         // cache or not,
         reply.composeAck(0);
      } else {
         m_cache.remove(service);
         reply.composeAck(0);
      }

      // Now, send the reply...
      try {
         trace("processServiceDeRegistration(): Sending reply");
         handler.send(reply);

      } catch (IOException e) {
         m_log.panic("sendPacket failed", e, reply.toFormattedString());
      }

   } // end of processServiceDeRegistration()


   /**
    * Process a packet of type ATTRIBUTE_REQUEST.
    *
    * @param packet Original request packet.
    * @param handler The handler that received the incoming packet
    * (UDP, UDPM, or TCP).
    */
   private void processAttrRequest(Packet packet, DatacommHandler handler) {

      Packet reply = new Packet(packet, handler.getProtocol());
      int flags;
      int error;

      flags = packet.getInt(Packet.FLAGS);
      error = verifyHeader(packet, true);

      tally(ME_OTHER, 1);

      // Header error
      if (error != 0) {
         tally(ME_ERRORS, 1);
         m_log.panic("AttrRqst: Invalid header=" + error, null, null);
         if (Packet.bitset(flags, 8192)) {
            m_log.logDrop(packet, "Invalid header: " + error);
            return;
         }
         reply.composeAttributeReply(error, handler.getProtocol(), "");

         // Valid header
      } else {

         // Drop the request if this server is already in the
         // previous-responder list...
         if (alreadySeen(packet)) {
            m_log.logDrop(packet, "Already seen this packet");
            return;
         }

         String url = packet.getString(Packet.URL);
         String lang = packet.getString(Packet.LANG);
         Service service;
         String attrStr = "";

         // If the URL is specified
         if (url.indexOf("//") >= 0) {
            service = m_cache.lookupByURL(lang, url);

            if (service != null)
               attrStr = service.getAttributeString();

            // Otherwise, merge the tagged attributes of all cached
            // services. This may yield an empty string. That is OK.
         } else {

            // Check each attribute in the cache against the tag
            // list. Once our list is returned, check each one...
            Service[] list = m_cache.lookupAll();
            String filter = packet.getString(Packet.TAGS);
            HashMap result = new HashMap();
            for (int i = 0; i < list.length; i++) {
               Attributes a = list[i].getAttributes();
               HashMap newList = a.getTagList(filter);

               if (newList != null)
                  a.merge(result, newList);
            }

            attrStr = Attributes.toString(result);
         }

         reply.composeAttributeReply(0, handler.getProtocol(), attrStr);
      }

      // Now, send the reply...
      try {
         handler.send(reply);

      } catch (IOException e) {
         m_log.panic("sendPacket failed", e, reply.toFormattedString());
      }

   } // end of processAttrRequest()


   /**
    * Process a packet of type SERVICE_TYPE_REQUEST
    *
    * @param packet Original request packet.
    * @param handler The handler that received the incoming packet
    * (UDP, UDPM, or TCP).
    */
   private void processServiceTypeRequest(Packet packet, DatacommHandler handler) {

      Packet reply = new Packet(packet, handler.getProtocol());
      int flags;
      int error;

      flags = packet.getInt(Packet.FLAGS);
      error = verifyHeader(packet, true);

      tally(ME_OTHER, 1);

      // Header error
      if (error != 0) {
         tally(ME_ERRORS, 1);
         m_log.panic("SrvType: Invalid header=" + error, null, null);
         if (Packet.bitset(flags, 8192)) {
            m_log.logDrop(packet, "Invalid header: " + error);
            return;
         }
         reply.composeServiceTypeReply(error, "");

         // Valid header
      } else {

         // Drop the request if this server is already in the
         // previous-responder list...
         if (alreadySeen(packet)) {
            m_log.logDrop(packet, "Already seen this packet");
            return;
         }

         // Get the complete list of services in the cache
         // and build a list of registered service types
         // from it.
         Service[] list = m_cache.lookupAll();
         // Types with the same normalized form collapse to one entry, keeping the spelling of the
         // later service in the list. Key set order is unspecified, so the reply order can vary.
         HashMap map = new HashMap(2 * list.length);
         for (int i = 0; i < list.length; i++) {
            String s = list[i].getType();
            say("servicetype \"" + ServiceCache.normalize(s) + "\"");
            map.put(ServiceCache.normalize(s), s);
         }

         // Copy all keys into an array...
         String[] strList = (String[]) map.keySet().toArray(new String[0]);

         // Extract the original value for each normalized entry.
         String s = "";
         for (int i = 0; i < strList.length; i++)
            s += ((i > 0) ? "," : "") + (String) map.get(strList[i]);

         reply.composeServiceTypeReply(0, s);
      }

      // Now, send the reply...
      try {
         handler.send(reply);

      } catch (IOException e) {
         m_log.panic("sendPacket failed", e, reply.toFormattedString());
      }

   } // end of processServiceTypeRequest()


   /**
    * Sends a copy of the server-state to the requestor, or arranges
    * for a DAAdvert to be sent.
    *
    * @param packet Original request packet.
    * @param handler The handler that received the incoming packet
    * (UDP, UDPM, or TCP).
    */
   private void processDiagnostic(Packet packet, DatacommHandler handler) {

      Packet reply = new Packet(packet, handler.getProtocol());
      packet.getInt(Packet.FLAGS);
      int code = packet.getInt(Packet.DIAGCODE);
      int error = 0;

      tally(ME_OTHER, 1);

      // Get a copy of the current state.
      if (code == 0) {

         String payload = toString();
         // Sized from the payload so the whole XML fits, e.g. a 5000-character state gives 5100.
         reply.setPacketSize(100 + payload.length());
         reply.composeDiagnosticReply(error, payload);

         // Request for a DAAdvert
      } else if (code == 1) {

         // For now, we arrange for a DAAdvert to be sent
         reply.composeDiagnosticReply(error, "DAAdvert to be sent");
      }

      // Now, send the reply...
      try {
         handler.send(reply);
         // The advert follows only after the diagnostic reply was sent; if that send throws, no
         // advert goes out.
         if (code == 1)
            sendDAAdvert();

      } catch (IOException e) {
         m_log.panic("sendPacket failed", e, reply.toFormattedString());
      }

   } // end of processDiagnostic()


   /**
    * Send an unsolicited DA advert over multicast.
    */
   public void sendDAAdvert() {
      // A fresh packet each time, sent with the multicast flag over the multicast handler.
      sendDAAdvert(8192, m_mcpHandler, new Packet());
   }


   /**
    * Broadcast the message to the various working interfaces
    * that this DA is still alive and accepting requests.
    *
    * @param flags Initalizes the packet flags.
    * @param handler Designates the datacomm handler
    * @param pac Place to put new packet data
    */
   private void sendDAAdvert(int flags, DatacommHandler handler, Packet pac) {

      // Initialize XID to zero
      pac.put(Packet.XID, new Integer(0));

      // Loop though all known IP addresses and send the DAAdvert
      try {

         // One advert per local address, each naming that address in its URL. An IOException on
         // one address ends the loop, so later addresses get no advert that round.
         for (int i = 0; i < m_ipList.length; i++) {
            pac.composeDAAdvert(flags, this, m_ipList[i]);
            handler.send(pac);
         }

      } catch (IOException e) {
         m_log.panic("sendDAAdvert failed", e, null);
      }

   } // end of sendDAAdvert()


   /**
    * Parses a string IP address and returns the byte form
    *
    * @return Byte array containing the IP in network order.
    */
   private byte[] parseIp(String ip) {
      StringTokenizer t = new StringTokenizer(ip, ".");
      byte[] b = new byte[(t.countTokens())];

      for (int i = 0; i < b.length; i++)
         b[i] = (byte) (Integer.parseInt(t.nextToken()) & 0xFF);

      return b;
   }


   /**
    * Validate packet header scope. Return zero if there is no
    * problem or the error-code otherwise.
    *
    * @return Error code or zero if okay
    */
   private int verifyHeader(Packet packet, boolean doScope) {

      // Read and test scope and language.
      String scope = packet.getString(Packet.SCOPE);
      // The language is read but never tested, so the only non-zero result is SCOPE_NOT_SUPPORTED.
      packet.getString(Packet.LANG);

      if (doScope && !checkScope(scope))
         return SCOPE_NOT_SUPPORTED;

      return 0;
   }


   /**
    * Tests if this server is in the packet's previous-responder list.
    *
    * @return <code>true</code> if the packet has already been seen or
    * <code>false</code> otherwise.
    */
   private boolean alreadySeen(Packet packet) {

      // Only m_localAddr is matched, and tokens are compared exactly as written between commas, so
      // for a list "A,B" this returns true only if m_localAddr equals "A" or "B".
      String s = packet.getString(Packet.PRLIST).trim();
      StringTokenizer t = new StringTokenizer(s, ",");
      while (t.hasMoreTokens()) {
         String pr = t.nextToken();
         if (pr.equals(m_localAddr))
            return true;
      }

      return false;
   }


   /**
    * Returns {@code true} if there is an intersection of scopes
    * and false is there is not.
    *
    * @return See above.
    */
   private boolean checkScope(String scopeList) {

      // Case-insensitive match of any requested scope against any served scope; for example
      // "default, x" matches a server scope "DEFAULT". An empty scope list never matches.
      StringTokenizer t = new StringTokenizer(scopeList, ",");
      while (t.hasMoreTokens()) {
         String requested = t.nextToken().trim();
         for (int i = 0; i < m_scopes.length; i++)
            if (m_scopes[i].equalsIgnoreCase(requested))
               return true;
      }

      return false;
   }


   // ======================================================================
   //
   // === Upkeep and diagnostic methods
   //
   // ======================================================================


   /**
    * Tally the running counts here
    */
   protected synchronized void tally(int metric, int increment) {
      // Synchronized because pool threads update counters concurrently; readers through
      // getMetrics() see the live array without this lock.
      m_metrics[metric] += increment;
   }


   /**
    * Return a metric as a cool comma-string
    */
   private String getTally(int metric) {
      return toCommaString(m_metrics[metric]);
   }


   /**
    * Recursively inserts commas into very large numbers. Dependent
    * upon the primitive size of a long.
    */
   private String toCommaString(long n) {

      // Example: 1234567 gives "1,234,567" and 1005 gives "1,005"; only the leading group keeps
      // the sign, so -1234 gives "-1,234".
      if (Math.abs(n) < 1000)
         return Long.toString(n);

      String s = toCommaString(n / 1000);
      String r = Long.toString(Math.abs(n) % 1000);
      // Pads inner groups to three digits so 5 in a thousands place prints as "005".
      while (r.length() < 3)
         r = "0" + r;

      return s + "," + r;

   } // end of toCommaString()


   /**
    * Tracing method.
    */
   private void trace(String msg) {
      m_log.trace("SlpServer: " + msg);
   }


   // ======================================================================
   //
   // == To xml string =================
   //
   // ======================================================================


   /**
    * Returns an XML string representation of this SLP server.
    *
    * @return String as a xml document.
    */
   public String toString() {

      // Get a XML list of services from inside the cache
      String cacheXML = "";
      ServiceCache c = getServiceCache();
      // Works before startup or after a failed start, when the cache is null.
      Service[] list = (c == null) ? null : c.lookupAll();
      if (list == null)
         list = new Service[0];

      for (int i = 0; i < list.length; i++)
         cacheXML += "\n\n" + list[i].toString();

      // Create a date for boot-time
      String boot = new Date(getBootTime() * 1000L).toString();

      return "<?xml version=\"1.0\"?>"
            + "\n<SlpServer>"
            + "\n   <ServerInfo"
            + "\n       version=\"" + SlpServer.VERSION + "\""
            + "\n       boot_time=\"" + boot + "\""
            + "\n       attributes=\"" + getAttributes() + "\""
            + "\n       cacheEntries=\"" + list.length + "\""
            + "\n       listeners=\"" + getTally(ME_LISTENERS) + "\""
            + "\n       total_packets=\"" + getTally(ME_TOTAL) + "\""
            + "\n       registrations=\"" + getTally(ME_REGS) + "\""
            + "\n       deregistrations=\"" + getTally(ME_DEREGS) + "\""
            + "\n       stale_registrations=\"" + getTally(ME_STALE) + "\""
            + "\n       requests=\"" + getTally(ME_REQUESTS) + "\""
            + "\n       other=\"" + getTally(ME_OTHER) + "\""
            + "\n       busy=\"" + getTally(ME_BUSY) + "\""
            + "\n       errors=\"" + getTally(ME_ERRORS) + "\""
            + "\n   />"
            + cacheXML
            + "\n</SlpServer>";

   } // end of toString()


   // ======================================================================
   //
   // == Utility methods =========
   //
   // ======================================================================


   /**
    * Debug output, currently disabled.
    */
   private static void say(String s) {
   }


} // end of class SlpServer
