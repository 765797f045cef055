package com.hp.mx.cli.utilities;

import java.io.ByteArrayOutputStream;
import java.io.Console;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a password typed by the user. When the input is the terminal (System.in with a console)
 * the password is read without echo; otherwise, for example when the input is redirected, the
 * line is read from the stream as it is.
 */
public class PasswordField
{
    private PasswordField()
    {
    }

    /**
     * Prompts for and reads one line as a password.
     *
     * @param in     the stream to read from.
     * @param prompt the text shown before the input.
     * @return the password, or null when an empty line was entered.
     * @throws EOFException when the input ends before a line was entered.
     * @throws IOException  when the stream cannot be read.
     */
    public static final char[] getPassword(InputStream in, String prompt) throws IOException
    {
        char[] password;
        Console console = System.console();
        // Reads without echo only for System.in with a console; any other stream, or System.in
        // without a console (input redirected), falls back to reading a plain line.
        if (in == System.in && console != null)
        {
            password = console.readPassword("%s", new Object[] {prompt});
            if (password == null)
            {
                // readPassword returns null at end of input, which is reported as EOFException,
                // the same as on the stream path.
                throw new EOFException();
            }
        }
        else
        {
            System.out.print(prompt);
            System.out.flush();
            password = readLine(in);
        }
        // An empty line becomes null; end of input never does, it throws instead.
        return (password.length == 0) ? null : password;
    }

    /**
     * Reads up to the end of the line byte by byte, so that nothing after the line is taken from
     * the stream. The line end (\n, \r\n) is not part of the result.
     */
    private static char[] readLine(InputStream in) throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        // Only a -1 on the first read means end of input; a last line ended by end of stream
        // without a newline is still returned.
        int c = in.read();
        if (c == -1)
        {
            throw new EOFException();
        }
        while (c != -1 && c != '\n')
        {
            line.write(c);
            c = in.read();
        }
        // Decodes the bytes with the platform's default charset.
        String text = line.toString();
        if (text.endsWith("\r"))
        {
            text = text.substring(0, text.length() - 1);
        }
        return text.toCharArray();
    }
}
