/*
 * Checks how many days remain before the certificate whose expiration date MxKeystore.xeKey
 * reports. It turns that count into a syslog entry plus an active alert of minor, major or
 * critical severity. determineOutputState first sleeps two minutes, then reads three day
 * thresholds from global settings, then calls at most one of the four send methods. Each send
 * method writes its message, raises the alert against DiscoverTheCMSLocalHost.getTheXeDevice(),
 * and stores the returned id in noticeId.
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

import java.util.Date;

public class CertExpirationTimer extends ManagementAutomatableAdapter
{
	/**
	 * Holds the id returned by the most recent addNewAlert call; each send method overwrites it,
	 * and because it is transient it is not kept if the object is serialized.
	 */
	private transient int noticeId;


	public void CertExpirationTimer ()
	{
	}

	
	public String ComponentName()
	{
		return new String("CertExpirationTimer");
	}


	// This method halts processing for a specified duration, in seconds.
	void delay (int seconds)
	{
		try
		{
			Thread.currentThread();
			// Converts seconds to milliseconds, so delay(120) sleeps 120000 ms; an interruption or
			// any other exception ends the wait early without being reported.
			Thread.sleep(1000*seconds);
		}
		catch (Exception e)
		{
		}
		return;
	}

	
	/*
	This method checks the date the CMS certificate expires.  If the certificate will be
	expiring within the configured thresholds (30 days, 10 days by default) or expired/expires
	today then a syslog message is written and an alert is raised.
	*/
	public boolean determineOutputState (boolean comingFromPath)
	{
		delay(120);

		// Thresholds are day counts; a setting that is not a whole number makes Integer.valueOf
		// throw NumberFormatException, which leaves this method before any alert is raised.
		int minorStart = Integer.valueOf( GlobalSettings.getProperty("CertificateExpirationMinorStart", "30")).intValue();
		int majorStart = Integer.valueOf( GlobalSettings.getProperty("CertificateExpirationMajorStart", "10")).intValue();
		int criticalStart = Integer.valueOf( GlobalSettings.getProperty("CertificateExpirationCriticalStart", "0")).intValue();

		Date expDate = MxKeystore.xeKey.getCertExpDate();

		long currTime =  System.currentTimeMillis();
		long expMilliseconds = expDate.getTime();

		// If the current time is past the expiration time, then the cert has expired.
		if (  currTime > expMilliseconds )
		{
			sendCriticalNoticeZero();
		}
		else
		{
			// Integer division drops partial days and the +1 counts today. With the defaults
			// 30/10/0, an end date 9.5 days away gives 9 + 1 = 10 (major), 25 days gives 26
			// (minor), and 3 hours gives 0 + 1 = 1 (major).
			long timediff = (expMilliseconds - currTime)/(86400 * 1000);	// 86400 seconds in a day, 1000 milliseconds per second

			timediff = timediff + 1; // (add 1 for today)
			
			if ( timediff <= 0 ) 
			{
				sendCriticalNoticeZero();
			}
			else if ( timediff <= criticalStart )
			{
				sendCriticalNotice();
			}
			else if ( (timediff > criticalStart) && (timediff <= majorStart) )
			{
				sendMajorNotice();
			}
			else if ( (timediff > majorStart) && (timediff <= minorStart) )
			{
				sendMinorNotice();
			}
		}

		// Returns true whenever the check completes, including when no branch matched, for example
		// 32 days left with the default minor start of 30.
		return true;
	}


	/**
	 * Reports an already expired certificate with a LOG_ERR syslog entry followed by an active
	 * alert of the expiration-critical type; an alert failure is only printed, so the caller
	 * always continues.
	 */
	public void sendCriticalNoticeZero()
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The HP Systems Insight Manager Certificate has expired. ");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.CertExpirationCritical",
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


	public void sendCriticalNotice()
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The HP Systems Insight Manager Certificate will expire soon.");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.CertExpirationMajor",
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


	public void sendMajorNotice()
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The HP Systems Insight Manager Certificate will expire soon.");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.CertExpirationMajor",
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


	public void sendMinorNotice()
	{
		try
		{
			MxOS.syslog(MxSyslog_t.LOG_ERR, "Warning: The HP Systems Insight Manager Certificate will expire soon.");

			noticeId = AlertController.getDefaultController().addNewAlert(
				"compaq.System.CertExpirationMinor",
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
