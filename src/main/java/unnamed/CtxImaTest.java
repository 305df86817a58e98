/*
 * Reports three values per instance of the performance object named in object: bytes received and
 * sent per second, both divided by 1024, and network connections. Each computeMeasures call first
 * picks a mode. When Separate_process is unset, "none", "null" or "auto", an OS name containing
 * "2003" selects in-process EgJNIUtil reads and anything else selects the EgPerfmon.exe program;
 * otherwise "true" or "yes" selects the program. The program runs locally, or remotely through
 * XCmdGeneric after an occasional copy check, and its lines are parsed; the EgJNIUtil path
 * discovers instances and then reads counters. stopTest releases the EgJNIUtil on failure.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxImaTest extends GenericTest
{
	private EgJNIUtil egPerfUtil = null;
	private static String object = "Citrix IMA Networking";
	private static String[] counters = { "Bytes Received/sec", "Bytes Sent/sec", "Network Connections" };

	/**
	 * Counts calls since the last remote check for EgPerfmon.exe; the check runs only when this is
	 * 0.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 18;

	private String execStr=null;
	private boolean isExec=false;

	private int noOfcount = 1;
	private int interval = 1;
	private String realCmd = "";
    /**
     * Object name, then the three counters in the same order as counters, so parsed values line up
     * with the JNI results.
     */
    private static String execCmd = "\"Citrix IMA Networking\" \"Bytes Received/sec\" \"Bytes Sent/sec\" \"Network Connections\"";
	private String[] instances = null;
	private int rediscCount=0;
	private int maxRediscCount=10;

    public CtxImaTest(String[] args)
    {
        super(args);

        setMeasureCount(3);
        isDynamicInfoTest = true;
		// Randomised around 10; a random draw of 0.5 gives 8 + 0.5 * 4 = 10.
		maxRediscCount = getRediscCount(maxRediscCount);

		execStr = getValueForParam("Separate_process");

		// interval grows with measurePeriod: a period of 200000 gives 3, and one under 120000
		// keeps 1.
		if(measurePeriod >= 240000)
			interval = 4;
		else if(measurePeriod >= 180000)
			interval = 3;
		else if(measurePeriod >= 120000)
			interval = 2;

		realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;
    }

	public int getRediscCount(int maxCt)
	{
		double high = maxCt*1.2;
		double low = maxCt*0.8;
		int rand_ct = (int)(low+EgMainAgent.getRandom()*(high-low));
		return rand_ct;
	}

    public void computeMeasures(Hashtable hm)
    {
		boolean isWin2k3AS = false;
		boolean isNbtReq = false;
		if(execStr==null || execStr.equalsIgnoreCase("none") || execStr.equalsIgnoreCase("null") || execStr.equalsIgnoreCase("auto"))
		{
			String OSName = "";
			if(!meAgentless)
				OSName = new WindowsOsHelper(reportingName, meAgentless).setOs();
			else
			{
				isNbtReq = true;
				checkNbt();
				if(nbtName == null)
				{
					System.out.println("Failed to get NbtName for "+targetHost);
					// Drops this server's entry from the shared OS name table before giving up.
					WindowsOsHelper.osNameHash.remove(reportingName);
					stopTest();
					return;
				}
				OSName = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
			}

			if(OSName != null && OSName.indexOf("2003") > -1)
				isWin2k3AS = true;
			
			if(isWin2k3AS)
				isExec = false;
			else
				isExec = true;
		}
		else 
		{
			if(execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes"))
				isExec=true;
			else
				isExec=false;
		}

		String[] instNames = null;
		ArrayList tuple = null;
		if(!meAgentless)
		{
			if(isExec)
				tuple = EgUtilities.createInstance().getExecOutputLines(realCmd);
			else
			{
				if(egPerfUtil==null)
					egPerfUtil = new EgJNIUtil();

				if(instNames == null || rediscCount == 0)
				{
					instNames = EgJNIUtil.discoverInstances(object);
					rediscCount=1;
				}
				else
				{
					rediscCount++;
					if(rediscCount >= maxRediscCount)
						rediscCount=0;
				}
			}
		}
		else if(isPerfmon)
		{
			// isNbtReq is set when OS detection above already called checkNbt during this run.
			if(!isNbtReq) checkNbt();
			if(nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				stopTest();
				return;
			}

			if(isExec)
			{
				XCmdGeneric xcmd = new XCmdGeneric(nbtName);
				String localFilePath = EgInstallInfo.getInstallDir()+"/lib/"+"EgPerfmon.exe";
				try
				{
					if(checkCt == 0)
					{
						if(!xcmd.checkForExeOnRemote("EgPerfmon.exe"))
							xcmd.copyExeToRemote(localFilePath, true);
					}
					checkCt++;
					// The threshold is redrawn on each call, roughly 9 to 27 for maxCheckCt 18.
					if(checkCt >= getRandom(maxCheckCt)) checkCt = 0;
				}
				catch(Exception ex)
				{	
					ex.printStackTrace();
				}
				tuple = xcmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd);
			}
			else
			{
				if(egPerfUtil==null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				if(instNames == null || rediscCount == 0)
				{
					instNames = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
					rediscCount=1;
				}
				else
				{
					rediscCount++;
					if(rediscCount >= maxRediscCount)
						rediscCount=0;
				}
			}
		}

		double[][] counterValues=null;
		if(isExec)
		{
			if(tuple != null && tuple.size() >= 2)
				tuple = (ArrayList)tuple.get(0);

			if(tuple != null && tuple.size() > 0)
			{
				int len = tuple.size();
				for(int i=0; i < len; i++)
				{
					String str = (String)tuple.get(i);
					if(str == null) continue;
					str = str.trim();
					// A line ending "#srv=2048#5120#4" gives instance "srv" with 2.0, 5.0 and 4.0;
					// lines with fewer than three values are skipped, and non-positive byte values
					// are kept undivided.
					if(str.startsWith("Citrix IMA Networking#") && str.indexOf("=") > -1)
					{
						int i1 = str.indexOf("#");
						int i2 = str.indexOf("=");
						String instName = str.substring(i1+1, i2);
						String values = str.substring(i2+1);
						StringTokenizer st = new StringTokenizer(values, "#");
						int ct = st.countTokens();
						if(ct < 3) continue;
						ArrayList ls = new ArrayList();
						int index=0;
						while(st.hasMoreTokens())
						{
							String ss = st.nextToken();
							double dvalue = EgLangInfo.getDoubleValue(ss);
							if((index==0 || index==1) && dvalue > 0.0)
								dvalue = dvalue / 1024;
								
							ls.add(new Double(dvalue));
							index++;
						}
						addNewMeasure(instName, ls);
					}
				}
			}
			// The program path ends here, adding a measure for each matching line and reporting no
			// error when none match.
			return;
		}

		if(instNames == null || instNames.length==0)
		{
			stopTest();
			return;
		}

		if(!meAgentless)
			counterValues = egPerfUtil.getCounterValue(object, instNames, counters);
		else if(isPerfmon)
			counterValues = egPerfUtil.getCounterValue(object, instNames, counters, nbtName, "perfmon");

		if(counterValues == null || counterValues.length == 0)
		{
			setErrorMessage("No counter values are available in CtxImaTest for "+targetHost);
			stopTest();
			return;
		}
		
		for(int ii=0; ii < instNames.length; ii++)
		{
			ArrayList arlist = new ArrayList();
			for(int p=0; p < counters.length; p++)
			{
				// Byte rates become KB per second, so 5120 gives 5.0; any negative reading becomes
				// -1, as it does for the connection count.
				if(counters[p].equals("Bytes Received/sec") || counters[p].equals("Bytes Sent/sec"))
				{
					if(counterValues[ii][p] < 0)
						arlist.add(new Double(-1));
					else
						arlist.add(new Double(counterValues[ii][p]/1024));

					continue;
				}

				if(counterValues[ii][p]<0)
					arlist.add(new Double(-1));
				else
					arlist.add(new Double(counterValues[ii][p]));
			}
			addNewMeasure(instNames[ii], arlist);
		}
    }

	public void stopTest()
	{
		if(egPerfUtil!=null)
			egPerfUtil.stop();
		egPerfUtil=null;
		instances = null;
	}

	/**
	 * Returns a value between half and one and a half times max, scaled by EgMainAgent.getRandom()
	 * and truncated to long.
	 */
	public long getRandom(int max)
	{
		double low = max*0.5;
		double high = max*1.5;
		long rand_ct = (long)(low+EgMainAgent.getRandom()*(high-low));
		return rand_ct;
	}

	public static void main(String[] args)
	{
		CtxImaTest imatest = new CtxImaTest(args);
		imatest.computeMeasures(new Hashtable());
	}
}
