/*
 * Polls an SQL Server events table through JDBC at most once per measure period for each reporting
 * name. The first due call only records the newest event time as a baseline in a static table.
 * Each later due call opens a connection, reads events newer than that baseline, and sorts them by
 * severity into lists kept in a second static table under keys built from the reporting name. It
 * then moves the baseline forward. All of this runs under one shared lock, the connection is
 * closed at the end of every call, and the connection settings come from test parameters read once
 * in the constructor.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class VMViewEventTestBase extends GenericTest
{
	/**
	 * Java interns string literals, so every instance locks the same object and computeValues runs
	 * one at a time across all instances in the JVM.
	 */
	public String sync = "sync";

	/**
	 * Filled by the constructor; databaseServer, user and passwd stay null when their parameter is
	 * missing, since only a message is printed.
	 */
	public String databaseType,  databaseServer,  user,  passwd;
	public String instance = null;
	public String domain = "none";
	public String ssl = "false";
	
	//MS Sql specific
	public String databaseName,  dataTableName;
	public String dbPort;
	/**
	 * Per instance, true until a baseline event time has been stored, so the first due call only
	 * records where to start and collects no events.
	 */
	private boolean isFirst = true;
	private String driver = "net.sourceforge.jtds.jdbc.Driver";
	private String firstUrl = "jdbc:jtds:sqlserver://";
	/**
	 * Reopened on each due call of computeValues and closed in its finally block; getDateTime and
	 * getEventDetails read this field rather than taking a connection argument.
	 */
	private Connection conn = null;


	/**
	 * Shared by all instances; each key is a severity label plus the reporting name, such as
	 * "Error:" + reportingName, mapped to a list of event strings.
	 */
	public static Hashtable vmViewEventTableHash = new Hashtable();

	/**
	 * Shared by all instances and keyed by reporting name; holds the time text of the newest event
	 * seen, which the next query uses as its lower bound.
	 */
	public static Hashtable vmViewDateTimeHash = new Hashtable();
	
	public boolean debugOn = true;
	
	/**
	 * Time in milliseconds of the last collecting call per reporting name, static so the throttle
	 * also holds for separate instances with the same name.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	public VMViewEventTestBase(String[] args)
	{
		super(args);
		isNewDynamicInfoTest =true;
		needAgentlessDD= true;
		String param = null;

			// Every parameter counts as absent when it is null, empty, or "null" or "none" in any
			// case; databaseType then falls back to MSSql, and the other fields keep their
			// defaults.
			param = getValueForParam("databaseType");
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				databaseType = param.trim();
			}
			else
			{
				databaseType = "MSSql";
			}
			param = getValueForParam("databaseServer");
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				databaseServer = param.trim();
			}
			else
			{
				System.err.println("[VMViewEventsTestBase] give credential for database server !!! ");
			
			}
			param = getValueForParam("user");
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				user = param.trim();
			}
			else
			{
				System.out.println("[VMViewEventsTestBase] give credential for database user !!!");
			}
			param = getValueForParam("password");
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				passwd = param.trim();
			}
			else
			{
				System.out.println("[VMViewEventsTestBase] give credential for database password !!!");
			}
		
			//-Instance 
			param = getValueForParam("instance");
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				instance = param.trim();
			}
			//-domain
			param = getValueForParam("domain"); 
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				domain = param.trim();
			}
					
			//-ssl
			param = getValueForParam("ssl"); 
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				ssl = param.trim();
			}
					
			//-databaseName
			param = getValueForParam("EventsDatabaseName"); 
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				databaseName = param.trim();
			}
					
			//-dataTableName
			param = getValueForParam("EventsTableName"); 
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				dataTableName = param.trim();
			}
						
			//-dbPort
			param = getValueForParam("databasePort"); 
			if (param != null && param.length() > 0 &&
					!(param.equalsIgnoreCase("null")) &&
					!(param.equalsIgnoreCase("none")))
			{
				dbPort = param.trim();
			}
	}

	@Override
	public void freeTest()
	{
		// Drops only this reporting name's seven lists from the shared table.
		clearEventLists();
	}

	protected void computeValues()
	{
		String vmViewDateTime ="";
		String vmViewLastDateTime ="";
		try
		{
			synchronized(sync)
			{
				// collect at most once per measure period
				long currentTime = System.currentTimeMillis();
				// The 0.9 factor lets a call a little early in the period still collect. With a
				// measure period of 300000 ms, any call more than 270000 ms after the last one
				// collects. The throttle is kept per reporting name.
				Object lastObj = lastTimeHash.get(reportingName);
				long lastTime = (lastObj == null) ? 0 : ((Long)lastObj).longValue();
				if(currentTime - lastTime > (measurePeriod*0.9))
				{
					// The time is stored before any database work, so a failed connection or query
					// still waits a full period before the next attempt.
					lastTimeHash.put(reportingName, Long.valueOf(currentTime));

					// First pass: stores the newest event time as the baseline and returns without
					// reading events, so events already in the table at that moment are never
					// counted.
					if(isFirst)
					{
						if(databaseType.equalsIgnoreCase("MSSql"))
						{
							// A usable port selects the host:port form; otherwise the
							// instance-aware overload is used, which may build a named-instance
							// URL instead.
							if(dbPort != null && dbPort.length() != 0 && !dbPort.equalsIgnoreCase("none") && !dbPort.equalsIgnoreCase("null"))
							{
								conn = getConnection(databaseServer, dbPort, databaseName, user, passwd, domain, ssl);
							}
							else
							{
								conn = getConnection(databaseServer, dbPort, databaseName, user, passwd, domain, instance, ssl);
							}
						}
						else if(databaseType.equalsIgnoreCase("oracle"))
						{
							//Oracle specific
							System.out.println("[VmviewEventTestBase] Oracle server is not suppoted.");
							return;
						}

						vmViewDateTime = getDateTime(dataTableName);
						// Null means no statement could be made or the query failed, and empty
						// means the table had no row; either way isFirst stays true and the next
						// due call tries again.
						if(vmViewDateTime == null || vmViewDateTime.length() == 0)
						{
							System.out.println("[VmviewEventTestBase] vmViewDateTime is not available -- vmViewDateTime==>"+vmViewDateTime);
							return;
						}

						vmViewDateTimeHash.put(reportingName, vmViewDateTime);
						isFirst = false;
					}
					else
					{
						// A missing baseline for this name resets isFirst, so the next due call
						// re-reads the newest time instead of querying with no lower bound.
						if(vmViewDateTimeHash == null || vmViewDateTimeHash.size() == 0)
						{
							isFirst = true;
							return;
						}
						vmViewLastDateTime = (String)vmViewDateTimeHash.get(reportingName);

						if(debugOn)
							System.out.println("[VmviewEventTestBase] vmViewLastDateTime==>"+vmViewLastDateTime);

						if(vmViewLastDateTime == null || vmViewLastDateTime.length() == 0)
						{
							isFirst = true;
							return;
						}

						if(databaseType.equalsIgnoreCase("MSSql"))
						{
							if(dbPort != null && dbPort.length() != 0 && !dbPort.equalsIgnoreCase("none") && !dbPort.equalsIgnoreCase("null"))
							{
								conn = getConnection(databaseServer, dbPort, databaseName, user, passwd, domain, ssl);
							}
							else
							{
								conn = getConnection(databaseServer, dbPort, databaseName, user, passwd, domain, instance, ssl);
							}
						}
						else if(databaseType.equalsIgnoreCase("oracle"))
						{
							//Oracle specific
							System.out.println("[VmviewEventTestBase] [Jordan debug]Oracle server is not suppoted");
							return;
						}
						// Events newer than the baseline go into the shared table, and the
						// baseline moves to the time of the last event kept.
						getEventDetails(dataTableName, vmViewLastDateTime);
					}
				}
			}
		}catch(Exception e){e.printStackTrace();
		String trace = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error", entity, trace); }
		finally{try
		{
			// Closing here covers every path, including the early returns above, so each
			// connection lives for only one call.
			if(conn != null)
			{
				conn.close();
			}			
			}catch(Exception e){e.printStackTrace();
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace); }
		}
	}

	private Connection getConnection(String databaseServer, String dbPort, String databaseName, String user, String passwd, String domain, String ssl)
	{
		Connection connection = null;
		try
		{
			if(domain == null)
				domain = "none";
			String databaseUrl;
			
			Class.forName(driver);
			Properties props= new Properties();
			// The domain property is sent only when a domain other than none is set.
			if(domain != null && !domain.equalsIgnoreCase("none"))
			{
				props.put("user", user);
				props.put("password", passwd);
				props.put("domain", domain);
			}
			else
			{
				props.put("user", user);
				props.put("password", passwd);
			}
			databaseUrl = firstUrl + databaseServer +":"+ dbPort +"/"+ databaseName;
			
			if(ssl != null && "true".equalsIgnoreCase(ssl))
			{
				databaseUrl = databaseUrl +";"+ "ssl=request";
			}
			
			connection = DriverManager.getConnection(new String(databaseUrl), props);

			// Auto-commit is off and the isolation is read uncommitted, so these reads do not wait
			// on locks held by writers and may see rows that are not yet committed.
			connection.setAutoCommit(false);
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		catch (Exception e)
		{
			System.err.println("[VmviewEventTestBase] Failed to establish a MsSql " +
					"databaseName connection with " + databaseServer);
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
			return null;
		}

		return connection;
	}

	private Connection getConnection(String databaseServer, String dbPort, String databaseName, String user, String passwd, String domain, String instance, String ssl)
	{
		Connection connection = null;
		try
		{
			if(domain == null)
				domain = "none";
			String databaseUrl;

			Class.forName(driver);
			if(instance != null && instance.length() != 0 && !instance.equalsIgnoreCase("default") && !instance.equalsIgnoreCase("none"))
			{
				databaseUrl = firstUrl + databaseServer +"/"+ databaseName +";"+ "INSTANCE="+instance;
			}
			else
			{
				databaseUrl = firstUrl + databaseServer +":"+ dbPort +"/"+ databaseName;
			}
			if(ssl != null && "true".equalsIgnoreCase(ssl))
			{
				databaseUrl = databaseUrl +";"+ "ssl=request";
			}

			String connectionStr = new String(databaseUrl);
			Properties props=new java.util.Properties();
			if(domain != null && !domain.equalsIgnoreCase("none"))
			{
				props.put("user", user);
				props.put("password", passwd);
				props.put("domain", domain);
			}
			else
			{
				props.put("user", user);
				props.put("password", passwd);
			}
			connection = DriverManager.getConnection(connectionStr, props);

			connection.setAutoCommit(false);
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
		catch (Exception e)
		{
			System.err.println("[VmviewEventTestBase] Failed to establish a MsSql " +
					"databaseName connection with " + databaseServer);
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
			e.printStackTrace();
			return null;
		}

		return connection;
	}

	/**
	 * Both close helpers log a failure to close instead of throwing, so cleanup does not replace
	 * an earlier error.
	 */
	private void closeStmt(Statement stmt)
	{
		if (stmt != null)
		{
			try
			{
				stmt.close();
			}
			catch (Exception e)
			{
				String trace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, trace);
			}
		}
	}

	private void closeRs(ResultSet rs)
	{
		if (rs != null)
		{
			try
			{
				rs.close();
			}
			catch (Exception e)
			{
				String trace = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("Error", entity, trace);
			}
		}
	}



	/**
	 * Returns the time of the newest event in the given table as text. It returns an empty string
	 * when the table has no rows, and null when no statement could be made or the query fails. The
	 * left join with the data table, whose name is the table name plus _data, does not change
	 * which time is picked.
	 */
	public String getDateTime(String dataTableName)
	{
		String dateTime ="";
		Statement stmt = null;		
		String dataValueTbl = dataTableName+"_data";
		ResultSet rs = null;

		String sqlStm = (new StringBuilder()).append("select a.time from (select top 1 a.eventid,a.severity+'_'+a.module as descriptor,a.time,a.eventtype, a.moduleandeventtext,a.source, a.node, a.usersid, a.desktopid, a.machineid, b.strvalue as poolid from ").append(dataTableName).append(" a left join").append("(select eventid, name, strvalue from ").append(dataValueTbl).append(" where name='PoolId') b on a.eventid=b.eventid order by a.time desc) as a").toString();
						
		try
		{
			// When conn is null no statement exists, rs stays null and the method returns null.
			if (conn != null)
			{
				stmt = conn.createStatement();
			}
			if (stmt != null)
			{
				rs = stmt.executeQuery(sqlStm);
			}
			if (rs == null)
			{
				closeStmt(stmt);
				stmt = null;
				return null;
			}
			// Because of top 1 there is at most one row; the loop keeps the last non-blank value.
			while (rs.next()) 
			{
				String date = rs.getString(1).trim();
				if (date == null || date.length() == 0)
				{
					continue;
				}
				dateTime = date.trim();				
			}

		}
		catch (Exception e)
		{
			closeRs(rs);
			closeStmt(stmt);
			stmt = null;

			dateTime = null;

			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
		return  dateTime;
	}

	/**
	 * Reads every event with a time after vmViewLastDateTime and puts each into one severity list
	 * and also into the total list. It then publishes the seven lists under this reporting name.
	 * The time comparison is done by the database on the text exactly as stored in the baseline.
	 */
	public void getEventDetails(String dataTableName, String vmViewLastDateTime)
	{
		Statement stmt = null;
		ResultSet rs = null;
		String date = "";
		String  dataValueTbl = dataTableName+"_data";
		
		// This instance's entries are removed up front, so a failed or empty run leaves them
		// empty or partly filled, not holding last period's events.
		clearEventLists();
		ArrayList infoList = new ArrayList();
		ArrayList errorList = new ArrayList();
		ArrayList warningList = new ArrayList();
		ArrayList auditFailList = new ArrayList();
		ArrayList auditSuccList = new ArrayList();
		ArrayList othersList = new ArrayList();
		ArrayList totalList = new ArrayList();
		
		try
		{
			if(vmViewLastDateTime == null || vmViewLastDateTime.length() == 0)
			{
				return;
			}

			// Ordering by time makes the last row read the newest, and that row's time becomes the
			// next baseline.
			String sqlStm = (new StringBuilder()).append("select a.eventid,a.module,a.severity as descriptor,a.time,a.eventtype, a.moduleandeventtext, a.source, a.node, a.usersid, a.desktopid, a.machineid, b.strvalue as poolid from ").append(dataTableName).append(" a left join ").append("(select eventid, name, strvalue from ").append(dataValueTbl).append(" where name='PoolId') b on a.eventid=b.eventid where ").append("a.time > ").append("'").append(vmViewLastDateTime).append("' ").append("order by time").toString();

			if (conn != null)
			{
				stmt = conn.createStatement();
			}
			if (stmt != null)
			{
				rs = stmt.executeQuery(sqlStm);
			}
			if (rs == null)
			{
				closeStmt(stmt);
				stmt = null;
				clearEventLists();
				return;
			}

			while (rs.next()) 
			{
				// Rows with a NULL or blank value in any of columns 1 to 4 are skipped.
				String obtainedEventId = rs.getString(1);
				if (obtainedEventId == null || obtainedEventId.trim().length() == 0)
				{
					continue;					
				}
				String eventId = obtainedEventId.trim();

				String obtainedDescp = rs.getString(2);
				if (obtainedDescp == null || obtainedDescp.trim().length() == 0)
				{
					continue;					
				}
				String module = obtainedDescp.trim();

				String obtainedSeverity = rs.getString(3);
				if(obtainedSeverity == null || obtainedSeverity.trim().length() == 0)
				{
					continue;
				}
				String severity = obtainedSeverity.trim();

				String obtainedDate = rs.getString(4);
				if (obtainedDate == null || obtainedDate.trim().length() == 0)
				{
					continue;
				}
				// date follows the last row that passes the four required-column checks, so
				// skipped rows never move the baseline.
				date = obtainedDate.trim();

				String obtainedEventType = rs.getString(5);
				if (obtainedEventType == null || obtainedEventType.trim().length() == 0)
				{
					obtainedEventType = "-";					
				}
				String eventType = obtainedEventType.trim();

				String obtainedText = rs.getString(6);
				if (obtainedText == null || obtainedText.trim().length() == 0)
				{
					obtainedText = "-";					
				}
				String text = obtainedText.trim();

				String obtainedSource = rs.getString(7);
				if (obtainedSource == null || obtainedSource.trim().length() == 0)
				{
					obtainedSource = "-";					
				}
				String source = obtainedSource.trim();

				String obtainedNode = rs.getString(8);
				if (obtainedNode == null || obtainedNode.trim().length() == 0)
				{
					obtainedNode = "-";					
				}
				String node = obtainedNode.trim();

				String obtainedUserId = rs.getString(9);
				if (obtainedUserId == null || obtainedUserId.length() == 0)
				{
					obtainedUserId = "-";
				}
				String userId = obtainedUserId.trim();

				String obtainedDesktopId = rs.getString(10);
				if (obtainedDesktopId == null || obtainedDesktopId.length() == 0)
				{
					obtainedDesktopId = "-";
				}
				String desktopId = obtainedDesktopId.trim();

				String obtainedMachineId = rs.getString(11);
				if (obtainedMachineId == null || obtainedMachineId.length() == 0)
				{
					obtainedMachineId = "-";
				}
				String machineId = obtainedMachineId.trim();

				String obtainedPoolId = rs.getString(12);
				if (obtainedPoolId == null || obtainedPoolId.length() == 0)
				{
					obtainedPoolId = "-";
				}
				String poolId = obtainedPoolId.trim();

				// Fields are joined with ~!~ in the order id, time, module, type, text, source,
				// node, user, desktop, machine and pool, and missing optional values appear as -.
				// Severity is not part of the string; it only picks the list.
				String result = eventId + "~!~" + date + "~!~"+ module +"~!~" + eventType + "~!~" + text + "~!~" + source + "~!~" + node +"~!~" + userId + "~!~" + desktopId +"~!~" + machineId + "~!~" + poolId;

				totalList.add(result);				
				// Matching ignores case, so ERROR and error both land in errorList, and an
				// unmatched severity such as DEBUG goes to othersList.
				if(severity != null && (severity.equalsIgnoreCase("INFO") ||severity.equalsIgnoreCase("INFORMATION")))
				{
					infoList.add(result);					
				}
				else if(severity != null && severity.equalsIgnoreCase("ERROR"))
				{
					errorList.add(result);					
				}
				else if(severity != null && (severity.equalsIgnoreCase("WARN") || severity.equalsIgnoreCase("WARNING")))
				{
					warningList.add(result);					
				}
				else if(severity != null && (severity.equalsIgnoreCase("Audit failure") || severity.equalsIgnoreCase("AUDIT_FAIL") || severity.equalsIgnoreCase("AUDIT_FAILURE")))
				{
					auditFailList.add(result);					
				}
				else if(severity != null && (severity.equalsIgnoreCase("Audit success") || severity.equalsIgnoreCase("AUDIT_SUCCESS")))
				{
					auditSuccList.add(result);					
				}
				else
				{
					othersList.add(result);
				}
			}
			System.out.println("[VmviewEventTestBase] totalList==>"+totalList);
			// With no kept rows the baseline stays the same, so the same window is queried again
			// next time.
			if(date != null && date.length() > 0)
			{
				vmViewDateTimeHash.put(reportingName, date);
			}
			// The lists are published only when the whole read succeeds; after an exception the
			// entries stay removed and the baseline is unchanged.
			vmViewEventTableHash.put("Info:"+reportingName, infoList);
			vmViewEventTableHash.put("Error:"+reportingName, errorList);
			vmViewEventTableHash.put("Warning:"+reportingName, warningList);
			vmViewEventTableHash.put("Audit failure:"+reportingName, auditFailList);
			vmViewEventTableHash.put("Audit success:"+reportingName, auditSuccList);
			vmViewEventTableHash.put("Others:"+reportingName, othersList);
			vmViewEventTableHash.put("Total:"+reportingName, totalList);
			if(debugOn) 
				System.out.println("[VmviewEventTestBase] vmViewEventTable==>"+vmViewEventTableHash);
			
		}
		catch (Exception e)
		{
			closeRs(rs);
			closeStmt(stmt);
			stmt = null;
			String trace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, trace);
		}
	}

	private void clearEventLists()
	{
		// These labels must match the keys written in getEventDetails and read by the subclass's
		// measure code.
		String[] labels = {"Info:", "Error:", "Warning:", "Audit failure:", "Audit success:", "Others:", "Total:"};
		for(int i = 0; i < labels.length; i++)
		{
			vmViewEventTableHash.remove(labels[i]+reportingName);
		}
	}

	public static void main(String[] args)
	{
		VMwareViewQueryBase vmViewQueryBase = new VMwareViewQueryBase(args);
		vmViewQueryBase.computeValues();
	}
}
