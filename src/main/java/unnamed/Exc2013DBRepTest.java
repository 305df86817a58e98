/*
 * Collects replication figures per database copy from two sources and reports them as one row
 * each. It runs a PowerShell script whose output lines hold semicolon-separated fields. Each line
 * yields five numeric state values, and four more text fields are kept in ddHash for detailed
 * diagnosis. It then reads eleven performance counters for every discovered instance, either
 * through the local agent or remotely through perfmon. For each instance, the state values stored
 * under the same key are appended after the counter values, or five -5 values when there are none,
 * and the row goes to addNewMeasure. Exc2013DBRepTest_DD reads ddHash afterwards, and freeTest
 * replaces it with an empty table.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013DBRepTest extends GenericTest {

	/**
	 * Created on first use in computeMeasures and kept across calls; stopTest stops it and sets it
	 * to null, so the next call builds a fresh one.
	 */
	private EgJNIUtil egPerfUtil = null;
	private String cmd = "";
	private String consolePath = "";
	/**
	 * Key is the lowercase, trimmed database name; value is copy queue length, replay queue
	 * length, copy generation number and last copied log time joined by "~!~". computeMeasures
	 * only adds or overwrites entries, so names from earlier runs stay until freeTest.
	 */
	public Hashtable ddHash = new Hashtable();


	/** CONSTANT DATA **/

	private static final String object = "MSExchange Replication";

	/**
	 * The array order fixes each counter's index in a row, 0 to 10; the five script values follow
	 * at indices 11 to 15.
	 */
	private static final String[] counters = { "Continuous replication - block mode Active"
	        		/*  0 */,
	    "CopyGenerationNumber"
	        		/*  1 */,
	    "CopyNotificationGenerationNumber"
	        		/*  2 */,
	    "CopyQueueLength"
	        		/*  3 */,
	    "InspectorGenerationNumber"
	        		/*  4 */,
	    "Log Copy KB/Sec"
	        		/*  5 */,
	    "Log Copying is Not Keeping Up"
	        		/*  6 */,
	    "Log Replay is Not Keeping Up"
	        		/*  7 */,
	    "ReplayGenerationNumber"
	        		/*  8 */,
	    "ReplayLag Percent of Configured Lag"
	        		/*  9 */,
	    "ReplayQueueLength"
	        		/* 10 */,

	};

	public Exc2013DBRepTest(String params[]) {
		super(params);
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;//NO I18N

		consolePath = getValueForParam("XChgExtensionShellPath");	//NO I18N		

		// Script path under the install directory; replaced by the copy in the signed-scripts
		// folder when signed PowerShell scripts are enabled.
		cmd = EgInstallInfo.getInstallDir() + "/lib/XChgDAGStatus.ps1";//NO I18N
		// SIGNED
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir()
					+ "/bin/PSSignedScripts/lib/XChgDAGStatus.ps1";//NO I18N
		}
	}

	/**
	 * Works in three steps: parse the script output into stateTotalParsedTableData and ddHash,
	 * read the counters into totalParsedTableData, then merge the two per instance and report. A
	 * failure in the counter step is caught and logged, and the merge still runs on whatever rows
	 * were collected.
	 */
	public void computeMeasures(Hashtable dynamicresult) {
		Hashtable stateTotalParsedTableData = new Hashtable();

		ArrayList psObjResultList = runCommandForCmdletObject(consolePath,
				cmd);
		if (psObjResultList != null && psObjResultList.size() > 0) {

			// Start at -5; every line that passes the field-count check overwrites all five, so no
			// values leak from one database line into the next.
			int copyStatus = -5;
			int replayLagStatus = -5;
			double replayGenerationNumber = -5;
			double copyNotificationGenerationNumber = -5;
			double nxtLogNumberToReplay = -5;

			int noOfLine = psObjResultList.size();
			for (int i = 0; i < noOfLine; i++) {
				String linedata = (String) psObjResultList.get(i);
				if (linedata == null && linedata.length() == 0) {
					continue;
				}
				linedata = linedata.trim();

			StringTokenizer headerparser = new StringTokenizer(linedata, ";");//NO I18N
   				// Lines with fewer than ten fields are skipped; only the first ten tokens are
   				// read, and any further ones are ignored.
   				if (headerparser.countTokens() >= 10) {
   					String mailboxDatabaseName = headerparser.nextToken();  // Mailbox Datbase Name
   					String copyStatusStr = headerparser.nextToken();
   					String copyQueueLengthStr = headerparser.nextToken();
   					String replayQueueLengthStr = headerparser.nextToken();
   					String replayLagStatusStr = headerparser.nextToken();
					String copyGenerationNumberStr = headerparser.nextToken();
					String replayGenerationNumberStr = headerparser.nextToken();
					String copyNotificationGenerationNumberStr = headerparser.nextToken();
					String nxtLogNumberToReplayStr = headerparser.nextToken();
					String lastCopiedLogTimeStr = headerparser.nextToken();

					// Example: the line "DB01;Mounted;2;5;Healthy;100;98;100;99;T" gives
					// copyStatus 15 and replayLagStatus 16. The list becomes [15, 16, 98, 100,
					// 99], and ddHash gets "2~!~5~!~100~!~T" under "db01".
					copyStatus = getStateValue(copyStatusStr);
					replayLagStatus = getStateValue(replayLagStatusStr);
					replayGenerationNumber = EgLangInfo.getDoubleValue(replayGenerationNumberStr);
					copyNotificationGenerationNumber = EgLangInfo.getDoubleValue(copyNotificationGenerationNumberStr);
					nxtLogNumberToReplay = EgLangInfo.getDoubleValue(nxtLogNumberToReplayStr);

					ArrayList stateValueList = new ArrayList();

					stateValueList.add(new Double(copyStatus));
					stateValueList.add(new Double(replayLagStatus));
					stateValueList.add(new Double(replayGenerationNumber));
					stateValueList.add(new Double(copyNotificationGenerationNumber));
					stateValueList.add(new Double(nxtLogNumberToReplay));

					// The name is lowercased here, but instance names from perfmon are only
					// trimmed before the lookup at the merge. State values attach only where the
					// counter instance name already matches this lowercase form.
					stateTotalParsedTableData.put(mailboxDatabaseName.toLowerCase().trim(), stateValueList);
					ddHash.put(mailboxDatabaseName.toLowerCase().trim(), copyQueueLengthStr + "~!~" + replayQueueLengthStr + "~!~" + copyGenerationNumberStr + "~!~" + lastCopiedLogTimeStr);

   				}
			}
		}


		Hashtable totalParsedTableData = new Hashtable();
		try {
			double[][] counterVal = null;
			String objects[] = null;
			// When neither branch applies, counterVal stays null and the null check below stops
			// the test.
			if (meAgentless == false) {
				if (egPerfUtil == null) { egPerfUtil = new EgJNIUtil(); }
				objects = EgJNIUtil.discoverInstances(object);
				// No instances means nothing to measure, so the counter helper is released and the
				// method returns before any row is reported.
				if (objects == null || objects.length == 0) {
					stopTest();
					return;
				}
				counterVal = egPerfUtil.getCounterValue(object,
						objects, counters);

			} else if (isPerfmon) {
				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out
							.println("[Exc2013DBRepTest] Failed to get NbtName for : "
									+ targetHost);
					stopTest();
					return;
				}
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				objects = EgJNIUtil.discoverPdhInstancesWithTotal(object,
						targetHost);
				if (objects == null || objects.length == 0) {
					stopTest();
					return;
				}
				counterVal = egPerfUtil.getCounterValue(object,
						objects, counters, targetHost, "perfmon");
			}
			if (counterVal == null) {
				stopTest();
				return;
			}

			for (int instance = 0; instance < objects.length; instance++) {
				String instanceName = objects[instance];
				if (instanceName == null || (instanceName.length() == 0)
						|| instanceName.trim().equals("")) {
					continue;
				}
				instanceName = instanceName.trim();
				if (instanceName.equalsIgnoreCase("_total")) { // the total instance is reported as Summary
					instanceName = "Summary";
				}
				ArrayList perfValueList = new ArrayList();

				for (int i = 0; i < counters.length; i++) {
					// Negative counter readings are replaced by -5; all others are kept as read.
					double value = (counterVal[instance][i] < 0) ? -5
							: counterVal[instance][i];
					perfValueList.add(new Double(value));
				}
				// The row holds the eleven counter values, in the order of the counters array.
				totalParsedTableData.put(instanceName, perfValueList);

			}

		} catch (Exception err) {
			System.out
					.println("Exception occured while [Exc2013DBRepTest] compute measures calling : "
							+ err.getMessage());
			err.printStackTrace(System.err);

		}


		Enumeration keys = totalParsedTableData.keys();
		// Appending the state values to the perfmon values of each instance
		while (keys.hasMoreElements()) {
			String instanceName = (String) keys.nextElement();
			if (instanceName == null || instanceName.length() == 0) {
				continue;
			}
			ArrayList totalData = (ArrayList)totalParsedTableData.get(instanceName);
			if (totalData == null || totalData.size() == 0) {
				continue;
			}
			// The lookup is an exact, case-sensitive key match against the names stored during
			// parsing.
			if (stateTotalParsedTableData != null && stateTotalParsedTableData.containsKey(instanceName)) {
 				ArrayList stateValueList = (ArrayList)stateTotalParsedTableData.get(instanceName);
				if (stateValueList != null && stateValueList.size() > 0) {
					totalData.addAll(stateValueList);

				}
			} else {
				// Five -5 placeholders keep every row at sixteen values, so each measure stays at
				// the same position whether or not script data was found.
				ArrayList stateValueList = new ArrayList();

				stateValueList.add(new Double(-5));
				stateValueList.add(new Double(-5));
				stateValueList.add(new Double(-5));
				stateValueList.add(new Double(-5));
				stateValueList.add(new Double(-5));

				totalData.addAll(stateValueList);
			}
			addNewMeasure(instanceName, totalData);
		}

	}

	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
	/**
	 * Expects a two-element result: the output lines first and the error lines second. Error lines
	 * are only printed, and the output list is still returned. Any other result shape, or any
	 * exception, yields null, and computeMeasures then skips the parsing step.
	 */
	private ArrayList runCommandForCmdletObject(String consoleExtensionShellPath, String com) {
		ArrayList psObjResultList = null;
		try {
			//run the PowerShell command using shell and get it in ArrayList.
			ArrayList psCmdoutputArray = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consoleExtensionShellPath, com);
			if (psCmdoutputArray != null && psCmdoutputArray.size() == 2) {
				//parsing the psObject array to read details and add it in ArrayList.
				psObjResultList = (ArrayList)psCmdoutputArray.get(0);
				ArrayList errMsgList = (ArrayList)psCmdoutputArray.get(1);
				if (errMsgList != null && errMsgList.size() > 0) {
					String str = errMsgList.toString();
					System.out.println("Error Message [Exc2013DBRepTest] "+reportingName+" Could not Run cmdlet object  "+ com + " Command :" + str);
				}
			}
		} catch (Exception e) {
			return null;
		}
		return psObjResultList;
	}
	
	/**
	 * Maps a status name, ignoring case, to a code from 0 to 16. Example: "failedandsuspended"
	 * gives 4 and "Healthy" gives 16. Any name not listed gives -5.
	 */
	private int getStateValue (String status) {
		if (status == null && status.length() == 0) {
			return -5;
		}
		int value = -5;
		if (status.equalsIgnoreCase("ServiceDown")) { //NO I18N
			value = 0;
		} else if (status.equalsIgnoreCase("Suspended")) { //NO I18N
			value = 1;
		} else if (status.equalsIgnoreCase("ActivationSuspended")) { //NO I18N
			value = 2;
		} else if (status.equalsIgnoreCase("Failed")) { //NO I18N
			value = 3;
		} else if (status.equalsIgnoreCase("FailedAndSuspended")) { //NO I18N
			value = 4;
		} else if (status.equalsIgnoreCase("DisconnectedAndHealthy")) { //NO I18N
			value = 5;
		} else if (status.equalsIgnoreCase("DisconnectedAndResynchronizing")) { //NO I18N
			value = 6;
		} else if (status.equalsIgnoreCase("Dismounted")) { //NO I18N
			value = 7;
		} else if (status.equalsIgnoreCase("Dismounting")) { //NO I18N
			value = 8;
		} else if (status.equalsIgnoreCase("Resynchronizing")) { //NO I18N
			value = 9;
		} else if (status.equalsIgnoreCase("SinglePageRestore")) { //NO I18N
			value = 10;
		} else if (status.equalsIgnoreCase("Seeding")) { //NO I18N
			value = 11;
		} else if (status.equalsIgnoreCase("SeedingSource")) { //NO I18N
			value = 12;
		} else if (status.equalsIgnoreCase("Initializing")) { //NO I18N
			value = 13;
		} else if (status.equalsIgnoreCase("Mounting")) { //NO I18N
			value = 14;
		} else if (status.equalsIgnoreCase("Mounted")) { //NO I18N
			value = 15;
		} else if (status.equalsIgnoreCase("Healthy")) { //NO I18N
			value = 16;
		}
			

		return value;
	}
	
	/**
	 * Gives the detailed-diagnosis data a new empty table.
	 */
	public void freeTest() {
			ddHash = new Hashtable();
	}

}
