/*
 * Turns the per-URL table for reportingName, which collectMetrics fills, into two measures per
 * URL: bandwidth and scaled response time. It also stores a drill-down row of method, IP and
 * server in ddHash, which CtxNsIsWebHReqTest_DD reads under the same URL key. Until freeTest
 * replaces ddHash, rows for URLs no longer reported stay in it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebHReqTest extends CtxNsIsWebTestBase
{
	public Hashtable ddHash = new Hashtable();

	public CtxNsIsWebHReqTest(String[] args)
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
			if(httpRequestsHash != null)
			{
				if(httpRequestsHash.containsKey(reportingName))
					typeNameWiseHash = (Hashtable)httpRequestsHash.get(reportingName);
			}

			// Without a table for reportingName, nothing is measured and ddHash keeps its previous
			// rows.
			if(typeNameWiseHash == null || typeNameWiseHash.size() == 0)
				return;

				Enumeration en = typeNameWiseHash.keys();
				while(en.hasMoreElements())
				{
					String urlStr = (String)en.nextElement();
					ArrayList mainArr = (ArrayList)typeNameWiseHash.get(urlStr);
					// Rows need five entries, in the order method, bandwidth, time, IP, server. A
					// wrong element type throws, and the outer catch stops the loop.
					if(mainArr == null || mainArr.size() < 5)
						continue;


						String methodStr = (String)mainArr.get(0);
						Double bandwidth = (Double)mainArr.get(1);
						Double responseTime = (Double)mainArr.get(2);
						String ipStr = (String)mainArr.get(3);
						String serverStr = (String)mainArr.get(4);


						ArrayList ddArr = new ArrayList();
						ddArr.add(methodStr);
						ddArr.add(ipStr);
						ddArr.add(serverStr);
						ddHash.put(urlStr, ddArr);					

						double bw = -5;
						double rt = -5;
						if(bandwidth != null)
							bw = bandwidth.doubleValue();
						if(responseTime != null)
							rt = responseTime.doubleValue();
						// A time of 512 becomes 512/1024 = 0.5 before getParseDoubleValue with 2.
						// Zero and the -5 marker pass through unchanged.
						if(rt >0)
						{
							rt = getParseDoubleValue((rt / 1024), 2);
						}

						ArrayList arr = new ArrayList();
						arr.add(new Double(bw));
						arr.add(new Double(rt));	

						addNewMeasure(urlStr, arr);
					}		
			
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsIsWebHReqTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsWebHReqTest",EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
