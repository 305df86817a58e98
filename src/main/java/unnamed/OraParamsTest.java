/*
 * Collects one measure: how many rows of V$PARAMETER have ISDEFAULT set to FALSE on one Oracle
 * target. The constructor reads the credentials and SID from the test parameters. Until version
 * details are found, computeMeasures asks ConnectionManager for Data Guard availability and for
 * the version and container flags. On every run it uses these cached values to skip a mounted
 * standby or a container database, and to choose the kind of connection to open. Each result row
 * goes to addNewMeasure as a one-element list. The flags are public, and OraParamsTest_DD reads
 * them to build its own connection.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraParamsTest extends GenericTest {
    public String oraSid;
    public String userName;
    public String userPasswd;
    private String queryStmt;
    private double defValue;
    /**
     * Set from ConnectionManager's version detail and never reset to false, so once true they stay
     * true for the life of the object.
     */
    public boolean isOracle12c;
    public boolean isCDB;
    /**
     * Counts runs since the last container-database skip message; the skip branch resets and
     * advances it.
     */
    private int msgLogCounter;
    public boolean isMultitenantDb;
    private boolean isDataguardEnabled;
    /**
     * Stays true until version details are found, so a failed lookup is tried again on the next
     * computeMeasures call.
     */
    private boolean isInitCheckNeeded;
    
    /**
     * Runs a single measurement; computeMeasures does not read the table it is given.
     */
    public static void main(final String[] array) {
        new OraParamsTest(array).computeMeasures(new Hashtable());
    }
    
    public OraParamsTest(final String[] array) {
        super(array);
        this.defValue = -1.0;
        this.isOracle12c = false;
        this.isCDB = false;
        this.msgLogCounter = 0;
        this.isMultitenantDb = false;
        this.isDataguardEnabled = false;
        this.isInitCheckNeeded = true;
        this.setMeasureCount(1);
        // Falls back to the "user" parameter when "username" is missing.
        this.userName = this.getValueForParam("username");
        if (this.userName == null) {
            this.userName = this.getValueForParam("user");
        }
        this.userPasswd = this.getValueForParam("password");
        this.oraSid = this.getValueForParam("info");
        // A missing value and the words NULL or none, in any case, all count as unset and become
        // an empty string.
        if (this.userName == null || this.userName.equalsIgnoreCase("NULL") || this.userName.equalsIgnoreCase("none")) {
            this.userName = "";
        }
        if (this.userPasswd == null || this.userPasswd.equalsIgnoreCase("NULL") || this.userPasswd.equalsIgnoreCase("none")) {
            this.userPasswd = "";
        }
        if (this.oraSid == null || this.oraSid.equalsIgnoreCase("NULL") || this.oraSid.equalsIgnoreCase("none")) {
            this.oraSid = "";
        }
        this.setSid(this.oraSid);
        this.queryStmt = "SELECT COUNT(*) FROM V$PARAMETER WHERE ISDEFAULT='FALSE'";
        this.isNewDynamicInfoTest = true;
        if (this.isPassive) {
            this.defValue = -5.0;
        }
    }
    
    @Override
    public void computeMeasures(final Hashtable hashtable) {
        // Data Guard availability and the version flags are fetched again on each call until the
        // version details arrive; after that this block is skipped and the values stay fixed.
        if (this.isInitCheckNeeded) {
            this.isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.oraSid, this.userName, this.userPasswd, this.debug, this.reportingName);
            final ArrayList oracleVersionDetail = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.oraSid);
            // Needs at least three entries: the major version as an Integer at 0, a CDB flag
            // string at 1 and a multitenant flag string at 2. With fewer entries the error is
            // logged and the flags keep their earlier values.
            if (oracleVersionDetail == null || oracleVersionDetail.size() <= 2) {
                this.logToErrorFile("Error  :", this.entity, "Failed to find the Oracle version detail for targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
            }
            else {
                final int majorVersion = (Integer)oracleVersionDetail.get(0);
                if (((String)oracleVersionDetail.get(1)).equalsIgnoreCase("true")) {
                    this.isCDB = true;
                }
                // The multitenant flag is read only for major version 12 and above; for example,
                // version 11 with "true" at position 2 leaves isMultitenantDb false.
                if (majorVersion >= 12) {
                    this.isOracle12c = true;
                    if (((String)oracleVersionDetail.get(2)).equalsIgnoreCase("true")) {
                        this.isMultitenantDb = true;
                    }
                }
                this.isInitCheckNeeded = false;
            }
        }
        // With Data Guard on, the status is looked up under the key reportingName:oraSid; a
        // missing table or entry ends the run with no measure.
        if (this.isDataguardEnabled) {
            final Hashtable dataGuardStatus = ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.oraSid, this.userName, this.userPasswd, this.debug, this.reportingName);
            if (dataGuardStatus == null || dataGuardStatus.size() == 0) {
                return;
            }
            final ArrayList<String> list = (ArrayList<String>)dataGuardStatus.get(this.reportingName + ":" + this.oraSid);
            if (list == null || list.size() <= 0) {
                return;
            }
            // The role sits at position 2 of the status entry and the open mode at position 3.
            final String databaseRole = list.get(2);
            final String openMode = list.get(3);
            // A mounted standby cannot be queried
            if (!databaseRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")) {
                return;
            }
        }
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            Label_0770: {
                // A multitenant database that is not a container gets a service connection, a
                // container database is skipped, and every other target gets a plain connection.
                if (this.isMultitenantDb && !this.isCDB) {
                    connection = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.oraSid, this.userName, this.userPasswd, this.debug);
                }
                else if (this.isMultitenantDb && this.isCDB) {
                    // Log the skip message only on the first run and then every fourth run
                    if (this.msgLogCounter > 3 || this.msgLogCounter == 0) {
                        this.logToErrorFile("INFO", "OraParamsTest doesnot run for CDB : ", "targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                        // Trace: the first call sees 0, logs, resets and moves the counter to 1.
                        // Calls two to four see 1 to 3 and stay silent. The fifth call sees 4,
                        // logs and resets, so messages appear on calls 1, 5, 9 and so on.
                        this.msgLogCounter = 0;
                    }
                    ++this.msgLogCounter;
                    // Leaving the labelled block jumps to the close steps after it without opening
                    // any connection.
                    break Label_0770;
                }
                else {
                    connection = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.oraSid, this.userName, this.userPasswd, this.debug);
                }
                if (connection != null) {
                    try {
                        statement = connection.createStatement();
                    }
                    catch (Exception ex) {
                        this.logToErrorFile("Error :", "OraParamsTest Failed to Create Statement targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, ex.toString());
                        ex.printStackTrace();
                        if (resultSet != null) {
                            try {
                                resultSet.close();
                            }
                            catch (Exception ignored) {}
                        }
                        if (statement != null) {
                            try {
                                statement.close();
                            }
                            catch (Exception ignored) {}
                        }
                        if (connection != null) {
                            try {
                                connection.close();
                            }
                            catch (Exception ignored) {}
                        }
                        return;
                    }
                    // COUNT(*) gives a single row, so the loop adds one measure that holds the
                    // count as a Double.
                    resultSet = statement.executeQuery(this.queryStmt);
                    double value;
                    while (resultSet.next()) {
                        final ArrayList measureList = new ArrayList();
                        value = resultSet.getDouble(1);
                        measureList.add(new Double(value));
                        this.addNewMeasure(measureList);
                    }
                    resultSet.close();
                    statement.close();
                    connection.close();
                    // The finally block still runs after this return; its close calls ignore any
                    // exception.
                    return;
                }
                // A null connection is logged and the run ends with no measure.
                this.logToErrorFile("Error  :", this.entity, "Connection is null targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                if (resultSet != null) {
                    try {
                        resultSet.close();
                    }
                    catch (Exception ignored) {}
                }
                if (statement != null) {
                    try {
                        statement.close();
                    }
                    catch (Exception ignored) {}
                }
                if (connection != null) {
                    try {
                        connection.close();
                    }
                    catch (Exception ignored) {}
                }
                return;
            }
            if (resultSet != null) {
                try {
                    resultSet.close();
                }
                catch (Exception ignored) {}
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (Exception ignored) {}
            }
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (Exception ignored) {}
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.logToErrorFile("Error  :", this.entity + " ComputeMeasures() exception while uploading targetHost:" + this.targetHost + " reportingName :" + this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, ex.toString());
            if (resultSet != null) {
                try {
                    resultSet.close();
                }
                catch (Exception ignored) {}
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (Exception ignored) {}
            }
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (Exception ignored) {}
            }
            // Set only after a failure while querying or reading, once the resources have been
            // closed.
            this.errorMsg = new String("Exception while executing OraParamsTest for target: " + this.targetHost);
        }
        finally {
            if (resultSet != null) {
                try {
                    resultSet.close();
                }
                catch (Exception ignored) {}
            }
            if (statement != null) {
                try {
                    statement.close();
                }
                catch (Exception ignored) {}
            }
            if (connection != null) {
                try {
                    connection.close();
                }
                catch (Exception ignored) {}
            }
        }
    }
}
