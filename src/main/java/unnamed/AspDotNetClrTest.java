/*
 * Collects .NET CLR performance counters for each process instance and turns them into measure
 * rows, either from the counters alone or, when profiling is enabled for a configured website, by
 * merging profiler data with the counters. computeMeasures drives each run: it loads process
 * command lines and the appcmd worker-process map, resolves the website's app pools, then calls
 * computeMeasuresFromProfiler or computeMeasuresFromPerfmon. Both paths add per-process rows,
 * record worker processes in workerProcessDD and fold each row into summaryMeasureHash through
 * calculateSummary; computeMeasures then averages two summary columns and emits one Summary row
 * per pool. Cumulative counters become per-interval differences by keeping the last raw reading in
 * per-category prev tables, which the stopTestN methods clear. The value -5 marks an unavailable
 * measure throughout.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All instances share the static testinstances counter and the syncString lock, so the profiler
 * server socket is created once per agent and closed only when the last instance stops.
 */
public class AspDotNetClrTest extends GenericTest {

    /**
     * Performance-object names that are passed to EgJNIUtil for instance discovery and counter
     * reads; each object has its own EgJNIUtil field below.
     */
    private static final String clr_except_obj = ".NET CLR Exceptions";
    private static final String clr_gc_obj = ".NET CLR Memory";
    private static final String clr_load_obj = ".NET CLR Loading";
    private static final String lock_thread_obj = ".NET CLR LocksAndThreads";
    private static final String clr_sec_obj = ".NET CLR Security";
    private static final String clr_jit_obj = ".NET CLR Jit";

    /**
     * Holds a single counter, so every row built by getExcepCountValue has exactly one column.
     */
    private static final String except_counter[] = {"# of Exceps Thrown / sec"};
    /**
     * Column order matters to getGCCountValue: column 0 is converted to MB, columns 1-3 become
     * per-interval differences, column 4 is copied, and column 5 is parsed as the process id for
     * w3wp instances.
     */
    private static final String gc_count[] = {"# Bytes in all Heaps", "# Gen 0 Collections", "# Gen 1 Collections","# Gen 2 Collections" , "% Time in GC", "Process ID"};

    /**
     * getLoadCountValue relies on this order: columns 0-5 are copied, column 6 is converted to MB
     * when positive, columns 7-10 become differences, and column 11 is appended last, where the
     * measure builders read it separately.
     */
    private static String load_count[] =  {"Current Classes Loaded", "Rate of Assemblies", "Rate of Classes Loaded",
            "Rate of Load Failures", "Current appdomains", "Current Assemblies", "Bytes in Loader Heap", "Total # of Load Failures", "Total Appdomains", "Total Assemblies", "Total Classes Loaded", "% Time Loading"};

    /**
     * getLkThreadCountValue copies columns 0-7 and turns columns 8 and 9 into differences against
     * the previous reading.
     */
    private static final String lock_thread_count[] = {"# of current logical Threads","# of current physical Threads",
            "# of current recognized threads","Contention Rate / sec","Current Queue Length","Queue Length / sec","rate of recognized threads / sec","Queue Length Peak","# of total recognized threads", "Total # of Contentions"};

    /**
     * getSecCountValue copies columns 0 and 1 and turns columns 2 and 3 into differences.
     */
    private static final String clr_sec_count[] = {"% Time in RT checks","Stack Walk Depth","# Link Time Checks", "Total Runtime Checks"};

    /**
     * getClrJitMeasures keeps column 0, divides column 1 by 1024, and turns columns 2-4 into
     * differences, so these five positions must stay in this order.
     */
    private static final String clr_jit_count[] = {"% Time in Jit", "IL Bytes Jitted / sec", "Standard Jit Failures","# of IL Bytes Jitted","# of Methods Jitted"};

    /**
     * One counter reader per performance object. Each is created lazily on first use and is
     * stopped and set back to null by the matching stopTestN method when discovery or reading
     * fails.
     */
    private EgJNIUtil utilException = null;
    private EgJNIUtil utilGc = null;
    private EgJNIUtil utilLoad = null;
    private EgJNIUtil utilLockThread = null;
    private EgJNIUtil utilSecurity = null;
    private EgJNIUtil utilJit = null;

    /**
     * Latest readings per perfmon instance name, each value being an ArrayList of Doubles in the
     * column order of the matching counter array.
     */
    private Hashtable clrException = new Hashtable();
    private Hashtable clrGc = new Hashtable();
    private Hashtable clrLoad = new Hashtable();
    private Hashtable lockThread = new Hashtable();
    private Hashtable clrSecurity = new Hashtable();
    /**
     * Previous raw cumulative readings per instance, used to turn running totals into per-interval
     * differences; a missing entry yields -5 for those columns on the next run.
     */
    private Hashtable prevGCMeasure = new Hashtable();
    private Hashtable prevLdMeasure = new Hashtable();
    private Hashtable prevLkMeasure = new Hashtable();
    private Hashtable prevSecMeasure = new Hashtable();

    /**
     * Last measure row built from profiler data, keyed by process id; its columns 11, 13, 14, 16
     * and 34 serve as baselines for the next run's differences.
     */
    private Hashtable prevProfilerMeasure = new Hashtable();
    /**
     * Raw JIT readings from the previous run per w3wp instance; it is replaced wholesale on each
     * successful read, so instances that disappear lose their baseline.
     */
    private Hashtable prevClrJitHash = new Hashtable();
    /**
     * Cumulative CLR exception counts from the previous run, keyed by collector id such as
     * pool\w3wp, used to derive the exception rate.
     */
    private Hashtable prevClrExceptionsHash = new Hashtable();
    /**
     * Bytes per megabyte; for example 52,428,800 bytes of heap divided by this gives 50.0.
     */
    private static double bToMb = 1024 * 1024D;

    /**
     * True only when website_name is set to something other than empty or none; the constructor
     * also forces profiling off when this stays false.
     */
    private boolean isWebsiteConfigured = false;
    private String website = "";
    /**
     * Maps a perfmon instance name such as w3wp#1 to its process id string. It is filled by
     * getGCCountValue, so that call must run before any code here that resolves instance names to
     * PIDs.
     */
    private Hashtable proccessIdHash = new Hashtable();
    /**
     * Per-pool running sum of measure rows, rebuilt on every computeMeasures call and finalized
     * into the pool's Summary row.
     */
    private Hashtable summaryMeasureHash = new Hashtable();
    /**
     * Detail rows of worker processes keyed by pool\Summary, each row being [entity, pid, command
     * line]; the number of rows per key is the divisor used when averaging summary columns.
     */
    public Hashtable workerProcessDD = new Hashtable();
    private boolean isProfilerEnabled = false;
    /**
     * Shared lock object for every instance, guarding creation and closing of the profiler server
     * socket.
     */
    private static String syncString = new String("DotNet");

    /**
     * Limits passed to the profiler helper for detail lists; each defaults to 10 and is replaced
     * by the constructor when a valid number is configured.
     */
    private int noOfModules = 10;
    private int topClassCount = 10;
    private boolean isSystemClassEnabled = false;
    private boolean isClrMemoryEnabled = false;
    private boolean isObjectGraphEnabled = false;
    private int maxLogicalThreads = 10;
    /**
     * Timestamps returned by the profiler helper and fed back on the next call, so each run asks
     * only for data newer than the last one received.
     */
    private long lastClrDataTime = 0;
    private String lastGcDataTime = "";
    /**
     * Set to false only inside the profiler branch of computeMeasures, after the website list is
     * read and the profiler configuration is registered.
     */
    private boolean isFirstTime = true;
    /**
     * Number of live instances in the agent; the constructor increments it and stopTest decrements
     * it, and reaching zero closes the shared server socket.
     */
    private static int testinstances = 0;
    /**
     * Configuration registered with the profiler helper: [app pool list, module limit, class
     * limit, object graph flag, system class flag, CLR memory flag]. stopTest unregisters it only
     * when at least five entries are present.
     */
    private ArrayList profilerConfigList = new ArrayList();

    /**
     * Class-to-module map handed to processProfilerData each run and replaced with a copy of the
     * map the profiler returns, when that map is non-empty.
     */
    private Hashtable classModuleHash = new Hashtable();
    /**
     * Result of getPidAppPoolMapping, refreshed every run; callers look it up by process id and
     * treat the value as the app pool name.
     */
    private Hashtable pidWebsiteHash = new Hashtable();
    private ArrayList websiteList = new ArrayList();
    /**
     * Comma- or list-style value passed unchanged to IISHelper.getWebsiteList; the constructor
     * stores none when nothing is configured.
     */
    private String excludedWebsites = "";

    /**
     * CPU percentage bounds for groupLogicalThreads: a thread counts as high above
     * highCpuThreshold, as medium above mediumCpuThreshold, and as low otherwise.
     */
    private double mediumCpuThreshold = 30;
    private double highCpuThreshold = 50;

    /**
     * Detail tables keyed by collector id (with a :GenN suffix for GC and top-class tables);
     * gcDDHash is cleared at the start of every run, the others in freeTest.
     */
    Hashtable gcDDHash = new Hashtable();
    Hashtable topClassDetails = new Hashtable();
    Hashtable sysClassDDHash = new Hashtable();
    Hashtable appClassDDHash = new Hashtable();
    Hashtable assemblyDDHash = new Hashtable();
    Hashtable failedClsDDHash = new Hashtable();
    Hashtable appDomainDDHash = new Hashtable();
    Hashtable modulesDDHash = new Hashtable();
    Hashtable logicalThreadDDHash = new Hashtable();
    public Hashtable objectGraphDD = new Hashtable();
    /**
     * Per-thread CPU times from the previous profiler pass, needed by processProfilerData to
     * compute thread CPU usage; stopTest clears it.
     */
    private Hashtable prevCpuTimeHash = new Hashtable();
    /**
     * Last detail lists per process, under the keys Assembly, AppDomain, Modules and Threads, so a
     * detail list is republished only when it differs from the previous run.
     */
    private Hashtable prevProfilerDDHash = new Hashtable();

    /**
     * Two days expressed through EgConfigInfo.msecPerDay; previous top-class lists older than this
     * are republished when the profiler sends none.
     */
    public static final long gcMemDDCheckTime = 2 * EgConfigInfo.msecPerDay;
    /**
     * Top-class lists per process from the last run that had them, each table carrying a DateTime
     * entry used against gcMemDDCheckTime.
     */
    private Hashtable prevTopClassDetails = new Hashtable();



    /**
     * Reads all test parameters once; every numeric parameter falls back to its default when it is
     * missing, none, a dash or unparseable.
     */
    public AspDotNetClrTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);

        isNewDynamicInfoTest = true;
        isFirstTime = true;
        testinstances++;


        // An empty value, or none in any case, disables website filtering; any other name is
        // lowercased so later comparisons ignore case.
        String webName = getValueForParam("website_name");
        if(webName == null || webName.length() == 0 || webName.equalsIgnoreCase("none"))
        {
            isWebsiteConfigured = false;
            website = "";
        }
        else
        {
            isWebsiteConfigured = true;
            website = webName.toLowerCase();
        }

        webName = getValueForParam("exclude_websites");
        if(webName == null || webName.length() == 0 || webName.equalsIgnoreCase("none"))
        {
            excludedWebsites = "none";
        }
        else
        {
            excludedWebsites = webName.trim();
        }


        // Any value other than empty, no or false turns profiling on, so an unexpected value such
        // as maybe enables it.
        webName = getValueForParam("enable_profiler");
        if(webName == null || webName.length() == 0 || webName.equalsIgnoreCase("no") || webName.equalsIgnoreCase("false"))
        {
            isProfilerEnabled = false;
        }
        else
        {
            isProfilerEnabled = true;
        }

        webName = getValueForParam("enable_system_classes");
        if(webName == null || webName.length() == 0 || webName.equalsIgnoreCase("no") || webName.equalsIgnoreCase("false"))
        {
            isSystemClassEnabled = false;
        }
        else
        {
            isSystemClassEnabled = true;
        }

        webName = getValueForParam("enable_clr_memory");
        if(webName == null || webName.length() == 0 || webName.equalsIgnoreCase("no") || webName.equalsIgnoreCase("false"))
        {
            isClrMemoryEnabled = false;
        }
        else
        {
            isClrMemoryEnabled = true;
        }

        // Unlike the other switches, object graphs are enabled only by yes or true after trimming;
        // every other value leaves them off.
        webName = getValueForParam("enable_object_graph");
        if(webName != null && webName.trim().length() > 0)
        {
            if (webName.trim().equalsIgnoreCase("yes") || webName.trim().equalsIgnoreCase("true"))
            {
                isObjectGraphEnabled = true;
            }
            else
            {
                isObjectGraphEnabled = false;
            }
        }
        else
        {
            isObjectGraphEnabled = false;
        }

        // The value is parsed without trimming, so " 5" throws and falls back to 10, while the
        // none and dash checks do trim.
        webName = getValueForParam("max_classes_in_dd");
        if(webName == null || webName.length() <= 0 || webName.trim().equalsIgnoreCase("none")|| webName.trim().equalsIgnoreCase("-"))
        {
            topClassCount = 10;
        }
        else
        {
            try
            {
                topClassCount = Integer.parseInt(webName);
            }
            catch (Exception e)
            {
                topClassCount = 10;
            }
        }

        webName = getValueForParam("max_modules_in_dd");
        if(webName == null || webName.length() <= 0 || webName.trim().equalsIgnoreCase("none")|| webName.trim().equalsIgnoreCase("-"))
        {
            noOfModules = 10;
        }
        else
        {
            try
            {
                noOfModules = Integer.parseInt(webName);
            }
            catch (Exception e)
            {
                noOfModules = 10;
            }
        }

        webName = getValueForParam("max_logical_threads_in_dd");
        if(webName == null || webName.length() <= 0 || webName.trim().equalsIgnoreCase("none")|| webName.trim().equalsIgnoreCase("-"))
        {
            maxLogicalThreads = 10;
        }
        else
        {
            try
            {
                maxLogicalThreads = Integer.parseInt(webName);
            }
            catch (Exception e)
            {
                maxLogicalThreads = 10;
            }
        }

        // Thresholds are parsed as doubles through DTMHelperBase; a parse failure keeps the
        // default of 30 for medium and 50 for high.
        webName = getValueForParam("Pct_Medium_Cpu_Util_Threads");
        if(webName == null || webName.trim().length() <= 0 || webName.trim().equalsIgnoreCase("none")|| webName.trim().equalsIgnoreCase("-"))
        {
            mediumCpuThreshold = 30;
        }
        else
        {
            try
            {
                mediumCpuThreshold = DTMHelperBase.getDoubleValueOfString(webName);
            }
            catch (Exception e)
            {
                mediumCpuThreshold = 30;
            }
        }

        webName = getValueForParam("Pct_High_Cpu_Util_Threads");
        if(webName == null || webName.trim().length() <= 0 || webName.trim().equalsIgnoreCase("none")|| webName.trim().equalsIgnoreCase("-"))
        {
            highCpuThreshold = 50;
        }
        else
        {
            try
            {
                highCpuThreshold = DTMHelperBase.getDoubleValueOfString(webName);
            }
            catch (Exception e)
            {
                highCpuThreshold = 50;
            }
        }

        // Profiling is tied to app pools resolved from a website, so it is switched off when no
        // website is configured.
        if(!isWebsiteConfigured)
            isProfilerEnabled = false;

    }

    @Override
    public void freeTest() {
        clrException = new Hashtable();
        clrGc = new Hashtable();
        clrLoad = new Hashtable();
        lockThread = new Hashtable();
        clrSecurity = new Hashtable();

        proccessIdHash = new Hashtable();
        summaryMeasureHash = new Hashtable();
        workerProcessDD = new Hashtable();
        gcDDHash = new Hashtable();
        topClassDetails = new Hashtable();
        sysClassDDHash = new Hashtable();
        assemblyDDHash = new Hashtable();
        appDomainDDHash = new Hashtable();
        modulesDDHash = new Hashtable();
        logicalThreadDDHash = new Hashtable();
        appClassDDHash = new Hashtable();
        objectGraphDD = new Hashtable();
        classModuleHash = new Hashtable();
    }

    @Override
    public void stopTest() {
        testinstances--;

        // The list holds six entries once registered in the first profiler run; a list smaller
        // than five means nothing was registered, so nothing is removed.
        if (profilerConfigList != null && profilerConfigList.size() >= 5) {
            DTMProfilerHelper.getInstance().removeTestDetails(reportingName, profilerConfigList);
        }

        if(testinstances == 0)
        {
            if(!DTMProfilerHelper.getInstance().isDotNetBTMEnabled)
            {
                if(DTMProfilerHelper.debugFlag >= 2)
                    System.out.println("AspDotNetClrTest: server socket closing: "+testinstances);
                // Closing happens under the same lock as creation, and profilerFirstTimePerAgent
                // is set back to true so the next profiling run recreates the socket.
                synchronized(syncString)
                {
                    ServerSocketCreator.getInstance().closeServerSocket(false);
                    ServerSocketCreator.removeInstance();
                    DTMProfilerHelper.profilerFirstTimePerAgent = true;
                }
            }
        }

        // Dropping the CPU baseline makes the next profiler pass start thread CPU figures from
        // scratch.
        prevCpuTimeHash = new Hashtable();

    }

    @Override
    public void computeMeasures(Hashtable instances)
    {
        ArrayList appPoolList = new ArrayList();
        // Summary sums and GC details are per run, so they are recreated before either collection
        // path adds to them.
        summaryMeasureHash = new Hashtable();
        gcDDHash = new Hashtable();


        try
        {

            // Command lines are keyed by process id and looked up with the PID of each worker
            // process to fill the detail rows.
            Hashtable commandLines = getCommandLine();
            pidWebsiteHash = getPidAppPoolMapping();

            if(pidWebsiteHash == null)
                pidWebsiteHash = new Hashtable();

            if(isWebsiteConfigured)
            {
                // isFirstTime is cleared only in the profiler branch, so without profiling the
                // website list is read again on every run.
                IISHelper iisHelper = new IISHelper(reportingName);

                //only get it for first time
                if(isFirstTime)
                    websiteList = iisHelper.getWebsiteList(website,excludedWebsites);

                // App pool names come back lowercased in practice for the later indexOf checks,
                // which compare against lowercased names.
                appPoolList = iisHelper.getAppPoolNameList(websiteList);
            }

            if(isProfilerEnabled)
            {
                DTMProfilerHelper.getInstance().setClrEnable(appPoolList, isProfilerEnabled);
                if(isClrMemoryEnabled)
                    DTMProfilerHelper.getInstance().setClrMem(appPoolList, isClrMemoryEnabled);

                // The flag is tested before and again inside the lock so that only one instance
                // creates the server socket; it is cleared only on success, so a failed creation
                // is retried on the next run.
                if(DTMProfilerHelper.profilerFirstTimePerAgent)
                {
                    synchronized(syncString)
                    {
                        if(DTMProfilerHelper.profilerFirstTimePerAgent)
                        {
                            boolean isServerSuccess = false;
                            isServerSuccess = ServerSocketCreator.getInstance().createServerSocket();
                            if(isServerSuccess)
                                DTMProfilerHelper.profilerFirstTimePerAgent = false;

                        }
                    }

                    if(DTMProfilerHelper.getInstance().isClrConfigEnabled())
                    {
                        DTMProfilerHelper.getInstance().setClrEnabled(true);
                    }
                }

                //first time for whole aplan
                if(isFirstTime)
                {
                    isFirstTime = false;
                    profilerConfigList = new ArrayList();
                    profilerConfigList.add(appPoolList);
                    profilerConfigList.add(new Integer(noOfModules));
                    profilerConfigList.add(new Integer(topClassCount));
                    profilerConfigList.add(new Boolean(isObjectGraphEnabled));
                    profilerConfigList.add(new Boolean(isSystemClassEnabled));
                    profilerConfigList.add(new Boolean(isClrMemoryEnabled));

                    DTMProfilerHelper.getInstance().setClrTestConfig((ArrayList)profilerConfigList.clone());
                }
            }

            if(isProfilerEnabled)
            {
                // These counter tables must be filled before the profiler pass, because
                // computeMeasuresFromProfiler and sendPerfmonMeasuresAlone look up lock, security
                // and load rows and proccessIdHash by instance name.
                clrGc = getGCCountValue(clr_gc_obj, gc_count);
                lockThread = getLkThreadCountValue(lock_thread_obj,lock_thread_count);
                clrSecurity = getSecCountValue(clr_sec_obj,clr_sec_count);
                clrLoad = getLoadCountValue(clr_load_obj,load_count);

                computeMeasuresFromProfiler(appPoolList,commandLines);

                //removing entries of processes that are no longer running
                Enumeration e = prevProfilerMeasure.keys();
                while(e.hasMoreElements())
                {
                    String key = (String)e.nextElement();
                    if(pidWebsiteHash.containsKey(key))
                    {
                        //do nothing
                    }
                    else
                        prevProfilerMeasure.remove(key);
                }
            }
            else
            {
                computeMeasuresFromPerfmon(appPoolList,pidWebsiteHash,commandLines);
            }


            // Each pool's summed row is finalized here: columns 5 and 27 are divided by the number
            // of worker processes recorded for the pool, and the other columns stay as sums.
            if (summaryMeasureHash != null && summaryMeasureHash.size() > 0) {
                Enumeration keys = summaryMeasureHash.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    ArrayList summaryRow = (ArrayList) summaryMeasureHash.get(key);

                    if (summaryRow != null && key != null) {

                        ArrayList pidDesc = (ArrayList) workerProcessDD.get(key + "\\Summary");
                        if (pidDesc == null) {
                            pidDesc = new ArrayList();
                        }
                        int tot = pidDesc.size();
                        // Averaging example: two processes with 30 and 50 in column 5 sum to 80,
                        // and dividing by tot = 2 gives 40; with no recorded processes both
                        // columns become -5.
                        if (tot > 0) {
                            double cpuUtil = ((Double) summaryRow.get(5)).doubleValue();
                            double memoryUsed = ((Double) summaryRow.get(27)).doubleValue();
                            cpuUtil = cpuUtil / tot;
                            memoryUsed = memoryUsed / tot;
                            summaryRow.set(5, new Double(cpuUtil));
                            summaryRow.set(27, new Double(memoryUsed));
                        } else {
                            summaryRow.set(5, new Double(-5));
                            summaryRow.set(27, new Double(-5));
                            tot = 0;
                        }

                        // Column 31 carries the worker process count only when the test defines
                        // more than 31 measures.
                        if(measureCount > 31)
                            summaryRow.set(31,new Double(tot));

                        addNewMeasure(key + "\\Summary", summaryRow);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the IIS app pool names in their original case for those whose lowercase form appears
     * in appPoolList, in IIS order. An empty IIS list returns the input unchanged, and an
     * exception returns whatever was matched so far.
     */
    private ArrayList getActualName(ArrayList appPoolList)
    {
        ArrayList outList = new ArrayList();

        try
        {
            IISHelper iisHelper = new IISHelper(reportingName);
            ArrayList actList = iisHelper.getAppPoolList();

            if(actList == null || actList.size() == 0)
                return appPoolList;

            int size = actList.size();

            for(int i = 0; i < size; i++)
            {
                String name = (String)actList.get(i);
                if(name != null && name.trim().length() != 0 && appPoolList.indexOf(name.toLowerCase()) > -1)
                {
                    outList.add(name);
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        return outList;
    }

    /**
     * Fallback for a pool with no profiler data: builds a counter-only row in the same column
     * layout as the profiler rows for every w3wp instance whose PID maps to wsName, and records
     * each as a worker process.
     */
    private void sendPerfmonMeasuresAlone(String wsName, Hashtable commandLines, Hashtable clrJitMeasures)
    {
        try
        {
            int tot = clr_jit_count.length;

            // The exception readings serve only as the list of instances to walk; columns 0-17 of
            // the row are filled with -5.
            this.clrException = getExcepCountValue(clr_except_obj, except_counter);
            int pidIndex = 0;

            String entity = "";
            Enumeration e = this.clrException.keys();

            while (e.hasMoreElements())
            {
                String eachEntity = (String) e.nextElement();

                if(isWebsiteConfigured && eachEntity.indexOf("w3wp") == -1)
                    continue;


                // A missing PID or pool mapping falls back to the instance name, so an unmapped
                // instance matches only if wsName equals that name.
                String pid = (String)proccessIdHash.get(eachEntity);
                String appPoolName = "";
                if(pid != null)
                    appPoolName = (String)pidWebsiteHash.get(pid);

                if(appPoolName == null)
                    appPoolName = eachEntity;

                if(!wsName.equalsIgnoreCase(appPoolName.trim()))
                    continue;

                ArrayList measureList = new ArrayList();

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
                measureList.add(new Double(-5));
                measureList.add(new Double(-5));

                ArrayList measures = null;

                measures = (ArrayList)this.lockThread.get(eachEntity);


                if (measures != null)
                {
                    // Starting at index 1 skips the logical-thread count and adds nine values,
                    // keeping columns 18-26 the same as in the nine -5 fallback.
                    for (int k = 1; k < measures.size(); k++)
                    {
                        Double measure = (Double) measures.get(k);
                        measureList.add(measure);
                    }
                } else
                {
                    for (int k = 1; k < 10; k++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                measures = null;
                measures = (ArrayList)this.clrSecurity.get(eachEntity);


                if (measures != null) {
                    for (int k = 0; k < measures.size(); k++) {
                        Double measure = (Double) measures.get(k);
                        measureList.add(measure);
                    }
                } else
                {
                    for (int k = 0; k < 4; k++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                // Fifteen -5 placeholders fill columns 31-45, which the profiler path uses for GC,
                // module and memory measures.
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

                // Columns 46-51 are appended only when the test defines them: column 11 of the
                // load row, defaulting to 0, followed by the five JIT values or five -5 values.
                if (measureCount > 46)
                {
                    ArrayList jitRow = (ArrayList)clrJitMeasures.get(eachEntity);
                    ArrayList loadRow = (ArrayList)this.clrLoad.get(eachEntity);
                    double pendingLoad = 0.0D;

                    if ((loadRow != null) && (loadRow.size() >= 12))
                    {
                        pendingLoad = DTMHelperBase.getDoubleValue((Double)loadRow.get(11));
                    }

                    measureList.add(new Double(pendingLoad));

                    if (jitRow != null)
                    {
                        for (int k = 0; k < tot; k++)
                        {
                            measureList.add(new Double(((Double)jitRow.get(k)).doubleValue()));
                        }
                    }
                    else
                    {
                        for (int k = 0; k < tot; k++) {
                            measureList.add(new Double(-5.0D));
                        }

                    }

                    // Three more placeholders match the high, medium and low CPU thread counts
                    // that the profiler path writes in columns 52-54.
                    if (measureCount > 52) {
                        measureList.add(new Double(-5.0D));
                        measureList.add(new Double(-5.0D));
                        measureList.add(new Double(-5.0D));
                    }
                }

                // A copy is summed so later changes to measureList do not alter the pool summary.
                calculateSummary(appPoolName,(ArrayList)measureList.clone());
                entity = eachEntity;

                String commandLine = (String) commandLines.get(pid);
                if(commandLine == null || commandLine.trim().length() == 0)
                    commandLine = "-";
                ArrayList row = new ArrayList();
                // The first matching instance keeps its perfmon name and later ones get #n
                // appended; for example a second match named w3wp#1 becomes w3wp#1#1, which turns
                // into w3wp:1:1 when hashes are not allowed in descriptions.
                if(pidIndex > 0)
                    entity += "#"+pidIndex;
                pidIndex++;

                if(!EgMainAgent.allowHashInDesc)
                    entity = entity.replace('#', ':');


                row.add(entity);
                row.add(pid);
                row.add(commandLine);

                ArrayList summaryRows = (ArrayList)workerProcessDD.get(wsName+"\\Summary");
                if(summaryRows == null)
                    summaryRows = new ArrayList();
                summaryRows.add(row);

                workerProcessDD.put(wsName + "\\Summary",summaryRows);

                addNewMeasure(wsName+"\\"+entity, measureList);

            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Walks every resolved app pool, asks the profiler helper for each pool's per-process data,
     * and builds one 46-column row per process, with more columns when measureCount allows. It
     * combines profiler values, lock, security, load and JIT counters, and differences against the
     * previous row, then fills the detail tables and saves the baselines for the next run.
     */
    private void computeMeasuresFromProfiler(ArrayList appPoolList,Hashtable commandLines)
    {
        try
        {
            // Resolves the lowercased pool names to IIS's own spelling before querying the
            // profiler, which is queried with the lowercased form again below.
            appPoolList = getActualName((ArrayList)appPoolList.clone());

            String entityDelim = "#";

            if(!EgMainAgent.allowHashInDesc)
                entityDelim = ":";

            // w3wpCount is not reset between pools, so names keep counting across pools: pool A
            // with two processes gives w3wp and w3wp#1, and the first process of pool B becomes
            // w3wp#2.
            String entity = "w3wp";
            int w3wpCount = 0;
            int size = appPoolList.size();
            Hashtable exceptionHash = new Hashtable();
            long currentTime = System.currentTimeMillis();

            // These tables collect this run's detail lists per process and replace the previous
            // ones in prevProfilerDDHash after the loop, so only processes seen in this run keep a
            // baseline.
            Hashtable assemblyPrevDDHash = new Hashtable();
            Hashtable appDomainPrevDDHash = new Hashtable();
            Hashtable modulePrevDDHash = new Hashtable();
            Hashtable threadPrevDDHash = new Hashtable();
            Hashtable topClassPreviousHashForAppPool = new Hashtable();


            // Copies of last run's detail lists, used to decide whether a detail list changed and
            // needs republishing.
            Hashtable assemblyPrevHash = DTMProfilerHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("Assembly"));
            Hashtable appDomainPrevHash = DTMProfilerHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("AppDomain"));
            Hashtable modulePrevHash = DTMProfilerHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("Modules"));
            Hashtable threadPrevHash = DTMProfilerHelper.getCloneHash((Hashtable)prevProfilerDDHash.get("Threads"));
            Hashtable clrJitMeasures = getClrJitMeasures();
            if(clrJitMeasures == null)
                clrJitMeasures = new Hashtable();


            int tot = clr_jit_count.length;

            for(int i = 0; i < size; i++)
            {

                entity = "w3wp";

                String appPoolName = (String) appPoolList.get(i);

                // The result maps each process id to a Hashtable of raw profiler data, plus a
                // companion key ending in _ObjGraph that the loop skips.
                Hashtable processMeasureHash = DTMProfilerHelper.getInstance().getProfiledData(appPoolName.toLowerCase(),lastGcDataTime);
                if(processMeasureHash == null || processMeasureHash.size() == 0)
                {
                    //send perfmon measures only
                    System.out.println("["+this.entity+"] no profiler data is available; add perfmon measures alone for "+appPoolName);
                    // Without profiler data the pool still gets counter-based rows, so it is not
                    // missing from the output.
                    sendPerfmonMeasuresAlone(appPoolName,commandLines,clrJitMeasures);

                    continue;
                }

                Enumeration e = processMeasureHash.keys();

                while(e.hasMoreElements())
                {
                    String procEntity = (String)e.nextElement();

                    if(procEntity.endsWith("_ObjGraph"))
                        continue;

                    Hashtable processRow = (Hashtable)processMeasureHash.get(procEntity);
                    StringBuilder processGraph = (StringBuilder) processMeasureHash.get(procEntity+"_ObjGraph");

                    if(w3wpCount > 0)
                        entity = "w3wp"+entityDelim +w3wpCount;

                    String collectorId = appPoolName+"\\"+entity;

                    w3wpCount++;

                    // Resolves the process id back to its perfmon instance name, which is the key
                    // for the lock, security, load and JIT tables; "" makes those lookups miss and
                    // the -5 defaults apply.
                    String wsName = getW3wpName(procEntity);

                    if(wsName == null)
                        wsName = "";

                    String commandLine = (String) commandLines.get(procEntity);
                    if(commandLine == null || commandLine.trim().length() == 0)
                        commandLine = "-";
                    ArrayList row = new ArrayList();

                    row.add(entity);
                    row.add(procEntity);
                    row.add(commandLine);

                    ArrayList summaryRows = (ArrayList)workerProcessDD.get(appPoolName+"\\Summary");
                    if(summaryRows == null)
                        summaryRows = new ArrayList();
                    summaryRows.add(row);

                    workerProcessDD.put(appPoolName + "\\Summary",summaryRows);

                    ArrayList prevProfiledRow = (ArrayList)prevProfilerMeasure.get(procEntity);
                    if(prevProfiledRow == null)
                        prevProfiledRow = new ArrayList();

                    // The GC timestamp of each processed row is kept and passed to the next
                    // getProfiledData call.
                    lastGcDataTime = DTMProfilerHelper.getString((String)processRow.get("LastGcDateTime"));

                    Hashtable processHash = DTMProfilerHelper.getInstance().processProfilerData(processRow, lastClrDataTime, maxLogicalThreads, noOfModules, topClassCount, isClrMemoryEnabled, classModuleHash, prevCpuTimeHash, this.timeSinceLastTest);

                    if (processHash == null || processHash.size() == 0) {
                        System.out.println("[" + this.entity +"]" + " No profiled data for " + reportingName);
                    } else {
                        // Measures that no source fills stay at their initial value: -5 for the
                        // unavailable ones, 0 for counts and differences that have no baseline
                        // yet.
                        double clrExcData = 0;
                        double threadWaits = -5;
                        double gen0 = 0;
                        double gen1 = 0;
                        double gen2 = 0;
                        double timeInGC = 0;
                        double loh = -5;
                        //for time diff measures
                        double metric6 = 0;
                        double metric7 = 0;
                        double metric8 = 0;
                        double metric9 = 0;
                        double metric10 = 0;
                        double classLoadTime = -5;
                        double failedClassCount = 0;
                        double metric12 = 0;
                        double metric13 = 0;
                        double sysClassMem = 0;
                        double logicalThreads = 0;
                        double jitTime = -5;
                        double ilbytesjittedpersec = -5;
                        double jitfailure = -5;
                        double metric30 = -5;
                        double metric31 = -5;
                        double metric32 = 0;
                        double metric33 = 0;
                        double metric34 = 0;
                        double gen3 = 0;
                        double assemblyCount1 = 0;
                        double assemblySize1 = 0;
                        double metric35 = 0;
                        double metric36 = 0;
                        double gcObjMeory = 0;
                        double summaryMem1 = 0;
                        double summaryMem2 = 0;
                        double summaryMem3 = 0;
                        double summaryMem4 = 0;
                        double summaryMem5 = 0;
                        double summaryMem6 = 0;
                        double classCount1 = 0;
                        double classCount2 = 0;
                        double assemblysize2 = 0;
                        double pendingLoadCount = 0;
                        double highCpuThreads = -5;
                        double mediumCpuThreads = -5;
                        double lowCpuThreads = -5;

                        // The cumulative exception count is stored per collector id, so the next
                        // run can derive how many exceptions occurred in the interval.
                        double currentClrExceptionCount = DTMProfilerHelper.getDoubleValue((Double) processHash.get("CLRexception"));
                        exceptionHash.put(collectorId, new Double(currentClrExceptionCount));

                        Hashtable gcHash = (Hashtable) processHash.get("GC");
                        Hashtable memHash = (Hashtable) processHash.get("Memory");
                        ArrayList appList = (ArrayList) processHash.get("AppClasses");
                        ArrayList sysList = (ArrayList) processHash.get("SysClasses");
                        ArrayList appDomainList = (ArrayList) processHash.get("AppDomain");
                        ArrayList assemblyList = (ArrayList) processHash.get("Assembly");
                        Hashtable topClassHash = (Hashtable) processHash.get("TopClasses");
                        ArrayList moduleList = (ArrayList) processHash.get("Modules");

                        ArrayList threadList = (ArrayList) processHash.get("Threads");
                        ArrayList failedClsList = (ArrayList) processHash.get("FailedClasses");
                        ArrayList classMemList = (ArrayList) processHash.get("ClassMemory");
                        Hashtable cpuMeasureRow = (Hashtable) processHash.get("CpuTimeHash");
                        if (cpuMeasureRow != null) {
                            prevCpuTimeHash = (Hashtable) cpuMeasureRow.clone();
                        }

                        Long dtTime = (Long) processHash.get("LastClrDataTimeStamp");
                        if (dtTime != null) {
                            lastClrDataTime = dtTime;
                        }

                        // GC details count only when CLR memory profiling is on; otherwise an
                        // empty table leaves every generation count at 0.
                        if (gcHash == null || !isClrMemoryEnabled) {
                            gcHash = new Hashtable();
                        }

                        // Each GenN entry is [count as string, detail list]; the detail list is
                        // published under collectorId:GenN only for a positive count, and a
                        // non-positive count is reported as 0.
                        ArrayList gen0List = (ArrayList) gcHash.get("Gen0");
                        if (gen0List != null && gen0List.size() > 0) {
                            gen0 = EgLangInfo.getDoubleValue((String) gen0List.get(0));
                            if (gen0 > 0) {
                                if (gen0List.size() > 1) {
                                    gen0List = (ArrayList) gen0List.get(1);
                                    gen0List = DTMProfilerHelper.sortGcDDList(gen0List, topClassCount);
                                    gcDDHash.put(collectorId + ":Gen0", gen0List);
                                }
                            } else {
                                gen0 = 0;
                            }
                        }

                        ArrayList gen1List = (ArrayList) gcHash.get("Gen1");
                        if (gen1List != null && gen1List.size() > 0) {
                            gen1 = EgLangInfo.getDoubleValue((String) gen1List.get(0));
                            if (gen1 > 0) {
                                if (gen1List.size() > 1) {
                                    gen1List = (ArrayList) gen1List.get(1);
                                    gen1List = DTMProfilerHelper.sortGcDDList(gen1List, this.topClassCount);
                                    gcDDHash.put(collectorId + ":Gen1", gen1List);
                                }
                            } else {
                                gen1 = 0;
                            }
                        }

                        ArrayList gen2List = (ArrayList) gcHash.get("Gen2");
                        if (gen2List != null && gen2List.size() > 0) {
                            gen2 = EgLangInfo.getDoubleValue((String) gen2List.get(0));
                            if (gen2 > 0) {
                                if (gen2List.size() > 1) {

                                    gen2List = (ArrayList) gen2List.get(1);
                                    gen2List = DTMProfilerHelper.sortGcDDList(gen2List, this.topClassCount);
                                    gcDDHash.put(collectorId + ":Gen2", gen2List);
                                }
                            } else {
                                gen2 = 0;
                            }
                        }

                        ArrayList gen3List = (ArrayList) gcHash.get("Gen3");
                        if (gen3List != null && gen3List.size() > 0) {
                            gen3 = EgLangInfo.getDoubleValue((String) gen3List.get(0));
                            if (gen3 > 0) {
                                if (gen3List.size() > 1) {
                                    gen3List = (ArrayList) gen3List.get(1);

                                    gen3List = DTMProfilerHelper.sortGcDDList(gen3List, this.topClassCount);
                                    gcDDHash.put(collectorId + ":Gen3", gen3List);
                                }
                            } else {
                                gen3 = 0;
                            }
                        }

                        // The profiler time is divided by 1000 and then by the interval length;
                        // for example 2500 over a 300-second interval gives about 0.0083.
                        if (gcHash != null && gcHash.containsKey("TimeInGC")) {
                            double gcTime = DTMProfilerHelper.getDoubleValue((Double) gcHash.get("TimeInGC"));
                            if (gcTime >= 0) {
                                timeInGC = (gcTime / 1000) / this.timeSinceLastTest;
                            }
                        }

                        // The system class entry is [count, memory, detail list]; its detail list
                        // is published only when system classes are enabled and all three parts
                        // are present.
                        if (sysList != null && sysList.size() >= 2) {
                            classCount1 = DTMProfilerHelper.getDoubleValue((Double) sysList.get(0));
                            sysClassMem = DTMProfilerHelper.getDoubleValue((Double) sysList.get(1));
                            if (this.isSystemClassEnabled && sysList.size() >= 3) {
                                ArrayList clsList = (ArrayList) sysList.get(2);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }
                                sysClassDDHash.put(collectorId, clsList);
                            }
                        }
                        if (appList != null && appList.size() >= 1) {
                            classCount2 = DTMProfilerHelper.getDoubleValue((Double) appList.get(0));
                            if (appList.size() >= 2) {
                                ArrayList clsList = (ArrayList) appList.get(1);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }
                                this.appClassDDHash.put(collectorId, clsList);
                            }
                        }
                        if (failedClsList != null && failedClsList.size() >= 1) {
                            failedClassCount = DTMProfilerHelper.getDoubleValue((Double) failedClsList.get(0));
                            if (failedClsList.size() >= 2) {
                                ArrayList clsList = (ArrayList) failedClsList.get(1);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }
                                this.failedClsDDHash.put(collectorId, clsList);
                            }
                        }
                        // Assembly detail is published only when it differs from the previous run,
                        // or when there is no previous list, and the current list is always
                        // remembered. An unchanged list therefore leaves no entry in
                        // assemblyDDHash for this collector.
                        if (assemblyList != null && assemblyList.size() >= 2) {
                            assemblyCount1 = DTMProfilerHelper.getDoubleValue((Double) assemblyList.get(0));
                            assemblySize1 = DTMProfilerHelper.getDoubleValue((Double) assemblyList.get(1));

                            if (assemblyList.size() >= 3) {
                                ArrayList clsList = (ArrayList) assemblyList.get(2);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }
                                ArrayList oldList = (ArrayList) assemblyPrevHash.get(procEntity);
                                if (oldList == null || (oldList != null && !oldList.equals(clsList))) {
                                    assemblyDDHash.put(collectorId, clsList);
                                }
                                assemblyPrevDDHash.put(procEntity, clsList);
                            }
                        }
                        if (appDomainList != null && appDomainList.size() >= 1) {
                            metric12 = DTMProfilerHelper.getDoubleValue((Double) appDomainList.get(0));
                            if (appDomainList.size() >= 2) {
                                ArrayList clsList = (ArrayList) appDomainList.get(1);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }

                                ArrayList oldList = (ArrayList) appDomainPrevHash.get(procEntity);
                                if (oldList == null || (oldList != null && !oldList.equals(clsList))) {
                                    appDomainDDHash.put(collectorId, clsList);
                                }
                                appDomainPrevDDHash.put(procEntity, clsList);
                            }
                        }
                        if (moduleList != null && moduleList.size() >= 1) {
                            metric33 = DTMProfilerHelper.getDoubleValue((Double) moduleList.get(0));
                            if (moduleList.size() >= 2) {
                                ArrayList clsList = (ArrayList) moduleList.get(1);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }

                                ArrayList oldList = (ArrayList) modulePrevHash.get(procEntity);
                                if (oldList == null || (oldList != null && !oldList.equals(clsList))) {
                                    modulesDDHash.put(collectorId, clsList);
                                }
                                modulePrevDDHash.put(procEntity, clsList);
                            }
                        }
                        // The thread detail is grouped by CPU usage first, which also stores the
                        // groups in logicalThreadDDHash; if the raw list equals last run's, that
                        // entry is then replaced by an empty table.
                        if (threadList != null && threadList.size() >= 1) {
                            logicalThreads = DTMProfilerHelper.getDoubleValue((Double) threadList.get(0));
                            if (threadList.size() >= 2) {
                                ArrayList clsList = (ArrayList) threadList.get(1);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }

                                ArrayList eacthGroupedThreads = groupLogicalThreads(clsList, collectorId);
                                if(eacthGroupedThreads != null && eacthGroupedThreads.size() >= 3)
                                {
                                    highCpuThreads = DTMHelperBase.getDoubleValue((Double)eacthGroupedThreads.get(0));
                                    mediumCpuThreads = DTMHelperBase.getDoubleValue((Double)eacthGroupedThreads.get(1));
                                    lowCpuThreads = DTMHelperBase.getDoubleValue((Double)eacthGroupedThreads.get(2));
                                }

                                ArrayList oldList = (ArrayList) threadPrevHash.get(procEntity);
                                if (oldList != null && oldList.equals(clsList)) {
                                    logicalThreadDDHash.put(collectorId, new Hashtable());
                                }
                                threadPrevDDHash.put(procEntity, clsList);
                            }
                        }
                        // Per-class memory detail is stored in objectGraphDD only with CLR memory
                        // enabled; its first element is the total reported in column 36.
                        if (isClrMemoryEnabled && classMemList != null && classMemList.size() >= 1) {
                            gcObjMeory = DTMProfilerHelper.getDoubleValue((Double) classMemList.get(0));
                            if (classMemList.size() >= 2) {
                                ArrayList clsList = (ArrayList) classMemList.get(1);
                                if (clsList == null) {
                                    clsList = new ArrayList();
                                }
                                objectGraphDD.put(collectorId, clsList);
                            }
                        }
                        if (topClassHash == null || topClassHash.size() == 0) {
                            System.out.println("[" + this.entity + "] topClassHash is NULL or empty");
                            topClassHash = new Hashtable();
                        }

                        // Top-class lists received in this run are published and also remembered
                        // with the current time as the per-process baseline.
                        Hashtable currentTopClassHashforAppPool = new Hashtable();

                        ArrayList topClassList = (ArrayList) topClassHash.get("Gen0");
                        if (topClassList != null && topClassList.size() > 0) {
                            topClassDetails.put(collectorId + ":Gen0", (ArrayList) topClassList.clone());
                            currentTopClassHashforAppPool.put("Gen0", (ArrayList) topClassList.clone());
                        }
                        topClassList = (ArrayList) topClassHash.get("Gen1");
                        if (topClassList != null && topClassList.size() > 0) {
                            topClassDetails.put(collectorId + ":Gen1", (ArrayList) topClassList.clone());
                            currentTopClassHashforAppPool.put("Gen1", (ArrayList) topClassList.clone());
                        }
                        topClassList = (ArrayList) topClassHash.get("Gen2");
                        if (topClassList != null && topClassList.size() > 0) {
                            topClassDetails.put(collectorId + ":Gen2", (ArrayList) topClassList.clone());
                            currentTopClassHashforAppPool.put("Gen2", (ArrayList) topClassList.clone());
                        }
                        topClassList = (ArrayList) topClassHash.get("Gen3");
                        if (topClassList != null && topClassList.size() > 0) {
                            topClassDetails.put(collectorId + ":Gen3", (ArrayList) topClassList.clone());
                            currentTopClassHashforAppPool.put("Gen3", (ArrayList) topClassList.clone());
                        }

                        if (currentTopClassHashforAppPool != null && currentTopClassHashforAppPool.size() > 0) {
                            currentTopClassHashforAppPool.put("DateTime", new Long(currentTime));
                            topClassPreviousHashForAppPool.put(procEntity, currentTopClassHashforAppPool);

                        } else {
                            Hashtable pDetails = (Hashtable) prevTopClassDetails.get(procEntity);
                            if (pDetails == null) {
                                pDetails = new Hashtable();
                            }
                            long pTopclassTime = 0;
                            Long pLong = (Long) pDetails.get("DateTime");
                            if (pLong != null) {
                                pTopclassTime = (pLong).longValue();
                            }

                            if (pTopclassTime > 0) {
                                if ((currentTime - pTopclassTime) > gcMemDDCheckTime) {
                                    topClassList = (ArrayList) pDetails.get("Gen0");
                                    if (topClassList != null && topClassList.size() > 0) {
                                        topClassDetails.put(collectorId + ":Gen0", (ArrayList) topClassList.clone());
                                    }
                                    topClassList = (ArrayList) pDetails.get("Gen1");
                                    if (topClassList != null && topClassList.size() > 0) {
                                        topClassDetails.put(collectorId + ":Gen1", (ArrayList) topClassList.clone());
                                    }
                                    topClassList = (ArrayList) pDetails.get("Gen2");
                                    if (topClassList != null && topClassList.size() > 0) {
                                        topClassDetails.put(collectorId + ":Gen2", (ArrayList) topClassList.clone());
                                    }
                                    topClassList = (ArrayList) pDetails.get("Gen3");
                                    if (topClassList != null && topClassList.size() > 0) {
                                        topClassDetails.put(collectorId + ":Gen3", (ArrayList) topClassList.clone());
                                    }
                                    pDetails.put("DateTime", new Long(currentTime));

                                }
                            }
                            topClassPreviousHashForAppPool.put(procEntity, pDetails);
                        }

                        // The local variable shadows the field of the same name; only a non-empty
                        // map replaces the field.
                        Hashtable classModuleHash = (Hashtable) topClassHash.get("ClassModuleHash");
                        if (classModuleHash != null && classModuleHash.size() > 0) {
                            this.classModuleHash = (Hashtable) classModuleHash.clone();
                        }

                        // Summary
                        ArrayList summaryList = (ArrayList) topClassHash.get("Summary");

                        // Summary values are read only with CLR memory enabled and at least eight
                        // entries present, and negative values are clamped to 0. With CLR memory
                        // off, topClassDetails is wiped, discarding the lists added above.
                        if (this.isClrMemoryEnabled && summaryList != null && summaryList.size() >= 8) {
                            double currentClassesLoaded = DTMAzureHelper.getDoubleValue((Double) summaryList.get(0));
                            if (currentClassesLoaded < 0) {
                                currentClassesLoaded = 0;
                            }
                            summaryMem1 = DTMAzureHelper.getDoubleValue((Double) summaryList.get(1));
                            if (summaryMem1 < 0) {
                                summaryMem1 = 0;
                            }
                            summaryMem2 = DTMAzureHelper.getDoubleValue((Double) summaryList.get(2));
                            if (summaryMem2 < 0) {
                                summaryMem2 = 0;
                            }

                            summaryMem3 = DTMAzureHelper.getDoubleValue((Double) summaryList.get(3));
                            if (summaryMem3 < 0) {
                                summaryMem3 = 0;
                            }

                            summaryMem4 = DTMAzureHelper.getDoubleValue((Double) summaryList.get(4));
                            if (summaryMem4 < 0) {
                                summaryMem4 = 0;
                            }
                            summaryMem5 = DTMAzureHelper.getDoubleValue((Double) summaryList.get(5));
                            if (summaryMem5 < 0) {
                                summaryMem5 = 0;
                            }
                            summaryMem6 = DTMAzureHelper.getDoubleValue((Double) summaryList.get(6));
                            if (summaryMem6 < 0) {
                                summaryMem6 = 0;
                            }
                        } else if (!this.isClrMemoryEnabled) {
                            topClassDetails = new Hashtable();
                        }

                        // The exception difference needs a count from the previous run; without
                        // one the column stays -5.
                        double metric0 = -5;
                        if (prevClrExceptionsHash != null && prevClrExceptionsHash.containsKey(collectorId)) {
                            double prevClrExceptionCount = DTMProfilerHelper.getDoubleValue((Double) this.prevClrExceptionsHash.get(collectorId));
                            metric0 = getCommDiffMeasure(prevClrExceptionCount, DTMProfilerHelper.getDoubleValue((Double) exceptionHash.get(collectorId)));
                        }

                        // Differences use fixed columns of the previous row. Example: assembly
                        // count 40 in column 11 last run and 46 now over a 300-second interval
                        // gives metric13 = 6 and metric6 = 0.02.
                        if (prevProfiledRow != null && prevProfiledRow.size() > 16) {
                            double prevSysClassMem = DTMProfilerHelper.getDoubleValue((Double) prevProfiledRow.get(16));
                            double prevClassCount = DTMProfilerHelper.getDoubleValue((Double) prevProfiledRow.get(11));
                            double prevFailedclassCount = DTMProfilerHelper.getDoubleValue((Double) prevProfiledRow.get(13));
                            double prevModuleCount = DTMProfilerHelper.getDoubleValue((Double) prevProfiledRow.get(34));
                            double prevappDomainCount = DTMAzureHelper.getDoubleValue((Double) prevProfiledRow.get(14));

                            metric10 = getCommDiffMeasure(prevSysClassMem, sysClassMem);
                            metric13 = getCommDiffMeasure(prevClassCount, assemblyCount1);
                            metric35 = getCommDiffMeasure(prevFailedclassCount, failedClassCount);
                            metric32 = getCommDiffMeasure(prevModuleCount, metric33);
                            metric9 = getCommDiffMeasure(prevappDomainCount, metric12);

                            if (timeSinceLastTest > 0) {
                                if (metric10 >= 0) {
                                    metric7 = metric10 / this.timeSinceLastTest;
                                }
                                if (metric13 >= 0) {
                                    metric6 = metric13 / this.timeSinceLastTest;
                                }
                                if (metric35 >= 0) {
                                    metric8 = metric35 / this.timeSinceLastTest;
                                }
                                if (metric32 >= 0) {
                                    metric34 = metric32 / this.timeSinceLastTest;
                                }
                                if (metric0 >= 0) {
                                    metric0 = metric0 / this.timeSinceLastTest;
                                }
                            }
                        }



                        // Columns 0-17 of the row; their positions must match
                        // sendPerfmonMeasuresAlone and the columns read from prevProfiledRow
                        // above.
                        ArrayList measureList = new ArrayList();
                        measureList.add(new Double(metric0));
                        measureList.add(new Double(threadWaits));
                        measureList.add(new Double(gen0));
                        measureList.add(new Double(gen1));
                        measureList.add(new Double(gen2));
                        measureList.add(new Double(timeInGC));
                        measureList.add(new Double(loh));
                        measureList.add(new Double(metric6));
                        measureList.add(new Double(metric7));
                        measureList.add(new Double(metric8));
                        measureList.add(new Double(metric9));
                        measureList.add(new Double(assemblyCount1));
                        measureList.add(new Double(classLoadTime));
                        measureList.add(new Double(failedClassCount));
                        measureList.add(new Double(metric12));
                        measureList.add(new Double(metric13));
                        measureList.add(new Double(sysClassMem));
                        measureList.add(new Double(logicalThreads));

                        // Lock and security rows are found by perfmon instance name; the lock row
                        // skips its first value so columns 18-26 hold nine values, and columns
                        // 27-30 hold the four security values.
                        ArrayList lockList = (ArrayList) lockThread.get(wsName);
                        ArrayList securityList = (ArrayList) clrSecurity.get(wsName);

                        if (lockList != null) {
                            for (int l = 1; l < lockList.size(); l++) {
                                Double measure = (Double) lockList.get(l);
                                measure = DTMProfilerHelper.getDoubleValue(measure);
                                measureList.add(measure);
                            }
                        } else {
                            for (int l = 1; l < 10; l++) {
                                measureList.add(new Double(-5));
                            }
                        }
                        if (securityList != null) {
                            for (int l = 0; l < securityList.size(); l++) {
                                Double measure = (Double) securityList.get(l);
                                measure = DTMProfilerHelper.getDoubleValue(measure);
                                measureList.add(measure);
                            }
                        } else {
                            for (int l = 0; l < 4; l++) {
                                measureList.add(new Double(-5));
                            }
                        }

                        // Column 31 is a placeholder that computeMeasures overwrites with the
                        // worker process count; columns 32-45 follow in this order.
                        measureList.add(new Double(-5));
                        measureList.add(new Double(gen3));
                        measureList.add(new Double(metric32));
                        measureList.add(new Double(metric33));
                        measureList.add(new Double(metric34));
                        measureList.add(new Double(gcObjMeory));


                        measureList.add(new Double(summaryMem1));
                        measureList.add(new Double(summaryMem2));
                        measureList.add(new Double(summaryMem3));
                        measureList.add(new Double(summaryMem4));
                        measureList.add(new Double(summaryMem5));
                        measureList.add(new Double(summaryMem6));
                        measureList.add(new Double(classCount1));
                        measureList.add(new Double(classCount2));

                        measureList.add(new Double(assemblySize1));

                        // The extra columns mirror sendPerfmonMeasuresAlone, except that 52-54
                        // carry the real high, medium and low CPU thread counts from
                        // groupLogicalThreads.
                        if (measureCount > 46) {

                            ArrayList jitRow = (ArrayList)clrJitMeasures.get(wsName);
                            ArrayList loadRow = (ArrayList)this.clrLoad.get(wsName);

                            if ((loadRow != null) && (loadRow.size() >= 12)) {
                                pendingLoadCount = DTMHelperBase.getDoubleValue((Double)loadRow.get(11));
                            }

                            measureList.add(new Double(pendingLoadCount));

                            if (jitRow != null) {
                                for (int k = 0; k < tot; k++) {
                                    measureList.add(new Double(((Double)jitRow.get(k)).doubleValue()));
                                }
                            } else {
                                for (int k = 0; k < tot; k++) {
                                    measureList.add(new Double(-5.0D));
                                }

                            }
                            if(measureCount > 52)
                            {
                                measureList.add(new Double(highCpuThreads));
                                measureList.add(new Double(mediumCpuThreads));
                                measureList.add(new Double(lowCpuThreads));
                            }

                        }

                        if (isWebsiteConfigured)
                            calculateSummary(appPoolName, (ArrayList) measureList.clone());

                        addNewMeasure(collectorId, measureList);
                        // A copy of the row becomes the baseline for next run's differences, keyed
                        // by process id.
                        prevProfilerMeasure.put(procEntity, (ArrayList) measureList.clone());
                    }

                }
            }

            // Baselines are saved once after all pools, so an exception midway keeps the previous
            // run's state.
            prevClrExceptionsHash = (Hashtable)exceptionHash.clone();
            prevTopClassDetails = (Hashtable)topClassPreviousHashForAppPool.clone();
            prevProfilerDDHash.put("Assembly", assemblyPrevDDHash);
            prevProfilerDDHash.put("AppDomain", appDomainPrevDDHash);
            prevProfilerDDHash.put("Modules", modulePrevDDHash);
            prevProfilerDDHash.put("Threads",threadPrevDDHash);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reverse lookup of proccessIdHash: returns the first instance name whose trimmed PID equals
     * pId exactly, or "" when none matches.
     */
    private String getW3wpName(String pId)
    {
        String wsName = "";

        Enumeration e = proccessIdHash.keys();
        while(e.hasMoreElements())
        {
            String w3wpId = (String) e.nextElement();
            if(w3wpId == null || w3wpId.trim().length() == 0)
                continue;
            String currPid = (String) proccessIdHash.get(w3wpId);
            if(currPid != null && currPid.trim().equals(pId))
            {
                wsName = w3wpId;
                break;
            }
        }

        return wsName;
    }

    /**
     * Counter-only collection: reads every CLR category, concatenates each instance's readings
     * into one row and reports it. A w3wp instance is renamed per pool; any other instance keeps
     * its own name as the collector.
     */
    private void computeMeasuresFromPerfmon(ArrayList appPoolList, Hashtable pidPoolMapping, Hashtable commandLines)
    {
        try
        {
            // In remote perfmon mode a host name is required; without one the test is stopped and
            // nothing is collected.
            if(isPerfmon)
            {
                checkNbt();
                if (nbtName == null) {
                    System.out.println("[" + entity + "] nbtName == null calling stopTest() for " + reportingName);
                    stopTest();
                    return;
                }
                EgJNIUtil.isHostAvailable(nbtName);
            }

            this.clrException = getExcepCountValue(clr_except_obj, except_counter);
            this.clrGc = getGCCountValue(clr_gc_obj, gc_count);
            this.clrLoad = getLoadCountValue(clr_load_obj, load_count);
            this.lockThread = getLkThreadCountValue(lock_thread_obj,lock_thread_count);
            this.clrSecurity = getSecCountValue(clr_sec_obj,clr_sec_count);

            Hashtable clrJitMeasures = getClrJitMeasures();
            // Every table is made non-null so that the lookups below return null rows, and those
            // rows fall back to -5 columns.
            if(clrException == null)
                clrException = new Hashtable();
            if(clrGc == null)
                clrGc = new Hashtable();
            if(clrLoad == null)
                clrLoad = new Hashtable();
            if(lockThread== null)
                lockThread = new Hashtable();
            if(clrSecurity== null)
                clrSecurity = new Hashtable();
            if(proccessIdHash== null)
                proccessIdHash = new Hashtable();
            if(clrJitMeasures== null)
                clrJitMeasures = new Hashtable();

            boolean isDirectW3wp = false;
            int w3wpCount = 0;
            Hashtable delayedMeasureHash = new Hashtable();
            Enumeration e = clrException.keys();
            while (e.hasMoreElements())
            {
                ArrayList clrExcVals = new ArrayList();
                ArrayList clrGcVals = new ArrayList();
                ArrayList clrLoadVals = new ArrayList();
                ArrayList lockThreadVals = new ArrayList();
                ArrayList clrSecVals = new ArrayList();
                ArrayList clrJitVals = new ArrayList();
                ArrayList measureList = new ArrayList();


                String name = (String) e.nextElement();

                // With a website configured only w3wp instances are reported, so the non-w3wp
                // branch below runs only without one.
                if(isWebsiteConfigured && name.indexOf("w3wp") == -1)
                    continue;

                clrExcVals = (ArrayList) this.clrException.get(name);
                clrGcVals = (ArrayList) this.clrGc.get(name);
                clrLoadVals = (ArrayList) this.clrLoad.get(name);
                lockThreadVals = (ArrayList) this.lockThread.get(name);
                clrSecVals = (ArrayList) this.clrSecurity.get(name);
                clrJitVals = (ArrayList)clrJitMeasures.get(name);

                // Row layout: column 0 exceptions, columns 1-5 memory, 6-16 loading, 17-26 locks
                // and threads, and 27-30 security; each missing category is padded with -5 to its
                // full width.
                if (clrExcVals != null) {
                    int tot = clrExcVals.size();
                    for(int j = 0; j < tot ; j++)
                    {
                        Double measure = (Double)clrExcVals.get(j);
                        measureList.add(new Double(measure.doubleValue()));
                    }
                }
                else {
                    for(int j = 0; j < 1 ; j++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                if (clrGcVals != null) {
                    int tot = clrGcVals.size();
                    for(int j = 0; j < tot ; j++)
                    {
                        Double measure = (Double)clrGcVals.get(j);
                        measureList.add(new Double(measure.doubleValue()));
                    }
                }
                else {
                    for(int j = 0; j < 5 ; j++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                if (clrLoadVals != null) {
                    // Only the first 11 load columns go here; column 11 is added later in the
                    // optional extra columns.
                    for(int j = 0; j < 11 ; j++)
                    {
                        Double measure = (Double)clrLoadVals.get(j);
                        measureList.add(new Double(measure.doubleValue()));
                    }
                }
                else {
                    for(int j = 0; j < 11 ; j++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                if (lockThreadVals != null) {
                    int tot = lockThreadVals.size();
                    for(int j = 0; j < tot ; j++)
                    {
                        Double measure = (Double)lockThreadVals.get(j);
                        measureList.add(new Double(measure.doubleValue()));
                    }
                }
                else {
                    for(int j = 0; j < 10 ; j++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                if (clrSecVals != null) {
                    int tot = clrSecVals.size();
                    for(int j = 0; j < tot ; j++)
                    {
                        Double measure = (Double)clrSecVals.get(j);
                        measureList.add(new Double(measure.doubleValue()));
                    }
                }
                else {
                    for(int j = 0; j < 4 ; j++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                // Fifteen placeholders fill columns 31-45, matching the profiler layout, but only
                // when the test defines more than 31 measures.
                if(measureCount > 31)
                {
                    for(int j = 0; j < 15 ; j++)
                    {
                        measureList.add(new Double(-5));
                    }
                }

                if (measureCount > 46)
                {
                    double pendingLoadCount = 0;

                    if ((clrLoadVals != null) && (clrLoadVals.size() >= 12)) {
                        pendingLoadCount = DTMHelperBase.getDoubleValue((Double)clrLoadVals.get(11));
                    }

                    measureList.add(new Double(pendingLoadCount));

                    int tot = clr_jit_count.length;

                    if (clrJitVals != null) {
                        for (int j = 0; j < tot; j++)
                        {
                            Double measure = (Double)clrJitVals.get(j);
                            measureList.add(new Double(measure.doubleValue()));
                        }
                    }
                    else {
                        for (int j = 0; j < tot; j++)
                        {
                            measureList.add(new Double(-5));
                        }
                    }

                    if(measureCount > 52)
                    {
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                        measureList.add(new Double(-5));
                    }
                }

                String collectorName = null;

                // Each w3wp instance is mapped through its PID to a pool name; in website mode,
                // pools outside the website are skipped before any numbering happens.
                if (name.indexOf("w3wp") > -1) {
                    String pid = (String) this.proccessIdHash.get(name);

                    String appPoolName = null;

                    if(pid == null)
                        appPoolName = name;
                    else
                        appPoolName = (String)pidPoolMapping.get(pid);

                    if(appPoolName == null)
                        appPoolName = name;

                    if(isWebsiteConfigured && appPoolList.indexOf(appPoolName.trim().toLowerCase()) == -1)
                        continue;


                    calculateSummary(appPoolName,(ArrayList)measureList.clone());

                    String commandLine = (String) commandLines.get(pid);
                    if(commandLine == null || commandLine.trim().length() == 0)
                        commandLine = "-";
                    ArrayList row = new ArrayList();
                    String entity = name;
                    // Names are renumbered per run in discovery order as w3wp, w3wp#1, and so on,
                    // with '#' turned into ':' when hashes are not allowed in descriptions.
                    if(w3wpCount == 0)
                        name = "w3wp";
                    else
                        name = "w3wp#"+w3wpCount;
                    w3wpCount++;


                    if(!EgMainAgent.allowHashInDesc)
                    {
                        name = name.replace('#', ':');
                    }


                    row.add(name);
                    row.add(pid);
                    row.add(commandLine);

                    ArrayList pidDesc = (ArrayList)workerProcessDD.get(appPoolName+"\\Summary");
                    if(pidDesc == null)
                        pidDesc = new ArrayList();
                    pidDesc.add(row);

                    workerProcessDD.put(appPoolName + "\\Summary",pidDesc);
                    collectorName = appPoolName+"\\"+name;
                }

                if(collectorName == null)
                    collectorName = name;

                // w3wp rows are held back and added after all other rows; isDirectW3wp is never
                // set to true here, so the held rows are always added below.
                if(collectorName.indexOf("w3wp") > -1)
                {
                    isDirectW3wp = false;
                    delayedMeasureHash.put(collectorName,measureList);
                }
                else{

                    addNewMeasure(collectorName, measureList);
                }
            }

            //need to process the delayed list
            if(isDirectW3wp == false)
            {
                Enumeration w3wpKeys = delayedMeasureHash.keys();

                while(w3wpKeys.hasMoreElements())
                {
                    String procKey = (String)w3wpKeys.nextElement();
                    ArrayList collectorValues = (ArrayList)delayedMeasureHash.get(procKey);
                    if(collectorValues != null && procKey != null)
                        addNewMeasure(procKey,collectorValues);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private Hashtable getCommandLine()
    {
        Hashtable commandLines = new Hashtable();

        try
        {
            EgAppPid pidReport = new EgAppPid();
            String meAgent = "localhost";
            commandLines = pidReport.execute(meAgent,true);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return commandLines;
    }

    /**
     * Adds one measure row into the running sum for appPoolName; the first row is stored as given,
     * so callers pass a copy.
     */
    private void calculateSummary(String appPoolName,ArrayList measureList)
    {
        if(appPoolName == null || measureList == null || measureList.size() == 0)
            return;

        try
        {

            ArrayList measureListPrev = (ArrayList) summaryMeasureHash.get(appPoolName);
            if(measureListPrev == null || measureListPrev.size() == 0)
            {
                summaryMeasureHash.put(appPoolName,measureList);
            }
            else
            {
                ArrayList newMeasures = new ArrayList();
                int tot = measureListPrev.size();

                // Element-wise rule: two equal negative values stay as they are, otherwise only
                // non-negative values are added. For example -5 and -5 give -5, -5 and 3 give 3,
                // and 2 and 3 give 5.
                for(int i = 0; i < tot; i++)
                {
                    double prevValue = ((Double)measureListPrev.get(i)).doubleValue();
                    double currValue = ((Double)measureList.get(i)).doubleValue();

                    double value = 0;

                    //this is -5 case
                    if(prevValue < 0 && currValue < 0 && currValue == prevValue)
                        value = currValue;
                    else
                    {
                        if(prevValue >= 0)
                            value = value + prevValue;

                        if(currValue >= 0)
                            value = value + currValue;
                    }

                    newMeasures.add(new Double(value));
                }

                summaryMeasureHash.put(appPoolName,newMeasures);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns instance name → [exceptions value] with the _Global_ instance set to -5. The source
     * is local counters, or remote perfmon when agentless. Any failure, including agentless
     * without perfmon, stops the reader and returns an empty table.
     */
    public Hashtable getExcepCountValue(String objName, String counterName[])
    {
        String[] instances = null;
        double[][] values = (double[][])null;
        Hashtable counterValues = new Hashtable();

        if (!meAgentless)
        {
            if (this.utilException == null) {
                this.utilException = new EgJNIUtil();
            }
            instances = this.utilException.discoverInstances(objName);
            if ((instances == null) || (instances.length == 0)) {
                stopTest1();
                return counterValues;
            }
            values = this.utilException.getCounterValue(objName, instances, counterName);
        }
        else if (this.isPerfmon) {
            if (this.utilException == null) {
                this.utilException = new EgJNIUtil();
            }
            instances = this.utilException.discoverRemoteObjects(this.nbtName);
            if ((instances == null) || (instances.length == 0)) {
                stopTest1();
                return counterValues;
            }
            values = this.utilException.getCounterValue(objName, instances, counterName, this.nbtName, "perfmon");
        }

        if (values == null) {
            stopTest1();
            return counterValues;
        }
        for (int index = 0; index < values.length; index++) {
            ArrayList slist = new ArrayList();
            if (instances[index].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_"))) {
                slist.add(new Double(-5));
            } else {
                double recdData = values[index][0];
                slist.add(new Double(recdData));
            }
            counterValues.put(instances[index], slist);
        }
        return counterValues;
    }

    /**
     * Returns instance name → five GC columns, and also records each w3wp instance's PID in
     * proccessIdHash. On failure it returns the previous clrGc table rather than an empty one, so
     * earlier readings are reported again.
     */
    public Hashtable getGCCountValue(String objName, String counterName[])
    {
        String[] instances = null;
        double[][] values = (double[][])null;
        Hashtable counterValues = new Hashtable();

        if (!meAgentless)
        {
            if (this.utilGc == null) {
                this.utilGc = new EgJNIUtil();
            }
            instances = this.utilGc.discoverInstances(objName);
            if ((instances == null) || (instances.length == 0)) {
                stopTest2();
                return this.clrGc;
            }
            values = this.utilGc.getCounterValue(objName, instances, counterName);
        }
        else if (this.isPerfmon) {
            if (this.utilGc == null) {
                this.utilGc = new EgJNIUtil();
            }
            instances = this.utilGc.discoverRemoteObjects(this.nbtName);
            if ((instances == null) || (instances.length == 0)) {
                stopTest2();
                return this.clrGc;
            }
            values = this.utilGc.getCounterValue(objName, instances, counterName, this.nbtName, "perfmon");
        }

        if (values == null) {
            stopTest2();
            return this.clrGc;
        }
        for (int index = 0; index < values.length; index++) {
            ArrayList s = new ArrayList();
            String instance = instances[index];
            double totheap = values[index][0] / bToMb;

            if (instances[index].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_"))) {
                for (int k = 0; k < 5; k++) {
                    s.add(new Double(-5));
                }
            } else {
                // A collection count is only differenced against a stored reading. Example: Gen 0
                // at 120 last run and 135 now gives 15; the first run, or a drop to 10 after a
                // restart, gives -5.
                double prevGen0 = -5;
                double prevGen1 = -5;
                double prevGen2 = -5;
                double prevGen3 = -5;
                double LI2_AB = -5;
                double LI2_CT = -5;
                ArrayList prevInfo = (ArrayList) this.prevGCMeasure.get(instances[index]);
                if ((prevInfo != null) && (prevInfo.size() >= 3)) {
                    prevGen0 = ((Double)prevInfo.get(0)).doubleValue();
                    prevGen1 = ((Double)prevInfo.get(1)).doubleValue();
                    prevGen2 = ((Double)prevInfo.get(2)).doubleValue();
                }
                double curGen0 = values[index][1];
                double curGen1 = values[index][2];
                double curGen2 = values[index][3];

                ArrayList prevRow = new ArrayList();
                prevRow.add(new Double(curGen0));
                prevRow.add(new Double(curGen1));
                prevRow.add(new Double(curGen2));
                this.prevGCMeasure.put(instance, prevRow);

                s.add(new Double(totheap)); // totheap
                s.add(new Double(getGcDiffMeasure(prevGen0, curGen0))); // curGen0
                s.add(new Double(getGcDiffMeasure(prevGen1, curGen1))); // curGen1
                s.add(new Double(getGcDiffMeasure(prevGen2, curGen2))); // curGen2
                s.add(new Double(values[index][4])); // % time in GC
                double pid;
                try
                {
                    // The PID arrives as a double, so its text form such as 4321.0 is cut at the
                    // dot to give 4321.
                    if (instance.indexOf("w3wp") > -1) {
                        pid = values[index][5];
                        String strPid = String.valueOf(pid);
                        int index2 = strPid.indexOf(".");
                        strPid = strPid.substring(0, index2);
                        this.proccessIdHash.put(instance, strPid);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            counterValues.put(instances[index], s);

        }
        return counterValues;
    }

    /**
     * Returns instance name → 12 load columns with no _Global_ special case. Columns 7-10 are
     * differences of cumulative totals against prevLdMeasure, which is updated before the row is
     * built.
     */
    public Hashtable getLoadCountValue(String objName, String counterName[])
    {
        String[] instances = null;
        double[][] values = (double[][])null;
        Hashtable counterValues = new Hashtable();

        if (!meAgentless)
        {
            if (this.utilLoad == null) {
                this.utilLoad = new EgJNIUtil();
            }
            instances = this.utilLoad.discoverInstances(objName);
            if ((instances == null) || (instances.length == 0)) {
                stopTest3();
                return counterValues;
            }
            values = this.utilLoad.getCounterValue(objName, instances, counterName);
        }
        else if (this.isPerfmon) {
            if (this.utilLoad == null) {
                this.utilLoad = new EgJNIUtil();
            }
            instances = this.utilLoad.discoverRemoteObjects(this.nbtName);
            if ((instances == null) || (instances.length == 0)) {
                stopTest3();
                return counterValues;
            }
            values = this.utilLoad.getCounterValue(objName, instances, counterName, this.nbtName, "perfmon");
        }

        if (values == null)
        {
            stopTest3();
            return counterValues;
        }
        for (int index = 0; index < values.length; index++) {
            String instance = instances[index];
            ArrayList s = new ArrayList();
            double prevTotLoadFailures = -5;
            double prevTotAppDomains = -5;
            double prevTotAssemblies = -5;
            double prevTotClasses = -5;
            double LI2_AB = -5;
            double LI2_CT = -5;
            double I2_LB = -5;
            double I2_LT = -5;

            ArrayList prevInfo = (ArrayList) this.prevLdMeasure.get(instances[index]);
            if ((prevInfo != null) && (prevInfo.size() >= 4)) {
                prevTotLoadFailures = ((Double)prevInfo.get(0)).doubleValue();
                prevTotAppDomains = ((Double)prevInfo.get(1)).doubleValue();
                prevTotAssemblies = ((Double)prevInfo.get(2)).doubleValue();
                prevTotClasses = ((Double)prevInfo.get(3)).doubleValue();
            }
            double curTotLoadFailures = values[index][7];
            double curTotAppDomains = values[index][8];
            double curTotAssemblies = values[index][9];
            double curTotClasses = values[index][10];
            ArrayList prevRow = new ArrayList();
            prevRow.add(new Double(curTotLoadFailures));
            prevRow.add(new Double(curTotAppDomains));
            prevRow.add(new Double(curTotAssemblies));
            prevRow.add(new Double(curTotClasses));
            this.prevLdMeasure.put(instance, prevRow);
            s.add(new Double(values[index][0]));
            s.add(new Double(values[index][1]));
            s.add(new Double(values[index][2]));
            s.add(new Double(values[index][3]));
            s.add(new Double(values[index][4]));
            s.add(new Double(values[index][5]));

            // Loader heap bytes are converted to MB only when positive, so 0 and negative values
            // pass through unchanged.
            double totheap = values[index][6];
            if(totheap > 0)
            {
                totheap = totheap / bToMb;
            }
            s.add(new Double(totheap));

            s.add(new Double(getCommDiffMeasure(prevTotLoadFailures, curTotLoadFailures)));
            s.add(new Double(getCommDiffMeasure(prevTotAppDomains, curTotAppDomains)));
            s.add(new Double(getCommDiffMeasure(prevTotAssemblies, curTotAssemblies)));
            s.add(new Double(getCommDiffMeasure(prevTotClasses, curTotClasses)));

            s.add(new Double(values[index][11]));

            counterValues.put(instance, s);
        }

        return counterValues;
    }

    /**
     * Always reads local counters, even for agentless tests. Returns instance name → 10 columns:
     * _Global_ gets ten -5 values, and every other instance gets eight raw values plus two
     * differences.
     */
    public Hashtable getLkThreadCountValue(String objName, String counterName[])
    {
        ArrayList s;
        Hashtable counterValues = new Hashtable();
        String[] instances = null;
        double[][] values = (double[][])null;
        double timeInc = 0.0D;
        if (this.utilLockThread == null) {
            this.utilLockThread = new EgJNIUtil();
        }
        instances = this.utilLockThread.discoverInstances(objName);

        if ((instances == null) || (instances.length == 0)) {
            stopTest4();
            return counterValues;
        }
        values = this.utilLockThread.getCounterValue(objName, instances, counterName);

        if (values == null) {
            stopTest4();
            return counterValues;
        }
        for (int index = 0; index < instances.length; index++) {
            String instance = instances[index];
            s = new ArrayList();
            if (instances[index].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Global_"))) {
                for (int k = 0; k < 10; k++)
                    s.add(new Double(-5));
            }
            else {

                double prevTotCurQL = -5;
                double prevTotQueueLkSec = -5;

                double recdData1 = values[index][0];
                double recdData2 = values[index][1];
                double recdData3 = values[index][2];
                double recdData4 = values[index][3];
                double recdData5 = values[index][4];
                double recdData6 = values[index][5];
                double recdData7 = values[index][6];
                double recdData8 = values[index][7];
                double recdData9 = values[index][8];
                double recdData10 = values[index][9];

                double prevData9 = -5;
                double prevData10 = -5;

                ArrayList prevInfo = (ArrayList)prevLkMeasure.get(instance);
                if((prevInfo != null) && (prevInfo.size() >= 2))
                {
                    prevData9 = ((Double)prevInfo.get(0)).doubleValue();
                    prevData10 = ((Double)prevInfo.get(1)).doubleValue();
                }

                s.add(new Double(recdData1));// # of current logical Threads
                s.add(new Double(recdData2));// # of current physical Threads
                s.add(new Double(recdData3));// # of current recognized threads
                s.add(new Double(recdData4));// Contention Rate / sec
                s.add(new Double(recdData5));// Current Queue Length
                s.add(new Double(recdData6));// Queue Length / sec
                s.add(new Double(recdData7));// rate of recognized threads / sec
                s.add(new Double(recdData8));// Queue Length Peak
                s.add(new Double(getCommDiffMeasure(prevData9, recdData9)));// # of total recognized threads
                s.add(new Double(getCommDiffMeasure(prevData10, recdData10)));// Total # of Contentions

                ArrayList prevRow = new ArrayList();
                prevRow.add(new Double(recdData9));
                prevRow.add(new Double(recdData10));
                prevLkMeasure.put(instance, prevRow);

            }
            counterValues.put(instances[index], s);
        } return counterValues;
    }

    /**
     * Local-only reader returning instance name → 4 columns: two raw values, then differences for
     * columns 2 and 3 against prevSecMeasure.
     */
    public Hashtable getSecCountValue(String objName, String counterName[])
    {
        ArrayList s;
        String[] instances = null;
        double[][] values = (double[][])null;
        Hashtable counterValues = new Hashtable();
        double timeInc = 0.0D;
        if (this.utilSecurity == null) {
            this.utilSecurity = new EgJNIUtil();
        }
        instances = this.utilSecurity.discoverInstances(objName);

        if ((instances == null) || (instances.length == 0)) {
            stopTest5();
            return counterValues;
        }
        values = this.utilSecurity.getCounterValue(objName, instances, counterName);

        if (values == null) {
            stopTest5();
            return counterValues;
        }
        for (int index = 0; index < instances.length; index++) {
            String instance = instances[index];
            s = new ArrayList();

            double prevData1 = -5;
            double prevData2 = -5;

            double recdData3 = values[index][2];
            double recdData4 = values[index][3];

            double prevRecdData3 = -5;
            double prevRecdData4 = -5;

            ArrayList prevInfo = (ArrayList)this.prevSecMeasure.get(instance);

            if((prevInfo != null) && (prevInfo.size() >= 2)){
                prevRecdData3 = ((Double)prevInfo.get(0)).doubleValue();
                prevRecdData4 = ((Double)prevInfo.get(1)).doubleValue();
            }

            s.add(new Double(values[index][0]));// % Time in RT checks
            s.add(new Double(values[index][1]));
            s.add(new Double(getCommDiffMeasure(prevRecdData3, recdData3)));
            s.add(new Double(getCommDiffMeasure(prevRecdData4, recdData4)));

            ArrayList prevRow = new ArrayList();
            prevRow.add(new Double(recdData3));
            prevRow.add(new Double(recdData4));
            prevSecMeasure.put(instance, prevRow);
            counterValues.put(instances[index], s);
        }
        return counterValues;
    }

    /**
     * Returns parm2 - parm1 when both are non-negative and the result is not negative, and -5
     * otherwise; for example (10, 25) gives 15, (25, 10) gives -5 and (-5, 25) gives -5.
     */
    public double getGcDiffMeasure(double parm1, double parm2) {
        double s = -5.0D;
        if ((parm1 >= 0.0D) && (parm2 >= 0.0D)) {
            s = parm2 - parm1;
        }
        if (s < 0.0D)
            s = -5.0D;
        return s;
    }

    /**
     * Same rule as getGcDiffMeasure, used for all non-GC cumulative counters; an unchanged counter
     * gives 0, not -5.
     */
    public double getCommDiffMeasure(double parm1, double parm2) {
        double s = -5.0D;
        if ((parm1 >= 0.0D) && (parm2 >= 0.0D)) {
            s = parm2 - parm1;
        }
        if (s < 0.0D)
            s = -5.0D;
        return s;
    }

    /**
     * Each stopTestN stops its reader and sets it to null so the next read creates a new one;
     * every one except stopTest1 also clears its baselines, so the first later reading yields -5
     * differences.
     */
    public void stopTest1() {
        if (this.utilException != null)
            this.utilException.stop();
        this.utilException = null;  }

    public void stopTest2()
    {
        if (this.utilGc != null)
            this.utilGc.stop();
        this.utilGc = null;
        this.prevGCMeasure = new Hashtable();
    }

    public void stopTest3()
    {
        if (this.utilLoad != null)
            this.utilLoad.stop();
        this.utilLoad = null;
        this.prevLdMeasure = new Hashtable();
    }

    public void stopTest4()
    {
        if (this.utilLockThread != null)
            this.utilLockThread.stop();
        this.utilLockThread = null;
        prevLkMeasure = new Hashtable();
    }

    public void stopTest5()
    {
        if (this.utilSecurity != null)
            this.utilSecurity.stop();
        this.utilSecurity = null;
        this.prevSecMeasure = new Hashtable();
    }

    public void stopTest6()
    {
        if (this.utilJit != null)
            this.utilJit.stop();
        this.utilJit = null;
        this.prevClrJitHash = new Hashtable();
    }

    /**
     * Runs appcmd list wp and parses each line beginning with WP. The key is the quoted text
     * before "(" with quotes removed, and the value is the text between the first ':' and the
     * first ')'. Callers look this up by process id and use the value as the pool name.
     */
    private Hashtable getPidAppPoolMapping()
    {
        Hashtable pipPoolMapping = new Hashtable();

        try
        {
            IISHelper iisHelper = new IISHelper(reportingName);
            ArrayList outList = null;

            ArrayList totOutList = iisHelper.executeAppCmd("list wp");
            if(totOutList == null)
            {
                System.out.println("[AspDotNetClrTest] totOutList is NULL!!");
                return null;
            }

            // The helper's result is [output lines, error lines]; non-empty error lines are logged
            // but parsing still goes on.
            if(totOutList.size() > 1)
            {
                ArrayList errList = (ArrayList)totOutList.get(1);
                if(errList != null && errList.size() > 0)
                {
                    String errMsg =  errList.toString();
                    logToErrorFile("ERROR", entity, "Could not the command. Make sure the appcmd.exe is available in <systemDir>/inetsrv");
                    logToErrorFile("ERROR", entity, errMsg);
                }
            }

            if(totOutList != null && totOutList.size() > 0)
                outList = (ArrayList)totOutList.get(0);

            if(outList== null || outList.size() == 0)
            {
                System.out.println("[AspDotNetClrTest] outList is NULL!!");
                return null;
            }

            int tot = outList.size();

            for(int i = 0; i < tot; i++)
            {
                String str = (String)outList.get(i);
                if(str == null || str.trim().length() == 0)
                    continue;

                // Example: WP "4321" (applicationPool:Pool1) yields key 4321 and value Pool1; a
                // line without '(' or with ':' after ')' is skipped.
                if(str.trim().startsWith("WP"))
                {
                    str = str.substring(str.indexOf("WP") + 2).trim();
                    //remove "
                    String appPool = str.substring(1);
                    String poolName = "";

                    int openInd = str.indexOf("(");

                    if(openInd == -1)
                        continue;

                    poolName = str.substring(0,openInd).trim();

                    //PID
                    int colonInd = str.indexOf(":");
                    int closeInd = str.indexOf(")");
                    if(colonInd ==-1 || closeInd == -1 || colonInd > closeInd)
                        continue;

                    String pid = str.substring(colonInd + 1, closeInd);

                    pipPoolMapping.put(poolName.replace('"', ' ').trim(),pid);

                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return pipPoolMapping;
    }



    /**
     * Returns w3wp instance name → [% time in JIT, JIT bytes per second / 1024, and differences of
     * columns 2, 3 and 4]. It returns null when no values are read, which callers replace with an
     * empty table.
     */
    public Hashtable getClrJitMeasures()
    {
        Hashtable clrJitMeasures = new Hashtable();

        try
        {

            double[][] values = (double[][])null;
            String[] instances = null;
            if(utilJit == null)
                utilJit = new EgJNIUtil();


            if (!meAgentless)
            {


                instances = utilJit.discoverInstances(clr_jit_obj);
                if ((instances == null) || (instances.length == 0)) {
                    System.err.println("No instance found for " + clr_jit_obj);
                    stopTest6();
                    return clrJitMeasures;
                }
                values = utilJit.getCounterValue(clr_jit_obj, instances, clr_jit_count);
            }
            else if (isPerfmon) {


                instances = EgJNIUtil.discoverRemoteObjects(nbtName);
                if ((instances == null) || (instances.length == 0)) {
                    System.err.println("No instance found for " + clr_jit_obj);
                    stopTest6();
                    return clrJitMeasures;
                }
                values = utilJit.getCounterValue(clr_jit_obj, instances, clr_jit_count, nbtName, "perfmon");
            }

            if (values == null)
            {
                System.err.println("No values present for " + clr_jit_obj);
                return null;
            }

            // Raw readings, with negatives replaced by -5, become next run's baseline for every
            // w3wp instance read in this run.
            Hashtable newStateTransitionHash = new Hashtable();
            for (int index = 0; index < instances.length; index++)
            {
                String instance = instances[index];


                if((instance == null) || (instance.length() == 0)) {
                    continue;
                }

                if(instance.trim().indexOf("w3wp") ==-1)
                    continue;

                instance = instance.trim();

                ArrayList measureList = new ArrayList();

                for(int i = 0 ; i < clr_jit_count.length ; i++)
                {
                    double value = (values[index][i] < 0)? -5:  values[index][i];
                    measureList.add(new Double(value));
                }

                newStateTransitionHash.put(instance,measureList);

                double cpuJitPercent = getDoubleValue((Double)measureList.get(0));
                double cpuJitbyteSec = getDoubleValue((Double)measureList.get(1));

                double jitTimeDiff = -5;
                double jitByteDiff = -5;
                double jitMethodsDiff = -5;
                if(prevClrJitHash != null && prevClrJitHash.size() > 0)
                {
                    ArrayList prevRow = (ArrayList)prevClrJitHash.get(instance);
                    if(prevRow != null && prevRow.size() >= 5)
                    {
                        double prevJitFailure = getDoubleValue((Double)prevRow.get(2));
                        double prevJitByte = getDoubleValue((Double)prevRow.get(3));
                        double prevMethods = getDoubleValue((Double)prevRow.get(4));

                        double currJitFailure = getDoubleValue((Double)measureList.get(2));
                        double currJitByte = getDoubleValue((Double)measureList.get(3));
                        double currMethods = getDoubleValue((Double)measureList.get(4));

                        jitTimeDiff = getCommDiffMeasure(prevJitFailure, currJitFailure);
                        jitByteDiff = getCommDiffMeasure(prevJitByte,currJitByte);
                        jitMethodsDiff = getCommDiffMeasure(prevMethods, currMethods);
                    }
                }

                // Example: 2048 bytes per second becomes 2.0; zero and -5 are left unchanged.
                if(cpuJitbyteSec > 0)
                    cpuJitbyteSec = cpuJitbyteSec/1024;

                ArrayList newMeasures = new ArrayList();

                newMeasures.add(new Double(cpuJitPercent));
                newMeasures.add(new Double(cpuJitbyteSec));
                newMeasures.add(new Double(jitTimeDiff));
                newMeasures.add(new Double(jitByteDiff));
                newMeasures.add(new Double(jitMethodsDiff));

                clrJitMeasures.put(instance,newMeasures);

            }

            prevClrJitHash = (Hashtable)newStateTransitionHash.clone();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }



        return clrJitMeasures;
    }

    /**
     * Splits the profiler's thread rows by the CPU percentage in field 6, storing the High, Medium
     * and Low groups in logicalThreadDDHash under collectorId. Returns [high, medium, low] counts,
     * or an empty list for empty input, which leaves the caller's -5 defaults.
     */
    private ArrayList groupLogicalThreads(ArrayList clsList,String collectorId)
    {
        ArrayList eacthThreadCount = new ArrayList();

        ArrayList highCpuThreads = new ArrayList();
        ArrayList mediumCpuThreads = new ArrayList();
        ArrayList lowCpuThreads = new ArrayList();

        if(clsList == null || clsList.size() == 0)
            return eacthThreadCount;

        try
        {
            Hashtable logicalGroupHash = new Hashtable();
            int tot = clsList.size();

            for(int i = 0; i < tot; i++)
            {
                ArrayList eachThread = (ArrayList)clsList.get(i);
                if(eachThread == null || eachThread.size() < 7)
                    continue;

                // Values above 100 are capped and negative values are skipped. Bounds are strict:
                // with thresholds 30 and 50, a thread at 50 is medium, at 30 is low, and at 50.1
                // is high.
                double percentCPU = DTMHelperBase.getDoubleValueOfString((String)eachThread.get(6));

                if(percentCPU > 100)
                    percentCPU = 100;

                if(percentCPU < 0)
                    continue;

                if(percentCPU > highCpuThreshold)
                {
                    highCpuThreads.add(eachThread);
                }
                else if(percentCPU > mediumCpuThreshold)
                {
                    mediumCpuThreads.add(eachThread);
                }
                else
                {
                    lowCpuThreads.add(eachThread);
                }
            }

            logicalGroupHash.put("LowCpu", lowCpuThreads);
            logicalGroupHash.put("MediumCpu", mediumCpuThreads);
            logicalGroupHash.put("HighCpu", highCpuThreads);

            logicalThreadDDHash.put(collectorId,logicalGroupHash);

            eacthThreadCount.add(new Double(highCpuThreads.size()));
            eacthThreadCount.add(new Double(mediumCpuThreads.size()));
            eacthThreadCount.add(new Double(lowCpuThreads.size()));

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return eacthThreadCount;
    }

    /**
     * Unboxes a Double and maps null or any negative value to -5, so 0 stays 0 and -2 becomes -5.
     */
    private static double getDoubleValue(Double obj)
    {
        double value = -5;
        try
        {
            if(obj != null)
                value = obj.doubleValue();
            if(value < 0)
                value = -5;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Builds a test from command-line parameters and runs a single collection cycle with an empty
     * instance table.
     */
    public static void main(String[] args)
    {
        AspDotNetClrTest test = new AspDotNetClrTest(args);
        Hashtable instances = new Hashtable();
        test.computeMeasures(instances);
    }

}
