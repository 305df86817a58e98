/*
 * Collects per-program statistics on open server-side cursors from a SQL Server instance. The
 * constructor normalizes the test parameters and prepares connection options once. Each
 * computeMeasures call checks version support until it gets an answer, then queries the cursor
 * views and groups rows by program name. For each program it publishes cursor count, average and
 * maximum elapsed seconds, using a name that stays stable across calls and keeps spellings that
 * differ only in case apart. Per-cursor detail rows go into ddhash, where MsSqlAppLCursorTest_DD
 * reads them.
 */
package unnamed;

import com.eg.IPV6Helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlAppLCursorTest extends GenericTest {

	/**
	 * Keys are the published info names (including any "__Copy" suffix) rather than raw program
	 * names; entries are overwritten per key each cycle and dropped only by freeTest.
	 */
	public Hashtable ddhash = new Hashtable (); //key is info, value is a list of dd value strings
	private  String user = new String("");
	private  String passwd = new String("");
	private  String instance = new String("");
	private String domain = new String(""); 
	private  String ssl ="false";
	private  boolean isvalidTest = false; 
	private boolean validCheckDone = false;
	/**
	 * Static and shared by all instances; filled once by the guarded block in the constructor,
	 * with sync0 as the lock.
	 */
	private static String fieldSep= new String("");
	private static String sync0 = new String("x");
	private double version = 0;
	ArrayList excludeInfo ;
	int length = 0;
	/**
	 * Scratch values for the aggregation loop; they are reset for every program before its values
	 * are summed.
	 */
	double total = 0, avgvalue = 0,maximum = 0,temp = 0;
	String s_query = "";
	private boolean isNTLMv2 = false; 
	public String useoption="";
	private boolean firstTime = true;
	private Properties infoProperties;
	private boolean isMessageLogged = false;
	private int timeoutSecs = 120;
	/**
	 * Keyed by the lowercased program name; each value lists the distinct spellings seen for it,
	 * in first-seen order. This field and infoCaseList persist across calls, so a name keeps the
	 * published name it got on its first cycle.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Every published info name so far, both plain names and "__Copy" variants.
	 */
	private ArrayList infoCaseList = new ArrayList();	
	
	public MsSqlAppLCursorTest(String [] args){
		super(args);
		//set the measure count
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;	
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		String exclude_info = getValueForParam("exclude_info");
		// A comma-separated list whose entries are trimmed; "none" or an empty value disables
		// exclusion. Names are later matched exactly and case-sensitively against the program
		// name.
		if ( exclude_info != null && exclude_info.length() > 0 && 
				!exclude_info.equalsIgnoreCase("none") ){
			try {
				StringTokenizer tokenizer = new StringTokenizer(exclude_info, ",");
				excludeInfo = new ArrayList<String>();
				while (tokenizer.countTokens()>0) {
					String val = tokenizer.nextToken().trim();
					excludeInfo.add(val);
				}				
			} catch (Exception ex) {
				logToErrorFile("Error :"," MsSqlAppLcursorTest StringTokenizer error ",ex.toString());				
				ex.printStackTrace();
			}			
		}	
		
		// "NULL" and "none" act as placeholders and become empty strings before the connection is
		// set up.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")){user = "";}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")){passwd = "";}
		if (instance == null || instance.equalsIgnoreCase("NULL") ||instance.equalsIgnoreCase("none")){instance = "";}
		if (domain == null || domain.equalsIgnoreCase("NULL") ||domain.equalsIgnoreCase("none")){domain = "";}		
		// Returns one row per cursor older than 0 ms, joined to its session for login and program
		// name. Columns are read by position 1 to 10 below, so their order here must not change.
		s_query = "SELECT creation_time as cursor_creation_time,"+
					"datediff(ms, c.creation_time,getdate()) as cursor_elapsed_time_ms, "+
					"name as cursor_name, "+
					"c.session_id, "+					
					"s.login_name,"+
					"s.program_name, "+			   
					"c.is_open,"+
					"c.worker_time,"+
					"c.reads as num_disk_reads, "+
					"c.writes as num_disk_writes "+				 
		    		"FROM sys.dm_exec_cursors(0) AS c "+
		    			"JOIN sys.dm_exec_sessions AS s ON c.session_id = s.session_id "+
		    		"WHERE DATEDIFF(ms, c.creation_time, GETDATE()) > 0 "+
		    		"order by cursor_elapsed_time_ms";
				
		if (fieldSep.length()  == 0) {
			synchronized (sync0) {
				// Checked again inside the lock so that two constructors racing here fetch the
				// separator only once.
				if (fieldSep.length()  == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		
		String is_NTLMv2 = getValueForParam("isntlmv2");
		// Accepts true, yes or y in any case, after trimming.
		if(is_NTLMv2 != null && (is_NTLMv2.trim().equalsIgnoreCase("true") || is_NTLMv2.trim().equalsIgnoreCase("yes") || is_NTLMv2.trim().equalsIgnoreCase("y") )){
			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
		
		// Only y or yes are rewritten to "true"; any other value is passed through unchanged.
		if(ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes") ) ){ssl = "true";}

		String sTimeout = getValueForParam("timeout(seconds)");
		if(sTimeout == null || sTimeout.equalsIgnoreCase("NULL") || sTimeout.equalsIgnoreCase("none") ){
			sTimeout = "120";
		}
		// A non-numeric timeout falls back to 120 seconds.
		try{
			timeoutSecs = Integer.parseInt(sTimeout);
		}catch(Exception ex){
			timeoutSecs = 120;
		}
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
	    // useoption and infoProperties are computed once here and reused by every computeMeasures
	    // call.
	    useoption = ConnectionManager.establishConnection(entity,targetHost,user, passwd, instance, "master", portNo,ssl,isNTLMv2,domain, debug, timeoutSecs);
	    infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		
		needAgentlessDD = true;
		
	}

	@Override
	public void computeMeasures(Hashtable snmpVarValueHash){	
		// A null or empty result returns without measures, and the check is retried on the next
		// call. Once a result arrives it is never rechecked, and only a first element of "1"
		// enables the test.
		if(!validCheckDone){
			ArrayList result = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
			if (result != null && result.size() > 0){
				validCheckDone = true;
				if(((String)result.get(0)).equalsIgnoreCase("1")){
					isvalidTest = true;
				}
			}else{
				return;
			}					
		}
		
		// An unsupported server logs the message once, then every call returns after flagging
		// isNewDynamicInfoTest.
		if( !isvalidTest) {
			if (!isMessageLogged ){
				isMessageLogged = true;
				logToErrorFile("Info :"," MsSqlAppLCursorTest support from MsSql server 2005 onwards ", targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}else{
			java.sql.Connection conn = null;
			Statement stmt = null;
			ResultSet resultSet = null;
			String session_id = "",login_id= "",cursor_name = "",cursor_creation_time = "";
			double cursor_elapsed_time_ms=0;
			String status = "",worker_time = "",num_disk_reads="",num_disk_writes="";
			String ddList_hash = "";
			String infoName = "";
			conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);	
			
			if (conn == null) {
				logToErrorFile("ERROR:",entity," connection is null for targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return ;
			}
			try{
				stmt = conn.createStatement();
			}catch(Exception e){
				logToErrorFile("ERROR:",entity + " Failed to Create Statement targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,e.toString());
				closeStmt(stmt);closeConn(conn);
				e.printStackTrace();		
				return;
			}		
			try{	
				Hashtable hash = new Hashtable();
				
				resultSet = stmt.executeQuery(s_query);	 
				    if(debug){System.out.println("[MsSqlAppLcursorTest]query===>"+s_query);}										
					Hashtable m_hash = new Hashtable();
					ArrayList outerList = new ArrayList();
					String cursor_time = "";
					while (resultSet.next()) {    	
					   if(debug){System.out.println("[MsSqlAppLcursorTest]inside resultset");}					   
					   cursor_creation_time = resultSet.getString(1);//cursor_creation_time
					   cursor_time = resultSet.getString(2);//cursor_elapsed_time_ms
					   // A missing elapsed time counts as 0. A non-numeric one throws into the
					   // catch below and abandons the whole cycle.
					   if (cursor_time == null || cursor_time.trim().equals("") ||  cursor_time.equalsIgnoreCase("null")){
						   cursor_time = "0";
					   }
					   cursor_elapsed_time_ms = Double.parseDouble(cursor_time);
					   // Converts milliseconds to seconds, e.g. "2500" becomes 2.5.
					   cursor_elapsed_time_ms=cursor_elapsed_time_ms/1000;
					   cursor_name = resultSet.getString(3);
					   session_id = resultSet.getString(4);//session_id
					   login_id  = resultSet.getString(5);//login
					   infoName  = resultSet.getString(6);//program name
					   
					  // Rows without a program name are dropped entirely, from both the detail
					  // rows and the statistics.
					  if(infoName == null || infoName.trim().length() == 0 ){
						  continue;
					  }
					  if ( (excludeInfo != null) && (excludeInfo.size()>0) && excludeInfo.contains(infoName) )
						{
							continue;
						}
					  
					   String is_open = resultSet.getString(7);
					   // Only the string "1" counts as open; null and anything else become False.
					   if (is_open != null && is_open.equals("1")){//is_open
						   is_open="True";
					   }else{
						   is_open="False";
					   }		
					   worker_time = resultSet.getString(8);
					   num_disk_reads=resultSet.getString(9);
					   num_disk_writes=resultSet.getString(10);
					 
				       login_id = EgTest.getValidValue(login_id,64);
					   cursor_name = EgTest.getValidValue(cursor_name,64);
					   cursor_creation_time = EgTest.getValidValue(cursor_creation_time,64);
					   String elapsed_time = EgTest.getValidValue(cursor_elapsed_time_ms+"",64);
					
					   // Field order: session, login, cursor name, creation time, elapsed seconds,
					   // open flag, worker time, reads, writes. The last three are not passed
					   // through getValidValue.
					   ddList_hash = session_id+fieldSep+login_id+fieldSep+cursor_name+fieldSep+
					   cursor_creation_time+fieldSep+elapsed_time+fieldSep+is_open+fieldSep+
					   worker_time+fieldSep+num_disk_reads+fieldSep+num_disk_writes;
					  
					   if(debug){
						   System.out.println("[MsSqlAppLcursorTest]Session_id====>"+session_id);
						   System.out.println("[MsSqlAppLcursorTest]cursor_name====>"+cursor_name);
						   System.out.println("[MsSqlAppLcursorTest]Cursor_creation_time====>"+cursor_creation_time);
						   System.out.println("[MsSqlAppLcursorTest]Cursor_Elapsed_Time====>"+cursor_elapsed_time_ms);
						   System.out.println("[MsSqlAppLcursorTest]Isopen====>"+is_open);
						   System.out.println("[MsSqlAppLcursorTest]worker_time====>"+worker_time);
						   System.out.println("[MsSqlAppLcursorTest]Disk_read====>"+num_disk_reads);
						   System.out.println("[MsSqlAppLcursorTest]Disk_write====>"+num_disk_writes);						   
					   }						   
					   // hash holds detail rows and m_hash holds elapsed seconds, both keyed by
					   // the raw program name. Their lists stay in step, one entry per kept row.
					   if(!hash.containsKey(infoName)){
						   ArrayList list = new ArrayList();//<ddValues> 
						   list.add(ddList_hash);
						   hash.put(infoName,list);
					   }else {
						   ArrayList list = (ArrayList) hash.get(infoName);
						   list.add(ddList_hash);				
						   hash.put(infoName,list);
					   }
					   if(!m_hash.containsKey(infoName))
					   {
						    ArrayList inner_list = new ArrayList<>();
						    inner_list.add(new Double(cursor_elapsed_time_ms));
						    m_hash.put(infoName,inner_list);
					   }else{
						   
						   ArrayList inner_list = (ArrayList) m_hash.get(infoName);
						   inner_list.add(new Double(cursor_elapsed_time_ms));				
						   m_hash.put(infoName,inner_list);	
					   }
					 if(debug){
						 System.out.println("[MsSqlAppLcursorTest]hash====>"+m_hash);
						 System.out.println("[MsSqlAppLcursorTest]ddhash===>"+ddhash);
					 }			   
					}//end of while loop	
					
					if( m_hash !=null){
						
						Enumeration infokey1 = m_hash.keys();
						while (infokey1.hasMoreElements()) {
							String estr = (String) infokey1.nextElement();							
							ArrayList innerList = (ArrayList)m_hash.get(estr);	
							// Each list has at least one element, so length is never 0 here.
							// Maximum can start at 0 because elapsed values are positive.
							length = 0;
							total = 0; 
							avgvalue = 0;
							maximum = 0;
							temp = 0;
							length = innerList .size();
							
							// E.g. elapsed 1.0, 3.0 and 2.0 give length 3, total 6.0, average 2.0
							// and maximum 3.0.
							for(int i=0;i<length;i++){
								temp = (Double)innerList.get(i);
								total = total + temp ;
								if(maximum < temp){
									maximum = temp ;
								}
							}
							avgvalue = total / length;
							// Measure order is count, average, maximum, matching what
							// addNewMeasure receives below.
							ArrayList total_list = new ArrayList<>();
							total_list.add(new Double(length));
							total_list.add(new Double(avgvalue));
							total_list.add(new Double(maximum));
							if(debug){System.out.println("[MsSqlAppLcursorTest]info===>"+estr+" measure===>"+total_list);}
							String temp_info = estr;
							ArrayList info_list = new ArrayList();
							info_list.add(temp_info);
							info_list.add(total_list);						
							outerList.add(info_list);
						}							
					}
						
			System.out.println(entity +":outMeasList::"+ outerList +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);				
			if(outerList != null && outerList.size() > 0 ){
				String infoCase = "",infoCheck="";
				
				for(int i=0;i<outerList.size();i++){
					ArrayList inlist = (ArrayList)outerList.get(i);
					String info  = (String)inlist.get(0);					
					ArrayList finalMeas = (ArrayList)inlist.get(1);
					infoCheck = info.toLowerCase();
					boolean newInfo = true;
					
					// Looks for a published name from an earlier cycle; a match reuses it and
					// skips the naming below.
					if (infoCaseList != null && infoCaseList.size() > 0){
						for(int a = 0 ; a < infoCaseList.size(); a++){
							String str = (String)infoCaseList.get(a);
							// Entries with "__" are suffixed copies or names holding "__"; the whole
							// entry and its part before the last "__" are compared exactly with the
							// current name.
							if (str.indexOf("__") > -1){
								if (info.equals(str.substring(0, str.lastIndexOf("__"))) || info.equals(str)){
									newInfo = false;
									infoCase = str;
									break;
								}
							}else{
								if (infoCaseList.contains(info)){
									newInfo = false;
									infoCase = info;
									break;
								}
							}
						}
					}
					
					// A new spelling whose lowercase form is already known is published as
					// info+"__Copy"+prior spelling count. E.g. "App" is seen first and then "APP":
					// the sublist holds one entry, so the name is "APP__Copy1". Otherwise the
					// spelling is published as is.
					if (newInfo){
						if (infoCaseHash != null && infoCaseHash.size() > 0){
							 if (infoCaseHash.containsKey(infoCheck)){
								ArrayList sublist = (ArrayList) infoCaseHash.get(infoCheck);
								int listSize = sublist.size();
								sublist.add(info);
								infoCaseHash.put(infoCheck,sublist);
								infoCase = info +"__Copy"+listSize;
								infoCaseList.add(infoCase);
							 }else{
								ArrayList subList = new ArrayList();
								subList.add(info);								
								infoCaseList.add(info);
								infoCaseHash.put(infoCheck,subList);
								infoCase = info;
							 }
						}else{
							ArrayList subList = new ArrayList();
							subList.add(info);
							infoCaseHash.put(infoCheck,subList);
							infoCaseList.add(info);
							infoCase = info;
						}						
					}
							
					// Detail rows are stored under the published name, so the DD lookup with that
					// info finds them.
					if (hash != null && hash.size() > 0 && hash.containsKey(info)){
						ArrayList infoList = (ArrayList)hash.get(info);
						System.out.println(entity+"::INFO::"+info+":ddList:"+ infoList +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance );
						ddhash.put(infoCase,infoList);						
					}
					
					System.out.println(entity+":Passing measure INFO::"+ infoCase+ "::"+ finalMeas +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);		   				 
					addNewMeasure( infoCase, finalMeas );				
				} //for i					
				System.out.println(entity+":infoCaseList::" + infoCaseList +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				System.out.println(entity+":infoCaseHash::" + infoCaseHash +" targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
			}						
		}//end of try
		catch(Exception ex)
        {
	        // Any failure while querying or processing logs and ends the cycle; measures added
	        // before the failure remain.
	        logToErrorFile("Error :",entity + " computeMeasures targetHost :"+targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance,ex.toString());
	        ex.printStackTrace();
	    }
		finally
	      {
	        // Closes the result set, statement and connection in that order, whether the query
	        // succeeded or failed.
	        if(resultSet != null) {closeRs(resultSet);resultSet = null;}
	        if(stmt !=null){closeStmt(stmt);stmt = null;}		
			if(conn !=null){closeConn(conn);conn = null;} 		       
	      }
	 return; 
	 }//end of else	    	 	   
	}
	
	@Override
	public void freeTest() {
		// Replaces ddhash with an empty table, discarding detail rows from the last cycle.
		ddhash = new Hashtable ();
	}
	
	/**
	 * Close errors are ignored so that cleanup in the finally block always continues.
	 */
	private void closeRs(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
				resultSet = null;
			} catch (Exception ex) {
			}
		}
	}
	
	private void closeStmt(Statement stmt) {		
		if(stmt != null) {
			try{stmt.close();stmt = null;}
			catch(Exception e){e.printStackTrace();}
			catch(Throwable t){t.printStackTrace();}
		}
	}
	
	private void closeConn(Connection conn) {		
		if(conn != null) {
			try{conn.close();conn = null;}
			catch(Exception e){e.printStackTrace();}
			catch(Throwable t){t.printStackTrace();}
		}
	}		

	
	/**
	 * Runs a single cycle from the command line. The hash argument is empty because
	 * computeMeasures never reads it.
	 */
	public static void main(String[] args) {
		MsSqlAppLCursorTest test = new MsSqlAppLCursorTest(args);
		Hashtable snmpVarValueHash = new Hashtable();
		test.computeMeasures(snmpVarValueHash);	
	}
 }
