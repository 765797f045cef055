package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * Base for agent and route path objects. It holds the owning node GUID, the managing type, the
 * version and the credential.
 */
public class ManagementPathObject extends MxObject
                                  implements Serializable
{
	static final long serialVersionUID = -6400913071758488158L;
	/**
     * GUID of the node this object belongs to
     */
    private MxGUID nodeGUID;

    /* The managing type of this mpo, one of the MPO_MANAGE_TYPE_* values */
    private int    managingType;

    /* the version string for this object */
        protected String version;

    /**
     * public statics used for managingType field's value - indicates this MPO is
     * managing this computer (used by ManagementRouteObject)
     */
    public static final int MPO_MANAGE_TYPE_MANAGING = 1;

    /**
     * public statics used for managingType field's value- indicates this MPO is
     * hosted on this computer (used by ManagementAgentObject)
     */
    public static final int MPO_MANAGE_TYPE_HOSTED_ON = 2;

    /**
     * the credential associated with this specific MPO
     */
    private MxCredential nodeCredential;

    /**
     * Starts empty; the CIMOM subclasses set it to "wbem".
     */
    private String credProtocol = "";

    private static DebugSubsystem myDebugLogger =
    new DebugSubsystem(ManagementPathObject.class);

    private static final String PERSISTENT_ATTRIBUTES[] = { "NodeLUID",
                                                            "Version",
                                                            "ManagingType"};

    private static final String CATEGORY_NAME = "hpmxMgmtPath";

    public ManagementPathObject()
    {
        super();
    }

    public ManagementPathObject(MxGUID nodesGUID)
    {
        super();
        nodeGUID = nodesGUID;
    }

    public MxGUID getNodeGUID()
    {
        return nodeGUID;
    }

    /**
     * Gives 0 when no node GUID has been set.
     */
    public long getNodeLUID()
    {
        if (nodeGUID == null)
        {
            return 0;
        }
        else
        {
            return nodeGUID.getLUID();
        }
    }

    /**
     * Gives 0 when no node GUID has been set, the same as getNodeLUID.
     */
    public int getNodeKey()
    {
        if (nodeGUID == null)
        {
            return 0;
        }
        else
        {
            return nodeGUID.getKey();
        }
    }

    public void setNodeLUID(long nodeLUID)
    {
        nodeGUID = new MxGUID(nodeLUID);
    }

    public void setNodeGUID(MxGUID nodeGUID)
    {
        this.nodeGUID = nodeGUID;
    }

    /**
     * Gives the object the name "MPO_" followed by its LUID; LUID 42 gives "MPO_42". A null GUID
     * throws NullPointerException.
     */
    public void setGUID(MxGUID mpoGUID)
    {
        super.setGUID(mpoGUID);
        MpoName mpoName = null;
        try
        {
          // the object name is derived from the LUID
          mpoName = new MpoName("MPO_" + mpoGUID.getLUID());
        }
        catch (MxInvalidMpoNameException ex)
        {
          // If the name is rejected, the ID is still built, with a null name.
          myDebugLogger.exception(ex);
        }
        MxObjectID mpoObjId = new MxObjectID(mpoName, mpoGUID);
        setObjectID(mpoObjId);
    }

    public void setNodeCredential(MxCredential nodeCredential)
    {
        this.nodeCredential = nodeCredential;
    }

    
    /**
     * Protected so that only subclasses choose the protocol.
     */
    protected void setNodeCredentialProtocol(String credProto)
    {
      this.credProtocol = credProto;
    }

    public String getNodeCredentialProtocol()
    {
      return this.credProtocol;
    }
   

    public MxCredential getNodeCredential()
    {
        return nodeCredential;
    }

    public void setManagingType(int mpoType)
    {
        this.managingType = mpoType;
    }

    public int getManagingType()
    {
        return managingType;
    }

    public MpoName getMpoName()
    {
        return (MpoName)super.getObjectName();
    }

    public void setName(String nameStr) throws MxInvalidMpoNameException
    {
        setObjectName(new MpoName(nameStr));
    }

  /**
   * set the version string for the managed object
   */
    public void setVersion(String version)
    {
        this.version = version;
    }

  /**
   * get a version string for the managed object (such as CIM MI)
   */
    public String getVersion()
    {
        return version;
    }

    /**
     * Two <tt>ManagementPathObject</tt>s are <tt>equals</tt> when their object IDs
     * are equal.
     *
     * @param  obj     the reference object with which to compare.
     * @return <code>true</code> if the object IDs are equal;
     *         <code>false</code> otherwise.
     *
     * @exception               ClassCastException if obj is not a class derived from <tt>ManagementPathObject</tt>
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        /* Be sure we are working with a ManagementPathObject derived object.
         * Otherwise, throw ClassCastException.
         */
        if (obj instanceof ManagementPathObject)
        {
            ManagementPathObject specifiedObject =
            (ManagementPathObject) obj;

            MxObjectID thisId = this.getObjectID();
            // An object with no ID yet throws NullPointerException here.
            result = thisId.equals(specifiedObject.getObjectID());
        }
        else
        {
            throw new ClassCastException("Expected a " +
                                         "ManagementPathObject derived class, but got: "
                                         + obj.getClass().getName());
        }

        return result;
    }

  /**
   * Returns a string representation of this object.
   *
   * @return     A string representation of this object.
   */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Any managing type other than MANAGING prints as an MAO, including the unset value 0.
        if (managingType == MPO_MANAGE_TYPE_MANAGING)
        {
            sb.append("MRO Object key ");
        }
        else
        {
            sb.append("MAO Object key ");
        }
        sb.append(getKey());
        sb.append(", version:");
        sb.append(version);
        sb.append(", NodeKey is ");
        sb.append(this.getNodeKey());
        sb.append(" ");

        return sb.toString();

    }

  /**
   * This method is called by introspectors to validate the internal
   * state of the object.
   */
    public void validate()
    {
      final String METHOD_NAME = "validate()";
      myDebugLogger.enter(METHOD_NAME);

      myDebugLogger.exit(METHOD_NAME);
   }

    /**
     * Returns a copy of <tt>this</tt> object.
     *
     * @return     A copy of <tt>this</tt> object.
     */
    public Object clone()
    {
        final String METHOD_NAME = "clone()";
        myDebugLogger.enter(METHOD_NAME);

        ManagementPathObject copy = (ManagementPathObject) super.clone();

        return copy;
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
