/*
 * Steps through one IP range from start to stop. Each call to determineOutputState hands out one
 * pingable address and returns true, or returns false once the range is used up or discovery is
 * cancelled. The bounds arrive as strings and are converted on the first call after a reset; later
 * calls move on from the last address handed out. Addresses that ParseIpRanges.isGoodToPing
 * rejects for the subnet mask are skipped and do not lower the remaining count. The construction
 * callbacks bracket a run: the start clears the position and counts, and the end marks the status
 * done and publishes a done message.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.tools.discovery.DiscoveryDoneJMSMessageBody;
import com.hp.mx.core.tools.discovery.DiscoveryJMSPublisher;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

/**
 * Walks the current IP range one address at a time, skipping addresses that
 * are not worth pinging, and reports when the range is finished.
 */
public class PingerDriver extends ManagementAutomatableAdapter implements ConstructionStateListener {

		private boolean bFirstTime = true;
		private AutomationEvent drivingEvent;
		private String curIPAddress;
		private String startAddress;
		private String stopAddress;
		private long subnetMask;
		private long lStartAddress;
		private long lStopAddress;
		private long lCurrentAddress;
		/**
		 * While this is zero no walking happens; remainingIpAddressCount drops by one for each
		 * address handed out.
		 */
		private long currentRangeIpAddressCount;
		private long remainingIpAddressCount;
		private long nMaskNumberOfOneBits;
		boolean bCancelled = false;
		private boolean setupMsgListener = false;
		private DiscoveryStatusDisplay discoveryStatus;
		
		// wires to the debug subsystem
		public static DebugSubsystem discoveryDebug = new DebugSubsystem( PingerDriver.class );

		public long getSubnetMask() {
			return subnetMask;
		}
		
		public void setEvent( AutomationEvent theEvent ) {
			this.drivingEvent = theEvent;
		}

		public AutomationEvent getEvent(  ) {
			return this.drivingEvent;
		}	

		public DiscoveryStatusDisplay getDiscoveryStatus() {
			return discoveryStatus;
		}

		public void setDiscoveryStatus( DiscoveryStatusDisplay curStatusObj ) {
			this.discoveryStatus = curStatusObj;
		}
		
		public void setSubnetMask( long mask ) {
			subnetMask = mask;
			// The count of one bits in the inverted mask is worked out once here and passed to the
			// isGoodToPing check, so the mask must be set before walking.
			nMaskNumberOfOneBits = ParseIpRanges.CountOneBits( ~subnetMask );
		}
		
		public long getRemainingIpAddressCount() {
			return remainingIpAddressCount;
		}
		
		public void setRemainingIpAddressCount( long count ) {
			remainingIpAddressCount = count;
		}

		public long getCurrentRangeIpAddressCount() {
			return currentRangeIpAddressCount;
		}

		public void setCurrentRangeIpAddressCount( long count ) {
			currentRangeIpAddressCount = count;
			// Setting a new range size also refills the remaining count to that value.
			remainingIpAddressCount = count;
		}
		
		public String getDevice() {
			return curIPAddress;
		}
		
		public void setStartAddress( String ipAddress ) {
			startAddress = ipAddress;
		}
		public void setStopAddress( String ipAddress ) {
			stopAddress = ipAddress;	
		}

		public PingerDriver(  ) {
			bFirstTime = true;
		}

		public boolean determineOutputState( boolean comingFromPath ) {
			boolean bStatus = false;		// default behavior
			
			if ( discoveryStatus.getWasDiscoveryCancelled() ) {
	    		DebugOutput.log( discoveryDebug, 5, "Discovery Cancelled " + remainingIpAddressCount );
		        // A cancel here clears the remaining count and sends any later call back to the
		        // start of the range.
		        remainingIpAddressCount = 0;
	    		this.bFirstTime = true;
				return false;
			}

			if ( currentRangeIpAddressCount > 0 ) {
				if ( bFirstTime ) {
					bFirstTime = false;
					lStartAddress = ParseIpRanges.convert( startAddress );
					lStopAddress = ParseIpRanges.convert( stopAddress );
					lCurrentAddress = lStartAddress;
					if ( DebugOutput.debugEnabled ) {
						DebugOutput.log( discoveryDebug, 5, "Pinger Driver now working on IPs: " + startAddress + " - " + stopAddress );
					}
				}
				else {
					++lCurrentAddress;
				}
				// The cancel check inside this loop stops a long run of rejected addresses from
				// delaying a cancel.
				while( ( lCurrentAddress <= lStopAddress ) && !ParseIpRanges.isGoodToPing( lCurrentAddress, getSubnetMask(), nMaskNumberOfOneBits ) ) {
					if ( discoveryStatus.getWasDiscoveryCancelled() ) {
			    		DebugOutput.log( discoveryDebug, 5, "Discovery Cancelled " + remainingIpAddressCount );
						return false;
					}
					if ( DebugOutput.debugEnabled ) {
						DebugOutput.log( discoveryDebug, 50, "Did not ping: " + ParseIpRanges.toString( lCurrentAddress ) );
					}
					++lCurrentAddress;
				}

				if ( lCurrentAddress > lStopAddress ) {
					// After this reset, a further call starts again from the start address.
					bFirstTime = true;
				}				
				else {
   					curIPAddress = ParseIpRanges.toString( lCurrentAddress );
					--remainingIpAddressCount;
 					bStatus = true;
				if ( DebugOutput.debugEnabled ) {
					DebugOutput.log( discoveryDebug, 50, "Pinger Driver current IP is: " + getDevice() );
				}
				}
			}

			return bStatus;
		}

		
		public void destroy() {
		}

		public String ComponentName() {
			return "PingerDriver";
		}
		

		public void start() {
			super.start();
			bFirstTime = true;
			try {
				getConstruction().addConstructionStart( this );
				getConstruction().addConstructionEnd( this );
			} catch( Throwable e ) {
				// Any Throwable from registering is logged with this fixed message and not
				// rethrown, so start still finishes with bFirstTime reset.
				discoveryDebug.error( "in PingerDriver - attempted to add the same listener multiple times." );
			}
		}


		public void stop() {
			getConstruction().removeConstructionStart( this );
			getConstruction().removeConstructionEnd( this );
			super.stop();
		}

		/**
		 * @param cse ConstructionStateEvent
		 */
		public void constructionStarting( ConstructionStateEvent cse ) {
			this.bFirstTime = true;
			remainingIpAddressCount = 0;
			lStartAddress = 0;
			lStopAddress = 0;
			lCurrentAddress = 0;
			currentRangeIpAddressCount = 0;
		}

		/**
		 * @param cse ConstructionStateEvent
		 */
		public void constructionCompleted( ConstructionStateEvent cse ) {
			// The done message carries the successful and failed node lists, the cancel flag and
			// the job id, all read after discoveryDone.
			if ( discoveryStatus != null ) {
				discoveryStatus.discoveryDone();
				List succesfullNodeIds = discoveryStatus.getListOfSuccessfullNodes();
				List failedNodeIds = discoveryStatus.getListOfFailedNodes();
				boolean cancelled = discoveryStatus.getWasDiscoveryCancelled();
				String sourceJobId = discoveryStatus.getJobId();
				DiscoveryDoneJMSMessageBody jmsMsg = new DiscoveryDoneJMSMessageBody( succesfullNodeIds, failedNodeIds, cancelled, sourceJobId );
				
				DiscoveryJMSPublisher.setAyncJMSDiscoveryDoneMsg( jmsMsg );
			}
			// Because the status is cleared here, setDiscoveryStatus must be called again before
			// the next determineOutputState.
			drivingEvent = null;
			discoveryStatus = null;
		}
	}
