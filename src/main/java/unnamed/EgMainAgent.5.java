package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EgMainAgent extends EgAgentCommon {

    // vm used conn pool paramters
    public static long timeoutforVMusedpool = 15*60*1000L; // time out for using a vm used pool for a vm if the pool already exist
    public static long egAgentPerfThreadTime = 15*60*1000L;
    public static boolean isComputeForAllTest = false;
    public static boolean esxnetwork_reportDelta = false;
    public static int evtCount = 250;
    public static boolean allowHashInDesc = false;
    public static boolean useSpaceInDescriptor = false;
    public static long workingVmIpCachePeriod = 60*60*1000;
    public static long maxParalleleGRemote = 10;
    public static boolean runNbtTest = false;
    public String measHosts = "";
    public static boolean insideViewDebugs = false;
    public static boolean vcClusterReservation = false;
    public static boolean aesEncrypt = false;
    public String local = "agent";
    public String entity = "EgMainAgent";
    public static long cfDelayTime = 15 * 60 * 1000L;
    public long testerSuspendPeriod = 500L;
    public String osType = ""; // to accomodate "-agentless -os linux|solaris|nt|w2k|2003/2008/2012/2016/2019" flag value
    public static long maxLineCount = 3000;
    public static long ddMaxLineSize = 1000000l;
    public static long ddMaxSizePerFile = 5242880l;
    public static long agentMaxBurst = 50;
    public static boolean isVmwareExecForInternalAgent = false;
    public static boolean isVmwareExecForAgentless = false;
    public static boolean isReportClusterPerformance = true;
    public static boolean isRemoteAgent = false;
    public static boolean remoteAgentXmxChangeRequired = false;
    public static int xmxAllocationPercentageFromFreememory = 75;
    public static boolean vSphereFailureRestartRequired = false;
    public static long vSphereFailureRestartTime = 60*60*1000;
    public static boolean vmConnPoolUseUsedPool = false;
    public static boolean bUseJavaSshForRemoteAgent = false;
    public static boolean bReportVmNameInLowerCase = false;
    public static long TIME_OUT_JavaSsh = 60L;
    public static long TIME_OUT_UPTIME = 60L * 60L;
    public static long TIME_OUT_EsxHealthCheck = 30L * 60L;
    public static String Xmx_Value = "256M";
    public static int[] Ssh_Port = { 22 };
    public static boolean bRefreshEsxDatastore = true;
    public static ArrayList al_VMDiskSizeNames = new ArrayList();
    public static String Ssh_key_file_location = "none";
    public static long TIME_OUT_BrokenVm = 20000L;
    public static long FailedVmCachePeriod = 10 * 60 * 1000L;
    public static long VmConnPoolWaitTime = 60 * 1000L;
    public static boolean setProxyForAllAgentCommunication = false;
    public static boolean isInsideviewEnabled = true;
    public static boolean isReportVmWithoutUserName = true;
    public static boolean isToResetHardwareForESX = true;
    public static long timeToResetHardwarESX = 30L * 60L * 1000L;
    public static long maxVmConns = 20;
    public static long maxConCurrVmConns = 0;
    public static long WmiInsideViewPort = 60001;
    public static boolean useShellForRemoteWindows = false;
    public static boolean isDDB4Measure = true;
    public static long measureTimeOutForDD = 60000L;
    public static boolean isRestartAgent = false;
    public static int agentRestartMemoryPct = 40;
    public static long jsHandleCount = -1;
    public static double vmgGetCpuCachePeriod = 20.0;
    public static boolean isDDOptimized = false;
    public static boolean isVmCombinedExec = false;
    public static long vmCombinedCachePeriod = 240000;
    public static boolean isCaseSensitiveConfigCompare = true;
    public static boolean isManagerConfigEnabled = false;
    public static boolean isCacheResultEnabled = false;
    public static long eGRemoteTimeout = 60L;
    public static double managerVersion = 5.6;
    public static boolean isMoreInfoForXen = true;
    public static boolean isUseIPForWinAgentless = false;
    public static long publishedAppsRediscoverPeriod = 4320000L;
    public static boolean intersectingThresholds = false;
    public static boolean isPreciseWindow = false;
    public static ArrayList excludedAppsList = new ArrayList();
    public static boolean isPSSignedScriptEnabled = false;
    public static int agentHeartbeatFreq = 300;
    public static boolean isAgentHeartbeatEnabled = false;
    public static boolean isReportNewInfoForXD7 = false;
    public static boolean isEnableBrowserMonitoring = false;
    public static boolean isReportByMsecs = false;
    public static boolean isShowFullName = false;
    public static boolean isShowUsernameInLowercase = false;
    public static boolean hasIPChangedToRestartAgent = true;
    public static long getCpuExecMemory = 256L;
    public static int maxDockerThreads = 8;
    public static double EgTimesyncforEsxUptime = 5.0;
    public static boolean isEvaluateICANetworkLatency = false;
    public static boolean isAppPidOptimization = false;
    public static boolean isCitrixGeoEnabled = false;
    public static boolean isAgentListenOnPort = false;
    public static int remoteAgentPort = 60010;
    public static int vmAgentRequestTimeout = 10 * 1000;
    public static boolean isToCopyInsideViewExeToVms = true;
    public static long vcOutStandTaskTimeout = 30L*60L*1000L;
    public static boolean isShowProcessDesc = false;
    public static Hashtable processNameDescHash = new Hashtable();

    /**
     * Loads the tester settings into the static fields, then rewrites every test entry in the
     * agents ini file at path and saves it. Each value has the form "first, args, period". The
     * args part gets placeholders expanded and -egMeasHost/-egMeasPeriod filled in. One failing
     * setting aborts the rest of the settings block, but the file rewrite still runs.
     */
    private void processAgentsFile (String path) {
        EgTesterInfo egti = new EgTesterInfo (local);
        cfDelayTime = egti.getCFTestDelayTime ();
        try {
            isRemoteAgent = egti.isRunAsRemoteAgent ();
            remoteAgentXmxChangeRequired = egti.readRemoteAgentXmxChangeRequiredFlag ();
            xmxAllocationPercentageFromFreememory = egti.getXmxAllocationPercentage ();
            vSphereFailureRestartRequired = egti.getvSphereFailureRestartRequired ();
            vSphereFailureRestartTime = egti.getvSphereFailureRestartTime ();
            vmConnPoolUseUsedPool = egti.getVmConnPoolUseUsedPool ();
            timeoutforVMusedpool = egti.getTimeoutforVMusedPool ();
            insideViewDebugs = egti.getInsideViewDebugs ();
            esxnetwork_reportDelta = egti.isEsxnetworkReport ();
            vcClusterReservation = egti.getVCClusterReservations ();
            intersectingThresholds = egti.getIntersectingThresholds ();
            isPreciseWindow = egti.getPreciseWindow ();
            evtCount = egti.getEventCount ();
            allowHashInDesc = egti.getAllowHashInDescriptor ();
            isDDB4Measure = egti.isDDb4Measure ();
            measureTimeOutForDD = egti.getMeasureTimeOutForDD ();
            useSpaceInDescriptor = egti.getSpaceInDescriptor ();
            maxParalleleGRemote = egti.getMaxParalleleGRemote ();
            workingVmIpCachePeriod = egti.getWorkingVmIpCachePeriod ();
            WmiInsideViewPort = egti.getWmiInsideViewPort ();
            useShellForRemoteWindows = egti.isUseShellForRemoteWindows ();
            runNbtTest = egti.getRunNbtTest ();
            maxVmConns = egti.getMaxConnsForVmConnPool ();
            maxConCurrVmConns = egti.getMaxConcurrentConnsForVmConnPool ();
            aesEncrypt = egti.getEncryptUsingAES ();
            setProxyForAllAgentCommunication = egti.isProxyForAllAgentCommunication ();
            isInsideviewEnabled = egti.isInsideViewEnabled ();
            isReportVmWithoutUserName = egti.isReportVmWithoutUserName ();
            isToResetHardwareForESX = egti.isResetHardwareForEsx ();
            timeToResetHardwarESX = egti.getvSphreRefreshRate ();
            bUseJavaSshForRemoteAgent = egti.hasToUseJavaSshForRemoteAgent ();
            bReportVmNameInLowerCase = egti.hasToReportVmNameInLowerCase ();
            isVmwareExecForInternalAgent = egti.isVmwareExecForInternalAgent ();
            isReportClusterPerformance = egti.isReportClusterPerformance ();
            isVmwareExecForAgentless = egti.isVmwareExecForRemoteAgent ();
            isToCopyInsideViewExeToVms = egti.isToCopyInsideViewExeToVms ();
            vcOutStandTaskTimeout = egti.getVCOutStandingTaskMaxTime ();
            TIME_OUT_JavaSsh = egti.getTimeOutForJavaSsh ();
            TIME_OUT_EsxHealthCheck = egti.getTimeOutForEsxHealthCheck ();
            Xmx_Value = egti.getDsRefreshXmxValue ();
            Ssh_Port = egti.getJavaSshPortForVm ();
            bRefreshEsxDatastore = egti.isToRefreshEsxDatastore ();
            al_VMDiskSizeNames = egti.getVMHarddiskName ();
            Ssh_key_file_location = egti.getEgJavaSSHKeyFile ();
            TIME_OUT_BrokenVm = egti.getFailedVMBrokenTimeOut ();
            FailedVmCachePeriod = egti.getFailedVmCachePeriod ();
            VmConnPoolWaitTime = egti.getWaitTimeForVmConnPool ();
            testerSuspendPeriod = egti.getTesterSuspendPeriod ();
            isRestartAgent = egti.isAgentRestart ();
            agentRestartMemoryPct = egti.getAgentRestartMemoryPct ();
            jsHandleCount = egti.getAgentHandleCount ();
            vmgGetCpuCachePeriod = egti.getVmgGetCpuCachePeriod ();
            isDDOptimized = egti.isDDOptimizationEnabled ();
            isVmCombinedExec = egti.isVmCombinedExecEnabled ();
            vmCombinedCachePeriod = egti.getVmCombinedCachePeriod ();
            isCaseSensitiveConfigCompare = egti.isCaseSensitiveConfigCompare ();
            isManagerConfigEnabled = egti.isManagerConfigEnabled ();
            isCacheResultEnabled = egti.isCacheResultEnabled ();
            eGRemoteTimeout = egti.getEgRemoteTimeout ();
            maxLineCount = egti.getMaxLineCount ();
            ddMaxLineSize = egti.getDDMaxLineSize ();
            ddMaxSizePerFile = egti.getDDMaxSizePerFile ();
            agentMaxBurst = egti.getMaxBurst ();
            managerVersion = egti.getManagerVersion ();
            isUseIPForWinAgentless = egti.isUseIPEnabled ();
            isMoreInfoForXen = egti.isMoreInfoForXen ();
            publishedAppsRediscoverPeriod = egti.getPublishedAppsRediscoverPeriod ();
            excludedAppsList = egti.getExcludedApps ();
            isPSSignedScriptEnabled = egti.isPSSignedScriptEnabled ();
            // The same flag is copied into the two helper classes so their own checks follow this
            // setting.
            AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            agentHeartbeatFreq = egti.getAgentHeartbeatFrequency ();
            isAgentHeartbeatEnabled = egti.isAgentHeartbeatEnabled ();
            isReportNewInfoForXD7 = egti.isReportNewInfoForXD7 ();
            isEnableBrowserMonitoring = egti.isEnableBrowserMonitoring ();
            isReportByMsecs = egti.isReportByMsecs ();
            isShowFullName = egti.isShowFullName ();
            isShowUsernameInLowercase = egti.isShowUsernameInLowercase ();
            egAgentPerfThreadTime = egti.getEgAgentPerfThreadRecheckTime ();
            isComputeForAllTest = egti.isComputeForAllTest ();
            hasIPChangedToRestartAgent = egti.hasIPChangedToRestartAgent ();
            getCpuExecMemory = egti.getGetCpuExecMemory ();
            isEvaluateICANetworkLatency = egti.isEvaluateICANetworkLatency ();
            isAppPidOptimization = egti.isAppPidOptimization ();
            isCitrixGeoEnabled = egti.isCitrixGeoEnabled ();
            isShowProcessDesc = egti.isShowProcessDescription ();
            processNameDescHash = egti.getProcessDescription ();
            browserUtilRefresh = egti.getBrowserUtilRefresh ();
            maxDockerThreads = egti.getMaxDockerThreads ();
            TIME_OUT_UPTIME = egti.getTimeOutForUptime ();
            EgTimesyncforEsxUptime = egti.getEgTimesyncforEsxUptime ();
            isAgentListenOnPort = egti.isRemoteAgentPortEnabled ();
            remoteAgentPort = egti.getRemoteAgentPort ();
            vmAgentRequestTimeout = egti.getVmAgentRequestTimeout ();
            msmtTimeAfterTestExecution = egti.getTeststoComputeMsmtTimeAfterTestExecution ();
            hasChgMgrIPorDNSRestartRequiredTime = egti.getChgMgrIPorDNSRestartRequiredTime ();
            hasChgMgrIPorDNSRestartRequired = egti.getChgMgrIPorDNSRestartRequired ();
            snmpRetries = egti.getSNMPRetries ();
        } catch (Exception e) {
            e.printStackTrace ();
            logToErrorFile ("ERROR", entity, "Exception processing processAgentsFile. Exception is: " + e.toString ());
        }
        
        IniFile inifile = new IniFile (path, true);
        String genHost;
        String[] h = inifile.getSubjects ();
        // If there are no hosts, nothing is written unless heartbeats are on. In that case a dummy
        // entry on host EgDummy is set, reporting at the heartbeat frequency.
        if ((h == null) || (h.length == 0)) {
            if (!isAgentHeartbeatEnabled)
                return;
            genHost = "EgDummy"; 
            inifile.setValue (genHost, "EgDummyTest" + "::" + "EgDummyHost", "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost EgDummy -egMeasPeriod " + agentHeartbeatFreq + ", " + agentHeartbeatFreq);
        }
        measHosts = "";
        // measHosts joins every host name with "~|~". For hosts A and B it becomes "A~|~B".
        for (int i = 0; i < h.length; i++) {
            genHost = h[i];
            measHosts += genHost;
            if (i != (h.length - 1))
                measHosts += "~|~";
            String[] t = inifile.getVariables (genHost);
            if ((t == null) || (t.length == 0))
                continue;
            for (int j = 0; j < t.length; j++) {
                try {
                    String val = inifile.getValue (genHost, t[j]);
                    // The value is split at its first and last comma, so commas inside the args
                    // are kept. For example "x, -a 1,2 , 300" gives v[0]="x", v[1]=" -a 1,2 ",
                    // v[2]=" 300". An entry with fewer than two commas is left unchanged.
                    int index = val.indexOf (',');
                    if (index < 0)
                        continue;
                    String[] v = new String[3];
                    v[0] = val.substring (0, index);
                    int index2 = val.lastIndexOf (',');
                    if ((index2 < 0) || (index2 <= index))
                        continue;
                    v[2] = val.substring (index2 + 1);
                    v[1] = val.substring (index + 1, index2);
                    
                    // The key is read as "test:scope:...". The test name comes before the first
                    // colon and the scope is between the first and second colons. Without a second
                    // colon, (EG_RUNTIME) is left unexpanded.
                    if (v[1].indexOf ("(EG_RUNTIME)") >= 0) {
                        String testPlusScope = t[j];
                        int indexInside = testPlusScope.indexOf (":");
                        if (indexInside >= 0) {
                            String testname = testPlusScope.substring (0, indexInside);
                            String scope = testPlusScope.substring (indexInside + 1);
                            indexInside = scope.indexOf (":");
                            if (indexInside >= 0) {
                                scope = scope.substring (0, indexInside);
                                String runtime = "";
                                
                                if (scope.equalsIgnoreCase ("oracle_server")) {
                                    // try to see if there is process instance in there
                                    indexInside = t[j].lastIndexOf (":");
                                    if (indexInside != -1)
                                        runtime = t[j].substring (indexInside + 1);
                                }
                                // Each entry starts from the agent-wide osType. An -os flag
                                // changes only this entry.
                                String locOsType = osType;
                                if (v[1].indexOf ("-agentless") >= 0) {
                                    // an "-os" flag on an agentless test takes precedence over
                                    // the os info of the target host
                                    StringTokenizer st = new StringTokenizer (v[1]);
                                    boolean getNext = false;
                                    while (st.hasMoreTokens ()) {
                                        String tok = st.nextToken ();
                                        if (tok.equalsIgnoreCase ("-os")) {
                                            getNext = true;
                                        } else {
                                            if (getNext) {
                                                if (tok.equalsIgnoreCase ("2008"))
                                                    locOsType = "Windows2008";
                                                else if (tok.equalsIgnoreCase ("2012"))
                                                    locOsType = "Windows2012";
                                                else if (tok.equalsIgnoreCase ("2016"))
                                                    locOsType = "Windows2016";
                                                else if (tok.equalsIgnoreCase ("2019"))
                                                    locOsType = "Windows2019";                                                    
                                                else if (tok.equalsIgnoreCase ("2003"))
                                                    locOsType = "Windows2003";
                                                else if (tok.equalsIgnoreCase ("w2k"))
                                                    locOsType = "Windows2000";
                                                else if (tok.equalsIgnoreCase ("nt"))
                                                    locOsType = "WindowsNT";
                                                else if (tok.equalsIgnoreCase ("solaris"))
                                                    locOsType = "Solaris";
                                                else if (tok.equalsIgnoreCase ("linux"))
                                                    locOsType = "Linux";
                                                // Only the first token after -os is examined. An
                                                // unrecognised value leaves locOsType unchanged, and
                                                // scanning stops either way.
                                                break;
                                            } 
                                        }
                                    }
                                }
                              
                                String runtimepatterns = egti.getProcessPattern (locOsType, scope, testname);
                                if (scope.equalsIgnoreCase ("oracle_server") && (runtime.trim().length () > 0)) {
                                    // now do $sid substitution
                                    runtimepatterns = replace (runtimepatterns, "$sid", runtime);
                                } 

                                // Every occurrence of the placeholder is replaced by the pattern
                                // chosen for this OS, scope and test.
                                v[1] = replace (v[1], "(EG_RUNTIME)", runtimepatterns);
                            }
                        }
                    }
                    if (v[1].indexOf ("(EG_HOME_DIR)") >= 0) {
                        String homedir = EgInstallInfo.getInstallDir();
                        v[1] = replace (v[1], "(EG_HOME_DIR)", homedir);
                    }
                    // The flags are appended only when absent, so an explicit host or period in
                    // the entry wins and a second run over the same file adds no duplicates. The
                    // period defaults to the entry's third field.
                    if (v[1].indexOf ("-egMeasHost") == -1)
                        v[1] += " -egMeasHost " + h[i];
                    
                    if (v[1].indexOf ("-egMeasPeriod") == -1)
                        v[1] += " -egMeasPeriod " + v[2];
                    
                    // The separators are normalised to ", " and " , ". The parse above still
                    // splits this form at the same two commas.
                    String newval = v[0] + ", " + v[1] + " , " + v[2];
                    
                    inifile.setValue (h[i], t[j], newval);
                } catch (Exception e) {
                    e.printStackTrace ();
                    // A failing entry is logged with its current value and skipped. The other
                    // entries of the host are still processed.
                    logToErrorFile ("ERROR", entity, "Exception processing " + h[i] + " " + t[j] + " val = " + inifile.getValue (h[i], t[j]) + ". Exception is: " + e.toString ());
                }
            }
            // always add dummy to make sure there is at least one measurement.
            inifile.setValue (h[i], "EgDummyTest" + "::" + "EgDummyHost", "-auto, -host EgDummyHost -rptName EgDummyHost -mCount 1 -egMeasHost " + h[i] + " -egMeasPeriod 300, 300");
        }
        // All rewrites so far are in memory only. Nothing reaches disk before this save.
        inifile.saveFile ();
        
        inifile = null;
    }

    /**
     * Starts the thresholder once. The unlocked check skips the lock on later calls. The second
     * check under syncFlag makes sure only one caller sets startWork and interrupts the thread.
     */
    private void updateThresholder () {
        if (thresholder != null) {
            if (!thresholder.startWork) {
                synchronized (thresholder.syncFlag) {
                    if (!thresholder.startWork) {
                        thresholder.startWork = true;
                        thresholder.interrupt ();
                    }
                }
            }
        }
    }

    /**
     * Compares two ini files by content, not by layout: true means they differ. Subjects and
     * variables are matched by name in any order, so reordering alone never counts as a change.
     * The count checks come first, so a name present in one file and missing from the other is
     * caught either by the count check or by the name search.
     */
    private boolean diffIniFile (String original, String latest) {
        IniFile ini = new IniFile (original);
        IniFile inilatest = new IniFile (latest);
        String[] subj = ini.getSubjects ();
        String[] subjlatest = inilatest.getSubjects ();
        // If the counts match and every original subject is found in the latest file, the two
        // subject sets are the same, so the per-subject lookups below can use subj[i] on both
        // files.
        if (subj.length != subjlatest.length)
            return true;
        for (int i = 0; i < subj.length; i++) {
            int j = 0;
            while ((j < subjlatest.length) && (!subj[i].equals (subjlatest[j])))
                j++;
            if (j == subjlatest.length)
                return true;
        }
        String[] var;
        String[] varlatest;
        for (int i = 0; i < subj.length; i++) {
            var = ini.getVariables (subj[i]);
            varlatest = inilatest.getVariables (subj[i]);
            if (var.length != varlatest.length)
                return true;
            for (int j = 0; j < var.length; j++) {
                int k = 0;
                while ((k < varlatest.length) && (!var[j].equals (varlatest[k])))
                    k++;
                if (k == varlatest.length)
                    return true;
            }
            // This value pass runs only after the variable names have matched, so both getValue
            // calls refer to an existing key.
            for (int j = 0; j < var.length; j++) {
                String val1 = ini.getValue (subj[i], var[j]);
                String val2 = inilatest.getValue (subj[i], var[j]);
                if (!val1.equals (val2))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the files have identical text lines, 1 when they differ, and -1 when reading
     * fails. It compares line by line, so line-ending differences the reader strips are ignored,
     * but the byte-length check below still sees them.
     */
    public int diffFile (String f1, String f2) {
        BufferedReader fin1 = null;
        BufferedReader fin2 = null;
        String l1 = null;
        String l2 = null;
        try {
            File file1 = new File (f1);
            File file2 = new File (f2);
            if ((file1 == null) && (file2 != null))
                return 1;
            if ((file1 != null) && (file2 == null))
                return 1;
            if ((file1 == null) && (file2 == null))
                return 0;
            // This is a cheap early exit: files of different byte size are reported as different
            // without being opened.
            if (file1.length() != file2.length())
                return 1;
            fin1 = new BufferedReader (new FileReader (file1));
            fin2 = new BufferedReader (new FileReader (file2));
            // The && short-circuits, so once fin1 reaches end of file, fin2 is not read in that
            // round. The code after the loop makes that extra read so that a longer second file is
            // still detected.
            while (((l1 = fin1.readLine()) != null) && ((l2 = fin2.readLine()) != null)) {
                if (!l1.equals (l2)) {
                    fin1.close();
                    fin2.close();
                    return 1;
                }
            }

            // Here fin1 is exhausted. The files are equal only if fin2 is exhausted too.
            if (l1 == null) {
                fin1.close();
                l2 = fin2.readLine();
                if (l2 == null) {
                    fin2.close();
                    return 0;
                } else {
                    fin2.close();
                    return 1;
                }
            } else {
                fin1.close();
                fin2.close();
                return 1;
            }
            
        } catch (Exception e) {
            e.printStackTrace ();
            logToErrorFile ("Warn", entity, "Exception in Diff!");
            // Either reader may still be null if opening failed. The empty catches absorb that so
            // the -1 result is still returned.
            try { fin1.close(); } catch (Exception e1) {}
            try { fin2.close(); } catch (Exception e1) {}
            l1 = l2 = null;
            return -1;
        }
    }

}
