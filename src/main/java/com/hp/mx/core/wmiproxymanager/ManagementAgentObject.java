package com.hp.mx.core.wmiproxymanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * Agent-side path object; the constructor marks it as hosted on the node.
 */
public class ManagementAgentObject extends ManagementPathObject
                                   implements Serializable
{
	static final long serialVersionUID = -7448555736874405657L;
	/**
	 * Logs under ManagementPathObject.class.
	 */
	private static DebugSubsystem myDebugLogger =
      new DebugSubsystem(ManagementPathObject.class);

    private String       maoType;
    /**
     * Stays 0 until setPortNumber is called.
     */
    private int          portNumber = 0;
    private String       IPAddress;
    private String       protocol;

    /**
     * Names the attributes stored at this level; protocol and IP address are included here.
     */
    private static final String PERSISTENT_ATTRIBUTES[] =
                                { "MaoType",
                                  "PortNumber",
                                  "IPAddress",
                                  "Protocol"
                                };

    private static final String CATEGORY_NAME = "hpmxMgmtAgent";

    public ManagementAgentObject()
    {
        // Sets the type that toString uses to print the "MAO" prefix.
        setManagingType(ManagementPathObject.MPO_MANAGE_TYPE_HOSTED_ON);
    }

    /**
     * Sets the string attribute of mao type
     */
    public void setMaoType(String maoType)
    {
        this.maoType = maoType;
    }
    /**
     * returns the string attribute of the mao type
     */
    public String getMaoType()
    {
        return this.maoType;
    }

    /**
     * gets the IPaddress of the MAO
     */
    public String getIPAddress()
    {
        return this.IPAddress;
    }

    /** sets the IP address of the MAO
     * @param ipAddr ip address in string form
     */
    public void setIPAddress(String ipAddr)
    {
        this.IPAddress = ipAddr;
    }

    /** sets the port number used for access to the MAO.
     */
    public void setPortNumber(int portNumber)
    {
        this.portNumber = portNumber;
    }

    /** gets the port number used for access to the MAO.
     */
    public int getPortNumber()
    {
        return portNumber;
    }

    /**
     * <p>
     * Returns true if the two objects are functionally equivalent;
     * false otherwise.
     *
     * @return true if this object and the given object are equivalent;
     * false otherwise.
     *
     * @exception          ClassCastException if a class derived from <tt>MxObject</tt>
     *                     is not passed as the parameter.
     */
    public boolean isEquivalent(MxObject obj)
    {
        final String METHOD_NAME = "isEquivalent(MxObject)";
        myDebugLogger.enter(METHOD_NAME);

        boolean results = false;

        // If the given object is identically the same object
        // as this one, then return true.
        if (this == obj)
            return true;

        // A non-agent argument throws ClassCastException; a null maoType on this object throws
        // NullPointerException.
        ManagementAgentObject otherObj = (ManagementAgentObject) obj;

        // equivalent when mao type and port number match
        if ( (maoType.equals(otherObj.maoType) == false) ||
             (portNumber != otherObj.portNumber) )
        {
            results = false;
        }
        else
        {
            results = true;
        }

        myDebugLogger.exit(METHOD_NAME);
        return results;
    }


    /**
     * Returns a string representation of this object.
     *
     * @return     A string representation of this object.
     */
    public String toString()
    {
        final String METHOD_NAME = "toString()";
        myDebugLogger.enter(METHOD_NAME);

        // Instantiate a StringBuffer to contain a single line string
        // of the mpo's contents...
        StringBuffer sb = new StringBuffer(super.toString());

        // Append the attributes specific to the this object
        // to the string buffer.
        sb.append(", proxy type:");
        sb.append(this.maoType);
        sb.append(", port:");
        sb.append(this.portNumber);
        sb.append(", protocol:");
        sb.append(this.protocol);
        sb.append(", ipAddress:");
        sb.append(this.IPAddress);

        // Return the string representation of this object.
        myDebugLogger.exit(METHOD_NAME);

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

        // Shallow copy: String fields are shared, and strings cannot be changed.
        return (ManagementAgentObject) super.clone();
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


  /** gets the Protocol 
     */
    public String getProtocol()
    {
        return this.protocol;
    }

    /** sets the protocol of the MAO
     * @param protocol string 
     */
    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

}
