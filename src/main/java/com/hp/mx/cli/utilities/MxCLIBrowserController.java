package com.hp.mx.cli.utilities;

import com.hp.mx.core.taskmanager.MxFailedWebLaunchException;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helper that picks a browser command for the platform and opens URLs with it. The results
 * are cached in static fields that are not synchronized.
 */
public class MxCLIBrowserController {

    private static final String TRACER_NAME = "MxCLIBrowserController";
    private static final MxTracer DEBUG
                                   = new MxTracer(MxCLIBrowserController.class);

    private static final String WIN_NT_CMD          = "cmd.exe";
    private static final String WIN_9X_CMD          = "command.exe";
    private static final String UNIX_HPUX_NETSCAPE_CMD =
																"/opt/Netscape/netscape";
    private static final String UNIX_HPUX_MOZILLA_CMD =
    															"/opt/mozilla/mozilla";
    private static final String UNIX_LINUX_CMD      =
																"/usr/local/netscape/netscape";
    private static final String NETSCAPE_CMD        = "netscape";
    private static final String MOZILLA_CMD         = "mozilla";
    
    public static final int UNIX_HPUX               = 1;
    public static final int UNIX_LINUX              = 2;
    public static final int WINDOWS_NET             = 3;
    public static final int WINDOWS_2K              = 4;
    public static final int WINDOWS_NT              = 5;
    public static final int WINDOWS_9X              = 6;


    /**
     * 0 means the platform is not yet known, and it also stays 0 for an unrecognised OS, so
     * detection is retried on each call.
     */
    private static int    myLocalPlatform     = 0;
    private static String myValidatedBrowser  = null;
    private static String myValidatedHpuxBrowser  = null;

    /**
     * Private constructor, because only static functions are available.
     */
    private MxCLIBrowserController() {
    }


    /**
     * This method returns the local platform. The method determines the
     * platform based on the System.getProperty("os.name"). The supported
     * platforms  are:
     * o UNIX HPUX
     * o Linux
     * o Windows.Net
     * o Windows 2000
     * o Windows 9x
     * o Windows NT
     */
    public static int getLocalPlatform() {
        String METHOD_NAME = "getLocalPlatform()";
        DEBUG.enter(METHOD_NAME);

        // If we have already determined the platform, return it.
        if (myLocalPlatform > 0) {
            DEBUG.exit(METHOD_NAME);
            return myLocalPlatform;
        }

        // Get the OS name.
        String osName = System.getProperty("os.name");
        DEBUG.log("OS Name is: " + osName);

        // If os.name is null, both equals tests fail and startsWith throws NullPointerException.
        if ("HP-UX".equals(osName)) {
            myLocalPlatform = UNIX_HPUX;
        }
        else if ("Linux".equals(osName)) {
            myLocalPlatform = UNIX_LINUX;
        }
        else if (osName.startsWith("Windows")) {
            // Checks are ordered from most to least specific: ".NET" and "2000" come before the
            // bare "9" test, and anything else falls to WINDOWS_NT.
            if (osName.indexOf(".NET") != -1) {
                myLocalPlatform = WINDOWS_NET;
            }
            else if (osName.indexOf("2000") != -1) {
                myLocalPlatform = WINDOWS_2K;
            }
            else if (osName.indexOf("9") != -1) {
                myLocalPlatform = WINDOWS_9X;
            }
            else {
                myLocalPlatform = WINDOWS_NT;
            }
        }

        // Return newly determined platform.
        DEBUG.exit(METHOD_NAME);
        return myLocalPlatform;
    }


    /**
     * This method returns the browser command. The appropriate native
     * platform command should be used. If the input argument validated is set
     * to true, the method will validate the existence of the command.
     */
    public static String getBrowserCommand(boolean validated) {
        String METHOD_NAME = "getBrowserCommand(validated)";
        DEBUG.enter(METHOD_NAME);

        // If we have already determined the browser, return it.
        if (validated && (null != myValidatedBrowser)) {
            DEBUG.exit(METHOD_NAME);
            return myValidatedBrowser;
        }

        // Setup the browser command.
        String browser = System.getProperty("mx.browser");

        DEBUG.log("mx.browser value is: " + browser);

        // Check if the configuration has a special case.
        if ((null == browser) || (0 == browser.length())) {
            // Let the local platform, decide the browser command.
            File browserCmd;
            int  platform = getLocalPlatform();

            switch (platform) {
                case UNIX_HPUX :
                    browser = getHpuxBrowserCommand(validated);
                    break;

                case UNIX_LINUX :
                    // For Linux, consider the default location as the browser
                    // command. If validation is requested, check to make sure the
                    // file exists.
                    browserCmd = new File(UNIX_LINUX_CMD);
                    if (!validated) {
                        browser = UNIX_LINUX_CMD;
                    }
                    else {
                        if (browserCmd.exists()) {
                            browser = UNIX_LINUX_CMD;
                        }
                    }
                    break;

                case WINDOWS_NET :
                case WINDOWS_2K :
                case WINDOWS_NT :
                    // On Windows the command interpreter is returned, and displayURL runs "start"
                    // through it.
                    browser = WIN_NT_CMD;
                    break;

                case WINDOWS_9X :
                    browser = WIN_9X_CMD;
                    break;

                default:
                    browser = null;
            };
        }

        // If validation was requested, save the discovered browser.
        if (validated) {
            // A null result is also stored, so the next validated call with no override searches
            // again.
            myValidatedBrowser = browser;
        }

        DEBUG.log("Browser command: " + browser);

        // Return newly determined browser.
        DEBUG.exit(METHOD_NAME);
        return browser;
    }



	
    /**
     * This method returns the HP-UX browser command, either netscape or
     * mozilla. If validation is requested, the one that exists on the system
     * is chosen; otherwise the choice is based on the OS version.
     */
    static String getHpuxBrowserCommand(boolean validated) {
        String METHOD_NAME = "getHpuxBrowserCommand(validated)";
        DEBUG.enter(METHOD_NAME);

        // If we have already determined the browser, return it.
        if (null != myValidatedHpuxBrowser) {
            DEBUG.exit(METHOD_NAME);
            return myValidatedHpuxBrowser;
        }
        
		// Setup the browser command.
        String browser = null;
        	
			// If validation is asked, find out which one exists on the system.
			if (validated) {
                File mozillaBrowser;
                File netscapeBrowser;
                mozillaBrowser = new File(UNIX_HPUX_MOZILLA_CMD);
                netscapeBrowser = new File(UNIX_HPUX_NETSCAPE_CMD);
                // Mozilla is preferred when both exist. If neither exists the result is null and
                // nothing is cached.
                if (mozillaBrowser.exists()) {
                    myValidatedHpuxBrowser = UNIX_HPUX_MOZILLA_CMD;
				}
				else if (netscapeBrowser.exists()) {
                    myValidatedHpuxBrowser = UNIX_HPUX_NETSCAPE_CMD;
                }
                browser = myValidatedHpuxBrowser;
															
            }
            else {
                // Get the OS version.
                String osVersion = System.getProperty("os.version");
                // For example, "B.11.23" splits into ["B","11","23"] and selects Mozilla, while
                // "B.11.00" or "B.11.11" selects Netscape. Versions with fewer than three parts,
                // or a second part other than "11", give null.
                String[] osArgs = osVersion.split("[.]");
                if (osArgs.length >= 3) {
                    if ("11".equals(osArgs[1])) {
                        if ("00".equals(osArgs[2])) {
                            browser = UNIX_HPUX_NETSCAPE_CMD;
                        }
                        else if ("11".equals(osArgs[2])) {
                            browser = UNIX_HPUX_NETSCAPE_CMD;
                        }
                        else if ("23".equals(osArgs[2])) {
                            browser = UNIX_HPUX_MOZILLA_CMD;
                        }
						// default to Mozilla
						else {
                            browser = UNIX_HPUX_MOZILLA_CMD;
						}	
					}
				}
    			
            }
        DEBUG.exit(METHOD_NAME);
        return browser;
    }


    /**
     * This method displays a given URL in the default browser.
     */
    public static void displayURL( String url)
                                                throws MxFailedWebLaunchException {
        String METHOD_NAME =  "displayURL( String url)";
        DEBUG.enter(METHOD_NAME);

        if ((null == url) || (0 == url.length())) {
            DEBUG.exit(METHOD_NAME);
            throw new MxFailedWebLaunchException("");
        }

        String browser = getBrowserCommand(true);
        // With no usable validated browser, the unvalidated default is reported in the error
        // context to help diagnose the failure.
        if (null == browser) {
            String [] context = new String[2];
            context[0] = url;
            context[1] = getBrowserCommand(false);
            DEBUG.exit(METHOD_NAME);
            throw new MxFailedWebLaunchException(
                                    1,
                                    context);
        }

        try {
            // Windows: cmd /c start url. A command that is neither netscape nor mozilla gets the
            // URL as its only argument.
            if (WIN_NT_CMD.equals(browser) || WIN_9X_CMD.equals(browser)) {
                Runtime.getRuntime().exec( new String[] {
                    browser, "/c", "start", url});
            } else if ( browser.indexOf(NETSCAPE_CMD) == -1 &&  
                    browser.indexOf(MOZILLA_CMD) == -1 ) {

                Runtime.getRuntime().exec( new String[] { browser, url });
            } else {
                // Netscape or Mozilla: first try sending openURL to a running instance with
                // -remote, and wait for it to finish.
                Process   process = Runtime.getRuntime().exec( new String[] {
                                                    browser, "-remote",
                                                    "openURL("+ url +")"});
                InputStream  stderr = process.getErrorStream();
                try {
                    int        retval;
                    retval  = process.waitFor();
                    // The remote call can exit with 0 even though no window was found; that case
                    // is detected only by its stderr text and is turned into a failure code.
                    if ((0 == retval) && (0 < stderr.available())) {
                        byte [] buf = new byte[stderr.available()];
                        stderr.read(buf, 0, stderr.available());
                        String  errString = new String(buf);
                        if (-1 != errString.indexOf("No running window found.")) {
                            // The browser did not have a window open so we need to
                            // indicate that we could not find one.
                            retval = 2;
                        }
                    }
                    // Any non-zero result starts a new browser process with the URL.
                    if (0 != retval) {
                        // Start a new browser process with the URL.
                        Runtime.getRuntime().exec( new String[] {
                                                    browser, url });
                    }
                }
                catch(InterruptedException ie) {
                    DEBUG.exception(ie);
                    DEBUG.exit(METHOD_NAME);
                    throw new MxFailedWebLaunchException(
                              0,
                               url, ie);
                }
            }
        }
        catch (IOException ioe) {
            DEBUG.exception(ioe);
            DEBUG.exit(METHOD_NAME);
            throw new MxFailedWebLaunchException(
                         0, url, ioe);
        }

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * This method tests the CLI Browser Controller class.
     */
    public static void main(String[] args) {
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");

        int platform = getLocalPlatform();
        String validatedBrowser = getBrowserCommand(true);
        String defaultBrowser = getBrowserCommand(false);
        System.out.println("     OS    Name: " + osName);
        System.out.println("     OS Version: " + osVersion);
        System.out.println("Chose  platform: " + platform);
        System.out.println("Chose   browser: " + validatedBrowser);
        System.out.println("Default browser: " + defaultBrowser);

        String [] osArgs = osVersion.split("[.]");
        System.out.println("osArgs.length = " + osArgs.length);
        for (int i = 0; i < osArgs.length; ++i) {
            System.out.println("    osArgs[" + i + "] = \"" + osArgs[i] + "\"");
        }
        System.out.println();

        if (0 < args.length) {
            if (0 < args[0].length()) {
                try {
                    System.out.println("Display URL: " + args[0]);
                    displayURL( args[0]);
                }
                catch( MxFailedWebLaunchException mwle){
                    System.out.println("Failed to launch URL: " + args[0] + "\n" + mwle.getMessage());
                    System.exit(1);
                }
            }
        }
    }
}
