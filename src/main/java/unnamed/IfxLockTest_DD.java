/*
 * Builds detail rows for the lock measures. Each method runs one join query and adds one line per
 * row with addLine, using four fieldSep-separated fields: session id, user name, database name and
 * a count. It then passes the collected lines to uploadResults. Connection settings come from the
 * IfxLockTest passed in as test, so that argument must be an IfxLockTest or the cast fails. If the
 * connection is null or the statement cannot be created, the method returns before uploading
 * anything.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class IfxLockTest_DD extends EgTest_DD
{
    /**
     * Holds the result of the most recent uploadResults call from either method. It is false until
     * the first upload.
     */
    boolean uploadStatus = false;

    public IfxLockTest_DD(String arg)
    {
	super(arg);
    }


    /**
     * Lists up to ten sessions that hold locks, ordered by lock count with the largest first.
     */
    public void Lock_requests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
	// Lock rows whose tabname is sysdatabases are joined to sysdatabases through rowidlk to get
	// the database name. The lock owner is joined to syssessions for the user name and to
	// syssesprof for the per-session count.
	String query = "SELECT FIRST 10 sl.owner sid,ss.username,sd.name database,sp.locksheld FROM syslocks" +
                " sl, sysdatabases sd,syssessions ss, syssesprof sp WHERE sp.locksheld>0 AND" +
                " sl.tabname = 'sysdatabases' AND sl.rowidlk = sd.rowid AND sl.owner = ss.sid" +
                " AND ss.sid = sp.sid ORDER BY 4 DESC";
	
	Statement stmt = null;
	ResultSet rst = null;

	IfxLockTest iLT = (IfxLockTest)test;

        // This helper is built without locale arguments, unlike in IfxLockTest.
        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo, iLT.instance, iLT.user, iLT.pwd);
        Connection conn = dbHelper.getConnection();

        if (conn==null)
        {

            logToErrorFile("ERROR", "IfxLockTest_DD",  "Connection Null for this targetHost "  + targetHost + " reportingName :"+reportingName + " Port number "+portNo  );
            System.out.println("Informix database connection is null");
            // Returns without calling uploadResults, so no detail lines are sent for this run.
            return;
        }

        try
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            logToErrorFile("ERROR:", "IfxLockTest_DD" + " Failed to Create Statement targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
	    dbHelper.closeConn(conn);
            return;
        }


        try
        {

            rst = stmt.executeQuery(query);

            while(rst.next())
            {
                String sid = rst.getString(1);
                String username = rst.getString(2);
                String database = rst.getString(3);
                // All four columns are read as strings. A null column is written as "null" by the
                // string concatenation.
                String locks = rst.getString(4);
                addLine(sid+fieldSep+username+fieldSep+database+fieldSep+locks);
            }

        }
        catch (Exception e)
        {
            logToErrorFile("ERROR:", "IfxLockTest_DD"  + " exception occured in targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
        	dbHelper.closeRs(rst);
        	dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
        }
        finally
        {
        	dbHelper.closeRs(rst);
        	dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
        }

        try
        {
            // The upload runs after the resources are closed, even when the query threw an
            // exception. In that case it sends whatever lines were added before the failure, which
            // may be none.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }


    }



    /**
     * Follows the same steps as Lock_requests_dd, but lists every session with a deadlock count
     * above zero, in ascending order, with no row limit.
     */
    public void Deadlocks_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,
    String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
	String query = "SELECT sl.owner sid,ss.username,sd.name database,sp.deadlks FROM syslocks" +
                " sl, sysdatabases sd,syssessions ss, syssesprof sp WHERE sp.deadlks>0 AND" +
                " sl.tabname = 'sysdatabases' AND sl.rowidlk = sd.rowid AND sl.owner = ss.sid" +
                " AND ss.sid = sp.sid ORDER BY 4";

	Statement stmt = null;
	ResultSet rst = null;

	IfxLockTest iLT = (IfxLockTest)test;
        InformixDbHelper dbHelper = new InformixDbHelper(targetHost, portNo, iLT.instance, iLT.user, iLT.pwd);
        Connection conn = dbHelper.getConnection();

        if (conn==null)
        {

            logToErrorFile("ERROR", "IfxLockTest_DD",  "Connection Null for this targetHost "  + targetHost + " reportingName :"+reportingName + " Port number "+portNo  );
            System.out.println("Informix database connection is null");
            return;
        }

        try
        {
            stmt = conn.createStatement();
        }
        catch (Exception e)
        {
            logToErrorFile("ERROR:", "IfxLockTest_DD" + " Failed to Create Statement targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
        	dbHelper.closeConn(conn);
            return;
        }

        try
        {

	rst = stmt.executeQuery(query);

	while(rst.next())
	{
            String sid      = rst.getString(1);
            String username = rst.getString(2);
            String database = rst.getString(3);
            // In this method the fourth column is the deadlks count, even though the variable is
            // named locks.
            String locks    = rst.getString(4);
            addLine(sid+fieldSep+username+fieldSep+database+fieldSep+locks);
	}

        }
        catch (Exception e)
        {
            logToErrorFile("ERROR:", "IfxLockTest_DD"  + " exception occured in targetHost :"+targetHost + " reportingName :"+reportingName + " Port :"+portNo, e.toString());
            e.printStackTrace();
        	dbHelper.closeRs(rst);
        	dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
        }
        finally
        {
        	dbHelper.closeRs(rst);
        	dbHelper.closeStmt(stmt);
	        dbHelper.closeConn(conn);
        }

        try
        {
            uploadStatus =  uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logToErrorFile("Error","Exception while uploading");
        }


    }



}
