/*
 * Computes eleven measures each measure period from the VBHDR table: how many update requests were
 * created, how many are in error or stopped, and how many have stayed stuck past a cutoff, each
 * with a rate and a count of new ones. debugComputeMeasures fills one list by calling the created,
 * error/stopped and stuck methods in that order, and each appends or overwrites its own positions.
 * State kept on the instance between periods links the runs: lastCreationTimeStamp bounds the next
 * creation window, and the prev* key lists let each run tell rows seen before from new ones. Each
 * new row is turned into a text line joined by the shared fieldSep and stored in the matching
 * *DDArrayList.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AsAbapUpdReqTest extends AsAbapTblBase {

    String sysnr;
    String user;
    String pass;
    String thisServer = null;


    /**
     * Fourteen digits with no separators, used to format the lower bound of the first creation
     * window.
     */
    final private static String thisTestDateFormat = "yyyyMMddHHmmss";

    /**
     * Null until the first creation query; after each query it holds that query's upper bound, so
     * the next window starts where the last one ended.
     */
    String lastCreationTimeStamp = null;
    /**
     * Text rows for error updates first seen in the latest run; replaced at the start of each
     * error/stopped run.
     */
    public ArrayList errorUpdatesDDArrayList = new ArrayList();
    public ArrayList stoppedUpdatesDDArrayList = new ArrayList();
    public ArrayList stuckUpdatesDDArrayList = new ArrayList();
    /**
     * VBKEY values seen in the previous run. While a list is empty, no row of that kind counts as
     * new, so the first run on an instance reports zero new rows.
     */
    public ArrayList prevErrorUpdatesList = new ArrayList();
    public ArrayList prevStoppedUpdatesList = new ArrayList();
    public ArrayList prevStuckUpdatesList = new ArrayList();
    /**
     * Static and empty until the first constructor loads it from EgTesterInfo, after which every
     * instance shares it.
     */
    private static String fieldSep = new String("");
    private static String syncLock = new String("x");

    /**
     * Default cutoff of 90 minutes, which is 5,400,000 ms; the constructor replaces it from a
     * parameter.
     */
    private long stuckMillis = 90 * 60 * 1000;

    /**
     * rawSDF reads a VBDATE after a space has been put between its date and time parts;
     * formattedSDF writes the shown form.
     */
    public static final SimpleDateFormat rawSDF = new SimpleDateFormat("yyyyMMdd HHmmss");
    public static final SimpleDateFormat formattedSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");


    /**
     * The order matters: position i names results.get(i), so the methods that fill results must
     * add values in this order.
     */
    public static final ArrayList debugMeasureNames = new ArrayList();

    static {
        debugMeasureNames.add("Number of updates created");
        debugMeasureNames.add("Update creation rate");
        debugMeasureNames.add("Total stopped updates");
        debugMeasureNames.add("Stopped updates rate");
        debugMeasureNames.add("Total error updates");
        debugMeasureNames.add("Error update rate");
        debugMeasureNames.add("Total stuck updates");
        debugMeasureNames.add("Stuck update rate");
        debugMeasureNames.add("New stopped updates");
        debugMeasureNames.add("New error updates");
        debugMeasureNames.add("New stuck updates");
    }

    /**
     * Maps both VBRC and VBSTATE codes to text. A code that is not a key gives null, and string
     * concatenation then writes "null" into the row.
     */
    private static final Hashtable statusMappingHashtable;

    static {
        statusMappingHashtable = new Hashtable();
        statusMappingHashtable.put("0", "Processed");
        statusMappingHashtable.put("1", "V1_Processed");
        statusMappingHashtable.put("2", "V1 and V2 Processed");
        statusMappingHashtable.put("9", "Error");
        statusMappingHashtable.put("10", "Stopped( no retry )");
        statusMappingHashtable.put("21", "Enqueues Deleted");
        statusMappingHashtable.put("200", "Error in V2 Part");
        statusMappingHashtable.put("201", "Error in Coll.run");
        statusMappingHashtable.put("242", "V2_Processed");
        statusMappingHashtable.put("245", "Prepared");
        statusMappingHashtable.put("246", "Started");
        statusMappingHashtable.put("247", "Processed");
        statusMappingHashtable.put("248", "To Delete");
        statusMappingHashtable.put("249", "Started");
        statusMappingHashtable.put("250", "Started");
        statusMappingHashtable.put("251", "To Delete");
        statusMappingHashtable.put("252", "Started");
        statusMappingHashtable.put("253", "Auto(Dia)");
        statusMappingHashtable.put("254", "Auto(sys)");
        statusMappingHashtable.put("255", "Initial");

    }

    /**
     * Rows matching these codes are split by the error method into stopped (10) and error (9, 200,
     * 201).
     */
    public static final ArrayList errWhereList;

    static {
        errWhereList = new ArrayList();
        errWhereList.add("VBRC IN (10,200,201,9)");
    }

    /**
     * Codes counted as stuck once the row is older than the cutoff.
     */
    public static final ArrayList stuckWhereList;

    static {
        stuckWhereList = new ArrayList();
        stuckWhereList.add("VBRC IN (246,252,250,249,255,254,253)");
    }

    /**
     * Column positions in each row from getTblData; they follow the order of fieldNamesList, which
     * getFldCSV sends as the select list.
     */
    public static final int VBKEY = 0;
    public static final int VBMANDT = 1;
    public static final int VBUSR = 2;
    public static final int VBREPORT = 3;
    public static final int VBTCODE = 4;
    public static final int VBRC = 5;
    public static final int VBSTATE = 6;
    public static final int VBDATE = 7;


    public static final ArrayList fieldNamesList;

    static {
        fieldNamesList = new ArrayList();
        fieldNamesList.add("VBKEY");
        fieldNamesList.add("VBMANDT");
        fieldNamesList.add("VBUSR");
        fieldNamesList.add("VBREPORT");
        fieldNamesList.add("VBTCODE");
        fieldNamesList.add("VBRC");
        fieldNamesList.add("VBSTATE");
        fieldNamesList.add("VBDATE");
    }

    /**
     * Reads StuckUpdateCutoff(Mins) into stuckMillis, for example 30 gives 30 * 60 * 1000 =
     * 1,800,000 ms. If the value cannot be parsed, the error is logged and the 90-minute default
     * stays, while mins still prints as 0.
     */
    public AsAbapUpdReqTest(String[] arr) {
        super(arr);
        // Tells the base class to expect one value per entry in debugMeasureNames, which is
        // eleven.
        setMeasureCount(debugMeasureNames.size());

        String par = getValueForParam("StuckUpdateCutoff(Mins)");
        int mins = 0;

        try {
            mins = Integer.parseInt(par);
            stuckMillis = mins * 60 * 1000;
        } catch (Exception ex) {
            printOut("ERROR : Error parsing parameter StuckUpdateCutoff(Mins) : " + par + " : " + ex.toString());
            logToErrorFile("ERROR", entity + " : " + reportingName, "Error parsing parameter StuckUpdateCutoff(Mins) : " + par + " : " + ex.toString());
            stuckMillis = 90 * 60 * 1000;
        }
        printOut("Parsed stuck mins " + mins + " and equivalient millis = " + stuckMillis);

        // load the shared field separator once
        if (fieldSep.length() == 0) {
            // The length is checked again inside the lock so that, if two constructors pass the
            // outer check together, only the first one loads the separator.
            synchronized (syncLock) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo eti = new EgTesterInfo("agent");
                    fieldSep = eti.getDDSeparator1();
                }
            }
        }

    }
    /**
     * Builds "VBKEY,VBMANDT,...,VBDATE". The loop stops one short so the last name is added
     * without a trailing comma, and this expects fieldNamesList to be non-empty.
     */
    private String getFldCSV() {
        StringBuffer sbuf = new StringBuffer();

        int i = 0;
        for (i = 0; i < fieldNamesList.size() - 1; i++) {
            sbuf.append((String) fieldNamesList.get(i)).append(",");
        }
        sbuf.append((String) fieldNamesList.get(i));

        return sbuf.toString();

    }

    /**
     * Counts the VBHDR rows whose VBDATE lies strictly between the last bound and the current
     * system time, then adds the count and count per second as results 0 and 1. A row whose VBDATE
     * equals a bound falls outside both neighbouring windows, because both comparisons are strict.
     */
    ArrayList getCreatedUpdateRequestInfo(ArrayList retvals) {
        printOut("DEBUG : Getting created updates measures : ");

        ArrayList tblData = null;

        if (lastCreationTimeStamp == null) {// first time initialization
            // The first call has no earlier bound, so it uses the system time minus one measure
            // period.
            lastCreationTimeStamp = createUpdateRequestTimeStamp();
        }

        String currentRequestTime = currentSAPSysTimeStampString();
        System.out.println("currentRequestTime   value is  :" + currentRequestTime);

        String who = "VBDATE > '";
        who += lastCreationTimeStamp + "' ";
        String untilWho = " AND VBDATE < '" + currentRequestTime + "' ";

        ArrayList where = new ArrayList();
        where.add(who);
        where.add(untilWho);

        // The bound is moved forward before the query runs, so the next call starts from this
        // call's upper bound even if this query returns nothing.
        lastCreationTimeStamp = currentRequestTime;


        double noOfCreatedUpdateRequest = 0;
        double createUpdateRequestRate = 0;

        tblData = null;

        tblData = getTblData("VBHDR", getFldCSV(), where);

        printOut("DEBUG : Got " + tblData.size() + " rows of table data");
        noOfCreatedUpdateRequest = tblData.size();
        // The cast applies to measurePeriod before the integer division, so 299,999 ms becomes 299
        // s. For example, 120 rows over 300 s gives a rate of 0.4.
        int measurePeriodInSecs = (int) measurePeriod / 1000;
        createUpdateRequestRate = noOfCreatedUpdateRequest / measurePeriodInSecs;

        retvals.add(new Double(noOfCreatedUpdateRequest));
        retvals.add(new Double(createUpdateRequestRate));

        printOut("DEBUG : 'Created updates' measures : num created updates = " + noOfCreatedUpdateRequest + ", update creation rate = " + createUpdateRequestRate);
        return retvals;

    }

    /**
     * Reads all rows with the error or stopped codes, totals them by kind, and marks as new only
     * keys absent from the previous run's list. If the previous error keys were {A, B} and this
     * run sees {B, C}, the total is 2 and the new count is 1, and only C gets a text row.
     */
    ArrayList getErrorUpdateRequestInfo(ArrayList retvals) {
        errorUpdatesDDArrayList = new ArrayList();
        stoppedUpdatesDDArrayList = new ArrayList();

        ArrayList currErrUpds = new ArrayList();
        ArrayList currStopUpds = new ArrayList();

        printOut("DEBUG : Getting error & stopped updates measures : ");

        ArrayList tblData = null;

        double noOfErrorUpdates = 0;
        double noOfNewErrorUpdates = 0;

        double noOfStoppedUpdates = 0;
        double noOfNewStoppedUpdates = 0;

        double errorUpdateRate = 0;
        double stoppedUpdateRate = 0;

        tblData = null;

        tblData = getTblData("VBHDR", getFldCSV(), errWhereList);

        printOut("DEBUG : Got " + tblData.size() + " rows of table data");

        String lastCreateDate = "";

        for (int i = 0; i < tblData.size(); i++) {
            lastCreateDate = "";
            ArrayList tblRow = (ArrayList) tblData.get(i);

            String vbKey = (String) tblRow.get(VBKEY);
            String vbClientNo = (String) tblRow.get(VBMANDT);
            String vbUserId = (String) tblRow.get(VBUSR);
            String vbTCode = (String) tblRow.get(VBREPORT);
            String vbTCodeExecuted = (String) tblRow.get(VBTCODE);
            String vbReturnCode = (String) tblRow.get(VBRC);
            String vbState = (String) tblRow.get(VBSTATE);
            String vbDate = (String) tblRow.get(VBDATE);

            printOut("DEBUG   : VBKEY  :" + vbKey + ", client    :" + vbClientNo
                + ", user    :" + vbUserId + ", report    :" + vbTCode
                + ", tCode    :" + vbTCodeExecuted + ", vbReturnCode    :" + vbReturnCode
                + ", state    :" + vbState + ", date    :" + vbDate);

            // A VBRC that is not numeric throws NumberFormatException here, which ends the whole
            // run.
            double retCode = Double.parseDouble(vbReturnCode);

            String retCodeDesc = (String) statusMappingHashtable.get(vbReturnCode);
            String stateDesc = (String) statusMappingHashtable.get(vbState);

            // Rows with VBRC 10 go to the stopped totals. Every other code matched by errWhereList
            // (9, 200, 201) goes to the error totals.
            if (retCode == 10) {
                currStopUpds.add(vbKey);
                noOfStoppedUpdates = noOfStoppedUpdates + 1;
                // The size check means that, right after construction, no stopped row counts as
                // new.
                if (prevStoppedUpdatesList.size() > 0) {
                    if (!prevStoppedUpdatesList.contains(vbKey)) {
                        noOfNewStoppedUpdates = noOfNewStoppedUpdates + 1;
                        // VBDATE is expected to hold at least 14 characters: 0–7 are the date and
                        // 8–13 the time. A space is placed between them to match rawSDF, and a
                        // shorter value throws StringIndexOutOfBoundsException.
                        String lastCreateTime = vbDate.substring(8, 14);
                        vbDate = vbDate.substring(0, 8) + " " + lastCreateTime;
                        // The client number is wrapped in double quotes before it is joined into
                        // the row.
                        String delimiter = "\"" + vbClientNo + "\"";
                        lastCreateDate = formatRawDate(vbDate);
                        // Eight fields are joined by fieldSep, with the two codes replaced by
                        // their text from statusMappingHashtable.
                        String row = vbKey + fieldSep + delimiter + fieldSep + vbUserId + fieldSep + vbTCode
                            + fieldSep + vbTCodeExecuted + fieldSep + retCodeDesc
                            + fieldSep + stateDesc + fieldSep + lastCreateDate;
                        stoppedUpdatesDDArrayList.add(row);
                    }
                }

            } else {
                currErrUpds.add(vbKey);
                noOfErrorUpdates = noOfErrorUpdates + 1;
                if (prevErrorUpdatesList.size() > 0) {
                    // The same rule as for stopped rows: with an empty previous list, nothing here
                    // counts as new.
                    if (!prevErrorUpdatesList.contains(vbKey)) {
                        noOfNewErrorUpdates = noOfNewErrorUpdates + 1;
                        String lastCreateTime = vbDate.substring(8, 14);
                        vbDate = vbDate.substring(0, 8) + " " + lastCreateTime;
                        String delimiter = "\"" + vbClientNo + "\"";
                        lastCreateDate = formatRawDate(vbDate);
                        String row = vbKey + fieldSep + delimiter + fieldSep + vbUserId + fieldSep + vbTCode
                            + fieldSep + vbTCodeExecuted + fieldSep + retCodeDesc
                            + fieldSep + stateDesc + fieldSep + lastCreateDate;
                        errorUpdatesDDArrayList.add(row);
                    }
                }

            }

        }

        // assign current values to the prev lists.
        //

        prevStoppedUpdatesList = currStopUpds;
        // The lists are replaced, not merged, so a key that drops out for one run and then returns
        // counts as new again.
        prevErrorUpdatesList = currErrUpds;

        int measurePeriodInSecs = (int) measurePeriod / 1000;

        // With a period under one second, the rates stay 0 and nothing is divided by zero.
        if (measurePeriodInSecs > 0) {
            errorUpdateRate = noOfNewErrorUpdates / measurePeriodInSecs;
            stoppedUpdateRate = noOfNewStoppedUpdates / measurePeriodInSecs;
        }

        // These fill results 2 to 5, in the order of debugMeasureNames.
        retvals.add(new Double(noOfStoppedUpdates));
        retvals.add(new Double(stoppedUpdateRate));
        retvals.add(new Double(noOfErrorUpdates));
        retvals.add(new Double(errorUpdateRate));
        // These placeholders hold indexes 6 and 7 so that getStuckUpdateRequestInfo can set them.
        // Without them, that method's set calls would fail and the later values would shift.
        retvals.add(new Double(0.0));//  dummy values for stuck
        retvals.add(new Double(0.0));//  dummy values for stuck rate
        // New stopped and new error counts land at indexes 8 and 9, and the stuck method appends
        // index 10.
        retvals.add(new Double(noOfNewStoppedUpdates));
        retvals.add(new Double(noOfNewErrorUpdates));

        printOut("DEBUG   : noOfStoppedUpdates   :" + noOfStoppedUpdates);
        printOut("DEBUG   : stoppedUpdateRate   :" + stoppedUpdateRate);
        printOut("DEBUG   : noOfErrorUpdates   :" + noOfErrorUpdates);
        printOut("DEBUG   : errorUpdateRate   :" + errorUpdateRate);

        printOut("DEBUG   : noOfStoppedUpdates   :" + noOfNewStoppedUpdates);
        printOut("DEBUG   : noOfStoppedUpdates   :" + noOfNewErrorUpdates);

        return retvals;

    }

    /**
     * Reads stuck-code rows older than now minus stuckMillis, records every key, and turns keys
     * absent from the previous run into text rows. It sets results 6 and 7 and appends result 10,
     * so it must run after getErrorUpdateRequestInfo.
     */
    ArrayList getStuckUpdateRequestInfo(ArrayList retvals) {
        printOut("DEBUG : Getting stuck updates measures : ");

        ArrayList tblData = null;
        double noOfStuckUpdates = 0;
        double noOfNewstuckUpdates = 0;
        double stuckUpdateRate = 0;
        tblData = null;

        String lastCreateDate = "";

        ArrayList tmestmps = getEndAndStartTimestamps(stuckMillis);
        if (tmestmps == null || tmestmps.size() == 0) {
            // On this early return, results keeps only ten values, so debugComputeMeasures prints
            // "no measures" and records nothing.
            return null;
        }

        // Elements 2 and 3 of the returned list are joined with no separator to form the cutoff
        // that VBDATE is compared with.
        String stimeStamp = (String) tmestmps.get(2) + (String) tmestmps.get(3);
        printOut("Cutoff date is " + stimeStamp);

        // The static list is copied so that adding the cutoff clause never changes stuckWhereList
        // for later runs or other instances.
        ArrayList where = (ArrayList) stuckWhereList.clone();
        where.add("AND VBDATE < '" + stimeStamp + "'");

        tblData = getTblData("VBHDR", getFldCSV(), where);

        printOut("DEBUG : Got " + tblData.size() + " rows of table data");


        ArrayList currStuckUpds = new ArrayList();

        for (int i = 0; i < tblData.size(); i++) {
            lastCreateDate = "";
            ArrayList tblRow = (ArrayList) tblData.get(i);

            String vbKey = (String) tblRow.get(VBKEY);
            currStuckUpds.add(vbKey);

            // The same first-run rule as the error method: an empty or null previous list means no
            // row counts as new.
            if (prevStuckUpdatesList != null && prevStuckUpdatesList.size() > 0 && !prevStuckUpdatesList.contains(vbKey)) {
                String vbClientNo = (String) tblRow.get(VBMANDT);
                String vbUserId = (String) tblRow.get(VBUSR);
                String vbTCode = (String) tblRow.get(VBREPORT);
                String vbTCodeExecuted = (String) tblRow.get(VBTCODE);
                String vbReturnCode = (String) tblRow.get(VBRC);
                String vbState = (String) tblRow.get(VBSTATE);
                String vbDate = (String) tblRow.get(VBDATE);

                printOut("DEBUG   : VBKEY  :" + vbKey + ", client    :" + vbClientNo
                    + ", user    :" + vbUserId + ", report    :" + vbTCode
                    + ", tCode    :" + vbTCodeExecuted + ", vbReturnCode    :" + vbReturnCode
                    + ", state    :" + vbState + ", date    :" + vbDate);

                // The result is discarded, but the call still throws for a VBRC that is not
                // numeric.
                Double.parseDouble(vbReturnCode);

                String retCodeDesc = (String) statusMappingHashtable.get(vbReturnCode);
                String stateDesc = (String) statusMappingHashtable.get(vbState);
                String delimiter = "\"" + vbClientNo + "\"";
                String lastCreateTime = vbDate.substring(8, 14);
                vbDate = vbDate.substring(0, 8) + " " + lastCreateTime;
                lastCreateDate = formatRawDate(vbDate);
                String row = vbKey + fieldSep + delimiter + fieldSep + vbUserId + fieldSep + vbTCode
                    + fieldSep + vbTCodeExecuted + fieldSep + retCodeDesc
                    + fieldSep + stateDesc + fieldSep + lastCreateDate;
                noOfNewstuckUpdates = noOfNewstuckUpdates + 1;
                stuckUpdatesDDArrayList.add(row);
            }
        }

        prevStuckUpdatesList = currStuckUpds; // new stuck updates list for current measure
        // The total counts every stuck row returned, while the rate below uses only the new ones.
        noOfStuckUpdates = tblData.size();

        int measurePeriodInSecs = (int) measurePeriod / 1000;

        if (measurePeriodInSecs > 0) {
            stuckUpdateRate = noOfNewstuckUpdates / measurePeriodInSecs;
        }

        // set, not add, overwrites the two placeholders left at indexes 6 and 7.
        retvals.set(6, new Double(noOfStuckUpdates));
        retvals.set(7, new Double(stuckUpdateRate));

        retvals.add(new Double(noOfNewstuckUpdates));

        printOut("DEBUG   : stuckUpdateRate   :" + stuckUpdateRate);
        printOut("DEBUG   : noOfStuckUpdates   :" + noOfStuckUpdates);
        printOut("DEBUG\t  : noOfNewStuckUpdates   : "+noOfNewstuckUpdates);
        return retvals;

    }

    /**
     * Builds results from the three methods in a fixed order and prints them by name. It records
     * them as a measure only when the flag is set and exactly eleven values were produced.
     */
    public void debugComputeMeasures(Hashtable dataHashtable, boolean addDataForThisMeasurePeriod) {

        ArrayList results = new ArrayList();

        getCreatedUpdateRequestInfo(results);

        getErrorUpdateRequestInfo(results);

        getStuckUpdateRequestInfo(results);

        // A size other than eleven, such as ten when the stuck method returned early, skips both
        // the printing and the recording.
        if (results != null && results.size() == debugMeasureNames.size()) {
            for (int i = 0; i < debugMeasureNames.size(); i++) {
                printOut((String) debugMeasureNames.get(i) + " : " + ((Double) results.get(i)).toString());
            }
            if (addDataForThisMeasurePeriod) {
                addNewMeasure(results);
            }
            printOut("===========================================================");
        } else {
            printOut("no measures");
        }
    }

    @Override
    public void computeMeasures(Hashtable dataHashtable) {
        // The normal path always records the values for the period.
        debugComputeMeasures(dataHashtable, true);
    }

    @Override
    public void freeTest() {
        // Only the error row list is replaced here.
        errorUpdatesDDArrayList = new ArrayList();
    }

    /**
     * Joins the first two parts of the system timestamp with no separator, and returns null when
     * no timestamp is available.
     */
    private String currentSAPSysTimeStampString() {
        ArrayList timeStamp = null;
        timeStamp = getSystemTimestamp();

        printOut(" DEBUG  : GetSystemdata Time stamp  :" + timeStamp);
        if (timeStamp == null) {
            return null;
        }
        String dateString = (String) timeStamp.get(0) + (String) timeStamp.get(1);
        return dateString;
    }

    /**
     * Gives the first creation window's lower bound: the system time minus measurePeriod,
     * formatted as yyyyMMddHHmmss. For example, a time ending 120500 with a 300,000 ms period
     * gives a string ending 120000.
     */
    private String createUpdateRequestTimeStamp() {
        ArrayList timeStamp = null;
        timeStamp = getSystemTimestamp();

        printOut("DEBUG   : GetSystemdata Time stamp  :" + timeStamp);
        if (timeStamp == null) {
            return null;
        }
        String dateString = (String) timeStamp.get(0) + " " + (String) timeStamp.get(1);

        long enddatel = 0;
        Date enddate = null;

        try {
            // If parsing fails, enddatel stays 0, so the bound is computed back from the epoch
            // instead of from the system time.
            enddate = getTimeStampSDF().parse(dateString);
            enddatel = enddate.getTime();
        } catch (Exception io) {
            printOut(entity + " " + reportingName + "    Error  in createUpdateRequestTimeStamp()  :" + io.getMessage().toString());
            logToErrorFile("Error  ", entity + " " + reportingName, "Error  in createUpdateRequestTimeStamp()  :" + io.getMessage().toString());
        }

        long startdatel = enddatel - (int) measurePeriod;

        enddate = new Date(startdatel);
        SimpleDateFormat sdf = new SimpleDateFormat(thisTestDateFormat);
        dateString = sdf.format(enddate);
        printOut("DEBUG   : end date  :" + dateString);

        return dateString;

    }

    /**
     * Runs five measure cycles one second apart and prints each kind of text row. Each cycle
     * builds a new instance, so the previous-key lists start empty every time and no row counts as
     * new.
     */
    public static void main(String[] ar) {

        for (int counter = 0; counter < 5; counter++) {
            for (int i = 0; i < ar.length; i++) {
                if (counter == 0 && ar[i].equalsIgnoreCase("-password")) {
                    // The value after -password is decrypted in place on the first iteration only.
                    // It stays decrypted in ar for later iterations, and the break stops at the
                    // first match.
                    ar[i + 1] = EgCrypt.decrypt(ar[i + 1]);
                    break;
                }
            }

            // The arguments, with the password already decrypted, go to the base class through the
            // constructor.
            AsAbapUpdReqTest updReqTest = new AsAbapUpdReqTest(ar);
            Hashtable dataHashTable = new Hashtable();
            updReqTest.computeMeasures(dataHashTable);

            updReqTest.printOut("Stopped DD : ");

            for (int j = 0; j < updReqTest.stoppedUpdatesDDArrayList.size(); j++) {
                String str = (String) updReqTest.stoppedUpdatesDDArrayList.get(j);
                updReqTest.printOut(j + 1 + ".) " + str);
            }

            updReqTest.printOut("Error DD : ");

            for (int k = 0; k < updReqTest.errorUpdatesDDArrayList.size(); k++) {
                String dd = (String) updReqTest.errorUpdatesDDArrayList.get(k);
                updReqTest.printOut(k + 1 + ".) " + dd);
            }

            updReqTest.printOut("Stuck DD : ");
            for (int l = 0; l < updReqTest.stuckUpdatesDDArrayList.size(); l++) {
                String str = (String) updReqTest.stuckUpdatesDDArrayList.get(l);
                updReqTest.printOut(l + 1 + ".) " + str);
            }


            try {
                // Pauses for one second between cycles.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns fixed sample rows in the same shape the measure methods read from getTblData: a list
     * of rows, each a list of eight strings in fieldNamesList order.
     */
    public ArrayList execCommandDuplicate() {
        ArrayList lst = new ArrayList();
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 9, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 10, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 200, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 201, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 21, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 245, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 248, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 251, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 1, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 2, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 254, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 9, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 10, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 200, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 201, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 21, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 245, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 248, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 251, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 1, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 2, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 254, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 9, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 10, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 200, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 201, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 21, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 245, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 248, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 251, 255, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 1, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 250, 2, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 252, 254, 20070504144308");
        lst.add("04BB0BACF899444287E7995F92EEB4C7, 001, SAPUSER, SAPLSUU0, SU01, 255, 255, 20070504144308");
        // StringTokenizer skips empty tokens, so two commas in a row would give a row with fewer
        // than eight columns.
        String delimiter = ",";
        StringTokenizer stk = null;
        String rowStr = null;
        String token = null;
        ArrayList rowList = null;
        ArrayList rows = new ArrayList();
        for (int i = 0; i < lst.size(); i++) {
            rowStr = (String) lst.get(i);
            stk = new StringTokenizer(rowStr, delimiter);
            rowList = new ArrayList();
            while ((stk.hasMoreTokens())) {
                token = stk.nextToken();
                // Trimming removes the space after each comma, so the codes match the keys of
                // statusMappingHashtable.
                token = token.trim();
                rowList.add(token);
            }
            rows.add(rowList);
        }
        return rows;
    }

    /**
     * Turns "yyyyMMdd HHmmss" into "MM/dd/yyyy HH:mm:ss". On a parse failure it logs a warning and
     * returns "-".
     */
    String formatRawDate(String rawDate) {
        Date dt = null;
        try {
            // rawSDF is static and shared by every instance and caller.
            dt = rawSDF.parse(rawDate);
        } catch (Exception ex) {
            printOut("Could not parse raw Date " + rawDate + " : " + ex.toString());
            logToErrorFile("WARN", entity, "Could not parse raw Date " + rawDate + " : " + ex.toString());
            return "-";
        }
        // The same date and time values are written in month/day/year order with colons in the
        // time.
        return formattedSDF.format(dt);

    }

}
