/*
 * Renders a trap's variable bindings as HTML table rows appended to trapDetails. The
 * recommended-action, FRU-list and location bindings are joined into one row per group and passed
 * through formatStr. Every other binding gets its own row, followed by the instance-table rows
 * read from TDO starting at iInstanceTableOffset. The offset moves forward by each binding's
 * instance count, so the instance objects are consumed in the same order as the bindings. The
 * static name lists are filled once, on the first call, and shared by all instances.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.html.core.MxHtmlUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceTrapDisplayHandler extends GenericTrapNoticeHandler {

	private static List recActionVbList = new ArrayList();
	private static List fruVbList = new ArrayList();
	private static List locactionVbList = new ArrayList();

	@Override
	public int getValueDispSizePct() {
		return 70;
	}
	
	@Override
	protected int processVarBindHtmlOutput(int iInstanceTableOffset, int iTotalVarBinds, StringBuffer trapDetails, TrapDisplayObject TDO) {

		
		StringBuffer recActionBuffer = new StringBuffer(256);
		String recActionName = null;
		StringBuffer fruBuffer = new StringBuffer(256);
		String fruName = null;
		StringBuffer locationBuffer = new StringBuffer(256);
		String locationName = null;
		int recActionCnt = 0;
		int fruVbListCnt = 0;
		int locationVbListCnt = 0;
		int iNdx;
		
		// The lists are static and shared, so the emptiness check and the filling are done under
		// one lock; this keeps two first calls from both adding the names.
		synchronized(recActionVbList) {
			if (recActionVbList.size() == 0) {
				recActionVbList.add("cpqServiceRecommendedAction1");
				recActionVbList.add("cpqServiceRecommendedAction2");
				recActionVbList.add("cpqServiceRecommendedAction3");
			}
			if (fruVbList.size() == 0) {
				fruVbList.add("cpqServiceFRUList1");
				fruVbList.add("cpqServiceFRUList2");
				fruVbList.add("cpqServiceFRUList3");
				fruVbList.add("cpqServiceFRUList4");
			}
			if (locactionVbList.size() == 0) {
				locactionVbList.add("cpqServiceLocation1");
				locactionVbList.add("cpqServiceLocation2");
			}
		}
		
		
		for (iNdx=0; iNdx<iTotalVarBinds; iNdx++) {
			// get the variable binding description and value
			String sVarBindDescription = TDO.getTrapVbDesc(iNdx);
			String sVarBindValue = TDO.getTrapVbValue(iNdx);
			
			// Each non-empty value is appended with a trailing space if it lacks one, and the
			// first part's description becomes the row label. The row is written only once the
			// count reaches the list size, so a trap carrying fewer than three parts produces no
			// row. For example, "Replace" and "fan " give "Replace fan ".
			if (recActionVbList.contains(TDO.getTrapVbName(iNdx))) {
				if (sVarBindValue.length() > 0) {
					recActionBuffer.append(sVarBindValue);
					if (!sVarBindValue.endsWith(" ")) {
						recActionBuffer.append(" ");
					}
				}
				if (recActionName == null) {
					recActionName = sVarBindDescription;
				}
				recActionCnt++;
				if (recActionCnt == recActionVbList.size()) {
					if (recActionBuffer.length() > 0) {
						// Passes the index of the last part, not the first.
						outputVbValue(trapDetails, iNdx, recActionName, formatStr(recActionBuffer.toString()));
					}
				}
			} else if (fruVbList.contains(TDO.getTrapVbName(iNdx))) {
				if (sVarBindValue.length() > 0) {
					fruBuffer.append(sVarBindValue);
					if (!sVarBindValue.endsWith(" ")) {
						fruBuffer.append(" ");
					}
				}
				if (fruName == null) {
					fruName = sVarBindDescription;
				}
				fruVbListCnt++;
				if (fruVbListCnt == fruVbList.size()) {
					if (fruBuffer.length() > 0) {
						outputVbValue(trapDetails, iNdx, fruName, formatStr(fruBuffer.toString()));
					}
				}

			} else if (locactionVbList.contains(TDO.getTrapVbName(iNdx))) {
				if (sVarBindValue.length() > 0) {
					locationBuffer.append(sVarBindValue);
					if (!sVarBindValue.endsWith(" ")) {
						locationBuffer.append(" ");
					}
				}
				if (locationName == null) {
					locationName = sVarBindDescription;
				}
				locationVbListCnt++;
				if (locationVbListCnt == locactionVbList.size()) {
					if (locationBuffer.length() > 0) {
						outputVbValue(trapDetails, iNdx, locationName, formatStr(locationBuffer.toString()));
					}
				}
			} else {

			    // Ordinary bindings are written as they are, without formatStr.
			    outputVbValue(trapDetails, iNdx, sVarBindDescription, sVarBindValue);
			    
				// number of table records associated with this variable binding
				Integer IVbInstanceCount = TDO.getVbInstanceCount(iNdx);
				int iVbInstanceCount = IVbInstanceCount.intValue();
				
				// print-out all table records associated with this variable binding
				for (int iNdx2=0;iNdx2<iVbInstanceCount;iNdx2++) {
	
					// get the instance variable binding object from the trap display object
				    TrapDisplayObject.TrapInstanceObject TDOIO = TDO.getVbInstanceObject(iNdx2 + iInstanceTableOffset);
					String sVarBindInstanceDescription = TDOIO.getDescription();
					// Instances with a null description produce no row but still count toward the
					// offset.
					if (sVarBindInstanceDescription != null) {
						
						String sVarBindInstanceValue = TDOIO.getValue();
					
						// Choose different style based on row position.
						if (((iNdx + iNdx2) % 2) == 0) {
						    trapDetails.append("        <tr class>\n");
						} else {
						    trapDetails.append("        <tr class=\"altRowColor\">\n");
						}
	
						// output trap var bind column #1
						trapDetails.append("                <td class=\"propertyValue\">" + MxHtmlUtil.encodeHtmlEntities(sVarBindInstanceDescription) + "</td>\n");
	
						// output trap var bind column #2
						trapDetails.append("                <td class=\"propertyValue\" width='40%'>" + MxHtmlUtil.encodeHtmlEntities(sVarBindInstanceValue) + "</td>\n");
	
						trapDetails.append("            </tr>");
					}
				}
				iInstanceTableOffset += iVbInstanceCount;
			}
		}

		// After the loop this equals iTotalVarBinds, or 0 when that is zero or negative.
		return iNdx;
		
	}
	
	/**
	 * A backslash is held until the next character decides its output. Backslash-n becomes <br>,
	 * and any other character after a backslash keeps the backslash. A real newline becomes <br>.
	 * Each space after the first in a run becomes &nbsp;, so the browser keeps the run. For
	 * example, "a  b\nc" (with a literal backslash) gives "a &nbsp;b<br>c". A backslash at the
	 * very end is not written.
	 */
	private static String formatStr(String s) {
		char c;  //character to output
		boolean lastSpace = false;
	    boolean bSlash = false; 
	    StringBuffer sb = new StringBuffer(s.length());
		for (int i=0; s != null && i < s.length(); i++) {
			c = s.charAt(i);
			
			switch (c) {
				case '\\':
					lastSpace = false;
					bSlash = true;
					break;

			    case ' ':
			    	if (bSlash) {
			    		sb.append('\\');
			    	}
			    	if (lastSpace) {
			    		sb.append("&nbsp;");
			    	} else {
			    		sb.append(c);
			    	}
			    	lastSpace = true;
			    	bSlash = false;
			    	break;
			          
				case 'n':
					if (bSlash) {
						sb.append("<br>");
					} else {
						sb.append(c);
					}
					bSlash = false;
					lastSpace = false;
					break;
					
				case '\n':
					if (bSlash) {
						sb.append('\\');
					}
					sb.append("<br>");
					bSlash = false;
					lastSpace = false;
					break;
					
				default:
					if (bSlash) {
						sb.append('\\');
					}
					sb.append(c);
					lastSpace = false;
					bSlash = false;
			}
			         
		}
		return sb.toString();
	}


}
