/*
 * Turns the status and operation command output that collectMetrics gathers and getData returns
 * into six measures for each command key, plus one detail line per operation state.
 * debugComputeMeasures first reads a cluster state code from the "status" output of a key. It then
 * counts that key's operation lines containing failed, executing, finished or unknown. The latest
 * line for each state is stored in the four public tables, keyed by command key;
 * MySQLCltOperTest_DD casts its test to this class and reads them by that key. computeMeasures
 * adds the measures, while main only parses and prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySQLCltOperTest extends MySqlMcmBase {
    /**
     * Holds, per command key, a one-element list with the last executing line found; each put
     * replaces the list, and this class never removes entries.
     */
    public Hashtable ddExeMetrics = new Hashtable();
    /**
     * ddFinishMetrics, ddFailedMetrics and ddUnknownMetrics use the same layout for lines holding
     * finished, failed and unknown.
     */
    public Hashtable ddFinishMetrics = new Hashtable();
    public Hashtable ddFailedMetrics = new Hashtable();
    public Hashtable ddUnknownMetrics = new Hashtable();
    /**
     * Stays true until a cycle gets past the mcmStatus check; after that the check is skipped for
     * good.
     */
    boolean firstTimeFlag = true;
    private String sys_OS = "";
    /**
     * Set to true the first time the status output is read on Windows; the operation output is
     * then unpacked the same way.
     */
    private boolean isWindows = false;

    @Override
    public void computeMeasures(Hashtable ht) {
        debugComputeMeasures(ht, false);
    }
    
    public MySQLCltOperTest(String[] args) {
        super(args);
        // Upper-cased so the "WIN" test below matches any case of the property value.
        sys_OS = System.getProperty("os.name").toUpperCase();
        needAgentlessDD = true;
        isNewDynamicInfoTest=true;
    }
    
    
    
    /**
     * Returns without adding anything when the service check fails or getData returns nothing. Any
     * exception ends the cycle with a log entry, but keys already handled keep their measures.
     * Such exceptions include a missing "Operation" or "status" table, a key absent from the
     * status table, or a null mcmStatus.
     */
    public void debugComputeMeasures(Hashtable ht_Raw, boolean bln_debug) {
        try {
            String strLogPrefix = "[debugComputeMeasures] : ";
            
            collectMetrics();
            // The check runs until a cycle gets past it. A cycle that reports mcmStatus "no"
            // returns, and the next call checks again.
            if(firstTimeFlag && ((String)this.outHash.get("mcmStatus")).equalsIgnoreCase("no")){
                printOut("MCM Service not Available");
                putInfoMessageToLogfile("MCM Service not Available");
                return;
            }

            
            // Cleared before the data is read, so later cycles skip the check even if this one
            // returns on empty data.
            firstTimeFlag = false;
            // for every operation command a measure list is added, built from the data gathered by collectMetrics
            Hashtable ht_operation= getData();
            printOut("ht_statusAndOpearation:" + ht_operation);
            if (ht_operation == null || ht_operation.size() == 0 || ht_operation.isEmpty()) {
                putErrorMessageToLogfile(strLogPrefix + "Hashtable [ht_operation] is empty because mcm service is not started yet or path is not set " + ht_operation);
                printOut("hashtable: [ht_operation] is empty because mcm service is not started yet or path is not set " + ht_operation);
                return;
            }
            // Both tables use the same command keys. Each value is either a list of output lines
            // or, on Windows, a list whose first element holds the lines parsed here.
            Hashtable ht_operationCmd = (Hashtable) ht_operation.get("Operation");
            Hashtable ht_status = (Hashtable) ht_operation.get("status");
            
            Enumeration enum_cmdKeys = ht_operationCmd.keys();
            while (enum_cmdKeys.hasMoreElements())
            {
                String cmdKey = (String)enum_cmdKeys.nextElement();
                // Counters and the cluster code start fresh for each key; statusInfo stays -1 when
                // no known state word follows the header.
                double mdbl_failed=0,mdbl_executing=0,mdbl_finished=0,mdbl_unKnown=0,mdbl_added=0;
                ArrayList statusLine = new ArrayList();
                ArrayList measurePenList = new ArrayList();
                String ddlinePend = "";
                double statusInfo = -1;
                // The status entry of the key; if the key is absent, the get below throws and the
                // catch ends the cycle.
                ArrayList cmdList = (ArrayList) ht_status.get(cmdKey);
                ArrayList outList = new ArrayList();
                ArrayList errList = new ArrayList();
                if (sys_OS.indexOf("WIN") > -1) {
                    outList = (ArrayList) cmdList.get(0);
                    errList = (ArrayList) cmdList.get(1);
                    isWindows = true;
                } else {
                    // Outside Windows, the value is the line list itself, and a shallow copy of it
                    // is parsed.
                    outList = (ArrayList) cmdList.clone();
                }
                boolean flag = false;
                // cluster status, read from the lines after the "Cluster" header
                for (int i = 0; i < outList.size(); i++) {
                    String line = (String) outList.get(i);
                    // The trimmed line is assigned inside the test, so the tokenizer below sees
                    // the trimmed text.
                    if (line != null && line.length() != 0 && (line = line.trim()).startsWith("Cluster")) {
                        flag = true;
                    } else if (flag) {
                        // A line after the header with fewer than two tokens is skipped.
                        StringTokenizer st = new StringTokenizer(line);
                        if (st.countTokens() < 2) {
                            continue;
                        }
                        String item = st.nextToken();
                        printOut("info :" + item);
                       
                        // The second token picks the code: created 0, fully 1, operational 2,
                        // non-operational 3, stopped 4, unknown 5. Any other word leaves the
                        // earlier value. For example, "db1 operational" gives 2. Every line after
                        // the header is checked, so the last recognised one wins.
                        item = st.nextToken();
                        if (item.equalsIgnoreCase("created")) {
                            statusInfo = 0;
                        } else if (item.equalsIgnoreCase("fully")) {
                            statusInfo = 1;
                        } else if (item.equalsIgnoreCase("operational")) {
                            statusInfo = 2;
                        } else if (item.equalsIgnoreCase("non-operational")) {
                            statusInfo = 3;
                        } else if (item.equalsIgnoreCase("stopped")) {
                            statusInfo = 4;
                        } else if (item.equalsIgnoreCase("unknown")) {
                            statusInfo = 5;
                        }
                    }

                }
                // operation lines: count them by state and keep a dd line for each state
                
                ArrayList cmdLine = (ArrayList) ht_operationCmd.get(cmdKey);
                ArrayList outListOp;
                ArrayList errListOp;

                
                // Relies on isWindows having been set while reading the status output above.
                if (isWindows) {
                    outListOp = (ArrayList) cmdLine.get(0);
                    errListOp = (ArrayList) cmdLine.get(1);
                } else {
                    outListOp = (ArrayList) cmdLine.clone();
                }
                
                // An empty operation list adds no measure for this key, and the cluster code found
                // above is dropped.
                if(outListOp!=null && outListOp.size() > 0){
                    for (int ii = 0; ii < outListOp.size(); ii++) {
                        String line = "" +outListOp.get(ii).toString().trim();
                        if("Command".startsWith(line)&& "Status".indexOf(line)>-1 && "Description".indexOf(line)>-1){
                            continue;
                        
                        }
                        else if(line.trim().indexOf("failed")>-1){
                            mdbl_failed = mdbl_failed + 1;
                              // The dd line is the text before the state word, then fieldSep, then
                              // the text from the first "<" to the end. A blank part becomes "-".
                              // A matching line with no "<" gets "-" for that part.
                              String ddLine = getValue(line.substring(0, line.indexOf("failed")).trim()+fieldSep +getValue(fromBracket(line)));
                              printOut("-------------ddLine ------------ :"+ddLine);
                              ArrayList ddfailedMetric = new ArrayList();
                              ddfailedMetric.add(ddLine);
                              // Example: "op1 failed <msg>" gives "op1", then fieldSep, then
                              // "<msg>". Because put replaces the list, only the last failed line
                              // for a key is kept.
                              ddFailedMetrics.put(cmdKey, ddfailedMetric);
                        }
                        else if(line.indexOf("executing")>-1){
                            mdbl_executing = mdbl_executing + 1;
                            // Built the same way as the failed line, cut at the word executing.
                            String ddLine = getValue(line.substring(0, line.indexOf("executing")).trim()+fieldSep +getValue(fromBracket(line)));
                            printOut("executingOperation :"+mdbl_executing);
                            ArrayList ddexeMetric = new ArrayList();
                            ddexeMetric.add(ddLine);
                            ddExeMetrics.put(cmdKey, ddexeMetric);
                        }
                        else if(line.indexOf("finished")>-1){
                            
                            mdbl_finished = mdbl_finished + 1;
                            String ddLine = getValue(line.substring(0, line.indexOf("finished")).trim()+fieldSep +getValue(fromBracket(line)));
                            printOut("finishedOperation :"+mdbl_finished);
                            
                            ArrayList ddfinishMetric = new ArrayList();
                            ddfinishMetric.add(ddLine);
                            ddFinishMetrics.put(cmdKey, ddfinishMetric);
                        }
                        else if(line.indexOf("unknown")>-1){
                            
                            mdbl_unKnown = mdbl_unKnown + 1;
                            String ddLine = getValue(line.substring(0, line.indexOf("unknown")).trim()+fieldSep +getValue(fromBracket(line)));
                            printOut("unKnownOperation :"+mdbl_unKnown);
                            ArrayList ddunKnowntMetric = new ArrayList();
                            ddunKnowntMetric.add(ddLine);
                            ddUnknownMetrics.put(cmdKey, ddunKnowntMetric );
                        }
                    }
                    // The total is the sum of the four state counts; lines matching no state word
                    // are not counted.
                    mdbl_added = mdbl_failed + mdbl_executing + mdbl_finished + mdbl_unKnown;
                    // The measure order is cluster code, executing, finished, failed, unknown,
                    // total, and addNewMeasure receives them in that order.
                    measurePenList.add(new Double(statusInfo));
                    measurePenList.add(new Double(mdbl_executing));
                    measurePenList.add(new Double(mdbl_finished));
                    measurePenList.add(new Double(mdbl_failed));
                    measurePenList.add(new Double(mdbl_unKnown));
                    measurePenList.add(new Double(mdbl_added));



                    printOut("Adding dd measure info " + cmdKey);
                    printOut("ddFailedMetrics :"+ddFailedMetrics);
                    printOut("ddExeMetrics :"+ddExeMetrics);
                    printOut("ddFinishMetrics :"+ddFinishMetrics);
                    printOut("ddUnknownMetrics :"+ddUnknownMetrics);
                    printOut(strLogPrefix + "Adding measure info " + cmdKey + ", measurelist " + measurePenList);
                    // Debug runs build and print everything and fill the detail tables, but add no
                    // measures.
                    if(!bln_debug){
                        addNewMeasure(cmdKey, measurePenList);
                    }
                
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
        }
    }

    /**
     * Maps null or blank text to "-" and trims anything else, so no part of a detail line is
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

    /**
     * Returns the text from the first "<" to the end, or "" when the line has none.
     */
    private String fromBracket(String line) {
        int idx = line.indexOf("<");
        return idx > -1 ? line.substring(idx) : "";
    }

    
    //start test Here
    public static void main(String[] args) {
        // Runs one debug cycle with the command-line arguments and prints the parsed values
        // without adding measures.
        new MySQLCltOperTest(args).debugComputeMeasures(new Hashtable(),true);
    }
}
