/*
 * Samples per-host CPU time counters from the m_host_resource_utilization view on each
 * computeMeasures call. It turns the change between two consecutive samples into five percentages
 * (busy, system, user, IO wait, idle) and passes them to addNewMeasure. The first calls resolve
 * and cache the host name and tenant flag through ConnectionManager, then the core count from
 * M_HOST_INFORMATION, and tenant databases are skipped. prevhash carries the previous sample from
 * one call to the next, so the first successful sample only yields placeholder rows of -5.
 * getNoOfCPUs is a separate path that counts processors over ssh or rexec.
 */
package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 
 * main class to run the test
 * 
 */
public class HanaHostCpuTest extends GenericTest {
	private static final int HOST_CPU_MEASURE_COUNT = 5;
	private String userName = "";
	private String password = "";
	/**
	 * Previous sample keyed by host name, each value a six-element list (busy, system, user, IO
	 * wait, idle, timestamp in ms). It is empty until the first processed query and is replaced by
	 * a copy of the newest sample after each fully processed one.
	 */
	public Hashtable prevhash = new Hashtable();
	/**
	 * Pattern of the timestamp text the CPU query returns; its length, 23 characters, is also
	 * where timeInMillis cuts the string before parsing.
	 */
	private static final String dateFormat = "yyyy/MM/dd HH:mm:ss.SSS";
	/**
	 * Cleared once getCpuCount succeeds, so the core count is looked up only until found; cpuCount
	 * stays 1 until then.
	 */
	private boolean checkCpuCount = true;
	private int cpuCount = 1;
	private String hostNameToFilter = "";
	/**
	 * Cleared after the host details are found, so the filter name and tenant flag are resolved
	 * once and reused on later calls.
	 */
	private boolean checkHostName = true;
	/**
	 * US-locale formatter used by roundDouble; the constructor forces '.' as the separator so its
	 * output always parses back with Double.parseDouble.
	 */
	private DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
	private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
	private boolean isTenantDB = false;
	/**
	 * Counts calls made against a tenant database, to throttle the info message logged for them.
	 */
	private int msgLogCounter = 0;

	/**
	 * 
	 * @param args test parameters
	 */
	public HanaHostCpuTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		needAgentlessDD = true;
		userName = getValueForParam("user");
		password = getValueForParam("password");

		// A missing value, or the literal NULL or none in any case, means no credential and
		// becomes an empty string.
		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName = "";
		}

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password = "";
		}
		// Pattern #.## keeps at most two fraction digits and drops trailing zeros, so 12.5 prints
		// as 12.5, not 12.50.
		dfs.setDecimalSeparator('.');
		df.applyPattern("#.##");
		df.setDecimalFormatSymbols(dfs);
	}// end of constructor

	/**
	 * 
	 * @param measures not used
	 */
	@Override
	public void computeMeasures(Hashtable measures) {

		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;

		// Host lookup: element 0 of the returned list is the host name that filters both queries,
		// element 1 the tenant flag text. A null or empty list leaves checkHostName set, so the
		// lookup is retried on the next call.
		if (checkHostName) {
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password,
					debug);

			ArrayList hostDetailsList = ConnectionManager
					.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
			if (hostDetailsList != null && hostDetailsList.size() > 0) {
				hostNameToFilter = (String) hostDetailsList.get(0);
				String tenantFlag = (String) hostDetailsList.get(1);
				if (tenantFlag != null && tenantFlag.trim().length() > 0 && tenantFlag.trim().equalsIgnoreCase("true")) {
					isTenantDB = true;
				}
				// Lower-cased and trimmed because both queries compare it against lower(host).
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
			} else {
				logToErrorFile("INFO :", entity,
						"Failed to find the Hana Host details for targetHost:" + targetHost + " reportingName :"
								+ reportingName + " Port :" + portNo);
				return;
			}
		}

		System.out.println(
				entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo);

		System.out.println(entity + " ::isTenantDB==>" + isTenantDB + ":targetHost:" + targetHost + " reportingName :"
				+ reportingName + " Port :" + portNo);

		// Tenant databases produce no measures. The message is logged when the counter is 0 or
		// above 3 and then reset, so it appears on calls 1, 5, 9 and so on, once every four calls.
		if (isTenantDB) {
			isNewDynamicInfoTest = true;
			if (msgLogCounter > 3 || msgLogCounter == 0) {
				logToErrorFile("INFO", entity + " doesnot run for TENANT database : ", "targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}

		// No sample is taken until the core count is known; a failed lookup ends this call and is
		// repeated next time.
		if (checkCpuCount) {
			int noOfCpu = 0;
			if (!getCpuCount()) {
				logToErrorFile("INFO :", entity, "Failed to find the CPU count for targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo);
				return;
			}

			System.out.println(entity + " cpuCount::" + cpuCount);
			checkCpuCount = false;
		}

		StringBuffer emsQueryBuffer = new StringBuffer();
		// Returns raw cumulative counters plus the database's current timestamp formatted to match
		// dateFormat, so elapsed time is measured on the database clock.
		emsQueryBuffer.append(
				"select host, total_cpu_system_time, total_cpu_user_time,  total_cpu_wio_time, total_cpu_idle_time  ,to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS.FF3')    now_system_time from m_host_resource_utilization where lower(host)='"
						+ hostNameToFilter + "'");

		String emsQuery = emsQueryBuffer.toString();

		System.out.println(entity + "==>Query:" + emsQuery + " targetHost :" + targetHost + " reportingName :"
				+ reportingName + " Port :" + portNo);

		String host = "";
		double totalCpuSystemTime = 0;
		double totalCpuUserTime = 0;
		double totalCpuWioTime = 0;
		double totalCpuIdleTime = 0;
		double tz_timestamp = 0;
		String initialX = "";

		String outdata1 = "";

		String key1 = "";
		Hashtable nowhash = new Hashtable();
		ArrayList currentarray = null;

		try {
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);

			if (conn == null) {

				logToErrorFile("ERROR :", entity,
						"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName
								+ " Port :" + portNo);
				return;
			}
			try {
				st = conn.createStatement();
			} catch (Exception e1) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo, e1.toString());

				closeSt(st);
				closeConn(conn);
				e1.printStackTrace();
				return;
			}

			rs = st.executeQuery(emsQuery);
			// Each row becomes a six-element list: index 0 is system + user + IO wait with idle
			// left out, then the four counters, then the timestamp in ms. A repeated host
			// overwrites its earlier row, and counters that are missing or unparsable count as 0.
			while (rs.next()) {
				host = rs.getString(1);

				totalCpuSystemTime = getDoubleValue(rs.getString(2));
				totalCpuUserTime = getDoubleValue(rs.getString(3));
				totalCpuWioTime = getDoubleValue(rs.getString(4));
				totalCpuIdleTime = getDoubleValue(rs.getString(5));
				tz_timestamp = timeInMillis(checkStringValue(rs.getString(6)));

				currentarray = new ArrayList();
				currentarray.add(new Double(totalCpuSystemTime + totalCpuUserTime + totalCpuWioTime));
				currentarray.add(new Double(totalCpuSystemTime));
				currentarray.add(new Double(totalCpuUserTime));
				currentarray.add(new Double(totalCpuWioTime));
				currentarray.add(new Double(totalCpuIdleTime));
				currentarray.add(new Double(tz_timestamp));
				nowhash.put(host, currentarray);

			}

			if (nowhash != null) {
				for (Enumeration e = nowhash.keys(); e.hasMoreElements();) {
					key1 = (String) e.nextElement();
					// With a previous sample, a host found only in the new sample produces nothing
					// this round. With no previous sample (first run, or the last query returned
					// no rows) every host gets a row of five -5 values.
					if (prevhash != null && prevhash.size() > 0) {
						ArrayList prevcurrentarray = (ArrayList) prevhash.get(key1);
						ArrayList nowcurrentarray = (ArrayList) nowhash.get(key1);
						if (prevcurrentarray != null && nowcurrentarray != null) {
							double cpuAllPerc = 0;
							double cpuUserPerc = 0;
							double cpuSystPerc = 0;
							double cpuWaitPerc = 0;
							double cpuIdlePerc = 0;

							// now Percentage Calculation
							double nowtot_cpu_time = ((Double) nowcurrentarray.get(0)).doubleValue();
							double nowtot_system_time = ((Double) nowcurrentarray.get(1)).doubleValue();
							double nowtot_user_time = ((Double) nowcurrentarray.get(2)).doubleValue();
							double nowtot_wait_time = ((Double) nowcurrentarray.get(3)).doubleValue();
							double nowtot_idle_time = ((Double) nowcurrentarray.get(4)).doubleValue();
							double nowtot_laps_time_stamp = ((Double) nowcurrentarray.get(5)).doubleValue();

							double prevtot_cpu_time = ((Double) prevcurrentarray.get(0)).doubleValue();
							double prevtot_system_time = ((Double) prevcurrentarray.get(1)).doubleValue();
							double prevtot_user_time = ((Double) prevcurrentarray.get(2)).doubleValue();
							double prevtot_wait_time = ((Double) prevcurrentarray.get(3)).doubleValue();
							double prevtot_idle_time = ((Double) prevcurrentarray.get(4)).doubleValue();
							double prevtot_laps_time_stamp = ((Double) prevcurrentarray.get(5)).doubleValue();

							// The counters are cumulative, so only the change since the previous
							// sample describes this interval.
							double diftot_cpu_time = (nowtot_cpu_time - prevtot_cpu_time);
							double diftot_system_time = (nowtot_system_time - prevtot_system_time);
							double diftot_user_time = (nowtot_user_time - prevtot_user_time);
							double diftot_wait_time = (nowtot_wait_time - prevtot_wait_time);
							double diftot_idle_time = (nowtot_idle_time - prevtot_idle_time);
							double diftot_laps_time_stamp = (nowtot_laps_time_stamp - prevtot_laps_time_stamp);

							// Each percentage is the counter change over elapsed ms times 100,
							// rounded to two decimals, then divided by the core count. Example: a
							// busy change of 12000 over 30000 ms gives 40.0, which is 10.0 with 4
							// cores but 13.333... with 3, because the division comes after
							// rounding.
							cpuAllPerc = roundDouble(diftot_cpu_time / diftot_laps_time_stamp * 100) / cpuCount;
							cpuSystPerc = roundDouble(diftot_system_time / diftot_laps_time_stamp * 100) / cpuCount;
							cpuUserPerc = roundDouble(diftot_user_time / diftot_laps_time_stamp * 100) / cpuCount;
							cpuWaitPerc = roundDouble(diftot_wait_time / diftot_laps_time_stamp * 100) / cpuCount;
							cpuIdlePerc = roundDouble(diftot_idle_time / diftot_laps_time_stamp * 100) / cpuCount;

							System.out.println("[" + entity + "]Diff Total CPU  Time======>" + diftot_cpu_time);
							System.out
									.println("[" + entity + "]Diff Total CPU System Time======>" + diftot_system_time);
							System.out.println("[" + entity + "]Diff CPU User Time======>" + diftot_user_time);
							System.out
									.println("[" + entity + "]Diff Total CPU Wait IO Time======>" + diftot_wait_time);
							System.out
									.println("[" + entity + "]Diff Total CPU Idle Time======>" + diftot_idle_time);
							System.out.println(
									"[" + entity + "]Diff Total System Time ======>" + diftot_laps_time_stamp);
							System.out.println("[" + entity + "]Total CPU   Percent======>" + cpuAllPerc);
							System.out
									.println("[" + entity + "]Total CPU System   Percent======>" + cpuSystPerc);
							System.out.println("[" + entity + "]CPU User  Percent======>" + cpuUserPerc);
							System.out
									.println("[" + entity + "]Total CPU Wait IO   Percent======>" + cpuWaitPerc);
							System.out
									.println("[" + entity + "]Total CPU Idle  Percent======>" + cpuIdlePerc);

							// Values above 100 are clamped to 100; zero and negative values pass
							// through unchanged.
							cpuAllPerc = checkExceedsCentum(cpuAllPerc);
							cpuSystPerc = checkExceedsCentum(cpuSystPerc);
							cpuUserPerc = checkExceedsCentum(cpuUserPerc);
							cpuWaitPerc = checkExceedsCentum(cpuWaitPerc);
							cpuIdlePerc = checkExceedsCentum(cpuIdlePerc);
							// Value order is busy, system, user, IO wait, idle, the same order
							// used for the placeholder row.
							ArrayList attributesValue = new ArrayList();
							attributesValue.add(new Double(cpuAllPerc));
							attributesValue.add(new Double(cpuSystPerc));
							attributesValue.add(new Double(cpuUserPerc));
							attributesValue.add(new Double(cpuWaitPerc));
							attributesValue.add(new Double(cpuIdlePerc));

							System.out.println(
									"[" + entity + "] key1====>" + key1 + " value1===>" + attributesValue);
							addNewMeasure(attributesValue);
						}
					} else {
						// -5 marks each of the five values as not yet available, because no
						// earlier sample exists to difference against.
						double NotAvailablevalue = -5;
						ArrayList NotAvailableArray = new ArrayList();
						NotAvailableArray.add(new Double(NotAvailablevalue));
						NotAvailableArray.add(new Double(NotAvailablevalue));
						NotAvailableArray.add(new Double(NotAvailablevalue));
						NotAvailableArray.add(new Double(NotAvailablevalue));
						NotAvailableArray.add(new Double(NotAvailablevalue));

						System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key1 + " value===>"
								+ NotAvailableArray);
						addNewMeasure(NotAvailableArray);
					}

				}
				// Saved only after the whole loop; if an exception is thrown earlier, prevhash
				// keeps the older sample and the next difference spans a longer interval.
				prevhash = (Hashtable) nowhash.clone();
				System.out.println("[" + entity + "]previoushash======>" + prevhash);
			}

		} catch (SQLException e) {

			logToErrorFile("ERROR :", entity + " SQL Error in computeMeasures targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());

			System.out.println("ERROR : Exception occured in " + entity + "targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " Exception:" + e.toString());
			e.printStackTrace();
		} catch (Exception e) {
			logToErrorFile("ERROR :",
					entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo,
					e.toString());

			System.out.println("ERROR : Exception occured in " + entity + "targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " Exception:" + e.toString());
			e.printStackTrace();

		} finally {
			// The close helpers ignore nulls and their own exceptions, so each resource is closed
			// even if an earlier close fails.
			try {
				closeRs(rs);
				closeSt(st);
				closeConn(conn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}// end of Compute measure

	/**
	 * Maps null, empty or none (any case) to a dash; any other text is returned unchanged.
	 */
	private String checkStringValue(String value) {
		String retValue = "";
		if (value == null || value.length() == 0 || value.equalsIgnoreCase("none")) {
			value = "-";
		}
		retValue = value;
		return retValue;
	}

	/**
	 * Parses the trimmed text as a double; null, empty, none and unparsable text all give 0, so a
	 * missing counter reads as zero.
	 */
	private double getDoubleValue(String valueStr) {
		double dval = 0;

		if (valueStr == null || valueStr.length() == 0 || valueStr.equalsIgnoreCase("none")) {

		} else {
			try {
				dval = Double.parseDouble(valueStr.trim());
			} catch (Exception e) {
				dval = 0;
			}

		}
		return dval;
	}

	/**
	 * Cuts the text to the first 23 characters, the length of dateFormat, and parses it in this
	 * JVM's default time zone. Both samples go through the same parse, so computeMeasures relies
	 * only on their difference.
	 */
	private double timeInMillis(String nowTime) {

		Date ts = null;
		long ts_millis = 0;
		String currnetTimeWithout_AM_PM = "";

		currnetTimeWithout_AM_PM = nowTime.substring(0, dateFormat.length());

		try {
			ts = new SimpleDateFormat(dateFormat).parse(currnetTimeWithout_AM_PM);
		} catch (ParseException pe) {
			pe.printStackTrace();

			logToErrorFile("ERROR  :", entity, pe.toString());
		}
		ts_millis = ts.getTime();

		if (debug) {
			System.out.println("Current Time  " + currnetTimeWithout_AM_PM);
			System.out.println("Current  Time in Millis   " + ts_millis);
		}
		return ts_millis;

	}

	/**
	 * Formats through df and parses the text back, so 12.345678 becomes 12.35, using the
	 * formatter's default half-even rounding.
	 */
	private double roundDouble(double val) {
		BigDecimal b = new BigDecimal(val); // rounded to two decimals by df
		return Double.parseDouble(df.format(b));

	}

	/**
	 * Close helpers skip null arguments and swallow any exception from close, so callers in
	 * finally blocks do not throw from cleanup.
	 */
	private void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
		}
		rs = null;
	}

	private void closeSt(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
		} catch (Exception e) {
		}
		st = null;
	}

	private void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
		}
		conn = null;
	}

	/**
	 * Runs the test standalone: one sample every 30 seconds until an exception, such as an
	 * interrupted sleep, ends the loop.
	 */
	public static void main(String args[]) {

		HanaHostCpuTest p = new HanaHostCpuTest(args);
		try {
			for (;;) {
				p.computeMeasures(new Hashtable());
				Thread.sleep(30000);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Counts processors on a remote host by running a shell command over ssh or rexec, falling
	 * back to 1 on any failure.
	 */
	public int getNoOfCPUs(String protocol, String hostname, int portNumber, String username, String passwd) {

		int rexec = 0;
		int ssh = 0;
		String protocolName = protocol;
		String host = hostname;
		int port = portNumber;
		String user = username;
		String pass = passwd;

		if (protocolName.equalsIgnoreCase("ssh")) {
			ssh = 1;
			rexec = 0;
		} else if (protocolName.equalsIgnoreCase("rexec")) {
			ssh = 0;
			rexec = 1;
		}

		int noofCpu = 1;
		String outdata1 = "";
		String command = "";
		ArrayList out2 = null;
		// Counts the lines of /proc/cpuinfo containing processor, expected back as one number on a
		// single output line.
		command = "cat /proc/cpuinfo | grep processor | wc -l";
		int len = 0;

		try {
			if (ssh == 1) {

				// The Java SSH path expects a two-element result whose first element is the list
				// of output lines; any other shape leaves out2 null.
				if (EgMainAgent.bUseJavaSshForRemoteAgent) {
					EgJavaSSH javassh = new EgJavaSSH(host, port, user, pass, alencrypt, alkeyfile,
							EgMainAgent.TIME_OUT_JavaSsh);
					ArrayList actionOut = javassh.executeCommand(command);
					if (actionOut != null && actionOut.size() == 2) {
						out2 = (ArrayList) actionOut.get(0);
					}
				} else {
					out2 = EgSSHUtil.getExecResults(host, port, user, pass, command);
				}
			} else if (rexec == 1) {
				out2 = EgRexecUtil.getExecResults(host, port, user, pass, command);
			}

			if (out2 != null) {
				len = out2.size();
			}

			// No output, a protocol other than ssh or rexec, or an exception all end with out2
			// null and the default of 1.
			if (len <= 0) {
				System.out.println("Problem while executing the command " + command + " for " + host);

				logToErrorFile("ERROR  :", entity, "Problem while executing the command " + command + " for " + host);
				out2 = null;
			}
		} catch (Exception e) {

			e.printStackTrace();

			System.out.println("Problem while executing the command " + command + " for " + host);

			logToErrorFile("ERROR  :", entity, "Problem while executing the command " + command + " for " + host);
			out2 = null;
		}

		ArrayList out = out2;
		System.out.println(entity + " getNoOfCPUs() outdata:" + out);

		if (out == null) {
			return noofCpu;
		}
		int length = out.size();

		if (debug) {
			System.out.println("Num of CPU's ArrayList Size  = " + length + "  Datas are  " + out);
		}

		// Only single-line output is parsed: text like 8 gives 8, a count of 0 or below gives 1,
		// and non-numeric or multi-line output also gives 1.
		if (length == 1) {
			String tmpcpuStr = (String) out.get(0);
			try {
				noofCpu = Integer.parseInt(tmpcpuStr);
				if (noofCpu < 1)
					noofCpu = 1;
			} catch (Exception e) {
				return noofCpu;
			}
		}
		return noofCpu;
	}

	/**
	 * Reads cpu_cores for the filtered host into cpuCount and returns true only when the value
	 * parses as an integer. With several rows the last one wins; when no row parses, cpuCount
	 * keeps its earlier value and the result is false.
	 */
	private boolean getCpuCount() {
		Connection conn = null;
		ResultSet rs = null;
		Statement st = null;
		String cpuCountQuery = "SELECT value FROM M_HOST_INFORMATION where lower(key)='cpu_cores' and lower(host)='"
				+ hostNameToFilter + "'";
		System.out.println(entity + " cpuCountQuery::" + cpuCountQuery);
		boolean flag = false;

		String noOfCpu = "";
		try {
			conn = ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);

			if (conn == null) {
				logToErrorFile("ERROR :", entity,
						"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName
								+ " Port :" + portNo);
				return flag;
			}
			try {
				st = conn.createStatement();
			} catch (Exception e) {
				logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo, e.toString());

				closeSt(st);
				closeConn(conn);
				e.printStackTrace();
				return flag;
			}

			rs = st.executeQuery(cpuCountQuery);

			while (rs.next()) {
				noOfCpu = rs.getString(1);
			}

			System.out.println(entity + " noOfCpu::" + noOfCpu);

			try {
				cpuCount = Integer.parseInt(noOfCpu);
				flag = true;

			} catch (Exception e) {
			}

		} catch (Exception e) {

			e.printStackTrace();

			logToErrorFile("ERROR :",
					entity + " getCpuCount() targetHost :" + targetHost + " reportingName :" + reportingName + " Port :"
							+ portNo,
					e.toString());
			return flag;
		} finally {
			closeRs(rs);
			closeSt(st);
			closeConn(conn);
		}
		return flag;
	}

	/**
	 * Caps a percentage at 100; values at or below 100, negatives included, are returned as is.
	 */
	private double checkExceedsCentum(double cpuPercentage) {
		if (cpuPercentage > 0 && cpuPercentage > 100) {
			cpuPercentage = 100;
		}
		return cpuPercentage;
	}
}
