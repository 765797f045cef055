package com.hp.mx.core.tools.actiononevents;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

/**
 * A read-only JavaBeans Activation data source over the bytes of a text, so a mail body part can
 * carry the text in the mail's character encoding (for example an HTML notice as "text/html" in
 * UTF-8).
 */
public class ByteArrayDataSource implements DataSource
{
    private byte[] myData;
    private String myContentType;

    /**
     * @param data the text
     * @param type the MIME type, for example "text/html"
     * @param encoding the character encoding of the bytes; the content type names it as charset
     * @throws UnsupportedEncodingException when the encoding is unknown
     */
    public ByteArrayDataSource(String data, String type, String encoding) throws UnsupportedEncodingException
    {
        // Encoding happens once, here, so an unknown encoding fails when the data source is built
        // rather than when the mail is sent. A null text throws NullPointerException.
        myData = data.getBytes(encoding);
        // The charset must name the encoding used for the bytes above, or the reader decodes the
        // body wrongly.
        myContentType = type + "; charset=" + encoding;
    }

    public InputStream getInputStream() throws IOException
    {
        // A new stream on every call, so each reader starts at the first byte.
        return new ByteArrayInputStream(myData);
    }

    public OutputStream getOutputStream() throws IOException
    {
        throw new IOException("ByteArrayDataSource is read-only");
    }

    public String getContentType()
    {
        return myContentType;
    }

    public String getName()
    {
        return "ByteArrayDataSource";
    }
}
