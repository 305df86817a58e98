/*
 * Turns one VM's raw command output into measures. parseWindowsOutput reads the session lines for
 * the maximum and average delay. It then passes the process lines to executeDDInfo, which appends
 * one "mid~!~procName~!~procDesc~!~delay" string per process with a positive delay to the owning
 * test's ddHash under the VM's descriptor. Finally it hands the two values to addNewMeasure. Both
 * parsers expect "key=value" lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgUserInDelayTestHelper { 
  private VmgUserInDelayTest test=null;
  public VmgUserInDelayTestHelper(VmgUserInDelayTest test){
    this.test=test;
  }

  public boolean validateVmGuest(VmGuest vm) {
    if(vm==null){
      System.out.println("["+this.getClass().getName()+"][VmGuest is null.............]");
      return false;
    }
    return true;
  }

  public boolean validateOutput(ArrayList out,String vmName){
    if(out==null){
      System.out.println("["+this.getClass().getName()+"][out is null for "+vmName+"]");
      return false;
    }
    if(out.size()==0){
      System.out.println("["+this.getClass().getName()+"][size of out is 0 for "+vmName+"]");
      return false;
    }
    return true;
  }

  public void parseWindowsOutput(ArrayList sess_out, ArrayList proc_out, Hashtable outputParams)
  {
    try {
      VmGuest vm=(VmGuest)outputParams.get("vmg");
      String vmName = vm.getVmName();

      if(!validateVmGuest(vm))return;
      if(!validateOutput(sess_out,vmName))return;

      // -5 marks the absence of any valid sample: if no line holds a non-negative value, both the
      // maximum and the average are reported as -5.
      double iMax = -5,iAvg = -5;
      double iCnt = 0;

      String s = null;
      String splitStr="=";
      String key=null,val=null;
      double db = 0;
      int len = 0;

      len = sess_out.size();
      for (int i = 0; i < len; i++) {
        s = (String)sess_out.get(i);
        if (s == null || s.trim().length() == 0) continue;

        s = s.trim();
        // The key is everything before the first "=". A non-empty line without "=" throws, and the
        // catch ends the parse with no measure added.
        key = s.substring(0,s.indexOf(splitStr));
        if (key.equalsIgnoreCase("Average")||key.equalsIgnoreCase("Max")) continue; // skip the summary lines

        val = s.substring(s.indexOf(splitStr)+1);
        db = Double.parseDouble(val);
        // Negative readings are ignored. For example, "s1=10", "s2=20", "s3=-1" and "Average=15"
        // give a maximum of 20, a count of 2 and an average of 30/2 = 15.
        if (db < 0) continue;
        if (db > iMax) iMax = db;
        iCnt++;
        if (iAvg < 0) iAvg = 0;
        iAvg += db;
      }
      if (iCnt > 0 && iAvg >= 0) iAvg = iAvg / iCnt;

      // calculate dd info for processes..........
      String descToReport = test.getDescriptorToReport(vm);
      // Detail is stored under the same descriptor the measure is reported with. The DD class
      // looks it up by that key after stripping a leading "+".
      executeDDInfo(descToReport,proc_out);
// "mid~!~procName~!~procDescription~!~delay"
      
      ArrayList measValueArr = new ArrayList();
      measValueArr.add(new Double(iMax));
      measValueArr.add(new Double(iAvg));
      test.addNewMeasure( descToReport, measValueArr );
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  ///////////////////// DD ////////////////////////
  public void executeDDInfo(String desciptor,ArrayList proc_out)
  {
    try {
      if (proc_out==null||proc_out.size()<0) return;

      String s = null;
      String splitStr="=";
      String key=null,val=null,tmp=null,mid=null,procNameTagId=":",procNameL="<",procNameR=">";
      int idx1=0,idx2=0,idx3=0;
      String procName="",procDesc="";
      double db = 0;
      int len = 0;
      
      len = proc_out.size();
      for (int i = 0; i < len; i++) {
        s = (String)proc_out.get(i);
        if (s == null || s.trim().length() == 0) continue;
      
        s = s.trim();
        // A line without "=" or with a non-numeric value throws. The catch then stops the loop,
        // and entries already added stay in ddHash. Delays of zero or less add no entry.
        key = s.substring(0,s.indexOf(splitStr));
        val = s.substring(s.indexOf(splitStr)+1);
        db = Double.parseDouble(val);
        if (db <= 0) continue;

        // The expected key layout is text, ":", mid, "<", process file name, ">". For example,
        // "x:12<app.exe>=3.5" gives mid "12", procName "app" (cut at the first dot) and delay 3.5.
        idx1 = key.indexOf(procNameTagId);
        idx2 = key.indexOf(procNameL);
        idx3 = key.indexOf(procNameR);

        key.substring(0,idx1);
        mid = key.substring(idx1+1,idx2);
        procName = key.substring(idx2+1,idx3);
        procName = procName.substring(0,procName.indexOf("."));

        procDesc = procName; // default if not found..............
        tmp = null;
        // The shared EgMainAgent.processNameDescHash supplies a display description for each
        // process name. A missing or blank entry keeps the name itself as the description.
        Hashtable processNameDescHash = EgMainAgent.processNameDescHash;
        tmp = (String)processNameDescHash.get(procName);
        if (tmp != null && tmp.trim().length() > 0) procDesc = tmp.trim();

        val = mid+"~!~"+procName+"~!~"+procDesc+"~!~"+db;
        ArrayList ddInfoArr = (ArrayList)test.ddHash.get(desciptor);
        // Entries for the same descriptor accumulate across calls until freeTest replaces ddHash.
        if (ddInfoArr == null) ddInfoArr = new ArrayList();
        ddInfoArr.add(val);
        test.ddHash.put(desciptor,ddInfoArr);
      }
      return;
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }
  }

}
