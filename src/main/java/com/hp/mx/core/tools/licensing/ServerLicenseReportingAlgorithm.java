/*
 * Fetches license keys from server devices over HTTP and turns them into LicenseReportingInfo
 * records. isDeviceValidForSchema admits only nodes whose device type is "Server".
 * getLicenseInformation builds a URL from the device's working address, issues a GET through the
 * shared HTTP client, follows at most one redirect itself, and on status 200 parses the body as
 * XML. Each HPIMLICENSEKEY element is read with getTagValString and mapped by
 * updateDeviceLicenseData into the returned Vector. An HttpException or status 408 becomes an
 * Exception("device timeout"), a redirect without a location header returns null, and other
 * failures return an empty or partial list.
 */
package com.hp.mx.core.tools.licensing;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the HP business plug in for retrieving HP Grommits using the http
 * interface and parsing the Grommits XML data for license information. 
 */
public class ServerLicenseReportingAlgorithm implements HPLicenseReportingAlgorithm {
    
    public static DebugSubsystem debugSubsystem = new DebugSubsystem( ServerLicenseReportingAlgorithm.class );
 
    
    /**
     * @see HPLicenseReportingAlgorithm#getInterfaceVersion()
     */
    public Integer getInterfaceVersion() {
        return new Integer( 1 );
    }
    
    /**
     * A filter for determining if this plug in can handle a specific 
     * device and retrieve its license data. If the device is not suited for this 
     * plug in then false will be returned. If this method returns true this 
     * plug in MUST be able to process it.
     * 
     * @param device A MxNode object 
     * @see HPLicenseReportingAlgorithm#isDeviceValidForSchema( MxNode )
     */
    public boolean isDeviceValidForSchema(MxNode device) {
		// The match is exact and case-sensitive, so a type of "server" or "SERVER" is rejected.
		if ((device.getDeviceType().equals("Server"))) 
		    return true;
		else
		    return false;
		
    }
    
    /**
     * @see HPLicenseReportingAlgorithm#getLicenseInformation( MxNode, Locale )
     */
    
    public Vector getLicenseInformation(MxNode device, Locale locale) throws Exception {
        
        // This is the collection of LicenseReportingInfo objects that 
        // will be returned if this method executes.
        Vector listOfLicenses = new Vector();
        // Holds only the most recent record; each loop pass overwrites it after its value has been
        // added to the list.
        LicenseReportingInfo licenseData = null;
        
        String respBuf = "";
	    String hostName = "";
        String title = null;
        // Stays -1 if executeMethod throws something other than an HttpException, so no status
        // branch below matches and the final else releases the connection and an empty list is
        // returned.
        int response=-1;

        //Create the URL to retrieve the page from the device.
        String urlName = "http://"+device.getWorkingAddress()+"/xmldata?item=HPIMLicenseKey";
        
        if ( DebugOutput.debugEnabled ) {
          DebugOutput.log( debugSubsystem, 20, "Getting Server license data for "+device.getDeviceName() );
        }
      
        //Get HTTP client.
        HttpClient client = MxHttpClientManager.getHttpClient();
        
        HttpMethod method = null;
            
        method = new GetMethod( urlName );
        // With automatic redirects off, a 3xx response reaches the code below, which makes a
        // single second request; a further redirect from that request falls through to the final
        // else.
        method.setFollowRedirects( false );
        method.setStrictMode( false );
        
        String responseBody = null;
        try{
            // Only HttpException is turned into a timeout, after freeing the connection; any other
            // exception is just logged and the status checks decide what happens next.
            client.executeMethod( method );
            response = method.getStatusCode();
        } catch( HttpException e ) {
           DebugOutput.log( debugSubsystem, 10,"Get license data exception on " + urlName + " exception " + e);
           method.releaseConnection();
           throw new Exception("device timeout");
        } catch ( Exception e ) {
            DebugOutput.log( debugSubsystem, 10,"Get license data exception on " + urlName + " exception " + e);
        }
        
        //Some devices return a 301 redirect to the actual device page. We need to update our
        //Url to the redirect location and recall the executeMethod.
        if (response == 301 || response == 302 || response == 303 || response == 307) {
            // The Location header's value is used as given for the second request.
            Header locationHeader = method.getResponseHeader("location");
            if (locationHeader == null) {
                DebugOutput.log( debugSubsystem, 6, "Redirect failed, no location header found." );
                method.releaseConnection();
                // Null, not an empty Vector, is returned here, so callers must handle both.
                return null;
            }
            String location = locationHeader.getValue();

            System.out.println("grommit report location = "+ location);
            //Recycle the get method. 
            method.recycle();
            method = new GetMethod(location);

            try{
                client.executeMethod( method );
                response = method.getStatusCode();
            } catch( HttpException e ) {
                DebugOutput.log( debugSubsystem, 10,"Get license data exception on " + urlName + " exception " + e);
                method.releaseConnection();
                throw new Exception("device timeout");
            } catch ( Exception e ) {
                DebugOutput.log( debugSubsystem, 10,"Get license data exception on " + urlName + " exception " + e);
            }
        }
        
        // A 408 status is handled like an HttpException: the connection is released and the same
        // "device timeout" exception is thrown.
        if ( response == 408 ) {
            method.releaseConnection();
            throw new Exception("device timeout");
        }
        
		if ( response == 200 ) {
		    // Any exception inside this block, from reading the body, parsing or reading an
		    // element, is swallowed, so the method returns whatever records were added before the
		    // failure.
		    try {
				StringBuffer pagebuf = new StringBuffer(4096);
				boolean done = false;
				int haveRead = 0;
				
                // The whole body is read into a String first, so the connection can be released
                // before parsing starts.
                String data = method.getResponseBodyAsString();
                method.releaseConnection();
			    
			    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			    // the XML comes from the device, so no external entities are resolved
			    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			    dbf.setExpandEntityReferences(false);
			    DocumentBuilder db = dbf.newDocumentBuilder();
			    // Trimming removes leading whitespace, which would otherwise make an XML
			    // declaration invalid because it must start the document; getBytes uses the
			    // platform default charset.
			    ByteArrayInputStream xmlStream = new ByteArrayInputStream(data.trim().getBytes());
			    Document doc = db.parse(xmlStream);
			    // Matches elements of this exact name at any depth, in document order.
			    NodeList keyNodeList = doc.getElementsByTagName("HPIMLICENSEKEY");
			    int listCount = 0;
			    // The assignment stores the node count for the loop while it is being tested, so
			    // an empty result skips the loop.
			    if (keyNodeList != null && (listCount = keyNodeList.getLength()) != 0) {
				    for(int i = 0; i < listCount; i++) {   
					    Element theServerElem = (Element) keyNodeList.item(i);
					    // A tag missing from this element gives null, which
					    // updateDeviceLicenseData treats as "leave the field unset".
					    String reqVal =  getTagValString(theServerElem, "REQUESTVERSION");
					    String keyVal =  getTagValString(theServerElem, "KEY");
					    String kVerVal = getTagValString(theServerElem, "KEYVERSION");
					    String pNameVal = getTagValString(theServerElem, "PRODUCTNAME");
					    String pVerVal = getTagValString(theServerElem, "PRODUCTVERSION");
					    String lTypeVal = getTagValString(theServerElem, "LTYPE");
					    String iDateVal = getTagValString(theServerElem, "IDATE");
					    String eDateVal = getTagValString(theServerElem, "EDATE");
					    String nSeatsVal = getTagValString(theServerElem, "NUMBERSEATS");
					    String lStatusVal  = getTagValString(theServerElem, "LSTATUS");
					    
					   licenseData = updateDeviceLicenseData( device,
							   											        kVerVal, 
					    														  keyVal, 
					    														  lTypeVal, 
					    														  iDateVal, 
					    														  eDateVal, 
					    														  pNameVal, 
					    														  pVerVal, 
					    														  nSeatsVal, 
					    														  lStatusVal
					    			);
					    if (licenseData != null)
					       listOfLicenses.add(licenseData);
				    }
			    }
		    }
            catch(Exception ee) {
		   }
		}
		else {
			// Covers every status other than 200, including -1 and a redirect answered by another
			// redirect; the empty list is then returned.
			method.releaseConnection();
		}
            return listOfLicenses;
	}
    
    /**
     * Searches only the direct child elements of curElement and stops at the first whose tag name
     * equals tagName exactly. It returns that child's first text node value, trimmed, or "" when
     * the element has no first child or that child's value is null. It returns null only when no
     * child matches. For example, <KEY> AB12 </KEY> yields "AB12", and <KEY/> yields "".
     */
    public static String getTagValString(Element curElement, String tagName) {
    	String valueString = null;
		NodeList children = curElement.getChildNodes();
		if (children != null) {
		   for ( int qpos = 0; qpos < children.getLength(); qpos++ ) {
			   Node tmpvNode = children.item( qpos );
			   if ( tmpvNode instanceof Element ) {
				   Element tmpvElement = (Element)tmpvNode;
				   if ( tmpvElement.getTagName().equals(tagName) ) {
					  Node valNode = tmpvElement.getFirstChild();
					  if (valNode != null && valNode.getNodeValue() != null) {
						  valueString =  valNode.getNodeValue().trim();
						  break;
					  }
					  else {
					      valueString = "";
					      break;
					  }
				   }
			   }
		    }
		}
		// Null is logged here because only a missing tag reaches this point; an empty element has
		// already set "".
		if (valueString == null)
			DebugOutput.log( debugSubsystem, 10, " No value found under " + curElement );
		return valueString;
    }
    
    /**
     * This method will turn the licensing data passed in, into a LicenseReportingInfo
     * object.
     */
    protected LicenseReportingInfo updateDeviceLicenseData( MxNode device,   
														                                String kVerVal, 
																                            String keyVal, 
																                            String lTypeVal, 
																                            String lDateVal,
																                            String eDateVal, 
																                            String prodName, 
																                            String prodVers, 
																                            String numSeats, 
																                            String lStatus ) {

	  // Null arguments leave the matching field at whatever LicenseReportingInfo sets by default.
	  // IDATE arrives as lDateVal and becomes the first activation date, and NUMBERSEATS becomes
	  // the number of licenses purchased. The number of licenses used is not set here.
	  LicenseReportingInfo licInfo = new LicenseReportingInfo();
      
	  licInfo.setDeviceKey( device.getDeviceKey() );
      if ( kVerVal != null )
         licInfo.setKeyVersion( kVerVal );
      if ( prodName != null )
         licInfo.setProductName( prodName );
      if ( prodVers != null )
         licInfo.setProductVersion( prodVers );
      if ( keyVal != null )
         licInfo.setLicenseKey( keyVal );
      if ( lTypeVal != null )
         licInfo.setLicenseType( lTypeVal );
      if ( lDateVal != null )
         licInfo.setFirstActivationDate( lDateVal );
      if ( eDateVal != null )
         licInfo.setExpirationDate( eDateVal );
      if (numSeats != null)
         licInfo.setNumberOfLicensesPurchased( numSeats );
      if ( lStatus != null )
         licInfo.setLicenseStatus( lStatus );
	  // Every record built here is tagged with the source value "1", whatever the input.
	  licInfo.setLicSRC("1");
	  return licInfo;

    }

}
