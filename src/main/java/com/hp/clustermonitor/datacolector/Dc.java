package com.hp.clustermonitor.datacolector;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugOutput;

import java.security.InvalidParameterException;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
    * This class is work horse for DataCollector component.
    * The client can be a plugin or any other component
    * seeking SNMP based information from a cluster device.
    * It offers the following methods :
    * 1] subscribe        : To start monitoring with a specific polling
    *                       interval. The reply is delivered under the
    *                       given event id.
    * 2] unsubscribe      : To stop monitoring for an ongoing request.
    *                       Identified by its subscription id.
    * 3] changePollingInterval : Change the period at which any request
    *    for information has to be repeated.
    * 4] SynchGetData     : A synchronous call which makes an SNMP get/getnext
    *                       request over the network and returns the response.
    */

 public class Dc {

     /**
      * new String gives a distinct object, but every comparison in this package uses equals, so
      * callers may pass any string with the same text.
      */
     public static final String GET_COLUMN       = new String("SNMP_GETCOLUMN");
     public static final String GET_NEXT         = new String("SNMP_GETNEXT");
     public static final String GET              = new String("SNMP_GET");
     /**
      * MakeReplyObject prepends this to any OID that starts with '.', so ".1.2" becomes
      * "1.3.6.1.4.1.232.1.2".
      */
     public static final String COMPAQ_ENTERPRISE = new String("1.3.6.1.4.1.232");

     /**
      * Maps Integer subscription id to its DcThread. Only subscriptions with a nonzero polling
      * interval are stored, so one-shot requests cannot be unsubscribed or re-timed.
      */
     private Hashtable threadTable;
     private int       subscriptionId = 0;

     /**
      * Constructor for the class Dc which initializes its member variables.
      */
     private Dc()
     {
         threadTable = new Hashtable();
     }


     /**
      * Single shared instance; the private constructor means clients always go through this field.
      */
     public static Dc dataCollector = new Dc();

     /**
      * Starts monitoring the given OIDs on the device.
      */
     public int subscribe(String eventId, String contextId, String reqType,
                         MxNode device, String  reqOidAsn, 
                         int pollingInterval)
                         throws DcSyntaxErrorException
     {
        // a null device will make every thing come to halt ..
        // so check for null of all parameters ..
        if(eventId == null)
            throw new InvalidParameterException("eventId parameter is null");
        if(reqType == null)
            throw new InvalidParameterException("snmpRequestType parameter is null");
        if(device == null)
            throw new InvalidParameterException("device parameter is null");
        if(reqOidAsn == null)
            throw new InvalidParameterException("asnNumber parameter is null");

        // A device with no IP address or no working address is only logged, not rejected; a null
        // workingAddress still reaches MakeReplyObject and DcThread.
        if(device.getIPAddressCount() == 0)
            DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 0,
                "Dc.subscribe: device not IP addressable : FATAL!!");
        String workingAddress = device.getWorkingAddress();
        if(workingAddress == null)
            DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 0,
                "Dc.subscribe: No working IP address : FATAL !!");

        /*
         * build the reply object from the request strings
         * in MakeReplyObject .
         */
        DcReply request = MakeReplyObject(workingAddress, reqOidAsn, reqType);

        /*
         * assign a unique subscription Id to the request.
         */
        int currSubId = getNewSubscriptionId();
        // The id is set before the thread starts, so the thread's replies always carry it.
        request.setSubscribeId(currSubId);
        request.setContextId(contextId);

        /**
         * create a Data Collector Thread ..
         */
        DcThread newThread = new DcThread(request, eventId, pollingInterval,
                                          workingAddress, device);
        // The thread is started before it is put in threadTable. An unsubscribe racing with this
        // call can therefore find no entry and throw SubscribeIdNotPresentException.
        newThread.start();

        /**
         * if, it is a permanent subscription (meaning polling interval !=0)
         * then add this to the poll table.
         */
        if (pollingInterval != 0)
            threadTable.put(new Integer(currSubId), newThread);

        /**
         * return the subscription Id as assigned
         */
        return (currSubId);
     }


    /**
     * Stops the monitoring for the stated subscription:
     * stops its thread and removes it from the polling hashtable.
     */
    public void unsubscribe(int subscribeId)
                          throws SubscribeIdNotPresentException
    {
        /*
        * remove that thread from the Thread hashtable
        */
        DcThread stopHandle = (DcThread)(threadTable.remove(new Integer(subscribeId)));
        // An unknown id, or an id already removed by an earlier unsubscribe, is reported by
        // exception rather than ignored.
        if (stopHandle == null)
             throw new SubscribeIdNotPresentException();
        /*
         * interrupt the thread to stop it
         */
        stopHandle.interrupt();
      }

    /**
     * Change the polling interval for the subscription whose id is
     * subscribeId.
     */
    public int changePollingInterval(int subscribeId, int pollingInterval)
                                    throws SubscribeIdNotPresentException
    {
        /*
        * From the thread hashtable get the thread Handle based on the
        * subscription id.
        */
        DcThread threadHandle = (DcThread)(threadTable.get(new Integer(subscribeId)));
        // A one-shot subscription (polling interval 0) was never stored, so changing its interval
        // always throws here.
        if(threadHandle == null)
          throw new SubscribeIdNotPresentException();
        /*
         * the thread itself applies the new polling interval.
         */
        return (threadHandle.changePollingInterval(pollingInterval));
     }


    /**
     * Get the data from the SNMP devices .
     * Does a SNMP get/getnext and gets the corresponding data.
     * returns a DcReply object
     */
    public DcReply SynchGetData(String snmpRequestType, String deviceAddress,
                                String asnNumber, MxNode device )
                                throws DcSyntaxErrorException
    {
        // a null deviceAddress or requestType will make every thing come to halt ..
        // so check for null of all parameters ..
        if(snmpRequestType == null)
            throw new InvalidParameterException("snmpRequestType parameter is null");
        // device is not checked and is passed on to DcExtractor, which reads its SNMP timeout and
        // retry settings.
        if(deviceAddress == null)
            throw new InvalidParameterException("deviceAddress parameter is null");
        if(asnNumber == null)
            throw new InvalidParameterException("asnNumber parameter is null");

        /*
         * build the reply object from the request strings
         * in MakeReplyObject .
         */
        DcReply request = MakeReplyObject(deviceAddress, asnNumber, snmpRequestType);

        /*
         * form a data extractor object which will extract the reply data
         * and fill it into the DcReply object .
         */
        DcExtractor dataExtractor = new DcExtractor(request, deviceAddress, device);

        /*
         * Call the DcExtractor function to extract and fill in
         * reply structure.
         */
        dataExtractor.ExtractReplyData(request);

        /**
         * return the filled in DcReply object back to the caller
         */
        return (request);
    }


    /**
     * Makes a DcReply object out of the request strings.
     * asnNumber holds '#'-separated OID groups and snmpRequestType the
     * matching '#'-separated request types. Each group is a comma-separated
     * list of OIDs, each optionally followed by [userIndex]. OIDs starting
     * with '.' are relative to the Compaq enterprise OID.
     *
     * It returns the DcReply with one DcResponse per OID.
     */

    public DcReply MakeReplyObject(String deviceAddress, String asnNumber, String snmpRequestType)
                                  throws DcSyntaxErrorException
    {
      /*
       * parse the reqOid string and extract the oids and reqType of those oids.
       * form DcResponse objects for the corresponding entries.
       *
       * assign a respIndex for the responses formed.
       */
        int             respIndex = 0;
        // Parser state tells the catch block how far the current OID got when tokens ran out. 0
        // means no OID was read, 1 means a complete OID or OID[index] was read, and 2 means the
        // input stopped inside a bracket.
        int             state = 0;
        StringTokenizer stOidGroup;    // tokenises the string with oid groups
        StringTokenizer stOid;         // tokenises the string into oid,type
        StringTokenizer stReqType;     // tokenises the string into diff names
        DcReply         request;

        // Groups and request types pair up by position. "a,b#c" with "SNMP_GET#SNMP_GETNEXT" gives
        // a and b as GET and c as GETNEXT.
        stOidGroup = new StringTokenizer(asnNumber, "#");
        int numGroups = stOidGroup.countTokens();
        stReqType =  new StringTokenizer(snmpRequestType, "#");
        if(numGroups != stReqType.countTokens())
            throw new DcSyntaxErrorException("Number of OID groups do not match number of request types");

        request   = new DcReply(deviceAddress);

        while(numGroups >0) {
            numGroups--;
            String oidGroup = stOidGroup.nextToken();
            String reqType = stReqType.nextToken();
            stOid = new StringTokenizer(oidGroup, ",");
            // The OID count comes from a tokenizer without brackets, so "x[1],y" counts as 2. The
            // loop then walks the bracket-aware tokenizer below.
            int numOids = stOid.countTokens();
            // Delimiters are returned as tokens, so the parser can check that each OID is followed
            // by ',' or '[', and each index by ']'.
            stOid = new StringTokenizer(oidGroup, ",[]", true);
            while (numOids> 0 ) {
                numOids--;
                // "-1" marks a response with no user index; DcReply.getResponseWithId matches on
                // this string.
                String userIndex = "-1";
                state = 0;
                String oid = null;
                try {
                    oid = stOid.nextToken();
                    // An empty OID cannot occur here, because StringTokenizer never returns empty
                    // tokens.
                    if(oid.charAt(0) == '.')
                        oid = COMPAQ_ENTERPRISE + oid;
                    state =1;
                    // Running out of tokens after a complete OID is the normal way the last OID in
                    // a group ends; the state-1 catch branch adds it.
                    String token = stOid.nextToken();
                    if(!token.equals(",")) {
                        if(!token.equals("[")) 
                            throw new DcSyntaxErrorException("OID " + oid +
                                            "is not followed by a , or [");
                        state = 2;
                        userIndex = stOid.nextToken();
                        token = stOid.nextToken();
                        if (!token.equals("]"))
                        throw new DcSyntaxErrorException("Index" + userIndex +
                                                          "is not followed by a ]");
                        state = 1;
                        // After ']' a ',' is required unless this is the last OID, which ends by
                        // running out of tokens in state 1.
                        token = stOid.nextToken();
                        if (!token.equals(","))
                        throw new DcSyntaxErrorException("[" + userIndex +
                                                          "] is not followed by ,");
                    }
                    DcResponse resp = new DcResponse(oid, reqType, userIndex);
                    request.addResponse(resp);
                    respIndex++;
                } catch (NoSuchElementException e) {
                    switch (state) {
                    case 1 :
                        // Last OID of the group: the input ended right after the OID or its ']'
                        // with no trailing comma, which is valid.
                        DcResponse resp = new DcResponse(oid, reqType, userIndex);
                        request.addResponse(resp);
                        respIndex++;
                        break;
                    case 2 :
                        throw new DcSyntaxErrorException("Insufficient number of tokens");
                    // State 0 would mean nextToken failed before an OID was read; it is logged
                    // instead of thrown, and parsing continues.
                    default :
                        DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 0,
                                    "Dc.MakeReplyObject: case 0/default: should not occur");
                    }
                }
            }
        }
        DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 50,
                    "Dc.MakeReplyObject: request is" + request);
        return(request);
        }

    /*
     *  function which generates unique monotonically increasing subscription numbers.
     */
    private synchronized int getNewSubscriptionId()
    {
        // synchronized so concurrent subscribe calls never receive the same id. Ids start at 1 and
        // do not wrap in practice.
        subscriptionId++;
        return subscriptionId;
    }
}
