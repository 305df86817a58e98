/*
 * Reads six "Web Service" counters for the _Total instance, either locally or through perfmon on a
 * remote host, and adds ten measures as one row. If the NetBIOS name cannot be resolved or no
 * counter values come back, the call sets an error message and adds a row of -5 values only in
 * passive mode. In either case it then releases the counter utility through stopTest(). Three of
 * the ten measures are fixed -5 placeholders, and the not-found percentage appears twice.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class IISWebServerTest extends GenericTest
{

	private static final String obj = "Web Service";
	private static final String counters[] = {
		"Connection Attempts/sec", "Bytes Sent/sec", "Bytes Received/sec",
			"Not Found Errors/Sec", "Current Connections",
			"Total Method Requests/sec"
	};
	private static final String instances[] = {
		"_Total"
	};
	private EgJNIUtil egPerfUtil;

	public IISWebServerTest(String args[])
	{
		super(args);
		egPerfUtil = null;
		// Falls back to 10 measures when superclass construction left measureCount at 0; the
		// failure rows below use this count.
		if (measureCount == 0)
		{
			measureCount = 10;
		}
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable pullParams)
	{
		ArrayList measures = new ArrayList();
		double counterValues[][] = null;

		if (!meAgentless)
		{
			if (egPerfUtil == null)
			{
				egPerfUtil = new EgJNIUtil();
			}
			// Rows are indexed by instance and columns by counter; with only "_Total" requested,
			// row 0 is the only row read.
			counterValues = egPerfUtil.getCounterValue(
				"Web Service", instances, counters);
		}
		else if (isPerfmon)
		{

			checkNbt();
			if (nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " +
					targetHost;
				setErrorMessage(errorMsg);
				if (isPassive)
				{
					for (int i = 0; i < measureCount; i++)
					{
						measures.add(new Double(-5D));
					}

					addNewMeasure(measures);
				}
				stopTest();
				return;
			}
			if (egPerfUtil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			counterValues = egPerfUtil.getCounterValue(
				"Web Service", instances, counters, nbtName, "perfmon");
		}
		if (counterValues == null || counterValues.length == 0)
		{
			setErrorMessage("No counter values are available in IISWebServerTest for " + targetHost );
			if (isPassive)
			{
				for (int i = 0; i < measureCount; i++)
				{
					measures.add(new Double(-5D));
				}

				addNewMeasure(measures);
			}
			stopTest();
			return;
		}
		double requestSum = 0.0D;
		double connectionAttempts = 0.0D;
		double unused1 = 0.0D;
		double unused2 = 0.0D;
		double notFoundPct = 0.0D;
		double totalRequests = 0.0D;
		double unused3 = 0.0D;
		double unused4 = 0.0D;
		double kbSent = 0.0D;
		double kbReceived = 0.0D;
		double currentConnections = 0.0D;
		double unused5 = 0.0D;
		measures = new ArrayList();
		// The loop starts at index 5, the last counter, so requestSum equals Total Method
		// Requests/sec; any counter added after it would be summed in as well.
		for (int i = 5; i < counters.length; i++)
		{
			requestSum += counterValues[0][i];
		}

		connectionAttempts = counterValues[0][0];
		measures.add(new Double(connectionAttempts));
		totalRequests = requestSum;
		measures.add(new Double(totalRequests));
		// Bytes per second become KB per second, e.g. 5120 becomes 5.0; a negative reading passes
		// through unchanged.
		kbSent = counterValues[0][1] >= 0.0D ? counterValues[0][1] / 1024D : counterValues[0][1];
		measures.add(new Double(kbSent));
		kbReceived = counterValues[0][2] >= 0.0D ? counterValues[0][2] / 1024D : counterValues[0][2];
		measures.add(new Double(kbReceived));
		// Example: 3 not-found errors out of 60 requests gives 5.0; zero requests gives 0; a
		// negative reading passes through; the result is capped at 100.
		notFoundPct = counterValues[0][3] >= 0.0D ? totalRequests > 0.0D ? (counterValues[0][3] * 100D) / requestSum : 0.0D
			: counterValues[0][3];
		notFoundPct = notFoundPct > 100D ? 100D : notFoundPct;
		measures.add(new Double(notFoundPct));
		// Measure order: attempts, requests, KB sent, KB received, not-found %, -5, -5, not-found
		// % again, -5, current connections.
		measures.add(new Double(-5D));
		measures.add(new Double(-5D));
		notFoundPct = notFoundPct > 100D ? 100D : notFoundPct;
		measures.add(new Double(notFoundPct));
		measures.add(new Double(-5D));
		currentConnections = counterValues[0][4];
		measures.add(new Double(currentConnections));

		addNewMeasure(measures);
	}

	/**
	 * The utility is nulled only when present, so the next computeMeasures call creates a new one.
	 */
	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}

	public static void main(String args[])
	{
		IISWebServerTest iiswebservertest = new IISWebServerTest(args);
		iiswebservertest.computeMeasures(new Hashtable());
	}
}
