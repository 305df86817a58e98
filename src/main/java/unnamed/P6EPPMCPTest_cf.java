/*
 * Reads the configuration attributes of connection-pool MBeans over JMX for three pools: long
 * running, regular and transactional. Each matching MBean is printed as a 26-value string row
 * under its pool label, and the row is also reported unless the run is a test.
 * debugComputeMeasures calls collectMBeanData once per ObjectName pattern, in a fixed order. Each
 * of those calls catches its own exceptions, so one failing pool does not stop the later ones. The
 * only shared state is inherited, such as params and logMessage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.ObjectName;

/**
 * Holds no fields of its own; everything it reads besides its arguments, such as params,
 * logMessage and the attribute-name list, comes from the base class.
 */
public class P6EPPMCPTest_cf extends P6EPPMBase {

    public P6EPPMCPTest_cf(String[] args) {
        super(args);
    }


    /**
     * Runs a single pass in test mode with null params, so rows are printed but addNewMeasure is
     * never called.
     */
    public static void main(String[] args) {
        P6EPPMCPTest_cf cpTest = new P6EPPMCPTest_cf(args);
        cpTest.debugComputeMeasures(null, true);

    }

    /**
     * Ignores its params argument and passes the inherited this.params instead, with isTest false
     * so that rows are reported.
     */
    @Override
    public void computeMeasures(Hashtable params) {
        debugComputeMeasures(this.params, false);
    }

    /**
     * The three patterns are queried one after another, and the params argument is not read.
     * Because each collectMBeanData call handles its own exceptions, a missing or broken pool
     * still lets the next pool run.
     */
    public void debugComputeMeasures(Hashtable params, boolean isTest) {
        String testCaseTemplate = "[debugComputeMeasures] :";
        String ONLRepName = "Long Running";
        // The trailing asterisk makes this a pattern rather than a single name, so one label can
        // cover several matched MBeans and so produce several rows.
        String ONName = "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo_LongRunning*";
        collectMBeanData(ONLRepName, ONName, isTest);

        ONLRepName = "Regular";
        ONName = "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo_Regular*";
        collectMBeanData(ONLRepName, ONName, isTest);

        ONLRepName = "Transactional";
        ONName = "com.primavera.p6web.jmx:type=SQLConnectionPoolInfo_Transactional*";
        collectMBeanData(ONLRepName, ONName, isTest);


    }


    /**
     * Fetches the attributes named in p6ConnectionPoolInfoMeasureList for every MBean matching
     * ONName, and turns each match into one row labelled ONLRepName. The casts below require
     * getData to return a table keyed by String whose values are Hashtables.
     */
    public void collectMBeanData(String ONLRepName, String ONName, boolean isTest) {
        String testCaseTemplate = methodNameTemplate("collectMBeanData");

        try {
            // A malformed pattern throws here and is handled by the catch block at the end, so
            // nothing is reported for that pool.
            ObjectName oName = new ObjectName(ONName);
            Hashtable riHash = null;
            // A separate ArrayList copy is passed, so getData receives an ordinary resizable list
            // instead of the fixed-size view that Arrays.asList returns.
            ArrayList measureList = new ArrayList(Arrays.asList(p6ConnectionPoolInfoMeasureList));
            riHash = getData(oName, measureList);
            // A null or empty result goes to the else branch, which logs that the pattern may
            // match nothing; no row is reported in that case.
            if (riHash != null && (!riHash.isEmpty()) && riHash.size() != 0) {
                String key = "";
                Enumeration keyEnum = riHash.keys();
                Hashtable mdHash = null;
                // Every attribute starts as "-", the placeholder that is printed and reported when
                // the MBean does not return that attribute.
                String DatabaseId = "-", DatabaseName = "-", DatabaseType = "-", Driver = "-", URL = "-",
                        Active = "-";
                String AuthenticationMode = "-", CBOEnabled = "-", Schema = "-", TableOwner = "-",
                        Encoding = "-", FetchSize = "-";
                String GroupId = "-", IsolationLevel = "-", LeaseRequestTimeout = "-", LotNumber = "-",
                        MaintenanceFrequency = "-", MatchingSqlLogged = "-";
                String MaxConcurrentLeases = "-", MaxConnections = "-", MaxLeaseDuration = "-",
                        OptimalRefresh = "-", RenewableFreeLimit = "-", RenewableLeases = "-";
                String ResizeRate = "-", TraceSql = "-";

                while (keyEnum != null && keyEnum.hasMoreElements()) {

                    key = (String) keyEnum.nextElement();
                    mdHash = (Hashtable) riHash.get(key);
                    // Resetting all 26 values for each MBean stops a value read from the previous
                    // match from appearing in this row when this MBean lacks that attribute.
                    DatabaseId = "-";
                    DatabaseName = "-";
                    DatabaseType = "-";
                    Driver = "-";
                    URL = "-";
                    Active = "-";
                    AuthenticationMode = "-";
                    CBOEnabled = "-";
                    Schema = "-";
                    TableOwner = "-";
                    Encoding = "-";
                    FetchSize = "-";
                    GroupId = "-";
                    IsolationLevel = "-";
                    LeaseRequestTimeout = "-";
                    LotNumber = "-";
                    MaintenanceFrequency = "-";
                    MatchingSqlLogged = "-";
                    MaxConcurrentLeases = "-";
                    MaxConnections = "-";
                    MaxLeaseDuration = "-";
                    OptimalRefresh = "-";
                    RenewableFreeLimit = "-";
                    RenewableLeases = "-";
                    ResizeRate = "-";
                    TraceSql = "-";

                    // Each read is guarded by containsKey, so the helper is only called for
                    // attributes that are present. getMeasureDataForConfig yields a String here,
                    // unlike the numeric getMeasureData that the performance readers use.
                    if (mdHash.containsKey("DatabaseId")) {
                        DatabaseId = getMeasureDataForConfig(mdHash, "DatabaseId");
                    }

                    if (mdHash.containsKey("DatabaseName")) {
                        DatabaseName = getMeasureDataForConfig(mdHash, "DatabaseName");
                    }

                    if (mdHash.containsKey("DatabaseType")) {
                        DatabaseType = getMeasureDataForConfig(mdHash, "DatabaseType");
                    }

                    if (mdHash.containsKey("Driver")) {
                        Driver = getMeasureDataForConfig(mdHash, "Driver");
                    }

                    if (mdHash.containsKey("URL")) {
                        URL = getMeasureDataForConfig(mdHash, "URL");
                    }


                    if (mdHash.containsKey("Active")) {
                        Active = getMeasureDataForConfig(mdHash, "Active");
                    }

                    if (mdHash.containsKey("AuthenticationMode")) {
                        AuthenticationMode = getMeasureDataForConfig(mdHash, "AuthenticationMode");
                    }

                    if (mdHash.containsKey("CBOEnabled")) {
                        CBOEnabled = getMeasureDataForConfig(mdHash, "CBOEnabled");
                    }

                    if (mdHash.containsKey("Schema")) {
                        Schema = getMeasureDataForConfig(mdHash, "Schema");
                    }

                    if (mdHash.containsKey("TableOwner")) {
                        TableOwner = getMeasureDataForConfig(mdHash, "TableOwner");
                    }

                    if (mdHash.containsKey("Encoding")) {
                        Encoding = getMeasureDataForConfig(mdHash, "Encoding");
                    }

                    if (mdHash.containsKey("FetchSize")) {
                        FetchSize = getMeasureDataForConfig(mdHash, "FetchSize");
                    }

                    if (mdHash.containsKey("GroupId")) {
                        GroupId = getMeasureDataForConfig(mdHash, "GroupId");
                    }

                    if (mdHash.containsKey("IsolationLevel")) {
                        IsolationLevel = getMeasureDataForConfig(mdHash, "IsolationLevel");
                    }

                    if (mdHash.containsKey("LeaseRequestTimeout")) {
                        LeaseRequestTimeout = getMeasureDataForConfig(mdHash, "LeaseRequestTimeout");
                    }

                    if (mdHash.containsKey("LotNumber")) {
                        LotNumber = getMeasureDataForConfig(mdHash, "LotNumber");
                    }

                    if (mdHash.containsKey("MaintenanceFrequency")) {
                        MaintenanceFrequency = getMeasureDataForConfig(mdHash, "MaintenanceFrequency");
                    }

                    // Hashtable keys are case-sensitive, so the attribute names must be spelled
                    // exactly, e.g. MatchingSQLLogged and TraceSQL. A casing mismatch would
                    // silently leave "-" in the row.
                    if (mdHash.containsKey("MatchingSQLLogged")) {
                        MatchingSqlLogged = getMeasureDataForConfig(mdHash, "MatchingSQLLogged");
                    }

                    if (mdHash.containsKey("MaxConcurrentLeases")) {
                        MaxConcurrentLeases = getMeasureDataForConfig(mdHash, "MaxConcurrentLeases");
                    }

                    if (mdHash.containsKey("MaxConnections")) {
                        MaxConnections = getMeasureDataForConfig(mdHash, "MaxConnections");
                    }


                    if (mdHash.containsKey("MaxLeaseDuration")) {
                        MaxLeaseDuration = getMeasureDataForConfig(mdHash, "MaxLeaseDuration");
                    }

                    if (mdHash.containsKey("OptimalRefresh")) {
                        OptimalRefresh = getMeasureDataForConfig(mdHash, "OptimalRefresh");
                    }

                    if (mdHash.containsKey("RenewableFreeLimit")) {
                        RenewableFreeLimit = getMeasureDataForConfig(mdHash, "RenewableFreeLimit");
                    }


                    if (mdHash.containsKey("RenewableLeases")) {
                        RenewableLeases = getMeasureDataForConfig(mdHash, "RenewableLeases");
                    }

                    if (mdHash.containsKey("ResizeRate")) {
                        ResizeRate = getMeasureDataForConfig(mdHash, "ResizeRate");
                    }

                    if (mdHash.containsKey("TraceSQL")) {
                        TraceSql = getMeasureDataForConfig(mdHash, "TraceSQL");
                    }

                    // These console lines are printed in both test and reporting runs and are not
                    // part of the reported data.
                    printOut(testCaseTemplate + "Info " + ONLRepName);
                    printOut(testCaseTemplate + "Database Id " + " :" + DatabaseId);
                    printOut(testCaseTemplate + "Database Name " + " :" + DatabaseName);
                    printOut(testCaseTemplate + "Database Type " + " :" + DatabaseType);
                    printOut(testCaseTemplate + "Driver " + " :" + Driver);
                    printOut(testCaseTemplate + "URL " + " :" + URL);
                    printOut(testCaseTemplate + "Active " + " :" + Active);
                    printOut(testCaseTemplate + "Authentication Mode " + " :" + AuthenticationMode);
                    printOut(testCaseTemplate + "CBO Enabled " + " :" + CBOEnabled);
                    printOut(testCaseTemplate + "Schema " + " :" + Schema);
                    printOut(testCaseTemplate + "Table Owner " + " :" + TableOwner);
                    printOut(testCaseTemplate + "Encoding " + " :" + Encoding);
                    printOut(testCaseTemplate + "Fetch Size " + " :" + FetchSize);
                    printOut(testCaseTemplate + "Group Id " + " :" + GroupId);
                    printOut(testCaseTemplate + "Isolation Level " + " :" + IsolationLevel);
                    printOut(testCaseTemplate + "Lease Request Timeout " + " :" + LeaseRequestTimeout);
                    printOut(testCaseTemplate + "Lot Number " + " :" + LotNumber);
                    printOut(testCaseTemplate + "Maintenance Frequency " + " :" + MaintenanceFrequency);
                    printOut(testCaseTemplate + "Matching SQL Logged " + " :" + MatchingSqlLogged);
                    printOut(testCaseTemplate + "Max Concurrent Leases " + " :" + MaxConcurrentLeases);
                    printOut(testCaseTemplate + "Max Connections " + " :" + MaxConnections);
                    printOut(testCaseTemplate + "Max Lease Duration " + " :" + MaxLeaseDuration);
                    printOut(testCaseTemplate + "Optimal Refresh " + " :" + OptimalRefresh);
                    printOut(testCaseTemplate + "Renewable Free Limit " + " :" + RenewableFreeLimit);
                    printOut(testCaseTemplate + "Renewable Leases " + " :" + RenewableLeases);
                    printOut(testCaseTemplate + "Resize Rate " + " :" + ResizeRate);
                    printOut(testCaseTemplate + "Trace SQL" + " :" + TraceSql);

                    // The row is positional: its 26 entries follow the same order as the printed
                    // lines above. Adding, removing or reordering an entry changes which value
                    // sits at each index of the reported row.
                    ArrayList measureList2 = new ArrayList();
                    measureList2.add(DatabaseId);
                    measureList2.add(DatabaseName);
                    measureList2.add(DatabaseType);
                    measureList2.add(Driver);
                    measureList2.add(URL);
                    measureList2.add(Active);
                    measureList2.add(AuthenticationMode);
                    measureList2.add(CBOEnabled);
                    measureList2.add(Schema);
                    measureList2.add(TableOwner);
                    measureList2.add(Encoding);
                    measureList2.add(FetchSize);
                    measureList2.add(GroupId);
                    measureList2.add(IsolationLevel);
                    measureList2.add(LeaseRequestTimeout);
                    measureList2.add(LotNumber);
                    measureList2.add(MaintenanceFrequency);
                    measureList2.add(MatchingSqlLogged);
                    measureList2.add(MaxConcurrentLeases);
                    measureList2.add(MaxConnections);
                    measureList2.add(MaxLeaseDuration);
                    measureList2.add(OptimalRefresh);
                    measureList2.add(RenewableFreeLimit);
                    measureList2.add(RenewableLeases);
                    measureList2.add(ResizeRate);
                    measureList2.add(TraceSql);
                    printOut(testCaseTemplate + "Info " + " :" + ONLRepName + " , Measure ArrayList :" + measureList2);

                    // In test mode the row is built and printed but not reported.
                    if (!isTest) {
                        addNewMeasure(ONLRepName, measureList2);
                    }


                }
            } else {
                // logMessage is an inherited field. It is set, printed, written to the error log
                // and then cleared, so no stale text stays behind for its next use.
                logMessage =
                testCaseTemplate + "Mbean Data hash is null. ObjectName : " + ONName + " might not exists ";
                printOut(logMessage);
                putErrorMessageToLogfile(logMessage);
                logMessage = "";
            }

        } catch (Exception e) {
            // Any exception ends processing for this pool only, including a malformed ObjectName
            // or a ClassCastException from unexpected map contents. Rows already reported for
            // earlier matches in the loop stay reported.
            logMessage = testCaseTemplate + "Error " + " :" + e.toString();
            printOut(logMessage);
            printOutStackTrace(logMessage, e);
            logMessage = "";
            e.printStackTrace();
        }
    }
}
