/*
 * Collects the farm's zone configuration by running the thefarmZones script. The script runs as
 * PowerShell locally for XenApp 6, as VBScript locally otherwise, and as VBScript on the remote
 * NetBIOS host in perfmon mode. Each output line of the form "name#value" becomes one
 * configuration measure keyed by name, holding the value as a single string. A failed or empty run
 * sets configError instead of reporting measures. The XenApp version comes from the
 * XenAppHelper.versionHash cache keyed by reportingName.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxFarmZones_cf extends GenericTest
{
	private EgUtilities egu = null;
	/**
	 * Holds the last local VBScript command so that the failure message can name it.
	 */
	private String strCommand = "";
	private int measureCount = 2;
	private boolean isXenApp6  = false;
	private XCmdGeneric xcmdG = null;

	/**
	 * Counts remote runs so that the check for the remote script runs only once every maxCheckCt
	 * runs.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 8;

	public CtxFarmZones_cf(String args[]) 
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	/**
	 *  Runs the thefarmZones VBS script and returns its output lines
	 */
	private ArrayList getValue() 
	{
		strCommand = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/thefarmZones.vbs";
		ArrayList arrayList = egu.getExecOutputLines(strCommand);

		// Returns the standard-output list at index 0 only when at least two lists came back;
		// otherwise it flags a configuration error and returns null.
		if(arrayList != null && arrayList.size() >= 2)
		{
			arrayList = (ArrayList) arrayList.get(0);
			return arrayList;
		}
		else
		{
			configError = true;
			System.out.println("Cannot run the executable" + strCommand);
			return null;
		}
	}

	/*
	*  Method for collecting the zones of the farm
	*/
	public void computeMeasures(Hashtable d) 
	{
		String name = "";
		String value="";

		int loopCt = 0;
		ArrayList vData = null;

		if(!meAgentless)
		{
			// A new utility instance is created on every local run.
			egu = EgUtilities.createInstance();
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

			if(isXenApp6)
			{
				String cmdPath = EgInstallInfo.getInstallDir() + "/lib/thefarmZones.ps1";

				//needed if PS scripts are digitally signed
				if(EgMainAgent.isPSSignedScriptEnabled)
					cmdPath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/thefarmZones.ps1";

				vData = egu.getExecOutputLinesForPSCommand(cmdPath);
				if(vData != null && vData.size() >= 2)
				{
					ArrayList vErrData = (ArrayList) vData.get(1);
					if(vErrData != null && vErrData.size() > 0)
					{
						logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
					}
					// Replaces the outer result with its standard-output list; error lines are
					// only logged.
					vData = (ArrayList) vData.get(0);
				}
			}
			else
				vData = getValue();
		}
		else if(isPerfmon)
		{
			try
			{
				checkNbt();
				if(nbtName == null)
				{
					errorMsg = "Failed to get the NETBios name for  " + reportingName;
					setErrorMessage(errorMsg);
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

				if(isXenApp6)
				{
					System.out.println(entity + " - This version of XenApp is not supported in agentless manner");
					return;
				}

				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				String cmdPath = EgInstallInfo.getInstallDir() + "/lib/thefarmZones.vbs";

				// With maxCheckCt 8, the presence check runs on run 0; checkCt then climbs to 8
				// after run 7 and resets, so run 8 checks again.
				if(checkCt == 0)
				{
					if(!xcmdG.checkForExeOnRemote("thefarmZones.vbs"))
						xcmdG.copyExeToRemote(cmdPath,true);
				}

				checkCt++;
				if(checkCt >= maxCheckCt)
					checkCt = 0;

				// Runs the script from the agent's remote working directory, not from the local
				// install path used for the copy.
				vData = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "thefarmZones.vbs");
				if(vData == null || vData.size() < 2)
				{
					configError = true;
					return;
				}
				vData = (ArrayList) vData.get(0);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				vData = null;
			}
		}
		// Also catches the agentless non-perfmon case, where vData stays null.
		if(vData == null || vData.size() == 0)
		{
			configError = true;
			return;
		}
		
		int arrayListSize = vData.size();
		while(loopCt < arrayListSize)
		{
			ArrayList vResults = new ArrayList();
			String strData = (String) vData.get(loopCt);
			strData = strData.trim();
			// Skips the banner lines that cscript prints before the script output.
			if(strData.startsWith("Microsoft (R) Windows Script") || strData.startsWith("Copyright (C) Microsoft"))
			{
				loopCt++;
				continue;
			}
			int index = 0;
			// index > 0 skips lines without '#' and lines starting with it; since the line is
			// trimmed, the name part is never empty, and "ZoneA#Server1" gives name "ZoneA" and
			// value "Server1".
			if((index=strData.indexOf("#")) > 0)
			{
				name = strData.substring(0,index).trim();
				value=strData.substring(index+1).trim();
				if(value == null || value.length () == 0)
					value = "-";

				if(name == null || name.length () == 0)
					name = "-";

				vResults.add(value);
				addNewMeasure(name,vResults);
			}
			loopCt++;
		}
	}

	public static void main(String args[])
	{
		CtxFarmZones_cf obj = new CtxFarmZones_cf(args);
		obj.computeMeasures(new Hashtable());
	}
}
