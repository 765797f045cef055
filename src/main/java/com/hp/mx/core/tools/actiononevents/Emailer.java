/*
 * Sends one alert as an email through JavaMail and records the outcome on a task status object.
 * SendEmail is the entry point: it loops over CallTheJavaMailTransportSender, which looks up the
 * alert type, builds the session, subject and body, and sends the message. The three body builders
 * each ask the alert type's handler to render the alert as plain, paging or HTML text, and a debug
 * helper can render all of them into one comparison page. Every failure raises the status, sets an
 * exit code and appends a line to the details text rather than throwing, except that a
 * SendFailedException is passed back so the caller can retry.
 */
package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.alerts.handlers.NoticeHandlerInterface;
import com.hp.mx.portal.alerts.handlers.TrapDisplayObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPassword;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Emailer {
	// Constants
	// directory for the trap description debug output
	private static final String TRAPDESC_MAIL_DEBUG_DIR = "mxportal/mailDebug/trapdesc/";

	/**
	 * Base name of the resource bundle that supplies every user-facing error text used here.
	 */
	private static final String AONE_RES_FILE = "com/hp/mx/portal/res/ActionOnEventsUI";
	/**
	 * Loaded once, for the default locale, when the class is first initialised; getResString reads
	 * all its strings from this bundle.
	 */
	private static ResourceBundle resBundle = ResourceBundle.getBundle(AONE_RES_FILE);

	/**
	 * Upper bound on the length of the details text that SendEmail leaves on the status object
	 * after all attempts.
	 */
	private static final int MAX_DETAILS = 496;
    
    // Supplies the SMTP login credentials
	private class MyEmailAuthenticator extends Authenticator {

		/**
		 * Called by the JavaMail session only when authentication is turned on. It reads the login
		 * from the EmailLogin global setting and the password from MxPassword on each call, so
		 * changed settings take effect on the next session.
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			MxPassword myPassword = new MxPassword();
			return new PasswordAuthentication(GlobalSettings.getProperty(
					"EmailLogin", ""), myPassword
					.getProperty("MxSMTPPassword"));
		}
	}

	// debug stuff
	public static DebugSubsystem emailDebug = new DebugSubsystem(
			Emailer.class);;

	/**
	 * When this subsystem passes check(1), the sender also builds the debug comparison page for
	 * each alert.
	 */
	public static DebugSubsystem emailFormatDebug = DebugOutput
			.getDebugSubsystem("EmailFormat");;;

	/**
	 * When this subsystem passes check(5), the message is built and logged but Transport.send is
	 * skipped, and the attempt still counts as a success.
	 */
	public static DebugSubsystem emailBlockDebug = DebugOutput
			.getDebugSubsystem("EmailBlock");;;

	/**
	 * Returns the final status value from errObj. Details from every attempt pile up on errObj,
	 * each on a new line, so a retried send shows all earlier failures. Only a SendFailedException
	 * from the sender causes another pass; every other failure returns false without throwing and
	 * ends the loop after one try.
	 */
	public int SendEmail(String to, String from, String cc, String host,
			String subject, com.hp.mx.core.alertmanager.AlertObject notice,
			String userName, int emailFormatType, String emailEncoding,
			AutomationTaskStatus errObj) {
		String toAddr = to;
		String ccAddr = cc;
		boolean bDone = false;
		// The status starts at COMPLETE so that the failure paths, which only ever raise it, can
		// lift it to SOME_FAILURES or FAILED.
		errObj.setStatus(MxJobState_t.Values.COMPLETE.getValue());
		while (!bDone) {
			try {
				CallTheJavaMailTransportSender(toAddr, from, ccAddr,
						host, subject, notice, userName, emailFormatType,
						emailEncoding, errObj);
				bDone = true;
			} catch (SendFailedException sfe) {
				// retry with the valid addresses that were not sent to
				Address[] validUnsent = sfe.getValidUnsentAddresses();
				// A SendFailedException with valid unsent addresses starts another attempt. Only
				// those addresses are used, all on the To line, and CC is cleared so the copies
				// that already went out are not sent twice. If there are no such addresses, or
				// they are the same as in the last attempt, the loop ends and the failure already
				// written to errObj is kept.
				if (validUnsent != null) {
					String prevTo = toAddr;
					String prevCc = ccAddr;
					toAddr = "";
					ccAddr = "";
					toAddr = validUnsent[0].toString();
					for (int i = 1; i < validUnsent.length; i++) {
						toAddr += ",";
						toAddr += validUnsent[i].toString();
					}
					// For example, to "a@x,b@y" with cc "c@z" fails with b@y valid but unsent, so
					// the next try sends to "b@y" with no CC. If that attempt fails again with
					// just b@y unsent, toAddr equals prevTo and prevCc is empty, so the loop stops
					// instead of repeating forever.
					bDone = toAddr.equals(prevTo) && prevCc.equals("");
				} else
					bDone = true;
			}
		}
		// Cut after all retries, so only the first 496 characters of the combined details survive.
		if (errObj.getDetails().length() > MAX_DETAILS) {
            errObj.setDetails(errObj.getDetails().substring( 0, MAX_DETAILS ));
        }
		return errObj.getStatus();
	}

	/**
	 * Returns true only once the message has been handed to Transport.send, or when sending is
	 * blocked by emailBlockDebug. Any other outcome is written to errobj and returns false.
	 * SendFailedException is the single exception that escapes, and its details are recorded
	 * before it is rethrown.
	 */
	private boolean CallTheJavaMailTransportSender(String to, String from,
			String cc, String host, String subject,
			com.hp.mx.core.alertmanager.AlertObject notice, String userName,
			int emailFormatType, String emailEncoding,
			AutomationTaskStatus errobj) throws SendFailedException {

		boolean debug = false;
		DebugOutput.log(emailDebug, 20, "Attempting Email to " + to + " CC " + cc + " host " + host + " Using format of " + emailFormatType);
		AlertTypeObject alType = null;
		try {
			// If the alert type cannot be looked up, the failure is recorded on errobj with exit
			// code 103.
			alType = AlertController.getDefaultController().getAlertType(notice.getType(), Locale.getDefault());
		} catch (Exception ex) {
			emailDebug.exception(ex);
			emailDebug.panic("Email event failed " + ex);
			errobj.setExitCode(103);
			// Status values are compared as numbers, so a status is only ever raised to
			// SOME_FAILURES and never lowered from a worse state.
			if (MxJobState_t.Values.SOME_FAILURES.getValue() > errobj.getStatus())
				errobj.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
			errobj.setDetails(errobj.getDetails() + "\n" + ex.getLocalizedMessage());
			return false; // we are dead and should fail.
		}
		if (emailDebug.check(20))
			debug = true;

		try {
			// Get a Session object
			Properties props = new Properties();
			// An empty host stops the attempt before any session exists. This is the one case that
			// raises the status as far as FAILED, with exit code 100.
			if (host.compareTo("") == 0) {
				String ErrorDetails = getResString("ERR_MISSING_SMTP_HOST");
				errobj.setExitCode(100);
				errobj.setDetails(errobj.getDetails() + "\n" + ErrorDetails);
				if (MxJobState_t.Values.FAILED.getValue() > errobj.getStatus())
					errobj.setStatus(MxJobState_t.Values.FAILED.getValue());
				emailDebug.error("EMAIL Error:" + ErrorDetails);
				return false;
			}
			props.put("mail.smtp.host", host);

			// Only the exact text "true", in any case, turns on SMTP auth and attaches the
			// authenticator; any other value, including a missing setting, sends without
			// credentials.
			String emailAuth = GlobalSettings.getProperty("EmailRequiresAuth",	"");
			Session session;
			if (emailAuth.equalsIgnoreCase("true")) {
				props.put("mail.smtp.auth", "true");
				session = javax.mail.Session.getInstance(props,
						new MyEmailAuthenticator());
			} else
				session = javax.mail.Session.getInstance(props, null);
			// JavaMail protocol tracing follows the emailDebug check at level 20 made above.
			session.setDebug(debug);
			// create a message
			MimeMessage msg = new MimeMessage(session);
			// set the from and to address
			if (from.compareTo("") == 0) {
				// With no sender given, the no-argument setFrom lets JavaMail take the address
				// from the session's mail.from property or the local address.
				msg.setFrom();
			} else {
				InternetAddress ia = new InternetAddress(from);
				msg.setFrom(ia);
			}

			// Strict parsing makes a malformed address list throw AddressException, which lands in
			// the exit code 102 branch below. An empty list simply leaves that recipient type
			// unset.
			if (to.compareTo("") != 0)
				msg.setRecipients(Message.RecipientType.TO, InternetAddress
						.parse(to, true));
			if (cc.compareTo("") != 0)
				msg.setRecipients(Message.RecipientType.CC, InternetAddress
						.parse(cc, true));

			if (subject == null)
				subject = "";
			// With device "srv1", short description "Disk full" and subject "Ops", the default
			// order gives "srv1: Disk full: Ops", while the user-subject flag gives "Ops: srv1:
			// Disk full". A null subject becomes "", leaving a trailing or leading ": ".
			String combinedSub = null;
			if (!ActionOnEventsComponent.getUserSubjectFlag()) {
				combinedSub = notice.getDevice().getDeviceName() + ": "
						+ alType.getShortDescription() + ": " + subject;
			} else {
				// the user subject comes first
				combinedSub = subject + ": "
						+ notice.getDevice().getDeviceName() + ": "
						+ alType.getShortDescription();
			}
			msg.setSubject(combinedSub, emailEncoding);
			msg.setSentDate(new Date());

			MimeBodyPart mbp1 = new MimeBodyPart();
			// The executing user is passed on to the handlers. If the name cannot be resolved,
			// null is passed and the email is still sent.
			MxUser theTaskExecuter = null;
			try {
				MxUserName uName = new MxUserName(userName);
				MxObjectID uID = new MxObjectID(uName);
				theTaskExecuter = MxUserController.getDefaultController()
						.getUser(uID);
			} catch (MxException e) {
				theTaskExecuter = null;
			}
			StringBuffer theFullBody;
			// Format 2 is paging text and format 3 is HTML. Every other value, including 1 and
			// unknown numbers, falls to the standard plain text sent with 8bit transfer encoding.
			switch (emailFormatType) {
			case 2: {
				// paging format
				String operationName = " ";
				theFullBody = getPagingEmailText(notice, theTaskExecuter);
				mbp1.setText(theFullBody.toString(), emailEncoding);
				break;
			}
			case 3:
				// HTML format
				theFullBody = getHtmlEmailText(notice, emailEncoding,
						theTaskExecuter);
				mbp1.setHeader("Mime-Version", "1.0");
				mbp1.setHeader("Content-Transfer-Encoding", "quoted-printable");
				mbp1.setHeader("X-Mailer", "sendhtml");
				mbp1.setHeader("Content-Type", "text/html");
				// The HTML body goes in through a data handler in the given encoding, with the
				// content headers set by hand instead of through setText.
				mbp1.setDataHandler(new DataHandler(new ByteArrayDataSource(
						theFullBody.toString(), "text/html", emailEncoding)));
				break;
			default:

				theFullBody = getOrigEmailText(notice, theTaskExecuter);
				mbp1.setText(theFullBody.toString(), emailEncoding);
				mbp1.setHeader("Content-Transfer-Encoding", "8bit");
				break;
			}

			// The comparison page is built only for its side effects; the returned buffer is
			// discarded, and the body already chosen above is what gets sent.
			if (emailFormatDebug.check(1)) {
				getMyHtmlEmailText(notice, theTaskExecuter,
						getOrigEmailText(notice, theTaskExecuter).toString(),
						getPagingEmailText(notice, theTaskExecuter).toString(),
						combinedSub, emailEncoding);
			}
			DebugOutput.log(emailDebug, 25, "Email Body:\n" + theFullBody);
			// Create multipart object
			Multipart mp = new MimeMultipart();
			// The single body part is wrapped in a multipart container so the message content is
			// always multipart.
			mp.addBodyPart(mbp1);
			msg.setContent(mp);
			if (!emailBlockDebug.check(5))
				Transport.send(msg);
			emailDebug.finer("EMail sent OK ");
			return true;
		} catch (MessagingException mex) {
			emailDebug.error("Email message exception " + mex);
			emailDebug.exception(mex);
			// Only this branch rethrows. It turns the JavaMail message into readable text, records
			// it with exit code 104, and lets SendEmail retry with the valid unsent addresses.
			if (mex instanceof SendFailedException) {
				StringBuffer InvalidAddresses = new StringBuffer("");
				SendFailedException sfe = (SendFailedException) mex;
				Address[] invalid = sfe.getInvalidAddresses();
				// get the exception message
				String mexText = mex.getLocalizedMessage();
				// An authentication failure is replaced entirely by the localised text, dropping
				// the server's own wording.
				if (mexText.contains("AuthenticationFailedException")) {
					mexText = getResString("ERR_SEND_MAIL_FAILED_AUTHENTICATION");
				} else {
					mexText = mexText.replaceAll("nested exception is\\:", "");
					mexText = mexText.replaceAll(
							"javax\\.mail\\.SendFailedException\\:", "");
					mexText = mexText.replaceAll(
							"javax\\.mail\\.MessagingException\\:", "");
					mexText = mexText.replaceAll(
							"java\\.net\\.ConnectException\\:", "");
					mexText = mexText.replaceAll(
							"java\\.net\\.UnknownHostException\\:", "");
					mexText = mexText.replaceAll("\t", "");
					mexText = mexText.replaceAll("\n", "");
					// For a connection failure, "; " separators become periods, the word "class"
					// is removed, and a pointer to the email settings text is appended after ". ".
					if (mexText.contains("not connect to SMTP host")) {
						mexText = mexText.replaceAll("; ", ".");
						mexText = mexText.replaceAll("class", "");
						mexText += ". " + getResString("ERR_EMAIL_SETTINGS");
					}
					if (mexText.contains("Invalid Addresses")) {
						mexText = mexText.replaceAll("; ", ".");
						mexText = mexText.replaceAll("class", "");
						mexText = mexText.replaceAll("550", "");
					}
				}

				String ExceptionDisplay = null;
				// append the invalid addresses to the message
				if (invalid != null) {
					for (int i = 0; i < invalid.length; i++) {
						if (i != 0)
							InvalidAddresses = InvalidAddresses.append(", ");
						InvalidAddresses = InvalidAddresses.append(invalid[i]);
					}
					// The result reads as the cleaned message, then ": (", the invalid addresses
					// joined by ", ", then "). " and the settings-or-actions hint. Without invalid
					// addresses the cleaned message is used alone.
					ExceptionDisplay = new StringBuilder().append(mexText)
							.append(": (").append(InvalidAddresses.toString())
							.append(")").append(". ")
							.append(getResString("ERR_EMAIL_SETTINGS_OR_ACTIONS"))
							.toString();
				} else
					ExceptionDisplay = mexText;
				errobj.setExitCode(104);
				if (MxJobState_t.Values.SOME_FAILURES.getValue() > errobj
						.getStatus())
					errobj.setStatus(MxJobState_t.Values.SOME_FAILURES
							.getValue());
				errobj.setDetails(errobj.getDetails() + "\n" + ExceptionDisplay);
				DebugOutput.log(emailDebug, 5, " reason:" + ExceptionDisplay);
				// Details and status are written before the rethrow, so they stay on errobj even
				// if SendEmail stops retrying.
				throw (SendFailedException) mex;
			} else if (mex instanceof AddressException) {
				// A malformed address from the strict parse above is reported as the exception
				// text plus the offending string, with exit code 102, and the attempt is not
				// retried.
				AddressException aex = (AddressException) mex;
				String ExceptionDisplay = aex.getLocalizedMessage() + ": "
						+ aex.getRef();
				// filter out the unwanted parts of the exception message
				ExceptionDisplay = ExceptionDisplay.replaceAll(
						"nested exception is\\:", "");
				ExceptionDisplay = ExceptionDisplay.replaceAll(
						"javax\\.mail\\.AddressException\\:", "");
				ExceptionDisplay = ExceptionDisplay.replaceAll("\n", "");
				DebugOutput.log(emailDebug, 5, ExceptionDisplay);
				errobj.setExitCode(102);
				if (MxJobState_t.Values.SOME_FAILURES.getValue() > errobj
						.getStatus())
					errobj.setStatus(MxJobState_t.Values.SOME_FAILURES
							.getValue());
				errobj.setDetails(errobj.getDetails() + "\n" + ExceptionDisplay);
			} else {
				// Any other messaging failure is recorded with its raw localised message and exit
				// code 103.
				emailDebug.error(mex.getLocalizedMessage());
				errobj.setExitCode(103);
				if (MxJobState_t.Values.SOME_FAILURES.getValue() > errobj
						.getStatus())
					errobj.setStatus(MxJobState_t.Values.SOME_FAILURES
							.getValue());
				errobj.setDetails(errobj.getDetails() + "\n"
						+ mex.getLocalizedMessage());
			}
			return false;
		} catch (Exception ex) {
			// Non-messaging failures, such as a runtime error inside a handler, also get exit code
			// 103 and end this attempt with false.
			emailDebug.error("Email error exception " + ex);
			emailDebug.exception(ex);
			errobj.setExitCode(103);
			if (MxJobState_t.Values.SOME_FAILURES.getValue() > errobj
					.getStatus())
				errobj.setStatus(MxJobState_t.Values.SOME_FAILURES.getValue());
			errobj.setDetails(errobj.getDetails() + "\n"
					+ ex.getLocalizedMessage());
		}
		// fall through on error
		return false;
	}

	/**
	 * Builds the standard text body. The handler for the alert's type writes English text into a
	 * StringWriter. If the type or handler cannot be found, the buffer holds only the
	 * formatting-error text, and if the handler writes nothing, the no-additional-info text is
	 * used instead.
	 */
	public StringBuffer getOrigEmailText(AlertObject notice, MxUser theExeUser) {
		StringBuffer EmailFullText = new StringBuffer(4096);
		NoticeHandlerInterface handler;
		AlertTypeObject alType;
		try {
			alType = AlertController.getDefaultController().getAlertType(
					notice.getType());
			handler = alType.getHandlerClass();
		} catch (Exception ex) {
			emailDebug.log(5, "Error getting paging text from handler " + ex);
			emailDebug.exception(ex);
			EmailFullText.append(getResString("ERR_FORMATTING_TEXT"));
			return EmailFullText;
		}

		StringWriter writer = new StringWriter();
		handler.getEmailText(notice, writer, Locale.ENGLISH, theExeUser);
		String text = writer.toString();
		if (text != null && text.length() > 0)
			EmailFullText.append(text);
		else
			EmailFullText.append(getResString("ERR_NO_ADDL_INFO"));
		return (EmailFullText);
	}

	/**
	 * Builds the paging body in the same way as the standard text, but asks the handler for its
	 * paging rendering with 4096 as the size argument. An empty result is replaced by the
	 * no-event-or-device text.
	 */
	public StringBuffer getPagingEmailText(AlertObject notice, MxUser theExeUser) {
		StringBuffer EmailFullText = new StringBuffer(4096);
		NoticeHandlerInterface handler;
		AlertTypeObject alType;
		try {
			alType = AlertController.getDefaultController().getAlertType(
					notice.getType());
			handler = alType.getHandlerClass();
		} catch (Exception ex) {
			emailDebug.log(5, "Error getting paging text from handler " + ex);
			emailDebug.exception(ex);
			EmailFullText.append(getResString("ERR_FORMATTING_TEXT"));
			return EmailFullText;
		}

		StringWriter writer = new StringWriter();
		handler.getPagingText(notice, writer, 4096, Locale.ENGLISH, theExeUser);
		String text = writer.toString();
		if (text != null && text.length() > 0)
			EmailFullText.append(text);
		else
			EmailFullText.append(getResString("ERR_NO_EVENT_OR_DEVICE"));
		return (EmailFullText);
	}

	/**
	 * Builds a complete HTML document with a charset meta tag that matches the encoding used for
	 * the MIME part, the shared inline stylesheet, and the handler's HTML rendering in the body.
	 * The 8096 is only the starting capacity of the buffer.
	 */
	public StringBuffer getHtmlEmailText(AlertObject notice,
			String emailEncoding, MxUser theExeUser) {
		StringBuffer EmailFullText = new StringBuffer(8096);
		NoticeHandlerInterface handler;
		AlertTypeObject alType;
		try {
			alType = AlertController.getDefaultController().getAlertType(
					notice.getType());
			handler = alType.getHandlerClass();
		} catch (Exception ex) {
			emailDebug.log(5, "Error getting paging text from handler " + ex);
			emailDebug.exception(ex);
			EmailFullText.append(getResString("ERR_FORMATTING_TEXT"));
			return EmailFullText;
		}

		StringWriter writer = new StringWriter();
		// Any handler failure is ignored, so a broken renderer leaves the writer empty and the
		// body shows the no-event-or-device text instead of aborting the send.
		try {
			Locale locale = Locale.getDefault();
			TimeZone tz = TimeZone.getDefault();
			handler.getHTML(notice, writer, locale, tz, theExeUser, 2);
		} catch (Exception ex) {
			;
		}

		EmailFullText.append("<HTML><HEAD>\n");
		EmailFullText
				.append("<meta http-equiv=\"content-type\" content=\"text/html; charset="
						+ emailEncoding + "\">\n");
		appendHtmlStyle(EmailFullText);
		EmailFullText.append("</HEAD><BODY>\n");
		String text = writer.toString();
		if (text != null && text.length() > 0)
			EmailFullText.append(text);
		else
			EmailFullText.append(getResString("ERR_NO_EVENT_OR_DEVICE"));
		EmailFullText.append("</BODY>\n");
		return (EmailFullText);
	}

	/**
	 * Appends a fixed CSS block to the given buffer so the HTML mail carries its own table and
	 * heading styles. Both HTML builders call it after their meta tag and before closing HEAD.
	 */
	public static void appendHtmlStyle(StringBuffer EmailFullText) {

		EmailFullText.append("<STYLE TYPE=\"text/css\">\n");
		EmailFullText
				.append("body, th, td, div, p, button, select, input {font-family:Arial,sans-serif;}\n");
		EmailFullText
				.append("body,td,input,button,th,caption {font-size:70%;}\n");
		EmailFullText
				.append("* html body,* html td,* html input,* html button,* html th {font-size:67%;}\n");
		EmailFullText.append("select {font-size:100%;}\n");
		EmailFullText
				.append("div td,body input, body button,td input, td button, th input, th button,body div,body table, body td, body th, body caption{font-size:100%;}\n");
		EmailFullText.append("body,td,p {color:#000;}\n");
		EmailFullText
				.append("h1,h2,h3,h4,h5 {margin:5px 0px 10px 0px;color:#000;}\n");
		EmailFullText.append("h1 {font-size:180%;font-weight:normal;}\n");
		EmailFullText.append("h2 {font-size:170%;font-weight:normal;}\n");
		EmailFullText.append("h3 {font-size:150%;}\n");
		EmailFullText.append("h4 {font-size:130%;}\n");
		EmailFullText.append("h5 {font-size:100%;}\n");
		EmailFullText
				.append("hr {border:0px;\n"
						+ "height:1px;overflow:hidden;color:#999;background-color:#9990;margin-top:6px;margin-bottom:6px;}\n");
		EmailFullText
				.append("* html hr {margin-top:-6px;position:relative;top:6px;}\n");

		EmailFullText
				.append("tbody tr th.propertyName {background-color:#968F89;font-weight:bold;text-align:left;vertical-align:top;padding:3px 5px 2px 5px;color:#fff;border-right:1px solid #ccc;border-bottom:1px solid #ccc;width: 150px;}\n");
		EmailFullText
				.append("td.propertyValue {white-space: normal;width: auto;}\n");
		EmailFullText
				.append("caption {background-color:#716B66;font-weight:bold;text-align:left;vertical-align:top;padding:3px 5px 2px 5px;color:#fff;}\n");
		EmailFullText
				.append("dataTable, .scrollingTable, .treeTable, .propertyViewTable {border:1px solid #968F89;border-top-width:0px;border-collapse:collapse;}\n");
		EmailFullText
				.append(".dataTable td, .scrollingTable td, .treeTable td, .propertyViewTable td{background-color:#eeeeee;border-top:1px solid #ccc;vertical-align:top;white-space:nowrap;}\n");
		EmailFullText
				.append(".treeTable td {background-color:#f5f5f5;}\n");
		EmailFullText
				.append(".dataTable, .scrollingTable, .treeTable, .propertyViewTable {width:100%;}\n");
		EmailFullText
				.append(".dataTable td.iconCell, .scrollingTable td.iconCell, .treeTable td.iconCell, .propertyViewTable td.iconCell,"
						+ ".dataTable th.iconCell, .scrollingTable th.iconCell, .treeTable th.iconCell, .propertyViewTable th.iconCell {padding:4px 5px 2px 5px;}\n");
		EmailFullText
				.append(".dataTable th.checkboxCell, .scrollingTable th.checkboxCell, .treeTable th.checkboxCell, .propertyViewTable th.checkboxCell,"
						+ ".dataTable td.checkboxCell, .scrollingTable td.checkboxCell, .treeTable td.checkboxCell, .propertyViewTable td.checkboxCell{padding:0px 5px;}\n");
		EmailFullText
				.append(".dataTable td.editableFieldCell, .scrollingTable td.editableFieldCell, .treeTable td.editableFieldCell,"
						+ ".propertyViewTable th.editableFieldCell,"
						+ ".dataTable th.editableFieldCell, .scrollingTable th.editableFieldCell,"
						+ ".treeTable th.editableFieldCell, .propertyViewTable th.editableFieldCell {padding:2px 4px;}\n");
		EmailFullText
				.append(".dataTable td, .scrollingTable td, .treeTable td, .propertyViewTable td {padding:2px 5px 1px 5px;}\n");
		EmailFullText
				.append("tr.summaryRow td{background:#fff;}\n");
		EmailFullText
				.append("tr.summaryRow td {border-top:1px solid #999;text-align:right;font-weight:bold;}\n");
		EmailFullText
				.append("tr td.rowSummaryCell,"
						+ "tr.altRowColor td.rowSummaryCell {background: #F9F9F9;font-weight:bold;text-align:right;}\n");
		EmailFullText.append("td.iconCell {text-align:center;}\n");
		EmailFullText
				.append(".dataTable td.numericalCell, .dataTable th.numericalCell,"
						+ " .propertyViewTable th.numericalFieldCell {text-align:right;}\n");
		EmailFullText
				.append("tr.captionRow a:link,tr.captionRow a:visited,tr.captionRow a:active,tr.captionRow a:hover ,"
						+ "div.visualColumnHeader a:link,div.visualColumnHeader a:visited,div.visualColumnHeader a:active,div.visualColumnHeader a:hover {color:#fff;text-decoration:none;}\n");
		EmailFullText.append("tr.altRowColor td {background-color:#f5f5f5;}\n");
		EmailFullText
				.append(".dataTable tr td.sorted, .scrollingTable tr td.sorted, .treeTable tr td.sorted, .propertyViewTable tr td.sorted,"
						+ "div.headerDivOuter div.headerDivInner div.sorted {background-color:#dfdfdf;}\n");
		EmailFullText
				.append(".dataTable th.sortedDescending, .scrollingTable th.sortedDescending, .propertyViewTable th.sortedDescending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedDescending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedDescending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedDescending {background-image:url(../images/sorted_column_desc_bg.gif);background-position:right top;padding-right:20px;}\n");
		EmailFullText
				.append(".dataTable th.sortedAscending, .scrollingTable th.sortedAscending, .propertyViewTable th.sortedAscending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedAscending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedAscending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedAscending {background-image:url(../images/sorted_column_asc_bg.gif);background-position:right top;padding-right:20px;}\n");
		EmailFullText
				.append("th.sortable, th.sortedAscending, th.sortedDescending,"
						+ "div.headerDivOuter div.headerDivInner div.sortable,"
						+ "div.headerDivOuter div.headerDivInner div.sortedAscending,"
						+ "div.headerDivOuter div.headerDivInner div.sortedDescending {cursor:pointer;cursor:hand;}\n");
		EmailFullText
				.append(".dataTable         tr.rowHighlight td,"
						+ ".scrollingTable    tr.rowHighlight td,"
						+ ".treeTable         tr.rowHighlight td,"
						+ ".propertyViewTable tr.rowHighlight td,"
						+ ".dataTable tr td.cellHighlight,"
						+ ".scrollingTable    tr td.cellHighlight,"
						+ ".treeTable tr td.cellHighlight,"
						+ ".propertyViewTable tr td.cellHighlight {background-color:#9cf;}\n");
		EmailFullText.append(".scrollingTable thead {display:none;}\n");
		EmailFullText
				.append(".scrollingTable tr.dummyRow td {margin:0;border:0;padding:0;background-color:#968F89;}\n");
		EmailFullText.append("tr.noDataRow td {text-align:center;}\n");
		EmailFullText
				.append(".scrollingTable tr.dummyRow div{height:1px;overflow:hidden;}\n");
		EmailFullText
				.append("a:link, a:visited, a:active, a:hover {color:#039;text-decoration:none;}\n");
		EmailFullText.append("a:hover {text-decoration:underline;}\n");

		EmailFullText.append("</STYLE>\n");

	}

	/**
	 * Builds a debug page that puts the subject, the standard text, the paging text and the HTML
	 * rendering of one alert on top of each other, and returns it. If emailDebug passes check(50),
	 * the page is also written to a file.
	 */
	public StringBuffer getMyHtmlEmailText(AlertObject notice,
			MxUser theExeUser, String standard, String pager, String subj,
			String emailEncoding) {
		StringBuffer EmailFullText = new StringBuffer(4096);
		AlertTypeObject theAlertType;
		try {
			theAlertType = AlertController.getDefaultController()
					.getAlertType(notice.getType(), Locale.getDefault());
		} catch (Exception ex) {
			// Without the alert type neither the title nor the headings can be filled, so an empty
			// buffer is returned.
			return EmailFullText;
		}

		StringWriter writer = new StringWriter();
		try {
			NoticeHandlerInterface handler = theAlertType.getHandlerClass();
			Locale locale = Locale.getDefault();
			TimeZone tz = TimeZone.getDefault();
			handler.getHTML(notice, writer, locale, tz, theExeUser, 2);
		} catch (Exception e) {
		}

		EmailFullText
				.append("<HTML><HEAD>"
						+ "<meta http-equiv=\"content-type\" content=\"text/html; charset="
						+ emailEncoding + "\">\n<TITLE>");
		EmailFullText.append(theAlertType.getShortDescription());
		EmailFullText.append("</TITLE>");
		appendHtmlStyle(EmailFullText);
		EmailFullText.append("</HEAD><BODY>\n");
		EmailFullText.append("<h1>" + theAlertType.getLongDescription()
				+ "</h1>");
		EmailFullText.append(new StringBuilder().append(""
				+ "<hr width=\"100%\" align=\"center\">"
				+ "<h3>Subject:</h3>").append(subj).append("<br>").append(
				"<h3>Standard</h3>\n").append("<pre>").append(standard).append(
				"</pre>\n").append("<hr width=\"100%\" align=\"center\">")
				.append("<h3>Pager</h3>\n").append("<pre>").append(pager)
				.append("</pre>\n").append("<hr width=\"100%\" align=\"center\">")
				.append("<h3>HTML</h3>\n").toString());

		String text = writer.toString();
		if (text != null && text.length() > 0)
			EmailFullText.append(text);
		else
			EmailFullText.append(getResString("ERR_NO_EVENT_OR_DEVICE"));
		EmailFullText.append("</BODY>\n");
		EmailFullText.append("</HTML>\n");

		// The file goes under the relative debug directory, so it resolves against the process
		// working directory. Its name is the enterprise OID, a dash and the type id when an OID is
		// present, otherwise just the type id plus ".html".
		if (emailDebug.check(50)) {
			// debug log
			File theFile = null;
			try {
				TrapDisplayObject tdo = new TrapDisplayObject(notice);
				tdo.initDbValues(); // get trap description value
				String ent = tdo.getEnterpriseOid();
				if (ent != null && ent.trim().length() > 0) {
					// if enterpriseID is present, make sure that enterpriseID
					// is
					// a part of the html log file name
					theFile = new File(TRAPDESC_MAIL_DEBUG_DIR + ent + "-"
							+ theAlertType.getTypeIdStr() + ".html");
				} else {
					// write the log file without the enterpriseID
					theFile = new File(TRAPDESC_MAIL_DEBUG_DIR
							+ theAlertType.getTypeIdStr() + ".html");
				}
				// blow out any existing one, so we only have one.
				if (theFile.exists())
					theFile.delete();

				// Creation fails if the directory is missing. Either that is logged and the page
				// is returned unwritten, or the exception lands in the catch below, which logs it
				// the same way.
				boolean fileCreated = theFile.createNewFile(); // create
				// give up if the file could not be created
				if (fileCreated == false) {
					emailDebug.error("Error!  File cannot be created.  Exiting.");
					return EmailFullText;
				}
				PrintWriter fileWriter = new PrintWriter(
						new FileOutputStream(theFile));
				fileWriter.write(EmailFullText.toString());
				fileWriter.flush();
				fileWriter.close();
			} catch (Exception e) {
				emailDebug.exception(e); // print stack trace to
				// log
				if (theFile != null) 
					emailDebug.error("Error!  File "
							+ theFile.getAbsolutePath()
				+ " cannot be created.  Exiting.");
				else 
					emailDebug.error("Error!  Output file cannot be created.  Exiting.");
				return EmailFullText;
			}
			emailDebug.warning("EmailFormatDebug: printed trap format.");
			return EmailFullText;
		}
		return EmailFullText;
	}

	/**
	 * Looks up a bundle string and never throws for a missing key. It returns "string not found: "
	 * followed by the key, so callers always get text they can append to details.
	 */
	public String getResString(String ident) {
		String str = null;
		try {
			str = resBundle.getString(ident);
		} catch (MissingResourceException e) {
			str = "string not found: " + ident;
		}
		return str;
	}

}
