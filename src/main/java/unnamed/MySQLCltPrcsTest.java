/*
 * Parses process listing output, gathered by collectMetrics and returned by getData, into
 * per-process state counts and detail lines. For each command key of the "process" table, rows
 * after the "NodeId" header are split into columns and keyed as command key, "/", pid. Each row
 * raises the counts of its key in an eight-slot list: the total, then seven states. Its detail
 * line goes into ddHash and into the table of its state. After every key is parsed, each count
 * list goes to addNewMeasure unless the run is in debug mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLCltPrcsTest extends MySqlMcmBase {

    /**
     * For each key, every detail line of the cycle in row order; the first row of a key in a cycle
     * replaces the earlier list.
     */
    public Hashtable ddHash = new Hashtable();   
    /**
     * addedDDHash through unknownDDHash hold, per key, the detail lines of rows in one state; this
     * class never clears them, so keys from earlier cycles remain.
     */
    public Hashtable addedDDHash = new Hashtable();
    public Hashtable startingDDHash = new Hashtable();
    public Hashtable runningDDHash = new Hashtable();
    public Hashtable stoppingDDHash = new Hashtable();
    public Hashtable stoppedDDHash = new Hashtable();
    public Hashtable failedDDHash = new Hashtable();
    public Hashtable unknownDDHash = new Hashtable();
    private String sys_OS = "";
    /**
     * Stays true until a cycle gets past the mcmStatus check; later cycles skip it.
     */
    boolean firstTimeFlag = true;

    @Override
    public void computeMeasures(Hashtable ht) {
        debugComputeMeasures(ht, false);
    }

    public MySQLCltPrcsTest(String[] args) {
        super(args);
        // Upper-cased so the "WIN" test matches any case.
        sys_OS = System.getProperty("os.name").toUpperCase();
        needAgentlessDD = true;
        isNewDynamicInfoTest=true;

    }

    
    /**
     * Returns without adding anything when the service check fails or getData returns nothing.
     * Because measures are added only after the whole parse, an exception during parsing adds none
     * for the cycle. Such exceptions include a missing "process" table or a null mcmStatus. The
     * state tables and ddHash may still hold lines written before the failure.
     */
    public void debugComputeMeasures(Hashtable ht_Raw, boolean bln_debug) {
        try {
            String strLogPrefix = "[debugComputeMeasures] : ";
            String info, nodeId, process, state, pid, lastLine;


            collectMetrics();
            // Created on each call, so the counts cover only this cycle.
            Hashtable measure_Info = new Hashtable();
            // The check runs until a cycle gets past it. An mcmStatus of "no" returns, and the
            // next call checks again.
            if(firstTimeFlag && ((String)this.outHash.get("mcmStatus")).equalsIgnoreCase("no")){
                printOut("MCM Service not Available");
                putInfoMessageToLogfile("MCM Service not Available");
                return;
            }
            
            // Cleared before reading, so later cycles skip the check even if this one returns on
            // empty data.
            firstTimeFlag = false;
            Hashtable ht_process = getData();

            printOut("ht_process :" + ht_process);
            if (ht_process == null || ht_process.size() == 0 || ht_process.isEmpty()) {
                putErrorMessageToLogfile(strLogPrefix + "hashtable [ht_process] is empty because mcm service is not started yet or path is not set" + ht_process);
                printOut(strLogPrefix + "hashtable [ht_process] is empty because mcm service is not started yet or path is not set " );
                return;
            }
            // Each value is either a list of output lines or, on Windows, a list whose first
            // element holds the lines parsed here.
            Hashtable ht_processCmd = (Hashtable) ht_process.get("process");
            printOut("ht_processCmd :" + ht_processCmd);
            Enumeration eht = ht_processCmd.keys();
            while (eht.hasMoreElements()) {

                String temp = (String) eht.nextElement();

                ArrayList dataLst = new ArrayList();
                ArrayList outListProcess = new ArrayList();
                ArrayList errListProcess = (ArrayList) ht_processCmd.get(temp);
                printOut("outListProcess :" + errListProcess);
                if (sys_OS.indexOf("WIN") > -1) {
                    // Only the first element is parsed; the second is read but not parsed.
                    outListProcess = (ArrayList) errListProcess.get(0);
                    ArrayList outListService = (ArrayList) errListProcess.get(1);
                } else {
                    // Outside Windows, a shallow copy of the value itself is parsed.
                    outListProcess = (ArrayList) errListProcess.clone();
                }
                boolean flag = false;

                // process rows follow the "NodeId" header line
                for (int i = 0; i < outListProcess.size(); i++) {

                    String line = (String) outListProcess.get(i);
                    // Runs of whitespace shrink to one space, so "1   200  mysqld   running"
                    // splits into the same four columns as a single-spaced row.
                    line = line.trim().replaceAll("\\s+", " ");
                    printOut("line :" + line);

                    // Rows before the header are only printed; every later row is parsed.
                    if (line.startsWith("NodeId")) {
                        flag = true;
                        continue;
                    } else if (flag) {
                        StringTokenizer st = new StringTokenizer(line, " ");
                        // The columns are nodeId, pid, process, state, an optional extra column,
                        // and a last column. With 5 tokens the extra column is absent. With 6 or
                        // more the fifth is skipped and any tokens past the sixth are ignored.
                        // Lines with fewer than 5 tokens are skipped.
                        int count = st.countTokens();
                        if (count < 5) {
                            continue;
                        }
                        nodeId = st.nextToken();
                        printOut("nodeId :" + nodeId);
                        pid = st.nextToken();
                        process = st.nextToken();
                        state = st.nextToken();
                        if (count == 5) {
                            lastLine = st.nextToken();

                        } else {
                            info = st.nextToken();

                            lastLine = st.nextToken();

                        }
                        // Example: command key "proc" and pid "200" give "proc/200"; rows with the
                        // same pid under one command key share counts and lines.
                        String key = temp + "/" + pid;

                        // State and pid are left out. Example: "1 200 mysqld running x" gives "1",
                        // fieldSep, "mysqld", fieldSep, "x".
                        String ddLine = getValue(nodeId) + fieldSep + getValue(process) + fieldSep + getValue(lastLine);
                        printOut(strLogPrefix + "ddLine :" + ddLine);
                        // counts per key: total, added, starting, running, stopping, stopped, failed, unknown
                        if (measure_Info.containsKey(key)) {

                            // A further row for a key seen earlier in this cycle: the total and
                            // the slot of its state go up by one.
                            ArrayList counts = (ArrayList) measure_Info.get(key);

                            // The new list is stored only when the state table lacks the key;
                            // otherwise the line is appended to the list already there.
                            ArrayList stateLines = new ArrayList();
                            stateLines.add(ddLine);
                            // Slots hold Double values and are unboxed here.
                            double total = (Double) counts.get(0) + 1;

                            counts.set(0, new Double(total));
                            // States are compared ignoring case. Slots are: added 1, starting 2,
                            // running 3, stopping 4, stopped 5, failed 6, unknown 7. A state
                            // matching none of them raises only the total.
                            if (state.equalsIgnoreCase("added")) {

                                if (addedDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) addedDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    addedDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(1) + 1;

                                counts.set(1, new Double(count1));

                            }
                            if (state.equalsIgnoreCase("starting")) {

                                if (startingDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) startingDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    startingDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(2) + 1;

                                counts.set(2, new Double(count1));


                            }
                            if (state.equalsIgnoreCase("running")) {

                                if (runningDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) runningDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    runningDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(3) + 1;

                                counts.set(3, new Double(count1));


                            }
                            if (state.equalsIgnoreCase("stopping")) {


                                if (stoppingDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) stoppingDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    stoppingDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(4) + 1;

                                counts.set(4, new Double(count1));


                            }
                            if (state.equalsIgnoreCase("stopped")) {


                                if (stoppedDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) stoppedDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    stoppedDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(5) + 1;

                                counts.set(5, new Double(count1));
                            }
                            if (state.equalsIgnoreCase("failed")) {

                                if (failedDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) failedDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    failedDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(6) + 1;

                                counts.set(6, new Double(count1));


                            }
                            if (state.equalsIgnoreCase("unknown")) {


                                if (unknownDDHash.containsKey(key)) {

                                    stateLines = (ArrayList) unknownDDHash.get(key);
                                    stateLines.add(ddLine);
                                } else {
                                    unknownDDHash.put(key, stateLines);
                                }
                                double count1 = (Double) counts.get(7) + 1;

                                counts.set(7, new Double(count1));
                            }

                            // The list was changed in place, so this put keeps the same mapping.
                            measure_Info.put(key, counts);
                            // The first row of the key in this cycle put a list into ddHash, so
                            // this get finds it.
                            ArrayList allLines = (ArrayList) ddHash.get(key);
                            allLines.add(ddLine);
                            ddHash.put(key, allLines);

                        } else {


                            // First row of the key in this cycle: the counts are built in slot
                            // order, one for the matching state and zero for the rest. Example:
                            // state running gives [1,0,0,1,0,0,0,0].
                            ArrayList counts = new ArrayList();
                            ArrayList stateLines = new ArrayList();
                            stateLines.add(ddLine);
                            counts.add(new Double(1));
                            if (state.equalsIgnoreCase("added")) {
                                // A put on the first row replaces any list the key held from an
                                // earlier cycle.
                                addedDDHash.put(key, stateLines);
                                counts.add(new Double(1));
                                printOut("list :"+counts);
                           } else {
                                counts.add(new Double(0));
                            }
                            if (state.equalsIgnoreCase("starting")) {
                                startingDDHash.put(key, stateLines);
                                counts.add(new Double(1));
                            } else {
                                counts.add(new Double(0));
                            }
                            if (state.equalsIgnoreCase("running")) {
                                runningDDHash.put(key, stateLines);
                                counts.add(new Double(1));
                            } else {
                                counts.add(new Double(0));
                            }
                            if (state.equalsIgnoreCase("stopping")) {
                                stoppingDDHash.put(key, stateLines);
                                counts.add(new Double(1));
                            } else {
                                counts.add(new Double(0));
                            }
                            if (state.equalsIgnoreCase("stopped")) {
                                stoppedDDHash.put(key, stateLines);
                                counts.add(new Double(1));

                            } else {
                                counts.add(new Double(0));
                            }
                            if (state.equalsIgnoreCase("failed")) {
                                failedDDHash.put(key, stateLines);
                                counts.add(new Double(1));

                            } else {
                                counts.add(new Double(0));
                            }
                            if (state.equalsIgnoreCase("unknown")) {
                                unknownDDHash.put(key, stateLines);
                                counts.add(new Double(1));

                            } else {
                                counts.add(new Double(0));
                            }
                            measure_Info.put(key, counts);
                            // ddHash gets its own list, separate from stateLines, so later appends to one
                            // do not change the other.
                            ArrayList allLines = new ArrayList();
                            allLines.add(ddLine);
                            ddHash.put(key, allLines);

                        }

                    }

                }


            }
            printOut(strLogPrefix + "ddHash :" + ddHash);
            printOut(strLogPrefix + "addedDDHash :" + addedDDHash);
            printOut(strLogPrefix + "startingDDHash :" + startingDDHash);
            printOut(strLogPrefix + "runningDDHash :" + runningDDHash);
            printOut(strLogPrefix + "stoppingDDHash :" + stoppingDDHash);
            printOut(strLogPrefix + "stoppedDDHash :" + stoppedDDHash);
            printOut(strLogPrefix + "failedDDHash :" + failedDDHash);
            printOut(strLogPrefix + "unknownDDHash :" + unknownDDHash);
            // Each key seen this cycle gets one measure list of eight counts, and keys come in
            // Hashtable enumeration order.
            Enumeration eht1 = measure_Info.keys();
            while (eht1.hasMoreElements()) {
                String temp = (String) eht1.nextElement();
                ArrayList processList = (ArrayList) measure_Info.get(temp);
                printOut("processListCount :"+processList);
                printOut(strLogPrefix + "Adding Measure info : " + temp + ",measureList " + processList);

                // Debug runs parse, fill the tables and print, but add no measures.
                if (!bln_debug) {
                    addNewMeasure(temp, processList);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    }

    /**
     * Maps null or blank text to "-" and trims anything else, so no column of a detail line is
     * empty.
     */
    private String getValue(String str) {
        String value = "";
        if (str == null || str.trim().length() == 0) {
            value = "-";
        } else {
            value = str.trim();
        }
        return value;
    }

    //start test Here
    public static void main(String[] args) {
        // Runs one debug cycle with the command-line arguments and prints the parsed values
        // without adding measures.
        new MySQLCltPrcsTest(args).debugComputeMeasures(new Hashtable(),true);
    }
}
