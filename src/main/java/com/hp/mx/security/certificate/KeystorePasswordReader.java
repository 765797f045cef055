package com.hp.mx.security.certificate;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class KeystorePasswordReader
{
	FileInputStream input;

	public KeystorePasswordReader( FileInputStream inputStream)
	{
		input = inputStream;
	}


	/**
	 * Joins lines without separators, so "ab" followed by "c" gives "abc". An I/O error returns
	 * whatever had been read so far. The stream is never closed here.
	 */
	public String readAll()
	{
		BufferedReader br = null;
		String line = null;
		String all = new String("");

		// Read the stream line-by-line and join the lines,
		// stopping at the end or at the first empty line
		try
		{
			br = new BufferedReader(new InputStreamReader(input));

			line = br.readLine();

			while( (line != null) && (line.length() > 0) )
			{
				all = all + line;
				line = br.readLine();
			}
		}
		catch (IOException ioe )
		{
			// do nothing
		}
	
		return all;
	}
}
