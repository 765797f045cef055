/*
 * Looks up a managed node and its stored entitlement record, turns the raw XML reply held in that
 * record into an EsReply, and writes contract and warranty details as HTML table rows to a JSP
 * writer. initialize must run first, because it sets myNode, nodeEntitlement and rply, and the
 * getters and dump methods read those fields. dumpContract and dumpWarranty prefer the
 * combined-unit entitlement when it is present and either active or non-empty. Otherwise they use
 * the standalone entitlement, and they pass each contract or warranty to a per-item writer. That
 * writer builds a fresh attribute table and ordered map in fields, and dumpOffer adds its rows to
 * the same map, so offers appear inside their parent item's table.
 */
package com.hp.mx.portal.device;

import com.hp.es.xml.service.AppliesTo;
import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.ModifierComplexType;
import com.hp.es.xml.service.ObligationHeader;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.types.ContractStatusType;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.table.AttributeValueTable;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

import org.exolab.castor.types.Date;

public class MxCWDetailBean {
	
	/**
	 * Set by initialize; the name, serial and product getters read it directly and rely on
	 * initialize having loaded it.
	 */
	private MxNode myNode;
	private static final DebugSubsystem myDebug = new DebugSubsystem(MxCWDetailBean.class);

	
	/**
	 * Parsed reply. It is null when no entitlement record exists, when the record holds no raw
	 * XML, or when parsing failed; every reply-based getter and dump method checks it first.
	 */
	private EsReply rply;
	/**
	 * Entitlement record for the node, or null when none was found or the lookup failed;
	 * getLastCollection reads its collection time.
	 */
	private SIM_NodeEntitlement nodeEntitlement;
	/**
	 * Table for the item being written; it is replaced at the start of each contract or warranty.
	 */
	private AttributeValueTable avt;
	/**
	 * Ordered rows for the current item, shared with dumpOffer. The LinkedHashMap keeps rows in
	 * insertion order, so contract fields come before offer rows.
	 */
	private Map map;

	
	public void initialize(String nodeId, MxLoginBean myLoginBean) {
		
		MxNodeClient myNodeClient = myLoginBean.getNodeClient();
		MxGUID myNodeId = new MxGUID(nodeId);
		MxObjectID nodeObject = new MxObjectID(myNodeId);
		
		
		// Cleared before any lookup, so an early return cannot leave a reply or record from an
		// earlier call on this bean.
		rply = null;
		
		nodeEntitlement = null;
		
		try {
			myNode = myNodeClient.getNode(nodeObject, false);
		}
		catch (Throwable e) {
			// A failed node lookup ends initialize with rply and nodeEntitlement still null.
			myDebug.error("MxCWDetailBean::initialize -- " + e.getLocalizedMessage());
			return;
		}

		try {
			
			NodeEntitlementController nodeEntitlementController = NodeEntitlementController.getDefaultController();
			// The entitlement read runs in the next transaction of the login's session.
			MxTransaction transaction = myLoginBean.getMxSessionManager().getSession().getNextTransaction();
			nodeEntitlement = null;
			nodeEntitlement = nodeEntitlementController.getNodeEntitlement(transaction, nodeObject);
			
			// With no record, rply stays null and displayCWDetailInfo reports false.
			if (nodeEntitlement == null) return;
			
			String rplyString = null;
			rplyString = nodeEntitlement.getRawOOSXml();
			
			if (rplyString != null) {
				// Only stored XML is parsed. A parse error is caught below, so rply stays null and
				// nothing is rendered.
				rply = EsReply.unmarshalEsReply(new StringReader(rplyString));
			}
			
		} catch (Throwable e) {
			myDebug.error("MxCWDetailBean::Initlialize -- " + e.getLocalizedMessage());
			return;
		}
	}
	
	
	/**
	 * True only when initialize produced a parsed reply; this gates the detail display.
	 */
	public boolean displayCWDetailInfo() {
		if (rply == null) return false;
		
		return true;
	}
	
	
	public String getSystemName() {
		return myNode.getNameString();
	}
	
	public String getSerialNumber() {
		return myNode.getSerialNumber();
	}
	
	public String getCustSerialNumber() {
		return myNode.getCustSerialNo();
	}
	
	public String getProductNumber() {
		return myNode.getProductId();
	}
	
	/**
	 * Walks reply, choice, combined-unit entitlement, OOS and product, and returns an empty string
	 * at the first missing link. The product ID it returns may itself still be null.
	 */
	public String getRegProductNumber() {
		
		if (rply == null) return "";
		if (rply.getEsReplyChoice()==null) return "";
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement()==null) return "";
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS()==null) return "";
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct()==null) return "";
		
		String szProductId = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductID();
				
		return szProductId;
	}
	
	/**
	 * Follows the same chain as getRegProductNumber but returns the product description.
	 */
	public String getProductLine() {
		
		if (rply == null) return "";
		if (rply.getEsReplyChoice()==null) return "";
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement()==null) return "";
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS()==null) return "";
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct()==null) return "";
		
		String szPL = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductDescription();
				
		return szPL;
	}
	
	
	
	/**
	 * Formats the stored collection time in the user's locale and HTML-encodes the text before it
	 * reaches the page.
	 */
	public String getLastCollection( MxLoginBean loginBean) {
		
		if (nodeEntitlement == null) return "";
		
		// The collection time is unboxed with longValue before formatting.
		MxDateAndTime dateTime = new MxDateAndTime(loginBean.getLocale(), nodeEntitlement.getCollectionTime().longValue());
		if (dateTime == null) return "";
		
		String szLC = dateTime.getDateTimeStringSIMFormat();
		
		return MxHtmlUtil.encodeHtmlEntities(szLC);
	}
	
	/**
	 * The combined-unit entitlement wins. The standalone contract entitlement is used only when
	 * the combined one is absent, or inactive with a zero contract count. For example, a combined
	 * entitlement that is inactive with count 0 falls through to the contract entitlement. Blocks
	 * are numbered from 0 by loop index.
	 */
	public void dumpContract(MxResourceBean deviceBundle, MxDeviceUtilBean deviceUtilBean, MxLoginBean loginBean, JspWriter out) {
		
		if (rply == null) return;
		if (rply.getEsReplyChoice()==null) return;
		
		if ((rply.getEsReplyChoice().getCombinedUnitEntitlement() != null) && 
				(rply.getEsReplyChoice().getCombinedUnitEntitlement().getActiveContractEntitlement() || 
						rply.getEsReplyChoice().getCombinedUnitEntitlement().getContractCount() > 0)) {			
			ContractComplexType[] contractList = rply.getEsReplyChoice().getCombinedUnitEntitlement().getContract();
			for (int i = 0; i < contractList.length; i++) {
				
				dumpGeneralContractInfo(contractList[i], deviceBundle, deviceUtilBean, i, loginBean, out);
			}		
		} else if ((rply.getEsReplyChoice().getContractEntitlement() != null) &&
				(rply.getEsReplyChoice().getContractEntitlement().getActiveContractEntitlement() || 
						rply.getEsReplyChoice().getContractEntitlement().getContactCount() > 0)) {			
			ContractComplexType[] contractList = rply.getEsReplyChoice().getContractEntitlement().getContract();
			for (int i = 0; i < contractList.length; i++) {
				
				dumpGeneralContractInfo(contractList[i],deviceBundle, deviceUtilBean, i, loginBean, out);
			}
		}			
	}
	
	/**
	 * Uses the same selection as dumpContract, applied to warranties: the combined-unit
	 * entitlement first, then the standalone warranty entitlement.
	 */
	public void dumpWarranty(MxResourceBean deviceBundle, MxDeviceUtilBean deviceUtilBean, MxLoginBean loginBean, JspWriter out) {
		
		if (rply == null) return;
		if (rply.getEsReplyChoice()==null) return;
		
		if (rply.getEsReplyChoice().getCombinedUnitEntitlement() != null && 
				(rply.getEsReplyChoice().getCombinedUnitEntitlement().getActiveWarrantyEntitlement() 
						|| rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarrantyCount() > 0)){
			WarrantyComplexType[] warrantyList = rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarranty();
			for (int i = 0; i < warrantyList.length; i++) {				
				dumpGeneralWarrantyInfo(warrantyList[i], deviceBundle, deviceUtilBean, i, loginBean, out);
			}
		} else if ( rply.getEsReplyChoice().getWarrantyEntitlement() != null && (rply.getEsReplyChoice().getWarrantyEntitlement().getActiveWarrantyEntitlement() 
				|| rply.getEsReplyChoice().getWarrantyEntitlement().getWarrantyCount() > 0)){
			WarrantyComplexType[] warrantyList = rply.getEsReplyChoice().getWarrantyEntitlement().getWarranty();
			for (int i = 0; i < warrantyList.length; i++) {				
				dumpGeneralWarrantyInfo(warrantyList[i], deviceBundle, deviceUtilBean, i, loginBean, out);
			}
		}
	}
	
	/**
	 * Writes a header row labelled with the index and given the id ID_CONTRACT plus that index,
	 * then a row that holds a table of contract fields and offer rows. An exception, for example a
	 * missing date, is logged and stops this contract partway, after its opening rows are printed.
	 * The caller's loop still goes on to the next contract.
	 */
	public void dumpGeneralContractInfo(ContractComplexType curContract, MxResourceBean deviceBundle, MxDeviceUtilBean deviceUtilBean, int index, MxLoginBean loginBean, JspWriter out) {
		
		try {
			
			out.println("<tr>");
			out.println("<td colspan='2' id='ID_CONTRACT" + index + "'><b>" + deviceBundle.getString("CONTRACT") + " " + index + "</b></td>");
			out.println("</tr>");
			
			out.println("<tr>");
			out.println("<td colspan='2'>");
			out.println("<div class='systemPageGroup'>");

			// Fresh table and map, so rows from the previous contract or warranty do not carry
			// over.
			avt = new AttributeValueTable(loginBean.getLocale(), 1);
			map = new LinkedHashMap();
			
			//ContractNum
			deviceUtilBean.addValue(map, deviceBundle.getString("CCRN"), curContract.getCCRN());
			
			//ActiveContract
			String szActiveEnt = null;
			// The boolean flag is stored as the text true or false.
			if (curContract.getActiveContractEntitlement() != false) {
				szActiveEnt = "true";
			} else {
				szActiveEnt = "false";
			}
			deviceUtilBean.addValue(map, deviceBundle.getString("ACTIVE_CONTRACT"), szActiveEnt);			

			//Start Date
			Date contractStartDate = curContract.getHeaderStartDate();
			// The header date is turned into a long and formatted in the user's locale.
			MxDateAndTime startTime = new MxDateAndTime(loginBean.getLocale(), contractStartDate.toLong());
			deviceUtilBean.addValue(map, deviceBundle.getString("START_DATE"), startTime.getDateTimeStringSIMFormat());
			
			//End Date
			Date contractEndDate = curContract.getHeaderEndDate();
			MxDateAndTime endTime = new MxDateAndTime(loginBean.getLocale(), contractEndDate.toLong());
			deviceUtilBean.addValue(map, deviceBundle.getString("END_DATE"), endTime.getDateTimeStringSIMFormat());
			
			//OblogationHeader
			ObligationHeader oh = null;
			// With no obligation headers oh stays null, and the obligation rows are left out while
			// the rest of this contract's output is still written.
			if (curContract.getObligationHeader().length > 0 ) {
				
				// Only the first obligation header is shown; any others are not read.
				oh = curContract.getObligationHeader(0);
			}
			
			//Output ObligationHeader
			if (oh != null) {
			ContractStatusType contractStatus = oh.getContractStatus();
			// The status is shown through its toString form.
			deviceUtilBean.addValue(map, deviceBundle.getString("CONTRACT_STATUS"), contractStatus.toString());
			
			String szAO = null;
			if (oh.getActiveObligation()) {
				szAO = "true";
			} else {
				szAO = "false";
			}
			deviceUtilBean.addValue(map, deviceBundle.getString("ACTIVE_OBLIGATION"), szAO);
			}
			
			//OfferComplexType
			OfferComplexType[] offerList = curContract.getOffer();
			// Offers write into the same map after the contract fields, so they appear below them
			// in this contract's table.
			for(int j = 0; j < offerList.length; j++){
				
				dumpOffer(offerList[j], deviceBundle, deviceUtilBean, j, loginBean, out);
			}			
			
			
			// The map is handed to the table only after all offers have added their rows.
			avt.setItems(map);
			out.println(avt.getHTML());
			
			out.println("</div>");
			out.println("</td>");
			out.println("</tr>");	
			
		} catch (Throwable e) {
			myDebug.error("MxCWDetailBean::dumpGeneralContractInfo -- " + e.getLocalizedMessage());
			return;
		}
		
	}
	
	public void dumpGeneralWarrantyInfo(WarrantyComplexType curWarranty, MxResourceBean deviceBundle, MxDeviceUtilBean deviceUtilBean, int index,  MxLoginBean loginBean, JspWriter out) {
		
		try {

			// Empty spacer rows separate each warranty block from the output before it.
			out.println("<tr></tr><tr><td>&nbsp;</td></tr><tr></tr>");			
			
			out.println("<tr>");
			out.println("<td colspan='2' id='ID_WARRANTY" + index + "'><b>" + deviceBundle.getString("WARRANTY") + " " + index + "</b></td>");
			out.println("</tr>");
			
			out.println("<tr>");
			out.println("<td colspan='2'>");
			out.println("<div class='systemPageGroup'>");

			avt = new AttributeValueTable(loginBean.getLocale(), 1);
			map = new LinkedHashMap();
			
			//WarrantyType
			deviceUtilBean.addValue(map, deviceBundle.getString("WARRANTY_TYPE"), curWarranty.getWarrantyType().toString());
			
			//WarrantyStartDate
			Date warrantyStartDate = curWarranty.getWarrantyStartDate();
			MxDateAndTime startTime = new MxDateAndTime(loginBean.getLocale(), warrantyStartDate.toLong());
			deviceUtilBean.addValue(map, deviceBundle.getString("START_DATE"), startTime.getDateTimeStringSIMFormat());
			
			//Extention			
			deviceUtilBean.addValue(map, deviceBundle.getString("EXTENSION"), curWarranty.getWarrantyExtension());
			
			//Comments
			deviceUtilBean.addValue(map, deviceBundle.getString("COMMENTS"), curWarranty.getWarrantyComment());
			
			//OfferComplexType
			OfferComplexType[] offerList = curWarranty.getOffer();
			// As with contracts, offer rows join this warranty's map after its own fields.
			for(int j = 0; j < offerList.length; j++){
				
				dumpOffer( offerList[j], deviceBundle, deviceUtilBean, j, loginBean, out);
			}
			
			
			// The table is rendered only after the offer rows are in the map.
			avt.setItems(map);
			out.println(avt.getHTML());	
			
			out.println("</div>");
			out.println("</td>");
			out.println("</tr>");	
			
		} catch (Throwable e) {
			myDebug.error("MxCWDetailBean::dumpGeneralWarrantyInfo -- " + e.getLocalizedMessage());
			return;
		}
	}
	
	/**
	 * Adds offer rows to the shared map, so it must run while a parent contract or warranty has
	 * set avt and map. Offers with no applies-to entries add nothing. Only the first applies-to
	 * entry supplies status and dates.
	 */
	public void dumpOffer(OfferComplexType curOffer, MxResourceBean deviceBundle, MxDeviceUtilBean deviceUtilBean, int index, MxLoginBean loginBean, JspWriter out) {
		
		try {
			
			// The offer description comes first as its own row with a single space as value, and
			// the indented detail rows follow it.
			if (curOffer.getAppliesToCount() > 0) {
				
				//Offer
				deviceUtilBean.addWholeValue(map, curOffer.getOfferDescription(), " ");

				//AppliesTo
				AppliesTo oneAppliesTo = curOffer.getAppliesTo(0);
				
				//Status
				deviceUtilBean.addWholeKey(map, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + deviceBundle.getString("STATUS"), oneAppliesTo.getStatus().toString());
				
				//StartDate
				Date offerStartDate = oneAppliesTo.getStartDate();
				MxDateAndTime startTime = new MxDateAndTime(loginBean.getLocale(), offerStartDate.toLong());
				deviceUtilBean.addWholeKey(map, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + deviceBundle.getString("START_DATE"), startTime.getDateTimeStringSIMFormat());
				
				//EndDate
				Date offerEndDate = oneAppliesTo.getEndDate();
				MxDateAndTime endTime = new MxDateAndTime(loginBean.getLocale(), offerEndDate.toLong());
				deviceUtilBean.addWholeKey(map, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + deviceBundle.getString("END_DATE"), endTime.getDateTimeStringSIMFormat());
				
				//ModifierComplexType
				ModifierComplexType[] modifierList = curOffer.getModifier();
				String szModifierDesp = null;
				// Joins modifier descriptions with commas, for example A, B and C give "A,B,C".
				// With no modifiers the value stays null and null is added.
				for(int i = 0; i < modifierList.length; i++){
					
					String oneModifier = modifierList[i].getModDesc();
					
					if(i == 0 ) {
						
						szModifierDesp = oneModifier;
					}else {
						
						szModifierDesp = szModifierDesp + "," + oneModifier;
					}
				}
				
				deviceUtilBean.addWholeKey(map, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + deviceBundle.getString("SERVICE_LEVEL"), szModifierDesp);				
				
				//DeliverableComplexType
				Deliverable[] deliverableList = curOffer.getDeliverable();
				String szDeliverableName = null;
				// Joins deliverable names the same way, for example X and Y give "X,Y", or null
				// when there are none.
				for(int i = 0; i < deliverableList.length; i++){
					
					String oneDeliverable = deliverableList[i].getDelivName();
					
					if(i == 0 ) {
						
						szDeliverableName = oneDeliverable;
					}else {
						
						szDeliverableName = szDeliverableName + "," + oneDeliverable;
					}
				}
				
				deviceUtilBean.addWholeKey(map, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" + deviceBundle.getString("DELIVERABLE"), szDeliverableName);		
			}
			
		} catch (Throwable e) {
			// A failure in one offer skips only its remaining rows. The parent item keeps writing
			// because the exception is caught here.
			myDebug.error("MxCWDetailBean::dumpOffer -- " + e.getLocalizedMessage());
			return;
		}
	}
}
