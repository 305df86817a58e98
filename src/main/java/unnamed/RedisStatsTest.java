/*
 * Collects Redis statistics from the "Stats" metrics request and turns them into one list of
 * measures per metric group. computeMeasures fetches and parses the raw reply, then
 * getRedisMeasureForStats maps each kept key through the config tables (key to measure name to
 * list index) and fills the list. Indexes 0 to 8 hold the change since the previous pass, kept in
 * the previousValueOf fields, and index 19 is a lookup rate derived from the hit and miss changes.
 * The config tables are static and shared by all instances, and they are reloaded when the config
 * modification time moves forward.
 */
package unnamed;

import com.eg.EgUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * RedisStatsTest Class for gathering measures from "Stats" Command
 *
 */
public class RedisStatsTest extends RedisBase
{
	/**
	 * Request name passed to getMetrics; the parsed reply is a table of groups, each a table of
	 * key/value pairs.
	 */
	private static final String REDIS_STATS_COMMAND = "Stats";
	/**
	 * Config subject mapping measure names to positions in the measure list.
	 */
	private static final String indexSubject = "REDIS_STATS_MEASURE_INDEX";
	/**
	 * Config subject mapping reported keys to measure names, and also supplying the list of keys
	 * to keep.
	 */
	private static final String nameSubject = "REDIS_STATS_MEASURE";
	
	/**
	 * Static, so a load by any instance replaces these tables for every instance.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();
	
	/**
	 * Config modification time at the last load; a later time from getModifiedTime triggers a
	 * reload.
	 */
	private long lastModifiedTime = 0;
	
	/**
	 * Flag handed to parseMetrics; it is always false in this class.
	 */
	private static final boolean isInfoBased = false;	
			
	//Previous cumulative metric values, used to report the change since the last run
	private double previousValueOfCommands= 0;	
	private double previousValueOfRejectedConnections =0;
	private double previousValueOfEvictedKeys = 0;
	private double previousValueOfConnections = 0;
	private double previousValueOfHit = 0;
	private double previousValueOfMiss =0;
	private double previousValueOfNetInput = 0;
	private double previousValueOfNetOutput = 0;
	/**
	 * All of these start at zero, so the first pass reports the full cumulative value as the
	 * change.
	 */
	private double previousValueOfExpiredKeys = 0;
	
	/**
	 * Loads the config tables and records their modification time; an exception is only logged,
	 * leaving whatever tables were loaded before.
	 */
	public RedisStatsTest(String[] paramsArray) {
		super(paramsArray);
		
		try {	
			
			needAgentlessDD = true;		
			logger.info(logPrefix+" Initializing RedisStatsTest ...");
			
			setMeasureCount (measureCount);
			
			measureIndexTable = getIndexTable (indexSubject);
			measureNameTable = getNameTable (nameSubject);
			
			redisNameList = getNameList(nameSubject);				
			// Recorded after the loads so that getRedisMeasureForStats reloads only when the
			// config changes again.
			lastModifiedTime = getModifiedTime();
						
			logger.info(logPrefix+" RedisStatsTest initialized successfully" );
			
		}catch (Exception excep) {
			logger.error (logPrefix + " Exception while initializing RedisStatsTest" ,excep);
		}
	
	}
	
	/**
	 * paramTable is not read. An empty or null reply still sends one report, the default list from
	 * finalMeasures.
	 */
	public void computeMeasures (Hashtable paramTable) {
		String statsDetails = null;
		Hashtable statsDetailsObject = null;
			
		try {
			logger.debug (logPrefix+testStart);
			statsDetails = getMetrics(REDIS_STATS_COMMAND);
			
			if( statsDetails != null &&  statsDetails.length() > 0)	{
				// Each group in the parsed result becomes its own report.
				statsDetailsObject = parseMetrics(statsDetails, isInfoBased);	
				getRedisMeasureForStats(statsDetailsObject);
						
			}else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info(logPrefix+ " Redis Stats Details is null or empty, hence sending -5 values for all measures ");				
			}
		}catch (Exception excep) {
			logger.error(logPrefix +" [computeMeasures]Exception occured in computeMeasures method", excep);	
		}finally { 
			logger.debug (logPrefix+testEnd);
		}
		
	}
	
    
	/**
     * Gets Redis measures from the output of the "Stats" command.
     * 
     * @param statsTable
     *            table of metric tables, each holding metric keys and values as strings
     */
	public void getRedisMeasureForStats(Hashtable statsTable) {
		int eachMeasureIndex = -1; 
		String metricKey = null;
		String eachMeasureName = null;
		double metricValue = 0;		
		//ArrayList to hold the final measures
		ArrayList measures = null;	
		
		// An empty parse result sends no report at all, unlike the empty-reply case in
		// computeMeasures.
		if(	statsTable == null || statsTable.size() == 0) {					
			logger.debug (logPrefix+"[getRedisMeasureForStats]  metricObject is null or empty ,thus returning null");
			return;
		}
		
		try {
			long modifiedTime =  getModifiedTime(); 
			// Reloads only when the config is newer than the last load; updateINIFileObject runs
			// before the table lookups that follow.
			if(modifiedTime - lastModifiedTime > 0){
				Date dt = new Date (modifiedTime) ;
				updateINIFileObject();
				measureIndexTable = getIndexTable (indexSubject);
				measureNameTable = getNameTable (nameSubject);
				
				redisNameList = getNameList(nameSubject);
				lastModifiedTime = modifiedTime;
			}
			
			logger.debug(logPrefix+ " metricObject :" + statsTable) ;
			logger.debug(logPrefix+ " measureIndexTable :" + measureIndexTable) ;
			logger.debug(logPrefix+ " measureNameTable  :" + measureNameTable) ;
			logger.debug(logPrefix+ " redisNameList     :" + redisNameList) ;		
						
	  
	        // Outer keys name the groups; each value is itself a key/value table.
	        Iterator keys = (Iterator) statsTable.keys();	       
	       
	        
	        while (keys.hasNext()) {	        	
	        	metricKey = (String)keys.next();
	        	Hashtable metricTable = null;
	        	try
				{
					metricTable = (Hashtable) statsTable.get(metricKey);
					logger.debug(logPrefix + " [getRedisMeasureForStats] The Metric key and value table is : " + metricTable);
				}
				catch (Exception excep)
				{
					logger.error (logPrefix + " [getRedisMeasureForStats] Exception occured while fetching the values from testTable ", excep);	
				}
	        	
	        	if( metricTable != null && metricTable.size() > 0) {
	        	Iterator metricKeys = (Iterator) metricTable.keys();
	        	// A fresh default list and fresh hit and miss totals for each group, so one
	        	// group's values do not carry into another group's report.
	        	measures =finalMeasures(measureCount);
	        	double hits = 0 ;
	        	double miss = 0;
	        	
	        	while (metricKeys.hasNext()) {
	        	Object metricVal = null;
	        	double difference = 0;
	        	metricKey = (String)metricKeys.next();
	        	
	            try	{	
	            	metricVal = metricTable.get(metricKey);		            		
	            	
	            }catch (Exception excep) {
	            	logger.error (logPrefix + " [getRedisMeasureForStats] Exception occured while getting fetching the values from metricTable " , excep);	
	            }
		
				// Keys not in redisNameList are skipped. If a kept key has no name or index
				// mapping, the lookup throws outside the inner try, ends the method at the outer
				// catch, and sends no report for this group or any later one.
				if(redisNameList.contains(metricKey)) 
				{						
					eachMeasureName = (String) measureNameTable.get(metricKey);
					eachMeasureIndex = Integer.parseInt(measureIndexTable.get(eachMeasureName).toString());					
				
					try {
						// Indexes 0 to 8 are cumulative counters reported as changes. Index 19
						// gets a difference of 0 here and is overwritten after the loop. Any other
						// index is reported as the raw parsed value.
						if(eachMeasureIndex == 0 || eachMeasureIndex == 1 || eachMeasureIndex == 2 || eachMeasureIndex == 3 || eachMeasureIndex == 4 || eachMeasureIndex == 5 || eachMeasureIndex == 6 || eachMeasureIndex == 7 || eachMeasureIndex == 8 || eachMeasureIndex == 19) {
							 //Network byte counters (indexes 7 and 8) are converted to MB below
							 if(eachMeasureIndex <= 6) {
								 metricValue = Double.parseDouble(metricVal.toString());
							 }
							 // Every branch follows the same rule: the change is current minus
							 // previous, or the current value itself when it fell below previous.
							 // Example: previous 100 and current 150 give 50; a drop to 40 gives
							 // 40.
							 if(eachMeasureIndex == 0){
				            	 
				            	if(metricValue >= previousValueOfHit) {
									difference = metricValue - previousValueOfHit;									
								}else{
									//Counter was reset
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfHit : " + previousValueOfHit + " HitsKeyValue : " + metricValue);
								previousValueOfHit = metricValue;	
								// Kept for the lookup rate computed after the loop.
								hits = difference;
				            	    
				            }else if(eachMeasureIndex == 1) { 
								
				            	if(metricValue >= previousValueOfMiss){
									difference = metricValue - previousValueOfMiss;									
								}else{
									difference = metricValue;									
								}               		
				            	logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfMissValue : " + previousValueOfMiss + " missedKeyValue : " + metricValue);
				            	previousValueOfMiss = metricValue;	
				            	miss = difference ;
								
				            }else if(eachMeasureIndex == 2) {
				            	if(metricValue >= previousValueOfExpiredKeys){
									difference = metricValue - previousValueOfExpiredKeys;									
								}else{
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfExpiredKeys : " + previousValueOfExpiredKeys + " expiredKeyValue : " + metricValue);
								previousValueOfExpiredKeys= metricValue;	
				            	  
				            	
				            }else if(eachMeasureIndex == 3) {				
				            	if(metricValue >= previousValueOfEvictedKeys){
									difference = metricValue - previousValueOfEvictedKeys;									
								}else{
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfEvictedKeys : " + previousValueOfEvictedKeys + " evictedKeyValue : " + metricValue);
								previousValueOfEvictedKeys = metricValue;	
				            	  
				            }else if(eachMeasureIndex == 4) {			
				            	if(metricValue >= previousValueOfRejectedConnections){
									difference = metricValue - previousValueOfRejectedConnections;									
								}else{
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfRejectedConnections : " + previousValueOfRejectedConnections + " rejectecdConnValue : " + metricValue);
								previousValueOfRejectedConnections = metricValue;	
				            	  
				            }
				            else if(eachMeasureIndex == 5) { 			
				            	if(metricValue >= previousValueOfConnections){
									difference = metricValue - previousValueOfConnections;									
								}else{
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfConnections : " + previousValueOfConnections + " connValue : " + metricValue);
								previousValueOfConnections = metricValue;	
				            		
				            	
				            }
				            else if(eachMeasureIndex == 6) {			
				            	if(metricValue >= previousValueOfCommands){
									difference = metricValue - previousValueOfCommands;									
								}else{
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfCommands : " + previousValueOfCommands + " cmdValue : " + metricValue);
								previousValueOfCommands = metricValue;										
				            	
				            }
				            else if(eachMeasureIndex == 7) { 			
				            	// The byte count is converted to MB before the change is taken, so
				            	// the stored previous value is also in MB.
				            	metricValue = Double.parseDouble( EgUtils.convertMemoryValues( metricVal.toString(),"B", "MB") );					           	
				            	if(metricValue >= previousValueOfNetInput){
									difference = metricValue - previousValueOfNetInput;									
								}else{
									difference = metricValue;									
								}				            	
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfNetInput : " + previousValueOfNetInput + " totalNetIns : " + metricValue);
								previousValueOfNetInput = metricValue;
								
				            }
				            else if(eachMeasureIndex == 8) { 				
				            	
				            	metricValue = Double.parseDouble( EgUtils.convertMemoryValues( metricVal.toString(),"B", "MB") );        			
							
				            	if(metricValue >= previousValueOfNetOutput){
									difference = metricValue - previousValueOfNetOutput;									
								}else{
									difference = metricValue;									
								}
								logger.debug(logPrefix + " [getRedisMeasureForStats] "+ metricKey + "-index:"+eachMeasureIndex+" ==> previousValueOfNetOutput : " + previousValueOfNetOutput + " new totalNetOuts : " + metricValue);
								previousValueOfNetOutput = metricValue;
				            }				
							// An index outside the list throws here and is logged by the catch
							// below; the remaining keys are still processed.
							measures.set(eachMeasureIndex, new Double (difference));
							
							logger.debug (logPrefix + " [getRedisMeasureForStats] index : "+eachMeasureIndex+" ==> metric name : " + metricKey + " value : " + difference);
						}else {
							metricValue = Double.parseDouble( metricVal.toString() );
							
							measures.set(eachMeasureIndex, new Double (metricValue));
							
							logger.debug (logPrefix + " [getRedisMeasureForStats] index : "+eachMeasureIndex+" ==> metric name : " + metricKey + " value : " +metricValue);
						}
					}catch ( Exception excep){
						logger.error (logPrefix + " [getRedisMeasureForStats] Exception occured while parsing String to Double", excep);	
					}
				}
	        	}
	        
	        // The lookup rate is (hits + misses) / measurePeriod * 1000, rounded to a whole number
	        // by the "##" format. Example: 30 hits and 10 misses with measurePeriod 20000 give 40
	        // / 20000 * 1000 = 2. With no lookups, or with measurePeriod not above zero, the rate
	        // is 0, which also avoids dividing by zero.
	        double totalLookups = hits+miss;	      
	        Double localVar = null;
			
			if(totalLookups > 0 && measurePeriod >0) {
				localVar = new Double (new DecimalFormat("##").format((totalLookups/measurePeriod)*1000));	
			}else {
				localVar =  new Double (0);
			}
			// Requires measureCount above 19; otherwise this call throws, and the outer catch
			// drops this group's report.
			measures.set(19, localVar);
			
			
			logger.debug (logPrefix + " [getRedisMeasureForStats] index : 19\t ==> metric name : lookups per second  value : " + localVar);
	        
	        
			logger.info (logPrefix+ "  [getRedisMeasureForStats] The ArrayList  measure contains = " + measures);
			// Sent once per non-empty group.
			addNewMeasure (measures);
	        	}
	        }
					
		}catch (Exception excep) {
			logger.error (logPrefix+ " Exception occered in [getRedisMeasureForStats] " , excep);		
		}
	}  
	
	  
    /**
     * Runs one pass every 60 seconds without end. Each pass builds a new instance, so the
     * previous-value fields start at zero again while the static tables carry over.
     */
    public static void main(String[] args) throws InterruptedException {
    	while(true){
    	RedisStatsTest test = new RedisStatsTest(args);
    	Hashtable paramTable = new Hashtable();
    	test.computeMeasures(paramTable);  
		 Thread.sleep(60000);
    	}
	}
	
}
