/*
 * Builds drill-down detail for the non-default parameter measure: one name/value line for each
 * non-default parameter, then an upload. It reads the credentials, the SID and the container flags
 * cached on the OraParamsTest object. It opens its own JDBC thin connection, passes the lines to
 * addLine, and calls uploadResults with the measurement details it was given.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class OraParamsTest_DD extends EgTest_DD {
    /**
     * Holds the result of the last uploadResults call.
     */
    boolean uploadStatus;

    public OraParamsTest_DD(final String sid) {
        super(sid);
        this.uploadStatus = false;
    }

    /**
     * The egTest argument must be an OraParamsTest; any other type throws ClassCastException
     * before the try, so nothing is opened.
     */
    public void Non_default_params_dd(final String methodName, final String measureName, final String targetHost, final String reportingName, final String portNo, final String siteName, final String info, final String msmtHost, final String msmtTime, final String state, final EgTest egTest) {
        final OraParamsTest oraParamsTest = (OraParamsTest)egTest;
        Connection connection = null;
        Statement statement = null;
        ResultSet set = null;
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            String url = "";
            // A container database gives no detail and no upload. For host h, port 1521 and SID X,
            // a pluggable target uses @h:1521/X and any other target uses @h:1521:X.
            if (oraParamsTest.isMultitenantDb) {
                if (oraParamsTest.isCDB) {
                    return;
                }
                // Pluggable databases are reached by service name
                url = "jdbc:oracle:thin:@" + targetHost + ":" + portNo + "/" + oraParamsTest.oraSid;
            }
            else {
                url = "jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + oraParamsTest.oraSid;
            }
            connection = DriverManager.getConnection(url, oraParamsTest.userName, oraParamsTest.userPasswd);
            statement = connection.createStatement();
            set = statement.executeQuery("SELECT NAME,VALUE FROM V$PARAMETER WHERE ISDEFAULT='FALSE'");
            final ArrayList list = new ArrayList();
            while (set.next()) {
                final String paramName = set.getString(1);
                String paramValue = set.getString(2);
                // A null, empty or literal "null" value is shown as a dash, so every line has text
                // after the separator.
                if (paramValue == null || paramValue.length() == 0 || paramValue.equalsIgnoreCase("null")) {
                    paramValue = "-";
                }
                list.add(paramName + this.fieldSep + paramValue);
            }
            set.close();
            statement.close();
            connection.close();
            // Lines are added only after the JDBC objects are closed; with no rows the method
            // returns before uploading.
            final int size = list.size();
            if (size == 0) {
                return;
            }
            for (int i = 0; i < size; ++i) {
                this.addLine((String)list.get(i));
            }
        }
        catch (Exception ex) {
            // A failure while connecting or querying is swallowed once the open objects are
            // closed, and the upload below still runs with no lines from this run.
            try {
                if (set != null) {
                    set.close();
                }
            }
            catch (Exception ignored) {}
            try {
                if (statement != null) {
                    statement.close();
                }
            }
            catch (Exception ignored) {}
            try {
                if (connection != null) {
                    connection.close();
                }
            }
            catch (Exception ignored) {}
        }
        // A false result falls through without a log entry; only an exception is logged.
        try {
            this.uploadStatus = this.uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
            if (this.uploadStatus) {
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.logToErrorFile("Error", "Exception while uploading");
        }
    }
}
