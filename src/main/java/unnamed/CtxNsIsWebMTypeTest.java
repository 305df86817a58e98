/*
 * Turns the per-media-type table for reportingName, which collectMetrics fills, into two measures
 * per type: bandwidth and scaled time. It also stores a drill-down row of sub-type, server IP and
 * monitor name in ddHash, keyed by type, which CtxNsIsWebMTypeTest_DD reads. Rows stay in ddHash
 * until freeTest replaces it; put only overwrites matching keys.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebMTypeTest extends CtxNsIsWebTestBase
{
	public Hashtable ddHash = new Hashtable();

	public CtxNsIsWebMTypeTest(String[] args)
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
			if(mediaTypeHash != null)
			{
				if(mediaTypeHash.containsKey(reportingName))
					typeNameWiseHash = (Hashtable)mediaTypeHash.get(reportingName);
			}

			// An absent or empty table for reportingName adds no measures and leaves ddHash as it
			// was.
			if(typeNameWiseHash == null || typeNameWiseHash.size() == 0)
				return;

			Enumeration en = typeNameWiseHash.keys();
			while(en.hasMoreElements())
			{
				String typeStr = (String)en.nextElement();
				ArrayList mainArr = (ArrayList)typeNameWiseHash.get(typeStr);
				// Rows need five entries. Element 0, 3 and 4 must be Strings and 1 and 2 Doubles,
				// or the outer catch stops the loop.
				if(mainArr == null || mainArr.size() < 5)
					continue;

				String subStr = (String)mainArr.get(0);
				Double bandwidth = (Double)mainArr.get(1);
				Double responseTime = (Double)mainArr.get(2);
				String serverIP = (String)mainArr.get(3);
				String monitorName = (String)mainArr.get(4);

				ArrayList ddArr = new ArrayList();
				ddArr.add(subStr);
				ddArr.add(serverIP);
				ddArr.add(monitorName);
				ddHash.put(typeStr, ddArr);
				
				double bw = -5;
				double rt = -5;
				if(bandwidth != null)
					bw = bandwidth.doubleValue();
				if(responseTime != null)
					rt = responseTime.doubleValue();
				// Only a positive time is scaled: 3072 becomes 3072/1024 = 3.0 before
				// getParseDoubleValue with 2. The -5 marker is kept.
				if(rt > 0)
					rt = getParseDoubleValue((rt / 1024), 2);
				
				ArrayList arr = new ArrayList();
				arr.add(new Double(bw));
				arr.add(new Double(rt));
				addNewMeasure(typeStr, arr);
			}
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsIsWebMTypeTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsWebMTypeTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
