/*
 * Reports the rate of Oracle logons by sampling the cumulative logon counter from v$sysstat once
 * per call and dividing the growth since the previous sample by timeSinceLastTest. The previous
 * sample lives in prevCount between calls, with -5 marking that there is none. As a result, the
 * first call and any call after a counter drop or an unparsable reading report -5 instead of a
 * rate. Version and Data Guard details are loaded once into instance flags, and a mounted standby
 * that is not primary yields no measure.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraCumLogonTest extends GenericTest {
	
	public String username = "";
    public String password = "";
    public String oraSid = "";
    /**
     * Last counter value seen; -5 means there is no valid sample yet, which makes the next call
     * report -5.
     */
    double prevCount= -5;
    private boolean isOracle12c = false;
    private boolean isCDB = false;
    private boolean isMultitenantDb = false;
    private boolean isDataguardEnabled = false;
    /**
     * Stays true until version details load, so a failed lookup is retried on the next call.
     */
    private boolean isInitCheckNeeded = true;
	
	public OraCumLogonTest(String[] args) {
		super(args);
		setMeasureCount(1);
		
		username = getValueForParam("username");
		if(username == null) {
			username = getValueForParam("user");
		}
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		isNewDynamicInfoTest = true;
		if ((username == null) || (username.equalsIgnoreCase("NULL")||username.equalsIgnoreCase("none"))) {
			username = "";
		}
		if ((password == null) || (password.equalsIgnoreCase("NULL")||password.equalsIgnoreCase("none"))) {
			password = "";
		}
		if ((oraSid == null) || (oraSid.equalsIgnoreCase("NULL")||oraSid.equalsIgnoreCase("none"))) {
			oraSid = "";
		}
                setSid(oraSid); 
	}
	
	/**
	 * Takes one sample per call; ht_call_ignore is not read, and the single measure is passed to
	 * addNewMeasure without a key.
	 */
	public void computeMeasures(Hashtable ht_call_ignore) {

			if(isInitCheckNeeded){
               isDataguardEnabled = ConnectionManager.checkDataguardAvailability(entity,targetHost,portNo,oraSid,username,password,debug,reportingName);
            ArrayList oracleVersionSpecificDetail = new ArrayList();
            oracleVersionSpecificDetail = ConnectionManager.getOracleVersionDetail(reportingName+":"+oraSid);
            if (oracleVersionSpecificDetail != null && oracleVersionSpecificDetail.size() > 2) {
                int oraMjrVer = ((Integer)oracleVersionSpecificDetail.get(0)).intValue();
                if ( ((String)oracleVersionSpecificDetail.get(1)).equalsIgnoreCase("true") ) {
                   isCDB = true;
                }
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
		    // With Data Guard, a database whose role is not PRIMARY while its open mode is
		    // MOUNTED, or whose status entry is missing, produces no measure and leaves prevCount
		    // untouched.
		    if(isDataguardEnabled) {
            Hashtable ht_dataGuardStatus = ConnectionManager.getDataGuardStatus( entity,targetHost,portNo,oraSid,username,password,debug,reportingName); 
            ArrayList dataGuardStatus = new ArrayList();
            if	(ht_dataGuardStatus != null && ht_dataGuardStatus.size() != 0) {
                dataGuardStatus = (ArrayList)ht_dataGuardStatus.get(reportingName+":"+oraSid);
                if (dataGuardStatus != null && dataGuardStatus.size() > 0 ) {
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

		String queryStmt = "";
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		ArrayList val_arr = new ArrayList();
		queryStmt = "select value as count_in_number from v$sysstat where lower(name) ='logons cumulative'";
		System.out.println("OraCumLogonTest===>       queryStmt "+ "\t" + queryStmt);
	
		Hashtable ht_val = new Hashtable();
		
		try {
			String tmpCount = "";
			// Only a multitenant non-container database uses a service connection; a container
			// database, or any non-multitenant one, uses a plain connection.
			if (isMultitenantDb && !isCDB) {
                   conn = ConnectionManager.getOraServiceConn(entity,targetHost,portNo,oraSid,username,password,debug);
            } else {
              conn = ConnectionManager.getConnection(entity,targetHost,portNo,oraSid,username,password,debug);
			}
			if (conn == null) {
                logToErrorFile("Error  :",entity,"Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid);
				return;
			}
			try {
				stmt = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("Error :","OraCumLogonTest Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
				e.printStackTrace();
				closeConn(conn);
				return ;
			}
			
				rset = stmt.executeQuery(queryStmt);
				tmpCount = "";
				double tmpVal=0;
				double rate=0;
				
				ArrayList array = new ArrayList();
				if (rset == null) {
					System.out.println("OraCumLogonTest===>      rset==null     ");
				}
				// If several rows match, only the last value is kept.
				while (rset.next()) {
					tmpCount = rset.getString("count_in_number");
					System.out.println("OraCumLogonTest===>      tmpCount   "+ "\t" + tmpCount);
			   }
               closeRset(rset);
			   closeStmt(stmt);
			   closeConn(conn);	
				
				try{
				  // A null or empty reading resets both samples to -5 and leaves rate at 0, so
				  // that call reports 0.
				  if(tmpCount != null && tmpCount.trim().length() !=0){
				  	try{
				  		tmpVal= Double.parseDouble(tmpCount);
				  	}catch (Exception e) {
                                tmpVal = -5;
                        }
				    // A rate needs a valid previous sample and a counter that has not gone down.
				    // For example, prevCount 1000 and a reading of 1300 give 300, which a
				    // timeSinceLastTest of 60 turns into 5. A drop, or an unparsable reading
				    // stored as -5, gives -5.
				    if((prevCount>=0) && (tmpVal>=prevCount)){
				    	rate = tmpVal - prevCount;
				    }else{
				    	rate = -5;
				    }
				    } else{
				    	tmpVal=-5;
				    	prevCount =-5; 	
				    }
				    // Only a positive difference is divided, so an unchanged counter reports 0 and
				    // the -5 marker passes through as is.
				    if(rate > 0){
				    	 rate /= timeSinceLastTest;
				    }
				} catch(Exception e){
			   		e.printStackTrace();
			    	tmpVal =-5;
				    prevCount =-5;  	
				}
    			// Saved for the next call even when it is -5, so one bad reading makes the
    			// following call report -5 too.
    			prevCount = tmpVal;
				
				// report the logon rate
				ArrayList list = new ArrayList();
				Double obj = new Double(rate);
				list.add(obj);
				addNewMeasure(list);
				
		}catch (SQLException ex) {
			// Query failures land here too; no measure is added and prevCount keeps its previous
			// value.
			logToErrorFile("ERROR : [OraCumLogonTest] compute Measure()","Could not connect to the database targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,ex.toString());
		    // can't connect to the database
		    System.out.println("OraCumLogonTest==>  Could not connect to the database: " + ex.getMessage());
		}
		catch (Exception e){
	        logToErrorFile("ERROR : [OraCumLogonTest] compute Measure()","Exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid,e.toString());
		}finally{
		  try {
			closeRset(rset);
			closeStmt(stmt);
			closeConn(conn);	
		}  catch (Exception e) {
				e.printStackTrace();
		    }
		}								
	}
		
	/**
	 * Closes quietly and swallows any failure, so cleanup in finally never throws; the two methods
	 * below do the same for statements and connections.
	 */
	void closeRset(ResultSet con) {
		try {
			if (con != null) con.close();
			con = null;
		} catch (Exception e) {
			con = null;
		}
	}
	
	void closeStmt(Statement cls) {
		try {
			if (cls != null) cls.close();
			cls = null;
		} catch (Exception e) {
			cls = null;
		}
	}
	
	void closeConn(Connection con) {
		try {
			if (con != null) con.close();
			con = null;
		} catch (Exception e) {
			con = null;
		}
	}	
		
	/**
	 * Command-line entry point: builds the test from the arguments and runs a single sample.
	 */
	public static void main(String[] args) {
		OraCumLogonTest sc7 = new OraCumLogonTest(args);
		Hashtable ht_call_ignore = new Hashtable();
		sc7.computeMeasures(ht_call_ignore);
	}

}
