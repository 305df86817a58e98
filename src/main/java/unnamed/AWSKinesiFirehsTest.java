/*
 * Collects Firehose metrics from the nested tables returned by getAWSMonitor and turns each
 * measure group into a named list of 29 numbers for addNewMeasure. The static table maps each of
 * the 29 metric names to "Average". The constructor passes that table, the namespace, the service
 * name and the "DeliveryStreamName" filter to setTestMetrics before any collection happens.
 * computeMeasures walks three Hashtable levels: outer key, then measure name, then metric name to
 * Double. Byte counts are divided by 1024 and latencies by 1000, other values pass through, and
 * -5.0 fills any slot with no reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AWSKinesiFirehsTest extends AWSEc2CloudBase {

	/**
	 * Namespace passed to setTestMetrics in the constructor; like serviceName and filterName, it
	 * is the same for every instance.
	 */
	private String nameSpace = "AWS/Firehose";

	/**
	 * Shared by all instances and filled once when the class loads, so each key appears once and
	 * each maps to "Average"; its 29 keys are the 29 names that computeMeasures turns into slots.
	 */
	private static Hashtable measureType = null;
	/**
	 * Dimension name given to setTestMetrics; here it is fixed, while the Kinesis test reads its
	 * filter from a parameter.
	 */
	private String filterName = "DeliveryStreamName";
	private String serviceName = "Firehose";

	static {

		// A static initializer runs once per class load, so this check always finds the field null
		// and builds the table.
		if (measureType == null) {
			measureType = new Hashtable();

			measureType.put("DeliveryToElasticsearch.Bytes", "Average");
			measureType.put("DeliveryToElasticsearch.Records", "Average");
			measureType.put("DeliveryToElasticsearch.Success", "Average");
			measureType.put("DeliveryToRedshift.Bytes", "Average");
			measureType.put("DeliveryToRedshift.Records", "Average");
			measureType.put("DeliveryToRedshift.Success", "Average");
			measureType.put("DeliveryToS3.Bytes", "Average");
			measureType.put("DeliveryToS3.DataFreshness", "Average");
			measureType.put("DeliveryToS3.Records", "Average");
			measureType.put("DeliveryToS3.Success", "Average");
			measureType.put("IncomingBytes", "Average");
			measureType.put("IncomingRecords", "Average");
			measureType.put("PutRecord.Bytes", "Average");
			measureType.put("PutRecord.Latency", "Average");
			measureType.put("PutRecord.Requests", "Average");
			measureType.put("PutRecordBatch.Bytes", "Average");
			measureType.put("PutRecordBatch.Latency", "Average");
			measureType.put("PutRecordBatch.Records", "Average");
			measureType.put("PutRecordBatch.Requests", "Average");
			measureType.put("DescribeDeliveryStream.Latency", "Average");
			measureType.put("DescribeDeliveryStream.Requests", "Average");
			measureType.put("ListDeliveryStreams.Latency", "Average");
			measureType.put("ListDeliveryStreams.Requests", "Average");
			measureType.put("UpdateDeliveryStream.Latency", "Average");
			measureType.put("UpdateDeliveryStream.Requests", "Average");
			measureType.put("ExecuteProcessing.Duration", "Average");
			measureType.put("ExecuteProcessing.Success", "Average");
			measureType.put("SucceedProcessing.Records", "Average");
			measureType.put("SucceedProcessing.Bytes", "Average");

		}
	}

	/**
	 * super(args) must come first; the flag is set before setTestMetrics so it is already in place
	 * when the metric settings are passed on.
	 */
	public AWSKinesiFirehsTest(String args[]) {
		super(args);
		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);
	}

	@Override
	public void computeMeasures(Hashtable cData) {

		// As read below, the result maps an outer key to a Hashtable of measure names, and each
		// measure name to a Hashtable of metric name to Double.
		Hashtable monitorData = getAWSMonitor();

		// A null or empty result prints one line and adds no measures.
		if (monitorData == null || monitorData.size() == 0) {
			System.out.println(reportingName
					+ " [AWSKinesiFirehsTest] No data to collect for Kinesis firehose, so it will return...");
			return;
		}
		if (monitorData != null && monitorData.size() > 0) {
			// Hashtable enumeration order is unspecified, so measures are added in no fixed order.
			Enumeration metricKeys = monitorData.keys();
			while (metricKeys.hasMoreElements()) {
				String key = (String) metricKeys.nextElement();
				Hashtable measureData = (Hashtable) monitorData.get(key);
				if (measureData == null)
					continue;
				Enumeration measureDataKS = measureData.keys();
				String bytesSent = "";
				String measureNameWithempString = "";
				while (measureDataKS.hasMoreElements()) {
					String measureName = (String) measureDataKS.nextElement();
					// Builds the reported name as key:measureName, so key "k" and measure "s1"
					// give "k:s1". The variable is declared outside this loop, so an empty measure
					// name keeps the name from the previous measure of the same key, or "" for the
					// first one.
					if (key != null && !measureName.equalsIgnoreCase("")) {
						measureNameWithempString = key + ":" + measureName;
					}
					measureNameWithempString = measureNameWithempString.trim();
					// -5.0 marks a measure with no value
					double DeliveryToElasticsearchBytes = -5.0;
					double DeliveryToElasticsearchRecords = -5.0;
					double DeliveryToElasticsearchSuccess = -5.0;
					double DeliveryToRedshiftBytes = -5.0;
					double DeliveryToRedshiftRecords = -5.0;
					double DeliveryToRedshiftSuccess = -5.0;
					double DeliveryToS3Bytes = -5.0;
					double DeliveryToS3DataFreshness = -5.0;
					double DeliveryToS3Records = -5.0;
					double DeliveryToS3Success = -5.0;
					double IncomingBytes = -5.0;
					double IncomingRecords = -5.0;
					double DescribeDeliveryStreamLatency = -5.0;
					double DescribeDeliveryStreamRequests = -5.0;
					double ListDeliveryStreamsLatency = -5.0;
					double ListDeliveryStreamsRequests = -5.0;
					double PutRecordBytes = -5.0;
					double PutRecordLatency = -5.0;
					double PutRecordRequests = -5.0;
					double PutRecordBatchBytes = -5.0;
					double PutRecordBatchLatency = -5.0;
					double PutRecordBatchRecords = -5.0;
					double PutRecordBatchRequests = -5.0;
					double UpdateDeliveryStreamLatency = -5.0;
					double UpdateDeliveryStreamRequests = -5.0;

					double ExecuteProcessingDuration = -5.0;
					double ExecuteProcessingSuccess = -5.0;
					double SucceedProcessingRecords = -5.0;
					double SucceedProcessingBytes = -5.0;

					// Every slot restarts at -5.0 for each measure, so values never carry over
					// between measures; a missing or empty group is skipped without calling
					// addNewMeasure.
					Hashtable h = (Hashtable) measureData.get(measureName);

					if (h == null || h.size() == 0)
						continue;
					Enumeration enu = h.keys();
					while (enu.hasMoreElements()) {
						// When the Double is null, this stays -5.0 and the matching slot keeps its
						// no-value marker.
						double itemSDoble = -5.0;
						String sts = (String) enu.nextElement();
						if (sts == null)
							continue;

						Object o = h.get(sts);
						Double itemDobble = (Double) o;
						if (itemDobble != null) {
							itemSDoble = itemDobble.doubleValue();
						}

						// bytes are reported in KB, latencies in seconds
						if (sts.equalsIgnoreCase("DeliveryToElasticsearch.Bytes")) {
							// Names match case-insensitively, and a name not in this chain is
							// ignored. The >= 0 guard keeps a negative reading from being scaled,
							// so 2048 becomes 2.0 while -1 leaves the slot at -5.0.
							if (itemSDoble >= 0) {
								DeliveryToElasticsearchBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("DeliveryToElasticsearch.Records")) {
							// Counts and success values are copied as they are, so a negative
							// reading is stored unchanged and a null reading stores -5.0.
							DeliveryToElasticsearchRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("DeliveryToElasticsearch.Success")) {
							DeliveryToElasticsearchSuccess = itemSDoble;
						} else if (sts.equalsIgnoreCase("DeliveryToRedshift.Bytes")) {
							if (itemSDoble >= 0) {
								DeliveryToRedshiftBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("DeliveryToRedshift.Records")) {
							DeliveryToRedshiftRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("DeliveryToRedshift.Success")) {
							DeliveryToRedshiftSuccess = itemSDoble;
						} else if (sts.equalsIgnoreCase("DeliveryToS3.Bytes")) {
							if (itemSDoble >= 0) {
								DeliveryToS3Bytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("DeliveryToS3.DataFreshness")) {
							// DataFreshness is stored without unit conversion, unlike the byte and
							// latency metrics.
							DeliveryToS3DataFreshness = itemSDoble;
						} else if (sts.equalsIgnoreCase("DeliveryToS3.Records")) {
							DeliveryToS3Records = itemSDoble;
						} else if (sts.equalsIgnoreCase("DeliveryToS3.Success")) {
							DeliveryToS3Success = itemSDoble;
						} else if (sts.equalsIgnoreCase("IncomingBytes")) {
							if (itemSDoble >= 0) {
								IncomingBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("IncomingRecords")) {
							IncomingRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("DescribeDeliveryStream.Latency")) {
							if (itemSDoble >= 0) {
								// Dividing by 1000 turns a reading of 1500 into 1.5.
								DescribeDeliveryStreamLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("DescribeDeliveryStream.Requests")) {
							DescribeDeliveryStreamRequests = itemSDoble;
						} else if (sts.equalsIgnoreCase("ListDeliveryStreams.Latency")) {
							if (itemSDoble >= 0) {
								ListDeliveryStreamsLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("ListDeliveryStreams.Requests")) {
							ListDeliveryStreamsRequests = itemSDoble;
						} else if (sts.equalsIgnoreCase("PutRecord.Bytes")) {
							if (itemSDoble >= 0) {
								PutRecordBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecord.Latency")) {
							if (itemSDoble >= 0) {
								PutRecordLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecord.Requests")) {
							PutRecordRequests = itemSDoble;
						} else if (sts.equalsIgnoreCase("PutRecordBatch.Bytes")) {
							if (itemSDoble >= 0) {
								PutRecordBatchBytes = (itemSDoble / 1024.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecordBatch.Latency")) {
							if (itemSDoble >= 0) {
								PutRecordBatchLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("PutRecordBatch.Records")) {
							PutRecordBatchRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("PutRecordBatch.Requests")) {
							PutRecordBatchRequests = itemSDoble;
						} else if (sts.equalsIgnoreCase("UpdateDeliveryStream.Latency")) {
							if (itemSDoble >= 0) {
								UpdateDeliveryStreamLatency = (itemSDoble / 1000.0);
							}
						} else if (sts.equalsIgnoreCase("UpdateDeliveryStream.Requests")) {
							UpdateDeliveryStreamRequests = itemSDoble;
						} else if (sts.equalsIgnoreCase("ExecuteProcessing.Duration")) {
							// ExecuteProcessing.Duration is stored unscaled, unlike the Latency
							// metrics.
							ExecuteProcessingDuration = itemSDoble;
						} else if (sts.equalsIgnoreCase("ExecuteProcessing.Success")) {
							ExecuteProcessingSuccess = itemSDoble;
						} else if (sts.equalsIgnoreCase("SucceedProcessing.Records")) {
							SucceedProcessingRecords = itemSDoble;
						} else if (sts.equalsIgnoreCase("SucceedProcessing.Bytes")) {
							if (itemSDoble >= 0) {
								SucceedProcessingBytes = (itemSDoble / 1024.0);
							}
						}

					}

					// Values go in by fixed index, 0 to 28, one per table entry; reordering these
					// adds changes which value lands in which slot.
					ArrayList alst = new ArrayList();

					alst.add(0, new Double(DeliveryToElasticsearchBytes));
					alst.add(1, new Double(DeliveryToElasticsearchRecords));
					alst.add(2, new Double(DeliveryToElasticsearchSuccess));
					alst.add(3, new Double(DeliveryToRedshiftBytes));
					alst.add(4, new Double(DeliveryToRedshiftRecords));
					alst.add(5, new Double(DeliveryToRedshiftSuccess));
					alst.add(6, new Double(DeliveryToS3Bytes));
					alst.add(7, new Double(DeliveryToS3DataFreshness));
					alst.add(8, new Double(DeliveryToS3Records));
					alst.add(9, new Double(DeliveryToS3Success));
					alst.add(10, new Double(IncomingBytes));
					alst.add(11, new Double(IncomingRecords));
					alst.add(12, new Double(DescribeDeliveryStreamLatency));
					alst.add(13, new Double(DescribeDeliveryStreamRequests));
					alst.add(14, new Double(ListDeliveryStreamsLatency));
					alst.add(15, new Double(ListDeliveryStreamsRequests));
					alst.add(16, new Double(PutRecordBytes));
					alst.add(17, new Double(PutRecordLatency));
					alst.add(18, new Double(PutRecordRequests));
					alst.add(19, new Double(PutRecordBatchBytes));
					alst.add(20, new Double(PutRecordBatchLatency));
					alst.add(21, new Double(PutRecordBatchRecords));
					alst.add(22, new Double(PutRecordBatchRequests));
					alst.add(23, new Double(UpdateDeliveryStreamLatency));
					alst.add(24, new Double(UpdateDeliveryStreamRequests));
					alst.add(25, new Double(ExecuteProcessingDuration));
					alst.add(26, new Double(ExecuteProcessingSuccess));
					// Bytes sits at index 27 and Records at 28, the reverse of their order in the
					// static table.
					alst.add(27, new Double(SucceedProcessingBytes));
					alst.add(28, new Double(SucceedProcessingRecords));

					// Called once per non-empty measure group, with the trimmed name built above.
					addNewMeasure(measureNameWithempString, alst);
				}

			}
		}

	}

	/**
	 * Runs one collection pass with the given arguments, passing computeMeasures an empty table.
	 */
	public static void main(String[] args) {
		(new AWSKinesiFirehsTest(args)).computeMeasures(new Hashtable());
	}

}
