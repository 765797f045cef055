/*
 * Carries one node's entitlement data as a persistable bean, keyed by nodeID alone, with
 * entitlementLUID as the generated key field and plain String and Long properties. Several string
 * getters clip their field in place before returning it, so a read also shortens the value the
 * bean holds from then on. The raw XML text can be set and read as a String, or as a JDBC Clob
 * through setXMLClob and getXMLClob, which convert using toCharString and Hibernate.createClob.
 */
package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;

import net.sf.hibernate.Hibernate;

/** Property-containing class that represents an instance of the SIM_NodeEntitlement class
 */

public class SIM_NodeEntitlement extends DataBean implements MxIdentifiable
{
    public static final int DONT_SKIP_ENTITLEMENT = 0;
    public static final int SKIP_ENTITLEMENT = 1;
	public int getClassID() { return 708; }
	public String getClassIndexId() {return "SimNodeEntitle";}
		
	// Primary key (may be compound)
	private static ArrayList pk = new ArrayList(1);
	
	//Alternative key
	private static ArrayList ak = new ArrayList(1);
	
	//Fields that refer to other objects
	private static ArrayList fk = new ArrayList(1);
	
	/**
	 * The static pk list is shared by every instance and gets "nodeID" only on the first call.
	 * Later calls return that same list object, so a caller that modifies it changes the key list
	 * for all instances.
	 */
	public ArrayList getPrimaryKeys() {
		if ( pk.isEmpty() ) {
			pk.add("nodeID");
		}
		return pk;
	}

	public ArrayList getAlternateKeys() {
		return ak;
	}

	public ArrayList getForeignKeys() {
		return fk;
	}
	
	/**
	 * entitlementLUID is the generated key but is not part of the primary key, which is nodeID
	 * alone.
	 */
	public java.lang.String generatedKeyField() { return "entitlementLUID"; }
    
    public ArrayList getNotNullFields() { 
		ArrayList ret = new ArrayList();
		// The alternate key list is never filled here, so the result is just ["nodeID"].
		ret.addAll(getAlternateKeys());
		ret.addAll(getPrimaryKeys());

		return ret;
	}

    public boolean purgeWithNode() { return false; }

    /**
     * A new bean holds the don't-skip value (0) until setSkipEntitlement changes it;
     * SKIP_ENTITLEMENT is 1.
     */
    private Integer skipEntitlement = new Integer(DONT_SKIP_ENTITLEMENT);

	private Long nodeID;
	/**
	 * collectionTime and endDateEpoch start at 0 rather than null, while startDateEpoch starts as
	 * null.
	 */
	private java.lang.Long collectionTime= new Long(0) ;
	private java.lang.String entitlementStatus;
	private java.lang.String startDate;
	private java.lang.String endDate;
	private java.lang.Long endDateEpoch= new Long(0) ;
	private java.lang.String responseTime;
	private java.lang.String offers;
	private java.lang.String coverageWindow;
	private String serviceLevel;
	private java.lang.String incidentStatus;
	private java.lang.String obligationEndDate;
	private java.lang.String obligationStartDate;
	
	private java.lang.String rawOOSXml;
	private Long entitlementLUID;
	private java.lang.Long startDateEpoch;
    private java.lang.String warType;

	public java.lang.Long getNodeID() {
		return nodeID;
	}

    public java.lang.Integer getSkipEntitlement() {
        return skipEntitlement;
    }

    public java.lang.Long getCollectionTime() {
		return collectionTime;
	}

	public java.lang.String getEntitlementStatus() {
		return entitlementStatus;
	}

	public java.lang.String getStartDate() {
		return startDate;
	}

	public java.lang.String getEndDate() {
		return endDate;
	}

	public java.lang.Long getEndDateEpoch() {
		return endDateEpoch;
	}

	//if responsetime length is greater than 1024 chars then only 1023 is stored
	public java.lang.String getResponseTime() {
		if(responseTime !=null && responseTime.length()> 1024 ){
			// The cut is written back to the field. A 2000-character value reads as 1023
			// characters now and on every later call, while a value of exactly 1024 is left alone.
			responseTime = responseTime.substring(0, 1023);
		}
		return responseTime;
	}

	public java.lang.String getOffers() {
		//setting an Upper limit of 1024 on offers
		if(offers !=null && offers.length()> 1024 ){
			// Same clip as responseTime: a value of 1025 or more characters is cut to its first
			// 1023 and stored back into offers.
			offers = offers.substring(0, 1023);
		}
		return offers;
	}

	public java.lang.String getCoverageWindow() {
		if(coverageWindow !=null && coverageWindow.length()> 255 ){
			// Limit 255: a 300-character window becomes 254 characters, both returned and kept in
			// the field.
			coverageWindow = coverageWindow.substring(0, 254);
		}
		return coverageWindow;
	}

	public java.lang.String getWarType(){
        if(warType !=null && warType.length()> 64 ){
            // Limit 64: a 70-character value is cut to 63 and kept; values of 64 or fewer pass
            // unchanged.
            warType = warType.substring(0, 63);
        }
	    return warType;
	}

	public java.lang.String getServiceLevel() {
		if(serviceLevel !=null && serviceLevel.length()> 1024 ){
			// Same 1024 limit as offers, keeping 1023 characters.
			serviceLevel = serviceLevel.substring(0, 1023);
		}
		return serviceLevel;
	}

	public java.lang.String getIncidentStatus() {
		return incidentStatus;
	}

	public java.lang.String getObligationEndDate() {
		return obligationEndDate;
	}

	public java.lang.String getObligationStartDate() {
		return obligationStartDate;
	}

	public java.lang.String getRawOOSXml() {
		return rawOOSXml;
	}

	public Long getEntitlementLUID() {
		return entitlementLUID;
	}

	public java.lang.Long getStartDateEpoch() {
		return startDateEpoch;
	}

	public void setNodeID(java.lang.Long nodeID) {
		this.nodeID = nodeID;
	}

    public void setSkipEntitlement(java.lang.Integer skipEntitlement) {
        this.skipEntitlement = skipEntitlement;
    }

	public void setCollectionTime(java.lang.Long collectionTime) {
		this.collectionTime = collectionTime;
	}

	public void setEntitlementStatus(
			java.lang.String entitlementStatus) {
		this.entitlementStatus = entitlementStatus;
	}

	public void setStartDate(java.lang.String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(java.lang.String endDate) {
		this.endDate = endDate;
	}

	public void setEndDateEpoch(java.lang.Long endDateEpoch) {
		this.endDateEpoch = endDateEpoch;
	}

	public void setResponseTime(java.lang.String responseTime) {
		this.responseTime = responseTime;
	}

	public void setOffers(java.lang.String offers) {
		this.offers = offers;
	}

	public void setCoverageWindow(java.lang.String coverageWindow) {
		this.coverageWindow = coverageWindow;
	}

	public void setWarType(java.lang.String warType) {
        this.warType = warType;
    }

	public void setServiceLevel(java.lang.String serviceLevel) {
		this.serviceLevel = serviceLevel;
	}

	public void setIncidentStatus(java.lang.String incidentStatus) {
		this.incidentStatus = incidentStatus;
	}

	public void setObligationEndDate(java.lang.String obligationEndDate) {
		this.obligationEndDate = obligationEndDate;
	}

	public void setObligationStartDate(
			java.lang.String obligationStartDate) {
		this.obligationStartDate = obligationStartDate;
	}

	public void setRawOOSXml(java.lang.String rawOOSXml) {
		this.rawOOSXml = rawOOSXml;
	}

	public void setEntitlementLUID(Long entitlementLUID) {
		this.entitlementLUID = entitlementLUID;
	}

	public void setStartDateEpoch(java.lang.Long startDateEpoch) {
		this.startDateEpoch = startDateEpoch;
	}

	public void setXMLClob(Clob clobData) {
		// A null Clob leaves rawOOSXml as it was rather than clearing it.
		if ( clobData != null ) {
			setRawOOSXml(toCharString(clobData));
		}
		
	}
	
	public Clob getXMLClob(){
		if(getRawOOSXml() == null){
			return null;
		}
		// Builds a new Clob from the current string on each call; a null string gives a null Clob,
		// not an empty one.
		return Hibernate.createClob(getRawOOSXml());
	}

    /**
     * Reads the Clob's ASCII stream in 1024-byte chunks until read returns -1, then decodes the
     * collected bytes with the platform default charset. If getAsciiStream or a read throws, the
     * stack trace is printed and whatever bytes arrived before the failure are returned, which may
     * be an empty string.
     */
    private String toCharString(Clob blobData) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = null;

        try {
            int dataSize;
            byte[] buf = new byte[1024]; // the chunk
            is = blobData.getAsciiStream();
            do {
                dataSize = is.read(buf);
                if (dataSize > -1) {
                    baos.write(buf, 0, dataSize);
                }
            } while (dataSize > -1);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally so the Clob stream is released even after an
            // exception; a failure while closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {

                }
            }
        }
        return baos.toString();
    }
}
