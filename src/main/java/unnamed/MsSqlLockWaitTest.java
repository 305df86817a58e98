/*
 * Collects SQL Server lock waits and reports, for each lock mode, the number of waiting requests
 * and their average wait in seconds. The constructor reads and normalises the connection
 * parameters, then prepares the connection option string and properties that each later call
 * reuses. The first time the static descriptor map and field separator are found empty, they are
 * filled and then shared by all instances. Each computeMeasures call first passes a version gate,
 * then opens a connection and runs one query over the dynamic management views. It totals the rows
 * per mode for addNewMeasure and keeps each row as a joined detail string in sqlLockWaitTableDD,
 * which MsSqlLockWaitTest_DD reads and freeTest resets.
 */
package unnamed;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class MsSqlLockWaitTest extends GenericTest {
	
	/**
	 * Two values go into every measure list: the wait count first, then the average wait.
	 */
	private static final int i_measureCount = 2;
	
	/**
	 * Maps a descriptive lock name such as "Exclusive" to the joined detail rows for that mode;
	 * computeMeasures only appends, so rows build up across calls until freeTest replaces the
	 * table.
	 */
	public Hashtable sqlLockWaitTableDD;
	/**
	 * Holds the defLocks codes once the version check has returned data; it is used to report zero
	 * measures for modes not seen in a run.
	 */
	public ArrayList infolist;
	
	private String user ;
	private String passwd;
	private String instance;
	private String domain;
	private String ssl;	
	
	private Connection conn;
	private boolean firstTime;
	
	/**
	 * Shared by all instances and empty until the first constructor fetches it from EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	/**
	 * Request mode codes; each one has an entry in descriptor.
	 */
	private static String[] defLocks = {"S", "U", "X", "BU", "IS", "IX", "SIX", "IU", "SIU", "UIX", "Sch-M", "Sch-S"};
	/**
	 * Static map from mode code to the descriptive name; a measure is named by this name, so a
	 * code missing here gets no measure.
	 */
	private static Hashtable descriptor = new Hashtable();

	/**
	 * Serves only as the lock object when fieldSep is first set.
	 */
	private static String fieldSepLock = new String("x");
	
	/**
	 * Set only when checkVersion's first element is "1".
	 */
	private boolean isvalidTest;
	private boolean validCheckDone;
	
	private boolean isNTLMv2 = false;
	
	public String useoption;
	private Properties infoProperties;
	
	/**
	 * Keeps the unsupported-version message to one log entry per instance.
	 */
	private boolean isMessageLogged = false;
	/**
	 * Seconds passed to every ConnectionManager call; it falls back to 120 when the parameter is
	 * missing, "NULL", "none" or not an integer.
	 */
	private int timeoutSecs = 120;

	public MsSqlLockWaitTest(String[] args) {
		super(args);
		sqlLockWaitTableDD = new Hashtable();
		infolist = new ArrayList();
		conn = null;
		firstTime = true;
		isvalidTest = false;
		 validCheckDone = false;
		 useoption = "";
		 isMessageLogged = false;
		 timeoutSecs = 120;
		setMeasureCount(i_measureCount);
		
		if(descriptor.size() == 0){
			descriptor.put("S", "Shared");
			descriptor.put("U", "Update");
			descriptor.put("X", "Exclusive");
			descriptor.put("BU", "Bulk Update");
			descriptor.put("IS", "Intent Shared");
			descriptor.put("IX", "Intent Exclusive");
			descriptor.put("SIX", "Shared Intent Exclusive");
			descriptor.put("IU", "Intent Update");
			descriptor.put("SIU", "Shared Intent Update");
			descriptor.put("UIX", "Update Intent Exclusive");
			descriptor.put("Sch-M", "Schema Modification");
			descriptor.put("Sch-S", "Schema Stability");
		}
		
		isNewDynamicInfoTest = true;
		this.user = getValueForParam("user");
		this.passwd = getValueForParam("password");
		this.instance = getValueForParam("instance");
		this.domain = getValueForParam("domain");
		this.ssl = getValueForParam("ssl");
		
		// "NULL" or "none", in any case, counts as not given, the same as null.
		if( this.user == null || this.user.equalsIgnoreCase("NULL") || this.user.equalsIgnoreCase("none") ){
			this.user = "";
		}
		if( this.passwd == null || this.passwd.equalsIgnoreCase("NULL") || this.passwd.equalsIgnoreCase("none") ){
			this.passwd = "";
		}
		if( this.instance == null || this.instance.equalsIgnoreCase("NULL") || this.instance.equalsIgnoreCase("none") ){
			this.instance = "";
		}
		if( this.domain == null || this.domain.equalsIgnoreCase("NULL") || this.domain.equalsIgnoreCase("none") ){
			this.domain = "";
		}
		
		// NTLMv2 is on only for "true", "yes" or "y" after trimming, in any case.
		String isntlm = getValueForParam("isntlmv2");
		if(isntlm != null && ((isntlm.trim().equalsIgnoreCase("true")) || (isntlm.trim().equalsIgnoreCase("yes"))
				|| (isntlm.trim().equalsIgnoreCase("y")))){
			this.isNTLMv2 = true;
		}
		else{
			this.isNTLMv2 = false;
		}
		
		// Only "y" or "yes" is rewritten to "true"; any other value, null included, is passed on
		// unchanged.
		if(ssl != null){
			if( (this.ssl.trim().equalsIgnoreCase("y")) || (this.ssl.trim().equalsIgnoreCase("yes")) ){
				this.ssl = "true";
			}			
		}
		
		String timeout = getValueForParam("timeout(seconds)");
		
		if( timeout == null || timeout.equalsIgnoreCase("NULL") || timeout.equalsIgnoreCase("none") ){
			timeout = "120";
		}
		
		try{
			// A non-numeric value such as "abc" throws here, which leaves the default of 120.
			timeoutSecs= Integer.parseInt(timeout);
		}catch(Exception ee){
			
			timeoutSecs = 120;
		}
		
		// The returned option string and the properties below are reused by checkVersion and
		// getConnection on every later call.
		useoption = ConnectionManager.establishConnection(entity, targetHost, 
				user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain,debug,timeoutSecs);
		
		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		
		// The check is repeated inside the lock so that constructors running at the same time
		// fetch the separator only once.
		if(fieldSep.length() == 0) {
			synchronized(fieldSepLock) {
				if(fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}
		
		this.needAgentlessDD = true;
		
	}

	/**
	 * Runs the version gate, opens a new connection, runs the lock-wait query and builds per-mode
	 * totals. It emits a count and an average for every mode it knows, and the finally block
	 * closes the result set, statement and connection.
	 */
	@Override
	public void computeMeasures(Hashtable metricValues) {
	   
		// The version check runs until checkVersion returns a result; if it returns nothing,
		// validCheckDone is reset and the check is retried on the next run.
		if (!validCheckDone) {
			
			validCheckDone = true;
			
			ArrayList vercharlist = ConnectionManager.checkVersion(entity,
					targetHost, useoption, infoProperties,debug,timeoutSecs);
			
			if (vercharlist != null && vercharlist.size() > 0) {
				
				validCheckDone = true;
				
				// Any other first element leaves the test disabled from then on, because
				// validCheckDone stays true.
				if (((String) vercharlist.get(0)).equalsIgnoreCase("1")) {
					isvalidTest = true;// make the test available only on >= ms-sql server 2005
				}
				
				// infolist is filled even when the version is not supported.
				for (int i = 0; i < defLocks.length; i++) {
					String lockcode = defLocks[i];
					infolist.add(lockcode);
				}
			} else {
				validCheckDone = false;
				return;
			}
		}
		
		if (!isvalidTest) {
			
			if(!isMessageLogged){
				
				isMessageLogged = true;
				
				logToErrorFile("Info :", " MsSqlLockWaitTest support from MsSql server 2005 onwards ", this.targetHost);
			}
			
			this.isNewDynamicInfoTest = true;
			
			return;
		}
		
		// Both maps are keyed by the raw mode code: lockCounts holds the number of waits, and
		// waitTimes holds their summed seconds.
		Hashtable lockCounts = new Hashtable();
		Hashtable waitTimes  = new Hashtable();
		
		String process_id="", blocker_id="", blocker_type="", start_wait_time="", wait_time="";
		String holder_sql_handle="", session_id="", hold_sql_id="", hold_plan_hndle_id="";
		String tran_name="", resource_mode="", resource_type="", is_includes="", text="";
		
		double total_wait_time = 0;
		// Reported in place of a computed average that comes out negative.
		double avg_wait_time = -5.0;
		
    	String sessionid = "";  
		String hostname = "";
		String programname = "";
		String db_name = "";
		String query_txt = "";
		String status = "";  
		String cmd_type = "";
		String program_path = "";
		String module_name = "";
		String tbl_name = "";
		String cursor_flag = "";
		String cursor_opt = "";
		String session_is_open = "";
		String login_name = "";
		
		String curr_status="";
 	    String wait_res="";
 	    String wait_time_1="";
 	    String agnt_app_name="";
 	    String agnt_host_name="";
 	    String agnt_login_name="";
 	    String id1="", id2="", dur="";
		
		ResultSet rs = null;
		Statement stmt = null;
		
		Object oo = null;
		String query = "";
		
		// A new connection is opened on each call and closed in the finally block.
		conn = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug,timeoutSecs);
		if(conn == null){
			logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance);
			return;
		}
		
		try{
			stmt = conn.createStatement();
		}catch(Exception e){
			logToErrorFile("ERROR:", entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
			if(conn!=null){
				closeConn(conn);
				conn = null;
			}
			return;
		}			
		
		try{
			
			// SQL lock waits: waiting sessions together with the sessions holding the lock
			query = "SELECT w.Session_id as Wait_Session_id, w.host_name as Wait_Host_Name, w.program_name as Wait_Program_Name, w.client_interface_name as Wait_Client_Interface_Name"
					+ ", w.login_name as Wait_Login_Name, w.nt_domain as Wait_NT_Domain, w.nt_user_name as Wait_NT_User_Name"
					+ ", DbName = DB_NAME(l.resource_database_id)"
					+ ", l.resource_type as Resource_Type, l.request_mode as Request_Mode, l.request_status, l.request_owner_type"
					+ ", b.wait_duration_ms as Wait_Duration_MillSec"
					+ ", a.blocking_session_id as Hold_Session_id, h.host_name as Hold_Host_Name, h.program_name as Hold_Program_Name, h.client_interface_name as Hold_Client_Interface_Name"
					+ ", h.login_name as Hold_Login_Name, h.nt_domain as Hold_NT_Domain, h.nt_user_name as Hold_NT_User_Name"
					+ ", a.text as Blocking_Query"
					+ " FROM sys.dm_tran_locks l"
					+ " JOIN sys.dm_exec_sessions w ON l.request_session_id = w.session_id"
					+ " LEFT JOIN (SELECT * FROM sys.dm_exec_requests r CROSS APPLY sys.dm_exec_sql_text(sql_handle) ) a"
					+ " ON w.session_id = a.session_id"
					+ " INNER JOIN (select blocking_session_id, wait_duration_ms, session_id from sys.dm_os_waiting_tasks ) b on a.session_id=b.session_id"
					+ " INNER JOIN (select * from sys.dm_exec_sessions ) h on b.blocking_session_id = h.session_id"
					+  " WHERE w.session_id > 50 and b.blocking_session_id is not null and request_status = 'wait'";

			// Each row is a waiting lock request from a session with an id above 50 that has a
			// blocker. Columns are read by position, so their order must match the getString
			// indices below.
			rs = stmt.executeQuery(query);

			while(rs.next()){
				
				// Wait Session id
				sessionid = rs.getString(1);
				
				// Wait Host Name
				hostname = rs.getString(2);
				
				// WAit PROGRAM NAME
				programname = rs.getString(3);
				
				// CLient Interface name
				cmd_type = rs.getString(4);
				
				// Wait Login Name
				login_name = rs.getString(5);
				
				// WAit NT_DOMAIN
				status = rs.getString(6);				
				
				// NT User name
				agnt_app_name = rs.getString(7);
				
				// DB Name
				db_name = rs.getString(8);
				
				// TYPE
				agnt_host_name = rs.getString(9);
				
				//Mode
				curr_status = rs.getString(10);
				
				//Request status
				session_is_open = rs.getString(11);
				
				//Request owner typr
				tbl_name = rs.getString(12);
				
				// Wait Time ( in milli secs )
				wait_time = rs.getString(13);
				// Converts milliseconds to seconds rounded to four places; for example, 2500
				// becomes 2.5.
				if (wait_time != null && wait_time.trim().length() > 0) {
					wait_time = round(Double.parseDouble(wait_time) / 1000, 4);
				}
				
				//hold session id
				program_path = rs.getString(14);
				
				// hold host name
				cursor_opt = rs.getString(15);
				
				// hold program name
				cursor_flag = rs.getString(16);
				
				// hold client interface name
				id1 = rs.getString(17);
				
				// hold login name
				id2 = rs.getString(18);
				
				// hold NT domain
				dur = rs.getString(19);
				
				// hold NT user name
				blocker_id = rs.getString(20);
				
				// blocking query
				text = getCompleteText(rs.getString(21));
													
				// count the waits and sum the wait times per lock mode
				if(lockCounts != null && lockCounts.containsKey(curr_status)) {
					// curr_status holds the request mode from column 10, so two "X" rows give an X
					// count of 2.
					int tmp = ((Integer)lockCounts.get(curr_status)).intValue();
					tmp = tmp + 1;
					lockCounts.put(curr_status, new Integer(tmp));
				} else{ 
					lockCounts.put(curr_status, new Integer(1));
				}
				
				if(waitTimes != null && waitTimes.containsKey(curr_status)) {
					double tmp = ((Double)waitTimes.get(curr_status)).doubleValue();
					// wait_time is already in seconds here; for example, 2.5 plus an earlier 1.25
					// gives 3.75.
					tmp = tmp + ((new Double(wait_time)).doubleValue());
					waitTimes.put(curr_status, new Double(tmp));
				} else{ 
					waitTimes.put(curr_status, new Double(wait_time));
				}
				
				// A null or empty field becomes "-", so no slot in the joined row is blank.
				if(sessionid == null || sessionid.length() == 0) sessionid = "-";
				if(hostname == null || hostname.length() == 0) hostname = "-";
				if(programname == null || programname.length() == 0) programname = "-";
				if(cmd_type == null || cmd_type.length() == 0) cmd_type = "-";
				if(login_name == null || login_name.length() == 0) login_name = "-";
				if(status == null || status.length() == 0) status = "-";
				if(agnt_app_name == null || agnt_app_name.length() == 0) agnt_app_name = "-";
				if(db_name == null || db_name.length() == 0) db_name = "-";
				if(agnt_host_name == null || agnt_host_name.length() == 0) agnt_host_name = "-";
				if(curr_status == null || curr_status.length() == 0) curr_status = "-";
				if(session_is_open == null || session_is_open.length() == 0) session_is_open = "-";
				if(tbl_name == null || tbl_name.length() == 0) tbl_name = "-";
                if(program_path == null || program_path.length() == 0) program_path = "-";
				
				if(cursor_opt == null || cursor_opt.length() == 0) cursor_opt = "-";
				if(cursor_flag == null || cursor_flag.length() == 0) cursor_flag = "-";
				if(id1 == null || id1.length() == 0) id1 = "-";
				if(id2 == null || id2.length() == 0) id2 = "-";
				if(dur == null || dur.length() == 0) dur = "-";
				if(blocker_id == null || blocker_id.length() == 0) blocker_id = "-";
				if(text == null || text.length() == 0) text = "-";
				
				// Field order is: waiting session details, database, resource type, mode, request
				// status, owner type, wait seconds, holder details, and finally the one-line
				// blocking query.
				String rawValue =  ( sessionid  + fieldSep + hostname  + fieldSep + programname  + fieldSep 
						+ cmd_type  + fieldSep + login_name  + fieldSep + status  + fieldSep 
						+ agnt_app_name  + fieldSep + db_name  + fieldSep + agnt_host_name  + fieldSep 
						+ curr_status  + fieldSep + session_is_open  + fieldSep + tbl_name  + fieldSep
						+ wait_time + fieldSep + program_path + fieldSep +  cursor_opt
						+ fieldSep + cursor_flag  + fieldSep + id1  + fieldSep + id2  + fieldSep + dur  + fieldSep + blocker_id 
						+ fieldSep 								 
						+ text).trim();
								
				String descripStr = "";
				
				// if the raw value is not aLock at all
				if(rawValue.equals("")){
					continue;
				}
				
				// Detail rows are grouped under the descriptive lock name (e.g. "Exclusive"), not
				// the code, because the _DD class looks them up by that name.
				// A mode missing from descriptor is grouped under its own code.
				String lockName = lockDesc(curr_status);
				// An existing list for this name is extended; otherwise a new one-row list is
				// stored.
				if(sqlLockWaitTableDD != null && sqlLockWaitTableDD.size() > 0 && sqlLockWaitTableDD.containsKey(lockName)) {
					ArrayList lvec = (ArrayList)sqlLockWaitTableDD.get(lockName);
					lvec.add(rawValue);
					sqlLockWaitTableDD.put(lockName, lvec);
				} else {
					ArrayList lvec = new ArrayList();
					lvec.add(rawValue);
					sqlLockWaitTableDD.put(lockName, lvec);
					
				}
				rawValue = null;
			}
			
					
			/****** now find the average wait per lock mode and add the measures ******/
			if(lockCounts == null || lockCounts.size() < 1) {
				for(int i = 0; i < defLocks.length; i++) {
					ArrayList x = new ArrayList();
					String lock = defLocks[i];
					x.add(new Double(0));
					x.add(new Double(0));
					String desc = (String)descriptor.get(lock);
					if (desc != null) {
						addNewMeasure(desc, x);
					}
				}
				return;
			}
			// A mode seen in the rows but missing from descriptor gets no measure, although its
			// detail rows are still stored.
			Enumeration e = lockCounts.keys();
			while(e.hasMoreElements()) {
				ArrayList x = new ArrayList();
				String lockName = (String)e.nextElement();
				int tmp = ((Integer)lockCounts.get(lockName)).intValue();
				// Average is total seconds over wait count, e.g. 3 waits totalling 6.0 s give 2.0.
				avg_wait_time = ( (Double)waitTimes.get(lockName)).doubleValue() / tmp;
				
				x.add(new Double(tmp));
				
				if(avg_wait_time < 0) {
					avg_wait_time = -5.0;
				}
				
				x.add(new Double(avg_wait_time));
				String desc = (String)descriptor.get(lockName);
				if (desc == null) {
					continue;
				}
				addNewMeasure(desc, x);
			}
			/****** now put defaults for the ones that are not seen *******/
			
			if(lockCounts != null && lockCounts.size() > 0) {
				// Every infolist mode that did not appear in this run is reported as 0 and 0.
				for(int i = 0; i < infolist.size(); i++) {
					ArrayList xx1 = new ArrayList();
					String lockTmpType = (String)infolist.get(i);
					if(lockCounts.containsKey(lockTmpType)) continue;
					xx1.add(new Double(0));
					xx1.add(new Double(0));
					String desc = (String)descriptor.get(lockTmpType);
					if (desc == null) {
						continue;
					}
					addNewMeasure(desc, xx1);
				}
			}
			lockCounts = null;
			waitTimes = null;
			
		}catch(Exception e){
			// Measures added before the failure are kept; only the error is logged.
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : " + instance, e.toString());
			e.printStackTrace();
		}finally{
			if(rs!=null){
				closeRs(rs); rs=null;
			}
			if(stmt!=null){
				closeStmt(stmt); stmt=null;
			}
			if(conn!=null){
				closeConn(conn); conn=null;
			}			
		}	
	}
	
	@Override
	public void freeTest() {
		// Drops the detail rows gathered since the last reset.
		sqlLockWaitTableDD = new Hashtable();
	}
	
	// descriptive name of a lock mode, or the mode code itself when it is not known
	private static String lockDesc(String code) {
		// For example, "X" gives "Exclusive", and an unknown code such as "RangeS-S" is returned
		// unchanged.
		Object desc = descriptor.get(code);
		return desc != null ? (String)desc : code;
	}
	
	// joins the lines of a query text into a single line
	private String getCompleteText(String text) {
			
			// Splits on newlines, trims each piece and joins the pieces with single spaces;
			// "SELECT *\n  FROM t" becomes "SELECT * FROM t". Blank lines are dropped, and a null
			// or empty input gives "-".
			String text_a = "";
			StringBuffer cur_sql_txt = new StringBuffer();
		
			if(text!=null && text.length()>0){
				StringTokenizer st_a = new StringTokenizer(text,"\n");
				while(st_a.hasMoreTokens()){
					 cur_sql_txt.append(st_a.nextToken().trim());
					 if (st_a.hasMoreTokens())
						 cur_sql_txt.append(" ");
				 }
				
				text_a = cur_sql_txt.toString();
		 	}
			else
				text_a = "-";
			
			return text_a;
		}
	
	private void closeRs(ResultSet rs){
		if(rs!=null){
			// Close errors are ignored; setting rs to null clears only this parameter, so callers
			// clear their own variable.
			try{ rs.close(); rs=null; }catch(Exception e){}
		}		
	}
	
	private void closeStmt(Statement stmt){
		// Failures are only printed, so closing the connection afterwards still goes ahead.
		try{			
			if(stmt!=null){
				stmt.close(); stmt=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	private void closeConn(Connection conn){		
		// Failures are only printed; the caller's reference is left as it is.
		try{			
			if(conn!=null){				
				conn.close(); conn=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	public static void main(String a[]) {
		// Runs one collection with the command-line arguments as the test parameters.
		MsSqlLockWaitTest wl = new MsSqlLockWaitTest(a);
		wl.computeMeasures(new Hashtable());
	}	
}
