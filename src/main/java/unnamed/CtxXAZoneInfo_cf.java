/*
 * Reports, for each server listed in each XenApp zone, the zone's current data collector and the
 * server's preference value. The zone script prints a zone name line and a data collector line,
 * followed by "Server Name and Preference" lines. The zone and collector are kept across lines and
 * combined with each server line into a row keyed "zone/server". Output without the done marker
 * flags the test as a configuration error.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxXAZoneInfo_cf extends GenericTest 
{

	public CtxXAZoneInfo_cf(String args[]) 
	{
		super(args);
		this.setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);
	}

	@Override
	public void computeMeasures(Hashtable hashtable)
	{
		try
		{
			if(meAgentless){
				return ;
			}
			EgUtilities egUtil = EgUtilities.createInstance();

			ArrayList outputList = null;

			Hashtable htForZoneCollec = new Hashtable();

			String psPath = EgInstallInfo.getInstallDir()+"/lib/CtxXAZones.ps1";

			if(EgMainAgent.isPSSignedScriptEnabled){
				psPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CtxXAZones.ps1";
			}

			outputList = egUtil.getExecOutputLinesForPSCommand(psPath);
			// Index 1 holds error lines, which are only logged; index 0 is the output that gets
			// parsed.
			if(outputList != null && outputList.size() > 1){
				ArrayList errList = (ArrayList)outputList.get(1);
				if(errList != null && errList.size() > 0) {
					logToErrorFile("ERROR", entity, "[CtxXAZoneInfo_cf] Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy Unrestricted' has been issued to set the Powershell policy.");
				}
				outputList = (ArrayList)outputList.get(0);
			}

			if(outputList == null || outputList.size() == 0)
			{
				configError = true;
				System.out.println("[CtxXAZoneInfo_cf] : Could not get measures");
				return;
			}
			else if(! outputList.contains("#EG_SCRIPT_DONE#"))
			{
				configError = true;
				System.out.println("Error : [CtxXAZoneInfo_cf] : Some error has occured while running the script !!");
				return;
			}

			String zone = null;
			String datCollector = null;

			String tmpLine = "";

			int tempListSize = outputList.size();

			ArrayList myList = null;
			for(int i=0; i<tempListSize; i++)
			{
				tmpLine = (String)outputList.get(i);
				if((tmpLine == null) || ((tmpLine != null) && (tmpLine.trim().length() == 0)))
					continue;
				if((tmpLine.indexOf("#EG_SCRIPT_DONE#")) > -1)
					continue;

				tmpLine = tmpLine.trim();
				int ind = tmpLine.indexOf(":");
				if(ind > -1)
				{
					String value = null;	
					// The zone text after the colon is not trimmed, so "Zone Name: Z1" gives " Z1"
					// and keys such as " Z1/SRV1". A blank zone becomes "zone".
					if(tmpLine.startsWith("Zone Name"))
					{
						zone = tmpLine.substring(ind+1, tmpLine.length());
						if((zone == null) || (zone.trim().length() ==0))
							zone = "zone";
					}
					else if(tmpLine.startsWith("Current Data Collector"))
					{
						// The collector text is also kept untrimmed, and a blank one becomes
						// "datacol". It applies to every server line that follows, until the next
						// collector line.
						datCollector = tmpLine.substring(ind+1, tmpLine.length());
						if((datCollector == null) || (datCollector.trim().length() ==0))
							datCollector = "datacol";
					}
					else if(tmpLine.startsWith("Server Name and Preference"))
					{
						myList = new ArrayList();
						value = tmpLine.substring(ind+1, tmpLine.length());
						value = value.trim();
						// The value must split on spaces into exactly two tokens, server name and
						// preference. For example, "SRV1 1" gives the row [collector, "1"], and
						// lines with any other token count are skipped.
						StringTokenizer tmpSt = new StringTokenizer(value, " ");

						if(tmpSt.countTokens() == 2)
						{
							String serverName = tmpSt.nextToken();
							String pref = tmpSt.nextToken();

							String key = zone+"/"+serverName;

							if((pref == null) || (pref.length() == 0))
								pref = "-";
							// If no collector line came before this server line, datCollector is
							// still null and is stored as "-".
							if((datCollector == null) || (datCollector.length() == 0))
								datCollector = "-";

							myList.add(new String(datCollector));
							myList.add(new String(pref));

							// A server that appears twice under the same zone replaces its earlier
							// row.
							htForZoneCollec.put(key, myList);
						}
					}	
				}
			}

			if((htForZoneCollec != null) && (htForZoneCollec.size() > 0))
			{
				Enumeration enumzone = htForZoneCollec.keys();
				String zoneDC = null;
				while(enumzone.hasMoreElements())
				{
					zoneDC = (String)enumzone.nextElement();
					// Rows are added in the Hashtable's key order, not in the script's order.
					addNewMeasure(zoneDC, (ArrayList)htForZoneCollec.get(zoneDC));
				}
			}
		}
		catch(Exception ex)
		{
			String msg = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("Error", entity, msg);
		}
	}

	public static void main(String[] args)
	{
		CtxXAZoneInfo_cf test = new CtxXAZoneInfo_cf(args);
		Hashtable tmpHT = new Hashtable();
		test.computeMeasures(tmpHT);
		tmpHT = null;
	}

}
