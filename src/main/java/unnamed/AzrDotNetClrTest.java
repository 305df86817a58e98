/*
 * Turns profiler data gathered for one web app into measures and detail tables, once per test run.
 * The constructor reads the test parameters. The first successful computeMeasures call checks that
 * the site is available, resolves the real web app name and registers this test with
 * DTMAzureHelper. Each later call takes every process instance in the "CLR_DATA" result, builds a
 * 31-value measure row and per-instance detail lists for it, then adds an averaged ":Summary" row.
 * Values from the previous run are kept in the hashtables to work out growth, rates and changed
 * details. A static counter and lock share one server socket among all instances, and stopTest
 * closes it when the last instance stops.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each object covers one web app. The public hashtables hold detail rows keyed by
 * "webAppName:instanceName" (plus ":GenN" for GC data), and they persist between runs until
 * freeTest replaces them.
 */
public class AzrDotNetClrTest extends GenericTest {

    private String tenantId = "";
    private String clientId = "";
    private String clientPwd = "";
    private String webAppName = "";
    /**
     * Set from the constructor parameters. Each flag only changes what is collected or published,
     * never the layout of the measure row.
     */
    private boolean isSystemClassEnabled = false;
    private boolean isClrMemoryEnabled = false;
    private boolean isObjectGraphEnabled = false;
    private int maxClassesInDD = 10;
    private int maxModulesInDD = 10;
    private int maxLogicalThreadsInDD = 10;
    /**
     * Counts live objects of this class across the whole agent. The constructor increments it and
     * stopTest decrements it, and when it reaches zero the shared server socket is closed.
     */
    private static int testinstances = 0;
    /**
     * Built with new String so the lock object is separate from the interned literal "AzrDotNet".
     * All code that locks on it must go through this field.
     */
    private static String syncString = new String("AzrDotNet");
    private ArrayList profilerConfigList = new ArrayList();
    /**
     * Stays true until one computeMeasures call gets past the site availability check. Until then
     * each run retries registration and collects nothing.
     */
    private boolean isFirstTime = true;
    private long lastClrDataTime = 0;
    /**
     * Highest GC_EndTime value seen so far. It stays at 0 until a result reports one, and while it
     * is 0 the time-in-GC measure is not computed.
     */
    private long prevGcEndTime = 0;
    /**
     * Kept by processProfilerData and passed back to it on the next call. Each instance's result
     * replaces it before the next instance is processed, so instances in one run share it in turn.
     */
    private Hashtable prevCpuTimeHash = new Hashtable();
    /**
     * Last measure row per ddKey. Growth values use its entries 7, 12, 16, 17 and 20 on the next
     * run.
     */
    private Hashtable prevProfilerMeasure = new Hashtable();
    /**
     * Class-to-module map passed into processProfilerData. It is replaced whenever a result's
     * top-class table carries a non-empty "ClassModuleHash".
     */
    private Hashtable classModuleHash = new Hashtable();

    public Hashtable workerProcessDD = new Hashtable();
    public Hashtable gcDDHash = new Hashtable();
    public Hashtable topClassDetails = new Hashtable();
    public Hashtable sysClassDDHash = new Hashtable();
    public Hashtable appClassDDHash = new Hashtable();
    public Hashtable assemblyDDHash = new Hashtable();
    public Hashtable failedClsDDHash = new Hashtable();
    public Hashtable appDomainDDHash = new Hashtable();
    public Hashtable modulesDDHash = new Hashtable();
    public Hashtable logicalThreadDDHash = new Hashtable();
    public Hashtable objectGraphDD = new Hashtable();

    /**
     * Detail lists from the previous run, grouped under "Assembly", "AppDomain", "Modules" and
     * "Threads" and keyed by instanceKey. They are used to publish those details only when they
     * change.
     */
    private Hashtable prevProfilerDDHash = new Hashtable();

    /**
     * Cached top-class details are published again once they are older than two days' worth of
     * milliseconds.
     */
    public static final long gcMemDDCheckTime = 2L * EgConfigInfo.msecPerDay;
    /**
     * Top-class tables from the previous run, keyed by instanceKey. Each entry is stamped with a
     * "DateTime" Long.
     */
    private Hashtable prevTopClassDetails = new Hashtable();

    public AzrDotNetClrTest(String argv[]) {
        super(argv);
        // measureCount comes from the superclass. The constructor does not set it.
        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        needAgentlessDD = true;
        // Counts every construction, including objects whose tests are never started. stopTest
        // relies on the count matching the stops.
        testinstances++;

        String tmpStr = null;

        tmpStr = getValueForParam("tenant_id");
        // A blank value or "none" (any case, spaces ignored) leaves the empty default. Otherwise
        // the untrimmed text is kept.
        if(tmpStr != null && tmpStr.trim().length() > 0 && !(tmpStr.trim().equalsIgnoreCase("none"))) {
            tenantId = tmpStr;
        }

        tmpStr = getValueForParam("client_id");
        if(tmpStr != null && tmpStr.trim().length() > 0 && !(tmpStr.trim().equalsIgnoreCase("none"))) {
            clientId = tmpStr;
        }

        tmpStr = getValueForParam("client_password");
        if(tmpStr != null && tmpStr.trim().length() > 0 && !(tmpStr.trim().equalsIgnoreCase("none"))) {
            clientPwd = tmpStr;
        }

        tmpStr = getValueForParam("enable_system_classes");
        // Only an exact "yes" or "true" in any case turns this on. Surrounding spaces make the
        // test fail, because the value is not trimmed.
        if ( tmpStr != null && tmpStr.length() > 0 &&
                ( tmpStr.equalsIgnoreCase("yes") || tmpStr.equalsIgnoreCase("true") ) ) {
            isSystemClassEnabled = true;
        } else {
            isSystemClassEnabled = false;
        }

        tmpStr = getValueForParam("enable_clr_memory");
        // Unlike the other flags, this one is on for any value except null, empty, "no" or
        // "false". For example "maybe" turns it on.
        if ( tmpStr == null || tmpStr.length() == 0 || tmpStr.equalsIgnoreCase("no") || tmpStr.equalsIgnoreCase("false"))
        	isClrMemoryEnabled = false;
        else
        	isClrMemoryEnabled = true; 

        // The value is parsed without trimming, so " 5" throws and falls back to 10. Negative and
        // zero numbers are accepted as given.
        maxClassesInDD = 10;
        tmpStr = getValueForParam("max_classes_in_dd");
        if(tmpStr != null && tmpStr.trim().length() > 0) {
            try {
                maxClassesInDD = Integer.parseInt(tmpStr);
            } catch(Exception ex) {
                maxClassesInDD = 10;
            }
        }

        maxModulesInDD = 10;
        tmpStr = getValueForParam("max_modules_in_dd");
        if(tmpStr != null && tmpStr.trim().length() > 0) {
            try {
                maxModulesInDD = Integer.parseInt(tmpStr);
            } catch(Exception ex) {
                maxModulesInDD = 10;
            }
        }

        maxLogicalThreadsInDD = 10;
        tmpStr = getValueForParam("max_logical_threads_in_dd");
        if(tmpStr != null && tmpStr.trim().length() > 0) {
            try {
                maxLogicalThreadsInDD = Integer.parseInt(tmpStr);
            } catch(Exception ex) {
                maxLogicalThreadsInDD = 10;
            }
        }
        
        tmpStr = getValueForParam("enable_object_graph");
        // The value is trimmed before comparing, so " Yes " turns object graph collection on.
        if (tmpStr != null && tmpStr.trim().length() > 0 && 
        	(tmpStr.trim().equalsIgnoreCase("yes") || tmpStr.trim().equalsIgnoreCase("true"))) {
        	isObjectGraphEnabled = true;
        } else {
        	isObjectGraphEnabled = false;
        }

        // Stays empty until the first computeMeasures call resolves the actual web app name.
        webAppName = "";
    }

    /**
     * Replaces each public detail table with an empty one, so detail rows from earlier runs are
     * dropped. Previous-run state used for growth and change checks is left alone.
     */
    public void freeTest() {
        workerProcessDD = new Hashtable();
        gcDDHash = new Hashtable();
        topClassDetails = new Hashtable();
        sysClassDDHash = new Hashtable();
        appClassDDHash = new Hashtable();
        assemblyDDHash = new Hashtable();
        failedClsDDHash = new Hashtable();
        appDomainDDHash = new Hashtable();
        modulesDDHash = new Hashtable();
        logicalThreadDDHash = new Hashtable();
        objectGraphDD = new Hashtable();
    }

    public void stopTest() {
        try {
            // The key "tenantId#@#clientId" must match the session key built when the test
            // registers in computeMeasures. Otherwise this test's entry is not removed.
            DTMAzureHelper.getInstance().removeData(webAppName, entity,  new StringBuffer().append(tenantId).append("#@#").append(clientId).toString());
            DTMAzureHelper.getInstance().removeClrConfig(webAppName);
            testinstances--;
            // Only the last live instance closes the socket, and only when .NET BTM does not also
            // need it.
            if(testinstances == 0) {
                if(!DTMProfilerHelper.getInstance().isDotNetBTMEnabled){
                    if(DTMProfilerHelper.debugFlag >= 2) System.out.println(new StringBuffer().append("[AzrDotNetClrTest] server socket closing: ").append(testinstances).toString());
                    synchronized(syncString) {
                        ServerSocketCreator.getInstance().closeServerSocket(false);
                        ServerSocketCreator.removeInstance();
                        // Setting this back to true lets a later computeMeasures call create the
                        // server socket again.
                        DTMAzureHelper.profilerFirstTimePerAgent = true;
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Clearing these makes the next run behave like a first run for CPU-time and growth
        // measures.
        prevCpuTimeHash = new Hashtable();
        prevProfilerMeasure = new Hashtable();
        classModuleHash = new Hashtable();
    }

    public void computeMeasures(Hashtable testSettings) {
        try {
            // Double-checked under syncString so that only one test creates the shared server
            // socket. The flag stays true, and creation is retried next run, if createServerSocket
            // returns false.
            if (DTMAzureHelper.profilerFirstTimePerAgent) {
                synchronized(syncString) {
                    if (DTMAzureHelper.profilerFirstTimePerAgent) {
                        if (ServerSocketCreator.getInstance().createServerSocket()) {
                            DTMAzureHelper.profilerFirstTimePerAgent = false;
                        }
                    }
                }
            }

            if(isFirstTime) {
                String sessionKey  = new StringBuffer().append(tenantId).append("#@#").append(clientId).toString();
                // If the site is not available, the method returns before isFirstTime is cleared.
                // The whole registration step then runs again next time.
                boolean isAvailable = DTMAzureHelper.getInstance().isSiteAvailable(tenantId, clientId, clientPwd, reportingName);
                if(isAvailable == false){
                    System.out.println(new StringBuffer().append("[").append(entity).append("] ").append(reportingName).append(" is NOT available !! ").toString());
                    return;
                }
                String tmpWebAppName = DTMAzureHelper.getInstance().getActualWebAppName(tenantId, clientId, reportingName);
                // A null or blank result keeps the previous webAppName, which is empty on the
                // first run.
                if(tmpWebAppName != null && tmpWebAppName.trim().length() > 0)
                    webAppName = tmpWebAppName.trim();

                // Checked again inside the lock so that concurrent tests switch the shared setting
                // on only once.
                if(!DTMAzureHelper.isClrConfigEnabled()) {
                    synchronized(syncString) {
                        if(!DTMAzureHelper.isClrConfigEnabled()) {
                            DTMAzureHelper.setClrEnabled(true);
                        }
                    }
                }
                DTMAzureHelper.getInstance().addToSetting(webAppName, entity, sessionKey);
                // Sends the detail limits and collection flags to the helper under webAppName. It
                // must run after webAppName is resolved, because the helper looks up data by that
                // name.
                DTMAzureHelper.getInstance().setClrTestConfig(maxModulesInDD, maxClassesInDD, isSystemClassEnabled, isClrMemoryEnabled, isObjectGraphEnabled, webAppName);
                isFirstTime = false;
            }

            String instanceKey = null;
            ArrayList tmpList = null;
            String defaultInstanceName = "w3wp";

            final Hashtable newTopClassDetails = new Hashtable();
            // One timestamp for the whole run, used to stamp and age the cached top-class details.
            final long test_run_time = System.currentTimeMillis();
            Hashtable profilerClassData = null;

            Hashtable assemblyDD = new Hashtable();
            Hashtable appDomainDD = new Hashtable();
            Hashtable modulesDD = new Hashtable();
            Hashtable logicalDD = new Hashtable();
            // Copies of last run's detail lists. The new lists gathered this run go into the four
            // local tables below and replace these only after the loop finishes.
            Hashtable prevAssemblyDD = DTMAzureHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("Assembly"));
            Hashtable prevAppDomainDD = DTMAzureHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("AppDomain"));
            Hashtable prevModulesDD = DTMAzureHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("Modules"));
            Hashtable prevLogicalThrdDD = DTMAzureHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("Threads"));

            Hashtable profilerData = DTMAzureHelper.getInstance().getProfiledData(webAppName);

            // With no profiled data, the method returns before any state is updated. Previous
            // detail lists and top-class caches are kept for the next run.
            if(profilerData == null || profilerData.size() == 0) {
                return;
            }

            profilerClassData = (Hashtable)profilerData.get("CLR_DATA");
            if(profilerClassData == null || profilerClassData.size() == 0) {
                return;
            }
            
            Hashtable objectGraphStrings = (Hashtable) profilerData.get("OBJECT_GRAPH_DATA");
            if(objectGraphStrings == null || objectGraphStrings.size() == 0 ){
            	objectGraphStrings = new Hashtable();
            }

            int instanceNum = 0;
            Hashtable summaryHash = new Hashtable();
            ArrayList summaryList = new ArrayList();

            Enumeration keys = profilerClassData.keys();
            while(keys.hasMoreElements()) {
                instanceKey = (String)keys.nextElement();
                if(instanceKey == null || instanceKey.trim().length() == 0) continue;

                String actualName = defaultInstanceName;
                // Instances are named w3wp, w3wp1, w3wp2 and so on, in Hashtable enumeration
                // order. That order is not guaranteed across runs, so a name need not map to the
                // same instanceKey each time. instanceNum is given back when the empty-summary or
                // no-result check skips an instance, so only processed instances count toward the
                // averages below.
                if(instanceNum > 0) actualName = new StringBuffer().append(actualName).append(instanceNum).toString();
                instanceNum++;
                // For example, web app "shop" with its second counted instance gives the key
                // "shop:w3wp1".
                String ddKey = new StringBuffer().append(webAppName).append(":").append(actualName).toString();

                Hashtable instanceSummary = (Hashtable)profilerClassData.get(instanceKey);
                // An empty instance summary is skipped, and its instance number is given back.
                if(instanceSummary == null || instanceSummary.size() == 0) {
                    instanceNum--;
                    continue;
                }
                StringBuilder objectGraphRecords = (StringBuilder)objectGraphStrings.get(instanceKey);

                // Keyed by ddKey, not instanceKey. Growth is therefore worked out against
                // whichever instance had this name last run.
                ArrayList prevMeasures = (ArrayList)prevProfilerMeasure.get(ddKey);
                if(prevMeasures == null)
                    prevMeasures = new ArrayList();

                // Takes the shared lastClrDataTime, classModuleHash and prevCpuTimeHash as inputs.
                // All three are updated from this result below, before the next instance is
                // processed.
                Hashtable currResult =  DTMAzureHelper.getInstance().processProfilerData(instanceSummary, lastClrDataTime, maxLogicalThreadsInDD, maxModulesInDD, maxClassesInDD, isClrMemoryEnabled, classModuleHash, prevCpuTimeHash, timeSinceLastTest);
                
                if(currResult == null || currResult.size() == 0) {
                    System.out.println(new StringBuffer().append("[").append(entity).append("] No profiled data for ").append(reportingName).toString());
                    instanceNum--;
                    continue;
                }

                double clrException = 0;
                double m1_gen0 = 0;
                double m2_gen1 = 0;
                double m3_gen2 = 0;
                double m4_gen3 = 0;
                // The -5.0 start values are kept when there is not enough data to compute them, so
                // they reach the measure row unchanged.
                double m5_timeInGC = -5.0;
                double sysClsCSize = 0;
                double sysClsGrowth = 0;
                double appClsCSize = 0;
                double m8_clsGrowthRate = -5.0;
                double assemblyCount = 0;
                double assemblyGrowth = 0;
                double assemblyCount1 = 0;
                double m14_assemblyRate = -5.0;
                double appDomainGrowth = 0;
                double appDomainCount = 0;
                double modulesCount = 0;
                double modulesGrowth = 0;
                double modulesRate = 0;
                double falureCount = 0;
                double failureRate = -5.0;
                double logicalThrdCount = 0;
                double m22_unused = -5.0;
                double objectGraphCapacity = 0;
                double q2_gen1 = 0;
                double q3_gen2 = 0;
                double q4_gen3 = 0;
                double q5_timeInGC = 0;
                double q6_sysClsCSize = 0;
                double q7_clrException = 0;

                Hashtable configHash = null;
                ArrayList tmpFlist = null;

                clrException = DTMAzureHelper.getDoubleValue((Double)currResult.get("CLRexception"));
                configHash = (Hashtable)currResult.get("GC");
                Hashtable classMemoryHash = (Hashtable)currResult.get("Memory");
                ArrayList appClsList = (ArrayList)currResult.get("AppClasses");
                ArrayList systemClsList = (ArrayList)currResult.get("SysClasses");
                ArrayList appDomainList = (ArrayList)currResult.get("AppDomain");
                ArrayList assemblyList = (ArrayList)currResult.get("Assembly");
                Hashtable topClsHash = (Hashtable)currResult.get("TopClasses");
                ArrayList modulesList = (ArrayList)currResult.get("Modules");
                ArrayList logicalThreadList = (ArrayList)currResult.get("Threads");
                ArrayList failedClsList = (ArrayList)currResult.get("FailedClasses");
                ArrayList classMemoryList = (ArrayList)currResult.get("ClassMemory");
                Hashtable cpuTimeHash = (Hashtable)currResult.get("CpuTimeHash");
                if(cpuTimeHash != null)
                    prevCpuTimeHash = (Hashtable)cpuTimeHash.clone();

                Long ddTime = (Long)currResult.get("LastClrDataTimeStamp");
                if(ddTime != null) {
                    lastClrDataTime = ddTime;
                }

                if(configHash == null)
                    configHash = new Hashtable();

                // Each GC generation entry holds the count as a String at index 0 and an optional
                // detail list at index 1. A count of zero or less is left at 0, and then no detail
                // row is stored.
                tmpFlist = (ArrayList)configHash.get("Gen0");
                if(tmpFlist != null && tmpFlist.size() > 0) {
                    double measure = EgLangInfo.getDoubleValue((String)tmpFlist.get(0));
                    if(measure > 0) {
                        m1_gen0 = measure;
                        if(tmpFlist.size() > 1) {
                            ArrayList details = (ArrayList)tmpFlist.get(1);
                            // Sorts the detail list and cuts it down using maxClassesInDD before
                            // storing it under "ddKey:Gen0".
                            details = DTMProfilerHelper.sortGcDDList(details, maxClassesInDD);
                            gcDDHash.put(new StringBuffer().append(ddKey).append(":Gen0").toString(), details);
                        }
                    }
                }

                tmpFlist = (ArrayList)configHash.get("Gen1");
                if(tmpFlist != null && tmpFlist.size() > 0) {
                    double measure = EgLangInfo.getDoubleValue((String)tmpFlist.get(0));
                    if(measure > 0) {
                        m2_gen1 = measure;
                        if(tmpFlist.size() > 1) {
                            ArrayList details = (ArrayList)tmpFlist.get(1);
                            details = DTMProfilerHelper.sortGcDDList(details, maxClassesInDD);
                            gcDDHash.put(new StringBuffer().append(ddKey).append(":Gen1").toString(), details);
                        }
                    }
                }

                tmpFlist = (ArrayList)configHash.get("Gen2");
                if(tmpFlist != null && tmpFlist.size() > 0) {
                    double measure = EgLangInfo.getDoubleValue((String)tmpFlist.get(0));
                    if(measure > 0) {
                        m3_gen2 = measure;
                        if(tmpFlist.size() > 1) {
                            ArrayList details = (ArrayList)tmpFlist.get(1);
                            details = DTMProfilerHelper.sortGcDDList(details, maxClassesInDD);
                            gcDDHash.put(new StringBuffer().append(ddKey).append(":Gen2").toString(), details);
                        }
                    }
                }

                tmpFlist = (ArrayList)configHash.get("Gen3");
                if(tmpFlist != null && tmpFlist.size() > 0) {
                    double measure = EgLangInfo.getDoubleValue((String)tmpFlist.get(0));
                    if(measure > 0) {
                        m4_gen3 = measure;
                        if(tmpFlist.size() > 1) {
                            ArrayList details = (ArrayList)tmpFlist.get(1);
                            details = DTMProfilerHelper.sortGcDDList(details, maxClassesInDD);
                            gcDDHash.put(new StringBuffer().append(ddKey).append(":Gen3").toString(), details);
                        }
                    }
                }

                // percentage of time spent in GC, capped at 100
                if(configHash != null && configHash.containsKey("TimeInGC")) {
                    // For example, TimeInGC 500000 with 10000 ms since prevGcEndTime gives 500 /
                    // 10000 * 100 = 5. Anything above 100 is capped. No value is computed on the
                    // first run, because prevGcEndTime is still 0.
                    double timeInGC = DTMAzureHelper.getDoubleValue((Double)configHash.get("TimeInGC"));
                    if(timeInGC >= 0 && prevGcEndTime > 0) {
                        m5_timeInGC = (timeInGC / 1000) / (System.currentTimeMillis() - prevGcEndTime) * 100;
                        if (m5_timeInGC > 100.0)
                            m5_timeInGC = 100;
                    }
                }
                long gcEndTime = 0;
                Long temp = (Long)configHash.get("GC_EndTime");
                if(temp != null) gcEndTime = temp;
                // Only moves forward, so an older GC_EndTime reported by another instance does not
                // pull the reference point back.
                if (prevGcEndTime < gcEndTime) prevGcEndTime = gcEndTime;

                // Index 0 is the growth value and index 1 is the size. Details at index 2 are
                // published only when system classes are enabled.
                if(systemClsList != null && systemClsList.size() >= 2) {
                    sysClsGrowth = DTMAzureHelper.getDoubleValue((Double)systemClsList.get(0));
                    sysClsCSize = DTMAzureHelper.getDoubleValue((Double)systemClsList.get(1));

                    if(isSystemClassEnabled && systemClsList.size() >= 3) {
                        ArrayList data = (ArrayList)systemClsList.get(2);
                        if(data == null) data = new ArrayList();
                        sysClassDDHash.put(ddKey, data);
                    }
                }

                // App-class details are published whenever present, with no on/off flag.
                if(appClsList != null && appClsList.size() >= 1) {
                    appClsCSize = DTMAzureHelper.getDoubleValue((Double)appClsList.get(0));
                    if(appClsList.size() >= 2) {
                        ArrayList data = (ArrayList)appClsList.get(1);
                        if(data == null) data = new ArrayList();
                        appClassDDHash.put(ddKey, data);
                    }
                }
                
                if(failedClsList != null && failedClsList.size() >= 1) {
                    falureCount = DTMAzureHelper.getDoubleValue((Double)failedClsList.get(0));
                    if(failedClsList.size() >= 2) {
                        ArrayList data = (ArrayList)failedClsList.get(1);
                        if(data == null) data = new ArrayList();
                        failedClsDDHash.put(ddKey, data);
                    }
                }

                // Holds two counts at indexes 0 and 1 and the detail list at index 2. That list is
                // published only if it differs from last run's list for the same instanceKey.
                if(assemblyList != null && assemblyList.size() >= 2) {
                    assemblyCount = DTMAzureHelper.getDoubleValue((Double)assemblyList.get(0));
                    assemblyCount1 = DTMAzureHelper.getDoubleValue((Double)assemblyList.get(1));
                   
                    if(assemblyList.size() >= 3) {
                        ArrayList data = (ArrayList)assemblyList.get(2);
                        if(data == null) data = new ArrayList();
                    	ArrayList prevData = (ArrayList)prevAssemblyDD.get(instanceKey);
                    	// Compared with ArrayList.equals, so equal elements in the same order
                    	// count as unchanged. The current list is still saved for the next
                    	// comparison either way.
                    	if(prevData == null || (prevData != null && !prevData.equals(data))) {
                            assemblyDDHash.put(ddKey, data);
                        }
                        assemblyDD.put(instanceKey, data);
                    }
                }
                
                if(appDomainList != null && appDomainList.size() >= 1) {
                    appDomainCount = DTMAzureHelper.getDoubleValue((Double)appDomainList.get(0));
                    if(appDomainList.size() >= 2) {
                        ArrayList data = (ArrayList)appDomainList.get(1);
                        if(data == null) data = new ArrayList();
                    	ArrayList prevData = (ArrayList)prevAppDomainDD.get(instanceKey);
                    	if(prevData == null || (prevData != null && !prevData.equals(data))) {
                            appDomainDDHash.put(ddKey, data);
                        }
                        appDomainDD.put(instanceKey, data);
                    }
                }
                
                if(modulesList != null && modulesList.size() >= 1) {
                    modulesCount = DTMAzureHelper.getDoubleValue((Double)modulesList.get(0));
                    if(modulesList.size() >= 2) {
                        ArrayList data = (ArrayList)modulesList.get(1);
                        if(data == null) data = new ArrayList();
                    	ArrayList prevData = (ArrayList)prevModulesDD.get(instanceKey);
                    	if(prevData == null || (prevData != null && !prevData.equals(data))) {
                            modulesDDHash.put(ddKey, data);
                        }
                        modulesDD.put(instanceKey, data);
                    }
                }
                
                if(logicalThreadList != null && logicalThreadList.size() >= 1) {
                    logicalThrdCount = DTMAzureHelper.getDoubleValue((Double)logicalThreadList.get(0));
                    if(logicalThreadList.size() >= 2) {
                        ArrayList data = (ArrayList)logicalThreadList.get(1);
                        if(data == null) data = new ArrayList();
                    	ArrayList prevData = (ArrayList)prevLogicalThrdDD.get(instanceKey);
                    	if(prevData == null || (prevData != null && !prevData.equals(data))) {
                            logicalThreadDDHash.put(ddKey, data);
                        }
                        logicalDD.put(instanceKey, data);
                    }
                }
                
                // Read and published whatever the object graph flag says. The flag only reaches
                // the helper through setClrTestConfig.
                if(classMemoryList != null && classMemoryList.size() >= 1) {
                    objectGraphCapacity = DTMProfilerHelper.getDoubleValue((Double)classMemoryList.get(0));
                    if(classMemoryList.size() >= 2) {
                        ArrayList data = (ArrayList)classMemoryList.get(1);
                        if(data == null) data = new ArrayList();
                        objectGraphDD.put(ddKey, data);
                    }
                }

                // With no top-class table, an empty one is used. The cached-details branch below
                // then decides what is published.
                if(topClsHash == null || topClsHash.size() == 0) {
                    System.out.println(new StringBuffer().append("[").append(entity).append("] topClassHash is NULL or empty !").toString());
                    topClsHash = new Hashtable();
                }

                // Collects only the non-empty generation lists from this run. Each is cloned, so
                // topClassDetails and the cache hold separate lists.
                Hashtable topClsHash1 = new Hashtable();
                tmpFlist = (ArrayList)topClsHash.get("Gen0");
                if(tmpFlist != null && tmpFlist.size() > 0){
                    topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen0").toString(), tmpFlist.clone());
                    topClsHash1.put("Gen0", tmpFlist.clone());
                }

                tmpFlist = (ArrayList)topClsHash.get("Gen1");
                if(tmpFlist != null && tmpFlist.size() > 0){
                    topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen1").toString(), tmpFlist.clone());
                    topClsHash1.put("Gen1", tmpFlist.clone());
                }

                tmpFlist = (ArrayList)topClsHash.get("Gen2");
                if(tmpFlist != null && tmpFlist.size() > 0){
                    topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen2").toString(), tmpFlist.clone());
                    topClsHash1.put("Gen2", tmpFlist.clone());
                }

                tmpFlist = (ArrayList)topClsHash.get("Gen3");
                if(tmpFlist != null && tmpFlist.size() > 0){
                    topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen3").toString(), tmpFlist.clone());
                    topClsHash1.put("Gen3", tmpFlist.clone());
                }


                /**
                * **********************************************************
                * Override the prev data if required from cached data
                * **********************************************************
                */
                if(topClsHash1 != null && topClsHash1.size() > 0) {
                    topClsHash1.put("DateTime", new Long(test_run_time));
                    newTopClassDetails.put(instanceKey, topClsHash1);
                } else {
                    // With no fresh top-class lists, the last cached table for this instance is
                    // used. An instance with no cache gets an empty table, which has no DateTime
                    // and is never published.
                    Hashtable cacheTopClsHash = (Hashtable)prevTopClassDetails.get(instanceKey);
                    if(cacheTopClsHash == null) cacheTopClsHash = new Hashtable();
                    long cacheTime = 0;
                    Long cacheTimeTemp = (Long)cacheTopClsHash.get("DateTime");
                    if(cacheTimeTemp != null) cacheTime = cacheTimeTemp;
                    // For example, a cache stamped at time T is published again on a run after T
                    // plus two days, and its stamp moves to this run. Younger caches are carried
                    // forward unchanged and not republished.
                    if(cacheTime > 0 && ((test_run_time - cacheTime) > gcMemDDCheckTime)) {

                        ArrayList list = null;
                        list = (ArrayList)cacheTopClsHash.get("Gen0");
                        if(list != null && list.size() > 0)
                            topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen0").toString(), list.clone());

                        list = (ArrayList)cacheTopClsHash.get("Gen1");
                        if(list != null && list.size() > 0)
                            topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen1").toString(), list.clone());

                        list = (ArrayList)cacheTopClsHash.get("Gen2");
                        if(list != null && list.size() > 0)
                            topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen2").toString(), list.clone());

                        list = (ArrayList)cacheTopClsHash.get("Gen3");
                        if(list != null && list.size() > 0)
                            topClassDetails.put(new StringBuffer().append(ddKey).append(":Gen3").toString(), list.clone());

                        cacheTopClsHash.put("DateTime", new Long(test_run_time));
                        newTopClassDetails.put(instanceKey, cacheTopClsHash);
                    } else
                        newTopClassDetails.put(instanceKey, cacheTopClsHash);
                }

                Hashtable classModHash = (Hashtable)topClsHash.get("ClassModuleHash");
                if(classModHash != null && classModHash.size() > 0) {
                    classModuleHash = (Hashtable)classModHash.clone();
                }
                
                ArrayList tmpTopclsRef = (ArrayList)topClsHash.get("Summary");
                // Needs at least eight entries but reads only the first seven. Negative values are
                // clamped to 0 before they fill the q-measures.
                if(tmpTopclsRef != null && tmpTopclsRef.size() >= 8) {
                	double v1, v2, v3, v4, v5, v6, v7;
                	v1=v2=v3=v4=v5=v6=v7= 0.0;
                   if((v1= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(0)))< 0) v1 = 0;
                   if((v2= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(1)))< 0) v2 = 0;
                   if((v3= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(2)))< 0) v3 = 0;
                   if((v4= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(3)))< 0) v4 = 0;
                   if((v5= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(4)))< 0) v5 = 0;
                   if((v6= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(5)))< 0) v6 = 0;
                   if((v7= DTMAzureHelper.getDoubleValue((Double)tmpTopclsRef.get(6)))< 0) v7 = 0;
                   q2_gen1 = v2;
                   q3_gen2 = v3;
                   q4_gen3 = v4;
                   q5_timeInGC = v5;
                   q6_sysClsCSize = v6;
                   q7_clrException = v7;
                }

                // Needs a previous row of more than 21 values, because it reads index 20. On the
                // first run for a ddKey the growth values stay 0 and the rates stay at their start
                // values.
                if(prevMeasures != null && prevMeasures.size() > 21) {

                    double prevSysClsCSize;
                    double prevAssemblyCount;
                    double prevAppDomainCount;
                    double prevModulesCount;
                    double prevFalureCount;

                    prevSysClsCSize = DTMAzureHelper.getDoubleValue((Double)prevMeasures.get(7));
                    prevAssemblyCount = DTMAzureHelper.getDoubleValue((Double)prevMeasures.get(12));
                    prevAppDomainCount = DTMAzureHelper.getDoubleValue((Double)prevMeasures.get(16));
                    prevModulesCount = DTMAzureHelper.getDoubleValue((Double)prevMeasures.get(17));
                    prevFalureCount = DTMAzureHelper.getDoubleValue((Double)prevMeasures.get(20));

                    // Each growth value comes from the helper comparing last run's value with this
                    // run's value at the same row position.
                    appDomainGrowth = DTMAzureHelper.getCommDiffMeasure(prevAppDomainCount, appDomainCount);
                    double sysClsDiff =  DTMAzureHelper.getCommDiffMeasure(prevSysClsCSize, sysClsCSize);
                    assemblyGrowth = DTMAzureHelper.getCommDiffMeasure(prevAssemblyCount, assemblyCount);
                    modulesGrowth = DTMAzureHelper.getCommDiffMeasure(prevModulesCount, modulesCount);
                    double falureGrowth = DTMAzureHelper.getCommDiffMeasure(prevFalureCount, falureCount);

                    if(timeSinceLastTest > 0) {
                        // A rate is set only when its growth is not negative and time has passed.
                        // For example, a class-size difference of 30 over a timeSinceLastTest of
                        // 60 gives 0.5.
                        if (sysClsDiff >= 0) m8_clsGrowthRate = sysClsDiff / timeSinceLastTest;
                        if (modulesGrowth >= 0) modulesRate = modulesGrowth  / timeSinceLastTest;
                        if (falureGrowth >= 0) failureRate = falureGrowth  / timeSinceLastTest;
                        if (assemblyGrowth >= 0) m14_assemblyRate = assemblyGrowth / timeSinceLastTest;
                    }
                }

                // Positions are fixed, and code depends on them: previous-row reads use 7, 12, 16,
                // 17 and 20, and summary averaging uses 0, 6, 10, 14 and 19. Adding or reordering
                // entries breaks both.
                ArrayList measureBuf = new ArrayList();
                measureBuf.add(new Double(-5.0));
                measureBuf.add(new Double(clrException));
                measureBuf.add(new Double(m1_gen0));
                measureBuf.add(new Double(m2_gen1));
                measureBuf.add(new Double(m3_gen2));
                measureBuf.add(new Double(m4_gen3));
                measureBuf.add(new Double(m5_timeInGC));
                measureBuf.add(new Double(sysClsCSize));
                measureBuf.add(new Double(sysClsGrowth));
                measureBuf.add(new Double(appClsCSize));
                measureBuf.add(new Double(m8_clsGrowthRate));
                measureBuf.add(new Double(assemblyGrowth));
                measureBuf.add(new Double(assemblyCount));
                measureBuf.add(new Double(assemblyCount1));
                measureBuf.add(new Double(m14_assemblyRate));
                measureBuf.add(new Double(appDomainGrowth));
                measureBuf.add(new Double(appDomainCount));
                measureBuf.add(new Double(modulesCount));
                measureBuf.add(new Double(modulesGrowth));
                measureBuf.add(new Double(modulesRate));
                measureBuf.add(new Double(falureCount));
                measureBuf.add(new Double(failureRate));
                measureBuf.add(new Double(logicalThrdCount));
                measureBuf.add(new Double(m22_unused));
                measureBuf.add(new Double(objectGraphCapacity));
				measureBuf.add(new Double(q2_gen1));
				measureBuf.add(new Double(q3_gen2));
				measureBuf.add(new Double(q4_gen3));
				measureBuf.add(new Double(q5_timeInGC));
				measureBuf.add(new Double(q6_sysClsCSize));
				measureBuf.add(new Double(q7_clrException));


                // Passes copies in and keeps the returned table as the running summary for the
                // next instance.
                summaryHash = DTMAzureHelper.getInstance().calculateSummary(webAppName, (ArrayList)measureBuf.clone(), (Hashtable)summaryHash.clone());

                ArrayList tmpAlist = new ArrayList();
                tmpAlist.add(actualName);
                tmpAlist.add(instanceKey);

                summaryList.add(tmpAlist);
                // Saved as a separate list before addNewMeasure gets measureBuf, for next run's
                // growth values.
                prevProfilerMeasure.put(ddKey, (ArrayList)measureBuf.clone());
                addNewMeasure(ddKey, measureBuf);
            }

            // Replaces the whole cache, so instances missing from this run lose their cached
            // top-class details.
            prevTopClassDetails = (Hashtable)newTopClassDetails.clone();
            prevProfilerDDHash.put("Assembly", assemblyDD);
            prevProfilerDDHash.put("AppDomain", appDomainDD);
            prevProfilerDDHash.put("Modules", modulesDD);
            prevProfilerDDHash.put("Threads", logicalDD);

            // Each summary entry is a two-item list: the display name like "w3wp1" and the
            // instanceKey it was given this run.
            workerProcessDD.put(new StringBuffer().append(webAppName).append(":Summary").toString(), summaryList);

            // instanceNum > 0 means at least one instance was processed. Without that,
            // the averages would have nothing to divide by.
            if(summaryHash != null && instanceNum > 0) {
                Enumeration summaryKeys = summaryHash.keys();
                while(summaryKeys.hasMoreElements()) {
                    String ddKey = (String)summaryKeys.nextElement();
                    if(ddKey == null || ddKey.trim().length() == 0) continue;

                    tmpList = (ArrayList)summaryHash.get(ddKey);
                    // Rows with fewer than 20 values are skipped, because position 19 is averaged.
                    if(tmpList == null || tmpList.size() < 20)
                        continue;
                    double excess7, excess8, excess9,  carryOver;
                    excess7 = excess8 = excess9 =  carryOver = 0.0;
                    excess7 = DTMAzureHelper.getDoubleValue((Double)tmpList.get(6));
                    excess8 = DTMAzureHelper.getDoubleValue((Double)tmpList.get(10));
                    excess9 = DTMAzureHelper.getDoubleValue((Double)tmpList.get(14));
                    carryOver = DTMAzureHelper.getDoubleValue((Double)tmpList.get(19));
                    // Position 0 is set to the number of processed instances. Positions 6, 10, 14
                    // and 19 are divided by it. For example, 12.0 at position 6 with 3 instances
                    // becomes 4.0.
                    tmpList.set(0, new Double(instanceNum));
                    tmpList.set(6, new Double(average(excess7, instanceNum)));
                    tmpList.set(10, new Double(average(excess8, instanceNum)));
                    tmpList.set(14, new Double(average(excess9, instanceNum)));
                    tmpList.set(19, new Double(average(carryOver, instanceNum)));
                    addNewMeasure(new StringBuffer().append(ddKey).append(":Summary").toString(), tmpList);
                }
            }
            
        } catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns num / denom only when both are positive, for example 9 and 3 give 3.0. Zero or
     * negative input gives -5.0, so a summed value of 0 is published as -5.0, not 0.
     */
    private double average(double num, double denom) {
        double retVal = -5.0;
        try {
            if(num > 0 && denom > 0) {
                retVal = num / denom;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return retVal;
    }

    /**
     * Empty entry point. Calling it creates no test.
     */
    public static void main(String args[]) {
    }
}
