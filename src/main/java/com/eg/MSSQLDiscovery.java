package com.eg;

import java.util.Hashtable;

/**
 * Discovers Microsoft SQL Server instances by their ports, with the arguments and result lines of
 * PortDiscovery. ht_ClusterNodeMap maps a clustered instance to its cluster nodes; it is filled
 * only where the cluster can be asked, so here it stays empty.
 */
public class MSSQLDiscovery
{
	public static Hashtable ht_ClusterNodeMap = new Hashtable();

	public String[] startTest(String arguments)
	{
		return new PortDiscovery().startTest(arguments);
	}
}
