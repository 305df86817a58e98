/*
 * Lists the containers from v$containers for databases known to be version 12 or later. When the
 * version probe marks a target as multitenant, the probe must also report it as a CDB.
 * computeMeasures probes the version, CDB and multitenant flags through ConnectionManager and
 * keeps them in fields once a probe answers. Until then, and for targets that fail those checks,
 * it writes a throttled info message and returns. Otherwise each result row becomes one measure
 * keyed by container name, holding four text values with blanks shown as "-". main runs one poll.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraCdbStatusTest_cf  extends GenericTest {
	
	private	String 	strDriver;
	private	String 	strDbHost;
	private	String 	strDbPort;
	private	String 	strOraSid;
	private String	strUserName;
	private String  strPassword;
	private	String 	strUrl;
	private	String 	strQuery;
	private	boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	private boolean isMessageLogged = false;
	private boolean isMultitenantDb = false;
	/**
	 * Shared by both skip paths: the message is written when the counter is 0 or above 3, then the
	 * counter resets. The message therefore appears on the 1st, 5th, 9th skipped call and so on.
	 */
	private int		msgLogCounter = 0;
	
	public OraCdbStatusTest_cf( String[] args ) {
		super(args);
		setMeasureCount(5);
		strDbHost = targetHost;
		strDbPort = portNo;
 		strOraSid = getValueForParam("info");
 		strUserName = getValueForParam("user");
 		strPassword = getValueForParam("password");

		strDriver = "oracle.jdbc.driver.OracleDriver";
		strUrl    = "jdbc:oracle:thin:@"+strDbHost + ":" + strDbPort + ":" + strOraSid;
		// Column order is name, open mode, restricted flag and open time; the row loop reads them
		// by position 1 to 4.
		strQuery  = "select name container_name, open_mode containter_open_mode, restricted is_Cdb_restricted, open_time from v$containers";
		setConfigInfoTestFlag(true);
		setSid(strOraSid);
	}
	
	public void computeMeasures(Hashtable in) {
	
		Connection 	conn=null;
		Statement 	queryStmt = null;
		ResultSet 	rs		  = null;
		ArrayList 	measureList = new ArrayList();

		// The version is probed until a probe succeeds; a failed probe is repeated on the next
		// call.
		if(checkOracleVersion)
		{
			measureList = ConnectionManager.checkOracleVersion(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);
			// Three or fewer entries count as a failed probe. Index 0 holds the major version as
			// an Integer; indexes 1 and 2 hold "true" strings for the CDB and multitenant flags.
			if((measureList != null) && (measureList.size() > 2))
			{
				checkOracleVersion = false;
				int major_version = ((Integer)measureList.get(0)).intValue();
				if(((String)measureList.get(1)).equalsIgnoreCase("true"))
					isCDB = true;
				if(major_version >= 12)
				{
					isOracle12c = true;
					if(((String)measureList.get(2)).equalsIgnoreCase("true"))
						isMultitenantDb = true;
				}
			}
			
		}
		
		// A probe that has not yet succeeded leaves isOracle12c false, so those calls also end
		// here with the version message.
		if(!isOracle12c)
		{
			if(msgLogCounter > 3 || msgLogCounter == 0)
			{
				logToErrorFile("INFO :", " OraCdbStatusTest_cf support from Oracle12C onwards ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+strOraSid);
				msgLogCounter = 0;
			}
			msgLogCounter++;
			return;
		}
		
		// isMultitenantDb is set only for version 12 or later, so this skip applies only to those
		// multitenant targets whose probe did not report CDB.
		if(isMultitenantDb)
		{
			if(!isCDB)
			{
				if(msgLogCounter > 3 || msgLogCounter == 0)
				{
					logToErrorFile("INFO", "OraCdbStatusTest_cf doesnot run for PDB : ","targetHost:"+targetHost+"  reportingName :"+reportingName+" Port :"+portNo+" SID :"+strOraSid);
					msgLogCounter = 0;
				}
				msgLogCounter = msgLogCounter + 1;
				return;
			}
		}


		conn = ConnectionManager.getConnection(entity,strDbHost, strDbPort, strOraSid, strUserName, strPassword, debug);


        try
        {
			// A null connection logs and returns; the finally block then closes nothing, because
			// all three resources are still null.
			if(conn == null)
			{
				logToErrorFile("Error  :",entity, "Connection is null targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+strOraSid);
				return;
			}
			try
			{
				queryStmt = conn.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("Error :","OraCdbStatusTest_cf Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+strOraSid,e.toString());
				e.printStackTrace();
				closeConn(conn);
				return;
			}
			rs = queryStmt.executeQuery(strQuery);
			while(rs.next())
			{
				measureList = new ArrayList();
				// Each of the four columns is treated the same way: null, empty or "none" becomes
				// "-", so the list always holds four non-null strings.
				String Container_Name  = rs.getString(1);
				if(Container_Name == null || Container_Name.length() == 0 || Container_Name.equalsIgnoreCase("none"))
					Container_Name = "-";
				String cdb_Open_Mode = rs.getString(2);
				if(cdb_Open_Mode == null || cdb_Open_Mode.length() == 0 || cdb_Open_Mode.equalsIgnoreCase("none"))
					cdb_Open_Mode = "-";
				String is_Cdb_Restricted = rs.getString(3);
				if(is_Cdb_Restricted == null || is_Cdb_Restricted.length() == 0 || is_Cdb_Restricted.equalsIgnoreCase("none"))
					is_Cdb_Restricted = "-";
				String open_Time = rs.getString(4);
				if(open_Time == null || open_Time.length() == 0 || open_Time.equalsIgnoreCase("none"))
					open_Time = "-";
				

				measureList.add(Container_Name);
				measureList.add(cdb_Open_Mode);
				measureList.add(is_Cdb_Restricted);
				measureList.add(open_Time);
				// The measure is keyed by container name, so each container gets its own row;
				// containers whose name was blank all share the key "-".
				addNewMeasure(Container_Name, measureList);
			}
			closeRs(rs);
			closeStmt(queryStmt);
			closeConn(conn);
			return;
        }
		catch(Exception e)
		{
			// A failed query changes no field, so the whole connect-and-query step is simply
			// repeated on the next call.
			e.printStackTrace();
			logToErrorFile("Error  :",entity+" ComputeMeasures() exception while uploading reportingName :"+reportingName+" Port :"+portNo+" SID :"+strOraSid,e.toString());

        } 
		finally
		{
            try
            {
				// This runs after the explicit closes on the success path; under JDBC, closing an
				// already closed object has no effect.
				closeRs(rs);
                closeStmt(queryStmt);
				closeConn(conn);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
        } 
		return;	

	}

	/**
	 * Close failures are ignored so that cleanup in finally never throws.
	 */
	private void closeRs(ResultSet rs)
	{
		if(rs != null)
		{
			try
			{
				rs.close();
				rs = null;
			}
			catch(Exception e)
			{}
		}
	}

	private void closeStmt(Statement stmt)
	{
		if(stmt != null)
		{
			try
			{
					stmt.close();
					stmt = null;
			}
			catch(Exception e)
			{
					e.printStackTrace();
			}
			catch(Throwable t)
			{
					t.printStackTrace();
			}
		}

		return;
	}
	
	private void closeConn(Connection conn)
	{
		if(conn != null)
		{
			try
			{
					conn.close();
					conn = null;
			}
			catch(Exception e)
			{
					e.printStackTrace();
			}
			catch(Throwable t)
			{
					t.printStackTrace();
			}
		}

		return;

	}

	public static void main(String[] args)
	{
		// Runs one poll; the version probe, connection and query all happen inside that single
		// call.
		var oracdbStatusTest_cf = new OraCdbStatusTest_cf(args);
		Hashtable in = new Hashtable();
		oracdbStatusTest_cf.computeMeasures(in);
	}
}
