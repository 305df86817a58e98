/*
 * Polls a connection table over SNMP and reports four values per server instance on the host.
 * computeMeasures maps table indexes to server ids from the instance walk and looks up server
 * names. It reads the connected-state column as a raw value and three counter columns as deltas
 * against the previous cycle. The history for those deltas lives in three field maps, which
 * getRateMap overwrites on each call and which every failure, and every cycle with no servers,
 * clears.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BBSysSrpTest  extends EgSnmpGenericTest {
        /**
         * Raw counter values from the previous cycle, keyed by table index. This map and the two
         * below are read and then replaced by getRateMap.
         */
        private HashMap srpReconnectSuccessMap; /* HashMap instances */
	private HashMap srpReconnectsFailMap; /* HashMap instances */
	private HashMap srpTotalSecNotConnectedMap; /* HashMap instances */
        private static final String ServerInstanceOID =
	".1.3.6.1.4.1.3530.5.25.1.1";
        private static final String ServerNameOID =
	".1.3.6.1.4.1.3530.5.20.1.2";
	private static final String SrpConnectedStateOID =
	".1.3.6.1.4.1.3530.5.25.1.10";
	private static final String SrpReconnectSuccessOID =
	".1.3.6.1.4.1.3530.5.25.1.12";
	private static final String SrpReconnectsFailOID =
	".1.3.6.1.4.1.3530.5.25.1.13";
        private static final String SrpTotalSecNotConnectedOID =
	".1.3.6.1.4.1.3530.5.25.1.14";

        public BBSysSrpTest(String args[]) {
	        super(args);

		/* Initialize snmp test */
		/* There are four measures for each measures instance 
		 *	<1: Connected State>
		 *	<2: Reconnect Success>
		 *	<3: Reconnect Fail>
		 *	<4: SRP Outage Duration>
		 */
		setMeasureCount(4);
		isDynamicInfoTest = true;

		srpReconnectSuccessMap = new HashMap();
		srpReconnectsFailMap = new HashMap();
		srpTotalSecNotConnectedMap = new HashMap();
        }

	private void clearHashMaps() {
	    	srpReconnectSuccessMap.clear();
		srpReconnectsFailMap.clear();
		srpTotalSecNotConnectedMap.clear();
	}


        @Override
        public void computeMeasures(Hashtable nhs) {
		Set mySet;

		HashMap tmpMap;
		HashMap tmpMap2;
		HashMap tmpMap3;
		HashMap tmpMap4;
		HashMap tmpMap5;
	 	ArrayList tmpList;

		String mapId;
		String serverId;
		String serverName;
	        // A local map, so the list of instances is rebuilt on every call and never carries
	        // over between cycles.
	        HashMap serverInstanceMap = new HashMap();

		/* Determine which servers belong to this host */
		if (runSnmpCmdForOid(ServerInstanceOID)) {
		       if (lhs == null)  {
		       		/* Some error happen, clear all hashmap */
	               		clearHashMaps();
			   	return;
		       }
		    /*
		     * Map each table index to its server id
		     */
		    for (int z = 0; z < lhs.length; z++) {
		    	// Rows with a blank index or a blank server id are skipped and get no measure row.
		    	if (lhs[z] == null) continue;	
		    	if (lhs[z].trim().length() == 0) continue;
			mapId = lhs[z];
			serverId = rhs[z];
			if (serverId == null) continue;
			if (serverId.trim().length() == 0) continue;
		    	serverInstanceMap.put(mapId, serverId);	
		    }

		    /*
		     * There are no servers running on this host
		     */
		    if (serverInstanceMap.size() == 0) {
		    	   // Clearing the history makes the next cycle that finds servers report -5 for
		    	   // every delta.
		    	   clearHashMaps();
		    	   return;
		    }

	       /*
		* Get string map by using table index	
		*/
	       tmpMap2 = getStringMap(ServerNameOID);
	       // The connected state is reported as its parsed value rather than a delta, so it needs
	       // no history map.
	       tmpMap = getResultMap(SrpConnectedStateOID);

	       tmpMap3 = getRateMap(SrpReconnectSuccessOID, srpReconnectSuccessMap);

	       tmpMap4 = getRateMap(SrpReconnectsFailOID, srpReconnectsFailMap);

	       tmpMap5 = getRateMap(SrpTotalSecNotConnectedOID, srpTotalSecNotConnectedMap);

	       mySet = serverInstanceMap.keySet();
	       if (mySet == null) {
	       		/* clear all values */
	       		clearHashMaps();
	       		return;
	       }

	       Iterator it = mySet.iterator();
	       String instanceID;

	       /* Reorganize all counters */
	       while (it.hasNext() == true) { 
		      instanceID = (String)it.next();
		      serverId = (String)serverInstanceMap.get(instanceID);
		      // serverName is null when the name table has no row for this server id. It is passed
		      // to addNewMeasure unchanged.
		      serverName = (String)tmpMap2.get(serverId);

		      tmpList = new ArrayList(4);
		      // The list order must match the four measures declared in the constructor: connected
		      // state first, then the three deltas.
		      tmpList.add(getMapValue(tmpMap, instanceID));

		      tmpList.add(getMapValue(tmpMap3, instanceID));
		      tmpList.add(getMapValue(tmpMap4, instanceID));
		      tmpList.add(getMapValue(tmpMap5, instanceID));
		      addNewMeasure(serverName, tmpList);
	       }
	} else {
	      // A failed instance walk clears the history, so deltas restart at -5 on the next
	      // successful cycle.
	      logToErrorFile("ERROR", entity, "Snmpwalk failed for " 
			+ ServerInstanceOID);
	      clearHashMaps();
	}
        }

	/*
	 * Any key that does not exist means the
	 * result is not deterministic.
         *
 	 * So, returning "-5" which is "not accurated"
	 */
	private Double getMapValue(HashMap myHash, String keyValue) {
	    Double resultValue;

	    resultValue = (Double)myHash.get(keyValue);
	    if (resultValue == null)
	       	resultValue = new Double(-5.0);
	    return resultValue;
	}

	/*
	 * private HashMap getStringMap(String snmpOID);
	 */
	private HashMap getStringMap(String snmpOID) {
	        int iCount = 0;
	        HashMap resultMap = null;
		String tmpStr;

		resultMap = new HashMap();
		if (runSnmpCmdForOid(snmpOID)) {
		   for (iCount = 0; iCount < lhs.length; iCount++) {
			if (rhs == null) continue;
			tmpStr = rhs[iCount].trim(); 
			resultMap.put(lhs[iCount], tmpStr);
		   }
		} else {
		  logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost 
			+ ", OID=" + snmpOID);
		}

		return resultMap;
	}

	/**
	 * Any parse failure, such as a null or non-numeric value, yields -5, the same marker used for
	 * unknown values.
	 */
	private double parseRHSValue(int index) {
		double rValue;
		if ((lhs == null) || (lhs.length == 0)) 
	       	     return -5;
		  
		rValue = -5;
	       	try {
		     	   rValue = Double.parseDouble(rhs[index]);
		} catch (Exception e) {
		     	   rValue = -5;
		} 

		return rValue;
	}

	private HashMap getResultMap(String snmpOID) {
	       	int iCount = 0;
	        HashMap resultMap = new HashMap();
	        double rValue;

		// A failed walk returns an empty map, so getMapValue then reports -5 for each instance.
		if (runSnmpCmdForOid(snmpOID)) {
		   for (iCount = 0; iCount < lhs.length; iCount++) {
			rValue = parseRHSValue(iCount);
		  	resultMap.put(lhs[iCount], new Double(rValue));
		   }
		} else {
      		   logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost
			+ ", OID=" + snmpOID);
		}

		return resultMap;
       }

	/*
	 * public static HashMap getRateMap(OID, oldbesInfoMap);
	 */
     private HashMap getRateMap(String snmpOID, HashMap oldbesInfoMap) {
		  int iCount = 0;
		  double newValue;
		  double oldValue;
		  double rate;
		  HashMap resultMap = new HashMap();
		  HashMap currentMap = new HashMap();
		  Double oldValueB;

		  if (this.runSnmpCmdForOid(snmpOID)) {
		     for (iCount = 0; iCount < lhs.length; iCount++) {
		        newValue = parseRHSValue(iCount);

			/* if value does not exist, use -5 as the value */
			oldValueB = (Double)oldbesInfoMap.get(lhs[iCount]);
			oldValue = -5;
			if (oldValueB != null)
		           oldValue = (double)oldValueB;

		        /* Initialize measures */
		        rate = -5;

		        /* if old or new value is not known (negative),
			 * the rate stays -5
			 */
		        if ((oldValue >= 0.0) && (newValue >= 0.0)) {
		        	// Example: a previous reading of 40 and a current reading of 45 give 5. A
		        	// current reading of 30 gives -15, which becomes -5. An index with no stored
		        	// reading keeps its result at -5.
		        	rate = (newValue - oldValue);
				if (rate < 0) rate = -5;
			}
		  	resultMap.put(lhs[iCount], new Double(rate));

			/*
			 * Keep current value for the next run
			 */
			currentMap.put(lhs[iCount], new Double(newValue));
		    }
		} else {
		      // On this path currentMap stays empty, so the replaceHash call below erases the
		      // history for this column.
		      logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost
					 + ", OID=" + snmpOID);
		}

		/* save current value */
		replaceHash(oldbesInfoMap, currentMap);
		return resultMap;
       	}

	/**
	 * Clears oldMap and copies in every entry of newMap. The same map object stays in the caller's
	 * field, and its contents become the next cycle's old values.
	 */
	public static void replaceHash(HashMap oldMap, HashMap newMap)  {
	  Set mySet; 
	  Iterator it;
	  String tmpKey;

	  oldMap.clear();
	  mySet = newMap.keySet();
	  if (mySet == null) return;

	  it = mySet.iterator();
	  while (it.hasNext() == true) {
	    	tmpKey = (String)it.next();
	    	oldMap.put(tmpKey, newMap.get(tmpKey));
	  }
        } 
}
