/*
 * Reads a VM inventory ini file under the install directory and reports four counts: VM lines,
 * summed powered-on values, valid-user lines and failed inside-view lines. computeMeasures also
 * parses the VM lines and the failed lines into vmDDHashList and ddHashList. VMMonitoringTest_DD
 * reads those maps afterwards to build detail rows, so a measurement must run before those detail
 * methods, and freeTest clears both maps. Joined rows use the static fieldSep, which the
 * constructor loads once per process.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class VMMonitoringTest extends GenericTest {
    /**
     * Keyed by the second "#~#" field of each failed-VM line, holding the first field followed by
     * the two halves of its "=" pair.
     */
    Hashtable ddHashList;
    /**
     * Keyed by the second field of each VM line's left side, holding the joined detail rows for
     * that key.
     */
    Hashtable vmDDHashList;

    /**
     * Starts empty; the first constructor replaces it with the agent's separator, and later
     * constructors skip the lookup.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("jk");

    public VMMonitoringTest(String[] argumentArray) {
        super(argumentArray);
        setMeasureCount(measureCount);
        // The unlocked test avoids locking once the separator is set; the repeated test inside the
        // lock keeps two threads constructing at once from both loading it.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo eTI = new EgTesterInfo("agent");
                    fieldSep = eTI.getDDSeparator1();
                }
            }
        }
    }

    public void freeTest() {
        ddHashList = null;
        vmDDHashList = null;
    }

    /**
     * Adds four measures in fixed order: VM line count, powered-on sum, valid-user count and
     * failed-VM count. A missing section counts as 0 and yields an empty map, not null. CTable is
     * not read.
     */
    public void computeMeasures(Hashtable CTable) {
        IniFile iniObj = new IniFile(com.eg.EgInstallInfo.getInstallDir() + "/agent/logs/eg_vm.ini", false);

        ArrayList measureList = new ArrayList();
        String Physical_server_VMs_poweredOn;
        Physical_server_VMs_poweredOn = "Physical_server_VMs_poweredOn";

        String[] vmLines;
        double vmCount = 0.0;
        vmLines = iniObj.getLinesUnderSubject("VMs");
        if (vmLines != null) {
            vmCount = (double) vmLines.length;
        }

        // get poweredon vms
        vmDDHashList = getPoweredOnVMs(vmLines);

        measureList.add(new Double(vmCount));

        double poweredOnSum = 0.0;
        // Every value under this key is trimmed and summed; for example "2", " 3 " and "n/a" give
        // 5.0, because a value that fails to parse adds 0.
        Vector vVals = iniObj.getAllValues(Physical_server_VMs_poweredOn);

        if (vVals != null && vVals.size() > 0) {
            int vsize = vVals.size();
            for (int k = 0; k < vsize; k++) {
                String val = (String) vVals.get(k);
                double doubval = 0.0;
                if (val != null) {
                    try {
                        doubval = Double.parseDouble(val.trim());
                    } catch (Exception e) {
                        // non-numeric values count as 0
                    }
                }
                poweredOnSum += doubval;
            }
        }
        measureList.add(new Double(poweredOnSum));

        double validUserCount = 0.0;
        String[] validUserLines = iniObj.getLinesUnderSubject("VMs_valid_user");
        if (validUserLines != null) {
            validUserCount = (double) validUserLines.length;
        }
        measureList.add(new Double(validUserCount));

        double failedVmCount = 0.0;
        // These lines feed both the fourth measure and ddHashList; lines that getTokensMethod
        // cannot split are still counted here.
        String[] failedVmLines = iniObj.getLinesUnderSubject("Insideview_failed_vms");
        if (failedVmLines != null) {
            failedVmCount = (double) failedVmLines.length;
        }
        // get insideview failed vms
        ddHashList = getTokensMethod(failedVmLines);
        measureList.add(new Double(failedVmCount));

        addNewMeasure(measureList);
    }

    /**
     * Splits each line as first#~#second#~#rest and stores, under second, a list holding first and
     * then the text before and after the first "=" in rest. For example "101#~#poolA#~#vm1=failed"
     * gives key "poolA" with ["101", "vm1", "failed"]. Lines with fewer than two separators are
     * skipped, a rest without "=" leaves a one-element list, and a repeated second field keeps
     * only the last list.
     */
    public Hashtable getTokensMethod(String[] lines) {
        Hashtable hash = new Hashtable();
        ArrayList list = null;

        if (lines != null) {
            int size = lines.length;

            for (int i = 0; i < size; i++) {
                list = new ArrayList();

                String line = null;
                String attr1 = null;
                String attr2 = null;

                line = lines[i];
                int index = line.indexOf("#~#");
                if (line != null) {
                    index = line.indexOf("#~#");
                    if (index != -1) {
                        attr1 = line.substring(0, index);
                        list.add(attr1);
                    } else {
                        continue;
                    }
                    line = line.substring(line.indexOf("#~#") + 3);
                    index = line.indexOf("#~#");
                    if (index != -1) {
                        attr2 = line.substring(0, index);
                    } else {
                        continue;
                    }
                    line = line.substring(line.indexOf("#~#") + 3);

                    // Split the remainder at '=' into two values.
                    index = line.indexOf("=");
                    if (index != -1) {
                        String comVal1 = line.substring(0, index);
                        String comVal2 = line.substring(index + 1);
                        list.add(comVal1);
                        list.add(comVal2);
                    }
                }
                if (attr2 != null) {
                    hash.put(attr2, list);
                }
            }
        }
        return hash;
    }

    // eg_vm.ini entry for poweredon vms
    public Hashtable getPoweredOnVMs(String[] lines) {
        // Parses lines of the form lhs=rhs into one joined row each, grouped by the second lhs
        // field in input order. Lines without "=", with an empty lhs or with nothing after "=" are
        // skipped.
        Hashtable ddhash = new Hashtable();
        if (lines != null) {
            ArrayList ddlist = null;
            int size = lines.length;
            for (int i = 0; i < size; i++) {
                String line = lines[i];
                if (line != null) {
                    int index = line.indexOf("=");
                    if (index > 0) {
                        String lhs = line.substring(0, index);
                        String rhs = null;
                        if ((index + 1) < line.length()) {
                            rhs = line.substring(index + 1, line.length());
                        }
                        if (lhs == null || rhs == null) {
                            continue;
                        }
                        String key = "";
                        String hostname = "";
                        String hostname1 = "";
                        String pAddress = "";
                        String vAddress = "";
                        String memory = "";
                        String numCpu = "";
                        String poweredvmid = "";
                        String toolsVer = "";
                        // StringTokenizer treats '#' and '~' each as a delimiter and drops empty
                        // tokens; with fewer than three lhs tokens, key and poweredvmid keep their
                        // initial values.
                        StringTokenizer st1 = new StringTokenizer(lhs, "#~#");
                        int count = st1.countTokens();
                        if (count >= 3) {
                            hostname1 = st1.nextToken();
                            key = st1.nextToken();
                            poweredvmid = st1.nextToken();
                        } // end of if

                        StringTokenizer st2 = new StringTokenizer(rhs, "#~#");
                        int tcount = st2.countTokens();
                        // The rhs layout is chosen by token count: six or more give hostname, two
                        // addresses, memory, CPU count and tools text; four give hostname, CPU
                        // count, memory and tools text; three omit the tools text; any other count
                        // leaves every field to become "-".
                        if (tcount >= 6) {
                            hostname = st2.nextToken();
                            pAddress = st2.nextToken();
                            vAddress = st2.nextToken();
                            memory = st2.nextToken();
                            numCpu = st2.nextToken();
                            toolsVer = st2.nextToken();
                        } // end of if
                        else if (tcount == 4) {
                            hostname = st2.nextToken();
                            numCpu = st2.nextToken();
                            memory = st2.nextToken();
                            toolsVer = st2.nextToken();
                        } // end of else if
                        else if (tcount == 3) {
                            hostname = st2.nextToken();
                            numCpu = st2.nextToken();
                            memory = st2.nextToken();

                        } // end of else if

                        if (toolsVer != null) {
                            // Keeps only the text after the first case-insensitive "tools",
                            // trimmed, so "Tools 11" becomes "11"; text without that word is kept
                            // whole.
                            int sindex = toolsVer.toLowerCase().indexOf("tools");
                            if (sindex != -1) {
                                toolsVer = toolsVer.substring(sindex + 5).trim();
                            }
                        }

                        //  Take the entries which are missing as "-"
                        if (hostname == null || hostname.equalsIgnoreCase("")) {
                            hostname = "-";
                        }
                        if (pAddress == null || pAddress.equalsIgnoreCase("")) {
                            pAddress = "-";
                        }
                        if (vAddress == null || vAddress.equalsIgnoreCase("")) {
                            vAddress = "-";
                        }
                        if (memory == null || memory.equalsIgnoreCase("")) {
                            memory = "-";
                        }
                        if (numCpu == null || numCpu.equalsIgnoreCase("")) {
                            numCpu = "-";
                        }
                        if (toolsVer == null || toolsVer.equalsIgnoreCase("")) {
                            toolsVer = "-";
                        }

                        // Blank fields were set to "-", so every row has eight columns: VM id,
                        // hostname, a fixed "-", two addresses, memory, CPU count and tools text.
                        String vmline = poweredvmid + fieldSep + hostname + fieldSep + "-" + fieldSep + pAddress + fieldSep + vAddress + fieldSep + memory + fieldSep + numCpu + fieldSep + toolsVer;

                        // start processing
                        if (ddhash.containsKey(key)) {
                            ddlist = (ArrayList) ddhash.get(key);
                            ddlist.add(vmline);
                            if (ddlist == null || ddlist.size() == 0) {
                                ddlist = new ArrayList();
                                ddlist.add(vmline);
                                ddhash.put(key, ddlist);
                            } else {
                                ddhash.put(key, ddlist);
                            }
                        } // end of if
                        else {
                            ddlist = new ArrayList();
                            ddlist.add(vmline);
                            ddhash.put(key, ddlist);
                        } // end of else
                    } // end of outer if
                } // end of outer if
            } // end of for
        } // end of if

        return ddhash;
    }      // end of method

    /**
     * Runs one measurement with the given arguments.
     */
    public static void main(String[] args) {
        VMMonitoringTest vmMonTest = new VMMonitoringTest(args);
        Hashtable h = new Hashtable();
        vmMonTest.computeMeasures(h);
    }
}
