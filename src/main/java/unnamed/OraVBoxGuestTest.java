/*
 * Turns the virtual machine listings that collectMeasures leaves in measureHashTable into per-VM
 * measures for one host. computeMeasures first gives a single zero state to each VM that appears
 * only in the plain listing. It then builds ten values for each running VM by joining the
 * show-info numbers from getShowInfoValue with the CPU numbers from getCPUparseValue. Names
 * matching exclude_vms are skipped in both passes. For each running VM a process listing is also
 * stored in ddTable, which OraVBoxGuestTest_DD reads for drill-down and freeTest resets.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVBoxGuestTest extends OraVdiVMBoxTestBase{
    /**
     * Maps a VM name to the output lines of the process listing run by getDDValue; read by
     * OraVBoxGuestTest_DD and replaced with an empty table by freeTest.
     */
    Hashtable ddTable = new Hashtable();

EgUtilities egutil = null;
/**
 * Lower-cased, trimmed patterns from exclude_vms; stays empty when the parameter is missing or
 * none, so isVmInExcludeList then excludes nothing.
 */
private ArrayList excludeVmList = new ArrayList();

  public OraVBoxGuestTest(String args[]) {
    super(args);
    String excludeVmStr = getValueForParam("exclude_vms");
		// For example "Web1,none,DB2" yields [web1, db2]: each token equal to none is dropped and
		// the rest are lower-cased and trimmed.
		if (excludeVmStr != null && excludeVmStr.length() > 0 && !excludeVmStr.equalsIgnoreCase("none")) {
			excludeVmList = new ArrayList();
			StringTokenizer st = new StringTokenizer(excludeVmStr, ",");
			if (st.countTokens() > 0) {
				while (st.hasMoreTokens()) {
					String tmpList = st.nextToken();
					if (tmpList != null && tmpList.length() > 0 && !tmpList.equalsIgnoreCase("none")) {
						excludeVmList.add(tmpList.toLowerCase().trim());
					}
				}
			}
			esx.setExcludeVms(excludeVmList);
		}
    
    // An absent, empty or none value clears the IP exclusion by passing null.
    String excludeIp = getValueForParam("Exclude_IP");
		if (excludeIp != null && excludeIp.length() > 0 && !excludeIp.equalsIgnoreCase(
				"none")) {
			esx.setExcludeIps(excludeIp);
		}else {
		  esx.setExcludeIps(null);
		}  
		
		
		esx.fromInsideView = true;
    // Ten matches the number of values computeMeasures adds for each running VM.
    setMeasureCount(10);
    egutil = EgUtilities.createInstance();

    isNewDynamicInfoTest = true;
  }
  
  /**
   * Starting a fresh table keeps drill-down rows from one pass out of the next.
   */
  public void freeTest() {
     ddTable = new Hashtable();
   }


  public void computeMeasures(Hashtable measureHash) {
    double qThread = -5;
    double memory = -5;
    double memoryMB = -5;
    double memorymegabytes = -5;
    double cpuTime = -5;
    double totalMem = 0;
    double swap = -5;
    double console = -5;
    double remoteDisplay = -5;
    double allocVcpu = -5;
    try {

      collectMeasures();

      // Nothing is reported unless collectMeasures left the total VM list for this reportingName.
      if (measureHashTable == null || measureHashTable.size() == 0 ||
          !measureHashTable.containsKey("VMBoxTotalVms:" + reportingName))
        return;

      ArrayList totalVmNamesList = (ArrayList)measureHashTable.get("VMBoxTotalVms:" + reportingName);
      if (totalVmNamesList == null || totalVmNamesList.size() == 0)
        return;

      // to create virtual machines
      ArrayList runNotRuningVms = getRunNotRuningVms(totalVmNamesList);
      if (runNotRuningVms != null && runNotRuningVms.size() > 0) {
        int size = runNotRuningVms.size();
        for (int i = 0; i < size; i++) {
          String vm = (String)runNotRuningVms.get(i);
          if (vm == null || vm.trim().length() == 0)
            continue;


          String vmName = vm.trim();

          if (isVmInExcludeList(vmName)) {
            System.out.println("OraVBoxGuestTest " + reportingName + " vmName  " + vmName +
                    "\tin exclude list so continue ");
            continue;
          }

          ArrayList newVMList = new ArrayList();

          newVMList.add(new Double(0.0));

          addNewMeasure(vmName, newVMList);
        }
      }

      ArrayList runningVmNamesList = (ArrayList)measureHashTable.get("VMBoxRunningVms:" + reportingName);
      if (runningVmNamesList == null || runningVmNamesList.size() == 0)
        return;


      // Both parsers return an empty table rather than null when their input is missing, so in
      // that case the loop below finds no data and skips every VM.
      Hashtable cpuTable = getCPUparseValue();
      Hashtable totalTable = getShowInfoValue();
      if (cpuTable == null || totalTable == null) {
        String msg = "cpu and memory information for " + entity + " is null. so return";
        logToErrorFile("Error", entity, msg);
        return;
      }

      int runningSize = runningVmNamesList.size();
      for (int i = 0; i < runningSize; i++) {
        String vm = (String)runningVmNamesList.get(i);
        if (vm == null || vm.trim().length() == 0)
          continue;

        vm = vm.trim();

        String vmName = "";

        // The name is the text before the first "(" with its surrounding quotes removed, so
        // "web01" (uuid) gives web01; an entry lacking the "(" or the opening quote leaves vmName
        // empty.
        if (vm.indexOf("(") > -1) {
          String tempStr = vm.substring(0, vm.indexOf("(")).trim();
          if (tempStr.startsWith("\""))
            vmName = tempStr.substring(1, tempStr.length() > 1 && tempStr.endsWith("\"") ? tempStr.length() - 1 : tempStr.length()).trim();
        }

        if (isVmInExcludeList(vmName)) {
          System.out.println("OraVBoxGuestTest 1 " + reportingName + " vmName  " + vmName +
                  "\tin exclude list so continue ");
          continue;
        }


        double state = 1;
        // Both tables are keyed by the raw trimmed entry, not by vmName; a VM whose data is
        // missing or incomplete is skipped.
        ArrayList cpuTableVal = (ArrayList)cpuTable.get(vm);
        ArrayList totalTableVal = (ArrayList)totalTable.get(vm);
        if (cpuTableVal == null || totalTableVal == null || cpuTableVal.size() < 3 || totalTableVal.size() < 4)
          continue;

        // Ten values in fixed order: state, totalTableVal[0], the vCPU count from cpuTableVal[2]
        // truncated to a whole number, the derived allocation, totalTableVal[1], totalTableVal[3],
        // totalTableVal[2], cpuTableVal[0], cpuTableVal[1] and the sum of those last two.
        ArrayList newVMList = new ArrayList();
        newVMList.add(new Double(state));
        double memInMB = (Double)totalTableVal.get(0);
        newVMList.add(new Double(memInMB));
        double numvCpu = (Double)cpuTableVal.get(2);
        newVMList.add(new Double((int)numvCpu));

        // Uses the untruncated numvCpu: a value of 1280 with 2 CPUs gives 1280 * 100 / 2 = 64000.
        double allocatedMem = memInMB * 100 / numvCpu;
        newVMList.add(new Double(allocatedMem));
        memInMB = (Double)totalTableVal.get(1);
        newVMList.add(new Double(memInMB));
        memInMB = (Double)totalTableVal.get(3);
        newVMList.add(new Double(memInMB));
        qThread = (Double)totalTableVal.get(2);
        newVMList.add(new Double(qThread));
        cpuTime = (Double)cpuTableVal.get(0);
        newVMList.add(new Double(cpuTime));
        swap = (Double)cpuTableVal.get(1);
        newVMList.add(new Double(swap));
        console = cpuTime + swap;
        newVMList.add(new Double(console));

        // Drill-down data is gathered only for running VMs that reached this point, keyed by the
        // unquoted name.
        getDDValue(vmName);

        addNewMeasure(vmName, newVMList);
      }
    } catch (Exception e) {
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, errorMsg);
    }
  }

  /**
   * Stores the lines of a ps listing filtered by the VM name in ddTable under vmName. The local
   * command runs unless the test is agentless; when SSH or rexec is set, the remote output
   * replaces any local result. Null or empty output leaves any earlier entry for the VM in place.
   */
  private void getDDValue(String vmName) {

    // the vm name is quoted so the shell treats it as a single literal argument
    String command = "ps -aef -o pid,args | grep " + "'" + vmName.replace("'", "'\\''") + "'";
    ArrayList outputList = null;
    try {
      if (!meAgentless) {
        outputList = egutil.getCommandOutputLines(command);
      }


      if (isSSH || isRexec) {
        outputList = getAgentlessMetrics(command);
      }

      if (outputList != null && outputList.size() > 0) {
        ddTable.put(vmName, outputList);
      }
    } catch (Exception e) {
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, errorMsg);
    }

  }

  /**
   * Reduces each running VM's info lines to numbers in the order their labels appear, parsing
   * memory size, VRAM size, number of CPUs and configured balloon size lines with getParseValue
   * and ignoring all others. When all four appear in the order shown below, indexes 0 to 3 are
   * memory, VRAM, CPU count and balloon size. A missing info table throws inside the try, which is
   * logged, and an empty table is returned.
   */
  private Hashtable getShowInfoValue() {

    double memory = -5;
    double remoteDisplay = -5;
    double allocVcpu = -5;
    double consoleRam = -5;
    Hashtable retHash = new Hashtable();
    try {
      Hashtable totalInfoTable =
        (Hashtable)measureHashTable.get("VMBoxRunningVmsWithInfos:" + reportingName);
      // format of totalInfoTablesum
      //| vmName =
      // | | -----
      // | | Memory size:          1280MB
      // | | VRAM size:            8MB
      // | | Number of CPUs:       2
      // | | Configured memory balloon size: 2MB
      // <vmName :memInfo>
       Enumeration totalInfoKeys = totalInfoTable.keys();

      while (totalInfoKeys.hasMoreElements()) {
        String vmname = (String)totalInfoKeys.nextElement();
        if (vmname == null || vmname.trim().length() == 0)
          continue;

        ArrayList memList = (ArrayList)totalInfoTable.get(vmname);

        if (memList == null || memList.size() == 0)
          continue;

        int memSize = memList.size();

        ArrayList memInfo = new ArrayList();

        for (int i = 0; i < memSize; i++) {
          String memInfoStr = (String)memList.get(i);
          if (memInfoStr == null || memInfoStr.trim().length() == 0)
            continue;

          memInfoStr = memInfoStr.trim();

          if (memInfoStr.indexOf("Memory size:") > -1) {
            double ram = getParseValue(memInfoStr);
            memInfo.add(new Double(ram));
          } else if (memInfoStr.indexOf("VRAM size:") > -1) {
            double ram = getParseValue(memInfoStr);
            memInfo.add(new Double(ram));
          } else if (memInfoStr.indexOf("Number of CPUs:") > -1) {
            double vcpu = getParseValue(memInfoStr);
            memInfo.add(new Double(vcpu));
          } else if (memInfoStr.indexOf("Configured memory balloon size:") > -1) {
            double balloonRam = getParseValue(memInfoStr);
            memInfo.add(new Double(balloonRam));
          }

        }

        retHash.put(vmname, memInfo);
      }

    } catch (Exception e) {
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, errorMsg);
    }

    return retHash;
  }

  /**
   * Builds, for each VM key, one number per value line in line order: a value ending in % is kept
   * as is and a value with kB is divided by 1024, so 2048 kB becomes 2.0. An unparsable number
   * becomes -5, and a line with neither form adds nothing, which shifts later indexes. Any
   * exception, such as a line shorter than the VM name, ends the whole parse and returns the VMs
   * finished so far.
   */
  private Hashtable getCPUparseValue() {

    Hashtable retHash = new Hashtable();
    try {
      Hashtable cpuHash =
        (Hashtable)measureHashTable.get("VMBoxRunningVmsWithCPUInfos:" + reportingName);
      if (cpuHash == null || cpuHash.size() == 0)
        return retHash;
      // each value line holds the vm name followed by a value given in % or in kB
      Enumeration cpuValueKeys = cpuHash.keys();
      while (cpuValueKeys.hasMoreElements()) {
        String vmName = (String)cpuValueKeys.nextElement();
        if (vmName == null || vmName.trim().length() == 0)
          continue;

        ArrayList cpuValueList = (ArrayList)cpuHash.get(vmName);
        if (cpuValueList == null || cpuValueList.size() == 0)
          continue;

        int cpuValueSize = cpuValueList.size();
        int vmLength = vmName.length();
        ArrayList parseValueList = new ArrayList();
        for (int i = 0; i < cpuValueSize; i++) {
          String lineToBeParsed = (String)cpuValueList.get(i);
          if (lineToBeParsed == null || lineToBeParsed.trim().length() == 0)
            continue;
          // skip header and separator lines
          if (lineToBeParsed.startsWith("Object") ||
              lineToBeParsed.startsWith("--"))
            continue;


          lineToBeParsed = lineToBeParsed.trim();
          // Drops the leading vmLength - 1 characters; the text after the first remaining space is
          // then taken as the value.
          lineToBeParsed =
              lineToBeParsed.substring(vmLength - 1, lineToBeParsed.length());
          int indOfFirstSpaceFound = lineToBeParsed.indexOf(" ");
          if (indOfFirstSpaceFound > -1) {
              lineToBeParsed.substring(0, indOfFirstSpaceFound);
            String eighthColunmValue =
              lineToBeParsed.substring(indOfFirstSpaceFound + 1, lineToBeParsed.length());
            if (eighthColunmValue.endsWith("%")) {
              eighthColunmValue =
                  eighthColunmValue.substring(0, eighthColunmValue.length() -
                                              1);
              double memoryUsed = -5;
              try {
                memoryUsed = Double.parseDouble(eighthColunmValue);
              } catch (Exception e) {
              }
              parseValueList.add(new Double(memoryUsed));
            } else if (eighthColunmValue.indexOf("kB") > -1) {
              // Only the number before the first space is kept, so the kB unit is dropped.
              eighthColunmValue = eighthColunmValue.trim();
              eighthColunmValue =
                  eighthColunmValue.substring(0, eighthColunmValue.indexOf(" "));
              double memoryUsed = -5;
              try {
                memoryUsed = Double.parseDouble(eighthColunmValue);
                memoryUsed = (memoryUsed) / (1024);
              } catch (Exception e) {
              }
              parseValueList.add(new Double(memoryUsed));
            }
          }
        }
        retHash.put(vmName, parseValueList);
      }
    } catch (Exception e) {
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, errorMsg);
    }
    return retHash;
  }


  /**
   * Returns the number after the first colon with a trailing MB removed, so "Memory size:
   * 1280MB" gives 1280.0 and "Number of CPUs: 2" gives 2.0; no colon, or any other unit, yields
   * -5.
   */
  private double getParseValue(String str) {
    double retVal = -5;
    try {

      int indOfFirstColen = str.indexOf(":");
      if (indOfFirstColen > -1) {
        str = str.substring(indOfFirstColen + 1);
        if (str != null) {
          str = str.trim();
          if (str.endsWith("MB"))
            str = str.substring(0, str.length() - 2);
        }
        try {
          retVal = Double.parseDouble(str.trim());
        } catch (Exception e) {

        }

      }
    } catch (Exception e) {

    }
    return retVal;
  }

  /**
   * Returns names that appear only in the form without a parenthesis. Entries containing "(" go to
   * sum_table under the unquoted text before it; other entries with a quote go to best_table under
   * the text up to the second quote minus the leading one, so "db1" {id} gives db1. Order follows
   * Hashtable enumeration and is unspecified; an exception before the list is created returns
   * null, which computeMeasures treats as empty.
   */
  private ArrayList getRunNotRuningVms(ArrayList totalVmList) {
    Hashtable sum_table = new Hashtable();
    Hashtable best_table = new Hashtable();
    ArrayList retList = null;
    try {
      int size = totalVmList.size();
      for (int i = 0; i < size; i++) {
        String s = (String)totalVmList.get(i);
        if (s == null || s.trim().length() == 0)
          continue;

        s = s.trim();

        String vmname = "";

        if (s.indexOf("(") > -1) {
          vmname = s.substring(0, s.indexOf("(")).trim();
          if (vmname.startsWith("\""))
            vmname = vmname.substring(1, vmname.length() > 1 && vmname.endsWith("\"") ? vmname.length() - 1 : vmname.length()).trim();
          sum_table.put(vmname, vmname);
        } else if (s.indexOf("\"") > -1) {
          vmname = s.substring(0, s.indexOf("\"", 1) > -1 ? s.indexOf("\"", 1) : s.length());
          if (vmname.startsWith("\""))
            vmname = vmname.substring(1, vmname.length());
          best_table.put(vmname, vmname);
        }

      }

      retList = new ArrayList();
      Enumeration sumKeys = best_table.keys();
      while (sumKeys.hasMoreElements()) {
        String vmname = (String)sumKeys.nextElement();
        if (!sum_table.containsKey(vmname)) {
          retList.add(vmname);
        }
      }
    } catch (Exception e) {
      String errorMsg = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("Error", entity, errorMsg);
    }

    return retList;
  }

  /**
   * Compares the lower-cased name with each stored pattern through isPatternMatch and stops at the
   * first match; the patterns are already lower-case from the constructor. vmName must not be
   * null.
   */
  public boolean isVmInExcludeList(String vmName) {
    boolean ret = false;
    if (excludeVmList == null || excludeVmList.size() <= 0)
      return ret;
    int size = excludeVmList.size();
    for (int i = 0; i < size; i++) {
      String vmToMatch = (String)excludeVmList.get(i);
      if (vmToMatch == null)
        continue;

      if (isPatternMatch(vmName.toLowerCase(), vmToMatch))
        return true;
    }
    return ret;
  }


  /**
   * Runs one collection pass from the command line; computeMeasures reads its data from
   * measureHashTable, not from the table passed in.
   */
  public static void main(String[] args) {
    EgTest test = new OraVBoxGuestTest(args);
    Hashtable emptyHash = new Hashtable();
    test.computeMeasures(emptyHash);
  }
}
