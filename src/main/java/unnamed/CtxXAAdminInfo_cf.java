/*
 * Runs theAdmins.ps1 through PowerShell and reports one row per Citrix administrator, keyed by
 * name. The output is read as blocks: each "#Admin - end" line reports the current name with the
 * values gathered since the previous end marker. Agentless runs return without collecting
 * anything.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXAAdminInfo_cf extends GenericTest
{
	public CtxXAAdminInfo_cf(String[] parameters)
	{
		super(parameters);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}
 	
	public void computeMeasures(Hashtable output)
	{
		try
		{
			if (meAgentless)
			{
				return ;
			}	
			
			EgUtilities egUtil = EgUtilities.createInstance();
			String execPSCommand = EgInstallInfo.getInstallDir() + "/lib" + "/theAdmins.ps1";	
			// When signed scripts are enabled, the copy under bin/PSSignedScripts is run instead.
			if(EgMainAgent.isPSSignedScriptEnabled){
				execPSCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts" + "/lib" + "/theAdmins.ps1";
			}
			ArrayList aOutList = egUtil.getExecOutputLinesForPSCommand(execPSCommand);
			// Element 1 of the result holds error lines and element 0 the output lines. Errors are
			// logged, but the output is still parsed.
			if (aOutList!=null && aOutList.size() > 1)
			{
				ArrayList errorList = (ArrayList)aOutList.get(1);
				if(errorList != null && errorList.size() > 0)
			  	 {
			  		 String errorMsg = "[CtxXAAdminInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.";
			  		 logToErrorFile("ERROR", entity,errorMsg);
			  	 }
			  	aOutList = (ArrayList)aOutList.get(0); 
			}	
			if (aOutList == null || aOutList.size() == 0){
				configError = true;
				System.out.println("CtxAdminInfo_cf: Could not get measures");
				return;
			}
			
			int aOutListSize = aOutList.size();
			String adminname = "";
			ArrayList adminAttrList = new ArrayList();
					
			for (int i=0; i < aOutListSize; i++)
			{
				String adminCMDOut = (String)aOutList.get(i);
				if (adminCMDOut == null || adminCMDOut.trim().length() == 0)
					continue;
							
				adminCMDOut = adminCMDOut.trim();
				// Header lines carry no values and are skipped.
				if ((adminCMDOut.indexOf("#Admin - start") > -1) || (adminCMDOut.indexOf("Citrix Administrator(s) Settings") > -1))
				{
					continue;		
				}
				else if(adminCMDOut.indexOf("#Admin - end") > -1)
				{
					// The name and list are reset so the next block starts empty. Values after the
					// last end marker are never reported.
					addNewMeasure(adminname, adminAttrList);
					adminname = "";
					adminAttrList = new ArrayList();
					continue;
				}	
				else
				{
					int sep = adminCMDOut.indexOf(":");
					if (sep > -1)
					{
						// The "Admin Name" line only supplies the row key, and a blank name
						// becomes "-". Every other "label: value" line adds its value in output
						// order, a blank value becomes "-", and lines without a colon are ignored.
						if ((adminCMDOut.indexOf("Admin Name") > -1))
						{
							adminname = adminCMDOut.substring(sep+1, adminCMDOut.length());
							if(adminname == null || adminname.trim().length() == 0)
							{
								adminname = "-";
							}

							adminname = adminname.trim();
						}	
						else
						{	
							String propertyVal = adminCMDOut.substring(sep+1, adminCMDOut.length()).trim();
							if (propertyVal == null || propertyVal.length() == 0)
								propertyVal = "-";
							adminAttrList.add(new String(propertyVal));
						}
					}	
					
				}
			}
		}
		catch(Exception err)
		{
           String errstr = EgInstallInfo.getStackTraceAsString(err);
           logToErrorFile("Error", entity, errstr);
		}			
	}

	public static void main(String arg[])
	{
		CtxXAAdminInfo_cf cfc = new CtxXAAdminInfo_cf(arg);
		cfc.computeMeasures(new Hashtable());
	}
}
