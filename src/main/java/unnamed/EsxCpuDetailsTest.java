/*
 * Turns one sample of ESX performance data into two results: a CPU percentage per VM, kept in
 * vmCpuUtilDt, and a list of CPU and memory values per resource group, handed to addNewMeasure.
 * computeMeasures fetches the sample with getData and getPerformanceData. It first walks the "cpu"
 * counters of every entry except "host" for the VM figures, then the "sys" counters of the "host"
 * entry for the group figures. The constructor sets isAgentRunningInConsole and desc_limit; the
 * group filter reads desc_limit, and EsxCpuDetailsTest_DD reads the flag and vmCpuUtilDt when it
 * builds its detail lines.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class EsxCpuDetailsTest extends VmEsx3iBase {
    /**
     * Set once by the constructor from whether /usr/bin/esxtop exists, so installing or removing
     * it later has no effect; EsxCpuDetailsTest_DD lists console processes only when this is true.
     */
    public boolean isAgentRunningInConsole = false;
    /**
     * Most '/'-separated parts a resource-group name may have and still be reported, counted after
     * the group name's first segment is cut off; default 2.
     */
    private int desc_limit = 2;

    /**
     * Maps each non-host performance key to its summed CPU percentage, or -5 when no usable
     * counter was found. computeMeasures only adds or overwrites entries, so keys from earlier
     * samples stay until freeTest swaps in an empty table.
     */
    public Hashtable vmCpuUtilDt = new Hashtable();

    /**
     * Replaces the table instead of clearing it, so anyone still holding the old table keeps its
     * entries.
     */
    public void freeTest() {
        vmCpuUtilDt = new Hashtable();
    }

    public EsxCpuDetailsTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        File f = new File("/usr/bin/esxtop");
        if (f.exists())
            isAgentRunningInConsole = true;
        else
            isAgentRunningInConsole = false;
        // A missing or non-numeric descriptor_limit leaves desc_limit at 2; the parse exception is
        // swallowed.
        String descriptor_limit = getValueForParam("descriptor_limit");
        if (descriptor_limit != null) {
            try {
                desc_limit = Integer.parseInt(descriptor_limit);
            } catch(Exception e) {}
        }
    }

    /**
     * Computes the CPU utilisation of each VM and the per-resource-group
     * CPU and memory measures of the host.
     */
    public void computeMeasures(Hashtable results) {
        // -5 is the starting value of every reading and list slot, and negative counters are
        // folded to it, so it is the one marker for "no value" in this method.
        double hostUsed = -5;
        // Variables for Disk Usage of VM.
        double DiskRead = -5;
        double DiskWrite = -5;
        // Disk Usage of Host (All VMs).
        double Disk_Rate = -5;
        double DriveUsed = -5;
        double DriveDTUsed = -5;
        // For Network Usage.
        double vmNetIncoming = -5;
        double vmNetOutgoing = -5;

        // Divisor for every memory counter, e.g. 2048 becomes 2.0.
        int bkb = 1024;
        // Resource-group name to its value list, rebuilt on every call. Slot 0 holds CPU usage,
        // and slots 1 to 6 hold memory overhead, swapped, zero, mapped, share saved and shared, in
        // that order.
        Hashtable valueTreehash = new Hashtable();
        // One placeholder object fills every slot that has no reading; sharing it is harmless
        // because Double is immutable.
        Double dv = new Double(-5);
        // If the fetch fails, nothing is computed and vmCpuUtilDt keeps its previous contents.
        if (!getData())
            return;
        Hashtable perfData = getPerformanceData();

        // Without a positive core count or MHz figure already set, the value comes from a table
        // keyed by reportingName, which must hold an Integer for that name or the cast and
        // unboxing throw.
        if (numCpuCores <= 0)
            numCpuCores = ((Integer) numCpuCoresHash.get(reportingName)).intValue();

        if (hostCpuMhz <= 0)
            hostCpuMhz = ((Integer) hostCpuMhzHash.get(reportingName)).intValue();

        if ((perfData != null) && (perfData.size() > 0)) {
            // CPU
            Enumeration e = perfData.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                // The "host" entry holds host-wide counters and is handled after this loop, so it
                // never gets a vmCpuUtilDt entry.
                if ((key != null) && !(key.equalsIgnoreCase("host"))) {
                    String vmid = "";
                    double cpu_used = -5;
                    Hashtable tree = (Hashtable) perfData.get(key);
                    if ((tree != null) && (tree.containsKey("cpu"))) {
                        Hashtable cpuTree = (Hashtable) tree.get("cpu");
                        if (cpuTree != null) {
                            Enumeration ef = cpuTree.keys();
                            while (ef.hasMoreElements()) {
                                String key1 = (String) ef.nextElement();
                                // Every counter whose lowercased name contains "used" feeds the VM
                                // total, and several matching counters are summed.
                                if (key1 != null && ((key1.toLowerCase().indexOf("cpu used") >= 0) || (key1.toLowerCase().indexOf("used") >= 0))) {

                                    int pos = key1.lastIndexOf("#");
                                    int Len = key1.length();
                                    String subText = "";
                                    // When a '#' past index 0 ends the name, the instance part is
                                    // empty and the counter is skipped, e.g. "cpu used#"; names
                                    // with no '#' or with text after it are used.
                                    if ((pos > 0) && (pos + 1 <= Len)) {
                                        subText = key1.substring(pos + 1, Len);
                                        if (subText != null && subText.length() == 0)
                                            continue;
                                    }
                                    // Values must be Doubles; a missing value adds nothing to the
                                    // total.
                                    Double v10 = (Double) cpuTree.get(key1);
                                    if (v10 != null) {
                                        double v = v10.doubleValue();
                                        double utl = -5;
                                        if (v >= 0)
                                            utl = (v * 100) / 20000;
                                        if ((utl > 0) && (numCpuCores > 0))
                                            utl = utl / numCpuCores;
                                        // While the total is negative the next reading replaces
                                        // it. A non-negative reading adds to a non-negative total,
                                        // and a negative reading replaces a non-negative total
                                        // with -5.
                                        if (cpu_used < 0) {
                                            cpu_used = utl;
                                        } else if ((cpu_used >= 0) && (utl >= 0)) {
                                            cpu_used = cpu_used + utl;
                                        } else {
                                            cpu_used = utl;
                                        }

                                    }
                                }
                            }
                            // Stored even when no counter matched, so such a VM appears with -5.
                            vmCpuUtilDt.put(key, new Double(cpu_used));
                        }
                    }
                }
            }

            // Host
            if ((perfData != null) && (perfData.containsKey("host"))) {
                // Host Data Start
                Hashtable tree_host = (Hashtable) perfData.get("host");
                // Only the "sys" group of the host entry is read; its values must be Doubles for
                // the cast below.
                if ((tree_host != null) && (tree_host.size() > 0) && (tree_host.containsKey("sys"))) {
                    Hashtable hostTree = (Hashtable) tree_host.get("sys");
                    if ((hostTree != null) && (hostTree.size() > 0)) {
                        Enumeration efH = hostTree.keys();
                        while (efH.hasMoreElements()) {
                            String keyH = (String) efH.nextElement();
                            // Negative counters become -5, so the branches below see a single
                            // marker for missing data.
                            double sysUTil = ((Double) hostTree.get(keyH)).doubleValue();
                            if (sysUTil < 0)
                                sysUTil = -5;
                            String WholeName = keyH;
                            String pos = "";
                            String vmName = "";
                            WholeName = WholeName.toLowerCase();
                            // The group name comes from two cuts of the lowercased key: the text
                            // after the last '#', then the text after that part's first '/'.
                            // "resource cpu usage#pool/user/vm1" gives "pool/user/vm1", then
                            // "user/vm1". With no '#' or no '/', the whole remaining text is kept,
                            // and a trailing '#' or '/' leaves the name empty.
                            int posi = WholeName.lastIndexOf("#");
                            int Len = WholeName.length();
                            if ((posi + 1) < Len)
                                pos = WholeName.substring(posi + 1, Len);
                            int posj = pos.indexOf("/");
                            int LenDS = pos.length();
                            if ((posj + 1) < LenDS)
                                vmName = pos.substring(posj + 1, LenDS);

                            // These are substring tests, so any name that merely contains host,
                            // idle or vmkauthd is dropped too, e.g. "user/hostd".
                            if ((vmName.indexOf("host") >= 0) || (vmName.indexOf("idle") >= 0) || (vmName.indexOf("vmkauthd") >= 0))
                                continue;

                            if (vmName != null) {
                                // Names with more parts than desc_limit are skipped. With the
                                // default 2, "user/vm1" (2 parts) is kept and "user/vm1/x" (3) is
                                // not; an empty name has 0 parts and passes.
                                StringTokenizer st = new StringTokenizer(vmName, "/");
                                int ndt = st.countTokens();
                                if (desc_limit < ndt) {
                                    continue;
                                }
                            }

                            // The branches test substrings in order and the first match wins. Each
                            // writes its converted value into its own slot and creates the group's
                            // list the first time the group is seen.
                            if (WholeName.indexOf("resource cpu usage") >= 0) {
                                double ru = -5;
                                // MHz used becomes a share of total host capacity: 2400 on a
                                // 4-core 2000 MHz host gives 2400 / 8000 * 100 = 30. Without both
                                // host figures the raw value passes through, and either way it is
                                // capped at 100.
                                if ((hostCpuMhz > 0) && (numCpuCores > 0) && (sysUTil >= 0)) {
                                    ru = (sysUTil / (hostCpuMhz * numCpuCores)) * 100;
                                } else
                                    ru = sysUTil;
                                if (ru > 100)
                                    ru = 100;
                                // With measureCount below 8 a list has only slot 0, so this CPU
                                // slot is the only one updated on such lists; the memory branches
                                // leave them alone.
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt1 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt1 != null) && (measureCount >= 8)) {
                                        vt1.set(0, new Double(ru));
                                    } else if ((vt1 != null) && (vt1.size() >= 1)) {
                                        vt1.set(0, new Double(ru));
                                    }
                                    valueTreehash.put(vmName, vt1);
                                } else {
                                    // A new list gets all eight slots only when measureCount is at
                                    // least 8, otherwise just slot 0, which matches the
                                    // measureCount >= 8 guard on the later set calls.
                                    ArrayList vt11 = new ArrayList(measureCount);
                                    vt11.add(new Double(ru));
                                    if (measureCount >= 8) {
                                        vt11.add(dv);
                                        vt11.add(dv);
                                        vt11.add(dv);
                                        vt11.add(dv);
                                        vt11.add(dv);
                                        vt11.add(dv);
                                        vt11.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt11);
                                }
                            } else if (WholeName.indexOf("resource memory overhead") >= 0) {
                                double mo = -5;
                                // Memory counters are divided by 1024, and the -5 marker passes
                                // through unchanged.
                                if (sysUTil >= 0)
                                    mo = sysUTil / bkb;
                                else
                                    mo = sysUTil;
                                // An existing list is written only when measureCount is at least
                                // 8, since shorter lists have no slot 1; the put stores the same
                                // list object again.
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt2 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt2 != null) && (measureCount >= 8)) {
                                        vt2.set(1, new Double(mo));
                                    }
                                    valueTreehash.put(vmName, vt2);
                                } else {
                                    // A group first seen through a memory counter starts with a -5
                                    // CPU slot, and with measureCount below 8 its memory reading
                                    // is dropped.
                                    ArrayList vt21 = new ArrayList(measureCount);
                                    vt21.add(dv);
                                    if (measureCount >= 8) {
                                        vt21.add(new Double(mo));
                                        vt21.add(dv);
                                        vt21.add(dv);
                                        vt21.add(dv);
                                        vt21.add(dv);
                                        vt21.add(dv);
                                        vt21.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt21);
                                }
                            } else if (WholeName.indexOf("resource memory swapped") >= 0) {
                                double ms = -5;
                                if (sysUTil >= 0)
                                    ms = sysUTil / bkb;
                                else
                                    ms = sysUTil;
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt3 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt3 != null) && (measureCount >= 8)) {
                                        vt3.set(2, new Double(ms));
                                    }
                                    valueTreehash.put(vmName, vt3);
                                } else {
                                    ArrayList vt31 = new ArrayList(measureCount);
                                    vt31.add(dv);
                                    if (measureCount >= 8) {
                                        vt31.add(dv);
                                        vt31.add(new Double(ms));
                                        vt31.add(dv);
                                        vt31.add(dv);
                                        vt31.add(dv);
                                        vt31.add(dv);
                                        vt31.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt31);
                                }
                            } else if (WholeName.indexOf("resource memory zero") >= 0) {
                                double mz = -5;
                                if (sysUTil >= 0)
                                    mz = sysUTil / bkb;
                                else
                                    mz = sysUTil;
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt4 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt4 != null) && (measureCount >= 8)) {
                                        vt4.set(3, new Double(mz));
                                    }
                                    valueTreehash.put(vmName, vt4);
                                } else {
                                    ArrayList vt41 = new ArrayList(measureCount);
                                    vt41.add(dv);
                                    if (measureCount >= 8) {
                                        vt41.add(dv);
                                        vt41.add(dv);
                                        vt41.add(new Double(mz));
                                        vt41.add(dv);
                                        vt41.add(dv);
                                        vt41.add(dv);
                                        vt41.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt41);
                                }
                            } else if (WholeName.indexOf("resource memory mapped") >= 0) {
                                double mm = -5;
                                if (sysUTil >= 0)
                                    mm = sysUTil / bkb;
                                else
                                    mm = sysUTil;
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt5 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt5 != null) && (measureCount >= 8)) {
                                        vt5.set(4, new Double(mm));
                                    }
                                    valueTreehash.put(vmName, vt5);
                                } else {
                                    ArrayList vt51 = new ArrayList(measureCount);
                                    vt51.add(dv);
                                    if (measureCount >= 8) {
                                        vt51.add(dv);
                                        vt51.add(dv);
                                        vt51.add(dv);
                                        vt51.add(new Double(mm));
                                        vt51.add(dv);
                                        vt51.add(dv);
                                        vt51.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt51);
                                }
                            } else if (WholeName.indexOf("resource memory share saved") >= 0) {
                                double ms6 = -5;
                                if (sysUTil >= 0)
                                    ms6 = sysUTil / bkb;
                                else
                                    ms6 = sysUTil;
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt6 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt6 != null) && (measureCount >= 8)) {
                                        vt6.set(5, new Double(ms6));
                                    }
                                    valueTreehash.put(vmName, vt6);
                                } else {
                                    ArrayList vt61 = new ArrayList(measureCount);
                                    vt61.add(dv);
                                    if (measureCount >= 8) {
                                        vt61.add(dv);
                                        vt61.add(dv);
                                        vt61.add(dv);
                                        vt61.add(dv);
                                        vt61.add(new Double(ms6));
                                        vt61.add(dv);
                                        vt61.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt61);
                                }
                            } else if (WholeName.indexOf("resource memory shared") >= 0) {
                                double mshared = -5;
                                if (sysUTil >= 0)
                                    mshared = sysUTil / bkb;
                                else
                                    mshared = sysUTil;
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt7 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt7 != null) && (measureCount >= 8)) {
                                        vt7.set(6, new Double(mshared));
                                    }
                                    valueTreehash.put(vmName, vt7);
                                } else {
                                    ArrayList vt71 = new ArrayList(measureCount);
                                    vt71.add(dv);
                                    if (measureCount >= 8) {
                                        vt71.add(dv);
                                        vt71.add(dv);
                                        vt71.add(dv);
                                        vt71.add(dv);
                                        vt71.add(dv);
                                        vt71.add(new Double(mshared));
                                        vt71.add(dv);
                                    }
                                    valueTreehash.put(vmName, vt71);
                                }
                            } else if (WholeName.indexOf("resource memory shared") >= 0) {
                                double ms8 = -5;
                                if (sysUTil >= 0)
                                    ms8 = sysUTil / bkb;
                                else
                                    ms8 = sysUTil;
                                if (valueTreehash.containsKey(vmName)) {
                                    ArrayList vt8 = (ArrayList) valueTreehash.get(vmName);
                                    if ((vt8 != null) && (measureCount >= 8)) {
                                        vt8.set(7, new Double(ms8));
                                    }
                                    valueTreehash.put(vmName, vt8);
                                } else {
                                    ArrayList vt81 = new ArrayList(measureCount);
                                    vt81.add(dv);
                                    if (measureCount >= 8) {
                                        vt81.add(dv);
                                        vt81.add(dv);
                                        vt81.add(dv);
                                        vt81.add(dv);
                                        vt81.add(dv);
                                        vt81.add(new Double(ms8));
                                    }
                                    valueTreehash.put(vmName, vt81);
                                }
                            }
                        }
                    }
                }
                // Host Data End
                if ((valueTreehash != null) && (valueTreehash.size() > 0)) {
                    // Each group list becomes one measure keyed by the group name. The group
                    // "user" is reported as "VMs", the descriptor for which EsxCpuDetailsTest_DD
                    // lists the per-VM CPU values. Hashtable order is unspecified, so measures
                    // arrive in no fixed order.
                    e = valueTreehash.keys();
                    while (e.hasMoreElements()) {
                        String key = (String) e.nextElement();
                        ArrayList tree1 = (ArrayList) valueTreehash.get(key);
                        if (tree1 != null) {
                            if (key.equalsIgnoreCase("user"))
                                key = "VMs";
                            addNewMeasure(key, tree1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one computation from the command-line arguments; the results go out through
     * addNewMeasure, not through the table passed in.
     */
    public static void main(String args[]) {
        System.out.println("Hello World!");
        EsxCpuDetailsTest test = new EsxCpuDetailsTest(args);
        Hashtable results = new Hashtable();
        test.computeMeasures(results);
    }
}
