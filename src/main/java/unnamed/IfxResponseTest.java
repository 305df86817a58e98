/*
 * Runs a configured SQL query against a database through the Informix JDBC driver and reports
 * availability and response time. It also reports connection, query and row-count measures when
 * more than two measures are configured. The constructor reads the connection settings and the
 * query from test parameters. computeMeasures opens a new connection, times the connect and the
 * query, counts the rows, closes everything and passes one list to addNewMeasure. Connection
 * failures are kept as stack-trace text in ifxRespDDList, which IfxResponseTest_DD uploads as
 * detail lines and freeTest empties.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

public class IfxResponseTest extends GenericTest {

	private String instance;
    private String db;
    private String user;
    private String pwd;
    private String query   = "";
    /**
     * Both locales default to none when the parameter is absent, and the URL leaves out locale
     * settings only when both are none.
     */
    public String dblocale;
    public  String clientlocale="none";

    private String url 	   = "";
    public ArrayList ifxRespDDList = new ArrayList();

	public IfxResponseTest(String[] fieldNames){

		super(fieldNames);
		setMeasureCount(measureCount);
		System.out.println(measureCount);
		instance = getValueForParam("instance");
		db = getValueForParam("db");
		user = getValueForParam("user");
		pwd = getValueForParam("password");
		query=getValueForParam("query");
		dblocale =getValueForParam("dblocale");
		clientlocale=getValueForParam("clientlocale");

	       if(dblocale==null)
	    	   dblocale="none";
	       if (clientlocale==null)
	    	   clientlocale="none";

  }
	public void computeMeasures(Hashtable params){

		// A blank or missing query ends the run with no measures added at all.
		if(query==null||query.trim().length()==0)
			return;

		 Statement stmt = null;
	     ResultSet rs = null;
	     Connection con = null;
	     // -5.0 stays on any measure whose step was never reached, such as connect time and row
	     // count after a failed connection.
	     double succ_connection=-5.0,avail=0;
	     double response_time =-5.0,connectTime=-5.0;

	     double all_rows=-5.0, selQry=-5d,selqryExecutionTime=-5d;

		long connectionStartTime=0;

		try{
			connectionStartTime = System.currentTimeMillis();

			try{
				// If either locale differs from none, both are appended, so dblocale none with a
				// client locale set still puts DB_LOCALE=none in the URL.
				if ("none".equalsIgnoreCase(dblocale) && "none".equalsIgnoreCase(clientlocale) )
					url="jdbc:informix-sqli://"+targetHost+":"+portNo+"/"+db+":informixserver="+instance;
				else	 
					url="jdbc:informix-sqli://"+targetHost+":"+portNo+"/"+db+":informixserver="+instance+";DB_LOCALE="+dblocale+";CLIENT_LOCALE="+clientlocale;
				 System.out.println(url);

				 Class.forName("com.informix.jdbc.IfxDriver");
		         con = java.sql.DriverManager.getConnection(url,user,pwd);
		       	 succ_connection=100.0;
			}catch(Exception connErr){
				
				String stckTroce = EgInstallInfo.getStackTraceAsString(connErr);
				// The stack trace is stored rather than rethrown, so the run still reports
				// availability 0 and the detail test can upload the error text.
				ifxRespDDList.add(stckTroce);
				
				succ_connection = 0.0;
			}

			if(succ_connection==100.0)
				avail = 100.0;

			 //Get Data
		     try
		      {
		         if(con!=null)
		         {
		         		// The clock starts before the driver class is loaded, so connect time
		         		// includes driver loading as well as the login; for example, 400 ms gives
		         		// 0.4.
		         		connectTime= (System.currentTimeMillis()-connectionStartTime)/1000.0;
		         		try{
		         		stmt = con.createStatement();
		         		}catch(Exception ex){
		         		}

		         		long selQueryStartTime = System.currentTimeMillis();
		         		if(stmt!=null)
		         			rs = stmt.executeQuery(query);

		         		// rs stays null when the statement could not be created, and then the
		         		// query is reported as failed (0) with an execution time of -5.
		         		if(rs!=null)
		         		{
		         			all_rows=0.0;
	            		 	selQry =100.0;
		         			selqryExecutionTime=System.currentTimeMillis()- selQueryStartTime;
			         		selqryExecutionTime = selqryExecutionTime/1000.0 ;   //   SelQryExecutionTime should be in seconds

		         			try{
		         					while(rs.next())
               						{
               							all_rows++;
               						}
				         		}catch(Exception ex){
			         				all_rows =0.0;
			         			}
		         		}else{
		         			selQry =0.0; selqryExecutionTime=-5;
		         		}


		         		long connectionEndTime = System.currentTimeMillis();

		         		// Response time covers the connect, the query and reading every row,
		         		// measured from the same start as connect time.
		         		if(avail==100.0)
		         			response_time = ((connectionEndTime-connectionStartTime)/1000.0);
		         		 else
		         			response_time = -5.0 ;

		         }   //end of if(con!=null)

		      }catch(Exception ex){
		    	     
		    	  String errorStr = ex.toString();
		    	  logToErrorFile("INFO :", entity,"Exception occured in  targetHost " +targetHost+" Error::"+errorStr+ " reportingName :"+reportingName);
		    	  closeRs(rs);
		    	  closeStmt(stmt);
		    	  closeConn(con);
	             }

		}catch(Exception e){
	          e.printStackTrace();
	    }finally{
	    	closeRs(rs);
        	closeStmt(stmt);
        	closeConn(con);
	    }
		ArrayList dataList = new ArrayList();
		dataList.add(new Double(avail));   //Availability
		dataList.add(new Double(response_time));  //ResponseTime
		// The first two values are always sent, and the remaining five are sent in this order only
		// when more than two measures are configured.
		if(measureCount>2)
		{
			dataList.add(new Double(succ_connection));
        	dataList.add(new Double(connectTime));
        	dataList.add(new Double(selQry));
        	dataList.add(new Double(selqryExecutionTime));
        	dataList.add(new Double(all_rows));
		}
		System.out.println("MEasureList::"+dataList);
		addNewMeasure(dataList);

	}
	public void freeTest() {
	    ifxRespDDList = new ArrayList();
	}
    private void closeConn(Connection con)
    {
    	try{ con.close(); }catch(Exception ec){}
    	con =null;
    }

    private void closeRs(ResultSet rs)
    {
    	try{ rs.close(); }catch(Exception ec){}
    	rs  =null;
    }

    private void closeStmt(Statement st)
    {
    	try{ st.close(); }catch(Exception ecs){}
		st =null;
    }

    public static void main(String[] args){

    	IfxResponseTest test = new IfxResponseTest(args);
    	test.computeMeasures(new Hashtable());
    }
}
