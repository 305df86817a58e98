/*
 * Collects per-process handle counts from a Windows guest VM and turns them into two measures per
 * guest descriptor: the total handle count, taken from the _Total line, and the number of
 * processes whose handle count reaches Process_threshold. computeMeasuresFor chooses how to run
 * the command, and parse wraps getMeasuresByExe in the instance lock. getMeasuresByExe validates
 * and splits the output, records the result through addNewMeasure, and stores two lists per
 * descriptor for detailed diagnosis. osHandleTable keeps the processes at or above the threshold,
 * and handleTopTenTable keeps up to ten processes with the most handles, each as a
 * name~*~handles~*~privatebk~*~vmem string. freeTest empties both tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgOsHandleTest extends VmgTestBase {
  /**
   * Number of #-separated values a process line must carry; lines with any other count are
   * skipped.
   */
  static int counterLength = 3;
  public Hashtable osHandleTable = new Hashtable();
  public Hashtable handleTopTenTable = new Hashtable();
  /**
   * Handle count at or above which a process is listed in osHandleTable; stays 1000 when
   * Handles_growth_limit does not parse as an integer.
   */
  int Process_threshold=1000;

  public VmgOsHandleTest(String[] args) {
    super(args);
    isDynamicInfoTest = true;
    osHandleTable.clear(); this.handleTopTenTable.clear();
    String growth_limit = getValueForParam("Handles_growth_limit");
    growth_limit = growth_limit.trim();
    try {Process_threshold = Integer.parseInt(growth_limit); } catch (Exception ev) {System.out.println("Exception in Process_threshold");}
    setMeasureCount(2);  
  }

  public void freeTest() {
     this.osHandleTable.clear(); 
     this.handleTopTenTable.clear();
  }

  /**
   * Rejects the whole output when it is null, empty, or any line begins with one of the
   * command-failure prefixes; the first such line is logged and ends the scan.
   */
  public boolean validateOutput(ArrayList out, String vmName) {
    if (out == null) {
      System.out.println("[" + this.getClass().getName()  + "]" + "[out is null for " + vmName + "]");
      return false;
    }
    //Check if out is empty 
    else if (out.size() == 0) {
      System.out.println("[" + this.getClass().getName()  + "]" + "[size of out is 0 for " + vmName + "]");
      return false;
    }
    boolean isvalid = true;
    for (int i=0; i<out.size(); i++) {
      String line=(String)out.get(i);
      if (line.startsWith("Failed") ||line.startsWith("The system cannot")
        || line.startsWith("Couldn't connect")) {
         System.out.println("Validate failed " + line + " for VmgOsHandleTest for VM - " + vmName); 
         isvalid = false;
         break;
      }
    }
    return isvalid;
  }
  /**
   * Each line is expected as NAME=first#second#third, where the second value is the handle count
   * and the first and third are kept as privatebk and virttual, truncated to long. For example,
   * 'svchost=2048#1500#4096' with the default threshold gives svchost~*~1500~*~2048~*~4096 in both
   * lists. The _Total line supplies handleUsage and is kept out of the per-process lists.
   */
  private void getMeasuresByExe(ArrayList measure, VmGuest vmg) {
    String vmName = vmg.getVmName();
    String descriptorToReport =  getDescriptorToReport(vmg);
    double handleUsage = 0;
    String vmname = "";  String count = "";
    if (!validateOutput(measure, vmName)) return ;
    ArrayList prlst, all_processes;
    double above_Top_Ten_Handlers = 0;
    prlst = new ArrayList(); ArrayList results = new ArrayList(); 
    all_processes = new ArrayList(); //for finding top 10 handlers  
    for (int i=0; i<measure.size(); i++) {
      String line=(String)measure.get(i);
      int index=line.indexOf("=");
      if (index > 0) {
        String PROC=line.substring(0,index); 
        line=line.substring(index+1);
        StringTokenizer st=new StringTokenizer(line, "#");
	if (st.countTokens() == counterLength) {
          int k=0;
          String token1 = st.nextToken(); String token2 = st.nextToken(); 
	  String token3 = st.nextToken(); 
          double handle_cnt = 0; double privatebk = 0; double virttual= 0;
          // A value that fails to parse leaves itself and every later value in this block at 0, so
          // a bad line is still counted with zero handles.
          try {  
               handle_cnt = getDoubleValue(token2);
               privatebk = getDoubleValue(token1);
               virttual = getDoubleValue(token3);
          } catch (Exception ev) {System.out.println("Error getting total handle count");}
	  long privatebk_long = (long)privatebk; long vmem=(long)virttual; long nhandle=(long)handle_cnt;
          if (PROC.equalsIgnoreCase("_Total")) {
	      System.out.println("_total:" + handle_cnt); 
	      handleUsage=handle_cnt;
	  } else if (handle_cnt >= Process_threshold) {
            // When descriptions are enabled, a non-blank description found under the lowercased
            // process name replaces the name in the stored record.
            if (EgMainAgent.isShowProcessDesc) {
              String descName = (String) EgMainAgent.processNameDescHash.get(PROC.toLowerCase());
              if ((descName != null) && (descName.trim().length()>0)) PROC = descName;
            }
	    prlst.add(PROC+"~*~"+nhandle + "~*~" + privatebk_long + "~*~" + vmem);
	  }
        if (!PROC.equalsIgnoreCase("_Total")) {
         if (EgMainAgent.isShowProcessDesc) {
           String descName = (String) EgMainAgent.processNameDescHash.get(PROC.toLowerCase());
            if ((descName != null) && (descName.trim().length()>0)) PROC = descName;
         } 
         all_processes.add(PROC+"~*~"+nhandle + "~*~" + privatebk_long + "~*~" + vmem);
        }
 	}
     }
   }

     if (prlst != null) {
        // Holds how many processes reached Process_threshold.
        above_Top_Ten_Handlers = prlst.size();
     }
     // With no _Total line, or a zero total, nothing is measured or stored for this guest.
     if (handleUsage == 0) {
       return;
     }
     // The measures are added in a fixed order: total handles first, then the threshold count.
     results.add(new Double(handleUsage)); results.add(new Double(above_Top_Ten_Handlers)); 
     ArrayList topTenProcList =  topTenHandleProcesses(all_processes);
     if (topTenProcList != null) {
       this.handleTopTenTable.put(descriptorToReport, topTenProcList); 
     }
     osHandleTable.put(descriptorToReport, prlst);
     addNewMeasure(descriptorToReport, results);
  }




  /**
   * The command runs locally when the agent is on Windows and the guest's IP is one of the agent's
   * own addresses. Otherwise, wmi and tcp inside views go through getVmgTestResult and any other
   * view runs through the ESX helpers, where a set esx chooses VmHelper and a null one chooses
   * EsxHelper with esxi. Only guests for which isOperatingSystem(0) holds are measured.
   */
  public void computeMeasuresFor(VmGuest vmg) {
     if(vmg==null) return;
     if (!vmg.isOperatingSystem(0)) return;
     ArrayList  measure;
     String  vmName = null; String ipAddress = vmg.getIpAddress();
     String exit_status=null;
     if (isMyOsWindows && (eGAgentIpAddressList != null) && (ipAddress != null) && (eGAgentIpAddressList.contains(ipAddress))) {
       CommandInfo cmdInfo = VmCommands.getVmgOSHandleTestCmdForLocalhost(vmg);
       if (esx != null) {
         measure = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());   
       } else {
         measure = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());   
       }
     } else {  
     CommandInfo cmdInfo = VmCommands.getVmgOsHandleTestCommand(vmg);
     if ((vmg.getInsideView().equalsIgnoreCase("wmi")) || (vmg.getInsideView().equalsIgnoreCase("tcp"))) {
       measure = getVmgTestResult(vmg, cmdInfo); 
     } else {
       if (esx != null)
         measure = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo); 
       else
         measure = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo); 
     }
     }
     Hashtable containers = new Hashtable();
     containers.put("vmg", vmg);
     parse(measure, containers);     
  }

  public boolean parse(ArrayList output, Hashtable containers) {
    VmGuest vmg = (VmGuest) containers.get("vmg");
    String vmName = vmg.getVmName();
    if (VmConstants.isDebugEnabled()) {
      System.out.println("Parsing [" + entity + "] output for " + vmName + " = " + output);
    }
    // getMeasuresByExe writes the shared tables and the measure list, so guests parsed
    // concurrently are handled one at a time.
    synchronized(this) {
      getMeasuresByExe(output, vmg);
    }
    return true;
  }
  
  /**
   * Splits each record into parallel arrays, sorts them together by handle count in descending
   * order, and returns up to the first ten entries with positive counts. Null or empty input
   * returns null, and a non-numeric count becomes 0, so that entry is dropped.
   */
  private ArrayList topTenHandleProcesses(ArrayList al) {
   if ((al == null) || (al.size()==0)) return null;
   double handleUsage = 0; 
   ArrayList col = new ArrayList();
   int listSize = al.size();
   long[] aTcnt = new long[listSize]; //Array of Process Handle Counts
   String[] aPMEM = new String[listSize];
   String[] aPVMEM = new String[listSize];
   String[] aPROC = new String[listSize];
   String app_name = ""; String temp="";
   for (int j=0; j<listSize; j++) {
       String pvStr = (String) al.get(j);
       ArrayList tokenList = testInfo.egTokenizer(pvStr, "~*~");
       aPROC[j] = (String) tokenList.get(0);
       temp = (String) tokenList.get(1);
       aPMEM[j] = (String) tokenList.get(2);
       aPVMEM[j] = (String) tokenList.get(3);
       try
       {
           aTcnt[j] = (long)getDoubleValue(temp);
       } catch (NumberFormatException nfe)
       {
           aTcnt[j] = 0;
       }
   }

   // After pass i the first i+1 entries are in descending order; for example [1,3,2] becomes
   // [3,1,2] and then [3,2,1]. All four arrays swap together so each name stays with its own
   // counts.
   for (int i=0;i<listSize;i++){
     for (int j=0; j<i; j++){
       if (aTcnt[i] > aTcnt[j]) {
          double tmp = aTcnt[i];
          aTcnt[i] = aTcnt[j];
          aTcnt[j] = (long)tmp;
          String szTmp = aPMEM[i];
          aPMEM[i] = aPMEM[j];
          aPMEM[j] = szTmp;
          szTmp = aPVMEM[i];
          aPVMEM[i] = aPVMEM[j];
          aPVMEM[j] = szTmp;
          szTmp = aPROC[i];
          aPROC[i] = aPROC[j];
          aPROC[j] = szTmp;
       }
     }
   }

   app_name = "";String tmpApp = "";
   for (int i=0; i<aTcnt.length; i++) {
     // Entries with zero handles are skipped, but they still use up places among the first ten
     // positions.
     if (i==10) break;
     if ((aTcnt[i] <= 0)) continue;
     app_name =  aPROC[i] + "~*~"+aTcnt[i] + "~*~" + aPMEM[i] + "~*~" + aPVMEM[i];
     col.add(app_name);
   }
   return col;
  }

  
  /**
   * Runs the test standalone with the command-line arguments.
   */
  public static void main(String args[]) {
    VmgOsHandleTest test = new VmgOsHandleTest(args);
    Hashtable dataContainers=new Hashtable();  //collection to hold test data.
    test.computeMeasures(dataContainers);
  }
}
