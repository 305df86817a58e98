/*
 * Collects four SQL Server session counters (logins/sec, logouts/sec, user connections and, when
 * measureCount exceeds 3, logical connections) and hands them to addNewMeasure once per
 * computeMeasures call. The constructor reads the test parameters and chooses one of two paths.
 * The perfmon path reads counters through EgJNIUtil, remotely by NetBIOS name or locally. The
 * other path opens a JDBC connection through ConnectionManager and queries
 * sys.dm_os_performance_counters. Fields such as discovered, egPerfUtil, prevList, isFirstTime,
 * validCheckDone and isCloudAzureDbCheck carry state between calls, and stopTest releases the
 * perfmon helper.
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlSessionTest extends GenericTest
{

	EgJNIUtil egPerfUtil;

	// public object
	private static String obj = "SQLServer:General Statistics";
	/**
	 * Starts as the default-instance object name; it is replaced by the instance-specific object
	 * name when a named instance is configured.
	 */
	private String realobj = obj;

	private static final String firstobj = "MSSQL$";
	private static final String restobj = ":General Statistics";

	// public counter : Logins/sec, Logouts/sec, User Connections, Logical Connections
	private static final String[] counters = {"Logins/sec","Logouts/sec","User Connections",
	                                         "Logical Connections" };

	// specific vairables
	public String instanceName = "default";
	private boolean discovered = false;
	/**
	 * Value reported for every measure when perfmon counters cannot be read; set to -5 when
	 * isPassive.
	 */
	private int defValue		= -1;

	private String user     = "";
	private String passwd   = "";
	private String instance = "";
	private String domain   = "";
	private String ssl       = "false";

	private Connection connection = null;

	private boolean isNTLMv2 = false;
	private String useoption = "";


	private boolean  usePerfmon = true;
	/**
	 * Raw Logins/sec and Logouts/sec values from the previous SQL sample, used to turn those
	 * cumulative counters into rates.
	 */
	private ArrayList prevList = new ArrayList();
	private Properties infoProperties;
	private boolean gotResultSet = false;
	private boolean isFirstTime = true;

	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;

	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";

	private int timeoutSecs = 120;

	public MsSqlSessionTest(String args[])
	{
		super(args);
		
		setMeasureCount(measureCount);

		String instanceTmp = getValueForParam("instance");

		// For instance "SALES", realobj becomes getPerfmonObject("MSSQL$") + "SALES" +
		// getPerfmonObject(":General Statistics").
		if (!(instanceTmp.equalsIgnoreCase("default") || instanceTmp.equalsIgnoreCase("none")))
		{
			instanceName = instanceTmp;

			realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
			
		}

		// Only "NULL" and "none" are cleared below, so "default" is passed on to the connection as
		// given.
		instance  = instanceTmp ;
		user      = getValueForParam("user");
		passwd    = getValueForParam("password");
		domain    = getValueForParam("domain");
		ssl       = getValueForParam("ssl");

		portNo    = getValueForParam("port");
		String usePerfmonTemp = getValueForParam("usePerfmon");

		if(user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		
		if(passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none"))
			passwd = "";
		
		if(instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";
		
		if(domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";
		
		// Perfmon stays on unless the parameter is exactly "false" or "no", ignoring case and
		// surrounding spaces.
		if (usePerfmonTemp != null && 
			(usePerfmonTemp.trim().equalsIgnoreCase("false") || 
			 usePerfmonTemp.trim().equalsIgnoreCase("no")) )
			usePerfmon = false;
		
		String isntlmv2 = getValueForParam("isntlmv2");
		
		if (isntlmv2 != null && 
			(isntlmv2.trim().equalsIgnoreCase("true") || 
			 isntlmv2.trim().equalsIgnoreCase("yes") ||
			 isntlmv2.trim().equalsIgnoreCase("y")) )
			isNTLMv2 = true;
		else
			isNTLMv2 = false;
		
		// "y" and "yes" are normalised to "true"; any other value is passed to ConnectionManager
		// unchanged.
		if(ssl != null && 
		   (ssl.trim().equalsIgnoreCase("y") || 
		    ssl.trim().equalsIgnoreCase("yes")))
		    ssl = "true";
		
		
		// A missing or unparseable timeout falls back to 120 seconds, so "abc" gives 120.
		String timeout = getValueForParam("timeout(seconds)");
		if(timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none"))
			timeout = "120";  //setting to 120 secs
		
		try
		{
			timeoutSecs = Integer.parseInt(timeout);
		}
		catch(Exception ex)
		{
			timeoutSecs = 120;
		}
		
		// Perfmon is only kept for Windows targets: agentless monitoring checks the alos
		// parameter, otherwise the local os.name must start with "WIN".
		if (usePerfmon)
		{
			if (meAgentless)
			{
				String tmpAlos = getValueForParam("alos");
				if (tmpAlos != null)	alos = tmpAlos.trim().toUpperCase();	//No I18n
				
				System.out.println(entity+" meAgentless:"+meAgentless+"alos::"+alos); //No I18n
				if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") ||
					!(alos.startsWith("WIN")) )
				{
					usePerfmon = false;
					System.out.println(entity+" Manually usePerfmon::"+usePerfmon); //No I18n
				}
			}
			else
			{
				String osName = System.getProperty("os.name");
				if (osName != null) osName = osName.trim().toUpperCase();

				System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osName); //No I18n
				if (!(osName.startsWith("WIN")) )
				{
					usePerfmon = false;
					System.out.println(entity+" Manually usePerfmon::"+usePerfmon); //No I18n
				}
			}
		}

		// The SQL path establishes the connection options once here; useoption and infoProperties
		// are then reused by every ConnectionManager call in computeMeasures.
		if (!usePerfmon)
		{
			targetHost  = IPV6Helper.getValidIPAddress(targetHost);
			
			useoption = ConnectionManager.establishConnection(entity, targetHost, user,
									  passwd, instance, "master", portNo, ssl,
									  isNTLMv2, domain, debug, timeoutSecs);

			infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		}
		if (isPassive)		defValue = -5;

	}

	@Override
	public void computeMeasures(Hashtable svrConfMapC)
	{
		double[] counterVals = null;
		double tmp = -1;

		if (usePerfmon)
		{
			
			// Until a counter read has succeeded, the object name is rebuilt from instanceName,
			// undoing any fallback made by an earlier call.
			if (!discovered)
			{

				if (!(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none")))
				{
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
				}
				else
				{
					realobj = obj;
				}
			}


			if (isPerfmon)
			{

				checkNbt();

				// Without a NetBIOS name the remote counters cannot be queried, so placeholder
				// values are emitted and the helper is discarded so the next call starts fresh.
				if (nbtName == null)
				{
					errorMsg = "MsSqlSessionTest: Failed to get the NETBios name for  " + targetHost; //No I18n
					setErrorMessage(errorMsg);

					/* as specific to SQLServer */
					ArrayList alist = new ArrayList(); 
					alist.add(new Double(defValue)); //Logins
					alist.add(new Double(defValue)); //Logouts
					alist.add(new Double(defValue)); //User Connections
					if(measureCount > 3)
					alist.add(new Double(defValue)); //Logical Connections
					addNewMeasure(alist); 
					
					if (egPerfUtil != null)
					{
						egPerfUtil.stop();
					}

					egPerfUtil = null;
					return;

				}


				// The helper is created once and reused on later calls until a failure or stopTest
				// discards it.
				if (egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				
				counterVals = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
				// If the instance-specific object yields nothing before any success, the default
				// object is tried with a new helper; after discovered is set, no fallback happens.
				if (counterVals == null && !discovered &&
					!(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none")))
				{
					realobj = obj;
					egPerfUtil.stop();

					egPerfUtil = new EgJNIUtil();
					counterVals = egPerfUtil.getCounterValue(realobj, counters, nbtName, "perfmon");
				}
				if (counterVals != null) discovered = true;

			}
			else if (!meAgentless)//It is localhost
			{
				if (egPerfUtil == null)
					egPerfUtil = new EgJNIUtil();
					
				counterVals = egPerfUtil.getCounterValue(realobj, counters);
				
				if (counterVals == null && !discovered &&
					!(instanceName.equalsIgnoreCase("default") || instanceName.equalsIgnoreCase("none")))
				{
					realobj = obj;
					egPerfUtil.stop();

					egPerfUtil = new EgJNIUtil();
					counterVals = egPerfUtil.getCounterValue(realobj, counters);
				}
				if (counterVals != null) discovered = true;

			}
			// Values are only used when at least measureCount were returned; each negative value
			// is reported as -5.
			if (counterVals != null && counterVals.length >= measureCount)
			{
				tmp = (counterVals[0] < 0) ? -5 : counterVals[0];
				counterVals[0] = tmp;

				tmp = (counterVals[1] < 0) ? -5 : counterVals[1];
				counterVals[1] = tmp;

				tmp = (counterVals[2] < 0) ? -5 : counterVals[2];
				counterVals[2] = tmp;
				ArrayList alist = new ArrayList(); 
				alist.add(new Double(counterVals[0])); //Logins
				alist.add(new Double(counterVals[1])); //Logouts
				alist.add(new Double(counterVals[2])); //User Connections
				
				if(measureCount > 3)
				{
					tmp = (counterVals[3] < 0) ? -5 : counterVals[3];
					counterVals[3] = tmp;
					alist.add(new Double(counterVals[3])); //Logical Connections
				}	
				addNewMeasure(alist); 

			}
			else
			{

				/* as specific to SQLServer */
				ArrayList alist = new ArrayList(); 
				alist.add(new Double(defValue)); //Logins
				alist.add(new Double(defValue)); //Logouts
				alist.add(new Double(defValue)); //User Connections
				if(measureCount > 3)
				alist.add(new Double(defValue)); //Logical Connections
				addNewMeasure(alist); 

				if (egPerfUtil != null)
				{
					egPerfUtil.stop();
				}
				egPerfUtil = null;

			}
		}
		else
		{
			ResultSet rs = null;
			String query = "";
			Statement st = null;

			// The version check runs until it returns a non-empty list; an empty result ends this
			// call with no measures and is retried next time.
			if(!validCheckDone)
			{
				ArrayList vals = ConnectionManager.checkVersion(entity,targetHost, useoption, infoProperties,  debug, timeoutSecs);
				if(vals == null || vals.size() <= 0)
				{
					return;
				}
				else
				{
					validCheckDone = true;
					
					String isvalid = (String)vals.get(0);
					if(isvalid.equalsIgnoreCase("1"))
						isvalidTest = true;
				}
			}

			// When the server fails the version check, the info message is logged only once per
			// test object, and no measures are produced.
			if(!isvalidTest)
			{
				if(!isMessageLogged)
				{
					isMessageLogged = true;
					logToErrorFile("Info :"," MsSqlSessionTest support from MsSql server 2005 onwards ", targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}

			// A fresh connection is taken each call and closed in the finally block below.
			connection = ConnectionManager.getConnection(entity,targetHost, useoption, infoProperties, debug, timeoutSecs);
			if(connection == null)
			{
				logToErrorFile("ERROR:", entity," connection is null for targetHost :" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}

			try
			{
				st = connection.createStatement();
			}
			catch(Exception ex)
			{
				logToErrorFile("ERROR:", entity+ " Failed to Create Statement targetHost :" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, ex.toString());
				closeStmt(st);
				closeConn(connection);

				ex.printStackTrace();
				return;
			}

			// The Azure check repeats each call until a non-empty version string arrives. If it
			// contains "AZURE", the instance name is taken from the first counter row's
			// object_name, e.g. "MSSQL$ABC:General Statistics" gives "ABC".
			if(isCloudAzureDbCheck)
			{
				HashMap hmap = ConnectionManager.getVersion(entity,targetHost, useoption, infoProperties,  debug, reportingName, portNo, instance, timeoutSecs);
				if(hmap != null && hmap.size() > 0)
				{
					if(hmap.containsKey("versionString"))
					{
						String version = (String)hmap.get("versionString");
						
						if(version != null && version.trim().length() > 0)
						{
							if(version.toUpperCase().indexOf("AZURE") > -1)
							{
								query = "select top 1 * from sys.dm_os_performance_counters";
								try
								{
									rs = st.executeQuery(query);
									while(rs.next())
									{
										cloudInstanceName = rs.getString(1);
										cloudInstanceName = findInstance(cloudInstanceName);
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
			}

			// The filter accepts both the named-instance object and the default "SQLServer:General
			// Statistics" object, so one query serves either kind of server.
			if(isCloudAzureDb)
				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Logins/sec','Logouts/sec','User Connections','Logical Connections')and object_name in('MSSQL$"+cloudInstanceName+":General Statistics','SQLServer:General Statistics')";
			else
				query = "select object_name,counter_name,instance_name,cntr_value from sys.dm_os_performance_counters where counter_name in ('Logins/sec','Logouts/sec','User Connections','Logical Connections')and object_name in('MSSQL$"+instance+":General Statistics','SQLServer:General Statistics')";
			String counterNamevar = "";

			// Counters absent from the result set stay at -5.
			double Logins = -5;
			double Logouts = -5;
			double UserConnections = -5;
			double LogicalConnections = -5;


			try
			{
				rs = st.executeQuery( query );
				ArrayList counterList = new ArrayList();
				ArrayList testResult = new ArrayList();

				// Slots 0 and 1 hold raw Logins/sec and Logouts/sec, pre-filled with -5 so a
				// missing row still yields a usable previous value.
				counterList.add(new Double(-5));
				counterList.add(new Double(-5));

				while (rs.next())
				{
					gotResultSet = true;

					counterNamevar = rs.getString(2);
					counterNamevar = counterNamevar.trim();

					if (counterNamevar.equalsIgnoreCase("Logins/sec"))
					{
						double clsg = rs.getDouble(4);
						counterList.set(0,new Double(clsg));
						continue;
					}
					else if (counterNamevar.equalsIgnoreCase("Logouts/sec"))
					{
						double clsg = rs.getDouble(4);
						counterList.set(1,new Double(clsg));
						continue;
					}
					else if (counterNamevar.equalsIgnoreCase("User Connections"))
					{
						UserConnections = rs.getDouble(4);
						continue;
					}
					else if (counterNamevar.equalsIgnoreCase("Logical Connections"))
					{
						LogicalConnections = rs.getDouble(4);
						continue;
					}
				}
				
				closeRs(rs);
				closeStmt(st);
				closeConn(connection);

				// With no previous sample, rates cannot be computed, so the first call that
				// returns rows reports -5 for every measure.
				if(isFirstTime && gotResultSet)
				{
					testResult.add(new Double(-5));
					testResult.add(new Double(-5));
					testResult.add(new Double(-5));
					if(measureCount > 3)
					testResult.add(new Double(-5));
				}

				if (gotResultSet && !isFirstTime)
				{
					if (counterList != null && counterList.size() > 0)
					{
						// prevList is empty only before the first sample; afterwards it always has
						// two entries.
						if(prevList  != null && prevList.size() > 0)
						{
							double logins = ((Double)counterList.get(0)).doubleValue();
							double logout = ((Double)counterList.get(1)).doubleValue();

							double prevLogin = ((Double)prevList.get(0)).doubleValue();
							double prevLogout = ((Double)prevList.get(1)).doubleValue();

							// Each rate is the counter's increase divided by timeSinceLastTest.
							// For example, 1500 now, 1200 before and 60 elapsed give 5.0; a
							// negative difference is reported as -5.
							double diff1 = getDiff(logins,prevLogin);
							double diff2 = getDiff(logout,prevLogout);

							logins = (diff1 < 0) ? -5 : diff1;
							logout = (diff2 < 0) ? -5 : diff2;

							testResult.add(new Double(logins));
							testResult.add(new Double(logout));
							testResult.add(new Double(UserConnections));
							if(measureCount > 3)
							testResult.add(new Double(LogicalConnections));

						}
						else
						{
							testResult.add(new Double(-5));
							testResult.add(new Double(-5));
							testResult.add(new Double(-5));
							if(measureCount > 3)
							testResult.add(new Double(-5));
						}

					}


				}

				// The raw values are saved even when no rows came back, so a missing sample turns
				// into -5 rates on the next call.
				prevList = (ArrayList)counterList.clone();
				gotResultSet = false;
				isFirstTime = false;


				// Nothing is reported on the first call when it returns no rows, because
				// testResult stays empty.
				if (testResult != null && testResult.size() > 0 )
				{
					addNewMeasure(testResult);
				}

			}
			catch(Exception ex)
			{
				logToErrorFile("Error :", entity+" computeMeasures targetHost :" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, ex.toString());
				ex.printStackTrace();
			}
			finally
			{
				closeRs(rs);
				closeStmt(st);
				closeConn(connection);
			}

		}
	}

	/**
	 * Returns the text between the first "$" and the first ":" of a counter object name, "" when
	 * there is no "$", and the input unchanged when it is null or blank.
	 */
	private String findInstance(String tempObject)
	{
		String tmpInstanceName = "";
			
		if (tempObject == null || tempObject.trim().length()<= 0)
			return tempObject;
		
		int intPoss1 = tempObject.indexOf("$");
		if (intPoss1 > -1 )
		{
			int intPos2 = tempObject.indexOf(":");
			tmpInstanceName = tempObject.substring(intPoss1+1,intPos2).trim();
		}
		
		return  tmpInstanceName;
	}

	/**
	 * Stops and drops the perfmon helper; the next perfmon read creates a new one.
	 */
	@Override
	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	/**
	 * Close failures are ignored so cleanup on error paths never throws.
	 */
	private void closeRs(ResultSet rs)
	{
		try
		{
			if(rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		catch(Exception ex){}
	}

	private void closeStmt(Statement st)
	{
		try
		{
			if(st != null)
			{
				st.close();
				st = null;
			}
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

	private void closeConn(Connection conn)
	{
		try
		{
			if(conn != null)
			{
				conn.close();
				conn = null;
			}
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

		/**
		 * Returns -5 when either sample is negative (a placeholder) or no time has elapsed, which
		 * also prevents division by zero.
		 */
		private double getDiff(double present,double past)
		{
			double result = -5;

			if(present < 0 || past < 0  || timeSinceLastTest <= 0)
			{
				result = -5;
			}
			else
			{
				result = (present - past)/timeSinceLastTest;
			}
			return result;
		}

	/**
	 * Builds the test from command-line arguments and runs a single collection cycle with an empty
	 * configuration table.
	 */
	public static void main(String args[])
	{
		Hashtable h1 = new Hashtable();

		MsSqlSessionTest vc = new MsSqlSessionTest(args);
		vc.computeMeasures(h1);
	}
}
