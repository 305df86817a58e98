/*
 * Collects whole-system and per-process data for virtual machine guests. For each guest it picks
 * commands and a way to run them based on the guest's operating system and how the guest is
 * reached, then stores the parsed results in shared tables keyed by VM name. The constructor reads
 * the sampling interval, sample count, feature flags and a CPU limit from parameters.
 * computeMeasuresFor runs once per guest: it hands whole-system parsing to VmgSystemTestHelper and
 * builds the per-process data in systemtest_dd. Windows process output is cached under
 * reportingName plus the guest name. freeTest and stopTest clear the shared tables, and finishWork
 * publishes geoInfoHash to static tables on VmgGeoTestBase.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class VmgSystemTest extends VmgTestBase {

    /**
     * Number of samples passed to the Linux and AIX commands; replaced by the "count" parameter
     * unless that is empty or "none".
     */
    public int repeat = 2;
    /**
     * Sampling interval passed to the Linux and AIX commands; replaced by the "intervals"
     * parameter unless that is empty or "none".
     */
    public int period = 3;
    /**
     * When true, getdd_values also runs a top command and replaces the ps CPU list with lines
     * built from both outputs.
     */
    private boolean use_top_forDD = false;
    /**
     * Parsed from "cpu_utilization_in_percent"; falls back to 25.0 when the text is not a number.
     */
    public double cpu_util_limit = 25.0;

    /**
     * Emptied by stopTest.
     */
    public Hashtable htLinuxGuestsInfo = new Hashtable();

    /**
     * finishWork publishes a copy of this table and then replaces it with an empty one, so each
     * cycle starts fresh.
     */
    public Hashtable geoInfoHash = new Hashtable();

    /**
     * Keyed by VM name. The value is an ArrayList of per-process rows for Windows guests, a
     * Hashtable of "mem", "cpu" and "pro" lists for Linux and Solaris, or "mem", "cpu" and
     * "rssout" lists for AIX.
     */
    public Hashtable systemtest_dd = new Hashtable();
    /**
     * Every non-null guest passed to computeMeasuresFor, keyed by VM name; a later guest with the
     * same name replaces the earlier one.
     */
    public Hashtable vmGuests = new Hashtable();

    public boolean is5_3Mgr = true;

    /**
     * Set from "enable_memory_diagnosis". Only "True" or "Yes" turn it on, in any case; a missing
     * parameter leaves it false.
     */
    public boolean isEnabledFreeMemDD = false;
    public Hashtable ddExecuteForVmsHash = new Hashtable();
    /**
     * Maps a VM name to a table of pid to process path, filled by getPidAndProcessPathHash.
     */
    public Hashtable vmPidToProcessPathHash = new Hashtable();

    /**
     * Set from "use_ps_for_aix" and true by default; a non-empty value other than true, yes or y
     * turns it off.
     */
    public boolean use_ps_aix = true;

    /**
     * Empty or "none" parameters keep the field defaults. The interval and count go through
     * Integer.parseInt with no catch, so non-numeric text there throws out of the constructor; the
     * CPU limit instead falls back to 25.0.
     */
    public VmgSystemTest(String args[]) {
        super(args);

        String intervals = getValueForParam("intervals");
        if (intervals != null && intervals.length() > 0 && !intervals.equals("none")) {
            period = Integer.parseInt(intervals);
        }

        String count = getValueForParam("count");
        if (count != null && count.length() > 0 && !count.equals("none")) {
            repeat = Integer.parseInt(count);
        }

        String enable_memory_diagnosis = getValueForParam("enable_memory_diagnosis");
        if (enable_memory_diagnosis != null && enable_memory_diagnosis.length() > 0 ) {
            if(enable_memory_diagnosis.equalsIgnoreCase("True") ||
                enable_memory_diagnosis.equalsIgnoreCase("Yes")){
                isEnabledFreeMemDD = true;
            }else{
                isEnabledFreeMemDD = false;
            }
        }

        String valUseTopForDD = getValueForParam("use_top_for_DD");
        // Accepts "Y" as well as True and Yes, which the memory diagnosis flag does not.
        if (valUseTopForDD != null && valUseTopForDD.length() > 0 ) {
            if ((valUseTopForDD != null) && (valUseTopForDD.equalsIgnoreCase("True") || valUseTopForDD.equalsIgnoreCase("Yes")
                || valUseTopForDD.equalsIgnoreCase("Y")) ) {
                use_top_forDD = true;
            } else {
                use_top_forDD = false;
            }
        }

        String useps = getValueForParam("use_ps_for_aix");
        if (useps != null && useps.length() > 0) {
            // The value is trimmed first, so " yes " still counts as true.
            useps = useps.trim();
            if (useps != null && (useps.equalsIgnoreCase("true") || useps.equalsIgnoreCase("yes") ||
                useps.equalsIgnoreCase("y"))) {
                use_ps_aix = true;
            } else {
                use_ps_aix = false;
            }
        }

        String cpu_utilization_in_percent = getValueForParam("cpu_utilization_in_percent");
        if (cpu_utilization_in_percent != null && cpu_utilization_in_percent.length() > 0 &&
            !cpu_utilization_in_percent.equals("none")) {
            try {
                // For example "abc" gives 25.0, while "none" skips this block and keeps whatever
                // value the field already had.
                cpu_util_limit = Double.parseDouble(cpu_utilization_in_percent);
            } catch(Exception e) {
                cpu_util_limit = 25.0;
            }
        }

        setMeasureCount(8);

    }

    @Override
    public void freeTest() {
        // The two result tables are cleared in place, but the path and dd-execute tables are
        // replaced with new objects, so any code still holding the old objects keeps their
        // contents.
        systemtest_dd.clear();
        vmGuests.clear();
        vmPidToProcessPathHash = new Hashtable();
        ddExecuteForVmsHash = new Hashtable();
    }

    @Override
    public boolean parse(ArrayList out, Hashtable measuresHash) {
        // Returns true without reading its arguments.
        return true;
    }



    @Override
    public void computeMeasuresFor(VmGuest vmg) {
        if (vmg == null)
            return;

        String tmpVmName = vmg.getVmName();
        vmGuests.put(tmpVmName, vmg);

        Hashtable systemtest = new Hashtable();
        // getProcessInfo reads the guest back from this table under "vmg", so this entry must be
        // present before it runs.
        systemtest.put("vmg", vmg);


        ArrayList systest = null;
        ArrayList process_each = null;

        ArrayList application_output = null;

        VmgSystemTestHelper test_help = new VmgSystemTestHelper(this);

        ArrayList process_each_temp = null;

        String osName = vmg.getVmName();
        String guestIp = vmg.getIpAddress();

        Hashtable ps_lookup_pid_process_name_table = null;

        boolean isCachedData = true;
        // For example, reportingName "esx1" and guest "web01" give the key "esx1:web01". When the
        // cache reports valid data, the process list is taken from the cache and the dd command is
        // not run again this cycle.
        String cacheKey = reportingName + ":" + osName;
        isCachedData = getValidOutput(cacheKey);
        if (isCachedData) {
            process_each = getFromCache(cacheKey);
        }

        // Windows guest that is the agent's own host: commands run locally
        if (isMyOsWindows && eGAgentIpAddressList != null && guestIp != null && eGAgentIpAddressList.contains(guestIp) &&  vmg.isOperatingSystem(0)) {

            // These are the localhost variants of the commands. They run through getCommandOutput
            // with only the command string, not through the hypervisor objects.
            CommandInfo windowsTestCommand = VmCommands.getVmgSystemTestCmdForLocalhost(vmg);
            CommandInfo ddCommand = VmCommands.getVmgSystemTestDDCmdForLocalhost(vmg);
            CommandInfo prosssLookUpCmd = VmCommands.getVmgSystemTestDDCmdToGetProcessPath(vmg);

            CommandInfo intSsnMonitorcmdObj = VmCommands.getVmgApplicationTestCommand(vmg);

            // If esx is set, VmHelper is used; otherwise EsxHelper is used. The lookup,
            // application and dd commands run only when the system command returned at least one
            // line, so on a failed run process_each stays as it came from the cache, possibly
            // null.
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();
                systest = vmHelper.getCommandOutput(windowsTestCommand.getCommand());
                if (systest != null && systest.size() > 0) {
                    process_each_temp = vmHelper.getCommandOutput(prosssLookUpCmd.getCommand());
                    application_output = vmHelper.getCommandOutput(intSsnMonitorcmdObj.getCommand());

                    // A fresh result, even null or empty, is written back to the cache under the
                    // same key.
                    if (!isCachedData) {
                        process_each = vmHelper.getCommandOutput(ddCommand.getCommand());
                        addToCache(cacheKey, process_each);
                    }
                }
            } else {
                EsxHelper esxHelper = EsxHelper.getEsxHelper();
                systest = esxHelper.getCommandOutput(windowsTestCommand.getCommand());
                if (systest != null && systest.size() > 0) {
                    process_each_temp = esxHelper.getCommandOutput(prosssLookUpCmd.getCommand());
                    application_output = esxHelper.getCommandOutput(intSsnMonitorcmdObj.getCommand());

                    if (!isCachedData) {
                        process_each = esxHelper.getCommandOutput(ddCommand.getCommand());
                        addToCache(cacheKey, process_each);
                    }
                }
            }

            // Without lookup output the mapping table stays null, and getProcessInfo keeps the
            // process names returned by the dd helper.
            if(process_each_temp != null && process_each_temp.size() > 0) {
                ps_lookup_pid_process_name_table = getPidAndProcessMapping(process_each_temp);
            }

            if (application_output != null && application_output.size() > 0) {
                getPidAndProcessPathHash(tmpVmName, application_output);
            }
            // getProcessInfo receives test_help.maxCPU as it stands after parseWindowsOutput, so
            // the parse must come first.
            test_help.parseWindowsOutput(systest, systemtest);
            getProcessInfo(process_each, systemtest, test_help.maxCPU, ps_lookup_pid_process_name_table);
        } else {
            // Remote Windows guest. A guest that matches none of operating system codes 0, 1, 2 or
            // 4 is only recorded in vmGuests and gets no process data.
            if (vmg.isOperatingSystem(0)) {	// Windows
                CommandInfo windowsTestCommand = VmCommands.getVmgSystemTestCommand(vmg);
                // Remote Windows guests use the CPU list command as their dd command instead of
                // the localhost dd command.
                CommandInfo ddCommand = VmCommands.getGetCpuCommand(vmg);
                CommandInfo prosssLookUpCmd = VmCommands.getVmgSystemTestDDCmdToGetProcessPath(vmg);

                CommandInfo intSsnMonitorcmdObj = VmCommands.getVmgApplicationTestCommand(vmg);

                // Any inside view other than wmi or tcp sends the commands through the hypervisor
                // helpers.
                if (!vmg.getInsideView().equalsIgnoreCase("wmi") && !vmg.getInsideView().equalsIgnoreCase("tcp")) {
                    if (esx != null) {
                        VmHelper vmHelper = VmHelper.getVmHelper();
                        systest = vmHelper.getCommandOutput(esx, vmg, windowsTestCommand);

                        if (systest != null && (systest.size() > 0)) {
                            process_each_temp = vmHelper.getCommandOutput(esx, vmg, prosssLookUpCmd);
                            application_output = vmHelper.getCommandOutput(esx, vmg, intSsnMonitorcmdObj);

                            if (!isCachedData) {
                                process_each = vmHelper.getCommandOutput(esx, vmg, ddCommand);
                                addToCache(cacheKey, process_each);
                            }
                        }
                    } else {
                        EsxHelper esxHelper = EsxHelper.getEsxHelper();
                        systest = esxHelper.getCommandOutput(esxi, vmg, windowsTestCommand);

                        if (systest != null && systest.size() > 0) {
                            process_each_temp = esxHelper.getCommandOutput(esxi, vmg, prosssLookUpCmd);
                            application_output = esxHelper.getCommandOutput(esxi, vmg, intSsnMonitorcmdObj);

                            if (!isCachedData) {
                                process_each = esxHelper.getCommandOutput(esxi, vmg, ddCommand);
                                addToCache(cacheKey, process_each);
                            }
                        }
                    }
                    // This parse runs even when systest is null or empty.
                    test_help.parseWindowsOutput(systest, systemtest);

                    if(process_each_temp != null && process_each_temp.size() > 0) {
                        ps_lookup_pid_process_name_table = getPidAndProcessMapping(process_each_temp);
                    }
                    if (application_output != null && application_output.size() > 0) {
                        getPidAndProcessPathHash(tmpVmName, application_output);
                    }
                    getProcessInfo(process_each, systemtest, test_help.maxCPU, ps_lookup_pid_process_name_table);
                } else {	// inside view over WMI / TCP
                    // Over wmi or tcp, every command goes through getVmgTestResult. Any exception
                    // ends processing for this guest with no process data stored, though the guest
                    // stays in vmGuests.
                    try {
                        systest = getVmgTestResult(vmg, windowsTestCommand);
                        if (systest != null) {
                            test_help.parseWindowsOutput(systest, systemtest);

                            ArrayList systatest_temp = new ArrayList();

                            // No process-path lookup command is run on this path; only the
                            // application output feeds the path table.
                            application_output = getVmgTestResult(vmg, intSsnMonitorcmdObj);
                            if (!isCachedData) {
                                process_each = getVmgTestResult(vmg, ddCommand);
                                addToCache(cacheKey, process_each);
                            }

                            if(systatest_temp != null && systatest_temp.size() > 0) {
                                ps_lookup_pid_process_name_table = getPidAndProcessMapping(systatest_temp);
                            }
                            if (application_output != null && application_output.size() > 0) {
                                getPidAndProcessPathHash(tmpVmName, application_output);
                            }
                            getProcessInfo(process_each, systemtest, test_help.maxCPU, ps_lookup_pid_process_name_table);
                        }
                    } catch (Exception ex) {
                        return;
                    }
                }
            } else if (vmg.isOperatingSystem(1)) {	// Linux
                // The Linux command takes repeat before period, while the AIX vmstat command below
                // takes period before repeat.
                CommandInfo linuxTestCommand = VmCommands.getVmgSystemTestLinuxCommand(vmg, repeat, period);
                if (vmg.getInsideView().equalsIgnoreCase("wmi") || vmg.getInsideView().equalsIgnoreCase("tcp")) {
                    // Only a wmi/tcp guest with a blank user or "none" runs the command through
                    // getVmgTestResult. A guest with credentials calls parseLinuxOutput with only
                    // the result table. Exceptions on the getVmgTestResult path are swallowed, so
                    // getdd_values still runs.
                    if ((vmg.getUser().trim().length() == 0) || vmg.getUser().equalsIgnoreCase("none")) {
                        try {
                            ArrayList linuxall = getVmgTestResult(vmg, linuxTestCommand);
                            test_help.parseLinuxVmOutput(linuxall, systemtest);
                        } catch (Exception ex) {
                        }
                    } else {
                        test_help.parseLinuxOutput(systemtest);
                    }
                } else {
                    test_help.parseLinuxOutput(systemtest);
                }
                // The Linux raw memory, CPU and processor-count lists are stored in systemtest_dd
                // rather than turned into rows here.
                getdd_values(esx, esxi, vmg, test_help.maxCPU);
            } else if (vmg.isOperatingSystem(2)) { // Solaris
                test_help.parseSolarisOutput(systemtest);

                getdd_values(esx, esxi, vmg, test_help.maxCPU);
            }else if (vmg.isOperatingSystem(4)) { 		// AIX
                // AIX guests run vmstat through the same esx/esxi helper choice as the other
                // branches.
                CommandInfo aixTestCommand = VmCommands.getVmgSystemTestCommand_vmstat(vmg, period, repeat);

                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    systest = vmHelper.getCommandOutput(esx, vmg, aixTestCommand);
                } else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    systest = esxHelper.getCommandOutput(esxi, vmg, aixTestCommand);
                }
                test_help.parseAixOutput(systest, systemtest);

                // getDD_forLparAix stores raw CPU, memory and rss lists for AIX in systemtest_dd.
                getDD_forLparAix(esx, esxi, vmg);

            }
        }
    }

    /**
     * Each line is split on ";" keeping empty fields. Field 1 is the pid, field 2 the path and
     * field 3 the fallback path. Lines with fewer than four fields or a blank pid are skipped. Any
     * exception prints a stack trace and stores nothing for this call.
     */
    public void getPidAndProcessPathHash(String vmname, ArrayList processpath) {
        try {
            Hashtable temphash = new Hashtable();

            int size = processpath.size();
            for (int i=0; i<size; i++) {
                String temp = (String)processpath.get(i);
                if(temp != null && temp.trim().length() > 0) {
                    temp = temp.trim();
                    // For example "x;1234;;C:\app.exe" gives f = [x, 1234, "", C:\app.exe], so pid
                    // 1234 maps to C:\app.exe.
                    String[] f = temp.split(";", -1);
                    if(f.length > 3) {
                        String pid = f[1];
                        if(pid != null && pid.trim().length() > 0) {
                            String s1 = f[2];
                            String s2 = f[3];
                            // The second field is used when the first is blank; empty fields
                            // are kept, so an empty first path arrives blank.
                            if (s1 == null || s1.trim().length() == 0) {
                                s1 = s2;
                            }
                            // If both path fields are blank, the pid maps to an empty string.
                            temphash.put(pid.trim(), s1.trim());
                        }
                    }
                }
            }

            if(temphash != null && temphash.size() > 0) {
                // A copy replaces any earlier table for this VM. Output that yields no entries
                // leaves the VM's previous table in place.
                vmPidToProcessPathHash.put(vmname, new Hashtable(temphash));
            }
        } catch(Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the test from command-line arguments and runs computeMeasures with an empty condition
     * table.
     */
    public static void main(String[] args) {
        VmgSystemTest systemtest = new VmgSystemTest(args);
        Hashtable vm_condition = new Hashtable();
        systemtest.computeMeasures(vm_condition);
    }

    /**
     * Stores the memory list, CPU list and processor-count output under "mem", "cpu" and "pro" for
     * the VM. These lists are raw command lines, not parsed rows. The maxCPU argument is not read
     * in this body.
     */
    private void getdd_values(ESXInfo esx, ESX3iInfo esxi, VmGuest vm, double maxCPU) {
            CommandInfo mem_command = VmCommands.getMemListCommand(vm);
            CommandInfo cpu_command = VmCommands.getCpuListCommand(vm);

            CommandInfo linuxProcCmd = VmCommands.getLinuxNumProcessors(vm);
            CommandInfo top_command = null;
            if (use_top_forDD) {
                top_command = VmCommands.getVmgSystemTestCommand_top(vm);
            }

            ArrayList mem = new ArrayList();
            ArrayList cpu = new ArrayList();
            ArrayList pro = new ArrayList();
            ArrayList temp = new ArrayList();

            // The hypervisor helpers are used unless all three hold: the inside view is wmi or
            // tcp, the guest is Linux, and the user is blank or "none". Only that case goes
            // through getVmgTestResult.
            if ((!vm.getInsideView().equalsIgnoreCase("wmi") && !vm.getInsideView().equalsIgnoreCase("tcp")) || !vm.isOperatingSystem(1) || (vm.getUser().trim().length() != 0 && !vm.getUser().equalsIgnoreCase("none"))) {
                if (esx != null) {
                    VmHelper vmHelper = VmHelper.getVmHelper();
                    mem = vmHelper.getCommandOutput(esx, vm, mem_command);
                    cpu = vmHelper.getCommandOutput(esx, vm, cpu_command);

                    pro = vmHelper.getCommandOutput(esx, vm, linuxProcCmd);
                    if (use_top_forDD) {
                        temp = vmHelper.getCommandOutput(esx, vm, top_command);
                        // If the ps lines yield no pid table, cpu keeps the plain ps output.
                        // Otherwise it is replaced by the combined top lines, which can be null
                        // when the top output is empty or fails to parse.
                        Hashtable output_ps = parseOutputForPsCommand(cpu);
                        if (output_ps != null && output_ps.size() > 0) {
                            cpu = parseOutputForTopCommand(output_ps, temp);
                        }
                    }
                } else {
                    EsxHelper esxHelper = EsxHelper.getEsxHelper();
                    mem = esxHelper.getCommandOutput(esxi, vm, mem_command);
                    cpu = esxHelper.getCommandOutput(esxi, vm, cpu_command);

                    pro = esxHelper.getCommandOutput(esxi, vm, linuxProcCmd);

                    if (use_top_forDD) {
                        temp  = esxHelper.getCommandOutput(esxi, vm, top_command);
                        Hashtable output_ps = parseOutputForPsCommand(cpu);
                        if (output_ps != null && output_ps.size() > 0) {
                            cpu = parseOutputForTopCommand(output_ps, temp);
                        }
                    }
                }
            } else {	// Linux guest over WMI / TCP without credentials
                mem = getVmgTestResult(vm, mem_command);
                cpu = getVmgTestResult(vm, cpu_command);

                pro = getVmgTestResult(vm, linuxProcCmd);
                if (use_top_forDD) {
                    temp  = getVmgTestResult(vm, top_command);
                    Hashtable output_ps = parseOutputForPsCommand(cpu);
                    if (output_ps != null && output_ps.size() > 0) cpu = parseOutputForTopCommand(output_ps, temp);
                }
            }

            Hashtable out = new Hashtable();

            // Null outputs become empty lists so that the stored table always holds all three
            // keys.
            if (mem == null) {
                mem = new ArrayList();
            }
            if (cpu == null) {
                cpu = new ArrayList();
            }
            if (pro == null) {
                pro = new ArrayList();
            }

            out.put("mem", mem);
            out.put("cpu", cpu);
            out.put("pro", pro);


            String vm_name = vm.getVmName();
            systemtest_dd.put(vm_name, out);
        }

    /**
     * Expects ps lines of the form "pid user cpu command...". It returns null for null or empty
     * input, and also as soon as any single line is null or empty, which discards the whole
     * result. Lines with fewer than four tokens are skipped.
     */
    private Hashtable parseOutputForPsCommand(ArrayList cpus) {

        Hashtable ht = new Hashtable();

        if (cpus == null || cpus.size() == 0) {
            return null;
        }

        int size = cpus.size();
        for (int i=0; i<size; i++) {
            String s = (String)cpus.get(i);
            if (s == null || s.length() == 0) {
                return null;
            } else {
                s = s.trim();
            }
            StringTokenizer st = new StringTokenizer(s, " ");
            int number = st.countTokens();

            if (number >= 4) {
                String pid = st.nextToken();
                String user = st.nextToken();
                String cpu = st.nextToken();
                String command = st.nextToken();
                while (st.hasMoreTokens()) {
                    // Extra tokens are joined without spaces; for example "412 root 0.3 java
                    // -Xmx1g" maps "412" to "java-Xmx1g".
                    command += st.nextToken();
                }
                ht.put(pid, command);
            }
        }

        return ht;
    }

    /**
     * Returns one "pid cpu command" line for each top row whose pid is in the ps table, using the
     * ps command text. Returns null if either input is empty or if any exception occurs, for
     * example a null line. A pid that appears in several iterations of top output produces several
     * lines.
     */
    private ArrayList parseOutputForTopCommand(Hashtable processes, ArrayList temp) {

        ArrayList out = new ArrayList();

        if (processes == null || processes.size() == 0) {
            return null;
        }
        if (temp == null || temp.size() == 0) {
            return null;
        }

        int size = temp.size();
        try {
            for (int i=0; i<size; i++) {
                String s = (String)temp.get(i);

                /**
                    Sample output for 'top -b -n 2'
                    -----------------------------------
                    top - 11:18:37 up 1 day, 1 min,  4 users,  load average: 0.18, 0.15, 0.14
                    Tasks: 136 total,   2 running, 133 sleeping,   1 stopped,   0 zombie
                    Cpu(s):  2.2%us,  0.5%sy,  1.2%ni, 95.7%id,  0.1%wa,  0.0%hi,  0.4%si,  0.1%st
                    Mem:   4048872k total,   425616k used,  3623256k free,    38088k buffers
                    Swap:  4192956k total,        0k used,  4192956k free,   126536k cached

                      PID USER      PR  NI  VIRT  RES  SHR S %CPU %MEM    TIME+  COMMAND
                        1 root      15   0 10324  704  600 S  0.0  0.0   0:00.22 init
                        2 root      RT   0     0    0    0 S  0.0  0.0   0:00.04 migration/0
                        3 root      34  19     0    0    0 S  0.0  0.0   0:00.08 ksoftirqd/0
                    ...
                    ...
                */ 

                if (!s.startsWith("top") && !s.startsWith("Tasks") && !s.startsWith("Cpu(s)") && !s.startsWith("Mem") && !s.startsWith("Swap") && !s.startsWith("PID")) {
                    StringTokenizer st = new StringTokenizer(s, " ");
                    int number = st.countTokens();
                    // Process rows need at least 12 tokens. Only the pid and the ninth token
                    // (%CPU) are used, since the command comes from the ps table.
                    if (number >= 12) {
                        String pid = st.nextToken();
                        String user = st.nextToken();
                        String pr = st.nextToken();
                        String ni = st.nextToken();
                        String virt = st.nextToken();
                        String res = st.nextToken();
                        String shr = st.nextToken();
                        String status = st.nextToken();
                        String cpu = st.nextToken();
                        String mem = st.nextToken();
                        String time_plus = st.nextToken();
                        String command = st.nextToken();
                        if (processes.containsKey(pid)) {
                            command = (String) processes.get(pid);
                            out.add(pid +" "+ cpu + " "+command);
                        }
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return out;

    }

    /**
     * Turns the dd helper's "name|cpu|mem|pid" lines into rows of [Long pid, name, Double cpu,
     * Double mem] under the VM name in systemtest_dd. If out is null or empty, it returns without
     * touching systemtest_dd, so any earlier entry for the VM stays. A null helper result stores
     * an empty list.
     */
    private void getProcessInfo(ArrayList out, Hashtable systemtest, double maxCPU, Hashtable lookup_pid_process_name_table) {
        VmGuest vm = (VmGuest) systemtest.get("vmg");
        ArrayList adjusted_data = new ArrayList();

        if (vm == null) {
            return;
        }

        String s = vm.getVmName();

        if (out == null || out.size() == 0) {
            System.out.println("getCommandOutput in getProcessInfo return null....out="+out);
            return;
        }

        VmgSystemTest_DDHelper dd_helper = new VmgSystemTest_DDHelper();
        ArrayList all_process_cpu_mem_info = dd_helper.getProcessValues(out);

        if (all_process_cpu_mem_info == null) {
            systemtest_dd.put(s, adjusted_data);
            return;
        }

        // The -5 starting value means "no idle line seen", and it disables the scaling below.
        double actual_cpu_total = -5;
        StringTokenizer st = null;

        int size = all_process_cpu_mem_info.size();
        for (int i=0; i<size; i++) {
            String output = (String) all_process_cpu_mem_info.get(i);

            if(output == null || output.length() <= 0) {
                continue;
            }

            st = new StringTokenizer(output, "|");
            int number = st.countTokens();
            if (number < 4) {
                continue;
            }

            String temp = st.nextToken();
            if (temp == null) {
                continue;
            }
            String process = temp.toLowerCase();

            // The "_total" summary row is skipped so it is not counted as a process.
            if(process.startsWith("_total")) {
                continue;
            }

            temp = st.nextToken();
            if (temp == null) {
                continue;
            }

            // new Double throws NumberFormatException for non-numeric text, and it is not caught
            // in this method. Values above 100 are capped at 100.
            double cpu = new Double(temp);
            if (cpu > 100) {
                cpu = 100.0;
            }

            if (process.startsWith("idle")) {
                if((cpu >= 0.0)) {
                    // For example, idle 70 gives actual_cpu_total 30. The idle line can appear
                    // anywhere in the output, because scaling runs only after the loop.
                    actual_cpu_total = 100.0 - cpu;
                }
                continue;
            }

            temp = st.nextToken();
            if (temp == null) {
                continue;
            }
            double mem = new Double(temp);

            String pid = st.nextToken();
            // A path from the lookup table replaces the lower-cased name exactly as stored,
            // without lowering its case.
            if(pid != null && lookup_pid_process_name_table != null && lookup_pid_process_name_table.containsKey(pid.trim())){
                String processName = (String)lookup_pid_process_name_table.get(pid.trim());
                if(processName != null && processName.length() > 0) {
                    process = processName;
                }
            }

            Long pid_long = null;
            try {
                // A pid that is not a number is logged and the row is skipped.
                pid_long = new Long(pid);
            } catch(Exception e) {
                System.err.println("Error in SystemTest_DD $$$$$$$ "+output+" "+e.toString());
                System.err.println("Process is "+process);
                System.err.println("CPU is "+cpu);
                System.err.println("Mem "+mem);
                System.err.println("PID is "+pid);
                continue;
            }

            ArrayList a = new ArrayList();
            a.add(pid_long);
            a.add(process);

            // A maxCPU of exactly zero reports every process at zero CPU.
            if (maxCPU == 0) {
                cpu = 0;
            }

            a.add(new Double(cpu));
            a.add(new Double(mem));

            adjusted_data.add(a);
        }

        // scale per-process CPU down to the measured maximum
        if ((maxCPU > 0 && actual_cpu_total > 0) && actual_cpu_total > maxCPU) {
            double diff_factor = maxCPU/actual_cpu_total;
            for (int counter = 0; counter < adjusted_data.size(); counter++) {
                ArrayList alist = (ArrayList) adjusted_data.get(counter);
                if (alist.size() >= 3) {
                    Double dd = (Double) alist.get(2);
                    if (dd != null) {
                        double cpu_util = dd.doubleValue();
                        if (cpu_util > 0) {
                            cpu_util = cpu_util * diff_factor;
                            alist.set(2, new Double(cpu_util));
                        }
                    }
                }
            }
        }

        systemtest_dd.put(s, adjusted_data);
    }

    /**
     * Runs the commands only for AIX guests; any other guest gets empty "mem", "cpu" and "rssout"
     * lists. Null outputs become empty lists.
     */
    private void getDD_forLparAix(ESXInfo esx, ESX3iInfo esxi, VmGuest vm) {
        if (vm == null) return;
        String s = vm.getVmName();

        CommandInfo cpu_command = VmCommands.getCpuListCommand(vm);
        CommandInfo mem_command = VmCommands.getMemListCommand(vm);
        CommandInfo cmd = VmCommands.getMemListCommandForAix(vm);

        ArrayList cpu4aix = null;
        ArrayList mem  = null;
        ArrayList rssout = null;
        Hashtable systest = new Hashtable();
        if (vm.isOperatingSystem(4)) {
            if (esx != null) {
                VmHelper vmHelper = VmHelper.getVmHelper();
                cpu4aix = vmHelper.getCommandOutput(esx, vm, cpu_command);
                mem = vmHelper.getCommandOutput( esx, vm, mem_command);
                rssout = vmHelper.getCommandOutput(esx, vm, cmd);
            } else {
                EsxHelper esxHelper = EsxHelper.getEsxHelper();
                cpu4aix = esxHelper.getCommandOutput(esxi, vm, cpu_command);
                mem = esxHelper.getCommandOutput( esxi, vm, mem_command);
                rssout = esxHelper.getCommandOutput(esxi, vm, cmd);
            }
        }

        if (mem == null) {
            mem = new ArrayList();
        }
        if (cpu4aix == null) {
            cpu4aix = new ArrayList();
        }
        if (rssout == null) {
            rssout = new ArrayList();
        }
        systest.put("mem", mem);
        systest.put("cpu", cpu4aix);
        systest.put("rssout", rssout);

        systemtest_dd.put(s, systest);
    }

    @Override
    public void stopTest() {
        // Clears only the process data and Linux info; vmGuests and the path tables are kept.
        systemtest_dd.clear();
        htLinuxGuestsInfo.clear();
    }

    public static double getRandom() {
        // Uses the last two digits of the clock in milliseconds scaled to 0.00 to 0.99, with a
        // floor of 0.1. For example, 1234567 gives 0.67 and 1234505 gives 0.1.
        double d = (System.currentTimeMillis() % 100) * 0.01;
        if (d < 0.1) d = 0.1;
        return d;
    }

    /**
     * Picks a period within 45 percent either side of orig, truncated toward zero. For orig 60, l
     * is 33 and h is 87; a random value of 0.67 gives 33 + 0.67 * 54 = 69.18, so 69. The 0.1 floor
     * keeps the result at 38 or more.
     */
    public static long getNextPeriod(int orig) {
        double ll = 0.45;
        double hh = ll;

        double h = orig * (1.0 + hh);
        double l = orig * (1.0 - ll);

        double rand = getRandom();
        double randperiod = l + rand * (h-l);

        long every_time_diff = (long) randperiod;

        return every_time_diff;
    }


    /**
     * Parses "x,path,pid" lines into a pid-to-path map and never returns null. Lines with fewer
     * than three tokens add nothing. StringTokenizer merges consecutive commas, so empty fields
     * disappear before counting.
     */
    public Hashtable getPidAndProcessMapping(ArrayList out) {
        Hashtable map = new Hashtable();

        if (out == null || out.size() == 0) {
            return map;
        }

        int size = out.size();
        for(int i=0; i < size; i++) {
            String line = (String) out.get(i);
            if(line == null) {
                continue;
            }

            String pathTemp = null;
            String pid = null;

            StringTokenizer st = new StringTokenizer(line, ",");
            if(st.countTokens() == 3) {
                String t1 = st.nextToken();
                pathTemp = st.nextToken();
                pid = st.nextToken();
            } else if(st.countTokens() > 3) {
                String t1 = st.nextToken();
                int countToken = st.countTokens();
                // the path may itself contain commas; the last token is the pid
                for(int j=1; j < countToken; j++) {
                    String temp = st.nextToken();
                    if(temp != null) {
                        if(pathTemp == null) {
                            pathTemp = temp;
                        } else {
                            pathTemp += "," + temp;
                        }
                    }
                }
                pid = st.nextToken();
            }

            if(pid != null && pathTemp != null) {
                map.put(pid.trim(), pathTemp.trim());
            }
        }

        return map;
    }

    @Override
    public void finishWork() {
        // Publishes a shallow copy of geoInfoHash under reportingName together with the current
        // time. It then starts a new table so that the next cycle does not add to the data already
        // published.
        Hashtable tmpGeoInfoHash = new Hashtable();
        if(geoInfoHash != null) {
            tmpGeoInfoHash = (Hashtable)geoInfoHash.clone();
        }
        VmgGeoTestBase.cpuMeasuresHash.put(reportingName, tmpGeoInfoHash);
        VmgGeoTestBase.cpuMeasuresLastUpdateTimeHash.put(reportingName, new Long(System.currentTimeMillis()));
        geoInfoHash = new Hashtable();
    }
}
