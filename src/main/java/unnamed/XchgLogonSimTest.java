/*
 * Runs a scripted browser logon to a web mail site for each configured address and turns the
 * simulator's log into measures for each address. The constructor reads the test parameters.
 * computeMeasures first finds a console session id through getConsoleUserID. Then, for each
 * address, it clears old browser processes, starts chromedriver and the simulator inside that
 * session, waits for them, reads the log through readFromLogFile and pulls timings out of its
 * lines with getTime. Each address yields one six-value measure row, plus its raw log lines and a
 * summary stored in logHash and logSummaryHash, which XchgLogonSimTest_DD later reads by the same
 * address key.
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
 * <p>
 * This class simulates Exchange mail logons through a browser and reports the logon measures.
 * </p>
 *
 */
class XchgLogonSimTest extends GenericTest {

    /**
     * Trimmed value of Exchange_site_url, sent to the simulator after -SiteURL.
     */
    private String siteURL = "";
    private String emailId = "";
    /**
     * Only 0 or 1 is ever stored here; the value goes to the simulator after its server-type
     * switch.
     */
    private int exchangeServerType = 0;
    /**
     * Wait limits handed to the simulator on its command line; the defaults of 90, 30 and 30 come
     * back when a parameter is not an integer.
     */
    private int timeToWaitForApp = 90;
    private int timeToWaitForLogon = 30;
    private int timeToWaitForLogoff = 30;
    private String logonUser = "";
    private String logonPassword = "";
    /**
     * Console_username and Console_domain pick the session to run in; a user name of "none" means
     * taking the first interactive session instead.
     */
    private String consoleUsername = "";
    private String consoleDomainname = "";
    /**
     * Session id found by getConsoleUserID on each run; zero or less stops the run.
     */
    private int consoleUserId = 0;
    private String logFileLocation = "";
    /**
     * One file name is shared by the simulator (-LogFileName) and readFromLogFile, and the file is
     * deleted before each address.
     */
    private String logFileName = "ExchangeMailLauncher.log";
    private String runCmdInSessionCmd = "";
    
    private String logonScriptFile = "";

    /**
     * Character set used by readFromLogFile to decode the simulator log.
     */
    private String encode = "UTF-8";
    
    /**
     * Parallel lists: the address at position i is logged on with the password at position i, so
     * the password list must be at least as long as the address list.
     */
    private ArrayList email_List = new ArrayList();
    private ArrayList pwdsList =  new ArrayList();
    
    /**
     * Both tables are keyed by logon address and read by XchgLogonSimTest_DD. logHash holds a copy
     * of the raw log lines, and logSummaryHash holds a three-item list of site URL, address and
     * logon timestamp. freeTest replaces both tables, while computeMeasures replaces only logHash.
     */
    public Hashtable logHash = new Hashtable();
    public Hashtable logSummaryHash = new Hashtable();
    
    /**
     * <p>
     * Constructor for the XchgLogonSimTest.
     * </p>
     *
     * @param args ,String[],Required Parameter.
     */
    public XchgLogonSimTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        String defValue = "";
        
        defValue = getValueForParam("Exchange_site_url");
        if (defValue != null && defValue.trim().length() > 0) {
            siteURL = defValue.trim();
        }
        
        defValue = getValueForParam("Email_id");
        
        if (defValue != null && defValue.trim().length() > 0) {
        	// Addresses are split on commas, and the tokens are not trimmed, so spaces around a
        	// comma stay part of the address.
        	StringTokenizer myTokenizer = new StringTokenizer(defValue, ",");
        	while (myTokenizer.hasMoreElements()) {  
        		emailId  = myTokenizer.nextToken(); 
        		email_List.add(emailId);
        	}
        }
        defValue = getValueForParam("Email_password");
        if (defValue != null && defValue.trim().length() > 0) {
        	// Passwords use the multi-character separator #~#, handled by myTokenizer, so a comma
        	// can appear inside a password.
        	pwdsList = myTokenizer(defValue, "#~#");
        }
        
        
        defValue = getValueForParam("Exchange_server_type");
        int tempInt = 0;
        if (defValue != null) {
            try {
                // A non-numeric value falls back to 0, and a number other than 0 or 1 leaves
                // exchangeServerType unchanged.
                tempInt = Integer.parseInt(defValue.trim());
            } catch (Exception e) {
                tempInt = 0;
            }
            if (tempInt == 0) {
                exchangeServerType = 0;
            } else if (tempInt == 1) {
                exchangeServerType = 1;
            }
        }

        defValue = getValueForParam("Launch_timeout");
        if (defValue != null && defValue.trim().length() > 0) {
            try {
                timeToWaitForApp = Integer.parseInt(defValue.trim());
            } catch (Exception e) {
                timeToWaitForApp = 90;
            }
        }

        defValue = getValueForParam("Web_logon_delay");
        if (defValue != null && defValue.trim().length() > 0) {
            try {
                timeToWaitForLogon = Integer.parseInt(defValue.trim());
            } catch (Exception e) {
                timeToWaitForLogon = 30;
            }
        }

        defValue = getValueForParam("Web_logoff_delay");
        if (defValue != null && defValue.trim().length() > 0) {
            try {
                timeToWaitForLogoff = Integer.parseInt(defValue.trim());
            } catch (Exception e) {
                timeToWaitForLogoff = 30;
            }
        }
        
        defValue = getValueForParam("Console_username");
        if (defValue != null && defValue.trim().length() > 0) {
            consoleUsername = defValue;
        }
        
        defValue = getValueForParam("Console_domain");
        if (defValue != null && defValue.trim().length() > 0) {
            consoleDomainname = defValue;
        }

        // The log directory, the session launcher and the library paths all hang off the agent
        // install directory.
        logFileLocation = EgInstallInfo.getInstallDir() + "/agent/logs";
        runCmdInSessionCmd = EgInstallInfo.getInstallDir() + "/lib/RunCmdInSession.exe";
        logonScriptFile = EgInstallInfo.getInstallDir() + "/lib/";

    }

    /**
     * <p>
     * freeTest() method to free the test instance instances
     * </p>
     *
     */
    public void freeTest() {
        logHash = new Hashtable();
        logSummaryHash = new Hashtable();

    }

    /**
     * <p>
     * implement the abstract method
     * </p>
     *
     * @param dataStore ,Hashtable,
     */
    public void computeMeasures(Hashtable dataStore) {

        try {
            
            // Looked up on every run rather than in the constructor, so a session that appears or
            // changes between runs is picked up.
            consoleUserId = getConsoleUserID();

            if (consoleUserId <= 0) {
                String sessionName = "";
                String sessionDesc  ="";
                String errorMsg = "";

                if (consoleUsername.length() > 0 && !consoleUsername.equalsIgnoreCase("none")) {
                    sessionName = consoleDomainname + "\\" + consoleUsername;
                    errorMsg = "No active user session availble for this user "+ sessionName+" for logon simulation.";
                } else {
                    errorMsg = "No active session availble for logon simulation.";
                }

                logToErrorFile("ERROR", entity, errorMsg);

                return;
            }

            // Over-time limit for one simulator run: 85% of measurePeriod, truncated, so a period
            // of 300 gives 255.
            long scriptTimeout = (long) (measurePeriod * 0.85);

            logHash = new Hashtable();

            int sz = email_List.size();
            
            // One full simulate-parse-report cycle runs per configured address; an exception
            // anywhere ends the loop for the addresses not yet done.
            for (int i=0; i<sz; i++){
            	
            	// The old log is removed first, so the parse below sees only this address's run.
            	String wait_file = logFileLocation +"/"+logFileName;
                File log_file = new File(wait_file);
                if (log_file != null && log_file.exists()) {
                    // delete the exising file
                	log_file.delete();
                }
            	this.logonUser = (String)email_List.get(i);
            	this.logonPassword = (String)pwdsList.get(i);
            	
                // Leftover browser, launcher and driver processes are force-killed, so each
                // address starts without a browser left from an earlier one.
                killChromeProcesses();

                String driverPath = EgInstallInfo.getInstallDir() + "/lib";
                String simJarfile =  driverPath + "/ExchangeMailLogonSimulator.exe";

                String chromeDriverfile = driverPath + "/chromedriver.exe";
                // Prefix that runs a command through RunCmdInSession.exe in the console session
                // found above; both the driver and the simulator use it.
                String execCmd1 = runCmdInSessionCmd + " 1 "+ consoleUserId;
                // The password goes through EgCrypt.oldencrypt before it is placed on the command
                // line.
                String encPassword = EgCrypt.oldencrypt(logonPassword);
                // The user id is quoted so spaces in it survive; the other values are inserted as
                // they are.
                String simArgs = " -SiteURL "+ siteURL +" -UserID \""+ logonUser + "\" -Password "+ encPassword
                         + " -UseOffice365 "+ exchangeServerType  + " -DriverPath "+ driverPath + " -TimeToWaitForLogon "+
                        timeToWaitForLogon + " -TimeToWaitForLogoff "+ timeToWaitForLogoff+ " -TimeToWaitForApp "+ timeToWaitForApp+
                        " -LogFilePath " + logFileLocation + " -LogFileName "+ logFileName;

                String chrome_execCmd = execCmd1 +" "+ chromeDriverfile;
                // The driver is started first through a GenericLogonSimThread, and a two-second
                // pause separates it from the simulator launch.
                new GenericLogonSimThread(true, chrome_execCmd);

                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }

                // The masking replace matches only because another switch follows -Password, which
                // supplies the trailing space it looks for.
                String execCmd = execCmd1 +" "+ simJarfile +" "+ simArgs;
                // the password is masked in the console output
                System.out.println("[XchgLogonSimTest] Chrome execCmd "
                        + execCmd.replace(" -Password " + encPassword + " ", " -Password **** "));

                EgUtilities egwUtilities = EgUtilities.createInstance();

                // The watcher is created before the blocking call. After
                // getExecOutputLinesFor32BitCmd returns, its isKillDone flag decides whether the
                // over-85% error is logged, and isScriptDone is then set on it.
                GenericLogonSimThread genericLogonSimThreadObj = new GenericLogonSimThread(scriptTimeout);
                egwUtilities.getExecOutputLinesFor32BitCmd(execCmd);

                if (genericLogonSimThreadObj.isKillDone) {
                    logToErrorFile("ERROR", entity, "Script execution is taking more than 85% configured test frequency for .");
                }
                genericLogonSimThreadObj.isScriptDone = true;

                // Five-second pause after the simulator exits, before its log file is read.
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                }

                // -5.0 marks a value that could not be obtained; each value stays so unless its
                // log line is found and parses.
                double cloudapp_time = -5.0;
                double cloudapp_trans_time = -5.0;
                double logon_time = -5.0;
                double windowsapp_time = -5.0;
                double trans_time = -5.0;

                String logoff_start_line = "";
                String logoff_end_line = "";
                String script_start_line = "";
                String script_end_line = "";

                String siteurl = siteURL;
                String loadtimevalue = "";
                String useroridvalue = logonUser;

                // A missing or unreadable log gives null, which is treated as an empty log; then
                // all timings stay -5.0 and the row reports the logon as unavailable.
                ArrayList logList = readFromLogFile();

                if (logList == null) logList = new ArrayList();

                int logListSz = logList.size();

                // Each line is tested against the known markers in order and the first match
                // decides it; a later line with the same marker overwrites the earlier value.
                for (int j = 0; j < logListSz; j++) {

                    String logLine = (String) logList.get(j);

                    if (logLine == null || logLine.trim().length() == 0) {
                        continue;
                        // If line is blank or NULL continue with next record
                    }

                    logLine = logLine.trim();

                    int index_updateSucess = logLine.indexOf("[SUCCESS] Time taken to logon process is:");
                    if (index_updateSucess > -1) {
                        // Worked example: "... [SUCCESS] Time taken to logon process is: 3.25
                        // secs" leaves "3.25 secs" after "is:", and the text before the first
                        // space, "3.25", becomes logon_time.
                        String temppara = logLine.substring((logLine.indexOf("is:")) + 3).trim();
                        String loadtime = temppara.substring(0, temppara.indexOf(" "));
                        try {
                            logon_time = EgLangInfo.getDoubleValue(loadtime);
                        } catch (Exception e) {
                            logon_time = -5.0;
                        }
                        
                        // loadtimevalue is the text inside the line's first bracket pair, which is
                        // the timestamp when the line starts with one, and it becomes the
                        // summary's logon time.
                        int ob = logLine.indexOf("[");
                        int cb = logLine.indexOf("]");
                        
                        if( ob >= 0 && cb > 0 && cb >= ob) {
                            loadtimevalue = logLine.substring(ob + 1, cb);
                        }
                        continue;
                    }
                    
                    index_updateSucess = logLine.indexOf("[SUCCESS] Time taken to launch App is:");
                    
                    if (index_updateSucess > -1) {
                        // Here the cut is three characters after "is", which skips "is:" just as
                        // the logon branch does.
                        String temppara = logLine.substring((logLine.indexOf("is")) + 3).trim();
                        String loadtime = temppara.substring(0, temppara.indexOf(" "));
                        try {
                            windowsapp_time = EgLangInfo.getDoubleValue(loadtime);
                        } catch (Exception e) {
                            windowsapp_time = -5.0;
                        }
                        continue;
                    }
                    
                    // Either of the two messages marks the logoff start and either quit message
                    // marks the logoff end, so logs from both browser paths are handled.
                    index_updateSucess = logLine.indexOf("[INFO] Getting log off link");
                    
                    if (index_updateSucess > -1) {
                        logoff_start_line = logLine;
                        continue;
                    }
                    
                    index_updateSucess = logLine.indexOf("[INFO] Sending Logoff Command");
                    
                    if (index_updateSucess > -1) {
                        logoff_start_line = logLine;
                        continue;
                    }
                    
                    index_updateSucess = logLine.indexOf("[INFO] Quitting Internet Explorer");
                    
                    if (index_updateSucess > -1) {
                        logoff_end_line = logLine;
                        continue;
                    }
                    
                    index_updateSucess = logLine.indexOf("[INFO] Quitting Chrome Browser");
                    
                    if (index_updateSucess > -1) {
                        logoff_end_line = logLine;
                        continue;
                    }
                    
                    // The script start and end lines feed the over-frequency check below.
                    index_updateSucess = logLine.indexOf("[INFO] Script started at");
                    
                    if (index_updateSucess > -1) {
                        script_start_line = logLine;
                        continue;
                    }
                    
                    index_updateSucess = logLine.indexOf("[INFO] Script end date");
                    
                    if (index_updateSucess > -1) {
                        script_end_line = logLine;
                        continue;
                    }
                }

                // A copy is stored for each address so XchgLogonSimTest_DD can put the raw log
                // into its detail output.
                ArrayList chromelogList = (ArrayList) logList.clone();
                logHash.put(logonUser, chromelogList);

                // XchgLogonSimTest_DD reads the items back by index: 0 is the site URL, 1 the
                // address and 2 the logon timestamp.
                ArrayList summaryList = new ArrayList();
                summaryList.add(siteurl);
                summaryList.add(useroridvalue);
                summaryList.add(loadtimevalue);   // logon timestamp
                logSummaryHash.put(logonUser, summaryList);

                // getTime returns -1 for an empty or unparsable line, and the checks below treat
                // -1 as missing.
                long logoffStartTime = getTime(logoff_start_line);
                long logoffEndTime = getTime(logoff_end_line);
                long scriptStartTime = getTime(script_start_line);
                long scriptEndtime = getTime(script_end_line);
                
                // The whole-script duration is compared with measurePeriod only to log a warning;
                // it does not change the measures.
                if (scriptEndtime >= scriptStartTime) {
                    long timeTaken = scriptEndtime - scriptStartTime;
                    if (timeTaken >= measurePeriod) {
                        logToErrorFile("Error", entity, "Script execution is taking more than configured test frequency!. Please increase the test frequency.");
                    }
                }

                // Logoff time is in seconds, taken from two parsed timestamps; for example, a
                // start and end 2500 ms apart give 2.5. It stays -5.0 unless both timestamps exist
                // and the end is later.
                if (logoffStartTime > -1 && logoffEndTime > -1 && logoffEndTime > logoffStartTime) {
                    trans_time = (logoffEndTime - logoffStartTime) / 1000.0;
                } 

                // Availability is 100 when the time was parsed, including a time of exactly 0, and
                // 0 otherwise.
                double logonValue = 0.0;

                if (logon_time >= 0.0) {
                    logonValue = 100.0;
                }

                double winappValue = 0.0;

                if (windowsapp_time >= 0.0) {
                    winappValue = 100.0;
                }

                // The total sums only the positive parts, each first rounded to two places with
                // round. For example, 3.25 + 1.5 + 2.5 gives 7.25, and a missing part adds
                // nothing.
                double sum = 0.0;

                if (logon_time > 0.0) {
                    logon_time = EgLangInfo.getDoubleValue(round(logon_time, 2));
                    sum = logon_time;
                }

                if (windowsapp_time > 0.0) {
                    windowsapp_time = EgLangInfo.getDoubleValue(round(windowsapp_time, 2));
                    sum += windowsapp_time;
                }

                if (trans_time > 0.0) {
                    trans_time = EgLangInfo.getDoubleValue(round(trans_time, 2));
                    sum += trans_time;
                }

                if (sum > 0.0) {
                    sum = EgLangInfo.getDoubleValue(round(sum, 2));
                }

                // Six values go out in a fixed order: logon availability, app availability, logon
                // time, app time, logoff time and total. A failed logon reports 0 followed by five
                // -5.0 values, whatever else was parsed.
                ArrayList measuresList = new ArrayList();
                if (logonValue <= 0.0) {
                    measuresList.add(new Double(0.0));
                    measuresList.add(new Double(-5.0));
                    measuresList.add(new Double(-5.0));
                    measuresList.add(new Double(-5.0));
                    measuresList.add(new Double(-5.0));
                    measuresList.add(new Double(-5.0));
                } else {
                    measuresList.add(new Double(logonValue));
                    measuresList.add(new Double(winappValue));
                    measuresList.add(new Double(logon_time));
                    measuresList.add(new Double(windowsapp_time));
                    measuresList.add(new Double(trans_time));
                    measuresList.add(new Double(sum));
                }
                // One measure row is added per address, keyed by the address.
                addNewMeasure(logonUser, measuresList);
                
                // Browser processes are cleared again after each address.
                killChromeProcesses();
            }

        } catch (Exception e) {
            System.out.println("[XchgLogonSimTest] Exception occured while calling the computeMeasures method : " + e);
            String msg = EgInstallInfo.getStackTraceAsString(e);

            logToErrorFile("ERROR", entity, msg);
            e.printStackTrace();
        }
    }

    private int getConsoleUserID() {
        
        String username = consoleDomainname +"\\"+ consoleUsername;
        int userid = 0;
        
        ArrayList consoleUserSessionNames = new ArrayList();
        String jarPath = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe"; 
        String script   = jarPath + " localhost";
        
        EgUtilities egWinUtl = EgUtilities.createInstance();
        consoleUserSessionNames = egWinUtl.getExecOutputLines(script);
        
        // The tool's result must have at least two elements, and its first element must be the
        // list of output lines; otherwise no session is found.
        if (consoleUserSessionNames == null || consoleUserSessionNames.size() < 2) {
            return userid;
        }
        
        ArrayList consoleUserNames = (ArrayList) consoleUserSessionNames.get(0);
        
        if (consoleUserNames == null || consoleUserNames.size() == 0) {
                return userid;
        }
        
        String useridvalue = "";
        int consoleUserNamesSz = consoleUserNames.size();

        for (int i = 0; i < consoleUserNamesSz; i++) {
            String consoleUserNamesline = (String) consoleUserNames.get(i);

            if (consoleUserNamesline == null || consoleUserNamesline.trim().length() == 0) {
                continue;
            }

            // Lines are lowercased, and every comparison below ignores case anyway; lines with
            // fewer than three fields are skipped.
            consoleUserNamesline = consoleUserNamesline.trim().toLowerCase();
            StringTokenizer st2 = new StringTokenizer(consoleUserNamesline, ";");
            if (st2.countTokens() < 3) {
                continue;
            }

            String st2Token1 = st2.nextToken();
            String st2Token2 = st2.nextToken();
            String st2Token3 = st2.nextToken();
            String serv_session = "Services";

            if (!consoleUsername.equalsIgnoreCase("none")) {
                if (username.equalsIgnoreCase(st2Token3)) {
                    useridvalue = st2Token1;
                    break;
                }
            } else {
                if (!st2Token3.equalsIgnoreCase("-") 
                        && !st2Token2.equalsIgnoreCase(serv_session) 
                        && !st2Token2.equalsIgnoreCase("-")) {
                    useridvalue = st2Token1;
                    break;
                }
            }
        }
        // An empty useridvalue, meaning no line matched, fails to parse and gives 0.
        try {
            userid = Integer.parseInt(useridvalue.trim());
        } catch (Exception ee) {
            userid = 0;
        }
        return userid;
    }
    
    /**
     * Force-kills by image name every browser, session-launcher and driver process on the machine,
     * not only those this test started; /T takes child processes too, and the command output is
     * ignored.
     */
    private void killChromeProcesses () {
        Date startDateTime = new Date();
        System.out.println("[XchgLogonSimTest] Going to kill Chrome related processes at "+ startDateTime);
        String jarcmds1 = "TASKKILL.exe /F /IM chrome.exe /T";
        String jarcmds2 = "TASKKILL.exe /F /IM RunCmdInSession.exe /T";
        String jarcmds3 = "TASKKILL.exe /F /IM chromedriver.exe /T";
        
        EgUtilities utl = EgUtilities.createInstance();
        utl.getExecOutputLines(jarcmds1);
        utl.getExecOutputLines(jarcmds2);
        utl.getExecOutputLines(jarcmds3);
    }
    
    /**
     * Splits on the whole delimiter string rather than on its single characters, trimming each
     * piece and keeping empty ones. For example, "a #~# b#~#" gives "a", "b" and "". Null or empty
     * input gives an empty list.
     */
    private ArrayList myTokenizer(String str, String delim) {

        if (str == null || str.length() == 0) {
            return new ArrayList();
        }

        ArrayList result = new ArrayList();
        String val = null;
        int begin = 0;
        int x = str.indexOf(delim);

        while (x >= 0) {
            val = str.substring(begin, x);
            result.add(val.trim());
            begin = x + delim.length();
            x = str.indexOf(delim, begin);
        }
        val = str.substring(begin);
        result.add(val.trim());

        return result;
    }
    
    /**
     * Reads the whole simulator log from offset 0 using the encode character set. Returns null
     * when the file is absent or reading throws, after printing the stack trace.
     */
    public ArrayList readFromLogFile() {
        
        ArrayList logList = null;
        String wait_file = logFileLocation +"/"+logFileName;
        
        File log_file = new File(wait_file);
        if (log_file != null && log_file.exists()) {

            LogFileReader logReader = null;

            try {
                logReader = new LogFileReader(wait_file, 0L, encode);
                logList = logReader.readAllLines();
            } catch (Exception fe){
                fe.printStackTrace();
            }
        }
        return logList;
    }

    /**
     * Converts the timestamp in a line's first bracket pair to epoch milliseconds, trying the
     * slash form of MM dd yyyy HH:mm:ss.SSS before the dash form; the first format that parses
     * wins. Returns -1 for an empty line, a line without brackets, text that neither format
     * parses, or any exception.
     */
    private long getTime(String value) {
        long value_ms = -1;
        try {
            int ob = value.indexOf("[");
            int cb = value.indexOf("]");
            if(ob >= 0 && cb > 0 && cb >= ob)
            {
                String recdTime = value.substring(ob + 1, cb);
                String[] formats = {"MM/dd/yyyy HH:mm:ss.SSS","MM-dd-yyyy HH:mm:ss.SSS"};
                SimpleDateFormat sdf = null;
                Date d = null;
                for (String s : formats)
                {
                    try
                    {
                        sdf = new SimpleDateFormat(s);
                        d = sdf.parse(recdTime.trim());
                        break;
                    } catch (Exception e)
                    {
                        continue;
                    }
                }
                if (d != null) {
                    value_ms = d.getTime();
                }
            }
        } catch (Exception e) {
            value_ms = -1;
            e.printStackTrace();
        }
        return value_ms;
    }
    
     /**
      * Prints a fixed greeting only; it does not run the test.
      */
     public static void main(String[] args) {
         
         System.out.println("Hello World!");
     }
}
