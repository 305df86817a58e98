/*
 * Turns the text output of the QSgetQueues.py script into queue-state counts and document-state
 * sums, groups the queues into named descriptors by wildcard patterns, and reports one row of 24
 * numbers per descriptor plus a "Summary" row. The constructor parses the include and exclude
 * patterns into includeTbl and excludeTbl. debugComputeMeasures then parses the script output into
 * one table per queue, calling getQDocDD for detail rows on failed documents. For each queue it
 * asks getDescListForQueue which descriptors apply, and incrMeasures adds into both the
 * descriptor's table and the shared summary table. The value -5 stands for "no value" throughout,
 * and measures are sent through addNewMeasure only when sendMeasure is true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Relies on inherited members it does not declare: printOut, execScript, errorInOutput,
 * addNewMeasure, removePrefixSuffix, getValueForParam, logToErrorFile, fieldSep, NaDbl, entity and
 * measureCount.
 */
public class TrexQueueTest extends TrexBase {
    
    /**
     * Run once per measurement cycle by debugComputeMeasures; its stdout is parsed line by line
     * into per-queue tables.
     */
    String scriptStr = "QSgetQueues.py";
    /**
     * incrMeasures swaps in this zero for a stored -5 before adding, so the first real increment
     * starts from 0 and not from -5.
     */
    public static final Double zeroDbl = new Double(0);
    /**
     * The increment for a single queue in each queue-state count, and the summary's increment for
     * TREX_QUEUE_STATE_ALL.
     */
    public static final Double oneDbl = new Double(1);
    
    
    /**
     * Holds 24 entries of -5, one for each name in measureNamesList, so a failed or empty script
     * run still sends a full row in which every value is the "no value" marker.
     */
    public static final ArrayList dummyMeasList = new ArrayList();
    static {
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
        dummyMeasList.add(new Double(-5));
    }
    
    
    /**
     * Names of the entries in one queue's table: the state, twelve document-state sums and three
     * failed-document lists. The per-descriptor loop reads only the twelve names that contain
     * "TREX_QDOC".
     */
    public static final ArrayList queueFields = new ArrayList();
    static {
        queueFields.add("STATE");
        queueFields.add("TREX_QDOC_STATE_PREPROCESS");
        queueFields.add("TREX_QDOC_STATE_PREPROCESSING");
        queueFields.add("TREX_QDOC_STATE_PREPROCESS_FAILED");
        queueFields.add("TREX_QDOC_STATE_TO_TRANSMIT");
        queueFields.add("TREX_QDOC_STATE_TRANSMITTING");
        queueFields.add("TREX_QDOC_STATE_TRANSMIT_FAILED");
        queueFields.add("TREX_QDOC_STATE_TO_SYNCHRONIZE");
        queueFields.add("TREX_QDOC_STATE_SYNCHRONIZING");
        queueFields.add("TREX_QDOC_STATE_SYNCHRONIZE_FAILED");
        queueFields.add("TREX_QDOC_STATE_SYNCHRONIZED");
        queueFields.add("TREX_QDOC_STATE_INVALID");
        queueFields.add("TREX_QDOC_STATE_DELAYED");
        queueFields.add("DD_PREPROCESS_FAIL");
        queueFields.add("DD_TRANSMIT_FAIL");
        queueFields.add("DD_SYNCH_FAIL");
    }
    
    /**
     * Fixes the order of the values in every measure row: twelve queue-state counts, then twelve
     * document-state sums, 24 in all. This matches the length of dummyMeasList and the numeric
     * keys that getInitData creates.
     */
    public static final ArrayList measureNamesList = new ArrayList();
    static {
        measureNamesList.add("TREX_QUEUE_STATE_IDLE");
        measureNamesList.add("TREX_QUEUE_STATE_INDEXING");
        measureNamesList.add("TREX_QUEUE_STATE_OPTIMIZING");
        measureNamesList.add("TREX_QUEUE_STATE_SUSPEND_IN_PROGRESS");
        measureNamesList.add("TREX_QUEUE_STATE_SUSPENDED");
        measureNamesList.add("TREX_QUEUE_STATE_STOPPED");
        measureNamesList.add("TREX_QUEUE_STATE_INVALID");
        measureNamesList.add("TREX_QUEUE_STATE_REPAIRING");
        measureNamesList.add("TREX_QUEUE_STATE_MERGING");
        measureNamesList.add("TREX_QUEUE_STATE_REPLICATING");
        measureNamesList.add("TREX_QUEUE_STATE_ROLLINGBACK");
        measureNamesList.add("TREX_QUEUE_STATE_ALL");
        measureNamesList.add("TREX_QDOC_STATE_PREPROCESS");
        measureNamesList.add("TREX_QDOC_STATE_PREPROCESSING");
        measureNamesList.add("TREX_QDOC_STATE_PREPROCESS_FAILED");
        measureNamesList.add("TREX_QDOC_STATE_TO_TRANSMIT");
        measureNamesList.add("TREX_QDOC_STATE_TRANSMITTING");
        measureNamesList.add("TREX_QDOC_STATE_TRANSMIT_FAILED");
        measureNamesList.add("TREX_QDOC_STATE_TO_SYNCHRONIZE");
        measureNamesList.add("TREX_QDOC_STATE_SYNCHRONIZING");
        measureNamesList.add("TREX_QDOC_STATE_SYNCHRONIZE_FAILED");
        measureNamesList.add("TREX_QDOC_STATE_SYNCHRONIZED");
        measureNamesList.add("TREX_QDOC_STATE_DELAYED");
        measureNamesList.add("TREX_QDOC_STATE_INVALID");
    }
    
    
    /**
     * Sample QSgetEntries output in the layout getQDocDD expects: header lines, then for each
     * document a "<fuzzypy.QueueDocReturn" marker followed by errorCode, key, qDocAction,
     * qdocState and retryCount lines.
     */
    public static final ArrayList refMeasList = new ArrayList();
    static {
        
        refMeasList.add("[3288, 0.031] >> starting QSgetEntries (at Fri Jan 22 15:34:15 2016)");
        refMeasList.add("[3288, 0.031] args: ('ses:egi_800_bus1001006_1',)");
        refMeasList.add("[3288, 0.031] keys: {}");
        refMeasList.add("[3288, 0.093] fuzzypy.initLogging('TRexAPI::imsConfigTCPIPClient', '', 'TREXTcpipClient.ini')");
        refMeasList.add("[3288, 1.414] <fuzzypy.GetEntriesReturn object at 0x000000000042D1C8>");
        refMeasList.add("[3288, 1.414]   errorCode <trex.ApiError, code 0, OK>");
        refMeasList.add("[3288, 1.414]   queueKey 'ses:egi_800_bus1001006_1");
        refMeasList.add("[3288, 1.414]   queue doc returns 33777:");
        refMeasList.add("[3288, 1.425]   <fuzzypy.QueueDocReturn object at 0x000000000042D240>");
        refMeasList.add("[3288, 1.425]     errorCode <trex.ApiError, code 0, No error>");
        refMeasList.add("[3288, 1.425]     key '000000000000001110BG'");
        refMeasList.add("[3288, 1.425]     qDocAction 0");
        refMeasList.add("[3288, 1.426]     qdocState 6 (TREX_QDOC_STATE_SYNCHRONIZED)");
        refMeasList.add("[3288, 1.426]     retryCount 1");
        refMeasList.add("[3288, 1.426]   <fuzzypy.QueueDocReturn object at 0x000000000042D1F8>");
        refMeasList.add("[3288, 1.426]     errorCode <trex.ApiError, code 0, No error>");
        refMeasList.add("[3288, 1.426]     key '000000000000001110EL'");
        refMeasList.add("[3288, 1.426]     qDocAction 0");
        refMeasList.add("[3288, 1.427]     qdocState 6 (TREX_QDOC_STATE_SYNCHRONIZED)");
        refMeasList.add("[3288, 1.427]     retryCount 1");
        refMeasList.add("[3288, 1.427]   <fuzzypy.QueueDocReturn object at 0x000000000042D258>");
        refMeasList.add("[3288, 1.427]     errorCode <trex.ApiError, code 0, No error>");
        refMeasList.add("[3288, 1.427]     key '000000000000001110EN'");
        refMeasList.add("[3288, 1.427]     qDocAction 0");
        refMeasList.add("[3288, 1.428]     qdocState 6 (TREX_QDOC_STATE_SYNCHRONIZED)");
        refMeasList.add("[3288, 1.428]     retryCount 1");
        refMeasList.add("[3288, 32.136]   <fuzzypy.QueueDocReturn object at 0x000000000A5F22E8>");
        refMeasList.add("[3288, 32.136]     errorCode <trex.ApiError, code 0, No error>");
        refMeasList.add("[3288, 32.136]     key '000000000000004675EN'");
        refMeasList.add("[3288, 32.136]     qDocAction 0");
        refMeasList.add("[3288, 32.136]     qdocState 6 (TREX_QDOC_STATE_SYNCHRONIZED)");
        refMeasList.add("[3288, 32.136]     retryCount 1");
        refMeasList.add("[3288, 32.136] << ending QSgetEntries, rc = 0 (RC_TEST_OK), after 32.105 secs");
    }
    
    
    /**
     * Turns the qDocAction digit text into a label for detail rows; getQDocDD writes "-" for any
     * code not listed here.
     */
    public static final Hashtable qDocActionMap = new Hashtable();
    static {
        qDocActionMap.put("0","Index");
        qDocActionMap.put("1","DeIndex");
        qDocActionMap.put("2","Invalid");
    }
    
    /**
     * Descriptor name mapped to the ordered list of literal pieces produced by
     * parseWildcardTestParam; getDescListForQueue reads these two tables.
     */
    Hashtable includeTbl = null;
    Hashtable excludeTbl = null;
    /**
     * Rebuilt at every debugComputeMeasures run. It maps each descriptor name to its own
     * getInitData table, and only descriptors that received at least one queue appear in it.
     */
    Hashtable measHT = null;
    
    Hashtable suspendDDTbl = new Hashtable();
    Hashtable invalidDDTbl = new Hashtable();
    
    /**
     * Reads both pattern parameters right after the base constructor has handled args. An empty,
     * missing or "none" value leaves the matching table empty.
     */
    public TrexQueueTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        printOut("Script is " + scriptStr);
        String patternsStr = null;
        String excludePatternsStr = null;
        
        String patternName = "Include_queue_group_patterns";
        patternsStr = getValueForParam(patternName);
        printOut("Include_queue_group_patterns is "  + patternsStr);
        // If this table is empty, no queue is ever included, and every queue falls through to the
        // exclude check or becomes its own descriptor.
        includeTbl = parseWildcardTestParam(patternsStr);
        
        patternName = "Exclude_queue_patterns";
        excludePatternsStr = getValueForParam(patternName);
        // A queue that matches an exclude pattern, and no include pattern, is left out of all
        // descriptor rows and the summary.
        excludeTbl = parseWildcardTestParam(excludePatternsStr);
        printOut("Exclude queue patterns = " + excludeTbl.toString());
        
    }
    
    @Override
    public Hashtable parseWildcardTestParam(String paramsStr) {
        Hashtable patternTable = new Hashtable();
        if (paramsStr != null && paramsStr.length() != 0) {
            // do nothing
        } else {
            printOut("Error : parseWildcardTestParam : paramsStr is null or empty : " + paramsStr);
            return patternTable;
        }
        
        // The check ignores letter case, so "NONE" and "None" also turn off patterns.
        if (paramsStr.equalsIgnoreCase("none")) {
            return patternTable;
        }
        
        StringTokenizer commaSt = new StringTokenizer(paramsStr,",");
        String entry = null;
        String measureName = null;
        String patternsStr = null;
        StringTokenizer equalSt = null;
        int tokenNum = 0;
        StringTokenizer starSt = null;
        String oneStr = null;
        
        while (commaSt.hasMoreTokens()) {
            entry = commaSt.nextToken();
            ArrayList patternTokensList = new ArrayList();
            equalSt = new StringTokenizer(entry,"=");
            tokenNum = equalSt.countTokens();
            // Without "=", the entry serves as both descriptor name and pattern, so "ses:*bus"
            // yields the name "ses:*bus" with pieces ["ses:","bus"].
            if (tokenNum == 1) {
                //Only pattern string exists. Measure Name is same as pattern string.
                measureName = equalSt.nextToken();
                patternsStr = measureName;
            } else {
                //tokenNum should be 2
                measureName = equalSt.nextToken();
                patternsStr = equalSt.nextToken();
            }
            // StringTokenizer skips empty pieces, so "a**b" gives ["a","b"] and a leading or
            // trailing "*" adds nothing. The pattern is matched anywhere in the queue name, not
            // anchored to its start or end.
            starSt = new StringTokenizer(patternsStr,"*");
            while (starSt.hasMoreElements()) {
                oneStr = (String)starSt.nextElement();
                patternTokensList.add(oneStr);
            }
            // If two entries share a name, the later entry's pieces replace the earlier ones.
            patternTable.put(measureName,patternTokensList);
        }
        printOut("parsed pattern table is " + patternTable);
        return patternTable;
    }
    
    /**
     * Builds a fresh accumulator: all 24 measure names set to -5 and eight empty row lists. It is
     * used once per run as the summary table and once for each new descriptor.
     */
    public Hashtable getInitData() {
        Hashtable ht = new Hashtable();
        ht.put("TREX_QUEUE_STATE_IDLE",new Double(-5));
        ht.put("TREX_QUEUE_STATE_INDEXING",new Double(-5));
        ht.put("TREX_QUEUE_STATE_OPTIMIZING",new Double(-5));
        ht.put("TREX_QUEUE_STATE_SUSPEND_IN_PROGRESS",new Double(-5));
        ht.put("TREX_QUEUE_STATE_SUSPENDED",new Double(-5));
        ht.put("TREX_QUEUE_STATE_STOPPED",new Double(-5));
        ht.put("TREX_QUEUE_STATE_INVALID",new Double(-5));
        ht.put("TREX_QUEUE_STATE_REPAIRING",new Double(-5));
        ht.put("TREX_QUEUE_STATE_MERGING",new Double(-5));
        ht.put("TREX_QUEUE_STATE_REPLICATING",new Double(-5));
        ht.put("TREX_QUEUE_STATE_ROLLINGBACK",new Double(-5));
        ht.put("TREX_QUEUE_STATE_ALL",new Double(-5));
        ht.put("TREX_QDOC_STATE_PREPROCESS",new Double(-5));
        ht.put("TREX_QDOC_STATE_PREPROCESSING",new Double(-5));
        ht.put("TREX_QDOC_STATE_PREPROCESS_FAILED",new Double(-5));
        ht.put("TREX_QDOC_STATE_TO_TRANSMIT",new Double(-5));
        ht.put("TREX_QDOC_STATE_TRANSMITTING",new Double(-5));
        ht.put("TREX_QDOC_STATE_TRANSMIT_FAILED",new Double(-5));
        ht.put("TREX_QDOC_STATE_TO_SYNCHRONIZE",new Double(-5));
        ht.put("TREX_QDOC_STATE_SYNCHRONIZING",new Double(-5));
        ht.put("TREX_QDOC_STATE_SYNCHRONIZE_FAILED",new Double(-5));
        ht.put("TREX_QDOC_STATE_SYNCHRONIZED",new Double(-5));
        ht.put("TREX_QDOC_STATE_DELAYED",new Double(-5));
        ht.put("TREX_QDOC_STATE_INVALID",new Double(-5));
        // These lists gather detail rows that debugComputeMeasures only prints; they are not part
        // of the numeric row built from measureNamesList.
        ht.put("DD_PREPROCESS_FAIL",new ArrayList());
        ht.put("DD_TRANSMIT_FAIL",new ArrayList());
        ht.put("DD_SYNCH_FAIL",new ArrayList());
        
        ht.put("DD_SUSPEND_IN_PROGRESS",new ArrayList());
        ht.put("DD_SUSPENDED",new ArrayList());
        ht.put("DD_INVALID",new ArrayList());
        ht.put("DD_REPAIRING",new ArrayList());
        ht.put("DD_ROLLINGBACK",new ArrayList());
        
        return ht;
    }
    
    
    /**
     * Does one full measurement pass, in two phases: parse the script output into queueTables,
     * then fold each queue into its descriptors and the summary. desMeasHT is not read. When
     * sendMeasure is false, nothing is sent, getQDocDD runs its script in stdout-only mode, and
     * the pass only prints.
     */
    public void debugComputeMeasures(Hashtable desMeasHT, boolean sendMeasure) {
        
        String docStateSuffix = null;
        int measureNum = 0;
        int docCount = 0;
        int startPos = 0;
        int endPos = 0;
        String state = null;
        
        int docStatesImmediatelyAfterSuspend = 0;
        int docStatesLongAfterSuspend = 0;
        
        int doQDocDetailAnalysis = 1;
        String queueName = null;
        
        // Serves as the running summary across all queues; incrMeasures writes its second value
        // here.
        Hashtable initData = getInitData();
        
        
        // Queue name mapped to that queue's table of state, document-state sums and
        // failed-document lists. A queue name seen twice keeps only the later table.
        Hashtable queueTables = new Hashtable();
        Hashtable queueTable = new Hashtable();
        
        int endPos1 = 0;
        int endPos2 = 0;
        int endPos3 = 0;
        int endPos4 = 0;
        
        String lastIndexDeindex = null;
        
        ArrayList preprocessFailDDList = null;
        ArrayList transmitFailDDList = null;
        ArrayList synchFailDDList = null;
        
        // A null result means the script produced nothing usable; the 24 -5 values go out under
        // the default descriptor of addNewMeasure, and the pass stops.
        ArrayList results = execScript(scriptStr);
        if (results == null) {
            printOut("No output received. Sending dummy measures");
            if (sendMeasure) {
                addNewMeasure(dummyMeasList);
            }
            return;
        }
        // The first element of results holds the stdout lines that are parsed below.
        ArrayList output = (ArrayList) results.get(0);
        if (errorInOutput(output,scriptStr)) {
            printOut("Error output received. Sending dummy measures");
            if (sendMeasure) {
                addNewMeasure(dummyMeasList);
            }
            return;
        }
        String line = null;
        
        int startPos1 = 0;
        String docState = null;
        boolean firstTime = true;
        boolean inQDocSection = false;
        
        Double docStateSumD = null;
        // A small state machine. Each "<fuzzypy.QueueStateReturn" line starts a queue. Header
        // lines give its key, state and last index/deindex until "<fuzzypy.DocStateReturn"
        // switches to the document-state section. That section lasts until the next queue marker.
        for (int index = 0; index < output.size(); index++) {
            line = (String)output.get(index);
            endPos = line.indexOf("<fuzzypy.QueueStateReturn");
            if (endPos > -1) {
                // A queue's table is saved only when the next marker appears, so the first marker
                // saves nothing and the final queue is saved after the loop.
                if (firstTime == false) {
                    queueTable.put("DD_PREPROCESS_FAIL",preprocessFailDDList);
                    queueTable.put("DD_TRANSMIT_FAIL",transmitFailDDList);
                    queueTable.put("DD_SYNCH_FAIL",synchFailDDList);
                    
                    queueTables.put(queueName,queueTable);
                    
                    printOut("=============================================================");
                    printOut("Found measures for queue : " + queueName);
                    printOut(queueTable.toString());
                    
                    // A new table is started for the next queue. The three failed-document list
                    // variables are not reset here, so each keeps its value until a later
                    // document-state line assigns it again.
                    queueTable = new Hashtable();
                    inQDocSection = false;
                    measureNum++;
                } else {
                    firstTime = false;
                }
            } else {
                if (inQDocSection == false) {
                    endPos3 = line.indexOf("key '");
                    if (endPos3 > -1) {
                        printOut("-----------------------------------------------------");
                        // For the line "key 'ses:abc'" the text after "key '" is "ses:abc'", and
                        // dropping the last character leaves "ses:abc".
                        queueName = line.substring(endPos3 + 5).trim();
                        // Strip trailing apostrophe character.
                        queueName = queueName.substring(0,queueName.length() -1);
                        printOut("queueName = " + queueName);
                    } else {
                        endPos2 = line.indexOf("TREX_QUEUE_");
                        if (endPos2 > -1) {
                            // parseState takes the text from "TREX_QUEUE_" up to the next ")"; if
                            // there is no ")", it returns null and STATE holds null.
                            state = parseState(line,endPos2);
                            queueTable.put("STATE",state);
                        } else {
                            endPos1 = line.indexOf("last index/deindex");
                            if (endPos1 > -1) {
                                // 18 is the length of "last index/deindex", so startPos1 points
                                // just past the label; the quotes around the rest are removed by
                                // removePrefixSuffix.
                                startPos1 = endPos1 + 18;
                                endPos1 = line.substring(startPos1).indexOf("'");
                                lastIndexDeindex = line.substring(startPos1).trim();
                                lastIndexDeindex = removePrefixSuffix(lastIndexDeindex,"'",true);
                                queueTable.put("LAST_INDEX_DEINDEX",lastIndexDeindex);
                            } else {
                                // The marker line only changes the mode; the sums and state names
                                // come on the lines after it.
                                endPos1 = line.indexOf("<fuzzypy.DocStateReturn");
                                if (endPos1 > -1) {
                                    inQDocSection = true;
                                }
                            }
                        }
                    }
                } else {
                    endPos2 = line.indexOf("docStateSum");
                    if (endPos2 > -1) {
                        // 11 is the length of "docStateSum". The parsed value is kept until the
                        // next TREX_QDOC_STATE line, so each sum must come before its state line.
                        docStateSumD = getDbl(line.substring(endPos2+11).trim());
                    } else {
                        endPos3 = line.indexOf("TREX_QDOC_STATE");
                        if (endPos3 > -1) {
                            docState = parseState(line,endPos3);
                            if (docState != null) {
                                // The state name taken from up to ")" becomes the key. For
                                // example, "qdocState 6 (TREX_QDOC_STATE_SYNCHRONIZED)" stores the
                                // last docStateSum under TREX_QDOC_STATE_SYNCHRONIZED.
                                queueTable.put(docState,docStateSumD);
                                // Collect the failed documents when preprocessing failed.
                                if (docState.equals("TREX_QDOC_STATE_PREPROCESS_FAILED")) {
                                    // A QSgetEntries run happens only when the sum is positive; a
                                    // zero sum stores an empty list, so no script runs for it.
                                    if (docStateSumD > 0) {
                                        preprocessFailDDList = getQDocDD(queueName,"--docState=1",sendMeasure);
                                    } else {
                                        preprocessFailDDList = new ArrayList();
                                    }
                                }
                                // Collect the failed documents when transmitting failed.
                                if (docState.equals("TREX_QDOC_STATE_TRANSMIT_FAILED")) {
                                    if (docStateSumD > 0) {
                                        transmitFailDDList = getQDocDD(queueName,("--docState=3"),sendMeasure);
                                    } else {
                                        transmitFailDDList = new ArrayList();
                                    }
                                }
                                // Collect the failed documents when synchronizing failed.
                                if (docState.equals("TREX_QDOC_STATE_SYNCHRONIZE_FAILED")) {
                                    if (docStateSumD > 0) {
                                        synchFailDDList = getQDocDD(queueName,("--docState=5"),sendMeasure);
                                    } else {
                                        synchFailDDList = new ArrayList();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // A null queueName means no key line was ever seen, and queueTables stays empty. In that
        // case no descriptor rows are produced, and the summary is sent with all -5 values.
        if (queueName != null) {
            queueTable.put("DD_PREPROCESS_FAIL",preprocessFailDDList);
            queueTable.put("DD_TRANSMIT_FAIL",transmitFailDDList);
            queueTable.put("DD_SYNCH_FAIL",synchFailDDList);
            
            queueTables.put(queueName,queueTable);
            
            printOut("=============================================================");
            printOut("Found measures for last queue : " + queueName);
            printOut(queueTable.toString());
        }
        
        //////////////////////////////////////////////////////////////////////
        /* Collect measurements for each queue and assign to the right descriptor. */
        // Re-init for each time new queue tables are processed.
        measHT = new Hashtable();
        ArrayList descList = null;
        boolean addToAllDescs = false;
        ArrayList patternsList = null;
        Hashtable descMeasHT = null;
        queueTable = null;
        String qState = null;
        String pattern = null;
        String fieldName = null;
        ArrayList ddList = null;
        String prefix = null;
        String ddLine = null;
        // Phase two: each queue is added to every descriptor that getDescListForQueue returns for
        // it. A queue that matches only an exclude pattern gets an empty list and is skipped
        // entirely.
        Enumeration queues = queueTables.keys();
        while (queues.hasMoreElements()) {
            queueName = (String)queues.nextElement();
            descList = getDescListForQueue(queueName);
            // The flag is true when the queue was not matched by an include pattern. It changes
            // how TREX_QUEUE_STATE_ALL is counted for the descriptor.
            addToAllDescs = ((Boolean)descList.get(0)).booleanValue();
            patternsList = (ArrayList) descList.get(1);
            for (int index = 0; index < patternsList.size(); index++) {
                pattern = (String) patternsList.get(index);
                // A descriptor's table is created when its first queue arrives, and every later
                // queue for that descriptor adds to the same table.
                descMeasHT = (Hashtable) measHT.get(pattern);
                if (descMeasHT == null) {
                    descMeasHT = getInitData();
                    measHT.put(pattern,descMeasHT);
                }
                queueTable = (Hashtable)queueTables.get(queueName);
                qState = (String)queueTable.get("STATE");
                lastIndexDeindex = (String)queueTable.get("LAST_INDEX_DEINDEX");
                // The order of these tests matters because they are substring tests. An idle queue
                // also clears the flag, so it adds one to the descriptor's ALL count even when it
                // became its own descriptor.
                if (qState.indexOf("TREX_QUEUE_STATE_IDLE") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_IDLE",oneDbl);
                    addToAllDescs = false;
                } else if (qState.indexOf("TREX_QUEUE_STATE_INDEXING") > -1 && !queueSuspendInProgress(qState)) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_INDEXING",oneDbl);
                } else if (queueSuspendInProgress(qState)) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_SUSPEND_IN_PROGRESS",oneDbl);
                    // Each detail row has 16 fields: three "-" placeholders, queue name, state,
                    // last index/deindex and ten document-state sums. This matches the 16-field
                    // rows from addQDocRow, where a missing sum prints as "null".
                    prefix = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep;
                    ddLine = prefix +
                        queueName + fieldSep +
                        qState + fieldSep +
                        lastIndexDeindex + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESSING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_TRANSMIT") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMITTING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMIT_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_SYNCHRONIZE") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZE_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_DELAYED");
                    ddList = (ArrayList) descMeasHT.get("DD_SUSPEND_IN_PROGRESS");
                    ddList.add(ddLine);
                } else if (qState.indexOf("TREX_QUEUE_STATE_OPTIMIZING") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_OPTIMIZING",oneDbl);
                } else if (qState.indexOf("TREX_QUEUE_STATE_SUSPENDED") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_SUSPENDED",oneDbl);
                    prefix = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep;
                    // Same 16-field layout as above, but the state column is "-" because the row's
                    // list already names the state.
                    ddLine = prefix +
                        queueName + fieldSep +
                        "-" + fieldSep +
                        lastIndexDeindex + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESSING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_TRANSMIT") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMITTING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMIT_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_SYNCHRONIZE") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZE_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_DELAYED");
                    ddList = (ArrayList) descMeasHT.get("DD_SUSPENDED");
                    ddList.add(ddLine);
                }   else if (qState.indexOf("TREX_QUEUE_STATE_STOPPED") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_STOPPED",oneDbl);
                } else if (qState.indexOf("TREX_QUEUE_STATE_INVALID") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_INVALID",oneDbl);
                    prefix = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep;
                    ddLine = prefix +
                        queueName + fieldSep +
                        "-" + fieldSep +
                        lastIndexDeindex + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESSING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_TRANSMIT") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMITTING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMIT_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_SYNCHRONIZE") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZE_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_DELAYED");
                    ddList = (ArrayList) descMeasHT.get("DD_INVALID");
                    ddList.add(ddLine);
                    
                } else if (qState.indexOf("TREX_QUEUE_STATE_REPAIRING") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_REPAIRING",oneDbl);
                    prefix = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep;
                    ddLine = prefix +
                        queueName + fieldSep +
                        "-" + fieldSep +
                        lastIndexDeindex + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESSING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_TRANSMIT") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMITTING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMIT_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_SYNCHRONIZE") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZE_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_DELAYED");
                    ddList = (ArrayList) descMeasHT.get("DD_REPAIRING");
                    ddList.add(ddLine);
                    
                } else if (qState.indexOf("TREX_QUEUE_STATE_MERGING") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_MERGING",oneDbl);
                } else if (qState.indexOf("TREX_QUEUE_STATE_REPLICATING") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_REPLICATING",oneDbl);
                } else if (qState.indexOf("TREX_QUEUE_STATE_ROLLINGBACK") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_ROLLINGBACK",oneDbl);
                    prefix = "-" + fieldSep + "-" + fieldSep + "-" + fieldSep;
                    ddLine = prefix +
                        queueName + fieldSep +
                        "-" + fieldSep +
                        lastIndexDeindex + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESSING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_PREPROCESS_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_TRANSMIT") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMITTING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TRANSMIT_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_TO_SYNCHRONIZE") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZING") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_SYNCHRONIZE_FAILED") + fieldSep +
                        queueTable.get("TREX_QDOC_STATE_DELAYED");
                    ddList = (ArrayList) descMeasHT.get("DD_ROLLINGBACK");
                    ddList.add(ddLine);
                    
                } else if (qState.indexOf("TREX_QUEUE_STATE_INVALID") > -1) {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_INVALID",oneDbl);
                }
                
                if (addToAllDescs) {
                    // For a queue that is its own descriptor, or an unflagged one, the descriptor
                    // table gets NaDbl instead of one, and incrMeasures changes it only if NaDbl
                    // is positive. The summary always gets one.
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_ALL",NaDbl,oneDbl);
                } else {
                    incrMeasures(descMeasHT,initData,"TREX_QUEUE_STATE_ALL",oneDbl,oneDbl);
                }
                
                
                // Adds each queue's twelve document-state sums to the descriptor and the summary.
                // Sums that are missing, zero or negative are skipped by incrMeasures, so the
                // measure stays -5 unless some queue had a positive sum.
                for (int fieldNum = 0; fieldNum < queueFields.size(); fieldNum++) {
                    fieldName = (String)queueFields.get(fieldNum);
                    if (fieldName.indexOf("TREX_QDOC") > -1) {
                        incrMeasures(descMeasHT,initData,fieldName,(Double)queueTable.get(fieldName));
                    }
                }
                // DD_PREPROCESS_FAIL
                ArrayList descQueueFailedDocsList = (ArrayList) descMeasHT.get("DD_PREPROCESS_FAIL");
                // The queue's failed-document rows are appended to the descriptor's list, so one
                // descriptor collects rows from all its queues.
                ArrayList queueFailedDocsList = (ArrayList) queueTable.get("DD_PREPROCESS_FAIL");
                descQueueFailedDocsList.addAll(queueFailedDocsList);
                // DD_TRANSMIT_FAIL
                descQueueFailedDocsList = (ArrayList) descMeasHT.get("DD_TRANSMIT_FAIL");
                queueFailedDocsList = (ArrayList) queueTable.get("DD_TRANSMIT_FAIL");
                descQueueFailedDocsList.addAll(queueFailedDocsList);
                // DD_SYNCH_FAIL
                descQueueFailedDocsList = (ArrayList) descMeasHT.get("DD_SYNCH_FAIL");
                queueFailedDocsList = (ArrayList) queueTable.get("DD_SYNCH_FAIL");
                descQueueFailedDocsList.addAll(queueFailedDocsList);
                
                
                printOut("Queue Name : " + queueName);
                printOut("Pattern : " + pattern);
                printOut("Updated descMeasHT => " + descMeasHT);
                printOut("queueTable => " + queueTable);
                printOut("**********************************************");
            }// for loop closing for patternsList.
        }// Enumerator for queue tables
        // Sends one row per descriptor, keyed by descriptor name. The values follow
        // measureNamesList, and since getInitData creates all 24 keys, no lookup returns null.
        ArrayList valuesList = null;
        Enumeration descs = measHT.keys();
        while (descs.hasMoreElements()) {
            String key = (String) descs.nextElement();
            descMeasHT = (Hashtable) measHT.get(key);
            valuesList = new ArrayList();
            for (int index = 0; index < measureNamesList.size(); index++) {
                valuesList.add((Double)descMeasHT.get((String)(measureNamesList.get(index))));
            }// for loop closing for measureNamesList.
            printOut("Adding measure for descriptor " + key + " : " + valuesList.toString());
            if (sendMeasure) {
                addNewMeasure(key,valuesList);
            }
        }// while loop closing for hashtable descs.
        
        // initData holds the totals accumulated over all queues.
        valuesList = new ArrayList();
        // A queue that matches several include descriptors adds to these totals once for each
        // descriptor, because the summary is updated inside the pattern loop.
        for (int index = 0; index < measureNamesList.size(); index++) {
            valuesList.add((Double)initData.get((String)(measureNamesList.get(index))));
        }// for loop closing for measureNamesList.
        printOut("Adding measure for descriptor 'Summary' : " + valuesList.toString());
        if (sendMeasure) {
            addNewMeasure("Summary",valuesList);
        }
        
    }
    
    /**
     * True when qState contains any of the six compound "..._SUSPEND_IN_PROGRESS" state names; a
     * bare "TREX_QUEUE_STATE_SUSPEND_IN_PROGRESS" does not match.
     */
    boolean queueSuspendInProgress(String qState) {
        if (qState.indexOf("TREX_QUEUE_STATE_INDEXING_SUSPEND_IN_PROGRESS") > -1 ||
        qState.indexOf("TREX_QUEUE_STATE_OPTIMIZING_SUSPEND_IN_PROGRESS") > -1 ||
        qState.indexOf("TREX_QUEUE_STATE_REPAIRING_SUSPEND_IN_PROGRESS") > -1 ||
        qState.indexOf("TREX_QUEUE_STATE_MERGING_SUSPEND_IN_PROGRESS") > -1 ||
        qState.indexOf("TREX_QUEUE_STATE_REPLICATING_SUSPEND_IN_PROGRESS") > -1 ||
        qState.indexOf("TREX_QUEUE_STATE_ROLLINGBACK_SUSPEND_IN_PROGRESS") > -1 ) {
            return true;
        } else {
            return false;
        }
    }
    
    
    
    /**
     * Runs QSgetEntries.py for one queue and one document-state filter and returns a 16-field row
     * per listed document. It returns an empty list when there is no output or the output has an
     * error. Rows come out in the order the documents appear.
     */
    ArrayList getQDocDD(String queueName, String docStateSuffix, boolean sendMeasure) {
        
        printOut("getQDOCDD for queue " + queueName + " and scriptSuffix " + docStateSuffix);
        
        ArrayList ddList = new ArrayList();
        String script = "QSgetEntries.py " + docStateSuffix + " " + queueName;
        String resultStr = null;
        // When measures are not being sent, the script runs in stdout-only mode of execScript.
        boolean stdoutOnly = (sendMeasure == false);
        ArrayList results = execScript(script,stdoutOnly);
        if (results == null) {
            printOut("No output received. returning empty list");
            return ddList;
        }
        ArrayList output = (ArrayList) results.get(0);
        if (errorInOutput(output,script)) {
            printOut("Error output received. returning empty list");
            return ddList;
        }
        int endPos = -1;
        String line = null;
        String workLine = null;
        String errorCode = null;
        String key = null;
        String qDocAction = null;
        String retryCount = null;
        String qDocActionS = null;
        boolean firstTime = true;
        // Each "<fuzzypy.QueueDocReturn" marker closes the previous document. Values from header
        // lines before the first marker, such as the overall errorCode or "keys: {}", are
        // overwritten by the first document's own lines before its row is built.
        for (int index = 0; index < output.size(); index++) {
            line = (String) output.get(index);
            endPos = line.indexOf("<fuzzypy.QueueDocReturn");
            if (endPos > -1) {
                if (firstTime == true) {
                    firstTime = false;
                } else {
                    addQDocRow(ddList, key, retryCount, qDocActionS, errorCode);
                }
            } else {
                // errorCode is tested before "key", so the error line is stored whole and never
                // read as a key.
                endPos = line.indexOf("errorCode");
                if (endPos > -1) {
                    errorCode = line;
                } else {
                    endPos = line.indexOf("key");
                    if (endPos > -1) {
                        // 3 is the length of "key"; "key '000000000000001110BG'" yields the text
                        // between the quotes once removePrefixSuffix strips them.
                        workLine = line.substring(endPos + 3).trim();
                        key = removePrefixSuffix(workLine,"'",true);
                    } else {
                        endPos = line.indexOf("qDocAction");
                        if (endPos > -1) {
                            // 10 is the length of "qDocAction"; "qDocAction 0" gives "0", which
                            // maps to "Index".
                            qDocAction = line.substring(endPos + 10).trim();
                            qDocActionS = (String)qDocActionMap.get(qDocAction);
                            if (qDocActionS == null) {
                                qDocActionS = "-";
                            }
                        } else {
                            endPos = line.indexOf("retryCount");
                            if (endPos > -1) {
                                // 10 is also the length of "retryCount"; "retryCount 1" stores
                                // "1". A field a document does not print keeps the previous
                                // document's value.
                                retryCount = line.substring(endPos + 10).trim();
                            }
                        }
                    }
                }
            }
        }
        // The last document has no following marker, so its row is built here.
        if (firstTime == false) {
            addQDocRow(ddList, key, retryCount, qDocActionS, errorCode);
        }
        return ddList;
    }

    /**
     * Adds one document's row: key, retry count, action label, then thirteen "-" placeholders. A
     * document with a nonzero error code is reported but still listed.
     */
    private void addQDocRow(ArrayList ddList, String key, String retryCount, String qDocActionS, String errorCode) {
        // The error code counts as OK only if its line contains "code 0". A missing errorCode line
        // leaves errorCode null, and this call then fails.
        if (errorCode.indexOf("code 0") == -1) {
            printOut("Error for queue document in " + "QsGetEntries output " + key + " : " + errorCode);
        }
        ddList.add(key +
            fieldSep + retryCount +
            fieldSep + qDocActionS + 
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-" +
            fieldSep + "-");
    }
    
    
    /**
     * Adds the same amount to the descriptor table and the summary table.
     */
    void incrMeasures(Hashtable desMeasHT,
    Hashtable initData,
    String field,
    Double addValue) {
        incrMeasures(desMeasHT,initData,field,addValue,addValue);
    }
    
    /**
     * Adds addValue1 to field in desMeasHT and addValue2 to field in initData, independently. An
     * amount that is null, zero or negative leaves that table unchanged. A stored -5 counts as 0,
     * so -5 plus 1 gives 1, and a second 1 gives 2.
     */
    void incrMeasures(Hashtable desMeasHT,
    Hashtable initData,
    String field,
    Double addValue1,
    Double addValue2) {
        
        Double oldValue = null;
        double newValue = 0;
        if (addValue1 != null && addValue1 > 0) {
            oldValue = (Double) desMeasHT.get(field);
            // Comparing a Double with an int literal unboxes it and compares numbers, so any
            // stored value equal to -5 counts as unset.
            if (oldValue == -5) {
                oldValue = zeroDbl;
            }
            newValue = oldValue + addValue1;
            desMeasHT.put(field,new Double(newValue));
        }
        if (addValue2 != null && addValue2 > 0) {
            oldValue = (Double) initData.get(field);
            if (oldValue == -5) {
                oldValue = zeroDbl;
            }
            newValue = oldValue + addValue2;
            initData.put(field,new Double(newValue));
        }
    }
    
    
    /**
     * Returns [Boolean, List]. The first include descriptors that match give false plus their
     * names. Otherwise an exclude match gives true plus an empty list. If neither matches, the
     * result is true plus the queue name, which becomes its own descriptor.
     */
    ArrayList getDescListForQueue(String qName) {
        boolean allDescMatch = false;
        ArrayList descMatchList = new ArrayList();
        int startPos = -1;
        int endPos = -1;
        boolean matched = true;
        Enumeration descEnum = null;
        ArrayList descList = null;
        String pattern = null;
        
        ///////// Check for Include Patterns ////////
        descEnum = includeTbl.keys();
        String descKey = null;
        while (descEnum.hasMoreElements()) {
            descKey = (String)descEnum.nextElement();
            descList = (ArrayList)includeTbl.get(descKey);
            startPos = -1;
            matched = true;
            for (int index = 0; index < descList.size(); index++) {
                pattern = (String) descList.get(index);
                // Each piece is searched from one past where the previous piece began. For
                // "ses:egi_800_bus1" with ["ses:","bus"], "ses:" is at 0 and "bus" is found at 12,
                // so it matches. An empty piece list always matches.
                endPos = qName.indexOf(pattern,(startPos + 1));
                if (endPos == -1) {
                    matched = false;
                    break; /* for loop. */
                } else {
                    startPos = endPos;
                }
            }
            if (matched == true) {
                descMatchList.add(descKey);
            }
        }
        
        // Include matches take precedence, so exclude patterns are checked only when no include
        // descriptor matched.
        if (descMatchList.size() > 0) {
            allDescMatch = false;
            ArrayList retList = new ArrayList();
            retList.add(Boolean.valueOf(allDescMatch));
            retList.add(descMatchList);
            printOut("DEBUG : included : getDescListForQueue(" + qName + ") = " + retList.toString());
            return retList;
        }
        
        /////// Check for Exclude Patterns //////////
        
        descEnum = excludeTbl.keys();
        while (descEnum.hasMoreElements()) {
            descKey = (String)descEnum.nextElement();
            descList = (ArrayList)excludeTbl.get(descKey);
            startPos = -1;
            matched = true;
            for (int index = 0; index < descList.size(); index++) {
                pattern = (String) descList.get(index);
                endPos = qName.indexOf(pattern,(startPos + 1));
                if (endPos == -1) {
                    matched = false;
                    break; /* for loop. */
                } else {
                    startPos = endPos;
                }
            }
            // The first exclude entry that matches ends the search. The returned list is empty
            // because no include matched.
            if (matched == true) {
                allDescMatch = true;
                ArrayList retList = new ArrayList();
                retList.add(Boolean.valueOf(allDescMatch));
                retList.add(descMatchList);
                printOut("DEBUG : excluded : getDescListForQueue(" + qName + ") = " + retList.toString());
                return retList;
            }
        }
        
        /////// If neither include nor exclude patterns match for a queue name.
        allDescMatch = true;
        descList = new ArrayList();
        descList.add(qName);
        ArrayList retList = new ArrayList();
        retList.add(Boolean.valueOf(allDescMatch));
        retList.add(descList);
        printOut("DEBUG : neither included/excluded, getDescListForQueue(" + qName + ") = " + retList.toString());
        return retList;
    }
    
    
    /**
     * Returns the trimmed text from startPos up to the first ")" after it, or null when there is
     * none; the opening "(" lies before startPos, so it is not included.
     */
    String parseState(String line, int startPos) {
        int endPos = line.indexOf(")",startPos);
        // Without a closing parenthesis no state is returned.
        String state = null;
        if (endPos > -1) {
            state = line.substring(startPos,endPos);
        }
        return state == null ? null : state.trim();
    }
    
    
    /**
     * Returns null when the text is not a valid number, after printing and logging the exception.
     */
    Double getDbl(String dblS) {
        Double dbl = null;
        try {
            dbl = new Double(dblS);
        }
        catch(Exception ex) {
            printOut("Exception parsing double String " + dblS + " : " + ex.toString());
            logToErrorFile("ERROR", entity, "Exception parsing double String " + dblS + " : " + ex.toString());
        }
        return dbl;
    }
    
    //////////////////////////////////////////////////////////////////////
    
    @Override
    public void computeMeasures(Hashtable theMeasHT) {
        // The scheduled entry point: one full pass that sends the rows. The given table is passed
        // along, and debugComputeMeasures does not read it.
        debugComputeMeasures(theMeasHT,true);
    }
    
    
    /**
     * Runs one pass with sendMeasure false: it prints parsed tables and rows, sends nothing, and
     * runs the document scripts in stdout-only mode.
     */
    public static void main(String[] str) {
        boolean sendMeasure = false;
        TrexQueueTest myObj = new TrexQueueTest(str);
        myObj.debugComputeMeasures(null,sendMeasure);
    }
}
