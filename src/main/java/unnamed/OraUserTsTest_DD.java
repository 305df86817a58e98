/*
 * Lists the accounts behind the OraUserTsTest count: each user other than SYS and SYSTEM whose
 * default or temporary tablespace is SYSTEM. Each row holds the user name, default tablespace and
 * temporary tablespace, joined by fieldSep. The class opens its own thin JDBC connection with the
 * test's SID, user and password, adds each row through addLine and then uploads.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

public class OraUserTsTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;
	public OraUserTsTest_DD(String targetDirectoryName)
	{
		super(targetDirectoryName);
	}

	public void System_TS_users_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest egTestObject)
	{
		System.out.println("OraUserTsTest_DD is called");

		OraUserTsTest obj = (OraUserTsTest)egTestObject;
		Connection sidConn = null;
		Statement sidStmt = null;
		ResultSet rs = null;

		try
		{
			// Loads the Oracle driver and connects with a URL of the form
			// jdbc:oracle:thin:@host:port:sid.
			Class.forName( "oracle.jdbc.driver.OracleDriver" );
			sidConn = DriverManager.getConnection( new String( "jdbc:oracle:thin:@" + targetHost + ":" + portNo + ":" + obj.oraSid ),obj.userName,obj.userPasswd );

			sidStmt = sidConn.createStatement();
			rs = sidStmt.executeQuery( "SELECT USERNAME,DEFAULT_TABLESPACE,TEMPORARY_TABLESPACE FROM DBA_USERS WHERE USERNAME NOT IN('SYS','SYSTEM') AND (DEFAULT_TABLESPACE='SYSTEM' OR TEMPORARY_TABLESPACE='SYSTEM')" );

			ArrayList list = new ArrayList();

			while( rs.next() )
			{
				String username = rs.getString( 1 );
				String defaultts = rs.getString( 2 );
				String temporaryts = rs.getString( 3 );

				list.add( username+fieldSep+defaultts+fieldSep+temporaryts );
			}// while loop ends
			rs.close();
			sidStmt.close();
			sidConn.close();

			int arrSize = list.size();
			String temp;
			// With no matching users, the method returns before uploading.
			if( arrSize == 0 )
			{
				return;
			}
			else
			{
				for( int i=0;i<arrSize;i++ )
				{
					temp = (String)list.get(i);
					addLine(temp);
				}
			}
		} // try ends
		catch( Exception e ){
			// Each resource is closed in its own try, so one failure does not stop the others from
			// closing. The method returns without uploading.
			try {
				if ( rs != null ){ rs.close();}
			} catch( Exception ex){}
			try {
				if ( sidStmt != null ) { sidStmt.close(); }
			} catch( Exception ex ) {}
			try {
				if( sidConn != null ) { sidConn.close(); }
			} catch ( Exception ex){}
			e.printStackTrace();
			logToErrorFile("Error","Exception while collecting measures");
			return;
		}
		try
		{
			// The upload result is stored but changes nothing here.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}
