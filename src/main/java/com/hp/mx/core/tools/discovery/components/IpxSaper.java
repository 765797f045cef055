package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * IpxSaper does the IPX Ping or Sap for devices.
 */
public class IpxSaper implements Runnable
{
  /**
   * timeout is the time (in secs) to wait for responses on each step.
   */
  private String timeout;
  /**
   * sapService is the sap service query to send.
   */
  private String sapService;

  /**
   * myTransaction is the transaction this saper runs under.
   */
  private MxTransaction myTransaction = null;
  /**
   * discoveryStatus is the status display object for the discovery.
   */
  private DiscoveryStatusDisplay discoveryStatus;

  /**
   * IPX query values are kept as strings because they are read straight from global settings.
   */
  private static DebugSubsystem discoveryDebug = new DebugSubsystem(IpxSaper.class);

  /**
   * Debug switch described by its own text: level 100 forces a single dummy IPX node.
   */
  private static DebugSubsystem ipxTestDebug = new DebugSubsystem
      ("TestIPX", "Only enable to 100 to force discovery of a single dummpy ipx node");


  /**
   * IpxSaper is the default constructor.
   */
  public IpxSaper()
  {
    // Timeout is in seconds and defaults to 5; the service defaults to 4. Both are stored
    // unparsed.
    this.timeout = GlobalSettings.getProperty("IpxTimeout", "5");
    this.sapService = GlobalSettings.getProperty("IpxSapService", "4");
  }
  /**
   * setTimeout is a method to set the timeout.
   * @param time Time in seconds.
   */
  public void setTimeout(String time)
  {
    this.timeout = time;
  }
  /**
   * getTimeout is a method to get the timeout in seconds.
   * @return a String variable of the timeout in seconds.
   */
  public String getTimeout()
  {
    return (timeout);
  }
  /**
   * setTransaction is equivalent to the setTransaction method of MxThread.
   * @param transaction      the actual transaction object to set
   */
  public void setTransaction(MxTransaction transaction)
  {
    this.myTransaction = transaction;
  }
  /**
   * setSapService sets the service number to query for.
   * @param service Service Number.
   */
  public void setSapService(String service)
  {
    this.sapService = service;
  }
  /**
   * getSapService get the service number to query for.
   * @return  String...Service Number.
   */
  public String getSapService()
  {
    return (sapService);
  }

  /**
   * setDiscoveryStatus sets the discovery status display object.
   * @param curStatusObj  status display object.
   */
  public void setDiscoveryStatus(DiscoveryStatusDisplay curStatusObj)
  {
    this.discoveryStatus = curStatusObj;
  }

  /**
   * The thread body does nothing, so running this saper sends no query and finds no device.
   */
  public void run()
  {
  }
  /**
   * processSapResponse handles a SAP response; nothing is parsed and false is always returned.
   * @param response  the SAP response string.
   */
  private boolean processSapResponse(String response)
  {
    boolean valueReturned = false;
    return (valueReturned);
  }

  /**
   * class IpxDevice ... structure to hold the IPX device info.
   */
  private class IpxDevice
  {
    String deviceType = null;
    String deviceName = null;
    String deviceNetwork = null;
    String deviceNode = null;
    String deviceIpxSocket = null;
    String deviceHopCount = null;
    /**
     * IpxDevice()..null constructor.
     */
    public IpxDevice()
    {}
    void setDeviceType(String type)
    {
      deviceType = type;
    }
    String getDeviceType()
    {
      return (deviceType);
    }
    void setDeviceName(String name)
    {
      deviceName = name;
    }
    String getDeviceName()
    {
      return (deviceName);
    }
    void setDeviceNetwork(String net)
    {
      deviceNetwork = net;
    }
    String getDeviceNetwork()
    {
      return (deviceNetwork);
    }
    void setDeviceNode(String node)
    {
      deviceNode = node;
    }
    String getDeviceNode()
    {
      return (deviceNode);
    }
    void setDeviceIpxSocket(String socket)
    {
      deviceIpxSocket = socket;
    }
    String getDeviceIpxSocket()
    {
      return (deviceIpxSocket);
    }
    void setDeviceHopCount(String hops)
    {
      deviceHopCount = hops;
    }
    String getDeviceHopCount()
    {
      return (deviceHopCount);
    }
  } // end of private class IpxDevice
}
