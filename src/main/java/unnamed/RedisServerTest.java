package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import redis.clients.jedis.Jedis;

/**
 * Class/Object level monitor that collects the Redis hit ratio and
 * latency measure data
 */

public class RedisServerTest extends RedisBase {

	private static final String REDIS_HITRATIO_COMMAND = "Stats";
	/**
	 * The ini subjects are shared with the ratio names; hit must map to index 0 and miss to index
	 * 1.
	 */
	private static final String indexSubject = "REDIS_HITRATIO_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_HITRATIO_MEASURE";

	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();
	private long lastModifiedTime = 0;

	
	// variables used for dyn-D
	private static final boolean isInfoBased = false;

	/**
	 * Per instance cumulative counters; the first cycle compares against zero, so it reports the
	 * lifetime ratio.
	 */
	private double previousHitValue = 0.0;
	private double previousMissValue = 0.0;

	private static Date modifiedDate;

	/**
	 * Constructor
	 */

	public RedisServerTest(String args[]) {
		super(args);
		initiate();
	}

	/**
	 * Method used to initilize the class variables
	 */
	private void initiate() {
		try {
			needAgentlessDD = true;
			logger.info(logPrefix + " Initializing RedisServerTest ...");
			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(RedisServerTest.indexSubject);
			measureNameTable = getNameTable(RedisServerTest.nameSubject);
			redisNameList = getNameList(RedisServerTest.nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info(logPrefix + " RedisClientTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisServerTest", e);
		}
	}

	/**
	 * This method is the entry point for the test execution.
	 * 
	 * @param testTable
	 */

	@Override
	public void computeMeasures(Hashtable testTable) 
	{
		try
		{
			logger.debug(logPrefix + testStart);
			String metric = getMetrics(REDIS_HITRATIO_COMMAND);
			
			if (metric != null && metric.length() > 0)
			{
			
			// Measure slots 0 and 1 are fixed as hit ratio and latency, whatever the ini gives for
			// other measures.
			ArrayList measure = finalMeasures(measureCount);
			Hashtable metricsParsed = parseMetrics(metric, isInfoBased);
			measure.set(0, getRedisMeasureForHitRatio(metricsParsed));
			measure.set(1, getRedisLatency());
			addNewMeasure(measure);
			logger.info(logPrefix + "  [getRedisMeasureForHitRatio]  The ArrayList  measure contains = " + measure);
			}
			
			else 
			{
				// The -5 list is built and posted for the cycle.
				addNewMeasure(finalMeasures(measureCount));
				logger.info(logPrefix + " Redis HitRatio Details is null or empty, hence sending -5 values for all measures ");
			}
		}
		catch (Exception e)
		{
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
		}
		finally
		{
			logger.debug(logPrefix + testEnd);
		}
	}

	public Double getRedisMeasureForHitRatio(Hashtable metricObject)
	{
		// -5 is returned whenever no ratio can be computed.
		Double hitRatio = new Double(-5.0);

		if (metricObject == null || metricObject.size() == 0) {
			logger.debug(logPrefix + "[getRedisMeasureForHitRatio]  metricObject is null or empty ,thus returning null");
			return hitRatio;
		}

		try {

			/* code to read the .ini file id modified again */
			Long presentModifiedTime = getModifiedTime();

			if ((presentModifiedTime.longValue() - lastModifiedTime > 0)) {
				modifiedDate = new Date(presentModifiedTime.longValue());
				updateINIFileObject();
				measureIndexTable = getIndexTable(RedisServerTest.indexSubject);
				measureNameTable = getNameTable(RedisServerTest.nameSubject);
				redisNameList = getNameList(RedisServerTest.nameSubject);
				lastModifiedTime = presentModifiedTime.longValue();
			}

			logger.debug(logPrefix + " metricObject :" + metricObject);
			logger.debug(logPrefix + " measureIndexTable :" + measureIndexTable);
			logger.debug(logPrefix + " measureNameTable  :" + measureNameTable);
			logger.debug(logPrefix + " redisNameList     :" + redisNameList);

			double currentHitValue = 0.0;
			double currentMissValue = 0.0;

			Iterator metricKeyIterator = (Iterator) metricObject.keys();

			// outer loop will link the main test name to its respective key and value table got from the stats listing
			while (metricKeyIterator.hasNext()) {

				String metricKey = (String) metricKeyIterator.next();
				Hashtable metricTable = null;

				try {
					metricTable = (Hashtable) metricObject.get(metricKey);
					logger.debug(logPrefix + " [getRedisMeasureForHitRatio] The Metric key and value table is : " + metricTable);
				} catch (Exception e) {
					logger.error(logPrefix + " [getRedisMeasureForHitRatio] Exception occured while fetching the values from testTable ", e);
				}

				// mid loop will help in traversing the metricTable

				if (metricTable != null && 0 < metricTable.size()) {

					Iterator metricIterator = (Iterator) metricTable.keys();

					// inner loop will help in searching for the metric name(keyspace_hits, keyspace_misses)
					while (metricIterator.hasNext()) {

						String metric = (String) metricIterator.next();
						Object value = null;

						try {
							value = metricTable.get(metric);
						} catch (Exception e) {
							logger.error(logPrefix + " [getRedisMeasureForHitRatio] Exception occured while getting fetching the values from metricTable ", e);
						}

						// checking if the metric name is present in the redisNameList
						if (redisNameList.contains(metric)) {

							String subMeasure = (String) measureNameTable.get(metric);
							int index = Integer.parseInt(measureIndexTable.get(subMeasure).toString());

							// converting the String to Double and updating the measure ArrayList.
							// updating the measure with respect to its index got from the .ini file
							try {

								if (index == 0)
								{
									currentHitValue = Double.parseDouble(value.toString());
									logger.debug(logPrefix + " [getRedisMeasureForHitRatio] Previous hit value : " + previousHitValue
											+ " The new hit value is  : " + currentHitValue);

								}
								else if (index == 1)
								{
									currentMissValue = Double.parseDouble(value.toString());
									logger.debug(logPrefix + " [getRedisMeasureForHitRatio] Previous hit value : " + previousMissValue
											+ " The new miss value is  : " + currentMissValue);
								}
							} catch (Exception e) 
							{
								logger.error(logPrefix + " [getRedisMeasureForHitRatio] Exception occured while parsing String to Double");
							}
						}
					}
				}
			}

			// checking whether the hit or miss value has grown since the previous cycle
			if (previousHitValue < currentHitValue || previousMissValue < currentMissValue)
			{
				// the totalHitVal will store the diff between the current hit and previous
				// hit value
				double totalHitVal = currentHitValue - previousHitValue;
				// the totalMissVal will store the diff between the current miss and previous
				// miss value
				double totalMissVal = currentMissValue - previousMissValue;

				double hitPercentage = (totalHitVal / (totalHitVal + totalMissVal)) * 100;

				// The pattern "##" rounds to a whole percent using HALF_EVEN.
				DecimalFormat decimals = new DecimalFormat("##");
				hitRatio = new Double(decimals.format(hitPercentage));

				previousHitValue = currentHitValue;
				previousMissValue = currentMissValue;

			} else 
			{
				// No growth may mean the counters were reset; after a restart the ratio uses the
				// raw current totals.
				if (isRedisRestarted()) 
				{ // Redis service has got restarted and further checks has to be made
					previousHitValue = currentHitValue;
					previousMissValue = currentMissValue;
					// If both totals are zero this gives NaN, which then fails to parse and the
					// method returns -5.
					double hitPercentage = (currentHitValue / (currentHitValue + currentMissValue)) * 100;

					DecimalFormat decimals = new DecimalFormat("##");
					String temp = decimals.format(hitPercentage);
					hitRatio = new Double(temp);

				} else 
				{ // there is no new hits and will show -5 for no data
					// Previous values are kept here, so the next rise is measured against the last
					// seen counts.
					hitRatio = new Double(-5.0);
					logger.info(logPrefix + "  [getRedisMeasureForHitRatio] No Hit Rate right now... ");
				}
			}

		} catch (Exception ex)
		{
			logger.error(logPrefix + " Exception occered in [getRedisMeasureForHitRatio] ", ex);
		}
		return hitRatio;
	}
	
	public Double getRedisLatency()
	{
		Double latencyValue = new Double(-5.0);
		Jedis jd = null;
		try 
		{
			jd = getConnection();

			// Both timestamps come from the server clock, so local clock skew does not affect the
			// value. Any INFO round trip is included.
			List  beforeTime = jd.time();
			// caling dummy comand
			jd.info();						
			List afterTime = jd.time();
			// Skipped if time() or info() throws, so the connection is left open on that path.
			closeConnection(jd);
			
			   // TIME returns seconds and microseconds; both are combined into microseconds
			   double startingTime = Double.parseDouble((String)beforeTime.get(0)) * 1000000.0 + Double.parseDouble((String)beforeTime.get(1));
			   logger.debug(logPrefix+" [getRedisLatency] Starting Time : "+startingTime);
						  
			   double endingTime = Double.parseDouble((String)afterTime.get(0)) * 1000000.0 + Double.parseDouble((String)afterTime.get(1));
			   logger.debug(logPrefix+" [getRedisLatency] Ending Time : "+endingTime);
			
			try 
			{	
				DecimalFormat de = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
				// Microseconds are turned into milliseconds to two decimals; for example, 1530 us
				// gives 1.53.
				String latency = de.format((endingTime-startingTime)/1000);
				

				// format() does not return null here; a failure comes as an exception, which
				// leaves -5.
				if( latency != null) 
				{
					latencyValue = new Double(latency);
				}
				else 
				{
					latencyValue  = new Double(-5.0);
				}
		  } catch(Exception e) 
		  {
			  logger.error(logPrefix + " Exception occured while parsing String to Double",e);
		  }
		  
		} 
		catch (Exception ex) 
		{
			logger.error(logPrefix +" Exception occered in getRedisMeasure",ex);
		}
		return latencyValue;
	}
	
	/**
	 * Method to be invoked when run alone from the command line
	 * 
	 * @param args
	 *            String[]
	 * @throws InterruptedException
	 */
	public static void main(String[] args) throws InterruptedException {
		RedisServerTest RedisServerTest = new RedisServerTest(args);
		while (true) 
		{
			Hashtable testTable = new Hashtable();
			RedisServerTest.computeMeasures(testTable);
			// Polls every 10 seconds, so every hit ratio after the first one covers about a 10
			// second window.
			Thread.sleep(10000);
		}
	}

}
