/*
 * Checks each certificate in the keystore's trusted list against three day thresholds. For every
 * one near or past its end date, it writes a syslog entry naming the certificate's issued-to value
 * and raises an active alert. determineOutputState sleeps two minutes, reads the SSL
 * trusted-certificate settings and fetches the list, then calls one send method per certificate
 * that matches a threshold. Every alert is raised against
 * DiscoverTheCMSLocalHost.getTheXeDevice(), so only the syslog text tells which certificate
 * triggered it.
 */
package com.hp.mx.security.certificate;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.tools.discovery.DiscoverTheCMSLocalHost;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.MxKeystore;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.util.Enumeration;
import java.util.Vector;

public class TrustedCertExpirationTimer extends ManagementAutomatableAdapter
{
	/**
	 * Keeps only the id of the last alert raised; when several certificates match in one run,
	 * earlier ids are overwritten.
	 */
	private transient int noticeId;

	public String ComponentName()
	{
		return new String("TrustedCertExpirationTimer");
	}


	// This method halts processing for a specified duration, in seconds.
	void delay (int seconds)
	{
		try
		{
			Thread.currentThread();
			// Sleeps seconds * 1000 ms; an interruption or any exception ends the wait silently.
			Thread.sleep(1000*seconds);
		}
		catch (Exception e)
		{
		}
		return;
	}

	
	/*
	This method checks the dates the trusted certificates expire.  For each certificate that will be
	expiring within the configured thresholds (30 days, 10 days by default) or expired/expires
	today a syslog message is written and an alert is raised.
	*/
	public boolean determineOutputState (boolean comingFromPath)
	{
		delay(120);

		int minorStart = Integer.valueOf( GlobalSettings.getProperty("SSLTrustedCertificateExpiredMinorStart", "30")).intValue();
		int majorStart = Integer.valueOf( GlobalSettings.getProperty("SSLTrustedCertificateExpiredMajorStart", "10")).intValue();
		// Non-numeric settings throw NumberFormatException from Integer.valueOf before any
		// certificate is checked.
		int criticalStart = Integer.valueOf( GlobalSettings.getProperty("SSLTrustedCertificateExpiredCriticalStart", "0")).intValue();

		long expMilliseconds = 0;
		// Taken once before the loop, so every certificate in a run is measured against the same
		// instant.
		long currTime =  System.currentTimeMillis();

		Vector v = null;
		try
		{
			// Any failure to fetch the list is swallowed and leaves v null, so the run ends with
			// no alerts.
			v = MxKeystore.xeKey.getTrustedCertList();
		}
		catch (Exception e)
		{
		}

		if (v != null)
		{
			int i = 0;
			int tempWidth = 0;

			for ( Enumeration e = v.elements(); e.hasMoreElements(); )
			{
				// The list must hold only CertInfo objects; any other element type throws
				// ClassCastException and stops the loop.
				CertInfo curCert = (CertInfo) e.nextElement();

				expMilliseconds = curCert.getEndDate().getTime();

				// If the current time is past the expiration time, then the cert has expired.
				if (  currTime > expMilliseconds )
				{
					sendCriticalNoticeZero(curCert.getIssuedTo());
				}
				else
				{
					// Truncating division plus one for today: with defaults 30/10/0, an end date
					// 10.2 days away gives 10 + 1 = 11 (minor), while 0.5 days gives 0 + 1 = 1
					// (major).
					long timediff = (expMilliseconds - currTime)/(86400 * 1000);	// 86400 seconds in a day, 1000 milliseconds per second

					timediff = timediff + 1; // (add 1 for today)
					
					if ( timediff <= 0 ) 
					{
						sendCriticalNoticeZero(curCert.getIssuedTo());
					}
					else if ( timediff <= criticalStart)
					{
						sendCriticalNotice(curCert.getIssuedTo());
					}
					else if ( (timediff > criticalStart) && (timediff <= majorStart) )
					{
						sendMajorNotice(curCert.getIssuedTo());
					}
					else if ( (timediff > majorStart) && (timediff <= minorStart) )
					{
						sendMinorNotice(curCert.getIssuedTo());
					}
				}
			}
		}

		// Returns true whenever the loop finishes, including for an empty list or when no
		// certificate matched.
		return true;
	}


	public void sendCriticalNoticeZero( String issuedto )
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The Trusted Certificate for " + issuedto + " has expired. ");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.TrustedCertExpirationCritical",
				AlertState.ACTIVE,
				AlertSeverity.CRITICAL,
				/* instance */ DiscoverTheCMSLocalHost.getTheXeDevice()
				);
		}
		catch (UndefinedAlertTypeException ne)
		{
			ne.printStackTrace( );
		}
		catch (MxException mxe)
		{
			mxe.printStackTrace( );
		}
	}


	/**
	 * Raises the expiration-major alert type with critical severity and shares its message text
	 * with the major and minor notices.
	 */
	public void sendCriticalNotice( String issuedto )
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The Trusted Certificate for " + issuedto + " will expire soon.");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.TrustedCertExpirationMajor",
				AlertState.ACTIVE,
				AlertSeverity.CRITICAL,
				/* instance */ DiscoverTheCMSLocalHost.getTheXeDevice()
				);
		}
		catch (UndefinedAlertTypeException ne)
		{
			ne.printStackTrace( );
		}
		catch (MxException mxe)
		{
			mxe.printStackTrace( );
		}
	}


	public void sendMajorNotice( String issuedto )
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The Trusted Certificate for " + issuedto + " will expire soon.");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.TrustedCertExpirationMajor",
				AlertState.ACTIVE,
				AlertSeverity.MAJOR,
				/* instance */ DiscoverTheCMSLocalHost.getTheXeDevice()
				);
		}
		catch (UndefinedAlertTypeException ne)
		{
			ne.printStackTrace( );
		}
		catch (MxException mxe)
		{
			mxe.printStackTrace( );
		}
	}


	public void sendMinorNotice( String issuedto )
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The Trusted Certificate for " + issuedto + " will expire soon.");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.TrustedCertExpirationMinor",
				AlertState.ACTIVE,
				AlertSeverity.MINOR,
				/* instance */ DiscoverTheCMSLocalHost.getTheXeDevice()
				);
		}
		catch (UndefinedAlertTypeException ne)
		{
			ne.printStackTrace( );
		}
		catch (MxException mxe)
		{
			mxe.printStackTrace( );
		}
	}

	
	public void destroy()
	{
	} 


	public void start()
	{
	    super.start();
	}


	public void stop()
	{
    	super.stop();
	}
}
