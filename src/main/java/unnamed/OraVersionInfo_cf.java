/*
 * Reads the Oracle version banner rows and reports them as one measure of five text values. The
 * constructor reads host, port, SID, user name and password and checks each in turn. The first
 * failed check ends the checks, and the object is still built. computeMeasures gets a connection
 * from ConnectionManager, queries v$version, and keeps the last row for each known prefix. It then
 * passes the five values, in a fixed order, to addNewMeasure. main runs one pass with the given
 * arguments.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraVersionInfo_cf extends GenericTest
{
	String strQuery = "select banner from v$version";
	String strDriver = "oracle.jdbc.driver.OracleDriver";
	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;
	
	public OraVersionInfo_cf(String params[])
	{
		super(params);
		// Five matches the five values that computeMeasures adds to its single measure.
		setMeasureCount(5);
		setConfigInfoTestFlag(false);
		// The SID is read here with "info" and passed to setSid, then read again with "INFO" in
		// the checks below.
		strOraSid = getValueForParam("info");
		this.setSid(strOraSid);
		
		try
		{
			// Check database host value
			strDbHost = targetHost;
			if (strDbHost == null)
			{
				// Each failed check throws to the catch at the end, which only prints the trace.
				// Fields read after the failing one stay null and the constructor still returns
				// normally.
				throw new Exception("Db Host cannot be null");
			}
			else if (strDbHost.length() == 0)
			{
				throw new Exception("Db Host cannot be empty");
			}
			
			// Check database port value
			strDbPort = portNo;
			
			if (strDbPort == null)
				throw new Exception("Db Port cannot be null");
			else if (strDbPort.length() == 0)
				throw new Exception ("Db Port cannot be empty");
			
			// Check database info value
			strOraSid = getValueForParam("INFO");
			if (strOraSid == null)
			{
				throw new Exception("Oracle sid cannot be null");
			}
			else if (strOraSid.length() == 0)
			{
				throw new Exception("Oracle sid cannot be empty");
			}
			
			// Check database username value
			strUserName = getValueForParam("USER");
			if (strUserName==null)
			{
				throw new Exception("User name cannot be null");
			}
			else if (strUserName.length()==0)
			{
				throw new Exception("User name cannot be empty");
			}

			// Check database password value
			strPassword = getValueForParam("PASSWORD");
			if	(strPassword==null)
			{
				throw new Exception("Password connot be null");
			}
			else if (strPassword.length()==0)
			{
				throw new Exception("Password cannot be empty");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void computeMeasures(Hashtable hash)
	{
		String strUrl = "jdbc:oracle:thin:@"+strDbHost+":"+strDbPort+":"+strOraSid;
		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		// Each slot starts as "-", so a banner row that never appears still leaves a placeholder
		// in its position.
		String bannerText = "-";	
		String PLSQLText = "-";
		String TNSText = "-";
		String NLSRTLText = "-";
		String CORELText = "-";
		
		try
		{
			// Get the connection object
			conn = ConnectionManager.getConnection(entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,debug);
			
			// If connection is null then return from this method without adding measures
			if (conn == null)
				return;
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(strQuery);
			String line = "";
			while(rs.next())
			{
				line = rs.getString(1);
				// Tabs are turned into spaces before the prefix tests, so the stored text has no
				// tab characters.
				line = line.replace('\t',' ');
				// The prefix tests are independent, so if two rows share a prefix, the later row
				// overwrites the earlier one.
				if (line.startsWith("Oracle"))
					bannerText = line;
				if (line.startsWith("PL/SQL")) 
					PLSQLText = line;
				if (line.startsWith("CORE"))
					CORELText = line;
				if (line.startsWith("TNS"))
					TNSText = line;
				if (line.startsWith("NLSRTL"))
					NLSRTLText = line;  
			}
			// Value order is banner, PL/SQL, CORE, TNS, NLSRTL; this position order, not the query
			// order, decides each value's slot.
			ArrayList values = new ArrayList();
			values.add(bannerText);
			values.add(PLSQLText);
			values.add(CORELText);
			values.add(TNSText);
			values.add(NLSRTLText);
			addNewMeasure(values);
		}			
		catch(Exception e)
		{
			e.printStackTrace();
			// Any failure in creating the statement, running the query or adding the measure marks
			// the run with configError.
			configError=true;		
		}
		finally
		{
			try
			{
				// Resources are closed in reverse order of opening: result set, then statement,
				// then connection.
				if (rs != null)
				{
					rs.close();
					rs = null;
				}
				
				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
				
				if (conn != null)
				{
					conn.close();
					conn = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}	

	public static void main(String args[])
	{
		Hashtable hash = new Hashtable();
		new OraVersionInfo_cf(args).computeMeasures(hash);
	}
}
