/*
 * Runs a PowerShell script that reports DNS forward lookup zones and turns each line it returns
 * into one measure row. computeMeasures asks DNSConfigTstHelper whether the OS qualifies, builds
 * the powershell.exe command for either the plain or the signed script copy, and gets back one
 * string per zone. Each string is split into label/value pairs, and known labels fill per-zone
 * fields that default to "-". Multi-address IP values are re-joined with commas, and the values
 * are added in a fixed order under a "server : zone" descriptor. main sets the static debug flags,
 * which it also copies to the helper, from its first two arguments and then runs one pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class DNS_FrwrdLkupZn_cf extends GenericTest
{
	/**
	 * When true, computeMeasures logs each raw line, every parsed pair and the built row; main
	 * sets it from its first argument.
	 */
	static boolean isDebug = false;
	static boolean isDebug_methodEntryExit = false;
	
	static final String className = "DNS_FrwrdLkupZn_cf";
	static final String CONST_EXCEPTION="EXCEPTION";
	static final String CONST_DEBUG="DEBUG";
	/**
	 * Separator put between addresses when a space-separated IP value is rebuilt.
	 */
	static final String CONST_IPADDRESS_DELIMITER = ", ";
	
	static final String CONST_COMMAND = "powershell.exe";
	static final String CONST_PS_FILENAME = "DNS_FrwrdLkupZn.ps1";

	/**
	 * Resolved once at class load from the install directory; the signed copy below has the same
	 * file name under bin\PSSignedScripts\lib.
	 */
	static final String CONST_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\lib\\" + CONST_PS_FILENAME;
    static final String CONST_SIGNED_PS_SCRIPT_LOCATION = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\" + CONST_PS_FILENAME;
	
	public DNS_FrwrdLkupZn_cf(String[] args)
	{
		super(args);
		setMeasureCount(24); //set the number of desired measures
		setConfigInfoTestFlag(true);
	}
	
	
	/**
	 * htInputs is not read here. When the OS check fails nothing is added, and configError is not
	 * set either.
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
				// The script path is wrapped in double quotes so an install directory containing
				// spaces still reaches PowerShell as one argument.
				String command =  CONST_COMMAND + " \"" + CONST_PS_SCRIPT_LOCATION + "\"";
				
				// When the agent's signed-script switch is on, the command is rebuilt to point at
				// the signed copy instead of the lib copy.
				if(EgMainAgent.isPSSignedScriptEnabled)
				{
					command =  CONST_COMMAND + " \"" + CONST_SIGNED_PS_SCRIPT_LOCATION + "\"";
				}
				
				// Each element is one zone's whole record. A null return throws on list.size() and
				// lands in the catch below, which sets configError.
				list = helper.executePwrShlScript(command, this);
								
				for(int sz=0; sz < list.size(); sz++)
				{	
					ArrayList commonParametersList = new ArrayList();
					StringTokenizer st1 = null;
					
					// Every field starts as "-" so that a label missing from the script output
					// still fills its slot, rather than leaving a null.
					String serverName = "-";
					String forwardLookupZoneName = "-";
					String status = "-";
					String type = "-";
					String replication = "-";
					String dataStoredInADUnused = "-";
					String dynamicUpdates = "-";
					String scavengeStaleResourceRecords = "-";
					String noRefreshInterval = "-";
					String generalRefreshInterval = "-";
					String primaryServer = "-";
					String responsiblePerson = "-";
					String dataStoredInAD = "-";
					String refreshInterval = "-";
					String retryInterval = "-";
					String expiresAfter = "-";
					String minimumTTL = "-";
					String ttlForThisRecord = "-";
					String useWINSForwardLookup = "-";
					String ipAddress = "-";
					String cacheTimeOut = "-";
					String lookupTimeOut = "-";
					String allowZoneTransfers = "-";
					String zoneTransfersIPAndServerFQDN = "-";
					String automaticallyNotify = "-";
					String notifyIPAndFQDN = "-";
					
					int startIndex;
					
					String singleServerDetails = list.get(sz); 
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "allDataPairs: " + singleServerDetails); }
				
					// StringTokenizer treats each '@' as a delimiter rather than the string "@@@",
					// so runs of '@' act as one separator and empty pieces are skipped. A value
					// containing its own '@' would be cut there.
					st1 = new StringTokenizer(singleServerDetails, "@@@");
	
					while(st1.hasMoreTokens())
					{
						String currentDataPair = st1.nextToken();
						
						if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "currentDataPair: " + currentDataPair); }
						
						// Labels are matched on a lowercased, trimmed copy, so case and leading
						// spaces don't matter. The value is cut from the untouched pair, so it
						// keeps its case.
						String tempMeasureString = currentDataPair.toLowerCase().trim();
						
						if(tempMeasureString.startsWith("server name"))
						{
							// Only the first colon separates label from value, so values with
							// colons, such as times, keep them. For example, "Server Name: DNS1"
							// has its colon at index 11 and yields "DNS1". With no colon, indexOf
							// gives -1 and the whole trimmed pair becomes the value. If a label
							// repeats, the later pair overwrites the earlier one.
							startIndex = currentDataPair.indexOf(":");
							serverName = currentDataPair.substring(startIndex + 1).trim();	
						}
						else if(tempMeasureString.startsWith("forward lookup zone name"))
						{
							startIndex = currentDataPair.indexOf(":");
							forwardLookupZoneName = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("status"))
						{
							startIndex = currentDataPair.indexOf(":");
							status = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("type"))
						{
							startIndex = currentDataPair.indexOf(":");
							type = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("replication"))
						{
							startIndex = currentDataPair.indexOf(":");
							replication = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("data stored in active directory"))
						{
							startIndex = currentDataPair.indexOf(":");
							dataStoredInAD = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("dynamic updates"))
						{
							startIndex = currentDataPair.indexOf(":");
							dynamicUpdates = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("scavenge stale resource records"))
						{
							startIndex = currentDataPair.indexOf(":");
							scavengeStaleResourceRecords = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("no-refresh interval"))
						{
							startIndex = currentDataPair.indexOf(":");
							noRefreshInterval = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("general refresh interval"))
						{
							startIndex = currentDataPair.indexOf(":");
							generalRefreshInterval = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("primary server"))
						{
							startIndex = currentDataPair.indexOf(":");
							primaryServer = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("responsible person"))
						{
							startIndex = currentDataPair.indexOf(":");
							responsiblePerson = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("refresh interval"))
						{
							startIndex = currentDataPair.indexOf(":");
							refreshInterval = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("retry interval"))
						{
							startIndex = currentDataPair.indexOf(":");
							retryInterval = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("expires after"))
						{
							startIndex = currentDataPair.indexOf(":");
							expiresAfter = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("ttl for this record "))
						{
							// The label includes a trailing space, so the lowercased pair must
							// have a space right after "record". A pair such as "ttl for this
							// record:" does not match, and the field stays "-".
							startIndex = currentDataPair.indexOf(":");
							ttlForThisRecord = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("use wins forward lookup"))
						{
							startIndex = currentDataPair.indexOf(":");
							useWINSForwardLookup = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("ip address"))
						{
							startIndex = currentDataPair.indexOf(":");
							ipAddress = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("cache time-out"))
						{
							startIndex = currentDataPair.indexOf(":");
							cacheTimeOut = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("lookup time-out"))
						{
							startIndex = currentDataPair.indexOf(":");
							lookupTimeOut = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("minimum (default) ttl"))
						{
							startIndex = currentDataPair.indexOf(":");
							minimumTTL = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("allow zone transfers"))
						{
							startIndex = currentDataPair.indexOf(":");
							allowZoneTransfers = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("zone transfers ipaddress and server fqdn"))
						{
							startIndex = currentDataPair.indexOf(":");
							zoneTransfersIPAndServerFQDN = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("automaticallynotify "))
						{
							// As with the TTL label, a space must follow "automaticallynotify" for
							// this branch to match.
							startIndex = currentDataPair.indexOf(":");
							automaticallyNotify = currentDataPair.substring(startIndex + 1).trim();
						}
						else if(tempMeasureString.startsWith("notify ipaddress and server fqdn"))
						{
							startIndex = currentDataPair.indexOf(":");
							notifyIPAndFQDN = currentDataPair.substring(startIndex + 1).trim();
						}
					}

					StringTokenizer ipAddressST= new StringTokenizer(ipAddress, " ");
					int numIpAddressTokens = ipAddressST.countTokens();
					
					if(numIpAddressTokens > 1)
					{
				        String ipAddressWithCommas = " ";
				
				        int i =0;
				        while (ipAddressST.hasMoreElements()) 
				        {
				        	i++;
				            String ipAddr = ipAddressST.nextToken();
				        	
				        	// Counting tokens keeps the delimiter off the last address, so no
				        	// trailing ", " is added.
				        	if(i == numIpAddressTokens)
				        	{
				        		ipAddressWithCommas =ipAddressWithCommas + ipAddr;
				        	}
				        	else
				        	{
				        		ipAddressWithCommas =ipAddressWithCommas + ipAddr + CONST_IPADDRESS_DELIMITER;
				        	}
				        	
				        }
				        
				        ipAddress = ipAddressWithCommas;
					}
					
					// The add order fixes each value's position in the row handed to
					// addNewMeasure, so inserting or moving a field shifts every later position.
					// Server and zone names are not added here; they form the descriptor instead.
					commonParametersList.add(status);
					commonParametersList.add(type);
					commonParametersList.add(replication);
					commonParametersList.add(dataStoredInAD);
					commonParametersList.add(dynamicUpdates);
					commonParametersList.add(scavengeStaleResourceRecords);
					commonParametersList.add(noRefreshInterval);
					commonParametersList.add(generalRefreshInterval);
					commonParametersList.add(primaryServer);
					commonParametersList.add(responsiblePerson);
					commonParametersList.add(refreshInterval);
					commonParametersList.add(retryInterval);
					commonParametersList.add(expiresAfter);
					commonParametersList.add(minimumTTL);
					commonParametersList.add(ttlForThisRecord);
					commonParametersList.add(useWINSForwardLookup);
					commonParametersList.add(ipAddress);
					commonParametersList.add(cacheTimeOut);
					commonParametersList.add(lookupTimeOut);
					commonParametersList.add(allowZoneTransfers);
					commonParametersList.add(zoneTransfersIPAndServerFQDN);
					commonParametersList.add(automaticallyNotify);
					commonParametersList.add(notifyIPAndFQDN);
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "measureList: " + commonParametersList); }
					
					if (isDebug) { logToErrorFile(CONST_DEBUG, className+".computeMeasures" , "DNS Forward Lookup Zone Descripter Name : " + serverName + " : " + forwardLookupZoneName + "arrayList Size :" + commonParametersList.size()); }
					
					// The descriptor is "server : zone", for example "DNS1 : example.com", or "- :
					// -" when both labels are missing. Each row is passed on as soon as it is
					// built.
					addNewMeasure(serverName + " : " + forwardLookupZoneName , commonParametersList );
				}
				
			}	
		}
		catch(Exception e)
		{
			// Any failure, whether from the script call or from parsing, sets configError. Rows
			// from earlier lines were already passed to addNewMeasure before the failure.
			configError=true;
			if(isDebug)
				logToErrorFile(CONST_EXCEPTION, className+".computeMeasures" , e.getMessage() + "\n" + e.getStackTrace().toString());
			else
				e.printStackTrace();	
		}
		
		if(isDebug_methodEntryExit)
			logToErrorFile(CONST_DEBUG, className+".computeMeasures", "Exited");
	} // end computeMeasure()
	
	/**
	 * Standalone entry point that runs a single computeMeasures pass with an empty input table.
	 */
	public static void main(String[] a)
	{
		DNS_FrwrdLkupZn_cf obj = new DNS_FrwrdLkupZn_cf(a);
		
		// The flags change only when at least two arguments are given. Boolean.valueOf returns
		// true only for "true" in any case, so any other text leaves that flag off. The
		// constructor has already run by then.
		if( (a != null) && (a.length >= 2))
		{
			isDebug = Boolean.valueOf(a[0]);
			// The helper keeps its own static flags, so they are copied here for its logging to
			// follow the same switches.
			DNSConfigTstHelper.isDebug = isDebug;
			
			isDebug_methodEntryExit = Boolean.valueOf(a[1]);
			DNSConfigTstHelper.isDebug_methodEntryExit = isDebug_methodEntryExit;
		}
		
		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}
}
