/*
 * Collects per-disk statistics from a storage array by running the naviseccli getdisk command and
 * emitting one row of measures per disk. The constructor reads the test parameters (array address,
 * credentials, CLI path, timeout, disks to exclude, whether to skip disks in unrecognised states)
 * and adjusts the CLI path for the host OS. Each computeMeasures call runs the command through
 * executeCommand and walks the output line by line, keeping the current disk name in arr_desc.
 * When a new disk header appears, it flushes the previous disk through prepareResult. Cumulative
 * counters are kept per disk in a table that is saved in prev at the end of the cycle, so
 * getDiffWithTimeStmp can report differences between consecutive cycles. The value -5 marks
 * anything unavailable throughout.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Uses getValueForParam, logToErrorFile, addNewMeasure, isMatch, debug, numOutputFields and
 * timeSinceLastTest without declaring them in this class. One instance must be reused across
 * cycles because prev has to survive from one computeMeasures call to the next.
 */
public class ClariionDiskTest extends GenericTest
{

    EgUtilities egu;

    /**
     * Asked for LUN names at the start of every cycle, before the disk command runs.
     */
    ClariionLunHelper lnHelp = null;

    /**
     * Per-disk counter tables from the previous cycle, keyed by disk name. It is null until the
     * first computeMeasures finishes, which makes every counter difference -5 on the first cycle.
     */
    private Hashtable prev;

    /**
     * Maps each emitted disk name to the list of LUN/RAID strings built by getLunRaid. It is
     * replaced with an empty table at the start of each parsed cycle.
     */
    public Hashtable ddRaidType = null;

    public  Hashtable lunHash = null;

    /**
     * Name of the disk block being parsed. computeMeasures sets it, while prepareResult,
     * isExcludedDisk and the difference lookups read it instead of taking it as a parameter, so it
     * must be set before prepareResult is called.
     */
    String arr_desc = null;

    String disableDisks = "";

    String exDisk = "";

    /**
     * Upper-cased exclude patterns split from Exclude_Disks on commas; disklen holds their count.
     */
    String diskHide[] = null;

    String sanIP = "";

    String userName = "";

    String passWord = "";

    String str_timeout = "";

    /**
     * Configured timeout in seconds, 300 when the parameter is empty or not a whole number.
     */
    long tmp_timeout = 300;

    /**
     * Wait handed to the command thread, set each cycle to ten seconds more than tmp_timeout.
     */
    long timeout = 0;

    String cliPath = "";

    String sys_OS = null;

    /**
     * True when Ignore_Disabled_Disks is "true" or "yes" in any case. Then a disk whose state text
     * is not recognised gets no measures.
     */
    boolean isIgnoreDisableDisks = false;

    int disklen = 0;

    boolean isExclude = false;

    /**
     * Reads every parameter once. computeMeasures relies on the separator-terminated cliPath, the
     * upper-cased sys_OS and the exclude list prepared here.
     */
    public ClariionDiskTest(String key[]) {

        super(key);
        egu = EgUtilities.createInstance();
        lnHelp = new ClariionLunHelper(key);
        lunHash = new Hashtable();
        disableDisks = getValueForParam("Ignore_Disabled_Disks");

        if (disableDisks == null)
            isIgnoreDisableDisks = false;
        else if (disableDisks != null
                && (disableDisks.equalsIgnoreCase("true") || disableDisks
                .equalsIgnoreCase("yes"))) {

            isIgnoreDisableDisks = true;

        }

        exDisk = getValueForParam("Exclude_Disks");

        // "none" in any case means no exclusions, the same as leaving the parameter out.
        if (exDisk == null || exDisk.equalsIgnoreCase("none")) {
            exDisk = "";
            isExclude = false;
        }

        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        cliPath = getValueForParam("NavisecCLIPath");
        if (cliPath == null) cliPath = "";

        str_timeout = getValueForParam("timeout");

        // Blank or unparsable timeouts fall back to 300. For example "45" gives 45, while "45s"
        // logs the parse error and gives 300.
        if (str_timeout == null || str_timeout.trim().length() == 0)
            tmp_timeout = 300;
        else {
            try {
                tmp_timeout = Long.parseLong(str_timeout);
            } catch (Exception e) {
                logToErrorFile(
                        "Error",
                        "ClariionDiskTest.constructor===>timeout",
                        e.toString());
                tmp_timeout = 300;
            }
        }

        sys_OS = System.getProperty("os.name");

        // Without an OS name the constructor stops here, leaving cliPath without a trailing
        // separator, the exclude list unparsed and ddRaidType null.
        if (sys_OS == null) {
            logToErrorFile("Error",
                    "ClariionDiskTest.constructor",
                    "Operating System Name not Found");
            return;
        } else {
            sys_OS = sys_OS.trim().toUpperCase();
        }
        // The path gets the host's separator and a trailing one so "naviseccli" can be appended
        // directly. For example, on Windows "C:/Navi" becomes "C:\Navi\", and elsewhere
        // "/opt/Navi" becomes "/opt/Navi/".
        if (sys_OS.startsWith("WIN")) {
            cliPath = cliPath.replace('/', '\\');
            if (!cliPath.endsWith("\\"))
                cliPath = cliPath + "\\";
        } else {
            cliPath = cliPath.replace('\\', '/');
            if (!cliPath.endsWith("/"))
                cliPath = cliPath + "/";

        }

        if (sanIP == null)
            sanIP = "";

        // For example "Enclosure 1 Disk 12,Enclosure 1 Disk 13" gives the two patterns "ENCLOSURE
        // 1 DISK 12" and "ENCLOSURE 1 DISK 13". An empty string gives no tokens, so isExclude
        // stays false.
        exDisk = (exDisk.toUpperCase().trim());

        try {
            StringTokenizer tok = new StringTokenizer(exDisk, ",");
            disklen = tok.countTokens();
            diskHide = new String[disklen];
            for (int i = 0; i < disklen; i++) {

                diskHide[i] = tok.nextToken();

            }
            if (diskHide.length > 0)
                isExclude = true;

        } catch (Exception e) {
            logToErrorFile("Error:", "ClariionDiskTest.Constructor", e
                    .toString());
        }

        ddRaidType = new Hashtable();
    }

    /**
     * Returns true as soon as isMatch accepts one pattern for the disk name. With exclusion off,
     * or if the loop throws, the disk is kept.
     */
    private boolean isExcludedDisk(String instance) {

        if (!isExclude)
            return false;
        try {

            for (int i = 0; i < diskHide.length; i++) {

                if (isMatch(instance, diskHide[i])) {
                    return true;
                }

            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Puts an underscore before each space-separated word, so "Enclosure 1 Disk 12" becomes
     * "_Enclosure_1_Disk_12" and an empty name gives "".
     */
    private String concatDiskName(String inst) {
        String str = "";
        StringTokenizer tok = new StringTokenizer(inst, " ");
        while (tok.hasMoreTokens()) {

            str = str + "_" + tok.nextToken();

        }
        return str;
    }

    /**
     * Runs one cycle: fetches LUN names, runs getdisk, parses the output into per-disk values and
     * counter tables, emits a row per disk, then keeps this cycle's tables in prev. It returns
     * early, leaving prev as it was, if the command gives no usable output or reports errors.
     */
    @Override
    public void computeMeasures(Hashtable cdatatable) {

        // Cleared so the first header of this cycle does not flush a disk left over from the
        // previous cycle.
        arr_desc = null;
        long secs = 0;

        secs = tmp_timeout;

        // The value passed to the CLI -t option is clamped to 3..600 seconds. For example, a
        // configured 1000 sends 600 and 1 sends 3, while the thread wait below uses the unclamped
        // value.
        if (secs < (long) 3)
            secs = 3;

        if (secs > (long) 600)
            secs = 600;

        lunHash = lnHelp.getLunName(cliPath, sanIP, userName, passWord, secs, sys_OS);

        // The executable path is quoted so a CLI directory containing spaces stays one argument.
        // maskedCommand is the same line with the password starred; it is what executeCommand
        // prints in debug mode.
        String command = "\"" + cliPath + "naviseccli" + "\""
                + " -h "
                + sanIP
                + " -User "
                + userName
                + " -Password "
                + passWord
                + " -scope 0 -t " + secs + " getdisk";

        // same command with the password hidden, for debug output
        String maskedCommand = "\"" + cliPath + "naviseccli" + "\""
                + " -h "
                + sanIP
                + " -User "
                + userName
                + " -Password "
                + "*******"
                + " -scope 0 -t " + secs + " getdisk";

        // For example, a configured 1000 gives the thread 1010 seconds, while the CLI itself is
        // told 600.
        timeout = 10 + tmp_timeout;

        ArrayList arr = executeCommand(command, timeout, maskedCommand, debug);

        // The result is used as a pair: element 0 holds the output lines and element 1 the error
        // lines. Fewer than two elements, including the empty list executeCommand returns for an
        // unfinished thread, ends the cycle.
        if (arr == null || arr.size() < 2) {
            logToErrorFile("Error:",
                    "ClariionDiskTest.computeMeasures:",
                    "Disk Measures not Found");
            return;
        }

        ArrayList ipArray = (ArrayList) arr.get(0);
        ArrayList errarr = (ArrayList) arr.get(1);

        // Any error output discards the whole cycle, even when standard output also holds disk
        // data.
        if (errarr != null && errarr.size() > 0) {
            logToErrorFile("Error:",
                    "ClariionDiskTest.computeMeasures:",
                    "Command Execution error" + errarr);
            return;
        }

        if (ipArray == null || ipArray.size() == 0) {
            logToErrorFile("Error:",
                    "ClariionDiskTest.computeMeasures",
                    "Disk measures not available");
            return;
        }

        ddRaidType = new Hashtable();

        // Maps each disk name to a table of its raw cumulative counter strings; this table becomes
        // prev at the end of the cycle.
        Hashtable diskHash = new Hashtable();
        ArrayList raid_types = new ArrayList();
        // Per-disk values start as "-5", the unavailable marker that prepareResult carries into
        // the measures.
        String state = "-5";
        String number_bus = "-5";
        String ss = "-5";
        String sp = "-5";
        String dd = "-5";
        String lc = "-5";
        String numLuns = "-5";
        String capacity = "-5";
        String userCap = "-5";

        String hr = "-5";
        String hw = "-5";
        String sr = "-5";
        String sw = "-5";
        String rr = "-5";
        String rw = "-5";
        String rremap = "-5";

        String rt = "-5";
        String ri = "-5";
        String ra = "-5";

        String meram = "";

        double idle = 0;
        double busy = 0;
        double utilization = 0;
        int cks = 0;

        // Set to 1 only once a disk header has been seen, so field lines before the first header
        // are ignored.
        int arrayStart = 0;

        boolean ignoreDisk = false;

        // Records, per disk name, whether prepareResult emitted a row. It is also how the final
        // disk is detected as not yet flushed.
        Map retVal = new HashMap();

        for (int i = 0; i < ipArray.size(); i++) {

            String str1 = (String) ipArray.get(i);
            String str = str1;
            if (debug)
                System.out.println("ClariionDiskTest output - " + str1);

            // str1 is the upper-cased, trimmed copy used for matching keywords, while str keeps
            // the original text for the disk name and the values.
            str1 = str1.toUpperCase();
            str1 = str1.trim();

            if (str1 == null || str1.length() == 0)
                continue;

            // A header starts with BUS. BUSY is excluded so the "Busy Ticks" line is not taken as
            // a new disk.
            if (!str1.startsWith("BUSY") && str1.startsWith("BUS")) { // Bus 0 Enclosure 1 Disk 12

                // A new header finishes the previous disk: its collected values go through
                // prepareResult, and the locals are reset so nothing carries into the next disk.
                if (arr_desc != null) {

                    boolean res = prepareResult(diskHash, raid_types,
                            state,
                            numLuns,
                            capacity, userCap,
                            rremap,rt,
                            idle, busy, utilization, cks, ignoreDisk);

                    retVal.put(arr_desc, new Boolean(res));
                    state = "-5";
                    ss = "-5";
                    sp = "-5";
                    dd = "-5";
                    lc = "-5";
                    hr = "-5";
                    hw = "-5";
                    sr = "-5";
                    sw = "-5";
                    rr = "-5";
                    rw = "-5";
                    ri = "-5";
                    ra = "-5";
                    meram = "-5";
                    numLuns = "-5";
                    rt = "-5";
                    capacity = "-5";
                    userCap = "-5";
                    ignoreDisk = false;
                    arrayStart = 0;
                    rremap = "-5";
                    rt = "-5";
                    idle = -5;
                    busy = -5;
                    utilization = -5;
                }

                // The name drops the text up to the first space plus one more character. For
                // example, "Bus 0 Enclosure 1 Disk 12" gives "Enclosure 1 Disk 12".
                str = str
                        .substring(str.indexOf(" ") + 2, str.length());
                str = str.trim();
                arr_desc = str;

            }

            // Right after a header, str equals the new name, so this opens the disk. A fresh
            // counter table goes into diskHash, and field lines are accepted from here on; each
            // later line sets at most one value.
            if (str.equalsIgnoreCase(arr_desc)) {
                arrayStart = 1;
                Hashtable result = new Hashtable();
                diskHash.put(arr_desc, result);

            } else if (str1.startsWith("TYPE") && arrayStart == 1) {
                raid_types = getLunRaid(str1);
            } else if (str1.startsWith("STATE") && arrayStart == 1) {
                // Known state texts map to fixed numeric codes. For example, "State: Enabled"
                // gives 5 and "State: Failed" gives 0.
                String temp = getString(str1);
                temp = temp.trim();
                // 1- off,2- removed
                if (temp.equalsIgnoreCase("Binding"))
                    state = "3";
                else if (temp.equalsIgnoreCase("Empty"))
                    state = "4";
                else if (temp.equalsIgnoreCase("Enabled"))
                    state = "5";
                else if (temp.equalsIgnoreCase("Expanding"))
                    state = "6";
                else if (temp.equalsIgnoreCase("Unbound"))
                    state = "7";
                else if (temp.equalsIgnoreCase("Powering up"))
                    state = "8";
                else if (temp.equalsIgnoreCase("Ready"))
                    state = "9";
                else if (temp
                        .equalsIgnoreCase("Reduced Power,Transitioning"))
                    state = "10";
                else if (temp.equalsIgnoreCase("Equilizing"))
                    state = "14";
                else if (temp.equalsIgnoreCase("Rebuilding"))
                    state = "15";
                else if (temp.equalsIgnoreCase("Hot Spare Ready"))
                    state = "11";
                else if (temp.equalsIgnoreCase("Failed"))
                    state = "0";
                else if (temp.equalsIgnoreCase("Formatting"))
                    state = "13";
                else if (temp.equalsIgnoreCase("Off"))
                    state = "1";
                else if (temp.equalsIgnoreCase("Removed"))
                    state = "2";
                else if (temp.equalsIgnoreCase("Full Power"))
                    state = "16";
                else if (temp.equalsIgnoreCase("Low Power"))
                    state = "17";
                else if (temp.equalsIgnoreCase("Unformatted"))
                    state = "18";
                else if (temp.equalsIgnoreCase("Unsupported"))
                    state = "19";
                else {
                    // Any other state text becomes 12. When disabled disks are to be ignored, it
                    // also marks this disk so prepareResult skips it.
                    if (isIgnoreDisableDisks)
                        ignoreDisk = true;
                    state = "12";
                }

            } else if (str1.startsWith("CAPACITY") && arrayStart == 1) {
                String temp = getString(str1);
                capacity = temp;
            } else if (str1.startsWith("USER CAPACITY")
                    && arrayStart == 1) {
                String temp = getString(str1);
                userCap = temp;
            } else if (str1.startsWith("HARD READ ERRORS")
                    && arrayStart == 1) {
                // Values are the trimmed text after the last colon. Error, retry, request,
                // read/write and kilobyte counters are cumulative, so they go into the disk's
                // table, created here if missing, to be differenced against prev next cycle.
                String temp = getString(str);

                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("HardRead", temp);

            } else if (str1.startsWith("HARD WRITE ERRORS")
                    && arrayStart == 1) {
                String temp = getString(str);

                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("HardWrite", temp);

            } else if (str1.startsWith("SOFT READ ERRORS")
                    && arrayStart == 1) {
                String temp = getString(str);

                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("SoftRead", temp);

            } else if (str1.startsWith("SOFT WRITE ERRORS")
                    && arrayStart == 1) {

                String temp = getString(str);

                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("SoftWrite", temp);

            } else if (str1.startsWith("READ RETRIES") && arrayStart == 1) {

                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("ReadRetry", temp);

            } else if (str1.startsWith("WRITE RETRIES")
                    && arrayStart == 1) {

                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("WriteRetry", temp);

            } else if (str1.startsWith("REMAPPED SECTORS")
                    && arrayStart == 1) {

                String temp = getString(str);
                rremap = temp;

            } else if (str1.startsWith("NUMBER OF LUNS")
                    && arrayStart == 1) {
                String temp = getString(str1);
                numLuns = temp;
            } else if (str1.startsWith("NUMBER OF READS")
                    && arrayStart == 1) {

                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("Reads", temp);

            } else if (str1.startsWith("NUMBER OF WRITES")
                    && arrayStart == 1) {

                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("Writes", temp);

            } else if (str1.startsWith("REQUEST SERVICE TIME")
                    && arrayStart == 1) {
                String temp = getString(str);
                rt = temp;
            } else if (str1.startsWith("READ REQUESTS")
                    && arrayStart == 1) {
                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("ReadReq", temp);

            } else if (str1.startsWith("WRITE REQUESTS")
                    && arrayStart == 1) {
                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("WriteReq", temp);

            } else if (str1.startsWith("KBYTES READ")
                    && arrayStart == 1) {
                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("kbread", temp);

            } else if (str1.startsWith("KBYTES WRITTEN")
                    && arrayStart == 1) {
                String temp = getString(str);
                Hashtable res = (Hashtable) diskHash.get(arr_desc);

                if (res == null) {
                    res = new Hashtable();
                    diskHash.put(arr_desc, res);
                }
                res.put("kbwrite", temp);

            } else if (str1.startsWith("IDLE TICKS") && arrayStart == 1) {

                String temp = getString(str);

                // Tick text that does not parse counts as 0, which prepareResult then reports as
                // utilization -5.
                idle = getDoubleValue(temp);

            } else if (str1.startsWith("BUSY TICKS") && arrayStart == 1) {

                String temp = getString(str);
                busy = getDoubleValue(temp);

            }

        }

        // The last disk has no following header to trigger its flush, so it is flushed here unless
        // already recorded.
        if (retVal.get(arr_desc) == null) {

            boolean res = prepareResult(diskHash, raid_types,
                    state,
                    numLuns,
                    capacity,
                    userCap,
                    rremap,rt,
                    idle, busy, utilization, cks, ignoreDisk);

            retVal.put(arr_desc, new Boolean(res));

        }
        if (debug)
            System.out.println("[ClariionDiskTest" + sanIP
                    + "]=upload status?==>" + retVal);
        // This cycle's counters become the baseline for the next one. The early returns above skip
        // this line, so a failed cycle keeps the older baseline.
        prev = diskHash;

    }

    /**
     * Builds one row of measures for the disk named by arr_desc, passes it to addNewMeasure and
     * returns true. It returns false without emitting when the disk is flagged ignored or matches
     * an exclude pattern. Twelve values are produced in a fixed order, and seven more follow when
     * numOutputFields exceeds 12, so this order must match the measure definitions.
     */
    private boolean prepareResult(Hashtable diskHash,
            ArrayList raid_types,
            String state,
            String numLuns,
            String capacity,
            String userCap,
            String rremap, String rt, double idle, double busy,
            double utilization, int cks, boolean ignoreDisk) {

        if (ignoreDisk)
            return false;

        if (isExcludedDisk(arr_desc))
            return false;

        ArrayList meram = new ArrayList();

        // A state or LUN count that does not parse as a number is reported as -5.
        try {
            meram.add(new Double(state));
        } catch (Exception ex) {
            meram.add(new Double("-5"));
        }
        try {
            meram.add(new Double(numLuns));
        } catch (Exception ex) {
            meram.add(new Double("-5"));
        }

        try {
            // Busy percentage is busy/(busy+idle)*100, rounded, and needs both tick counts
            // positive. For example, busy 300 and idle 700 give 30.
            if (!(busy > 0 && idle > 0))
                meram.add(new Double(-5));

            else {

                double tot = 0;

                tot = busy + idle;

                if (tot <= 0)
                    meram.add(new Double(-5));

                else {

                    double value = 0;
                    value = Math.round((busy / tot) * 100);
                    meram.add(new Double(value));

                }

            }
        } catch (Exception ex) {
            meram.add(new Double("-5"));
        }

        double value = 0;

        value = 0;

        // Each counter measure is this cycle's value minus the previous cycle's, or -5 when no
        // comparable earlier value exists.
        value = getDiffWithTimeStmp(prev, diskHash, arr_desc, "HardRead");

        meram.add(new Double(value));

        value = 0;
        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "HardWrite");

        meram.add(new Double(value));

        value = 0;

        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "SoftRead");

        meram.add(new Double(value));

        value = 0;
        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "SoftWrite");

        meram.add(new Double(value));

        value = 0;

        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "ReadReq");

        meram.add(new Double(value));

        value = 0;

        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "WriteReq");

        meram.add(new Double(value));

        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "kbread");

        // Kilobyte differences are divided by 1024 only when non-negative, so -5 passes through
        // unchanged. For example, 2048 kilobytes read gives 2.0.
        if (value >= 0)
            value = value / 1024;
        meram.add(new Double(value));
        double ravalue = value;

        value = getDiffWithTimeStmp(
                prev,
                diskHash,
                arr_desc,
                "kbwrite");

        if (value >= 0)
            value = value / 1024;
        meram.add(new Double(value));

        double wavalue = value;

        // The combined figure is the sum of the read and written values, so 2.0 and 1.0 give 3.0.
        // A negative sum is reported as -5.
        if ((ravalue + wavalue) < 0)
            value = -5;
        else
            value = ravalue + wavalue;

        meram.add(new Double(value));

        if (numOutputFields > 12) {

            try {
                // Capacity is divided by 1024 before use, and the percentage below is userCap over
                // that result times 100. For example, userCap 500 and capacity 1024000 give 1000
                // and then 50.0.
                if (capacity == null || capacity.equals("-5"))
                    meram.add(new Double("-5"));
                else
                    meram
                            .add(new Double(Double.parseDouble(capacity) / 1024));

            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }
            try {
                meram.add(new Double(userCap));
            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }
            try {
                if (userCap != null
                        && capacity != null
                        && (!userCap.equals("-5") && !capacity
                                .equals("-5")))
                    meram
                            .add(new Double((Double.parseDouble(userCap) / (Double
                                    .parseDouble(capacity) / 1024)) * 100));
                else
                    meram.add(new Double("-5"));

            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }

            // Retry differences arrive already divided by the seconds since the last test.
            try {

                value = getDiffWithTimeStmp(
                        prev,
                        diskHash,
                        arr_desc,
                        "ReadRetry");

                meram.add(new Double(value));

            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }
            try {

                value = getDiffWithTimeStmp(
                        prev,
                        diskHash,
                        arr_desc,
                        "WriteRetry");

                meram.add(new Double(value));

            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }

            try {
                meram.add(new Double(rremap));
            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }

            // Service time is divided by 1000, so 2500 gives 2.5. Negative or unparsable text
            // gives -5.
            try {

                double doubleValue;

                double tmp1 = Double.parseDouble(rt);
                if (tmp1 < 0)
                    doubleValue = -5;
                else
                    doubleValue = tmp1 / 1000;

                meram.add(new Double(doubleValue));

            } catch (Exception ex) {
                meram.add(new Double("-5"));
            }

        }

        if (debug) {
            logToErrorFile("Error:",
                    "ClariionDiskTest.computeMeasures: If block====>",
                    "[ClariionDiskTest]=FINAL=> " + cks
                            + " Info ==>" + arr_desc + "==>"
                            + meram);
            System.out.println("[ClariionDiskTest" + sanIP
                    + "]=FINAL=> Info ==>" + arr_desc + "==>"
                    + meram);
        }
        // The RAID list is recorded under the disk name only for disks that are emitted.
        ddRaidType.put(arr_desc, raid_types);
        addNewMeasure(arr_desc, meram);

        return true;
    }

    /**
     * Parses a tick count, giving 0 for text that is not a number.
     */
    private double getDoubleValue(String input) {
        double val = 0;
        try {

            val = Double.parseDouble(input);

        } catch (Exception ex) {

            val = 0;

        }

        return val;
    }

    /**
     * Returns current minus previous for this measure of this disk. It gives -5 when either table,
     * the disk entry or the measure is missing, when either value is -5, or when a value fails to
     * parse. ReadRetry and WriteRetry are also divided by timeSinceLastTest: 100 then 160 over 30
     * seconds gives 2.0, and no elapsed time gives -5.
     */
    private double getDiffWithTimeStmp(Hashtable prev,
            Hashtable cur,
            String instance,
            String measure) {
        String cmd = "\"" + cliPath + "naviseccli -h " + sanIP + " -User " + userName + " -Password "
                + "*******" + " -scope 0 -t " + tmp_timeout + " getdisk \"";

        String ed = "";
        String log = "";

        try {

            if (prev == null) {
                return -5;
            }
            if (cur == null) {
                return -5;
            }

            Hashtable result = null;
            Hashtable curresult = null;

            result = (Hashtable) prev.get(instance);
            curresult = (Hashtable) cur.get(instance);

            if (result == null || curresult == null) {
                return -5;
            }

            String currentResult = (String) curresult.get(measure);
            String pres = (String) result.get(measure);

            if (pres == null) {
                return -5;
            }

            if (currentResult == null) {
                return -5;
            }

            double currentValue = Double.parseDouble(currentResult);
            double prevValue = Double.parseDouble(pres);

            if (prevValue == -5) {
                return -5;
            }
            if (currentValue == -5) {
                return -5;

            }

            double curVal = 0;
            double prevVal = 0;

            curVal = currentValue;
            prevVal = prevValue;

            double value = 0;
            value = curVal - prevVal;

            // retry counters are reported as a rate over the test interval
            if (measure.equalsIgnoreCase("ReadRetry")
                    || measure.equalsIgnoreCase("WriteRetry")) {

                if (timeSinceLastTest > 0)
                    value = value / (timeSinceLastTest);
                else
                    value = -5;

            }

            return value;

        } catch (Exception e) {
            return -5;

        }

    }

    /**
     * Keeps only the last colon-separated piece, trimmed. So "Hard Read Errors: 12" gives "12",
     * and a line without a colon comes back whole but trimmed.
     */
    private String getString(String input) {

        String val = "";

        try {

            StringTokenizer st = new StringTokenizer(input, ":");

            while (st.hasMoreTokens()) {
                val = st.nextToken();
            }

        } catch (Exception ex) {
            val = "None";
            return val;
        }

        return val.trim();

    }

    /**
     * Splits the TYPE line on colons and spaces into words, then pairs each LUN number with the
     * word after it. For example, "TYPE: 0: RAID5 1: RAID5" yields "0_RAID5" and "1_RAID5".
     */
    private ArrayList getLunRaid(String input) {

        String srd = "";
        String diff = "";
        String isc = "";
        String str = "";

        ArrayList lunArray = new ArrayList();
        ArrayList raidArray = new ArrayList();

        try {

            StringTokenizer st = new StringTokenizer(input, ":");

            while (st.hasMoreTokens()) {
                String tk = st.nextToken();

                StringTokenizer stl = new StringTokenizer(tk, " ");

                while (stl.hasMoreTokens()) {
                    String temp = stl.nextToken().trim();
                    lunArray.add(temp);
                }
            }

            for (int i = 1; i < lunArray.size(); i++) {

                String raid2 = "";

                try {
                    if (i + 1 >= lunArray.size())
                        str = "";
                    else
                        str = (String) lunArray.get(i + 1);

                    // A hot spare spans two words, so "TYPE: 0: HOT SPARE" yields "0_HOT SPARE",
                    // and the index skips both words.
                    if (str.startsWith("Hot") || str.startsWith("HOT")) {

                        raid2 = (String) lunArray.get(i + 2);
                        str = str + " " + raid2;
                        isc = (String) lunArray.get(i);
                        raidArray.add(isc + "_" + str);
                        i++;
                        i++;
                        continue;
                    }

                } catch (Exception ex) {
                    // A HOT with nothing after it lands here and is recorded as the LUN number
                    // followed by a bare underscore.
                    ex.printStackTrace();
                    str = "";
                }

                isc = (String) lunArray.get(i);
                raidArray.add(isc + "_" + str);
                i++;

            }
            return raidArray;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Runs the command on a HitachiUSPThread and waits for it. It returns the thread's output when
     * the thread reports done, an empty list otherwise, and null if starting or joining throws; a
     * null sys_OS also throws here and so gives null.
     */
    private ArrayList executeCommand(String cmd, long time1, String lbl,
            boolean enabledbg) {

        ArrayList output = null;

        HitachiUSPThread thr = null;

        try {

            if (enabledbg) {

                System.out
                        .println("[ClariionDiskTest].executeCommand() ===> Executable Command===>"
                                + lbl);

            }

            String cmdLabel = cmd;

            // OS names containing UNIX, LINUX, SOLARIS or SUNOS select the constructor form that
            // also receives the OS name.
            if (sys_OS.indexOf("UNIX") >= 0 || sys_OS.indexOf("LINUX") >= 0
                    || sys_OS.indexOf("SOLARIS") >= 0 || sys_OS.indexOf("SUNOS") >= 0)
                thr = new HitachiUSPThread(cmd, time1, cmdLabel, sys_OS, true);

            else if (enabledbg)
                thr = new HitachiUSPThread(cmd, time1, cmdLabel, enabledbg);
            else
                thr = new HitachiUSPThread(cmd, time1, cmdLabel);

            if (enabledbg)
                System.out
                        .println("[ClariionDiskTest].executeCommand() ===> Going to invoke the Execution Thread "
                                + new Date());

            // join has no timeout of its own, so this call blocks until the thread ends; time1 is
            // only handed to the thread.
            thr.t.start();

            thr.t.join();

        } catch (Exception ex) {

            logToErrorFile("Error",
                    "ClariionDiskTest.executeCommand",
                    ex.toString());

            return null;

        }

        output = new ArrayList();

        if (thr.done)
            output = thr.output;

        return output;

    }

    /**
     * Builds the test from the command-line arguments and runs a single collection cycle.
     */
    public static void main(String[] args) {

        ClariionDiskTest ld = new ClariionDiskTest(args);
        Hashtable ht = new Hashtable();

        ld.computeMeasures(ht);

    }

}
