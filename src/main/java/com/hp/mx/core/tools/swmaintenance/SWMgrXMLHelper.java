package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.querymanager.components.SWDeploymentTreeNode;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.security.SteManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpsException;
import org.apache.commons.httpclient.methods.PostMethod;

// =======================================================================================

public class SWMgrXMLHelper
{
    /**
     * Selects how getSWSortRequest reads its enumeration: with SWOBJ_TREE_NODES each element is a
     * tree node wrapping a component, and with any other value each element is cast straight to
     * SWComponentObject.
     */
    public static final int SWOBJ_TREE_NODES = 0;
    public static final int SWOBJ_OBJECTS = 1;

    /**
     * Holds the bytes read by the most recent retrieveXML call on this instance and is replaced on
     * every call.
     */
    byte[] respBuff = null;
    public static DebugSubsystem viewDebug = new DebugSubsystem(SWMgrXMLHelper.class);

    // ---------------------------------------------------------------------------------------
    private static String getXEDevName()
    {
        // figure out localhost for event reporting (hostname)
        return DiscoverTheCMSLocalHost.getTheXeLocalHostName();
    }

    // ---------------------------------------------------------------------------------------
    private static String buildHeaderStart(String methodName, String taskId)
    {
        // The caller element is deliberately left unclosed, so each builder must append any extra
        // attributes and then close it with "/>" before writing the input section.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<method version=\"1.0\" name=\""  + methodName + "\" type=\"call\">" +
                "\n  <caller name=\"" + getXEDevName() + "\" taskid=\"" + taskId + "\"";

    }

    // ---------------------------------------------------------------------------------------
    public static String getInstallReq(String myId, int delayInterval, Vector componentList, boolean force, Vector bundleList, boolean reboot)
    {
        String xeReq;
        // myId goes into the caller's taskid attribute and identifies this request, not an
        // existing agent task.
        xeReq = buildHeaderStart("InstallPackages", myId);

        // Asks the agent to send progress events back to this host on port 280.
        xeReq += " eventUrl=\"http://" + getXEDevName() + ":280/cpqevent\" eventType=\"CIMXE\" />\n";

        xeReq += "  <input>\n";
        // The install is requested as asynchronous, so its progress has to be followed afterwards
        // with getStatusRequest or events.
        xeReq += "    <installInfo synchronous=\"false\"";

        if (reboot)
            xeReq += " autoReboot=\"true\">\n";
        else
            xeReq += " autoReboot=\"false\">\n";

        // delayInterval is written as given, in seconds, with no range check.
        xeReq += "      <delayIntervalSec>" + delayInterval + "</delayIntervalSec>\n";
        xeReq += "      <packageList>\n";
        // bundleList is read in parallel with componentList, so it needs at least
        // componentList.size() entries and each one must be a non-null String, or the cast, get or
        // equals call throws.
        for (int i = 0; i < componentList.size(); i++)
        {
            String bundles = (String) bundleList.get(i);
            DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.getInstallReq bundle string - " + bundles);
            // An empty bundle string means the component file itself is installed. Otherwise the
            // string is a '^'-separated list of package files that replaces it.
            if (bundles.equals(""))
            {
                xeReq += "        <package fileName=\"" + (String) componentList.get(i) + "\">\n";
                xeReq += "          <cmdLineOptions force=\"" + Boolean.toString(force) + "\"/>\n";
                xeReq += "        </package>\n";
            }
            else
            {
                try
                {
                    int beginIndex = 0;
                    // Splits on '^'. For "a^b", endIndex is 1 so "a" is emitted, then beginIndex
                    // becomes 2 and endIndex falls back to length 3, so "b" is emitted. Text with
                    // no '^' yields a single package.
                    int endIndex = bundles.indexOf('^');
                    if (endIndex < 0)
                    {
                        endIndex = bundles.length();
                    }
                    boolean done = false;
                    do
                    {
                        String sPkg = bundles.substring(beginIndex,endIndex);
                        xeReq += "        <package fileName=\"" + sPkg + "\">\n";
                        xeReq += "          <cmdLineOptions force=\"" + Boolean.toString(force) + "\"/>\n";
                        xeReq += "        </package>\n";
                        // Stops once the separator just used is the last character or beyond, so a
                        // trailing '^' (as in "a^") adds no empty package.
                        if ((endIndex+1) >= bundles.length())
                            done = true;
                        else
                        {
                            beginIndex = endIndex+1;
                            endIndex = bundles.indexOf('^',endIndex+1);
                            if (endIndex < 0)
                                endIndex = bundles.length();
                        }
                    } while (!done);
                }
                catch (Exception e)
                {
                    // A failure here keeps the packages already appended for this bundle, drops
                    // the rest of it, and carries on with the next component.
                    DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.getInstallReq error");
                    e.printStackTrace();
                }
            }
        }
        xeReq += "      </packageList>\n";
        xeReq += "    </installInfo>\n";
        xeReq += "  </input>\n";

        xeReq += "</method>";

        return (xeReq);
    }

    // ---------------------------------------------------------------------------------------
    public static String getStatusRequest(String myId, String taskId)
    {
        String reqHeader;
        reqHeader = buildHeaderStart("GetTaskStatus", myId);

        // The status request names the queried task inside input, while myId again only labels the
        // caller.
        reqHeader += "/>\n";
        reqHeader += "  <input><taskid>" + taskId + "</taskid></input>\n";
        reqHeader += "</method>";

        return (reqHeader);
    }

    // ---------------------------------------------------------------------------------------
    public static String getRepositoryVersionRequest(String myId)
    {
        String reqHeader;
        reqHeader = buildHeaderStart("SRGetVersion", myId);

        // The repository-version and inventory requests carry no input section, only the closed
        // caller element.
        reqHeader += "/>\n";
        reqHeader += "</method>";

        return (reqHeader);
    }

    // ---------------------------------------------------------------------------------------
    public static String getInventoryRequest(String myId)
    {
        String reqHeader;
        reqHeader = buildHeaderStart("GetInventory", myId);

        reqHeader += "/>\n";
        reqHeader += "</method>";

        return (reqHeader);
    }

    // ---------------------------------------------------------------------------------------
    public static String getSWSortRequest(Enumeration swObjList, int listType)
    {
        String sortReq;

        // The caller taskid is fixed to "getSWSortRequest" rather than a per-call id.
        sortReq = buildHeaderStart("SRVersionCompare", "getSWSortRequest");
        sortReq += " eventUrl=\"http://" + getXEDevName() + ":280/cpqevent\"";
        sortReq += "/>\n";
        sortReq += "  <input>\n";
        SWComponentObject swObj;

        // Consumes the enumeration, so it is exhausted when this method returns.
        while (swObjList.hasMoreElements())
        {
            if (listType == SWOBJ_TREE_NODES)
            {
                // tree nodes carry the component object as their user object
                SWDeploymentTreeNode node = (SWDeploymentTreeNode) swObjList.nextElement();
                // The user object must be an SWComponentObject, otherwise the cast throws.
                swObj = (SWComponentObject) node.getUserObject();

            }
            else
            {
                swObj = (SWComponentObject) swObjList.nextElement();
            }

            // Each entry of the versions vector must be a WeightedVersion. One version element is
            // written per entry, in vector order.
            Vector versions = swObj.getVersions();

            sortReq += "    <sw_key name=\"" + swObj.getKeyName() + "\" langs=\"" + swObj.getLanguages() + "\" category=\"" + swObj.getCategoryKey() + "\" division=\"" + swObj.getDivisionKey() + "\" operating_system=\"" + swObj.getOsKey() + "\">\n";
            for (int j = 0; j < versions.size(); j++)
            {
                SWComponentObject.WeightedVersion version = (SWComponentObject.WeightedVersion) versions.get(j);
                sortReq += "      <version value=\"" + version.getVersion() + "\"/>\n";
            }
            sortReq += "    </sw_key>\n";
        }
        sortReq += "  </input>\n";
        sortReq += "</method>\n";

        return (sortReq);
    }

    // ---------------------------------------------------------------------------------------
    public HTTPResponseData newPostSWDRequest(String sPostOrGet, MxNode device, String agent, String reqHeader, MxUser thisUser)
    {
        // Convenience form that always also decodes the reply as a string.
        return newPostSWDRequest(sPostOrGet, device, agent, reqHeader, thisUser, true);
    }

    // ---------------------------------------------------------------------------------------
    /**
     * Sends the XML request to the given agent on the device over HTTPS.
     * Returns a HTTPResponseData object which containing the results of the request.
     */
    public HTTPResponseData newPostSWDRequest(String sPostOrGet, MxNode device, String agent, String reqHeader, MxUser thisUser, boolean getString)
    {
        // Left at -1 unless a reply arrives. It is reset to 0 when reading the reply fails, which
        // only changes the final log line.
        int opStat = -1;
        HttpMethodBase reqMethod = null;
        String urlStr = "";
        HTTPResponseData respData = new HTTPResponseData();

        try
        {
            DebugOutput.log(viewDebug, 30, "in SWMgrXMLHelper.newPostSWDRequest - request\n" + reqHeader);
            // The status codes set here stand in for HTTP codes: 1003 means no user was given, and
            // 1000 means no device or the URL or method could not be built.
            if (thisUser == null)
            {
                DebugOutput.log(viewDebug, 5, "in SWMgrXMLHelper.newPostSWDRequest - user is NULL!! **");
                respData.setResponseData(null, 0, 1003);
                return respData;
            }

            if (device == null)
            {
                respData.setResponseData(null, 0, 1000);
                return respData;
            }

            // Agents are reached on HTTPS port 2381 of the device's link name. The agent argument
            // is the path part of the URL.
            urlStr = "https://" + device.getDeviceLinkName() + ":2381/" + agent;

        } catch (Exception e)
        {
            DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.newPostSWDRequest - error");
            viewDebug.exception(e);
            respData.setResponseData(null, 0, 1000);
            return respData;
        }

        try
        {
            // The verb is upper-cased before the method is created. The Content-Type is set for
            // any verb, but only a PostMethod gets the body below.
            reqMethod = MxHttpClientManager.getMethod(sPostOrGet.toUpperCase(), urlStr);
            reqMethod.setRequestHeader("Content-Type", "text/xml");
        } catch (Exception e)
        {
            DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.newPostSWDRequest - error creating request");
            viewDebug.exception(e);
            respData.setResponseData(null, 0, 1000);
            return respData;
        }

        //build the body stream
        byte buf[];
        try
        {
            // The body is encoded as UTF-8 to match the XML declaration. The platform default
            // encoding is the fallback only if UTF-8 is reported unsupported.
            buf = reqHeader.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
            buf = reqHeader.getBytes();
        }
        ByteArrayInputStream os = new ByteArrayInputStream(buf, 0, buf.length);
        if (reqMethod instanceof PostMethod)
        {
            ((PostMethod) reqMethod).setRequestContentLength(buf.length);
            ((PostMethod) reqMethod).setRequestBody(os);
        }

        try
        {
            // Executes the request for thisUser. After this the status code and response body can
            // be read from reqMethod.
            SteManager.executeMethod(reqMethod, thisUser, 4);

            opStat = reqMethod.getStatusCode();

            int contentLength = 0;
            InputStream response = null;
            // Only statuses 200 through 206 are read. Any other status returns null data with that
            // HTTP code.
            if (opStat >= 200 && opStat <= 206)
            {
                try
                {
                    String clStr = "";
                    // A missing or non-numeric Content-Length leaves contentLength at 0, which
                    // still counts as readable. Only a header that parses to a negative number
                    // skips reading the reply.
                    Header hdr = reqMethod.getResponseHeader("Content-Length");
                    if (hdr != null)
                    {
                        clStr = hdr.getValue();
                        contentLength = Integer.parseInt(clStr);
                    }

                } catch (NumberFormatException nfe)
                {
                    contentLength = 0;
                }

                try
                {
                    int toRead = 0;
                    if (contentLength >= 0)
                    {
                        // The whole body is fetched into memory first, and retrieveXML then copies
                        // it until end of stream without relying on contentLength.
                        byte bs[] = reqMethod.getResponseBody();
                        InputStream is = new ByteArrayInputStream(bs);
                        BufferedInputStream bis = new BufferedInputStream(is, 4096);
                        HTTPResponseData byteRespData = retrieveXML(bis, contentLength);
                        try
                        {
                            // Replaces the default object, so the byte buffer, its length and the
                            // HTTP status all come from this reply.
                            respData = new HTTPResponseData();
                            respData.setResponseData(byteRespData.getRespBuffer(), byteRespData.getRespLen(), opStat);

                            if (getString)
                            {
                                String xmlText = reqMethod.getResponseBodyAsString();
                                // Encoding the string back to ISO-8859-1 bytes and decoding them
                                // as UTF-8 recovers multi-byte characters when the library decoded
                                // the body as ISO-8859-1.
                                xmlText = new String(xmlText.getBytes("8859_1"), "UTF-8");
                                // This overwrites respLen with the header's Content-Length (0 if
                                // absent) rather than the byte count, while respBytes stays set.
                                respData.setResponseDataString(xmlText, contentLength, opStat);
                            }
                        } catch (Exception e)
                        {
                            DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.newPostXMLRequest - error retrieving - " + e);
                            opStat = 0;
                        }
                    }
                    else
                    {
                        DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.newPostXMLRequest - reply content length < 0 - " + contentLength);
                        opStat = 0;
                    }
                } catch (Exception e)
                {
                    DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.newPostXMLRequest read response error " + e);
                    viewDebug.exception(e);
                }
            }
            else
            {
                respData.setResponseData(null, 0, opStat);
            }

            DebugOutput.log(viewDebug, 5, "SWMgrXMLHelper.newPostXMLRequest Posted request to " + urlStr + ". Response status=" + opStat);

        } catch (HttpsException e)
        {
            DebugOutput.log(viewDebug, 10, "SWMgrXMLHelper.newPostXMLRequest Https error on " + urlStr + ". " + e);
            // HTTPS failures report the exception's own error code in place of an HTTP status, and
            // any other failure reports 1002.
            respData.setResponseData(null, 0, e.getErrorCode());
            viewDebug.exception(e);
        } catch (Exception e)
        {
            DebugOutput.log(viewDebug, 10, "SWMgrXMLHelper.newPostXMLRequest error on " + urlStr + ". " + e);
            respData.setResponseData(null, 0, 1002);
            viewDebug.exception(e);
        } finally
        {
            // The connection is released only after the body has been read into memory. Because
            // the finally block returns, every exception in the try ends in a returned respData
            // and none is thrown to the caller.
            if (reqMethod != null)
                reqMethod.releaseConnection();
            return respData;
        }
    }

    // ---------------------------------------------------------------------------------------
    public HTTPResponseData retrieveXML(BufferedInputStream ris, int contentLength)
    {
        int toRead = 0;
        int respLen = 0;
        // No real status is known here, so every result from this method carries 202.
        int opStat = -1;

        // No real opStat known, assume normal
        if (opStat == -1)
            opStat = 202;

        try
        {
            // Read in the data dynamically and don't depend on the content length
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks into a growing buffer, so replies of any size are kept
            // whole.
            int maxRead = 4096;
            int actualRead = 0;
            do
            {
                byte tmpBuf[] = new byte[maxRead];
                // The loop ends on the first read that returns 0 or less, which is -1 at end of
                // stream.
                actualRead = ris.read(tmpBuf, 0, tmpBuf.length);
                if (actualRead > 0)
                {
                    baos.write(tmpBuf, 0, actualRead);
                    respLen += actualRead;
                }
            } while (actualRead > 0);
            respBuff = baos.toByteArray();

            DebugOutput.log(viewDebug, 40, "SWXML - read data length: " + respBuff.length);

            // The check avoids building a possibly large string when level-40 tracing is off.
            if (viewDebug.check(40))
            {
                DebugOutput.log(viewDebug, 40, "SWMgrXMLHelper.retrieveXML - data:\n" + new String(respBuff));
            }


        } catch (Exception e)
        {
            viewDebug.exception(e);
        }

        HTTPResponseData respData = new HTTPResponseData();
        // respLen equals respBuff.length after a complete read, because both count the same
        // chunks.
        respData.setResponseData(respBuff, respLen, opStat);

        return (respData);
    }

    // ---------------------------------------------------------------------------------------
    // =======================================================================================
    // Data container class for HTTP response
    public class HTTPResponseData
    {
        /**
         * HTTPResponseData is a non-static inner class, so each instance needs an enclosing
         * SWMgrXMLHelper. That is why the methods that create it are instance methods. Its fields
         * start as null bytes, null string, length 0 and status 0.
         */
        byte []respBytes;
        String resp = null;
        int respLen = 0;
        int opStat = 0;

        // ---------------------------------------------------------------------------------------
        public void setResponseData(byte [] resp, int respLen, int opStat)
        {
            this.respBytes = resp;
            this.respLen = respLen;
            this.opStat = opStat;
        }

        /**
         * Sets only the string form and leaves any byte buffer already stored. Length and status
         * are replaced by these arguments.
         */
        public void setResponseDataString(String resp, int respLen, int opStat)
        {
            this.resp = resp;
            this.respLen = respLen;
            this.opStat = opStat;            
        }

        // ---------------------------------------------------------------------------------------
        public byte [] getRespBuffer()
        {
            return respBytes;
        }

        // ---------------------------------------------------------------------------------------
        public String getRespString()
        {
            return resp;
        }

        // ---------------------------------------------------------------------------------------
        public int getRespLen()
        {
            return respLen;
        }

        // ---------------------------------------------------------------------------------------
        public int getOpStatus()
        {
            return opStat;
        }
    }

}
