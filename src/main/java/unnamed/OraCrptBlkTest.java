/*
 * Reports corrupt Oracle data blocks per data file. computeMeasures joins
 * v$database_block_corruption with v$datafile, sums the corrupt block counts of each file into one
 * measure, and adds a Summary measure holding the number of affected files. On the first
 * successful call it loads Data Guard availability and version details into instance flags, and
 * later calls reuse them. A mounted standby that is not primary, or a multitenant container
 * database, is skipped. Per-row detail strings are kept in the public ht_DD table, keyed by data
 * file name, for OraCrptBlkTest_DD to read, and freeTest resets that table.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraCrptBlkTest extends GenericTest {

    /**
     * Connection credentials and SID are read in the constructor; a missing value, or the literal
     * NULL or none in any case, becomes an empty string.
     */
    public String username = "";
    public String password = "";
    public String oraSid = "";

    /**
     * Each value is a list of strings holding file number, block count, start block, detection SCN
     * and corruption type, joined with fieldSep; computeMeasures only adds to it and freeTest
     * replaces it.
     */
    public Hashtable ht_DD = new Hashtable();   /* detail lines per data file, read by OraCrptBlkTest_DD */
    /**
     * Shared by every instance; an empty string here means the separator has not yet been loaded
     * from the agent settings.
     */
    private static String fieldSep = new String(""); /* use to separate the fields of the db parmas */
    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String syncLock = new String("x");

    private boolean isOracle12c = false;
    private boolean isCDB = false;
    /**
     * Counts skipped runs against a container database so the INFO message is not logged on every
     * call.
     */
    private int msgLogCounter = 0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until version details are found, so a failed lookup is retried on the next call.
     */
    private boolean isInitCheckNeeded = true;

    public OraCrptBlkTest(String[] args) {
        super(args);

        setMeasureCount(1);
        // The user name may come from either the username or the user parameter, and username
        // takes precedence.
        username = getValueForParam("username");
        if (username == null) {
            username = getValueForParam("user");
        }
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        isNewDynamicInfoTest = true;
        if ((username == null) || (username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))) {
            username = "";
        }
        if ((password == null) || (password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))) {
            password = "";
        }
        if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))) {
            oraSid = "";
        }
        setSid(oraSid);

        // get the fieldSep from the agent properties, only once since it is static
        if (fieldSep.length() == 0) {
            synchronized (syncLock) {
                // Second check inside the lock, so two constructors that both pass the first check
                // still load the separator only once.
                if (fieldSep.length() == 0) {
                    EgTesterInfo eTinfo = new EgTesterInfo("agent");
                    fieldSep = eTinfo.getDDSeparator1();
                }
            }
        }



    }

    /**
     * Runs one collection cycle; ht_call_ignore is not read. Results reach the framework through
     * addNewMeasure, one call per affected data file plus one for Summary, while detail lines go
     * into ht_DD.
     */
    public void computeMeasures(Hashtable ht_call_ignore) {

        if(isInitCheckNeeded){
            isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName); 
            ArrayList oracleVersionSpecificDetail = new ArrayList();
            oracleVersionSpecificDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            // The detail list needs at least three entries: the major version as an Integer, then
            // the CDB and multitenant flags as strings compared with true ignoring case.
            if (oracleVersionSpecificDetail != null && oracleVersionSpecificDetail.size() > 2) {
                int oraMjrVer = ((Integer)oracleVersionSpecificDetail.get(0)).intValue();
                if ( ((String)oracleVersionSpecificDetail.get(1)).equalsIgnoreCase("true") ) {
                   isCDB = true;
                }
                // The multitenant flag is consulted only from major version 12 up; for earlier
                // versions isMultitenantDb stays false.
                if (oraMjrVer >= 12) {
                   isOracle12c = true;
                   if ( ((String)oracleVersionSpecificDetail.get(2)).equalsIgnoreCase("true") ) {
                      isMultitenantDb = true;
                   }
                }
                isInitCheckNeeded=false;
            } else { 
                   logToErrorFile("Error  :",entity,"Failed to find the Oracle version detail for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
            }
        }
        // With Data Guard present, the cycle ends without measures when the status table or this
        // database's entry is missing or empty.
        if(isDataguardEnabled) {
            Hashtable ht_dataGuardStatus = ConnectionManager.getDataGuardStatus( entity,targetHost,portNo,oraSid,username,password,debug,reportingName); 
            ArrayList dataGuardStatus = new ArrayList();
            if (ht_dataGuardStatus != null && ht_dataGuardStatus.size() != 0) {
                dataGuardStatus = (ArrayList)ht_dataGuardStatus.get(reportingName+":"+oraSid);
                if (dataGuardStatus != null && dataGuardStatus.size() > 0 ) { 
                    // Index 2 holds the database role and index 3 the open mode; only a
                    // non-primary database in MOUNTED mode is skipped.
                    String databaseRole = (String)dataGuardStatus.get(2);
                    String openMode = (String)dataGuardStatus.get(3);

                    if( !(databaseRole.equalsIgnoreCase("PRIMARY")) && openMode.equalsIgnoreCase("MOUNTED")) {
                       return;
                    }
                } else {
                    return;
                }
            } else {
               return;
            }
        }

        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        ArrayList measureList = new ArrayList();
        // One row per corrupt block range; the aliases name the starting block, the block count
        // and the SCN at which corruption was found, and the join adds the data file name.
        String queryStmt = "select a.file#, b.name, a.block# crpt_blk_num_starts, a.blocks crpt_blks_count, a.corruption_change# scn_detected, a.corruption_type from v$database_block_corruption a, v$datafile b where a.file#=b.file#";
        System.out.println("      queryStmt      " + queryStmt);
        try {
            String fileNum = "";
            String crptBlksCount = "";
            String crptBlkNumStarts = "";
            String scnDetected = "";
            String corruptionType = "";
            Hashtable ht_val = new Hashtable();
            ArrayList arrlist = new ArrayList();
            String dataFileName = "";

            String dd_val = "";
            ArrayList ddValList = null;
            int count = 0;
            // A multitenant container database is skipped. A multitenant non-container database is
            // reached through a service connection, and any other database through a plain
            // connection.
            if (isMultitenantDb) {
                    if (isCDB) {
                     // Logs on the first skipped call and then whenever the counter passes 3.
                     // Because the counter is reset to 0 and then raised to 1, the message appears
                     // on calls 1, 5, 9 and so on.
                     if ((msgLogCounter > 3 || msgLogCounter == 0)) {
                          logToErrorFile("INFO","[OraCrptBlkTest] doesnot run for CDB : ","targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                          msgLogCounter=0;
                     }
                     msgLogCounter+=1;
                     return;
                    } else {
                     conn = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,debug);
                    }
            } else { 
                conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,debug);
            }
            if (conn == null) {
                logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
                return;
            }
            // A failed createStatement closes the connection here and returns; the finally block
            // then closes it again, which JDBC treats as a no-op.
            try {
                stmt = conn.createStatement();
            } catch (Exception e) {
                logToErrorFile("Error :","OraCrptBlkTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
                e.printStackTrace();
                closeConn(conn);
                return;
            }
            
                rset = stmt.executeQuery(queryStmt);

                dataFileName = "";
                fileNum = "";
                crptBlksCount = "";
                crptBlkNumStarts = "";
                scnDetected = "";
                corruptionType = "";

                // Each row appends its block count to the file's list in ht_val and its formatted
                // detail line to ht_DD, so a file with several ranges gets several entries in
                // both.
                while (rset.next()) {

                    dataFileName = rset.getString("NAME");
                    crptBlksCount = rset.getString("CRPT_BLKS_COUNT");
                    fileNum = rset.getString("FILE#");
                    crptBlkNumStarts = rset.getString("CRPT_BLK_NUM_STARTS");
                    scnDetected = rset.getString("SCN_DETECTED");
                    corruptionType= rset.getString("CORRUPTION_TYPE");
                
                    if (!ht_val.containsKey(dataFileName)) {
                        arrlist = new ArrayList();
                        arrlist.add(crptBlksCount);
                        ht_val.put(dataFileName, arrlist);
                    } else {
                        arrlist = (ArrayList) ht_val.get(dataFileName);
                        arrlist.add(crptBlksCount);
                        ht_val.put(dataFileName, arrlist);
                    }
                    // For file 7 with 4 blocks starting at 120, this yields 7, 4, 120, the SCN and
                    // the type, joined by fieldSep.
                    dd_val = fileNum + fieldSep + crptBlksCount + fieldSep + crptBlkNumStarts + fieldSep + scnDetected + fieldSep + corruptionType;
                    if (!ht_DD.containsKey(dataFileName)) {
                        ddValList = new ArrayList();
                        ddValList.add(dd_val);
                        ht_DD.put(dataFileName, ddValList);
                    } else {
                        ddValList = (ArrayList) ht_DD.get(dataFileName);
                        ddValList.add(dd_val);
                        ht_DD.put(dataFileName, ddValList);
                    }

            }


                // calculate summary values..
                double summary = 0;
                // Summary is the number of distinct data files with corruption, counted before the
                // Summary key itself is added; with no rows it is 0.
                summary = ht_val.size();
                ArrayList array = new ArrayList();
                array.add(Double.toString(summary));
                ht_val.put("Summary", array);

             
                // Closed as soon as the rows are read; the finally block closes them again.
                closeRset(rset);
                closeStmt(stmt);
                closeConn(conn);

                System.out.println(" OraCrptBlkTest  :   ht_val      " + ht_val);
                System.out.println(" OraCrptBlkTest  :  ht_DD      " + ht_DD);


                // Each key, data files and Summary alike, becomes one measure whose value is the
                // sum of its list. A file with ranges of 3 and 5 blocks reports 8, and Summary's
                // single entry reports itself.
                Enumeration e = ht_val.keys();
                while (e.hasMoreElements()) {
                    String dataFile = (String) e.nextElement();
                    ArrayList values = (ArrayList) ht_val.get(dataFile);
                    double val = 0;
                    for (int d = 0; d < values.size(); d++) {
                        // A null or non-numeric count throws here into the outer catch, so keys
                        // not yet reached get no measure.
                        val = val + Double.parseDouble((String) values.get(d));
                    }
                    measureList = new ArrayList();
                    Double valObj = new Double(val);
                    measureList.add(valObj);
                    System.out.println(" OraCrptBlkTest:     measureList      " + measureList);
                    if (measureList != null) {
                        addNewMeasure(dataFile, measureList);
                    }
                }

        } catch (SQLException ex) {
            // can't connect to the database
            System.out.println("Could not connect to the database: " + ex.getMessage());
            // Query and result-read failures land here as well as connection failures; no measures
            // are added.
            logToErrorFile("Error :","OraCrptBlkTest Could not connect to the database: targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,ex.toString());
        } catch (Exception e) {
            logToErrorFile("[OraCrptBlkTest] compute Measure()", "Exception while uploading ",e.toString());
            logToErrorFile("Error :","OraCrptBlkTest compute Measure() Exception while uploading targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
        }finally {
        // Runs after the returns inside the try as well, so the connection is closed on the skip,
        // failure and success paths.
        try {
            closeRset(rset);
            closeStmt(stmt);
            closeConn(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

    } // end of computeMeasures

    /**
     * Drops every detail line collected so far by replacing ht_DD with an empty table.
     */
    public void freeTest() {
        ht_DD = new Hashtable();

    } // end of freeTest

    /**
     * Closes the result set if present and swallows any failure, so cleanup in finally never
     * throws.
     */
    void closeRset(ResultSet con) {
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
     * Same quiet close for a statement.
     */
    void closeStmt(Statement cls) {
        try {
            if (cls != null) {
                cls.close();
            }
            cls = null;
        } catch (Exception e) {
            cls = null;
        }
    }

    /**
     * Same quiet close for a connection.
     */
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
     * Command-line entry point: builds the test from the arguments and runs a single cycle.
     */
    public static void main(String[] args) {
        OraCrptBlkTest sc7 = new OraCrptBlkTest(args);
        Hashtable ht_call_ignore = new Hashtable();

        sc7.computeMeasures(ht_call_ignore);
    }
}
