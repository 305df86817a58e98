/*
 * Runs RequestTicket.exe and reports one measure from its output. The command runs locally, or
 * remotely through XCmdGeneric in agentless perfmon mode. The value is 0 when exactly one
 * meaningful output line remains, otherwise 1. setRealCmd builds the quoted executable path. It
 * uses the Health_monitor_test_path parameter, or, when that is empty, "none" or "default", the
 * Citrix home directory cached per reportingName by CitrixHomeHelper.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxReqTicketTest extends GenericTest {

  private String realCmd = "";
  /**
   * Passed to CitrixHomeHelper when it looks up the Citrix home directory.
   */
  private static String ctxTestsPath = "\\HealthMon\\Tests\\Citrix";
  private static String cmd = "RequestTicket.exe";
  private EgUtilities egutil = null;
  private XCmdGeneric xcmdG = null;
  /**
   * Raw parameter value; setRealCmd strips one trailing slash or backslash from it on each run.
   */
  private String path = "";


  public CtxReqTicketTest(String args[]) {
     super(args);
     this.isNewDynamicInfoTest = true;
     path = getValueForParam("Health_monitor_test_path");
  }

  public void computeMeasures(Hashtable paramHash) {

     try {
       setRealCmd();
       ArrayList dNLines = null;
       
       // In agentless mode without perfmon, dNLines stays null and the method returns at the size
       // check below.
       if (! meAgentless) {
	          egutil = EgUtilities.createInstance();
              dNLines = egutil.getExecOutputLines(realCmd);
       } else if (isPerfmon) {
           checkNbt();
           if (nbtName == null) {
               errorMsg = "Failed to get the NETBios name for  " + reportingName;
               setErrorMessage(errorMsg);
               // Clearing xcmdG makes the next run build a fresh remote executor.
               xcmdG = null;
               return;
           }
    	      // Execute only if xcmdG is null
    	      if (xcmdG == null) {
    	    	 xcmdG = new XCmdGeneric(nbtName);
    	      }
              dNLines = xcmdG.executeRemoteCommand(realCmd);
       }
	          
       // The first element holds the output lines; fewer than two elements is treated as a failed
       // run.
       if (dNLines == null || dNLines.size() < 2) {
    	   System.out.println(entity+" Output is null or size < 2 for cmd is "+realCmd);
    	   return;
       }
       ArrayList lines = (ArrayList) dNLines.get(0);
       double val = -5.0;
       ArrayList al = new ArrayList();
       if (lines != null) {
           int mx = lines.size();
           for (int i=0; i<mx; i++) {
        	   String ln = (String)lines.get(i);
        	   if (ln == null) continue;
        	   ln = ln.trim();
        	   if (ln.length() == 0) continue;
        	   // Lines starting "EgDone" or "Ok" are dropped before counting, along with blank
        	   // ones.
        	   if (ln.startsWith("EgDone")) continue;
        	   if (ln.startsWith("Ok")) continue;
        	   al.add(ln);
           }
       }
       if (al != null) {
    	   // Output "line A" then "Ok" leaves one line and gives 0; two remaining lines, or none,
    	   // give 1.
    	   if (al.size() == 1.0) {
    		   val = 0.0;
    	   } else {
    		   val = 1.0;
    	   }
       }
       ArrayList entryList = new ArrayList();
       entryList.add(new Double(val));
    
       addNewMeasure(entryList);

     } catch (Exception e) {
       // Any exception is logged with its stack trace and no measure is added.
       String stackTrace = EgInstallInfo.getStackTraceAsString(e);
       logToErrorFile("ERROR", entity, stackTrace);
     }
  }

  /**
   * With a configured path "D:\HM/", the trailing slash is dropped and realCmd becomes
   * "\"D:\HM\RequestTicket.exe\"". If the home lookup finds nothing, tPath is "" and the command
   * becomes "\"\RequestTicket.exe\"". When the NetBIOS name is missing, realCmd keeps its earlier
   * value.
   */
  private void setRealCmd() {
	 String tPath = "";
     if (path != null && path.length() > 0 && ! (path.equalsIgnoreCase("none") || path.equalsIgnoreCase("default"))) {
        if (path.endsWith("\\")) {
           path = path.substring(0, path.length()-1);
        } else if (path.endsWith("/")) {
           path = path.substring(0, path.length()-1);
        }
        realCmd = "\"" + path + "\\" + cmd + "\"";
     } else {
    	 if (! meAgentless) {
              // Reads the per-host cache first, and asks a CitrixHomeHelper to fill it only on a
              // miss.
              tPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
              if (tPath == null) {
            	  CitrixHomeHelper csh = new CitrixHomeHelper(reportingName, meAgentless, ctxTestsPath);
            	  csh.setCitrixHome("Citrix");
                  tPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                  if (tPath == null) tPath = "";
              } 
    	 } else if (isPerfmon) {
             checkNbt();
             if (nbtName == null) {
                 errorMsg = "Failed to get the NETBios name for  " + reportingName;
                 setErrorMessage(errorMsg);
                 return;
             }
             tPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
             if (tPath == null) {
         	     CitrixHomeHelper csh = new CitrixHomeHelper(nbtName, reportingName,true, ctxTestsPath);
         	     csh.setCitrixHome("Citrix");
                 tPath = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                 if (tPath == null) tPath = "";
             } 
    	 }
         realCmd = "\"" + tPath + "\\" + cmd + "\"";    	 
     }
  }
}
