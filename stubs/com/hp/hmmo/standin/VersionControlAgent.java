// Stand-in for the version control agent of a managed system, for tests and local runs: no part of the server;
// StandInAgent hands it the requests for /vcagent, sent directly or through the STE exchange.
package com.hp.hmmo.standin;

import static com.hp.hmmo.standin.StandInAgent.escape;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * The version control agent: answers the &lt;method name=...&gt; documents that the server's software deployment
 * posts (SWMgrXMLHelper).
 * <ul>
 * <li>InstallPackages records each package asked for as pending and answers that the install is under way
 * (output result 1); a request without packages gets result 0.</li>
 * <li>GetTaskStatus installs the pending packages of the task id asked for and reports the install done
 * (taskStatus result 1, with an entry per package naming its file); a task id it was never given gets result 0.</li>
 * <li>GetInventory lists the installed packages (each file once) under installedSoftware, whose status is 0
 * (normal), or 1 (minor) while an install is pending.</li>
 * </ul>
 * Any other request method (the agent's log that the job results link to) gets the file below as text.
 * <p>
 * State: the file vcagent.txt of the folder, one line per package asked for, its fields separated by tabs:
 * <pre>
 *   task id   pending|installed   file name   force=true|false   autoReboot=true|false
 * </pre>
 */
public class VersionControlAgent implements HttpHandler {
    private final File myFile;

    public VersionControlAgent(File folder) {
        myFile = new File(folder, "vcagent.txt");
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            if (exchange.getRequestMethod().equalsIgnoreCase("POST")) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                Element method = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
                answer = answer(method, "https://" + exchange.getRequestHeaders().getFirst("Host") + "/vcagent");
            } else {
                answer = myFile.exists() ? new String(Files.readAllBytes(myFile.toPath()), StandardCharsets.UTF_8) : "";
            }
        } catch (Exception e) {
            status = 400;
            answer = e.toString();
        }
        StandInAgent.answer(exchange, status, status == 200 && answer.startsWith("<?xml") ? "text/xml" : "text/plain", answer);
    }

    private String answer(Element method, String logHref) throws IOException {
        String name = method.getAttribute("name");
        List records = load();
        StringBuffer out = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<method version=\"1.0\" name=\""
            + name + "\" type=\"response\">\n  <output");
        if (name.equals("InstallPackages")) {
            String task = ((Element) method.getElementsByTagName("caller").item(0)).getAttribute("taskid");
            String reboot = ((Element) method.getElementsByTagName("installInfo").item(0)).getAttribute("autoReboot");
            NodeList packages = method.getElementsByTagName("package");
            for (int i = 0; i < packages.getLength(); i++) {
                Element options = (Element) ((Element) packages.item(i)).getElementsByTagName("cmdLineOptions").item(0);
                records.add(new String[] {task, "pending", ((Element) packages.item(i)).getAttribute("fileName"),
                    "force=" + options.getAttribute("force"), "autoReboot=" + reboot});
            }
            out.append(" result=\"" + (packages.getLength() > 0 ? 1 : 0) + "\"/>\n");
        } else if (name.equals("GetTaskStatus")) {
            String task = method.getElementsByTagName("taskid").item(0).getTextContent().trim();
            StringBuffer entries = new StringBuffer();
            for (Iterator i = records.iterator(); i.hasNext();) {
                String[] record = (String[]) i.next();
                if (record[0].equals(task)) {
                    record[1] = "installed";
                    entries.append("    <entry><severity>1</severity><msgid>1</msgid><message>Installed</message>"
                        + "<taskData>fileName=\"" + escape(record[2]) + "\"</taskData></entry>\n");
                }
            }
            out.append(">\n    <taskid>" + escape(task) + "</taskid>\n    <taskStatus result=\"" + (entries.length() > 0 ? 1 : 0)
                + "\" loghref=\"" + escape(logHref) + "\"/>\n" + entries + "  </output>\n");
        } else if (name.equals("GetInventory")) {
            int pending = 0;
            StringBuffer installed = new StringBuffer();
            for (Iterator i = records.iterator(); i.hasNext();) {
                String[] record = (String[]) i.next();
                String line = "      <package fileName=\"" + escape(record[2]) + "\"/>\n";
                if (record[1].equals("pending")) {
                    pending++;
                } else if (installed.indexOf(line) < 0) {
                    installed.append(line);
                }
            }
            out.append(">\n    <installedSoftware>\n      <status value=\"" + (pending > 0 ? 1 : 0) + "\"/>\n" + installed
                + "    </installedSoftware>\n  </output>\n");
        } else {
            throw new IOException("unknown method " + name);
        }
        save(records);
        return out.append("</method>\n").toString();
    }

    private List load() throws IOException {
        List records = new ArrayList();
        if (myFile.exists()) {
            for (Iterator i = Files.readAllLines(myFile.toPath(), StandardCharsets.UTF_8).iterator(); i.hasNext();) {
                String line = (String) i.next();
                if (line.length() > 0) {
                    records.add(line.split("\t", -1));
                }
            }
        }
        return records;
    }

    private void save(List records) throws IOException {
        StringBuffer text = new StringBuffer();
        for (Iterator i = records.iterator(); i.hasNext();) {
            text.append(String.join("\t", (String[]) i.next())).append('\n');
        }
        Files.write(myFile.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
