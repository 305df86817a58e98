/*
 * Reports how many task switches on a Sybase server fell under each of sixteen causes.
 * Task_switch_rate_dd stores the passed test as tasksTest. getTaskSwitchesDetail then uses that
 * test's host, port and credentials to connect, run a stored procedure and read sixteen numbers
 * from the first row. The values are reordered largest first, carrying their cause positions with
 * them. Each positive value becomes a "description, value" line, and the lines are uploaded.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;

public class SybTasksTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private String driver = "com.sybase.jdbc2.jdbc.SybDriver";
    private static final int numOfReasons = 16;
    /**
     * Assigned at the start of each Task_switch_rate_dd call; getTaskSwitchesDetail reads its
     * connection details, so it must be set before that call.
     */
    private SybTasksTest tasksTest = null;

    public SybTasksTest_DD(String testName) {
        super(testName);
    }

    public void Task_switch_rate_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        try {
            tasksTest = (SybTasksTest) egTest;
            // A negative time since the last test ends the call before any query or upload.
            if (tasksTest.timeSinceLastTest < 0.0) {
                return;
            }
            // All sixteen values are 0.0 when the connection or query fails; the upload below
            // still runs, just with no lines added.
            final double[] taskSwitchesDetail = this.getTaskSwitchesDetail();
            // reasonIndexes[i] records which original 0-based column now sits at position i, so
            // each value keeps its description after the swaps.
            final int[] reasonIndexes = new int[16];
            for (int i = 0; i < 16; ++i) {
                reasonIndexes[i] = i;
            }
            double temp = 0.0;
            final int index = 0;
            // order the first 15 reasons by value, largest first, keeping the reason indexes in step
            for (int j = 0; j < 15; ++j) {
                for (int k = 0; k < j; ++k) {
                    // Example: values 1, 5, 3 become 5, 1, 3 at j=1 and 5, 3, 1 at j=2, while
                    // indexes 0, 1, 2 follow as 1, 0, 2 and then 1, 2, 0.
                    if (taskSwitchesDetail[j] > taskSwitchesDetail[k]) {
                        temp = taskSwitchesDetail[j];
                        taskSwitchesDetail[j] = taskSwitchesDetail[k];
                        taskSwitchesDetail[k] = temp;
                        final int tmpIndex = reasonIndexes[j];
                        reasonIndexes[j] = reasonIndexes[k];
                        reasonIndexes[k] = tmpIndex;
                    }
                }
            }
            // Zero and negative values are skipped, so a cause with no switches gets no line.
            for (int l = 0; l < 16; ++l) {
                final double value = taskSwitchesDetail[l];
                if (value > 0.0) {
                    // getDesc numbers causes from 1, hence the +1 on the 0-based column index.
                    final String desc = this.getDesc(reasonIndexes[l] + 1);
                    this.addLine(desc + fieldSep + value);
                }
            }
            // Sends the lines collected by addLine along with the measurement identifiers passed
            // in.
            this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (this.uploadStatus) {}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Column i of the first result row fills details[i-1]. A null or unparsable column stays 0.0.
     * A missing connection, a missing row or a failed query leaves all sixteen at 0.0.
     */
    private double[] getTaskSwitchesDetail() {
        final double[] details = new double[16];
        final SybConnection connection = this.getConnection(this.tasksTest.targetHost, this.tasksTest.portNo, this.tasksTest.user, this.tasksTest.pwd);
        if (connection == null) {
            return details;
        }
        ResultSet resultSet = null;
        SybStatement statement = null;
        // The stored procedure is called with argument 7, and its first row is read as sixteen
        // numeric columns.
        final String query = "sp_egmonitor_dd 7";
        try {
            statement = (SybStatement) connection.createStatement();
            resultSet = statement.executeQuery(query);
            if (resultSet.next()) {
                for (int i = 1; i <= 16; ++i) {
                    final String valueStr = resultSet.getString(i);
                    double value = 0.0;
                    try {
                        if (valueStr != null) {
                            value = Double.parseDouble(valueStr);
                        }
                    } catch (Exception ex) {}
                    details[i - 1] = value;
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        } finally {
            // Closed in reverse order of opening; each helper handles its own failure, so the
            // later closes still run.
            this.closeRs(resultSet);
            this.closeStmt(statement);
            this.closeConn(connection);
        }
        return details;
    }

    // maps a 1-based reason id to its description
    private String getDesc(final int reasonId) {
        // Any id outside 1 to 16 matches no case and returns the empty string.
        String s = "";
        switch (reasonId) {
            case 1: {
                s = "Voluntary Yields";
                break;
            }
            case 2: {
                s = "Cache search misses ";
                break;
            }
            case 3: {
                s = "System Disk Writes";
                break;
            }
            case 4: {
                s = "I/O Pacing";
                break;
            }
            case 5: {
                s = "Logical Lock Contention";
                break;
            }
            case 6: {
                s = "Address Lock Contention";
                break;
            }
            case 7: {
                s = "Latch Contention ";
                break;
            }
            case 8: {
                s = "Log Semaphore Contention";
                break;
            }
            case 9: {
                s = "PLC Lock Contention";
                break;
            }
            case 10: {
                s = "Group Commit Sleeps";
                break;
            }
            case 11: {
                s = "Last Log Page Writes";
                break;
            }
            case 12: {
                s = "Modify Conflicts";
                break;
            }
            case 13: {
                s = "I/O Device Contention";
                break;
            }
            case 14: {
                s = "Network Packet Received";
                break;
            }
            case 15: {
                s = "Network Packet Sent";
                break;
            }
            case 16: {
                s = "Other causes";
                break;
            }
        }
        return s;
    }

    /**
     * Loads the driver class by name, then connects with a jdbc:sybase:Tds:host:port URL and the
     * iso_1 charset. Any failure prints the trace and returns null, which the caller turns into
     * all-zero values.
     */
    private SybConnection getConnection(final String host, final String port, final String user, final String password) {
        try {
            Class.forName(this.driver);
            final Properties properties = new Properties();
            properties.put("user", user);
            properties.put("password", password);
            properties.put("charset", "iso_1");
            properties.put("IS_CLOSED_TEST", "INTERNAL");
            final SybConnection sybConnection = (SybConnection) DriverManager.getConnection("jdbc:sybase:Tds:" + host + ":" + port, properties);
            return sybConnection;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Any failure while closing is ignored, so the statement and connection closes that follow
     * still happen.
     */
    private void closeRs(ResultSet set) {
        if (set != null) {
            try {
                set.close();
                set = null;
            } catch (Exception ex) {
            }
        }
    }

    private void closeStmt(SybStatement sybStatement) {
        if (sybStatement != null) {
            try {
                sybStatement.close();
                sybStatement = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void closeConn(final SybConnection sybConnection) {
        if (sybConnection != null) {
            try {
                sybConnection.close();
                Object o = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
