package com.hp.mx.utilities.xml;

import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.tools.identification.systypmgr.DMIRule;
import com.hp.mx.core.tools.identification.systypmgr.SNMPRule;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * Converts system type manager (STM) rules between XML and the form the
 * mxstm command works with.
 * <p>
 * Marshalling takes SNMPRule and DMIRule objects; unmarshalling gives, for
 * each rule, a Map of its attributes: "protocol", "productmodel" and the
 * rule keys that mxstm accepts with -x key=value (sysoid, oid, type, url,
 * comp1, val1, rule1, ...), the key names lower-cased.
 * </p>
 * The format is defined in the DTD file "stmrulelist.dtd":
 * <pre>
 * &lt;stm-rule-list&gt;
 *   &lt;stm-rule protocol="snmp" productmodel="ProLiant DL380"&gt;
 *     &lt;attribute name="sysoid"&gt;1.3.6.1.4.1.232&lt;/attribute&gt;
 *     ...
 *   &lt;/stm-rule&gt;
 * &lt;/stm-rule-list&gt;
 * </pre>
 */
public class MxXMLSysTypMgrBinder extends MxXMLObjectBinder
{
    private static final MxTracer DEBUG = new MxTracer(MxXMLSysTypMgrBinder.class);

    final static String DTD_FILE_NAME = "stmrulelist.dtd";
    final static String ROOT_ELEMENT_TAG = "stm-rule-list";
    final static String RULE_ELEMENT_TAG = "stm-rule";

    /** Map key and XML attribute of the rule's protocol. */
    public final static String PROTOCOL_KEY = "protocol";
    /** Map key and XML attribute of the product model the rule identifies. */
    public final static String PRODUCT_MODEL_KEY = "productmodel";

    final static String PROTOCOL_SNMP = "snmp";
    final static String PROTOCOL_DMI = "dmi";

    public MxXMLSysTypMgrBinder()
    {
        super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
    }

    /**
     * Converts a rule element into a Map of its protocol, product model and
     * attributes (names lower-cased, values trimmed).
     */
    protected Object unmarshalObject(Element objectElement) throws MxException
    {
        final String METHOD_NAME = "unmarshalObject(Element)";
        DEBUG.enter(METHOD_NAME);

        Map rule = new HashMap();
        // An attribute that is absent is stored as null under its key.
        rule.put(PROTOCOL_KEY, objectElement.getAttributeValue(PROTOCOL_KEY));
        rule.put(PRODUCT_MODEL_KEY, objectElement.getAttributeValue(PRODUCT_MODEL_KEY));

        List attributes = objectElement.getChildren(ATTRIBUTE_ELEMENT_TAG);
        for (int i = 0; i < attributes.size(); i++)
        {
            Element attribute = (Element) attributes.get(i);
            // Names are lower-cased so the keys match mxstm's names whatever case the file uses.
            // If a name repeats, the later value wins.
            rule.put(attribute.getAttributeValue(NAME_ATTRIBUTE_NAME).toLowerCase(),
                     attribute.getTextTrim());
        }

        DEBUG.exit(METHOD_NAME);
        return rule;
    }

    /**
     * Converts an SNMPRule or DMIRule into a rule element whose attributes
     * read back as mxstm takes them (type names, numeric compare rules,
     * flags as 1 or 0).
     */
    protected Element createObjectElement(Object object)
    {
        final String METHOD_NAME = "createObjectElement(Object)";
        DEBUG.enter(METHOD_NAME);

        Element element = new Element(RULE_ELEMENT_TAG);
        if (object instanceof SNMPRule)
        {
            SNMPRule rule = (SNMPRule) object;
            element.setAttribute(PROTOCOL_KEY, PROTOCOL_SNMP);
            element.setAttribute(PRODUCT_MODEL_KEY, rule.getDevName());
            addAttribute(element, "sysoid", rule.getSysOID());
            // The compare rules are written as their numbers, as mxstm takes them.
            addAttribute(element, "sysoidrule", String.valueOf(rule.getSysOIDRule()));
            addAttribute(element, "oid", rule.getOid());
            addAttribute(element, "oidval", rule.getOidVal());
            addAttribute(element, "oidrule", String.valueOf(rule.getCompareRule()));
            addTypes(element, rule.getDevType(), rule.getDevSubType());
            addAttribute(element, "osname", rule.getOSName());
            addAttribute(element, "osvendor", rule.getOSVendor());
            addAttribute(element, "osversion", rule.getOSVersion());
            addAttribute(element, "url", rule.getUrl());
            addAttribute(element, "urldesc", rule.getUrl_desc());
            addAttribute(element, "priority", String.valueOf(rule.getRulePriority()));
            // Only the flag "Y" gives 1; any other value, null included, gives 0.
            addAttribute(element, "override", "Y".equals(rule.getOverride_flag()) ? "1" : "0");
            addAttribute(element, "postprocclass", rule.getPostProcClassName());
        }
        else
        {
            // Any object that is not an SNMPRule is treated as a DMIRule.
            DMIRule rule = (DMIRule) object;
            element.setAttribute(PROTOCOL_KEY, PROTOCOL_DMI);
            element.setAttribute(PRODUCT_MODEL_KEY, rule.getDevName());
            String[] elements = rule.getDmiElement();
            String[] values = rule.getDmiVal();
            int[] compareRules = rule.getCompareRule();
            for (int i = 0; (elements != null) && (i < elements.length); i++)
            {
                // a DMI element reads "component ^group ^subgroup ^attribute ^0"
                String[] parts = (elements[i] == null) ? new String[0] : elements[i].split("\\^");
                // Fewer than four parts cannot fill comp, group, subgroup and attrib. A fifth part
                // is not used.
                if (parts.length < 4)
                {
                    continue;
                }
                // Numbering follows the array index, 1-based, so skipped elements leave gaps. If
                // element 0 is skipped, the first keys written are comp2, val2 and rule2.
                int n = i + 1;
                addAttribute(element, "comp" + n, parts[0].trim());
                addAttribute(element, "group" + n, parts[1].trim());
                addAttribute(element, "subgroup" + n, parts[2].trim());
                addAttribute(element, "attrib" + n, parts[3].trim());
                // values and compareRules are read at the same index as elements.
                addAttribute(element, "val" + n, values[i]);
                addAttribute(element, "rule" + n, String.valueOf(compareRules[i]));
            }
            addTypes(element, rule.getDevType(), rule.getDevSubType());
            addAttribute(element, "url", rule.getUrl());
            addAttribute(element, "priority", String.valueOf(rule.getRulePriority()));
        }

        DEBUG.exit(METHOD_NAME);
        return element;
    }

    /**
     * Adds the product type and subtype by their names; an ordinal without a
     * name is left out, so that the reader takes its default.
     */
    private void addTypes(Element element, int type, int subType)
    {
        try
        {
            // If this lookup fails with any RuntimeException, including a null result whose
            // toString() is called, only the type attribute is left out.
            addAttribute(element, "type", NodeTypeMapper.getDefaultMapper().getByOrdinal(type).toString());
        }
        catch (RuntimeException e)
        {
            DEBUG.log("No product type named for " + type);
        }
        // A separate try, so a type that cannot be named does not cost the subtype.
        try
        {
            addAttribute(element, "subtype", NodeSubTypeMapper.getDefaultMapper().getByOrdinal(subType).toString());
        }
        catch (RuntimeException e)
        {
            DEBUG.log("No product subtype named for " + subType);
        }
    }

    /**
     * Adds an attribute element; empty values are left out.
     */
    private void addAttribute(Element element, String name, String value)
    {
        // Empty strings are left out as well as null, so the reader finds no key for them.
        if ((value != null) && (value.length() > 0))
        {
            Element attribute = new Element(ATTRIBUTE_ELEMENT_TAG);
            attribute.setAttribute(NAME_ATTRIBUTE_NAME, name);
            attribute.setText(value);
            element.addContent(attribute);
        }
    }
}
