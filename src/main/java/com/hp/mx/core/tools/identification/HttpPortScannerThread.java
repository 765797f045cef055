package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderRemote;
import com.hp.mx.core.nodemanager.DeviceUrlNamesIfc;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpStatus;

/**
 * Probes one web port of a device: fetches a page, follows up to 10 redirects to find a title,
 * derives a link description and registers a per-port URL type and device URL for it.
 */
public class HttpPortScannerThread implements Runnable, DeviceUrlNamesIfc {

    private DeviceIdentificationData idStateObj;
    private MxNode device;

    private static DebugSubsystem debugLogger = new DebugSubsystem(HttpPortScannerThread.class);

    // most of the raw data about the web server we will use in this discovery
    WebServerDiscoveryObject webServerInfo;

    // the lock object
    private static Object lockObj = new Object();

    // a vector of unique objects. It represents the complete set of objects
    private Vector myDevicesWebServerNames;

    // a hashtable that maps titles to better names; the key is title; the
    // value is the substituted title
    private Hashtable myHashOfMappedTitles;

    /**
     * Shared by all instances and loaded lazily on first run; stays null if the bundle is missing,
     * so the later defaultWebserver lookups depend on it having loaded.
     */
    private static ResourceBundle resourceBundle = null;

    /**
     * Creates a scanner for one web server of a device.
     *
     * @param deviceObject an {@link MxNode} object
     * @param stateObject identify state
     * @param webDiscObj {@link WebServerDiscoveryObject}
     */
    public HttpPortScannerThread(MxNode deviceObject, DeviceIdentificationData stateObject, WebServerDiscoveryObject webDiscObj, Vector webServerNames) {
        idStateObj = stateObject;
        device = deviceObject;

        // save off the vector of unique objects
        myDevicesWebServerNames = webServerNames;

        webServerInfo = webDiscObj;
    }

    /**
     * Keys are lower-cased and searched for inside the link description; the first key found
     * decides the replacement. Must be set before run, since run enumerates this table.
     */
    protected void setMappedTitleNames(Hashtable mappedTitles) {
        myHashOfMappedTitles = mappedTitles;
    }

    /**
     * Returns early, registering nothing, when the connection fails, a non-empty defUrl answers
     * with a code of 400 or higher, or a redirect has no location header.
     */
    public void run() {
        boolean storeAsWebServer = true;
        // use the working address as the host name to get the web page
        String host = device.getWorkingAddress();

        // if the working address is null; use the problem name
        if (host == null) {
            // If both names are null the whole probe is skipped.
            host = device.getDeviceLinkName();
        }

        if (resourceBundle == null) {
            try {
                // Loaded once and shared across threads; two threads may both load it, which only
                // repeats the same lookup.
                resourceBundle = ResourceBundle.getBundle("com.hp.mx.core.tools.identification.HttpServerDiscoveryThread", Locale.getDefault());
            } catch (MissingResourceException mre) {
                debugLogger.error("\nERROR in HttpServerDiscoveryThread - Could not get ResourceBundle compaq.Identification.HttpServerDiscoveryThread.properties\n" + mre);
            }
        }

        if (host != null) {
            // We check to see if we could get an http response.
            // if we get it OK, then we will associate an hpServer URL to the
            // device.
            int port = webServerInfo.getWebPort();
            String className = webServerInfo.getClassName();
            String urlPath = webServerInfo.getDefUrl();
            String proto = webServerInfo.getProtocol();

            String urlStr = proto + "://" + host + ":" + port + "/" + urlPath;
            debugLogger.fine("WebServerDisc on {0}", urlStr);

            String title = null;
            String oldTitle = null;
            String linkDesc = null;

            boolean haveGoodTitle = false;

            // loop until I have a good title; Probably will return, not exit
            // at the bottom
            // Note that you could fail to get the tile in several cases:
            // - no connection
            // - redirect that does not return a page title
            // - The page title simply does not exist! A lot of DLO boxes
            // do this!
            // (Note that much of this would be obsolete if I received a DLO
            // name from elsewhere such as the SNMP tree)
            //
            // We consider the title to be good if we can get it, or if the port
            // has changed; if the port has changed, there is no point in
            // looping again;
            int response = -1;
            // Caps redirect following at 10 requests, so a redirect loop cannot spin forever.
            int tryCount = 0;
            while (haveGoodTitle == false && tryCount < 10) {
                tryCount++;
                // Each pass rebuilds the request from urlStr, which a redirect rewrites.
                HttpMethodBase method = MxHttpClientManager.getMethod("GET", urlStr);
                long reqStTime = System.currentTimeMillis();
                String responseBody = null;
                String responseBodyHead = null;
                Header locationHeader = null;
                String httpHeaderCharset = null;
                String charset = null;
                // Starts empty so indexOf returns -1 when no Content-Type header came back.
                String strLc = "";

                try {
                    MxHttpClientManager.executeMethod(method);
                    response = method.getStatusCode();
                    // read the body as a string first to look for a charset
                    // in the page head
                    responseBody = method.getResponseBodyAsString();

                    Header hdrVal = method.getResponseHeader("Content-Type");
                    if (hdrVal != null) {
                        strLc = hdrVal.toString().toLowerCase();
                    }

                    // Can't checked for charset in all content, because it may
                    // be binary.
                    int Begin = strLc.indexOf("charset");
                    // The test is greater than zero, not zero or more; "charset" is never the
                    // first character of a header string like "Content-Type: text/html;
                    // charset=...".
                    if (Begin > 0) {
                        // Find the charset
                        httpHeaderCharset = method.getResponseCharSet();
                    }

                    // narrow strLc down to the contents of the head element
                    // to look for a charset there
                    strLc = responseBody.toLowerCase();
                    // A head tag at position 0 is not found by this check, and the page's meta
                    // charset is then ignored.
                    Begin = strLc.indexOf("<head");
                    if (Begin > 0) {
                        Begin = strLc.indexOf(">", Begin);
                    } // line up start line to the <head>

                    // When Begin is -1 the search starts at 0; the check below then rejects the
                    // result because Begin is not positive.
                    int End = strLc.indexOf("</head", Begin);
                    if ((Begin > 0) && (End > Begin)) {
                        strLc = strLc.substring(Begin + 1, End);
                        strLc = strLc.trim();

                        // The offsets come from the lower-cased copy but are applied to the
                        // original text. toLowerCase on ASCII markup keeps the length, so the
                        // offsets line up.
                        responseBodyHead = responseBody.substring(Begin + 1, End);
                        responseBodyHead = responseBodyHead.trim();

                        // In this region, find charset. Will now change
                        // region of strLc.
                        Begin = strLc.indexOf("charset");
                        if (Begin > 0) {
                            Begin = strLc.indexOf("=", Begin);
                        }

                        // The charset is cut from "=" up to the next double quote. For example
                        // charset="UTF-8" gives "\"UTF-8"; after trim the leading quote is still
                        // there and the lookup fails, falling back to ISO-8859-1. Plain
                        // charset=utf-8" gives "utf-8".
                        End = strLc.indexOf("\"", Begin);
                        if ((Begin > 0) && (End > Begin)) {
                            charset = new String(responseBodyHead.substring(Begin + 1, End));
                            charset = charset.trim();
                        }
                    }

                    // a charset from the page head wins over the one from the
                    // HTTP header
                    if (charset == null) {
                        if (httpHeaderCharset == null) {
                            // This is the default charset for HTTP text when neither the page nor
                            // the header names one.
                            charset = "ISO-8859-1";
                        } else {
                            charset = httpHeaderCharset;
                        }
                    }

                    // Now read response body as bytes so it can be converted
                    // using the charset once I know it
                    byte[] rbody = method.getResponseBody();
                    try {
                        // Everything here is converted using charset.
                        responseBody = new String(rbody, charset);
                    } catch (UnsupportedEncodingException e) {
                        // An unknown charset name does not abort the probe; the bytes are decoded
                        // as ISO-8859-1, which accepts any byte.
                        responseBody = new String(rbody, "ISO-8859-1");
                    }
                    locationHeader = method.getResponseHeader("location");
                } catch (HttpException he) {
                    debugLogger.finer("Http error connecting to '" + urlStr + "'");

                    if (debugLogger.check(20)) {
                        debugLogger.exception(he);
                    }

                    // do not continue
                    return;
                } catch (IOException ioe) {
                    debugLogger.finer("Unable to connect to '" + urlStr + "'");

                    // do not continue
                    return;
                } finally {
                    // release the connection
                    method.releaseConnection();
                }

                try {
                    // given we may get HTTP errors, there are a bunch of
                    // if/then/else's here
                    if (responseBody.equals(null)) {
                        // no response
                        debugLogger.finer("WebServerDisc NO response on " + host + ":" + port + "/" + urlPath + " Time " + (System.currentTimeMillis() - reqStTime));

                        // Currently handled as an error (without disc of
                        // anything further)
                        // Could be provided as a better answer if aware of the
                        // web-server
                        // technology. Would need to monitor numerous failures.
                        return;
                    }

                    // fine us as a response. get the number
                    debugLogger.fine("WebServerDisc response " + response + " on " + host + ":" + port + "/" + urlPath + " Time " + (System.currentTimeMillis() - reqStTime));

                    // A specific defUrl that errors stops the probe. The root page, with an empty
                    // path, goes on even on 4xx, since its title may still name the server.
                    if (urlPath != null && urlPath.length() > 0 && response >= 400) {
                        // Don't process anything further.
                        // some servers add device pages to a page list. If the
                        // user adds this server, and then browses off
                        // representing
                        // one or more of those servers, we will need to check
                        // those pages for links and then associate
                        // links to the original.... but that is in the future
                        // at the moment we are just looking for the main page
                        debugLogger.warning("Specific defUrl not there " + host + ":" + port + "/" + urlPath + "; " + response);
                        return;
                    }

                    // build the string buffer if we have one
                    StringBuffer strBuf = new StringBuffer(responseBody);

                    // debug the strBuf
                    if (debugLogger.check(40)) {
                        debugLogger.finest("Read web page data (" + host + ":" + port + "/" + urlPath + ")\n" + strBuf);
                    }

                    String replyStrLc = strBuf.toString().toLowerCase();
                    // Uses the same positive-index and same-length offset rules as the head
                    // search. A page that starts directly with "<title" gets no title.
                    int titleBegin = replyStrLc.indexOf("<title");

                    // Line up to end of title tag assumed
                    if (titleBegin > 0) {
                        titleBegin = replyStrLc.indexOf(">", titleBegin);
                    }
                    int titleEnd = replyStrLc.indexOf("</title", titleBegin);
                    if ((titleBegin > 0) && (titleEnd > titleBegin)) {

                        title = new String(strBuf.toString().substring(titleBegin + 1, titleEnd));
                        debugLogger.finer("Found title (" + host + ":" + port + "/" + urlPath + "): " + title);
                        // trim the title
                        title = title.trim();

                        haveGoodTitle = true;
                    }

                    // if the title starts with a string representation of the
                    // http response, disregard it
                    // Note that in most cases, code is 200; in such cases, no
                    // parsing is performed
                    // see if we can parse for HTTP errors
                    boolean parseTitleForHttpErrors = true;
                    // The default is "true"; only the exact text "false", in any case, turns off
                    // discarding titles that begin with the status code.
                    String tempParseHttpTitle = GlobalSettings.getProperty("WebServerDiscoveryNameParseErrors", "true");
                    if (tempParseHttpTitle.equalsIgnoreCase("false")) {
                        parseTitleForHttpErrors = false;
                    }

                    String httpResponse = "" + response;
                    // For example response 404 with the title "404 Not Found" is dropped, so the
                    // fallback names are used instead.
                    if ((response != HttpStatus.SC_OK) && (parseTitleForHttpErrors) && (title != null && title.trim().startsWith(httpResponse))) {
                        debugLogger.fine("Title is an http error - discarding: " + title);
                        title = null;
                        haveGoodTitle = false;
                    }

                    // Retry that should be done to get title ok, but if
                    // unfound,
                    // throw back to common.
                    if ((response == HttpStatus.SC_MOVED_TEMPORARILY) || (response == HttpStatus.SC_MOVED_PERMANENTLY)) {
                        // Only 301 and 302 are followed; any other status, including 303 and 307,
                        // is treated as final.
                        if (locationHeader != null) {
                            String location = locationHeader.getValue();

                            if (debugLogger.check(8)) {
                                debugLogger.warning("***** GOT REDIRECT!! using port:" + port + ", new location:" + location + ", current title: " + title);
                            }
                            if (haveGoodTitle) {
                                // Save for later if we cant find a title from
                                // elsewhere
                                // given redirects are common. title is about
                                // to be null
                                debugLogger.fine("Saving page title (" + host + ":" + port + "/" + urlPath + "):" + title);
                                // Keeps the redirecting page's title so it can be used if the
                                // target page has none. Only the first saved title survives if a
                                // later one is empty, because an empty title never sets
                                // haveGoodTitle.
                                oldTitle = title;

                                // force not good title if inside redirect call.
                                haveGoodTitle = false;
                            }// set so we go around the loop again

                            urlStr = location;

                            // this should not be null; if it is I have no
                            // idea where to possibly go to get a title, so
                            // bail
                            if (urlStr == null) {
                                break;
                            }

                            // here, check to see if the url has a full
                            // qualification (port, domain)
                            // e.g. http://host:285 or https://host:285
                            // or if just a fragment e.g. csp/index.html
                            // We already have the host; assume it is the
                            // same - if we get an absolute URL pointing
                            // somewhere else, we are reasonably confident
                            // this is not what he wants
                            // NWS can be fully qualified, or fragment
                            int pos = urlStr.indexOf("://");
                            // A relative location keeps the current proto, host and port. A
                            // location without a leading slash is treated as server-rooted, not as
                            // relative to the current path.
                            if (pos == -1) {
                                // not fully qualified; we have just a
                                // fragment; build the fully qualified string
                                // with presumably the same host name; but
                                // perhaps a different port value!
                                StringBuffer sb = new StringBuffer(80);
                                sb.append(proto);
                                sb.append("://");
                                sb.append(host);
                                sb.append(":");
                                sb.append(port);

                                // the new urlStr might or might not begin
                                // with a '/'; if it does not begin with a
                                // '/' then add it to the stringbuffer
                                if (urlStr.startsWith("/") == false) {
                                    sb.append("/");
                                }

                                // append the new string
                                sb.append(urlStr);

                                // update urlStr with our new fully qualified
                                // URL
                                urlStr = sb.toString();
                            } else {
                                // fully qualified; parse it to figure out
                                // the protocol, host, port, path
                                try {
                                    URL tmpRedirUrl = new URL(urlStr);
                                    // Absolute redirects may change protocol, host and port. These
                                    // new values are what end up in the registered URL and in
                                    // uniqueUrlName.
                                    port = tmpRedirUrl.getPort();
                                    proto = tmpRedirUrl.getProtocol();
                                    host = tmpRedirUrl.getHost();
                                    urlPath = tmpRedirUrl.getPath();

                                    // strip off the beginning slash if any
                                    if (urlPath.startsWith("/")) {
                                        urlPath = urlPath.substring(1);
                                    }

                                    // strip off the ;NWS...??
                                    if ((port == 280) || (port == 50000)) {
                                        if (urlPath.indexOf(";") != -1) {
                                            urlPath = urlPath.substring(0, urlPath.indexOf(";"));
                                        }
                                    }

                                    // The URL is rebuilt only when the port was implicit, so
                                    // urlStr always carries an explicit port for the next request.
                                    if (port == -1) {
                                        // no port was in the URL; get the
                                        // default port
                                        port = tmpRedirUrl.getDefaultPort();

                                        // Acts only if getDefaultPort also reports -1; for http
                                        // and https the URL class normally supplies 80 or 443
                                        // already.
                                        if (port == -1 && proto.equals("http")) {
                                            // no default port is known for
                                            // the protocol
                                            port = 80;
                                        } else if (port == -1 && proto.equals("https")) {
                                            port = 443;
                                        }

                                        debugLogger.finest("--->Recreating the initial url str:" + urlStr);
                                        StringBuffer sb = new StringBuffer(80);
                                        sb.append(proto);
                                        sb.append("://");
                                        sb.append(host);
                                        sb.append(":");
                                        sb.append(port);
                                        sb.append("/");
                                        sb.append(urlPath);
                                        urlStr = sb.toString();
                                    }

                                    debugLogger.finest("--->to an urlString with port= " + urlStr);
                                } catch (MalformedURLException mue) {
                                    // this would be problematic...
                                }
                            }
                            debugLogger.fine("Will retry with url of " + urlStr + " state " + haveGoodTitle);
                        } else {
                            debugLogger.warning("No location header found.");

                            // bail if we do not have a location
                            return;
                        }
                    } else {
                        // Any non-redirect ends the loop, even one with no title; a title saved
                        // from an earlier redirect is used then.
                        haveGoodTitle = true;

                        // Actually imply another rule here that if duplicate
                        // key, get first location; since only set if
                        // oldTitle empty. Means title from sever's root
                        // page wins over any other noise.
                        if ((haveGoodTitle && (title == null || title.length() <= 0) && (oldTitle != null) && (oldTitle.length() > 0))) {
                            title = oldTitle;
                            haveGoodTitle = true;
                        }

                        if (className != null && className.trim().length() > 0) {
                            try {
                                // The parser class is named by the discovery data and loaded by
                                // reflection. Its result decides whether this server is stored as
                                // a web-server link; a failure keeps the default true.
                                Class parserClass = Class.forName(className);
                                HttpPortParserAlgorithm mpp = (HttpPortParserAlgorithm) parserClass.newInstance();
                                storeAsWebServer = mpp.startParsing(strBuf, title, device, idStateObj, host, port, proto);
                            } catch (Throwable ex) {
                                debugLogger.error("webserver parser load exception " + ex + " for " + className);
                                debugLogger.exception(ex);
                            }
                        }
                    }
                } catch (Exception e) {
                    debugLogger.error(" title exception " + e);
                    debugLogger.exception(e);
                    // Ends the loop so an unexpected error is not retried 10 times; the name is
                    // then taken from the fallbacks.
                    haveGoodTitle = true;

                    // force default of link desc
                    title = null;
                }
            }// end while unfound title AND number of retries not exceeded

            // if the title is not null and the length is greater than zero,
            // then we have the title
            // this logic discovers the title it does not consider component
            // names
            if (title != null && title.length() > 0) {
                String ucTitle = title.toUpperCase();
                // For these management server titles, the text from "LOGIN" onward is dropped. For
                // example "HP Systems Insight Manager Login" gives "HP Systems Insight Manager ".
                if ((ucTitle.indexOf("INSIGHT MANAGER 7") == -1) && (ucTitle.indexOf("INSIGHT MANAGER XE") == -1) && (ucTitle.indexOf("HP SYSTEMS INSIGHT MANAGER") == -1)) {
                    linkDesc = new String(title);
                } else {
                    // for Insight Manager, we determine the title by the
                    // login title, not the page title, so get the portion of
                    // the title without the word "Login"

                    int len = ucTitle.indexOf("LOGIN");
                    if (len == -1) {
                        len = title.length();
                    }
                    linkDesc = title.substring(0, len);
                }
            } else // we cant really find the title.
            {
                // A major problem with WBEM plugins is the fact that
                // that they install Web Servers on up to 1000 plus
                // different types of boxes. There is no way to process
                // them all properly. Instead, we take the string from the WBEM
                // plugin and set that for the link description. For web servers
                // in the future
                String temp = new String(webServerInfo.getWebServerName());
                if (temp != null && temp.length() > 0) {
                    linkDesc = temp;
                } // end if we got a string from the WBEM plugin
                else {
                    linkDesc = resourceBundle.getString("defaultWebserver");
                }
            }

            // set a default if link is still null
            if (linkDesc == null) {
                linkDesc = resourceBundle.getString("defaultWebserver");
            }

            linkDesc = linkDesc.replace('\r', ' ');
            linkDesc = linkDesc.replace('\n', ' ');
            linkDesc = linkDesc.replace('\t', ' ');
            linkDesc = linkDesc.replace('\\', '/');

            // remove repeated spaces - let's assume for now
            // that some web pages are generated programatically with multiple
            // spaces
            // separating the page title and it's modifier (like Login)
            linkDesc = linkDesc.replaceAll(" [ ]*", " ");
            linkDesc = linkDesc.trim();

            // removes "Compaq " from the beginning
            if (linkDesc.toLowerCase().startsWith("compaq ")) {
                // Seven is the length of "compaq " including the space.
                linkDesc = linkDesc.substring(7);
            }
            try {
                Enumeration enu = myHashOfMappedTitles.keys();
                String webServerTitle = null;
                boolean foundBetterTitle = false;
                int index1 = 0;

                while (enu.hasMoreElements()) {
                    webServerTitle = (String) enu.nextElement();

                    index1 = linkDesc.toLowerCase().indexOf(webServerTitle.toLowerCase());
                    if (index1 == -1) {
                        continue;
                    }
                    // When the page is on a specific path other than itassistant, the name from
                    // discovery wins over the mapped title.
                    if (urlPath.length() > 0 && (urlPath.indexOf("itassistant") == -1)) {
                        // get the name from the WBEM track for the link desc
                        linkDesc = webServerInfo.getWebServerName();
                    } else {
                        linkDesc = (String) myHashOfMappedTitles.get(webServerTitle);
                    }

                    foundBetterTitle = true;
                    break;
                }

                // see if we could not find a better title
                if (!foundBetterTitle) {
                    // Check if http title duplicates the IP address of node
                    String searchNameStr = device.getHostName();
                    // Tries host name, device name, working address and device name variant 1 in
                    // that order, stopping at the first one found in the lower-cased description.
                    // The names are not lower-cased, so mixed-case names never match.
                    int index = -1;

                    if (searchNameStr != null && searchNameStr.length() > 0) {
                        index = linkDesc.toLowerCase().indexOf(searchNameStr);
                    }

                    if (index == -1) {
                        searchNameStr = device.getDeviceName();
                        if (searchNameStr != null && searchNameStr.length() > 0) {
                            index = linkDesc.toLowerCase().indexOf(searchNameStr);
                        }
                    }

                    if (index == -1) {
                        searchNameStr = device.getWorkingAddress();
                        // for perf purposes, trying searchStr more general
                        if (searchNameStr != null && searchNameStr.length() > 0) {
                            index = linkDesc.toLowerCase().indexOf(searchNameStr);
                        }
                    }

                    if (index == -1) {
                        searchNameStr = device.getDeviceName(1);
                        // for perf purposes, trying searchStr more general
                        if ((searchNameStr != null) && (searchNameStr.length() > 0)) {
                            index = linkDesc.toLowerCase().indexOf(searchNameStr);
                        }
                    }

                    // we have found the link desc to be the same as its name
                    // or ip
                    // so discard the name or ip .....
                    String temp2 = null;

                    if (index != -1) {
                        debugLogger.fine("Link desc is the same as its name or ip ");

                        // temp1 would be that part of the linkName that comes
                        // before the name or ip part

                        String temp1;
                        if (index > 0) {
                            // Takes index - 1 to drop the separator character assumed to sit
                            // before the matched name.
                            temp1 = linkDesc.substring(0, index - 1);
                        } else {
                            temp1 = linkDesc.substring(0, 0);
                        }

                        // ensure we handle blanks left and right.

                        String tempSearchNameStr = device.getHostName();
                        // When the host name appears, the text cut out is widened to "name - ".
                        // This assumes the title has the form "host - rest" even if index came
                        // from another name; a mismatched length can throw, and the catch below
                        // keeps the description as it was.
                        if (linkDesc.indexOf(tempSearchNameStr) != -1) {
                            searchNameStr = new String(tempSearchNameStr + " - ");
                        }

                        // get the rest till the end of the string
                        temp2 = linkDesc.substring(index + searchNameStr.length(), linkDesc.length());

                        linkDesc = temp1.concat(temp2);
                        if (linkDesc.length() == 0) {
                            // default string
                            linkDesc = resourceBundle.getString("defaultWebserver");
                        }
                        debugLogger.fine("The concatenated link name : " + linkDesc);
                    }
                }
            } catch (Exception ex) {
                debugLogger.exception(ex);
            }

            // format it to eliminate special chars like "
            linkDesc = MxStringFormatter.htmlSafe(linkDesc);

            debugLogger.fine("Link desc is {0}", linkDesc);

            // The type name is "compaq.webserver.<port>[.<path>]"; for example port 2301 and path
            // "cpqlogin.htm" give "compaq.webserver.2301.cpqlogin.htm".
            String uniqueDefUrl = (urlPath.length() > 0) ? ("." + urlPath) : "";
            String uniqueUrlName = ("compaq.webserver." + port + uniqueDefUrl);

            if (webServerInfo.getEnabled() && storeAsWebServer)// add to the available links only if it is enabled.
            {
                // create a unique type for this in the links table; web servers
                // have a special url type for themselves
                // by definition, make the name be something.169, where 169
                // corresponds to the port;
                // Don't do an update during this part

                // Ensure only one thread registers at a time
                DeviceUrlType urlType = null;

                // The lookup and insert of a URL type must be atomic across all scanner threads.
                // Otherwise two threads could register the same name, or pick the same suffix for
                // different descriptions.
                synchronized (lockObj) {
                    urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(uniqueUrlName);

                    int uniqueIdForPort = 0;
                    StringBuffer sb = new StringBuffer(64);
                    if (urlType != null) // a link type already exists with
                    // this name - the next check is for the description
                    // to see if it matches my link desc..
                    // If yes, we continue with this existing link type be
                    // stored in newUrlType
                    // Else we do not....
                    {
                        // An existing type with the same name but a different description gets a
                        // numeric suffix, .1 and up, until a matching or free name is found. After
                        // 300 tries the last name in use is reused and its display text is
                        // overwritten.
                        while (urlType != null && uniqueIdForPort < 300) {
                            String curDesc = urlType.getUrlDescription(Locale.ENGLISH.getLanguage());
                            if (curDesc != null && curDesc.trim().equalsIgnoreCase(linkDesc)) {
                                //this entry is already there in the db
                                break;
                            } else {
                                uniqueIdForPort++;
                                sb.setLength(0);
                                sb.append("compaq.webserver.");
                                sb.append(port);
                                sb.append(uniqueDefUrl);
                                sb.append(".");
                                sb.append(uniqueIdForPort);
                                uniqueUrlName = sb.toString();

                                urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(uniqueUrlName);
                            }
                        }
                    }

                    // now, if the urlType is being inserted, insert it here !!
                    if (urlType == null) {
                        // OK the url type does not exist, let's go create one
                        // right here
                        String category = "web server";
                        debugLogger.fine("registering url type {0}", uniqueUrlName);
                        // The new type uses DeviceUrlBuilderRemote to build URLs. The stored URL
                        // info below leaves out the host, so it is resolved per device.
                        DeviceUrlType newUrlType = NodeUrlTypeManager.getDefaultManager().registerUrlType(uniqueUrlName, 2, null, null, DeviceUrlBuilderRemote.class.getName(), null);
                        // then, add the link display
                        // *** need multi-language support for description!

                        // put the link desc in the link type
                        newUrlType.setUrlLinkDisplay(Locale.ENGLISH.getLanguage(), linkDesc);
                        urlType = newUrlType;

                    } else // update the url Link display of the existing type as well
                    {
                        urlType.setUrlLinkDisplay(Locale.ENGLISH.getLanguage(), linkDesc);
                    }

                }// end sync

                // look for this linkURL for this type and add it if not found
                // this will change when we have an update State
                DeviceUrl ur = NodeUrlManager.getDefaultManager().getDeviceUrl(device.getDeviceKey(), urlType);
                debugLogger.finer("Before add to device URL " + ur + " for name " + uniqueUrlName);
                if (ur == null) {
                    //if running the web server on https
                    if (proto.equalsIgnoreCase("https")) {
                        // The info is relative to the device. For example ":2301/" for http or
                        // "https:2381/" for https.
                        ur = new DeviceUrl(device.getDeviceKey(), urlType, "https:" + port + "/" + urlPath);
                    } else {
                        ur = new DeviceUrl(device.getDeviceKey(), urlType, ":" + port + "/" + urlPath);
                    }
                    try {
                        NodeUrlManager.getDefaultManager().addDeviceUrl(ur);

                    } catch (MxException nupe) {
                        debugLogger.error("Error adding the node URL  " + nupe);

                    }
                } else {
                    // update the existing entry in case the device
                    // changes protocol
                    //if running the web server on https
                    if (proto.equalsIgnoreCase("https")) {
                        ur.setUrlInfo("https:" + port + "/" + urlPath);
                    } else {
                        ur.setUrlInfo(":" + port + "/" + urlPath);
                    }
                }
            }// end if enabled
            // Removes the name that was handled from the caller's list of this device's web server
            // names. This runs even when the link was not stored, so whatever remains was not
            // found by this scan.
            Enumeration e = myDevicesWebServerNames.elements();
            while (e.hasMoreElements()) {
                String tmpName = (String) e.nextElement();
                if (uniqueUrlName.equalsIgnoreCase(tmpName)) {
                    //remove the name from the vector
                    myDevicesWebServerNames.remove(tmpName);
                    break;
                }//end if
            }//end vector enumeration

            debugLogger.finer("WebServerDisc done OK with " + host + ":" + port + "/" + urlPath);
        }//end not-null host
    }

    /**
     * Start runs the probe on the calling thread; stop has nothing to release.
     */
    public void start() {
        run();
    }

    public void stop() {
    }
}
