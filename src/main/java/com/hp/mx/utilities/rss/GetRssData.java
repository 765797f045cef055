/*
 * Serves an RSS 2.0 feed, over GET or POST, that reports status counts for a system list and an
 * event list, but only when a global setting turns the feed on. handle checks that setting, writes
 * the channel header, then calls addStatusItem once per list type before closing the channel. Each
 * addStatusItem call picks a list name from a request parameter or a global default and runs a
 * banner query for that list. It writes one item whose title, HTML description and extension
 * elements carry the per-severity counts, with the list name escaped by escapeXml.
 */
package com.hp.mx.utilities.rss;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxKeystore;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  Servlet to return RSS Data Streams
 * 
 */
public class GetRssData extends HttpServlet
{
    /**
     * Logger shared by every request this servlet instance handles; it records the constructor
     * call, each handle call and any query failure.
     */
    DebugSubsystem dbgLogger = new DebugSubsystem(GetRssData.class);

    public GetRssData() {

        dbgLogger.fine("GetRssDataStarting.");
    }

    /**
     * Both doGet and handle are synchronized on the servlet instance, so requests are served one
     * at a time; handle re-enters the same lock without blocking.
     */
    public synchronized void doGet (HttpServletRequest req,
        HttpServletResponse res)
    throws IOException, ServletException
    {
        handle(req, res);
    }

    /**
     * POST is handled exactly like GET, so list names may arrive as query or form parameters.
     */
    public void  doPost(HttpServletRequest request,
        HttpServletResponse response)
    throws IOException, ServletException {
        doGet(request, response);
    }

    /**
     * Writes the whole response in one pass: the header first, then the system item, then the
     * event item, so items appear in the feed in that order.
     */
    public synchronized void handle(HttpServletRequest req, 
                                    HttpServletResponse resp)
     throws IOException, ServletException
     {
         // Let's see if it is enabled

        String isEnabled = GlobalSettings.getProperty("rssFeedEnabled", "false");
        // Only the exact lowercase value false disables the feed; an unset setting defaults to
        // false, while any other text, such as False or yes, enables it.
        if (isEnabled.equals("false")) {
          // Hide the fact that this page exists!
          resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
          // sendError commits the response, so the content type set after it does not reach the
          // client and the method returns before any feed output.
          resp.sendError(HttpServletResponse.SC_NOT_FOUND);
          resp.setContentType("text/html");
          return;
       }

        // Proxies may still serve cached data; the feed's TTL is 5 minutes.
        resp.addHeader("Cache-Control","no-cache");

        dbgLogger.fine("Rss - handle method called");

        // The writer is taken after the status and cache headers are set and before any body text,
        // so every header goes out ahead of the XML.
        PrintWriter        out    = resp.getWriter();
        MxResourceBean     rb     = new MxResourceBean(Locale.getDefault(), "com.hp.mx.utilities.rss.GetRssData");
        String             hostName = DiscoverTheCMSLocalHost.getTheXeDevice().getNameForLink();
        String             mainUrl  = "https://" +hostName +":" + MxKeystore.getSSLPort() + "/";

        resp.setStatus(HttpServletResponse.SC_OK);
        resp.setContentType("text/xml");

        // The declared encoding is fixed to ISO-8859-1 and is not taken from the response's
        // character encoding.
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        out.println("<rss version=\"2.0\">");
        out.println("  <channel>");
        out.print(  "    <title>");
        out.print(rb.getString("main.title"));
        out.println("</title>");
        out.print(  "    <link>");
        out.print(mainUrl);
        out.println("</link>  ");
        out.print(  "    <description>");
        out.print(rb.getString("main.description"));
        out.println("</description>");
        MxDateAndTime dateFmt = new MxDateAndTime();
        out.print("    <lastBuildDate>");
        out.print(dateFmt.getCurrentDateTimeStringRSSFormat());
        out.println("</lastBuildDate>");
        out.println("    <ttl>5</ttl>");

        out.print(  "    <managingEditor>");
        out.print(rb.getString("main.editor"));
        out.println("</managingEditor>");

        // Add the two status tags: systems (banner type 1) and events (banner type 2)
        String sysListName = req.getParameter("systemList");
        // A missing systemList or eventList parameter arrives as null, which makes addStatusItem
        // fall back to the configured default list for that banner type.
        addStatusItem(sysListName, 1, out, hostName, mainUrl, dateFmt, rb);

        String evtListName = req.getParameter("eventList");
        addStatusItem(evtListName, 2, out, hostName, mainUrl, dateFmt, rb);

        out.println("  </channel>");
        out.println("</rss>");

     }

    /**
     *  Add a new hpstatus tag to the current item.  For now, there should
     *  be 2 per execution, but we don't have to have that restriction
     * 
     * @param preferredList
     * @param bannerType
     * @param out
     * @param hostName
     * @param mainUrl
     * @param dateFmt
     * @param rb
     */
    private  void addStatusItem(String preferredList, int bannerType,
        PrintWriter out, String hostName, String mainUrl,
        MxDateAndTime dateFmt, MxResourceBean rb) {

        // Various local variables
        String queryName;
        // Any banner type other than 1 is treated as the event case, so baseType is always either
        // system or event and selects the matching resource keys below.
        String baseType = null;

        Integer criticals = null;
        Integer majors = null;
        Integer minors = null;
        Integer warning = null;
        Integer normal = null;
        Integer unknown = null;
        Integer disabled = null;

        // What list to use - defaults or query params.

        if (bannerType == 1 ) {

            // A request parameter, even an empty one, overrides the global default; only a missing
            // parameter uses the setting or its built-in fallback name.
            if (preferredList != null) {
                queryName = preferredList;
            } else {
                queryName = GlobalSettings.getProperty("RSSSystemStatusList", "All Systems");
            }
            baseType = "system";
        } else {
            if (preferredList != null) {
                queryName = preferredList;
            } else {
                queryName = GlobalSettings.getProperty("RSSEventStatusList", "Important Uncleared Events");
            }
            baseType = "event";
        }

        // Get our results if possible
        Map statusData = null;
        // Both calls run inside one try, so a failure to find the named query also skips the
        // banner query and leaves statusData null.
        try {

            // The query is looked up by name and then run by its LUID, so the list name must match
            // a stored query for any counts to appear.
            MxQueryController qc = MxQueryController.getDefaultController();

            Query allSysQuery = qc.getQuery(new MxCoreTransaction(), queryName);
            statusData = qc.runBannerQuery(new MxCoreTransaction(), 
            bannerType,allSysQuery.getLUID());
        }
        catch (MxException ex) {
            // Only MxException is caught here; the item is still written after logging, without
            // the counts in its title.
            dbgLogger.exception(ex);
            // fall thru - result data set will remain null
        }

        // the list name may come from the request, so escape it for the XML output
        String safeQueryName = escapeXml(queryName);

        // Print the data in a quasi-reederable form, at least by hand

        out.println("      <item>");
        out.print(  "        <title>");
        out.println(rb.getString("item." + baseType + ".title"));

        // The banner map is keyed by Integer status values; a severity missing from the map is
        // reported as zero rather than omitted.
        if (statusData != null) {

            criticals = (Integer) statusData.get(
                new Integer(DeviceStatusType.CRITICAL.getStatusValue()));
            if (criticals == null) {
                criticals = new Integer(0);
            }
            majors = (Integer) statusData.get(
                new Integer(DeviceStatusType.MAJOR.getStatusValue()));
            if (majors == null) {
                majors = new Integer(0);
            }
            minors = (Integer) statusData.get(
                new Integer(DeviceStatusType.MINOR.getStatusValue()));
            if (minors == null) {
                minors = new Integer(0);
            }
            warning = (Integer) statusData.get(
                new Integer(DeviceStatusType.WARNING.getStatusValue()));
            if (warning == null) {
                warning = new Integer(0);
            }
            minors = (Integer) statusData.get(
                new Integer(DeviceStatusType.MINOR.getStatusValue()));
            if (minors == null) {
                minors = new Integer(0);
            }
            normal = (Integer) statusData.get(
                new Integer(DeviceStatusType.NORMAL.getStatusValue()));
            if (normal == null) {
                normal = new Integer(0);
            }
            unknown = (Integer) statusData.get(
                new Integer(DeviceStatusType.UNKNOWN.getStatusValue()));
            if (unknown == null) {
                unknown = new Integer(0);
            }
            disabled = (Integer) statusData.get(
                new Integer(DeviceStatusType.DISABLED.getStatusValue()));
            if (disabled == null) {
                disabled = new Integer(0);
            }
            // any numbers to show...
            out.print(criticals);
            out.print(" Critical ");
            out.print(majors);
            out.print(" Major ");
            out.print(minors);
            out.print(" Minor ");
        }   // Result set
        
        out.println("        </title>");
        out.print(  "       <link>");
        out.print(mainUrl);
        out.println("</link>  ");
        out.print(  "         <pubDate>");
        out.print(    dateFmt.getCurrentDateTimeStringRSSFormat());
        out.println("       </pubDate>");
        out.print(  "      <description>");
        // The description body is HTML wrapped in CDATA, so its tags and image elements pass
        // through an RSS reader as markup instead of being parsed as feed XML.
        out.print("<![CDATA[<p>");
        // MessageFormat inserts the escaped list name as argument 0 of the localized description
        // text for this base type.
        out.print(MessageFormat.format(rb.getString("item." + baseType + ".description"),safeQueryName));
        out.print("<BR/>");
        // STATUS DETAILS
        out.println("<UL>");
        out.print("<LI>");
        // Status icons come from the same https port as the feed link, the SSL port of server.xml.
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_critical_15.gif\"> ");
        out.print(criticals);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".critical"));
        out.print("</LI><LI>");
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_major_15.gif\"> ");
        out.print(majors);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".major"));
        out.print("</LI><LI>");
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_minor_15.gif\"> ");
        out.print(minors);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".minor"));
        out.print("</LI><LI>");
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_warning_15.gif\"> ");
        out.print(warning);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".warning"));
        out.print("</LI><LI>");
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_normal_15.gif\"> ");
        out.print(normal);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".normal"));
        out.print("</LI><LI>");
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_unknown_15.gif\"> ");
        out.print(unknown);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".unknown"));
        out.print("</LI><LI>");
        out.print("<img src=\"" + mainUrl + "mxhtml/images/status_disabled_15.gif\"> ");
        out.print(disabled);
        out.print(" ");
        out.print(rb.getString("item." + baseType + ".disabled"));
        out.print("</LI>");
        out.print("</UL>");
        out.println("          ]]>");
        out.println("</description>");
        // Extensions
        out.println("<hpbasetype>"+baseType+"</hpbasetype>");
        // The hp-prefixed elements repeat the list name and every count, including warning,
        // normal, unknown and disabled, which the item title omits.
        out.println("<hplistname>"+safeQueryName+"</hplistname>");
        // Integer values print as their decimal text, so a severity absent from a returned map
        // appears here as 0.
        out.println("<hpcritical>"+criticals+"</hpcritical>");
        out.println("<hpmajor>"+majors+"</hpmajor>");
        out.println("<hpminor>"+minors+"</hpminor>");
        out.println("<hpwarning>"+warning+"</hpwarning>");
        out.println("<hpnormal>"+normal+"</hpnormal>");
        out.println("<hpunknown>"+unknown+"</hpunknown>");
        out.println("<hpdisabled>"+disabled+"</hpdisabled>");

        out.println("        </item>");
    }

    /**
     * Escape the XML/HTML special characters of a text value.
     */
    private static String escapeXml(String value) {
        // A null value passes through unchanged, so callers get null back rather than an
        // exception.
        if (value == null) {
            return null;
        }
        // Ampersand is replaced first so that the entities added by the later replacements are not
        // escaped a second time; for example a<b&c becomes a&lt;b&amp;c.
        return value.replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "&quot;");
    }

}
