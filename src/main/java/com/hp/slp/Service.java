package com.hp.slp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Encapsulates an SLP "service".  It
 * provides accessor methods for determining the
 * attributes of a service as
 * discovered via SLP.
 *
 * @see SlpServer
 */
public class Service
{
	/**
	 * A lifetime at or above this value is treated as infinite and given a fixed far-future
	 * expiration.
	 */
	private static final int IMMORTAL = 10800;  // infinite lifetime

	private int        m_lifetime;   // lifetime in seconds
    /**
     * Set when the object is created, in epoch milliseconds.
     */
    private long       m_birth       = new Date().getTime();
	private long	   m_expiration;
	private String	   m_lang;
	private String	   m_urlStr;
	private String	   m_type;
	private String	   m_scope;
	private Attributes m_attr;
	private String	   m_saIp;

   /**
    * Simple self-test of the Service object.
    */
    public static void main ( String[] args )
    {
        try
        {
            SlpServer.loadConfigurationFile ( "Service" );
            Service s = new Service ( 40,
                                      "en",
                                      "http://host.example/?foo=bar",
                                      "service:iscsi",
                                      "scope", 
                                      "(OVSAM=yes),green", 
                                      DatacommHandler.getInterface() );
            System.out.println ( s.toString() );
        }
        catch ( Exception e )
        { e.printStackTrace(); }
    }

	/**
	 * Create a service object with the specified attributes.
	 */

	public Service ( int lifetime, String lang, String urlStr, String type,
					 String scope, String attr, String saIp )
		throws ParseException
	{
		setLifetime ( lifetime );
		// Strings are trimmed and null becomes "", except attributes and the agent address, which
		// stay null when absent.
		m_lang   = lang   == null ? "" : lang.trim();
		m_urlStr = urlStr == null ? "" : urlStr.trim();
		m_type   = type   == null ? "" : type.trim();
		m_scope  = scope  == null ? "" : scope.trim();
		// An attribute string that cannot be parsed makes the constructor throw ParseException, so
		// no Service is created.
		m_attr   = attr   == null ? null : new Attributes(attr.trim());
		m_saIp   = saIp   == null ? null : saIp.trim();
	}

	/**
	 * Set the lifetime of this service.  The expiration
	 * time is recomputed.
	 */
	public void setLifetime ( int lifetime )
	{
		long    now = new Date().getTime();

        m_lifetime = lifetime;

		// Otherwise the expiration is now plus the lifetime; e.g. 40 s gives now + 40000 ms.
		// Multiplying by 1000L keeps the arithmetic in long.
		if ( m_lifetime >= IMMORTAL )
			m_expiration = 1894640400000L;
		else
			m_expiration = (lifetime * 1000L) + now;
	}

	/**
	 * Returns the assigned lifetime of this service in seconds.
	 */
	public int getLifetime()
		{ return ( m_lifetime ); }

	/**
	 * Returns the time when this service object was created.
	 */
	public long getBirth()
		{ return ( m_birth ); }

	/**
	 * Returns the time (in milliseconds) when this service is
	 * no longer valid.
	 */
	public long getExpiration()
		{ return ( m_expiration ); }

	/**
	 * Returns the language of this service, or "" if none was given.
	 */
	public String getLanguage()
		{ return ( m_lang ); }

	/**
	 * Returns the URL associated with this service.
	 */
	public String getURL()
		{ return ( m_urlStr ); }

	/**
	 * Returns the scope associated with this service.
	 */
	public String getScope()
		{ return ( m_scope ); }

	/**
	 * Returns the type associated with this service.
	 */
	public String getType()
		{ return ( m_type ); }

	/**
	 * Returns the string representation of the attributes
	 * associated with this service.
	 */
	public String getAttributeString()
		{ return ( m_attr == null ? "" : m_attr.toString() ); }

	/**
	 * Returns the IP address of the advertising service agent
	 * associated with this service.
	 */
	public String getSAIP()
		{ return ( m_saIp ); }

	/**
	 * Returns the parsed attributes of this service, or null if
	 * none were given.
	 */
	public Attributes getAttributes()
		{ return ( m_attr ); }

	private String formatDate ( Date d )
	{
	  // A new formatter is made per call because SimpleDateFormat is not thread-safe; it uses the
	  // default time zone and locale.
	  SimpleDateFormat f = new SimpleDateFormat ("dd-MMM-yyyy/HH:mm:ss");
	  return ( f.format(d) );
	}

	/**
	 * Returns a debug string.
	 */
	@Override
	public String toString()
	{
		return ( "<Service url=\"" + m_urlStr + "\"" +
			   "\n    lang=\"" + m_lang + "\"" +
			   "\n    type=\"" + (m_type == null ? "" : m_type) + "\"" +
			   "\n    lifetime=\"" + m_lifetime + "\"" +
			   "\n    expiration=\"" + formatDate(new Date(m_expiration))+"\"" +
               "\n    birth=\"" + formatDate(new Date(m_birth))+"\"" +
			   "\n    scope=\"" + (m_scope == null ? "" : m_scope) + "\"" +
			   "\n    sa_ip=\"" + m_saIp + "\"" + 
			   "\n    attr=\"" + getAttributeString() + "\"" +
			   "\n" +
			   "/" +
			   ">" );
	}
}
