/*
 * Samples per-disk I/O counters from Oracle ASM views and turns them into per-disk rates of reads,
 * writes, read errors and write errors. Each run reads the cumulative counters into a table keyed
 * by "diskgroup:disk" and compares it with the table kept from the previous successful run in
 * prevhash. It divides each positive difference by timeSinceLastTest and emits four rounded values
 * per disk. On the first run there is no previous table, so -5 placeholders are emitted instead.
 * Before any of this, the same one-time version and Data Guard checks as the other Oracle tests
 * decide whether the run is skipped. The close helpers shut down JDBC resources without throwing.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraAsmDiskIOTest extends GenericTest {
    private String oraSid = "";
    private String username = "";
    private String password = "";
    /**
     * Starts at -1, or -5 when the test is passive.
     */
    private long defValue = -1;
    /**
     * Cumulative counters from the last successful run, keyed by "diskgroup:disk" and holding four
     * Doubles in the order reads, writes, read_errs, write_errs. The rates are computed against
     * it, and it is replaced at the end of each successful run.
     */
    public Hashtable prevhash = new Hashtable();
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until the version detail is read, so a failed lookup is retried on the next call.
     */
    private boolean isInitCheckNeeded = true;

    public OraAsmDiskIOTest(String[] args) {
        super(args);
        // Four measures per disk: read rate, write rate, read-error rate and write-error rate, in
        // that order.
        int measureCount = 4;
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
        username = this.getValueForParam("user");
        password = this.getValueForParam("password");
        oraSid = this.getValueForParam("info");

        // A missing value or the literal "NULL" or "none", in any case, becomes an empty string.
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        this.setSid(oraSid);
        if (isPassive) {
            defValue = -5;
        }


    }

    public void computeMeasures(Hashtable h) {
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid,
                    username, password, debug, reportingName);
            ArrayList versionDetail = new ArrayList();
            versionDetail = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            // The detail list must hold at least three entries: the major version (Integer), the
            // CDB flag and the multitenant flag (both strings "true"/"false").
            if (versionDetail == null || versionDetail.size() <= 2) {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:"
                        + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }
            int version1 = (Integer) versionDetail.get(0);
            if (((String) versionDetail.get(1)).equalsIgnoreCase("true")) {
                isCDB = true;
            }
            if (version1 >= 12) {
                isOracle12c = true;
                if (((String) versionDetail.get(2)).equalsIgnoreCase("true")) {
                    isMultitenantDb = true;
                }
            }
            isInitCheckNeeded = false;
        }
        // A non-primary database whose mode is MOUNTED is skipped. So is the run when no status,
        // or no entry for this "reportingName:SID", is returned.
        if (isDataguardEnabled) {
            Hashtable dgStatus = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username,
                    password, debug, reportingName);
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
        String query = "";
        String targetTblspce = "";
        String device_name = "";
        String device_name1 = "";
        String device_name2 = "";

        double reads;
        double writes;
        double read_errs;
        double write_errs;
        double dif_reads = 0;
        double dif_writes = 0;
        double dif_read_errs = 0;
        double dif_write_errs = 0;
        String device_status1 = "";
        String device_status2 = "";
        String device_status3 = "";
        String device_status4 = "";
        Hashtable measdata = new Hashtable();
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        String dbusername = "";
        try {
            // Pluggable databases are skipped, and the info message is logged on the first skip
            // and then on every fourth one.
            if (isMultitenantDb) {
                if (!isCDB) {
                    if (msgLogCounter > 3 || msgLogCounter == 0) {
                        logToErrorFile("INFO", "OraAsmDiskIOTest doesnot run for PDB : ",
                                "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo
                                        + " SID :" + oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
            }
            conn = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
            if (conn == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
                        + reportingName + " Port :" + portNo + " SID :" + oraSid);

                return;
            }
            // Joining v$asm_disk to v$asm_diskgroup on group_number gives each disk a "group:disk"
            // key in column 1. Columns 9 to 12 are the cumulative reads, writes, read errors and
            // write errors.
            query = "select b.name||':'||a.name diskgp_diskname,a.group_number,a.disk_number,a.mount_status,a.header_status,a.mode_status,a.state,a.path phy_filepath,a.reads,a.writes,a.read_errs,a.write_errs from v$asm_disk a,v$asm_diskgroup b where a.group_number = b.group_number";
            try {
                st = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraAsmDiskIOTest Failed to Create Statement targetHost:" + targetHost
                        + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
                e.printStackTrace();
                closeConn(conn);
                return;
            }
            rs = st.executeQuery(query);

            while (rs.next()) {
                targetTblspce = rs.getString(1);
                // The counters are parsed from strings. A null value makes parseDouble throw, and
                // the general catch then logs the error and emits no measures for the run.
                reads = Double.parseDouble(rs.getString(9));
                writes = Double.parseDouble(rs.getString(10));
                read_errs = Double.parseDouble(rs.getString(11));
                write_errs = Double.parseDouble(rs.getString(12));
                ArrayList bytecount = new ArrayList();
                bytecount.add(new Double(reads));
                bytecount.add(new Double(writes));
                bytecount.add(new Double(read_errs));
                bytecount.add(new Double(write_errs));
                // A duplicate key would overwrite the earlier row, so each "group:disk" name
                // contributes one entry.
                measdata.put(targetTblspce, bytecount);
            }
            if (measdata != null) {
                Enumeration en = measdata.keys();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();

                    // Without a previous sample no rate can be formed, so every disk gets -5 for
                    // all four measures on the first run.
                    if ((prevhash == null) || (prevhash.size() <= 0)) {
                        ArrayList defs = new ArrayList();
                        defs.add(new Double(-5.0));
                        defs.add(new Double(-5.0));
                        defs.add(new Double(-5.0));
                        defs.add(new Double(-5.0));
                        System.out.println("[OraAsmDiskIOTest] key==>" + key + " value===>" + defs);
                        addNewMeasure(key, defs);
                    } else {
                        ArrayList prevValues = (ArrayList) prevhash.get(key);
                        ArrayList currentValues = (ArrayList) measdata.get(key);
                        // A disk missing from the previous sample gets no measure this run and
                        // receives rates from the next run onward.
                        if ((prevValues != null) && (currentValues != null)) {
                            // Rates are per disk, so start each disk from zero
                            dif_reads = 0;
                            dif_writes = 0;
                            dif_read_errs = 0;
                            dif_write_errs = 0;
                            double cur_reads = ((Double) currentValues.get(0)).doubleValue();
                            double cur_writes = ((Double) currentValues.get(1)).doubleValue();
                            double cur_read_errs = ((Double) currentValues.get(2)).doubleValue();
                            double cur_write_errs = ((Double) currentValues.get(3)).doubleValue();
                            double prev_reads = ((Double) prevValues.get(0)).doubleValue();
                            double prev_writes = ((Double) prevValues.get(1)).doubleValue();
                            double prev_read_errs = ((Double) prevValues.get(2)).doubleValue();
                            double prev_write_errs = ((Double) prevValues.get(3)).doubleValue();
                            double diff_reads = cur_reads - prev_reads;
                            double diff_writes = cur_writes - prev_writes;
                            double diff_read_errs = cur_read_errs - prev_read_errs;
                            double diff_write_errs = cur_write_errs - prev_write_errs;

                            // Only increases count. A zero or negative difference, for example
                            // after a counter reset, leaves the rate at 0. For example, reads of
                            // 1200 then 1500 with timeSinceLastTest = 60 give 300 / 60 = 5.0.
                            if (diff_reads > 0) {
                                dif_reads = diff_reads / timeSinceLastTest;
                            }
                            if (diff_writes > 0) {
                                dif_writes = diff_writes / timeSinceLastTest;
                            }
                            if (diff_read_errs > 0) {
                                dif_read_errs = diff_read_errs / timeSinceLastTest;
                            }
                            if (diff_write_errs > 0) {
                                dif_write_errs = diff_write_errs / timeSinceLastTest;
                            }
                            // The US symbols force "." as the decimal separator, so the formatted
                            // string parses back with new Double. "#.####" keeps at most four
                            // decimals, so 1/3 becomes 0.3333.
                            DecimalFormat newFormat = new DecimalFormat("#.####", new java.text.DecimalFormatSymbols(java.util.Locale.US));
                            String reads1 = newFormat.format(dif_reads);
                            String writes1 = newFormat.format(dif_writes);
                            String read_errs1 = newFormat.format(dif_read_errs);
                            String write_errs1 = newFormat.format(dif_write_errs);
                            ArrayList measure = new ArrayList();
                            measure.add(new Double(reads1));
                            measure.add(new Double(writes1));
                            measure.add(new Double(read_errs1));
                            measure.add(new Double(write_errs1));
                            System.out.println("[OraAsmDiskIOTest] key==>" + key + " measurelist===>" + measure);
                            addNewMeasure(key, measure);
                        }
                    }
                }
                // The current sample becomes the baseline only after a query that succeeded, so a
                // failed run keeps the older baseline and the next rate covers the longer span.
                prevhash = (Hashtable) measdata.clone();
            }

            // Close all
            closeRS(rs);
            closeST(st);
            closeConn(conn);
        } catch (SQLException e) {
            logToErrorFile("ERROR: [OraAsmDiskIOTest] compute Measure()",
                    "Could not connect to the database " + "targetHost:" + targetHost + " reportingName :"
                            + reportingName + " Port :" + portNo,
                    e.toString());
            System.out.println("[OraAsmDiskIOTest] Could not connect to the database: " + " targetHost:" + targetHost
                    + " reportingName :" + reportingName + " Port :" + portNo + e.getMessage());
        } catch (Exception e) {
            logToErrorFile(
                    "ERROR:  [OraAsmDiskIOTest] " + "compute Measure()", "Exception while uploading targetHost:"
                            + targetHost + " reportingName :" + reportingName + " Port :" + portNo,
                    e.toString());
        } finally {
            // The finally block closes the same resources again. That is harmless because each
            // helper checks for null and ignores close errors.
            try {
                closeRS(rs);
                closeST(st);
                closeConn(conn);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Closes the result set if present and swallows any exception, so it can be called during
     * cleanup without throwing.
     */
    void closeRS(ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            rs = null;
        } catch (Exception e) {
            rs = null;
        }
    }

    /**
     * Closes the statement if present and swallows any exception.
     */
    void closeST(Statement st) {
        try {
            if (st != null) {
                st.close();
            }
            st = null;
        } catch (Exception e) {
            st = null;
        }
    }

    /**
     * Closes the connection if present and swallows any exception.
     */
    void closeConn(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
            conn = null;
        } catch (Exception e) {
            conn = null;
        }
    }

    public static void main(String args[]) {
        OraAsmDiskIOTest o = new OraAsmDiskIOTest(args);
        // Runs the test about once a second forever. The second and later runs reuse prevhash, so
        // they produce rates rather than -5 placeholders.
        while (true) {
            try {
                o.computeMeasures(new Hashtable());
                Thread.currentThread().sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
