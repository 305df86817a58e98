/*
 * Reports XenApp worker groups, one row per group name, but only when the version flag that
 * XenAppHelper keeps in its static versionHash is true for this reporting name. The flag is read
 * from that cache first, and setXenAppVersion is called only when no entry exists. The worker
 * group script output must then contain the done marker. It is parsed into a table of group name
 * to value list, and each pair is passed to addNewMeasure.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXAWkGrpInfo_cf extends GenericTest 
{


	public CtxXAWkGrpInfo_cf(String args[]) 
	{
		super(args);
		this.setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hashtable)
	{

		try
		{
			if(meAgentless){
				return;
			}
			boolean isXA6 = false;
			EgUtilities egUtil = EgUtilities.createInstance();
			// Worker groups are only reported when the version check succeeds
			Boolean versionObj = null;
			versionObj = (Boolean)XenAppHelper.versionHash.get(this.reportingName);
			// After setXenAppVersion runs, versionHash is read again. If it still holds no entry,
			// isXA6 stays false.
			if(versionObj == null){
				XenAppHelper xaHelper = new XenAppHelper(reportingName,meAgentless);
				xaHelper.setXenAppVersion();
				versionObj = (Boolean)XenAppHelper.versionHash.get(this.reportingName);
				if(versionObj != null){
					isXA6 = (versionObj).booleanValue();
				}
			}else{
				isXA6 = (versionObj).booleanValue();
			}


			// A false or unknown version flag ends the test as a configuration error, before the
			// script is run.
			if(!isXA6){
				configError = true;
				return;             
			}

			ArrayList outputList = null;

			String psPath = EgInstallInfo.getInstallDir()+"/lib/CtxWorkergroup.ps1";

			if(EgMainAgent.isPSSignedScriptEnabled){
				psPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxWorkergroup.ps1";
			}	
			
			outputList = egUtil.getExecOutputLinesForPSCommand(psPath);
			// Index 1 holds error lines, which are only logged; index 0 holds the standard output
			// that is parsed.
			if(outputList != null && outputList.size() > 1){
				ArrayList errList = (ArrayList)outputList.get(1);
				if(errList != null && errList.size() > 0) {
					logToErrorFile("ERROR", entity, "[CtxXAWkGrpInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
				}
				outputList = (ArrayList)outputList.get(0);
			}
			if(outputList == null || outputList.size() == 0)
			{
				configError = true;
				System.out.println("[CtxXAWkGrpInfo_cf] : Could not get measures");
				return;
			} 
			else if(!outputList.contains("#EG_SCRIPT_DONE#"))
			{
				// contains needs the marker as a whole line; without it the output is treated as
				// incomplete.
				configError = true;
				System.out.println("Error : [CtxXAWkGrpInfo_cf] : Some error has occured while running the script !!");
				return;
			}

			int tempListSize = outputList.size();

			String wkName = "";
			String tmpLine = "";

			// Values build up in myList until an end marker. The list is created up front, so
			// value lines are collected even before any "Name" line.
			ArrayList myList = new ArrayList();
			Hashtable vals = new Hashtable();

			int ind = 0;
			String value = "";

			//For each entry of the list
			for(int i=0; i<tempListSize; i++)
			{
				tmpLine = (String)outputList.get(i);
				if((tmpLine == null) || (tmpLine.trim().length() == 0))
					continue;

				if(tmpLine.indexOf("#EG_SCRIPT_DONE#") > -1)
					continue;

				// The start marker only opens a block and carries no value.
				if((tmpLine.indexOf("###Worker Groups - starts ###")) > -1)
					continue;

				tmpLine = tmpLine.trim();

				// An end marker stores the list under the current group name, then starts a new
				// list and clears the name. For example, "Name : WG1", "Servers : S1", then the
				// end marker gives "WG1" -> ["S1"]. A block with no "Name" line is stored under
				// "".
				if((tmpLine.indexOf("###Worker Groups - ends ###")) > -1)
				{
					vals.put(wkName, myList);
					myList = new ArrayList();
					wkName = "";
				}
				else
				{
					//Stripping and seperating the colon seperated values.
					//Using value property of the Attribute.
					ind = tmpLine.indexOf(":");
					if(ind > -1)
					{
						// Any label beginning with "Name" is taken as the group name and is not
						// added as a value.
						if(tmpLine.startsWith("Name"))
						{
							wkName = tmpLine.substring(ind+1, tmpLine.length());
							wkName = wkName.trim();
						}
						else
						{
							value = tmpLine.substring(ind+1, tmpLine.length());
							if(value != null)
								value = value.trim();
							// A blank value becomes "-" so positions in the row stay aligned.
							if((value == null) || (value.length() == 0))
								value = "-";
							myList.add(new String(value));
						}
					}
				}
			}

			if((vals != null) && (vals.size() > 0))
			{
				Enumeration enumwg = vals.keys();
				String wgName = null;
				while(enumwg.hasMoreElements())
				{
					wgName = (String)enumwg.nextElement();
					// Rows are added in the Hashtable's key order.
					addNewMeasure(wgName, (ArrayList)vals.get(wgName));
				}
			}
		}
		catch(Exception ex)
		{
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, msg);
		}
	}

	public static void main(String[] args)
	{
		CtxXAWkGrpInfo_cf test = new CtxXAWkGrpInfo_cf(args);
		Hashtable tmpHT = new Hashtable();
		test.computeMeasures(tmpHT);
		tmpHT = null;
	}
}
