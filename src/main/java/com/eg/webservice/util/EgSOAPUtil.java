package com.eg.webservice.util;

import com.eg.EgInstallInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Sends SOAP 1.1 requests over HTTP(S) and tidies the answers.
 */
public class EgSOAPUtil
{
	private static final int CONNECT_TIMEOUT = 60000;
	private static final int READ_TIMEOUT = 120000;

	/**
	 * POSTs the SOAP envelope to the URL with the SOAPAction header and returns the body of the
	 * answer, also when the server answers with an error status (a SOAP fault comes with 500).
	 * user and password, unless null, empty or "None", go as HTTP Basic authentication. null when
	 * no answer could be had.
	 */
	public static String invokeOperation(String soapRequest, String soapAction, String url, String user, String password)
	{
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			con.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			if (user != null && user.length() > 0 && !user.equalsIgnoreCase("None")) {
				String pass = (password == null || password.equalsIgnoreCase("None")) ? "" : password;
				String auth = Base64.getEncoder().encodeToString((user + ":" + pass).getBytes(StandardCharsets.UTF_8));
				con.setRequestProperty("Authorization", "Basic " + auth);
			}
			byte[] body = (soapRequest == null ? "" : soapRequest).getBytes(StandardCharsets.UTF_8);
			con.setRequestProperty("Content-Length", Integer.toString(body.length));
			OutputStream os = con.getOutputStream();
			os.write(body);
			os.flush();
			os.close();
			int code = con.getResponseCode();
			InputStream in = (code >= 400) ? con.getErrorStream() : con.getInputStream();
			if (in == null)
				return null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bos.write(buf, 0, n);
			in.close();
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			System.out.println("[EgSOAPUtil] Error invoking " + soapAction + " on " + url + " : " + e);
			return null;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}

	/**
	 * The XML indented, one element a line; null for null, and the text as it is when it is not
	 * XML.
	 */
	public static String formatXML(String xml)
	{
		if (xml == null)
			return null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(sw));
			return sw.toString();
		} catch (Exception e) {
			return xml;
		}
	}

	/**
	 * The exception with its stack trace, as text.
	 */
	public static String getException(Exception exp)
	{
		return EgInstallInfo.getStackTraceAsString(exp);
	}
}
