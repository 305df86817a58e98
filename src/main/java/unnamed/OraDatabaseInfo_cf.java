/*
 * Reports database details from v$database, one row per name: creation time, log mode and open
 * mode. The constructor checks that host, port, SID, user and password are each non-null and
 * non-empty. The first failed check prints a stack trace and ends the checks, so the fields after
 * it stay null. computeMeasures connects, adds a row per result, sets configError on any exception
 * and closes resources in finally.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDatabaseInfo_cf extends GenericTest
{
	String strQuery = "select name,created,log_mode,open_mode from v$database";
	String strDriver = "oracle.jdbc.driver.OracleDriver";
	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;

	public OraDatabaseInfo_cf(String[] args) {
		super(args);
        
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
		strOraSid = getValueForParam("info");
		// setSid receives the "info" value before validation; strOraSid is then read again with
		// "INFO" below.
		setSid(strOraSid);
		try
		{
			strDbHost = this.targetHost;
			if(strDbHost == null)
				throw new Exception("Db Host cannot be null");
			if(strDbHost.length() == 0)
				throw new Exception("Db Host cannot be empty");
			strDbPort = this.portNo;
			if(strDbPort == null)
				throw new Exception("Db Port cannot be null");
			if(strDbPort.length() == 0)
				throw new Exception("Db Port cannot be empty");
			strOraSid = this.getValueForParam("INFO");
			if(strOraSid == null)
				throw new Exception("Oracle sid cannot be null");
			if(strOraSid.length() == 0)
				throw new Exception("Oracle sid cannot be empty");
			strUserName = this.getValueForParam("USER");
			if(strUserName == null)
				throw new Exception("User name cannot be null");
			if(strUserName.length() == 0)
				throw new Exception("User name cannot be empty");
			strPassword= this.getValueForParam("PASSWORD");
			if(strPassword == null)
				throw new Exception("Password connot be null");
			if(strPassword.length() == 0)
				throw new Exception("Password cannot be empty");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
    	}
    
	public void computeMeasures(Hashtable hashtable)
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;

		ArrayList result = null;
		int cnt = 1;

		String db_instance = "";
       
		try
		{
			con = ConnectionManager.getConnection(entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,debug);
			// A null connection returns without rows and without setting configError.
			if(con == null) {
				return;
			}
			st = con.createStatement();
			rs = st.executeQuery(strQuery);
		
			while(rs.next())
			{
				result = new ArrayList();
				// Column 1, the database name, becomes the row key, and columns 2 to 4 its values.
				db_instance = rs.getString(1);
				result.add(rs.getString(2));
				result.add(rs.getString(3));
				result.add(rs.getString(4));
				addNewMeasure(db_instance,result);
			}
		}
		catch(Exception e)
		{
			configError = true;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(rs != null)
					rs.close();
				if(st != null)
					st.close();
				if(con != null)
					con.close();
			}
			catch (Exception e)
			{
					e.printStackTrace();
			}

		}
	}

	public static void main(String args[])
	{
	}

}
