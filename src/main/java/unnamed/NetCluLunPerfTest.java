/*
 * Collects per-LUN performance and SCSI error figures from a clustered storage system through the
 * ONTAP management API, and reports seven measures per LUN from the change between two successive
 * runs. computeMeasures pages through lun-stats-get-iter to get error counts and through the perf
 * instance list to get LUN names. It filters the names against the exclude list and passes them in
 * batches to getOutput, which fills currPerfHT through getPerfList. The previous run's tables stay
 * in fields, so the first call only stores a baseline; later calls let calcPerfMeas turn each
 * LUN's two samples into rates and latencies.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Sample tables persist across calls, so the same instance must run computeMeasures repeatedly
 * before any measures appear.
 */
class NetCluLunPerfTest extends NAUSDCluBase {
	/**
	 * Previous sample per perf instance name, in getPerfList's row layout; it is null until the
	 * first run finishes, which makes that run a baseline only.
	 */
	private Hashtable prevPerfHT;
	/**
	 * Previous SCSI error count per LUN path, each held as a one-element list of Double.
	 */
	private Hashtable prevLunError = new Hashtable();
	/**
	 * Patterns from exclude_lun, compared through isMatch with each perf instance name.
	 */
	ArrayList excludeList = new ArrayList();
	/**
	 * Rebuilt at the start of each computeMeasures and filled by getOutput, keyed by perf instance
	 * name.
	 */
	Hashtable currPerfHT = new Hashtable();
	/**
	 * Number of instance names sent in one perf-object-get-instances request; records_per_call
	 * overrides it.
	 */
	private int maxRecords = 10;
	String strNetAppCluLogSizeLimitInMB = null;

	public NetCluLunPerfTest(String[] super_args) {
		super(super_args);
		// Seven measures: three operation rates, three latencies and the SCSI error change, in the
		// order computeMeasures assembles them.
		setMeasureCount(7);

		isNewDynamicInfoTest = true;

		String excludeLun = getValueForParam("exclude_lun");
		String strMaxRecords = getValueForParam("records_per_call");

		// Populate excluded LUNs from input to arraylist for checking;
		excludeList = new ArrayList();

		// A missing parameter or the word none, in any case, leaves the list empty so nothing is
		// excluded; "lun1, lun2" gives the two trimmed entries lun1 and lun2.
		if (excludeLun != null
				&& !excludeLun.equalsIgnoreCase("none")) {
			StringTokenizer str = new StringTokenizer(excludeLun, ",");
			int j = str.countTokens();
			for (int i = 0; i < j; i++) {
				String tempStr = str.nextToken().trim();
				excludeList.add(tempStr);
				printOut(new StringBuffer().append(
						"Arraylist values for [excludeList] :").append(
						excludeList).toString());
			}
		}

		// A non-numeric value falls back to 10. Zero or a negative number is kept as given, and
		// the batching loop then flushes only at the last name, so it sends one request for all
		// instances.
		if (strMaxRecords != null
				&& !strMaxRecords.equalsIgnoreCase("none")) {
			try {
				maxRecords = Integer.parseInt(strMaxRecords);
				printOut(new StringBuffer().append("No of Records  :").append(
						strMaxRecords).toString());
			} catch (NumberFormatException e) {
				maxRecords = 10;
			}
		}
	}

	/**
	 * Runs one collection cycle and does not read the Hashtable argument. Each early return closes
	 * the connection first, and an exception in the main block is logged before the
	 * closeConnection at the end.
	 */
	public void computeMeasures(Hashtable inputHt) {

		NaServer com = null;

		// Reset each run, so only instances returned in this cycle are measured.
		currPerfHT = new Hashtable();

		// Error counts per LUN
		Hashtable currLunError = new Hashtable();

		String methodNameTemplate = methodNameTemplate("computeMeasures");

		try {
			com = getConnection();
			if (com == null) {
				closeConnection(com);
				logToErrorFile("Error :", "NetCluLunPerfTest ",
						"Connection is null");
				printOut("Error",
						"NetCluLunPerfTest Connection is null ");
				return;
			}

		} catch (Exception e) {
			logToErrorFile("Error :",
					"NetCluLunPerfTest error occured while connecting ",
					e.toString());
			printOut("Error",
					new StringBuffer().append(
							"NetCluLunPerfTest error occured while connecting ")
							.append(e.toString()).toString());
			e.printStackTrace();
		}

		try {
			// The order matters: getPerfList stores these at indexes 1 to 6 after the timestamp,
			// and calcPerfMeas reads them by those indexes.
			String[] counters = { "avg_latency", "avg_read_latency",
					"avg_write_latency", "other_ops", "read_ops", "write_ops" };

			// retrieving SCSI error counts from XML-API
			NaElement xmlin = new NaElement("lun-stats-get-iter");
			NaElement outElem = null;

			List attrList = null;
			String nextTag = "";

			// An empty tag means the first page. The loop ends when a response carries no next-tag
			// or when a page reports no records.
			while (nextTag != null) {
				NaElement ne4 = new NaElement("lun-stats-get-iter");
				// Each page asks for at most 10 records; maxRecords is used only for the perf
				// batching further down.
				ne4.addNewChild("max-records", "10");
				if (!(nextTag.equals(""))) {
					ne4.addNewChild("tag", nextTag);
				}

				printOut(new StringBuffer().append(methodNameTemplate).append(
						"Calling execONTAPI to collect outElem ... ").toString());
				outElem = execONTAPI(com, ne4);

				if (outElem == null) {
					closeConnection(com);
					printOut(new StringBuffer().append(methodNameTemplate).append(
							"DEBUG :  output is null,so test return ").toString());
					return;
				}
				nextTag = outElem.getChildContent("next-tag");
				int noOfRecords = outElem.getChildIntValue("num-records", 0);
				// A page with no records ends error collection even if a tag was returned.
				if (noOfRecords <= 0) {
					printOut(new StringBuffer().append(methodNameTemplate).append(
							"DEBUG: noOfRecords is zero and loop break ").toString());
					break;
				}

				attrList = null;
				try {
					// get luns from the output
					attrList = outElem.getChildByName("attributes-list").getChildren();
					printOut(new StringBuffer().append(methodNameTemplate).append(
							"attributes-list from outElem for children List     :")
							.append(attrList).toString());
				} catch (Exception e) {
					printOutStackTrace(new StringBuffer().append(
							methodNameTemplate).append(
							"Exception while iterate attributes-list from outElem,")
							.toString(), e);
				}

				// A page whose attribute list could not be read, or is empty, is skipped, and the
				// loop still follows the next-tag read above.
				if (attrList == null || attrList.isEmpty() || attrList.size() == 0) {
					printOut(new StringBuffer().append(methodNameTemplate).append(
							"WARNING:  children List  is null ,so continuing ")
							.toString());
					continue;
				}

				Iterator innerAttrIter = null;
				innerAttrIter = attrList.iterator();
				NaElement attrElem = null;
				while (innerAttrIter.hasNext()) {
					attrElem = (NaElement) innerAttrIter.next();
					if (attrElem == null) {
						printOut(new StringBuffer().append(methodNameTemplate)
								.append(
										"WARNING: child is null  ,so continuing ")
								.toString());
						continue;
					}

					// Errors are keyed by LUN path, while performance rows are keyed by perf
					// instance name; the lookup further down pairs them only where these strings
					// are equal.
					String lunName = attrElem.getChildContent("path");

					String value = attrElem.getChildContent("scsi-errors");
					double errors = stringtoDouble(value);
					ArrayList tempList = new ArrayList();
					tempList.add(new Double(errors));
					// Stored as a one-element list, which is the form getDiffList later receives
					// for error counts.
					currLunError.put(lunName, tempList);
				}

				printOut(new StringBuffer().append(methodNameTemplate).append(
						"HashTable curHash[lunName,tempList] values ").append(
						currLunError).toString());
			}

			boolean matchExclude = false;
			// The instance list is requested page by page with next-tag until the server returns
			// none, and the pages are gathered into one list.
			ArrayList instAttrList = new ArrayList();
			nextTag = "";
			while (nextTag != null) {
				xmlin = new NaElement("perf-object-instance-list-info-iter");
				xmlin.addChildElem(new NaElement("objectname", "lun"));
				if (!(nextTag.equals(""))) {
					xmlin.addNewChild("tag", nextTag);
				}

				outElem = execONTAPI(com, xmlin);

				if (outElem == null) {
					closeConnection(com);
					return;
				}
				nextTag = outElem.getChildContent("next-tag");

				// Iterate and collect all LUN instance names not excluded
				attrList = null;
				try {
					attrList = outElem.getChildByName("attributes-list")
							.getChildren();
					printOut(new StringBuffer()
							.append(methodNameTemplate)
							.append(
									"attributes-list from getOutInst for dren List     :")
							.append(attrList).toString());
				} catch (Exception e) {
					printOutStackTrace(new StringBuffer().append(
							methodNameTemplate).append(
							"Exception while iterate attributes-list from getOutInst for dren ,")
							.toString(), e);
				}
				// An empty page stops paging even if a tag was returned.
				if (attrList == null || attrList.isEmpty()) {
					break;
				}
				instAttrList.addAll(attrList);
			}
			attrList = instAttrList;
			if (attrList.isEmpty()) {
				printOut(new StringBuffer()
						.append(methodNameTemplate)
						.append(
								"WARNING:  dren List  is null and  attributes-list is empty ,so test returning  ")
						.toString());
				// The connection is closed before returning, as on the other exit paths.
				closeConnection(com);
				return;
			}

			Iterator innerAttrIter = attrList.iterator();

			ArrayList instList = new ArrayList();
			while (innerAttrIter.hasNext()) {
				NaElement ne = (NaElement) innerAttrIter.next();
				String lunName = ne.getChildContent("name");
				// Reset for each LUN; the first matching pattern stops the scan.
				matchExclude = false;
				if (excludeList != null && excludeList.size() > 0) {
					for (int i = 0; i < excludeList.size(); i++) {
						matchExclude = isMatch(lunName, (String) excludeList
								.get(i));
						if (matchExclude)
							break;
					}
				}

				if (!matchExclude)
					instList.add(lunName);
			}
			printOut(new StringBuffer().append(methodNameTemplate).append(
					"ArrayList instList values     :").append(instList).toString());

			// Now try to get the values
			int arrSize = instList.size();
			// If every instance is excluded, nothing is fetched and both baselines stay as they
			// were.
			if (arrSize <= 0) {
				closeConnection(com);
				return;
			}
			ArrayList tempList = new ArrayList();
			int myCnt = 0;
			int offset = 0;
			// With maxRecords 10 and 23 names, myCnt reaches 10 at j 9 and j 19, and offset
			// reaches arrSize at j 22, giving calls of 10, 10 and 3 names. offset is never reset,
			// so it only marks the last element.
			for (int j = 0; j < arrSize; j++) {
				myCnt++;
				offset++;
				tempList.add(instList.get(j));
				if (myCnt == maxRecords || offset == arrSize) {
					getOutput(com, tempList, counters);
					myCnt = 0;
					tempList = new ArrayList();
				}
			}

			if ((currPerfHT == null)) {
				closeConnection(com);
				return;
			}

			// On the first run, copies are stored as the baseline and nothing is reported.
			// Hashtable.clone is shallow, which is enough here because each run builds new lists
			// rather than changing stored ones.
			if ((prevPerfHT == null)) {
				prevPerfHT = (Hashtable) currPerfHT.clone();
				prevLunError = (Hashtable) currLunError.clone();
				closeConnection(com);
				return;
			}
			Enumeration thisDetailedKeys = currPerfHT.keys();
			String lunName = null;
			ArrayList currList = null;
			ArrayList prevList = null;
			ArrayList currCountError = null;
			ArrayList prevCountError = null;
			ArrayList diffList = null;

			Hashtable allMeasures = new Hashtable();
			ArrayList measlist = null;
			printOut(new StringBuffer().append(methodNameTemplate).append(
					" LUN performance measures : ").toString());

			// Only LUNs with performance data in this run are reported; a LUN missing from
			// prevPerfHT passes a null prevList to calcPerfMeas.
			while ((thisDetailedKeys != null)
					&& (thisDetailedKeys.hasMoreElements())) {
				lunName = (String) thisDetailedKeys.nextElement();
				currList = (ArrayList) currPerfHT.get(lunName);
				prevList = (ArrayList) prevPerfHT.get(lunName);

				// Error detection
				currCountError = (ArrayList) currLunError.get(lunName);
				prevCountError = (ArrayList) prevLunError.get(lunName);

				measlist = calcPerfMeas(lunName, currList, prevList);
				printOut(new StringBuffer()
						.append(methodNameTemplate)
						.append(
								" ArrayList measList values for the LUN :")
						.append(lunName).append(" ,Measure ArrayList ").append(
								measlist).toString());

				diffList = getDiffList(currCountError, prevCountError);
				// All seven slots start at -5.0. Slot 6 takes the first element of the error
				// difference when getDiffList returns a list. Slots 0 to 5 are then overwritten in
				// calcPerfMeas's order, and since measlist has six entries, slot 6 is left as set.
				ArrayList newErrorList = new ArrayList();
				newErrorList.add(new Double(-5.0));
				newErrorList.add(new Double(-5.0));
				newErrorList.add(new Double(-5.0));
				newErrorList.add(new Double(-5.0));
				newErrorList.add(new Double(-5.0));
				newErrorList.add(new Double(-5.0));
				newErrorList.add(new Double(-5.0)); // SCSI_ERROR
				if (diffList == null) {
					newErrorList.set(6, new Double(-5.0));
				} else {
					newErrorList.set(6, diffList.get(0)); // SCSI_ERROR
				}

				for (int g = 0; g < measlist.size(); g++) {
					newErrorList.set(g, measlist.get(g));
				}
				addNewMeasure(lunName, newErrorList);
				printOut(new StringBuffer().append(methodNameTemplate)
						.append("Key :").append(lunName).append(
								", Measure list :").append(newErrorList)
						.toString());
			}
			// The baseline moves forward only after a full pass; an exception above leaves the old
			// baseline for the next run.
			prevPerfHT = (Hashtable) currPerfHT.clone();
			prevLunError = (Hashtable) currLunError.clone();

		}

		catch (Exception e) {
			logToErrorFile("Error :",
					"NetCluLunPerfTest error occured in computeMeasure",
					e.toString());
			printOut("Error",
					new StringBuffer().append(
							"NetCluLunPerfTest error occured in computeMeasure:")
							.append(e.toString()).toString());
			e.printStackTrace();
		}
		closeConnection(com);
	}

	/**
	 * Fetches the six counters for one batch of instance names in a single
	 * perf-object-get-instances call and stores one getPerfList row per returned instance in
	 * currPerfHT. A null response or an empty instance list returns without adding rows. An
	 * exception is logged and ends the batch, and rows already stored remain.
	 */
	private void getOutput(NaServer com, ArrayList lunNames, String[] counters) {

		NaElement outInstances = null;
		int numOfInstances = 0;
		// shared across all instances of this call
		Hashtable counterlist = new Hashtable();
		ArrayList perfList = null;
		String methodNameTemplate = methodNameTemplate("getOutput");
		try {
			numOfInstances = lunNames.size();
			String[] instances = new String[numOfInstances];
			int i = 0;

			for (i = 0; i < numOfInstances; i++) {
				instances[i] = (String) lunNames.get(i);
			}
			printOut(new StringBuffer()
					.append(methodNameTemplate).append(" instance length :")
					.append(instances.length).append(" Instance(s)  :")
					.append(instances).toString());

			printOut(new StringBuffer()
					.append(methodNameTemplate).append(" counter length :")
					.append(counters.length).append(" counter(s)  :").append(
							counters).toString());

			NaElement xmlin = new NaElement("perf-object-get-instances");
			xmlin.addChildElem(new NaElement("objectname", "lun"));
			NaElement data1 = new NaElement("instances");
			NaElement counters1 = new NaElement("counters");
			String name = null;
			String uuid = null;
			outInstances = null;
			String counterName = null;
			long counterValue = 0;
			int t = instances.length;
			int y = counters.length;
			String timeID = null;

			for (i = 0; i < t; i++) {
				data1.addNewChild("instance", instances[i]);
			}

			for (i = 0; i < y; i++) {
				counters1.addNewChild("counter", counters[i]);
			}

			xmlin.addChildElem(data1);
			xmlin.addChildElem(counters1);

			// Invoke API
			List attrList = null;
			printOut(new StringBuffer().append(methodNameTemplate).append(
					"calling  execONTAPI to collect outElem ").toString());
			outInstances = execONTAPI(com, xmlin);
			printOut(new StringBuffer().append(methodNameTemplate).append(
					" outElem ").append(outInstances).toString());
			if (outInstances == null) {
				printOut(new StringBuffer().append(methodNameTemplate).append(
						" after call  execONTAP .. outElem is null").toString());
				return;
			}
			// One response timestamp applies to every instance in the batch and becomes element 0
			// of each row.
			timeID = outInstances.getChildContent("timestamp");

			attrList = null;
			try {
				attrList = outInstances.getChildByName("instances")
						.getChildren();
				printOut(new StringBuffer()
						.append(methodNameTemplate)
						.append(
								"iterate instances from outElem for children list ")
						.append(attrList).toString());
			} catch (Exception e) {
				printOutStackTrace(new StringBuffer().append(
						methodNameTemplate).append(
						"Exception while iterate instances from outElem,")
						.toString(), e);
			}

			if (attrList == null || attrList.isEmpty() || attrList.size() == 0) {
				printOut(new StringBuffer().append(methodNameTemplate).append(
						"WARNING:  children List  is null ,so continuing ")
						.toString());
				return;
			}
			Iterator attrIter = null;
			attrIter = attrList.iterator();
			NaElement attrNe = null;
			List counterList = null;
			NaElement counterElem = null;

			while (attrIter.hasNext()) {
				perfList = new ArrayList();
				attrNe = (NaElement) attrIter.next();
				if (attrNe == null) {
					printOut(new StringBuffer().append(methodNameTemplate)
							.append("WARNING:  child  is null ,so continuing ")
							.toString());
					continue;
				}
				name = attrNe.getChildContent("name");

				uuid = attrNe.getChildContent("uuid");

				counterList = attrNe.getChildByName("counters").getChildren();
				String vserverName = name;
				for (Iterator itr = counterList.iterator(); itr.hasNext();) {
					counterElem = (NaElement) itr.next();
					counterName = counterElem.getChildContent("name");

					// A missing value reads as 0.
					counterValue = counterElem.getChildLongValue("value", 0);
					printOut(new StringBuffer().append(methodNameTemplate)
							.append("counterName :").append(counterName)
							.append(", counterValue :").append(counterValue)
							.toString());

					// Because counterlist is not cleared between instances, a counter absent from
					// one instance's reply keeps an earlier instance's value in this batch instead
					// of becoming NADbl.
					counterlist.put(counterName, new Double(counterValue));
				}

				// No perf counter is removed
				String removeCounter = null;
				perfList = new ArrayList();
				perfList = getPerfList(counterlist, counters, timeID,
						removeCounter);
				// Keyed by instance name, which is the key computeMeasures iterates over.
				currPerfHT.put(vserverName, perfList);
				printOut(new StringBuffer().append(methodNameTemplate).append(
						"HAshTable currPerfHT values  :").append(currPerfHT)
						.toString());
			}
		} catch (Exception e) {

			logToErrorFile("Error :",
					"NetCluLunPerfTest error occured in getoutput:", e
							.toString());
			printOut("Error",
					new StringBuffer().append(
							"NetCluLunPerfTest error occured in getoutput:")
							.append(e.toString()).toString());
			e.printStackTrace();
		}

	}

	/**
	 * Turns two samples into six figures. The operation rates are each ops change divided by the
	 * timestamp change at index 0. The latencies are each latency change divided by the matching
	 * ops change, and avg_latency uses the sum of all three ops changes. If getDiffList yields
	 * time 60, latencies 9000/6000/3000 and other/read/write ops 0/600/300, then IO is 900, all
	 * three latencies are 10, and the rates are 0, 10 and 5.
	 */
	private ArrayList calcPerfMeas(String vserverName, ArrayList currList,
			ArrayList prevList) {
		String methodNameTemplate = methodNameTemplate("calcPerfMeas");

		ArrayList outputList = new ArrayList();
		ArrayList diffList = getDiffList(currList, prevList);
		Double other_ops = null;
		Double write_latency = null;
		Double read_latency = null;
		double IO = (((Double) diffList.get(4)).doubleValue())
				+ (((Double) diffList.get(5)).doubleValue())
				+ (((Double) diffList.get(6)).doubleValue());
		Double avg_latency = divide(diffList.get(1), new Double(IO));

		read_latency = divide(diffList.get(2), diffList.get(5));
		write_latency = divide(diffList.get(3), diffList.get(6));

		other_ops = divide(diffList.get(4), diffList.get(0));
		Double read_ops = divide(diffList.get(5), diffList.get(0));
		Double write_ops = divide(diffList.get(6), diffList.get(0));

		outputList.add(other_ops);
		outputList.add(read_ops);
		outputList.add(write_ops);

		outputList.add(avg_latency);
		outputList.add(read_latency);
		outputList.add(write_latency);
		printOut((new StringBuffer()).append(methodNameTemplate).append(
				"ArrayList outputList Values :").append(outputList).toString());
		return (outputList);
	}

	/**
	 * Builds one row: element 0 is the timestamp parsed as a Double, then each counter in the
	 * order of counters, with NADbl for a counter absent from counterlist. A counter equal to
	 * removeCounter, ignoring case, is dropped, which shifts later indexes; the caller passes
	 * null, so all six are kept and the row has seven elements.
	 */
	private ArrayList getPerfList(Hashtable counterlist, String[] counters,
			String timeID, String removeCounter) {

		Double myDouble = null;
		Hashtable processedMap = new Hashtable();
		int len = counters.length;
		ArrayList list = null;
		String counterName = "";

		list = new ArrayList();
		list.add(new Double(timeID));
		for (int i = 0; i < len; i++) {

			counterName = counters[i];

			if ((removeCounter == null)
					|| (!removeCounter.equalsIgnoreCase(counterName))) {

				myDouble = (Double) counterlist.get(counterName);
				if (myDouble == null)
					myDouble = NADbl;
				list.add(myDouble);
			}
		}
		return (list);
	}

	/**
	 * Runs two cycles two seconds apart, so the second has the first as its baseline and can
	 * produce measures.
	 */
	public static void main(String[] args) {
		NetCluLunPerfTest cluLunPerf = new NetCluLunPerfTest(
				args);

		cluLunPerf.computeMeasures(new Hashtable());

		// sleep 2 sec
		try {
			Thread.sleep(2000);
		} catch (InterruptedException ie) {
			// no-op
		}

		cluLunPerf.computeMeasures(new Hashtable());
	}

	protected double NetAppCluLogSizeLimitInMB = 5000000.000;
	/**
	 * Log file under the install directory's agent/logs folder; rotation keeps one older copy
	 * beside it with a .1 suffix.
	 */
	protected static final String NETAPP_CLUSTER_DEBUG_LOG_LOCATION = new StringBuffer()
			.append(EgInstallInfo.getInstallDir()).append("/agent/logs/")
			.append("NetAppClusterLog").toString();
	private static final String EG_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Same pattern as EG_TIME_FORMAT; printOut uses it to stamp console lines.
	 */
	private static final SimpleDateFormat MY_SDF = new SimpleDateFormat(
			"MM/dd/yyyy HH:mm:ss");

	/**
	 * Appends one line to the cluster debug log, first rotating the log once it reaches the limit:
	 * the old .1 copy is deleted and the current file is renamed to .1. The limit is compared
	 * directly with File.length, which is in bytes. Being static and synchronized, calls from all
	 * instances write one at a time. If the file cannot be opened the line is dropped; other
	 * errors are printed to standard output.
	 */
	public static synchronized void debugLogToFile(String debugDataX,
			double NetAppCluLogSizeLimitInMB) {
		try {
			PrintWriter dbgFile = null;
			String debugFileWithDir = NETAPP_CLUSTER_DEBUG_LOG_LOCATION;
			File fileObj = new File(debugFileWithDir);
			if (fileObj.exists()) {
				if (fileObj.length() >= NetAppCluLogSizeLimitInMB) {
					String debugFileBackupWithDir = new StringBuffer().append(
							debugFileWithDir).append(".1").toString();
					File fileObjBck = new File(debugFileBackupWithDir);
					if (fileObjBck.exists()) {
						fileObjBck.delete();
					}
					EgInstallInfo.fileRename(debugFileWithDir,
							debugFileBackupWithDir);
				}
			}

			try {
				dbgFile = new PrintWriter(new FileWriter(debugFileWithDir, true));
			} catch (Exception e) {
				if (dbgFile != null)
					dbgFile.close();
				dbgFile = null;
				return;
			}
			dbgFile.println(debugDataX);
			dbgFile.close();
		} catch (Exception e) {
			System.out.println("[debugLogToFile] : Exception is : " + e.toString());
		}
	}

	/**
	 * Builds the "[name] :" prefix that starts this class's log lines.
	 */
	protected String methodNameTemplate(String methodName) {
		return new StringBuffer().append("[").append(methodName).append("] :")
				.toString();
	}

	public void printOut(String printOutMsg) {
		printOut(printOutMsg, true);
	}

	/**
	 * Prints to standard output only when debugOnOff is true, stamped with the current time,
	 * reportingName and entity; the one-argument form always prints.
	 */
	public void printOut(String printOutMsg, boolean debugOnOff) {
		if (debugOnOff)
			System.out
					.println(new StringBuffer().append(" >> [ ").append(
							MY_SDF.format(new Date())).append(
							" ] : [ ").append(reportingName).append(" ] : [ ")
							.append(entity).append(" ] : >> ").append(
									printOutMsg).toString());
	}

	/**
	 * The three put...ToLogfile helpers differ only in the level passed to logToErrorFile, and
	 * each tags the message with reportingName and entity.
	 */
	public void putErrorMessageToLogfile(String currMessage) {
		logToErrorFile("ERROR :", new StringBuffer().append(reportingName)
				.append(" : ").append(entity).toString(), currMessage);
	}

	public void putInfoMessageToLogfile(String currMessage) {
		logToErrorFile("INFO :", new StringBuffer().append(reportingName)
				.append(" : ").append(entity).toString(), currMessage);
	}

	public void putWarningMessageToLogfile(String currMessage) {
		logToErrorFile("WARNING :", new StringBuffer().append(reportingName)
				.append(" : ").append(entity).toString(), currMessage);
	}

	/**
	 * Captures e's full stack trace as text and logs it as an error; if capturing fails,
	 * e.toString() is logged instead.
	 */
	public void printOutStackTrace(String otherMessage, Exception e) {
		String messagePrefix = new StringBuffer().append("[StackTrace] :")
				.append(otherMessage).append(" :").toString();
		String stackTrace = null;
		try {
			StringWriter se = new StringWriter();
			PrintWriter pw = new PrintWriter(se);

			e.printStackTrace(pw);
			stackTrace = se.toString();
			pw.close();
		} catch (Exception ex) {
			stackTrace = e.toString();
		}
		putErrorMessageToLogfile(new StringBuffer().append(messagePrefix)
				.append(stackTrace).toString());
	}

}
