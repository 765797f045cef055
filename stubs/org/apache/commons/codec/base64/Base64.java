// Stand-in for the Base64 class of the old package of commons-codec (1.1), which the code imports. The HTTP
// client (commons-httpclient 3.1) needs codec 1.2 or later, which no longer has this package: this class hands
// the work on to the served codec's org.apache.commons.codec.binary.Base64.
package org.apache.commons.codec.base64;

public class Base64
{
    /** Base64 encoding of the bytes, without line breaks. */
    public static byte[] encode(byte[] data)
    {
        return org.apache.commons.codec.binary.Base64.encodeBase64(data);
    }

    /** The bytes of Base64 text. */
    public static byte[] decode(byte[] base64)
    {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64);
    }
}
