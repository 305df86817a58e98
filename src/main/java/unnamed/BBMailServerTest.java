/*
 * Reports three values per mail-server instance, each under a name joined from a server name and a
 * mail-server name. It walks an instance table to get each instance's server id. It then walks
 * further tables into maps keyed by instance index or id and joins them per instance, skipping an
 * instance when any link of the name chain is missing. The instance rows are copied into
 * mailServerMap before the other walks run, since each helper reads lhs and rhs after its own
 * walk. The total-users counter is turned into a per-run increase against mailServerTotalusersMap,
 * the only state kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BBMailServerTest extends EgSnmpGenericTest
{
	private static final String MailServerInstanceOID =".1.3.6.1.4.1.3530.5.26.1.1";
	private static final String MailServerIdOID = ".1.3.6.1.4.1.3530.5.26.1.2";
	private static final String MailServerNameOID = ".1.3.6.1.4.1.3530.5.26.1.3";
	private static final String ServerNameOID = ".1.3.6.1.4.1.3530.5.20.1.2.";
	private static final String MailServerTotalusersOID = ".1.3.6.1.4.1.3530.5.26.1.10";
	private static final String MailServerAvgResponceTime10minOID = ".1.3.6.1.4.1.3530.5.26.1.11";
	private static final String MailServerFailedConn10minOID = ".1.3.6.1.4.1.3530.5.26.1.12";
	
    /**
     * Raw total-users readings from the last run, keyed by instance index. getRateMap replaces its
     * contents on each call, and every early return in computeMeasures clears it, so the next run
     * begins with no baseline.
     */
    private HashMap mailServerTotalusersMap = new HashMap();
    
	public BBMailServerTest(String[] eventInformation)
	{
        super(eventInformation);
        setMeasureCount(3);
        isDynamicInfoTest = true;
    }

	@Override
	public void computeMeasures(Hashtable cmdLineOptions)
	{		
		HashMap mailServerMap = new HashMap();
		if (runSnmpCmdForOid(MailServerInstanceOID))
		{
			if (lhs == null)
			{
				//Snmpwalk failed... clear data
				mailServerTotalusersMap.clear();
				return;
			}

			//mailServerMap  key = mailServerInstanceIndex , value =  serverId
			for (int i=0; i<lhs.length; i++)
			{
				String key = lhs[i];
				if ((key == null) || (key.trim().length() == 0))
					continue;
				
				String value = rhs[i];
				if ((value == null) || (value.trim().length() == 0))
					continue;
				
				mailServerMap.put(key, value) ;
			}

			//If table is empty...
			if (mailServerMap.size() == 0)
			{
				mailServerTotalusersMap.clear();
				return;
			}
			
			
			//serverNameMap(serverId, serverName)
			HashMap serverNameMap = getStringMap(ServerNameOID);
			
			//serverIdMap (mailServerInstanceIndex, mailServerId)
			HashMap serverIdMap = getStringMap(MailServerIdOID);
			
			//mailServerNameMap (mailServerId, mailServerName)
			HashMap mailServerNameMap = getStringMap(MailServerNameOID);
			
			//rateMap (mailServerInstanceIndex, rate)
			HashMap rateMap = getRateMap(MailServerTotalusersOID, mailServerTotalusersMap);
			
			
			//mailServerAvgResponceTimeMap (mailServerInstanceIndex, avergeResponceTime)
			HashMap mailServerAvgResponceTimeMap = getResultMap(MailServerAvgResponceTime10minOID);
			
			//mailServerFailedConnMap (mailServerInstanceIndex, failedConn)
			HashMap mailServerFailedConnMap = getResultMap(MailServerFailedConn10minOID);
			

			Set mailServerInstanceKeySet = mailServerMap.keySet();
			if (mailServerInstanceKeySet == null)
			{
				mailServerTotalusersMap.clear();
				return;
			}
			
			// Name chain per instance: the server id leads to a server name, and the instance
			// index leads to a mail-server id and then a mail-server name. For example, server
			// name A and mail-server name B report under "A:B".
			for (Iterator it = mailServerInstanceKeySet.iterator(); it.hasNext();)
			{
				String currMailServerInstanceIndex = (String)it.next();

				//get serverId
				String currServerId = (String)mailServerMap.get(currMailServerInstanceIndex);
				if ((currServerId == null) || (currServerId.length() == 0))
					continue;
				
				//get serverName
				String currServerName = (String)serverNameMap.get(currServerId);
				if ((currServerName == null) || (currServerName.length() == 0))
					continue;
				
				//get mailServerId
				String currMailServerId = (String)serverIdMap.get(currMailServerInstanceIndex);
				if ((currMailServerId == null) || (currMailServerId.length() == 0))
					continue;
				
				//get mailServerName
				String currMailServerName = (String)mailServerNameMap.get(currMailServerId);
				if ((currMailServerName == null) || (currMailServerName.length() == 0))
					continue;
								
				String canonicalName = currServerName + ":" + currMailServerName;
								
				ArrayList newMeasureValues = new ArrayList();
				
				// getMapValue substitutes -5 for a missing entry, so an instance without a reading
				// is still reported with that placeholder.
				Double rate = getMapValue(rateMap, currMailServerInstanceIndex);
				if (rate == null)
					continue;
				
				
				//Total Users Connections Rate
				newMeasureValues.add(rate);
				
				
				Double currAvgResponceTime = getMapValue(mailServerAvgResponceTimeMap, currMailServerInstanceIndex);
				if (currAvgResponceTime == null)
					continue;

				//send responce time in sec instead of in ms
				double responceTime =  currAvgResponceTime.doubleValue();
				// Only positive readings are scaled from milliseconds to seconds, so 2500 becomes
				// 2.5. A -5 placeholder or 0 passes through unchanged.
				if (responceTime > 0)
					responceTime = responceTime / 1000.0;
								
				//AvgResponceTime10min
				newMeasureValues.add(new Double(responceTime));

				
				Double currFailedConn = getMapValue(mailServerFailedConnMap, currMailServerInstanceIndex);
				if (currFailedConn == null)
					continue;
				
				//Failed Connections 10min
				newMeasureValues.add(currFailedConn);
				
				// Each instance gets its own named row of three values in this order: rate,
				// response time, failed connections.
				addNewMeasure(canonicalName, newMeasureValues);
			}
		}
		else
		{
			// A failed instance walk also clears the stored baselines.
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost);
			mailServerTotalusersMap.clear();
		}
	}
	
	private double parseRHSValue(int index)
	{
		if (lhs == null || lhs.length == 0)
			return -5;
		
		double retVal = -5;
		try
		{
			retVal = Double.parseDouble(rhs[index]);
		}
		catch(Exception e)
		{}
		
		return retVal;
	}

	
	/**
	 * Looks up a Double by key and returns -5 when the key is absent or maps to null.
	 */
	private Double getMapValue(HashMap hm, String key)
	{
		Double retVal = (Double)hm.get(key);
		if (retVal == null)
			retVal = new Double(-5);
		
		return retVal;
	}
	
	
	/**
	 * Walks the given OID and maps each row's suffix to its trimmed value. On a failed walk it
	 * logs the error and returns an empty map, so lookups into it come back null and the instance
	 * is skipped.
	 */
	private HashMap getStringMap(String snmpWalkOID)
	{
		HashMap retHM = new HashMap();
		
		if(runSnmpCmdForOid(snmpWalkOID))
		{
			for (int i=0;i<lhs.length; i++)
			{
				if (rhs != null)
				{
					String currRHSStr = rhs[i].trim();
					retHM.put(lhs[i], currRHSStr);
				}
			}
		}
		else
		{
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID="+ snmpWalkOID);
		}	
		
		return retHM;
	}
	
	/**
	 * Same walk as getStringMap, but values are parsed to Doubles, with -5 for anything
	 * unparsable.
	 */
	private HashMap getResultMap(String snmpWalkOID)
	{
			
		HashMap retHM = new HashMap();
		
		if(runSnmpCmdForOid(snmpWalkOID))
		{
			for (int i=0;i<lhs.length; i++)
			{
				double currVal = parseRHSValue(i);					
			
				retHM.put(lhs[i], new Double(currVal));
			}
		}
		else
		{
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + snmpWalkOID);
		}	
		
		return retHM;
	}
	
	/**
	 * Works out per-row increases against lastUsersMap, then overwrites lastUsersMap with this
	 * run's readings, so each call both reads and advances the baseline. A row with no earlier
	 * reading gets -5. For example, last 120 and now 135 give 15, while a drop from 135 to 4 gives
	 * -5.
	 */
	private HashMap getRateMap(String snmpWalkOID, HashMap lastUsersMap)
	{
		HashMap rateHM = new HashMap();
		HashMap currUsersMap = new HashMap();

		if(runSnmpCmdForOid(snmpWalkOID))
		{
			for (int i=0;i<lhs.length; i++)
			{
				double currUsers = parseRHSValue(i);				
				Double lastUsersDbl = (Double)lastUsersMap.get(lhs[i]) ;				
				double lastUsers = -5;
				if (lastUsersDbl != null)
					lastUsers = lastUsersDbl.doubleValue();
				
				double rate = -5 ;
				if(lastUsers < 0 || currUsers < 0)
				{
					rate = -5;
				}
				else  
				{        
					rate = currUsers - lastUsers ;
				    if(rate < 0)
				    	rate = -5 ;
				}
				
				rateHM.put(lhs[i], new Double(rate));	
				currUsersMap.put(lhs[i], new Double(currUsers));	
			}
		}
		else
		{
			logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost + ", OID=" + snmpWalkOID);
		}	
		
		// Runs even when the walk failed, leaving lastUsersMap empty so the next run starts
		// without baselines.
		replaceHash(lastUsersMap, currUsersMap);
				
		return rateHM;
	}
	
	  
	/**
	 * Empties hm1 and copies every entry of hm2 into it, keeping the same hm1 object so the field
	 * that holds it sees the new contents. Keys are cast to String.
	 */
	public static void replaceHash (HashMap hm1, HashMap hm2)
	{
		hm1.clear();
	
		Set keySet = hm2.keySet();

		if (keySet == null)
		{
			return;
		}
	
	
		for (Iterator it = keySet.iterator(); it.hasNext();)
		{
			String key = (String)it.next(); 
			hm1.put(key, hm2.get(key));
		}
	}
}
