/*
 * Collects multiple-logon metrics from every application server instance of an SAP system over JCo
 * 3. The constructor reads `cutoffMins`, loads the shared field separator once, lists instances
 * with TH_SERVER_LIST and registers one destination per instance in `destTable`. `computeMeasures`
 * clears the results and runs `getMultiLgnInfo`. That method calls TH_USER_LIST on each instance,
 * groups the qualifying sessions of all instances by user and client, and counts only users with
 * more than one session. Its results are three Doubles in `jCo3MeasureList`, plus separator-joined
 * detail lines for each such user and for each of their sessions.
 */
package unnamed;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Test to provide metrics for Multiple User Logons JCO3 WorkFlow
 * 
 *
 */

public class AsAbapMultipleUsrLgnJco3Test extends AsAbapJco3Base {

	private static DecimalFormat dformat = new DecimalFormat("#");
	
	/**
	 * Minutes passed to `isClassifiedActive` to decide whether a session counts as active; it is
	 * 10 when the parameter cannot be parsed.
	 */
	private long cutoffMins = 0;

	/**
	 * Holds, in order, the multiple-logon user count, the session count of those users and their
	 * active session count; it holds -5 for each when no instance could be found.
	 */
	protected ArrayList jCo3MeasureList = new ArrayList();
	/**
	 * One line per user with more than one session, filled only at the end of `getMultiLgnInfo`.
	 */
	protected ArrayList multipleLogonsDDList = new ArrayList();
	/**
	 * One line per session of those users, in the same 18-column layout as the user lines.
	 */
	protected ArrayList multipleSessionsDDList = new ArrayList();
	
	protected Hashtable multipleSessionsDDhash = new Hashtable();
	
	private ArrayList tempList = new ArrayList();
	
	/**
	 * Static and shared by all instances, so it is loaded only once; an empty value means it has
	 * not been loaded yet.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");

	/**
	 * Entries of the form "instanceNo_host", built by `getInstancesList`.
	 */
	private ArrayList instanceHostLost = new ArrayList();
	
	/**
	 * Maps each "instanceNo_host" entry to the destination name registered for it in the
	 * constructor.
	 */
	private Hashtable destTable = new Hashtable();
	String destName1 = null;
	private static final String max_concurrent1 = "2";
	private static final String max_idle_conns1 = "1";
	
  	public AsAbapMultipleUsrLgnJco3Test(String[] param) {
		super(param);
	    String cutoffMinsStr = getValueForParam("cutoffMins");
	    try {
	    	cutoffMins = Long.parseLong(cutoffMinsStr);
			printOut("cutoffmins is "+cutoffMins);
	    } catch(Exception e) {
	    	printOut("ERROR : cutoffMins value "+cutoffMinsStr+" could not be parsed : "+e.toString()+". Set to 10");
	    	cutoffMins = 10;
	    }	       
	    // Double-checked lock on the static `sync0`, so that concurrent constructors load the
	    // separator only once.
	    if(fieldSep.length() == 0){
	    	synchronized(sync0){
	    		if(fieldSep.length() == 0){
	    			fieldSep = new EgTesterInfo("agent").getDDSeparator1();
	    		}	
	    	}	
		}
	
	instanceHostLost = getInstancesList();
	
		if(instanceHostLost == null || instanceHostLost.size() == 0){
			printOut("ERROR : "+entity+" Cannot able to get any Instances from the sap system. Please check TH_SERVER_LIST");
			logToErrorFile("ERROR : ", entity, " Cannot able to get any Instances from the sap system. Please check TH_SERVER_LIST");
			// Returns before any destination is registered, so `destTable` stays empty.
			addDummyMeasures();
			return;
		}
		
		for(int i=0; i<instanceHostLost.size(); i++){
		
			String hostAndInstance = instanceHostLost.get(i).toString();
			// Splits at the first underscore; for example, "00_hostA" gives instance "00" and host
			// "hostA", and any later underscores stay in the host.
			String instanceno = hostAndInstance.substring(0,hostAndInstance.indexOf("_"));
			String host = hostAndInstance.substring(hostAndInstance.indexOf("_")+1,hostAndInstance.length());
			
			printOut("DEBUG : "+entity+" Creating destination for Host "+host+"with instance no "+instanceno);
			
			// The current time in the name makes each construction register a new destination
			// rather than reuse an earlier one.
			destName1 = reportingName+":"+portNo+"_"+hostAndInstance+"_"+System.currentTimeMillis();
			
			try{
				// Each per-instance destination is limited by `max_concurrent1` and
				// `max_idle_conns1`; the other pool settings come from the base class.
				DestDataPrvdr.checkAndUpdateDestination(destName1, user, pass, instanceno,clt,host, saprouter, max_concurrent1,idle_close_time,idle_chk_period,max_idle_conns1,max_conn_wait);
			}catch(Exception ee){
				printOut("ERROR : "+entity+" Exception in checkandupdateDestination = "+ee.toString());
				logToErrorFile("ERROR : ", entity, " Exception in checkandupdateDestination = "+ee.toString());
				// A failed instance gets no entry in `destTable`.
				continue;}
			
			destTable.put(instanceHostLost.get(i), destName1);
		
		}
		
		printOut("DEBUG : Destinations hashtable in AsAbapMultUsrLgnTest >> ===>"+destTable);
		
    }
    
    /**
     * Runs TH_USER_LIST on each instance in turn and fills `userList`, which is keyed by
     * "user_client" and spans all instances, so sessions of one user on different instances are
     * counted together.
     */
    private void getMultiLgnInfo(){
    	 	
    	JCoDestination connection = null;
		Hashtable userList = new Hashtable();
		 		
        double multiple_logons = 0d;
        double multiple_sessions = 0d;
        double active_sessions_count = 0d;
    
    	if(instanceHostLost == null || instanceHostLost.size() == 0){
    		addDummyMeasures();
    		return;
    	}
    	for(int i = 0;i < instanceHostLost.size(); i++){
	   
	    String hostAndInstanceStr = instanceHostLost.get(i).toString();
	    String instanceNo = hostAndInstanceStr.substring(0,hostAndInstanceStr.indexOf("_"));
	    	
	    String destName1 = (String) destTable.get(hostAndInstanceStr); 
	    	
	    printOut("destname = "+destName1);
	    	
		if(instanceNo == null || instanceNo.trim().length() == 0){
			printOut("ERROR : "+entity+"Instance no is null or empty");
			logToErrorFile("ERROR : ", entity, "Instance no is null or empty");
			continue;
		}
	    	
		try {
			connection = JCoDestinationManager.getDestination(destName1);
		}catch (Exception e) {
			printOut("ERROR : Exception while getting destination with name " + destName1+ " : " + e.toString());
			logToErrorFile("ERROR", entity,"Exception while getting destination with name " + destName1+ " : " + e.toString());
			// Any destination or function failure returns from the whole method before the
			// measures are set, so `getMeasureHashtable` then returns null.
			return;
		}
		JCoFunction multipleLoginsMod_function = null;
		try{
			multipleLoginsMod_function = connection.getRepository().getFunction("TH_USER_LIST");
		}catch(Exception e){
			printOut("ERROR : Exception while getting TH_USER_LIST function for destination name "+destName1+" : "+e.toString());
			return;
		}
		if(multipleLoginsMod_function == null)
			return;
			try{
				// `setSessID` comes before each execution, and `endSession` follows on the success
				// path and on both failure paths.
				setSessID();
				executeFunction(multipleLoginsMod_function, false,destName1);
			}catch(Exception e){
				printOut("Error : Exception while executing TH_USER_LIST : "+e.toString());
				endSession();
				logToErrorFile("ERROR", entity,"Exception while executing TH_USER_LIST : "+e.toString());
				return;
			}
			ArrayList systemTimeStamp = getSystemTimestamp();
			if(systemTimeStamp == null){
				printOut("ERROR: Unable to get system time stamp. Will not be able to determine active users");
				endSession();
				return;
			}
			endSession();
	    
			ArrayList mapOrder = new ArrayList();
			
			JCoTable user_list = null;
			
			try{
				user_list = multipleLoginsMod_function.getTableParameterList().getTable("USRLIST");
			}catch(Exception e){
				printOut("Exception while trying to get USRLIST table. : "+e.toString()+". Trying LIST table instead");
				// Falls back to the LIST table when USRLIST cannot be read.
				user_list = multipleLoginsMod_function.getTableParameterList().getTable("LIST");
			}
			
			String ZEIT = null, BNAME = null, MANDT = null, UNIQUE_APPL_USER_REPLICA = null, TERM = null, tas_time = null, 
				TCODE = null, MASTER = null, TRACE = null, GUIVERSION = null, PROTOCOL = null, EXTMODI = null,
				INTMODI = null, stat = null, TID = null, HOSTADDR = null;
			
			for(int j = 0; j < user_list.getNumRows(); j++){
							
	    			mapOrder = new ArrayList();
	    			user_list.setRow(j);
					// Only rows whose TYPE is "4" are recorded; all other rows are skipped.
					if (user_list.getString("TYPE").trim().equals("4")) {
					    
					    ZEIT = user_list.getString("ZEIT").trim();
						// A six-character ZEIT such as "101625" becomes "10:16:25"; the raw ZEIT,
						// not this text, is used for the active check.
						if(ZEIT.trim().length() == 6)//This is to handle short time string like "101625"
									tas_time = ZEIT.substring(0,2)+":"+ZEIT.substring(2,4)+":"+ZEIT.substring(4,6);
						else{
								printOut("DEBUG : ZEIT time is lessthan 6 chars. So passing same string to DD");
								tas_time = ZEIT;
						}
										
					    MANDT = user_list.getString("MANDT").trim();
					    BNAME = user_list.getString("BNAME").trim();
					    
					    // The grouping key joins user and client; for example, user "USER1" in
					    // client "100" gives "USER1_100".
					    UNIQUE_APPL_USER_REPLICA = new StringBuffer(BNAME).append("_").append(MANDT).toString();
					    TID = user_list.getString("TID").trim();
					    TERM = user_list.getString("TERM").trim();
					    HOSTADDR = user_list.getString("HOSTADDR").trim();

					    boolean classification = isClassifiedActive(systemTimeStamp, ZEIT, cutoffMins);
					    
					    // Fixed index layout of `mapOrder`: 0 TID, 1 BNAME, 2 MANDT, 3 time, 4
					    // TERM, 5 HOSTADDR, 6 active flag, 7 instance number, 8 TCODE, 9 MASTER,
					    // 10 TRACE, 11 EXTMODI, 12 INTMODI, 13 STAT, 14 PROTOCOL, 15 GUIVERSION;
					    // the output code reads these by index.
					    mapOrder.add(TID);
					    mapOrder.add(BNAME);
					    mapOrder.add(MANDT);
					    mapOrder.add(tas_time);
					    mapOrder.add(TERM);
					    mapOrder.add(HOSTADDR);
					    mapOrder.add(new Boolean(classification));
					    mapOrder.add(instanceNo);
					    
					    TCODE = user_list.getString("TCODE").trim();
					    // Blank fields are recorded as "-", so every output column holds a value.
					    if(TCODE == null || TCODE.trim().length() == 0)
						TCODE = "-";
					    mapOrder.add(TCODE);
					    
					    MASTER = user_list.getString("MASTER").trim();
					    if(MASTER == null || MASTER.trim().length() == 0)
						MASTER = "-";
					    mapOrder.add(MASTER);
					    
					    TRACE = user_list.getString("TRACE").trim();
					    if(TRACE == null || TRACE.trim().length() == 0)
						TRACE = "-";
					    mapOrder.add(TRACE);
					    
					    EXTMODI = user_list.getString("EXTMODI").trim();
					    if(EXTMODI == null || EXTMODI.trim().length() == 0)
						EXTMODI = "-";
					    mapOrder.add(EXTMODI);
					    
					    INTMODI = user_list.getString("INTMODI").trim();
					    if(INTMODI == null || INTMODI.trim().length() == 0)
						INTMODI = "-";
					    mapOrder.add(INTMODI);
					    
					    stat = user_list.getString("STAT").trim();
					    if(stat == null || stat.trim().length() == 0)
						stat = "-";
					    // Any STAT other than "-" is turned into "connected" or "pooled" by
					    // `getStatMapping`.
					    if(!stat.equals("-"))
					    	stat = getStatMapping(stat);
					    mapOrder.add(stat);
					    
					    PROTOCOL = user_list.getString("PROTOCOL").trim();
					    if(PROTOCOL == null || PROTOCOL.trim().length() == 0)
						PROTOCOL = "-";
					    mapOrder.add(PROTOCOL);
					    
					    GUIVERSION = user_list.getString("GUIVERSION").trim();
					    if(GUIVERSION == null || GUIVERSION.trim().length() == 0)
						GUIVERSION = "-";
					    mapOrder.add(GUIVERSION);

						ArrayList valueList = (ArrayList) userList.get(UNIQUE_APPL_USER_REPLICA);
						
						if(valueList == null){
							valueList = new ArrayList();
							userList.put(UNIQUE_APPL_USER_REPLICA,valueList);
						}
						
						// active sessions are kept at the front of the user's list
						if (classification) {
				    		valueList.add(0, mapOrder);
				    	} else
				    		valueList.add(mapOrder);
	    		}//end of if block
			}//end of for loop pertaining to looping across rows in USRLIST table.
	
    }
	    
    	// Built in local lists and assigned to the fields only after all users are processed.
    	ArrayList multipleLgnTempList = new ArrayList();
    	ArrayList multipleSessionsTempList = new ArrayList();
    	
    	Enumeration keys = userList.keys();
		
		while(keys.hasMoreElements()){
			
			String userNameAndClient = keys.nextElement().toString();
			// Splits the key at its first underscore to recover the user name and client.
			String userName = userNameAndClient.substring(0,userNameAndClient.indexOf("_"));
			String userClient = userNameAndClient.substring(userNameAndClient.indexOf("_")+1,userNameAndClient.length());
			
			ArrayList totalSessionsForUser = (ArrayList) userList.get(userNameAndClient);
			
			// Users with a single session contribute nothing; for example, a user with 3 sessions
			// of which 2 are active adds 1 to `multiple_logons`, 3 to `multiple_sessions` and 2 to
			// `active_sessions_count`.
			if(totalSessionsForUser.size() > 1){
			 
			 multiple_logons++;
			 int active_sessions_for_user = 0;
			 
			 for(int temp = 0; temp < totalSessionsForUser.size(); temp++){
			 
			 multiple_sessions++;
			 
				boolean isActiveUser = false;
				ArrayList sessionList = (ArrayList)totalSessionsForUser.get(temp);
				try{
					// Index 6 holds the Boolean active flag; if it cannot be read, the session
					// stays inactive.
					isActiveUser = ((Boolean)sessionList.get(6)).booleanValue();
				}catch(Exception ee){
				}
				
				String isUserActive = null;	  
				if(isActiveUser){
					active_sessions_for_user++;
					isUserActive = "Active";
				}	
				else
					isUserActive = "Inactive";
						
				StringBuffer sesList = new StringBuffer();
				// Writes the fields in the order 0, 1, 2, 4, 5, 7, 8, 3, 9 to 15, then "Active" or
				// "Inactive" in place of the flag, then two "-" placeholders, giving 18 columns.
				sesList.append(sessionList.get(0)).append(fieldSep).append(sessionList.get(1))
				.append(fieldSep).append(sessionList.get(2)).append(fieldSep)
				.append(sessionList.get(4)).append(fieldSep).append(sessionList.get(5))
				.append(fieldSep).append(sessionList.get(7)).append(fieldSep)
				.append(sessionList.get(8)).append(fieldSep).append(sessionList.get(3))
				.append(fieldSep).append(sessionList.get(9)).append(fieldSep)
				.append(sessionList.get(10)).append(fieldSep).append(sessionList.get(11))
				.append(fieldSep).append(sessionList.get(12)).append(fieldSep)
				.append(sessionList.get(13)).append(fieldSep).append(sessionList.get(14))
				.append(fieldSep).append(sessionList.get(15)).append(fieldSep)
				.append(isUserActive).append(fieldSep).append("-").append(fieldSep)
				.append("-");	
				multipleSessionsTempList.add(sesList.toString());
					
				}//multiple sessions for the same user for loop
			
				active_sessions_count += active_sessions_for_user;
			
				StringBuffer mulLgnLst = new StringBuffer();	
				// The user line has "-", user, client, thirteen "-" placeholders, then the total
				// and active session counts, so it matches the 18 session columns.
				mulLgnLst.append("-").append(fieldSep).append(userName).append(fieldSep)
				.append(userClient).append(fieldSep).append("-").append(fieldSep)
			    .append("-").append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep)
			    .append("-").append(fieldSep).append("-").append(fieldSep)
			    .append("-").append(fieldSep).append("-")
			    .append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep).append("-").append(fieldSep)
			    .append("-").append(fieldSep).append("-").append(fieldSep).append(totalSessionsForUser.size()).append(fieldSep)
			    .append(active_sessions_for_user);
		        
				multipleLgnTempList.add(mulLgnLst.toString());
				
			}//end of if clause for lgnList.size > 1
			
		}
    	
    	// Measure order is logons, sessions, then active sessions; consumers of
    	// `getMeasureHashtable` depend on it.
    	jCo3MeasureList = new ArrayList();
		jCo3MeasureList.add(new Double(multiple_logons));
		jCo3MeasureList.add(new Double(multiple_sessions));
		jCo3MeasureList.add(new Double(active_sessions_count));

		this.multipleLogonsDDList = multipleLgnTempList;
		this.multipleSessionsDDList = multipleSessionsTempList;
					
		printOut("DEBUG : "+entity + "multiple_logons = " + multiple_logons);
	    printOut("DEBUG : "+entity + "multiple_sessions = " + multiple_sessions);
	    printOut("DEBUG : "+entity + "active_sessions_count = " + active_sessions_count);
	    printOut("======================"+"END"+"===================");
	    return;
    	
    }
    
     /**
      * Fills all three measures with -5 so that a result is still reported when no instances are
      * known.
      */
     public void addDummyMeasures() {
		printOut("DEBUG : "+entity + " Adding dummy measures");
		jCo3MeasureList = new ArrayList();
		jCo3MeasureList.add(new Double( -5 ));
		jCo3MeasureList.add(new Double( -5 ));
		jCo3MeasureList.add(new Double( -5 )); 	
	}

	/**
	 * Runs TH_SERVER_LIST on the base destination `destName` and returns one "instanceNo_host"
	 * string per server row; it returns null on any lookup or execution failure, or when the table
	 * has no rows.
	 */
	private ArrayList getInstancesList(){
		
		JCoDestination serv_list_connection = null;
		try {
			serv_list_connection = JCoDestinationManager.getDestination(destName);
		}catch (Exception e) {
			printOut("ERROR : "+entity+"Exception while getting destination with name " + destName+ " : " + e.toString());
			logToErrorFile("ERROR", entity,"Exception while getting destination with name " + destName+ " : " + e.toString());
			return null;
		}
		printOut("DEBUG : Got destination " + destName);
		JCoFunction th_server_list_function = null;
		try{
			th_server_list_function = serv_list_connection.getRepository().getFunction("TH_SERVER_LIST");
		}catch(Exception e){
			printOut("ERROR : "+entity+"Exception while getting TH_SERVER_LIST function for destination name "+destName+" : "+e.toString());
			return null;
		}
		if(th_server_list_function == null)
			return null;
			long tank_runtime = System.currentTimeMillis();
			try{
				setSessID();
				executeFunction(th_server_list_function, false);	
			}catch(Exception e){
				printOut("Error : "+entity+"Exception while executing TH_SERVER_LIST : "+e.toString());
				logToErrorFile("ERROR : ", entity, "Exception while executing TH_SERVER_LIST : "+e.toString());
				endSession();
				return(null);
			}
			endSession();
			printOut("DEBUG : "+entity+"TH_SERVER_LIST successfully executed in " + (new Long(System.currentTimeMillis() - tank_runtime)).toString() + " ms." );
			ArrayList instanceList = new ArrayList();
			JCoTable server_list = null;
			try{
				server_list = th_server_list_function.getTableParameterList().getTable("LIST");
			}catch(Exception e){
				printOut("ERROR : "+entity+"Exception while trying to get LIST table. : "+e.toString()+". Trying LIST_IPV6 table instead");
				// Falls back to the LIST_IPV6 table when LIST cannot be read.
				server_list = th_server_list_function.getTableParameterList().getTable("LIST_IPV6");
			}
			if(server_list.getNumRows() == 0)
				return null;
			for(int i = 0; i < server_list.getNumRows(); i++){
					server_list.setRow(i);
					String instance = server_list.getString("SERV");
					String host = server_list.getString("HOST");
				    // the instance number is the last two characters of the server name
				    instance = instance.substring(instance.length()-2,instance.length());
				    // For example, a server name ending in "00" on host "hostA" gives "00_hostA",
				    // which the constructor later splits back at the first underscore.
				    String hostAndInstance = instance+"_"+host;
				    if(hostAndInstance == null || hostAndInstance.trim().length() == 0){
				    	printOut("ERROR : "+entity+" Instance no is null or empty ");
				    	logToErrorFile("ERROR : ", entity, "Instance no is null or empty");
				    }
				    instanceList.add(hostAndInstance);
			}	
			return instanceList;
	}
	
	/**
	   * Splits a separator-delimited line into a list: the first token as a string,
	   * the next two tokens as Doubles and the remaining tokens as strings.
	   */
	  private ArrayList ddLineToArrayList(String line) {
	  	ArrayList valueList = new ArrayList();
		StringTokenizer st = new StringTokenizer(line, fieldSep);
		String key = st.nextToken();
	    valueList.add(key);
	    	
	    double tmpDouble = Double.parseDouble(st.nextToken());
	    Double D = new Double(tmpDouble);
	    valueList.add(D);
	    tmpDouble = Double.parseDouble(st.nextToken());
	    D = new Double(tmpDouble);
	    valueList.add(D);
	    while (st.hasMoreTokens()) {
	    	String thisToken = st.nextToken();
	    	valueList.add(thisToken);
	    }
 	return valueList;
	}
  	
	/**
	 * Only STAT "2" maps to "connected"; every other value maps to "pooled".
	 */
	public String getStatMapping(String statdata) {

		if (statdata.equals("2"))
			return "connected";
		else
			return "pooled";
	}

	/**
	 * `hashTab` is not used; results are first cleared by `freeTest`, so a run that stops early
	 * leaves no stale measures.
	 */
	public void computeMeasures(Hashtable hashTab) {
		freeTest();
		getMultiLgnInfo();
		return;
	}
    
    public void freeTest() {
		jCo3MeasureList = new ArrayList();	
		multipleLogonsDDList = new ArrayList();
		multipleSessionsDDList = new ArrayList();
	}	
	
	/**
	 * Returns null rather than an empty list when no measures were produced.
	 */
	public ArrayList getMeasureHashtable() {
		if (jCo3MeasureList != null && jCo3MeasureList.size() > 0 )
			return jCo3MeasureList;
		return null;
	}

	/**
	 * Decrypts the value that follows "-password" in place, so the constructor receives the plain
	 * value.
	 */
	public static void main(String args[]) {
		for(int i=0;i<args.length;i++){
			if (args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}	
		(new AsAbapMultipleUsrLgnJco3Test(args)).computeMeasures(null);
	}

}//end of AsAbapMultipleUsrLgnJco3Test class
