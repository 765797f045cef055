/*
 * A page helper that holds the current user, language, session and JSP writer, and builds applet
 * archive markup. The archive names, version list and plugin-cache switch are read once from
 * GlobalSettings when the class loads, with defaults when unset. When the session reports local
 * applet files, each archive method returns an empty string. breakUpLongString is a standalone
 * helper that inserts spaces into over-long words.
 */
package com.hp.mx.portal.applet.utilities;

import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugSubsystem;

import javax.servlet.jsp.JspWriter;

public class XeJspUtil {
	private MxUser user;
	private StringBuffer language; // Of the current user.
	private UserSession pageSession = null;
	public JspWriter out;

	static private String javaBasePath = "/ui";
	static private String javaArchives = 
		GlobalSettings.getProperty("applet_archive_tag", "classes/mxclient.jar");
	static private String javaArchives4Appframe = 
		GlobalSettings.getProperty("applet_archive_tag_appframe", "ui/classes/mxclient.jar");
	static private String javaArchiveVersions =
		GlobalSettings.getProperty("applet_versions_tag", "");
	static private String javaPluginCache =
		GlobalSettings.getProperty("java_plugin_cache", "disabled");
	public static DebugSubsystem jspDebug = new DebugSubsystem(XeJspUtil.class,"JSPPages");

	public UserSession getUserSession () {return pageSession;}

	public final void setUserSession (UserSession session) {pageSession = session;}

	public final void setOut (JspWriter out) {this.out = out;}

	public final MxUser getUser () { return user; }

	public final void setUser (MxUser mxUser) { user = mxUser; }

	public final String getLanguage () { return language.toString(); }

	public final void setLanguage(String lang) { language = new StringBuffer(lang); }

	public String getAppletArchiveString(){

		// Requires setUserSession to have been called first.
		return pageSession.getLocalAppletFilesState() ? "" : javaArchives;

	}

	// includeUiPrefix selects the appframe archive path
	public String getAppletArchivePARAMs() {
         // Defaults to the non-appframe archive and newline-separated PARAM tags.
         return getAppletArchivePARAMs(false, true);
     }

	public String getAppletArchivePARAMs(boolean includeUiPrefix, boolean includeCR) {
		String params = ""; 
		UserSession session = getUserSession();
		if (session != null && session.getLocalAppletFilesState()) {
			return "";
		}
		if (includeCR) {
			params = "\n";
		}
		String archiveString = javaArchives;
		if (includeUiPrefix) {
			archiveString = javaArchives4Appframe;
		}
		// With caching "enabled" (any case), three PARAM tags ask the Java plugin to cache the
		// archive under the configured versions; any other value emits a single ARCHIVE PARAM.
		if (javaPluginCache.equalsIgnoreCase ("enabled")) {
			if (includeCR) {
				// With includeCR the output starts with a newline and puts each tag on its own
				// line; otherwise the tags run together on one line.
				params = params
					+ "  <PARAM NAME = \"cache_option\"   VALUE = \"Plugin\">\n"
					+ "  <PARAM NAME = \"cache_archive\"  VALUE = \"" 
					+ archiveString + "\">\n"
					+ "  <PARAM NAME = \"cache_version\"  VALUE = \"" 
					+ javaArchiveVersions + "\">\n";
			}
			else {
				params = params
					+ "  <PARAM NAME = \"cache_option\"   VALUE = \"Plugin\"> " 
					+ " <PARAM NAME = \"cache_archive\"  VALUE = \"" 
					+ archiveString + "\">"
					+ "  <PARAM NAME = \"cache_version\"  VALUE = \"" 
					+ javaArchiveVersions + "\">";
			}
		} else {	
			// just naming the JAR files that need to be loaded when the Java 
			// Applet starts (uses the <APPLET ARCHIVE> tag)
			params = params
				+ "  <PARAM NAME = \"ARCHIVE\"        VALUE = \""
				+ archiveString +"\">";
			if (includeCR) params = params + "\n";
		}
		return params;
	}

	public String getAppletArchiveJars() {
		UserSession session = getUserSession();
		if (session != null && session.getLocalAppletFilesState()) {
			return "";
		}
		return javaArchives;
	}

	public String getAppletBasePathString(){
		return javaBasePath;
	}

	public static DebugSubsystem getDebugSubsystem() {
	    return jspDebug;
	}


	/**
	 * Inserts a space once maxWordLength characters have run without a space, so the text can
	 * wrap. Strings no longer than maxWordLength are returned unchanged.
	 */
	static public String breakUpLongString(String longString, int maxWordLength)
	{
		String tmpStr ="";
		char    ch;
		int     runningWordLen = 0;
		
		
		int longStringLen = longString.length();
		if (longStringLen > maxWordLength)    
		{
			for (int origStringMarker = 0; origStringMarker < (longStringLen); origStringMarker++ )
			{
				ch = longString.charAt(origStringMarker);
				// runningWordLen counts characters since the last space: a space sets it to -1,
				// and the increment then makes it 0. With maxWordLength 3, "abcdefg" becomes "abc
				// def g", while "ab cdef" becomes "ab cde f".
				if ((runningWordLen >= maxWordLength) && (ch != ' '))
				{	
					tmpStr = tmpStr + " ";
					runningWordLen =0;
				}
				tmpStr = tmpStr + ch;
				
				if (ch == ' ')
					runningWordLen = -1;
					
				runningWordLen++;
			}
			longString = tmpStr;
		}
		return longString;
	}
}
