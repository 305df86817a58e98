/*
 * Measures PGA of an Oracle instance as three values: current PGA in use in MB, the cache hit
 * percentage and a usage percentage. Until a version lookup succeeds, each call re-checks Data
 * Guard availability and the cached version details. Each call may then skip collection for a
 * mounted non-primary instance or a non-CDB multitenant database. Otherwise it connects, reads
 * target sizes from v$parameter on release 11 or later and runs the v$pgastat query. It adds one
 * measure per result row, and the JDBC resources are closed in a finally block.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class OraPgaTest extends GenericTest {

    private String oraSid = "";
    private String username = "";
    private String password = "";
    private int oraVersion = 8;
    private boolean isFirstTime = true;
    private boolean errorOccured = false;
    private boolean isOracle12c = false;
	private boolean isCDB=false;
	private int msgLogCounter=0;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    private boolean isInitCheckNeeded = true;
    public boolean isOracleOnCloud = false;

    /**
     * Parameters that are absent, or given as NULL or none in any case, become empty strings, so
     * later calls never pass null credentials or SID. The SID comes from info and falls back to
     * oracle_sid.
     */
    public OraPgaTest(String[] args) {
        super(args);
        setMeasureCount(3);
        username = getValueForParam("user");
        password = getValueForParam("password");
        oraSid = getValueForParam("info");
        if (oraSid == null) {
            oraSid = getValueForParam("oracle_sid");
        }
        String cloudHostedFlag = getValueForParam("cloud_hosted");
        if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
            username = "";
        }
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
            password = "";
        }
        if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
            oraSid = "";
        }

        // The cloud_hosted flag counts as set for true, yes or y after trimming, in any case. When
        // it is set, the SID is not registered through setSid.
        if (cloudHostedFlag != null && (cloudHostedFlag.trim().equalsIgnoreCase("true")
                || cloudHostedFlag.trim().equalsIgnoreCase("yes")
                || cloudHostedFlag.trim().equalsIgnoreCase("y"))) {
            isOracleOnCloud = true;
        }
        if (!isOracleOnCloud) {
            setSid(oraSid);
        }

        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable configHash) {

         if (isInitCheckNeeded) {
         
        // Both lookups sit inside the init block, so Data Guard availability is re-checked on
        // every call until a version detail is found.
        isDataguardEnabled = ConnectionManager.checkDataguardAvailability( entity, targetHost, portNo, oraSid, username, password, debug, reportingName );

         ArrayList resultList = new ArrayList();
            /*
         * Fetches the Oracle version details of the database.
         * */
        resultList = ConnectionManager.getOracleVersionDetail( reportingName + ":" + oraSid );
        if (resultList != null && resultList.size()>2) {
            int oracleVersion = ((Integer) resultList.get(0)).intValue();
            String cdbFlag = (String) resultList.get(1);
            if (cdbFlag.equalsIgnoreCase("true")) {
                this.isCDB = true;
            }
            if (oracleVersion >= 12) {
                isOracle12c = true;
                String strDatabaseOption = (String) resultList.get(2);
                if (strDatabaseOption.equalsIgnoreCase("true")) {
                    isMultitenantDb = true;
                }
            }
            oraVersion = oracleVersion;
             isInitCheckNeeded=false;
             } else {
                    // Without a detail, this error is logged on every call and oraVersion keeps
                    // its initial 8. The call then stops at the version gate after connecting.
                    logToErrorFile("Error  :",
                                       entity,
                                       "Failed to find the Oracle version detail for" +
                                       " targetHost:" + targetHost + " reportingName :" +
                                       reportingName + " Port :" + portNo + " SID :" +
                                       oraSid);
             }
         }
         
        if ( isDataguardEnabled ) {
            
            Hashtable oracleDetailTable = new Hashtable();
            ArrayList listData = new ArrayList();
            oracleDetailTable = ConnectionManager.getDataGuardStatus( entity, targetHost, portNo, oraSid, username, password, debug,reportingName );
           
            if ( oracleDetailTable == null || oracleDetailTable.size()==0 ) {
                return;
            }
            // The status is read from the same reportingName:oraSid key: index 2 holds the Data
            // Guard role and index 3 the instance status. A missing table or entry ends the call
            // without a measure.
            listData = ( ArrayList ) oracleDetailTable.get( reportingName + ":" + oraSid );
            if (listData == null || listData.size() <= 0) {
                return;
            }
            String dataguardRole = ( String ) listData.get( 2 );
            String instanstStatus = ( String ) listData.get( 3 );
            // Only an instance that is both non-primary and MOUNTED is skipped. A PRIMARY in any
            // state, or a non-primary role with any other status, is still measured.
            if ( !dataguardRole.equalsIgnoreCase( "PRIMARY" ) && instanstStatus.equalsIgnoreCase( "MOUNTED" ) ) {
                return;
            }
        }
        Connection con = null;
        Statement stmt = null;
        ResultSet rs = null;
        // -5.0 marks a usage that could not be computed, matching the -5 the query returns when
        // the aggregate PGA target is zero.
        double d_pga_usage_pct = -5.0;
        // The three self-joined v$pgastat rows are picked by name, and byte values become MB
        // rounded to two places. The fourth column is in-use divided by target times 100; for
        // example, 512 MB in use of a 2048 MB target gives 25.0.
        String query = "select round(a.value/1024/1024,2) initial_pga_allocated_mb, " +
                       "round(b.value/1024/1024,2) current_pga_size_mb, " +
                       "c.value pga_hit_pct, " +
                       "case when a.value >0 " +
                       "then round((b.value/a.value)*100,2) " +
                       "else -5 " + "end  as pga_usage_pct " +
                       "from v$pgastat a,v$pgastat b, v$pgastat c " +
                       "where a.name='aggregate PGA target parameter' " +
                       "and b.name='total PGA inuse' " +
                       "and c.name='cache hit percentage'";


        try {
            // A multitenant database not flagged as a CDB is skipped. The message logs on the
            // first call and then every fourth call, since the counter is reset to 0 and
            // incremented after each log.
            if(isMultitenantDb && !isCDB){
                if(msgLogCounter>3 || msgLogCounter==0){
	                logToErrorFile("INFO",
                                "OraPgaTest doesnot run for PDB : ",
                                "targetHost:" + this.targetHost + " reportingName :"
			            + this.reportingName + " Port :" + this.portNo + " SID :" + oraSid);
                msgLogCounter=0;
                }
                msgLogCounter++;
	            return;
            }
            con = ConnectionManager.getConnection(entity, this.targetHost, this.portNo, this.oraSid, this.username, password, debug);
        } catch (Exception e) {
            e.printStackTrace();
            logToErrorFile("[OraPgaTest] compute Measure()",
                           "failed to connect database",
                           e.toString());
            return;
        }

        // A null connection is printed and logged, and the call ends with nothing yet open.
        if (con == null) {
            System.out.println("OraPgaTest Connection is null " +
                               "targetHost:" + this.targetHost + " CurrentTime:" +
                               new Date());
            logToErrorFile("Error  :",
                           entity,
                           "Connection is null" + " targetHost:" + this.targetHost +
                           " reportingName :" + this.reportingName + " Port :" +
                           this.portNo + " SID :" + oraSid);
            return;
        }
        try {
            stmt = con.createStatement();
        } catch (Exception e) {
            logToErrorFile("Error :",
                           "OraPgaTest Failed to Create Statement" +
                           " targetHost:" + this.targetHost + " reportingName :" +
                           this.reportingName + " Port :" + this.portNo + " SID :" +
                           oraSid, e.toString());
            e.printStackTrace();
            closeConn(con);
            return;
        }
        try {

            // The gate runs after the connection and statement are open, so both are closed here
            // before returning.
            if (oraVersion <= 8) {
                if (!errorOccured) {
                    logToErrorFile("OraPgaTest:",
                                   "Support from oracle version 9 and above",
                                   "the oracle server " + this.reportingName +
                                   " is " + oraVersion + " ");
                }
                closeStmt(stmt);
                closeConn(con);
                return;
            }
            String query1 = "";
            String query2 = "";
            double memoryTargetSize = 0.0;
            double sgaTargetSize = 0.0;
            // From release 11, the target comes from memory_target minus sga_target rather than
            // from the query's own percentage. Both parameters are read in MB, and a query that
            // returns no row leaves its size at 0.
            if (oraVersion >= 11) {
                query1 =
                        "select round(VALUE/1024/1024,2) memory_target_SIZE_MB from v$parameter where name='memory_target'";
                query2 =
                        "select round(VALUE/1024/1024,2) SGA_target_SIZE_MB from v$parameter where name='sga_target'";
                // One Statement serves all three queries, and each result set is closed before the
                // next executeQuery.
                rs = stmt.executeQuery(query1);
                while (rs.next()) {
                    memoryTargetSize = rs.getDouble(1);
                }
                closeRs(rs);
                rs=null;
                rs = stmt.executeQuery(query2);

                while (rs.next()) {
                    sgaTargetSize = rs.getDouble(1);

                }
                closeRs(rs);
                rs = null;
            }
            rs = stmt.executeQuery(query);

            while (rs.next()) {
                ArrayList datalist = new ArrayList();
                double current_pga_size_mb = rs.getDouble(2);
                double pga_hit_pct = rs.getDouble(3);
                double pgaTargetSize = 0.0;
                // For example, memory_target 4096 MB and sga_target 3072 MB give a 1024 MB target,
                // so 256 MB in use reports 25.0. When the difference is zero or negative, as with
                // memory_target 0, the percentage is not updated and stays -5.0 on the first row.
                if (oraVersion >= 11) {
                    pgaTargetSize = memoryTargetSize - sgaTargetSize;
                    if (pgaTargetSize > 0) {
                        d_pga_usage_pct = (current_pga_size_mb / pgaTargetSize) * 100.0;
                    }
                } else {
                    // On releases 9 and 10, the query's own fourth column is used, which is -5
                    // when the aggregate target is zero.
                    d_pga_usage_pct = rs.getDouble(4);
                }
                //current PGA size, PGA hit ratio and PGA usage%

                datalist.add(new Double(current_pga_size_mb));
                datalist.add(new Double(pga_hit_pct));
                datalist.add(new Double(d_pga_usage_pct));
                // Values go in the order current PGA MB, hit percentage, usage percentage: three
                // entries, matching the measure count set in the constructor.
                addNewMeasure(datalist);
            }
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);

        } catch (Exception ex) {
            ex.printStackTrace();
            logToErrorFile("Error  :",
                           entity + " ComputeMeasures() exception while uploading" +
                           " targetHost:" + this.targetHost + " reportingName :" +
                           this.reportingName + " Port :" + this.portNo + " SID :" +
                           oraSid, ex.toString());
            System.out.println("Exception Occured in OraPgaTest.computeMeasures():" +
                               ex.toString());
        } finally {
            // On the success path these repeat closes that have no effect on closed JDBC objects.
            // On the exception path they release whatever is still open.
            closeRs(rs);
            closeStmt(stmt);
            closeConn(con);
        }
    }

    /**
     * Any parse failure, including null input, yields -5.0; for example, "12.5" gives 12.5 and
     * "n/a" gives -5.0.
     */
    public double stringToDouble(String data) {
        Double dData = -5.0;
        try {
            dData = Double.parseDouble(data);

        } catch (Exception ex) {
            dData = -5.0;
        }
        return dData;
    }

    /**
     * Exceptions from close are swallowed silently here, while the statement and connection
     * helpers print them.
     */
    private void closeRs(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
                rs = null;
            } catch (Exception e) {
            }
        }
    }

    private void closeStmt(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    private void closeConn(Connection con) {
        if (con != null) {
            try {
                con.close();
                con = null;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        Hashtable configHash = new Hashtable();
        OraPgaTest oraPgaTest = new OraPgaTest(args);
        oraPgaTest.computeMeasures(configHash);
    }
}
