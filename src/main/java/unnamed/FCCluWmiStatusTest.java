/*
 * Runs a PowerShell script that prints key=value lines and turns two of them into one measure row:
 * a service status score and a failover-cluster WMI connectivity score. computeMeasures picks the
 * script path, and runCommandForPowershell returns the script's output lines. A line scan then
 * maps recognised values onto fixed numbers, with -5.0 meaning no value. In agentless mode the
 * test reports nothing.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluWmiStatusTest extends GenericTest{

	public FCCluWmiStatusTest(String[] params)
	{
		super(params);
		super.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) 
	{
		try
		{
			if(meAgentless){
				return;
			}
			// When signed scripts are enabled, the default lib path is replaced by one under
			// bin/PSSignedScripts.
			String scriptFilePath = EgInstallInfo.getInstallDir() + "\\lib\\FCWMIStatus.ps1";
			if (EgMainAgent.isPSSignedScriptEnabled)
			{
				scriptFilePath = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/FCWMIStatus.ps1";
			}		
			ArrayList listOfOutput = runCommandForPowershell(scriptFilePath);
			// -5.0 stays for any measure whose line is missing or whose value matches none of the
			// known words.
			double fltOutPut = -5.0, clueOutPut = -5.0;
			if(listOfOutput != null && listOfOutput.size() != 0){
				int size = listOfOutput.size();
				for(int i = 0; i < size; i++){					
					String strRetVal = (String) listOfOutput.get(i);
					if(strRetVal == null || strRetVal.trim().length() == 0)
					{
						continue;
					}
					strRetVal = strRetVal.trim();
					// Lines without '=' are skipped, and the value is taken from everything after
					// the first '='.
					int index = strRetVal.indexOf("=");
					if (index < 0)
					{
					    continue;
					}
					// Status words are matched case-insensitively and scored from 100 for Running
					// down to 10 for Stopped; for example, "WMI Status = Paused" gives 50.
					if(strRetVal.indexOf("WMI Status") != -1){						
						String status = strRetVal.substring(index + 1).trim();
						if (status.equalsIgnoreCase("Running"))
	                    {
	                        fltOutPut = 100;
	                    }
						else if (status.equalsIgnoreCase("StartPending"))
						{
						    fltOutPut = 90;
						}
	                    else if (status.equalsIgnoreCase("ContinuePending"))
	                    {
	                        fltOutPut = 70;
	                    }
	                    else if (status.equalsIgnoreCase("PausePending"))
	                    {
	                        fltOutPut = 60;
	                    }
	                    else if (status.equalsIgnoreCase("Paused"))
	                    {
	                        fltOutPut = 50;
	                    }
	                    else if (status.equalsIgnoreCase("StopPending"))
	                    {
	                        fltOutPut = 20;
	                    }
	                    else if (status.equalsIgnoreCase("Stopped"))
	                    {
	                        fltOutPut = 10;
	                    }
					}else if(strRetVal.indexOf("MS Failover Cluser WMI Connectivity") != -1 && fltOutPut == 100){							
						String wmiConnectivity = strRetVal.substring(index + 1).trim();
						if (wmiConnectivity.equalsIgnoreCase("Connected"))
	                    {
	                        clueOutPut = 100;
	                    }
	                    else if (wmiConnectivity.equalsIgnoreCase("Not Connected"))
	                    {
	                        clueOutPut = 10;
	                    }
	                    else if (wmiConnectivity.equalsIgnoreCase("Not Installed"))
	                    {
	                        clueOutPut = 50;
	                    }
					}
				}
				// A connectivity score of 50 means the cluster feature is not installed, so no row
				// is added for this run.
				if (clueOutPut == 50)
				{
					System.out.println("[FCCluWmiStatusTest] for "+ this.reportingName + " MS Failover Cluser is not installed. So return!");
					return;
				}
				ArrayList cValues = new ArrayList();
				cValues.add(new Double(fltOutPut));
				cValues.add(new Double(clueOutPut));
				// When the output list is null or empty, this is never reached and no row is
				// added.
				this.addNewMeasure(cValues);
			}
		}catch(Exception e)
		{
			e.printStackTrace(); 
		}	
		
	}

	/**
	 * Expects a two-element list holding the output lines and then the error lines; any other
	 * shape, or an exception, yields null. Error lines are only printed, and the output lines are
	 * still returned alongside them.
	 */
	private ArrayList runCommandForPowershell(String path){
		
		ArrayList arrayList = null;	
		try 
		{		
			EgUtilities util = EgUtilities.createInstance();
			ArrayList list = util.getExecOutputLinesForPSCommand(path);
			if(list != null && list.size() == 2){
				arrayList = (ArrayList) list.get(0);
				ArrayList errorList = (ArrayList) list.get(1);
				if (errorList != null && errorList.size() > 0) 
				{
					String errorMsg = errorList.toString();
					System.out.println("Error Message [FCCluWmiStatusTest] "+ reportingName + " Could not Run cmdlet object  "+ path+" Command :"+ errorMsg);
				}
			}	
			return arrayList;
		} catch (Exception e) {}
		return null;
	}
}
