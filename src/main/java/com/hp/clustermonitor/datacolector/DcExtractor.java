/*
 * Fills an already-built DcReply with SNMP results. ExtractReplyData batches consecutive responses
 * that share a request type into one group string, tagging each OID with its response's index.
 * processOidGroup sends each batch through SnmpRequest and parses the line-based response buffer
 * back into DcValue entries on the tagged response. GET and GET_NEXT batches take one round trip,
 * while GET_COLUMN batches repeat getnext from the returned OIDs until none stay inside their
 * column. The device given to the constructor is dereferenced without a null check when extraction
 * starts.
 */
package com.hp.clustermonitor.datacolector;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.nodesecurity.MxNodeSecurityHandler;
import com.hp.mx.utilities.DebugOutput;

import java.io.UnsupportedEncodingException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Class DcExtractor
 * Its a class which simply calls the snmp library functions & gets the output.
 * The higher layers can thus interface with the SNMP protocol.
 * Assumes the DcReply object has already been formed with its responses.
 *
 * NOTE: The index in DcReply should start from 0 ..
 */
public class DcExtractor {

    private String  deviceAddress;
    private String  communityName;
    private String  timeoutInterval;
    private String  numOfRetries;
    private DcReply request;
    private MxNode device = null;

    /*
     * Constructor for the DcExtractor class.
     * Sets the DcReply object which would be wrapped & filled by the
     * extractor.
     */
    public DcExtractor(DcReply request, String deviceAddress, MxNode device)
    {
        this.deviceAddress = deviceAddress;
        this.request = request;
        this.device = device;
    }

    /*
     * This function sends the SNMP query and wraps the response around the
     * already formed DcReply object.
     *
     * for column requests a response oid is said to match with a request oid
     * if the request oid is a prefix of the response oid e.g reqoid = 1.3.6.1.2.1.2.2.1.7 => 
     * 1.3.6.1.2.1.2.2.1.7.2 matches, but 3.2.1.7.5 does not.
     */
    public void ExtractReplyData(DcReply reply)
    {
        int i = 0;
        boolean firstRequest= true;
        DcResponse oidReq = null;
        String oidGroup = null;
        String requestType = null;

        // The device's own SNMP timeout is padded by 5, so a device timeout of 10 is stored as
        // "15".
        int x = device.getSnmpTimeOut();
        x+=5;

        timeoutInterval = Integer.toString(x);
        numOfRetries = Integer.toString(device.getSnmpRetry());
        communityName = MxNodeSecurityHandler.getSnmpMonitorCommunityString(device);
        int numResponses = reply.getNumResponses();

        // Walks the responses in order, growing a batch while the request type stays the same;
        // each OID carries its position i so reply lines can be routed back with getResponseAt.
        // For GET, GET, GET_COLUMN at positions 0 to 2 the batches are "a[0],b[1]" sent as GET and
        // "c[2]" sent as GET_COLUMN.
        while (i<numResponses) {
            oidReq = reply.getResponseAt(i);
            if (firstRequest) {
                oidGroup = oidReq.getOid() + "[" + i + "]";
                requestType = oidReq.getReqType();
                firstRequest= false;
            } else {
                if (!oidReq.getReqType().equals(requestType)) {
                    firstRequest = true;
                    processOidGroup(reply, oidGroup, requestType);
                    // i is not advanced, so the response that changed the type is read again with
                    // firstRequest set and starts the next batch.
                    continue;
                }
                oidGroup = oidGroup +"," + oidReq.getOid() + "[" + i + "]";
            }
            i++;
        }
        // Flushes the final batch. With zero responses there is no batch to flush.
        if (oidGroup != null)
            processOidGroup(reply, oidGroup, requestType);

    }

    private void processOidGroup(DcReply reply, String oidGroup,  String reqType)
    {
        // state records how far into a two-line record parsing got: 0 means the next line starts a
        // record, so running out there is the normal end; 1 means a record was cut short, which
        // prints a stack trace.
        int state = 0;
        boolean i18nVal = false;
      /* 
        * create snmp request object 
        */
        SnmpRequest req = new SnmpRequest (device);
        DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 10,
                    "DcExtractor.processsOidGroup: reqType = " + reqType);
        DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 50,
                    "DcExtractor.processsOidGroup: oidGroup = " + oidGroup);
      
        if (reqType.equals(Dc.GET) || reqType.equals(Dc.GET_NEXT)) {
            req.setAsn1Numbers(oidGroup); 
            if (reqType.equals(Dc.GET))
                req.SnmpGet();
            else
                req.SnmpGetNext();
            String resBuffer = req.getResponseBuffer();
            if(resBuffer == null) {
                DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 5,
                            "DcExtractor.processsOidGroup: resBuffer is null!");
                return;
            }
            StringTokenizer stLine = new StringTokenizer(resBuffer, "\n");
            try {
                while (true) {
                    state = 0;
                    String line = stLine.nextToken();
                    // A first line ending in "B]" marks the value on the following line as
                    // hex-encoded text for parseI18nValue.
                    i18nVal = line.endsWith("B]");
                    state = 1;
                    // Splitting on '[', ']' and '=' yields the returned OID, the index tag echoed
                    // from the batch string, and the type token.
                    StringTokenizer st = new StringTokenizer(line, "[]=");
                    String oid = st.nextToken();
                    int index = Integer.valueOf(st.nextToken()).intValue();
                    String oidType = st.nextToken();
                    // E5 sets error 1 on that response, and its value line is consumed without
                    // adding a value.
                    if (oidType.equals("E5")) {
                        reply.getResponseAt(index).setError(1);
                        line = stLine.nextToken();
                        continue;
                    }
                    // Text before the first '=' is dropped; if nothing follows it, the value is
                    // stored as null rather than the record being skipped.
                    line = stLine.nextToken();
                    st = new StringTokenizer(line, "=");
                    st.nextToken();
                    String oidValue;
                    try {
                        oidValue = st.nextToken();
                    if (i18nVal)
                        oidValue = parseI18nValue(oidValue);
                    }catch (NoSuchElementException e) {
                        oidValue = null;
                    }
                    DcValue dcValue = new DcValue(oid, oidType, oidValue);
                    reply.getResponseAt(index).addValue(dcValue);
                }
            } catch (NoSuchElementException e) {
                if (state == 1)
                    e.printStackTrace();
                return;
            }
        }
        // if GetCol case
        else if(reqType.equals (Dc.GET_COLUMN)) {
            // Each round sends getnext for the current batch, keeps only results still inside
            // their requested column and makes them the next batch; a round with no such results
            // ends the walk.
            boolean toProcessMore = true;
            while(toProcessMore) {
                toProcessMore = false;
                req.setAsn1Numbers(oidGroup);
                req.SnmpGetNext();
                String resBuffer = req.getResponseBuffer();
                if(resBuffer == null) {
                    DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 5,
                                "DcExtractor.processsOidGroup: resBuffer is null! (GET_COLUMN)");
                    return;
                }
                StringBuffer newOidGroup = new StringBuffer();
                StringTokenizer stLine = new StringTokenizer(resBuffer, "\n");
                try {
                    while(true) {
                        state = 0;
                        String line = stLine.nextToken();
                        i18nVal = line.endsWith("B]");
                        state = 1;
                        StringTokenizer st = new StringTokenizer(line, "[]=");
                        String oid = st.nextToken();
                        int index = Integer.valueOf(st.nextToken()).intValue();
                        String oidType = st.nextToken();
                        // Here E5 only skips the record, and the response's error flag stays as it
                        // was.
                        if (oidType.equals("E5")) {
                            line = stLine.nextToken();
                            continue;
                        }
                        line = stLine.nextToken();
                        st = new StringTokenizer(line, "=");
                        st.nextToken();
                        String oidValue;
                        try {
                            oidValue = st.nextToken();
                        if (i18nVal)
                            oidValue = parseI18nValue(oidValue);
                        }catch (NoSuchElementException e) {
                            oidValue = null;
                        }
                        DcResponse tempRespHandle = reply.getResponseAt(index);
                        String reqOid = tempRespHandle.getOid();
                        int reqOidLen = reqOid.length();
                        // A result stays in the column when the request OID is a leading substring
                        // of it and it has exactly one more dot-separated component. For request
                        // 1.3.6.1.2.1.2.2.1.7 (10 components), 1.3.6.1.2.1.2.2.1.7.2 (11
                        // components) is kept and walked from, while 1.3.6.1.2.1.2.2.1.8.1 is not.
                        StringTokenizer newStOid = new StringTokenizer(oid, ".");
                        int newTokens = newStOid.countTokens();
                        StringTokenizer oldStOid = new StringTokenizer(reqOid, ".");
                        int oldTokens = oldStOid.countTokens();
    
                        if(oid.regionMatches(0, reqOid, 0, reqOidLen) &&
                           (newTokens == oldTokens + 1)) {
                          // The first kept result starts the new batch and sets toProcessMore;
                          // later ones are comma-joined, keeping the original index tag so values
                          // keep landing on the same response.
                          if(toProcessMore == true)
                                newOidGroup.append("," + oid + "[" + index + "]");
                          else {
                            toProcessMore = true;
                            newOidGroup.append(oid + "[" + index + "]");
                          }
                          DcValue dcValue = new DcValue(oid, oidType, oidValue); 
                          tempRespHandle.addValue(dcValue);
                        }
                    }
                }
                catch (NoSuchElementException e) {
                    if (state == 1)
                        e.printStackTrace();
                    // Reached for both complete and cut-short buffers, so a partial round still
                    // advances the walk with the results it kept.
                    oidGroup = newOidGroup.toString();
                }
            }
        }
        else DebugOutput.log(DebugOutput.getDebugSubsystem("CmDataCollector"), 0,
                                 "DcExtractor.processOidGroup: Wrong Request Type");
    }

    /**
     * Turns a hex string into bytes two characters at a time and picks a decoding. It uses Latin-1
     * when every byte passes the Latin test, Shift-JIS when the bytes form valid lead/trail pairs
     * with at least one double-byte hint, and otherwise returns the hex text. For "4142" the bytes
     * 0x41 and 0x42 are both Latin, giving "AB".
     */
    private String parseI18nValue (String oidValue)
    {
        String parsedStringI18N;

        try {
            int fg = 0, sjis = 0, anyKanji = 0;
            byte array[] = oidValue.getBytes();
            // Half the input length, so an odd trailing hex digit is ignored.
            byte array2[] = new byte [array.length/2];
            boolean latin = true;
            for (int i = 0; i < array2.length; i++) {
                String val = oidValue.substring (i*2,i*2+2);
                int nValue;
                nValue = Integer.parseInt (val,16);
                array2[i] = (byte)nValue;
                // latin stays true only while every byte is in 0x20 to 0x7f or 0xc0 to 0xff; one
                // byte in 0x80 to 0xbf or below 0x20 rules out Latin-1.
                if (nValue >= 0x20 && nValue <= 0x7f || nValue >= 0xc0 && nValue <= 0xff)
                    latin = latin && true ;
                else
                    latin = latin && false;
                // fg tracks whether the next byte is the second byte of a Shift-JIS pair
                if (fg == 0) { // check for first byte
                    // A lead byte in 0x80 to 0x9f or 0xdf to 0xfe makes the next byte a trail byte
                    // and sets anyKanji; any unpaired byte below 0x20 or equal to 0xff rules out
                    // Shift-JIS.
                    if (nValue > 0x7f && nValue < 0xa0 ||
                            nValue > 0xde && nValue < 0xff ) {
                        anyKanji = 1;
                        fg = 1;
                    }
                    sjis = (nValue<0x20 || nValue>0xfe) ? -1 : sjis;
                } else {
                    // A trail byte below 0x3f or equal to 0xff rules out Shift-JIS, and one in
                    // 0xa1 to 0xdf also sets anyKanji.
                    if (nValue > 0xa0 && nValue < 0xe0 ) anyKanji = 1;
                    sjis = (nValue<0x3f || nValue>0xfe) ? -1 : sjis;
                    fg = 0;
                }
            }
            if (latin) {
                try {
                    parsedStringI18N = new String (array2,"ISO-8859-1");
                } catch (UnsupportedEncodingException uee) {
                    parsedStringI18N = new String (array2);
                }
                return parsedStringI18N;
            } else {
                if (sjis != -1 && anyKanji != 0) {
                    try {
                        parsedStringI18N = new String (array2,"SJIS");
                    } catch (UnsupportedEncodingException e2) {
                        parsedStringI18N = new String (array2);
                    }
                } else {
                    // For example, "0A" gives byte 0x0a, which fails both tests, so the hex text
                    // itself is returned.
                    parsedStringI18N = oidValue;
                }
            }
        } catch (Exception e) {
            // Non-hex characters make parseInt throw, which lands here and returns the input
            // unchanged.
            parsedStringI18N = new String (oidValue);
        }
        return parsedStringI18N;
    }

}
