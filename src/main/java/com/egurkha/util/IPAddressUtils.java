package com.egurkha.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Checks on textual IP addresses. Only literals are looked at: no name is ever resolved here.
 */
public class IPAddressUtils
{
	/**
	 * TRUE for a dotted IPv4 address such as "10.1.2.3".
	 */
	public static boolean isValidIPV4(String ip)
	{
		if (ip == null)
			return false;
		ip = ip.trim();
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (int i = 0; i < 4; i++) {
			String p = parts[i];
			if (p.length() == 0 || p.length() > 3)
				return false;
			for (int j = 0; j < p.length(); j++) {
				if (!Character.isDigit(p.charAt(j)))
					return false;
			}
			if (Integer.parseInt(p) > 255)
				return false;
		}
		return true;
	}

	/**
	 * TRUE for an IPv6 address such as "fe80::1" (a zone index "%eth0" is allowed).
	 */
	public static boolean isValidIPV6(String ip)
	{
		if (ip == null)
			return false;
		ip = ip.trim();
		if (ip.startsWith("[") && ip.endsWith("]"))
			ip = ip.substring(1, ip.length() - 1);
		String addr = ip;
		if (addr.indexOf('%') >= 0)
			addr = addr.substring(0, addr.indexOf('%'));
		if (addr.indexOf(':') < 0)
			return false;
		// Only hex digits, ':' and '.' (for an embedded IPv4 part) may appear, so that the parse
		// below never turns into a name lookup.
		for (int i = 0; i < addr.length(); i++) {
			char c = addr.charAt(i);
			if (!(Character.digit(c, 16) >= 0 || c == ':' || c == '.'))
				return false;
		}
		try {
			InetAddress a = InetAddress.getByName(addr);
			return (a instanceof Inet6Address) || (a instanceof Inet4Address && addr.indexOf(':') >= 0);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * TRUE for a valid IPv4 or IPv6 address.
	 */
	public static boolean isValidIPAddress(String ip)
	{
		return isValidIPV4(ip) || isValidIPV6(ip);
	}

	/**
	 * TRUE for a valid address that is reachable from the internet at large: not private
	 * (10/8, 172.16/12, 192.168/16, fc00::/7), loopback, link-local, carrier-grade NAT
	 * (100.64/10), unspecified or multicast. resolveName TRUE also takes a host name and looks
	 * at the address it resolves to; FALSE takes literals only.
	 */
	public static boolean isValidPublicIp(String ip, boolean resolveName)
	{
		if (ip == null)
			return false;
		ip = ip.trim();
		InetAddress addr = null;
		try {
			if (isValidIPAddress(ip)) {
				String lit = ip;
				if (lit.startsWith("[") && lit.endsWith("]"))
					lit = lit.substring(1, lit.length() - 1);
				if (lit.indexOf('%') >= 0)
					lit = lit.substring(0, lit.indexOf('%'));
				addr = InetAddress.getByName(lit);
			} else if (resolveName && ip.length() > 0) {
				addr = InetAddress.getByName(ip);
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		if (addr.isAnyLocalAddress() || addr.isLoopbackAddress() || addr.isLinkLocalAddress()
				|| addr.isSiteLocalAddress() || addr.isMulticastAddress())
			return false;
		byte[] b = addr.getAddress();
		if (addr instanceof Inet4Address) {
			int b0 = b[0] & 0xff;
			int b1 = b[1] & 0xff;
			if (b0 == 0 || b0 >= 240)
				return false;
			if (b0 == 100 && (b1 & 0xc0) == 64)
				return false;
		} else {
			if ((b[0] & 0xfe) == 0xfc)
				return false;
		}
		return true;
	}
}
