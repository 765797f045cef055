package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.nodemanager.DeviceTypesIfc;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxDisplayableEnum;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Reads a discovery hosts file: the hosts-file layout "address [dns name [alias...]]", one system
 * per line, with '#' comments, plus settings carried in special comments:
 * <pre>
 * #$IMXE_DEFAULT: TYPE=server          applies to every following system
 * #$IMXE: TYPE="Server" DMI=0 HTTP=1 SNMP=1
 * #$IMXE: SNMP_TIM=5 SNMP_RET=2 SNMP_MON=public SNMP_CON=private
 * 10.1.1.1    myServer1.mysite.com     myServer1
 * </pre>
 * "#$IMXE:" lines apply to the next system line only and are laid over the "#$IMXE_DEFAULT:"
 * values. Keys are case-insensitive, spaces around '=' are allowed and values may be quoted.
 * A comment that starts with "##" is a plain comment, so "##$IMXE..." is a commented-out setting.
 *
 * After importFile the systems are walked with getFirst/getNext and read through the getters. The
 * first faulty line stops the import; isError and getErrorString then tell what was wrong.
 */
public class HostsFormattedFile
{
    public static DebugSubsystem discoveryDebug = new DebugSubsystem(HostsFormattedFile.class);

    private static final String RESOURCE_BUNDLE = "com.hp.mx.core.tools.discovery.components.HostsFormattedFile";
    /**
     * Both are tested before the '#' comment test in importFile, so these lines are read as
     * settings; "##$IMXE" matches neither and is a plain comment.
     */
    private static final String DEFAULT_PREFIX = "#$IMXE_DEFAULT:";
    private static final String ENTRY_PREFIX = "#$IMXE:";

    private Locale myLocale;
    private MxResourceBean myResourceBean = null;
    private Vector myEntries = new Vector();
    /**
     * -1 means before the first system; getNext moves to myIndex + 1.
     */
    private int myIndex = -1;
    /**
     * The getters read from it, so they may only be called after getFirst or getNext returned
     * true.
     */
    private HostEntry myCurrent = null;
    /**
     * Empty means no error; the first setError ends the import.
     */
    private String myErrorString = "";

    public HostsFormattedFile(Locale locale)
    {
        // A null locale uses the default one for the error messages.
        myLocale = (locale != null) ? locale : Locale.getDefault();
    }

    /**
     * Parses the file. Systems read before a faulty line are kept.
     *
     * @param fileName the path of the hosts file
     * @return true when the whole file was read without error
     */
    public boolean importFile(String fileName)
    {
        final String METHOD_NAME = "importFile(String)";
        discoveryDebug.enter(METHOD_NAME);
        // Resets every result, so a second import keeps no systems or error from the first.
        myEntries.removeAllElements();
        myIndex = -1;
        myCurrent = null;
        myErrorString = "";

        // Holds the #$IMXE_DEFAULT values; every system starts from a copy, so a default line
        // applies only to the systems after it.
        HostEntry defaults = new HostEntry();
        // The #$IMXE: settings for the next system line; null when there are none.
        HostEntry pending = null;
        BufferedReader in = null;
        int lineNumber = 0;
        try
        {
            in = new BufferedReader(new FileReader(fileName));
            String line;
            // isError is tested before reading, so the loop stops at the first faulty line.
            while (!isError() && (line = in.readLine()) != null)
            {
                lineNumber++;
                // Trimmed, so prefixes and '#' are recognised after leading blanks.
                String text = line.trim();
                if (text.length() == 0)
                {
                    continue;
                }
                if (startsWithIgnoreCase(text, DEFAULT_PREFIX))
                {
                    // Changes defaults in place; a pending copy made earlier keeps the old values.
                    // "#$IMXE: SNMP=1", then "#$IMXE_DEFAULT: TYPE=server", then a system: the
                    // system gets SNMP=1 but not TYPE=server.
                    parseSettings(text.substring(DEFAULT_PREFIX.length()), defaults, lineNumber, line);
                }
                else if (startsWithIgnoreCase(text, ENTRY_PREFIX))
                {
                    if (pending == null)
                    {
                        // The first #$IMXE: line before a system copies the defaults; later ones
                        // add to that copy, with the last value for a key winning.
                        pending = defaults.copy();
                    }
                    parseSettings(text.substring(ENTRY_PREFIX.length()), pending, lineNumber, line);
                }
                else if (text.charAt(0) != '#')
                {
                    HostEntry entry = (pending != null) ? pending : defaults.copy();
                    // The #$IMXE: settings belong to this one system line only.
                    pending = null;
                    // A line with a bad address is not added; setError has already ended the loop.
                    if (parseHostLine(text, entry, lineNumber, line))
                    {
                        myEntries.addElement(entry);
                    }
                }
            }
        }
        catch (IOException e)
        {
            discoveryDebug.exception(e);
            // 0 stands in the line position and the file name takes the place of the line text;
            // systems read before the failure are kept.
            setError("hostsFileRead", 0, fileName);
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    // A failure to close is ignored; what was read stays.
                    in.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        discoveryDebug.exit(METHOD_NAME);
        return !isError();
    }

    public boolean isError()
    {
        return myErrorString.length() > 0;
    }

    /**
     * @return the localized description of the first fault with its line, "" when there is none
     */
    public String getErrorString()
    {
        return myErrorString;
    }

    public boolean getFirst()
    {
        // -1, so getNext starts at the first system; false when the file gave none.
        myIndex = -1;
        return getNext();
    }

    public boolean getNext()
    {
        // Past the end, myIndex and myCurrent stay on the last system, so the getters still read
        // it.
        if (myIndex + 1 < myEntries.size())
        {
            myIndex++;
            myCurrent = (HostEntry) myEntries.elementAt(myIndex);
            return true;
        }
        return false;
    }

    public String getIpAddress()
    {
        return myCurrent.myIpAddress;
    }

    /**
     * @return the dns name of the current system, or its address when the line gave no name
     */
    public String getHostName()
    {
        return (myCurrent.myHostName.length() > 0) ? myCurrent.myHostName : myCurrent.myIpAddress;
    }

    /**
     * The TYPE value as the node type label the node manager knows, matched without regard to case
     * against the labels and display names of the node types ("server" gives "Server", "Notebook"
     * gives "Portable"). A system without a TYPE, or with a type no node type matches, is
     * "Unknown", so identification decides its type.
     */
    public String getDeviceTypeID()
    {
        String type = myCurrent.myType;
        if (type != null && type.length() > 0)
        {
            // English labels, so TYPE values are matched in English whatever locale the file was
            // read with.
            List types = NodeTypeMapper.getDefaultMapper().getLocalizedList(Locale.ENGLISH);
            for (Iterator i = types.iterator(); i.hasNext();)
            {
                MxDisplayableEnum curType = (MxDisplayableEnum) i.next();
                if (type.equalsIgnoreCase(curType.toString()) || type.equalsIgnoreCase(curType.getDisplayStrValue()))
                {
                    return curType.toString();
                }
            }
            discoveryDebug.warning("Hosts file type " + type + " is not a known system type");
        }
        return DeviceTypesIfc.DEVICE_PRODUCTTYPE_UNKNOWN_STR;
    }

    public boolean getSnmpEnabled()
    {
        return myCurrent.mySnmp;
    }

    public boolean getDmiEnabled()
    {
        return myCurrent.myDmi;
    }

    public boolean getHttpEnabled()
    {
        return myCurrent.myHttp;
    }

    /**
     * @return the SNMP retries given for the current system, 0 when none was given
     */
    public int getSnmpRetries()
    {
        return myCurrent.mySnmpRetries;
    }

    /**
     * @return the SNMP timeout given for the current system, 0 when none was given
     */
    public int getSnmpTimeout()
    {
        return myCurrent.mySnmpTimeout;
    }

    /**
     * @return the SNMP read community given for the current system, "" when none was given
     */
    public String getSnmpMonitor()
    {
        return myCurrent.mySnmpMonitor;
    }

    /**
     * @return the SNMP write community given for the current system, "" when none was given
     */
    public String getSnmpControl()
    {
        return myCurrent.mySnmpControl;
    }

    /**
     * Logs the systems read. Community strings are left out.
     */
    public void dump()
    {
        discoveryDebug.log(20, "==== HostsFormattedFile: " + myEntries.size() + " system(s)" + (isError() ? ", error: " + myErrorString : ""));
        for (int i = 0; i < myEntries.size(); i++)
        {
            HostEntry entry = (HostEntry) myEntries.elementAt(i);
            discoveryDebug.log(20, "  " + entry.myIpAddress + " " + entry.myHostName + " type=" + entry.myType
                + " snmp=" + entry.mySnmp + " dmi=" + entry.myDmi + " http=" + entry.myHttp
                + " timeout=" + entry.mySnmpTimeout + " retries=" + entry.mySnmpRetries);
        }
    }

    private boolean parseHostLine(String text, HostEntry entry, int lineNumber, String line)
    {
        // Text after '#' is a trailing comment, and names after it are dropped.
        int comment = text.indexOf('#');
        if (comment >= 0)
        {
            text = text.substring(0, comment).trim();
        }
        // text is trimmed and its first character is neither '#' nor a blank, so tokens[0] is the
        // non-empty address.
        String[] tokens = text.split("\\s+");
        try
        {
            // Only a check: a NumberFormatException marks the address as faulty, and the converted
            // value is dropped.
            ParseIpRanges.convert(tokens[0]);
        }
        catch (NumberFormatException e)
        {
            setError("hostsAddressFormat", lineNumber, line);
            return false;
        }
        entry.myIpAddress = tokens[0];
        // Only the first name is kept; aliases are ignored.
        entry.myHostName = (tokens.length > 1) ? tokens[1] : "";
        return true;
    }

    /**
     * Reads KEY=VALUE pairs into entry; a pair that cannot be read sets the error.
     */
    private void parseSettings(String text, HostEntry entry, int lineNumber, String line)
    {
        // Each pass reads one KEY=VALUE pair; the loop ends at the end of the text or at the first
        // error.
        int pos = 0;
        int len = text.length();
        while (!isError())
        {
            while (pos < len && Character.isWhitespace(text.charAt(pos)))
            {
                pos++;
            }
            if (pos >= len)
            {
                break;
            }
            int keyStart = pos;
            // A key is letters, digits and '_'; any other character ends it, so "SNMP-TIM=5" reads
            // the key "SNMP" and then fails because '-' is not '='.
            while (pos < len && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
            {
                pos++;
            }
            String key = text.substring(keyStart, pos);
            while (pos < len && Character.isWhitespace(text.charAt(pos)))
            {
                pos++;
            }
            if (key.length() == 0 || pos >= len || text.charAt(pos) != '=')
            {
                setError("hostsSettingFormat", lineNumber, line);
                break;
            }
            pos++;
            while (pos < len && Character.isWhitespace(text.charAt(pos)))
            {
                pos++;
            }
            String value;
            // A quoted value runs to the next '"' and may hold blanks, as in TYPE="Rack Server"; a
            // quote cannot be escaped.
            if (pos < len && text.charAt(pos) == '"')
            {
                int end = text.indexOf('"', pos + 1);
                if (end < 0)
                {
                    setError("hostsSettingFormat", lineNumber, line);
                    break;
                }
                value = text.substring(pos + 1, end);
                // No blank is needed after the closing quote: TYPE="a"DMI=1 reads DMI next.
                pos = end + 1;
            }
            else
            {
                // Blanks after '=' were skipped, so "TYPE= DMI=1" gives TYPE the value "DMI=1",
                // and "DMI=" at the end gives "".
                int valueStart = pos;
                while (pos < len && !Character.isWhitespace(text.charAt(pos)))
                {
                    pos++;
                }
                value = text.substring(valueStart, pos);
            }
            // Upper-cased so keys match without regard to case; values keep their case.
            applySetting(key.toUpperCase(), value, entry, lineNumber, line);
        }
    }

    /**
     * A key given twice keeps its last value; an unknown key sets the error.
     */
    private void applySetting(String key, String value, HostEntry entry, int lineNumber, String line)
    {
        try
        {
            if (key.equals("TYPE"))
            {
                entry.myType = value;
            }
            else if (key.equals("DMI"))
            {
                entry.myDmi = toFlag(value);
            }
            else if (key.equals("HTTP"))
            {
                entry.myHttp = toFlag(value);
            }
            else if (key.equals("SNMP"))
            {
                entry.mySnmp = toFlag(value);
            }
            else if (key.equals("SNMP_TIM"))
            {
                // parseInt accepts a sign, so "-1" is taken as given; 0 reads back as not given.
                entry.mySnmpTimeout = Integer.parseInt(value);
            }
            else if (key.equals("SNMP_RET"))
            {
                entry.mySnmpRetries = Integer.parseInt(value);
            }
            else if (key.equals("SNMP_MON"))
            {
                entry.mySnmpMonitor = value;
            }
            else if (key.equals("SNMP_CON"))
            {
                entry.mySnmpControl = value;
            }
            else
            {
                setError("hostsUnknownSetting", lineNumber, line);
            }
        }
        catch (NumberFormatException e)
        {
            // Catches both parseInt failures and the exception toFlag throws for a value it does
            // not know.
            setError("hostsSettingFormat", lineNumber, line);
        }
    }

    /**
     * "1", "true" and "yes" switch a protocol on, "0", "false" and "no" switch it off.
     */
    private static boolean toFlag(String value)
    {
        if (value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))
        {
            return true;
        }
        if (value.equals("0") || value.equalsIgnoreCase("false") || value.equalsIgnoreCase("no"))
        {
            return false;
        }
        // Any other value, such as "2" or "on", becomes a format error through the catch in
        // applySetting.
        throw new NumberFormatException(value);
    }

    private static boolean startsWithIgnoreCase(String text, String prefix)
    {
        // Case is ignored, and a text shorter than the prefix gives false.
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private void setError(String key, int lineNumber, String text)
    {
        // The resource bundle is loaded only when the first error is reported.
        if (myResourceBean == null)
        {
            myResourceBean = new MxResourceBean(myLocale, RESOURCE_BUNDLE);
        }
        // The second argument is the fallback pattern, giving for example "hostsSettingFormat:
        // #$IMXE: DMI=2 (12)", with {0} the line number and {1} the line.
        String pattern = myResourceBean.getString(key, key + ": {1} ({0})");
        // The line number is passed as a string so MessageFormat does not group its digits: 1234,
        // not 1,234.
        myErrorString = MessageFormat.format(pattern, new Object[] { Integer.toString(lineNumber), text.trim() });
        discoveryDebug.log(10, "Hosts file error " + myErrorString);
    }

    /**
     * The settings and names of one system line.
     */
    private static class HostEntry
    {
        /**
         * "", 0 and false mean not given, as the getters report.
         */
        String myIpAddress = "";
        String myHostName = "";
        String myType = "";
        boolean mySnmp = false;
        boolean myDmi = false;
        boolean myHttp = false;
        int mySnmpTimeout = 0;
        int mySnmpRetries = 0;
        String mySnmpMonitor = "";
        String mySnmpControl = "";

        /**
         * Copies the settings but not the address and name, which each system line sets itself.
         */
        HostEntry copy()
        {
            HostEntry c = new HostEntry();
            c.myType = myType;
            c.mySnmp = mySnmp;
            c.myDmi = myDmi;
            c.myHttp = myHttp;
            c.mySnmpTimeout = mySnmpTimeout;
            c.mySnmpRetries = mySnmpRetries;
            c.mySnmpMonitor = mySnmpMonitor;
            c.mySnmpControl = mySnmpControl;
            return c;
        }
    }
}
