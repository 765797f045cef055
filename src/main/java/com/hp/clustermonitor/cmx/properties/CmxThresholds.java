package com.hp.clustermonitor.cmx.properties;

import java.io.Serializable;

/**
 * <p>Title: 		CmxThreshold</p>
 * <p>Description:  This callow is used to store the four values we need for thresholding. There is
 *                  The warning threshold, the warning reset, critical and critical reset threshold.
 *					All four values are stored as Strings so round trip conversion from doubles to string
 *					are easy. There is a full complement of get, set, and isValid methods.</p>
 **/


public class CmxThresholds implements Serializable 
{
	/* @serial */ static final long serialVersionUID = -4917281258853180918L;

	/**
	 * Codes returned by isDataValid, which also uses 0 for valid and 5 for a value that is not a
	 * number.
	 */
	static public final int WARNING_FIELD			= 1;
	static public final int WARNING_RESET_FIELD 	= 2;
	static public final int CRITICAL_RESET_FIELD 	= 3;
	static public final int CRITICAL_FIELD			= 4;

	private String warning;
	private String warningReset;
	private String critical;
	private String criticalReset;

	/**
	 * The argument order puts each reset value before its threshold, unlike the field order.
	 */
	public CmxThresholds( String warningReset, String warning, String criticalReset, String critical )
	{
		this.warningReset = warningReset;
		this.warning = warning;
		this.criticalReset = criticalReset;
		this.critical = critical;
	}

	public String getWarningReset( )
	{
		return warningReset;
	}

	public String getWarning( )
	{
		return warning;
	}

	public String getCriticalReset( )
	{
		return criticalReset;
	}

	public String getCritical( )
	{
		return critical;
	}

	public int getIntWarningReset( )
	{
		// An unparsable or null value falls back to 65, 70, 75 or 80 for the four getters; the
		// error is printed, not thrown.
		int temp = 65;
		try
		{
			temp = Integer.parseInt(warningReset);
		} catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return temp;

	}

	public int getIntWarning( )
	{
		int temp = 70;
		try
		{
			temp =  Integer.parseInt(warning);
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return temp;
	}

	public int getIntCriticalReset( )
	{
		int temp = 75;
		try
		{
			temp = Integer.parseInt(criticalReset);
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return temp;
	}

	public int getIntCritical( )
	{
		int temp = 80;
		try
		{
			temp = Integer.parseInt(critical);
		}catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		return temp;
	}
	public void setWarningReset( String warningReset )
	{
		this.warningReset = warningReset;
	}

	public void setWarning( String warning )
	{
		this.warning = warning;
	}

	public void setCriticalReset( String criticalReset )
	{
		this.criticalReset = criticalReset;
	}

	public void setCritical( String critical )
	{
		this.critical = critical;
	}

  public String toString( )
  {
	return "\nWarning = " + warning+ " WarningReset = " + warningReset + " Critical = " + critical + " CriticalReset = " + criticalReset;
  }  

 // Returns 0 if valid, otherwise the last failing field; 5 if a value is not a number.
 public int isDataValid ( ) 
 {
	Integer intWarn; 
	Integer intWarnReset;
	Integer intCritic;
	Integer intCriticReset;
	int field = 0;

	try 
	{
		// A null value also throws NumberFormatException here and gives 5.
		intWarn 		= Integer.valueOf(warning);
		intWarnReset 	= Integer.valueOf(warningReset);
		intCritic 		= Integer.valueOf(critical);
		intCriticReset 	= Integer.valueOf(criticalReset);
	}
	catch (NumberFormatException nfe)
	{
		return 5;
	}
	// The rule is 0 <= warningReset < warning < criticalReset < critical <= 100. Later checks
	// overwrite field, so the last failure wins: 65/70/75/80 gives 0, 65/70/75/101 gives 4, and
	// 80/70/75/101 gives 4, not 2.
	if (intWarnReset.intValue() < 0) {
		field = WARNING_RESET_FIELD;
	}
	if (intWarnReset.intValue() >= intWarn.intValue()) {
		field = WARNING_RESET_FIELD;
	} 
	if (intWarn.intValue() >= intCriticReset.intValue()) {
		field = WARNING_FIELD;
	}
	if (intCriticReset.intValue() >= intCritic.intValue()) {
		field = CRITICAL_RESET_FIELD;
	}
	if (intCritic.intValue() > 100) {
		field = CRITICAL_FIELD;
	}
	return field;
 }


 public boolean equals( Object eql)
 {
	// The four strings are compared exactly, so "070" and "70" count as different.
	CmxThresholds tmpEql = (CmxThresholds) eql;
	if (
	warning.equals(tmpEql.getWarning()) &&
	warningReset.equals(tmpEql.getWarningReset()) &&
	critical.equals(tmpEql.getCritical()) &&
	criticalReset.equals(tmpEql.getCriticalReset())
	)
	{
		return true;
	} else {
		return false;
	}
 }
}
