/*
 * Collects warranty and contract entitlement data for devices in batches through a JMX MBean and
 * stores the result for each node. For each target, determineOutputState builds an XML parameter
 * block from device properties and appends it to a shared request buffer, while the device and its
 * target status go onto two parallel queues at the same index. After every groupCount counted
 * targets, and again in constructionCompleted for any remainder, makeEntitlementRequest wraps the
 * buffer in a request envelope, invokes the MBean and walks the reply frame by frame, using each
 * frame number as an index into both queues. Parsed replies become SIM_NodeEntitlement records
 * saved through the entitlement controller, targets get a terminal state, and the queues and
 * buffer are emptied for the next batch. constructionStarting must run first, since it creates the
 * buffer and queues.
 */
package com.hp.mx.core.tools.entitlement;

import com.hp.es.xml.service.ContractComplexType;
import com.hp.es.xml.service.Deliverable;
import com.hp.es.xml.service.EIAError;
import com.hp.es.xml.service.EsReply;
import com.hp.es.xml.service.ModifierComplexType;
import com.hp.es.xml.service.OfferComplexType;
import com.hp.es.xml.service.WarrantyComplexType;
import com.hp.es.xml.service.types.WarrantyTypeType;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.NodeEntitlementController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.databean.SIM_NodeEntitlement;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.exceptions.MxObjectNotFoundException;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class GatherEntitlementDataTool extends DefaultDeviceAutomationTask
{
    private static DebugSubsystem myDebug = new DebugSubsystem(GatherEntitlementDataTool.class, "ISEE - SIM entitlement data collection");
    /**
     * Counts targets added since the last batch was sent; determineOutputState resets it to zero
     * after each flush.
     */
    private int curItemCount = 0;
    /**
     * Holds the concatenated parameter blocks of the current batch; makeEntitlementRequest adds
     * the envelope around it in place and empties it afterwards.
     */
    private StringBuffer fullRequestStrBuf;
    private MxNodeController nodeController = null;
    /**
     * Batch size: a request is sent each time curItemCount reaches a multiple of this value.
     * Replaced in constructionStarting by the "entcnt" global setting, with 10 as its default.
     */
    private int groupCount = 10;
    private NodeEntitlementController entitlementController = null;
    /**
     * Kept in step with targetResultsQueue: entry i of each belongs to the same device, and entry
     * i is the i-th parameter block in fullRequestStrBuf.
     */
    ArrayList<MxNode> nodesQueue;
    /**
     * Target statuses of the queued devices, updated when the reply is parsed; any still not
     * terminal after parsing are marked failed.
     */
    ArrayList<MxTargetStatus> targetResultsQueue;
    
    @Override
    public String ComponentName() {
        return "Entitlement data collection";
    }

    @Override
    public DebugSubsystem getDebugLogger() {
        return myDebug;
    }



    @Override
    public void constructionStarting (ConstructionStateEvent cse) {
        // Resets all per-run state before any target is processed. If either controller lookup
        // throws, the exception is only logged and the field stays null.
        super.constructionStarting(cse);
        fullRequestStrBuf = new StringBuffer(1024);
        nodesQueue = new ArrayList<MxNode>();
        targetResultsQueue = new ArrayList<MxTargetStatus>();
        curItemCount = 0;
        try {
            nodeController = MxNodeController.getDefaultController();
        } catch (MxObjectPersistenceException ex) {
            myDebug.exception(ex);
        }
        try {
            entitlementController = NodeEntitlementController.getDefaultController();
        } catch (MxObjectPersistenceException ex) {
            myDebug.exception(ex);
        } catch (MxInvalidNodeOperationException ex) {
            myDebug.exception(ex);
        }
        // With the default of 10, a run over 25 queued devices sends batches after the 10th and
        // 20th device, and constructionCompleted sends the remaining 5.
        groupCount = GlobalSettings.getPropertyAsInt("entcnt", 10);
    }

    @Override
    public void constructionCompleted (ConstructionStateEvent cse) {
        // Flushes a final partial batch; an empty buffer means every queued device was already
        // sent, so no MBean call is made.
        if (fullRequestStrBuf.length() > 0) {
            makeEntitlementRequest();
        }
        super.constructionCompleted(cse);
    }

    @Override
    public void setDataModel(TaskUserParameters theDataModel) {
        super.setDataModel(theDataModel);
    }

    @Override
    public boolean determineOutputState(boolean comingFromPath) {
        // Returns true only when the device was added to the current batch; its final state is set
        // later, when the batch reply is parsed.
        super.determineOutputState(comingFromPath);        
        
        this.updateCurrentTargetStatus(MxTargetState_t.RUNNING);
        // A call not coming from the path, or a cancelled task, marks the target cancelled
        // instead.
        if (comingFromPath && !getIsTaskCancelled()) {
            if (getDevice() != null && !getDevice().isDeviceDeleted()) {
                // Management processors are skipped unless their subtypes include the Onboard
                // Administrator subtype; skipped targets are not counted toward the batch.
                if (getDevice().getDeviceType().equals("MgmtProc") && !getDevice().getDeviceSubTypes().contains(NodeSubTypeMapper.ONBOARD_ADMINISTRATOR_SUBTYPE.toString())) {
                    updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
                    this.appendMxTargetStatusOutput("typeIsMP", null);
                    return false;                    
                }
                try {
                    // A stored entitlement record with skipEntitlement equal to 1 makes the device
                    // skip collection, and the status column is notified straight away because no
                    // reply will ever arrive for it.
                    SIM_NodeEntitlement curNodesData = entitlementController.getNodeEntitlement(this.getRunnableTask().getTransaction(), getDevice().getObjectID());
                    if (curNodesData.getSkipEntitlement().intValue() == 1) {
                        this.appendMxTargetStatusOutput("skipGetEntitlement", null);
                        this.updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
                        // Notify the CW status column that this target is complete
                        Integer nodeKeyInteger = new Integer(getDevice().getKey());
                        sendUpdateCWColStatusMsg(nodeKeyInteger);
                        return false;
                    }
                } catch (MxUndefinedNodeException ex) {
                    // If the lookup fails, the target is set to failed for
                    // MxUndefinedNodeException and the other two exceptions are ignored; in every
                    // case execution continues to build the request below.
                    this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
                } catch (MxObjectNotFoundException ex) {
                } catch (MxInvalidTransactionException ex) {
                    
                }
                try {
                    StringBuffer entReq = new StringBuffer(256);
                    boolean hasSn = false;
                    boolean hasProdId = false;
                    boolean hasEntitleType = false;                    
                    // Each element is always written, even when empty, so every device contributes
                    // the same element layout to the batch. Device values go through escapeXmlText
                    // so characters such as & or < stay text.
                    entReq.append("<HP_ISEEEntitlementParameters>\n");
                    // Always have a country code, falling back to the default locale or US
                    entReq.append("<CountryCode>");
                    if (getDevice().getSysCountryCode() != null && getDevice().getSysCountryCode().length() > 0) {
                        myDebug.finer("System {0} Using country code {1} for es request ", getDevice().getDebugString(), getDevice().getSysCountryCode());
                        entReq.append(escapeXmlText(getDevice().getSysCountryCode()));
                    } else {
                        myDebug.finer("System {0} Using default US country code ", getDevice().getDebugString());
                        // Country falls back to the JVM default locale's country, then to "US"
                        // when that is empty.
                        String defCC = Locale.getDefault().getCountry();
                        if ((defCC==null) | (defCC.length()==0)) {
                            defCC = "US";
                        }
                        entReq.append(defCC);
                    }
                    entReq.append("</CountryCode>\n");
                    entReq.append("<SerialNumber>");
                    // Always try to append the serial number if one is available.
                    if (getDevice().getCustSerialNo() != null && getDevice().getCustSerialNo().length() > 0) {
                        myDebug.finer("System {0} Using customer serial {1} for es request ", getDevice().getDebugString(), getDevice().getCustSerialNo());
                        entReq.append(escapeXmlText(getDevice().getCustSerialNo()));
                        hasSn = true;
                    } else if (getDevice().getSerialNumber().trim().length() > 0) {
                        myDebug.finer("System {0} Using system serial {1} for es request ", getDevice().getDebugString(), getDevice().getSerialNumber().trim());
                        entReq.append(escapeXmlText(getDevice().getSerialNumber().trim()));
                        hasSn = true;
                    }
                    entReq.append("</SerialNumber>\n");
                    entReq.append("<ProductNumber>");
                    // Append the product Id/number if one is available
                    if (getDevice().getProductId().length() > 0) {
                        myDebug.finer("System {0} Using product ID/Number for es request ", getDevice().getDebugString());
                        entReq.append(escapeXmlText(getDevice().getProductId()));
                        hasProdId = true;
                    } else {
                        myDebug.finer("No product ID/Number for es request ");
                    }
                    entReq.append("</ProductNumber>\n");
                    // Also append the entitlement type if one is available
                    entReq.append("<EntitlementType>");
                    if (getDevice().getEntitlementType() != null && getDevice().getEntitlementType().length() > 0) {
                        myDebug.finer("System {0} entitlement type {1} for es request ", getDevice().getDebugString(), getDevice().getEntitlementType());
                        entReq.append(escapeXmlText(getDevice().getEntitlementType().trim()));
                    } 
                    entReq.append("</EntitlementType>\n");
                    entReq.append("<EntitlementId>");
                    // A non-blank entitlement ID is what sets hasEntitleType; the EntitlementType
                    // element above sets no flag.
                    if (getDevice().getEntitlementId() != null && getDevice().getEntitlementId().trim().length() > 0) {
                        myDebug.finer("System {0} entitlement type {1} for es request ", getDevice().getDebugString(), getDevice().getEntitlementId());
                        entReq.append(escapeXmlText(getDevice().getEntitlementId().trim()));
                        hasEntitleType = true;
                    }
                    entReq.append("</EntitlementId>\n");
                    entReq.append("<ObligationId>");
                    // Also add the obligation id if one is available
                    if (getDevice().getObligationId() != null && getDevice().getObligationId().trim().length() > 0) {
                        myDebug.finer("System {0} obligation id {1} for es request ", getDevice().getDebugString(), getDevice().getObligationId());
                        entReq.append(escapeXmlText(getDevice().getObligationId().trim()));
                    } 
                    entReq.append("</ObligationId>\n");

                    entReq.append("</HP_ISEEEntitlementParameters>\n");

                    // At least a serial number or an entitlement ID is needed. Without both, the
                    // device fails here, is not queued, and does not count toward the batch.
                    if (!hasEntitleType && !hasSn) {
                        this.appendMxTargetStatusOutput("missingReqData");
                        this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
                        Integer nodeKeyInteger = new Integer(getDevice().getKey());
                        sendUpdateCWColStatusMsg(nodeKeyInteger);
                        return false;
                    }
                    
                    // The buffer and both queues are appended in this order for each device, which
                    // keeps the i-th block aligned with queue index i that the reply frames refer
                    // to.
                    fullRequestStrBuf.append(entReq);
                    myDebug.finest("Request XML is {0}", entReq);
                    targetResultsQueue.add(this.getCurrentTargetStatus());
                    nodesQueue.add(getDevice());                            
                } catch (Exception ex) {
                    myDebug.exception(ex);
                }
                // Counted even if building the block threw, in which case nothing was queued, so a
                // batch can hold fewer than groupCount devices.
                curItemCount++;
                if ((curItemCount % this.groupCount) == 0) {
                    this.makeEntitlementRequest();
                    curItemCount = 0;
                }
                return true;

            } else {
                this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
                return false;
            }
        } else {
            this.updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
            myDebug.fine("set get entitlement task was cancelled..");
            this.appendMxTargetStatusOutput("taskCancelled", null);
            return false;
        }       
        
    }

    private void makeEntitlementRequest() {
        // Make the request and point to the ES string, make the request to ES via the entitlement MBean
        fullRequestStrBuf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<isee:ISEE-GetOOSEntitlementInfoRequest xmlns:isee=\"http://www.hp.com/schemas/isee/5.00/entitlement\" schemaVersion=\"5.00\">\n");
        fullRequestStrBuf.append("</isee:ISEE-GetOOSEntitlementInfoRequest>");

        // Output key given to targets still unresolved after parsing; it stays "processError"
        // unless one of the MBean call exceptions below replaces it.
        String jobStatusStr = "processError";
        
        try {
            Object[] params = { fullRequestStrBuf.toString() };
            String signature[] = { "java.lang.String" };
            ObjectName name = new ObjectName( "com.hp.isee:service=IseeEntitlementProxy" );
            // Uses the first MBean server registered in this JVM; findMBeanServer(null) returns
            // all of them.
            MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
            myDebug.fine("Calling entitlement mbean with {0}", params[0]);
            // The MBean operation takes the request XML as its single String argument and returns
            // the reply XML as a String.
            String retStr = (String)server.invoke(name, "getOOSEntitlementList", params, signature);
            myDebug.finest("Returned XML is "+ retStr);

            // The reply holds one <Data frame="n"> (EsReply or EIAError) or <Error frame="n"> (Message)
            // section per requested system; the frame number indexes the queued nodes.
            int stPos=0;
            int endDf=0;
            int curFramePos = 0;
            int errFramePos = 0;
            boolean haveEiaError = false;
            boolean haveErrorFrame = false;
            int frameId = -1;
            int frameIdOffset = 0;

            // Each pass handles one frame and leaves stPos on that frame's inner element, so the
            // next pass searches from there. For a reply "<Data
            // frame=\"0\"><EsReply>...</EsReply></Data><Error
            // frame=\"1\"><Message>x</Message></Error>", the first pass finds the Data frame,
            // reads id 0 and sets stPos on EsReply; the second finds the Error frame, reads id 1
            // and sets stPos on Message; the third finds neither and breaks.
            while (stPos != -1) {
                haveEiaError = false;
                haveErrorFrame = false;
                frameId = -1;
                curFramePos = retStr.indexOf("<Data frame=", stPos);
                errFramePos = retStr.indexOf("<Error frame=", stPos);
                frameIdOffset = "<Data frame=\"".length();
                // Whichever of the next Data or Error frame comes first is handled; an Error frame
                // wins when no Data frame remains. The offset is set to skip the opening text up
                // to the quote before the id.
                if (errFramePos > 0 && (errFramePos < curFramePos || curFramePos == -1)) {
                    haveErrorFrame = true;
                    curFramePos = errFramePos;
                    frameIdOffset = "<Error frame=\"".length();
                }
                if (curFramePos == -1) {
                    break;
                }

                if (!haveErrorFrame) {
                    endDf = retStr.indexOf("</Data>", curFramePos);
                    stPos = retStr.indexOf("<EsReply", curFramePos);
                    // A Data frame holds an EsReply only when one starts before this frame's
                    // closing </Data> tag; otherwise its body is taken to be an EIAError.
                    if (stPos > endDf || stPos == -1) {
                        haveEiaError = true;
                        stPos = retStr.indexOf("<EIAError", curFramePos);
                    }
                } else {
                    endDf = retStr.indexOf("</Error>", curFramePos);
                    stPos = retStr.indexOf("<Message", curFramePos);
                }
                try { // Grab the frame id from the topline
                    // The id runs from just after the opening quote to the next quote, so
                    // frame="3" gives 3. A frame whose id fails to parse is logged and skipped.
                    int frIdEndPos = retStr.indexOf("\"", curFramePos+frameIdOffset);
                    String frameIdStr = retStr.substring(curFramePos+frameIdOffset, frIdEndPos);
                    frameId = Integer.parseInt(frameIdStr);
                } catch (Exception ex) {
                    myDebug.exception(ex);
                    continue;
                }

                // A frame without an inner element or closing tag ends parsing; any targets still
                // queued are later marked failed by the loop after the try block.
                if (stPos == -1 || endDf == -1) {
                    if (targetResultsQueue.size() == 0 && nodesQueue.size() == 0) {
                        myDebug.fine("Done parsing the reply ");
                        break;
                    } else {
                        myDebug.warning("Looks like the end of the string before last node!! dFrame {0} stPos {1} endDf {2}", 
                                curFramePos, stPos, endDf);
                        break;
                    }
                }
                try {

                    // The queues must be non-empty and the same size for frame ids to index them.
                    // Otherwise both are cleared and the method returns at once.
                    if (targetResultsQueue.size() == 0 || nodesQueue.size() == 0 || nodesQueue.size() != targetResultsQueue.size()) {
                        myDebug.panic("Error on ES retrieve queue node/target status {0} size nodes {1} ", 
                                targetResultsQueue.size(), nodesQueue.size());
                        nodesQueue.clear();
                        targetResultsQueue.clear();
                        return;                        
                    }

                    // The frame id is used directly as a list index, so frames are expected to be
                    // numbered from zero in the order the blocks were appended; an id beyond the
                    // queue throws and is caught by the handler at the end of this try.
                    MxNode curNode = nodesQueue.get(frameId);
                    MxTargetStatus curTargetStatus = targetResultsQueue.get(frameId);
                    
                    if (haveErrorFrame) {
                        // An Error frame fails the target, with "ClientError" followed by the text
                        // of its Message element as output.
                        curTargetStatus.appendToOutput("ClientError");
                        curTargetStatus.setState(MxTargetState_t.FAILED);
                        int msgEndTag = retStr.indexOf("</Message", curFramePos);
                        if (msgEndTag > 0) {
                            String eiaErrStr = retStr.substring(stPos+9, msgEndTag);
                            curTargetStatus.appendToOutput(eiaErrStr);
                        }
                        this.updateCurrentTargetStatus(curTargetStatus);
                        // Notify the CW status column that this target is complete
                        Integer nodeKeyInteger = new Integer(curNode.getKey());
                        sendUpdateCWColStatusMsg(nodeKeyInteger);
                        myDebug.finer("Have Error Frame for system {0} ", curNode.getDebugString());
                        continue;
                    }

                    if (haveEiaError) {
                        curTargetStatus.appendToOutput("EiaError");
                        curTargetStatus.setState(MxTargetState_t.FAILED);
                        // The EIAError element runs from stPos up to the frame's closing tag and
                        // is unmarshalled to read its error text.
                        String eiaErrStr = retStr.substring(stPos, endDf);
                        EIAError errCase = EIAError.unmarshalEIAError(new StringReader(eiaErrStr));
                        curTargetStatus.appendToOutput(errCase.getErrorText());
                        this.updateCurrentTargetStatus(curTargetStatus);
                        // Notify the CW status column that this target is complete
                        Integer nodeKeyInteger = new Integer(curNode.getKey());
                        sendUpdateCWColStatusMsg(nodeKeyInteger);
                        myDebug.finer("Have EIA Error for system {0} ", curNode.getDebugString());
                        continue;
                    }

                    // Only the EsReply element, without the surrounding Data frame tags, is
                    // unmarshalled and stored as the raw XML.
                    String esReplyStr = retStr.substring(stPos, endDf);
                    myDebug.finest("The XML string to process for CW tool is {0}", esReplyStr);

                    EsReply rply = EsReply.unmarshalEsReply(new StringReader(esReplyStr));
                    // A reply with no choice element saves nothing and leaves the target
                    // non-terminal, so the loop after parsing fails it with the current
                    // jobStatusStr.
                    if ( rply.getEsReplyChoice() != null) {
                        myDebug.finer("Have processed es reply XML, object was unmarshalled for {0}", curNode.getDebugString());
                        SIM_NodeEntitlement curEntitleData = new SIM_NodeEntitlement();
                        curEntitleData.setNodeID(curNode.getLUID());
                        curEntitleData.setRawOOSXml(esReplyStr);
                        curEntitleData.setCollectionTime(System.currentTimeMillis());

                        if (rply.getEsReplyChoice().getCombinedUnitEntitlement() != null) {
                            boolean hasWContractActive = false;
                            boolean hasWarrActive = false;

                            // A contract is treated as present when the reply marks it active or
                            // lists any contract, and the contract branch takes priority over
                            // warranty data.
                            if	(rply.getEsReplyChoice().getCombinedUnitEntitlement().getActiveContractEntitlement() ||
                                    rply.getEsReplyChoice().getCombinedUnitEntitlement().getContractCount() > 0) {
                                hasWContractActive = true;
                            }

                            if	(rply.getEsReplyChoice().getCombinedUnitEntitlement().getActiveWarrantyEntitlement() ||
                                    rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarrantyCount() > 0) {
                                hasWarrActive = true;
                            }

                            if (hasWContractActive) {
                                myDebug.fine("Have a combined contract entry ");
                                curEntitleData.setEntitlementStatus("CONTRACT");
                                // Start and end dates are stored both as epoch values and as
                                // strings formatted for the task's locale.
                                curEntitleData.setEndDateEpoch(rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallContractEndDate().toLong());
                                Date esEnddate = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallContractEndDate().toDate();
                                MxDateAndTime endDate = new MxDateAndTime(this.getRunnableTask().getTaskLocale(), esEnddate);
                                curEntitleData.setEndDate(endDate.getDateTimeStringSIMFormat(esEnddate));
                                curEntitleData.setStartDateEpoch(rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallContractStartDate().toLong());
                                Date esStartdate = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallContractStartDate().toDate();
                                MxDateAndTime stDate = new MxDateAndTime(this.getRunnableTask().getTaskLocale(), esStartdate);
                                curEntitleData.setStartDate(stDate.getDateTimeStringSIMFormat(esStartdate));
                                // Get all the offer data
                                if	(rply.getEsReplyChoice().getCombinedUnitEntitlement().getContractCount() > 0) {
                                    ContractComplexType[] contractList = rply.getEsReplyChoice().getCombinedUnitEntitlement().getContract();
                                    if (contractList.length != 0) {
                                        ContractComplexType curItem = contractList[0];
                                        curItem.getObligationHeader();
                                        OfferComplexType[] offers = curItem.getOffer(); 
                                        this.processOffers(curEntitleData, offers);
                                    }
                                }

                            } else if (hasWarrActive) {

                                myDebug.fine("Process warranty data ");

                                curEntitleData.setEndDateEpoch(rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallWarrantyEndDate().toLong());
                                Date esEnddate = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallWarrantyEndDate().toDate();
                                MxDateAndTime endDate = new MxDateAndTime(this.getRunnableTask().getTaskLocale(), esEnddate);
                                curEntitleData.setEndDate(endDate.getDateTimeStringSIMFormat(esEnddate));
                                curEntitleData.setStartDateEpoch(rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallWarrantyStartDate().toLong());
                                Date esStartdate = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOverallWarrantyStartDate().toDate();
                                MxDateAndTime stDate = new MxDateAndTime(this.getRunnableTask().getTaskLocale(), esStartdate);
                                curEntitleData.setStartDate(stDate.getDateTimeStringSIMFormat(esStartdate));
                                // A warranty is expired when its end epoch lies before the current
                                // time, otherwise active.
                                if (curEntitleData.getEndDateEpoch() < System.currentTimeMillis()) {
                                    curEntitleData.setEntitlementStatus("EXPIRED_WARRANTY");
                                } else {
                                    curEntitleData.setEntitlementStatus("ACTIVE_WARRANTY");
                                }
                                if (rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarrantyCount() > 0) { // get offer data
                                    WarrantyComplexType[] warrantyList = rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarranty();
                                    // Offers and warranty type are taken from the first warranty
                                    // only.
                                    WarrantyComplexType curItem = warrantyList[0];
                                    OfferComplexType[] offers = curItem.getOffer();
                                    this.processOffers(curEntitleData, offers);

                                    WarrantyTypeType warType = curItem.getWarrantyType();
                                    curEntitleData.setWarType(warType.toString());
                                }
                            } else {
                                // Neither a contract nor a warranty was found, so the status is
                                // set to "NOT ACTIVE" with no dates.
                                curEntitleData.setEntitlementStatus("NOT ACTIVE");
                            }

                            // When warranty data is present and the reply names a product ID
                            // different from the node's, the output notes it: "gotProdId" when the
                            // node had none, "productIdsDiffer" with both values otherwise. Equal
                            // IDs add nothing.
                            if	(rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarrantyCount() > 0) { // compare the returned product id
                                rply.getEsReplyChoice().getCombinedUnitEntitlement().getWarranty(0).getWarrantyType();
                                if (rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductID() != null &&
                                        rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductID().length() > 0) {
                                    String tmpProdId = rply.getEsReplyChoice().getCombinedUnitEntitlement().getOOS().getProduct().getProductID();
                                    if (!curNode.getProductId().equals(tmpProdId)) {
                                        myDebug.fine("Got real product ID for system, checking it response has {0} system is {1} ", tmpProdId, curNode.getProductId());
                                        if (curNode.getProductId().trim().length() == 0) {
                                            curTargetStatus.appendToOutput("gotProdId, "+tmpProdId);
                                        } else {
                                            curTargetStatus.appendToOutput("productIdsDiffer, "+curNode.getProductId()+", "+tmpProdId);
                                        }
                                    }
                                }
                            }
                        } else if (	rply.getEsReplyChoice().getContractEntitlement() != null  ) {
                            myDebug.fine("have just contract data ");
                            boolean hasWContractActive = false;

                            if	(rply.getEsReplyChoice().getContractEntitlement().hasActiveContractEntitlement() ||
                                    rply.getEsReplyChoice().getContractEntitlement().getContractCount() > 0) {
                                hasWContractActive = true;
                            }

                            // In the contract-only branch there is no warranty fallback; without
                            // an active contract no entitlement status is set, though the record
                            // is still saved with its raw XML and collection time.
                            if (hasWContractActive) {
                                curEntitleData.setEntitlementStatus("CONTRACT");
                                curEntitleData.setEndDateEpoch(rply.getEsReplyChoice().getContractEntitlement().getOverallContractEndDate().toLong());
                                Date esEnddate = rply.getEsReplyChoice().getContractEntitlement().getOverallContractEndDate().toDate();
                                MxDateAndTime endDate = new MxDateAndTime(this.getRunnableTask().getTaskLocale(), esEnddate);
                                curEntitleData.setEndDate(endDate.getDateTimeStringSIMFormat(esEnddate));
                                curEntitleData.setStartDateEpoch(rply.getEsReplyChoice().getContractEntitlement().getOverallContractStartDate().toLong());
                                Date esStartdate = rply.getEsReplyChoice().getContractEntitlement().getOverallContractStartDate().toDate();
                                MxDateAndTime stDate = new MxDateAndTime(this.getRunnableTask().getTaskLocale(), esStartdate);
                                curEntitleData.setStartDate(stDate.getDateTimeStringSIMFormat(esStartdate));
                                // Get all the offer data
                                if	(rply.getEsReplyChoice().getContractEntitlement().getContractCount() > 0) {
                                    ContractComplexType[] contractList = rply.getEsReplyChoice().getContractEntitlement().getContract();
                                    if (contractList.length != 0) {
                                        ContractComplexType curItem = contractList[0];
                                        curItem.getObligationHeader();
                                        OfferComplexType[] offers = curItem.getOffer(); 
                                        this.processOffers(curEntitleData, offers);                                                   
                                    }
                                }
                            }
                        }
                        // Now update the status, output value and the node object with the entitlement data
                        try {
                            // The record is saved in the task's transaction. A save failure adds
                            // "processError" to the output but does not stop the target from being
                            // set to COMPLETE below.
                            entitlementController.addOrUpdateEntitlement(this.getRunnableTask().getTransaction(), curEntitleData);                                    
                            curTargetStatus.appendToOutput("succesEnt");
                        } catch (MxUndefinedNodeException ex1) {
                            myDebug.exception(ex1);
                            curTargetStatus.appendToOutput("processError");                        
                        } catch (MxObjectNotFoundException ex1) {
                            myDebug.exception(ex1);
                            curTargetStatus.appendToOutput("processError");                        
                        } catch (MxInvalidTransactionException ex1) {
                            myDebug.exception(ex1);
                            curTargetStatus.appendToOutput("processError");                        
                        } catch (Exception ex1) {
                            myDebug.exception(ex1);
                            curTargetStatus.appendToOutput("processError");                        
                        }
                        curTargetStatus.setState(MxTargetState_t.COMPLETE);
                        this.updateCurrentTargetStatus(curTargetStatus); 
                        // Notify the CW status column that this target is complete
                        Integer nodeKeyInteger = new Integer(curNode.getKey());
                        sendUpdateCWColStatusMsg(nodeKeyInteger);
                    }

                } catch(Exception ex) {
                    // A failure inside one frame is logged and parsing moves to the next frame;
                    // that target stays non-terminal and is failed below.
                    myDebug.exception(ex);
                }
            }

        } catch (ReflectionException ex) {
            // Each MBean failure maps to an output key that the loop below appends to every
            // unresolved target in the batch.
            jobStatusStr = "iseeversion";
            myDebug.exception(ex);
        } catch (MBeanException ex) {
            jobStatusStr = "noresponse";
            myDebug.exception(ex);
            Throwable nestedEx = ex.getCause();
            if (nestedEx != null) {
                nestedEx.getMessage();
            }

        } catch (InstanceNotFoundException ex) {
            jobStatusStr = "iseenotinstalled";
            myDebug.exception(ex);
        } catch (NullPointerException ex) {
            jobStatusStr = "othererror";
            myDebug.exception(ex);
        } catch (MalformedObjectNameException ex) {
            jobStatusStr = "othererror";
            myDebug.exception(ex);
        }
        // Mark any targets still not terminal as failed
        for (Iterator<MxTargetStatus> it = targetResultsQueue.iterator(); it.hasNext();) {
            MxTargetStatus targetStatus = it.next();
            if (!targetStatus.isTerminal()) {
                myDebug.warning("After parse entitlement response, have non terminal items in queue, mark failed {0} ", jobStatusStr);
                targetStatus.appendToOutput(jobStatusStr);
                targetStatus.setState(MxTargetState_t.FAILED);
                this.updateCurrentTargetStatus(targetStatus);
            }
        }
        
        // Emptying the queues and the buffer lets the next batch start at index 0, matching the
        // frame numbering of its own reply.
        targetResultsQueue.clear();
        nodesQueue.clear();        
        fullRequestStrBuf.setLength(0);
    }

    
    /**
     * Flattens the offers of one contract or warranty into four comma-separated strings stored on
     * the record. An empty offers array sets all four to empty strings.
     */
    private void processOffers (SIM_NodeEntitlement curEntitleData, OfferComplexType[] offers)
            throws IndexOutOfBoundsException {
        // Now get the offer details and serialize them into strings of comma separated values
        StringBuffer offerSb = new StringBuffer();
        StringBuffer respTimeSb = new StringBuffer();
        StringBuffer szDeliverableName = new StringBuffer();
        StringBuffer covWindow = new StringBuffer();

        if (offers.length > 0) {
            for	(int offerPos = 0; offerPos < offers.length; offerPos++) {
                OfferComplexType curOffer = offers[offerPos];
                if (offerSb.length() > 0) {
                    offerSb.append(", ");
                }
                // Descriptions of all offers are joined in order, so two offers "A" and "B" give
                // "A, B".
                offerSb.append(curOffer.getOfferDescription());
                int offerModifiers = curOffer.getModifierCount();
                for	(int modifierPos = 0; modifierPos < offerModifiers; modifierPos++) {
                    ModifierComplexType modifier = curOffer.getModifier(modifierPos);
                    String modName = modifier.getModName();
                    // Response, restoration and repair time modifiers with a non-empty value
                    // contribute their descriptions to the response time list.
                    if (modName != null && (modName.equals("RESPONSE_TIME")||modName.equals("RESTORATION_TIME") || modName.equals("REPAIR_TIME"))) {
                        if ( modifier.getModValue() != null && modifier.getModValue().length() > 0) {
                            if (respTimeSb.length() > 0) {
                                respTimeSb.append(", ");
                            }
                            respTimeSb.append(modifier.getModDesc());
                        }
                    }
                    // Any modifier whose name starts with COV_WINDOW and has a non-empty value
                    // adds its description to the coverage window list.
                    if (modName != null && modName.startsWith("COV_WINDOW")) {
                        if ( modifier.getModValue() != null && modifier.getModValue().length() > 0) {
                            if (covWindow.length() > 0) {
                                covWindow.append(", ");
                            }
                            covWindow.append(modifier.getModDesc());
                        }
                    }
                }
                Deliverable[] deliverableList = curOffer.getDeliverable(); 
                // Deliverable names from every offer are gathered into one list, stored as the
                // service level.
                for (int i=0;i<deliverableList.length;i++) {
                    String oneDeliverable = deliverableList[i].getDelivName();
                    if (szDeliverableName.length() > 0) {
                        szDeliverableName.append(", ");
                    }
                    szDeliverableName.append(oneDeliverable);
                }  
            }	    	
        }
        curEntitleData.setOffers(offerSb.toString());
        curEntitleData.setResponseTime(respTimeSb.toString());
        curEntitleData.setServiceLevel(szDeliverableName.toString());
        curEntitleData.setCoverageWindow(covWindow.toString());        
    }

    
    /**
     * This escapes the five XML special characters so that device-supplied values cannot break the
     * request markup. For example, "A&B" becomes "A&amp;B".
     */
    private static String escapeXmlText(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                // Every other character is copied unchanged. A null value would throw at the first
                // length() call.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void sendUpdateCWColStatusMsg(Integer nodeKeyInteger) {
        // Fires a "sim.cwStatusUpdateMessage" event carrying the node key through the default
        // InterconnectEngine, once a target's entitlement result is final.
        GenericEvent cwUpdated = new GenericEvent(this,"sim.cwStatusUpdateMessage", nodeKeyInteger);
        InterconnectEngine.getDefaultEngine().fireEvent(cwUpdated);        
    }
    
    /**
     * Sends the buffer as an incident entitlement request through the same MBean's
     * getIncidentEntitlementList operation; the reply is only logged, every listed exception is
     * logged, and the buffer is emptied afterwards.
     */
    private void makeIncedentRequest() {
        // Make the request and point to the ES string, make the request to ES via the entitlement MBean
        fullRequestStrBuf.insert(0, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        fullRequestStrBuf.insert(0, "<isee:ISEE-GetIncidentEntitlementRequest xmlns:isee=\"http://www.hp.com/schemas/isee/5.00/entitlement\" schemaVersion=\"5.00\">\n");
        fullRequestStrBuf.append("</isee:ISEE-GetIncidentEntitlementRequest>");
        try {
            Object[] params = { fullRequestStrBuf.toString() };
            String signature[] = { "java.lang.String" };
            ObjectName name = new ObjectName( "com.hp.isee:service=IseeEntitlementProxy" );
            MBeanServer server = MBeanServerFactory.findMBeanServer(null).get(0);
            String retStr = (String)server.invoke(name, "getIncidentEntitlementList", params, signature);
            myDebug.finest("Returned XML is: " + retStr);

        } catch (ReflectionException ex) {
            myDebug.exception(ex);
        } catch (MBeanException ex) {
            myDebug.exception(ex);
        } catch (InstanceNotFoundException ex) {
            myDebug.exception(ex);
        } catch (NullPointerException ex) {
            myDebug.exception(ex);
        } catch (MalformedObjectNameException ex) {
            myDebug.exception(ex);
        }               
        fullRequestStrBuf.setLength(0);
    }    
}
