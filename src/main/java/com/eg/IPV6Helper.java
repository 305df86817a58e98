package com.eg;

import com.egurkha.util.IPAddressUtils;

import java.net.InetAddress;

/**
 * Helps the tests use IPv6 addresses where a host name or an IPv4 address used to go, chiefly in
 * URLs, where an IPv6 literal has to be written in brackets ("http://[fe80::1]:8080/").
 */
public class IPV6Helper
{
	public static boolean validateIPV4(String ip)
	{
		return IPAddressUtils.isValidIPV4(ip);
	}

	/**
	 * TRUE for an IPv6 literal, bracketed or not.
	 */
	public static boolean validateIPV6(String ip)
	{
		return IPAddressUtils.isValidIPV6(ip);
	}

	/**
	 * The host as it can stand in a URL or a JDBC URL: an IPv6 literal is put in brackets; a host
	 * name, an IPv4 address or an address already in brackets is returned as it is.
	 */
	public static String getValidIPAddress(String host)
	{
		if (host == null)
			return null;
		String h = host.trim();
		if (h.startsWith("[") && h.endsWith("]"))
			return h;
		if (IPAddressUtils.isValidIPV6(h))
			return "[" + h + "]";
		return host;
	}

	/**
	 * The URL with an IPv6 host literal put in brackets, for example
	 * "http://fe80::1:8080/egjboss/x" becomes "http://[fe80::1]:8080/egjboss/x". When the last
	 * group could be a port as well as part of the address, it is taken as the port if the rest is
	 * an address on its own. Other URLs are returned as they are.
	 */
	public static String getIPv6FormatURL(String url)
	{
		if (url == null)
			return null;
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0)
			return url;
		int hostStart = schemeEnd + 3;
		int hostEnd = url.indexOf('/', hostStart);
		if (hostEnd < 0)
			hostEnd = url.length();
		String authority = url.substring(hostStart, hostEnd);
		String userInfo = "";
		int at = authority.lastIndexOf('@');
		if (at >= 0) {
			userInfo = authority.substring(0, at + 1);
			authority = authority.substring(at + 1);
		}
		if (authority.startsWith("[") || authority.indexOf(':') == authority.lastIndexOf(':'))
			return url;
		String newAuthority = null;
		int lastColon = authority.lastIndexOf(':');
		String hostPart = authority.substring(0, lastColon);
		String portPart = authority.substring(lastColon + 1);
		boolean numericPort = portPart.length() > 0;
		for (int i = 0; i < portPart.length(); i++) {
			if (!Character.isDigit(portPart.charAt(i)))
				numericPort = false;
		}
		if (numericPort && IPAddressUtils.isValidIPV6(hostPart))
			newAuthority = "[" + hostPart + "]:" + portPart;
		else if (IPAddressUtils.isValidIPV6(authority))
			newAuthority = "[" + authority + "]";
		if (newAuthority == null)
			return url;
		return url.substring(0, hostStart) + userInfo + newAuthority + url.substring(hostEnd);
	}

	/**
	 * The host name of an IPv6 address by reverse lookup; null when the address has no name.
	 */
	public static String getHostnameForIPV6(String ip)
	{
		if (ip == null)
			return null;
		String addr = ip.trim();
		if (addr.startsWith("[") && addr.endsWith("]"))
			addr = addr.substring(1, addr.length() - 1);
		if (!IPAddressUtils.isValidIPV6(addr))
			return null;
		try {
			InetAddress in = InetAddress.getByName(addr);
			String name = in.getCanonicalHostName();
			if (name == null || name.length() == 0 || IPAddressUtils.isValidIPAddress(name))
				return null;
			return name;
		} catch (Exception e) {
			System.out.println("[IPV6Helper] No host name for " + ip + " : " + e.getMessage());
			return null;
		}
	}

	/**
	 * The address a host name resolves to; null when it does not resolve.
	 */
	public static String getValidIPForHostName(String hostName)
	{
		if (hostName == null || hostName.trim().length() == 0)
			return null;
		try {
			return InetAddress.getByName(hostName.trim()).getHostAddress();
		} catch (Exception e) {
			System.out.println("[IPV6Helper] " + hostName + " does not resolve : " + e.getMessage());
			return null;
		}
	}
}
