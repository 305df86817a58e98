/*
 * Reads two Windows performance counters for every instance of one performance object and reports
 * them per instance. computeMeasures discovers instances either locally or, in agentless perfmon
 * mode, through the host's NetBIOS name. It then fetches a value matrix with one row per instance
 * and one column per counter, in counters order. A failure to find instances or values sets an
 * error and calls stopTest, which stops and drops the counter helper so the next run creates a new
 * one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class LSSipEpsConTest extends GenericTest
{

	private EgJNIUtil egPerfUtil = null;

	private static String object = "LS:SipEps - SipEps Connections";

	/**
	 * Order matters: computeMeasures converts index 1 from bytes to megabytes.
	 */
	private static String counters[] = {
			"SipEps - NumberOfDNSResolutionFailures",
			"SipEps - Bytes Received" };

	private String[] instances = null;

	public boolean isDebugMode = false;

	public LSSipEpsConTest(String argv[])
	{
		super(argv);

		setMeasureCount(2);
		isDynamicInfoTest = true;
	}

	public static void main(String argv[])
	{
		LSSipEpsConTest monApacheStats = new LSSipEpsConTest(argv);
		monApacheStats.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable infoHash)
	{

		ArrayList aList = null;
		double values[][] = (double[][]) null;

		if (!meAgentless)
		{
			if (egPerfUtil == null)
			{
				egPerfUtil = new EgJNIUtil();
			}

			instances = EgJNIUtil.discoverInstances(object);
		}
		else
		{
			// Agentless mode without perfmon does no discovery, so instances keeps its earlier
			// value.
			if (isPerfmon)
			{
				checkNbt();
				if (nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return;
				}

				if (egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				instances = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
			}

		}

		if (isDebugMode)
			System.out.println(reportingName + " LSSipEpsConTest instance = " + instances);

		if (instances == null || instances.length == 0)
		{
			stopTest();
			setErrorMessage(reportingName + " Instances are null");
			return;
		}

		if (!meAgentless)
		{
			values = egPerfUtil.getCounterValue(object, instances, counters);
		}
		else
		{
			if (isPerfmon)
			{
				values = egPerfUtil.getCounterValue(object, instances, counters, nbtName, "perfmon");
			}
		}

		if (isDebugMode)
			System.out.println(reportingName + " LSSipEpsConTest counter values= " + values);

		if (values == null || values.length == 0)
		{
			setErrorMessage(reportingName + " No counter values are available in ADLSSipEpsConTest for " + targetHost);
			stopTest();
			return;
		}

		for (int i = 0; i < instances.length; i++)
		{
			aList = new ArrayList();
			double val = -5;

			String instanceName = instances[i];
			// Rows for blank instance names are skipped, but values is still indexed by i, so rows
			// stay aligned with instances.
			if (instanceName == null || instanceName.length() == 0)
				continue;

			instanceName = instanceName.trim();

			for (int j = 0; j < counters.length; j++)
			{
				val = values[i][j];

				// Only positive readings are scaled; for example, 5242880 bytes becomes 5.0, while
				// zero or negative values pass through unchanged.
				if (j == 1)
				{
					// bytes to megabytes
					if (val > 0)
						val = val / (1024.0d * 1024.0d);

					aList.add(new Double(val));
				}
				else
				{
					aList.add(new Double(val));
				}
			}

			if (isDebugMode)
				System.out.println(reportingName + " LSSipEpsConTest Instance is " + instanceName + " values are " + aList);

			// One measure per instance: NumberOfDNSResolutionFailures first, then Bytes Received
			// in megabytes.
			addNewMeasure(instanceName, aList);

		}
		return;

	}

	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

}
