/*
 * Plain holder for one certificate's details: display strings for alias, issuer, subject and
 * validity dates, optional full issuer and subject names and fingerprints, Base64 text, and Date
 * values for the validity window. Nothing keeps the string dates and the Date fields in step, so
 * each setter changes only its own field.
 */
package com.hp.mx.security.certificate;

import java.util.Date;

public final class CertInfo
{
	private String alias;
	private String issuedby;
	private String issuedto;
	private String expirationdate;
	private String validdate;
	private String fullissuedby;
	private String fullissuedto;
	private String fingerprintMD5;
	private String fingerprintSHA;

	private Date validStartDate;
	private Date validEndDate;

	private String base64;


	/**
	 * Leaves the full issuer and subject names and both fingerprints null until their setters are
	 * called.
	 */
	public CertInfo(String alias, String issuedBy, String issuedTo, String expirationDate, String validDate, String base64, Date validEnd, Date validStart)
	{
		this.alias = alias;
		this.issuedby = issuedBy;
		this.issuedto = issuedTo;
		this.expirationdate = expirationDate;
		this.validdate = validDate;
		this.validEndDate = validEnd;
		this.validStartDate = validStart;
		this.base64 = base64;
	}

	public Date getStartDate()
	{
		return validStartDate;
	}


	/**
	 * TrustedCertExpirationTimer calls getTime on this value for every trusted certificate it
	 * scans, so entries in that list need a non-null end date.
	 */
	public Date getEndDate()
	{
		return validEndDate;
	}


	public void setStartDate( Date date)
	{
		validStartDate = date;
		return;
	}


	public void setEndDate( Date date)
	{
		validEndDate = date;
		return;
	}

	public String getAlias()
	{
		return this.alias;
	}


	public String getExpirationDate()
	{
		return this.expirationdate;
	}


	public String getValidStartDate()
	{
		return this.validdate;
	}


	public String getIssuedBy()
	{
		return this.issuedby;
	}


	public String getFullIssuedBy()
	{
		return this.fullissuedby;
	}


	public String getIssuedTo()
	{
		return this.issuedto;
	}


	public String getFullIssuedTo()
	{
		return this.fullissuedto;
	}


	public String getMD5Fingerprint()
	{
		return this.fingerprintMD5;
	}


	public String getSHAFingerprint()
	{
		return this.fingerprintSHA;
	}


	public void setAlias(String alias)
	{
		this.alias = alias;
		return;
	}


	public void setExpirationDate(String mydate)
	{
		this.expirationdate = mydate;
	}


	public void setValidStartDate(String mydate)
	{
		this.validdate = mydate;
	}


	public void setIssuedBy(String issuedBy)
	{
		this.issuedby = issuedBy;
	}


	public void setFullIssuedBy(String issuedBy)
	{
		this.fullissuedby = issuedBy;
	}


	public void setIssuedTo(String issuedTo)
	{
		this.issuedto = issuedTo;
	}


	public void setFullIssuedTo(String issuedTo)
	{
		this.fullissuedto = issuedTo;
	}


	public void setMD5Fingerprint(String fingerprint)
	{
		this.fingerprintMD5 = fingerprint;
	}


	public void setSHAFingerprint(String fingerprint)
	{
		this.fingerprintSHA = fingerprint;
	}


	public String getBase64( )
	{
		return this.base64;
	}


	public void setBase64( String base64 )
	{
		this.base64 = base64;
		return;
	}


	/**
	 * Copies each string with new String, so a null argument throws NullPointerException. The
	 * validity start text is set to "not available", while both Date fields, the Base64 text, the
	 * full names and the fingerprints stay null.
	 */
	public CertInfo(String alias, String issuedBy, String issuedTo, String expirationDate )
	{
		this.alias = new String(alias);
		this.issuedby = new String(issuedBy);
		this.issuedto = new String(issuedTo);
		this.expirationdate = new String(expirationDate);
		this.validdate = "not available";
	}
}
