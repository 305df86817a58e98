/*
 * Checks Oracle user accounts for password expiry and reports two measures: how many accounts have
 * already expired and how many expire within a configured number of days. The constructor reads
 * the connection and threshold parameters. Each computeMeasures call first finds the Data Guard
 * and version/multitenant state once, skips standbys that cannot be queried and CDB roots, then
 * queries dba_users. It refills the public expired_al and nearingExpiry_al lists, which a
 * companion detail class reads afterwards as flat triples.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class OraExpDateTest extends GenericTest 
{
	private String oraSid 				= "";
	private String username 				= "";
	private String password 			= "";
	private String noOfDays 			= "";
	/**
	 * Rebuilt on each successful query pass as flat triples of user name, formatted expiry date
	 * and days since expiry as a positive double string; nearingExpiry_al uses the same layout
	 * with the raw days-remaining string.
	 */
	public ArrayList expired_al			= null;
	public ArrayList nearingExpiry_al	= null;
	/**
	 * Set to -5 only when the test runs in passive mode.
	 */
	private long defValue 				= -1;
	private double NoOfDays_d 			= 0.0;
	private boolean isOracle12c			= false;
	private boolean isCDB 				= false;
	/**
	 * Throttles the CDB skip message so it is written on the first skipped call and then once
	 * every four calls.
	 */
	private int msgLogCounter			= 0;
	private boolean isMultitenantDb		= false;
	private boolean isDataguardEnabled 	= false;
	/**
	 * Stays true until the version detail lookup succeeds, so both the Data Guard check and the
	 * version lookup are retried on later calls.
	 */
	private boolean isInitCheckNeeded	= true;
	
  public OraExpDateTest(String args[]) 
  {
    super(args);
    // create storage for measures

    setMeasureCount(2);
    
    isDynamicInfoTest = true;
    // get parameters
    username           = getValueForParam("user");
    password           = getValueForParam("password");
	noOfDays			= getValueForParam("No_Of_days");
	oraSid         		= getValueForParam("info");
	
	// A value of "NULL" or "none" in any letter case is treated the same as a missing parameter
	// and becomes an empty string.
	if(oraSid == null || oraSid.equalsIgnoreCase("NULL") || oraSid.equalsIgnoreCase("none"))
	{
		oraSid 			= "";
	}
	
	if(username == null || username.equalsIgnoreCase("NULL") || username.equalsIgnoreCase("none"))
	{
		username 		= "";
	}
	
	if(password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none"))
	{
		password 		= "";
	}
	
	if(noOfDays == null || noOfDays.equalsIgnoreCase("NULL") || noOfDays.equalsIgnoreCase("none"))
	{
		noOfDays		= "";
	}
	
	setSid(oraSid);
	
    isNewDynamicInfoTest  = true;  // Test developed using new concept regarding Dynamic info combo
    if(isPassive)
		defValue = -5;
  }

  public void computeMeasures(Hashtable h) 
  {
	  if(isInitCheckNeeded)
	  {
		  isDataguardEnabled 	= ConnectionManager.checkDataguardAvailability(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password, this.debug, this.reportingName);
		  
		  ArrayList oraVerDetail_al = new ArrayList();
		  oraVerDetail_al 		= ConnectionManager.getOracleVersionDetail(this.reportingName +":"+ this.oraSid);

		  // The version detail must hold at least three entries: the major version as an Integer
		  // at index 0, the CDB flag string at 1 and the multitenant flag string at 2.
		  if(oraVerDetail_al != null && oraVerDetail_al.size() > 2)
		  {
		  	int majorVer = (Integer)oraVerDetail_al.get(0);
		  	String isCdbEnable = (String)oraVerDetail_al.get(1);

		  	if(isCdbEnable.equalsIgnoreCase("true"))
		  		isCDB 	= true;
		  	
		  	// The multitenant flag is read only for major version 12 or later, so older databases
		  	// always stay non-multitenant.
		  	if(majorVer >= 12)
		  	{
		  		isOracle12c = true;
		  		
		  		String isMultitenant = (String)oraVerDetail_al.get(2);
		  		if(isMultitenant.equalsIgnoreCase("true"))
		  			isMultitenantDb = true;
		  	}
		  	
		  	// Cleared only on this success branch. A failed lookup logs an error, leaves the flags
		  	// false and falls through to a plain connection.
		  	isInitCheckNeeded	= false;
		  }
		  else
		  {
			  logToErrorFile("Error  :", this.entity, "Failed to find the Oracle version detail for targetHost:"+this.targetHost +" reportingName :"+this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
		  }
	  }
	  
	  // With Data Guard on, the status list for "reportingName:sid" supplies the role at index 2
	  // and the state at index 3. A missing or empty status ends the call without measures.
	  if(isDataguardEnabled)
	  {
		  Hashtable ht			= ConnectionManager.getDataGuardStatus(this.entity, this.targetHost, this.portNo, this.oraSid, this.username, this.password, this.debug, this.reportingName);
		  
		  if(ht != null && ht.size()>0)
		  {
			  ArrayList dataguardStatus_al	= (ArrayList)ht.get(this.reportingName +":"+ this.oraSid);
			  
			  if(dataguardStatus_al != null && dataguardStatus_al.size()>0)
			  {
				  String role		= (String)dataguardStatus_al.get(2);
				  String status		= (String)dataguardStatus_al.get(3);
				  
				  // a mounted standby cannot be queried
				  if(!role.equalsIgnoreCase("PRIMARY") && status.equalsIgnoreCase("MOUNTED"))
					  return;
			  }
			  else
				  return;
		  }
		  else
			  return;
	  }
    Connection con		= null;
    Statement stmt 		= null; 
    ResultSet reader 	= null;
    String sql 			= "";
   
	try  
	{
		// A multitenant CDB root is skipped entirely. A multitenant PDB connects through the
		// service connection, and anything else uses the ordinary connection.
		if(isMultitenantDb)
		{
			if(isCDB)
			{
				// Trace: counter 0 logs, resets and becomes 1. Calls at 1, 2 and 3 stay silent and
				// climb to 4. At 4 it logs again, resets and becomes 1.
				if(msgLogCounter>3 || msgLogCounter==0)
				{
					logToErrorFile("INFO", "OraExpDateTest doesnot run for CDB : ", "targetHost:"+this.targetHost +" reportingName :"+this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
					msgLogCounter = 0;
				}
				
				msgLogCounter++;
				return;
			}
			else
			{
				con = ConnectionManager.getOraServiceConn( this.entity,this.targetHost,this.portNo,this.oraSid,this.username,this.password, this.debug);
			}
		}
		else
			con = ConnectionManager.getConnection( this.entity,this.targetHost,this.portNo,this.oraSid,this.username,this.password, this.debug);
		


      if(con == null )
      {
      		logToErrorFile("Error  :", this.entity, "Connection is null targetHost:"+this.targetHost +" reportingName :"+this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid);
      		
      		System.out.println("[OraExpDateTest] connection is null for:" +this.targetHost+" currentTime:"+new Date());
    		return;
       }
     
      
 	// day_remind is the truncated whole-day gap between expiry and now, so it is negative once the
 	// expiry has passed.
 	sql="select username, expiry_date , sysdate,trunc((expiry_date-sysdate)) day_remind from dba_users where expiry_date is not null";
     System.out.println("[OraExpDateTest] -------- Query ---------"+sql);
      
    	  try
    	  {
    		 stmt = con.createStatement(); 
    	  }
    	  catch(Exception e)
    	  {
    		  logToErrorFile("Error :", "OraExpDateTest Failed to Create Statement targetHost:"+this.targetHost +" reportingName :"+this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, e.toString());
    		  e.printStackTrace();
    		  return;
    	  }
      
      reader = stmt.executeQuery(sql);
      
      String username  = "";
      String expirydate = "";
      double remainingdate = -5;
      double remainingDateinDouble = -5;  
      int nearingExpCount=0;
      int expiredExpCount=0;
      // An empty No_Of_days value makes parseDouble throw. The outer catch then logs it, and no
      // measures are added for that call.
      NoOfDays_d = Double.parseDouble(noOfDays);
      // Fresh lists replace the previous run's data before any rows are read.
      expired_al = new ArrayList();
      nearingExpiry_al = new ArrayList();
      ArrayList measures = new ArrayList();
      String remainDateinString = "";
      
      while(reader!=null && reader.next())
      {
    	 	  username = reader.getString(1);
    		  expirydate = reader.getString(2);
    		  remainDateinString = reader.getString(4);
    		 
    		  if (remainDateinString != null && remainDateinString.length() > 0)	
    		  {
    			  remainingdate = Double.parseDouble(remainDateinString);
    		  }
    		 
    		  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    		  Date date = formatter.parse(expirydate, new ParsePosition(0) );
    		  String expDate = formatter.format(date);
    		  
    		  System.out.println("[OraExpDateTest]=========>date:"+remainingdate);
    		  System.out.println("[OraExpDateTest]=========>username:"+username);
    		  System.out.println("[OraExpDateTest]=========>expirydate:"+expDate);
    		  System.out.println("[OraExpDateTest]=========>remainingdate:"+remainDateinString);
    		  
    		  
    		  // Example: day_remind of -7 adds the user, the date and "7.0" to expired_al,
    		  // counting it as one expired account.
    		  if(remainingdate<0 )
    		  {
    			  expiredExpCount++;
    			  expired_al.add(username);
    			  expired_al.add(expDate);
    			
    			  if (remainDateinString != null && remainDateinString.length() > 0)	
      			  {
    				  remainingDateinDouble = Double.parseDouble(remainDateinString);
      			  }
    			  if (remainingDateinDouble < 0)
    			  {
    				  remainingDateinDouble= -remainingDateinDouble;
    			  }
 
    			  String expiredDate = String.valueOf(remainingDateinDouble);
				  expired_al.add(expiredDate);
    		  }
    		  
    		  // Example: with No_Of_days 10 and day_remind 3, the user is added with "3". A value
    		  // of 0 counts as nearing, not expired, because the expired check needs a strictly
    		  // negative value.
    		  if(remainingdate<=NoOfDays_d && remainingdate >= 0)
    		  {
    			  nearingExpCount++;
    			  nearingExpiry_al.add(username);
    			  nearingExpiry_al.add(expDate);
    			  nearingExpiry_al.add(remainDateinString);
    		  }
    		  
      }
    		  // Order matters: expired count first, then nearing count, matching the two measures
    		  // reserved in the constructor.
    		  measures.add(new Double(expiredExpCount));
    		  measures.add(new Double(nearingExpCount));
    		  System.out.println("[OraExpDateTest] ------------ measureList=========>"+measures);
      
      addNewMeasure(measures);
 
      
    if (reader != null)
		reader.close();
    
	if (stmt != null)
		stmt.close();
			
	if (con != null)
		con.close();
	
	
	} 
	catch (Exception e) 
	{
		logToErrorFile("Error :", "OraExpDateTest computeMeasures() targetHost:"+this.targetHost +" reportingName :"+this.reportingName + " Port :" + this.portNo + " SID :" + this.oraSid, e.toString());
		e.printStackTrace();
	}
	finally{
		// Runs after the normal closes too, so each resource may be closed a second time. Any
		// exception from those repeat closes is swallowed.
		try 
		{
			if (reader != null) 
			{
				try 
				{
					reader.close();
				} 
				catch (Exception e) 
				{
				}
			}
			if (stmt != null) 
			{
				try 
				{
					stmt.close();
				} 
				catch (Exception e) 
				{
				}
			}
			
			if (con != null) 
			{
				try 
				{
					con.close();
				} 
				catch (Exception e) 
				{
				}
			}
	  }
	  catch (Exception e) 
	  {
	      System.out.println("[OraExpDateTest] Could not connect to the database: "+e.getMessage());
	  }
	}
}
  
  /**
   * Resets both detail lists to empty.
   */
  public void freeTest()
  {
	  // initialize important variables
	expired_al		= new ArrayList();
	nearingExpiry_al= new ArrayList();
  }
  
  /**
   * Standalone runner: it repeats the measurement about once a second forever, and an exception
   * from one pass does not stop the loop.
   */
  public static void main(String args[])
  {
	  OraExpDateTest ort = new OraExpDateTest(args);
	  while(true)
	  {
		  try
		  {
			  ort.computeMeasures(new Hashtable());
			  Thread.sleep(1000);
		  }catch (Exception e) 
		  {
			  e.printStackTrace();
		  }
	  }
  }
  
}
