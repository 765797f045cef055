package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The central place where the server's start reads and records its configuration and
 * initialization state. The inputs are those the configuration tool writes:
 * <ul>
 * <li>CONFIG/setup.properties: MX_CONFIGURED_SERVER is "1" once MxConfigTask_SetupPropertyFile
 *     has run (MxSetupProperty);</li>
 * <li>CONFIG/init.status: MX_INITCONFIG is MX_CONFIGURING while or after MxInitConfig configures,
 *     is cleared when a configuration fails or is undone, and is MX_CONFIGURED once the server
 *     has initialized (MxInitStatus).</li>
 * </ul>
 *
 * @see com.hp.mx.config.MxInitStatus
 * @see com.hp.mx.config.MxSetupProperty
 */
public class MxInitState
{
    private static final MxTracer DEBUG = new MxTracer(MxInitState.class);

    private static ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.config.configText");

    /**
     * Fetched once per instance; the static isHPSIMConfigured fetches the singleton itself.
     */
    private MxInitStatus myStatus = MxInitStatus.getInstance();

    public MxInitState()
    {
    }

    /**
     * Checks, before the server starts, that this installation has been configured: the server
     * is marked as set up and the configuration did not fail or get undone since.
     *
     * @exception MxConfigException when the installation is not configured
     */
    public static void isHPSIMConfigured() throws MxConfigException
    {
        final String METHOD_NAME = "isHPSIMConfigured()";
        DEBUG.enter(METHOD_NAME);

        MxSetupProperty setup = new MxSetupProperty();
        // Checked first: without the setup flag the init status is never consulted.
        if (!setup.isTrue(MxSetupProperty.SERVER_SETUP)) {
            // Every exit path logs the exit before throwing, so the trace's enter and exit stay
            // paired.
            DEBUG.exit(METHOD_NAME);
            throw new MxConfigException(rb.getString("notConfiguredServer"));
        }

        // Any status other than MX_NOTCONFIGURED passes, including MX_CONFIGURING, so an
        // installation whose configuration is still running is accepted here.
        int configStatus = MxInitStatus.getInstance().getConfigStatus();
        DEBUG.log("Configuration state: " + configStatus);
        if (configStatus == MxInitStatus.MX_NOTCONFIGURED) {
            DEBUG.exit(METHOD_NAME);
            throw new MxConfigException(rb.getString("notConfiguredInit"));
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Records that the server has initialized on a configured installation: the first start after
     * a configuration sets init.status to done (100 percent, completed, the running version as
     * the configured version, MX_CONFIGURED). Later starts find it done and change nothing.
     */
    public void populate()
    {
        final String METHOD_NAME = "populate()";
        DEBUG.enter(METHOD_NAME);
        // Writes only when the status is not both MX_CONFIGURED and completed; if either is
        // missing, setInitDone writes the whole done state again, so a half-written status is
        // completed on the next start.
        if (myStatus.getConfigStatus() != MxInitStatus.MX_CONFIGURED || !myStatus.isInitCompleted()) {
            DEBUG.log("Recording the completed initialization");
            myStatus.setInitDone();
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @param percentComplete how far the initialization has come
     * @return the progress line written to the configuration log
     */
    public String getProgressString(int percentComplete)
    {
        // The percentage is passed as an Integer to the pattern's {0}; MessageFormat formats it
        // with the default locale's number format.
        return MessageFormat.format(rb.getString("initProgress"), new Object[] { new Integer(percentComplete) });
    }
}
