package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Discovers a component by its port: a component is there when its port accepts a connection.
 *
 * startTest takes "-timeout <ms> -server <serverType> -hostIp <ip> -hostName <name> -port <port>"
 * (several ports joined with ':'), optionally followed by "-fromAgentDiscovery <b> -isPortBased
 * <b> -isNonPortBased <b> -isDependencyBased <b>". It returns the format line and then one line
 * per open port: "serverType:hostName:port=serverType,hostIp,hostName,port,no"; when a port is open
 * and -isDependencyBased is true, also the components the server type depends on
 * (AgentDiscoveryHelper.discoverDependentComponents).
 */
public class PortDiscovery
{
	public static final String FORMAT = "Format:name=serverType,hostIp,hostName,portNo,isPassive";

	/**
	 * Connect timeout of doesSocketExist, in ms.
	 */
	private int timeOut = 2000;

	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}

	/**
	 * TRUE when host:port accepts a TCP connection within the timeout.
	 */
	public boolean doesSocketExist(String host, int port)
	{
		if (host == null)
			return false;
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), timeOut > 0 ? timeOut : 0);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	public String[] startTest(String arguments)
	{
		DiscoveryArgs args = DiscoveryArgs.parse(arguments);
		if (args == null) {
			System.out.println("please pass the proper argument");
			return null;
		}
		ArrayList al = new ArrayList();
		al.add(FORMAT);
		if (args.ports == null)
			return toArray(al);
		if (args.timeout > 0)
			setTimeOut(args.timeout);
		for (int i = 0; i < args.ports.length; i++) {
			if (doesSocketExist(args.hostIp, args.ports[i]))
				al.add(args.entry(args.serverType, args.ports[i]));
		}
		if (al.size() > 1 && args.isDependencyBased.equals("true")) {
			ArrayList dependent = new AgentDiscoveryHelper().discoverDependentComponents(args.serverType, args.hostName, args.hostIp);
			for (int i = 0; i < dependent.size(); i++) {
				if (!al.contains(dependent.get(i)))
					al.add(dependent.get(i));
			}
		}
		return toArray(al);
	}

	static String[] toArray(ArrayList al)
	{
		String[] arr = new String[al.size()];
		for (int i = 0; i < al.size(); i++)
			arr[i] = (String) al.get(i);
		return arr;
	}

	/**
	 * The arguments the discovery classes take, in their fixed order.
	 */
	static class DiscoveryArgs
	{
		int timeout = 0;
		String serverType = null;
		String hostIp = null;
		String hostName = null;
		/** null for a port of "NULL" */
		int[] ports = null;
		String fromAgentDiscovery = "false";
		String isPortBased = "false";
		String isNonPortBased = "false";
		String isDependencyBased = "false";

		String entry(String type, int port)
		{
			return type + ":" + hostName + ":" + port + "=" + type + "," + hostIp + "," + hostName + "," + port + ",no";
		}

		/**
		 * null when a flag is missing or out of place, or a number can't be read.
		 */
		static DiscoveryArgs parse(String arguments)
		{
			if (arguments == null)
				return null;
			DiscoveryArgs a = new DiscoveryArgs();
			StringTokenizer st = new StringTokenizer(arguments, " ");
			try {
				if (!st.nextToken().equals("-timeout"))
					return null;
				a.timeout = Integer.parseInt(st.nextToken());
				if (!st.nextToken().equals("-server"))
					return null;
				a.serverType = st.nextToken();
				if (!st.nextToken().equals("-hostIp"))
					return null;
				a.hostIp = st.nextToken();
				if (!st.nextToken().equals("-hostName"))
					return null;
				a.hostName = st.nextToken();
				if (!st.nextToken().equals("-port"))
					return null;
				String port = st.nextToken();
				if (!port.equalsIgnoreCase("NULL")) {
					StringTokenizer pt = new StringTokenizer(port, ":");
					a.ports = new int[pt.countTokens()];
					for (int i = 0; i < a.ports.length; i++)
						a.ports[i] = Integer.parseInt(pt.nextToken().trim());
				}
				if (st.hasMoreTokens()) {
					if (!st.nextToken().equals("-fromAgentDiscovery"))
						return null;
					a.fromAgentDiscovery = st.nextToken();
					if (!st.nextToken().equals("-isPortBased"))
						return null;
					a.isPortBased = st.nextToken();
					if (!st.nextToken().equals("-isNonPortBased"))
						return null;
					a.isNonPortBased = st.nextToken();
					if (!st.nextToken().equals("-isDependencyBased"))
						return null;
					a.isDependencyBased = st.nextToken();
				}
			} catch (Exception e) {
				return null;
			}
			return a;
		}
	}
}
