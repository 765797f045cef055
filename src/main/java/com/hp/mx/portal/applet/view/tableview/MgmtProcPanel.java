package com.hp.mx.portal.applet.view.tableview;

import java.util.Vector;

/**
 * Container for classes that want to support a MgmtProc on the object panel
 */

public class MgmtProcPanel
{
	public static final int DEVICE_PRODUCTSUBTYPE_VMHOST	=	21231;
	public static final int DEVICE_PRODUCTSUBTYPE_VPARHOST	=	27182;
	public static final int DEVICE_PRODUCTSUBTYPE_HPVMHOST	=	31415;
    private String m_curDeviceLinkStr;
    /**
     * The four vectors are parallel: index i in each describes the same association, and
     * m_numAssociations counts the entries in each.
     */
    private Vector m_assocDevTypes = new Vector();
    private Vector m_associatedDeviceLinks = new Vector();
    private Vector m_associatedDeviceKeys = new Vector();
	private Vector m_associationTypeNames = new Vector();
    private int m_numAssociations = 0;
    private Boolean m_bHasMgmtProcAssoc = Boolean.FALSE;


	/**
	 * Constructor
	 *
	 * @param  deviceName - name of the Device involved
	 * @param  assocDevType - device productsubtype associated with this Device
	 * @param  associatedDevice - associated Device name string
	 * @param  assocDevKey - associated Device primary key
	 * @param  associationTypeName - name of association type
	 */
	public MgmtProcPanel(String deviceName, int assocDevType, String associatedDevice, int assocDevKey, String associationTypeName)
	{
	    // The flag only ever turns on, so a later non-12 type never clears it.
	    setHasMgmtProcAssoc(assocDevType);
	    // Throws NullPointerException on a null deviceName, since trim is called without a check.
	    m_curDeviceLinkStr = deviceName.trim();
	    m_numAssociations = 1;
	    m_assocDevTypes.add(new Integer(assocDevType));
	    m_associatedDeviceLinks.add(associatedDevice);
	    m_associatedDeviceKeys.add(new Integer(assocDevKey));
	    m_associationTypeNames.add(associationTypeName);

	}
	
	/**
	 * Constructor
	 *
	 * @param  deviceName - name of the Device involved
	 */
	public MgmtProcPanel(String deviceName)
	{
		// there will be no associations for this instance so the count will remain 0
	    setHasMgmtProcAssoc(12);
	    m_curDeviceLinkStr = deviceName.trim();

	}

	/**
	 * This method adds an association to the list for this device
	 * 
	 * @param  assocDevType - device productsubtype associated with this Device
	 * @param  associatedDeviceLinkStr - associated Device name string
	 * @param  assocDevKey - associated Device primary key
	 * @param  associationTypeName - name of association type
	 * @return false if an association with this key already exists
	 */
	public boolean addAssociation(int assocDevType, String associatedDeviceLinkStr, int assocDevKey, String associationTypeName) 
	{
        // Keys are unique: a duplicate is rejected before anything is appended, so the parallel
        // vectors stay aligned.
        if(m_associatedDeviceKeys.contains(new Integer(assocDevKey)))
			return false;
        
	    setHasMgmtProcAssoc(assocDevType);	    
	    m_assocDevTypes.add(new Integer(assocDevType));
	    m_associatedDeviceLinks.add(associatedDeviceLinkStr);
	    m_associatedDeviceKeys.add(new Integer(assocDevKey));
	    m_associationTypeNames.add(associationTypeName);
	    // just add on 1 to the current count
	    m_numAssociations++;
		return true;
	}
	
	
	public void setHasMgmtProcAssoc(int assocDevType)
	{
	        // device type 12 marks a management processor association
	        if(assocDevType == 12)
	            m_bHasMgmtProcAssoc = Boolean.TRUE;
	            
	}
	
	public boolean hasMgmtProcAssoc()
	{
		return m_bHasMgmtProcAssoc.booleanValue();
	}
	
	
	@Override
	public String toString()
	{
		return m_curDeviceLinkStr;
	}
	

	/**
	 * Only the upper bound is checked; a negative index reaches Vector.get and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getAssociatedDeviceType(int index)
	{
		if(index < m_numAssociations)
			return ((Integer)m_assocDevTypes.get(index)).intValue();
		else
			return -1;
	}
	
	
	public String getAssociationTypeName(int index)
	{
		if(index < m_numAssociations)
			return (String)m_associationTypeNames.get(index);
		else
			return "";
	}
	
		/**
		 * Returns null rather than an empty string when the index is past the count.
		 */
		public String getAssociatedNameStr(int index)
	{
		String retName = null;
		if(index < m_numAssociations)
			retName = (String)m_associatedDeviceLinks.get(index);
		return retName;
	}
	
	public int getAssocDevKey(int index)
	{
		if(index < m_numAssociations)
			return ((Integer)m_associatedDeviceKeys.get(index)).intValue();
		else 
			return -1;
	}
	
	public int getNumAssociations()
	{
		return m_numAssociations;
	}
	
}
