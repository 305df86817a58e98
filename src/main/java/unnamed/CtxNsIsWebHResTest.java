/*
 * Turns the per-response-code table for reportingName, which collectMetrics fills, into three
 * measures per code: bandwidth, scaled time and error hits. It also stores a method, IP and server
 * row in ddHash, which CtxNsIsWebHResTest_DD reads by code. Until freeTest replaces ddHash, rows
 * for codes that stop appearing remain.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebHResTest extends CtxNsIsWebTestBase
{
	public Hashtable ddHash = new Hashtable();

	public CtxNsIsWebHResTest(String[] args)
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
			if(httpResponsesHash != null)
			{
				if(httpResponsesHash.containsKey(reportingName))
					typeNameWiseHash = (Hashtable)httpResponsesHash.get(reportingName);
			}

			if(typeNameWiseHash == null || typeNameWiseHash.size() == 0)
				return;

			Enumeration en = typeNameWiseHash.keys();
			while(en.hasMoreElements())
			{
				String codeStr = (String)en.nextElement();
				ArrayList mainArr = (ArrayList)typeNameWiseHash.get(codeStr);
				// Rows need seven entries. Elements 1 to 3 must be Doubles, or the cast throws and
				// the outer catch ends the loop for all remaining codes.
				if(mainArr == null || mainArr.size() < 7)
					continue;

				String typeStr = (String)mainArr.get(0);
				Double bandwidth = (Double)mainArr.get(1);
				Double responseTime = (Double)mainArr.get(2);
				Double errorHits = (Double)mainArr.get(3);
				String methodStr = (String)mainArr.get(4);
				String ipStr = (String)mainArr.get(5);
				String serverStr = (String)mainArr.get(6);


				ArrayList ddArr = new ArrayList();
				ddArr.add(methodStr);
				ddArr.add(ipStr);
				ddArr.add(serverStr);
				ddHash.put(codeStr, ddArr);					
				double bw = -5;
				double rt = -5;	
				double eh = -5;
				if(bandwidth != null)
					bw = bandwidth.doubleValue();
				if(responseTime != null)
					rt = responseTime.doubleValue();
				if(errorHits != null)
					eh = errorHits.doubleValue();


				// Only positive times are divided by 1024: 1536 gives 1.5 before
				// getParseDoubleValue with 2.
				if(rt >0)
				{
					rt = getParseDoubleValue((rt / 1024), 2);
				}

				// Any negative count, not only a missing one, is sent as -5; for example -2
				// becomes -5.
				if(eh < 0)
					eh = -5;

				ArrayList arr = new ArrayList();
				arr.add(new Double(bw));
				arr.add(new Double(rt));	
				arr.add(new Double(eh));
				// The measure order is bandwidth, time, error hits.
				addNewMeasure(codeStr, arr);
			}
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsIsWebHResTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsWebHResTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
