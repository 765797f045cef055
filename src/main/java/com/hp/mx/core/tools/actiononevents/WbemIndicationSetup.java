/*
 * Builds a CIM-XML ExportIndication message that describes one alert as an HP_SIMAlertIndication
 * instance and returns it as a string. getXMLFormat opens the envelope tags, appends one PROPERTY
 * element per alert, device and task field, then closes the tags in reverse order. Each field goes
 * through a private helper that clears the shared tagData buffer, fills it from the reused
 * tagArguments array and MessageFormat objects, and returns that same buffer for immediate
 * appending. Any helper returns an empty buffer when its value is null or empty, so the element is
 * left out of the message.
 */
package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.MxCollectionController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.portal.alerts.handlers.GenericNoticeHandler;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.snia.wbem.cim.CIMDateTime;

/**
 * The formatters, tagArguments, tagData and noticeHandler are all per-instance state rewritten on
 * every call, so two threads must not call getXMLFormat on one instance at the same time.
 */
public class WbemIndicationSetup {

    // Constants required for formatting the Wbem XML.
    public static final String CIMVersion = "<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">";
    /**
     * The single placeholder takes the message id as a plain decimal string.
     */
    public static final String MessageID = "<MESSAGE ID=\"{0}\" PROTOCOLVERSION=\"1.0\">";
    public static final String SimpleEX = "<SIMPLEEXPREQ>";
    public static final String ExpMethod = "<EXPMETHODCALL NAME=\"ExportIndication\">";
    public static final String ExpParam = "<EXPPARAMVALUE NAME=\"NewIndication\">";
    public static final String InsClass = "<INSTANCE CLASSNAME=\"HP_SIMAlertIndication\">";
    /**
     * Placeholder 0 is the property name and placeholder 1 is the CIM type name.
     */
    public static final String PropertyTag = "<PROPERTY NAME=\"{0}\" TYPE=\"{1}\">";
    public static final String PropertyEnd = "</PROPERTY>";
    /**
     * Text reaches this pattern only after cdataText, so a "]]>" inside the value cannot end the
     * CDATA section early.
     */
    public static final String ValueStringTag = "<VALUE><![CDATA[{0}]]></VALUE>";
    public static final String ValueTag = "<VALUE>{0}</VALUE>";
    public static final String InsClassEnd = "</INSTANCE>";
    public static final String ExpParamEnd = "</EXPPARAMVALUE>";
    public static final String ExpMethodEnd = "</EXPMETHODCALL>";
    public static final String SimpleEXEnd = "</SIMPLEEXPREQ>";
    public static final String MessageIDEnd = "</MESSAGE>";
    public static final String CIMVersionEnd = "</CIM>";
    public static final String PropertyArrayTag = "<PROPERTY.ARRAY NAME=\"{0}\" TYPE=\"{1}\">";
    public static final String PropertyArrayEnd = "</PROPERTY.ARRAY>";
    public static final String ValueArrayTag = "<VALUE.ARRAY>";
    public static final String ValueArrayEnd = "</VALUE.ARRAY>";
    public static final String stringDT = "string";
    public static final String datetimeDT = "datetime";
    /**
     * Despite the field name, the emitted type text is uint32; EventID and AssociatedSIMEventID
     * are declared with it.
     */
    public static final String int32DT = "uint32";
    public static final String uint16DT = "uint16";

    protected static final DebugSubsystem myDebug = new DebugSubsystem(
            WbemIndicationSetup.class);

    // Formatters for the main XML tags of the Wbem indication
    private MessageFormat propertyFormatter = new MessageFormat(PropertyTag);
    private MessageFormat propertyArrayFormatter = new MessageFormat(
            PropertyArrayTag);
    private MessageFormat valueFormatter = new MessageFormat(ValueTag);
    private MessageFormat valueStringFormatter = new MessageFormat(
            ValueStringTag);
    /**
     * Two slots are shared by every formatter; the value patterns read only slot 0, so a stale
     * slot 1 left from the property tag has no effect.
     */
    private Object[] tagArguments = { null, null };
    /**
     * Each helper clears and refills this one buffer and returns it, so the caller has to append
     * the result before calling another helper.
     */
    private StringBuffer tagData = new StringBuffer(500);

    /**
     * Set at the start of each getXMLFormat call and read later by GetEventDetails, which depends
     * on the caller having checked it for null.
     */
    private GenericNoticeHandler noticeHandler = null;

    public WbemIndicationSetup() {

        // Formatters always use the English locale so that values
        // are formatted the same way regardless of the default locale
        propertyFormatter.setLocale(Locale.ENGLISH);
        propertyArrayFormatter.setLocale(Locale.ENGLISH);
        valueFormatter.setLocale(Locale.ENGLISH);
        valueStringFormatter.setLocale(Locale.ENGLISH);

    }

    public String getXMLFormat(AlertObject notice, MxRunnableTask task,
            int messageID) {

        // Formatter always uses the English locale
        MessageFormat formatter = new MessageFormat(MessageID);
        formatter.setLocale(Locale.ENGLISH);

        AlertTypeObject AlertTypeOb = notice.getAlertTypeObj();
        AlertSeverity alertSeverity = notice.getSeverity();
        MxNode device = notice.getDevice();
        StringBuffer data;

        // A handler class that cannot be cast to GenericNoticeHandler ends up as null, which drops
        // the EventSource and EventDetails properties.
        try {
            noticeHandler = (GenericNoticeHandler) AlertTypeOb
                    .getHandlerClass();
        } catch (Exception e) {
            noticeHandler = null;
        }

        // For messageID 42 the header becomes <MESSAGE ID="42" PROTOCOLVERSION="1.0">; the id is
        // passed as a string, so no digit grouping is applied.
        tagArguments[0] = new Integer(messageID).toString();
        String messageHeader = new String(formatter.format(tagArguments));
        data = new StringBuffer(1000);
        // These opening tags are closed by the matching end tags near the end of the method, in
        // exactly the reverse order.
        data.append(CIMVersion + messageHeader + SimpleEX + ExpMethod
                + ExpParam + InsClass);

        // Severity, Severity value
        data.append(TagAndValueStringFormatter("Severity", alertSeverity
                .getNoticeSeverityStr(Locale.getDefault())));
        // SeverityValue holds the numeric severity, while the Severity property above holds its
        // text in the default locale.
        data.append(TagAndValueFormatter("SeverityValue", uint16DT,
                new Integer(alertSeverity.getNoticeSeverity()).toString()));

        // Source

        if (noticeHandler != null) {
            // Any exception from getSource is swallowed, and the EventSource property is then left
            // out.
            try {

                data.append(TagAndValueStringFormatter(
                        "EventSource",
                        noticeHandler.getSource(notice, Locale.getDefault()
                                .getLanguage())));
            } catch (Exception e) {
            }
        }

        // EventID
        data.append(TagAndValueFormatter("EventID", int32DT, notice
                .getAlertId().toString()));

        // EventType
        data.append(TagAndValueStringFormatter("EventType",
                AlertTypeOb.getNameString()));

        // OtherAlertType
        data.append(TagAndValueStringFormatter("OtherAlertType",
                AlertTypeOb.getNameString()));

        // Device
        if (noticeHandler != null)
            device = notice.getDevice();
        data.append(TagAndValueStringFormatter("Device",
                device.getNetworkName()));

        // DeviceID
        data.append(TagAndValueFormatter("DeviceID", uint16DT, "" + device
                .getKey()));

        // Device HP SIM GUID
        data.append(TagAndValueStringFormatter("DeviceHPSIMGUID", device
                .getGUID().toString()));

        // DeviceStatus
        data.append(TagAndValueFormatter("DeviceStatus", uint16DT, new Integer(
                device.getOverallStatus().getStatusValue()).toString()));

        // DeviceOSType
        data.append(TagAndValueStringFormatter("DeviceOSType",
                device.getOSNameStr()));

        // ReceivedTimestamp
        CIMDateTime cDateTime = new CIMDateTime(notice.getGenerated());
        // The generated time is converted to a CIM datetime string before it is wrapped as a
        // string property.
        data.append(TagAndValueStringFormatter("ReceivedTimestamp", cDateTime
                .toString()));

        // ChangedTimestamp
        cDateTime = new CIMDateTime(notice.getLastModified());
        data.append(TagAndValueStringFormatter("ChangedTimestamp", cDateTime
                .toString()));

        // AssignedTo
        data.append(TagAndValueStringFormatter("AssignedTo",
                notice.getAssignedTo()));

        // ClearedStatus
        data.append(TagAndValueFormatter("ClearedStatus", uint16DT, new Integer(
                notice.getState()).toString()));

        // EventDetails
        if (noticeHandler != null) {
            // On any failure GetEventDetails returns an empty buffer, so nothing is appended.
            data.append(GetEventDetails(notice));
        }

        // IPAddresses
        List ipAddressList = device.getIPAddressList();
        // A null or empty address list adds no IPAddresses element at all.
        data.append(TagAndValueListFormatter("IPAddresses", stringDT,
                ipAddressList));

        // MACAddresses
        // The controller from getDefaultControllerNoEx handles node errors
        // internally, so no try/catch is needed around this call.
        List macAddressList = MxNodeController
                .getDefaultControllerNoEx().getMACAddresses(device);
        data.append(TagAndValueListFormatter("MACAddresses", stringDT,
                macAddressList));

        // QueryName
        try {
            MxQueryController queryCtrl = MxQueryController
                    .getDefaultController();
            MxCollectionController collectionController = MxCollectionController
                    .getDefaultCollectionController();
            // A nonzero query id takes priority over the group id; when both are zero neither
            // QueryName nor CollectionName is written.
            if (task.getSourceTask().getQueryId() != 0) {
                data.append(TagAndValueStringFormatter("QueryName",
                        (queryCtrl.getQuery(new MxCoreTransaction(), task
                                .getSourceTask().getQueryId()))
                                .getDisplayName(Locale.getDefault())));
            } else if (task.getSourceTask().getGroupLUID() != 0) {
                // The group id is wrapped in an object id so that it can be looked up either as a
                // query or as a collection.
                MxObjectID groupObjId = new MxObjectID(new MxGUID(task
                        .getSourceTask().getGroupLUID()));
                // class 21 identifies a query; anything else is a collection
                if (MxGUID.isIdentifiableClass(task.getSourceTask()
                        .getGroupLUID(), 21)) {
                    data.append(TagAndValueStringFormatter("QueryName",
                            (queryCtrl.getQuery(new MxCoreTransaction(),
                                    groupObjId))
                                    .getDisplayName(Locale.getDefault())));
                } else {
                    data.append(TagAndValueStringFormatter("CollectionName",
                            collectionController.getCollection(groupObjId)
                                    .getDisplayName(Locale.getDefault())));
                }
            }

        } catch (Exception e) {
            // Any exception in this block only leaves out the name property; the log always shows
            // the query id, even when the group path failed.
            myDebug
                    .error("Failed to get query information for wbem indication. Query id = "
                            + task.getSourceTask().getQueryId()
                            + " Exception = " + e);
        }

        // Summary
        data
                .append(TagAndValueStringFormatter("Summary", AlertTypeOb
                        .getLongDescription()));

        // OtherEventCategory
        data.append(TagAndValueStringFormatter("OtherEventCategory", AlertTypeOb
                .getAlertCategory()));

        // UserComments
        data.append(TagAndValueStringFormatter("UserComments", notice
                .getComments()));

        // AssociatedSIMEventID
        data.append(TagAndValueFormatter("AssociatedSIMEventID", int32DT, notice
                .getRelatedSIMAlertId()));

        // ExternalAppEventID
        data.append(TagAndValueStringFormatter("ExternalAppEventID", notice
                .getRemoteIdentifier()));

        // ExternalAppEventState
        data.append(TagAndValueStringFormatter("ExternalAppEventState", notice
                .getRemoteStatus()));

        // ExternalAppEventSource
        data.append(TagAndValueStringFormatter("ExternalAppEventSource", notice
                .getRemoteSource()));

        // OSVersion
        // getOSRevisionText may return null; the formatter skips null values
        data.append(TagAndValueStringFormatter("OSVersion", device
                .getOSRevisionText()));

        // SystemSerialNumber
        data.append(TagAndValueStringFormatter("SystemSerialNumber", device
                .getSerialNumber()));

        // CustomerSetSerialNumber
        data.append(TagAndValueStringFormatter("CustomerSetSerialNumber", device
                .getCustSerialNo()));

        // UniqueIdentifier
        data.append(TagAndValueStringFormatter("UniqueIdentifier", device
                .getUniqueIdentifier()));

        // SystemProductID
        data.append(TagAndValueStringFormatter("SystemProductID", device
                .getProductId()));

        // SystemModel
        data.append(TagAndValueStringFormatter("SystemModel", device.getModel()));

        // AlertType
        data.append(TagAndValueFormatter("AlertType", uint16DT, new Integer(1)
                .toString()));

        // ProbableCause
        data.append(TagAndValueFormatter("ProbableCause", uint16DT, new Integer(
                1).toString()));

        // PerceivedSeverity
        data
                .append(TagAndValueFormatter(
                        "PerceivedSeverity",
                        uint16DT,
                        new Integer(mapSeverityToPerceived(alertSeverity
                                .getNoticeSeverity())).toString()));

        // ProviderName
        data.append(TagAndValueStringFormatter("ProviderName", "HPSIM"));

        // Close off all of the xml tags.
        data.append(InsClassEnd + ExpParamEnd + ExpMethodEnd + SimpleEXEnd
                + MessageIDEnd + CIMVersionEnd);
        // The full XML is built into the log text only when this debug check passes.
        if (myDebug.check(15)) {
            myDebug.finer(" Wbem XML string for AOEs Wbem Indication is :  "
                    + data.toString());
        }
        return data.toString();
    }

    // this sets up the tag and value in XML format
    private StringBuffer TagAndValueFormatter(String tagValue,
            String typeValue, String value) {
        // Clearing first means an empty or null value returns an empty buffer, which appends
        // nothing.
        tagData.setLength(0);

        // We should not put null or zero length properties in the
        // XML for the webem message
        if (value != null && value.length() > 0) {
            tagArguments[0] = tagValue;
            tagArguments[1] = typeValue;
            tagData.append(propertyFormatter.format(tagArguments));
            // Slot 0 is reused for the value once the property tag has been formatted.
            tagArguments[0] = value;
            tagData.append(valueFormatter.format(tagArguments));
            tagData.append(PropertyEnd);
        }

        return tagData;
    }

    // this sets up the tag and value in XML format
    private StringBuffer TagAndValueFormatter(String tagValue,
            String typeValue, int value) {
        // Unlike the String overload, this one always emits the property, including for a value of
        // 0.
        tagData.setLength(0);
        tagArguments[0] = tagValue;
        tagArguments[1] = typeValue;
        tagData.append(propertyFormatter.format(tagArguments));
        tagArguments[0] = Integer.toString(value);
        tagData.append(valueFormatter.format(tagArguments));
        tagData.append(PropertyEnd);

        return tagData;
    }

    // this sets up the tag and value in XML format but uses CDATA wrapping
    // allowing us to use a value that has other xml in it
    // This does not work on List values only singles!!!
    private StringBuffer TagAndValueStringFormatter(String tagValue,
            String value) {
        tagData.setLength(0);

        // We should not put null or zero length properties in the
        // XML for the webem message
        if (value != null && value.length() > 0) {
            tagArguments[0] = tagValue;
            tagArguments[1] = stringDT;
            tagData.append(propertyFormatter.format(tagArguments));
            // For the value a]]>b this yields <![CDATA[a]]]]><![CDATA[>b]]>, which an XML parser
            // reads back as a]]>b.
            tagArguments[0] = cdataText(value);
            tagData.append(valueStringFormatter.format(tagArguments));
            tagData.append(PropertyEnd);
        }

        return tagData;
    }

    // splits any CDATA end marker in the text across two CDATA sections
    private static String cdataText(String text) {
        // Tracing a]]>b: index 1 appends a and the split marker, start moves to 4, and the tail b
        // is appended, giving a]]]]><![CDATA[>b.
        StringBuffer result = new StringBuffer(text.length());
        int start = 0;
        int index;
        while ((index = text.indexOf("]]>", start)) >= 0) {
            result.append(text.substring(start, index)).append("]]]]><![CDATA[>");
            // Skip the three characters of the marker so that the search continues after it.
            start = index + 3;
        }
        result.append(text.substring(start));
        return result.toString();
    }

    /**
     * Maps 3 to 4, 4 to 5 and 5 to 6, maps 2 to 3, and maps every other value, including 0 and
     * negatives, to 2.
     */
    private int mapSeverityToPerceived(int severityValue) {
        if (severityValue == 3 | severityValue == 4 | severityValue == 5) {
            return severityValue + 1;
        } else if (severityValue == 2) {
            return 3;
        } else {
            return 2;
        }
    }

    // this will get a list of string values and format the tag and values in
    // XML format
    private StringBuffer TagAndValueListFormatter(String tagValue,
            String typeValue, List value) {
        tagData.setLength(0);

        // We should not put null or zero length properties in the
        // XML for the webem message
        if ((value != null) && (!value.isEmpty())) {
            tagArguments[0] = tagValue;
            tagArguments[1] = typeValue;
            tagData.append(propertyArrayFormatter.format(tagArguments));
            tagData.append(ValueArrayTag);
            for (Iterator iter = value.iterator(); iter.hasNext();) {
                Object item = iter.next();
                // Only String items are escaped; any other item is handed to MessageFormat as it
                // is, so a Number, for example, is formatted with English digit grouping.
                tagArguments[0] = (item instanceof String) ? cdataText((String) item)
                        : item;
                tagData.append(valueStringFormatter.format(tagArguments));
            }
            tagData.append(ValueArrayEnd);
            tagData.append(PropertyArrayEnd);
        }

        return tagData;
    }

    /**
     * Turns the handler's raw data table into one EventDetails string property, with each entry
     * written as <key>value</key> and all entries inside a single CDATA section.
     */
    private StringBuffer GetEventDetails(AlertObject notice) {
        // The table is new for every call, so details from an earlier alert never carry over.
        Hashtable rawData = new Hashtable();
        tagData.setLength(0);
        try {
            noticeHandler.getRaw(notice, rawData);
            // With no entries the buffer stays empty and no EventDetails property is written.
            Enumeration theEnum = rawData.keys();
            if (theEnum.hasMoreElements()) {
                tagArguments[0] = "EventDetails";
                tagArguments[1] = stringDT;
                tagData.append(propertyFormatter.format(tagArguments));
                // hashtable keyed value
                String hashKey;
                String attrVal;
                StringBuffer value = new StringBuffer(300);
                // loop through the table and write out the attributes
                while (theEnum.hasMoreElements()) {
                    // Entries come out in Hashtable enumeration order, not insertion order, and a
                    // key that is not a String throws and is caught below.
                    hashKey = (String) theEnum.nextElement();
                    attrVal = rawData.get(hashKey).toString();
                    value.append("<" + hashKey + ">" + attrVal + "</" + hashKey
                            + ">");
                }
                // The concatenated elements are escaped as a whole, so receivers see them as
                // string text rather than as child XML elements.
                tagArguments[0] = cdataText(value.toString());
                tagData.append(valueStringFormatter.format(tagArguments));
                tagData.append(PropertyEnd);
            } // end if
        } // end try
        catch (Exception e) {
            // The buffer is cleared again so that a half-built property is never returned after a
            // failure.
            tagData.setLength(0);
        }
        return tagData;
    }

}
