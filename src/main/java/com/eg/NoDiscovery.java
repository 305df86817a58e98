package com.eg;

/**
 * The discovery of components that need no probing: they are taken as present. startTest returns
 * the format line and, as the one result, the arguments it was given.
 */
public class NoDiscovery
{
	public String[] startTest(String arguments)
	{
		return new String[] {PortDiscovery.FORMAT, arguments};
	}
}
