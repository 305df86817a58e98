/*
 * Polls a message-count table over SNMP and reports seven values per server instance found on the
 * host. computeMeasures first walks the instance table to map each table index to a server id,
 * then walks the server-name table and six counter columns. Each counter column becomes a
 * per-index delta against the raw values kept from the previous cycle. A seventh value is derived
 * from the total, to-handheld and from-handheld readings. State carries between cycles only
 * through the history maps held in fields, and every walk failure, and every cycle with no
 * servers, clears them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class BBSysMsgsTest  extends EgSnmpGenericTest {
        /**
         * Raw counter values from the previous cycle, keyed by table index. getRateMap reads this
         * map as the old value and then overwrites it with the readings from the current walk, and
         * the same holds for the five maps that follow.
         */
        private HashMap msgTotalProcMap; /* HashMap instances */
	private HashMap msgToHandheldMap; /* HashMap instances */
	private HashMap msgFromHandheldMap; /* HashMap instances */
        private HashMap msgPendingMap; /* HashMap instances */
        private HashMap msgExpiredMap; /* HashMap instances */
	private HashMap msgErrorsMap; /* HashMap instances */
	private HashMap msgFilteredMap; /* HashMap instances */
	/**
	 * Maps each table index to its server id and is rebuilt on every cycle. Its key set decides
	 * which instances get a measure row, and getFilteredMsgRateMap also iterates it.
	 */
	private HashMap serverInstanceMap;
        private static final String ServerInstanceOID =
	".1.3.6.1.4.1.3530.5.25.1.1";
        private static final String ServerNameOID =
	".1.3.6.1.4.1.3530.5.20.1.2";
	private static final String MsgTotalProcOID =
	".1.3.6.1.4.1.3530.5.25.1.20";
	private static final String MsgToHandheldOID =
	".1.3.6.1.4.1.3530.5.25.1.21";
	private static final String MsgFromHandheldOID =
	".1.3.6.1.4.1.3530.5.25.1.22";
        private static final String MsgPendingOID =
	".1.3.6.1.4.1.3530.5.25.1.25";
	private static final String MsgExpiredOID =
	".1.3.6.1.4.1.3530.5.25.1.26";
	private static final String MsgErrorsOID =
	".1.3.6.1.4.1.3530.5.25.1.27";

        /**
         * Matches the seven values appended per instance in computeMeasures: six counter deltas
         * from getRateMap followed by the filtered value.
         */
        private static int MEASURES_COUNT = 7;

        public BBSysMsgsTest(String args[]) {
	        super(args);

		/* Initialize snmp test */
		/* There are seven measures for each measures instance */
		setMeasureCount(MEASURES_COUNT);
		isDynamicInfoTest = true;

		msgTotalProcMap = new HashMap();
		msgToHandheldMap = new HashMap();
		msgFromHandheldMap = new HashMap();
		msgPendingMap = new HashMap();
		msgExpiredMap = new HashMap();
		msgErrorsMap = new HashMap();
		msgFilteredMap = new HashMap();
		serverInstanceMap = new HashMap();
        }

	private void clearHashMaps() {
	       msgTotalProcMap.clear();
	       msgToHandheldMap.clear();
	       msgFromHandheldMap.clear();
	       msgPendingMap.clear();
	       msgExpiredMap.clear();
	       msgErrorsMap.clear();
	       msgFilteredMap.clear();
	       serverInstanceMap.clear();
	}

        @Override
        public void computeMeasures(Hashtable nhs) {
		HashMap tmpMap2;
		HashMap tmpMap3;
		HashMap tmpMap4;
		HashMap tmpMap5;
		HashMap tmpMap6;
		HashMap tmpMap7;
		HashMap tmpMap8;
		HashMap tmpMap9;
	 	ArrayList tmpList;
		Set mySet;
		String mapId;
		String serverId;
		String serverName;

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
		    serverInstanceMap.clear();
		    // Rows with a blank index or a blank server id are skipped, so they produce no measure
		    // row.
		    for (int z = 0; z < lhs.length; z++) {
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
		    	   // Clearing the history means that the next cycle which does find servers
		    	   // reports -5 for every delta, because there are no old values to subtract.
		    	   clearHashMaps();
		    	   return;
		    }

	       /*
		* Get string map by using table index	
		*/
	       tmpMap2 = getStringMap(ServerNameOID);

	       // These three getRateMap calls must come before getFilteredMsgRateMap. That method
	       // reads msgTotalProcMap, msgToHandheldMap and msgFromHandheldMap after getRateMap has
	       // replaced their contents with this cycle's raw readings.
	       tmpMap3 = getRateMap(MsgTotalProcOID, msgTotalProcMap);

	       tmpMap4 = getRateMap(MsgToHandheldOID, msgToHandheldMap);

	       tmpMap5 = getRateMap(MsgFromHandheldOID, msgFromHandheldMap);

               tmpMap6 = getRateMap(MsgPendingOID, msgPendingMap);

	       tmpMap7 = getRateMap(MsgExpiredOID, msgExpiredMap);

               tmpMap8 = getRateMap(MsgErrorsOID, msgErrorsMap);
	       tmpMap9 = getFilteredMsgRateMap();

	       mySet = serverInstanceMap.keySet();
	       if (mySet == null) {
	       	    clearHashMaps();
	       	       return;
	       }
	       Iterator it = mySet.iterator();
	       String instanceID;

	       /* Reorganize all counters */
	       while (it.hasNext() == true) { 
		          instanceID = (String)it.next();
		      	  serverId = (String)serverInstanceMap.get(instanceID);
		    	  // The name table is keyed by its own index, so it is looked up by server id
		    	  // rather than by instance index. serverName is null when no row matches, and it
		    	  // is passed on unchanged.
		    	  serverName = (String)tmpMap2.get(serverId);

		    	  tmpList = new ArrayList(MEASURES_COUNT);
		    	  tmpList.add(getMapValue(tmpMap3, instanceID));
		    	  tmpList.add(getMapValue(tmpMap4, instanceID));
		    	  tmpList.add(getMapValue(tmpMap5, instanceID));
		    	  tmpList.add(getMapValue(tmpMap6, instanceID));
		    	  tmpList.add(getMapValue(tmpMap7, instanceID));
		    	  tmpList.add(getMapValue(tmpMap8, instanceID));
		    	  // getMapValue is not needed here, because getFilteredMsgRateMap puts an entry
		    	  // for every key of serverInstanceMap.
		    	  tmpList.add(tmpMap9.get(instanceID));

		    	  addNewMeasure(serverName, tmpList);
	       }
	} else {
	      // A failed instance walk also clears the history, so the next successful cycle reports
	      // -5 for every delta.
	      logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost); 
	      clearHashMaps();
	}
        }

	/**
	 * Keys missing from checkList are collected first and removed afterwards. Removing them
	 * through the map while iterating its key set would throw ConcurrentModificationException.
	 */
	private void removeUnnecessary(HashMap mapSet, ArrayList checkList) 
	{
		ArrayList deafultList = null;

		Set mySet = mapSet.keySet();
		if (mySet == null) return;
		deafultList = new ArrayList();
	
		Iterator it = mySet.iterator();
		String tmpVal;
		while (it.hasNext() == true) {
			tmpVal = (String)it.next();
			if (checkList.contains(tmpVal) == false) 
				deafultList.add(tmpVal);
		}


		for (int i = 0; i < deafultList.size(); i++) {
		    mapSet.remove(deafultList.get(i));
		}
	}


	/* Formula: 
	 *   Message Filtered = totalMsgProc - to handheld messages
	 *                        - from handheld messages 
         *
	 */
	private HashMap getFilteredMsgRateMap() {
	    	// Example: if this cycle's readings are total 500, to-handheld 200 and from-handheld
	    	// 100, and timeSinceLastTest is 60, the result is (500 - 200 - 100) / 60, about 3.33.
	    	HashMap resultMap = new HashMap();
	    	Set mySet = serverInstanceMap.keySet();
	    	if (mySet == null) return resultMap;

	    	Iterator it = mySet.iterator();
		String instanceID;
		Double msgTrackers;
		Double handheldSrp;
		Double handheldExchMtaTrackers;
		double totalProc, totalToHand;
		double handheldExchMtaTrackersC;

		double now;
	    	while (it.hasNext() == true) { 
		       instanceID = (String)it.next();
	    		
	    	       msgTrackers = 
			   (Double)msgTotalProcMap.get(instanceID);
	    	       handheldSrp = 
			   (Double)msgToHandheldMap.get(instanceID);
		       handheldExchMtaTrackers = 
			   (Double)msgFromHandheldMap.get(instanceID);
		       // -5 marks a reading that is absent for this index. Readings that failed to parse
		       // arrive as -5 too, so both cases look the same here.
		       totalProc = -5;
		       if (msgTrackers != null)
	    		  totalProc = (double)msgTrackers;
		       totalToHand = -5;
		       if (handheldSrp != null)
		       		totalToHand = (double)handheldSrp;
		       handheldExchMtaTrackersC = -5;
		       if (handheldExchMtaTrackers != null)
		       		handheldExchMtaTrackersC = (double)handheldExchMtaTrackers;
	       
		       now = -5;
		       if ((totalProc < 0) && (totalToHand < 0) 
				&& (handheldExchMtaTrackersC < 0)) {
		       		/* Set to undetermined (-5) when
			 	 * none of the counters is known
		       		 */
		        	resultMap.put(instanceID, new Double(-5));
		       } 
		       else {
			// Both values must be strictly positive, so a to-handheld reading of 0 leaves now at
			// -5 and that value is stored.
			if ((totalProc > 0) && (totalToHand > 0))
	    			now = totalProc - totalToHand;
			if ((handheldExchMtaTrackersC > 0) && (now > 0))
	    		now = now - handheldExchMtaTrackersC;
	
	    		/* Turn a positive result into a rate over the test interval */
	    		if (now > 0) now = now / timeSinceLastTest;
	    		// Only a positive difference is divided by the interval. A zero result, such as a
	    		// total of 300 with a to-handheld reading of 300, is stored as 0.
	    		resultMap.put(instanceID, new Double(now));
			}
	    	}

	    	return resultMap;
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
		   // Values are trimmed before storing, so name lookups return names without surrounding
		   // whitespace.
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

	/*
	 * Any key that does not exist means the
	 * result is not deterministic.
         *
 	 * So, returning "-5" which is "not accurated"
	 */
	private Double getMapValue(HashMap myHash, String keyValue) {
	    	Double resultValue = (Double)myHash.get(keyValue);
	    	if (resultValue == null)
	       		resultValue = new Double(-5.0);
	    	return resultValue;
	}

	/**
	 * Any parse failure gives -5, including a null or non-numeric value, because every exception
	 * is caught.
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

	/**
	 * Each value is stored as parsed, with no history and no delta.
	 */
	private HashMap getResultMap(String snmpOID) {
	       	int iCount = 0;
	        HashMap resultMap = new HashMap();
	        double rValue;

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
		  // resultMap holds this cycle's deltas. currentMap collects the raw readings that become
		  // the history for the next call.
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
		        	// Example: an old value of 100 and a new value of 130 give 30. A new value of
		        	// 90 would give -10, which is replaced by -5. An index seen for the first time
		        	// has an old value of -5, so its result is -5.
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
		      // After a failed walk currentMap stays empty, so the replaceHash call below wipes
		      // the history and the next cycle reports -5 for every index.
		      logToErrorFile("ERROR", entity, "Snmpwalk failed for " + targetHost
					 + ", OID=" + snmpOID);
		}

		/* save current value */
		replaceHash(oldbesInfoMap, currentMap);
		return resultMap;
       	}

	/**
	 * The contents of oldMap are replaced in place instead of reassigning the reference. This
	 * keeps the history map object that the caller holds in its field.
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
