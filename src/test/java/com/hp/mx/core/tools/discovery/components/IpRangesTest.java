/*
 * Checks how discovery's address-range and hosts-file parsers build the list of systems to probe.
 * ParseIpRanges is filled by add and delete calls, then walked as a cursor with getFirst and
 * getNext while getters read the current range. HostsFormattedFile reads a hosts file whose #$IMXE
 * lines set options for the next address line only, while #$IMXE_DEFAULT options hold for every
 * system.
 */
package com.hp.mx.core.tools.discovery.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

import org.junit.Test;

/**
 * The address ranges an automatic discovery pings: the task's inclusion list minus the global
 * exclusion list (IpRangeBuilder), and the systems a discovery hosts file lists.
 */
public class IpRangesTest {

    @Test
    public void inclusionMinusExclusionSplitsAndMergesRanges() {
        ParseIpRanges ranges = new ParseIpRanges(Locale.US);
        // Overlapping inclusion ranges merge into 10.1.1.1-10.1.1.30.
        assertTrue(ranges.add("10.1.1.1-10.1.1.20;10.1.1.15-10.1.1.30", ';'));
        // An exclusion inside it cuts a hole, leaving two ranges.
        assertTrue(ranges.delete("10.1.1.5-10.1.1.9", ';'));

        assertEquals(25, ranges.getTotalAddressCount());
        assertTrue(ranges.getFirst());
        assertEquals("10.1.1.1", ranges.getLowAddress());
        assertEquals("10.1.1.4", ranges.getHighAddress());
        assertEquals(4, ranges.getAddressCount());
        assertTrue(ranges.getNext());
        assertEquals("10.1.1.10", ranges.getLowAddress());
        assertEquals("10.1.1.30", ranges.getHighAddress());
        assertFalse(ranges.getNext());
    }

    @Test
    public void classAAndClassBNetworksKeepTheirOwnRanges() {
        ParseIpRanges ranges = new ParseIpRanges(Locale.US);
        // 10.x (class A) and 128.10.x (class B) are separate networks, each with its own mask.
        assertTrue(ranges.add("10.1.1.1-10.1.1.5;128.10.0.1-128.10.0.3", ';'));
        // Five addresses in 10.1.1.x plus three in 128.10.0.x give 8, counted without merging.
        assertEquals(8, ranges.getTotalAddressCount());
    }

    @Test
    public void hostsFileSettingsApplyToTheNextSystemOnly() throws Exception {
        File hosts = File.createTempFile("hosts", ".txt");
        hosts.deleteOnExit();
        FileWriter w = new FileWriter(hosts);
        w.write("# Title: test\n"
            + "#$IMXE_DEFAULT: SNMP = 1\n"
            + "#$IMXE: TYPE=\"Server\" DMI=0 HTTP=1 SNMP=0\n"
            + "#$IMXE: SNMP_TIM=5 SNMP_RET=2\n"
            + "10.1.1.1    one.example.com    one\n"
            + "10.1.1.2    two.example.com\n"
            + "not-an-address    three\n");
        w.close();

        HostsFormattedFile hff = new HostsFormattedFile(Locale.US);
        // importFile returns false because the last line does not start with a valid address, yet
        // the two good systems are still kept.
        assertFalse(hff.importFile(hosts.getAbsolutePath()));
        assertTrue(hff.getErrorString().indexOf("not-an-address") >= 0);

        assertTrue(hff.getFirst());
        assertEquals("10.1.1.1", hff.getIpAddress());
        assertEquals("one.example.com", hff.getHostName());
        assertTrue(hff.getHttpEnabled());
        assertFalse(hff.getSnmpEnabled());
        // Both #$IMXE lines before the first address add up, so this system gets the SNMP timeout
        // and retries of the second line as well as the flags of the first.
        assertEquals(5, hff.getSnmpTimeout());
        assertEquals(2, hff.getSnmpRetries());

        assertTrue(hff.getNext());
        assertEquals("10.1.1.2", hff.getIpAddress());
        assertFalse(hff.getHttpEnabled());
        // The second system has no #$IMXE lines of its own, so it falls back to the default SNMP =
        // 1, with HTTP off and a timeout of 0.
        assertTrue(hff.getSnmpEnabled());
        assertEquals(0, hff.getSnmpTimeout());
        assertFalse(hff.getNext());
    }
}
