/*
 * Checks whether a HANA database accepts a JDBC connection and answers a query, and turns the
 * outcome into availability measures. The constructor fixes the credentials, the query and the URL
 * once; each computeMeasures call then connects, times the connect, runs the query, counts its
 * rows and passes 2 or 7 Doubles to addNewMeasure. Stack traces from failed connects are collected
 * in hanaConAvailDDList, which HanaConnAvailTest_DD reads for diagnosis and freeTest empties.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class HanaConnAvailTest extends GenericTest {
	private String userName ="";
	private String password ="";
	/**
	 * Public so HanaConnAvailTest_DD can read it; replaced with a fresh list at the start of every
	 * computeMeasures run, so it only holds failures from the latest attempt.
	 */
	public ArrayList hanaConAvailDDList = new ArrayList(); 
	
	private String query = ""; 
	private String hanaSQLDriver = ""; //Jdbc driver name
	private String hanaJdbcUrl = ""; //url to connect to HANA.
	private Properties hanaProps = null;
	
	public HanaConnAvailTest(String[] args) {
		super(args);
		System.out.println(entity + "Constructor started");

		setMeasureCount(measureCount);
		needAgentlessDD = true;

		hanaSQLDriver = "com.sap.db.jdbc.Driver";
		
        userName = getValueForParam("user");
        password = getValueForParam("password"); 
        query = getValueForParam("query");
        
        // A missing parameter or the words "NULL" or "none" in any case mean an empty value, which
        // is sent as-is in the connection properties.
        if (userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) 
        	userName = "";
        if (password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) 
        	password = "";
        // Without a usable query parameter the data check lists databases, so at least one row is
        // expected on a healthy server.
        if (query == null || query.equalsIgnoreCase("NULL") || query.equalsIgnoreCase("none")) 
        	query = "select database_name from m_database ";
        
        hanaProps = new Properties();
        
        targetHost = IPV6Helper.getValidIPAddress(targetHost);
        //jdbc:sap://<Host>:<Port>[/?<options>]
        hanaJdbcUrl = "jdbc:sap://" + targetHost + ":" + portNo +"?reconnect=false";
		
		hanaProps.put("user", userName);
		hanaProps.put("password", password);
		
		System.out.println(entity + " measurecount ==========> : "+measureCount);
		System.out.println(entity + "Constractor ended");
	}

	@Override
	public void computeMeasures(Hashtable labelTable) {		
		System.out.println(entity +("Compute Measures called"));
		
		Connection conn = null;
		// A value of -5 marks a measure that was not taken; on a failed connect the list ends up
		// as [0, -5, 0, -5, -5, -5, -5].
		long btime_R = 0,  etime_R = 0, rtime = 0, max_conn_life_time = 0L;
		double av_res_time = -5, connection_status = 0.0, available = -5.0, 
                   connect_time = -5, data_check = -5, v_data_check_time = -5;
		int nrows = -5;
		Statement stmt = null;
		ResultSet rs = null;
		
		hanaConAvailDDList = new ArrayList();
		ArrayList measureList = new ArrayList();		
		try {
			System.out.println(entity +" hanaSQLDriver::" + hanaSQLDriver);
			System.out.println(entity +" hanaJdbcUrl::" + hanaJdbcUrl);
			long startMeasureTime = System.currentTimeMillis();
			try {
				conn = null;
				// The driver is instantiated and called directly instead of through DriverManager;
				// by the JDBC contract connect returns null for a URL it does not accept, which
				// leaves conn null with no diagnosis line added.
				conn = ((Driver) Class.forName(hanaSQLDriver).newInstance()).connect(hanaJdbcUrl,hanaProps);
				
				
			} catch (Exception e) {
				String strTemp = EgInstallInfo.getStackTraceAsString(e);
				hanaConAvailDDList.add(strTemp);					
				System.out.println("hanaConAvailDDList :" + hanaConAvailDDList);
			}
			
			if (conn != null) {
                             // Seconds including driver loading, e.g. 1250 ms gives 1.25.
                             connect_time = (System.currentTimeMillis() - startMeasureTime) /1000.00;
                             connection_status = 100.0; available = 100.0;
                             double data_check_time=0;
                             // Statement or query failures are swallowed, so rs stays null and the
                             // else branch reports data_check 0.
                             try{ stmt = conn.createStatement(); } catch(Exception d) {stmt = null;}
                             btime_R = System.currentTimeMillis();
                             try{ if (stmt != null) rs = stmt.executeQuery(query); } catch(Exception q) {rs = null;}
                             if(rs!=null){
                                // Measures only the time until executeQuery returns, before any
                                // rows are read.
                                v_data_check_time = (System.currentTimeMillis()- btime_R) / 1000.00;
                                nrows = 0;
                                data_check=100.0;
                                try{
                                  while(rs.next()){
                                    nrows++;
                                  }
                                }catch(Exception e){nrows=0;}
                             } else { data_check=0.0; v_data_check_time=-5.0; }
                        }

			etime_R = System.currentTimeMillis();
			if (connection_status == 100.0) {
			     // Response time spans the whole attempt: connect, query and row iteration.
			     av_res_time = (etime_R - startMeasureTime) / 1000.00;
			}else {
			     available = 0.0;
			}

			measureList.add(new Double(connection_status));
			measureList.add(new Double(av_res_time));
			// The first two measures are always sent; the remaining five in this fixed order only
			// when more than two measures are configured.
			if(measureCount > 2) {
				measureList.add(new Double(available));
				measureList.add(new Double(connect_time));
				measureList.add(new Double(data_check));
				measureList.add(new Double(v_data_check_time));
				measureList.add(new Double(nrows));
			}
			
			System.out.println("[HanaConnAvailTest]====> measureList====>" + measureList);
			System.out.println("[HanaConnAvailTest]====> hanaConAvailDDList====>" + hanaConAvailDDList);
			addNewMeasure(measureList);
			
			closeRS(rs);
			closeStmt(stmt);
			closeConn(conn);

		}catch (Exception e) {
			logToErrorFile("Error :", entity, e.toString());
			System.out.println("Error " +e);
		}finally{
			closeRS(rs);
			closeStmt(stmt);
			closeConn(conn);
        }
		
	}
	private void closeConn(Connection conn) {
	    // Exceptions from close are swallowed so cleanup never throws into computeMeasures.
	    try{
	      if(conn!=null) conn.close(); conn = null;
	    }catch(Exception dd){}
	}
	void closeRS(ResultSet rs) {
        try{
         if(rs != null) rs.close(); rs = null;
        }catch(Exception ex) {  rs = null; }
    }
    void closeStmt(Statement st) {
        try{
         if(st != null) st.close(); st = null;
        }catch(Exception ex) { st = null; }
    }
	@Override
	public void freeTest() {
		hanaConAvailDDList = new ArrayList();
	}
    
   /**
    * Runs four checks 20 seconds apart; any exception, including an interrupted sleep, ends the
    * loop silently.
    */
   public static void main(String[] args){
	   HanaConnAvailTest hcConn = new HanaConnAvailTest(args);
	   Hashtable hash = new Hashtable();
	   try {
	    for(int i=0;i<4;i++){
		   hcConn.computeMeasures(hash);
                   Thread.sleep(20000);
		}
	   } catch(Exception e) {}
	}

}
