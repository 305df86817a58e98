/*
 * Samples ten DynamicStore counters of a performance object and reports them as ten measures on
 * each call. Values come either straight from EgJNIUtil or from running EgPerfmon.exe, locally or
 * on the monitored host through XCmdGeneric. The program's "No_Instances=" output line carries the
 * values, separated by '#'. Eight of the counters become differences against the readings kept in
 * gatewayList from the previous call, and the byte counts among them are divided by 1024.
 * Reads/sec and writes/sec pass through unchanged, and the first call with values reports -5 for
 * the eight differences.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * Gateway Update Count measures the total number of gateway update messages received from the bottom tier by the middle tier gateways. 
   Gateway Update, Bytes Sent measures the number of bytes of the gateway update messages sent from gateways at the top tier to the middle tier.
   Query Count measures the total number of Get and Exists queries received by the middle tier gateways.
   Query Request, Bytes Received  measures the number of bytes received for dynamic store queries.
   Query Response, Bytes Sent measures the number of bytes sent by gateways in response to dynamic store queries.
   Reads and Writes per second measures the number of Gets (Reads) and Sets (Writes) issued by the user.
   Update Bytes Received measures the total number of bytes received for dynamic store updates.
   Updates Packets Received measures the total number of update events received.
   Update Response Bytes Sent measures the number of update response bytes sent from gateways in response to the dynamic store update request.
 */

public class CtxDynamicStoreTest extends GenericTest {

	// Variables for perfmon
	EgJNIUtil egPerfUtil = null;
	/**
	 * The performance object name; it is also the first quoted argument in execCmd.
	 */
	private static String object = "Citrix MetaFrame Presentation Server";
	/**
	 * Values from either source are matched to these names by position, so index 5 is reads/sec
	 * and index 9 is writes/sec.
	 */
	private static String[] counters = {
			"DynamicStore Gateway Update Count",
			"DynamicStore Gateway Update, Bytes Sent",
			"DynamicStore Query Count",
			"DynamicStore Query Request, Bytes Received",
			"DynamicStore Query Response, Bytes Sent",
			"DynamicStore reads/sec",
			"DynamicStore Update Bytes Received",
			"DynamicStore Update Packets Received",
			"DynamicStore Update Response Bytes Sent",
			"DynamicStore writes/sec"
	};
	/**
	 * Counts remote runs since the last check for EgPerfmon.exe on the remote host; the check, and
	 * the copy if the file is missing, happen only when this is 0.
	 */
	private int checkCt = 0;
	/**
	 * Base passed to getRandom; the remote check repeats after roughly 9 to 27 runs.
	 */
	private static int maxCheckCt = 18;

	/**
	 * The "Separate_process" value: none, null, auto or absent means the choice is made from the
	 * OS name, true or yes forces EgPerfmon.exe, and any other value forces JNI.
	 */
	private String execStr = null;
	private boolean isExec = false;
	/**
	 * noOfcount and interval become the first two arguments of EgPerfmon.exe.
	 */
	private int noOfcount = 1;
	private int interval = 1;
	private String realCmd = "";
	/**
	 * The quoted object followed by each of the ten quoted counter names, separated by spaces.
	 */
	private static String execCmd = "\"" + object + "\" \"" + counters[0]	+ "\" \"" + counters[1] + "\" \"" + counters[2] + "\" \""
			+ counters[3] + "\" \"" + counters[4] + "\" \"" + counters[5] + "\" \"" + counters[6] + "\" \""
			+ counters[7] + "\" \"" + counters[8] + "\" \"" + counters[9] + "\"";

	/**
	 * Holds the eight raw readings of the previous call in the order they are added below;
	 * reads/sec and writes/sec are not kept.
	 */
	private ArrayList gatewayList = new ArrayList();
	/**
	 * Stays true until the first call that gets values; that call only seeds gatewayList.
	 */
	private boolean firstTime = true;
	

	public CtxDynamicStoreTest(String[] argStr) {
		super(argStr);
		setMeasureCount(10);
		isDynamicInfoTest = true;
		execStr = getValueForParam("Separate_process");

		// A measurePeriod of 240000 or more gives interval 4, 180000 or more gives 3, and 120000
		// or more gives 2; anything less keeps 1.
		if (measurePeriod >= 240000) {
			interval = 4;
		} else if (measurePeriod >= 180000) {
			interval = 3;
		} else if (measurePeriod >= 120000) {
			interval = 2;
		}
		// The local command; the remote form below runs the program from the XCmd remote directory
		// instead.
		realCmd = EgInstallInfo.getInstallDir() + "\\lib\\EgPerfmon.exe " + noOfcount + " " + interval + " " + execCmd;
	}

	@Override
	public void computeMeasures(Hashtable calues) {
		boolean nbtLookedUp = false;
		// The mode is decided again on every call, so in the auto case the OS lookup repeats each
		// time.
		if (execStr == null || execStr.equalsIgnoreCase("none") || execStr.equalsIgnoreCase("null") ||  execStr.equalsIgnoreCase("auto")) {
			String moduleName = "", osName = "";

			if (!meAgentless) {
				WindowsOsHelper helper = new WindowsOsHelper(reportingName,
						meAgentless);
				osName = helper.setOs();
			} else {
				// Agentless monitoring needs nbtName before the OS can be read; if it stays null,
				// the cached OS entry for reportingName is removed and the test stops.
				checkNbt();
				nbtLookedUp = true;
				if (nbtName == null) {
					System.out.println("Failed to get NbtName for "
							+ targetHost);
					WindowsOsHelper.osNameHash.remove(reportingName);
					stopTest();
					return;
				}
				WindowsOsHelper helper = new WindowsOsHelper(nbtName,
						reportingName, meAgentless);
				osName = helper.setOs();
			}
			// An OS name containing "2003" reads through JNI; any other name, including null, runs
			// EgPerfmon.exe.
			if ( osName != null && (osName.indexOf("2003") > -1)) {
				isExec = false;
			} else {
				isExec = true;
			}
		} else if (execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes")) {
			isExec = true;
		} else {
			isExec = false;
		}
		double[] values = null;
		ArrayList execOutput = null;

		// Four paths are possible: local program, local JNI, remote program and remote JNI.
		// Agentless monitoring without isPerfmon reads nothing, so values stay null and the call
		// ends with an error below.
		if (!meAgentless) {
			if (isExec) {
				EgUtilities egUtils = EgUtilities.createInstance();
				execOutput = egUtils.getExecOutputLines(realCmd);
			} else {
				if (egPerfUtil == null) {
					egPerfUtil = new EgJNIUtil();
				}
				values = egPerfUtil.getCounterValue(object, counters);
			}
		} else {
			if (isPerfmon) {
				// nbtLookedUp avoids a second checkNbt when the auto branch has already done one.
				if (!nbtLookedUp) {
					checkNbt();
					if (nbtName == null) {
						System.out.println("Failed to get NbtName for "
								+ targetHost);
						stopTest();
						return;
					}
				}
				if (isExec) {
					ArrayList commandOutput = null;
					XCmdGeneric objGeneric = new XCmdGeneric(nbtName);
					
					String sourceFileStr = EgInstallInfo.getInstallDir() + "/lib/EgPerfmon.exe";
			        try{
			        	// Errors in the check or copy are printed, and the remote command is still
			        	// attempted.
			        	if( checkCt == 0 && !objGeneric.checkForExeOnRemote("EgPerfmon.exe") ){
							objGeneric.copyExeToRemote(sourceFileStr, true);
			        	}
						checkCt++;
						// The threshold is drawn again on each run, so checkCt returns to 0 after
						// a varying number of runs.
						if(checkCt >= getRandom(maxCheckCt)){
							checkCt=0;
						}
			        }catch(Exception e){
			        	e.printStackTrace();
			        }
					
					execOutput = objGeneric.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "EgPerfmon.exe "
							+ noOfcount + " " + interval + " " + execCmd);
				} else {
					if (egPerfUtil == null) {
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					if (egPerfUtil != null) {
						values = egPerfUtil.getCounterValue(object,	counters, nbtName, "perfmon");
					}
				}
			}
		}

		if (isExec) {
			// When the result has two or more entries, its first entry is itself the list of
			// output lines and replaces the result.
			if (execOutput != null && execOutput.size() >= 2) {
				execOutput = (ArrayList) execOutput.get(0);
			}
			if (execOutput != null && execOutput.size() > 0) {
				int size = execOutput.size();
				for (int i = 0; i < size; i++) {
					String line = (String) execOutput.get(i);
					if (line == null) {
						continue;
					}
					line = line.trim();
					// Only a line starting with "No_Instances=" carries data, and it needs at
					// least ten '#'-separated fields; "No_Instances=1#2#3#4#5#6#7#8#9#10" gives
					// values 1 to 10. A later matching line overwrites an earlier one.
					if (line.startsWith("No_Instances=")) {
						line = line.substring(line.indexOf("=") + 1);
						StringTokenizer st = new StringTokenizer(line, "#");
						if (st.countTokens() >= 10) {
							values = new double[10];

							int index = 0;
							while (st.hasMoreTokens()) {
								values[index] = EgLangInfo.getDoubleValue(st.nextToken());
								index++;
							}
						}
					}
				}
			}
		}

		// With no values the test reports an error, releases JNI and adds no measures; firstTime
		// and gatewayList are left as they were.
		if (values == null || values.length == 0) {
			setErrorMessage("No counter values are available ..." + targetHost);
			stopTest();
			return;
		}
		ArrayList measures = new ArrayList();
		// These stay at -5 on the first call, which only seeds gatewayList.
		double gateWayUpdateCount = -5, gateWayBytesSent = -5, queryCount = -5, queryReceived = -5, queryResponseSent = -5, updateBytesReceived = -5, updatePacketRecd = -5, updateResponseSent = -5;
		// Any negative raw value is treated as -1 from here on.
		double gatewayCnt = values[0] < 0 ? -1 : values[0];
		double gateWayBytes = values[1] < 0 ? -1 : values[1];
		double queryCnt = values[2] < 0 ? -1 : values[2];
		double queryData = values[3] < 0 ? -1 : values[3];
		double queryResponseData = values[4] < 0 ? -1 : values[4];
		double readValue = values[5] < 0 ? -1 : values[5];
		double updateBytes = values[6] < 0 ? -1 : values[6];
		double updatePackets = values[7] < 0 ? -1 : values[7];
		double updateResponse = values[8] < 0 ? -1 : values[8];
		double writeValue = values[9] < 0 ? -1 : values[9];

		// An empty gatewayList is also handled as a first call.
		if (firstTime || gatewayList == null || gatewayList.size() <= 0) {
			firstTime = false;
		} else {
			double old_gatewayCnt = ((Double) gatewayList.get(0)).doubleValue();
			double old_gateWayBytes = ((Double) gatewayList.get(1)).doubleValue();
			double old_queryCnt = ((Double) gatewayList.get(2)).doubleValue();
			double old_queryData = ((Double) gatewayList.get(3)).doubleValue();
			double old_queryResponseData = ((Double) gatewayList.get(4)).doubleValue();
			double old_updateBytes = ((Double) gatewayList.get(5)).doubleValue();
			double old_updatePackets = ((Double) gatewayList.get(6)).doubleValue();
			double old_updateResponse = ((Double) gatewayList.get(7)).doubleValue();

			// A rise over the previous reading gives the difference; otherwise the current raw
			// value is used. Previous 100 and current 130 give 30, while a drop to 50 gives 50.
			if(gatewayCnt > 0 && gatewayCnt > old_gatewayCnt){
				gateWayUpdateCount = gatewayCnt - old_gatewayCnt;
			}else{
				gateWayUpdateCount = gatewayCnt;
			}
			if(gateWayBytes > 0 && gateWayBytes > old_gateWayBytes){
				gateWayBytesSent = gateWayBytes - old_gateWayBytes;
			}else{
				gateWayBytesSent = gateWayBytes;
			}
			// Previous 2048 and current 6144 give 4096, reported as 4.0 after the division.
			gateWayBytesSent /= 1024;
			if(queryCnt > 0 && queryCnt > old_queryCnt){
				queryCount = queryCnt - old_queryCnt;
			}else{
				queryCount = queryCnt;
			}
			if(queryData > 0 && queryData > old_queryData){
				queryReceived = queryData - old_queryData;
			}else{
				queryReceived = queryData;
			}
			queryReceived /= 1024;
			if(queryResponseData > 0 && queryResponseData > old_queryResponseData){
				queryResponseSent = queryResponseData - old_queryResponseData;
			}else{
				queryResponseSent = queryResponseData;
			}
			queryResponseSent /= 1024;
			if(updateBytes > 0 && updateBytes > old_updateBytes){
				updateBytesReceived = updateBytes - old_updateBytes;
			}else{
				updateBytesReceived = updateBytes;
			}
			updateBytesReceived /= 1024;
			if(updatePackets > 0 && updatePackets > old_updatePackets){
				updatePacketRecd = updatePackets - old_updatePackets;
			}else{
				updatePacketRecd = updatePackets;
			}
			if(updateResponse > 0 && updateResponse > old_updateResponse){
				updateResponseSent = updateResponse - old_updateResponse;
			}else{
				updateResponseSent = updateResponse;
			}
			updateResponseSent /= 1024;
		}
		// Stores the raw current readings, not the differences, in the same order the else branch
		// reads them back at indices 0 to 7.
		gatewayList.clear();
		gatewayList.add(new Double(gatewayCnt));
		gatewayList.add(new Double(gateWayBytes));
		gatewayList.add(new Double(queryCnt));
		gatewayList.add(new Double(queryData));
		gatewayList.add(new Double(queryResponseData));
		gatewayList.add(new Double(updateBytes));
		gatewayList.add(new Double(updatePackets));
		gatewayList.add(new Double(updateResponse));

		// The measure order differs from the counter order: writes/sec follows reads/sec, ahead of
		// the three update measures.
		measures.add(new Double(gateWayUpdateCount));
		measures.add(new Double(gateWayBytesSent));
		measures.add(new Double(queryCount));
		measures.add(new Double(queryReceived));
		measures.add(new Double(queryResponseSent));
		measures.add(new Double(readValue));
		measures.add(new Double(writeValue));
		measures.add(new Double(updateBytesReceived));
		measures.add(new Double(updatePacketRecd));
		measures.add(new Double(updateResponseSent));

		addNewMeasure(measures);
	}

	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
	/**
	 * Returns min + r*(max-min) truncated to long, with min at half and max at one and a half
	 * times maxRange; for 18 and r of 0.5 this is 9 + 0.5*18 = 18.
	 */
	public long getRandom(int maxRange){
		double max = maxRange*1.5;
		double min = maxRange*0.5;
		
		return (long)(min+EgMainAgent.getRandom()*(max-min));
	}

	/**
	 * Runs the test from the command line, sampling once a second with no end.
	 */
	public static void main(String[] arg) throws Exception {
		CtxDynamicStoreTest test = new CtxDynamicStoreTest(arg);
		Hashtable res = new Hashtable();
		while (true) {
			test.computeMeasures(res);
			Thread.sleep(1000);
		}
	}
}
