/*
 * Polls an SAP lock manager over SOAP and turns its lock table and lock statistics into one fixed
 * list of 27 numeric measures per test cycle. computeMeasures calls debugComputeMeasures, which
 * calls getLockTableMeasures (four lock counts) and then getLockStatisticMeasures (23 statistics
 * values), joins the two lists in that order and passes them to addNewMeasure. The statistics
 * fields keep previous counter readings between cycles, so the rates and percentages need at least
 * two calls on the same instance. Any failed call returns null, and the cycle then reports a list
 * of 27 NaDbl values instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/* ###########
 * SAPLocks
 * ###########
 * TEST TYPE:
 *
 * This test is used to monitor Lock manager table, request & statistics information
 */


public class SAPLocksTest extends SapControlBase
{

    /**
     * SOAP operation name. It is passed both to getSoapRequest to build the request and to
     * invokeOperation, and it prefixes the log lines written by getLockTableMeasures.
     */
    private static String tblFunction = "EnqGetLockTable";
    private static String statFunction = "EnqGetStatistic";

    /**
     * Element names handed to parseXML for the lock table. Their order sets the token order in
     * each parsed row: lock mode first, then the use count that is added to one of three totals.
     */
    private static final ArrayList tblElemList = new ArrayList();

    static {
                /* EnqGetLockTable Arguments */
        tblElemList.add("lock-mode");
        tblElemList.add("use-count-owner-vb");
    }

    /**
     * Element names for the statistics call. getLockStatisticMeasures reads tokens by position in
     * exactly this order, so reordering, adding or removing an entry shifts every value after it.
     */
    private static final ArrayList statElemList = new ArrayList();

    static {
                /* EnqGetStatistic Arguments */
        statElemList.add("owner-now");
        statElemList.add("owner-max");
        statElemList.add("arguments-now");
        statElemList.add("arguments-max");
        statElemList.add("locks-now");
        statElemList.add("locks-high");
        statElemList.add("locks-max");
        statElemList.add("enqueue-requests");
        statElemList.add("enqueue-rejects");
        statElemList.add("enqueue-errors");
        statElemList.add("dequeue-requests");
        statElemList.add("dequeue-errors");
        statElemList.add("backup-requests");
        statElemList.add("lock-time");
        statElemList.add("lock-wait-time");
        statElemList.add("server-time");
    }


    /**
     * Raw token text of the latest statistics row, kept only for debug output. Each
     * getLockStatisticMeasures call resets most of them to "" before parsing.
     */
    String ownerCurrent = "";
    String ownerMax = "";
    String argsCurrent = "";
    String argsMax = "";
    String locksCurrent = "";
    String locksHigh = "";
    String locksMax = "";
    String enqueueRequests = "";
    String enqueueRejects = "";
    String enqErrors = "";
    String DequeueRequests = "";
    String dequeueErrors = "";
    String backupRequests = "";
    String lockTime = "";
    String lockWaitTime = "";
    String lockSrvTime = "";
    int roundingFactor = 2;

    /**
     * Parsed numeric form of the current statistics row, plus the utilisation percentages derived
     * from it. All are zeroed at the start of each getLockStatisticMeasures call, so no value from
     * an earlier cycle leaks into them.
     */
    double numOwnerCurrent = 0;
    double numOwnerMax = 0;
    double currOwnerUtil = 0;
    double numArgsCurrent = 0;
    double numArgsMax = 0;
    double currArgsUtil = 0;
    double numLocksCurrent;
    double numLocksHigh;
    double numLocksMax;
    double currFillUtil = 0.0;
    double highFillUtil = 0.0;
    double numEnqueueRequests = 0;
    double numEnqueueRejects = 0;
    double numEnqErrors = 0;
    double numDequeueRequests = 0;
    double numDequeueErrors = 0;
    double numBackupRequests = 0;
    double numLockTime = 0;
    double numLockWaitTime = 0;
    double numLockSrvTime = 0;
    /**
     * Previous readings of the three time counters. They start at -5 and are tested with < 0, so a
     * counter that really reads 0 still counts as a valid baseline. These fields are never reset,
     * and they carry from one cycle to the next.
     */
    double prevNumLockTime = -5;
    double prevNumLockWaitTime = -5;
    double prevNumLockSrvTime = -5;
    double diffNumLockTime = 0;
    double diffNumLockWaitTime = 0;
    double diffNumLockSrvTime = 0;
    double pctLockTime = 0;
    double pctLockWaitTime = 0;
    double pctLockSrvTime = 0;

    /**
     * -5 marks "not available" in the reported measures. The prev* fields hold the counter seen in
     * the last cycle and are never reset, while the diff* and rate* fields are overwritten each
     * cycle.
     */
    double diffNumEnqueueRequests = -5;
    double rateEnqueueRequests = -5;
    double prevNumEnqueueRequests = -5;
    double diffNumEnqueueRejects = -5;
    double rateEnqueueRejects = -5;
    double pctEnqOpRejects = -5;
    double prevNumEnqueueRejects = -5;
    double prevNumDequeueRequests = -5;
    double rateDequeueRequests = -5;
    double diffNumDequeueRequests = 5;
    double prevNumBackupRequests = -5;
    double rateBackupRequests = -5;
    double diffNumBackupRequests = -5;
    /**
     * The error counters start their prev* values at 0. Because their first-cycle test is <= 0,
     * the first reading is only stored as the baseline. The diff and rate values are reset to -5
     * at every statistics call.
     */
    double diffNumEnqueueErrors = 0;
    double prevNumEnqueueErrors = 0;
    double rateEnqueueErrors = 0;
    double diffNumDequeueErrors = 0;
    double prevNumDequeueErrors = 0;
    double rateDequeueErrors = 0;
    /**
     * Placeholder list reported when either SOAP call fails, so a failed cycle still adds exactly
     * as many values as a successful one.
     */
    private static final ArrayList dummyMeasList = new ArrayList();


    static {
        // 27 is the 4 lock table values plus the 23 statistics values, and it must stay in step
        // with setMeasureCount below.
        for (int i = 0 ; i < 27 ; i++) {
            dummyMeasList.add(NaDbl);
        }
    }


    public SAPLocksTest(String args[]) {
        super(args);
        // Declares the number of values each cycle adds. The 4 values from getLockTableMeasures
        // plus the 23 from getLockStatisticMeasures, or the 27 dummy entries, must add up to this
        // count.
        setMeasureCount(27);
    }


    /*
     * Note: You can debug this test by executing it as regular java program.
     * See function below.
     */
    @Override
    public void computeMeasures(Hashtable measures) {

        // Passing true means the assembled list is always added. The measures table is handed on
        // but is not read by debugComputeMeasures.
        debugComputeMeasures(measures, true);
    }

    /**
     * Fetches the lock table first and the statistics second, and joins them in that order. The
     * add flag only controls whether a successful list is passed to addNewMeasure; a failure adds
     * the dummy list whatever the flag is.
     */
    public void debugComputeMeasures(Hashtable measures, boolean add) {

        ArrayList fullList = new ArrayList();

        // If the lock table fails, the statistics call is skipped for this cycle, so its previous
        // counters are not advanced. The next successful cycle then measures its differences over
        // a longer span, while still dividing by timeSinceLastTest.
        ArrayList tblList = getLockTableMeasures();
        if (tblList == null) {
            // Added even when add is false, so a failed debug run still records one placeholder
            // row.
            addNewMeasure(dummyMeasList);
            return;
        } // if

        ArrayList statList = getLockStatisticMeasures();
        if (statList == null) {
            addNewMeasure(dummyMeasList);
            return;
        } //if

        /* Measures from LockTable */
        fullList.addAll(tblList);

        /* Measures from LockStatistic */
        fullList.addAll(statList);

        // Logs the 27 values in order: the 4 lock table values, then the 23 statistics values.
        printOut("Adding measure : " + fullList);
        if (add) {
            addNewMeasure(fullList);
        }

        return;
    }


    /**
     * Calls the lock table operation, checks the raw response, and sums the second field of each
     * parsed row into one of three totals chosen by the lock mode in the first field. Returns the
     * three totals and their sum, or null on an empty response, a SOAP fault, missing element
     * names or any exception.
     */
    public ArrayList getLockTableMeasures() {

        printOut("get Lock Table :");

        double exclusiveLockCount = 0;
        double exclusiveNonCumCount = 0;
        double otherLockCount = 0;
        double allLockCount = 0;

        String lockMode = "";

        try {

            ArrayList maxList = new ArrayList();

            // Builds the request for the operation named in tblFunction and sends it with the
            // connection settings held by the base class.
            String soapReq = getSoapRequest(tblFunction);
            String response = invokeOperation(soapReq, tblFunction, wsdlUrl, os_user, os_pass);

            printOut("Response String :" + response);
            /* Check for valid response */
            if ((response == null) || (response.trim().length() == 0)) {
                // A null or blank response is only printed, not written to the error file, before
                // the method returns null.
                printOut("Error  " + tblFunction + ": cannot get soap response from invokeOperation()");
                return null;
            }

            // Looks for a SOAP fault by plain substring search on the raw text. Any occurrence of
            // either word, wherever it appears, is treated as a fault.
            if ((response.indexOf("faultcode") >= 0) || (response.indexOf("faultstring") >= 0)) {
                errMsg = getFaultMessage(response);
                printOut("inside fault code ");
                printOut("Error " + tblFunction + " : " + errMsg);
                logToErrorFile("ERROR", entity, errMsg);
                return null;
            }

            // Both element names must appear somewhere in the text, or the whole response is
            // logged and null is returned before any parsing is done.
            if ((response.indexOf("lock-mode") < 0) || (response.indexOf("use-count-owner-vb") < 0)) {
                printOut("Error " + tblFunction + " : " + response);
                logToErrorFile("ERROR", entity, response);
                return null;
            }

            /* Parse XML response */
            ArrayList parsedList = parseXML(tblElemList, response, delimiter);
            printOut("Parsed List  :" + parsedList);

            // Each entry in parsedList is one table row, with its field values joined by the base
            // class delimiter.
            if (parsedList.size() > 0) {

                for (int i = 0; i < parsedList.size(); i++) {
                    // StringTokenizer merges consecutive delimiters and never yields empty tokens.
                    // An empty field therefore shifts the next value into its place instead of
                    // producing an empty string.
                    StringTokenizer st = new StringTokenizer((parsedList.get(i)).toString(), delimiter);
                    /* As of now there is only 2 elements in the XML response from SAP */
                    if (st.countTokens() != 2) {
                        // A wrong token count is only logged, and parsing carries on. If a row has
                        // a single token, the later nextToken call throws NoSuchElementException,
                        // the catch block returns null, and the whole cycle is lost. Tokens past
                        // the second are ignored.
                        printOut("ERROR : No of tokens are less than " + "the elements passed for " + (parsedList.get(i)).toString());
                        logToErrorFile("ERROR ", "No of tokens are less than " + "the elements passed for ", (parsedList.get(i)).toString());
                    }

                    /* lock-mode */
                    lockMode = st.nextToken();
                    // A mode made only of whitespace stops the loop. Rows already counted are
                    // kept, and later rows are skipped, but the totals are still returned.
                    if ((lockMode == null) || (lockMode.trim().length() == 0)) {
                        logToErrorFile("ERROR ", "lock Mode is null or empty for ", (parsedList.get(i)).toString());
                        break;
                    }

                    // The mode is compared without regard to case. For example, rows (E,3), (x,2),
                    // (S,4) give an E total of 3, an X total of 2 and an other total of 4. Counts
                    // that are missing or cannot be parsed add 0.
                    if (lockMode.equalsIgnoreCase("E")) {
                        exclusiveLockCount += getDoubleFromString(st.nextToken()); // use-count-owner-vb

                    } else if (lockMode.equalsIgnoreCase("X")) {
                        exclusiveNonCumCount += getDoubleFromString(st.nextToken()); // use-count-owner-vb
                    } else
                        otherLockCount += getDoubleFromString(st.nextToken()); // use-count-owner-vb

                } // for (int i=0...
            }  // if parsedList.size
            else {

                // An empty parse is logged but not treated as a failure: all four totals stay 0
                // and are still returned.
                logToErrorFile("Error", tblFunction, "FaultCode=" + faultcode + " and FaultString =" + faultstring);
                printOut("DEBUG : FaultCode=" + faultcode + " and FaultString =" + faultstring);
            } // else


            ArrayList fullList = new ArrayList();

            fullList.add(new Double(exclusiveLockCount));
            fullList.add(new Double(exclusiveNonCumCount));
            fullList.add(new Double(otherLockCount));
            // The fourth value is the sum of the three totals; the example above gives 9.
            allLockCount = exclusiveLockCount + exclusiveNonCumCount + otherLockCount;
            fullList.add(new Double(allLockCount));

            printOut("Exclusive lock count  :" + exclusiveLockCount);
            printOut("eXclusive non-cumulative lock count  :" + exclusiveNonCumCount);
            printOut("Other lock count  :" + otherLockCount);
            printOut("All lock count  :" + allLockCount);


            return fullList;

        } catch (Exception e) {

            // Any exception, including a NoSuchElementException from a short row, makes this
            // method return null, so the caller reports the dummy list for the cycle.
            logToErrorFile("Error :", tblFunction + ":computeMeasures ", e.toString());
            printOut("Error : " + tblFunction + ":computeMeasures " + e.toString());
            return null;

        } // catch


    }  // getLockTableMeasures


    /* EnqGetStatistic function */
    public ArrayList getLockStatisticMeasures() {

        // Calls the statistics operation, parses one or more rows of fields by position, and works
        // out fill and utilisation percentages. Counters that only grow are turned into per-cycle
        // differences, rates and percentages by comparing them with values kept from the previous
        // call. Returns 23 values in a fixed order, or null on any failure.
        printOut("get Lock Statistics :");

        // Clears the current values so that fields missing from this response read as empty or 0
        // rather than keeping last cycle's values.
        ownerCurrent = "";
        ownerMax = "";
        argsCurrent = "";
        argsMax = "";
        locksCurrent = "";
        locksHigh = "";
        locksMax = "";
        enqueueRequests = "";
        enqueueRejects = "";
        enqErrors = "";
        DequeueRequests = "";
        dequeueErrors = "";
        backupRequests = "";
        lockTime = "";
        lockWaitTime = "";

        numOwnerCurrent = 0;
        numOwnerMax = 0;
        currOwnerUtil = 0;
        numArgsCurrent = 0;
        numArgsMax = 0;
        currArgsUtil = 0;
        numLocksCurrent = 0;
        numLocksHigh = 0;
        numLocksMax = 0;
        currFillUtil = 0.0;
        highFillUtil = 0.0;
        numEnqueueRequests = 0;
        numEnqueueRejects = 0;
        numEnqErrors = 0;
        numDequeueRequests = 0;
        numDequeueErrors = 0;
        numBackupRequests = 0;
        numLockTime = 0;
        numLockWaitTime = 0;

        // Derived values start each cycle at the -5 "not available" marker and keep it unless this
        // cycle computes them. A counter that did not grow therefore reports a rate of -5, not 0.
        diffNumEnqueueRequests = -5;
        rateEnqueueRequests = -5;
        diffNumEnqueueErrors = -5;
        rateEnqueueErrors = -5;
        diffNumDequeueErrors = -5;
        rateDequeueErrors = -5;

        diffNumEnqueueRejects = -5;
        rateEnqueueRejects = -5;
        pctEnqOpRejects = -5;
        rateDequeueRequests = -5;
        diffNumDequeueRequests = 5;
        rateBackupRequests = -5;

        pctLockTime = -5;
        pctLockWaitTime = -5;
        pctLockSrvTime = -5;

        try {

            ArrayList maxList = new ArrayList();

            // Same request and response pattern as the lock table call, using the statistics
            // operation name.
            String soapReq = getSoapRequest(statFunction);
            String response = invokeOperation(soapReq, statFunction, wsdlUrl, os_user, os_pass);

            printOut("Response String :" + response);
            /* Check for valid response */
            if ((response == null) || (response.trim().length() == 0)) {
                // A blank response is printed but not logged to the error file, and null makes the
                // caller report the dummy list.
                printOut("Error  EnqGetLockStat: cannot get soap response from invokeOperation()");

                return null;
            }

            if ((response.indexOf("faultcode") >= 0) || (response.indexOf("faultstring") >= 0)) {
                errMsg = getFaultMessage(response);
                printOut("inside fault code ");
                printOut("Error EnqGetLockStat : " + errMsg);
                logToErrorFile("ERROR", entity, errMsg);
                return null;
            }

            // The three lock element names are the only ones checked. The other statistics may be
            // absent, and then they keep their reset values.
            if ((response.indexOf("locks-now") < 0) || (response.indexOf("locks-high") < 0)
                    || (response.indexOf("locks-max") < 0)) {
                printOut("Error EnqGetLockStat : " + response);
                logToErrorFile("ERROR", entity, response);
                return null;
            }


            // Each row comes back as a string of field values, one slot per name in statElemList.
            ArrayList parsedList = parseXML(statElemList, response, delimiter);
            printOut("parsedList  :" + parsedList);
            if (parsedList.size() > 0) {

                // Zero elapsed time would block every rate, so a 300 default is used as the
                // divisor. This updates the inherited field itself, not a local copy.
                if (timeSinceLastTest == 0) timeSinceLastTest = 300;

                // If more than one row is parsed, each row overwrites the current values and
                // advances the prev* counters, so the last row decides what is reported.
                for (int i = 0; i < parsedList.size(); i++) {
                    printOut("Parsed line is " + (parsedList.get(i)).toString());
                    StringTokenizer st = new StringTokenizer((parsedList.get(i)).toString(), delimiter);
                    // Every field is guarded by hasMoreTokens. A short row leaves the fields after
                    // its last token at their reset values, and it does not throw.
                    if (st.hasMoreTokens()) {
                        ownerCurrent = st.nextToken(); // owner-now
                        numOwnerCurrent = getDoubleFromString(ownerCurrent);
                    }
                    if (st.hasMoreTokens()) {
                        ownerMax = st.nextToken(); // owner-max
                        numOwnerMax = getDoubleFromString(ownerMax);
                    }
                    if (st.hasMoreTokens()) {
                        argsCurrent = st.nextToken(); // arguments-now
                        numArgsCurrent = getDoubleFromString(argsCurrent);
                    }
                    if (st.hasMoreTokens()) {
                        argsMax = st.nextToken(); // arguments-max
                        numArgsMax = getDoubleFromString(argsMax);
                    }
                    if (st.hasMoreTokens()) {
                        locksCurrent = st.nextToken(); // locks-now
                        numLocksCurrent = getDoubleFromString(locksCurrent);
                    }
                    if (st.hasMoreTokens()) {
                        locksHigh = st.nextToken(); // locks-high
                        numLocksHigh = getDoubleFromString(locksHigh);
                    }
                    if (st.hasMoreTokens()) {
                        locksMax = st.nextToken(); // locks-max
                        numLocksMax = getDoubleFromString(locksMax);
                    }
                    if (st.hasMoreTokens()) {
                        enqueueRequests = st.nextToken(); // enqueue-requests
                        numEnqueueRequests = getDoubleFromString(enqueueRequests);

                        // The baseline test is <= 0, so a counter that genuinely reads 0 is
                        // treated as a first reading again each cycle. Its rate stays -5 until the
                        // counter becomes positive.
                        if (prevNumEnqueueRequests <= 0) // the difference cannot be calculated for the first time
                        {
                            prevNumEnqueueRequests = numEnqueueRequests;
                            rateEnqueueRequests = -5;
                        } else {
                            // Example: previous 1000, current 1600 and 300 seconds since the last
                            // test give a difference of 600 and a rate of 2.0 per second. A zero
                            // or negative difference is still reported as the difference, but the
                            // rate stays -5.
                            diffNumEnqueueRequests = numEnqueueRequests - prevNumEnqueueRequests;

                            if ((diffNumEnqueueRequests > 0) && (timeSinceLastTest > 0))
                                rateEnqueueRequests = roundDouble(diffNumEnqueueRequests / timeSinceLastTest);

                            prevNumEnqueueRequests = numEnqueueRequests;
                        } // else

                    }
                    if (st.hasMoreTokens()) {
                        enqueueRejects = st.nextToken(); // enqueue-rejects
                        numEnqueueRejects = getDoubleFromString(enqueueRejects);

                        if (prevNumEnqueueRejects <= 0) // the difference cannot be calculated for the first time
                        {
                            prevNumEnqueueRejects = numEnqueueRejects;
                            rateEnqueueRejects = -5;
                            pctEnqOpRejects = -5;
                        } else {
                            // The reject share below divides by the enqueue request difference
                            // from the same cycle, so it needs the enqueue requests field, which
                            // comes earlier in the row, to have been processed first.
                            diffNumEnqueueRejects = numEnqueueRejects - prevNumEnqueueRejects;
                            if ((diffNumEnqueueRejects > 0) && (timeSinceLastTest > 0)) {
                                rateEnqueueRejects = diffNumEnqueueRejects / timeSinceLastTest;
                                // Example: 30 new rejects and 600 new requests give 5.0 percent.
                                // Unlike the other rates, the reject rate on the line above is not
                                // passed through roundDouble.
                                pctEnqOpRejects = roundDouble(diffNumEnqueueRejects / diffNumEnqueueRequests * 100);
                            } //if
                            prevNumEnqueueRejects = numEnqueueRejects;
                        } // else
                    }
                    if (st.hasMoreTokens()) {
                        enqErrors = st.nextToken(); // enqueue-errors
                        numEnqErrors = getDoubleFromString(enqErrors);

                        // Same first-cycle and difference rule as the request counters, applied to
                        // enqueue errors.
                        if (prevNumEnqueueErrors <= 0) // the difference cannot be calculated for the first time
                        {
                            prevNumEnqueueErrors = numEnqErrors;
                            rateEnqueueErrors = -5;
                        } else {
                            diffNumEnqueueErrors = numEnqErrors - prevNumEnqueueErrors;

                            if ((diffNumEnqueueErrors > 0) && (timeSinceLastTest > 0))
                                rateEnqueueErrors = roundDouble(diffNumEnqueueErrors / timeSinceLastTest);

                            prevNumEnqueueErrors = numEnqErrors;
                        } // else
                    }
                    if (st.hasMoreTokens()) {
                        DequeueRequests = st.nextToken(); // dequeue-requests
                        numDequeueRequests = getDoubleFromString(DequeueRequests);

                        // Dequeue requests follow the same baseline rule. On a first cycle their
                        // difference keeps the value it was reset to above, not a computed one.
                        if (prevNumDequeueRequests <= 0) // the difference cannot be calculated for the first time
                        {
                            prevNumDequeueRequests = numDequeueRequests;
                            rateDequeueRequests = -5;
                        } else {
                            diffNumDequeueRequests = numDequeueRequests - prevNumDequeueRequests;

                            if ((diffNumDequeueRequests > 0) && (timeSinceLastTest > 0))
                                rateDequeueRequests = roundDouble(diffNumDequeueRequests / timeSinceLastTest);

                            prevNumDequeueRequests = numDequeueRequests;
                        } // else

                    }
                    if (st.hasMoreTokens()) { // dequeue-error
                        dequeueErrors = st.nextToken();
                        numDequeueErrors = getDoubleFromString(dequeueErrors);

                        // Dequeue errors use the same <= 0 baseline rule, so a count of zero is
                        // never used as a previous reading.
                        if (prevNumDequeueErrors <= 0) {
                            prevNumDequeueErrors = numDequeueErrors;
                            rateDequeueErrors = -5;
                        } else {
                            diffNumDequeueErrors = numDequeueErrors - prevNumDequeueErrors;

                            if ((diffNumDequeueErrors > 0) && (timeSinceLastTest > 0))
                                rateDequeueErrors = roundDouble(diffNumDequeueErrors / timeSinceLastTest);

                            prevNumDequeueErrors = numDequeueErrors;
                        }
                    }
                    if (st.hasMoreTokens()) {
                        backupRequests = st.nextToken(); // backup-requests
                        numBackupRequests = getDoubleFromString(backupRequests);

                        // Backup requests are tracked the same way, but only their rate is
                        // reported. The difference is kept just for this calculation.
                        if (prevNumBackupRequests <= 0) // the difference cannot be calculated for the first time
                        {
                            prevNumBackupRequests = numBackupRequests;
                            rateBackupRequests = -5;
                        } else {
                            diffNumBackupRequests = numBackupRequests - prevNumBackupRequests;

                            if ((diffNumBackupRequests > 0) && (timeSinceLastTest > 0))
                                rateBackupRequests = roundDouble(diffNumBackupRequests / timeSinceLastTest);

                            prevNumBackupRequests = numBackupRequests;
                        } // else

                    }
                    if (st.hasMoreTokens()) {
                        lockTime = st.nextToken(); // Lock Time
                        numLockTime = getDoubleFromString(lockTime);

                        // These time counters start at -5 and are tested with < 0, not <= 0. The
                        // first cycle therefore only stores the counter and reports -5.
                        if (prevNumLockTime < 0) {
                            prevNumLockTime = numLockTime;
                            pctLockTime = -5;
                        } else {
                            // Example: a time counter that grows by 30 over 300 seconds gives (30
                            // / 300) * 100 = 10.0 percent of the interval. A counter that did not
                            // grow leaves the value at -5.
                            diffNumLockTime = numLockTime - prevNumLockTime;

                            if ((diffNumLockTime > 0) && (timeSinceLastTest > 0))
                                pctLockTime = roundDouble((diffNumLockTime / timeSinceLastTest) * 100);

                            prevNumLockTime = numLockTime;
                        } // else
                    }
                    if (st.hasMoreTokens()) {
                        lockWaitTime = st.nextToken(); // Lock Wait Time
                        numLockWaitTime = getDoubleFromString(lockWaitTime);

                        // Lock wait time follows the same < 0 baseline and percentage-of-interval
                        // rule as lock time.
                        if (prevNumLockWaitTime < 0) {
                            prevNumLockWaitTime = numLockWaitTime;
                            pctLockWaitTime = -5;
                        } else {
                            diffNumLockWaitTime = numLockWaitTime - prevNumLockWaitTime;

                            if ((diffNumLockWaitTime > 0) && (timeSinceLastTest > 0))
                                pctLockWaitTime = roundDouble(((diffNumLockWaitTime / timeSinceLastTest) * 100));

                            prevNumLockWaitTime = numLockWaitTime;
                        }
                    }
                    if (st.hasMoreTokens()) {
                        lockSrvTime = st.nextToken(); // server Time
                        numLockSrvTime = getDoubleFromString(lockSrvTime);

                        // Server time uses the same rule. Its raw string is not among the fields
                        // cleared at the start of the call, so it can keep last cycle's text if
                        // the field is missing.
                        if (prevNumLockSrvTime < 0) {
                            prevNumLockSrvTime = numLockSrvTime;
                            pctLockSrvTime = -5;
                        } else {
                            diffNumLockSrvTime = numLockSrvTime - prevNumLockSrvTime;

                            if ((diffNumLockSrvTime > 0) && (timeSinceLastTest > 0))
                                pctLockSrvTime = roundDouble(((diffNumLockSrvTime / timeSinceLastTest) * 100));

                            prevNumLockSrvTime = numLockSrvTime;
                        }
                    }

                }
                printOut("Owner Current is :" + ownerCurrent + " Owner Max is :" + ownerMax);
                printOut("Args Current is :" + argsCurrent + " Args Max is :" + argsMax);
                printOut("Locks Current is :" + locksCurrent +
                        " Locks High is :" + locksHigh + " Locks Max is :" + locksMax);
                printOut("numEnqueueRequests is :" + numEnqueueRequests +
                        " numEnqueueRejects is :" + numEnqueueRejects + " numEnqErrors is :" + numEnqErrors);
                printOut("timeSinceLast  is :" + timeSinceLastTest + " prevNumEnqueueRequests :" + prevNumEnqueueRequests);
                printOut("rateEnqueueRequests is :" + rateEnqueueRequests);
                printOut("Locks Current is :" + locksCurrent + " numDequeueRequests is :" + numDequeueRequests +
                        " numDequeueErrors is :" + numDequeueErrors);
                printOut("numBackupRequests is :" + numBackupRequests +
                        " numLockTime is :" + numLockTime +
                        " numLockWaitTime is :" + numLockWaitTime + " numLockSrvTime is : " + numLockSrvTime);
                printOut("pctLockTime is :" + pctLockTime + " pctLockWaitTime is :" + pctLockWaitTime
                        + " pctLockSrvTime is :" + pctLockSrvTime);

                // A zero maximum would divide by zero, so it reports -5 instead. Example: 3 owners
                // out of a maximum of 12 gives 25.0.
                if (numOwnerMax <= 0)
                    currOwnerUtil = -5;
                else
                    currOwnerUtil = roundDouble((numOwnerCurrent / numOwnerMax) * 100);

                // Same rule for argument entries: 40 of 160 gives 25.0, and a maximum of 0 or less
                // gives -5.
                if (numArgsMax <= 0)
                    currArgsUtil = -5;
                else
                    currArgsUtil = roundDouble((numArgsCurrent / numArgsMax) * 100);

                printOut("Current Owner Utilization :" + currOwnerUtil + "Current Arguments Utilization :" + currArgsUtil);

                // Current fill is locks-now as a share of locks-high, not of the table maximum.
                // Example: 50 now and 200 high give 25.0. A high of 0, or -1 or -5 in either
                // value, gives -5.
                if ((numLocksHigh == 0) || (numLocksHigh == -1) || (numLocksHigh == -5)
                        || (numLocksCurrent == -1) || (numLocksCurrent == -5))
                    currFillUtil = -5;
                else
                    currFillUtil = roundDouble((numLocksCurrent / numLocksHigh) * 100);

                // High fill is locks-high as a share of locks-max. Example: 200 high and 1000 max
                // give 20.0. A max of 0, or -1 or -5 in either value, gives -5.
                if ((numLocksHigh == -1) || (numLocksHigh == -5) || (numLocksMax == 0)
                        || (numLocksMax == -1) || (numLocksMax == -5))
                    highFillUtil = -5;
                else
                    highFillUtil = roundDouble((numLocksHigh / numLocksMax) * 100);

                printOut("Current Fill Utilization :" + currFillUtil + " High Fill Utilization is :" + highFillUtil);

                // The order of these 23 values is the order in which they appear as measures 5 to
                // 27. Any change here must be matched wherever those positions are read, and by
                // the count of 27.
                ArrayList fullList = new ArrayList();
                StringBuffer sb = new StringBuffer();
                sb.append("Enqueue statistic measures : ");
                fullList.add(new Double(numLocksMax));
                sb.append("numLocksMax = " + numLocksMax);
                fullList.add(new Double(currFillUtil));
                sb.append(", currFillUtil =" + currFillUtil);
                fullList.add(new Double(numLocksHigh));
                sb.append(", numLocksHigh = " + numLocksHigh);
                fullList.add(new Double(highFillUtil));
                sb.append(", highFillUtil = " + highFillUtil);
                fullList.add(new Double(numOwnerCurrent));
                sb.append(", numOwnerCurrent = " + numOwnerCurrent);
                fullList.add(new Double(currOwnerUtil));
                sb.append(", currOwnerUtil = " + currOwnerUtil);
                fullList.add(new Double(numArgsCurrent));
                sb.append(", numArgsCurrent = " + numArgsCurrent);
                fullList.add(new Double(currArgsUtil));
                sb.append(", currArgsUtil = " + currArgsUtil);
                fullList.add(new Double(diffNumEnqueueRequests));
                sb.append(", diffNumEnqueueRequests = " + diffNumEnqueueRequests);
                fullList.add(new Double(rateEnqueueRequests));
                sb.append(", rateEnqueueRequests = " + rateEnqueueRequests);
                fullList.add(new Double(diffNumEnqueueRejects));
                sb.append(", diffNumEnqueueRejects = " + diffNumEnqueueRejects);
                fullList.add(new Double(rateEnqueueRejects));
                sb.append(", rateEnqueueRejects = " + rateEnqueueRejects);
                fullList.add(new Double(pctEnqOpRejects));
                sb.append(", pctEnqOpRejects = " + pctEnqOpRejects);
                fullList.add(new Double(diffNumEnqueueErrors));
                sb.append(", diffNumEnqueueErrors = " + diffNumEnqueueErrors);
                fullList.add(new Double(rateEnqueueErrors));
                sb.append(", rateEnqueueErrors = " + rateEnqueueErrors);
                fullList.add(new Double(diffNumDequeueRequests));
                sb.append(", diffNumDequeueRequests = " + diffNumDequeueRequests);
                fullList.add(new Double(rateDequeueRequests));
                sb.append(", rateDequeueRequests = " + rateDequeueRequests);
                fullList.add(new Double(diffNumDequeueErrors));
                sb.append(", diffNumDequeueErrors = " + diffNumDequeueErrors);
                fullList.add(new Double(rateDequeueErrors));
                sb.append(", rateDequeueErrors = " + rateDequeueErrors);
                // Backup requests contribute only their rate. Their difference is not in the list,
                // which keeps the statistics part at 23 values.
                fullList.add(new Double(rateBackupRequests));
                sb.append(", rateBackupRequests = " + rateBackupRequests);
                fullList.add(new Double(pctLockTime));
                sb.append(", pctLockTime = " + pctLockTime);
                fullList.add(new Double(pctLockWaitTime));
                sb.append(", pctLockWaitTime = " + pctLockWaitTime);
                fullList.add(new Double(pctLockSrvTime));
                sb.append(", pctLockSrvTime = " + pctLockSrvTime + "\n" );

                printOut(sb.toString());

                return fullList;

            } else {
                // Unlike the lock table call, an empty statistics parse is a failure, and null
                // makes the caller report the dummy list.
                logToErrorFile("Error", "EnqGetLockStat", "FaultCode=" + faultcode + " and FaultString =" + faultstring);
                printOut("DEBUG : FaultCode=" + faultcode + " and FaultString =" + faultstring);
                return null;
            }

        } catch (Exception e) {
            // Any exception here, including one from roundDouble or the base class calls, makes
            // the whole statistics part fail for this cycle.
            logToErrorFile("Error :", "EnqGetLockStat:computeMeasures ", e.toString());
            printOut("Error : EnqGetLockStat:computeMeasures " + e.toString());
            return null;
        } // catch


    } // getLockStatisticMeasures


    /**
     * Converts one response field to a number and never throws. Null, blank, "none" and "null"
     * (any case) give 0, as does text that Double.parseDouble rejects. For example "12.5" gives
     * 12.5, and "abc" gives 0. A 0 from this method then counts as "no baseline" in the <= 0
     * counter checks.
     */
    private double getDoubleFromString(String countString) {
        double countInt;

        /* Null, empty, "none" and "null" values count as 0 */
        if ((countString == null) || (countString.trim().length() == 0) ||
                (countString.equalsIgnoreCase("none")) || (countString.equalsIgnoreCase("null")))
            countInt = 0;
        else {
            try {
                // Leading or trailing spaces are allowed, because Double.parseDouble trims its
                // input first.
                countInt = Double.parseDouble(countString);
            } catch (Exception e) {
                countInt = 0;
            } // catch
        } // else

        return countInt;

    } // getDoubleFromString

    public static void main(String args[]) {

        // Runs the test outside its normal scheduler, using the command-line arguments for the
        // base class setup.
        SAPLocksTest sapLocks = new SAPLocksTest(args); // Create test class

        Hashtable measures = new Hashtable();

        // Run 3 cycles with 5 sec interval between; an interrupted cycle is retried
        for (int cycle = 1; cycle <= 3; ) {
            try {
                // Sleeps only between cycles, so the first cycle runs at once. Three cycles give
                // two chances to compute the rates, which need a previous reading.
                if (cycle != 1)
                    Thread.sleep(5000);

                // Rates in these debug runs are divided by whatever timeSinceLastTest holds, 300
                // if it is still zero, not by the 5-second sleep.
                sapLocks.debugComputeMeasures(measures, true);
                System.out.println("Completed the test cycle   " + cycle);
                cycle++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

} // class
