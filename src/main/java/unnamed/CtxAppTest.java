/*
 * Measures the processes behind published applications and published desktops on a host, either
 * locally or through remote commands, and reports per-application totals of process count, CPU,
 * memory, handles, threads, I/O, page faults, virtual bytes and working set. The constructor reads
 * the test parameters and picks the discovery command. computeMeasures runs once per cycle: it may
 * refresh the application list (loadCurrentVals or loadCurrentValsForDn), then getProcessInfo
 * fills the parallel jni* lists from helper output, and getProcessNameAndIdFromCtx fills cpid,
 * cUserName, cProcessname and sessionList from query process output. The two sets are then joined
 * by pid. populatePublishedDesktopInfos runs before the application loops and records its pids in
 * PublishedDesktopsPIDSSeenAlready so those loops leave them out, and freeTest resets the
 * per-cycle collections.
 */
package unnamed;

import com.eg.EgLangInfo;
import unnamed.EgTesterInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relies on inherited state such as meAgentless, isPerfmon, nbtName, entity, reportingName and
 * measureCount; measureCount decides whether each measure list carries 3, 11 or 12 values.
 */
public class CtxAppTest extends GenericTest{   
	
    /**
     * Created only when the agent runs on the monitored host (meAgentless false), and every call
     * through it in this class sits behind that same check.
     */
    private EgUtilities egutil;
    /**
     * Holds the '#'-joined "name:command" tokens handed to initialize; rebuilt on each cycle that
     * takes the published or user-configured path.
     */
    String pattern = "";
    /**
     * List of "name:command" strings: one '|'-joined entry built from the apps parameter for a
     * user-configured list, or one entry per published application filled by loadCurrentVals.
     */
    ArrayList al_patterns;
    // Server whose section of the published apps output is used
    String s_serverName=null;
    /**
     * Discovery command run by loadCurrentVals; the constructor chooses an executable, a .ps1
     * script or a cscript line depending on isXenApp6, appsbyname and the signed-script setting,
     * and loadCurrentValsForDn rewrites it before each of its runs.
     */
    String s_egctxapps; 
    
    boolean isWindowsOS;
    /**
     * Static, so all instances share it; the constructor sets it to 1.
     */
    static int numProcessors;
    /**
     * Per-pattern totals indexed like patterns, resized by initialize and zeroed by
     * computeMeasures before each cycle's sums; the ten arrays below follow the same rule.
     */
    public double[] cpuUtil;
    public double[] memUtil;
    
    public double[] handleCount;
    public double[] ioDataBytes;
    public double[] ioDataOps;
    public double[] ioReadBytes;
    
    public double[] ioWriteBytes;
    public double[] pageFiles;
    public double[] threadCount;
    public double[] virtualBytes;
    public double[] workingSet;
    
    
    public String[] names;
    /**
     * Distinct lowercase command names taken from the part after ':' in each pattern token; on the
     * non-display-name path these, not the display names, become the measure keys.
     */
    public String[] patterns;
    public int[] countProcesses;
    public int patternCount=0;
    /**
     * Remote command runner for agentless polling, created lazily against nbtName and reused
     * across cycles; set back to null when the NetBIOS lookup fails so that a later cycle builds a
     * fresh one.
     */
    private XCmdGeneric xcmdG=null;
    
    /**
     * Display name to command path of each published application; created only when appsbyname is
     * on, and every use sits in the isDn branch.
     */
    Hashtable al_patternsDn;
    /**
     * Pid to command path, taken from helper.apppidMap in getProcessInfo; the display-name path
     * matches applications against these values.
     */
    Hashtable AppPidMap;
    String useDn;
    boolean isDn=false;
    
    Vector processIndex = new Vector();
    
    /**
     * Parallel lists filled per row of query process output by getProcessNameAndIdFromCtx;
     * computeMeasures reads cpid, cUserName, cProcessname and sessionList with one shared index.
     */
    ArrayList cProcessname = new ArrayList();
    ArrayList cpid =  new ArrayList(); 
    ArrayList cUserName = new ArrayList();  
    
    
    /**
     * Parallel lists from getProcessInfo with one entry per parsed process line, all appended
     * together, so the index from jniPidList.indexOf(pid) locates that process in every other
     * list. Values stay strings and are parsed when read.
     */
    ArrayList jniPnList = new ArrayList();
    ArrayList jniPidList = new ArrayList();
    ArrayList jniCpuList = new ArrayList();
    ArrayList jniMemList = new ArrayList(); 
    ArrayList jniParentPidList = new ArrayList();
    ArrayList jniHandleCountList = new ArrayList();
    ArrayList jniIoDataBytesList = new ArrayList();
    ArrayList jniIoDataOpsList = new ArrayList();
    ArrayList jniIoReadBytesList = new ArrayList();
    ArrayList jniIoWriteBytesList = new ArrayList();
    ArrayList jniPageFaultsList = new ArrayList();
    ArrayList jniThreadCountList = new ArrayList();
    ArrayList jniVirtualBytesList = new ArrayList();    
    ArrayList jniWorkingSetList = new ArrayList();
    
    ArrayList sessionList = new ArrayList();
    
    
    /**
     * Counters that gate the remote existence check and copy of the discovery scripts: the copy
     * step runs when a counter is 0, and each counter wraps at 8, so with steady polling the check
     * happens on cycles 1, 9, 17 and so on.
     */
    private int checkCt =0;
    private int checkCt1 =0;
    private static int maxCheckCt=8;
    private static int maxCheckCt1=8;
    
    // File types that mark the end of an executable in a command line
    private String [] allKnownTypes = {".exe", ".com", ".bat", ".wav", ".wsf",".vbs",".prn"};
    
    /**
     * Printed by the constructor when fewer than four arguments are given.
     */
    public static String syntax="CtxAppTest -host <host> -port <port>";
    //to get the information of published apps dynamically
    String appList=null;
    /**
     * True when the apps parameter is a comma list of names; null and "published" both take the
     * discovery path, and "all" sets allProcs instead.
     */
    boolean userConfiguredApp=false;
    /**
     * In "all" mode every process name seen in query process output becomes a pattern of its own.
     */
    boolean allProcs=false;
    /**
     * Process names gathered for "all" mode; a name is appended only when absent, so the list
     * keeps names from earlier cycles.
     */
    ArrayList listOfApps = new ArrayList();
    String OS;
    
    /**
     * Threshold for checkStartsWith: shorter process names must match exactly, while names this
     * long or longer may be a prefix of the pattern.
     */
    private static int maxQueryProcessLen=15;

    /**
     * Source of per-process details and of the pid-to-command map; built lazily in computeMeasures
     * (remote form for perfmon, local form otherwise) and dropped on remote error paths so the
     * next cycle rebuilds it.
     */
    CtxAppHelper helper = null;
    /**
     * Application name to comma-joined user names of its matched processes, rebuilt each cycle; a
     * user repeats once per matching pid.
     */
    public Hashtable ddHash = new Hashtable();
    /**
     * Application name to comma-joined pids, e.g. "4120,5008"; rebuilt each cycle.
     */
    public Hashtable map = new Hashtable();
    /**
     * Pid to parent pid from the latest process snapshot.
     */
    public Hashtable parentPidHash = new Hashtable();

    public Hashtable realNames = new Hashtable();
    public Hashtable alias = new Hashtable();
    /**
     * Pid to lowercase process name from getProcessInfo, used to restore names that query process
     * output shows truncated with "...".
     */
    public Hashtable processNameHash = new Hashtable();
    /**
     * Truncated name to the name it was resolved to; freeTest does not reset it, so a resolution
     * made once keeps serving later cycles even when the pid has changed.
     */
    public Hashtable processDotNameHash = new Hashtable();
    
    
    /**
     * Set from ShowPublishedDesktops; only "yes" or "true" turn desktop reporting on.
     */
    boolean showPublishedDesktopsInfo=false;
    
    //Hashtable to hold the Published Desktops info
    Hashtable dTable = new Hashtable();
    
    /**
     * dTable maps a desktop name to a list whose item 0 is the list of distinct session names seen
     * and whose items 1 to 11 are running sums, as strings, of cpu, memory, handles, io data
     * bytes, io data ops, io read, io write, page faults, threads, virtual bytes and working set;
     * pdHash maps a desktop name to its ';' process detail lines.
     */
    Hashtable pdHash = new Hashtable();
    /**
     * Version flag read from XenAppHelper.versionHash by reportingName; when true, PowerShell
     * scripts are used in place of the cscript and executable forms.
     */
    boolean isXenApp6=false;    
    
    /**
     * Pids already reported under a published desktop this cycle; both application loops skip
     * them, so a process shown under a desktop is not also added to an application.
     */
    private ArrayList PublishedDesktopsPIDSSeenAlready = new ArrayList();
    
    /**
     * Minimum gap between discovery runs in duration mode; the Apps_rediscover_period value is in
     * minutes, e.g. 30 gives 30*60*1000 = 1,800,000 ms.
     */
    private long rediscoverDuration = 1000*60*15; //Default 15mins (in milli secs)
    /**
     * Time of the last discovery run on the non-display-name path; the display-name path reads
     * CtxAppsDiscover.previousTime instead.
     */
    private long previousTime = -1;
    /**
     * Forces discovery on the first cycle in both modes.
     */
    private boolean isFirstTime = true;
    private boolean runToAppsScript = true;
    
    // Discover published apps in a specific given time range
    private static String ctxAppDiscTime = null;
    /**
     * One day in milliseconds (86,400,000); getTimes adds it to move a time of today to the next
     * day.
     */
    private static long diffTime = (24*60*60*1000);
    /**
     * Hour window for time-range discovery, overridden by a CtxAppDiscTimeRange value such as
     * "18-22".
     */
    private int startTime = 18;
    private int endTime = 22;
    private int execTime = 20;
    /**
     * Epoch milliseconds after which range mode runs discovery again.
     */
    private long nextRunTime = 0;
    /**
     * The two discovery modes; the constructor leaves exactly one of them true: range mode when a
     * two-part CtxAppDiscTimeRange is given, duration mode otherwise.
     */
    private boolean isAppsDiscoverOnTimeDuration = true;
    private boolean isAppsDiscoverOnTimeRange = false;
    
    public boolean isReportByClientName=false;
    private Hashtable clientNameHash = new Hashtable(); 	// Adding clientname detail information
    /**
     * Session name to client name and session name to user name, filled together with
     * clientNameHash by setClientDetailsInfo.
     */
    private Hashtable clientSessionHash = new Hashtable(); 	
    private Hashtable clientSessionUserHash = new Hashtable(); 
    
    public Hashtable clientNameDDHash = new Hashtable(); 	// pid as a key and client name as a value
    
    /**
     * Prefix that launches PowerShell through eGRunAS.exe with the domain credentials; callers
     * append the script path in double quotes when isWorker is true.
     */
    private String runAs="";
    public String domainUser ="";
    public String domainPwd= "";
    public String domainName="";
    /**
     * Set when XenAppDetect.ps1 output contains "Worker"; from then on, scripts run through runAs.
     */
    public boolean isWorker = false;
    /**
     * Allows worker detection once; computeMeasures clears it after the first attempt, whatever
     * the result.
     */
    public boolean isWorkerChk = true;
    private boolean isShowWorkerGroup = false;
    
    private int numberOfProcessors = EgMainAgent.numProcessors;
    
    /**
     * Client name to its user names, and session key to client name, both from
     * TSClientUserNames.exe output parsed in setClientNameWithUserName.
     */
    private Hashtable sessionWithUserHash = new Hashtable();
    private Hashtable sessionNameHash = new Hashtable();
    private boolean isReportByDomainName = false;
    /**
     * Counts agentless cycles between remote checks for TSClientUserNames.exe; it wraps at a
     * threshold drawn by getRandom around maxTsClientCheckCt.
     */
    private int tsClientCheckCt=0;
    private static int maxTsClientCheckCt=12;
    
    private boolean showAppNameOnly = false;
    
    /**
     * Session id to the application names that the session runs, from CtxSessionDetails.ps1; used
     * when several published applications share one executable.
     */
    private Hashtable sessionsToAppsHash = new Hashtable();
    /**
     * Set from CtxAppsUsingSameExe in the AGENT_SETTINGS section of eg_tests.ini.
     */
    private boolean isAppsFromSession = false;
    
    /**
     * Cycle counter for re-reading eg_tests.ini; the file is read when the counter is 0.
     */
    private int testIniCheckCount = 0;
    // browser monitoring
    private Hashtable systemDirHash = new Hashtable();
    /**
     * Pid to a list of [window class, title] pairs reported for iexplore.exe windows by
     * setBrowserDetails.
     */
    public Hashtable browserHash = new Hashtable();
    private ArrayList iePidList = new ArrayList();
    /**
     * Parent pid to the list of its child pids, rebuilt in getProcessInfo.
     */
    public Hashtable parentPidWithPidHash = new Hashtable();
    /**
     * Entries of parentPidWithPidHash for iexplore.exe pids that have children.
     */
    public Hashtable ieParentPidWithPidHash = new Hashtable();
    
    // Desktop OS support
    private boolean isEnableBrowserMonitoring = false;
    /**
     * Set when Enable_browser_monitoring is given at all, so that this test's value overrides the
     * agent-wide flag.
     */
    private boolean isServerSpecific = false;
    /**
     * Set for an OS name containing "windows xp" or "2003"; browser details are then never
     * collected.
     */
    private boolean isWin2003 = false;
    /**
     * Overwritten each cycle from EgMainAgent.excludedAppsList; entries are compared with
     * lowercase names without extensions.
     */
    public ArrayList desktopOSProcessesList = new ArrayList();
    /**
     * desktopOSCount is how many top excluded processes per ranking getDDPids keeps;
     * desktopOSMaxCount is the detail line count above which a desktop's list is trimmed.
     */
    public int desktopOSCount = 3;
    public int desktopOSMaxCount = 10;
    /**
     * When false, excluded processes are filtered out of application measures and large desktops
     * are trimmed.
     */
    public boolean isShowAllDesktopProcesses = true;
    /**
     * When true, applications and desktops with no processes get no measure.
     */
    private boolean isShowOnlyActiveApps = false;
    
    // generate a combined report for iexplore.exe
    public boolean flagIE = false;

    /**
     * Builds the test from command-line arguments and runs one cycle into an empty table.
     */
    public static void main(String[] argv) {
        //Test the test
        Hashtable h = new Hashtable();
        CtxAppTest test = new CtxAppTest(argv);
        test.computeMeasures(h);
    }

    /**
     * Constructor
     * Initializes the Test
     * 
     * @param args arguments
     */
    public CtxAppTest(String args[]){
        super(args);
        setMeasureCount(measureCount);
        nonZeroDefault=false;                
        userConfiguredApp=false;
        isDynamicInfoTest = true;
        // With fewer than four arguments the constructor stops here, leaving OS, s_egctxapps and
        // every parameter-driven flag at its field default.
        if(args.length == 0 || args.length < 4){
            System.err.println(syntax);
            return;
        }
        
        // Known file types from the agent tester info
        EgTesterInfo egti = new EgTesterInfo("agent");
        // A non-empty list from the agent tester info replaces the built-in file types that mark
        // where a command's executable name ends.
        String []allTypes = egti.getKnownTypes();
        String prop = null;
        if (allTypes != null && allTypes.length != 0) {
            allKnownTypes = allTypes;
        }
        
        appList=getValueForParam("apps");
        s_serverName=getValueForParam("serverName");
        
        numProcessors=1;
        if(!meAgentless){
            egutil= EgUtilities.createInstance();    
            // A local agent reads the local OS name, and "windows xp" or "2003" in it sets
            // isWin2003; agentless polling takes the OS from alos instead.
            OS = System.getProperty("os.name").toLowerCase();
            if(OS!=null&&OS.length()>0){
                OS=OS.toLowerCase();
                if(OS.indexOf("windows xp")>-1|| OS.indexOf("2003")>-1){
                    this.isWin2003 = true;
                } 
            }
        }
        else{
            OS = this.alos;
        }
        isWindowsOS = true;

        if(!meAgentless){
            // The version flag is cached per reportingName in XenAppHelper.versionHash; on a miss
            // a XenAppHelper runs setXenAppVersion and the entry is read again, and if it is still
            // absent isXenApp6 keeps its false default.
            Boolean  bool  = (Boolean)XenAppHelper.versionHash.get(reportingName);
            if(bool==null){
                XenAppHelper xah = new XenAppHelper(reportingName,meAgentless);
                xah.setXenAppVersion();
                Boolean  bool1  = (Boolean)XenAppHelper.versionHash.get(reportingName);
                if(bool1!=null){
                    isXenApp6 = bool1.booleanValue();
                }
            }
            else{
                isXenApp6 = bool.booleanValue();
            }
        }
        // Command that lists the published applications
        s_egctxapps = EgInstallInfo.getInstallDir() + "/bin/egctxapps.exe";
        // Version 6 uses the PowerShell script, taken from the signed-scripts folder when
        // isPSSignedScriptEnabled is set.
        if(isXenApp6){
            s_egctxapps = EgInstallInfo.getInstallDir() + "/bin/egctxapps.ps1"; 
            if (EgMainAgent.isPSSignedScriptEnabled){
                s_egctxapps =EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/egctxapps.ps1";
            }


        }
        
        
        al_patterns = new ArrayList();
        useDn=getValueForParam("appsbyname");
        // An appsbyname value of "yes" or "true", in any case, switches to matching by display
        // name.
        if(useDn!=null && 
                (useDn.equalsIgnoreCase("yes")|| useDn.equalsIgnoreCase("true"))){
            isDn=true;            
        }
        // Use the scripts that gather the published apps by their display names instead
        // of their commands.
        // It takes two params that can be provided by the user: 
        // appsbyname with values yes/true and server name if running on citrix farm servers
        if(isDn){		
            // Display-name matching overrides the command chosen above, applying the same version
            // and signed-script rules.
            s_egctxapps = "cscript.exe " +  EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs"; 
            if(isXenApp6){
                s_egctxapps=EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.ps1";
                if (EgMainAgent.isPSSignedScriptEnabled){
                    s_egctxapps =EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/getpublishedapps.ps1";
                }
            }
            al_patternsDn = new Hashtable();
        }
        //appList != null && !appList.equalsIgnoreCase("published") means apps param not specified to
        //published or all. So, it is user configured application list
        if(appList != null && !appList.equalsIgnoreCase("published") && !appList.equalsIgnoreCase("all")){
            // A comma list such as "notepad.exe, calc.exe" becomes the single entry
            // "App0:notepad.exe|App1:calc.exe"; computeMeasures later turns '|' into '#', and
            // initialize keeps the part after each ':'.
            userConfiguredApp=true;
            //App names are listed with commas
            StringTokenizer st = new StringTokenizer(appList,",");
            int size = st.countTokens();
            String token = null;
            String tmp = "";
            //form the appList to the format which is required by computeMeasures method
            for(int i=0;i<size;i++){
                token = st.nextToken();
                if(token!=null){
                    token = token.trim();
                    if(i==0){
                        tmp = "App"+i+":"+token;
                    }
                    else{
                        tmp += "|"+"App"+i+":"+token;
                    }
                }
            }
            al_patterns.add(tmp);
        }
        //appList equal to "published" means apps param specified to published
        else if(appList != null && appList.equalsIgnoreCase("published")){
            userConfiguredApp=false;            
        }
        //appList equal to "all" means apps param specified to all
        else if(appList != null && appList.equalsIgnoreCase("all")){
            allProcs=true;            
        }
        
        // Tracking of published desktops
        String pdTrack=getValueForParam("ShowPublishedDesktops");
        if(pdTrack == null){
            this.showPublishedDesktopsInfo=false;
        }
        
        // Only "yes" or "true" turn published desktops on; a missing or other value leaves them
        // off.
        if(pdTrack != null && (pdTrack.equalsIgnoreCase("yes") || pdTrack.equalsIgnoreCase("true"))){
            this.showPublishedDesktopsInfo=true;            
        }
        else{
            this.showPublishedDesktopsInfo=false;
        }
        	
        
        // Apps_rediscover_period in minutes selects fixed-interval discovery; an unparsable number
        // keeps the 15-minute default, and an empty or "none" value changes nothing.
        String ctxAppDiscTime_DurationBased = getValueForParam("Apps_rediscover_period");
        if(ctxAppDiscTime_DurationBased != null){
        	ctxAppDiscTime_DurationBased = ctxAppDiscTime_DurationBased.trim();
        	if(ctxAppDiscTime_DurationBased.length() > 0 && !ctxAppDiscTime_DurationBased.equalsIgnoreCase("none")){
        		try{
        			rediscoverDuration = Long.parseLong(ctxAppDiscTime_DurationBased);
        			rediscoverDuration  = rediscoverDuration * 60 * 1000;
        			isAppsDiscoverOnTimeDuration = true;
        			isAppsDiscoverOnTimeRange = false;
        		}
        		catch(Exception e){
        			isAppsDiscoverOnTimeDuration = true;
        			isAppsDiscoverOnTimeRange = false;
        		}
        		System.out.println("[CtxAppTest] Discover application in time duration");
        	}
        }
        
        // Discover published apps in a specific given time range
        String ctxAppDiscTime_TimeRangeBased = getValueForParam("CtxAppDiscTimeRange");
        if(ctxAppDiscTime_TimeRangeBased != null){
        	ctxAppDiscTime_TimeRangeBased = ctxAppDiscTime_TimeRangeBased.trim();
        	if(ctxAppDiscTime_TimeRangeBased.length() > 0 && !ctxAppDiscTime_TimeRangeBased.equalsIgnoreCase("none")){
        		// Only a value with exactly two parts, e.g. "18-22", switches to range mode, and a
        		// part that fails to parse keeps its default hour (18 or 22); this runs after the
        		// duration setting, so a valid range wins when both are given.
        		StringTokenizer st = new StringTokenizer(ctxAppDiscTime_TimeRangeBased,"-");
        		int size = st.countTokens();
        		if(size == 2){
        			String tmpStart = st.nextToken();
        			String tmpEnd = st.nextToken();
        			if (tmpStart != null) {
        				tmpStart = tmpStart.trim();
        				try{
        					startTime = Integer.parseInt(tmpStart);
        				}
        				catch(Exception e){
        					//do nothing
        				}
        			}
        			if (tmpEnd != null) {
        				tmpEnd = tmpEnd.trim();
        				try{
        					endTime = Integer.parseInt(tmpEnd);
        				}
        				catch(Exception e){
        					//do nothing
        				}
        			}
        			isAppsDiscoverOnTimeDuration = false;
        			isAppsDiscoverOnTimeRange = true;
        		}
        		System.out.println("[CtxAppTest] Discover application in time range : startTime is " 
        					+ startTime + " endTime is " + endTime);
        	}
        }
        
        String reportByClientName=getValueForParam("ReportByClientName");
        if(reportByClientName!=null &&(reportByClientName.equalsIgnoreCase("yes")|| reportByClientName.equalsIgnoreCase("true"))){
        	this.isReportByClientName=true;
        }
        else{
        	this.isReportByClientName=false;
        }
        System.out.println("[CtxAppTest] isAppsDiscoverOnTimeDuration " + isAppsDiscoverOnTimeDuration + " isAppsDiscoverOnTimeRange " + isAppsDiscoverOnTimeRange);
        
        prop = getValueForParam("domain_user");
        // "NONE" and "NULL", in any case, count as unset and leave the empty default.
        if (prop != null && prop.length() > 0
        		&& !prop.equalsIgnoreCase("NONE")
        		&& !prop.equalsIgnoreCase("NULL") ) {
        	domainUser = prop;
        }
        prop = getValueForParam("domain_password");
        if (prop != null && prop.length() > 0
        		&& !prop.equalsIgnoreCase("NONE")
        		&& !prop.equalsIgnoreCase("NULL")) {
        	domainPwd  = prop;
        }
        prop = getValueForParam("domain_name");
        if (prop != null && prop.length() > 0
        		&& !prop.equalsIgnoreCase("NONE")
        		&& !prop.equalsIgnoreCase("NULL") ) {
        	domainName = prop;
        }
        
        // Execution policy for the runAs PowerShell line: RemoteSigned when signed scripts are
        // enabled, ByPass otherwise.
        String cmdPart = "ByPass";
        if (EgMainAgent.isPSSignedScriptEnabled){
            cmdPart= "RemoteSigned";
        }
        // Construct the runas command
        runAs = EgInstallInfo.getInstallDir()+  "/bin/eGRunAS.exe " + domainUser
        + " " + EgCrypt.oldencrypt(domainPwd)
        + " " + domainName
        + " powershell.exe -InputFormat none -ExecutionPolicy "+ cmdPart +" -command ";
        
        String showWorkerGroup = getValueForParam("Show_worker_groups");
        if(showWorkerGroup!=null && (showWorkerGroup.equalsIgnoreCase("yes") || showWorkerGroup.equalsIgnoreCase("true"))){
        	this.isShowWorkerGroup=true;
        }
        else{
        	this.isShowWorkerGroup=false;
        }
        
        String showDomainEnabled = getValueForParam("Report_by_domain_name");
        if(showDomainEnabled!=null && (showDomainEnabled.equalsIgnoreCase("yes") || showDomainEnabled.equalsIgnoreCase("true"))){
        	this.isReportByDomainName=true;
        }
        else{
        	this.isReportByDomainName=false;
        }
        
        
        String appNameOnlyStr = getValueForParam("Show_apps_name_only");
        if(appNameOnlyStr!=null && (appNameOnlyStr.equalsIgnoreCase("yes") || appNameOnlyStr.equalsIgnoreCase("true"))){
        	this.showAppNameOnly=true;
        }
        else{
        	this.showAppNameOnly=false;
        }
        
        String enableBrosermonitoring = getValueForParam("Enable_browser_monitoring");
        // Any value of Enable_browser_monitoring makes this test's setting decide, so "no" turns
        // monitoring off even when the agent-wide flag is on.
        if(enableBrosermonitoring!=null){
        	this.isServerSpecific = true;
        	if(enableBrosermonitoring.equalsIgnoreCase("yes") || enableBrosermonitoring.equalsIgnoreCase("true")){
        		this.isEnableBrowserMonitoring=true;
        	}
        	else{
        		this.isEnableBrowserMonitoring=false;
        	}
        } 
        
        String allDesktops = getValueForParam("Show_all_desktop_processes");
        // Stays at its default of true unless the parameter is present.
        if(allDesktops!=null){
        	if(allDesktops.equalsIgnoreCase("yes") || allDesktops.equalsIgnoreCase("true")){
        		this.isShowAllDesktopProcesses=true;
        	}
        	else{
        		this.isShowAllDesktopProcesses=false;
        	}
        }
        
        String onlyActiveApps = getValueForParam("Show_only_active_apps");
        if(onlyActiveApps!=null){
        	if(onlyActiveApps.equalsIgnoreCase("yes") || onlyActiveApps.equalsIgnoreCase("true")){
        		this.isShowOnlyActiveApps=true;
        	}
        	else{
        		this.isShowOnlyActiveApps=false;
        	}
        }

        String combinedIeReport = getValueForParam("Combined_ie_report");
        if(combinedIeReport!=null && (combinedIeReport.equalsIgnoreCase("yes") || combinedIeReport.equalsIgnoreCase("true"))){
            this.flagIE=true;
        }
        else{
            this.flagIE=false;
        }
    }
 
    /**
     * This method will populate the map 'clientNameHash' with client name, session name and user name
     */
    private void setClientDetailsInfo() {
    	// The three maps are replaced rather than cleared, so a failed run leaves them empty for
    	// this cycle.
    	clientNameHash = new Hashtable();
    	clientSessionHash = new Hashtable();
    	clientSessionUserHash = new Hashtable();
    	ArrayList output = null;
    	
    	// The cscript form, used on a local agent when isXenApp6 is false.
    	String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/CtxClientName.wsf //Nologo";
    	
    	if (!meAgentless) {
    		if(isXenApp6){
                String newCommand = EgInstallInfo.getInstallDir() + "/lib/CtxClientName.ps1" ;
                if (EgMainAgent.isPSSignedScriptEnabled){
                    newCommand =EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxClientName.ps1";
                }
                // On worker servers the script runs under the domain account through runAs, with
                // its path quoted.
                if(isWorker){
                    output = egutil.getExecOutputLinesFromeGRunas(runAs+"\""+newCommand+"\"");
                }
                else{
                    output = egutil.getExecOutputLinesForPSCommand(newCommand);
                }
            }
            else{
    		output = egutil.getExecOutputLines(command);
            }    		
    	} else if (isPerfmon) {
    		// Agentless polling needs the NetBIOS name; without it the method records an error and
    		// drops xcmdG before returning.
    		checkNbt();
			if(nbtName==null) {
				errorMsg = "Failed to get the NETBios name for  "+ targetHost;
				setErrorMessage(errorMsg);
				xcmdG=null;
				return ;
			}
			Boolean  bool  = (Boolean)XenAppHelper.versionHash.get(reportingName);
            if(bool==null){
                XenAppHelper xah = new XenAppHelper(nbtName,reportingName,true);
                xah.setXenAppVersion();
                Boolean  bool1  = (Boolean)XenAppHelper.versionHash.get(reportingName);
                if(bool1!=null){
                    isXenApp6 = bool1.booleanValue();
                }
            }
            else{
                isXenApp6 = bool.booleanValue();
            }
            try {
				if(this.xcmdG == null) {
					xcmdG = new XCmdGeneric(nbtName);
				}
				// The remote side always uses the .wsf script; it is copied only when missing and
				// then run in the remote directory with cscript.
				if(!xcmdG.checkForExeOnRemote("CtxClientName.wsf")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/CtxClientName.wsf",true);
				}
				output = xcmdG.executeRemoteCommand("cscript.exe " +  EgInstallInfo.getXCmdRemoteDirectory() + "CtxClientName.wsf //nologo");
			} catch (Exception ex) {
				ex.printStackTrace();
				output = null;
			}
       	}
    	
    	// Item 0 of the command output holds the standard output lines.
    	ArrayList tmpLines = new ArrayList();
    	if(output != null && output.size() > 0) {
			tmpLines = (ArrayList) output.get(0);
		}
		
		ArrayList lines = new ArrayList();
		if(tmpLines != null && tmpLines.size() > 0){
			int size = tmpLines.size();
    		String tmp = null;
    		for(int i = 0; i < size; i++){
    			tmp = (String)tmpLines.get(i);
    			if(tmp != null){
    				// Lines are lowercased and duplicates dropped before parsing, so client,
    				// session and user names are compared in lowercase.
    				tmp = tmp.toLowerCase();
    				if(!lines.contains(tmp))
    					lines.add(tmp);
    			}
    		}
		}
    	
		//temp variables
        String clientName, sessionName, userName;
    	int equalIndex,colonIndex;
    	
    	if(lines != null && lines.size() > 0){
    		int size = lines.size();
    		String tmp = null;
    		for(int i = 0; i < size; i++){
    			tmp = (String)lines.get(i);
    			if(tmp != null){
    				tmp = tmp.trim();
    				// A usable line has the form client=session:user, split at the first '=' and
    				// the first ':'; e.g. "pc01=ica-tcp#3:user1" gives client "pc01", session
    				// "ica-tcp#3" and user "user1".
    				if(tmp.length() >0 && tmp.indexOf("=") > -1 && tmp.indexOf(":") > -1){
    					tmp = tmp.toLowerCase();
    					equalIndex = tmp.indexOf("=");
    					colonIndex = tmp.indexOf(":");
    					clientName = tmp.substring(0,equalIndex);
    					sessionName = tmp.substring(equalIndex + 1,colonIndex);
    					userName = tmp.substring(colonIndex + 1);
    					
    					//skip the rdp and console sessions
    					if(sessionName != null && (sessionName.startsWith("rdp-") || sessionName.startsWith("console"))){
    						continue;
    					}
    					
    					//for same client, mostly will be multiple sessions. 
    					//So, getting 1st client and adding its sessions
    					ArrayList arr = null;
    					// A client that is seen again gets the session appended to its list; a
    					// later line for the same session replaces that session's client and user
    					// entries.
    					if(clientNameHash != null && clientNameHash.containsKey(clientName)) {
    						arr = (ArrayList)clientNameHash.get(clientName);
    						if(arr != null) {
    							arr.add(sessionName);
    							clientNameHash.put(clientName,arr);
    							clientSessionHash.put(sessionName,clientName);
    							clientSessionUserHash.put(sessionName,userName);
    						}
    					}
    					else{
    						arr = new ArrayList();
    						arr.add(sessionName);
    						clientNameHash.put(clientName,arr);
    						clientSessionHash.put(sessionName,clientName);
    						clientSessionUserHash.put(sessionName,userName);
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * The framework invokes this to compute the measures
     * 
     * @param measures Measures map, to which the measures to be inserted
     */
    @Override
    public void computeMeasures(Hashtable measures) {

    	// The exclusion list comes from EgMainAgent.excludedAppsList each cycle, before any
    	// filtering below reads it.
    	desktopOSProcessesList = EgMainAgent.excludedAppsList;
    	
    	// Counter 0 triggers the read, and the counter wraps after 6, so the file is read on
    	// cycles 1, 7, 13 and so on; between reads the last values stay.
    	if(testIniCheckCount == 0) {
    		// the settings are read again on every 6th run
    		IniFile testIni = new IniFile(
    				EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false);
    		String settings = testIni.getValue("AGENT_SETTINGS", "CtxAppsUsingSameExe");
    		// A missing or empty CtxAppsUsingSameExe leaves isAppsFromSession as it was.
    		if(settings != null && settings.length() > 0){
    			if(settings.trim().equalsIgnoreCase("yes") || settings.trim().equalsIgnoreCase("true")){
    				isAppsFromSession=true;
    			}
    			else{
    				isAppsFromSession=false;
    			}
    		}
        	// Unparsable counts fall back to 3 and 10; a missing key keeps the current value.
        	String desktopOSStr = testIni.getValue("EXCLUDE_APPLICATIONS", "DesktopOSCount");
        	if(desktopOSStr!=null){
        		try{
        			desktopOSCount = Integer.parseInt(desktopOSStr.trim());
        		}
        		catch(Exception e){
        			desktopOSCount = 3;
        		}
        	}
        	
        	String desktopOSMaxCountStr = testIni.getValue("EXCLUDE_APPLICATIONS", "DesktopOSMaxCount");
        	if(desktopOSMaxCountStr!=null){
        		try{
        			desktopOSMaxCount = Integer.parseInt(desktopOSMaxCountStr.trim());
        		}
        		catch(Exception e){
        			desktopOSMaxCount = 10;
        		}
        	}
    	}
    	testIniCheckCount++;
    	if(testIniCheckCount >= 6){//periodic reset on 6th cycle
    		testIniCheckCount=0;
    	}
    	
    	if(this.isReportByDomainName){
    		//map the sessions to client names and the client names to their users
    		this.setClientNameWithUserName();
    	}
        
    	// Runs once, and only on a local agent with isXenApp6 set and a non-empty domain user.
    	if(!meAgentless&& isWorkerChk && this.isXenApp6 && domainUser.length() > 0 ){
            String newCommand = EgInstallInfo.getInstallDir() + "/lib/XenAppDetect.ps1" ;
            if (EgMainAgent.isPSSignedScriptEnabled)  {
                newCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/XenAppDetect.ps1" ;
            }

            ArrayList outputArray = egutil.getExecOutputLinesForPSCommand(newCommand);
            // Any standard output line containing "Worker" marks the host as a worker.
            if(outputArray != null && outputArray.size() >=2){
            	//the standard output lines
            	ArrayList outputArrayError =(ArrayList) outputArray.get(0);
            	if(outputArrayError != null && outputArrayError.size() > 0) {
            		int outputArrayErrorSize = outputArrayError.size();
            		for(int i = 0; i < outputArrayErrorSize; i++) {
            			String line = (String)outputArrayError.get(i);
            			if(line != null){
            				line = line.trim();
            			if(line.length() != 0) {        				
            				if(line.startsWith("Worker") || line.indexOf("Worker") > -1) {
            					this.isWorker = true;
            				}            				
            			}
            			}
            		}
            	}
            }
            // Cleared even when the script fails, so detection is not retried.
            isWorkerChk = false;
    	}
        
    	if(this.isReportByClientName){
    		//First we will fill hashtable with client name as key and corresponding list of session names as values.
    		this.setClientDetailsInfo();
    	}
    	// map applications to sessions in case all of them are coming from same exe
    	if(isAppsFromSession && !meAgentless && isXenApp6) {
    		this.getSessionDetails();
    	}
    	
    	
        // Agentless perfmon polling resolves the NetBIOS name, refreshes the version flag, builds
        // the remote helper and, on gated cycles, makes sure the discovery scripts exist on the
        // remote host.
        if(isPerfmon){
        	checkNbt();
        	if(nbtName==null) {
        		errorMsg = "Failed to get the NETBios name for  "+ targetHost;
        		setErrorMessage(errorMsg);
                removeJNIFromMemory(); 
                helper = null;
        		return ;
        	}
            
            Boolean  bool  = (Boolean)XenAppHelper.versionHash.get(reportingName);
            if(bool==null){
                XenAppHelper xah = new XenAppHelper(nbtName,reportingName,true);
                xah.setXenAppVersion();
                Boolean  bool1  = (Boolean)XenAppHelper.versionHash.get(reportingName);
                if(bool1!=null){
                    isXenApp6 = bool1.booleanValue();
                }
            }
            else{
                isXenApp6 = bool.booleanValue();
            }
        	if(helper == null) {
        		helper = new CtxAppHelper(nbtName, OS, true);
        	}
            
        	// Copy the executables and scripts to the remote host
        	try {
        		// If user selects processes to be monitored dynamically
        		if(appList==null || appList.equalsIgnoreCase("published")){
        			//the executable is checked and copied once in maxCheckCt runs
        			if(checkCt==0){
        				if(!isDn){
        					if(this.xcmdG == null) {
        						xcmdG = new XCmdGeneric(nbtName);
        					}
        					if(!xcmdG.checkForExeOnRemote("egctxapps.exe")) {
        						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/bin/egctxapps.exe",true);
        					}
        				}
        				else{
        					if(this.xcmdG == null) {
        						xcmdG = new XCmdGeneric(nbtName);
        					}
        					if(!xcmdG.checkForExeOnRemote("getpublishedapps.vbs")) {
        						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs",true);
        					}
        				}
        			}
        			checkCt++;
        			if(checkCt >= maxCheckCt){
        				checkCt=0;
        			}    				
        		}
        		if(this.showPublishedDesktopsInfo){
        			//copying the script at a given interval of time to save the time spent on the copy.
        			if(checkCt1==0){    					
                        if(this.xcmdG == null) {
                        	xcmdG = new XCmdGeneric(nbtName);
                        }
                        if(!xcmdG.checkForExeOnRemote("getpublisheddesktops.wsf")) {
                        	xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.wsf",true);
                        }    					    					
        			}
        			checkCt1++;
        			if(checkCt1 >= maxCheckCt1){
        				checkCt1=0;
        			}    				
        		}
        	}catch(Exception e) {
        		// Any remote failure ends the cycle with an error and drops helper, so the next
        		// cycle builds a new one.
        		errorMsg = "Exception occured in determining the remote processors or copying the binary executable for"+ targetHost;
        		setErrorMessage(errorMsg);
        		e.printStackTrace();
                removeJNIFromMemory(); 
                helper = null;
        		return;
        	}
        }
        else if(!meAgentless){
            if(helper == null) {
        		helper = new CtxAppHelper(true);
        	}
        }
    
    	// Published and user-configured applications are handled up to the matching else; "all"
    	// mode goes straight to the shared process queries below.
    	if(!allProcs){
			if(isDn){
				// Display-name path in duration mode: the first cycle always runs discovery; later
				// cycles run it once rediscoverDuration has passed since
				// CtxAppsDiscover.previousTime and otherwise reuse the cached discovery output.
				if(isAppsDiscoverOnTimeDuration) {
					runToAppsScript = true;
					if(!isFirstTime) {
						long curTime = System.currentTimeMillis();
						previousTime = CtxAppsDiscover.previousTime;
						if((curTime - previousTime) >= rediscoverDuration){
							runToAppsScript = true;
						}
						else {
							runToAppsScript =false;
						}
					}
					
					if(runToAppsScript) {
						if(isFirstTime) {
							isFirstTime = false;
						}
						loadCurrentValsForDn(true);
					}
					else {
						loadCurrentValsForDn(false);
					}
				}
				else if(isAppsDiscoverOnTimeRange) {
		        	if(isFirstTime) {
		        		isFirstTime = false;		        		
		        		System.out.println("[CtxAppTest] Going to execute first time " + new java.util.Date());
		        		nextRunTime = getTimes(startTime,endTime);
		        		loadCurrentValsForDn(true);
		        	}
		        	else if(System.currentTimeMillis() > nextRunTime) {
		        		System.out.println("[CtxAppTest] Going to execute next time " + new java.util.Date());
		        		nextRunTime = getTimes(startTime,endTime);
		        		loadCurrentValsForDn(true);
		        	}
		        	else {
		        		loadCurrentValsForDn(false);
		        	}
		        }
				// Process details must be loaded first, because the desktop pass reads the jni
				// lists and getProcessNameAndIdFromCtx uses processNameHash to restore truncated
				// names.
				getProcessInfo();
				if(this.showPublishedDesktopsInfo) {
					populatePublishedDesktopInfos();
				}
				// No published applications means no application measures, although desktop
				// measures were already added above.
				if(al_patternsDn.size()==0)
					return;
				getProcessNameAndIdFromCtx();
				boolean browserCheck = false;
				// The agent-wide browser flag applies unless this test set its own, in which case
				// the test's value decides.
				if(EgMainAgent.isEnableBrowserMonitoring){
					browserCheck = true;
				}
				if(this.isServerSpecific){
					if(this.isEnableBrowserMonitoring){
						browserCheck = true;
					}
					else{
						browserCheck = false;
					}
				}
				if(browserCheck)
				{
					if(!this.isWin2003){
						this.setBrowserDetails();
					}
				}
				//combined Internet Explorer report
				if(flagIE && al_patternsDn!=null && al_patternsDn.size()>0){
                    // A synthetic entry whose path is the bare file name; it is matched below by
                    // substring, so every iexplore.exe process is counted under this one name.
                    al_patternsDn.put("Internet Explorer","\\iexplore.exe");
                }
				// For each application, every listed pid whose command path matches adds its own
				// statistics and those of its descendants, while the process count rises by one
				// per matched pid.
				Enumeration apps = al_patternsDn.keys();
				//pids already mapped to an app of their session
				ArrayList appsToSkip = new ArrayList();
				this.ddHash = new Hashtable();
				this.map = new Hashtable();
				while(apps.hasMoreElements()){
					int countprocesses = 0;
					double cpuutil = 0;
					double memutil = 0;
					double handlecount=0;
					double iodatabytes=0;
					double iodataops=0;
					double ioreadbytes=0;
					double iowritebytes=0;
					double pagefiles=0;
					double threadcount=0;
					double virtualbytes=0;
					double workingset=0;

					String name = (String)apps.nextElement();
					String path = (String)al_patternsDn.get(name);
					if(path == null) {
						continue;
					}
					path = path.trim();
					// With the combined report on, other entries that point at iexplore.exe are
					// skipped so those processes are not counted twice.
					if(this.flagIE && !name.equalsIgnoreCase("Internet Explorer")){
                        String temp = path.toLowerCase();
                        if(temp.indexOf("\\iexplore.exe") >= 0 || 
                                            temp.indexOf("/iexplore.exe") >= 0) {
                            continue;
                        }
                    }
					ArrayList measureArr = null;
					for(int i=0;i<cpid.size();++i){
						String pid = ((String)cpid.get(i)).trim();
						// Pids claimed by a published desktop only get their client name recorded
						// and are then left out of the application totals.
						if(PublishedDesktopsPIDSSeenAlready.contains(pid)) {
							if(this.isReportByClientName){
								String sessionname = (String)this.sessionList.get(i);
								if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
									String clientname =(String) clientSessionHash.get(sessionname);
									if(clientname != null && clientname.length() > 0){
										String s_measureName = clientname;
										clientNameDDHash.put(pid,s_measureName);
									}
								}
							}
							continue;
						}
		                // In session mode, a pid already assigned to one application is not
		                // offered to the others.
		                if(isAppsFromSession && appsToSkip.contains(pid)){
		                    continue;
		                }
		                // A pid missing from AppPidMap has no known command line and cannot match.
		                String path1 = (String)this.AppPidMap.get(pid);
						if(path1 == null) {
							continue;
						}
						path1 = path1.trim();
						String pathNew = path;
						boolean matched = false;
	                    // Three match rules apply: the paths are equal ignoring case; or, for the
	                    // combined iexplore.exe entry, the lowercase path contains
	                    // "\iexplore.exe"; or the paths are equal after double quotes are removed
	                    // from the configured path, e.g. "C:\App\x.exe" in quotes matches
	                    // C:\App\x.exe.
	                    if(path1.equalsIgnoreCase(pathNew)){
	                        matched = true;
	                    }
	                    if(this.flagIE && name.equalsIgnoreCase("Internet Explorer") && 
	                                                path1.toLowerCase().indexOf(pathNew) >= 0){
	                        matched = true;
	                    }
						if(!matched && path1.equalsIgnoreCase((pathNew = pathNew.replace("\"","").trim()))) {
							matched = true;
						}
						// matched is reset here and reused for the session check below.
						if(matched || path1.equalsIgnoreCase(pathNew)) {
							matched = false;
							// When applications share one executable, a pid counts only if its
							// session runs an application whose name ends the display name, and
							// the first such application claims the pid through appsToSkip. A pid
							// whose session has no application list is dropped, while a null
							// session name skips this check.
							if(isAppsFromSession){
							    //we need to check the session user & apps associated with it also.
							    String sessionname = (String)this.sessionList.get(i);
							    if(sessionname != null){
							    	ArrayList sessionApps = (ArrayList)this.sessionsToAppsHash.get(sessionname);
							    	if(sessionApps != null){
							    		int sessionAppsSize = sessionApps.size();
							    		for(int a=0;a<sessionAppsSize && !appsToSkip.contains(pid); a++){
							    			String appName = (String)sessionApps.get(a);
							    			if(appName == null || appName.length() <= 0) continue;
							    			if(name.endsWith("\\"+appName) || name.endsWith(appName)){
							    				appsToSkip.add(pid);
							    				matched = true;
							    				break;
							    			}
							    		}
							    	}
							    	if(!matched){
							    		//this means that the associated session is not in the app list
							    		continue;
							    	}
							    }
							}
							
							// Appends this pid and its user to the application's comma lists, and
							// records the client name by pid when reporting by client name.
							if(this.ddHash.containsKey(name)){
								String s_user =  (String)this.cUserName.get(i);
								String s_temp =  (String)this.ddHash.get(name) +","+ s_user;
								this.ddHash.put(name,s_temp);
								String tmp = (String)this.map.get(name) + "," + pid;
								if(this.isReportByClientName){
									String sessionname = (String)this.sessionList.get(i);
									if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
										String clientname =(String) clientSessionHash.get(sessionname);
										if(clientname != null && clientname.length() > 0){
											String s_measureName = clientname;
											clientNameDDHash.put(pid,s_measureName);
										}
									}
								}
								this.map.put(name,tmp);
							}else{
								String s_user =  (String)this.cUserName.get(i);
								if(this.isReportByClientName){
									String sessionname = (String)this.sessionList.get(i);
									if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
										String clientname =(String) clientSessionHash.get(sessionname);
										if(clientname != null && clientname.length() > 0){
											String s_measureName = clientname;
											clientNameDDHash.put(pid,s_measureName);
										}
									}
								}
								this.ddHash.put(name,s_user);
								this.map.put(name,pid);
							}
							//add all the pids of the process to pidList if it is not added
							ArrayList pidList = new ArrayList();
							if(name.equals("Internet Explorer")){
							    //combined report of ie requires pids only 
							    pidList.add(pid);
							}
							else{
							    // Collects the pid plus all descendants found through the parent
							    // pid column, so child processes add to the application's totals.
							    getAllProcessStats(pid,pidList);
							}
							// arr[0] is not used here; each matched pid adds exactly one to the
							// count below, however many descendants were summed.
							for(int count=0;count<pidList.size();++count){
								double[] arr = null;
								arr =  getProcessStats((String)pidList.get(count));
								//If process is just started and exit while executing the command
								if(arr == null || arr.length ==0) continue;
								cpuutil = cpuutil + arr[1];
								memutil = memutil + arr[2];
								handlecount = handlecount + arr[3];
								iodatabytes = iodatabytes + arr[4];
								iodataops = iodataops + arr[5];
								ioreadbytes = ioreadbytes + arr[6];
								iowritebytes = iowritebytes + arr[7];
								pagefiles = pagefiles + arr[8];
								threadcount = threadcount + arr[9];
								virtualbytes = virtualbytes + arr[10];
								workingset = workingset + arr[11];
							}
							countprocesses++;
						}
					}
					if(isShowOnlyActiveApps && countprocesses<=0) {
						continue;
					}
					// The measure order is fixed: processes, cpu and memory, then, when
					// measureCount exceeds 3, handles, threads, io data bytes, io data ops, io
					// read bytes, io write bytes, page faults and virtual bytes, and working set
					// only when it exceeds 11, giving lists of 3, 11 or 12 values.
					measureArr = new ArrayList();
					measureArr.add(new Double(countprocesses));
					cpuutil = EgMainAgent.checkCpuCap(cpuutil);
					measureArr.add(new Double(cpuutil));
					measureArr.add(new Double(memutil));
					
					if(measureCount > 3){
						measureArr.add(new Double(handlecount));
						measureArr.add(new Double(threadcount));
						measureArr.add(new Double(iodatabytes));
						measureArr.add(new Double(iodataops));
						measureArr.add(new Double(ioreadbytes));
						measureArr.add(new Double(iowritebytes));
						measureArr.add(new Double(pagefiles));
						measureArr.add(new Double(virtualbytes));
						if(measureCount > 11) {
							measureArr.add(new Double(workingset));
						}
					}
					addNewMeasure(name, measureArr);
				}
			// The display-name path ends the cycle here.
			return;
        }
			else if(isAppsDiscoverOnTimeDuration) {
				runToAppsScript = true;
				if(!isFirstTime) {
					long curTime = System.currentTimeMillis();
					if((curTime - previousTime) >= rediscoverDuration) {
						runToAppsScript = true;
					}
					else {
						runToAppsScript =false;
					}
				}
				if(runToAppsScript) {
					if(isFirstTime) {
						isFirstTime = false;
					}					
					loadCurrentVals();
					previousTime = System.currentTimeMillis();
					runToAppsScript = false;
				}
			}
			else if(isAppsDiscoverOnTimeRange) {
				if(isFirstTime) {
	        		isFirstTime = false;		        		
	        		System.out.println("[CtxAppTest] Going to execute first time " + new java.util.Date());
	        		nextRunTime = getTimes(startTime,endTime);	        		
	        		loadCurrentVals();
	        	}
	        	else if(System.currentTimeMillis() > nextRunTime) {
	        		System.out.println("[CtxAppTest] Going to execute next time " + new java.util.Date());
	        		nextRunTime = getTimes(startTime,endTime);
	        		loadCurrentVals();
	        	}
			}
			// Process details are loaded so that published desktops can be reported even when no
			// applications are known.
			getProcessInfo();
			if(al_patterns.size() == 0){
				if(this.showPublishedDesktopsInfo) {
					populatePublishedDesktopInfos();
				}
				return;
			}            
			//Initialize the pattern string
			for(int i=0;i<al_patterns.size();i++){
				if(userConfiguredApp){
					pattern = (String)al_patterns.get(i);
					//the key should be unique for every app name, so replacing '|' chars by '#'.
					pattern = pattern.replace('|', '#');
				}
				else{
					if(i==0)
						pattern = (String)al_patterns.get(i);
					else
						pattern = pattern+"#"+(String)al_patterns.get(i);
				}
			}
			initialize(pattern);
			//If no pattern is found
			if(patterns == null || patterns.length==0) {
				setErrorMessage("No patterns found!");
				if(this.showPublishedDesktopsInfo) { 
					populatePublishedDesktopInfos();
				}
				return;
			}
		}
		// Every mode reaches this call; the published and user-configured paths loaded process
		// details above and load them again here.
		getProcessInfo();
		
		if(this.showPublishedDesktopsInfo) {
			populatePublishedDesktopInfos();
		}
		// All mode: every process name from query process output becomes a token "App<i>:<name>"
		// joined by '#', so each distinct running executable gets its own measure.
		if(allProcs){
			getProcessNameAndIdFromCtx();
			if(listOfApps==null || listOfApps.size()<=0 || cProcessname==null)
				return;
			String tmp = "";
			for(int i =0;i<listOfApps.size();i++){
				String token = ((String)listOfApps.get(i)).trim();
				if(i==0){
					tmp = "App"+i+":"+token;
				}
				else{
					tmp = tmp +"#"+"App"+i+":"+token;
				}
			}
			initialize(tmp);
			//If no pattern is found
			if(patterns == null || patterns.length==0) {
				setErrorMessage("No patterns found.");
				return;
			}
		}
		else{
			getProcessNameAndIdFromCtx();
		}
		
    	boolean browserCheck = false;
		if(EgMainAgent.isEnableBrowserMonitoring){
			browserCheck = true;
		}
		if(this.isServerSpecific){
			if(this.isEnableBrowserMonitoring){
				browserCheck = true;
			}
			else{
				browserCheck = false;
			}
		}
		if(browserCheck)
		{
			if(!this.isWin2003){
				this.setBrowserDetails();
			}
		}
		
		// Each pattern collects the pids whose query process name equals it or, for names of at
		// least maxQueryProcessLen characters, is a prefix of it.
		map = new Hashtable();
		this.ddHash = new Hashtable();
		this.realNames = new Hashtable() ;
		this.alias = new Hashtable(); 
		ArrayList tmpList = null;
		for(int i =0;i<patterns.length;i++){
			String name = patterns[i];
			String tmp = "";
			for(int j=0;j<cProcessname.size();j++){
				tmp = ((String)cProcessname.get(j)).trim();
				if(name.equalsIgnoreCase(tmp) || checkStartsWith(tmp,name)){
					if(map.containsKey(name)){
						String pid = (String)cpid.get(j);
						if(PublishedDesktopsPIDSSeenAlready.contains(pid)) {
							if(this.isReportByClientName){
								String sessionname = (String)this.sessionList.get(j);
								if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
									String clientname =(String) clientSessionHash.get(sessionname);
									if(clientname != null && clientname.length() > 0){
										String s_measureName =  clientname;
										clientNameDDHash.put(pid,s_measureName);
									}
								}
							}
							continue;
						}
						
						String tempMap =(String) map.get(name) +","+pid;
						map.put(name,tempMap);
						String tmpString = (String)ddHash.get(name) +","+cUserName.get(j);
						if(this.isReportByClientName){
							String sessionname = (String)this.sessionList.get(j);
							if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
								String clientname =(String) clientSessionHash.get(sessionname);
								if(clientname != null && clientname.length() > 0){
									String s_measureName =  clientname;
									clientNameDDHash.put((String)cpid.get(j),s_measureName);
								}
							}
						}
						ddHash.put(name,tmpString);
					}else{
						String pid = (String)cpid.get(j);
						if(PublishedDesktopsPIDSSeenAlready.contains(pid)) {
							if(this.isReportByClientName){
								String sessionname = (String)this.sessionList.get(j);
								if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
									String clientname =(String) clientSessionHash.get(sessionname);
									if(clientname != null && clientname.length() > 0){
										String s_measureName =  clientname;
										clientNameDDHash.put(pid,s_measureName);
									}
								}
							}
							continue;
						}
					
						map.put(name,pid);
						if(this.isReportByClientName){
							String sessionname = (String)this.sessionList.get(j);
							if(clientSessionHash != null && clientSessionHash.containsKey(sessionname)){
								String clientname =(String) clientSessionHash.get(sessionname);
								if(clientname != null && clientname.length() > 0){
									String s_measureName = clientname;
									clientNameDDHash.put(pid,s_measureName);
								}
							}
						}
						ddHash.put(name,(String)cUserName.get(j));
					}
				}
			}	
		}
	    // Initialize the arrays		
		for(int j=0;j<patterns.length;j++){
			this.countProcesses[j]=0;
			cpuUtil[j] = 0;
			memUtil[j] = 0;
			
			handleCount[j]=0;
			ioDataBytes[j]=0;
			ioDataOps[j]=0;
			ioReadBytes[j]=0;
			ioWriteBytes[j]=0;
			pageFiles[j]=0;
			threadCount[j]=0;
			virtualBytes[j]=0;
			workingSet[j]=0;
		}
		// Unlike the display-name path, only the matched pids are summed here, without their child
		// processes; val[0] adds one per pid.
		for(int j=0;j<patterns.length;j++){
			String process_name = null;
			String pList = (String)map.get(patterns[j]);
			if(pList!=null) {
				pList = pList.trim();
				if(pList.length() > 0) {
					StringTokenizer st = new StringTokenizer(pList, ",");
					while(st.hasMoreTokens()) {
						String pid = st.nextToken().trim();
						double val[]  = getProcessStats(pid);
						//  If process is just started and exit while executing the command
						if(val == null || val.length ==0) continue;
						this.countProcesses[j] += (int)val[0];
						cpuUtil[j] = cpuUtil[j] + val[1];
						memUtil[j] = memUtil[j] + val[2];
						
						handleCount[j] = handleCount[j] + val[3];
						ioDataBytes[j] = ioDataBytes[j] + val[4];
						ioDataOps[j] = ioDataOps[j] + val[5];
						ioReadBytes[j] = ioReadBytes[j] + val[6];
						ioWriteBytes[j] = ioWriteBytes[j] + val[7];
						pageFiles[j] = pageFiles[j] + val[8];
						threadCount[j] = threadCount[j] + val[9];
						virtualBytes[j] = virtualBytes[j] + val[10];
						workingSet[j] = workingSet[j] + val[11];
						
						//collect the process names of the pattern
						String tempProcessName = this.getProcessName(pid);
						if(tempProcessName==null) continue;
						if(process_name==null) {
							process_name = tempProcessName;
						}else{
							process_name += "," + tempProcessName;
						}
					}
				}
			}
			if(isShowOnlyActiveApps && countProcesses[j] <= 0) {
				continue;
			}
			tmpList = new ArrayList();
			tmpList.add(new Double(countProcesses[j]));
			cpuUtil[j] = EgMainAgent.checkCpuCap(cpuUtil[j]);
			tmpList.add(new Double(cpuUtil[j]));
			tmpList.add(new Double(memUtil[j]));
			
			if(measureCount > 3){
				tmpList.add(new Double(handleCount[j]));
				tmpList.add(new Double(threadCount[j]));
				tmpList.add(new Double(ioDataBytes[j]));
				tmpList.add(new Double(ioDataOps[j]));
				tmpList.add(new Double(ioReadBytes[j]));
				tmpList.add(new Double(ioWriteBytes[j]));
				tmpList.add(new Double(pageFiles[j]));
				tmpList.add(new Double(virtualBytes[j]));
				if(measureCount > 11) {
					tmpList.add(new Double(workingSet[j]));
				}
			}
			System.out.println(patterns[j] + "   MEasure is "+ tmpList);
			// With desktop processes hidden, a pattern is dropped when its name before the first
			// '.' is in the exclusion list, e.g. "explorer.exe" is checked as "explorer".
			if(this.isShowAllDesktopProcesses){
				addNewMeasure(patterns[j],tmpList);
			}
			else{
				//below if condition will check if the pattern is part of exclude list or not
				//if part then not to add this as it will add to measures.
				String s_checkForDesktopOS = patterns[j].toLowerCase();
				int a = s_checkForDesktopOS.indexOf(".");
				if(a >= 0){
					s_checkForDesktopOS = s_checkForDesktopOS.substring(0,a);
				}
				if(!desktopOSProcessesList.contains(s_checkForDesktopOS)){
					addNewMeasure(patterns[j],tmpList);	
				}
			}
		}
    }
    
    /**
       * The framework invokes this to free all the resources allocated during the test execution
    */      
    @Override
    public void freeTest() {
    	// Releases per-cycle data by replacing or clearing the process, session, client, desktop
    	// and browser collections; the discovered application lists, processDotNameHash and the
    	// configuration flags are kept for the next cycle.
    	dTable = new Hashtable();
        pdHash = new Hashtable();
		cProcessname = new ArrayList();
		cpid =  new ArrayList(); 
		cUserName = new ArrayList();  
		
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();    
		jniParentPidList.clear();
		jniHandleCountList.clear();
		jniIoDataBytesList.clear();
		jniIoDataOpsList.clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList.clear();
		jniPageFaultsList.clear();
		jniThreadCountList.clear();
		jniVirtualBytesList.clear();    
		jniWorkingSetList.clear();
		
		parentPidHash.clear();
        processNameHash.clear();
        // The helper's pid-to-command map is emptied as well, because AppPidMap was taken from
        // that same table.
        if(helper != null) {
        	helper.apppidMap = new Hashtable();
        }
        AppPidMap = new Hashtable();
        
        
        clientNameDDHash = new Hashtable();
        clientNameHash = new Hashtable();
        clientSessionHash = new Hashtable();
        clientSessionUserHash = new Hashtable();
        sessionList = new ArrayList();
    	sessionWithUserHash = new Hashtable();
    	sessionNameHash = new Hashtable();
    	sessionsToAppsHash = new Hashtable();
    	this.browserHash = new Hashtable();
    	this.parentPidWithPidHash = new Hashtable();
    }
    
    /* Runs the published apps script (or takes its cached output) and populates the published apps by display name */
    private void loadCurrentValsForDn(boolean runToAppsScript) {
        
        ArrayList output = null;
        if(!meAgentless){
        	// A discovery run creates a CtxAppsDiscover for the chosen command, and the results
        	// are read from the static CtxAppsDiscover.getValue(), which is also what the cached
        	// branch returns without running anything.
        	if(runToAppsScript){    		
        		if(!isXenApp6){
        			// The cscript form is rebuilt on each run, replacing whatever the constructor
        			// chose.
        			s_egctxapps = "cscript.exe " +  EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs";
        			new CtxAppsDiscover(isXenApp6,s_egctxapps,isWorker);
        			output = CtxAppsDiscover.getValue();
        		}
        		else{
        			s_egctxapps=EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.ps1";
        			if (EgMainAgent.isPSSignedScriptEnabled){
        				s_egctxapps =EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/getpublishedapps.ps1";
        			}

        			if(isWorker){
        				s_egctxapps= runAs + "\"" + s_egctxapps + "\"";
        			}      			    
        			new CtxAppsDiscover(isXenApp6,s_egctxapps,isWorker);
        			output = CtxAppsDiscover.getValue();
        		}
        	}
        	else{
    			output = CtxAppsDiscover.getValue();
            	System.out.println("[CtxAppTest] published apps values from cache "+ output);
            }
        }
        else if (isPerfmon){
        	// Agentless polling has only the cscript form, run on the remote host where the
        	// perfmon setup copied it; with isXenApp6 set, no output is produced.
        	if(!isXenApp6) {
        		try {
        			if(this.xcmdG == null) {
        				xcmdG = new XCmdGeneric(nbtName);
        			}
        			output = xcmdG.executeRemoteCommand("cscript.exe " +  EgInstallInfo.getXCmdRemoteDirectory() + "getpublishedapps.vbs");
        		} catch (Exception ex) {
        			ex.printStackTrace();
        			output = null;
        		}
        	}
       	}
        String val = "";
        // The output needs at least two items, with item 0 as standard output; otherwise the
        // previous al_patternsDn stays in place.
        if (output != null && output.size() >= 2) {
            try {
            	String tmp = null;
            	int sizeOfTmpList =0;
            	boolean foundServerName = false;
            	// Cleared only after a usable output arrives, so applications that are no longer
            	// published disappear on the next successful run.
            	if(al_patternsDn != null) {
            		al_patternsDn.clear();
            	}
            	String appName=null;
            	
                ArrayList tmpList1 = (ArrayList) output.get(0);
                if(tmpList1 != null && tmpList1.size() > 0) {
                	sizeOfTmpList = tmpList1.size();
                	for(int i = 0; i < sizeOfTmpList; i++) {
                    	tmp = (String)tmpList1.get(i);
                    	tmp = tmp.trim();

                    	// Output is split into sections opened by '#' lines. Without serverName
                    	// the first '#' line opens the section that is read; with serverName only
                    	// the line "#<serverName>" (any case) does. The next '#' line closes the
                    	// section, and the reader waits for the next match.
                    	if(!foundServerName) {
                    		if( s_serverName == null && tmp.startsWith("#")) {//new section
                        		foundServerName=true;
                        	}
                        	else if(s_serverName != null && tmp.equalsIgnoreCase("#"+s_serverName)) {
                        		foundServerName=true;
                        	}
                    		continue;      		
                    	}
                    	if(tmp.startsWith("#")) { //new section start
                    		foundServerName = false;
                    		continue;
                    	}
                    	
                    	// Lines have the form name^^command or name^^group^^command; e.g.
                    	// "Applications/Office/Word^^WorkerGroups/WG1^^C:\Office\winword.exe"
                    	// gives name "Office/Word", group "WG1" and command C:\Office\winword.exe.
                    	// With showAppNameOnly the name becomes "Word", and with isShowWorkerGroup
                    	// the key gets the prefix "WG1:".
                    	int index = tmp.indexOf("^");   
						if(index>=0){
							appName = tmp.substring(0,index);
							if(appName.startsWith("Applications")){ 
								int appIndex = 0;
								if(appName.indexOf("/")>-1){
									appIndex = appName.indexOf("/");
								}
								else{
									appIndex = appName.indexOf("\\");
								}
								// A name that starts with "Applications" but has no separator is
								// skipped.
								if(appIndex < 0){
									continue;
								}
								appName = appName.substring(appIndex+1);
								// Only the first folder level is removed, so "A/B/Word" becomes
								// "B/Word".
								if(this.showAppNameOnly){
									int j = 0;
									if(appName.indexOf("\\") > 0){
										j = appName.indexOf("\\");
									}
									else{
										j = appName.indexOf("/");
									}
									if(j > 0){
										appName = appName.substring(j + 1);
									}
								}
							}
	    					int lastIndex = tmp.lastIndexOf("^");
		    				String group = null;
		    				boolean flagWorker = false;
			    			if(index != (lastIndex - 1)) {
			    				group = tmp.substring(index + 2,lastIndex-1);
			    				if(group.startsWith("WorkerGroups")){
			    					int k =0;
					    			if(group.indexOf("/") > -1){//means it contains path
					    				k = group.indexOf("/");
					    			}
					    			else if(group.indexOf("\\") > -1){
					    				k = group.indexOf("\\");
					    			}
					    			if(k > 0){
					    				group = group.substring(k+1);
					    			}
			    				}
			    				val = tmp.substring(lastIndex+1);
			    				flagWorker = true;
			    			}
			    			else{
			    				val = tmp.substring(index + 2);
			    			}
			    			if(this.isShowWorkerGroup && flagWorker){
			    				if(appName != null && group != null){
			    					appName = group+":"+appName;
			    				}
			    			}
			    			if(val == null || val.trim().equals("") || val.equalsIgnoreCase("null")) continue;
			    			val = val.trim();
			    			//new Hashtable of system directories
			    			if(systemDirHash == null || systemDirHash.size() == 0 ){
			    				//populating the systemDirHash with values from environment variable
			    				String windir = System.getenv("windir");
			    				// The environment lookups fill systemDirHash once from the local
			    				// environment, keyed by lowercase %name% forms.
			    				String systemroot = System.getenv("SystemRoot");
			    				String systemdrive = System.getenv("SystemDrive");
			    				String programfiles = System.getenv("ProgramFiles");
			    				String programfilesx86 = System.getenv("ProgramFiles(x86)");
			    				if(windir != null && windir.length() > 0){
			    					this.systemDirHash.put("%windir%",windir);
			    				}
			    				if(systemroot != null && systemroot.length() > 0){
			    					this.systemDirHash.put("%systemroot%",systemroot);
			    				}
			    				if(systemdrive != null && systemdrive.length() > 0){
			    					this.systemDirHash.put("%systemdrive%",systemdrive);
			    				}
			    				if(programfiles != null && programfiles.length() > 0){
			    					this.systemDirHash.put("%programfiles%",programfiles);
			    				}
			    				if(programfilesx86 != null && programfilesx86.length() > 0){
			    					this.systemDirHash.put("%programfiles(x86)%",programfilesx86);
			    				}
			    			}
			    			// A leading %VAR%\ is expanded: e.g. "%ProgramFiles%\App\a.exe" looks
			    			// up "%programfiles%", first in systemDirHash and then in the
			    			// environment, and joins the value with "\App\a.exe".
			    			if(val.startsWith("%") && val.indexOf("%\\") > -1){//means it contains the environment variable
			    				int endIndex = val.indexOf("%\\");
			    				String envVariable = val.substring(0,endIndex);
			    				String remaingVal = val.substring(endIndex + 1);
			    				envVariable = (envVariable + "%").toLowerCase();
			    				String envVal = (String)this.systemDirHash.get(envVariable);
			    				if(envVal == null || envVal.length() == 0){
			    					envVal = System.getenv(envVariable.substring(1,envVariable.length()-1));
			    					if(envVal != null && envVal.length() > 0){
			    						this.systemDirHash.put(envVariable,envVal);
			    					}
			    				}
			    				val = envVal+""+remaingVal;
			    				
			    			}
			    			// A trailing quoted "%**" or "%*" argument (5 or 4 characters) is cut
			    			// off, leaving the rest of the command.
			    			if(val.endsWith("\"%**\"")){
			    				val = val.substring(0,val.length()-5);
			    			}else if(val.endsWith("\"%*\"")){
			    				val = val.substring(0,val.length()-4);
			    			}
							// A later line with the same name replaces the earlier command.
							al_patternsDn.put(appName,val);
						}
                    }
                    
                }
                
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println(entity + " Failed to run "+s_egctxapps);
        }        
    }
    
    
    /*This method will return the process name of the process by passing pid*/
   public String getProcessName(String pid) {
        // Returns the lowercase name stored by getProcessInfo, or null for a pid that is not in
        // the last process snapshot.
        int indx = this.jniPidList.indexOf(pid);//to get proc_stats of this process
        if(indx<0)
        {        	
        	return null;
        }
        return (String)jniPnList.get(indx);
    }
   
   /*
    * Collects the pid and the pids of all its child processes
    */
   public void getAllProcessStats(String pid, ArrayList pidList) {
		if(pidList == null) {
			return;
		}
		//check if it is a process or not
		int indx = this.jniPidList.indexOf(pid);  
		// A pid absent from the snapshot adds nothing, not even itself.
		if(indx<0)
			return;
		
		if(!pidList.contains(pid)) {
			pidList.add(pid);
		}
		// Children are the pids whose parent column equals this pid, followed depth first, and the
		// contains check stops repeats and parent loops; e.g. if 200's parent is 100 and 300's
		// parent is 200, pid 100 yields [100, 200, 300].
		for(int i = 0; i < jniParentPidList.size(); i++) {
			String parentPID =(String) jniParentPidList.get(i);
			if(parentPID.equals(pid)) {
				//child process
				String tmpPID =(String) jniPidList.get(i);
				if(!pidList.contains(tmpPID)) {
					pidList.add(tmpPID);
					getAllProcessStats(tmpPID, pidList);
				}
			}
		}		
   }
   

   
   
   /**
    * Returns twelve values for one pid from the jni lists, in the order both summing loops use: 1,
    * cpu, memory, handles, io data bytes, io data ops, io read, io write, page faults, threads,
    * virtual bytes, working set. Returns null when the pid is unknown or its cpu or memory cannot
    * be parsed, so callers skip it; unparsable values in the other fields become 0.
    */
   public double[] getProcessStats(String pid) {
        int indx = jniPidList.indexOf(pid);//to get proc_stats of this process
        if(indx<0)
        {
        	
        	return null;
        }
        
        //Entry from jni cpuUtil can not be parsed in double, results to actual number format exception
		
		double cpuUtil = -1;
		try{
			cpuUtil = Double.parseDouble((String)jniCpuList.get(indx));
		}
		catch(Exception e) {
			return null;
		}		
		double memUtil = -1;
		try{
			memUtil = Double.parseDouble((String)jniMemList.get(indx));
		}
		catch(Exception e) {
			return null;
		}	
		
		
		// CPU passes through EgMainAgent.reportCpu, with the NetBIOS name when polling remotely;
		// negative results are raised to 0 below.
		double modifiedCPUVal;
		if(!meAgentless){
			modifiedCPUVal = EgMainAgent.reportCpu(cpuUtil);
		}
		else{
			modifiedCPUVal = EgMainAgent.reportCpu(cpuUtil,this.nbtName);
		}
	       
		double handleCount = 0;
		try{
			handleCount = Double.parseDouble((String)jniHandleCountList.get(indx));
		}catch(Exception e) {
			handleCount = 0;
		}
		
		double iodataBytes = 0;
		try{
			iodataBytes = Double.parseDouble((String)jniIoDataBytesList.get(indx));
		}catch(Exception e) {
			iodataBytes = 0;
		}
		
		double iodataOps = 0;
		try{
			iodataOps = Double.parseDouble((String)jniIoDataOpsList.get(indx));
		}catch(Exception e) {
			iodataOps = 0;
		}
		
		double ioreadBytes = 0;
		try{
			ioreadBytes = Double.parseDouble((String)jniIoReadBytesList.get(indx));
		}catch(Exception e) {
			ioreadBytes = 0;
		}
		
		double iowriteBytes = 0;
		try{
			iowriteBytes = Double.parseDouble((String)jniIoWriteBytesList.get(indx));
		}catch(Exception e) {
			iowriteBytes = 0;
		}
		
		double pageFault = 0;
		try{
			pageFault = Double.parseDouble((String)jniPageFaultsList.get(indx));
		}catch(Exception e) {
			pageFault = 0;
		}
		
		double threadCount = 0;
		try{
			threadCount = Double.parseDouble((String)jniThreadCountList.get(indx));
		}catch(Exception e) {
			threadCount = 0;
		}
		
		double virtualBytes = 0;
		try{
			virtualBytes = Double.parseDouble((String)jniVirtualBytesList.get(indx));
		}catch(Exception e) {
			virtualBytes = 0;
		}
		
		double workingSet = 0;
		try{
			workingSet = Double.parseDouble((String)jniWorkingSetList.get(indx));
		}catch(Exception e) {
			workingSet = 0;
		}
		
		
        if(modifiedCPUVal < 0) {
            modifiedCPUVal = 0;
        }
        if(memUtil < 0){
            memUtil = 0;
        }
        double val[] = new double[12];
		//one process; summed later to get the number of processes for each pattern
        val[0] = 1;
        val[1] = modifiedCPUVal;
        val[2] = memUtil;
        
        val[3] = handleCount;
        val[4] = iodataBytes;
        val[5] = iodataOps;
        val[6] = ioreadBytes;
        val[7] = iowriteBytes;
        val[8] = pageFault;
        val[9] = threadCount;
        val[10] = virtualBytes;
        val[11] = workingSet;
        return val;
    }

    /**
     * Names shorter than maxQueryProcessLen must equal the pattern ignoring case; longer names
     * need only be a prefix of it. E.g. the 15-character "verylongprocess" matches
     * "verylongprocessname.exe", while "notepad.exe" must equal the pattern.
     */
    private boolean checkStartsWith(String toCheck, String name){
        if(toCheck.length() < maxQueryProcessLen)
          return toCheck.equalsIgnoreCase(name);

        if (name.toLowerCase().startsWith(toCheck.toLowerCase()))
          return true;

        return false;
      }

    

    /**
     * Builds patterns from a '#'-joined list of "name:command" tokens: duplicate tokens are
     * dropped, the second ':'-separated part of each is lowercased and kept once, and tokens
     * without ':' are ignored. E.g. "App0:Notepad.exe#App1:calc.exe#App2:notepad.exe" gives
     * ["notepad.exe", "calc.exe"]. All per-pattern arrays are resized to that count, and zero
     * patterns sets an error message.
     */
    private void initialize(String name1) {
    	
    	StringTokenizer st = new StringTokenizer(name1,"#");
    	ArrayList tmpVector = new ArrayList();
    	
    	int size;
    	size = st.countTokens();
    	for(int i=0;i<size;i++) {
    		String toCheckStr = st.nextToken();
    		if(!tmpVector.contains(toCheckStr)) {
    			tmpVector.add(toCheckStr);
    		}
    	}
    	size = tmpVector.size();
    	ArrayList aliases = new ArrayList();
    	ArrayList tmpV = new ArrayList();
    	
    	
    	StringTokenizer st2;
    	for(int i=0;i<size;i++) {
    		st2 = new StringTokenizer((String)tmpVector.get(i),":");
    		if(st2.countTokens() > 1) {
    		    st2.nextToken();
    			String token2 = st2.nextToken().toLowerCase(); //string should always be LOWERCASE
    		    if(!tmpV.contains(token2)){
					tmpV.add(token2);
				}
    		}
    	}
    	size = tmpV.size();
    	patternCount = size;
    	patterns = new String[size];
    	this.countProcesses = new int[size];
    	cpuUtil = new double[size];
    	memUtil = new double[size];
    	handleCount = new double[size];
    	ioDataBytes = new double[size];
    	ioDataOps = new double[size];
    	ioReadBytes = new double[size];
    	ioWriteBytes = new double[size];
    	pageFiles = new double[size];
    	threadCount = new double[size];
    	virtualBytes = new double[size];
    	workingSet = new double[size];
    	
    	if(patternCount == 0) {
    		errorMsg = "There is no pattern to execute the Test";
    		setErrorMessage(errorMsg);
    		return ;
    	}
    	for(int i=0;i<size;i++) {
    		patterns[i] = (String)tmpV.get(i);
    	}    		
    }
    
	

    /**
     * Refreshes al_patterns from the discovery command for the published path; a user-configured
     * list returns at once so that its single entry survives.
     */
    private void loadCurrentVals() {
		if(userConfiguredApp) return; 
		// The list is emptied before the run, so a failed run leaves no applications for this
		// cycle.
		if(al_patterns != null) {
		    al_patterns.clear();
		}
		ArrayList output = null;
		if(!meAgentless){
			if(!isXenApp6){
				output = egutil.getExecOutputLines(s_egctxapps);
			}
			else{
				if(isWorker){
                    output = egutil.getExecOutputLinesFromeGRunas(runAs+"\""+s_egctxapps+"\"");
				}
				else{
					output = egutil.getExecOutputLinesForPSCommand(s_egctxapps);
					// On the non-worker PowerShell path, any line on the error stream (item 1) is
					// logged as an error, while the standard output is still parsed.
					if(output != null && output.size() >=2){
						//logging the errors
						ArrayList outputArrayError =(ArrayList) output.get(1);
						if(outputArrayError != null && outputArrayError.size() > 0)	{
							logToErrorFile("ERROR", entity, "Could not execute powershell command. Please ensure that Citrix XenApp Powershell SDK is installed. Also make sure that the " +
										"command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy");
						}
					}
				}
			}
		}
		else if(this.isPerfmon) {
			// Agentless polling runs the copied executable remotely; with isXenApp6 set, no output
			// is produced this way.
			if(!isXenApp6) {
				try {
					if(this.xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}
					output = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "egctxapps.exe");
				} catch (Exception ex) {
					ex.printStackTrace();
					output = null;
				}
			}
		}
		
		if (output != null && output.size() >= 2) {
		    try {	
		    	String tmp = null;
		    	String appName = null;
		    	int sizeOfTmpList =0;
		    	boolean foundServerName = false;
		        ArrayList tmpList1 = (ArrayList) output.get(0);
		        if(tmpList1 != null && tmpList1.size() > 0) {
		        	sizeOfTmpList = tmpList1.size();
		        	for(int i = 0; i < sizeOfTmpList; i++) {
		            	tmp = (String)tmpList1.get(i);
		            	tmp = tmp.trim();
		            	System.out.println("CtxAppTest - output: "+ tmp);
		            	// Uses the same section rules as loadCurrentValsForDn: a matching '#' line
		            	// opens the wanted section and the next '#' line closes it.
		            	if(!foundServerName) {
		            		if( s_serverName == null && tmp.startsWith("#")) {//new section
                        		foundServerName=true;
                        	}
                        	else if(s_serverName != null && tmp.equalsIgnoreCase("#"+s_serverName)) {
                        		foundServerName=true;
                        	}
		            		continue;      		
		            	}
		            	if(tmp.startsWith("#")) { //new section start
		            		foundServerName = false;
		            		continue;
		            	}
		            	
		            	// Lines look like path^^command; e.g. Apps\Word^^"C:\Office\winword.exe"
		            	// /n gives the name "Word" and the command winword.exe, stored as
		            	// "Word:winword.exe".
		            	int index = tmp.indexOf("^");
						if(index>=0){
							appName = getApplicationName(tmp.substring(0,index)).trim();
							//Will store ^S_INITPROG as value            
							String s_iniprog = (index + 2 <= tmp.length()) ? tmp.substring(index+2) : "";            
							System.out.println("S_INITPROG "+ s_iniprog);
							if(s_iniprog == null || s_iniprog.trim().equals("") || s_iniprog.equalsIgnoreCase("null")) continue;
							s_iniprog = getProcessCommand(s_iniprog).trim();
							s_iniprog = appName+":"+s_iniprog;
							al_patterns.add(s_iniprog);
						}
		            }
		            
		        }
		        
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		} else {
		    System.out.println(entity + " Failed to run "+s_egctxapps);
		}
        
    }

    /**
     * Extracts the executable file name from a command line. A leading quote is dropped and the
     * rest lowercased; the command ends at the first quote-space, apostrophe-space or " =", or
     * else at the first token ending in a known file type, and the part after the last backslash
     * is returned. E.g. "C:\Office\WinWord.exe" /n gives "winword.exe", and C:\Tools\my tool.exe
     * -x gives "my tool.exe".
     */
    String getProcessCommand(String processCommand){
        String command="";
        if(processCommand.indexOf("\\") == -1){
          /*Cannot get any of the name explicitly from this process command looks like 
           * S_INITPROG Acrobat Reader 10;Acrobat Reader 10.lnk 
           */
            return processCommand;
        }
        String toParse = "";
        if(processCommand.startsWith("\""))
            toParse = processCommand.substring(1);
        else if(processCommand.startsWith("'"))
            toParse = processCommand.substring(1);
        else
            toParse = processCommand;
        
        toParse = toParse.toLowerCase();
    	int index = -1;
    	index = toParse.indexOf("\" ");
    	if(index < 0){
    		index = toParse.indexOf("' ");
    		if(index < 0){
    			index = toParse.indexOf(" =");
    			if(index < 0){
    			    /*Step: If we are unable to get till now try tokenizing*/
    			    if(toParse.indexOf("\"") != -1)
    			        toParse = toParse.substring(0,toParse.indexOf("\""));
        			if(toParse.indexOf("'")!= -1)
        				toParse = toParse.substring(0,toParse.indexOf("'"));            
    				StringTokenizer tokstr = new StringTokenizer(toParse);
    				String cmd = "";
    				while(tokstr.hasMoreTokens()){
    					String tmpSt = tokstr.nextToken();
    					if(isKnownType(tmpSt)){
    						cmd = cmd +" "+ tmpSt;
    						break;
    					}
    					cmd = cmd +" "+ tmpSt;
    				}
    			    command = cmd;
    			}
    			else{
    				command = toParse.substring(0,index);
    			}
    		}
    		else{
    			command = toParse.substring(0,index);
    		}
    	}
    	else{
    		command = toParse.substring(0,index);
    	}
    	    	
    	// Any quote character left in the name cuts it at that point.
    	String appName = command.substring(command.lastIndexOf("\\") +1);
    	if(appName.indexOf("\"") != -1) {
			appName = appName.substring(0,appName.indexOf("\""));
		}
		if(appName.indexOf("'")!= -1) {
			appName = appName.substring(0,appName.indexOf("'"));
		}    	    	
		return appName;
    }
        
    
    /**
     * True when the token ends with any entry of allKnownTypes; the test is case-sensitive, and
     * getProcessCommand passes lowercase tokens.
     */
    private boolean isKnownType(String toTest){
        if(allKnownTypes == null) return false;
        
        int size = allKnownTypes.length;
        for(int i=0;i<size;i++){
            if(toTest.endsWith(allKnownTypes[i]))
            return true;
        }
        return false;
    }
	// function to get the appName from the filepath
	private String getApplicationName(String filePath){
		// Null or empty input is returned as is; otherwise the text after the last backslash is
		// returned, so "Applications\Office\Word" gives "Word", while forward slashes are not
		// split.
		if(filePath == null || filePath.equals("")){	
			return filePath;
		}
		else if(filePath.lastIndexOf("\\") != -1){
			filePath = filePath.substring(filePath.lastIndexOf("\\") + 1);
		} 
		return filePath;
	}
	// function to do IndexOf ignoring Case
	private int indexOfIgnoreCase(String source, String toCompare){
		// Compares upper-cased copies; a null or empty argument gives -1 rather than the 0 that
		// indexOf returns for an empty search string.
		if(source == null || source .equals("")
				|| toCompare == null || toCompare.equals("")){
				return -1;
		}
		source = source.toUpperCase();
		toCompare = toCompare.toUpperCase();
		int index = -1;
		index = source.indexOf(toCompare);
		return index;
	}
	
	/**
	 * Parses query process output, from EgCtxProcs locally or the remote command agentlessly, into
	 * cpid, cUserName, cProcessname and sessionList, skipping headers, sessions whose names start
	 * with rdp or console, and rows without a numeric pid. Names truncated with "..." are restored
	 * from processNameHash or processDotNameHash, so getProcessInfo must run first, and rows that
	 * stay truncated are dropped. iexplore.exe pids also go to iePidList, and in "all" mode the
	 * names go to listOfApps.
	 */
	private void getProcessNameAndIdFromCtx() {
		ArrayList tmpResults = null;
		ArrayList tmpLines = null;
		String cmd = "query process *";
		
		//we need to reset the values to empty before get the values freshly.
		cProcessname = new ArrayList();
		cUserName = new ArrayList();
		this.cpid =  new ArrayList(); 
		sessionList =  new ArrayList();
		ArrayList toks = null;
		this.iePidList = new ArrayList();
		if(!meAgentless){
			EgCtxProcs egctxProcs = new EgCtxProcs();
			egctxProcs.execute();
			tmpLines =  egctxProcs.getLines();
		}else{
			ArrayList results;
			try {
				if(this.xcmdG == null) {
					this.xcmdG = new XCmdGeneric(nbtName);
				}
				results = xcmdG.executeRemoteCommand(cmd);
			} catch (Exception ex) {
				ex.printStackTrace();
				results = null;
			}
			// A failed remote run leaves all the lists empty for this cycle.
			if(results == null || results.size() < 2) {
				System.out.println(entity + " Failed to run "+cmd);
				return;
			}
			tmpLines = (ArrayList) results.get(0);
		}
		try{
			// first line of the (possibly translated) header
			String ctxAgentCmd = EgLangInfo.getAgentCommandSearch(cmd,"USERNAME");
			ctxAgentCmd = " " + ctxAgentCmd;
			if(tmpLines != null && tmpLines.size() > 0) {
	            int size = tmpLines.size();
	            for(int i=0;i<size;i++){
	                String tmp = ((String)tmpLines.get(i)).trim();
	                //To avoid considering headers of query process *
	                if(tmp.startsWith(ctxAgentCmd)) continue;
	                String userName = "";
	                String sessionName = "";
	                String id = "";
	                String processname = "";
	                String pid = "";          
	                StringTokenizer st = new StringTokenizer(tmp);
	                int countTok = st.countTokens();
	                // Rows with exactly four tokens are read by position; shorter rows are
	                // skipped, and rows with five or more tokens go to the branch below.
	                if(countTok < 5) {
	                	if(countTok != 4){
	                		continue;
	                	}
	                	// <username or session> <id> <pid> <process name>
	                	String firstToken = st.nextToken();
	                	id = st.nextToken();
	                	pid = st.nextToken();
	                	processname = st.nextToken();
	                	if(pid.indexOf("#")>-1) continue;
	                	try {
	                		// a numeric last column is not a process name
	                		Long.parseLong(processname);
	                		continue;
	                	}
	                	catch(Exception e) {
	                		// a real process name
	                	}
	                	// A '#' in the first token marks a session name with no user, shown as
	                	// "-"; otherwise the token is a user, with session "-".
	                	if(firstToken.indexOf("#") > -1){
	                		userName = "-";
	                		sessionName = firstToken;
	                	}
	                	else{
	                		userName = firstToken;
	                		sessionName = "-";
	                	}
	                	if(sessionName.toLowerCase().startsWith("rdp") || sessionName.toLowerCase().startsWith("console")) continue;
	                	//check if pid is valid
	                	try {
	                		Long.parseLong(pid); //pid confirmed
	                		cpid.add(pid);
	                	}
	                	catch(Exception e) {
	                		continue;
	                	}
	                	//scrutinize process name: replace ... with what is available in pid-processname hash
	                	if(processname.endsWith("...")) {
	                		String dotName = processname;
	                		if(processNameHash.containsKey(pid)) {
	                			processname = (String)this.processNameHash.get(pid);
	                		}else if(processDotNameHash.containsKey(dotName)) {
	                			processname = (String)this.processDotNameHash.get(dotName);
	                		}
	                		this.processDotNameHash.put(dotName,processname);	                			
	                	}
	                	if(processname.endsWith("...")) continue; //no way left to get all dots
	                	if(processname.equalsIgnoreCase("iexplore.exe")) {
	                		this.iePidList.add(pid);
	                	}
	                }
	                else{
	                		// With five or more tokens, user name words are joined until a token
	                		// containing '#', which is the session; e.g. "svc user ica-tcp#2 3
	                		// 4120 winword.exe" gives user "svc user", session "ica-tcp#2", id
	                		// "3", pid "4120" and name "winword.exe".
	                		userName =st.nextToken();
	                		//sometimes the username might have space in b/w
	                		String tmpToken = st.nextToken(); 
	                        while(tmpToken.indexOf("#") < 0 && st.hasMoreTokens()){
	                            userName += " " + tmpToken;
	                            tmpToken = st.nextToken();
	                        }
	                		sessionName = tmpToken;
	                		if(sessionName.toLowerCase().startsWith("rdp") || sessionName.toLowerCase().startsWith("console")) continue;	                		
	                		
	                		if(st.countTokens() < 3) {
	                			continue;
	                		}
	                		
	                		id = st.nextToken();
	                        String pidTmp = st.nextToken().trim();
		                	boolean flag1 = false;
	    	                try {
	    	                	long pidLong = Long.parseLong(pidTmp);
	    	                	pid = pidTmp;
	    	                	cpid.add(pid);
	    	                	flag1 = true;
	    	                }
	    	                catch(Exception e) {
	    	                	flag1 = false;  	                	
	    	                }
	    	                // If the token after the id is not a number, the next token is tried
	    	                // as the pid.
	    	                if(!flag1 && st.countTokens() >= 2) {
	    	                	pidTmp = st.nextToken().trim();  	                	
		    	                try {
		    	                	long pidLong = Long.parseLong(pidTmp);
		    	                	pid = pidTmp;
		    	                	cpid.add(pid);
		    	                	flag1 = true;
		    	                }
		    	                catch(Exception e) {
		    	                	flag1 = false;  	                	
		    	                } 
	    	                }
	    	                if(!flag1) {
	    	                	continue;
	    	                }
	    	                
							if(!st.hasMoreTokens()) continue;
						
						//Sometimes the processname may have spaces in b/w so concatenating everything with spaces
	                	String proName = st.nextToken().trim();
	                	
	                	while(st.hasMoreTokens()){
	                        proName = proName + " "+st.nextToken();
	                    }
	                	String processNameNew = proName.trim();
	                	if(processNameNew.endsWith("...")) {
	            			//try to fetch real processname using pid from the process details
	            			if(processNameHash.containsKey(pid)) {
	            				processNameNew = (String)this.processNameHash.get(pid);
	            			}else if(processDotNameHash.containsKey(proName)) {
	            				processNameNew = (String)this.processDotNameHash.get(proName);
	            			}
	            			this.processDotNameHash.put(proName,processNameNew);	            			
	            		}
	                	processname = processNameNew;
	            		if(processname.endsWith("...")) {
	            			continue;
	            		}
	            		if(processname.equalsIgnoreCase("iexplore.exe")) {
	            			this.iePidList.add(pid);
	            		}
	                }
					
	                // With Report_by_domain_name on, the entry in sessionNameHash for the session
	                // id replaces the user name when one is present.
	                if(isReportByDomainName){
	                	String userNameFromHash = (String)this.sessionNameHash.get(id);
	                	if(userNameFromHash != null && userNameFromHash.length() > 0){
	                		cUserName.add(userNameFromHash);
	                	}
	                	else{
	                		cUserName.add(userName);
	                	}
	                }
					else{
		                cUserName.add(userName);
					}
	                cProcessname.add(processname);
	                sessionList.add(sessionName);
	                if(allProcs&&!listOfApps.contains(processname))
				    	listOfApps.add(processname);
	            }// for loop ends here
	        }
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return;
    }
	
	/**
	 * Loads one snapshot from helper.getRemoteProcessDetails and parses each ';'-separated line,
	 * in the order pid, name, cpu, memory, parent pid, handles, io data bytes, io data ops, io
	 * read, io write, page faults, threads, one skipped field, working set and virtual bytes, into
	 * the jni lists and the pid maps.
	 */
	public void getProcessInfo() {
		ArrayList tmpResults = null;
		String tmpLine = null;
		int pLength = 0;
		String processName = null;
		int pidLoc = 0;
		String pid = null;
		String parentPid = null;
		String cpuUtil = null;
		String memUtil = null;
		String handleCount = null;
		String ioDataBytes = null;
		String ioDataOps = null;
		String ioReadBytes = null;
		String ioWriteBytes = null;
		String pageFiles = null;
		String threadCount = null;
		String workingSet = null;
		String virtualBytes = null;
		if(!meAgentless){
			// On a local agent, helper must already be set; computeMeasures creates it before
			// calling here.
			tmpResults = helper.getRemoteProcessDetails(false);
		}
		else if (this.isPerfmon){
			try {
				tmpResults = helper.getRemoteProcessDetails(true);
			} catch(Exception ex) {
				ex.printStackTrace();
				return;
			}
		}
		// AppPidMap shares the helper's table instead of copying it.
		AppPidMap = (helper != null) ? helper.apppidMap : null;
		if(AppPidMap == null){
			AppPidMap = new Hashtable();
		}
		
		int size = 0;
		if(tmpResults != null) size = tmpResults.size();
		// An empty snapshot returns before anything is cleared, so the previous cycle's values
		// stay in use.
		if (size == 0 ) return;
	
		//Clear all the lists to store new stats
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();    
		jniParentPidList.clear();
		jniHandleCountList.clear();
		jniIoDataBytesList.clear();
		jniIoDataOpsList.clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList.clear();
		jniPageFaultsList.clear();
		jniThreadCountList.clear();
		jniVirtualBytesList.clear();    
		jniWorkingSetList.clear();
		
		parentPidHash = new Hashtable();
		processNameHash = new Hashtable();
		this.parentPidWithPidHash = new Hashtable();
		
		try{
			for (int i = 0; i < size; i++) {
				tmpLine = (String)tmpResults.get(i);
				StringTokenizer stDot = new StringTokenizer(tmpLine, ";");
				int dotcountTok = stDot.countTokens();
				if(dotcountTok < 14) continue;
				pid = stDot.nextToken();
				processName = stDot.nextToken();
				cpuUtil = stDot.nextToken();
				memUtil = stDot.nextToken();
				parentPid = stDot.nextToken();
				handleCount = stDot.nextToken();
				ioDataBytes = stDot.nextToken();
				ioDataOps = stDot.nextToken();
				ioReadBytes = stDot.nextToken();
				ioWriteBytes = stDot.nextToken();
				pageFiles = stDot.nextToken();
				threadCount = stDot.nextToken();
				// the 13th column is not used
				stDot.nextToken();
				workingSet = stDot.nextToken();
				virtualBytes = stDot.nextToken();
				
				// Names are stored lowercase, the form that getProcessName returns and
				// processNameHash serves.
				String tmpProcessName = processName.toLowerCase();
				
				jniPnList.add(tmpProcessName);
				jniPidList.add(pid);
				jniCpuList.add(cpuUtil);
				jniMemList.add(memUtil);
				jniParentPidList.add(parentPid);
				jniHandleCountList.add(handleCount);
				jniIoDataBytesList.add(ioDataBytes);
				jniIoDataOpsList.add(ioDataOps);
				jniIoReadBytesList.add(ioReadBytes);
				jniIoWriteBytesList.add(ioWriteBytes);
				jniPageFaultsList.add(pageFiles);
				jniThreadCountList.add(threadCount);
				jniVirtualBytesList.add(virtualBytes);    
				jniWorkingSetList.add(workingSet);
				
				this.parentPidHash.put(pid,parentPid);
				this.processNameHash.put(pid,tmpProcessName);
				// Each pid is appended under its parent, which builds the parent-to-children map
				// used for browser processes.
				ArrayList tmpChildArrayList = (ArrayList)
						this.parentPidWithPidHash.get(parentPid);
				if(tmpChildArrayList == null){
					tmpChildArrayList = new ArrayList();
				}
				tmpChildArrayList.add(pid);
				this.parentPidWithPidHash.put(parentPid,tmpChildArrayList);
			}
			tmpResults = null;
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	
	}
		
     
    /**
     * Has an empty body; the error paths in computeMeasures call it before clearing helper.
     */
    public void removeJNIFromMemory() {   
    }
    
    /*
	  Given an input String, replaces all occurences of pattern1 
	  by pattern2 in it, without regular expression matching.
	*/
    public static String replaceAll(String input, String pattern1, String pattern2){
        // Copies the text between matches and appends the replacement at each match, e.g.
        // ("a-b-c", "-", "+") gives "a+b+c"; input without a match is returned as the same object.
        int start =0, pos = -1, offset =0;
        pos = input.indexOf(pattern1);
        if(pos == -1)
        return input;
        
        int patLen1 = pattern1.length();      
        char[] destArray = input.toCharArray();
        StringBuffer sb = new StringBuffer();
        while(pos != -1){
            sb.append(destArray, start, pos - start);
            sb.append(pattern2);
            start = pos+ patLen1;
            pos = input.indexOf(pattern1, start);
        }
        sb.append(destArray,start,destArray.length - start);
        return sb.toString();            
    }
    // Reports the published desktops and the processes running in them
    public void populatePublishedDesktopInfos(){
    	double s_cpuUtil =0;
    	double s_memUtil =0;
    	int numProcesses=0;
    	
    	double s_handleCount=0;
        double s_ioDataBytes=0;
        double s_ioDataOps=0;  
        double s_ioReadBytes=0;

        double s_ioWriteBytes=0;    
        double s_pageFiles=0;
        double s_threadCount=0; 
        double s_virtualBytes=0;

        double s_workingSet=0;
    	ArrayList tmpList = null;
    	ArrayList output =null;
    	// The cscript form; version 6 switches to the PowerShell script, wrapped in runAs on
    	// worker servers.
    	String eggetpublisheddesktopswsf = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.wsf //nologo";
    	dTable = new Hashtable();
    	pdHash = new Hashtable();
    	// Reset every cycle, so only this cycle's desktop pids are kept out of the application
    	// totals.
    	this.PublishedDesktopsPIDSSeenAlready = new ArrayList();
    	if(!meAgentless){
    		if(isXenApp6){
                eggetpublisheddesktopswsf =EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.ps1";
                if (EgMainAgent.isPSSignedScriptEnabled) {
                    eggetpublisheddesktopswsf = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/getpublisheddesktops.ps1" ;
                    
                }
                if(isWorker){
                    eggetpublisheddesktopswsf= runAs + "\"" + eggetpublisheddesktopswsf + "\"";
                }      			    
            }
    		// As with applications, the discovery object is created and its results are read from
    		// the static CtxDesktopsDiscover.getValue().
    		new CtxDesktopsDiscover(isXenApp6,eggetpublisheddesktopswsf,isWorker);
    		output = CtxDesktopsDiscover.getValue();
    		
    		if(output != null && output.size() >= 2){
    			ArrayList tmpList1 = (ArrayList) output.get(0);
                if(tmpList1 != null) {
                	int size = tmpList1.size();
                	String tmp = null;
                	for(int i = 0; i < size; i++) {
                    	tmp = (String)tmpList1.get(i);
                    	tmp = tmp.toLowerCase();
                    	tmp = tmp.trim();
            			// A line with a single ':'-separated part and a ':' after the first '/'
            			// names a desktop with no user, e.g. "applications/desk1:"; such a desktop
            			// gets an all-zero measure unless only active apps are shown, so idle
            			// desktops still appear.
            			StringTokenizer st = new StringTokenizer(tmp,":");
            			int countTok = st.countTokens();
            			if(countTok==1){
            				int appIndex = tmp.indexOf("/");
            				int endIndex = tmp.indexOf(":");
            				if(appIndex > 0 && endIndex > appIndex){
	            				String appName = tmp.substring(appIndex+1,endIndex);
	            				if(this.showAppNameOnly && appName.indexOf("/") > 0){
	            					appName = appName.substring(appName.lastIndexOf("/") + 1);
	            				}
	            				if(!this.isShowOnlyActiveApps){
	            					tmpList  = new ArrayList();
		        					tmpList.add(new Double(0));
		        					tmpList.add(new Double(0));
		        					tmpList.add(new Double(0));
		        					if(measureCount > 3) {
		        						tmpList.add(new Double(0));//handle
		        						tmpList.add(new Double(0));//threadcount
		        						tmpList.add(new Double(0));//iodatabytes
		        						tmpList.add(new Double(0));//IODataOps
		        						tmpList.add(new Double(0));//IOReadBytes
		        						tmpList.add(new Double(0));//IOWriteBytes
		        						tmpList.add(new Double(0));//PageFaults
		        						tmpList.add(new Double(0));//virtual bytes
		        						if(measureCount > 11) {
		        							tmpList.add(new Double(0));
		        						}
		        					}
	            					// A "^^" suffix carries a worker group:
	            					// "desk1^^workergroups/wg1" is reported as "wg1:desk1" when
	            					// isShowWorkerGroup is on and as "desk1" otherwise.
	            					String key = appName;
	            					boolean flagWorker = false;
			    				    int tempIndex = appName.indexOf("^");
			    				    if(tempIndex > 0){
			    				    	String tempAppName = appName.substring(0,tempIndex);
			    				    	String group = appName.substring(tempIndex + 2);
			    				    	if(group != null && group.startsWith("workergroups")){
			    				    		int k =0;
							    			if(group.indexOf("/") > -1){//means it contains path
							    				k = group.indexOf("/");
							    			}
							    			else if(group.indexOf("\\") > -1){
							    				k = group.indexOf("\\");
							    			}
							    			if(k > 0){
							    				group = group.substring(k+1);
							    			}
			    				    		flagWorker = true;
			    				    	}
			    				    	if(this.isShowWorkerGroup && flagWorker){
				    				    	if(group != null && tempAppName != null){
				    				    		key = group + ":" + tempAppName;
				    				    	}
				    				    	else{
				    				    		key = tempAppName;
				    				    	}
			    				    	}
			    				    	else{
			    				    		key = tempAppName;
			    				    	}
			    				    }
	            					this.addNewMeasure(key,tmpList);
	            				}
            				}
            			}
            		}
            	}
    		}
    		// Pairs desktop users with their processes from a fresh query process run;
    		// getProcessForDesktops describes the list it returns.
    		EgCtxProcs egctxProcs = new EgCtxProcs();
    		egctxProcs.execute();
    		tmpList =  this.getProcessForDesktops(output,egctxProcs.getLines());    		
    	}
    	else if (this.isPerfmon){
    		if(!isXenApp6) {
    			try {
    				if(this.xcmdG == null) {
    					xcmdG = new XCmdGeneric(nbtName);
    				}
    				// Agentless polling runs the copied script and query process remotely; with
    				// isXenApp6 set, nothing runs here and the method returns at the empty-list
    				// check.
    				output = xcmdG.executeRemoteCommand("cscript.exe " +  EgInstallInfo.getXCmdRemoteDirectory() + "getpublisheddesktops.wsf //nologo");
    				if(output != null && output.size() >= 2){
    	    			ArrayList tmpList1 = (ArrayList) output.get(0);
    	                if(tmpList1 != null) {
    	                	int size = tmpList1.size();
    	                	String tmp = null;
    	                	for(int i = 0; i < size; i++) {
    	                    	tmp = (String)tmpList1.get(i);
    	                    	tmp = tmp.toLowerCase();
    	                    	tmp = tmp.trim();
    	            			StringTokenizer st = new StringTokenizer(tmp,":");
    	            			int countTok = st.countTokens();
    	            			if(countTok==1){
    	            				int appIndex = tmp.indexOf("/");
    	            				int endIndex = tmp.indexOf(":");
    	            				if(appIndex > 0 && endIndex > appIndex){
    		            				String appName = tmp.substring(appIndex+1,endIndex);
    		            				if(this.showAppNameOnly && appName.indexOf("/") > 0){
    		            					appName = appName.substring(appName.lastIndexOf("/") + 1);
    		            				}
    		            				if(!this.isShowOnlyActiveApps){
    		            					tmpList  = new ArrayList();
    			        					tmpList.add(new Double(0));
    			        					tmpList.add(new Double(0));
    			        					tmpList.add(new Double(0));
    			        					if(measureCount > 3) {
    			        						tmpList.add(new Double(0));//handle
    			        						tmpList.add(new Double(0));//threadcount
    			        						tmpList.add(new Double(0));//iodatabytes
    			        						tmpList.add(new Double(0));//IODataOps
    			        						tmpList.add(new Double(0));//IOReadBytes
    			        						tmpList.add(new Double(0));//IOWriteBytes
    			        						tmpList.add(new Double(0));//PageFaults
    			        						tmpList.add(new Double(0));//virtual bytes
    			        						if(measureCount > 11) {
    			        							tmpList.add(new Double(0));
    			        						}
    			        					}
    		            					this.addNewMeasure(appName,tmpList);
    		            				}
    	            				}
    	            			}
    	            		}
    	            	}
    	    		}
    				ArrayList procsOutput = xcmdG.executeRemoteCommand("query process *");
    				if(procsOutput != null && procsOutput.size() > 0){
    					procsOutput = (ArrayList) procsOutput.get(0);
    				}
    				tmpList =  this.getProcessForDesktops(output,procsOutput);
    			} catch (Exception ex) {
    				ex.printStackTrace();
    				tmpList = null;
    			}
    		}
    	}
    	if(tmpList == null || tmpList.size() == 0) {
    		System.out.println("Failed to run getpublisheddesktops.wsf");
    		return;
    	}
    	
		// The combined list is read as a stream: an "applications/..." line sets the current
		// desktop, an "ica-...:user" line sets the session and user, and each "exe;pid" line after
		// them is a process of that desktop and session.
		int sizeTmpList = 0; int i =0; String pid_user ="";
		String appName=""; String sessionName = ""; String userName = ""; String pid = ""; String processName = "";
		//desktop to the details of its processes by pid
		Hashtable pubDesktopAppsPidWise = new Hashtable();
		//pid to the detail line of the process, fields separated by ;
		Hashtable pidMapping = new Hashtable();
		int ticaCount = 0;
		try{
			if(tmpList != null && tmpList.size() > 0) {
			    sizeTmpList = tmpList.size();
				for (i = 0; i < sizeTmpList; i++) {				    
					pid_user = ((String)tmpList.get(i)).trim();
					pid_user = pid_user.toLowerCase();
					double cpuVal = 0;
					double memVal = 0;
					double handleCountVal=0;
				    double ioDataBytesVal=0;
				    double ioDataOpsVal=0;  
				    double ioReadBytesVal=0;
				    double ioWriteBytesVal=0;    
				    double pageFilesVal=0;
				    double threadCountVal=0; 
				    double virtualBytesVal=0;
				    double workingSetVal=0;
					// The desktop name keeps its folders unless showAppNameOnly is set, and a
					// worker group suffix turns it into "group:name" or just the name, as in the
					// zero-measure pass above.
					if(pid_user.startsWith("applications")){//this will get the app name from the string
						appName = "";
						userName = "";
						int appIndex = pid_user.indexOf("/");
						if(appIndex > 0){
							appName = pid_user.substring(appIndex + 1);
							boolean flagWorker = false;
							int tempIndex = appName.indexOf("^");
						    if(tempIndex > 0){
						    	String tempAppName = appName.substring(0,tempIndex);
						    	if(this.showAppNameOnly && tempAppName.indexOf("/") > 0){
						    		tempAppName = tempAppName.substring(tempAppName.lastIndexOf("/") + 1);
						    	}
						    	String group = appName.substring(tempIndex + 2);
						    	if(group != null && group.startsWith("workergroups")){
						    		int k =0;
					    			if(group.indexOf("/") > -1){//means it contains path
					    				k = group.indexOf("/");
					    			}
					    			else if(group.indexOf("\\") > -1){
					    				k = group.indexOf("\\");
					    			}
					    			if(k > 0){
					    				group = group.substring(k+1);
					    			}
						    		flagWorker = true;
						    	}
						    	if(this.isShowWorkerGroup && flagWorker){
						    		if(group != null && tempAppName != null){
							    		appName = group + ":" + tempAppName;
							    	}
						    		continue;
						    	}
						    	appName = tempAppName;
						    	continue;
						    }
						    if(this.showAppNameOnly && appName.indexOf("/") > 0){
						    	appName = appName.substring(appName.lastIndexOf("/") + 1);
						    }
						    continue;
						}
					}
					// Sessions reported as "ica-tcp#-1" are renamed in order to "ica-tcp#-0",
					// "ica-tcp#-1" and so on, so each such entry counts as a separate session.
					if(pid_user.startsWith("ica-")){
						StringTokenizer toks = new StringTokenizer(pid_user, ":");
						int toksSize = toks.countTokens();
						if(toksSize == 2){
							sessionName = toks.nextToken();
							if(sessionName.equalsIgnoreCase("ica-tcp#-1")){
								//sessions without a name get a distinct one
								sessionName = "ica-tcp#-" + ticaCount;
								ticaCount++;
							}
							userName = toks.nextToken();
							continue;
						}
					}
					// Process lines are "exe;pid"; the name is lowercased and cut at its first
					// '.', e.g. "WinWord.exe" becomes "winword", the form that is compared with
					// the exclusion list.
					StringTokenizer stProcess = new StringTokenizer(pid_user, ";");
					if(stProcess.countTokens() >= 2){
						String exeName = stProcess.nextToken();
						pid = stProcess.nextToken();
						processName = exeName.toLowerCase();
						int dotIndex = processName.indexOf(".");
						if(dotIndex >= 0){
							processName = processName.substring(0,dotIndex);
						}
						String cpuStr = "";
						String memStr = "";
						String handleCountStr = "";
						String ioDataBytesStr = "";
						String ioDataOpsStr = "";
						String ioReadBytesStr = "";
						String ioWriteBytesStr = "";
						String pageFilesStr = "";
						String threadCountStr = "";
						String virtualBytesStr = "";
						String workingSetStr = "";
						//the sessions of the desktop
						ArrayList sessionKeys = new ArrayList();
						// Earlier sums for the desktop are read back; for the first process the
						// strings are empty, the parse below fails, and every sum starts at 0.
						if(dTable.containsKey(appName)){
							ArrayList arrList = (ArrayList) dTable.get(appName);
							sessionKeys = (ArrayList)arrList.get(0);
							cpuStr = (String)arrList.get(1);
							memStr = (String)arrList.get(2);
							handleCountStr = (String)arrList.get(3);
							ioDataBytesStr = (String)arrList.get(4);
							ioDataOpsStr = (String)arrList.get(5);
							ioReadBytesStr = (String)arrList.get(6);
							ioWriteBytesStr = (String)arrList.get(7);
							pageFilesStr = (String)arrList.get(8);
							threadCountStr = (String)arrList.get(9);
							virtualBytesStr = (String)arrList.get(10);
							workingSetStr = (String)arrList.get(11);
						}
						// Pids absent from this cycle's snapshot are ignored. A present pid adds
						// its session to the desktop's session list, so the first reported value
						// counts distinct sessions, not processes.
						if(this.jniPidList.contains(pid)){
							int index = this.jniPidList.indexOf(pid);
							if(!sessionKeys.contains(sessionName)){
								sessionKeys.add(sessionName);
							}
							try{
								cpuVal = Double.parseDouble(cpuStr);
								memVal = Double.parseDouble(memStr);
								handleCountVal = Double.parseDouble(handleCountStr);
								ioDataBytesVal = Double.parseDouble(ioDataBytesStr);
								ioDataOpsVal = Double.parseDouble(ioDataOpsStr);
								ioReadBytesVal = Double.parseDouble(ioReadBytesStr);
								ioWriteBytesVal = Double.parseDouble(ioWriteBytesStr);
								pageFilesVal = Double.parseDouble(pageFilesStr);
								threadCountVal = Double.parseDouble(threadCountStr);
								virtualBytesVal = Double.parseDouble(virtualBytesStr);
								workingSetVal = Double.parseDouble(workingSetStr);
							}
							catch(Exception e){
								//no earlier values for this desktop
							}
							try{
								cpuVal = cpuVal + Double.parseDouble((String)jniCpuList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								memVal = memVal + Double.parseDouble((String)jniMemList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}	
							try{
								handleCountVal = handleCountVal + Double.parseDouble((String)jniHandleCountList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}	
							try{
								ioDataBytesVal = ioDataBytesVal + Double.parseDouble((String)jniIoDataBytesList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}	
							try{
								ioDataOpsVal = ioDataOpsVal + Double.parseDouble((String)jniIoDataOpsList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								ioReadBytesVal = ioReadBytesVal + Double.parseDouble((String)jniIoReadBytesList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								ioWriteBytesVal = ioWriteBytesVal + Double.parseDouble((String)jniIoWriteBytesList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								pageFilesVal = pageFilesVal + Double.parseDouble((String)jniPageFaultsList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								threadCountVal = threadCountVal + Double.parseDouble((String)jniThreadCountList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								virtualBytesVal = virtualBytesVal + Double.parseDouble((String)jniVirtualBytesList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							try{
								workingSetVal = workingSetVal + Double.parseDouble((String)jniWorkingSetList.get(index));
							}
							catch(Exception e){
								//do nothing 
							}
							// Sums are stored back as strings, in the order described at dTable.
							ArrayList arrList = new ArrayList();
							arrList.add(sessionKeys);
							arrList.add(cpuVal+"");
							arrList.add(memVal+"");
							
							arrList.add(handleCountVal+"");
							arrList.add(ioDataBytesVal+"");
							arrList.add(ioDataOpsVal+"");
							arrList.add(ioReadBytesVal+"");
							arrList.add(ioWriteBytesVal+"");
							arrList.add(pageFilesVal+"");
							arrList.add(threadCountVal+"");
							arrList.add(virtualBytesVal+"");
							arrList.add(workingSetVal+"");
							
							dTable.put(appName,arrList);
							
							// pdHash gets one detail line per pid, and pubDesktopAppsPidWise keeps
							// name, cpu, memory, io read and io write per pid for getDDPids; the
							// values are rounded to 4 places first.
							if(pdHash.containsKey(appName)) {
								ArrayList tmpArr = (ArrayList)pdHash.get(appName);
								String jniCpuList_  = (String)jniCpuList.get(index); 
								String jniMemList_  = (String)jniMemList.get(index);      
								String jniHandleCountList_  = (String)jniHandleCountList.get(index);  
								String jniIoDataBytesList_  = (String)jniIoDataBytesList.get(index);
								String jniIoDataOpsList_  = (String)jniIoDataOpsList.get(index);   
								String jniIoReadBytesList_  = (String)jniIoReadBytesList.get(index);   
								String jniIoWriteBytesList_  = (String)jniIoWriteBytesList.get(index);  
								String jniPageFaultsList_  = (String)jniPageFaultsList.get(index);
								String jniThreadCountList_  = (String)jniThreadCountList.get(index);  
								String jniVirtualBytesList_  = (String)jniVirtualBytesList.get(index);    
								String jniWorkingSetList_  = (String)jniWorkingSetList.get(index);
								
								
								try{
									double jniCpuList__ = Double.parseDouble(jniCpuList_.trim());
									double jniMemList__ = Double.parseDouble(jniMemList_.trim());      
									double jniIoDataBytesList__ = Double.parseDouble(jniIoDataBytesList_.trim());
									double jniIoDataOpsList__ = Double.parseDouble(jniIoDataOpsList_.trim());   
									double jniIoReadBytesList__ = Double.parseDouble(jniIoReadBytesList_.trim());   
									double jniIoWriteBytesList__ = Double.parseDouble(jniIoWriteBytesList_.trim());  
									double jniPageFaultsList__ = Double.parseDouble(jniPageFaultsList_.trim());
									double jniVirtualBytesList__ = Double.parseDouble(jniVirtualBytesList_.trim());    
									double jniWorkingSetList__ = Double.parseDouble(jniWorkingSetList_.trim());
									
									jniCpuList_ = this.round(jniCpuList__, 4);
									jniMemList_ = this.round(jniMemList__, 4);
									jniIoDataBytesList_ = this.round(jniIoDataBytesList__, 4);
									jniIoDataOpsList_ = this.round(jniIoDataOpsList__, 4);
									jniIoReadBytesList_ = this.round(jniIoReadBytesList__, 4);
									jniIoWriteBytesList_ = this.round(jniIoWriteBytesList__, 4);
									jniPageFaultsList_ = this.round(jniPageFaultsList__, 4);
									jniVirtualBytesList_ = this.round(jniVirtualBytesList__, 4);
									jniWorkingSetList_ = this.round(jniWorkingSetList__, 4);
									//process name, cpu, memory, io read and io write bytes of the pid
									
									Hashtable hTableAggr = (Hashtable)pubDesktopAppsPidWise.get(appName);    							    			
									ArrayList arrayListProcess = new ArrayList();
									arrayListProcess.add(processName);
									arrayListProcess.add(jniCpuList_);
									arrayListProcess.add(jniMemList_);
									arrayListProcess.add(jniIoReadBytesList_);
									arrayListProcess.add(jniIoWriteBytesList_);
									hTableAggr.put(pid,arrayListProcess);
									
									pubDesktopAppsPidWise.put(appName,hTableAggr);
								}
								catch(Exception e){
									// do nothing but we do not need to change the values
								}    
								
								// An empty parent pid is written as "0".
								String tmpPP = (String) jniParentPidList.get(index);
								if(tmpPP == null || tmpPP.trim().length() == 0) {
									tmpPP = "0";
								}
								// Detail line order: user, pid, cpu, memory, parent pid, io data
								// bytes, io data ops, io read, io write, page faults, virtual
								// bytes, handles, threads, working set.
								String s_temp = userName+";"+pid+";"+jniCpuList_+";"+jniMemList_+";"+
									tmpPP+";"+jniIoDataBytesList_+";"+jniIoDataOpsList_+";"+
									jniIoReadBytesList_+";"+jniIoWriteBytesList_+";"+jniPageFaultsList_+";"+
									jniVirtualBytesList_+";"+ jniHandleCountList_+";"+jniThreadCountList_+";"+ jniWorkingSetList_; 
									tmpArr.add(s_temp);
									pidMapping.put(pid,s_temp);
								pdHash.put(appName,tmpArr);
							}
							else{
								ArrayList tmpArr = new ArrayList();
								String jniCpuList_  = (String)jniCpuList.get(index); 
								String jniMemList_  = (String)jniMemList.get(index);      
								String jniHandleCountList_  = (String)jniHandleCountList.get(index);  
								String jniIoDataBytesList_  = (String)jniIoDataBytesList.get(index);
								String jniIoDataOpsList_  = (String)jniIoDataOpsList.get(index);   
								String jniIoReadBytesList_  = (String)jniIoReadBytesList.get(index);   
								String jniIoWriteBytesList_  = (String)jniIoWriteBytesList.get(index);  
								String jniPageFaultsList_  = (String)jniPageFaultsList.get(index);
								String jniThreadCountList_  = (String)jniThreadCountList.get(index);  
								String jniVirtualBytesList_  = (String)jniVirtualBytesList.get(index);    
								String jniWorkingSetList_  = (String)jniWorkingSetList.get(index);
								
								
								try{
									double jniCpuList__ = Double.parseDouble(jniCpuList_.trim());
									double jniMemList__ = Double.parseDouble(jniMemList_.trim());      
									double jniIoDataBytesList__ = Double.parseDouble(jniIoDataBytesList_.trim());
									double jniIoDataOpsList__ = Double.parseDouble(jniIoDataOpsList_.trim());   
									double jniIoReadBytesList__ = Double.parseDouble(jniIoReadBytesList_.trim());   
									double jniIoWriteBytesList__ = Double.parseDouble(jniIoWriteBytesList_.trim());  
									double jniPageFaultsList__ = Double.parseDouble(jniPageFaultsList_.trim());
									double jniVirtualBytesList__ = Double.parseDouble(jniVirtualBytesList_.trim());    
									double jniWorkingSetList__ = Double.parseDouble(jniWorkingSetList_.trim());
									
									jniCpuList_ = this.round(jniCpuList__, 4);
									jniMemList_ = this.round(jniMemList__, 4);
									jniIoDataBytesList_ = this.round(jniIoDataBytesList__, 4);
									jniIoDataOpsList_ = this.round(jniIoDataOpsList__, 4);
									jniIoReadBytesList_ = this.round(jniIoReadBytesList__, 4);
									jniIoWriteBytesList_ = this.round(jniIoWriteBytesList__, 4);
									jniPageFaultsList_ = this.round(jniPageFaultsList__, 4);
									jniVirtualBytesList_ = this.round(jniVirtualBytesList__, 4);
									jniWorkingSetList_ = this.round(jniWorkingSetList__, 4);
									//process name, cpu, memory, io read and io write bytes of the pid
									
									Hashtable hTableAggr = new Hashtable();    							    			
									ArrayList arrayListProcess = new ArrayList();
									arrayListProcess.add(processName);
									arrayListProcess.add(jniCpuList_);
									arrayListProcess.add(jniMemList_);
									arrayListProcess.add(jniIoReadBytesList_);
									arrayListProcess.add(jniIoWriteBytesList_);
									hTableAggr.put(pid,arrayListProcess);   							    			
									pubDesktopAppsPidWise.put(appName,hTableAggr);
								}
								catch(Exception e){
									// do nothing but we do not need to change the values
								}  
								
								
								String tmpPP = (String) jniParentPidList.get(index);
								if(tmpPP == null || tmpPP.trim().length() == 0) {
									tmpPP = "0";
								}
								String s_temp = userName+";"+pid+";"+jniCpuList_+";"+jniMemList_+";"+
									tmpPP+";"+jniIoDataBytesList_+";"+jniIoDataOpsList_+";"+
									jniIoReadBytesList_+";"+jniIoWriteBytesList_+";"+jniPageFaultsList_+";"+
									jniVirtualBytesList_+";"+ jniHandleCountList_+";"+jniThreadCountList_+";"+ jniWorkingSetList_;
									tmpArr.add(s_temp);
									pidMapping.put(pid,s_temp);
								pdHash.put(appName,tmpArr);
							}
							// Marks the pid so that the application passes skip it.
							this.PublishedDesktopsPIDSSeenAlready.add(pid);
						}						
					}
				}
				
				//keep only the top processes of desktops that have too many processes
				if(!isShowAllDesktopProcesses){
					// Desktops with at most desktopOSMaxCount detail lines keep all of them;
					// larger desktops keep only the lines of the pids chosen by getDDPids, ordered
					// by cpu.
					Hashtable pdhashnew = new Hashtable();
					String key  = "";
		    		String[] userProcesspids = null;
		    		for (Enumeration keyElem = pubDesktopAppsPidWise.keys() ; keyElem.hasMoreElements() ;) {
						key = (String)keyElem.nextElement();
						ArrayList pdArrNew = (ArrayList) pdHash.get(key);
						if(pdArrNew.size() <= desktopOSMaxCount){
							pdhashnew.put(key,pdArrNew);
							continue;
						}
						userProcesspids = getDDPids((Hashtable)pubDesktopAppsPidWise.get(key));
						if(userProcesspids != null){
							ArrayList newList = new ArrayList();
							for(int pidCnter=0; pidCnter < userProcesspids.length; pidCnter++){
								newList.add((String) pidMapping.get(userProcesspids[pidCnter]));
							}
							pdhashnew.put(key,newList);
						}					
					}
					pdHash = (Hashtable)pdhashnew.clone();
				}
				// From here, each desktop in dTable gets one measure: distinct session count, cpu,
				// memory and the rest in the shared order.
				if(dTable.size() == 0) return;
				ArrayList arrList = null;
				String key  = "";
				double cpu = 0;
				
				for (Enumeration keyElem = dTable.keys() ; keyElem.hasMoreElements() ;) {
					tmpList  = new ArrayList();
					key = (String)keyElem.nextElement();
					arrList = (ArrayList) dTable.get(key);
					ArrayList tmpListPids = (ArrayList)arrList.get(0);
					
				    Double countProcessesDouble = null;
					if(tmpListPids == null){
						countProcessesDouble = new Double("0");
					}
					else{
						countProcessesDouble = new Double(""+tmpListPids.size());
					}
					
					// cpu keeps this starting value when the stored sum cannot be parsed.
					cpu = -5;
					try{
						cpu = Double.parseDouble((String)arrList.get(1));
					}catch(Exception ex) {
						//do nothing
					}
					cpu = EgMainAgent.checkCpuCap( cpu);
					Double cpuDouble = new Double(cpu); // mapping for the CPU
					Double memDouble = new Double((String)arrList.get(2));
					
					Double handleCountDouble = new Double((String)arrList.get(3));
					Double ioDataBytesDouble = new Double((String)arrList.get(4));
					Double ioDataOpsDouble = new Double((String)arrList.get(5));
					Double ioReadBytesDouble = new Double((String)arrList.get(6));
					Double ioWriteBytesDouble = new Double((String)arrList.get(7));
					Double pageFilesDouble = new Double((String)arrList.get(8));
					Double threadCountDouble = new Double((String)arrList.get(9));
					Double virtualBytesDouble = new Double((String)arrList.get(10));
					Double workingSetDouble = new Double((String)arrList.get(11));
					

					tmpList.add(countProcessesDouble);
					tmpList.add(cpuDouble);
					tmpList.add(memDouble);
					
					if(measureCount > 3) {
						tmpList.add(handleCountDouble);
						tmpList.add(threadCountDouble);
						tmpList.add(ioDataBytesDouble);
						tmpList.add(ioDataOpsDouble);
						tmpList.add(ioReadBytesDouble);
						tmpList.add(ioWriteBytesDouble);
						tmpList.add(pageFilesDouble);
						tmpList.add(virtualBytesDouble);
						if(measureCount > 11) {
							tmpList.add(workingSetDouble);
						}
					}
					
					
					if(isShowOnlyActiveApps && countProcessesDouble.doubleValue()<=0)
						continue;
					this.addNewMeasure(key,tmpList);
				}
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
    }
    
  
	
	/**
	 * Chooses which processes of a large desktop to keep. Processes whose name is in the exclusion
	 * list are ranked separately by cpu, memory and io read bytes, and the top desktopOSCount of
	 * each ranking are kept, along with every other process. The union is returned sorted by cpu,
	 * highest first; e.g. with desktopOSCount 3 and ten excluded processes, between 3 and 9 of
	 * them survive, plus all the others. Returns null for a null table.
	 */
	public String[] getDDPids(Hashtable aHt) {
	    if(aHt == null) return null;
	    if(this.desktopOSProcessesList == null){
	    	this.desktopOSProcessesList = new ArrayList();
	    }
	    ArrayList dataList      = new ArrayList();
	    ArrayList nonDataList   = new ArrayList();

	    for(Enumeration e = aHt.keys();e.hasMoreElements();){
	    	String pid = (String)e.nextElement();
	    	ArrayList arr = (ArrayList)aHt.get(pid);
	    	// Entries with fewer than five fields are ignored.
	    	if(arr == null || arr.size() < 5) continue;
	    	//based on the process name we have to segregate all the process
	    	//dataList means the processes found to be part of the excluded processes.
	    	String pname = (String)arr.get(0);
	    	if(this.desktopOSProcessesList.contains(pname)){
	    		dataList.add(pid);
	    	}
	    	else{
	    		//other remaining process.
	    		nonDataList.add(pid);
	    	}
	    }
	    int dataListSize = dataList.size();
	    String[] dataListCPU = new String[dataListSize];
	    double[] dataListCPUValues = new double[dataListSize];
	    String[] dataListMEM = new String[dataListSize];
		double[] dataListMEMValues = new double[dataListSize];
		String[] dataListDOF = new String[dataListSize];
		double[] dataListDOFValues = new double[dataListSize];
		for(int i=0;i<dataListSize;++i){
	    	String pid = (String)dataList.get(i);
	    	ArrayList arr = (ArrayList)aHt.get(pid);
	    	String pname = (String)arr.get(0);
	    	String cpuStr = (String)arr.get(1);
	    	String memStr = (String)arr.get(2);
	    	String ioreadbytesStr = (String)arr.get(3);
	    	String iowritebytesStr = (String)arr.get(4);
	    	double cpuDouble = this.parseDoubleValue(cpuStr);
	    	dataListCPU[i] = pid;
	    	dataListCPUValues[i] = cpuDouble;
	    	
	    	double memDouble = this.parseDoubleValue(memStr);
	    	dataListMEM[i] = pid;
			dataListMEMValues[i] = memDouble;	
			
			double ioReadBytes = this.parseDoubleValue(ioreadbytesStr);
			dataListDOF[i] = pid;
	    	dataListDOFValues[i] = ioReadBytes;
		}
	    int dataListCPUSize = dataListCPU.length; 
		// Exchange sort into descending order: each element is swapped with any earlier, smaller
		// one, so after pass i the first i+1 values are in order; e.g. [1, 3, 2] becomes [3, 1, 2]
		// and then [3, 2, 1].
		for(int i = 0;i<dataListCPUSize;++i){
			for(int j =0;j<i;++j){
				if(dataListCPUValues[i]> dataListCPUValues[j]){
					double temp = dataListCPUValues[i];
					dataListCPUValues[i] = dataListCPUValues[j];
					dataListCPUValues[j] = temp;
				
					String tmpstr = dataListCPU[i];
					dataListCPU[i] = dataListCPU[j];
					dataListCPU[j] = tmpstr;
				}
			}
		}
		// Memory and io read bytes are ranked the same way, each with its own pid array.
		int dataListMEMSize = dataListMEM.length;
		for(int i = 0;i<dataListMEMSize;i++){
			for(int j =0;j<i;j++){
				if(dataListMEMValues[i]>dataListMEMValues[j]){
					double temp = dataListMEMValues[i];
					dataListMEMValues[i] = dataListMEMValues[j];
					dataListMEMValues[j] = temp;
					
					String tmpstr = dataListMEM[i];
					dataListMEM[i] = dataListMEM[j];
					dataListMEM[j] = tmpstr;
				}
			}
		}
		int dataListDOFSize = dataListDOF.length;
		for(int i = 0;i<dataListDOFSize;i++){
			for(int j =0;j<i;j++){
				if(dataListDOFValues[i]>dataListDOFValues[j]){
					double temp = dataListDOFValues[i];
					dataListDOFValues[i] = dataListDOFValues[j];
					dataListDOFValues[j] = temp;
					
					String tmpstr = dataListDOF[i];
					dataListDOF[i] = dataListDOF[j];
					dataListDOF[j] = tmpstr;
				}
			}
		}
					
		ArrayList cpuMemDofGrOne = new ArrayList();
	    
	    //the top excluded processes by cpu, memory and io read bytes
		int desktopOSCount = this.desktopOSCount;
		// The count is capped at the number of excluded processes; all three rankings have that
		// length.
		if(dataListCPUSize < this.desktopOSCount)
	    	desktopOSCount  = dataListCPUSize;
		for(int i=0;i<desktopOSCount;i++){
			String tmpid = dataListCPU[i];
			if(!cpuMemDofGrOne.contains(tmpid))
				cpuMemDofGrOne.add(tmpid);
			if(i < dataListMEMSize){
				tmpid = dataListMEM[i];
		    	if(!cpuMemDofGrOne.contains(tmpid))
					cpuMemDofGrOne.add(tmpid);		    	
		    }
			if(i < dataListDOFSize){
				tmpid = dataListDOF[i];
		    	if(!cpuMemDofGrOne.contains(tmpid))
					cpuMemDofGrOne.add(tmpid);
			}
		}
		// Top excluded processes come first, then all other pids; the two groups do not overlap,
		// so no pid repeats.
		ArrayList idList = new ArrayList();
		if(cpuMemDofGrOne.size() > 0){
			idList.addAll(cpuMemDofGrOne);
		}
		if(nonDataList.size() > 0){
			idList.addAll(nonDataList);
		}
		
		int idListSize = idList.size();
		String[] dataListIDList = new String[idListSize];
		double[] dataListIDListValues = new double[idListSize];
		for(int i=0;i<idListSize;++i){
	    	String pid = (String)idList.get(i);
	    	ArrayList arr = (ArrayList)aHt.get(pid);
	    	String pname = (String)arr.get(0);
	    	String sdcpuStr = (String)arr.get(1);
	    	double sdcpuDouble = this.parseDoubleValue(sdcpuStr);
	    	dataListIDList[i] = pid;
	    	dataListIDListValues[i] = sdcpuDouble;
		}
		
		idListSize = dataListIDList.length;
		// Final ranking by cpu, highest first, with the same exchange sort.
		for(int i = 0;i<idListSize;++i){
			for(int j =0;j<i;++j){
				if(dataListIDListValues[i] > dataListIDListValues[j]){
					double temp = dataListIDListValues[i];
					dataListIDListValues[i] = dataListIDListValues[j];
					dataListIDListValues[j] = temp;
				
					String tmpstr = dataListIDList[i];
					dataListIDList[i] = dataListIDList[j];
					dataListIDList[j] = tmpstr;
				}
			}
		}
		
		return dataListIDList;
	}
		
	
	  /**
	   * Parses a number, giving 0 for null, blank or unparsable text.
	   */
	  public double parseDoubleValue(String val) {   
	    try {
	    	if(val != null && val.trim().length() != 0){
		    	return Double.parseDouble(val);
	    	}
	    	else{
	    		return 0.0D;
	    	}
	    }catch(Exception e) {
	      return 0.0D;
	    } 
	  }
	
	/*
	 * @method: getTimes
	 * Returns a random time of the next day between the given hours
	 * */
	  	private long getTimes(int x, int y) {
	    long randTime = 0;
	    int startHour = x;
	    int endHour = y;
	    
    	// The hour falls in [x, y) and the minute and second in 0 to 58, each truncated from a
    	// random double; e.g. x 18 and y 22 give hours 18 to 21.
    	randTime = getRandomTime((double) startHour, (double) endHour);
    	int noOfMins = getRandomTime((double) 0, (double) 59); 
    	int noOfSecs = getRandomTime((double) 0, (double) 59);
 
	    Calendar c = Calendar.getInstance();
	    Date d1 = new java.util.Date();
	    long cTime = d1.getTime();
	    int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int date = c.get(Calendar.DATE);
		
		// Today's date at the random time plus diffTime falls on the next day, e.g. today at
		// 20:14:37 becomes tomorrow at 20:14:37.
		c.set(year,month,date,(int)randTime,noOfMins,noOfSecs);
		
    	return c.getTime().getTime() + diffTime;
  	}
  
  /*
 * @method: getRandomTime
 * To get the random time between the range x-y
 * */
private int getRandomTime(double  x, double y){
    double startHour = x;
    double endHour = y;
    double randomNum = new Random().nextDouble(); //in range [0,1)
    // The cast truncates, so y itself is never returned; for 0 and 59 the result is 0 to 58.
    double result = startHour + ((endHour - startHour) * randomNum); //in range of x - y
    
    return (int) result;
  }
  
  
  private ArrayList getProcessForDesktops(ArrayList userDeskTopsOutput, ArrayList procsOutput) {
	  ArrayList results = new ArrayList();
	  
	  //validate input
	  if(userDeskTopsOutput == null || userDeskTopsOutput.size() < 2) return results;
	  ArrayList appUserName = (ArrayList)userDeskTopsOutput.get(0);
	  if(appUserName == null || appUserName.size() == 0) return results;
	  if(procsOutput == null || procsOutput.size() == 0) return results;
	  
	  //process output from query process
	  ArrayList userProcessPidApp = new ArrayList();//user;session;exe;pid entries
	  // Header rows start with the translated USER column name and are skipped; a leading '>' is
	  // removed.
	  String agentCmd = EgLangInfo.getAgentCommandSearch("query process *","USER");
	  for(int i=0, lineCount = procsOutput.size();i < lineCount;++i){
		  String eachLine = (String)procsOutput.get(i);
		  if(eachLine == null || eachLine.trim().length() == 0) continue;
		  eachLine = eachLine.trim();
		  //to avoid headers
		  if(eachLine.startsWith(agentCmd)) continue;
		  if(eachLine.startsWith(">")) 
			  eachLine = eachLine.substring(1);
		  StringTokenizer stk = new StringTokenizer(eachLine);
		  int tokenCount = stk.countTokens();
		  if(tokenCount < 4) continue;
		  String userName = stk.nextToken();
		  String sessionName = "";
		  // With more than four tokens, a session column is present, possibly after extra user
		  // name words, which are joined until a token containing '#'; console and rdp sessions
		  // are skipped. Four-token rows have no session column.
		  if(tokenCount > 4){//the session name is present
			  sessionName = stk.nextToken();
			  if(sessionName.equalsIgnoreCase("console")) continue; //not interested in this process
			  while(sessionName.indexOf("#") < 0 && stk.hasMoreTokens()){
				  userName = userName + " " + sessionName;
				  sessionName = stk.nextToken();
			  }
			  if(sessionName.toLowerCase().startsWith("rdp")) continue; //not interested in this process
		  }
		  if(stk.countTokens() < 3) {
			  continue;
		  }
		  
		  // The session id column is skipped; then comes the pid, or the next token when that one
		  // is not a number.
		  stk.nextToken();
		  
		  String pid = stk.nextToken().trim();
          boolean flag = false;
          try {
              long pidLong = Long.parseLong(pid); //pid confirmed
              flag = true;
          }
          catch(Exception e) {
              flag = false;
          }
          if(!flag && stk.countTokens() >= 2) {
			  pid = stk.nextToken().trim();
			  try {
	              long pidLong = Long.parseLong(pid); //pid confirmed
	              flag = true;
	          }
	          catch(Exception e) {
	              flag = false;
	          }
		  }
		  if(!flag) continue;//invalid case
		   
		  String exePathName = stk.nextToken().trim();
          while(stk.hasMoreTokens()){
              exePathName = exePathName + " "+stk.nextToken();
          }
		  // Only rows whose name contains '.' are kept; a missing session becomes "ica-tcp#-1",
		  // the same form that desktop lines with an empty session get.
		  if(exePathName.indexOf(".") >= 0){//means executable is there
			  if(sessionName == null || sessionName.trim().length() 
					  == 0) {
				  sessionName = "ica-tcp#-1";
			  }
			  userProcessPidApp.add(userName+";"+sessionName+";"+exePathName+";"+pid);
		  }
		  	  
	  }
	  //at this point of stage we have username, session, exepath and pid in list of userProcessPidApp
	  if(userProcessPidApp == null || userProcessPidApp.size() == 0) return results;
	  //processing of userProcessPid to further detail
	  Hashtable hashUserProcessPid = new Hashtable();
	  for(int i = 0, lineCount = userProcessPidApp.size();i < lineCount;++i){
		  String eachLine = (String)userProcessPidApp.get(i);
		  if(eachLine == null || eachLine.trim().length() == 0) continue;
		  eachLine = eachLine.trim();
		  StringTokenizer stk = new StringTokenizer(eachLine,";");
		  if(stk.countTokens() < 4) continue;
		  String username = stk.nextToken();
		  String sessionname = stk.nextToken();
		  String exename = stk.nextToken();
		  String pid = stk.nextToken();
		  // E.g. the row "user1 ica-tcp#2 3 4120 winword.exe" is grouped under "ica-tcp#2:user1"
		  // as "winword.exe;4120".
		  String key = (sessionname+":"+username).toLowerCase();
		  String value = exename+";"+pid;
		  //process the hashtable
		  if(hashUserProcessPid != null && hashUserProcessPid.containsKey(key)){
			  ArrayList tmpArr = (ArrayList)hashUserProcessPid.get(key);
			  if(tmpArr != null){
				tmpArr.add(value); //appending the value
				hashUserProcessPid.put(key, tmpArr);
			  }
		  }else{
			  //no value is available in the hashtable
			  ArrayList tmpArr = new ArrayList();
			  tmpArr.add(value);
			  hashUserProcessPid.put(key, tmpArr);
		  }
	  } 
	  //processing for the desktop apps and the sessionName
	  for(int i=0, lineCount = appUserName.size();i < lineCount;++i){
		  String eachLine = (String)appUserName.get(i);
		  if(eachLine == null || eachLine.trim().length() == 0) continue;
		  eachLine = eachLine.trim();
		  String appName = "";
		  String userName = "";
		  // The first ':' splits the app name from the "session:user" part.
		  if(eachLine.indexOf(":") >= 0){
			  int index = eachLine.indexOf(":");
			  appName = eachLine.substring(0, index);
			  userName = eachLine.substring(index + 1);
			  //add the values to the results			  			  
			  if(userName.startsWith(":")){
				  userName = "ICA-tcp#-1"+userName;
			  }
			  results.add(appName);
			  if(this.isReportByDomainName){
				  results.add(userName.toLowerCase());
			  }
			  String tmpUserName = userName.toLowerCase();
			  //drop the domain part of the user name
			  if(tmpUserName.indexOf("\\") > -1 ){
				  int t = tmpUserName.indexOf(":");
				  String tmp1 = tmpUserName.substring(0,t);
				  String tmp2 = tmpUserName.substring(tmpUserName.indexOf("\\")+1);
				  tmpUserName = tmp1+":"+tmp2;
				  userName = tmpUserName;
			  }
			  
			  if(!this.isReportByDomainName){
				  results.add(userName);
			  }
			  
			  //means username is available in hashtable means processes are to be retrieved 
			  if(hashUserProcessPid != null && hashUserProcessPid.containsKey(tmpUserName)){
				  ArrayList tmpArr = (ArrayList)hashUserProcessPid.get(tmpUserName);
				  if(tmpArr != null && tmpArr.size() > 0)
					  results.addAll(tmpArr);				  
			  }
		  }
	  }
	    
	  return results;
  }  
  /**
   * Fills sessionNameHash and sessionWithUserHash from TSClientUserNames.exe output, run locally
   * through EgCtxClient or remotely through xcmdG. Each line is lowercased and its first three ';'
   * fields are read, e.g. "3;user1;pc01" maps "3" to client "pc01" and adds "user1" to pc01's user
   * list. A "-" client adds no mapping, and a "-" user or client adds no user entry.
   */
  private void setClientNameWithUserName(){
	  this.sessionWithUserHash = new java.util.Hashtable();
	  this.sessionNameHash =  new java.util.Hashtable();
	  ArrayList arr2 = new ArrayList();
	  if(!meAgentless) {
		  String tsuserDetailWsf = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
		  EgCtxClient p = new EgCtxClient(tsuserDetailWsf);
		  p.execute();
		  arr2 = p.getLines();
	  }
	  else {
		  checkNbt();
	        if(nbtName==null) {
	            xcmdG=null;
	            return ;
	        }
	        if(this.xcmdG == null) {
	            this.xcmdG = new XCmdGeneric(this.nbtName);
	        }
			ArrayList output = null;
			// The remote copy check runs when the counter is 0, and the counter wraps at a
			// threshold drawn anew each cycle by getRandom(maxTsClientCheckCt), between 6 and 18
			// when EgMainAgent.getRandom() returns a value in [0, 1].
			if(this.tsClientCheckCt == 0){
				if(!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
				}          	
			}
			this.tsClientCheckCt++;
			if(this.tsClientCheckCt >= this.getRandom(
					this.maxTsClientCheckCt)){
				this.tsClientCheckCt = 0;
			}
			output = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
			if(output == null || output.size() < 2) return;
			arr2 = (ArrayList)output.get(0);	      
	  }
	  if(arr2 == null || arr2.size() == 0) return;
	  int length = arr2.size();
	  for(int i=0;i<length;i++){		  
		  String tmpString = (String)arr2.get(i);
		  if(tmpString == null || tmpString.trim().length() == 0) continue;
		  tmpString = tmpString.trim().toLowerCase();
		  StringTokenizer st = new StringTokenizer(tmpString,";");
		  int noOftoks = st.countTokens();
		  if(noOftoks >= 3){
			  String s_sName = st.nextToken();
			  String s_username = st.nextToken();//username
			  String s_cName = st.nextToken();//clientName
			  if(!s_cName.equals("-")){//means client name is there
				  this.sessionNameHash.put(s_sName, s_cName);
			  }
			  if(s_username.equals("-") || s_cName.equals("-")) continue;
			  //create array list for cName and add all the users
			  ArrayList tempList = (ArrayList) this.sessionWithUserHash.get(s_cName);
			  if(tempList == null)
			  {
				  tempList = new ArrayList();
			  }
			  tempList.add(s_username);
			  this.sessionWithUserHash.put(s_cName, tempList);
		  }
	  }//end for loop
  }
  
  // maps the sessions to the applications running in them
  private void getSessionDetails(){
      this.sessionsToAppsHash = new Hashtable();
      ArrayList output = new ArrayList();
      // Runs CtxSessionDetails.ps1, through runAs on worker servers that have a domain user, and
      // fills sessionsToAppsHash.
      String cmdForGettingSessionDetails = EgInstallInfo.getInstallDir() + "/lib/CtxSessionDetails.ps1" ;
	  if (EgMainAgent.isPSSignedScriptEnabled)  {
		  cmdForGettingSessionDetails = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxSessionDetails.ps1" ;
	  }
	  CtxSessionsDiscover sd = null;
	  // A worker without a domain user runs the script directly, with the worker flag off.
	  if(this.isWorker){
		  if(domainUser.length() > 0){
			  String s = runAs + "\"" + cmdForGettingSessionDetails + "\"" ;
			  sd = new CtxSessionsDiscover(isXenApp6,s,isWorker);
		  }
		  else{
			  sd = new CtxSessionsDiscover(isXenApp6,cmdForGettingSessionDetails,false);
		  }
	  }
	  else{
		  sd = new CtxSessionsDiscover(isXenApp6,cmdForGettingSessionDetails,isWorker);
	  }
	  // Results come from the static CtxSessionsDiscover.getValue(), not from sd.
	  output = CtxSessionsDiscover.getValue();
	  
	  if(output != null && output.size() >= 2){
			ArrayList tmpList1 = (ArrayList) output.get(0);
			if(tmpList1 != null && tmpList1.size() != 0){
				int s = tmpList1.size();
				String tmp = "";
				for(int i=0;i<s;i++){
					tmp = (String)tmpList1.get(i);
					if(tmp != null){
						tmp = tmp.trim();
						if(tmp.length() !=0){
							StringTokenizer toks = new StringTokenizer(tmp,";");
							// A line needs at least ten ';' fields, but only the first (session
							// id, lowercased) and the third (application name) are used; an
							// application is appended once per line.
							if(toks.countTokens() >= 10){
								String sessionId = toks.nextToken().trim();
								sessionId = sessionId.toLowerCase();
								String userNameAndClientIP = toks.nextToken().trim();
								String applicationName = toks.nextToken().trim();
								
								ArrayList arr = (ArrayList)this.sessionsToAppsHash.get(sessionId);
								if(arr == null){
									arr = new ArrayList();
								}
								arr.add(applicationName);
								this.sessionsToAppsHash.put(sessionId,arr);
							}
						}
					}
				}
			}
	  }
  }
  
  /**
   * Collects window details for iexplore.exe processes into browserHash using BrowserUtil.exe
   * launched through ProcessStarter.exe, and maps iexplore.exe pids to their child pids. It runs
   * only when the latest .NET version found is at least 3.5. Each matching output line adds a
   * [class, title] pair under its pid, and an iexplore.exe pid with no line gets the single pair
   * ["IEFrame", "-"].
   */
  private void setBrowserDetails(){
	  EgDotNetHelper dotnetHelper = null;
	  ArrayList output = null;
	  String fileName = EgInstallInfo.getInstallDir()+"/lib/ProcessStarter.exe"; 
	  String browserUtilEXE =  EgInstallInfo.getInstallDir()+"/lib/BrowserUtil.exe";
	  String mshtmlDll = EgInstallInfo.getInstallDir()+"/lib/Microsoft.mshtml.dll";
	  this.browserHash = new Hashtable();
	  this.ieParentPidWithPidHash = new Hashtable();
      //check the .NET version on the remote host
      if(this.meAgentless){
          this.checkNbt();
          if(this.nbtName == null) return;
          try{
	          dotnetHelper = new EgDotNetHelper(this.nbtName,reportingName,this.meAgentless);
	          dotnetHelper.setDotNetVersions();
			  double latestDotNetVersion = dotnetHelper.getLatestDotNetVersion();
			  if(latestDotNetVersion < 3.5) {
				  return;
			  }
	          //copy the browser utility files to the remote host
	          XCmdGeneric xcmdG = null;
	    	  // A new runner local to this method, separate from the shared xcmdG field; each of
	    	  // the three files is copied only when missing.
	    	  xcmdG = new XCmdGeneric(this.nbtName);
	          String fileName1 = "BrowserUtil.exe";
	          String mshtmlDllStr = "Microsoft.mshtml.dll";
	          if(!xcmdG.checkForExeOnRemote(fileName1)) {
				  xcmdG.copyExeToRemote(browserUtilEXE,true);
			  }
	          if(!xcmdG.checkForExeOnRemote(mshtmlDllStr)) {
                  xcmdG.copyExeToRemote(mshtmlDll,true);
              }
	          if(!xcmdG.checkForExeOnRemote("ProcessStarter.exe")) {
                  xcmdG.copyExeToRemote(fileName,true);
              }
	          ArrayList output1 = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"ProcessStarter.exe "+ EgInstallInfo.getXCmdRemoteDirectory()+"BrowserUtil.exe");
	          if(output1 != null && output1.size()>= 2){
	        	  output = (ArrayList)output1.get(0);
	          }
          }
          catch(Exception e){
        	  // Any remote failure skips browser details for this cycle, leaving browserHash
        	  // empty.
        	  return;
          }
      }
      else{
		  dotnetHelper = new EgDotNetHelper();
	      dotnetHelper.setDotNetVersions();
		  double latestDotNetVersion = dotnetHelper.getLatestDotNetVersion();
		  System.out.println("[CtxAppTest] latestDotNetVersion "+latestDotNetVersion);
		  if(latestDotNetVersion < 3.5) return;
		  String cmd = fileName + " "+browserUtilEXE;
		  //runner run the cmd
		  EgBrowserUtil runner = new EgBrowserUtil(cmd);
		  runner.execute();
		  output = runner.getLines();
	  }
      if(output == null || output.size() == 0){
          return;
      }
	  else{
		  int a = output.size();
		  String s_lineFromRunner = "";
		  for(int i=0;i<a;i++){
			  s_lineFromRunner = (String)output.get(i);
			  if(s_lineFromRunner != null && s_lineFromRunner.trim().length() != 0){
				  s_lineFromRunner = s_lineFromRunner.trim();
				  if(s_lineFromRunner.startsWith("IE_PID")){
					  //IE_PID~!!~<pid>~!!~<window class>~!!~<title>
					  ArrayList ar = myTokenizer(s_lineFromRunner,"~!!~");
					  if(ar == null || ar.size() < 4) continue;
					  String fromWhere = (String)ar.get(0);
					  String pid = (String)ar.get(1);
					  String word = (String)ar.get(2);
					  String titleOfFrame = (String)ar.get(3);
					  ArrayList tempList = (ArrayList)this.browserHash.get(pid);
					  if(tempList == null){
						  tempList = new ArrayList();
					  }
					  ArrayList tempArr = new ArrayList();
					  tempArr.add(word);
					  tempArr.add(titleOfFrame);
					  tempList.add(tempArr);
					  this.browserHash.put(pid,tempList);
				  }
			  }
		  }
		  //end for
		  if(this.iePidList != null && this.iePidList.size() > 0){
			  ArrayList tempArrIe = new ArrayList();
			  ArrayList tempArrIe1 = new ArrayList();
			  tempArrIe1.add("IEFrame");
			  tempArrIe1.add("-");
			  tempArrIe.add(tempArrIe1);
			  int limit = this.iePidList.size();
			  String s_pid = "";
			  for(int i=0;i<limit;i++){
				  s_pid = (String)this.iePidList.get(i); 
				  if(s_pid == null || s_pid.trim().length() == 0) continue;
				  //now check for the browser list
				  if((ArrayList)this.browserHash.get(s_pid) == null){
					  this.browserHash.put(s_pid,tempArrIe);
				  }
				  // parentPidWithPidHash is keyed by parent pid, so this stores the children of
				  // the iexplore.exe pid.
				  ArrayList parentList = (ArrayList)this.parentPidWithPidHash.get(s_pid);
				  if(parentList != null && parentList.size() > 0){
					  this.ieParentPidWithPidHash.put(s_pid, parentList);
				  }
			  }			  
		  }
	  }
  }
  // splits the input at every occurrence of delim
  public ArrayList myTokenizer(String input, String delim) {
		// Splits on the whole delimiter string, trimming parts and keeping empty ones, whereas
		// StringTokenizer treats each delimiter character alone and drops empties; e.g.
		// "IE_PID~!!~4120~!!~IEFrame~!!~" gives ["IE_PID", "4120", "IEFrame", ""], and null or
		// empty input gives an empty list.
		if (input==null || input.length()==0)
			return new ArrayList();
			        
		StringTokenizer strtokz = null;
		ArrayList list = new ArrayList();
		String sComp=null;

		int startFrom=0;
		int nextIndex = input.indexOf(delim);
		while(nextIndex >=0) {
			list.add(input.substring(startFrom,nextIndex).trim());
			startFrom=nextIndex+delim.length();
			nextIndex = input.indexOf(delim,startFrom);
		}
		list.add(input.substring(startFrom).trim());

		return list;    
	}
  /**
   * Returns a value between half and one and a half times time, e.g. 6 to 18 for 12, scaled by
   * EgMainAgent.getRandom() and truncated to long.
   */
  public long getRandom(int time) {
      double iniVal = (double) time;
      double min = 0.5 * iniVal;
      double max = 1.5 * iniVal;
      double finalVal = min + EgMainAgent.getRandom()*(max-min);
      return (long) finalVal;
  }
}
