package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports hits, bandwidth and response time per content type seen by NetScaler Insight, and
 * keeps content type, hits, server IP and monitor name in ddHash for CtxNsIsWebCtTest_DD.
 */
public class CtxNsIsWebCtTest extends CtxNsIsWebTestBase
{
	public Hashtable ddHash = new Hashtable();

	public CtxNsIsWebCtTest(String[] args)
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
			if(contentTypesHash != null && contentTypesHash.containsKey(reportingName))
				typeNameWiseHash = (Hashtable)contentTypesHash.get(reportingName);
			if(typeNameWiseHash == null || typeNameWiseHash.size() == 0)
				return;

			Enumeration en = typeNameWiseHash.keys();
			while(en.hasMoreElements())
			{
				String typeStr = (String)en.nextElement();
				ArrayList mainArr = (ArrayList)typeNameWiseHash.get(typeStr);
				// content type, hits, bandwidth, response time, server ip, monitor name
				if(mainArr == null || mainArr.size() < 6)
					continue;

				Double hits = (Double)mainArr.get(1);
				Double bandwidth = (Double)mainArr.get(2);
				Double responseTime = (Double)mainArr.get(3);
				String serverIp = (String)mainArr.get(4);
				String monitorName = (String)mainArr.get(5);

				double hitsVal = (hits != null) ? hits.doubleValue() : -5;
				double bw = (bandwidth != null) ? bandwidth.doubleValue() : -5;
				double rt = (responseTime != null) ? responseTime.doubleValue() : -5;

				ArrayList ddArr = new ArrayList();
				ddArr.add(typeStr);
				ddArr.add((hits != null) ? String.valueOf((long)hitsVal) : "-");
				ddArr.add((serverIp != null) ? serverIp : "-");
				ddArr.add((monitorName != null) ? monitorName : "-");
				ddHash.put(typeStr, ddArr);

				// bandwidth and response time scaled by 1024, as in the other web insight tests
				if(bw > 0)
					bw = getParseDoubleValue((bw/1024), 2);
				if(rt > 0)
					rt = getParseDoubleValue((rt/1024), 2);

				ArrayList arr = new ArrayList();
				arr.add(new Double(hitsVal));
				arr.add(new Double(bw));
				arr.add(new Double(rt));
				addNewMeasure(typeStr, arr);
			}
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsIsWebCtTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsWebCtTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
