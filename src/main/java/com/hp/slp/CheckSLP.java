package com.hp.slp;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Probes one host for SLP services over TCP and builds Service objects from each returned URL and
 * its attributes.
 */
public class CheckSLP
{
    /**
     * The service type is never set, so requests go out with a null type unless Packet handles it.
     */
    private String	m_scope = "default";
    private String	m_lang1 = "en";
    /**
     * Fallback language, tried when the first language returns no attributes.
     */
    private String	m_lang2 = Locale.getDefault().toString();
    private String	m_serviceType;
    private Packet	m_serviceReply;

	private static DebugSubsystem dbgLogger = new DebugSubsystem(CheckSLP.class);

    public CheckSLP()
    {
    }

    public ArrayList probe(String ip)
    {
		// --- Verify string
	
			if (ip.length()==0) return (null);
			say("probe(): " + ip);
			ArrayList list = new ArrayList();
			TcpHandler	handler = null;
			try {
				handler = new TcpHandler();

				ArrayList urls = sendServiceRequest(handler, ip);
				say("probe(): urlCount=" + (urls==null ? 0 : urls.size()));

		// --- Get urls/tags
		
		for (int i=0; urls!=null && i<urls.size(); i++) {
		    
		    // --- Get tags for each url
		    
		    String	urlStr = (String)urls.get(i);
		    String	lang = m_lang1;

		    String attr = sendAttributeRequest(handler, ip, urlStr, lang);
		    say("probe(): " + ip + ", " + (attr==null ? "" : attr));

		    // Retries once in the default-locale language when the "en" request gives nothing.
		    if (attr==null || attr.length()==0) {
			lang = m_lang2;
			attr = sendAttributeRequest(handler, ip, urlStr, lang);
			say("probe(): " + ip + ", " + (attr==null ? "" : attr));
		    }
		    try {
			// --- Build service
			
			// The lifetime and the SA address come from the service reply.
			int lifetime = m_serviceReply.getInt(Packet.LIFETIME + (i==0 ? "" : Integer.toString(i)));
			String sa_ip = m_serviceReply.getString(Packet.PEERIP);
			Service s = new Service(lifetime, lang, urlStr, m_serviceType, m_scope, attr, sa_ip);
			list.add(s);
		    } catch (ParseException e) {
			handler.close();
			// One unparsable attribute string drops the whole result, not just that URL.
			return (null);
		    }
		}
	    } catch (IOException e) {
		// If the TcpHandler constructor throws, handler is still null and the close below will
		// throw.
		list = null;  // failure
	    }
	    handler.close();
	    return (list);
    }
    
    /**
     * Send debug message out to logger
     *
     */
    public void say(String msg)
    {
		dbgLogger.fine("Log " + msg);
    }

    /**
     * Send a service request to the given host and collect the returned URLs.
     */
    private ArrayList sendServiceRequest(TcpHandler handler, String ip)
	throws IOException
    {
	Packet p = new Packet();
	
	int flags=0;
		// Resolves a host name to dotted form; an unknown host raises an IOException subclass and
		// fails the whole probe.
		String dotted = InetAddress.getByName(ip).getHostAddress();
	// Every request reuses the same XID, so replies are matched only by the order they are read.
	int xid = 29;
	
	p.put(Packet.XID, new Integer(xid));
	p.put(Packet.PEERIP, dotted);
	// 427 is the well-known SLP port.
	p.put(Packet.PEERPORT, new Integer(SlpServer.PORT));
	p.put(Packet.PROTOCOL, handler.getProtocol());
	
	p.composeServiceRequest(flags, "", m_serviceType, m_scope
		, "", ""
		);

	handler.send(p);
	return (processServiceReplies (handler));
    }

    /**
     * Send an attribute request for one URL and return the attribute string.
     */
    private String sendAttributeRequest(TcpHandler handler, String ip, String url, String lang)
	throws IOException
    {
	say("sendAttributeRequest(): " + ip + ", " + url);
	
	Packet p = new Packet();
	
	int flags=0;
	String dotted = InetAddress.getByName(ip).getHostAddress();
	String tagList = "";
	int xid = 29;

	p.put(Packet.LANG, lang);
	p.put(Packet.XID, new Integer(xid));
	p.put(Packet.PEERIP, dotted);
	p.put(Packet.PEERPORT, new Integer(SlpServer.PORT));
	p.put(Packet.PROTOCOL, handler.getProtocol());
	
	p.composeAttributeRequest(
		url,		// service URL
		m_scope,	// scopes of caller
		tagList,	// list of service attributes to be returned
		"");		// SLP SPI string

	handler.send(p);
	return (processAttributeReply (handler));
    }

    /**
     * Read an attribute reply; null if it cannot be parsed.
     */
    private String processAttributeReply(TcpHandler handler)
	throws IOException
    {
	Packet	reply = handler.receive();

	try {
	    reply.parseBytes();
	    say("Attributes: " + reply.getString(Packet.ATTRIBUTES));
	    return (reply.getString(Packet.ATTRIBUTES));
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	return (null);
    }

    /**
     * Read a service reply into a list of URLs; null if it cannot be parsed.
     */
    private ArrayList processServiceReplies(TcpHandler	handler)
	throws IOException
    {
	Packet	reply = handler.receive();

	try {
	    reply.parseBytes();
	    m_serviceReply = reply;

	    ArrayList list = new ArrayList();
	    // URLCOUNT is read again on every pass; keys run URL, URL1, URL2 and so on.
	    for (int n=0; n < reply.getInt(Packet.URLCOUNT); n++) {

		// --- Prefix for each url is "" for first or else 1, 2, ...
		
		String suffix = (n==0?"":Integer.toString(n));
		String key = "URL" + suffix;
		
		list.add(reply.getString(key));
	    }
	    return list;
	} catch (ParseException e) {}
	return (null);
    }
}
