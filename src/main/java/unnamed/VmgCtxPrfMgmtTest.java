/*
 * Gathers eighteen counter values from guests that pass isOperatingSystem(0) and have a known OS
 * architecture, and hands the command output to VmgCtxPrfMgmtTestHelper for parsing. When the
 * agent runs on Windows and the guest's IP is one of the agent's own addresses, a localhost
 * command runs directly. Otherwise the guest command goes through getVmgTestResult for a "wmi" or
 * "tcp" inside view, or through the host helpers. executeTest then parses and reports under a lock
 * on this test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgCtxPrfMgmtTest extends VmgTestBase {
    public VmgCtxPrfMgmtTest(String[] args) {
        super(args);

        // Eighteen matches the number of values the helper adds for each parsed line.
        setMeasureCount(18);
        isDynamicInfoTest = true;
    }



    public void computeMeasuresFor(VmGuest vmg) {
        if(!vmg.isOperatingSystem(0)) {
            return;
        }

        String osArch  = null;
        if(vmg.getOsInfo()!=null) {
            osArch = vmg.getOsInfo().getOsArch();
        }
        
        // A null, blank or "-" architecture skips the guest, after logging the value.
        if((osArch==null)||(osArch.trim().length()==0)||(osArch.trim().equals("-"))) {
            System.out.println("[VmgCtxPrfMgmtTest] osArch is " + osArch + " for " + vmg.getVmName());
            return;
        }

        ArrayList out = null;
        String ipAddress = vmg.getIpAddress();
        CommandInfo cmdInfo = null;

        if(isMyOsWindows &&
           (eGAgentIpAddressList != null) &&
           (ipAddress != null) &&
           (eGAgentIpAddressList.contains(ipAddress))
          )
        {
            cmdInfo = VmCommands.getVmgCtxPrfMgmtTestCmdForLocalhost(vmg);
            // A non-null esx selects VmHelper; otherwise EsxHelper is used and, on the host path
            // below, is given esxi.
            if (esx != null) {
                out = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
            } else {
                out = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());        
            }
        } else {
            cmdInfo = VmCommands.getVmgCtxPrfMgmtTestCommand(vmg);

            if (((vmg.getInsideView().equalsIgnoreCase("wmi")) ||
                (vmg.getInsideView().equalsIgnoreCase("tcp"))) &&
                vmg.isOperatingSystem(0)) {
                // A failure here returns quietly, so the guest reports no measures this cycle.
                try {
                    out = getVmgTestResult(vmg,cmdInfo);
                } catch (Exception e) {
                    return;
                }
            } else {
                if (esx != null) {
                    out = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo);
                } else {
                    out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo);
                }
            }
        }

        // executes TEST
        Hashtable h = new Hashtable();
        h.put("vmg", vmg);
        executeTest(out, h);
    }


    public void executeTest(ArrayList out, Hashtable h) {

        VmGuest vmg = (VmGuest) h.get("vmg");
        VmgCtxPrfMgmtTestHelper helper = new VmgCtxPrfMgmtTestHelper(this);

        // Holding the lock on this test keeps parsing and reporting for one guest from overlapping
        // with another call on the same test.
        synchronized(this) {
            if ((out == null) || (out.size() == 0)) {
                return;
            }
            if (vmg.isOperatingSystem(0)) {
                helper.parseWindowsOutput(out, h);
            }

        }
    }

    // IMPORTANT : THIS TEST WILL NEVER CALL THIS METHOD.
    public boolean parse(ArrayList out, Hashtable h) {
        return true;
    }

}
