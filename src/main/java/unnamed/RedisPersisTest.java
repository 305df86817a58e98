/*
 * Collects Redis persistence figures and sends them as one measure list per parsed test entry.
 * computeMeasures fetches the Persistence section through getMetrics and parses it with the
 * non-info logic into test names. Each test name maps metric names to raw values, and
 * getRedisMeasurePersistence writes each listed metric into its slot. Slot numbers come from the
 * static ini tables, which are reloaded whenever getModifiedTime reports a newer file. A value of
 * -1 is sent as -5, and a null or empty section reply sends one list of defaults.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisPersisTest extends RedisBase {

	private static final String REDIS_PERSISTENCE_COMMAND = "Persistence";

	private static final String indexSubject = "REDIS_PERSISTENCE_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_PERSISTENCE_MEASURE";

	/**
	 * Static, so every instance of this class shares these tables; they are replaced in place when
	 * the ini file changes.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();

	private long lastModifiedTime = 0l; // record last modified time of ini file
	private static Date modifiedDate;

	private static final boolean isInfoBased = false; // deciding on parsing logic of Test

	public RedisPersisTest(String argsList[]) {
		super(argsList);

		try {
			needAgentlessDD = true; // This is to make DD agentless
			logger.info(logPrefix + " Initializing RedisPersistenceTest ...");
			setMeasureCount(measureCount);

			//THis will take the instances of Hashtables and lists.
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);

			lastModifiedTime = getModifiedTime();

			logger.info(logPrefix + " RedisPersistenceTest initialized successfully");

		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisPersistenceTest", e);
		}
	}

	public void computeMeasures(Hashtable ht) {

		try {
			logger.debug(logPrefix + testStart);
			String metric = getMetrics(REDIS_PERSISTENCE_COMMAND);

			if (metric != null && metric.length() > 0) {
				Hashtable dataTable = parseMetrics(metric, isInfoBased);
				getRedisMeasurePersistence(dataTable);

			} else {
				// With no section text, one fresh default list is sent so the pass still reports a
				// row.
				addNewMeasure(finalMeasures(measureCount));

				logger.info(logPrefix + " " + "Redis Persistence Details is null or empty, hence sending -5 values for all measures ");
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
	public void getRedisMeasurePersistence(Hashtable metricObject) {

		if (metricObject == null || metricObject.size() == 0) {
			logger.debug(logPrefix + "[getRedisMeasurePersistence]" + "  " + "metricObject is null or empty" + ' ' + "," + "thus returning null");
			return;
		}

		try {
			long modifiedTime = getModifiedTime();
			// lastModifiedTime is advanced after the reload, so each ini change is read only once.
			if ((modifiedTime - lastModifiedTime) > 0) { // if ini file is edited, then re-reading of ini file and initializing the datastructrues with new data
				modifiedDate = new Date(modifiedTime);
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

			// Created once and reused for every test entry; slots written for one entry are not
			// reset before the next.
			ArrayList measure = finalMeasures(measureCount); // Initial setting of measure values to -5

			//iterating over test-level table
			Iterator iterator = (Iterator) metricObject.keys();			
			while (iterator.hasNext()) {			
				
				String testName = (String) iterator.next();
				Hashtable metricTable = null;
				try {
					metricTable = (Hashtable) metricObject.get(testName);
					logger.debug(logPrefix + " [getRedisMeasurePersistence] The Metric key and value table is : " + metricTable);
				} catch (Exception e) {
					logger.error(logPrefix + " [getRedisMeasurePersistence] Exception occured while fetching the values from testTable ", e);
				}

				if (metricTable == null || metricTable.size() <= 0)
					continue;
				//iterating over metric-level table
				Iterator it2 = (Iterator) metricTable.keys();				
				while (it2.hasNext()) {					
					
					String metricName = (String) it2.next();
					Object obj = null;
					try {
						obj = metricTable.get(metricName);
					} catch (Exception e) {
						logger.error(logPrefix + " [getRedisMeasurePersistence] Exception occured while getting fetching the values from metricTable ", e);
					}

					// A listed name missing from measureNameTable or measureIndexTable throws
					// outside the inner try and ends the pass through the outer catch.
					if (!redisNameList.contains(metricName))
						continue;
					String nameObj = (String) measureNameTable.get(metricName);
					int mInd = Integer.parseInt(measureIndexTable.get(nameObj).toString());
					double mVal = 0.0;
					try {
						// Slots 8 and 9 go through EgUtils.convertMemoryValues with units B and MB
						// before parsing; all other slots are parsed as plain numbers.
						if (mInd == 8 || mInd == 9) {
							String temp = obj.toString();
							String convertMemoryValues = EgUtils.convertMemoryValues(temp, "B", "MB");
							mVal = Double.parseDouble(convertMemoryValues);
						} else {
							mVal = Double.parseDouble(obj.toString());
						}
						// The check runs on the final number, after any conversion. A plain slot
						// reported as -1 parses to -1.0 and is stored as -5.0, while slots 8 and 9
						// are compared only once converted.
						if (mVal == -1d) {
							mVal = -5d;
						}
						measure.set(mInd, new Double(mVal));
						logger.debug(logPrefix + " [getRedisMeasurePersistence]" + "  " + "index :" + ' ' + mInd + ' ' + "==> metric name :" + ' ' + metricName + ' ' + "value :" + ' ' + mVal);
					} catch (Exception e) {
						// On a conversion or parse failure the slot keeps its previous value, and
						// the exception itself is not logged.
						logger.error(logPrefix + " [getRedisMeasurePersistence]" + " " + "Exception occured while parsing String to Double");
					}
				}
				logger.info(logPrefix + " " + "[getRedisMeasurePersistence]" + " " + "The ArrayList  measure contains = " + measure);

				//adding to Arraylist
				addNewMeasure(measure);
			}
		} catch (Exception e) {
			logger.error(logPrefix + " Exception occered in [getRedisMeasurePersistence] ", e);
		}

	}

	/**
	 * Runs a single collection pass and exits.
	 */
	public static void main(String arg[]) {
		new RedisPersisTest(arg).computeMeasures(new Hashtable());
	}
}
