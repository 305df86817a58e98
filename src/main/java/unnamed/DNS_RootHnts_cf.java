/*
 * Runs a PowerShell script that reports a DNS server's root hints and records one measure row per
 * line of output. computeMeasures checks the OS via DNSConfigTstHelper, chooses the plain or
 * signed script path, and splits each returned line into label/value pairs. Server name and FQDN
 * form the descriptor. The root hint addresses, with several space-separated addresses rewritten
 * as a comma list, become the row's single value. main sets the static debug flags here and in the
 * helper, then runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DNS_RootHnts_cf extends GenericTest
{
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	
	static final String className = "DNS_RootHnts_cf";
	static final String CONST_EXCEPTION="EXCEPTION";
	static final String CONST_DEBUG="DEBUG";
	
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "DNS_RootHnts.ps1";

	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
    static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	static final String CONST_IPADDRESS_DELIMITER = ", ";
	
	public DNS_RootHnts_cf(String[] args)
	{
		super(args);
		setMeasureCount(2); //set the number of desired measures
		setConfigInfoTestFlag(true);
	}
	
	
	/**
	 * htInputs is not read. When the OS check fails, no rows are added and configError stays
	 * unchanged.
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
				
				// A null list fails on size() and is handled by the catch, which sets configError.
				list = helper.executePwrShlScript(command, this);
								
				for(int sz=0; sz < list.size(); sz++)
				{			
					
					
					ArrayList commonParametersList = new ArrayList();
					StringTokenizer st1 = null;
					
					String serverName="-";
					String serverFQDN="-";
					String rootHintsIP ="-";
					String ip = "";
					int startIndex;
					// j is declared per line, so the position count restarts for each server's
					// address list.
					int i=0, j=0;
					
					String allDataPairs = list.get(sz);
				
					// StringTokenizer splits on every '@' character, so "@@@" acts as one
					// separator and empty pieces are skipped.
					st1 = new StringTokenizer(allDataPairs, "@@@");

					while(st1.hasMoreTokens())
					{
						String currentDataPair = st1.nextToken();
						String tempMeasureString = currentDataPair.toLowerCase().trim();
						
						if(tempMeasureString.startsWith("server name"))
						{
							// The value is the text after the first colon, trimmed; without a
							// colon the whole pair is used. A repeated label overwrites the
							// earlier one.
							startIndex = currentDataPair.indexOf(":");
							serverName = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("server fully qualified domain name (fqdn)"))
						{
							startIndex = currentDataPair.indexOf(":");
							serverFQDN = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("root hints ip address"))
						{
							startIndex = currentDataPair.indexOf(":");
							rootHintsIP = currentDataPair.substring(startIndex + 1).trim();
						}
					}
					
					// With two or more tokens the list is rebuilt comma-separated, so "a.b.c.d
					// e.f.g.h" becomes "a.b.c.d, e.f.g.h". Because the builder starts empty, there
					// is no leading space. A single address or "-" is kept as is.
					StringTokenizer ipAddressST= new StringTokenizer(rootHintsIP, " ");
					int numIpAddressTokens = ipAddressST.countTokens();
					
					if(numIpAddressTokens > 1)
					{
				        String ipAddressWithCommas = "";

				        while (ipAddressST.hasMoreElements()) 
				        {
				            j++;
				            ip = ipAddressST.nextToken();

					        	// Comparing j with the token count leaves the delimiter off the
					        	// last address.
					        	if(j == (numIpAddressTokens))
					        	{
					        		ipAddressWithCommas =ipAddressWithCommas + ip;
					        	}
					        	else
					        	{
					        		ipAddressWithCommas =ipAddressWithCommas + ip + CONST_IPADDRESS_DELIMITER;
					        	}
				        	
				        }
				        
				        rootHintsIP = ipAddressWithCommas;
				        
					}
					
					commonParametersList.add(rootHintsIP);
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "measureList: " + commonParametersList); }
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "DNS Server Root Hints Descripter Name: " + serverName + " : " +  serverFQDN); }
					
					// The descriptor is "name : fqdn"; each row is passed on as soon as it is
					// built.
					addNewMeasure(serverName + " : " + serverFQDN , commonParametersList );
														
				}
							
			}	
		}
		catch(Exception e)
		{
			// Any exception marks the run as a configuration error. Rows from earlier lines were
			// already added.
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
		DNS_RootHnts_cf obj = new DNS_RootHnts_cf(a); 
		
		// Flags change only with at least two arguments, and each turns on only for the text
		// "true" in any case.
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
