/*
 * Reads stage events from performance_schema.events_stages_current and turns them into six
 * measures plus three lists of detail rows. The first computeMeasures call runs a three-part
 * server check through isMariaCharSat, and event queries happen only if that check passed. Each
 * later run reads only rows whose timer_start is above a stored baseline and counts them by which
 * of event_name, end_event_id, nesting_event_id and timer_wait are set. For every row it also
 * appends a formatted line to runningDDList, nestingDDList or waitedDDLIst. The lists are read by
 * the detail methods of MariaEvtStgTest_DD and replaced by freeTest, while timecalc and getDate
 * turn picosecond timers into dates.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class MariaEvtStgTest extends MariaDBBase{
   
	private String DbName;
	private String userName;
	private String password;
	/**
	 * Holds the isMariaCharSat results: index 0 is the version text and the rest are answers
	 * compared with "yes". The error messages tie index 1 to the performance_schema check and
	 * index 2 to the user permission check.
	 */
	ArrayList getList = new ArrayList();
	MariaEvtStmtTest evt=null;
	/**
	 * Stays true until one check finishes without an exception, so a check that throws is retried
	 * on the next run.
	 */
	boolean checkMariaVersion = true;
	/**
	 * Once the check has run, this decides for the object's lifetime whether events are ever
	 * queried.
	 */
	boolean isSatisfiedAll = false;
	
	/**
	 * Detail rows for events with no end_event_id, with a nesting_event_id and with a timer_wait;
	 * computeMeasures only appends, so they grow across runs until freeTest replaces them.
	 */
	ArrayList runningDDList= new ArrayList();
	ArrayList nestingDDList= new ArrayList();
	ArrayList waitedDDLIst= new ArrayList();
	EgDateInfo dateMgr = new EgDateInfo();
	
	/**
	 * Picosecond baseline as text, spliced straight into the next query's where clause; the first
	 * run sets it to the newest timer_start present, or "0" if the table is empty.
	 */
	String last_measure_time;
	double prev_measure_time;
	/**
	 * Checked only by the baseline query, which runs on the first satisfied call.
	 */
	boolean isFirstTime = true;
	
	/**
	 * Starts empty so the constructor fills it from the agent's DD separator setting; it joins the
	 * seven fields of each detail row.
	 */
	public String fieldSep = new String("");
	

	/**
	 * A database, user or password that is missing or reads NULL or none in any case becomes
	 * Performance_schema for the database and an empty user or password.
	 */
	public MariaEvtStgTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		
		if (fieldSep.length() == 0) {
			fieldSep = new EgTesterInfo("agent").getDDSeparator1();// DD field separator from the agent settings
		}
		
		DbName = getValueForParam("database");
		System.out.println(DbName);
		userName = getValueForParam("user");
		System.out.println(userName);
		password = getValueForParam("password");
		
		if(DbName == null || DbName.equalsIgnoreCase("NULL") || DbName.equalsIgnoreCase("none")){
			DbName = "Performance_schema";
		}
		if(  userName == null || userName.equalsIgnoreCase("NULL") || userName.equalsIgnoreCase("none")){
			userName = ""; 
	    }
		if(  password == null || password.equalsIgnoreCase("NULL") || password.equalsIgnoreCase("none")){
			password = ""; 
		}
			
	}

	/**
	 * Runs the server check on the first call only, then, if the check passed, reads new stage
	 * events, builds detail rows and adds one measure list; an exception before addNewMeasure is
	 * logged and no measure is added.
	 */
	public void computeMeasures(Hashtable ht) {
		if(checkMariaVersion)
		{
			int rowIndexNo = 0;
			try{
				getList = isMariaCharSat(entity, targetHost, portNo, DbName, userName, password);
				System.out.println("isSatisfiedAll"+entity+isSatisfiedAll); 
			    for(int i=0; i < getList.size(); i++)
			    {
			    	if(i==0)
			    	{
			    		//For check Version
			    		String versionValue = (String) getList.get(i);
			    		// Text that is not a number leaves 5.5, so the version test fails; e.g.
			    		// "10.4" passes, "5.7" does not.
			    		double d = 5.5;
			    	    try{d=Double.parseDouble(versionValue);}
			    	    catch (Exception e) {}
			    	    
			    	    if(d >= 10.0)
			    	    {
			    	    	System.out.println("Db version satisfied");
			    	    	rowIndexNo++;
			    	    }
			    	}
			    	
			    	//For Others conditions
			    	String PerfValue = (String) getList.get(i);
			    	if(PerfValue == null || PerfValue.length() == 0){
			    		
			    		if(i == 0)  // it is for logging purpose
			    			logToErrorFile("ERROR",entity, "Connection problem for this Test while checking version "+ "targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
			    		else if(i == 1)
			    			logToErrorFile("ERROR",entity, "Connection problem for this Test while checking Performance_schema Enabled or not "+ "targetHost "+targetHost+" Port number "+portNo+"Reporting Name :"+reportingName);
			    		else if(i == 2)
			    			logToErrorFile("ERROR",entity, "Connection problem for this Test while checking permission for given User :"+userName+ "targetHost "+targetHost+" Port number "+portNo+" Reporting Name :"+reportingName);
			    	}
					
			        if(PerfValue.equalsIgnoreCase("yes")){
			        	++rowIndexNo;
			        }
			    }
			}
			catch(Exception e){
				logToErrorFile("ERROR:", entity + " Failed to find the version details"+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
				// Returning before checkMariaVersion is cleared makes the next call repeat the
				// check.
				return;
			}
			// Index 0 is also compared with "yes", so a total of three normally means a version of
			// at least 10 plus two yes answers. Any other total leaves isSatisfiedAll false for
			// good, because the check is not repeated.
			if(rowIndexNo == 3)
				isSatisfiedAll = true;
			
			checkMariaVersion = false;
		}
		if(isSatisfiedAll){
			Connection conn = null;
			Statement stmt = null;
		    ResultSet rs = null;
		    ArrayList assignedList = new ArrayList();
			ArrayList gridValues = new ArrayList();                                           
	
			int eventCount = 0,runningCount = 0,nestingCount = 0,endNullCount = 0,EventNullCount = 0,waitedCount = 0;
			double avg = 0.0;
			String mysql_version = new String();
			try{
				conn = getConnectionMaria(entity, targetHost, portNo, DbName, userName, password, true);
	  	 	if(conn == null) {
						logToErrorFile("ERROR",entity, "Connection Null for this targetHost "+targetHost+" reportingName :"+reportingName+" Port number "+portNo);
						return;
		        }
	  	 	
	   		try{ 
			    // Scrolling is needed because both queries test next() for an empty result and
			    // then rewind with beforeFirst().
			    stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			    System.out.println("Connected");
		   	}
	   		catch(Exception e){
				logToErrorFile("ERROR:", entity + " Failed to Create Statement"+ " targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo, e.toString());
	   			closeConn(conn);
				e.printStackTrace();
			    return;
	   		}
		    
	   		
	    	int count = 1;
		    if(isFirstTime){
		    	// Takes the newest timer_start present now as the baseline, so events that started
		    	// before monitoring began are not counted.
		    	rs = stmt.executeQuery("select timer_start from performance_schema.events_stages_current order by timer_start desc;");
		    	   if(!rs.next())
		    	   {
		    		   System.out.println("Empty from begining.....so picoseconds assumed to 0");
		    		   last_measure_time = "0";
		    		   isFirstTime = false;
		    	   }
		    	   else{
		    	   rs.beforeFirst();
		    	   while(rs.next())
		    	   {
		    		   if(count== 1) {
		    			   last_measure_time = rs.getString(1);
		    			   prev_measure_time = Double.parseDouble(last_measure_time);
		    		   }
		    		   count++;
		    	   }
		    	   System.out.println("last_measure_time "+last_measure_time);
		    	   isFirstTime = false;
		    	   }
		    }
		    
		    readServerUptime(stmt);
		    // The rows are in descending timer_start order, so the first row's timer_start, kept
		    // below as the new baseline, is the largest.
		    rs = stmt.executeQuery("select thread_id,event_id,event_name,timer_start,timer_end,timer_wait,source,end_event_id,nesting_event_id,nesting_event_type from performance_schema.events_stages_current where timer_start > "+ last_measure_time+" order by timer_start desc;");
		   
	    	   // An empty result leaves every count at zero, so six zero measures are still added.
	    	   if(!rs.next()){
	    		   System.out.println("Empty ResultSet Fetched...So adding Default Measure....");
	    	   }   
	    	   else{
	    	int rowIndexNo=1;
	    	// nc is 10 for this select, so the loops below visit columns 1 to 9 but write only
	    	// columns 1 to 7, thread_id through source.
	    	int nc = rs.getMetaData().getColumnCount();
			rs.beforeFirst();
			
	    	while(rs.next()){
	    		if(rowIndexNo==1)
	    		last_measure_time = rs.getString(4);
	    			
	    		String event_name = rs.getString(3);
	    		String thread_id = rs.getString(1);
	    		String end_event_id = rs.getString(8);
	    		String nesting_event_id = rs.getString(9);
	    		String waited = rs.getString(6);
	    		
	    		if(event_name != null)
	    			eventCount++;
	    		if(thread_id != null)
	    			runningCount++;
	    		
	    		// The three tests below are independent, so one event can land in more than one
	    		// list; EventNullCount counts rows whose end_event_id is set.
	    		if(end_event_id == null){
	    			endNullCount++;
	    			
	    			// Builds seven fields joined by fieldSep with none after the seventh: a null
	    			// becomes "-", timer_start and timer_end become dates, timer_wait becomes
	    			// seconds and the rest are copied as text.
	    			StringBuffer objVersionDockerRow = new StringBuffer();
					for(int c= 1; c<nc; c++){
					if(c <=7){
					if(rs.getString(c)==null){
						
						objVersionDockerRow.append("-");
						
						if(c!=7)
							objVersionDockerRow.append(fieldSep);
					}
						else {
							if (c==4 || c==5){
								
								// timer_start/timer_end are passed to timecalc as picoseconds since the
								// server's start, then turned back into epoch milliseconds for display.
								long finalTime = getDate(timecalc(rs.getString(c))).getTime();
								System.out.println("Final time >> "+finalTime);
								
								objVersionDockerRow.append(dateMgr.egetDate(finalTime));
								objVersionDockerRow.append(fieldSep);
							}
							else if(c ==6){
							// Converts timer_wait from picoseconds to seconds at four decimals,
							// rounded up: 1234567890 ps gives 0.00123456789, written as 0.0013.
							BigDecimal bd = rs.getBigDecimal(c);
							BigDecimal picoSecond = bd;
							BigDecimal divider = new BigDecimal("1000000000000");
							BigDecimal quotient = picoSecond.divide(divider,4,RoundingMode.CEILING);
							objVersionDockerRow.append(quotient);
	        				objVersionDockerRow.append(fieldSep);
							}
							else{
								objVersionDockerRow.append(rs.getString(c));
								if(c!=7)
	        					objVersionDockerRow.append(fieldSep);
							}
						}
	 				}
					
					}
	    			
	    		runningDDList.add(objVersionDockerRow.toString());
	    		}
				else{
					EventNullCount++;
				}
	    			
	    		
	    		if(nesting_event_id != null){
	    			
	    			nestingCount++;
	    			
	    			// Same row layout as the running list above.
	    			StringBuffer objVersionDockerRow1 = new StringBuffer();
					for(int c1= 1; c1<nc; c1++){
					if(c1 <=7){
					if(rs.getString(c1)==null){
						
						objVersionDockerRow1.append("-");
						
						if(c1!=7)
							objVersionDockerRow1.append(fieldSep);
					}
						else {
							if (c1==4 || c1==5){
								
								long finalTime1 = getDate(timecalc(rs.getString(c1))).getTime();
								System.out.println("Final time >> "+finalTime1);  
								
								objVersionDockerRow1.append(dateMgr.egetDate(finalTime1));
								objVersionDockerRow1.append(fieldSep);
							}
							else if(c1 ==6){
							BigDecimal bd1 = rs.getBigDecimal(c1);
							BigDecimal picoSecond1 = bd1;
							BigDecimal divider1 = new BigDecimal("1000000000000");
							BigDecimal quotient1 = picoSecond1.divide(divider1,4,RoundingMode.CEILING);
							objVersionDockerRow1.append(quotient1);
	        				objVersionDockerRow1.append(fieldSep);
							}
							else{
								objVersionDockerRow1.append(rs.getString(c1));
								if(c1!=7)
	        					objVersionDockerRow1.append(fieldSep);
							}
						}
	 				}
					
					}
	    			
	    		nestingDDList.add(objVersionDockerRow1.toString());
	    		
	    						
	    		}
	    		
	    		if(waited != null){
	    			waitedCount++;
	    			
	    			// Same row layout again; this list backs the waited percentage.
	    			StringBuffer objVersionDockerRow2 = new StringBuffer();
					for(int c2= 1; c2<nc; c2++){
					if(c2 <=7){
					if(rs.getString(c2)==null){
						
						objVersionDockerRow2.append("-");
						
						if(c2!=7)
							objVersionDockerRow2.append(fieldSep);
					}
						else {
							if (c2==4 || c2==5){
								
								long finalTime2 = getDate(timecalc(rs.getString(c2))).getTime();
								System.out.println("Final time >> "+finalTime2);
								
								objVersionDockerRow2.append(dateMgr.egetDate(finalTime2));
								objVersionDockerRow2.append(fieldSep);
							}
							else if(c2 ==6){
							BigDecimal bd2 = rs.getBigDecimal(c2);
							BigDecimal picoSecond2 = bd2;
							BigDecimal divider2 = new BigDecimal("1000000000000");
							BigDecimal quotient2 = picoSecond2.divide(divider2,4,RoundingMode.CEILING);
							objVersionDockerRow2.append(quotient2);
	        				objVersionDockerRow2.append(fieldSep);
							}
							else{
								objVersionDockerRow2.append(rs.getString(c2));
								if(c2!=7)
	        					objVersionDockerRow2.append(fieldSep);
							}
						}
	 				}
					
					}      
	    		waitedDDLIst.add(objVersionDockerRow2.toString());
	    		}
	    		
	    		}  
	    	}
	    	// Each list goes through sort with 6 once all rows are added; because the lists
	    	// persist until freeTest, rows from earlier runs are re-sorted too.
	    	runningDDList = sort(runningDDList,6);
	    	nestingDDList = sort(nestingDDList,6);
	    	waitedDDLIst = sort(waitedDDLIst,6);
	    	
	    	// The guard keeps the percentage at 0.0 when no event has a name; e.g. 3 waited out of
	    	// 4 named events gives 75.0.
	    	if(eventCount > 0){
	    	avg = ((double) waitedCount/eventCount)*100;
	    	}
	    	// Measure order: named events, events with no end id, events with an end id, nested
	    	// events, waited events, waited percentage.
	    	gridValues.add(new Double(eventCount));
	    	gridValues.add(new Double(endNullCount));
	    	gridValues.add(new Double(EventNullCount));
	    	gridValues.add(new Double(nestingCount));
	    	gridValues.add(new Double(waitedCount));
	    	gridValues.add(new Double(avg));
	    
	    	System.out.println("here"+entity+gridValues);
	    	addNewMeasure(gridValues);
	    	closeRs(rs);
		    closeStmt(stmt);
			closeConn(conn);
		}
		catch(Exception e){
		    		// The full stack trace goes into the log, and the finally block still closes
		    		// rs, stmt and conn.
		    		String str = EgInstallInfo.getStackTraceAsString(e);
		            logToErrorFile("ERROR",entity, " Exception occurred in computeMeasures() for "+" targetHost :"+
		                          targetHost+ "Port number :"+portNo + "Reporting Name :"+
		                          reportingName+"Error :"+str);
		            try {
						closeRs(rs);
						closeStmt(stmt);
						closeConn(conn); 
		            }
		            catch(Exception e1){
		            	EgInstallInfo.getStackTraceAsString(e1);
		            	logToErrorFile("ERROR",entity, " Exception occurred in closing connection for "+" targetHost :"+
		                          targetHost+ "Port number :"+portNo + "Reporting Name :"+
		                          reportingName+"Error :"+str);
		            }
			}finally {
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn); 
			}
		}
	}
	// Takes a timer value in picoseconds since the server's start and returns the time it stands
	// for, "dd/MM/yyyy H:m:s": now minus (uptime minus the value in seconds).
	private String timecalc(String pico)
	{
		
		// The seconds between the event and now; the fraction is dropped.
		int timeinSec = (int) (serverUptime - Double.parseDouble(pico) / 1000000000000.0);
		// The current time text is in 24-hour form, as getDate reads the result.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");  
		// E.g. an uptime of 5000 s and a timer of 4990500000000000 ps give 9.5, cut to 9, so the
		// result is nine seconds before now.
		Calendar cal = Calendar.getInstance(); 
		String currentTimeStr = new EgDateInfo().egetDate();
		Date currentTime = null;
		String DB_time=null;
	try {
		    currentTime = df.parse(currentTimeStr);
		    
		    String time = new String();
		    DateFormat dfs = new SimpleDateFormat("dd/MM/yyyy");
		    
		    DateFormat dfs1 = new SimpleDateFormat("hh:mm:ss ");
		    time = dfs1.format(currentTime);
		    
		    cal.setTime(df.parse(currentTimeStr));
		    cal.add(Calendar.SECOND, -timeinSec);
		    // Hour, minute and second are not zero-padded, e.g. 9:5:7, which getDate still parses
		    // because SimpleDateFormat reads numbers of any width.
		    String today = (cal.get(Calendar.HOUR_OF_DAY))+":"+(cal.get(Calendar.MINUTE))+":"+(cal.get(Calendar.SECOND));
	         
			// The date part comes from after the subtraction, so a shift that crosses midnight
			// moves to the earlier day.
			DB_time = dfs.format(cal.getTime())+" "+today;
	        
	} 
	
	 catch (ParseException e) 
	{
	     // On a parse failure the trace is printed and null is returned.
	     e.printStackTrace(); 
	     
	}
	return DB_time;
}
	
/**
 * Parses timecalc's text with a root locale; text that does not match the pattern throws
 * ParseException to the caller.
 */
public Date getDate(String aDate) throws ParseException
{
	
	Locale locale = new Locale(""  , ""); 
	
	SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", locale);
	Date date = df.parse(aDate);
	
	return (date);
}

/**
 * Replaces the three detail lists with new empty ones, so the next computeMeasures starts its rows
 * from nothing.
 */
public void freeTest() {
	
    runningDDList= new ArrayList();
	nestingDDList= new ArrayList();
	waitedDDLIst= new ArrayList();
}
	
	/**
	 * Runs three measurement cycles three minutes apart, and only the first performs the server
	 * check; freeTest is not called here, so the lists grow across cycles.
	 */
	public static void main(String args[]) throws InterruptedException{
		MariaEvtStgTest ms = new MariaEvtStgTest(args);
		for(int i = 1; i<=3; i++){
			Hashtable ht = new Hashtable();
			ms.computeMeasures(ht);
			Thread.sleep(3*60*1000);
			}
	}

}
