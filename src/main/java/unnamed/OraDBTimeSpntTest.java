/*
 * Computes, for each Oracle wait class, that class's share of the total time that user sessions
 * spent waiting. It also keeps one detail line per session for drill-down. The constructor reads
 * the credentials and SID from test parameters and sets the shared field separator once per JVM.
 * computeMeasures first settles the version, CDB, multitenant and Data Guard state, and skips the
 * run on a CDB or on a mounted non-primary standby. It then queries v$session_wait_class joined to
 * v$session, groups rows by wait class and session id, sums the seconds waited per class and
 * reports each non-Idle class as a percentage. OraDBTimeSpntTest_DD reads ddhash, and freeTest
 * empties it.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraDBTimeSpntTest extends GenericTest {

	public String username = "";
	public String password = "";
	public String oraSid = "";
	public String ddline = "";
	/**
	 * Maps a wait class name to an ArrayList of separator-joined session detail lines.
	 * computeMeasures only appends to it, so lines from every run pile up until freeTest replaces
	 * the table.
	 */
	public Hashtable ddhash = new Hashtable();	
	private static final int i_measureCount = 1;
	/**
	 * Shared by all instances and empty until the first constructor fills it from
	 * EgTesterInfo.getDDSeparator1().
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	
	// Multitenant (12c+) and Data Guard state
	private boolean isOracle12c = false;
	private boolean isCDB = false;
	/**
	 * Throttles the CDB skip message: it is logged on the first skip and then on every fourth one
	 * (counts 0, 4, 4, ... after the reset).
	 */
	private int msgLogCounter = 0;
	private boolean isMultitenantDb = false;
	private boolean isDataguardEnabled = false;
	/**
	 * Stays true until version detail is found, so the Data Guard and version lookups are retried
	 * on each run until one succeeds.
	 */
	private boolean isInitCheckNeeded =  true;		
	
	public OraDBTimeSpntTest(String[] args) {
		super(args);
		setMeasureCount(i_measureCount);  //Specify the number of measures
		
		// Falls back to the "user" parameter when "username" is absent.
		username = getValueForParam("username");
		if(username == null ) 
		    username = getValueForParam("user") ;
				
		password = getValueForParam("password");		
		oraSid = getValueForParam("info");	
		isNewDynamicInfoTest = true;
		
			// A literal NULL or none, in any case, is treated the same as a missing value: an
			// empty string.
			if( (username == null) || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			    username = "";
			
			if((password == null) || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			    password = "";
			
			if((oraSid == null) || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			    oraSid = "";
		
		setSid(oraSid);
		
		// for handling the delimiter for DD
		if(fieldSep.length()  == 0) {
			synchronized(sync0) {
				if(fieldSep.length() == 0) {
					EgTesterInfo eg = new EgTesterInfo("agent");
					fieldSep = eg.getDDSeparator1();
				}	
			}
		}
		
	}//end constructor..
	

	
	public void computeMeasures(Hashtable htTestParams) {	
		if(isInitCheckNeeded) {
			isDataguardEnabled = ConnectionManager.checkDataguardAvailability(this.entity,
									this.targetHost, this.portNo, this.oraSid, this.username, this.password,
									this.debug, this.reportingName);
			
			ArrayList oracleVersionDetail = new ArrayList();
			// The detail is looked up by "reportingName:oraSid". Index 0 holds the major version
			// as an Integer, index 1 the CDB flag as a string, and index 2 the multitenant flag,
			// which is read only for version 12 or higher.
			oracleVersionDetail = ConnectionManager.getOracleVersionDetail(this.reportingName + ":" + this.oraSid);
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
				// isInitCheckNeeded stays true on this path, so the next run repeats the whole
				// check. The current run goes on with the flags still false.
				logToErrorFile("Error  :", entity,
					  				"Failed to find the Oracle version detail for targetHost:"+ targetHost
					  				+" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid );
			}
		}
		
		// The run stops if the status table is empty or has no entry for this database. It also
		// stops if the entry's index 2 is anything other than PRIMARY while index 3 is MOUNTED. A
		// PRIMARY instance always continues.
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
		 ResultSet rset_time = null;
		 ArrayList measureList = new ArrayList();
		 // Rows with a null username fail the username > '0' comparison. Rows with zero time
		 // waited are filtered out by the database.
		 String queryStmt = "select a.sid,a.serial#,nvl(b.username,'0') username,b.machine,b.program,a.wait_class, a.total_waits, a.time_waited from v$session_wait_class a,v$session b where a.sid=b.sid and a.serial#=b.serial# and b.username > '0' and a.time_waited > 0";
		 double spare4 = -5, spare5 = -5;
		 
		 try {
			 //Skip container DBs; for PDBs use a service connection.
			 if(isMultitenantDb) {
				 if(isCDB) {
					 // A CDB never reaches the query; the run returns after the throttled info
					 // message.
					 if( msgLogCounter > 3 || msgLogCounter == 0 ) {
						 logToErrorFile("INFO", "OraDBTimeSpntTest doesnot run for CDB : " , "targetHost:"+ targetHost + " reportingName :"+ reportingName +
							" Port :"+portNo+" SID :"+oraSid );
						 msgLogCounter = 0;
					}	
					msgLogCounter++;
					return ;					
				 }
			   // A pluggable database is queried through a service connection, and a
			   // non-multitenant one through a plain connection.
			   conn = ConnectionManager.getOraServiceConn(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password,this.debug);
			} else {
				conn = ConnectionManager.getConnection(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password,this.debug);
			}			
			
			if (conn == null) {		 
				logToErrorFile("Error  :", entity,
		  				"Connection is null targetHost:"+ targetHost
		  				+" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid );
				return;
			}	

			// A statement failure closes the connection here and returns, because the outer
			// finally is not relied on for this path.
			try {	   
				stmt = conn.createStatement();
			} catch(Exception e) {
				logToErrorFile("Error :", "OraDBTimeSpntTest Failed to Create Statement targetHost:"+ targetHost
		  				+" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid, e.toString() );
		 	  	e.printStackTrace();
		 	  	
		 	  	//Close connection & return status
		 	  	try {if(conn!=null) {conn.close(); conn=null;}} catch (Exception ex){}
		 	  	return;
			}		
	
			rset_time = stmt.executeQuery(queryStmt);
	   
			String user = "";
			String sid ="";
			String program = "";
			String machine = "";
			String wait_class = "";       
			double total_wait_time=0;
			double time_waited = 0;
	 
			String serialNo = "";
	
			Hashtable respHashTable = new Hashtable(); 
			ArrayList resp_ratio_list = new ArrayList();
	 		  	
			while (rset_time.next()) {
			    ArrayList temp_resp_ratio_list = new ArrayList();
			   	user = rset_time.getString("username");
			   	sid = rset_time.getString("sid");
			   	serialNo = rset_time.getString("SERIAL#");
			   	program = rset_time.getString("program");
			   	wait_class = rset_time.getString("WAIT_CLASS");
			   	total_wait_time = rset_time.getDouble("TOTAL_WAITS");
			   	time_waited = rset_time.getDouble("TIME_WAITED");		
			   
			   	// A null, blank or literal "null" program name becomes "-".
			   	if(program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0) { 		
					program="-";
				}
			   
			   	// Fixed positions read back later: 0 sid, 1 wait class, 2 total waits, 3 time
			   	// waited, 4 user, 5 program.
			   	temp_resp_ratio_list.add(sid);
			   	temp_resp_ratio_list.add(wait_class);
			   	temp_resp_ratio_list.add(new Double(total_wait_time));
			   	temp_resp_ratio_list.add(new Double(time_waited));
			   	temp_resp_ratio_list.add(user);
			   	temp_resp_ratio_list.add(program);

				// The fields are user, sid, serial#, total waits, time waited and program. The
				// numbers print as Java doubles, so 12 waits appears as 12.0.
				ddline = user + fieldSep + sid + fieldSep + serialNo + fieldSep + total_wait_time + fieldSep + time_waited + fieldSep + program ;
				if(!ddhash.containsKey(wait_class))
				{
					ArrayList aDDline = new ArrayList();
					aDDline.add(ddline);
					ddhash.put(wait_class,aDDline);
				}
				else
				{				
					ArrayList aDDline = (ArrayList)ddhash.get(wait_class);				
					aDDline.add(ddline);
					ddhash.put(wait_class,aDDline);
				}
			
			   	// Builds wait class → sid → row list. A second row with the same sid under one
			   	// class replaces the first here, while ddhash keeps both lines.
			   	if(!respHashTable.containsKey(wait_class)) {					 
					Hashtable temp_resp_ratio_ht = new Hashtable();
						temp_resp_ratio_ht.put(sid, temp_resp_ratio_list);
						respHashTable.put(wait_class, temp_resp_ratio_ht);
			   	} else {
					Hashtable resp_temp_respTab = (Hashtable)respHashTable.get(wait_class);
					resp_temp_respTab.put(sid, temp_resp_ratio_list);
					respHashTable.put(wait_class, resp_temp_respTab);	
			   	}		           
			}//end of rset.next		
		
			System.out.println("[OraDBTimeSpntTest]"+"First - HashTable --->>>>"+respHashTable);
			// The statement and connection are released before the in-memory aggregation. The null
			// checks in finally then skip a second close.
			try {
			   
				if (rset_time != null) {
					rset_time.close();
					rset_time = null;
				}	
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}	
			   
				if(conn!=null)
				{
					conn.close();
					conn = null;			  
				}
				
			} catch(Exception ignore){};
	   
			Enumeration resp_waitClasses = respHashTable.keys();
			Hashtable resp_Tab = new Hashtable();
			
			double sum1_of_time = 0;
		
			while(resp_waitClasses.hasMoreElements())
			{			 
				String resp_wait_Class = (String)resp_waitClasses.nextElement();			 		
				Hashtable resp_temp_Tab = (Hashtable)respHashTable.get(resp_wait_Class);
				double sum_of_time = 0;
				double useless = 0;
				double z1=0;			
				Enumeration resp_sids = resp_temp_Tab.keys();	
				
				while(resp_sids.hasMoreElements())
				{
					double sid_w=0;
					double cycle_len=0;
					ArrayList al_temp_passvalue=(ArrayList)resp_temp_Tab.get((String)resp_sids.nextElement());				 
					double tot_waits = 0;
					double time_wait = 0.0;
					ArrayList aSID_line = new ArrayList();
					String _wait_class = "";
					String _user = "";
					String _program = "";
					
					tot_waits = ((Double)al_temp_passvalue.get(2)).doubleValue();
					time_wait = ((Double)al_temp_passvalue.get(3)).doubleValue();
					_wait_class = (String)al_temp_passvalue.get(1);
					_user = (String)al_temp_passvalue.get(4);
					_program = (String)al_temp_passvalue.get(5);

					// For each session, rat turns centiseconds into seconds. For example,
					// time_waited 250 and total_waits 5 give rat 2.5 s, which is added to
					// sum_of_time, and a per-wait average of 0.5 s, which is added to z1. useless
					// counts the sessions that contribute.
					if(tot_waits > 0 && time_wait > 0)
					{
						useless += 1;
					
						// time_waited is in centiseconds
						double rat = time_wait/100;
						sum_of_time += rat;
						
						double ratio = (rat)/tot_waits;
						z1 += ratio;
					}
				}//end of sid loop
				
				// The grand total includes the Idle class. Because Idle is not reported, the
				// reported percentages add up to less than 100 whenever idle time exists.
				sum1_of_time += sum_of_time;
				ArrayList tmp_arr = new ArrayList();			
				// Each class entry holds: 0 the summed per-wait averages, 1 the summed seconds, 2
				// the contributing session count. Only index 1 feeds the measure.
				tmp_arr.add(new Double(z1));//sum
				tmp_arr.add(new Double(sum_of_time));
				tmp_arr.add(new Double(useless));
		  
				resp_Tab.put(resp_wait_Class,tmp_arr);			 
			}//end of waittime loop		
		
			Enumeration list_sums_resp = resp_Tab.keys();
			while(list_sums_resp.hasMoreElements()) 
			{	   
				ArrayList a = new ArrayList();
				String wait_class_resp = (String)list_sums_resp.nextElement();		 
				ArrayList resp_measure_values = (ArrayList)resp_Tab.get(wait_class_resp);
				
				double res_value = ((Double)resp_measure_values.get(1)).doubleValue();
				// share of total wait time, in percent
				double count_method = ((res_value/sum1_of_time)*100);
				a.add(new Double(count_method));				
				System.out.println("["+getClass().getName()+"]"+ "- INFO-" + wait_class_resp + "-MEASURELIST--" + a );	   
			  	
				// The match is exact and case-sensitive. The wait class name becomes the measure's
				// key.
				if(! wait_class_resp.equals("Idle")) { 	
					addNewMeasure( wait_class_resp, a );
				}
			}
			
		} catch(Exception e) {
			logToErrorFile("Error :", "OraDBTimeSpntTest computeMeasures() targetHost:"+ targetHost
	  				+" reportingName :"+ reportingName +" Port :"+portNo+" SID :"+oraSid, e.toString() );
			e.printStackTrace();
			// errorMsg is set only on an unexpected exception. Early returns, such as a null
			// connection or a skipped database, leave it unchanged.
			errorMsg = new String("Exception while executing  OraDBTimeSpntTest for target: "+targetHost);
			return;
		} finally {
			try {
			
				if (rset_time != null) {
					rset_time.close();
					rset_time = null;
				}
				
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}				
				
				if(conn!=null) {
					conn.close();
					conn = null;			  
				}
				
			} catch(Exception e) {
				System.out.println("Exception Occured in ["+getClass().getName()+"].computeMeasures() in finally block :" + e.toString());
			}
		}
	}

	/**
	 * Without this reset, computeMeasures would keep appending to the same per-class lists across
	 * runs.
	 */
	public void freeTest() {
		//reset the drill-down data
		ddhash = new Hashtable();
	}//end of free
	  

	/**
	 * Runs a single measurement with an empty parameter table, using only the command-line
	 * arguments.
	 */
	public static void main(String[] args) {
		OraDBTimeSpntTest test = new OraDBTimeSpntTest(args);
		test.computeMeasures(new Hashtable());
	}
}//---------------end of class OraDBTimeSpntTest--------------------------
