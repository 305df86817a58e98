/*
 * Runs XDPing.exe at most once per measure period for each reportingName and splits its output
 * into four sections. Subclass tests read these sections from the static totalOutputHash under
 * reportingName plus ':DCTimeChkTest', ':WCFEndPntTest', ':CtrlServTest' or ':DNSLkUpChkTest'. All
 * instances in the JVM synchronize on the same static lock object. The last run time is kept per
 * reportingName in lastTimeHash, so instances sharing a name share the throttle. The constructor
 * stores an entry for its reportingName, which collectMetrics needs before it reads the time back.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base class that runs XDPing and shares its output with the Citrix Xen DDC
 * XDPing tests.
 */
public class DDCXDPingBase extends GenericTest {

	private long lastTime = 0;

	private static String xdPing = new String("Xen_DDC_XDPing");

	/**
	 * Maps reportingName to last start time. The constructor writes this instance's 0 there, so
	 * creating an instance makes the next collectMetrics for that name run XDPing.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	protected static Hashtable totalOutputHash = new Hashtable();

	private static String cmd = null;

	public DDCXDPingBase(String[] args) {
		super(args);
		cmd = EgInstallInfo.getInstallDir() + "/bin/XDPing.exe";
		fillObjects();
	}

	public void collectMetrics() {
		synchronized (xdPing) {
			getObjects();
            boolean execCmd=false;
			
            long startTime=System.currentTimeMillis();
            // Reruns only after 90% of measurePeriod has passed since the stored start; with
            // measurePeriod 300000 a rerun needs at least 270000 ms. The start time is stored
            // before executing, so other instances with the same name see it.
            if(startTime-lastTime>=measurePeriod*0.9){
				execCmd=true;
				lastTime=startTime;
				fillObjects();
			}
			
			if(execCmd){
				executeXDPing();
				lastTime=System.currentTimeMillis();
			}
		}
		
	}

	private void fillObjects() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getObjects() {
		// Throws NullPointerException when no entry exists for reportingName, which the
		// constructor's fillObjects prevents.
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	private void executeXDPing() {

		ArrayList output = null;
		ArrayList out = EgUtilities.createInstance().getExecOutputLines(cmd);
		String strVal=null;
		// The first entry holds the output lines and the second is treated as error output. Any
		// error lines are logged, but the output lines are still parsed.
		if (out != null && out.size() >= 2) {
			output = (ArrayList)out.get(0);
			ArrayList errorOut = (ArrayList)out.get(1);
			if(errorOut !=  null && errorOut.size() > 0)
            {
				strVal=errorOut.toString();
				logToErrorFile("ERROR", "DDCXDPingBase", "Could not execute XDPing command. Please ensure that Citrix Xen DDC XDPing is installed");
				logToErrorFile("ERROR", "DDCXDPingBase",strVal);
            }
		}
        
		if(output == null || output.size() == 0){
			// clear all the lists.
			clearObjects();
			return;
		}
		int iStartDCIndx = -1;
		int iStartNIIndx = -1;
		int iStartWCFIndx = -1;
		int iStartCTLIndx = -1;
		int iStartDNSIndx = -1;
		int iEnd = -1;
		ArrayList arL_DCTime = new ArrayList();
		ArrayList arL_WCFEndPnt = new ArrayList();
		ArrayList arL_CtrlServ = new ArrayList();
		ArrayList arL_DNSLkUpChk = new ArrayList();
		iEnd = output.size();
		// Each section runs from its header line to the next header. If a header is missing,
		// indexOf returns -1 and that section is left empty; the section order in the output
		// matters.
		iStartDCIndx = output.indexOf("Domain Controller(s) Time::");
		iStartNIIndx = output.indexOf("Network Interfaces::");
		iStartWCFIndx = output.indexOf("WCF Endpoints: CDSController::");
        if(iStartWCFIndx < 0)
            iStartWCFIndx = output.indexOf("WCF Endpoints: CitrixBrokerService::");
		iStartCTLIndx = output.indexOf("Controller Services::");
		iStartDNSIndx = output.indexOf("DNS Lookups for Local Machine::");
		for(int i = iStartDCIndx; iStartDCIndx >= 0 && i < iStartNIIndx; i++){
			arL_DCTime.add(output.get(i));
		}
		for(int i = iStartWCFIndx; iStartWCFIndx >= 0 && i < iStartCTLIndx; i++){
			arL_WCFEndPnt.add(output.get(i));
		}
		for(int i = iStartCTLIndx; iStartCTLIndx >= 0 && i < iStartDNSIndx; i++){
			arL_CtrlServ.add(output.get(i));
		}
		for(int i = iStartDNSIndx; iStartDNSIndx >= 0 && i < iEnd; i++){
			arL_DNSLkUpChk.add(output.get(i));
		}
		// Put All the output Categories in hashtable
		totalOutputHash.put(reportingName+":DCTimeChkTest",arL_DCTime);
		totalOutputHash.put(reportingName+":WCFEndPntTest",arL_WCFEndPnt);
		totalOutputHash.put(reportingName+":CtrlServTest",arL_CtrlServ);
		totalOutputHash.put(reportingName+":DNSLkUpChkTest",arL_DNSLkUpChk);
	}
	
	private void clearObjects(){
		totalOutputHash.put(reportingName+":DCTimeChkTest",new ArrayList());
		totalOutputHash.put(reportingName+":WCFEndPntTest",new ArrayList());
		totalOutputHash.put(reportingName+":CtrlServTest",new ArrayList());
		totalOutputHash.put(reportingName+":DNSLkUpChkTest",new ArrayList());
	}
	public static void main(String[] args) {
		DDCXDPingBase inst = new DDCXDPingBase(args);
		inst.collectMetrics();
		inst.executeXDPing();
	}
}
