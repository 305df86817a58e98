/*
 * Collects an Oracle database's deferred-transaction queue as one count measure plus one detail
 * row per transaction. computeMeasures first caches Data Guard availability and version flags from
 * ConnectionManager, retrying until the version detail is found. It then skips 18c-and-later
 * databases and pluggable databases with throttled INFO messages, and skips non-primary instances
 * that are only mounted. Otherwise it queries sys.deftran, passes the row count to addNewMeasure
 * and stores each joined row in ddMeasures, which computeMeasures must fill before
 * OraDeferTransTest_DD reads it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDeferTransTest extends GenericTest {

    public String  username = "";
    public String  password = "";
    public String  oraSid = "";

    /**
     * Detail rows from the latest computeMeasures call, one string per deferred transaction;
     * replaced by a new list at the start of every call, so it stays empty whenever that call
     * returns before querying.
     */
    public ArrayList ddMeasures=new ArrayList();
    /**
     * Shared by all instances and filled lazily in the constructor; sync0 is the lock object
     * guarding that first fill.
     */
    private static String fieldSep = new String("");
    private static String sync0 = new String("sync");

    private boolean isOracle12c = false;
    private boolean isCDB       = false;
    /**
     * Throttles repeated INFO messages for the skipped cases; see computeMeasures for the
     * resulting spacing.
     */
    private int msgLogCounter = 0;

    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled=false;
	
    /**
     * Stays true until version detail is found, so the Data Guard and version lookups repeat on
     * each call until they succeed.
     */
    private boolean isInitCheckNeeded = true;
	private boolean  isOracle18cAndAbove = false;		    

    public OraDeferTransTest (String argv[]) {
        super(argv);

        setMeasureCount(1);
        // Falls back to the "user" parameter when "username" is absent; afterwards null, "NULL" or
        // "none" in any case all mean an empty value.
        username = getValueForParam("username");
        if(username == null)
            username = getValueForParam("user");
        
        password = getValueForParam("password");
        oraSid   = getValueForParam("info");
        isNewDynamicInfoTest = true;
        if ((username == null) || (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")))
                username = "";
        if ((password == null) || (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")))
                password = "";
        if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")))
                oraSid = "";
        setSid(oraSid);

        // Double-checked so that, when several instances are built at once, only one fetches the
        // separator from the agent info while none has been stored yet.
        if (fieldSep.length() == 0) {
            synchronized (sync0) {
                if (fieldSep.length() == 0)
                    fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
            }
        }

    } 

    @Override
    public void computeMeasures(Hashtable allSnapShots) {
        ddMeasures = new ArrayList();

        if (isInitCheckNeeded) {	
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            ArrayList tmpArlst = new ArrayList();
            // Expected layout: index 0 an Integer major version, 1 the CDB flag as text, 2 the
            // multitenant flag as text; fewer than three entries counts as a failure.
            tmpArlst = ConnectionManager.getOracleVersionDetail(reportingName + ":" + oraSid);
            if (tmpArlst != null && tmpArlst.size() > 2) {
                    int  oraversion =  (Integer)tmpArlst.get(0);
                    String isCDBStr = (String)tmpArlst.get(1);
                    if (isCDBStr.equalsIgnoreCase("true")) {
                            isCDB = true;
                    }
                    if ( oraversion >= 12) {
                            isOracle12c = true;
                            String isMultitenantStr = (String)tmpArlst.get(2);
                            if (isMultitenantStr.equalsIgnoreCase("true")) {
                                    isMultitenantDb = true;
                            }
                    }
					
					if (oraversion >= 18) {
						 isOracle18cAndAbove = true;
					}

                    isInitCheckNeeded = false;
             }
             else {
                     logToErrorFile("Error  :",entity,  "Failed to find the Oracle version detail for targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
            }
        }
		
		if (isOracle18cAndAbove) {			 
			 // The counter is reset to 0 on logging and then incremented, so the message appears
			 // on calls 1, 7, 13 and so on: once every six calls.
			 if (msgLogCounter > 5 || msgLogCounter == 0) {
				 logToErrorFile ("INFO", "OraDeferTransErrTest doesnot run from oracle version 18c onwards : " ,  "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
				 msgLogCounter = 0;
			}
			msgLogCounter ++;
			return;
		}

        if (isDataguardEnabled) {		
            Hashtable htResult = ConnectionManager.getDataGuardStatus(entity, targetHost, portNo, oraSid, username, password, debug, reportingName);
            if (htResult == null || htResult.size() == 0 ) {
                return; // No data received.
            }

            // Status rows are keyed by reportingName:oraSid; index 2 holds the database role and
            // index 3 the instance status.
            ArrayList arlst = (ArrayList)htResult.get(reportingName + ":" + oraSid);
            if (arlst == null || arlst.size() <= 0 ) {
                return; 
            }

            String  databaseRole  = (String) arlst.get(2);
            String  instanceStatus = (String) arlst.get(3);
            // A non-primary instance that is only MOUNTED is skipped; a primary, or a standby in
            // any other state, falls through to the query.
            if (!databaseRole.equalsIgnoreCase("PRIMARY") && instanceStatus.equalsIgnoreCase("MOUNTED")) {
                    return;
                } 
            } // end of isDataguardEnabled
			
        Connection con = null;
        Statement stmt = null;
        ResultSet rs   = null;

        // Rows come newest first, with start_time rendered as text in month/day/year 24-hour form
        // so it can be joined directly into a detail line.
        String queryStmt = "select deferred_tran_id, delivery_order, destination_list, " 
                            + "to_char(start_time,'mm/dd/yyyy HH24:MI:SS') as Stime from sys.deftran order by start_time desc";

        try {
            System.out.println("        queryStmt          \t" + queryStmt);

            if(isMultitenantDb && !isCDB) {
                // Same throttling as above but with a limit of 3, so this message appears on calls
                // 1, 5, 9 and so on.
                if (msgLogCounter > 3 || msgLogCounter == 0) {
                     logToErrorFile ("INFO", "OraDeferTransTest doesnot run for PDB : " ,  "targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                     msgLogCounter = 0;
                }
                msgLogCounter ++;
                return ;
            }
            con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
            if (con == null) {
                logToErrorFile("Error  :",entity, "Connection is null targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid);
                return ;
            }
            try {
                stmt = con.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :" , "OraDeferTransTest Failed to Create Statement targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
                e.printStackTrace();
                // Closes the connection before returning; the finally block still runs after this
                // return and repeats the close.
                try {
                        if (con != null) con.close();
                    } catch (Exception e1) {
                }
                return  ;
            }

            rs = stmt.executeQuery(queryStmt);

            // Counted as a double because the measure list passed to addNewMeasure holds Double
            // values.
            double ddf = 0.0;
            String DEFERRED_TRAN_ID = "";
            String delivery_order = "";
            String dest_list = "";
            String ssTime = "";
            String endTime = "";
            while (rs.next()) {
                ddf++;
                DEFERRED_TRAN_ID = rs.getString("deferred_tran_id");
                delivery_order = rs.getString("delivery_order");
                dest_list = rs.getString("destination_list");
                ssTime = rs.getString("Stime");

                // Each null or blank column becomes "-" so every detail line keeps four fields;
                // for example a row with no destination list yields id, order, "-" and time.
                if(DEFERRED_TRAN_ID == null || DEFERRED_TRAN_ID.trim().length() == 0)
                    DEFERRED_TRAN_ID = "-";

                if(delivery_order == null || delivery_order.trim().length() == 0)
                    delivery_order = "-";
				
				if(dest_list == null || dest_list.trim().length() == 0)
                    dest_list = "-";
				
				if(ssTime == null || ssTime.trim().length() == 0)
                    ssTime = "-";
				
                String linestr = DEFERRED_TRAN_ID + fieldSep + delivery_order + fieldSep + dest_list + fieldSep + ssTime ;
                ddMeasures.add(linestr);
            }
            System.out.println("OraDeferTransTest: Number of transactions " + ddf);

            ArrayList key18Pts = new ArrayList();
            key18Pts.add(new Double(ddf));
            // Exactly one value is added, matching setMeasureCount(1) in the constructor; with no
            // rows the measure is 0.0.
            addNewMeasure(key18Pts);

            // Closed here on success and again in finally on every path; JDBC close on an already
            // closed object has no effect.
            closeRset(rs);
            closeStmt(stmt);
            closeConn(con);
        } catch (SQLException se) {
            logToErrorFile("Error :" , "OraDeferTransTest Could not connect to the database: targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, se.toString());
            System.out.println("[OraDeferTransTest] Could not connect to the database: " + se.getMessage());
        } catch (Exception e) {
            logToErrorFile("Error :" , "OraDeferTransTest compute Measure() targetHost:" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
            logToErrorFile("[OraDeferTransTest] compute Measure()", "Exception while uploading ", e.toString());
        } finally {
             try {
                     closeRset(rs);
                     closeStmt(stmt);
                     closeConn(con);
             } catch(Exception e) {
                     e.printStackTrace();
             }
        }
    } // end of computeMeasures()

     // The function to close the resultset
     void closeRset(ResultSet resultSet) {
            // Swallows any close failure so the caller goes on to close its remaining resources.
            try {
                    if (resultSet != null) {
                            resultSet.close();
                            resultSet = null;
                    }
                } catch (Exception e) {
                     resultSet = null;
            }
    }

    // The function to close the Statement
    void closeStmt(Statement statement) {
            try {
                    if (statement != null) {
                            statement.close();
                            statement = null;
                    }
                } catch (Exception e) {
                     statement = null;
            }
    }

    // The function to close the Connection
    void closeConn(Connection connection) {
            try {
                    if (connection != null) {
                            connection.close();
                            connection = null;
                    }
                } catch (Exception e) {
                     connection = null;
            }
    }

    public static void main(String args[]) {
        // Runs one collection from command-line arguments with an empty snapshot table, which
        // computeMeasures does not read.
        OraDeferTransTest st = new OraDeferTransTest(args);
        Hashtable h = new Hashtable();
        st.computeMeasures(h);
    }

} // end OraDeferTransTest
