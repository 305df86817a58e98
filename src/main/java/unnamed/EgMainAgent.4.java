package unnamed;

import com.eg.AgentDiscoveryHelper;
import com.eg.EgDebugInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.EgManagerInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Agent main loop: downloads manager config files at startup, then polls forever, refreshing
 * settings, rotating logs, syncing time and restarting testers when their config changes. Every
 * exit path in this class ends the process through System.exit.
 */
public class EgMainAgent extends EgAgentCommon {

    /**
     * Default is 15 minutes in msec; each loop pass overwrites it from the tests config.
     */
    public static long timeoutforVMusedpool = 15 * 60 * 1000;

    public static long egAgentPerfThreadTime = 15 * 60 * 1000;
    public static boolean isComputeForAllTest = false;
    public static boolean esxnetwork_reportDelta = false;

    public static int evtCount = 250;
    public static boolean allowHashInDesc = false;
    public static boolean useSpaceInDescriptor = false;

    /**
     * One hour in msec (3600000).
     */
    public static long workingVmIpCachePeriod = 3600000;

    public static long maxParalleleGRemote = 10;

    public static boolean runNbtTest = false;

    /**
     * Held in msec; the loop reads the setting in seconds and multiplies by 1000, so 10 here means
     * 10000.
     */
    public static long netstatCacheTime = 10000;

    public long nextRouteTime = 0;

    public boolean debug = (EgDebugInfo.getAgentdebug());

    public int runningTesters = 0;
    public static boolean isProxySet = false;
    public static String proxyHost, proxyPort;
    public static boolean isEncryptionRequired = false;
    public long lastErrorFileChangeTime = 0;
    public static boolean insideViewDebugs = false;

    public static boolean vcClusterReservation = false;

    public static boolean aesEncrypt = false;
    public String ipList = null;
    public long lastConnectionTime;
    public long lastVirtualReported = 0;
    public String local = "agent", remote = "manager";
    public String entity = "EgMainAgent";
    /**
     * Passed to EgTesterInfo so settings are read from the agent side of the config.
     */
    private String whoami = local;    // to indicate that the request is from an agent
    public static String mgrIp;
    public static String port = "8080";      // Default: on Tomcat
    private String egAgentTempConfigFile = null;

    public static long maxDDLength = 200000;

    private boolean threadsRunning = false;
    public DownloadTest downloadTest = null;
    public long downloadTestFileTime, downloadAPMFileTime, downloadAutoUpgradeFileTime;
    public long downloadWebServiceFileTime, downloadDiscoveryHelperFileTime, downloadExcaliburFileTime, downloadGeoXmlFileTime, downloadservicsFileTime;
    public String hostName = getHostName();
    public static String[] ipAddresses = null;

    public com.eg.EgConfigInfo configInfo;

    public TestInfoThread testInfoThread = null;
    public static long cfDelayTime = 15 * 60 * 1000;

    private long speriod;
    private long lperiod;
    private String agent_File = null;
    private String agent_TempFile = null;
    public String[] configFile;
    public long lastMgrFileDownloadTime;
    public long lastUpdateTime;
    private EgDateInfo dateInfo;
    public ArrayList filesToUpdate = new ArrayList();
    public long aggFileDownloadTime = 0;
    public long compositeFileDownloadTime = 0;
    public long dbFileDownloadTime = 0;
    public long testerSuspendPeriod = 500;
    public long threshFileDownloadTime = 0;
    public long infoGroupFileDownloadTime = 0;
    public Hashtable lastUpdateForTest = new Hashtable();
    public EgAgentTimer timer;
    private long lastTimerUpdate = 0;
    private long lastEncryptUpdate = 0;
    public static String managerIp = "";
    public static String managerPort = "";
    public static boolean ddEnabled = false;
    public static int normalFreq = 0;
    public static int badFreq = 0;
    public static boolean badFlag = false;
    public String ddMode = "";
    public long lastDDUpdate = 0;
    public static boolean startedMainAgent = false;

    public static EgMaintenanceInfo maintenancePeriod = null;
    /**
     * Each DD limit here is a default that the loop overwrites on every pass.
     */
    public static long maxLineCount = 3000;    // Max DD line count
    public static long ddMaxLineSize = 1000000;  // Max length of single DD line
    /**
     * 5 * 1024 * 1024 = 5242880 bytes.
     */
    public static long ddMaxSizePerFile = 5 * 1024 * 1024; // Max DD bytes per file

    public static long agentMaxBurst = 50;

    AgentClusterHelper helper = null;

    public static boolean CtxXpUser = false;
    public static boolean TermUser = false;

    public static boolean isVmwareExecForInternalAgent = false;
    public static boolean isVmwareExecForAgentless = false;
    public static boolean isReportClusterPerformance = true;

    public static ArrayList noThresholdTests = new ArrayList();

    private static boolean _isDesktopAgent = false;
    private long lastTimeDesktopRequest = 0;
    public static ArrayList winpcapTests = new ArrayList();
    public static long winpCapRestart = 0;
    public static boolean isRemoteAgent = false;
    public static boolean remoteAgentXmxChangeRequired = false;
    public static int xmxAllocationPercentageFromFreememory = 75;
    public static boolean vSphereFailureRestartRequired = false;
    public static long vSphereFailureRestartTime = 60 * 60 * 1000;
    public static boolean vmConnPoolUseUsedPool = false;

    private UploadAgentInfo uploadAgentInfo = null;
    private boolean writeAgentConfig = false;
    public static int maxRdpClientThreads = 0;
    public static int maxIcaClientThreads = 0;
    public static long maxTimer = 0;
    public static String strCScriptOptionalParamters = "";
    public static boolean bUseJavaSshForRemoteAgent = false;
    public static boolean bReportVmNameInLowerCase = false;
    public static long TIME_OUT_JavaSsh = 60;
    public static long TIME_OUT_UPTIME = 3600;
    public static long TIME_OUT_VmAPI = 120;
    /**
     * Held in msec (1800 s * 1000); the loop converts the setting the same way, unlike the other
     * TIME_OUT values, which stay in seconds.
     */
    public static long TIME_OUT_VmConnPool = 1800 * 1000;
    public static long TIME_OUT_EsxHealthCheck = 1800;

    // integrates various threads and works as normal agent thread
    public void run() {

        // Both flags start true, so the first pass fetches both the topology and the agents file.
        boolean agentsConfigChgd = true;
        boolean testsConfigChgd = true;
        // Stays 0 until an agents file download fails, so the first download is never delayed by
        // speriod.
        long last = 0; //serves as a timer for regular updation from manager of agent config file
        // 6 hours in msec; passed as the cap to every threadSleep call.
        long maxSleepTime = EgConfigInfo.msecPerHour * 6;

        try {
            File file1 = new File(configInfo.tmpDir);

            // A failed temp file here makes the agent exit, since later steps depend on both
            // paths.
            agent_File = File.createTempFile("Eg_", ".ini", file1).getAbsolutePath();
            agent_TempFile = File.createTempFile("Eg_", ".ini", file1).getAbsolutePath();
        }
        catch (Exception e) {
            logToErrorFile("ERROR", entity, " Failed to create temp file ");
            System.exit(-1);
        }

        // Clears files left from an earlier run; egAgentTempConfigFile is still null at this
        // point.
        removeFile(egAgentTempConfigFile);
        removeFile(agent_TempFile);
        removeFile(agent_File);

        // Getting the database information from the manager
        while (!getHttpFileFromMgr(configInfo.getDbFile(remote), configInfo.getDbFile(local))) {


            if (EgInstallInfo.isClusterSupported) {

                helper.switchManager();
                if (helper.managerChangeOccured) {
                    continue;
                }


            }

            waitForManagerStartup();
        }
        dbFileDownloadTime = lastMgrFileDownloadTime;

        // Getting the topology & thresholds information from the manager
        while (!getHttpFileFromMgr(configInfo.getThresholdsFile(remote), configInfo.getThresholdsFile(local)) || !getHttpFileFromMgr(configInfo.getTestsFile(remote), configInfo.getTestsFile(local)) ||
                !getHttpFileFromMgr(configInfo.getApmFile(remote), configInfo.getApmFile(local)) || !getHttpFileFromMgr(configInfo.getAggregateFile(remote), configInfo.getAggregateFile(local)) ||
                !getHttpFileFromMgr(configInfo.getCompositeFile(remote), configInfo.getCompositeFile(local)) || !getHttpFileFromMgr(configInfo.getAutoUpgradeFile(remote), configInfo.getAutoUpgradeFile(local)) ||
                !getHttpFileFromMgr(configInfo.getMaintenancePeriodsFile(remote), configInfo.getMaintenancePeriodsFile(local))) {

            if (EgInstallInfo.isClusterSupported) {

                helper.switchManager();
                if (helper.managerChangeOccured) {
                    continue;
                }

            }

            waitForManagerStartup();
        }

        // Built only after the maintenance periods file has been downloaded.
        maintenancePeriod = new EgMaintenanceInfo("agent");

        // These downloads are best effort; their results are ignored and startup goes on.
        getHttpFileFromMgr(configInfo.getWebServiceFile(remote), configInfo.getWebServiceFile(local));
        getHttpFileFromMgr(configInfo.getDiscoveryHelperFile(remote), configInfo.getDiscoveryHelperFile(local));


        // All three take the time of the last successful download, which is the maintenance file
        // or a later best-effort one, not their own download.
        aggFileDownloadTime = lastMgrFileDownloadTime;
        compositeFileDownloadTime = lastMgrFileDownloadTime;
        threshFileDownloadTime = lastMgrFileDownloadTime;

        // Getting the excalibur information from the manager
        getHttpFileFromMgr(configInfo.getExcaliburFile(remote), configInfo.getExcaliburFile(local));

        getHttpFileFromMgr(configInfo.getInfoGroupFile(remote), configInfo.getInfoGroupFile(local));

        // Getting the geo information from the manager
        getHttpFileFromMgr(configInfo.getGeoFile(remote), configInfo.getGeoFile(local));

        getHttpFileFromMgr(configInfo.getServicesFile(remote), configInfo.getServicesFile(local));
        downloadservicsFileTime = lastMgrFileDownloadTime;

        // re-init the times for assessing agent properties received after this initialization
        reinitSleepTimes();

        // agent delay start time
        try {

            // Identify whether the entry exists, if not use zero(0) as default.
            IniFile iniF = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
            if (iniF != null) {
                String s = iniF.getValue("AGENT_SETTINGS", "AgentDelayedStartTime");
                if (s != null && (s.trim()).length() > 0) {
                    String delayStr = s.trim();
                    long value = 0;
                    try {
                        value = Long.parseLong(delayStr);
                    }
                    catch (Exception e) {
                    }
                    // The setting is in seconds, for example 30 gives 30000 ms. A value that does
                    // not parse gives 0, which means no delay.
                    agentDelayStartTime = value * 1000;
                }
            }
        }
        catch (Exception ex) {
            agentDelayStartTime = 0;
        }
        // Sync agent time only when a delayed start greater than 0 msec is configured
        if (agentDelayStartTime > 0) {


            try {
                logToErrorFile("Info", "EgMainAgent", "Agent delay start applied with secs =>" + (agentDelayStartTime / 1000) + " and Current system time =>" + new Date());
                // Sleeps before any tester starts, so several agents can be staggered.
                Thread.currentThread().sleep(agentDelayStartTime);
                logToErrorFile("Info", "EgMainAgent", "Agent delay start end with secs =>" + (agentDelayStartTime / 1000) + " and Current system time =>" + new Date());
            }
            catch (Exception ex) {
            }


            // After the delay the clock is synced before tests run. If a manager to upload to is
            // known, sync failures switch managers; otherwise they only wait.
            EgManagerInfo mgrInfo1 = helper.getManagerToUpload(this);
            boolean isSyncd = this.timer.syncAgentTime();

            if (mgrInfo1 != null && isSyncd == false) {
                while (!this.timer.syncAgentTime()) {

                    helper.switchManager();
                    if (helper.managerChangeOccured == false) {

                        waitForManagerStartup();
                    }
                }
            }
            else if (isSyncd == false) {
                while (!this.timer.syncAgentTime()) {


                    waitForManagerStartup();

                }
            }
        }

        // Set only once startup downloads and any delayed-start sync are done.
        startedMainAgent = true;


        testInfoThread = new TestInfoThread(this);
        testInfoThread.start();


        downloadTest = new DownloadTest(this);
        downloadTest.reset();

        // Starts the change-check clocks at now, so files fetched at startup are not fetched again
        // at once.
        downloadTestFileTime = downloadAutoUpgradeFileTime = downloadWebServiceFileTime = downloadDiscoveryHelperFileTime = downloadExcaliburFileTime = downloadGeoXmlFileTime = downloadAPMFileTime = infoGroupFileDownloadTime = System.currentTimeMillis();

        ddEnabled = timer.getDetailedDiagnosis();
        if (ddEnabled) {
            managerIp = mgrIp;
            managerPort = port;
            lastDDUpdate = System.currentTimeMillis();
            ddMode = timer.getMode(ddEnabled);
            // The mode is expected as "normal,bad" frequencies, for example "0,5". A normal
            // frequency of 0 sets badFlag, so DD runs only on bad state. Here anything other than
            // two tokens is only logged.
            StringTokenizer st = new StringTokenizer(ddMode, ",");

            if (st.countTokens() != 2) {
                logToErrorFile("Warn", entity, "Detailed diagnosis mode != 2 problem");
            }
            else {
                // parseInt throws on a token that is not a number, and nothing in this method
                // catches it.
                normalFreq = Integer.parseInt(st.nextToken());
                badFreq = Integer.parseInt(st.nextToken());

                if (normalFreq == 0) {
                    badFlag = true;
                }
                else badFlag = false;
            }
        }
        else {
            logToErrorFile("Warn", entity, "Detailed Diagnosis is not enabled with this agent");
        }


        getTestInfo();

        if (isProxySet && setProxyForAllAgentCommunication) {
            setProxy(proxyHost, proxyPort);
        }

        String logFile = EgInstallInfo.getInstallDir() + "/agent/logs/error_log";

        // Each pass first reloads every tunable from the tests config, so edits take effect
        // without a restart.
        while (true) {

            // Retries a failed upload from an earlier pass until it succeeds.
            if (writeAgentConfig) {
                if (uploadAgentInfo.upload()) {
                    writeAgentConfig = false;
                }
            }
            long c = System.currentTimeMillis();

            downloadNewClasses();

            File f1 = new File(logFile);

            if (f1.exists()) {
                // Rolls error_log over to error_log.1 once it reaches about 5 MB, and resets the
                // 7-day rotation clock.
                if (f1.length() >= 5000000) {
                    EgInstallInfo.fileRename(logFile, logFile + ".1");
                    lastErrorFileChangeTime = c;
                    logToErrorFile("INFO", entity, "log recreated at " + new Date());
                }
            }

            com.eg.EgTesterInfo testerInfo = null;

            testerInfo = new com.eg.EgTesterInfo(whoami);
            isRemoteAgent = testerInfo.isRunAsRemoteAgent();
            remoteAgentXmxChangeRequired = testerInfo.readRemoteAgentXmxChangeRequiredFlag();
            xmxAllocationPercentageFromFreememory = testerInfo.getXmxAllocationPercentage();

            vSphereFailureRestartRequired = testerInfo.getvSphereFailureRestartRequired();
            vSphereFailureRestartTime = testerInfo.getvSphereFailureRestartTime();
            vmConnPoolUseUsedPool = testerInfo.getVmConnPoolUseUsedPool();
            timeoutforVMusedpool = testerInfo.getTimeoutforVMusedPool();

            cfDelayTime = testerInfo.getCFTestDelayTime();
            esxnetwork_reportDelta = testerInfo.isEsxnetworkReport();
            evtCount = testerInfo.getEventCount();
            allowHashInDesc = testerInfo.getAllowHashInDescriptor();

            insideViewDebugs = testerInfo.getInsideViewDebugs();

            intersectingThresholds = testerInfo.getIntersectingThresholds();

            isPreciseWindow = testerInfo.getPreciseWindow();
            vcClusterReservation = testerInfo.getVCClusterReservations();

            isDDB4Measure = testerInfo.isDDb4Measure();
            measureTimeOutForDD = testerInfo.getMeasureTimeOutForDD();
            useSpaceInDescriptor = testerInfo.getSpaceInDescriptor();
            maxParalleleGRemote = testerInfo.getMaxParalleleGRemote();
            workingVmIpCachePeriod = testerInfo.getWorkingVmIpCachePeriod();
            useShellForRemoteWindows = testerInfo.isUseShellForRemoteWindows();
            WmiInsideViewPort = testerInfo.getWmiInsideViewPort();
            runNbtTest = testerInfo.getRunNbtTest();
            aesEncrypt = testerInfo.getEncryptUsingAES();

            maxVmConns = testerInfo.getMaxConnsForVmConnPool();
            maxConCurrVmConns = testerInfo.getMaxConcurrentConnsForVmConnPool();

            winpcapTests = testerInfo.getWinpcapTests();
            // The setting is in days and may be fractional; for example 0.5 gives 43200000 ms.
            winpCapRestart = (long)(testerInfo.getWinpcapRestart() * EgConfigInfo.msecPerDay);
            isVmwareExecForInternalAgent = testerInfo.isVmwareExecForInternalAgent();
            isReportClusterPerformance = testerInfo.isReportClusterPerformance();
            isVmwareExecForAgentless = testerInfo.isVmwareExecForRemoteAgent();
            isToCopyInsideViewExeToVms = testerInfo.isToCopyInsideViewExeToVms();
            vcOutStandTaskTimeout = testerInfo.getVCOutStandingTaskMaxTime();
            maxRdpClientThreads = testerInfo.getMaxRdpClientThreads();
            maxIcaClientThreads = testerInfo.getMaxIcaClientThreads();

            maxDDLength = testerInfo.getMaxDDLength();
            // Seconds to msec, for example 10 gives 10000.
            netstatCacheTime = testerInfo.getNetstatCacheTime() * 1000L;
            maxLineCount = testerInfo.getMaxLineCount();
            ddMaxLineSize = testerInfo.getDDMaxLineSize();
            ddMaxSizePerFile = testerInfo.getDDMaxSizePerFile();

            agentMaxBurst = testerInfo.getMaxBurst();
            noThresholdTests = testerInfo.getNoThresholdTests();
            CtxXpUser = testerInfo.FindCtxXpUser();
            TermUser = testerInfo.FindTermUser();

            testerSuspendPeriod = testerInfo.getTesterSuspendPeriod();

            isRestartAgent = testerInfo.isAgentRestart();
            agentRestartMemoryPct = testerInfo.getAgentRestartMemoryPct();
            jsHandleCount = testerInfo.getAgentHandleCount();

            vmgGetCpuCachePeriod = testerInfo.getVmgGetCpuCachePeriod();
            isDDOptimized = testerInfo.isDDOptimizationEnabled();
            isVmCombinedExec = testerInfo.isVmCombinedExecEnabled();
            vmCombinedCachePeriod = testerInfo.getVmCombinedCachePeriod();

            isCaseSensitiveConfigCompare = testerInfo.isCaseSensitiveConfigCompare();
            isManagerConfigEnabled = testerInfo.isManagerConfigEnabled();
            isCacheResultEnabled = testerInfo.isCacheResultEnabled();
            eGRemoteTimeout = testerInfo.getEgRemoteTimeout();
            managerVersion = testerInfo.getManagerVersion();

            isUseIPForWinAgentless = testerInfo.isUseIPEnabled();
            //XenServer log request
            isMoreInfoForXen = testerInfo.isMoreInfoForXen();

            publishedAppsRediscoverPeriod = testerInfo.getPublishedAppsRediscoverPeriod();
            excludedAppsList = testerInfo.getExcludedApps();

            //PS signed scripts
            isPSSignedScriptEnabled = testerInfo.isPSSignedScriptEnabled();
            // Mirrored into helper classes that keep their own static copy of this flag.
            AgentDiscoveryHelper.isPSSignedScriptEnabled = isPSSignedScriptEnabled;
            EgUtilities.isPSSignedScriptEnabled = isPSSignedScriptEnabled;

            //Agent heartbeat
            agentHeartbeatFreq = testerInfo.getAgentHeartbeatFrequency();
            isAgentHeartbeatEnabled = testerInfo.isAgentHeartbeatEnabled();
            isReportNewInfoForXD7 = testerInfo.isReportNewInfoForXD7();

            isEnableBrowserMonitoring = testerInfo.isEnableBrowserMonitoring();

            isReportByMsecs = testerInfo.isReportByMsecs();
            isShowFullName = testerInfo.isShowFullName();
            isShowUsernameInLowercase = testerInfo.isShowUsernameInLowercase();
            egAgentPerfThreadTime = testerInfo.getEgAgentPerfThreadRecheckTime();
            isComputeForAllTest = testerInfo.isComputeForAllTest();

            setProxyForAllAgentCommunication = testerInfo.isProxyForAllAgentCommunication();
            isInsideviewEnabled = testerInfo.isInsideViewEnabled();

            isReportVmWithoutUserName = testerInfo.isReportVmWithoutUserName();

            isToResetHardwareForESX = testerInfo.isResetHardwareForEsx();
            timeToResetHardwarESX = testerInfo.getvSphreRefreshRate();

            hasIPChangedToRestartAgent = testerInfo.hasIPChangedToRestartAgent();
            getCpuExecMemory = testerInfo.getGetCpuExecMemory();

            isEvaluateICANetworkLatency = testerInfo.isEvaluateICANetworkLatency();

            isAppPidOptimization = testerInfo.isAppPidOptimization();

            isCitrixGeoEnabled = testerInfo.isCitrixGeoEnabled();
            isShowProcessDesc = testerInfo.isShowProcessDescription();
            processNameDescHash = testerInfo.getProcessDescription();
            browserUtilRefresh = testerInfo.getBrowserUtilRefresh();
            maxTimer = testerInfo.getMaxTimer();
            strCScriptOptionalParamters = testerInfo.getCScriptOptionalParams();
            bUseJavaSshForRemoteAgent = testerInfo.hasToUseJavaSshForRemoteAgent();
            bReportVmNameInLowerCase = testerInfo.hasToReportVmNameInLowerCase();
            TIME_OUT_JavaSsh = testerInfo.getTimeOutForJavaSsh();
            TIME_OUT_VmAPI = testerInfo.getTimeOutForVmAPI();
            // Seconds to msec, unlike TIME_OUT_JavaSsh and TIME_OUT_VmAPI, which are kept as
            // given.
            TIME_OUT_VmConnPool = testerInfo.getTimeOutForVmConnPool() * 1000L;
            TIME_OUT_EsxHealthCheck = testerInfo.getTimeOutForEsxHealthCheck();

            Xmx_Value = testerInfo.getDsRefreshXmxValue();
            Ssh_Port = testerInfo.getJavaSshPortForVm();
            bRefreshEsxDatastore = testerInfo.isToRefreshEsxDatastore();
            al_VMDiskSizeNames = testerInfo.getVMHarddiskName();
            Ssh_key_file_location = testerInfo.getEgJavaSSHKeyFile();

            TIME_OUT_BrokenVm = testerInfo.getFailedVMBrokenTimeOut();
            FailedVmCachePeriod = testerInfo.getFailedVmCachePeriod();
            VmConnPoolWaitTime = testerInfo.getWaitTimeForVmConnPool();
            TIME_OUT_UPTIME = testerInfo.getTimeOutForUptime();

            VmInfo.maxVmgThreads = testerInfo.getMaxVmgThreads();
            VmInfo.CACHE_PERIOD_getVmGuestsInfo = testerInfo.getCachePeriod_VmGuestsInfo();
            VmInfo.CACHE_PERIOD_getVCVmGuestsInfo = testerInfo.getCachePeriod_VCVmGuestsInfo();
            VmInfo.CACHE_PERIOD_getLoggedOnUsers = testerInfo.getCachePeriod_LoggedOnUsers();
            VmInfo.CACHE_PERIOD_getOsInfo = testerInfo.getCachePeriod_OsInfo();
            VmInfo.commandTimeOut = testerInfo.getVmgCommandTimeOut();
            VmInfo.lparCommandTimeOut = testerInfo.getLparCommandTimeOut();
            VmInfo.strVmGuestsScriptFile = testerInfo.getVmGuestsScript();
            VmInfo.bDebugEnabled = testerInfo.isVmDebugEnabled();
            VmInfo.JavaSshTimeOut = testerInfo.getTimeOutForJavaSsh();
            VmInfo.LparSshTimeOut = testerInfo.getTimeOutForLparSsh();
            VmInfo.bUseJavaSsh = testerInfo.hasToUseJavaSshForVm();
            VmInfo.bUseDnsNameForVmGetInfo = testerInfo.hasToUseDnsNameForVmGetInfo();
            VmInfo.isToEncryptVmAgentData = testerInfo.hasToEncryptVmAgentData();
            VmInfo.print();


            maxDockerThreads = testerInfo.getMaxDockerThreads();

            EgTimesyncforEsxUptime = testerInfo.getEgTimesyncforEsxUptime();
            
            isAgentListenOnPort  = testerInfo.isRemoteAgentPortEnabled();
            remoteAgentPort      = testerInfo.getRemoteAgentPort();
            vmAgentRequestTimeout= testerInfo.getVmAgentRequestTimeout();
            maxJvmThreadBlockedCount =testerInfo.getJvmBlockedCount();
            jvmBlockedThreadRestartRequired = testerInfo.getJvmBlockedThreadRestartRequired();
            msmtTimeAfterTestExecution = testerInfo.getTeststoComputeMsmtTimeAfterTestExecution();
            hasChgMgrIPorDNSRestartRequiredTime = testerInfo.getChgMgrIPorDNSRestartRequiredTime();
            hasChgMgrIPorDNSRestartRequired = testerInfo.getChgMgrIPorDNSRestartRequired();
            snmpRetries = testerInfo.getSNMPRetries();
            
            // Exit when the agent time differs from the manager time by more than maxTimer secs
            if (maxTimer > 0 && (Math.abs(dateInfo.getTimeDiff()) / 1000) > maxTimer) {
                System.out.println("OOps!! Agent failed to get valid time from eG Manager!!!!");
                System.exit(0);
            }


            // nextRouteTime stays 0, so when network correlation is on, this runs on every pass.
            if (c >= nextRouteTime) {
                int rc = 0;

                boolean useRouteCommand = testerInfo.getNetworkCorrelation();

                if (useRouteCommand)
                    new EgAgentRoute(this);
            }

            int validity = -1;
            if (_isDesktopAgent) {
                long diff = c - lastTimeDesktopRequest;
                // Desktop agents check again at most once a minute. On a cluster an invalid result
                // (-1) loops through managers until one accepts. On a non-cluster, codes 0, 2 and
                // 3 end the process.
                if (diff >= (configInfo.msecPerMin)) {

                    reinitSleepTimes();
                    validity = validateAgent();

                    if (EgInstallInfo.isClusterSupported && validity == -1) {

                        while (true) {

                            validity = validateAgent();
                            if (validity != -1) {
                                break;
                            }

                            //switch manager
                            helper.switchManager();
                            if (helper.managerChangeOccured == false) {

                                waitForManagerStartup();
                            }
                        }

                    }
                    else if (validity == 0 || validity == 2 || validity == 3) {
                        System.exit(-1);
                    }
                }

            } //end of if

            // Trys to update the client system time with that of manager system time once in every hour
            if ((c - lastTimerUpdate) >= (configInfo.msecPerHour)) {
                timer.syncAgentTime();
                if (maxTimer > 0 && (Math.abs(dateInfo.getTimeDiff()) / 1000) > maxTimer) {
                    System.out.println("OOps!! Agent failed to get valid time from eG Manager!!!!");
                    System.exit(0);
                }
                lastTimerUpdate = c;


                // Locked so testers cannot change the map while it is being scanned.
                synchronized (lastUpdateForTest) {
                    Enumeration en = lastUpdateForTest.keys();

                    long maxTime = 30 * configInfo.msecPerMin;     // 30 mins
                    while (en.hasMoreElements()) {
                        String key = (String) en.nextElement();
                        Long tmp1 = (Long) lastUpdateForTest.get(key);
                        if (tmp1 != null) {
                            // A value of 0 means the tester has no update time yet, so it is
                            // skipped.
                            if (tmp1.longValue() == 0) {
                                continue;
                            }
                        }
                        // A null value is not skipped here, so unboxing it would throw.
                        long tDiff = c - tmp1.longValue();

                        if (tDiff >= maxTime) {

                            //Restarting tester
                            restartTester(key, tDiff);
                        }
                    }
                }
            }

            // The license check period comes from getNextPeriod given 1.5 days and 0.5 days.
            long sleepPeriod = getNextPeriod(1.5 * configInfo.msecPerDay, 0.5 * configInfo.msecPerDay);

            // Periodic license check
            if (c - lastConnectionTime >= sleepPeriod) {

                checkLicense();
            }

            // Weekly rotation: the old .1 file is dropped and the current log moves to .1. The
            // clock resets only if the rename succeeds, so a failed rename is tried again on the
            // next pass.
            if ((c - lastErrorFileChangeTime) >= 7 * configInfo.msecPerDay) //log rotation every 7 days
            {
                try {
                    File f = new File(configInfo.egAgentErrorFile);
                    // delete the existing one
                    File oldLog = new File(configInfo.egAgentErrorFile + ".1");

                    if (oldLog.exists()) oldLog.delete();
                    // rename the error log file
                    if (EgInstallInfo.fileRename(f, new File(configInfo.egAgentErrorFile + ".1"))) {
                        try {
                            File delfile = new File(configInfo.egAgentErrorFile);
                            delfile.delete();
                            logToErrorFile("INFO", entity, "log recreated at " + new Date());
                        }
                        catch (Exception e) {
                        }

                        lastErrorFileChangeTime = c;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if ((c - lastEncryptUpdate) >= (configInfo.msecPerDay))         //every 24 hours
            {
                isEncryptionRequired = timer.getEncryption();
                lastEncryptUpdate = c;
            }


            // Daily refresh of the DD mode. Unlike at startup, extra tokens are allowed and
            // ignored, and fewer than two keep the old frequencies.
            if ((c - lastDDUpdate) >= (configInfo.msecPerDay)) {
                ddEnabled = timer.getDetailedDiagnosis();
                lastDDUpdate = c;

                if (ddEnabled) {
                    // Locked on timer while the mode and frequencies change together.
                    synchronized (timer) {


                        ddMode = timer.getMode(ddEnabled);
                        StringTokenizer st = new StringTokenizer(ddMode, ",");
                        if (st.countTokens() >= 2)
                        {
                            normalFreq = Integer.parseInt(st.nextToken());
                            badFreq = Integer.parseInt(st.nextToken()); //for now ignore rest of the parse

                            if (normalFreq == 0) badFlag = true;
                            else badFlag = false;
                        }
                    }


                }

            }

            // Sent every 6 hours (a quarter of a day).
            if ((c - lastVirtualReported) >= (configInfo.msecPerDay / 4))
            {
                timer.sendVirtualInfo(ipList, configInfo);
                lastVirtualReported = c;
            }

            if (filesToUpdate.size() == 0) {

                threadSleep(lperiod, maxSleepTime);
                continue;
            }
            // Only changes to the topology or agents file set flags. Other entries are dropped
            // when the list is replaced below.
            for (int j1 = 0; j1 < filesToUpdate.size(); j1++) {
                String s1 = (String) filesToUpdate.get(j1);
                if (s1.equals(configInfo.egTopologyConfigFile)) testsConfigChgd = true;
                else if (s1.equals(configInfo.egAgentConfigFile)) agentsConfigChgd = true;
            }
            synchronized (this) {
                // Replaced under this object's lock, which other threads adding entries are
                // expected to share.
                filesToUpdate = new ArrayList();
            }

            if (!agentsConfigChgd && !testsConfigChgd) {
                threadSleep(lperiod, maxSleepTime);
                continue;
            }


            if (testsConfigChgd) {
                // On failure the flag stays true, so the download is tried again next pass.
                if (getNewTopologyFile()) {

                    // then proceed with agents file
                    testsConfigChgd = false;
                }
            }

            if (!agentsConfigChgd) {
                threadSleep(lperiod, maxSleepTime);
                continue;
            }

            long currentTime2 = System.currentTimeMillis();
            // Agents file downloads are held back for speriod after a failure; last is only set on
            // failure.
            if ((currentTime2 - last) >= speriod) {
                try {
                    File temp = new File(configInfo.tmpDir);
                    egAgentTempConfigFile = File.createTempFile("Eg_", ".ini", temp).getAbsolutePath();

                }
                catch (Exception e) {
                    logToErrorFile("ERROR", entity, " Failed to create temp file " + e.toString());
                    System.exit(-1);
                }

                // Downloads to a fresh temp file so the local agents file is replaced only when
                // the download succeeds.
                if (getHttpFileFromMgr(configInfo.getAgentsFile(remote), egAgentTempConfigFile)) {

                    agentsConfigChgd = false;

                    processAgentsFile(egAgentTempConfigFile);
                    boolean isCloudEnvironment = false;
                    com.eg.EgTesterInfo eg_tests = new com.eg.EgTesterInfo(whoami);

                    isCloudEnvironment = eg_tests.isAgentInstalledInCloudInfra();
                    // With no tester threads running, the new file is always installed and the
                    // section applied. If no testers start, both config files are queued again so
                    // the next pass retries.
                    if (!threadsRunning) {
                        EgInstallInfo.fileRename(egAgentTempConfigFile, configInfo.getAgentsFile(local));
                        if (isCloudEnvironment) {
                            EgCloudAgentCheck cloudAgentCheck = new EgCloudAgentCheck(this);
                            cloudAgentCheck.checkCloudAndUpdate();

                        }
                        processSectionForThisAgent(hostName, ipAddresses);
                        if (runningTesters <= 0) {
                            filesToUpdate.add(configFile[1]);
                            filesToUpdate.add(configFile[0]);
                            threadSleep(lperiod, maxSleepTime);
                            checkIpAddress();
                        }
                        else {

                            threadSleep(lperiod, maxSleepTime);

                            checkForDownloadThreshFile();
                        }
                    }
                    else {
                        //checking for same ini files
                        if (diffFile(egAgentTempConfigFile, configInfo.getAgentsFile(local)) == 1) {

                            if (debug) {
                                System.out.println("SOME DIFF EXISTS!");
                            }

                            if (diffIniFile(configInfo.getAgentsFile(local), egAgentTempConfigFile)) {

                                if (debug) {
                                    System.out.println("OUR DIFF EXISTS! -- STOPPING & STARTING");
                                }

                                EgInstallInfo.fileRename(egAgentTempConfigFile, configInfo.getAgentsFile(local));
                                if (isCloudEnvironment) {
                                    EgCloudAgentCheck cloudAgentCheck = new EgCloudAgentCheck(this);
                                    cloudAgentCheck.checkCloudAndUpdate();

                                }

                                processSectionForThisAgent(hostName, ipAddresses);
                                lastUpdateTime = System.currentTimeMillis();

                                // Removes the local temp files made at startup, now that the
                                // config has been applied.
                                removeFile(agent_File);
                                removeFile(agent_TempFile);

                                // A failed upload sets writeAgentConfig so the top of the loop
                                // retries it.
                                boolean uploadStatus = uploadAgentInfo.upload();

                                if (uploadStatus) {
                                    writeAgentConfig = false;
                                }
                                else {
                                    writeAgentConfig = true;
                                }

                                if (runningTesters <= 0) {
                                    filesToUpdate.add(configFile[1]);
                                    filesToUpdate.add(configFile[0]);
                                    threadSleep(lperiod, maxSleepTime);
                                    checkIpAddress();
                                    // Goes straight to the next pass so the queued files are
                                    // handled without the sleep at the end of this branch.
                                    continue;
                                }
                                else {

                                    checkForDownloadThreshFile();
                                }

                            }
                            else {
                                EgInstallInfo.fileRename(egAgentTempConfigFile, configInfo.getAgentsFile(local));
                                if (isCloudEnvironment) {
                                    EgCloudAgentCheck cloudAgentCheck = new EgCloudAgentCheck(this);
                                    cloudAgentCheck.checkCloudAndUpdate();

                                }

                                removeFile(agent_File);
                                removeFile(agent_TempFile);
                            }

                            threadSleep(lperiod, maxSleepTime);
                        }
                        else {
                            removeFile(egAgentTempConfigFile);
                            if (runningTesters <= 0) {
                                filesToUpdate.add(configFile[1]);
                                filesToUpdate.add(configFile[0]);
                                threadSleep(lperiod, maxSleepTime);
                                checkIpAddress();
                            }
                            else {

                                threadSleep(lperiod, maxSleepTime);
                            }
                        }
                    }

                }
                else {
                    last = System.currentTimeMillis();
                    removeFile(egAgentTempConfigFile);
                    if (!threadsRunning) {
                        /**
                         * If no longer allocated
                         */
                        if (!new File(configInfo.getAgentsFile(local)).exists()) {
                            filesToUpdate.add(configFile[1]);
                            filesToUpdate.add(configFile[0]);
                            threadSleep(speriod, maxSleepTime);
                            continue;
                        }
                        /*
                        added to check ip and make agentsConfig stale
                         */
                        else {
                            processSectionForThisAgent(hostName, ipAddresses);
                            if (runningTesters <= 0) {
                                filesToUpdate.add(configFile[1]);
                                filesToUpdate.add(configFile[0]);
                                threadSleep(speriod, maxSleepTime);
                                checkIpAddress();
                            }
                            else {
                                threadSleep(lperiod, maxSleepTime);
                                checkForDownloadThreshFile();
                            }

                            continue;
                        }

                    }
                    else {
                        threadSleep(lperiod, maxSleepTime);
                    }
                }
            }
            else {
                // wait until speriod has elapsed since the last failed download
                threadSleep(last + speriod - currentTime2, maxSleepTime);
            }

        } // while (true)

    }
}
