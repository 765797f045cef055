/*
 * Fetches a device's XML data page over HTTP and turns its license element into at most one
 * LicenseReportingInfo. isDeviceValidForSchema accepts only devices whose type is the exact string
 * "MgmtProc". getLicenseInformation sends a GET, follows one redirect by hand, parses the first
 * key element and passes its KVER, KEY, LTYPE and IDATE values to updateDeviceLicenseData, which
 * builds the record. An HttpException or a 408 status is thrown as an Exception with the message
 * "device timeout". Other request failures, non-200 statuses and parse errors yield an empty list,
 * and a redirect without a location header yields null.
 */
package com.hp.mx.core.tools.licensing;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GrommitLicenseReportingAlgorithm implements
      HPLicenseReportingAlgorithm
{

   public static DebugSubsystem debugSubsystem = new DebugSubsystem(
         GrommitLicenseReportingAlgorithm.class);

   public Integer getInterfaceVersion()
   {
      return new Integer(1);
   }

   /**
    * Exact, case-sensitive comparison with the device type.
    */
   public boolean isDeviceValidForSchema(MxNode device)
   {
      if (device.getDeviceType().equals("MgmtProc"))
         return true;
      else
         return false;
   }

   public Vector getLicenseInformation(MxNode device, java.util.Locale locale)
         throws Exception
   {
      Vector listOfLicenses = new Vector( );
      LicenseReportingInfo licenseData = null;
      String respBuf = "";
      String hostName = "";
      String title = null;
      int response = -1;
      // Plain HTTP on the device's working address, with no port or scheme taken from the device.
      String urlName = "http://" + device.getWorkingAddress() + "/xmldata?item=CpqKey";
      
            
      if (DebugOutput.debugEnabled)
         DebugOutput.log(debugSubsystem, 20, "Getting ILO license data for "
               + device.getDeviceName());

      HttpClient client = MxHttpClientManager.getHttpClient();

      HttpMethod method = null;
      method = new GetMethod(urlName);
      // Automatic redirects are off, so the block below can read the location header and repeat
      // the GET itself, once.
      method.setFollowRedirects(false);
      method.setStrictMode(false);
      String responseBody = null;

      try
      {
         // An HttpException becomes a "device timeout" exception; any other exception is only
         // logged and leaves response at -1, which falls through to the last branch and returns an
         // empty list.
         client.executeMethod(method);
         response = method.getStatusCode();
      }
      catch (HttpException e)
      {
         DebugOutput.log(debugSubsystem, 10,
         "Get license data exception on " + urlName + " exception " + e);
         method.releaseConnection();
         throw new Exception("device timeout");
      }
      catch (Exception e)
      {
         DebugOutput.log(debugSubsystem, 10,
         "Get license data exception on " + urlName + " exception " + e);
      }

      // Handles 301, 302, 303 and 307 with a single follow-up GET; a second redirect isn't
      // followed and ends in the empty-list branch.
      if (response == HttpStatus.SC_MOVED_PERMANENTLY
            || response == HttpStatus.SC_MOVED_TEMPORARILY || response == HttpStatus.SC_SEE_OTHER
            || response == HttpStatus.SC_TEMPORARY_REDIRECT)
      {
         Header locationHeader = method.getResponseHeader("location");
         if (locationHeader == null)
         {
            DebugOutput.log(debugSubsystem, 6, "Redirect failed, no location header found.");
            method.releaseConnection();  
            // Returns null here rather than an empty list.
            return null;
         }
         String location = locationHeader.getValue();

         System.out.println("grommit report location = " + location);
         method.releaseConnection();
   
         // Errors on the follow-up are handled as for the first request, and the log still names
         // the original URL.
         method = new GetMethod(location);
         try
         {
            client.executeMethod(method);
            response = method.getStatusCode();
         }
         catch (HttpException e)
         {
            DebugOutput.log(debugSubsystem, 10,
            "Get license data exception on " + urlName + " exception " + e);
            method.releaseConnection();
            throw new Exception("device timeout");
         }
         catch (Exception e)
         {
            DebugOutput.log(debugSubsystem, 10,
            "Get license data exception on " + urlName + " exception " + e);
         }
      }
      // A 408 is raised as a device timeout, the same as an HttpException.
      if (response == HttpStatus.SC_REQUEST_TIMEOUT)
      {
         method.releaseConnection();
         throw new Exception("device timeout");
      }
      else if (response == HttpStatus.SC_OK)
      {
         try
            {
               StringBuffer strBuf = new StringBuffer(4096);
               // The whole body is read first, then the connection is released before any parsing.
               String data = method.getResponseBodyAsString();
               method.releaseConnection();
               // An empty body yields an empty list; any exception while parsing or reading tags
               // below is swallowed with the same result.
               if ( data.length() > 0 )
                  {
                     strBuf.append(data.trim());
                     DocumentBuilderFactory dbf = DocumentBuilderFactory
                     .newInstance();
                     // Keep external entities and DTDs out of the device's reply
                     dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                     dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                     dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                     dbf.setExpandEntityReferences(false);
                     DocumentBuilder db = dbf.newDocumentBuilder();
                     // Parse with the input stream:
                     ByteArrayInputStream xmlStream = new ByteArrayInputStream(
                     strBuf.toString().getBytes());
                     Document doc = db.parse(xmlStream);
                     NodeList keyNodeList = doc.getElementsByTagName("PROLIANTKEY");

                     // Only the first matching element is used, so at most one record is returned.
                     if (keyNodeList != null && keyNodeList.getLength() != 0)
                        {
                           Element theProliantElem = (Element) keyNodeList.item(0);
                           String kVerVal = getTagValString(theProliantElem,
                           "KVER");
                           String keyVal = getTagValString(theProliantElem, "KEY");
                           String lTypeVal = getTagValString(theProliantElem,
                           "LTYPE");
                           String lDateVal = getTagValString(theProliantElem,
                           "IDATE");
                           licenseData = updateDeviceLicenseData(device, kVerVal,
                           keyVal, lTypeVal, lDateVal);
                           if (licenseData != null)
                              listOfLicenses.add(licenseData);
                        }
                  }
            }
            catch (Exception ee)
            {
            }
      }
      else 
      {method.releaseConnection();}
      return listOfLicenses;
   }

   /**
    * Returns the trimmed text of the first direct child element whose tag matches
    * case-insensitively, "" if that element has no text in its first child, or null if no child
    * matches. Deeper descendants are not searched, and only the first child node is read, so
    * <KEY>AB<!--x-->CD</KEY> gives "AB".
    */
   public static String getTagValString(Element curElement, String tagName)
   {
      String valueString = null;
      NodeList children = curElement.getChildNodes();

      if (children != null)
         {
            for (int qpos = 0; qpos < children.getLength(); qpos++)
               {
                  Node tmpvNode = children.item(qpos);
                  if (tmpvNode instanceof Element)
                     {
                        Element tmpvElement = (Element) tmpvNode;
                        if (tmpvElement.getTagName().equalsIgnoreCase(tagName))
                           {
                              Node valNode = tmpvElement.getFirstChild();
                              if (valNode != null
                                    && valNode.getNodeValue() != null)
                                 valueString = valNode.getNodeValue().trim();
                              else
                                 valueString = "";
                              break;
                           }
                     }
               }
         }
      if (valueString == null)
         {
            DebugOutput.log(debugSubsystem, 10, " No value found under "
                  + curElement);
         }
      return valueString;
   }

   /**
    * Builds a record whose status depends on LTYPE. A null type gives NotAvailable and an empty
    * type gives NotLicensed, both with blank counts. A non-empty type gives counts of "1", plus
    * Licensed when KEY is non-empty or LicensedNoKey otherwise. Labels come from the
    * licenseReporting bundle in the default locale, not the locale passed to
    * getLicenseInformation.
    */
   protected LicenseReportingInfo updateDeviceLicenseData(MxNode device, String kVerVal, String keyVal,
                                             String lTypeVal, String lDateVal)
   {
      ResourceBundle labels = ResourceBundle.getBundle(
               "com.hp.mx.core.tools.licensing.licenseReporting", Locale
                     .getDefault());

      LicenseReportingInfo licInfo = new LicenseReportingInfo();
      licInfo.setDeviceKey(device.getDeviceKey());
      licInfo.setProductName(labels.getString("IloName"));

      if (lTypeVal != null)
         {
            licInfo.setLicenseType(lTypeVal);
            if (lTypeVal.length() != 0)
               {
                  if (lDateVal != null) 
                     licInfo.setFirstActivationDate(lDateVal);

                  licInfo.setNumberOfLicensesPurchased("1");
                  licInfo.setNumberOfLicensesUsed("1");
                  if (keyVal != null && 0 != keyVal.length())
                     {
                        // Split a 25-character key into five dash-separated groups of five
                        if (25 == keyVal.length())
                           {
                              // For example, "ABCDEFGHIJKLMNOPQRSTUVWXY" becomes
                              // "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY"; keys of any other length are
                              // stored unchanged.
                              String sKeyVal = keyVal.substring(0, 5) + '-'
                                    + keyVal.substring(5, 10) + '-'
                                    + keyVal.substring(10, 15) + '-'
                                    + keyVal.substring(15, 20) + '-'
                                    + keyVal.substring(20, 25);
                              licInfo.setLicenseKey(sKeyVal);
                           }
                        else
                           licInfo.setLicenseKey(keyVal);

                        // An INDIVIDUAL type, in any letter case, stores key version "0" in place
                        // of the KVER value.
                        if (lTypeVal.equalsIgnoreCase("INDIVIDUAL"))
                           licInfo.setKeyVersion("0");
                        else
                           licInfo.setKeyVersion(kVerVal);

                        licInfo.setLicenseStatus(labels.getString("Licensed"));
                     }
                  else
                     {
                        licInfo.setLicenseStatus(labels.getString("LicensedNoKey"));
                     }
               }
            else
               {
                  licInfo.setNumberOfLicensesPurchased("");
                  licInfo.setNumberOfLicensesUsed("");
                  licInfo.setLicenseStatus(labels.getString("NotLicensed"));
               } 
         }
      else
         {
            licInfo.setNumberOfLicensesPurchased("");
            licInfo.setNumberOfLicensesUsed("");
            licInfo.setLicenseStatus(labels.getString("NotAvailable"));
         }
      licInfo.setLicSRC("1"); //grommit is ILO, ILO is 1
      return licInfo;
   }
}
