/*
 * Queries the HANA view m_transactions for active transactions on one host, groups them by
 * transaction type, and reports for each type how many are active and how long the oldest has run.
 * The constructor reads the credentials and an exclusion list, and sets the shared field
 * separator. computeMeasures first resolves the host name to filter on, once per instance, then
 * runs the query. For each row it builds one separator-joined DD line and updates a per-type
 * two-value list, and it passes each list to addNewMeasure. The first DD line seen for each type
 * is kept in hanaTransactionDDHashtable for the DD class to read by type, until freeTest replaces
 * that table.
 */
package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HanaTransactTest extends GenericTest{
	private static final int TRANSACTION_MEASURE_COUNT = 2;
	/**
	 * Pattern that matches the FF3 timestamps the query returns; its length, 23 characters, is
	 * also used to cut those strings before parsing.
	 */
	private static final String dateFormat = "yyyy/MM/dd HH:mm:ss.SSS";
	private String userName ="";
	private String password ="";
	//Key: transaction type, value: list of DD lines
	public Hashtable hanaTransactionDDHashtable = new Hashtable();

	/**
	 * Separator between DD fields. It is static, so every instance shares one value, and only the
	 * first constructor that finds it empty sets it.
	 */
	private static String fieldSep = new String ("");
	/**
	 * Lock object that guards the one-time setup of fieldSep.
	 */
	private static String sync0 = new String("x");
	/**
	 * Uppercased transaction types to skip. It stays null when the parameter is missing, empty or
	 * none.
	 */
	ArrayList excludeInfo = null;
	//Below two variables are used to get the hostname to filter transactions
	private String hostNameToFilter = "";
	/**
	 * Stays true until a host name is found, so a failed lookup is retried on the next
	 * computeMeasures call.
	 */
	private boolean checkHostName = true;
	
	public HanaTransactTest(String args[]) {
        super(args);
        setMeasureCount(measureCount);
        needAgentlessDD = true;
        // The fallback below turns a null result, or the literal NULL or none in any case, into an
        // empty credential.
        userName = getValueForParam("user");
        password = getValueForParam("password");
        
        if(userName==null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none"))
        	userName="";
        
        if(password==null || password.equalsIgnoreCase("NULL")|| password.equalsIgnoreCase("none"))
        	password="";
	
		//Below to remove specific transaction types
		String excludeInfoStr = getValueForParam("exclude_transaction_type");
		if(excludeInfoStr!= null && excludeInfoStr.length() >0 && !excludeInfoStr.equalsIgnoreCase("none"))
		{
			try
			{
			    // Example: "user, ddl" yields USER and DDL, which matches the uppercased type that
			    // computeMeasures compares against.
			    StringTokenizer st = new StringTokenizer(excludeInfoStr,",");
			    excludeInfo = new ArrayList ();
			    String excludeToken="";
			    while (st.countTokens() > 0) 
			    {
			    	excludeToken = st.nextToken().trim().toUpperCase();
				    excludeInfo.add(excludeToken);
			    }// while
		    }
		    catch(Exception ex)
			{
		        logToErrorFile("Error :", entity+"  StringTokenizer error ", ex.toString());
      			ex.printStackTrace();
			}
		}	
	
		// Checked again inside the lock, so two constructors that both pass the outer test still
		// read the separator only once.
		if (fieldSep.length() == 0)
	    {
        	synchronized (sync0) //to ensure only once object can enter the synchronized code. 
	        {
		 	if(fieldSep.length() == 0)
			{		    
		        EgTesterInfo eti = new EgTesterInfo("agent");
				fieldSep = eti.getDDSeparator1 ();
			}
		   }
	    }
	}

	
	@Override
	public void computeMeasures(Hashtable ha) 
	{
				
		//Get the host name of the HANA server to filter the transactions
		if(checkHostName){
			// Looks up host details under the key reportingName:targetHost:portNo. The first
			// element, lowercased and trimmed, is later bound to the query's lower(host)=?
			// parameter.
			ConnectionManager.collectHanaHostDetails(reportingName, entity, targetHost, portNo, userName, password, debug);
  			ArrayList hanaDbDetails = ConnectionManager.getHanaDbDetails(reportingName+":"+targetHost+":"+portNo);
					
			if(hanaDbDetails != null && hanaDbDetails.size() > 0){
				hostNameToFilter = (String)hanaDbDetails.get(0);	
				hostNameToFilter = hostNameToFilter.toLowerCase().trim();
	   			checkHostName= false;
			}else{
				logToErrorFile("INFO :",entity, "Failed to find the Hana Host details for targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
    			// With no host name there is nothing to filter on, so this run produces no
    			// measures.
    			return;
			}	
		}// if 

		System.out.println(entity+" ::hostNameToFilter==>"+hostNameToFilter+":targetHost:"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement st = null;
    
        //Variables to hold each row data from the view m_transactions
        String host ="";
        String port ="";
        String connectionID ="";
        String transactionID ="";
        String transactionStatus ="";
        String transactionType ="";
        String startTime ="";
        String endTime ="";
        String startTimeMillis ="";
        String currTimeMillis ="";
        String executedStmtCount ="";
        String activeStmtCount ="";
        String acquiredLockCount ="";
        String currentStmtID ="";
        String allocMemSizeBytes ="";
        String redoLogAmtBytes ="";
        String undoLogAmtBytes ="";
        //Variables index to hold each row data from the view m_transactions
        int hostIndex=1;
        int portIndex=2;
        int connectionIDIndex=3;
        int transactionIDIndex=4;
        int transactionStatusIndex=5;
        int transactionTypeIndex=6;
        int startTimeIndex=7;
        int endTimeIndex=8;
        int startTimeMillisIndex=9;
        int currTimeMillisIndex=10;
        int executedStmtCountIndex=11;
        int activeStmtCountIndex=12;
        int acquiredLockCountIndex=13;
        int currentStmtIDIndex=15;
        int allocMemSizeBytesIndex=16;
        int redoLogAmtBytesIndex=17;
        int undoLogAmtBytesIndex=18;
        
        //Declaring and Initializing variables
        Hashtable hashtable = new Hashtable();
        Object key = null;
        Object value = null;	    
        double tempTranactnDuration=0;  
        String tempTransactnType="";
        Object tempKeyObj = null;
        double tempExecutedStmtCount=0;  
        double tempTotalTransactnDuration=0;
        StringBuffer ddstrbuff = new StringBuffer();
	   
		StringBuffer currentOldestTransactnQuery = new StringBuffer();

		currentOldestTransactnQuery.append("Select   host,  port,  connection_id,  transaction_id,  transaction_status,  transaction_type, ");
		currentOldestTransactnQuery.append(" to_char(start_time,'YYYY/MM/DD HH24:MI:SS') start_time_sec,  ");
		currentOldestTransactnQuery.append(" to_char(end_time,'YYYY/MM/DD HH24:MI:SS') end_time_sec, ");
		currentOldestTransactnQuery.append(" to_char(start_time,'YYYY/MM/DD HH24:MI:SS.FF3') start_time_millis, ");
		currentOldestTransactnQuery.append(" to_char(current_timestamp,'YYYY/MM/DD HH24:MI:SS.FF3')  curr_time_millis, ");
		currentOldestTransactnQuery.append(" executed_statement_count,  active_statement_count,   Acquired_lock_count, ");
		currentOldestTransactnQuery.append(" Lock_wait_count,  current_statement_id,  allocated_memory_size allocated_memory_size_bytes, ");
		currentOldestTransactnQuery.append(" redo_log_amount redo_log_amount_bytes,  undo_log_amount undo_log_amount_bytes  from  ");
		// Ordering by start_time makes the first row of each type its oldest transaction. That row
		// supplies the duration and the DD line that are kept.
		currentOldestTransactnQuery.append(" m_transactions where transaction_status='ACTIVE' and lower(host)=? order by start_time");
   
	    String currentOldestTransactnQry = currentOldestTransactnQuery.toString();
	    System.out.println(entity+"==>Query:"+currentOldestTransactnQry + " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo);

        try
        { 
			// A null connection ends the run; the finally block still calls the close helpers,
			// which ignore nulls.
			conn =  ConnectionManager.getConnection(entity, targetHost, portNo, userName, password, debug);
		    if (conn == null) {
		    	logToErrorFile("ERROR :",entity, "Connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo );    
		    	return;
            } 
			
            try 
            {
              st = conn.prepareStatement(currentOldestTransactnQry);
            } 
            catch(Exception ect) 
      	  	{
                logToErrorFile("ERROR:",entity+" Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ect.toString());
                // Closes whatever was opened before the failure and skips the query.
                closeSt(st);
                closeConn(conn);
                ect.printStackTrace();
                return;
            }//catch
		
                // Binds the already-lowercased host, so the match against lower(host) ignores case
                // on both sides.
                st.setString(1, hostNameToFilter);
                rs = st.executeQuery(); 
		        while(rs.next())
		        {
                	// checkStringValue turns null, empty or none into "-". A type of "-" below
                	// therefore means the column had no value.
                	host = checkStringValue(rs.getString(hostIndex));
                	port = checkStringValue(rs.getString(portIndex));
                	connectionID = checkStringValue(rs.getString(connectionIDIndex));
                	transactionID = checkStringValue(rs.getString(transactionIDIndex));
                	transactionStatus = checkStringValue(rs.getString(transactionStatusIndex));
                	transactionType = checkStringValue(rs.getString(transactionTypeIndex));
		// if transactiontype is - don't process the transaction type. Continue with next transation type.
		                	if (transactionType.equalsIgnoreCase("-"))
                	{
                		continue;
                	}	
 
                	//Convert transactiontype to Upper Case
                	String transactionTypeNew = transactionType.toUpperCase();
                	
                //Skip excluded transaction types
					if(excludeInfo != null && excludeInfo.size() > 0 )
					{
					        // Exclusion compares the uppercased type, while the aggregate below is
					        // keyed by the type as returned.
					        if(excludeInfo.contains(transactionTypeNew)){
							continue;	
						}//if
					}//if

                	
                	startTime = checkStringValue(rs.getString(startTimeIndex));
                	endTime = checkStringValue(rs.getString(endTimeIndex));                	
                	startTimeMillis = checkStringValue(rs.getString(startTimeMillisIndex));
                	currTimeMillis = checkStringValue(rs.getString(currTimeMillisIndex));
                	executedStmtCount = checkStringValue(rs.getString(executedStmtCountIndex));
                	activeStmtCount = checkStringValue(rs.getString(activeStmtCountIndex));
                	acquiredLockCount = checkStringValue(rs.getString(acquiredLockCountIndex));
                	currentStmtID = checkStringValue(rs.getString(currentStmtIDIndex));
                	allocMemSizeBytes = checkStringValue(rs.getString(allocMemSizeBytesIndex)); 
                	redoLogAmtBytes = checkStringValue(rs.getString(redoLogAmtBytesIndex)); 
                	undoLogAmtBytes = checkStringValue(rs.getString(undoLogAmtBytesIndex)); 
                	//Method call to Calculate duration of each Transaction Current  time  -  Start Time  
                	double tempTranactnDurationInMillis = timeDiffInMillis(startTimeMillis,currTimeMillis);
	
                	//Print Individual Values for testing
                	System.out.println("host "  +host);
                	System.out.println("port  " +port);
                	System.out.println("connectionID  " +connectionID);
                	System.out.println("transactionID  " +transactionID);
                	System.out.println("transactionStatus   " +transactionStatus);
                	System.out.println("transactionType  " +transactionType);
                	System.out.println("startTime   " +startTime);
                	System.out.println("endTime  " +endTime);
                	System.out.println("startTimeMillis   " +startTimeMillis);
                	System.out.println("currTimeMillis  " +currTimeMillis);
                	System.out.println("tempTranactnDuration   " +tempTranactnDurationInMillis);
                	System.out.println("executedStmtCount   " +executedStmtCount);
                	System.out.println("activeStmtCount  " +activeStmtCount);
                	System.out.println("acquiredLockCount   " +acquiredLockCount);
                	System.out.println("currentStmtID   " +currentStmtID);
                	System.out.println("allocMemSizeBytes   " +allocMemSizeBytes);
                	System.out.println("redoLogAmtBytes  " +redoLogAmtBytes);
                	System.out.println("undoLogAmtBytes    " +undoLogAmtBytes);

                	//  Code for adding entry of a type in ddstrbuff
                	ddstrbuff.setLength(0);
                	// A negative duration, meaning the start is after the query's current time, is
                	// written as 0 in the DD line only. The aggregate below recomputes the
                	// duration without this clamp.
                	if(tempTranactnDurationInMillis < 0) tempTranactnDurationInMillis = 0;
                	// Sixteen fields in a fixed order, joined by fieldSep, with no separator after
                	// the last one.
                	ddstrbuff.append(host+fieldSep+port+fieldSep+connectionID+fieldSep+transactionID + fieldSep +transactionStatus+fieldSep);
                	ddstrbuff.append(transactionType+fieldSep+startTime + fieldSep+endTime+fieldSep+tempTranactnDurationInMillis + fieldSep+executedStmtCount + fieldSep);
                	ddstrbuff.append(activeStmtCount +fieldSep+acquiredLockCount +fieldSep + currentStmtID + fieldSep + allocMemSizeBytes + fieldSep);;
                	ddstrbuff.append(redoLogAmtBytes+fieldSep+undoLogAmtBytes );
                	
					String dd = ddstrbuff.toString() ; 					
					System.out.println("DD Line is "+dd);
                   	// Later rows of a type only raise its count. The duration stays that of the
                   	// first, oldest row, and their DD lines are not kept.
                   	if(hashtable.containsKey(transactionType))
					{
                		//Copy object data to Object value ArrayList
                		value = hashtable.get(transactionType);	
                		// Index 0 holds the row count and index 1 the duration. Example: an entry
                		// [2.0, 37.5] becomes [3.0, 37.5].
                		tempExecutedStmtCount=(Double)((ArrayList)value).get(0);
                		tempTotalTransactnDuration=(Double)((ArrayList)value).get(1);

                		ArrayList tempList = new ArrayList();
                		//Add temp values increment the execution statement count.
                		tempList.add(new Double(tempExecutedStmtCount+1));
                		tempList.add(new Double(tempTotalTransactnDuration)); 
                		hashtable.put(transactionType, tempList);
					}
                	else
                	{
                			ArrayList tempList = new ArrayList();
                			double tempCount = 1;
                			double totalDuration = 0;
                			// Recomputed without the clamp applied to the DD line, so a negative
                			// value still shows here and selects the branch below.
                			double currentDurationInMillis =  timeDiffInMillis(startTimeMillis,currTimeMillis);
                			tempList.add(new Double(tempCount));
                			if ( currentDurationInMillis >= 0) {
                				// Time is formatted to seconds previously
                				tempList.add(new Double(currentDurationInMillis));

                				// The DD table keeps only the first line per type. Unlike
                				// hashtable it is not rebuilt on each call, so an entry stays
                				// until freeTest replaces the table.
                				if(!hanaTransactionDDHashtable.containsKey(transactionType))
                				{
                					ArrayList tempDDLine = new ArrayList ();
                					tempDDLine.add(dd);
                					hanaTransactionDDHashtable.put(transactionType, tempDDLine);
                				}
                			}
                			else {
                				// -5.0 is reported in place of a negative duration.
                				tempList.add(-5.0);
                				if(!hanaTransactionDDHashtable.containsKey(transactionType))
                				{
                					ArrayList tempDDLine = new ArrayList ();
                					tempDDLine.add(dd);
                					hanaTransactionDDHashtable.put(transactionType, tempDDLine);
                				}
                			}
                			hashtable.put(transactionType, tempList);
                	}	
                }//while 
		        
		        if(hashtable != null)
		        {
		        	// Each type's [count, duration] list becomes one measure. The order follows
		        	// Hashtable enumeration, not start time.
		        	for (Enumeration e = hashtable.keys() ; e.hasMoreElements() ;) 
		        	{
		            	key = e.nextElement();
		            	value = hashtable.get(key);
		            	addNewMeasure((String)key,(ArrayList)value);
			            System.out.println("[ "+entity+" ] info====>  " +key + "  value===>  "+value);
		        	}
				}//if
		        System.out.println(entity+"  DD Hashtable values are   "+hanaTransactionDDHashtable);
           }//try
	   	   catch(SQLException e)
	   	   {
	   			// A failure anywhere in the query or loop skips addNewMeasure entirely, although
	   			// DD lines already stored for this run remain.
	   			logToErrorFile("ERROR :",entity+" SQL Error in computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,e.toString());
	   			System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+e.toString());
	            e.printStackTrace();
           }//catch
	   	   catch(Exception ex)
	   	   {
	   			logToErrorFile("ERROR :",entity+" computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo,ex.toString());
	   			System.out.println("ERROR : Exception occured in "+entity+"targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Exception:"+ex.toString());
	   			ex.printStackTrace();
           }//catch
           finally{
        	   try{
           		   // Closes the result set, then the statement, then the connection. Each helper
           		   // swallows its own exceptions.
           		   closeRs(rs);
	               closeSt(st);
	               closeConn(conn);
        	   }
        	   catch (Exception es)
        	   {
        		   es.printStackTrace();
        	   }
           }//finally{
      }//computeMeasures
           
              
    private void closeRs(ResultSet rs)
    {
    	try {
	   		if (rs != null)
            	rs.close();
	   		rs=null; 
    	}
    	catch (Exception e){;}
    }
    
    private void closeSt(Statement st)
    {
   	   try {
   		   if (st != null)
               st.close();
   		   st=null;
   	   }
   	   catch (Exception e){;}
    }
    
    private void closeConn(Connection conn)
    {
    	try {
    		if (conn != null)
    			conn.close();
   			conn=null;
	    }
    	catch (Exception e)
	    	{;}
    }
    
    private String checkStringValue(String str)
    {
    	String tempString="";
    	// Null, empty and none (in any case) all map to "-", the placeholder used for missing
    	// values in DD lines.
    	if(str!= null && str.length()!=0 && !str.equalsIgnoreCase("none"))
    			return (str);
    	else
    		return ("-");
    }
    
    private double timeDiffInMillis(String sTime,String cTime)
    {
    	//Convert Start Time and Current Time to JavaLong type
    	double CurrentDurationInSecond = 0;
    	Date sTimeInDate = null;
    	Date cTimeInDate = null;
    	long sTimeInMillis =0;
    	long cTimeInMillis =0;
    	double diffTimeInMillis =0;
    	// Both strings are cut to 23 characters, the length of dateFormat. A shorter value such as
    	// "-" makes substring throw, and that exception reaches the catch block in
    	// computeMeasures.
    	String startTimeJava = sTime.substring(0,dateFormat.length());
    	String currTimeJava = cTime.substring(0,dateFormat.length());
    	try {
    			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
    			sTimeInDate = sdf.parse(startTimeJava);
    			cTimeInDate = sdf.parse(currTimeJava);
    	} catch (ParseException pe ){
    		pe.printStackTrace();
    		logToErrorFile("ERROR  :",entity,pe.toString());
    	}
    	//Convert Start Time and Current Time to Millis type
    	sTimeInMillis= sTimeInDate.getTime();
    	cTimeInMillis =cTimeInDate.getTime();
    	//Difference between Current Time Millis - Start Time Millis, in seconds
    	diffTimeInMillis = (cTimeInMillis - sTimeInMillis)/1000.0 ;
    	//To print
    	System.out.println("Start Time  "+startTimeJava);
    	System.out.println("Current Time  "+currTimeJava);
    	System.out.println("Start Time in Millis   "+sTimeInMillis);
    	System.out.println("Current  Time Millis   "+cTimeInMillis);
    	System.out.println("Diff  Time in Seconds    "+diffTimeInMillis);
    	return diffTimeInMillis ;
	}
	   
	@Override
	public void freeTest() {
	      // Replaces the DD table so that the next computeMeasures run can store fresh first lines
	      // for each type.
	      hanaTransactionDDHashtable = new Hashtable(); 
		return;
	}

	public static void main(String[] args) {
	      // Runs one collection using the command-line parameters.
	      HanaTransactTest d = new HanaTransactTest(args);
	      Hashtable ht = new Hashtable ();
	      d.computeMeasures (ht);
    }
}
