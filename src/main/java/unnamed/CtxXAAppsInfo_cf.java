/*
 * Runs CtxApps.ps1 through PowerShell and reports one row per published application, keyed by
 * display name, with its property values in output order. Each block runs from the name-properties
 * start marker to the appearance-properties end marker. Rows are first gathered in a Hashtable and
 * then reported, so the report order follows the table's enumeration, and a repeated display name
 * keeps only its last block.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXAAppsInfo_cf extends GenericTest
{
	public CtxXAAppsInfo_cf(String[] parameters)
	{
		super(parameters);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true); // config info test.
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
			String execPSCommand = EgInstallInfo.getInstallDir() + "/lib" + "/CtxApps.ps1";
			if(EgMainAgent.isPSSignedScriptEnabled){
				execPSCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts" + "/lib" + "/CtxApps.ps1";
			}
			ArrayList aOutList = egUtil.getExecOutputLinesForPSCommand(execPSCommand);
			// Element 1 holds error lines, which are only logged; element 0 holds the output lines
			// that are parsed.
			if (aOutList!=null && aOutList.size() >= 2)
			{
				 ArrayList errorList = (ArrayList)aOutList.get(1);
				 if(errorList != null && errorList.size() > 0)
			  	 {
			  		 String errorMsg = "[CtxXAAppsInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.";
			  		 logToErrorFile("ERROR", entity,errorMsg);
			  	 }
			  	aOutList = (ArrayList)aOutList.get(0); 
			 }	
			 if (aOutList == null || aOutList.size() == 0)
			 {
				configError = true;
				System.out.println("[CtxXAAppsInfo_cf] : Could not get measures");
				return;
			 }
			 // ArrayList.contains compares whole lines, so a line equal to the marker must be
			 // present for any output to be used.
			 if (!aOutList.contains("#EG_SCRIPT_DONE#"))
			 {
				 configError = true;
				 System.out.println("Error : [CtxXAAppsInfo_cf] : Some error has occured while running the script !!");
				 return;
			 }
			
			String appname = "";
			ArrayList appsAttrList =null;
			Hashtable appsDetailsTbl = new Hashtable();
			
			int aOutListSize = aOutList.size();
			for (int i=0; i < aOutListSize; i++)
			{
				String appsCMDOut = (String)aOutList.get(i);
				if (appsCMDOut == null || appsCMDOut.length() == 0)
				{
					continue;
				}	
				
				if (appsCMDOut.indexOf("#EG_SCRIPT_DONE#") > -1)
				{
					continue;
				}
				
				appsCMDOut = appsCMDOut.trim();
				if (appsCMDOut.startsWith("#====name properties starts====#"))
				{
					// A new list per application, so values from one block never leak into the
					// next.
					appsAttrList = new ArrayList();
					continue;		
				}
				else if (appsCMDOut.startsWith("#====appearance properties ends====#"))
				{
					// The row is stored under the display name read in this block, or "" if no
					// "Display name" line appeared.
					appsDetailsTbl.put(appname, appsAttrList);
					appname = "";
					continue;
				}	
				else if(appsCMDOut.startsWith("#===="))
				{
					continue;
				}	
				else 
				{
					int sep = appsCMDOut.indexOf(":");
					if (sep > -1)
					{
						// The display name becomes the key and is not added to the value list.
						// Other values keep only the text after the first colon, and a blank value
						// becomes "-".
						if (appsCMDOut.startsWith("Display name"))
						{
							appname = appsCMDOut.substring(sep+1, appsCMDOut.length()).trim();
						}
						else	
						{	
							String propertyVal = appsCMDOut.substring(sep+1, appsCMDOut.length()).trim();
							if (propertyVal == null || propertyVal.length() == 0)
								propertyVal = "-";
							appsAttrList.add(new String(propertyVal));
						}
					}	
				}
			}	
			if (appsDetailsTbl != null && appsDetailsTbl.size() > 0)
			{
				Enumeration keys = appsDetailsTbl.keys() ;
				while(keys.hasMoreElements())
		        {
		            String appsname = (String) keys.nextElement();
		            appsAttrList = (ArrayList)appsDetailsTbl.get(appsname);
		            addNewMeasure(appsname, appsAttrList);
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
		CtxXAAppsInfo_cf cfc = new CtxXAAppsInfo_cf(arg);
		cfc.computeMeasures(new Hashtable());
	}

}
