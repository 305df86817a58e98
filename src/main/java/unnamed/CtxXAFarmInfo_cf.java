/*
 * Runs CtxXAFarm.ps1 through PowerShell and reports one row made of the text after the first colon
 * of each output line, in output order. Labels are never checked, so which value lands in which
 * position depends only on the script's line order. Empty output returns silently, while output
 * without the done marker sets configError. Agentless runs log a message and return.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXAFarmInfo_cf extends GenericTest
{
	public CtxXAFarmInfo_cf(String[] parameters)
	{
		super(parameters);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable output)
	{
		try
		{
			if (meAgentless)
			{
				System.out.println("[CtxXAFarmInfo_cf] : meAgentless -- "+meAgentless+"; return !! ");
				return ;
			}
			EgUtilities egUtil = EgUtilities.createInstance();
			String execPSCommand = EgInstallInfo.getInstallDir() + "/lib" + "/CtxXAFarm.ps1";	
			if(EgMainAgent.isPSSignedScriptEnabled){
				execPSCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts" + "/lib" + "/CtxXAFarm.ps1";
			}
			ArrayList aOutList = egUtil.getExecOutputLinesForPSCommand(execPSCommand);
			// Element 1 holds error lines, which are only logged; element 0 holds the output
			// lines.
			if (aOutList!=null && aOutList.size() > 1)
			{
				ArrayList errorList = (ArrayList)aOutList.get(1);
				if(errorList != null && errorList.size() > 0)
		  		{
		  			String errorMsg = "[CtxXAFarmInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.";
		  			logToErrorFile("ERROR", entity,errorMsg);
		  		}
		  	
		  		aOutList = (ArrayList)aOutList.get(0); 
			}	
			if (aOutList == null || aOutList.size() == 0)
				return;
			// ArrayList.contains needs a line exactly equal to the marker.
			if (!aOutList.contains("#EG_SCRIPT_DONE#"))
			{
				configError = true;
				System.out.println("Error : [CtxXAFarmInfo_cf] : Some error has occured while running the script !!");
				return;
			}
			int aOutListSize = aOutList.size();
			ArrayList farmOutputList = new ArrayList();
			for (int i=0; i < aOutListSize; i++)
			{
				String fmCMDOut = (String)aOutList.get(i);
				if (fmCMDOut == null || fmCMDOut.length() == 0)
					continue;
				if ((fmCMDOut.indexOf("#EG_SCRIPT_DONE#") > -1))
					continue;
				fmCMDOut = fmCMDOut.trim();
				// Lines without a colon add nothing and do not shift later values.
				int index = fmCMDOut.indexOf(":");
				if (index > -1)
				{	
					// The line is trimmed first, so "Farm name:   " becomes "Farm name:" and
					// yields an empty value, which is stored as "-".
					String outAtrval = fmCMDOut.substring(index+1,fmCMDOut.length());
					if(outAtrval == null || outAtrval.length() == 0)
						outAtrval = "-";
					farmOutputList.add(outAtrval.trim());
				}
			}	
			// A row is added only if at least one line had a colon.
			if (farmOutputList.size() > 0)
				addNewMeasure(farmOutputList);
		}
		catch(Exception err)
		{
           String errstr = EgInstallInfo.getStackTraceAsString(err);
           logToErrorFile("Error", entity, errstr);
		}		
	}

	public static void main(String arg[])
	{
		CtxXAFarmInfo_cf cfc = new CtxXAFarmInfo_cf(arg);
		cfc.computeMeasures(new Hashtable());
	}

}
