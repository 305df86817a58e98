package com.eg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Discovers web servers that answer HTTPS, with the arguments of PortDiscovery. For each port
 * where an SSL connection is made and "GET /" gets an HTTP answer, a "Web_server" line is given;
 * when the Server header (or the page) tells the kind of server, a line of that server type
 * follows, for example "IIS_web_server:host:443=IIS_web_server,ip,host,443,no". The JVM's default
 * SSL socket factory is used, with its certificate checks.
 */
public class SSLWebServerDiscovery
{
	public String[] startTest(String arguments)
	{
		PortDiscovery.DiscoveryArgs args = PortDiscovery.DiscoveryArgs.parse(arguments);
		if (args == null) {
			System.out.println("please pass the proper argument");
			return null;
		}
		ArrayList al = new ArrayList();
		al.add(PortDiscovery.FORMAT);
		if (args.ports == null)
			return PortDiscovery.toArray(al);
		for (int i = 0; i < args.ports.length; i++) {
			String type = probe(args.hostIp, args.hostName, args.ports[i], args.timeout > 0 ? args.timeout : 2000);
			if (type == null)
				continue;
			al.add(args.entry(args.serverType, args.ports[i]));
			if (type.length() > 0 && !type.equals(args.serverType))
				al.add(args.entry(type, args.ports[i]));
		}
		return PortDiscovery.toArray(al);
	}

	/**
	 * null when no HTTPS answer came; "" for a web server of no known kind; else its server type.
	 */
	private String probe(String hostIp, String hostName, int port, int timeout)
	{
		Socket plain = null;
		SSLSocket socket = null;
		try {
			plain = new Socket();
			plain.connect(new InetSocketAddress(hostIp, port), timeout);
			plain.setSoTimeout(Math.max(timeout, 1000));
			socket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(plain, hostName, port, true);
			socket.startHandshake();
			PrintWriter writer = new PrintWriter(socket.getOutputStream(), false);
			writer.print("GET / HTTP/1.0\r\nHost: " + hostName + "\r\n\r\n");
			writer.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String line = reader.readLine();
			if (line == null || !line.startsWith("HTTP/"))
				return null;
			String serverHeader = null;
			boolean isJBoss = false;
			String found = "";
			int lineNo = 0;
			while (line != null && lineNo < 2000) {
				lineNo++;
				if (line.indexOf("<address>Xapi Server</address>") >= 0)
					found = "Xen_virtual_server";
				else if (line.indexOf("JBoss") >= 0) {
					found = "JBoss_server";
					isJBoss = true;
				}
				if (serverHeader == null && line.startsWith("Server:"))
					serverHeader = line;
				line = reader.readLine();
			}
			if (found.length() > 0)
				return found;
			if (serverHeader != null) {
				if (serverHeader.indexOf("Microsoft") >= 0 || serverHeader.indexOf("IIS") >= 0)
					return "IIS_web_server";
				if ((serverHeader.indexOf("Apache") >= 0 && serverHeader.indexOf("Coyote") >= 0) || serverHeader.indexOf("atalina") >= 0 || serverHeader.indexOf("Tomcat") >= 0)
					return isJBoss ? "" : "Tomcat_server";
				if (serverHeader.indexOf("Apache/") >= 0)
					return "Apache_web_server";
				if (serverHeader.indexOf("WebLogic") >= 0)
					return "WebLogic_server";
				if (serverHeader.indexOf("Citrix") >= 0)
					return "Citrix_Nfuse_server";
				if (serverHeader.indexOf("JRun") >= 0)
					return "JRun_server";
				if (serverHeader.indexOf("Sun-ONE") >= 0)
					return "Sun1_App_server";
				if (serverHeader.indexOf("WebSphere Application Server") >= 0)
					return "IBM_WAS_server";
				if (serverHeader.indexOf("GlassFish Server") >= 0)
					return "GlassFish_server";
			}
			return "";
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (socket != null)
					socket.close();
			} catch (Exception e) {
			}
			try {
				if (plain != null)
					plain.close();
			} catch (Exception e) {
			}
		}
	}
}
