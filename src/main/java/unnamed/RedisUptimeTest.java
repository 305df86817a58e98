/*
 * Collects Redis server measures from the "Server" metrics request. computeMeasures fetches and
 * parses the reply, then getRedisMeasureNonInfoBased maps each kept key through the config tables
 * (key to measure name to list index). Parsed values are reported unchanged except at index 0,
 * which is divided by 60 and rounded. The static config tables are loaded in the constructor and
 * handed to the mapping method as arguments.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * RedisUptimeTest Class for gathering measures from "Server" Command
 *
 */
public class RedisUptimeTest extends RedisBase
{
		
	private static final String REDIS_SERVER_COMMAND = "Server";
	private static final String indexSubject = "REDIS_UPTIME_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_UPTIME_MEASURE";
	
	/**
	 * Static and shared by all instances; only the constructor assigns them.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();	
	private static ArrayList redisNameList = new ArrayList();
	
	/**
	 * Config modification time at construction; it is passed to the mapping method but never
	 * advanced there.
	 */
	private long lastModifiedTime = 0;
		
	private static final boolean isInfoBased = false;
	
	public RedisUptimeTest(String[] paramsArray) {
		super(paramsArray);
		
		try {	
			
			needAgentlessDD = true;		
			logger.info(logPrefix+" Initializing RedisUptimeTest ...");
			
			setMeasureCount (measureCount);
			
			measureIndexTable = getIndexTable (indexSubject);
			measureNameTable = getNameTable (nameSubject);
			
			redisNameList = getNameList(nameSubject);				
			lastModifiedTime = getModifiedTime();
			
			logger.info(logPrefix+" RedisUptimeTest initialized successfully" );
			
		}catch (Exception excep) {
			logger.error (logPrefix + " Exception while initializing RedisUptimeTest" ,excep);
		}
	
	}
	
	/**
	 * paramTable is not read. An empty or null reply still sends one report of the defaults from
	 * finalMeasures.
	 */
	public void computeMeasures (Hashtable paramTable) {
		String uptimeDetails = null;
		Hashtable uptimeDetailsObject = null;
			
		try {
			logger.debug (logPrefix+testStart);

			uptimeDetails = getMetrics(REDIS_SERVER_COMMAND);
			if( uptimeDetails != null &&  uptimeDetails.length() > 0)	{
				uptimeDetailsObject = parseMetrics(uptimeDetails, isInfoBased);

				// Passes the tables and load time recorded by the constructor.
				getRedisMeasureNonInfoBased(uptimeDetailsObject,nameSubject,indexSubject,measureIndexTable,measureNameTable,redisNameList,lastModifiedTime);						
			}else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info(logPrefix+ " Redis Server Details is null or empty, hence sending -5 values for all measures ");				
			}
		}catch (Exception excep) {
			logger.error(logPrefix +" [computeMeasures]Exception occured in computeMeasures method", excep);	
		}finally { 
			logger.debug (logPrefix+testEnd);
		}
		
	}
	
	
	
	/**
     * Gets Redis measures from the output of the "Server" command.
     * 
     * @param Hashtable
     *            uptimeTable - Table containing the metrics key and value as string
     * @param String	
     *            the name Key of the measure 
     * @param String	
     *            the index Key of the measure
     * @param Hashtable	
     *            measureIndexTable contains index and values as string
     * @param Hashtable	
     *            measureNameTable contains name and values as string
     * @param ArrayList	
     *          redisNameList contains redis measure names as string
     * @param long
     *            lastModifiedTime 
      */
	public void getRedisMeasureNonInfoBased(Hashtable uptimeTable,
										String nameSubject, 
										String indexSubject,
										Hashtable measureIndexTable,
										Hashtable measureNameTable,
										ArrayList redisNameList,
										long lastModifiedTime ) {
	
		int eachMeasureIndex = -1; 
		String metricKey = null;
		String eachMeasureName = null;
		double metricValue = 0;			
		
		
		//ArrayList to hold the final measures
		ArrayList measures = null;	
		
		// An empty parse result sends no report.
		if(	uptimeTable == null || uptimeTable.size() == 0) {					
			logger.debug (logPrefix+"[getRedisMeasureNonInfoBased]  metricObject is null or empty ,thus returning null");
			return;
		}
		
		try {
			long modifiedTime =  getModifiedTime(); 
			// When the config is newer, the reloaded tables are assigned to the parameters, so
			// they serve this call only. The static fields and lastModifiedTime keep their values,
			// so the reload repeats on every later call.
			if(modifiedTime - lastModifiedTime > 0){
				modifiedDate = new Date (modifiedTime) ;
				updateINIFileObject();
				measureIndexTable = getIndexTable (indexSubject);
				measureNameTable = getNameTable (nameSubject);
				
				redisNameList = getNameList(nameSubject);
				
			}
			
			logger.debug(logPrefix+ " metricObject :" + uptimeTable) ;
			logger.debug(logPrefix+ " measureIndexTable :" + measureIndexTable) ;
			logger.debug(logPrefix+ " measureNameTable  :" + measureNameTable) ;
			logger.debug(logPrefix+ " redisNameList     :" + redisNameList) ;		
						
	  
	        Iterator keys = (Iterator) uptimeTable.keys();	       
	       
	        // One list serves all groups, so a report sent after a later group also carries the
	        // values set by earlier groups.
	        measures =finalMeasures(measureCount);
	        
	        while (keys.hasNext()) {
	           
	        	metricKey = (String)keys.next();
	        	Hashtable metricTable = null;
	            try
				{
					metricTable = (Hashtable) uptimeTable.get(metricKey);
					logger.debug(logPrefix + " [getRedisMeasureNonInfoBased] The Metric key and value table is : " + metricTable);
				}
				catch (Exception excep)
				{
					logger.error (logPrefix + " [getRedisMeasureNonInfoBased] Exception occured while fetching the values from testTable ", excep);	
				}
		
				if( metricTable != null && metricTable.size() > 0) {				
		        Iterator metricKeys = (Iterator) metricTable.keys();
				
				while (metricKeys.hasNext()) {
		        	
		        	Object metricVal = null;
		        	
		        	metricKey = (String)metricKeys.next();
		        	
		            try	{	
		            	
		            	metricVal = metricTable.get(metricKey);
		              
		            }catch (Exception excep) {
		            	logger.error (logPrefix + " [getRedisMeasureNonInfoBased] Exception occured while getting fetching the values from metricTable " , excep);	
		            }
		            
				// If a kept key has no name or index mapping, the lookup throws outside the inner
				// try and ends the method at the outer catch, so no further reports are sent.
				if(redisNameList.contains(metricKey)) 
				{						
					eachMeasureName = (String) measureNameTable.get(metricKey);
					eachMeasureIndex = Integer.parseInt(measureIndexTable.get(eachMeasureName).toString());					
				
					try {
						metricValue = Double.parseDouble(metricVal.toString());						
						if(eachMeasureIndex == 0)
						{							
							// Divided by 60, then rounded to a whole number by the "##" format.
							// Example: 7265 gives 121.08, reported as 121.
							metricValue = metricValue/60;						
	                		measures.set(eachMeasureIndex, new Double(new DecimalFormat("##").format(metricValue)));
	               			
						}else {
							// A non-numeric value or an index beyond the list size throws, is
							// logged below, and that key is skipped.
							measures.set(eachMeasureIndex, new Double (metricValue));
						}
						
						logger.debug (logPrefix + " [getRedisMeasureNonInfoBased] index : "+eachMeasureIndex+" ==> metric name : " + metricKey + " value: " +metricValue);
					}catch ( Exception excep){
						logger.error (logPrefix + " [getRedisMeasureNonInfoBased] Exception occured while parsing String to Double", excep);	
					}
				}
		        } 
				
				logger.info (logPrefix+ "  [getRedisMeasureNonInfoBased]  The ArrayList  measure contains = " + measures);
				// Sent once per non-empty group.
				addNewMeasure(measures);
			}
	        }
			
		}catch (Exception excep) {
			logger.error (logPrefix+ " Exception occered in [getRedisMeasureNonInfoBased] " , excep);	
		
		}
		
		
		
	}
	
    /**
     * Runs a single pass.
     */
    public static void main(String[] args) {
    	RedisUptimeTest redisUpTimeTest = new RedisUptimeTest(args);
    	Hashtable paramTable = new Hashtable();
    	redisUpTimeTest.computeMeasures(paramTable);    
	}
	
}
