/*
 * Report group handler for physical memory: it fetches the CIM_PhysicalMemory records stored for
 * one node and snapshot, fills each record's target fields from the group's attribute mappings,
 * and writes the records back. Both ConvertData forms call the inherited initialize and then
 * getSetCimData, which loops over the records and calls ObjectMapping on each one. ObjectMapping
 * turns MemoryType and FormFactor codes into text through MxREnumMapper, and turns the Tag string
 * into a slot number through findSlotNumber. The device, keys, group and bean accessors come from
 * MxRGenericHdl.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_PhysicalMemory;
import com.hp.mx.core.persistence.databean.DataBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.List;

public class MxRDimmHdl extends MxRGenericHdl {

	/**
	 * Uses a separate "ReportHandle" debug channel, apart from the "Reports" channel that
	 * MxRDataConversion writes to.
	 */
	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("ReportHandle");

	public static final String CIM_CLASS_NAME = "CIM_PhysicalMemory";
	/**
	 * Name of the key field passed to writeDataBean with each record.
	 */
	public static final String CIM_CLASS_LUID_NAME = "physicalMemory_LUID";

	

	@Override
	public boolean ConvertData(String fc, String tc, String fa, String ta,
			String map) {
		boolean bRet = false;
		
		DebugOutput.log(Reports, 1,"MxRDimmHdl: ConvertData starts");

		initialize(fc, tc, fa, ta, map);
		
		bRet = this.getSetCimData();

		return bRet;

	}
	
	@Override
	public boolean ConvertData(MxRGroup group) {
		boolean bRet = false;
		
		
		initialize(group);
		
		bRet = this.getSetCimData();

		return bRet;

	}


	/**
	 * Returns the result of the last writeDataBean call, or false when no write happened. A record
	 * whose mapping or write throws is logged and skipped, and the records after it are still
	 * processed.
	 */
	public boolean getSetCimData() {
		boolean bRet = false;
		
		DebugOutput.log(Reports, 1,"MxRDimmHdl: getSetCimData starts");

		try {

			// check whether record(s) exists or not?
			// get data from CIM_PhysicalMemory

			CIM_PhysicalMemory myBean = new CIM_PhysicalMemory();

			// Node, snapshot and creation class name are the only values set on the query bean
			// before it is passed to getDataBeanList.
			myBean.setNodeID(new Long(deviceKey));
			myBean.setSnapshotID(new Long(snapshotID));

			myBean.setCreationClassName( CIM_CLASS_NAME);

			DataOperations dop = new DataOperations();

			Object[] myList = getDataBeanList(myBean, dop);

			if (myList != null) {

				int count = myList.length;

				for (int i = 0; i < count; i++) {

					CIM_PhysicalMemory tmpBean = (CIM_PhysicalMemory) myList[i];

					// Records without a LUID are neither mapped nor written, so the flag passed to
					// writeDataBean below is always true.
					if (tmpBean.getPhysicalMemory_LUID() == null)
						continue;

					try {

						// ObjectMapping always returns true, so every record that has a LUID
						// reaches writeDataBean.
						boolean bMapOk = ObjectMapping(tmpBean);

						if (bMapOk) {
							bRet = writeDataBean(tmpBean, dop,
									tmpBean.getPhysicalMemory_LUID() != null, CIM_CLASS_LUID_NAME);
						}
					} catch (Exception e) {
						DebugOutput.log(Reports, 1,
								"MxRDimmHdl:getSetCimData setBeanValue failure: " + e);
					}
				}
			}
		} catch (Exception e) {
			DebugOutput.log(Reports, 1,
					"MxRDimmHdl:getSetCimDatasetBeanValue failure: " + e);
		}
		return bRet;
	}


	/**
	 * Applies each attribute mapping of groupObj to this one bean, in list order, and always
	 * returns true. An error on one attribute is logged and the next attribute is still tried. The
	 * attribute list must be non-null: a null list throws before the loop, and getSetCimData's
	 * per-record catch then skips the record.
	 */
	@Override
	public boolean ObjectMapping(DataBean myBean) {
		boolean bRet = true;
		
		DebugOutput.log(Reports, 1,"MxRDimmHdl: ObjectMapping starts");

		List attribList = groupObj.getAttribList();

		if (attribList.size() > 0) {

			Iterator itr = attribList.iterator();
			while (itr.hasNext()) {
				try {
					MxRAttrib attribObj = (MxRAttrib) itr.next();

					String fa = attribObj.getFromAttrib();
					String ta = attribObj.getToAttrib();
					String da = attribObj.getDepAttrib();
					String mapTbl = attribObj.getMapTbl();

					DebugOutput.log(Reports, 25,
							"MxRDimmHdl:ObjectMapping " + "fa=" + fa + "; ta="
									+ ta + "; maptbl=" + mapTbl + " for="
									+ device.getDeviceName());

					Object depobj = null;
					String depStr = null;
					Object tmpObj = null;
					Object obj = null;
					
					// firstly, check whether we could get value based on dependent field? 
					
					String depMap = attribObj.getDepMap();
 				
					// The dependent value is used only when both da and depMap are non-empty and
					// DependenceMapping returns non-null; otherwise the value is read from fa.
					if (da != null && da.length() > 0) 
						if(depMap !=null && depMap.length()>0){
						
							depobj = this.getBeanValue(myBean, da);
							tmpObj = DependenceMapping (depobj,da, depMap);
						
							if(tmpObj != null) {
							
								obj = tmpObj;
								DebugOutput.log(Reports, 25,
										"MxRDimmHdl:ObjectMapping " + "da=" + da + "; depval="+tmpObj.toString()+ "; depmap="
												+ depMap + " for="
												+ device.getDeviceName());
							}
					}
					
					// secondly, check whether we get value base on Fa?
					
					
					if(obj == null)
					   obj = this.getBeanValue(myBean, fa);

						// Stays empty when no value was found, so the target field is cleared to
						// "" rather than left as it was.
						String str = "";
						
		
						// Only MemoryType, FormFactor and Tag are converted; for any other fa a
						// found value is not written, so ta keeps whatever the bean already held.
						if(obj != null) {
							
							// The value must be a Short code here. A value of another type, for
							// example from the dependency mapping, throws ClassCastException and
							// the attribute is skipped. lookup returns null for an unknown table
							// or code, and that null is what gets stored.
							if (fa.equals("MemoryType")) {
								
								String strVal = ((Short)obj).toString();
								if( strVal != null) 
									str = MxREnumMapper.lookup(mapTbl, strVal);
																
								this.setBeanValue(myBean, ta, str);
									
								DebugOutput.log(Reports, 25,
										"MxRDimmHdl:ObjectMapping " + "fa=" + fa + "; value="+str + " for="
												+ device.getDeviceName());
									
								
							} else if (fa.equals("FormFactor")) {
								
								String strVal = ((Short)obj).toString();
								if( strVal != null) 
									str = MxREnumMapper.lookup(mapTbl, strVal);
																
								this.setBeanValue(myBean, ta, str);
								DebugOutput.log(Reports, 25,
										"MxRDimmHdl:ObjectMapping " + "fa=" + fa + "; value="+str + " for="
												+ device.getDeviceName());
									
								
							}else if (fa.equals("Tag")) {
								
								// The tag is trimmed before parsing. A null slot clears the field
								// to "", and otherwise the Short is stored.
								String strVal = ((String)obj).trim();
								
								// we need to extract slot byte value within this one!
								Short sVal = null;
								
								if( strVal != null) 
									sVal = findSlotNumber(strVal);	
								
								if(sVal == null) 
									this.setBeanValue(myBean, ta, "");
								else {
									this.setBeanValue(myBean, ta, sVal);
									DebugOutput.log(Reports, 25,
									"MxRDimmHdl:ObjectMapping " 
											+ "fa=" + fa 
											+ "; value="+str 
											+ "; da =" +da
											+ "sVal=" +sVal.toString()
											+ " for="
											+ device.getDeviceName());
								}
								
							}
						}				
						else		
						   this.setBeanValue(myBean, ta, str);
				
				} catch (Exception e) {

					DebugOutput.log(Reports, 5,
							"MxRDimmHdl:ObjectMapping " + " for="
									+ device.getDeviceName() + "; Error="
									+ e.getMessage());
				}
			}
		}
		return bRet;
	}
	
	
	// extracts the slot number from a memory tag string; returns null if none is found
	public Short findSlotNumber (String val) {
		
		String bStr = "";
		String DOT = ".";
		short sVal = 0;
		int index = 0;
		Short sRet = null;
		
		// Formats are tried in a fixed order, and the first separator found decides: ".", then
		// "::", then "-", then "DIMM". The "." form parses decimal, and a bad number there returns
		// null; the other three parse hex and fall back to 0 on a bad number.
		try {
	        if((index = val.lastIndexOf(DOT))!= -1) {
	        	
				// Example: "Bank.12" gives 12, while "Bank.1A" fails decimal parsing and yields
				// null.
				bStr = val.substring(index+1);
				sRet = new Short(bStr);
				
	        } else {
	        	
	        	final String DOT1 = "::";
	        	
		        if((index = val.lastIndexOf(DOT1))!= -1) {
		        	
		        	// Example: "P::1A::X" splits into P, 1A, X and reads the second-to-last piece,
		        	// 1A, as hex, giving 26. If fewer than two pieces remain after split drops
		        	// trailing empty strings, 0 is returned.
		        	String tmp [] = val.split(DOT1);
		        	
		        	int count = tmp.length;
		        	
		        	if(count >= 2) {
		        		
		        		bStr = tmp[count-2];
		        		try {
		        		   sVal = Short.parseShort(bStr,16);
		        		}
		        		catch(NumberFormatException e) {
		        			
		        		}
		        	}
		        	
					sRet = new Short(sVal);
		        } else {
		             	
		         	final String DOT2 = "-";
		            if((index = val.lastIndexOf(DOT2))!= -1) {
		        	
		        	    // Reads the third piece from the end as hex: "M-0A-X-Y" splits into M, 0A,
		        	    // X, Y and gives 0A, which is 10.
		        	    String tmp [] = val.split(DOT2);
		        	
		                DebugOutput.log(Reports, 25,
		    					"##### tmp, val "+ tmp + " "+ val);
		        	
		        	    int count = tmp.length;
		        	
		        	    if(count >= 2) {
		        		
		        	        bStr = tmp[count-3];
		        		    try {
		        		       sVal = Short.parseShort(bStr,16);
		        		    }
		        		    catch(NumberFormatException e) {
		        			
		        		    }
		        		}
		        	
						sRet = new Short(sVal);   
		                
		            } else {
		            	final String DOT3 = "DIMM";
		            	
		            	// Needs more than four characters in all and reads everything after the
		            	// first "DIMM" as hex: "DIMM12" gives 18, "DIMMx" gives 0, and "DIMM"
		            	// alone gives null.
		            	if((index = val.indexOf(DOT3))!= -1 && val.length()> 4) {
		        	
		            		bStr = val.substring(index+4);
		            	
		            		try {
		        		       sVal = Short.parseShort(bStr,16);
		            		}
		            		catch(NumberFormatException e) { 			
		            		}
						    sRet = new Short(sVal);
		            	}
		            		
		            }
		         	      
	        	}
	        }
		} catch(Exception e) {
			
		}
		
		// null means no recognised separator, a bare "DIMM", or a failed "." form.
		return sRet;
	}

	

		
}
