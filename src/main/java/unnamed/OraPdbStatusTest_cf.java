/*
 * Collects the open state of each pluggable database from an Oracle instance and records one
 * four-value measure per returned row. computeMeasures keeps probing the server version until a
 * probe succeeds, caching whether the server is release 12 or later, a container database and
 * multitenant. These cached flags decide whether the query runs at all. When it runs, each row of
 * v$pdbs is normalised and passed to addNewMeasure. Both skip paths share msgLogCounter, so their
 * info messages are throttled together.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraPdbStatusTest_cf extends GenericTest {


    private String strDriver;
    private String strDbHost;
    private String strDbPort;
    private String strOraSid;
    private String strUserName;
    private String strPassword;
    private String strUrl;
    private String strQuery;
    private boolean isOracle12c = false;
    private boolean checkOracleVersion= true;
    private boolean isCDB = false;
    private boolean isMessageLogged=false;
    private boolean isMultitenantDb = false;
    private int msgLogCounter=0;


    public OraPdbStatusTest_cf(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        strDbHost = this.targetHost;
        strDbPort = this.portNo;
        strOraSid = getValueForParam("info");
        strUserName = getValueForParam("user");
        strPassword = getValueForParam("password");
        strDriver = "oracle.jdbc.driver.OracleDriver";
        // The URL uses the host:port:SID form, so the info parameter is used as an instance SID
        // rather than a service name.
        strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":" + strOraSid;
        // The column order here fixes the positions read in the row loop: 1 name, 2 open mode, 3
        // restricted flag, 4 open time.
        strQuery = "select name pluggable_database_name,open_mode , restricted Is_Pdb_Restricted, open_time from v$pdbs";
        setConfigInfoTestFlag(true);
        setSid(strOraSid);
    }


    @Override
	public void  computeMeasures(Hashtable configHash) {


        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        ArrayList listData = new ArrayList();
        // The version probe runs until it succeeds; the flag is cleared only when the probe
        // returns its three entries, so a failed probe is repeated on the next call.
        if (checkOracleVersion) {
             ArrayList resultList = ConnectionManager.checkOracleVersion(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
            if (resultList != null && resultList.size()>2) {
                checkOracleVersion = false;
                // The probe result is read by position: index 0 is an Integer major version, index
                // 1 the CDB flag as text and index 2 the multitenant option as text. The option is
                // only consulted on release 12 or later.
                int oracleVersion = ((Integer) resultList.get(0)).intValue();
                String cdbFlag = (String) resultList.get(1);
                if (cdbFlag.equalsIgnoreCase("true")) {
                    this.isCDB = true;
                }
                if (oracleVersion >= 12) {
                    isOracle12c = true;
                    String strDatabaseOption= (String) resultList.get(2);
                    if(strDatabaseOption.equalsIgnoreCase("true")){
                        isMultitenantDb = true;
                    }
                }
            }

        }

        // This branch also catches a failed probe, since isOracle12c is still false then. The
        // message is logged when the counter is 0 or above 3, then the counter is reset and
        // incremented. So call 1 logs and leaves 1, calls 2 to 4 stay silent and reach 4, and call
        // 5 logs again.
        if (!isOracle12c) {
            if(msgLogCounter>3 || msgLogCounter==0){
            logToErrorFile("INFO :",
                    " OraPdbStatusTest_cf support from Oracle12C onwards ",
                    "targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid);
                msgLogCounter=0;
            }
            msgLogCounter++;
            return;

        }
        
        // Skipped only when both flags are set, so rows are collected from a non-multitenant
        // instance or one not flagged as a CDB.
        if(isMultitenantDb && isCDB){
            if(msgLogCounter>3 || msgLogCounter==0){
                logToErrorFile("INFO",
                        "OraPdbStatusTest_cf doesnot run for CDB : ",
                        "targetHost:" + targetHost + "  reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid);
                        msgLogCounter=0;
            }
            msgLogCounter++;
            return;
        }

        // A null connection is logged and the finally block still runs, where the close helpers
        // ignore the null references.
        con = ConnectionManager.getOraServiceConn(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
        try {

            if (con == null) {
                logToErrorFile("Error  :",
                        entity,
                        "Connection is null" + " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid);

                return;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {

                logToErrorFile("Error :",
                        "OraCdbStatusTest_cf Failed to Create Statement" +
                                " targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid
                        , e.toString());
                e.printStackTrace();
                closeConn(con);
                return;
            }

            rs = stmt.executeQuery(strQuery);

            while (rs.next()) {
                ArrayList datalist = new ArrayList();
                String pluggableName = rs.getString(1);
                // All four columns are normalised the same way: null, empty or the text none in
                // any case becomes a dash. For example, a NULL open_time is reported as -.
                if (pluggableName == null || pluggableName.length() == 0 || pluggableName.equalsIgnoreCase("none")) {
                    pluggableName = "-";
                }

                String openMode = rs.getString(2);
                if (openMode == null || openMode.length() == 0 || openMode.equalsIgnoreCase("none")) {
                    openMode = "-";
                }
                String triState = rs.getString(3);
                if (triState == null || triState.length() == 0 || triState.equalsIgnoreCase("none")) {
                    triState = "-";
                }
                String state = rs.getString(4);
                if (state == null || state.length() == 0 || state.equalsIgnoreCase("none")) {
                    state = "-";
                }
                datalist.add(pluggableName);
                datalist.add(openMode);
                datalist.add(triState);
                datalist.add(state);
                
                // Three PDB rows give three measures per call; zero rows add nothing.
                addNewMeasure(datalist);
             }
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);

        } catch (Exception ex) {
            logToErrorFile("Error  :",
                    entity + " ComputeMeasures() exception while uploading" +
                     " reportingName :" + reportingName + " Port :" + portNo + " SID :" + strOraSid
                    , ex.toString());
            ex.printStackTrace();
        } finally {
            // On the success path these repeat the closes above, which has no effect on already
            // closed JDBC objects. On the exception path, and after the statement-creation
            // failure, they release what is still open.
            try {
                closeRs(rs);
                closeStmt(stmt);
                closeConn(con);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from close is swallowed without logging, unlike closeStmt and closeConn, which
     * print a stack trace.
     */
    private void closeRs(ResultSet rs) {
        if(rs!=null){
            try{
                rs.close();
                rs = null;
            }catch(Exception e){
            }
        }
    }

    private void closeStmt( Statement stmt){
        if(stmt!=null){
            try{
                stmt.close();
                stmt = null;
            }
            catch(Exception e){
                e.printStackTrace();
            }catch (Throwable th){
                th.printStackTrace();
            }
        }
    }

    private void closeConn(Connection con){
        if(con!=null){
            try{
                con.close();
                con = null;
            }
            catch(Exception e){
                e.printStackTrace();
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a single collection pass with an empty configuration table, using the command-line
     * arguments as test parameters.
     */
    public static void main(String[] args) {
        Hashtable configHash = new Hashtable();
        OraPdbStatusTest_cf oraPdbStatus = new OraPdbStatusTest_cf(args);
        oraPdbStatus.computeMeasures(configHash);
    }
}
