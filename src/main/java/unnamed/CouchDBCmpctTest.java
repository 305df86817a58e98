/*
 * Tracks CouchDB compaction tasks. Each cycle reads the compaction list from the active-task
 * section returned by getData and emits one row per compaction, holding a running count, a
 * long-running flag and its duration in seconds. For every compaction that has run longer than the
 * configured threshold it also records a descriptive line. Those lines accumulate in
 * compactionList until freeTest replaces it, and CouchDBCmpctTest_DD reads them to build its
 * detail output. With no compaction running, zeros fill every measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBCmpctTest extends CouchDBBase {

    public ArrayList compactionList = new ArrayList();
    private String running_Duration_seconds = "";
    private long running_duration = -5;

    public CouchDBCmpctTest(String[] args) {
        super(args);
        running_Duration_seconds = getValueForParam("Running_Duration_Seconds");

        // The threshold falls back to 10 seconds when the parameter is missing, blank, 'NULL' or
        // 'none' in any case, or not a whole number, so the -5 initial value never survives
        // construction.
        if (running_Duration_seconds == null || running_Duration_seconds.equalsIgnoreCase("NULL") || running_Duration_seconds.equalsIgnoreCase("none") || running_Duration_seconds.trim().length() == 0) {
            running_duration = 10;
        } else {
            try {
                running_duration = Long.parseLong(running_Duration_seconds);
            } catch (Exception e) {
                running_duration = 10;
            }
        }
    }

    public void debugComputeMeasures(Hashtable hash, boolean testing) {
        String methodName = "[debugComputeMeasures] ";
        Hashtable dataHash = new Hashtable();
        ArrayList activeList = new ArrayList();
        try {
            collectCouchDbMetrics();
            Hashtable activeHash = new Hashtable();
            ArrayList currList = new ArrayList();
            dataHash = getData(reportingName + ":" + targetHost + ":" + portNo);
            if (dataHash == null) {
                ArrayList values = new ArrayList();
                for (int i = 0; i < measureCount; i++)
                    values.add(new Double(-1));
                addNewMeasure(values);

                putErrorMessageToLogfile(methodName + " Data from getData() is null");
                return;
            }

            if (dataHash != null && dataHash.size() > 0) {
                if (dataHash.containsKey("Active_task_metrics")) {
                    activeHash = (Hashtable) dataHash.get("Active_task_metrics");
                    if (activeHash != null && activeHash.size() > 0) {
                        if (activeHash.containsKey("CouchDB_Compact_List")) {
                            activeList = (ArrayList) activeHash.get("CouchDB_Compact_List");
                        }

                        // Element 0 of the list is a start timestamp and each later element is one
                        // compaction, so a size of 1 means no compaction is running.
                        if (activeList != null && activeList.size() == 1) {
                            ArrayList values = new ArrayList();
                            for (int i = 0; i < measureCount; i++)
                                values.add(new Double(0));
                            putInfoMessageToLogfile(methodName + " No Compaction activity is running");
                            addNewMeasure(values);
                            return;

                        }
                    }
                } else {
                    // A response lacking the active-task section is also treated as no activity;
                    // an empty response instead falls through and emits nothing.
                    ArrayList values = new ArrayList();
                    for (int i = 0; i < measureCount; i++)
                        values.add(new Double(0));
                    putInfoMessageToLogfile(methodName + " No Compaction activity is running");
                    addNewMeasure(values);
                    return;
                }


            }

            long instanceTime = System.currentTimeMillis();
            if (activeList != null && activeList.size() > 0) {
                long startTime = (Long) activeList.get(0);

                double rc = 0;
                double compIw = -5;

                for (int i = 1; i < activeList.size(); i++) {
                    ArrayList compList = (ArrayList) activeList.get(i);
                    if (compList != null && compList.size() > 0) {

                        // Each compaction list is positional: vhost, vhost_native, object type,
                        // pid, type, progress, actual start time, duration in milliseconds; a
                        // wrong element type throws and ends the cycle in the catch.
                        double vhost = (Integer) compList.get(0);
                        String vhost_native = (String) compList.get(1);
                        String object_type = (String) compList.get(2);
                        double pid = (Integer) compList.get(3);
                        String type = (String) compList.get(4);
                        double progress = (Integer) compList.get(5);
                        long actualStartTime = (Long) compList.get(6);
                        long duration = (Long) compList.get(7);
                        long lduration = 0;
                        // Durations of zero or less stay 0 seconds, and integer division drops the
                        // fraction, so 25999 ms becomes 25.
                        if (duration > 0) lduration = duration / 1000;

                        // rc counts compactions seen so far in this cycle, so with three entries
                        // the rows carry 1, 2 and 3.
                        rc++;
                        double compLong = 0;
                        double compLongTemp = lduration;
                        // The comparison is strict: with the default 10, a 10-second compaction is
                        // not long-running but an 11-second one is.
                        if (lduration > running_duration) {
                            // The numeric fields are doubles, so a pid of 42 is written as 42.0 in
                            // the line.
                            String compListLong = getValue((vhost_native)) + fieldSep + getValue((object_type)) + fieldSep + pid + fieldSep + vhost + fieldSep + progress + fieldSep + getValue((type)) + fieldSep + lduration;
                            compactionList.add(compListLong);
                            printOut("ddLine :" + compListLong);
                            compLong++;
                        }

                        ArrayList values = new ArrayList();
                        values.add(new Double(rc));
                        values.add(new Double(compLong));
                        values.add(new Double(compLongTemp));
                        // A row is added per compaction inside the loop, and compLong is 0 or 1
                        // for that compaction alone.
                        if (!testing) addNewMeasure(values);
                        printOut(methodName + " measurelist :" + values);

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile(methodName + " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString());
        }

    }

    @Override
    public void freeTest() {
        compactionList = new ArrayList();
    }

    @Override
    public void computeMeasures(Hashtable hash) {
        debugComputeMeasures(hash, false);
    }

    @Override
    public String getValue(String inValue) {
        String value = "-";
        if (inValue != null && inValue.trim().length() != 0) {
            value = inValue.trim();
        }
        return value;
    }

    public static void main(String[] args) {
        CouchDBCmpctTest couchDBTest = new CouchDBCmpctTest(args);
        int count = 0;
        while (true) {

            count++;
            try {
                Thread.sleep(3000);
            } catch (Exception e) {
            }
            couchDBTest.debugComputeMeasures(new Hashtable(), true);
        }
    }

}
