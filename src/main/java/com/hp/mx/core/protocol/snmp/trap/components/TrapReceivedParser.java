/*
 * Turns a whitespace-separated key=value trap string into a TrapInfo. determineOutputState builds
 * a fresh TrapInfo from the text given to setTrapData, fills the header fields and numbered
 * varbinds, rejects text without an enterprise, then lets CheckForCompaqDMIIndicationTraps
 * redirect or reject some enterprise-specific traps; callers read the result through getTrapInfo.
 */
package com.hp.mx.core.protocol.snmp.trap.components;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * This class parses the trap received as a string to a TrapInfo object 
 */

public class TrapReceivedParser extends ManagementAutomatableAdapter {
	
	
	static final String Enterprise = "Enterprise=";
	static final String Address = "Address=";
	static final String StackAddress = "StackAddress=";
	public static final String IsResend = "isResend=";
	static final String GenericId = "GenericId=";
	static final String SpecificId = "SpecificId=";
	static final String Time = "Time=";
	static final String Community = "Community=";
	static final String VType = "VType";
	static final String VName = "VName";
	static final String VValue = "VValue";
	

	String trapData;

	/**
	 * Marked transient so the parsed trap is left out of any serialized form of this component.
	 */
	transient
	TrapInfo trapInfo;

	static DebugSubsystem SnmpDebugLevel= new DebugSubsystem(TrapReceivedParser.class, "SNMPTraps");
	/**
	 * Static, so the count of rejected traps is shared by every parser instance.
	 */
	private static int badErrorCount =0;
	
	public TrapReceivedParser() {
		super();
	}
	
	public void setTrapData(String trapDataStr) {
		trapData = trapDataStr;
	}
	
	public String getTrapData() {
		return trapData;
	}
	
	public void setTrapInfo(TrapInfo trap) {
		trapInfo = trap;
	}
	
	public TrapInfo getTrapInfo() {
		return trapInfo;
	}
	
	/**
	 * Reverses form-style escaping: '+' becomes a space, %XY becomes the byte with hex value XY,
	 * and other characters are written as their low byte. For example a%41+b becomes aA b. The
	 * bytes are turned back into text with the platform default charset.
	 */
	private String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(s.length());
		for (int i=0; i<s.length(); i++) {
			int c = (int) s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%') {
				int c1 = Character.digit(s.charAt(++i), 16); // read next
				int c2 = Character.digit(s.charAt(++i), 16);
				out.write((char) (c1 * 16 + c2));
			} else {
				out.write(c);
			}
		}
		return out.toString(); // should adopt it to encoding
	}	
	
	public boolean determineOutputState(boolean comingFromPath) {
		int nCurrVarbindNbr= 1, nVarbindIndex= 0;
		String wrkVarbindType= null;
		String rawData= getTrapData();

		SnmpDebugLevel.finer("The raw trap is {0} ", rawData); 
				
		trapInfo = new TrapInfo(); 
		
		// Splits on whitespace only, so no field value can hold a raw space.
		StringTokenizer sTokenizer = new StringTokenizer(rawData);
		
		while ( sTokenizer.hasMoreTokens() ) {
			String tmpStr = sTokenizer.nextToken();

			DebugOutput.log(SnmpDebugLevel, 15,"current token "+tmpStr);
			
			/*
			 *	Check for if this was a forwarded trap.
			 *	
			 */
			if (tmpStr.startsWith(IsResend)) {
				// Any token starting with isResend= marks the trap as resent, whatever follows.
				trapInfo.setIsResend (true);
			}
			/*
			 *	Enterprise ID Parsing
			 */
			else if (tmpStr.startsWith(Enterprise)) {
				String wrkStr = tmpStr.substring(Enterprise.length());
				trapInfo.setTrapEnterprise(wrkStr.trim());
			}
			/*
			 *	Address ID Parsing
			 */
			else if (tmpStr.startsWith(Address)) {
				String wrkStr = tmpStr.substring(Address.length());
				trapInfo.setTrapAddress(wrkStr.trim());
			}
			/*
			 *	Stack Address ID Parsing
			 */
			else if (tmpStr.startsWith(StackAddress)) {
				String wrkStr = tmpStr.substring(StackAddress.length());
				trapInfo.setTrapStackAddress(wrkStr.trim());
			}
			/*
			 *	Generic ID Parsing
			 */
			else if (tmpStr.startsWith(GenericId)) {
				String wrkStr = tmpStr.substring(GenericId.length());
				trapInfo.setTrapGenericId(wrkStr);
			}
			/*
			 *	Specific ID Parsing
			 */
			else if (tmpStr.startsWith(SpecificId)) {
				String wrkStr = tmpStr.substring(SpecificId.length());
				trapInfo.setTrapSpecificId(wrkStr);
			}
			/*
			 *	Community Parsing
			 */
			else if (tmpStr.startsWith(Community)) {
				String wrkStr = tmpStr.substring(Community.length());
				trapInfo.setTrapCommunity(wrkStr);
			}
			/*
			 *	Time Parsing
			 */
			else if (tmpStr.startsWith(Time)) {
				String wrkStr = tmpStr.substring(Time.length());
				trapInfo.setTrapTime(wrkStr);
			}
			/*
			 *	Varbind Type Parsing
			 */
			else {
				// Varbinds are read in numbered groups: for the current number n, tokens VTypen=,
				// VNamen= and VValuen= are matched, and the value token closes the group. With
				// VType1=ASN_INTEGER VName1=x VValue1=5 the first varbind fills index 0 and the
				// parser then looks for VType2=. Tokens for any other number are ignored.
				String wrkVType = VType+nCurrVarbindNbr+"=";
			
				if (tmpStr.startsWith(wrkVType)) {
					String wrkStr = tmpStr.substring(wrkVType.length());
					// Remembered so the matching value token can tell whether it is an octet
					// string.
					wrkVarbindType= wrkStr;
					trapInfo.setTrapVarbindType(wrkStr, nVarbindIndex);
					continue;
				}
				/*
				 *	Varbind Name Parsing
				 */			
				String wrkVName = VName+nCurrVarbindNbr+"=";
				if (tmpStr.startsWith(wrkVName)) {
					String wrkStr = tmpStr.substring(wrkVName.length());
					trapInfo.setTrapVarbindName(wrkStr, nVarbindIndex);
					continue;
				}
				/*
				 *	Varbind Value Parsing
				 */			
				String wrkVValue = VValue+nCurrVarbindNbr+"=";
				if (tmpStr.startsWith(wrkVValue)) {
					// A VType token must come before its VValue, since the remembered type decides
					// whether the value is decoded.
					String wrkStr = tmpStr.substring(wrkVValue.length());
					/*
					 *	Need to deal with trailing dead space with a string...
					 */
					if (wrkVarbindType.startsWith("ASN_OCTETSTRING")) {
						String decodedStr= decode(wrkStr);
						int nIndex= decodedStr.indexOf(0x0);
						// Decoded text is used only if it holds no NUL character; otherwise the
						// still-encoded text is stored.
						if (nIndex == -1) {
							wrkStr= decodedStr;
						}
					}
					trapInfo.setTrapVarbindValue(wrkStr, nVarbindIndex);
					nVarbindIndex++;
					nCurrVarbindNbr++;
				}
			}	
		}
		// The count is the number of completed groups, that is, value tokens seen.
		trapInfo.setTrapVarbindCount(nVarbindIndex);
		/*
		 *	Enterprise id is mandatory in all traps.
		 */
		if (trapInfo.getTrapEnterprise() == null) {
			DebugOutput.log(SnmpDebugLevel,5,"Invalid trap data received "+trapData);
			// Logs the first rejection and then each thousandth: counts 0, 1000 and 2000 log, the
			// ones between do not.
			if (badErrorCount % 1000 == 0)
				ErrorLogger.logError("SNMP_TRAP","Error processing traps, likely the SNMP Trap service is not running or installed "+trapData); 
			badErrorCount++;
			return (false);
		}
		
		 // Its result becomes this method's result, so a DMI trap rejected there also yields
		 // false.
		 boolean bSuccess = CheckForCompaqDMIIndicationTraps();
		 
		 // log the parsed trap
 		if (SnmpDebugLevel.check(15)) {
			SnmpDebugLevel.fine("Trap received From: " + trapInfo.getTrapAddress() + " Enterprise: " + trapInfo.getTrapEnterprise() + " Generic ID " + trapInfo.getTrapGenericId() + " Specific ID " + trapInfo.getTrapSpecificId());
			SnmpDebugLevel.finer("              Time: " + trapInfo.getTrapTime() + " Community " + trapInfo.getTrapCommunity() + " Number Varbinds " + trapInfo.getTrapVarbindCount());
			for (int i=0; i<trapInfo.getTrapVarbindCount(); i++)
			try {
   		     SnmpDebugLevel.finest("          Varbind : " + i + " Name: " + trapInfo.getTrapVarbindName(i) + " Type " + trapInfo.getTrapVarbindType(i) + " Val " + trapInfo.getTrapVarbindValue(i));
      		} catch (Exception ex) {
      		// failures while logging a varbind are ignored
      		}
   		}		 
		 
		 
		return bSuccess;
		
	}
	
	/**
	 * Only generic id 6 traps from enterprise 1.3.6.1.4.1.232 are examined; Integer.decode also
	 * accepts hex, so 0x249F1 counts as 150001. Specific ids 150001 to 150006 either get their
	 * address replaced by the value of the second varbind (index 1), when
	 * dmi_register_for_indications is checked or unset, or make the method return false. Every
	 * other trap returns true.
	 */
	public boolean CheckForCompaqDMIIndicationTraps() {
		//generic traps 6 are enterprise specific traps
		
		boolean bSuccess = true;
		
		if ((trapInfo.getTrapGenericId().equalsIgnoreCase("6")) &&
				(trapInfo.getTrapEnterprise().equalsIgnoreCase("1.3.6.1.4.1.232"))) {
			
			int nSpecificId = Integer.decode(trapInfo.getTrapSpecificId()).intValue();
			
			//if Specific ID is between 150001-150006, these are for compaq DMI register for indication functionality
			if ((nSpecificId >= 150001) && (nSpecificId <= 150006)) {
				
				String stringDmiCB = GlobalSettings.getProperty("dmi_register_for_indications", "checked");
				
				if (stringDmiCB.equalsIgnoreCase("checked")) {
					trapInfo.setTrapAddress(trapInfo.getTrapVarbindValue(1));
				}
				else {
					bSuccess = false;
				}
				
			}
		}
		
		return bSuccess;
	}
	
	
	public void destroy() {		
	}	

	
	public String ComponentName() {
		return "TrapReceivedParser";
	}		
		

	public void start() {
		super.start();
	}
	
	public void stop() {
		super.stop();
		trapInfo = null;
		trapData = null;
	}

}
