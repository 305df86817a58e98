/*
 * Collects transport log statistics from table TPALOG for the interval between successive
 * measurement calls and reports seven values: total rows, successes, warnings, partial successes
 * and critical errors, the last two each with a percentage. getCTSInfo builds a time window from
 * lastCreationTimeStamp to the current system time and moves the start forward for the next call.
 * It then reads the rows, classifies each by return code and appends a separator-joined detail
 * line to one of three public lists. computeMeasures reports the seven values in the order of
 * debugMeasureNames, and freeTest empties the detail lists. fieldSep is loaded once under a lock
 * and shared by all instances.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class AsAbapCtsTest extends AsAbapTblBase {

    String sysnr;
    String user;
    String pass;
    String thisServer = null;
    private static final String thisTestDateFormat = "yyyyMMddHHmmss";

    public ArrayList partialSucessDDArrayList = new ArrayList();
    public ArrayList criticalErrorsDDArrayList = new ArrayList();
    public ArrayList suceesWithWarningDDArrayList = new ArrayList();
    /**
     * Shared separator for detail lines, filled lazily by the first constructor; the empty string
     * marks it as not yet loaded.
     */
    private static String fieldSep = new String("");
    /**
     * A distinct String object used only as the lock that guards the one-time load of fieldSep.
     */
    private static String sync0 = new String("x");

    /**
     * Start of the next query window, in yyyyMMddHHmmss form. It is null until the first
     * getCTSInfo call, which sets it to one measure period before the current system time.
     */
    String lastCreationTimeStamp = null;

    public static final ArrayList debugMeasureNames;

    /**
     * Positions of each column inside a returned row; they must match the order of fieldNamesList,
     * which getFldCSV sends as the column list.
     */
    public static final int TRTIME = 0; //Time (stamp)
    public static final int TRKORR = 1; //Request/Task 
    public static final int TARSYSTEM = 2; //Target System 
    public static final int TRCLI = 3; //Client 
    public static final int TRSTEP = 4; //Step 
    public static final int ALLCLI = 5; //All clients 
    public static final int PROJECT = 6; //Project 
    public static final int TRUSER = 7; //User 
    public static final int RETCODE = 8; //Return code 
    public static final int HOST = 9; //Host
    public static final int ADMIN = 10; //Administrator 

    static {
        debugMeasureNames = new ArrayList();
        //order must match the order of the values returned by getCTSInfo()
        debugMeasureNames.add("Total number of exports");
        debugMeasureNames.add("Number of successful exports");
        debugMeasureNames.add("Number succeeded with warning");
        debugMeasureNames.add("Number of partial success");
        debugMeasureNames.add("Percentage of partial success");
        debugMeasureNames.add("Number with critical errors");
        debugMeasureNames.add("Percentage of critical errors");
    }

    public final static ArrayList fieldNamesList;
    static {
        fieldNamesList = new ArrayList();
        fieldNamesList.add("TRTIME");
        fieldNamesList.add("TRKORR");
        fieldNamesList.add("TARSYSTEM");
        fieldNamesList.add("TRCLI");
        fieldNamesList.add("TRSTEP");
        fieldNamesList.add("ALLCLI");
        fieldNamesList.add("PROJECT");
        fieldNamesList.add("TRUSER");
        fieldNamesList.add("RETCODE");
        fieldNamesList.add("HOST");
        fieldNamesList.add("ADMIN");
    }

    /**
     * Maps the one-character TRSTEP code to a step description. "}" is put twice, and the later
     * value, the unlock for user logon, is the one kept. An unknown code maps to null and shows as
     * "null" in detail lines.
     */
    private static final Hashtable stepMappingHashtable;
    static {
        stepMappingHashtable = new Hashtable();
        stepMappingHashtable.put("#", "Convert ADO Data File");
        stepMappingHashtable.put("(", "Unlock Development Environment");
        stepMappingHashtable.put("}", "Lock Development Environment");
        stepMappingHashtable.put("<", "Forward to Follow-On System(s)");
        stepMappingHashtable.put("+", "Activate Nametabs");
        stepMappingHashtable.put("-", "Activate Nametabs with DDL");
        stepMappingHashtable.put("0", "Remove Lock for DDL Execution with Transport");
        stepMappingHashtable.put("1", "Start Database Instance");
        stepMappingHashtable.put("2", "Stop Database Instance");
        stepMappingHashtable.put("3", "Start R/3 Instance");
        stepMappingHashtable.put("4", "Stop R/3 Instance");
        stepMappingHashtable.put("5", "Activate Report Sources (MST Only)");
        stepMappingHashtable.put("6", "Activate DDIC Runtime Descriptions (Nametabs)");
        stepMappingHashtable.put("7", "touchall");
        stepMappingHashtable.put("8", "Reset All SAP Buffers (/$SYNC)");
        stepMappingHashtable.put("9", "Lock DDL Execution with Transport");
        stepMappingHashtable.put("A", "Activation");
        stepMappingHashtable.put("B", "TACOB Activation");
        stepMappingHashtable.put("C", "C Objects (Release C Source Transports)");
        stepMappingHashtable.put("D", "ADO Import");
        stepMappingHashtable.put("E", "Main Export");
        stepMappingHashtable.put("F", "Export C Source Transports");
        stepMappingHashtable.put("G", "Generation");
        stepMappingHashtable.put("H", "ABAP Dictionary Import");
        stepMappingHashtable.put("I", "Main Import");
        stepMappingHashtable.put("L", "Command File Import");
        stepMappingHashtable.put("M", "MC_ENQ Activation");
        stepMappingHashtable.put("N", "Conversion");
        stepMappingHashtable.put("O", "Conversion Requested from SE14");
        stepMappingHashtable.put("P", "Test Import");
        stepMappingHashtable.put("Q", "Results Confirmation");
        stepMappingHashtable.put("R", "XPRAs");
        stepMappingHashtable.put("S", "Distribution (DDIC Changes to Conversion Prog. and mvntabs)");
        stepMappingHashtable.put("T", "Table Import");
        stepMappingHashtable.put("U", "Logical Import");
        stepMappingHashtable.put("V", "Version Management");
        stepMappingHashtable.put("X", "ADO Export");
        stepMappingHashtable.put("\\", "Activate Nametabs with Special Actions");
        stepMappingHashtable.put("a", "Set Stop Mark");
        stepMappingHashtable.put("c", "Kernel Copy");
        stepMappingHashtable.put("d", "Delete Stop Mark");
        stepMappingHashtable.put("e", "Preparation for Export");
        stepMappingHashtable.put("f", "Check Whether Buffers Can Be Written to");
        stepMappingHashtable.put("g", "Import Queue Adjustment");
        stepMappingHashtable.put("h", "Accelerated DDIC Import");
        stepMappingHashtable.put("i", "Accelerated Main Import");
        stepMappingHashtable.put("l", "Accelerated Command File Import");
        stepMappingHashtable.put("m", "Create cofile");
        stepMappingHashtable.put("n", "Convert Matchcode and Enqueue Objects");
        stepMappingHashtable.put("t", "R3trans Database Connection");
        stepMappingHashtable.put("v", "Create Versions After Import");
        stepMappingHashtable.put("w", "Create Versions Before Import");
        stepMappingHashtable.put("{", "Lock SAP System Against User Logon");
        stepMappingHashtable.put("}", "Unlock SAP System for User Logon");
        stepMappingHashtable.put("~", "Delete Nametabs");
    }

    public AsAbapCtsTest(String[] agentArgs) {
        super(agentArgs);
        // Seven measures, one per entry of debugMeasureNames.
        setMeasureCount(debugMeasureNames.size());
        // Double-checked load: the outer test skips locking once the separator is known, and the
        // inner test stops a second thread from loading it again after it waited on the lock.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo ftestinfo = new EgTesterInfo("agent");
                    fieldSep = ftestinfo.getDDSeparator1();
                }
            }
        }

    }

    /**
     * Joins fieldNamesList with commas and no trailing comma, giving TRTIME first and ADMIN last,
     * in the same order as the index constants.
     */
    private String getFldCSV() {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        for (i = 0; i < fieldNamesList.size() - 1; i++) {
            sb.append((String) fieldNamesList.get(i)).append(",");
        }
        sb.append((String) fieldNamesList.get(i));
        printOut("DEEP DEBUG : fields CSV is " + sb.toString());
        return sb.toString();
    }

    /**
     *  Reads the TPALOG entries logged since the last request and computes the transport statistics
     * 
     */

    ArrayList getCTSInfo() {
        ArrayList ctsStats = new ArrayList();
        String tableName = "TPALOG";
        String fields = null;
        // On the first call there is no previous end, so the window opens one measure period
        // before the current system time.
        if (lastCreationTimeStamp == null) {
            lastCreationTimeStamp = ctsTimeStamp();
            System.out.println("lastCreationTimeStamp  value is  :" + lastCreationTimeStamp);
        }
        String currentRequestTime = currentSAPSysTimeStampString();
        System.out.println("currentRequestTime   value is  :" + currentRequestTime);
        // Both bounds are strict comparisons on TRTIME, written as quoted literals into the where
        // clause list.
        String startDate = new String("TRTIME > '" + lastCreationTimeStamp + "' ");
        String endDate = new String(" AND TRTIME < '" + currentRequestTime + "' ");
        // The end of this window becomes the start of the next, so consecutive calls cover
        // adjoining intervals. It is moved before the read, so a failed read is not retried for
        // the same interval.
        lastCreationTimeStamp = currentRequestTime;
        ArrayList whereClauseList = new ArrayList();
        whereClauseList.add(startDate);
        whereClauseList.add(endDate);

        printOut("whereClauseList  value  :" + whereClauseList);
        /*     
               
               Total number of exports  ---->0
               No of successful exports  ---->1
               No.of exports successful with warnings  ---->2
               Number of partial success  ---->3
               Percentage of partial success   ---->4 
               Number with critical errors  ---->5
               Percentage of critical errors ---->6 
        */
        double TotalNoOfExports = 0;
        double noOfSucessfulExports = 0;
        double suceesWithWarning = 0;
        double partialSucess = 0;
        double partialSucessInPCT = 0;
        double criticalErrors = 0;
        double criticalErrorsInPCT = 0;
        String fldCsv = getFldCSV();
        Object couldyNotGetCTS = null;
        ArrayList ctsTable = getTblData(tableName, fldCsv, whereClauseList);
        printOut("DEBUG : Got " + (ctsTable == null ? 0 : ctsTable.size()) + " rows of table data");
        printOut("DEBUG : Got table data" + ctsTable);
        // No rows in the window: the total is 0 and the other six values are -5.
        if (ctsTable == null || ctsTable.isEmpty() || ctsTable.size() == 0) {
            ctsStats.add(new Double(TotalNoOfExports));
            ctsStats.add(new Double(-5));
            ctsStats.add(new Double(-5));
            ctsStats.add(new Double(-5));
            ctsStats.add(new Double(-5));
            ctsStats.add(new Double(-5));
            ctsStats.add(new Double(-5));
            return ctsStats;
        }
        String lineItem = "";
        double noOfRows = ctsTable.size();
        for (int idx = 0; idx < noOfRows; idx++) {
            lineItem = "";
            ArrayList a = (ArrayList) ctsTable.get(idx);
            String TRTIMEinTPALOG = (String) a.get(TRTIME);
            String TRKORRinTPALOG = (String) a.get(TRKORR);
            String TARSYSTEMinTPALOG = (String) a.get(TARSYSTEM);
            String TRCLIinTPALOG = (String) a.get(TRCLI);
            String TRSTEPinTPALOG = (String) a.get(TRSTEP);
            String ALLCLIinTPALOG = (String) a.get(ALLCLI);
            String PROJECTinTPALOG = (String) a.get(PROJECT);
            String TRUSERinTPALOG = (String) a.get(TRUSER);
            String RETCODEinTPALOG = (String) a.get(RETCODE);
            String HOSTinTPALOG = (String) a.get(HOST);
            String ADMINinTPALOG = (String) a.get(ADMIN);
            // Replaces the step code with its description before any detail line is built.
            TRSTEPinTPALOG = (String) stepMappingHashtable.get(TRSTEPinTPALOG);
            String exportStartDate = null;
            String exportStartTime = null;
            // A TRTIME of at least 13 characters is split into an 8-character date part and the
            // time part from index 8 to 14, joined with "_" for convertTimeStampForEG; shorter
            // values give "-" for both.
            if (TRTIMEinTPALOG.length() > 0 && TRTIMEinTPALOG.length() >= 13) {
                String dateOnlyTimeStamp = TRTIMEinTPALOG.substring(0, 8);
                String timeOnly = TRTIMEinTPALOG.substring(8, 14);
                exportStartTime = convertTimeStampForEG(dateOnlyTimeStamp + "_" + timeOnly);
                exportStartDate = dateOnlyTimeStamp;
            } else {
                exportStartDate = "-";
                exportStartTime = "-";
            }
            System.out.println("dateOnlyTimeStamp  :" + exportStartDate + "     timeOnlyTimeStamp   :"
                    + exportStartTime);
            // Codes 0, 4, 8, and 12 or above each have a bucket; other codes such as 1 or 6 count
            // only toward the total.
            double intRETCODEinTPALOG = getDoubleValueFromReturnCode(RETCODEinTPALOG);
            if (intRETCODEinTPALOG == 0) {
                ///////No.of exports with no errors // sucess
                noOfSucessfulExports++;
            } else if (intRETCODEinTPALOG == 4) {
                ///////No.of exports successful with warnings
                suceesWithWarning++;
                // Detail line: start time, "-", request, target system, client, step description,
                // user, host and administrator, joined by fieldSep. The lists keep growing across
                // calls until freeTest runs.
                lineItem = exportStartTime + fieldSep + "-" + fieldSep + TRKORRinTPALOG + fieldSep
                        + TARSYSTEMinTPALOG + fieldSep + TRCLIinTPALOG + fieldSep + TRSTEPinTPALOG + fieldSep
                        + TRUSERinTPALOG + fieldSep + HOSTinTPALOG + fieldSep + ADMINinTPALOG;
                suceesWithWarningDDArrayList.add(lineItem);
            } else if (intRETCODEinTPALOG == 8) {
                ///////No.of exports with partial success
                partialSucess++;
                lineItem = exportStartTime + fieldSep + "-" + fieldSep + TRKORRinTPALOG + fieldSep
                        + TARSYSTEMinTPALOG + fieldSep + TRCLIinTPALOG + fieldSep + TRSTEPinTPALOG + fieldSep
                        + TRUSERinTPALOG + fieldSep + HOSTinTPALOG + fieldSep + ADMINinTPALOG;
                partialSucessDDArrayList.add(lineItem);
            } else if (intRETCODEinTPALOG >= 12) {
                ///////Critical Errors
                criticalErrors++;
                lineItem = exportStartTime + fieldSep + "-" + fieldSep + TRKORRinTPALOG + fieldSep
                        + TARSYSTEMinTPALOG + fieldSep + TRCLIinTPALOG + fieldSep + TRSTEPinTPALOG + fieldSep
                        + TRUSERinTPALOG + fieldSep + HOSTinTPALOG + fieldSep + ADMINinTPALOG;
                criticalErrorsDDArrayList.add(lineItem);
            }
        }
        // Percentages are of all rows in the window. For example, 2 partial successes among 8 rows
        // give 25.0, and 1 critical error gives 12.5.
        if (noOfRows > 0) {
            partialSucessInPCT = ((partialSucess / noOfRows) * 100);
            criticalErrorsInPCT = ((criticalErrors / noOfRows) * 100);
        }
        TotalNoOfExports = noOfRows;
        printOut("DEBUG :  totalExports  :" + TotalNoOfExports);
        printOut("DEBUG :  sucessfulExports   :" + noOfSucessfulExports);
        printOut("DEBUG :  suceesWithWarning   :" + suceesWithWarning);
        printOut("DEBUG :  partialSucess  :" + partialSucess);
        printOut("DEBUG :  partialSucessInPCT   :" + partialSucessInPCT);
        printOut("DEBUG :  criticalErrors   :" + criticalErrors);
        printOut("DEBUG :  criticalErrorsInPCT   :" + criticalErrorsInPCT);
        printOut("DEBUG :  partialSucessDDArrayList   :" + partialSucessDDArrayList);
        printOut("DEBUG :  criticalErrorsDDArrayList   :" + criticalErrorsDDArrayList);
        printOut("DEBUG :  suceesWithWarningDDArrayList   :" + suceesWithWarningDDArrayList);

        // Order must stay the same as debugMeasureNames, because computeMeasures pairs names and
        // values by position.
        ctsStats.add(new Double(TotalNoOfExports));
        ctsStats.add(new Double(noOfSucessfulExports));
        ctsStats.add(new Double(suceesWithWarning));
        ctsStats.add(new Double(partialSucess));
        ctsStats.add(new Double(partialSucessInPCT));
        ctsStats.add(new Double(criticalErrors));
        ctsStats.add(new Double(criticalErrorsInPCT));
        return ctsStats;
    }

    public void computeMeasures(Hashtable hashtable) {
        ArrayList ctsStats = getCTSInfo();
        if (ctsStats == null) {
            return;
        }

        // Pairs each name with the value at the same index for logging, then hands the whole list
        // to addNewMeasure.
        for (int idx = 0; idx < debugMeasureNames.size(); idx++) {
            printOut((String) debugMeasureNames.get(idx) + " : " + (((Double) ctsStats.get(idx))).toString());
        }
        addNewMeasure(ctsStats);
        printOut("===========================================================");
    }

    /**
     * Clears the detailed diagnosis lists so that rows already reported are not sent again
    */
    public void freeTest() {
        // New lists replace the old ones, so a caller still holding a reference to an old list
        // keeps its contents.
        partialSucessDDArrayList = new ArrayList();
        criticalErrorsDDArrayList = new ArrayList();
        suceesWithWarningDDArrayList = new ArrayList();

    }

    private double getDoubleValueFromReturnCode(String RETCODEinTPALOG) {
        // Fallback for null, blank or unparsable codes. Because it is above 12, such rows are
        // counted as critical errors.
        double intRETCODEinTPALOG = 13;
        if (RETCODEinTPALOG != null && RETCODEinTPALOG.trim().length() > 0) {
            try {
                intRETCODEinTPALOG = Integer.parseInt(RETCODEinTPALOG);
            } catch (Exception e) {
            }
        }
        return intRETCODEinTPALOG;
    }

    /**
     * Concatenates the first two elements from getSystemTimestamp with no separator, giving the
     * value compared with TRTIME; returns null when no timestamp list is available.
     */
    private String currentSAPSysTimeStampString() {

        String timeStamp = null;
        Object rctscriptObj = null;
        ArrayList systemdeataaList = getSystemTimestamp();
        printOut(" DEBUG  : GetSystemdata Time stamp  :" + systemdeataaList);

        if (systemdeataaList == null)
            return timeStamp;
        else {
            timeStamp = (String) systemdeataaList.get(0) + (String) systemdeataaList.get(1);

        }
        return timeStamp;
    }

    /**
     * Joins the same two elements with a space so getTimeStampSDF can parse them, subtracts
     * measurePeriod milliseconds and formats the result as yyyyMMddHHmmss. If parsing fails, the
     * error is logged and the subtraction starts from 0; a null list gives null.
     */
    private String ctsTimeStamp() {
        String timeStamp = null;
        ArrayList systemdeataaList = getSystemTimestamp();

        printOut("DEBUG :  GetSystemdata Time stamp  :" + systemdeataaList);
        if (systemdeataaList == null)
            return timeStamp;
        else {
            timeStamp = (String) systemdeataaList.get(0) + " " + (String) systemdeataaList.get(1);
            long msatr = 0;
            Object rctscriptObj = null;
            try {
                msatr = getTimeStampSDF().parse(timeStamp).getTime();
            } catch (Exception e) {
                printOut(this.entity + " " + this.reportingName + "    Error  in ctsTimeStamp()  :"
                        + e.getMessage().toString());
                logToErrorFile("Error  ", this.entity + " " + this.reportingName, "Error  in ctsTimeStamp()  :"
                        + e.getMessage().toString());
            }

            System.out.println("measurePeriod  :" + measurePeriod);
            // measurePeriod is narrowed to int before the subtraction.
            int periodInMilliSecs = (int) measurePeriod;
            msatr = msatr - periodInMilliSecs;
            printOut("Measure period  in milli seconds is " + periodInMilliSecs);

            System.out.println("Time in milliseconds  :" + msatr);

            Date dt = new Date(msatr);
            SimpleDateFormat sdf = new SimpleDateFormat(thisTestDateFormat);
            timeStamp = sdf.format(dt);
            printOut("DEBUG :  end date  :" + timeStamp);
        }
        return timeStamp;
    }

    /**
     * Standalone run: replaces the value after "-password" with EgCrypt.decrypt of it, then calls
     * getCTSInfo four times, ten seconds apart, printing each statistics list.
     */
    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-password")) {
                args[i + 1] = EgCrypt.decrypt(args[i + 1]);
                break;
            }
        }
        AsAbapCtsTest jcoImpl = new AsAbapCtsTest(args);

        int i = 0;
        // Post-increment makes the body run for i equal to 0, 1, 2 and 3.
        while (i++ < 4) {
            ArrayList ctsTestResults = jcoImpl.getCTSInfo();
            System.out.println("ArrayList  :" + ctsTestResults);
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
