/*
 * Produces detail rows for the session test's two measures. Current_sessions_dd lists sessions
 * holding locks on sysdatabases rows, and Blocked_sessions_dd lists waiting sessions with their
 * wait reason, wait count and cumulative time. Each method opens its own connection with the
 * instance, user and password taken from the IfxSessionTest, adds one line per result row, closes
 * the JDBC objects and then uploads the lines. Both methods write the same eight-field layout and
 * fill the fields they lack with a dash, so rows from either method line up column by column.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class IfxSessionTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	

	public IfxSessionTest_DD(String emptyDDResult){
		super(emptyDDResult);
	}
	public void Current_sessions_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){

		Statement stmt = null;
        ResultSet rs = null;
        
        IfxSessionTest ifxSesTest = (IfxSessionTest) test;
        // This helper is built without the locale settings, unlike the one in
        // IfxSessionTest.computeMeasures.
        InformixDbHelper ify=new InformixDbHelper(targetHost, portNo, ifxSesTest.instance, ifxSesTest.user, ifxSesTest.pwd);
		Connection con = ify.getConnection();	
		// A missing connection or a failed statement ends the method without uploading anything.
		if ( con == null) {
			logToErrorFile("ERROR","IfxSessionTest_DD"," Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
			System.out.println("Informix database connection is null");
			return;
		}
		
		int ifxSesDDRowCount = ifxSesTest.ifxSesDDRowCount;
		
		// The row cap comes from the main test's ddrowcount setting, 100 by default, and results
		// are ordered by the fifth column, the connect time, newest first.
		String query = "SELECT FIRST "+ifxSesDDRowCount+" syslocks.owner sid,syssessions.username,sysdatabases.name database,"+
			  "syssessions.hostname,EXTEND (dbinfo('UTC_TO_DATETIME',connected), YEAR TO MINUTE) start_time "+
			  "FROM syslocks, sysdatabases , outer syssessions "+
			  "WHERE syslocks.tabname = 'sysdatabases' "+
			  "AND syslocks.rowidlk = sysdatabases.rowid "+
			  "AND syslocks.owner = syssessions.sid "+
			  "ORDER BY 5 DESC";	
				 
        try{
        	try{
        		stmt = con.createStatement();
        	 }catch(Exception ex){
        		    logToErrorFile("ERROR:", "IfxSessionTest_DD Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :" + portNo,ex.toString());
				    ex.printStackTrace();
				    ify.closeConn(con);
				    return;
        	 }
        	 rs = stmt.executeQuery(query);
        	 while (rs.next())
        	 {        	 		 
        		String sid = rs.getString(1);
        		String user = rs.getString(2);
        		String db =  rs.getString(3);
        		String host = rs.getString(4);
        		String connected = rs.getString(5);
        		
        		// The fields are sid, user, database, host and connect time, then three dashes in
        		// place of reason, wait count and cumulative time. Because syssessions is an outer
        		// join, a missing user or host is written as the text null.
        		addLine(sid+fieldSep+user+fieldSep+db+fieldSep+host+fieldSep+connected+fieldSep+"-"+fieldSep+"-"+fieldSep+"-");
        	 }
        	 	        	 
        }catch(Exception ex){
        	logToErrorFile("ERROR:","IfxSessionTest_DD exception occured in targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
        	ex.printStackTrace();
        	ify.closeRs(rs);        	
        	ify.closeStmt(stmt);
        	ify.closeConn(con);
        }finally{
        	 ify.closeRs(rs);        	
        	 ify.closeStmt(stmt);
        	 ify.closeConn(con);
            
        }
//        upload the result of the DD
        try{	
	        // The upload runs even when the query failed, so it sends whatever lines were added
	        // before the error.
	        uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);  
	      }
		catch(Exception e){
			e.printStackTrace();		
			logToErrorFile("Error", "Exception while uploading");
		}
	}
	
	public void Blocked_sessions_dd(String methodName, String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		
		// Waits are joined to their sessions and ordered by cumulative time, highest first, and no
		// row cap is applied here.
		String query = "SELECT A.sid,username,reason,numwaits,cumtime FROM sysseswts A,syssessions B WHERE A.sid=B.sid ORDER BY cumtime DESC";
			
		Statement stmt = null;
        ResultSet rs = null;
        
        IfxSessionTest ifxSesTest = (IfxSessionTest) test;
        InformixDbHelper ify=new InformixDbHelper(targetHost, portNo, ifxSesTest.instance, ifxSesTest.user, ifxSesTest.pwd);
		Connection con = ify.getConnection();	
		if ( con == null) {
			logToErrorFile("ERROR","IfxSessionTest_DD"," Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
			System.out.println("Informix database connection is null");
			return;
		}
				 
        try{
        	try{
        		stmt = con.createStatement();
        	 }catch(Exception ex){
        		    logToErrorFile("ERROR:", "IfxSessionTest_DD Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :" + portNo,ex.toString());
				    ex.printStackTrace();
				    ify.closeConn(con);
				    return;
        	 }
        	 rs = stmt.executeQuery(query);
        	 while (rs.next())
        	 {        	 		 
        		String sid = rs.getString(1);
        		String user = rs.getString(2);
        		String reason =  rs.getString(3);
        		String numWaits = rs.getString(4);
        		// Integer division drops the remainder, so 2500000 becomes 2.
        		long cumTime = rs.getLong(5);
        		cumTime =cumTime/1000000;
        		// Database, host and connect time are dashes here so that reason, wait count and
        		// time fill the last three fields.
        		addLine(sid+fieldSep+user+fieldSep+"-"+fieldSep+"-"+fieldSep+"-"+fieldSep+reason+fieldSep+numWaits+fieldSep+cumTime);
        	 }
        	 
        }catch(Exception ex){
        	logToErrorFile("ERROR:","IfxSessionTest_DD exception occured in targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
        	ex.printStackTrace();        	
        	ify.closeRs(rs);        	
        	ify.closeStmt(stmt);
        	ify.closeConn(con); 
        }finally{
        	 ify.closeRs(rs);        	
        	 ify.closeStmt(stmt);
        	 ify.closeConn(con);            
        }
//        upload the result of the DD
        try{	
	        uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);  
	      }
		catch(Exception e){
			e.printStackTrace();		
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
