/*
 * Collects Redis memory figures and sends them as one measure list per parsed test entry.
 * computeMeasures fetches the Memory section through getMetrics and parses it with the non-info
 * logic into test names. Each test name maps metric names to raw values, and
 * getRedisMeasureForMemory places each listed metric in its slot. The static name and index tables
 * come from the ini file and are reloaded whenever getModifiedTime reports a newer file. A null or
 * empty section reply sends a single list of defaults instead.
 */
package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

public class RedisMemoryTest extends RedisBase {

	private static final String REDIS_MEMORY_COMMAND = "Memory";

	private static final String indexSubject = "REDIS_MEMORY_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_MEMORY_MEASURE";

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

	public RedisMemoryTest(String argsList[]) {
		super(argsList);

		try {
			needAgentlessDD = true; // This is to make DD agentless
			logger.info(logPrefix + " Initializing RedisMemoryTest ...");
			setMeasureCount(measureCount);

			// taking instances of Hashtables and lists
			measureIndexTable = getIndexTable(indexSubject);
			measureNameTable = getNameTable(nameSubject);
			redisNameList = getNameList(nameSubject);

			lastModifiedTime = getModifiedTime();

			logger.info(logPrefix + " RedisMemoryTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisMemoryTest", e);
		}
	}

	public void computeMeasures(Hashtable ht) {
		try {
			logger.debug(logPrefix + testStart);
			String metric = getMetrics(REDIS_MEMORY_COMMAND);

			if (metric != null && metric.length() > 0) {
				Hashtable dataTable = parseMetrics(metric, isInfoBased);
				getRedisMeasureForMemory(dataTable);

			} else {
				// The fresh default list is sent unchanged, so the pass still reports one row.
				addNewMeasure(finalMeasures(measureCount));

				logger.info(logPrefix + " " + "Redis Memory Details is null or empty, hence sending -5 values for all measures ");
			}
		} catch (Exception e) {
			logger.error(logPrefix + " " + "[computeMeasures]" + "Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}

	/**
	 * Returns without sending anything when the parsed table is null or empty.
	 */
	public void getRedisMeasureForMemory(Hashtable metricObject) {

		if (metricObject == null || metricObject.size() == 0) {
			logger.debug(logPrefix + "[getRedisMeasureForMemory]" + "  " + "metricObject is null or empty" + ' ' + "," + "thus returning null");
			return;
		}
		try {
			long modifiedTime = getModifiedTime();
			// Advancing lastModifiedTime after the reload means each ini change triggers a single
			// reload.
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
					logger.debug(logPrefix + " [getRedisMeasureForMemory] The Metric key and value table is : " + metricTable);
				} catch (Exception e) {
					logger.error(logPrefix + " [getRedisMeasureForMemory] Exception occured while fetching the values from testTable ", e);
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
						logger.error(logPrefix + " [getRedisMeasureForMemory] Exception occured while getting fetching the values from metricTable ", e);
					}

					// A listed name missing from measureNameTable or measureIndexTable throws
					// outside the inner try and ends the pass through the outer catch.
					if (!redisNameList.contains(metricName))
						continue;
					String nameObj = (String) measureNameTable.get(metricName);
					int mInd = Integer.parseInt(measureIndexTable.get(nameObj).toString());
					double mVal = 0.0;
					try {
						// Slot 1 is parsed as a plain number. Every other slot first goes through
						// EgUtils.convertMemoryValues with units B and MB, and the converted
						// string is parsed.
						if (mInd != 1) {
							String temp = obj.toString();
							String converMemoryValues = EgUtils.convertMemoryValues(temp, "B", "MB");
							mVal = Double.parseDouble(converMemoryValues);
						} else {
							mVal = Double.parseDouble(obj.toString());
						}
						measure.set(mInd, new Double(mVal));
						logger.debug(logPrefix + " [getRedisMeasureForMemory]" + "  " + "index :" + ' ' + mInd + ' ' + "==> metric name :" + ' ' + metricName + ' ' + "value :" + ' ' + mVal);
					} catch (Exception e) {
						// On a conversion or parse failure the slot keeps its previous value, and
						// the exception itself is not logged.
						logger.error(logPrefix + " [getRedisMeasureForMemory]" + " " + "Exception occured while parsing String to Double");
					}

				}
				logger.info(logPrefix + "  " + "[getRedisMeasureForMemory]" + " " + "The ArrayList  measure contains = " + measure);

				//adding to Arraylist
				addNewMeasure(measure);
			}
		} catch (Exception e) {
			logger.error(logPrefix + " Exception occered in [getRedisMeasureForMemory] ", e);
		}

	}

	/**
	 * Runs a single pass and exits.
	 */
	public static void main(String arg[]) {
		new RedisMemoryTest(arg).computeMeasures(new Hashtable());
	}
}
