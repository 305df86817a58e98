/*
 * Polls a MySQL server over JDBC on each computeMeasures call. It first works out whether the
 * server is a replication master, a slave or neither, and for a slave turns three SHOW STATUS
 * counters and several SHOW SLAVE STATUS columns into eight numeric measures per slave status row.
 * Values compared across polls are kept in instance fields: the previous seconds-behind-master and
 * the previous heartbeat and retry counters. Because of that, the change measures are -5.0 until
 * an earlier row exists. Rows with a non-empty last IO or SQL error message also append a
 * separator-joined line to ddListIOError or ddListSQLError, which the paired _DD class reads and
 * freeTest clears.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Keeps the role detection result and the previous-row values between calls, so the same instance
 * must be reused across polls for the change measures to be anything but -5.0.
 */
public class MySQLRpSlavTest extends EGMySqlStatTest {

    /**
     * Parses Slave_last_heartbeat text into a Date in the default time zone, from which epoch
     * seconds are taken; text that does not match this pattern leaves the measure at -5.0.
     */
    SimpleDateFormat currentDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Read only by getTimeFormat, which parses with this pattern and reformats with
     * currentDateFormat.
     */
    SimpleDateFormat replErrFormat = new SimpleDateFormat("YYMMDD HH:MM:SS");

    /**
     * One line per slave status row that carries a last IO error message, in the form errorNumber
     * + fieldSep + "1.0"; it keeps growing across polls until freeTest replaces it.
     */
    public ArrayList ddListIOError = new ArrayList();
    /**
     * Same as ddListIOError but for rows carrying a last SQL error message.
     */
    public ArrayList ddListSQLError = new ArrayList();
    /**
     * Column separator shared by all instances; it stays empty until the first constructor loads
     * it from EgTesterInfo.
     */
    protected static String fieldSep = new String("");
    /**
     * Static lock object for the one-time load of fieldSep; being shared, it serializes that load
     * across all instances.
     */
    protected static String sync0 = new String("x");

    /**
     * Counts polls that stop at an info-only exit. The message is logged when the counter is 0 or
     * above 3, then reset, and the counter is incremented after. With repeated skips the message
     * therefore appears on calls 1, 5, 9 and so on.
     */
    private int msgLogCounter = 0;

    boolean isMaster = false;
    boolean isSlave = false;
    boolean isReplicationEnabled = false;
    /**
     * Cleared only once replication is detected, so a server with neither role is queried again
     * for its role on every poll.
     */
    boolean isFirstTime = true;

    /**
     * Received-heartbeats, last-heartbeat and retried-transactions values from the last row
     * processed, at indexes 0, 1 and 2; empty until the first row.
     */
    ArrayList prevList = new ArrayList();
    /**
     * Seconds behind master from the previous row; starting at -5.0 makes the first change measure
     * -5.0.
     */
    double prevValue = -5.0;

    /**
     * Loads the shared separator with double-checked locking: the outer test avoids taking the
     * lock once it is set, and the inner test stops a thread that waited on the lock from loading
     * it a second time.
     */
    public MySQLRpSlavTest(String args[]) {
        super(args);

        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    EgTesterInfo egTestInfo = new EgTesterInfo("agent");
                    fieldSep = egTestInfo.getDDSeparator1();
                }
            }
        }

        isDynamicInfoTest = true;
        needAgentlessDD = true;
    }

    /**
     * Runs one poll on its own connection. It returns early for an unreplicated server or a
     * master; otherwise it builds one measure list per SHOW SLAVE STATUS row and submits it unless
     * test is true. htWorkload is not read here.
     */
    public void debugComputeMeasures(Hashtable htWorkload, boolean test) {
        Statement statement = null;
        ResultSet rst = null;
        String query = null;
        ArrayList msrList = new ArrayList();
        ArrayList currentList = new ArrayList();
        Hashtable ht_slaveRepMetrics = new Hashtable();

        double currentFetchTime = 0.0;
        Connection connection = null;

        try {
            String location = "[debugComputeMeasures] : ";

            connection = getConnection(
                    "jdbc:mysql://" + targetHost + ":" + portNo + "/" + db + "?serverTimezone=UTC",
                    userName, password
            );

            if (connection == null) {
                putErrorMessageToLogfile(location + "connection is null");
                return;
            }

            try {
                statement = connection.createStatement();
            } catch (Exception e) {
                putErrorMessageToLogfile("MySQLRepSlave Failed to Create Statement");
                printOutStackTrace("Error: MySQLRepSlave Failed to Create Statement", e);
                closeConn(connection);
                return;
            }

            // Role detection runs only while isFirstTime is set; once replication is seen, later
            // polls reuse the stored flags without these two queries.
            if (isFirstTime) {

                query = "show master status";
                rst = statement.executeQuery(query);

                // Any row from SHOW MASTER STATUS marks the server as a master.
                if (rst.next()) {
                    isMaster = true;
                    isReplicationEnabled = true;
                    printOut("------->master command process"
                            + " not possible to run slave commands------->");
                }
                closeRs(rst);

                // Query to check if this is a Slave Server, to execute appropriate slave query
                query = "show slave status";
                rst = statement.executeQuery(query);
                // A slave status row overrides the master result, so a server answering both
                // queries is treated as a slave.
                if (rst.next()) {
                    isMaster = false;
                    isSlave = true;
                    isReplicationEnabled = true;
                }
                closeRs(rst);
                if (isMaster == false) {
                    printOut("------->slave command process "
                            + "not possible to run master commands------>");
                }
                // Neither query returned a row, so resources are released and the method returns
                // before isFirstTime is cleared.
                if (isReplicationEnabled == false) {
                    if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                        putInfoMessageToLogfile(location + "This test is applicable for MySQL Replication slave server only");
                        printOut(location + "INFO:This test is applicable for MySQL Replication slave server only");
                        msgLogCounter = 0;
                    }
                    closeRs(rst);
                    closeStmt(statement);
                    closeConn(connection);
                    msgLogCounter = msgLogCounter + 1;
                    return;
                }
                isFirstTime = false;
            }

            // The non-short-circuit & gives the same result as && here because both operands are
            // plain booleans; a master produces no measures.
            if (isReplicationEnabled & isMaster) {
                printOut(location + "Replication Enabled and this is master");
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    putInfoMessageToLogfile(location + "Replication Enabled and this is master");
                    msgLogCounter = 0;
                }
                closeRs(rst);
                closeStmt(statement);
                closeConn(connection);
                msgLogCounter = msgLogCounter + 1;
                return;
            }
            // Every SHOW STATUS row is stored as name to value strings; only the three Slave_
            // entries below are read from the table.
            rst = statement.executeQuery("show status");
            while (rst.next()) {
                ht_slaveRepMetrics.put(rst.getString(1), rst.getString(2));

            }
            closeRs(rst);
            printOut("ht_slaveRepMetrics :" + ht_slaveRepMetrics);

            //for ht_slaveRepMetrics
            double slaveReceivedHeartbeats = -5.0;
            double slaveRetriedTransactions = -5.0;
            double slaveLastHeartbeat = -5.0;

            if (ht_slaveRepMetrics.containsKey("Slave_received_heartbeats")) {
                slaveReceivedHeartbeats = Double.parseDouble((String) ht_slaveRepMetrics.get("Slave_received_heartbeats"));
            }
            if (ht_slaveRepMetrics.containsKey("Slave_retried_transactions")) {
                slaveRetriedTransactions = Double.parseDouble((String) ht_slaveRepMetrics.get("Slave_retried_transactions"));
            }
            if (ht_slaveRepMetrics.containsKey("Slave_last_heartbeat")) {
                String lastHeartbeat = ((String) ht_slaveRepMetrics.get("Slave_last_heartbeat")).trim();
                if (lastHeartbeat.length() > 0) {
                    try {
                        // Converted to epoch seconds, e.g. a parsed instant of 1,700,000,000,000
                        // ms becomes 1,700,000,000.0; a parse failure keeps -5.0.
                        slaveLastHeartbeat = currentDateFormat.parse(lastHeartbeat).getTime() / 1000.0;
                    } catch (Exception e) {
                        slaveLastHeartbeat = -5.0;
                    }
                }
            }

            // This add order fixes the indexes 0, 1 and 2 that are later read back from prevList.
            currentList.add(slaveReceivedHeartbeats);
            currentList.add(slaveLastHeartbeat);
            currentList.add(slaveRetriedTransactions);
            printOut(location + "slaveReceivedHeartbeats :" + slaveReceivedHeartbeats);
            printOut(location + "slaveLastHeartBeat :" + slaveLastHeartbeat);
            printOut(location + "slaveRetrievedHeartbeats :" + slaveRetriedTransactions);
            double version = getDatabaseVersion(targetHost, portNo, db, userName, password);
            printOut(location + "Db version  : " + version);

            // Both the >= 5.0 branch and the < 5.5 branch choose SHOW SLAVE STATUS; only a version
            // failing both comparisons reaches the logging branch, which leaves query empty.
            query = "";
            if (version >= 5.0) {
                query = "show slave status";
            } else if (version < 5.5) {
                query = "show slave status";
            } else {
                if ((msgLogCounter > 3) || (msgLogCounter == 0)) {
                    putInfoMessageToLogfile(location + "This test will support only upto 5.5 version");
                    msgLogCounter = 0;
                }
                msgLogCounter = msgLogCounter + 1;
            }

            rst = statement.executeQuery(query);
            // Columns are read by position, so they must match the column order of the server's
            // SHOW SLAVE STATUS output; a row with too few columns throws, and the outer catch
            // ends the poll.
            while (rst.next()) {
                String slaveIOState = rst.getString(1);
                String slaveIORunning = rst.getString(11);
                String secondsBehindMaster = rst.getString(33);
                String lastIOErr = rst.getString(35);
                String lastIOErrorMessage = rst.getString(36);
                String lastSQLErr = rst.getString(37);
                String lastSQLErrorMessage = rst.getString(38);

                //for slaveIOState
                double ios = 0.0;
                double qe = 0.0;
                double ct = 0.0;
                double cm = 0.0;

                // Known IO state texts, compared ignoring case, map to codes 1 to 14; any other
                // text gives -5.0.
                if (slaveIOState.equalsIgnoreCase("Waiting for master to send event")) {
                    ios = 1.0;
                } else if (slaveIOState.equalsIgnoreCase("Checking master version")) {
                    ios = 2.0;
                } else if (slaveIOState.equalsIgnoreCase("Connecting to master")) {
                    ios = 3.0;
                } else if (slaveIOState.equalsIgnoreCase("Queueing master event to the relay log")) {
                    ios = 4.0;
                } else if (slaveIOState.equalsIgnoreCase("Reconnecting after a failed binlog dump request")) {
                    ios = 5.0;
                } else if (slaveIOState.equalsIgnoreCase("Reconnecting after a failed master event read")) {
                    ios = 6.0;
                } else if (slaveIOState.equalsIgnoreCase("Registering slave on master")) {
                    ios = 7.0;
                } else if (slaveIOState.equalsIgnoreCase("Requesting binlog dump")) {
                    ios = 8.0;
                } else if (slaveIOState.equalsIgnoreCase("Waiting for its turn to commit")) {
                    ios = 9.0;
                } else if (slaveIOState.equalsIgnoreCase("Waiting for master update")) {
                    ios = 10.0;
                } else if (slaveIOState.equalsIgnoreCase("Waiting for slave mutex on exit")) {
                    ios = 11.0;
                } else if (slaveIOState.equalsIgnoreCase("Waiting for the slave SQL thread to free enough relay log space")) {
                    ios = 12.0;
                } else if (slaveIOState.equalsIgnoreCase("Waiting to reconnect after a failed binlog dump request")) {
                    ios = 13.0;
                } else if (slaveIOState.equalsIgnoreCase("Waiting to reconnect after a failed master event read")) {
                    ios = 14.0;
                } else {
                    ios = -5.0;
                }

                printOut(location + "slaveIOState :" + ios);

                //for slaveIORunning
                double isr = slaveIORunning.equalsIgnoreCase("No")
                        ? 0.0
                        : slaveIORunning.equalsIgnoreCase("Connecting")
                        ? 1.0
                        : slaveIORunning.equalsIgnoreCase("Yes")
                        ? 2.0
                        : -5.0;
                printOut(location + "slaveIORunning :" + isr);

                //for seond behind master
                double sbh = 0.0;
                // A null or blank value gives -5.0, while non-numeric text becomes 0.0 through
                // stringToDouble.
                if (secondsBehindMaster == null || secondsBehindMaster.trim().length() == 0) {
                    sbh = -5.0;
                } else {
                    sbh = stringToDouble(secondsBehindMaster);
                }
                printOut(location + "secondsBehindsMaster :" + sbh);
                double diff = 0.0;
                // A change is reported only when the lag is equal or growing from a valid previous
                // value: 40 after 25 gives 15, while 10 after 25, or any value after -5.0, gives
                // -5.0.
                if (prevValue >= 0 && sbh >= prevValue) {
                    diff = sbh - prevValue;
                } else {
                    diff = -5.0;
                }

                // Stored even when it is -5.0, so the next row or poll then reports -5.0 as well.
                prevValue = sbh;
                //for last lastIOErr
                double ilastIOErr = 0.0;
                // The parsed number is only printed; the measure below records whether a message
                // exists.
                ilastIOErr = stringToDouble(lastIOErr);
                printOut(location + "lastIOErrNo :" + ilastIOErr);
                double isValid;
                // A non-empty message adds a detail line, e.g. "1045" + fieldSep + "1.0"; a blank
                // error number is written as "-".
                if (lastIOErrorMessage.trim().length() == 0) {
                    isValid = 0.0;
                } else {
                    isValid = 1.0;
                    String dd = getValue(lastIOErr) + fieldSep + isValid;
                    ddListIOError.add(dd);
                    printOut(location + "ddListIOError :" + ddListIOError);
                }

                //for last lastSQLErr
                double islastSQLErr = 0.0;
                islastSQLErr = stringToDouble(lastSQLErr);
                printOut(location + "lastSqlErrNo :" + islastSQLErr);
                double isValid1;
                if (lastSQLErrorMessage.trim().length() == 0) {
                    isValid1 = 0.0;
                } else {
                    isValid1 = 1.0;
                    String dd1 = getValue(lastSQLErr) + fieldSep + isValid1;
                    ddListSQLError.add(dd1);
                    printOut(location + "ddListSQLError :" + ddListSQLError);
                }

                msrList.add(new Double(ios));  //#1-slave IO state      
                msrList.add(new Double(isr)); //#2-slave IO running
                msrList.add(new Double(diff)); //#3-change in seconds behind master
                msrList.add(new Double(isValid)); //#4-last IO error happed
                msrList.add(new Double(isValid1)); //#5-last SQL error happed

                printOut(location + "adding DD measurelist :" + ddListIOError);
                printOut(location + "adding DD measurelist :" + ddListSQLError);

                // currentList was filled with three values above, so the branch taken depends on
                // prevList, which is empty until a row has been processed and then yields three
                // -5.0 entries.
                if (currentList != null && currentList.size() > 0) {
                    if (prevList != null && prevList.size() > 0) {
                        double cre = 0.0;
                        double per = 0.0;
                        double rhb = 0.0;

                        // Each entry is the current value minus the previous one when both are
                        // non-negative, e.g. 120 received heartbeats now and 100 before gives 20.
                        cre = getDiff(slaveReceivedHeartbeats, (Double) prevList.get(0));
                        per = getDiff(slaveLastHeartbeat, (Double) prevList.get(1));
                        rhb = getDiff(slaveRetriedTransactions, (Double) prevList.get(2));

                        msrList.add(new Double(cre)); //6-change in received heartbeats
                        msrList.add(new Double(per)); //7-change in last heartbeat
                        msrList.add(new Double(rhb)); //8-change in retried transactions
                    } else {
                        msrList.add(new Double(-5.0)); //6-change in received heartbeats
                        msrList.add(new Double(-5.0)); //7-change in last heartbeat
                        msrList.add(new Double(-5.0)); //8-change in retried transactions
                    }
                } else {
                    msrList.add(new Double(-5.0)); //6-change in received heartbeats
                    msrList.add(new Double(-5.0)); //7-change in last heartbeat
                    msrList.add(new Double(-5.0)); //8-change in retried transactions
                }
                printOut(location + "Adding measurelist " + msrList);
                // With test set, the list is only printed, which is how main performs a dry poll.
                if (!test) {
                    addNewMeasure(msrList);
                }
                // Copied after each row so the next row or poll compares against these three
                // values.
                prevList = (ArrayList) currentList.clone();

            }
            closeRs(rst);
            closeStmt(statement);
            closeConn(connection);
        } catch (Exception e) {
            e.printStackTrace();
            putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
            closeRs(rst);
            closeStmt(statement);
            closeConn(connection);
        }
    }

    /**
     * Reformats a time from the replErrFormat pattern into the currentDateFormat pattern; returns
     * an empty string when parsing fails.
     */
    private String getTimeFormat(String time) {
        String localeTimeStr = "";
        try {
            Date tm = replErrFormat.parse(time);
            localeTimeStr = this.currentDateFormat.format(tm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localeTimeStr;
    }

    /**
     * Returns 0.0 for null or unparsable text, so a missing number cannot be told apart from a
     * real zero.
     */
    private double stringToDouble(String value) {
        double num = 0.0;
        if (value != null) {
            try {
                num = Double.parseDouble(value);
            } catch (Exception e) {
                num = 0.0;
            }
        }
        return num;
    }

    /**
     * Returns the trimmed value, or "-" for null or blank text, so detail fields are never empty.
     */
    private String getValue(String value) {
        return (value != null && value.trim().length() != 0) ? value.trim() : "-";
    }

    /**
     * The result can be negative when a counter drops, e.g. 50 after 80 gives -30; only a negative
     * input yields -5.0.
     */
    @Override
    protected double getDiff(double m1, double m2) {
        double diff = -5.0;
        diff = (m1 >= 0 && m2 >= 0)
                ? (m1 - m2)
                : diff;
        return diff;
    }

    /**
     * Always returns 0, whatever sd is.
     */
    @Override
    protected long getValueForParam(long sd) {
        return 0;
    }

    /**
     * The only place the error detail lists are reset; prevList, prevValue and the role flags are
     * kept.
     */
    @Override
    public void freeTest() {
        ddListIOError = new ArrayList();
        ddListSQLError = new ArrayList();
    }

    /**
     * Real poll that submits the measures.
     */
    @Override
    public void computeMeasures(Hashtable htWorkload) {
        debugComputeMeasures(htWorkload, false);
    }

    /**
     * Runs one dry poll with the command-line arguments and submits nothing.
     */
    public static void main(String args[]) {
        Hashtable ht = new Hashtable();
        MySQLRpSlavTest is = new MySQLRpSlavTest(args);
        is.debugComputeMeasures(ht, true);
    }
}
