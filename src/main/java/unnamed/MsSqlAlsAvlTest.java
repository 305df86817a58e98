/*
 * Polls a SQL Server instance for two AlwaysOn measures: whether HADR is enabled and the HADR
 * manager status. The constructor normalises the parameters, resolves the host and gets a
 * connection option and properties from ConnectionManager, which computeMeasures reuses on every
 * call. Before the first poll it checks the server's major version once. Until a version lookup
 * succeeds, it retries on each call. For a supported server, each call opens a new connection,
 * runs one SERVERPROPERTY query, turns the results into doubles with -5 for missing values,
 * reports them, and closes everything.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlAlsAvlTest extends GenericTest
{

	/**
	 * Two measures per result row, matching the two values added for each row in computeMeasures.
	 */
	private static final int i_measureCount = 2;

	private String user = new String("");

	private String password = new String("");

	private String instance = new String("");

	private String domain = new String("");

	private String sslVal = "false";

	private boolean isNTLMv2 = false;

	public String useoption = "";

	private Properties infoProperties;

	/**
	 * Shared by all instances and filled only once, under the lock on sync0.
	 */
	private static String fieldSep = new String("");

	private static String sync0 = new String("x");

	private boolean isvalidTest = false;

	private boolean validCheckDone = false;

	private boolean isMessageLogged = false;

	private boolean isFirstTime = true;

	private int timeoutSecs = 120;

	public MsSqlAlsAvlTest(String[] testInformation)
	{
		super(testInformation);
		setMeasureCount(i_measureCount);
		isNewDynamicInfoTest = true;
		user = getValueForParam("user");
		password = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		sslVal = getValueForParam("ssl");

		// The placeholders "NULL" and "none", in any case, and a missing value all become an empty
		// string.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none"))
			user = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none"))
			instance = "";
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none"))
			domain = "";
		if (fieldSep.length() == 0)
		{
			synchronized (sync0)
			{
				// The length is checked again inside the lock, so a second thread that was waiting
				// does not load the separator again.
				if (fieldSep.length() == 0)
				{
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}

		String isNtlmV2Val = getValueForParam("isntlmv2");
		// Only true, yes or y, after trimming and ignoring case, turn NTLMv2 on; anything else,
		// including null, leaves it off.
		if (isNtlmV2Val != null && (isNtlmV2Val.trim().equalsIgnoreCase("true") || isNtlmV2Val.trim().equalsIgnoreCase("yes") || isNtlmV2Val.trim().equalsIgnoreCase("y")))
		{
			isNTLMv2 = true;
		}
		else
			isNTLMv2 = false;

		// Only y and yes become "true"; any other value, including null, is passed on as it is.
		if (sslVal != null && (sslVal.trim().equalsIgnoreCase("y") || sslVal.trim().equalsIgnoreCase("yes")) )
			sslVal = "true";
		
		String timeoutStr = getValueForParam("timeout(seconds)");
		// A missing timeout defaults to 10 seconds, but an unparseable one falls back to 120 in
		// the catch below. For example, "NULL" gives 10 and "abc" gives 120.
		if (timeoutStr == null || timeoutStr.equalsIgnoreCase("NULL") || timeoutStr.equalsIgnoreCase("none"))
			timeoutStr = "10";
		try {
			timeoutSecs = Integer.parseInt(timeoutStr);
		}
		catch(Exception e)
        {
			timeoutSecs = 120;
        }

		targetHost = IPV6Helper.getValidIPAddress(targetHost);
		// useoption and infoProperties are kept so that each computeMeasures call can open its own
		// connection.
		useoption = ConnectionManager.establishConnection(entity, targetHost, user, password, instance, "master", portNo,sslVal, isNTLMv2, domain, debug, timeoutSecs);
		infoProperties = ConnectionManager.getProperties(user, password, domain, isNTLMv2);
	}

	public void computeMeasures(Hashtable measureMap)
	{
		String isAlwaysOnEnabled = "";
		String hadrManagerStatus = "";
		double dIsAlwaysOnEnabled = -5;
		double dHadrManagerStatus = -5;

		Connection conn = null;
		Statement stmt = null;

		ResultSet rs = null;


		if(!validCheckDone)
		{
			HashMap versionMap = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
			System.out.println("from[ConnectionManager]--"+"versionMap :"+versionMap);
			if(versionMap!=null && versionMap.size()>0 && versionMap.containsKey("productSeries"))
			{
				String productSeries = (String)versionMap.get("productSeries");
				// The major version is the text before the first dot. For example, "11.0.2100"
				// gives 11, which is more than 10, so the test is valid; "10.50.1600" gives 10, so
				// it is not.
				if(Integer.parseInt(productSeries.substring(0, productSeries.indexOf(".")))>10)
					isvalidTest = true;
				else
					isvalidTest = false;
				validCheckDone = true;
			}
			else
			{
				// validCheckDone stays false, so the version lookup is tried again on the next
				// call.
				return;
			}
		}
		if(!isvalidTest)
		{
			// The unsupported-version message is logged only once per instance.
			if (!isMessageLogged)
			{
				isMessageLogged=true;
				logToErrorFile("Info :"," MsSqlAlsAvlTest support from MsSql server 2012 onwards ", targetHost);	
			}
			isNewDynamicInfoTest = true;
			return ;
		}

		conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
		if (conn == null) 
		{
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			return;
		}


		try
		{
			stmt = conn.createStatement();
		}
		catch(Exception ex)
		{
			logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance ,ex.toString());	
			// The finally block below is not reached from here, so the connection is closed on
			// this path.
			closeConn(conn);
			ex.printStackTrace();
			return;
		}


		try
		{
			rs= stmt.executeQuery("SELECT CONVERT(char(20), SERVERPROPERTY('IsHadrEnabled')) IsAlwaysOnEnable,CONVERT(char(20), SERVERPROPERTY('HadrManagerStatus')) AlwaysOnStatus");
			
			ArrayList measureValList = new ArrayList();

			while(rs.next())
			{
				isAlwaysOnEnabled  = rs.getString(1);
				hadrManagerStatus = rs.getString(2);

				if(isAlwaysOnEnabled!=null && isAlwaysOnEnabled.length()>0)
				{
					dIsAlwaysOnEnabled  = stringToDouble(isAlwaysOnEnabled);
					// The manager status is read only when HADR reports a value above 0; otherwise
					// it is reported as -5.
					if(dIsAlwaysOnEnabled>0)
					{
						if(hadrManagerStatus!=null)
							dHadrManagerStatus = stringToDouble(hadrManagerStatus);
						else
							dHadrManagerStatus = -5;

						// remap the HADR manager status values to the reported measure values
						if(dHadrManagerStatus==0)
							dHadrManagerStatus = 1;
						else if(dHadrManagerStatus==1)
							dHadrManagerStatus = 2;
						else if(dHadrManagerStatus==2)
							dHadrManagerStatus = 0;
					}
					else
						dHadrManagerStatus = -5;

					measureValList.add(new Double(dIsAlwaysOnEnabled));
					measureValList.add(new Double(dHadrManagerStatus));
				}
				else
				{
					// An empty or null enabled value reports -5 for both measures, which keeps the
					// list at two values per row.
					measureValList.add(new Double(-5));
					measureValList.add(new Double(-5));
				}
			}	

			// If no rows come back, an empty list is still passed on.
			addNewMeasure(measureValList);

			if(isFirstTime)
			{
				// This checks the value from the last row read, or the initial empty string if
				// there were no rows.
				if(isAlwaysOnEnabled==null || isAlwaysOnEnabled.length()==0)
				{
					logToErrorFile("Info :"," MsSqlAlsAvlTest - SQL Server AlwaysOn is not configured properly or Not applicable in ", targetHost);
				}
				isFirstTime = false;
			}

		}

		catch(Exception ex)
		{
			logToErrorFile("Error :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, ex.toString());
			ex.printStackTrace();
			return;
		}
		finally
		{
			// This runs after success and also after the catch returns, closing in the reverse
			// order of opening.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(conn);
		}

	}

	public double stringToDouble(String str) 
	{
		// Double.parseDouble trims surrounding whitespace, so the char(20) value "1" padded with
		// spaces parses to 1.0. A null or non-numeric string throws, and the exception is caught,
		// giving -5.
		double retStr = -5;
		try
		{
			retStr = Double.parseDouble(str);
		}
		catch(Exception e)
		{

		}
		return retStr;
	}

	private void closeRs(ResultSet rs)
	{
		try{
			if(rs!=null)
			{
				rs.close();
				rs = null;
			}
		}catch (Exception e) {
		}
	}

	private void closeStmt(Statement stmt)
	{
		try{
			if(stmt!=null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	private void closeConn(Connection conn)
	{
		try{
			if(conn !=null)
			{
				conn.close();
				conn = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the test from the command-line arguments and runs a single poll with an empty map.
	 */
	public static void main(String args[])
	{
		MsSqlAlsAvlTest mccd = new MsSqlAlsAvlTest(args);
		Hashtable measureMap = new Hashtable();
		mccd.computeMeasures(measureMap);
	}

}
