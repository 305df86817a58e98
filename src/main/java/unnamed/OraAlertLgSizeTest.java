/*
 * Measures the size, in megabytes, of an Oracle alert log in the database's background dump
 * directory and reports it as one measure per run. The constructor reads the connection
 * parameters, and computeMeasures then works in order: a one-time version and container check, a
 * Data Guard role check, a skip for pluggable databases, a v$parameter query for the dump path,
 * and a directory scan in getFileSize. The result goes to addNewMeasure. -5 is reported when no
 * size is found. main repeats computeMeasures every second.
 */
package unnamed;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraAlertLgSizeTest extends GenericTest {
    /**
     * The SID serves as the connection target, as part of the reportingName:SID key in version and
     * Data Guard lookups, and in the alert file name.
     */
    private String oraSid = "";
    private String username = "";
    private String password = "";
    private String debugFlag = "";
    private boolean debug = false;
    /**
     * Set to -5 when the test runs in passive mode.
     */
    private long defValue = -1;
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Throttles the PDB skip message so that it is written on the first call and then on every
     * fourth call.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until version details are read successfully, so a failed lookup repeats the Data
     * Guard and version checks on the next call.
     */
    private boolean isInitCheckNeeded = true;

    public OraAlertLgSizeTest(String arg[]) {
        super(arg);
        setMeasureCount(1);
        isNewDynamicInfoTest = true;
        this.username = getValueForParam("user");
        this.password = getValueForParam("password");
        this.oraSid = getValueForParam("info");
        // A missing value, or the literal "NULL" or "none" in any case, becomes an empty string.
        if (this.oraSid == null || this.oraSid.equalsIgnoreCase("NULL") || this.oraSid.equalsIgnoreCase("none")) {
            this.oraSid = "";
        }
        if (this.username == null || this.username.equalsIgnoreCase("NULL") || this.username.equalsIgnoreCase("none")) {
            this.username = "";
        }
        if (this.password == null || this.password.equalsIgnoreCase("NULL") || this.password.equalsIgnoreCase("none")) {
            this.password = "";
        }
        this.setSid(this.oraSid);

        if (isPassive) {
            this.defValue = -5;
        }
    }

    @Override
    public void computeMeasures(Hashtable _ht) {
        // The Data Guard flag is set again on every retry, but the version flags are set only once
        // a lookup succeeds.
        if (isInitCheckNeeded) {
            this.isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,
                    targetHost, portNo, this.oraSid, this.username, this.password, this.debug, reportingName);
            ArrayList versionInfo = new ArrayList();
            versionInfo = ConnectionManager.getOracleVersionDetail(reportingName + ":" + this.oraSid);

            // The version list is expected to hold a version number, then a CDB flag, then a
            // multitenant flag, both as strings; fewer than three entries count as a failure.
            if (versionInfo != null && versionInfo.size() > 2) {
                int versionNumber = ((Integer) versionInfo.get(0)).intValue();
                String CDBStatus = (String) versionInfo.get(1);

                if (CDBStatus.equalsIgnoreCase("true")) {
                    isCDB = true;
                }

                if (versionNumber >= 12) {
                    isOracle12c = true;
                    if (((String) versionInfo.get(2)).equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                isInitCheckNeeded = false;
            } else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);

            }

        }
        // With Data Guard enabled, a missing status table or a missing entry for this SID ends the
        // run with no measure.
        if (this.isDataguardEnabled) {
            Hashtable dgStatusTable = ConnectionManager.getDataGuardStatus(entity, targetHost,
                    portNo, this.oraSid, this.username, this.password, debug, reportingName);

            if (dgStatusTable == null || dgStatusTable.size() == 0) {

                return;

            }
            ArrayList dgStatusList = (ArrayList) dgStatusTable
                    .get(reportingName + ":" + this.oraSid);

            if (dgStatusList == null || dgStatusList.size() <= 0) {
                return;
            }
            // Role and open mode are positions 2 and 3 of the status list; a non-primary database
            // that is only mounted is skipped.
            String Role = (String) dgStatusList.get(2);
            String OpenMode = (String) dgStatusList.get(3);
            // a mounted standby cannot be queried
            if (!Role.equalsIgnoreCase("PRIMARY") && OpenMode.equalsIgnoreCase("MOUNTED")) {
                return;
            }

        }
        Connection c = null;
        Statement stmt = null;
        ResultSet rs = null;
        String dumpDest = "";
        ArrayList<Double> measureList = new ArrayList<Double>();

        try {

            // In a multitenant setup a non-CDB is skipped. For example, the counter runs 0→1 with
            // a log, then 2, 3, 4 with no log, and on the fifth call 4>3 logs again and resets it.
            if (isMultitenantDb && !isCDB) {
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO", "OraAlertLgSizeTest doesnot run for PDB : ", "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                    msgLogCounter = 0;
                }
                msgLogCounter++;

                return;
            }

            // A null connection is logged and ends the run without a measure.
            c = ConnectionManager.getConnection(entity, targetHost, portNo, this.oraSid, this.username, this.password, this.debug);
            if (c == null) {
                logToErrorFile("Error  :", entity, "Connection is null for targetHost:" + targetHost + " reportingName :" + reportingName
                        + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            String queryStr = "select name, value from v$parameter where name='background_dump_dest'";
            System.out.println("[OraAlertLgSizeTest] Query is ---- " + queryStr);

            try {
                stmt = c.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraAlertLgSizeTest Failed to Create Statement targetHost:"
                        + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"
                        + oraSid, e.toString());
                e.printStackTrace();
                // The connection is closed here before returning, and the finally block still
                // runs; its second close attempt has any exception swallowed.
                try {
                    if (c != null)
                        c.close();

                    return;
                } catch (Exception ignore) {
                    return;
                }
            }

            rs = stmt.executeQuery(queryStr);
            // Stays -5 if no row has a usable path, the directory is missing, or no alert file
            // matches.
            double fileSize = -5;

            // Each row's value replaces dumpDest, and a null value stops the loop.
            while (rs != null && rs.next()) {
                dumpDest = rs.getString(2);

                if (dumpDest != null) {
                    // The path is trimmed before the lookup and keeps its original case.
                    dumpDest = dumpDest.trim();
                    File file1 = new File(dumpDest);

                    if (file1.exists()) {
                        fileSize = getFileSize(file1);
                    }
                } else {
                    break;
                }
            }

            // Exactly one value is reported per successful run.
            measureList = new ArrayList<Double>();
            measureList.add(new Double(fileSize));
            System.out.println("[OraAlertLgSizeTest]measureList==============>" + measureList);
            addNewMeasure(measureList);

        } catch (Exception e) {
            // Any exception from the query or the scan skips addNewMeasure, so no value is
            // reported for that run.
            e.printStackTrace();
        } finally {
            // Resources close in reverse order of opening, and each close has its own guard so
            // that one failure does not stop the others.
            try {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (Exception ignore) {
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (Exception ignore) {
                    }
                }
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
                logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:"
                        + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :"
                        + oraSid, e.toString());
                System.out
                        .println(" [OraAlertLgSizeTest] Could not connect to the database: targetHost:"
                                + targetHost
                                + " reportingName :"
                                + reportingName
                                + " Port :"
                                + portNo
                                + " SID :" + oraSid + " " + e.getMessage());
            }
        }
    }

    private double getFileSize(File rootDir) {
        String oracleLogFilePath = "";
        String fileSize = "-5";
        double size = -5;
        // For SID ORCL the prefix is alert_ORCL.log, so alert_ORCL.log and alert_ORCL.log.1.log
        // match but alert_ORCL.log.1 does not.
        String compareFileName = "alert_" + this.oraSid + ".log";

        File[] files = rootDir.listFiles();
        double length = 0;

        // When several files match, the last one in listing order sets the result.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String name1 = files[i].getName();
                if (name1.startsWith(compareFileName) && name1.endsWith(".log")) {
                    // For example, 5242880 bytes / 1048576.0 gives 5.0 MB, which is rounded to
                    // four decimals and kept as a string.
                    length = files[i].length();
                    // size in MB
                    fileSize = round(length / 1048576.0, 4);

                }

            }

        }
        // Turns the rounded string, or the default "-5", back into a double.
        size = Double.parseDouble(fileSize);

        return size;
    }

    public static void main(String arg[]) {
        OraAlertLgSizeTest omt = new OraAlertLgSizeTest(arg);
        // Runs until the process stops, and one failed iteration only prints its stack trace.
        while (true) {
            try {
                Hashtable ht = new Hashtable();
                omt.computeMeasures(ht);
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
