/*
 * Holds static settings shared by the program: directory paths built from the install directory or
 * given as fixed strings, numeric codes for command types, API calls, operating systems, change
 * types and retry states, the separators for domain, user and password lists, and a table mapping
 * performance counter keys to readable labels. Every field except that table is set once, when the
 * class initializes. The table starts empty and is filled by the first call to
 * getEsxPerformanceCounters. The other static methods return the separators or pass through debug,
 * SSH and timeout settings read from VmInfo.
 */
package unnamed;

import java.util.Hashtable;

/**
 * No code here creates an instance. The String literals and primitive values are compile-time
 * constants, so classes that use them compile the values in and must be recompiled if one changes.
 * EG_HOME_DIR, EG_LIB_DIR and EG_VMGFILES_DIR_PATH are computed at run time, when this class first
 * initializes.
 */
public class VmConstants {

    //Path of the install home directory
    public static final String EG_HOME_DIR = EgInstallInfo.getInstallDir();

    //Tools Related Directory
    public static final String EG_TOOLS_DIR =  "/vmgfiles";
    /**
     * These tool directory strings carry no install-directory prefix, unlike EG_VMGFILES_DIR_PATH,
     * so any code that needs a full path must add one itself.
     */
    public static final String EG_TOOLS_DIR_WIN =  "/vmgfiles/win";
	/**
	 * Depends on EG_HOME_DIR, which must stay declared above it, because Java rejects a forward
	 * reference in a static initializer. If the install directory is "/x", this becomes "/x/lib".
	 */
	public static final String EG_LIB_DIR =  EG_HOME_DIR + "/lib";
    /**
     * Linux and SunOS folders sit beside the Windows one under the same relative root, so the
     * choice among them comes down to which of these three strings is used.
     */
    public static final String EG_TOOLS_DIR_LINUX = "/vmgfiles/linux";
    public static final String EG_TOOLS_DIR_SUNOS = "/vmgfiles/sunos";
    /**
     * Calls getInstallDir again instead of reusing EG_HOME_DIR. When both calls return "/x", this
     * is "/x/lib/vmgfiles", the same as EG_LIB_DIR + "/vmgfiles".
     */
    public static final String EG_VMGFILES_DIR_PATH = EgInstallInfo.getInstallDir()+"/lib"+"/vmgfiles";

    //Default install directory on a remote machine
    public static final String EG_DEFAULT_INSTALL_DIR = "/opt/egurkha";

    //Remote directory name
    public static final String EG_REMOTE_DIRECTORY ="eg";

    //Command Types
    public static final int INTERNAL_COMMAMD = 0;
    /**
     * INTERNAL_COMMAMD is 0, the default value of any int field, so an int command type that was
     * never assigned reads as internal.
     */
    public static final int EXTERNAL_COMMAMD = 1;

    //Reference Delimiters
    public static final String DOMAIN_USER_SEPARATOR = "\\";
    public static final String USER_VMNAME_SEPARATOR = "_on_";

    //Unique Identifiers for API calls
    public static final int API_ID_getVmGuestsInfo = 1;
    /**
     * The API identifiers run from 1 to 6 and none of them is 0, so an int identifier left at its
     * default matches none of them.
     */
    public static final int API_ID_getLoggedOnUsers = 2;
    public static final int API_ID_getOsInfo = 3;
    public static final int API_ID_getRegisteredVmGuests = 4;
    public static final int API_ID_getNonWindowsVmIpaddress = 5;
    public static final int API_ID_getUserInfos = 6;

	/**
	 * Only a base name is given, with no path or extension.
	 */
	public static final String RESOURCE_FILE_NAME = "vmg_resources";
    /**
     * The same character occurs twice inside SEPARATOR_PASSWORDS, so a string holding both kinds
     * of delimiter splits differently depending on which one is used.
     */
    public static final String COMMAND_SEARCH_STRING_DELIMITER = "#";
    /**
     * No unit is attached to this value anywhere in this class.
     */
    public static final int RESOURCE_RELOAD_PERIOD = 15;

    //OS Constants
    public static final String MS_WINDOWS =  "Windows";

    //OS IDs
    public static final int OS_WINDOWS = 0;
    /**
     * OS_AIX comes after OS_OTHERS, so the ids are not arranged with the catch-all last: a test
     * such as id >= OS_OTHERS would also match AIX. MS_WINDOWS is a String, not one of these int
     * ids.
     */
    public static final int OS_LINUX = 1;
    public static final int OS_SUNOS = 2;
    public static final int OS_OTHERS = 3;
    public static final int OS_AIX = 4;

    //Change Types
    public static final int CT_NO_CHANGE = 0;
    /**
     * CT_NO_CHANGE is 0, the default int value, so an unassigned change-type field reads as no
     * change. The other four codes are distinct and run from 1 to 4.
     */
    public static final int CT_SMBCLIENT = 1;
    public static final int CT_WINEXE = 2;
    public static final int CT_PLINK = 3;
    public static final int CT_EGREMOTE = 4;

    //Password Hider
    public static final String PWD_HIDER = "*****";

    //Separators
    public static final String SEPARATOR_DOMAINS = ",";
    /**
     * Domains and users share the comma, so getDomainsSeparator and getUsersSeparator return equal
     * strings. A domain or user name that contains a comma would split at that comma.
     */
    public static final String SEPARATOR_USERS = ",";
    /**
     * A three-character separator. A password containing a single comma or "#" stays whole when
     * split on it, but a password containing "#~#" does not. None of its characters is special in
     * a regular expression, so String.split treats it literally.
     */
    public static final String SEPARATOR_PASSWORDS = "#~#";

    //Retry Flags
    public static final short RF_FIRST_TIME = 0;
    /**
     * The flags are short and take the distinct values 0 to 4. RF_FIRST_TIME is 0, the default
     * short value, so a flag field that was never set reads as first time.
     */
    public static final short RF_EXECUTE = 1;
    public static final short RF_NOT_EXECUTE = 2;
    public static final short RF_EXECUTING_AGAIN = 3;
    public static final short RF_NOT_EXEC_SOMETIME = 4;

    /**
     * Public, static and mutable. It stays empty from class initialization until
     * getEsxPerformanceCounters first runs, so code that reads this field directly before that
     * call sees no entries. The raw Hashtable holds Objects, so callers must cast keys and labels
     * to String. Hashtable rejects null keys and values with NullPointerException, and every pair
     * added below is a non-null literal.
     */
    public static final Hashtable ht_PerfCounterDetails= new Hashtable();
    /**
     * Private, so it runs only through getEsxPerformanceCounters. Each put overwrites any earlier
     * value for the same key, so running it again on a filled table leaves the same pairs. Keys
     * are dot-separated and end in an upper-case segment such as LATEST, SUMMATION or AVERAGE.
     * Lookups use exact, case-sensitive String equality, so get("cpu.ready.summation") returns
     * null while "cpu.ready.SUMMATION" yields "cpu ready".
     */
    private static void setPerforamceCounterMap() {

        // Labels are not unique. "entitlement" is stored under both a cpu key and a mem key, so a
        // reverse lookup from label to key cannot tell them apart.
        ht_PerfCounterDetails.put("cpu.entitlement.LATEST","entitlement");
        ht_PerfCounterDetails.put("cpu.demandEntitlementRatio.LATEST","demand-to-entitlement ratio");
        ht_PerfCounterDetails.put("cpu.idle.SUMMATION","idle");
        ht_PerfCounterDetails.put("mem.totalCapacity.AVERAGE","total capacity");
        ht_PerfCounterDetails.put("mem.entitlement.AVERAGE","entitlement");
        ht_PerfCounterDetails.put("mem.zipsaved.LATEST","memory saved by zipping");
        ht_PerfCounterDetails.put("mem.zipped.LATEST","zipped memory");
        ht_PerfCounterDetails.put("mem.overheadmax.AVERAGE","reserved overhead");
        ht_PerfCounterDetails.put("mem.overheadtouched.AVERAGE","overhead touched");
        // Hashtable iteration order depends on key hashes, not on the order of puts, so the
        // grouping and ordering of these lines has no effect on callers that enumerate the table.
        ht_PerfCounterDetails.put("mem.vmfs.pbc.capMissRatio.LATEST","vmfs pb cache capacity miss ratio");
        ht_PerfCounterDetails.put("mem.vmfs.pbc.overhead.LATEST","vmfs pb cache overhead");
        ht_PerfCounterDetails.put("mem.vmfs.pbc.size.LATEST","vmfs pb cache size");
        ht_PerfCounterDetails.put("mem.vmfs.pbc.sizeMax.LATEST","maximum vmfs pb cache size");
        ht_PerfCounterDetails.put("cpu.usagemhz.AVERAGE","cpu usage in mhz");
        ht_PerfCounterDetails.put("cpu.usage.AVERAGE","cpu usage (average)");
        ht_PerfCounterDetails.put("cpu.system.SUMMATION","cpu system");
        ht_PerfCounterDetails.put("cpu.wait.SUMMATION","cpu wait");
        ht_PerfCounterDetails.put("cpu.ready.SUMMATION","cpu ready");
        ht_PerfCounterDetails.put("cpu.extra.SUMMATION","cpu extra");
        ht_PerfCounterDetails.put("cpu.used.SUMMATION","cpu used");
        ht_PerfCounterDetails.put("cpu.guaranteed.SUMMATION","cpu guaranteed");
        ht_PerfCounterDetails.put("cpu.corecount.usage.AVERAGE","cpu core count usage");
        ht_PerfCounterDetails.put("cpu.maxlimited.SUMMATION","max limited");
        ht_PerfCounterDetails.put("cpu.demand.AVERAGE","demand");
        ht_PerfCounterDetails.put("cpu.latency.AVERAGE","latency");
        ht_PerfCounterDetails.put("cpu.swapwait.SUMMATION","swap wait");
        ht_PerfCounterDetails.put("cpu.totalCapacity.AVERAGE","total capacity");
        ht_PerfCounterDetails.put("cpu.coreUtilization.AVERAGE","core utilization");
        ht_PerfCounterDetails.put("cpu.utilization.AVERAGE","utilization");
        ht_PerfCounterDetails.put("cpu.run.SUMMATION","run");
        ht_PerfCounterDetails.put("cpu.overlap.SUMMATION","overlap");
        ht_PerfCounterDetails.put("cpu.costop.SUMMATION","co-stop");
        ht_PerfCounterDetails.put("cpu.reservedCapacity.AVERAGE","reserved capacity");
        // The "(1 min ...)" and "(5 min ...)" text belongs to the label strings. Nothing in this
        // class computes an average.
        ht_PerfCounterDetails.put("rescpu.maxLimited1.LATEST","cpu throttled (1 min. average)");
        ht_PerfCounterDetails.put("sys.uptime.SUMMATION","uptime");
        ht_PerfCounterDetails.put("sys.resourceCpuUsage.AVERAGE","resource cpu usage");
        ht_PerfCounterDetails.put("sys.heartbeats.SUMMATION","heartbeat");
        ht_PerfCounterDetails.put("sys.diskUsage.LATEST","disk usage");
        ht_PerfCounterDetails.put("sys.resourceMemTouched.LATEST","resource memory touched");
        ht_PerfCounterDetails.put("sys.resourceMemMapped.LATEST","resource memory mapped");
        ht_PerfCounterDetails.put("sys.resourceMemShared.LATEST","resource memory share saved");
        ht_PerfCounterDetails.put("sys.resourceMemSwapped.LATEST","resource memory swapped");
        ht_PerfCounterDetails.put("sys.resourceMemOverhead.LATEST","resource memory overhead");
        ht_PerfCounterDetails.put("sys.resourceMemCow.LATEST","resource memory shared");
        ht_PerfCounterDetails.put("sys.resourceMemZero.LATEST","resource memory zero");
        ht_PerfCounterDetails.put("sys.resourceCpuRun1.LATEST","resource cpu running (1 min. average)");
        ht_PerfCounterDetails.put("sys.resourceCpuAct1.LATEST","resource cpu active (1 min average)");
        ht_PerfCounterDetails.put("sys.resourceCpuMaxLimited1.LATEST","resource cpu maximum limited (1 min)");
        ht_PerfCounterDetails.put("sys.resourceCpuRun5.LATEST","resource cpu running (5 min average)");
        ht_PerfCounterDetails.put("sys.resourceCpuAct5.LATEST","resource cpu active (5 min average)");
        ht_PerfCounterDetails.put("sys.resourceCpuMaxLimited5.LATEST","resource cpu maximum limited (5 min)");
        ht_PerfCounterDetails.put("sys.resourceCpuAllocMin.LATEST","resource cpu allocation minimum (in mhz)");
        ht_PerfCounterDetails.put("sys.resourceCpuAllocMax.LATEST","resource cpu allocation maximum (in mhz)");
        ht_PerfCounterDetails.put("sys.resourceCpuAllocShares.LATEST","resource cpu allocation shares");
        ht_PerfCounterDetails.put("sys.resourceMemAllocMin.LATEST","resource memory allocation minimum (in kb)");
        ht_PerfCounterDetails.put("sys.resourceMemAllocMax.LATEST","resource memory allocation maximum (in kb)");
        ht_PerfCounterDetails.put("sys.resourceMemAllocShares.LATEST","resource memory allocation shares");
        // A second run of mem keys. Its keys differ from the earlier mem ones, so these puts add
        // entries rather than replace them.
        ht_PerfCounterDetails.put("mem.usage.AVERAGE","memory usage");
        ht_PerfCounterDetails.put("mem.granted.AVERAGE","memory granted");
        ht_PerfCounterDetails.put("mem.active.AVERAGE","memory active");
        ht_PerfCounterDetails.put("mem.shared.AVERAGE","memory shared");
        ht_PerfCounterDetails.put("mem.zero.AVERAGE","memory zero");
        ht_PerfCounterDetails.put("mem.unreserved.AVERAGE","memory unreserved");
        ht_PerfCounterDetails.put("mem.swapunreserved.AVERAGE","memory swap unreserved");
        ht_PerfCounterDetails.put("mem.swapused.AVERAGE","memory swap used");
        ht_PerfCounterDetails.put("mem.sharedcommon.AVERAGE","memory shared common");
        ht_PerfCounterDetails.put("mem.heap.AVERAGE","memory heap");
        ht_PerfCounterDetails.put("mem.heapfree.AVERAGE","memory heap free");
        ht_PerfCounterDetails.put("mem.state.LATEST","memory state");
        ht_PerfCounterDetails.put("mem.swapped.AVERAGE","memory swapped");
        ht_PerfCounterDetails.put("mem.swaptarget.AVERAGE","memory swap target");
        ht_PerfCounterDetails.put("mem.swapin.AVERAGE","memory swap in");
        ht_PerfCounterDetails.put("mem.swapout.AVERAGE","memory swap out");
        ht_PerfCounterDetails.put("mem.vmmemctl.AVERAGE","memory balloon");
        ht_PerfCounterDetails.put("mem.vmmemctltarget.AVERAGE","memory balloon target");
        ht_PerfCounterDetails.put("mem.consumed.AVERAGE","memory consumed");
        ht_PerfCounterDetails.put("mem.overhead.AVERAGE","memory overhead");
        ht_PerfCounterDetails.put("mem.reservedCapacity.AVERAGE","memory reserved capacity");
        ht_PerfCounterDetails.put("mem.sysUsage.AVERAGE","memory used by vmkernel");
        ht_PerfCounterDetails.put("mem.swapinRate.AVERAGE","swap in rate");
        ht_PerfCounterDetails.put("mem.swapoutRate.AVERAGE","swap out rate");
        ht_PerfCounterDetails.put("mem.latency.AVERAGE","latency");
        ht_PerfCounterDetails.put("mem.llSwapOut.AVERAGE","swap out to host cache");
        ht_PerfCounterDetails.put("mem.llSwapIn.AVERAGE","swap in from host cache");
        ht_PerfCounterDetails.put("mem.activewrite.AVERAGE","active write");
        ht_PerfCounterDetails.put("mem.llSwapUsed.AVERAGE","host cache used for swapping");
        ht_PerfCounterDetails.put("mem.llSwapOutRate.AVERAGE","swap out rate to host cache");
        ht_PerfCounterDetails.put("mem.llSwapInRate.AVERAGE","swap in rate from host cache");
        ht_PerfCounterDetails.put("mem.lowfreethreshold.AVERAGE","low free threshold");
        ht_PerfCounterDetails.put("mem.compressed.AVERAGE","compressed");
        ht_PerfCounterDetails.put("mem.compressionRate.AVERAGE","compression rate");
        ht_PerfCounterDetails.put("mem.decompressionRate.AVERAGE","decompression rate");
        // Network keys. Like the others, the labels are display text only and carry no unit
        // conversion.
        ht_PerfCounterDetails.put("net.usage.AVERAGE","network usage");
        ht_PerfCounterDetails.put("net.packetsRx.SUMMATION","network packets received");
        ht_PerfCounterDetails.put("net.packetsTx.SUMMATION","network packets transmitted");
        ht_PerfCounterDetails.put("net.received.AVERAGE","network data receive rate");
        ht_PerfCounterDetails.put("net.transmitted.AVERAGE","network data transmit rate");
        ht_PerfCounterDetails.put("net.droppedTx.SUMMATION","droppedtx");
        ht_PerfCounterDetails.put("net.droppedRx.SUMMATION","droppedrx");
        ht_PerfCounterDetails.put("net.unknownProtos.SUMMATION","unknown protocol frames");
        ht_PerfCounterDetails.put("net.broadcastRx.SUMMATION","broadcast receives");
        ht_PerfCounterDetails.put("net.broadcastTx.SUMMATION","broadcast transmits");
        ht_PerfCounterDetails.put("net.errorsTx.SUMMATION","packet transmit errors");
        ht_PerfCounterDetails.put("net.errorsRx.SUMMATION","packet receive errors");
        ht_PerfCounterDetails.put("net.multicastRx.SUMMATION","multicast receives");
        ht_PerfCounterDetails.put("net.multicastTx.SUMMATION","multicast transmits");
        // Several labels below, such as "highest latency" and "average read requests per second",
        // also appear under datastore, storageAdapter, storagePath and virtualDisk keys. Only the
        // key prefix says which object a value describes.
        ht_PerfCounterDetails.put("disk.usage.AVERAGE","disk usage");
        ht_PerfCounterDetails.put("disk.numberRead.SUMMATION","disk read requests");
        ht_PerfCounterDetails.put("disk.numberWrite.SUMMATION","disk write requests");
        ht_PerfCounterDetails.put("disk.read.AVERAGE","disk read rate");
        ht_PerfCounterDetails.put("disk.write.AVERAGE","disk write rate");
        ht_PerfCounterDetails.put("disk.commands.SUMMATION","disk commands issued");
        ht_PerfCounterDetails.put("disk.commandsAborted.SUMMATION","disk command aborts");
        ht_PerfCounterDetails.put("disk.busResets.SUMMATION","disk bus resets");
        ht_PerfCounterDetails.put("disk.deviceReadLatency.AVERAGE","physical device read latency");
        ht_PerfCounterDetails.put("disk.kernelReadLatency.AVERAGE","kernel disk read latency");
        ht_PerfCounterDetails.put("disk.totalReadLatency.AVERAGE","disk read latency");
        ht_PerfCounterDetails.put("disk.queueReadLatency.AVERAGE","queue read latency");
        ht_PerfCounterDetails.put("disk.deviceWriteLatency.AVERAGE","physical device write latency");
        ht_PerfCounterDetails.put("disk.kernelWriteLatency.AVERAGE","kernel disk write latency");
        ht_PerfCounterDetails.put("disk.totalWriteLatency.AVERAGE","disk write latency");
        ht_PerfCounterDetails.put("disk.queueWriteLatency.AVERAGE","queue write latency");
        ht_PerfCounterDetails.put("disk.deviceLatency.AVERAGE","physical device command latency");
        ht_PerfCounterDetails.put("disk.kernelLatency.AVERAGE","kernel disk command latency");
        ht_PerfCounterDetails.put("disk.totalLatency.AVERAGE","disk command latency");
        ht_PerfCounterDetails.put("disk.queueLatency.AVERAGE","queue command latency");
        ht_PerfCounterDetails.put("disk.scsiReservationConflicts.SUMMATION","disk scsi reservation conflicts");
        ht_PerfCounterDetails.put("disk.scsiReservationCnflctsPct.AVERAGE","disk scsi reservation conflicts %");
        ht_PerfCounterDetails.put("disk.maxQueueDepth.AVERAGE","maximum queue depth");
        ht_PerfCounterDetails.put("disk.maxTotalLatency.LATEST","highest latency");
        ht_PerfCounterDetails.put("disk.commandsAveraged.AVERAGE","average commands issued per second");
        ht_PerfCounterDetails.put("disk.numberReadAveraged.AVERAGE","average read requests per second");
        ht_PerfCounterDetails.put("disk.numberWriteAveraged.AVERAGE","average write requests per second");
        // Datastore keys. "read latency" and "write latency" recur verbatim under storageAdapter,
        // storagePath and virtualDisk.
        ht_PerfCounterDetails.put("datastore.read.AVERAGE","read rate");
        ht_PerfCounterDetails.put("datastore.write.AVERAGE","write rate");
        ht_PerfCounterDetails.put("datastore.numberReadAveraged.AVERAGE","average read requests per second");
        ht_PerfCounterDetails.put("datastore.numberWriteAveraged.AVERAGE","average write requests per second");
        ht_PerfCounterDetails.put("datastore.totalReadLatency.AVERAGE","read latency");
        ht_PerfCounterDetails.put("datastore.totalWriteLatency.AVERAGE","write latency");
        ht_PerfCounterDetails.put("datastore.sizeNormalizedDatastoreLatency.AVERAGE","storage i/o control normalized latency");
        ht_PerfCounterDetails.put("datastore.datastoreIops.AVERAGE","storage i/o control aggregated iops");
        ht_PerfCounterDetails.put("datastore.siocActiveTimePercentage.AVERAGE","storage i/0 control active time percentage");
        ht_PerfCounterDetails.put("datastore.datastoreReadLoadMetric.LATEST","storage drs datastore read workload metric");
        ht_PerfCounterDetails.put("datastore.datastoreWriteLoadMetric.LATEST","storage drs datastore write workload metric");
        ht_PerfCounterDetails.put("datastore.datastoreReadOIO.LATEST","storage drs datastore outstanding read requests");
        ht_PerfCounterDetails.put("datastore.datastoreWriteOIO.LATEST","storage drs datastore outstanding write requests");
        ht_PerfCounterDetails.put("datastore.datastoreReadIops.LATEST","storage drs datastore read i/o rate");
        ht_PerfCounterDetails.put("datastore.datastoreWriteIops.LATEST","storage drs datastore write i/o rate");
        ht_PerfCounterDetails.put("datastore.datastoreReadBytes.LATEST","storage drs datastore bytes read");
        ht_PerfCounterDetails.put("datastore.datastoreWriteBytes.LATEST","storage drs datastore bytes written");
        ht_PerfCounterDetails.put("datastore.datastoreNormalReadLatency.LATEST","storage drs datastore normalized read latency");
        ht_PerfCounterDetails.put("datastore.datastoreNormalWriteLatency.LATEST","storage drs datastore normalized write latency");
        ht_PerfCounterDetails.put("datastore.datastoreMaxQueueDepth.LATEST","storage i/o Control datastore maximum queue depth");
        ht_PerfCounterDetails.put("datastore.maxTotalLatency.LATEST","highest latency");
        // The power and managementAgent labels are short ("usage", "cap", "cpu usage"), so callers
        // showing them out of context need the key prefix to tell them apart from similar cpu and
        // mem labels.
        ht_PerfCounterDetails.put("power.power.AVERAGE","usage");
        ht_PerfCounterDetails.put("power.energy.SUMMATION","energy usage");
        ht_PerfCounterDetails.put("power.powerCap.AVERAGE","cap");
        ht_PerfCounterDetails.put("managementAgent.cpuUsage.AVERAGE","cpu usage");
        ht_PerfCounterDetails.put("managementAgent.memUsed.AVERAGE","memory used");
        ht_PerfCounterDetails.put("managementAgent.swapUsed.AVERAGE","memory swap used");
        ht_PerfCounterDetails.put("managementAgent.swapIn.AVERAGE","memory swap in");
        ht_PerfCounterDetails.put("managementAgent.swapOut.AVERAGE","memory swap out");
        ht_PerfCounterDetails.put("storageAdapter.throughput.usag.AVERAGE","storage adapter throughput usage");
        ht_PerfCounterDetails.put("storageAdapter.throughput.cont.AVERAGE","storage adapter throughput contention");
        ht_PerfCounterDetails.put("storageAdapter.queueLatency.AVERAGE","storage adapter queue command latency");
        ht_PerfCounterDetails.put("storageAdapter.queueDepth.AVERAGE","storage adapter queue depth");
        ht_PerfCounterDetails.put("storageAdapter.outstandingIOs.AVERAGE","storage adapter outstanding i/os");
        // Maps to the same label as the outstandingIOs key above, so two distinct keys display
        // identically.
        ht_PerfCounterDetails.put("storageAdapter.OIOsPct.AVERAGE","storage adapter outstanding i/os");
        ht_PerfCounterDetails.put("storageAdapter.queued.AVERAGE","storage adapter number queued");
        ht_PerfCounterDetails.put("storageAdapter.maxTotalLatency.LATEST","highest latency");
        ht_PerfCounterDetails.put("storageAdapter.commandsAveraged.AVERAGE","average commands issued per second");
        ht_PerfCounterDetails.put("storageAdapter.numberReadAveraged.AVERAGE","average read requests per second");
        ht_PerfCounterDetails.put("storageAdapter.numberWriteAveraged.AVERAGE","average write requests per second");
        ht_PerfCounterDetails.put("storageAdapter.read.AVERAGE","read rate");
        ht_PerfCounterDetails.put("storageAdapter.write.AVERAGE","write rate");
        ht_PerfCounterDetails.put("storageAdapter.totalReadLatency.AVERAGE","read latency");
        ht_PerfCounterDetails.put("storageAdapter.totalWriteLatency.AVERAGE","write latency");
        // Storage path keys. Their labels mirror the storageAdapter ones, and only the key prefix
        // separates them.
        ht_PerfCounterDetails.put("storagePath.commandsAborted.SUMMATION","storage path command terminations");
        ht_PerfCounterDetails.put("storagePath.busResets.SUMMATION","storage path bus resets");
        ht_PerfCounterDetails.put("storagePath.throughput.usage.AVERAGE","storage path throughput usage");
        ht_PerfCounterDetails.put("storagePath.throughput.cont.AVERAGE","storage path throughput contention");
        ht_PerfCounterDetails.put("storagePath.commandsAveraged.AVERAGE","average commands issued per second");
        ht_PerfCounterDetails.put("storagePath.numberReadAveraged.AVERAGE","average read requests per second");
        ht_PerfCounterDetails.put("storagePath.numberWriteAveraged.AVERAGE","average write requests per second");
        ht_PerfCounterDetails.put("storagePath.read.AVERAGE","read rate");
        ht_PerfCounterDetails.put("storagePath.write.AVERAGE","write rate");
        ht_PerfCounterDetails.put("storagePath.totalReadLatency.AVERAGE","read latency");
        ht_PerfCounterDetails.put("storagePath.totalWriteLatency.AVERAGE","write latency");
        // The virtual disk keys end the table. Adding a counter means adding one more put here,
        // and since the getter refills only an empty table, the new pair appears only once the
        // table is filled afresh.
        ht_PerfCounterDetails.put("virtualDisk.busResets.SUMMATION","virtual disk number of resets");
        ht_PerfCounterDetails.put("virtualDisk.commandsAborted.SUMMATION","virtual disk number of terminations");
        ht_PerfCounterDetails.put("virtualDisk.throughput.cont.AVERAGE","virtual disk throughput contention");
        ht_PerfCounterDetails.put("virtualDisk.throughput.usage.AVERAGE","virtual disk throughput usage");
        ht_PerfCounterDetails.put("virtualDisk.mediumSeeks.LATEST","number of medium seeks");
        ht_PerfCounterDetails.put("virtualDisk.largeSeeks.LATEST","number of large seeks");
        ht_PerfCounterDetails.put("virtualDisk.smallSeeks.LATEST","number of small seeks");
        ht_PerfCounterDetails.put("virtualDisk.readLoadMetric.LATEST","read workload metric");
        ht_PerfCounterDetails.put("virtualDisk.writeLoadMetric.LATEST","write workload metric");
        ht_PerfCounterDetails.put("virtualDisk.read.AVERAGE","read rate");
        ht_PerfCounterDetails.put("virtualDisk.write.AVERAGE","write rate");
        ht_PerfCounterDetails.put("virtualDisk.numberReadAveraged.AVERAGE","average read requests per second");
        ht_PerfCounterDetails.put("virtualDisk.numberWriteAveraged.AVERAGE","average write requests per second");
        ht_PerfCounterDetails.put("virtualDisk.totalReadLatency.AVERAGE","read latency");
        ht_PerfCounterDetails.put("virtualDisk.totalWriteLatency.AVERAGE","write latency");
        ht_PerfCounterDetails.put("virtualDisk.readOIO.LATEST","average number of outstanding read requests");
        ht_PerfCounterDetails.put("virtualDisk.writeOIO.LATEST","average number of outstanding write requests");


    }

    /**
     * Fills the shared table lazily and returns that same object, not a copy, so a put or remove
     * by any caller changes what every later caller gets. The table is refilled only when it is
     * empty. If a caller removes one key, the size stays above zero and the key stays gone. If a
     * caller clears the table, the next call restores every pair.
     */
    public static Hashtable getEsxPerformanceCounters(){

        // The size test makes the fill happen only on a call that finds the table empty. On later
        // calls the table is returned as it stands.
        if (ht_PerfCounterDetails == null || ht_PerfCounterDetails.size() == 0) {
            setPerforamceCounterMap();
        }
        // The returned table is the public field itself, so callers can also reach it without this
        // method, but then get no fill.
        return ht_PerfCounterDetails;
    }

    /**
     * Returns the comma constant. Domain and user lists use the same character, so this and
     * getUsersSeparator give equal strings.
     */
    public static String getDomainsSeparator()
    {
        return SEPARATOR_DOMAINS;
    }

    /**
     * Same value as getDomainsSeparator.
     */
    public static String getUsersSeparator()
    {
        return SEPARATOR_USERS;
    }

    /**
     * Returns "#~#", which holds the "#" used as COMMAND_SEARCH_STRING_DELIMITER, so a password
     * list and a command search string must not be split with each other's delimiter.
     */
    public static String getPasswordsSeparator()
    {
        return SEPARATOR_PASSWORDS;
    }

    /**
     * Passes through VmInfo.bDebugEnabled unchanged. getDebug returns the same field, so the two
     * always agree.
     */
    public static boolean isDebugEnabled()
    {
		return VmInfo.bDebugEnabled;
    }

    /**
     * Returns the same field as isDebugEnabled.
     */
    public static boolean getDebug()
    {
        return VmInfo.bDebugEnabled;
    }

    /**
     * Returns VmInfo.JavaSshTimeOut as a long. Its unit is whatever VmInfo uses, as this method
     * does no conversion.
     */
    public static long getJavaSshTimeOut()
    {
        return VmInfo.JavaSshTimeOut;
    }

    /**
     * Returns VmInfo.LparSshTimeOut with no conversion, alongside getJavaSshTimeOut.
     */
    public static long getLparSshTimeOut()
    {
        return VmInfo.LparSshTimeOut;
    }

    /**
     * Passes through the VmInfo.bUseJavaSsh flag.
     */
    public static boolean hasToUseJavaSsh()
    {
        return VmInfo.bUseJavaSsh;
    }

       /**
        * Prints a fixed line and reads no field. Running it still initializes the class, so the
        * getInstallDir calls behind EG_HOME_DIR and EG_VMGFILES_DIR_PATH run first. The counter
        * table stays empty, because getEsxPerformanceCounters is not called.
        */
       public static void main(String[] args) {
        System.out.println("Hello World!");
		}

}
