/*
 * Reports five transaction-log values, each labelled by cause, for a Sybase server. Ulc_flushes_dd
 * hands its arguments to uploadSybDD, which stores the passed test as transLogTest.
 * getTransactionDetails then connects with that test's host, port and credentials and returns the
 * first column of the stored procedure's first row. That comma-separated text must split into
 * exactly five values; each becomes a labelled line, and the lines are uploaded.
 */
package unnamed;

import com.sybase.jdbcx.SybConnection;
import com.sybase.jdbcx.SybStatement;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.StringTokenizer;

public class SybTxLogTest_DD extends EgTest_DD {
    boolean uploadStatus = false;
    private String driver = "com.sybase.jdbc2.jdbc.SybDriver";
    /**
     * Assigned at the start of uploadSybDD; getTransactionDetails reads its connection details, so
     * it must be set first.
     */
    private SybTxLogTest transLogTest = null;

    public SybTxLogTest_DD(String testName) {
        super(testName);
    }

    public void Ulc_flushes_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest) {
        // Arguments pass through in order; targetHost is not forwarded because the host comes from
        // the test object.
        this.uploadSybDD(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state, egTest, 0);
    }

    /**
     * Returns the empty string when no connection is made, the query fails or no row comes back;
     * the caller then sees zero tokens and uploads nothing.
     */
    private String getTransactionDetails() {
        String str = "";
        final SybConnection connection = this.getConnection(this.transLogTest.targetHost, this.transLogTest.portNo, this.transLogTest.user, this.transLogTest.pwd);
        if (connection == null) {
            return str;
        }
        ResultSet resultSet = null;
        SybStatement statement = null;
        // The stored procedure is called with argument 6, and only the first column of its first
        // row is used.
        final String query = "sp_egmonitor_dd 6";
        try {
            statement = (SybStatement) connection.createStatement();
            resultSet = statement.executeQuery(query);
            if (resultSet.next()) {
                str = resultSet.getString(1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.closeRs(resultSet);
            this.closeStmt(statement);
            this.closeConn(connection);
        }
        return str;
    }

    /**
     * Loads the driver class by name and connects with a jdbc:sybase:Tds:host:port URL and the
     * iso_1 charset; any failure prints the trace and returns null.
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
     * Close failures are ignored so the statement and connection closes in the caller's finally
     * block still run.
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

    /**
     * A null column from the query makes the tokenizer throw; the catch below prints it and
     * nothing is uploaded.
     */
    private void uploadSybDD(final String deviceid, final String brandname, final String entry2, final String entry3, final String subEntity, final String entity, final String entity2, final String entity3, final String entity4, final EgTest egTest, final int type) {
        try {
            this.transLogTest = (SybTxLogTest) egTest;
            if (this.transLogTest.timeSinceLastTest < 0.0) {
                return;
            }
            final String transactionDetails = this.getTransactionDetails();
            // Example: "12,3,0,1,4" gives five tokens, matched in order to the five labels below.
            // StringTokenizer skips empty fields, so "12,,0,1,4" counts four tokens and is
            // dropped.
            final StringTokenizer stringTokenizer = new StringTokenizer(transactionDetails, ",");
            // Anything other than exactly five tokens returns without adding lines or uploading.
            if (stringTokenizer.countTokens() != 5) {
                return;
            }
            this.addLine("By Full ULC" + fieldSep + stringTokenizer.nextToken());
            this.addLine("By End Transaction" + fieldSep + stringTokenizer.nextToken());
            this.addLine("By Change of Database" + fieldSep + stringTokenizer.nextToken());
            this.addLine("By System Log Record" + fieldSep + stringTokenizer.nextToken());
            this.addLine("By Other" + fieldSep + stringTokenizer.nextToken());
            // Sends the five lines with the measurement identifiers passed in.
            this.uploadStatus = this.uploadResults(deviceid, brandname, entry2, entry3, subEntity, entity, entity2, entity3, entity4);
            if (this.uploadStatus) {}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
