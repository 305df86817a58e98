/*
 * Reports whether an Oracle database runs in archive-log mode, as one value per run: 100 when it
 * does and 0 when it does not. The first computeMeasures call looks up Data Guard availability and
 * version details once and caches them in fields. Each later call first skips runs for a mounted
 * standby or a pluggable database. It then picks a version-specific query once, opens a fresh
 * connection, reads the first row and emits it as a single measure. findVersion is a separate
 * helper that asks v$instance directly for the major version.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraArchiveTest extends GenericTest {
    /**
     * Connection SID from the "info" parameter; empty when the parameter is absent or set to
     * "NULL" or "none".
     */
    public String oraSid;
    public String userName;
    public String userPasswd;

    private java.lang.String queryStmt;

    /**
     * Starts at -1, or -5 when the test is passive; overwritten with the query result whenever a
     * row comes back.
     */
    private double defValue = -1.0;
    /**
     * Major version copied from the cached version detail; it selects the query once versionFound
     * is false.
     */
    double version = 0;
    /**
     * Once true, queryStmt is kept for all later runs, so the version is checked against the query
     * choice only on the first run that gets past the skips.
     */
    boolean versionFound = false;

    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Throttles the "does not run for PDB" message so that it is logged only on every fourth
     * skipped run.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until the version detail is read successfully, so a failed lookup is retried on
     * the next computeMeasures call.
     */
    private boolean isInitCheckNeeded = true;

    public static void main(String args[]) {
        OraArchiveTest o = new OraArchiveTest(args);
        o.computeMeasures(new Hashtable());
    }

    public OraArchiveTest(String[] args) {
        super(args);

        this.setMeasureCount(measureCount);

        // "username" wins, and "user" is read only as a fallback when "username" is missing.
        userName = getValueForParam("username");
        if (userName == null) {
            userName = getValueForParam("user");
        }

        userPasswd = getValueForParam("password");
        oraSid = getValueForParam("info");

        // A missing value or the literal "NULL" or "none", in any case, becomes an empty string,
        // so later code never sees null credentials.
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
            userName = "";
        }
        if (userPasswd == null || userPasswd.equalsIgnoreCase("NULL") || userPasswd.equalsIgnoreCase("none")) {
            userPasswd = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }

        this.setSid(oraSid);
        isNewDynamicInfoTest = true;
        // Passive tests start from -5 rather than -1 as the default value.
        if (isPassive) {
            defValue = -5.0;
        }
    }

    // Reads the major version number from v$instance
    public double findVersion() {
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        // Oracle reports the version as a dotted string, and only the part before the first dot is
        // kept.
        String Q = "select version from v$instance";
        double fversion = 0;

        try {
            con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
            // Returns 0 without querying when no connection is available, so a 0 result means
            // "unknown".
            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid);

                return 0;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraArchiveTest Failed to Create Statement targetHost:" + targetHost
                        + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
                e.printStackTrace();
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (Exception e1) {
                }
            }
            rs = stmt.executeQuery(Q);
            while (rs.next()) {
                String versionstr = rs.getString(1);
                // For "19.3.0.0.0" the substring before the first "." is "19", which gives 19.0.
                // If several rows came back, the last one would win.
                fversion = Double.parseDouble(versionstr.substring(0, versionstr.indexOf(".")));
            }
            rs.close();
            stmt.close();
            con.close();
            return fversion;
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = new String("Exception while executing  OraArchiveTest for target: " + targetHost);

            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Exception e1) {
            }
            return fversion;
        }
    }

    public void computeMeasures(Hashtable h) {
        if (isInitCheckNeeded) {
            // Data Guard availability and the version detail are fetched only on the first
            // successful initialisation, not on every run.
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid,
                    userName, userPasswd, debug, reportingName);
            ArrayList versionDetail = new ArrayList();
            versionDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            // The detail list needs at least three entries: the major version as an Integer at
            // index 0, the CDB flag string at index 1 and the multitenant flag string at index 2.
            // A shorter list aborts this run and leaves isInitCheckNeeded true.
            if (versionDetail == null || versionDetail.size() <= 2) {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"
                        + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            int version1 = (Integer) versionDetail.get(0);
            if (((String) versionDetail.get(1)).equalsIgnoreCase("true")) {
                isCDB = true;
            }
            // The multitenant flag is honoured only for version 12 and later, so older databases
            // never take the PDB skip below.
            if (version1 >= 12) {
                isOracle12c = true;
                if (((String) versionDetail.get(2)).equalsIgnoreCase("true")) {
                    isMultitenantDb = true;
                }
            }
            version = version1;
            isInitCheckNeeded = false;
        }
        // The status list for this "reportingName:SID" key holds the role at index 2 and the open
        // mode at index 3. A non-primary database that is only MOUNTED is skipped, because its
        // views cannot be queried in that state.
        if (isDataguardEnabled) {
            Hashtable dgStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, userName,
                    userPasswd, debug, reportingName);
            if (dgStatus == null || dgStatus.size() == 0) {
                return;
            }
            ArrayList stat = (ArrayList) dgStatus.get(reportingName + ":" + oraSid);
            if (stat == null || stat.size() <= 0) {
                return;
            }
            String dbRole = (String) stat.get(2);
            String dbMode = (String) stat.get(3);
            if (!dbRole.equalsIgnoreCase("PRIMARY")) {
                if (dbMode.equalsIgnoreCase("MOUNTED")) {
                    return;
                }
            }
        }
        Statement stmt = null;
        ResultSet rs = null;
        // Check if the DB is multitenant and PDB then return from its not need to run for all PDBs
        if (isMultitenantDb) {
            if (!isCDB) {
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO", "OraArchiveTest doesnot run for PDB : ",
                            "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                                    + " SID :" + oraSid);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
            }
        }
        if (!versionFound) {
            System.out.println("[OraArcheiveTest]version=====>" + version);
            // Versions above 1 up to 9 read the log_archive_start parameter, and version 10 and
            // later read log_mode from v$database. Both queries map the "on" value to 100 and
            // anything else to 0.
            if ((version > 1.0) && (version <= 9.0)) {
                queryStmt = "SELECT DECODE(VALUE,'TRUE',100, 'FALSE',0,0) AS ARCHIVE_LOG_ON FROM V$PARAMETER WHERE NAME='log_archive_start'";
            } else if (version >= 10.0) {
                queryStmt = "SELECT DECODE(log_mode,'ARCHIVELOG',100,'NOARCHIVELOG',0,0) AS ARCHIVE_LOG_ON FROM V$database";
            }
            versionFound = true;
        }
        Connection con = null;
        try {
            // A new connection is opened on every run and closed at the end, so no connection is
            // held between runs.
            con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, userName, userPasswd, debug);
            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid);

                return;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :",
                        "OraArchiveTest Failed to Create Statement reportingName :" + reportingName + " Port :"
                                + portNo + " SID :" + oraSid,
                        e.toString());
                e.printStackTrace();
                try {
                    if (con != null) {
                        con.close();
                    }
                } catch (Exception e1) {
                }
                return;
            }
            rs = stmt.executeQuery(queryStmt);
            // Only the first row is used, and it becomes the single measure for this run.
            if (rs.next()) {
                defValue = rs.getDouble(1);
                ArrayList ar = new ArrayList();
                ar.add(new Double(defValue));
                addNewMeasure(ar);
            }

            rs.close();
            stmt.close();
            con.close();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error  :",
                    entity + " ComputeMeasures() " + "exception while uploading targetHost:" + targetHost
                            + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid,
                    e.toString());
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e1) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e1) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e1) {
                }
            }
            errorMsg = new String("Exception while executing OraArchiveTest for target: " + targetHost);
            return;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e1) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e1) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e1) {
                }
            }
        }
    }
}
