/*
 * Collects per-collection device counts by running the mcli command-line tool and parsing its
 * one-field-per-line output. The constructor reads the test parameters once. Each computeMeasures
 * call resolves the mcli path through setRealCmd, builds the command (optionally wrapped in the
 * run-as launcher and filtered to the local host), runs it through getMeasures, groups the records
 * by collection name and reports total, active and inactive device counts per collection. It also
 * fills two public tables, keyed by collection, with formatted device rows that PVSDeviceTest_DD
 * reads from the same test instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PVSDeviceTest extends GenericTest {
    private EgUtilities egutil = null;
    /**
     * Full path to mcli.exe, rebuilt by setRealCmd at the start of every computeMeasures run.
     */
    String mcli_path = "";
    /**
     * Raw MCLI_path parameter; setRealCmd strips one trailing separator from it in place, so later
     * runs see the trimmed value.
     */
    String paramCmd = "";
    private boolean isLocalhostOnly = false;
    private boolean isShowInactiveDD = true;
    /**
     * Stays true until the local host name resolves, so a failed lookup is retried on the next
     * run.
     */
    private boolean isFirstTime = true;
    private String serverName = "";
    /**
     * Prefix that launches mcli under the configured domain account; it is built once in the
     * constructor even when no user is set.
     */
    private String runAs = ""; //code for adding domain user and doamin password
    private String domainUser = "";
    private String domainPwd = "";
    private String domainName = "";
    private boolean isUserConfigured = false;
    /**
     * Active devices (active = 1) per collection, each row a "#~#"-joined string of device name,
     * MAC, boot source, disk locator name, IP and server name.
     */
    public Hashtable ht_PVSDeviceActive_DD = new Hashtable();
    /**
     * Same row format for devices whose active value is 0; filled only when inactive rows are
     * enabled.
     */
    public Hashtable ht_PVSDeviceInactive_DD = new Hashtable();

    public PVSDeviceTest(String[] argsarr) {
        super(argsarr);
        // Three measures per collection: total, active and inactive device counts, in the order
        // computeMeasures adds them.
        setMeasureCount(3);
        isNewDynamicInfoTest = true;
        paramCmd = getValueForParam("MCLI_path");
        // Only "Yes" or "True" (any case, surrounding spaces ignored) enable the local-host
        // filter; a missing or other value leaves it off.
        String isLHO = getValueForParam("Localhost_only");
        if (isLHO != null && (isLHO.trim().equalsIgnoreCase("Yes") ||
                              isLHO.trim().equalsIgnoreCase("True")))
            isLocalhostOnly = true;
        else
            isLocalhostOnly = false;
        // Inactive rows are kept by default; only "No" or "False" turn them off.
        String isIDD = getValueForParam("Inactive_dd");
        if (isIDD != null && (isIDD.trim().equalsIgnoreCase("No") ||
                              isIDD.trim().equalsIgnoreCase("False")))
            isShowInactiveDD = false;
        else
            isShowInactiveDD = true;
        String tempUser = getValueForParam("domain_user"); //code for adding domain user and doamin password
        // An empty value, NONE or NULL (any case) counts as not set; a real user also sets
        // AgentDiscovery.isToRunDiscovery.
        if (tempUser != null && tempUser.length() > 0 && !tempUser.equalsIgnoreCase("NONE") &&
            !tempUser.equalsIgnoreCase("NULL")) {
            domainUser = tempUser;
            AgentDiscovery.isToRunDiscovery = true;
        }
        
        String tempPwd = getValueForParam("domain_password");
        if (tempPwd != null && tempPwd.length() > 0 && !tempPwd.equalsIgnoreCase("NONE")
            && !tempPwd.equalsIgnoreCase("NULL")) {
            domainPwd = tempPwd;
        }
        String tempDomainName = getValueForParam("domain_name");
        if (tempDomainName != null && tempDomainName.length() > 0 && !tempDomainName.equalsIgnoreCase("NONE")
            && !tempDomainName.equalsIgnoreCase("NULL")) {
            domainName = tempDomainName;
        }
        // The password goes through EgCrypt.oldencrypt before it is placed on the run-as command
        // line; the trailing space separates this prefix from the quoted mcli command appended
        // later.
        runAs =
EgInstallInfo.getInstallDir() + "/bin/eGRunAS.exe " + domainUser + " " + EgCrypt.oldencrypt(domainPwd) + " " +
domainName + " ";
        // Only the domain user decides whether the run-as prefix is used; password and domain name
        // may stay empty.
        if (domainUser != null && domainUser.length() > 0)
            isUserConfigured = true;
        else
            isUserConfigured = false;
    }

    /**
     * Runs mcli once and turns its output into one measure set per collection plus the drill-down
     * tables; the results argument is not read.
     */
    public void computeMeasures(Hashtable results) {
        String output = "";
        ArrayList oneCollection = new ArrayList();
        double collTot = -5, collActive = -5, collInActive = -5;
        int i = 0, collSize = 0;
        // Cleared first so rows from an earlier run do not linger for collections missing from
        // this run.
        ht_PVSDeviceActive_DD.clear();
        ht_PVSDeviceInactive_DD.clear();
        // Must run before the command is built, because the command embeds mcli_path.
        setRealCmd();
        String command = null;
        if (isUserConfigured) { //code for adding domain user and domain password
            // With run-as, the whole mcli command and its arguments form one quoted argument to
            // the launcher; without it only the executable path is quoted, so spaces in the path
            // survive.
            command =
runAs + "\"" + mcli_path + " get deviceinfo -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active\"";
        } else {
            command =
"\"" + mcli_path + "\"" + " get deviceinfo -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active";
        }
        if (isLocalhostOnly) {
            if (isFirstTime) {
                try {
                    serverName = InetAddress.getLocalHost().getHostName();
                    isFirstTime = false;
                } catch (Exception e) {
                    // NO needs to code here
                }
            }
            // If the host name could not be resolved, serverName stays empty and the unfiltered
            // command built above is used.
            if (serverName != null && serverName.trim().length() > 0) {
                serverName = serverName.trim();
                if (isUserConfigured) {
                    // The -p serverName=<host> filter limits the records to devices served by this
                    // host.
                    command =
runAs + "\"" + mcli_path + " get deviceinfo -p serverName=" + serverName + " -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active\"";
                } else {
                    command =
"\"" + mcli_path + "\"" + " get deviceinfo -p serverName=" + serverName + " -f collectionName deviceName deviceMac bootFrom diskLocatorName ip serverName active";
                }
            }
        }
        // Null means there were no stdout lines; an error message containing the command is then
        // set and no measures are reported.
        ArrayList mcli_log = getMeasures(command);
        if (mcli_log != null && mcli_log.size() != 0) {

            try {
                ArrayList colNames1 = new ArrayList();
                ArrayList deviceNames2 = new ArrayList();
                ArrayList deviceMac3 = new ArrayList();
                ArrayList bootfrom4 = new ArrayList();
                ArrayList dislocator5 = new ArrayList();
                ArrayList ip6 = new ArrayList();
                ArrayList serverNames7 = new ArrayList();
                ArrayList actives8 = new ArrayList();
                Hashtable colDevices = new Hashtable();
                String line = null;
                // mcli prints one "field: value" line per field. Header lines are skipped and each
                // value is appended to its field's list, so the i-th entry of every list belongs
                // to the i-th record.
                for (i = 0, collSize = mcli_log.size(); i < collSize; i++) {
                    line = (String)mcli_log.get(i);
                    if (line == null || line.length() == 0 || line.startsWith("Executing") ||
                        line.startsWith("Get succeeded") || line.startsWith("Record"))
                        continue;
                    line = line.trim();
                    // Only the first colon splits name from value, so a MAC or other value that
                    // contains colons is kept whole.
                    int colIndex = line.indexOf(":");
                    if (colIndex >= 0) {
                        if (line.startsWith("collectionName:")) {
                            colNames1.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("deviceName:")) {
                            deviceNames2.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("deviceMac:")) {
                            deviceMac3.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("bootFrom:")) {
                            bootfrom4.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("diskLocatorName:")) {
                            dislocator5.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("ip:")) {
                            ip6.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("serverName:")) {
                            serverNames7.add(line.substring(colIndex + 1).trim());
                        } else if (line.startsWith("active:")) {
                            actives8.add(line.substring(colIndex + 1).trim());
                        }
                    }
                }
                int colunmSize1 = colNames1.size();
                int colunmSize2 = deviceNames2.size();
                int colunmSize3 = deviceMac3.size();
                int colunmSize4 = bootfrom4.size();
                int colunmSize5 = dislocator5.size();
                int colunmSize6 = ip6.size();
                int colunmSize7 = serverNames7.size();
                int colunmSize8 = actives8.size();
                // Records are paired by position, so grouping happens only when all eight lists
                // have the same length; otherwise colDevices stays empty and the run reports
                // nothing and sets no error.
                if (colunmSize1 == colunmSize2 && colunmSize2 == colunmSize3 && colunmSize3 == colunmSize4 &&
                    colunmSize4 == colunmSize5 && colunmSize5 == colunmSize6 && colunmSize6 == colunmSize7 &&
                    colunmSize7 == colunmSize8) {
                    colDevices = new Hashtable();
                    for (i = 0; i < colunmSize1; i++) {
                        String tempName = (String)colNames1.get(i);
                        if (tempName == null)
                            continue;
                        String name2 = (String)deviceNames2.get(i);
                        // Empty values become "-" so that every record joins into seven non-empty
                        // fields.
                        if (name2 == null || name2.length() == 0)
                            name2 = "-";
                        String name3 = (String)deviceMac3.get(i);
                        if (name3 == null || name3.length() == 0)
                            name3 = "-";
                        String name4 = (String)bootfrom4.get(i);
                        if (name4 == null || name4.length() == 0)
                            name4 = "-";
                        String name5 = (String)dislocator5.get(i);
                        if (name5 == null || name5.length() == 0)
                            name5 = "-";
                        String name6 = (String)ip6.get(i);
                        if (name6 == null || name6.length() == 0)
                            name6 = "-";
                        String name7 = (String)serverNames7.get(i);
                        if (name7 == null || name7.length() == 0)
                            name7 = "-";
                        String name8 = (String)actives8.get(i);
                        if (name8 == null || name8.length() == 0)
                            name8 = "-";
                        if (colDevices.containsKey(tempName)) {
                            ArrayList temp = (ArrayList)colDevices.get(tempName);
                            if (temp == null)
                                temp = new ArrayList();
                            // The stored order puts the active flag first, then device name, MAC,
                            // boot code, disk locator, IP and server name, e.g.
                            // "1#~#dev01#~#...#~#srv1".
                            temp.add(name8 + "#~#" + name2 + "#~#" + name3 + "#~#" + name4 + "#~#" + name5 + "#~#" +
                                     name6 + "#~#" + name7);
                            colDevices.put(tempName, temp);
                        } else {
                            ArrayList temp = new ArrayList();
                            temp.add(name8 + "#~#" + name2 + "#~#" + name3 + "#~#" + name4 + "#~#" + name5 + "#~#" +
                                     name6 + "#~#" + name7);
                            colDevices.put(tempName, temp);
                        }
                    }
                }
                if (colDevices != null && colDevices.size() > 0) {
                    Enumeration enum_ = colDevices.keys();
                    String name = null, oneLine = null;
                    ArrayList coll = null;
                    ArrayList temp = null;
                    ArrayList toComputeList = null;
                    double activeCtr = 0, inactiveCtr = 0, total = 0;
                    while (enum_.hasMoreElements()) {
                        //Read from key and values
                        name = (String)enum_.nextElement();
                        coll = (ArrayList)colDevices.get(name);
                        temp = new ArrayList();
                        toComputeList = new ArrayList();
                        if (coll != null && coll.size() > 0) {
                            // total counts every record of the collection, including any whose
                            // active value is neither 1 nor 0, so total can exceed active plus
                            // inactive.
                            total = coll.size();
                            activeCtr = 0;
                            inactiveCtr = 0;
                            for (i = 0; i < total; i++) {
                                oneLine = (String)coll.get(i);
                                if (oneLine == null)
                                    continue;
                                // StringTokenizer treats '#' and '~' each as a delimiter. This
                                // works here because the "-" placeholders leave no empty fields; a
                                // record that yields fewer than seven tokens is skipped but is
                                // still counted in total.
                                StringTokenizer st = new StringTokenizer(oneLine, "#~#");
                                if (st.countTokens() >= 7) {
                                    String active = st.nextToken();
                                    String ss1 = st.nextToken();
                                    String ss2 = st.nextToken();
                                    String ss4 = st.nextToken();
                                    String ss5 = st.nextToken();
                                    String ss6 = st.nextToken();
                                    String ss7 = st.nextToken();
                                    String bootFrom = "-";
                                    if (ss4 != null) {
                                        // Numeric boot codes map to labels: 1 is vDisk, 2 is Hard
                                        // Disk and 3 is Floppy; any other code shows as "-".
                                        if (ss4.equals("1"))
                                            bootFrom = "vDisk";
                                        else if (ss4.equals("2"))
                                            bootFrom = "Hard Disk";
                                        else if (ss4.equals("3"))
                                            bootFrom = "Floppy";
                                    }
                                    // A missing IP, already replaced by "-", is shown as "down".
                                    if (ss6 != null) {
                                        if (ss6.equals("-"))
                                            ss6 = "down";
                                    }

                                    // The display row drops the active flag: device name, MAC,
                                    // boot label, disk locator, IP and server name.
                                    output =
ss1 + "#~#" + ss2 + "#~#" + bootFrom + "#~#" + ss5 + "#~#" + ss6 + "#~#" + ss7;
                                    if (active != null) {
                                        active = active.trim();
                                        if (active.equalsIgnoreCase("1")) {
                                            activeCtr++;
                                            toComputeList.add(output);
                                        } else if (active.equalsIgnoreCase("0")) {
                                            inactiveCtr++;
                                            temp.add(output);
                                        }
                                    }
                                }
                            }
                        }
                        // Every collection gets an entry, even an empty list, so the drill-down
                        // finds its key.
                        ht_PVSDeviceActive_DD.put(name, toComputeList);
                        if (isShowInactiveDD)
                            ht_PVSDeviceInactive_DD.put(name, temp);
                        ArrayList tempL = new ArrayList();
                        // Values follow setMeasureCount(3): for a collection whose three records
                        // are flagged 1, 1 and 0, this adds 3.0, 2.0 and 1.0.
                        tempL.add(new Double(total));
                        tempL.add(new Double(activeCtr));
                        tempL.add(new Double(inactiveCtr));
                        addNewMeasure(name, tempL);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } else {
            setErrorMessage("PVSDeviceTest Failed to run. The command is " + command);
        }

    }

    public void freeTest() {
        // Replaces the tables rather than clearing them, dropping every row kept for the
        // drill-down.
        ht_PVSDeviceActive_DD = new Hashtable();
        ht_PVSDeviceInactive_DD = new Hashtable();
    }

    /**
     * Runs the command and returns its stdout lines, or null when there are none.
     */
    private ArrayList getMeasures(String command) {
        ArrayList allcollections = null;
        ArrayList temp = null;
        ArrayList execOutput = EgUtilities.createInstance().getExecOutputLines(command);
        // Needs at least two lists from getExecOutputLines, with element 0 as stdout; fewer lists
        // or an empty stdout yield null, which computeMeasures reports as a failed run.
        if (execOutput == null || execOutput.size() < 2)
            return null;
        temp = (ArrayList)execOutput.get(0); //stdout array
        if (temp == null || temp.size() <= 0) //check for size of stdout array
            return null;
        allcollections = temp;
        return allcollections;
    }

    /**
     * Sets mcli_path from the MCLI_path parameter when one is given, otherwise from the install
     * directory found for reportingName.
     */
    private void setRealCmd() {
        String citrixHome = "";

        if (paramCmd != null && paramCmd.length() > 0 && !paramCmd.equalsIgnoreCase("none") &&
            !paramCmd.equalsIgnoreCase("default") && !paramCmd.equalsIgnoreCase("null")) {
            // Drops one trailing separator: in "C:\PVS\" the last backslash is the final
            // character, so it becomes "C:\PVS" and mcli_path becomes "C:\PVS\mcli.exe".
            if (paramCmd.endsWith("\\") || paramCmd.endsWith("/")) {
                int index = paramCmd.lastIndexOf("\\");
                if (index > 0)
                    paramCmd = paramCmd.substring(0, index);
                else {
                    index = paramCmd.lastIndexOf("/");
                    if (index > 0)
                        paramCmd = paramCmd.substring(0, index);
                }
            }
            mcli_path = paramCmd + "\\" + "mcli" + ".exe";
        } else {

            if (meAgentless == false) {
                // The install directory is cached per reportingName in the shared
                // CitrixHomeHelper.citrixHomeHash. On a miss the helper runs PvsMcliPath.vbs
                // against the registry and the cache is read again; if it is still absent, "" is
                // used and mcli_path becomes "\mcli.exe".
                citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                if (citrixHome == null) {
                    CitrixHomeHelper cch = new CitrixHomeHelper(reportingName, meAgentless);
                    cch.getPathFromRegistry("PvsMcliPath.vbs");
                    citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    citrixHome = (citrixHome == null) ? "" : citrixHome;
                }
            } else if ((isPerfmon) == true) {
                // Agentless perfmon mode needs the NetBIOS name; without it the error is set and
                // mcli_path keeps its previous value.
                checkNbt();
                if (nbtName == null) {
                    errorMsg = "Failed to get the NETBios name for  " + reportingName;
                    setErrorMessage(errorMsg);
                    return;
                }
                citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                if (citrixHome == null) {
                    CitrixHomeHelper cch = new CitrixHomeHelper(nbtName, reportingName, true);
                    cch.getPathFromRegistry("PvsMcliPath.vbs");
                    citrixHome = (String)CitrixHomeHelper.citrixHomeHash.get(reportingName);
                    citrixHome = (citrixHome == null) ? "" : citrixHome;
                }
            }
            // In agentless mode without perfmon, citrixHome stays empty.
            mcli_path = citrixHome + "\\" + "mcli" + ".exe";
        }
    }

    /**
     * Runs one measurement cycle with the command-line arguments as test parameters.
     */
    public static void main(String[] args) {
        PVSDeviceTest test = new PVSDeviceTest(args);
        Hashtable dummy = new Hashtable();
        test.computeMeasures(dummy);
        dummy = null;
        test = null;
    }

    }
