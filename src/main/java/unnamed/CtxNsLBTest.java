/*
 * Turns per-server load-balancer readings into measures on every pass. The constructor reads
 * Show_up_server_only and Exclude_servers into a flag and a lowercase list, and computeMeasures
 * applies both as filters. computeMeasures takes this entity's table from the inherited lbHash,
 * keyed by reportingName. For each server list of at least 31 items it stores five descriptive
 * values in the public ddHash, maps the state text to a number, and reports gauges and changes
 * since the previous pass through addNewMeasure. Counter history lives in prevValueHash, which is
 * rebuilt each pass, so only servers handled this time keep history for the next call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxNsLBTest extends CtxNsTestBase{

    /**
     * Server name to a five-item list (bdagweight, bdagcurstate, cachetype, the detail Hashtable,
     * bdagFormatInfo). It is replaced by a new table on each computeMeasures pass and by freeTest,
     * and CtxNsLBTest_DD reads it directly.
     */
    public Hashtable ddHash = new Hashtable();
	/**
	 * Server name to 22 raw readings as Doubles from the last completed pass. The index layout is
	 * fixed by the list built in computeMeasures, and a stored list is read back only when it has
	 * at least 22 items.
	 */
	private Hashtable prevValueHash = new Hashtable();
	
	/**
	 * When true, a server whose state maps to a positive number is skipped entirely: no measures
	 * and no history. States that map to -1 or -5 still pass.
	 */
	private boolean isShowOnlyUpServer = false;
	/**
	 * Lowercased, trimmed tokens from Exclude_servers. Each server name is lowercased and checked
	 * against every token with isPatternMatch.
	 */
	private ArrayList excludeServersList = new ArrayList();

    /**
     * Constructor for Test
     *
     * @param args arguments
     */
    public CtxNsLBTest(String[] args) {
        super(args);

        // Sets the MeasureCount for the Test Class
        setMeasureCount(measureCount);
        
        isNewDynamicInfoTest = true;

        // Only a trimmed True or Yes, in any case, turns the filter on. Any other text turns it
        // off, and an absent parameter keeps the false default.
        String param_showonlyup = getValueForParam("Show_up_server_only");

        if(param_showonlyup != null){
			if( param_showonlyup.trim().equalsIgnoreCase("True") || param_showonlyup.trim().equalsIgnoreCase("Yes")){
				isShowOnlyUpServer = true;
			}else{
				isShowOnlyUpServer = false;
			}
		}
		
		
		String param_excludeservers = getValueForParam("Exclude_servers");
		// An empty value or none in any case leaves the list empty, so no server is excluded.
		if(param_excludeservers != null && param_excludeservers.length() > 0 && !param_excludeservers.equalsIgnoreCase("none")){
			excludeServersList = new ArrayList();
			// StringTokenizer drops empty tokens, so a,,b yields two entries.
			StringTokenizer st = new StringTokenizer(param_excludeservers, ",");
		
			// A value made only of commas has no tokens and adds nothing.
			if(st.countTokens() > 0){
				while(st.hasMoreTokens()){
					String curToken = st.nextToken();
					// A token is dropped only when it equals none, ignoring case, before it is
					// trimmed.
					if(curToken != null && !curToken.equalsIgnoreCase("none")){
						// Tokens are lowercased and trimmed, so "Web1, DB2" gives web1 and db2.
						curToken = curToken.toLowerCase().trim();
						excludeServersList.add(curToken);
					}
				}
			}
		}
    }

    @Override
    public void freeTest(){
        // Only the descriptive table is dropped. prevValueHash is untouched, so changes continue
        // from the old history on the next pass.
        ddHash = new Hashtable();
    }

    /**
     * Report the measures that were collected.
     *
     */
    @Override
    public void computeMeasures(Hashtable totRPhash){
		// An exception inside the loop leaves the pass before prevValueHash is replaced. The older
		// history then stays, and ddHash holds only the servers handled before the failure.
		try{
		    
			//Get info from MIB for TestBase
            collectMetrics();
	        
	        Hashtable totLbHash = null;
			
			// A missing reportingName key leaves totLbHash null, which takes the empty branch
			// below.
			if(lbHash != null && lbHash.containsKey(reportingName)) 
	        	totLbHash = (Hashtable) lbHash.get(reportingName);
            
            // With no data both tables are emptied and nothing is reported. The first pass after
            // data returns therefore reports -1 for every change.
            if(totLbHash == null || totLbHash.size() == 0) {
            	prevValueHash = new Hashtable();
            	ddHash = new Hashtable();
            	return;
            }
            // ddHash is rebuilt each pass, so entries for servers that disappear are dropped.
            ddHash = new Hashtable();
            // This pass's history is collected in a fresh table and swapped in after the loop. A
            // server that vanishes, is excluded, fails the size check or is filtered as not UP
            // loses its history.
            Hashtable prevValueHashObj = new Hashtable();
            Enumeration enums = totLbHash.keys(); 
            
            /*===============================================================
				0. state 					String
				1. servicetime 				Long
				2. avgsvrttfb 				Long
				3. activetransactions 		Long
				4. totalrequests 			Long
				5. totalrequestbytes 		Long
				6. totalresponses 			Long
				7. totalresponsebytes 		Long
				8. totaljspkts 				Long
				9. totaljsbytes 			Long
				10. totalclients 			Long
				11. establishedconns 		Long
				12. nonsvrkeepaliveconns 	Long
				13. nonsvrkeepaliveconnspersec 	Long
				14. totreusepools 			Long
				15. inusereusepools 		Long
				16. spareconns 				Long
				17. surgeqcount 			Long
				18. bdagweight 				String
				19. bdagcurstate 			Integer
				20. cachetype 				String
				21. cachehit 				Long
				22. cachehitpersec 			Long
				23. requestscache 			Long
				24. requestscachepersec 	Long
				25. responsescache 			Long
				26. responsescachepersec 	Long
				27. invalrequestsresponses 	Long
				28. invalrequestresponsespersec 	Long
				29. service details 		Hashtable
				30. format info 			String
				============================================================*/	
            while (enums.hasMoreElements()) {   
				String name = (String) enums.nextElement();
				// Each value is an ArrayList laid out as listed above. A null value or a list
				// shorter than 31 items is skipped by the size check.
				ArrayList info = (ArrayList) totLbHash.get(name);

				// A skipped list gets no ddHash entry, no history and no measures.
				if(info != null && info.size() >= 31){
					boolean isDefaultExcludeAllType = false;
					if(excludeServersList != null && excludeServersList.size() > 0){
						String lowerName = name.toLowerCase();
						int size = excludeServersList.size();
						// The name and the tokens are both lowercase here, and the first token
						// that isPatternMatch accepts ends the search.
						for(int i=0; i<size; i++){
							String excludeIp = (String) excludeServersList.get(i);
							if(excludeIp != null && isPatternMatch(lowerName, excludeIp)){
								isDefaultExcludeAllType = true;
								break;
							}
						}
					}
					
					// Excluded servers are skipped before ddHash is filled, so they get no
					// descriptive entry either.
					if(isDefaultExcludeAllType){
						System.out.println("[CtxNsLBTest] This server is excluded " + name);
						continue;
					}
					
					String state =  (String) info.get(0);
					
					Long servicetime = (Long) info.get(1);
					Long avgsvrttfb = (Long) info.get(2);
					Long activetransactions = (Long) info.get(3);
					Long totalrequests = (Long) info.get(4);
					Long totalrequestbytes = (Long) info.get(5);
					Long totalresponses = (Long) info.get(6);
					Long totalresponsebytes = (Long) info.get(7);
					Long totaljspkts = (Long) info.get(8);
					Long totaljsbytes = (Long) info.get(9);
					
					Long totalclients = (Long) info.get(10);
					Long establishedconns = (Long) info.get(11);
					Long nonsvrkeepaliveconns = (Long) info.get(12);
					Long nonsvrkeepaliveconnspersec = (Long) info.get(13);
					Long totreusepools = (Long) info.get(14);
					Long inusereusepools = (Long) info.get(15);
					Long spareconns = (Long) info.get(16);
					Long surgeqcount = (Long) info.get(17);

					String bdagweight = (String) info.get(18);
					// Index 18 is a String and index 19 an Integer, not a Long. Any other type at
					// a cast position throws a ClassCastException that ends the whole pass.
					Integer bdagcurstate = (Integer) info.get(19);

					String cachetype = (String) info.get(20);
					Long cachehit = (Long) info.get(21);
					Long cachehitpersec = (Long) info.get(22);
					Long requestscache = (Long) info.get(23);
					Long requestscachepersec = (Long) info.get(24);
					Long responsescache = (Long) info.get(25);
					Long responsescachepersec = (Long) info.get(26);

					Long invalrequestsresponses = (Long) info.get(27);
					Long invalrequestresponsespersec = (Long) info.get(28);
					
					// The nested Hashtable at index 29 and the string at index 30 pass into ddHash
					// untouched, for CtxNsLBTest_DD to format.
					Hashtable bdagServviceDetailtable = (Hashtable) info.get(29);
					String bdagFormatInfo = (String) info.get(30);
					
					// CtxNsLBTest_DD reads this order by index: 0 bdagweight, 1 bdagcurstate, 2
					// cachetype, 3 the detail Hashtable, 4 bdagFormatInfo.
					ArrayList ddDetailsArr = new ArrayList();
					ddDetailsArr.add(bdagweight);
					ddDetailsArr.add(bdagcurstate);
					ddDetailsArr.add(cachetype);
					ddDetailsArr.add(bdagServviceDetailtable);
					ddDetailsArr.add(bdagFormatInfo);
					
					// The entry is stored before the UP filter below. A server skipped as not UP
					// therefore still has a ddHash entry, while it gets no measures or history.
					ddHash.put(name, ddDetailsArr);

					double stateValue = -5.0;
					
					if(state != null){
						if(state.equalsIgnoreCase("UP")) stateValue = 0;
						else if(state.equalsIgnoreCase("DOWN")) stateValue = 1;
						else if(state.equalsIgnoreCase("OFS") || state.equalsIgnoreCase("Out of Service")) stateValue = 2;
						else if(state.equalsIgnoreCase("TROFS") || state.equalsIgnoreCase("Transition Out of Service")) stateValue = 3;
						else if(state.equalsIgnoreCase("TROFS_DOWN") || state.equalsIgnoreCase("Down When going Out of Service")) stateValue = 4;
						else if(state.equalsIgnoreCase("UNKNOWN")) stateValue = -1;
						
						// Only positive values are filtered. With the flag on, a DOWN server (1)
						// is skipped, while UNKNOWN (-1) and unrecognised text (-5) are still
						// reported. A null state never reaches this check.
						if(isShowOnlyUpServer && stateValue > 0){
							System.out.println("[CtxNsLBTest] This server is not UP state " + name);
							continue;
						}
					}
					
        			// A null reading becomes -5, which makes its change -1 (-5 for the request
        			// bytes). That -5 is saved as the previous value, and any negative previous
        			// value yields -1 next time. So one missing reading costs two runs of change
        			// data.
        			double serviceTimeVal = (servicetime != null) ? servicetime.doubleValue() : -5.0;
        			// These three gauges are reported as read, or as -5 when null, rather than as
        			// changes.
        			double avgSvrtTimeVal = (avgsvrttfb != null) ? avgsvrttfb.doubleValue() : -5.0;
        			double activeTransVal = (activetransactions != null) ? activetransactions.doubleValue() : -5.0;
        			double totReqVal = (totalrequests != null) ? totalrequests.doubleValue() : -5.0;
        			double totReqBytesVal = (totalrequestbytes != null) ? totalrequestbytes.doubleValue() : -5.0;
        			double totReqSecVal = (totalresponses != null) ? totalresponses.doubleValue() : -5.0;
        			double totResByteVal = (totalresponsebytes != null) ? totalresponsebytes.doubleValue() : -5.0;
        			double totJSPktVal = (totaljspkts != null) ? totaljspkts.doubleValue() : -5.0;
        			double totJSByteVal = (totaljsbytes != null) ? totaljsbytes.doubleValue() : -5.0;
        			
        			double totClientVal = (totalclients != null) ? totalclients.doubleValue() : -5.0;
        			double establishConVal = (establishedconns != null) ? establishedconns.doubleValue() : -5.0;
        			double nonSvrKeepAlConVal = (nonsvrkeepaliveconns != null) ? nonsvrkeepaliveconns.doubleValue() : -5.0;
        			double nonSvrKeepAlConPerSecVal = (nonsvrkeepaliveconnspersec != null) ? nonsvrkeepaliveconnspersec.doubleValue() : -5.0;
        			double totaReUsePoolVal = (totreusepools != null) ? totreusepools.doubleValue() : -5.0;
        			double inUseReUsePoolVal = (inusereusepools != null) ? inusereusepools.doubleValue() : -5.0;
        			double spareConVal = (spareconns != null) ? spareconns.doubleValue() : -5.0;
        			double srugeQueCouontVal = (surgeqcount != null) ? surgeqcount.doubleValue() : -5.0;
        			
        			double cacheHitVal = (cachehit != null) ? cachehit.doubleValue() : -5.0;
        			double cacheHitPerSecVal = (cachehitpersec != null) ? cachehitpersec.doubleValue() : -5.0;
        			double requesCacheVal = (requestscache != null) ? requestscache.doubleValue() : -5.0;
        			double requesCachePerSecVal = (requestscachepersec != null) ? requestscachepersec.doubleValue() : -5.0;
        			double responsesCacheVal = (responsescache != null) ? responsescache.doubleValue() : -5.0;
        			double responsesCachePerSecVal = (responsescachepersec != null) ? responsescachepersec.doubleValue() : -5.0;
        			
        			double invalRequestsReposnsesVal = (invalrequestsresponses != null) ? invalrequestsresponses.doubleValue() : -5.0;
        			double invalRequestrResponsesPerSecVal = (invalrequestresponsespersec != null) ? invalrequestresponsespersec.doubleValue() : -5.0;
					
					//*************************************************************************
              		// PREV VALUE	
					//*************************************************************************
        			double prevVal_totReqVal = -1.0;
        			// Every change test below treats a negative previous value as missing history.
        			double prevVal_totReqBytesVal = -1.0;
        			double prevVal_totReqSecVal = -1.0;
        			double prevVal_totResByteVal = -1.0;
        			double prevVal_totJSPktVal = -1.0;
        			double prevVal_totJSByteVal = -1.0;

        			double prevVal_totClientVal = -1.0;
        			double prevVal_establishConVal = -1.0;
        			double prevVal_nonSvrKeepAlConVal = -1.0;
        			double prevVal_nonSvrKeepAlConPerSecVal = -1.0;
        			double prevVal_totaReUsePoolVal = -1.0;
        			double prevVal_inUseReUsePoolVal = -1.0;
        			double prevVal_spareConVal = -1.0;
        			double prevVal_srugeQueCouontVal = -1.0;
        			
        			double prevVal_cacheHitVal = -1.0;
        			double prevVal_cacheHitPerSecVal = -1.0;
        			double prevVal_requesCacheVal = -1.0;
        			double prevVal_requesCachePerSecVal = -1.0;
        			double prevVal_responsesCacheVal = -1.0;
        			double prevVal_responsesCachePerSecVal = -1.0;
                    
        			double prevVal_invalRequestsReposnsesVal = -1.0;
        			double prevVal_invalRequestrResponsesPerSecVal = -1.0;
                    
        		    // History is looked up by the same server name that keys ddHash and the
        		    // measures.
        		    if(prevValueHash != null && prevValueHash.containsKey(name)){
        		       	ArrayList prevInfo = (ArrayList) prevValueHash.get(name);
        		       	// A stored list shorter than 22 is ignored and every previous value stays
        		       	// -1. Its indices must match the order in which the list is built below.
        		       	if(prevInfo != null && prevInfo.size() >= 22){
        		       	
        		            prevVal_totReqVal = ((Double) prevInfo.get(0)).doubleValue();
        		            prevVal_totReqBytesVal = ((Double) prevInfo.get(1)).doubleValue();
        		            prevVal_totReqSecVal = ((Double) prevInfo.get(2)).doubleValue();
        		            prevVal_totResByteVal = ((Double) prevInfo.get(3)).doubleValue();
        		            prevVal_totJSPktVal = ((Double) prevInfo.get(4)).doubleValue();
        		            prevVal_totJSByteVal = ((Double) prevInfo.get(5)).doubleValue();

        		            prevVal_totClientVal = ((Double) prevInfo.get(6)).doubleValue();
        		            prevVal_establishConVal = ((Double) prevInfo.get(7)).doubleValue();
        		            prevVal_nonSvrKeepAlConVal = ((Double) prevInfo.get(8)).doubleValue();
        		            prevVal_nonSvrKeepAlConPerSecVal = ((Double) prevInfo.get(9)).doubleValue();
        		            prevVal_totaReUsePoolVal = ((Double) prevInfo.get(10)).doubleValue();
        		            prevVal_inUseReUsePoolVal = ((Double) prevInfo.get(11)).doubleValue();
        		            prevVal_spareConVal = ((Double) prevInfo.get(12)).doubleValue();
        		            prevVal_srugeQueCouontVal = ((Double) prevInfo.get(13)).doubleValue();

        		            prevVal_cacheHitVal = ((Double) prevInfo.get(14)).doubleValue();
        		            prevVal_cacheHitPerSecVal = ((Double) prevInfo.get(15)).doubleValue();
        		            prevVal_requesCacheVal = ((Double) prevInfo.get(16)).doubleValue();
        		            prevVal_requesCachePerSecVal = ((Double) prevInfo.get(17)).doubleValue();
        		            prevVal_responsesCacheVal = ((Double) prevInfo.get(18)).doubleValue();
        		            prevVal_responsesCachePerSecVal = ((Double) prevInfo.get(19)).doubleValue();

        		            prevVal_invalRequestsReposnsesVal = ((Double) prevInfo.get(20)).doubleValue();
        		            prevVal_invalRequestrResponsesPerSecVal = ((Double) prevInfo.get(21)).doubleValue();
        		       	}
	        		}	
					//*************************************************************************
                    //CalculateDifference
					//*************************************************************************
        			double d_totReqVal = (timeSinceLastTest<0.0 || prevVal_totReqVal<0.0 || totReqVal<0.0) ? -1.0 : totReqVal-prevVal_totReqVal;
        			// Unlike the others, this test does not check the current value. A null
        			// current reading (-5) against history 1000 gives -1005, which the clamp below
        			// turns into -5.
        			double d_totReqBytesVal = (timeSinceLastTest<0.0 || prevVal_totReqBytesVal<0.0) ? -5.0 : totReqBytesVal-prevVal_totReqBytesVal;
        			// A change is current minus previous: totalresponses 1200 then 1450 gives 250.
        			// A drop such as 900 then 500 stays -400, because only the request-bytes
        			// change is clamped.
        			double d_totReqSecVal = (timeSinceLastTest<0.0 || prevVal_totReqSecVal<0.0 || totReqSecVal<0.0) ? -1.0 : totReqSecVal-prevVal_totReqSecVal;
        			double d_totResByteVal = (timeSinceLastTest<0.0 || prevVal_totResByteVal<0.0 || totResByteVal<0.0) ? -1.0 : totResByteVal-prevVal_totResByteVal;
        			double d_totJSPktVal = (timeSinceLastTest<0.0 || prevVal_totJSPktVal<0.0 || totJSPktVal<0.0) ? -1.0 : totJSPktVal-prevVal_totJSPktVal;
        			double d_totJSByteVal = (timeSinceLastTest<0.0 || prevVal_totJSByteVal<0.0 || totJSByteVal<0.0) ? -1.0 : totJSByteVal-prevVal_totJSByteVal;
        			
					double d_totClientVal = (timeSinceLastTest<0.0 || prevVal_totClientVal<0.0 || totClientVal<0.0) ? -1.0 : totClientVal-prevVal_totClientVal;
					double d_establishConVal = (timeSinceLastTest<0.0 || prevVal_establishConVal<0.0 || establishConVal<0.0) ? -1.0 : establishConVal-prevVal_establishConVal;
					double d_nonSvrKeepAlConVal = (timeSinceLastTest<0.0 || prevVal_nonSvrKeepAlConVal<0.0 || nonSvrKeepAlConVal<0.0) ? -1.0 : nonSvrKeepAlConVal-prevVal_nonSvrKeepAlConVal;
					double d_nonSvrKeepAlConPerSecVal = (timeSinceLastTest<0.0 || prevVal_nonSvrKeepAlConPerSecVal<0.0 || nonSvrKeepAlConPerSecVal<0.0) ? -1.0 : nonSvrKeepAlConPerSecVal-prevVal_nonSvrKeepAlConPerSecVal;
					double d_totaReUsePoolVal = (timeSinceLastTest<0.0 || prevVal_totaReUsePoolVal<0.0 || totaReUsePoolVal<0.0) ? -1.0 : totaReUsePoolVal-prevVal_totaReUsePoolVal;
					double d_inUseReUsePoolVal = (timeSinceLastTest<0.0 || prevVal_inUseReUsePoolVal<0.0 || inUseReUsePoolVal<0.0) ? -1.0 : inUseReUsePoolVal-prevVal_inUseReUsePoolVal;
					double d_spareConVal = (timeSinceLastTest<0.0 || prevVal_spareConVal<0.0 || spareConVal<0.0) ? -1.0 : spareConVal-prevVal_spareConVal;
					double d_srugeQueCouontVal = (timeSinceLastTest<0.0 || prevVal_srugeQueCouontVal<0.0 || srugeQueCouontVal<0.0) ? -1.0 : srugeQueCouontVal-prevVal_srugeQueCouontVal;
					
					double d_cacheHitVal = (timeSinceLastTest<0.0 || prevVal_cacheHitVal<0.0 || cacheHitVal<0.0) ? -1.0 : cacheHitVal-prevVal_cacheHitVal;
					double d_cacheHitPerSecVal = (timeSinceLastTest<0.0 || prevVal_cacheHitPerSecVal<0.0 || cacheHitPerSecVal<0.0) ? -1.0 : cacheHitPerSecVal-prevVal_cacheHitPerSecVal;
					double d_requesCacheVal = (timeSinceLastTest<0.0 || prevVal_requesCacheVal<0.0 || requesCacheVal<0.0) ? -1.0 : requesCacheVal-prevVal_requesCacheVal;
					double d_requesCachePerSecVal = (timeSinceLastTest<0.0 || prevVal_requesCachePerSecVal<0.0 || requesCachePerSecVal<0.0) ? -1.0 : requesCachePerSecVal-prevVal_requesCachePerSecVal;
					double d_responsesCacheVal = (timeSinceLastTest<0.0 || prevVal_responsesCacheVal<0.0 || responsesCacheVal<0.0) ? -1.0 : responsesCacheVal-prevVal_responsesCacheVal;
					double d_responsesCachePerSecVal = (timeSinceLastTest<0.0 || prevVal_responsesCachePerSecVal<0.0 || responsesCachePerSecVal<0.0) ? -1.0 : responsesCachePerSecVal-prevVal_responsesCachePerSecVal;
					
					double d_invalRequestsReposnsesVal = (timeSinceLastTest<0.0 || prevVal_invalRequestsReposnsesVal<0.0 || invalRequestsReposnsesVal<0.0) ? -1.0 : invalRequestsReposnsesVal-prevVal_invalRequestsReposnsesVal;
					double d_invalRequestrResponsesPerSecVal = (timeSinceLastTest<0.0 || prevVal_invalRequestrResponsesPerSecVal<0.0 || invalRequestrResponsesPerSecVal<0.0) ? -1.0 : invalRequestrResponsesPerSecVal-prevVal_invalRequestrResponsesPerSecVal;
					
					// a negative difference is reported as not available (-5)
					if(d_totReqBytesVal < 0) d_totReqBytesVal = -5.0;
					// convert to MB
                    if(d_totReqBytesVal > 0) d_totReqBytesVal = d_totReqBytesVal/(1024*1024.0);
                    // Byte changes become megabytes only when positive. A change of 3145728 bytes
                    // becomes 3.0, while 0 and the -1 or -5 markers pass unchanged.
                    if(d_totResByteVal > 0) d_totResByteVal = d_totResByteVal/(1024*1024.0);
					
					// round to two decimals and cap at 100
                    if(serviceTimeVal > 0)
                    {
                    	// Only positive times are rounded, so the -5 null marker is reported as
                    	// is. A reading of 137.456 ends as 100.00.
                    	serviceTimeVal = getParseDoubleValue(serviceTimeVal, 2);
                    	if(serviceTimeVal >= 100)
                    		serviceTimeVal = 100.00;
                    }
					//*************************************************************************
                    // to compute difference
					//*************************************************************************
                    ArrayList prevInfo = new ArrayList();
                    // History keeps the raw readings, including -5 for nulls and byte counts
                    // before MB conversion, so the next pass's differences are again in raw units.
                    prevInfo.add(new Double(totReqVal));                        // 0
                    prevInfo.add(new Double(totReqBytesVal));                   // 1
                    prevInfo.add(new Double(totReqSecVal));                     // 2
                    prevInfo.add(new Double(totResByteVal));                    // 3
                    prevInfo.add(new Double(totJSPktVal));                      // 4
                    prevInfo.add(new Double(totJSByteVal));                     // 5
                    
                    prevInfo.add(new Double(totClientVal));                     // 6
                    prevInfo.add(new Double(establishConVal));                  // 7
                    prevInfo.add(new Double(nonSvrKeepAlConVal));               // 8
                    prevInfo.add(new Double(nonSvrKeepAlConPerSecVal));         // 9
                    prevInfo.add(new Double(totaReUsePoolVal));                 // 10
                    prevInfo.add(new Double(inUseReUsePoolVal));                // 11
                    prevInfo.add(new Double(spareConVal));                      // 12
                    prevInfo.add(new Double(srugeQueCouontVal));                // 13
                                        
                    prevInfo.add(new Double(cacheHitVal));                      // 14
                    prevInfo.add(new Double(cacheHitPerSecVal));                // 15
                    prevInfo.add(new Double(requesCacheVal));                   // 16
                    prevInfo.add(new Double(requesCachePerSecVal));             // 17
                    prevInfo.add(new Double(responsesCacheVal));                // 18
                    prevInfo.add(new Double(responsesCachePerSecVal));          // 19
                    
                    prevInfo.add(new Double(invalRequestsReposnsesVal));        // 20
                    prevInfo.add(new Double(invalRequestrResponsesPerSecVal));  // 21

                	// This goes only into the new table, which becomes prevValueHash once the
                	// whole loop completes.
                	prevValueHashObj.put(name, prevInfo);
					//*************************************************************************
                    // ArrayList , add new Measure
					//*************************************************************************
                    ArrayList measures = new ArrayList();
                    // The first 18 values are always sent in this fixed order: state, service
                    // time, the two other gauges, then 14 changes.
                    measures.add(new Double(stateValue)); 
                    
                    measures.add(new Double(serviceTimeVal)); 
                    measures.add(new Double(avgSvrtTimeVal)); 
                    measures.add(new Double(activeTransVal)); 
                    
                    // Changes are per pass, not per second. timeSinceLastTest only decides whether
                    // a change is computed at all.
                    measures.add(new Double(d_totReqVal)); 
                    measures.add(new Double(d_totReqBytesVal)); 
		            measures.add(new Double(d_totReqSecVal)); 
		            measures.add(new Double(d_totResByteVal)); 
                    
		            measures.add(new Double(d_totJSPktVal)); 
		            measures.add(new Double(d_totJSByteVal)); 
		            measures.add(new Double(d_totClientVal)); 
		            measures.add(new Double(d_establishConVal)); 
                    
		            measures.add(new Double(d_nonSvrKeepAlConVal)); 
		            measures.add(new Double(d_nonSvrKeepAlConPerSecVal)); 
		            measures.add(new Double(d_totaReUsePoolVal)); 
		            measures.add(new Double(d_inUseReUsePoolVal)); 
		            measures.add(new Double(d_spareConVal)); 
		            measures.add(new Double(d_srugeQueCouontVal)); 
                
		            // When measureCount exceeds 18, the eight cache and invalidation changes are
		            // appended, giving 26 values. Otherwise they are still computed and kept in
		            // history but not reported.
		            if(measureCount>18){
		                measures.add(new Double(d_cacheHitVal)); 
		                measures.add(new Double(d_cacheHitPerSecVal)); 
		                measures.add(new Double(d_requesCacheVal)); 
		                measures.add(new Double(d_requesCachePerSecVal)); 
		                
		                measures.add(new Double(d_responsesCacheVal)); 
		                measures.add(new Double(d_responsesCachePerSecVal)); 
		                measures.add(new Double(d_invalRequestsReposnsesVal)); 
		                measures.add(new Double(d_invalRequestrResponsesPerSecVal)); 
		            }

                    addNewMeasure(name, measures);
		        }
			}
			// Swapping in the new table drops history for every server not handled in this pass.
			prevValueHash = prevValueHashObj; 
		}catch(Exception ex){
		    // Errors are printed, logged with the stack trace and swallowed, so the caller sees a
		    // normal return.
		    System.out.println("[CtxNsLBTest] Exception occured while calling the computeMeasures method " + ex);
			logToErrorFile("ERROR", "CtxNsLBTest", EgInstallInfo.getStackTraceAsString(ex));
		    ex.printStackTrace();
		}
    }
		
}
