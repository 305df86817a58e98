/*
 * Collects Kinesis stream metrics in the same way as the Firehose test, but with 20 metrics and a
 * rewrite of the measure name. The static table maps 20 metric names to "Average". The constructor
 * reads the filter from the "Kinesis_filter_Name" parameter and passes it, the namespace and the
 * table to setTestMetrics. computeMeasures walks the three-level Hashtable from getAWSMonitor and
 * swaps a two-part colon-separated measure name before prefixing the outer key. It scales bytes by
 * 1024 and latencies and iterator ages by 1000, then hands a 20-slot list to addNewMeasure, with
 * -5.0 in slots that have no reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class AWSKinesiStremsTest extends AWSEc2CloudBase {

	private String nameSpace = "AWS/Kinesis";

	/**
	 * Shared by all instances and built once at class load; its 20 keys are the names that fill
	 * the 20 slots in computeMeasures.
	 */
	private static Hashtable measureType = null;

	/**
	 * The constructor replaces this empty default with the parameter value before setTestMetrics
	 * sees it.
	 */
	private String filterName = "";
	private String serviceName = "Kinesis";

	static {

		if (measureType == null) {
			measureType = new Hashtable();

			measureType.put("GetRecords.Bytes", "Average");
			measureType.put("GetRecords.IteratorAge", "Average");
			measureType.put("GetRecords.IteratorAgeMilliseconds", "Average");
			measureType.put("GetRecords.Latency", "Average");
			measureType.put("GetRecords.Records", "Average");
			measureType.put("GetRecords.Success", "Average");
			measureType.put("IncomingBytes", "Average");
			measureType.put("IncomingRecords", "Average");
			measureType.put("OutgoingBytes", "Average");
			measureType.put("OutgoingRecords", "Average");
			measureType.put("PutRecord.Bytes", "Average");
			measureType.put("PutRecord.Latency", "Average");
			measureType.put("PutRecord.Success", "Average");
			measureType.put("PutRecords.Bytes", "Average");
			measureType.put("PutRecords.Latency", "Average");
			measureType.put("PutRecords.Records", "Average");
			measureType.put("PutRecords.Success", "Average");
			measureType.put("ReadProvisionedThroughputExceeded", "Average");
			measureType.put("WriteProvisionedThroughputExceeded", "Average");
			measureType.put("IteratorAgeMilliseconds", "Average");
		}
	}

	public AWSKinesiStremsTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		// Must come after super(args) and before setTestMetrics, so the parameter value is passed
		// on rather than the empty default.
		filterName = getValueForParam("Kinesis_filter_Name");
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	@Override
	public void computeMeasures(Hashtable cData) {

		Hashtable monitorData = getAWSMonitor();

		// Null or empty monitor data prints one line and adds no measures.
		if (monitorData == null || monitorData.size() == 0) {
			System.out.println(reportingName
					+ " [AWSKinesiStremsTest] No data collected for Kinesis streams, so it will return...");
			return;
		}

		if (monitorData != null && monitorData.size() > 0) {
			Enumeration metricKeys = monitorData.keys();
			while (metricKeys.hasMoreElements()) {
				String key = (String) metricKeys.nextElement();
				Hashtable measureData = (Hashtable) monitorData.get(key);
				if (measureData == null)
					continue;
				Enumeration measureDataKS = measureData.keys();

				String measureNameWithempString = "";
				while (measureDataKS.hasMoreElements()) {
					String measureName = (String) measureDataKS.nextElement();

					// swap the two colon-separated parts of the name
					String delimisteredString = "";
					// A name without ':' is used unchanged.
					if ((measureName != null) && (measureName.indexOf(":") != -1)) {
						StringTokenizer isteredString1 = new StringTokenizer(measureName, ":");
						delimisteredString = measureName;

						// StringTokenizer drops empty tokens, so "a:b" and "a::b" both become
						// "b:a". ":a" has one token and "a:b:c" has three, so both stay as they
						// are.
						if (isteredString1.countTokens() == 2) {
							String tempStr = isteredString1.nextToken();
							// Only a name with exactly two parts is swapped; any other name is
							// kept as it is.
							String tempStr1 = isteredString1.nextToken();
							delimisteredString = tempStr1 + ":" + tempStr;

						}
					} else {
						delimisteredString = measureName;
					}

					// The name becomes key:swapped, so key "k" and measure "x:y" give "k:y:x". The
					// variable lives outside this loop, so an empty measure name keeps the
					// previous measure's name.
					if (key != null && !measureName.equalsIgnoreCase("")) {
						measureNameWithempString = key + ":" + delimisteredString;
					}
					measureNameWithempString = measureNameWithempString.trim();
					// -5.0 marks a measure with no value
					double GetRecordsBytes = -5.0;
					double GetRecordsIteratorAge = -5.0;
					double GetRecordsIteratorAgeMilliseconds = -5.0;
					double GetRecordsLatency = -5.0;
					double GetRecordsRecords = -5.0;
					double GetRecordsSuccess = -5.0;
					double IncomingBytes = -5.0;
					double IncomingRecords = -5.0;
					double OutgoingBytes = -5.0;
					double OutgoingRecords = -5.0;
					double PutRecordBytes = -5.0;
					double PutRecordLatency = -5.0;
					double PutRecordSuccess = -5.0;
					double PutRecordsBytes = -5.0;
					double PutRecordsLatency = -5.0;
					double PutRecordsRecords = -5.0;
					double PutRecordsSuccess = -5.0;
					double ReadProvisionedThroughputExceeded = -5.0;
					double WriteProvisionedThroughputExceeded = -5.0;
					double IteratorAgeMilliseconds = -5.0;

					// The lookup uses the original measureName, not the swapped one; each group
					// restarts all 20 slots at -5.0, and an empty group adds nothing.
					Hashtable h = (Hashtable) measureData.get(measureName);
					if (h == null || h.size() == 0)
						continue;
					Enumeration enu = h.keys();
					while (enu.hasMoreElements()) {
						// A missing Double leaves this at -5.0, so the slot keeps its marker.
						double itemSDoble = -5.0;
						String sts = (String) enu.nextElement();
						if (sts == null)
							continue;
						Object o = h.get(sts);
						Double itemDobble = (Double) o;
						if (itemDobble != null) {
							itemSDoble = itemDobble.doubleValue();
						}
						// bytes are reported in KB, latencies and ages in seconds
						if (sts.equalsIgnoreCase("GetRecords.Bytes")) {
							// Negative readings are not scaled and leave the slot at -5.0; a
							// reading of 3072 becomes 3.0.
							if (itemSDoble >= 0) {
								GetRecordsBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("GetRecords.IteratorAge")) {
							if (itemSDoble >= 0) {
								// Iterator ages are divided by 1000 like latencies, so 2500
								// becomes 2.5.
								GetRecordsIteratorAge = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("GetRecords.IteratorAgeMilliseconds")) {
							if (itemSDoble >= 0) {
								GetRecordsIteratorAgeMilliseconds = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("GetRecords.Latency")) {
							if (itemSDoble >= 0) {
								GetRecordsLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("GetRecords.Records")) {
							GetRecordsRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("GetRecords.Success")) {
							GetRecordsSuccess = itemSDoble;
						} else if (sts.equalsIgnoreCase("IncomingBytes")) {
							if (itemSDoble >= 0) {
								IncomingBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("IncomingRecords")) {
							IncomingRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("OutgoingBytes")) {
							if (itemSDoble >= 0) {
								OutgoingBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("OutgoingRecords")) {
							OutgoingRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("PutRecord.Bytes")) {
							if (itemSDoble >= 0) {
								PutRecordBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecord.Latency")) {
							if (itemSDoble >= 0) {
								PutRecordLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecord.Success")) {
							PutRecordSuccess = itemSDoble;
						} else if (sts.equalsIgnoreCase("PutRecords.Bytes")) {
							if (itemSDoble >= 0) {
								PutRecordsBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecords.Latency")) {
							if (itemSDoble >= 0) {
								PutRecordsLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecords.Records")) {
							PutRecordsRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("PutRecords.Success")) {
							PutRecordsSuccess = itemSDoble;
						} else if (sts.equalsIgnoreCase("ReadProvisionedThroughputExceeded")) {
							// Throughput-exceeded counts pass through unscaled, so a negative
							// reading is stored as it is.
							ReadProvisionedThroughputExceeded = itemSDoble;
						} else if (sts.equalsIgnoreCase("WriteProvisionedThroughputExceeded")) {
							WriteProvisionedThroughputExceeded = itemSDoble;
						} else if (sts.equalsIgnoreCase("IteratorAgeMilliseconds")) {
							if (itemSDoble >= 0) {
								IteratorAgeMilliseconds = (itemSDoble / 1000.0);
							}
						}

					}

					// Indexes 0 to 19 follow the static table's order; moving an add shifts which
					// value lands in which slot.
					ArrayList alst = new ArrayList();

					alst.add(0, new Double(GetRecordsBytes));
					alst.add(1, new Double(GetRecordsIteratorAge));
					alst.add(2, new Double(GetRecordsIteratorAgeMilliseconds));
					alst.add(3, new Double(GetRecordsLatency));
					alst.add(4, new Double(GetRecordsRecords));
					alst.add(5, new Double(GetRecordsSuccess));
					alst.add(6, new Double(IncomingBytes));
					alst.add(7, new Double(IncomingRecords));
					alst.add(8, new Double(OutgoingBytes));
					alst.add(9, new Double(OutgoingRecords));
					alst.add(10, new Double(PutRecordBytes));
					alst.add(11, new Double(PutRecordLatency));
					alst.add(12, new Double(PutRecordSuccess));
					alst.add(13, new Double(PutRecordsBytes));
					alst.add(14, new Double(PutRecordsLatency));
					alst.add(15, new Double(PutRecordsRecords));
					alst.add(16, new Double(PutRecordsSuccess));
					alst.add(17, new Double(ReadProvisionedThroughputExceeded));
					alst.add(18, new Double(WriteProvisionedThroughputExceeded));
					alst.add(19, new Double(IteratorAgeMilliseconds));

					// Called once per non-empty measure group.
					addNewMeasure(measureNameWithempString, alst);
				}

			}
		}

	}

	/**
	 * Runs a single collection pass with the given arguments.
	 */
	public static void main(String[] args) {
		(new AWSKinesiStremsTest(args)).computeMeasures(new Hashtable());
	}
}
