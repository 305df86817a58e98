/*
 * Measures per-schema storage on a MySQL-protocol server by summing data_length, index_length and
 * data_free from information_schema.TABLES and converting the totals to MB. Each computeMeasures
 * call opens a connection and reports total, index and data size for every schema. It also reports
 * a growth rate against the size remembered in prevHash from the previous call, then closes
 * everything. Connection settings are fixed once in the constructor.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Class to  get the MySQL DataBase size in MB for each schema.
 */
public class MariaDbUsaTest extends GenericTest {
	
	private  String dbName 	       = "";
	private  String userName	   = "";
	private  String password 	   = "";
	private  String debugFlag 	   = "";

	private  String mysqlURL 	   = "";
	private Properties props       = null;
	/**
	 * Maps a schema name to its total MB from the previous poll. It is per instance, so growth is
	 * known only from the second poll of the same object.
	 */
	private Hashtable prevHash     = new Hashtable();


	/**
	 * Constructor
	 * @param args Arguments passed from the EGlite
	 */
	public MariaDbUsaTest( String[] args ) {
		super( args );
		setMeasureCount(measureCount);
		props = new Properties();
		
		// A parameter equal to null, "NULL" or "none" falls back to a default: Performance_schema
		// for the database and empty strings for the credentials.
		dbName	         =	getValueForParam( "database" );
		userName 	     = 	getValueForParam( "user" );
		password 	     = 	getValueForParam( "password" );
		
		
		if( dbName == null || dbName.equalsIgnoreCase("NULL") || dbName.equalsIgnoreCase("none") ) {
			dbName="Performance_schema";
		}
		if( userName== null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")) {
			userName="";
		}
		if( password== null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")) {
			password="";
		}
		// The URL is built once from targetHost and portNo, so later changes to those fields are
		// not picked up.
		mysqlURL="jdbc:mysql://" + targetHost +":"+ portNo + "/" + dbName + "?serverTimezone=UTC";
	
		props.setProperty("user",userName);
		props.setProperty("password",password);
	}
	

	//Connect to the Data base and fetch the statistics 
	@Override
	public void computeMeasures( Hashtable criticalTestInfo ) {
 		
		Connection dbConnection				= null;
		Statement stmt						= null;
		ResultSet rs						= null;
		ArrayList tempList				    = null;
		Hashtable dbSizeHash		        = new Hashtable();
		String query                        = "";
		double currDbSize			        = 0.0;
		double prevDbSize			        = 0.0;
		StringBuffer queryBuff				= new StringBuffer();

		// Columns come back as schema name, total MB (data plus index), free MB, index MB and data
		// MB. Dividing by 1024 twice turns bytes into MB, so 52428800 bytes gives 50.
		queryBuff.append("SELECT table_schema ");
		queryBuff.append("\"egsample\"");
		queryBuff.append(" ,sum( data_length + index_length ) / 1024 /1024 \"Data Base Size in MB\"");
		queryBuff.append(" ,sum( data_free )/ 1024 / 1024 \"Free Space in MB\",sum(index_length)/1024/1024,sum(data_length)/1024/1024 FROM information_schema.TABLES");
		queryBuff.append(" GROUP BY table_schema");

		System.out.println("query >>>>>"+queryBuff);
		query = queryBuff.toString();

		try{
			String driverName = "com.mysql.cj.jdbc.Driver";
			Class.forName(driverName);
			dbConnection = DriverManager.getConnection(mysqlURL,props);
		
			
			if (dbConnection == null) {
				logToErrorFile("ERROR", entity, "Connection Null for this targetHost :" + this.targetHost
						+ " reportingName :" + this.reportingName +" Port :" + this.portNo );
				return ;
			}
				// Create a Statement class to execute the SQL statement
			try
			{
				stmt = dbConnection.createStatement();
			}
			catch (Exception e)
			{
				logToErrorFile("ERROR:", entity + " Failed to Create Statement" + " targetHost :"
						+ this.targetHost + " reportingName :" + this.reportingName + " Port :" + portNo , (e.toString()));
				closeConn(dbConnection);
				e.printStackTrace();
				return ;
			}
			rs = stmt.executeQuery(query);		
			
			while(rs.next()){
				
				double diff =0.0;
				double currDBSize =0.0;
				
				String db_schema_name = rs.getString(1);
				String db_schema_size = rs.getString(2);
				String free_schema_Size = rs.getString(3);
				
				String index_schema_size = rs.getString(4); 
				
				String data_schema_size = rs.getString(5);
				
				currDbSize	= getDoubleValue(db_schema_size);     //CURRENT DB SIZE
				
				
				// Growth is measured per unit of timeSinceLastTest: 100 MB before, 130 MB now and
				// timeSinceLastTest 300 give 0.1. It is -5 on the first poll, for a schema not
				// seen before, or when the size shrank.
				if(this.timeSinceLastTest > 0.0){

					System.out.println(currDbSize+" [MariaDbUsaTest]====>currDbSize............"+currDbSize);
					if(prevHash != null && prevHash.size() > 0){
			
							if(prevHash.containsKey(db_schema_name)){    
								
							prevDbSize = ((Double)prevHash.get(db_schema_name)).doubleValue();
						
							if(prevDbSize < 0 || currDbSize < prevDbSize){
								diff = -5.0;
							}else{
								diff	= currDbSize-prevDbSize;
								diff	= diff / this.timeSinceLastTest;
							}
					
							}else{
							diff =-5.0;
							}
					}
				} else {
					diff = -5.0;
				}
				tempList 	= new ArrayList();
				// getDoubleValue turns a NULL sum into 0, so such a schema does not abort
				// the whole loop.
				tempList.add(new Double(currDbSize));		 // database size
				tempList.add(new Double(getDoubleValue(index_schema_size)));// index size
				tempList.add(new Double(getDoubleValue(data_schema_size)));// data size
				tempList.add(new Double(diff));		// Size Increase per Second
				
				System.out.println(db_schema_name+" [MariaDbUsaTest]====>tempList............"+tempList);
				addNewMeasure(db_schema_name, tempList);
				// Stored after reporting, so the next poll diffs against this one.
				prevHash.put(db_schema_name,new Double(currDbSize));
				currDbSize 	= 0.0;
			}
			closeRS(rs);
			closeST(stmt);
			closeConn(dbConnection);
					
		   }catch( Exception ex ) {
			String errorStr =  EgInstallInfo.getStackTraceAsString( ex );
			
			logToErrorFile("ERROR", entity, " Exception occurred in computeMeasures() "
					+ "for  targetHost :" + this.targetHost + "Port number :" +this.portNo + "Reporting Name :"
					+ this.reportingName + "Error :" + errorStr);
			ex.printStackTrace();
		   }
		   finally{
				// Closing again here covers the exception path; closing an already closed JDBC
				// object has no effect.
				try {
					closeRS(rs);
					closeST(stmt);
					closeConn(dbConnection);
				} catch(Exception e) {e.printStackTrace();}
			}
	}
		
//	Closes the ResultSet object
	void closeRS(ResultSet rs) {
		try {	if(rs != null) rs.close(); rs = null; } catch(Exception e) { rs=null; }
	}
	//	Closes the Statement object
	void closeST(Statement st) {
		try {	if(st != null) st.close(); st = null; } catch(Exception e) { st=null; }
	}
	//	Closes the Connection object
	void closeConn(Connection conn) {
		try {	if(conn != null) conn.close(); conn = null; } catch(Exception e) { conn=null; }
	}
	
	/**
	 * Returns 0 for null, empty, "none" or unparseable text, so a bad value reads as 0 instead of
	 * aborting the row.
	 */
	private double getDoubleValue(String str){
		double d = 0;
		if(str == null || str.length() ==0 || str.equalsIgnoreCase("none")){
			return 0;
		}
		try{
			d = Double.parseDouble( str );
		} catch(Exception e){
			d = 0;
		}
		return d;
	}	
	
	/**
	 * Runs a single poll with an empty criticalTestInfo table.
	 */
	public static void main(String[] args) {
		MariaDbUsaTest temp	=	new MariaDbUsaTest(args);
		Hashtable ss		= new Hashtable();
		temp.computeMeasures(ss);
	}
	
}
