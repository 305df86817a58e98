package unnamed;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

/**
 * Test which collects the number of expensive statements of a Hana host and
 * the details of the slowest statements as drill down data
 */

public class HanaExpensStmtTest extends GenericTest 

{
	// Constants which are no of Measures
		/**
		 * Represents the Number of Measures returned by this test
		 */
		private static final int EXPENS_STMT_MEASURE_COUNT = 2;
	
	/**
	 * Variable to store value of user parameter
	 */
	private String userName = "";

	/**
	 * Variable to store value of password parameter
	 */
	private String password = "";

	/**
	 * Variable to store the seperator between the columns in the DD lines
	 */
	private static String fieldSep = new String("");

	/**
	 * Object used for getting the lock for supporting multi threading while
	 * multiple objects of this test are initialized
	 */
	private static String lock = new String("x");

	/**
	 * ArrayList which stores the DD lines, one per expensive statement, with
	 * the columns joined by the field seperator
	 */
	public ArrayList hanaExpensStmtDDArrayList = new ArrayList();

	/**
	 * Variable which is used to store the string value when the user parameter for
	 * maximum number of records is passed
	 */
	private String recordsCount = "";

	/**
	 * Variable which stores the Hana host name used to filter the expensive
	 * statements
	 */
	private String hostNameToFilter = "";

	/**
	 * boolean variable which represents if check for Hostname value need to be made
	 */
	private boolean checkHostName = true;

	/**
	 * boolean variable which represents if statements with an empty object_name
	 * are excluded
	 */
	private boolean excludeNullObj = false;

	/**
	 * Variable used to instantiate DecimalFormat Object
	 */
	private DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);

	/**
	 * Variable used to instantiate DecimalFormatSymbols Object
	 */
	private DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);

	/**
	 * Constructor for the HanaExpensStmtTest class Checks for null values/"none"
	 * values for the agent specific parameters and stores them in the variables
	 * respectively.
	 */
	public HanaExpensStmtTest(String args[]) 
	{
		super(args);
		setMeasureCount(measureCount);

		needAgentlessDD = true;

		userName = getValueForParam("user");
		password = getValueForParam("password");
		recordsCount = getValueForParam("ddrecords");
		String excludeNullObjStr = getValueForParam("exclude_empty_objects");

		if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
			userName = "";

		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";

		// A missing ddrecords value falls back to ten; getRecordsLimit() trims the padding before
		// parsing, and the spaces keep the number apart from the surrounding words if the raw
		// string is ever placed in a query.
		if (recordsCount == null || recordsCount.equalsIgnoreCase("NULL") || recordsCount.equalsIgnoreCase("none")) {

			// It is very important to leave Blank Spaces before and after the
			// value '10'
			recordsCount = " 10 ";
		}

		if (excludeNullObjStr != null
				&& (excludeNullObjStr.trim().equalsIgnoreCase("true")
						|| excludeNullObjStr.trim().equalsIgnoreCase("yes")
						|| excludeNullObjStr.trim().equalsIgnoreCase("y")))
			excludeNullObj = true;

		// Checked once without the lock so that later instances skip synchronization, and checked
		// again inside the lock so that only the first thread to enter fetches the separator; the
		// field is static and shared by all instances.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
				}
			}
		}

		// The pattern "#.##" keeps at most two fraction digits, and the US symbols with '.' as
		// separator make the formatted text readable by Double.parseDouble in roundDouble
		// regardless of the default locale.
		dfs.setDecimalSeparator('.');
		df.applyPattern("#.##");
		df.setDecimalFormatSymbols(dfs);
	}

	/**
	 * Function where the main Tasks of this agent-test occurs. Initially, for
	 * getting the value of a variable Hostname we have to make a
	 * CollectHanaHostDetails call and then check if there is a
	 * valid Hostname. If not, we log this error first and then return directly. If
	 * the Hostname retrieved is valid, we then create two separate strings that
	 * represents Query1, Query2 and accordingly call the appropriate Functions.
	 * Then the results are added to the ArrayList using addNewMeasures() method
	 */
	@Override
	public void computeMeasures(Hashtable argHashtable) 
	{

		// Host details are looked up only until one succeeds; after that hostNameToFilter is
		// reused on every later call, so a host rename is not picked up by this object.
		if (checkHostName) 
		{
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password,
					debug);

			ArrayList hostDetailsArrayList = ConnectionManager
					.getHanaDbDetails(reportingName + ":" + targetHost + ":" + portNo);
			if (hostDetailsArrayList == null || hostDetailsArrayList.size() <= 0) {
				logToErrorFile("INFO :", entity, "Failed to find the Hana Host details for targetHost:" + targetHost
						+ " reportingName :" + reportingName + " Port :" + portNo);
				return;
			} else {
				hostNameToFilter = (String) hostDetailsArrayList.get(0);
				// Lowercased and trimmed to match the lower(host)=? comparison in both queries; an
				// untrimmed or mixed-case value would match no rows.
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
				checkHostName = false;
				hostDetailsArrayList = null;
			}
		}

		System.out.println(entity + " ::hostNameToFilter==>" + hostNameToFilter + ":targetHost:" + targetHost
				+ " reportingName :" + reportingName + " Port :" + portNo);
		Connection con = null;

		double statementCount = 0;
		double executionTimeStmt = 0;

		String hostName = "";
		StringBuffer maxExeTimeStmt = new StringBuffer();
		// The row limit is placed into the SQL text because it is not bound as a parameter;
		// getRecordsLimit() returns an int, so only digits reach the query.
		maxExeTimeStmt.append("select  top " + getRecordsLimit() + " host, "
				+ "port, " + "connection_id, " + "transaction_id, " + "statement_id, " + "db_user, "
				+ "app_user, " + "to_char(start_time,'YYYY/MM/DD HH24:MI:SS') start_time, " + "duration_microsec, "
				+ "object_name, " + "records," + "statement_string ");

		String statementCountQuery = "";
		// Both queries must share the same host and object_name filter, so the count and the drill
		// down lines describe the same set of statements.
		if (excludeNullObj) {

			maxExeTimeStmt.append(" from m_expensive_statements " + "where lower(host)=? "
					+ "and object_name <> '' " + "order by duration_microsec desc");
			statementCountQuery = " select count(*) " + "from m_expensive_statements " + "where lower(host)=? "
					+ "and object_name <> ''";
		}

		else {

			maxExeTimeStmt.append(
					" from m_expensive_statements " + "where lower(host)=? " + "order by duration_microsec desc");
			statementCountQuery = " select count(*) " + "from m_expensive_statements " + "where lower(host)=?";
		}

		String maxExeTimeStmtQuery = maxExeTimeStmt.toString();

		System.out.println(entity + "==>Query1:" + statementCountQuery + " targetHost :" + targetHost
				+ " reportingName :" + reportingName + " Port :" + portNo);
		System.out.println(entity + "==>Query2:" + maxExeTimeStmtQuery + " targetHost :" + targetHost
				+ " reportingName :" + reportingName + " Port :" + portNo);

		try 
		{

			Properties connProperties = new Properties();
			connProperties.put("user", userName);
			connProperties.put("password", password);

			// Passed to the HANA driver together with the credentials; statement_string is read
			// below with getString.
			connProperties.put("SetBigStringTryClob", "true");

			con = ConnectionManager.getConnection(entity, targetHost, portNo, connProperties, "false", debug);

			if (con == null) {
				logToErrorFile("ERROR :", entity,
						"Connection is null for targetHost :" + targetHost + " reportingName :" + reportingName
								+ " Port :" + portNo);
				return;
			}

			// Each helper returns -1 on failure, and that -1 is reported as the measure value
			// instead of skipping the measure.
			statementCount = statementCountHash(con, statementCountQuery);
			executionTimeStmt = maxExecutionTimeStmt(con, maxExeTimeStmtQuery);

			System.out.println("Count value " + statementCount);
			System.out.println("max  value   " + executionTimeStmt);

			ArrayList valuesArrayList = new ArrayList();
			// Order must match the measure order: the count first, then the longest duration in
			// milliseconds.
			valuesArrayList.add(new Double(statementCount));
			valuesArrayList.add(new Double(executionTimeStmt));

			addNewMeasure(valuesArrayList);

			valuesArrayList = null;

		} catch (Exception e) {
			logToErrorFile("ERROR :",
					entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName
							+ " Port :" + portNo,
					e.toString());
			e.printStackTrace();
			System.out.println("Error " + e);
		} finally 
		{

			try {
				closeConn(con);

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Function which retrieves the number of Expensive statements and returns
	 * it, or -1 on failure
	 */
	private double statementCountHash(Connection con, String strSqlQuery) 
	{

		if (con == null) {
			logToErrorFile("ERROR :", entity, "statementCountHash() Connection is null for targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo);
			return -1;
		}

		PreparedStatement st = null;
		ResultSet rs = null;

		double result = 0;

		String hanaDBUser = "";

		try {

			st = con.prepareStatement(strSqlQuery);

		} catch (Exception e) {
			logToErrorFile("ERROR:", entity + " statementCountHash() Failed to Create Statement targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());

			// Closing the connection here also closes it for the caller, which closes it again in
			// its finally block; the close helpers swallow errors, so the second close does
			// nothing harmful.
			closeSt(st);
			closeConn(con);
			e.printStackTrace();
			return -1;
		}

		try 
		{

			st.setString(1, hostNameToFilter);
			rs = st.executeQuery();

			while (rs.next()) 
			{
				
				// count(*) returns a single row; a value that cannot be parsed gives 0 rather than
				// an error.
				result = getDoubleValue(rs.getString(1));
			}

			System.out.println("Statement Count  " + result);
		}

		catch (SQLException sqlerr) {
			logToErrorFile("ERROR :", entity + " SQL Error in statementCountHash() targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo, sqlerr.toString());

			System.out.println("ERROR : Exception occured in " + entity + " statementCountHash() method targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Exception:"
					+ sqlerr.toString());

			sqlerr.printStackTrace();

			result = -1;
		}

		catch (Exception err) {
			logToErrorFile("ERROR :", entity + " statementCountHash() targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo, err.toString());

			System.out.println("ERROR : Exception occured in " + entity + " statementCountHash() method targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Exception:"
					+ err.toString());

			err.printStackTrace();

			result = -1;
		}

		finally 
		{

			try {
				closeRs(rs);
				closeSt(st);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Function which retrieves the details of the most expensive statements,
	 * stores them as DD lines in hanaExpensStmtDDArrayList and returns the
	 * longest duration in milliseconds, or -1 on failure
	 */
	private double maxExecutionTimeStmt(Connection con, String strSqlQuery) 
	{

		if (con == null) {
			logToErrorFile("ERROR :", entity, "maxExecutionTimeStmt() Connection is null for targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo);
			return -1;
		}

		PreparedStatement st = null;
		ResultSet rs = null;

		String statementHash = "";
		String threadID = "";
		String hanaDBUser = "";
		String hanaAppUser = "";
		String compileTime = "";
		String duration = "";
		String statementString = "";
		String objectName = "";
		String rowsReturned = "";
		String threadMethod = "";

		double max = 0;
		double result = 0;

		String max_Duration;	

		String productLine = "";
		int found = 0;
		int HANADBException = 0;

		try {

			st = con.prepareStatement(strSqlQuery);

		} catch (Exception e) {
			logToErrorFile("ERROR:", entity + " maxExecutionTimeStmt() Failed to Create Statement targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :" + portNo, e.toString());

			closeSt(st);
			// Closing the connection here means it is closed again by computeMeasures; that second
			// close is harmless because closeConn ignores exceptions.
			closeConn(con);
			e.printStackTrace();
			return -1;
		}

		try 
		{

			st.setString(1, hostNameToFilter);
			rs = st.executeQuery();

			while (rs.next()) 
			{
				String host = getStringValue(rs.getString(1));
				String port = getStringValue(rs.getString(2));
				String connection_id = getStringValue(rs.getString(3));
				String transaction_id = getStringValue(rs.getString(4));
				String statement_id = getStringValue(rs.getString(5));
				
				String db_user = getStringValue(rs.getString(6));
				String application_user = getStringValue(rs.getString(7));

				String start_time = getStringValue(rs.getString(8));
				

				// The raw duration is kept unchanged for the DD line, so drill down shows
				// microseconds while the measure is in milliseconds.
				max_Duration = rs.getString(9);
				// Rows are ordered by duration, so the first one holds the maximum
				if (found == 0) {
					max = getDoubleValue(max_Duration);
					found = 1;
					System.out.println("Max Duration in MicroSecs" + max);
				}

				String object_name = getStringValue(rs.getString(10));
				String records = getStringValue(rs.getString(11));
				
				String statement_string = getStringValue(rs.getString(12));
				
				
				StringBuffer ddRowBuff = new StringBuffer();

				// The column order host, port, connection_id, transaction_id, statement_id,
				// db_user, app_user, start_time, duration, object_name, records and
				// statement_string defines the DD layout; fieldSep must be set before any line is
				// built.
				ddRowBuff.append(host + fieldSep + port + fieldSep + connection_id + fieldSep + transaction_id + fieldSep + statement_id
						+ fieldSep);

				ddRowBuff.append(db_user + fieldSep + application_user + fieldSep + start_time + fieldSep + max_Duration
						+ fieldSep);

				ddRowBuff.append(object_name + fieldSep + records + fieldSep + statement_string);

				String hanaExpensStmtDDLine = ddRowBuff.toString();
				// Lines are appended and never cleared here; the list only starts empty again when
				// freeTest() replaces it.
				hanaExpensStmtDDArrayList.add(hanaExpensStmtDDLine);
				System.out.println(entity + "  DD Line is  " + hanaExpensStmtDDLine);
			}

			System.out.println("HanaExpensStmtDDHashTable values are  " + hanaExpensStmtDDArrayList);
		}

		catch (SQLException sqlerr) {
			logToErrorFile("ERROR :", entity + " SQL Error in maxExecutionTimeStmt() targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo, sqlerr.toString());

			System.out.println("ERROR : Exception occured in " + entity + " maxExecutionTimeStmt() method targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Exception:"
					+ sqlerr.toString());

			sqlerr.printStackTrace();
			HANADBException = 1;
			result = -1;
		}

		catch (Exception err) {
			logToErrorFile("ERROR :", entity + " maxExecutionTimeStmt() targetHost :" + targetHost + " reportingName :"
					+ reportingName + " Port :" + portNo, err.toString());

			System.out.println("ERROR : Exception occured in " + entity + " maxExecutionTimeStmt() method targetHost :"
					+ targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Exception:"
					+ err.toString());

			err.printStackTrace();
			HANADBException = 1;
			result = -1;
		}

		finally 
		{

			try {
				closeRs(rs);
				closeSt(st);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		// Converts microseconds to milliseconds with two decimals, for example 1234567 becomes
		// 1234.57; on error the -1 is kept unscaled.
		if (HANADBException == 0)
			result = roundDouble((max) / (1000));
		return result;
	}

	/**
	 * This method resets the DD collection to a new empty list when the test
	 * is freed
	 */
	@Override
	public void freeTest() 
	{
		// A new list is assigned instead of clearing the old one, so a DD uploader still holding
		// the old list is not changed under it.
		hanaExpensStmtDDArrayList = new ArrayList();
	}

	/**
	 * This method returns "-" when the passed value is null, empty or "none",
	 * otherwise the value itself
	 */
	private String getStringValue(String strValue)
	{
		String toReturn = "";

		// Empty and "none" values become "-", so that no DD column is blank between two
		// separators.
		if (strValue == null || strValue.length() == 0 || strValue.equalsIgnoreCase("none"))

			toReturn = "-".toString();
		else

			toReturn = strValue;

		return toReturn;
	}

	/**
	 * Returns the maximum number of DD records as an integer, 10 when the
	 * parameter is not a number
	 */
	private int getRecordsLimit()
	{
		try {
			return Integer.parseInt(recordsCount.trim());
		} catch (Exception err) {
			return 10;
		}
	}

	/**
	 * This method used to get the double value from passed string, If passed string
	 * is NULL, empty, "none" or not a number, method will return 0.0 value as the output
	 */
	private double getDoubleValue(String strValue) {
		double resValue = 0.0;

		if (strValue == null || strValue.length() == 0 || strValue.equalsIgnoreCase("none"))
			resValue = 0.0;
		else

			try {
				resValue = Double.parseDouble(strValue.trim());

			}

			catch (Exception err) {
				resValue = 0.0;
			}

		return resValue;

	}

	/**
	 * Function which performs the rounding operation of up to two decimal points
	 * to a double value which is passed.
	 */
	private double roundDouble(double doubleVal) 
	{
		// BigDecimal keeps the plain decimal form during formatting, so a large or small double is
		// not written with an exponent.
		BigDecimal bigD = new BigDecimal(doubleVal);
		return Double.parseDouble(df.format(bigD));
	}

	/**
	 * Function which closes an opened ResultSet handle
	 */
	private void closeRs(ResultSet rs) 
	{

		try {
			if (rs != null)
				rs.close();
			// Assigning null only changes the local parameter; the caller's reference is left as
			// it was.
			rs = null;

		}

		catch (Exception e) {
		}
	}

	/**
	 * Function which closes an opened Statement handle
	 */
	private void closeSt(Statement st) {
		try {
			if (st != null) {
				st.close();
			}
			st = null;
		}

		catch (Exception e) {
		}

	}

	/**
	 * Function which closes an opened Connection object
	 */
	private void closeConn(Connection con) {
		try {
			if (con != null) {
				con.close();
			}
			con = null;
		}

		catch (Exception e) {
		}

	}

	/**
	 * Main function which runs the test in a loop every 30 seconds
	 */
	public static void main(String args[]) 
	{
		HanaExpensStmtTest obj = new HanaExpensStmtTest(args);
		try {
			while (true) 
			{

				Hashtable valueHash = new Hashtable();

				obj.computeMeasures(valueHash);

				// Runs the test every 30 seconds until an exception, such as an interrupt, ends
				// the loop.
				Thread.sleep(30000);
			}
		} catch (Exception e) {
			System.out.println((e.toString()));
		}

	}

}
