/*
 * Measures, for each Oracle cluster instance and wait class, what share of all session wait time
 * that class takes, and keeps sample session lines for each instance and wait class. The
 * constructor normalizes the connection parameters and sets the shared field separator once.
 * computeMeasures connects, runs one query over the gv$ session views, groups the rows by an
 * instance-and-class key and reports one percentage for each key that is not Idle. The keys it
 * reports are kept in prevInfoList, so a later failed run can report -1 for the same keys. The
 * detail lines stay in ddhash, which OraRacDBTmeSpntTest_DD reads by key and freeTest replaces.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class OraRacDBTmeSpntTest extends GenericTest {
	private  String 	username = "";
	private  String 	password = "";
	private String 		oraSid = "";
	private String		ddline = "";
	/**
	 * Cap on the detail lines kept per key; the ddCount parameter overrides it, and it falls back
	 * to 5 when that value is not an integer.
	 */
	private int 		ddCount = 5;
	/**
	 * Maps each instance-and-wait-class key to a list of session lines joined by fieldSep;
	 * OraRacDBTmeSpntTest_DD reads it directly.
	 */
	public Hashtable 	ddhash = new Hashtable();
	private static final int 	i_measureCount = 1;
	/**
	 * Static, so every instance of the class shares it; it is set once from EgTesterInfo and then
	 * reused.
	 */
	private static String 	fieldSep = new String("");
	private static String  sync0 = new String("x");
	private boolean  service = true;
	private String 		serviceName = "";
	private final static double DEFAULT_MINUS_ONE = -1;
	/**
	 * Keys reported by the last run that got through its query; when a run cannot connect or
	 * fails, each of these keys gets -1.
	 */
	private ArrayList prevInfoList = new ArrayList();

	public OraRacDBTmeSpntTest(String[] argsAry) {
		super(argsAry);
		setMeasureCount(measureCount);
		username = getValueForParam("username");
		if (username == null) username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("orasid"); //DB Name 
		serviceName = getValueForParam("servicename");
		String psCount = getValueForParam("ddCount");
		isDynamicInfoTest = true;
		
		// "NULL" and "none", in any case, mean no value, so they become empty strings, as a
		// missing parameter does.
		if (username == null 
			|| username.equalsIgnoreCase("NULL")
			|| username.equalsIgnoreCase("none"))
			username = "";

		if (password == null 
			|| password.equalsIgnoreCase("NULL")
			|| password.equalsIgnoreCase("none"))
			password = "";

		if (oraSid == null 
				|| oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		// service stays true only when a non-empty service name is given; the flag is passed to
		// ConnectionManager along with both the SID and the service name.
		if (serviceName == null
				|| serviceName.equalsIgnoreCase("NULL")
				|| serviceName.equalsIgnoreCase("none")
				|| serviceName.length() == 0)
				service = false;
			
		// A missing or "none" count keeps the default of 5, and "abc" also ends at 5 after the
		// stack trace is printed; zero or a negative count is accepted as given.
		if (psCount != null && !psCount.equalsIgnoreCase("none")) {
			try
			{
				ddCount = Integer.parseInt(psCount);
			}
			catch (NumberFormatException e) 
			{
				ddCount = 5;
				e.printStackTrace();
			}
		}

		// Checked again under the static sync0 lock, so only the first instance to get here
		// fetches the separator; later instances see a non-empty value and skip the lock.
		if (fieldSep.length() == 0)  {
				synchronized(sync0)  {
						if (fieldSep.length() == 0)  {
							EgTesterInfo tinfo = new EgTesterInfo("agent");
							fieldSep = tinfo.getDDSeparator1();
						}
				}
			}
		needAgentlessDD = true;
		
	}

	@Override
	public void computeMeasures(Hashtable dbCriteria) {

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;
		
		String query1 ="";
		String query2 ="";
		String query3="";
		String query4="";
		String query5="";
		String query6="";
		String query7="";
		String query8="";
		String query9="";
		String query10="";
		String query11="";
		double grandTotal=0.0;
		double totalWaits=0.0;
		double timeWaited=0.0;
		String waitKey="";
		Hashtable wtClsTbl = new Hashtable();

		ArrayList waitClassTbl = new ArrayList();
		
		// Gives one row per session and wait class across all instances, joining a's wait totals
		// for each class to b's session details and SQL text on instance, SID and serial number.
		// The inner join on sql_id drops sessions with no matching SQL, and the filters drop rows
		// with no user name or no time waited. Ordering by wait class and then by time waited,
		// descending, puts the longest waits first within each key.
		String query0="select 'DB0'||a.inst_id,a.sid,a.serial#,nvl(b.username,'0')username,b.machine,b.program,b.status,b.osuser,b.event, b.seconds_in_wait,b.sql_fulltext,a.wait_class,a.total_waits,a.time_waited from gv$session_wait_class a,"+
		"(select se.inst_id,se.sid,se.serial#,se.username,se.machine,se.program,se.status,se.osuser,se.sql_id,se.event,se.seconds_in_wait,sq.sql_fulltext from gv$session se,gv$sqlarea sq where se.sql_id=sq.sql_id and se.inst_id=sq.inst_id) b "+ 
		"where"+
		"\ta.sid=b.sid and "+
		"a.serial#=b.serial# and"+
		"\ta.inst_id=b.inst_id and"+
		"\tb.username > '0' and a.time_waited > 0 order by a.wait_class,a.time_waited desc";
		double d = -5.0;
		double d1 = -5.0;
		try
		{
			try 
			{
				
				Properties connProperties = new Properties();
				connProperties.put("user", username);
				connProperties.put("password",password);
				connProperties.put("SetBigStringTryClob", "true");
		
				System.out.println("OraRacDBTmeSpntTest before getting connection targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
				conn = ConnectionManager.getOraClstrConn(entity, this.targetHost, this.portNo, this.oraSid, service, this.serviceName, connProperties, this.debug);
				// With no connection there is nothing to measure, so each key from the previous
				// run gets measureCount values of -1 and the method returns; on the first run
				// prevInfoList is empty and nothing is reported.
				if (conn == null) {
					System.out.println("OraRacDBTmeSpntTest connection is null targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
					logToErrorFile("[OraRacDBTmeSpntTest] compute Measure()", "database conn is null ", "TargetHost" +targetHost);
					ArrayList measureList = null;	
					for (int i = 0; i < this.prevInfoList.size(); i++)
					{
						measureList = new ArrayList();
						String key = (String)this.prevInfoList.get(i);
						for (int j = 0; j < this.measureCount ; j ++)
						{
							measureList.add(new Double(-1.0));
						}
						System.out.println("Adding MeasureList :"+ measureList);
						addNewMeasure(key,measureList);
					}
					return;
				}

				System.out.println("OraRacDBTmeSpntTest connection is established targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
				try
				{
					// If the statement cannot be created, the connection is closed and the method
					// returns without reporting any measure.
					st = conn.createStatement();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					logToErrorFile("Error :", entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName, e.toString());
					closeConn(conn);
					return;
				}

				System.out.println("OraRacDBTmeSpntTest statement is created targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
				
					System.out.println("OraRacDBTmeSpntTest before executing query targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());
					rs = st.executeQuery(query0);
					System.out.println("OraRacDBTmeSpntTest after executing query targetHost:"+ targetHost +" CurrentTime:"+ new java.util.Date());

													while(rs.next()){
														ArrayList valueList= new ArrayList();
														String instId = rs.getString(1);
														String sid = rs.getString("SID");
														String serial = rs.getString("SERIAL#");
														// This local username shadows the field, so the
														// credential used for the connection is not changed.
														String username = rs.getString("USERNAME");
														String machine = rs.getString("MACHINE");
														String program = rs.getString("PROGRAM");
														String status = rs.getString("STATUS");
														String osuser = rs.getString("OSUSER");
														String event = rs.getString("EVENT");
														String seconds_in_wait = rs.getString("SECONDS_IN_WAIT");
														String sql_text = rs.getString("SQL_FULLTEXT");
														String waitClass = rs.getString("WAIT_CLASS");
														totalWaits = rs.getDouble("TOTAL_WAITS");
														timeWaited = rs.getDouble("TIME_WAITED");
														
														// instId is 'DB0' followed by the instance number,
														// so instance 1 with class User I/O gives the key
														// DB01_User I/O; the Idle check below depends on
														// there being no underscore before the class.
														waitKey = instId +"_"+ waitClass;
														
														if (program == null || program.trim().equalsIgnoreCase("null") || program.trim().length() == 0)
															program = "-";
														
														  // Positions 0 to 5 are read back by index in the
														  // aggregation loop below.
														  valueList.add(sid);						    //0
														  valueList.add(waitKey);					//1
														  valueList.add(new Double(totalWaits));   //2
														  valueList.add(new Double(timeWaited));   //3
														  valueList.add(username);					//4
														  valueList.add(program);					//5
														
														this.ddline = username + fieldSep + sid + fieldSep + serial + fieldSep + osuser + fieldSep + machine
														+ fieldSep + program + fieldSep + status + fieldSep + event + fieldSep + totalWaits + fieldSep
														+ timeWaited + fieldSep + sql_text;
														
														// The first line for a key is always stored, even
														// when ddCount is zero or less, and later lines are
														// added only while the list is shorter than ddCount.
														// Only freeTest replaces ddhash, so lines from
														// earlier calls count toward the cap until it runs.
														if(! this.ddhash.containsKey(waitKey)){
															ArrayList temp = new ArrayList();
															temp.add(ddline);
															this.ddhash.put(waitKey, temp);
														}else{
															ArrayList temp = (ArrayList)this.ddhash.get(waitKey);
															if(temp.size() < ddCount){
																temp.add(ddline);
																this.ddhash.put(waitKey,temp);
															}
														}															
														
														// Groups the rows by key and then by SID; a second
														// row for the same SID under one key replaces the
														// first.
														if (!wtClsTbl.containsKey(waitKey))
														{
															Hashtable myValue = new Hashtable();
															myValue.put(sid,valueList);
															wtClsTbl.put(waitKey,myValue);
														}else{
															Hashtable myValue = (Hashtable)wtClsTbl.get(waitKey);
															myValue.put(sid,valueList);
															wtClsTbl.put(waitKey,myValue);
														}
													}
					// Closing here frees the connection before the aggregation starts; the finally
					// block closes the same objects again, which JDBC treats as a no-op on closed
					// objects.
					try{
						if ( rs != null) rs.close();
						if ( st != null) st.close();
						if( conn != null) conn.close();
					}
					catch(Exception e){
					}

					Enumeration enum1 = wtClsTbl.keys();
					Hashtable hMeasureList = new Hashtable();
					
					while(enum1.hasMoreElements()){
						String myKey = (String)enum1.nextElement();
						Hashtable myValue = (Hashtable)wtClsTbl.get(myKey);
						
						// timeWaitPrcnt sums each session's time waited divided by 100, and
						// waitTimePrcnt sums each session's average wait; only timeWaitPrcnt is
						// used for the reported value.
						double timeWaitPrcnt = 0.0;
						double waitTimePrcnt = 0.0;
			
						double totalSession = 0.0;

						Enumeration enum2 = myValue.keys();
						while(enum2.hasMoreElements()){
							String idleClass = (String)enum2.nextElement();
							ArrayList enumValue = (ArrayList)myValue.get(idleClass);
							
							double timeWaitForSid = 0.0;
							double avgWaitForSid = 0.0;
							double waitTimeOfSessionPerClass = (Double)enumValue.get(3); // 3 - time Waited
							double waitCnt = (Double)enumValue.get(2); //2 - total_waits
							
							ArrayList list = new ArrayList();
							String class1 = (String)enumValue.get(1);  //wait key
							String user_name = (String)enumValue.get(4);
							String program_name = (String)enumValue.get(5);
							
							// Sessions with no counted waits or no time waited are skipped, which
							// also keeps the per-session average from dividing by zero.
							if(!( waitCnt > 0.0 && waitTimeOfSessionPerClass > 0.0)){	continue;	}
							totalSession++;
							
							// Example: a session with 450 time waited over 9 waits adds 4.5 to
							// timeWaitPrcnt and 0.5 to waitTimePrcnt.
							timeWaitForSid = (waitTimeOfSessionPerClass/100);
							timeWaitPrcnt = timeWaitPrcnt + timeWaitForSid;
							avgWaitForSid = (timeWaitForSid / waitCnt);
							waitTimePrcnt = waitTimePrcnt + avgWaitForSid;
							
						}
						
						// grandTotal includes Idle keys, so each reported share is taken of all
						// wait time, Idle included.
						grandTotal+=timeWaitPrcnt;
						ArrayList value = new ArrayList();
						value.add(new Double(waitTimePrcnt));
						value.add(new Double(timeWaitPrcnt));
						value.add(new Double(totalSession));
						hMeasureList.put(myKey, value);
					 
					}
							
					// Cleared only once the query has been read, so a failed connect or query keeps
					// the old keys for the -1 fill.
					this.prevInfoList = new ArrayList();
					Enumeration enum3 = hMeasureList.keys();
					ArrayList measureList = null;
					while(enum3.hasMoreElements()){
						measureList= new ArrayList();
						String key = (String)enum3.nextElement();
						ArrayList value = (ArrayList)hMeasureList.get(key);
						double timeWaitOfClasPrcnt = (Double)value.get(1);
						// Example: if User I/O totals 3.0 and Idle totals 7.0, grandTotal is 10.0
						// and User I/O reports 30.0. If every key totals 0, the division gives
						// NaN.
						double prcnt = (timeWaitOfClasPrcnt/grandTotal)*100;
						measureList.add(new Double(prcnt));
							
						// The text after the first underscore is the wait class; Idle keys are
						// left out of both the output and prevInfoList.
						String temp = key.substring(key.indexOf("_")+1,key.length());
						if("Idle".equals(temp)){
							continue;
						}else{
							addNewMeasure(key,measureList);
							this.prevInfoList.add(key);
						}
					} 		
		}
		catch (Exception e) {
			e.printStackTrace();
			this.errorMsg = new String("Exception while executing  OraRacDBTmeSpntTest for target: "+this.targetHost);
			// Any failure from the query through the reporting loop ends here and reports -1 for
			// the keys in prevInfoList. That is the previous run's list unless the failure came
			// after the list was reset.
			logToErrorFile("[OraRacDBTmeSpntTest]","Exception Occured in OraRacPgaTest.computeMeasures():e", e.toString());
			ArrayList measureList = null;	
			for (int i = 0; i < this.prevInfoList.size(); i++)
			{
				measureList = new ArrayList();
				String key = (String)this.prevInfoList.get(i);
				for (int j = 0; j < this.measureCount ; j ++)
				{
					measureList.add(new Double(-1.0));
				}
				System.out.println("Adding MeasureList :"+ measureList);
				addNewMeasure(key,measureList);
			}
		}
		}finally
		{
			try {
				closeRS(rs);
				closeST(st);
				closeConn(conn);
			} catch (Exception e) {
				System.out.println("Exception Occured in " + "["+this.getClass().getName()+"].computeMeasures() in finally block :" + e.toString());
			}
		}
	}
	
	/**
	 * The three close helpers ignore close errors; setting the parameter to null changes only the
	 * local copy, not the caller's variable.
	 */
	void closeRS(ResultSet rs)
	{
		try
		{
			if( rs != null)	rs.close();	
			rs=null;
		}
		catch (Exception e)
		{
			rs=null;
		}	
	}
	
	void closeST(Statement st)
	{
		try
		{
			if( st != null)	st.close();	
			st=null;
		}
		catch (Exception e)
		{
			st=null;
		}		
	}
	
	void closeConn(Connection conn)
	{
		try
		{
			if( conn != null)	conn.close();	
			conn=null;
		}
		catch (Exception e)
		{
			conn=null;
		}		
	}

	@Override
	public void freeTest() {
		// Drops the stored detail lines, so the next computeMeasures fills every key starting from
		// an empty list.
		this.ddhash = new Hashtable();
	}


	/* For standalone testing */
	public static void main(String[] argv) {
		OraRacDBTmeSpntTest obj = new OraRacDBTmeSpntTest(argv);
		Hashtable hash = new Hashtable();
		obj.computeMeasures(hash);
	}

}
