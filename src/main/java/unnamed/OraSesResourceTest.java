package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports the CPU used by the user sessions of an Oracle database during the last measure period
 * (seconds) and the PGA memory they hold (MB). One row per session is kept for
 * OraSesResourceTest_DD, which shows the top ddCount sessions by CPU and by memory; a row holds
 * 14 fields joined by "~!~": sid, serial#, user, CPU seconds in the period, status, PGA memory
 * (MB), OS user, machine, program, module, logon time, seconds since the last call, SQL id and
 * SQL text.
 */
public class OraSesResourceTest extends GenericTest
{
	private String username = "";
	private String password = "";
	private String oraSid = "";
	public int ddCount = 10;
	public ArrayList ddCpu_List = new ArrayList();
	public ArrayList ddMem_List = new ArrayList();
	/**
	 * "sid:serial#" -> CPU seconds used since logon at the last run.
	 */
	private Hashtable prevCpuHash = null;

	private static final String DD_SEPARATOR = "~!~";
	private static final String SESSION_QUERY = "select s.sid, s.serial#, s.username, cpu.value / 100, s.status, "
			+ "round(mem.value / 1048576, 2), s.osuser, s.machine, s.program, s.module, "
			+ "to_char(s.logon_time, 'DD-MON-YYYY HH24:MI:SS'), s.last_call_et, s.sql_id, "
			+ "(select q.sql_text from v$sqlarea q where q.sql_id = s.sql_id and rownum = 1) "
			+ "from v$session s, v$sesstat cpu, v$statname cn, v$sesstat mem, v$statname mn "
			+ "where s.type = 'USER' and cpu.sid = s.sid and cn.statistic# = cpu.statistic# and cn.name = 'CPU used by this session' "
			+ "and mem.sid = s.sid and mn.statistic# = mem.statistic# and mn.name = 'session pga memory'";

	public OraSesResourceTest(String[] args)
	{
		super(args);
		setMeasureCount(2);

		username = getValueForParam("username");
		if (username == null)
			username = getValueForParam("user");
		password = getValueForParam("password");
		oraSid = getValueForParam("info");
		if (username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
			username = "";
		if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
			password = "";
		if (oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
			oraSid = "";
		setSid(oraSid);

		String count = getValueForParam("ddCount");
		if (count != null && !count.equalsIgnoreCase("none")) {
			try {
				ddCount = Integer.parseInt(count.trim());
			} catch (NumberFormatException e) {
				ddCount = 10;
			}
		}
		needAgentlessDD = true;
	}

	public void freeTest()
	{
		ddCpu_List = new ArrayList();
		ddMem_List = new ArrayList();
	}

	public void computeMeasures(Hashtable params)
	{
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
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
			Hashtable currCpuHash = new Hashtable();
			ArrayList rows = new ArrayList();
			double totalCpu = 0;
			double totalMem = 0;
			while (rs.next())
			{
				String sid = checkValue(rs.getString(1));
				String serial = checkValue(rs.getString(2));
				double cpu = rs.getDouble(4);
				double mem = rs.getDouble(6);
				String key = sid + ":" + serial;
				currCpuHash.put(key, new Double(cpu));
				// CPU used in the period; a session that started since the last run used all of it
				// in the period.
				double cpuInPeriod = cpu;
				if (prevCpuHash != null && prevCpuHash.containsKey(key)) {
					double prev = ((Double) prevCpuHash.get(key)).doubleValue();
					cpuInPeriod = (cpu >= prev) ? cpu - prev : cpu;
				}
				totalCpu += cpuInPeriod;
				totalMem += mem;
				StringBuffer row = new StringBuffer();
				row.append(sid).append(DD_SEPARATOR);
				row.append(serial).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(3))).append(DD_SEPARATOR);
				row.append(round(cpuInPeriod, 2)).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(5))).append(DD_SEPARATOR);
				row.append(round(mem, 2)).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(7))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(8))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(9))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(10))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(11))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(12))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(13))).append(DD_SEPARATOR);
				row.append(checkValue(rs.getString(14)));
				rows.add(row.toString());
			}

			ArrayList measures = new ArrayList();
			// The CPU of the first run is not reported: the sessions' CPU since logon is not the
			// CPU of one period.
			if (prevCpuHash == null)
				measures.add(new Double(-5));
			else
				measures.add(new Double(Double.parseDouble(round(totalCpu, 2))));
			measures.add(new Double(Double.parseDouble(round(totalMem, 2))));
			addNewMeasure(measures);

			ddCpu_List = rows;
			ddMem_List = new ArrayList(rows);
			prevCpuHash = currCpuHash;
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

	/**
	 * "-" for a missing value; the separator is removed from a value so that a row keeps its 14
	 * fields.
	 */
	private String checkValue(String value)
	{
		if (value == null || value.trim().length() == 0)
			return "-";
		return value.trim().replace(DD_SEPARATOR, " ");
	}

	public static void main(String[] args)
	{
		(new OraSesResourceTest(args)).computeMeasures(new Hashtable());
	}
}
