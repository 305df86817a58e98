/*
 * Counts active group locks per user number from the output of list_readu EVERY. The constructor
 * writes a short shell or batch script that changes into a configured directory and runs that
 * command. Each computeMeasures call runs the script through executeCommand and keeps the rows
 * between the Active Group Locks and Active Record Locks headings. It then groups those rows by
 * user number, and each user number becomes one measure whose single value is its row count. Rows
 * collect in activeGroupLockCountDDHT across runs until freeTest replaces the table, and the field
 * separator used in the stored row text is loaded once and shared by all instances.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UnivDBAcGrLkTest extends GenericTest {

  /**
   * Each addNewMeasure call below supplies exactly one value, the row count, matching this measure
   * count.
   */
  private static final int UNIVERSE_DATABASE_ACTIVE_GROUP_LOCK_MEASURE_COUNT = 1;
  /**
   * Appended after the quoted bin directory to form the command line the generated script runs.
   */
  private static final String LIST_READU_EVERY_COMMAND = "list_readu EVERY";
  /**
   * A 12-hour clock with an AM/PM marker, used only for the timestamp that printOut adds.
   */
  private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
  private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

  /**
   * Maps each user number to the list of its lock rows, each row joined with fieldSep;
   * debugComputeMeasures fills it and only freeTest empties it.
   */
  public Hashtable activeGroupLockCountDDHT = new Hashtable();

	/**
	 * Shared by every instance; it stays empty until the first constructor to reach the end loads
	 * it under syncLock.
	 */
	private static String fieldSep = new String("");
	private static String syncLock = new String("x");

  String cmd = null;
	String cliPath="";
	/**
	 * Any value other than blank, NONE or NULL makes the script change into this directory instead
	 * of cliPath.
	 */
	String eclipsePath = "none";
  String str_timeout = "";
  String sys_OS = null;
  /**
   * Passed to the execution thread; it is 300 when the timeout parameter is missing, blank or not
   * a whole number.
   */
  long tmp_timeout=300;
	boolean needScriptFile = false;
	private String eg_dir = "";
	/**
	 * Path of the generated script and the command executeCommand runs; it stays null if the OS
	 * name is missing or writing the script throws.
	 */
	private String cmdToExec = null;

  /**
   * The steps run in this order because the script text needs sys_OS, the built cmd and the chosen
   * directory before it can be written.
   */
  public UnivDBAcGrLkTest(String[] params) {
		super(params);
    setMeasureCount(UnivDBAcGrLkTest.UNIVERSE_DATABASE_ACTIVE_GROUP_LOCK_MEASURE_COUNT);
		cliPath = getValueForParam ("universe_shell_path");

    eclipsePath = getValueForParam ("eclipse_path");
		if ((eclipsePath == null) || (eclipsePath.trim().length() == 0) || (eclipsePath.equalsIgnoreCase("NONE")) || (eclipsePath.equalsIgnoreCase("NULL"))) {
			needScriptFile = false;
		} else {
			needScriptFile = true;
		}
    
     str_timeout       = getValueForParam("timeout");
		if(str_timeout!=null && str_timeout.trim().length()!=0){
		// A value such as 30s makes Long.parseLong throw, so an error is logged and 300 is used
		// instead.
		try { tmp_timeout       = Long.parseLong(str_timeout);}catch(Exception e)	
		 	    	{putErrorMessageToLogfile("In constructor===>timeout "+e.toString());tmp_timeout = 300;}
		}else{ tmp_timeout = 300;}

		sys_OS = System.getProperty("os.name");
		// Returning here leaves sys_OS, cmd and cmdToExec null and skips loading fieldSep.
		if(sys_OS == null) {putErrorMessageToLogfile("In constructor===> Operating System Name not Found");return;}
                sys_OS = sys_OS.trim().toUpperCase();
		if(sys_OS.trim().startsWith("WIN")) {
			cliPath.replace('/','\\');
		}else{
			cliPath.replace('\\','/');
		}
		
		printOut("sys_OS  :"+sys_OS);
		if(sys_OS.trim().startsWith("WIN")) {
			// Only the bin directory is quoted, so a shell path of /opt/uv gives
			// '/opt/uv/bin'/list_readu EVERY.
			cmd=(quoteForBatch(cliPath + "/bin")+"/"+LIST_READU_EVERY_COMMAND);
		}else{
			cmd=(quoteForShell(cliPath + "/bin")+"/"+LIST_READU_EVERY_COMMAND);
		}
		printOut("Command to execute >> "+cmd);
		
		PrintWriter targetFileStream = null;
		String fullFileName = null;
		String execLine = "";
		eg_dir = EgInstallInfo.getInstallDir();
				if(sys_OS.trim().startsWith("WIN")) {
						// The name carries targetHost and reportingName, so tests for different
						// targets write separate scripts.
						fullFileName = eg_dir+"\\lib\\"+"eg_"+targetHost+"_"+reportingName+"_list_readu_uvsh_AcGrLk.bat";
				}else {
						fullFileName = eg_dir+"/bin/"+"eg_"+targetHost+"_"+reportingName+"_list_readu_uvsh_AcGrLk.sh";
				}
				try{
            File f = new File (fullFileName);
              try {
                // Removes any script left by an earlier run before a fresh one is written.
                if (f.exists()==true) {
                f.delete();
                  f = null;
              }
              }catch(Exception aex){if(f != null) f = null;}
		            targetFileStream = new PrintWriter(new FileOutputStream(new File(fullFileName)));
		            execLine = "";
								String dirToExec="";
								if (needScriptFile) {
									dirToExec = eclipsePath;
								}else{
									dirToExec = cliPath; 
								}
		            if(sys_OS.trim().startsWith("WIN")) {
		            	// @echo off keeps the script's own command lines out of the captured
		            	// output that debugComputeMeasures scans.
		            	targetFileStream.println("@echo off");
		                targetFileStream.println("cd /d "+quoteForBatch(dirToExec));
		                execLine = "cmd /c "+cmd;
										targetFileStream.println(execLine);
                        			targetFileStream.close();
		            } else {
                  execLine = cmd;
	                targetFileStream.println("#!/bin/sh");
	                targetFileStream.println("cd "+quoteForShell(dirToExec));
	                targetFileStream.println(execLine);
										targetFileStream.close();

										// Exec perm
										EgUtilities.createInstance().getExecOutputLines("chmod +x "+fullFileName);
		            }
				targetFileStream = null;
				// Reached only after the script was written, so cmdToExec is set only when that
				// succeeded.
				cmdToExec = fullFileName;
		
				}catch (Exception ex) {
					// On any failure the stream is closed if open and cmdToExec keeps its null
					// value.
					if(targetFileStream != null){
						try { 	
							targetFileStream.close();
							targetFileStream = null;
						}catch(Exception e){}
					}
	            	ex.printStackTrace();
				}
    
   //Static Field Separator
        if(fieldSep.length()==0){
            // The second check inside the lock skips the load when another instance filled
            // fieldSep while this one waited.
            synchronized(syncLock){
                if(fieldSep.length()==0){
                    EgTesterInfo egti = new EgTesterInfo("agent");
                    fieldSep = egti.getDDSeparator1();
                }
            }
        }//End
	}

  /**
   * Runs the script, extracts the group-lock rows and turns them into per-user counts. isDebug
   * only decides whether measures are added; printing follows the inherited debug flag.
   */
  public void debugComputeMeasures(Hashtable arg0, boolean isDebug) {
    ArrayList activeGroupLockArrayList=new ArrayList();
    ArrayList execOutputArrayList = new ArrayList();
    try {
    // The result is expected as a two-element list holding output lines, then error lines.
    execOutputArrayList=executeCommand(cmdToExec,tmp_timeout,"uvsh",debug);
      
      printOut("Command output "+execOutputArrayList);
        // A null result (executeCommand threw) and an empty one (the thread did not finish) both
        // end the run here.
        if((execOutputArrayList==null)||(execOutputArrayList.size()<2)) {
            putErrorMessageToLogfile("Active group lock measures not available");
            if(debug){
              printOut("computeMeasures  Active group lock measures not available");
            }
            return;            
        }else{
            ArrayList execOutputLines = (ArrayList)execOutputArrayList.get(0);
            ArrayList cmdReturnedErrorMsgs = (ArrayList)execOutputArrayList.get(1);
            // Any error line aborts the run, even when output lines exist.
            if((cmdReturnedErrorMsgs!=null)&&(cmdReturnedErrorMsgs.size()>0)) {
                putErrorMessageToLogfile("Command Execution error"+cmdReturnedErrorMsgs);
                if(debug){
                    printOut("computeMeasures:  Command Execution error"+cmdReturnedErrorMsgs);
                }
                return;            
            }else{
                if((execOutputLines==null)||(execOutputLines.size()==0)){
                    putErrorMessageToLogfile("Active group lock measures not available");
                    if(debug){
                      printOut("computeMeasures  Active group lock measures not available");
                    }
                    return;            
                }
                String line;
                boolean isActiveGroupLockStarted=false;
                // Nothing is kept before the Active Group Locks heading, the column heading row is
                // printed but not stored, and the Active Record Locks heading ends the section;
                // blank lines are skipped throughout.
                for(int i=0;i<execOutputLines.size();i++){
                    line=(String)execOutputLines.get(i);
                    if((line==null)||(line.trim().length()==0)) continue;
                    if((!isActiveGroupLockStarted)&&(line.indexOf("Active Group Locks")>-1)){
                        isActiveGroupLockStarted=true;
                        printOut("Line :"+line);
                    }else if((isActiveGroupLockStarted)&&(line.indexOf("Device") > -1)&&(line.indexOf("Inode") > -1)&&(line.indexOf("Netnode") > -1)&&(line.indexOf("Userno") > -1)){
                        printOut("Line :"+line);
                    }else if((isActiveGroupLockStarted)&&(line.indexOf("Active Record Locks")>-1)){
                        break;
                    }else if(isActiveGroupLockStarted){
                        activeGroupLockArrayList.add(line);
                    }
                }
            }
        }
     }catch(Exception ex2){
        // The exception is printed and processing goes on with whatever rows were collected before
        // it.
        ex2.printStackTrace();
     }

    System.out.println("activeGroupLockArrayList  :");
    // Starts at 0, since the header row is already filtered and not stored.
    for(int j=0;j<activeGroupLockArrayList.size();j++){
        String interActiveSessionLine=(String)activeGroupLockArrayList.get(j);
        // Each row needs at least seven space-separated fields; a shorter row is skipped.
        StringTokenizer st1=new StringTokenizer(interActiveSessionLine," ");
        if(st1.countTokens() < 7){
            printOut("Skipping row with too few fields : "+interActiveSessionLine);
            continue;
        }
        // Fields are taken by position, and any tokens after the seventh are ignored.
        String device=st1.nextToken();
        String inode=st1.nextToken();
        String netnode=st1.nextToken();
        String pid=st1.nextToken();
        String gh=st1.nextToken();
        String userNo=st1.nextToken();
        String otype=st1.nextToken();
        // For the row 10 20 0 4321 5 7 RU, userNo is 7 and the value is 10, 20, 0, 4321 and RU
        // joined by fieldSep.
        String val=device+fieldSep+inode+fieldSep+netnode+fieldSep+pid+fieldSep+otype;
        // Rows with the same userNo go into one list, so that list's length is the user's lock
        // count.
        if(activeGroupLockCountDDHT.containsKey(userNo)){
            ArrayList tmpDDAl=(ArrayList)activeGroupLockCountDDHT.get(userNo);
            tmpDDAl.add(val);
            activeGroupLockCountDDHT.put(userNo,tmpDDAl);
        }else{
            ArrayList tmpDDAl=new ArrayList();
            tmpDDAl.add(val);
            activeGroupLockCountDDHT.put(userNo,tmpDDAl);
        }
    }
    printOut("interActiveDDHT  :");
    // The table is never cleared here, so counts include earlier runs unless freeTest ran in
    // between. For example, two rows for user 7 and one for user 9 give 2.0 under key 7 and 1.0
    // under key 9.
    Enumeration intAcEnum=activeGroupLockCountDDHT.keys();
    while(intAcEnum.hasMoreElements()){
        String key=(String)intAcEnum.nextElement();
        ArrayList tmpDDAl=(ArrayList)activeGroupLockCountDDHT.get(key);
        int count=tmpDDAl.size();
        double avg=0;
        printOut("key   :"+key+" Count :"+count);
        ArrayList MeasureArrayList=new ArrayList();
        MeasureArrayList.add(new Double(count));
        // In debug mode the counts are printed but not reported.
        if(!isDebug) addNewMeasure(key,MeasureArrayList);
        printOut("Info :"+key+"  MeasureArrayList  :"+MeasureArrayList);
        if(debug){
            for(int i=0;i<count;i++){
                printOut((String)tmpDDAl.get(i));
            }
        }
    }
  }

  /**
   * The scheduled path does the same work as debugComputeMeasures but with measures added.
   */
  @Override
  public void computeMeasures(Hashtable arg0) {
    debugComputeMeasures(arg0, false);
  }

  //Test case
    public static void main(String[] args) {
        // The command-line arguments act as the test parameters, and debug mode computes counts
        // without adding measures.
        UnivDBAcGrLkTest sfmt=new UnivDBAcGrLkTest(args);
        Hashtable ht=new Hashtable();
        sfmt.debugComputeMeasures(ht,true);
    }//End

	 /**
	  * Drops all stored rows so the next run counts from zero.
	  */
	 @Override
	 public void freeTest() {
    activeGroupLockCountDDHT = new Hashtable();
	}

  /**
   * Runs targetCommand on a HitachiUSPThread and blocks until it ends. It returns null if
   * building, starting or joining throws, an empty list if the thread did not mark itself done,
   * and otherwise the thread's output list.
   */
  private ArrayList executeCommand(String targetCommand, long timeout, String shellName, boolean debug){
		HitachiUSPThread execThread = null;
		try {
			// The same script path fills both command arguments of the thread.
			String unixFileContainsCHMODCommand = targetCommand;
		    // OS names containing UNIX, LINUX, SOLARIS or SUNOS use the constructor that also
		    // takes the OS name and a true flag; other names pick the debug or the plain
		    // constructor. A null sys_OS throws here, and the catch returns null.
		    if(sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0 || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0){
				if (debug) printOut(" isErrStream  = true   block");
				execThread = new HitachiUSPThread(targetCommand, timeout, unixFileContainsCHMODCommand, sys_OS, true);
			}else{
				if (debug){
                   			 if (debug) printOut(" debug = true block ");
					execThread = new HitachiUSPThread(targetCommand, timeout, unixFileContainsCHMODCommand, debug);
				}else{
					execThread = new HitachiUSPThread(targetCommand, timeout, unixFileContainsCHMODCommand);
				}
			}
			if (debug) printOut("executeCommand() ===> Going to invoke the Execution Thread " + new Date());
			// join has no limit of its own, so this call waits for as long as the thread runs.
			execThread.t.start();
			execThread.t.join();
     		}catch(Exception ex){
		     	putErrorMessageToLogfile(" executeCommand "+ex.toString());
		     	printOut("Error : executeCommand "+ex.toString());
		     	return null;
     		}
        	ArrayList returnResultArrayList = new ArrayList();
		boolean isProcessCompleted = execThread.done;
		if(isProcessCompleted) {
		  	returnResultArrayList = execThread.output;
		  	if(debug){
		  		printOut(" execThread is done");
		   	 }
		}
 	     return returnResultArrayList;
   } 

  /**
   * Rounds half away from zero to the given number of decimals by building the digits as text,
   * then parses the text back to a double.
   */
  private double roundDouble(double number, int precision) {

        Double tmpDb;
		double answer = 0.0; 
        String numberStr ="";
        if (precision <= 0) {
	        // For example, 2.5 gives 3 and -2.5 gives -3.
	        numberStr = "" + (int)(number + ((number > 0) ? 0.5 : -0.5));
	    }else {
            double value=number;
            String decPart="";
            if(value < 0) {
                decPart += "-";
                value = -value;
            }
            // Adding half a unit of the last kept digit turns the later truncation into rounding,
            // so 3.14159 at precision 2 becomes 3.14659.
            value += (0.5 * Math.pow(10.0, -precision));
            double fraction = value;
            
            String int_str;
            if( fraction >= 1 ) {
                int fracInt = (int)fraction;
                int_str=decPart+fracInt;
                fraction -= fracInt;
            } else {
               int_str = decPart+"0";
            }
            

            String frac_str="";
            if( fraction > 0 ) {
                // Adding 1.0 keeps leading zeros: a fraction of 0.039 at precision 2 gives 103,
                // and dropping the 1 leaves .03. For 3.14659 the fraction gives 114, then .14, and
                // the result is 3.14.
                frac_str =  (int) ((fraction + 1.0) * Math.pow(10.0, precision)) + "";
                frac_str = "." + frac_str.substring(1);
            }
            String tmpstr=int_str+frac_str;
            // The result of formatValue replaces the text only when it is non-blank.
            String tmpstr1=EgDbInfo.formatValue(tmpstr);
            if((tmpstr1!=null)&&(tmpstr1.trim().length()!=0)){
                tmpstr=tmpstr1;
            }
            numberStr=tmpstr;
        }

	    tmpDb  = new Double(numberStr);

	    // A NaN parse result is returned as 0.
	    if (tmpDb.isNaN()){
			 answer = 0.0;
	    }else {
	         answer = tmpDb.doubleValue();
	    }
        return answer;
    }

  /**
   * Wraps the value in single quotes and turns each embedded quote into '\'', so a'b becomes
   * 'a'\''b'; a null value becomes the text null.
   */
  private static String quoteForShell(String value) {
    return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
  }

  /**
   * Wraps the value in double quotes, strips any embedded double quote and doubles each % so the
   * batch file keeps it literal: C:\a%b becomes "C:\a%%b".
   */
  private static String quoteForBatch(String value) {
    return "\"" + String.valueOf(value).replace("\"", "").replace("%", "%%") + "\"";
  }

  /**
   * Prints only when the inherited debug flag is on.
   */
  public void printOut(String content) {
    printOut(content, debug);  
  }

  public void printOut(String content, boolean isActive) {
    if ( isActive )
      System.out.println(" >> [ " + entity + " ] : [ " + reportingName + " ] : [ " + mySDF.format(new Date()) + " ] : >> " + content);
  }

  /**
   * Each level helper logs with the reporting name and entity as the source.
   */
  public void putErrorMessageToLogfile(String str) {
    logToErrorFile("ERROR :",  reportingName + " : " + entity, str);
  }

  public void putInfoMessageToLogfile(String str) {
    logToErrorFile("INFO :",  reportingName + " : " + entity, str);
  }

  public void putWarningMessageToLogfile(String str) {
    logToErrorFile("WARNING :",  reportingName + " : " + entity, str);
  }

    // Reads saved list_readu output from a file, in the same shape as executeCommand returns
    public ArrayList execCommandDuplicate() {
        // Reads lib/list_readu_every_log under the install directory. On a read failure the lines
        // read so far are kept, and the error list is always empty, so a caller sees a run without
        // errors.
        String fileName = "list_readu_every_log";
      ArrayList dataArrayList=new ArrayList();
      BufferedReader buffReader = null;
      try {
            buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(EgInstallInfo.getInstallDir()+"/lib/"+fileName)));

         String line=null;
            while ((line = buffReader.readLine()) != null) {
               dataArrayList.add(line);
            }
      }catch(Exception e){
               e.printStackTrace();
      }
      try {
         if(buffReader != null) buffReader.close();
      }catch(Exception t){ }

      ArrayList topOutputArrayList=new ArrayList();
      ArrayList errorMessages=new ArrayList();
      topOutputArrayList.add(dataArrayList);
      topOutputArrayList.add(errorMessages);
        return topOutputArrayList;
    }
}
