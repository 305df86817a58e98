/*
 * Collects statement statistics from a MariaDB server's
 * performance_schema.events_statements_current table each time computeMeasures runs. On the first
 * call it checks the server once through isMariaCharSat, and later calls query the table only if
 * that check passed. Each query reads rows whose timer_start is newer than the boundary in
 * last_measure_time. It counts running, waited, lock-waiting, erroring and digested statements,
 * sums warnings and row and temp-table counts, and passes the eleven totals to addNewMeasure.
 * Matching rows are also written as separator-joined strings into the detail lists, with
 * picosecond timers turned into seconds or into wall-clock times through timecalc and getDate.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Uses fields and helpers that are not declared here and are inherited through MariaDBBase, such
 * as entity, targetHost, portNo, serverUptime, isMariaCharSat, getConnectionMaria, sort and
 * addNewMeasure.
 */
public class MariaEvtStmtTest extends MariaDBBase
{
	
	private String DbName;
	private String userName;
	private String password;
	/**
	 * Holds the answers from isMariaCharSat. Index 0 is the version string, and any entry adds to
	 * the prerequisite count when it equals "yes", ignoring case.
	 */
	ArrayList getList = new ArrayList();
	/**
	 * These four lists hold the detail rows for running, waited, lock-waiting and erroring
	 * statements, each row being eight fields joined by fieldSep. computeMeasures replaces all
	 * four with new lists on every query pass.
	 */
	ArrayList ddRunningList = new ArrayList();
	ArrayList ddWaitedList = new ArrayList();
	ArrayList ddLockList = new ArrayList();
	ArrayList ddErrList = new ArrayList();
	/**
	 * These two lists hold detail rows for statements that created temporary disk or in-memory
	 * tables. computeMeasures does not reset them, so their rows build up across calls until
	 * freeTest replaces them.
	 */
	ArrayList ddTmpDiskTbl = new ArrayList();
	ArrayList ddTmpTbl = new ArrayList();
	
	EgDateInfo dateMgr = new EgDateInfo();
	/**
	 * The picosecond timer_start boundary, spliced into the query text. Only rows that started
	 * strictly later are read, and the boundary then moves to the newest start seen, so a row
	 * already read is not read again.
	 */
	String last_measure_time = "0.0";
	double prev_measure_time;	
	/**
	 * Can become true only in the one-time prerequisite check. While it is false, computeMeasures
	 * does nothing after that check.
	 */
	boolean isSatisfiedAll = false;
	/**
	 * Cleared only when the check finishes without an exception, so the check runs once unless it
	 * throws.
	 */
	boolean checkMariaVersion = true;
	/**
	 * True until the first query pass sets the starting boundary from the table's newest
	 * timer_start.
	 */
	boolean isFirstTime = true;
	/**
	 * The separator placed between the fields of each detail row.
	 */
	public String fieldSep = new String("");
	
	public MariaEvtStmtTest(String[] args)
	{		
		super(args);
		this.setMeasureCount(measureCount);
		// The field starts empty, so this branch always runs at construction and takes the
		// separator from the agent's EgTesterInfo.
		if(fieldSep.length() == 0)
		{
			EgTesterInfo testInfo = new EgTesterInfo("agent");
			fieldSep	=  testInfo.getDDSeparator1();
		}
		
		this.DbName = getValueForParam("database");		
		System.out.println(DbName);
		this.userName = getValueForParam("user");
		System.out.println(userName);
		this.password = getValueForParam("password");
		// A missing parameter, or the word NULL or none in any case, falls back to the
		// Performance_schema database and to an empty user name and password.
		if(DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none") )
			DbName = "Performance_schema" ;
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none") )
			userName = "" ;
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none") )
			password = "" ;
				
	}
	
	public void computeMeasures(Hashtable testData)
	{		
		if(checkMariaVersion == true)  //checking DBVersion and wheather given user is valid or not
		{
			// Counts the prerequisites that pass, and the check succeeds only at exactly 3. For
			// example, the entries "10.3", "yes", "yes" give 1 + 1 + 1.
			int count = 0;			
			try
			{
				//calling isMariaCharSat method for checking the db version,performance schema enbled or not, given user permission for performace_schema
				getList=isMariaCharSat(entity,targetHost, portNo, DbName, userName, password);				
				System.out.println("isSatisfiedAll"+entity+isSatisfiedAll);
				for(int i=0; i<getList.size();i++)
				{
					if(i==0)
					{						
						String dbVer = (String)getList.get(i);
						// Stays 5.5, and so fails the check, when the version text does not parse
						// as a number, as with a string containing two dots.
						double versionCheck = 5.5;
						try
						{
							versionCheck = Double.parseDouble(dbVer);	
							
						}
						catch(Exception e)
						{}
						if(versionCheck >= 10)
						{
							System.out.println("Db version satisfied");
							count++;							
						}							
					}						
					String getData=(String)getList.get(i);
					//check if there is connection problem
					if(getData==null || getData.length()==0)
					{
						if(i==0)
						{
							logToErrorFile("ERROR",entity,"Connection problem for this Test while checking version "+
									"targetHost "+ targetHost+" Port number "+portNo+"Reporting Name :"+this.reportingName);							
						}
						else if(i==1)
						{
							logToErrorFile("ERROR",entity,"Connection problem for this Test while checking Performance_schema Enabled or not "+
									"targetHost "+ targetHost+" Port number "+portNo+"Reporting Name :"+this.reportingName);
						}
							
						else if(i==2)
						{
							logToErrorFile("ERROR",entity,"Connection problem for this Test while checking permission for given User :"+userName+
									"targetHost "+ targetHost+" Port number "+portNo+" Reporting Name :"+this.reportingName);
						}												
					}					
					if(getData.equalsIgnoreCase("yes"))
					{
						count++;							
					}
				}					
			}
			catch (Exception e)
			{
				// Returns without clearing checkMariaVersion, so the next call repeats the check.
				logToErrorFile("ERROR:",this.entity+" Failed to find the version details "+"targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+portNo,e.toString());						
				return ;
			}
			if(count==3)
				isSatisfiedAll = true;

			// Reached once the loop finishes, so a failed version or permission check turns off
			// measuring for the life of this object.
			checkMariaVersion = false;
		}
		
		// calling scheduled test if all previous condition are satisfied
			
		if(isSatisfiedAll)
		{	
		    int noOfStmtRunning = 0;
		    int noOfwaited = 0;
		    int lockWaiting = 0;
		    int noOfErr = 0 ;
			int noOfDigest = 0 ;
			int warnings = 0;
			int rowAff = 0;			
			int rowSent = 0;
			int rowEx = 0;
			int tmpDisk = 0;
			int tmpTbl = 0;
			
			ArrayList measureList = new ArrayList();
			StringBuffer query = new StringBuffer();
			ResultSet rs = null;
			Connection conn = null;
			Statement stmt = null;
			
			ddRunningList = new ArrayList();
			ddWaitedList = new ArrayList();
			ddLockList = new ArrayList();
			ddErrList = new ArrayList();
			
			try
			{
				// connection to DB
				conn =getConnectionMaria(this.entity,this.targetHost, this.portNo, DbName, userName, password, true);				
				if(conn == null)
				{
					logToErrorFile("ERROR",this.entity,"Connection Null for this targetHost "+
								this.targetHost+" reportingName :"+this.reportingName +" Port number "+this.portNo	);
					return ;
				}
				
				try
				{
					// Needs a scrollable statement because the result set is rewound with
					// beforeFirst after its first row has been read.
					stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); 
					System.out.println("Connected");	
				}
				catch (Exception e)
				{					
					logToErrorFile("ERROR:",this.entity+" Failed to Create Statement "+"targetHost :"+targetHost+" reportingName :"+this.reportingName+" Port :"+portNo,e.toString());
					closeConn(conn);
					e.printStackTrace();					
					return ;
					}
				
				int j = 1;
				// On the first pass the boundary becomes the newest timer_start already in the
				// table, so statements present before monitoring began are skipped. An empty table
				// leaves the boundary at 0, so every later row counts.
				if(isFirstTime)
				{
					rs = stmt.executeQuery("select (timer_start) from performance_schema.events_statements_current order by timer_start desc;");
					if(!rs.next())
					{
						System.out.println("Empty from begining.....so picoseconds assumed to 0");
						
						last_measure_time ="0";
						isFirstTime =false;
					}
					
					else
					{
						do
						{	
							// Rows come newest first, so only the first row sets the boundary,
							// although the loop still walks the remaining rows.
							if(j==1)
							{
								last_measure_time = rs.getString(1);
								prev_measure_time = Double.parseDouble(last_measure_time);	
							}
							j++;
						}
						while(rs.next());
						System.out.println ("MariaEvtStmtTest_ex:first time last_measure_time " +last_measure_time);
						isFirstTime =false;
					}						
				}
				
				// Of the 17 columns, only the first eight go into detail rows, and columns 9 to 17
				// feed the counters.
				query = new StringBuffer("select thread_id,event_id,event_name,(timer_start),(timer_end),(timer_wait),(lock_time),sql_text,end_event_id,errors,digest,warnings,rows_affected,rows_sent,rows_examined,created_tmp_disk_tables,created_tmp_tables from performance_schema.events_statements_current where timer_start >"+last_measure_time+" order by timer_start desc;");
				
				// Runs before any row is formatted, because timecalc, which converts columns 4 and
				// 5, works from the serverUptime field.
				readServerUptime(stmt);
				System.out.println ("MariaEvtStmtTest_ex: query executing >>>" +query);
				rs = stmt.executeQuery(query.toString());			
				
				// With no newer rows, all eleven totals stay 0, and they are still reported below.
				if(!rs.next())
				{
					noOfStmtRunning=0;
					noOfwaited=0;
					lockWaiting=0;
					noOfErr=0;
					noOfDigest=0;
					warnings=0;
					rowAff=0;			
					rowSent=0;
					rowEx=0;
					tmpDisk = 0;
					tmpTbl = 0;
				}
				else
				{
					// The first row was used up by the emptiness check, so the cursor is moved
					// back before the loop.
					int colCount = rs.getMetaData().getColumnCount();
					rs.beforeFirst();	
					
					int rowNum = 1;
					while(rs.next())
					{
						// rows are ordered by timer_start desc, so the first row holds the newest start time
						if(rowNum==1)
							last_measure_time = rs.getString(4);		
						// timer_wait and lock_time are read as strings so that SQL NULL stays null
						// and can be tested, while getInt on the numeric columns returns 0 for
						// NULL.
						String timerWait = rs.getString(6);
						String lockTime = rs.getString(7);
						// An end_event_id of 0 or NULL counts the row as running below, and any
						// other value makes it eligible for the waited count.
						int stmtRunning = rs.getInt(9);
						System.out.println("MariaEvtStmtTest_ex: runningstmt "+stmtRunning);
						int errors = rs.getInt(10);
						String strDigest = rs.getString(11);
						int warningsTemp = rs.getInt(12);
						int rowAffTemp = rs.getInt(13);
						int rowSentTemp = rs.getInt(14);
						int rowExTemp = rs.getInt(15);						
						int tmpDiskTemp = rs.getInt(16);
						int tmpTblTemp = rs.getInt(17);						
						
						 // Each qualifying row gets a detail string of columns 1 to 8. A null
						 // becomes "-", columns 4 and 5 become wall-clock times, columns 6 and 7
						 // become seconds and the rest are copied, with fieldSep after every field
						 // except column 8.
						 if ((timerWait != null)&&(stmtRunning !=0))					 
						 {
							noOfwaited++;							
							StringBuffer newStr = new StringBuffer();
							  // The bound runs to column 16, but the i<=8 test limits the output
							  // to the first eight columns.
							  for (int i = 1; i < colCount; i++)
							  {
								if(i<=8)
								{  
									 if (rs.getString(i) == null) 
									 {
										 						newStr=newStr.append("-"); 
													
										 	if (i != 8) 	{
										 							newStr=newStr.append(fieldSep);
										 					}
										}
							     else
									{      	    	 
									   if((i == 4) || (i == 5)) 
									   { 
								    	 // Turns the timer into a date string, parses that to
								    	 // epoch milliseconds and passes them to egetDate for
								    	 // display.
								    	 String curTime = getDate(timecalc(rs.getString(i))).getTime()+ "";
								    	 newStr=newStr.append(dateMgr.egetDate(Long.parseLong(curTime)) ).append(fieldSep) ;
								     }
								     else
								     {
								    	 if((i == 6) || (i == 7))
								    		 {
								    	 		// Picoseconds divided by 10^12 give seconds to four
								    	 		// decimals, rounded up. For example, 1500000000
								    	 		// becomes 0.0015 and 1234567 becomes 0.0001.
								    	 		newStr=newStr.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4, RoundingMode.CEILING)).append(fieldSep);
								    		 }
								    	 else
								    		 {
									    		 	newStr=newStr.append(rs.getString(i)); 
													
								    			 	if (i != 8) 
								    			 			{
								    			 				newStr=newStr.append(fieldSep);
								    			 			}
								    		 }	    	
								      }
								}
							}
						}
						ddWaitedList.add(newStr.toString());

					}
						
					// Any row with a non-null lock_time counts here, including one whose lock time
					// is zero.
					if(lockTime!= null)
					{
						lockWaiting++;
						
						StringBuffer newStr = new StringBuffer();
						  for (int i = 1; i < colCount; i++){
							if(i<=8){

						     if (rs.getString(i) == null) {
									newStr=newStr.append("-"); 
									if (i != 8) {
										newStr=newStr.append(fieldSep);
									}
								}
						     else{
						    	 if((i == 4)||(i == 5))
						    	 {
						    		 String curTime = getDate(timecalc(rs.getString(i))).getTime()+ "";
						    	    	newStr=newStr.append(dateMgr.egetDate(Long.parseLong(curTime))).append(fieldSep) ;
						    	 }
						    	 else
						    	 {
						    		 if((i == 6)|| (i == 7) )
						    		 {
						    			 newStr=newStr.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4, RoundingMode.CEILING)).append(fieldSep);
						    		 }
						    		 else
						    		 {
								    		newStr=newStr.append(rs.getString(i)); 
												if (i != 8) {
													newStr=newStr.append(fieldSep);
												}
						    		 }						    		 
						    	 }						    	 
						      }
							}
						  }
						ddLockList.add(newStr.toString()); 						 
							 
					}
					 // These tests are independent, so one row can count as running, erroring and
					 // creating temp tables at once. Only running and waited exclude each other.
					 if(stmtRunning == 0)
					 {
					 	noOfStmtRunning++;
					 	StringBuffer newStr = new StringBuffer();
						  for (int i = 1; i < colCount; i++){
							if(i<=8){
						    if (rs.getString(i) == null) {
									newStr=newStr.append("-"); 
									if (i != 8) {
										newStr=newStr.append(fieldSep);
									}
								}
						     else{
						    	 if((i == 4)|| (i == 5)){
						    		 String curTime = getDate(timecalc(rs.getString(i))).getTime()+ "";
						    	    	newStr=newStr.append(dateMgr.egetDate(Long.parseLong(curTime))).append(fieldSep) ;
						    	 }
						    	 else
						    	 {
						    		 if((i == 6)|| (i == 7)){
						    			 newStr=newStr.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4, RoundingMode.CEILING)).append(fieldSep);
						    		 }
						    		 else
						    		 {
								    		newStr=newStr.append(rs.getString(i)); 
												if (i != 8) {
													newStr=newStr.append(fieldSep);
												}
						    		 }						    		 
						    	 }						    	 
						      }
							}
						  }
						ddRunningList.add(newStr.toString()); 						 
					}
				
					 // Adds the errors column itself, so a statement with 2 errors adds 2, not 1.
					 if(errors > 0)
					 {
					 	noOfErr+=errors;
					 	
					 	StringBuffer newStr = new StringBuffer();
						  for (int i = 1; i < colCount; i++){
							if(i<=8){
						    if (rs.getString(i) == null) {
									newStr=newStr.append("-"); 
									if (i != 8) {
										newStr=newStr.append(fieldSep);
									}
								}
						     else{
						    	 if((i == 4)|| (i == 5)){
						    		 String curTime = getDate(timecalc(rs.getString(i))).getTime()+ "";
						    	    	newStr=newStr.append(dateMgr.egetDate(Long.parseLong(curTime))).append(fieldSep) ;
						    	 }
						    	 else
						    	 {
						    		 if((i == 6)|| (i == 7)){
						    			 newStr=newStr.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4, RoundingMode.CEILING)).append(fieldSep);
						    		 }
						    		 else
						    		 {
								    		newStr=newStr.append(rs.getString(i)); 
												if (i != 8) {
													newStr=newStr.append(fieldSep);
												}
						    		 }						    		 
						    	 }						    	 
						      }
							}
						  }
						ddErrList.add(newStr.toString()); 
					 }
					 // Counts rows that have any digest, not distinct digests.
					 if(strDigest != null)
					 {
					 	noOfDigest++;
					 }
					 // Only positive values are added, so each sum covers the rows read since the
					 // previous boundary.
					 if(warningsTemp > 0)
					 {
					 	warnings += warningsTemp; 
					 }
					 if(rowAffTemp > 0)
					 {
					 	rowAff += rowAffTemp;
					 } 
					 if(rowSentTemp > 0)
					 {
					 	rowSent += rowSentTemp;
					 }
					 if(rowExTemp > 0)
					 {
					 	rowEx += rowExTemp;
					 }
					 
					 if(tmpDiskTemp > 0)
					 {
						 tmpDisk += tmpDiskTemp;
						 
						 StringBuffer newStr = new StringBuffer();
						  for (int i = 1; i < colCount; i++){
							if(i<=8){
						    if (rs.getString(i) == null) {
									newStr=newStr.append("-"); 
									if (i != 8) {
										newStr=newStr.append(fieldSep);
									}
								}
						     else{
						    	 if((i == 4)|| (i == 5)){
						    		 String curTime = getDate(timecalc(rs.getString(i))).getTime()+ "";
						    	    	newStr=newStr.append(dateMgr.egetDate(Long.parseLong(curTime))).append(fieldSep) ;
						    	 }
						    	 else
						    	 {
						    		 if((i == 6)|| (i == 7)){
						    			 newStr=newStr.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4, RoundingMode.CEILING)).append(fieldSep);
						    		 }
						    		 else
						    		 {
								    		newStr=newStr.append(rs.getString(i)); 
												if (i != 8) {
													newStr=newStr.append(fieldSep);
												}
						    		 }						    		 
						    	 }						    	 
						      }
							}
						  }
						ddTmpDiskTbl.add(newStr.toString()); 						 
					 }
					 
					 if(tmpTblTemp > 0)
					 {
						 tmpTbl += tmpTblTemp;
						 
						 StringBuffer newStr = new StringBuffer();
						  for (int i = 1; i < colCount; i++){
							if(i<=8){
						    if (rs.getString(i) == null) {
									newStr=newStr.append("-"); 
									if (i != 8) {
										newStr=newStr.append(fieldSep);
									}
								}
						     else{
						    	 if((i == 4)|| (i == 5)){
						    		 String curTime = getDate(timecalc(rs.getString(i))).getTime()+ "";
						    	    	newStr=newStr.append(dateMgr.egetDate(Long.parseLong(curTime))).append(fieldSep) ;
						    	 }
						    	 else
						    	 {
						    		 if((i == 6)|| (i == 7)){
						    			 newStr=newStr.append(rs.getBigDecimal(i).divide(new BigDecimal("1000000000000"),4, RoundingMode.CEILING)).append(fieldSep);
						    		 }
						    		 else
						    		 {
								    		newStr=newStr.append(rs.getString(i)); 
												if (i != 8) {
													newStr=newStr.append(fieldSep);
												}
						    		 }						    		 
						    	 }						    	 
						      }
							}
						  }
						ddTmpTbl.add(newStr.toString()); 
					 }	
					 rowNum++;
				}
				// Reached only when rows were read, and each list is passed through the inherited
				// sort with the argument 6.
				ddWaitedList = sort(ddWaitedList,6);
			    ddLockList = sort(ddLockList,6);
			    ddRunningList = sort(ddRunningList,6);
			    ddErrList = sort(ddErrList,6);
			    ddTmpDiskTbl = sort(ddTmpDiskTbl,6);
			    ddTmpTbl = sort(ddTmpTbl,6);
			    
				System.out.println ("MariaEvtStmtTest_ex:last_measure_time " +last_measure_time);
				System.out.println ("noOfStmtRunning :"+noOfStmtRunning);
				System.out.println ("noOfWaited "+noOfwaited);
				System.out.println ("lockWaiting "+lockWaiting);
				System.out.println ("noOfErr "+noOfErr);
				System.out.println ("noOfDigest "+noOfDigest);
				System.out.println ("warnings :"+warnings);
				System.out.println ("rowAff :"+rowAff);			
				System.out.println ("rowSent :"+rowSent);
				System.out.println ("rowEx :"+rowEx);
				System.out.println ("created_tmp_disk_tables :"+tmpDisk);
				System.out.println ("created_tmp_tables :"+tmpTbl);
				System.out.println ("DD List >>"+ddRunningList);
				System.out.println ("ddWaitedList :"+ddWaitedList);
				System.out.println ("ddLockList :"+ddLockList);
			}		
				
			// addNewMeasure receives the values in this order. A null connection, a failed
			// statement or an exception above skips the report entirely.
			measureList.add(new Double(noOfStmtRunning));
			measureList.add(new Double(noOfwaited));
			measureList.add(new Double(lockWaiting));
			measureList.add(new Double(noOfErr));
			measureList.add(new Double(noOfDigest));
			measureList.add(new Double(warnings));
			measureList.add(new Double(rowAff));
			measureList.add(new Double(rowSent));
			measureList.add(new Double(rowEx));
			measureList.add(new Double(tmpDisk));
			measureList.add(new Double(tmpTbl));		
			
			System.out.println ("measureList :"+measureList);
			addNewMeasure(measureList) ;
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
			
			}
			catch (Exception e)
			{
				// Any failure while querying or formatting, including a ParseException from
				// getDate, ends the pass here with no measures reported.
				String strErrThrowble = EgInstallInfo.getStackTraceAsString(e);			
				logToErrorFile("ERROR",this.entity," Exception occurred in computeMeasures() for " +" targetHost :" + this.targetHost +
						"Port number :"+this.portNo+"Reporting Name :"+this.reportingName+"Error :"+strErrThrowble);
				
				try
				{
					closeRs(rs);
					closeStmt(stmt);
					closeConn(conn);
				}
				catch (Exception ex)
				{
					EgInstallInfo.getStackTraceAsString(ex);			
					logToErrorFile("ERROR",this.entity," Exception occurred in closing connection for " +" targetHost :" + this.targetHost +
							"Port number :"+this.portNo+"Reporting Name :"+this.reportingName+"Error :"+strErrThrowble);
				}
			}
			finally
			{
				// Also runs after the early returns for a null connection or a failed statement.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);								
			}							
		}
	}
	
	/**
	 * Moves the current time back by the seconds between the timer value and now. For example, an
	 * uptime of 5000 and a timer of 4200000000000000 give 800 seconds, so 10:20:00 becomes
	 * 10:6:40.
	 */
	private String timecalc(String timerTime)
	{
		// The picosecond timer value counts from the server's start: converted to whole seconds, it
		// is taken from the uptime to give the seconds before now, which are subtracted from the
		// current time.
		int time = (int) (serverUptime - new BigDecimal(timerTime).divide(new BigDecimal("1000000000000"), 0, RoundingMode.DOWN).doubleValue());  
		
		// The current date string from egetDate must match this "dd/MM/yyyy HH:mm:ss" pattern. If
		// it does not, the method returns null, and getDate then fails.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// Starts at now, but is reset to the parsed current date before the shift.
		Calendar cal = Calendar.getInstance();
		String currDate = null;		
		DateFormat df = null;
		DateFormat dfTime = null;
		String date = null;
		String time1 = null;
		EgDateInfo e = new EgDateInfo();
		
		currDate = e.egetDate(); 
	
		try
		{
			Date curTime = formatter.parse(currDate);	
			df = new SimpleDateFormat("dd/MM/yyyy");
			// Its output is overwritten below, and only the 24-hour fields built by hand are kept.
			dfTime = new SimpleDateFormat("hh:mm:ss ");
			time1 = dfTime.format(curTime);
			cal.setTime(formatter.parse(currDate));
			cal.add(Calendar.SECOND, -time);
			// Built without zero padding, for example 9:5:3. getDate can still parse it because
			// SimpleDateFormat parsing ignores the letter count for fields split by separators.
			time1 = cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE)+":"+ cal.get(Calendar.SECOND);	
			
			date = df.format(cal.getTime())+" "+time1;
		}
		catch (ParseException ex)
		{
		    // On a parse failure, date stays null and is returned as null.
		    ex.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * Parses the string from timecalc with an empty Locale. The ParseException it can throw
	 * reaches the outer catch in computeMeasures, which ends that pass.
	 */
	private Date getDate(String dateStr) throws ParseException
	{
        DateFormat inputFormat;
        Date date = null;
        inputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("",""));    
        date = inputFormat.parse(dateStr);    

        return date;
    }
	
	/**
	 * Empties all six detail lists, including the two temp-table lists that computeMeasures never
	 * resets. The counters, the flags and the boundary are left untouched.
	 */
	public void freeTest()
	{
		ddRunningList = new ArrayList();
		ddWaitedList = new ArrayList();
		ddLockList = new ArrayList();
		ddErrList = new ArrayList();
		ddTmpDiskTbl = new ArrayList();
		ddTmpTbl = new ArrayList();
	}
	
	/**
	 * Runs three measurement cycles two minutes apart and also sleeps after the last one.
	 * computeMeasures does not read the empty Hashtable it is given.
	 */
	public static void main(String[] args)throws InterruptedException 
	{		
		MariaEvtStmtTest swptest = new MariaEvtStmtTest(args);
		int i =1;
		while(i<= 3)
		{				
			swptest.computeMeasures(new Hashtable());
			Thread.sleep(120*1000);
			i++;
		}
	}
}
