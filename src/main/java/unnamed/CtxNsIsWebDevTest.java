/*
 * Turns the per-device table for reportingName, which collectMetrics fills, into two measures per
 * device key. It also stores a drill-down row in ddHash under the same key, and
 * CtxNsIsWebDevTest_DD reads that row back by descriptor. Keys come from Hashtable enumeration,
 * whose order is unspecified. Until freeTest swaps in a new table, put only overwrites rows by
 * key, so rows for devices that stop appearing stay.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebDevTest extends CtxNsIsWebTestBase
{
	/**
	 * Each value is a list of the hits string followed by the device key itself.
	 */
	public Hashtable ddHash = new Hashtable();
	
	public CtxNsIsWebDevTest(String[] args)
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

			Hashtable deviceNameWiseHash = null;
			if(devicesHash != null)
			{
				if(devicesHash.containsKey(reportingName))
					deviceNameWiseHash = (Hashtable)devicesHash.get(reportingName);
			}

			// With no table for reportingName, nothing is measured and ddHash keeps its earlier
			// rows.
			if(deviceNameWiseHash == null || deviceNameWiseHash.size() == 0)
				return;

			Enumeration en = deviceNameWiseHash.keys();
			while(en.hasMoreElements())
			{
				String typeStr = (String)en.nextElement();
				ArrayList mainArr = (ArrayList)deviceNameWiseHash.get(typeStr);
				// Rows need four entries. Element 1 must be a String and 2 and 3 Doubles, or the
				// cast throws and the outer catch ends the loop for all remaining keys.
				if(mainArr == null || mainArr.size() < 4)	
					continue;

				String hitsStr = (String)mainArr.get(1);
				Double bandwidth = (Double)mainArr.get(2);
				Double responseTime = (Double)mainArr.get(3);

				ArrayList ddArr = new ArrayList();
				ddArr.add(hitsStr);
				ddArr.add(typeStr);
				ddHash.put(typeStr, ddArr);
				// -5 marks a value that was null and is sent as is.
				double bw = -5;
				double rt = -5;	
				if(bandwidth != null)
					bw = bandwidth.doubleValue();
				if(responseTime != null)
					rt = responseTime.doubleValue();

				// Only a positive time is scaled: 2048 becomes 2048/1024 = 2.0 before
				// getParseDoubleValue with 2.
				if(rt > 0)
					rt = getParseDoubleValue((rt/1024), 2);
				ArrayList arr = new ArrayList();
				arr.add(new Double(bw));	
				arr.add(new Double(rt));	

				addNewMeasure(typeStr, arr);
			}
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsIsWebDevTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsWebDevTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
