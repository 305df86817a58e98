/*
 * Pulls the "System Configuration" section from the CCMS configuration data and reports the host,
 * operating system, kernel and profile details found there as a single twelve-value measure.
 * debugComputeMeasures calls setData before getConfigData, then hands the lines to getOutput,
 * which picks values by their label and returns them in a fixed order. Values not found in the
 * data stay "-", so the list keeps the same length and the same meaning for each position.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapSrvCnfTest_cf extends EgSapGenericTest
{
	double defValue = -1;
	SimpleDateFormat sapSDF = new SimpleDateFormat("HHmmss yyyyMMdd");
	SimpleDateFormat measSDF = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
	EgDateInfo egDateDF = new EgDateInfo();

	public AsAbapSrvCnfTest_cf(String args[])
	{
		super(args);
		setIsSapCCMSConfigTest();
		setMeasureCount(14);
		// Passive mode switches defValue from -1 to -5.
		if(isPassive)
			defValue = -5;
	}

	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures,true);

	}

	public void debugComputeMeasures(Hashtable measures,boolean enableSendConfig)
	{
		setData();
		ArrayList approrData = getConfigData("System Configuration");

		ArrayList sendMeas = null;

		// A missing or empty section ends the run with no measure at all, rather than a list of
		// "-" values.
		if(approrData != null && approrData.size() != 0)
		{
			sendMeas = getOutput(approrData);
			printOut("Get Data value in altemp  is :"+sendMeas);
		}
		else
		{
		printOut("Got no config data");
			return;
		}

		if(enableSendConfig)
		addNewMeasure(sendMeas);

	}

	/**
	 * Each variable keeps "-" until a line with the matching label sets it. The values are added
	 * to the result in this order: host, operating system, machine type, IP address, kernel
	 * release, kernel database library, patch level, start profile, instance profile, home
	 * directory, codepage, total work processes. The variable names differ from these labels, so
	 * only the position in the list tells which value is which.
	 */
	private ArrayList getOutput(ArrayList approrData)
	{
		String strLine = null;
		String asaltproc = "-";
		String asedpproc = "-";
		String asdadarea = "-";
		String aseauthproc = "-";
		String aserfcproc = "-";
		String asgdssphysidentifier = "-";
		String asgdssphysincidentifier = "-";
		String asgdssprovidername = "-";
		String asgettime = "-";
		String asglastupdate = "-";
		String asgcconfextension = "-";
		String asworkprocs = "-";

		if(approrData != null)
		{
			for(int i=0; i< approrData.size(); i++)
			{
				strLine = (String) approrData.get(i);
				if(strLine != null)
				{
					/* Lines look like: <column>|<description>|<value> */
					StringTokenizer stLine = new StringTokenizer(strLine, "|");
					int tokenCount = stLine.countTokens();
					// StringTokenizer drops empty tokens, so a line with an empty field yields
					// fewer than three tokens and is skipped; lines with more than three fields
					// are skipped too.
					if(tokenCount == 3)
					{
						stLine.nextToken();
						// Only the middle field is trimmed and compared, ignoring case, while the
						// third field is taken untrimmed: "x| Host |abc" sets the host to "abc",
						// but "x|Host| abc" sets it to " abc".
						String description = stLine.nextToken();
						if(description != null)
						{
							description = description.trim();
							// A label that repeats later in the data overwrites the earlier value;
							// lines with unknown labels are ignored.
							if(description.equalsIgnoreCase("host"))
							{
								asaltproc = stLine.nextToken();;
								printOut("DEBUG : Host "+asaltproc);
							}
							else if(description.equalsIgnoreCase("Operating System"))
							{
								asedpproc = stLine.nextToken();;
								printOut("DEBUG : Operating System "+asedpproc);
							}
							else if(description.equalsIgnoreCase("Machine Type"))
							{
								asdadarea = stLine.nextToken();;
								printOut("DEBUG : Machine Type "+asdadarea);
							}
							else if(description.equalsIgnoreCase("IP Address"))
							{
								aseauthproc = stLine.nextToken();;
								printOut("DEBUG : IP Address "+aseauthproc);
							}
							else if(description.equalsIgnoreCase("R/3 Kernel Release"))
							{
								aserfcproc = stLine.nextToken();;
								printOut("DEBUG : R/3 Kernel Release "+aserfcproc);
							}
							else if(description.equalsIgnoreCase("R/3 Kernel Database Library"))
							{
								asgdssphysidentifier = stLine.nextToken();;
								printOut("DEBUG : R/3 Kernel Database Library "+asgdssphysidentifier);
							}
							else if(description.equalsIgnoreCase("R/3 Kernel Patch Level"))
							{
								asgdssphysincidentifier = stLine.nextToken();;
								printOut("DEBUG : R/3 Kernel Patch Level "+asgdssphysincidentifier);
							}
							else if(description.equalsIgnoreCase("Start Profile"))
							{
								asgdssprovidername = stLine.nextToken();;
								printOut("DEBUG : Start Profile "+asgdssprovidername);
							}
							else if(description.equalsIgnoreCase("Instance Profile"))
							{
								asgettime = stLine.nextToken();;
								printOut("DEBUG : Instance Profile "+asgettime);
							}
							else if(description.equalsIgnoreCase("Home Directory"))
							{
								asglastupdate = stLine.nextToken();;
								printOut("DEBUG : Home Directory "+asglastupdate);
							}
							else if(description.equalsIgnoreCase("SAP Codepage"))
							{
								asgcconfextension = stLine.nextToken();;
								printOut("DEBUG : SAP Codepage "+asgcconfextension);
							}
							else if(description.equalsIgnoreCase("Total Number of Work Processes"))
							{
								asworkprocs = stLine.nextToken();;
								printOut("DEBUG : Total Number of Work Processes "+asworkprocs);
							}
						}
					}
				}
			}
		}
		else
		{
			printOut("ERROR : ArrayList is null");
		}
		ArrayList configValues = new ArrayList();
		configValues.add(asaltproc);
		configValues.add(asedpproc);
		configValues.add(asdadarea);
		configValues.add(aseauthproc);
		configValues.add(aserfcproc);
		configValues.add(asgdssphysidentifier);
		configValues.add(asgdssphysincidentifier);
		configValues.add(asgdssprovidername);
		configValues.add(asgettime);
		configValues.add(asglastupdate);
		configValues.add(asgcconfextension);
		configValues.add(asworkprocs);

		return configValues;

	}

	public static void main(String args[])
	{
		// Replaces the argument that follows "-password" with the result of EgCrypt.decrypt before
		// the test is built, so the constructor receives the decrypted form.
		for(int i=0; i<args.length;i++)
		{
			if(args[i].equalsIgnoreCase("-password"))
			{
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		AsAbapSrvCnfTest_cf obj = new AsAbapSrvCnfTest_cf(args);

		// Runs once with a null measures table and sending turned off, so the parsed values are
		// only printed.
		obj.debugComputeMeasures(null,false);
	}
}
