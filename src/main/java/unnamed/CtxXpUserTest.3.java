package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXpUserTest extends GenericTest
{
  ArrayList al_userList = null;
  ArrayList al_backUserList = null;
  private EgUtilities egutil;
  Hashtable perf1=new Hashtable();
  Hashtable sessionInstances=new Hashtable();
  long l_noOfUserSess=0;
  public boolean isDn=false;
  boolean isXenApp6=false;
  public boolean isReportByClientName=false;
  private Hashtable clientNameHash = new Hashtable();
  private Hashtable clientSessionUserHash = new Hashtable();
  private boolean ddComputaionFlag = true;
  public Hashtable userNameHash = new Hashtable();
  public String domainUser = "";
  public boolean isWorker = false;
  public boolean isWorkerChk = true;
  public int numberOfProcessors = EgMainAgent.numProcessors;
  private boolean isReportByDomainName = false;
  private boolean isShowProcessName = true;
  private boolean isAppsFromSession = false;
  private int testIniCheckCount = 0;
  private Hashtable sessionUserMapHash = new Hashtable();
  private boolean isICASessionObjInEnglish = true;
  private boolean isCollectExtendedMetrics = true;
  private boolean useWmiForIcaSession = false;
  private boolean use32BitCmdForIcaSession = false;
  private boolean isFirstTimeIcaValueCheck = true;
  private boolean isEnableBrowserMonitoring = false;
  private boolean isServerSpecific = false;
 
  private boolean isWin2003 = false;
  public ArrayList desktopOSProcessesList = new ArrayList();

  public int desktopOSCount=3;
  public int desktopOSMaxCount=10;
  
  public static Hashtable sessionCpuMemoryHash = new Hashtable();
  public static Hashtable sessionUserTimeHash = new Hashtable();
  
  private boolean reportTotal = false;

  private static String s_icaSessObject="ICA Session";
  
  private int checkCt=0;
  
  private static int maxCheckCt=12;
  
  private String execStr=null;
  private boolean isExec=false;
  
  private int noOfcount=1;
  
  private int interval=1;
  
  private String realCmd="";
  
  private String realCmd1="";
  
   public Vector users=new Vector();
   public Vector pids=new Vector();
   public Vector sessions=new Vector();
   public Hashtable pinfo=new Hashtable();
   public Hashtable userDD= new Hashtable();
   
   XCmdGeneric xcmdG = null;
   
   Hashtable userSessionMap=new Hashtable();
   
   ArrayList CtxUserInstances=null;
   
   public static int numMeasures = 17;
   
   boolean showPublishedDesktopsInfo = false;
   
   @Override
   public void computeMeasures(Hashtable h)
   {
        double t_cpu=0;
        double t_mem=0;
        double t_processMem=0;

        desktopOSProcessesList = EgMainAgent.excludedAppsList;
        // The ini settings are re-read once every six runs
        if(testIniCheckCount == 0) {
            IniFile iniProp = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
            String showProcessInfo = iniProp.getValue("AGENT_SETTINGS","ShowProcessNameInUserTestDD");
            // A missing or empty setting leaves the current flag unchanged. Any non-empty value
            // other than yes or true, in any case, turns the flag off.
            if(showProcessInfo != null && showProcessInfo.length() > 0) {
                showProcessInfo = showProcessInfo.trim();
                if(showProcessInfo.equalsIgnoreCase("yes") || showProcessInfo.equalsIgnoreCase("true")) {
                    isShowProcessName = true;
                } else {
                    isShowProcessName = false;
                }
            }

            String appsFromSession = iniProp.getValue("AGENT_SETTINGS","CtxAppsUsingSameExe");
            if(appsFromSession != null && appsFromSession.length() > 0) {
                appsFromSession = appsFromSession.trim();
                if(appsFromSession.equalsIgnoreCase("yes") || appsFromSession.equalsIgnoreCase("true")) {
                    isAppsFromSession = true;
                } else {
                    isAppsFromSession = false;
                }
            }

            String desktopOSProcesses = iniProp.getValue("EXCLUDE_APPLICATIONS","DesktopOSCount");
            if(desktopOSProcesses != null) {
                // A value that does not parse resets the count to its built-in default of 3, not
                // to the previous value. A missing key keeps the previous value.
                try {
                    desktopOSCount = Integer.parseInt(desktopOSProcesses.trim());
                } catch(Exception e) {
                    desktopOSCount = 3;
                }
            }

            String desktopOSMaxProcesses = iniProp.getValue("EXCLUDE_APPLICATIONS","DesktopOSMaxCount");
            if(desktopOSMaxProcesses != null) {
                // A value that does not parse resets the maximum to its built-in default of 10.
                try {
                    desktopOSMaxCount = Integer.parseInt(desktopOSMaxProcesses.trim());
                } catch(Exception e) {
                    desktopOSMaxCount = 10;
                }
            }
        }
        testIniCheckCount ++;
        if(testIniCheckCount >= 6) {
            testIniCheckCount = 0;
        }

        // Detect once whether this XenApp 6 server is a worker
        if (!meAgentless && isWorkerChk && isXenApp6 && domainUser.length() > 0) {
            String icaSessionScriptFile = EgInstallInfo.getInstallDir()+"/lib/XenAppDetect.ps1";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                icaSessionScriptFile = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XenAppDetect.ps1";
            }

            ArrayList outputList = egutil.getExecOutputLinesForPSCommand(icaSessionScriptFile);
            if (outputList != null && outputList.size() >= 2)
            {
                ArrayList counterValues = (ArrayList) outputList.get(0);
                if (counterValues != null && counterValues.size() > 0)
                {
                    int size = counterValues.size();
                    for (int j = 0; j < size; j++)
                    {
                        String instLine = (String) counterValues.get(j);
                        if(instLine == null )
                        {
                            continue;
                        }
                        instLine = instLine.trim();
                        if(instLine.length() == 0 )
                        {
                            continue;
                        }
                        // A line containing "Worker" anywhere marks the server as a worker. The
                        // startsWith test adds nothing beyond the indexOf test.
                        if(instLine.startsWith("Worker") || instLine.indexOf("Worker") > -1)
                        {
                            isWorker = true;
                        }
                    }
                }
            }
            isWorkerChk = false;
        }

        // With no explicit setting, or with "none", "null" or "auto", the operating system
        // decides: a name containing "2003" uses the counter API, and anything else, including an
        // unknown name, runs the command. Any other value than true or yes turns command execution
        // off.
        if(execStr == null || execStr.equalsIgnoreCase("none") || execStr.equalsIgnoreCase("null") || execStr.equalsIgnoreCase("auto")) {
            String osName = "";
            if(!meAgentless) {
                osName = new WindowsOsHelper(reportingName, meAgentless).setOs();
            } else {
                checkNbt();
                // In agentless mode, a host with no NetBIOS name cannot be queried. Its cached OS
                // name is removed and the test is stopped for good, not just for this run.
                if(nbtName == null){
                    System.out.println("Failed to get NbtName for " + targetHost);
                    WindowsOsHelper.osNameHash.remove(reportingName);
                    this.stopTest();
                    return;
                }
                osName = new WindowsOsHelper(nbtName, reportingName, meAgentless).setOs();
            }
            if(osName != null && osName.indexOf("2003") > -1 ) {
                isExec = false;
            } else {
                isExec = true;
            }
        } else if(execStr.equalsIgnoreCase("true") || execStr.equalsIgnoreCase("yes")) {
            isExec = true;
        } else {
            isExec = false;
        }

        // ddComputaionFlag is set on every run in client-name mode, before the client data is
        // refreshed.
        if(isReportByClientName)
        {
            ddComputaionFlag = true;
            setClientDetailsInfo();
        }

        if(isAppsFromSession && !meAgentless && isXenApp6) {
            getSessionDetails();
        }

        // These collections are replaced on every run, so nothing from a previous run leaks into
        // this one. That also means an early return further down leaves them empty.
        boolean al_isAllUsers = false;
        userSessionMap=new Hashtable();
        users = new Vector();
        pids = new Vector();
        pinfo = new Hashtable();
        sessions = new Vector();
        userDD = new Hashtable();

        // The NetBIOS name is required for every perfmon call below. Without it the run ends with
        // an error and the cached remote command helper is dropped, so it is rebuilt next time.
        if(isPerfmon)
        {
            checkNbt();
            if(nbtName == null){
                errorMsg = "Failed to get the NETBios name for  " + this.targetHost;
                setErrorMessage(errorMsg);
                xcmdG = null;
                return;
            }
            numberOfProcessors = EgMainAgent.numProcessors(nbtName);
            // The XenApp version check is cached per reportingName in a shared map. The helper
            // runs only on a cache miss, and isXenApp6 stays unchanged if the helper still stores
            // nothing.
            Boolean isXenApp6Obj = (Boolean) XenAppHelper.versionHash.get(reportingName);
            if(isXenApp6Obj == null) {
                XenAppHelper xenHelper = new XenAppHelper(nbtName,reportingName, true);
                xenHelper.setXenAppVersion();
                isXenApp6Obj = (Boolean) XenAppHelper.versionHash.get(reportingName);
                if(isXenApp6Obj != null) {
                    isXenApp6 = isXenApp6Obj.booleanValue();
                }
            } else {
                isXenApp6 = isXenApp6Obj.booleanValue();
            }

            if(xcmdG == null)
            {
                xcmdG=new XCmdGeneric(nbtName);
            }
            // The published-desktops script is copied to the remote host only when it is not
            // already there. The check itself runs on every perfmon run.
            if(!xcmdG.checkForExeOnRemote("getpublisheddesktops.wsf"))
            {
                xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+ "/lib/getpublisheddesktops.wsf",true);
            }
        }

        // An empty configured user list ends the run before any measure is reported, and the
        // shared static CPU and memory hashes are not updated either.
        if(al_backUserList == null || this.al_backUserList.size() ==0 )
        {
            return;
        }

        // al_templist keeps the previous run's user list. The "all" branch below uses it to stop
        // users who have disappeared.
        ArrayList  al_templist=al_userList;
        al_userList = new ArrayList();
        // Names are copied up to and including the first "all". Anything after "all" is ignored
        // because "all" already covers every user.
        for(int i=0; i< this.al_backUserList.size();i++)
        {
            al_userList.add((String)this.al_backUserList.get(i));
            if( (((String)this.al_backUserList.get(i)).equalsIgnoreCase("all")))
            {
                al_isAllUsers=true;
                break;
            }
        }

        if(showPublishedDesktopsInfo)
        {
            populatePublishedDesktopInfos();
        }
        if(isDn)
        {
            getPublishedApps();
        }

        // In "all" mode, the user list is replaced by the users currently found on the server. A
        // missing entry becomes an empty list.
        if(al_isAllUsers)
        {
            userSessionMap = getCtxUsers();
            setIdleDurations();
            al_userList =(ArrayList) userSessionMap.get("all");
            if(al_userList == null)
            {
                al_userList = new ArrayList();
            }
            if(al_templist != null && al_templist.size() > 0)
            {
                int tsize=al_templist.size();
                for(int i=0;i<tsize;i++)
                {
                    String mon_name=(String)al_templist.get(i);
                    // A user monitored last run but no longer present has its collection stopped.
                    // A lookup by indexOf is case-sensitive, so a name differing only in case also
                    // counts as gone.
                    if(!mon_name.equalsIgnoreCase("all"))
                    {
                        int idx=al_userList.indexOf(mon_name);
                        if(idx < 0)
                        {
                            stopForUser(mon_name);
                        }
                    }
                }
            }
            // With no users in "all" mode, only a placeholder "Total" row is reported, and only if
            // totals are enabled. The run then ends before the shared static hashes are written.
            if((al_userList==null) || (al_userList!=null && al_userList.size()==0))
            {
                if(reportTotal)
                {
                    // Placeholder Total layout: -5 marks a measure with no value, and 0 marks a
                    // summed measure with nothing to add (slots 6, 7 and 12 to 16). The length
                    // follows numMeasures: 17, then 33, 34, 40, 45 and 47, matching the thresholds
                    // tested below, so each row has exactly as many values as measures.
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    // Each numMeasures threshold equals the list length reached so far: 17, 33,
                    // 34, 40, 45. The nested tests therefore only ever add the next block of
                    // measures in order.
                    if(numMeasures > 17) {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33) {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 40) {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    if(numMeasures > 45) {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                }
                            }
                        }
                    }
                    addNewMeasure("Total",measureList);
                }
                return ;
            }
        }
        else
        {
            // Outside "all" mode, the session map and idle durations are still refreshed, because
            // the per-user measures below read both.
            userSessionMap = getCtxUsers();
            setIdleDurations();
        }
        // This guard keeps the "()" lookup in the parse loop from failing if the map was ever
        // cleared to null.
        if(sessionUserMapHash == null) {
            sessionUserMapHash = new Hashtable();
        }

        String[] instances=null;
        // Counter values per ICA session instance, filled from the command output
        Hashtable resultCollector = new Hashtable();

        if(!meAgentless)
        {
            if(isExec)
            {
                ArrayList outputList;
                if(useWmiForIcaSession){
                    // The trailing " 0" argument is added only when extended metrics are
                    // collected.
                    String icaSessionScriptFile= "cscript.exe //nologo "+ EgInstallInfo.getInstallDir()+"/lib/CtxXpUserTest.vbs";
                    if(isCollectExtendedMetrics) {
                        icaSessionScriptFile = "cscript.exe //nologo "+ EgInstallInfo.getInstallDir()+"/lib/CtxXpUserTest.vbs" + " 0" ;
                    }
                    System.out.println("[CtxXpUserTest] icaSessionScriptFile " + icaSessionScriptFile);
                    if(use32BitCmdForIcaSession){
                        outputList=egutil.getExecOutputLinesFor32BitCmd(icaSessionScriptFile);
                    } else{
                        outputList=egutil.getExecOutputLines(icaSessionScriptFile);
                    }
                } else if(isICASessionObjInEnglish) {
                    outputList=egutil.getExecOutputLines(realCmd);
                    // outputList.get(0) holds the output lines. A result with fewer than two
                    // entries is treated as no output at all.
                    if(outputList != null && outputList.size() >= 2) {
                        ArrayList counterValues=(ArrayList)outputList.get(0);
                        // When the English object name returns no rows, the alternate command
                        // realCmd1 is tried in the same run. If realCmd1 returns rows,
                        // isICASessionObjInEnglish is cleared and every later run calls only
                        // realCmd1.
                        if(counterValues == null || counterValues.size() == 0) {
                            outputList=egutil.getExecOutputLines(realCmd1);
                            if(outputList != null && outputList.size() >= 2) {
                                ArrayList retryValues=(ArrayList)outputList.get(0);
                                if(retryValues != null && retryValues.size() > 0)
                                {
                                    isICASessionObjInEnglish = false;
                                }
                            }
                        }
                    }
                } else {
                    outputList=egutil.getExecOutputLines(realCmd1);
                }

                // The same size checks apply to whichever command ran last. No output here ends
                // the run before per-user measures or the shared static hashes are written.
                if(outputList==null || outputList.size()<2)
                {
                    return;
                }

                ArrayList counterValues=(ArrayList)outputList.get(0);
                if(counterValues==null || counterValues.size()==0)
                {
                    return;
                }

                int csize=counterValues.size();
                ArrayList instanceList = new ArrayList();
                for(int m=0;m<csize;m++)
                {
                    String s_counterOutput=(String)counterValues.get(m);
                    if(s_counterOutput == null ) {
                        continue;
                    }
                    s_counterOutput = s_counterOutput.trim();
                    // Only lines holding '=', '(', ')' and a '#' after position 0 count as
                    // instance rows. The instance name is the text between the first '#' and the
                    // '='.
                    if(s_counterOutput.length() == 0 || s_counterOutput.indexOf("=") == -1 || s_counterOutput.indexOf("(") == -1
                            || s_counterOutput.indexOf(")") == -1 || s_counterOutput.indexOf("#") <= 0) {
                        continue;
                    }

                    // Example: in a line "Obj#RDP 1 (bob)=10#20#...", the instance name is "RDP 1
                    // (bob)" and the numbers come from everything after the '='.
                    int baseindex =s_counterOutput.indexOf("#");
                    int ind=s_counterOutput.indexOf("=");
                    String instanceName=s_counterOutput.substring(baseindex+1,ind);

                    // A name ending in "()" has no user in the counter. It is resolved through
                    // sessionUserMapHash using the upper-cased name as key, and it is skipped when
                    // that map has no non-blank entry for it.
                    if(instanceName.endsWith("()")) {
                        String instKey = instanceName.toUpperCase();
                        String update_instance = (String) sessionUserMapHash.get(instKey);
                        if(update_instance == null || update_instance.trim().length() == 0 ) {
                            continue;
                        }
                        instanceName = update_instance;
                    }

                    // The counter values after '=' are split on '#'. StringTokenizer drops empty
                    // fields, so two '#' in a row shift every later value one slot left.
                    StringTokenizer tokenizer=new StringTokenizer(s_counterOutput.substring(ind+1),"#");
                    int tokens=tokenizer.countTokens();
                    // Every instance row gets exactly 30 slots whatever the source, because later
                    // code reads values[k][0..29] and the per-user and per-client sums walk all 30
                    // indexes.
                    double[] counters = new double[30];
                    if(isCollectExtendedMetrics) {
                        // A row with fewer than 30 '#'-separated numbers is dropped whole, never
                        // padded. Its session then has no entry in resultCollector and its values
                        // row stays all zeros later.
                        if(tokens < 30) {
                            continue;
                        }
                        for(int k=0;k<30;k++) {
                            counters[k] = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        }
                    } else {
                        // The limited command yields 16 numbers. They are spread over the same
                        // 30-slot layout as the extended output, and -5 marks each slot that mode
                        // cannot supply, so all later code can index the same positions in either
                        // mode.
                        if(tokens < 16) {
                            continue;
                        }
                        double value0 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value1 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value2 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value3 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value4 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value5 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value6 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value7 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value8 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value9 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value10 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value11 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value12 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value13 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value14 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value15 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        // Mapping used below: value0 to value1 go to slots 0 and 1, value2 to
                        // value9 go to slots 3 to 10, value10 to value13 go to slots 15 to 18, and
                        // value14 and value15 go to slots 21 and 22. Every other slot is -5.
                        counters[0] = value0;
                        counters[1] = value1;
                        counters[2] = -5;
                        counters[3] = value2;
                        counters[4] = value3;
                        counters[5] = value4;
                        counters[6] = value5;
                        counters[7] = value6;
                        counters[8] = value7;
                        counters[9] = value8;
                        counters[10] = value9;
                        counters[11] = -5;
                        counters[12] = -5;
                        counters[13] = -5;
                        counters[14] = -5;
                        counters[15] = value10;
                        counters[16] = value11;
                        counters[17] = value12;
                        counters[18] = value13;
                        counters[19] = -5;
                        counters[20] = -5;
                        counters[21] = value14;
                        counters[22] = value15;
                        counters[23] = -5;
                        counters[24] = -5;
                        counters[25] = -5;
                        counters[26] = -5;
                        counters[27] = -5;
                        counters[28] = -5;
                        counters[29] = -5;
                    }
                    instanceList.add(instanceName);
                    resultCollector.put(instanceName, counters);

                    // Switch to the 32-bit command when the first WMI sample has no valid value
                    if(isFirstTimeIcaValueCheck && useWmiForIcaSession) {
                        // Counter values below zero mean "no value" throughout this method. The
                        // same rule decides whether a value is added to a sum further down.
                        if(counters[4] < 0) {
                            use32BitCmdForIcaSession = true;
                        }
                        isFirstTimeIcaValueCheck = false;
                    }
                }
                // The instances array keeps the order of the output rows. A name that appears
                // twice is listed twice but maps to a single entry in resultCollector.
                int instCount = instanceList.size();
                instances = new String[instCount];
                for(int k=0;k<instCount;k++) {
                    instances[k] = (String) instanceList.get(k);
                }
            }
            else if(!EgMainAgent.CtxXpUser)
            {
                // Without command execution, only instance names are discovered here. Counter
                // values are read later per user through EgJNIUtil.
                instances = EgJNIUtil.discoverInstances(s_icaSessObject);
            }
            else
            {
                // In this mode the instances are the user session entries gathered by getCtxUsers,
                // trimmed. If there are none, instances stays null and every monitored user is
                // stopped below.
                userSessionMap = getCtxUsers();
                if(CtxUserInstances != null) {
                    int size = CtxUserInstances.size();
                    instances = new String[size];
                    for(int k=0;k<size;k++) {
                        instances[k] = ((String) CtxUserInstances.get(k)).trim();
                    }
                }
            }
        }
        else if(isPerfmon)
        {
            if(isExec)
            {
                XCmdGeneric generic = new XCmdGeneric(nbtName);
                String perfmonExe = EgInstallInfo.getInstallDir() + "/lib/EgPerfmon.exe";
                // The presence of the perfmon helper on the remote host is re-checked at a random interval
                try {
                    // The remote copy of EgPerfmon.exe is checked only when checkCt is 0. checkCt
                    // goes back to 0 once it reaches a fresh random bound from
                    // getRandom(maxCheckCt), so the check repeats at a varying interval and not on
                    // every run.
                    if(checkCt == 0 && !generic.checkForExeOnRemote("EgPerfmon.exe")) {
                        generic.copyExeToRemote(perfmonExe, true);
                    }
                    checkCt++;
                    if(checkCt >= getRandom(maxCheckCt)) {
                        checkCt = 0;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                ArrayList outputList;
                if(isCollectExtendedMetrics) {
                    // The argument list is the sample count, the interval and then the counter
                    // list. The extended flag picks execCmd, which gives 30 values per row, or
                    // limitedExecCmd, which gives 16.
                    outputList = generic.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "EgPerfmon.exe "
                            + noOfcount + " " + interval + " " + execCmd);
                } else {
                    outputList = generic.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "EgPerfmon.exe "
                            + noOfcount + " " + interval + " " + limitedExecCmd);
                }
                if(outputList == null || outputList.size() < 2) {
                    return;
                }
                ArrayList counterValues = (ArrayList) outputList.get(0);
                if(counterValues == null || counterValues.size() == 0) {
                    return;
                }
                int csize = counterValues.size();
                ArrayList instanceList = new ArrayList();
                for(int m=0;m<csize;m++)
                {
                    String s_counterOutput=(String)counterValues.get(m);
                    if(s_counterOutput == null ) {
                        continue;
                    }
                    s_counterOutput = s_counterOutput.trim();
                    if(s_counterOutput.length() == 0 || s_counterOutput.indexOf("=") == -1 || s_counterOutput.indexOf("(") == -1
                            || s_counterOutput.indexOf(")") == -1 || s_counterOutput.indexOf("#") <= 0) {
                        continue;
                    }

                    int baseindex =s_counterOutput.indexOf("#");
                    int ind=s_counterOutput.indexOf("=");
                    String instanceName=s_counterOutput.substring(baseindex+1,ind);

                    StringTokenizer tokenizer=new StringTokenizer(s_counterOutput.substring(ind+1),"#");
                    int tokens=tokenizer.countTokens();
                    double[] counters = new double[30];
                    if(isCollectExtendedMetrics) {
                        if(tokens < 30) {
                            continue;
                        }
                        for(int k=0;k<30;k++) {
                            counters[k] = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        }
                    } else {
                        if(tokens < 16) {
                            continue;
                        }
                        double value0 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value1 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value2 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value3 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value4 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value5 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value6 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value7 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value8 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value9 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value10 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value11 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value12 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value13 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value14 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        double value15 = EgLangInfo.getDoubleValue(tokenizer.nextToken().trim());
                        counters[0] = value0;
                        counters[1] = value1;
                        counters[2] = -5;
                        counters[3] = value2;
                        counters[4] = value3;
                        counters[5] = value4;
                        counters[6] = value5;
                        counters[7] = value6;
                        counters[8] = value7;
                        counters[9] = value8;
                        counters[10] = value9;
                        counters[11] = -5;
                        counters[12] = -5;
                        counters[13] = -5;
                        counters[14] = -5;
                        counters[15] = value10;
                        counters[16] = value11;
                        counters[17] = value12;
                        counters[18] = value13;
                        counters[19] = -5;
                        counters[20] = -5;
                        counters[21] = value14;
                        counters[22] = value15;
                        counters[23] = -5;
                        counters[24] = -5;
                        counters[25] = -5;
                        counters[26] = -5;
                        counters[27] = -5;
                        counters[28] = -5;
                        counters[29] = -5;
                    }
                    instanceList.add(instanceName);
                    resultCollector.put(instanceName, counters);
                }
                int instCount = instanceList.size();
                instances = new String[instCount];
                for(int k=0;k<instCount;k++) {
                    instances[k] = (String) instanceList.get(k);
                }
            }
            else if(!EgMainAgent.CtxXpUser)
            {
                instances = EgJNIUtil.discoverPdhInstances(s_icaSessObject, nbtName);
            }
            else
            {
                userSessionMap = getCtxUsers();
                if(CtxUserInstances != null) {
                    int size = CtxUserInstances.size();
                    instances = new String[size];
                    for(int k=0;k<size;k++) {
                        instances[k] = ((String) CtxUserInstances.get(k)).trim();
                    }
                }
            }
        }

        // Per-user mode needs at least one instance. Without one, every monitored user is stopped
        // and only an optional placeholder Total row is reported.
        if(!isReportByClientName)
        {
            if(instances == null || instances.length == 0)
            {
                for(int i=0;i<al_userList.size();i++)
                {
                    stopForUser((String) al_userList.get(i));
                }
                if(al_isAllUsers && reportTotal)
                {
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    if(numMeasures > 17) {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33) {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 40) {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    if(numMeasures > 45) {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                }
                            }
                        }
                    }
                    addNewMeasure("Total",measureList);
                }
                return;
            }
            // Users with no matching instance are stopped and removed from this run's list. The
            // i-- step keeps the loop from skipping the element that slides into the freed index.
            for(int i=0;i<al_userList.size();i++)
            {
                String mon_name=(String) al_userList.get(i);
                // The match is a case-insensitive comparison against the whole instance names.
                if(!isPartOfArrayElementsIgnoreCase(instances, mon_name))
                {
                    stopForUser(mon_name);
                    al_userList.remove(i);
                    i--;
                }
            }
            // If the removals leave nobody, the run reports only the optional placeholder Total
            // row and ends.
            if(al_userList.size() == 0)
            {
                if(al_isAllUsers && reportTotal)
                {
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    measureList.add(new Double(0));
                    if(numMeasures > 17) {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33) {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 40) {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    if(numMeasures > 45) {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                }
                            }
                        }
                    }
                    addNewMeasure("Total",measureList);
                }
                return;
            }
        }

        if(!meAgentless)
        {
            EgCtxProcs procs = new EgCtxProcs();
            procs.execute();
            users = procs.getUsers();
            pids = procs.getPids();
            sessions = procs.getSessions();
            // The three vectors are parallel, one entry per process. If their sizes differ,
            // pid-to-user pairing would be wrong, so the run ends without reporting.
            if(users == null || pids == null || sessions == null || users.size() != pids.size()
                    || users.size() != sessions.size())
            {
                return;
            }
            // In client-name mode each pid is mapped to the user of its session, but only for
            // sessions that clientSessionUserHash knows.
            if(isReportByClientName)
            {
                userNameHash = new Hashtable();
                int sessionCount = sessions.size();
                int pidCount = pids.size();
                for(int k=0;k<pidCount;k++)
                {
                    if(k < sessionCount)
                    {
                        String pid = (String) pids.get(k);
                        String session = (String) sessions.get(k);
                        if(pid != null && session != null && clientSessionUserHash != null
                                && clientSessionUserHash.containsKey(session))
                        {
                            String sessionUser = (String) clientSessionUserHash.get(session);
                            userNameHash.put(pid, sessionUser);
                        }
                    }
                }
            }
            pinfo = getProcessInfo(false);
        }
        else if(isPerfmon)
        {
            getCtxProcs();
            // The agentless process list has no session vector, so only users and pids must match
            // in size.
            if(users == null || pids == null || users.size() != pids.size())
            {
                return;
            }
            pinfo = getProcessInfo(true);
        }

        // A server-specific setting overrides the agent-wide browser monitoring flag
        boolean browserMonitoring = false;
        if(EgMainAgent.isEnableBrowserMonitoring) {
            browserMonitoring = true;
        }
        if(isServerSpecific) {
            if(isEnableBrowserMonitoring) {
                browserMonitoring = true;
            } else {
                browserMonitoring = false;
            }
        }
        if(browserMonitoring && !isWin2003) {
            setBrowserDetails();
        }

        if(!isReportByClientName)
        {
            // Domain-name reporting replaces the per-user rows entirely. It returns before the
            // shared static CPU and memory hashes are written.
            if(isReportByDomainName)
            {
                addToReportByDomainName(instances, resultCollector, al_isAllUsers);
                return;
            }
            double totalCtr4Kb = 0;
            double totalCtr3Kb = 0;
            double totalMemCpu6 = 0;
            double totalMemCpu5 = 0;
            double totalMemCpu4 = 0;
            double totalMemCpu3 = 0;
            double totalMemCpu2 = 0;
            double totalMemCpu7 = 0;
            double totalMemCpu8 = 0;
            for(int userIndex=0; userIndex<al_userList.size(); userIndex++)
            {
                String userName = (String) al_userList.get(userIndex);
                System.out.println("Perf for user " + userIndex + " " + userName + " " + reportingName + " " + new Date());
                EgJNIUtil util = null;
                boolean isNewUtil = false;
                // Counter-API collection keeps one EgJNIUtil per user across runs in perf1, so a
                // query opened in an earlier run is reused. Command execution reads
                // resultCollector instead and needs no util.
                if(!isExec)
                {
                    if(perf1.containsKey(userName)) {
                        util = (EgJNIUtil) perf1.get(userName);
                    } else {
                        util = new EgJNIUtil();
                        perf1.put(userName, util);
                        isNewUtil = true;
                    }
                }
                Vector shortNames = new Vector();
                Vector fullNames = new Vector();
                for(int k=0;k<instances.length;k++)
                {
                    // An instance belongs to the user only when the text inside its first "(...)"
                    // equals the user name, ignoring case. Containing the name is not enough, so
                    // "ann" does not match "(joanne)".
                    if(instances[k].toLowerCase().indexOf(userName.toLowerCase()) != -1)
                    {
                        int open = instances[k].indexOf("(");
                        if(open >= 0)
                        {
                            int close = instances[k].indexOf(")");
                            if(close >= 0)
                            {
                                String inner = instances[k].substring(open + 1, close);
                                if(userName.equalsIgnoreCase(inner))
                                {
                                    // The short name is the text before " (user)", with the single
                                    // character in front of "(" dropped. Example: "RDP-Tcp 3
                                    // (alice)" gives "RDP-Tcp 3".
                                    shortNames.add(instances[k].substring(0, instances[k].indexOf("(" + inner + ")") - 1));
                                    fullNames.add(instances[k]);
                                }
                            }
                        }
                    }
                }
                // A changed set of sessions needs a fresh counter query for the user
                if(!isExec && !isNewUtil)
                {
                    Vector previous = (Vector) sessionInstances.get(userName);
                    if(previous != null && !previous.equals(fullNames))
                    {
                        stopForUser(userName);
                        util = new EgJNIUtil();
                        perf1.put(userName, util);
                    }
                }
                sessionInstances.put(userName, fullNames);
                String[] shortInstances = new String[shortNames.size()];
                String[] userInstances = new String[fullNames.size()];
                shortNames.copyInto(shortInstances);
                fullNames.copyInto(userInstances);
                double[][] values = null;
                try
                {
                    if(!meAgentless)
                    {
                        if(isExec)
                        {
                            // Sessions with no parsed row keep a row of 30 zeros. Those zeros
                            // count in the sums, and the session still counts toward the session
                            // total.
                            int length = userInstances.length;
                            values = new double[length][30];
                            for(int k=0;k<length;k++)
                            {
                                String inst = userInstances[k];
                                if(resultCollector.containsKey(inst))
                                {
                                    values[k] = (double[]) resultCollector.get(inst);
                                }
                            }
                        }
                        else
                        {
                            values = util.getCounterValue(s_icaSessObject, userInstances, s_a_icaSessCtrs);
                        }
                    }
                    else if(isPerfmon)
                    {
                        if(isExec)
                        {
                            int length = userInstances.length;
                            values = new double[length][30];
                            for(int k=0;k<length;k++)
                            {
                                String inst = userInstances[k];
                                if(resultCollector.containsKey(inst))
                                {
                                    values[k] = (double[]) resultCollector.get(inst);
                                }
                            }
                        }
                        else
                        {
                            long startTime = System.currentTimeMillis();
                            values = util.getCounterValue(s_icaSessObject, userInstances, s_a_icaSessCtrs, nbtName, "perfmon");
                            long elapsed = System.currentTimeMillis() - startTime;
                            System.out.println("Time for user " + userIndex + " " + userName + " " + reportingName + " " + elapsed);
                        }
                    }
                }
                catch(Exception e) {}
                boolean hasValues = true;
                if(values == null)
                {
                    stopForUser(userName);
                    hasValues = false;
                }
                // l_noOfUserSess is shared with the client-name branch and is reset for each user
                // before counting.
                l_noOfUserSess = 0;
                double ctrSum0 = 0;
                double ctrSum1 = 0;
                double ctrSum2 = 0;
                double ctrSum3 = 0;
                double ctrSum4 = 0;
                double ctrSum5 = 0;
                double ctrSum6 = 0;
                double ctrSum7 = 0;
                double ctrSum8 = 0;
                double ctrSum9 = 0;
                double ctrSum10 = 0;
                double ctrSum11 = 0;
                double ctrSum12 = 0;
                double ctrSum13 = 0;
                double ctrSum14 = 0;
                double ctrSum15 = 0;
                double ctrSum16 = 0;
                double ctrSum17 = 0;
                double ctrSum18 = 0;
                double ctrSum19 = 0;
                double ctrSum20 = 0;
                double ctrSum21 = 0;
                double ctrSum22 = 0;
                double ctrSum23 = 0;
                double ctrSum24 = 0;
                double ratioPct = 0;
                double ctrSum25 = 0;
                double ctrSum26 = 0;
                double ctrSum27 = 0;
                double ctrSum28 = 0;
                double ctrSum29 = 0;
                double kbSum = 0;
                ArrayList measureList = new ArrayList();
                for(int k=0;k<userInstances.length;k++)
                {
                    // Every instance in userInstances already matched this user, so this test
                    // always passes and each of the user's sessions is counted.
                    if(userInstances[k].toLowerCase().indexOf(userName.toLowerCase()) != -1)
                    {
                        l_noOfUserSess += 1;
                        if(values != null && values.length > k && values[k] != null)
                        {
                            int length = values[k].length;
                            // Negative values mean "not available". They are left out of the sums
                            // but the session still counts, so an average can be pulled toward
                            // zero. Example: 4000 and -5 over two sessions average 4000/(2*1000) =
                            // 2.
                            if(length > 0 && values[k][0] >= 0) {
                                ctrSum0 += values[k][0];
                            }
                            if(length > 1 && values[k][1] >= 0) {
                                ctrSum1 += values[k][1];
                            }
                            if(length > 2 && values[k][2] >= 0) {
                                ctrSum2 += values[k][2];
                            }
                            if(length > 3 && values[k][3] >= 0) {
                                ctrSum3 += values[k][3];
                            }
                            if(length > 4 && values[k][4] >= 0) {
                                ctrSum4 += values[k][4];
                            }
                            if(length > 5 && values[k][5] >= 0) {
                                ctrSum5 += values[k][5];
                            }
                            if(length > 6 && values[k][6] >= 0) {
                                ctrSum6 += values[k][6];
                            }
                            if(length > 7 && values[k][7] >= 0) {
                                ctrSum7 += values[k][7];
                            }
                            // Index 7 is added per session without the divide by 1000 that the
                            // other averages use, so this slot is a plain per-session mean.
                            // Example: 30 and 50 over two sessions give 40.
                            if(length > 8 && values[k][8] >= 0) {
                                ctrSum8 += values[k][8];
                            }
                            if(length > 9 && values[k][9] >= 0) {
                                ctrSum9 += values[k][9];
                            }
                            if(length > 10 && values[k][10] >= 0) {
                                ctrSum10 += values[k][10];
                            }
                            if(length > 11 && values[k][11] >= 0) {
                                ctrSum11 += values[k][11];
                            }
                            if(length > 12 && values[k][12] >= 0) {
                                ctrSum12 += values[k][12];
                            }
                            if(length > 13 && values[k][13] >= 0) {
                                ctrSum13 += values[k][13];
                            }
                            if(length > 14 && values[k][14] >= 0) {
                                ctrSum14 += values[k][14];
                            }
                            if(length > 15 && values[k][15] >= 0) {
                                ctrSum15 += values[k][15];
                            }
                            if(length > 16 && values[k][16] >= 0) {
                                ctrSum16 += values[k][16];
                            }
                            if(length > 17 && values[k][17] >= 0) {
                                ctrSum17 += values[k][17];
                            }
                            if(length > 18 && values[k][18] >= 0) {
                                ctrSum18 += values[k][18];
                            }
                            if(length > 19 && values[k][19] >= 0) {
                                ctrSum19 += values[k][19];
                            }
                            if(length > 20 && values[k][20] >= 0) {
                                ctrSum20 += values[k][20];
                            }
                            if(length > 21 && values[k][21] >= 0) {
                                ctrSum21 += values[k][21];
                            }
                            if(length > 22 && values[k][22] >= 0) {
                                ctrSum22 += values[k][22];
                            }
                            if(length > 23 && values[k][23] >= 0) {
                                ctrSum23 += values[k][23];
                            }
                            if(length > 24 && values[k][24] >= 0) {
                                ctrSum24 += values[k][24];
                            }
                            if(length > 25 && values[k][25] >= 0) {
                                ctrSum25 += values[k][25];
                            }
                            if(length > 26 && values[k][26] >= 0) {
                                ctrSum26 += values[k][26];
                            }
                            if(length > 27 && values[k][27] >= 0) {
                                ctrSum27 += values[k][27];
                            }
                            if(length > 28 && values[k][28] >= 0) {
                                ctrSum28 += values[k][28];
                            }
                            if(length > 29 && values[k][29] >= 0) {
                                ctrSum29 += values[k][29];
                            }
                        }
                    }
                }
                double ctrKb3 = 0;
                double ctrKb4 = 0;
                double ctrAvg5 = 0;
                double ctrAvg6 = 0;
                double ctrAvg7 = 0;
                double ctrAvg8 = 0;
                double ctrAvg9 = 0;
                double ctrAvg10 = 0;
                double ctrAvg11 = 0;
                double ctrAvg12 = 0;
                double ctrAvg13 = 0;
                double ctrAvg14 = 0;
                double ctrAvg15 = 0;
                double ctrAvg16 = 0;
                double ctrAvg17 = 0;
                double ctrAvg18 = 0;
                double ctrAvg19 = 0;
                double ctrAvg20 = 0;
                double ctrAvg21 = 0;
                double ctrAvg22 = 0;
                double ctrAvg23 = 0;
                double ctrAvg24 = 0;
                double ctrAvg25 = 0;
                double ctrAvg26 = 0;
                double ctrAvg27 = 0;
                double ctrAvg28 = 0;
                // Slots 3 and 4 are reported as totals in thousands, not per-session averages.
                // Example: 3000 and 5000 give 8. The other slots are averaged per session after
                // dividing by 1000, for example 4000 and 6000 over two sessions give 5. A sum of
                // zero leaves the measure at 0.
                if(ctrSum3 > 0 && l_noOfUserSess > 0) {
                    ctrKb3 = ctrSum3 / 1000.0;
                }
                if(ctrSum4 > 0 && l_noOfUserSess > 0) {
                    ctrKb4 = ctrSum4 / 1000.0;
                }
                if(ctrSum5 > 0 && l_noOfUserSess > 0) {
                    ctrAvg5 = ctrSum5 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum6 > 0 && l_noOfUserSess > 0) {
                    ctrAvg6 = ctrSum6 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum9 > 0 && l_noOfUserSess > 0) {
                    ctrAvg9 = ctrSum9 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum10 > 0 && l_noOfUserSess > 0) {
                    ctrAvg10 = ctrSum10 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum11 > 0 && l_noOfUserSess > 0) {
                    ctrAvg11 = ctrSum11 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum12 > 0 && l_noOfUserSess > 0) {
                    ctrAvg12 = ctrSum12 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum13 > 0 && l_noOfUserSess > 0) {
                    ctrAvg13 = ctrSum13 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum14 > 0 && l_noOfUserSess > 0) {
                    ctrAvg14 = ctrSum14 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum15 > 0 && l_noOfUserSess > 0) {
                    ctrAvg15 = ctrSum15 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum16 > 0 && l_noOfUserSess > 0) {
                    ctrAvg16 = ctrSum16 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum17 > 0 && l_noOfUserSess > 0) {
                    ctrAvg17 = ctrSum17 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum18 > 0 && l_noOfUserSess > 0) {
                    ctrAvg18 = ctrSum18 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum19 > 0 && l_noOfUserSess > 0) {
                    ctrAvg19 = ctrSum19 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum20 > 0 && l_noOfUserSess > 0) {
                    ctrAvg20 = ctrSum20 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum21 > 0 && l_noOfUserSess > 0) {
                    ctrAvg21 = ctrSum21 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum22 > 0 && l_noOfUserSess > 0) {
                    ctrAvg22 = ctrSum22 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum23 > 0 && l_noOfUserSess > 0) {
                    ctrAvg23 = ctrSum23 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum24 > 0 && l_noOfUserSess > 0) {
                    ctrAvg24 = ctrSum24 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum25 > 0 && l_noOfUserSess > 0) {
                    ctrAvg25 = ctrSum25 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum26 > 0 && l_noOfUserSess > 0) {
                    ctrAvg26 = ctrSum26 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum27 > 0 && l_noOfUserSess > 0) {
                    ctrAvg27 = ctrSum27 / 1000.0 / l_noOfUserSess;
                }
                if(ctrSum28 > 0 && l_noOfUserSess > 0) {
                    ctrAvg28 = ctrSum28 / 1000.0 / l_noOfUserSess;
                }
                // Measure order: session count, three per-session averages (slot 2 only with
                // extended metrics), then memory and CPU from getMemCpuForUser, then six counter
                // measures, then the remaining process figures. Changing this order shifts every
                // measure after it.
                measureList.add(new Double(l_noOfUserSess));
                if(l_noOfUserSess != 0 && hasValues)
                {
                    measureList.add(new Double(ctrSum0 / (l_noOfUserSess * 1000.0)));
                    measureList.add(new Double(ctrSum1 / (l_noOfUserSess * 1000.0)));
                    if(isCollectExtendedMetrics) {
                        measureList.add(new Double(ctrSum2 / (l_noOfUserSess * 1000.0)));
                    } else {
                        measureList.add(new Double(-5));
                    }
                }
                else
                {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                }
                // These slots come only from the extended command. In limited mode they are forced
                // to -5 rather than reported as 0, and this happens before the block that adds
                // them.
                if(!isCollectExtendedMetrics)
                {
                    ctrAvg11 = -5;
                    ctrAvg12 = -5;
                    ctrAvg13 = -5;
                    ctrAvg14 = -5;
                    ctrAvg19 = -5;
                    ctrAvg20 = -5;
                    ctrAvg23 = -5;
                    ctrAvg24 = -5;
                    ctrAvg25 = -5;
                    ctrAvg26 = -5;
                    ctrAvg27 = -5;
                    ctrAvg28 = -5;
                    ctrSum29 = -5;
                }
                double[] memCpuForUser = getMemCpuForUser(userName);
                measureList.add(new Double(memCpuForUser[0]));
                measureList.add(new Double(memCpuForUser[1]));
                if(l_noOfUserSess != 0 && hasValues)
                {
                    // Only totals above zero go into the Total row.
                    if(al_isAllUsers && reportTotal)
                    {
                        if(ctrKb3 > 0 && l_noOfUserSess > 0) {
                            totalCtr3Kb += ctrKb3;
                        }
                        if(ctrKb4 > 0 && l_noOfUserSess > 0) {
                            totalCtr4Kb += ctrKb4;
                        }
                    }
                    measureList.add(new Double(ctrKb3));
                    measureList.add(new Double(ctrKb4));
                    measureList.add(new Double(ctrAvg5));
                    measureList.add(new Double(ctrAvg6));
                    // Slots 7 and 8 are averaged per session without scaling. A zero sum falls
                    // back to 0.
                    if(ctrSum7 > 0 && l_noOfUserSess > 0) {
                        measureList.add(new Double(ctrSum7 / l_noOfUserSess));
                    } else {
                        measureList.add(new Double(ctrAvg7));
                    }
                    if(ctrSum8 > 0 && l_noOfUserSess > 0) {
                        measureList.add(new Double(ctrSum8 / l_noOfUserSess));
                    } else {
                        measureList.add(new Double(ctrAvg8));
                    }
                }
                else
                {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                }
                double memCpuExtra7 = 0;
                double memCpuExtra8 = 0;
                // Process figures from index 2 onward fill the list up to numMeasures. Indexes 7
                // and 8 are held back for the last two measures. With 17 measures, the list holds
                // 12 values before this loop, so indexes 2 to 6 complete it.
                if(measureList.size() < numMeasures)
                {
                    for(int k=2;k<memCpuForUser.length;k++)
                    {
                        // Total sums are taken for every index, even after the list is full, so
                        // the Total row can include figures that this user's row leaves out.
                        if(al_isAllUsers && reportTotal)
                        {
                            if(k == 2 && memCpuForUser[k] > 0) {
                                totalMemCpu2 += memCpuForUser[k];
                            } else if(k == 3 && memCpuForUser[k] > 0) {
                                totalMemCpu3 += memCpuForUser[k];
                            } else if(k == 4 && memCpuForUser[k] > 0) {
                                totalMemCpu4 += memCpuForUser[k];
                            } else if(k == 5 && memCpuForUser[k] > 0) {
                                totalMemCpu5 += memCpuForUser[k];
                            } else if(k == 6 && memCpuForUser[k] > 0) {
                                totalMemCpu6 += memCpuForUser[k];
                            } else if(k == 7 && memCpuForUser[k] > 0) {
                                memCpuExtra7 = memCpuForUser[k];
                                totalMemCpu7 += memCpuExtra7;
                            } else if(k == 8 && memCpuForUser[k] > 0) {
                                memCpuExtra8 = memCpuForUser[k];
                                totalMemCpu8 += memCpuExtra8;
                            }
                        }
                        if(k == 7) {
                            memCpuExtra7 = memCpuForUser[k];
                        } else if(k == 8) {
                            memCpuExtra8 = memCpuForUser[k];
                        } else {
                            // Only process figures 2 and 3 that are zero or more feed the shared
                            // process-memory total.
                            if((k == 2 || k == 3) && memCpuForUser[k] >= 0) {
                                t_processMem += memCpuForUser[k];
                            }
                            measureList.add(new Double(memCpuForUser[k]));
                            if(measureList.size() >= numMeasures) {
                                break;
                            }
                        }
                    }
                }
                if(numMeasures > 17)
                {
                    if(l_noOfUserSess != 0 && hasValues)
                    {
                        measureList.add(new Double(ctrAvg9));
                        measureList.add(new Double(ctrAvg10));
                        measureList.add(new Double(ctrAvg11));
                        measureList.add(new Double(ctrAvg12));
                        measureList.add(new Double(ctrAvg13));
                        measureList.add(new Double(ctrAvg14));
                        measureList.add(new Double(ctrAvg15));
                        measureList.add(new Double(ctrAvg16));
                        measureList.add(new Double(ctrAvg17));
                        measureList.add(new Double(ctrAvg18));
                        measureList.add(new Double(ctrAvg19));
                        measureList.add(new Double(ctrAvg20));
                        measureList.add(new Double(ctrAvg21));
                        measureList.add(new Double(ctrAvg22));
                        measureList.add(new Double(ctrAvg23));
                        measureList.add(new Double(ctrAvg24));
                        if(numMeasures > 33)
                        {
                            // CPU scaled by the processor count, capped at 100
                            double scaledCpu = memCpuForUser[1];
                            if(scaledCpu >= 0) {
                                scaledCpu *= (double) numberOfProcessors;
                                if(scaledCpu >= 100) {
                                    scaledCpu = 100;
                                }
                            }
                            measureList.add(new Double(scaledCpu));
                            if(numMeasures > 34)
                            {
                                // Ratio of the slot 4 total to the slot 6 average, as a percent
                                // capped at 100. Example: 50 / 200 * 100 = 25. It stays 0 when
                                // either value is zero.
                                if(ctrKb4 > 0 && ctrAvg6 > 0) {
                                    ratioPct = ctrKb4 / ctrAvg6 * 100.0;
                                    if(ratioPct >= 100) {
                                        ratioPct = 100;
                                    }
                                }
                                // kbSum adds both thousand-scaled totals. Example: 8 + 3 = 11.
                                if(ctrKb3 > 0) {
                                    kbSum += ctrKb3;
                                }
                                if(ctrKb4 > 0) {
                                    kbSum += ctrKb4;
                                }
                                measureList.add(new Double(ratioPct));
                                measureList.add(new Double(ctrAvg25));
                                measureList.add(new Double(ctrAvg26));
                                measureList.add(new Double(ctrAvg27));
                                measureList.add(new Double(ctrAvg28));
                                measureList.add(new Double(ctrSum29));
                                if(numMeasures > 40)
                                {
                                    ArrayList idleDurations = getIdleDurations(userName);
                                    // Idle durations need all four entries, otherwise four -5
                                    // values are used. The idle values are stored as Double
                                    // objects and added as they are.
                                    if(idleDurations != null && idleDurations.size() >= 4)
                                    {
                                        Double firstIdle = (Double) idleDurations.get(0);
                                        Double secondIdle = (Double) idleDurations.get(1);
                                        Double thirdIdle = (Double) idleDurations.get(2);
                                        Double fourthIdle = (Double) idleDurations.get(3);
                                        measureList.add(firstIdle);
                                        measureList.add(secondIdle);
                                        measureList.add(thirdIdle);
                                        measureList.add(fourthIdle);
                                    }
                                    else
                                    {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                    }
                                    measureList.add(new Double(kbSum));
                                    if(numMeasures > 45)
                                    {
                                        measureList.add(new Double(memCpuExtra7));
                                        measureList.add(new Double(memCpuExtra8));
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        if(numMeasures > 33)
                        {
                            measureList.add(new Double(-5));
                            if(numMeasures > 34)
                            {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                            }
                        }
                    }
                }
                // Only positive memory and CPU values are added to the totals for this
                // reportingName.
                if(memCpuForUser[0] > 0) {
                    t_mem += memCpuForUser[0];
                }
                if(memCpuForUser[1] > 0) {
                    t_cpu += memCpuForUser[1];
                }
                addNewMeasure(userName, measureList);
            }
            if(al_isAllUsers && reportTotal)
            {
                // The Total row carries only sums that make sense across users: slots 3 and 4 in
                // thousands, process figures 2 to 6, and figures 7 and 8. All per-session averages
                // are -5.
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalCtr3Kb));
                measureList.add(new Double(totalCtr4Kb));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalMemCpu2));
                measureList.add(new Double(totalMemCpu3));
                measureList.add(new Double(totalMemCpu4));
                measureList.add(new Double(totalMemCpu5));
                measureList.add(new Double(totalMemCpu6));
                if(numMeasures > 17) {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    if(numMeasures > 33) {
                        measureList.add(new Double(-5));
                        if(numMeasures > 34) {
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if(numMeasures > 40) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 45) {
                                    measureList.add(new Double(totalMemCpu7));
                                    measureList.add(new Double(totalMemCpu8));
                                }
                            }
                        }
                    }
                }
                addNewMeasure("Total",measureList);
            }
        }
        else
        {
            System.out.println("[CtxXpUserTest] Enter into isReportByClientName ....");
            double[][] values = null;
            EgJNIUtil util = null;
            try
            {
                if(!meAgentless)
                {
                    if(isExec)
                    {
                        int length = instances.length;
                        values = new double[length][30];
                        for(int k=0;k<length;k++)
                        {
                            String inst = instances[k];
                            if(resultCollector.containsKey(inst))
                            {
                                values[k] = (double[]) resultCollector.get(inst);
                            }
                        }
                    }
                    else
                    {
                        util = new EgJNIUtil();
                        values = util.getCounterValue(s_icaSessObject, instances, s_a_icaSessCtrs);
                    }
                }
                else if(isPerfmon)
                {
                    if(isExec)
                    {
                        int length = instances.length;
                        values = new double[length][30];
                        for(int k=0;k<length;k++)
                        {
                            String inst = instances[k];
                            if(resultCollector.containsKey(inst))
                            {
                                values[k] = (double[]) resultCollector.get(inst);
                            }
                        }
                    }
                    else
                    {
                        util = new EgJNIUtil();
                        long startTime = System.currentTimeMillis();
                        values = util.getCounterValue(s_icaSessObject, instances, s_a_icaSessCtrs, nbtName, "perfmon");
                        long elapsed = System.currentTimeMillis() - startTime;
                        System.out.println("[CtxXpUserTest] isPerfmon time taken " + reportingName + " " + elapsed);
                    }
                }
            }
            catch(Exception e) {}
            if(util != null)
            {
                util.stop();
            }
            // Counter values per session, keyed by the lower-case text before "("
            Hashtable clientCounterHash = new Hashtable();
            if(instances != null)
            {
                int length = instances.length;
                for(int k=0;k<length;k++)
                {
                    // Instances without "(" are left out, so their sessions are never counted for
                    // any client.
                    String inst = instances[k].toLowerCase();
                    if(inst.indexOf("(") >= 0)
                    {
                        String clientKey = inst.substring(0, inst.indexOf("(")).trim();
                        double instCtr0 = 0;
                        double instCtr1 = 0;
                        double instCtr2 = 0;
                        double instCtr3 = 0;
                        double instCtr4 = 0;
                        double instCtr5 = 0;
                        double instCtr6 = 0;
                        double instCtr7 = 0;
                        double instCtr8 = 0;
                        double instCtr9 = 0;
                        double instCtr10 = 0;
                        double instCtr11 = 0;
                        double instCtr12 = 0;
                        double instCtr13 = 0;
                        double instCtr14 = 0;
                        double instCtr15 = 0;
                        double instCtr16 = 0;
                        double instCtr17 = 0;
                        double instCtr18 = 0;
                        double instCtr19 = 0;
                        double instCtr20 = 0;
                        double instCtr21 = 0;
                        double instCtr22 = 0;
                        double instCtr23 = 0;
                        double instCtr24 = 0;
                        double instCtr25 = 0;
                        double instCtr26 = 0;
                        double instCtr27 = 0;
                        double instCtr28 = 0;
                        double instCtr29 = 0;
                        // Negative values are replaced by 0 here. That way client sums treat a
                        // missing value like the per-user path does.
                        if(values != null && values.length > k && values[k] != null)
                        {
                            int valueCount = values[k].length;
                            if(valueCount > 0 && values[k][0] >= 0) {
                                instCtr0 += values[k][0];
                            }
                            if(valueCount > 1 && values[k][1] >= 0) {
                                instCtr1 += values[k][1];
                            }
                            if(valueCount > 2 && values[k][2] >= 0) {
                                instCtr2 += values[k][2];
                            }
                            if(valueCount > 3 && values[k][3] >= 0) {
                                instCtr3 += values[k][3];
                            }
                            if(valueCount > 4 && values[k][4] >= 0) {
                                instCtr4 += values[k][4];
                            }
                            if(valueCount > 5 && values[k][5] >= 0) {
                                instCtr5 += values[k][5];
                            }
                            if(valueCount > 6 && values[k][6] >= 0) {
                                instCtr6 += values[k][6];
                            }
                            if(valueCount > 7 && values[k][7] >= 0) {
                                instCtr7 += values[k][7];
                            }
                            if(valueCount > 8 && values[k][8] >= 0) {
                                instCtr8 += values[k][8];
                            }
                            if(valueCount > 9 && values[k][9] >= 0) {
                                instCtr9 += values[k][9];
                            }
                            if(valueCount > 10 && values[k][10] >= 0) {
                                instCtr10 += values[k][10];
                            }
                            if(valueCount > 11 && values[k][11] >= 0) {
                                instCtr11 += values[k][11];
                            }
                            if(valueCount > 12 && values[k][12] >= 0) {
                                instCtr12 += values[k][12];
                            }
                            if(valueCount > 13 && values[k][13] >= 0) {
                                instCtr13 += values[k][13];
                            }
                            if(valueCount > 14 && values[k][14] >= 0) {
                                instCtr14 += values[k][14];
                            }
                            if(valueCount > 15 && values[k][15] >= 0) {
                                instCtr15 += values[k][15];
                            }
                            if(valueCount > 16 && values[k][16] >= 0) {
                                instCtr16 += values[k][16];
                            }
                            if(valueCount > 17 && values[k][17] >= 0) {
                                instCtr17 += values[k][17];
                            }
                            if(valueCount > 18 && values[k][18] >= 0) {
                                instCtr18 += values[k][18];
                            }
                            if(valueCount > 19 && values[k][19] >= 0) {
                                instCtr19 += values[k][19];
                            }
                            if(valueCount > 20 && values[k][20] >= 0) {
                                instCtr20 += values[k][20];
                            }
                            if(valueCount > 21 && values[k][21] >= 0) {
                                instCtr21 += values[k][21];
                            }
                            if(valueCount > 22 && values[k][22] >= 0) {
                                instCtr22 += values[k][22];
                            }
                            if(valueCount > 23 && values[k][23] >= 0) {
                                instCtr23 += values[k][23];
                            }
                            if(valueCount > 24 && values[k][24] >= 0) {
                                instCtr24 += values[k][24];
                            }
                            if(valueCount > 25 && values[k][25] >= 0) {
                                instCtr25 += values[k][25];
                            }
                            if(valueCount > 26 && values[k][26] >= 0) {
                                instCtr26 += values[k][26];
                            }
                            if(valueCount > 27 && values[k][27] >= 0) {
                                instCtr27 += values[k][27];
                            }
                            if(valueCount > 28 && values[k][28] >= 0) {
                                instCtr28 += values[k][28];
                            }
                            if(valueCount > 29 && values[k][29] >= 0) {
                                instCtr29 += values[k][29];
                            }
                        }
                        ArrayList counterList = new ArrayList();
                        counterList.add(new Double(instCtr0));
                        counterList.add(new Double(instCtr1));
                        counterList.add(new Double(instCtr2));
                        counterList.add(new Double(instCtr3));
                        counterList.add(new Double(instCtr4));
                        counterList.add(new Double(instCtr5));
                        counterList.add(new Double(instCtr6));
                        counterList.add(new Double(instCtr7));
                        counterList.add(new Double(instCtr8));
                        counterList.add(new Double(instCtr9));
                        counterList.add(new Double(instCtr10));
                        counterList.add(new Double(instCtr11));
                        counterList.add(new Double(instCtr12));
                        counterList.add(new Double(instCtr13));
                        counterList.add(new Double(instCtr14));
                        counterList.add(new Double(instCtr15));
                        counterList.add(new Double(instCtr16));
                        counterList.add(new Double(instCtr17));
                        counterList.add(new Double(instCtr18));
                        counterList.add(new Double(instCtr19));
                        counterList.add(new Double(instCtr20));
                        counterList.add(new Double(instCtr21));
                        counterList.add(new Double(instCtr22));
                        counterList.add(new Double(instCtr23));
                        counterList.add(new Double(instCtr24));
                        counterList.add(new Double(instCtr25));
                        counterList.add(new Double(instCtr26));
                        counterList.add(new Double(instCtr27));
                        counterList.add(new Double(instCtr28));
                        counterList.add(new Double(instCtr29));
                        clientCounterHash.put(clientKey, counterList);
                    }
                }
            }
            double totalCtr4Kb = 0;
            double totalCtr3Kb = 0;
            double totalMemCpu6 = 0;
            double totalMemCpu5 = 0;
            double totalMemCpu4 = 0;
            double totalMemCpu3 = 0;
            double totalMemCpu2 = 0;
            double totalMemCpu7 = 0;
            double totalMemCpu8 = 0;
            // The Hashtable order of client names is not defined, so row order can change between
            // runs.
            Enumeration clientNames = clientNameHash.keys();
            while(clientNames.hasMoreElements())
            {
                String clientName = (String) clientNames.nextElement();
                ArrayList clientSessions = (ArrayList) clientNameHash.get(clientName);
                // Clients with no sessions get no row at all. Their earlier rows are not stopped
                // here.
                if(clientSessions != null && clientSessions.size() != 0)
                {
                    l_noOfUserSess = 0;
                    double ctrSum0 = 0;
                    double ctrSum1 = 0;
                    double ctrSum2 = 0;
                    double ctrSum3 = 0;
                    double ctrSum4 = 0;
                    double ctrSum5 = 0;
                    double ctrSum6 = 0;
                    double ctrSum7 = 0;
                    double ctrSum8 = 0;
                    double ctrSum9 = 0;
                    double ctrSum10 = 0;
                    double ctrSum11 = 0;
                    double ctrSum12 = 0;
                    double ctrSum13 = 0;
                    double ctrSum14 = 0;
                    double ctrSum15 = 0;
                    double ctrSum16 = 0;
                    double ctrSum17 = 0;
                    double ctrSum18 = 0;
                    double ctrSum19 = 0;
                    double ctrSum20 = 0;
                    double ctrSum21 = 0;
                    double ctrSum22 = 0;
                    double ctrSum23 = 0;
                    double ctrSum24 = 0;
                    double ratioPct = 0;
                    double ctrSum25 = 0;
                    double ctrSum26 = 0;
                    double ctrSum27 = 0;
                    double ctrSum28 = 0;
                    double ctrSum29 = 0;
                    double kbSum = 0;
                    ArrayList measureList = new ArrayList();
                    int sessionCount = clientSessions.size();
                    for(int k=0;k<sessionCount;k++)
                    {
                        String session = (String) clientSessions.get(k);
                        // A session entry "a#b" is looked up as "a b". Entries without '#' are
                        // ignored and do not count as sessions.
                        if(session.indexOf("#") >= 0)
                        {
                            int hashIndex = session.indexOf("#");
                            String sessionKey = session.substring(0, hashIndex) + " " + session.substring(hashIndex + 1);
                            if(clientCounterHash != null && clientCounterHash.containsKey(sessionKey))
                            {
                                ArrayList counterList = (ArrayList) clientCounterHash.get(sessionKey);
                                if(counterList != null)
                                {
                                    l_noOfUserSess += 1;
                                    int counterCount = counterList.size();
                                    if(counterCount > 0) {
                                        Double boxed = (Double) counterList.get(0);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum0 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 1) {
                                        Double boxed = (Double) counterList.get(1);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum1 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 2) {
                                        Double boxed = (Double) counterList.get(2);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum2 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 3) {
                                        Double boxed = (Double) counterList.get(3);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum3 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 4) {
                                        Double boxed = (Double) counterList.get(4);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum4 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 5) {
                                        Double boxed = (Double) counterList.get(5);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum5 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 6) {
                                        Double boxed = (Double) counterList.get(6);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum6 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 7) {
                                        Double boxed = (Double) counterList.get(7);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum7 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 8) {
                                        Double boxed = (Double) counterList.get(8);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum8 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 9) {
                                        Double boxed = (Double) counterList.get(9);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum9 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 10) {
                                        Double boxed = (Double) counterList.get(10);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum10 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 11) {
                                        Double boxed = (Double) counterList.get(11);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum11 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 12) {
                                        Double boxed = (Double) counterList.get(12);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum12 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 13) {
                                        Double boxed = (Double) counterList.get(13);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum13 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 14) {
                                        Double boxed = (Double) counterList.get(14);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum14 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 15) {
                                        Double boxed = (Double) counterList.get(15);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum15 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 16) {
                                        Double boxed = (Double) counterList.get(16);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum16 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 17) {
                                        Double boxed = (Double) counterList.get(17);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum17 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 18) {
                                        Double boxed = (Double) counterList.get(18);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum18 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 19) {
                                        Double boxed = (Double) counterList.get(19);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum19 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 20) {
                                        Double boxed = (Double) counterList.get(20);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum20 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 21) {
                                        Double boxed = (Double) counterList.get(21);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum21 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 22) {
                                        Double boxed = (Double) counterList.get(22);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum22 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 23) {
                                        Double boxed = (Double) counterList.get(23);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum23 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 24) {
                                        Double boxed = (Double) counterList.get(24);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum24 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 25) {
                                        Double boxed = (Double) counterList.get(25);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum25 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 26) {
                                        Double boxed = (Double) counterList.get(26);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum26 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 27) {
                                        Double boxed = (Double) counterList.get(27);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum27 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 28) {
                                        Double boxed = (Double) counterList.get(28);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum28 += boxed.doubleValue();
                                        }
                                    }
                                    if(counterCount > 29) {
                                        Double boxed = (Double) counterList.get(29);
                                        if(boxed != null && boxed.doubleValue() >= 0) {
                                            ctrSum29 += boxed.doubleValue();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    double ctrKb3 = 0;
                    double ctrKb4 = 0;
                    double ctrAvg5 = 0;
                    double ctrAvg6 = 0;
                    double ctrAvg7 = 0;
                    double ctrAvg8 = 0;
                    double ctrAvg9 = 0;
                    double ctrAvg10 = 0;
                    double ctrAvg11 = 0;
                    double ctrAvg12 = 0;
                    double ctrAvg13 = 0;
                    double ctrAvg14 = 0;
                    double ctrAvg15 = 0;
                    double ctrAvg16 = 0;
                    double ctrAvg17 = 0;
                    double ctrAvg18 = 0;
                    double ctrAvg19 = 0;
                    double ctrAvg20 = 0;
                    double ctrAvg21 = 0;
                    double ctrAvg22 = 0;
                    double ctrAvg23 = 0;
                    double ctrAvg24 = 0;
                    double ctrAvg25 = 0;
                    double ctrAvg26 = 0;
                    double ctrAvg27 = 0;
                    double ctrAvg28 = 0;
                    if(ctrSum3 > 0 && l_noOfUserSess > 0) {
                        ctrKb3 = ctrSum3 / 1000.0;
                    }
                    if(ctrSum4 > 0 && l_noOfUserSess > 0) {
                        ctrKb4 = ctrSum4 / 1000.0;
                    }
                    if(ctrSum5 > 0 && l_noOfUserSess > 0) {
                        ctrAvg5 = ctrSum5 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum6 > 0 && l_noOfUserSess > 0) {
                        ctrAvg6 = ctrSum6 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum9 > 0 && l_noOfUserSess > 0) {
                        ctrAvg9 = ctrSum9 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum10 > 0 && l_noOfUserSess > 0) {
                        ctrAvg10 = ctrSum10 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum11 > 0 && l_noOfUserSess > 0) {
                        ctrAvg11 = ctrSum11 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum12 > 0 && l_noOfUserSess > 0) {
                        ctrAvg12 = ctrSum12 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum13 > 0 && l_noOfUserSess > 0) {
                        ctrAvg13 = ctrSum13 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum14 > 0 && l_noOfUserSess > 0) {
                        ctrAvg14 = ctrSum14 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum15 > 0 && l_noOfUserSess > 0) {
                        ctrAvg15 = ctrSum15 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum16 > 0 && l_noOfUserSess > 0) {
                        ctrAvg16 = ctrSum16 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum17 > 0 && l_noOfUserSess > 0) {
                        ctrAvg17 = ctrSum17 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum18 > 0 && l_noOfUserSess > 0) {
                        ctrAvg18 = ctrSum18 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum19 > 0 && l_noOfUserSess > 0) {
                        ctrAvg19 = ctrSum19 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum20 > 0 && l_noOfUserSess > 0) {
                        ctrAvg20 = ctrSum20 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum21 > 0 && l_noOfUserSess > 0) {
                        ctrAvg21 = ctrSum21 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum22 > 0 && l_noOfUserSess > 0) {
                        ctrAvg22 = ctrSum22 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum23 > 0 && l_noOfUserSess > 0) {
                        ctrAvg23 = ctrSum23 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum24 > 0 && l_noOfUserSess > 0) {
                        ctrAvg24 = ctrSum24 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum25 > 0 && l_noOfUserSess > 0) {
                        ctrAvg25 = ctrSum25 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum26 > 0 && l_noOfUserSess > 0) {
                        ctrAvg26 = ctrSum26 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum27 > 0 && l_noOfUserSess > 0) {
                        ctrAvg27 = ctrSum27 / 1000.0 / l_noOfUserSess;
                    }
                    if(ctrSum28 > 0 && l_noOfUserSess > 0) {
                        ctrAvg28 = ctrSum28 / 1000.0 / l_noOfUserSess;
                    }
                    // Here the counters are cut off only when there are no sessions. Sessions with
                    // all-zero values still report zeros, and nothing is set to -5 for a failed
                    // read as in the per-user path.
                    measureList.add(new Double(l_noOfUserSess));
                    if(l_noOfUserSess == 0)
                    {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                    else
                    {
                        measureList.add(new Double(ctrSum0 / (l_noOfUserSess * 1000.0)));
                        measureList.add(new Double(ctrSum1 / (l_noOfUserSess * 1000.0)));
                        if(isCollectExtendedMetrics) {
                            measureList.add(new Double(ctrSum2 / (l_noOfUserSess * 1000.0)));
                        } else {
                            measureList.add(new Double(-5));
                        }
                    }
                    // Process figures are gathered per client from its session list.
                    double[] memCpuForClient = getMemCpuForClient(clientName, clientSessions);
                    measureList.add(new Double(memCpuForClient[0]));
                    measureList.add(new Double(memCpuForClient[1]));
                    if(l_noOfUserSess == 0)
                    {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                    else
                    {
                        if(al_isAllUsers && reportTotal)
                        {
                            if(ctrKb3 > 0 && l_noOfUserSess > 0) {
                                totalCtr3Kb += ctrKb3;
                            }
                            if(ctrKb4 > 0 && l_noOfUserSess > 0) {
                                totalCtr4Kb += ctrKb4;
                            }
                        }
                        measureList.add(new Double(ctrKb3));
                        measureList.add(new Double(ctrKb4));
                        measureList.add(new Double(ctrAvg5));
                        measureList.add(new Double(ctrAvg6));
                        if(ctrSum7 > 0 && l_noOfUserSess > 0) {
                            measureList.add(new Double(ctrSum7 / l_noOfUserSess));
                        } else {
                            measureList.add(new Double(ctrAvg7));
                        }
                        if(ctrSum8 > 0 && l_noOfUserSess > 0) {
                            measureList.add(new Double(ctrSum8 / l_noOfUserSess));
                        } else {
                            measureList.add(new Double(ctrAvg8));
                        }
                    }
                    double memCpuExtra7 = 0;
                    double memCpuExtra8 = 0;
                    if(measureList.size() < numMeasures)
                    {
                        for(int k=2;k<memCpuForClient.length;k++)
                        {
                            if(al_isAllUsers && reportTotal)
                            {
                                if(k == 2 && memCpuForClient[k] > 0) {
                                    totalMemCpu2 += memCpuForClient[k];
                                } else if(k == 3 && memCpuForClient[k] > 0) {
                                    totalMemCpu3 += memCpuForClient[k];
                                } else if(k == 4 && memCpuForClient[k] > 0) {
                                    totalMemCpu4 += memCpuForClient[k];
                                } else if(k == 5 && memCpuForClient[k] > 0) {
                                    totalMemCpu5 += memCpuForClient[k];
                                } else if(k == 6 && memCpuForClient[k] > 0) {
                                    totalMemCpu6 += memCpuForClient[k];
                                } else if(k == 7 && memCpuForClient[k] > 0) {
                                    memCpuExtra7 = memCpuForClient[k];
                                    totalMemCpu7 += memCpuExtra7;
                                } else if(k == 8 && memCpuForClient[k] > 0) {
                                    memCpuExtra8 = memCpuForClient[k];
                                    totalMemCpu8 += memCpuExtra8;
                                }
                            }
                            if(k == 7) {
                                memCpuExtra7 = memCpuForClient[k];
                            } else if(k == 8) {
                                memCpuExtra8 = memCpuForClient[k];
                            } else {
                                if((k == 2 || k == 3) && memCpuForClient[k] >= 0) {
                                    t_processMem += memCpuForClient[k];
                                }
                                measureList.add(new Double(memCpuForClient[k]));
                                if(measureList.size() >= numMeasures) {
                                    break;
                                }
                            }
                        }
                    }
                    // In client mode the limited-mode slots are forced to -5 after the process
                    // figures are added, but still before the extended block reads them.
                    if(!isCollectExtendedMetrics)
                    {
                        ctrAvg11 = -5;
                        ctrAvg12 = -5;
                        ctrAvg13 = -5;
                        ctrAvg14 = -5;
                        ctrAvg19 = -5;
                        ctrAvg20 = -5;
                        ctrAvg23 = -5;
                        ctrAvg24 = -5;
                        ctrAvg25 = -5;
                        ctrAvg26 = -5;
                        ctrAvg27 = -5;
                        ctrAvg28 = -5;
                        ctrSum29 = -5;
                    }
                    if(numMeasures > 17)
                    {
                        if(l_noOfUserSess == 0)
                        {
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if(numMeasures > 33)
                            {
                                measureList.add(new Double(-5));
                                if(numMeasures > 34)
                                {
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                    measureList.add(new Double(-5));
                                }
                            }
                        }
                        else
                        {
                            measureList.add(new Double(ctrAvg9));
                            measureList.add(new Double(ctrAvg10));
                            measureList.add(new Double(ctrAvg11));
                            measureList.add(new Double(ctrAvg12));
                            measureList.add(new Double(ctrAvg13));
                            measureList.add(new Double(ctrAvg14));
                            measureList.add(new Double(ctrAvg15));
                            measureList.add(new Double(ctrAvg16));
                            measureList.add(new Double(ctrAvg17));
                            measureList.add(new Double(ctrAvg18));
                            measureList.add(new Double(ctrAvg19));
                            measureList.add(new Double(ctrAvg20));
                            measureList.add(new Double(ctrAvg21));
                            measureList.add(new Double(ctrAvg22));
                            measureList.add(new Double(ctrAvg23));
                            measureList.add(new Double(ctrAvg24));
                            if(numMeasures > 33)
                            {
                                // CPU scaled by the processor count, capped at 100
                                double scaledCpu = memCpuForClient[1];
                                if(scaledCpu >= 0) {
                                    scaledCpu *= (double) numberOfProcessors;
                                    if(scaledCpu >= 100) {
                                        scaledCpu = 100;
                                    }
                                }
                                measureList.add(new Double(scaledCpu));
                                if(numMeasures > 34)
                                {
                                    if(ctrKb4 > 0 && ctrAvg6 > 0) {
                                        ratioPct = ctrKb4 / ctrAvg6 * 100.0;
                                        if(ratioPct >= 100) {
                                            ratioPct = 100;
                                        }
                                    }
                                    if(ctrKb3 > 0) {
                                        kbSum += ctrKb3;
                                    }
                                    if(ctrKb4 > 0) {
                                        kbSum += ctrKb4;
                                    }
                                    measureList.add(new Double(ratioPct));
                                    measureList.add(new Double(ctrAvg25));
                                    measureList.add(new Double(ctrAvg26));
                                    measureList.add(new Double(ctrAvg27));
                                    measureList.add(new Double(ctrAvg28));
                                    measureList.add(new Double(ctrSum29));
                                    // Idle durations are kept per user only, so client rows always
                                    // report -5 for the four idle measures.
                                    if(numMeasures > 40)
                                    {
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(-5));
                                        measureList.add(new Double(kbSum));
                                        if(numMeasures > 45)
                                        {
                                            measureList.add(new Double(memCpuExtra7));
                                            measureList.add(new Double(memCpuExtra8));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if(memCpuForClient[0] > 0) {
                        t_mem += memCpuForClient[0];
                    }
                    if(memCpuForClient[1] > 0) {
                        t_cpu += memCpuForClient[1];
                    }
                    addNewMeasure(clientName, measureList);
                }
            }
            if(al_isAllUsers && reportTotal)
            {
                ArrayList measureList = new ArrayList();
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalCtr3Kb));
                measureList.add(new Double(totalCtr4Kb));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));
                measureList.add(new Double(totalMemCpu2));
                measureList.add(new Double(totalMemCpu3));
                measureList.add(new Double(totalMemCpu4));
                measureList.add(new Double(totalMemCpu5));
                measureList.add(new Double(totalMemCpu6));
                if(numMeasures > 17) {
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    measureList.add(new Double(-5));
                    if(numMeasures > 33) {
                        measureList.add(new Double(-5));
                        if(numMeasures > 34) {
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            measureList.add(new Double(-5));
                            if(numMeasures > 40) {
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                measureList.add(new Double(-5));
                                if(numMeasures > 45) {
                                    measureList.add(new Double(totalMemCpu7));
                                    measureList.add(new Double(totalMemCpu8));
                                }
                            }
                        }
                    }
                }
                addNewMeasure("Total",measureList);
            }
        }

        // The order of the shared values is CPU, memory, then process memory. Only positive CPU
        // and memory values and non-negative process figures 2 and 3 are included.
        ArrayList arraylist=new ArrayList();
        arraylist.add(new Double(t_cpu));
        arraylist.add(new Double(t_mem));
        arraylist.add(new Double(t_processMem));

        // These static maps are shared by all test instances and keyed by reportingName. Any early
        // return above leaves the last stored values and time in place, so readers can tell stale
        // data from the timestamp.
        sessionCpuMemoryHash.put(reportingName,arraylist);

        // The timestamp records when the shared CPU and memory figures above were last written for
        // this reportingName.
        sessionUserTimeHash.put(reportingName,new Long(System.currentTimeMillis()));
   }

}
