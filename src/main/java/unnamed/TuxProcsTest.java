/*
 * Reports presence, CPU and memory for each process that egtuxprocsw lists. Each computeMeasures
 * call first takes a fresh process table from CpuUtil into finalArr, then runs the command through
 * EgTux and reads v_currVals as name/PID pairs. Each PID is looked up in the table, giving 1, CPU
 * and memory when found and three zeros when not. prevList remembers the reported names, so an
 * empty listing, an exception or a failed command still reports those names, with zeros or -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TuxProcsTest extends EgTux {

    private static String s_cmd = "egtuxprocsw";
    Vector pID;
    Vector pName;
    CpuUtil info;
    /**
     * Names reported in the last run that listed any PIDs; reused by the empty, error and
     * failed-command branches.
     */
    ArrayList prevList = new ArrayList();
    /**
     * Process table entries, each split on '|' with CPU, memory and PID in the second to fourth
     * tokens.
     */
    ArrayList finalArr = new ArrayList();

    public TuxProcsTest(String[] args) {
        super(args, "TuxProcsTest");
        setMeasureCount(3);
        pID = new Vector();
        pName = new Vector();
    }

    /**
     * Runs before the command so that PIDs are compared against a process table taken in the same
     * cycle.
     */
    public void valuesfromProcessInfo() {
        String OS = System.getProperty("os.name");
        info = new CpuUtil();
        info.setOS(OS);
        finalArr = info.execute(false);
    }

    @Override
    public void computeMeasures(Hashtable h) {
        valuesfromProcessInfo();
        executeProgram(s_cmd, env);
        pID = new Vector();
        pName = new Vector();
        if (couldExec) {

            // Entries come in pairs: the name is the second ';'-separated token of entry i, and
            // entry i+1 ends in "=pid". For example, "pid=1234" parses to 1234.0.
            for (int i = 0; i < v_currVals.size(); i += 2) {
                String msrName = (String) v_currVals.elementAt(i);
                StringTokenizer st = new StringTokenizer(msrName, ";;");
                st.nextToken();
                String name = st.nextToken();
                pName.add(new String(name));

                String msrPID = (String) v_currVals.elementAt(i + 1);

                double pId = Double.parseDouble(msrPID.substring(msrPID.indexOf("=") + 1));
                pID.add(new Double(pId));
            }
            try {
                if (pID.size() > 0) {
                    // Rebuilt only when PIDs were listed, so an empty listing keeps the previous
                    // names.
                    prevList = new ArrayList();
                    for (int i = 0; i < pID.size(); i++) {
                        ArrayList al = new ArrayList();

                        // Converted back to integer text (1234.0 → "1234") so it compares equal to
                        // the PID token of the table entry.
                        int pid = (int) ((Double) pID.get(i)).doubleValue();
                        String proID = "" + pid;


                        int arraySize = finalArr.size();
                        for (int index = 0; index < arraySize; index++) {
                            String val = (String) finalArr.get(index);
                            StringTokenizer st = new StringTokenizer(val, "|");
                            int count = st.countTokens();
                            // Entries with fewer than four tokens are skipped.
                            if (count >= 4) {
                                st.nextToken();

                                String cpuUtilization = st.nextToken();

                                String memUtilization = st.nextToken();

                                // This local String shadows the pID field inside the lookup loop.
                                String pID = st.nextToken();

                                double ucpu = -1.0;
                                double cpu = 0.0;

                                try {
                                    // CPU is rounded to 2 decimals and capped at 100; memory is
                                    // rounded to 4 decimals; either one becomes 0 if it cannot be
                                    // parsed.
                                    ucpu = Double.parseDouble(round(new Double(cpuUtilization), 2));
                                    if (ucpu > 100) {
                                        ucpu = 100.0;
                                    }
                                } catch (Exception e) {
                                    ucpu = 0.0;
                                }

                                double umem = -1.0;
                                double mem = 0.0;

                                try {
                                    umem = Double.parseDouble(round(new Double(memUtilization), 4));
                                } catch (Exception e) {
                                    umem = 0.0;
                                }

                                // The first matching entry supplies the values, and break stops
                                // the search.
                                if (proID.equalsIgnoreCase(pID)) {
                                    al.add(new Double(1.0));
                                    al.add(new Double(ucpu));
                                    al.add(new Double(umem));
                                    break;
                                }
                            }
                        }
                        String PID = (String) pName.get(i);
                        if (!prevList.contains(PID))
                            prevList.add(PID);
                        // A listed process with no table entry is reported as 0, 0, 0.
                        if (al.size() == 0) {
                            al.add(new Double(0.0));
                            al.add(new Double(0.0));
                            al.add(new Double(0.0));
                        }

                        addNewMeasure(PID, al);
                    }
                } else {
                    // No PIDs listed: every previously reported name gets zeros.
                    ArrayList al = new ArrayList();
                    al.add(new Double(0.0));
                    al.add(new Double(0.0));
                    al.add(new Double(0.0));
                    for (int i = 0; i < prevList.size(); i++) {
                        String PID = (String) prevList.get(i);
                        addNewMeasure(PID, al);
                    }
                }
            } catch (Exception e) {
                // On any exception, the names in prevList get -1 each; prevList holds only the
                // names added in this cycle before the failure.
                ArrayList al = new ArrayList();
                al.add(new Double(-1));
                al.add(new Double(-1));
                al.add(new Double(-1));
                for (int i = 0; i < prevList.size(); i++) {
                    String PID = (String) prevList.get(i);
                    addNewMeasure(PID, al);
                }
            }
        } else {
            // The command could not run, so the previous names are reported with -1.
            ArrayList al = new ArrayList();
            al.add(new Double(-1));
            al.add(new Double(-1));
            al.add(new Double(-1));
            for (int i = 0; i < prevList.size(); i++) {
                String PID = (String) prevList.get(i);
                addNewMeasure(PID, al);
            }
        }
        // Cleared after use; computeMeasures recreates pID and pName, and valuesfromProcessInfo
        // recreates info, at the start of the next call.
        info = null;
        pID = null;
        pName = null;

    }//end of function computemeasures

    /**
     * Only constructs the test; it takes no measurements.
     */
    public static void main(String s[]) {
        TuxProcsTest ts = new TuxProcsTest(s);
    }
}
