/*
 * Reports one status value per tablespace by reading dba_tablespaces and adding a measure keyed by
 * the tablespace name. The constructor reads the user, password and SID, treating "NULL"/"none" as
 * empty. computeMeasures repeats the version and Data Guard checks on each call until the version
 * detail is found. It skips a mounted non-primary database and a multitenant CDB, and otherwise
 * chooses a service or plain connection before mapping each status string to a number.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *
 *         Test script to check the status of all tablespaces.
 *         Currently the following mapping is used--
 *         ONLINE-100
 *         READ_ONLY-10
 *         READ_WRITE-20
 *         OFFLINE-0
 */

public class OraTsStatusTest extends GenericTest {

    String username = null;
    String password = null;
    String oraSid = null;

    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Throttles the "does not run for CDB" message so it is not logged on every call.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;

    private boolean isDataguardEnabled = false;
    private boolean isInitCheckNeeded = true;

    public OraTsStatusTest(String[] args) {
        super(args);
        //num measurements.
        setMeasureCount(1);

        // Unlike the transaction test, only the "user" parameter is read here; there is no
        // "username" fallback.
        username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");

        if ((username == null) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
            username = "";
        if ((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
            password = "";

        if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")))
            oraSid = "";

        setSid(oraSid);

        isNewDynamicInfoTest = true;

    }

    public void computeMeasures(Hashtable procInfo) {
        if (isInitCheckNeeded) {

            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(
                    entity, targetHost, portNo, oraSid, username, password,
                    debug, reportingName);

            // To check if dataguard is enabled in Oracle and also for Oracle version >
            // 12c
            ArrayList<Object> oraVerDetail = new ArrayList<Object>();
            oraVerDetail = ConnectionManager.getOracleVersionDetail(reportingName
                    + ":" + oraSid);

            // At least three entries are needed: a major version (Integer), then CDB and
            // multitenant flags as "true"/"false" strings.
            if (oraVerDetail != null && oraVerDetail.size() > 2) {
                int majorver = (Integer) oraVerDetail.get(0);
                String cdb = (String) oraVerDetail.get(1);
                if (cdb.equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                if (majorver >= 12) {
                    isOracle12c = true;
                    // To determine the database is Multitenant or not
                    String multiTen = (String) oraVerDetail.get(2);
                    if (multiTen.equalsIgnoreCase("true")) {
                        isMultitenantDb = true;
                    }
                }
                // Until this runs, each call repeats the Data Guard check and the version lookup,
                // and goes on with all flags still false.
                isInitCheckNeeded = false;
            } else {
                logToErrorFile("Error  :", entity,
                        "Failed to find the Oracle version detail for targetHost:"
                                + targetHost + " reportingName :" + reportingName
                                + " Port :" + portNo + " SID :" + oraSid);
            }
        }

        if (isDataguardEnabled) {
            Hashtable infoh = ConnectionManager.getDataGuardStatus(entity,
                    targetHost, portNo, oraSid, username, password, debug,
                    reportingName);

            if (infoh == null || infoh.size() == 0) {
                return;
            }
            ArrayList rol = (ArrayList) infoh.get(reportingName + ":"
                    + oraSid);
            if (rol == null || rol.size() <= 0) {
                return;
            }
            // Skip a mounted database that is not the primary
            String role = (String) rol.get(2);
            String dbMode = (String) rol.get(3);
            // Example: a standby in MOUNTED mode returns with no measures; a primary, or a standby
            // that is open, continues.
            if (!role.equalsIgnoreCase("PRIMARY")
                    && dbMode.equalsIgnoreCase("MOUNTED")) {
                return;
            }
        }

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        String query = "select tablespace_name,status from dba_tablespaces";

        try {
            // A multitenant CDB root is skipped entirely. A multitenant pluggable database uses
            // the service connection, and everything else uses the plain SID connection.
            if (isMultitenantDb) {
                if (isCDB) {
                    // Trace: the counter is 0 on the first call, so it logs, resets to 0 and
                    // increments to 1. Calls 2 to 4 raise it to 4. Call 5 sees 4 > 3, so it logs
                    // again and resets. The message therefore appears on calls 1, 5, 9 and so on.
                    if (msgLogCounter > 3 || msgLogCounter == 0) {
                        logToErrorFile("INFO",
                                "OraTsStatusTest doesnot run for CDB : ",
                                "targetHost:" + targetHost + " reportingName :"
                                        + reportingName + " Port :" + portNo
                                        + " SID :" + oraSid);
                        msgLogCounter = 0;
                    }
                    msgLogCounter++;
                    return;
                } else {
                    conn = ConnectionManager.getOraServiceConn(entity,
                            targetHost, portNo, oraSid, username, password,
                            debug);
                }
            } else {
                conn = ConnectionManager.getConnection(entity, targetHost, portNo,
                    oraSid, username, password, debug);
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
                        "OraTsStatusTest Failed to Create Statement targetHost:"
                                + targetHost + "  reportingName :"
                                + reportingName + " Port :" + portNo
                                + " SID :" + oraSid, ex.toString());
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

            rs = st.executeQuery(query);
            String stateKey = null, oraState = null;
            String      mname="";
            String TSName="";
            // The variable is declared outside the loop, so an unrecognised status reuses the
            // previous row's value. Example: ONLINE (100) followed by an unknown status gives 100
            // again in active mode.
            double measure =0;
            while (rs.next()) {
                TSName = rs.getString(1);
                oraState = rs.getString(2);

                ArrayList values = new ArrayList();
                // Status strings are matched without regard to case, and the read-only and
                // read-write forms contain a space.
                if( oraState.equalsIgnoreCase("online") ) {
                    measure = 100 ;
                    values.add( new Double(measure));
                }
                else if( oraState.equalsIgnoreCase("read only") ) {
                    measure = 10;
                    values.add( new Double(measure));
                }
                else if( oraState.equalsIgnoreCase("read write") ) {
                    measure = 20;
                    values.add( new Double(measure));
                }
                else if( oraState.equalsIgnoreCase("offline") ) {
                    measure = 0;
                    values.add( new Double(measure));
                }
                else { // For unknown status
                    // In passive mode an unrecognised status is reported as -5 instead of reusing
                    // the previous value.
                    if( isPassive ) {
                        measure = -5;
                    }
                    values.add( new Double(measure));
                }
                System.out.println("[OraTsStatusTest] INFO NAME ==>"+TSName+"==measure==>"+values);
                // Each tablespace becomes its own measure, keyed by its name, holding one value.
                addNewMeasure( TSName,values);
            }
            // Each close is wrapped separately so that one failing close does not stop the others.
            try{rs.close();} catch(Exception ee) {}
            try{st.close();} catch(Exception ee) {}
            try{conn.close();} catch(Exception ee) {}
        } catch (Exception add) {

            logToErrorFile("Error  :",
                    entity
                            + " ComputeMeasures() exception while uploading targetHost:"
                            + targetHost + "  reportingName :" + reportingName
                            + " Port :" + portNo + " SID :" + oraSid,
                    add.toString());
            add.printStackTrace();

            // rs or st may still be null here, for example if the connection step threw; the empty
            // catches absorb the resulting NullPointerException.
            try {
                rs.close();
            } catch (Exception sex) {
            }

            try {
                st.close();
            } catch (Exception sex) {
            }

            try {
                conn.close();
            } catch (Exception sex) {
            }
        }

    }

    /**
     * A single standalone run with an empty process table.
     */
    public static void main(String[] args) {
        OraTsStatusTest oraUserActiveSession = new OraTsStatusTest(args);
        Hashtable procInfo = new Hashtable();
        oraUserActiveSession.computeMeasures(procInfo);
    }
}
