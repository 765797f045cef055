// Stand-in for the configuration agent of a managed system's web agents (CIM-XML posted to /cimom), for tests and
// local runs: it is no part of the server; StandInAgent hands it the requests of its path.
package com.hp.hmmo.standin;

import static com.hp.hmmo.standin.StandInAgent.escape;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The agents' settings as the Replicate Agent Settings tool reads and writes them (the CIMMethod and CIMObject
 * headers name the method and the namespace, e.g. root/compaq/webagent):
 * <ul>
 * <li>EnumerateInstances (of the settings class Cpq_CfgSetting and its subclasses) answers every instance of the
 * namespace that the settings file holds, each property with its name as its DISPLAYNAME qualifier;</li>
 * <li>ModifyInstance keeps the properties given for each instance in the pending file;</li>
 * <li>ApplyToAll (on Cpq_AgentConfiguration) applies the namespace's pending instances to the settings file.</li>
 * </ul>
 * Any other method gets the CIM error 7 (not supported).
 * Both files of the stand-in's folder, agent-settings.txt and agent-settings-pending.txt, are UTF-8 text; blank
 * lines and lines starting with '#' are ignored (and not written back). Each instance is a header line and its
 * properties:
 * <pre>
 *   [root/compaq/webagent:Cpq_WebAgentSetting.Name=General]   namespace:Class.KeyName=KeyValue
 *   Contact:string = Operations, room 4                       name:CIM type = value
 * </pre>
 */
public class ConfigurationAgent implements HttpHandler {

    public static final String FILE_NAME = "agent-settings.txt";

    private final File mySettings;
    private final File myPending;

    public ConfigurationAgent(File folder) {
        mySettings = new File(folder, FILE_NAME);
        myPending = new File(folder, "agent-settings-pending.txt");
    }

    public void handle(HttpExchange exchange) throws IOException {
        // The request's CIMOperation header is never read here, so a request that lacks it or does
        // not say MethodCall is answered like any other, whereas a CIM-XML server following the
        // DMTF CIM Operations over HTTP specification refuses such a request with HTTP 400.
        String method = exchange.getRequestHeaders().getFirst("CIMMethod");
        String nameSpace = exchange.getRequestHeaders().getFirst("CIMObject");
        StringBuffer xml = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">");
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element message = (Element) request.getElementsByTagName("MESSAGE").item(0);
            xml.append("<MESSAGE ID=\"").append(message.getAttribute("ID")).append("\" PROTOCOLVERSION=\"1.0\">");
            synchronized (this) {
                answer(method, nameSpace, message, xml);
            }
            xml.append("</MESSAGE>");
        } catch (Exception e) {
            throw new IOException("CIM-XML request " + method + " not understood", e);
        }
        exchange.getResponseHeaders().set("CIMOperation", "MethodResponse");
        StandInAgent.answer(exchange, 200, "application/xml", xml.append("</CIM>\n").toString());
    }

    private void answer(String method, String nameSpace, Element message, StringBuffer xml) throws IOException {
        Map settings = read(mySettings);
        // The ClassName parameter and the other parameters of the request (DeepInheritance,
        // LocalOnly, IncludeQualifiers, PropertyList) are ignored, so every instance of the
        // namespace is returned with all its properties and their DISPLAYNAME qualifiers; under
        // the DMTF specification, EnumerateInstances returns only instances of the named class and
        // its subclasses, shaped by those parameters.
        if ("EnumerateInstances".equals(method)) {
            xml.append("<SIMPLERSP><IMETHODRESPONSE NAME=\"EnumerateInstances\"><IRETURNVALUE>\n");
            for (Iterator i = settings.entrySet().iterator(); i.hasNext();) {
                Map.Entry instance = (Map.Entry) i.next();
                String[] name = ((String) instance.getKey()).split("[:.=]", 4);
                if (name.length == 4 && name[0].equalsIgnoreCase(nameSpace)) {
                    xml.append("<VALUE.NAMEDINSTANCE><INSTANCENAME CLASSNAME=\"").append(escape(name[1]))
                        .append("\"><KEYBINDING NAME=\"").append(escape(name[2])).append("\"><KEYVALUE>")
                        .append(escape(name[3])).append("</KEYVALUE></KEYBINDING></INSTANCENAME><INSTANCE CLASSNAME=\"")
                        .append(escape(name[1])).append("\">").append(displayName(name[1]));
                    for (Iterator p = ((Map) instance.getValue()).entrySet().iterator(); p.hasNext();) {
                        Map.Entry property = (Map.Entry) p.next();
                        String[] value = (String[]) property.getValue();
                        xml.append("\n<PROPERTY NAME=\"").append(escape((String) property.getKey())).append("\" TYPE=\"")
                            .append(escape(value[0])).append("\">").append(displayName((String) property.getKey()))
                            .append("<VALUE>").append(escape(value[1])).append("</VALUE></PROPERTY>");
                    }
                    xml.append("</INSTANCE></VALUE.NAMEDINSTANCE>\n");
                }
            }
            xml.append("</IRETURNVALUE></IMETHODRESPONSE></SIMPLERSP>");
        } else if ("ModifyInstance".equals(method)) {
            Map pending = read(myPending);
            NodeList requests = message.getElementsByTagName("SIMPLEREQ");
            xml.append(requests.getLength() > 1 ? "<MULTIRSP>" : "");
            for (int r = 0; r < requests.getLength(); r++) {
                Element request = (Element) requests.item(r);
                Element instanceName = (Element) request.getElementsByTagName("INSTANCENAME").item(0);
                Element key = (Element) instanceName.getElementsByTagName("KEYBINDING").item(0);
                String header = nameSpace + ":" + instanceName.getAttribute("CLASSNAME") + "." + key.getAttribute("NAME")
                    + "=" + key.getElementsByTagName("KEYVALUE").item(0).getTextContent().trim();
                Map properties = (Map) pending.get(header);
                if (properties == null) {
                    properties = new LinkedHashMap();
                    pending.put(header, properties);
                }
                NodeList given = request.getElementsByTagName("PROPERTY");
                for (int p = 0; p < given.getLength(); p++) {
                    Element property = (Element) given.item(p);
                    properties.put(property.getAttribute("NAME"),
                        new String[] {property.getAttribute("TYPE"), property.getTextContent().trim()});
                }
                xml.append("<SIMPLERSP><IMETHODRESPONSE NAME=\"ModifyInstance\"/></SIMPLERSP>");
            }
            xml.append(requests.getLength() > 1 ? "</MULTIRSP>" : "");
            write(myPending, pending);
        } else if ("ApplyToAll".equals(method)) {
            Map pending = read(myPending);
            for (Iterator i = pending.entrySet().iterator(); i.hasNext();) {
                Map.Entry instance = (Map.Entry) i.next();
                if (((String) instance.getKey()).toLowerCase().startsWith(nameSpace.toLowerCase() + ":")) {
                    Map properties = (Map) settings.get(instance.getKey());
                    if (properties == null) {
                        settings.put(instance.getKey(), instance.getValue());
                    } else {
                        properties.putAll((Map) instance.getValue());
                    }
                    i.remove();
                }
            }
            write(mySettings, settings);
            write(myPending, pending);
            xml.append("<SIMPLERSP><METHODRESPONSE NAME=\"ApplyToAll\"><RETURNVALUE PARAMTYPE=\"uint32\"><VALUE>0</VALUE>"
                + "</RETURNVALUE></METHODRESPONSE></SIMPLERSP>");
        } else {
            xml.append("<SIMPLERSP><IMETHODRESPONSE NAME=\"").append(escape(String.valueOf(method)))
                .append("\"><ERROR CODE=\"7\" DESCRIPTION=\"CIM_ERR_NOT_SUPPORTED\"/></IMETHODRESPONSE></SIMPLERSP>");
        }
    }

    /** The instances of a file: "namespace:Class.KeyName=KeyValue" -> property name -> {type, value}. */
    private static Map read(File file) throws IOException {
        Map instances = new LinkedHashMap();
        Map properties = null;
        List lines = file.exists() ? Files.readAllLines(file.toPath()) : Collections.EMPTY_LIST;
        for (Iterator i = lines.iterator(); i.hasNext();) {
            String line = ((String) i.next()).trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                properties = new LinkedHashMap();
                instances.put(line.substring(1, line.length() - 1).trim(), properties);
            } else if (line.length() > 0 && !line.startsWith("#") && properties != null) {
                int colon = line.indexOf(':');
                int equals = line.indexOf('=', colon);
                properties.put(line.substring(0, colon).trim(), new String[] {line.substring(colon + 1, equals).trim(),
                    line.substring(equals + 1).trim()});
            }
        }
        return instances;
    }

    private static void write(File file, Map instances) throws IOException {
        StringBuffer text = new StringBuffer();
        for (Iterator i = instances.entrySet().iterator(); i.hasNext();) {
            Map.Entry instance = (Map.Entry) i.next();
            text.append('[').append(instance.getKey()).append("]\n");
            for (Iterator p = ((Map) instance.getValue()).entrySet().iterator(); p.hasNext();) {
                Map.Entry property = (Map.Entry) p.next();
                String[] value = (String[]) property.getValue();
                text.append(property.getKey()).append(':').append(value[0]).append(" = ")
                    .append(value[1].replace('\n', ' ')).append('\n');
            }
        }
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
    }

    private static String displayName(String name) {
        return "<QUALIFIER NAME=\"DISPLAYNAME\" TYPE=\"string\"><VALUE>" + escape(name) + "</VALUE></QUALIFIER>";
    }
}
