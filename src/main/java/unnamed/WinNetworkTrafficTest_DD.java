/*
 * Runs a native helper that captures per-process network sends and receives for a fixed interval.
 * It sums the captured bytes per process, pid and destination, converts the sums to Mbps and
 * uploads the busiest entries as detail lines. Incoming_traffic_dd drives the flow: it parses
 * helper output with myTokenizer and getDoubleValueOfString and fills the send and receive tables
 * held on the WinNetworkTrafficTest object. It then merges them through setSendAndReceiveInfo,
 * ranks and formats rows in showTopMeasureProcesses, and queues each row with addLine before
 * uploadResults. showMeasure is refreshed from the test object on each call and caps how many rows
 * are returned.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WinNetworkTrafficTest_DD extends EgTest_DD {

	/**
	 * Bytes per megabyte (1024 × 1024), the divisor in the Mbps conversion.
	 */
	private static final double bytesToMB = 1024.0*1024.0;
	/**
	 * Result of the last uploadResults call; left unchanged when the upload throws.
	 */
	boolean uploadStatus = false;

	//Default Show measures
	private int showMeasure = 0;

	public WinNetworkTrafficTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Any early return inside the first try block also skips the upload, while an exception there
	 * is only printed and the upload still runs.
	 */
	public void Incoming_traffic_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String delimOperator, String msmtHost, String msmtTime, String state, EgTest objTest) {

		try {

			WinNetworkTrafficTest testObject = (WinNetworkTrafficTest) objTest;

			// Capture and upload are skipped for agentless monitoring, when the Windows 2008 flag
			// is set, when activity tracing is off, or once details were already produced for this
			// test object.
			if(testObject.meAgentless || testObject.isWindows2008) return;

			if(testObject.activityTrace == false) return;

			if(testObject.isDDDone) return;

			// Detail lines are always uploaded with "+" as the delimiter operator, whatever the
			// caller passed.
			delimOperator = "+";

			showMeasure = testObject.showTop;  

			EgUtilities utils = EgUtilities.createInstance();

			// The capture interval in seconds is the helper's only argument, and the same interval
			// is the divisor in the Mbps conversion below.
			String exeFilePath = EgInstallInfo.getInstallDir()+"/lib/ProcessNetworkActivity.exe "+testObject.eventCaptureTimeSecs;  

			ArrayList execOutput = utils.getExecOutputLines(exeFilePath); 

			// Output with fewer than two elements counts as a failed run; returning before
			// isDDDone is set lets a later call try again.
			if(execOutput == null || execOutput.size() < 2) {
				System.out.println(" [WinNetworkTrafficTest_DD] Cannot run the exe : "+exeFilePath);
				return;
			}

			testObject.isDDDone = true;

			// Element 0 is itself a list of the captured text lines.
			ArrayList capturedLines = (ArrayList)execOutput.get(0); // Captured Lines

			String line = null;

			if(capturedLines == null || capturedLines.size() == 0) return;

			for(int i = 0, size = capturedLines.size(); i < size ; i++) {

				line = (String)capturedLines.get(i);

				if(line == null || line.trim().length() == 0) continue;

				line = line.trim();

				// Only lines carrying a "Send;" or "Recv;" marker are records;
				// "Send;app.exe;1234;TCP;host;2048" splits into direction, process name, pid, port
				// type, destination and byte count.
				if(line.indexOf("Send;") >= 0 || line.indexOf("Recv;") >= 0) {

					ArrayList contents = myTokenizer(line, ";");

					// Records with fewer than six fields are skipped; extra fields are ignored.
					if(contents == null || contents.size() < 6) continue;

					String sentOrRecc = (String)contents.get(0);
					String procName = (String)contents.get(1);
					String procPid = (String)contents.get(2);
					String procPortType = (String)contents.get(3);
					String destIP = (String)contents.get(4);

					double trafficVal = getDoubleValueOfString((String)contents.get(5));
					// A blank or unparseable count comes back as -5 and is clamped to 0, so it
					// adds nothing to the sum.
					if(trafficVal < 0) trafficVal = 0D;

					// showTopMeasureProcesses splits this key on "#" to recover name, pid and
					// destination.
					String procKey = procName+"#"+procPid+"#"+destIP;

					// Repeated records for one key are summed, so 2048 and 1024 sent bytes to one
					// destination give 3072; the direction match ignores case.
					if(sentOrRecc.equalsIgnoreCase("Send")) {
						double nTrafficVal = 0D;
						Double dTrafficVal = (Double)testObject.sendNetworkHash.get(procKey);			
						if(dTrafficVal == null) {
							nTrafficVal = trafficVal;
						} else {
							nTrafficVal = dTrafficVal.doubleValue();
							nTrafficVal = nTrafficVal + trafficVal;
						}
						testObject.sendNetworkHash.put(procKey, new Double(nTrafficVal));

					} else if(sentOrRecc.equalsIgnoreCase("Recv")) {
						double nTrafficVal = 0D;
						Double dTrafficVal = (Double)testObject.receivedNetworkHash.get(procKey);			
						if(dTrafficVal == null) {
							nTrafficVal = trafficVal;
						} else {
							nTrafficVal = dTrafficVal.doubleValue();
							nTrafficVal = nTrafficVal + trafficVal;
						}
						testObject.receivedNetworkHash.put(procKey, new Double(nTrafficVal));
					}

				}

			}

			// The first pass stores [sent, received] for every key in the send table; the second
			// adds keys seen only in the receive table in the same order, so each key from either
			// table gets one pair.
			setSendAndReceiveInfo(testObject.sendNetworkHash, testObject.receivedNetworkHash, testObject.totalSendAndReceiveHash, false);
			setSendAndReceiveInfo(testObject.receivedNetworkHash, testObject.sendNetworkHash, testObject.totalSendAndReceiveHash, true);

			String processKey = null;
			ArrayList info = null;

			Double sentData = null;
			Double recData = null;

			double sentVal = 0D; 
			double recVal = 0D;

			double totalVal = 0D;

			ArrayList newMeasureList = new ArrayList();

			ArrayList totalSentRecInfo = null;

			for(Enumeration enums=testObject.totalSendAndReceiveHash.keys();enums.hasMoreElements();) {
				processKey = (String)enums.nextElement();
				info = (ArrayList)testObject.totalSendAndReceiveHash.get(processKey);

				if(info == null || info.size() < 2) continue;

				sentData = (Double)info.get(0);

				if(sentData != null) sentVal = sentData.doubleValue();

				recData = (Double)info.get(1);

				if(recData != null)  recVal = recData.doubleValue();

				// Convert bytes captured over the interval to Mbps
				if(sentVal > 0) {
					// Example: 1,048,576 bytes over an 8 second capture gives (1048576 × 8) /
					// (1048576 × 8) = 1.0 Mbps; zero values skip the division.
					sentVal = (sentVal * 8D)/(bytesToMB * testObject.eventCaptureTimeSecs);
				}

				if(recVal > 0) {
					recVal = (recVal * 8D)/(bytesToMB * testObject.eventCaptureTimeSecs);
				}

				totalVal  = sentVal + recVal;

				// Row layout [key, sent Mbps, received Mbps, total Mbps] is what
				// showTopMeasureProcesses reads.
				totalSentRecInfo = new ArrayList();
				totalSentRecInfo.add(processKey);
				totalSentRecInfo.add(new Double(sentVal));
				totalSentRecInfo.add(new Double(recVal));
				totalSentRecInfo.add(new Double(totalVal));
				newMeasureList.add(totalSentRecInfo);

			}

			ArrayList listToAdd = showTopMeasureProcesses(newMeasureList);

			// An empty ranking returns here, so nothing is uploaded in that case.
			if(listToAdd == null || listToAdd.size() == 0) return;

			for(int j = 0, jsize = listToAdd.size(); j < jsize ; j++) {
				String lineToAdd = (String)listToAdd.get(j);
				addLine(lineToAdd);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, delimOperator, msmtHost, msmtTime, state);

		}catch(Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");    
		}

	}

	/**
	 * Splits on a literal delimiter string, trimming each piece and keeping empty ones; "a; ;b;"
	 * gives ["a", "", "b", ""]. Null or empty input gives an empty list, never null.
	 */
	private ArrayList myTokenizer(String sLine, String sDelim) {

		if (sLine == null || sLine.length() == 0) return new ArrayList();

		ArrayList lValues = new ArrayList();

		int iStart = 0, iEnd = -1;

		String sToken = null;

		iEnd = sLine.indexOf(sDelim);

		while (iEnd >= 0) {
			sToken = (sLine.substring(iStart, iEnd)).trim();
			lValues.add(sToken);
			iStart = iEnd + sDelim.length();
			iEnd = sLine.indexOf(sDelim, iStart);
		}
		sToken = sLine.substring(iStart).trim();
		lValues.add(sToken);

		return lValues;
	}

	/**
	 * Trims and parses through EgLangInfo.getDoubleValue; null, blank or unparseable text yields
	 * -5 instead of throwing.
	 */
	protected double getDoubleValueOfString(String fPercent) {
		double val=-5;
		if ((fPercent == null) || (fPercent.trim().length() ==0)) 
			return val;
		fPercent=fPercent.trim();
		try {
			val=EgLangInfo.getDoubleValue(fPercent);
		} catch(Exception e) {
			val=-5;
		}
		return val;
	}

	/**
	 * Takes rows of [key, sent, received, total], sorts them by total and returns up to
	 * showMeasure formatted strings; null or empty input returns null.
	 */
	private ArrayList showTopMeasureProcesses(ArrayList alProcessInfo) {

		if(alProcessInfo == null || alProcessInfo.size() == 0) return null;

		int arraySize = alProcessInfo.size();

		ArrayList returnList = new ArrayList();

		String arrProcName[] = new String[arraySize], procName = "";

		double arrRecMeasure[] = new double[arraySize], recMeasure = 0D;
		double arrSentMeasure[] = new double[arraySize], sentMeasure = 0D;
		double arrSentReceiveMeasure[] = new double[arraySize],  sentReceiveMeasure = 0D; 

		ArrayList procInfo = null;

		double mDTempSent = 0.0D, mDTempRec = 0.0D;
		double mDTempSentReceive = 0.0D;

		for(int i = 0; i < arraySize ; i++) {

			procInfo = (ArrayList)alProcessInfo.get(i);

			// A malformed row keeps its slot with a null name and zero values, so it sorts behind
			// every positive total and the zero-total check below drops it.
			if(procInfo == null || procInfo.size() < 4) continue;

			mDTempSent = 0.0D;
			mDTempRec = 0.0D;
			mDTempSentReceive = 0.0D;

			arrProcName[i] = (String)procInfo.get(0);

			Double dataData = (Double)procInfo.get(1); // Sent

			if(dataData != null)  
				arrSentMeasure[i] = dataData.doubleValue();


			dataData = (Double)procInfo.get(2); // Receive

			if(dataData != null)  
				arrRecMeasure[i] = dataData.doubleValue();


			dataData = (Double)procInfo.get(3); // Sent and Receive

			if(dataData != null)  
				arrSentReceiveMeasure[i] = dataData.doubleValue();

		}

		procName = "";

		recMeasure = 0.0D;
		sentMeasure = 0.0D; 

		sentReceiveMeasure = 0.0D;

		// Sorting by total traffic, descending

		for (int m = 0; m < alProcessInfo.size(); ++m) {
			// Each pass moves element m into place within the ordered prefix by swapping it with
			// each smaller entry it meets, keeping the four parallel arrays aligned; totals
			// [1,2,3] become [2,1,3] then [3,2,1]. Equal totals are not swapped.
			for (int n = 0; n < m; ++n) {
				if (arrSentReceiveMeasure[m] > arrSentReceiveMeasure[n]) {

					procName = arrProcName[m];

					sentReceiveMeasure = arrSentReceiveMeasure[m];
					sentMeasure = arrSentMeasure[m];
					recMeasure = arrRecMeasure[m];

					arrProcName[m] = arrProcName[n];
					arrSentMeasure[m] = arrSentMeasure[n];
					arrRecMeasure[m] = arrRecMeasure[n];
					arrSentReceiveMeasure[m] = arrSentReceiveMeasure[n];

					arrProcName[n] = procName;
					arrSentMeasure[n] = sentMeasure;
					arrRecMeasure[n] = recMeasure;
					arrSentReceiveMeasure[n] = sentReceiveMeasure;

				}
			}
		}

		procName = "";

		sentReceiveMeasure = 0.0D;
		sentMeasure = 0.0D;
		recMeasure = 0.0D;

		procInfo = null;

		// Rows come from the top of the sorted arrays; a showMeasure of 0 or less gives an empty
		// list, and since totals descend, every row after the first non-positive total is skipped.
		for(int z=0; z < arraySize && z < showMeasure; z++) {

			if(arrSentReceiveMeasure[z] <= 0) continue;

			sentReceiveMeasure = arrSentReceiveMeasure[z];
			sentMeasure = arrSentMeasure[z];
			recMeasure = arrRecMeasure[z];

			procInfo = myTokenizer(arrProcName[z], "#");


			procName = (String)procInfo.get(0);

			String procPid = (String)procInfo.get(1);

			String destIp = (String)procInfo.get(2);

			// A non-blank description in EgMainAgent.processNameDescHash replaces the raw process
			// name in the output.
			String showProcName = (String)EgMainAgent.processNameDescHash.get(procName);

			if(showProcName == null || showProcName.trim().length() == 0) showProcName = procName;

			// Fields are name, pid, destination, received, sent, total, so received comes before
			// sent although the input rows hold sent first.
			procName = showProcName+fieldSep+procPid+fieldSep+destIp+fieldSep+recMeasure+fieldSep+sentMeasure+fieldSep+sentReceiveMeasure;

			returnList.add(procName);

		}

		return returnList;

	}


	/**
	 * For each key in firstHash, stores [firstHash value, secondHash value] in the total table,
	 * or [secondHash value, firstHash value] with addNotExists set, using 0 when a side is
	 * missing. With addNotExists set, keys already in the total table are left alone.
	 */
	private void setSendAndReceiveInfo(Hashtable firstHash, Hashtable secondHash, Hashtable totalSendAndReceiveHash, boolean addNotExists) {

		ArrayList info = null;

		String processKey = null;

		Double firstData = null;
		Double secondData = null;

		double firstVal = 0.0D, secondVal = 0.0D;

		for(Enumeration enume = firstHash.keys();enume.hasMoreElements();) {

			firstVal = 0.0D; secondVal = 0.0D;

			processKey = (String)enume.nextElement();

			// Keeps the second pass from overwriting pairs the first pass stored with both values.
			if(addNotExists && totalSendAndReceiveHash.containsKey(processKey)) { // if addNotExists is true and data already there in hashtable so skip this process
				continue;
			}

			firstData =  (Double)firstHash.get(processKey);

			if(firstData != null)
				firstVal = firstData.doubleValue();

			secondData =  (Double)secondHash.get(processKey);

			if(secondData != null)
				secondVal = secondData.doubleValue();

			info = new ArrayList();
			// Swapping the values when addNotExists is set keeps [sent, received] order, because
			// the second call passes the receive table first.
			info.add(new Double(addNotExists ? secondVal : firstVal));
			info.add(new Double(addNotExists ? firstVal : secondVal));

			totalSendAndReceiveHash.put(processKey, info);

		}

	}

}
