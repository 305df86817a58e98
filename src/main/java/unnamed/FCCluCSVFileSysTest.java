/*
 * Reports Cluster CSV File System counters for each instance, turning 17 raw readings into 37
 * measures per instance. computeMeasures picks local or perfmon collection, returns early when the
 * OS string contains 2008, discovers the instances, and reads a matrix with one row per instance
 * and one column per entry of counters. Each row is cleaned, rescaled and combined through
 * addValues, then added under the trimmed instance name. The EgJNIUtil field is created only when
 * needed and is released by stopTest whenever discovery or collection fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluCSVFileSysTest extends GenericTest {

	private EgJNIUtil egPerfUtil = null;
	private boolean flag = false;
	
	private static final String object = "Cluster CSV File System";
	
	/**
	 * Each counter row has its columns in the order of this array, and the fixed index reads below
	 * depend on it. Adding or reordering names means changing those indices too.
	 */
	private static final String[] counters = {
		"Volume State",
		"IO Read Bytes/sec",
		"IO Write Bytes/sec",
		"Redirected Read Bytes/sec",
		"Redirected Write Bytes/sec",	
		"IO Reads/sec",
		"IO Writes/sec",
		"Redirected Reads/sec",
		"Redirected Writes/sec",
		"IO Read Latency",
		"IO Write Latency",	
		"Redirected Read Latency",
		"Redirected Write Latency",
		"IO Read Queue Length",
		"IO Write Queue Length",	
		"Redirected Read Queue Length",
		"Redirected Write Queue Length"
	};
	
	/**
	 * Runs a single measurement pass with the command-line arguments and an empty runtime
	 * parameter table.
	 */
	public static void main(String[] args) {
		FCCluCSVFileSysTest obj = new FCCluCSVFileSysTest(args);
		Hashtable runTimeParams = new Hashtable();
		obj.computeMeasures(runTimeParams);
	}

	public FCCluCSVFileSysTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	// Method to compute measures
	@Override
	public void computeMeasures(Hashtable runTimeParams) {
		try {
			double[][] counterValues = null;
			String[] instance = null;
			
			if (meAgentless == false) {

				// The OS is detected on every call. A 2008 result returns before the utility is
				// created and without calling stopTest.
				String osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
				
				if (osName != null && osName.indexOf("2008") > -1) {
					return;
				}
				
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				// An empty or null instance list releases the utility and ends the run.
				instance = EgJNIUtil.discoverInstances(object); 
				
				if (instance == null || instance.length == 0) {
					System.out.println("[" + entity + "] No instance found!. So return!");
					stopTest();
					return;
				}
				counterValues = egPerfUtil.getCounterValue(object,instance,counters);
				
			} else if (isPerfmon) { // perfmon
				// nbtName must be resolved first, because the remote OS helper takes it as an
				// argument.
				checkNbt();
				if (nbtName == null || nbtName.length() == 0) {
					System.out.println("[" + entity + "] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
				}
				
				String osName = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs(); // perfmon
				
				if (osName != null && osName.indexOf("2008") > -1) {
					return;
				}
				
				if (egPerfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				// The remote discovery call takes targetHost, and its instances feed the
				// five-argument read that passes the host and the perfmon mode.
				instance = EgJNIUtil.discoverPdhInstancesWithTotal(object, targetHost); 
				
				if (instance == null || instance.length == 0) {
					System.out.println("[" + entity + "] No instance found!. So return!");
					stopTest();
					return;
				}
				
				counterValues = egPerfUtil.getCounterValue(object, instance, counters, targetHost, "perfmon");
			}
			
			// An agentless run without perfmon reaches here with counterValues still null, so it
			// always stops the test.
			if (counterValues == null) {
				System.out.println("[" + entity + "] counterValues is null. So return!");
				stopTest();
				return;
			}

			int len = instance.length;
			// Row k of counterValues belongs to instance[k]. The loop expects at least as many
			// rows as instances and 17 values in each row.
			for(int k=0; k<len ; k++) {
				
				String instanceName = instance[k].trim();
				
				double volumeState = counterValues[k][0];
				double readBytes = counterValues[k][1];
				double writeBytes = counterValues[k][2];
				double redReadBytes = counterValues[k][3];
				double redWriteBytes = counterValues[k][4];	
				double reads = counterValues[k][5];
				double writes = counterValues[k][6];
				double redReads = counterValues[k][7];
				double redWrites = counterValues[k][8];
				double readLatency = counterValues[k][9];
				double writeLatency = counterValues[k][10];	
				double redReadLatency = counterValues[k][11];
				double redWriteLatency = counterValues[k][12];
				double readQueueLen = counterValues[k][13];
				double writeQueueLen = counterValues[k][14];	
				double redReadQueueLen = counterValues[k][15];
				double redWriteQueueLen = counterValues[k][16];

				// Negative raw readings become -5 before any scaling or summing. A -5 then passes
				// through the scaling unchanged, and addValues ignores it.
				if (volumeState < 0.0) {
					volumeState = -5.00;
				}
				if (readBytes < 0.0) {
					readBytes = -5.00;
				}
				if (writeBytes < 0.0) {
					writeBytes = -5.00;
				}
				if (redReadBytes < 0.0) {
					redReadBytes = -5.00;
				}
				if (redWriteBytes < 0.0) {
					redWriteBytes = -5.00;
				}
				if (reads < 0.0) {
					reads = -5.00;
				}
				if (writes < 0.0) {
					writes = -5.00;
				}
				if (redReads < 0.0) {
					redReads = -5.00;
				}
				if (redWrites < 0.0) {
					redWrites = -5.00;
				}
				if (readLatency < 0.0) {
					readLatency = -5.00;
				}
				if (writeLatency < 0.0) {
					writeLatency = -5.00;
				}
				if (redReadLatency < 0.0) {
					redReadLatency = -5.00;
				}
				if (redWriteLatency < 0.0) {
					redWriteLatency = -5.00;
				}
				if (readQueueLen < 0.0) {
					readQueueLen = -5.00;
				}
				if (writeQueueLen < 0.0) {
					writeQueueLen = -5.00;
				}
				if (redReadQueueLen < 0.0) {
					redReadQueueLen = -5.00;
				}
				if (redWriteQueueLen < 0.0) {
					redWriteQueueLen = -5.00;
				}
				
				// Volume state codes 0 to 4 are remapped; for example, 0 becomes 50, 2 becomes 30
				// and 4 becomes 100. Any other value, including the -5 set above, stays as read.
				if(volumeState == 0){
					volumeState = 50.00;
				}else if(volumeState == 1){
					volumeState = 60.00;
				}else if(volumeState == 2){
					volumeState = 30.00;
				}else if(volumeState == 3){
					volumeState = 10.00;
				}else if(volumeState == 4){
					volumeState = 100.00;
				}
				// Byte rates are scaled by 8/1024 only when positive; for example, 2048 becomes
				// 2048/1024*8 = 16. Zero and -5 are kept as they are.
				if(readBytes>0.0){
					readBytes = readBytes/1024*8;
				}
				if(writeBytes>0.0){
					writeBytes = writeBytes/1024*8;
				}
				if(redReadBytes>0.0){
					redReadBytes = redReadBytes/1024*8;
				}
				if(redWriteBytes>0.0){
					redWriteBytes = redWriteBytes/1024*8;
				}
				// Each sum counts only its positive parts, so a -5 input drops out: 16 and -5 give
				// 16, and two -5 inputs give 0 rather than -5. The totals are sums of sums; for
				// example, totalIOBytes adds the total reads and the total writes.
				double ioBytes = addValues(readBytes,writeBytes);
				double redIOBytes = addValues(redReadBytes,redWriteBytes);
				double totalReadBytes = addValues(readBytes,redReadBytes);
				double totalWriteBytes = addValues(writeBytes,redWriteBytes);
				double totalIOBytes = addValues(totalReadBytes,totalWriteBytes);
				double ioReads = addValues(reads,writes);
				double redIOReads = addValues(redReads,redWrites);
				double totalReads = addValues(reads,redReads);
				double totalWrites = addValues(writes,redWrites);
				double totalIOs = addValues(totalReads,totalWrites);
				double ioLatency = addValues(readLatency,writeLatency);
				double redIOLatency = addValues(redReadLatency,redWriteLatency);
				double totalReadLatency = addValues(readLatency,redReadLatency);
				double totalWriteLatency = addValues(writeLatency,redWriteLatency);
				double totalIOLatency = addValues(totalReadLatency,totalWriteLatency);
				double ioQueueLen = addValues(readQueueLen,writeQueueLen);
				double redIOQueueLen = addValues(redReadQueueLen,redWriteQueueLen);
				double totalReadQueueLen = addValues(readQueueLen,redReadQueueLen);
				double totalWriteQueueLen = addValues(writeQueueLen,redWriteQueueLen);
				double totalIOQueueLen = addValues(totalReadQueueLen,totalWriteQueueLen);
				// Each latency pair is averaged by halving its positive sum, so 4 and 6 give 5. If
				// one side is -5, the other is still halved, so 6 and -5 give 3. totalIOLatency
				// halves a four-value sum, so 4, 6, 2 and 8 give 10.
				if(ioLatency>0.0){
					ioLatency = ioLatency/2.0;
				}
				if(redIOLatency>0.0){
					redIOLatency = redIOLatency/2.0;
				}
				if(totalIOLatency>0.0){
					totalIOLatency = totalIOLatency/2.0;
				}
				
				
				// The order of these additions fixes each measure's position. Volume state comes
				// first. Then, for bytes, operation counts, latency and queue length in turn, come
				// the direct read, write and combined values, the redirected ones, and the
				// direct-plus-redirected totals.
				ArrayList measures = new ArrayList();

				measures.add(new Double(volumeState));
				measures.add(new Double(readBytes));
				measures.add(new Double(writeBytes));
				measures.add(new Double(ioBytes));
				measures.add(new Double(redReadBytes));
				measures.add(new Double(redWriteBytes));
				measures.add(new Double(redIOBytes));
				measures.add(new Double(totalReadBytes));
				measures.add(new Double(totalWriteBytes));
				measures.add(new Double(totalIOBytes));
				measures.add(new Double(reads));
				measures.add(new Double(writes));
				measures.add(new Double(ioReads));
				measures.add(new Double(redReads));
				measures.add(new Double(redWrites));
				measures.add(new Double(redIOReads));
				measures.add(new Double(totalReads));
				measures.add(new Double(totalWrites));
				measures.add(new Double(totalIOs));
				measures.add(new Double(readLatency));
				measures.add(new Double(writeLatency));
				measures.add(new Double(ioLatency));
				measures.add(new Double(redReadLatency));
				measures.add(new Double(redWriteLatency));
				measures.add(new Double(redIOLatency));
				measures.add(new Double(totalReadLatency));
				measures.add(new Double(totalWriteLatency));
				measures.add(new Double(totalIOLatency));
				measures.add(new Double(readQueueLen));
				measures.add(new Double(writeQueueLen));
				measures.add(new Double(ioQueueLen));
				measures.add(new Double(redReadQueueLen));
				measures.add(new Double(redWriteQueueLen));
				measures.add(new Double(redIOQueueLen));
				measures.add(new Double(totalReadQueueLen));
				measures.add(new Double(totalWriteQueueLen));
				measures.add(new Double(totalIOQueueLen));

				addNewMeasure(instanceName, measures);
			}
		} catch (Exception e) { 
			System.out.println("[" + entity
					+ "] Exception occured while runing compute measures: "
					+ e.getMessage());
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * Function to add values, ignoring values that are not positive
	 * 
	 * @param readBytes
	 * @param writeBytes
	 * @return totBytes
	 */
	private double addValues(double readBytes,double writeBytes){
		// Starts from 0 and adds only arguments above zero, so the result is never negative: 3 and
		// 4 give 7, -5 and 4 give 4, and 0 and -5 give 0.
		double totBytes = 0.0;
		if(readBytes>0.0){
			totBytes = readBytes;
		}
		if(writeBytes>0.0){
			totBytes+=writeBytes;
		}
		return totBytes;
	}

}
