/*
 * Each call runs SHOW FULL PROCESSLIST over JDBC and sorts every server thread into one of three
 * groups by its Command and Time columns: active when Command is Query, idle when it is not Query
 * and Time is at least the idletime threshold, and inactive otherwise. For each user it emits four
 * measures: total, active, idle and inactive thread counts. It also files a formatted detail line
 * for every thread under its user in one of three public hashtables, which MySqlUsrProcessTest_DD
 * reads later. Those tables keep growing across calls until freeTest replaces them, while the
 * per-user counts are rebuilt on every call.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class MySqlUsrProcessTest extends GenericTest{
	
    private String dbName = "";
    private String userName = "";
    private String password = "";
    private String debugFlag = "";
    private String mysqlURL = "";
    /**
     * The idle threshold is compared with the processlist Time column, and "NULL" or "none" fall
     * back to "0", which makes every non-Query thread idle and leaves the inactive group empty.
     */
    private String idleTime = "0";
    private int idleInt = 0;

    private boolean debug = false;

    private Properties props = null;
    private ArrayList measureList = null;
    
	/**
	 * Shared by all instances and loaded once from EgTesterInfo, and an empty value means it is
	 * not loaded yet, while sync0 is the lock for that one-time load.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
    
	/**
	 * Rebuilt on each call, it maps a user to four Doubles in the order total, active, idle,
	 * inactive, the order that addNewMeasure receives.
	 */
	private Hashtable measureHash = null;
	/**
	 * These map a user to a list of detail lines, and they are public because the detail-data
	 * class reads them directly.
	 */
	public Hashtable activeHash = new Hashtable();
	public Hashtable idleHash = new Hashtable();
	public Hashtable inactiveHash = new Hashtable();


    public MySqlUsrProcessTest(String args[]) {
		super(args);
		setMeasureCount(4);
        props = new Properties();
        
		dbName = getValueForParam("db");
		userName = getValueForParam("userName");
		password = getValueForParam("password");
		idleTime = getValueForParam("idletime");
		debugFlag = getValueForParam("debug");
		
		// "NULL" and "none" in any letter case count as "not set" for every connection parameter.
		if(dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none")){
			dbName = "";
		}
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = "";
		}
		if(idleTime == null || idleTime.equalsIgnoreCase("NULL") || idleTime.equalsIgnoreCase("none")){
			idleTime = "0";
		}
		// A non-numeric idletime throws NumberFormatException here, so the constructor fails.
		idleInt = Integer.parseInt(idleTime);
		
        // With an empty dbName the URL ends in "/?serverTimezone=UTC", which connects without
        // choosing a default database.
        mysqlURL = "jdbc:mysql://" + targetHost + ":" + portNo + "/" + dbName+ "?serverTimezone=UTC";
        
        // Only "true" or "yes", ignoring case, turn on the console trace of each user's measures.
        if(debugFlag == null){
			debug = false;
		}else if((debugFlag != null) && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes"))){
			debug = true;
		}else{
			debug = false;
		}

		this.props.setProperty("user", userName);
		this.props.setProperty("password", password);

		// Double-checked lock: the outer test skips locking once the separator is loaded, and the
		// inner test stops a second load by a thread that was waiting on sync0.
		if ( fieldSep.length() == 0)
			synchronized( sync0 ){
				if ( fieldSep.length() == 0){
					EgTesterInfo tempInfo = new EgTesterInfo("agent");
					fieldSep = tempInfo.getDDSeparator1();
				}
			}
			
	    needAgentlessDD = true;
	    
    }
 
	public void computeMeasures(Hashtable binds) {
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;		
		
		measureHash = new Hashtable();
		int tempQC = 0;
		int tempIC = 0;
		int tempIR = 0;
		int tempWC = 0;
		String tempSQL = "SHOW FULL PROCESSLIST";
		
		String driverName1 = "com.mysql.cj.jdbc.Driver";
		
        try {
            Class.forName(driverName1);
            conn = DriverManager.getConnection(mysqlURL, this.props);
            stmt = conn.createStatement();		
			rs = stmt.executeQuery(tempSQL);
			
			//Id | User | Host | db | Command | Time | State | Info
			String tempPKey;
			String tempPUser;
			String tempPHost;
			String tempPDB;
			String tempPCommand ;
			String tempPTime ;
			String tempPState ;
			String tempPInfo ;
			
	  	   while(rs.next()){
				tempPKey = rs.getString(1);
				tempPUser = rs.getString(2);
				tempPHost = rs.getString(3);
				tempPDB = rs.getString(4);
				tempPCommand = rs.getString(5);
				tempPTime = rs.getString(6);
				tempPState = rs.getString(7);
				tempPInfo = rs.getString(8);
				
				// Blank or placeholder columns become "-" so the joined line keeps its field
				// count, and Time becomes "0" so the parseInt below can read it.
				if ( tempPKey == null || tempPKey.equalsIgnoreCase("null")||tempPKey.equalsIgnoreCase("")||tempPKey.equalsIgnoreCase("NaN") || tempPKey.length() == 0 )
	    		   tempPKey = "-";
	    	   if ( tempPUser == null || tempPUser.equalsIgnoreCase("null")||tempPUser.equalsIgnoreCase("")||tempPUser.equalsIgnoreCase("NaN") || tempPUser.length() == 0 )
	    		   tempPUser = "-";
	    	   if ( tempPHost == null || tempPHost.equalsIgnoreCase("null")||tempPHost.equalsIgnoreCase("")||tempPHost.equalsIgnoreCase("NaN") || tempPHost.length() == 0 )
	    		   tempPHost = "-";
	    	   if ( tempPDB == null || tempPDB.equalsIgnoreCase("null")||tempPDB.equalsIgnoreCase("")||tempPDB.equalsIgnoreCase("NaN") || tempPDB.length() == 0 )
	    		   tempPDB = "-";
	    	   if ( tempPCommand == null || tempPCommand.equalsIgnoreCase("null")||tempPCommand.equalsIgnoreCase("")||tempPCommand.equalsIgnoreCase("NaN") || tempPCommand.length() == 0 )
	    		   tempPCommand = "-";
	    	   if ( tempPTime == null || tempPTime.equalsIgnoreCase("null")||tempPTime.equalsIgnoreCase("")||tempPTime.equalsIgnoreCase("NaN") || tempPTime.length() == 0 )
	    		   tempPTime = "0";
	    	   if ( tempPState == null || tempPState.equalsIgnoreCase("null")||tempPState.equalsIgnoreCase("")||tempPState.equalsIgnoreCase("NaN") || tempPState.length() == 0 )
	    		   tempPState = "-";
	    	   if ( tempPInfo == null || tempPInfo.equalsIgnoreCase("null")||tempPInfo.equalsIgnoreCase("")||tempPInfo.equalsIgnoreCase("NaN") || tempPInfo.length() == 0 )
	    		   tempPInfo = "-";
		       
	    	   // The detail line holds Id, User, Host, db, Time, State and Info, joined by
	    	   // fieldSep, and Command is left out.
	    	   String addLine = tempPKey
						   +fieldSep
						   +tempPUser
						   +fieldSep
						   +tempPHost
						   +fieldSep
						   +tempPDB
						   +fieldSep
						   +tempPTime
						   +fieldSep
						   +tempPState
						   +fieldSep
						   +tempPInfo
						 ;
	    	   // A non-numeric Time throws, and the generic catch then ends the whole call before
	    	   // any measures are emitted.
	    	   int idleINTidx = Integer.parseInt(tempPTime);	    	   
	    	   
	    	   // The three tests are mutually exclusive and cover every case, so each row is
	    	   // stored in exactly one of the three tables.
	    	   if (tempPCommand.equalsIgnoreCase("Query")){
	    		   if (activeHash.containsKey(tempPUser)) {
	    			   ArrayList tempList1 = (ArrayList)activeHash.get(tempPUser);
	    			   tempList1.add(addLine);
	    			   activeHash.put(tempPUser, tempList1);
	    		   } else {
	    			   ArrayList tempList1 = new ArrayList();
	    			   tempList1.add(addLine);
	    			   activeHash.put(tempPUser, tempList1);
	    		   }
	    		   
	    	   }    	   
	    	   
	    	   if ( idleINTidx >= idleInt && !tempPCommand.equalsIgnoreCase("Query") ){
	    		   if (idleHash.containsKey(tempPUser)) {
	    			   ArrayList tempList1 = (ArrayList)idleHash.get(tempPUser);
	    			   tempList1.add(addLine);
	    			   idleHash.put(tempPUser, tempList1);
	    		   } else {
	    			   ArrayList tempList1 = new ArrayList();
	    			   tempList1.add(addLine);
	    			   idleHash.put(tempPUser, tempList1);
	    		   }	    		   
	    	   }

			   if (!tempPCommand.equalsIgnoreCase("Query") && idleINTidx < idleInt){
				   if (inactiveHash.containsKey(tempPUser)) {
	    			   ArrayList tempList1 = (ArrayList)inactiveHash.get(tempPUser);
	    			   tempList1.add(addLine);
	    			   inactiveHash.put(tempPUser, tempList1);
	    		   } else {
	    			   ArrayList tempList1 = new ArrayList();
	    			   tempList1.add(addLine);
	    			   inactiveHash.put(tempPUser, tempList1);
	    		   }
			   }

			   // The counters are reset after every row, so each row adds 1 to the total and 1 to
			   // exactly one group: a user with two Query rows and one idle row ends as [3, 2, 1,
			   // 0].
			   if (measureHash.containsKey(tempPUser)){
						if (tempPCommand.equalsIgnoreCase("Query")) {
							tempQC = tempQC + 1;
						}
					
						if (idleINTidx >= idleInt && !tempPCommand.equalsIgnoreCase("Query")) {
							tempIC = tempIC + 1;
						}
					
						if (!tempPCommand.equalsIgnoreCase("Query") && idleINTidx < idleInt) {
							tempIR = tempIR + 1;
						}
					
						tempWC = tempQC + tempIC + tempIR;
						// A fresh list holding the summed values replaces the stored one rather
						// than being changed in place.
						measureList = new ArrayList();
						ArrayList tempList = (ArrayList)measureHash.get(tempPUser);
						
						double originTotal = ((Double)tempList.get(0)).doubleValue();
						double originQuery = ((Double)tempList.get(1)).doubleValue();
						double originIdle = ((Double)tempList.get(2)).doubleValue();
						double originInactive = ((Double)tempList.get(3)).doubleValue();
						originTotal = originTotal + tempWC;						
						originQuery = originQuery + tempQC;
						originIdle = originIdle + tempIC;
						originInactive = originInactive + tempIR;
						measureList.add(new Double(originTotal));
						measureList.add(new Double(originQuery));
						measureList.add(new Double(originIdle));
						measureList.add(new Double(originInactive));
						measureHash.put(tempPUser, measureList);
				   	
			   } else {
					if (tempPCommand.equalsIgnoreCase("Query")) {
						tempQC = tempQC + 1;
					}
					
					if (idleINTidx >= idleInt && !tempPCommand.equalsIgnoreCase("Query")) {
						tempIC = tempIC + 1;
					}
					
					if (!tempPCommand.equalsIgnoreCase("Query") && idleINTidx < idleInt) {
						tempIR = tempIR + 1;
					}
					
					tempWC = tempQC + tempIC + tempIR;
				   
					measureList = new ArrayList();
					measureList.add(new Double(tempWC));
					measureList.add(new Double(tempQC));
					measureList.add(new Double(tempIC));
					measureList.add(new Double(tempIR));
					measureHash.put(tempPUser, measureList);
			   }//else
				   
	    	   tempWC = 0;
			   tempQC = 0;
			   tempIC = 0;
			   tempIR = 0;
	    	   
	       }//while(rs.next())
	       
	       // Measures are emitted only after every row has been read, one addNewMeasure per user,
	       // so an exception partway through emits nothing for that call.
	       if (measureHash != null && measureHash.size() > 0)
			{
				Enumeration keyList = measureHash.keys();
				while (keyList.hasMoreElements()) {
					String tempTest = (String) keyList.nextElement();
					measureList = (ArrayList) measureHash.get(tempTest);

					if (debug) System.out.println("[MySqlUsrProcessTest]====> info====>"+tempTest+"=====>measureList====>"+measureList);
					addNewMeasure(tempTest, measureList);
				}
			}

			closeRS( rs );
			closeST( stmt );
			closeConn( conn );
			
        } catch (ClassNotFoundException e) {
			// Driver and connection errors are only printed, so no measures are added for this
			// call.
			System.out.println("Could not load database driver:" + e.getMessage());
		} catch (SQLException e) {
			System.out.println("Could not connect to the database: "+ e.getMessage());
		} catch (Exception e) {
			logToErrorFile("[MySqlUsrProcessTest] compute Measure()","Exception while uploading ",e.toString() );
		} finally {
			try {
				closeRS(rs);
				closeST(stmt);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}				

	}//computeMeasures

	/**
	 * Replaces the three detail tables, which is the only place their accumulated lines are
	 * discarded.
	 */
	public void freeTest() {
		activeHash = new Hashtable();
		idleHash = new Hashtable();
		inactiveHash = new Hashtable();
	}
	
	
	/**
	 * Closes the result set if one exists and ignores any exception from close, so cleanup cannot
	 * interrupt the caller.
	 */
	void closeRS( ResultSet consRS ){
	try {
		if ( consRS != null ){
			consRS.close(); 
			consRS = null;  
		}
	} catch (Exception cnae) {
	    consRS = null;
		}
	}

	void closeST( Statement conSt ){
		try {
			if ( conSt != null ){
				conSt.close(); 
				conSt = null;  
		    }
		} catch (Exception cnae) {
			conSt = null;
			}
	}

	void closeConn( Connection conn ){
	 try {
		 if ( conn != null ){
			conn.close(); 
			conn = null;  
		 }
	 } catch (Exception cnae) {
		   conn = null;
	   }
	}

	/**
	 * Standalone run that samples once a second, and since computeMeasures catches its own errors,
	 * the loop normally ends only when the sleep is interrupted.
	 */
	public static void main(String[] args){
        MySqlUsrProcessTest test = new MySqlUsrProcessTest(args);
        try 
        { 
             while (true) 
             { 
                  Hashtable binds= new Hashtable(); 
                  test.computeMeasures(binds); 
                  Thread.sleep(1000); 
             } 
        } 
        catch (Exception e) 
        { 
        }
	}
	
}
