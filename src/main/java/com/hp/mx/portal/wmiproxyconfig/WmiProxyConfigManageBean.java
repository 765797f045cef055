package com.hp.mx.portal.wmiproxyconfig;

import com.hp.mx.core.client.MxWMIProxyClient;
import com.hp.mx.core.wmiproxymanager.MxWMIProxy;
import com.hp.mx.portal.ui.MxLoginBean;

import java.net.InetAddress;
import java.util.List;
import java.util.ListIterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 *
 * Encapsulates the manage bean for the WmiProxyConfig JSP pages
 *
 */
public class WmiProxyConfigManageBean
{
    /**
     * Base name of the resource bundle; the locale from the login bean picks the variant on first
     * load.
     */
    private final static String WMI_RES_FILE = "com/hp/mx/portal/res/WmiProxyConfigUI";

    private ResourceBundle  resBundle      = null;
    private JspWriter       out;
    private MxLoginBean     loginBean;

    /**
     * Rows of the table map by index onto this list, so it must stay the list from the last
     * refresh until the rows are used.
     */
    private List            proxyList      = new Vector();

    // the values to set for add/mod on a proxy
    private String  wmiName        = null;
    private String  wmiIP          = null;
    /**
     * 5989 is the default port; resetBean and getPortNumber use the same value and must change
     * with it.
     */
    private int     wmiPort        = 5989;

    /**
    *
    * Constructor.  Does nothing.
    *
    */
    public WmiProxyConfigManageBean()
    {

    }   // the end of Constructor

    /**
    *
    *  setReset
    *
    *  JSP 1.0 tag handler.
    *
    *  Sets all fields to their initial values.
    *
    *  @param reset    ignored; any value resets the bean
    *
    */
    public void setReset( String reset )
    {
        // The value passed in is ignored, so setting this tag property to any value resets the
        // bean.
        resetBean();

    }   // the end of setReset

    /**
    *
    * getWmiName - Tag property
    *
    * @param none
    * @returns    wmi proxy name text box input
    *
    */
    public String getWmiName()
    {
        return wmiName;

    }  // end of getWmiName

    /**
    *
    * getWmiIP - Tag property
    *
    * @param none
    * @return     wmi proxy IP text box input
    *
    */
    public String getWmiIP()
    {
        return wmiIP;

    }  // end of getWmiIP

    /**
    *
    * getWmiPort - Tag property
    *
    * @param none
    * @return     wmi proxy port text box input
    *
    */
    public int getWmiPort()
    {
        return wmiPort;

    }  // end of getWmiPort

    /**
    *
    * Set Wmi proxy name
    *
    * @param  name       Wmi proxy name passed to us
    * @return
    *
    */
    public void setWmiName( String name )
    {
        wmiName = name;

    }   // end of setWmiName

    /**
    *
    * Set Wmi proxy IP
    *
    * @param  IP        Wmi proxy IP passed to us
    * @return
    *
    */
    public void setWmiIP( String IP )
    {
        wmiIP = IP;

    }   // end of setWmiIP

    /**
    *
    * Set Wmi proxy port
    *
    * @param  port       Wmi proxy port passed to us
    * @return
    *
    */
    public void setWmiPort( int port )
    {
        wmiPort = port;

    }   // end of setWmiPort

    /**
    *
    *  resetBean
    *
    *  Reset all proxy member variables to their defaults
    *
    */
    public void resetBean()
    {
        wmiName          = null;
        wmiIP            = null;
        wmiPort          = 5989;
    }


    /**
    *
    *  getResBundles
    *
    *  Retrieves the ResourceBundle for the WMI proxy pages
    *
    *  @param loginBean   the loginBean passed in
    *
    */
    public void getResBundles( MxLoginBean loginBean )
    {
        // The bundle is loaded once per bean, so a later locale change on the login bean has no
        // effect here.
        if ( resBundle == null ) {
            resBundle = ResourceBundle.getBundle( WMI_RES_FILE, loginBean.getLocale() );
         }

    }   // the end of getResBundles

    /**
    *
    * getResString
    *
    * @param ident     the identifier for the string in the resource bundle
    * @return          the resource bundle string
    *
    */
    public String getResString( String ident )
    {
        String str = null;

        try
            {
                // resBundle is set only by initBean or getResBundles; calling this before either
                // throws a NullPointerException, which the catch below does not handle.
                str = resBundle.getString( ident );
            }
        catch (MissingResourceException e)
            {
                // A missing key gives visible placeholder text on the page rather than an
                // exception.
                str = "string not found: " + ident;
            }

        return str;

    } // the end of getResString

    /**
    *
    * printResString - Send the string from the resource bundle to the JSPWriter
    *
    * @param ident     the identifier for the string in the resource bundle
    * @param out       the JspWriter to send the string to us
    * @return          void - sends property out to the page
    *
    */
    public void printResString ( String ident, JspWriter out )
    {
        String str = getResString( ident );

        try
        {
            out.print( str );
        }
        catch( Throwable e )
        {
            // Write failures are only logged, so the page may end up partly written.
            System.out.println( getClass().getName() + ".printResString error: " + e );
        }

    } // the end of printResString

    /**
    *
    * initBean - Initialize the Bean for this user
    *
    * @param out       JspWriter to send the strings and errors to us
    * @param loginBean Bean that contains our static data for this session
    * @return          void - sends property out to the page
    *
    */
    public void initBean( JspWriter out, MxLoginBean loginBean )
    {
        this.loginBean = loginBean;
        this.out = out;

        // The login bean is kept as well, because later calls fetch the proxy client from it.
        getResBundles( loginBean );

    }   // the end of initBean

    /**
    *
    * getWmiProxyList - gets the list of WMI proxies
    *
    * @param - none
    * @return  List of WMI proxies or null if error
    *
    */
    public List getWmiProxyList()
    {
        List list = null;
        try
            {
                MxWMIProxyClient wmiproxyClient = loginBean.getWmiProxyClient();
                list = new Vector();
                // Any failure leaves list null, and refreshWmiProxy then fails on listIterator, so
                // callers see an exception rather than an empty table.
                list = wmiproxyClient.getWMIProxyList();
            }
        catch( Exception e )
            {

            }

        return list;

    }   // the end of getWmiProxyList

    /**
    *
    * getColumnNames -  Build the column names for our table model.
    *
    * @param tableModel    model that holds the column names to us
    * __Side Effect__     tableModel updated with names for columns
    *
    */
    public void getColumnNames( WmiProxyConfigTableModel tableModel )
    {

        // The list is cleared before adding so repeated calls do not duplicate the three column
        // names.
        tableModel.myCols.clear();

        tableModel.myCols.add( getResString( "wmi.col.name" ) );
        tableModel.myCols.add( getResString( "wmi.col.ip" ) );
        tableModel.myCols.add( getResString( "wmi.col.port" ) );

    }   // the end of getColumnNames

    /**
    *
    * refreshWmiProxy -  Build the row data for our table model.
    *
    * @param tableModel       model to fill with proxy data
    *
    */
    public void refreshWmiProxy( WmiProxyConfigTableModel tableModel )
    {
        // get the list of WMI proxies

        proxyList = getWmiProxyList();

        // parse the list to set up our row data

        ListIterator li = proxyList.listIterator();

        // The old rows are dropped and listeners told before any new rows are added, so a table
        // never shows a mix of old and new rows.
        tableModel.clearData();
        tableModel.fireTableDataChanged();

        int i = 0;

        while ( li.hasNext() )
        {
            // get a proxy, and build a row of data

            Vector rowData = new Vector();
            MxWMIProxy     proxy = (MxWMIProxy)li.next();

            String str = null;
            int nPort = 0;

            // Null names, IPs and ports of zero or below show as empty cells, so every row keeps
            // exactly three columns.
            if ( (str = proxy.getNameString()) != null )
            {
                rowData.add( str );

            }
            else
            {
                rowData.add( "" );
            }

            if ( (str = proxy.getWmiProxyIP()) != null )
            {
                rowData.add( str );

            }
            else
            {
                rowData.add( "" );
            }

            if ( (nPort = proxy.getPort()) > 0 )
            {
                rowData.add( Integer.toString(nPort) );

            } else
			{
                rowData.add( "" );
            }

            // add row to table model data

            tableModel.addRow( rowData );
            // i is the index of the row just added; it grows by one per proxy, starting at zero
            // after the clear.
            tableModel.fireTableRowsInserted(i,i) ;
            i++;

        }   // the end of processing each proxy row

    }   // the end of refreshWmiProxy

	/**
	*
	* Get WmiProxy name
	*
	* @param  iRow        iRow passed to us for the wmiproxy to get in our list
	* @return
	*
	*/
	public String getWmiProxyName( int iRow )
    	{
		// iRow is an index into proxyList as of the last refresh; a refresh in between can point
		// it at a different proxy.
		MxWMIProxy wmiproxy = (MxWMIProxy)proxyList.get( iRow );

		return wmiproxy.getName().toString();

    	}   // end of getWmiProxyName

	/**
	*
	* Get WmiProxy IP
	*
	* @param  iRow        iRow passed to us for the wmiproxy to get in our list
	* @return
	*
	*/
	public String getWmiProxyIP( int iRow )
    	{
		MxWMIProxy wmiproxy = (MxWMIProxy)proxyList.get( iRow );

		return wmiproxy.getWmiProxyIP();

    	}   // end of getWmiProxyIP

    /**
    *
    * setSelectedProxies - Save the selected proxies so we can do stuff with them later
    *
    * @param iRow[]      Selected proxies passed to us.
    * @return
    *
    */
    public void setSelectedProxies( int[] iRow )
    {
        int count = 0;

        // set the proxy values to populate edit fields if we are editing one

        count = iRow.length;
	    // Only a single selection fills the edit fields; zero or several selected rows leave them
	    // as they were.
	    if ( count == 1 )
        {

            // get the proxy from the list of proxies

		    MxWMIProxy wmiproxy = (MxWMIProxy)proxyList.get( iRow[0] );
            setWmiName(wmiproxy.getNameString());
            setWmiIP(wmiproxy.getWmiProxyIP());
            setWmiPort(wmiproxy.getPort());
	    }
    } // end of setSelectedProxies

    /**
    *
    * DoDeleteWmiProxies - remove the selected Wmi Proxy(ies) from the Wmi Proxy table
    *
    * @param  iRow    rows of the proxies to delete
    * @return          1 if unable to remove a proxy, otherwise 0
    *
    */
	public int DoDeleteWmiProxies( int[] iRow )
    {
        int     iRet = 0;

        try
        {
		Vector delList = new Vector();
        int size = iRow.length;
		MxWMIProxyClient wmiproxyCtlr = loginBean.getWmiProxyClient();
		// remove the wmiproxy

		for ( int i=0; i<size; i++ )
		{
			 String   portalName = getWmiProxyName(iRow[i]);
			 MxWMIProxy      wmiproxy     = (MxWMIProxy)proxyList.get( iRow[i] );
			// Deletion stops at the first failure, so proxies earlier in iRow stay deleted while
			// later ones are skipped.
			wmiproxyCtlr.deleteWMIProxy(wmiproxy);
		}
    	}
		catch( Throwable tt )
		{
		// Any failure, including a bad index, gives 1, with no detail of which proxy failed.
		iRet = 1;
		}


    return iRet;

    }   // the end of DoDeleteWmiProxies

    /**
    *
    * DoAddWmiProxy - Add a WMI proxy to the list of known proxies
    *
    * @param           loginBean  the bean that holds our information
    * @param           request    that has the new proxy's info
    * @param           rbsettings the resources
    * @return          0 if ok, 1 on other errors, 2 if the proxy already exists,
    *                  3 if the input is invalid, 4 if the name lookup failed
    *
    */
    public int DoAddWmiProxy( MxLoginBean loginBean, HttpServletRequest request, ResourceBundle rbsettings )
    {
        int hret = 0;
	    // This local shadows the bean field, so the form value is used here rather than the value
	    // set through setWmiName.
	    String wmiName = request.getParameter("wmiName");
	    String IP = "";

	    // Validate that wmiName does not throw exception and gets IP address by name

	    try
        {
		    // A name or a literal address both resolve here; a failed lookup returns 4 before any
		    // proxy is built.
		    InetAddress inet = InetAddress.getByName(wmiName);
		    wmiName = inet.getHostName();	// In case a real name instead of IP address was input
		    IP = inet.getHostAddress();	// actual IP
	    }
        catch (Throwable t)
        {
		    System.out.println("Add name="+wmiName+"DNS lookup failed.");
	  	    return 4;
	    }

	    // Add the WMI proxy

        if ( IP != null && IP.length() > 0 )
	    {
            // A port that is not a number gives the invalid-input status code.
            int port;
            try {
                port = getPortNumber(request.getParameter("wmiPort"));
            } catch (NumberFormatException nfe) {
                return 3;
            }

            MxWMIProxy wmiproxy = new MxWMIProxy();

            try {

		        wmiproxy.setName(wmiName);
                wmiproxy.setWmiProxyIP(IP);
		        wmiproxy.setPort(port);
		        MxWMIProxyClient wmiproxyCtlr = loginBean.getWmiProxyClient();
        		wmiproxyCtlr.addWMIProxy( wmiproxy);
            }
            catch( Throwable e ) {
                String err = e.toString();
        	    // Status codes come from matching text in the exception message, so a change in
        	    // the proxy client's messages changes the code returned.
        	    if (
        	       err.indexOf("invalid") >= 0 ||
        	       err.indexOf("too short") >= 0 ||
        	       err.indexOf("null") >= 0 ||
        	       err.indexOf("empty") >= 0 ||
        	       err.indexOf("too long") >= 0
        	       ) {
        	       hret = 3;
        	    } else if (err.indexOf("already exists") >= 0) {
        	       hret = 2;
        	    } else {
        	       hret = 1;
        	    }
            }
        } else {
        	hret = 4;
        }
    	return hret;

    }   // the end of DoAddWmiProxy

    /**
    *
    * Get port number
    *
    * @param  str        String to get the port out of
    * @return            the port, or 5989 if none given
    *
    */
	public int getPortNumber( String str )
    {
        // An empty or missing value gives 5989; text that does not parse throws
        // NumberFormatException.
        int port = 5989;
        if ( str != null && str.length() > 0 )
        port = Integer.parseInt(str);
	    return port;

    }   // end of getPortNumber

    /**
    *
    * DoEditWmiProxy - modifies a WMI Proxy in the Proxy manager
    *
    * @param           request    that has the new proxy's info
    * @param  iRow    row of the proxy to modify
    * @return          0 if ok, 1 on other errors, 2 if the proxy already exists,
    *                  3 if the input is invalid, 4 if the name lookup failed,
    *                  5 if the proxy does not represent a valid entry
    *
    */
    public int DoEditWmiProxy( HttpServletRequest request, int iRow )
    {
        int hret = 0;
        try
        {
		    // get the proxy info from the edit parms

		    MxWMIProxy         editWmiproxy = (MxWMIProxy)proxyList.get( iRow );
            MxWMIProxyClient wmiproxyCtlr = loginBean.getWmiProxyClient();
		    String	name   = request.getParameter("wmiName");
		    String	IP = "";

		    // Parsed before the lookup, and inside the outer try, so bad port text gives status 1
		    // or 3 by message text.
		    int port = getPortNumber(request.getParameter("wmiPort"));

		    // Validate that the bean's wmiName does not throw exception and gets IP address by name

		    try
            {
			    // This uses the bean field wmiName, not the request's name parameter, and
			    // overwrites that field with the resolved host name.
			    InetAddress inet = InetAddress.getByName(wmiName);
			    wmiName = inet.getHostName();	// In case a real name instead of IP address was input
			    IP = inet.getHostAddress();	    // actual IP
		    }
            catch (Throwable t)
            {
			    System.out.println("Edit name="+wmiName+"DNS lookup failed.");
		        return 4;

            }

            // Modify the WMI proxy

            if ( IP != null && IP.length() > 0 )
		    {
			    // The name stored is the raw request value, while the IP comes from resolving the
			    // bean field.
			    editWmiproxy.setName( name );
			    editWmiproxy.setWmiProxyIP(IP);
			    editWmiproxy.setPort(port);
			    editWmiproxy.setModify_(-1);
			    wmiproxyCtlr.modifyWMIProxy( editWmiproxy );
            }
            else
            {
	            return 4;
            }

        }
        catch( Throwable e ) {
            String err = e.toString();
            if (
                   err.indexOf("invalid") >= 0 ||
                   err.indexOf("too short") >= 0 ||
                   err.indexOf("null") >= 0 ||
                   err.indexOf("empty") >= 0 ||
                   err.indexOf("too long") >= 0
                   ) {
                   hret = 3;
                } else if (err.indexOf("already exists") >= 0) {
                   hret = 2;
               } else if (err.indexOf("does not represent") >= 0) {
                   hret = 5;
                } else {
                   hret = 1;
                }
        }
    	return hret;

    }   // the end of DoEditWmiProxy

    /**
    *
    * showDoc - Changes the document to the passed in URL.
    *
    **/
    public boolean showDoc(JspWriter out, String url)
    {
        try
        {
            // The URL is escaped so that quotes or markup inside it cannot end the script string
            // or the script tag.
            out.print("<script>window.navigate('" + escapeScriptString(url) + "');</script>");
            return true;
        }
        catch (Exception e)
        {
        }

        return false;
    }

   	/**
    *
    * replaceLocation - force a hard http browser relocate
    *
    * @param out 		Writer from JSP page
    * @param url 		URL as the new relocation
    *
   	*/
    public boolean replaceLocation(JspWriter out, String url)
    {
        try
        {
            out.print("<script>location.replace('" + escapeScriptString(url) + "');</script>");
            return true;
        }
        catch (Exception e)
        {
        }

        return false;

    }   // the end of replaceLocation

   	/**
    *
    * alert - force a browser alert dialog
    *
    * @param out 		Writer from JSP page
    * @param message 	text to show in the dialog
    *
   	*/
    public boolean alert(JspWriter out, String message )
    {
        try
        {
            out.print("<script>alert('" + escapeScriptString(message) + "');</script>");
            return true;
        }
        catch (Exception e)
        {
        }

        return false;

    }   // the end of alert

    /**
    *
    * escapeScriptString - encode text for use inside a quoted script string
    *
    * @param str 		text to encode
    * @return 			the encoded text
    *
    */
    private static String escapeScriptString( String str )
    {
        if ( str == null )
        {
            // Null becomes the text null, so callers get the quoted word rather than an exception.
            return "null";
        }

        StringBuffer sb = new StringBuffer( str.length() + 16 );
        for ( int i = 0; i < str.length(); i++ )
        {
            char c = str.charAt( i );
            // Quotes, backslash, markup characters, control characters and the two line separators
            // that end script strings are written as four-digit escapes.
            if ( c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                 || c < 0x20 || c == 0x7f || c == 0x2028 || c == 0x2029 )
            {
                String hex = Integer.toHexString( c );
                sb.append( "\\u" );
                for ( int j = hex.length(); j < 4; j++ )
                {
                    sb.append( '0' );
                }
                sb.append( hex );
            }
            else
            {
                sb.append( c );
            }
        }
        return sb.toString();

    }   // the end of escapeScriptString

}   // the end of class WmiProxyConfigManageBean
