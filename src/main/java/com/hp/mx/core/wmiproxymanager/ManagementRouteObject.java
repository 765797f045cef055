package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * Route-side path object; it links to its agent by the agent's GUID.
 */
public class ManagementRouteObject extends ManagementPathObject
                                   implements Serializable

{
    static final long serialVersionUID = 4436129152125467748L;

    /**
     * Logs under ManagementPathObject.class.
     */
    private static DebugSubsystem myDebugLogger =
      new DebugSubsystem(ManagementPathObject.class);

    private MxGUID                maoGUID;

    /**
     * Set only through setMao; setMaoLUID leaves it unchanged, so the two can disagree.
     */
    private ManagementAgentObject maoObj;

    /**
     * Only the MAO LUID is listed for storage; the agent object itself is not.
     */
    private static final String PERSISTENT_ATTRIBUTES[] =
                                { "MaoLUID"
                                };

    private static final String CATEGORY_NAME = "hpmxMgmtRoute";

    public ManagementRouteObject()
    {

        setManagingType(ManagementPathObject.MPO_MANAGE_TYPE_MANAGING);

    }

    /** sets the MAO LUID
     * @param nodeLUID LUID of mao associated with this mro
     */
    public void setMaoLUID(long nodeLUID)
    {
        // Replaces the GUID but keeps any agent object set earlier.
        this.maoGUID = new MxGUID(nodeLUID);
    }

    /** gets the MAO LUID
     * @return long - MAO luid
     */
    public long getMaoLUID()
    {
        // Gives 0 when no agent has been linked.
        if (maoGUID == null)
        {
            return 0;
        }
        else
        {
            return maoGUID.getLUID();
        }
    }

    /**
     * returns the MAO GUID associated with this route
     */
    public MxGUID getMaoGUID()
    {
      return maoGUID;
    }

    /**
     * sets the MAO associated with this MRO
     *
     * @param mao mao associated with the Route
     */
    public void setMao(ManagementAgentObject mao)
    {
      // The null check runs only when assertions are enabled; otherwise a null mao throws
      // NullPointerException at getGUID.
      assert mao != null;
      this.maoGUID = mao.getGUID();
      this.maoObj = mao;
    }

    /** Returns the MAO associated with this route
     * @return ManagementAgentObject mao associated with this Route
     */
    public ManagementAgentObject getMao()
    {
        return maoObj;
    }

    /**
    * Returns a string representation of this object.
    *
    * @return     A string representation of this object.
    */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(", MAO Luid:");
        sb.append(this.getMaoLUID());
        sb.append(", MAO Node:");

        if (getMao() != null)
        {
          sb.append((this.getMao()).getNodeGUID());
        }
        else
        {
          sb.append("null!");
        }

        return sb.toString();
    }

    /**
     * Property list defined for this class to
     * support the Persistent interface.
     */
    public String[] getPersistentAttrs()
    {
        return PERSISTENT_ATTRIBUTES;
    }

    /**
     * The persistent objects by default will have this category name.
     */
    public String getCategoryName()
    {
        return CATEGORY_NAME;
    }

    /**
     * The class id shared by the management path objects.
     */
    public int getClassID()
    {
        return 22;
    }

    /**
     * Method returns the string representation of the
     * class index id. The Persistent interface uses this
     * as part of the storage and retrieval process.
     *
     * @return        A String representation of the class index id name.
     */
    public String getClassIndexId()
    {
        return "MgmtPath";
    }

}
