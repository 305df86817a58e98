/*
 * Finds SQL Server requests stalled on I/O-related waits and reports the worst one, keeping a
 * detail line for each of up to ten such requests. The constructor normalizes parameters, loads
 * the shared field separator and prepares connection options through ConnectionManager. Each
 * computeMeasures call opens a connection and runs one DMV query ordered by wait time. It takes
 * two measures from the first row and appends detail lines to ddArrayList, which MsSqlIOTest_DD
 * reads and freeTest clears.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlIOTest extends GenericTest {
	
	private String user = "";

	private String passwd = "";

	private String instance = "";

	private String domain = "";

	private String ssl = "false";
	private String ddLine ="";

	/**
	 * Separator placed between detail fields; it is static, so it is loaded once and shared by
	 * every instance.
	 */
	private static String fieldSep = new String("");

	/**
	 * Lock object used only to guard the one-time loading of fieldSep.
	 */
	private static String syncLock = new String("x");

	int defValue = -1;

	private Connection connection = null;

	private boolean isNTLMv2 = false;
	public String useoption = "";
	private Properties infoProperties=null;

	/**
	 * Detail lines built by computeMeasures; they accumulate over calls until freeTest replaces
	 * the list.
	 */
	public ArrayList ddArrayList = new ArrayList();
	
	/**
	 * This is a construction to initialize the global variables
	 * 
	 * @param params
	 */
	public MsSqlIOTest(String params[]) {
		super(params);
		// Two measures per call: the top request's wait time and its read rate.
		setMeasureCount(2);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		isNewDynamicInfoTest = true;
		// A missing parameter forces debug off and true or yes turns it on; any other value leaves
		// the inherited setting unchanged.
		String debugbstr = getValueForParam("debug");
		if(debugbstr==null)
			debug =false;
		
		if(debugbstr!=null && (debugbstr.equalsIgnoreCase("true")  || debugbstr.equalsIgnoreCase("yes") ))
			debug =true;
		if ((user == null) || user.equalsIgnoreCase("NULL")
				|| user.equalsIgnoreCase("none")) {
			user = "";
		}
		if ((passwd == null) || passwd.equalsIgnoreCase("NULL")
				|| passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if ((instance == null) || instance.equalsIgnoreCase("NULL")
				|| instance.equalsIgnoreCase("none")) {
			instance = "";
		}
		if ((domain == null) || domain.equalsIgnoreCase("NULL")
				|| domain.equalsIgnoreCase("none")) {
			domain = "";
		}
		String isNTLMv2Str = getValueForParam("isntlmv2");
		if (isNTLMv2Str != null
				&& (isNTLMv2Str.trim().equalsIgnoreCase("true")
						|| isNTLMv2Str.trim().equalsIgnoreCase("yes") )) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
		
		// Double-checked loading: the unsynchronized test skips the lock once the separator is
		// set, and the second test keeps two constructors from both loading it.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		
		
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
        // Connection options are computed once here; computeMeasures reuses useoption and
        // infoProperties for each new connection.
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance,"master",portNo,ssl,isNTLMv2,domain,debug);
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		
		if (isPassive)
			defValue = -5; // Data not available
	}

	/**
	 * This method is called in a regular interval.This method must have the
	 * implementation of getting the performance data.
	 * 
	 * @param violatedThresholds
	 *            A Hashtable that contains the threshold and related
	 *            information
	 */
	@Override
	public void computeMeasures(Hashtable violatedThresholds) {

		ResultSet rs = null;
		Statement stmt = null;
		String line="";
		String sessionID ="";
		String loginName ="";
		String name ="";
		String reqStartTime ="";
		String status ="";
		String connectTotalSecStr ="";
		String memoryUsageStr ="";
		String waitType ="";
		String waitTimeStr ="";
		String cpuTimeStr ="";
		String totalElapsedTimeStr ="";
		String reqStartTime1 ="";
		String reqStartTime2 ="";
		String sessionID1 ="";
		String fmat ="";
		int yr_len =1;
		double reads1=0;
		double writes1=0;
		double logicalreads1=0;
		double timeDif=0.0;
		double timeDif1 =0.0;
		double connectTotalSec =0.0;
		double memoryUsage =0.0;
		double waitTime =0.0;
		double cpuTime =0.0;
		double totalElapsedTime =0.0;
		int cnt=0;
		
		double reads =0.0;
		double writes =0.0;
		double logicalreads =0.0;
		ArrayList measureList= new ArrayList();
		
		connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug);
		
		try {
			stmt = connection.createStatement();
			
		
			// Selects at most ten requests that wait on I/O-type wait types with some reads or
			// writes, longest wait first, with ties ordered by reads and then writes. Columns are
			// read by position below, so their order must stay matched to the getString indexes.
			String currQuery = "SELECT top 10 "+
			                   "sder.session_id AS [Session ID],  "+
			                   "sdes.login_name AS [Login Name],  "+
			                   "sd.name AS [DBName],"+
			                   "sder.start_time AS [Request Start Time],  "+
			                   "sder.status AS [Status],  "+
			                   "sder.wait_type AS [Wait_Type]," +
			                   "sder.wait_time AS [Wait Time MillSecs],  "+
			                   "sder.cpu_time AS [CPU Time Millsecs],"+
			                   "sder.total_elapsed_time AS [Total Elpsd Time Millsecs],  "+
			                   "sder.reads AS [Reads], "+
			                   "sder.writes AS [Writes], "+
			                   "sder.logical_reads AS [Logical Reads],  "+
			                   "sdes.memory_usage*8 as [Memory_Usage_KB], "+
			                   "sdes.login_time as [Login Time], "+
			                   "datediff(ss,sder.start_time,getdate()) as [Connect Total Time Secs], "+
			                   "sdet.text AS [SQL Text], "+
			                   "sder.sql_handle as handle "+
			                   "FROM sys.dm_exec_requests sder CROSS APPLY  "+
			                   "sys.dm_exec_sql_text(sql_handle) AS sdet JOIN  "+
			                   "sys.dm_exec_sessions sdes on sder.session_id = sdes.session_id JOIN  "+
			                   "sys.databases sd on sder.database_id = sd.database_id "+
			                   "where"          +
			                   "\tsder.wait_time > 0 and"          +
			                   "\tsder.reads+sder.writes > 0 and"          +
			                   "\tsder.wait_type in ('ASYNC_IO_COMPLETION','ASYNC_NETWORK_IO','DISKIO_SUSPEND','IO_COMPLETION','PAGEIOLATCH_DT','PAGEIOLATCH_EX','PAGEIOLATCH_KP','PAGEIOLATCH_SH','PAGEIOLATCH_UP') "    +      
			                   "order by sder.wait_time desc,sder.reads desc ,sder.writes desc option (maxdop 1)";
			                                  

	            rs = stmt.executeQuery(currQuery);
	            String ln_str ="";
				// Rows arrive longest wait first, so only the first row (cnt 0) feeds the
				// measures, while every row adds a detail line.
				if (rs != null && rs.next()) {
					do {
						

						sessionID = rs.getString(1);
						
						loginName = rs.getString(2);
						
						name = rs.getString(3);
						
						reqStartTime = rs.getString(4);
						
						status = rs.getString(5);
						
						waitType = rs.getString(6);
						
						waitTimeStr = rs.getString(7);
						
						cpuTimeStr =  rs.getString(8);
						
						totalElapsedTimeStr =rs.getString(9);
						
						reads =getDoubleValue( rs.getString(10) );
						
						writes =getDoubleValue(rs.getString(11)) ;
						
						logicalreads =getDoubleValue(rs.getString(12));
						
						memoryUsageStr = rs.getString(13);
						
						ln_str =rs.getString(14);
						
						connectTotalSecStr = rs.getString(15);
						connectTotalSec =getDoubleValue(connectTotalSecStr);
						
						String sqlText = rs.getString(16);
						
						String hndle =rs.getString(17);
						
						// Counts become per-second rates over the request's age, e.g. 600 reads
						// after 120 seconds gives 5; an age of zero or less keeps the raw counts.
						if(connectTotalSec >0){
							reads = reads/connectTotalSec;
							writes = writes/connectTotalSec;
							logicalreads = logicalreads/connectTotalSec;
						}
						if (cnt == 0) {
							waitTimeStr = rs.getString(7);
							
							// Wait time goes in as the query reports it, in the milliseconds named
							// by its column alias, followed by the read rate.
							measureList.add(new Double(waitTimeStr));
							measureList.add(new Double(reads));
							
							addNewMeasure(measureList);
							
						}
						// Detail fields are joined with fieldSep in this order; reads, writes and
						// logical reads carry the rates computed above, and ln_str holds the login
						// time.
						ddLine = name + fieldSep + sessionID 
										+ fieldSep + loginName
										+ fieldSep + reqStartTime
										+ fieldSep + status
										+ fieldSep + waitType
										+ fieldSep + waitTimeStr
										+ fieldSep + reads
										+ fieldSep + writes
										+ fieldSep + logicalreads
										+ fieldSep + cpuTimeStr
										+ fieldSep + totalElapsedTimeStr
										+ fieldSep + memoryUsageStr
										+ fieldSep + ln_str
										+ fieldSep + connectTotalSecStr
										+ fieldSep + sqlText;					 
						ddArrayList.add(ddLine);
						if(debug){
							System.out.println("MsSqlIOTest ddline====>" + ddLine);
						}
						cnt++;
						
					} while (rs.next());
				}// row count >0   
				
				else {
		
					// With no stalled requests, wait time is reported as 0 and the read rate as
					// -5.
					measureList.add(new Double(0.0));
					measureList.add(new Double(-5));
					addNewMeasure(measureList);

				}

				// The finally block repeats these closes so they also run after an exception; JDBC
				// defines closing an already-closed object as having no effect.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
			

		} catch (Exception ex) {
			System.out.println("Exception in MsSqlIOTest:"+ ex.toString());
			ex.printStackTrace();
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);
		}

	}
	
	/**
	 * Null, empty, none and unparsable text all give 0.
	 */
	private double getDoubleValue(String dblStr){
		
		 double dblValue = 0;
		if (dblStr != null && dblStr.length() != 0
				&& !dblStr.equalsIgnoreCase("none")) {

			try {
				dblValue = Double.parseDouble(dblStr);
			} catch (Exception ex) {

				dblValue = 0;
			}

		}
		return dblValue;
		
	}

	/**
	 * Clears the collected detailed diagnosis lines
	 */
	@Override
	public void freeTest() {
		ddArrayList = new ArrayList();
	}

	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception exe) {
				exe.printStackTrace();
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception exe) {
				exe.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
				conn = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Runs one collection with the command-line parameters and an empty threshold table.
	 */
	public static void main(String args[]) {

		MsSqlIOTest blocking = new MsSqlIOTest(args);
		Hashtable h = new Hashtable();
		blocking.computeMeasures(h);
	}

}
