/*
 * Runs a PowerShell script that lists a DNS server's forwarders and records one measure row per
 * line of output. computeMeasures checks the OS through DNSConfigTstHelper, picks the plain or
 * signed script path, and runs it. Each returned line is split into label/value pairs; server name
 * and FQDN form the descriptor, and the IP address is the only value added to the row. main sets
 * the static debug flags for this class and the helper, then runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DNS_Frwrdrs_cf extends GenericTest
{
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	
	static final String className = "DNS_Frwrdrs_cf";
	static final String CONST_EXCEPTION="EXCEPTION";
	static final String CONST_DEBUG="DEBUG";
	
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "DNS_Frwrdrs.ps1";

	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
    static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	
	public DNS_Frwrdrs_cf(String[] args)
	{
		super(args);
		setMeasureCount(2); //set the number of desired measures
		setConfigInfoTestFlag(true);
	}
	
	
	/**
	 * htInputs is not read. A failed OS check returns without adding rows or setting configError.
	 */
	public void computeMeasures(Hashtable htInputs)
	{
		if(isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Entered");
		
		try
		{	
			List<String> list = null;
			DNSConfigTstHelper helper = new DNSConfigTstHelper();
			
			if(helper.checkOSRequrmnt(reportingName,meAgentless, this))
			{
				String command =  CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
				
				if(EgMainAgent.isPSSignedScriptEnabled)
				{
					command =  CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				}
				
				// A null list throws on size() below and is handled by the catch, which sets
				// configError.
				list = helper.executePwrShlScript(command, this);
				
				
				for(int sz=0; sz < list.size(); sz++)
				{			
					ArrayList commonParametersList = new ArrayList();
					StringTokenizer st1 = null;
					
					// The "-" defaults stand in for any label the script output lacks.
					String serverName="-";
					String serverFQDN="-";
					String ipAddress="-";
					int startIndex;
					
					String allDataPairs = list.get(sz);
				
					// Each '@' is a separate delimiter character, so "@@@" works as one separator
					// and empty pieces are dropped.
					st1 = new StringTokenizer(allDataPairs, "@@@");

					while(st1.hasMoreTokens())
					{
						String currentDataPair = st1.nextToken();
						String tempMeasureString = currentDataPair.toLowerCase().trim();
						
						if(tempMeasureString.startsWith("server name"))
						{
							startIndex = currentDataPair.indexOf(":");
							serverName = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("server fqdn"))
						{
							startIndex = currentDataPair.indexOf(":");
							serverFQDN = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("ip address"))
						{
							startIndex = currentDataPair.indexOf(":");
							ipAddress = currentDataPair.substring(startIndex + 1).trim();
						}
					}
					
					// The IP value is stored as the script wrote it; unlike the zone and root-hint
					// tests, multiple addresses are not re-joined with commas.
					commonParametersList.add(ipAddress);
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "measureList: " + commonParametersList); }
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "DNS Server Forwarders Descripter Name : " + serverName + " : " + serverFQDN); }
					
					// The descriptor is "name : fqdn", or "- : -" if both labels are missing.
					addNewMeasure(serverName + " : " + serverFQDN , commonParametersList );
				}		
				
			}	
		}
		catch(Exception e)
		{
			// Rows added before a failure stay passed; the flag only marks the run as failed.
			configError=true;
			if(isDebug)
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures" , e.getMessage() + "\n" + e.getStackTrace().toString());
			else
				e.printStackTrace();
		}
		
		if(isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Exited");
	} // end computeMeasure()
	
	public static void main(String[] a)
	{
		DNS_Frwrdrs_cf obj = new DNS_Frwrdrs_cf(a); 
		
		// Flags change only with two or more arguments, and only the text "true" in any case turns
		// one on.
		if( (a != null) && (a.length >= 2))
		{
			isDebug = Boolean.valueOf(a[0]);
			DNSConfigTstHelper.isDebug = isDebug;
			
			isDebug_methodEntryExit = Boolean.valueOf(a[1]);
			DNSConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
		}
		
		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}
}
