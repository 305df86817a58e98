/*
 * Pings each configured host with the bundled nfping tool and reports the average availability and
 * the average packet loss. The constructor reads packet size, count, per-packet timeout and
 * interval, plus an optional comma-separated targets list. computeMeasures calls executeTest for
 * each target, or for targetHost when no targets are set. executeTest runs nfping, parses the "%
 * loss" line and appends a [target, loss, availability] entry to resultArray. computeMeasures
 * turns each entry into detail strings in packetLossDD and availabilityDD, which
 * MultiHostNetTest_DD reads, and freeTest replaces those lists before the next run.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MultiHostNetTest extends GenericTest {

	/**
	 * These defaults stay in force for every parameter the constructor does not reach, because it
	 * returns at the first invalid one.
	 */
	int size = 1000;
	int numPac = 10;
	int packetInterval = 50;
	int timeOut = 1000;
	int availability;
	double lossPct;
	private String index;
	private String realIndex;

	private ArrayList procList = new ArrayList();
	private boolean isWindowsOS = false;
	private EgUtilities egutil = null;
	/**
	 * One [target, loss, availability] list per successful executeTest call; computeMeasures
	 * replaces it after each target, so each target's loop sees only its own entry.
	 */
	private ArrayList resultArray = new ArrayList();
	/**
	 * Both detail lists keep growing across runs until freeTest replaces them.
	 */
	public ArrayList packetLossDD = new ArrayList();
	public ArrayList availabilityDD = new ArrayList();
	/**
	 * Empty arrays, not null, mean no targets list was given, which sends computeMeasures into
	 * single-host mode against targetHost.
	 */
	String targets [] = new String[0];
	String names [] = new String[0];
	
    /** Creates a new instance of MultiHostNetTest */
    public MultiHostNetTest(String attrs[]) {
	super(attrs);
	setMeasureCount(measureCount);

	String osName = System.getProperty("os.name");
	if (osName.toLowerCase().indexOf("win") >= 0) {
	    isWindowsOS = true;
	}
	index = new String(siteName + siteAndInfoSeparator + infoFieldSeparator);

	egutil = EgUtilities.createInstance();

	String packetSize = getValueForParam("packetSize");
	String packetCount = getValueForParam("packetCount");
	String packetTimeout = getValueForParam("timeout");
	String intervalParam = getValueForParam("packetInterval");
	String targetsParam = getValueForParam("targets");

	// A null, blank, "NULL" or "none" value logs an error and returns, leaving the later
	// parameters at their defaults and the targets list unparsed. Non-numeric text makes
	// Integer.parseInt throw NumberFormatException out of the constructor.
	if (packetSize == null || packetSize.trim().length() == 0 || packetSize.equalsIgnoreCase("NULL") || packetSize.equalsIgnoreCase("none")) {
        logToErrorFile("Error", entity, "MultiHostNetTest : Packet Size is not valid ..");
        return;
    }
    else {
        size = Integer.parseInt(packetSize);
    }

    if (packetCount == null || packetCount.trim().length() == 0 || packetCount.equalsIgnoreCase("NULL") || packetCount.equalsIgnoreCase("none")) {
        logToErrorFile("Error", entity, "MultiHostNetTest : Packet Count is not valid ..");
        return;
    }
    else {
        numPac = Integer.parseInt(packetCount);
    }
    if (packetTimeout == null || packetTimeout.trim().length() == 0 || packetTimeout.equalsIgnoreCase("NULL") || packetTimeout.equalsIgnoreCase("none")) {
        logToErrorFile("Error", entity, "MultiHostNetTest : Timeout is not valid ..");
        return;
    }
    else {
        timeOut = Integer.parseInt(packetTimeout);
    }
    if (intervalParam == null || intervalParam.trim().length() == 0 || intervalParam.equalsIgnoreCase("NULL") || intervalParam.equalsIgnoreCase("none")) {
        logToErrorFile("Error", entity, "MultiHostNetTest : Packet Interval is not valid ..");
        return;
    }
    else {
        packetInterval = Integer.parseInt(intervalParam);
    }

    // The overall timeout is the per-packet timeout times the packet count, for example 1000 × 10
    // = 10000; it is set only when both are positive.
    if (timeOut > 0 && numPac > 0) {
    	timeout = timeOut * numPac;
    	defaultTimeout = timeout;
    }
    String ping_cmd = EgInstallInfo.getBinDir()+"nfping ";
    String ping_cmd_options = " -t "+packetInterval+" -s "+size+" -n "+numPac+" -w "+timeOut+" -i";

    
    if (targetsParam != null && targetsParam.length() > 0 && !targetsParam.equalsIgnoreCase("none")){
	    // each entry is either "target" or "name:target"
	    StringTokenizer st = new StringTokenizer(targetsParam,",");
	    targets = new String[st.countTokens()];
	    names = new String[targets.length];
	    for (int i=0;i<targets.length;i++){
	    	String tmpTarget = st.nextToken().trim();
	    	int idx = tmpTarget.indexOf(':');
	    	if (idx < 0){
	    		targets[i] = tmpTarget;
	    		names[i] = tmpTarget;
	    	}
	    	else {
	    		names[i] = tmpTarget.substring(0,idx);
	    		targets[i] = tmpTarget.substring(idx+1);
	    	}	
	    	procList.add(ping_cmd+targets[i]+ping_cmd_options); 
	    }    
    }

    }

    public void computeMeasures(Hashtable ht) {
	String dynDelim = "~!~";
	double availSum = 0;
	double lossSum = 0;
	ArrayList valueArrayList = new ArrayList();
	if (targets != null && targets.length > 0 ){
		// Because isMT is true, detail strings take the form target~!~-5~!~loss and
		// target~!~avail~!~-5, each value in its own column with -5 in the other.
		boolean isMT = true;
		for (int ii=0;ii<targets.length;ii++){
			if (executeTest(targets[ii]) && resultArray != null && resultArray.size() > 0){
				for (int x=0;x<resultArray.size();x++){
					ArrayList arr = (ArrayList) resultArray.get(x);
					String lhost = (String) arr.get(0);
					double loss = ((Double) arr.get(1)).doubleValue();
					double avail = ((Double) arr.get(2)).doubleValue();
					String lossValue = (isMT)?targets[ii]+dynDelim+"-5"+dynDelim+loss : names[ii]+siteAndInfoSeparator+"-5"+siteAndInfoSeparator+loss;
		        	packetLossDD.add(lossValue);
		        	String availValue = (isMT)?targets[ii]+dynDelim+avail+dynDelim+"-5" : names[ii]+siteAndInfoSeparator+avail+siteAndInfoSeparator+"-5";
		        	availabilityDD.add(availValue);
		        	// Negative values are left out of the sums, but the divisor is always
		        	// targets.length. For example, with three targets where two report losses 10
		        	// and 20 and one fails, the average loss is 30 / 3 = 10.
		        	if (loss >= 0){
		        		lossSum += loss;
		        	}
		        	if (avail >= 0){
		        		availSum += avail;
		        	}
				}
			}	
			resultArray = new ArrayList();
		}
		double lossAvg = lossSum/targets.length;
		double availAvg = availSum/targets.length;
		valueArrayList.add(new Double(availAvg));
		valueArrayList.add(new Double(lossAvg));
	}	
	else {
		// Single-host mode writes host~!~value detail lines and adds no measures if nfping fails,
		// because valueArrayList then stays empty.
		String host = targetHost;
		executeTest(host);
		if (resultArray != null && resultArray.size() > 0){
			ArrayList arr = (ArrayList) resultArray.get(0);
			String lhost = (String) arr.get(0);
			double loss = ((Double) arr.get(1)).doubleValue();
			double avail = ((Double) arr.get(2)).doubleValue();
			String lossValue = host+dynDelim+loss;
        	packetLossDD.add(lossValue);
        	String availValue = host+dynDelim+avail;
        	availabilityDD.add(availValue);
			valueArrayList.add(new Double(avail));
			valueArrayList.add(new Double(loss));
		}

	}
	if (valueArrayList != null && valueArrayList.size() > 0){
		addNewMeasure(valueArrayList);
	}
    }

    private boolean executeTest(String target){
	// Stays -1 when the method returns before any output is parsed.
	lossPct = -1;
	if (!isHostAddress(target)) {
	    errorMsg = new String("MultiHostNetTest : Invalid target " + target);
	    logToErrorFile("Error", entity, errorMsg);
	    return false;
	}
	// Built through cmd.exe on a Windows host only; isHostAddress limits the target to
	// letters, digits and . - : _ before it is placed in the command.
	String cmdStr = (isWindowsOS ? "cmd.exe /c " : "")+EgInstallInfo.getBinDir() + "nfping "+target+" -t " + packetInterval + " -s " + size + " -n " + numPac + " -w " + timeOut + " -i" ;
	long t1 = System.currentTimeMillis();
	EgUtilities egutil = EgUtilities.createInstance();
	ArrayList AL = egutil.getExecOutputLines(cmdStr);
	long t2 = System.currentTimeMillis();
	// The first element of the result is read as the list of output lines; a result with fewer
	// than two elements counts as a failure.
	if (AL == null || AL.size() < 2) {
	    errorMsg = new String("MultiHostNetTest : Execution of nfping failed for " + target);
	    return false;
	}

	ArrayList tempAL = (ArrayList) AL.get(0);
	if (tempAL == null || tempAL.size() == 0) {
	    errorMsg = new String("MultiHostNetTest : Execution of nfping failed for " + target);
	    return false;
	}

	try {
	    StringTokenizer STpkt = null;
            String lossInfo = null;
	    // -5 remains when no line contains "% loss" or the number cannot be parsed.
	    lossPct = -5;
            for (int i=0; i<tempAL.size() ; i++){
		String lineStr = (String) tempAL.get(i);
		// Trace: a line such as "x (10% loss)" is cut at '%' to give "x (10", then cut at '(' to
		// give "10", and that parses to 10.0.
		if (lineStr != null && lineStr.indexOf("% loss") >= 0) {
		    STpkt = new StringTokenizer(lineStr, "%");
		    if (STpkt.countTokens() >= 2) {
			String pctLossStr = STpkt.nextToken();
			if (pctLossStr.indexOf("(") >= 0) {
			    STpkt = new StringTokenizer(pctLossStr, "(");
			    if (STpkt.countTokens() >= 2) {
				STpkt.nextToken();
				String lossStr = STpkt.nextToken();
				try {
				    lossPct = Double.parseDouble(lossStr);
				} catch (Exception e) {
				}
			    }
			}
		    }
		}
	    }
	    // Values above 100 are logged together with the full output and the command, then clamped
	    // to 100.
	    if (lossPct > 100.0) {
		errorMsg = "packet loss is greater than 100  " + lossPct;
		logToErrorFile("ERROR", entity, errorMsg + " AL is " + AL+" Command was - "+cmdStr);
		lossPct = 100.0;
	    }

	    // Only total loss or an unknown value (negative) counts as unavailable; any partial loss,
	    // such as 40%, still gives availability 100.
	    if (lossPct == 100.0) {
		availability = 0;
	    } else if (lossPct < 0.0) {
		availability = 0;
	    } else {
		availability = 100;
	    }
	    ArrayList arr = new ArrayList();
	    arr.add(new String(target));
	    arr.add(new Double(lossPct));
	    arr.add(new Double(availability));
	    resultArray.add(arr);
	    return true;

	} catch (Exception e) {
	    String logMsg = EgInstallInfo.getStackTraceAsString(e);
	    logToErrorFile("Error", entity, logMsg);
	    errorMsg = new String("Exception during nfping process " + e.toString());
	    return false;
	}
    }

    /**
     * Character.isLetterOrDigit also accepts non-ASCII letters and digits, so the allowed set is
     * wider than ASCII.
     */
    private static boolean isHostAddress(String target) {
	if (target == null || target.length() == 0) {
	    return false;
	}
	for (int i = 0; i < target.length(); i++) {
	    char c = target.charAt(i);
	    if (!(Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == ':' || c == '_')) {
		return false;
	    }
	}
	return true;
    }

    /**
     * New lists are created, not cleared, so the detail lines from one run do not carry over into
     * the next.
     */
    public void freeTest() {
	packetLossDD = new ArrayList();
	availabilityDD = new ArrayList();
	resultArray = new ArrayList();
    }
}
