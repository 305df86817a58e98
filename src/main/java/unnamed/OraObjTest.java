package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports, per schema owner of an Oracle database, the number of invalid objects and the number
 * of objects whose definition changed (LAST_DDL_TIME) during the last measure period. The invalid
 * and modified objects are kept in parallel lists for OraObjTest_DD.
 */
public class OraObjTest extends GenericTest
{
	private String username = "";
	private String password = "";
	private String oraSid = "";

	public ArrayList invalidOwner = new ArrayList();
	public ArrayList invalidName = new ArrayList();
	public ArrayList invalidType = new ArrayList();
	public ArrayList modOwner = new ArrayList();
	public ArrayList modName = new ArrayList();
	public ArrayList modType = new ArrayList();
	public ArrayList modTime = new ArrayList();

	private static final String COUNT_QUERY = "select owner, sum(case when status = 'INVALID' then 1 else 0 end), "
			+ "sum(case when last_ddl_time > sysdate - ?/86400 then 1 else 0 end) from dba_objects group by owner";
	private static final String INVALID_QUERY = "select owner, object_name, object_type from dba_objects where status = 'INVALID' order by owner, object_name";
	private static final String MODIFIED_QUERY = "select owner, object_name, object_type, to_char(last_ddl_time, 'DD-MON-YYYY HH24:MI:SS') "
			+ "from dba_objects where last_ddl_time > sysdate - ?/86400 order by owner, last_ddl_time desc";

	public OraObjTest(String[] args)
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
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	/**
	 * Drops the object lists of the last run so that stale rows are not uploaded.
	 */
	public void freeTest()
	{
		invalidOwner = new ArrayList();
		invalidName = new ArrayList();
		invalidType = new ArrayList();
		modOwner = new ArrayList();
		modName = new ArrayList();
		modType = new ArrayList();
		modTime = new ArrayList();
	}

	public void computeMeasures(Hashtable params)
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Objects changed within the last measure period (seconds).
		long periodSecs = measurePeriod / 1000;
		try
		{
			con = ConnectionManager.getConnection(entity, targetHost, portNo, oraSid, username, password, debug);
			if (con == null)
			{
				logToErrorFile("Error  :", entity, "Connection is null targetHost:" + targetHost + " reportingName :"
						+ reportingName + " Port :" + portNo + " SID :" + oraSid);
				return;
			}

			ArrayList iOwner = new ArrayList();
			ArrayList iName = new ArrayList();
			ArrayList iType = new ArrayList();
			stmt = con.prepareStatement(INVALID_QUERY);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				iOwner.add(checkValue(rs.getString(1)));
				iName.add(checkValue(rs.getString(2)));
				iType.add(checkValue(rs.getString(3)));
			}
			rs.close();
			stmt.close();

			ArrayList mOwner = new ArrayList();
			ArrayList mName = new ArrayList();
			ArrayList mType = new ArrayList();
			ArrayList mTime = new ArrayList();
			stmt = con.prepareStatement(MODIFIED_QUERY);
			stmt.setLong(1, periodSecs);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				mOwner.add(checkValue(rs.getString(1)));
				mName.add(checkValue(rs.getString(2)));
				mType.add(checkValue(rs.getString(3)));
				mTime.add(checkValue(rs.getString(4)));
			}
			rs.close();
			stmt.close();

			stmt = con.prepareStatement(COUNT_QUERY);
			stmt.setLong(1, periodSecs);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				String owner = rs.getString(1);
				if (owner == null || owner.trim().length() == 0)
					continue;
				ArrayList measures = new ArrayList();
				measures.add(new Double(rs.getDouble(2)));
				measures.add(new Double(rs.getDouble(3)));
				addNewMeasure(owner.trim(), measures);
			}

			invalidOwner = iOwner;
			invalidName = iName;
			invalidType = iType;
			modOwner = mOwner;
			modName = mName;
			modType = mType;
			modTime = mTime;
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
		(new OraObjTest(args)).computeMeasures(new Hashtable());
	}
}
