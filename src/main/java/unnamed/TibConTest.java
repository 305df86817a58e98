/*
 * Connects to a Tibero database through the thin JDBC driver, reads the maximum session count and
 * every session with its current SQL, and reports session counts by status for each user plus a
 * summary row. Each session becomes a separator-joined string grouped under its user name. Each
 * string is later split into status and remainder and sorted into seven status lists. Those lists
 * are kept in the public per-status hashtables for detail display until freeTest replaces them.
 * The separator is loaded once per JVM and shared by all instances.
 */
package unnamed;

import com.tmax.tibero.jdbc.ext.TbDataSource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TibConTest extends GenericTest {

	private String username = "";
        private String password = "";
        private String tibSid = "";
	/**
	 * Stays empty until the first constructor loads it; being static, every instance uses the same
	 * separator.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	public Hashtable readyConnDDHash = new Hashtable();
	public Hashtable runningConnDDHash = new Hashtable();
	public Hashtable transRecvryConnDDHash = new Hashtable();
	public Hashtable resourceCleanConnDDHash = new Hashtable();
	public Hashtable assignedConnDDHash = new Hashtable();
	public Hashtable closingConnDDHash = new Hashtable();
	public Hashtable rollingBackConnDDHash = new Hashtable();

	public TibConTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		password = getValueForParam("password");
		tibSid = getValueForParam("tibero_sid");
		
		// "NULL" or "none" in any letter case is treated the same as a missing value.
		if (username == null || username.equalsIgnoreCase("NULL")
				|| username.equalsIgnoreCase("none"))
			username = "";

		if (password == null || password.equalsIgnoreCase("NULL")
				|| password.equalsIgnoreCase("none"))
			password = "";

		if (tibSid == null || tibSid.equalsIgnoreCase("NULL")
				|| tibSid.equalsIgnoreCase("none"))
			tibSid = "";
		
		// The second check inside the lock stops two threads that both saw an empty separator from
		// loading it twice.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo tinfo = new EgTesterInfo("agent");
					fieldSep = tinfo.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable measuresHash) {
		ArrayList measurelist1 = new ArrayList();
		// The left join keeps sessions that have no current SQL; their null text becomes "-"
		// through getValue.
		String querystring1 = "select  se.status, se.state,"
				+ "se.type, se.sid, se.serial#, se.username, se.osuser,"
				+ "se.machine, se.terminal,se.prog_name, se.module,"
				+ "se.sql_et ,sq.sql_text from "
				+ " v$session se left join v$sql sq on se.sql_id=sq.sql_id "
				+ " and  se.sql_child_number=sq.child_number "; 

		String strQuery = "select value from v$parameters where name ='MAX_SESSION_COUNT'";

		Connection dbConnection = null;
		Statement s1 = null;
		ResultSet rs1 = null;
                
                
		// The URL has the form jdbc:tibero:thin:@host:port:sid.
		String url = "jdbc:tibero:thin:@" + targetHost + ":" + portNo + ":" + tibSid;
                
                System.out.println(entity+" url:: "+url);
                System.out.println(entity+" query:: "+querystring1);
                
                
                  
		try {
                        
                    TbDataSource ds = new TbDataSource();
                    ds.setURL(url);
                    ds.setUser(username);
                    ds.setPassword(password);


                    System.out.println("Bef Connection");
                    try{
                        // A failed connect is only printed here; the null connection is caught by
                        // the check below, which logs and returns.
                        dbConnection = ds.getConnection();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                        System.out.println("Connection is success ");

			if (dbConnection == null) {
				logToErrorFile(
						"Error  :",
						entity,
						"Connection is null "
								+ "targetHost:"
								+ targetHost
								+ " reportingName :"
								+ reportingName
								+ " Port :"
								+ portNo
								+ " tibSid :"
								+ tibSid
								);
				return;
			}

			try {
				s1 = dbConnection.createStatement();
			} catch (Exception e) {
				// The connection is closed here because the early return skips the rest of the try
				// body.
				logToErrorFile(
						"Error :",
						entity
								+ " Failed to Create Statement targetHost:"
								+ targetHost + " reportingName :"
								+ reportingName + " Port :" + portNo
								+ " SID :" + tibSid, e.toString());
			
				e.printStackTrace();
				closeConn(dbConnection);
				return;
			}
			

			// session details grouped by user name
			Hashtable vector1 = new Hashtable();
			String STATUS ="";
			String SID="";
			String SERIAL="";
			String USERNAME="";
			String OSUSER="";
			String MACHINE="";
			String TERMINAL="";
			String PROG_NAME="";
			String MODULE="";
			String EXEC_TIME="";
			String SQL_TEXT="";
			
			double max_Session_Count =0; 
                        String maxSessionCount = ""; 

			rs1 =s1.executeQuery(strQuery);
                        
			// If several rows come back, the last parseable value wins; an unparseable value
			// leaves 0, which later forces activeUserPercent to 0.
			while (rs1.next()) {
                            maxSessionCount = rs1.getString(1);
                            
				 try{
					 max_Session_Count = Double.parseDouble(maxSessionCount);
				 }catch(Exception e){
					
				 }
				
			}
				closeRs(rs1);
			rs1 = s1.executeQuery(querystring1);
			  while (rs1.next()) {
			
			        STATUS = rs1.getString(1);
				STATUS = getValue(STATUS);
			    SID = rs1.getString(4);
				SID = getValue(SID);
				SERIAL = rs1.getString(5);
				SERIAL = getValue(SERIAL);
				USERNAME = rs1.getString(6);
				USERNAME = getValue(USERNAME);
				OSUSER = rs1.getString(7);
				OSUSER = getValue(OSUSER);
				MACHINE = rs1.getString(8);
				MACHINE = getValue(MACHINE);
				TERMINAL = rs1.getString(9);
				TERMINAL = getValue(TERMINAL);
				PROG_NAME = rs1.getString(10);
				PROG_NAME = getValue(PROG_NAME);
				MODULE = rs1.getString(11);			
				MODULE = getValue(MODULE);
				EXEC_TIME = rs1.getString(12);
				EXEC_TIME = getValue(EXEC_TIME);
				SQL_TEXT = rs1.getString(13);
				SQL_TEXT = getValue(SQL_TEXT);
				
				
				double dfg = 0;
				
				// A non-numeric or "-" time parses to 0, and positive values are divided by 1000,
				// e.g. "2500" becomes 2.5.
				try{
					dfg = Double.parseDouble(EXEC_TIME);
				}catch(Exception e){
					
				}
			    if(	dfg > 0 )
			    	dfg = dfg / 1000;
			    
			    EXEC_TIME = String.valueOf(dfg);

			    	// Status comes first so it can be split off at the first separator below; the
			    	// user name is left out because it is the grouping key.
			    	String sst= STATUS + fieldSep + SID + fieldSep + SERIAL +
				      fieldSep +  OSUSER + fieldSep + MACHINE + fieldSep + 
				      TERMINAL + fieldSep +  PROG_NAME + fieldSep + MODULE + fieldSep
				      + EXEC_TIME+ fieldSep+ SQL_TEXT ;
				
				
				// Blank or null user names become "-", so all such sessions are grouped under that
				// one key.
				if (vector1 != null && vector1.size() > 0) {

					if (vector1.containsKey(USERNAME)) {
						ArrayList templist = (ArrayList) vector1.get(USERNAME);
						templist.add(sst);
						vector1.put(USERNAME, templist);
					} else {
						ArrayList templist1 = new ArrayList();
						templist1.add(sst);
						vector1.put(USERNAME, templist1);
					}
				} else {
					ArrayList templist = new ArrayList();
					templist.add(sst);
					vector1.put(USERNAME, templist);
				}

			}
			// Closed before aggregation starts; the finally block closes them again, which JDBC
			// treats as a no-op on closed objects.
			closeRs(rs1);
			closeStmt(s1);
			closeConn(dbConnection);
			// The total* counters and readyUseConn1, which sums RUNNING sessions, accumulate
			// across all users for the summary row.
			double readyConnCnt1 = 0, readyUseConn1 = 0, runningCnt = 0, TxRecCnt = 0, sess_CleanCnt = 0, assignedCnt = 0, closingCnt = 0, rollingCnt = 0, totalConnCnt1 = 0, totalConnCnt = 0;
			double totalReadyCnt = 0, totalTxRecCnt = 0, totalSessCleanCnt = 0, totalAssignedCnt = 0, totalClosingCnt = 0, totalRollingCnt = 0;
			for (Enumeration e1 = vector1.keys(); e1.hasMoreElements();) {
				String users = (String) e1.nextElement();
				ArrayList list = (ArrayList) vector1.get(users);
				if (list != null && list.size() != 0) {
					ArrayList readyList1 = new ArrayList();
					ArrayList runningList1 = new ArrayList();
					ArrayList TxRecoveryList1 = new ArrayList();
					ArrayList resourceClnList1 = new ArrayList();
					ArrayList assignedList1 = new ArrayList();
					ArrayList closingList1 = new ArrayList();
					ArrayList rollingList1 = new ArrayList();

					for (int i = 0; i < list.size(); i++) {
						String txt = (String) list.get(i);
						// Status is the text before the first separator and msg is everything
						// after it.
						String status = txt.substring(0, txt.indexOf(fieldSep));
						String msg = txt.substring(txt.indexOf(fieldSep)
								+ fieldSep.length());

						// Statuses outside these seven are dropped, so they count in no list and
						// not in the per-user total.
						if (status.equalsIgnoreCase("ASSIGNED")) {
							assignedList1.add(msg);
						} else if (status.equalsIgnoreCase("CLOSING")) {
							closingList1.add(msg);
						} else if (status.equalsIgnoreCase("READY")) {
							readyList1.add(msg);
						} else if (status.equalsIgnoreCase("RUNNING")) {
							runningList1.add(msg);
						} else if (status.equalsIgnoreCase("ROLLING_BACK")) {
							rollingList1.add(msg);
						} else if (status.equalsIgnoreCase("SESS_CLEANUP")) {
							resourceClnList1.add(msg);
						} else if (status.equalsIgnoreCase("TX_RECOVERING")) {
							TxRecoveryList1.add(msg);
						} 
					}

					// Each user's lists replace any earlier entry for that user; users absent from
					// this run keep old entries until freeTest.
					readyConnDDHash.put(users, readyList1);
					runningConnDDHash.put(users, runningList1);
					transRecvryConnDDHash.put(users, TxRecoveryList1);
					resourceCleanConnDDHash.put(users, resourceClnList1);
					assignedConnDDHash.put(users, assignedList1);
					closingConnDDHash.put(users, closingList1);
					rollingBackConnDDHash.put(users, rollingList1);

					readyConnCnt1 = readyList1.size();
					runningCnt = runningList1.size();
					TxRecCnt = TxRecoveryList1.size();
					sess_CleanCnt = resourceClnList1.size();
					assignedCnt = assignedList1.size();
					closingCnt = closingList1.size();
					rollingCnt = rollingList1.size();
				
				
					totalConnCnt1 = readyConnCnt1 + runningCnt + TxRecCnt
							+ sess_CleanCnt + assignedCnt + closingCnt
							+ rollingCnt;
					
					
					double connectedUsrPer ;
					
					// Share of this user's sessions that are in ROLLING_BACK, e.g. 1 of 4 gives
					// 25.
					if(totalConnCnt1 > 0 && rollingCnt > 0)
						connectedUsrPer = (rollingCnt / totalConnCnt1) * 100;
					else
						connectedUsrPer = 0;
						
					
					double activeUserPercent ; 
					// This user's sessions as a percentage of the session limit, e.g. 10 out of
					// 200 gives 5.
					if(max_Session_Count > 0 && totalConnCnt1>= 0)
						activeUserPercent = (totalConnCnt1 / max_Session_Count) *100;
					else
						activeUserPercent = 0;
					

					totalConnCnt += totalConnCnt1;
					totalReadyCnt += readyConnCnt1;
					readyUseConn1 += runningCnt;
					totalTxRecCnt += TxRecCnt;
					totalSessCleanCnt += sess_CleanCnt;
					totalAssignedCnt += assignedCnt;
					totalClosingCnt += closingCnt;
					totalRollingCnt += rollingCnt;
					
					// Per-user order: total, assigned, closing, ready, running, cleanup, rolling
					// back, recovering, the two percentages, then the limit.
					ArrayList measurelist = new ArrayList();
					measurelist.add(new Double(totalConnCnt1));
					measurelist.add(new Double(assignedCnt));
					measurelist.add(new Double(closingCnt));
					measurelist.add(new Double(readyConnCnt1));
					measurelist.add(new Double(runningCnt));
					measurelist.add(new Double(sess_CleanCnt));
					measurelist.add(new Double(rollingCnt));
					measurelist.add(new Double(TxRecCnt));
					measurelist.add(new Double(connectedUsrPer));
					measurelist.add(new Double(activeUserPercent));
					measurelist.add(new Double(max_Session_Count));
					addNewMeasure(users,measurelist);

				}
			}
			
			// Summary order puts recovering before rolling back, and the two percentages and the
			// limit are reported as -5.
			measurelist1.add(new Double(totalConnCnt));
			measurelist1.add(new Double(totalAssignedCnt));
			measurelist1.add(new Double(totalClosingCnt));
			measurelist1.add(new Double(totalReadyCnt));
			measurelist1.add(new Double(readyUseConn1));
			measurelist1.add(new Double(totalSessCleanCnt));
			measurelist1.add(new Double(totalTxRecCnt));
			measurelist1.add(new Double(totalRollingCnt));
			measurelist1.add(new Double(-5));
			measurelist1.add(new Double(-5));
			measurelist1.add(new Double(-5));

			addNewMeasure("Summary", measurelist1);

		} catch (Exception e) {
			// Any SQL or parsing error ends the run with only a log entry; per-user measures added
			// before the error remain added.
			logToErrorFile(
					"Error  :",
					entity,
					"Exception occured in computeMeasure() "
							+ "targetHost:" + targetHost + " reportingName :"
							+ reportingName + " Port :" + portNo + " tibSid :"
							+ tibSid);
			
			e.printStackTrace();
		} finally {

			closeRs(rs1);
			closeStmt(s1);
			closeConn(dbConnection);
		}
	}

	/**
	 * Returns "-" for null or blank input, otherwise the trimmed value.
	 */
	private String getValue(String val) {
		String nval = "";

		if ((val == null) || (val.trim().length() == 0))
			nval = "-";
		else
			nval = val.trim();
		return nval;
	}

	/**
	 * Close failures are silently ignored.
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

	/**
	 * Catches Throwable as well as Exception, so even errors during close are only printed.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt == null) {
			return;
		}

		try {
			stmt.close();
			stmt = null;
		} catch (Exception e) {

			e.printStackTrace();
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}

	private void closeConn(Connection conn) {
		if (conn == null) {
			return;
		}

		try {
			conn.close();
			conn = null;
		} catch (Exception e) {

			e.printStackTrace();
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces all seven detail tables with empty ones so that sessions from earlier runs are no
	 * longer shown.
	 */
	public void freeTest(){
		readyConnDDHash = new Hashtable();
	    runningConnDDHash = new Hashtable();
	    transRecvryConnDDHash = new Hashtable();
	    resourceCleanConnDDHash = new Hashtable();
	    assignedConnDDHash = new Hashtable();
	   closingConnDDHash = new Hashtable();
	    rollingBackConnDDHash = new Hashtable();
	}

	public static void main(String arg[]) {
		TibConTest t = new TibConTest(arg);
		Hashtable ht = new Hashtable();
		t.computeMeasures(ht);
	}
}
