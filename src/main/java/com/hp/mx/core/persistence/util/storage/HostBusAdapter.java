/*
 * Wraps a CIM port controller acting as a host bus adapter for display. The constructor collects
 * the products of all its physical packages, sorts them with CIM_ProductComparator, and uses the
 * first product for the display name and for the generic software data held in common. When that
 * yields no name, it falls back to the controller's own element name. It then sorts the
 * controller's network ports by element name, reads the first operational status, and wraps each
 * port as an HBA-role FCPort. Getters expose the name, ports, raw node WWN, status key and HTML,
 * and the driver, firmware and BIOS versions stored in common.
 */
package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_NetworkPort;
import com.hp.mx.core.persistence.databean.CIM_PhysicalPackage;
import com.hp.mx.core.persistence.databean.CIM_PortController;
import com.hp.mx.core.persistence.databean.CIM_Product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ResourceBundle;

public class HostBusAdapter {

	private CIM_PortController cimHostBusAdapter;
	private String name;
    private ArrayList ports;
	private Short operationalStatus = null;
	/**
	 * Filled by Common.insertGenericSMIData from the first product; it keeps its initial values
	 * when the adapter has no products.
	 */
	private GenericSMIData common = new GenericSMIData();

	public HostBusAdapter( CIM_PortController hba ) {
		super();
		
		cimHostBusAdapter = hba;
		
		// Flattens the products of every physical package into one list.
		List products = new ArrayList(4);
		ArrayList physicalPackages = new ArrayList(hba.getPhysicalPackages());
		for ( Iterator it = physicalPackages.iterator(); it.hasNext(); ) {
			CIM_PhysicalPackage pp = (CIM_PhysicalPackage)it.next();
			ArrayList packageProducts = new ArrayList(pp.getProducts());
			for ( Iterator it2 = packageProducts.iterator();it2.hasNext(); ) {
				CIM_Product p = (CIM_Product)it2.next();
				products.add( p );
			}
		}
		
		Collections.sort( products, new CIM_ProductComparator() );
		
		// Only the first product after sorting supplies the name and the software data.
		if (products.size() > 0) {
			name = ((CIM_Product)products.get(0)).getElementName();
			Common.insertGenericSMIData((CIM_Product)products.get(0), hba.getInstalledSoftware(), common);
		}
		
		// A blank or whitespace-only product name counts as missing.
		if ( name==null || name.trim().length()==0 ) {
			name = hba.getElementName();
		}
		
		ports = new ArrayList();
		ArrayList fcports = new ArrayList(hba.getPorts());
		// Name ordering as in Controller; a port without a name sorts first.
		Collections.sort( fcports, 
			new Comparator() {
				public int compare( Object o1, Object o2) {
					CIM_NetworkPort p1 = (CIM_NetworkPort) o1;
					CIM_NetworkPort p2 = (CIM_NetworkPort) o2;
					if ( (p1.getElementName() != null) && 
					 	 (p2.getElementName() != null) ) {
						return p1.getElementName().compareTo( p2.getElementName() );
					}
					if ( p1.getElementName() == null ) {
						return ( p2.getElementName() == null ) ? 0 : -1;
					}
					else if ( p2.getElementName() == null ) {
						return 1;
					}
					else return 0;
				}
			} );
			
		// Only the first element is kept; for example, an array of {2, 5} stores 2.
		Short[] statuses = hba.getOperationalStatus();
		// An empty or null status array falls back to UNKNOWN.
		if (statuses == null || statuses.length < 1) {
			Debug.trace("Unable to obtain operational status for HBA " + hba.getPortController_LUID() + ": " + (statuses == null ? 0 : statuses.length) + " elements in status array, expected 1 - will set to UNKNOWN");
			operationalStatus = Common.STATUS_UNKNOWN;
		}
		else 
			operationalStatus = statuses[0];
		
		// Each port becomes an HBA-role FCPort, which also looks up the node WWN and the volumes
		// visible through that port.
		for (Iterator it = fcports.iterator(); it.hasNext();) {
			CIM_NetworkPort fcport = (CIM_NetworkPort)it.next();
			FCPort port = new FCPort( fcport, FCPort.HBA);
			ports.add( port );
		}
	}
	
	/**
	 * Give access to the underlying data bean.
	 */
	public CIM_PortController getCIMHostBusAdapter() {
		return cimHostBusAdapter;
	}
	
	 public String getName(){
		return name;
	 }
	 
	 /**
	 * This is the raw WWN as delivered by CIM - no formatting applied
	 */
	public String getNodeWWN() {
		return cimHostBusAdapter.getR_HBANodeWWN();
	}
	
	public ArrayList getPorts() {
		return ports;
	}
	
	public LinkedHashMap<String, String> getSoftwareProperties( ResourceBundle rb ) {
		// Builds the property map from common using the caller's resource bundle.
		return Common.getSoftwareProperties(rb, common);
	}

	 /**
	  * @return HTML for the operational status
	  */
	public String getStatusHTML( String localizedStatus ){
		return Common.getWBEMStatusHTML( operationalStatus.intValue(), localizedStatus );	
	}
	
	/** 
	 * Get resource key name for status localization
	 */
	public String getOperationalStatusResourceKey() {
		if (operationalStatus == null)
			return Common.operationalStatuses.getValue( 0 );
		else
			return Common.operationalStatuses.getValue( operationalStatus.shortValue() );
	}
	
	 /**
     * Get Driver Version
     */
    public String getDriverVersion() {
		return common.driverVersion;
	}
    
    public String getFirmwareVersion() {
		return common.firmwareVersion;
	}
    
    public String getBIOSVersion() {
		return common.biosVersion;
	}
}
