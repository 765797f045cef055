/*
 * Discovers SLP services of one type and turns each answer into a Service, either over TCP to
 * named hosts or by multicast over UDP, and can write the findings as an HTML report. The TCP path
 * (probe(ip), probeRemoteDAs) sends one service request per host and reads one reply. It then asks
 * that host for each URL's attributes in m_lang1, and again in m_lang2 if the first answer is
 * empty. The UDP path (probe()) runs two phases of CYCLE seconds each: a reader thread fills the
 * shared URL, lifetime, agent-address and attribute tables while the caller waits on this object,
 * and the reader's notify ends each phase. createServiceList then builds the results from those
 * tables in discovery order.
 */
package com.hp.slp;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * For testing purposes, probe for a given service type
 * (and supporting attributes) and return a list of
 * services found.
 */
public class Probe
{
   /**
    * Seconds the UDP reader thread keeps receiving in each phase; 2 gives a 2000 ms window.
    */
   private static final int CYCLE = 2;
   private static final boolean DEBUG = false;
   private static final boolean REMOTE_ONLY = false;

   /**
    * Built once when the class is initialized, so the date shown is the class-load time, not the
    * time each report is written.
    */
   private static final String[] HTML_HEADER =
   {
      "<html>",
      "<head>",
      "<title>SLP Test Results </title>",
      "<link rel=stylesheet type=\"text/css\" href=\"style.html\" >",
      "</head>",
      "<body >",
      "<center>",
      "<table height=50 width=300 cellspacing=0 cellpadding=0 border=0 >",
      "    <tr bgcolor=blue><td valign=middle align=center>",
      "    <font class=subtitle>SLP Test Results</font>",
      "    <br><font color=white>" + new Date().toString() + "</font>",
      "</td></tr>",
      "</table>",
      "</center>"
   };

   /**
    * The tables below are filled by the reader thread and read by the caller after it is notified;
    * each is keyed by URL string except m_respondants, which is keyed by agent address and used as
    * a set whose values are always ".".
    */
   private volatile ArrayList   m_urlList;
   private volatile Hashtable   m_lifetimes;
   private volatile Hashtable   m_sa_ip;
   private volatile Hashtable   m_attrs;
   private volatile Hashtable   m_respondants;
   /**
    * Comma-separated list of distinct agent addresses in order of first reply, e.g. replies from
    * A, B, A give "A,B"; null until the first reply.
    */
   private volatile String      m_prList    = null;
   /**
    * Replaced in the constructor by the first entry of net.slp.useScopes when one exists.
    */
   private          String      m_scope     = "default";
   private          String      m_lang1     = "en";
   /**
    * Fallback language for attribute requests: the default locale as a string such as "en_US".
    */
   private          String      m_lang2     = Locale.getDefault().toString();
   private          String      m_serviceType;
   /**
    * Monitor the reader thread notifies; set to this at the start of probe().
    */
   private          Probe       m_probe;
   /**
    * Last parsed TCP service reply; probe(ip) reads lifetimes and the agent address from it after
    * the attribute requests.
    */
   private          Packet      m_serviceReply;

   public static void main ( String args[] )
   {
      String     name = "service:wbem";
      String     da   = null;
      String     ip   = null;

      // Each option consumes the following argument.
      for ( int i=0; i < args.length; i++ )
      {
          // A trailing option with no value prints usage and stops; unknown arguments are skipped
          // without error, so in "-x foo" neither word is treated as an option.
          if ( i+1 == args.length && args[i].startsWith("-") )
          {
             System.out.println ( "Usage: Probe [-service type] [-da host,...] [-ip host]" );
             return;
          }
          if ( args[i].equals("-service") )
             name = args[++i];
          else
          if ( args[i].equals("-da") )
             da = args[++i];
          else
          if ( args[i].equals("-ip") )
             ip = args[++i];
      }

      // With -ip only that host is probed over TCP and printed; otherwise the HTML harness runs
      // the multicast test and, if -da was given, the remote test.
      if ( ip != null )
      {
         Probe w = new Probe ( name );
         ArrayList list = w.probe ( ip );
         for ( int i=0; list != null && i < list.size(); i++ )
            System.out.println ( (com.hp.slp.Service)list.get(i) );
      }
      else
         testHarness ( name, da );
   }

   public static void testHarness ( String name, String da )
   {
      String report      = "SlpTestResults.html";

      System.out.println ( "Running test, output in \"" + report + "\"" );

      try
      {
         // Relative path, so the report goes to the working directory and replaces any earlier
         // file of that name.
         PrintWriter out = new PrintWriter ( new FileWriter(report) );

         for ( int i=0; i < HTML_HEADER.length; i++ )
            out.println ( HTML_HEADER[i] );

         System.out.println ( "Starting multicast test" );
         // Multicast section first, then the remote one; each catches its own exceptions and
         // writes them into the report, so a failure in one still lets the other run.
         localTestHarness ( out, name );

         System.out.println ( "Starting remote DA test" );
         remoteTestHarness ( out, name, da );

         out.println ( "\n<hr size=1>" );
         out.println ( "<br>&nbsp;" );
         out.println ( "</body>" );
         out.println ( "</html>" );
         out.close();
      }
      catch ( Exception ex )
      { ex.printStackTrace(); }
   }

   public static void localTestHarness ( PrintWriter out, String name )
   {
      try
      {
         Probe w    = new Probe ( name );
         ArrayList list = w.probe();

         out.println ( "<p><b>Locally Discovered SLP Services</b> \n<ol>" );

         for ( int i=0; list != null && i < list.size(); i++ )
         {
            com.hp.slp.Service service = (com.hp.slp.Service) list.get(i);

            out.println ( "<li> URL: " + escapeHtml(service.getURL()) );
            out.println ( "<br> InteropSchemaNamespace: "+getNameSpace(service) );
            out.println ( "<br>&nbsp;" );
         }

         out.println ( "</ol>\n" );
         out.flush();
      }
      catch ( Exception e )
      {
         out.println ( "<pre>" );
         out.println ( "=== Internal error, stack trace follows ===" );
         // The stack trace goes into the report itself, inside the pre block.
         e.printStackTrace ( out );
         out.println ( "<pre>" );
         out.flush();
      }
   }

   public static void remoteTestHarness ( PrintWriter out, String name,
                                          String da )
   {
      // The heading is written even without a DA, so the report always shows this section, marked
      // "DA: none".
      out.print ( "<p><b>Remotely Discovered SLP Services</b> " );
      out.println ( "[DA: " + (da==null?"none":da) + "]" );

      if ( da == null )
         return;

      try
      {
         out.println ( "<ol>" );

         Probe w = new Probe ( name );
         // probeRemoteDAs reads its host list from this property, so it must be set before that
         // call; the setting stays for the rest of the JVM.
         System.setProperty ( "net.slp.RemoteDAs", da );
         ArrayList list = w.probeRemoteDAs();

         for ( int i=0; list != null && i < list.size(); i++ )
         {
            com.hp.slp.Service service = (com.hp.slp.Service) list.get(i);

            out.println ( "<li> URL: " + escapeHtml(service.getURL()) );
            out.println ( "<br> InteropSchemaNamespace: "+getNameSpace(service) );
            out.println ( "<br>&nbsp;" );
         }

         out.println ( "</ol>\n" );
         out.flush();
      }
      catch ( Exception e )
      {
         out.println ( "<pre>" );
         out.println ( "=== Internal error, stack trace follows ===" );
         e.printStackTrace ( out );
         out.println ( "<pre>" );
         out.flush();
      }
   }

   public static String getNameSpace(Service service)
   {
      String result = null;
      try
      {
         // The value is escaped because it goes straight into HTML; a NoSuchElementException from
         // the lookup yields a red [none] marker, which is markup and is left unescaped.
         result = escapeHtml ( service.getAttributes().getAttribute("InteropSchemaNamespace") );
      }
      catch (NoSuchElementException e)
      {
         result = "<font color=red class=fail>[none]</font>";
      }
      return result;
   }

   /**
    * Replaces the five HTML-special characters with entities and copies all others, e.g. "a<b&c"
    * becomes "a&lt;b&amp;c"; null passes through as null.
    */
   private static String escapeHtml ( String s )
   {
      if ( s == null )
         return ( null );

      StringBuilder b = new StringBuilder ( s.length() );
      for ( int i=0; i < s.length(); i++ )
      {
         char c = s.charAt(i);
         switch ( c )
         {
            case '&':  b.append ( "&amp;" );  break;
            case '<':  b.append ( "&lt;" );   break;
            case '>':  b.append ( "&gt;" );   break;
            case '"':  b.append ( "&quot;" ); break;
            case '\'': b.append ( "&#39;" );  break;
            default:   b.append ( c );        break;
         }
      }
      return ( b.toString() );
   }

   public Probe ( String serviceType )
   {
      m_serviceType = serviceType;
      SlpServer.loadConfigurationFile ( "Probe" );

      String s = System.getProperty ( "net.slp.useScopes" );
      if ( s != null )
      {
         // Only the first comma-separated scope is kept, trimmed: "a, b" gives "a"; an empty or
         // all-comma value yields no token and leaves "default".
         StringTokenizer t = new StringTokenizer ( s, "," );

         if ( t.hasMoreTokens() )
            m_scope = t.nextToken().trim();
      }
   }

   /**
    * Probes every host listed in net.slp.RemoteDAs over TCP and joins the results in list order;
    * returns an empty list when the property is unset.
    */
   public synchronized ArrayList probeRemoteDAs()
   {
      String     s      = null;
      ArrayList  list   = new ArrayList();

      say ( "probeRemoteDAs(): " +
            ((s = System.getProperty("net.slp.RemoteDAs")) == null ? "" : s) );

      if ( s == null )
         return ( list );

      StringTokenizer t = new StringTokenizer ( s, "," );
      try
      {
            while ( t.hasMoreTokens() )
            {
               // Hosts that yield null add nothing, such as the blank entry in "da1, ,da2" or a
               // host whose connection fails.
               ArrayList   l1 = probe ( t.nextToken().trim() );

               if ( l1 != null )
                  list.addAll ( l1 );
            }
      }
      catch ( Throwable th ) { throw th; }
      return ( list );
   }

   /**
    * Returns null for an empty host, on any I/O failure, or when a service cannot be built from
    * the reply; in the last case services already built for this host are dropped.
    */
   public ArrayList probe ( String ip )
   {
        if ( ip.length() == 0 )
          return ( null );

        say ( "probe(): " + ip );
        ArrayList     list    = new ArrayList();
        TcpHandler    handler = null;

        try
        {
            handler = new TcpHandler();
            ArrayList   urls = sendServiceRequest(handler,ip);
            say ( "probe(): urlCount=" + (urls == null ? 0 : urls.size()) );

            for ( int i=0; urls != null && i < urls.size(); i++ )
            {
                String  urlStr = (String) urls.get(i);
                String  lang   = m_lang1;
                String  attr   = sendAttributeRequest ( handler,
                                                        ip,
                                                        urlStr,
                                                        lang );

                say ( "probe(): " + ip + ", " +
                      (attr == null ? "" : attr) );

                // A null (unparseable) or empty answer triggers a second request in m_lang2, and
                // lang then stays m_lang2 whatever that request returns, so the language tried
                // last is the one recorded.
                if ( attr == null || attr.length() == 0 )
                {
                    lang = m_lang2;
                    attr = sendAttributeRequest ( handler,
                                                  ip,
                                                  urlStr,
                                                  lang );
                    say ( "probe(): " + ip + ", " +
                          (attr == null ? "" : attr) );
                }

                // Lifetimes use the same index suffix as the URLs: entry 0 reads LIFETIME, entry 2
                // reads LIFETIME2.
                try
                {
                    // The lifetime and the agent address come from the service reply.
                    int       lifetime = m_serviceReply.getInt(Packet.LIFETIME+(i == 0 ? "" : Integer.toString(i)));
                    String    sa_ip    = m_serviceReply.getString(Packet.PEERIP);
                    Service   s        = new Service ( lifetime,
                                                       lang,
                                                       urlStr,
                                                       m_serviceType,
                                                       m_scope,
                                                       attr,
                                                       sa_ip );
                    list.add ( s );
                }
                catch ( ParseException e )
                { handler.close(); return ( null ); }
            }
        }
        catch ( IOException e )
        { list = null; }

        // One connection serves every request to this host and is closed once at the end.
        handler.close();
        return ( list );
   }

   private ArrayList sendServiceRequest ( TcpHandler handler, String ip )
      throws IOException
   {
        Packet  p = new Packet();
        int     flags;
        String  dotted;

        flags = 0;
        // Resolving the name can throw UnknownHostException, an IOException, which makes probe(ip)
        // return null.
        dotted = InetAddress.getByName(ip).getHostAddress();

        // Fixed transaction id 29 for every TCP request; each send is followed by exactly one
        // receive, so replies are paired with requests by order.
        p.put ( Packet.XID, new Integer(29) );
        p.put ( Packet.PEERIP, dotted );
        p.put ( Packet.PEERPORT, new Integer(SlpServer.PORT) );
        p.put ( Packet.PROTOCOL, handler.getProtocol() );
        // Flags 0 and an empty previous-responder list; the last two arguments are empty.
        p.composeServiceRequest ( flags, "", m_serviceType,
                                  m_scope, "", "" );

        handler.send ( p );

        return ( processServiceReplies(handler) );
   }

   private ArrayList processServiceReplies ( TcpHandler handler )
      throws IOException
   {
        Packet reply = handler.receive();

        try
        {
           reply.parseBytes();
           // Kept in a field so probe(ip) can read the matching lifetimes and agent address after
           // the attribute requests have reused the same handler.
           m_serviceReply = reply;
           ArrayList list = new ArrayList();
           // URLs are stored under "URL", "URL1", "URL2" and so on: a count of 3 reads those three
           // keys.
           for ( int n = 0; n < reply.getInt(Packet.URLCOUNT); n++ )
           {
              String suffix = n == 0 ? "" : Integer.toString(n);
              String key = "URL" + suffix;
              list.add ( reply.getString(key) );
           }
           return(list);
       }
        catch ( ParseException e )
        { return ( null ); }
   }

   private String sendAttributeRequest ( TcpHandler handler, String ip,
                                         String url, String lang )
      throws IOException
   {
        say ( "sendAttributeRequest(): " + ip + ", " + url );
        Packet      p = new Packet();
        int         flags;
        String      dotted;
        String      tagList = "";

        flags = 0;
        dotted = InetAddress.getByName(ip).getHostAddress();

        p.put ( Packet.LANG, lang );
        p.put ( Packet.XID, new Integer(29) );
        p.put ( Packet.PEERIP, dotted );
        p.put ( Packet.PEERPORT, new Integer(SlpServer.PORT) );
        p.put ( Packet.PROTOCOL, handler.getProtocol() );

        // Asks for the attributes of this URL in the probe's scope, with an empty tag list.
        p.composeAttributeRequest ( url, m_scope, tagList, "" );

        handler.send ( p );

        return ( processAttributeReply(handler) );
   }

   private String processAttributeReply ( TcpHandler handler )
      throws IOException
   {
        Packet  reply = handler.receive();

        try {
           // A parse error is printed and turned into null, which probe(ip) treats like an empty
           // answer and retries in the other language.
           reply.parseBytes();
           say ( "Attributes: " + reply.getString ( Packet.ATTRIBUTES ) );
           return ( reply.getString(Packet.ATTRIBUTES) );
        } catch ( ParseException e )
           { e.printStackTrace(); }

        return ( null );
   }


   //=============
   // UDP support
   //=============

   public synchronized ArrayList probe() throws IOException
   {
        // Synchronized because wait() needs this monitor; holding it also blocks the reader's
        // synchronized addServiceReply and addAttributes, and its final notify, until the caller
        // is inside wait(), so no notify can come early and be lost. The tables are reset so each
        // call starts empty.
        m_probe         = this;
        m_urlList       = new ArrayList();
        m_lifetimes     = new Hashtable();
        m_sa_ip         = new Hashtable();
        m_attrs         = new Hashtable();
        m_respondants   = new Hashtable();
        m_prList        = null;

        UdpHandler handler = new UdpHandler(true);

        // The reader is started before the request is sent; it stops after CYCLE seconds and then
        // notifies.
        createReader ( handler );

        sendServiceRequest ( handler, "" );

        waitForNotification();
        handler.close();

        // The second phase runs only if some agent answered; each URL gets two attribute requests,
        // one per language, sent to the agent that reported it.
        if ( m_urlList.size() > 0 )
        {
            handler = new UdpHandler(false);
            createReader ( handler );

            for ( int i=0; i < m_urlList.size(); i++ )
            {
                String      urlStr = (String) m_urlList.get(i);

                sendAttributeRequest ( handler, i, m_lang1 );
                sendAttributeRequest ( handler, i, m_lang2 );
            }

            waitForNotification();
            handler.close();
        }

        say ( "Done waiting" );

        // Built after both phases; URLs without attributes get an empty attribute string.
        return ( createServiceList() );
   }

   private void waitForNotification()
   {
    try
    {
        say ( "Waiting for notification..." );
        // No timeout: only the reader's notify, or an interrupt, which is printed, ends the wait.
        wait();
    }
    catch ( Exception e )
    { e.printStackTrace(); }
   }

   private void createReader ( final UdpHandler handler )
   {
    Runnable reader =
    new Runnable(){
        public void run()
        {
            long interval = CYCLE * 1000;
            long limit    = System.currentTimeMillis() + interval;
            try
            {
                // The deadline is checked only between receives, so a receive that blocks past it
                // lengthens the phase by its own wait.
                while ( limit > System.currentTimeMillis() )
                   waitForReply ( handler );

                say ( "Reader notifying" );

                // notify needs the monitor, which is free only once probe() is in wait(), so this
                // blocks until then.
                synchronized ( m_probe )
                { m_probe.notify(); }
            }
            catch ( Exception e )
            { e.printStackTrace(); }
        }
        };

    Thread t = new Thread ( reader, "Probe reader" );
    t.start();
   }

   private boolean waitForReply ( UdpHandler handler )
   {
    ArrayList list = new ArrayList();
    try
    {
     say ( "Waiting for reply" );
     Packet reply = handler.receive();
     reply.parseBytes();

     // Dispatches on the SLP function id: 2 is a service reply and 7 an attribute reply; others
     // are logged and dropped.
     int id = reply.getInt(Packet.FUNCID);
     switch ( id )
     {
        case 2:     // service reply
            addServiceReply(reply);
            break;

        case 7:     // attribute reply
            addAttributes(reply);
            break;

        default:
            say ( "Unexpected packet: " + id );
            break;
     }
     // True after any handled packet and false after any exception; the reader ignores the result
     // and keeps looping until its deadline.
     return ( true );
    }
    catch ( SocketTimeoutException e )
      { say ( "timeout" ); }
    catch ( ParseException e1 )
      { say ( "Bad packet format, " + e1.toString() ); }
    catch ( IOException e2 )
      { say(e2.toString()); e2.printStackTrace(); }
    catch ( Exception e3 )
      { say("Unexpected Exception: " + e3); e3.printStackTrace(); }
    return ( false );
   }

   private synchronized void addServiceReply ( Packet reply )
   {
        // Entry i uses suffix "" for 0 and i otherwise, for both URL and LIFETIME keys; the
        // lifetime is kept as a string and parsed again in createServiceList.
        int      count = reply.getInt(Packet.URLCOUNT);
        // The sender of this reply becomes the agent address for its URLs and the target of their
        // later attribute requests.
        String   ip    = reply.getString(Packet.PEERIP);

        for ( int i=0; i < count; i++ )
        {
            String   suffix   = i == 0 ? "" : Integer.toString(i);
            String   urlStr   = reply.getString(Packet.URL+suffix);
            int      lifetime = reply.getInt(Packet.LIFETIME+suffix);
            addToCache ( urlStr, Integer.toString(lifetime), ip );
        }
   }

   private int addToCache ( String urlStr, String lifetime, String ip )
   {
        say ( "  adding: " + urlStr + "," + lifetime );

	// A URL already seen is ignored and -1 returned, so the first agent to report a URL keeps it
	// and its lifetime.
	if ( m_lifetimes.get(urlStr) != null )
	   return ( -1 );

        // The new index is the URL's position in m_urlList; sendAttributeRequest puts this index
        // plus 100 into the XID.
        int id = m_urlList.size();

        m_urlList.add ( urlStr );
        m_lifetimes.put ( urlStr, lifetime );
        m_sa_ip.put ( urlStr, ip );

        // Each agent address is recorded once; URLs from A, A, B add A and then B, giving "A,B".
        if ( !m_respondants.containsKey(ip) )
        {
            m_respondants.put(ip,".");

            if ( m_prList == null )
                m_prList = ip;
            else
                m_prList += ( "," + ip );
        }

        return ( id );
   }

   private synchronized void addAttributes ( Packet reply )
   {
        // Example: XID 103 maps back to m_urlList entry 3.
        int      id = reply.getInt(Packet.XID);

        // attribute requests carry the URL index offset by 100
        id -= 100;

        try
        {
            // An XID out of range, such as 29 giving -71, makes get throw; the exception is
            // printed and the reply dropped.
            String   urlStr = (String) m_urlList.get(id);
            String   attr   = reply.getString(Packet.ATTRIBUTES);

            // Empty answers are skipped so they cannot overwrite attributes from the other
            // language; when both languages answer, whichever arrives last is kept.
            if ( attr == null || attr.length() == 0 )
               return;

            say ( "addAttributes: for " + urlStr );
            m_attrs.put ( urlStr, attr );
        }
        catch ( Exception e )
        { e.printStackTrace(); }
   }

   private ArrayList createServiceList()
   {
        say ( "createServiceList: " + m_urlList.size() + " entries" );
        ArrayList list = new ArrayList();

        for ( int i=0; i < m_urlList.size(); i++ )
        {
            String   urlStr = (String) m_urlList.get(i);
            try
            {
                // A lifetime exists for every listed URL, since addToCache stores both together.
                String      l = lookup ( m_lifetimes, urlStr );
                int         lifetime = Integer.parseInt(l);
                // The language is always m_lang1 here, whichever language's reply supplied the
                // attributes; a ParseException from the attribute string skips only this URL.
                Service     s = new Service ( lifetime,
                                              m_lang1,
                                              urlStr,
                                              m_serviceType,
                                              m_scope,
                                              lookup(m_attrs,urlStr),
                                              lookup(m_sa_ip,urlStr) );
                list.add ( s );
            }
            catch ( ParseException e )
            { e.printStackTrace(); }
        }

        say ( "createServiceList: done" );
        return ( list );
   }

   private String lookup ( Hashtable map, String key )
   {
        String      s = (String) map.get(key);
        // Missing keys read as "", so absent attributes or addresses never reach Service as null.
        return ( s == null ? "" : s );
   }

   private void sendServiceRequest ( UdpHandler handler, String prList )
      throws IOException
   {
        // 8192 is 0x2000, the bit this code sets for a multicast request.
        int       flags = 8192;     // multicast request flag

        Packet  p = createRequest ( null, handler );

        p.composeServiceRequest ( flags, prList, m_serviceType,
                                  m_scope, "", "" );

        say("Sending service request");
        handler.send ( p );
   }

   private void sendAttributeRequest ( UdpHandler handler, int id, String lang )
      throws IOException
   {
        String      urlStr = (String) m_urlList.get(id);
        String      ip     = lookup ( m_sa_ip, urlStr );

        // Sent to the address that answered for this URL; createRequest resolves it again.
        Packet      p = createRequest ( ip, handler );

        // Overrides the m_lang1 set by createRequest.
        p.put ( Packet.LANG, lang );
        // Replaces createRequest's default XID 29; URL index 0 gives 100.
        p.put ( Packet.XID, new Integer(id + 100) );
        // The request names the service type and scope rather than the URL, so the reply is tied
        // back to its URL only through the XID.
        p.composeAttributeRequest ( m_serviceType, m_scope, "", "" );

        handler.send ( p );
   }

   private Packet createRequest ( String ip, DatacommHandler handler )
   {
        Packet req = new Packet();

        // Every request starts with XID 29 and m_lang1; callers overwrite either as needed.
        int    xid    = 29;

        req.put ( Packet.XID, new Integer(xid) );
        req.put ( Packet.LANG, m_lang1 );

        // With no address given (a multicast request), the SLP interface of this machine is named
        // as the peer; an address that cannot be resolved is sent as given.
        if ( ip == null )
            req.put ( Packet.PEERIP, DatacommHandler.getInterface() );
        else
		try
		{
			String dotted = InetAddress.getByName(ip).getHostAddress();
            req.put ( Packet.PEERIP, dotted );
		}
		catch ( UnknownHostException e )
			{ req.put(Packet.PEERIP,ip); }

        req.put ( Packet.PEERPORT, new Integer(SlpServer.PORT) );
        req.put ( Packet.PROTOCOL, handler.getProtocol() );

        return ( req );
   }

   private void say ( String msg )
   {
        // DEBUG is a constant false, so nothing is printed, though callers still build the message
        // strings.
        if ( DEBUG )
            System.out.println ( msg );
   }
}
