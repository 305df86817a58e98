/*
 * Reads refresh statistics for every materialized view visible in dba_mview_analysis and reports
 * two numbers per view, keyed as owner:mview_name: minutes since the last refresh and the duration
 * of that refresh in seconds. Each run first does one-time checks: Data Guard availability and the
 * Oracle version. These repeat on each run until the version detail is found. If Data Guard is
 * enabled, each run then checks the database role and skips a mounted standby. A multitenant
 * container database is skipped, with a throttled log message. Otherwise the run connects, queries
 * and adds one measure per row.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraMtrlzdVwTest extends GenericTest {

    public String username = "";
    public String password = "";
    public String oraSid = "";
    /**
     * Set once the major version read from the version detail is 12 or higher.
     */
    private boolean isOracle12c = false;
    /**
     * Taken from the second element of the version detail, whatever the version.
     */
    private boolean isCDB = false;

    /**
     * Counts skipped runs against a CDB. A message is logged when the count is 0 or above 3, then
     * reset and incremented, so the 1st, 5th, 9th… skipped runs log.
     */
    private int msgLogCounter = 0;
    /**
     * Only set when the version is 12 or higher and the third version-detail element is "true".
     */
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Cleared only after a version detail with more than two elements is read; until then the Data
     * Guard and version checks run again on every call.
     */
    private boolean isInitCheckNeeded = true;

    public OraMtrlzdVwTest(String[] strArgs) {
        super(strArgs);
        setMeasureCount(2); // For changing maximum number of metrics
        username = getValueForParam("username");
        // The "user" parameter is a fallback read only when "username" is absent.
        if (username == null)
            username = getValueForParam("user");

        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        isNewDynamicInfoTest = true;
        // Blank-out happens after the fallback, so a "username" of "none" becomes empty instead of
        // falling back to "user".
        if ((username == null) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")))
            username = "";
        if ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")))
            password = "";
        if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")))
            oraSid = "";
        setSid(oraSid);
    }



    public void computeMeasures(Hashtable arg) {


        if(isInitCheckNeeded){

            // The result is stored on every call while the init check is pending, so a later
            // successful check can change it.
            boolean isDG = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            isDataguardEnabled = isDG;

            ArrayList resultSet=new ArrayList();
            resultSet = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            // At least three elements are required even below version 12. Element 0 is the Integer
            // major version, and elements 1 and 2 are "true"/other flags for CDB and multitenant.
            if (resultSet != null && resultSet.size() > 2) {
                int majVer = ((Integer) resultSet.get(0)).intValue();
                String isCdbString = (String) resultSet.get(1);
                if (isCdbString.equalsIgnoreCase("true"))
                    isCDB = true;
                if (majVer >= 12) {
                    isOracle12c = true;
                    String isMtDb = (String) resultSet.get(2);
                    if (isMtDb.equalsIgnoreCase("true"))
                        isMultitenantDb = true;
                }
                isInitCheckNeeded = false;
            } else {
              logToErrorFile("Error  :", entity, "Failed to find the Oracle version detail for targetHost:" + targetHost +" reportingName :" + reportingName +" Port :" + portNo + " SID :" + oraSid );
            }

        }


        if(isDataguardEnabled){
            // The status list for this reportingName:oraSid holds the role at index 2 and the open
            // mode at index 3. A missing or empty status ends the run with no measures.
            Hashtable dgResultSet =ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug,reportingName);
            if(dgResultSet==null || dgResultSet.size()==0){
             return;
            }
            ArrayList dgStatus = (ArrayList) dgResultSet.get(reportingName+":"+oraSid);
            if(dgStatus==null || dgStatus.size() <=0){
              return;
            }
            String dbRole=(String) dgStatus.get(2);
            String openMode=(String) dgStatus.get(3);
            // a non-primary database that is only mounted is skipped
            if(!dbRole.equalsIgnoreCase("PRIMARY") && openMode.equalsIgnoreCase("MOUNTED")){
                 return;
            }
        }



        Connection connection = null;
        Statement statement = null;
        ResultSet rs = null;



        // Column 3 turns the day difference into minutes, e.g. 0.5 days → 0.5*24*60 = 720.00.
        // Column 4 uses fullrefreshtim unless it is 0, then increfreshtim, e.g. (0, 12) → 12.
        String queryStmt = "select owner,mview_name,round(((sysdate-last_refresh_date)*24*60),2) as Interval_time_mins,decode(fullrefreshtim,0,increfreshtim,fullrefreshtim) last_refresh_duration_secs from dba_mview_analysis";
        System.out.println("         queryStmt       " + queryStmt);
        String owner = "";
        String mview_name = "";
        String interval_time_mins = "";
        String last_refresh_duration_secs = "";


        try{

            // Multitenant non-CDB databases connect through getOraServiceConn, and all others
            // through getConnection.
            if (isMultitenantDb){
                if (isCDB){

                    if(msgLogCounter > 3 || msgLogCounter==0){
                        logToErrorFile("INFO","[OraMtrlzdVwTest] doesnot run for CDB : ", "targetHost:" + targetHost +" reportingName :" + reportingName +" Port :" + portNo + " SID :" + oraSid );
                        msgLogCounter=0;
                    }
                    msgLogCounter=msgLogCounter+1;
                    return;
                }


                connection = ConnectionManager.getOraServiceConn(entity, targetHost, portNo, oraSid, username, password, debug);
                    }else{
                        connection = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
                    }
            // Without a connection the run ends with an error log and no measures.
            if (connection == null) {
                logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost +" reportingName :" + reportingName +" Port :" + portNo + " SID :" + oraSid );
                return;
            }

            try {
                statement = connection.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :", "OraMtrlzdVwTest Failed to Create Statement" +  " targetHost:" + targetHost +" reportingName :" + reportingName +" Port :" + portNo + " SID :" + oraSid, e.toString() );
                e.printStackTrace();
                // The connection is closed here because the early return skips the normal close
                // sequence.
                closeConn(connection);
                return;
            }


            rs = statement.executeQuery(queryStmt);
            String key = "";
            interval_time_mins = "";



            // Each row becomes its own measure. Rows with the same owner and name would produce
            // the same key.
            while (rs.next()) {
                ArrayList oratotallist = new ArrayList();
                owner = rs.getString(1);
                mview_name = rs.getString(2);
                key = owner + ":" + mview_name;
                interval_time_mins = rs.getString(3);
                last_refresh_duration_secs = rs.getString(4);
                // A SQL NULL, as when last_refresh_date is null, is reported as the value -5.
                if (interval_time_mins == null || interval_time_mins.length() < 0) {
                    interval_time_mins = "-5";
                }
                if (last_refresh_duration_secs == null || last_refresh_duration_secs.length() < 0) {
                    last_refresh_duration_secs = "-5";
                }

                // Each value parses separately; one that fails is printed and left out, so the
                // list can hold fewer than two numbers.
                try {
                    oratotallist.add(new Double(interval_time_mins));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    oratotallist.add(new Double(last_refresh_duration_secs));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (oratotallist != null) {
                    System.out.println("info --> " + key + " measures -> " + oratotallist);
                    // Adds the row's measure under the owner:mview_name key.
                    addNewMeasure(key, oratotallist);
                }

            }//close rs

            closeRset(rs);
            closeStmt(statement);
            closeConn(connection);
        } catch (SQLException er) {
            System.out.println("Could not connect to the database: " + er.getMessage());
            logToErrorFile("Error  :", entity + " ComputeMeasures() Could not connect to the database targetHost:" + targetHost +" reportingName :" + reportingName +" Port :" + portNo + " SID :" + oraSid, er.toString() );
            er.printStackTrace();
        } catch (Exception e) {
            logToErrorFile("Error  :", entity + " ComputeMeasures() exception while uploading targetHost:" + targetHost +" reportingName :" + reportingName +" Port :" + portNo + " SID :" + oraSid, e.toString() );
            e.printStackTrace();
        } finally {
                    // Runs after every path, including early returns inside the try, so resources
                    // opened so far are released.
                    try{
                        closeRset(rs);
                        closeStmt(statement);
                        closeConn(connection);
                    }catch(Exception e2){
                        e2.printStackTrace();
                    }
        }

    }

     void closeRset(ResultSet rs) {
        // Close failures are swallowed so cleanup continues with the next resource.
        try {
            if (rs != null)
                rs.close();
            rs = null;
        } catch (Exception ex) {
            rs = null;
        }
    }

    /**
     * Release db object
     * @param st Statement to close, may be null
     */
    void closeStmt(Statement st) {
        try {
            if (st != null)
                st.close();
            st = null;
        } catch (Exception ex) {
            st = null;
        }
    }

    /**
     * Release Connection object
     * @param cn Connection to close, may be null
     */
    void closeConn(Connection cn) {
        try {
            if (cn != null)
                cn.close();
            cn = null;
        } catch (Exception ex) {
            cn = null;
        }
    }

    /**
     * Runs one collection from the command line with an empty argument table.
     */
    public static void main(String[] strArgs) {
        OraMtrlzdVwTest jobj = new OraMtrlzdVwTest(strArgs);
        Hashtable arg = new Hashtable();
        jobj.computeMeasures(arg);
    }
}
