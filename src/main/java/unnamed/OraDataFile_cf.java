/*
 * Reports configuration details for each Oracle datafile, one row per file name from
 * DBA_DATA_FILES. The constructor builds connection settings from the target host, port and the
 * "info" SID. computeMeasures reads every file row and adds the tablespace name, the literal "-"
 * and the maximum size, in that order. Any exception sets configError, and the result set,
 * statement and connection are closed in finally.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraDataFile_cf extends OraServerBase
{
    String strDriver;
    String strDbHost;
    String strDbPort;
    String strOraSid;
    String strUserName;
    String strPassword;
    String strUrl;
    String strQuery;

	private int measureCount = 4;

    public OraDataFile_cf(String args[])
    {
        super(args);
        
        setMeasureCount(measureCount);

        strDbHost = targetHost;
        strDbPort = portNo;
	strOraSid = getValueForParam("info");
	strUserName = getValueForParam("user");
	strPassword = getValueForParam("password");

        strDriver = "oracle.jdbc.driver.OracleDriver";
	strUrl = "jdbc:oracle:thin:@" + strDbHost + ":" + strDbPort + ":"  + strOraSid;
	// Dividing BYTES and MAXBYTES by 1024 gives sizes in kilobytes.
	strQuery = "SELECT FILE_NAME,TABLESPACE_NAME,BYTES/1024,MAXBYTES/1024 FROM DBA_DATA_FILES";
	
	setConfigInfoTestFlag(true);
	setSid(strOraSid);
    }

    public void computeMeasures(Hashtable hashtable)
    {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        ResultSetMetaData rsmd = null;

	try
	{
		con = ConnectionManager.getConnection(entity,strDbHost,strDbPort,strOraSid,strUserName,strPassword,debug);
		// A null connection returns without rows and without setting configError.
		if(con == null) {
			return;
		}
		st = con.createStatement();
		rs = st.executeQuery(strQuery);

		rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount();
		String file_name = null;
		
		while(rs.next())
                {
			ArrayList values = new ArrayList();
			file_name = rs.getString("FILE_NAME");
			values.add(checkNull(rs.getString("TABLESPACE_NAME"), null));
			values.add("-");
			values.add(checkNull(rs.getString("MAXBYTES/1024"), null));
			addNewMeasure(file_name, values);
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
        Hashtable hashtable = new Hashtable();
        OraDataFile_cf dbinfo = new OraDataFile_cf(args);
        dbinfo.computeMeasures(hashtable);

    }
}
