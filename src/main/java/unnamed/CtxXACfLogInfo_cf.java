/*
 * Runs CtxConfigLogging.ps1 through PowerShell and reports a single row of seven
 * configuration-logging settings. Each setting comes from a "label: value" line matched by its
 * label, and a later matching line overwrites an earlier one. A setting the script does not print
 * stays "-", except the enabled flag, which defaults to "No". Agentless runs return without
 * collecting anything.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXACfLogInfo_cf extends GenericTest
{
	public CtxXACfLogInfo_cf(String[] parameters)
	{
		super(parameters);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable output)
	{
		try{
			if (meAgentless){
				return ;
			}
			EgUtilities egUtil = EgUtilities.createInstance();
			String execPSCommand = EgInstallInfo.getInstallDir() + "/lib" + "/CtxConfigLogging.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				execPSCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts" + "/lib" + "/CtxConfigLogging.ps1";
			}
			ArrayList aOutList = egUtil.getExecOutputLinesForPSCommand(execPSCommand);
			// Element 1 holds error lines, which are logged; element 0 holds the output lines.
			if (aOutList!=null && aOutList.size() >= 2)
			{
				ArrayList errorList = (ArrayList)aOutList.get(1);
				if(errorList != null && errorList.size() > 0)
				{
					String errorMsg = "[CtxXACfLogInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.";
					logToErrorFile("ERROR", entity,errorMsg);
				}	
								 
				aOutList = (ArrayList)aOutList.get(0);
			}
			// Empty output returns without setting configError. Output lacking the done marker
			// does set it.
			if (aOutList == null || aOutList.size() == 0)
			{
				System.out.println("CtxXACfLogInfo_cf: Could not get measures");
				return;
			}
			if (!aOutList.contains("#EG_SCRIPT_DONE#"))
			{
				configError = true;
				System.out.println("Error : [CtxXACfLogInfo_cf] : Some error has occured while running the script !!");
				return;
			}
			
			int aOutListSize = aOutList.size();
			// Defaults reported for any setting whose line is absent.
			String enabledVal = "No";
			String allowChanges = "-";
			String credentials = "-";
			String dbtype = "-";
			String authMode = "-";
			String connStr = "-";
			String userName = "-";
			
			ArrayList cfgLogAttrList = new ArrayList();
					
			for (int i=0; i < aOutListSize; i++)
			{
				String cfgLogCMDOut = (String)aOutList.get(i);
				// An empty line is skipped; values already read are kept.
				if (cfgLogCMDOut == null || cfgLogCMDOut.length() == 0)
					continue;
				cfgLogCMDOut = cfgLogCMDOut.trim();
				if ((cfgLogCMDOut.indexOf("#====Configuration logging ends====#") > -1) || (cfgLogCMDOut.indexOf("#EG_SCRIPT_DONE#") > -1))
				{
					continue;		
				}
				else if (cfgLogCMDOut.indexOf("#====Configuration logging starts====#") > -1)
				{
					cfgLogAttrList = new ArrayList();
					continue;
				}
				else 
				{
					// The value is everything after the first colon. For example, "Connection
					// String: Server=db:1433" gives "Server=db:1433".
					int sep = cfgLogCMDOut.indexOf(":");
					int outLen = cfgLogCMDOut.length();
					if (sep != -1){
						// The labels are found with indexOf anywhere in the line, and the chain
						// stops at the first label that matches.
						if (cfgLogCMDOut.indexOf("Configuration logging enabled:") > -1){
							enabledVal = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}
						else if (cfgLogCMDOut.indexOf("Allow changes while disconnected:") > -1){
							allowChanges = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}
						else if (cfgLogCMDOut.indexOf("Require credentials to clear log:") > -1){
							credentials = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}
						else if (cfgLogCMDOut.indexOf("Database type:") > -1){
							dbtype = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}
						else if (cfgLogCMDOut.indexOf("Authentication mode:") > -1){
							authMode = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}
						else if (cfgLogCMDOut.indexOf("Connection String:") > -1){
							connStr = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}
						else if (cfgLogCMDOut.indexOf("User name:") > -1){
							userName = cfgLogCMDOut.substring(sep+1, outLen).trim();
						}	
					}
				}
			}	
			// The seven values are always added in this fixed order, whatever order the script
			// printed them in.
			cfgLogAttrList.add(enabledVal);
			cfgLogAttrList.add(allowChanges);
			cfgLogAttrList.add(credentials);
			cfgLogAttrList.add(dbtype);
			cfgLogAttrList.add(authMode);
			cfgLogAttrList.add(connStr);
			cfgLogAttrList.add(userName);
			addNewMeasure(cfgLogAttrList);
		}
		catch(Exception err){
           String errstr = EgInstallInfo.getStackTraceAsString(err);
           logToErrorFile("Error", entity, errstr);
		}		
	}

	public static void main(String arg[])
	{
		CtxXACfLogInfo_cf cfc = new CtxXACfLogInfo_cf(arg);
		cfc.computeMeasures(new Hashtable());
	}
}
