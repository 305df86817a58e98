/*
 * Reads received and sent packet counters for the "Network Interface" perfmon object of one host
 * through EgJNIUtil. The EgJNIUtil handle is created lazily by initHandles and stopped and dropped
 * by removeHandles on any failure, so the next call creates it again. getNetworkInterfaces
 * supplies the instance names that getNtkInterfaceMeasures expects.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class NetworkTrafficTestHelper
{
	EgJNIUtil egPerfUtil  = null;
	public boolean destroy = false;
	String targetHost, os, object = "Network Interface";
	/**
	 * Counter order fixes the column order of each result row: 0 received, 1 sent.
	 */
	private static String[] counters = { "Packets Received/sec", "Packets Sent/sec"};
	String[] interfaces = null;
	int ntkCount = 0;
	public NetworkTrafficTestHelper(String _targetHost, String os_)
	{
		targetHost = _targetHost;
		os = os_;
		initHandles();
	}
	
	public void initHandles()
	{
		if (egPerfUtil == null)
		{
			 egPerfUtil = new EgJNIUtil();
			 EgJNIUtil.isHostAvailable(targetHost);
		}
	}

	public int getNtkInterfacesCount()
	{
		initHandles();
		Vector vc = new Vector();
		String[] ts = null;
		try
		{
			// A null list or an exception releases the handle and reports -1.
			ts = EgJNIUtil.discoverPdhInstances(object, targetHost);
			if (ts == null)
			{
				removeHandles();
				return -1;
			}
		}
		catch (Exception e)
		{
			System.out.println("exception for " + targetHost);
			removeHandles();
			return -1;
		}

		if (ts != null)
		for (int i = 0; i < ts.length; i++)
		{
			vc.addElement(ts[i]);
		}
		ts = null;
		int sz = vc.size();
		interfaces = new String[sz];
		for (int i = 0; i < sz; i++)
			interfaces[i] = (String) vc.get(i);
		// getNetworkInterfaces treats both 0 and -1 as no interfaces and returns null.
		return sz;
	}

	public String[] getNetworkInterfaces()
	{
		if (getNtkInterfacesCount() > 0)
			return interfaces;
		else
			return null;
	}
	
	public double[][] getNtkInterfaceMeasures(String[] instances)
	{
		double[][] vals = null;
		initHandles();
		if (egPerfUtil != null)
			vals = egPerfUtil.getCounterValue(object, instances,counters,targetHost,"perfmon");
		if (vals == null)
		{
			System.out.println("VALS IS NULL @NetWorkTrafficTest for !" + targetHost);
			removeHandles();
			return null;
		}
		return vals;
	}	
	
	public void removeHandles()
	{
		if (egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
}
