/*
 * Runs a farm-sessions script and turns each output line of the form "server zone type values"
 * into twelve numeric measures. In perfmon mode the VBScript is run on the remote NetBIOS host;
 * otherwise it runs locally, as PowerShell when the target is XenApp 6 and as VBScript in other
 * cases. Per-server sums are kept in a hashtable and grand totals in an array. These are reported
 * as a "Total" row and one row per server, plus, when enabled, one row per input line. The
 * constructor reads the serverStats and serverZoneName parameters and resolves the XenApp version
 * through the XenAppHelper.versionHash cache keyed by reportingName.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 *  Computes Citrix server statistics that provide information about various server sessions
 *  Discusses number of server sessions that are active, in various stages etc
 */
public class CtxFarmSessionTest extends GenericTest
{
	/*
	 *  Handle to the EgUtilities class
	                             */
	private EgUtilities egutil     = null;
	/*
	 *  Full qualified path of the Citrix server statistics script
	                             */
	private String     cmdPath      = EgInstallInfo.getInstallDir() + "/lib/CtxFarmSessions.vbs";

	/**
	 * Remote command runner, created lazily on the first perfmon run from the NetBIOS name and
	 * reset to null when that name cannot be resolved, so a later run builds a fresh one.
	 */
	private XCmdGeneric xcmdG = null;

	/**
	 * True only when the serverStats parameter is "true" or "yes", ignoring case; it turns on one
	 * extra measure row per parsed output line.
	 */
	private boolean serverStats = false;
	/**
	 * Chooses the key order of those extra rows: "zone:server" when true, "server:zone" otherwise.
	 */
	private boolean  serverZoneName = false;

	/*
	 * Total number of measures for this test
	                             */
	private static int totalMeas = 12;

	/**
	 * Selects the PowerShell script instead of the VBScript; stays false when no version can be
	 * found for reportingName.
	 */
	boolean isXenApp6 = false;

	/*
	 * 	Constructor to create CtxFarmSessionTest object with the input arguments
	 */
	public CtxFarmSessionTest(String args[])
	{
		super(args);
		setMeasureCount(totalMeas);
		isDynamicInfoTest = true;
		if(!meAgentless)
			egutil = EgUtilities.createInstance();

		String serverStatsvalue = getValueForParam("serverStats");
		if(serverStatsvalue != null && (serverStatsvalue.equalsIgnoreCase("true") || serverStatsvalue.equalsIgnoreCase("yes")))
			serverStats = true;

		String zoneValue = getValueForParam("serverZoneName");
		if(zoneValue != null && (zoneValue.equalsIgnoreCase("true") || zoneValue.equalsIgnoreCase("yes")))
			serverZoneName = true;

		if(!meAgentless)
		{
			// The cache is read first, and only on a miss does a helper probe the version and
			// store it; if the cache is still empty afterwards, isXenApp6 keeps its default of
			// false.
			Boolean isXenApp6bool = (Boolean) XenAppHelper.versionHash.get(reportingName);
			if(isXenApp6bool == null)
			{
				XenAppHelper xha = new XenAppHelper(reportingName,meAgentless);
				xha.setXenAppVersion();
				isXenApp6bool = (Boolean) XenAppHelper.versionHash.get(reportingName);
				if(isXenApp6bool != null)
				{
					isXenApp6 = isXenApp6bool.booleanValue();
				}
			}
			else
				isXenApp6 = isXenApp6bool.booleanValue();
		}
	}

	/**
	 *  Method for measuring the current values of Citrix Server statistics
	 */
	public void computeMeasures(Hashtable d) 
	{
		Hashtable serverHash = new Hashtable();
		double[]  array;
		double[]  tmpArray = new double[totalMeas];
		double[]  totalArray = new double[totalMeas];

		ArrayList vData = null;

		if(isPerfmon)
		{
			checkNbt();
			if(nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				xcmdG = null;
				return;
			}

			Boolean isXenApp6bool = (Boolean) XenAppHelper.versionHash.get(reportingName);
			if(isXenApp6bool == null)
			{
				XenAppHelper xha = new XenAppHelper(nbtName,reportingName,true);
				xha.setXenAppVersion();
				isXenApp6bool = (Boolean) XenAppHelper.versionHash.get(reportingName);
				if(isXenApp6bool != null)
				{
					isXenApp6 = isXenApp6bool.booleanValue();
				}
			}
			else
				isXenApp6 = isXenApp6bool.booleanValue();

			// Returns without an error message or measures, because only the VBScript can be run
			// remotely.
			if(isXenApp6)
			{
				System.out.println(entity + " - This version of XenApp is not supported in agentless manner");
				return;
			}

			if(xcmdG == null)
			{
				xcmdG = new XCmdGeneric(nbtName);
			}
			// The script is copied only when the remote host does not already have it.
			if(!xcmdG.checkForExeOnRemote("CtxFarmSessions.vbs"))
			{
				xcmdG.copyExeToRemote(cmdPath,true);
			}
			vData = xcmdG.executeRemoteCommand("CScript.exe CtxFarmSessions.vbs //nologo");
		}
		else if(!meAgentless)
		{
			if(!isXenApp6)
				vData = egutil.getExecOutputLines("CScript.exe " + cmdPath + " //nologo");
			else
			{
				// Overwrites the field, so the "Can't run" message below names the .ps1 path.
				cmdPath = EgInstallInfo.getInstallDir() + "/lib/CtxFarmSessions.ps1";

				//needed if PS scripts are digitally signed
				if(EgMainAgent.isPSSignedScriptEnabled)
					cmdPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxFarmSessions.ps1";

				vData = egutil.getExecOutputLinesForPSCommand(cmdPath);
				// The result list carries standard output at index 0 and error lines at index 1;
				// error lines are only logged, and parsing still uses index 0.
				if(vData != null && vData.size() >= 2)
				{
					ArrayList vErrData = (ArrayList) vData.get(1);
					if(vErrData != null && vErrData.size() > 0)
					{
						logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
					}
				}
			}
		}
		// Also covers the agentless non-perfmon case, where no command runs and vData stays null.
		if(vData == null || vData.size() == 0)
		{
			setErrorMessage("Can't run " + cmdPath);
			return;
		}
		ArrayList datArray  = (ArrayList) vData.get(0);
		String serverName = null;
		String zoneName = null;
		String type  = null;
		String values  = null;
		if(datArray != null && datArray.size() > 0)
		{
			String eData = null;
			int cnt = datArray.size();
			for(int i = 0; i < cnt; i++)
			{
				eData  = (String) datArray.get(i);
				eData  = eData.trim();

				StringTokenizer str = new StringTokenizer(eData);
				// Lines with fewer than four whitespace-separated tokens are skipped; tokens after
				// the fourth are ignored.
				if(str.countTokens() >= 4)
				{
					serverName = str.nextToken();
					zoneName = str.nextToken();
					type = str.nextToken();
					values = str.nextToken();

					StringTokenizer str2 = new StringTokenizer(values,":");
					// The fourth token holds colon-separated numbers, and only the first twelve
					// are read; for example "SRV1 ZoneA ICA 3:1:0:...:2" adds 3 to SRV1's first
					// sum and to the first total.
					if(str2.countTokens() >= totalMeas)
					{
						// Several lines for one server, for example one per session type,
						// accumulate into the same array, which is stored back after each line.
						array = (double[]) serverHash.get(serverName);
						if(array == null || array.length == 0)
						{
							array = new double[totalMeas];
							for(int n = 0; n < totalMeas; n++)
								array[n] = 0;
						}
						for(int j = 0; j < totalMeas; j++)
						{
							tmpArray[j] = Double.parseDouble(str2.nextToken());
							array[j] += tmpArray[j];
							totalArray[j] += tmpArray[j];
						}
						serverHash.put(serverName,array);
						// Per-line rows carry the raw values of this line only, not the server's
						// running sum.
						if(serverStats)
						{
							ArrayList vResults = new ArrayList();
							for(int j = 0; j < totalMeas; j++)
								vResults.add(new Double(tmpArray[j]));
							if(serverZoneName)
								addNewMeasure(zoneName+":"+serverName,vResults);
							else
								addNewMeasure(serverName+":"+zoneName,vResults);
						}
					}
				}
			}
		}
		
		System.out.println("Total Values : " + totalArray);
		ArrayList vResults = new ArrayList();
		for(int j = 0; j < totalMeas; j++)
		{
			vResults.add(new Double(totalArray[j]));
		}
		System.out.println("Total  measures are = " + vResults);
		// The Total row is reported even when no line parsed, in which case all twelve values are
		// 0.
		addNewMeasure("Total",vResults);

		// Hashtable enumeration order is unspecified, so per-server rows come out in no fixed
		// order.
		Enumeration httpEnum = serverHash.keys();
		while(httpEnum.hasMoreElements())
		{
			serverName = (String) httpEnum.nextElement();
			array = (double[]) serverHash.get(serverName);
			if(array != null && array.length != 0)
			{
				vResults = new ArrayList();
				for(int j = 0; j < totalMeas; j++)
					vResults.add(new Double(array[j]));
				addNewMeasure(serverName,vResults);
			}
		}
	}
}
