/*
 * Collects SQL Server error rates. It reads them either from the Windows performance counter
 * object for SQL errors or, when Perfmon is off or the host is not Windows, from
 * sys.dm_os_performance_counters over JDBC. The constructor normalizes parameters and decides
 * usePerfmon; for the SQL path it also prepares useoption and infoProperties once through
 * ConnectionManager. Each computeMeasures call then does one of two things. It reads the four
 * error-type instances through an EgJNIUtil handle kept between calls, or it opens a fresh
 * connection, reads the cumulative counters and turns them into per-interval rates against
 * prevHash from the previous call. stopTest releases the Perfmon handle.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlErrorTest extends GenericTest {

	/**
	 * Default Perfmon object name, shared by every instance of this class; the named-instance
	 * object is kept per instance in realobj.
	 */
	private static final String obj = "SQLServer:SQL Errors";
	/**
	 * Prefix and suffix joined around a named instance to form the per-instance object, e.g.
	 * instance SALES gives MSSQL$SALES:SQL Errors from these raw pieces before
	 * EgLangInfo.getPerfmonObject is applied to each.
	 */
	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":SQL Errors";
	private static final String counters[] = { "Errors/sec" };
	/**
	 * Perfmon instances read on each call; their order matches the rows of the values array and
	 * supplies the measure names.
	 */
	private static final String instances[] = { "DB Offline Errors","Info Errors","Kill Connection Errors","User Errors" };
	/**
	 * Perfmon handle created lazily and kept across calls; it is set to null after a failed read
	 * so the next call builds a new one.
	 */
	private EgJNIUtil perfUtil = null;
	/**
	 * Stands in for negative Perfmon readings: -1 normally, -5 when the test is passive.
	 */
	private int defValue = -1;
	private String instanceName = "default";
	/**
	 * Set once a Perfmon read returns data; from then on realobj is no longer rebuilt or replaced
	 * by the default object.
	 */
	private boolean discovered = false;
	private String realobj = obj;
	private String user = "";
	private String passwd = "";
	private String instance = "";
	private String domain = "";
	private String ssl = "false";
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	private String useoption = "";
	private boolean usePerfmon = true;
	/**
	 * Cumulative Errors/sec values from the previous SQL read, keyed by instance_name; it is empty
	 * on the first call, which makes every rate -5.
	 */
	private Hashtable prevHash = new Hashtable();
	
	/**
	 * Version check still pending; it is cleared only once a non-empty version string has been
	 * examined, so the Azure probe runs at most once after that.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	/**
	 * Instance part parsed from an Azure server's object_name, used in place of the instance
	 * parameter in the SQL query.
	 */
	private  String cloudInstanceName = "default";
	private  Properties infoProperties = null;
	//add time out
	private int timeoutSecs =120;
	/**
	 * This is a construction to initialize the
	 * global variables
	 * @param params
	 */
	public MsSqlErrorTest(String params[]) {
		super(params);
		setMeasureCount(1);
		String tmpinstance = getValueForParam("instance");
		// Only a real instance name switches the Perfmon object; null, default and none keep the
		// default object.
		if (tmpinstance != null && !tmpinstance.equalsIgnoreCase("default") && !tmpinstance.equalsIgnoreCase("none")) {
			instanceName = tmpinstance;
			realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
		}
		isDynamicInfoTest = true;
		instance = tmpinstance;
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		
		String usePerfmonStr = getValueForParam("usePerfmon");
		// Null, NULL and none all mean an absent value and are stored as empty strings before
		// reaching ConnectionManager.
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
		
		if (usePerfmonStr != null && (usePerfmonStr.trim().equalsIgnoreCase("false") || usePerfmonStr.trim().equalsIgnoreCase("no")) ) {
			usePerfmon = false;
		}
		
		String isNTLMv2Str = getValueForParam("isntlmv2");
		if (isNTLMv2Str != null && (isNTLMv2Str.trim().equalsIgnoreCase("true")||		isNTLMv2Str.trim().equalsIgnoreCase("yes") || isNTLMv2Str.trim().equalsIgnoreCase("y") )) {
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
		
		// y and yes become true; any other value, including null, is passed on unchanged.
		if (ssl != null	&& (ssl.trim().equalsIgnoreCase("y") ||	ssl.trim().equalsIgnoreCase("yes"))) {
			ssl = "true";
		}
		
		//add timeout
		String timeoutsecsChk = getValueForParam("timeout(seconds)");
		if ((timeoutsecsChk == null) || timeoutsecsChk.equalsIgnoreCase("NULL")
				|| timeoutsecsChk.equalsIgnoreCase("none")) {
			timeoutsecsChk = "120";
		}
		
		// A non-numeric timeout falls back to the same 120-second default as a missing one.
		try{
			timeoutSecs = Integer.parseInt(timeoutsecsChk);
			}catch(Exception e ){
				timeoutSecs =120;
			}
		
		if (usePerfmon) {

			// Perfmon needs Windows: agentless monitors decide by the alos parameter, others by
			// the operating system this JVM runs on.
			if (meAgentless) {

				// Manual agentless monitor
				String alosStr = getValueForParam("alos");

				if (alosStr != null) {
					alos = alosStr.trim().toUpperCase();
				}
				System.out.println(entity + " meAgentless:" + meAgentless + "alos::" + alos);
				// Need to check os type and may not be able to use Perfmon
				if (alos.equalsIgnoreCase("none")
						|| aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN")) {
					usePerfmon = false;
					System.out.println(entity + " Manually usePerfmon::"+ usePerfmon);
				}

			} else {
				// Auto Discovered
				String osName = System.getProperty("os.name");
				if (osName != null) {
					osName = osName.trim().toUpperCase();
				}
				System.out.println(entity + " meAgentless:" + meAgentless	+ "osName::" + osName);
				if (!osName.startsWith("WIN")) {
					// Need to check os type and may not be able to use Perfmon
					usePerfmon = false;
					System.out.println(entity + " Manually usePerfmon::" + usePerfmon);
				}
			}

		}//End OS Check
		
		// Only the SQL path needs connection options; they are worked out once here and reused by
		// every getConnection call.
		if (!usePerfmon) {
			
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		
        useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);			
        infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
			
		}// End usePerfmon
			
		if (isPassive)
			defValue = -5; // Data not available
	}

	/**
	 * This method is called in a regular interval.This method must have
	 * the implementation of getting the performance data.
	 * @param violatedThresholds A Hashtable that contains the threshold and related information
	 */
	@Override
	public void computeMeasures(Hashtable violatedThresholds) {

		double values[][] = null;
		if (usePerfmon) {
			// Until discovery succeeds the object name is rebuilt on each call, undoing any
			// earlier fallback to the default object.
			if (!discovered) {
				if (!instanceName.equalsIgnoreCase("default")
						&& !instanceName.equalsIgnoreCase("none")) {
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName
							+ EgLangInfo.getPerfmonObject(restobj);
				} else {
					realobj = obj;
				}
			}
			// With isPerfmon, counters are read on the remote host by its NetBIOS name; otherwise
			// a non-agentless test reads them on the local machine. An agentless test without
			// isPerfmon leaves values null and returns below.
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					errorMsg = "MsSqlErrorTest: Failed to get the NETBios name for  "
							+ targetHost;
					setErrorMessage(errorMsg);
					if (perfUtil != null)
						perfUtil.stop();
					perfUtil = null;
					return;
				}
				if (perfUtil == null) {
					EgJNIUtil.isHostAvailable(nbtName);
					perfUtil = new EgJNIUtil();
				}
				values = perfUtil.getCounterValue(realobj, instances, counters,
						nbtName, "perfmon");
				// Before discovery, a named-instance object that returns nothing is retried once
				// with the default SQLServer object, using a fresh handle.
				if ((values == null) && !discovered) {
					if (!instanceName.equalsIgnoreCase("default")
							&& !instanceName.equalsIgnoreCase("none")) {
						// fall back to the default object name
						perfUtil.stop();
						perfUtil = new EgJNIUtil();
						realobj = obj;
						values = perfUtil.getCounterValue(realobj, instances,
								counters, nbtName, "perfmon");
					}
				}

				if (values != null)
					discovered = true;
			} else if (!meAgentless) {
				if (perfUtil == null)
					perfUtil = new EgJNIUtil();
				values = perfUtil.getCounterValue(realobj, instances, counters);
				if ((values == null) && !discovered) {
					if (!instanceName.equalsIgnoreCase("default")
							&& !instanceName.equalsIgnoreCase("none")) {
						perfUtil.stop();
						perfUtil = new EgJNIUtil();
						realobj = obj;
						values = perfUtil.getCounterValue(realobj, instances,
								counters);
					}
				}
				if (values != null)
					discovered = true;
			}
			// With no data the handle is released so the next call starts over, and no measures
			// are reported.
			if (values == null) {
				if (perfUtil != null)
					perfUtil.stop();
				perfUtil = null;
				return;
			}

			for (int i = 0; i < instances.length; i++) {
				ArrayList tmpList = new ArrayList();
				// Negative readings become defValue and values too large to use become -5 through
				// checkLength; each of the four instances becomes its own measure row holding one
				// value.
				values[i][0] = (values[i][0] < 0.0) ? defValue : values[i][0];
				values[i][0] = checkLength(values[i][0]);
				
				tmpList.add(new Double(values[i][0]));	
				addNewMeasure(instances[i], tmpList);
			}
		}// close of Perfmon Block
		else {

			ResultSet rs = null;
			Statement stmt = null;

			// The SQL path opens a connection on each call and closes it in the finally block
			// below.
			connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);

			if (connection == null) {
				logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}

			try {
				stmt = connection.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				closeStmt(stmt);
				closeConn(connection);
				e.printStackTrace();
				return;
			}
			
			// An Azure server is detected by AZURE in the version string; the first row of
			// sys.dm_os_performance_counters then supplies the instance name used in place of the
			// instance parameter.
			if(isCloudAzureDbCheck){
				HashMap version=ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
				 if(version !=null && version.size() >0 && version.containsKey("versionString")){
					String versionString =(String)version.get("versionString");
					 if(versionString !=null && versionString.trim().length() >0){
						 if(versionString.toUpperCase().indexOf("AZURE")>-1){
							String cloudInstSQL="select top 1 * from sys.dm_os_performance_counters";
							try {
							 rs =stmt.executeQuery(cloudInstSQL);
							 while (rs.next()) {
							 cloudInstanceName = findInstance(rs.getString(1));
							  }
						     closeRs(rs);
							 } catch (SQLException e) {
							 e.printStackTrace();
							 closeRs(rs);
							 closeStmt(stmt);
							 closeConn(connection);
							 return;
							 }
								isCloudAzureDb =true;
							} 
						 isCloudAzureDbCheck=false;
						}
				   }
			}

						
			String query="";			
			if(isCloudAzureDb){
				 // Both the named-instance and the default object names are listed so the query
				 // matches either naming; instance names pass through escapeSqlLiteral.
				 query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where "+
					"counter_name in ('Errors/sec')"+
					"and object_name in('MSSQL$"+escapeSqlLiteral(cloudInstanceName)+":SQL Errors','SQLServer:SQL Errors')";
			}
			else {
			  query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where "+
							"counter_name in ('Errors/sec')"+
							"and object_name in('MSSQL$"+escapeSqlLiteral(instance)+":SQL Errors','SQLServer:SQL Errors')";
			     }
			
			
		try {
				rs = stmt.executeQuery(query);
				ArrayList tmpList = new ArrayList();
				Hashtable tmpHash = new Hashtable();
				while (rs.next()) {
					// Rows are keyed by instance_name, which is the error type; the _Total row is
					// skipped, and a repeated name keeps the last value.
					String couName = rs.getString(2).trim();
					String insName = rs.getString(3).trim();
					double value = rs.getDouble(4);
					value = checkLength(value);
					if (!insName.equalsIgnoreCase("_Total"))
						tmpHash.put(insName, new Double(value));
					else
						continue;
				}
				closeRs(rs);
				if (tmpHash != null) {
					Enumeration enu = tmpHash.keys();
					while (enu.hasMoreElements()) {
						String insName = (String) enu.nextElement();
						if (prevHash != null && prevHash.size() > 0) {
							// The counter is cumulative, so the rate is the change since the last
							// call divided by timeSinceLastTest, e.g. 150 now, 120 before and 300
							// gives 0.1. A negative change, such as after a counter reset, reports
							// -5.
							double diff = ((Double) tmpHash.get(insName) - (Double) prevHash.get(insName))/ timeSinceLastTest;
							if (diff < 0) {
								diff = -5;
							}
							ArrayList tmpList1 = new ArrayList();
							tmpList1.add(new Double(diff));
							addNewMeasure(insName, tmpList1);
						} else {
							// On the first call there is no baseline, so each instance reports -5.
							ArrayList tmpList1 = new ArrayList();
							tmpList1.add(new Double(-5));
							addNewMeasure(insName, tmpList1);
						}
					}

				}
				// The current values become the baseline for the next call; this step is skipped
				// when the query throws, which leaves the old baseline in place.
				prevHash = (Hashtable) tmpHash.clone();

			} catch (Exception e) {
				logToErrorFile("Error :", entity + " debugComputeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				e.printStackTrace();

			} finally {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
			}

		}
	}

	// doubles single quotes so the value cannot end the SQL string literal
	private String escapeSqlLiteral(String str) {
		return (str == null) ? null : str.replace("'", "''");
	}
	
	/**
	 * Returns the trimmed text between the first $ and the first :, e.g. MSSQL$INST1:Buffer
	 * Manager gives INST1. Text without $ gives an empty string, and null or blank input is
	 * returned as is.
	 */
	private String findInstance(String str){
		
		if(str!=null && str.trim().length() >0){
			if(str.indexOf("$")>-1){
				str=str.substring(str.indexOf("$")+1,str.indexOf(":")).trim();
			}
			else
				str="";
		}
		
		return str;
	}

	/**
	 * Values of 999999999999999 or more are treated as unusable and reported as -5.
	 */
	private double checkLength(double value) {

		if (value >= 999999999999999d) {
			return -5;
		}
		return value;
	}

	/**
	 * This method must have the implementation for freeing
	 * the resources before terminating the metercollector program
	 */
	@Override
	public void stopTest() {
		// Only the Perfmon handle needs releasing here, because each computeMeasures call closes
		// its own SQL connection.
		if (perfUtil != null)
			perfUtil.stop();
		perfUtil = null;

	}
    
	/**
	 * These close helpers swallow failures so cleanup never stops the caller, and they ignore a
	 * null argument.
	 */
	private void closeRs(ResultSet rs)
	{
		if(rs != null)
		{
			try
			{
				rs.close();
				rs = null;
			}
			catch(Exception exe)
			{
			
			}
		}
	}

	private void closeStmt(Statement stmt)
	{
		if(stmt != null)
		{
			try
			{
				stmt.close();
				stmt = null;
			}
			catch(Exception exe)
			{
				exe.printStackTrace();
			}
			catch(Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn)
	{
		if(conn != null)
		{
			try
			{
				conn.close();
				conn = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}	
			catch(Throwable t)
			{
				t.printStackTrace();
			}	
		}		
	}
	
	
	/**
	 * Runs a single collection with the command-line parameters and an empty threshold table.
	 */
	public static void main(String arg[]) {
		MsSqlErrorTest errortest = new MsSqlErrorTest(arg);
		Hashtable  thresholds =new  Hashtable();
		errortest.computeMeasures(thresholds);
	}

}
