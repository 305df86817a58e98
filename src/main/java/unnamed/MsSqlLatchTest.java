/*
 * Collects two latch measures for a database server instance: latch waits per second and latch
 * wait time in seconds. The constructor picks one of two paths. When perfmon is usable (a local OS
 * name, or an agentless alos value, starting with WIN), computeMeasures reads the counters through
 * EgJNIUtil, either locally or by NetBIOS name. Otherwise it queries
 * sys.dm_os_performance_counters over a JDBC connection from ConnectionManager, keeps the previous
 * raw sample in prevList and reports per-second differences, so the first query only seeds that
 * state. stopTest releases the perfmon helper.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlLatchTest extends GenericTest
{
	EgJNIUtil egPerfUtil = null;
	/**
	 * Default latch object; used when no named instance is given, and as the fallback when the
	 * instance-specific object yields no values.
	 */
	private static String obj = "SQLServer:Latches";
	/**
	 * Together with restobj, wraps the instance name after each is passed through
	 * EgLangInfo.getPerfmonObject, building the per-instance object name.
	 */
	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":Latches";
	/**
	 * Order matters: index 0 of every value array and measure list is waits per second, index 1 is
	 * total wait time.
	 */
	private static final String[] counters =
		new String[] {"Latch Waits/sec","Total Latch Wait Time (ms)",};
	
	/**
	 * Reported twice when a perfmon read fails; the constructor changes it to -5 for passive
	 * tests.
	 */
	private int defValue = -1;
	private String realobj = obj;
	/**
	 * Set after the first successful perfmon read; while false, each call rebuilds realobj and may
	 * retry with the default object.
	 */
	private boolean discovered = false;
	
	private String instanceName = "default";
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
	 * Raw counter values from the previous SQL sample, index-aligned with counterlist, used as the
	 * base for per-second differences.
	 */
	private ArrayList prevList = new ArrayList();
	private Properties infoProperties;	

	private boolean gotResultSet = false;
	private boolean isFirstTime = true;
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	
	/**
	 * Azure detection runs until a non-empty version string is seen; cloudInstanceName then holds
	 * the instance parsed from the first counter row.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	private int timeoutSecs = 120;
	
	public MsSqlLatchTest(String argv[])
	{
		super(argv);
		// Two measures per call, in the order of the counters array.
		setMeasureCount(2);
		
		instance = getValueForParam("instance");
		// Instance values default and none leave realobj as the default object.
		if(instance != null && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none"))
		{
			instanceName = instance;
			
			realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
		}
		
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		
		String localusePerfmon = getValueForParam("usePerfmon");
		
		// NULL and none are normalised to empty strings before they reach ConnectionManager.
		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";
		if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";
		
		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";
		
		if(localusePerfmon != null && (localusePerfmon.trim().equalsIgnoreCase("false") || localusePerfmon.trim().equalsIgnoreCase("no")))
			usePerfmon = false;
		
		String isntlm = getValueForParam("isntlmv2");
		if(isntlm != null && (isntlm.trim().equalsIgnoreCase("true") || isntlm.trim().equalsIgnoreCase("yes") || isntlm.trim().equalsIgnoreCase("y")))
			isNTLMv2 = true;
		else
			isNTLMv2 = false;
		
		// Only y and yes are rewritten to true; any other value is passed on unchanged.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
			ssl = "true"; 
		
		String timeoutStr = getValueForParam("timeout(seconds)");
		if(timeoutStr == null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none"))
		{
			timeoutStr = "120";
		}
		// A non-numeric timeout such as abc falls back to 120 seconds.
		try
		{
			timeoutSecs = Integer.parseInt(timeoutStr);
		}
		catch(Exception ex)
		{
			timeoutSecs = 120;
		}
		
		if(usePerfmon)
		{
			// Agentless targets keep perfmon only if alos starts with WIN and neither alos nor
			// aluser is none.
			if(meAgentless)
			{
				String checkalos = getValueForParam("alos");
				if(checkalos != null)
					alos = checkalos.trim().toUpperCase();
				
				System.out.println(entity + " meAgentless:"+meAgentless+"alos::"+alos);
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN"))
				{
					usePerfmon = false;
					System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
				}
			}
			else
			{
				String osName = System.getProperty("os.name");
				if(osName != null)
					osName = osName.trim().toUpperCase();
				System.out.println(entity + " meAgentless:"+meAgentless+"osName::"+osName);
				if(!osName.startsWith("WIN"))
				{
					usePerfmon = false;
					System.out.println(entity + " Manually usePerfmon::"+usePerfmon);
				}
			}
		}
		
		// The SQL path is prepared once here; the useoption and infoProperties it returns are
		// reused by every later checkVersion and getConnection call.
		if(!usePerfmon)
		{		
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			useoption = ConnectionManager.establishConnection(entity,targetHost,user,passwd,instance,"master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);
	
			infoProperties = ConnectionManager.getProperties(user,passwd,domain,isNTLMv2);	
		}
		
		if(isPassive)
			defValue = -5;
	}

	public void computeMeasures(Hashtable setValues)
	{
		ResultSet rs = null;
		Statement st = null;
		String query = "";
		double currWaitTime = -5.0;
		double currWaitSec = -5.0;
		
		if(usePerfmon)
		{		
			double[] valuesArr = null;
		
		// Until a read succeeds, realobj is rebuilt on each call, so a fallback to obj on an
		// earlier failed call does not stop the instance-specific object from being tried again.
		if(!discovered)
		{
			if(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none"))
			{
				realobj = obj;
			}
			else
			{
				realobj = EgLangInfo.getPerfmonObject(firstobj)+instanceName+EgLangInfo.getPerfmonObject(restobj);
			}
		}
		
		if(isPerfmon)
		{
			checkNbt();
			// Without a NetBIOS name, defValue is reported for both measures and the helper is
			// dropped, so the next call starts with a fresh one.
			if(nbtName == null)
			{
				errorMsg = "MsSqlLatchTest: Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				ArrayList measure = new ArrayList();
				measure.add(new Double(defValue));
				measure.add(new Double(defValue));
				addNewMeasure(measure);
				if(egPerfUtil != null)
					egPerfUtil.stop();
				egPerfUtil = null;
				return;
			}
			
			if(egPerfUtil == null)
			{
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil = new EgJNIUtil();
			}
			
			valuesArr = egPerfUtil.getCounterValue(realobj,counters,nbtName,"perfmon");
			// Retry once with the default object on a restarted helper; a success then marks
			// discovery and keeps realobj as obj.
			if(valuesArr == null && !discovered && !realobj.equalsIgnoreCase("default") && !realobj.equalsIgnoreCase("none"))
			{
				egPerfUtil.stop();
				egPerfUtil = new EgJNIUtil();
				realobj = obj;
				valuesArr = egPerfUtil.getCounterValue(realobj,counters, nbtName,"perfmon");
			}
			
			if(valuesArr != null)
			{
				discovered = true;
			}
		}
		else 
		{
			if(!meAgentless)
			{
				if(egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
				valuesArr = egPerfUtil.getCounterValue(realobj,counters);
				if(valuesArr == null && !discovered && !realobj.equalsIgnoreCase("default") && !realobj.equalsIgnoreCase("none"))
				{
					egPerfUtil.stop();
					egPerfUtil = new EgJNIUtil();
					realobj = obj;
					valuesArr = egPerfUtil.getCounterValue(realobj,counters);
				}
				if(valuesArr != null)
				{
					discovered = true;
				}
			}
		}
		
		// Fewer than two values count as a failed read: defaults are reported and the helper is
		// discarded.
		if(valuesArr == null  || valuesArr.length < 2)
		{
			ArrayList measure = new ArrayList();
			measure.add(new Double(defValue));
			measure.add(new Double(defValue));
			addNewMeasure(measure);
			if(egPerfUtil != null)
				egPerfUtil.stop();
			egPerfUtil = null;
			
			return;
		}
		// Negative raw values are reported as -5.
		valuesArr[0] = valuesArr[0]<0.0?-5.0:valuesArr[0];
		valuesArr[1] = valuesArr[1]<0.0?-5.0:valuesArr[1];
		
		// The perfmon path takes the value without differencing; 4500 ms becomes 4.5.
		if (valuesArr[1] >= 0.0)
		{
			valuesArr[1] = (valuesArr[1] / 1000);// Converting from  MilliSecs to Secs
		}
		ArrayList measure = new ArrayList();
		measure.add(new Double(valuesArr[0]));
		measure.add(new Double(valuesArr[1]));

		addNewMeasure(measure);
		}
		else
		{
			// The version check repeats on each call until it returns data; an empty result
			// returns without reporting anything. A first element of 1 marks the server as
			// supported.
			if(!validCheckDone)
			{
				ArrayList staticdata = ConnectionManager.checkVersion(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
				if(staticdata != null && staticdata.size() > 0)
				{
					validCheckDone = true;
					if(((String)staticdata.get(0)).equalsIgnoreCase("1"))//2005 version to Onwards
					{
						isvalidTest = true;
					}
				}
				else
					return;
			}
			
			// For unsupported servers the message is logged once, isNewDynamicInfoTest is set and
			// no measures are reported.
			if(!isvalidTest)
			{
				if(!isMessageLogged)
				{
					isMessageLogged = true;
					logToErrorFile("Info :"," MsSqlLatchTest support from MsSql server 2005 onwards ", targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}
			
			// A new connection is opened on every call and closed before the method ends.
			connection = ConnectionManager.getConnection(entity,targetHost,useoption,infoProperties,debug,timeoutSecs);
			if(connection == null)
			{
				logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}
			
			try
			{
				st = connection.createStatement();
			}
			catch(Exception ex)
			{
				logToErrorFile("ERROR:",entity+" Failed to Create Statement"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
				closeStmt(st);
				closeConn(connection);
				ex.printStackTrace();
				return;
			}
			
			if(isCloudAzureDbCheck)
			{
				HashMap versiondata = ConnectionManager.getVersion(entity,targetHost,useoption,infoProperties,debug,reportingName,portNo,instance,timeoutSecs);
				if(versiondata != null && versiondata.size() > 0  && versiondata.containsKey("versionString"))
				{
					String instring = (String)versiondata.get("versionString");
					if(instring != null && instring.trim().length() > 0)
					{
						if(instring.toUpperCase().indexOf("AZURE") > -1 )
						{
							String singlequery="select top 1 * from sys.dm_os_performance_counters";
							try
							{
								// Only the last row's object_name survives the loop; findInstance
								// extracts the part between the dollar sign and the colon.
								rs = st.executeQuery(singlequery);
								while(rs.next())
								{
									cloudInstanceName = findInstance(rs.getString(1));
								}
								closeRs(rs);
							}
							catch(SQLException ex)
							{
								ex.printStackTrace();
								closeRs(rs);
								closeStmt(st);
								closeConn(connection);
								return;
							}
							isCloudAzureDb = true;
						}
						isCloudAzureDbCheck = false;
					}
				}
			}
			
			// Both branches build the same query and differ only in the instance used for the
			// bound object name. Rows are matched for that object or the default object.
			String INSTANCE_NAME = "";
			String latchObject;
			if(isCloudAzureDb)
			{
			   query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters"+
			     " where counter_name in ('Latch Waits/sec','Total Latch Wait Time (ms)')"+
			     "and object_name in(?,'SQLServer:Latches')";
			   latchObject = "MSSQL$"+cloudInstanceName+":Latches";
			}
			else
			{
			   query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters"+
			     " where counter_name in ('Latch Waits/sec','Total Latch Wait Time (ms)')"+
			     "and object_name in(?,'SQLServer:Latches')";
			   latchObject = "MSSQL$"+instance+":Latches";
			}
			
			PreparedStatement ps = null;
			try
			{
				ps = connection.prepareStatement(query);
				ps.setString(1, latchObject);
				rs = ps.executeQuery();
				
				// Both slots start at -5, so a counter absent from the rows is carried as -5.
				ArrayList counterlist = new ArrayList(0);
				ArrayList defList = new ArrayList();
				counterlist.add(new Double(-5.0));
			 	counterlist.add(new Double(-5.0));
			
				while(rs.next())
				{
					gotResultSet = true;
					String counter = rs.getString(2).trim();
					if(counter.equalsIgnoreCase("Latch Waits/sec"))
					{
						double value = rs.getDouble(4);
						counterlist.set(0,new Double(value));
					}
					else if(counter.equalsIgnoreCase("Total Latch Wait Time (ms)"))
					{
						double value = rs.getDouble(4);
						counterlist.set(1,new Double(value));
					}	
				}
				closeRs(rs);
				closeStmt(ps);
				closeStmt(st);
				closeConn(connection);
				
				if(isFirstTime && gotResultSet)//first sample only seeds the previous values, so report -5.0
				{
					defList.add(new Double(-5.0));
			 		defList.add(new Double(-5.0));
				}
				// Differences need rows now and a prior sample; getDiff divides by
				// timeSinceLastTest before the ms value is scaled.
				if(gotResultSet && !isFirstTime)
				{
					if(counterlist != null && counterlist.size() > 0)
				 	{
				 		if(prevList != null && prevList.size() > 0)
				 		{
				 			currWaitSec = ((Double)counterlist.get(0)).doubleValue();
				 			currWaitTime = ((Double)counterlist.get(1)).doubleValue();
				 			
				 			double prevWaitSec = ((Double)prevList.get(0)).doubleValue();
				 			double prevWaitTime = ((Double)prevList.get(1)).doubleValue();
				 			 
				 			double valWaitSec = 0; 
				 			valWaitSec = getDiff(currWaitSec,prevWaitSec);//Computes the difference by dividing  with seconds..Ex.Diff/TimeSinceLastTest
				 			 
				 			double valWaitTime = 0;
				 			valWaitTime = getDiff(currWaitTime,prevWaitTime);
				 			// Converts the per-second rate from ms to seconds, for example a 3000 ms
				 			// rise over 300 s gives 10, reported as 0.01.
				 			valWaitTime = (valWaitTime / 1000);// Converting from  MilliSecs to Secs
				 					
				 			// A negative rate, from a counter reset or the -5 returned by getDiff,
				 			// is reported as -5; for example -5 / 1000 = -0.005 also becomes -5.
				 			valWaitSec = valWaitSec<0.0?-5.0:valWaitSec;
				 			valWaitTime = valWaitTime<0.0?-5.0:valWaitTime;
				 			
				 			defList.add(new Double(valWaitSec));
				 			defList.add(new Double(valWaitTime));
						}
						else
						{
							defList.add(new Double(-5.0));
				 			defList.add(new Double(-5.0));
						}
					}	
				}
				
				// The clone keeps the raw values for the next call. isFirstTime is cleared even
				// when no rows came back, so the next call with rows is compared against the -5
				// placeholders, and getDiff turns that comparison into -5.
				prevList = (ArrayList)counterlist.clone();
				isFirstTime = false;
				gotResultSet = false;
				
				// With no rows, defList stays empty and nothing is reported for this call.
				if(defList.size() > 0)
					addNewMeasure(defList);
				
			}
			catch(Exception e)
			{
				logToErrorFile("Error :",entity+" computeMeasures"+" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				e.printStackTrace();
				return;
			}
			finally
			{
				// Runs on every exit from the try, including the early return in the catch.
				closeRs(rs);
				closeStmt(ps);
				closeStmt(st);
				closeConn(connection);
			}
		}
	}
	
	/**
	 * Returns the text between the first dollar sign and the first colon, trimmed; for example
	 * MSSQL$ABC:Latches gives ABC. A name without a dollar sign gives an empty string, and a null
	 * or blank name is returned as it came in.
	 */
	private String findInstance(String objectName)
	{
		String instString = objectName;
		if(instString != null && instString.trim().length() > 0)
		{
			if(instString.indexOf("$") > -1)
			{
				instString = instString.substring(instString.indexOf("$")+1,instString.indexOf(":")).trim();
			}
			else
			{
				instString = "";
			}
		}
		return instString;
	}

	/**
	 * Stops and drops the perfmon helper; a later computeMeasures call creates a new one.
	 */
	public void stopTest()
	{
		if(egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
	}
	
	/**
	 * Close failures are swallowed so that cleanup never aborts computeMeasures.
	 */
	private void closeRs(ResultSet data)
	{
		if(data != null)
		{
			try
			{
				data.close();
				data = null;
			}
			catch(Exception e){}
		}
	}
	
	private void closeStmt(Statement st)
	{
		if(st != null)
		{
			try
			{
				st.close();
				st = null;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			catch(Throwable th)
			{
				th.printStackTrace();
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
			catch(Throwable th)
			{
				th.printStackTrace();
			}
		}
	}
	
	/**
	 * Per-second rate of change between two raw samples; for example u=1200, v=600 and
	 * timeSinceLastTest=300 give 2.0. Any negative input or a non-positive interval yields -5.
	 */
	private double getDiff(double u, double v)
	{
		double ret = -5.0;
		if(u >= 0.0 && v >= 0.0 && timeSinceLastTest > 0 )
		{
			ret = (u - v)/timeSinceLastTest;
		}
		return ret;
	}

	/**
	 * Builds the test from command-line parameters and runs a single collection.
	 */
	public static void main(String[] args)
	{
		Hashtable setValues = new Hashtable();
		MsSqlLatchTest test = new MsSqlLatchTest(args);
		test.computeMeasures(setValues);
	}
}
