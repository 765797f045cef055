/*
 * Report handler for virtual-machine guests that rewrites the processor entitlement as a number
 * with its unit. ConvertData stores the configuration through initialize, then getSetCimData reads
 * every HPVM_Guest bean for the current device and snapshot. It runs this class's ObjectMapping on
 * each bean that has a LUID and writes the bean back when mapping succeeded. ObjectMapping
 * overrides the generic version and depends on the group passed to ConvertData(MxRGroup) and on
 * setup having set the device.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.persistence.databean.HPVM_Guest;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class MxRHPVMEntitlementHdl  extends MxRGenericHdl
{
	/**
	 * Hides the inherited Reports, so logging written in this class goes to the "ReportHandle"
	 * subsystem while inherited helpers still log to "Reports".
	 */
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("ReportHandle");  
	public static final String CIM_CLASS_NAME = "HPVM_Guest";
	/**
	 * LUID column name passed to writeDataBean, which uses it only on the insert path.
	 */
	public static final String CIM_CLASS_LUID_NAME = "HPVM_Guest_LUID";
	
public boolean ConvertData(String fc, String tc, String fa, String ta, String map) {
	 boolean bRet = false;
	 
	 // Initilization
	 this.initialize(fc, tc, fa, ta, map);

	 // Main function
	 bRet = this.getSetCimData();
	 return bRet;
}

public boolean ConvertData(MxRGroup gp) {
	 boolean bRet = false;
	 
	 // Initilization
	 this.initialize(gp);

	 // Main function
	 bRet = this.getSetCimData();
	 return bRet;
}

 /**
  * Exceptions for a single bean are logged and the loop moves on. The result is the outcome of the
  * last write attempted, so an earlier failure is masked by a later success; it is false when no
  * write happens.
  */
 public boolean getSetCimData() {
    
    boolean bRet = false;
    
	DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdll: getSetCimData starts device = " + deviceKey + "\n");
    
    // Mapping the data bean list
    try {
        // An example bean with only NodeID and SnapshotID set acts as the read filter for this
        // device's guests.
        HPVM_Guest myBean = new HPVM_Guest();
        myBean.setNodeID(new Long(deviceKey));
        myBean.setSnapshotID(new Long(snapshotID));
 		 
 		DataOperations dop = new DataOperations();
		
   		Object[] myList = this.getDataBeanList(myBean, dop);
          		
 		if( myList != null ){
 		   int count = myList.length;
 		   DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdll: getSetCimData -- list size=" + count + "\n");
        		for( int i=0; i<count; i++){
                    HPVM_Guest tmpBean = (HPVM_Guest)myList[i];
                    
 		   	     	// Beans without a LUID are skipped; for the rest the update flag below is
 		   	     	// therefore always true, so writeDataBean updates rather than inserts.
 		   	     	if( tmpBean.getHPVM_Guest_LUID() != null ) {
					
	                   	try {
				    		 boolean bMapOk = this.ObjectMapping(tmpBean);
                    		  
                        	 if( bMapOk ){
                        		bRet = this.writeDataBean(tmpBean, dop, tmpBean.getHPVM_Guest_LUID() != null, CIM_CLASS_LUID_NAME);
                        		DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdll: getSetCimData -- after write the bean");
                        	}
                	   
                	   } catch( Exception e ){
				        DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdll:getSetCimData setBeanValue failure: " + e);
			    	   }
                      
                    }
				}
      	}
    } catch( Exception e ){
        	DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdl:getSetCimDatasetBeanValue failure: " + e);
    } 
	        	  
  	DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdll: getSetCimData -- out");
	
   return bRet;
 }
 
/**
 * For each attribute, a unit suffix is derived from the dependence attribute: "%" when its value
 * reads "2", and otherwise the ProcessorEntitlementSubUnits value looked up in the fixed
 * HPVM_Guest.ProcessorEntitlementSubUnits table. The configured dependence map name only decides
 * whether this step runs. An exception in one attribute is logged, sets the result to false and
 * moves on to the next.
 */
public boolean ObjectMapping(DataBean myBean) {
	// Implement groups attributes mapping
    // Set value to the bean based on method reflection
    
	  boolean bRet = true;
      DebugOutput.log(Reports, 1, "MxRHPVMEntitlementHdll: ObjectMapping starts");
      
	  List myattribList = groupObj.getAttribList();
	  if ( myattribList.size() > 0){
		  Iterator itr = myattribList.iterator();
		  while( itr.hasNext() ){
			  try {
				MxRAttrib attribObj = (MxRAttrib)itr.next();
			  String fa = attribObj.getFromAttrib();
			  String ta = attribObj.getToAttrib();
			  String da = attribObj.getDepAttrib();
			  
			  Object depobj = null;
			  String myString = null;
			  Object obj = null;
			  String mydepMap = attribObj.getDepMap();
			  if( da != null && da.length() > 0 && mydepMap != null && mydepMap.length() > 0 ){
				 depobj = this.getBeanValue( myBean, da );
				 if( depobj != null ){
				 	DebugOutput.log(Reports, 25, "MxRHPVMEntitlementHdl:ObjectMapping da="+ da + "; depval=" + depobj.toString() + "; depmap=" + mydepMap + " for=" + device.getDeviceName());
				 	if (depobj.toString().compareTo("2") == 0){
                        myString = "%";
                    }
				    else{
                        obj = this.getBeanValue( myBean, "ProcessorEntitlementSubUnits" );
                        if( obj != null ){
						    String strVal = obj.toString();
						    myString = MxREnumMapper.lookup( "HPVM_Guest.ProcessorEntitlementSubUnits", strVal );
					    }
				     }
				  }	
			 }
			 
			 // Only ProcessorEntitlement is rewritten; other non-null sources leave their target
			 // untouched, and a null source writes the empty string.
			 obj = this.getBeanValue( myBean, fa );
			 String str = "";
			 if( obj != null ){
				  if( fa.equals("ProcessorEntitlement")){
					String strVal = obj.toString();
					if( myString != null && myString.length()>0 ){
                        // Keeps the text before the first '.' and appends the unit, so 50.0 with
                        // "%" becomes "50 %". A value with no '.' makes substring throw, which the
                        // catch turns into false; a missing unit also returns false and nothing is
                        // written.
                        int temp = strVal.indexOf('.');
                    str = strVal.substring(0,temp) + " " + myString;
			        this.setBeanValue(myBean, ta, str);
           			DebugOutput.log(Reports, 25, "MxRHPVMEntitlementHdl:ObjectMapping fa="+ fa + "; value="  + str + " for=" + device.getDeviceName());										  
           			DebugOutput.log(Reports, 25, "MxRHPVMEntitlementHdl: setBean ta=" + ta + "  str=" + str); 
                    }
				     else bRet = false;
                    continue;
                  }                     	 		                                     	 
			 } else {
					 this.setBeanValue( myBean, ta, str );
			 }			    
			  
			} catch( Exception e ){
				DebugOutput.log(Reports, 5, "MxRHPVMEntitlementHdl:ObjectMapping for=" + device.getDeviceName() + "; Error=" + e.getMessage());
				bRet = false;
			}
		}
	  }
	  
    return bRet;
}

}
