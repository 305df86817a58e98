/*
 * Turns pool records from the "Pools" data set into six measures per pool entity. It also fills
 * four public tables that the detail methods in PoolsTest_DD read back on the same object.
 * computeMeasures resets those tables and splits each pool record into pool info, entitled users
 * and registered desktops. It parses session usage records from "PoolsUsage" into remote and local
 * maps, keyed by a name taken from each session's second field. getTotalSessions keeps the
 * sessions whose key matches a user key of the pool's desktop table and stores them per pool
 * entity, and the session counts are read from those stored lists. Parsing uses StringTokenizer,
 * which treats each delimiter string as a set of single characters and drops empty fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class PoolsTest extends VMwareViewBase{
	/**
	 * Maps a pool entity to its list of entitled user strings; only pools with at least one
	 * entitled user get an entry.
	 */
	public Hashtable totalEntitledUsers_DD = new Hashtable();
	/**
	 * Maps a pool entity to a Hashtable from each desktop user to that desktop's row joined with
	 * "#~#".
	 */
	public Hashtable totalDesktops_DD 			= new Hashtable();
	/**
	 * Maps a pool entity to its rebuilt remote session rows; the local table below holds local
	 * rows in the same format.
	 */
	public Hashtable remoteSessionHash_DD       = new Hashtable();
	public Hashtable localSessionHash_DD		= new Hashtable();

	/**
	 * Hands argv to the base class, then registers the inherited measureCount and sets the
	 * inherited isNewDynamicInfoTest flag.
	 */
	public PoolsTest(String[] argv) {
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Replaces the four detail tables with empty ones, so no pool's rows carry over into a later
	 * pass.
	 */
	public void freeTest() {
		// perform any cleanup here

		totalEntitledUsers_DD 	   = new Hashtable();
		totalDesktops_DD 			   = new Hashtable();
		remoteSessionHash_DD       = new Hashtable();
		localSessionHash_DD				= new Hashtable();
	}

	/**
	 * Runs one measurement pass and adds one six-value measure list per parsable pool record. It
	 * returns without adding measures when "Pools" yields nothing. Any exception is logged to the
	 * error file and ends the pass, while measures already added for earlier pools remain.
	 */
	public void computeMeasures(Hashtable measures) {

		double diskUsedPer_measure 						= -5;
		double diskUsedinMB_measure 					= -5;
		double memUsedPer_measure    					= -5;
		// desktopCount_measure is reset to -5 for each pool inside the loop, so a pool without
		// desktops reports -5 rather than the previous pool's count.
		double desktopCount_measure					    = -5;
		double totalMem                = -5;
		double totalHDMem							= -5;
		// The tables are rebuilt at the start of every pass, so a pool missing from this pass
		// leaves no stale detail rows behind.
		totalEntitledUsers_DD = new Hashtable();
		totalDesktops_DD = new Hashtable();
		remoteSessionHash_DD       = new Hashtable();
		localSessionHash_DD							 = new Hashtable();
		try{
			computeValues();
			ArrayList poolSessionList = getData("Pools");
			if(isDebugOn){
				System.out.println("["+entity+"] pool resultList : " + poolSessionList);
			}
			if(poolSessionList == null || poolSessionList.size() == 0){
				return;
			}


			ArrayList poolUseList = getData("PoolsUsage");

			if(isDebugOn){
				System.out.println("["+entity+"]  poolUseList :"+poolUseList);
			}

			// Both maps stay null when there are no usage records; the per-pool checks below then
			// leave the session counts at 0.
			Hashtable totalSessionHash_remote = null;
			Hashtable totalSessionHash_local  = null;
			// Each call keeps only the usage lines that start with its marker, so one list yields
			// separate remote and local maps.
			if(poolUseList != null && poolUseList.size() > 0){
				// got the usage records : filter the data as per each entity..
				totalSessionHash_remote = getPoolUsageMeasures(poolUseList,"remotesessions starts");
				totalSessionHash_local  = getPoolUsageMeasures(poolUseList,"localsessions starts");
			}



			int size = poolSessionList.size();
			for(int i = 0 ;  i < size; i++){
				// Session counts start at 0, while the other measures start at -5, so a pool with
				// no matching sessions reports 0 sessions.
				double poolEnabeld_measure 				= -5;
				double entUsers_measure    					= -5;
				double entUsersCount_measure     		= -5;
				double localSessionsCount_measure   = 0;
				double remoteSessionsCount_measure  = 0;
				desktopCount_measure = -5;

				String value = (String)poolSessionList.get(i);
				if(value == null || value.length() == 0){
					continue;
				}
				value = value.trim();
				// The delimiter set is the characters '*' and '%', not the three-character string.
				// For example, "e#n#true#p#r#x#y*%*u1^!^u2*%*d1" splits into pool info, users and
				// desktops, and records with fewer than three parts are skipped.
				StringTokenizer sTok = new StringTokenizer(value,"*%*");
				if(sTok.countTokens() < 3){
					continue;
				}
				String poolInfo = sTok.nextToken();
				if(poolInfo == null || poolInfo.length() == 0){
					continue;
				}
				poolInfo = poolInfo.trim();
				String poolUsers = sTok.nextToken();
				String registerdDesktops = sTok.nextToken();

				sTok = new StringTokenizer(poolInfo,"#");
				// Pool info needs at least seven '#' fields, although only five are read. Because
				// empty fields are dropped, a record with an empty field can fall short and is
				// skipped with no measure added.
				if(sTok.countTokens() >= 7){
					String poolEntity = sTok.nextToken();
					if(poolEntity == null || poolEntity.length() == 0){
						continue;
					}
					poolEntity = poolEntity.trim();
					String poolName = sTok.nextToken();
					String enabled  = sTok.nextToken();
					// The flag is 1 only when the trimmed field equals "true" ignoring case, and 0
					// for any other text.
					if(enabled != null &&enabled.length() > 0){
						enabled = enabled.trim();
						if(enabled.equalsIgnoreCase("true")){
							poolEnabeld_measure = 1;
						}else{
							poolEnabeld_measure = 0;
						}
					}

					String pingResponded = sTok.nextToken();
					String rdpStatus     = sTok.nextToken();
					ArrayList entUsers = getPoolEntitledUsers(poolUsers);

					// getPoolEntitledUsers returns null for missing text, so both null and an
					// empty list give flag 0 and leave the count at -5.
					if(entUsers != null && entUsers.size() > 0){
						entUsers_measure = 1;
						entUsersCount_measure = entUsers.size();
						totalEntitledUsers_DD.put(poolEntity,entUsers);
					}else{
						entUsers_measure = 0;
					}
					// The desktop table is keyed by user, so its size counts distinct users;
					// session matching runs only when the pool has at least one desktop.
					Hashtable totalDesktopHash=getTotalDestopRegisterd(registerdDesktops);
					if(totalDesktopHash != null && totalDesktopHash.size()>0){
						desktopCount_measure = totalDesktopHash.size();
						totalDesktops_DD.put(poolEntity,totalDesktopHash);
						// Each call stores this pool's matched sessions under poolEntity, which
						// the two count steps below then read.
						if(totalSessionHash_remote != null && totalSessionHash_remote.size() > 0){
							getTotalSessions(totalDesktopHash,totalSessionHash_remote,"Remote",poolEntity);
						}
						if(totalSessionHash_local != null && totalSessionHash_local.size() > 0){
							getTotalSessions(totalDesktopHash,totalSessionHash_local,"Local",poolEntity);
						}
					}
					/*
					 * Calculate total local sessions.
					 */
					if(localSessionHash_DD !=null && localSessionHash_DD.size()>0 && localSessionHash_DD.containsKey(poolEntity)){
						ArrayList localSessionList   =(ArrayList)localSessionHash_DD.get(poolEntity);
						if(localSessionList!=null)
							localSessionsCount_measure =localSessionList.size();
					}
					/**
					 * calculate  Total Remote Sessions
					 */
					if(remoteSessionHash_DD !=null && remoteSessionHash_DD.size()>0 && remoteSessionHash_DD.containsKey(poolEntity)){
						ArrayList remoteSessionsList  =(ArrayList)remoteSessionHash_DD.get(poolEntity);
						if(remoteSessionsList!=null)
							remoteSessionsCount_measure = remoteSessionsList.size();
					}

					// This order is the measure order given to addNewMeasure: enabled, entitled
					// flag, entitled count, local sessions, remote sessions, desktop count.
					ArrayList arryList_measure =new ArrayList();
					arryList_measure.add(new Double(poolEnabeld_measure));
					arryList_measure.add(new Double(entUsers_measure));
					arryList_measure.add(new Double(entUsersCount_measure));
					arryList_measure.add(new Double(localSessionsCount_measure));
					arryList_measure.add(new Double(remoteSessionsCount_measure));
					arryList_measure.add(new Double(desktopCount_measure));
					System.out.println("["+entity+"] info_measure ->"+poolEntity+" and measureList ->"+ arryList_measure);
					addNewMeasure(poolEntity,arryList_measure);

				}
			}
		}catch (Exception e) {
			// A failure logs the stack trace and abandons the remaining pools of this pass.
			String emsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",emsg);
		}
	}

	/**
	 * Groups session rows from the usage lines that start with poolStat, keyed by the name
	 * getInfoName pulls from each row's second '#' field. Each line is split on the characters '^'
	 * and '!', and marker tokens and "-" are dropped. Rows with fewer than eight fields, a missing
	 * or "-" user, or no extracted name are skipped. Duplicate rows are kept, and after an
	 * exception the rows grouped so far are still returned.
	 */
	private Hashtable getPoolUsageMeasures(ArrayList poolUseList,String poolStat) {

		Hashtable totSessionHash = new Hashtable();
		try{
			int size = poolUseList.size();
			for(int i = 0 ; i < size; i++){

				String poolUseStr= (String)poolUseList.get(i);
				if(poolUseStr == null) {
					continue;
				}
				if(poolUseStr.length() == 0) {
					continue;
				}
				poolUseStr =poolUseStr.trim();
				// Lines for the other session type are skipped here, which is how one list yields
				// separate remote and local maps.
				if(!poolUseStr.startsWith(poolStat)) {
					continue;
				}

				ArrayList allSessionList = new ArrayList();
				StringTokenizer sTok = new StringTokenizer(poolUseStr,"^!^");
				while (sTok.hasMoreTokens()) {
					String value = sTok.nextToken();
					if(value == null || value.length() == 0){
						continue;
					}
					value = value.trim();
					if(value.startsWith(poolStat)){
						continue;
					}
					if(value.startsWith(poolStat)){
						continue;
					}
					if(value.equals("-")){
						continue;
					}
					allSessionList.add(value);
				}
				if(isDebugOn){
					System.out.println("["+entity+"] session "+poolStat +" all_sessions ->"+allSessionList);
				}
				if(allSessionList == null || allSessionList.size() <= 0){
					continue;
				}
				int sessionSize = allSessionList.size();
				for(int j = 0; j < sessionSize ; j++){
					String sesValue = (String)allSessionList.get(j);
					if(sesValue == null || sesValue.length() == 0){
						continue;
					}
					sesValue = sesValue.trim();
					StringTokenizer sTok1 = new StringTokenizer(sesValue,"#");
					// Eight fields are required because getTotalSessions later reads eight tokens;
					// a row with an empty field loses that field and can fail this check.
					if(sTok1.countTokens()< 8){
						continue;
					}
					String user = sTok1.nextToken();
					if(user == null || user.length() == 0 || user.equals("-")){
						continue;
					}
					user = user.trim();
					String ip = sTok1.nextToken();
					if(ip == null || ip.length() == 0){
						continue;
					}
					ip = ip.trim();
					// For a second field such as "x,ou=a@cn=Pool1" the name is "Pool1". A field
					// with no comma part containing "@cn" after its first character gives "", and
					// the row is skipped.
					String poolName = getInfoName(ip);
					if(poolName == null || poolName.length() == 0){
						continue;
					}
					poolName = poolName.trim();

					// A key already present but mapped to null gets a fresh list; otherwise the
					// row is appended to the existing list.
					if(totSessionHash != null && totSessionHash.size() > 0 && totSessionHash.containsKey(poolName)){
						ArrayList poolSessions = (ArrayList)totSessionHash.get(poolName);
						if(poolSessions == null){
							poolSessions = new ArrayList();
						}
						poolSessions.add(sesValue);
						totSessionHash.put(poolName,poolSessions);
					}else{
						ArrayList poolSessions = new ArrayList();
						poolSessions.add(sesValue);
						totSessionHash.put(poolName,poolSessions);
					}
				}
			}
		}catch (Exception e) {
			String emsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",emsg);
		}
		System.out.println("["+entity+"] getPoolUsageMeasures totSessionHash ->"+totSessionHash+" and size ->"+totSessionHash.size());
		return totSessionHash;
	}
	/**
	 * Keeps the sessions whose grouping key is also a user key of the pool's desktop table. Each
	 * one is rebuilt as eight fields joined by "#~#", with the second field reduced by
	 * getDDInfoName. The list goes under poolEntity in the remote or local table chosen by
	 * sessionType, ignoring case. It is stored even when empty, so the count becomes 0; any other
	 * sessionType stores nothing.
	 */
	private void getTotalSessions(Hashtable totalDesktopHash,Hashtable totSessionHash, String sessionType,String poolEntity) {

		 ArrayList deskSessionList                               = new ArrayList();

		ArrayList remoteSessionList= new ArrayList();
		ArrayList localSessionList= new ArrayList();
		ArrayList remoteSessionsList= new ArrayList();
		ArrayList localSessionsList= new ArrayList();
		try{

			Enumeration keys = totSessionHash.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				if(key == null || key.length() == 0){
					continue;
				}
				key = key.trim();
				// Session keys come from getInfoName, while desktop keys are user fields, so a
				// session group matches only when its name equals a registered desktop user.
				if(!totalDesktopHash.containsKey(key)){
					continue;
				}
				ArrayList sessionList = (ArrayList)totSessionHash.get(key);
				if(sessionList == null || sessionList.size() == 0){
					continue;
				}
				int size = sessionList.size();
				for(int i = 0 ; i < size; i++){
					String session = (String)sessionList.get(i);
					if(session == null || session.length() == 0){
						continue;
					}
					System.out.println("values -->"+session);
					StringTokenizer sTok    = new StringTokenizer(session,"#");
					// Rows are checked again for eight fields because the eight tokens below are
					// read unconditionally.
					if(sTok.countTokens()< 8){
						continue;
					}
					String user= sTok.nextToken();
					System.out.println("userName -->"+user);
					if(user == null || user.length() == 0 || user.equals("-")){
						continue;
					}
					user = user.trim();
					String infName = sTok.nextToken();
					String cpuusage= sTok.nextToken();
					String prcessID= sTok.nextToken();
					String os = sTok.nextToken();
					String serverName = sTok.nextToken();
					String ipAddress = sTok.nextToken();
					String brokerName = sTok.nextToken();
					if(infName == null || infName.length() == 0){
						continue;
					}
					infName = infName.trim();
					// The field becomes the text after the last '=' in its first comma part
					// containing ".cn", or "" when no part qualifies.
					infName =getDDInfoName(infName);
					System.out.println("infPoolName -->"+infName);

					// For the fields u, ou=x.cn=P1, 5, 12, w, s, ip, b the result is
					// "u#~#P1#~#5#~#12#~#w#~#s#~#ip#~#b".
					String sessionValue = user                   +"#~#"+infName                    +"#~#"+cpuusage                  +"#~#"+prcessID              +"#~#"+os +"#~#"+serverName +"#~#"+ipAddress+"#~#"+brokerName;

					if(sessionType.equalsIgnoreCase("Remote")) {

						remoteSessionList.add(sessionValue);
					} else if(sessionType.equalsIgnoreCase("Local")) {
						localSessionList.add(sessionValue);
					}

				}				 
			}
			System.out.println("remoteSession --"+remoteSessionList +"  and size ->"+remoteSessionList.size());
			System.out.println("localSession --"+localSessionList +"  and size ->"+localSessionList.size());
			// only the list of this session type is stored, so the other type's call is not overwritten
			if(sessionType.equalsIgnoreCase("Remote")) {
				remoteSessionHash_DD.put(poolEntity,remoteSessionList);
			} else if(sessionType.equalsIgnoreCase("Local")) {
				localSessionHash_DD.put(poolEntity,localSessionList);
			}
			 
		}catch (Exception e) {
			String emsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",emsg);
		}
	 
	}
	/**
	 * Returns the text after the last '=' in the first comma-separated part that contains ".cn"
	 * after its first character. For "a=1,ou=x.cn=P1" that is "P1". It returns "" when no part
	 * qualifies or the part has no '=' after its first character; exceptions are printed and "" is
	 * returned.
	 */
	private String getDDInfoName(String infName) {
		String poolInfoName = "";
		try{	
			StringTokenizer temp = new StringTokenizer(infName, ",");
			String poolName ="";
			while(temp.countTokens()>0){
				String poolValue =temp.nextToken();
				System.out.println("The count values ->"+poolValue);
				if(poolValue.indexOf(".cn") > 0){
					System.out.println("This is the vlaues ->"+poolValue);
					poolName= poolValue;
					break;
				}
			}
			if( poolName!= null && poolName.length() > 0){
				if(poolName.indexOf(".cn") > 0){
					System.out.println("the temp values ->"+poolName);	
					int opts = poolName.lastIndexOf("=");
					if(opts > 0){
						poolInfoName =poolName.substring(opts + 1);

						System.out.println("poolInfo ->"+poolInfoName);
					}
				}
			}

		}catch (Exception E) {
			E.printStackTrace();
		}
		System.out.println("[getDDInfoName] poolInfo ->"+poolInfoName);
		return poolInfoName;
	}
	private String getInfoName(String ipAdd) {
		String poolName = "";
		try{

			StringTokenizer temp = new StringTokenizer(ipAdd, ",");
			String poolInfo ="";
			while(temp.countTokens()>0){
				String poolValue =temp.nextToken();
				if(poolValue.indexOf("@cn") > 0){
					poolInfo= poolValue;
					break;
				}
			}
			if( poolInfo== null || poolInfo.length() <= 0){
				return poolName;
			}

			if(poolInfo.indexOf("@cn") > 0){
				int opts = poolInfo.lastIndexOf("=");
				if(opts > 0){
					poolName =poolInfo.substring(opts + 1);
				}
			}

		}catch (Exception e) {
			String emsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",emsg);
		}
		return poolName;
	}
	/**
	 * Parses the registered-desktops text into a table from user to the row's first eight fields
	 * joined with "#~#". The text is split on the characters '^' and '!', and the "Desktops
	 * starts"/"Desktops stops" markers and "-" entries are dropped. A later row with the same user
	 * replaces an earlier one. Null or empty input returns an empty table.
	 */
	private Hashtable getTotalDestopRegisterd(String sessions) {
		Hashtable totalDesktopHash = new Hashtable();
		try{

			if(sessions == null || sessions.length() <= 0){
				return totalDesktopHash;
			}
			StringTokenizer sTok = new StringTokenizer(sessions,"^!^");
			ArrayList allSessionList = new ArrayList();
			while (sTok.hasMoreTokens()) {
				String value = sTok.nextToken();
				if(value == null || value.length() == 0){
					continue;
				}
				value = value.trim();
				if(value.startsWith("Desktops starts")){
					continue;
				}
				if(value.startsWith("Desktops stops")){
					continue;
				}
				if(value.equals("-")){
					continue;
				}
				allSessionList.add(value);
			}
			if(allSessionList == null || allSessionList.size() <= 0){
				return totalDesktopHash;
			}
			int size = allSessionList.size();
			for(int i = 0 ; i < size; i++){
				String sesValue = (String)allSessionList.get(i);
				if(sesValue == null || sesValue.length() == 0){
					continue;
				}
				sesValue = sesValue.trim();
				StringTokenizer sTok1 = new StringTokenizer(sesValue,"#");
				// A desktop row needs 8 fields up to the user; the assign field after it is read
				// only when present.
				if(sTok1.countTokens()< 8){
					continue;
				}
				String enditywId = sTok1.nextToken();
				String infPath= sTok1.nextToken();
				String vmPath= sTok1.nextToken();
				String agentVer= sTok1.nextToken();
				String poolDisplayNAme= sTok1.nextToken();
				String status= sTok1.nextToken();
				String oStype= sTok1.nextToken();
				String user= sTok1.nextToken();
				if(user == null || user.length() == 0){
					continue;
				}
                user = user.trim();
				String assign = sTok1.hasMoreTokens() ? sTok1.nextToken() : "";
				String sessionValue = enditywId+"#~#"+infPath +"#~#"+vmPath +"#~#"+agentVer +"#~#"+poolDisplayNAme +"#~#"+status +"#~#"+oStype +"#~#"+user;
				totalDesktopHash.put(user,sessionValue);

			}

		}catch (Exception e) {
			String emsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",emsg);
		}
		if(isDebugOn){
			System.out.println("["+entity+"] total desktops  totalDesktopHash->"+totalDesktopHash);
		}

		return totalDesktopHash;
	}
	/**
	 * Splits the users text on the characters '^' and '!' and drops the "poolentitlement
	 * starts"/"stops" markers and "-" entries. It returns null for null or empty input, so callers
	 * must check for null, and an empty list when only markers remain.
	 */
	private ArrayList getPoolEntitledUsers(String users) {
		ArrayList entUsers = null;
		try{

			if(users == null || users.length() <= 0){
				return entUsers;
			}

			users = users.trim();
			StringTokenizer sTok = new StringTokenizer(users,"^!^");
			entUsers = new ArrayList();
			while (sTok.hasMoreTokens()) {
				String value = sTok.nextToken();
				if(value == null || value.length() == 0){
					continue;
				}
				value = value.trim();
				if(value.startsWith("poolentitlement starts")){
					continue;
				}
				if(value.startsWith("poolentitlement stops")){
					continue;
				}
				if(value.equals("-")){
					continue;
				}
				entUsers.add(value);
			}
		}catch (Exception e) {
			String emsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error",emsg);
		}
		return entUsers;
	}

	/**
	 * Builds the test from the command-line arguments and runs one measurement pass with an empty
	 * measures table.
	 */
	public static void main(String argv[]){
		VMwareViewBase vmwareViewBase = new PoolsTest(argv);
		vmwareViewBase.computeMeasures(new Hashtable());
	}
}
