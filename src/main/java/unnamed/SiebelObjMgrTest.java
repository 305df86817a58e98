/*
 * Collects per-component metrics by running the srvrmgr "list comps for server" command and
 * turning each output row into seven values per component alias. The constructor reads connection
 * and install parameters, detects Windows from os.name, builds the exclude list and normalizes the
 * install path. Each computeMeasures call runs the command. On Windows it runs directly; elsewhere
 * it goes through a temporary shell script that is created before and deleted after the run. Every
 * few calls it also refreshes a table of MinMTServers values per component through
 * getMinMTServerData. That method issues one extra srvrmgr query per component, and the table is
 * read when computing the crash flag.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Holds the last parsed row's values in instance fields, the MinMTServers table and the refresh
 * counter across computeMeasures calls, so one instance must be reused between runs for the
 * periodic refresh to work.
 */
public class SiebelObjMgrTest extends GenericTest {
    /**
     * Numeric run state of the current row, 0.0 to 8.0 after mapping the status text; overwritten
     * for every component row.
     */
    private double run_State = -1;

    /**
     * Starts as the component's maximum task count, then becomes a 0.0/1.0 flag telling whether
     * running tasks reached that maximum.
     */
    private double num_Max_task = -1;

    private double num_Run_task = -1;

    private double num_Max_MTS = -1;

    private double num_Actv_MTS = -1;

    /**
     * Active MTS processes as a percentage of the maximum, or -5.0 when the maximum is zero.
     */
    private double usage_MTS = -1;
    
    /**
     * MinMTServers value looked up for the current component, -5.0 when no value is known.
     */
    private double num_min_MTS_svr = -1;
    
    private String path = null;

    private String host = null;

    private String entSvr = null;

    private String user = null;

    private String pwd = null;

    private String serverName = null;

    ArrayList tempAl = new ArrayList();

    boolean isWin = false;

    private boolean debug = false;

    private EgTestInfo testInfo = new EgTestInfo("agent");

    EgUtilities egutil = EgUtilities.createInstance();
    /**
     * Maps a component alias to an ArrayList whose element 0 is its MinMTServers value as a
     * Double; an empty list means the parameter row was not found. Rebuilt from scratch on every
     * refresh.
     */
    Hashtable minMTSServerHT = new Hashtable(); 
    
    /**
     * Counts computeMeasures calls with non-empty output since the last MinMTServers refresh; a
     * refresh happens only when it is 0.
     */
    int innerCycleCount = 0 ;
    /**
     * Upper bound for innerCycleCount, replaced from the ini setting when present; with 6, the
     * table is refreshed on calls 1, 8, 15 and so on, i.e. every readCycle+1 calls.
     */
    int readCycle = 6;
    
    /**
     * Component aliases compared exactly (case-sensitive) against each row's trimmed alias;
     * matching rows are not reported.
     */
    ArrayList excludeComponentsList = new ArrayList();
    // This is the exclude components list by the user via the agent parameters
    
    boolean needToExcludeComponents = false;
    // by default need To Exclude Components is false
    

public SiebelObjMgrTest(String[] args) {
    // Fills the connection fields from test parameters; path must be non-null, since it is
    // normalized unconditionally at the end of the constructor.
    super(args);
    isDynamicInfoTest = true;
    // Seven matches the number of values added per component in computeMeasures.
    setMeasureCount(7);
    path = getValueForParam("InstallDirectory");
    host = getValueForParam("GateWayServer");
    entSvr = getValueForParam("EnterpriseServer");
    user = getValueForParam("UserName");
    pwd = getValueForParam("Password");
    serverName = getValueForParam("SiebelServerName");
    String tempStr = null;
    String os = System.getProperty("os.name");
    if (os != null)
        os = os.trim().toLowerCase();
    else
        os = "";

    // The name is lowercased first, so any value containing "win" selects the Windows command
    // syntax and the backslash path form.
    if ((os.indexOf("win") >= 0) || (os.indexOf("VISTA") >= 0)|| (os.indexOf("2008") >= 0) || (os.indexOf("2012") >= 0)|| (os.indexOf(" 7") >= 0) || (os.indexOf(" 8") >= 0) || (os.indexOf(" 10") >= 0)|| (os.indexOf("2016") >= 0)|| (os.indexOf("2019") >= 0)) {
        isWin = true;
        System.out.println(this.reportingName + " : " + this.entity + ": OS name is " + os);
    }

    tempStr = getValueForParam("debug");
    if ((tempStr != null) && ((tempStr.equalsIgnoreCase("true")) || (tempStr.equalsIgnoreCase("yes")))) {
        debug = true;
    }
        
	// Setting the exclude list based on agent parameters 
	
	tempStr = getValueForParam("exclude_components");
	System.out.println(this.reportingName + " : " + this.entity + ": exclude components param value :  " + tempStr);
	// The literal "none", matched case-sensitively, disables exclusion. An empty string or a value
	// of only commas yields no tokens, which also leaves exclusion off.
	if ((tempStr != null) &&  (tempStr.equals("none")==false)          )
	{
		// Splits on commas and trims each entry, so "A, B" excludes the aliases "A" and "B".
		StringTokenizer st = new StringTokenizer(tempStr, ",");
		while (st.hasMoreTokens()) {
			String excludeComp = st.nextToken().trim();
			excludeComponentsList.add(excludeComp);
			
		}
		
	}	
	//chk for excludeComponentsList
	
	if (    (excludeComponentsList != null ) &&
			(excludeComponentsList.isEmpty() == false ) &&
			(excludeComponentsList.size() > 0 ) 
       )
	{	
		// Set only when at least one alias was parsed; otherwise every component row is reported
		// without a list lookup.
		needToExcludeComponents = true;
	}
	
	System.out.println(this.reportingName + " : " + this.entity + " : needToExcludeComponents ?  " + needToExcludeComponents);
	System.out.println(this.reportingName + " : " + this.entity + " : exclude components list :  " + excludeComponentsList);

	
    // debug output is always enabled
    debug = true;

    // Converts all separators to the platform form and guarantees a trailing separator, because
    // later code appends "bin\\srvrmgr.exe", "bin/srvrmgr", "lib" and "siebenv.sh" directly to
    // path.
    if (isWin == true) {
        path = path.replace('/', '\\');
        if (path.endsWith("\\") == false) {
            path = path + "\\";
        }
    }

    else {
        path = path.replace('\\', '/');
        if (path.endsWith("/") == false) {
            path = path + "/";
        }
    }
}

/**
 * Builds and runs the list-comps command, may refresh the MinMTServers table, then maps each
 * "*#"-delimited output row with at least six tokens to seven values and passes them to
 * addNewMeasure under the component alias. The ht argument is not read.
 */
public void computeMeasures(Hashtable ht) {
    String command = "";

    try {
        String commandMasked = "";

        if (isWin == true) {
            command = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g " + host + " /e " + entSvr + " /s " + serverName + " /u " + user + " /p " + pwd
                    + " /l ENU /k \"*#\" /c " + "\"list comps for server " + serverName
                    + " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"";
            commandMasked = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g " + host + " /e " + entSvr + " /s " + serverName + " /u " + user
                    + " /p *** /l ENU  /k \"*#\" /c  " + "\"list comps for server " + serverName
                    + " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"";
        }

        else {
            // The script is created or reused before the run and deleted right after it, so each
            // call normally writes a fresh copy.
            boolean isStatsScriptCreated = createStatsScript();
            if (isStatsScriptCreated) {
                // When the script path is used, commandMasked stays empty, so the debug line
                // prints no command.
                command = "/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgr.sh";
            }

            else {
                // Fallback when the script could not be written: calls srvrmgr directly with the
                // same arguments and without the library-path setup the script provides.
                command = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c "
                        + "\"list comps for server " + serverName + " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"";
                commandMasked = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + "***" + " -l ENU -k \"*#\" -c "
                        + "\"list comps for server " + serverName + " SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"";
            }
        }

        if (debug) {
            System.out.println(entity + " : " + reportingName + "command is " + commandMasked);
        }

        ArrayList alOutput;
        
        String line = "";
        String info = "";
        // getExecCmd returns null when no output list is available. The alOutput.size() call in
        // the row loop then throws, and the outer catch ends the method with no measures added.
        alOutput = getExecCmd(command);
        if (isWin == false) {
            // Runs after execution whether or not it succeeded, so the credentials-bearing script
            // does not stay on disk between calls.
            deleteScript();
        }

        if (debug)
            System.out.println(entity + " : " + reportingName+" [list comps for server] command output is :" + alOutput);

        
    	// read cycle para using this parameter we are reading minMTS server details from server and storing in a hashtable
        /*
         * 
	minMTSServerHT  	HashTable
	key = component 		value = ArrayList     
		ArrayList 
		0 - minMTSServer value 

         */

        if (alOutput != null && alOutput.size() > 0) {
        
        	// size of alOutput is > 0
        	
        	String readCycleStr = "";
               // The ini value is reread on every call with output, so a changed setting takes
               // effect without a restart.
               IniFile objIni = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
               readCycleStr = objIni.getValue("AGENT_SETTINGS", "SibelObjMGRMinMTSCycle");
               
           	// A missing or empty setting keeps the current readCycle. A non-numeric one sets 12,
           	// e.g. "abc" gives 12, " 3 " gives 3.
           	if (readCycleStr != null && readCycleStr.length() > 0) {
        		readCycleStr = readCycleStr.trim();
        		try {
        			readCycle = Integer.parseInt(readCycleStr);
        		} catch (Exception ex) {
        			readCycle = 12;
        		}
        	}
        	
        	System.out.println(entity + " : " + reportingName + " Read cycle value is : " + readCycle );
        		
           	
        	// The refresh reuses this call's list-comps output to learn which component aliases to
        	// query.
        	if (innerCycleCount == 0) {

        		System.out.println(entity + " : " + reportingName + " Calling minMTServerList method");
        		
        		getMinMTServerData(alOutput); 
        		
        	}	
           	
           	
        	// Trace with readCycle 6: counts 0,1,...,5 increment, count 6 resets to 0, so the next
        	// call refreshes again. Calls with empty output do not advance the counter.
        	if (innerCycleCount == readCycle) {
        		innerCycleCount  = 0 ;
        	}
        	else {
        		innerCycleCount = innerCycleCount+1;
        	}
        }
           	
            // Only the "unavailable" entry is compared against the status text; the other states
            // are matched by fixed English words below.
            String langEntry_running = EgLangInfo.getAgentCommandSearch("SiebelObjMgr", "Running");
            String langEntry_unavailable = EgLangInfo.getAgentCommandSearch("SiebelObjMgr", "Unavailable");
            String langEntry_online = EgLangInfo.getAgentCommandSearch("SiebelObjMgr", "Online");
            if (debug) {
                System.out.println(entity + " : " + reportingName + "  langEntry_running " + langEntry_running);
                System.out.println(entity + " : " + reportingName + "  langEntry_unavailable " + langEntry_unavailable);
                System.out.println(entity + " : " + reportingName + "  langEntry_online " + langEntry_online);
            }

            // A NumberFormatException from any numeric column leaves this loop through the outer
            // catch, so rows after a malformed one are not reported in that call.
            for (int i = 0; i < alOutput.size(); i++) {

                line = (String) alOutput.get(i);
                // Only rows containing the "*#" delimiter are data rows; other non-null lines are
                // logged as errors at the end of the loop.
                if (line != null && line.indexOf("*#") >= 0) {
                    line = line.trim();
                    ArrayList al = testInfo.egTokenizer(line, "*#");
                    if (debug)
                        System.out.println(entity + " : " + reportingName + " : output line is :" + line);

                    int tc = al.size();
                    // Six columns are required: alias, run state, running tasks, max tasks, active
                    // MTS and max MTS processes, in the order requested by the SHOW clause.
                    if (tc < 6) {
                        System.out.println(entity + " : " + reportingName + " :Insufficient number of tokens in the line :" + tc);
                        System.out.println(entity + " : " + reportingName + " :line is :" + line);
                        continue;
                    } else {
                        String strToken = (String) al.get(0);
                        info = strToken;
                        if (strToken != null) {
                            info = strToken.trim();
                        }
                        if (debug)
                            System.out.println(entity + " : " + reportingName + " : info is :" + info);

                        strToken = (String) al.get(1);

                        // A blank status becomes "-5.0", which matches none of the states below,
                        // so such a row is skipped by the final else.
                        if ((strToken == null) || (strToken.trim().length() == 0)) {
                            strToken = "-5.0";
                        }
                        strToken = strToken.trim();
                        

                        // Mapping: unavailable 0, Online 1, Running 2, paused 3, not online 4,
                        // partial offline variants 5, offline 6, part shutdown variants 7,
                        // Shutdown 8. Comparisons are whole-string and case-insensitive.
                        if (strToken.equalsIgnoreCase(langEntry_unavailable)) {

                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside  langEntry_unavailable ");
                            run_State = 0.0;

                        }
                        

                        else if (strToken.equalsIgnoreCase("Online")) {

                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside langEntry_online ");
                            run_State = 1.0;

                        }

                        else if (strToken.equalsIgnoreCase("Running"))
                        {
                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  Inside langEntry_running loop ");
                            run_State = 2.0;

                        } else if (strToken.equalsIgnoreCase("paused")) {
                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside paused   ");
                            run_State = 3.0;

                        } else if (strToken.equalsIgnoreCase("not online")) {
                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside not online   ");
                            run_State = 4.0;

                        }

                        else if (strToken.equalsIgnoreCase("partial offline") || (strToken.equalsIgnoreCase("part offline")) || (strToken.equalsIgnoreCase("partially offline"))) {

                            if (debug)
                                System.out.println(entity + " : " + reportingName + " inside partial offline  ");
                            run_State = 5.0;

                        }
                        

                        else if (strToken.equalsIgnoreCase("offline")) {

                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside offline ");
                            run_State = 6.0;
                        }

                        else if (strToken.equalsIgnoreCase("Part shutdown") || (strToken.equalsIgnoreCase("partially shutdown"))) {
                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside Part shutdown ");

                            run_State = 7.0;
                        }

                        else if (strToken.equalsIgnoreCase("Shutdown")) {
                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  inside shutdown  ");
                            run_State = 8.0;

                        }

                        else {
                            if (debug)
                                System.out.println(entity + " : " + reportingName + "  Not matching with any status");
                            // Rows with an unrecognised status produce no measure at all, not a
                            // default value.
                            continue;

                        }

                        strToken = (String) al.get(2);

                        if ((strToken == null) || (strToken.trim().length() == 0)) {
                            strToken = "-5.0";
                        }
                        if (debug)
                            System.out.println(entity + " : " + reportingName + ": strToken for num_Run_task is :" + strToken);

                        // A blank column is replaced by "-5.0" before parsing, so missing numbers
                        // become -5.0 instead of throwing.
                        num_Run_task = Double.parseDouble(strToken.trim());

                        strToken = (String) al.get(3);
                        if ((strToken == null) || (strToken.trim().length() == 0)) {
                            strToken = "-5.0";
                        }
                        if (debug)
                            System.out.println(entity + " : " + reportingName + ": strToken for num_Max_task is :" + strToken);

                        num_Max_task = Double.parseDouble(strToken.trim());

                        // Turns max tasks into a saturation flag. Running 20 with max 20 gives 0,
                        // then 1.0; running 5 with max 20 gives 15, then 0.0. A blank max (-5.0)
                        // with 3 running gives -8, then 1.0.
                        num_Max_task = num_Max_task - num_Run_task;

                        if (num_Max_task == 0.0 || num_Max_task <= 0.0) {
                            num_Max_task = 1.0;
                        } else {
                            num_Max_task = 0.0;
                        }

                        strToken = (String) al.get(4);
                        if ((strToken == null) || (strToken.trim().length() == 0)) {
                            strToken = "-5.0";
                        }
                        strToken = strToken.trim();
                        if (debug)
                            System.out.println(entity + " : " + reportingName + ": strToken for num_Actv_MTS  is :" + strToken);

                        num_Actv_MTS = Double.parseDouble(strToken);

                        strToken = (String) al.get(5);
                        if ((strToken == null) || (strToken.trim().length() == 0)) {
                            strToken = "-5.0";
                        }
                        if (debug)
                            System.out.println(entity + " : " + reportingName + ": strToken for num_Max_MTS  is :" + strToken);

                        num_Max_MTS = Double.parseDouble(strToken.trim());

                        // Example: 2 active of 4 maximum gives 50.0. A maximum of 0 gives -5.0
                        // instead of dividing by zero.
                        usage_MTS = (num_Max_MTS == 0) ? -5.0 : (num_Actv_MTS / num_Max_MTS) * 100;

                        ArrayList alValues = new ArrayList();

                        if (run_State < 0)
                            run_State = -5.0;
                        if (run_State < 0)
                            run_State = -5.0;
                        if (num_Max_task < 0)
                            num_Max_task = -5.0;
                        if (num_Max_MTS < 0)
                            num_Max_MTS = -5.0;
                        if (num_Actv_MTS < 0)
                            num_Actv_MTS = -5.0;
                        if (usage_MTS < 0)
                            usage_MTS = -5.0;

                        ArrayList al1;
                        
                        // The table is empty until the first refresh has stored components. A
                        // component absent from the table, or stored with an empty list, gets
                        // -5.0.
                        if ((minMTSServerHT != null) && (minMTSServerHT.isEmpty() == false) && (minMTSServerHT.size() > 0)) {
                        	
                        	al1  = (ArrayList)minMTSServerHT.get(info);
                        	if ((al1 != null) && (al1.size() > 0) ) {
                        		num_min_MTS_svr = (Double) al1.get(0);  
                        	}
                        	else {
                        		num_min_MTS_svr = -5.0 ;
                        	}
                        }
                        else {
                        	num_min_MTS_svr = -5.0 ;
                        }
                        
                        
                        double isMTS_crash = 0.0;                         
                        // The crash check is skipped for offline (6.0) and Shutdown (8.0).
                        // Example: Running with 1 active and MinMTServers 2 gives 1.0. With an
                        // unknown minimum of -5.0, active counts of -5.0 or more never trigger it.
                        if ( (run_State !=6.0 ) && (run_State != 8.0) )
                        	{
                	                  
                	           		        	
                	    	if (num_Actv_MTS < num_min_MTS_svr) {                                             
                            isMTS_crash = 1.0;
                            System.out.println(entity + " : " + reportingName + " Siebel Obj Mgr measure info:" + info + " MTS_crashed ,run state value for this "+ run_State + " num_Actv_MTS :"+ num_Actv_MTS  + " num_min_MTS_svr :"+ num_min_MTS_svr   );
                        	}
                        
                        }
                	      System.out.println(entity + " : " + reportingName + " Siebel Obj Mgr measure info:" + info + " MTS_crashes :" + isMTS_crash);
                    
                        // Value order is fixed and must stay aligned with setMeasureCount(7): run
                        // state, task-limit flag, max MTS, active MTS, MTS usage, min MTS servers,
                        // crash flag.
                        alValues.add(new Double(run_State));
                        alValues.add(new Double(num_Max_task));
                        alValues.add(new Double(num_Max_MTS));
                        alValues.add(new Double(num_Actv_MTS));
                        alValues.add(new Double(usage_MTS));
                        alValues.add(new Double(num_min_MTS_svr));
                        alValues.add(new Double(isMTS_crash));
                        
                        if (debug)
                            System.out.println(entity + " : " + reportingName + " Siebel Obj Mgr measure info:" + info + " Values :" + alValues);

                        // info was already trimmed when read from column 0, so this keeps a
                        // non-empty alias unchanged.
                        if ((info != null) && (info.trim().length() > 0)) {
                            info = info.trim();
                        }
                        
                     // checking for needToExcludeComponents
                        
                        if (needToExcludeComponents) {
                        	System.out.println(entity + " : " + reportingName + " [needToExcludeComponents] block Siebel Obj Mgr measure info:" + info + " Values :" + alValues);
                        	// contains uses equals on the trimmed alias, so "EComm" does not
                        	// exclude "ecomm".
                        	if (excludeComponentsList.contains(info) == false) {
                        		addNewMeasure(info, alValues);
                        	} else {
                        		System.out.println(entity + " : " + reportingName + " [needToExcludeComponents] else block  Siebel Obj Mgr measure info: " + info + " is requested to exclude by user");
                        	}
                        } else {
                        	System.out.println(entity + " : " + reportingName + " There is no need To Exclude Components Siebel Obj Mgr measure info:" + info + " Values :" + alValues);
                        	addNewMeasure(info, alValues);
                        }	

                        
                    }
                }
                
                else if (line != null) {
                    System.out.println(entity + " : " + reportingName + "  Siebel object manager test error in string :" + line);
                }
            }

    } 
  
    catch (Exception ex) {
        // Any exception from command execution, parsing or measure creation ends the whole call
        // after the stack trace.
        ex.printStackTrace();
    }

}

/**
 * Returns only the standard-output lines of the command, or null when getExecOutputLines gives
 * fewer than two lists or a null output list. Error lines are printed, not returned.
 */
private ArrayList getExecCmd(String command)
{
    ArrayList alOutput;
    ArrayList alError;
    ArrayList alRet;
    String sloc = command;

    // The result is treated as a list whose element 0 holds output lines and element 1 holds error
    // lines. The command string is also passed as the third argument.
    alRet = egutil.getExecOutputLines(command, 120L, sloc, false);

    // At least two lists are required, so a shorter result counts as no output.
    if (alRet != null && alRet.size() >= 2) {
        alOutput = (ArrayList) alRet.get(0);
        alError = (ArrayList) alRet.get(1);
        if (alError != null)
            System.out.println("Error String is " + alError);
        if (alOutput == null) {
            return null;
        }
        return alOutput;
    }

    return null;
}

    /**
     * Removes the list-comps script after each run. A failed delete is ignored, so the next
     * createStatsScript call finds the file and reuses it.
     */
    private void deleteScript() {
        File logFile = null;
        try {
            logFile = new File("/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgr.sh");
            if (logFile.exists()) {
                logFile.delete();
            }
            logFile = null;
        } catch (Exception ex) {
            ex.printStackTrace();
            logFile = null;
        }
    }

    /**
     * Writes the temporary shell script that sets the library path, sources siebenv.sh from the
     * install directory and runs the list-comps srvrmgr command. Returns true when the script
     * exists or was written, and false when creating or writing it failed, which makes the caller
     * use a direct command instead.
     */
    private boolean createStatsScript() {

        File logFile = null;
        PrintWriter ptWriter = null;
        try {
            logFile = new File("/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgr.sh");
            // An existing file is reused as is, without rewriting its contents.
            if (logFile.exists()) {
                return true;
            }
            try {
                // Creates the file with owner-only rwx permissions before writing; this call fails
                // if the file appears in the meantime, which leads to the false return below.
                Files.createFile(logFile.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
                ptWriter = new PrintWriter(new FileWriter("/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgr.sh"));
                ptWriter.println("#!/bin/sh");
                // AIX resolves shared libraries through LIBPATH and other systems through
                // LD_LIBRARY_PATH; both prepend the current directory, the install lib directory
                // and the agent lib directory.
                if (EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
                    ptWriter.println("LIBPATH=.:" + path + "lib:/opt/egurkha/lib:$LIBPATH");
                    ptWriter.println("export LIBPATH");
                    ptWriter.println(". " + path + "siebenv.sh");
                }

                else {
                    ptWriter.println("LD_LIBRARY_PATH=.:" + path + "lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
                    ptWriter.println("export LD_LIBRARY_PATH");
                    ptWriter.println(". " + path + "siebenv.sh");
                }
                ptWriter.println(path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c "
                        + "\"list comps for server " + serverName + "  SHOW CC_ALIAS,CP_DISP_RUN_STATE, CP_NUM_RUN_TASKS, CP_MAX_TASKS, CP_ACTV_MTS_PROCS, CP_MAX_MTS_PROCS\"");
                ptWriter.println("");

                ptWriter.close();
                // Repeats the 700 permission through chmod; any error output is logged, but the
                // method still returns true.
                String scmd = "chmod 700 " + "/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgr.sh";
                ArrayList alRet = egutil.getExecOutputLines(scmd);
                if (alRet != null) {
                    ArrayList alErr = (ArrayList) alRet.get(1);

                    if (alErr != null && alErr.size() > 0) {
                        logToErrorFile("Error", "Siebel _objmgr .temp File permission ", "Temp script File permission error " + alErr);
                    }
                }

                return true;

            } catch (Exception ex) {
                logToErrorFile("Error", "Siebel  _objmgr.temp File permission ", "Temp script File permission error " + ex.toString());
                ex.printStackTrace();
                // False tells computeMeasures to build the direct srvrmgr command.
                return false;
            }

            finally {
                try {
                    if (ptWriter != null) {
                        ptWriter.close();
                    }
                } catch (Exception e9) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            return true;
        }
    }
    
// gets the MinMTServers value of each listed component
private void getMinMTServerData(ArrayList alParam) {
        
        // Rebuilds minMTSServerHT from the given list-comps output, running "list param
        // MinMTServers for component <alias>" once per data row with at least six tokens. Each
        // alias is stored with a one-element list holding the parsed value, or an empty list when
        // no MinMTServers row was found.
        String methodName = " [getMinMTServerData] :";

        // A new table is assigned at once, so components no longer listed lose their old values.
        // While the queries run, lookups see only the entries stored so far.
        minMTSServerHT = new Hashtable();

        try {

            String line = "";

            String comp = "";
            String command = "";
            String commandMasked = "";

            ArrayList alOutput;

            double componentValue = -5.0;

            // Any exception, such as a null command output or a null line, ends the scan through
            // the outer catch, leaving the table with the components stored so far.
            for (int i = 0; i < alParam.size(); i++) {

                int tokenSize = 0;
                line = (String) alParam.get(i);

                if ((line != null) && (line.indexOf("*#") >= 0)) {
                    line = line.trim();
                    ArrayList tempAlist = testInfo.egTokenizer(line, "*#");

                    if (debug) {
                        System.out.println(entity + " : " + reportingName + methodName + ": output line is :" + line);
                    }

                    tokenSize = tempAlist.size();
                    if (tokenSize < 6) {

                        System.out.println(entity + " : " + reportingName + methodName + ": Insufficient number of tokens in the line :" + tokenSize);
                        System.out.println(entity + " : " + reportingName + methodName + ":line is :" + line);

                        continue;
                    } else {

                        String strToken = (String) tempAlist.get(0);

                        if (strToken != null) {
                            comp = strToken.trim();

                        if (isWin == true) {

                            command = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g " + host + " /e " + entSvr + " /s " + serverName + " /u " + user + " /p " + pwd
                            		+ " /l ENU /k \"*#\" /c " + "\"list param MinMTServers for component " + comp + "\"";

                            commandMasked = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g " + host + " /e " + entSvr + " /s " + serverName + " /u " + user
                                    + " /p *** /l ENU  /k \"*#\" /c  " + "\"list param MinMTServers for component " + comp + "\"";
                        }

                        else { // non-Windows
                            // The per-component script shares one file name; it is created and
                            // deleted around every query, so each component gets its own command.
                            boolean isStatsScriptCreated = createobjmgrStatsScript(comp);

                            if (isStatsScriptCreated) {
                                // Here too commandMasked keeps its previous value, which is an
                                // empty string or the command for an earlier component.
                                command = "/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgrMT.sh";
                            }

                            else {
                            	
                                command = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c " + "\"list param MinMTServers for component " + comp
                                        + "\"";

                                commandMasked = path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + "***" + " -l ENU -k \"*#\" -c " + "\"list param MinMTServers for component " + comp
                                        + "\"";
                            }
                        }

                        if (debug) {
                            System.out.println(entity + ":" + reportingName + methodName + ":" + " command is " + commandMasked);
                        }

                        alOutput = getExecCmd(command);

                        if (isWin == false) {
                            // Deleting after each component is needed, because
                            // createobjmgrStatsScript reuses an existing file and would otherwise
                            // run the previous component's query.
                            deleteobjmgrScript();
                        }

                        if (debug) {
                            System.out.println(entity + " : " + reportingName + methodName + " output  for " + serverName + " : " + comp + "  : " + alOutput);
                        }

                        String tempToken;
                        ArrayList valList = new ArrayList();
                        int isColName = 0;

                        // Lines before the header that contains both PA_ALIAS and PA_VALUE are
                        // ignored; only lines after it are parsed as parameter rows.
                        for (int vInt = 0; vInt < alOutput.size(); vInt++) {
                            String vStr = (String) alOutput.get(vInt);
                            vStr = vStr.trim();

                            if (vStr == null) {

                                System.out.println(entity + " : " + reportingName + methodName + "[minMTServerArrayList] Siebel object mgr test error in string for collecting object manager :" + vStr);

                            }

                            else if ((vStr.indexOf("PA_ALIAS") > -1) && (vStr.indexOf("PA_VALUE") > -1)) {
                                // Once set, the flag stays set for the rest of this component's
                                // output.
                                isColName = 1;
                            } else if (isColName == 1) {
                                ArrayList vList = testInfo.egTokenizer(vStr, "*#");

                                if (debug) {
                                    System.out.println(entity + " : " + reportingName + methodName + " output line  for " + serverName + " : " + comp + "  : " + vStr);
                                }

                                tokenSize = vList.size();

                                System.out.println(entity + " : " + reportingName + ":TokenSize  :" + tokenSize);

                                // A parameter row needs at least the alias and the value columns.
                                if (tokenSize < 2) {
                                    System.out.println(entity + " : " + reportingName + methodName + ": Insufficient number of tokens in the line  for " + serverName + " : " + comp + "  : " + tokenSize);
                                    System.out.println(entity + " : " + reportingName + methodName + ":line is  for " + serverName + " : " + comp + "  : " + vStr);
                                    continue;
                                } else {

                                    if (debug) {
                                        System.out.println(entity + " : " + reportingName + methodName + ": cmd output list for " + serverName + " : " + comp + "  : " + vList);
                                    }

                                    tempToken = (String) vList.get(0);

                                    tempToken = tempToken.trim();

                                    // The alias is matched case-insensitively, so "minmtservers"
                                    // also counts.
                                    if ((tempToken != null) && (tempToken.equalsIgnoreCase("MinMTServers"))) {
                                        tempToken = (String) vList.get(1);
                                        tempToken = tempToken.trim();

                                        // A blank value is replaced by "-5.0" before parsing.
                                        if ((tempToken == null) || (tempToken.trim().length() == 0)) {
                                            tempToken = "-5.0";
                                        }

                                        // A non-numeric value, e.g. "abc", becomes -5.0 instead of
                                        // ending the scan.
                                        try {
                                            componentValue = Double.parseDouble(tempToken);
                                        } catch (Exception exx) {
                                            componentValue = -5.0;
                                        }

                                        // A fresh list is used for every match, so the stored list
                                        // always has at most one element.
                                        valList = new ArrayList();
                                        valList.add(new Double(componentValue));

                                        if (debug) {
                                            System.out.println(entity + " : " + reportingName + methodName + ": strToken for minMTServers value is  for " + serverName + " : " + comp + "  : " + componentValue);
                                        }

                                        // Stops at the first matching row; later rows for the same
                                        // alias are not read.
                                        break;
                                    }

                                }

                            }

                        }

                        // Stored even when no match was found. The empty list then makes
                        // computeMeasures fall back to -5.0 for this alias.
                        minMTSServerHT.put(comp, valList);

                        }
                    }
                }

                else if (line != null) {
                    System.out.println(entity + " : " + reportingName + methodName + " Siebel ObjMgr test error in string :" + line);
                }

            }

        } 

        catch (Exception ex) {
            // The table is printed below even after an exception, showing what was stored before
            // it.
            ex.printStackTrace();
        }

        System.out.println(entity + " : " + reportingName + methodName + " minMTServers Hashtable :" + minMTSServerHT);
        
    }

/**
 * Removes the MinMTServers script after each component query; failures are only printed.
 */
private void deleteobjmgrScript() {
    File logFile = null;
    try {
        logFile = new File("/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgrMT.sh");
        if (logFile.exists()) {
            logFile.delete();
        }
        logFile = null;
    } catch (Exception ex) {
        ex.printStackTrace();
        logFile = null;
    }
}

/**
 * Same as createStatsScript but writes the per-component MinMTServers query to its own file name.
 * The alias is escaped because it is placed inside a double-quoted shell argument.
 */
private boolean createobjmgrStatsScript(String comp) {

    File logFile = null;
    PrintWriter ptWriter = null;
    try {
        logFile = new File("/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgrMT.sh");
        // An existing file is returned as is; correct output depends on deleteobjmgrScript having
        // removed the previous component's script.
        if (logFile.exists()) {
            return true;
        }
        try {
            Files.createFile(logFile.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
            ptWriter = new PrintWriter(new FileWriter("/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgrMT.sh"));
            ptWriter.println("#!/bin/sh");
            if (EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
                ptWriter.println("LIBPATH=.:" + path + "lib:/opt/egurkha/lib:$LIBPATH");
                ptWriter.println("export LIBPATH");
                ptWriter.println(". " + path + "siebenv.sh");
            }

            else {
                ptWriter.println("LD_LIBRARY_PATH=.:" + path + "lib:/opt/egurkha/lib:$LD_LIBRARY_PATH");
                ptWriter.println("export LD_LIBRARY_PATH");
                ptWriter.println(". " + path + "siebenv.sh");
            }
            // Only comp is escaped here; the other values are written into the script line
            // unchanged.
            ptWriter.println(path + "bin/srvrmgr -g " + host + " -e " + entSvr + " -s " + serverName + " -u " + user + " -p " + pwd + " -l ENU -k \"*#\" -c "
                    + "\"list param MinMTServers for component " + escapeForDoubleQuotes(comp) + "\"");
            ptWriter.println("");

            ptWriter.close();
            String scmd = "chmod 700 " + "/opt/egurkha/tmp/" + reportingName + "_" + portNo + "_objmgrMT.sh";
            ArrayList alRet = egutil.getExecOutputLines(scmd);
            if (alRet != null) {
                ArrayList alErr = (ArrayList) alRet.get(1);

                if (alErr != null && alErr.size() > 0) {
                    logToErrorFile("Error", "Siebel objmgrMT .temp File permission ", "Temp script File permission error " + alErr);
                }
            }

            return true;

        } catch (Exception ex) {
            logToErrorFile("Error", "Siebel  objmgrMT.temp File permission ", "Temp script File permission error " + ex.toString());
            ex.printStackTrace();
            return false;
        }

        finally {
            try {
                if (ptWriter != null) {
                    ptWriter.close();
                }
            } catch (Exception e9) {
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();

        return true;
    }
}


/**
 * Backslash-escapes the four characters that keep a special meaning inside shell double quotes.
 * Example: a"b$c becomes a\"b\$c. A null input is returned as null.
 */
private static String escapeForDoubleQuotes(String s) {
    if (s == null) {
        return s;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        // Each of these characters gets one backslash in front; all other characters are copied
        // unchanged.
        if (c == '\\' || c == '"' || c == '$' || c == '`') {
            sb.append('\\');
        }
        sb.append(c);
    }
    return sb.toString();
}

/**
 * Builds the test from command-line arguments and runs a single collection pass.
 */
public static void main(String[] args) {

    SiebelObjMgrTest tw = new SiebelObjMgrTest(args);

    Hashtable ht = new Hashtable();
    // A single call always has innerCycleCount 0, so when output is returned the MinMTServers
    // queries also run before the rows are parsed.
    tw.computeMeasures(ht);
}

}
