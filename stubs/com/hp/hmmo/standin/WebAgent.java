// Stand-in for the web agent of a managed system (the disk thresholds form of its pages), for tests and local
// runs: it is no part of the server; StandInAgent hands it the requests of its path.
package com.hp.hmmo.standin;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * POST /webagent/blank.tpl, the web agent's disk space thresholds form (DISKSPACE=1) for the disk of INDEX (-1:
 * every disk). The set form gives CRITICAL and WARNING (percent of the disk full at which its status turns
 * critical or warning), CRITICAL_RESET and WARNING_RESET (the percent below which it turns back), INTERVAL (seconds
 * between checks) and STATUS, a check code of a letter for each of critical, critical reset, warning and warning
 * reset: a value v whose 16-bit char is 'A'..'Z' gives 'a' + v % 26, any other 'A' + v % 26. The remove form gives
 * no values and the code QOHG. A form whose code does not match gets 400 and changes nothing.
 * <p>
 * File disk-thresholds.txt of the stand-in's folder: a line for each disk index whose thresholds are set, e.g.
 * <pre>
 *   INDEX=-1 CRITICAL=95 WARNING=85 CRITICAL_RESET=90 WARNING_RESET=80 INTERVAL=60
 * </pre>
 * Setting replaces the line of the index, removing drops it; an empty file holds no thresholds.
 */
public class WebAgent implements HttpHandler {

    public static final String FILE_NAME = "disk-thresholds.txt";
    private static final String REMOVE_CODE = "QOHG";
    private static final String[] VALUES = {"CRITICAL", "WARNING", "CRITICAL_RESET", "WARNING_RESET", "INTERVAL"};

    private final File myFile;

    public WebAgent(File folder) {
        myFile = new File(folder, FILE_NAME);
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map form = new HashMap();
        String[] fields = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1").split("&");
        for (int i = 0; i < fields.length; i++) {
            String[] field = fields[i].split("=", 2);
            form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
        }
        int status = 400;
        String text;
        String index = (String) form.get("INDEX");
        boolean remove = form.get("CRITICAL") == null && REMOVE_CODE.equals(form.get("STATUS"));
        try {
            if (!"1".equals(form.get("DISKSPACE")) || index == null) {
                text = "Not a disk space thresholds form\n";
            } else if (!remove && !code(form).equals(form.get("STATUS"))) {
                text = "The check code does not match the thresholds\n";
            } else {
                List lines = new ArrayList();
                if (myFile.exists()) {
                    lines.addAll(Files.readAllLines(myFile.toPath()));
                }
                lines.remove(lineOf(lines, index));
                if (!remove) {
                    StringBuilder line = new StringBuilder("INDEX=" + index);
                    for (int i = 0; i < VALUES.length; i++) {
                        line.append(' ').append(VALUES[i]).append('=').append(Integer.parseInt((String) form.get(VALUES[i])));
                    }
                    lines.add(line.toString());
                }
                Files.write(myFile.toPath(), lines);
                status = 200;
                text = remove ? "Disk thresholds removed\n" : "Disk thresholds set\n";
            }
        } catch (NumberFormatException e) {
            text = "Not a number: " + e.getMessage() + "\n";
        }
        StandInAgent.answer(exchange, status, "text/plain", text);
    }

    /** The line of the index among the lines, or null. */
    private static String lineOf(List lines, String index) {
        for (int i = 0; i < lines.size(); i++) {
            if (((String) lines.get(i)).startsWith("INDEX=" + index + " ")) {
                return (String) lines.get(i);
            }
        }
        return null;
    }

    /** The check code of the form's critical, critical reset, warning and warning reset values. */
    private static String code(Map form) {
        String[] names = {"CRITICAL", "CRITICAL_RESET", "WARNING", "WARNING_RESET"};
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            char c = (char) Integer.parseInt(String.valueOf(form.get(names[i])));
            code.append((char) ((c >= 'A' && c <= 'Z' ? 'a' : 'A') + c % 26));
        }
        return code.toString();
    }
}
