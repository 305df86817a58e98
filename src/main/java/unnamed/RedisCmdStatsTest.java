/*
 * Collects Redis command statistics and turns them into one measure list per command, which it
 * sends through addNewMeasure. computeMeasures fetches the raw commandstats text, parses it into
 * nested Hashtables and passes them to getRedisMeasureForCommandStats. That method maps each
 * metric to a list position using tables loaded from the ini configuration. The first run after
 * construction sends absolute values and stores the parsed table. Later runs send differences
 * against that stored table, so the same instance must be reused across cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
* This class extends the RedisBase class and has methods
* to get and compute the command stats metrics and push them
* in an array in the same order in which they are part of the 
* command stats measures, one array per command descriptor.
*/

public class RedisCmdStatsTest extends RedisBase {
	
	/**
	 * Passed to getMetrics, and also the key under which the parsed result holds the per-command
	 * tables.
	 */
	private static final String REDIS_CMDSTATS_COMMAND="Commandstats";
	/**
	 * Subjects in the ini configuration from which the index table, the name table and the name
	 * list are loaded.
	 */
	private final static String indexSubject = "REDIS_COMMANDSTAT_MEASURE_INDEX";
	private final static String nameSubject  = "REDIS_COMMANDSTAT_MEASURE";
	/**
	 * These three are static, so a reload by one instance replaces them for every instance.
	 * measureIndexTable maps a measure name to a list position, measureNameTable maps a Redis
	 * metric name to that measure name, and redisNameList holds the metric names that take part.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();
	/**
	 * Per instance; compared with getModifiedTime on each computation to detect a changed ini
	 * file.
	 */
	private long lastModifiedTime=0;
	/**
	 * The last parsed table, keyed by full descriptor names such as "cmdstat_get"; the baseline
	 * that differences are taken against.
	 */
	private Hashtable previousMeasureTable = new Hashtable();
	private static String discriptorName = "";
	boolean isDiscriptorName= false;
	private static  String previousDiscriptorName = "";
	private static Date modifiedDate;
	private final static boolean isInfoBased=true;
	private static String iniFilePath="/agent/config/eg_measures.ini";
	private boolean firstTime=false;
	private static double previousUpTime = 0;
   
	/* Constructs a new Test with the arguments specified in argsArr. */

	public RedisCmdStatsTest(String[] argsArr) {
		super(argsArr);
		
		try{
			/* This flag true denotes that this Test needs DD */
			needAgentlessDD = true;
			logger.info(logPrefix  + " Initializing RedisCmdStatsTest ...");
			// measureCount is inherited from RedisBase.
			setMeasureCount(measureCount);
			measureIndexTable =getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);
			//Set initial last modified time of the ini file
			lastModifiedTime = getModifiedTime();
			logger.info(logPrefix  + " RedisCmdStatsTest initialized successfully"); 
			
		} catch(Exception e){			
			logger.error(logPrefix  + " Exception while initializing RedisCmdStatsTest", e); 
			
		}
		// Set outside the try, so the first computation is still treated as the first even if
		// loading the tables failed.
		firstTime = true;
	}

	/** 
	 * Fetches the command stats from Redis and computes
	 * the measures from them.
	 */
	public void computeMeasures( Hashtable confTable) {
		String command = REDIS_CMDSTATS_COMMAND;
		try {
			logger.debug(logPrefix+testStart);
			String resultSetAll = getMetrics(command);

			if(resultSetAll != null && resultSetAll.length() >0){
				Hashtable hashResult= parseMetrics(resultSetAll,isInfoBased);

				getRedisMeasureForCommandStats(hashResult);
			}else{
				// A null or empty result produces the default list from finalMeasures, and the log
				// reports -5 for every measure. getRedisMeasureForCommandStats is not called, so
				// previousMeasureTable keeps the last parsed table.
				finalMeasures(measureCount);
				logger.info(logPrefix+" Redis Command Stats Details is null or empty, hence sending -5 values for all measures ");
			}
		
		} catch(Exception e) {
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}      

	/**
	 * This method computes the metric values that get passed as the result of Redis Measures
	 * and adds them per command descriptor.
	 * 
	 * @param commandStatsMetricsObject
	 */
	@SuppressWarnings("unchecked")
	public void getRedisMeasureForCommandStats(Hashtable  commandStatsMetricsObject){

		if(commandStatsMetricsObject!=null && commandStatsMetricsObject.size() !=0){
			
			try{
				/* Checking for the last modified time of the ini file*/
				long modifiedTime = getModifiedTime();
				// Only a strictly newer modification time triggers a reload. lastModifiedTime
				// advances only after all three tables have loaded, so a reload that throws is
				// retried on the next cycle.
				if(modifiedTime -lastModifiedTime >0){
					//If ini file time is modified then again fetch measure values from the ini file
					modifiedDate = new Date(modifiedTime);
					updateINIFileObject();
					measureIndexTable =getIndexTable(indexSubject);
					measureNameTable = getNameTable(nameSubject);
					redisNameList = getNameList(nameSubject);
					lastModifiedTime = modifiedTime;
				}
				
				logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] metricObject :"+commandStatsMetricsObject);	
				logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] measureIndexTable :"+measureIndexTable);	
				logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] measureNameTable  :"+measureNameTable);
				logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] redisNameList     :"+redisNameList);
			
				/* On the first run the absolute values are sent */
				if(firstTime){
					firstTime=false;
					logger.info(logPrefix  +" [getRedisMeasureForCommandStats] The test is running for the first time");
					if(commandStatsMetricsObject!=null && commandStatsMetricsObject.size() > 0){
						// This table maps descriptor names such as "cmdstat_get" to a Hashtable of
						// metric names and their values.
						Hashtable metricMapObject = (Hashtable) commandStatsMetricsObject.get(REDIS_CMDSTATS_COMMAND);
						Iterator key_itr1 = metricMapObject.keySet().iterator();
						
						while(key_itr1.hasNext()){
							String discriptorName = (String)key_itr1.next();
							Hashtable individualDiscriptor = (Hashtable)metricMapObject.get(discriptorName);
							// The stripped name, for example "get", is the descriptor passed to
							// addNewMeasure.
							discriptorName=discriptorName.replace("cmdstat_","");
							logger.debug(logPrefix  +" [getRedisMeasureForCommandStats]The discriptor : "+discriptorName+" and its value : "+individualDiscriptor);
							Iterator key_itr2 = (Iterator) individualDiscriptor.keys();
							// Each descriptor starts from finalMeasures' default list; only the
							// positions of mapped metrics are overwritten.
							ArrayList measure = finalMeasures(measureCount);
							while(key_itr2.hasNext()){
								String metricName = (String)key_itr2.next();
								Object metricValue = null;
								try{
									metricValue = individualDiscriptor.get(metricName);
								} catch(Exception e){
									logger.debug(logPrefix+"[getRedisMeasureForCommandStats] Exception occured while iterating the metric value",e);
								}
				        		if(redisNameList.contains(metricName)){
				        			String redisMeasureName = (String) measureNameTable.get(metricName);	        				
				        			// The lookup runs metric name to measure name to index. A
				        			// listed metric without entries in both tables throws into the
				        			// outer catch, which abandons the remaining descriptors and
				        			// leaves previousMeasureTable unchanged.
				        			int index = Integer.parseInt(measureIndexTable.get(redisMeasureName).toString());
									
									try{
										double d =  Double.parseDouble(metricValue.toString());
										double cmdsValue = 0;
										cmdsValue = Double.parseDouble(metricValue.toString());
										
										// set replaces an existing slot, so the index must lie
										// within the list's size.
										measure.set(index, new Double(cmdsValue));
										logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] discriptor : " +discriptorName+" index : "+index +" ==> metric name : "+ metricName +" value : "+metricValue);
										
									} catch ( Exception e){
										logger.error(logPrefix  +" [getRedisMeasureForCommandStats] Error while parsing the String to Double",e);
									}	   
				        		}
							}
							logger.info(logPrefix  +" [getRedisMeasureForCommandStats]  The ArrayList  measure contains = "+measure);
							addNewMeasure(discriptorName, measure);
						}
						// Stored by reference as the baseline for the next run.
						previousMeasureTable = metricMapObject;
					}
				}
				else{
					
					boolean returnMeasureBoolean=false;
					logger.info(logPrefix  +" [getRedisMeasureForCommandStats] The test is already running");
					if(commandStatsMetricsObject!=null && commandStatsMetricsObject.size() > 0){
						Hashtable metricMapObject = (Hashtable) commandStatsMetricsObject.get(REDIS_CMDSTATS_COMMAND);
						Iterator key_itr1 = metricMapObject.keySet().iterator();
						
						while(key_itr1.hasNext()){
							String discriptorName = (String)key_itr1.next();
							Hashtable individualDiscriptor = (Hashtable)metricMapObject.get(discriptorName);
							// Looked up before the "cmdstat_" prefix is stripped, because
							// previousMeasureTable keeps full names. A command seen for the first
							// time has no previous entry, so nothing is sent for it this cycle; it
							// is compared from the next cycle on.
							Hashtable  previousDiscriptorValue = (Hashtable) previousMeasureTable.get(discriptorName);
							ArrayList measure = finalMeasures(measureCount);
							discriptorName=discriptorName.replace("cmdstat_","");
							logger.debug(logPrefix  +" [getRedisMeasureForCommandStats]The discriptor : " + discriptorName + "and its value : " + individualDiscriptor + "and its previous value : " + previousDiscriptorValue);
							
							if(previousDiscriptorValue !=null && previousDiscriptorValue.size()> 0){
								Iterator key_itr2 = (Iterator) individualDiscriptor.keys();
								
								while(key_itr2.hasNext()){
									String metricName = (String)key_itr2.next();
									Object metricValue = null;
									Object previousValue = null;
									try{
										metricValue = individualDiscriptor.get(metricName);
										// A metric missing from the previous table leaves
										// previousValue null. Parsing it below throws, the inner
										// catch logs the error, and that position keeps its
										// default.
										previousValue = previousDiscriptorValue.get(metricName);										
									} catch(Exception e){
										logger.debug(logPrefix+"[getRedisMeasureForCommandStats] Exception occured while iterating the metric value",e);
									}
				        		if(redisNameList.contains(metricName))
								{
				        			String redisMeasureName = (String) measureNameTable.get(metricName);	        				
				        			int index = Integer.parseInt(measureIndexTable.get(redisMeasureName).toString());
									
									try{
										double currentValue = Double.parseDouble(metricValue.toString());
										double previousValueInDouble = Double.parseDouble(previousValue.toString());
										double cmdsValue = 0;
										
										// Index 0 is always sent as an absolute value. Any other
										// index sends the difference: with a previous value of 100
										// and a current value of 130, it sends 30. When a value
										// has not moved, it sends 0.
										if(previousValueInDouble >= 0  && previousValueInDouble < currentValue && index != 0){
											logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] Current Value is greater than previous value and the metric is not Usec_Per_Call");
											cmdsValue = currentValue - previousValueInDouble;	
											// Only an increase at a position other than 0 marks
											// the descriptor for sending.
											returnMeasureBoolean=true;
										} else if(index==0){
										cmdsValue=currentValue;
										} else if(currentValue < previousValueInDouble){
											logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] Current Value is lesser than previous value.");
											if(isRedisRestarted()){
												cmdsValue = currentValue;
												logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] Redis Server has been restarted......");
												}
										}
										measure.set(index, new Double(cmdsValue));
										logger.debug(logPrefix  +" [getRedisMeasureForCommandStats] discriptor : " +discriptorName+"\n index : "+index +" ==> metric name : "+ metricName +" value : "+metricValue);
								} catch ( Exception e){
										logger.error(logPrefix+"[getRedisMeasureForCommandStats] Exception occured while parsing the String to Double",e);
									}	   
								}
								}
								logger.info(logPrefix  +" [getRedisMeasureForCommandStats]  The ArrayList  measure contains = "+measure);
								// A descriptor is sent only if at least one non-zero position
								// increased; a drop after a restart, or index 0 alone, does not
								// send it. Resetting the flag keeps it from carrying over into the
								// next descriptor.
								if(returnMeasureBoolean){
								addNewMeasure(discriptorName, measure);
								returnMeasureBoolean=false;
							}
						}
						}
						// Replaced after every cycle, including descriptors that were not sent, so
						// the next differences are taken against this cycle's values.
						previousMeasureTable = metricMapObject;
					}
				}
			} catch(Exception e){
				logger.error(logPrefix+"Exception occured inside [getRedisMeasureForCommandStats] ",e);
				
			}		
		}
		else{
			logger.debug(logPrefix  +" [getRedisMeasureForCommandStats]  metricObject is null or empty ,thus returning null");
			
		}

	}

	/*
	* The main method used only for testing purpose
	*/
	public static void main(String[] args) {
		// A single computeMeasures call runs only the first-run branch, which sends absolute
		// values.
		RedisCmdStatsTest redisObj = new RedisCmdStatsTest(args);
		Hashtable confTable = new Hashtable();

		redisObj.computeMeasures(confTable);

	}

}
