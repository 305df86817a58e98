/*
 * Lists the control files of an Oracle database as configuration measures. The constructor reads
 * the target host, port, SID and credentials from the test parameters. computeMeasures then
 * connects with them, runs the control-file query, and adds one measure per file. The constructor
 * must run first, because computeMeasures relies on the fields it fills.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Name : OraControlFiles_cf
 * Description : Retrieves the information about the control files on this oracle server.
 */
public class OraControlFiles_cf extends GenericTest {

	String strQuery = "select name from v$controlfile";
	String strDriver = "oracle.jdbc.driver.OracleDriver";

	String strDbHost;
	String strDbPort;
	String strOraSid;
	String strUserName;
	String strPassword;

	public OraControlFiles_cf(String[] args) {
		super(args);
		setMeasureCount(2);
		setConfigInfoTestFlag(true);
		// The SID read here under "info" goes to setSid. It is read again below under "Info", and
		// that second value is the one used to connect.
		strOraSid			= getValueForParam("info");		
		setSid(strOraSid);

		try {
			strDbHost = targetHost;
			if (strDbHost == null)
				throw new Exception ("Db Host cannot be null");			
			if (strDbHost.length() == 0)
				throw new Exception ("Db Host cannot be empty");
				
			strDbPort = portNo;
			if (strDbPort == null)
				throw new Exception ("Db Port cannot be null");			
			if (strDbPort.length() == 0)
				throw new Exception ("Db Port cannot be empty");
			
			strOraSid			= getValueForParam("Info");	
			if (strOraSid == null)
				throw new Exception ("Oracle sid cannot be null");			
			if (strOraSid.length() == 0)
				throw new Exception ("Oracle sid cannot be empty");
				
			strUserName			= getValueForParam("USER");				
			if (strUserName == null)
				throw new Exception ("User name cannot be null");			
			if (strUserName.length() == 0)
				throw new Exception ("User name cannot be empty");

			strPassword			= getValueForParam("PASSWORD");
			if (strPassword == null)
				throw new Exception ("Password connot be null");			
			if (strPassword.length() == 0)
				throw new Exception ("Password cannot be empty");				
		}
		catch (Exception e) {
			// A failed check is only printed, so construction still completes and the fields after
			// the failing one stay unset.
			e.printStackTrace();
		}
	}

	public void computeMeasures(Hashtable ht) 
	{
		Connection con = null;
		Statement st = null;
		ResultSet rs = null;

		try {

			con = ConnectionManager.getConnection(entity, strDbHost, strDbPort, strOraSid, strUserName, strPassword,debug);
			// Without a connection the pass ends without adding measures or setting configError.
			if (con == null)
				return;

			st = con.createStatement();
			rs = st.executeQuery(strQuery);
			int count = 1;
			String key = null;
			// The path is split on its last '/' or '\' separator, whichever the server uses.
			// A control file path with neither separator is skipped.
			while (rs.next()) {
				ArrayList val = new ArrayList();
				String str = rs.getString(1);
				// For example, "/u01/oradata/control01.ctl" gives ind 12 and the key
				// "control01.ctl".
				int ind  = Math.max(str.lastIndexOf('/'), str.lastIndexOf('\\'));
				if(ind < 0)
					continue;
				// the file name is the measure key, the full path its value
				key = str.substring(ind+1);
				val.add(str);
				addNewMeasure(key,val);
			}
		}
		catch (Exception se) {
			// Any exception while connecting, querying or reading rows sets configError.
			configError = true;
			se.printStackTrace();			
		}
		finally {
			try {
				// Closed in the reverse order of opening. Each one is null only if its step was
				// never reached.
				if (rs != null) rs.close();
				if (st != null) st.close();
				if (con != null) con.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void main(String args[]) {
		// Runs a single pass with an empty table, which computeMeasures does not read.
		OraControlFiles_cf controlFiles_cf = new OraControlFiles_cf(args);
		Hashtable hash = new Hashtable();
		controlFiles_cf.computeMeasures(hash);
	}

}
