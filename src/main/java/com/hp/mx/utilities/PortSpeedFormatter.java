/*
 * Formats a speed value as text. A few exact values return fixed labels; any other value is scaled
 * by powers of 1024 into bps, Kbps, Mbps, Gbps, Tbps or Pbps, using a NumberFormat limited to a
 * given number of fraction digits. The formatter is held in nf. The default and int constructors
 * keep the shared DEFAULT_FORMAT, so their setMaximumFractionDigits calls change that one static
 * instance for every such formatter, while the Locale constructor gets its own instance.
 */
package com.hp.mx.utilities;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formatting of port speeds.
 */

public class PortSpeedFormatter
{
    /**
     * Built once, from the default locale, when the class loads.
     */
    public static final NumberFormat DEFAULT_FORMAT = NumberFormat.getInstance(Locale.getDefault());

    private static final int DEFAULT_MAX_FRACTION_DIGITS = 2;

    protected NumberFormat nf = DEFAULT_FORMAT;

    protected int defMaxFractionDigits = DEFAULT_MAX_FRACTION_DIGITS;

    protected Locale locale = null;

    /**
     * Creates a new <code>PortSpeedFormatter</code> instance.
     *
     */
    public PortSpeedFormatter()
    {
        init(Locale.getDefault());
    }

    /**
     * Creates a new <code>PortSpeedFormatter</code> instance.
     *
     * @param maxFractionDigits an <code>int</code> value
     */
    public PortSpeedFormatter(int maxFractionDigits)
    {
        defMaxFractionDigits = maxFractionDigits;

        init(Locale.getDefault());
    }

    /**
     * Creates a new <code>PortSpeedFormatter</code> instance.
     *
     * @param locale a <code>Locale</code> value
     */
    public PortSpeedFormatter(Locale locale)
    {
        nf  = NumberFormat.getInstance(locale);
        init(locale);
    }

    private void init(Locale locale)
    {
        this.locale = locale;
    }

    public NumberFormat getFormat()
    {
        return nf;
    }


    public String format(long bytes)
    {
        return format(bytes,defMaxFractionDigits);
    }


    /**
     * Formats a speed; known link rates map to their nominal names.
     */
    public String format(long bytes, int maxFractionDigits)
    {
        // Exact values get fixed labels before any scaling, and both 10518750000 and 12750000000
        // yield "10 Gbps". Any other value, even one close to these, is scaled below.
        if (bytes==1062500000)
            return "1 Gbps";
        if (bytes==2125000000)
            return "2 Gbps";
        if (bytes==4250000000L)
            return "4 Gbps";
        if (bytes==10518750000L)
            return "10 Gbps";
        if (bytes==12750000000L)
            return "10 Gbps";

        double value = bytes;
        // Sets the digit limit on nf before convert, and the limit stays on nf for later calls.
        nf.setMaximumFractionDigits(maxFractionDigits);

        return convert(value);
    }

    private String convert(double value)
    {
        String byteString;

         // Divides by the largest power of 1024 not above the value. Example: in an English
         // locale, 1536 with two fraction digits gives "1.5 Kbps" and 3221225472 (3*2^30) gives "3
         // Gbps". Values under 1024, including zero and negatives, are printed unscaled with "
         // bps".
         if (value >= Math.pow(2,50))
        {
            // use "P"
            value = (value / Math.pow(2,50));
            byteString = nf.format(value);
            byteString = byteString.concat(" Pbps");
          }

         else if (value >= Math.pow(2,40))
        {
            // use "T"
            value = (value / Math.pow(2,40));
            byteString = nf.format(value);
            byteString = byteString.concat(" Tbps");
        }
        else if (value >= Math.pow(2,30))
        {
            // use "G"
            value = (value / Math.pow(2,30));
            byteString = nf.format(value);
            byteString = byteString.concat(" Gbps");
        }
        else if (value >= Math.pow(2,20))
        {
            // use "M"
            value = (value / Math.pow(2,20));
            byteString = nf.format(value);
            byteString = byteString.concat(" Mbps");
        }
        else if (value >= Math.pow(2,10))
        {
            // use "K"
            value = (value / Math.pow(2,10));
            byteString = nf.format(value);
            byteString = byteString.concat(" Kbps");
        }
        else
        {
            // use bytes
            byteString = nf.format(value);
            byteString = byteString.concat(" bps");
        }

        return byteString;
    }
}
