/*
 * Turns the per-operating-system table for reportingName, which collectMetrics fills, into three
 * measures per entry: CPU, scaled bandwidth and response time. It also stores a row of hits, IP
 * and monitor in ddHash, which CtxNsIsWebOSTest_DD reads by the same key. Keys come in unspecified
 * Hashtable order. Rows for entries no longer reported stay until freeTest replaces ddHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebOSTest extends CtxNsIsWebTestBase
{
	public Hashtable ddHash = new Hashtable();

	public CtxNsIsWebOSTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	
	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable info)
	{
		try
		{
			collectMetrics();

			Hashtable typeNameWiseHash = null;
			if(operatingSystemsHash != null)			
			{
				if(operatingSystemsHash.containsKey(reportingName))
					typeNameWiseHash = (Hashtable)operatingSystemsHash.get(reportingName);
			}

			// With no table for reportingName, nothing is measured and ddHash keeps its earlier
			// rows.
			if(typeNameWiseHash == null || typeNameWiseHash.size() == 0)
				return;

			Enumeration en1 = typeNameWiseHash.keys();
			while(en1.hasMoreElements())
			{
				String osStr = (String)en1.nextElement();
				ArrayList mainArr = (ArrayList)typeNameWiseHash.get(osStr);
				// Rows need six entries. Elements 1 to 3 must be Doubles, or the cast throws and
				// the outer catch ends the loop for the remaining keys.
				if(mainArr == null || mainArr.size() < 6)
					continue;

				String hitsStr = (String)mainArr.get(0);
				Double cpu = (Double)mainArr.get(1);
				Double bandwidth = (Double)mainArr.get(2);
				Double responseTime = (Double)mainArr.get(3);
				String ipStr = (String)mainArr.get(4);
				String monitorStr = (String)mainArr.get(5);

				ArrayList ddArr = new ArrayList();
				ddArr.add(hitsStr);
				ddArr.add(ipStr);
				ddArr.add(monitorStr);
				ddHash.put(osStr, ddArr);

				double c = -5;
				double bw = -5;
				double rt = -5;
				if(cpu != null)
					c = cpu.doubleValue();
				if(bandwidth != null)
					bw = bandwidth.doubleValue();
				if(responseTime != null)
					rt = responseTime.doubleValue();

				// Here bandwidth, not time, is scaled: 4096 becomes 4096/1024 = 4.0 before
				// getParseDoubleValue with 2. rt is passed on as read.
				if(bw > 0)
					bw = getParseDoubleValue((bw / 1024), 2);
				ArrayList arr = new ArrayList();
				arr.add(new Double(c));
				arr.add(new Double(bw));
				arr.add(new Double(rt));
				// The measure order is CPU, bandwidth, time, with -5 for any value that was null.
				addNewMeasure(osStr, arr);
			}
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsIsWebOSTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsWebOSTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
