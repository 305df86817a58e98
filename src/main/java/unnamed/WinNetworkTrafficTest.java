/*
 * Collects Windows network interface counters on each run, either from the local machine or from a
 * remote host reached by its NetBIOS name through perfmon, and reports seven measures per
 * interface. computeMeasures finds the interface instances again every few runs, and restarts the
 * counter reader when the instance set changes. When enabled, it also refreshes the interface-name
 * to connection-id map from a script. Error counters are cumulative, so per-run error counts come
 * from the previous reading kept in outErrors and inErrors. A value that is not available is
 * reported as -5. stopTest drops the reader and the instances, so the next run discovers them
 * again.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/////////////////////////////////////////////////////////////////
//
//   Collects network interface traffic data for windows
//
/////////////////////////////////////////////////////////////////


public class WinNetworkTrafficTest extends GenericTest {

	/**
	 * Counter reader. It is replaced when the discovered instance set changes, nulled by stopTest,
	 * and recreated on demand before each read.
	 */
	EgJNIUtil  egPerfUtil = null;
	/**
	 * Instance list from the previous discovery; diffInstances compares it with the new one to
	 * decide whether the reader must be restarted.
	 */
	String[] prevInstances = null;
	private static final String obj = "Network Interface";
	/**
	 * The order matters: values[i][k] is read by position, so index 0 is bytes received, 1 is
	 * bytes sent, and so on up to 6 for received errors.
	 */
	private static final String counters[] = { "Bytes Received/sec", "Bytes Sent/sec", "Bytes Total/sec", "Current Bandwidth", "Output Queue Length","Packets Outbound Errors","Packets Received Errors"};
	/**
	 * Matches the seven entries that computeMeasures adds to each measure vector: received, sent,
	 * bandwidth, utilization, queue length, outbound errors and received errors.
	 */
	private final int numMeasures = 7;
	/**
	 * Equals 8/(1024*1024), turning bytes/sec into binary megabits/sec; for example 131072
	 * bytes/sec becomes 1.0.
	 */
	private final double BToMb = 1.0/(double)(1024 * 128);
	/**
	 * Last cumulative error counter per instance name, used as the baseline for the next run's
	 * difference.
	 */
	private Hashtable outErrors = new Hashtable();
	private Hashtable inErrors = new Hashtable();
	
	/**
	 * Static, so shared by every test object; keyed by reportingName and holding the utilization
	 * figure from the latest run.
	 */
	public static Hashtable winNetworkHash = new Hashtable();
	/**
	 * Time in milliseconds of the latest run for each reportingName.
	 */
	public static Hashtable winNetworkLastRunHash = new Hashtable();
	/**
	 * Maps interface name to connection id; filled by setNetworkConnectionID, where names have
	 * parentheses turned into square brackets.
	 */
	public Hashtable networkConnectionNameIDHash = new Hashtable();
	
	
	private String[] instances = null;
	/**
	 * Zero forces discovery on the next run; otherwise it counts runs since the last discovery.
	 */
	private int rediscCount = 0;
	private int maxRediscCount = 10;
    private boolean isHypervComp = false;
	private boolean is_Full_Duplex = false;
	/**
	 * Half-duplex links share one channel, so total traffic is compared with bandwidth as is
	 * (1.0); full duplex has a channel per direction, so total traffic is halved.
	 */
	private double duplexMultiplier = 1.0;
	
	/**
	 * When true, measures are reported under the connection id instead of the instance name,
	 * wherever a non-blank id is known.
	 */
	private boolean reportByConnectionId = false;
	public  boolean isDDDone = false;
	/**
	 * Falls back to 10 when the parameter does not parse as an integer.
	 */
	public  int showTop = 10;
	public  boolean isWindows2008 = false;

	
	/**
	 * Falls back to 10 when the parameter does not parse as a number.
	 */
	public double eventCaptureTimeSecs = 10;
	public boolean activityTrace = false;
	

	/**
	 * Each boolean parameter turns on only for "yes" or "true", in any case; any other value, or a
	 * missing one, leaves it off.
	 */
	public WinNetworkTrafficTest(String[] args) {
		super(args);
		this.setMeasureCount(numMeasures);
		egPerfUtil = new EgJNIUtil();
		this.isDynamicInfoTest = true;
		// Jitters the rediscovery interval around its base of 10.
		maxRediscCount = getRediscCount(maxRediscCount);
				
		String hypervStr = this.getValueForParam("Hyperv");
		if ((hypervStr != null) && (hypervStr.equalsIgnoreCase("yes") || hypervStr.equalsIgnoreCase("true"))){
			isHypervComp = true;
		}		
		
		String diplexVal = this.getValueForParam("Is_full_duplex");
		if ((diplexVal != null) && (diplexVal.equalsIgnoreCase("yes") || diplexVal.equalsIgnoreCase("true"))){
			is_Full_Duplex = true;
		}else {
			is_Full_Duplex = false;
		}
		
		if( is_Full_Duplex ){
			duplexMultiplier = 0.5;
		}else {
			duplexMultiplier = 1.0;
		}

		String reportingByConnId = this.getValueForParam("Report_by_connection_id");
		if( reportingByConnId != null && (reportingByConnId.equalsIgnoreCase("yes") || reportingByConnId.equalsIgnoreCase("true"))){
			reportByConnectionId = true;
		}else {
			reportByConnectionId = false;
		}
		
		String showtopVal = this.getValueForParam("Show_top");
		if (showtopVal != null && (showtopVal.trim().length() > 0)){
			String showtop = showtopVal.trim();
			try{
				showTop = Integer.parseInt(showtop);
			}catch (Exception e){
				showTop=10;
			}			
		}
		
		String eventCaptureVal = this.getValueForParam("Event_capture_interval_in_secs");
		if (eventCaptureVal != null && (eventCaptureVal.trim().length() > 0)){
			String eventcapT = eventCaptureVal.trim();
			try{
				eventCaptureTimeSecs = Double.parseDouble(eventcapT);
			}catch (Exception e){
				eventCaptureTimeSecs=10;
			}			
		}
		String activityTracestr = this.getValueForParam("Trace");
		if( activityTracestr !=null  && (activityTracestr.equalsIgnoreCase("yes") || activityTracestr.equalsIgnoreCase("true"))){
			activityTrace = true;
		} else {
			activityTrace = false;
		}
	}

	/**
	 * Takes a value between 80% and 120% of the input, scaled by EgMainAgent.getRandom(). For an
	 * input of 10, min is 8 and max is 12, and the result is 8 plus the random factor times 4,
	 * truncated to an int.
	 */
	public int getRediscCount(int rediscCount)
	{
		double min = ((double) (rediscCount) * 0.8),
		max = ((double) (rediscCount) * 1.2);
		return (int) (min + EgMainAgent.getRandom() * (max-min));
	}
	
	/**
	 * Resets isDDDone and replaces the three send/receive tables with empty ones.
	 */
	public void freeTest() {		
		isDDDone = false;
		sendNetworkHash = new Hashtable();
		receivedNetworkHash = new Hashtable();
		totalSendAndReceiveHash = new Hashtable();		
    }

	public void computeMeasures(Hashtable props) {
		
		double[][] values = null;
		double maxUtil = 0.0;
		isDDDone = false;
		try {
			String[] currInstances = null;
			
			// Local agent branch; the agentless branch below goes through perfmon on the remote
			// host.
			if (!this.meAgentless) {
				// Discovery happens on the first run, after stopTest, or when rediscCount has
				// wrapped back to zero.
				if ((this.instances == null) ||(rediscCount == 0)) {
					this.instances = EgJNIUtil.discoverInstances(obj);
					if ((this.instances == null) ||(this.instances.length == 0)) {
						System.out.println("No instances in discoverInstances for "+this.entity);
						this.stopTest();
						return;
					}
					rediscCount = 1;
					currInstances = instances;

					// The reader is restarted only when the instance set changed, so an unchanged
					// set keeps its open counters.
					if (diffInstances(currInstances, prevInstances)) {
						if (egPerfUtil != null) egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
					}
					prevInstances = currInstances;
					// Connection ids are refreshed only at discovery time, not on every run.
					setNetworkConnectionID();
				} else {
					currInstances = this.instances;
					rediscCount++;
					// Wrapping to 0 makes the next run discover the instances again.
					if (rediscCount >= maxRediscCount) rediscCount = 0;
				}
				if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
				values = egPerfUtil.getCounterValue(obj, currInstances,  counters);

			} else {
				// Agentless monitoring is supported only through perfmon; otherwise the run
				// returns with no measures.
				if (isPerfmon == false) return;
				
				this.checkNbt();
				if (nbtName == null) {
					errorMsg = "WinNetworkTrafficTest: Failed to get the NETBios name for  " + this.targetHost;
					setErrorMessage(errorMsg);
					this.stopTest();
					return;
				}
				if (egPerfUtil == null)  {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				if ((this.instances == null) ||(rediscCount == 0)) {
					this.instances = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbtName);
					if ((this.instances == null) ||(this.instances.length <= 0)) {
						this.stopTest();
						return;
					}
					currInstances = instances;
					rediscCount = 1;
					if (diffInstances(currInstances, prevInstances)) {
						if (egPerfUtil != null) egPerfUtil.stop();
						egPerfUtil = new EgJNIUtil();
					}
					prevInstances = currInstances;
					setNetworkConnectionID();
				} else {
					currInstances = this.instances;
					rediscCount++;
					if (rediscCount >= maxRediscCount) rediscCount = 0;
				}
				if (egPerfUtil == null) egPerfUtil = new EgJNIUtil();
				values = egPerfUtil.getCounterValue(obj, currInstances,  counters, nbtName,"perfmon");
			}

			
			// stopTest nulls the instances, so a failed read leads to fresh discovery on the next
			// run.
			if (values == null) {
				System.out.println("No Val for "+this.entity + " "+new Date());
				this.stopTest();
				return;
			}

			// Sets isWindows2008 from the detected OS name.
			this.getOSName();

			double sentL = 0;
			double recvL = 0;
			double bandWt = 0;
			double maxUsageValue =0;
			double totalBandWidth =0;
			double totalBytesRecvPersec =0;
			double totalBytesSentPersec =0;
			double totalPacketQueueLength = 0;
			double totalPacketOutputErrors =0;
			double totalPacketRecvErrors =0;
			
			for (int i=0; i<currInstances.length; i++) {

				ArrayList measureVector = new ArrayList();

				double value = values[i][0];
				// Negative raw readings become -5 and are left out of the totals.
				if (value < 0) recvL = -5;
				else recvL = (value) * BToMb;
				measureVector.add(new Double(recvL));
				if (recvL >=0){
					totalBytesRecvPersec += recvL;
				}

				value = values[i][1];
				if (value < 0) sentL = -5;
				else sentL = (value) * BToMb;
				measureVector.add(new Double(sentL));
				if (sentL >=0){
					totalBytesSentPersec += sentL;
				}

				// Bytes Total/sec times 8 gives bits/sec, the same unit as Current Bandwidth,
				// which the utilization below divides by.
				value 	= values[i][2];
				double totalBw = -5;
				if( value <0)
					totalBw = -5;
				else
					totalBw =  value * 8.0;
						
					
				value = values[i][3];
				if(value >= 2147000000000.0){ // treat implausibly large bandwidth readings as unavailable
			    	value = -5;
				}
				
				
				
				bandWt = -5;
				if (value > -1){
					bandWt = value;
				} 
				if (bandWt < 0) measureVector.add(new Double(-5));
				else {
					// Reported in millions of bits/sec; 100,000,000 becomes 100.
					value = value / 1000000.0;
					measureVector.add(new Double(value));
					totalBandWidth += value;
				}


				// A bandwidth of zero yields 0% utilization instead of dividing by zero.
				if (bandWt < 0) value = -5;
				else {
					if (bandWt == 0) value = 0;
					else {
						// Example: 5,000,000 bits/sec on a 100,000,000 bit link, full duplex:
						// 5e6*0.5*100/1e8 = 2.5%.
						value = ((totalBw * duplexMultiplier * 100.0) / bandWt);
					}
				}

				double util = -5;
				if (value <0) util = -5;
				else util = value;

				double cappedUtil = util;
				// Capped at 100 so that total traffic above the stated bandwidth never reports
				// more than 100%.
				if (cappedUtil > 100) cappedUtil = 100;
				
				measureVector.add(new Double(cappedUtil));
				if( cappedUtil >=0 ){
					// maxUsageValue only grows, so maxUtil ends equal to the sum of the
					// non-negative capped utilizations; for example, 30 and 50 give 80.
					maxUsageValue += cappedUtil;
				}

				value = values[i][4];
				
				if(value >= 2147000000){ // treat implausibly large queue lengths as unavailable
			    	value = -5;
				}
				double queueLength = -5;
				if ((value) < 0) queueLength = -5;
				else queueLength = value;
				measureVector.add(new Double(queueLength));
				// Only positive queue lengths go into the total.
				if( queueLength >0 ){
					totalPacketQueueLength += queueLength;
				}


				value = values[i][5];
				// On an instance's first run, -5 is reported and the reading is stored as a
				// baseline. Later runs report the difference: a previous 12 and a current 15 give
				// 3, while a counter that restarted (say at 2) gives a negative value, which
				// becomes -5.
				Double prevOutError = (Double) this.outErrors.get(currInstances[i]);
				Double newError = new Double(value);
				double outErrorCount = -5;
				if (prevOutError == null) {
					outErrorCount = -5;
					measureVector.add(new Double(-5));
					this.outErrors.put(currInstances[i], new Double(value));
				} else {
					outErrorCount = value -  prevOutError.doubleValue();
					if (outErrorCount < 0) outErrorCount = -5;
					measureVector.add(new Double(outErrorCount));
					if( outErrorCount >=0 ){
						totalPacketOutputErrors += outErrorCount;
					}
					this.outErrors.put(currInstances[i], newError);
				}
				
				value = values[i][6];
				Double prevInError = (Double) this.inErrors.get(currInstances[i]);
				Double newErrIn = new Double(value);
				double inErrorCount = -5;
				if (prevInError == null) {
					inErrorCount = -5;
					measureVector.add(new Double(inErrorCount));
					this.inErrors.put(currInstances[i], new Double(value));
				} else {
					inErrorCount = value -  prevInError.doubleValue();
					if (inErrorCount < 0) inErrorCount = -5;
					measureVector.add(new Double(inErrorCount));
					if( inErrorCount >= 0){
						totalPacketRecvErrors += inErrorCount;
					}
					this.inErrors.put(currInstances[i], newErrIn);
				}
				if(maxUsageValue > maxUtil ){
					maxUtil = maxUsageValue;
				}
				
				
				String reportIname = currInstances[i];
				
				// The lookup key is the instance name; the connection id replaces it only when a
				// non-blank mapping exists.
				if( this.reportByConnectionId ){
					String connId = (String)networkConnectionNameIDHash.get(reportIname);
					if( connId != null && connId.trim().length() > 0 ){
						reportIname = connId;
					}
				}
				this.addNewMeasure(reportIname, measureVector);
		
			}
			// The Hyper-V "Total" row sums the traffic, queue and error figures; bandwidth and
			// utilization have no total and are sent as -5.
			if( this.isHypervComp ){
				ArrayList measureVector1 = new ArrayList();
				measureVector1.add(new Double(totalBytesRecvPersec));
			
				measureVector1.add(new Double(totalBytesSentPersec));
				measureVector1.add(new Double(-5));
				measureVector1.add(new Double(-5));
				measureVector1.add(new Double(totalPacketQueueLength));
				measureVector1.add(new Double(totalPacketOutputErrors));
				measureVector1.add(new Double(totalPacketRecvErrors));
			
				this.addNewMeasure("Total", measureVector1);
			}
			// Published per reportingName for readers of these static tables.
			winNetworkHash.put(this.reportingName, new Double(maxUtil));
			winNetworkLastRunHash.put(this.reportingName, new Long(System.currentTimeMillis()));
			
			
			// drop error history for interfaces that are no longer present
			Enumeration en = inErrors.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				int contains =0;
				// Compared against the instances from the latest discovery, so history for
				// interfaces that disappeared is dropped from both error tables.
				for (int j=0; j<instances.length; j++) {
					if (instances[j].equals(key)) {
						contains = 1;
						break;
					}
				}
				if (contains == 0) {
					inErrors.remove(key);
					outErrors.remove(key);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = "WinNetworkTrafficTest: Failed for  " + this.targetHost + " with exception " + e.toString();
			this.setErrorMessage(errorMsg);
			this.stopTest();
		}

	}

	/**
	 * Nulling instances forces discovery on the next run; computeMeasures recreates the reader on
	 * demand.
	 */
	public void stopTest() {
		if (egPerfUtil != null) egPerfUtil.stop();
		egPerfUtil = null;
		this.instances = null;
	}
	
	
	/**
	 * These three tables are replaced with empty ones by freeTest.
	 */
	public Hashtable sendNetworkHash = new Hashtable();
	public Hashtable receivedNetworkHash = new Hashtable();
	public Hashtable totalSendAndReceiveHash = new Hashtable();
	/**
	 * The remote check for whether the script exists runs only when checkCt is 0, that is, once
	 * every 12 calls.
	 */
	public static final int maxCheckCt = 12;
	private int checkCt = 0;
	private XCmdGeneric xcmdG = null;

	

	/**
	 * Runs WinNetworkAdapters.vbs through cscript, either locally or on the remote host through
	 * XCmdGeneric. It expects a result with at least two elements, the first being the output
	 * lines. Each line is split on "#~#" into a name and an id, and the pair is stored in
	 * networkConnectionNameIDHash. Errors are logged and leave the map as it was.
	 */
	public void setNetworkConnectionID(){
		
			try {
				if( !reportByConnectionId ){
					return;
				}
				
				ArrayList v=null;
				String cmd = "";
				
				EgUtilities egUtil = EgUtilities.createInstance();			    
				if (!this.meAgentless) {
				    cmd = "cscript.exe //Nologo "+EgInstallInfo.getInstallDir()+"/lib/WinNetworkAdapters.vbs";
				    v = egUtil.getExecOutputLines(cmd);
				   
				}else if (isPerfmon){
				    this.checkNbt(); 
				    if (nbtName == null) {
						errorMsg = "[WinNetworkAdapters] Failed to get NETBios name from "+ this.targetHost;
						this.setErrorMessage(errorMsg);							
						return;
				    }
					
				    xcmdG = new XCmdGeneric(targetHost);
				    String cmdPara = EgInstallInfo.getInstallDir()+"/lib/WinNetworkAdapters.vbs //Nologo";
				    String fileName = "WinNetworkAdapters.vbs";
					// The script is copied to the remote host only when the periodic check finds
					// it missing.
					if( checkCt == 0 && !xcmdG.checkForExeOnRemote(fileName) ) {
						xcmdG.copyExeToRemote(cmdPara,true);
					}
					checkCt++;
					if (checkCt >= maxCheckCt) checkCt = 0;										
					v = xcmdG.executeRemoteCommand("cscript.exe "+EgMainAgent.strCScriptOptionalParamters +" "+EgInstallInfo.getXCmdRemoteDirectory() + "WinNetworkAdapters.vbs //Nologo");
				}
				if(v==null || v.size() <2) {
					System.out.println("[WinNetworkAdapters] Cannot run the script : "+cmd);
					return;
				}
				ArrayList inputList = (ArrayList)v.get(0);
				if(inputList == null || inputList.size() == 0){
					return;
				}
				int size = inputList.size();
				for (int i = 0; i < size; i++) {
					String value = (String) inputList.get(i);
					if( value == null ){
						continue;
					}
					// Lines with fewer than two fields are skipped; any fields beyond the second
					// are ignored.
					ArrayList inputLineList = this.myTokenizer(value, "#~#");
					if( inputLineList == null || inputLineList.size() < 2 ){
						continue;
					}
					String nwConnName = ((String)inputLineList.get(0)).trim();
					String nwConnId = ((String)inputLineList.get(1)).trim();
					// Parentheses become square brackets before the name is used as a key, since
					// computeMeasures looks the map up by perfmon instance name.
					if( nwConnName.indexOf("(")> -1){
						nwConnName = nwConnName.replace('(', '[');
					}
					if( nwConnName.indexOf(")")> -1){
						nwConnName = nwConnName.replace(')', ']');
					}
					networkConnectionNameIDHash.put(nwConnName, nwConnId);
				}
				
			}catch (Exception e) {
				String excplog = EgInstallInfo.getStackTraceAsString(e);
				this.logToErrorFile("ERROR", this.entity, excplog);	
				System.out.println("["+this.entity+"] exception occur setNetworkConnectionID() ex: "+e);
			}
	}
	
	/**
	 * Splits on a literal delimiter that may be several characters long, trimming each token and
	 * keeping empty ones. "a #~# b" gives [a, b], "a#~#" gives [a, ""], and null or empty input
	 * gives an empty list.
	 */
	private ArrayList myTokenizer(String value,  String delim) {
		if( value == null || value.length() == 0  ){
			return new ArrayList();
		}
		
		ArrayList<String> tokenArl = new ArrayList<String>();
		String tokenStr = null;
		int strIdx = 0;
		int lastIndx = 0;
		int delimLen = delim.length();
		strIdx = value.indexOf(delim);
		
		while( strIdx >=0  ){
			tokenStr = value.substring(lastIndx,  strIdx);
			tokenStr = tokenStr.trim();
			tokenArl.add(tokenStr);
			lastIndx = strIdx + delimLen;
			strIdx = value.indexOf(delim, lastIndx);
		}
		// The text after the last delimiter, or the whole string when none is found, is always
		// added as the final token.
		tokenStr = value.substring(lastIndx);
		tokenStr = tokenStr.trim();
		tokenArl.add(tokenStr);
		return tokenArl;
	}
	
	/**
	 * Locally, it starts from the JVM os.name and prefers a non-blank name from WindowsOsHelper.
	 * Remotely, only the helper is used, and only when a NetBIOS name is known. A match on "2008",
	 * "vista" or "windows 7" sets isWindows2008.
	 */
	private void getOSName(){
		isWindows2008 = false;
		String os = "";
		if (!this.meAgentless) {
			os = System.getProperties().getProperty("os.name");
			WindowsOsHelper winhelp = new WindowsOsHelper(reportingName, meAgentless);
			String name = winhelp.setOs();
			if( name!=null && name.trim().length() > 0 ){
				os = name;
			}
		}else {			
			this.checkNbt();
			if (nbtName != null && nbtName.length() > 0) {
			  WindowsOsHelper winhelp = new WindowsOsHelper(nbtName,this.reportingName, meAgentless);			
				os = winhelp.setOs();			
			}
		}
		if( os.indexOf("2008") > -1 || os.toLowerCase().indexOf("vista")>=0 || os.toLowerCase().indexOf("windows 7")>=0 ){
			isWindows2008 = true;
		}		
	}
}
