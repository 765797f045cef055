/*
 * Report handler for virtual-machine guests that rewrites the memory size as a number followed by
 * its unit. ConvertData stores the configuration, then getSetCimData reads each HPVM_Guest bean
 * for the current device and snapshot. It applies this class's ObjectMapping to the beans with a
 * LUID and updates those that mapped without error. The unit comes from the configured dependence
 * attribute, looked up in a fixed enumeration table.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.core.persistence.databean.HPVM_Guest;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class MxRHPVMMemoryHdl  extends MxRGenericHdl
{
	/**
	 * Hides the inherited Reports, so only logging written in this class goes to "ReportHandle".
	 */
	public static DebugSubsystem Reports = DebugOutput.getDebugSubsystem("ReportHandle");  
	public static final String CIM_CLASS_NAME = "HPVM_Guest";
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
  * Exceptions for a single bean are logged and the loop moves on; the result is the outcome of the
  * last write attempted, and false if nothing was written.
  */
 public boolean getSetCimData() {
    
    boolean bRet = false;
    
    // Mapping the data bean list
    DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdll: getSetCimData starts device = " + deviceKey + "\n");
    
    try {
        HPVM_Guest myBean = new HPVM_Guest();
        
        myBean.setNodeID(new Long(deviceKey));
        myBean.setSnapshotID(new Long(snapshotID));
 		 
 		DataOperations dop = new DataOperations();
		
   		// A null list means no guest matched or the read failed, and the method then returns
   		// false.
   		Object[] myList = this.getDataBeanList(myBean, dop);
          		
 		if( myList != null ){
 		   int count = myList.length;
 		   DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdl: getSetCimData -- list size=" + count + "\n");
        		for( int i=0; i<count; i++){
                    HPVM_Guest tmpBean = (HPVM_Guest)myList[i];
                    
 		   	     	// Only beans with a LUID are processed, so the update flag passed below is
 		   	     	// always true.
 		   	     	if( tmpBean.getHPVM_Guest_LUID() != null ) {
					
	                   	try {
				    		 boolean bMapOk = this.ObjectMapping(tmpBean);
                    		  
                        	 if( bMapOk ){
                        		bRet = this.writeDataBean(tmpBean, dop, tmpBean.getHPVM_Guest_LUID() != null, CIM_CLASS_LUID_NAME);
                        		DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdll: getSetCimData -- after write the bean");
							}
                	   
                	   } catch( Exception e ){
				        DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdll:getSetCimData setBeanValue failure: " + e);
			    	   }
                      
                    }
				}
      	}
    } catch( Exception e ){
        	DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdl:getSetCimDatasetBeanValue failure: " + e);
    } 
	        	  
  	DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdll: getSetCimData -- out");
   return bRet;
 }
 
/**
 * Each attribute's unit text comes from the dependence attribute's value, looked up in the
 * HPVM_Guest.MemorySizeUnits table whenever both a dependence attribute and a map name are
 * configured; the map name itself is not used for the lookup. An error in one attribute is logged
 * and makes the result false, but does not stop the rest.
 */
public boolean ObjectMapping(DataBean myBean) {
	// Implement groups attributes mapping
    // Set value to the bean based on method reflection
    
	  boolean bRet = true;
      DebugOutput.log(Reports, 1, "MxRHPVMMemoryHdl: ObjectMapping starts");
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
				 	DebugOutput.log(Reports, 25, "MxRHPVMMemoryHdl:ObjectMapping da="+ da + "; depval=" + depobj.toString() + "; depmap=" + mydepMap + " for=" + device.getDeviceName());
                    
                    String strVal = depobj.toString();
					myString = MxREnumMapper.lookup( "HPVM_Guest.MemorySizeUnits", strVal );
                    DebugOutput.log(Reports, 25, " myString= " + myString + "\n");
				}
			 }
			 // Any non-null source leads to continue, so only MemorySize is written; other
			 // attributes with a value keep their target, while a null source clears it to the
			 // empty string.
			 obj = this.getBeanValue( myBean, fa );
			 String str = "";
			 if( obj != null ){
			     DebugOutput.log(Reports, 25, "Got Object =" + obj.toString() + "\n");
				 if( fa.equals("MemorySize")){
					str = (obj.toString());
					// Without a unit the raw value is stored; with unit U, a size of 2048 becomes
					// "2048 U".
					if( myString != null && myString.length()>0 ){
			        	str = str + " " + myString;
					}
					this.setBeanValue(myBean, ta, str);
           				DebugOutput.log(Reports, 25, "MxRHPVMMemoryHdl:ObjectMapping fa="+ fa + "; value="  + str + " for=" +
		     		     	device.getDeviceName());										  
           				DebugOutput.log(Reports, 25, "MxRHPVMMemoryHdl: setBean ta=" + ta + "  str=" + str); 
                    	}
                     	continue;
			 } else  {
					 this.setBeanValue(myBean, ta, str);
			 } 
			  
			} catch( Exception e ){
				DebugOutput.log(Reports, 5, "MxRHPVMMemoryHdl:ObjectMapping Error" + " for=" +	device.getDeviceName() + "; Error=" + e.getMessage());
                bRet = false;   
			}
		}
	  }
	  
    return bRet;
}

}
