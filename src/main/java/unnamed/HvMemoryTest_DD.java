/*
 * Builds a diagnosis listing of up to ten processes with the highest memory use and uploads it.
 * Free_memory_dd checks the flag on the HvMemoryTest instance and picks local or remote process
 * collection from the test's agentless and perfmon settings. It then ranks the parsed rows and
 * adds each one as a line before uploading. Both getProcessInfo variants parse "|"-separated
 * CpuUtil output into [pid, name, cpu, memory] rows. topTenMemProcesses sorts those rows by the
 * memory field and formats "pid;value;name" strings, which round produces with two decimals.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class defines memory diagnosis functions.
 */

public class HvMemoryTest_DD extends EgTest_DD {

    /**
     * Holds the result of the most recent upload attempt.
     */
    boolean uploadStatus = false;

    /**
     * Constructor
     *
     * @param groupName String
     */
    public HvMemoryTest_DD(String groupName) {
        super(groupName);
    }

    /*
     * Gets the list of process running on the machine using cputil utility.
     * It will add the process to ArrayList in the form of ArrayList<Long, String, Double, Double>.
     * These are PID, ProcessName, CPUUtilization and MemoryUtilization respectively.
     * @return ArrayList of the form ArrayList<Long, String, Double, Double>
     */
    private ArrayList getProcessInfo() {

        // Local variant. Runs CpuUtil on this machine and returns one [Long pid, String lowercased
        // name, Double cpu, Double memory] list per usable line. It returns null when CpuUtil
        // gives nothing.
        String strLine = null;
        Double cpuUtilDouble = null;
        Double memUtilDouble = null;
        Long pidLong = null;
        String procToken = null;
        CpuUtil cpuUtilScript = new CpuUtil();
        ArrayList processInfo = null;
        ArrayList al;

        processInfo = cpuUtilScript.execute(false);

        if (processInfo != null && processInfo.size() != 0) {

            StringTokenizer st;
            String process = null;
            String cpuUtil = null;
            String memUtilStr = null;
            String pid = null;

            int procSize = processInfo.size();
            al = new ArrayList();
            for (int i = 0; i < procSize; i++) {
                strLine = (String) processInfo.get(i);
                if (processInfo != null && strLine.length() > 0) {
                    st = new StringTokenizer(strLine, "|");
                    // Fields are read by position as name|cpu|memory|pid. For example,
                    // "svchost|12.5|3.2|1044" becomes [1044, "svchost", 12.5, 3.2]. Lines with
                    // fewer than four fields are dropped.
                    if (st.countTokens() >= 4) {
                        procToken = st.nextToken();
                        if (procToken == null)
                            continue;
                        process = procToken.toLowerCase();
                        // Aggregate and idle rows are excluded so that only real processes are
                        // ranked.
                        if (process.startsWith("_total") || process.startsWith("idle"))
                            continue;
                        cpuUtil = st.nextToken();
                        if (cpuUtil == null)
                            continue;
                        // Only a bad PID is caught below. A non-numeric cpu or memory field throws
                        // out of this method.
                        cpuUtilDouble = new Double(cpuUtil);
                        // CPU values above 100 are capped at 100.0. For example, 130.0 becomes
                        // 100.0.
                        if (cpuUtilDouble.doubleValue() > 100.0)
                            cpuUtilDouble = new Double(100.0);
                        memUtilStr = st.nextToken();
                        if ((memUtilStr == null))
                            continue;
                        memUtilDouble = new Double(memUtilStr);
                        pid = st.nextToken();
                        try {
                            pidLong = new Long(pid);
                        } catch (Exception e) {
                            System.err.println("Error in HvMemoryTest_DD $$$$$$$ " + strLine + " " + e.toString());
                            System.err.println("Process is " + process);
                            System.err.println("CPU is " + cpuUtilDouble);
                            System.err.println("Mem " + memUtilDouble);
                            System.err.println("PID is " + pid);
                            continue;
                        }
                        ArrayList al1 = new ArrayList();
                        al1.add(pidLong);
                        al1.add(process);
                        al1.add(cpuUtilDouble);
                        al1.add(memUtilDouble);
                        al.add(al1);
                    }
                }
            }
            return al;
        } else
            return null;
    }

    /**
     * Remote variant. It parses exactly like the local one, but CpuUtil is built for the given
     * nbtName and executed with true.
     */
    private ArrayList getProcessInfo(String nbtName, String aloName) {
        String strLine = null;
        Double cpuUtilDouble = null;
        Double memUtilDouble = null;
        Long pidLong = null;
        String procToken = null;
        CpuUtil cpuUtilScript = new CpuUtil(nbtName);
        ArrayList processInfo = null;
        ArrayList al;

        processInfo = cpuUtilScript.execute(true);

        if (processInfo != null && processInfo.size() != 0) {

            StringTokenizer st;
            String process = null;
            String cpuUtil = null;
            String memUtilStr = null;
            String pid = null;

            int procSize = processInfo.size();
            al = new ArrayList();
            for (int i = 0; i < procSize; i++) {
                strLine = (String) processInfo.get(i);
                if (processInfo != null && strLine.length() > 0) {
                    st = new StringTokenizer(strLine, "|");
                    if (st.countTokens() >= 4) {
                        procToken = st.nextToken();
                        if (procToken == null)
                            continue;
                        process = procToken.toLowerCase();
                        if (process.startsWith("_total") || process.startsWith("idle"))
                            continue;
                        cpuUtil = st.nextToken();
                        if (cpuUtil == null)
                            continue;
                        cpuUtilDouble = new Double(cpuUtil);
                        if (cpuUtilDouble.doubleValue() > 100.0)
                            cpuUtilDouble = new Double(100.0);
                        memUtilStr = st.nextToken();
                        if ((memUtilStr == null))
                            continue;
                        memUtilDouble = new Double(memUtilStr);
                        pid = st.nextToken();
                        try {
                            pidLong = new Long(pid);
                        } catch (Exception e) {
                            System.err.println("Error in HvMemoryTest_DD $$$$$$$ " + strLine + " " + e.toString());
                            System.err.println("Process is " + process);
                            System.err.println("CPU is " + cpuUtilDouble);
                            System.err.println("Mem " + memUtilDouble);
                            System.err.println("PID is " + pid);
                            continue;
                        }
                        ArrayList al1 = new ArrayList();
                        al1.add(pidLong);
                        al1.add(process);
                        al1.add(cpuUtilDouble);
                        al1.add(memUtilDouble);
                        al.add(al1);
                    }
                }
            }
            return al;
        } else
            return null;
    }

    /**
     * Memory diagnosis to find the top 10 processes using memory.
     */
    public void Free_memory_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
                               String siteName, String info, String msmtHost, String msmtTime,
                               String state, EgTest egTest) {

        // Despite its name, this list holds up to ten formatted rows from topTenMemProcesses.
        ArrayList topThreeProc = null;
        ArrayList processInfo = null;

        boolean ddExecEnabled = true;

        // egTest must be an HvMemoryTest, because the cast happens outside any try block. Nothing
        // is collected or uploaded when its diagnosis flag is false.
        if(!((HvMemoryTest)(egTest)).isEnabledFreeMemDD){
            ddExecEnabled = false;
        }

        if (!ddExecEnabled)
            return;

        // With an agent, processes are read locally. Agentless tests are handled only in perfmon
        // mode, and all other agentless cases return without uploading.
        if (!egTest.meAgentless) {
            processInfo = getProcessInfo();
            if (processInfo == null || processInfo.size() == 0) {
                return;
            } else
                topThreeProc = topTenMemProcesses(processInfo);
        } else {
            if (egTest.isPerfmon) {                // using perfmon
                processInfo = getProcessInfo(egTest.nbtName, egTest.alos);
                if (processInfo == null || processInfo.size() == 0)
                    return;
                else
                    topThreeProc = topTenMemProcesses(processInfo);
            } else
                return;
        }
        // Previous lines are cleared so that the upload holds only this run's rows.
        this.clear();
        String tempStackTrace = "";
        int topPrcInNo = topThreeProc.size();
        if (topThreeProc != null && topPrcInNo > 0) {
            int topThreeProcIdx = 0;
            for (topThreeProcIdx = 0; topThreeProcIdx < topPrcInNo; topThreeProcIdx++) {
                tempStackTrace = (String) topThreeProc.get(topThreeProcIdx);
                // Rows are built with ";" separators, which are swapped for the configured field
                // separator when it differs.
                if (!fieldSep.equals(";"))
                    tempStackTrace = findAndReplace(tempStackTrace, ";", fieldSep);
                this.addLine(tempStackTrace);
            }
        }
        try {
            // A failed upload is logged. uploadStatus keeps its earlier value in that case.
            uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost,
                    msmtTime, state);
        } catch (Exception ee) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    /**
     * Takes the fourth element of each row (memory, as built by getProcessInfo). It sorts pid,
     * name and that value together in descending order and returns at most ten "pid;value;name"
     * strings. It returns null on empty input.
     */
    private ArrayList topTenMemProcesses(ArrayList processInfo) {
        if (processInfo == null || processInfo.size() == 0)
            return null;
        double tmpCpu = 0.0;
        ArrayList topThreeProc = new ArrayList();
        int i = 0;
        int procSize = processInfo.size();
        // Despite its name, this array holds the memory values. The three parallel arrays are
        // swapped together so that each pid stays with its name and value.
        double[] cpuUtil = new double[procSize];
        String[] procName = new String[procSize];
        long[] pid = new long[procSize];
        String tmpStr = "";
        long tmpLong = 0;

        for (i = 0; i < procSize; i++) {
            ArrayList tempAl = (ArrayList) processInfo.get(i);
            pid[i] = ((Long) tempAl.get(0)).longValue();
            procName[i] = (String) tempAl.get(1);
            cpuUtil[i] = ((Double) tempAl.get(3)).doubleValue();
        }
        // Each element i is compared with every earlier j and swapped when larger. For example,
        // [1, 5, 3] becomes [5, 1, 3] at i=1, then [5, 3, 1] at i=2.
        for (i = 0; i < procSize; i++) {
            for (int j = 0; j < i; j++) {
                if (cpuUtil[i] > cpuUtil[j]) {
                    tmpCpu = cpuUtil[i];
                    cpuUtil[i] = cpuUtil[j];
                    cpuUtil[j] = tmpCpu;

                    tmpStr = procName[i];
                    procName[i] = procName[j];
                    procName[j] = tmpStr;

                    tmpLong = pid[i];
                    pid[i] = pid[j];
                    pid[j] = tmpLong;
                }
            }
        }
        String finalStr = "";
        // Only the first ten sorted entries are examined, and non-positive values are skipped. The
        // result can therefore hold fewer than ten rows, or none.
        for (i = 0; i < cpuUtil.length && i < 10; i++) {
            if (cpuUtil[i] <= 0.0)
                continue;
            finalStr = pid[i] + ";" + round(cpuUtil[i], 2) + ";" + procName[i];
            topThreeProc.add(finalStr);
        }
        return topThreeProc;
    }

    /**
     * Formats value as text with the given number of decimals, rounding half up on the magnitude.
     * For example, round(3.5, 2) adds 0.005 to get 3.505, emits "3", then takes (1.505 * 100) as
     * int = 150 and drops the leading 1, giving "3.50".
     */
    public String round(double value, int places) {
        String str = "";
        // With no decimals, the value is rounded away from zero. For example, 2.5 gives 3 and -2.5
        // gives -3.
        if (places <= 0) {
            int ival = (int) (value + (value > 0 ? .5 : -.5));
            str = "" + ival;
        } else {

            // The sign is emitted separately so that the integer and fraction steps below work on
            // a positive number.
            if (value < 0) {
                str = str + "-";
                value = -value;
            }

            double factor = Math.pow(10, -places);
            value += 0.5 * factor;

            if (value > 1) {
                int ival = (int) value;
                str = str + ival;
                value -= ival;
            } else {
                str = str + "0";
            }

            if (value > 0) {
                double dummy = value;
                // Adding 1.0 before scaling keeps leading zeros. For example, a fraction of 0.05
                // becomes 105, and "05" is kept after dropping the first digit.
                dummy += 1.0;
                dummy *= Math.pow(10, places);
                int ival = (int) dummy;
                String valueStr = "" + ival;
                str = str + "." + valueStr.substring(1);
            }
        }
        return str;
    }
}
