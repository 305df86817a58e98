/*
 * Reports five licensing counters as one measure: two average and two last-recorded
 * check-in/check-out response times, divided by 1000, and a connection failure value. A sixth
 * value counting grace-period events is added when measureCount exceeds 5. The choice between the
 * EgPerfmon.exe program and in-process EgJNIUtil reads comes from Separate_process, or, when that
 * is unset, from whether the OS name contains "2003". EgJNIUtil reads try the object remembered in
 * object, else object1 and then object2, and remember whichever one returned values. Grace-period
 * events are appended to licenseGracePeriodList, which grows until freeTest and is read by
 * CtxLicenseStatsTest_DD.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxLicenseStatsTest extends GenericTest
{
	EgJNIUtil egPerfUtil = null;
    private static String object2 = "Citrix MetaFrame Presentation Server";
    private static String object1 = "Citrix Licensing";
	/**
	 * Name of the counter object that last returned values; null makes the next read try object1
	 * and then object2.
	 */
	private String object = null;
    private static String[] counters = { "Average License Check-In Response Time (ms)", 
										 "Average License Check-Out Response Time (ms)",
										 "Last Recorded License Check-In Response Time (ms)",
										 "Last Recorded License Check-Out Response Time (ms)",
										 "License Server Connection Failure" };

	private int checkCt = 0;
	private static int maxCheckCt = 20;

	private String execStr=null;
	private boolean isExec=false;

	private int noOfcount = 1;
	private int interval = 1;
	private String realCmd = "";
    private static String execCmd = "\"Citrix Licensing\" \"Average License Check-In Response Time (ms)\" \"Average License Check-Out Response Time (ms)\" \"Last Recorded License Check-In Response Time (ms)\" \"Last Recorded License Check-Out Response Time (ms)\" \"License Server Connection Failure\"";
	public ArrayList licenseGracePeriodList = new ArrayList();

    public CtxLicenseStatsTest(String[] args)
    {
        super(args);

        setMeasureCount(measureCount);
        isDynamicInfoTest = true;

		execStr = getValueForParam("Separate_process");

		if(measurePeriod >= 240000)
			interval = 4;
		else if(measurePeriod >= 180000)
			interval = 3;
		else if(measurePeriod >= 120000)
			interval = 2;

		realCmd = EgInstallInfo.getInstallDir()+"\\lib\\EgPerfmon.exe "+noOfcount+" "+interval+" "+execCmd;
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

		double[] counterVals = null;
		ArrayList tuple = null;
		if(!meAgentless)
		{
			if(isExec)
				tuple = EgUtilities.createInstance().getExecOutputLines(realCmd);
			else
			{
				if(egPerfUtil==null)
					egPerfUtil = new EgJNIUtil();

				// A failed read clears object, so the next call searches both names again, while
				// this call reports the error below.
				if(object != null)
				{
					counterVals = egPerfUtil.getCounterValue(object, counters);
					if(counterVals == null || counterVals.length == 0)
						object = null;
				}
				else
				{
					counterVals = egPerfUtil.getCounterValue(object1, counters);
					if(counterVals == null || counterVals.length == 0)
					{
						// The current EgJNIUtil is stopped, and a fresh one queries object2.
						stopTest();
						egPerfUtil = new EgJNIUtil();

						counterVals = egPerfUtil.getCounterValue(object2, counters);
						if(counterVals == null || counterVals.length <= 0)
							object = null;
						else
							object = object2;
					}
					else
						object = object1;
				}
			}
		}
		else if(isPerfmon)
		{
			if(!isNbtReq) checkNbt();
			if(nbtName == null)
			{
				System.out.println("Failed to get NbtName for "+targetHost);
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
					// The threshold is redrawn on each call, roughly 10 to 30 for maxCheckCt 20.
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

				if(egPerfUtil!=null)
				{
					if(object != null)
					{
						counterVals = egPerfUtil.getCounterValue(object, counters, nbtName, "perfmon");
						if(counterVals == null || counterVals.length == 0)
							object = null;
					}
					else
					{
						counterVals = egPerfUtil.getCounterValue(object1, counters, nbtName, "perfmon");
						if(counterVals == null || counterVals.length == 0)
						{
							stopTest();
							egPerfUtil = new EgJNIUtil();

							counterVals = egPerfUtil.getCounterValue(object2, counters, nbtName, "perfmon");
							if(counterVals == null || counterVals.length <= 0)
								object = null;
							else
								object = object2;
						}
						else
							object = object1;
					}
				}
			}
		}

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
					// "No_Instances=120#80#100#90#0" fills counterVals with those five numbers in
					// counters order; lines with fewer than five values are skipped, and a later
					// matching line overwrites an earlier one.
					if(str.startsWith("No_Instances="))
					{
						int idx = str.indexOf("=");
						String values = str.substring(idx+1);
						StringTokenizer st = new StringTokenizer(values, "#");
						int ct = st.countTokens();
						if(ct < 5) continue;
						counterVals = new double[5];
						int p=0;
						while(st.hasMoreTokens())
						{
							String ss = st.nextToken();
							counterVals[p] = EgLangInfo.getDoubleValue(ss);
							p++;
						}
					}
				}
			}
		}

		// Clearing object here also makes the next JNI read search both object names.
		if(counterVals == null || counterVals.length == 0)
		{
            setErrorMessage("No counter values are available ..."+targetHost);
			stopTest();
			object = null;
            return;
		}

		ArrayList retVals=new ArrayList();
		for(int ii=0; ii < counters.length; ii++)
		{
            // Negative readings become -1; the first four are divided by 1000, so 250 becomes
            // 0.25, and the failure value is kept as read.
            if(counterVals[ii] < 0)
				retVals.add(new Double(-1));
			else
			{
				if(ii < 4)
					retVals.add(new Double(counterVals[ii]/1000)); // ms to sec conversion
				else
					retVals.add(new Double(counterVals[ii]));
			}
		}

		double licGracePeriodEvtCt = 0;
		if(!meAgentless)
		{
			// Events are looked up under reportingName + ":system", and the lists for the two
			// event keys are combined in the order shown.
			Hashtable evtHash = (Hashtable)EventFilterBase.ignoredEventHash.get(reportingName+":system");
			if(evtHash != null)
			{
				ArrayList al1 = (ArrayList)evtHash.get("MetaFrame:9026");
				// Copied, so adding the second list does not change the list held in the shared
				// table.
				al1 = (al1 == null) ? new ArrayList() : new ArrayList(al1);

				ArrayList al2 = (ArrayList)evtHash.get("MetaFrame:9017");
				if(al2 != null)
					al1.addAll(al2);

				licenseGracePeriodList.addAll(al1);
				// The count is the size of the whole accumulated list, so it includes entries
				// added by earlier calls since the last freeTest.
				licGracePeriodEvtCt=licenseGracePeriodList.size();
			}
		}

		// The grace count is computed either way but is sent only when more than five measures are
		// configured; in agentless mode it stays 0.
		if(measureCount>5)
			retVals.add(new Double(licGracePeriodEvtCt));

        addNewMeasure(retVals);
    }

	/**
	 * Starting a new list leaves any clone already taken by CtxLicenseStatsTest_DD untouched.
	 */
	public void freeTest()
	{
		licenseGracePeriodList = new ArrayList();
	}

	public void stopTest()
	{
		if(egPerfUtil!=null)
			egPerfUtil.stop();
		egPerfUtil=null;
	}

	public long getRandom(int max)
	{
		double low = max*0.5;
		double high = max*1.5;
		long rand_ct = (long)(low+EgMainAgent.getRandom()*(high-low));
		return rand_ct;
	}
}
