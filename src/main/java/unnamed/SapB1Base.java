package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * Base of the SAP Business One tests that read the tables of the Business One (and integration
 * framework) database on the Microsoft SQL Server at the test's host and port.
 *
 * Parameters: database (the database the test's tables are in), user, password and, for a
 * named SQL Server instance, instance.
 */
public class SapB1Base extends GenericTest
{
	private static final String DB_URL_PREFIX = "jdbc:jtds:sqlserver://";
	private static final int LOGIN_TIMEOUT = 60;

	protected String dbName = null;
	protected String dbUser = null;
	protected String dbPassword = null;
	protected String dbInstance = null;

	protected SimpleDateFormat egSDF = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	private SimpleDateFormat printSDF = new SimpleDateFormat("dd/MM/yy hh:mm:ss a");

	public SapB1Base(String[] args)
	{
		super(args);
		dbName = getValueForParam("database");
		dbUser = getValueForParam("user");
		dbPassword = getValueForParam("password");
		if (dbPassword != null) {
			dbPassword = EgCrypt.decrypt(dbPassword);
		}
		dbInstance = getValueForParam("instance");
		if (dbInstance != null && (dbInstance.trim().length() == 0 || dbInstance.equalsIgnoreCase("none")
				|| dbInstance.equalsIgnoreCase("default") || dbInstance.equalsIgnoreCase("null"))) {
			dbInstance = null;
		}
	}

	private String getUrl()
	{
		StringBuffer url = new StringBuffer(DB_URL_PREFIX).append(targetHost);
		if (portNo != null && !portNo.equalsIgnoreCase("NULL")) {
			url.append(":").append(portNo);
		}
		url.append("/");
		if (dbName != null && !dbName.equalsIgnoreCase("none")) {
			url.append(dbName);
		}
		if (dbInstance != null) {
			url.append(";INSTANCE=").append(dbInstance);
		}
		return url.toString();
	}

	/**
	 * Runs the query and returns one ArrayList per row with the values (Strings) of its columns;
	 * numCols is the number of columns the caller reads from each row (all columns of the result
	 * are given). An empty list when the query could not be run. Values given after numCols take
	 * the query's ? places, in order.
	 */
	public ArrayList executeQuery(String query, int numCols, Object... values)
	{
		ArrayList outList = new ArrayList();
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver");
			Properties p = new Properties();
			if (dbUser != null) {
				p.put("user", dbUser);
			}
			if (dbPassword != null) {
				p.put("password", dbPassword);
			}
			DriverManager.setLoginTimeout(LOGIN_TIMEOUT);
			conn = DriverManager.getConnection(getUrl(), p);
			if (values.length == 0) {
				stmt = conn.createStatement();
				rs = stmt.executeQuery(query);
			} else {
				PreparedStatement ps = conn.prepareStatement(query);
				stmt = ps;
				for (int i = 0; i < values.length; i++) {
					ps.setObject(i + 1, values[i]);
				}
				rs = ps.executeQuery();
			}
			ResultSetMetaData rsmd = rs.getMetaData();
			int cols = rsmd.getColumnCount();
			if (cols < numCols) {
				printOut("Query gives " + cols + " columns, " + numCols + " expected : " + query);
			}
			while (rs.next()) {
				ArrayList row = new ArrayList();
				for (int i = 1; i <= cols; i++) {
					row.add(rs.getString(i));
				}
				outList.add(row);
			}
		} catch (Exception e) {
			printOut("Error while running the query " + query + " : " + e.toString());
			logToErrorFile("ERROR", entity + ":" + reportingName, "Error while running the query " + query + " : " + e.toString());
		} finally {
			try { if (rs != null) rs.close(); } catch (Exception e) { }
			try { if (stmt != null) stmt.close(); } catch (Exception e) { }
			try { if (conn != null) conn.close(); } catch (Exception e) { }
		}
		return outList;
	}

	/**
	 * The time as yyyy-MM-dd HH:mm:ss
	 */
	public String formatDate(long millis)
	{
		return formatDate(millis, "yyyy-MM-dd HH:mm:ss");
	}

	public String formatDate(long millis, String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/**
	 * A time stamp of the integration framework (yyyyMMddHHmmss, possibly followed by
	 * milliseconds) as MM/dd/yyyy HH:mm:ss; the text as it is when it is not one.
	 */
	public String formatTimeStamp(String tstamp)
	{
		if (tstamp == null) {
			return "-";
		}
		String t = tstamp.trim();
		try {
			if (t.length() >= 14) {
				return egSDF.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(t.substring(0, 14)));
			}
		} catch (Exception e) {
		}
		return t;
	}

	/**
	 * The number in the text, NaDbl (-5) when there is none
	 */
	public Double getDblVal(String value)
	{
		if (value == null || value.trim().length() == 0) {
			return NaDbl;
		}
		try {
			return new Double(Double.parseDouble(value.trim()));
		} catch (Exception e) {
			return NaDbl;
		}
	}

	/**
	 * Puts row into list, which is kept sorted on the Double in column sortColumn (largest first)
	 * and holds at most maxRows rows.
	 */
	protected void addToSortedList(ArrayList list, int sortColumn, ArrayList row, int maxRows)
	{
		double value = ((Double) row.get(sortColumn)).doubleValue();
		int pos = list.size();
		for (int i = 0; i < list.size(); i++) {
			double other = ((Double) ((ArrayList) list.get(i)).get(sortColumn)).doubleValue();
			if (value > other) {
				pos = i;
				break;
			}
		}
		list.add(pos, row);
		while (list.size() > maxRows) {
			list.remove(list.size() - 1);
		}
	}

	public void printOut(String str)
	{
		System.out.println(">> " + reportingName + " " + entity + " : [ " + printSDF.format(new Date()) + " ] : " + str);
	}
}
