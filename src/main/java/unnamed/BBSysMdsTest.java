/*
 * Reports nine values per server from one SNMP table whose row suffixes take the form column
 * prefix, dot, server index. One pass sorts the rows into per-column maps keyed by index. Four
 * columns are reported as read, and five counters are turned into per-run increases by getRateMap,
 * which compares against the matching field map and then replaces its contents. The five field
 * maps are the only state kept between runs, and clearHashMaps empties them whenever the table
 * walk fails. Each server index found in the "1." column yields one measure row, named through a
 * separate server-name walk.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BBSysMdsTest extends EgSnmpGenericTest
{
	
	private static final String ServerHeathEntryOID = ".1.3.6.1.4.1.3530.5.25.1";
	private static final String ServerNameOID = ".1.3.6.1.4.1.3530.5.20.1.2";
	
	/**
	 * Column prefixes matched against the start of each row suffix. The trailing dot means "1."
	 * matches only column 1, not a suffix such as "10.4".
	 */
	private static final String ServerInstanceOID = "1.";
	private static final String MdsDeviceConnectionsOID = "60.";
	private static final String MdsPushConnectionsOID = "61.";
	private static final String MdsAvgPacketSizeFromDeviceOID = "64.";
	private static final String MdsAvgPacketSizeToDeviceOID = "67.";
	private static final String MdsRefusedPacketsOID = "68.";
	private static final String MdsInvalidPacketsOID = "69.";
	private static final String MdsConnectionSuccessOID = "70.";
	private static final String MdsConnectionFailureOID = "71.";
	private static final String MdsConnectionTruncatedOID = "72.";
	
	/**
	 * Last run's raw counter readings per server index. getRateMap reads and replaces each one,
	 * and clearHashMaps empties them.
	 */
	private HashMap mdsRefusedPacketsMap = new HashMap();
    private HashMap mdsInvalidPacketsMap = new HashMap();
    private HashMap mdsConnectionSuccessMap = new HashMap();
    private HashMap mdsConnectionFailureMap = new HashMap();
    private HashMap mdsConnectionTruncatedMap = new HashMap();
    
    private static final int MEASURES_COUNT = 9;
    private static final double BYTE_TO_MB = 1024*1024;
    
    public BBSysMdsTest(String[] eventInformation)
    {
        super(eventInformation);
        setMeasureCount(MEASURES_COUNT);
        isDynamicInfoTest = true;
    }

    private void clearHashMaps()
    {
    	mdsRefusedPacketsMap.clear();
	   	mdsInvalidPacketsMap.clear();
	   	mdsConnectionSuccessMap.clear();
	   	mdsConnectionFailureMap.clear();
	   	mdsConnectionTruncatedMap.clear();
    }
    
    @Override
    public void computeMeasures(Hashtable cmdLineOptions)
    {    	
		//(String indexId, String strVal)
    	HashMap serverNameMap = getStringMap(ServerNameOID);
    	
        //ServerIndexId
        //(String indexId, String strVal))
        HashMap serverMap = new HashMap();
        
        //(String indexId, Double val)
        HashMap  mdsDeviceConnectionsMap = new HashMap();
        HashMap  mdsPushConnectionsMap = new HashMap();
        HashMap  mdsAvgPacketSizeFromDeviceMap = new HashMap();
        HashMap  mdsAvgPacketSizeToDeviceMap = new HashMap();
        HashMap  mdsRefusedPacketsUsersMap = new HashMap() ;
        HashMap  mdsInvalidPacketsUsersMap = new HashMap() ;
        HashMap  mdsConnectionSuccessUsersMap = new HashMap() ;
        HashMap  mdsConnectionFailureUsersMap = new HashMap() ;
        HashMap  mdsConnectionTruncatedUsersMap = new HashMap() ;
 
        
        if (runSnmpCmdForOid(ServerHeathEntryOID))
        {
        	if (lhs == null)
        	{
        		//SnmpWalk failed... clear existing values
        		clearHashMaps();
        		return;
        	}
        	
        	for (int i=0; i<lhs.length; i++)
        	{
        		String currLhs = lhs[i];
        		// Everything after the first dot is the server index, so suffix "60.3" gives index
        		// "3". Rows without a dot or with an empty index are skipped.
        		int dotIndex = currLhs.indexOf(".");
        		if (dotIndex < 0)
        		{
        			continue;
        		}
        		
        		String indexStr = currLhs.substring(dotIndex+1);
        		if ((indexStr == null) || (indexStr.trim().length() ==0))
        			continue;
        		
        		// Column 1 maps an index to the server id used for the name lookup. A blank id is
        		// not stored, so that index produces no measure row.
        		if (lhs[i].startsWith(ServerInstanceOID))
        		{
        			String currServerIndexId = rhs[i];
        			
        			if ((currServerIndexId != null) && (currServerIndexId.trim().length() !=0))
        			{
        				serverMap.put(indexStr, currServerIndexId) ;
        			}
        		}
                else if (lhs[i].startsWith(MdsDeviceConnectionsOID))     //60.
                {
                    double temp =  parseRHSValue(i);
                    mdsDeviceConnectionsMap.put(indexStr, new Double(temp)) ;
                }
                else if (lhs[i].startsWith(MdsPushConnectionsOID))     //61.
                {
                    double temp =  parseRHSValue(i);
                    mdsPushConnectionsMap.put(indexStr, new Double(temp)); 
                }
                else if (lhs[i].startsWith(MdsAvgPacketSizeFromDeviceOID))     //64.
                {
                    double temp =  parseRHSValue(i);
                    mdsAvgPacketSizeFromDeviceMap.put(indexStr, new Double(temp)) ;
                }
                else if (lhs[i].startsWith(MdsAvgPacketSizeToDeviceOID))     //67.
                {
                    double temp =  parseRHSValue(i);
                    mdsAvgPacketSizeToDeviceMap.put(indexStr, new Double(temp)); 
                }
                else if (lhs[i].startsWith(MdsRefusedPacketsOID))     //68.
                {
                    double temp =  parseRHSValue(i);
                    mdsRefusedPacketsUsersMap.put(indexStr, new Double(temp)); 
                }
                else if (lhs[i].startsWith(MdsInvalidPacketsOID))     //69.
                {
                    double temp =  parseRHSValue(i);
                    mdsInvalidPacketsUsersMap.put(indexStr, new Double(temp)); 
                }
                else if (lhs[i].startsWith(MdsConnectionSuccessOID))     //70.
                {
                    double temp =  parseRHSValue(i);
                    mdsConnectionSuccessUsersMap.put(indexStr, new Double(temp)); 
                }
                else if (lhs[i].startsWith(MdsConnectionFailureOID))    //71.
                {
                    double temp =  parseRHSValue(i);
                    mdsConnectionFailureUsersMap.put(indexStr, new Double(temp)); 
                }
                else if (lhs[i].startsWith(MdsConnectionTruncatedOID))     //72.
                {
                    double temp =  parseRHSValue(i);
                    mdsConnectionTruncatedUsersMap.put(indexStr, new Double(temp)); 
                }
                
        	}
        	
        	
                // Rates are worked out for every index seen in each counter column. Each call
                // replaces its field map with this run's readings, so an index absent now loses
                // its baseline.
                HashMap refusedRateMap = getRateMap(mdsRefusedPacketsMap, mdsRefusedPacketsUsersMap ) ;
                HashMap invalidRateMap = getRateMap(mdsInvalidPacketsMap, mdsInvalidPacketsUsersMap ) ;
                HashMap successRateMap = getRateMap(mdsConnectionSuccessMap, mdsConnectionSuccessUsersMap) ;
                HashMap failureRateMap = getRateMap(mdsConnectionFailureMap, mdsConnectionFailureUsersMap ) ;
                HashMap truncatedRateMap = getRateMap(mdsConnectionTruncatedMap, mdsConnectionTruncatedUsersMap ) ;                
                
        	// Only indexes present in column 1 are reported. Their values in other columns default
        	// to -5 through getMapValue.
        	Set serverIdSet = serverMap.keySet();
        	if (serverIdSet == null)
        	{
        		//SnmpWalk failed... clear existing values
        		clearHashMaps();
        		return;
        	}
        	
        	for (Iterator it = serverIdSet.iterator(); it.hasNext();)
        	{
        		String currServerIndexId = (String)it.next();
        		
        		//get the server Name
        		String temp = (String)serverMap.get(currServerIndexId);
        		// The name map is keyed by the suffixes of the server-name walk and is looked up
        		// here by the server id from column 1. An id with no matching entry gives null.
        		String currServerName = (String)serverNameMap.get(temp);
        		
        		// Order of the nine values: the four raw columns, then the five rates.
        		ArrayList newMeasureValues = new ArrayList(MEASURES_COUNT);
        		newMeasureValues.add(getMapValue(mdsDeviceConnectionsMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(mdsPushConnectionsMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(mdsAvgPacketSizeFromDeviceMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(mdsAvgPacketSizeToDeviceMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(refusedRateMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(invalidRateMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(successRateMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(failureRateMap, currServerIndexId));
        		newMeasureValues.add(getMapValue(truncatedRateMap, currServerIndexId));
        		addNewMeasure(currServerName, newMeasureValues);
        	}
        	
        }
        else
        {
        	// A failed table walk drops all counter baselines, so the next successful run reports
        	// -5 rates.
        	logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost);
        	//SnmpWalk failed... clear existing values
    		clearHashMaps();
    		
    		return;
        }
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
	 * logs the error and returns an empty map.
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
     * Parses rhs at the given position, returning -5 on any failure, including a null or
     * out-of-range entry.
     */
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
     * For each key in hmNow, gives the increase since the reading stored in hmToUpdate. The result
     * is -5 when there is no earlier reading, when either reading is negative, or when the counter
     * fell. For example, stored 50 and now 58 give 8. Afterwards hmToUpdate holds exactly this
     * run's readings.
     */
    private HashMap getRateMap(HashMap hmToUpdate, HashMap hmNow)
    {
        HashMap rateHM = new HashMap();
        HashMap hmToBeReplaced = new HashMap();

		Set keySet = hmNow.keySet();
		if (keySet == null)
			return rateHM;

		for (Iterator it = keySet.iterator(); it.hasNext();)
		{
    		String key = (String)it.next();
    		
            // The values in hmNow are Doubles built by the row loop in computeMeasures, never
            // null, so the cast and unboxing hold.
            double currUsers = ((Double)hmNow.get(key)).doubleValue();					
            
    		Double lastUsersDbl = (Double)hmToUpdate.get(key) ; 
            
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
    		
    		rateHM.put(key, new Double(rate)); 
    		hmToBeReplaced.put(key, new Double(currUsers)); 
        }
		
		// Fills the map in place instead of reassigning it, since hmToUpdate is the field map
		// itself.
		replaceHash(hmToUpdate, hmToBeReplaced);

        return rateHM ;
    }
    
  
/**
 * Empties hm1 and copies every entry of hm2 into it, keeping the same hm1 object. Keys are cast to
 * String.
 */
public static void replaceHash (HashMap hm1, HashMap hm2)
{
  hm1.clear();

  Set keySet = hm2.keySet();

  if (keySet == null)
	  return;

  for (Iterator it = keySet.iterator(); it.hasNext();)
  {
		String key = (String)it.next(); 
		hm1.put(key, hm2.get(key));
  }
}
}
