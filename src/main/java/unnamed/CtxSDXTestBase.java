/*
 * Collects host, health, instance, management-service and license figures from the target through
 * nitro_service calls. It keeps them in static tables keyed by each test's reportingName, so every
 * test object for the same reportingName reads one shared copy. The constructor registers
 * per-reportingName lock strings and a last-run time, then reads credentials, the ssl flag and the
 * API timeout. collectMetrics lets at most about one run per measure period through. It starts a
 * CtxSDXConnectionThread, handing it this object, and checkForTimeout polls that thread until it
 * is done or the timeout ends. setPerformanceMetrics fills each table from a nitro_service, and
 * clearMetrics resets every table to empty after a failed or timed-out run.
 */
package unnamed;

import com.citrix.sdx.nitro.resource.config.mps.mps;
import com.citrix.sdx.nitro.resource.config.mps.sdx_license;
import com.citrix.sdx.nitro.resource.config.ns.ns;
import com.citrix.sdx.nitro.resource.config.xen.host_cpu_core;
import com.citrix.sdx.nitro.resource.config.xen.host_interface;
import com.citrix.sdx.nitro.resource.config.xen.xen;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_disk;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_interface;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_monitor_fan_speed;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_monitor_misc;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_monitor_temp;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_monitor_voltage;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_resource_hw;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_resource_sw;
import com.citrix.sdx.nitro.resource.config.xen.xen_health_sr;
import com.citrix.sdx.nitro.service.nitro_service;
import com.eg.EgLangInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.NsHostnameVerifier;
import com.eg.NsX509TrustManager;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

public class CtxSDXTestBase extends GenericTest{

    /**
     * Credentials start empty and are replaced only by a parameter that is non-blank after
     * trimming; the trimmed value is stored.
     */
    private String sdxUsername = "";
    private String sdxPassword = "";
    /**
     * Switched to "https" by the constructor when the ssl parameter is Yes or True; passed to the
     * connection thread with the host and credentials.
     */
    private String protocol = "http";

    /**
     * Maps reportingName to a Long holding the last collection time in milliseconds; it is static
     * so every instance sharing a reportingName sees the same time.
     */
    private static Hashtable lastTimeHash = new Hashtable();
    /**
     * Maps reportingName to the String object used as that name's lock; the first instance stores
     * it and later ones reuse the identical object, so synchronizing on it excludes them from each
     * other.
     */
    private static Hashtable syncStringHash = new Hashtable();
    /**
     * Maps reportingName to the name used for the collection lock in collectMetrics, built from
     * nsCount so each reportingName gets its own object.
     */
    private static Hashtable nsSynchHash = new Hashtable();
    /**
     * Guards the registration block in the constructor, so two instances created at once cannot
     * both create a lock or both take the same nsCount value.
     */
    private static String globalSynch = new String("gk");
    /**
     * Replaced in the constructor by the shared object from nsSynchHash; collectMetrics locks on
     * it so only one instance per reportingName checks the time and collects at once.
     */
    private String nsSynch =  new String("CitrixNetScalerSDX");
    /**
     * Replaced in the constructor by the shared per-reportingName object from syncStringHash; it
     * guards parameter reading and the SSL setup.
     */
    public String lockstr =  new String("NSSDX") ;
    /**
     * Counts registered reportingNames; the first gets suffix _0, the second _1, and so on.
     */
    private static int nsCount = 0;
    /**
     * Instance copy of the shared last collection time; reloaded from lastTimeHash before each
     * check and written back after each update.
     */
    private long lastTime = 0;

    /**
     * Set on each collectMetrics call to whether the elapsed-time check passed.
     */
    private boolean isDataCollected = false;

    /**
     * API timeout in seconds, static so the value read by the most recently constructed instance
     * applies to all; checkForTimeout multiplies it by 1000.
     */
    public static long NITRO_API_TIMEOUT = 120;
    /**
     * Holds 1024*1024*1024 = 1073741824 as a double, so a division by it stays in floating point.
     */
    public static double bytesToGB = 1024*1024*1024;
    /**
     * True only when the ssl parameter, trimmed, equals Yes or True ignoring case.
     */
    private boolean isSsl = false;
    /**
     * Static and set only after installSSL finishes without an exception, so a failed setup leaves
     * it false and the next SSL instance tries again.
     */
    private static boolean isSslDone = false;

    /**
     * Lock shared by all instances whatever their reportingName, because installSSL changes
     * process-wide defaults.
     */
    private static String sslSynch = new String("sslSynchSDX");



    /** ************** Xen ******************** */

    protected static Hashtable xenInfoHash;
    /**
     * Each table maps reportingName to its latest collected data. Most values are a Hashtable from
     * an item key to an ArrayList row whose positions follow the add order in the matching set
     * method; xenHostInterfacesHash maps port to a single value, and mpsHash and sdxLicenseHash
     * hold one ArrayList each.
     */
    protected static Hashtable xenHostCpuCoresHash;
    protected static Hashtable xenHealthHWResourcesHash;
    protected static Hashtable xenHealthSWResourcesHash;
    protected static Hashtable xenHealthDisksHash;
    protected static Hashtable xenHealthSRsHash;
    protected static Hashtable xenHealthFansSpeedHash;
    protected static Hashtable xenHealthTemperaturesHash;
    protected static Hashtable xenHealthVoltagesHash;
    protected static Hashtable xenHealthMiscHash;
    protected static Hashtable xenHostInterfacesHash;
    protected static Hashtable xenHealthInterfacesHash;
    protected static Hashtable nsVPXInstancesHash;
    protected static Hashtable mpsHash;
    protected static Hashtable sdxLicenseHash;


    static {
        // Created once when the class loads, so the tables exist before any constructor or set
        // method runs.
        xenInfoHash= new Hashtable();
        xenHostCpuCoresHash=new Hashtable();
        xenHealthHWResourcesHash = new Hashtable();
        xenHealthSWResourcesHash = new Hashtable();
        xenHealthDisksHash = new Hashtable();
        xenHealthSRsHash = new Hashtable();
        xenHealthFansSpeedHash = new Hashtable();
        xenHealthTemperaturesHash = new Hashtable();
        xenHealthVoltagesHash = new Hashtable();
        xenHealthMiscHash = new Hashtable();
        xenHostInterfacesHash = new Hashtable();
        xenHealthInterfacesHash = new Hashtable();
        nsVPXInstancesHash = new Hashtable();
        mpsHash = new Hashtable();
        sdxLicenseHash = new Hashtable();
    }

    /**
     * Registers this reportingName's shared locks and time, reads the test parameters under the
     * per-name lock, sets up SSL once per process if needed, and loads the API timeout from the
     * agent's ini file.
     */
    public CtxSDXTestBase(String[] args) {
        super(args);

        //this test does not require agent installed on the target machine.
        needAgentlessDD = true;



        // Only the first instance for a reportingName enters the if branch; it creates both lock
        // objects and records lastTime 0, so the first collectMetrics sees a huge elapsed time and
        // collects at once.
        synchronized (globalSynch) {
            String syncString = (String) syncStringHash.get(reportingName);
            if( syncString==null ){
                // A new String object is used so the lock is not the same object as any other copy
                // of that string held elsewhere.
                syncString = new String(reportingName);
                syncStringHash.put(reportingName, syncString);

                // The suffix makes each reportingName's lock name distinct; nsCount is only
                // changed here, inside the globalSynch block.
                String nsSynchName = new String("CitrixNetScalerSDX_" + nsCount);
                nsCount++;

                nsSynchHash.put(reportingName, nsSynchName);
                setLastExecutionTime();
            }
            // Every instance, new name or not, takes the one shared lock object for its
            // reportingName.
            lockstr=(String) syncStringHash.get(reportingName);

        }

        // Serializes parameter reading and the SSL check among instances of the same
        // reportingName.
        synchronized (lockstr) {
            //********** get SDX-XXXUsername **************//
            String sdxUsernameStr = getValueForParam("SDX_username");
            // A blank or missing value keeps the empty default.
            if(null!=sdxUsernameStr && sdxUsernameStr.trim().length()>0){
                sdxUsername = sdxUsernameStr.trim();
            }

            //********** get SDX-XXXPassword **************//
            String sdxPasswordStr = getValueForParam("SDX_password");
            if(null!=sdxPasswordStr && sdxPasswordStr.trim().length()>0)
            {
                sdxPassword = sdxPasswordStr.trim();
            }

            //********** get ssl **************//
            String ssl = getValueForParam("ssl");
            if (null != ssl && ssl.trim().length() > 0)
            {
                String sslBooleanValue = ssl.trim();
                // Any other value, such as No or 1, leaves isSsl false and the protocol http.
                if( sslBooleanValue.equalsIgnoreCase("Yes") ||
                        sslBooleanValue.equalsIgnoreCase("True") )
                {
                    isSsl = true;
                }
            }

            // installSSL is called only when isSslDone is still false; once it succeeds, later SSL
            // instances skip it.
            if(isSsl){
                protocol = "https";
                if (!isSslDone) {
                    installSSL();
                }
            }
        }


        // Writes this instance's lastTime, still 0, into lastTimeHash, so the next collectMetrics
        // for this reportingName collects at once even if another instance collected recently.
        setLastExecutionTime();


        // Replaces the default lock name with the shared object registered above, so every
        // instance of this reportingName locks on the same object in collectMetrics.
        nsSynch = (String) nsSynchHash.get(reportingName);

        //********** get Netscaler_API_Timeout **************//
        IniFile inifile = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini", false);
        String timeoutStr = inifile.getValue("AGENT_SETTINGS", "Netscaler_API_Timeout");
        if( null != timeoutStr && timeoutStr.trim().length()>0 ) {
            try{
                // For example "60" gives 60 seconds, which checkForTimeout turns into 60000 ms; a
                // non-numeric value falls back to 120 and the stack trace is logged.
                NITRO_API_TIMEOUT = Long.parseLong(timeoutStr.trim()) ;
            }catch(Exception e){
                NITRO_API_TIMEOUT = 120;
                logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(e));

            }
        }


    }

    /**
     * Collects only when enough time has passed since the last collection for this reportingName,
     * so one instance gathers the data and the others share the tables.
     */
    protected void collectMetrics() {
        synchronized (nsSynch) {
            // Reloads the shared time, because another instance may have collected since this one
            // last ran.
            getLastExectionTime();
            long elapsed = System.currentTimeMillis() - lastTime;
            // a fudge to try an ensure that a just missed group of CtxSDXTests
            // gets the data - if it is near the specified measurement period.
            if (elapsed  >= 0.9 * measurePeriod) {
                // The threshold is 90 percent of measurePeriod; with a 300000 ms period a run 280
                // s after the last one collects and a run 260 s after does not. The time is stored
                // before collecting, so instances waiting on nsSynch see it and skip.
                isDataCollected = true;
                lastTime = System.currentTimeMillis();
                setLastExecutionTime();
            } else {
                isDataCollected = false;
            }


            // After setMetrics the time is stored again, so the next period is measured from the
            // end of this collection.
            if( isDataCollected ) {
                setMetrics();
                lastTime = System.currentTimeMillis();
                setLastExecutionTime();
            }
        }
    }

    /**
     * Starts a connection thread for the target and waits for it; when the wait ends without the
     * thread marked done, every table for this reportingName is emptied.
     */
    private void setMetrics() {
        try {
            CtxSDXConnectionThread thread = new CtxSDXConnectionThread(
                    targetHost, protocol, sdxUsername, sdxPassword, this);

            // checkForTimeout returns true only after it has seen thread.done; a false result
            // means the thread was interrupted and stopped.
            boolean isThreadFinished = checkForTimeout(thread);
            if (isThreadFinished) {
                if (!thread.done) {
                    // Emptying the tables leaves no figures from an earlier run in place after a
                    // failed collection.
                    clearMetrics();
                    return;
                }
            } else {
               clearMetrics();
                return;
            }

        } catch (Exception e) {
            // An exception while creating or waiting on the thread is logged, and the tables keep
            // whatever they held.
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(e));
            // catch the exceptions if any
            e.printStackTrace();
        }
    }

    /**
     * Fills every table for this reportingName from the given service, in a fixed order, then logs
     * out. Each set method catches its own exceptions, so one failing resource leaves its table as
     * it was and the rest still run.
     */
    public void setPerformanceMetrics( nitro_service service) {
        try {

            setXen(service);
            setHostCPUCore(service);
            setXenHealthResourceHW(service);
            setXenHealthResourceSW(service);
            setXenHealthDisk(service);
            setXenHealthSR(service);
            setXenHealthMonitorFanSpeed(service);
            setXenHealthMonitorTemperature(service);
            setXenHealthMonitorVoltage(service);
            setXenHealthMonitorMisc(service);
            setXenHostInterface(service);
            setXenHealthInterface(service);
            setNsVPXInstances(service);
            setMPS(service);
            setSDXLicense(service);

            // Logs out only after all fifteen reads, so the whole batch uses one session.
            if (service != null) {
                service.logout();
            }

        } catch (Exception e) {
            // On the error path logout is tried again; a failure here is ignored so the original
            // exception is still logged.
            try {
                if (service != null) {
                    service.logout();
                }
            } catch (Exception e1) {
            }

            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(e));
            // catch the exceptions if any
            e.printStackTrace();
        }
    }

    /**
     * Resets every table for this reportingName to an empty container of the type its set method
     * stores: Hashtables for keyed data, ArrayLists for the single mps and license rows.
     */
    public void clearMetrics() {
        xenInfoHash.put(reportingName, new Hashtable());
        xenHostCpuCoresHash.put(reportingName, new Hashtable());
        xenHealthHWResourcesHash.put(reportingName, new Hashtable());
        xenHealthSWResourcesHash.put(reportingName, new Hashtable());
        xenHealthDisksHash.put(reportingName, new Hashtable());
        xenHealthSRsHash.put(reportingName, new Hashtable());
        xenHealthFansSpeedHash.put(reportingName, new Hashtable());
        xenHealthTemperaturesHash.put(reportingName, new Hashtable());
        xenHealthVoltagesHash.put(reportingName, new Hashtable());
        xenHealthMiscHash.put(reportingName, new Hashtable());
        xenHealthInterfacesHash.put(reportingName, new Hashtable());
        xenHostInterfacesHash.put(reportingName, new Hashtable());
        nsVPXInstancesHash.put(reportingName, new Hashtable());
        mpsHash.put(reportingName, new ArrayList());
        sdxLicenseHash.put(reportingName, new ArrayList());
    }

    /**
     * Publishes this instance's lastTime for all instances with the same reportingName.
     */
    private void setLastExecutionTime() {
        lastTimeHash.put(reportingName, new Long(lastTime));
    }

    /**
     * Leaves lastTime unchanged when no time has been stored for this reportingName.
     */
    private void getLastExectionTime() {
        Long last = (Long) lastTimeHash.get(reportingName);
        if (null != last) {
            lastTime = last.longValue();
        }
    }

    /**
     * Reads every xen record and stores one row per hostname with 21 values: position 0 is CPU
     * usage, 1 the CPU count, 2 to 4 total, free and used memory, 5 and 6 rx and tx, 7 and 8 total
     * and free SSL cores, 9 uptime, 10 hostname, and 11 to 20 the edition, version, iSCSI name,
     * product code, serial, build date, build number, supplemental pack, kernel version and
     * expiry.
     */
    private void setXen(nitro_service service) {
        try {
            xen[] xenArray = xen.get(service);

            // An empty result ends with an empty table for this reportingName.
            if (xenArray == null || xenArray.length == 0) {
                xenInfoHash.put(reportingName, new Hashtable());
            }

            // The new table is built apart and published in one put at the end, so the stored
            // table is never half filled.
            Hashtable xenInfo = new Hashtable();

            for (xen xen : xenArray) {
                if (xen == null) {
                    continue;
                }

                Double cpuUsage = xen.get_cpu_usage();
                Integer numberOfCpu = xen.get_number_of_cpu();
                Double totalMemory = xen.get_memory_total();
                Double freeMemory = xen.get_memory_free();
                Double memoryUsage = xen.get_memory_usage();
                Double rx = xen.get_rx();
                Double tx = xen.get_tx();
                Integer sslCoresTotal = xen.get_ssl_cores_total();
                Integer sslCoresFree = xen.get_ssl_cores_free();
                String uptime = xen.get_uptime();
                String hostname = xen.get_hostname();
                String edition = xen.get_edition();
                String versionLong = xen.get_version_long();
                String iscsiIqn = xen.get_iscsi_iqn();
                String productCode = xen.get_productcode();
                String serialNumber = xen.get_serialnumber();
                String buildDate = xen.get_build_date();
                String version = xen.get_build_number();
                String supplementalPack = xen.get_supplemental_pack();
                String kernelVersion = xen.get_kernel_version();
                String expiry = xen.get_expiry();

                ArrayList al = new ArrayList();

                al.add(cpuUsage);
                al.add(numberOfCpu);
                al.add(totalMemory);
                al.add(freeMemory);
                al.add(memoryUsage);
                al.add(rx);
                al.add(tx);
                al.add(sslCoresTotal);
                al.add(sslCoresFree);
                al.add(uptime);
                al.add(hostname);
                al.add(edition);
                al.add(versionLong);
                al.add(iscsiIqn);
                al.add(productCode);
                al.add(serialNumber);
                al.add(buildDate);
                al.add(version);
                al.add(supplementalPack);
                al.add(kernelVersion);
                al.add(expiry);

                // A later record with the same hostname replaces the earlier row; a null hostname
                // makes Hashtable.put throw, and the catch below leaves the stored table
                // unchanged.
                xenInfo.put(hostname, al);
            }

            xenInfoHash.put(reportingName, xenInfo);
        } catch (Exception err) {
            // On an exception the table keeps its previous contents, unless the empty-result check
            // above has already stored an empty one.
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXen method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per CPU core as [cpu, core number, average usage, hyper threads, instances],
     * keyed by the CPU and core numbers.
     */
    private void setHostCPUCore(nitro_service service) {
        try{
            host_cpu_core[] host_cpu_coreArray = host_cpu_core.get(service);

            if (host_cpu_coreArray == null || host_cpu_coreArray.length == 0) {
                xenHostCpuCoresHash.put(reportingName, new Hashtable());
            }

            Hashtable host_cpu_coreInfo = new Hashtable();

            for (host_cpu_core host_cpu_core : host_cpu_coreArray) {
                if (host_cpu_core == null) {
                    continue;
                }

                Integer cpu = host_cpu_core.get_cpu();
                Integer coreNumber = host_cpu_core.get_core_number();
                Double avgUsage = host_cpu_core.get_avg_usage();
                String hyperThreads = host_cpu_core.get_hyper_threads();
                String instances = host_cpu_core.get_instances();

                // Key joins the two numbers with a colon, so CPU 1 core 3 gives "1:3"; a null
                // number throws here and the catch keeps the previous table for the whole pass.
                String host_cpu_coreKey = cpu.intValue() + ":" + coreNumber.intValue();

                ArrayList al = new ArrayList();
                al.add(cpu);
                al.add(coreNumber);
                al.add(avgUsage);
                al.add(hyperThreads);
                al.add(instances);

                host_cpu_coreInfo.put(host_cpu_coreKey, al);
            }

            xenHostCpuCoresHash.put(reportingName, host_cpu_coreInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setHostCPUCore method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per hardware health resource, keyed by name, as [name, status, current value,
     * expected value, unit], all strings.
     */
    private void setXenHealthResourceHW(nitro_service service) {
        try{
            xen_health_resource_hw[] xen_health_resource_hwArray = xen_health_resource_hw.get(service);

            if (xen_health_resource_hwArray == null || xen_health_resource_hwArray.length == 0) {
                xenHealthHWResourcesHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_resource_hwInfo = new Hashtable();

            for (xen_health_resource_hw xen_health_resource_hw : xen_health_resource_hwArray) {
                if (xen_health_resource_hw == null) {
                    continue;
                }

                String name = xen_health_resource_hw.get_name();
                String status = xen_health_resource_hw.get_status();
                String currentValue = xen_health_resource_hw.get_current_value();
                String expectedValue = xen_health_resource_hw.get_expected_value();
                String unit = xen_health_resource_hw.get_unit();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(status);
                al.add(currentValue);
                al.add(expectedValue);
                al.add(unit);

                xen_health_resource_hwInfo.put(name, al);
            }

            xenHealthHWResourcesHash.put(reportingName, xen_health_resource_hwInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthResourceHW method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Same row layout and name key as the hardware resources, read from the software health
     * resource records.
     */
    private void setXenHealthResourceSW(nitro_service service) {
        try{
            xen_health_resource_sw[] xen_health_resource_swArray = xen_health_resource_sw.get(service);

            if (xen_health_resource_swArray == null || xen_health_resource_swArray.length == 0) {
                xenHealthSWResourcesHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_resource_swInfo = new Hashtable();

            for (xen_health_resource_sw xen_health_resource_sw : xen_health_resource_swArray) {
                if (xen_health_resource_sw == null) {
                    continue;
                }

                String name = xen_health_resource_sw.get_name();
                String status = xen_health_resource_sw.get_status();
                String currentValue = xen_health_resource_sw.get_current_value();
                String expectedValue = xen_health_resource_sw.get_expected_value();
                String unit = xen_health_resource_sw.get_unit();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(status);
                al.add(currentValue);
                al.add(expectedValue);
                al.add(unit);

                xen_health_resource_swInfo.put(name, al);
            }

            xenHealthSWResourcesHash.put(reportingName, xen_health_resource_swInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthResourceSW method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per disk, keyed by bay number rather than name, as [name, bay number, size,
     * utilized, transaction rate, block read rate, block write rate].
     */
    private void setXenHealthDisk(nitro_service service) {
        try{
            xen_health_disk[] xen_health_diskArray = xen_health_disk.get(service);

            if (xen_health_diskArray == null || xen_health_diskArray.length == 0) {
                xenHealthDisksHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_diskInfo = new Hashtable();

            for (xen_health_disk xen_health_disk : xen_health_diskArray) {
                if (xen_health_disk == null) {
                    continue;
                }

                String name = xen_health_disk.get_name();
                String bayNumber = xen_health_disk.get_bay_number();
                Double size = xen_health_disk.get_size();
                Double utilized = xen_health_disk.get_utilized();
                Double transactionsRate = xen_health_disk.get_transaction_rate();
                Double blockReadRate = xen_health_disk.get_block_read_rate();
                Double blockWriteRate = xen_health_disk.get_block_write_rate();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(bayNumber);
                al.add(size);
                al.add(utilized);
                al.add(transactionsRate);
                al.add(blockReadRate);
                al.add(blockWriteRate);

                // Two disks reporting the same bay number keep only the one read last.
                xen_health_diskInfo.put(bayNumber, al);
            }

            xenHealthDisksHash.put(reportingName, xen_health_diskInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthDisk method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per storage repository, keyed by bay number, as [name, bay number, status,
     * size, utilized].
     */
    private void setXenHealthSR(nitro_service service) {
        try{
            xen_health_sr[] xen_health_srArray = xen_health_sr.get(service);

            if (xen_health_srArray == null || xen_health_srArray.length == 0) {
                xenHealthSRsHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_srInfo = new Hashtable();

            for (xen_health_sr xen_health_sr : xen_health_srArray) {
                if (xen_health_sr == null) {
                    continue;
                }

                String name = xen_health_sr.get_name();
                String bayNumber = xen_health_sr.get_bay_number();
                String status = xen_health_sr.get_status();
                Double size = xen_health_sr.get_size();
                Double utilized = xen_health_sr.get_utilized();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(bayNumber);
                al.add(status);
                al.add(size);
                al.add(utilized);

                xen_health_srInfo.put(bayNumber, al);
            }

            xenHealthSRsHash.put(reportingName, xen_health_srInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthSR method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per fan, keyed by name, as [name, status, current value]; the temperature and
     * voltage readers use the same three-value layout.
     */
    private void setXenHealthMonitorFanSpeed(nitro_service service) {
        try{
            xen_health_monitor_fan_speed[] xen_health_monitor_fan_speedArray = xen_health_monitor_fan_speed.get(service);

            if (xen_health_monitor_fan_speedArray == null || xen_health_monitor_fan_speedArray.length == 0) {
                xenHealthFansSpeedHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_monitor_fan_speedInfo = new Hashtable();

            for (xen_health_monitor_fan_speed xen_health_monitor_fan_speed : xen_health_monitor_fan_speedArray) {
                if (xen_health_monitor_fan_speed == null) {
                    continue;
                }

                String name = xen_health_monitor_fan_speed.get_name();
                String status = xen_health_monitor_fan_speed.get_status();
                String currentValue = xen_health_monitor_fan_speed.get_current_value();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(status);
                al.add(currentValue);

                xen_health_monitor_fan_speedInfo.put(name, al);
            }

            xenHealthFansSpeedHash.put(reportingName, xen_health_monitor_fan_speedInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthMonitorFanSpeed method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Same three-value row and name key as the fan speeds, read from the temperature records.
     */
    private void setXenHealthMonitorTemperature(nitro_service service) {
        try{
            xen_health_monitor_temp[] xen_health_monitor_tempArray = xen_health_monitor_temp.get(service);

            if (xen_health_monitor_tempArray == null || xen_health_monitor_tempArray.length == 0) {
                xenHealthTemperaturesHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_monitor_tempInfo = new Hashtable();

            for (xen_health_monitor_temp xen_health_monitor_temp : xen_health_monitor_tempArray) {
                if (xen_health_monitor_temp == null) {
                    continue;
                }

                String name = xen_health_monitor_temp.get_name();
                String status = xen_health_monitor_temp.get_status();
                String currentValue = xen_health_monitor_temp.get_current_value();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(status);
                al.add(currentValue);

                xen_health_monitor_tempInfo.put(name, al);
            }

            xenHealthTemperaturesHash.put(reportingName, xen_health_monitor_tempInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthMonitorTemperature method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Same three-value row and name key as the fan speeds, read from the voltage records.
     */
    private void setXenHealthMonitorVoltage(nitro_service service) {
        try{
            xen_health_monitor_voltage[] xen_health_monitor_voltageArray = xen_health_monitor_voltage.get(service);

            if (xen_health_monitor_voltageArray == null || xen_health_monitor_voltageArray.length == 0) {
                xenHealthVoltagesHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_monitor_voltageInfo = new Hashtable();

            for (xen_health_monitor_voltage xen_health_monitor_voltage : xen_health_monitor_voltageArray) {
                if (xen_health_monitor_voltage == null) {
                    continue;
                }

                String name = xen_health_monitor_voltage.get_name();
                String status = xen_health_monitor_voltage.get_status();
                String currentValue = xen_health_monitor_voltage.get_current_value();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(status);
                al.add(currentValue);

                xen_health_monitor_voltageInfo.put(name, al);
            }

            xenHealthVoltagesHash.put(reportingName, xen_health_monitor_voltageInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthMonitorVoltage method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per miscellaneous monitor, keyed by name, holding only [name, status], two
     * values where the fan, temperature and voltage rows hold three.
     */
    private void setXenHealthMonitorMisc(nitro_service service) {
        try{
            xen_health_monitor_misc[] xen_health_monitor_miscArray = xen_health_monitor_misc.get(service);

            if (xen_health_monitor_miscArray == null || xen_health_monitor_miscArray.length == 0) {
                xenHealthMiscHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_monitor_miscInfo = new Hashtable();

            for (xen_health_monitor_misc xen_health_monitor_misc : xen_health_monitor_miscArray) {
                if (xen_health_monitor_misc == null) {
                    continue;
                }

                String name = xen_health_monitor_misc.get_name();
                String status = xen_health_monitor_misc.get_status();
                xen_health_monitor_misc.get_current_value();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(status);

                xen_health_monitor_miscInfo.put(name, al);
            }

            xenHealthMiscHash.put(reportingName, xen_health_monitor_miscInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthMonitorMisc method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Maps each host port directly to its admin state string rather than to a list row.
     */
    private void setXenHostInterface(nitro_service service) {
        try{
            host_interface[] host_interfaceArray = host_interface.get(service);

            if (host_interfaceArray == null || host_interfaceArray.length == 0) {
                xenHostInterfacesHash.put(reportingName, new Hashtable());
            }

            Hashtable host_interfaceInfo = new Hashtable();

            for (host_interface host_interface : host_interfaceArray) {
                if (host_interface == null) {
                    continue;
                }

                host_interfaceInfo.put(host_interface.get_port(), host_interface.get_admin_state());
            }

            xenHostInterfacesHash.put(reportingName, host_interfaceInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHostInterface method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per interface, keyed by port, as [port, state, assigned VFs, total VFs, rx
     * packets, tx packets, rx bytes, tx bytes, rx errors, tx errors].
     */
    private void setXenHealthInterface(nitro_service service) {
        try{
            xen_health_interface[] xen_health_interfaceArray = xen_health_interface.get(service);

            if (xen_health_interfaceArray == null || xen_health_interfaceArray.length == 0) {
                xenHealthInterfacesHash.put(reportingName, new Hashtable());
            }

            Hashtable xen_health_interfaceInfo = new Hashtable();

            for (xen_health_interface xen_health_interface : xen_health_interfaceArray) {
                if (xen_health_interface == null) {
                    continue;
                }

                String port = xen_health_interface.get_port();
                String state = xen_health_interface.get_state();
                Integer vfAssigned = xen_health_interface.get_vf_assigned();
                Integer vfTotal = xen_health_interface.get_vf_total();
                Double rxPackets = xen_health_interface.get_rx_packets();
                Double txPackets = xen_health_interface.get_tx_packets();
                Double rxBytes = xen_health_interface.get_rx_bytes();
                Double txBytes = xen_health_interface.get_tx_bytes();
                Double rxErrors = xen_health_interface.get_rx_errors();
                Double txErrors = xen_health_interface.get_tx_errors();

                ArrayList al = new ArrayList();
                al.add(port);
                al.add(state);
                al.add(vfAssigned);
                al.add(vfTotal);
                al.add(rxPackets);
                al.add(txPackets);
                al.add(rxBytes);
                al.add(txBytes);
                al.add(rxErrors);
                al.add(txErrors);

                xen_health_interfaceInfo.put(port, al);
            }

            xenHealthInterfacesHash.put(reportingName, xen_health_interfaceInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setXenHealthInterface method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Stores one row per instance, keyed by instance name, with 33 values in the add order below;
     * position 12 is a Boolean and the last, position 32, is a String array of VLAN interfaces
     * rather than a single value.
     */
    private void setNsVPXInstances(nitro_service service) {
        try{
            ns[] nsArray = ns.get(service);

            if (nsArray == null || nsArray.length == 0) {
                nsVPXInstancesHash.put(reportingName, new Hashtable());
            }

            Hashtable nsVPXInstancesInfo = new Hashtable();

            for (ns ns : nsArray) {
                if (ns == null) {
                    continue;
                }

                String name = ns.get_name();
                String vmState = ns.get_vm_state();
                String instanceState = ns.get_instance_state();
                Double nsCpuUsage = ns.get_ns_cpu_usage();
                Double nsMemoryUsage = ns.get_ns_memory_usage();
                Double nsRx = ns.get_ns_rx();
                Double nsTx = ns.get_ns_tx();
                Double httpReq = ns.get_http_req();
                Double vmMemoryTotal = ns.get_vm_memory_total();
                Double throughput = ns.get_throughput();
                String haMasterState = ns.get_ha_master_state();
                String haSync = ns.get_ha_sync();
                Boolean l2Enabled = ns.get_l2_enabled();
                Double pps = ns.get_pps();
                Integer numberOfSslCoresUp = ns.get_number_of_ssl_cores_up();
                Integer numberOfSslCores = ns.get_number_of_ssl_cores();
                String upsince = ns.get_upsince();
                String nsIpAddress = ns.get_ns_ip_address();
                String netmask = ns.get_netmask();
                String gateway = ns.get_gateway();
                String backplane = ns.get_backplane();
                String clip = ns.get_clip();
                Integer clusterid = ns.get_clusterid();
                String haIpAddress = ns.get_ha_ip_address();
                Integer nodeid = ns.get_nodeid();
                String hostname = ns.get_hostname();
                String description = ns.get_description();
                String status = ns.get_status();
                String version = ns.get_version();
                String sslVirtualFunction = ns.get_ssl_virtual_functions();
                String assignedCpuSocket = ns.get_assigned_cpu_socket();
                String diskAllocation = ns.get_disk_allocation();
                String[] nsvlanInterfaces = ns.get_nsvlan_interfaces();

                ArrayList al = new ArrayList();
                al.add(name);
                al.add(vmState);
                al.add(instanceState);
                al.add(nsCpuUsage);
                al.add(nsMemoryUsage);
                al.add(nsRx);
                al.add(nsTx);
                al.add(httpReq);
                al.add(vmMemoryTotal);
                al.add(throughput);
                al.add(haMasterState);
                al.add(haSync);
                al.add(l2Enabled);
                al.add(pps);
                al.add(numberOfSslCoresUp);
                al.add(numberOfSslCores);
                al.add(upsince);
                al.add(nsIpAddress);
                al.add(netmask);
                al.add(gateway);
                al.add(backplane);
                al.add(clip);
                al.add(clusterid);
                al.add(haIpAddress);
                al.add(nodeid);
                al.add(hostname);
                al.add(description);
                al.add(status);
                al.add(version);
                al.add(sslVirtualFunction);
                al.add(assignedCpuSocket);
                al.add(diskAllocation);
                al.add(nsvlanInterfaces);

                nsVPXInstancesInfo.put(name, al);
            }

            nsVPXInstancesHash.put(reportingName, nsVPXInstancesInfo);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setNsVPXInstances method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Reads the single mps record into one 11-value list, hostname first and sysid last; a null
     * record stores an empty list and returns.
     */
    private void setMPS(nitro_service service) {
        try {
            // The class is fully qualified because the local variable named mps is already in
            // scope in its own initializer, so a bare mps.get would refer to the variable.
            mps mps = com.citrix.sdx.nitro.resource.config.mps.mps.get(service);

            if (null==mps) {
                mpsHash.put(reportingName, new ArrayList());
                return;
            }

            String hostname = mps.get_hostname();
            String platform = mps.get_platform();
            String product = mps.get_product();
            String productVersion = mps.get_product_version();
            String productBuildNumber = mps.get_product_build_number();
            String host = mps.get_host();
            String hostid = mps.get_hostid();
            String uptime = mps.get_uptime();
            String bios_version = mps.get_bios_version();
            String serial = mps.get_serial();
            String sysid = mps.get_sysid();

            ArrayList al = new ArrayList();
            al.add(hostname);
            al.add(platform);
            al.add(product);
            al.add(productVersion);
            al.add(productBuildNumber);
            al.add(host);
            al.add(hostid);
            al.add(uptime);
            al.add(bios_version);
            al.add(serial);
            al.add(sysid);

            mpsHash.put(reportingName, al);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setMPS method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }

    /**
     * Reads the single license record into one 8-value list: platform, then five Integer instance
     * counts, then maximum and available throughput strings; a null record stores an empty list
     * and returns.
     */
    private void setSDXLicense(nitro_service service) {
        try {
        	// Fully qualified for the same reason as in setMPS, since the local variable name
        	// would otherwise be in scope.
        	sdx_license sdxLicense = com.citrix.sdx.nitro.resource.config.mps.sdx_license.get(service);

            if (null == sdxLicense) {
                sdxLicenseHash.put(reportingName, new ArrayList());
                return;
            }

            String platform = sdxLicense.get_platform();
            Integer maxNumberOfInstances = sdxLicense.get_max_number_of_instances();
            Integer availableNumberOfInstances = sdxLicense.get_available_number_of_instances();
            Integer maxNumberOfNsInstances = sdxLicense.get_max_number_of_ns_instances();
            Integer availableNumberOfNsInstances = sdxLicense.get_available_number_of_ns_instances();
            Integer maxNumberOfBrInstances = sdxLicense.get_max_number_of_br_instances();
            String maxThroughput = sdxLicense.get_max_throughput();
            String availableThroughput = sdxLicense.get_available_throughput();


            ArrayList al = new ArrayList();
            al.add(platform);
            al.add(maxNumberOfInstances);
            al.add(availableNumberOfInstances);
            al.add(maxNumberOfNsInstances);
            al.add(availableNumberOfNsInstances);
            al.add(maxNumberOfBrInstances);
            al.add(maxThroughput);
            al.add(availableThroughput);

            sdxLicenseHash.put(reportingName, al);
        }catch (Exception err) {
            System.out.println("[CtxSDXTestBase] Exception occured while calling the setSDXLicense method " + err);
            logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(err));
            err.printStackTrace();
        }
    }


    /**
     * Rounds through the inherited round method to a string and parses it back; a blank string or
     * a parse failure gives -5, the same sentinel parseDoubleValue returns.
     */
    protected double getParseDoubleValue(double value, int decimal){
        double defaultValue = -5;
        String valueString = round(value, decimal);
        if( null == valueString || valueString.trim().length()==0 ){
            return defaultValue;
        }
        double returnValue = -5;
        try{
            returnValue = Double.parseDouble(valueString.trim());
        }catch(Exception e){
            returnValue = -5;
        }

        return returnValue;
    }

    /**
     * We call this method only when we need SSL.
     */
    private void installSSL() {
        // Runs under a lock shared by all instances, because the socket factory and hostname
        // verifier it sets are defaults for the whole process.
        synchronized (sslSynch) {
            try {
                EgSSL.getInstance();
                EgSSL.enableSSL();

                javax.net.ssl.SSLSocketFactory factory = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory
                        .getDefault();

                TrustManager tm = null;
                // The context below is built with this NsX509TrustManager as its only trust
                // manager.
                NsX509TrustManager x509tm = new NsX509TrustManager();

                KeyManager[] km = null;
                TrustManager[] tm1 = { x509tm };

                // Null key managers mean no client certificate is offered; a new SecureRandom
                // seeds the context.
                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(km, tm1, new SecureRandom());

                // Sets the default factory for every later com.sun.net.ssl HttpsURLConnection in
                // the process, not just this test's connections.
                HttpsURLConnection.setDefaultSSLSocketFactory( sc.getSocketFactory());

                HttpsURLConnection.setDefaultHostnameVerifier(new NsHostnameVerifier());

                // Reached only when every step above succeeded; any exception skips it, so a later
                // SSL instance tries the setup again.
                isSslDone = true;

            } catch (Exception e) {
                logToErrorFile("ERROR", "CtxSDXTestBase", EgInstallInfo.getStackTraceAsString(e));

                e.printStackTrace();

            }
        }
    }

    /**
     * @param thread
     * @return true if measurements need to continue using this value else false
     */
    private boolean checkForTimeout(CtxSDXConnectionThread thread) {
        // elapsed sums measured sleep times rather than assuming each sleep lasted exactly pause;
        // polling starts with a 200 ms pause.
        long elapsed = 0;
        long pause = 200;

        // set the timeout
        timeout = NITRO_API_TIMEOUT*1000L;

        // Each pass sleeps and then checks thread.done; with the default 120000 ms timeout and 200
        // ms pauses, about 600 passes run before giving up.
        while (true) {
            long start = System.currentTimeMillis();

            // wait for a period to allow the thread to finish
            suspendForPeriod(pause);

            // check to see if the thread has finished
            if (thread.done )
            {
                return true;
            }

            // the thread isn't done yet.
            long delta = System.currentTimeMillis() - start;
            // A negative delta means the system clock moved backwards; the check below treats that
            // as a timeout instead of letting elapsed shrink.
            elapsed += delta;

            // check to see if we have timed out
            if (elapsed >= timeout || delta < 0)
            {
                break;
            }

            // we havent timed out yet so calculate the next wait period
            pause = Math.min(pause, timeout - elapsed);

            // After the cap above, pause is the smaller of its current value and the time left;
            // with 150 ms left and pause 200, the next sleep is 150 ms.
            if (pause <= 0)
            {
                thread.interrupt();
                Thread.currentThread();
                Thread.yield();

                try {
                    Thread.currentThread();
                    Thread.sleep(50);
                } catch (Exception e) {
                }

                thread.stop();

                System.out.println("[CtxSDXTestBase] " + "CtxSDXConnectionThread timeout happeneded ... " + elapsed    );

                return false;
            }
        }

        // if we are here, it means we have timed out and need to stop the
        // thread and flag this to the caller of checkForTimeout()
        System.out.println("[CtxSDXTestBase] " + "CtxSDXConnectionThread timeout happeneded inside if loop ... " + elapsed);

        // After a timeout the thread is interrupted, given a yield and 50 ms to react, then
        // stopped, and false is returned so setMetrics empties the tables.
        thread.interrupt();
        Thread.currentThread();
        Thread.yield();

        try {
            Thread.currentThread();
            Thread.sleep(50);
        } catch (Exception e) {
        }

        thread.stop();

        return false;

    }

    /**
     * This implements a routine sleep, ensuring that any interruption doesnt
     * cut the sleep period short.
     */
    private void suspendForPeriod(long millis) {
        // Sleeps until a fixed deadline, recomputing the time left after each wake so an early
        // wake from an exception still waits out the rest.
        long remain = millis;

        long abort = System.currentTimeMillis() + millis;

        for (; remain > 0; remain = abort - System.currentTimeMillis()) {
            // Short remainders are raised to EgAgentCommon.minimumSleep, so the last sleep can run
            // past the deadline by up to that amount.
            if (remain < EgAgentCommon.minimumSleep) {
                remain = EgAgentCommon.minimumSleep;
            }

            try {
                Thread.sleep(remain);
            } catch (Exception ex) {
                // The exception is only printed; the loop goes on toward the deadline.
                System.out.println(ex);
            }
        }

    }

    /**
     * Returns -5 for null, blank or "-NA-" input, otherwise the value EgLangInfo.getDoubleValue
     * gives for the trimmed text, or -5 if that call throws.
     */
    public double parseDoubleValue(String value) {
        if (null == value || value.trim().length() == 0
                || value.trim().equalsIgnoreCase("-NA-")) {
            return -5;
        }

        double dValue = -5;

        try {
            dValue = EgLangInfo.getDoubleValue(value.trim());
        } catch (Exception e) {
        }
        return dValue;
    }

    /**
     * Prints a fixed greeting and exits; it builds no test object, so no collection runs from
     * here.
     */
    public static void main(String[] args) {
        System.out.println( "Hello World!" );
    }
}
