/*
 * Measures TCP segment traffic on guests. The constructor reads an optional minimum-segments
 * threshold. For each guest where isOperatingSystem(0) holds, computeMeasuresFor runs the traffic
 * command and hands the output to VsgTcpTrafficTestHelper, which records four measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VsgTcpTrafficTest extends VsgTestBase {

	/**
	 * Minimum number of sent segments needed for the helper to report a retransmit percentage; -1
	 * when Segments_sent_min is missing, empty or not an integer.
	 */
	public int Segment_sent_rate = -1;
	public Hashtable htprevsegmentsRecvd = null;
	public Hashtable htprevsegmentsSent = null;
	public Hashtable htprevsegmentsRetrmt = null;
	int counterLength = 4;
	public VsgTcpTrafficTest(String[] args) {
		super(args);		
		setMeasureCount(counterLength);
		String segment = getValueForParam("Segments_sent_min");
		if(segment == null || segment.length() == 0) {
			Segment_sent_rate = -1;
		}
		else {
			try {
				Segment_sent_rate = Integer.parseInt(segment);
			}
			catch(Exception e) {
				Segment_sent_rate = -1;
			}
		}
	}

	public void computeMeasuresFor(VsGuest vsguest) {
		VsHelper isHelper = VsHelper.getHelperInstance();
		
		Hashtable VmGuestandOperatingSystem = new Hashtable();
		
		// only Windows guests are measured
		if(vsguest.isOperatingSystem(0)) {
			VmGuestandOperatingSystem.put("vsg",vsguest);
			
			VsCommandInfo vsCommandInfo = VsCommands.getVsgTcpTrafficCommand(vsguest);
			
			ArrayList results = null;
			// Uses the agent path when the inside view is wmi or tcp; otherwise VsHelper runs the
			// command.
			if((vsguest.getInsideView().equalsIgnoreCase("wmi") || vsguest.getInsideView().equalsIgnoreCase("tcp")) && vsguest.isOperatingSystem(0))
				results = this.getVsgTestResult(vsguest, vsCommandInfo);
			 else
				results = isHelper.getCommandOutput(vsi, vsguest, vsCommandInfo);
			new VsgTcpTrafficTestHelper(this).parseWindowsOutput(results,VmGuestandOperatingSystem);
		}
			else if(VsConstants.isDebugEnabled()){
			System.out.println("["+vsguest.getDisplayName()+"] is not a Valid VirtualMachine test [VsgTcpTrafficTest]");
		}
	}
	
	/**
	 * Returns true without doing any work; the output is parsed by the helper.
	 */
	public boolean parse(ArrayList out,Hashtable VmGuestandOperatingSystem) {
		return true;
	}

	public static void main(String a[]) {
		VsgTcpTrafficTest test = new VsgTcpTrafficTest(a);
		test.computeMeasures(new Hashtable());
		return;
	}
}
