/*
 * Collects per-instance metrics for an Oracle cluster database: whether each instance's
 * interconnect address is public, the change in cumulative logons since the previous run, and the
 * current and percentage use of processes and sessions. The constructor reads the connection
 * parameters once. Each computeMeasures call opens a connection and runs up to three queries
 * against the gv$ views. It merges their rows into per-instance lists keyed by 'DB0' plus the
 * instance id, and passes each list to addNewMeasure. Two fields carry state between calls:
 * prevLoginCount holds the last logon totals used for the delta, and prevInfoList holds the keys
 * reported last time, so a missing connection can emit -1 rows for the same instances.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraClstrIntrConTest extends  GenericTest
 {

      public String username="";

      public String password="";

      public String oraSid="";
      /**
       * False when no usable service name was given; passed to the connection manager together
       * with serviceName.
       */
      private boolean service=true;
      /**
       * When true, rows are reported under the bare instance key instead of the instance_ip label.
       */
      private boolean hideIp=false;
      private String serviceName="";      
      private String hide_ip="";      
	  /**
	   * Maps an instance key to a one-element list holding that instance's logons-cumulative total
	   * from the previous call.
	   */
	  public Hashtable prevLoginCount=new Hashtable();
	  /**
	   * Value put into every measure slot when a run cannot produce data for a key.
	   */
	  private static final double DEFAULT_MINUS_ONE=-1.0;
	  /**
	   * Keys reported by the last run; when the connection comes back null, one row of -1 values
	   * is added for each key here.
	   */
	  private ArrayList prevInfoList=new ArrayList();

     public OraClstrIntrConTest(String[] arr)
       {
           super(arr);
           setMeasureCount(measureCount);
           username  =  getValueForParam("username");
           // Falls back to the "user" parameter when "username" is absent.
           if(username==null){
           	username  =  getValueForParam("user");
           }
           password  =  getValueForParam("password");
           oraSid    =  getValueForParam("orasid");
	       serviceName =getValueForParam("servicename");	
		   hide_ip =getValueForParam("hide_ip");	

           // A missing value, an empty string or the literals NULL or none (any case) all become
           // the empty string; the null test comes first, so the string methods never see null.
           if (
             (username == null  )              ||
             (username.equalsIgnoreCase("NULL")) || (username.equalsIgnoreCase("none")) || username.length() == 0  )
                 username = "";
           if (
             (password == null  )              ||
             (password.equalsIgnoreCase("NULL")) || (password.equalsIgnoreCase("none")) || password.length() == 0  )
                 password = "";
           if (
             (oraSid == null    )              ||
             (oraSid.equalsIgnoreCase("NULL")) || (oraSid.equalsIgnoreCase("none")) || oraSid.length() == 0    )
                 oraSid = "";
           // The same empty-value rules decide whether a service name is used; serviceName itself
           // keeps its raw value.
           if (
		   (serviceName == null   )               || 
		   (serviceName.equalsIgnoreCase("NULL")) || 
		   (serviceName.equalsIgnoreCase("none")) || 
		   serviceName.length() == 0   
		   ) {
			service=false;
		   }

			// Only true or yes, trimmed and in any case, turn hiding on; anything else, including
			// a missing parameter, leaves it off.
			if(hide_ip !=null && (hide_ip.trim().equalsIgnoreCase("true") || hide_ip.trim().equalsIgnoreCase("yes"))){
				 hideIp=true;
			 }else{
				 hideIp=false;
			 }

       }


     /**
      * Each call builds up to six values per instance, in this order: public flag, logon delta,
      * processes current, sessions current, processes percent, sessions percent.
      */
     public void computeMeasures( Hashtable Properties )
       {
       Connection con=null;
       Statement stmt=null;
       ResultSet rset=null;	        

       String query1="";
       String query2="";
       String queryStmt3="";

       query1 = "select 'DB0'||inst_id as Instance,name,ip_address,is_public,source from gv$cluster_interconnects";
       query2 = "select 'DB0'||inst_id,value as count_in_number from gv$sysstat where lower(name) ='logons cumulative'";
       queryStmt3 = "select 'DB0'||inst_id,resource_name,initial_allocation,current_utilization,max_utilization,limit_value from gv$resource_limit where resource_name in ('sessions','processes') ";
	   // vsIpHash maps an instance key to its label, ipRuntimehash maps an instance key to its
	   // growing measure list, and ipHash maps an instance key to a table of resource name to a
	   // [current, percent] pair.
	   Hashtable vsIpHash = new Hashtable();
	   Hashtable ipRuntimehash = new Hashtable();
	   Hashtable ipHash = new Hashtable();
       if (debug) System.out.println("OraClstrIntrConTest===>         queryStmt    "+"\t"+query1);
      
       double isPublic=0; 
      
       
       try{
           try{
           System.out.println("OraClstrIntrConTest before getting connection targetHost:"+targetHost+" CurrentTime:"+(new Date()));
           con=ConnectionManager.getOraClstrConn(entity, targetHost, portNo, 
					  oraSid,service,serviceName,
					  username,password,debug);
			
			 // With no connection, the previous run's keys are reported again with every slot at
			 // -1; on a first run the list is empty and nothing is added.
			 if(con==null){
				 System.out.println("OraClstrIntrConTest =>Connection is null ");
			 logToErrorFile("Error  :",entity, "Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
				ArrayList measureList=null;
				for(int i=0;i<prevInfoList.size();i++){
					measureList = new ArrayList();
					String vs=(String)prevInfoList.get(i);
					for(int j=0; j <measureCount ;j++)
					{
					   measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
				    System.out.println("Adding MeasureList :"+ measureList);
				    addNewMeasure(vs,measureList);
				}
		
			}else{
		   System.out.println("OraClstrIntrConTest connection is established targetHost:"+targetHost+" CurrentTime:"+(new Date()));
           // Cleared here because the final loop refills it with the keys actually reported this
           // run.
           prevInfoList = new ArrayList();
          try{
			stmt = con.createStatement(); 
		  }catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error :",entity+" Failed to Create Statement targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName,e.toString());
				try{
				closeConn(con);
				}catch(Exception exp){
					exp.printStackTrace();
				}
				// Returns with nothing reported; the finally block still runs its null-tolerant
				// closes.
				return;
		   }

		   System.out.println("OraClstrIntrConTest statement is created targetHost:"+targetHost+" CurrentTime:"+(new Date()));
           
				String instance="";
				String ipAddress="";
				String publicIp="";
				String vs_ip="";
		
		   System.out.println("OraClstrIntrConTest before excuting query1 targetHost:"+targetHost+" CurrentTime:"+(new Date()));
		   rset   = stmt.executeQuery (query1);
		   System.out.println("OraClstrIntrConTest after excuting query1 targetHost:"+targetHost+" CurrentTime:"+(new Date()));
		   while (rset.next())
			 {
   // The following is the result for the query-1
			  instance=rset.getString("Instance");
			  ipAddress=rset.getString("IP_ADDRESS");
			  publicIp=rset.getString("IS_PUBLIC");

			  // The label joins the instance key and its address with an underscore; if an
			  // instance has several interconnect rows, the later row overwrites both its label
			  // and its list.
			  vs_ip=instance+"_"+ipAddress;
			  vs_ip=vs_ip.trim();
			  vsIpHash.put(instance,vs_ip);
			  
			  // IS_PUBLIC becomes 0 for YES, 100 for NO and -5 when null; any other text leaves
			  // isPublic at the value from the previous row.
			  if(publicIp==null){
			  	isPublic=-5.0;
			  }else if("NO".equals(publicIp)){
			  	isPublic=100.0;
			  }else if("YES".equals(publicIp)){
			  	isPublic=0.0;
			  }
		
				ArrayList list = new ArrayList();
				list.add(new Double(isPublic));
							
		if(debug)System.out.println("OraClstrIntrConTest===>         queryStmt    "+"\t"+query1);
		
		ipRuntimehash.put(instance,list);
			}
		 closeRset(rset);
			  rset = null;
			  
 // The logon and resource queries run only when more than one measure is configured; otherwise
 // only the public flag is reported.
 if(measureCount>1)
	{
		  
      try{
		  double logonCount=0.0;
          prevInfoList = new ArrayList();
          String vsIp="";
		   System.out.println("OraClstrIntrConTest before excuting query2 targetHost:"+targetHost+" CurrentTime:"+(new Date()));
           rset=stmt.executeQuery(query2);
		   System.out.println("OraClstrIntrConTest after excuting query2 targetHost:"+targetHost+" CurrentTime:"+(new Date()));
		   Hashtable prevData = new Hashtable();

		   if(rset==null){
		   	System.out.println("OraClstrIntrConTest===>      rset==null     ");
		   }
           // prevData maps each instance key to a one-element list with its current
           // logons-cumulative total.
           while(rset.next())
           {

              ArrayList list = new ArrayList();
              logonCount=rset.getDouble("count_in_number");
			  vsIp=rset.getString(1);
			  list.add(new Double(logonCount));
			  prevData.put(vsIp,list);
		  }
		  closeRset(rset);
		  rset=null;
         try{
		   	 
			if(prevData!=null){
				
					Enumeration innerKeys=prevData.keys();
					while(innerKeys.hasMoreElements()){
        				String iKey = (String)innerKeys.nextElement();					
						// The delta needs a total from the previous call: for example, 1000 then
						// 1250 gives 250; an instance with no earlier total, which includes every
						// instance on the first call, gets -5 instead.
						if(prevLoginCount!=null && prevLoginCount.size()>0 && prevLoginCount.get(iKey)!=null){
							ArrayList oldList =(ArrayList)prevLoginCount.get(iKey);
							ArrayList currList =(ArrayList)prevData.get(iKey);
							if(oldList!=null && currList!=null){
								double diffCount = ((Double)currList.get(0)).doubleValue()-((Double)oldList.get(0)).doubleValue();
								ArrayList newList = (ArrayList)ipRuntimehash.get(iKey);
									
								// An instance with logons but no interconnect row gets -5 as its
								// public flag, so the delta still lands in the second slot.
								if(newList==null){
									
									newList = new ArrayList();
									newList.add(new Double(-5.0));
									newList.add(new Double(diffCount));
									ipRuntimehash.put(iKey,newList);
									
								}else{
									
									newList.add(new Double(diffCount));
									ipRuntimehash.put(iKey,newList);

								}

							}
							
						}else{
							
							ArrayList list = (ArrayList)ipRuntimehash.get(iKey);
							if(list==null){
								list = new ArrayList();
								list.add(new Double(-5.0));
								list.add(new Double(-5.0));
								ipRuntimehash.put(iKey,list);
							}else{
								list.add(new Double(-5.0));
								ipRuntimehash.put(iKey,list);
							}
							
						}

					}

			}
								
		 }catch(Exception e){
				e.printStackTrace();
				logToErrorFile("[OraClstrIntrConTest]","Exception Occured in OraClstrIntrConTest.computeMeasures():",e.toString());
				ArrayList measureList = new ArrayList();
				for(int j=0; j <measureCount ;j++)
				{
				   measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+ measureList);
				 addNewMeasure(measureList); 
			}
		// Saved after the deltas so the next call compares against this run's totals; if the logon
		// query throws, this line is skipped and the older totals stay.
		prevLoginCount=(Hashtable)prevData.clone();
		}
		catch(SQLException e)
          {
           System.out.println("OraClstrIntrConTest==>  Could not connect to the database: "+ e.getMessage() );
           e.printStackTrace();
		  }
		   catch(Exception e){
				e.printStackTrace();
				logToErrorFile("[OraClstrIntrConTest]","Exception Occured in OraClstrIntrConTest.computeMeasures():",e.toString());
				ArrayList measureList = new ArrayList();
				for(int j=0; j <measureCount ;j++)
				{
				   measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+ measureList);
				 addNewMeasure(measureList);
			}


try{

	if(con==null) {
		System.out.println("OraClstrIntrConTest =>Connection is null ");
			logToErrorFile("Error  :",entity, "Connection is null for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" SID :"+oraSid+" serviceName:"+serviceName);
		ArrayList measureList = new ArrayList();
		for(int i=0;i<prevInfoList.size();i++){								
				for(int j=0; j <measureCount ;j++)
				{
				   measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+ measureList);
			 	addNewMeasure(measureList);  
		}												
		return;
	}
	else {
		prevInfoList = new ArrayList();
		if(stmt==null)
			stmt=con.createStatement();					
		System.out.println("OraClstrIntrConTest before excuting query3 targetHost:"+targetHost+" CurrentTime:"+(new Date()));
		// Columns are read as text and parsed with Double.parseDouble; text that is not a number
		// throws NumberFormatException, which the handler below catches.
		rset=stmt.executeQuery(queryStmt3);
		System.out.println("OraClstrIntrConTest after excuting query3 targetHost:"+targetHost+" CurrentTime:"+(new Date()));
		Hashtable table=null;
		String resourceName="";
		double initialAllocation=0;
		double currentUtilization=-5;
		double maxUtilization=-5;
		double limitValue=-5;
		  

			while(rset.next()){

				ArrayList utilList = new ArrayList();
				instance = rset.getString(1);
				resourceName=rset.getString(2);
				initialAllocation=Double.parseDouble(rset.getString(3));
				currentUtilization=Double.parseDouble(rset.getString(4));
				maxUtilization=Double.parseDouble(rset.getString(5));
				limitValue = Double.parseDouble(rset.getString(6));		 
				// Percent is current over limit times 100, so 150 of 300 gives 50.0; a zero limit
				// gives Infinity or NaN rather than an exception.
				double utilPerc =(currentUtilization/limitValue)*100;
				utilList.add(new Double(currentUtilization));
				utilList.add(new Double(utilPerc));
				
				table = (Hashtable)ipHash.get(instance);
				if (table==null){
					Hashtable innerHash = new Hashtable();
					innerHash.put(resourceName,utilList);
					ipHash.put(instance,innerHash);
				}else {
					// Only the first row for a given instance and resource name is kept.
					ArrayList tempList = (ArrayList)table.get(resourceName);
					if(tempList==null){
						table.put(resourceName,utilList);	
					}
					ipHash.put(instance,table);
				}
			}
			
		closeRset(rset);
		closeStmt(stmt);
		closeConn(con);
	}
}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("[OraClstrIntrConTest]","Exception Occured in OraClstrIntrConTest.computeMeasures():",e.toString());
		for(int i=0;i<prevInfoList.size();i++){
			ArrayList measureList = new ArrayList();								
			String vs=(String)prevInfoList.get(i);		
				for(int j=0; j <measureCount ;j++)
				{
				   measureList.add(new Double(DEFAULT_MINUS_ONE));
				}
				System.out.println("Adding MeasureList :"+ measureList);				
			 	addNewMeasure(vs,measureList);  
		}
		
	}   
	}else{
		// Without the extra queries the statement and connection are closed here; finally closes
		// them again, which the helpers tolerate.
		closeStmt(stmt);
		closeConn(con);
	}

	// Appends four resource values to each instance's list; a missing processes or sessions row
	// contributes a -5 pair.
	Enumeration measureKeys=ipHash.keys();

	double processesCurrent=0.0;
	double processesPercent=0.0;
	double sessionsCurrent=0.0;
	double sessionsPercent=0.0;

	while (measureKeys.hasMoreElements()){

		String key = (String)measureKeys.nextElement();
		processesCurrent = 0.0;
		processesPercent = 0.0;
		sessionsCurrent = 0.0;
		sessionsPercent = 0.0;
		Hashtable measureHash =(Hashtable)ipHash.get(key);
		
		if(measureHash!=null){
		
			String processes = "processes";
			String sessions = "sessions";		
			
			ArrayList processUtil = (ArrayList)measureHash.get(processes);
			ArrayList sessionUtil =(ArrayList)measureHash.get(sessions);
				
			if(processUtil == null){
				processesCurrent=-5;
				processesPercent=-5;
			}else {			
				processesCurrent=((Double)processUtil.get(0)).doubleValue();
				processesPercent=((Double)processUtil.get(1)).doubleValue();				
			}
		
			if(sessionUtil == null){
				sessionsCurrent=-5;
				sessionsPercent=-5;
			}else {
				sessionsCurrent=((Double)sessionUtil.get(0)).doubleValue();
				sessionsPercent=((Double)sessionUtil.get(1)).doubleValue();			
			}
		}

		ArrayList list =(ArrayList)ipRuntimehash.get(key);
		// An instance with resource rows but no interconnect or logon entry gets six -5 values
		// instead of its resource figures.
		if(list==null){
			ArrayList tempList = new ArrayList();
			tempList.add(new Double(-5));
			tempList.add(new Double(-5));
			tempList.add(new Double(-5));
			tempList.add(new Double(-5));
			tempList.add(new Double(-5));
			tempList.add(new Double(-5));
			ipRuntimehash.put(key,tempList);
			}else{
			list.add(new Double(processesCurrent));
			list.add(new Double(sessionsCurrent));
			list.add(new Double(processesPercent));
			list.add(new Double(sessionsPercent));
			ipRuntimehash.put(key,list);
		}
	}	

	Enumeration measureFinalKeys=ipRuntimehash.keys();
				ArrayList measureList;
				String vs="";
				while(measureFinalKeys.hasMoreElements()){
					
					String ipKey = (String)measureFinalKeys.nextElement();
 					 measureList = (ArrayList)ipRuntimehash.get(ipKey);
					 vs= (String)vsIpHash.get(ipKey);
			if(measureList==null){
					measureList = new ArrayList();	
						measureList.add(new Double(-5.0));	
					if(measureCount>1) {
						measureList.add(new Double(-5.0));	
						measureList.add(new Double(-5.0));	
						measureList.add(new Double(-5.0));	
						measureList.add(new Double(-5.0));	
						measureList.add(new Double(-5.0));	
	
					}
			}
					
				// The row is labelled with the instance key when hiding is on or no interconnect
				// row gave a label, and with the instance_ip label otherwise; prevInfoList always
				// stores the bare key.
				if(hideIp || vs==null){				
					addNewMeasure(ipKey,measureList);  
					prevInfoList.add(ipKey);
				}else{
				
					addNewMeasure(vs,measureList);  
					prevInfoList.add(ipKey);
				}
			
		}			
          }
          }
        catch(SQLException se )
          {
           System.out.println("Could not connect to the database: "+ se.getMessage() );
           se.printStackTrace();
		  }
		  catch(Exception e){
				System.out.println("OraClstrIntrConTest =>Connection is null ");
				logToErrorFile("[OraClstrIntrConTest]","Exception Occured in OraClstrIntrConTest.computeMeasures():",e.toString());
				ArrayList measureList = new ArrayList();
				for(int j=0; j <measureCount ;j++)
					{
					   measureList.add(new Double(DEFAULT_MINUS_ONE));
					}
				System.out.println("Adding MeasureList :"+ measureList);
				 addNewMeasure(measureList);  
			}		
			       }
           finally {
		  // Runs on every exit, including the early return, and closes whatever is still open; the
		  // helpers ignore null and close errors.
		  try {
			closeRset(rset);
			closeStmt(stmt);
			closeConn(con);
		  }		  
		    catch(Exception e){
				e.printStackTrace();
			}
		  }	  
	}	
	


  /**
   * Closes a result set if one is present and swallows any exception, so cleanup can run more than
   * once without failing.
   */
  void closeRset(ResultSet rs)
  {
   try
    {if (rs != null) rs.close();
    }
   catch(Exception e){}
  }

 /**
  * Null-tolerant statement close that ignores errors.
  */
 void closeStmt(Statement stmt)
  {
   try
    {if (stmt!= null) stmt.close();
    }
   catch(Exception e){}
  }

  /**
   * Null-tolerant connection close that ignores errors.
   */
  void closeConn(Connection con)
  {
   try
    {if (con != null) con.close();
    }
   catch(Exception e){}
  }


      /**
       * Runs one collection cycle using the command-line arguments as test parameters.
       */
      public static void main(String[] args)
      {
          OraClstrIntrConTest objectOraClstrIntrConTest  = new OraClstrIntrConTest(args);
          Hashtable res = new Hashtable();
          objectOraClstrIntrConTest.computeMeasures(res);
      }
}
