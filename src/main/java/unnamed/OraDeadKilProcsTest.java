/*
 * Collects the cleanup state of dead and killed processes from v$dead_cleanup and records one
 * measure set per row. The constructor reads the connection parameters. computeMeasures first
 * loads the Data Guard, version, CDB and multitenant flags. On every call it then skips standby
 * databases in MOUNTED mode, pre-12c databases and PDBs, runs the query and maps each state text
 * to a numeric code. The three close helpers release JDBC objects and ignore errors, so the normal
 * path and the finally block can both call them.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * Dynamic info test that reads its data from the database only.
 * Reports the cleanup state of dead and killed processes from v$dead_cleanup.
 * Runs from Oracle 12c onwards and not on a PDB.
 */

public class OraDeadKilProcsTest extends GenericTest {

    private String username = "";
    private String password = "";
    private String oraSid = "";
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isDataguardEnabled = false;
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isInitCheckNeeded = true;
    public boolean isOracleOnCloud = false;

    /**
     * Username falls back to the "user" parameter and the SID to "oracle_sid". A null value,
     * "NULL" or "none" becomes an empty string, so the later concatenation and equalsIgnoreCase
     * calls never see null. cloud_hosted counts as set for true, yes or y, trimmed and in any
     * case, and the SID is passed to setSid only when it is not set.
     */
    public OraDeadKilProcsTest(String[] cmdlnArgs) {
        super(cmdlnArgs);
        this.setMeasureCount(measureCount);
        username = this.getValueForParam("username");
        if (username == null) username = this.getValueForParam("user");
        password = this.getValueForParam("password");
        oraSid = this.getValueForParam("info");
        if (oraSid == null)
            oraSid = this.getValueForParam("oracle_sid");
        String cloudArgStr=this.getValueForParam("cloud_hosted");

        super.isNewDynamicInfoTest = true;
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
            oraSid = "";
        if (cloudArgStr != null && (cloudArgStr.trim().equalsIgnoreCase("true") || cloudArgStr.trim().equalsIgnoreCase("yes")||cloudArgStr.trim().equalsIgnoreCase("y"))) {
            isOracleOnCloud=true;
        }
        if(!isOracleOnCloud){
            this.setSid(oraSid);
        }
    }

    @Override
    public void computeMeasures(Hashtable param) {
        // isInitCheckNeeded is cleared only after a version list with more than two entries
        // arrives, so a failed lookup logs, returns and is retried, Data Guard check included, on
        // the next call. The list is keyed by reportingName:oraSid: index 0 is the integer
        // version, index 1 the CDB flag text and index 2 the multitenant flag text.
        if (isInitCheckNeeded) {
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            ArrayList feversions = new ArrayList();
            feversions = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);

            if (feversions == null || feversions.size() <= 2) {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" +
                        targetHost + " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                return;
            }
            int version = (Integer) feversions.get(0);
            String cdbText = (String) feversions.get(1);
            if (cdbText.equalsIgnoreCase("true")) {
                isCDB = true;
            }
            // The multitenant flag is read only from version 12. A version of 11 leaves
            // isOracle12c false, so the pre-12c branch below returns on every later call.
            if (version >= 12) {
                isOracle12c = true;
                if (((String) feversions.get(2)).equalsIgnoreCase("true"))
                    isMultitenantDb = true;
            }
            isInitCheckNeeded = false;
        }
        // The status list is keyed like the version list, with index 2 as the database role and
        // index 3 as the open mode. A non-primary database in MOUNTED mode returns without
        // measures, and so does missing status. A primary, or a standby in any other mode, goes on
        // to the query.
        if (isDataguardEnabled == true) {
            Hashtable hash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            if (hash == null || hash.size() == 0)
                return;
            else {
                ArrayList resultList = (ArrayList) hash.get(reportingName + ":" + oraSid);
                if (resultList == null || resultList.size() <= 0)
                    return;
                else {
                    String databaseRole = (String) resultList.get(2);
                    String openMode = (String) resultList.get(3);
                    if (!databaseRole.equalsIgnoreCase("PRIMARY")) {
                        if (openMode.equalsIgnoreCase("MOUNTED")) {
                            return;
                        }
                    }
                }
            }
        }
        Connection con = null;
        Statement s = null;
        ResultSet rset = null;
        String queryStmt = "select type, paddr, saddr, state Process_state, dead_time dead_time_secs, num_blocked from v$dead_cleanup";
        System.out.println("OraDeadKilProcsTest===>       queryStmt \t" + queryStmt);
        try {
            if (!isOracle12c) {
                // The pre-12c and PDB branches share this throttle. With the counter at 0 the
                // first call logs and leaves it at 1. Calls two to four raise it to 4 without
                // logging. Call five sees 4 > 3, logs and resets, so the message repeats on calls
                // 1, 5, 9 and so on.
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                    logToErrorFile("INFO :", " OraDeadKilProcsTest support from Oracle12C onwards ", "targetHost:" + targetHost +
                            "  reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                    msgLogCounter = 0;
                }
                msgLogCounter++;
                return;
            }
            if (isMultitenantDb) {
                if (!isCDB) {
                    if (msgLogCounter > 3 || msgLogCounter == 0) {
                        logToErrorFile("INFO", "OraDeadKilProcsTest doesnot run for PDB : ", "targetHost:" + targetHost +
                                "  reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                }
            }
            con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);

            if (con == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost +
                        " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
                return;
            }
            try {
                // If statement creation fails, the connection is closed here and the method
                // returns. The finally block then calls closeConn again on the same connection,
                // which the helper tolerates.
                s = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraDeadKilProcsTest Failed to Create Statement targetHost:" +
                                targetHost + " reportingName :" + reportingName + " Port :" + this.portNo + " SID :" + this.oraSid,
                        e.toString());
                e.printStackTrace();
                closeConn(con);
                return;
            }

            rset = s.executeQuery(queryStmt);
            String paddr = "";
            String saddr = "";
            String type = "";
            String process_state = "";
            double dead_time_secs = 0;
            double block_num = 0;
            ArrayList list = null;

            if (rset == null)
                System.out.println("OraDeadKilProcsTest===>      rset==null     ");


            while (rset.next()) {
                list = new ArrayList();
                type = rset.getString(1);
                paddr = rset.getString(2);
                saddr = rset.getString(3);
                // The state is trimmed before matching. A null state throws, which ends the loop;
                // the generic catch logs it, and rows already recorded stay recorded.
                process_state = rset.getString(4).trim();
                dead_time_secs = rset.getDouble(5);
                block_num = rset.getDouble(6);
                // Rows without a type are skipped. Empty addresses become the literal NULL, so a
                // row with type PROCESS, no paddr and saddr ABC gets the key PROCESS_NULL_ABC.
                if (type == null || type.trim().length() == 0)
                    continue;
                else {
                    if (paddr == null || paddr.trim().length() == 0)
                        paddr = "NULL";
                    if (saddr == null || saddr.trim().length() == 0)
                        saddr = "NULL";
                    String uniqKey = type + "_" + paddr + "_" + saddr;//"type_paddr_saddr"
                    // State codes: UNSAFE TO ATTEMPT is 1, CLEANUP PENDING is 2, RESOURCES FREED
                    // is 3, RESOURCES FREED - PENDING ACK is 4, PARTIAL CLEANUP is 5, and any
                    // other text is -5. Each list holds the code, then the dead time in seconds,
                    // then the blocked count.
                    if (process_state.equalsIgnoreCase("UNSAFE TO ATTEMPT"))
                        list.add(new Double(1));
                    else if (process_state.equalsIgnoreCase("CLEANUP PENDING"))
                        list.add(new Double(2));
                    else if (process_state.equalsIgnoreCase("RESOURCES FREED"))
                        list.add(new Double(3));
                    else if (process_state.equalsIgnoreCase("RESOURCES FREED - PENDING ACK"))
                        list.add(new Double(4));
                    else if (process_state.equalsIgnoreCase("PARTIAL CLEANUP"))
                        list.add(new Double(5));
                    else
                        list.add(new Double(-5));

                    list.add(new Double(dead_time_secs));
                    list.add(new Double(block_num));
                    this.addNewMeasure(uniqKey, list);
                }
            }
            // Resources are closed here on the normal path and closed again in finally. Because
            // the helpers catch every exception, the second close never escapes the method.
            closeRset(rset);
            closeStmt(s);
            closeConn(con);
        } catch (SQLException se) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() Could not connect to the database targetHost:" +
                    targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, se.toString());
            System.out.println("OraDeadKilProcsTest==>  Could not connect to the database: " + se.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" +
                    targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
        } finally {
            try {
                closeRset(rset);
                closeStmt(s);
                closeConn(con);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Setting the parameter to null changes only this method's local copy. The caller's variable
     * still refers to the closed object. The same holds in closeStmt and closeConn.
     */
    void closeRset(ResultSet rset) {
        try {
            if (rset != null) {
                rset.close();
            }
            rset = null;
        } catch (Exception e) {
            rset = null;
        }
    }

    void closeStmt(Statement s) {
        try {
            if (s != null) {
                s.close();
            }
            s = null;
        } catch (Exception e) {
            s = null;
        }
    }

    void closeConn(Connection con) {
        try {
            if (con != null) {
                con.close();
            }
            con = null;
        } catch (Exception e) {
            con = null;
        }
    }

    /**
     * Runs a single collection from the command line. computeMeasures never reads the empty table
     * passed to it.
     */
    public static void main(String[] args) {
        Hashtable h = new Hashtable();
        OraDeadKilProcsTest fs = new OraDeadKilProcsTest(args);
        fs.computeMeasures(h);
    }
}
