/*
 * Reports each resource pool's parent, child pools, host VMs, limits, expandability and shares as
 * one 15-cell row. The constructor reads the "isVDI" parameter, which decides whether the VM
 * columns are blanked. computeMeasures walks getHostPools(), whose keys carry the pool key after
 * "#*#" delimiters and whose values are lists of "name:value" lines. It converts each line by
 * prefix into a per-pool local and calls addNewMeasure with the extracted key. A missing
 * collection or an empty pool table sets configError.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmhResourcePoolInfo_cf extends VmEsxConfigBase {
  /**
   * True only when the "isVDI" parameter is "true" or "yes", in any letter case. It is read once
   * in the constructor and blanks the VM columns of every row.
   */
  boolean isVDI = false;
  public VmhResourcePoolInfo_cf(String[] args) {

    super(args);
    
    // A missing or empty parameter leaves isVDI false, as does any other value such as "no".
    String strIsVDI = getValueForParam("isVDI");
    if(strIsVDI!=null && strIsVDI.length()>0){
        if( strIsVDI.equalsIgnoreCase("true") || strIsVDI.equalsIgnoreCase("yes")){
            isVDI = true;
        }
    }else{
        isVDI = false;
    }
    // Registers 16 measures and turns the config-info test flag on.
    setMeasureCount(16);
    setConfigInfoTestFlag(true); 
  
  }

  public void computeMeasures(Hashtable vectors) {

    StringTokenizer ST, ST1;

    if (this.isDataCollected()) {
      Hashtable hostPools = getHostPools();
      if (hostPools != null && hostPools.size() > 0) {
        Enumeration esEnum = hostPools.keys();
        while (esEnum.hasMoreElements()) {

          // These are declared inside the loop, so every pool starts from "-" and nothing carries
          // over from the previous pool.
          String descriptiom = "-", totalConsumedCpuResources = "-", totalAvailableCpuResources = "-",
              occupiedMemory = "-", memoryOverhead = "-", HostVmMoRefs = "-",
              subPoolMoRefs = "-", parentPool = "-",
              HostVms = "-", cpuLimit = "-", cpuExpandableReservation = "-",
              cpuShares = "-", cpuStatus = "-", MemoryLimit = "-",
              memoryExpandableReservation = "-", memoryShares = "-", memoryStatus = "-", MemoryUnreservedForPool = "-", CpuUnreservedForPool = "-",
              SubPoolNum = "-";

          String name = (String) esEnum.nextElement();
          String key = "";
          // StringTokenizer treats '#' and '*' each as a separate delimiter, not "#*#" as one
          // string. "poolA#*#resgroup-7" gives "poolA" and "resgroup-7", and the second token
          // becomes the key. With fewer than two tokens, the key stays "". A name that holds '#'
          // or '*' splits further, so "a*b#*#c" yields the key "b".
          ST = new StringTokenizer(name, "#*#");
          if (ST != null && ST.countTokens() >= 2) {
            String z = ST.nextToken();
            key = ST.nextToken();
          }

          ArrayList usage = (ArrayList) hostPools.get(name);

          if (usage != null) {

            for (int i = 0; i < usage.size(); i++) {
              String x = (String) usage.get(i);
              // A line needs two colon-separated tokens. Both name and value are trimmed, and any
              // text past a second colon is dropped.
              ST = new StringTokenizer(x, ":");
              if (ST.countTokens() >= 2) {
                String str = ST.nextToken().trim();
                String y = ST.nextToken().trim();
                if (str.startsWith("CPU reserved")) {
                  y = y + " MHz";
                  totalConsumedCpuResources = y;
                } else if (str.startsWith("Memory reserved")) {
                  y = y + " MB";
                  occupiedMemory = y;
                } else if (str.startsWith("Total Rp Host vms")) {
                  HostVms = y;
                } else if (str.startsWith("child pool name")) {
                  subPoolMoRefs = y;
                } else if (str.startsWith("Parent pool")) {
                  parentPool = y;
                } else if (str.startsWith("dCpuLimit")) {
                  String o = "Unlimited";

                  // The CPU-limit sentinel is "-1.0", shown as "Unlimited". Any other value is
                  // kept without a unit.
                  if (y.trim().equals("-1.0")) {
                    cpuLimit = o;
                  } else {
                    cpuLimit = y;
                  }
                } else if (str.startsWith("cpuExpandable Reservation")) {
                  // Only "true", in any letter case, reads "Expandable"; "false" and every other
                  // value read "Fixed".
                  if (y.equalsIgnoreCase("true")) {
                    cpuExpandableReservation = "Expandable";
                  } else {
                    cpuExpandableReservation = "Fixed";
                  }
                } else if (str.startsWith("cpuShares")) {
                  cpuShares = y;
                } else if (str.startsWith("Memory Limit")) {
                  String o = "Unlimited";
                  y = y.trim();
                  // Any value other than "-1.0" is divided by 1024*1024: "2147483648" gives 2048,
                  // which EgConfigUtil.round rounds to three places before " MB" is appended. Text
                  // that is not a number makes Double.parseDouble throw NumberFormatException,
                  // which propagates out of computeMeasures.
                  if (y.equals("-1.0")) {
                    MemoryLimit = o;
                  } else {
                    double d1 = Double.parseDouble(y);
                    d1 = d1 / (1024 * 1024);
                    MemoryLimit = EgConfigUtil.round(d1, 3) + " MB";
                  }
                } else if (str.startsWith("memExpandable Reservation")) {
                  if (y.equalsIgnoreCase("true")) {
                    memoryExpandableReservation = "Expandable";
                  } else {
                    memoryExpandableReservation = "Fixed";
                  }
                } else if (str.startsWith("memoryShares")) {
                  memoryShares = y;
                } else if (str.startsWith("MemoryUnreservedForPool")) {
                  String o = "Unlimited";
                  y = y.trim();
                  // Here the sentinel is "-1" rather than "-1.0". Other values go through the same
                  // division by 1024*1024.
                  if (y.equals("-1")) {
                    MemoryUnreservedForPool = o;
                  } else {
                    double d1 = Double.parseDouble(y);
                    d1 = d1 / (1024 * 1024);
                    MemoryUnreservedForPool = EgConfigUtil.round(d1, 3) + " MB";
                  }
                } else if (str.startsWith("CpuUnreservedForPool")) {
                  String o = "Unlimited";
                  y = y.trim();
                  // Unreserved CPU uses "-1" for "Unlimited"; other values get " MHz".
                  if (y.equals("-1")) {
                    CpuUnreservedForPool = o;
                  } else {
                    y = y + " MHz";
                    CpuUnreservedForPool = y;
                  }
                } else if (str.startsWith("Resource pool Host vms")) {
                  HostVmMoRefs = y;
                } else if (str.startsWith("child pool number")) {
                  SubPoolNum = y;
                }
              }
            }
          }
          if (totalConsumedCpuResources == null) {
            totalConsumedCpuResources = "-";
          }
          if (occupiedMemory == null) {
            occupiedMemory = "-";
          }
          if (HostVmMoRefs == null) {
            HostVmMoRefs = "-";
          }
          // A value made only of spaces trims to an empty string, as in "child pool name:   ", and
          // this check turns it into "-". Because it calls length(), it relies on subPoolMoRefs
          // being non-null.
          if (subPoolMoRefs.length() == 0) {
            subPoolMoRefs = "-";
          }
          if (parentPool == null) {
            parentPool = "-";
          }
          if (HostVmMoRefs == null) {
            HostVmMoRefs = "-";
          }
          if (HostVms == null) {
            HostVms = "-";
          }
          if (cpuLimit == null) {
            cpuLimit = "-";
          }
          if (cpuExpandableReservation == null) {
            cpuExpandableReservation = "-";
          }
          if (cpuShares == null) {
            cpuShares = "-";
          }
          if (memoryExpandableReservation == null) {
            memoryExpandableReservation = "-";
          }
          if (MemoryLimit == null) {
            MemoryLimit = "-";
          }
          if (memoryExpandableReservation == null) {
            memoryExpandableReservation = "-";
          }
          if (memoryShares == null) {
            memoryShares = "-";
          }
          if (MemoryUnreservedForPool == null) {
            MemoryUnreservedForPool = "-";
          }
          if (CpuUnreservedForPool == null) {
            CpuUnreservedForPool = "-";
          }
          if (SubPoolNum == null) {
            SubPoolNum = "-";
          }
          
          // In VDI mode, the host-VM count and VM references are replaced by "-" after parsing,
          // whatever the pool holds.
          if(isVDI){
              HostVms = "-";
              HostVmMoRefs = "-";
          }

          // The row has 15 cells, and the 7th, 10th, 12th and 15th are fixed "-" placeholders
          // between the limit, expandability and shares columns. Column positions therefore depend
          // on this exact order.
          ArrayList row = new ArrayList();
          row.add(parentPool);
          row.add(SubPoolNum);
          row.add(subPoolMoRefs);
          row.add(HostVms);
          row.add(HostVmMoRefs);
          row.add(cpuLimit);
          row.add("-");
          row.add(cpuExpandableReservation);
          row.add(cpuShares);
          row.add("-");
          row.add(MemoryLimit);
          row.add("-");
          row.add(memoryExpandableReservation);
          row.add(memoryShares);
          row.add("-");

          // The row is filed under the key taken from the pool name, or under "" when the name had
          // fewer than two tokens.
          addNewMeasure(key, row);

        }
      } else {
        configError = true;
      }
    } else {
      configError = true;
    }

  }

  public static void main(String[] args) {

    Hashtable vmTable = new Hashtable();
    VmhResourcePoolInfo_cf vmResPoolInfo = new VmhResourcePoolInfo_cf(args);
    vmResPoolInfo.computeMeasures(vmTable);

  }
}
