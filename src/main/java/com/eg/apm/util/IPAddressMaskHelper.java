package com.eg.apm.util;

import com.egurkha.util.IPAddressUtils;

/**
 * @file_name : IPAddressMaskHelper.java
 */
public class IPAddressMaskHelper {

	/**
	 * Function to return masked IPV4 address within function
	 *
	 * @param ipAddress : IPV4 ip address
	 * @return String
	 */
	private static String maskIPV4(String ipAddress) {

		String[] ipAddressParts = ipAddress.split("\\.");
		ipAddressParts[3] = String.valueOf(0);
		return String.join(".", ipAddressParts);
	}

	/**
	 * Method to return string by concat string with 'N' times "zero"
	 *
	 * @param str : String
	 * @param N   : no of time
	 * @return String
	 */
	private static String appendNtimesZero(String str, int N) {

		// Each appended group is ":0", so N = 5 on "a:b:c" gives "a:b:c:0:0:0:0:0".
		StringBuilder stringBuilder = new StringBuilder(str);
		for (int i = 0; i < N; i++) {
			stringBuilder.append(":0");
		}
		return stringBuilder.toString();
	}

	/**
	 * Function to return masked IPV6 address
	 *
	 * @param ipAddress : IPV6 address
	 * @return String
	 */
	private static String maskIPV6(String ipAddress) {

		String tempIPAddress = ipAddress;

		/** check if IPV6 address is compressed **/
		if (ipAddress.indexOf("::") != -1) {

			String[] splitAddress = ipAddress.split("::", -1);
			// number of times we have to concat 0 after ::
			int noOfZeros = 8 - (splitAddress[0].split(":").length + splitAddress[1].split(":").length);
			tempIPAddress = new StringBuffer(appendNtimesZero(splitAddress[0], noOfZeros)).append(":")
					.append(splitAddress[1]).toString();
		}

		// appending parts of masked part in StringBuilder
		StringBuilder stringBuilder = new StringBuilder();
		int count = 0;
		// Keeps the first three groups, writing a colon after the first two only; each later group
		// rebuilds the result as those three groups plus five ":0" groups.
		for (String string : tempIPAddress.split(":")) {
			if (count < 2) {
				count++;
				stringBuilder.append(string).append(":");
			} else if (count < 3) {
				count++;
				stringBuilder.append(string);
			} else {
				tempIPAddress = appendNtimesZero(stringBuilder.toString(), 5);
			}
		}
		// If the address had three or fewer groups after expansion, the else branch never runs and
		// the input is returned as it stood.
		return tempIPAddress;
	}

	/**
	 * Function to return masked ip address
	 *
	 * @param ipAddress       : ip address
	 * @param maskClientIP    : true value to mask every client ip address
	 * @param maskAllClientIP : true value to mask public client ip addresses
	 * @return String
	 */
	public static String maskIPAddress(String ipAddress, boolean maskClientIP, boolean maskAllClientIP) {

		// Null is rejected before the zone index is cut off and before validation.
		if (ipAddress == null)
			throw new RuntimeException("ipAddress is null : " + ipAddress);

		// drop the zone index, if any
		if (ipAddress.indexOf("%") > -1)
			ipAddress = ipAddress.substring(0, ipAddress.indexOf("%"));

		// check if given Ip address is a valid address or else throw RuntimeException
		if (!IPAddressUtils.isValidIPAddress(ipAddress))
			throw new RuntimeException("invalid ipAddress format : " + ipAddress);

		// maskClientIP masks every valid address; maskAllClientIP only applies when maskClientIP
		// is false and masks just public addresses.
		if (maskClientIP) {

			// IPv4 keeps three octets; anything else valid is handled as IPv6 and keeps three
			// groups.
			return IPAddressUtils.isValidIPV4(ipAddress) ? maskIPV4(ipAddress) : maskIPV6(ipAddress);

		} else if (!maskClientIP && maskAllClientIP) {

			if (IPAddressUtils.isValidPublicIp(ipAddress, false)) {
				return IPAddressUtils.isValidIPV4(ipAddress) ? maskIPV4(ipAddress) : maskIPV6(ipAddress);
			}
		}

		else {
			System.out.println("Exception occurred while checking ipAddress : " + ipAddress);
		}

		// Private addresses, and calls with both flags false, come back unmasked.
		return ipAddress;
	}

	/** Main to test masktool **/
	public static void main(String[] args) {

		String ipAddress = maskIPV4("192.168.8.4");
		System.out.println(ipAddress);

		ipAddress = maskIPV6("FFED::4562");
		System.out.println(ipAddress);
	}
}
