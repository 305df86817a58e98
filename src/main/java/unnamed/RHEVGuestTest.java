/*
 * Turns the per-VM data that collectMeasures() leaves in measureHashTable into one row of 19
 * numeric measures per VM, passed to addNewMeasure under the VM's name. The constructor parses the
 * test parameters once: exclude patterns (also handed to esx.setExcludeVms), SSH user, password
 * and port for the host, and whether VMs that are not up are skipped. computeMeasures first gets
 * the host CPU count by running procCommand over SSH, or from the "HostCpus:" entry when that
 * returns nothing. It then walks every VM hashtable and reads that VM's statistics, disks, disk
 * statistics and NIC statistics from keys built as vmName + ":...:" + reportingName, converting
 * units and deriving percentages. A value of -5.0 marks a measure that was not obtained, and
 * derived values are computed only when their inputs differ from it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * measureHashTable, reportingName, targetHost, entity, esx and isNewDynamicInfoTest are not
 * declared in this class and are reached through RHEVHyperVTestBase.
 */
public class RHEVGuestTest extends RHEVHyperVTestBase {
    /**
     * Dividing a byte count by this 1048576 gives megabytes, e.g. 2147483648 bytes / convertMB =
     * 2048.
     */
    private static double convertMB = 1024*1024;
    /**
     * Holds lower-cased, trimmed patterns from the exclude_vms parameter; it stays empty when that
     * parameter is blank or "none", so isVmInExcludeList then excludes nothing.
     */
    ArrayList excludeVmList = new ArrayList();

    /**
     * Counts the lines of /proc/cpuinfo that contain "processor", so its single output line is
     * taken as the host CPU count in computeMeasures.
     */
    private String procCommand = "cat /proc/cpuinfo | grep processor | wc -l";
    /**
     * The SSH user, password and port keep these defaults (empty strings and 22) when their
     * parameters are blank or hold a placeholder value.
     */
    private String hyper_user = "";
    private String hyper_pwd = "";
    private int hyper_port = 22;
    /**
     * When true, computeMeasures adds a row only for VMs whose state reads "up".
     */
    private boolean reportOnlyPoweredOnVm = false;

    public RHEVGuestTest(String args[]) {
        super(args);

        // Must equal the number of values computeMeasures puts in each row; it adds exactly 19, in
        // a fixed order.
        setMeasureCount(19);

        String excludeMachines = getValueForParam("exclude_vms");
        // A blank value or "none" means no exclusions, and then setExcludeVms is not called.
        if((excludeMachines != null) && (excludeMachines.length() > 0) && (!(excludeMachines.equalsIgnoreCase("none")))) {
            excludeVmList = new ArrayList();
            // Patterns are comma separated; "VmA, Web*" becomes "vma" and "web*", because each
            // token is lower-cased and then trimmed.
            StringTokenizer st = new StringTokenizer(excludeMachines, ",");
            if(st.countTokens() > 0) {
                while(st.hasMoreTokens()) {
                    String excludeMachine = st.nextToken();
                    if((excludeMachine != null) && (excludeMachine.length() > 0) && (!(excludeMachine.equalsIgnoreCase("none")))) {
                        excludeVmList.add(excludeMachine.toLowerCase().trim());
                    }
                }
            }
            // The same list object is given to esx as well as kept for isVmInExcludeList.
            esx.setExcludeVms(excludeVmList);
        }



        // The user is taken only when it is non-blank and not "null", "none" or "$unconfigured" in
        // any case; otherwise hyper_user stays "".
        String hyper_user_str = getValueForParam("Hypervisor_user");
        if((hyper_user_str != null) && (hyper_user_str.trim().length() > 0)) {
            String tmp = hyper_user_str.trim();
            if((! (tmp.equalsIgnoreCase("null"))) && (! (tmp.equalsIgnoreCase("none"))) && (! (tmp.equalsIgnoreCase("$unconfigured")))) {
                hyper_user = tmp;
            }
        }

        // Same placeholder filtering as the user; a rejected value leaves hyper_pwd as "".
        String hyper_pwd_str = getValueForParam("Hypervisor_password");
        if((hyper_pwd_str != null) && (hyper_pwd_str.trim().length() > 0)) {
            String tmp = hyper_pwd_str.trim();
            if((! (tmp.equalsIgnoreCase("null"))) && (! (tmp.equalsIgnoreCase("none"))) && (! (tmp.equalsIgnoreCase("$unconfigured")))) {
                hyper_pwd = tmp;
            }
        }

        // A non-numeric port falls back to 22, e.g. "abc" gives 22 while "2222" gives 2222.
        String hyper_port_str = getValueForParam("Hypervisor_ssh_port");
        if((hyper_port_str != null) && (hyper_port_str.trim().length() > 0)) {
            String tmp = hyper_port_str.trim();
            if((! (tmp.equalsIgnoreCase("null"))) && (! (tmp.equalsIgnoreCase("none"))) && (! (tmp.equalsIgnoreCase("$unconfigured")))) {
                try {
                    hyper_port = Integer.parseInt(tmp);
                }
                catch(Exception e) {
                    hyper_port = 22;
                }
            }
        }

        // Only "yes" or "true", ignoring case, enable the filter; any other value or a missing
        // parameter leaves it off.
        String reportPoweredOnVms = getValueForParam("Report_only_poweredOn_Vms");
        if((reportPoweredOnVms != null) && ((reportPoweredOnVms.equalsIgnoreCase("yes")) || (reportPoweredOnVms.equalsIgnoreCase("true")))) {
            reportOnlyPoweredOnVm = true;
        }
        else reportOnlyPoweredOnVm = false;

        isNewDynamicInfoTest = true;
    }

    /**
     * Runs one collection pass; every VM row is built from measureHashTable after collectMeasures
     * has refreshed it.
     */
    public void computeMeasures(Hashtable saveHashTable) {
        // -5.0 means not available; these values are also reset at the start of each VM so nothing
        // carries over.
        double vmUp = -5.0;
        double stateless = -5.0;
        double coresPerSocket = -5.0;
        double cpuHypervisor = -5.0;
        double cpuGuest = -5.0;
        double cpuTotal = -5.0;
        double cpuShareUsedPer = -5.0;
        double memInstalled = -5.0;
        double memUsed = -5.0;
        double memUsedPer = -5.0;
        double guaranteedMemSize = -5.0;
        double diskStatus = -5.0;
        double diskSize = -5.0;
        double diskReadThroughput = -5.0;
        double diskWriteThroughput = -5.0;
        double diskIOThroughput = -5.0;
        double nicTxThroughput = -5.0;
        double nicRxThroughput = -5.0;
        double nicTotalThroughput = -5.0;

        try {
            // Must run before any lookup below, since it fills measureHashTable, the source of all
            // data this method reads.
            collectMeasures();
            // Without a "VMsOutput:" entry for this reportingName, no rows are added at all.
            if((measureHashTable != null) && (measureHashTable.size() != 0) && (measureHashTable.containsKey("VMsOutput:" + reportingName))) {
                // This is a list of lists: each inner list holds one Hashtable per VM.
                ArrayList vmsOutputList = (ArrayList)measureHashTable.get("VMsOutput:" + reportingName);
                if((vmsOutputList != null) && (vmsOutputList.size() != 0)) {
                    // Get no of cpu
                    int hostCPUCountInt = 0;
                    // Runs procCommand on targetHost over SSH with the configured port and
                    // credentials; only the first output line is read.
                    ArrayList vmHostCpuOutputList = executeHostSSHCommand(procCommand, targetHost, hyper_port, hyper_user, hyper_pwd);
                    if((vmHostCpuOutputList != null) && (vmHostCpuOutputList.size() > 0)) {
                        String vmHostCpuStr = (String)vmHostCpuOutputList.get(0);
                        if((vmHostCpuStr != null) && (vmHostCpuStr.trim().length() > 0)) {
                            vmHostCpuStr = vmHostCpuStr.trim();
                            try {
                                // A line that does not parse leaves the count at 0, which later
                                // prevents cpuShareUsedPer from being computed.
                                hostCPUCountInt = Integer.parseInt(vmHostCpuStr);
                            }
                            catch(Exception ie1) {
                                hostCPUCountInt = 0;
                            }
                        }
                    }
                    else {
                        // if above command failed get it from rhev config
                        String vmHostCpuStr = (String)measureHashTable.get("HostCpus:" + reportingName);
                        // This fallback is used only when the SSH call gave a null or empty list;
                        // an unparsable SSH line does not reach it.
                        if((vmHostCpuStr != null) && (vmHostCpuStr.length() > 0)) {
                            vmHostCpuStr = vmHostCpuStr.trim();
                            try {
                                hostCPUCountInt = Integer.parseInt(vmHostCpuStr);
                            }
                            catch(Exception ie1) {
                                hostCPUCountInt = 0;
                            }
                        }
                    }

                    int vmCnt = vmsOutputList.size();
                    for(int vmCntP = 0; vmCntP < vmCnt; vmCntP++) {
                        ArrayList tmpList = (ArrayList)vmsOutputList.get(vmCntP);
                        if((tmpList != null) && (tmpList.size() != 0)) {
                            int vmCntC = tmpList.size();
                            for(int vmCntCP = 0; vmCntCP < vmCntC; vmCntCP++) {
                                // Resets all 19 values so a field missing for this VM reports -5.0
                                // instead of the previous VM's value.
                                vmUp = -5.0;
                                stateless = -5.0;
                                coresPerSocket = -5.0;
                                cpuHypervisor = -5.0;
                                cpuGuest = -5.0;
                                cpuTotal = -5.0;
                                cpuShareUsedPer = -5.0;
                                memInstalled = -5.0;
                                memUsed = -5.0;
                                memUsedPer = -5.0;
                                guaranteedMemSize = -5.0;
                                diskStatus = -5.0;
                                diskSize = -5.0;
                                diskReadThroughput = -5.0;
                                diskWriteThroughput = -5.0;
                                diskIOThroughput = -5.0;
                                nicTxThroughput = -5.0;
                                nicRxThroughput = -5.0;
                                nicTotalThroughput = -5.0;

                                Hashtable statusHT = (Hashtable)tmpList.get(vmCntCP);
                                if((statusHT != null) && (vmsOutputList.size() != 0)) {
                                    // The name is both the row key passed to addNewMeasure and the
                                    // prefix of every per-VM key read below.
                                    String vmName = (String) statusHT.get("vm:name");
                                    // Excluded VMs are skipped before any data is read and produce
                                    // no row.
                                    if(isVmInExcludeList(vmName)) {
                                        System.out.println("RHEVGuestTest " + reportingName + " vmName  " + vmName + "\tin exclude list so continue ");
                                        continue;
                                    }

                                    // The state comes from "status:state", else "vm:status"; "up"
                                    // in any case gives 1, any other non-blank text 0, and no
                                    // value leaves -5.0.
                                    String vmUpSt = (String) statusHT.get("status:state");
                                    if(vmUpSt == null) vmUpSt = (String) statusHT.get("vm:status");
                                    if((vmUpSt != null) && (vmUpSt.trim().length() > 0)) {
                                        if(vmUpSt.trim().equalsIgnoreCase("up")) vmUp = 1.0;
                                        else vmUp = 0.0;
                                    }

                                    // "true" in any case gives 1, other non-blank text 0.
                                    String statelessSt = (String) statusHT.get("vm:stateless");
                                    if((statelessSt != null) && (statelessSt.trim().length() > 0)) {
                                        if(statelessSt.trim().equalsIgnoreCase("true")) stateless = 1.0;
                                        else stateless = 0.0;
                                    }

                                    // The "topology:cores" value is stored as coresPerSocket; times
                                    // the socket count it is the multiplier for the CPU share.
                                    String coresPerSocketSt = (String) statusHT.get("topology:cores");
                                    if((coresPerSocketSt != null) && (coresPerSocketSt.trim().length() > 0)) {
                                        coresPerSocketSt = coresPerSocketSt.trim();
                                        try {
                                            coresPerSocket = Double.parseDouble(coresPerSocketSt);
                                        }
                                        catch(Exception e) {
                                            // An unparsable core count becomes 0, not -5.0; then
                                            // vcpuCount stays 0 and the CPU share, if computed, is
                                            // 0.
                                            coresPerSocket = 0.0;
                                        }
                                    }
                                    // vcpuCount is multiplied by the socket count only when cores
                                    // are above 0 and the sockets value parses, e.g. 2 cores and 4
                                    // sockets give 8; a bad sockets value leaves 2.
                                    double vcpuCount = coresPerSocket;
                                    String socketsSt = (String) statusHT.get("topology:sockets");
                                    try {
                                        if((socketsSt != null) && (coresPerSocket > 0)) vcpuCount = coresPerSocket * Double.parseDouble(socketsSt.trim());
                                    }
                                    catch(Exception e) {
                                    }

                                    String guaranteedMemSizeSt = (String) statusHT.get("memory_policy:guaranteed");
                                    if((guaranteedMemSizeSt != null) && (guaranteedMemSizeSt.trim().length() > 0)) {
                                        guaranteedMemSizeSt = guaranteedMemSizeSt.trim();
                                        try {
                                            // The guaranteed memory is converted from bytes to MB,
                                            // e.g. 1073741824 gives 1024.
                                            guaranteedMemSize = Double.parseDouble(guaranteedMemSizeSt)/convertMB;
                                        }
                                        catch(Exception e) {
                                            guaranteedMemSize = 0.0;
                                        }
                                    }

                                    // Each statistic is a Hashtable with "statistic:name" and
                                    // "value:datum"; only five names are used, and a later entry
                                    // with the same name overwrites an earlier one.
                                    ArrayList statList = (ArrayList)measureHashTable.get(vmName + ":VmStatisticsOut:" + reportingName);
                                    if((statList != null) && (statList.size() > 0)) {
                                        int stCnt = statList.size();
                                        for(int k = 0; k < stCnt; k++) {
                                            Hashtable statHT = (Hashtable)statList.get(k);
                                            if((statHT == null) || (statHT.size() == 0)) {
                                                continue;
                                            }
                                            String name = (String) statHT.get("statistic:name");
                                            if((name == null) || (name.trim().length() == 0)) continue;
                                            name = name.trim();
                                            if(name.equalsIgnoreCase("cpu.current.hypervisor")) {
                                                String datum = (String) statHT.get("value:datum");
                                                // continue moves on to the next statistic, so a
                                                // blank datum leaves the measure at -5.0.
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    cpuHypervisor = Double.parseDouble(datum);
                                                }
                                                catch(Exception e) {
                                                }
                                            }
                                            else if(name.equalsIgnoreCase("cpu.current.guest")) {
                                                String datum = (String) statHT.get("value:datum");
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    cpuGuest = Double.parseDouble(datum);
                                                    // The guest CPU value is capped at 100, e.g. 130 is
                                                    // reported as 100.
                                                    if(cpuGuest > 100) cpuGuest = 100;
                                                }
                                                catch(Exception e) {
                                                }
                                            }
                                            else if(name.equalsIgnoreCase("cpu.current.total")) {
                                                String datum = (String) statHT.get("value:datum");
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    cpuTotal = Double.parseDouble(datum);
                                                }
                                                catch(Exception e) {
                                                }
                                            }
                                            else if(name.equalsIgnoreCase("memory.installed")) {
                                                String datum = (String) statHT.get("value:datum");
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    memInstalled = Double.parseDouble(datum);
                                                }
                                                catch(Exception e) {
                                                }
                                            }
                                            else if(name.equalsIgnoreCase("memory.used")) {
                                                String datum = (String) statHT.get("value:datum");
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    memUsed = Double.parseDouble(datum);
                                                }
                                                catch(Exception e) {
                                                }
                                            }
                                        }
                                    }


                                    // Once a disk list exists, diskSize starts at 0, so a VM with
                                    // disks but no usable sizes reports 0 rather than -5.0.
                                    ArrayList diskList = (ArrayList)measureHashTable.get(vmName + ":VmDiskOut:" + reportingName);
                                    if((diskList != null) && (diskList.size() > 0)) {
                                        int diskCnt = diskList.size();
                                        diskSize = 0.0;
                                        for(int dh = 0; dh < diskCnt; dh++) {
                                            Hashtable diskHt = (Hashtable)diskList.get(dh);
                                            if((diskHt == null) || (diskHt.size() == 0)) {
                                                continue;
                                            }
                                            // Each disk overwrites diskStatus, so it reflects the
                                            // last disk with a state; "ok" gives 1, anything else
                                            // 0.
                                            String diskName = (String) diskHt.get("status:state");
                                            if(diskName == null) diskName = (String) diskHt.get("disk:status");
                                            if((diskName != null) && (diskName.trim().length() > 0)) {
                                                if(diskName.trim().equalsIgnoreCase("ok")) diskStatus = 1.0;
                                                else diskStatus = 0.0;
                                            }
                                            // The size comes from "disk:size", else
                                            // "disk:total_size".
                                            diskName = (String) diskHt.get("disk:size");
                                            if(diskName == null) diskName = (String) diskHt.get("disk:total_size");
                                            if((diskName != null) && (diskName.trim().length() > 0)) {
                                                diskName = diskName.trim();
                                                try {
                                                    // Bytes become GB and are summed over disks, e.g.
                                                    // 21474836480 and 10737418240 give 20 + 10 = 30;
                                                    // zero or negative sizes are ignored.
                                                    double diskSizeTmp = Double.parseDouble(diskName)/(1024*1024*1024);
                                                    if(diskSizeTmp > 0) diskSize +=  diskSizeTmp;
                                                }
                                                catch(Exception e1) {
                                                }
                                            }
                                        }
                                    }


                                    // Both read and write sums start at 0 together when this list
                                    // exists, which lets the later total check pass for both at
                                    // once.
                                    diskList = (ArrayList)measureHashTable.get(vmName + ":VmDiskStatisticsOut:" + reportingName);
                                    if((diskList != null) && (diskList.size() > 0)) {
                                        int diskCnt = diskList.size();
                                        diskReadThroughput = 0.0;
                                        diskWriteThroughput = 0.0;
                                        for(int dh = 0; dh < diskCnt; dh++) {
                                            Hashtable diskHt = (Hashtable)diskList.get(dh);
                                            if((diskHt == null) || (diskHt.size() == 0)) continue;
                                            String diskName = (String) diskHt.get("statistic:name");
                                            if((diskName == null) || (diskName.trim().length() == 0)) continue;
                                            diskName = diskName.trim();
                                            if(diskName.equalsIgnoreCase("data.current.read")) {
                                                String datum = (String) diskHt.get("value:datum");
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    double diskReadTmp = Double.parseDouble(datum);
                                                    // Only positive values are added, so idle disks
                                                    // contribute nothing.
                                                    if(diskReadTmp > 0) diskReadThroughput = diskReadTmp + diskReadThroughput;
                                                }
                                                catch(Exception e1) {
                                                }
                                            }
                                            else if(diskName.equalsIgnoreCase("data.current.write")) {
                                                String datum = (String) diskHt.get("value:datum");
                                                if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                datum = datum.trim();
                                                try {
                                                    double diskWriteTmp = Double.parseDouble(datum);
                                                    if(diskWriteTmp > 0) diskWriteThroughput = diskWriteTmp + diskWriteThroughput;
                                                }
                                                catch(Exception e1) {
                                                }
                                            }
                                        }
                                    }


                                    // Each NIC's statistics are stored separately under vmName +
                                    // ":" + nicName + ":VmNicsStatisticsOut:" + reportingName, so
                                    // the NIC name is needed to find them.
                                    ArrayList nicList = (ArrayList)measureHashTable.get(vmName + ":VmNicsOut:" + reportingName);
                                    if((nicList != null) && (nicList.size() > 0)) {
                                        int nicCnt = nicList.size();
                                        nicTxThroughput = 0.0;
                                        nicRxThroughput = 0.0;
                                        for(int nh = 0; nh < nicCnt; nh++) {
                                            Hashtable nicHt = (Hashtable)nicList.get(nh);
                                            if((nicHt == null) || (nicHt.size() == 0)) {
                                                continue;
                                            }
                                            String nicName = (String) nicHt.get("nic:name");
                                            if((nicName == null) || (nicName.length() == 0)) continue;
                                            nicName = nicName.trim();
                                            ArrayList nicStatList = (ArrayList)measureHashTable.get(vmName + ":" + nicName + ":VmNicsStatisticsOut:" + reportingName);
                                            // A NIC without statistics is skipped; the tx and rx
                                            // sums stay at the 0 they were set to above.
                                            if((nicStatList == null) || (nicStatList.size() == 0)) continue;

                                            int nicStCnt = nicStatList.size();
                                            for(int nk = 0; nk < nicStCnt; nk++) {
                                                Hashtable nicStatHT = (Hashtable)nicStatList.get(nk);
                                                if((nicStatHT == null) || (nicStatHT.size() == 0)) continue;
                                                String name = (String) nicStatHT.get("statistic:name");
                                                if((name == null) || (name.trim().length() == 0)) continue;
                                                if(name.equalsIgnoreCase("data.current.tx")) {
                                                    String datum = (String) nicStatHT.get("value:datum");
                                                    if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                    datum = datum.trim();
                                                    try {
                                                        double diskTx = Double.parseDouble(datum);
                                                        // Zero values are accepted here; tx and rx sums are
                                                        // reported without the convertMB scaling applied to
                                                        // disk values.
                                                        if(diskTx >= 0) nicTxThroughput = diskTx + nicTxThroughput;
                                                    }
                                                    catch(Exception e1) {
                                                    }
                                                }
                                                else if(name.equalsIgnoreCase("data.current.rx")) {
                                                    String datum = (String) nicStatHT.get("value:datum");
                                                    if((datum == null) || (datum.trim().length() <= 0)) continue;
                                                    datum = datum.trim();
                                                    try {
                                                        double diskRx = Double.parseDouble(datum);
                                                        if(diskRx >= 0) nicRxThroughput = diskRx + nicRxThroughput;
                                                    }
                                                    catch(Exception e1) {
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Memory is scaled to MB and a percentage used is derived,
                                    // e.g. 4294967296 installed and 1073741824 used give 4096 MB,
                                    // 1024 MB and 25.
                                    if((memInstalled != -5.0) && (memUsed != -5.0)) {
                                        memInstalled = memInstalled / convertMB;
                                        memUsed = memUsed / convertMB;
                                        memUsedPer = (memUsed * 100)/ memInstalled;
                                    }

                                    // Read and write are scaled to MB and summed, e.g. 2097152
                                    // read and 1048576 write give 2 + 1 = 3.
                                    if((diskReadThroughput != -5.0) && (diskWriteThroughput != -5.0)) {
                                        diskReadThroughput = diskReadThroughput / convertMB;
                                        diskWriteThroughput = diskWriteThroughput / convertMB;
                                        diskIOThroughput = diskReadThroughput + diskWriteThroughput;
                                    }

                                    // The NIC total is computed only when the NIC list was
                                    // present, as both sums are set together there.
                                    if((nicTxThroughput != -5.0) && (nicRxThroughput != -5.0)) {
                                        nicTotalThroughput = nicTxThroughput +  nicRxThroughput;
                                    }

                                    // cpuShareUsedPer needs both the VM core count and a host CPU
                                    // count above 0; otherwise it stays -5.0.
                                    if(cpuTotal != -5.0) {
                                        // When the total exceeds 100, each CPU value is rescaled
                                        // so the total becomes 100, e.g. total 200 with hypervisor
                                        // 50 and guest 100 gives 25, 50 and 100.
                                        if(cpuTotal > 100) {
                                            // scale the cpu values relative to the total
                                            cpuHypervisor = cpuHypervisor*100/cpuTotal;
                                            cpuGuest = cpuGuest*100/cpuTotal;
                                            cpuTotal = cpuTotal*100/cpuTotal;
                                            // CPU share = total * vCPUs (sockets * cores) / host
                                            // CPUs; 50% on 2 vCPUs of a 16-CPU host gives 6.25.
                                            if((coresPerSocket != -5.0) && (hostCPUCountInt > 0)) cpuShareUsedPer = (cpuTotal*(vcpuCount))/(hostCPUCountInt);
                                        }
                                        else if((coresPerSocket != -5.0) && (hostCPUCountInt > 0)) cpuShareUsedPer = (cpuTotal*(vcpuCount))/(hostCPUCountInt);
                                    }

                                    // With the filter on, VMs whose state is not "up", including
                                    // those with no state (-5.0), are left out.
                                    if((reportOnlyPoweredOnVm == false) || (vmUp == 1) ) {
                                        // The order of these 19 values is fixed and counted by
                                        // setMeasureCount(19) in the constructor; adding or
                                        // reordering a value must change both.
                                        ArrayList tmpMeasureList = new ArrayList();
                                        tmpMeasureList.add(new Double(vmUp));
                                        tmpMeasureList.add(new Double(stateless));
                                        tmpMeasureList.add(new Double(coresPerSocket));
                                        tmpMeasureList.add(new Double(cpuHypervisor));
                                        tmpMeasureList.add(new Double(cpuGuest));
                                        tmpMeasureList.add(new Double(cpuTotal));
                                        tmpMeasureList.add(new Double(cpuShareUsedPer));
                                        tmpMeasureList.add(new Double(memInstalled));
                                        tmpMeasureList.add(new Double(memUsed));
                                        tmpMeasureList.add(new Double(memUsedPer));
                                        tmpMeasureList.add(new Double(guaranteedMemSize));
                                        tmpMeasureList.add(new Double(diskStatus));
                                        tmpMeasureList.add(new Double(diskSize));
                                        tmpMeasureList.add(new Double(diskReadThroughput));
                                        tmpMeasureList.add(new Double(diskWriteThroughput));
                                        tmpMeasureList.add(new Double(diskIOThroughput));

                                        tmpMeasureList.add(new Double(nicTxThroughput));
                                        tmpMeasureList.add(new Double(nicRxThroughput));
                                        tmpMeasureList.add(new Double(nicTotalThroughput));

                                        // One row per VM, keyed by its name.
                                        addNewMeasure(vmName, tmpMeasureList);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // An exception stops the remaining VMs for this pass; rows already passed to
            // addNewMeasure were added before it.
            String errMessage = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile(entity, "Error", errMessage);
        }
    }

    /**
     * Lower-cases the VM name and tests it against each stored pattern with isPatternMatch,
     * returning true at the first match and false when the list is empty.
     */
    public boolean isVmInExcludeList(String nodeName) {
        boolean flag = false;
        if((excludeVmList != null) && (excludeVmList.size() > 0)) {
            int size = excludeVmList.size();
            for(int i = 0; i < size; i++) {
                String tmpStr = (String)excludeVmList.get(i);
                if((tmpStr != null) && (isPatternMatch(nodeName.toLowerCase(), tmpStr) == true)) {
                    return true;
                }
            }
        }
        return flag;
    }

    /**
     * The main method.
     */
    public static void main(String args[]) {
       // Builds the test from the command-line arguments and runs a single collection pass.
       new RHEVGuestTest(args).computeMeasures(new Hashtable());
    }
}
