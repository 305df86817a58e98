/*
 * Turns server-machine rows into measures at three levels: one per machine, one per delivery group
 * under "<group>:All", and one "Summary" across groups. After collectMetrics() runs, the inherited
 * siteOutputHash is read at reportingName plus ":Server Machines", a table from delivery group to
 * a list of machine rows read by fixed index. Per machine, state flags become 1, 0 or -5 and
 * utilization values are scaled and capped. Group and Summary rows carry load-index sums,
 * utilization averages over machines in power states 0, 3 or 9 and, when measureCount exceeds 10,
 * power-state counts; machHash keeps each raw row under its measure key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxXcXDServersTest extends CtxXcXDODataBase {
   /**
    * Public table of raw machine rows keyed like the per-machine measures; replaced with a new
    * table at each computeMeasures and by freeTest.
    */
   public Hashtable machHash = new Hashtable();
   /**
    * Set when Report_by_delivery_group is "true" or "yes" in any case; machine keys then become
    * "<group>:<machine>", so one machine name in two groups yields two entries instead of one
    * overwriting the other.
    */
   private boolean isReportByDeliveryGroup=false;

    public CtxXcXDServersTest(String[] data) {
        super(data);
        setMeasureCount(measureCount);
        this.isNewDynamicInfoTest=true;

        String nativeTemp= getValueForParam("Report_by_delivery_group");
	if(nativeTemp != null && (nativeTemp.trim().equalsIgnoreCase("true") || nativeTemp.trim().equalsIgnoreCase("yes"))){
			isReportByDeliveryGroup=true;	
	}else{
		isReportByDeliveryGroup=false;
	}
    }


	public void freeTest()
	{
		this.machHash = new Hashtable();
	}



    public void computeMeasures(Hashtable hashtable) {
        try {			
			// Cleared before collecting, so a run that returns early leaves it empty.
			machHash = new Hashtable();

			collectMetrics();

			// With this table empty or lacking the server table, no measure is added, not even
			// Summary.
			if(siteOutputHash == null || siteOutputHash.size()== 0){
				System.out.println("["+entity+"] siteOutputHash is NULL or size is ZERO. So return!");
				return;
			}
			
			Hashtable serversHash = (Hashtable) siteOutputHash.get(reportingName + ":Server Machines");

			if(serversHash == null || serversHash.size() == 0){
				System.out.println("["+entity+"] serverMachinesHash is NULL or size is ZERO. So return!");				
				return;
			}

			// Totals across all groups feed the Summary row; total counts every machine with a
			// usable name, whatever its power state.
			double total=0;
			double loadindDexAll=0;
			double avgProcessorUtilAll = 0;
			double avgPhysicalMemUtilAll = 0;
			double avgVvdiskLatencyAll = 0;
			double avgUserLogontDurationAll = 0;
			double avgPhysicalDiskUtilAll = 0;
			// machines in power state 0, 3 or 9; divisor for the utilization averages
			double avgMachCountAll = 0;
			
			double countPower_off = 0;
			double countPower_suspended = 0;
			double countPower_on = 0;
			double countPower_turnning_on = 0;				
			double countPower_turnning_off = 0;
			double countPower_not_applicable = 0;	

			String siteKey;
			for(Enumeration deliveryGroups = serversHash.keys(); deliveryGroups.hasMoreElements(); ){						
				String deliveryGroup = (String) deliveryGroups.nextElement();
				// Groups named blank or "-" are skipped with all their machines, so they count
				// toward no total.
				if(deliveryGroup == null || deliveryGroup.trim().length() == 0 || deliveryGroup.trim().equals("-")) continue;				
				
				ArrayList machData = (ArrayList) serversHash.get(deliveryGroup);
				if(machData == null) continue;
				
				// Per-group counterparts of the totals above, reset for each group.
				double countMachAll = 0;
				double loadindDex = 0;
				double totalAvgProcessorUtil = 0;
				double totalAvgPhysicalMemUtil = 0;
				double totalAvgVvdiskLatency = 0;
				double totalAvgUserLogontDuration = 0;
				double totalAvgPhysicalDiskUtil = 0;
				double avgMachCount = 0;

				double  countPowerOff = 0;
				double  countPowerOn = 0;
				double  countPowerSuspended = 0;
				double  countPowerTurningOn = 0;
				double  countPowerTurningOff = 0;
				double  countPowerNA = 0;	

				  for (int i=0,msize=machData.size(); i< msize; i++) {
                        ArrayList onemchdata = (ArrayList) machData.get(i);
						// The indexes below assume this fixed row layout. A null in the utilization
						// columns 31 to 35 is read as 0.
						if(onemchdata == null || onemchdata.size() < 36) continue;

						Boolean is_RegisteredState=null;
                        Integer int_PowerState= null;
                        Boolean PowerActionPending_Boolean=null;

						String machineName = (String) onemchdata.get(1);

						is_RegisteredState = (Boolean) onemchdata.get(5);
						Boolean agentUpgradeAvailable = (Boolean) onemchdata.get(6);

						int_PowerState = (Integer)  onemchdata.get(15);
                        
						Integer loadIndex = (Integer)onemchdata.get(16);

						PowerActionPending_Boolean = (Boolean)onemchdata.get(30);

						Integer avgProcessorUtil_Int = (Integer)  onemchdata.get(31) ;
						Integer avgPhysicalMemUtil_Int = (Integer) onemchdata.get(32);
						Integer avgVvdiskLatency_Int = (Integer) onemchdata.get(33);
						Integer avgUserLogonDuration_Int = (Integer) onemchdata.get(34);
						Integer avgPhysicalDiskUtil_Int = (Integer)onemchdata.get(35);
						
                        double avgProcessorUtil         = 0;
                        double avgPhysicalMemUtil       = 0;
                        double avgVvdiskLatency         = 0;
                        double avgUserLogontDuration    = 0;
                        double avgPhysicalDiskUtil      = 0;

						double is_RegisteredState_double = -5;
						double agentUpgradeAvailable_double = -5;
						double PowerActionPending_double = -5;
						double loadIndex_double = 0;

						// A row with a blank or "-" name is dropped after being read, before any
						// counter moves.
						if(machineName == null || machineName.trim().length()==0 || machineName.trim().equals("-")) continue;

						countMachAll++; 
						total++;

						double int_PowerState_double = getIntValue(int_PowerState);
						// Only power states 0, 3 and 9 count toward the divisor and the
						// utilization sums.
						boolean countedForAvg = int_PowerState_double == 0 ||  int_PowerState_double == 3 || int_PowerState_double == 9;
						if(countedForAvg){
							avgMachCount++;
							avgMachCountAll++;
						}

						// Each listed state bumps both its group counter and its overall counter;
						// a state outside 0, 2, 3, 4, 8 and 9 shows only in the machine totals.
						if(int_PowerState_double == 3) { countPowerSuspended++; countPower_suspended++; }
						else if(int_PowerState_double == 4) { countPowerTurningOn++; countPower_turnning_on++; }
						else if(int_PowerState_double == 2) { countPowerTurningOff++; countPower_turnning_off++; }
						else if(int_PowerState_double == 0) { countPowerOff++; countPower_off++; }
						else if(int_PowerState_double == 8) { countPowerOn++; countPower_on++; }
						else if(int_PowerState_double == 9) { countPowerNA++; countPower_not_applicable++; }

                        // Each Boolean becomes 1 for true and 0 for false, and stays -5 when the
                        // cell is null.
                        if(is_RegisteredState != null){
                            if(is_RegisteredState.booleanValue() ){
                                is_RegisteredState_double=1;

                            }else{
                                is_RegisteredState_double=0;
                            }
                        }
                        
                        if(agentUpgradeAvailable != null){
                            if(agentUpgradeAvailable.booleanValue() ){
                                agentUpgradeAvailable_double=1;
                            }else{
                                agentUpgradeAvailable_double=0;
                            }
                        }
                        if(PowerActionPending_Boolean != null){
                            if(PowerActionPending_Boolean.booleanValue() ){
                                PowerActionPending_double=1;

								// With an action pending, a state of 9 is reported as -5 in this
								// machine's measure; the counts above already took the 9, so they
								// are unchanged.
								if(int_PowerState_double == 9) {
									int_PowerState_double = -5;
								}
                            }else{
                                PowerActionPending_double=0;
                            }
                        }

                        // Load index is summed over every machine, whatever its power state, and
                        // group and Summary rows report that sum, not an average.
                        if(loadIndex != null){
                            loadIndex_double = getIntValue(loadIndex);
                        }

                        
                        if(avgProcessorUtil_Int != null) avgProcessorUtil        = avgProcessorUtil_Int.intValue(); 
                        if(avgPhysicalMemUtil_Int != null) avgPhysicalMemUtil      = avgPhysicalMemUtil_Int.intValue();
                        if(avgVvdiskLatency_Int != null) avgVvdiskLatency        = avgVvdiskLatency_Int.intValue();
                        if(avgUserLogonDuration_Int != null) avgUserLogontDuration   = avgUserLogonDuration_Int.intValue();
                        if(avgPhysicalDiskUtil_Int != null) avgPhysicalDiskUtil     = avgPhysicalDiskUtil_Int.intValue();

                        loadindDexAll += loadIndex_double;
						loadindDex += loadIndex_double;

					  // sums use the raw values, before scaling and capping
					  if(countedForAvg){
					  totalAvgProcessorUtil += avgProcessorUtil;
					  totalAvgPhysicalMemUtil += avgPhysicalMemUtil;
                      totalAvgVvdiskLatency += avgVvdiskLatency;
                      totalAvgUserLogontDuration += avgUserLogontDuration;
                      totalAvgPhysicalDiskUtil += avgPhysicalDiskUtil; 

					  avgProcessorUtilAll += avgProcessorUtil;
					  avgPhysicalMemUtilAll += avgPhysicalMemUtil;
                      avgVvdiskLatencyAll += avgVvdiskLatency;
                      avgUserLogontDurationAll += avgUserLogontDuration;
                      avgPhysicalDiskUtilAll += avgPhysicalDiskUtil;
					  }

					  // Per-machine values are divided by 100 and then capped at 100: 5000 gives
					  // 50, while 12345 gives 123.45 and then 100. Zero or negative values pass
					  // through unchanged.
					  if(avgProcessorUtil > 0){
						avgProcessorUtil = avgProcessorUtil/100;                 
					  }

					  if(avgPhysicalMemUtil > 0){
						avgPhysicalMemUtil = avgPhysicalMemUtil/100; 
					  } 

					  if(avgVvdiskLatency > 0){
						avgVvdiskLatency = avgVvdiskLatency/100;                 
					  }

					  if(avgUserLogontDuration > 0){
						avgUserLogontDuration = avgUserLogontDuration/100;
					  } 

					  if(avgPhysicalDiskUtil > 0){
						avgPhysicalDiskUtil = avgPhysicalDiskUtil/100;
					  }

					  if(avgProcessorUtil > 100){
                        avgProcessorUtil = 100;
                      }            

                      if(avgPhysicalMemUtil > 100){
                          avgPhysicalMemUtil = 100;
                      }

                      if(avgVvdiskLatency > 100){
                          avgVvdiskLatency = 100;
                      }

					  if(avgUserLogontDuration > 100){
                          avgUserLogontDuration = 100;
                      }

                      if(avgPhysicalDiskUtil > 100){
                          avgPhysicalDiskUtil = 100;
                      }  

					  String key = machineName;
					  if(isReportByDeliveryGroup){
							key = deliveryGroup + ":" + machineName;
					  }

					  // Hashtable.put replaces any earlier row with the same key, as happens when
					  // one machine name appears in two groups and keys carry no group prefix.
					  machHash.put(key,onemchdata);


					   // Per-machine measure order: power state, registered, agent upgrade
					   // available, action pending, load index, then the five scaled utilization
					   // values.
					   ArrayList pdata = new ArrayList();						
					  pdata.add(new Double(int_PowerState_double)); //0
                      pdata.add(new Double(is_RegisteredState_double));  //1
                      pdata.add(new Double(agentUpgradeAvailable_double)); //2
					  pdata.add(new Double(PowerActionPending_double)); //3
					  pdata.add(new Double(loadIndex_double)); //4
					  
					  pdata.add(new Double(avgProcessorUtil)); //5
                      pdata.add(new Double(avgPhysicalMemUtil)); //6
					  pdata.add(new Double(avgVvdiskLatency)); //7
                      pdata.add(new Double(avgUserLogontDuration)); //8
					  pdata.add(new Double(avgPhysicalDiskUtil)); //9

					  // Above ten measures, seven -5 entries fill the slots where group and
					  // Summary rows put their power-state counts and machine count, keeping all
					  // rows the same length.
					  if(measureCount > 10){
						pdata.add(new Double(-5));
						pdata.add(new Double(-5));
						pdata.add(new Double(-5));
						pdata.add(new Double(-5));
						pdata.add(new Double(-5));
						pdata.add(new Double(-5));
						pdata.add(new Double(-5));
					  }

					  addNewMeasure(key,pdata);					  
                }

				if(avgMachCount > 0){
					// Sum divided by (count*100), for example (5000+3000)/(2*100) = 40. With no
					// machine in states 0, 3 or 9, the sums stay zero.
					double divisor = avgMachCount * 100;
					if(totalAvgProcessorUtil > 0) totalAvgProcessorUtil = totalAvgProcessorUtil/divisor;
					if(totalAvgPhysicalMemUtil > 0) totalAvgPhysicalMemUtil = totalAvgPhysicalMemUtil/divisor;
					if(totalAvgVvdiskLatency > 0) totalAvgVvdiskLatency = totalAvgVvdiskLatency/divisor;
					if(totalAvgUserLogontDuration > 0) totalAvgUserLogontDuration = totalAvgUserLogontDuration/divisor;
					if(totalAvgPhysicalDiskUtil > 0) totalAvgPhysicalDiskUtil = totalAvgPhysicalDiskUtil/divisor;
				}
				
				// In the group row the first four slots are -5, since power state and the three
				// flags have no group value; the rest follows the per-machine order.
				siteKey = deliveryGroup + ":All";

				ArrayList data = new ArrayList();

				data.add(new Double(-5));    
				data.add(new Double(-5)); 
				data.add(new Double(-5));
				data.add(new Double(-5));

				data.add(new Double(loadindDex));
				data.add(new Double(totalAvgProcessorUtil));				
				data.add(new Double(totalAvgPhysicalMemUtil));
				data.add(new Double(totalAvgVvdiskLatency));
				data.add(new Double(totalAvgUserLogontDuration));
				data.add(new Double(totalAvgPhysicalDiskUtil));	

				// Count order: suspended, turning on, turning off, off, on, not applicable, then
				// every machine in the group with a usable name.
				if(measureCount > 10){
					data.add(new Double(countPowerSuspended));
					data.add(new Double(countPowerTurningOn)); 
					data.add(new Double(countPowerTurningOff));
					data.add(new Double(countPowerOff));				
					data.add(new Double(countPowerOn));	
					data.add(new Double(countPowerNA));
					data.add(new Double(countMachAll));
				}

				addNewMeasure(siteKey,data);              
			}

			// Same averaging as per group but over all groups' sums and avgMachCountAll, so each
			// counted machine weighs the same and larger groups weigh more.
			if(avgMachCountAll > 0){
				double divisor = avgMachCountAll * 100;
				if(avgProcessorUtilAll > 0) avgProcessorUtilAll = avgProcessorUtilAll/divisor;
				if(avgPhysicalMemUtilAll > 0) avgPhysicalMemUtilAll = avgPhysicalMemUtilAll/divisor;
				if(avgVvdiskLatencyAll > 0) avgVvdiskLatencyAll = avgVvdiskLatencyAll/divisor;
				if(avgUserLogontDurationAll > 0) avgUserLogontDurationAll = avgUserLogontDurationAll/divisor;
				if(avgPhysicalDiskUtilAll > 0) avgPhysicalDiskUtilAll = avgPhysicalDiskUtilAll/divisor;
			}

			// Summary row in the same layout as each group row, with total as the last count.
			ArrayList data = new ArrayList();
			data.add(new Double(-5)); 
			data.add(new Double(-5));
			data.add(new Double(-5));
			data.add(new Double(-5));

			data.add(new Double(loadindDexAll));	

			data.add(new Double(avgProcessorUtilAll));
			data.add(new Double(avgPhysicalMemUtilAll));
			data.add(new Double(avgVvdiskLatencyAll));
			data.add(new Double(avgUserLogontDurationAll));
			data.add(new Double(avgPhysicalDiskUtilAll));

			if(measureCount > 10){
					data.add(new Double(countPower_suspended));
					data.add(new Double(countPower_turnning_on)); 
					data.add(new Double(countPower_turnning_off));
					data.add(new Double(countPower_off));				
					data.add(new Double(countPower_on));	
					data.add(new Double(countPower_not_applicable));
					data.add(new Double(total));
			}	

            addNewMeasure("Summary", data);
                
        } catch (Exception ex) {  
			// An exception anywhere ends the run after logging; groups not yet reached and the
			// Summary row get no measure.
			String errmsg = EgInstallInfo.getStackTraceAsString(ex) ;
			logToErrorFile("ERROR",entity,errmsg);
        }
    }  

	public static void main(String args[])
    {
        // Prints a greeting only and does not touch the test.
        System.out.println("Hello World!");
    }
}
