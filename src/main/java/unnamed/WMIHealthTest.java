/*
 * Reports two WMI measures on a Windows host: whether the WMIHealth.vbs script reports a name (100
 * or 0) and whether the winmgmt service is running (100 or 0), with -5 when no answer is found.
 * With a local agent both commands run through EgUtilities. Agentless, they run on the target over
 * XCmdGeneric after the script has been copied there. The output is parsed line by line, and the
 * two values are added as one set, health first.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class WMIHealthTest extends GenericTest
{
	/**
	 * Counts agentless passes so the remote script check runs on the first pass and then every
	 * 24th: checkCt goes 0 to 23, reaches 24 and resets to 0, so passes 1, 25, 49 check.
	 */
	private int checkCt = 0;
	private static int maxCheckCt = 24;

	public WMIHealthTest(String[] args)
	{
		super(args);
		// Passes the measureCount value inherited from GenericTest.
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable hashtable)
	{
		try 
		{
			ArrayList wmiHealth = new ArrayList();
			ArrayList wmiServiceStatus = new ArrayList();
			// -5 is kept when no matching output line is found.
			double wmiHealthValue = -5;
			double wmiServiceStatusValue = -5;
			
			if(!meAgentless) {
				String cmdWMIServiceStatus = "sc query winmgmt";
				String cmdWMIHealth = 
					"cscript.exe //Nologo "
					+ EgMainAgent.strCScriptOptionalParamters
					+ " "
					+ com.eg.EgInstallInfo.getInstallDir()
					+ "/"
					+ "lib/WMIHealth.vbs ";

				util = EgUtilities.createInstance();
				wmiHealth = util.getExecOutputLines(cmdWMIHealth);
				wmiServiceStatus = util.getExecOutputLines(cmdWMIServiceStatus);
			}
			else
			{
				// Agentless passes need the target's NetBIOS name; without one the pass returns
				// before adding any measure.
				checkNbt();
				
				if ((nbtName == null) || (nbtName.length() == 0)) 
				{
					return;
				}

				XCmdGeneric remote = new XCmdGeneric(nbtName);
				String cmdWMIServiceStatus = "sc query winmgmt";
				
				String cmdWMIHealth =
					com.eg.EgInstallInfo.getInstallDir()+"/"+"lib/WMIHealth.vbs";
				
				try {
				
				  // The script is copied only when the remote check finds it missing, and the
				  // check itself runs only when checkCt is 0.
				  if ((checkCt == 0) && (remote.checkForExeOnRemote("WMIHealth.vbs") == false))
				  {
				     remote.copyExeToRemote(cmdWMIHealth, true);
				  }

				  checkCt ++;

				  if (checkCt >= maxCheckCt) 
				  { 
				      checkCt = 0;
				  }
				} 
				catch (Exception e) 
				{
				      // A copy or check failure is only printed; the remote commands below still
				      // run.
				      e.printStackTrace();
				}

				// Runs the copy from the remote XCmd directory rather than the local install path.
				cmdWMIHealth = 
					"cscript.exe //Nologo "
					+ EgMainAgent.strCScriptOptionalParamters
					+ " "
					+ com.eg.EgInstallInfo.getXCmdRemoteDirectory()
					+ "WMIHealth.vbs ";
				
				wmiHealth = remote.executeRemoteCommand(cmdWMIHealth);
				wmiServiceStatus = remote.executeRemoteCommand(cmdWMIServiceStatus);
				
			}


			// A result with two or more entries has its first entry used as the line list. If that
			// entry is empty, health becomes 0 instead of -5.
			if(wmiHealth!=null && wmiHealth.size()>=2)
			{
				wmiHealth = (ArrayList)wmiHealth.get(0);

				if(wmiHealth == null || wmiHealth.size()==0)
				{
					wmiHealth = new ArrayList();
					wmiHealthValue = 0;
				}
			}

			String serviceName = null;

			for(int iter=0;wmiHealth!=null && iter<wmiHealth.size();iter++)
			{
				String data = (String)wmiHealth.get(iter);
				if(data!=null)
				{
					data = data.trim().toLowerCase();
					// After lowercasing, the first "name=" line decides health: any text after it
					// gives 100, none gives 0.
					if(data.length()!=0 && data.startsWith("name="))
					{
						serviceName = data.substring(data.indexOf("name=")+5).trim();
						if(serviceName!=null && serviceName.length()!=0)
							wmiHealthValue = 100;
						else
							wmiHealthValue = 0;

						break;
					}
				}
			}

			// Same unwrapping for the service output: with two or more entries, the first is the
			// line list.
			if(wmiServiceStatus!=null && wmiServiceStatus.size()>=2)
				wmiServiceStatus = (ArrayList)wmiServiceStatus.get(0);

			if(wmiServiceStatus == null || wmiServiceStatus.size()==0)
			{
				wmiServiceStatusValue = -5;
			}else
			{
				String serviceStatus =null;

				for(int iter=0;iter<wmiServiceStatus.size();iter++)
				{
					String data = (String)wmiServiceStatus.get(iter);
					if(data!=null)
					{
						data = data.trim().toLowerCase();
						// For example "STATE : 4  RUNNING" becomes "state : 4  running", and the
						// text after the last colon, "4  running", gives 100. Any other state
						// gives 0.
						if(data.length()!=0 && data.startsWith("state"))
						{
							if(data.indexOf(":")>0)
							{
								serviceStatus = data.substring(data.lastIndexOf(":")+1).trim();

								if(serviceStatus.equalsIgnoreCase("4  running"))
									wmiServiceStatusValue = 100;
								else
									wmiServiceStatusValue = 0;

								break;
							}
							
						
						}
					}
				}
			}

			// Order matters to the consumer: health value, then service status.
			ArrayList measureSet = new ArrayList();
			measureSet.add(new Double(wmiHealthValue));
			measureSet.add(new Double(wmiServiceStatusValue));

			addNewMeasure(measureSet);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("["+entity+"] Exception occured while calling computeMeasures : "+e);
		}
	}
	
	public static void main(String[] args){
    	WMIHealthTest w = new WMIHealthTest(args);
    	w.computeMeasures(new Hashtable());
    }
}
