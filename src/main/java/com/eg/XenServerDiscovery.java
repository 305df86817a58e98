package com.eg;

import java.util.Hashtable;

/**
 * Connection details of the XenServer hosts the tests monitor, by reporting name: an ArrayList
 * of IP, port (String), user, password and ssl (Boolean), in that order, published by the tests
 * for the discovery of the guests.
 */
public class XenServerDiscovery
{
	public static Hashtable xenDiscoveryInfoHash = new Hashtable();
}
