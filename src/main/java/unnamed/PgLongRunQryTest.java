/*
 * Reports, for each PostgreSQL database on a target server, how many queries have been running
 * longer than a configured number of seconds, along with a detail row for each such query. The
 * constructor reads connection and filter parameters and builds the JDBC URL and properties. On
 * its first successful run, computeMeasures reads the server version and picks one of three
 * pg_stat_activity queries. Each run then reads rows from oldest query start onward until it
 * reaches one under the limit. Counts go into a per-run table and detail rows into ddHash, and one
 * measure is added per database name returned by PgHelper.
 */
package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PgLongRunQryTest extends GenericTest  
{
    /**
     * JDBC URL built in the constructor from the inherited targetHost and portNo plus pgsqlDbName;
     * an empty database name leaves the URL ending in "/".
     */
    private  String pgsqlURL    = "";
    
    private  String pgsqlUser   = "";

    private  String pgsqlPW     = "";
    
    private  String pgsqlDbName = "";
    
    /**
     * Raw "elapsed_time" parameter; its trimmed integer value becomes the threshold in
     * elapsedTimeSecs.
     */
    private  String elapsedTime    = "";
    
    private String ssl    = "false";
    
    private  String debugFlag = "";

    private  String query = "";
    
    private String pgsqlDriver = "";
    
    /**
     * Holds the activity query text while computeMeasures builds it on the first run; query keeps
     * the finished string for later runs.
     */
    StringBuffer       strBuff     = null;
    
    private  Properties props  = null;
    
    /**
     * Maps database name to an ArrayList of separator-joined detail records for its long-running
     * queries; it is filled during computeMeasures and replaced with an empty table by freeTest.
     */
    public Hashtable ddHash = new Hashtable();

    /**
     * Field separator shared by every instance, since it is static; it is loaded once from
     * EgTesterInfo, and the join in computeMeasures places it between detail fields.
     */
    private static String fieldSep  = new String("");
    
    /**
     * Lock object guarding the one-time load of fieldSep.
     */
    private static String sync0     = new String("x");
    
    /**
     * Threshold in whole seconds; a query is reported only when its running time is at least this
     * value, and it stays 0 when elapsed_time is absent.
     */
    private int elapsedTimeSecs;

    private boolean debug = false;
    
    private PgHelper help = null; 
    
    /**
     * Server version parsed as a double; it keeps 8.0 if the version text cannot be parsed, which
     * selects the query that uses procpid and current_query.
     */
    private double psgrsVersion = 8.0;
    
    /**
     * Stays true until the version is found and the query is built, so a run that cannot read the
     * version retries on the next call.
     */
    private boolean isFirstTime = true;

	/**
	 * True only for versions above 9.5, where rows carry wait_event_type and wait_event columns
	 * instead of a waiting flag.
	 */
	private boolean isPostgresAbove95=false;
	
	private String excludeDB = "";
	/**
	 * Database names from exclude_db; they are matched exactly and case-sensitively against names
	 * from the server, and tokens are not trimmed, so "a, b" stores " b".
	 */
	private ArrayList excludeDBList = new ArrayList();
	  

    /**
     * Reads parameters by name, turns the placeholders "NULL" and "none" (any case) into empty
     * credentials, and prepares the JDBC properties used by every later connection.
     */
    public PgLongRunQryTest(String[] args)
    {
	    super(args);
	    help = new PgHelper(args);
	    // Each database gets a measure list holding exactly one value, the long-running query
	    // count.
	    setMeasureCount(1);
	    isDynamicInfoTest = true;
	    props = new Properties();
	    
	    pgsqlUser     = getValueForParam("username");
	    pgsqlPW       = getValueForParam("password");
	    pgsqlDbName     = getValueForParam("dbName");
	    debugFlag     = getValueForParam("debug");
	    ssl 	      =	getValueForParam("ssl");
	    elapsedTime   = getValueForParam("elapsed_time");
	    excludeDB     = getValueForParam("exclude_db");
	    
	    // A non-numeric elapsed_time makes Integer.parseInt throw NumberFormatException, so
	    // construction fails rather than using a default.
	    if(elapsedTime != null )
	    	elapsedTimeSecs = Integer.parseInt(elapsedTime.trim());
	    
	    if(pgsqlUser == null  || pgsqlUser.equalsIgnoreCase("NULL") || pgsqlUser.equalsIgnoreCase("none")) 
	    	pgsqlUser = "";
	    
	    if(pgsqlDbName == null  || pgsqlDbName.equalsIgnoreCase("NULL") || pgsqlDbName.equalsIgnoreCase("none")) 
	    	pgsqlDbName = "";
	    
	    if(pgsqlPW == null  || pgsqlPW.equalsIgnoreCase("NULL") || pgsqlPW.equalsIgnoreCase("none")) 
	    	pgsqlPW = "";
	    
	    // Debug is on only for "true" or "yes" in any case; any other value, or no value, turns it
	    // off.
	    if(debugFlag == null)
          debug = false;
        else if(debugFlag != null && (debugFlag.equalsIgnoreCase("true") || debugFlag.equalsIgnoreCase("yes")))
          debug  = true;
        else
          debug = false;
    
	    pgsqlDriver = "org.postgresql.Driver"; 
	    pgsqlURL = "jdbc:postgresql://" + targetHost + ":" + portNo + "/" + pgsqlDbName;
	    
	    props.setProperty("user",pgsqlUser);
	    props.setProperty("password",pgsqlPW);
	    // The ssl property is sent only when ssl is "true"; any other value leaves it out of the
	    // connection properties.
	    if(ssl != null && ssl.equalsIgnoreCase("true"))
	    {
	    	props.setProperty("ssl", ssl);
	    }
	    
	    // Maps a missing or placeholder exclude_db to "none", so the next check treats both the
	    // same way and leaves the exclude list empty.
	    if(excludeDB == null || excludeDB.equalsIgnoreCase("NULL") || excludeDB.equalsIgnoreCase("none"))
	    	excludeDB = "none";
	    
	    if(excludeDB != null && !excludeDB.equalsIgnoreCase("none")) {
	    	// Splits on commas only, so "db1,db2" adds two entries and empty tokens between
	    	// adjacent commas are skipped by StringTokenizer.
	    	StringTokenizer stk = new StringTokenizer(excludeDB, ",");
	    	while(stk.hasMoreTokens()) {
	    		String gName = stk.nextToken();
	    		excludeDBList.add(new String(gName));
	    	}
	    }
	    
	    // Double-checked lock: the outer test avoids locking once fieldSep is set, and the inner
	    // test stops a second thread from loading it again after waiting on sync0.
	    if(fieldSep.length() == 0)
	    	synchronized(sync0)
			{
				if(fieldSep.length() == 0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
			}
    }
    

    /**
     * Runs one collection pass: it builds the query once, connects, scans activity rows oldest
     * first, and counts qualifying rows per database in a local table. It then adds one measure
     * per database from the server's list, with 0 for databases that had no qualifying query.
     */
    @Override
    public void computeMeasures(Hashtable ht1)
    {
    	
    	if(isFirstTime )
    	{
        	// PgHelper opens its own connection with the same driver, properties and URL to read
        	// the version text.
        	String pversion = help.getDBVersion(pgsqlDriver, props, pgsqlURL);
    		
    		if(pversion == null)
    		{
    			// Leaves isFirstTime true and returns without adding any measure, so nothing is
    			// reported for this run.
    			logToErrorFile("INFO", entity+" failed to find version detail for URL:"+pgsqlURL, targetHost);
    			return;
    		}
    		
    		try
    		{
    			psgrsVersion = Double.parseDouble(pversion);
    		}
    		catch(Exception e)
    		{
    			
    		}
        	
    	    // Versions from 9.2 upward use pid and query; older versions use procpid and
    	    // current_query. For example, 9.4 gets the waiting-flag query and 10.0 gets the
    	    // wait_event query.
    	    boolean isPostgre95 = false;
    	    
            if(psgrsVersion >= 9.2)
            {
          	  isPostgre95 = true;
          	  if(psgrsVersion > 9.5)
          		  isPostgresAbove95=true;
            }
            if(isPostgre95)
            {
            	 if(isPostgresAbove95)
             	{
                	// Column order here fixes the getString indexes 1 to 13 in the first row loop;
                	// query_start is column 9 and current_timestamp column 13.
                	strBuff   = new StringBuffer("select datid database_id, datname database_name, pid process_id, ");
                	strBuff.append("usesysid user_id, usename username, query,wait_event_type,");
                	strBuff.append("wait_event, query_start last_query_starts_time, ");
                	strBuff.append("backend_start login_time, client_addr, client_port,current_timestamp from pg_stat_activity ");
                	strBuff.append("where query_start IS NOT NULL order  by query_start");
             	}
             	else {
                    // Twelve columns with waiting turned into "True", "False" or "Unknown"; the
                    // else-branch row loop reads them by indexes 1 to 12.
                    strBuff   = new StringBuffer("select datid database_id, datname database_name, pid process_id, ");
            	  	strBuff.append("usesysid user_id, usename username, query, (CASE WHEN waiting = 'f' THEN 'False' WHEN waiting = 't' THEN 'True' ELSE ");
            	  	strBuff.append("'Unknown' END) AS waiting, query_start last_query_starts_time, ");
            	  	strBuff.append("backend_start login_time, client_addr, client_port,current_timestamp  from pg_stat_activity ");
            	  	strBuff.append("where query_start IS NOT NULL order by query_start");
            		}
            }
            else
            {
	          	 // Same twelve-column layout as the branch above, so both older-version queries
	          	 // share the second row loop.
	          	 strBuff   = new StringBuffer("select datid database_id, datname database_name, procpid process_id, ");
	       	     strBuff.append("usesysid user_id, usename username, current_query, (CASE WHEN waiting = 'f' THEN 'False' WHEN waiting = 't' THEN 'True' ELSE ");
	       	     strBuff.append("'Unknown' END) AS waiting, query_start last_query_starts_time, ");
	       	     strBuff.append("backend_start login_time, client_addr, client_port ,current_timestamp from pg_stat_activity ");
	       	     strBuff.append("where query_start IS NOT NULL order by query_start");
       	     
            }
    	      
            // The query string is fixed for the life of the object, because later runs skip this
            // block.
            query = strBuff.toString();
    	    
    	    isFirstTime = false;
    	
    	}
    	
       Connection     cnx = null;
        Statement      st  =  null;        
        ResultSet      rs  =  null;
        // Running count for one database, read back from ht before it is incremented.
        double qryPlusIdlInTrans;
        
        // Measures are later added only for names in this list, so a long-running query in a
        // database missing from it is counted in ht but never reported.
        ArrayList dbNameList = help.getDBName(pgsqlDriver,props,pgsqlURL); 
    	
         // Per-run map from database name to the Double count of qualifying queries; it starts
         // empty on every call, unlike ddHash.
         Hashtable ht = new Hashtable();
        
        
        if(dbNameList != null && dbNameList.size()> 0 && excludeDBList.size() > 0)
		{
			// Removes excluded names so no measure, not even a zero, is added for them.
			dbNameList.removeAll(excludeDBList);
		}
       
        System.out.println(entity+"query::"+query+ " targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);   
        System.out.println(entity+"::isPostgresAbove95::"+isPostgresAbove95+ " targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);   
        System.out.println(entity+"::dbNameList::"+dbNameList+ " targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);   
   	
    	
        try 
        {    
            // Loads the PostgreSQL driver class so DriverManager can find it for the URL.
            Class.forName(pgsqlDriver);    

            try 
            {
                // A failed connection is only printed; cnx stays null and the null branch below
                // logs and returns.
                cnx = DriverManager.getConnection(pgsqlURL, props);
            } catch (Exception exception) {
            	
            	exception.printStackTrace();

            }
              
            if(cnx != null)
            {
                try 
                {
                    st = cnx.createStatement();
                } 
                catch (Exception e) 
                {
                	// The return below still runs the finally block, which closes st and cnx
                	// again; the close helpers catch any exception that this raises.
                	closeST(st);
                	closeConn(cnx);
                	logToErrorFile("Error :", entity+" Failed to Create Statement targetHost:"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, e.toString());
                	e.printStackTrace();
                    return;
                }
                                    
            // Rows arrive with the oldest query_start first, so running time falls from row to
            // row.
            rs = st.executeQuery(query);
                
                    
            
            long qryStartTm = 0, qryStopTm = 0;
            
           
            
            // Both branches apply the same filters and limit; they differ in column positions and
            // in how the waiting value is derived.
            if(isPostgresAbove95)
            {
                // Reused for every row; holds the last record built.
                String detailRecord = "";
                double dataAttr1 = 0;
                while(rs.next())
                {
                	
                	String databaseId  = rs.getString(1); //needed in report as is
                	String databaseName    = rs.getString(2); //string
                	
                	// Rows without a database name, or for an excluded database, are skipped
                	// before the elapsed-time check, so they never stop the scan.
                	if( databaseName == null 
                			|| databaseName.trim().length() == 0 
                			|| excludeDBList.contains(databaseName)
                			)
                		continue;
                		    
                       		  String   processId    = rs.getString(3); //needed in report as is
                        	  String   userId      = rs.getString(4); //needed in report as is
                        	  String	userName	= rs.getString(5); //string 
                        	  String   sqlText    = rs.getString(6);
                        	  String   wait_event_type     = rs.getString(7); //string
                        	  String   wait_event    = rs.getString(8); //string
                        	  String   startTime   = rs.getString(9);
                        	  String   loginTime   = rs.getString(10);
                        	  String   clientAddr   = rs.getString(11);
                        	  String   clientPort = rs.getString(12);
                        	  String   currentTime  = rs.getString(13);  
                        	       
                        	  String waiting;                  
                  
                        	  // The row counts as waiting when wait_event is present and
                        	  // wait_event_type is non-empty; otherwise it is "False".
                        	  if(wait_event !=null && wait_event_type.length() !=0){
                      		  	waiting ="True";
                        	  	}else
                      		  	waiting = "False";
                        	  
                        	  // Each field uses the same rule: null, empty, or the text "null" or
                        	  // "NaN" in any case becomes "-". userName is copied without this
                        	  // step.
                        	  databaseId = (databaseId == null 
                      	   				   			   || databaseId.equalsIgnoreCase("null") 
                      	   			       		   || databaseId.equalsIgnoreCase("") 
                      	   			       		   || databaseId.equalsIgnoreCase("NaN") 
                      	   		       				   || databaseId.length() == 0
                      			   ) ? "-" : databaseId;
                      			   
                                  databaseName = (databaseName == null 
                	   				   			   || databaseName.equalsIgnoreCase("null") 
                	   			       		   || databaseName.equalsIgnoreCase("") 
                	   			       		   || databaseName.equalsIgnoreCase("NaN") 
                	   		       				   || databaseName.length() == 0
                			   ) ? "-" : databaseName;
                			   
                			   processId = (processId == null 
                            		   	  || processId.equalsIgnoreCase("null") 
                            		   	  || processId.equalsIgnoreCase("") 
                            		   	  || processId.equalsIgnoreCase("NaN") 
                            		   	  || processId.length() == 0
                           ) ? "-" : processId;
                			   userId		= (userId == null 
                            		   	   		 || userId.equalsIgnoreCase("null") 
                            		   	   	 || userId.equalsIgnoreCase("") 
                            		   	   	 || userId.equalsIgnoreCase("NaN") 
                            		   	   	 || userId.length() == 0
                           ) ? "-" : userId;
                			   sqlText		= (sqlText == null 
                            		   	   		 || sqlText.equalsIgnoreCase("null") 
                            		   	   	 || sqlText.equalsIgnoreCase("") 
                            		   	   	 || sqlText.equalsIgnoreCase("NaN") 
                            		   	   	 || sqlText.length() == 0
                           ) ? "-" : sqlText;
                			   // A missing wait event is shown as "-" in the detail record.
                			   wait_event = (wait_event == null 
	                		   	   		 || wait_event.equalsIgnoreCase("null") 
	                		   	   		 || wait_event.equalsIgnoreCase("") 
	                		   	   		 || wait_event.equalsIgnoreCase("NaN") 
	                		   	   		 || wait_event_type.length() == 0
	               ) ? "-" : wait_event;
                			   
                			   wait_event_type = (wait_event_type == null 
	                		   	   		 || wait_event_type.equalsIgnoreCase("null") 
	                		   	   		 || wait_event_type.equalsIgnoreCase("") 
	                		   	   		 || wait_event_type.equalsIgnoreCase("NaN") 
	                		   	   		 || wait_event_type.length() == 0
	               ) ? "-" : wait_event_type;
                			   startTime = (startTime == null 
                            		   	   		 || startTime.equalsIgnoreCase("null") 
                            		   	   	 || startTime.equalsIgnoreCase("") 
                            		   	   	 || startTime.equalsIgnoreCase("NaN") 
                            		   	   	 || startTime.length() == 0
                           ) ? "-" : startTime;
                			   loginTime = (loginTime == null 
                            		   	   		 || loginTime.equalsIgnoreCase("null") 
                            		   	   	 || loginTime.equalsIgnoreCase("") 
                            		   	   	 || loginTime.equalsIgnoreCase("NaN") 
                            		   	   	 || loginTime.length() == 0
                           ) ? "-" : loginTime;
											
											clientAddr = (clientAddr == null 
                                           || clientAddr.equalsIgnoreCase("null") 
                                           || clientAddr.equalsIgnoreCase("") 
                                           || clientAddr.equalsIgnoreCase("NaN") 
                                           || clientAddr.length() == 0
                            ) ? "-" : clientAddr;
                            clientPort = (clientPort == null 
                                           || clientPort.equalsIgnoreCase("null") 
                                           || clientPort.equalsIgnoreCase("") 
                                           || clientPort.equalsIgnoreCase("NaN") 
                                           || clientPort.length() == 0
                            ) ? "-" : clientPort;
                                         
                            currentTime = (currentTime == null 
                            		   						|| currentTime.equalsIgnoreCase("null") 
                            		   						|| currentTime.equalsIgnoreCase("") 
                            		   						|| currentTime.equalsIgnoreCase("NaN") 
                            		   						|| currentTime.length() == 0
                            		   						) ? "-" : currentTime;	
                            
                			   
                			    
                			   // Converts each timestamp to day-first text; a "-" or unparsable
                			   // value becomes an empty string.
                			   String curertTimeStr=getDateFormat(currentTime);
                			   String loginTimeStr=getDateFormat(loginTime);
                			   String startTimeStr=getDateFormat(startTime);
                			 
                			   // An empty or unparsable string gives 0 milliseconds, so the
                			   // difference is measured from 0 for that value.
                			   long starttime_milli=getMillisValue(startTimeStr);
                			   long currentTime_milli=getMillisValue(curertTimeStr);
                			   // Example: a query started at 10:00:00 and a current time of
                			   // 10:05:30 give 330000 ms, which becomes 330.0 seconds; with a
                			   // limit of 300 the row is kept.
                			   dataAttr1 = currentTime_milli-starttime_milli;
                              
                 			   // Only a positive difference is turned into seconds; a zero or
                 			   // negative one stays as is, so with a limit of 0 a zero-length
                 			   // query is still reported.
                 			   if(dataAttr1 > 0)
                			   {
                				   dataAttr1 = dataAttr1/1000;		   
                			   			}
                			   // rows come ordered by query_start, so all remaining rows are shorter
                			   if(dataAttr1 < elapsedTimeSecs) {
                				   System.out.println(entity+" Query Elapsed time not exceeding the limit targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);  
                				   break;
                			   }
              			   // Thirteen fields in a fixed order; the database name is not among them
              			   // because it is the key in ddHash, and the elapsed seconds print as a
              			   // double such as 330.0.
              			   detailRecord = databaseId+fieldSep+userName+fieldSep+processId+fieldSep+userId+fieldSep+sqlText+fieldSep+waiting+fieldSep+dataAttr1+fieldSep+startTimeStr+fieldSep+loginTimeStr+fieldSep+clientAddr+fieldSep+clientPort+fieldSep+wait_event+fieldSep+wait_event_type;
                        
                  			  ArrayList serList = new ArrayList();
                  			  
                			  // Appends only when both maps already hold the database. On a
                			  // database's first row in this run, ht lacks it, so a fresh list
                			  // replaces anything ddHash kept from an earlier run. Example: two
                			  // rows for one database leave ht at 2.0 and its list with two
                			  // records.
                			  if(ddHash.containsKey(databaseName) && ht.containsKey(databaseName))
                    		   {
                    		    	qryPlusIdlInTrans = ((Double) (ht.get(databaseName))).doubleValue();
                    		    	
                    		    	ht.put(databaseName,new Double(qryPlusIdlInTrans+1));
                        		   
                        		   serList = (ArrayList)ddHash.get(databaseName);
                        		   serList.add(detailRecord);
                        		   ddHash.put(databaseName,serList);

                    		   } else {
                       		   
                        		   ht.put(databaseName,new Double(1));
                        		   serList.add(detailRecord);
                        		   ddHash.put(databaseName,serList);
                    		   }

                        }
                

            
            }else {

                // Older versions: rows follow the twelve-column layout and keep the server's
                // waiting value.
                String detailRecord = "";
                double dataAttr1 = 0;
                while(rs.next())
                {
                	
                	String databaseId  = rs.getString(1); //needed in report as is
                	String databaseName    = rs.getString(2); //string
                	
                	// Same name and exclusion filter as the first loop, applied before the time
                	// check.
                	if( databaseName == null 
                			|| databaseName.trim().length() == 0 
                			|| excludeDBList.contains(databaseName)
                			
                			)
                		continue;
                	   
                		    
                       		  String   processId    = rs.getString(3); //needed in report as is
                        	  String   userId      = rs.getString(4); //needed in report as is
                        	  String	userName	= rs.getString(5); //string 
                        	  String   sqlText    = rs.getString(6);
                        	  // Already mapped by the SQL CASE to "True", "False" or "Unknown".
                        	  String   waiting     = rs.getString(7); //string
                        	  String   startTime    = rs.getString(8); //string
                        	  String   loginTime   = rs.getString(9);
                        	  String   clientAddr   = rs.getString(10);
                        	  String   clientPort = rs.getString(11);
                        	  String   currentTime  = rs.getString(12);  
                        	       
                            
                        	  // Same placeholder rule as the first loop: null, empty, "null" or
                        	  // "NaN" becomes "-".
                        	  databaseId = (databaseId == null 
                      	   				   			   || databaseId.equalsIgnoreCase("null") 
                      	   			       		   || databaseId.equalsIgnoreCase("") 
                      	   			       		   || databaseId.equalsIgnoreCase("NaN") 
                      	   		       				   || databaseId.length() == 0
                      			   ) ? "-" : databaseId;
                      			   
                                  databaseName = (databaseName == null 
                	   				   			   || databaseName.equalsIgnoreCase("null") 
                	   			       		   || databaseName.equalsIgnoreCase("") 
                	   			       		   || databaseName.equalsIgnoreCase("NaN") 
                	   		       				   || databaseName.length() == 0
                			   ) ? "-" : databaseName;
                			   
                			   processId = (processId == null 
                            		   	  || processId.equalsIgnoreCase("null") 
                            		   	  || processId.equalsIgnoreCase("") 
                            		   	  || processId.equalsIgnoreCase("NaN") 
                            		   	  || processId.length() == 0
                           ) ? "-" : processId;
                			   userId		= (userId == null 
                            		   	   		 || userId.equalsIgnoreCase("null") 
                            		   	   	 || userId.equalsIgnoreCase("") 
                            		   	   	 || userId.equalsIgnoreCase("NaN") 
                            		   	   	 || userId.length() == 0
                           ) ? "-" : userId;
                			   sqlText		= (sqlText == null 
                            		   	   		 || sqlText.equalsIgnoreCase("null") 
                            		   	   	 || sqlText.equalsIgnoreCase("") 
                            		   	   	 || sqlText.equalsIgnoreCase("NaN") 
                            		   	   	 || sqlText.length() == 0
                           ) ? "-" : sqlText;
                			   waiting = (waiting == null 
	                		   	   		 || waiting.equalsIgnoreCase("null") 
	                		   	   		 || waiting.equalsIgnoreCase("") 
	                		   	   		 || waiting.equalsIgnoreCase("NaN") 
	                		   	   		 || waiting.length() == 0
	               ) ? "-" : waiting;
                			   startTime = (startTime == null 
                            		   	   		 || startTime.equalsIgnoreCase("null") 
                            		   	   	 || startTime.equalsIgnoreCase("") 
                            		   	   	 || startTime.equalsIgnoreCase("NaN") 
                            		   	   	 || startTime.length() == 0
                           ) ? "-" : startTime;
                			   loginTime = (loginTime == null 
                            		   	   		 || loginTime.equalsIgnoreCase("null") 
                            		   	   	 || loginTime.equalsIgnoreCase("") 
                            		   	   	 || loginTime.equalsIgnoreCase("NaN") 
                            		   	   	 || loginTime.length() == 0
                           ) ? "-" : loginTime;
                                         
                                         clientAddr = (clientAddr == null 
                                                        || clientAddr.equalsIgnoreCase("null") 
                                                        || clientAddr.equalsIgnoreCase("") 
                                                        || clientAddr.equalsIgnoreCase("NaN") 
                                                        || clientAddr.length() == 0
                                         ) ? "-" : clientAddr;
                                         clientPort = (clientPort == null 
                                                        || clientPort.equalsIgnoreCase("null") 
                                                        || clientPort.equalsIgnoreCase("") 
                                                        || clientPort.equalsIgnoreCase("NaN") 
                                                        || clientPort.length() == 0
                                         ) ? "-" : clientPort;
                                            
                            currentTime = (currentTime == null 
                            		   						|| currentTime.equalsIgnoreCase("null") 
                            		   						|| currentTime.equalsIgnoreCase("") 
                            		   						|| currentTime.equalsIgnoreCase("NaN") 
                            		   						|| currentTime.length() == 0
                            		   						) ? "-" : currentTime;
								
								
                            
                			   
                			    
                			   // Same conversion chain as the first loop: timestamp text to
                			   // day-first text to epoch milliseconds.
                			   String curertTimeStr=getDateFormat(currentTime);
                			   String loginTimeStr=getDateFormat(loginTime);
                			   String startTimeStr=getDateFormat(startTime);
                			 
                			   long starttime_milli=getMillisValue(startTimeStr);
                			   long currentTime_milli=getMillisValue(curertTimeStr);
                			   // Difference in milliseconds, turned into seconds below only when
                			   // positive.
                			   dataAttr1 = currentTime_milli-starttime_milli;
                              
                 			   if(dataAttr1 > 0)
                			   {
                				   dataAttr1 = dataAttr1/1000;		   
                			   			}
                			   // rows come ordered by query_start, so all remaining rows are shorter
                			   if(dataAttr1 < elapsedTimeSecs) {
                				   System.out.println(entity+" Query Elapsed time not exceeding the limit targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);  
                				   break;
                			   }
              			   // The last two fields are "-" so records from both branches have the
              			   // same thirteen positions, with the wait columns empty here.
              			   detailRecord = databaseId+fieldSep+userName+fieldSep+processId+fieldSep+userId+fieldSep+sqlText+fieldSep+waiting+fieldSep+dataAttr1+fieldSep+startTimeStr+fieldSep+loginTimeStr+fieldSep+clientAddr+fieldSep+clientPort+fieldSep+"-"+fieldSep+"-";
                        
                  			  ArrayList serList = new ArrayList();
                  			  
                			  // Same append-or-replace rule as the first loop, which keeps ht
                			  // counts and ddHash lists in step within one run.
                			  if(ddHash.containsKey(databaseName) && ht.containsKey(databaseName))
                    		   {
                    		    	qryPlusIdlInTrans = ((Double) (ht.get(databaseName))).doubleValue();
                    		    	
                    		    	ht.put(databaseName,new Double(qryPlusIdlInTrans+1));
                        		   
                        		   serList = (ArrayList)ddHash.get(databaseName);
                        		   serList.add(detailRecord);
                        		   ddHash.put(databaseName,serList);

                    		   } else {
                       		   
                        		   ht.put(databaseName,new Double(1));
                        		   serList.add(detailRecord);
                        		   ddHash.put(databaseName,serList);
                    		   }

                        }
                

            
            
            
            }
            }
            else
            {
            	// The finally block still runs; no measures are added because the method returns
            	// before the reporting loop.
            	logToErrorFile("INFO", entity+" Connection is null for Database:"+pgsqlDbName, "targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
            	return;
            }
        }
        catch(Exception exception)
        {            
            	// Any SQL or driver error ends the scan early; control goes on to the reporting
            	// loop, so counts gathered so far, and zeros for the rest, are still reported.
            	logToErrorFile("ERROR", entity+" compute Measure() targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo, exception.toString());
            	exception.printStackTrace();

        } finally
        { try {
	            // Closing order runs from result set to statement to connection; each helper
	            // accepts null and swallows its own exceptions.
	            closeRS(rs);
	            closeST(st);
	            closeConn(cnx);
	       
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        }
        
        System.out.println(entity+" measureHash::"+ht+ " targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
        System.out.println(entity+" ddHash::"+ddHash+ " targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
      
        	// Adds exactly one measure per database name left in dbNameList, with the count from
        	// ht or 0.0 when none of its queries passed the limit.
        	if(dbNameList != null && dbNameList.size() > 0) {
    			for(int db = 0; db < dbNameList.size(); db++) {
    				String dbName = (String)dbNameList.get(db);
    				
    				ArrayList mlist = new ArrayList();
    				if(ht.containsKey(dbName))
    		   		{
    					double val = ((Double) (ht.get(dbName))).doubleValue();
    					mlist.add(new Double(val));
    		   		} else {
    		   			mlist.add(new Double(0));
    		   		}
        		   
        		   System.out.println("[PgLongRunQryTest]====> info====>"+ dbName+ "=====>measureList====>"+mlist+ " targetHost :"+targetHost+ " reportingName :"+reportingName+ " Port :"+portNo);
        		   addNewMeasure(dbName,mlist); 
    			}        	
    }
    }
    
    
    /**
     * Closes the result set if present and ignores any failure. Setting rs to null changes only
     * this method's parameter.
     */
    void closeRS(ResultSet rs)
    {
        try
        {
            if(rs != null)
                rs.close();
            rs = null;
        }
        catch(Exception exception)
        {
            rs = null;
        }
    }

    /**
     * Closes the statement if present and ignores any failure.
     */
    void closeST(Statement st)
    {
        try
        {
            if(st != null)
                st.close();
            st = null;
        }
        catch(Exception exception)
        {
            st = null;
        }
    }


    /**
     * Closes the connection if present and ignores any failure.
     */
    void closeConn(Connection cnx)
    {
        try
        {
            if(cnx != null)
                cnx.close();
            cnx = null;
        }
        catch(Exception exception)
        {
            cnx = null;
        }
    }
    
    /**
     * Drops all collected detail records by replacing ddHash with an empty table; ht is local to
     * computeMeasures and needs no reset.
     */
    @Override
    public void freeTest()
	 {
	
		 ddHash = new Hashtable();
	 }
    /**
     * Turns server timestamp text of the form year-month-day hours:minutes:seconds into
     * day/month/year hours:minutes:seconds text. It returns an empty string if parsing fails, for
     * example on "-".
     */
    private String getDateFormat(String strDate)
    {
    	String retFlag = "";

    	String DATE_FORMAT_D = "yyyy-MM-dd HH:mm:ss";
    	String DATE_FORMAT_T = "dd/MM/yyyy HH:mm:ss";
    	SimpleDateFormat sdfDate_D = null;
    	SimpleDateFormat sdfDate_T = null;
    	java.util.Date	 dt	  = null;
    	
    	try
    	{			
    		// Cuts everything from the first dot, which removes fractional seconds and any offset
    		// that follows them, so the fixed pattern can parse the rest.
    		if(strDate.indexOf(".") > -1)
    			strDate = strDate.substring(0,strDate.indexOf("."));
    		
    		dt = new Date();
    		sdfDate_D = new SimpleDateFormat(DATE_FORMAT_D);
    		// Parsing uses the JVM's default time zone; this function and getMillisValue share
    		// that zone, so a difference between two converted values is not shifted by it.
    		dt	  =	sdfDate_D.parse(strDate);
    		sdfDate_T = new SimpleDateFormat(DATE_FORMAT_T);
    		retFlag   = sdfDate_T.format(dt); 
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		System.out.println(this.getClass().getName()+".getDateFormat() method : "+e.toString());	
    	}
    	return retFlag.trim();
    }
    
    /**
     * Parses day-first text from getDateFormat into epoch milliseconds with the default time zone,
     * returning 0 when the text is empty or does not match.
     */
    private long getMillisValue(String str)
	{	
    	long retFlag = 0;
    	
    	String DATE_FORMAT_T = "dd/MM/yyyy HH:mm:ss";
    	SimpleDateFormat sdfDate_T = null;
    	java.util.Date	 dt	  = null;
    	
    	try
    	{
    		dt = new Date();
    		sdfDate_T = new SimpleDateFormat(DATE_FORMAT_T);
    		dt	  =	sdfDate_T.parse(str);
    		retFlag   = dt.getTime(); 		
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		System.out.println(this.getClass().getName()+".getDateFormat() method : "+e.toString());	
    	}
    	return retFlag;
	}
    
    
    /**
     * Runs one collection pass from the command line, passing the raw arguments to both
     * GenericTest and PgHelper through the constructor.
     */
    public static void main(String args[])
    {
        (new PgLongRunQryTest(args)).computeMeasures(new Hashtable());
    }
}
