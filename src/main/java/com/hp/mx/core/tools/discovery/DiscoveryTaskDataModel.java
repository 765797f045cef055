package com.hp.mx.core.tools.discovery;

import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import org.w3c.dom.Node;

/**
 * The user parameters of an automatic discovery task: whether the IP range ping sweep and the IPX
 * broadcast are used, and the inclusion range list (ranges, single addresses, "@template" and
 * "$hostsfile" entries separated by ';', as parsed by ParseIpRanges). The global exclusion list is
 * not part of the task; it lives in the global settings.
 *
 * The status display of a run is not persisted: prepareToRun gives every run a fresh one, which the
 * discovery components share through getDiscoveryStatus.
 */
public class DiscoveryTaskDataModel extends TaskUserParameters
{
    private boolean myUseIPRangePing = false;
    private boolean myUseIPXBroadcast = false;
    private String myIpInclusionRange = "";
    /**
     * Transient and not written by writeXeXmlDataString, so a stored or serialized task has no
     * status; getDiscoveryStatus recreates it.
     */
    private transient DiscoveryStatusDisplay myDiscoveryStatus = null;

    /**
     * Leaves both protocols off and the range empty; setupDefaultDiscoveryTaskParams turns the
     * ping sweep on.
     */
    public DiscoveryTaskDataModel()
    {
    }

    /**
     * The parameters a discovery task gets when none were stored with it: the IP range ping sweep
     * is on, the IPX broadcast is off and no inclusion range is set yet, so nothing is pinged until
     * the user enters one.
     */
    public void setupDefaultDiscoveryTaskParams()
    {
        myUseIPRangePing = true;
        myUseIPXBroadcast = false;
        myIpInclusionRange = "";
    }

    /**
     * Each run starts with a new status display, so counts from an earlier run do not carry over.
     */
    public void prepareToRun()
    {
        myDiscoveryStatus = new DiscoveryStatusDisplay();
    }

    /**
     * The status display of the current run; created on first use when the task was not prepared.
     */
    public DiscoveryStatusDisplay getDiscoveryStatus()
    {
        // Reached when prepareToRun was not called, for instance after the task was read back, as
        // the display is never stored.
        if (myDiscoveryStatus == null)
        {
            myDiscoveryStatus = new DiscoveryStatusDisplay();
        }
        return myDiscoveryStatus;
    }

    public boolean isUseIPRangePing()
    {
        return myUseIPRangePing;
    }

    public void setUseIPRangePing(boolean useIPRangePing)
    {
        myUseIPRangePing = useIPRangePing;
    }

    public boolean isUseIPXBroadcast()
    {
        return myUseIPXBroadcast;
    }

    public void setUseIPXBroadcast(boolean useIPXBroadcast)
    {
        myUseIPXBroadcast = useIPXBroadcast;
    }

    public String getIpInclusionRange()
    {
        return myIpInclusionRange;
    }

    public void setIpInclusionRange(String ipInclusionRange)
    {
        // null is stored as "", so getIpInclusionRange never returns null.
        myIpInclusionRange = (ipInclusionRange == null) ? "" : ipInclusionRange;
    }

    public String writeXeXmlDataString()
    {
        StringBuffer sb = new StringBuffer("");
        // The property names written here have to match those readXeXmlData looks up.
        sb.append(XeXmlHelper.classHeader(this.getClass().getName(), "1.0"));
        sb.append(XeXmlHelper.simpleBooleanProperty("useIPRangePing", myUseIPRangePing));
        sb.append(XeXmlHelper.simpleBooleanProperty("useIPXBroadcast", myUseIPXBroadcast));
        sb.append(XeXmlHelper.simpleStringProperty("ipInclusionRange", myIpInclusionRange));
        sb.append(XeXmlHelper.classTrailer());
        return sb.toString();
    }

    public void readXeXmlData(Node parent) throws XeXmlException
    {
        myUseIPRangePing = XeXmlHelper.getSimplebooleanPropertyByName("useIPRangePing", parent);
        myUseIPXBroadcast = XeXmlHelper.getSimplebooleanPropertyByName("useIPXBroadcast", parent);
        // Through the setter, so a null value read becomes "".
        setIpInclusionRange(XeXmlHelper.getSimplePropertyByName("ipInclusionRange", parent));
    }
}
