/*
 * Reports Windows Update status for a host by running VmgWinUpdateTest.vbs with cscript, either
 * locally or, when agentless, on the target through XCmdGeneric. Each output line is either a
 * single update record containing ~!~ or a key: value line. Update records are sorted by severity
 * into public lists for detailed diagnosis, and key: value lines fill nine measures. Missing or
 * unparsable values stay at -5, and at most one measure list is reported per run. The update lists
 * are appended to on each run and emptied only by freeTest.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class WinUpdateStatusTest extends GenericTest
{
 /**
  * Backslash separators, so the script directory has the Windows form <install
  * dir>\lib\vmgfiles\win.
  */
 private String delimiter = "\\";
 private String strLibDirectory = com.eg.EgInstallInfo.getInstallDir() + delimiter + 
"lib"+ delimiter + "vmgfiles" +delimiter + "win";

 /**
  * Counts agentless runs; the remote copy check happens only when it is 0, and it wraps at
  * maxCheckCt, so the check repeats every 24 runs.
  */
 private int checkCt = 0;
  private static int maxCheckCt = 24;

  /**
   * Raw update records for detailed diagnosis: each record goes into al_totalUpdtes and also into
   * one severity list, with anything not ending in Critical, Important, Moderate or Low put in
   * al_ddOptional.
   */
  public ArrayList al_totalUpdtes = new ArrayList();
  public ArrayList al_criticalUpdts = new ArrayList();
  public ArrayList al_ddImportant=new ArrayList();
  public ArrayList al_ddModerate=new ArrayList();
  public ArrayList al_ddLow=new ArrayList();
  public ArrayList al_ddOptional=new ArrayList();

  public boolean enable_totDD = false;

 /**
  *    Constructor - calls the super class and reads the
  *    total updates detailed diagnosis flag;
  */

 public WinUpdateStatusTest(String args[]) {
     super(args);
	 // Only true or yes, in any case, sets enable_totDD.
	 String strTempVal = getValueForParam("dd_for_total_updates");
         if(strTempVal != null &&
           (strTempVal.equalsIgnoreCase("true") || strTempVal.equalsIgnoreCase("yes"))){
           enable_totDD = true;
         }else{
           enable_totDD = false;
         }
	setMeasureCount(measureCount);
 }

 public void freeTest(){
   al_totalUpdtes = new ArrayList();
   al_criticalUpdts = new ArrayList();
   al_ddImportant = new ArrayList();
   al_ddModerate = new ArrayList();
   al_ddLow = new ArrayList();
   al_ddOptional = new ArrayList();
 }


 /**
  *    Compute the measures - Run the VB script, parse its results
  *    and report them via addNewMeasure;
  * @param params	input parameters if any (currently, not used)
  */

 public void computeMeasures(Hashtable params) {
  String temp = "";

  ArrayList outList = null;
  ArrayList tmp = null;
  try {
      if(!meAgentless) {

	// Local output is used only when the result list has exactly two elements, the first being the
	// output lines; any other shape leaves outList null and every measure at -5.
	tmp = EgUtilities.createInstance().getExecOutputLines("cscript.exe "+strLibDirectory + delimiter + "VmgWinUpdateTest.vbs");
	if (tmp != null) {
	  if (tmp.size() == 2) {
	    outList = (ArrayList)tmp.get(0);
	  }
	}
      }
      else {
	tmp = null;
	XCmdGeneric cmd = new XCmdGeneric(targetHost);
	String fileName = "VmgWinUpdateTest.vbs";
	String sourceFilePath = strLibDirectory + "\\" + fileName;
	try
	{
	  // The script is copied to the remote host only if it is missing there, and only on runs
	  // where checkCt is 0; a failure in this check is printed and the remote command is still
	  // tried.
	  if(checkCt==0) {
		if(!cmd.checkForExeOnRemote(fileName)){
		  cmd.copyExeToRemote(sourceFilePath,true);
	    }
	  }
	  checkCt=checkCt+1;
	  if(checkCt>=maxCheckCt) {
		checkCt = 0;
	  }	
	}//try
	catch(Exception e)
	{
		e.printStackTrace();
	}
	// Runs the script from the remote XCmd directory with the agent's extra cscript options and
	// //Nologo.
	tmp = cmd.executeRemoteCommand("cscript.exe " + EgMainAgent.strCScriptOptionalParamters + " " + com.eg.EgInstallInfo.getXCmdRemoteDirectory() + fileName + " //Nologo");
	if(tmp != null && tmp.size()==2) {
	  outList = (ArrayList)tmp.get(0);
	}
      }
   double TotUpdates = -5;
    double CriticalUpdates = -5;
    double ImportantUpdates = -5;
 double ModerateUpdates = -5;
    double LowUpdates = -5;
    double OptionalUpdates = -5;
  double UpdatesToInstall = -5;
 double RebootPending = -5;
 double WSappService = -5; //service status of  Windows Update Service

	if (outList != null) {
		int lens = outList.size();
		  for (int i=0; i <lens; i++) {
			temp = outList.get(i).toString().trim();
			// The cscript banner lines are skipped.
			if (temp.startsWith("Microsoft (R)")) continue;
			if (temp.startsWith("Copyright (C)")) continue;
			
                        // A record needs ~!~ after its first character; its severity is taken from
                        // how the line ends.
                        if( temp.indexOf("~!~")>0 ){
                          al_totalUpdtes.add(temp);
                          if(temp.endsWith("Critical")){
                            al_criticalUpdts.add(temp);
                          }else if(temp.endsWith("Important")){
                            al_ddImportant.add(temp);
                          }else if(temp.endsWith("Moderate")){
                            al_ddModerate.add(temp);
                          }else if(temp.endsWith("Low")){
                            al_ddLow.add(temp);
                          }else{
                            al_ddOptional.add(temp);
                          }
                        }else{
                          // Other lines split at the first colon into key and value; a line with
                          // no colon, or with the colon first, is ignored, as are unknown keys.
                          int index = temp.indexOf(":");
 			  if (index > 0) {
 				String key,value;
  				key = temp.substring(0,index).trim();
  				value = temp.substring(index+1).trim();
 				if (key.equalsIgnoreCase("TotalUpdates")){
 					TotUpdates = getDoubleValue(value);
 				}else if (key.equalsIgnoreCase("CriticalUpdates")){
 					CriticalUpdates = getDoubleValue(value);
 				}else if (key.equalsIgnoreCase("ImportantUpdates")){
 					ImportantUpdates = getDoubleValue(value);
 				}else if (key.equalsIgnoreCase("ModerateUpdates")){
 					ModerateUpdates = getDoubleValue(value);
 				}else if (key.equalsIgnoreCase("LowUpdates")){
 					LowUpdates = getDoubleValue(value);
 				}else if (key.equalsIgnoreCase("OptionalUpdates")){
 					OptionalUpdates = getDoubleValue(value);
 				}else if (key.equalsIgnoreCase("Updates to Install")){
 					// Only the text true, in any case, gives 1; any other value gives 0.
 					if( value!=null && value.equalsIgnoreCase("true") ){
                                          UpdatesToInstall=1;
                                        }else{
                                          UpdatesToInstall=0;
                                        }
 				}else if (key.equalsIgnoreCase("Reboot Pending")){
 					if( value!=null && value.equalsIgnoreCase("true") ){
                                          RebootPending=1;
                                        }else {
                                          RebootPending=0;
                                        }
 				}else if (key.equalsIgnoreCase("Windows Update Service Status")){
 					String winstatus = "";
 					// The state is the text after the first '/', mapped 0 to 7 from Unknown
 					// through Stopped, so a value ending in /Running gives 1; no slash or another
 					// state keeps -5.
 					if( value!=null && value.indexOf("/")!= -1 ){
 						winstatus = value.substring(value.indexOf("/")+1);
 						if( winstatus!=null ){
 							if( winstatus.equalsIgnoreCase("Unknown") ){
                                                          WSappService=0;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Running") ){
                                                          WSappService=1;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Start Pending") ){
                                                          WSappService=2;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Continue Pending") ){
                                                          WSappService=3;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Pause Pending") ){
                                                          WSappService=4;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Stop Pending") ){
                                                          WSappService=5;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Paused") ){
                                                          WSappService=6;
                                                        }
 							else if( winstatus.equalsIgnoreCase("Stopped") ){
                                                          WSappService=7;
                                                        }
						}
					}//if(Windows Update Service)
 				}
 			  }//if (index > 0)
                        }
                      }//for
	} //if (outList != null)

   // Reported order: updates to install, reboot pending, service state, then the total, critical,
   // important, moderate, low and optional counts.
   ArrayList UpdateStatList = new ArrayList();
 UpdateStatList.add(new Double(UpdatesToInstall));
 UpdateStatList.add(new Double(RebootPending));
        UpdateStatList.add(new Double(WSappService));
   UpdateStatList.add(new Double(TotUpdates));
        UpdateStatList.add(new Double(CriticalUpdates));
        UpdateStatList.add(new Double(ImportantUpdates));
        UpdateStatList.add(new Double(ModerateUpdates));
        UpdateStatList.add(new Double(LowUpdates));
        UpdateStatList.add(new Double(OptionalUpdates));

	// Any exception above skips this call, so a failed run reports no measures at all.
	addNewMeasure(UpdateStatList);
      } catch (Exception ex) {
      }
	return;
 }

 /**
  * Parses a number and returns -5 for null or for text that Double.parseDouble rejects; '12' gives
  * 12.0.
  */
 private double getDoubleValue(String str){
 			double ret = -5;
 			if( str==null ){ return ret; }
 			try{
   				double dbval = Double.parseDouble(str);
 				ret = dbval;
 			}catch(Exception e){
                               ret = -5;
	                }
                        return ret;
 }

 	/**
 	 * Runs one collection with the command-line arguments and no parameters.
 	 */
 	public static void main(String args[]) {
 		new WinUpdateStatusTest(args).computeMeasures(new Hashtable());
 	}
}
