/*
 * Lists each replica connected to a Redis instance and uploads one row per replica.
 * connected_slaves_dd casts the given test to RedisBase, fetches the "Replication" text through it
 * and parses it into nested tables: section, then replica name, then properties. For each replica
 * it joins the name, ip, port, state, offset and lag with fieldSep and adds that line. The upload
 * runs after the collection block, even when collection threw.
 */
package unnamed;

import org.slf4j.Logger;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Class/Object level monitor that collects the connected slave details
 * of a Redis instance
 */
public class RedisReplicaTest_DD extends EgTest_DD {

	/**
	 * Shares RedisBase's logger, so both tests write to the same log.
	 */
	protected static final Logger logger = RedisBase.logger;
	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;

	// variables used for dyn-D
	private static final boolean isInfoBased = true;
	/**
	 * Names the section that is requested through getMetrics.
	 */
	private static final String REDIS_REPLICATION_COMMAND = "Replication";

	/**
	 * Constructor
	 */

	public RedisReplicaTest_DD(String args) {
		super(args);
	}
	
	/**
	 * Collects the details of each connected slave and uploads them.
	 */
	
	public void connected_slaves_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try {
			logger.debug(new StringBuilder("[").append(reportingName).append(":").append(portNo).append("] " + " RedisReplicationTest_DD - Test cycle START").toString());
			// Throws ClassCastException if test is not a RedisBase; the catch below logs it and
			// the upload still runs.
			RedisBase rb = (RedisBase) test;

			String metric = rb.getMetrics(REDIS_REPLICATION_COMMAND);

			// DYN D setting part
			String slaveName = "-";
			// Each field starts as "-" and is overwritten only when its property key appears; the
			// values are not reset between replicas.
			String slaveIP = "-";
			String slavePort = "-";
			String slaveState = "-";
			String slaveOffset = "-";
			String slaveLag = "-";
			String redisStrVal = "-";

			if (metric != null && metric.length() > 0) {
				// The true flag is passed to parseMetrics, and the result is read below as tables
				// nested by replica name.
				Hashtable metricsParsed = rb.parseMetrics(metric, isInfoBased);
				Iterator metricsKeys = (Iterator) metricsParsed.keys();

				// outer loop will link the main test name to its respective key and value table got from the replication listing

				while (metricsKeys.hasNext()) {

					String metricKey = (String) metricsKeys.next();
					Hashtable metricTable = null;
					metricTable = (Hashtable) metricsParsed.get(metricKey);

					if (metricTable.size() > 0) {

                       //finding the Slave Names and assigning into slaveName
						Iterator slaveNameKey = (Iterator) metricTable.keys();
						while (slaveNameKey.hasNext()) {

							String SlName = (String) slaveNameKey.next();
							// The replica's name is its key in the section table, not one of its
							// properties.
							slaveName = SlName;

							Hashtable slaveProperties = (Hashtable) metricTable.get(SlName);
							Iterator slavePropertiesKey = (Iterator) slaveProperties.keys();

							while (slavePropertiesKey.hasNext()) {
								String SlProKey = (String) slavePropertiesKey.next();

								if (SlProKey.equals("ip")) {
									slaveIP = (String) slaveProperties.get(SlProKey);
								} else if (SlProKey.equals("port")) {
									slavePort = (String) slaveProperties.get(SlProKey);
								} else if (SlProKey.equals("state")) {
									slaveState = (String) slaveProperties.get(SlProKey);
								} else if (SlProKey.equals("offset")) {
									slaveOffset = (String) slaveProperties.get(SlProKey);
								} else if (SlProKey.equals("lag")) {
									slaveLag = (String) slaveProperties.get(SlProKey);
								}

							}

							// A row has six fields, each followed by fieldSep, so it ends with a
							// separator.
							redisStrVal = slaveName + fieldSep + slaveIP + fieldSep + slavePort + fieldSep + slaveState + fieldSep + slaveOffset + fieldSep + slaveLag + fieldSep;

							logger.info(new StringBuilder("[").append("][RedisReplicationTest_DD] [connected_slaves_dd] comp : ").append(redisStrVal).toString());

							// Buffers the row; nothing is sent until uploadResults below.
							addLine(redisStrVal);
						}

					} else {
						logger.info(new StringBuilder("[").append("][RedisReplicationTest_DD] [connected_slaves_dd]  No SLAVE details ...").toString());
					}

				}

			} else {
				// No rows are added in this case, so the upload sends only what was already
				// buffered.
				logger.info(new StringBuilder("[").append(reportingName).append(":").append(portNo).append("][RedisReplicationTest_DD] Redis Replication Details is null or empty, hence sending -5 values for all measures ").toString());
			}

		} catch (Exception ex) {
			logger.error(new StringBuilder("[").append(reportingName).append(":").append(portNo).append("][RedisReplicationTest_DD] [connected_slaves_dd] Exception while fetching the values").toString(), ex);

		} finally {
			logger.debug(new StringBuilder("[").append(reportingName).append(":").append(portNo).append("] RedisReplicationTest_DD - Test cycle END ").toString());

		}

		try {
			// Runs outside the collection try, so a failure while collecting still leads to an
			// upload attempt.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus)
				return;
		} catch (Exception e) {
			logger.error("Error", "Exception while uploading RedisReplicationTest_DD");
		}

	}
}
