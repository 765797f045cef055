package com.hp.mx.core.tools.wakeonlan;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * This class behaves as a container for Wake-on-LAN Magic Packets.
 *
 */
public class MagicPacket {
	private static final int  MACADDR_SIZE = 6;
	private static final int   NETADDR_SIZE= 4;
	private static final int   NETADDR_LASTBYTE= 3;
	private static final int   MP_SYNC_STREAM_SIZE= 6;
	private static final int   MP_MACADDR_REPEAT_NUM=16;
	private static final int   MP_PAYLOAD_SIZE = MP_MACADDR_REPEAT_NUM * MACADDR_SIZE;
	private static final int   MP_PAD_SIZE     = 4;
	/**
	 * 16 copies of the MAC address (96 bytes) plus 6 sync bytes plus 4 padding bytes make 106
	 * bytes in all.
	 */
	private static final int   MP_SIZE         = MP_PAYLOAD_SIZE + MP_SYNC_STREAM_SIZE + MP_PAD_SIZE;
	private static final int   MP_SAFETY_COUNT = 5;
	private       String       sIpAddr;
    private       String       sIpSubnetMask     = "";
    private       String       sMacAddr;
    private       byte[]       baMagPac          = new byte[MP_SIZE];
    private       byte[]       baIpAddr          = new byte[NETADDR_SIZE];
    private       byte[]       baIpSubnetMask    = new byte[NETADDR_SIZE];
    private       byte[]       baIpSubnetBrdcstAddr = new byte[NETADDR_SIZE];
    private       byte[]       baMacAddr         = new byte[MACADDR_SIZE];
    private InetAddress[]      iaDestAddr        = new InetAddress [2];
    private       int          iPort             = 9;  // UDP port for WakeOnLAN packet delivery
    private       String       strMod            = "RmWaker.MagicPacket.";  /* source method id */
    public  static DebugSubsystem RmWkr          = new DebugSubsystem(MagicPacket.class);

    /** constructor with defaults built in in case the IPmask is wrong and thus we cannot find the correct
        broadcast address, 255.255.255.0 is the default system-wide value */
    public MagicPacket() {
        // The configured default mask is used whenever sendIt rejects the mask it is given.
        sIpSubnetMask     = GlobalSettings.getProperty("remoteWakeup_default_IpSubnetMask", "255.255.255.0");
    } // MagicPacket


    /** create and send a magic packet */
    public int sendIt(String IPaddr, String MACaddr, String IPmask) {
        String strMeth = strMod + "sendIt("+IPaddr+", "+MACaddr+", "+IPmask+") -- ";
        int    rc      = 0;
        
        // IPaddr passed in
        sIpAddr = IPaddr.trim();
        // A non-null IPaddr is required, and the same holds for MACaddr and IPmask, since each is
        // trimmed before any check.
        if (badIpAddr(sIpAddr)) {
			DebugOutput.log(RmWkr, 4, strMeth+"terminated unsuccessfully due to invalid IpAddr=\""+sIpAddr+"\"");
            return -4;
        }
        
        // IPmask passed in; too short a mask falls back to the default
        String s = IPmask.trim();
        // A dotted mask is at least 7 characters, so this length test also turns away short but
        // well-formed masks; in every case the mask falls back to the configured default.
        if (9 > s.length()) {
			DebugOutput.log(RmWkr, 5, strMeth+"invalid IPmask=\""+s+"\", using default \""+sIpSubnetMask+"\" instead");
        } else if (badIpAddr(s)) {
			DebugOutput.log(RmWkr, 4, strMeth+"invalid IPmask=\""+s+"\", using default \""+sIpSubnetMask+"\" instead");
		} else
			sIpSubnetMask = s;
        
        // convert MAC address to a byte array
        sMacAddr = MACaddr.trim().toUpperCase();
        rc       = calByteArrayMacAddr();
        if (0 != rc) {
			DebugOutput.log(RmWkr, 5, strMeth+"problem with MACaddr=\""+sMacAddr+"\", returning rc="+rc);
            return rc;
        } // if we have a problem
        
        // generate InetAddress and then get its byte array
        try {
			iaDestAddr[0]  = InetAddress.getByName(sIpAddr);
            // This replaces the preset array with the address as resolved, so an IPv6 result would
            // not have the 4 bytes the broadcast calculation expects.
            baIpAddr       = iaDestAddr[0].getAddress();
		} catch (UnknownHostException uhe) {
			DebugOutput.log(RmWkr, 5, strMeth+"UnknownHostException="+uhe+" for IPaddr=\""+sIpAddr+"\"");
            return -4;
		}
        // generate InetAddress for the subnet mask and then get its byte array
        try {
			InetAddress iaIpSubnetMask = InetAddress.getByName(sIpSubnetMask);
            baIpSubnetMask             = iaIpSubnetMask.getAddress();
		} catch (UnknownHostException uhe) {
			DebugOutput.log(RmWkr, 5, strMeth+"UnknownHostException="+uhe+" for IPmask=\""+sIpSubnetMask+"\"");
            return -10;
		}
        
        // use the IPmask to determine the subnet broadcast address
        calByteArraySbntBcstAddr();
        
        // generate the actual magic packet
        genIt();
        
        // send to the IP address and to the subnet broadcast address
        rc = sockIt();
        if (0 != rc) {
			DebugOutput.log(RmWkr, 5, strMeth+"problem sending the magic packet datagram itself through the socket, returning rc="+rc);
            return rc;
        } // if we have a problem
        
        // if the last byte of the subnet mask is not 0, also send to the broadcast address
        // with its last byte set to 255
        if (0 != baIpSubnetMask[NETADDR_LASTBYTE]) {
            // replace the byte array dest addr
            baIpSubnetBrdcstAddr[NETADDR_LASTBYTE] = (byte) 255;
			DebugOutput.log(RmWkr, 10, strMeth+"last byte of IPsubnetBroadcastAddr is not 255, set it to just that and resend packet");

            // now resend packet using the directed broadcast address
            rc = sockIt();
            if (0 != rc) {
				DebugOutput.log(RmWkr, 5, strMeth+"problem sending the magic packet datagram itself through the socket, returning rc="+rc);
                return rc;
            } // if we have a problem
        } // if we really need to generate the directed subnet broadcast address
        
		DebugOutput.log(RmWkr, 20, strMeth+"sent the magic packet, returning rc=0");
        return 0;
    } // sendIt



    /** - with no args, uses the instance variables (magic packet and destination addresses)<BR>
         constructs the datagram packet and sends it to each destination address at iPort */
    public int sockIt() {
        String strMeth      = strMod + "sockIt() -- ";
        DatagramPacket magPac;      // datagram packet
        int rc;

        // This is recomputed on every call from baIpSubnetBrdcstAddr, so sockIt picks up any
        // change made to that array since the last send.
        rc = genDestInetAddr();
        if (0 != rc) {
			DebugOutput.log(RmWkr, 5, strMeth+"called genDestInetAddr() but got rc="+rc);
            return rc;
        } // if we have a problem

        // Slot 0 is the target host and slot 1 the subnet broadcast address; both must be filled,
        // which happens only after sendIt has resolved the IP address.
        for (int i=0; i<2; i++) {
            if (null == iaDestAddr[i]) {
				DebugOutput.log(RmWkr, 5, strMeth+"null iaDestAddr["+i+"]!");
                return -10;
            } // if something is wrong

            // create magic packet datagram
            magPac = new DatagramPacket( baMagPac, MP_SIZE, iaDestAddr[i], iPort);
            if (null == magPac) {
				DebugOutput.log(RmWkr, 5, strMeth+"null magPac generated for iaDestAddr["+i+"]="+iaDestAddr[i]);
                return -10;
            } // if something is wrong
			DebugOutput.log(RmWkr, 20, strMeth+ "magPac generated for iaDestAddr["+i+"]="+iaDestAddr[i]);

            // actually put the darn thing out on the wire
            DatagramSocket mpSock = null;
            try {
                mpSock = new DatagramSocket();
                // UDP gives no delivery guarantee, so the same datagram goes out MP_SAFETY_COUNT
                // (5) times to each destination.
                for (int j=0; j<MP_SAFETY_COUNT; j++) {
                    mpSock.send(magPac);
                } // send it several times
            } catch (SocketException soe) {
				DebugOutput.log(RmWkr, 5, strMeth+"SocketException="+soe);
                return -10;
            } catch (SecurityException see) {
				DebugOutput.log(RmWkr, 5, strMeth+"SecurityException="+see);
                return -10;
            } catch (IOException ioe) {
				DebugOutput.log(RmWkr, 5, strMeth+"IOException="+ioe);
                return -10;
            } finally {
                if (null != mpSock) mpSock.close();
            } // if something is wrong
        } // for each entry in the iaDestAddr array
        return 0;
    } // sockIt



    /** formulate the magic packet data stream for transmission to the network */
    public void genIt() {
        int     i=0;         // overall byte array index
        int     j,k;         // individual mac address related lcv's

        // - 6 of hex FF
        for (i=0; i<MP_SYNC_STREAM_SIZE; i++)
            baMagPac[i] = (byte) 255;

        // - 16 repeats of MAC address
        for (j=0; j<MP_MACADDR_REPEAT_NUM; j++)
            for (k=0; k<MACADDR_SIZE; k++) {
                baMagPac[i] = baMacAddr[k];
                i++;
            } // for each byte of MAC address

        // The bytes after the 102-byte sync and MAC part are the MP_PAD_SIZE padding and are set
        // to zero.
        for ( ; i<MP_SIZE; i++)
            baMagPac[i] = (byte) 0;
    } // genIt



    /** creates a byte array representation out of the HEX MAC address */
    private int calByteArrayMacAddr() {
        int iMacAddr_strSize = 2*MACADDR_SIZE;    // 2 hex digits to 1 byte
        // The MAC address must be exactly 12 hex digits with no separators; any other length
        // returns -5.
        if ((null == sMacAddr) || iMacAddr_strSize != sMacAddr.length())
            return -5;

        for (int m=0; m<iMacAddr_strSize; m++) {
            char c = sMacAddr.charAt(m);
                 // Only 0-9 and A-F pass this check, and that relies on sendIt having upper-cased
                 // the string; the check must run before the Byte.valueOf parsing below, which
                 // would throw on a non-hex digit.
                 if ('F' < c) return -5;
            else if ('0' > c) return -5;
            else if ('9' < c && 'A' > c) return -5;
        } // for all characters in the string
        for (int n=0; n<MACADDR_SIZE; n++) {
            int i=2*n;
            int j=i+1;
            // Each call parses one hex digit, so n1 and n2 are 0..15 and the byte stays correct
            // when the shifted high nibble turns negative; for example "A5" gives 0xA0 | 0x05 =
            // 0xA5.
            int k=i+2;
            byte n1 = Byte.valueOf(sMacAddr.substring(i, j), 16).byteValue();
            byte n2 = Byte.valueOf(sMacAddr.substring(j, k), 16).byteValue();
            n1 = (byte) (n1 << 4);
            baMacAddr[n] =  (byte) (n1 | n2);
        } // for all lcv through MAC address
        return 0;
    } // calByteArrayMacAddr



    /** generates the subnet broadcast address byte array from the subnet mask byte array
        and the IP address byte array we are given */
    private void calByteArraySbntBcstAddr() {
        for (int i=0; i<NETADDR_SIZE; i++) {
            baIpSubnetBrdcstAddr[i] = (byte) (baIpAddr[i] | (~baIpSubnetMask[i]));
        } // for each byte of the subnet mask
    } // calByteArraySbntBcstAddr



    /** build iaDestAddr[1] based on the destination address String (subnet broadcast address) */
    private int genDestInetAddr() {
        String strMeth      = strMod + "genDestInetAddr() -- ";
        int iTmp           = 0;
        String sDestAddr = "";

        for (int i=0; i<NETADDR_SIZE; i++) {
            iTmp = baIpSubnetBrdcstAddr[i];
                    // Java bytes are signed, so a broadcast byte of 255 is read back as -1 and
                    // must be turned into 255 before it goes into the dotted string.
                    if (0 >  iTmp) iTmp  = iTmp + 256;/* convert signed byte to its unsigned value */
            sDestAddr = sDestAddr + iTmp;
            if (NETADDR_LASTBYTE > i) sDestAddr = sDestAddr + ".";
        } // for each byte of the IP/subnet address
		DebugOutput.log(RmWkr, 25, strMeth+"sDestAddr="+sDestAddr);

        try {
            iaDestAddr[1]  = InetAddress.getByName(sDestAddr);
        } catch (UnknownHostException uhe) {
			DebugOutput.log(RmWkr, 5, strMeth+"UnknownHostException="+uhe);
            return -10;
        }
        return 0;
    } // genDestInetAddr



    /** checks to see if it's a valid IP address, not if it's a "good" IP address.  Nothing too
        sophisticated, just checks for spaces and the # of tokens */
    private boolean badIpAddr(String ipAddr) {
        // A space at index 0 is not caught here, but sendIt trims its input before this check, so
        // a leading space never reaches it.
        if (0 < ipAddr.indexOf(" ")) return true;
        StringTokenizer sTok = new StringTokenizer(ipAddr, ".");
        if (null == sTok) return true;
        // Only the count of dot-separated parts is checked, not the range or digits of each part;
        // InetAddress.getByName resolves the string later.
        if (NETADDR_SIZE != sTok.countTokens()) return true;
        return false;
    } // badIpAddr

} // MagicPacket
