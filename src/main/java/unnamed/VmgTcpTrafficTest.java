/*
 * Gathers TCP segment traffic figures for each guest VM. computeMeasuresFor chooses the command,
 * and the helper that runs it, by the same rules as VmgTcpTest. It then passes the output,
 * possibly null, straight to the VmgTcpTrafficTestHelper parser for the guest's OS, and that
 * parser is given this object. finishWork turns the cycle's tmp_ segment tables into the htprev
 * tables, and Segment_sent_rate holds the Segments_sent_min parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgTcpTrafficTest extends VmgTestBase {
	
	/**
	 * -1 means Segments_sent_min was absent, empty or not an integer.
	 */
	public int Segment_sent_rate = -1;
    // Hashtable contains Segments Recvd for each vm
    public Hashtable htprevsegmentsRecvd = null;

    // Hashtable contains Segments sent count for each vm
    public Hashtable htprevsegmentsSent = null;

    // Hashtable contains Retransmitted segments for each vm
    public Hashtable htprevsegmentsRetrmt = null;

    // Hashtable contains Segments Recvd for each vm
    public Hashtable tmp_htprevsegmentsRecvd = null;

    // Hashtable contains Segments sent count for each vm
    public Hashtable tmp_htprevsegmentsSent = null;

    // Hashtable contains Retransmitted segments for each vm
    public Hashtable tmp_htprevsegmentsRetrmt = null;

    @Override
    public void finishWork() {
        // This cycle's tmp_ tables become the previous ones, and the tmp_ references are cleared
        // for the next cycle.
        htprevsegmentsRecvd = tmp_htprevsegmentsRecvd;
        htprevsegmentsSent = tmp_htprevsegmentsSent;
        htprevsegmentsRetrmt = tmp_htprevsegmentsRetrmt;

        tmp_htprevsegmentsRecvd = null;
        tmp_htprevsegmentsSent = null;
        tmp_htprevsegmentsRetrmt = null;
    }

    public VmgTcpTrafficTest(String[] args) {
        super(args);
        setMeasureCount(4);
        Object parameterObj = null;
        parameterObj = getValueForParam("Segments_sent_min");
        // For example, "50" sets 50, while "" or "fifty" leaves -1.
        if (parameterObj == null || ((String) parameterObj).length() == 0) {
        	Segment_sent_rate = -1;
        } else {
        	String segRating = (String) parameterObj;
            try {
            	 Segment_sent_rate = Integer.parseInt(segRating);
            	   } catch (Exception e) {
            		   Segment_sent_rate = -1;
            	   }
        }
    }

    @Override
    public void computeMeasuresFor(VmGuest vmGuest) {
        ArrayList cmdOutputAl = null;
        String agIpAddrLocal = vmGuest.getIpAddress();
        
        // Local case: Windows agent host, guest address among the agent's own addresses and guest
        // OS type 0. The localhost command runs by command string through VmHelper when esx is
        // set, and through EsxHelper otherwise.
        if (isMyOsWindows && eGAgentIpAddressList != null
            && agIpAddrLocal != null
            && eGAgentIpAddressList.contains(agIpAddrLocal)
            && (vmGuest.isOperatingSystem(0))) {

            CommandInfo cmdInfo = VmCommands
                .getVmgTcpTrafficTestCmdForLocalhost(vmGuest);
            if (esx!=null) {
            VmHelper vmHelper = VmHelper.getVmHelper();
            cmdOutputAl = vmHelper.getCommandOutput(cmdInfo.getCommand());
            
            }
            else
            {
            EsxHelper esxHelper = EsxHelper.getEsxHelper();
            cmdOutputAl = esxHelper.getCommandOutput(cmdInfo.getCommand());
            }
        } else {
            CommandInfo cmdInfo = VmCommands
                .getVmgTcpTrafficTestCommand(vmGuest);
            // An exception from getVmgTestResult for an OS type 0 guest returns before any parsing
            // for this guest.
            if (( (vmGuest.getInsideView().equalsIgnoreCase("wmi")) || (vmGuest.getInsideView().equalsIgnoreCase("tcp"))) 
                && vmGuest.isOperatingSystem(0)) {
                try {
					cmdOutputAl = getVmgTestResult(vmGuest, cmdInfo);
				} catch (Exception e) {
										e.printStackTrace();
					return;
				}
            } else if (((vmGuest.getInsideView().equalsIgnoreCase("wmi")) || (vmGuest.getInsideView().equalsIgnoreCase("tcp"))) 
            		&& vmGuest.isOperatingSystem(1) 
            		&& (vmGuest.getUser().trim().length()==0 || vmGuest.getUser().equalsIgnoreCase("none"))){
                    // For OS type 1 guests with no user, an exception from getVmgTestResult
                    // propagates to the caller.
                    cmdOutputAl = this.getVmgTestResult(vmGuest, cmdInfo);
            }else {
            	if (esx != null) {
            		VmHelper vmHelper = VmHelper.getVmHelper();
            		cmdOutputAl = vmHelper.getCommandOutput(esx, vmGuest, cmdInfo);

					}else{
						 EsxHelper esxHelper = EsxHelper.getEsxHelper();
						 
			         	 cmdOutputAl = esxHelper.getCommandOutput(esxi, vmGuest, cmdInfo);
           		    }
            }
        }
        // The helper is created per guest and called directly from this method, without a separate
        // executeTest step.
        Hashtable params = new Hashtable();
        params.put("vmg", vmGuest);
        VmgTcpTrafficTestHelper tcpNetworkTestHelper = new VmgTcpTrafficTestHelper(this);
        
        if (vmGuest.isOperatingSystem(0)) {
        	tcpNetworkTestHelper.parseWindowsOutput(cmdOutputAl, params);
        } else if (vmGuest.isOperatingSystem(1)) {
        	tcpNetworkTestHelper.parseLinuxOutput(cmdOutputAl, params);
        } else if (vmGuest.isOperatingSystem(2)) {
        	tcpNetworkTestHelper.parseSolarisOutput(cmdOutputAl, params);
        } else {
            // Other operating systems use the Linux parser
        	tcpNetworkTestHelper.parseLinuxOutput(cmdOutputAl, params);
        }
        
        // This debug line prints the previous-cycle tables themselves, not their sizes.
        if (VmConstants.isDebugEnabled()) {
            System.out.println("VmgTcpTrafficTest " + htprevsegmentsRecvd
                + " " + htprevsegmentsSent + " " + htprevsegmentsRetrmt);
        }
    }

    @Override
    public boolean parse(ArrayList output, Hashtable params) {
        // does nothing
        return true;
    }

    public static void main(String[] args) {
        VmgTcpTrafficTest vmgTcpTrafficTest = new VmgTcpTrafficTest(args);
        // Builds the test from the command-line arguments and runs computeMeasures once with an
        // empty parameter table.
        vmgTcpTrafficTest.computeMeasures(new Hashtable());
    }

}
