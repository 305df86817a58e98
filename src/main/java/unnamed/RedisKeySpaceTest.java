/*
 * Collects per-database key statistics from the Redis Keyspace section, plus one summary row
 * covering all databases. computeMeasures fetches the section text through getMetrics and parses
 * it into a table of test names. Each test maps to descriptors, and each descriptor maps metric
 * names to raw values. getRedisMeasureInfoBased sends one measure list per descriptor through
 * addNewMeasure, then one list named Summary. The instance totals build up across every descriptor
 * in a pass, and all but totalDBs are zeroed only at its end.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import redis.clients.jedis.Jedis;

public class RedisKeySpaceTest extends RedisBase {

	/**
	 * Section name handed to getMetrics; its reply is parsed with the info-based logic chosen by
	 * isInfoBased.
	 */
	private static final String REDIS_KEYSPACE_COMMAND = "Keyspace";

	/**
	 * nameSubject's table maps each raw Redis metric name to a measure name and lists the names
	 * kept; indexSubject's table maps that measure name to a slot in the measure list.
	 */
	private static final String indexSubject = "REDIS_KEYSPACE_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_KEYSPACE_MEASURE";

	/**
	 * Static, so every instance of this class shares the lookup tables loaded by the constructor.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();

	private long lastModifiedTime = 0l; // record last modified time of ini file
	/**
	 * Holds the descriptor visited last; it is set even when that descriptor's metric table is
	 * empty and skipped.
	 */
	private static String discriptorName = "";
	private static Date modifiedDate;

	private static final boolean isInfoBased = true; // deciding on parsing logic of Test

	/**
	 * Running totals for the Summary row; after the Summary is sent, every one except totalDBs is
	 * reset.
	 */
	private double totalDbsWithKey = 0.0;
	private double totalKeys = 0.0;
	private double totalExpireKeys = 0.0;
	private double totalDBs = 0.0;
	/**
	 * Holds the sum of every avg_ttl value seen in a pass; it is divided by expireTimeDbCount only
	 * when the Summary is built.
	 */
	private double avgExpireTime = 0;
	private double expireTimeDbCount = 0.0;

	public RedisKeySpaceTest(String argsList[]) {
		super(argsList);

		try {
			needAgentlessDD = true; // This is to make DD agentless
			logger.info(logPrefix + " Initializing RedisKeySpaceTest ...");
			setMeasureCount(measureCount);

			//taking instances of Hashtables and lists
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);

			// Recorded so getRedisMeasureInfoBased can compare it with the ini file's current
			// modification time.
			lastModifiedTime = getModifiedTime();

			logger.info(logPrefix + " RedisKeySpaceTest initialized successfully");

		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisKeySpaceTest", e);
		}
	}

	/**
	 * Runs one collection pass; the ht argument is not read. A null or empty section reply skips
	 * parsing entirely.
	 */
	public void computeMeasures(Hashtable ht) {

		try {
			logger.debug(logPrefix + testStart);
			String metric = getMetrics(REDIS_KEYSPACE_COMMAND);

			if (metric != null && metric.length() > 0) {
				Hashtable dataTable = parseMetrics(metric, isInfoBased);
				getRedisMeasureInfoBased(dataTable, nameSubject, indexSubject, measureIndexTable, measureNameTable, redisNameList, lastModifiedTime);

			} else {
				finalMeasures(measureCount);
				logger.info(logPrefix + " " + "Redis KeySpace Details is null or empty, hence sending -5 values for all measures ");
			}

		} catch (Exception e) {
			logger.error(logPrefix + " " + "[computeMeasures]" + "Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}

	/**
	 * Returns early without sending anything when the parsed table is null or empty.
	 */
	public void getRedisMeasureInfoBased(Hashtable metricObject, String nameSubject, String indexSubject, Hashtable indexTable, Hashtable nameTable, ArrayList nameList, long lastModified) {

		if (metricObject == null || metricObject.size() == 0) {
			logger.debug(logPrefix + "[getRedisMeasureInfoBased]" + "  " + "metricObject is null or empty" + ' ' + "," + "thus returning null");
			return;
		}

		try {

			long modifiedTime = getModifiedTime();
			if ((modifiedTime - lastModified) > 0) { // if ini file is edited, then re-reading of ini file and initializing the datastructrues with new data
				modifiedDate = new Date(modifiedTime);
				updateINIFileObject();
				indexTable = getIndexTable(indexSubject);
				nameTable = getNameTable(nameSubject);
				nameList = getNameList(nameSubject);
				lastModified = modifiedTime;
			}
			logger.debug(" metricObject      :" + metricObject);
			logger.debug(" measureIndexTable :" + indexTable);
			logger.debug(" measureNameTable  :" + nameTable);
			logger.debug(" redisNameList     :" + nameList);

			// One list, holding finalMeasures defaults, is reused for every descriptor; slots are
			// overwritten as metrics are found and are not reset between descriptors.
			ArrayList measure = finalMeasures(measureCount);

			//iterating over test-level table
			Iterator iterator = (Iterator) metricObject.keys();
			while (iterator.hasNext()) {
				String testName = (String) iterator.next();
				logger.debug(logPrefix + "[getRedisMeasureInfoBased]" + " The Test Name is " + ' ' + ":" + ' ' + testName);
				Hashtable discriptorTable = null;
				try {
					discriptorTable = (Hashtable) metricObject.get(testName);
					logger.debug(logPrefix + " [getRedisMeasureInfoBased] The Discriptor Table is : " + discriptorTable);
				} catch (Exception e) {
					logger.error(logPrefix + " [getRedisMeasureInfoBased] Exception occured while fetching the values from testTable ", e);
				}

				if (discriptorTable == null || discriptorTable.size() <= 0)
					continue;
				//iterating over discriptor-level table
				Iterator it2 = (Iterator) discriptorTable.keys();
				while (it2.hasNext()) {
					String discriptor = (String) it2.next();
					Hashtable metricTable = null;
					try {
						metricTable = (Hashtable) discriptorTable.get(discriptor);

						// A descriptor whose name contains db is counted before the empty-table
						// check, so a db entry with no metrics still adds one.
						if (discriptor.contains("db")) {
							totalDbsWithKey += 1.0;
						}
					} catch (Exception e) {
						logger.error(logPrefix + " [getRedisMeasureInfoBased] Exception occured while getting fetching the values from discriptor table ", e);
					}
					discriptorName = discriptor;
					if (metricTable == null || metricTable.size() <= 0)
						continue;
					//iterating over metric-level table
					Iterator it3 = (Iterator) metricTable.keys();
					while (it3.hasNext()) {
						String metricName = (String) it3.next();
						Object obj = null;
						try {
							obj = metricTable.get(metricName);

							// keys, expires and avg_ttl feed the totals whether or not the name
							// list maps them to a slot. A zero avg_ttl adds nothing and is not
							// counted, so it cannot pull the mean down.
							if (metricName.equals("keys")) {
								totalKeys += Double.parseDouble(obj.toString());
							} else if (metricName.equals("expires")) {
								totalExpireKeys += Double.parseDouble(obj.toString());
							} else if (metricName.equals("avg_ttl")) {
								avgExpireTime += Double.parseDouble(obj.toString());

								if (Double.parseDouble(obj.toString()) > 0.0)
									expireTimeDbCount += 1.0;
							}
						} catch (Exception e) {
							// A value that fails to parse is logged, and the code below still
							// tries to place it in its slot.
							logger.error(logPrefix + " [getRedisMeasureInfoBased] Exception occured while getting fetching the values from metric table " + metricTable, e);
						}

						// A listed name missing from nameTable or indexTable throws outside the
						// inner try, ending the pass through the outer catch before the Summary is
						// sent.
						if (!nameList.contains(metricName))
							continue;
						String nameObj = (String) nameTable.get(metricName);
						int mInd = Integer.parseInt(indexTable.get(nameObj).toString());
						try {
							double mVal = Double.parseDouble(obj.toString());
							measure.set(mInd, new Double(mVal));
							logger.debug(logPrefix + " [getRedisMeasureInfoBased] " + "discriptor :" + ' ' + discriptorName + ' ' + "index :" + ' ' + mInd + ' ' + "==> metric name :" + ' ' + metricName + ' ' + "value :" + ' ' + mVal);
						} catch (Exception e) {
							logger.error(logPrefix + " [getRedisMeasureInfoBased]" + " " + "Exception occured while parsing String to Double", e);
						}
					}
					logger.info(logPrefix + " " + "[getRedisMeasureInfoBased]" + " " + discriptorName + ',' + "The ArrayList measure contains = " + measure);

					// Sent once per descriptor under its own name, with whatever the shared list
					// holds at this point.
					addNewMeasure(discriptorName, measure);
				}
			}

			ArrayList arrSummaryMeasure = finalMeasures(measureCount); // Initial setting of measure values to -5
			// calculating the summation and avg for the values
			arrSummaryMeasure.set(3, new Double(totalDbsWithKey));
			arrSummaryMeasure.set(4, new Double(totalKeys));
			arrSummaryMeasure.set(5, new Double(totalExpireKeys));
			if (expireTimeDbCount > 0.0) {
				// The mean over databases with a positive avg_ttl is rounded to a whole number by
				// the ## pattern. For example, avg_ttl values 100, 0, 200 and 350 give 650 over 3,
				// about 216.67, stored as 217.0.
				arrSummaryMeasure.set(6, new Double((new DecimalFormat("##")).format((avgExpireTime / expireTimeDbCount))));
			} else {
				arrSummaryMeasure.set(6, new Double(0.0));
			}

			try {
				Jedis jedis = getConnection();
				// CONFIG GET returns a flat list that alternates parameter names and values, so
				// the element after databases is its value.
				List lstConfig = jedis.configGet("*");
				if (lstConfig.size() > 0) {
					String strTotalDbs = (String) lstConfig.get((lstConfig.indexOf("databases") + 1));
					// An empty value gives -5.0. If this block throws, slot 7 gets the count from
					// the last successful read, or 0.0 before any.
					totalDBs = (!strTotalDbs.isEmpty()) ? Double.parseDouble(strTotalDbs) : -5.0;
				}
				closeConnection(jedis);
			} catch (Exception e) {
				logger.error(logPrefix + " " + "Exception occered in [getRedisMeasureNonInfoBased] - while getting config from Redis server " + ' ', e);
			}
			arrSummaryMeasure.set(7, new Double(totalDBs));
			//			 Adding summation and avg values for a discriptor	
			addNewMeasure("Summary", arrSummaryMeasure);
			logger.info(logPrefix + " " + "[getRedisMeasureInfoBased]" + " " + "Summary" + ',' + " The ArrayList - summaryMeasure contains = " + arrSummaryMeasure);

			// Now again assigning the summation of " " variables to zero, thus making them ready for the next data transmission
			totalKeys = 0.0;
			totalExpireKeys = 0.0;
			avgExpireTime = 0.0;
			totalDbsWithKey = 0.0;
			expireTimeDbCount = 0.0;
		} catch (Exception e) {
			logger.error(logPrefix + " Exception occered in [getRedisMeasureNonInfoBased] ", e);
		}
	}

	/**
	 * Standalone run: one instance collects a pass every 60 seconds until the process ends.
	 */
	public static void main(String arg[]) throws InterruptedException {
		RedisKeySpaceTest re = new RedisKeySpaceTest(arg);
		//starting update of DD's at every 1 minute
		while (true) {
			Hashtable metricObject = new Hashtable();
			re.computeMeasures(metricObject);
			Thread.sleep(60000);
		}
	}
}
