/*
 * Keeps process-wide, site-keyed state for Node.js monitoring and folds per-worker samples into
 * single figures. All tables are static, so every caller shares them. Three Hashtables hold the
 * current infrastructure clusters, the previous ones and the error clusters; a plain HashMap holds
 * each site's measurement period with its changed flag. The aggregate methods walk a caller's map
 * of worker NodeInfra objects. They sum CPU, memory, event-loop and GC fields into one new object,
 * and they may remove from that map any worker whose arithmetic throws. aggregateGC also needs the
 * previous worker map and the period, which it uses to turn cumulative GC times into percentages.
 */
package com.eg.apm;

import org.slf4j.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * This class use as a repository class for recording Time and Space Details overtime with respect to Site ID
 * 
 * */

public class NodeDataRepository {
	
	/* global variable and collection */
	protected static final Logger logger = NodeBTMLogger.nodeLogger;
	/**
	 * Log calls below use it both as a "{}" argument and by string concatenation; concatenated
	 * messages get no space after it.
	 */
	protected static String prefix = "[ NodeDataRepository ]";

//    hash table to store measuring time period for each process
	private static HashMap<String, NodeMeasureTime> MeasureTimeMap = new  HashMap<String, NodeMeasureTime>();

	// Hash table to store infrastructure details over the time
	private static Hashtable<String, NodeInfraCluster> infraClusterTable = new Hashtable<String, NodeInfraCluster>();
	
	// Hash table to store previous Infrastructure details for all worker nodes
	private static Hashtable<String, NodeInfraCluster> infraClusterTablePrev = new Hashtable<String, NodeInfraCluster>();

	// hash table to store all error details (error with respect to SITE ID i.e. (PID))
	private static Hashtable<String, NodeErrorCluster> nodeErrorClusterTable = new Hashtable<String, NodeErrorCluster>();

	// support methods
	public static boolean isInfraIdExists(String siteID) {
		// Hashtable rejects null keys, so a null site ID throws NullPointerException here and in
		// every other Hashtable access in this class.
		return infraClusterTable.containsKey(siteID);
	}

	public static NodeInfraCluster getInfraById(String siteID) {
		// Returns null when no cluster has been stored for the site.
		return infraClusterTable.get(siteID);
	}

	public static void setInfraById(String siteId, NodeInfraCluster nodeInfraCluster) {
		// Replaces any cluster already held for the site; a null cluster throws, because Hashtable
		// does not accept null values.
		infraClusterTable.put(siteId,nodeInfraCluster);
	}
	
	public static boolean isInfraIdExistsForPrev(String siteID) {
		
		// The previous-cluster table is separate from the current one and follows the same key and
		// null rules.
		return infraClusterTablePrev.containsKey(siteID);
	}

	public static NodeInfraCluster getInfraByIdFromPrev(String siteID) {
		return infraClusterTablePrev.get(siteID);
	}

	public static void setInfraByIdToPrev(String siteId, NodeInfraCluster nodeInfraCluster) {
		// Overwrites the earlier stored snapshot for the site.
		infraClusterTablePrev.put(siteId,nodeInfraCluster);
	}

	
	
	public static boolean isErrorClusterIdExists(String siteID) {
		return nodeErrorClusterTable.containsKey(siteID);
	}

	public static NodeErrorCluster removeErrorClusterById(String siteID) {

		// Hashtable methods already lock the table itself, so this block holds that same monitor
		// around the call.
		synchronized (nodeErrorClusterTable) {
			return nodeErrorClusterTable.remove(siteID);
		}
	}

	public static NodeErrorCluster getErrorClusterById(String siteID) {

		synchronized (nodeErrorClusterTable) {
			return nodeErrorClusterTable.get(siteID);
		}
	}

	public static NodeErrorCluster setErrorClusterById(String siteID, NodeErrorCluster errorObj) {
		// Returns the cluster that was replaced, or null if the site had none.
		return nodeErrorClusterTable.put(siteID, errorObj);
	}

//	for the measurement time
	
	public static boolean isMeasureTimeExists(String siteID) {
		// Unlike the tables above, this is a HashMap, so it has no built-in locking and accepts a
		// null site ID.
		return MeasureTimeMap.containsKey(siteID);
	}

	public static long getMeasureTimeByID(String siteID) {
		// Callers must have stored a period for the site first; otherwise get returns null and the
		// call on it throws NullPointerException.
		NodeMeasureTime timeMeasure = MeasureTimeMap.get(siteID);
		return timeMeasure.getMeasureTime();
	}

	public static void setMeasureTimeByID(String siteID, Long measurePeriod, boolean isChanged) {
		// Always builds a new entry, so any changed flag set earlier for the site is replaced by
		// isChanged.
		NodeMeasureTime timePeriod = new NodeMeasureTime();
		timePeriod.setMeasureTime(measurePeriod);
		timePeriod.setChanged(isChanged);
		MeasureTimeMap.put(siteID,timePeriod);
		
	}

	public static void setMeasureStatus(String siteID, boolean isChanged){
		// When the site has no stored period this does nothing, so a status cannot be recorded
		// before setMeasureTimeByID.
		if(isMeasureTimeExists(siteID)){
			NodeMeasureTime timeMeasure = MeasureTimeMap.get(siteID);
			timeMeasure.setChanged(isChanged);
			// Stores back the same instance it just changed in place, so the map holds the same
			// object as before.
			MeasureTimeMap.put(siteID,timeMeasure);
		}
	}
	
	public static boolean isMeasureChanged(String siteID){
		// Same precondition as getMeasureTimeByID: an unknown site makes timeMeasure null and this
		// throws.
		NodeMeasureTime timeMeasure = MeasureTimeMap.get(siteID);
		return timeMeasure.isChanged();
		
	}
	
	public static void deleteMeasureTimeByID(String siteID){
		// Removing an unknown site leaves the map unchanged.
		MeasureTimeMap.remove(siteID);
	}
	
	// aggregating multiple worker node properties
	
	
	/*
	 * This method helps to aggregate input worker NodeCPU and return summed CPU values as a single aggregated CPU object
	 * 
	 * NodeCPU - NodeJS CPU class to aggregate and return stats of system and user individually
	 */
	
	public static NodeCPU aggregateCPU(HashMap<String, NodeInfra> workers) {

		// Adds up system and user percentages and times across workers without dividing, so the
		// result is a total and not an average. For example, 10% and 15% system give 25%.
		// workerCount starts at the map size and drops only when the arithmetic throws. Entries
		// with a null NodeInfra or a null CPU are skipped but still counted.
		Map.Entry mEntry;
		String key;
		int workerCount= workers.size();
		NodeCPU aggCpu = new NodeCPU();
		NodeInfra infraByPid;
		NodeCPU cpuobj;

		try
        {
         Set set = workers.entrySet();
         Iterator i = set.iterator();

            while(i.hasNext()){
                 mEntry = (Map.Entry)i.next();
                 key = (String)mEntry.getKey();

                infraByPid = (NodeInfra)(mEntry.getValue());
                 if(infraByPid != null){
                     cpuobj = infraByPid.getCpuUsage();
                     if(cpuobj != null)
                     {

                            // Each worker's sums sit in their own try, so a worker that fails is
                            // dropped and the loop goes on with the rest.
                            try{
                                  aggCpu.setSystemPct((aggCpu.getSystemPct() + cpuobj.getSystemPct()));
                                  aggCpu.setUserPct((aggCpu.getUserPct() + cpuobj.getUserPct()));
                                  aggCpu.setSystemTime((aggCpu.getSystemTime() + cpuobj.getSystemTime()));
                                  aggCpu.setUserTime((aggCpu.getUserTime() + cpuobj.getUserTime()));
                             }catch(Exception e){
                            	 workerCount--;
                            	 // Removes the worker from the caller's map through the iterator,
                            	 // which HashMap permits during iteration; the caller sees the
                            	 // smaller map afterwards.
                            	 i.remove();
                            	 logger.error("{} Error while iterating CPU aggregation {}",prefix, e);
                             }
                     }
                     else
                     {
                    	 logger.warn("{} Aggregating nodejs CPU is null for processId-{}",prefix,key);
                     }
                     
             }
             else{
                     logger.warn("{} Aggregating nodejs CPU infra id is null for processId-{}",prefix,key);
                 }
         }

            // True when the map was empty or every worker threw; skipped or null entries keep the
            // count above zero, so the method returns a zeroed object in that case.
            if(workerCount == 0)
            	return null;

            logger.debug(prefix+"Agg CPU values");
            logger.debug(prefix+"system % :"+NodeUtils.formatDecimal(aggCpu.getSystemPct()));
            logger.debug(prefix+"user % :"+NodeUtils.formatDecimal(aggCpu.getUserPct()));
            logger.debug(prefix+"system time :"+NodeUtils.formatDecimal(aggCpu.getSystemTime()));
            logger.debug(prefix+"user time :"+NodeUtils.formatDecimal(aggCpu.getUserTime()));

            return aggCpu;
        }catch(Exception e){
        	logger.error("{} Error while aggregating nodejs CPU {}",prefix,e);
        }

		// Reached only when the outer try throws; it returns whatever has been summed so far
		// instead of null.
		return aggCpu;
	}
	
	/*
	 * This method helps to aggregate input worker NodeJS Memory details and return average memory values as a single aggregated Memory object
	 * 
	 * NodeMemory - NodeJS Memory class to aggregate and return average stats of memory
	 */

	public static NodeMemory aggregateMemory(HashMap workers) {

		// Sums five memory fields, then divides each by workerCount to give per-worker averages.
		// workerCount counts entries whose NodeInfra or memory is null, so they lower the average.
		// For example, heap used of 100 and 300 plus one null-memory worker gives 400/3, about
		// 133.33.
		Map.Entry mEntry;
		String key;
		int workerCount= workers.size();
		NodeMemory aggMemory = new NodeMemory();
		NodeInfra infraByPid;
		NodeMemory memoryObj;
		try{

             Set set = workers.entrySet();
             Iterator i = set.iterator();

            while(i.hasNext()){

                 mEntry = (Map.Entry)i.next();
                 key = (String)mEntry.getKey();
                 infraByPid = (NodeInfra)(mEntry.getValue());
                 if(infraByPid != null){
                     memoryObj = infraByPid.getMemoryUsage();
                     if(memoryObj != null){
                         try
                         {
                              aggMemory.setPhysical((aggMemory.getPhysical() + memoryObj.getPhysical()));
                              aggMemory.setNon_heap( (aggMemory.getNon_heap() + memoryObj.getNon_heap()) );
                              aggMemory.setMax_heap( (aggMemory.getMax_heap() + memoryObj.getMax_heap()) );
                              aggMemory.setHeap_used( (aggMemory.getHeap_used() + memoryObj.getHeap_used()) );
                              aggMemory.setFree_heap( (aggMemory.getFree_heap() + memoryObj.getFree_heap()) );
                         }catch(Exception e){
                        	 // Only workers whose arithmetic threw are taken out of the divisor,
                        	 // and they are removed from the caller's map.
                        	 workerCount--;
                        	 i.remove();
                        	 logger.error("{} Error while iterating memory aggregation {}",prefix,e);
                         }
                 }
                 else{
                	 logger.warn("{} Aggregating nodejs Memory is null for processId-{}",prefix,key);
                 }
            }
            else{
          	  logger.warn("{} Aggregating nodejs Memory infra id is null for processId-{}",prefix,key);
            }
        }

            // Guards the divisions below: an empty map, or one where every worker threw, returns
            // null.
            if(workerCount == 0)
            	return null;

            logger.debug("{} Agg Memory values",prefix);
            // These debug lines compute the averages on their own from the sums; physical memory
            // is not logged.
            logger.debug("{} nonheap {}",prefix, NodeUtils.formatDecimal(aggMemory.getNon_heap()/workerCount));
            logger.debug("{} Max heap {}",prefix, NodeUtils.formatDecimal(aggMemory.getMax_heap()/workerCount));
            logger.debug("{} Heap used {}",prefix,NodeUtils.formatDecimal(aggMemory.getHeap_used()/workerCount) );
            logger.debug("{} Free_heap {}",prefix, NodeUtils.formatDecimal(aggMemory.getFree_heap()/workerCount));
            // From here on, the fields hold rounded averages instead of sums.
            aggMemory.setPhysical(NodeUtils.formatDecimal(aggMemory.getPhysical()/workerCount));
            aggMemory.setNon_heap(NodeUtils.formatDecimal(aggMemory.getNon_heap()/workerCount));
            aggMemory.setMax_heap(NodeUtils.formatDecimal(aggMemory.getMax_heap()/workerCount));
            aggMemory.setHeap_used(NodeUtils.formatDecimal(aggMemory.getHeap_used()/workerCount));
            aggMemory.setFree_heap(NodeUtils.formatDecimal(aggMemory.getFree_heap()/workerCount));
            return aggMemory;
        }catch(Exception e){
        	logger.error("{} Error while aggregating nodejs Memory {}",prefix,e);
        	// Unlike the CPU and event-loop methods, a failure outside the per-worker try returns
        	// null instead of a partial object.
        	return null;
        }
	}
	

	public static NodeEventloop aggregateEventloop(HashMap workers) {

		Map.Entry mEntry;
		String key;
		// Sums min, max, count, sum and lag across workers without averaging, and concatenates
		// each worker's blockedAt array. It has no worker count, so a non-null object comes back
		// even for an empty map. A worker whose arithmetic throws is removed from the caller's
		// map.
		NodeEventloop aggEventloop = new NodeEventloop();
		NodeInfra infraByPid;
		NodeEventloop eventLoopobj;

		try {

            Set set = workers.entrySet();
            Iterator i = set.iterator();

             while(i.hasNext()){
                     mEntry = (Map.Entry)i.next();
                     key = (String)mEntry.getKey();
                     infraByPid = (NodeInfra)(mEntry.getValue());
                     
                     if(infraByPid != null){
                    	 eventLoopobj = infraByPid.getEventloop();
                     if(eventLoopobj != null){
                         try{
                        	 
                             // Reads the event loop from infraByPid again instead of using
                             // eventLoopobj; both come from the same getter call.
                             logger.trace("{} By pid : {}  Max: {}  Min: {}  Num:{}  Sum : {}",prefix,key,
                            		 infraByPid.getEventloop().getMax(), infraByPid.getEventloop().getMin(), infraByPid.getEventloop().getNum(), infraByPid.getEventloop().getSum());
                          
                              aggEventloop.setMin( (aggEventloop.getMin() + eventLoopobj.getMin()) );
                              aggEventloop.setMax( (aggEventloop.getMax() + eventLoopobj.getMax()) );
                              aggEventloop.setNum( (aggEventloop.getNum() + eventLoopobj.getNum()) );
                              aggEventloop.setSum( (aggEventloop.getSum() + eventLoopobj.getSum()) );
                              aggEventloop.setLag( (aggEventloop.getLag() + eventLoopobj.getLag()) );
                              
                              // Starts from an empty array when nothing has been collected yet, so
                              // merge always gets a non-null first argument.
                              NodeBlockedAt[] blockedAtList = null;
                              if(aggEventloop.getBlockedAt() == null)
                            	  blockedAtList =  new NodeBlockedAt[0];
                              else
                            	  blockedAtList =  aggEventloop.getBlockedAt();
                              
                              // A worker with no blockedAt leaves the collected array unchanged,
                              // so the result stays null when no worker supplies one.
                              if(eventLoopobj.getBlockedAt() != null)
                              {
	                            	        NodeBlockedAt[] otherBlockedAt =  eventLoopobj.getBlockedAt();
	                            	        // The merge appends in the map's iteration order,
	                            	        // which HashMap does not define, so entry order across
	                            	        // workers is not stable.
	                            	        aggEventloop.setBlockedAt( merge(blockedAtList, otherBlockedAt )) ;
                              }
                              else
                              {
                            	  logger.debug("{} blocked is null while iterating for processId-{}",prefix,key);
                              }
                         } catch(Exception e){
                        	i.remove();
                        	 logger.error("{} Error while iterating  eventloop aggregation {}",prefix,e);
                         }
                        }
                     else{
                         logger.warn("{} Aggregating nodejs Eventloop is null for processId-{}",prefix,key);
                     }
                     }
                     else{
                    	 logger.warn("{} Aggregating nodejs Eventloop infra id is null for processId-{}",prefix,key);
                     }
                  }

             logger.debug("{} Agg Eventloop values",prefix);
             logger.debug("{} Min : {}",prefix,aggEventloop.getMin());
             logger.debug("{} Max : {}",prefix,aggEventloop.getMax());
             logger.debug("{} Num :{}",prefix,aggEventloop.getNum());
             logger.debug("{} Sum : {}",prefix,aggEventloop.getSum());
             logger.debug("{} Lag : {}",prefix,aggEventloop.getLag());
             logger.debug("{} blockedAt : {}",prefix,aggEventloop.getBlockedAt());

             return aggEventloop;
		}catch(Exception e){
    		logger.error(prefix+"Error while aggregating nodejs eventloop",e);
    	} 
		
        return aggEventloop;
	}
	
	/**
	 * Copies all of first, then all of second, into a new array of their combined length, leaving
	 * both inputs unchanged. For example, lengths 2 and 3 give 5, with second's elements at
	 * indexes 2 to 4. A null argument throws NullPointerException.
	 */
	public static NodeBlockedAt[] merge(NodeBlockedAt[] first, NodeBlockedAt[] second) {
        NodeBlockedAt[] merged = new NodeBlockedAt[first.length + second.length];
        int count = 0;
        for(int i = 0; i < first.length; i++) {
           merged[count] = first[i];
           count++;
        }
        for(int j = 0; j < second.length; j++) {
            merged[count] = second[j];
            count++;
         }
        return merged;
     }
	/* aggregate the garbage collection details, 
	 * and will return the aggregated details as aggregate value */
	public static NodeGC aggregateGC(HashMap workers, double measurePeriod, HashMap workersPrev) {

		// Turns each worker's cumulative GC times into percentages of measurePeriod by comparing
		// them with the same key in workersPrev. It writes these percentages into the worker's own
		// NodeGC, so the input objects change. Counts, times, ticks and released memory are
		// summed. The four percentages are summed and then averaged over size.
		Map.Entry mEntryPid;

		String key;

		NodeGC aggGC = new NodeGC();
		NodeInfra infraByPid, infraByPidPrev;
		NodeGC gcObj;

		try {

			Set entries = workers.entrySet();
			Iterator itrPid = entries.iterator();

			int size = 0;
			double fullGCTime, fullGCTimePrev, fullGCTimeDiff;
			double increamentalGCTime, increamentalGCTimePrev, increamentalGCTimeDiff;
			double minorGCTime, minorGCTimePrev, minorGCTimeDiff;
			double gcTime, gcTimePrev, gcTimeDiff;

			double aggreFullGCTime = 0;
			double aggreIncreamentalGCTime = 0;
			double aggreMinorGCTime = 0;
			double aggreTotalGCTime = 0;

			while (itrPid.hasNext()) {

				mEntryPid = (Map.Entry) itrPid.next();
				key = (String) mEntryPid.getKey();
				infraByPid = (NodeInfra) (mEntryPid.getValue());
				
				// The previous sample is looked up by the same process key, so keys must match
				// between the two maps.
				infraByPidPrev = (NodeInfra) (workersPrev.get(key));

				if (infraByPid != null) {

					try { /* a failing worker is removed without stopping aggregation of the others */
						
						// Check weather were able to find previous record
						if(infraByPidPrev == null){
							// With no previous record, a new NodeInfra with a new NodeGC is added
							// to workersPrev, so the caller's map grows. The current cumulative
							// times are then measured against that fresh object's values.
							infraByPidPrev = new NodeInfra();
							infraByPidPrev.setGc(new NodeGC());
							workersPrev.put(key,infraByPidPrev);
							logger.debug("{} - Previous NodeInfraCluster worker-NodeInfra & NodeGC NOT-Available. Creating worker & GC for {}.",prefix, key);
						}
					
						
						// A previous record whose GC is null makes the getters below throw, and
						// the worker is then removed from the current map.
						gcObj = infraByPid.getGc();
							
						logger.debug("{} ProcessID - {} Previous GC: {}",prefix, key, infraByPidPrev.getGc());
						logger.debug("{} ProcessID - {} Current GC: {}",prefix, key, gcObj);
						
						if (gcObj != null) { // GC availability
							
							/* Full GC cycle */
							fullGCTime = gcObj.getFullTime();
							fullGCTimePrev = infraByPidPrev.getGc().getFullTime();
							
							fullGCTimeDiff = fullGCTime - fullGCTimePrev;
							
							// Example: full time 1500 now and 1000 before over a period of 10000
							// gives 500*100/10000 = 5%. A zero period makes a positive difference
							// infinite, which Math.min caps at 100. A zero or negative difference,
							// as when the counter goes down, records 0.
							if(fullGCTimeDiff > 0){
								// Calculate % of full GC time
								double fullPercent = (fullGCTimeDiff * 100) / measurePeriod;
								gcObj.setFullPercentage(Math.min(fullPercent, 100));
							}else{
								gcObj.setFullPercentage(0);
							}
							
							/* Inc GC cycle */
							increamentalGCTime = gcObj.getIncTime();
							increamentalGCTimePrev = infraByPidPrev.getGc().getIncTime();
							increamentalGCTimeDiff = increamentalGCTime - increamentalGCTimePrev;
							
							if(increamentalGCTimeDiff > 0){
								// Calculate % of inc GC time
								Double incPercent = (increamentalGCTimeDiff * 100) / measurePeriod;
								gcObj.setIncPercentage(Math.min(incPercent, 100));
							}else{
								gcObj.setIncPercentage(0);
							}
							
							/* Minor GC cycle */
							minorGCTime = gcObj.getMinorTime();
							minorGCTimePrev = infraByPidPrev.getGc().getMinorTime();
							minorGCTimeDiff = minorGCTime - minorGCTimePrev;

							if(minorGCTimeDiff > 0){
								// Calculate % of minor GC time
								Double minorPercent = (minorGCTimeDiff * 100) / measurePeriod;
								gcObj.setMinorPercentage(Math.min(minorPercent, 100));
							}else{
								gcObj.setMinorPercentage(0);
							}
							
							/* Total GC cycle */
							gcTime = gcObj.getTime();
							gcTimePrev = infraByPidPrev.getGc().getTime();
							gcTimeDiff = gcTime - gcTimePrev;
							
							if(gcTimeDiff > 0){
								// Calculate % of total GC time
								Double totalPercent = (gcTimeDiff * 100) / measurePeriod;
								gcObj.setTotalPercentage(Math.min(totalPercent, 100));
							}else{
								gcObj.setTotalPercentage(0);
							}
							
						
							// These totals add up the raw cumulative values across workers; only
							// the percentage fields are averaged later.
							aggGC.setFull(aggGC.getFull() + gcObj.getFull());
							aggGC.setMinor(aggGC.getMinor() + gcObj.getMinor());
							aggGC.setInc(aggGC.getInc() + gcObj.getInc());
							aggGC.setFullTime(aggGC.getFullTime() + gcObj.getFullTime());
							aggGC.setIncTime(aggGC.getIncTime() + gcObj.getIncTime());
							aggGC.setMinorTime(aggGC.getMinorTime() + gcObj.getMinorTime());
							aggGC.setTime(aggGC.getTime() + gcObj.getTime());
							aggGC.setTick(aggGC.getTick() + gcObj.getTick());
							aggGC.setReleasedMem(aggGC.getReleasedMem()+ gcObj.getReleasedMem());
							
							aggGC.setFullPercentage(aggGC.getFullPercentage() + gcObj.getFullPercentage());
							aggGC.setIncPercentage(aggGC.getIncPercentage() + gcObj.getIncPercentage());
							aggGC.setMinorPercentage(aggGC.getMinorPercentage() + gcObj.getMinorPercentage());
							aggGC.setTotalPercentage(aggGC.getTotalPercentage() + gcObj.getTotalPercentage());							
							
							// size counts only workers that had a GC object and got through the
							// percentage steps, so skipped or failing workers are left out of the
							// average.
							size++;
						}
					} catch (Exception e) {
						itrPid.remove();
						logger.error("{} Error while iterating  gc aggregation {}",prefix, e);
					}
				} else {
					logger.warn("{} Aggregating nodejs GC infra id is null for processId-{}",prefix, key);
				}
			}
			
			aggreFullGCTime = aggGC.getFullPercentage();
			aggreIncreamentalGCTime = aggGC.getIncPercentage();
			aggreMinorGCTime = aggGC.getMinorPercentage();
			aggreTotalGCTime = aggGC.getTotalPercentage();
			
			logger.debug("{} Aggregated SUM GC - full:{}, inc:{},  minor:{}, total:{}, SIZE:{} ",prefix, aggreFullGCTime, aggreIncreamentalGCTime, aggreMinorGCTime, aggreTotalGCTime, size);
			
			
			// A sum above zero means at least one worker added to it, so size is at least 1 and
			// the division is well defined. For example, 5% and 0% from two workers average to
			// 2.5%.
			if(aggreFullGCTime > 0){
				aggGC.setFullPercentage((aggGC.getFullPercentage()) / size);
			}else{
				aggGC.setFullPercentage(0);
			}
			
			if(aggreIncreamentalGCTime > 0){
				aggGC.setIncPercentage((aggGC.getIncPercentage()) / size);
			}else{
				aggGC.setIncPercentage(0);
			}
			
			if(aggreMinorGCTime > 0){
				aggGC.setMinorPercentage((aggGC.getMinorPercentage()) / size);
			}else{
				aggGC.setMinorPercentage(0);
			}
			
			if(aggreTotalGCTime > 0){
				aggGC.setTotalPercentage((aggGC.getTotalPercentage()) / size);
			}else{
				aggGC.setTotalPercentage(0);
			}
			
			
			logger.debug("{} Agg GC values",prefix);
			logger.debug("{} Full :{}",prefix, aggGC.getFull());
			logger.debug("{} Minor :{} ",prefix, aggGC.getMinor());
			logger.debug("{} Inc :{} ",prefix, aggGC.getInc());
			logger.debug("{} Full time :{} ",prefix, aggGC.getFullTime());
			logger.debug("{} Inc time :{} ",prefix, aggGC.getIncTime());
			logger.debug("{} Minor time :{} ",prefix, aggGC.getMinorTime());
			logger.debug("{} Ticks :{} ",prefix, aggGC.getTick());
			logger.debug("{} Time :{} ",prefix, aggGC.getTime());
			logger.debug("{} Released memory :{} ",prefix, aggGC.getReleasedMem());
			logger.debug("{} FULL GC % :{} ",prefix, aggGC.getFullPercentage());
			logger.debug("{} Increamental GC % :{} ",prefix, aggGC.getIncPercentage());
			logger.debug("{} Minor GC % :{} ",prefix, aggGC.getMinorPercentage());
			logger.debug("{} Total GC % :{} ",prefix, aggGC.getTotalPercentage());
			
			return aggGC;
		} catch (Exception e) {
			// On an outer failure, the partly filled aggregate is returned instead of null.
			logger.error("{} Error while aggregating nodejs GC {}",prefix, e);
		}
		return aggGC;
	}
	
	
}
