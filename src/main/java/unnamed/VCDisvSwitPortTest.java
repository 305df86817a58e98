/*
 * Turns two successive snapshots of distributed-switch port data into per-port rates and states.
 * Each computeMeasures call resets ht_DDvalue and fetches the current snapshot from
 * getVCDVSPortDetails. On the first call that has data, it only stores that snapshot as the
 * baseline in ht_prevDVSport. On later calls, each port present in both snapshots gets nineteen
 * values, three 1/0 states and sixteen counter rates, passed to addNewMeasure under the port key,
 * plus a "~!~"-joined detail string in ht_DDvalue. VCDisvSwitPortTest_DD reads ht_DDvalue, so it
 * sees details only from the latest computeMeasures call. Any value that cannot be worked out is
 * sent as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This will contains the logic to compute measures of all the vSwitch port tests
 */

class VCDisvSwitPortTest extends VCTestBase{
        /**
         * holds the first time status and previous vSwitch port
         * details hashtable
         */

        private boolean firstTime = true;            // true if it is the first test
        /**
         * Snapshot from the previous successful call, mapping each port key to that port's
         * Hashtable of counters and attributes; every rate is measured against it.
         */
        private Hashtable ht_prevDVSport = null;
        /**
         * Replaced with a new table at the start of every computeMeasures call, so any early
         * return leaves it empty and a reader gets no detail rows for that cycle.
         */
        public Hashtable ht_DDvalue = new Hashtable();
        /**
         * Need measure period to compute rates
         */
        private double test_mesPeriod = 0.0;

        public VCDisvSwitPortTest(String argsArray[]) {
                super(argsArray);
                isNewDynamicInfoTest=true;
                ht_prevDVSport = new Hashtable();
                // Set once from the inherited measurePeriod divided by 1000 and used as the
                // divisor for every rate; a measurePeriod of 300000 gives 300, so a counter that
                // grew by 3000 reports 10.
                test_mesPeriod = measurePeriod/1000L;

        }

        /**
         * Rates need two samples, so the first call with data returns after storing the baseline,
         * and measures start on the next call. The hsCurrMeasure argument is not read here.
         */
        public void computeMeasures(Hashtable hsCurrMeasure) {

        	ht_DDvalue  = new Hashtable();
               
        	boolean isCollected = isDataCollected();
        	// With no data collected the method returns before touching ht_prevDVSport, so the
        	// next rates are measured against the last stored snapshot.
        	if (!isCollected) {
				return;
			}

			if (isCollected) {
				try {

					Hashtable ht_DVSport = getVCDVSPortDetails();
					if (firstTime) {
						if (ht_DVSport != null) {
							// Hashtable.clone copies only the outer table, so the per-port tables
							// are shared with the snapshot just fetched. A null snapshot is stored
							// as an empty table, which makes every port look new on the next call.
							ht_prevDVSport = (Hashtable) ht_DVSport.clone();
						} else {
							ht_prevDVSport = new Hashtable();
						}
						// Once this flag is cleared, a later null snapshot no longer resets the
						// baseline; the null check below handles it instead.
						firstTime = false;

						/**
						 * if it is the first measure or during currrent time
						 * port is getting added then lets return from this
						 * method
						 */
						System.out.println(reportingName
								+ " VCDisvSwitPortTest coming first time so it will return...");
						return;
					}

					// A null current snapshot returns and keeps the old baseline, so the next call
					// compares against a snapshot taken two periods earlier.
					if ((ht_DVSport == null) || (ht_prevDVSport == null)) {
						System.out
								.println(reportingName
										+ " VCDisvSwitPortTest "+" current port details =" + ht_DVSport
										+ " Previous port details="
										+ ht_prevDVSport + " so return...");
						return;
					}
					
					/**
					 * hst to hold the variables to find the
					 * rates from the hst
					 */
					
					double dbl_bytesInBroadcastRate = -5;
					// -5 marks a value that could not be computed and is sent unchanged when
					// nothing better is found.
					double dbl_bytesInMulticastRate = -5;
					double dbl_bytesInUnicastRate = -5;
					double dbl_bytesOutBroadcastRate = -5;
					double dbl_bytesOutMulticastRate = -5;
					double dbl_bytesOutUnicastRate = -5;
					double dbl_packetsInBroadcastRate = -5;
					double dbl_packetsInMulticastRate = -5;
					double dbl_packetsInUnicastRate = -5;
					double dbl_packetsOutBroadcastRate = -5;
					double dbl_packetsOutMulticastRate = -5;
					double dbl_packetsOutUnicastRate = -5;
					double dbl_packetsInDroppedRate = -5;
					double dbl_packetsInExceptionRate = -5;
					double dbl_packetsOutDroppedRate = -5;
					double dbl_packetsOutExceptionRate = -5;
					
					double dbl_isBlocked = -5;
					double dbl_ilinkUp = -5;
					double dbl_DirectPathIO = -5;
					
					/**
					 * iterating through current vSwitch port hashtable
					 * to collect values and find the rates
					 */

					Enumeration enum1 = ht_DVSport.keys();
					// Hashtable order is arbitrary, so measures are added in no fixed port order.
					while (enum1.hasMoreElements()) {
						
						// Reset for every port so a value from the previous port never leaks into
						// one whose counters are missing.
						dbl_bytesInBroadcastRate = -5;
						dbl_bytesInMulticastRate = -5;
						dbl_bytesInUnicastRate = -5;
						dbl_bytesOutBroadcastRate = -5;
						dbl_bytesOutMulticastRate = -5;
						dbl_bytesOutUnicastRate = -5;
						dbl_packetsInBroadcastRate = -5;
						dbl_packetsInMulticastRate = -5;
						dbl_packetsInUnicastRate = -5;
						dbl_packetsOutBroadcastRate = -5;
						dbl_packetsOutMulticastRate = -5;
						dbl_packetsOutUnicastRate = -5;
						dbl_packetsInDroppedRate = -5;
						dbl_packetsInExceptionRate = -5;
						dbl_packetsOutDroppedRate = -5;
						dbl_packetsOutExceptionRate = -5;
						dbl_isBlocked = -5;
						dbl_ilinkUp = -5;
						dbl_DirectPathIO  = -5;
						
						
						String mgrKey = (String) enum1.nextElement();

						Hashtable currhst = (Hashtable) ht_DVSport
								.get(mgrKey);
						// Ports absent from the previous snapshot have no baseline; they get no
						// measure and no detail string this time and are picked up on the next
						// call.
						Hashtable prevhst = null;

						if ((ht_prevDVSport != null)
								&& ht_prevDVSport.containsKey(mgrKey)) {
							prevhst = (Hashtable) ht_prevDVSport.get(mgrKey);
						}
						/**
						 * if got key as first time then do not compute rates
						 * as they will be false
						 */

						String conName = "" ;
					    String macaddress = "" ;
					    String vlanId = "" ;
					    
						// Only a non-empty baseline is required here; if the port's current table
						// is null or empty, the port still gets the detail string "-~!~-~!~-" and
						// nineteen values of -5.
						if ((prevhst != null) && (prevhst.size() != 0)) {
							if( currhst!=null && currhst.size()>0)
							{
								if(currhst.containsKey("ConnecteeName"))
									conName = (String)currhst.get("ConnecteeName");
								if(currhst.containsKey("isBlocked"))
								{
									// Each flag maps true to 1 and false to 0, and a missing value
									// leaves -5. A value of another type throws
									// ClassCastException, which ends the whole loop in the catch
									// below.
									Boolean isBlocked = (Boolean)currhst.get("isBlocked");
									if(isBlocked != null)
									{
										if(isBlocked.booleanValue()==true)
											dbl_isBlocked = 1 ;
										else
											dbl_isBlocked = 0 ;
									}
								}	
								if(currhst.containsKey("islinkUp"))
								{
									Boolean linkUp = (Boolean)currhst.get("islinkUp");
									if(linkUp != null)
									{
										if(linkUp.booleanValue()==true)
											dbl_ilinkUp = 1 ;
										else
											dbl_ilinkUp = 0 ;
									}
								}
								if(currhst.containsKey("DirectPathIO"))
								{
									Boolean isDirectPath = (Boolean)currhst.get("DirectPathIO");
									if(isDirectPath != null )
									{
										if(isDirectPath.booleanValue()==true)
											dbl_DirectPathIO = 1 ;
										else
											dbl_DirectPathIO = 0 ;
									}
								}
								if(currhst.containsKey("macAddress"))
									macaddress = (String)currhst.get("macAddress");
								
								if(currhst.containsKey("VLanID"))
									vlanId = (String)currhst.get("VLanID");
								
								
		
								double bytesInBroadcast = -5;
								double bytesInBroadcast_prev = -5 ;
								
								// Every counter follows one rule: both samples must exist and be
								// non-negative, and the current one must not be below the
								// previous. Example: current 15000, previous 12000, period 300
								// gives (15000 - 12000) / 300 = 10. A current 500 after a previous
								// 12000, as when a counter restarts, fails the test and the rate
								// stays -5.
								if(currhst.containsKey("bytesInBroadcast") && prevhst.containsKey("bytesInBroadcast"))
								{
									bytesInBroadcast = (Double)currhst.get("bytesInBroadcast");
									bytesInBroadcast_prev = (Double)prevhst.get("bytesInBroadcast");
									if( (bytesInBroadcast >= 0) && (bytesInBroadcast_prev >= 0) && (bytesInBroadcast >= bytesInBroadcast_prev))
									{
										dbl_bytesInBroadcastRate = bytesInBroadcast - bytesInBroadcast_prev ;
									}
									// Division happens only when the difference was set, since a
									// kept -5 fails this test; a difference of 0 yields a rate of
									// 0.
									if(dbl_bytesInBroadcastRate >= 0)
										dbl_bytesInBroadcastRate = dbl_bytesInBroadcastRate/test_mesPeriod;
								}
								
								
								double bytesInMulticast = -5 ;
								double bytesInMulticast_prev = -5;
								if(currhst.containsKey("bytesInMulticast") && prevhst.containsKey("bytesInMulticast"))
								{
									bytesInMulticast = (Double)currhst.get("bytesInMulticast");
									bytesInMulticast_prev = (Double)prevhst.get("bytesInMulticast");
									if((bytesInMulticast >= 0)  && (bytesInMulticast_prev >= 0) && (bytesInMulticast >= bytesInMulticast_prev))
									{
										dbl_bytesInMulticastRate = bytesInMulticast - bytesInMulticast_prev ;
									}
									if(dbl_bytesInMulticastRate >= 0)
										dbl_bytesInMulticastRate = dbl_bytesInMulticastRate / test_mesPeriod;
								}
								
								
								double bytesInUnicast = -5 ;
								double bytesInUnicast_prev = -5;
								if(currhst.containsKey("bytesInUnicast") && prevhst.containsKey("bytesInUnicast"))
								{
									bytesInUnicast = (Double)currhst.get("bytesInUnicast");
									bytesInUnicast_prev = (Double)prevhst.get("bytesInUnicast");
									if(( bytesInUnicast >= 0) && (bytesInUnicast_prev >= 0) && (bytesInUnicast >= bytesInUnicast_prev)) 
									{
										dbl_bytesInUnicastRate = bytesInUnicast - bytesInUnicast_prev ;
									}
									if(dbl_bytesInUnicastRate >= 0)
										dbl_bytesInUnicastRate = dbl_bytesInUnicastRate/test_mesPeriod   ;
								}
								
								
								double bytesOutBroadcast = -5 ;
								double bytesOutBroadcast_prev = -5;
								if(currhst.containsKey("bytesOutBroadcast") && prevhst.containsKey("bytesOutBroadcast"))
								{
									bytesOutBroadcast = (Double)currhst.get("bytesOutBroadcast");
									bytesOutBroadcast_prev = (Double)prevhst.get("bytesOutBroadcast");
									if((bytesOutBroadcast >= 0) && (bytesOutBroadcast_prev >= 0)  && (bytesOutBroadcast >= bytesOutBroadcast_prev))
									{
										dbl_bytesOutBroadcastRate = bytesOutBroadcast - bytesOutBroadcast_prev ;
									}
									if(dbl_bytesOutBroadcastRate >= 0)
										dbl_bytesOutBroadcastRate = dbl_bytesOutBroadcastRate/test_mesPeriod ;
								}	
								
								
								double bytesOutMulticast = -5 ;
								double bytesOutMulticast_prev = -5 ;
								if(currhst.containsKey("bytesOutMulticast") && prevhst.containsKey("bytesOutMulticast"))
								{
									bytesOutMulticast =  (Double)currhst.get("bytesOutMulticast");
									bytesOutMulticast_prev = (Double)prevhst.get("bytesOutMulticast");
									if((bytesOutMulticast >= 0) && (bytesOutMulticast_prev >= 0) && (bytesOutMulticast >= bytesOutMulticast_prev))
									{
										dbl_bytesOutMulticastRate = bytesOutMulticast - bytesOutMulticast_prev ;
									}
									if(dbl_bytesOutMulticastRate >= 0)
										dbl_bytesOutMulticastRate = dbl_bytesOutMulticastRate/test_mesPeriod;
								}
								
								
								double bytesOutUnicast = -5 ;
								double bytesOutUnicast_prev = -5;
								if(currhst.containsKey("bytesOutUnicast") && prevhst.containsKey("bytesOutUnicast"))
								{
									bytesOutUnicast = (Double)currhst.get("bytesOutUnicast");
									bytesOutUnicast_prev = (Double)prevhst.get("bytesOutUnicast");
									if((bytesOutUnicast >= 0) && (bytesOutUnicast_prev >= 0) && (bytesOutUnicast >= bytesOutUnicast_prev))
									{
										dbl_bytesOutUnicastRate = bytesOutUnicast - bytesOutUnicast_prev ;
									}
									if(dbl_bytesOutUnicastRate >= 0)
										dbl_bytesOutUnicastRate = dbl_bytesOutUnicastRate/test_mesPeriod;
								}
								
								
								double packetsInBroadcast = -5 ;
								double packetsInBroadcast_prev = -5 ;
								// The packet counters below use the same rule as the byte counters
								// above, each reading the same key from both snapshots.
								if(currhst.containsKey("packetsInBroadcast") && prevhst.containsKey("packetsInBroadcast"))
								{
									packetsInBroadcast = (Double)currhst.get("packetsInBroadcast");
									packetsInBroadcast_prev = (Double)prevhst.get("packetsInBroadcast");
									if((packetsInBroadcast >= 0) && (packetsInBroadcast_prev >= 0) && (packetsInBroadcast >= packetsInBroadcast_prev))
									{
										dbl_packetsInBroadcastRate = packetsInBroadcast - packetsInBroadcast_prev ;
									}
									if(dbl_packetsInBroadcastRate >= 0)
										dbl_packetsInBroadcastRate = dbl_packetsInBroadcastRate/test_mesPeriod ;
								}
								
								
							    double packetsInMulticast = -5;
							    double packetsInMulticast_prev = -5;
								if(currhst.containsKey("packetsInMulticast") && prevhst.containsKey("packetsInMulticast"))
								{
									packetsInMulticast = (Double) currhst.get("packetsInMulticast");
									packetsInMulticast_prev = (Double) prevhst.get("packetsInMulticast");
									
									if((packetsInMulticast >= 0) && (packetsInMulticast_prev >= 0) && (packetsInMulticast >= packetsInMulticast_prev))
									{
										dbl_packetsInMulticastRate = packetsInMulticast  - packetsInMulticast_prev ;
									}
									if(dbl_packetsInMulticastRate >= 0)
										dbl_packetsInMulticastRate = dbl_packetsInMulticastRate/test_mesPeriod ;
								}
								
								
							    double packetsInUnicast = -5;
							    double packetsInUnicast_prev = -5 ;
								if(currhst.containsKey("packetsInUnicast") && prevhst.containsKey("packetsInUnicast"))
								{
									packetsInUnicast = (Double) currhst.get("packetsInUnicast") ;
									packetsInUnicast_prev = (Double) prevhst.get("packetsInUnicast") ;
									if((packetsInUnicast >= 0) && (packetsInUnicast_prev >= 0) && (packetsInUnicast >= packetsInUnicast_prev))
									{
										dbl_packetsInUnicastRate = packetsInUnicast - packetsInUnicast_prev ;
									}
									if(dbl_packetsInUnicastRate >= 0)
										dbl_packetsInUnicastRate = dbl_packetsInUnicastRate/test_mesPeriod ;
								}
								
								
							    double packetsOutBroadcast = -5 ;
							    double packetsOutBroadcast_prev = -5 ;
								if(currhst.containsKey("packetsOutBroadcast") && prevhst.containsKey("packetsOutBroadcast"))
								{
									packetsOutBroadcast = (Double) currhst.get("packetsOutBroadcast") ;
									packetsOutBroadcast_prev = (Double) prevhst.get("packetsOutBroadcast") ;
									if((packetsOutBroadcast >= 0) && (packetsOutBroadcast_prev >= 0) && (packetsOutBroadcast >= packetsOutBroadcast_prev))
									{
										dbl_packetsOutBroadcastRate = packetsOutBroadcast - packetsOutBroadcast_prev ;
									}
									if(dbl_packetsOutBroadcastRate >= 0)
										dbl_packetsOutBroadcastRate = dbl_packetsOutBroadcastRate/test_mesPeriod; 
								}
								
								
							    double packetsOutMulticast = -5 ;
							    double packetsOutMulticast_prev = -5 ;
								if(currhst.containsKey("packetsOutMulticast") && prevhst.containsKey("packetsOutMulticast"))
								{
									packetsOutMulticast = (Double) currhst.get("packetsOutMulticast") ;
									packetsOutMulticast_prev = (Double) prevhst.get("packetsOutMulticast") ;
									if((packetsOutMulticast >= 0) && (packetsOutMulticast_prev >= 0) && (packetsOutMulticast >= packetsOutMulticast_prev))
									{
										dbl_packetsOutMulticastRate = packetsOutMulticast - packetsOutMulticast_prev ;
									}
									if(dbl_packetsOutMulticastRate >= 0)
										dbl_packetsOutMulticastRate = dbl_packetsOutMulticastRate/test_mesPeriod ;
								}
								
								
							    double packetsOutUnicast = -5;
							    double packetsOutUnicast_prev = -5 ;
								if(currhst.containsKey("packetsOutUnicast") && prevhst.containsKey("packetsOutUnicast"))
								{
									packetsOutUnicast = (Double) currhst.get("packetsOutUnicast") ;
									packetsOutUnicast_prev = (Double) prevhst.get("packetsOutUnicast") ;
									if((packetsOutUnicast >= 0) && (packetsOutUnicast_prev >= 0) && (packetsOutUnicast >= packetsOutUnicast_prev))
									{
										dbl_packetsOutUnicastRate = packetsOutUnicast - packetsOutUnicast_prev ;
									}
									if(dbl_packetsOutUnicastRate >= 0)
										dbl_packetsOutUnicastRate = dbl_packetsOutUnicastRate/test_mesPeriod;
								}
								
								
								// Dropped and exception counters use the same
								// difference-over-period rule; a restart of either shows as -5,
								// never as a negative rate.
								double packetsInDropped = -5;
							    double packetsInDropped_prev = -5  ;
								if(currhst.containsKey("packetsInDropped") && prevhst.containsKey("packetsInDropped"))
								{
									packetsInDropped = (Double) currhst.get("packetsInDropped") ;
									packetsInDropped_prev = (Double) prevhst.get("packetsInDropped") ;
									if((packetsInDropped >= 0) && (packetsInDropped_prev >= 0) && (packetsInDropped >= packetsInDropped_prev))
									{
										dbl_packetsInDroppedRate = packetsInDropped - packetsInDropped_prev ;
									}
									if(dbl_packetsInDroppedRate >= 0)
										dbl_packetsInDroppedRate = dbl_packetsInDroppedRate/test_mesPeriod    ;
								}
								
								
							    double packetsInException = -5 ;
							    double packetsInException_prev = -5 ;
								if(currhst.containsKey("packetsInException") && prevhst.containsKey("packetsInException"))
								{
									packetsInException = (Double) currhst.get("packetsInException") ;
									packetsInException_prev = (Double) prevhst.get("packetsInException") ;
									if((packetsInException >= 0) && (packetsInException_prev >= 0) && (packetsInException >= packetsInException_prev))
									{
										dbl_packetsInExceptionRate = packetsInException - packetsInException_prev ;
									}
									if(dbl_packetsInExceptionRate >= 0)
										dbl_packetsInExceptionRate = dbl_packetsInExceptionRate/test_mesPeriod;
								}
								
								
							    double pacektsOutDropped = -5 ;
							    double pacektsOutDropped_prev = -5 ;
								if(currhst.containsKey("packetsOutDropped") && prevhst.containsKey("packetsOutDropped"))
								{
									pacektsOutDropped  = (Double) currhst.get("packetsOutDropped") ;
									pacektsOutDropped_prev = (Double) prevhst.get("packetsOutDropped")  ;
									if((pacektsOutDropped >= 0) && (pacektsOutDropped_prev >= 0) && (pacektsOutDropped >= pacektsOutDropped_prev))
									{
										dbl_packetsOutDroppedRate = pacektsOutDropped - pacektsOutDropped_prev;
									}
									if(dbl_packetsOutDroppedRate >= 0)
										dbl_packetsOutDroppedRate = dbl_packetsOutDroppedRate/test_mesPeriod;
								}
								
								
							    double packetsOutException = -5;
							    double packetsOutException_prev = -5 ;
								if(currhst.containsKey("packetsOutException") && prevhst.containsKey("packetsOutException"))
								{
									packetsOutException = (Double) currhst.get("packetsOutException") ;
									packetsOutException_prev = (Double) prevhst.get("packetsOutException") ;
									if((packetsOutException >= 0) && (packetsOutException_prev >= 0) && (packetsOutException >= packetsOutException_prev))
									{
										dbl_packetsOutExceptionRate = packetsOutException - packetsOutException_prev ;
									}
									if(dbl_packetsOutExceptionRate >= 0)
										dbl_packetsOutExceptionRate = dbl_packetsOutExceptionRate/test_mesPeriod ;
								}
								
							}
							
							// Blank or absent connectee, MAC and VLAN values become "-" so each of
							// the three fields in the detail string is non-empty.
							if(conName == null || conName.length() == 0)
								conName = "-";
							
							if(macaddress == null || macaddress.length() == 0)
								macaddress = "-";
							
							if(vlanId == null || vlanId.length() == 0)
								vlanId = "-";
							
				
							// Example: connectee vmA with no MAC and VLAN 100 gives
							// "vmA~!~-~!~100", which VCDisvSwitPortTest_DD passes to addLine as
							// one line.
							String strinfo = conName +"~!~"+macaddress +"~!~"+vlanId;
							
							if(strinfo != null)
								ht_DDvalue.put(mgrKey, strinfo);
							
							// The order is fixed: blocked, link up and DirectPathIO first. Then
							// come byte rates and then packet rates, as in/out pairs for
							// broadcast, multicast and unicast. Dropped in/out and exception
							// in/out come last. Reordering changes which value lands in each
							// position given to addNewMeasure.
							ArrayList measure = new ArrayList();
							measure.add(new Double(dbl_isBlocked));
							measure.add(new Double(dbl_ilinkUp));
							measure.add(new Double(dbl_DirectPathIO));
							measure.add(new Double(dbl_bytesInBroadcastRate));
							measure.add(new Double(dbl_bytesOutBroadcastRate));
							measure.add(new Double(dbl_bytesInMulticastRate));
							measure.add(new Double(dbl_bytesOutMulticastRate));
							measure.add(new Double(dbl_bytesInUnicastRate));
							measure.add(new Double(dbl_bytesOutUnicastRate));
							measure.add(new Double(dbl_packetsInBroadcastRate));
							measure.add(new Double(dbl_packetsOutBroadcastRate));
							measure.add(new Double(dbl_packetsInMulticastRate));
							measure.add(new Double(dbl_packetsOutMulticastRate));
							measure.add(new Double(dbl_packetsInUnicastRate));
							measure.add(new Double(dbl_packetsOutUnicastRate));
							
							measure.add(new Double(dbl_packetsInDroppedRate));
							measure.add(new Double(dbl_packetsOutDroppedRate));
							measure.add(new Double(dbl_packetsInExceptionRate));
							measure.add(new Double(dbl_packetsOutExceptionRate));
							
							// Called once per port that had a baseline, keyed by the same port key
							// used in both snapshots and in ht_DDvalue.
							addNewMeasure(mgrKey,measure);
								
						}//end if
                    }//end while enum1
            
			   /**
				* store the current vSwitch port details as previous	            
				*/
			ht_prevDVSport = ht_DVSport;

		   }//end try
		catch (Exception e) {
			// An exception anywhere in the loop stops it and skips storing the current snapshot,
			// so ports not yet reached get no measure and the old baseline stays for the next
			// call.
			e.printStackTrace();
		}

		} //end if isCollected

    } // end computeMeasures()

    
    /**
     * Prints a fixed greeting and uses none of the class's state.
     */
    public static void main(String[] args)
	{
    	System.out.println("Hello World!");
	}
    
}
