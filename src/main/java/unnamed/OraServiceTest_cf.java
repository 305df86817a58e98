/*
 * Lists the active network services of an Oracle database, one five-column measure row per
 * service, through a JDBC connection from ConnectionManager. Each call first checks the database
 * version and caches the result in fields, then skips the query for versions below 12 and for a
 * container database in a multitenant setup. Otherwise it runs the v$active_services query and
 * turns null, empty or "none" values into "-". The result set, statement and connection are closed
 * in finally, so they are released on every path.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraServiceTest_cf extends GenericTest
{
	private String strDriver ;
	private String strDbHost ;
	private String strDbPort ;
	private String strOraSid;
	private String strUserName ;
	private String strPassword ;
	private String strUrl ;
	private String strQuery;
	/**
	 * isOracle12c is set when the reported version is 12 or more. Like isCDB and isMultitenantDb,
	 * it is only ever set to true, never back to false.
	 */
	private boolean isOracle12c = false;
	private boolean checkOracleVersion = true;
	private boolean isCDB = false;
	/**
	 * isMessageLogged limits the container-database skip message to one per object, and
	 * msgLogCounter throttles the unsupported-version message.
	 */
	private boolean isMessageLogged = false;
	private boolean isMultitenantDb = false;
	private int msgLogCounter = 0;


	public OraServiceTest_cf(String args[])
	{
		super(args);
		// Five measures, one for each column the query returns.
		setMeasureCount(5);
		strDbHost  =  targetHost;
		strDbPort  =  portNo;
		strOraSid  = getValueForParam("info");
		strUserName  = getValueForParam("user");
		strPassword  = getValueForParam("password");
		strDriver = "oracle.jdbc.driver.OracleDriver";
		strUrl = "jdbc:oracle:thin:@"+strDbHost+":"+strDbPort+":"+strOraSid;
		// The five aliased columns are read by index 1 to 5 below, in this order.
		strQuery ="select name service_name,network_name,creation_date service_creation_date,blocked is_service_blocked,con_name container_name from v$active_services where network_name is not null";
		setConfigInfoTestFlag(true);
		setSid(strOraSid);
	}

	public void computeMeasures(Hashtable testData)
	{
		Connection conn = null;
		Statement stmt = null;
		ResultSet rset = null;
		ArrayList data = new ArrayList();
		// The version check runs until it returns a result. The flag is cleared only when the
		// check returns all three entries (a failed check returns a shorter list), so a failed
		// check is repeated on the next call.
		if(checkOracleVersion)
		{
			// A successful result holds the Integer version at 0, a CDB flag string at 1 and a
			// multitenant flag string at 2. Index 2 is read only when the version is 12 or more.
			ArrayList versionInfo  = ConnectionManager.checkOracleVersion(this.entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,this.debug);
			if(versionInfo != null && versionInfo.size()>2)
			{
				checkOracleVersion = false;
				int version = (Integer)versionInfo.get(0);
				String cdbCheck = (String)versionInfo.get(1);
				if(cdbCheck.equalsIgnoreCase("true"))
				{
					isCDB = true;
				}
				if(version >=12)
				{
					isOracle12c = true;
					String isMultiTenant = (String)versionInfo.get(2);
					if(isMultiTenant.equalsIgnoreCase("true"))
					{
						isMultitenantDb = true;
					}
				}
			}
		}

		try
		{
			if(isOracle12c)
			{
				// The query is skipped only when both flags hold. A CDB that is not multitenant is
				// still queried.
				if(isMultitenantDb && isCDB)
				{
					if(!isMessageLogged)
					{
						logToErrorFile("INFO","OraServiceTest_cf doesnot run for CDB : ","targetHost:"+ this.targetHost +"  reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.strOraSid);
						isMessageLogged = true;
					}
					return;
				}
				// With a null connection the method returns, and the finally block then has
				// nothing to close.
				conn = ConnectionManager.getOraServiceConn(this.entity,strDbHost, strDbPort, strOraSid, strUserName, strPassword,this.debug);
				if(conn == null)
				{
					logToErrorFile("Error  :",this.entity,"Connection is null " +"targetHost:"+ this.targetHost +" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.strOraSid);
					return ;
				}

				try
				{
					stmt = conn.createStatement();
				} catch (Exception e) {
					logToErrorFile("Error :","OraServiceTest_cf Failed to Create Statement " +"targetHost:"+ this.targetHost +" reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.strOraSid,e.toString());
					e.printStackTrace();
					// The connection is closed here and again in finally. JDBC defines close on an
					// already closed connection as a no-op.
					closeConn(conn);
					return;
				}

				rset = stmt.executeQuery(strQuery);
				while (rset.next())
				{
					// Each row gets a new list, so every addNewMeasure call receives its own list.
					data = new ArrayList();
					String service_name = null;
					String network_name = null;
					String service_creation_date = null;
					String is_service_blocked = null;
					String container_name = null;
					service_name = rset.getString(1);
					// The same rule applies to all five columns. For example, "NONE" in any case
					// becomes "-".
					if(service_name == null || service_name.length() == 0 || service_name.equalsIgnoreCase("none"))
					{
						service_name = "-";
					}
					network_name = rset.getString(2);
					if(network_name == null || network_name.length() == 0 || network_name.equalsIgnoreCase("none"))
					{
						network_name = "-";
					}
					service_creation_date = rset.getString(3);
					if(service_creation_date == null || service_creation_date.length() == 0 || service_creation_date.equalsIgnoreCase("none"))
					{
						service_creation_date = "-";
					}
					is_service_blocked = rset.getString(4);
					if(is_service_blocked == null || is_service_blocked.length() == 0 || is_service_blocked.equalsIgnoreCase("none"))
					{
						is_service_blocked = "-";
					}
					container_name = rset.getString(5);
					if(container_name == null || container_name.length() == 0 || container_name.equalsIgnoreCase("none"))
					{
						container_name = "-";
					}
					data.add(service_name);
					data.add(network_name);
					data.add(service_creation_date);
					data.add(is_service_blocked);
					data.add(container_name);
					addNewMeasure(data);
				}
				// The finally block closes these again. Repeated close calls on JDBC objects have
				// no effect.
				closeRs(rset);
				closeStmt(stmt);
				closeConn(conn);
			}
			else
			{
				// The counter gives a log on calls 1, 5, 9 and so on. On call 1 the counter is 0,
				// so the message is logged and the counter becomes 1. Calls 2 to 4 raise it to 4
				// without logging, and call 5 sees 4, which is above 3, so it logs again and
				// resets.
				if(msgLogCounter > 3 || msgLogCounter == 0)
				{
					logToErrorFile("INFO :"," OraServiceTest_cf support from Oracle12C onwards ","targetHost:"+ this.targetHost +"  reportingName :"+this.reportingName+" Port :"+this.portNo+" SID :"+this.strOraSid);
					msgLogCounter = 0;
				}
				msgLogCounter ++;
			}

		} catch(Exception e) {
			// A failure during the query or while reading rows is only printed. Rows added before
			// the failure stay added.
			e.printStackTrace();
		}finally{
			try {
				closeRs(rset);
				closeStmt(stmt);
				closeConn(conn);
		    }catch(Exception e) {
		    	e.printStackTrace();
		    }
		}
	}

	/**
	 * Each close helper ignores null and never rethrows. closeRs drops exceptions silently, while
	 * the other two print them.
	 */
	private void closeRs(ResultSet rset)
	{
		if(rset!=null){
			try{
				rset.close();
				rset=null;
			}catch(Exception e){
			}
		}
	}

	private void closeStmt(Statement stmt)
	{
		if(stmt!=null){
			try{
				stmt.close();
				stmt=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			catch(Throwable tt){
				tt.printStackTrace();
			}
		}
	}

	private void closeConn(Connection conn)
	{
		if(conn!=null){
			try{
				conn.close();
				conn=null;
			}catch(Exception e){
				e.printStackTrace();
			}
			catch(Throwable tt){
				tt.printStackTrace();
			}
		}
	}


	/**
	 * Runs one collection pass from the command line with an empty test-data table.
	 */
	public static void main(String args[])
	{
		Hashtable data = new Hashtable();
		OraServiceTest_cf h = new OraServiceTest_cf(args);
		h.computeMeasures(data);
	}
}
