package com.hp.mx.core.jigsaw;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.portal.alerts.handlers.WbemEventDisplayHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.listener.CIMIndication;
import org.snia.wbem.listener.CIMIndicationConsumer;
import org.snia.wbemcmd.xml.OperationContext;

/**
 * Receives incoming CIM Indications off of the wire and turns them into
 * alerts.  Lifecycle indications are forwarded to a JMS topic; all other
 * indications are mapped to an alert type and stored against the node
 * they came from.
 */
public class NimbusIndicationConsumer implements CIMIndicationConsumer
{
  /**
   * The WBEM Indications debug subsystem.
   */
  public static DebugSubsystem myDebug = new DebugSubsystem(
    NimbusIndicationConsumer.class, "CPQHTTPEvent");

  /**
   * The legacy HP-UX jigsaw listener URL.
   */
  public static String HPUX_LEGACY_JIGSAW_URL = "/cimom/listen1";

  /**
   * Hp ux legacy jigsaw type prefix.
   */
  public static String HPUX_LEGACY_JIGSAW_TYPE_PREFIX = "hp.wbem.";
  
  
  /**
   * Package-private; the name is used only in the startup message.
   */
  NimbusIndicationConsumer( String name )
  {
    System.out.println( "WBEM indications consumer " + name );
  }

  /**
   * Inherits the incoming interface from the default CIM Indication handler.
   * The majority of this interface is forwarded to the default handling method.
   */
  public void consumeIndication( OperationContext context, String URL, CIMIndication cime )
  {
    // Only the wrapped CIMInstance and the delivery URL are passed on; the context is forwarded
    // but the wrapper itself is not used again.
    handleIndication( cime.getIndication(),  URL, context );
  }

  /**
   * Handles incoming indications.  First performs default processing such
   * as retrieving the type of event or figuring out what node it came from,
   * etc.  Then delegates to the CIM event handler.
   */
  void handleIndication( CIMInstance ind, 
                         String      indURL, 
                         OperationContext context )
  {
    String              targetID = null;
    String              wbemIP   = null;
    String              providerName = null;
    String              alertType = null;
    String              desc = null, topic = null;
    // 100 is kept when the indication has no PerceivedSeverity. translateSeverity passes 100
    // through unchanged, the same value it produces for severities 1 and 2.
    int                 persev = 100;
 
    myDebug.fine("--- Indication : " + ind.toString());
    myDebug.fine("--- IndicationURL : " + indURL);
    
    String classname = null;
    // getClassName must not be null, since toLowerCase below dereferences it.
    classname = ind.getClassName();
    myDebug.fine("ind.getClassName() = " + classname);
    // The match is case-insensitive and anywhere in the name, so for example "CIM_InstCreation"
    // takes the JMS path and never becomes an alert.
    if (classname.toLowerCase().indexOf("_inst") != -1){
        // this is a lifecycle indication instance

        topic = IndicationSubscriptionUtil.getValueFromQueryFromURL(indURL, "topic");

        // The topic name comes from the "topic" query parameter of the delivery URL. The message
        // body carries the whole instance together with the URL.
        IndicationJMSMessageBody msgBody = new IndicationJMSMessageBody(ind, indURL); 

        
        // now send the ind. stuff to the topic
        IndicationJMSPublisher.sendAyncJMSIndicationMsg(topic, msgBody);

        myDebug.fine("--- SENT indication JMS message for indication delivered with URL " + indURL + " --- ");
        // Indications that take this path stop here, so none of the node, severity or alert-type
        // handling below applies to them.
        return;
    }
    
    // see if the indication has any qualifiers defined.  If so,
    // iterate through them for logging & debugging purposes.
    //
    java.util.Vector quals = ind.getQualifiers();

    // Qualifiers are only logged here; they have no effect on the alert produced.
    if ( quals != null )
    {
      Iterator itr = quals.iterator();
      if (itr.hasNext())
      {
        myDebug.finer("-- Qualifiers : ");
      }

      while ( itr.hasNext() )
      {

        CIMQualifier q = (CIMQualifier)itr.next();
        myDebug.finer("     " + q.toString());

        myDebug.finer("                 Name  = "+q.getName());
        myDebug.finer("                 Value = "+q.getValue());

      }
    }


    // At this point, some common data has been extracted from
    // the indication, we now proceed to process it.
    //
    try
    {
      // Attempt to parse out target IP.  This can come from
      // an incoming indication's NetworkAddresses, SystemName,
      // or the indication URL.
      //
      CIMProperty cimip = ind.getProperty( "NetworkAddresses" );
      // Ends the address loop at the first address that matches a known node, so targetID then
      // holds that address.
      boolean foundDev = false;
      CIMValue cimipvalue = null;
      
      if ( cimip != null )
      {
        cimipvalue = cimip.getValue();
      }

      if ( cimipvalue != null && cimipvalue.getValue() != null )
      {
        myDebug.fine("Getting IP Address from NetworkAddresses...");

        String ipAddr = cimipvalue.toString();
        // The return value from toString will look like this string:
        //     "[203.0.113.57, fe80::1]"
        // We will need to remove the "[" and "]" chars in this string
        // and then split the remaining string on ","
        // (with optional space) to extract the ip addresses.
        //
        StringBuffer ipbuf = new StringBuffer( ipAddr );
        // Only the first "[" and the first "]" are removed. If either is absent, indexOf gives -1
        // and deleteCharAt throws. The outer catch then leaves targetID null.
        int i = ipbuf.indexOf( "[" );
        ipbuf.deleteCharAt( i );
        i = ipbuf.indexOf( "]" );
        ipbuf.deleteCharAt( i );
        String temptargetIDs = ipbuf.toString();

        // Use the "," to split all available ip addresses into an array.
        String [] targetIDs = temptargetIDs.split(",");
        myDebug.fine("Parsing NetworkAddresses from "+temptargetIDs);
        for ( int idx = 0; idx < targetIDs.length && foundDev == false; idx++ )
        {
          targetID = targetIDs[idx];
          // trim the whitespaces
          if (targetID != null)
            targetID = targetID.trim();

          myDebug.finer("Address of " + ipAddr + " index[" + idx + "] is " + targetID );

          MxNode tempdev = null;

          try
          {
            tempdev = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName( targetID );
            if( tempdev != null)
            {
              foundDev = true;
              myDebug.fine("Found an address of "+ipAddr+" which matches a discovered device.");
            }
          }
          catch ( MxUndefinedNodeException uoe)
          {
            // An unknown address does not end the loop; the next entry is tried.
            foundDev = false;
            myDebug.warning("hpEventHandler.hpCIMEventHandler: NOTE: Received an event from Node with an IP address ("+ipAddr+
                                 ") that has not yet been discovered.  You may want to add "+targetID+" to your discoveryrange.");
          }
        }
      }
      else
      {
        //We use the SystemName property in place of Network Addresses
	      String devName = null;
        CIMProperty cimSysName = ind.getProperty("SystemName");
	      CIMValue cimSysNameValue = null;
        if (cimSysName != null)
          cimSysNameValue = cimSysName.getValue();
	
        if(cimSysNameValue != null)
          devName = (String)cimSysNameValue.getValue();

        myDebug.finest("Getting IP Address from Indication URL...");
        // wbemIP is only set on this path. When NetworkAddresses is used, wbemIP stays null, and
        // discovery of an unknown node then falls back to targetID.
        targetID = IndicationSubscriptionUtil.getTargetFromURL( indURL );
        // The URL is lowercased before the lookup, so the "wbemip" parameter matches in any case,
        // and its value comes back lowercased.
        wbemIP   = IndicationSubscriptionUtil.getValueFromQueryFromURL( indURL.toLowerCase(), "wbemip" );
	
        if( devName != null)
        {
          myDebug.fine("Setting targetID to Name retrieved from SystemName: "+devName);
      	  myDebug.finer("TargetID was previously parsed out of indURL as: "+targetID);
	  
	        // Now get device durable name, which is normally the same as the hostname
          try
          {
            // On a durable-name match, the node's name replaces the value taken from the URL. On a
            // miss, the URL value is kept.
            MxNode tempDev = MxNodeController.getDefaultControllerNoEx().getNodeByDurableName( new MxCoreTransaction(), devName, true );
            targetID = tempDev.getNameString();                                  
          }
          catch( MxUndefinedNodeException undefinedEx )
          {
            myDebug.error(
              new StringBuilder()
              .append( "An Indication was received from the WBEM provider at the address of " )
              .append( wbemIP )
              .append( ".  The indication received had the SystemName property of it set to " )
              .append( devName )
              .append( ".  HP Systems Insight Manager could not find any system with this SystemName " )
              .append( "(a.k.a. durable name) so the event received may end up associated with the " )
              .append( "wrong system (we will by default associated it with " )
              .append( targetID ).append(").  " )
              .append( "This is due to either a defect in the WBEM provider which sent the indication " )
              .append( "with the SystemName property incorrectly populated, or you have added another " )
              .append( "system recently which has not yet been discovered in HP Systems Insight Manager." ).toString() );
          }
        }
        // Turns whatever targetID holds into an address string. If resolution fails, the name is
        // kept as it is.
        try
        {
          // Now resolve the host name from the targetID.
          targetID = InetAddress.getByName(targetID).getHostAddress();
        }
        catch (UnknownHostException uhe)
        {
          // the unresolved targetID is kept and used as is.
        } 
      }
      
      myDebug.fine("Using the TargetID of " + targetID);

      CIMProperty cimvalvalue = ind.getProperty( "ProviderName" );
            
      CIMValue cimval = null;

      if ( cimvalvalue != null )
      {
        cimval = cimvalvalue.getValue();
      }

      // see if we can determine what kind of things we're looking at.
      // lots of these things are a little "guessy" in determining
      // what type of alert / indication.
      //
      if ( ( cimval != null ) && ( cimval.getValue() != null ) )
      {
        providerName   = cimval.toString().trim();
      }

      cimvalvalue = ind.getProperty( "PerceivedSeverity" );
      cimval   = null;

      if ( cimvalvalue != null )
      {
        cimval = cimvalvalue.getValue();
      }

      if ( ( cimval != null ) && ( cimval.getValue() != null ) )
      {
        // A non-numeric value makes parseInt throw. The catch below swallows it, and AlertType and
        // Description are then never read, because they come later in this block.
        persev         = (Integer.parseInt(cimval.toString()));
      }

      cimvalvalue = ind.getProperty( "AlertType" );
      cimval   = null;

      // 0 and any value outside 1..8 leave alertType null, so the event type gets no alert-type
      // segment.
      int aType = 0;

      if ( cimvalvalue != null )
      {
        cimval = cimvalvalue.getValue();
      }

      if ( ( cimval != null ) && ( cimval.getValue() != null ) )
      {
        aType   = (Integer.parseInt(cimval.toString()));
      }


      // The AlertType tells you what kind of alert these things are.
    

      switch ( aType )
      {
        case 0:
          alertType      = null;
          break;

        case 1:
          // Case 1 takes its name as free text from OtherAlertType. If that property is absent,
          // alertType stays null.
          cimvalvalue = ind.getProperty( "OtherAlertType" );
          cimval   = null;

          if ( cimvalvalue != null )
          {
            cimval = cimvalvalue.getValue();
          }

          if ( ( cimval != null ) && ( cimval.getValue() != null ) )
          {
            alertType      = cimval.toString();
          }

        break;

        case 2:
          alertType      = "Communications Alert";
        break;

        case 3:
          alertType      = "Quality of Service Alert";
        break;

        case 4:
          alertType      = "Processing Error";
        break;

        case 5:
          alertType      = "Device Alert";
        break;

        case 6:
          alertType      = "Environmental Alert";
        break;

        case 7:
          alertType      = "Model Change";
        break;

        case 8:
          alertType      = "Security Alert";
        break;

        default:
          alertType      = null;
        break;
      }

      cimvalvalue = ind.getProperty( "Description" );
      cimval   = null;

      if ( cimvalvalue != null )
      {
        cimval = cimvalvalue.getValue();
      }

      if ( ( cimval != null ) && ( cimval.getValue() != null ) )
      {
        desc      = cimval.toString().trim();
      }
    }
    catch ( Exception ee )
    {
      ee.printStackTrace();
    }

    // Runs even if the block above failed part-way. Fields not yet read stay null, and persev
    // keeps 100 or its parsed value.
    byte[] respBuff;
    String indData = null;
    
    try
    {
      indData = ind.toXml();
    }
    catch( java.net.MalformedURLException ex)
    {
      myDebug.error( "Received MalformedURLException while attempting to get a string representation of the received indication!  This may result in the indication not being successfully stored and displayed." );
      myDebug.exception(ex);
    }

    myDebug.finer( "Transforming this xml to bytes:" );
    myDebug.finer( indData );
    
    // getBytes uses the platform default charset. hpCIMEventHandler turns the bytes back into text
    // with new String, which uses the same default.
    respBuff = indData.getBytes();
    String eventTypeNew = null;    

    // Exact, case-insensitive match on the whole URL; a legacy URL carrying a query string takes
    // the generic branch.
    if (indURL.equalsIgnoreCase( HPUX_LEGACY_JIGSAW_URL ) )
    {
        //  We have received an indication over the legacy HP UX jigsaw CIM Listener.
        //  The Event type is "hp.wbem.<providername>".  hpCIMEventHandler will construct
        //  a new event type if the one we provide here does not already exist.
        //

        eventTypeNew = HPUX_LEGACY_JIGSAW_TYPE_PREFIX + providerName;

        // If the event type is not preconfigured, the description hash is appended
        // to make the event type more unique.

        try
        {
        // Called only to test whether the type exists; the returned type is discarded.
        AlertController.getDefaultController().getAlertType(eventTypeNew);
        // if we got here, then the event type already exists, and we can use it.

        }
        catch (Exception exc) 
        {
            myDebug.warning("Received an HPUX indication from a provider not preconfigure.  (ProviderName = " + providerName + ")");
    
            // Math.abs keeps the suffix non-negative for every hash except Integer.MIN_VALUE,
            // which stays negative.
            if (desc != null) eventTypeNew = eventTypeNew + "." + Math.abs(desc.hashCode());
        }
    }
    else
    {
        // The event type is constructed as:
        //     wbem.<classname>.<providername>.<alertType>.<desc hash>
        //

        if ( providerName!= null) eventTypeNew = "wbem." + classname + "." + providerName;
        else eventTypeNew = "wbem." + classname;
        
        // Example: class "CIM_AlertIndication", provider "P", AlertType 5 and a description give
        // "wbem.CIM_AlertIndication.P.Device Alert.<abs hash>". Note that spaces can occur in the
        // type.
        if ( alertType != null)  eventTypeNew = eventTypeNew + "." + alertType;
        // if a description is available, then lets use the hashcode off of it to generate a more unique
        // event code.
        if ( desc != null) eventTypeNew = eventTypeNew + "." + Math.abs( desc.hashCode() );
    }
    
    // Now go handle the indication.
    hpCIMEventHandler( targetID, wbemIP, eventTypeNew, persev, respBuff, ind );
  }

    // for a WBEM event
    void hpCIMEventHandler( String        nodeName,
                            String        wbemIP,
                            String        eventType,
                            int           severityValue,
                            byte          content[],
                            CIMInstance   ind  )
  {

    try
    {
      // A null or empty node name ends processing before any alert type is created. The exception
      // is caught by this method's own catch and only logged.
      if ( nodeName == null || nodeName.equals("") )
      {
        myDebug.error("The following received event had no IP Address to associate it to a source:   " + ind.toXml());
        throw new Exception("No ip address available from indication.  "+
                                 "Will not be able to identify source mxNode.");

      }

      // Map the event's severity value to an alert severity.
      //
      AlertSeverity severity = translateSeverity( severityValue );

      AlertTypeObject alertType;

      try
      {
        // going to try to retrieve a handle to this alertType as it
        // may have already been defined.
        //
        alertType = AlertController.getDefaultController().getAlertType( eventType );
      }
      catch ( UndefinedAlertTypeException udat )
      {
        // apparently we were unable to get a handle to it.  We
        // will define it and associate it to the WBEM event display handler by default.
        //
        myDebug.error(" *** caught exception trying to get alerttype of " + eventType);
        // A missing type is created and registered with addAlertType, so later indications with
        // the same event type string find and reuse it.
        alertType = new AlertTypeObject();
        alertType.setLocale( Locale.ENGLISH );
        alertType.setHandlerClassName( WbemEventDisplayHandler.class.getName() );
        alertType.setAlertCategory( "WBEM-Alert" );
        alertType.setAlertCategoryForUI( "WBEM Events" );
        alertType.setTypeIdStr( eventType );

        // now extract from the received indication,
        // a long and short description.  If only a long one exists,
        // the short one is clipped off and the "..." is appended to it.
        //
        String desc = null;
      // Description is read again here, so the type's long description is the full trimmed text
      // rather than the hash used in its id.
      CIMProperty p = ind.getProperty( "Description" );
      CIMValue cimval = null;
      if ( p != null )
      {
        cimval = p.getValue();
      }

      if ( ( cimval != null ) && ( cimval.getValue() != null ) )
      {
        desc = cimval.toString().trim();
      }

      if ( desc != null )
      {
        alertType.setLongDescription( desc );
        String shortDesc = desc;

        // clip off 80 characters.
        //
        if ( shortDesc.length() > 80 )
        {
          // Example: a 100-character description becomes its first 80 characters plus "...", 83
          // characters in all.
          shortDesc      = shortDesc.substring( 0, 80 ) + "...";
        }

        alertType.setShortDescription( shortDesc );
      }
      else
      {
        // Without a description, the event type string serves as both the long and the short
        // description.
        alertType.setLongDescription( eventType );
        alertType.setShortDescription( eventType );
      }

      // extract the corresponding action.
      //
      String action = null;
      CIMProperty prop = null;

      prop = ind.getProperty( "RecommendedActions" );
      if ( prop != null && prop.getValue() != null )
      {
          cimval = prop.getValue();
          if ((cimval != null) && (cimval.getValue() != null))
          action = cimval.toString().trim();
      }

      if ( action != null )
      {
        alertType.setCorrectiveAction( action );
      }

      alertType.setFormattingString("None");
      
      myDebug.finer(" *** calling addAlertType of " + alertType.toString());
      AlertController.getDefaultController().addAlertType( alertType );
      myDebug.fine("NimbusIndicationConsumer.defaultEventHandler. created wbem event type " + eventType);
      myDebug.finer(" *** finished calling addAlertType with " + alertType.toString());
    }

    // In the catch below, dev stays null, because the lookup that would set it is what threw. The
    // alert stored there has no device key.
    MxNode dev = null;
    int noticeId = 0;
            
    try
    {
      // this next line should throw if the node is not known.
      dev = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(nodeName);

      AlertObject ao = new AlertObject(); 

      ao.setAlertTypeObj( alertType );
      ao.setSeverity( severity );
      ao.setDeviceKey(dev.getDeviceKey());
      ao.setExtendedDataXML(new String(content));
      ao.setState( AlertState.ACTIVE.getEventStateId() );
      noticeId = AlertController.getDefaultController().addAlert( ao );
      myDebug.fine("hpEventHandler.hpCIMEventHandler. add new notice " + noticeId);

    }
    catch ( MxUndefinedNodeException uoe )
    {
      // if we get here, the node is not previously known so we have to
      // ensure that the insertion of a notice can still function without
      // nodel id.
      //
      myDebug.fine("hpEventHandler.hpCIMEventHandler: Received an event from unknown device " +
                           " Node name="+nodeName+", ip="+wbemIP);

      // This is a new node.  Then we need discover it
      // create node first
      MxNode indNode = new MxNode();
      // set ip address to node, so discovery will work
      if (wbemIP != null)
      {
        // Discovery uses the WBEM address from the delivery URL when there is one, otherwise the
        // node name.
        indNode.setActiveIpAddress(wbemIP, true);
      }
      else
      {
        indNode.setActiveIpAddress(nodeName, true);
      }

      // discover the node
      DiscoveryController.getDefaultController().discoverASystem(
                new com.hp.mx.core.daemon.MxCoreTransaction(),
                indNode, true, "WBEM Event", true);

      // now insert the notice.
      AlertObject ao = new AlertObject(); 

      ao.setAlertTypeObj( alertType );
      ao.setSeverity( severity );

      if ( dev != null )
      {
        ao.setDeviceKey( dev.getDeviceKey() );
      }

      ao.setExtendedDataXML(new String(content));
      ao.setState( AlertState.ACTIVE.getEventStateId() );
            
      // The alert is added after discoverASystem returns, still without a device key.
      noticeId = AlertController.getDefaultController().addAlert( ao );
      }
    }
    catch ( Exception e )
    {
      myDebug.error("hpEventHandler.hpCIMEventHandler. Failed to add new notice " + e);
      myDebug.exception(e);
    }
  }

 /**
  * Translates severity values into HP Severity values.
  * 
  * @param severityValue The value to convert.
  * @return The matching severity object.
  */
  static public AlertSeverity translateSeverity( int severityValue )
  {
    // Mapping: 3→2, 4→3, 5→4, 6→5, 7→5, and 1 and 2→100. Every other value, including 0 and 100,
    // passes through unchanged.
    AlertSeverity severity = null;

    //  adjust the event numeric severity so it can be mapped to HP SIM severity: 
    if ( (severityValue == 3) || (severityValue == 4) || (severityValue == 5) || (severityValue == 6) )
    {
      severityValue--;
    }
    else if (severityValue == 7)
    {
      severityValue = 5;
    }
    else if ((severityValue == 1) || (severityValue == 2))
    {
      severityValue = 100;
    }
    severity = AlertSeverity.getSeverity(severityValue);

    if (severity == null)
    {
      // Values that getSeverity does not know fall back to INFORMATIONAL, so this method never
      // returns null.
      severity = AlertSeverity.INFORMATIONAL;
    }
    return severity;
  }

}
