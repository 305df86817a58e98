/*
 * Reports the Oracle Data Guard configuration as four numeric measures and records role changes as
 * detail lines. After a one-time version and availability check, each computeMeasures call reads
 * the Data Guard status (protection mode, database id, role, open mode) and encodes the protection
 * mode, role and open mode as numbers. prevDbRole and prevDbOpenMode keep the previous run's
 * values so a role switch between runs can be detected. On a switch a line is added to
 * ddDataGuardList, which OraDgTest_DD reads and freeTest clears.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraDgTest extends GenericTest {
    private String oraSid = "";
    private String username = "";
    private String password = "";
    private static String fieldSep = new String("");
    private static String sync0 = new String("x");
    /**
     * Public so that OraDgTest_DD can read it; it is replaced with a fresh list on every run that
     * passes the Data Guard check.
     */
    public ArrayList ddDataGuardList = new ArrayList();

    /**
     * Empty until the first successful read, which keeps the first run from reporting a role
     * change.
     */
    private String prevDbRole = "";
    private String prevDbOpenMode = "";

    private boolean isDataguardEnabled = false;
    private int msgLogCounter = 0;
    private boolean isOracle12c = false;
    private boolean isCDB = false; // Container Database (CDB)
    private boolean isMultitenantDb = false;
    /**
     * Stays true until a version lookup succeeds, so a failed lookup is tried again on the next
     * run.
     */
    private boolean isInitCheckNeeded = true;

    public boolean isOracleOnCloud = false;

    /**
     * Reads the same parameters as OraDgStatsTest, with the same fallbacks, NULL/none handling and
     * cloud_hosted rule.
     */
    public OraDgTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);

        username = getValueForParam("username");
        if(username==null) {
            username = getValueForParam("user");
        }

        password = getValueForParam("password");
        oraSid = getValueForParam("info");

        if(oraSid == null) {
            oraSid =  getValueForParam("oracle_sid");
        }

        String cloudHostStr = getValueForParam("cloud_hosted");
        if((username == null) || (username.equalsIgnoreCase("NULL") || (username.equalsIgnoreCase("none"))))
            username = "";

        if((password == null) || (password.equalsIgnoreCase("NULL") || (password.equalsIgnoreCase("none"))))
            password = "";

        if((oraSid == null) || (oraSid.equalsIgnoreCase("NULL") || (oraSid.equalsIgnoreCase("none"))))
            oraSid = "";

        if ((cloudHostStr != null) && ((cloudHostStr.trim().equalsIgnoreCase("true")) || (cloudHostStr.trim().equalsIgnoreCase("yes")) || (cloudHostStr.trim().equalsIgnoreCase("y")))) {
            /* Database hosted on cloud: no SID is set for such instances */
            isOracleOnCloud = true;
        }

        if (!isOracleOnCloud) {
            setSid(oraSid);
        }
        isNewDynamicInfoTest = true;

        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0) {
                    fieldSep = new EgTesterInfo("agent").getDDSeparator1();;
                }
            }
        }
        needAgentlessDD = true;
    }

    public void computeMeasures(Hashtable pHash) {
        // to get the generic info about	(cdb, multitenant db, version)
        if(isInitCheckNeeded){

            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,
                    targetHost, portNo, oraSid, username, password, debug,reportingName);

            ArrayList _oracleVersionResult = new ArrayList();
            _oracleVersionResult = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            // A list with fewer than three elements is logged as a failure, and the run ends
            // before any measures are computed.
            if((_oracleVersionResult != null) && (_oracleVersionResult.size() > 2)){
                int oracleVersion = (Integer)_oracleVersionResult.get(0);
                if (((String)_oracleVersionResult.get(1)).equalsIgnoreCase("true")) {
                    isCDB = true;
                }
                if(oracleVersion >= 12){
                    isOracle12c = true;
                    // MultiTenant is only available for 12c version onwards
                    if(((String)_oracleVersionResult.get(2)).equalsIgnoreCase("true")){
                        isMultitenantDb = true;
                    }
                }
            } else {
                logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for " +
                        "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return;
            }

            isInitCheckNeeded = false;
        }

        if(!isDataguardEnabled) {
            // Logs on the 1st, 5th, 9th run without Data Guard: a counter of 0 or above 3 logs and
            // restarts, then every run adds one.
            if( msgLogCounter > 3 || msgLogCounter == 0 ){
                logToErrorFile("INFO","OraDgTest will run only for " +
                        " Data guard enabled Oracle database  ",
                        "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                msgLogCounter = 0 ;
            }
            msgLogCounter = msgLogCounter + 1 ;
            return;
        }

        ddDataGuardList = new ArrayList();
        ArrayList dgResList = new ArrayList();
        String protectionMode = "";
        String databaseId = "";
        String databaseOpenMode = "";
        String databaseRole = "";

        // Defaults: protection mode not NONE (0), role and open mode unknown (-5), and no role
        // change (0).
        double protection_mode_none = 0;
        double databaseRoleValue =  -5 ;
        double databaseOpenModeValue = -5 ;
        double databaseRoleChangedValue = 0;


        ArrayList measureList=new ArrayList();

        // get Data guard information
        Hashtable dataGuardHash = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username,
                password, debug,reportingName);

        // Without status data the run ends with no measures and an empty detail list.
        if((dataGuardHash == null) || (dataGuardHash.size() == 0))
            return;

        // (_protection_mode, _database_id, _database_role, _open_mode)
        dgResList = (ArrayList) dataGuardHash.get(reportingName + ":" + oraSid);
        if((dgResList != null) && (dgResList.size() > 0)){
            protectionMode = (String)dgResList.get(0);
            databaseId = (String)dgResList.get(1);
            databaseRole = (String)dgResList.get(2);
            databaseOpenMode = (String)dgResList.get(3);
            try {

                if (protectionMode.equalsIgnoreCase("NONE")) {
                    protection_mode_none = 1;
                }

                // PRIMARY gives 0, PHYSICAL STANDBY 1, LOGICAL STANDBY 2 and SNAPSHOT STANDBY 3;
                // any other role keeps -5.
                if(databaseRole.equalsIgnoreCase("PRIMARY")){
                    databaseRoleValue = 0;
                }  else if(databaseRole.equalsIgnoreCase("PHYSICAL STANDBY")){
                    databaseRoleValue = 1;
                } else if(databaseRole.equalsIgnoreCase("LOGICAL STANDBY")){
                    databaseRoleValue = 2;
                } else if(databaseRole.equalsIgnoreCase("SNAPSHOT STANDBY")){
                    databaseRoleValue = 3;
                }


                // MOUNTED gives 0, READ WRITE 1, READ ONLY 2 and READ ONLY WITH APPLY 3; any other
                // open mode keeps -5.
                if(databaseOpenMode.equalsIgnoreCase("MOUNTED")){
                    databaseOpenModeValue = 0;
                }  else if(databaseOpenMode.equalsIgnoreCase("READ WRITE")){
                    databaseOpenModeValue = 1;
                } else if(databaseOpenMode.equalsIgnoreCase("READ ONLY")){
                    databaseOpenModeValue = 2;
                } else if(databaseOpenMode.equalsIgnoreCase("READ ONLY WITH APPLY")){
                    databaseOpenModeValue = 3;
                }


                // If the role differs, without regard to case, from a non-empty previous role, the
                // role-changed measure becomes 1 and a detail line is built.
                if ((prevDbRole != null) && (prevDbRole.length() > 0)) {
                    // Log to DD if Database role is changed
                    if (!databaseRole.equalsIgnoreCase(prevDbRole)) {
                        databaseRoleChangedValue = 1;

                        String db_role_old = "";
                        String db_role_new = "";

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String ddTime = sdf.format(new Date(System.currentTimeMillis()));
                        // The line joins four fields with fieldSep: the database id, the previous
                        // open mode, the current open mode and a yyyy-MM-dd HH:mm:ss timestamp.
                        String ddStr = databaseId + fieldSep + prevDbOpenMode + fieldSep  +
                                databaseOpenMode  + fieldSep + ddTime ;

                        ddDataGuardList.add(ddStr);
                    }
                }

                // Saved only after the encoding succeeds, so the next run compares against this
                // one.
                prevDbRole = databaseRole;
                prevDbOpenMode = databaseOpenMode;

                // Order: protection-mode-NONE flag, role code, open-mode code, role-changed flag.
                measureList.add(new Double(protection_mode_none));
                measureList.add(new Double(databaseRoleValue));
                measureList.add(new Double(databaseOpenModeValue));
                measureList.add(new Double(databaseRoleChangedValue));

                addNewMeasure(measureList);

            } catch (Exception ex) {
                // A null protection mode, role or open mode fails before the previous values are
                // saved, so the run adds no measures and the next run compares against the older
                // role.
                ex.printStackTrace();
                logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading"
                        + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, ex.toString());
            }
        }

    }

    private void closeRs(ResultSet rs){
        if(rs != null){
            try{
                rs.close();
                rs = null;
            }catch(Exception e){}
        }
    }
    private void closeStmt(Statement stmt){
        if(stmt != null){
            try{
                stmt.close();
                stmt = null;
            }catch(Exception e){
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    private void closeConn(Connection conn){
        if(conn != null){
            try{
                conn.close();
                conn = null;
            }catch(Exception e){
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    /**
     * Drops the detail lines gathered by the last run.
     */
    public void freeTest() {
        ddDataGuardList = new ArrayList();
    }

    public static void main(String[] args) {
        OraDgTest obj = new OraDgTest(args);
        Hashtable h = new Hashtable();
        obj.computeMeasures(h);
    }
}
