/*
 * Lists the machines known for reportingName and reports one measure row per machine, named from
 * its name and identifier, with host, source and creation time as values. After collectMeasures, a
 * false isConnected sets configError and ends the pass. Otherwise getTestObjectData feeds
 * AppVolumeHelper.parseData, each inner JSON object is flattened by getKeyValuePair, and its
 * fields go to addNewMeasure. Any exception, a null lookup result, an empty parsed list or an
 * empty inner list sets configError, while null or empty machine entries are skipped without a
 * flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.json.simple.JSONObject;

class AppVolMachines_cf extends AppVolumeMgrBase
{
	public AppVolMachines_cf(String[] args)
	{
		super(args);
		setMeasureCount(7);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable prevMeasures)
	{
		try
		{
			collectMeasures();

			if(!isConnected)
			{
				System.err.println((new Date())+" : AppVolMachines_cf Connection with AppVolume fails hence returning");
				configError = true;
				return;
			}

			String sMeasureName = "";
			// Context Info
			String sIp = "-";
			String sSource = "-";
			String sCreatedDate = "-";
			String sIdentitfer = "";

			// Measures
			// Getting Test Object Data
			ArrayList arrMachines = getTestObjectData("machines", reportingName);

			if(arrMachines != null)
			{
				ArrayList arrParsedStorage = AppVolumeHelper.parseData(arrMachines,"machines");
				if (arrParsedStorage != null && arrParsedStorage.size() > 0)
				{
					for(int iCntrForMachines = 0; iCntrForMachines < arrParsedStorage.size(); iCntrForMachines++)
					{
						ArrayList arrMachine = (ArrayList)arrParsedStorage.get(iCntrForMachines);
						if(arrMachine != null && arrMachine.size() > 0)
						{
							for(int iCntrForMachine = 0; iCntrForMachine < arrMachine.size(); iCntrForMachine++)
							{
								JSONObject jsonMachine = (JSONObject)arrMachine.get(iCntrForMachine);
								if(jsonMachine != null && jsonMachine.size() != 0)
								{
									// All fields are reset per machine, so one without a host,
									// source or date reports "-" rather than the previous
									// machine's value.
									sMeasureName = "";
									sIp = "-";
									sSource = "-";
									sCreatedDate = "-";
									sIdentitfer = "";

									// Now we would have one Map which would contain each Machine Info
									Hashtable htbMachine = AppVolumeHelper.getKeyValuePair(jsonMachine);
									if(htbMachine != null)
									{
										if(htbMachine.containsKey("name") && htbMachine.get("name") != null)
											sMeasureName = (String)htbMachine.get("name");

										if(htbMachine.containsKey("host") && htbMachine.get("host") != null)
										{
											sIp = (String)htbMachine.get("host");
											// A host that is empty or a single space falls back to
											// "-"; other whitespace is kept as given.
											if(sIp.equalsIgnoreCase(" ") || sIp.length() == 0)
												sIp = "-";
										}

										if(htbMachine.containsKey("identifier") && htbMachine.get("identifier") != null)
											sIdentitfer = (String)htbMachine.get("identifier");

										if(htbMachine.containsKey("source") && htbMachine.get("source") != null)
										{
											sSource = (String)htbMachine.get("source");
											if(sSource.equalsIgnoreCase(" ") || sSource.length() == 0)
												sSource = "-";
										}

										if(htbMachine.containsKey("created_at_human") && htbMachine.get("created_at_human") != null)
										{
											sCreatedDate = (String)htbMachine.get("created_at_human");
											if(sCreatedDate.equalsIgnoreCase(" ") || sCreatedDate.length() == 0)
												sCreatedDate = "-";
										}

										// Both strings start as "" and only ever take non-null
										// values, so this join always runs: name "vm01" with
										// identifier "42" gives "vm01\42", and a missing
										// identifier leaves a trailing backslash.
										if(sMeasureName != null && sIdentitfer != null)
											sMeasureName = sMeasureName+"\\"+sIdentitfer;

										// Three values are added in the order host, source,
										// creation time, and the joined name goes separately as
										// the measure key.
										ArrayList arrMeasureValues = new ArrayList();
										arrMeasureValues.add(sIp);
										arrMeasureValues.add(sSource);
										arrMeasureValues.add(sCreatedDate);

										addNewMeasure(sMeasureName, arrMeasureValues);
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
		AppVolMachines_cf objAppVolMachines = new AppVolMachines_cf(args);
		objAppVolMachines.computeMeasures(new Hashtable());
	}
}
