/*
 * Collects user input delay measures for guests whose report descriptor contains "_on_" and that
 * pass isOperatingSystem(0). For each such guest it runs one session-level and one process-level
 * delay command and passes both outputs to VmgUserInDelayTestHelper, which reports the maximum and
 * average delay and fills ddHash with per-process detail.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgUserInDelayTest extends VmgTestBase 
{
  /**
   * Maps a report descriptor to its list of per-process detail strings. The helper fills it and
   * freeTest replaces it with an empty table.
   */
  public Hashtable ddHash=new Hashtable();
  public VmgUserInDelayTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
  }
  
  public boolean parse(ArrayList out, Hashtable outputParams){
    return true;
  }

  public void freeTest(){
    ddHash=new Hashtable();
  }

  public void computeMeasuresFor(VmGuest vm) {
    String desc = getDescriptorToReport(vm);
    if (desc.indexOf("_on_")==-1) return;

    String _ip = vm.getIpAddress();
    String _vmname = vm.getVmName();

    ArrayList sess_out = null;
    ArrayList proc_out = null;

    String vmName="";
    String ipadd="";
    CommandInfo cmiSess = null;
    CommandInfo cmi = null;

    // this test is implemented only for windows guests
    if (!vm.isOperatingSystem(0)) {
      System.out.println("[VmgUserInDelayTest] VM: " + desc +" This test is not supportted for other OS.");
      return;
    }

    // Only the wmi and tcp inside views run the commands. For any other view both outputs stay
    // null, and the helper's output check stops before any measure is added.
    if (vm.getInsideView().equalsIgnoreCase("wmi")||vm.getInsideView().equalsIgnoreCase("tcp")) {
      cmi = VmCommands.getUserProcessInputDelay(vm);
      cmiSess = VmCommands.getUserSessionInputDelay(vm);

      try {
        proc_out = getVmgTestResult(vm, cmi);
        sess_out = getVmgTestResult(vm, cmiSess);
      }
      catch (Exception e) {
        return;
      }
    }

    Hashtable userInDlayOutHash=new Hashtable();
    userInDlayOutHash.put("vmg",vm);
    VmgUserInDelayTestHelper helper=new VmgUserInDelayTestHelper(this);
    if(vm.isOperatingSystem(0)){
      helper.parseWindowsOutput(sess_out,proc_out,userInDlayOutHash);
    }
  }
}
