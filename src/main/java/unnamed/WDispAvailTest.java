/*
 * Checks the state of a web dispatcher by running "wdispmon pf=<profile> -ping" and mapping the
 * text it prints to one status value. The constructor builds the full command line in sapHomeDir
 * from the test parameters. computeMeasures runs that command with the configured timeout, joins
 * the output into one message, and records a value matching the first status keyword found. For
 * the maintenance and shutdown states it also keeps the message in ddList, which WDispAvailTest_DD
 * reads to upload detail lines. freeTest clears ddList between runs.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class WDispAvailTest extends GenericTest {
  private String sapHomeDir = "";

  private String profilePath = "";

  private String sys_OS = "";

  /**
   * Used when the "timeout(seconds)" parameter is missing or cannot be parsed as a long.
   */
  private long timeOut = 60;

  private EgUtilities util;

  public ArrayList ddList = new ArrayList();
  
/**
 * Makes sure the "No such file or directory" error is logged only once per instance, not on every
 * run.
 */
boolean profilePathFlag = false;

  public WDispAvailTest(String[] args) {
    super(args);
    util = EgUtilities.createInstance();
    String sapHomeStr = "";
    sapHomeDir = getValueForParam("web_dispatcher_dir");
    profilePath = getValueForParam("profile_file");
    String timeOutStr = getValueForParam("timeout(seconds)");
    try {
      timeOut = Long.parseLong(timeOutStr);
    } catch (Exception e) {
      timeOut = 60;
    }

    sys_OS = System.getProperty("os.name").toUpperCase();
    // If the value is "NULL", "none" or blank, sapHomeDir is left as it is and no wdispmon command
    // is appended.
    if (sapHomeDir != null && !sapHomeDir.equalsIgnoreCase("NULL")
        && !sapHomeDir.equalsIgnoreCase("none") && sapHomeDir.trim().length() > 0) {
      // On Windows the slashes are changed to backslashes and a trailing separator is added, so
      // "C:/sap/wd" becomes "C:\sap\wd\wdispmon pf=<profile> -ping". Other systems get forward
      // slashes instead.
      if (sys_OS.trim().startsWith("WIN")) {
        sapHomeDir = sapHomeDir.replace('/', '\\');
        // check for last char
        if (!sapHomeDir.endsWith("\\")) {
          sapHomeDir = sapHomeDir + "\\";
        }
        sapHomeDir = sapHomeDir+"wdispmon pf="+profilePath+" -ping";
      } else {
        sapHomeDir = sapHomeDir.replace('\\', '/');
        if (!sapHomeDir.endsWith("/")) {
          sapHomeDir = sapHomeDir + "/";
        }
        sapHomeDir = sapHomeDir+"wdispmon pf="+profilePath+" -ping";
      }

    }
    
    setMeasureCount(measureCount);
  }

  /*
   * Status values: 0 maintenance, 1 running, 2 soft shutdown, 3 shutdown, 4 offline, -5 unknown
   */

  public void computeMeasures(Hashtable dataHash) {
    ddList = new ArrayList();
    ArrayList aList = new ArrayList();
    double status = 0;
    System.out.println("Sap Home Path == "+sapHomeDir);
    String wdispName = "";
    String msgStr = "";
    try {
      // The built command string is passed as both the command and the third argument. Each
      // element of the result is itself a list of lines.
      ArrayList commandResultList =
          util.getExecOutputLines(sapHomeDir, timeOut, sapHomeDir);
      if (commandResultList != null && commandResultList.size() > 0) {
        for(int k=0;k<commandResultList.size();k++)
        {
        	ArrayList aListnew= (ArrayList)commandResultList.get(k);
        	System.out.println("aListnew  : "+aListnew);        	
        	// Each line is put in front of the text so far, with a "." after it, so the lines "a"
        	// and "b" give "b.a.". Because i == 0 resets msgStr, only the last inner list that has
        	// lines decides the final text.
        	for(int i =0; aListnew !=null && i < aListnew.size(); i++) {
              String line = aListnew.get(i).toString();
              System.out.println("line  : "+i+" "+msgStr);
             if(i == 0){
            	msgStr = line+".";
              }else  
            	msgStr = line+"."+msgStr;
        	
            }
        }
        System.out.println("Message List : "+msgStr);
        // The checks run in order and the first match wins. A missing profile or executable
        // reports -5 (unknown), even if other keywords also appear.
        if(msgStr.contains("No such file or directory"))
        {
        
        	if(profilePathFlag == false){
      		  	logToErrorFile("Error :","WDispAvailTest computeMeasure ",msgStr);
      		  	profilePathFlag = true;
      	    }
        	aList.add(new Double(-5));
        }else if(msgStr.contains("ICM_STATUS_MAINT")){
        	System.out.println("Status == ICM_STATUS_MAINT");
        	aList.add(new Double(0));
        	// Only maintenance, soft shutdown and shutdown keep the message as a detail line.
        	ddList.add(msgStr);
        }else if(msgStr.contains("ICM_STATUS_RUN")){
        	System.out.println("Status == ICM_STATUS_RUN");
        	aList.add(new Double(1));
        }else if(msgStr.contains("ICM_STATUS_SOFT_SHUTDOWN")){
        	System.out.println("Status == ICM_STATUS_SOFT_SHUTDOWN");
        	aList.add(new Double(2));
        	ddList.add(msgStr);
        }else if(msgStr.contains("ICM_STATUS_SHUTDOWN")){
        	System.out.println("Status == ICM_STATUS_SHUTDOWN");
        	aList.add(new Double(3));
        	ddList.add(msgStr);
        }else if(msgStr.contains("IcmShmCreate failed") && !msgStr.contains("No such file or directory")){
        	System.out.println("Status == OFFLINE");
        	aList.add(new Double(4));
        }
        
      } else {
        // When the command produced no output, the status is -5 (unknown).
        aList.add(new Double(-5));
      }
      addNewMeasure(aList);
    } catch (Exception ex) {
      ex.printStackTrace();
      logToErrorFile("Error :","WDispAvailTest error occured in computeMeasure ",ex.toString());
    }
  }

  /**
   * Drops the detail rows from the last run.
   */
  public void freeTest() {
    ddList = new ArrayList();
  }

  public static void main(String[] args) {
    WDispAvailTest wDispAvailTest = new WDispAvailTest(args);
    Hashtable temp = new Hashtable();
    wDispAvailTest.computeMeasures(temp);
  }
}
