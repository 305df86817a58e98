/*
 * Collects IIS worker process counters of the W3SVC_W3WP performance object, but only when the
 * detected IIS version starts with "7". The version is found once by running iisversion.vbs,
 * locally or on the remote host, and then cached. Counter values come from EgJNIUtil: locally when
 * meAgentless is false, and otherwise from the remote host by its NetBIOS name over perfmon.
 * Instances are grouped by the part of their name after the first underscore, summed, and reported
 * as one row each, with file cache hits and misses turned into a hit percentage against the sums
 * kept from the previous run. The EgJNIUtil handle is stopped and dropped at the end of a run and
 * on most early returns, so the next run creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*======================================================================================
 *THIS IS FOR W3SVC_W3WP OBJ FOR WINDOWS SERVERS.
 *=======================================================================================
*/
public class W3SVCW3WPTest extends GenericTest {
	
	EgJNIUtil egPerfUtil = null;
	private static final String obj = "W3SVC_W3WP";

	/**
	 * Order matters: computeMeasures reads values by index into this array, treats 2 and 12 as
	 * memory counters and 13 and 14 as cache hits and misses, and expects all 19 values per
	 * instance.
	 */
	private static final String[] counters = {
		"Active Requests",
		"Active Threads Count",
		"Current File Cache Memory Usage",
		"Current Files Cached",
		"Requests / Sec",
		"Total HTTP Requests Served",
		"Total Threads",
		"% 401 HTTP Response Sent",
		"% 403 HTTP Response Sent",
		"% 404 HTTP Response Sent",
		"% 500 HTTP Response Sent",
		"Maximum Threads Count",
		"Maximum File Cache Memory usage",
		"File Cache Hits",
		"File Cache Misses",
		"WebSocket Active Requests",
		"WebSocket Connection Attempts / Sec",
		"WebSocket Connections Accepted / Sec",
		"WebSocket Connections Rejected / Sec"	
	};
	/**
	 * Looked up again while it is null, empty or "-", the value getIISVersion returns on failure.
	 */
	String version = null;
	
	/**
	 * Maps an instance group name to a list of the summed file cache hits and misses from the
	 * previous run.
	 */
	private Hashtable prevMeasureHash = new Hashtable();
	
	
	public W3SVCW3WPTest(String[] args) {
		super(args);
		// measureCount comes from the base class; above 7 it turns on reading counters 7 to 18 and
		// reporting the extra values.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;		
	}

    public void computeMeasures(Hashtable params) {
		double[][] counterValue = null;
		String[] instValues = null;
	
		if (version == null || version.length() == 0 || version.equals("-")) {
			version = getIISVersion();
		}
		// An unreadable version is "-", which also fails this test, so nothing is measured until
		// the version is found.
		if (!version.startsWith("7")) {
			if(egPerfUtil != null){
						egPerfUtil.stop();
					}
			egPerfUtil = null;
			return;
		}

		if(!meAgentless){

			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}

			// Discovery and the counter read below are each retried once, after 5 ms and 10 ms,
			// when the first call returns null.
			instValues = egPerfUtil.discoverInstancesLocally(obj);

			try{
				if(instValues == null){
					Thread.sleep(5);
					instValues = egPerfUtil.discoverInstancesLocally(obj);
				}
			}
			catch(Exception e){
				System.out.println("["+entity+"] Excpetion in getting Instance values for obj"+obj);
			}

			if(instValues == null || instValues.length == 0){
				if(egPerfUtil != null){
						egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			
			counterValue = egPerfUtil.getCounterValue(obj,instValues,counters);
			
			try{
				if(counterValue == null){
					Thread.sleep(10);
					counterValue = egPerfUtil.getCounterValue(obj,instValues,counters);
				}
			}
			catch(Exception e){
				System.out.println("Excpetion in getting counter values for obj"+obj);
			}
		}

		else{

			if(!isPerfmon)
				return;

			checkNbt();

			// When nbtName is still null after checkNbt, no remote read is tried and the error
			// message is set.
			if(nbtName == null){
				errorMsg = "W3SVCW3WPTEST: can not get the remote host name";
				setErrorMessage(errorMsg);
				if(egPerfUtil != null){
						egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}

			if(egPerfUtil == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}

			// This discovery includes the _Total instance, which the grouping loop below skips.
			instValues = egPerfUtil.discoverPdhInstancesWithTotal(obj,nbtName);
			if(instValues == null || instValues.length <= 0){
				if(egPerfUtil != null){
						egPerfUtil.stop();
				}
				egPerfUtil = null;
				return;
			}
			
			counterValue = egPerfUtil.getCounterValue(obj,instValues,counters,nbtName,"perfmon");
			
		}
		
		if(counterValue == null){
			if(egPerfUtil != null){
						egPerfUtil.stop();
			}
			egPerfUtil = null;
			return;
		}
		
		Hashtable initialHash = new Hashtable();
		// Row i of counterValue is taken to belong to instValues[i].
		for(int i=0;i<instValues.length;i++){
			//dynamic can't have _Total instance value
			if(instValues[i].equals("_Total"))
				continue;
			
			ArrayList finalLine = new ArrayList();

			for(int j=0;j<counters.length;j++){
				double val = counterValue[i][j];
				// Negative readings become -5; memory counters 2 and 12 go from bytes to MB, so
				// 52428800 becomes 50.0.
				if(val < 0) {
					val = -5;
				} else if (j == 2 || j == 12) { // memory counter
					val = val / (double)(1024 *1024);
				}

				finalLine.add(new Double(val));
			}
			String instName = instValues[i];
			// Only the text after the first underscore is kept, so "12_Pool" and "34_Pool" both
			// land in group "Pool" as two lines.
			int index = instName.indexOf("_");
			if(index>-1){
				instName = instName.substring(index+1);
			}
			if(initialHash.containsKey(instName)){
				ArrayList values = (ArrayList)initialHash.get(instName);
				values.add(finalLine);
				initialHash.put(instName,values);
			}else{
				ArrayList values = new ArrayList();
				values.add(finalLine);
				initialHash.put(instName,values);
			}
		}

		double finalRequestsQ = -5;
		double finalActiveRequests = -5;
		double finalActiveThreads = -5;
		double finalTotalThreads = -5;
		double finalMaxThreads = -5;
		double finalRequestsPerSec = -5;
		double finalThreadCount = -5;
		double finalFileCurrMem = -5;
		double finalFileMaxMem = -5;
		double finalFileCacheHits = -5;
		double finalFileCacheMisses = -5;
		double finalWebsocketConnAttempts = -5;
		double finalWebsocketConnAccepted = -5;
		double finalWebsocketConnRejected = -5;
		double websocketActiveRequestsCount = -5;
		double fileHitsPerSec = -5;
		double fileMissesPerSec = -5;
		double finalFilesCached = -5;
		double finalRequestsServed = -5;
		
		Hashtable finalHash = new Hashtable();
		
		if (initialHash != null) {
			Enumeration keys = initialHash.keys();
			while(keys.hasMoreElements()) {

				String instKey = (String)keys.nextElement();
				if (instKey == null || instKey.length() == 0) {
					continue;
				}
				ArrayList values = (ArrayList)initialHash.get(instKey);
				if (values == null || values.size() == 0) {
					continue;
				}
				
				// Each group's lines are summed per counter. getDoubleValue counts -5 and null as
				// 0, and lines with fewer than 19 values are left out.
				double activeRequests = 0;
				double activeThreads =  0;
				double fileCurrMem = 0;
				double filesCached = 0;
				double requestsPerSec = 0;
				double totalRequestsServed = 0;
				double totalThreads = 0;
				double http401Sent = 0;
				double http403Sent = 0;
				double http404Sent = 0;
				double http500Sent = 0;
				double maxThreads = 0;
				double fileMaxMem = 0;
				double fileCacheHits = 0;
				double fileCacheMisses = 0;
				double wsActiveRequestsCount = 0;
				double wsAttempts = 0;
				double wsAccepted = 0;
				double wsRejected = 0;
			
				int size = values.size();

				for (int i = 0; i < size; i++) {
					ArrayList line = (ArrayList)values.get(i);
					if (line == null || line.size() < 19) {
						continue;
					}
					
					activeRequests+=getDoubleValue((Double)line.get(0));
					activeThreads+=getDoubleValue((Double)line.get(1));
					fileCurrMem += getDoubleValue((Double)line.get(2));
					filesCached+=getDoubleValue((Double)line.get(3));
					requestsPerSec+=getDoubleValue((Double)line.get(4));
					totalRequestsServed+=getDoubleValue((Double)line.get(5));
					totalThreads+=getDoubleValue((Double)line.get(6));
					if (measureCount > 7) {
						http401Sent+=getDoubleValue((Double)line.get(7));
						http403Sent+=getDoubleValue((Double)line.get(8));
						http404Sent+=getDoubleValue((Double)line.get(9));
						http500Sent+=getDoubleValue((Double)line.get(10));
						maxThreads+=getDoubleValue((Double)line.get(11));
						fileMaxMem+=getDoubleValue((Double)line.get(12));
						fileCacheHits+=getDoubleValue((Double)line.get(13));
						fileCacheMisses+=getDoubleValue((Double)line.get(14));
						wsActiveRequestsCount += getDoubleValue((Double)line.get(15));
						wsAttempts += getDoubleValue((Double)line.get(16));
						wsAccepted += getDoubleValue((Double)line.get(17));
						wsRejected += getDoubleValue((Double)line.get(18));
					}
				}

				// change in file cache hits and misses since the previous run
				double failedRequests = 0;
				double failedTotalRequestsCount = 0;
				double prevFailedRequests = 0;
				double prevFailedTotalRequestsCount = 0;

				// prevVals holds the previous run's hits and misses. With none, both baselines
				// stay 0, so the first run treats the full counts as new.
				ArrayList prevVals = (ArrayList)prevMeasureHash.get(instKey);
				
				if (prevVals != null && prevVals.size() >= 2) {
					prevFailedRequests = ((Double)prevVals.get(0)).doubleValue();
					prevFailedTotalRequestsCount = ((Double)prevVals.get(1)).doubleValue();
				}
				
				// A further division by 1024 on top of the per-line MB conversion: a summed 2048
				// becomes 2.
				if (fileMaxMem > 0) {
					fileMaxMem = fileMaxMem / 1024;
				}

				if (prevFailedRequests >= 0 && fileCacheHits >= 0) {
					failedRequests = fileCacheHits - prevFailedRequests;
				}
				if (prevFailedTotalRequestsCount >= 0 && fileCacheMisses >= 0) {
					failedTotalRequestsCount = fileCacheMisses - prevFailedTotalRequestsCount;
				}
				double totalFailedRequests = 0;
				if (failedRequests > 0) {
					totalFailedRequests += failedRequests;
				}
				if (failedTotalRequestsCount > 0) {
					totalFailedRequests += failedTotalRequestsCount;
				}

				// file cache hit percentage
				double faliedReqPerSec = 0;
				// The hit percentage is the rise in hits over the sum of the positive rises: hits
				// up 30 and misses up 10 give 30 / 40 * 100 = 75. No change in either gives 100,
				// and a falling or flat hit count with rising misses gives 0.
				if (failedRequests > 0 && totalFailedRequests > 0) {
					faliedReqPerSec = failedRequests / totalFailedRequests * 100;
				}
				if (failedRequests == 0 && failedTotalRequestsCount == 0) {
					faliedReqPerSec = 100;
				}
				if (faliedReqPerSec > 100) {
					faliedReqPerSec = 100;
				}
				ArrayList newVal = new ArrayList();
				newVal.add(new Double(fileCacheHits));
				newVal.add(new Double(fileCacheMisses));
				// The raw sums, not the deltas, are kept as the next run's baseline.
				finalHash.put(instKey,newVal);
					
				ArrayList finalLine = new ArrayList();
				finalLine.add(new Double(activeRequests));
				finalLine.add(new Double(activeThreads));
				finalLine.add(new Double(fileCurrMem));
				finalLine.add(new Double(filesCached));
				finalLine.add(new Double(requestsPerSec));
				finalLine.add(new Double(totalRequestsServed));
				finalLine.add(new Double(totalThreads));
				if (measureCount > 7) {
					finalLine.add(new Double(http401Sent));
					finalLine.add(new Double(http403Sent));
					finalLine.add(new Double(http404Sent));
					finalLine.add(new Double(http500Sent));
					finalLine.add(new Double(maxThreads));
					finalLine.add(new Double(fileMaxMem));
					// The hit percentage takes slot 13, where counters 13 and 14 sat in the input,
					// so the extended row has 18 values.
					finalLine.add(new Double(faliedReqPerSec));
					finalLine.add(new Double(wsActiveRequestsCount));
					finalLine.add(new Double(wsAttempts));
					finalLine.add(new Double(wsAccepted));
					finalLine.add(new Double(wsRejected));
				}
				addNewMeasure(instKey, finalLine);
				
			}
		}

			
		// Replaced wholesale, so a group absent from this run loses its baseline and starts again
		// from 0.
		prevMeasureHash = (Hashtable)finalHash.clone();

		
		stopTest();
	
	}
	
	/**
	 * Maps null and the -5 unavailable marker to 0 so that they add nothing to a sum.
	 */
	private double getDoubleValue(Double val){
		double value = 0.0;
		if(val == null) return value;
		value = val.doubleValue();
		if(value == -5){
			value = 0.0;
		}
		return value;
	}

	
	/**
	 * Stops and drops the handle if one exists; computeMeasures calls this at the end of each
	 * completed run.
	 */
	public void stopTest(){
		if(egPerfUtil != null){
					egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * Returns the text after the colon of the first output line that starts with "IIS Version
	 * Number", and otherwise returns "-". It reads only when versionInfo has at least two entries,
	 * taking the first entry as the list of lines. Agentless runs without perfmon execute nothing
	 * and also get "-".
	 */
	private  String getIISVersion(){

		String versionNo = "-";
		ArrayList versionInfo = new ArrayList();

		if(isPerfmon){
			checkNbt();
			if(nbtName == null){
				errorMsg = "can not get remote box host name";
				setErrorMessage(errorMsg);
				return versionNo;
			}
			
			XCmdGeneric remoteMethods = null;
			
			// remoteMethods is always null at this point, so each call makes a new XCmdGeneric for
			// nbtName.
			if(remoteMethods == null){
				remoteMethods = new XCmdGeneric(nbtName);
			}
			
			String cmdString = EgInstallInfo.getInstallDir()+"/lib/"+"iisversion.vbs";
			
			// The script is copied to the remote host only when it is not already there, and is
			// then run from the remote command directory.
			if(!remoteMethods.checkForExeOnRemote("iisversion.vbs")){ 
				remoteMethods.copyExeToRemote(cmdString,true);
			}

			versionInfo = remoteMethods.executeRemoteCommand("cscript.exe "+EgInstallInfo.getXCmdRemoteDirectory()+"iisversion.vbs"+" //Nologo");

		}else{	
		if(!meAgentless){
			String cmdString = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/"+"iisversion.vbs"+" //Nologo";

			EgUtilities egutils = EgUtilities.createInstance();

			// Runs the script locally with cscript from the install's lib directory; the result is
			// read in the same shape as the remote one.
			versionInfo = egutils.getExecOutputLines(cmdString);
		}
		}

		if(versionInfo != null && versionInfo.size() >= 2){

		ArrayList firstMsg = (ArrayList)versionInfo.get(0);
		if(firstMsg == null){
			return versionNo;
		}

		int len = firstMsg.size();

		for(int i=0;i<len;i++ ){

			String outLine = (String)firstMsg.get(i);

			if(outLine.startsWith("IIS Version Number")){
				int index = outLine.indexOf(":");
				versionNo = outLine.substring(index+1).trim();
				break;
			}
		}

			return versionNo;
		}
		
		return versionNo;
	
	}

		
	
	
	public static void main(String[] args) {
		W3SVCW3WPTest obj = new W3SVCW3WPTest(args);
		obj.computeMeasures(new Hashtable());
	}

}
