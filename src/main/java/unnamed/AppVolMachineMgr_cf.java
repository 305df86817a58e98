/*
 * Reads the machine manager records for reportingName and turns each one into a measure row keyed
 * by its host address, with the user name and type as its values. computeMeasures calls
 * collectMeasures first and stops with configError set when isConnected is false afterwards.
 * Otherwise the data goes from getTestObjectData through AppVolumeHelper.parseData and
 * getKeyValuePair before each row reaches addNewMeasure. configError is the flag that records each
 * failure, including any exception, and main builds an instance from the command-line arguments
 * and runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONObject;

class AppVolMachineMgr_cf extends AppVolumeMgrBase
{
	public AppVolMachineMgr_cf(String[] args)
	{
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable prevMeasures)
	{
		try
		{
			collectMeasures();

			if(!isConnected)
			{
				System.err.println((new Date())+" : AppVolume Machine Manager Connection with AppVolume fails hence returning");
				configError = true;
				return;
			}

			// Context Info
			String sMachineManager = "-";
			String sHostAddress = "-";
			String sType = "-";

			// Measures
			// Getting Test Object Data
			ArrayList arrMachineManagers = getTestObjectData("machine_managers", reportingName);

			// A null or empty lookup result, an empty parsed list or an empty inner list sets
			// configError, but a null or empty JSON entry is only skipped.
			if(arrMachineManagers != null && arrMachineManagers.size() > 0)
			{
				ArrayList arrParsedMachineMgrs = AppVolumeHelper.parseData(arrMachineManagers,"machine_managers");
				if (arrParsedMachineMgrs != null && arrParsedMachineMgrs.size() > 0)
				{
					for(int iCntrForMachineMgr = 0; iCntrForMachineMgr < arrParsedMachineMgrs.size(); iCntrForMachineMgr++)
					{
						ArrayList arrMgr = (ArrayList)arrParsedMachineMgrs.get(iCntrForMachineMgr);
						if(arrMgr != null && arrMgr.size() > 0)
						{
							for(int iCntrForMachine = 0; iCntrForMachine < arrMgr.size(); iCntrForMachine++)
							{
								// Each entry is one Machine Manager, as a JSON Object
								JSONObject jsonMachineMgr = (JSONObject)arrMgr.get(iCntrForMachine);
								if(jsonMachineMgr != null && jsonMachineMgr.size() != 0)
								{
									sMachineManager = "-";
									// Host is reset to an empty string, not "-", so a manager
									// without a host is added under an empty measure name.
									sHostAddress = "";
									sType = "-";

									// Now we would have one Map which would contain each Machine Manager Info
									Hashtable htbMachineManager = AppVolumeHelper.getKeyValuePair(jsonMachineMgr);
									if(htbMachineManager != null)
									{
										if(htbMachineManager.containsKey("username") && htbMachineManager.get("username") != null)
										{
											sMachineManager = (String)htbMachineManager.get("username");
											// Only an empty string or a single space counts as
											// blank, so a value of two spaces is kept as the user
											// name.
											if(sMachineManager.length() == 0 || sMachineManager.equalsIgnoreCase(" "))
												sMachineManager = "-";
										}
										if(htbMachineManager.containsKey("host") && htbMachineManager.get("host") != null)
											sHostAddress = (String)htbMachineManager.get("host");

										if(htbMachineManager.containsKey("type") && htbMachineManager.get("type") != null)
										{
											sType = (String)htbMachineManager.get("type");
											if(sType.length() == 0 || sType.equalsIgnoreCase(" "))
												sType = "-";
										}

										// Two values go in, user name then type, and the host
										// becomes the measure key.
										ArrayList arrMeasureValues = new ArrayList();
										arrMeasureValues.add(sMachineManager);
										arrMeasureValues.add(sType);
										addNewMeasure(sHostAddress, arrMeasureValues);
									}
									else
										configError = true;
								}
							}
						}
						else
							configError = true;
					}
				}
				else
					configError = true;
			}
			else
				configError = true;
		}
		catch(Exception exp)
		{
			configError = true;
		}
	}

	public static void main(String[] args)
	{
		AppVolMachineMgr_cf objAppVolMachineMgr = new AppVolMachineMgr_cf(args);
		objAppVolMachineMgr.computeMeasures(new Hashtable());
	}
}
