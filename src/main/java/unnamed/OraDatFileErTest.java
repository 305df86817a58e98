/*
 * Reports how many datafiles, according to v$datafile_header, need recovery or carry an error, and
 * keeps one detail line per such file for drill-down. The constructor normalises the credentials
 * and SID the same way as the other Oracle tests. computeMeasures settles the CDB, multitenant and
 * Data Guard state, and skips CDBs and mounted non-primary standbys. It then runs a count query,
 * hands the count to addNewMeasure, and runs a detail query on the same statement to fill
 * ddMeasures, which OraDatFileErTest_DD reads. The close helpers swallow any close failure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDatFileErTest extends GenericTest {
    public String username = "";
    public String password = "";
    public String oraSid = "";
    private static String fieldSep = new String("");
	/**
	 * Replaced with a fresh list only after the count query succeeds. A run that returns or fails
	 * earlier leaves the previous run's lines in place.
	 */
	public ArrayList ddMeasures = new ArrayList();
	
	// Multitenant (12c+) and Data Guard state
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the CDB skip message: it is logged on the first skip and then on every fourth one.
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	private boolean isInitCheckNeeded =  true;	

	public OraDatFileErTest(String[] args) {
        super(args);
        setMeasureCount(1); // Specify the number of measures
		username = getValueForParam("username");
		// Falls back to the "user" parameter when "username" is absent.
		if(username == null) {
		    username = getValueForParam("user") ;
		}				
		password = getValueForParam("password");		
		oraSid = getValueForParam("info");	
        isNewDynamicInfoTest = true;		
        // A literal NULL or none, in any case, counts as missing and becomes an empty string.
        if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none")) {
			username = "";
        }		
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}
		if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}
		setSid(oraSid);
    }// end constructor
	
    public void computeMeasures(Hashtable htTestParams) {
        // Stays pending until version detail is found, so both lookups are retried on each run
        // until one succeeds.
        if(isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity,
									this.targetHost, this.portNo, this.oraSid, this.username, this.password,
									this.debug, this.reportingName);
			
			ArrayList oracleVersionDetail = new ArrayList();
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.oraSid);
			// Index 0 is the major version as an Integer, 1 the CDB flag and 2 the multitenant
			// flag, which is read only for version 12 or higher.
			if(oracleVersionDetail != null && oracleVersionDetail.size() > 2) {
					int majorVersion = (Integer)oracleVersionDetail.get(0);
					String isCDBValue = (String)oracleVersionDetail.get(1);
					if(isCDBValue.equalsIgnoreCase("true")){
						isCDB = true;
					}
					if(majorVersion >= 12 ) {
						isOracle12c = true;
						String isMultitenantDbValue = (String)oracleVersionDetail.get(2);
						if(isMultitenantDbValue.equalsIgnoreCase("true")) {
							isMultitenantDb = true;
						}
					}
					isInitCheckNeeded = false;
			} else {
				logToErrorFile("Error  :", entity,
					  				"Failed to find the Oracle version detail for targetHost:"+ targetHost
					  				+" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid );
			}
		}
		
		// The run stops if the status table is empty or has no entry for "reportingName:oraSid",
		// or if index 2 is not PRIMARY while index 3 is MOUNTED.
		if(isDataguardEnabled) {
			Hashtable dataGuardHashtable = ConnectionManager.getDataGuardStatus(this.entity,
					this.targetHost, this.portNo, this.oraSid, this.username, this.password,
					this.debug, this.reportingName);			
				
			if(dataGuardHashtable ==  null || dataGuardHashtable.size() == 0) {
				//Don't proceed tests if dataGuardHashtable is null or empty
				return;
			} else {
					ArrayList dataGuardList = (ArrayList)dataGuardHashtable.get(this.reportingName+":"+this.oraSid);
					if(dataGuardList != null && dataGuardList.size() > 0 ) {
						String instanceStatus = (String)dataGuardList.get(2);
						String standByStatus = (String)dataGuardList.get(3);
						if(!instanceStatus.equalsIgnoreCase("PRIMARY") && standByStatus.equalsIgnoreCase("MOUNTED")) {
							//Don't proceed tests if instance status is NON-PRIMARY & uses MOUNTED database
							return;
						}
					} else {
						return;
					}
			}	
		}
       
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset_count = null;
        ResultSet rset1_spns = null;            
        String queryStmt  = "SELECT count(file#) l_missing_media_files FROM v$datafile_header WHERE recover ='YES' OR error is not null";
        String queryStmt_spns = "SELECT FILE# as fileno, STATUS, ERROR, RECOVER, TABLESPACE_NAME, NAME  FROM   V$DATAFILE_HEADER  WHERE  RECOVER = 'YES' OR error is not null";
                
        System.out.println(" OraDatFileErTest: queryStmt            \t" + queryStmt);
            
        try {
			
			//Skip container DBs; for PDBs use a service connection and con_id-filtered queries.
			if(isMultitenantDb) {
				if(isCDB) {
					if( msgLogCounter > 3 || msgLogCounter == 0 ) {
					   logToErrorFile("INFO", "OraDatFileErTest doesnot run for CDB : " , "targetHost:"+ targetHost + " reportingName :"+ reportingName +
						   " Port :"+portNo+" SID :"+oraSid );
					   msgLogCounter = 0;
				   }	
				   msgLogCounter++;
				   return ;		
				}
				// The pluggable-database variants of both queries add a con_id > 0 term and are
				// run over a service connection.
				queryStmt  = "SELECT count(file#) l_missing_media_files FROM v$datafile_header WHERE con_id > 0 and recover ='YES' OR error is not null";
				queryStmt_spns = "SELECT FILE# as fileno, STATUS, ERROR, RECOVER, TABLESPACE_NAME, NAME  FROM   V$DATAFILE_HEADER  WHERE con_id > 0 and RECOVER = 'YES' OR error is not null";				
				
				conn = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password,this.debug);
			} else {
				conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password,this.debug);
			}
            if(conn == null) {
				logToErrorFile("Error  :", entity,
                "Connection is null targetHost:"+ targetHost
                +" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid );
                return;
            }   
            
            // A statement failure closes the connection here and returns without a measure.
            try {	   
                stmt = conn.createStatement();
            } catch(Exception e) {
					logToErrorFile("Error :", "OraDatFileErTest Failed to Create Statement targetHost:"+ targetHost
                    +" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid, e.toString() );
                    e.printStackTrace();
                    closeConn(conn);
                    return;
            }
            
            rset_count = stmt.executeQuery(queryStmt);
            ArrayList measureList;
            measureList = new ArrayList();
               
            String count = "";
            String spare3 = "";
                
            ddMeasures = new ArrayList(); 
            
               if(rset_count == null)
                  System.out.println("OraDatFileErTest==>   rset==null ");
               
               
               // An aggregate count returns a single row, so count ends up holding that row's
               // value.
               while (rset_count.next())
               {            
                  
                  count = rset_count.getString("L_MISSING_MEDIA_FILES");
                  System.out.println("OraDatFileErTest===>   count   \t"+count);
               }
               
               closeRset(rset_count);
               rset_count=null;
               
               // The trimmed text is parsed as a number, so "3" becomes 3.0.
               if(count!=null)
                  measureList.add(new Double(count.trim()));
        
               // The count is handed over before the detail query runs, so it is added even if
               // that query later fails.
               addNewMeasure(measureList);//report the count measure
			   
				// The same statement is reused. Running a new query on a JDBC Statement also
				// closes any result set it still has open.
				rset1_spns = stmt.executeQuery(queryStmt_spns);
			   
			   if(rset1_spns == null)
				   System.out.println("OraDatFileErTest===>   dd query null   \t");
			  
				String name = "";
				String status = "";
				String error = "";
				String tablespace_name = "";
				String fileno = "";
				String recover = "";
			
				while(rset1_spns.next())
				{
					System.out.println("OraDatFileErTest===>   inside rset1 while loop   \t");

					fileno = rset1_spns.getString("fileno");
					status = rset1_spns.getString("status");
					error = rset1_spns.getString("error");
					recover = rset1_spns.getString("recover");
					tablespace_name = rset1_spns.getString("tablespace_name");
					name = rset1_spns.getString("name");
			  
					// The field order is file number, status, error, recover flag, tablespace name
					// and file name.
					String ddLine = fileno+fieldSep+status+fieldSep+error+fieldSep+recover+fieldSep+tablespace_name+fieldSep+name;
					System.out.println("OraDatFileErTest===>   ddLine    \t"+ddLine);
					ddMeasures.add(ddLine);				
				}	 
				closeRset(rset1_spns);
			   
				// The finally block calls these again. Closing an already-closed JDBC object has
				// no effect, and the helpers swallow any exception.
				closeStmt(stmt);
				closeConn(conn);		   
            }
            catch(SQLException se)
            {
                // A database error is only printed to standard output and is not written to the
                // error log.
                System.out.println("OraDatFileErTest==> Could not connect to the database: " + se.getMessage());
            }
            catch(Exception e)
            {
                logToErrorFile("ERROR : [OraDatFileErTest] compute Measure()", "Exception while uploading targetHost:"+ targetHost
                    +" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid, e.toString() );
            }
            finally
            {
                try
                {
					closeRset(rset_count);
					closeRset(rset1_spns);
					closeStmt(stmt);
					closeConn(conn);
                }
                catch(Exception e)
                {
                     e.printStackTrace();
                }
            }
    }//end of computeMeasures
	
	/**
	 * Null-safe and silent: a failed close is ignored so that the caller can go on closing the
	 * remaining resources.
	 */
	void closeRset(ResultSet rset) {
		try{
			if(rset!=null)
				rset.close();
			rset=null;
		} catch(Exception ignore) {
			rset = null;
		}
	}
	
	void closeStmt(Statement stmt) {
		try{
			if(stmt!=null)
				stmt.close();
			stmt=null;
		} catch(Exception ignore) {
			stmt = null;
		}
	}
	
	void closeConn (Connection conn) {
		try{
			if(conn!=null) 
				conn.close();
			conn=null;
		} catch(Exception ignore) {			
			conn = null;
		}
	}
    
    /**
     * Runs a single measurement with an empty parameter table, using only the command-line
     * arguments.
     */
    public static void main (String args[]){    
        OraDatFileErTest odtest = new OraDatFileErTest(args);
        odtest.computeMeasures(new Hashtable());
    }
}
