/*
 * Collects per-drive disk space figures (capacity, used, free, percent used and, when the output
 * has a fifth column, availability) and writes each as a row in the inherited result set.
 * executeTest picks one of three paths from flags set by the base class: a remote Windows host
 * reached by its NetBIOS name through XCmdGeneric, a Unix-like host over SSH or rexec through
 * DiskSpaceGeneric, or the local Windows machine running bundled cscript or PowerShell scripts.
 * Windows output is parsed by processWindowsOutputForVolume (volume.vbs) or by
 * processWindowsOutput (the eg_diskspace.vbs fallback), and both record bare drive names in
 * allInfoList. On the local path, calculatePreviousInfoValues compares those names with the
 * history kept per target host in prevHash, so drives that vanished still get a row. Every path
 * through executeTest calls updateAllResultSets before it returns.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Relies on members that are used but not declared here, such as targetHost, siteName, the
 * separators, numOutputFields, the isPerfmon, isSSH, isRexec and meAgentless mode flags, and
 * addValueToResultSet.
 */
public class DiskSpaceTest extends EgTest {
    /**
     * Column positions of the five measures passed to addValueToResultSet; the availability column
     * at position 4 is written only when numOutputFields is greater than 4.
     */
    public static int diskCapacityIndex = 0;
    public static int diskUsedIndex = 1;
    public static int diskFreeIndex = 2;
    public static int diskPctUsedIndex = 3;
    public static int diskAvailIndex = 4;

    /**
     * Counts cycles between remote script checks. When it is 0, the code checks whether the script
     * exists on the remote host and copies it if missing. It wraps to 0 at maxCheckCt, so with 24
     * the check runs on cycles 1, 25, 49 and so on. A remote result of the wrong shape also resets
     * it, so the next cycle checks again.
     */
    private int checkCt = 0;
    private static int maxCheckCt = 24;

    /**
     * Availability written for every drive row built from fresh output; drives known only from
     * history get 0 instead.
     */
    private static double driveAvailablity = 100;
    private String encodingFormat = null;
    private String osName = null;
    /**
     * Guards the one-time OS name lookup; after the first cycle osName is reused as it is, even
     * when it is null.
     */
    private boolean isFirstTime = true;
    /**
     * Set by -Hyperv yes or true; makes both Windows parsers add a summed Total row.
     */
    private boolean isHypervComp = false;
    /**
     * Derived after argument parsing from the raw nfs value; together with a non-blank domain user
     * it enables mapped drive discovery on the local path.
     */
    private boolean nfsFlag = false;
    private String nfs = null;
    /**
     * runAs is the command prefix that findNFSDrivevbs puts in front of a quoted script path; it
     * stays empty when no arguments are given.
     */
    public String runAs = "", domainUser = "", domainPwd = "", domainName = "";
    /**
     * Raw domain values from the arguments; an empty value or NONE or NULL is not copied into the
     * public domain fields.
     */
    private String dUser = "";
    private String dPwd = "";
    private String dName = "";
    /**
     * Maps a target host to the list of drive names seen in any earlier cycle of this instance.
     */
    private Hashtable prevHash = new Hashtable();
    /**
     * Fetched from prevHash at the start of each cycle; it is the same list object held in the
     * map, so additions to it persist.
     */
    ArrayList prevList = null;
    /**
     * Recreated each cycle; the Windows parsers and NFS discovery append bare drive names to it.
     */
    private ArrayList allInfoList = null;
    /**
     * Both flags are handed to DiskSpaceGeneric; highSecure also selects which constructor is
     * used.
     */
    private boolean sudoFlag = false;
    private boolean highSecure = false;

    public DiskSpaceTest(String args[]) {
        super(args);
        String avalue = null, hsValue = null;
        // Each flag consumes the argument after it by advancing i, and the remaining checks in the
        // same pass then test that value rather than a new flag. For "-host h1 -use_sudo yes", the
        // first pass reads h1 and the next pass handles -use_sudo.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-host"))
                this.targetHost = args[++i];

            // Only "yes" or "true", in any case, turn the Hyper-V totals on; any other value
            // leaves the flag false.
            if (args[i].equalsIgnoreCase("-Hyperv")) {
                i++;
                String hypervValue = args[i];

                if (hypervValue != null) {
                    if (hypervValue.equalsIgnoreCase("yes")
                            || hypervValue.equalsIgnoreCase("true")) {
                        isHypervComp = true;
                    }
                }
            }
            if (args[i].equalsIgnoreCase("-discover_nfs")) {
                i++;
                if (i < args.length) {
                    nfs = new String(args[i]);
                }
            }
            if (args[i].equalsIgnoreCase("-domain_user")) {
                i++;
                if (i < args.length) {
                    dUser = new String(args[i]);
                }
            }
            if (args[i].equalsIgnoreCase("-domain_password")) {
                i++;
                if (i < args.length) {
                    dPwd = new String(args[i]);
                }
            }
            if (args[i].equalsIgnoreCase("-domain_name")) {
                i++;
                if (i < args.length) {
                    dName = new String(args[i]);
                }
            }

            if (args[i].equalsIgnoreCase("-use_sudo")) {
                i++;
                if (i < args.length) {
                    avalue = new String(args[i]);
                }
            }
            // avalue persists across passes, so sudoFlag is recomputed on every pass after
            // -use_sudo appears; only "True" or "Yes", in any case, enable it.
            if (avalue != null) {
                if (avalue.equalsIgnoreCase("True") || avalue.equalsIgnoreCase("Yes")) {
                    this.sudoFlag = true;
                } else {
                    this.sudoFlag = false;
                }
            }
            // An empty value or the word NONE or NULL, in any case, leaves the matching domain
            // field at its empty default.
            if (dUser != null && dUser.length() > 0
                    && !dUser.equalsIgnoreCase("NONE")
                    && !dUser.equalsIgnoreCase("NULL")) {
                domainUser = dUser;
            }
            if (dPwd != null && dPwd.length() > 0
                    && !dPwd.equalsIgnoreCase("NONE")
                    && !dPwd.equalsIgnoreCase("NULL")) {
                domainPwd = dPwd;
            }
            if (dName != null && dName.length() > 0
                    && !dName.equalsIgnoreCase("NONE")
                    && !dName.equalsIgnoreCase("NULL")) {
                domainName = dName;
            }

            // The PowerShell execution policy is RemoteSigned when signed scripts are enabled for
            // the agent, and ByPass otherwise.
            String policy = "ByPass";
            if (EgMainAgent.isPSSignedScriptEnabled) {
                policy = "RemoteSigned";
            }
            // Rebuilt on every pass from the domain values known so far; the domain flags are
            // parsed earlier in each pass, so the value from the last pass includes all of them.
            // The password is passed through EgCrypt.oldencrypt before it goes into the command
            // line.
            runAs = EgInstallInfo.getInstallDir()
                    + "/bin/eGRunAS.exe "
                    + domainUser
                    + " "
                    + EgCrypt.oldencrypt(domainPwd)
                    + " "
                    + domainName
                    + " powershell.exe -InputFormat none -ExecutionPolicy "
                    + policy + " -command ";

            // The high-security flag, like the sudo flag, accepts only "True" or "Yes" as on; any
            // other value given turns it off.
            if (args[i].equalsIgnoreCase("-high_security")) {
                i++;
                if (i < args.length)
                    hsValue = new String(args[i]);
            }

            if (hsValue != null) {
                if (hsValue.equalsIgnoreCase("True")
                        || hsValue.equalsIgnoreCase("Yes")) {
                    this.highSecure = true;
                } else {
                    this.highSecure = false;
                }
            }

        }
        // Only "True" or "Yes" enable NFS discovery; without -discover_nfs, nfsFlag stays false.
        if (this.nfs != null) {
            if (this.nfs.equalsIgnoreCase("True")
                    || this.nfs.equalsIgnoreCase("Yes")) {
                this.nfsFlag = true;
            } else {
                this.nfsFlag = false;
            }
        }
        // Encoding detection is skipped once the helper reports it is done; the resulting charset
        // is used to read local script output.
        if (!EgLanguageHelper.isDone) {
            EgLanguageHelper.getEncodingFormat();
        }
        this.encodingFormat = EgLanguageHelper.encoding;

    }

    /**
     * Runs a single collection cycle built from the command-line arguments.
     */
    public static void main(String[] args) {
        DiskSpaceTest obj = new DiskSpaceTest(args);
        obj.executeTest();
    }

    /**
     * Runs one collection cycle and returns false only when the chosen path reports a failure.
     * Branches are tried in order: isPerfmon, then SSH or rexec, then the local host when
     * meAgentless is false. If none applies, the result sets are flushed and true is returned.
     */
    public boolean executeTest() {
        initTest();

        // Because prevList is the object stored in prevHash, calculatePreviousInfoValues updates
        // this host's history in place.
        prevList = (ArrayList) prevHash.get(this.targetHost);

        // Reset each cycle so that names parsed in earlier cycles do not count as seen now.
        allInfoList = new ArrayList();

        if (isPerfmon) {
            // checkNbt resolves nbtName; without it neither the remote scripts nor the OS lookup
            // can run, so the cycle fails here.
            checkNbt();
            if (nbtName == null) {
                this.errorMsg = "Failed to get the NETBios name for  "
                        + this.targetHost;
                logToErrorFile("ERROR", entity, errorMsg);
                updateAllResultSets();
                return false;
            }

            // eliminate the vbscript for W2k3, Win2K and
            // use existing eg_diskspace.vbs to get the disk drives.
            if (isFirstTime) {
                this.osName = getOSName();
                isFirstTime = false;
            }
            // Hosts whose OS name contains 2000, Windows NT, Windows XP, 2003 or unknown use
            // eg_diskspace.vbs instead of volume.vbs; a null OS name takes the volume.vbs path.
            if (osName != null
                    && (osName.indexOf("2000") > -1
                    || osName.indexOf("Windows NT") > -1
                    || osName.indexOf("Windows XP") > -1
                    || osName.indexOf("2003") > -1 || osName.indexOf("unknown") > -1)) {
                return executeEgDiskSpaceVbs();
            }
            // XCmdGeneric is bound to the NetBIOS name, and remote commands run from its remote
            // directory.
            XCmdGeneric xcmdgeneric = null;
            xcmdgeneric = new XCmdGeneric(nbtName);
            // check and copy volume.vbs

            String srcFilename = EgInstallInfo.getInstallDir()
                    + "/lib/volume.vbs";

            // volume.vbs is copied only on a check cycle and only when it is not already present
            // on the remote host.
            if (checkCt == 0 && !xcmdgeneric.checkForExeOnRemote("volume.vbs")) {
                xcmdgeneric.copyExeToRemote(srcFilename, true);
            }

            // Now execute volume.vbs

            checkCt++;
            // Wrapping keeps checkCt in the range 0 to maxCheckCt minus 1.
            if (checkCt >= maxCheckCt) {
                checkCt = 0;
            }
            ArrayList threads = null;
            threads = xcmdgeneric
                    .executeRemoteCommand("cscript.exe "
                            + EgMainAgent.strCScriptOptionalParamters + " "
                            + EgInstallInfo.getXCmdRemoteDirectory()
                            + "volume.vbs //Nologo");

            // A two-element result holds stdout at index 0; any other shape resets checkCt so the
            // script's presence is checked again next cycle.
            if (threads != null && threads.size() == 2) {
                threads = (ArrayList) threads.get(0);
            } else {
                checkCt = 0;
            }

            // No lines from volume.vbs makes this cycle fall back to eg_diskspace.vbs.
            if (threads == null || threads.size() == 0) {
                return executeEgDiskSpaceVbs();
            } else {
                // This remote path reports volumes without comparing them with the drive history.
                processWindowsOutputForVolume(threads);

                updateAllResultSets(true);

                return true;
            }

        } else if (isSSH || isRexec) {
            // Both credentials must be something other than NONE, compared case-insensitively.
            if (!aluser.equalsIgnoreCase("NONE")
                    && !alpassword.equalsIgnoreCase("none")) {

                String protocol = "";
                if (isSSH) {
                    protocol = "ssh";
                } else if (isRexec) {
                    protocol = "rexec";
                }
                DiskSpaceGeneric dsGeneric = null;
                // Both constructors receive the same connection details and sudo choice; the
                // longer one is used only when highSecure is on.
                if (this.highSecure) {
                    dsGeneric = new DiskSpaceGeneric(protocol, targetHost,
                            sshPort, aluser, alpassword, alencrypt, alkeyfile,
                            sudoFlag, highSecure);
                } else {
                    dsGeneric = new DiskSpaceGeneric(protocol, targetHost,
                            sshPort, aluser, alpassword, alencrypt, alkeyfile,
                            sudoFlag);
                }
                ArrayList diskObjList = null;
                try {
                    // alos picks the collector; an unrecognised OS leaves diskObjList null, which
                    // flushes the result sets and returns true with no rows.
                    if (alos.equalsIgnoreCase("solaris")) {
                        diskObjList = dsGeneric.getActualResultsOnSolaris();
                    } else if (alos.equalsIgnoreCase("linux")) {
                        diskObjList = dsGeneric.getActualResultsOnLinux();
                    } else if (alos.equalsIgnoreCase("aix")) {
                        diskObjList = dsGeneric.getActualResultsOnAix();
                    } else if (alos.equalsIgnoreCase("hpux")) {
                        diskObjList = dsGeneric.getActualResultsOnHPUnix();
                    } else if (alos.equalsIgnoreCase("tru64")) {
                        diskObjList = dsGeneric.getActualResultsOnTru64();
                    }

                    if (diskObjList == null) {
                        updateAllResultSets(true);
                        return true;
                    }
                    int diskObjListSize = diskObjList.size();
                    for (int i = 0; i < diskObjListSize; i++) {
                        String aKey = (String) diskObjList.get(i);
                        if (aKey != null) {
                            StringTokenizer diskDetailsTokenizer = null;
                            // Each entry holds at least five '#'-separated fields: device,
                            // capacity, used, free and percent used, in that order.
                            // StringTokenizer merges adjacent '#' characters, so an empty field
                            // shifts the later ones. For "/dev/sda1#100#40#60#40", the device gets
                            // capacity 100, used 40, free 60 and 40 percent.
                            diskDetailsTokenizer = new StringTokenizer(aKey,
                                    "#");
                            if (diskDetailsTokenizer.countTokens() >= 5) {

                                String blockDev = diskDetailsTokenizer
                                        .nextToken();

                                // A field that fails to parse keeps -1, so unparsable figures
                                // appear as -1 on this path rather than the -5 used by the Windows
                                // parsers.
                                double capacityVal = -1;
                                String capacity;
                                try {
                                    capacity = diskDetailsTokenizer.nextToken()
                                            .trim();

                                    capacityVal = Double
                                            .parseDouble(capacity.trim());
                                } catch (Exception ex) {
                                }

                                double usedVal = -1;
                                String used;
                                try {
                                    used = diskDetailsTokenizer.nextToken()
                                            .trim();
                                    usedVal = Double.parseDouble(used.trim());
                                } catch (Exception ex) {
                                }

                                double freeVal = -1;
                                String free;
                                try {
                                    free = diskDetailsTokenizer.nextToken()
                                            .trim();
                                    freeVal = Double.parseDouble(free.trim());
                                } catch (Exception ex) {
                                }

                                double percentUsedVal = -1;
                                String percentUsed;
                                try {
                                    percentUsed = diskDetailsTokenizer
                                            .nextToken().trim();
                                    percentUsedVal = Double
                                            .parseDouble(percentUsed.trim());
                                } catch (Exception ex) {
                                }

                                // The row key is the site name, both separators, then the device
                                // name; the Windows parsers build keys the same way.
                                String driveName = this.siteName
                                        + this.siteAndInfoSeparator
                                        + this.infoFieldSeparator + blockDev;

                                addValueToResultSet(driveName,
                                        DiskSpaceTest.diskCapacityIndex,
                                        capacityVal);
                                addValueToResultSet(driveName,
                                        DiskSpaceTest.diskUsedIndex, usedVal);
                                addValueToResultSet(driveName,
                                        DiskSpaceTest.diskFreeIndex, freeVal);
                                addValueToResultSet(driveName,
                                        DiskSpaceTest.diskPctUsedIndex,
                                        percentUsedVal);
                                // Drives reported on this path get the fixed availability of 100.
                                if (this.numOutputFields > 4) {
                                    addValueToResultSet(driveName,
                                            DiskSpaceTest.diskAvailIndex,
                                            DiskSpaceTest.driveAvailablity);
                                }
                            }
                        }
                    }// end of for loop..

                    // This path does not call calculatePreviousInfoValues, so drives missing from
                    // this cycle get no row.
                    updateAllResultSets(true);

                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    updateAllResultSets(true);
                    return false;
                }
            } else {
                this.errorMsg = "DiskSpaceTest is configured in Agentless and os/aluser can't  be NONE for "
                        + this.targetHost;
                logToErrorFile("ERROR", entity, errorMsg);

                updateAllResultSets(true);
                return false;
            }
        } else if (!meAgentless) {

            ArrayList diskObjList = new ArrayList();

            // The local path also looks up the OS name only once per instance.
            if (isFirstTime) {
                this.osName = getOSName();
                isFirstTime = false;
            }

            System.out.println("[DiskSpaceTest] osName " + osName);

            // NFS discovery runs before the OS check, so mapped drives land in allInfoList on both
            // the volume.vbs and the eg_diskspace.vbs paths.
            if (this.nfsFlag && this.domainUser != null
                    && this.domainUser.trim().length() > 0) {
                System.out.println("[DiskSpaceTest] Discover NFS drives for "
                        + reportingName);
                findNFSDrivevbs();
            }
            // eliminate the vbscript for W2k3, Win2K and XP use existing
            // eg_diskspace.vbs to get the disk drives.
            if (osName != null
                    && (osName.indexOf("2000") > -1
                    || osName.indexOf("Windows NT") > -1
                    || osName.indexOf("Windows XP") > -1
                    || osName.indexOf("2003") > -1 || osName.indexOf("unknown") > -1)) {
                return executeEgDiskSpaceVbs();
            }

            // Runs the bundled volume.vbs from the local install directory through cmd.
            String command = "cmd /c cscript.exe "
                    + EgMainAgent.strCScriptOptionalParamters + " "
                    + EgInstallInfo.getInstallDir()
                    + "/lib/volume.vbs //Nologo";

            ArrayList threads = new ArrayList();

            com.egurkha.util.EgUtilities ob = com.egurkha.util.EgUtilities
                    .createInstance();

            // When an encoding is known, the script output is decoded with it; otherwise the plain
            // overload is used.
            if (encodingFormat != null && encodingFormat.length() > 0) {
                threads = ob.getExecOutputLines(command, encodingFormat);
            } else {
                threads = ob.getExecOutputLines(command);
            }

            // Fewer than two elements means no stdout and stderr pair came back; the cycle fails
            // with errorMsg set after the flush.
            if (threads == null || threads.size() < 2) {
                updateAllResultSets();
                this.errorMsg = new String("DiskSpaceTest could not be executed");
                return false;
            }
            // Only an empty or null stdout triggers the eg_diskspace.vbs fallback; lines that all
            // fail to parse still count as output.
            ArrayList stdOut = (ArrayList) threads.get(0);

            // fall back to eg_diskspace.vbs when volume.vbs gives no output
            if (stdOut == null || stdOut.size() == 0) {
                return executeEgDiskSpaceVbs();
            }

            // Process the output of Windows.
            processWindowsOutputForVolume(stdOut);
            // Copies the names parsed this cycle, including NFS drives found above, so they are
            // compared with the host's history.
            if (allInfoList != null && allInfoList.size() > 0) {
                int s = allInfoList.size();

                for (int i = 0; i < s; i++) {
                    diskObjList.add(allInfoList.get(i));
                }

            }
            calculatePreviousInfoValues(diskObjList);
            updateAllResultSets(true);
            return true;
        }

        updateAllResultSets(true);

        return true;
    }

    /**
     * Keeps vanished drives visible. Each name seen in an earlier cycle but absent from
     * diskObjList gets -5 for capacity, used, free and percent used, and 0 for availability. This
     * runs only when the availability column exists. The first cycle with no history just records
     * the current names. Example: history [C, D] with current [C] gives D a -5/0 row and leaves
     * the history as [C, D]; a later current [C, E] adds E, giving [C, D, E].
     */
    private void calculatePreviousInfoValues(ArrayList diskObjList) {

        if (this.numOutputFields > 4) {
            // Now update the disk drives for which no result was obtained
            // this time
            if (prevList == null || prevList.size() == 0) {
                // A copy is stored so that later changes to diskObjList do not alter the history.
                prevList = (ArrayList) diskObjList.clone();
                prevHash.put(this.targetHost, prevList);

                return;
            } else {

                int s = prevList.size();
                // The two values written for a missing drive: -5 for each space measure and 0 for
                // availability.
                double value = -5;
                double zero = 0;

                for (int i = 0; i < s; i++) {
                    String aKey = (String) prevList.get(i);
                    if (!diskObjList.contains(aKey)) {
                        String driveName = this.siteName
                                + this.siteAndInfoSeparator
                                + this.infoFieldSeparator + aKey;
                        // -5 for the four space measures, 0 for availability

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskCapacityIndex, value);

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskUsedIndex, value);

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskFreeIndex, value);

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskPctUsedIndex, value);
                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskAvailIndex, zero);

                    }
                }

            }

            int listSize = diskObjList.size();

            // The history only grows; names are never removed, so a vanished drive keeps getting
            // -5 rows every cycle.
            for (int i = 0; i < listSize; i++) {
                String name = (String) diskObjList.get(i);

                if (!prevList.contains(name)) {
                    prevList.add(name);
                }
            }
            prevHash.put(this.targetHost, prevList);

        }
    }

    /**
     * Parses eg_diskspace.vbs lines, each split on ':' into at least five fields: drive name,
     * capacity, free, used and file system name. Drives with negative capacity are skipped. A
     * drive with zero capacity is still reported, with percent used -5. Example: capacity 200,
     * free 150 and used 50 give 50*100/200 = 25 percent used.
     */
    private void processWindowsOutput(ArrayList arrList) {
        double grandCapacity = 0;
        double grandFreeSpace = 0;
        double grandUsedSpace = 0;
        double grandPercentUsed = 0;

        if (arrList == null) {
            return;
        }

        for (int i = 0; i < arrList.size(); i++) {

            String aKey = (String) arrList.get(i);

            StringTokenizer diskDetailsTokenizer = null;
            // StringTokenizer drops empty fields, so a blank value shifts the rest, and the drive
            // name cannot itself contain ':'.
            diskDetailsTokenizer = new StringTokenizer(aKey, ":");
            if (diskDetailsTokenizer.countTokens() >= 5) {

                String driveName = diskDetailsTokenizer.nextToken().trim();

                String capacity = diskDetailsTokenizer.nextToken().trim();
                String freeSpace = diskDetailsTokenizer.nextToken().trim();
                String usedSpace = diskDetailsTokenizer.nextToken().trim();
                String fsName = diskDetailsTokenizer.nextToken().trim();
                double capacityDouble = -5;
                double freeSpaceDouble = -5;
                double usedSpaceDouble = -5;
                double percentUsed = -5;

                double capacityMB = com.eg.EgLangInfo
                        .getDoubleValue(capacity);

                double freeSpaceMB = com.eg.EgLangInfo
                        .getDoubleValue(freeSpace);
                double usedSpaceMB = com.eg.EgLangInfo
                        .getDoubleValue(usedSpace);
                // percent used should be -5 if capacity unavilable
                if (capacityMB <= 0) {
                    percentUsed = -5;
                } else if (capacityMB < 0 && usedSpaceMB < 0) {
                    percentUsed = -5;
                } else {
                    // Percent used is computed from the raw figures, before negative free or used
                    // values are turned into -5 below.
                    percentUsed = usedSpaceMB * (100) / capacityMB;
                }

                // drives with negative capacity are not reported
                if (capacityMB < 0) {
                    capacityDouble = -5;
                    continue;
                } else {
                    capacityDouble = capacityMB;
                }
                // Any negative free or used figure is reported as -5.
                if (freeSpaceMB < 0) {
                    freeSpaceMB = -5;
                }
                freeSpaceDouble = freeSpaceMB;

                if (usedSpaceMB < 0) {
                    usedSpaceMB = -5;
                }
                usedSpaceDouble = usedSpaceMB;

                // Totals add only non-negative figures, so a -5 never lowers a sum.
                if (this.isHypervComp == true) {
                    if (capacityDouble >= 0) {
                        grandCapacity += capacityDouble;
                    }
                    if (freeSpaceDouble >= 0) {
                        grandFreeSpace += freeSpaceDouble;
                    }
                    if (usedSpaceDouble >= 0) {
                        grandUsedSpace += usedSpaceDouble;
                    }
                }
                // The bare name goes to allInfoList before the key is built, so history
                // comparisons use names without the site prefix.
                allInfoList.add(driveName);

                driveName = this.siteName + this.siteAndInfoSeparator
                        + this.infoFieldSeparator + driveName;

                addValueToResultSet(driveName,
                        DiskSpaceTest.diskCapacityIndex, capacityDouble);

                addValueToResultSet(driveName, DiskSpaceTest.diskUsedIndex,
                        usedSpaceDouble);

                addValueToResultSet(driveName, DiskSpaceTest.diskFreeIndex,
                        freeSpaceDouble);

                addValueToResultSet(driveName,
                        DiskSpaceTest.diskPctUsedIndex, percentUsed);
                if (this.numOutputFields > 4) {
                    addValueToResultSet(driveName,
                            DiskSpaceTest.diskAvailIndex,
                            DiskSpaceTest.driveAvailablity);
                }
            }
        }
        // The Total row's percent is recomputed from the sums. For example, capacities 100 and 300
        // with used 20 and 60 give 80*100/400 = 20 percent. On this path its availability, when
        // present, is -5.
        if (this.isHypervComp == true) {

            double grandPercentUsedVal = -5;
            // percent used should be -5 if capacity unavilable
            if (grandCapacity <= 0) {
                grandPercentUsedVal = -5;
            } else if (grandCapacity < 0 && grandUsedSpace < 0) {
                grandPercentUsedVal = -5;
            } else {
                grandPercentUsedVal = grandUsedSpace * (100) / grandCapacity;
            }

            String gDriveName = this.siteName + this.siteAndInfoSeparator
                    + this.infoFieldSeparator + "Total";

            addValueToResultSet(gDriveName, DiskSpaceTest.diskCapacityIndex,
                    grandCapacity);

            addValueToResultSet(gDriveName, DiskSpaceTest.diskUsedIndex,
                    grandUsedSpace);

            addValueToResultSet(gDriveName, DiskSpaceTest.diskFreeIndex,
                    grandFreeSpace);

            addValueToResultSet(gDriveName, DiskSpaceTest.diskPctUsedIndex,
                    grandPercentUsedVal);

            if (this.numOutputFields > 4) {
                addValueToResultSet(gDriveName, DiskSpaceTest.diskAvailIndex,
                        -5);
            }

        }
    }

    /**
     * Parses volume.vbs lines split by myTokenizer on "#~#", so empty fields keep their position;
     * each needs at least five fields: volume name, capacity, free, used and file system. An empty
     * figure stays -5. Volumes whose capacity is zero or less, including a missing capacity, are
     * skipped. Unlike processWindowsOutput, the Total row here gets the fixed availability of 100.
     */
    private void processWindowsOutputForVolume(ArrayList arrList) {
        double grandCapacity = 0;
        double grandFreeSpace = 0;
        double grandUsedSpace = 0;
        double grandPercentUsed = 0;

        if (arrList == null) {
            return;
        }

        for (int i = 0; i < arrList.size(); i++) {

            String aKey = (String) arrList.get(i);
            ArrayList arryList = myTokenizer(aKey, "#~#");

            int tokenSize = 0;
            if (arryList != null) {
                tokenSize = arryList.size();
            }
            if (tokenSize >= 5) {
                String driveName = ((String) arryList.get(0)).trim();
                String capacity = ((String) arryList.get(1)).trim();
                String freeSpace = ((String) arryList.get(2)).trim();
                String usedSpace = ((String) arryList.get(3)).trim();
                String fsName = ((String) arryList.get(4)).trim();
                double capacityDouble = -5;
                double freeSpaceDouble = -5;
                double usedSpaceDouble = -5;
                double percentUsed = -5;
                double capacityMB = -5, freeSpaceMB = -5, usedSpaceMB = -5;
                // A field is converted only when it is non-empty, so a blank capacity keeps -5 and
                // causes the volume to be skipped just below.
                if (capacity.length() > 0) {
                    capacityMB = com.eg.EgLangInfo.getDoubleValue(capacity);
                }
                if (freeSpace.length() > 0) {
                    freeSpaceMB = com.eg.EgLangInfo.getDoubleValue(freeSpace);
                }
                if (usedSpace.length() > 0) {
                    usedSpaceMB = com.eg.EgLangInfo.getDoubleValue(usedSpace);
                }
                // volumes without a positive capacity are not reported
                if (capacityMB <= 0) {
                    percentUsed = -5;
                    continue;
                } else if (capacityMB < 0 && usedSpaceMB < 0) {
                    percentUsed = -5;
                } else {
                    percentUsed = usedSpaceMB * (100) / capacityMB;
                }

                if (capacityMB < 0) {
                    capacityDouble = -5;
                } else {
                    capacityDouble = capacityMB;
                }
                if (freeSpaceMB < 0) {
                    freeSpaceMB = -5;
                }
                freeSpaceDouble = freeSpaceMB;

                if (usedSpaceMB < 0) {
                    usedSpaceMB = -5;
                }
                usedSpaceDouble = usedSpaceMB;

                // Every volume that reaches this point has a positive capacity, so its capacity
                // always adds to the total.
                if (this.isHypervComp == true) {
                    if (capacityDouble >= 0) {
                        grandCapacity += capacityDouble;
                    }
                    if (freeSpaceDouble >= 0) {
                        grandFreeSpace += freeSpaceDouble;
                    }
                    if (usedSpaceDouble >= 0) {
                        grandUsedSpace += usedSpaceDouble;
                    }
                }
                // Trailing root separators are trimmed: "C:\" becomes "C", and "D:\data\" becomes
                // "D:\data".
                if (driveName.endsWith(":\\")) {
                    driveName = driveName.substring(0,
                            driveName.lastIndexOf(":\\"));
                } else if (driveName.endsWith("\\")) {
                    driveName = driveName.substring(0,
                            driveName.lastIndexOf("\\"));
                }
                // Names recorded here are the trimmed forms, which the history comparison and the
                // row key both use.
                allInfoList.add(driveName);

                driveName = this.siteName + this.siteAndInfoSeparator
                        + this.infoFieldSeparator + driveName;

                addValueToResultSet(driveName,
                        DiskSpaceTest.diskCapacityIndex, capacityDouble);

                addValueToResultSet(driveName, DiskSpaceTest.diskUsedIndex,
                        usedSpaceDouble);

                addValueToResultSet(driveName, DiskSpaceTest.diskFreeIndex,
                        freeSpaceDouble);

                addValueToResultSet(driveName,
                        DiskSpaceTest.diskPctUsedIndex, percentUsed);
                if (this.numOutputFields > 4) {
                    addValueToResultSet(driveName,
                            DiskSpaceTest.diskAvailIndex,
                            DiskSpaceTest.driveAvailablity);
                }
            }
        }
        // Totals follow the same rule as per-volume rows: used times 100 over capacity, or -5 when
        // the summed capacity is not positive.
        if (this.isHypervComp == true) {

            double grandPercentUsedVal = -5;
            // percent used should be -5 if capacity unavilable
            if (grandCapacity <= 0) {
                grandPercentUsedVal = -5;
            } else if (grandCapacity < 0 && grandUsedSpace < 0) {
                grandPercentUsedVal = -5;
            } else {
                grandPercentUsedVal = grandUsedSpace * (100) / grandCapacity;
            }

            String gDriveName = this.siteName + this.siteAndInfoSeparator
                    + this.infoFieldSeparator + "Total";

            addValueToResultSet(gDriveName, DiskSpaceTest.diskCapacityIndex,
                    grandCapacity);

            addValueToResultSet(gDriveName, DiskSpaceTest.diskUsedIndex,
                    grandUsedSpace);

            addValueToResultSet(gDriveName, DiskSpaceTest.diskFreeIndex,
                    grandFreeSpace);

            addValueToResultSet(gDriveName, DiskSpaceTest.diskPctUsedIndex,
                    grandPercentUsedVal);

            if (this.numOutputFields > 4) {
                addValueToResultSet(gDriveName, DiskSpaceTest.diskAvailIndex,
                        DiskSpaceTest.driveAvailablity);
            }

        }
    }

    /**
     * On the local host, starts from the JVM os.name property and prefers the result of
     * WindowsOsHelper.setOs() when it is non-blank. On an agentless host, needs a NetBIOS name
     * from checkNbt and returns whatever setOs() gives, which may be null; without a NetBIOS name
     * it returns null.
     */
    private String getOSName() {
        String tempOsName = null;
        if (!meAgentless) {
            tempOsName = System.getProperties().getProperty("os.name");
            WindowsOsHelper osHelper = null;

            osHelper = new WindowsOsHelper(this.reportingName, this.meAgentless);
            String helperOsName = osHelper.setOs();
            if (helperOsName != null && helperOsName.trim().length() > 0) {
                tempOsName = helperOsName;
            }

        } else {
            checkNbt();
            if (nbtName != null && nbtName.length() != 0) {
                WindowsOsHelper osHelper = null;
                tempOsName = "unknown";
                osHelper = new WindowsOsHelper(nbtName, this.reportingName, this.meAgentless);
                tempOsName = osHelper.setOs();
            } else {
                tempOsName = null;
            }
        }
        return tempOsName;
    }

    /**
     * Splits on the whole multi-character delimiter, not on each of its characters, keeps empty
     * fields and trims each one. Example: "C:\#~#100#~##~#40#~#NTFS" gives [C:\, 100, "", 40,
     * NTFS]. A trailing delimiter adds an empty last field, and null or empty input gives an empty
     * list.
     */
    private static ArrayList myTokenizer(String line1, String delim) {
        if (line1 == null || line1.length() == 0) {
            return new ArrayList();
        }
        ArrayList words = new ArrayList();
        int currIdx = 0;
        String word = null;
        int newIdx = line1.indexOf(delim);
        while (newIdx >= 0) {
            word = line1.substring(currIdx, newIdx);
            words.add(word.trim());
            currIdx = newIdx + delim.length();
            newIdx = line1.indexOf(delim, currIdx);
        }
        words.add(line1.substring(currIdx).trim());

        return words;
    }

    /**
     * Fallback collector using eg_diskspace.vbs. On a remote host it follows the same
     * check-and-copy cycle as volume.vbs, sharing checkCt, and parses with processWindowsOutput.
     * On the local host it runs the script from the install directory and also updates the drive
     * history. Exceptions are logged with a stack trace, and the method then flushes and returns
     * true; only missing local output returns false.
     */
    private boolean executeEgDiskSpaceVbs() {
        if (isPerfmon) {
            try {
                ArrayList threads = null;
                XCmdGeneric xcmdgeneric = null;
                xcmdgeneric = new XCmdGeneric(nbtName);
                String srcFilename = EgInstallInfo.getInstallDir()
                        + "/lib/eg_diskspace.vbs";
                if (checkCt == 0
                        && !xcmdgeneric
                        .checkForExeOnRemote("eg_diskspace.vbs")) {
                    xcmdgeneric.copyExeToRemote(srcFilename, true);
                }
                // Sharing checkCt with the volume.vbs path means a single counter paces the checks
                // for both scripts.
                checkCt++;
                if (checkCt >= maxCheckCt) {
                    checkCt = 0;
                }
                threads = xcmdgeneric
                        .executeRemoteCommand("cscript.exe "
                                + EgMainAgent.strCScriptOptionalParamters
                                + " "
                                + EgInstallInfo
                                .getXCmdRemoteDirectory()
                                + "eg_diskspace.vbs //Nologo");

                if (threads != null && threads.size() == 2) {
                    threads = (ArrayList) threads.get(0);
                } else {
                    checkCt = 0;
                }
                // An empty result is parsed as no drives; this path has no further fallback.
                if (threads != null) {
                    processWindowsOutput(threads);
                }
            } catch (Exception e) {
                String stackTrace = EgInstallInfo
                        .getStackTraceAsString(e);
                logToErrorFile(this.entity, "Error", stackTrace);
            }

        } else {
            if (!meAgentless) {
                ArrayList diskObjList = new ArrayList();
                try {

                    String command = "cmd /c cscript.exe "
                            + EgMainAgent.strCScriptOptionalParamters
                            + " "
                            + EgInstallInfo.getInstallDir()
                            + "/lib/eg_diskspace.vbs";

                    ArrayList threads = new ArrayList();

                    com.egurkha.util.EgUtilities ob = com.egurkha.util.EgUtilities
                            .createInstance();

                    System.out.println("[DiskSpaceTest] " + command);
                    // Same encoding choice as the volume.vbs path.
                    if (encodingFormat != null && encodingFormat.length() > 0) {
                        threads = ob.getExecOutputLines(command,
                                encodingFormat);
                    } else {
                        threads = ob.getExecOutputLines(command);
                    }

                    if (threads == null || threads.size() < 2) {
                        updateAllResultSets();
                        this.errorMsg = new String("DiskSpaceTest could not be executed");
                        return false;
                    }

                    ArrayList stdOut = (ArrayList) threads.get(0);

                    // An empty stdout is accepted and yields no rows of its own, though drives in
                    // the history still get -5 rows from calculatePreviousInfoValues.
                    if (stdOut == null) {
                        updateAllResultSets();
                        this.errorMsg = new String("DiskSpaceTest could not be executed");
                        return false;
                    }

                    processWindowsOutput(stdOut);

                    if (allInfoList != null && allInfoList.size() > 0) {
                        int s = allInfoList.size();

                        for (int i = 0; i < s; i++) {
                            diskObjList.add(allInfoList.get(i));
                        }

                    }

                    // History is compared only on the local path, matching the volume.vbs local
                    // branch.
                    calculatePreviousInfoValues(diskObjList);
                    updateAllResultSets(true);
                    return true;

                } catch (Exception e) {
                    String stackTrace = EgInstallInfo
                            .getStackTraceAsString(e);
                    logToErrorFile(this.entity, "Error", stackTrace);
                }
            }
        }
        updateAllResultSets(true);
        return true;
    }

    /**
     * Runs MappedDrive.ps1 through the runAs prefix so PowerShell runs under the configured domain
     * account, using the signed-script copy when signed scripts are enabled. Each stdout line is
     * split on '#' into at least five fields: drive, capacity, free, used and file system. Rows
     * are added the same way as local volumes, with availability 100, but this method builds no
     * Hyper-V total.
     */
    private void findNFSDrivevbs() {
        com.egurkha.util.EgUtilities ob = com.egurkha.util.EgUtilities
                .createInstance();

        String command = EgInstallInfo.getInstallDir()
                + "/lib/MappedDrive.ps1";
        if (EgMainAgent.isPSSignedScriptEnabled) {
            command = EgInstallInfo.getInstallDir()
                    + "/bin/PSSignedScripts/lib/MappedDrive.ps1";
        }

        ArrayList cmdOutput = null;

        // Only the local agent collects mapped drives; otherwise nothing is added.
        if (!meAgentless) {
            cmdOutput = ob
                    .getExecOutputLinesFromeGRunas(runAs + "\"" + command + "\"");

            // Output that is not a stdout and stderr pair, or that has a null stdout, adds no
            // mapped drives.
            if (cmdOutput == null || cmdOutput.size() < 2) {
                return;
            }

            ArrayList stdOut = (ArrayList) cmdOutput.get(0);

            if (stdOut == null) {
                return;
            }

            int s = stdOut.size();

            for (int i = 0; i < s; i++) {
                String aKey = (String) stdOut.get(i);

                if (aKey != null) {

                    StringTokenizer diskDetailsTokenizer = null;
                    diskDetailsTokenizer = new StringTokenizer(aKey, "#");
                    // StringTokenizer merges adjacent '#' characters, so a blank field shifts the
                    // later ones, as on the SSH path.
                    if (diskDetailsTokenizer.countTokens() >= 5) {

                        String driveName = diskDetailsTokenizer.nextToken()
                                .trim();

                        String capacity = diskDetailsTokenizer.nextToken()
                                .trim();

                        String freeSpace = diskDetailsTokenizer.nextToken()
                                .trim();

                        String usedSpace = diskDetailsTokenizer.nextToken()
                                .trim();

                        String fsName = diskDetailsTokenizer.nextToken().trim();

                        // The drive name is cut at its first ':', so "Z:" becomes "Z", the same
                        // form the volume parser produces.
                        if (driveName != null) {
                            int colIndex = driveName.indexOf(":");

                            if (colIndex > -1) {
                                driveName = driveName.substring(0, colIndex);
                            }
                        }

                        double capacityDouble = -5;
                        double freeSpaceDouble = -5;
                        double usedSpaceDouble = -5;
                        double percentUsed = -5;

                        double capacityMB = -5, freeSpaceMB = -5, usedSpaceMB = -5;

                        if (capacity != null) {

                            capacityMB = com.eg.EgLangInfo
                                    .getDoubleValue(capacity);
                        }
                        if (freeSpace != null) {

                            freeSpaceMB = com.eg.EgLangInfo
                                    .getDoubleValue(freeSpace);
                        }
                        if (usedSpace != null) {

                            usedSpaceMB = com.eg.EgLangInfo
                                    .getDoubleValue(usedSpace);
                        }

                        // drives with unavailable capacity are skipped
                        if (capacityMB < 0) {
                            continue;
                        }
                        // Negative capacities were skipped above, so zero is the only case left
                        // without a percentage; for example, capacity 500 and used 125 give 25
                        // percent.
                        if (capacityMB == 0) {
                            percentUsed = -5;
                        } else {
                            percentUsed = usedSpaceMB * (100) / capacityMB;
                        }

                        if (capacityMB < 0) {
                            capacityDouble = -5;
                        } else {
                            capacityDouble = capacityMB;
                        }
                        // As in the other parsers, negative free or used figures are reported as
                        // -5.
                        if (freeSpaceMB < 0) {
                            freeSpaceMB = -5;
                        }
                        freeSpaceDouble = freeSpaceMB;

                        if (usedSpaceMB < 0) {
                            usedSpaceMB = -5;
                        }
                        usedSpaceDouble = usedSpaceMB;

                        // Adding the name to allInfoList makes the local history comparison treat
                        // this mapped drive as seen this cycle.
                        allInfoList.add(driveName);
                        driveName = this.siteName + this.siteAndInfoSeparator
                                + this.infoFieldSeparator + driveName;

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskCapacityIndex,
                                capacityDouble);

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskUsedIndex, usedSpaceDouble);

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskFreeIndex, freeSpaceDouble);

                        addValueToResultSet(driveName,
                                DiskSpaceTest.diskPctUsedIndex, percentUsed);
                        if (this.numOutputFields > 4) {
                            addValueToResultSet(driveName,
                                    DiskSpaceTest.diskAvailIndex,
                                    DiskSpaceTest.driveAvailablity);
                        }
                    }
                }
            }
        }

    }

}
