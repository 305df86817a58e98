package unnamed;

import com.sybase.jdbcx.SybConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

public class SybResponseTest extends GenericTest {
        
	private String driver       = "com.sybase.jdbc4.jdbc.SybDriver"; 
	String          user        ="";
	String          password    ="";
	String          query       ="select * from sysobjects";                
	String          index       ="";
	private int     availability=0;
	private double  responseTime=-5; 
	public  double  dbConnAvailable=-5;
	public  double  dbConResTime=-5;
	public  int     qryProAvailable=-5;
	public  double  qryExecTime=-5;
	public  int     noOfRecords=-5;
	private boolean isFirstTime = true;    //Effects when doing charset probing
	private String defaultCharSet = "iso_1";
	public ArrayList sybRespDDList = new ArrayList();
	private String charSet="";
	private String encryptPassword="false"; 
	private boolean isCharsetProcNeeded = false;
	private String sybBelow15="";
	private boolean isSybBelow15=false;
	
	public SybResponseTest(String [] args) {
		
		super(args);
		setMeasureCount(measureCount);
	
		user		   = getValueForParam("user");    
		password 	   = getValueForParam("password");
		charSet		   = getValueForParam("charset");
		encryptPassword= getValueForParam("encrypt_password"); 
		sybBelow15	   =getValueForParam("Driver_compatibility");
		
		// By Default the driver compatibility is ASE15 and above
		if(sybBelow15==null || sybBelow15.trim().length()==0)		
		{
			isSybBelow15 = false;
		}
		else if(sybBelow15.equalsIgnoreCase("true") || sybBelow15.equalsIgnoreCase("yes"))
		{
			isSybBelow15 = true;
		} else{ // for all other strings
			isSybBelow15 = false;
			}
			
		
		// When the above flag is set the driver is intialsed as per the driver compatibility 
		if(isSybBelow15)
		{	
			// Test on Sybase12
			driver = "com.sybase.jdbc2.jdbc.SybDriver";
			// The below-15 path always uses the default charset and never probes or encrypts the
			// password.
			charSet=defaultCharSet;				
		}
		else
		{	
			// If charSet is specified as NULL or not specified then it probe database to find the charset.
			if (charSet==null || charSet.trim().length()==0 || charSet.equalsIgnoreCase("NULL") || charSet.equalsIgnoreCase("none"))
			{
				charSet=defaultCharSet;
				isCharsetProcNeeded =true;
			} 
			
			// By default it does not use encryption for password, However if specified it uses encryption to carry out operation
			if(encryptPassword!=null && (encryptPassword.trim().equalsIgnoreCase("y") || encryptPassword.trim().equalsIgnoreCase("yes") || encryptPassword.trim().equalsIgnoreCase("true")))
			{
				encryptPassword = "true";
			}
			else
			{
				encryptPassword = "false";
			}
		}	
	}
	
		public static void main(String[] args) {
		
		System.out.println("Starting test ........");
		SybResponseTest sybResponse    = new SybResponseTest(args);
		for(int ctr=0 ; ctr < 20 ; ctr++){
			sybResponse.computeMeasures(new Hashtable());
			try {
				Thread.sleep(1500);
			} catch (Exception ex) {}
		}		
	}
	
	@Override
	public void computeMeasures(Hashtable argSettings) 
	{		
		// Charset probing happens at most once successfully; an empty probe result leaves
		// isFirstTime true so it is retried next run.
		if(isCharsetProcNeeded && isFirstTime)
		{
			String tempCharSet = SybDbStats.getCharSetName(targetHost,portNo,user,password,charSet,encryptPassword,driver,isSybBelow15);
	  		System.out.println(" charSetName :"+tempCharSet);	  		
	  		if(tempCharSet==null || tempCharSet.length()<=0){
				isFirstTime=true;
				return;
			}
	  		charSet=tempCharSet;
	  		isFirstTime = false;
		}
  	    
		Statement stmt = null;
		Connection con = null;
		ResultSet rs = null;

		// Initialising the values to 0 or -5 at the beginning of it's run
		availability   =0;  
		responseTime   =-5;
		dbConnAvailable=-5;
		dbConResTime   =-5;
		qryProAvailable=-5;
		qryExecTime    =-5;
		noOfRecords    =-5;
		
		try 
		{
			
			// To find availability and response time  
			try    
			{
				if(isSybBelow15)
				{ // Sybase Server is below ASE15.0
				  con = getConnection(targetHost,portNo,user,password,charSet,driver);
				  					
				}
				else
				{					
					//To Register the driver
					Class.forName(driver);
					Properties props=new Properties();
					props.put("user",user);
					props.put("password",password);		
					props.put("charset",charSet);
					// -5 marks a measure as not computed, distinct from 0 meaning unavailable.
					props.put("IS_CLOSED_TEST", "INTERNAL");
					props.put("ENCRYPT_PASSWORD", encryptPassword);					
					index =siteName+siteAndInfoSeparator+infoFieldSeparator;					
					System.currentTimeMillis();
					con = DriverManager.getConnection("jdbc:sybase:Tds:"+targetHost+":"+portNo,props);																			
				}
			}
			catch(Exception e)
			{
				// Exception while connecting to the DB then availablity and response time is Zero Percent.
				dbConnAvailable=0;
				dbConResTime=-5;
				closeConn(con);								
				String stackTrace = EgInstallInfo.getStackTraceAsString(e);
				sybRespDDList.add(stackTrace);			
				System.out.println("sybRespDDList :"+sybRespDDList);
			}
			
			//If con is not null then connection is available
			if(con != null)
			{
				dbConnAvailable=100.0;
				availability=100;
				qryProAvailable=0;
				// Measured from startTime, so the connection time covers the charset probe as well
				// as the connect itself.
				dbConResTime=(System.currentTimeMillis()-startTime)/1000.0;				
				long startQryTime = System.currentTimeMillis();   
                try{
                	stmt = con.createStatement();
                }
                catch(Exception ex){
                	ex.printStackTrace();
                }
				// A failed createStatement is only printed; with stmt null, rs stays null and the
				// query is reported as unavailable.
				if (stmt != null)
					rs = stmt.executeQuery(query);
				// If query execution success then ResultSet should not be null
				if (rs != null) {
					noOfRecords=0;
					qryProAvailable=100;
					qryExecTime=(System.currentTimeMillis()-startQryTime)/1000.0;
					
					// getting number of records returned with sysobjects table					
					try {
						 // The row count is the number of rows in sysobjects; an error part way
						 // through reports 0, not a partial count.
						 while(rs.next())
						 { 							
						  ++noOfRecords;
						 }
					}
					catch (Exception e) {
						noOfRecords=0;
					}
				}
				else
				{
					qryProAvailable=0;
					qryExecTime=-5;
				}
			}
			
		// Closing the connections
			try{
				closeRs(rs);
				closeStmt(stmt);
				closeConn(con);
			}
			catch(Exception e){
			}
			
			long endTime = System.currentTimeMillis();
			// calculating response time in seconds
			if(availability==100)
				responseTime=(endTime-startTime)/1000.0;			
			else
				responseTime=-5;
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(availability));
			measureList.add(new Double(responseTime));		
			// Measure order is positional: availability and response time always, then the five
			// detail measures only when more than two are configured.
			if(measureCount>2)
			{
				measureList.add(new Double(dbConnAvailable));
				measureList.add(new Double(dbConResTime));
				measureList.add(new Double(qryProAvailable));
				measureList.add(new Double(qryExecTime));
				measureList.add(new Double(noOfRecords));
			}
			addNewMeasure(measureList);		
		}	
		catch (Exception ce) {
			ce.printStackTrace();
			if(rs!=null){
				try{
				 rs.close();
				}
				catch (Exception e) {
				}
			}
			if (stmt != null) {
				try { 
					stmt.close();
				} 
				catch (Exception e1) {
					
				}
			}
			if (con != null) {
				try { 
					con.close();
				} 
				catch (Exception e1) {
					
				}
			}
			
			// On an exception the response time falls back to the connection time, which is -5 if
			// no connection was made.
			responseTime=dbConResTime;
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(availability));
			measureList.add(new Double(responseTime));
			if(measureCount>2)    // Set default values for measures in case of exception
			{
				measureList.add(new Double(dbConnAvailable));
				measureList.add(new Double(dbConResTime));
				measureList.add(new Double(qryProAvailable));
				measureList.add(new Double(qryExecTime));				
				measureList.add(new Double(noOfRecords));
			}
			addNewMeasure(measureList);
			
				String stackTrace = EgInstallInfo.getStackTraceAsString(ce);
				sybRespDDList.add(stackTrace);			
			errorMsg = new String("Exception "+ ce.toString()+" while" +	
				"executing SybResponseTest for target: " + targetHost);
		} 
		finally {
			//Closing the connection at the END.
			closeRs(rs);
			closeStmt(stmt);
			closeConn(con);
		}
	}    
	 
	private void closeRs(ResultSet rs1){
		if(rs1!=null){
			try{
				rs1.close();
				// Setting the parameter to null affects only the local copy, not the caller's
				// variable.
				rs1=null;
			}
			catch(Exception e){
						
			}
		}		
	}
	
	private void closeStmt(Statement s1){
		if(s1!=null){
			try{
				s1.close();
				s1=null;	
			}
			catch(Exception e){
				e.printStackTrace();
			}
		catch(Throwable tw){
			tw.printStackTrace();
		}
		}		
	}
	
	private void closeConn(Connection con1){
		if(con1!=null){
			try{
				con1.close();
				con1=null;
			}
			catch(Exception e){
				e.printStackTrace();
			}
			catch(Throwable tw){
				tw.printStackTrace();
			}
		}		
	}
	
	//Free the variables before the start of next test   
	@Override
	public void freeTest(){
		// Clears the stack traces collected during the run so the next run's detail list starts
		// empty.
		sybRespDDList = new ArrayList();
	}
	
	/**
	 * Returns null on any failure after recording the stack trace, so the caller's null check
	 * decides availability.
	 */
	private SybConnection getConnection(String host, String portnum, String user, String password,String charSet1,String tmpDriver){
		SybConnection con1	=	null;
		try{
			Class.forName(tmpDriver);
			String baseUrl = "jdbc:sybase:Tds:";
			String url = baseUrl + host + ":" + portnum;        
			Properties props=new Properties();
			props.put("user",user);
			props.put("password",password);			
			props.put("IS_CLOSED_TEST", "INTERNAL");
			props.put("charset", charSet1);
			con1=(SybConnection)DriverManager.getConnection(url, props);
			// Auto-commit is turned off only on this below-15 path; the query is read-only, so
			// nothing is left to commit.
			con1.setAutoCommit(false);
		}
		catch(Exception ex){			
			// Exception while connecting to the DB then availablity and response time is Zero Percent.
			dbConnAvailable=0;
			dbConResTime=-5;						
			String stackTrace = EgInstallInfo.getStackTraceAsString(ex);
			sybRespDDList.add(stackTrace);
			System.out.println("sybRespDDList :"+sybRespDDList);
			logToErrorFile("Error :","Exception while Connection ",ex.toString());
			ex.printStackTrace();
			con1 = null;
		}
		return con1;
	}	
}
