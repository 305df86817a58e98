/*
 * Collects report execution history and currently running jobs from a report server database for
 * one target, keyed by reportingName:targetHost:portNo. The constructor reads and normalizes the
 * connection parameters, obtains a connection option from ConnectionManager and restores the last
 * run time stored for its key. getReportMeasures runs at most once per 90% of measurePeriod, reads
 * the server clock, and uses the clock value saved by the previous run as the lower bound on
 * ExecutionLog.TimeEnd. Results are grouped per user into the static metricHash and
 * currentRunningHash, so they are shared with every instance in the same JVM.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * All static tables use the key reportingName:targetHost:portNo, so instances built for the same
 * target share throttling and query state.
 */
public class SSRSBase extends GenericTest {
  /**
   * Option string returned by ConnectionManager.establishConnection; each getConnection call needs
   * it.
   */
  private String                                  useoption          = "";

  private Properties                              infoProperties;
  private String                                  user               = "";
  private String                                  passwd             = "";
  private String                                  instance           = "";
  private String                                  domain             = "";
  /**
   * The constructor turns y or yes into "true"; any other value is kept as read.
   */
  private String                                  ssl                = "false";
  private boolean                                 isNTLMv2           = false;

  private String                                  reportDbName       = "";
  private String                                  sqlPortNo          = "";
  private String                                  reportServIp       = "";
  /**
   * Last run time in milliseconds, per target key.
   */
  private static Hashtable                         prevTimeHash       = new Hashtable();
  /**
   * Server clock string from GetDate() saved after the last successful pass, per target key; the
   * next pass uses it as the lower bound on TimeEnd.
   */
  private static Hashtable                         prevQryTimeHash    = new Hashtable();
  /**
   * Per target key: a Hashtable from username to a list of rows, each holding name, path, duration
   * s, status, start, end, retrieval s, processing s and rendering s.
   */
  public static Hashtable                          metricHash         = new Hashtable();
  /**
   * Per target key: a Hashtable from username to a list of rows, each holding computer name,
   * request name, start date and active minutes.
   */
  public static Hashtable                          currentRunningHash = new Hashtable();
  private long                                    lastRunTime        = 0;
  private boolean                                 isDone             = false;
  /**
   * Static lock object, so getReportMeasures is serialized across all instances, whatever their
   * target.
   */
  private static String                           sqlSSRSSync         = new String(
                                                                              "sqlSSRSSync");
  private static Hashtable                         longRunHash        = new Hashtable();

  public SSRSBase(String[] args) {
	
	super(args);

	user = getValueForParam("user");
	passwd = getValueForParam("password");
	instance = getValueForParam("instance");
	domain = getValueForParam("domain");
	ssl = getValueForParam("ssl");
	reportServIp = getValueForParam("Report_Server_Database_IP");
	reportDbName = getValueForParam("Report_Server_Database_Name");
	sqlPortNo = getValueForParam("Report_Server_Database_Port");

	// A null value, or the text NULL or none in any case, means not set and becomes an empty
	// string.
	if (user == null || user.equalsIgnoreCase("NULL")
		|| user.equalsIgnoreCase("none"))
	  user = "";
	if (passwd == null || passwd.equalsIgnoreCase("NULL")
		|| passwd.equalsIgnoreCase("none"))
	  passwd = "";
	if (instance == null || instance.equalsIgnoreCase("NULL")
		|| instance.equalsIgnoreCase("none"))
	  instance = "";
	if (domain == null || domain.equalsIgnoreCase("NULL")
		|| domain.equalsIgnoreCase("none"))
	  domain = "";
	if (reportDbName == null || reportDbName.equalsIgnoreCase("NULL")
		|| reportDbName.equalsIgnoreCase("none"))
	  reportDbName = "";
	// With no database address given, the monitored targetHost is used.
	if (reportServIp == null || reportServIp.equalsIgnoreCase("NULL")
		|| reportServIp.equalsIgnoreCase("none"))
	  reportServIp = targetHost;

	// Only true, yes or y, trimmed and in any case, turn NTLMv2 on.
	String isntlm = getValueForParam("isntlmv2");
	if (isntlm != null
		&& (isntlm.trim().equalsIgnoreCase("true")
			|| isntlm.trim().equalsIgnoreCase("yes") || isntlm.trim()
			.equalsIgnoreCase("y"))) {
	  isNTLMv2 = true;
	} else
	  isNTLMv2 = false;

	if (ssl != null
		&& (ssl.trim().equalsIgnoreCase("y") || ssl.trim()
			.equalsIgnoreCase("yes"))) {
	  ssl = "true";
	}

	reportServIp = IPV6Helper.getValidIPAddress(reportServIp);

	useoption = ConnectionManager.establishConnection(entity, reportServIp,
		user, passwd, instance, reportDbName, sqlPortNo, ssl, isNTLMv2,
		domain, debug);

	infoProperties = ConnectionManager
		.getProperties(user, passwd, domain, isNTLMv2);
	// Restores and writes back this key's stored time; a key seen for the first time stores 0, so
	// its first getReportMeasures call passes the throttle.
	getPrevRunTime();
	setLastRunTime();
  }

  public void getReportMeasures() {
	synchronized (sqlSSRSSync) {
	  // Reloads the stored time, because another instance for the same key may have run since this
	  // one last did.
	  getPrevRunTime();

	  long curTime = System.currentTimeMillis();
	  // only query again once 90% of the measure period has passed
	  double timeLimit = 0.90 * measurePeriod;
	  // The millisecond difference is compared directly with measurePeriod. With measurePeriod
	  // 300000, a call 280000 later proceeds (limit 270000) and one 260000 later is skipped.
	  if ((curTime - lastRunTime) >= timeLimit) {
		// The run time is stored before querying, so a pass that then fails still counts toward
		// the throttle.
		isDone = true;
		lastRunTime = curTime;
		setLastRunTime();
	  }

	  else {
		isDone = false;
	  }
	  if (isDone) {

		Statement stmt = null;
		ResultSet rs = null;
		Connection connection = null;

		connection = ConnectionManager.getConnection(entity, reportServIp,
			useoption, infoProperties, debug);
		// Returns before the watermark is updated, so the next pass reads from the older stored
		// time.
		if (connection == null) {
		  logToErrorFile("ERROR:", entity,
			  " connection is null for targetHost :" + targetHost
				  + " reportingName :" + reportingName + " Port :"
				  + portNo + " Instance : " + instance);
		  return;
		}
		try {
		  stmt = connection.createStatement();
		} catch (Exception ex) {
		  logToErrorFile("ERROR:", entity
			  + " Failed to Create Statement targetHost :"
			  + targetHost + " reportingName :" + reportingName
			  + " Port :" + portNo + " Instance : " + instance, ex
			  .toString());
		  closeConn(connection);
		  ex.printStackTrace();
		  return;
		}
		try {
		  String ctime = "";
		  // The server clock is used, not the local one, so the saved watermark is comparable with
		  // the server's TimeEnd values; the loop keeps the last row.
		  rs = stmt.executeQuery("select GetDate()");
		  while (rs.next()) {
			ctime = rs.getString(1);
		  }

		  closeRs(rs);

		  String prevTimeCondition = "";
		  System.out.println(entity + ":prevQryTimeHash::"
			  + prevQryTimeHash);
		  // On the first pass for a key there is no watermark, so both queries are skipped and
		  // only ctime is saved.
		  if (prevQryTimeHash != null && prevQryTimeHash.size() > 0) {

			prevTimeCondition = (String) prevQryTimeHash
				.get(reportingName + ":" + targetHost + ":"
					+ portNo);
		  }
		  System.out.println(entity + ":prevTimeCondition::"
			  + prevTimeCondition);

		  if (prevTimeCondition != null
			  && prevTimeCondition.length() > 0) {
			// Rows are limited to executions ending strictly after the watermark and come back
			// longest first.
			String query = "SELECT EL.UserName,C.Path, C.Name,  Datediff(ms, el.timestart, el.timeend) as duration , el.status,el.timestart,el.timeend,EL.TimeDataRetrieval , EL.TimeProcessing , EL.TimeRendering FROM ExecutionLog EL INNER JOIN Catalog C ON EL.ReportID = C.ItemID "
				+ " WHERE EL.TimeEnd>'"
				+ prevTimeCondition
				+ "' ORDER BY duration DESC";

			String username = "", reportname = "", reportPath = "", status = "", timeStart = "", timeEnd = "";
			double duration = 0, timeDataRetrival = 0, timProcessing = 0, timRendering = 0;
			rs = stmt.executeQuery(query);
			Hashtable measureHash = new Hashtable();
			Hashtable currentRunningInnerHash = new Hashtable();
			while (rs.next()) {
			  username = rs.getString(1);
			  reportPath = rs.getString(2);
			  reportname = rs.getString(3);
			  duration = stringToDouble(rs.getString(4));
			  status = rs.getString(5);
			  timeStart = rs.getString(6);
			  timeEnd = rs.getString(7);
			  String tDataRetrieval = rs.getString(8);
			  String tProcessing = rs.getString(9);
			  String tRendering = rs.getString(10);
			  timeDataRetrival = stringToDouble(tDataRetrieval);
			  timProcessing = stringToDouble(tProcessing);
			  timRendering = stringToDouble(tRendering);

			  // milliseconds to seconds
			  if (duration > 0) {
				duration = duration / 1000;
			  }
			  if (timeDataRetrival > 0) {
				timeDataRetrival = timeDataRetrival / 1000;
			  }
			  if (timProcessing > 0) {
				timProcessing = timProcessing / 1000;
			  }
			  if (timRendering > 0) {
				timRendering = timRendering / 1000;
			  }

			  ArrayList data = new ArrayList();
			  data.add(reportname);
			  data.add(reportPath);
			  data.add(new Double(duration));
			  data.add(status);
			  data.add(timeStart);
			  data.add(timeEnd);
			  data.add(new Double(timeDataRetrival));
			  data.add(new Double(timProcessing));
			  data.add(new Double(timRendering));

			  // Whichever branch runs, the row ends up appended to the list for its username, and
			  // a username seen for the first time gets a new list.
			  if (measureHash != null && measureHash.size() > 0) {
				if (measureHash.containsKey(username)) {
				  ArrayList tdata = (ArrayList) measureHash
					  .get(username);
				  tdata.add(data);
				  measureHash.put(username, tdata);
				} else {
				  ArrayList tdata = new ArrayList();
				  tdata.add(data);
				  measureHash.put(username, tdata);
				}
			  } else {
				ArrayList tdata = new ArrayList();
				tdata.add(data);
				measureHash.put(username, tdata);
			  }
			}

			// Replaces this key's previous entry, so metricHash holds only executions since the
			// last watermark.
			metricHash.put(reportingName + ":" + targetHost + ":"
				+ portNo, measureHash);
			System.out
				.println(entity + ":metricHash::" + metricHash);
			closeRs(rs);
			String requsername = "", requName = "", requPath = "", rq_startdate = "";
			double rq_duration = 0;
			// Active Seconds is measured against the server clock; jobs come back oldest first.
			rs = stmt
				.executeQuery("SELECT runningjobs.computername, runningjobs.requestname,runningjobs.startdate,users.username,Datediff(s,runningjobs.startdate, Getdate()) AS    'Active Seconds' "
					+ "FROM runningjobs INNER JOIN users ON runningjobs.userid = users.userid ORDER BY runningjobs.startdate");
			while (rs.next()) {
			  requPath = rs.getString(1);
			  requName = rs.getString(2);
			  rq_startdate = rs.getString(3);
			  requsername = rs.getString(4);
			  rq_duration = stringToDouble(rs.getString(5));

			  // seconds to minutes
			  if (rq_duration > 0) {
				rq_duration = rq_duration / 60;
			  }

			  ArrayList data = new ArrayList();
			  data.add(requPath);
			  data.add(requName);
			  data.add(rq_startdate);
			  data.add(new Double(rq_duration));

			  if (currentRunningInnerHash != null
				  && currentRunningInnerHash.size() > 0) {
				if (currentRunningInnerHash.containsKey(requsername)) {
				  ArrayList tdata = (ArrayList) currentRunningInnerHash
					  .get(requsername);
				  tdata.add(data);
				  currentRunningInnerHash
					  .put(requsername, tdata);
				} else {
				  ArrayList tdata = new ArrayList();
				  tdata.add(data);
				  currentRunningInnerHash
					  .put(requsername, tdata);
				}
			  } else {
				ArrayList tdata = new ArrayList();
				tdata.add(data);
				currentRunningInnerHash.put(requsername, tdata);
			  }
			}
			currentRunningHash.put(reportingName + ":" + targetHost
				+ ":" + portNo, currentRunningInnerHash);
		  }

		  closeRs(rs);
		  closeStmt(stmt);
		  closeConn(connection);
		  // Saved only when every query succeeded; after an exception the old watermark stays and
		  // those executions are read again.
		  prevQryTimeHash.put(reportingName + ":" + targetHost + ":"
			  + portNo, new String(ctime));
		} catch (Exception e) {
		  logToErrorFile("Error :", entity
			  + " computeMeasures targetHost :" + targetHost
			  + " reportingName :" + reportingName + " Port :"
			  + portNo + " Instance : " + instance, e.toString());
		  e.printStackTrace();
		} finally {
		  closeRs(rs);
		  closeStmt(stmt);
		  closeConn(connection);
		}
		// The throttle interval is measured again from when this pass finished.
		lastRunTime = System.currentTimeMillis();
		setLastRunTime();
	  }
	}

  }

  /**
   * A key with no stored time leaves lastRunTime as it is.
   */
  private void getPrevRunTime() {
	Long lPrevRun = (Long) prevTimeHash.get(reportingName + ":" + targetHost
		+ ":" + portNo);
	if (lPrevRun != null)
	  lastRunTime = lPrevRun.longValue();

  }

  /**
   * Called from the constructor too, after getPrevRunTime, so a new instance keeps the time
   * stored for its target.
   */
  private void setLastRunTime() {

	prevTimeHash.put(reportingName + ":" + targetHost + ":" + portNo,
		new Long(lastRunTime));

  }

  /**
   * Close failures are ignored without logging.
   */
  private void closeRs(ResultSet rs) {
	if (rs != null) {
	  try {
		rs.close();
		rs = null;
	  } catch (Exception e) {
	  }
	}
  }

  private void closeStmt(Statement stmt) {
	if (stmt != null) {
	  try {
		stmt.close();
		stmt = null;
	  } catch (Exception e) {
		e.printStackTrace();
	  } catch (Throwable tt) {
		tt.printStackTrace();
	  }
	}
  }

  private void closeConn(Connection conn) {
	if (conn != null) {
	  try {
		conn.close();
		conn = null;
	  } catch (Exception e) {
		e.printStackTrace();
	  } catch (Throwable tt) {
		tt.printStackTrace();
	  }
	}
  }

  /**
   * Null or unparseable text gives 0; "12.5" gives 12.5.
   */
  private double stringToDouble(String strval) {
	double val = 0;
	if (strval != null) {
	  try {
		val = Double.parseDouble(strval);
	  } catch (Exception e) {
		val = 0;
	  }
	}
	return val;
  }

  public static void main(String[] args) {
	// Builds an instance from the command-line parameters and calls the inherited computeMeasures
	// with an empty table.
	new SSRSBase(args).computeMeasures(new Hashtable());
  }

}
