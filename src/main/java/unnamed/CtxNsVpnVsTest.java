package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports per VPN (gateway) virtual server its state and the change of its request and byte
 * counters since the previous run, from vpnVServerHash; ddHash keeps, per server, the state
 * text, its numeric code and the address information for CtxNsVpnVsTest_DD.
 */
public class CtxNsVpnVsTest extends CtxNsTestBase
{
	/** Server name -> [state (String), state code (Integer), info (String)]. */
	public Hashtable ddHash = new Hashtable();

	/** Server name -> the four raw counters of the previous run (Doubles). */
	private Hashtable prevValueHash = new Hashtable();

	public CtxNsVpnVsTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	public void freeTest()
	{
		ddHash = new Hashtable();
	}

	public void computeMeasures(Hashtable table)
	{
		try
		{
			collectMetrics();
			Hashtable vsHash = null;
			if(vpnVServerHash != null && vpnVServerHash.containsKey(reportingName))
			{
				vsHash = (Hashtable) vpnVServerHash.get(reportingName);
			}
			if(vsHash == null || vsHash.size() == 0)
			{
				prevValueHash = new Hashtable();
				ddHash = new Hashtable();
				return;
			}
			ddHash = new Hashtable();
			Hashtable curValueHash = new Hashtable();
			Enumeration enu = vsHash.keys();
			while (enu.hasMoreElements())
			{
				String vsServer = (String) enu.nextElement();
				ArrayList list = (ArrayList) vsHash.get(vsServer);

				/*
				 *  0 - (String) state
				 *  1 - (Long) total requests
				 *  2 - (Long) total responses
				 *  3 - (Long) total request bytes
				 *  4 - (Long) total response bytes
				 *  5 - (String) primary ip address
				 *  6 - (Integer) primary port
				 *  7 - (String) type
				 */
				if(list == null || list.size() < 8)
					continue;

				String vsState = (String) list.get(0);
				Long totalRequests = (Long) list.get(1);
				Long totalResponses = (Long) list.get(2);
				Long requestBytes = (Long) list.get(3);
				Long responseBytes = (Long) list.get(4);
				String ipAddress = (String) list.get(5);
				Integer port = (Integer) list.get(6);
				String type = (String) list.get(7);

				// UP=0, DOWN=1, OFS=2, TROFS=3, TROFS_DOWN=4, UNKNOWN=-1, else -5
				int stateCode = -5;
				if(vsState != null)
				{
					if(vsState.equalsIgnoreCase("UP")) stateCode = 0;
					else if(vsState.equalsIgnoreCase("DOWN")) stateCode = 1;
					else if(vsState.equalsIgnoreCase("OFS") || vsState.equalsIgnoreCase("Out of Service")) stateCode = 2;
					else if(vsState.equalsIgnoreCase("TROFS") || vsState.equalsIgnoreCase("Transition Out of Service")) stateCode = 3;
					else if(vsState.equalsIgnoreCase("TROFS_DOWN") || vsState.equalsIgnoreCase("Down When going Out of Service")) stateCode = 4;
					else if(vsState.equalsIgnoreCase("UNKNOWN")) stateCode = -1;
				}

				String info = ((ipAddress != null) ? ipAddress : "-") + ":" + ((port != null) ? port.toString() : "-")
						+ " " + ((type != null) ? type : "-");
				ArrayList ddList = new ArrayList();
				ddList.add(vsState);
				ddList.add(new Integer(stateCode));
				ddList.add(info);
				ddHash.put(vsServer, ddList);

				double curReq = totalRequests != null ? totalRequests.doubleValue() : -5;
				double curRes = totalResponses != null ? totalResponses.doubleValue() : -5;
				double curReqBytes = requestBytes != null ? requestBytes.doubleValue() : -5;
				double curResBytes = responseBytes != null ? responseBytes.doubleValue() : -5;

				double prevReq = -1;
				double prevRes = -1;
				double prevReqBytes = -1;
				double prevResBytes = -1;
				ArrayList prevList = (ArrayList) prevValueHash.get(vsServer);
				if(prevList != null && prevList.size() == 4)
				{
					prevReq = ((Double) prevList.get(0)).doubleValue();
					prevRes = ((Double) prevList.get(1)).doubleValue();
					prevReqBytes = ((Double) prevList.get(2)).doubleValue();
					prevResBytes = ((Double) prevList.get(3)).doubleValue();
				}

				ArrayList curList = new ArrayList();
				curList.add(new Double(curReq));
				curList.add(new Double(curRes));
				curList.add(new Double(curReqBytes));
				curList.add(new Double(curResBytes));
				curValueHash.put(vsServer, curList);

				// the first run, or a counter that was not available, gives -1
				double dReq = (timeSinceLastTest < 0 || prevReq < 0 || curReq < 0) ? -1 : curReq - prevReq;
				double dRes = (timeSinceLastTest < 0 || prevRes < 0 || curRes < 0) ? -1 : curRes - prevRes;
				double dReqBytes = (timeSinceLastTest < 0 || prevReqBytes < 0 || curReqBytes < 0) ? -1 : curReqBytes - prevReqBytes;
				double dResBytes = (timeSinceLastTest < 0 || prevResBytes < 0 || curResBytes < 0) ? -1 : curResBytes - prevResBytes;

				// bytes are reported in MB
				if(dReqBytes > 0) dReqBytes = dReqBytes / (1024 * 1024.0);
				if(dResBytes > 0) dResBytes = dResBytes / (1024 * 1024.0);

				ArrayList measureList = new ArrayList();
				measureList.add(new Double(stateCode));
				measureList.add(new Double(dReq));
				measureList.add(new Double(dRes));
				measureList.add(new Double(dReqBytes));
				measureList.add(new Double(dResBytes));
				addNewMeasure(vsServer, measureList);
			}
			prevValueHash = curValueHash;
		}
		catch (Exception e)
		{
			System.out.println("[CtxNsVpnVsTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsVpnVsTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
