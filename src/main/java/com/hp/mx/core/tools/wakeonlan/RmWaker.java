package com.hp.mx.core.tools.wakeonlan;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.reachable.Reachable;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

//--------------------------------------------------------------------------
// Public methods framework on RmWaker
//--------------------------------------------------------------------------
public class RmWaker {
	/**
	 * Prefix for log messages; each method appends its own name and arguments to it.
	 */
	private String strMod = "RmWaker.RmWaker.";

	//Default to two-minute average system bootup/self-test time
	private int avgSysBootUpTime		=	120;

	// Default to 1/2 avgSysBootUpTime when device should be awaken
	private int bootPreviewTime			=	avgSysBootUpTime / 2;

	// Default to 1 retry for ShortPing
	private int shortPingRetries		=	1;
	private int shortPingTimeout		=	1;
	/**
	 * With the defaults this is (1+1)*1 = 2 seconds charged against timeLeft for every quick ping.
	 */
	private int shortPingLatency 		=	(1+shortPingRetries) * shortPingTimeout;

	// Default to 2 retries for LongPing
	private int longPingRetries			=	2;
	private int longPingTimeout			=	4;
	/**
	 * With the defaults this is (1+2)*4 = 12 seconds charged against timeLeft for every long ping.
	 */
	private int longPingLatency			=	(1+longPingRetries) * longPingTimeout;

	private int safetyMargin			=	10;

	// Defaults 3*shortPingLatency, 2*longPingLatency, and safetyMargin seconds more than avgSysBootUpTime
	// at the time of construction
	private int RmWkrTimeLim			=	avgSysBootUpTime
											+ (3 * shortPingLatency)
											+ (2 * longPingLatency)
											+ safetyMargin;

	// Default to maximum of RmWkr service startup time
	private int RmWkrServiceStartWait	=	45;

	/**
	 * Remaining time budget in seconds. It is instance state shared by every wake and ping call,
	 * so each entry point primes it before pinging, and quickPing and waitAndPing count it down.
	 */
	private int timeLeft				=	0;

	/**
	 * This is built from the field defaults, so the fallback setting is 160 whatever the
	 * constructor later reads.
	 */
	private String defaultTimeLimStr	=	"" + RmWkrTimeLim;
	private String RiGrFailStr			=	"";

	private static final String RibRiloeGromit		=	"RIMP";

	private static final String RIMP_DBTABLE 		= 	"management_processor_associations";
	private static final String RIMP_DB_DEVKEY		=	"DeviceKey";
	private static final String RIMP_ON				=	"on";
	private static final String RIMP_OFF			=	"off";
	private static final String RIMP_STBY			=	"standby";

	// Private return status
	//        TIMESUP     =  Time is up before system bootup/self-test,
	private static final int TIMESUP			=	100;
	//        TIMEDOUT    =  Time is up waiting for system bootup/self-test,
	private static final int TIMEDOUT			=	101;
	//        PINGBAD     =  ICMP ping or long ping throws exceptions,
	private static final int PINGBAD			=	201;

    /**
     * Debug channel that every log call in this class writes to.
     */
    public static DebugSubsystem RmWkr = new DebugSubsystem( RmWaker.class );

	/**
	* This is the CTOR of RmWaker, which reads the wakeup time limit and
	* the service startup wait from the global settings.
	*/
	public RmWaker() {

		// Default to RmWkrTimeLim where the remote device should be fully operational, unless overide by DB
		Integer i = new Integer(GlobalSettings.getProperty("remoteWakeup_timeout", defaultTimeLimStr));
		// A negative setting is clamped to 0. A zero budget makes the wake paths give up after the
		// first unanswered quick ping.
		RmWkrTimeLim = Math.max(i.intValue(), 0);

		// Default to RmWkrServiceStartWait, unless overide by DB
		i = new Integer(GlobalSettings.getProperty("remoteWakeup_servicestartsec", "45"));
		// Negative values are clamped to 0, which skips the post-boot service wait.
		RmWkrServiceStartWait = Math.max(i.intValue(), 0);

	}

	/**
	* Wake up sys with the default sysup timeout value
	*
	* @param   devKey, the device key
	* @return  rc, the return status
	* @see     #wakeSys(int devKey, int timeLim);
	*/
	public int wakeSys(int devKey) {
		return wakeSys(devKey, RmWkrTimeLim);
	}


	/**
	* Wake up sys via the Magic Packet
	*
	* @param   devKey, the device key
	* @param   timeLim, the timeout in second to wake up the sys
	* @return  rc, the return status
	*/
	public int wakeSys(int devKey, int timeLim) {
		String strMeth = strMod + "wakeSys(" + devKey + ", " + timeLim + ") -- ";

		Integer deviceKey = new Integer(devKey);
		// An unknown key yields null, which the callers report as -4.
		MxNode dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(deviceKey );
		
		if(null == dev) {
			// OOD DevKey?, DB Corruption, or put in timelimit?
			DebugOutput.log(RmWkr, 5, strMeth + "null dev based on devkey=" + devKey);
			// -4 is the same code wakeViaMp uses when the device has no NIC data, so callers
			// cannot tell these two cases apart.
			return -4;
		}

		return wakeViaMp(dev, timeLim);
	}

	/**
	* Wake up sys via the Magic Packet with the default sysup timeout value
	*
	* @param   devKey, the device key
	* @return  rc, the return status
	*/
	public int wakeMpSys(int devKey) {
		String strMeth = strMod + "wakeMpSys(" + devKey + ") -- ";

		Integer deviceKey = new Integer(devKey);
		MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey( deviceKey );
		
		if( null == device ) {
			DebugOutput.log(RmWkr, 5, strMeth + "null device!");
			return -4;
		}

		return wakeViaMp(device, RmWkrTimeLim);
	}

	/**
	* Wake up sys via the Magic Packet
	*
	* @param   devKey, the device key
	* @param   timeLim, the timeout in second to wake up the sys
	* @return  rc, the return status
	*/
	public int wakeMpSys(int devKey, int timeLim) {
		String strMeth = strMod + "wakeMpSys(" + devKey + ", " + timeLim + ") -- ";

		Integer deviceKey = new Integer(devKey);
		MxNode device = MxNodeController.getDefaultControllerNoEx().getNodeByKey(deviceKey );
		if (null == device) {
			DebugOutput.log(RmWkr, 5, strMeth + "null device!");
			return -4;
		}

		return wakeViaMp(device, timeLim);
	}

	/**
	* Wake up RIMP with the default sysup timeout value
	*
	* @param   devKey, the device key
	* @return  rc, the return status
	*/
	public int wakeRiGrSys(int devKey) {
		return wakeRiGrSys(devKey, RmWkrTimeLim);
	}

	/**
	* Wake up RIMP.  Remote wakeup via RIMP is not supported, so this always fails.
	*
	* @param   devKey, the device key
	* @param   timeLim, the timeout in second to wake up the sys
	* @return  rc, the return status
	*/
	public int wakeRiGrSys(int devKey, int timeLim) {
		String strMeth = strMod + "wakeRiGrSys(" + devKey + ", " + timeLim + ") -- ";

		// Remote wakeup via RIMP is not supported
		DebugOutput.log(RmWkr, 5, strMeth +
			"always returns RC_WAKE_FAILED_RIGR_NOT_SUPPORTED for XE 3.0 due to RIMP dev couldn't support Remote Wakeup!");
		// This path never sends anything and always reports -100, whatever timeLim is.
		return -100;
	}

	/**
	* Return default time limit to permit a power-off system to power up.
	* If RiGrWaker, should only be used in messages since
	* a separate time limit probably used internally by RiGrWaker.
	*
	* @return int  RmWkrTimeLim, the default timeout to wake up a sys
	*/
	public int getDefaultTimeLimit() {
		return RmWkrTimeLim;
	}

	/**
	* Return preprocessed remote wake-up failure string for messages
	*
	* @return String  RiGrFailStr, the preprocessed remote wake failure string
	*/
	public String getRiGrFailStr() {
		return RiGrFailStr;
	}

	/**
	* Wake up sys via the Magic Packet
	*
	* @param   device, the device to wake
	* @param   timeLim, the timeout in second to wake up the sys
	* @return	int rc
	*/
	private int wakeViaMp(MxNode device, int timeLim) {
		String strMeth = strMod + "wakeViaMp(" + ", " + timeLim + ") -- ";

		// Every ping below deducts from this budget, so it must be set before the first quickPing.
		timeLeft = timeLim;		// prime CTOR

		boolean badMacAddr = false;
		Vector MPdat = new Vector();
		DebugOutput.log(RmWkr, 20, strMeth +
			"calling device.getMagPacData() for device " + device.getDeviceName() );
		// Fills MPdat with one String[] per NIC, read below as IP address, MAC address, IP mask
		// and interface type.
		MxNodeController.getDefaultControllerNoEx().getMagPacData( device, MPdat );
		DebugOutput.log(RmWkr, 20, strMeth +
			"returned from device.getMagPacData() for device " + device.getDeviceName() );

		MagicPacket magPac = new MagicPacket();
		int nicCount = 0;
		int rc = 0;
		Enumeration em = MPdat.elements();
		// NICs are tried in order. The first one that answers a ping ends the call with success,
		// and running out of time ends it with -10.
		while ( em.hasMoreElements() ) {
			nicCount++;
			String []  mpd = (String []) em.nextElement();

			DebugOutput.log(RmWkr, 25, strMeth +
				"  IpAddr=" + mpd[0] +
				", MacAddr=" + mpd[1] +
				", IpMask=" + mpd[2] +
				", IfType=" + mpd[3] );
			// 1. do quick ping
			rc = quickPing(mpd[0]);
			if(0 == rc) {
				// done
				DebugOutput.log(RmWkr, 15, strMeth + "  received quick ping response from " + mpd[0] + " OK");
				return 0;
			}
			// If not awake quick ping timeout anyway
			if (0 >= timeLeft) {
				return -10;
			}

			// MAC address must be 12 hex digits
			if (mpd[1].equals(" ") || mpd[1].equals("") || !(12 == mpd[1].length())) {
				badMacAddr = true;
				continue;
			}
			// badMacAddr describes only the last NIC examined, so -5 is returned only when the
			// final NIC had a bad MAC.
			badMacAddr = false;

			// 2. send mp
			rc = magPac.sendIt(mpd[0], mpd[1], mpd[2]);
			// A send failure aborts the whole call without trying the remaining NICs.
			if(0 != rc) {
				DebugOutput.log(RmWkr, 5, strMeth + "  magPac.sendIt() failed, returning rc=" + rc);
				return rc;
			}
			// 3. wait for boot and do long ping
			rc = waitAndPing(mpd[0]);
			if(0 == rc) {
				DebugOutput.log(RmWkr, 15, strMeth + "  received long ping response from " + mpd[0] +
					" OK will wait for services start " + RmWkrServiceStartWait + " secs");

				// Wait services to start ... not busying CPU ...
				try { Thread.sleep(RmWkrServiceStartWait * 1000);
				} catch (InterruptedException ex) {}

				return 0;
			}
			// If waitAndPing failed but time is left, the next NIC gets a packet using the same
			// shrinking budget.
			if (0 >= timeLeft) {
				return -10;
			}
			// 4. continue for loop
		}

		// No NIC data at all gives -4, the same code used for an unknown device key.
		if (0 == nicCount) {
			DebugOutput.log(RmWkr, 5, strMeth +
				"did not wake device " + device.getDeviceName() +
				" due to no valid IP Addr; timeLeft=" + timeLeft );
			return -4;
		}

		if (badMacAddr) {
			DebugOutput.log(RmWkr, 5, strMeth +
				"did not wake device " + device.getDeviceName() +
				" due to its bad MacAddr; timeLeft=" + timeLeft);
			return -5;
		}

		// not awake yet
		DebugOutput.log(RmWkr, 15, strMeth + " processed " + nicCount + " set(s) of MagPacDat for device " + device.getDeviceName() +
			", but did not wake it; timeLeft=" + timeLeft );
		return -10;
	}

	/**
	* Wake up sys, with fall back support if RIMP too
	*
	* @param   device, the device to wake
	* @param   timeLim, the timeout in second to wake up the sys
	* @return	int rc
	*/
	private int wakeViaRimp(MxNode device, int timeLim) {
		String strMeth = strMod + "wakeViaRimp(" + ", " + timeLim + ") -- ";

		// This array is allocated before the count check, so the log line below always prints null
		// for the address.
		String [] rimpIpAddr = new String [1];
		if (device.getIPAddressCount() == 0) {
			DebugOutput.log(RmWkr, 5, strMeth + "invalid RIMP IPaddr=\"" + rimpIpAddr[0] + "\"");
			return -24;
		}
		rimpIpAddr[0] = device.getIPAddress(0);
		// Primed here because wakeViaMp and quickPing both consume the shared budget.
		timeLeft = timeLim;		// prime CTOR

		int rc;

		// 1. ping rimp
		rc = quickPing(rimpIpAddr[0]);
		if (0 == rc) {
			DebugOutput.log(RmWkr, 15, strMeth + "  received quick ping response from RIMP " + rimpIpAddr[0] + " OK");
			// continue to wake rimp
		} else {
			if (0 >= timeLeft) {
				return -10;
			}

			// 2. send magic packet(s) to rimp
			DebugOutput.log(RmWkr, 15, strMeth + " try to wake RIMP (" + rimpIpAddr[0] + ") with Magic Packet..");
			// The magic packet path restarts timeLeft from the remaining budget. What is left
			// after it returns limits the later waits.
			rc = wakeViaMp(device, timeLeft);
			if (0 != rc) {
				DebugOutput.log(RmWkr, 10, strMeth + " unable to wake RIMP (" + rimpIpAddr[0] + ") with Magic Packet..");
				// A -4 from wakeViaMp (no NIC data) becomes -24. Every other failure becomes -20.
				switch (rc) {
					case -4:
						// no valid IP address
						return -24;
					default:
						return -20;
				}
			}
			// 3. check ping again
			DebugOutput.log(RmWkr, 15, strMeth + "  RIMP " + rimpIpAddr[0] + " is finally awaken via magic packet!");

			if (0 >= timeLeft) {
				return -20;
			}
			// rimp is awake, continue with riGr Waker
		}

		// 4. rimp is ping'able, send riGr packet
		RibRiloeGromit rimp = new RibRiloeGromit();
		RiGrFailStr = rimp.wakeHost(rimpIpAddr[0]);
		if ( ! RiGrFailStr.equals("ok") && !RiGrFailStr.equals("") ) {
			DebugOutput.log(RmWkr, 10, strMeth +
				"  received RC_WAKE_FAILED_RIGR_CHECK_DETAILS from RibRiloeGromit.wakeHost(" + rimpIpAddr[0] +
				") => RiGrFailStr=\"" + RiGrFailStr + "\"");
			return -28;
		}

		// 5. snooze until it might be powered on (boot preview)
		int t = Math.min(timeLeft, bootPreviewTime);
		timeLeft -= t;
		try { Thread.sleep(t * 1000);
		} catch (Exception ex) {}		// catch everything

		// 6. see if ribbed device is powered on
		RiGrFailStr = rimp.getHostPowerState(rimpIpAddr[0]);
		DebugOutput.log(RmWkr, 10, strMeth +
			"  received RiGrFailStr=\"" + RiGrFailStr + "\" from RibRiloeGromit.getHostPowerState(" + rimpIpAddr[0] + ")");
		if (RiGrFailStr.equals(RIMP_ON)) return 30;

		if (RiGrFailStr.equals(RIMP_OFF) && RiGrFailStr.equals(RIMP_STBY)) {
			if (0 >= timeLeft) return -30;

			// 7. snooze again until it reaches an "on" state
			t = Math.min(timeLeft, (avgSysBootUpTime - bootPreviewTime));
			timeLeft -= t;
			try { Thread.sleep(t * 1000);
			} catch (Exception ex) {}		// catch everything

			// 8. see if remote is now powered on
			RiGrFailStr = rimp.getHostPowerState(rimpIpAddr[0]);
			DebugOutput.log(RmWkr, 10, strMeth +
				"  received RiGrFailStr=\"" + RiGrFailStr + "\" from RibRiloeGromit.getHostPowerState(" + rimpIpAddr[0] + ")");
			if (RiGrFailStr.equals(RIMP_ON))
				return 30;

			if (RiGrFailStr.equals(RIMP_OFF) && RiGrFailStr.equals(RIMP_STBY))
				return -30;

			return -38;
		} else {
			// could not get information from RIMP
			return -38;
		}
	}

	/**
	* Quick ICMP ping of the remote sys
	*
	* @param   IpAddr, IP Address of the remote sys
	* @return  rc, the return status of ping
	*/
	public int quickPing(String IpAddr) {
		String strMeth = strMod + "quickPing(" + IpAddr + ") -- ";
		boolean bPingOk = false;

		// The cost is charged up front whatever the outcome, so a ping that answers or throws
		// still uses 2 seconds of budget.
		timeLeft -= shortPingLatency;	// (1+retry)*timeout

		try {
			// do it - may return based on timeout value
			bPingOk = Reachable.isAddressReachable(IpAddr, shortPingTimeout, shortPingRetries);
			if (!bPingOk) {
				DebugOutput.log(RmWkr, 10, strMeth + "  quick ICMP Ping timed out, timeLeft=" + timeLeft);
				return TIMEDOUT;
			}
			DebugOutput.log(RmWkr, 10, strMeth + "  quick ICMP Ping OK, timeLeft=" + timeLeft);
			return 0;
		} catch (Exception ex) {
			// catch everything
			DebugOutput.log(RmWkr, 5, strMeth + "  ICMP Ping exception " + ex);
			return PINGBAD;
		}
	}

	/**
	* watchdog to quick wake device
	*
	* @param   IpAddr, IP Address of the remote sys
	* @return  rc, the return status of ping
	*/
	public int waitAndPing(String IpAddr) {
		String strMeth = strMod + "waitAndPing(" + IpAddr + ") -- ";

		// WATCHDOG #1 WHILE LOOP...
		// while time is left (timeLeft > bootPreviewTime), do a short ping and sleep lessor of refractory or boot time left
		int t = Math.min(timeLeft, bootPreviewTime);	// time to sleep for longtime and also iterative ping interval
		int shortWait = (longPingLatency + shortPingLatency);
		// If timeLeft is 60 or less, this loop is skipped and the wait goes straight to the final
		// sleep and the long ping.
		while (timeLeft > t) {
			timeLeft -= t;
			try { Thread.sleep(t * 1000);
			} catch (Exception ex) {}
			if (0 == quickPing(IpAddr))
				return 0;
			t = Math.min(timeLeft, shortWait);
		}


		// When the loop exits, timeLeft can be exactly t, so the final sleep below can use the
		// whole remainder and drive timeLeft to 0.
		if (0 >= timeLeft) return TIMEDOUT;

		// WATCHDOG #2
		// sleep the remaining interval before the long ping
		timeLeft -= t;
		try { Thread.sleep( t * 1000);
		} catch (Exception ex) {}

		//System has supposedly booted up.  Do a long ping now.
		//Note use of shortPingTimeout here!  Yes.
		boolean bPingOk = false;
		// The full long-ping cost of 12 seconds is charged, so timeLeft can go negative after the
		// last attempt.
		timeLeft -= longPingLatency;
		try {
			bPingOk = Reachable.isAddressReachable(IpAddr, shortPingTimeout, shortPingRetries);
			if (!bPingOk) {
				DebugOutput.log(RmWkr, 10, strMeth + "  long ICMP Ping timed out");
				return TIMEDOUT;
			}
			DebugOutput.log(RmWkr, 10, strMeth + "  long ICMP Ping OK");
			return 0;
		} catch (Exception ex) {
			// catch everything
			DebugOutput.log(RmWkr, 5, strMeth + "  ICMP Ping exception " + ex);
			return PINGBAD;
		}
	}

	/**
	 * isAwake attempts to ping an address to tell if device is booted
	 * The routine quick checks the address first; then waits and long checks
	 * there is no way to know if it remote or local ping host
	 *
	 * @param  IpAddr, the remote IP address to ping - this can also be a local IP address
	 * @param  timLim, the timeout in seconds
	 * @return 0, if success
	 */
	public int isAwake(String IpAddr, int timLim) {

		// This replaces the shared budget, so it also affects any wake call running on the same
		// instance.
		timeLeft = timLim;		// use passed-in value

		return(waitAndPing(IpAddr));
	}


	/**
	* Determine if the specified host has RIMP board attached
	*
	* @param   devKey, the device key
	* @return	true if a RIMP association exists for the device
	*/
	public boolean isRimp(int devKey) {
		String strMeth = strMod + "isRimp(" + devKey + ") -- ";

		boolean bRimp = false;
		// devKey is an int, so only digits and a sign can reach the query text.
		String tmpStr = "select * from " + RIMP_DBTABLE +
			" where " + RIMP_DB_DEVKEY + " = " + devKey;

		Connection conn=null;
		Statement stmt=null;
		ResultSet rSet=null;
		try {
			conn=DatabaseManager.getDefaultDatabase().getConnection(strMeth);
			stmt=conn.createStatement();
			rSet=stmt.executeQuery(tmpStr);

			//rimp found in the current subnet
			if (rSet.next()) {
				DebugOutput.log(RmWkr, 25, strMeth + "returns true!");
				bRimp = true;
			}
		}
		catch(SQLException sqle) {
			DebugOutput.log(RmWkr, 5, strMeth + "SQLException="  + sqle);
		} finally {
			try {
				if (rSet!=null) rSet.close();
				if (stmt!=null) stmt.close();
			} catch(SQLException sqle) {}
			// The connection goes back to the DatabaseManager pool and is not closed directly.
			// Close errors are ignored.
			if(conn!=null) { try { DatabaseManager.getDefaultDatabase().releaseConnection(conn); } catch(SQLException sqle) {} }
			DebugOutput.log(RmWkr, 25, strMeth + "returns false!");
			// The return in finally decides the result even after an SQLException, and the message
			// above is logged on every path.
			return bRimp;
		}
	}



	/**
	* Retrieve a vector of device keys from RIMP mappings
	*
	* @param   RibRiloeGromit, the RIMP
	* @return	Vector of associated device keys
	*/
	public Vector getAssociatees(String RibRiloeGromit) {
		Vector AssociateeDevKeys = new Vector();
		Integer DevKey = new Integer(199); //fake devkey
		AssociateeDevKeys.addElement(DevKey);
		return AssociateeDevKeys;
	}
}
