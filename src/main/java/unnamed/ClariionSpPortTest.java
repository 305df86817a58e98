/*
 * Collects status and traffic figures for the storage processor ports of an array by running the
 * naviseccli "getall -hba" command and parsing its text reply. The constructor reads the address,
 * credentials, CLI folder, timeout and the ignore/exclude options. computeMeasures builds the
 * command, runs it through executeCommand on a worker thread, and walks the reply one
 * blank-line-separated block per port. Each block yields link, port and SFP status codes plus four
 * counters, turned into deltas against raw values kept in prev from the previous run. prev is the
 * only state carried between runs, so the first run reports -5 for every delta.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ClariionSpPortTest extends GenericTest {

    EgUtilities egu;
    /**
     * Raw counter strings from the last successful parse, keyed by port name and then by counter
     * key; null until one run has parsed the port section.
     */
    private Hashtable prev;
    private int spcnt = 0;
    boolean isIgnoreDisablePorts = false;
    boolean isportExclude = false;
    String disablePorts = "";
    /**
     * Upper-cased, trimmed names from Exclude_SpPorts; checkExPort reads it only when
     * isportExclude is set.
     */
    String[] portHide = null;
    String exPort = "";
    String sanIP = "";
    String userName = "";
    String passWord = "";
    String str_timeout = "";
    /**
     * Configured timeout in seconds; 300 when the parameter is absent, blank or not a number.
     */
    long tmp_timeout = 300;
    long timeout = 0;
    String cliPath = "";
    String sys_OS = null;
    int disklen = 0;

    public ClariionSpPortTest(String args[]) {
        super(args);

        egu = EgUtilities.createInstance();
        sanIP = getValueForParam("Clariion_IP");
        userName = getValueForParam("username");
        passWord = getValueForParam("password");
        cliPath = getValueForParam("NavisecCLIPath");
        if(cliPath == null) cliPath = "";
        str_timeout = getValueForParam("timeout");

        if (str_timeout == null || str_timeout.trim().length() == 0) {
            tmp_timeout = 300;
        } else {
            try {
                tmp_timeout = Long.parseLong(str_timeout);
            } catch (Exception e) {
                tmp_timeout = 300;
                logToErrorFile("Error", "ClariionSpPortTest.constructor===>timeout", e.toString());
            }
        }
        sys_OS = System.getProperty("os.name");
        if (sys_OS == null) {
            logToErrorFile("Error", "ClariionSpPortTest.constructor", "Operating System Name not Found");
            return;
        }
        sys_OS = sys_OS.trim().toUpperCase();
        // The CLI folder gets the platform's separator and a trailing one, so "naviseccli" can be
        // appended directly, e.g. "C:/navi" becomes "C:\navi\" on Windows.
        if (sys_OS.trim().startsWith("WIN")) {

            cliPath = cliPath.replace('/', '\\');
            if (!cliPath.endsWith("\\")) {
                cliPath = cliPath + "\\";
            }
        } else {

            cliPath = cliPath.replace('\\', '/');
            if (!cliPath.endsWith("/")) {
                cliPath = cliPath + "/";
            }
        }
        if (sanIP == null) {
            sanIP = "";
        }
        disablePorts = getValueForParam("Ignore_Disabled_SpPort");
        if (disablePorts == null) {
            isIgnoreDisablePorts = false;
        }
        // Accepts "true" or "yes" in any case; any other value leaves disabled ports reported.
        if ((disablePorts != null) && (disablePorts.equalsIgnoreCase("true") || disablePorts.equalsIgnoreCase("yes"))) {//For support the non boolean values 
            isIgnoreDisablePorts = true;

        }
        exPort = getValueForParam("Exclude_SpPorts");
        if (exPort == null) {
            exPort = "";
            isportExclude = false;
        } else if (exPort.startsWith("SP")) {
            exPort = exPort.toUpperCase().trim();
            try {
                StringTokenizer stk = new StringTokenizer(exPort, ",");
                disklen = stk.countTokens();
                portHide = new String[disklen];
                for (int i = 0; i < disklen; i++) {
                    portHide[i] = new String();
                    portHide[i] = stk.nextToken().trim();
                }
                if (portHide.length > 0) {
                    isportExclude = true;
                }


            } catch (Exception e) {

                logToErrorFile("Error:", "ClariionSpPortTest.constructor", e.toString());
            }
        }

    }

    public void computeMeasures(Hashtable measures) {
        // The -t value passed to the CLI is held between 3 and 600 seconds, e.g. 900 becomes 600.
        long tmp_timeout = this.tmp_timeout;
        if (tmp_timeout < 3) {
            tmp_timeout = 3;
        }
        if (tmp_timeout > 600) {
            tmp_timeout = 600;
        }
        String str_SpPortCMD = "\"" + cliPath + "naviseccli" + "\"" + " -h " + sanIP + " -User " + userName + " -Password " + passWord + " -scope 0 -t " + tmp_timeout + " getall -hba";
        // The wait on the worker thread uses the configured value plus 10 seconds, not the clamped
        // one.
        timeout = this.tmp_timeout + 10;
        ArrayList output = executeCommand(str_SpPortCMD, timeout, str_SpPortCMD, debug);
        // executeCommand returns stdout lines at index 0 and error lines at index 1; fewer than
        // two entries means there is nothing to parse.
        if (output == null || output.size() < 2) {
            logToErrorFile("Error:", "ClariionSpPortTest.computeMeasures", "SP Port measures not available");
            return;
        }
        ArrayList outputResult = (ArrayList) output.get(0);
        ArrayList exceptionResult = (ArrayList) output.get(1);
        if (exceptionResult != null && exceptionResult.size() > 0) {
            // Dropping prev makes the next successful run report -5 for every delta instead of a
            // difference spanning the failed run.
            prev = null;
            logToErrorFile("Error:", "ClariionSpPortTest.computeMeasures", "Command execution error " + exceptionResult);

            return;
        }

        if (outputResult == null || outputResult.size() == 0) {
            logToErrorFile("Error:", "ClariionSpPortTest.computeMeasures", "SpPort measures not available");
            return;
        }
        Hashtable timeStamps = new Hashtable();

        ArrayList portStatsList = new ArrayList();

        String str_spPortName = "";
        String str_linkStatus = "-5";
        String str_portStatus = "-5";
        String str_sfpStatus = "-5";
        String p_reads = "-5";
        String p_writes = "-5";
        String p_bsr = "-5";
        String p_bsw = "-5";
        String spname = "-5";
        int spCount = 0;
        String spId = "-5";
        String str_ports = "";
        boolean excphit = false;


        double r_rts = -5; // Reads
        double r_wts = -5; // writes
        double r_bsr = -5; //BlocksRead
        double r_bsw = -5; //BlocksWritten
        int skipFlag = 0;

        // Parsing starts at the exact line "Information about each SPPORT:"; if it is missing
        // nothing is reported and prev keeps its old value.
        int start = outputResult.indexOf("Information about each SPPORT:");
        if (start != (-1)) {


            int sz = outputResult.size();
            for (int i = start; i < sz; i++) {
                String tmp = (String) outputResult.get(i);
                // A blank line ends a port block; measures are added only when a blank line closes
                // a block that set a port name.
                if (tmp == null || tmp.length() == 0) {//if line is blank then 

                    if (str_spPortName != null && str_spPortName.length() > 0) {
                        //add mesures to the arrayList

                        if (str_portStatus.equalsIgnoreCase("3")) {

                            // A port whose status is disabled ("3") reports -5 for link status
                            // whatever its link line said.
                            portStatsList.add(new Double("-5"));
                        } else {
                            portStatsList.add(new Double(str_linkStatus));
                        }

                        portStatsList.add(new Double(str_portStatus));
                        portStatsList.add(new Double(str_sfpStatus));
                        portStatsList.add(new Double(r_rts));
                        portStatsList.add(new Double(r_wts));
                        portStatsList.add(new Double(r_bsr));
                        portStatsList.add(new Double(r_bsw));

                        // A block is dropped when its link was not UP and Ignore_Disabled_SpPorts
                        // is on, or when its name is in the exclusion list.
                        if (skipFlag == 0) {//If ignore disable=true and port is disable then skip that SpPort
                            if (excphit == false) {
                                if (debug) {
                                    System.out.println("[ClariionSpPortTest]=FINAL=> Info ==>" + str_spPortName + "==>" + portStatsList);
                                }
                                addNewMeasure(str_spPortName, portStatsList);
                            }
                        }
                        // All per-port values go back to their defaults so a field missing from
                        // the next block is not inherited from this one.
                        skipFlag = 0;//initialize when blank line reached "\n"
                        excphit = false;
                        portStatsList = new ArrayList();
                        str_spPortName = "";
                        str_linkStatus = "-5";
                        str_portStatus = "-5";
                        str_sfpStatus = "-5";
                        p_reads = "";
                        p_writes = "";
                        p_bsr = "";
                        p_bsw = "";
                        r_rts = -5;
                        r_wts = -5;
                        r_bsr = -5;
                        r_bsw = -5;
                    }

                } else {

                    String l_spPortName = tmp.toUpperCase().trim();

                    // getString keeps the text after the last colon, and the first two
                    // space-separated words are joined, e.g. "SP NAME: SP A" gives "SPA".
                    if (l_spPortName.startsWith("SP NAME")) {
                        spname = getString(l_spPortName);
                        StringTokenizer token = new StringTokenizer(spname, " ");
                        spname = token.nextToken() + token.nextToken();

                    } else if (l_spPortName.startsWith("SP PORT ID")) {
                        str_ports = getString(l_spPortName);
                        // The port key joins the processor name and port id, e.g. "SPA 0";
                        // exclusion entries must match this form exactly.
                        str_spPortName = spname + " " + str_ports;
                        excphit = checkExPort(str_spPortName);
                    } else if (l_spPortName.startsWith("LINK STATUS")) {
                        l_spPortName = getString(l_spPortName);
                        if (l_spPortName.equals("UP")) {
                            str_linkStatus = "1"; //UP
                        } else {

                            // Any link value other than UP counts as down and, with ignoring
                            // enabled, marks the whole block to be skipped.
                            if (isIgnoreDisablePorts) {
                                skipFlag = 1;
                            }

                            str_linkStatus = "0"; //DOWN (or) disabe (or) offline
                        }
                    } else if (l_spPortName.startsWith("PORT STATUS")) {
                        l_spPortName = getString(l_spPortName);
                        if (l_spPortName.equals("ONLINE") || l_spPortName.equals("ENABLED")) {
                            str_portStatus = "1"; //online(on)
                        } else if (l_spPortName.equals("OFFLINE")) {
                            str_portStatus = "2"; //offline(off)
                        } else if (l_spPortName.equals("DISABLED")) {
                            str_portStatus = "3"; //disabled(dis)
                        } else if (l_spPortName.equals("NOT APPLICABLE")) {
                            str_portStatus = "0"; //Not applicable(na)
                        } else {
                            str_portStatus = "4"; //unknown(unk)
                        }
                    } else if (l_spPortName.startsWith("SWITCH PRESENT")) {
                        // not reported
                    } else if (l_spPortName.startsWith("SWITCH UID")) {
                        // not reported
                    } else if (l_spPortName.startsWith("SP SOURCE ID")) {
                        // not reported
                    } else if (l_spPortName.startsWith("MAC ADDRESS")) {
                        // not reported
                    } else if (l_spPortName.startsWith("SFP STATE")) {
                        l_spPortName = getString(l_spPortName);
                        if (l_spPortName.equals("ONLINE")) {

                            str_sfpStatus = "1";
                        } else if (l_spPortName.equals("FAULTED")) {

                            str_sfpStatus = "2";
                        } else if (l_spPortName.equals("REMOVED") || l_spPortName.equals("NONE")) {
                            str_sfpStatus = "0";
                        } else {
                            str_sfpStatus = "3";
                        }

                    } else if (l_spPortName.startsWith("READS")) {

                        p_reads = getString(l_spPortName);
                        // Counters are stored under the current port name, so they belong to the
                        // most recent "SP PORT ID" line.
                        Hashtable pplt = (Hashtable) timeStamps.get(str_spPortName);
                        if (pplt == null) {
                            pplt = new Hashtable();
                            timeStamps.put(str_spPortName, pplt);
                        }
                        pplt.put("Reads", p_reads);
                        // The delta is current minus previous raw value, e.g. Reads 1250 now and
                        // 1000 last run gives 250.
                        r_rts = getDiffWithTimeStmp(prev, timeStamps, str_spPortName, "Reads");

                    } else if (l_spPortName.startsWith("WRITES")) {
                        p_writes = getString(l_spPortName);
                        Hashtable pplt = (Hashtable) timeStamps.get(str_spPortName);
                        if (pplt == null) {
                            pplt = new Hashtable();
                            timeStamps.put(str_spPortName, pplt);
                        }

                        pplt.put("Writes", p_writes);
                        r_wts = getDiffWithTimeStmp(prev, timeStamps, str_spPortName, "Writes");

                    } else if (l_spPortName.startsWith("BLOCKS READ")) {

                        p_bsr = getString(l_spPortName);
                        Hashtable pplt = (Hashtable) timeStamps.get(str_spPortName);
                        if (pplt == null) {
                            pplt = new Hashtable();
                            timeStamps.put(str_spPortName, pplt);
                        }
                        pplt.put("BksRead", p_bsr);
                        r_bsr = getDiffWithTimeStmp(prev, timeStamps, str_spPortName, "BksRead");
                    } else if (l_spPortName.startsWith("BLOCKS WRITTEN")) {

                        p_bsw = getString(l_spPortName);
                        Hashtable pplt = (Hashtable) timeStamps.get(str_spPortName);
                        if (pplt == null) {
                            pplt = new Hashtable();
                            timeStamps.put(str_spPortName, pplt);
                        }
                        pplt.put("BksWrite", p_bsw);
                        r_bsw = getDiffWithTimeStmp(prev, timeStamps, str_spPortName, "BksWrite");
                    }
                }
            }
            // The whole map replaces prev, so a port absent from this reply has no previous values
            // next run.
            prev = timeStamps;
        }
    }

    /**
     * Returns true only when exclusion is on and the name equals one of the listed entries
     * exactly.
     */
    public boolean checkExPort(String eport) {


        if (!isportExclude) {
            return false;
        }
        for (int i = 0; i < portHide.length; i++) {

            if (eport.equals(portHide[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns -5 when either map, either port entry or either value is missing, when a value does
     * not parse as a number, or when the previous value is -5; otherwise the raw difference, which
     * can be negative if a counter went down.
     */
    public double getDiffWithTimeStmp(Hashtable priData, Hashtable presData, String key, String indDisk) {
        String str = "\"" + cliPath + "naviseccli" + " -h " + sanIP + " -User " + userName + " -Password " + "*******" + " -scope 0 -t " + tmp_timeout + " getall -hba " + "\"";
        double ret = 0.0;
        double prevRead = 0.0;
        double currRead = 0.0;
        try {
            if (priData == null) {
                return -5;
            }
            if (presData == null) {
                return -5;
            }
            Hashtable priht = (Hashtable) priData.get(key);
            Hashtable presht = (Hashtable) presData.get(key);
            if (priht == null || presht == null) {
                return -5;
            }

            String cVal = (String) presht.get(indDisk);
            String pVal = (String) priht.get(indDisk);
            if (pVal == null) {
                return -5;
            }
            if (cVal == null) {
                return -5;
            }
            currRead = Double.parseDouble(cVal);
            prevRead = Double.parseDouble(pVal);
            if (prevRead == -5) {
                return -5;
            }
        } catch (Exception e) {
            return -5;
        }
        return currRead - prevRead;
    }

    /**
     * Returns the trimmed text after the last colon, e.g. "BLOCKS READ: 42" gives "42"; a line
     * without a colon comes back whole.
     */
    public String getString(String strVal) {
        String sti = "";
        try {
            StringTokenizer token = new StringTokenizer(strVal, ":");
            while (token.hasMoreTokens()) {
                sti = token.nextToken();
            }
        } catch (Exception e) {
            return "None";
        }
        return sti.trim();
    }

    /**
     * Runs the command on a HitachiUSPThread, starting its thread t and joining it, then returns
     * that thread's output list when its done flag is set, an empty list when it is not, and null
     * when an exception is thrown.
     */
    private ArrayList executeCommand(String command, long timer, String originalCmd, boolean flag) {
        Object e = null;
        HitachiUSPThread exc;
        try {
            if (flag) {
                // keep the password out of the debug output
                String shownCmd = (passWord != null && passWord.length() > 0) ? command.replace(passWord, "******") : command;
                System.out.println("[ClariionSpPortTest].executeCommand() ===> Executable Command===>" + shownCmd);
            }
            String tmpCmd = command;
            // Unix-like OS names select the constructor that also takes the OS name; all others
            // use the Windows forms.
            if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0) || (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
                //UNIX WORLD
                exc = new HitachiUSPThread(command, timer, tmpCmd, sys_OS, true);
            } else {
                //WINDOWS WORLD
                if (flag) {
                    exc = new HitachiUSPThread(command, timer, tmpCmd, flag);
                } else {
                    exc = new HitachiUSPThread(command, timer, tmpCmd);
                }
            }
            if (flag) {
                System.out.println("[ClariionSpPortTest].executeCommand() ===> Going to invoke the Execution Thread " + new Date());
            }
            exc.t.start();
            exc.t.join();
        } catch (Exception ex) {
            logToErrorFile("Error", "ClariionSpPortTest.executeCommand", ex.toString());
            return null;
        }
        ArrayList output = new ArrayList();
        if (exc.done) {
            output = exc.output;
        }
        return output;
    }

    /**
     * Builds the test from the command-line arguments and runs one collection with an empty
     * measures table.
     */
    public static void main(String a[]) {
        ClariionSpPortTest obj = new ClariionSpPortTest(a);
        Hashtable measures = new Hashtable();
        obj.computeMeasures(measures);
    }
}
