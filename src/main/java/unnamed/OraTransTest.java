/*
 * Measures Oracle transaction activity per interval: how many user commits and user rollbacks
 * happened since the last run, and what percentage of them were rollbacks. The constructor reads
 * the connection parameters. computeMeasures first gathers Data Guard and version details,
 * retrying on each call until they are found, and leaves without a measure when the database is
 * mounted but not primary. It then reads the cumulative counters from V$SYSSTAT and subtracts the
 * previous run's values, which are kept in fields between calls. The first call, a counter that
 * went down, or a failed previous run each yield -5 values instead of a delta.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraTransTest extends GenericTest {

    private String oraSid;
    private String userName;
    private String userPasswd;
    /**
     * Both statistics are cumulative since instance start, so a count for one interval is only
     * possible by diffing two successive samples.
     */
    private static String queryStmt2 = "SELECT NAME, VALUE FROM V$SYSSTAT WHERE  NAME IN ('user commits','user rollbacks')";
    /**
     * -1 marks "no sample yet"; the prev pair is the baseline for the next delta and is reset to
     * -1 after any failure.
     */
    private double currCommits = -1;
    private double currRollbacks = -1;
    private double prevRollbacks = -1;
    private double prevCommits = -1;
    private double defValue = -1;

    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Cleared only once the version detail is found, so the Data Guard and version lookups repeat
     * on every call until then.
     */
    private boolean isInitCheckNeeded = true;

    /**
     * When true, setSid is not called with the "info"/"oracle_sid" value.
     */
    public boolean isOracleOnCloud = false;

    /**
     * A single standalone run; with no earlier sample it can only report -5 for all three values.
     */
    public static void main(String[] args) {
        OraTransTest test = new OraTransTest(args);
        Hashtable dummyProcInfo = new Hashtable();
        test.computeMeasures( dummyProcInfo );
    }

    public OraTransTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        // Accepts either "username" or "user", with "username" taking precedence.
        userName = getValueForParam("username");
        if (userName == null) {
            userName = getValueForParam("user");
        }

        userPasswd = getValueForParam("password");

        oraSid = getValueForParam("info");

        // Read the sid from "info", falling back to "oracle_sid"
        oraSid = getValueForParam("info");
        if (oraSid == null) {
            oraSid = getValueForParam("oracle_sid");
        }

        String cl = getValueForParam("cloud_hosted");
        // "NULL" and "none" are treated, in any case, the same as an absent parameter and become
        // an empty string.
        if ((userName == null) || userName.equalsIgnoreCase("NULL")
                || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if ((userPasswd == null) || userPasswd.equalsIgnoreCase("NULL")
                || userPasswd.equalsIgnoreCase("none")) {
            userPasswd = "";
        }
        if ((oraSid == null) || oraSid.equalsIgnoreCase("NULL")
                || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }

        // The value is trimmed and matched without regard to case, so " Yes " counts as true,
        // while "1" or "on" do not.
        if (cl != null) {
            if (cl.trim().equalsIgnoreCase("true")
                    || cl.trim().equalsIgnoreCase("yes")
                    || cl.trim().equalsIgnoreCase("y")) {
                this.isOracleOnCloud = true;
            }
        }

        if (!this.isOracleOnCloud)
            setSid(oraSid);

        if (isPassive)
            defValue = -5;

        isNewDynamicInfoTest = true;
    }

    /* Public Methods */

    public void computeMeasures(Hashtable dummyProcInfo) {

        if (isInitCheckNeeded) {

            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(
                    entity, targetHost, portNo, oraSid, userName, userPasswd,
                    debug, reportingName);

            // To check if dataguard is enabled in Oracle and also for Oracle version >
            // 12c
            ArrayList<Object> oraVerDetail = new ArrayList<Object>();
            // Entry 0 is read as an Integer major version, and entries 1 and 2 as "true"/"false"
            // strings for CDB and multitenant. That is why more than two entries are required
            // before any are read.
            oraVerDetail = ConnectionManager.getOracleVersionDetail(reportingName
                    + ":" + oraSid);

            if (oraVerDetail != null && oraVerDetail.size() > 2) {
                int majorver = (Integer) oraVerDetail.get(0);
                String cdb = (String) oraVerDetail.get(1);
                if (cdb.equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                // The multitenant flag is only consulted for version 12 or later; for older
                // versions isMultitenantDb stays false.
                if (majorver >= 12) {
                    isOracle12c = true;
                    // To determine the database is Multitenant or not
                    String multiTen = (String) oraVerDetail.get(2);
                    if (multiTen.equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            } else {
                // isInitCheckNeeded stays true, so this call goes on with the default flags and
                // uses a plain connection.
                logToErrorFile("Error  :", entity,
                        "Failed to find the Oracle version detail for targetHost:"
                                + targetHost + " reportingName :" + reportingName
                                + " Port :" + portNo + " SID :" + oraSid);
            }
        }

        if (isDataguardEnabled) {
            Hashtable infoh = ConnectionManager.getDataGuardStatus(entity,
                    targetHost, portNo, oraSid, userName, userPasswd, debug,
                    reportingName);

            if (infoh == null || infoh.size() == 0) {
                return;
            }
            // Entries 2 and 3 are read as the database role and open mode, so the list must hold
            // at least four entries for those reads to succeed.
            ArrayList rol = (ArrayList) infoh.get(reportingName + ":"
                    + oraSid);
            if (rol == null || rol.size() <= 0) {
                return;
            }
            // Skip a mounted database that is not the primary
            String role = (String) rol.get(2);
            String dbMode = (String) rol.get(3);
            // Example: role "PHYSICAL STANDBY" with mode "MOUNTED" returns with no measure.
            // "PRIMARY" in any mode goes on, as does a standby that is open.
            if (!role.equalsIgnoreCase("PRIMARY")
                    && dbMode.equalsIgnoreCase("MOUNTED")) {
                return;
            }
        }

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            // A pluggable database (multitenant but not the CDB itself) is reached through a
            // service connection. Every other case uses the plain SID connection.
            if (isMultitenantDb && !(isCDB)) {
                conn = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
            } else {
                conn = ConnectionManager.getConnection(entity, targetHost,
                        portNo, oraSid, userName, userPasswd, debug);
            }

            if (conn == null) {
                logToErrorFile("Error  :", entity,
                        "Connection is null targetHost:" + targetHost
                                + " reportingName :" + reportingName + " Port :"
                                + portNo + " SID :" + oraSid);
                return;
            }
            try {
                st = conn.createStatement();
            } catch (Exception ex) {
                logToErrorFile("Error :",
                        "OraTransTest Failed to Create Statement targetHost:"
                                + targetHost + "  reportingName :" + reportingName
                                + " Port :" + portNo + " SID :" + oraSid,
                        ex.toString());
                ex.printStackTrace();
                try {
                    if (conn != null) {
                        conn.close();
                    }
                } catch (Exception ee) {
                }
                ;
                return;
            }

            rs = st.executeQuery(queryStmt2);

            // Each counter is set only when its row appears. A missing row leaves the value from
            // the last run, which gives a delta of 0.
            while (rs.next()) {
                String mName = rs.getString(1);

                if (mName.equalsIgnoreCase("user commits")) {
                    currCommits = rs.getDouble(2);
                } else if (mName.equalsIgnoreCase("user rollbacks")) {
                    currRollbacks = rs.getDouble(2);
                }
            }
            rs.close();
            st.close();
            conn.close();
            // Example: prevCommits 1000 and currCommits 1250 give 250. On the first call
            // prevCommits is -1, so the count is forced to -1, and it then becomes -5 below.
            double commitCount = currCommits - prevCommits;
            if (prevCommits < 0) {
                commitCount = -1;
            }
            double rollbackCount = currRollbacks - prevRollbacks;
            if (prevRollbacks < 0) {
                rollbackCount = -1;
            }

            // A negative delta, for example after an instance restart resets the counters, is
            // reported as -5 just like the no-baseline case.
            if (commitCount < 0) {
                commitCount = -5;
            }
            if (rollbackCount < 0) {
                rollbackCount = -5;
            }

            // The baseline is saved even when this interval's delta was invalid, so the next call
            // produces a real count.
            prevCommits = currCommits;
            prevRollbacks = currRollbacks;

            ArrayList measure1 = new ArrayList();
            measure1.add(new Double(commitCount));
            measure1.add(new Double(rollbackCount));

            // If either count is invalid, the percentage cannot be computed and is also reported
            // as -5.
            if ((commitCount < 0) || (rollbackCount < 0) ) {
                measure1.add(new Double(-5));
                addNewMeasure(measure1);
                return;
            }

            // Example: 90 commits and 10 rollbacks give 10 * 100 / 100 = 10.0 percent. With no
            // transactions at all, 0.0 is reported so there is no division by zero.
            double totalCount = commitCount + (rollbackCount);
            if (totalCount == 0) {
                measure1.add(new Double(0.0));
            }
            else {
                measure1.add(new Double(rollbackCount * 100.0 / totalCount));
            }

            addNewMeasure( measure1 );
            return;
        } catch (Exception ret) {
            ret.printStackTrace();
            logToErrorFile("Error  :", entity
                            + " ComputeMeasures() exception while uploading targetHost:"
                            + targetHost + " reportingName :" + reportingName
                            + " Port :" + portNo + " SID :" + oraSid,
                            ret.toString());

            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ex) {
            }

            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }

            // The baselines are discarded so that the next run does not produce a delta spanning
            // the failed interval; it reports -5 instead.
            prevCommits = -1;
            prevRollbacks = -1;

            errorMsg = new String(
                    "Exception while executing  OraTransTest for target: "
                            + targetHost);
        } finally {
            // These closes repeat the ones above; on JDBC objects that are already closed, close
            // has no effect.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception ex) {
            }

            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception ex) {
            }

            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
            }

        }
    }

}
