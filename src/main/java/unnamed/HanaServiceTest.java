/*
 * Collects one set of measures per database service on a single host by querying
 * m_service_statistics over a connection from ConnectionManager, and hands each row to
 * addNewMeasure keyed by service name. The first successful call to computeMeasures looks up the
 * host name to filter on and whether the target is a tenant database, then caches both so later
 * calls skip the lookup. Each service's uptime in minutes is kept in a per-target file of
 * name=value lines. The previous contents are read before the current values are written, and an
 * uptime lower than last time sets a restart flag. Helpers turn null, empty or "none" text into
 * "-" or 0.0, map status text to a number and round to two decimals.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Reports per-service statistics of a HANA host from m_service_statistics:
 * active status, uptime, request and thread counts, open files and,
 * when configured, whether the service restarted since the last run.
 */
 
public class HanaServiceTest extends GenericTest 
{
	/**
	 * Parameter values "NULL" or "none", in any case, are replaced by an empty string in the
	 * constructor.
	 */
	private String userName							= "";
	private String password							= "";

	/**
	 * The position of a text in this list is the numeric status that statusCheck returns: NO=0,
	 * YES=1, UNKNOWN=2, STARTING=3, STOPPING=4.
	 */
	private ArrayList statusArrayList = new ArrayList();
	
	/**
	 * The streams are opened for a single read or write and set back to null in the finally
	 * blocks.
	 */
	private DataOutputStream dos					= null;
	private DataInputStream  dis					= null;
	private File uptimeFile							= null;
	private String installdir						= "";
	/**
	 * Both tables map service name to uptime text and live as long as the object. Neither is
	 * cleared anywhere in this class, so services seen in earlier rows or runs are written to the
	 * file again.
	 */
	private Hashtable prevHashUptime				= new Hashtable();
	private Hashtable curUptime 					= new Hashtable();
	boolean isFirstTime 							= true;
	
	private String finalQuery					= null;

	/**
	 * checkHostName stays true until a lookup succeeds, so a failed lookup is tried again on the
	 * next call.
	 */
	private String hostNameToFilter				= "";
	private boolean checkHostName				= true;
	
	/**
	 * US symbols with the "#.##" pattern make roundDouble keep at most two decimals and always use
	 * '.', whatever the default locale is.
	 */
	private DecimalFormat df					= (DecimalFormat)NumberFormat.getNumberInstance(Locale.US);
	private DecimalFormatSymbols dfs			= new DecimalFormatSymbols(Locale.US);
	
	private boolean isTenantDB					= false;
	private ArrayList tenantUnWantServiceList	= null;
	
	public HanaServiceTest(String[] args )
	{
		super(args);
		needAgentlessDD     =	true;

		userName	    	= getValueForParam("user");
		password		    = getValueForParam("password");
		
		if(userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName 	= "";
		}
		if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password 	= "";
		}	
		
		// The path has the form <install dir>/agent/logs/hanaserviceuptime_<host>_<port>.log,
		// which gives each target host and port its own uptime history.
		installdir    = EgInstallInfo.getInstallDir()+"/agent/logs/hanaserviceuptime_"+targetHost+"_"+portNo+".log";
		uptimeFile = new File(installdir);
		
		fixedTestPeriod   = true;
		isDynamicInfoTest = true;
		
		statusArrayList = new ArrayList();
		statusArrayList.add("NO");
		statusArrayList.add("YES");
		statusArrayList.add("UNKNOWN");
		statusArrayList.add("STARTING");
		statusArrayList.add("STOPPING");
		
		// The decimal separator is forced to '.' so that Double.parseDouble in roundDouble can
		// read the formatted text back.
		dfs.setDecimalSeparator('.');
		df.applyPattern("#.##");
		df.setDecimalFormatSymbols(dfs);
	}
	@Override
	public void computeMeasures(Hashtable ht) 
	{
		if(checkHostName){
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
			
			ArrayList hanaDbDetails = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
			
			if(hanaDbDetails != null && hanaDbDetails.size() > 0){
				
				// Element 0 is the host name to filter on and element 1 is a tenant flag. Only the
				// text "true", ignoring case and surrounding spaces, marks a tenant.
				hostNameToFilter = (String)hanaDbDetails.get(0);
				
				String tenantFlag = (String)hanaDbDetails.get(1);
				
				if(tenantFlag !=null && tenantFlag.trim().length() > 0 && tenantFlag.trim().equalsIgnoreCase("true")){
				
					isTenantDB = true;
					
					// On a tenant database, rows for these three services are skipped in the
					// result loop.
					tenantUnWantServiceList = new ArrayList();
					
					tenantUnWantServiceList.add("nameserver") ;
					tenantUnWantServiceList.add("webdispatcher");
					tenantUnWantServiceList.add("compileserver");
				}
				
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				
				checkHostName = false;
			}else{
				
			  // checkHostName is left true, so no measures are reported now and the lookup runs
			  // again on the next call.
			  logToErrorFile("INFO :",entity,"Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
			  return;  
			}
		}
		
		System.out.println(entity +" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		System.out.println(entity +" ::isTenantDB==>"+isTenantDB +":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
		Connection connection  = null;
		ResultSet  resultSet   = null;
		Statement statement = null;
		
		StringBuffer fquery = new StringBuffer();
	 
		fquery.append("select  host, port, service_name, process_id, active_status,"); 
		fquery.append("to_char(start_time,'YYYY/MM/DD HH24:MI:SS') start_time, ");
		
		fquery.append("to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS')time,");
		fquery.append("seconds_between (start_time,current_timestamp)  uptime_sec, ");
		fquery.append("requests_per_sec, response_time,  active_request_count, "); 
		fquery.append("pending_request_count, active_thread_count, thread_count, open_file_count ");
		fquery.append("from  m_service_statistics "); 
		// The cached host name is already lowercase and is compared with lower(host), so
		// differences in case in the view do not matter. Rows with a response_time of -1 or lower
		// are left out.
		fquery.append("where response_time > -1 and lower(host)='"+hostNameToFilter+"'");
		
		String query=fquery.toString();
		
		System.out.println(entity +"==>Query:"+query+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		
		String host     			= "";
		String port    	 			= "";
		String service_name	 		= "";
		String process_id			= "";
		double active_status		= 0;
		String start_time 			= "";
		
		String cur_time				= "";
		
		String upTime_sec			= "";
		String requests_per_sec		= "";
		
		String responce_time		= "";
		String active_req_count		= "";
		
		double dbActiveStatus 		= 0.0;
		double upTime  				= 0.0;
		double reqPerSec  			= 0.0;
		double responceTime  		= 0.0;
		double activeReqCount 		= 0.0;
		double pendingReqCount 		= 0.0;
		double activeThreadCount 	= 0.0;
		double threadCount 			= 0.0;
		double openFilecount 		= 0.0;
		
		int rowCount				= 0;
		double downFlag                         = 0;

		Date rsDate					= null;
		long rsLong					= 0;
		
		try 
		{
			connection = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
			if ( connection == null) 
			{
				logToErrorFile("ERROR :",entity,"Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
				return;
			}
			try {
				statement = connection.createStatement();
			} catch (Exception ee) {
				logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ee.toString());
				
				// statement is null here because createStatement failed, and closeSt accepts null.
				// The connection is also closed by the outer finally after this return.
				closeSt(statement);
				closeConn(connection);
				ee.printStackTrace();
				return;
			}	
			
			resultSet = statement.executeQuery(query);
			System.out.println("["+reportingName+" ]:["+targetHost+"]:["+entity+"]  : Lower case final query :"+finalQuery);
			
			System.out.println("HanaServiceTest after executing query"+" targetHost:"+targetHost+" portNo:"+portNo+" reportingName:"+reportingName+" currentTime:"+new Date());
			
			// Column indexes follow the order of the select list, and i moves forward once per
			// column. Adding or reordering a column in the query has to be matched here.
			while (resultSet.next()) 
			{
				++rowCount;
				downFlag = 0;
				
				int i = 1;
				host      = resultSet.getString(i++);
				
				port      = resultSet.getString(i++);
				
				service_name    	= resultSet.getString(i++).trim();
				// The tenant filter uses the trimmed name and runs before any later column is
				// read.
				if(isTenantDB && tenantUnWantServiceList.contains(service_name)){
					continue;
				}
				
				process_id 			= resultSet.getString(i++);
				active_status    	= statusCheck(resultSet.getString(i++));
				
				start_time    		= getStringValue(resultSet.getString(i++));
				cur_time 			= getStringValue(resultSet.getString(i++));
				
				upTime_sec			= resultSet.getString(i++);
				
				//UpTime 
				upTime		    	= roundDouble(getDoubleValue(upTime_sec)/60);
				
				upTime_sec          = Double.toString(upTime);	
				
				requests_per_sec  	= resultSet.getString(i++);
				reqPerSec 			= getDoubleValue(requests_per_sec);
				
				responce_time		= resultSet.getString(i++);
				responceTime	  	= getDoubleValue(responce_time);
				
				active_req_count  	= resultSet.getString(i++);
				activeReqCount   	= getDoubleValue(active_req_count);
				
				pendingReqCount 	= getDoubleValue(resultSet.getString(i++));
				
				activeThreadCount 	= getDoubleValue(resultSet.getString(i++));
				threadCount 		= getDoubleValue(resultSet.getString(i++));
				
				openFilecount 		= getDoubleValue(resultSet.getString(i++));
				
				// Check for the up Time
				curUptime.put(service_name,new String(upTime_sec));
				// The file is read after the current value is put into curUptime but before
				// writeDoubleToFile rewrites it. prevHashUptime therefore holds this service's
				// value from the last write, which is the previous run.
				readDoubleFromFile();

				String prevTime = (String)prevHashUptime.get(service_name);

				// When the file has no entry for a service, downFlag stays 0. A drop in uptime
				// counts as a restart, for example 120.5 last time and 3.2 now sets downFlag to 1.
				if(prevTime == null){
					System.out.println("Previous up time is null in HanaServiceTest");
				}else if(upTime<Double.parseDouble(prevTime)){
					downFlag = 1;
				}

				writeDoubleToFile();
				
				ArrayList measureVector = new ArrayList();

				// The order of these values is the order of the measures reported for each
				// service.
				measureVector.add(new Double(active_status));
				measureVector.add(new Double(upTime));
				measureVector.add(new Double(reqPerSec));
				measureVector.add(new Double(responceTime));
				measureVector.add(new Double(activeReqCount));
				measureVector.add(new Double(pendingReqCount));
				measureVector.add(new Double(activeThreadCount));
				measureVector.add(new Double(threadCount));
				measureVector.add(new Double(openFilecount));
	  
				// The restart flag is added as the tenth value only when measureCount is above 9.
				// Otherwise nine values are sent.
				if(measureCount > 9){
					measureVector.add(new Double(downFlag));
				}

				System.out.println("activeStatus       "+active_status);
				System.out.println("upTime  \t       "+upTime);
				
				System.out.println("reqPerSec          "+reqPerSec);
				System.out.println("responceTime       "+responceTime);
				System.out.println("activeReqCount     "+activeReqCount);
				System.out.println("pendingReqCount    "+pendingReqCount);
				System.out.println("activeThreadCount  "+activeThreadCount);
				
				System.out.println("threadCount        "+threadCount);
				System.out.println("openFilecount      "+openFilecount);
				
				System.out.println("Arraylist values are ");
				System.out.println("INFO  "+info+"  Measures  "+measureVector);
				
				// The service name is the descriptor that this row of measures is reported under.
				addNewMeasure( service_name,measureVector) ;
			}
		} 
		catch (SQLException e) 
		{
			logToErrorFile("ERROR :",entity+" SQL Error in computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
			System.out.println("ERROR : Exception occured in " +entity+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+e.toString());
			e.printStackTrace();
			return;
		}
		catch (Exception ex) 
		{
			logToErrorFile("ERROR :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
			System.out.println("ERROR : Exception occured in " +entity+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+ex.toString());
			ex.printStackTrace();
			return;
		}
		finally
		{
			// Cleanup closes the result set, then the statement, then the connection. Each helper
			// swallows its own exceptions.
			try 
			{
				closeRs(resultSet);
				
				closeSt(statement);
				
				closeConn(connection); 
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Null, empty or "none" (in any case) becomes "-". Any other text is returned unchanged.
	 */
	private String getStringValue(String str)
	{
		if(str == null || str.length() == 0 || str.equalsIgnoreCase("none") )
			str = "-".toString();

		return str;
	}
	
	/**
	 * Null, empty, "none" or text that cannot be parsed gives 0.0, so a missing column reports
	 * zero. Surrounding spaces are trimmed before parsing.
	 */
	private double getDoubleValue(String str)
	{  
		double d = 0.0;
		
		if(str == null || str.length() == 0 || str.equalsIgnoreCase("none") )
			d = 0.0;
		else
		{
			try
			{
				d = Double.parseDouble(str.trim());
			}
			catch (Exception e)
			{
				d = 0.0;
			}
		}
		return d;
	}
	
	/**
	 * The status comes from an exact, case-sensitive match in statusArrayList, for example
	 * "STARTING" -> 3. Text that does not match, such as "yes" or null (indexOf gives -1), gives
	 * 0, the same as "NO".
	 */
	private double statusCheck(String str)
	{
		double status=0;
		int index=0;
		try
		{
			index = statusArrayList.indexOf(str);

			if(index == -1 || index==0)
				status=0;
			else if(index==1)
				status=1;
			else  if(index==2)
				status=2;
			else  if(index==3)
				status=3;
			else if(index==4)
				status=4;
			
		}
		catch (Exception e) 
		{
			return status;
		}
		if(debug)
			System.out.println( "[" +entity+ "]  DB Status is   :"+(index >= 0 ? statusArrayList.get(index) : str) );
		return status;
	}
	/**
	 * Closes the result set if there is one and swallows any exception, so cleanup never throws.
	 */
	private void closeRs(ResultSet rs)
	{
		try 
		{
			
			if ( rs != null ) 
				rs.close();
				rs			 = null;
		}
		catch (Exception e) {} 
	}
	
	/**
	 * Closes the statement if there is one and swallows any exception.
	 */
	private void closeSt(Statement st) 
	{
		try 
		{
			
			if ( st != null ) 
				st.close();
				st			 = null;
		}
		catch (Exception e) {}
	}
	
	/**
	 * Closes the connection if there is one and swallows any exception.
	 */
	private void closeConn(Connection con) 
	{
		try 
		{
			
			if ( con != null ) 
				con.close();
				con			 = null;
		} 
		catch (Exception e) {} 
	}

	/**
	 * If the file is missing, prevHashUptime is left as it was. Each line is split on '=' into a
	 * name and a value, which are merged into the table rather than replacing it. A line without
	 * '=' throws, and the catch then ends the reading of the rest of the file.
	 */
	private void readDoubleFromFile()
	{
		try
		{
			if(!uptimeFile.exists())
				return;
			
			dis      = new DataInputStream(new FileInputStream(uptimeFile));
			
			String line = null;

			while((line=dis.readLine())!=null)
			{
				StringTokenizer st = new StringTokenizer(line,"=");
				String key    = st.nextToken();
				String str = st.nextToken();
				prevHashUptime.put(key,new String(str));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} finally {                                 
			try 
			{
				dis.close();
			}
			catch (Exception e) 
			{}
			dis = null;
		}
		
	}

	/**
	 * Truncates the file and rewrites it from curUptime, one line per service such as
	 * "nameserver=62.08". Hashtable enumeration order is not fixed, so the order of the lines can
	 * change between writes.
	 */
	private void writeDoubleToFile()
	{
		try 
		{
			dos = new DataOutputStream(new FileOutputStream(uptimeFile));

			Enumeration enumEle = curUptime.keys();

			while(enumEle.hasMoreElements())
			{
				String process = (String)enumEle.nextElement();
				String time = (String)curUptime.get(process);

				String result = process+"="+time;
				dos.writeBytes(result);
				dos.writeBytes("\n");
				dos.flush();
			}			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				dos.close();
			}
			catch (Exception e) 
			{}
			dos = null;
		}
	}
	
	/**
	 * The double is wrapped in a BigDecimal, formatted with "#.##" and parsed back, for example
	 * 62.08333 -> "62.08" -> 62.08. The pattern has no grouping, so values of 1000 or more format
	 * without commas and still parse.
	 */
	private double roundDouble(double value)
	{
      BigDecimal bd = new BigDecimal(value);
      return Double.parseDouble(df.format(bd));
	}
	
	/**
	 * Splits on the literal delimiter text and keeps empty fields, for example "a,,b" with ","
	 * gives [a, "", b]. A trailing delimiter adds an empty last field, and a null or empty source
	 * gives an empty list.
	 */
	protected ArrayList myTokenizer(String source, String delim)
	{
		if (source == null || source.length() == 0)
			return new ArrayList();
		ArrayList result = new ArrayList();
		String value = null;
		int startIndex = 0;
		int endIndex = source.indexOf(delim);
		int offset = delim.length();
		while (endIndex >= 0)
		{
			value = source.substring(startIndex, endIndex);
			result.add(value);
			startIndex = endIndex + offset;
			endIndex = source.indexOf(delim, startIndex);
		}
		value = source.substring(startIndex);
		result.add(value);

		return result;
	}
		
	/**
	 * Builds the test from the command-line arguments and runs one collection with an empty table.
	 */
	public static void main( String[] args ) 
	{
		HanaServiceTest t = new HanaServiceTest( args );
		Hashtable ht = new Hashtable();
		t.computeMeasures( ht );
	}
}
