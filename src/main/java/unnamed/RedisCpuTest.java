/*
 * Computes Redis CPU usage as a percentage between successive polls, together with the raw CPU
 * figures fetched for "CPU". Each computeMeasures call fetches the "CPU" and "SERVER" metrics and
 * maps metric names to measure slots through name and index tables loaded from configured
 * subjects. It then sums the CPU slots and divides the growth of that sum by the growth in server
 * uptime. The previous uptime and CPU total live on the instance, so one object must be polled
 * repeatedly for the percentage to mean anything.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class RedisCpuTest extends RedisBase {

	private static final String REDIS_CPU_COMMAND = "CPU";
	private static final String REDIS_SERVER_COMMAND = "SERVER";

	private static final String cpuIndexSubject = "REDIS_CPU_MEASURE_INDEX";
	private static final String ServerIndexSubject = "REDIS_CPU_CAL_INDEX";
	private static final String cpuIameSubject = "REDIS_CPU_MEASURE";
	private static final String serverNameSubject = "REDIS_CPU_CAL";
	/**
	 * These tables are static, so every instance shares them, and each constructor replaces them
	 * with freshly loaded ones.
	 */
	private static Hashtable cpuMeasureIndexTable = new Hashtable();
	private static Hashtable serverMeasureIndexTable = new Hashtable();
	private static Hashtable cpuMeasureNameTable = new Hashtable();
	private static Hashtable serverMeasureNameTable = new Hashtable();
	private static ArrayList cpuRedisNameList = new ArrayList();
	private static ArrayList serverRedisNameList = new ArrayList();
	/**
	 * These hold the last accepted uptime and CPU total. Both start at zero, so the first poll
	 * divides total CPU time by total uptime.
	 */
	double previousuptimeSecs = 0.0;
	double previousTotaltime = 0.0;
	/**
	 * The configuration file's modified time, taken at construction; later calls compare against
	 * it to decide whether to reload the tables.
	 */
	private long lastModifiedTime = 0l;
	private final static boolean isInfoBased = false;

	public RedisCpuTest(String argument[]) {
		super(argument);

		try {
			needAgentlessDD = true;
			logger.info(logPrefix + " Initializing RedisCpuTest ...");
			setMeasureCount(measureCount);

			cpuMeasureIndexTable = getIndexTable(cpuIndexSubject);
			cpuMeasureNameTable = getNameTable(cpuIameSubject);
			cpuRedisNameList = getNameList(cpuIameSubject);

			serverMeasureIndexTable = getIndexTable(ServerIndexSubject);
			serverMeasureNameTable = getNameTable(serverNameSubject);
			serverRedisNameList = getNameList(serverNameSubject);

			lastModifiedTime = getModifiedTime();

			logger.info(logPrefix + " RedisCpuTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisCpuTest", e);
		}

	}

	@Override
	public void computeMeasures(Hashtable params) {
		try {

			logger.debug(logPrefix + testStart);
			// Starts from the default row, so an empty mapping still yields a row of full length.
			ArrayList measures = finalMeasures(measureCount);
			String metrics = getMetrics(REDIS_CPU_COMMAND);

			if (metrics != null && metrics.length() > 0) {

				Hashtable cpuMetrics = parseMetrics(metrics, isInfoBased);
				double totalCpuTime = 0.0;
				ArrayList redisCPUMeasures = getRedisCPUMeasures(cpuMetrics, cpuIameSubject, cpuIndexSubject, cpuMeasureIndexTable, cpuMeasureNameTable, cpuRedisNameList,
						lastModifiedTime);

				// Slot 0 is kept for the computed percentage, so only slots 1 onward are summed as
				// CPU time. Each summed slot must hold a Double, or the cast throws and the whole
				// poll is only logged.
				if (redisCPUMeasures.size() > 0) {
					measures = redisCPUMeasures;
					for (int i = 1; i < redisCPUMeasures.size(); i++) {
						totalCpuTime = totalCpuTime + (Double) redisCPUMeasures.get(i);
					}
				}

				// Slot 0 of the server row is read as uptime in seconds.
				ArrayList redisServerMeasure = getRedisServerMeasure(parseMetrics(getMetrics(REDIS_SERVER_COMMAND), isInfoBased), serverNameSubject, ServerIndexSubject,
						serverMeasureIndexTable, serverMeasureNameTable, serverRedisNameList, lastModifiedTime);
				Double uptimeSecs = (Double) redisServerMeasure.get(0);
				Double secondServerValue = (Double) redisServerMeasure.get(1);

				double cpuPercent = 0.0;
				double uptimeDiff = 0.0;
				double cpuTimeDiff = 0.0;
				logger.debug(logPrefix + "  [computeMeasures] Previous Redis uptime in seconds = " + previousuptimeSecs);
				logger.debug(logPrefix + "  [computeMeasures] New Redis uptime in seconds = " + uptimeSecs);

				// The previous values move only when a new reading is larger. A reading that
				// drops, for example after a restart, gives a difference of zero and a percent of
				// 0 until readings pass the stored ones again.
				if (uptimeSecs > previousuptimeSecs) {
					uptimeDiff = uptimeSecs - previousuptimeSecs;
					previousuptimeSecs = uptimeSecs;
					logger.debug(logPrefix + "  [computeMeasures] Difference of Redis uptime in seconds = " + uptimeDiff);
				}

				logger.debug(logPrefix + "  [computeMeasures]  Previous Total CPU time in seconds = " + previousTotaltime);
				logger.debug(logPrefix + "  [computeMeasures]  New Total CPU time in seconds = " + totalCpuTime);

				if (totalCpuTime > previousTotaltime) {
					cpuTimeDiff = totalCpuTime - previousTotaltime;
					previousTotaltime = totalCpuTime;
					logger.debug(logPrefix + "  [computeMeasures]  difference of Total CPU time in seconds = " + cpuTimeDiff);
				}
				// Worked example: uptime going from 1000 to 1120 gives 120, and a CPU total going
				// from 50.0 to 51.2 gives 1.2, so cpuPercent is 100 * 1.2 / 120 = 1.0. If either
				// difference is zero, the percent stays 0.
				if (cpuTimeDiff > 0 && uptimeDiff > 0) {
					cpuPercent = 100 * (cpuTimeDiff / uptimeDiff);

				}
				// Locale.ROOT keeps '.' as the decimal separator, so the formatted string parses
				// back into a Double. The pattern keeps at most two decimals, so 12.3456 becomes
				// 12.35.
				measures.set(0, new Double(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(cpuPercent)));
				addNewMeasure(measures);
				logger.info(logPrefix + "  [computeMeasures]  The ArrayList  measure contains = " + measures);

			} else {
				// A null or empty CPU reply sends the default row unchanged.
				addNewMeasure(finalMeasures(measureCount));
				logger.info(logPrefix + " Redis CPU Details is null or empty, hence sending -5 values for all measures ");
			}

		} catch (Exception e) {
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}

	/**
	 * Returns a row of measureCount entries. Each configured metric found in the nested metric
	 * tables is parsed as a double and placed at its mapped slot, and unmatched slots keep their
	 * defaults. The mapping goes from metric name to measure name through measureNameTable, then
	 * from measure name to slot through measureIndexTable. On null or empty input the default row
	 * is returned as it is.
	 */
	public ArrayList getRedisCPUMeasures(Hashtable metricObject, String nameSubject, String indexSubject, Hashtable measureIndexTable, Hashtable measureNameTable, ArrayList redisNameList,
			long lastModified) {
		double total = 0.0;
		ArrayList measures = finalMeasures(measureCount);
		if (metricObject != null && metricObject.size() != 0) {

			try {
				long modifiedTime = getModifiedTime();
				// When the configuration file has changed since lastModified, the file object and
				// the tables are reloaded, but only into this call's parameters; the static fields
				// keep their earlier contents.
				if (modifiedTime - lastModified > 0) {
					modifiedDate = new Date(modifiedTime);
					updateINIFileObject();
					measureIndexTable = getIndexTable(indexSubject);
					measureNameTable = getNameTable(nameSubject);
					redisNameList = getNameList(nameSubject);
				}

				logger.debug(logPrefix + " metricObject :" + metricObject);
				logger.debug(logPrefix + " measureIndexTable :" + measureIndexTable);
				logger.debug(logPrefix + " measureNameTable  :" + measureNameTable);
				logger.debug(logPrefix + " redisNameList     :" + redisNameList);

				double value;

				for (Iterator i = (Iterator) metricObject.keys(); i.hasNext();) {
					String metricKey = (String) i.next();
					Hashtable metricTable = null;
					try {
						metricTable = (Hashtable) metricObject.get(metricKey);
						logger.debug(logPrefix + " [getRedisCPUMeasures] The Metric key and value table is : " + metricTable);
					} catch (Exception e) {
						logger.error(logPrefix + " [getRedisCPUMeasures] Exception occured while fetching the values from testTable ", e);
					}

					if (metricTable != null && metricTable.size() > 0) {
						for (Iterator k = (Iterator) metricTable.keys(); k.hasNext();) {
							String metricName = (String) k.next();
							Object metricValue = null;

							try {
								metricValue = metricTable.get(metricName);
							} catch (Exception e) {
								logger.error(logPrefix + " [getRedisCPUMeasures] Exception occured while getting fetching the values from metricTable ", e);
							}

							if (redisNameList.contains(metricName)) {
								// If a name is in the list but absent from either table, this
								// lookup throws outside the inner try. The outer catch then ends
								// the whole scan and returns the row filled so far.
								int index = Integer.parseInt(measureIndexTable.get(measureNameTable.get(metricName)).toString());
								try {
									// A value that is not numeric is logged, and its slot keeps
									// the default.
									value = Double.parseDouble(metricValue.toString());
									total += value;
									measures.set(index, new Double(value));

									logger.debug(logPrefix + " [getRedisCPUMeasures] index : " + index + " ==> metric name : " + metricName + " value: " + value);

								} catch (Exception e) {
									logger.error(logPrefix + " [getRedisCPUMeasures] Exception occured while parsing String to Double", e);
								}
							}
							
						}
					}
				}
			} catch (Exception exception) {
				logger.error(logPrefix + " Exception occered in [getRedisCPUMeasures] ", exception);
			}
			return measures;
		} else {
			logger.debug(logPrefix + "[getRedisCPUMeasures]  metricObject is null or empty ,thus returning null");
			return measures;
		}

	}

	/**
	 * Uses the same two-step mapping as getRedisCPUMeasures but fills a two-slot row, and it
	 * returns null rather than a row when the input is null or empty.
	 */
	public ArrayList getRedisServerMeasure(Hashtable metricObject, String nameSubject, String indexSubject, Hashtable measureIndexTable, Hashtable measureNameTable, ArrayList redisNameList,
			long lastModified) {
		ArrayList measures = finalMeasures(2);
		if (metricObject != null && metricObject.size() != 0) {

			try {
				long modifiedTime = getModifiedTime();
				if (modifiedTime - lastModified > 0) {
					// The reload writes the static server tables, while the scan below still uses
					// the tables passed in as parameters.
					serverMeasureIndexTable = getIndexTable(indexSubject);
					serverMeasureNameTable = getNameTable(nameSubject);
					serverRedisNameList = getNameList(nameSubject);
				}

				logger.debug(logPrefix + " metricObject :" + metricObject);
				logger.debug(logPrefix + " measureIndexTable :" + measureIndexTable);
				logger.debug(logPrefix + " measureNameTable  :" + measureNameTable);
				logger.debug(logPrefix + " redisNameList     :" + redisNameList);

				double value;

				for (Iterator i = (Iterator) metricObject.keys(); i.hasNext();) {
					String metricKey = (String) i.next();
					Hashtable metricTable = null;
					try {
						metricTable = (Hashtable) metricObject.get(metricKey);
						logger.debug(logPrefix + " [getRedisServerMeasure] The Metric key and value table is : " + metricTable);
					} catch (Exception e) {
						logger.error(logPrefix + " [getRedisServerMeasure] Exception occured while fetching the values from testTable ", e);
					}

					if (metricTable != null && metricTable.size() > 0) {
						for (Iterator k = (Iterator) metricTable.keys(); k.hasNext();) {
							String metricName = (String) k.next();
							Object metricValue = null;

							try {
								metricValue = metricTable.get(metricName);
							} catch (Exception e) {
								logger.error(logPrefix + " [getRedisServerMeasure] Exception occured while getting fetching the values from metricTable ", e);
							}

							if (redisNameList.contains(metricName)) {
								int index = Integer.parseInt(measureIndexTable.get(measureNameTable.get(metricName)).toString());
								try {
									value = Double.parseDouble(metricValue.toString());
									measures.set(index, new Double(value));

									logger.debug(logPrefix + " [getRedisServerMeasure] index : " + index + " ==> metric name : " + metricName + " value: " + value);

								} catch (Exception e) {
									logger.error(logPrefix + " [getRedisServerMeasure] Exception occured while parsing String to Double", e);
								}
							}
						}
					}
				}
			} catch (Exception exception) {
				logger.error(logPrefix + " Exception occered in [getRedisServerMeasure] ", exception);
			}
			return measures;
		} else {
			logger.debug(logPrefix + "[getRedisServerMeasure]  metricObject is null or empty ,thus returning null");
			return null;
		}

	}

	/**
	 * Polls every 2 * 60 * 1000 ms, which is two minutes, with one instance, so the stored uptime
	 * and CPU total carry across polls.
	 */
	public static void main(String args[]) throws InterruptedException {
		RedisCpuTest redisCpuTest = new RedisCpuTest(args);
		while (true) {
			redisCpuTest.computeMeasures(new Hashtable());
			Thread.sleep(2 * 60 * 1000);
		}

	}
}
