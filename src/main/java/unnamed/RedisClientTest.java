/*
 * Collects Redis client metrics through the inherited getMetrics call and reports them as measure
 * rows. parseMetrics turns the text into a table of metric groups. getRedisMeasureClient maps each
 * group's metric names to measure slots, using name and index tables read from the measures ini
 * sections, and adds one row per non-empty group. These tables are static, so all instances share
 * them; they are loaded in the constructor and reloaded when getModifiedTime reports a time newer
 * than the one last seen. getMaxClient and getclientList mirror the long-run test's versions but
 * are not called from computeMeasures.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import redis.clients.jedis.Jedis;

/**
 * This class contains the implementation for Redis Client Measures Data Collection
 **/

public class RedisClientTest extends RedisBase
{
    /**
     * Command key passed to getMetrics to fetch client statistics.
     */
    private static final String REDIS_CLIENT_COMMAND = "Clients";
    
    //Redis ini file section headers
    private static final String indexSubject = "REDIS_CLIENT_MEASURE_INDEX";
    /**
     * The ini section names read through getIndexTable, getNameTable and getNameList.
     */
    private static final String nameSubject = "REDIS_CLIENT_MEASURE";
    
    /**
     * Used here only in the reload log message.
     */
    private static String iniFilePath = "/agent/config/eg_measures.ini";
    /**
     * Static tables shared by every instance; each constructor and each reload replaces them.
     */
    private static Hashtable measureIndexTable = new Hashtable();
    private static Hashtable measureNameTable = new Hashtable();
    private static ArrayList redisNameList = new ArrayList();
    /**
     * If initialization throws before this is set, it stays 0, so the first collection call
     * reloads the tables.
     */
    private long lastModifiedTime = 0l;
    /**
     * Passed to parseMetrics as false.
     */
    private static final  boolean isInfoBased = false;
    private static Date modifiedDate;
    
    /**
     * Default 20, overridden by Max_Clients and clamped to MAX_CLIENT_LIMIT in getMaxClient.
     */
    private int max_clients = 20;
    private static final int MAX_CLIENT_LIMIT = 200;
    
    private String clientList = "";
    
    /**
     * Constructor
      * @param args
     */
    public RedisClientTest(String[] args)
    {
        super(args);
        
        try
        {
            needAgentlessDD = true;         
         
            logger.info(logPrefix+ " Initializing RedisClientTest ...");
            
            setMeasureCount(measureCount );
            
            // The tables are loaded once here; a failure leaves the previous tables and is only
            // logged.
            measureIndexTable = getIndexTable(indexSubject);
            measureNameTable = getNameTable(nameSubject);
            redisNameList = getNameList(nameSubject);
            lastModifiedTime = getModifiedTime();
            logger.info(logPrefix + " RedisClientTest initialized successfully");
        }
        catch (Exception e)
        {
            logger.error(logPrefix + " Exception while initializing RedisClientTest", e);
        }  
        
        //Extract no. of max clients from manager details
        String maxClients = getValueForParam("Max_Clients"); 
        // A missing value keeps 20. A non-numeric value resets it to 20.
        if(maxClients != null && maxClients.length() > 0)
        {
           try
           {
               max_clients = Integer.parseInt(maxClients);
           }
           catch(Exception e) {max_clients = 20;}
       }

    }
    
    
    /**
     * The method that will be called from agent to get measures
     * @param params 
     */
    public void computeMeasures(Hashtable params)
    {
        try
        {
            logger.debug(logPrefix + testStart);
            
            // A null or empty result adds a single default row from finalMeasures instead of any
            // parsed data.
            String metrics = getMetrics(REDIS_CLIENT_COMMAND);
            
            if(metrics != null && metrics.length() > 0)
            {
                // The casts in getRedisMeasureClient treat this result as group key to Hashtable
                // of metric name and value.
                Hashtable metricObject = parseMetrics(metrics, isInfoBased);
                getRedisMeasureClient(metricObject);
            }
            else
            {
                addNewMeasure(finalMeasures(measureCount));
                logger.info(logPrefix + " Redis Client Details is null or empty, hence sending -5 values for all measures ");
                return;
            }        }
        catch (Exception exp)
        {
            logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", exp);
            return;
        }
        finally
        {
            logger.debug(logPrefix + testEnd);
        }
    }
    
    /**
     * Method for fetching and populating client values to be sent to DD
     * @param metricObject
     */

    public void getRedisMeasureClient(Hashtable metricObject)
    {
    	
        // A null or empty metric table adds no row at all.
        if(metricObject == null || metricObject.size() == 0)
        {
            logger.debug(logPrefix + "[getRedisMeasureClient] "+ " metricObject is null or empty ," + "thus returning null");
            return;
        }

    	try
    	{   
            // Check if INI has changed
            long modifiedTime = getModifiedTime();
            // The ini object is refreshed first so the three tables are rebuilt from the newer
            // file, then the time is recorded to avoid reloading on the next call.
            if( modifiedTime - lastModifiedTime > 0)
            {
                modifiedDate = new Date(modifiedTime);
                logger.info(logPrefix + " [getModifiedTime] The INI File : " + iniFilePath + " was modified latestly on " + modifiedDate);
                updateINIFileObject();
                measureIndexTable = getIndexTable(indexSubject);
                measureNameTable = getNameTable(nameSubject);
                redisNameList = getNameList(nameSubject);
                lastModifiedTime = modifiedTime;
            }
            logger.debug(logPrefix + " metricObject :" + metricObject);
            logger.debug(logPrefix + " measureIndexTable :" + measureIndexTable);
            logger.debug(logPrefix + " measureNameTable  :" + measureNameTable);
            logger.debug(logPrefix + " redisNameList     :" + redisNameList);
            // Extract INFO Elements from metric Object     
            for (Iterator iter = (Iterator) metricObject.keys(); iter.hasNext();)
            {
                String metricKey = (String) iter.next();
                Hashtable metricTable = null;
                try
                {
                    metricTable = (Hashtable) metricObject.get(metricKey);
                    logger.debug(logPrefix + " [getRedisMeasureClient] The Metric key and value table is : " + metricTable);
                }
                catch(Exception e)
                {
                    logger.error(logPrefix + " [getRedisMeasureClient] Exception occured while fetching the values from testTable ", e);
                }
                // A group whose value is not a Hashtable throws ClassCastException in the cast
                // above; that is logged, the table stays null, and the group is skipped.
                if (metricTable != null && metricTable.size() > 0)                        
                {
                    // Measure list filled from this metric table below
                    ArrayList list = finalMeasures(measureCount);
                    for (Iterator iterTest = (Iterator) metricTable.keys(); iterTest.hasNext();)
                    {
                        String metricName = (String) iterTest.next();
                        Object metricValue = null;
                        try
                        {
                            metricValue = metricTable.get(metricName);
                        }
                        catch(Exception e)
                        {
                            logger.error(logPrefix + " [getRedisMeasureClient] Exception occured while getting fetching the values from metricTable ", e);
                        }

                        // Only metric names in the name list are mapped. Each goes from metric
                        // name to measure name to slot index; for example, a measure indexed "3"
                        // fills slot 3. Unlisted metrics keep the default from finalMeasures.
                        if(redisNameList.contains(metricName))
                        { 
                            String measureName = (String)measureNameTable.get(metricName);
                            int index = Integer.parseInt(measureIndexTable.get(measureName).toString());
                            double value = 0.0;
                            try
                            {
                                // Only slot 2 has its value converted with units "B" and "MB"
                                // before parsing; every other slot is parsed as given.
                                if( index != 2)
                                    value = Double.parseDouble(metricValue.toString());
                                else
                                    value = Double.parseDouble(EgUtils.convertMemoryValues(metricValue.toString(),"B","MB"));

                                // If parsing fails, this set is skipped, so the slot keeps its
                                // default and the loop continues with the next metric.
                                list.set(index, new Double(value));
                                logger.debug(logPrefix + " [getRedisMeasureClient]  index : " + index + " ==> metric name : " + metricName + " value : " + value);
                            }
                            catch(Exception e)
                            {
                                logger.error(logPrefix + " [getRedisMeasureClient] Exception occured while parsing String to Double", e);
                            }
                        }
                    }
                    logger.info(logPrefix +"  [getRedisMeasurePersistence]  The ArrayList  measure contains = "  + list);
                    // One measure row is added for each non-empty metric group, each with its
                    // own list.
                    addNewMeasure(list);
                }
            }
    	}
        catch(Exception e)
        {
            logger.error(logPrefix + " Exception occered in [getRedisMeasurePersistence] ", e);
        }
    }
    
    
    /**
     * Method for getting the maximum number of clients to be fetched.
     * 
     */
    public int getMaxClient()
    {
        // Clamps the field in place, so a configured 500 becomes 200.
        if(max_clients > (MAX_CLIENT_LIMIT))
            max_clients = MAX_CLIENT_LIMIT; 
        
        logger.debug(logPrefix+ "[getRedisMeasureClient] [getMaxClient] The maximum number of clients :  "+ max_clients); 
        return max_clients; 
    }
  
  
    /**
     * Get the client details using clientlist
     * @return
     */
    public String getclientList()
    {
        // With no connection, the previous clientList is returned, "" before the first success.
        // The connection is closed after each read.
        Jedis jedis = getConnection();
        if(jedis == null)
        {
            logger.debug("[getRedisMeasureClient] [getclientList] jedis is returning null...");  
        }
        else
        {
            clientList = jedis.clientList();
            logger.debug("[getRedisMeasureClient] [getclientList] The Client List is :  \n" + clientList);  
            jedis.close();
        }   
        
        return clientList;
    }
    public static void main(String[] args) {
    		// Runs one collection cycle with the command-line arguments and an empty parameter
    		// table.
    		RedisClientTest redis =  new RedisClientTest(args);
    		redis.computeMeasures(new Hashtable());
    }
}
