/*
 * Reports Cluster CSV Volume Manager counters for each instance, turning eight raw readings into
 * 18 measures per instance. computeMeasures chooses local or perfmon collection, returns early
 * when the OS string contains 2008, discovers the instances, and then reads a matrix with one row
 * per instance. Byte rates go through convertToKbps, and operation rates have negatives replaced
 * by -5. addValues then builds the direct, redirected and combined totals. Exceptions are written
 * to the error file as a stack trace rather than printed.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluCSVVolMgrTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;

	/**
	 * Instance discovery and every counter read use this object name with the counters array, so
	 * column j of each row holds counters[j].
	 */
	private String object = "Cluster CSV Volume Manager";

	private static String[] counters = { 
		"IO Read Bytes/sec ", 
		"IO Write - Bytes/sec", 
		"IO Read Bytes/sec - Redirected",
		"IO Write Bytes/sec - Redirected", 
		"IO Read/sec - Redirected", 
		"IO Writes/sec - Redirected", 
		"IO Reads/sec ",
		"IO Writes/sec " 
	};

	public FCCluCSVVolMgrTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable runTimeParams) {
		try {
			double[][] counterValues = null;
			String[] instance = null;
			if (meAgentless == false) {

				String osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
				// A 2008 result returns before any utility is created and without calling
				// stopTest.
				if (osName != null && osName.indexOf("2008") > -1) {
					return;
				}
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				instance = EgJNIUtil.discoverInstances(object);

				if (instance == null || instance.length == 0) {
					System.out.println("[FCCluCSVVolMgrTest] instances is NULL or size is zero");
					stopTest();
					return;
				}

				counterValues = egPerfUtil.getCounterValue(object, instance, counters);
			} else if (isPerfmon) {

				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out.println("[FCCluCSVVolMgrTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				String osName = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
				if (osName != null && osName.indexOf("2008") > -1) {
					return;
				}

				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				instance = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost);

				if (instance == null || instance.length == 0) {
					System.out.println("[FCCluCSVVolMgrTest] instances is NULL or size is zero");
					stopTest();
					return;
				}
				counterValues = egPerfUtil.getCounterValue(object, instance, counters, targetHost, "perfmon");
			}

			// This is also reached by agentless runs without perfmon, because neither branch sets
			// counterValues for them.
			if (counterValues == null) {
				System.out.println("[FCCluCSVVolMgrTest] counterValues is null");
				stopTest();
				return;
			}

			int len = instance.length;

			for (int k = 0; k < len; k++) {
				String instanceName = instance[k].trim();
				// The indices follow the counters array: columns 4 and 5 are the redirected read
				// and write rates, and columns 6 and 7 are the direct ones.
				double readBytes = counterValues[k][0];
				double writeBytes = counterValues[k][1];
				double redReadBytes = counterValues[k][2];
				double redWriteBytes = counterValues[k][3];
				double redReadtps = counterValues[k][4];
				double redWritetps = counterValues[k][5];
				double tpsRead = counterValues[k][6];
				double tpsWrite = counterValues[k][7];
				readBytes = convertToKbps(readBytes);
				writeBytes = convertToKbps(writeBytes);
				redReadBytes = convertToKbps(redReadBytes);
				redWriteBytes = convertToKbps(redWriteBytes);
				// Per-second operation counts are kept as is; negatives become -5.
				tpsRead = (tpsRead >= 0.0) ? tpsRead : -5.00;
				tpsWrite = (tpsWrite >= 0.0) ? tpsWrite : -5.00;
				redReadtps = (redReadtps >= 0.0) ? redReadtps : -5.00;
				redWritetps = (redWritetps >= 0.0) ? redWritetps : -5.00;

				// Each sum skips non-positive parts, so a -5 side contributes nothing; for
				// example, 8 and -5 give 8. totalAllBytes adds the read and write totals, so it
				// covers all four byte rates.
				double totalBytes = addValues(readBytes, writeBytes);
				double totalRedBytes = addValues(redReadBytes, redWriteBytes);
				double totalReadBytes = addValues(readBytes, redReadBytes);
				double totalWriteBytes = addValues(writeBytes, redWriteBytes);
				double totalAllBytes = addValues(totalReadBytes, totalWriteBytes);
				double totalTps = addValues(tpsRead, tpsWrite);
				double totalRedTps = addValues(redReadtps, redWritetps);
				double totalReadTps = addValues(tpsRead, redReadtps);
				double totalWriteTps = addValues(tpsWrite, redWritetps);
				double totalAllTps = addValues(totalReadTps, totalWriteTps);

				// The order of these additions fixes each measure's position. First come three
				// byte groups, each giving read, write and sum, and then the same three groups for
				// operation rates.
				ArrayList measures = new ArrayList();
				measures.add(new Double(readBytes));
				measures.add(new Double(writeBytes));
				measures.add(new Double(totalBytes));
				measures.add(new Double(redReadBytes));
				measures.add(new Double(redWriteBytes));
				measures.add(new Double(totalRedBytes));
				measures.add(new Double(totalReadBytes));
				measures.add(new Double(totalWriteBytes));
				measures.add(new Double(totalAllBytes));
				measures.add(new Double(tpsRead));
				measures.add(new Double(tpsWrite));
				measures.add(new Double(totalTps));
				measures.add(new Double(redReadtps));
				measures.add(new Double(redWritetps));
				measures.add(new Double(totalRedTps));
				measures.add(new Double(totalReadTps));
				measures.add(new Double(totalWriteTps));
				measures.add(new Double(totalAllTps));
				addNewMeasure(instanceName, measures);
			}
		} catch (Exception e) {
			// The stack trace goes to the error file under the entity name. stopTest is not called
			// here, so the utility is kept for the next run.
			String error = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, error);
		}
	}

	/**
	 * Function to convert to Kbps
	 * 
	 * @param val
	 * @return valInKB
	 */
	private double convertToKbps(double val) {
		// A negative input yields -5. Otherwise bytes per second become kilobits per second; for
		// example, 1024 gives 1024*8/1024 = 8, and 0 stays 0.
		double valInKB = -5.00;
		if (val >= 0.0) {
			double byteToBit = val * 8;
			valInKB = (byteToBit) / 1024;
		}
		return valInKB;
	}

	/**
	 * Function to get the sum of two values
	 * 
	 * @param val1
	 * @param val2
	 * @return totVal
	 */
	private double addValues(double val1, double val2) {
		// Only positive arguments are summed, so the result is at least 0: 3 and 4 give 7, -5 and
		// 4 give 4, and -5 and -5 give 0.
		double totVal = 0.0;
		if (val1 > 0.0) {
			totVal += val1;
		}
		if (val2 > 0.0) {
			totVal += val2;
		}
		return totVal;
	}

	/**
	 * Stop the performance counter utility
	 */
	@Override
	public void stopTest() {
		// Clearing the field makes the next computeMeasures build a new utility; in perfmon mode
		// it also repeats the host availability check.
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
}
