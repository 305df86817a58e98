/*
 * Reads Outlook add-in events from a Windows guest's event log incrementally, remembering in an
 * ini file the last event record ID seen for each VM. computeMeasuresFor takes the stored ID as
 * the start of the range and asks the guest for its latest record ID as the end. It saves that end
 * and fetches the events between the two, and VmgOutlookAddinTestHelper then parses them. parse
 * does nothing and returns true.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgOutlookAddinTest extends VmgTestBase {
  /**
   * One ini file per reportingName; within it, section EVENT_RECORD_ID maps each VM name to its
   * last event record ID.
   */
  private String installdir = EgInstallInfo.getInstallDir()+"/agent/logs/vmgoutlookaddintest_"+reportingName+".ini";
  public static String section = "EVENT_RECORD_ID";
  public static IniFile systemBootTimeIniObj = null;

  public static Hashtable ddHash = new Hashtable();

  public VmgOutlookAddinTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
  } 


  public void computeMeasuresFor(VmGuest vmg) {
    ArrayList out = null;
    CommandInfo executeLocally = null;
    try {
      systemBootTimeIniObj = new IniFile(installdir, true);
      if(systemBootTimeIniObj ==  null) return ;
      String vmName = vmg.getVmName(); 
      String descriptorToReport = getDescriptorToReport(vmg);
      if ((vmg.getInsideView().equalsIgnoreCase("wmi")) || (vmg.getInsideView().equalsIgnoreCase("tcp"))) {
        if (vmg.isOperatingSystem(0)) {
	  int fromEventRecordID = 0;
          // With no stored ID the range starts at 0; a non-numeric value throws, and the catch
          // below ends this run.
          String fromEventID = systemBootTimeIniObj.getValue(section, vmName);
          if (fromEventID != null && fromEventID.trim().length()>0) 
          {
            fromEventRecordID = Integer.parseInt(fromEventID.trim());
          }
          ArrayList lastEventID = getVmgTestResult(vmg, VmCommands.getVmgOutlookAddinTestCommandForLastEvent(vmg));
          int toEventRecordID = parseLastEventId(lastEventID);
          if (toEventRecordID == 0) {
            System.out.println("[VmgOutlookAddinTest] VM: "+vmName+" Last event record ID not available. So return.");
            return;
          }


          // Without '_on_' in the descriptor the run stops before saving, so the next run starts
          // again from the same stored ID.
          if (descriptorToReport.indexOf("_on_")==-1) {
            System.out.println("[VmgOutlookAddinTest] VM: "+vmName+" No user is logged in. So return.");
	    return;
          }
          String toEventRecordIDStr = Integer.toString(toEventRecordID);
          // The end ID is saved before the events are fetched, so the next run starts from it even
          // if this fetch fails.
          systemBootTimeIniObj.setValue(section, vmName, toEventRecordIDStr);
          systemBootTimeIniObj.saveFile();

          out = getVmgTestResult(vmg, VmCommands.getVmgOutlookAddinTestCommand(vmg, fromEventRecordID, toEventRecordID));
        }  
      } 
      Hashtable containers = new Hashtable();
      containers.put("vmg", vmg);
      VmgOutlookAddinTestHelper outlookAddinTestHelper = new VmgOutlookAddinTestHelper(this);
      // When the inside view is not wmi or tcp, out is still null when it reaches the helper.
      if (vmg.isOperatingSystem(0)) {
        outlookAddinTestHelper.parseWindowsOutput(containers, out, descriptorToReport);
      } 
    } catch(Exception e) {
      e.printStackTrace();
    }
   }
   
  public boolean parse(ArrayList exedata, Hashtable containers) {
     return true;
  }
  public void freeTest() {
   // ddHash is static, so resetting it affects every instance.
   ddHash = new Hashtable();
  }
  /**
   * Takes the first line holding an <EventRecordID> element and returns the number inside it; for
   * example, '<EventRecordID>1234</EventRecordID>' gives 1234. Null or empty input, no matching
   * line, a blank value or a parse error all give 0.
   */
  public int parseLastEventId(ArrayList al){
    int toEventRecordID = 0;
    try {
    if (al != null && al.size()!=0) {
      int arSize = al.size();
      for (int index=0; index<arSize; index++) {
        String line = (String) al.get(index);
        if (line == null || line.trim().length()==0) continue;

        int eventStartIndex = line.indexOf("<EventRecordID>");
        if(eventStartIndex >= 0) {
	  String lastEventID = line.substring(eventStartIndex+"<EventRecordID>".length() , line.indexOf("</EventRecordID>"));
          if (lastEventID == null || lastEventID.trim().length()<=0) return toEventRecordID;
          toEventRecordID = Integer.parseInt(lastEventID.trim());
	  return toEventRecordID;  
        }
      }
    } 
    } catch(Exception e) {
      e.printStackTrace();
    }
    return toEventRecordID; 
  } 
}
