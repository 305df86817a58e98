/*
 * Collects per-thread counts from MariaDB's performance_schema.threads table and reports them as
 * differences between successive collections. On the first computeMeasures call, a one-time check
 * asks isMariaCharSat for the server version and two further answers, and queries run only if the
 * version is 10 or later and both answers are "yes". Each later collection counts threads by type
 * and command and reads the longest processlist_time. It stores the eight values in currHash under
 * the reporting name and reports them against the previous collection in prevHash, which is then
 * replaced. The first successful collection only sets the baseline.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class MariaThreadsTest extends MariaDBBase{
	private String DbName,userName,password;
	/**
	 * Holds the previous collection's values, keyed by reporting name. It stays empty until the
	 * first successful collection, and that emptiness is what marks a call as the baseline.
	 */
	private Hashtable prevHash = new Hashtable();
	private Hashtable currHash = new Hashtable();
	boolean isSatisfiedAll = false;
	/**
	 * Cleared only after the capability check finishes without an exception. A check that throws
	 * is retried on the next call, while one that finishes is never repeated, even when it did not
	 * pass.
	 */
	boolean checkMariaVersion = true;
	ArrayList getList = new ArrayList();
	boolean isFirstTime = true;
	int noOfThreads = 0; 
	int noOfBackGrndThreads = 0; 
	int foreGrndThreads = 0; 
	int killingThreads = 0; 
	int errorThreads = 0; 
	int delayedInsert =0; 
	int longData =0; 
	public MariaThreadsTest(String args[]) {
		super(args);
		// measureCount is inherited and passed back unchanged. It also sets how many zeros are
		// reported when the thread query returns no rows.
		setMeasureCount(measureCount);
		DbName = getValueForParam("database");
		System.out.println(DbName);
		userName = getValueForParam("user");
		System.out.println(userName);
		password = getValueForParam("password");
		// A missing value, "NULL" or "none" falls back to Performance_schema for the database; the
		// user and password below fall back to empty strings the same way.
		if(DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none"))
		{
			DbName = "Performance_schema";
		}
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
		{
			userName = "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
		{
			password = "";
		}
	}
	
	@Override
	public void computeMeasures(Hashtable dependentMeasureList){
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		String threadQuery = null;
		ArrayList list = new ArrayList();
		int countVal =0;
		if(checkMariaVersion)
		{
			try {
				// Index 0 holds the version string, and indexes 1 and 2 hold the answers to the
				// performance_schema and user-permission checks. For example, ["10.3", "yes",
				// "yes"] scores one for the version and one for each "yes", so countVal reaches 3;
				// a version of "5.7" leaves it at 2.
				getList = isMariaCharSat(entity, targetHost, portNo, DbName, userName, password);
				System.out.println("isSatisfiedAll"+entity+isSatisfiedAll);
				for (int i = 0; i < getList.size(); i++)
				{
					if(i == 0)
					{
						String version = (String)getList.get(i);
						// This default lies below the 10.0 threshold, so a version string that
						// cannot be parsed fails the version check.
						double val = 5.5;
						try{
							val = Double.parseDouble(version);
						}catch(Exception e){}
						if(val >= 10.0)
						{
							System.out.println("Db version satisfied");
							countVal++;
						}
					}
					String str = (String)getList.get(i);	
					if(str == null || str.length() == 0)
					{
						if(i == 0)
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking version " + 
									"targetHost " + targetHost  + " Port number " + portNo + "Reporting Name :" + reportingName);
						else if(i == 1)
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking Performance_schema Enabled or not " +
									"targetHost " + targetHost  + " Port number " + portNo + "Reporting Name :" + reportingName);
						else if(i == 2)
							logToErrorFile("ERROR", entity,"Connection problem for this Test while checking permission for given User :"+userName + "targetHost " + targetHost  + " Port number " + portNo + " Reporting Name :" + reportingName);
					}
					if(str.equalsIgnoreCase("yes"))
					{
						countVal++;
					}					
				} 
			} catch (Exception e) {				
				logToErrorFile("ERROR:", entity+ " Failed to find the version details " + 
						"targetHost :"+ targetHost + " reportingName :"+ reportingName+ " Port :"+ portNo, e.toString());
				return;
			}
			// All three checks must pass. Any other count leaves isSatisfiedAll false, and because
			// the check is not repeated, every later call skips the collection entirely.
			if(countVal == 3)
			{
				isSatisfiedAll = true;
			}
			checkMariaVersion = false;
		}
		int background = 0;
		int foreground = 0;
		int killed = 0;
		int error = 0;
		int delayedInsert =0;
		int longData =0;
		long maxDurationThread = 0l;
		threadQuery = "select " +
					  "thread_id,name,type,processlist_command from performance_schema.threads";
		if(isSatisfiedAll)
		{
			list = new ArrayList();
			try{				
				conn = getConnectionMaria(entity, targetHost, portNo, DbName, userName, password, true);	
				if(conn == null){
					logToErrorFile("ERROR",entity,"Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
					return;
				}
				try{
					// A scrollable result set is needed because the code below jumps to the last
					// row to count the rows and then rewinds.
					stmt  = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
					System.out.println("Connected");
				}
				catch(Exception e){
					logToErrorFile("ERROR:", entity+ " Failed to Create Statement " +
							"targetHost :"+ targetHost + " reportingName :"+ reportingName + " Port :"+ portNo, e.toString());
					closeConn(conn);
					e.printStackTrace();
					return;
				}	
				rset = stmt.executeQuery(threadQuery);	
				if(rset.next() == false) /* RESULT SET EMPTY */
				{
					System.out.println("Empty resultSet Fetched.....so adding default measures");
					for(int j=1; j<=measureCount;j++)
					{
						list.add(new Double(0));
					}
					addNewMeasure(list);
					return;
				}
				else
				{
					// last() followed by getRow() gives the total row count; with 42 threads the
					// cursor lands on row 42.
					rset.last();
					int rowCount = rset.getRow();
					System.out.println("Number of Threads = " + rowCount);
					// Rewinds so the loop also sees the first row, which the emptiness check's
					// next() already consumed; without this, that row's type and command would go
					// uncounted.
					rset.beforeFirst();
					while(rset.next())
					{
						// Columns 3 and 4 are type and processlist_command from the select list. A
						// type other than BACKGROUND or FOREGROUND counts only toward the total,
						// and a null command counts toward none of the command totals.
						String thType = rset.getString(3);
						String thState = rset.getString(4);
						if(thType.equalsIgnoreCase("BACKGROUND"))
						{
							background++;
						}
						else if(thType.equalsIgnoreCase("FOREGROUND"))
						{
							foreground++;
						}	
						if(thState != null)
						{						
							if(thState.equalsIgnoreCase("kill"))
							{								
								killed++;
							}
							if(thState.equalsIgnoreCase("Error"))
							{
								error++;
							}
							if(thState.equalsIgnoreCase("Delayed insert"))
							{
								delayedInsert++;
							}
							if(thState.equalsIgnoreCase("Long Data"))
							{
								longData++;
							}
							
						}
					}	
					//Calculating Thread Duration
					String threadDuration = "select max(processlist_time) from performance_schema.threads;";
					rset = stmt.executeQuery(threadDuration);
					while (rset.next()) 
					{
						// processlist_time is already in seconds and is used as it is.
						maxDurationThread = rset.getLong(1); //already in seconds
						System.out.println("maxDurationThread :"+maxDurationThread);
					}
					// The order of these additions is the order of the reported measures: total,
					// background, foreground, killed, error, delayed insert, long data and longest
					// thread time.
					list.add(new Double(rowCount));
					list.add(new Double(background));
					list.add(new Double(foreground));
					list.add(new Double(killed));
					list.add(new Double(error));
					list.add(new Double(delayedInsert));
					list.add(new Double(longData));
					list.add(new Double(maxDurationThread));
					currHash.put(this.reportingName, list);	
					//On the first collection, keep the current values as the baseline and report nothing.
					if (this.prevHash == null || this.prevHash.size() == 0) {
					
						this.prevHash = new Hashtable(this.currHash);
						System.out.println("Set prevHash for first time. Returning.");
						return; 
					}			
					// prevList is null only when prevHash has entries but none under this
					// reporting name; the raw current values are then reported instead of
					// differences.
					ArrayList prevList = (ArrayList)prevHash.get(this.reportingName);	
					ArrayList currList = (ArrayList)currHash.get(this.reportingName);
					
					if(prevList != null)
					{
						ArrayList diffList = returnDiffMeasures(prevList, currList);		
						System.out.println(diffList);
						addNewMeasure(diffList);		
						closeRs(rset);
						closeStmt(stmt);
						closeConn(conn);
					}
					else
					{
						addNewMeasure(currList);
					}
					// This collection is the baseline for the next one.
					prevHash.put(this.reportingName, currList);
				}				
			}catch(Exception e){
				// Any failure after connecting, including a failed query, is logged with the full
				// stack trace and the resources are closed here and again in finally.
				String cause  = EgInstallInfo.getStackTraceAsString(e);
				e.printStackTrace();
				logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() for " + " targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + cause);
				try{
					closeRs(rset);
					closeStmt(stmt);	
					closeConn(conn);
				}catch(Exception e1){
					cause  = EgInstallInfo.getStackTraceAsString(e1);
					logToErrorFile("ERROR", entity, " Exception occurred in closing connection for " + " targetHost :" + targetHost + "Port number :" + portNo + "Reporting Name :" + reportingName + "Error :" + cause);
				}
			}finally{
				closeRs(rset);
				closeStmt(stmt);	
				closeConn(conn);
			}
		}
	}
	
	/**
	 * Formats with at least one integer digit and exactly five decimals, so 3.14159265 becomes
	 * "3.14159".
	 */
	public String roundEXP(double val){
		String rval = null;
		DecimalFormat df = new DecimalFormat("#0.00000");
		rval = df.format(val);
		return rval;
	}
	
	/**
	 * Runs three collections one minute apart using the command-line arguments. If the checks
	 * pass, the first collection sets the baseline and the next two report differences.
	 */
	public static void main(String [] args) throws InterruptedException{
		MariaThreadsTest case1 = new MariaThreadsTest(args);
		int i = 1;
		while(i <= 3){
			case1.computeMeasures(new Hashtable());
			i++;
			Thread.sleep(60000);
		}
		
	}
}
