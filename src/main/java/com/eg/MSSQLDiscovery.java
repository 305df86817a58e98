package com.eg;

import java.util.ArrayList;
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
		PortDiscovery.DiscoveryArgs args = PortDiscovery.DiscoveryArgs.parse(arguments);
		if (args == null) {
			System.out.println("please pass the proper argument");
			return null;
		}
		ArrayList al = new ArrayList();
		al.add(PortDiscovery.FORMAT);
		if (args.ports == null)
			return PortDiscovery.toArray(al);
		PortDiscovery pd = new PortDiscovery();
		if (args.timeout > 0)
			pd.setTimeOut(args.timeout);
		for (int i = 0; i < args.ports.length; i++) {
			if (pd.doesSocketExist(args.hostIp, args.ports[i]))
				al.add(args.entry(args.serverType, args.ports[i]));
		}
		return PortDiscovery.toArray(al);
	}
}
