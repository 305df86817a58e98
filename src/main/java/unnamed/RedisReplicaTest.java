package unnamed;

import com.eg.EgUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class/Object level monitor that collects the Redis replication
 * performance measure data
 */
public class RedisReplicaTest extends RedisBase {

	/**
	 * Section name passed to getMetrics; it selects the replication block of the INFO-style
	 * listing.
	 */
	private static final String REDIS_REPLICATION_COMMAND = "Replication";

	private static final String indexSubject = "REDIS_REPLICATION_MEASURE_INDEX";
	private static final String nameSubject = "REDIS_REPLICATION_MEASURE";

	/**
	 * Static, so every instance shares one mapping; whichever instance reloads last sets it for
	 * all.
	 */
	private static Hashtable measureIndexTable = new Hashtable();
	private static Hashtable measureNameTable = new Hashtable();
	private static ArrayList redisNameList = new ArrayList();
	/**
	 * Per instance, unlike the tables; a fresh instance reloads on its next cycle only if the ini
	 * time has moved past its own start time.
	 */
	private long lastModifiedTime = 0;

	// variables used for dyn-D
	private static final boolean isInfoBased = false;

	// variables used to calculate the Replication Delay
	private static double previousMastRepOffset = 0;
	/**
	 * Static previous readings, shared by every instance of this class in the process.
	 */
	private static double previousSlavRepOffset = 0;
	private static double previousRepBacklogSize = 0;
	/**
	 * Like the backlog size and history length, this one is overwritten after a cycle, so its
	 * delta is taken against the previous reading.
	 */
	private static double previousRepBacklogFirByteOff = 0;
	private static double previousRepBacklogHistLen = 0;

	private static Date modifiedDate;

	/**
	 * Constructor
	 */

	public RedisReplicaTest(String args[]) {
		super(args);
		initiate();
	}

	/**
	 * Method used to initilize the class variables
	 */
	private void initiate() {
		try {
			needAgentlessDD = true;
			logger.info(logPrefix + " Initializing RedisReplicationTest ..."); 
			// Must run before finalMeasures(measureCount) is used, since that list is sized from
			// the count.
			setMeasureCount(measureCount);
			measureIndexTable = getIndexTable(RedisReplicaTest.indexSubject);
			measureNameTable = getNameTable(RedisReplicaTest.nameSubject);
			redisNameList = getNameList(RedisReplicaTest.nameSubject);
			lastModifiedTime = getModifiedTime();
			logger.info(logPrefix + " RedisReplicationTest initialized successfully");
		} catch (Exception e) {
			logger.error(logPrefix + " Exception while initializing RedisReplicationTest", e);
		}
	}

	/**
	 * This method is the entry point for the test execution.
	 * 
	 * @param testTable
	 */

	@Override
	public void computeMeasures(Hashtable testTable) {
		try {
			logger.debug(logPrefix + testStart);
			String metric = getMetrics(REDIS_REPLICATION_COMMAND);

			// An empty reply is treated the same as null, and every measure falls back to the -5
			// default.
			if (metric != null && metric.length() > 0) {
				Hashtable metricsParsed = parseMetrics(metric, false);
				getRedisMeasureForReplication(metricsParsed);
			} else {
				addNewMeasure(finalMeasures(measureCount));
				logger.info(logPrefix + " Redis Client Details is null or empty, hence sending -5 values for all measures ");
			}
		} catch (Exception e) {
			logger.error(logPrefix + " [computeMeasures]Exception occured in computeMeasures method", e);
		} finally {
			logger.debug(logPrefix + testEnd);
		}
	}

	/**
	 * Maps the parsed replication metrics to their measure indexes and posts
	 * the resulting measure list.
	 * 
	 * @param metricObject
	 */

	public void getRedisMeasureForReplication(Hashtable metricObject) {
		// Nothing is posted at all in this case, not even the -5 defaults.
		if (metricObject == null || metricObject.size() == 0) {
			logger.debug(logPrefix + "[getRedisMeasureForReplication]  metricObject is null or empty ,thus returning null");
			return;
		}

		try {

			/* code to read the .ini file if modified again */
			Long presentModifiedTime = getModifiedTime();

			// The tables are rebuilt only when the ini file time has moved forward; an older or
			// equal time keeps the cached mapping.
			if ((presentModifiedTime.longValue() - lastModifiedTime > 0)) {
				updateINIFileObject();
				measureIndexTable = getIndexTable(RedisReplicaTest.indexSubject);
				measureNameTable = getNameTable(RedisReplicaTest.nameSubject);
				redisNameList = getNameList(RedisReplicaTest.nameSubject);
				lastModifiedTime = presentModifiedTime.longValue();
			}

			logger.debug(logPrefix + " metricObject :" + metricObject);
			logger.debug(logPrefix + " measureIndexTable :" + measureIndexTable);
			logger.debug(logPrefix + " measureNameTable  :" + measureNameTable);
			logger.debug(logPrefix + " redisNameList     :" + redisNameList);
			double metricValue = 0.0;

			// create a new ArrayList measure and add -5's in it
			ArrayList measure = finalMeasures(measureCount);

			// Hashtable.keys() returns an Enumeration; this cast relies on the runtime type also
			// implementing Iterator.
			Iterator metricKeyIterator = (Iterator) metricObject.keys();

			// outer loop will link the main test name to its respective key and value table got from the replication listing
			while (metricKeyIterator.hasNext()) {

				String metricKey = (String) metricKeyIterator.next();
				Hashtable metricTable = null;

				try {
					metricTable = (Hashtable) metricObject.get(metricKey);
					logger.debug(logPrefix + " [getRedisMeasureForReplication] The Metric key and value table is : " + metricTable);
				} catch (Exception e) {
					logger.error(logPrefix + " [getRedisMeasureForReplication] Exception occured while fetching the values from testTable ", e);
				}

				// mid loop will help in traversing the metricTable
				if (metricTable != null && 0 < metricTable.size()) {
					Iterator metricIterator = (Iterator) metricTable.keys();

					// inner loop will help in searching the metric name in redisNameList and mapping the respective index to its value
					while (metricIterator.hasNext()) {

						String metric = (String) metricIterator.next();
						Object value = null;

						try {
							value = metricTable.get(metric);
						} catch (Exception e) {
							logger.error(logPrefix + " [getRedisMeasureForReplication] Exception occured while getting fetching the values from metricTable ", e);
						}

						// checking if the metric name is present in the redisNameList
						if (redisNameList.contains(metric)) {

							String subMeasure = (String) measureNameTable.get(metric);
							// Throws if the name has no index entry, which aborts the whole method
							// through the outer catch.
							int index = Integer.parseInt(measureIndexTable.get(subMeasure).toString());

							// converting the String to Double and updating the measure ArrayList.
							// updating the measure with respect to its index got from the .ini file

							metricValue = 0.0;

							// Role strings become codes: master 1, slave 2, sentinel 3. The check
							// is case-insensitive, so "MASTER" also maps to 1.
							if (value.toString().equalsIgnoreCase("master")) {
								metricValue = 1.0;
								logger.debug(logPrefix + "[getRedisMeasureForReplication] index : " + index + " ==> metric name : " + metric + " value: "
										+ metricValue);
								measure.set(index, new Double(metricValue));
							} else if (value.toString().equalsIgnoreCase("slave")) {
								metricValue = 2.0;
								logger.debug(logPrefix + " [getRedisMeasureForReplication] index : " + index + " ==> metric name : " + metric + "  value : "
										+ metricValue);
								measure.set(index, new Double(metricValue));
							} else if (value.toString().equalsIgnoreCase("sentinel")) {
								metricValue = 3.0;
								logger.debug(logPrefix + " [getRedisMeasureForReplication] index : " + index + " ==> metric name : " + metric + " value : "
										+ metricValue);
								measure.set(index, new Double(metricValue));
							} else {
								// A failed parse only skips this metric; that index keeps -5 and
								// the loop continues.
								try {
									// if there are accumulative or total values for a key which are not of much importance then we substract the values
									// with the previous values and send it
									if (index == 2 || index == 8 || index == 9 || index == 10 || index == 12 || index == 13 || index == 14) {
										// memory values are converted from bytes to MB
										if (index == 8 || index == 12) {
											// Index 12 also matches this branch, so it is
											// converted to MB and its delta branch below is never
											// reached.
											metricValue = Double.parseDouble(EgUtils.convertMemoryValues(value.toString(), "B", "MB"));
										}

										else if (index == 9) {
											double MastReplicationOffsetValue = Double.parseDouble(value.toString());
											// The delta is taken against the previous reading, and
											// previousMastRepOffset is then updated. For example,
											// 5000 after 3000 gives 5000 - 3000 = 2000.
											if (MastReplicationOffsetValue >= previousMastRepOffset) {
												metricValue = MastReplicationOffsetValue - previousMastRepOffset;
											} else {
												// A reading lower than the previous one (a reset) is
												// sent as is instead of a negative delta.
												metricValue = MastReplicationOffsetValue;
											}
											previousMastRepOffset = MastReplicationOffsetValue;
										} else if (index == 10) {
											double SlavReplicationOffsetValue = Double.parseDouble(value.toString());
											if (SlavReplicationOffsetValue >= previousSlavRepOffset) {
												metricValue = SlavReplicationOffsetValue - previousSlavRepOffset;
											} else {
												metricValue = SlavReplicationOffsetValue;
											}
											previousSlavRepOffset = SlavReplicationOffsetValue;
										} else if (index == 12) {
											double RepBackSize = Double.parseDouble(value.toString());
											if (RepBackSize >= previousRepBacklogSize) {
												metricValue = RepBackSize - previousRepBacklogSize;
											} else {
												metricValue = RepBackSize;
											}
											previousRepBacklogSize = RepBackSize;

										} else if (index == 13) 
										{
											double RepBackOffset = Double.parseDouble(value.toString());
											if (RepBackOffset >= previousRepBacklogFirByteOff) {
												metricValue = RepBackOffset - previousRepBacklogFirByteOff;
											} else {
												metricValue = RepBackOffset;
											}
											previousRepBacklogFirByteOff = RepBackOffset;
											
										} else if (index == 14) {
											double RepHistLen = Double.parseDouble(value.toString());
											// A delta from the previous reading, for example
											// 1048576 after 1000000 gives 48576. The stored value
											// is then replaced.
											if (RepHistLen >= previousRepBacklogHistLen) {
												metricValue = RepHistLen - previousRepBacklogHistLen;
											} else {
												metricValue = RepHistLen;
											}
											previousRepBacklogHistLen = RepHistLen;
											
										}

										logger.debug(logPrefix + "[getRedisMeasureForReplication] index : " + index + " ==> metric name : " + metric + " value : " + metricValue);
										measure.set(index, new Double(metricValue));
									} else {
										//if there are no accumulative or total value then we just send the present value since their is not much diff if
										//we subtract with the previous values
										if (index == 4) {
											// Index 4 is the link status. Only the exact lowercase
											// string "up" gives 1; anything else gives 0.
											metricValue = value.toString().equals("up") ? 1.0 : 0.0;
											logger.debug(logPrefix + "[getRedisMeasureForReplication] index : " + index + " ==> metric name : " + metric + " value : " + metricValue);
										} else {
											metricValue = Double.parseDouble(value.toString());
											// A Redis value of -1 is reported as -5, the same code
											// used for missing data.
											metricValue = metricValue == -1 ? -5 : metricValue;

											logger.debug(logPrefix + "[getRedisMeasureForReplication] index : " + index + " ==> metric name : " + metric + " value : " + metricValue);
										}
										measure.set(index, new Double(metricValue));
									}
								} catch (Exception e) {
									logger.error(logPrefix+" [getRedisMeasureForReplication] Exception occured while parsing String to Double", e);
								}
							}
						}
					}
					// This runs once per section table, so several sections would post several
					// lists, each carrying the values gathered so far.
					logger.info(logPrefix + "[getRedisMeasureForReplication] The ArrayList  measure contains = " + measure);
					// to post the ArrayList
					addNewMeasure(measure);
				}
			}

		} catch (Exception ex) {
			logger.error(logPrefix + " Exception occered in [getRedisMeasureForReplication] ", ex);
		}

	}

	/**
	 * Method to be invoked when run alone from the command line
	 * 
	 * @param args
	 *            String[]
	 */
	public static void main(String[] args) {
		RedisReplicaTest RedisReplicationTest = new RedisReplicaTest(args);
		Hashtable testTable = new Hashtable();
		RedisReplicationTest.computeMeasures(testTable);
	}

}
