/*
 * Turns cumulative Tomcat request-processor counters into per-interval measures for each connector
 * descriptor. computeMeasures reads the raw counters either from JMX beans matching the
 * GlobalRequestProcessor pattern or from "ReqProcessor:" lines fetched over a URL connection. It
 * then passes each descriptor's five values to doOperations. doOperations subtracts the values
 * stored in lastMeasure from the previous call, converts units and reports the result through
 * addNewMeasure. Throughout, -5 marks a value that is unavailable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class TomcatConnectorTest extends EgTomcatBase {

	/**
	 * Maps each descriptor to the raw counters of its previous call as
	 * "requests,processingTime,bytesSent,bytesReceived,errors", so the deltas carry over between
	 * calls on the same instance.
	 */
	Hashtable lastMeasure = new Hashtable();
	/**
	 * These five fields are scratch values: doOperations reloads them from lastMeasure on every
	 * call before using them.
	 */
	double Request_count_last = -5;
	double Avg_processing_time_last = -5;
	double Data_sent_last = -5;
	double Data_received_last = -5;
	double Error_count_last = -5;

	public TomcatConnectorTest(String[] paramList) {
		super(paramList);
		isNewDynamicInfoTest = true;
	}

  public static void main(String[] args) {
    TomcatConnectorTest tomcatConnector = new TomcatConnectorTest(args);
	tomcatConnector.computeMeasures(new Hashtable());
  }

	@Override
	public void computeMeasures(Hashtable paramList) {
		if (viaJmx) {
			// The returned table maps each matching bean descriptor to a table of its attribute
			// values.
			Hashtable result = getResults(":type=GlobalRequestProcessor,*");

			if ((result != null) && (result.size() > 0)) {
				Iterator it = result.keySet().iterator();
				while (it.hasNext()) {
					String curDescriptor = (String) it.next();
					Hashtable measure = (Hashtable) result.get(curDescriptor);

					// A descriptor with no attributes is skipped, so no measure row is added for
					// it in this run.
					if ((measure == null) || (measure.size() == 0)) {
						continue;
					}

					// Every counter starts at -5, so a missing or null attribute reaches
					// doOperations as unavailable.
					double requestCount = -5.0d; // 1
					double processingTime = -5.0d; // 2
					double bytesSent = -5.0d; // 3
					double bytesReceived = -5.0d; // 4
					double errorCount = -5.0d; // 5

					if (measure.containsKey("requestCount")) {
						Object currObj = measure.get("requestCount");
						if (currObj != null) {
							requestCount = parsingOfDouble(currObj.toString());
						}
					}

					if (measure.containsKey("processingTime")) {
						Object currObj = measure.get("processingTime");
						if (currObj != null) {
							processingTime = parsingOfDouble(currObj
									.toString());
						}
					}

					if (measure.containsKey("bytesSent")) {
						Object currObj = measure.get("bytesSent");
						if (currObj != null) {
							bytesSent = parsingOfDouble(currObj.toString());
						}
					}

					if (measure.containsKey("bytesReceived")) {
						Object currObj = measure.get("bytesReceived");
						if (currObj != null) {
							bytesReceived = parsingOfDouble(currObj.toString());
						}
					}

					if (measure.containsKey("errorCount")) {
						Object currObj = measure.get("errorCount");
						if (currObj != null) {
							errorCount = parsingOfDouble(currObj.toString());
						}
					}

					doOperations(curDescriptor, requestCount, processingTime,
							bytesSent, bytesReceived, errorCount);
				}
			}
		} else {
			double requestCount = -5.0d; // 1
			double processingTime = -5.0d; // 2
			double bytesSent = -5.0d; // 3
			double bytesReceived = -5.0d; // 4
			double errorCount = -5.0d; // 5

			String curMeasure = null;
			try {

				// Each element is one text line of the response.
				ArrayList opList = getDataFromUrlConnection();

				if ((opList != null) && (opList.size() > 0)) {
					for (int i = 0; i < opList.size(); i++) {
						String curMeasureInfo = (String) opList.get(i);
						// expected line:
						// ReqProcessor:descriptor,requestCount,processingTime,bytesSent,bytesReceived,errorCount

						if (curMeasureInfo.startsWith("ReqProcessor:")) {
							StringTokenizer stMain = new StringTokenizer(curMeasureInfo, ":");
							// The line must split at ':' into exactly two tokens and then at ','
							// into exactly six fields; a line of any other shape is skipped
							// without notice.
							if (stMain.countTokens() == 2) {
								String leftSide = stMain.nextToken();
								String rightSide = stMain.nextToken().trim();
								StringTokenizer stSub = new StringTokenizer(rightSide, ",");
								if (stSub.countTokens() == 6) {
									// The first field is the descriptor; the next five are the
									// counters, in the order shown in the expected-line comment
									// above.
									String tempfile = stSub.nextToken();
									try {
										// round returns text, so each value is parsed, rounded to
										// four decimals and parsed again. A non-numeric field
										// throws, and the outer catch stops the loop, leaving
										// later lines unreported for this run.
										requestCount = Double.parseDouble(round(Double.parseDouble(stSub.nextToken()), 4));
										processingTime = Double.parseDouble(round(Double.parseDouble(stSub.nextToken()), 4));
										bytesSent = Double.parseDouble(round(Double.parseDouble(stSub.nextToken()), 4));
										bytesReceived = Double.parseDouble(round(Double.parseDouble(stSub.nextToken()), 4));
										errorCount = Double.parseDouble(round(Double.parseDouble(stSub.nextToken()), 4));
									} catch (NumberFormatException nfe) {
										throw nfe;
									}
									doOperations(tempfile, requestCount, processingTime, bytesSent, bytesReceived, errorCount);
								}
							}
						}
					}
				}
			} catch (Exception ae) {
                System.out.println(ae);
			}
		}

	}

	public void doOperations(String curDescriptor, double requestCount,
			double processingTime, double bytesSent, double bytesReceived,
			double errorCount) {

		String oldMeasurement = null;
		oldMeasurement = (String) lastMeasure.get(curDescriptor);
		// The first time a descriptor is seen, it is stored with every previous value set to -5,
		// so every delta is -5 on its first run.
		if ((oldMeasurement == null) || (oldMeasurement.length() <= 0)) {
			Request_count_last = -5.0d;
			Avg_processing_time_last = -5.0d;
			Data_sent_last = -5.0d;
			Data_received_last = -5.0d;
			Error_count_last = -5.0d;

			StringBuilder sb = new StringBuilder();
			sb.append(Request_count_last).append(",");
			sb.append(Avg_processing_time_last).append(",");
			sb.append(Data_sent_last).append(",");
			sb.append(Data_received_last).append(",");
			sb.append(Error_count_last);
			oldMeasurement = sb.toString();
			lastMeasure.put(curDescriptor, oldMeasurement);

		}
		StringTokenizer stOld = new StringTokenizer(oldMeasurement, ",");
		// The stored string always has five fields because it is built at 360 or just above.
		if (stOld.countTokens() == 5) {
			Request_count_last = parsingOfDouble(stOld.nextToken());
			Avg_processing_time_last = parsingOfDouble(stOld.nextToken());
			Data_sent_last = parsingOfDouble(stOld.nextToken());
			Data_received_last = parsingOfDouble(stOld.nextToken());
			Error_count_last = parsingOfDouble(stOld.nextToken());
		}

		// each measure is the difference to the previous run; -5 marks an
		// unavailable value (no previous value or a negative difference)

		double curRequestCount = (requestCount >= 0) ? requestCount : -5;
		double Request_count = -5.0d;
		// Example: a previous count of 100 and a current count of 130 give 30. A reset counter,
		// such as 20 after 100, gives -80, which is turned into -5.
		if ((curRequestCount >= 0.0d) && (Request_count_last >= 0.0d)) {
			double tmpreqCount = curRequestCount - Request_count_last;
			tmpreqCount = (tmpreqCount >= 0.0d) ? tmpreqCount : -5.0d;
			Request_count = tmpreqCount;
		}
		Request_count = parsingOfDouble(round(Request_count, 4));


		double curProcessingTime = (processingTime >= 0) ? processingTime
				: -5;
		double Avg_processing_time = -5.0d;
		// The average is the processing-time delta divided by the request delta. For example, 5000
		// to 5600 over 30 requests gives 20, then 0.02 after the division by 1000. With zero
		// requests and no time change, 0/0 gives NaN, which becomes 0.
		if ((curProcessingTime >= 0)
				&& (Avg_processing_time_last >= 0.0d) && (Request_count >= 0.0d)) {
			double tmpAvgTime = (curProcessingTime - Avg_processing_time_last)
					/ Request_count;
			tmpAvgTime = (Double.isNaN(tmpAvgTime) ? 0 : tmpAvgTime);
			tmpAvgTime = (tmpAvgTime >= 0.0d) ? tmpAvgTime : -5.0d;
			Avg_processing_time = tmpAvgTime;
		}
		// convert to millisecond to seconds
		if (Avg_processing_time >= 0) {
			Avg_processing_time = Avg_processing_time / 1000;
		}
		Avg_processing_time = parsingOfDouble(round(
				Avg_processing_time, 4));


		double curBytesSent = (bytesSent >= 0) ? bytesSent : -5;
		double Data_sent = -5.0d;
		if ((curBytesSent >= 0) && (Data_sent_last >= 0)) {
			double tmpSent = curBytesSent - Data_sent_last;
			tmpSent = (tmpSent >= 0.0d) ? tmpSent : -5.0d;
			Data_sent = tmpSent;
		}
		Data_sent = parsingOfDouble(round(Data_sent, 4));

		double Data_MbpsSent = -5.0d;
		// The rate uses the byte delta before it is turned into kilobytes. For example, 1048576
		// bytes over a timeSinceLastTest of 8 gives 1048576*8/1048576/8 = 1, and then Data_sent
		// becomes 1024.
		if (Data_sent >= 0.0d) {
			// The rate fields are computed and reported only when more than five output fields are
			// configured; otherwise they stay -5 and are left out of the list.
			if (numOutputFields > 5)
				Data_MbpsSent = (Data_sent * 8.0d) / (1048576.0d)
						/ timeSinceLastTest;

			Data_sent = Data_sent / 1024d;
		}


		double curBytesReceived = (bytesReceived >= 0) ? bytesReceived
				: -5;
		double Data_received = -5.0d;
		if ((curBytesReceived >= 0) && (Data_received_last >= 0)) {
			double tmpReceived = curBytesReceived - Data_received_last;
			tmpReceived = (tmpReceived >= 0.0d) ? tmpReceived : -5.0d;
			Data_received = tmpReceived;
		}
		Data_received = parsingOfDouble(round(Data_received, 4));

		double Data_Mbpsrecvd = -5.0d;
		// Received bytes follow the same delta, rate and kilobyte steps as sent bytes.
		if (Data_received >= 0.0d) {
			if (numOutputFields > 5)
				Data_Mbpsrecvd = (Data_received * 8.0d) / (1048576.0d)
						/ timeSinceLastTest;

			Data_received = Data_received / 1024d;
		}


		double curErrorCount = (errorCount >= 0) ? errorCount : -5;
		double Error_count = -5.0d;
		// Errors use the same rule as requests: a drop in the counter is reported as -5.
		if ((curErrorCount >= 0) && (Error_count_last >= 0)) {
			double tmpcurError = curErrorCount - Error_count_last;
			tmpcurError = (tmpcurError >= 0.0d) ? tmpcurError : -5.0d;
			Error_count = tmpcurError;
		}
		Error_count = parsingOfDouble(round(Error_count, 4));


		// The output order is requests, average time in seconds, KB sent, KB received and errors,
		// followed by the two rates when they apply.
		ArrayList dataList = new ArrayList();
		dataList.add(new Double(Request_count));
		dataList.add(new Double(Avg_processing_time));
		dataList.add(new Double(Data_sent));
		dataList.add(new Double(Data_received));
		dataList.add(new Double(Error_count));

		if (numOutputFields > 5) {
			dataList.add(new Double(Data_MbpsSent));
			dataList.add(new Double(Data_Mbpsrecvd));
		}
		addNewMeasure(curDescriptor, dataList);

		// Raw current counters are saved, not deltas. A counter that was unavailable is saved as
		// -5, which makes its next delta -5 as well.
		Request_count_last = curRequestCount;
		Avg_processing_time_last = curProcessingTime;
		Data_sent_last = curBytesSent;
		Data_received_last = curBytesReceived;
		Error_count_last = curErrorCount;

		StringBuilder sb = new StringBuilder();
		sb.append(Request_count_last).append(",");
		sb.append(Avg_processing_time_last).append(",");
		sb.append(Data_sent_last).append(",");
		sb.append(Data_received_last).append(",");
		sb.append(Error_count_last);

		String newMeasurementForFile = sb.toString();
		lastMeasure.put(curDescriptor, newMeasurementForFile);

	}

}
