/*
 * Counts the current sessions and the sessions listed as waiting, using the system tables
 * syssessions and sysseswts, and reports the two counts as measures. It also parses the ddrowcount
 * parameter into ifxSesDDRowCount, which IfxSessionTest_DD reads to cap how many rows its session
 * detail query returns.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxSessionTest extends GenericTest {

	 private  static final int i_measureCount = 2;
	 public String instance;
     public String user;
     public String pwd 	   = "";
     public String dblocale;
     public String clientlocale = "none";
     private	String ddRowCountStr ="";
     /**
      * Defaults to 100 when ddrowcount is absent, empty or not an integer; for example, "25" gives
      * 25 and "abc" gives 100.
      */
     public int  ifxSesDDRowCount =100;
     
     public IfxSessionTest(String[] fieldNames) {
		super(fieldNames);
				
		setMeasureCount(i_measureCount);
		instance = getValueForParam("instance");
		user = getValueForParam("user");
		pwd = getValueForParam("password");	
		dblocale=getValueForParam("dblocale");
		clientlocale=getValueForParam("clientlocale");
		ddRowCountStr =getValueForParam("ddrowcount");
		if(dblocale==null)
	    	   dblocale="none";
	       if (clientlocale==null)
	    	   clientlocale="none";
	}

	public void computeMeasures(Hashtable params) {
	
		//SQL STATEMENTS
		String query = "select count(sid) from syssessions";
		String query2 = "select count(sid) from sysseswts";
		Statement stmt = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        // -1.0 is reported for a count whose query failed or returned no row.
        double sessCount =-1.0, waitCnt=-1.0;
        
        InformixDbHelper ify=new InformixDbHelper(targetHost, portNo, instance, user, pwd, dblocale, clientlocale);
		Connection con = ify.getConnection();
		// Without a connection, the run returns before adding any measure.
		if (con == null) {
			logToErrorFile("ERROR", entity,"Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
			System.out.println("Informix database connection is null");
			return;
		}
		if (ddRowCountStr != null && ddRowCountStr.length() > 0)
		{
			try{
				ifxSesDDRowCount = Integer.parseInt(ddRowCountStr);
			}catch(Exception e){
				ifxSesDDRowCount = 100;
			}
		}else{
			ifxSesDDRowCount = 100;
		}
				 
        try{
        	try{
        		stmt = con.createStatement();
        	 }catch(Exception ex){
        		    logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :" + portNo,ex.toString());
				    ex.printStackTrace();
				    // A statement that cannot be created also ends the run without measures, after
				    // the connection is closed.
				    ify.closeConn(con);
				    return;
        	 }
        	 rs = stmt.executeQuery(query);
        	 // The first count is read before query2 runs because, under JDBC, executing the same
        	 // Statement again closes its previous ResultSet.
        	 if(rs.next()){
        		 sessCount = rs.getDouble(1);        		
        	 }
        	 
        	 rs2 = stmt.executeQuery(query2);
			 if(rs2.next()){
				waitCnt =rs2.getDouble(1);
			 }
			 
        }catch(Exception ex){
        		 logToErrorFile("Error  :", entity+" ComputeMeasures() exception while uploading targetHost:"+targetHost+" reportingName :"+reportingName+" Port :" + portNo,ex.toString());
        		 ex.printStackTrace();
        }finally{
        	 ify.closeRs(rs);
        	 ify.closeRs(rs2);        	
        	 ify.closeStmt(stmt);
        	 ify.closeConn(con);
        }
        
		ify.closeConn(con);
		ArrayList dataList = new ArrayList(i_measureCount);
		dataList.add(new Double(sessCount));
		dataList.add(new Double(waitCnt));
		addNewMeasure(dataList);
	}
}
