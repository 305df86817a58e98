package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Counts the sessions of an Oracle database by state (V$SESSION): active and inactive user
 * sessions, killed, cached and sniped sessions, sessions blocked by another one, and background
 * processes. The sessions of each kind are kept as detail lines for OraConnectionsTest_DD, under
 * the info the measures are reported with.
 */
public class OraConnectionsTest extends GenericTest
{
	private String username = "";
	private String password = "";
	private String oraSid = "";
	public boolean isOracleOnCloud = false;

	public Hashtable activeDDHash = new Hashtable();
	public Hashtable inactiveDDHash = new Hashtable();
	public Hashtable killedDDHash = new Hashtable();
	public Hashtable cachedDDHash = new Hashtable();
	public Hashtable snipedDDHash = new Hashtable();
	public Hashtable blockedDDHash = new Hashtable();
	public Hashtable backgroundDDHash = new Hashtable();

	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	private static final String SESSION_QUERY = "select sid, serial#, username, status, osuser, machine, program, "
			+ "to_char(logon_time, 'DD-MON-YYYY HH24:MI:SS'), type, blocking_session from v$session";

	public OraConnectionsTest(String[] args)
	{
		super(args);
		setMeasureCount(7);

		username = getValueForParam("username");
		if (username == null)
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		if (oraSid == null)
			oraSid = getValueForParam("oracle_sid");
		String cloudHosted = getValueForParam("cloud_hosted");

		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";

		if (cloudHosted != null && (cloudHosted.trim().equalsIgnoreCase("true") || cloudHosted.trim().equalsIgnoreCase("yes") || cloudHosted.trim().equalsIgnoreCase("y")))
			isOracleOnCloud = true;
		// A cloud hosted database is reported with its name as the descriptor instead of the sid.
		if (!isOracleOnCloud)
			setSid(oraSid);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;

		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egti = new EgTesterInfo("agent");
					fieldSep = egti.getDDSeparator1();
				}
			}
		}
	}

	public void freeTest()
	{
		activeDDHash = new Hashtable();
		inactiveDDHash = new Hashtable();
		killedDDHash = new Hashtable();
		cachedDDHash = new Hashtable();
		snipedDDHash = new Hashtable();
		blockedDDHash = new Hashtable();
		backgroundDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable params)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		ArrayList active = new ArrayList();
		ArrayList inactive = new ArrayList();
		ArrayList killed = new ArrayList();
		ArrayList cached = new ArrayList();
		ArrayList sniped = new ArrayList();
		ArrayList blocked = new ArrayList();
		ArrayList background = new ArrayList();
		try
		{
			con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
			if (con == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}
			stmt = con.createStatement();
			rs = stmt.executeQuery(SESSION_QUERY);
			while (rs.next())
			{
				String status = rs.getString(4);
				String type = rs.getString(9);
				String blockingSession = rs.getString(10);
				String line = checkValue(rs.getString(1)) + fieldSep + checkValue(rs.getString(2)) + fieldSep
						+ checkValue(rs.getString(3)) + fieldSep + checkValue(status) + fieldSep
						+ checkValue(rs.getString(5)) + fieldSep + checkValue(rs.getString(6)) + fieldSep
						+ checkValue(rs.getString(7)) + fieldSep + checkValue(rs.getString(8));
				if (type != null && type.equalsIgnoreCase("BACKGROUND")) {
					background.add(line);
				} else if (status != null) {
					if (status.equalsIgnoreCase("ACTIVE"))
						active.add(line);
					else if (status.equalsIgnoreCase("INACTIVE"))
						inactive.add(line);
					else if (status.equalsIgnoreCase("KILLED"))
						killed.add(line);
					else if (status.equalsIgnoreCase("CACHED"))
						cached.add(line);
					else if (status.equalsIgnoreCase("SNIPED"))
						sniped.add(line);
				}
				if (blockingSession != null && blockingSession.trim().length() > 0)
					blocked.add(line);
			}

			ArrayList measures = new ArrayList();
			measures.add(new Double(active.size()));
			measures.add(new Double(inactive.size()));
			measures.add(new Double(killed.size()));
			measures.add(new Double(cached.size()));
			measures.add(new Double(sniped.size()));
			measures.add(new Double(blocked.size()));
			measures.add(new Double(background.size()));

			// The detail lines are kept under the info the drill down is asked for: "sid+" for a
			// database reported on its sid, the database name when it is hosted in the cloud.
			String key = null;
			if (isOracleOnCloud) {
				key = oraSid;
				addNewMeasure(oraSid, measures);
			} else {
				key = oraSid + infoFieldSeparator;
				addNewMeasure(measures);
			}
			activeDDHash = new Hashtable();
			activeDDHash.put(key, active);
			inactiveDDHash = new Hashtable();
			inactiveDDHash.put(key, inactive);
			killedDDHash = new Hashtable();
			killedDDHash.put(key, killed);
			cachedDDHash = new Hashtable();
			cachedDDHash.put(key, cached);
			snipedDDHash = new Hashtable();
			snipedDDHash.put(key, sniped);
			blockedDDHash = new Hashtable();
			blockedDDHash.put(key, blocked);
			backgroundDDHash = new Hashtable();
			backgroundDDHash.put(key, background);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error  :", entity + " ComputeMeasures() exception targetHost:" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo + " SID :" + oraSid, e.toString());
		}
		finally
		{
			if (rs != null) {
				try { rs.close(); } catch (Exception e1) {}
			}
			if (stmt != null) {
				try { stmt.close(); } catch (Exception e1) {}
			}
			if (con != null) {
				try { con.close(); } catch (Exception e1) {}
			}
		}
	}

	private String checkValue(String value)
	{
		if (value == null || value.trim().length() == 0)
			return "-";
		return value.trim();
	}

	public static void main(String[] args)
	{
		(new OraConnectionsTest(args)).computeMeasures(new Hashtable());
	}
}
