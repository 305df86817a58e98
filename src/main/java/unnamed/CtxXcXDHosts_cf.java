/*
 * Turns the hosts report into one measure row per host. computeMeasures calls collectMetrics, then
 * reads the list stored under reportingName+":Hosts" in outputHash and splits each entry on "#~#".
 * It passes the host name and the remaining values to addNewMeasure. The ninth token is a comma
 * list of name=value pairs that is widened into five values in a fixed order, so each later token
 * lands four positions further along.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXcXDHosts_cf extends CtxXDConfigTestBase {

	public CtxXcXDHosts_cf(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable measureList)
	{
		try {

			collectMetrics();

			ArrayList hostsList = (ArrayList)outputHash.get(reportingName+":Hosts");

			if(hostsList == null || hostsList.size() == 0)
			{
				return;
			}

			int size = hostsList.size();

			for(int i = 0; i < size; i++)
			{
				String host = (String)hostsList.get(i);

				if(host == null)
				{
					continue;
				}

				host = host.trim();

				// The first token is the host name and becomes the measure key, and entries with a
				// blank name are skipped.
				ArrayList hostList = myTokenizer(host, "#~#");

				if(hostList == null || hostList.size() == 0)
				{
					continue;
				}

				String hostName = (String)hostList.get(0);

				if(hostName == null || hostName.trim().length() == 0)
				{
					continue;
				}

				hostName = hostName.trim();

				ArrayList valuesList = new ArrayList();

				int realSize = hostList.size();

				for(int j = 1; j < realSize; j++)
				{
					String value = (String)hostList.get(j);

					// Blank tokens become "-" so every position still carries a value.
					if(value == null || value.trim().length() == 0)
					{
						value = "-";
					}
					else
					{
						value = value.trim();
					}

					// Index 8 is the ninth token, the eighth value after the host name.
					if(j == 8)
					{
						String maxAbsoluteActiveActions = "";
						String maxPowerActionsPercentageOfDesktops = "";
						String maxPvdPowerActionsPercentageOfDesktops = "";
						String maxAbsolutePvDPowerActions = "";
						String maxAbsoluteNewActionsPerMinute = "";

						StringTokenizer stringTokenizer = new StringTokenizer(value, ",");

						// Only a value made solely of commas yields no tokens, and then all five
						// become "-". A "-" from a blank token is one token with no "=", so it is
						// skipped and all five stay empty.
						if(stringTokenizer.countTokens() == 0)
						{
							maxAbsoluteActiveActions = "-";
							maxPowerActionsPercentageOfDesktops = "-";
							maxPvdPowerActionsPercentageOfDesktops = "-";
							maxAbsolutePvDPowerActions = "-";
							maxAbsoluteNewActionsPerMinute = "-";
						}
						else
						{
							while(stringTokenizer.hasMoreTokens())
							{
								String record = stringTokenizer.nextToken();

								int loc = record.indexOf("=");

								if(loc == -1)
								{
									continue;
								}

								// Matching uses indexOf on the whole record. The PvD names do not
								// contain "MaxPowerActionsPercentageOfDesktops", because "Pvd"
								// sits inside them, so they reach their own branches.
								if(record.indexOf("MaxAbsoluteActiveActions") > -1)
								{
									maxAbsoluteActiveActions = record.substring(loc+1);
								}
								else if(record.indexOf("MaxAbsoluteNewActionsPerMinute") > -1)
								{
									maxAbsoluteNewActionsPerMinute = record.substring(loc+1);
								}
								else if(record.indexOf("MaxPowerActionsPercentageOfDesktops") > -1)
								{
									maxPowerActionsPercentageOfDesktops = record.substring(loc+1);
								}
								else if(record.indexOf("MaxPvdPowerActionsPercentageOfDesktops") > -1)
								{
									maxPvdPowerActionsPercentageOfDesktops = record.substring(loc+1);
								}
								else if(record.indexOf("MaxAbsolutePvDPowerActions") > -1)
								{
									maxAbsolutePvDPowerActions = record.substring(loc+1);
								}						
							}
						}

						// Output order differs from the check order. For example,
						// "MaxAbsoluteActiveActions=5,MaxAbsoluteNewActionsPerMinute=2" adds 5,
						// empty, empty, empty, 2, and the third slot holds
						// MaxAbsolutePvDPowerActions.
						valuesList.add(maxAbsoluteActiveActions.trim());
						valuesList.add(maxPowerActionsPercentageOfDesktops.trim());
						valuesList.add(maxAbsolutePvDPowerActions.trim());
						valuesList.add(maxPvdPowerActionsPercentageOfDesktops.trim());
						valuesList.add(maxAbsoluteNewActionsPerMinute.trim());
					}
					else
					{
						valuesList.add(value);
					}
				}			
				addNewMeasure(hostName, valuesList);
			}
		} catch(Exception gen_ex){
			// An exception stops the remaining hosts, while hosts already passed to addNewMeasure
			// stay.
			String stackTraceMsg = EgInstallInfo.getStackTraceAsString(gen_ex);
			logToErrorFile("Error", entity, stackTraceMsg);
		}
	}
}
