/*
 * Runs a scripted browser logon simulation for each configured user and published resource, and
 * turns the simulator's log into eight measures per resource. The constructor parses test
 * parameters into fields. computeMeasures finds the target session with getConsoleUserID, then
 * calls runScript once per user and resource pair. runScript starts chromedriver and the simulator
 * inside that session through RunCmdInSession.exe and guards the run with a watchdog
 * HrznWLogonSimTestThread. It then reads the log through readFromLogFile and derives timings with
 * getTime. computeMeasures must set the shared fields logonUsername, logonPassword and
 * consoleUserId before each runScript call, and logHash and logSummaryHash collect the
 * per-resource log lines and summary rows.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;
import com.egurkha.util.LogFileReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

	/**
	 * Logon Simulator Test for Horizon Workspace.
	 * This test calls the HorizonWorkspaceLogonSimulator.exe native code to perform logon
	 * simulation of the users. This test runs Natively on the Horizon Agent machines and 
	 * It will use the Console User Session ID
	 */	
public class HrznWLogonSimTest extends GenericTest {

	/*******************************************
	 * Global Variable declaration 
	 *******************************************/
	// Test Parameters
	private String siteURL = "";
	/**
	 * Set by computeMeasures for the current user before each runScript call, and read by
	 * runScript when it builds the simulator arguments.
	 */
	private String logonUsername = "";
	private String logonPassword = "";
	private String logonDomainname = "";
    private String consoleUsername = "";
    private String consoleDomainname = "";
    
	
	private String logFileLocation = "";
	/**
	 * Passed to the simulator as its log file name and read back from the same folder afterwards,
	 * so both sides use one path.
	 */
	private String logFileName = "HrznWorkspaceLauncher.log";
	
	private String runCmdInSessionCmd = "";	
	private String logonScriptFile = "";
	private String encode = "UTF-8";		 // Default Encode setting
	private String browserType = "Chrome";
	private String pubishedAppName = "";

	// Script parameters
	private boolean singleSignOn    = false;
	/**
	 * Passed unchanged to the simulator as command-line arguments. Each keeps its default when its
	 * parameter is absent, and is reset to it when the value does not parse as an int.
	 */
	private int timeToWaitForApp = 90, timeToWaitForLogoff = 30, disclaimerTimeout = 30, timeToWaitForLogon = 30;
	private int consoleUserId = 0;
	private boolean isPrompt = false;
	
	/**
	 * appsList and pwdsList are aligned with usersList by index. Each appsList entry is later
	 * split on ~#~ into that user's resources.
	 */
	private ArrayList appsList = new ArrayList(), usersList = new ArrayList(), pwdsList = new ArrayList(), sigsonList = new ArrayList();
	/**
	 * Keyed by resource name, and holds a copy of the log lines from the last run of that
	 * resource.
	 */
	public Hashtable logHash = new Hashtable();
	/**
	 * Keyed by resource name, and holds the row of site URL, user, logon start stamp, resource
	 * name and active server.
	 */
	public Hashtable logSummaryHash = new Hashtable();
	private boolean debugOn = false;
	private boolean isDisclaimer = false;


	
	/*******************************************
	 * Standard constructor
	 *******************************************/	
	
    public HrznWLogonSimTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);

        // Get the Site URL Parameter
        String tmp = getValueForParam("Site_url");
        if (tmp != null && tmp.trim().length() > 0) {
        	siteURL = tmp.trim();
        }

	    // Get the Applications Parameters
	    tmp = getValueForParam("Published_resources");
        if (tmp != null && tmp.trim().length() > 0) {
        	// Comma-separated, one entry per user: for example, a~#~b,c gives the first user
        	// resources a and b and the second user resource c.
        	StringTokenizer nTokens = new StringTokenizer(tmp, ",");
        	while(nTokens.hasMoreTokens()){
        		String value = nTokens.nextToken();
        		appsList.add(value);
        	}

        }
	    // Get the UserID Parameters
	    tmp = getValueForParam("User_id");
        if (tmp != null && tmp.trim().length() > 0) {
        	StringTokenizer nTokens = new StringTokenizer(tmp, ",");
        	while(nTokens.hasMoreTokens()){
        		String value = nTokens.nextToken();
        		usersList.add(value);
        	}
        }
        
	    // Get the Password Parameters, We are using #~# for delimiter
	    tmp = getValueForParam("Password");
        if (tmp != null && tmp.trim().length() > 0) {
        	// Split on the literal #~# rather than on commas, so a password may contain commas.
        	// Pieces are trimmed and empty ones are kept, which preserves index alignment with
        	// usersList.
        	pwdsList = myTokenizer(tmp, "#~#");
        	}
        
	    // Get the SingeSignOn Parameters, 
        tmp = getValueForParam("Single_signon");
        if (tmp != null && tmp.length() > 0){
        	tmp = tmp.trim();
        	// Only true or yes, in any letter case, turns single sign-on on; any other value
        	// leaves it off.
        	if(tmp.equalsIgnoreCase("true") || tmp.equalsIgnoreCase("yes")){ singleSignOn = true;}
        	else{singleSignOn = false;}
        }else{singleSignOn = false;}

	    // Get the Console Username Parameters
        tmp = getValueForParam("Console_username");
        if (tmp != null && tmp.trim().length() > 0) {
        	consoleUsername = tmp;
        }
        
	    // Get the Console Domainname Parameters   
        tmp = getValueForParam("Console_domain");
        if (tmp != null && tmp.trim().length() > 0) {
        	consoleDomainname = tmp;
        }

        // Get the Time out for Application Launch
	tmp = getValueForParam("Launch_timeout");
        if (tmp != null && tmp.trim().length() > 0) {
        	try{
        	    // For example, 120 parses to 120, while a value such as 2m throws and resets the
        	    // timeout to 90.
        	    timeToWaitForApp = Integer.parseInt(tmp.trim());
        	}catch(Exception ex){
        		timeToWaitForApp = 90;
        	}
        }
        
        // Get the delay for the Logoff
        tmp = getValueForParam("Logoff_delay");
        if (tmp != null && tmp.trim().length() > 0) {
        	try{
        		timeToWaitForLogoff = Integer.parseInt(tmp.trim());
        	}catch(Exception ex){
        		timeToWaitForLogoff = 30;
        	}
        }

        // Get the delay for the Logon	
        tmp = getValueForParam("Logon_delay");
        if (tmp != null && tmp.trim().length() > 0) {
        	try{
        		timeToWaitForLogon = Integer.parseInt(tmp.trim());
        	}catch(Exception ex){
        		timeToWaitForLogon = 30;
        	}
        }

        // Get the Browser type
        tmp = getValueForParam("Browser_type");
        if (tmp != null){
        	// Every value, and a missing parameter, ends up as chrome, so runScript always takes
        	// its browser branch.
        	if (tmp.trim().equalsIgnoreCase("Chrome")) {    browserType = "chrome";} // For Chrome
            else{   browserType = "chrome";}    // Default is Chrome
        }else{browserType = "chrome";}
        
    	// Prepare for log file Location
    	logFileLocation = EgInstallInfo.getInstallDir() + "/agent/logs";	
    	
    	// Launcher that starts processes inside the target session; runScript puts it in front of
    	// both the chromedriver and the simulator commands.
    	runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";	

    	
    	String debug = getValueForParam("debug");
        if (debug != null && debug.trim().length() > 0) {
        	debug = debug.trim();
    		if(debug.equalsIgnoreCase("yes") || debug.equalsIgnoreCase("y") || debug.equalsIgnoreCase("true")){
	    		debugOn = true;	            	
	    	}
        }
        
    	debugOn = true;
    }
    
	/*******************************************
	 * Function used to release any memory resources used during measurement
	 * Called just before the test is terminated
	 *******************************************/	
    @Override
    public void freeTest() {
    	logHash = new Hashtable();
    	logSummaryHash = new Hashtable();  	
    }

    /*******************************************
	 * Function to start execution and compute the performance measurements.
	 * Runs the logon simulation for every configured user and published resource.
	 *******************************************/
    
    @Override
    public void computeMeasures(Hashtable params) {

        // Both maps are rebuilt on each run so that results from the previous cycle are not
        // reported again.
        logHash = new Hashtable();
        logSummaryHash = new Hashtable();
        
    	int noOfUsers = usersList.size();
    	int noOfApps = appsList.size();
        	
    	// Zero means no matching session was found, so no simulation runs and only an error is
    	// logged.
    	consoleUserId = getConsoleUserID();
    	if(consoleUserId > 0){
    		ArrayList sessionUserList = new ArrayList();
        	
        	for(int i = 0 ; i< noOfUsers; i++){
        		logonUsername = (String)usersList.get(i);
        		// A user without a matching password gets an empty one instead of causing an index
        		// error.
        		logonPassword = (i < pwdsList.size()) ? (String)pwdsList.get(i) : "";
        		
        		// A user with no resource entry gets an empty list, so the inner loop runs zero
        		// times for that user.
        		ArrayList appList = (i < appsList.size()) ? myTokenizer((String)appsList.get(i), "~#~") : new ArrayList();
        		noOfApps = appList.size();
        		
            	for(int j=0; j<noOfApps; j++){                	
            		String applicationName = (String)appList.get(j);
            		this.pubishedAppName = findAndReplaceInfoString(applicationName, " ", "~$~");
    
                	long sleepTime = 5 * 1000;//5 sec wait time
                	// The first resource for a user waits 5 s and each later resource for the same
                	// user waits 120 s. For example, user a with resources x and y sleeps 5 s
                	// before x and 120 s before y.
                	if(sessionUserList.contains(logonUsername)){ sleepTime = 120 * 1000;//2 minutes wait time
                	}else{sessionUserList.add(logonUsername); sleepTime = 5 * 1000;}//5 sec wait time
                	         	
                	try{
                		System.out.println("[" + entity + " ] Sleep before simulate the resource[" + applicationName + "] in " + sleepTime/1000 + " Secs.");
						Thread.sleep(sleepTime);
                	}catch(Exception ex){}
                	
                	runScript(applicationName);	                    
            	}                	
        	}
        	
    	}else{
    		String msg = "";
    		String domUser = "";
    		// An empty consoleUsername or the value none means any interactive session was
    		// accepted, so the message names no user.
    		if(consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none")){
    			domUser = consoleDomainname + "\\" + consoleUsername;
    			msg = "No active user session availble for this user " + domUser + " for logon simulation.";
    		}else{
    			msg = "No active session availble for logon simulation.";
    		}
    		
    		logToErrorFile("ERROR", this.entity, msg);
    	}
     }//* end of compute method
    
    //Method is having the entire logic to Login, execute resource and collect the data
    private void runScript(String applicationName){
    	try{
	    	String logFilePath = logFileLocation + "/" + logFileName;
	    	
	    	// Delete the Log file before creating a new one
	    	File f = new File(logFilePath);
	    	if (f != null && f.exists()){
	    		// Removing the previous log ensures only lines written by this run are parsed; a
	    		// leftover file would otherwise yield old timings.
	    		f.delete();
	    	}
	
	    	// The watchdog limit is 85% of measurePeriod, which the watchdog compares with elapsed
	    	// milliseconds. For example, a measurePeriod of 300000 gives a 255000 ms limit.
	    	double measurePeriodInSec = 0.85 * measurePeriod;
	    	
            long sleepTime = (long)measurePeriodInSec;
            
			if(browserType.equalsIgnoreCase("Chrome")) {         		
	    		// Ends leftover browser, chromedriver and launcher processes before starting, so
	    		// the new run does not meet processes from an earlier one.
	    		killChromeProcesses();
	    		
	        	String heazonutilsFolderPath = EgInstallInfo.getInstallDir() + "/lib";
	        	String logonSimCmd = heazonutilsFolderPath + "/HorizonWorkspaceLogonSimulator.exe";
	    		String chromeDriverExecPath = heazonutilsFolderPath + "/chromedriver.exe";
	        	// The password goes onto the simulator command line encrypted with
	        	// EgCrypt.oldencrypt rather than as entered.
	        	String pwd = EgCrypt.oldencrypt(logonPassword);
	        	String args = "-SiteURL " + this.siteURL + " -UserID \"" + this.logonUsername + "\"" 
	        		+ " -Password " + pwd + " -DriverPath "+ heazonutilsFolderPath 
	        		+ " -ResourceName \"" + applicationName + "\"" + " -SingleSignOn " + this.singleSignOn 
	        		+ " -TimeToWaitForLogon " + this.timeToWaitForLogon + " -TimeToWaitForLogoff " + this.timeToWaitForLogoff
	        		+ " -TimeToWaitForApp " + this.timeToWaitForApp + " -LogFilePath " + logFileLocation 
	        		+ " -LogFileName " + this.logFileName;
	        	// Arguments with the password hidden, for debug output
	        	String maskedArgs = (pwd != null && pwd.length() > 0) ? args.replace(pwd, "********") : args;

	    	        // Launcher prefix carrying the session id from getConsoleUserID; the same
	    	        // prefix is reused for both spawned commands.
	    	        String tempRunCmdInSessionCmd = runCmdInSessionCmd + " 1 " + consoleUserId;
	        	    chromeDriverExecPath=tempRunCmdInSessionCmd +" "+chromeDriverExecPath;

	        	    if(debugOn){
	        	    	System.out.println("[HrznWLogonSimTest] tempRunCmdInSessionCmd =>" + tempRunCmdInSessionCmd);
	        	    	System.out.println("[HrznWLogonSimTest] chromeDriverExecPath ===>" + chromeDriverExecPath);	        	    		        	    	
		    	    	System.out.println("[HrznWLogonSimTest] args ===>" + maskedArgs);
	        	    }			    
		    	    /*Thread to run chromedriver.*/ 
		    	    new HrznWLogonSimTestThread(true, chromeDriverExecPath);	
			    	try{
			    		// Gives chromedriver, started on its own thread, time to start before the
			    		// simulator command is issued.
			    		Thread.sleep(2 * 1000);//sleeping for 2 seconds
			    	}catch(Exception ex){}
			    	
			    	//command for executing HorizonWorkspaceLogonSimulator.exe
			        String command = tempRunCmdInSessionCmd + " " + logonSimCmd + " " + args;

					EgUtilities util = EgUtilities.createInstance();
			    	/*Thread to kill the HorizonWorkspaceLogonSimulator and chromedriver after some time*/ 
			    	HrznWLogonSimTestThread t = new HrznWLogonSimTestThread(sleepTime);
			    	java.util.ArrayList ar = util.getExecOutputLines(command);
		        	if(debugOn){
		        		System.out.println("[HrznWLogonSimTest] command to execute  ===>" + tempRunCmdInSessionCmd + " " + logonSimCmd + " " + maskedArgs + " and output =>" + ar);
		        	}
			    	    	
			    	// isKillDone is set only when the watchdog reached its timeout and killed the
			    	// processes during this run.
			    	if(t.isKillDone){
				    	String msg = "Script execution is taking more than 85% configured test frequency for " + applicationName + ".";
						logToErrorFile("ERROR", this.entity, msg);
			    	}
			    	// Stops the watchdog loop at its next check, so it does not go on to kill
			    	// processes of a later run.
			    	t.isScriptDone = true;
			}
			// wait for the log file to be written before reading it
	    	try{
				// Waits 5 s before reading so the simulator's final log lines are in the file.
				Thread.sleep(5 * 1000);
	    	}catch(Exception ex){
	    	}

            // Collecting log information to ArrayList - outList
	    	double logonTime = -5.0, resourceLaunchTime = -5.0, appLaunchTime = -5.0;
	    	// -5.0 marks a value that was not found or could not be computed, and it passes
	    	// through to the measures unchanged.
	    	double logoffTime = -5.0;
	    	String launchStartLog = "", launchEndLog = "", logoffStartLog = "", logoffEndLog = "";
	    	String scriptStartTime="", scriptEndTime = "";
	    	boolean appOpened = false;
	    	String siteURL = this.siteURL, launchedUserName = this.logonUsername, logonStartLog = "", horizonServer="";
	            	
        	ArrayList outList = readFromLogFile();
            
            if(debugOn){
            	System.out.println("[HrznWLogonSimTest] outList from read logs" + outList );
            }

            // readFromLogFile returns null when the file is missing or unreadable; this turns that
            // case into an empty list so no lines are parsed.
            if (outList == null) {
                outList = new ArrayList();
            }
            int logCount = outList.size();

            String line = "";
            for (int i = 0; i < logCount; i++) {
                line = (String) outList.get(i);

                if ((line != null) && (line.trim().length() != 0)) {
                	line = line.trim();
        	
                	if(debugOn){
                		System.out.println("[HrznWLogonSimTest] line " + line);
                	}
            	
        		    // Expects the text is: followed by a number and a space: for example, ...is:
        		    // 12.34 secs gives 12.34. The first bracketed text of the line is kept as the
        		    // logon start stamp.
        		    if (line.indexOf("[SUCCESS] Time taken to logon process is:") > -1) {                
                        String result = line.substring(line.indexOf("is:") + 3).trim();
                        String time1 = result.substring(0, result.indexOf(" "));
        		    	try{
        		    		logonTime = Double.parseDouble(time1);
        			    }catch(Exception e){logonTime = -5.0;}
                        
        		    	int start = line.indexOf("[");
                        int end = line.indexOf("]");
        			                        // Keeps the bracketed text only when both brackets
        			                        // exist and appear in order.
        			                        if(start < 0 || end <= 0  || end < start){}
                        else{
                        	
        		    	    String temp = line.substring(start + 1, end);
        		    	    logonStartLog = temp;
        			                      }
                    }else if (line.indexOf("[SUCCESS] Time taken to launch App is:") > -1) {
                    	
                        String result = line.substring(line.indexOf("is:") + 3).trim();
                        String time1 = result.substring(0, result.indexOf(" "));
        		    	try{
        		    		appLaunchTime = Double.parseDouble(time1);
        			    }catch(Exception e){appLaunchTime = -5.0;}
        		    	    } 
        		    else if (line.indexOf("[SUCCESS] Testing ") > -1) {
        		    	launchStartLog = line;
        		    }else if (line.indexOf("[INFO] Try #") > -1 && line.indexOf("RESOURCE SUCCESS") > -1) {
        		    	launchEndLog = line;
        		    	appOpened = true;
        		    }else if (line.indexOf("[INFO] Getting log off link") > -1){
        		    	logoffStartLog = line;                		    	
        		    }else if (line.indexOf("[INFO] Quitting Chrome Browser") > -1){
        		    	logoffEndLog  = line;
        		    }else if (line.indexOf("[INFO] Script started at") > -1){
        		    	scriptStartTime  = line;
        		    }else if (line.indexOf("[INFO] Script end date") > -1){
        		    	scriptEndTime  = line;
        		    }else if (line.indexOf("[SUCCESS] Active Horizon Server is:") > -1) {
                        horizonServer = line.substring(line.indexOf("is:") + 3).trim();
        		    }
        	}
            }
            
			String key = applicationName;
            // A copy is stored so the map entry does not change if outList does.
            ArrayList al = (ArrayList)outList.clone();	
    		// Keyed only by resource name, so a later user with the same resource replaces the
    		// earlier entry within one computeMeasures run.
    		logHash.put(key, al);
			
    		ArrayList rowOfValues = new ArrayList();
    		rowOfValues.add(siteURL);
    		rowOfValues.add(launchedUserName);
    		rowOfValues.add(logonStartLog);
    		rowOfValues.add(applicationName);
    		rowOfValues.add(horizonServer);
    		    		    		
    		logSummaryHash.put(key, rowOfValues);

            if(debugOn){
            	System.out.println("[HrznWLogonSimTest] applicationName " + applicationName + " logHash " + logHash);
            	System.out.println("[HrznWLogonSimTest] applicationName " + applicationName + " logSummaryHash " + logSummaryHash);
            }
            
			// launch process
			long aals = getTime(launchStartLog);
			// getTime returns -1 for an empty or unparsable line, which the checks below treat as
			// missing.
			long aale = getTime(launchEndLog);

			// logoff process
			long lofs = getTime(logoffStartLog);
			long lofe = getTime(logoffEndLog);
			
			// script execution
			long ss = getTime(scriptStartTime);
			long se = getTime(scriptEndTime);
			
			// Compares the script's own start and end stamps with measurePeriod, in milliseconds.
			if(se>=ss){
				if((se-ss)>=measurePeriod){
					String msg = "Script execution is taking more than configured test frequency!. Please increase the test frequency.";
	    			logToErrorFile("ERROR", this.entity, msg);										
			        
				}
			}

			// derive times in seconds
			if(aals>-1 && aale>-1){
				// Only a positive gap counts: for example, stamps 2500 ms apart give 2.5 s, while
				// equal or reversed stamps leave -5.0.
				if(aale>aals){
					resourceLaunchTime = (aale-aals)/1000.0;
				}
			}
			if(lofs>-1 && lofe>-1){
				if(lofe>lofs){
					logoffTime = (lofe-lofs)/1000.0;
				}
			}
				
			double logonAvailable;
			// Logon is available whenever a logon time was parsed, even a time of 0.
			if(logonTime>=0.0){
				logonAvailable = 100.0;
			}else{
				logonAvailable = 0.0;
			}
			
			double resourceAvailable;
			// The resource counts as available only when a launch time was computed and a RESOURCE
			// SUCCESS line was seen.
			if(resourceLaunchTime>=0.0 && appOpened){
				resourceAvailable = 100.0;
			}else{
				resourceAvailable = 0.0;
			}

			double appLaunchAvailable;
			// App launch availability is reported as -5.0, not 0, when the resource itself failed.
			if(resourceAvailable>0.0){
				if(appLaunchTime>=0.0){
					appLaunchAvailable = 100.0;
				}else{
					appLaunchAvailable = 0.0;
				}
			}else{
				appLaunchAvailable = -5.0;
			}
			
			double totalTimeTaken = 0.0;
			// Only positive timings are rounded and added, and -5.0 or 0 values stay out of the
			// total. For example, a logon of 10 and a logoff of 2.5 with no resource figures give
			// 12.5.
			if(logonTime>0.0){
				logonTime = EgLangInfo.getDoubleValue(round(logonTime, 2));
				totalTimeTaken = logonTime;
			}
			if(resourceLaunchTime>0.0){
				resourceLaunchTime = EgLangInfo.getDoubleValue(round(resourceLaunchTime, 2));
    			totalTimeTaken += resourceLaunchTime;
			}
			if(appLaunchTime>0.0){
				appLaunchTime = EgLangInfo.getDoubleValue(round(appLaunchTime, 2));
    			totalTimeTaken += appLaunchTime;
			}
			if(logoffTime>0.0){
				logoffTime = EgLangInfo.getDoubleValue(round(logoffTime, 2));
    			totalTimeTaken += logoffTime;
			}
			if(totalTimeTaken>0.0){
				totalTimeTaken = EgLangInfo.getDoubleValue(round(totalTimeTaken, 2));
			}

			ArrayList measureList = new ArrayList();
			// Without a successful logon the list is 0 followed by seven -5.0 values. Otherwise it
			// holds logon, resource and app availability, then logon, resource launch, app launch,
			// logoff and total time.
			if(logonAvailable<=0.0){
				measureList.add(new Double(0.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
			}else{
				measureList.add(new Double(logonAvailable));
				measureList.add(new Double(resourceAvailable));
				measureList.add(new Double(appLaunchAvailable));
				measureList.add(new Double(logonTime));
				measureList.add(new Double(resourceLaunchTime));
				measureList.add(new Double(appLaunchTime));
				measureList.add(new Double(logoffTime));
				measureList.add(new Double(totalTimeTaken));
			}
            if(debugOn){
            	System.out.println("[HrznWLogonSimTest] applicationName " + key + " measureList " + measureList);
            }
			// Adds one measure row per resource name, in the eight-value order built above.
			addNewMeasure(key, measureList);   		
    		
    		// Ends this run's browser, chromedriver and launcher processes, including the
    		// chromedriver process started on the separate thread.
    		killChromeProcesses();
    } catch (Exception ex) {
    	// Any exception, including one from a malformed log line, skips the rest of this resource,
    	// so no measures are added for it.
    	System.out.println("[HrznWLogonSimTest] Exception occured while calling the computeMeasures method : " + ex);
    	String msg = EgInstallInfo.getStackTraceAsString(ex);            	
        logToErrorFile("ERROR", entity, msg);
    	ex.printStackTrace();
    }
}

		// to retrieve Console user Session ID
		private int getConsoleUserID(){
			String temp1 = consoleDomainname + "\\" + consoleUsername;

		    int consoleUserId = 0;
		    
			ArrayList ar = new ArrayList();
        	String temptsCmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
        	EgUtilities util = EgUtilities.createInstance();
        	ar = util.getExecOutputLines(temptsCmd);
        	
        	// The first element of the exec output is used as the list of output lines; fewer than
        	// two elements counts as no session.
        	if(ar == null || ar.size() < 2){return consoleUserId;}
        	ArrayList aal = (ArrayList)ar.get(0);
        	if(aal == null || aal.size() == 0){return consoleUserId;}
        	
        	int len = aal.size();
        	String tempLn = "", sessionID = "";
        	for (int j = 0; j < len; j++) {
        		tempLn = (String)aal.get(j);
        		if(tempLn != null && tempLn.trim().length() != 0){
        		    tempLn = tempLn.trim();
        		    tempLn = tempLn.toLowerCase();
                    if(debugOn){
                    	System.out.println("[HrznWLogonSimTest] tsclient line " + tempLn);
                    }

        			// Parse the Session ID
        			StringTokenizer st = new StringTokenizer(tempLn, ";");
        			int tokenCount = st.countTokens();
        			if(tokenCount >= 3){
        				String sessionId = st.nextToken();
        				String sessionName = st.nextToken();
        				String userName = st.nextToken();
        				
        				// In none mode, the first session with a real user, whose name is not
        				// services or -, is chosen.
        				if(consoleUsername.equalsIgnoreCase("none")){        					
        					if(userName.equalsIgnoreCase("-") || sessionName.equalsIgnoreCase("services") || sessionName.equalsIgnoreCase("-")){
        						sessionId = "";
        					}else{sessionID = sessionId;
        						break;}
        				}else if(temp1.equalsIgnoreCase(userName)){
        					sessionID = sessionId;
        					break;
        				}
        			}
        		}
        	}

			// An empty sessionID fails to parse and yields 0, which computeMeasures treats as no
			// session.
			try{consoleUserId = Integer.parseInt(sessionID.trim());}
		    catch(Exception ex){consoleUserId = 0;}

		    return consoleUserId;
		}
	
    /** This method is used to read from the LogFile file to calculate measures
     */
    public ArrayList readFromLogFile() {

            ArrayList result = null;
            
        	try {        		
            	String logical_File = logFileLocation + "/" + logFileName;

    			File f = new File(logical_File);
    			if (f != null && f.exists()){
            		LogFileReader logFileReader = null;
        			try {
        				// Immediate reading of the file
        				result = new LogFileReader(logical_File, 0L, encode).readAllLines();

        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return result;
    }

    /**
     * Parses the first bracketed text of a log line as MM/dd/yyyy HH:mm:ss.SSS in the local time
     * zone and returns epoch milliseconds. It returns -1 for an empty line, missing brackets or a
     * stamp that does not parse.
     */
    private long getTime(String timeValue){
    	long l = -1;
    	try{
    		int start = timeValue.indexOf("[");
            int end = timeValue.indexOf("]");
			if(start < 0 || end <= 0  || end < start){}
            else{	
            	String t1 = timeValue.substring(start + 1, end);	
	
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.SSS"); 
				Date cDate = formatter.parse(t1.trim());
				if(cDate != null){
					l = cDate.getTime();
				}
            }
		} catch(Exception ex){
			l = -1;
			ex.printStackTrace();
		}
    	
		return l;
    }
    
    /**
     * Force-ends, with their child process trees, every RunCmdInSession, chrome and chromedriver
     * process by image name, not only those this test started.
     */
    private void killChromeProcesses(){
    	String brCmd = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
    	String brCmd1 = "TASKKILL.exe /F /IM chrome.exe /T";
    	String brCmd2 = "TASKKILL.exe /F /IM chromedriver.exe /T";
    	EgUtilities util = EgUtilities.createInstance();
		ArrayList runCmdInSessionList = util.getExecOutputLines(brCmd);
		ArrayList chromeBrowList = util.getExecOutputLines(brCmd1);
		ArrayList chromeDriverList = util.getExecOutputLines(brCmd2);
	    if(debugOn){
	    	System.out.println("[HrznWLogonSimTest] killChromeProcesses runCmdInSessionList " + runCmdInSessionList);
	    	System.out.println("[HrznWLogonSimTest] killChromeProcesses chromeBrowList " + chromeBrowList);
	    	System.out.println("[HrznWLogonSimTest] killChromeProcesses chromeDriverList " + chromeDriverList);
	    }		
	    
    }
    
    /**
     * Splits on a literal multi-character delimiter, unlike StringTokenizer, which treats its
     * delimiter as a set of characters. Pieces are trimmed and empty ones are kept: for example,
     * "a #~# b#~#" gives a, b and an empty string. Null or empty input gives an empty list.
     */
    private ArrayList myTokenizer(String input, String split){
    	ArrayList list = new ArrayList();
    	
    	if((input == null) || (input.length() == 0)){return list;}
    	
    	int prev=0, pos=0;
    	String val= null;
    	pos = input.indexOf(split);
    	
    	while (pos >= 0){
            val = input.substring(prev,pos).trim();
            list.add(val);
            prev = pos + split.length();
            pos = input.indexOf(split, prev);
    	}
    	
    	val = input.substring(prev).trim();
    	list.add(val);
    	
    	return list;
    }

    /**
     * Builds the test from command-line parameters and runs one measurement cycle.
     */
    public static void main(String[] args) {
        new HrznWLogonSimTest(args).computeMeasures(new Hashtable());
    }
}
