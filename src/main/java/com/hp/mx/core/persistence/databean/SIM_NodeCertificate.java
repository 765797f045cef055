package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Name: SIM_NodeCertificate. 
 * Type: Databean class 
 * Description: This class holds
 * information related to the SIM_Node and the Certificate associated with it.
 *
 */

public class SIM_NodeCertificate extends DataBean implements MxIdentifiable {

	private static ArrayList pk = new ArrayList(1);

	private static ArrayList ak = new ArrayList(1);

	private static ArrayList fk = new ArrayList(1);

	private Long nodeID;

	private Integer portID;

	private String certificateAlias;

	private Long nodeCertificate_LUID;

	public int getClassID() {
		return 709;
	}

	public String getClassIndexId() {
		return "SimNodeCertificate";
	}

	/*
	 * Primary Keys
	 */
	@Override
	public ArrayList getPrimaryKeys() {
		// The three key names are added together on the first call. After that the shared list is
		// returned as it is.
		if (pk.isEmpty()) {
			pk.add("nodeID");
			pk.add("portID");
			pk.add("nodeCertificate_LUID");
		}
		return pk;
	}

	/*
	 * Alternate Keys
	 */
	@Override
	public ArrayList getAlternateKeys() {
		return ak;
	}

	/*
	 * Foreign Keys
	 */
	public ArrayList getForeignKeys() {
		return fk;
	}

	@Override
	public String generatedKeyField() {
		return "nodeCertificate_LUID";
	}

	@Override
	public ArrayList getNotNullFields() {

		ArrayList ret = new ArrayList();
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());
		return ret;
	}

	@Override
	public boolean purgeWithNode() {
		return false;
	}

	/**
	 * Returns nodeID
	 * 
	 * @return Long
	 */
	public Long getNodeID() {
		return nodeID;
	}

	/**
	 * Returns certificateAlias
	 * 
	 * @return String
	 */
	public String getCertificateAlias() {
		return certificateAlias;
	}

	/**
	 * Returns nodeCertificate_LUID
	 * 
	 * @return Long
	 */
	public Long getNodeCertificateLUID() {
		return nodeCertificate_LUID;
	}

	/**
	 * Returns portID
	 * 
	 * @return Integer
	 */
	public Integer getPortID() {
		return portID;
	}

	/**
	 * @param nodeID
	 *            The nodeID to set.
	 */

	public void setNodeID(Long nodeID) {
		this.nodeID = nodeID;
	}

	/**
	 * @param portID
	 *            The portID to set.
	 */
	public void setPortID(Integer portID) {
		this.portID = portID;
	}

	/**
	 * @param certAlias
	 *            The certificate alias to set.
	 */
	public void setCertificateAlias(String certAlias) {
		this.certificateAlias = certAlias;
	}

	/**
	 * @param certLUID
	 *            The certificate LUID to set.
	 */
	public void setNodeCertificateLUID(Long certLUID) {
		this.nodeCertificate_LUID = certLUID;
	}

    /**
     * Determine if the two objects are equal.
     *
     * @param o Object to compare.
     *
     * @return True if equal; otherwise, false
     */
    @Override
    public boolean equals(Object o) {
		// Equality uses nodeID and portID only. The LUID and alias are ignored, which matches
		// getHashKey.
		boolean returnVal = false;

		if ((o != null) && (o instanceof SIM_NodeCertificate)) {

			SIM_NodeCertificate nodeCert = (SIM_NodeCertificate) o;

			// this.nodeID and this.portID must be non-null here, or the comparison throws
			// NullPointerException.
			if (this.nodeID.equals(nodeCert.getNodeID())){

		        if (this.portID.equals(nodeCert.getPortID())) {
		            returnVal = true;
		        }
		    }

        }
		return returnVal;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return this.getHashKey().hashCode();
    }

    /**
     * Return a hash key that can be used to look up elements in a Map.
     *
     * @return hash key for this instance
     */
    public String getHashKey() {
    	// Builds "nodeID:portID". For example, node 7 on port 443 gives "7:443", and a null value
    	// appears as "null".
    	StringBuffer sb = new StringBuffer();
    	sb.append(this.getNodeID());
    	sb.append(":");
    	sb.append(this.getPortID());
        return sb.toString();
    }

}
