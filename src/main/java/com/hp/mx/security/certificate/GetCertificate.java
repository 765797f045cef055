/*
 * Servlet that hands out the certificate held by MxKeystore.xeKey. A POST is passed to doGet,
 * which logs the caller and calls handle. With format=binary, handle writes the certificate chain
 * as a Java-serialized Vector of byte arrays; otherwise it writes the single certificate as PEM
 * text. doGet, handle and processCertChain are synchronized on the servlet instance, so requests
 * are answered one at a time.
 */
package com.hp.mx.security.certificate;

import com.hp.mx.security.SsoSteSupport;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxKeystore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;

public class GetCertificate extends HttpServlet
{
	public GetCertificate( )
	{
		DebugOutput.log( SsoSteSupport.supportDebug, 30, "[GCHandler] Starting." );
	}


	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		if( request != null)
		{
			// Resolving the remote host may need a name lookup; an UnknownHostException escapes
			// doGet before handle runs.
			InetAddress whoFrom = InetAddress.getByName(request.getRemoteHost());
			DebugOutput.log( SsoSteSupport.supportDebug, 30, "[GCHandler] get(): " + request.getRequestURL().toString() + " from " + whoFrom );
		}

		handle(request, response);
	}


	private final synchronized Vector processCertChain()
	{
		Vector v = new Vector();
		byte [] [] tempCert = MxKeystore.xeKey.getCertificateChain();
		int num = tempCert.length;
		for (int i = 0; i < num; i++)
		{
			v.addElement(tempCert[i]);
		}
		return v;
	}


	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		doGet(request, response);
	}


	public synchronized void handle(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		boolean binaryonly = false;

		if( (request.getParameter("format") != null) && (request.getParameter("format").equals("binary")) )
			binaryonly = true;

		try
		{
			Vector certChain = new Vector();

			if (binaryonly)
			{
				certChain = processCertChain();

				// An empty chain leaves the response body empty and only prints a message to
				// standard output.
				if (certChain.isEmpty())
				{
					System.out.println("Error sending Cert Chain.");
				}
				else
				{
					OutputStream bout = response.getOutputStream();
					ObjectOutputStream objOut = new ObjectOutputStream(bout);

					objOut.writeObject(certChain);
					objOut.flush();
				}
			}
			else
			{
				byte[] xeCert = MxKeystore.xeKey.loadCertificate();

				if (xeCert.length > 0)
				{
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Chunked encoding splits the Base64 into 76-character lines and ends with a
					// line break, so the END marker starts on its own line.
					byte[] b64en = Base64.encodeBase64Chunked(xeCert);
					bos.write(b64en);

					StringBuffer certData = new StringBuffer("-----BEGIN CERTIFICATE-----\n");
					certData.append(bos.toString());
					certData.append("-----END CERTIFICATE-----\n");

					response.setContentType("text/plain");
					PrintWriter out = response.getWriter();
					out.println(certData.toString());
					bos.close();
				}
			}
		}
		catch(Exception e)
		{
			DebugOutput.log( SsoSteSupport.supportDebug, 3, "[GCHandler] Error getting certificate chain " + e);
			response.setContentType("text/html");
			PrintWriter errorOut = response.getWriter();
			errorOut.println("<h1>Certificate not found.</h1>");
		}
	}
}
