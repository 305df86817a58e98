/*
 * Collects SQL Server missing-index statistics for each database and reports, on each run, how
 * many suggested indexes changed their seek count since the previous run. The constructor reads
 * its parameters, applies defaults, and prepares connection settings through ConnectionManager.
 * computeMeasures checks the server version once and queries the missing-index views. It then
 * compares each index's seeks with prev_index and builds per-database counts, detail lines and a
 * Summary measure. State kept between calls (prev_index, isFirst, isFirstTime and the name tables)
 * means the early runs only prime the comparison and report -5 placeholders.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgSorter;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlMissingIdxTest extends GenericTest {
	private String user = new String("");
	private String passwd = new String("");
	private String instance = new String("");
	private String domain = new String("");
	private String ssl = "false";
	private static final int missingIdxMeasureCount = 1;
	/**
	 * Filled by computeMeasures with up to ddCount detail lines per reported name. Each line is
	 * nine fields joined by fieldSep. The key is the measure name, which can be a renamed copy of
	 * the database name.
	 */
	public Hashtable msSqlMissingIdxHashtableDD = new Hashtable(); // ($dbName)=>(dbId,objectId,userIdxSeek,userScans,UsrImpactPCT,equality_columns,inequality_columns,included_columns,statement)
	/**
	 * Static, so every instance shares it. It stays empty until the first constructor fetches the
	 * separator from EgTesterInfo.
	 */
	private static String fieldSep = new String("");
	/**
	 * Serves only as the monitor for the one-time fieldSep setup.
	 */
	private static String syncLock = new String("x");
	private boolean debugFlag = false;
	private boolean isNTLMv2 = false;
	public String useoption = "";
	/**
	 * Controls the per-database values. The first run that finds any changed database reports -5
	 * for each value, and the flag is cleared only then.
	 */
	private boolean isFirst = true;
	/**
	 * Controls the Summary measure, which is -5 on the first call that reaches it and real sums
	 * afterwards.
	 */
	private boolean isFirstTime = true;
	private Properties infoProperties = null;
	/**
	 * Seek counts from the previous successful read, keyed by index_handle text followed by
	 * object_id text with no separator. For example, "7" and "1093578934" give "71093578934".
	 */
	Hashtable prev_index = new Hashtable();
	/**
	 * Set only once ConnectionManager.checkVersion returns a non-empty list. Until then every call
	 * retries the check.
	 */
	private boolean validCheckDone = false;
	private boolean isvalidTest = false;
	private boolean isMessageLogged = false;
	/**
	 * A minimum seek delta, not a total. An index counts toward slot 1 when its change since the
	 * last run reaches this value.
	 */
	private double userSeeksCount = 0.0;
	/**
	 * A minimum average impact. An index counts toward slot 2 when its avg_user_impact reaches
	 * this value.
	 */
	private double avgUserImpactPCT = 0.0;
	/**
	 * Caps the detail lines kept per database in each of the three detail tables.
	 */
	private int ddCount = 10; //this is 10
	public Hashtable msSqlMissingIdxUserSeekDD = new Hashtable(); // ($dbName)=>(dbId,objectId,userIdxSeek,userScans,UsrImpactPCT,equality_columns,inequality_columns,included_columns,statement)
	public Hashtable msSqlMissingAvgUsrImpactDD = new Hashtable(); // ($dbName)=>(dbId,objectId,userIdxSeek,userScans,UsrImpactPCT,equality_columns,inequality_columns,included_columns,statement)
	private int timeoutSecs = 120;
	/**
	 * Maps each lowercase database name to every spelling seen so far. It is used to tell apart
	 * names that differ only in case.
	 */
	private Hashtable infoCaseHash = new Hashtable();
	/**
	 * Holds every measure name handed out so far, including "__Copy" names, so that each database
	 * gets the same name on later runs.
	 */
	private ArrayList infoCaseList = new ArrayList();

	/**
	 * Reads each parameter and turns null, "NULL" or "none" into an empty string or a default. It
	 * also prepares the settings that computeMeasures later uses to open a fresh connection on
	 * each run.
	 */
	public MsSqlMissingIdxTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		// These three are parsed below into userSeeksCount, avgUserImpactPCT and ddCount, each
		// with its own fallback.
		String userseek = getValueForParam("User_seeks_count");
		String userImpactPCT = getValueForParam("Avg_user_impact_percent");
		String ddCountStr = getValueForParam("ddCount");
		isNewDynamicInfoTest = true;			


		// Credentials, instance and domain become empty strings rather than null, so they can be
		// passed to ConnectionManager unchanged.
		if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none"))) {
			user = "";
		}

		if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none"))) {
			passwd = "";
		}

		if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none"))) {
			instance = "";
		}

		if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none"))) {
			domain = "";
		}


		String isntlmstr = getValueForParam("isntlmv2");
		// Only "true", "yes" or "y", trimmed and in any case, turn NTLMv2 on. Any other value, or
		// a missing one, leaves it off.
		if ((isntlmstr != null) && ((isntlmstr.trim().equalsIgnoreCase("true")) || (isntlmstr.trim().equalsIgnoreCase("yes")) || (isntlmstr.trim().equalsIgnoreCase("y")) ) ){
			this.isNTLMv2 = true;
		}
		else {
			this.isNTLMv2 = false;
		}

		// debugFlag is never set anywhere in this class, so debug output stays off.
		this.debug = debugFlag;



		// Only "y" and "yes" are rewritten to "true". Any other value, including null or "false",
		// is passed on unchanged.
		if ((ssl != null) && ((ssl.trim().equalsIgnoreCase("y")) || (ssl.trim().equalsIgnoreCase("yes")))) {
			ssl = "true";
		}

		if ((userseek == null) || (userseek.equalsIgnoreCase("NULL")) || (userseek.equalsIgnoreCase("none"))) {
			userseek = "";
		}

		if ((userImpactPCT == null) || (userImpactPCT.equalsIgnoreCase("NULL")) || (userImpactPCT.equalsIgnoreCase("none"))) {
			userImpactPCT = "";
		}	

		// An empty or non-numeric value makes parseDouble throw, and the fallback becomes 1000
		// seeks. For example, "" or "abc" both give 1000.0.
		try{
			this.userSeeksCount = Double.parseDouble(userseek);
		}
		catch(Exception e){
			this.userSeeksCount = 1000.0;
		}

		// An empty or non-numeric percentage falls back to 35.
		try{
			this.avgUserImpactPCT = Double.parseDouble(userImpactPCT);
		}
		catch(Exception e){
			this.avgUserImpactPCT = 35.0;
		}


		// A null or "none" value keeps the default of 10. A value that is not an integer also
		// restores 10, after printing the stack trace.
		if((ddCountStr != null) && (!ddCountStr.equalsIgnoreCase("none"))){
			try{
				ddCount = Integer.parseInt(ddCountStr);
			}
			catch (NumberFormatException e){
				ddCount =10;
				e.printStackTrace();
			}
		}

		// A missing timeout, or one that is not an integer, becomes 120 seconds. That value is
		// passed to every ConnectionManager call.
		String temp = this.getValueForParam("timeout(seconds)");
		if((temp == null) || (temp.equalsIgnoreCase("NULL")) || (temp.equalsIgnoreCase("none"))) {
			temp = "120";
		}
		try {
			timeoutSecs = Integer.parseInt(temp);
		}catch(Exception e) {
			timeoutSecs = 120;
		}

		targetHost = IPV6Helper.getValidIPAddress(targetHost);


		// Only the returned useoption string and the Properties are kept. computeMeasures hands
		// both back to ConnectionManager for the version check and for each connection. The
		// database named here is master.
		useoption = ConnectionManager.establishConnection(this.entity, this.targetHost, user, passwd, this.instance, "master", this.portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
		this.infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

		// Checked again inside the lock, so only the first instance to enter reads the separator.
		// The others see it already filled.
		if (fieldSep.length() == 0) {
			synchronized (syncLock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo temptest = new EgTesterInfo("agent");
					fieldSep = temptest.getDDSeparator1();
				}
			}
		}
		super.needAgentlessDD = true;
	}

	@Override
	public void computeMeasures(Hashtable hashT) {
		System.out.println("MsSqlMissingIdxTest computeMeasures Start Time::"+System.currentTimeMillis());

		// If the version check returns null or an empty list, the method returns before
		// validCheckDone is set, so the next call checks again.
		if(!validCheckDone) {
			ArrayList ret = ConnectionManager.checkVersion(this.entity, this.targetHost, this.useoption, infoProperties, debug, timeoutSecs);
			if((ret == null) || (ret.size() <= 0)) {
				return;
			}
			validCheckDone = true;
			String tempS = (String) ret.get(0);
			// Only a first element of "1" marks the server as supported. Any other answer is
			// final, because validCheckDone is already true.
			if(tempS.equalsIgnoreCase("1")){
				isvalidTest  = true;
			}
		}

		// An unsupported server logs one info line over the life of the object. After that it
		// returns on every call with no measures.
		if(!isvalidTest) {
			if(!isMessageLogged){
				isMessageLogged = true;
				this.logToErrorFile("Info :", " MsSqlMissingIdxTest support from MsSql server 2005 onwards ",this.targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}

		Statement stmt = null;
		Connection con = null;
		ResultSet rs = null;	
		String sql = "";		

		String dbNAME = "";
		String objID = "";
		String userIdxSeek = "";		
		String userSCANS = "";
		String equalityCols = "";
		String inequalityCols = "";
		String indexID = "";
		String dbID = "";
		String userIMPACT = "";
		String userinclCOLS = "";
		String userSTATEMENT = "";


		// current_index collects this run's seek counts and becomes prev_index once the rows are
		// read. dbNameDDAllHash collects, per database, the nine-element rows of changed indexes.
		Hashtable current_index = new Hashtable();
		ArrayList tempList = new ArrayList();
		Hashtable dbNameDDAllHash = new Hashtable(); // (DB, dbId,objectId,useRIdxSeek.userScans,UsrImPCT,equality_columns,inequality_columns,included_columns,statement)

		// A null connection is logged and ends the run. prev_index is left as it was, so the next
		// run compares against the last good read.
		con = ConnectionManager.getConnection(this.entity, this.targetHost, this.useoption, infoProperties, debug, timeoutSecs);
		if (con == null) {
			logToErrorFile("ERROR:", this.entity, " connection is null for targetHost :" + targetHost +" reportingName :"+ reportingName + " Port :" + portNo + " Instance : "+ instance);
			return;
		}

		// If the statement cannot be created, the connection is closed here, because the finally
		// block below is not reached from this early return.
		try {
			stmt = con.createStatement();
		}
		catch (Exception ex) {
			logToErrorFile("ERROR:", this.entity + " Failed to Create Statement targetHost :" + targetHost + " reportingName :" + reportingName + " Port :" + portNo + " Instance : "+ instance , ex.toString());

			this.closeConn(con);
			ex.printStackTrace();
			return;
		}

		try {
			// Joins the missing-index group stats, groups and details views on their handles. This
			// gives one row per suggested index with its database, object, seeks, scans, average
			// impact, column lists and statement, ordered by database_id.
			sql ="SELECT  migs.group_handle,  mid.index_handle, mid.database_id,  db_name(mid.database_id) as database_name,  mid.object_id, mid.statement,  migs.user_seeks,  migs.user_scans,  migs.avg_user_impact,  mid.equality_columns,  mid.inequality_columns,  mid.included_columns FROM sys.dm_db_missing_index_group_stats AS migs INNER JOIN sys.dm_db_missing_index_groups AS mig ON (migs.group_handle = mig.index_group_handle) INNER JOIN sys.dm_db_missing_index_details AS mid ON (mig.index_handle = mid.index_handle) order by mid.database_id";
			rs = stmt.executeQuery(sql);
			if(debugFlag) {
				System.out.println("Select Query is  :" + sql);
			}

			// For each database name, slot 0 counts changed indexes, slot 1 counts those whose
			// seek delta reaches userSeeksCount, and slot 2 counts those whose impact reaches
			// avgUserImpactPCT. A database is added only when it has at least one changed index.
			Hashtable dbNameMeasurementHashtable = new Hashtable(); //dbname,[cnt_total, cnt_userSeek, cnt_usrImpact]

			// Only indexes whose seek count changed since the previous run are reported, with the seek delta

			while (rs.next()) {
				indexID = rs.getString("index_handle");
				dbNAME = rs.getString("database_name");
				// Every text column that is null, empty or "none" becomes "-", so each detail line
				// always has nine fields.
				if (dbNAME == null || dbNAME.length()==0 || dbNAME.equalsIgnoreCase("none")) {
					dbNAME = "-";
				}
				dbID = rs.getString("database_id");
				if (dbID == null || dbID.length()==0 || dbID.equalsIgnoreCase("none")) {
					dbID = "-";
				}
				objID = rs.getString("object_id");
				if (objID == null || objID.length()==0 || objID.equalsIgnoreCase("none")) {
					objID = "-";
				}
				userIdxSeek = rs.getString("user_seeks");
				if (userIdxSeek == null || userIdxSeek.length()==0 || userIdxSeek.equalsIgnoreCase("none")) {
					userIdxSeek = "-";
				}
				userSCANS = rs.getString("user_scans");
				if (userSCANS == null || userSCANS.length()==0 || userSCANS.equalsIgnoreCase("none")) {
					userSCANS = "-";
				}				
				userIMPACT = rs.getString("avg_user_impact");
				if (userIMPACT == null || userIMPACT.length()==0 || userIMPACT.equalsIgnoreCase("none")) {
					userIMPACT = "-";
				}
				equalityCols = rs.getString("equality_columns");
				if (equalityCols == null || equalityCols.length()==0 || equalityCols.equalsIgnoreCase("none")) {
					equalityCols = "-";
				}
				inequalityCols = rs.getString("inequality_columns");
				if (inequalityCols == null || inequalityCols.length()==0 || inequalityCols.equalsIgnoreCase("none")) {
					inequalityCols = "-";
				}
				userinclCOLS = rs.getString("included_columns");
				if (userinclCOLS == null || userinclCOLS.length()==0 || userinclCOLS.equalsIgnoreCase("none")) {
					userinclCOLS = "-";
				}
				userSTATEMENT = rs.getString("statement");
				if (userSTATEMENT == null || userSTATEMENT.length()==0 || userSTATEMENT.equalsIgnoreCase("none")) {
					userSTATEMENT = "-";
				}

				// Every row updates current_index, whether or not it changed, so next run's
				// comparison sees all indexes read now.
				String key = indexID + objID;
				current_index.put( key ,new Double(userIdxSeek));
				Double old_val = (Double)prev_index.get(key);
				// A new empty list is made for each row. It stays empty, and the row then takes no
				// part in any count or detail, unless the index was seen last run with a different
				// seek count.
				tempList = new ArrayList();
				if (old_val != null) {
					double old_val_d = old_val.doubleValue();
					double userSeek_d = Double.parseDouble(userIdxSeek);
					if (old_val_d != userSeek_d){
						// The delta is made positive. For example, 2500 now against 1200 before
						// gives 1300, and 1200 now against 1500 before gives 300.
						double diffRead = userSeek_d - old_val_d;
						if (diffRead < 0){
							diffRead = -(diffRead);
						}

						// Fixed positions used by every later pass: 0 db id, 1 object id, 2 seek
						// delta, 3 scans, 4 impact, 5 equality columns, 6 inequality columns, 7
						// included columns, 8 statement.
						tempList.add(dbID); //0
						tempList.add(objID); //1
						tempList.add( diffRead + "" ); //2
						tempList.add(userSCANS); //3
						tempList.add(userIMPACT + ""); //4 // user impact
						tempList.add(equalityCols); //5
						tempList.add(inequalityCols); //6
						tempList.add(userinclCOLS); //7
						tempList.add(userSTATEMENT); //8

					}
				}

				if (dbNameMeasurementHashtable.containsKey(dbNAME)) {
					if(tempList.size() > 0) { //database can be present with no DD
						// Slot 0 is bumped in place. The list object itself stays the one stored
						// in the table.
						double cnt_total = ((Double)((ArrayList)dbNameMeasurementHashtable.get(dbNAME)).get(0)).doubleValue();
						cnt_total += 1;
						((ArrayList)dbNameMeasurementHashtable.get(dbNAME)).set(0,new Double(cnt_total));
						ArrayList templist = (ArrayList)dbNameMeasurementHashtable.get(dbNAME);
						dbNameMeasurementHashtable.put(dbNAME,templist);
						ArrayList ddList = (ArrayList)dbNameDDAllHash.get(dbNAME);
						ddList.add(tempList);
						dbNameDDAllHash.put(dbNAME,ddList);
					}
				}
				else {
					// The first changed index of a database creates both its count list, starting
					// at 1, and its detail list.
					if(tempList.size() > 0) { //database can be present with no DD
						double cnt_total = 1;
						ArrayList t1indexlist = new ArrayList();
						t1indexlist.add(new Double(cnt_total));
						dbNameMeasurementHashtable.put(dbNAME,t1indexlist);
						ArrayList ddList = new ArrayList();
						ddList.add(tempList);
						dbNameDDAllHash.put(dbNAME,ddList);
					}
				}

			} // End of While loop

			Hashtable dbNameDDMissIdxHashtable = new Hashtable();
			Hashtable dbNameDDMissIdxUsrImpHashtable = new Hashtable();
			Hashtable dbNameDDMissIdxUsrSeekHashtable = new Hashtable();
			// prev_index now holds only indexes read in this run. One that disappears from the
			// views is forgotten, and if it returns it is first seen again with no delta.
			this.prev_index = (Hashtable)current_index.clone(); 

			Enumeration myenu = dbNameDDAllHash.keys();
			while (myenu.hasMoreElements()) {
				String tempdbNAME = (String)myenu.nextElement();
				ArrayList tempList_DD = (ArrayList)dbNameDDAllHash.get(tempdbNAME);
				if (tempList_DD != null) {
					if (tempList_DD.size() > 0) {
						// Each database's nine-element rows go through EgSorter with column 3,
						// "Double" and "desc". The loop stops when top reaches ddCount. A ddCount
						// of 0 keeps no lines, and a negative one never equals top, so every row
						// is kept.
						EgSorter mySorterTOP = new EgSorter(tempList_DD, 9);
						ArrayList tempListTop_10 = (ArrayList)mySorterTOP.sort(3,"Double","desc");
						for (int top = 0; ((top < tempListTop_10.size()) && (top != this.ddCount)); ++top) {
							ArrayList myStuff = (ArrayList)tempListTop_10.get(top);
							dbID = (String)myStuff.get(0);
							objID = (String)myStuff.get(1);
							userIdxSeek = (String)myStuff.get(2);
							userSCANS = (String)myStuff.get(3);
							userIMPACT = (String)myStuff.get(4);
							equalityCols = (String)myStuff.get(5);
							inequalityCols = (String)myStuff.get(6);
							userinclCOLS = (String)myStuff.get(7);
							userSTATEMENT = (String)myStuff.get(8);

							// The detail line is the nine fields in their fixed order, joined by
							// the shared fieldSep.
							String LineDD = dbID + fieldSep + objID + fieldSep + userIdxSeek + fieldSep + userSCANS + fieldSep + userIMPACT + fieldSep + equalityCols + fieldSep + inequalityCols + fieldSep + userinclCOLS + fieldSep + userSTATEMENT;
							if (dbNameDDMissIdxHashtable.containsKey(tempdbNAME)) {
								ArrayList Tmp = (ArrayList)dbNameDDMissIdxHashtable.get(tempdbNAME);
								Tmp.add(LineDD);
								dbNameDDMissIdxHashtable.put(tempdbNAME,Tmp);
							}
							else {
								ArrayList Tmp = new ArrayList();
								Tmp.add(LineDD);
								dbNameDDMissIdxHashtable.put(tempdbNAME,Tmp);
							}
						}
					}
				}
			}


			System.out.println("dbNameMeasurementHashtable::"+dbNameMeasurementHashtable);		
			System.out.println("First Measure Added");

			myenu = dbNameDDAllHash.keys();
			while (myenu.hasMoreElements()) {
				String tempdbNAME = (String)myenu.nextElement();
				ArrayList tempList_DD = (ArrayList)dbNameDDAllHash.get(tempdbNAME);
				if (tempList_DD != null) {
					if (tempList_DD.size() > 0) {
						EgSorter mySorterTOP = new EgSorter(tempList_DD, 9);
						ArrayList tempListTop_10 = (ArrayList)mySorterTOP.sort(3,"Double","desc");
						double origValueMax = -5;

						// Every row is checked here, not just the first ddCount. The slot 1 count
						// therefore has no limit, while the detail lines stop at ddCount.
						for (int top = 0; top < tempListTop_10.size(); ++top) {
							ArrayList myStuff = (ArrayList)tempListTop_10.get(top);
							dbID = (String)myStuff.get(0);
							objID = (String)myStuff.get(1);
							userIdxSeek = (String)myStuff.get(2);
							userSCANS = (String)myStuff.get(3);
							userIMPACT = (String)myStuff.get(4);
							equalityCols = (String)myStuff.get(5);
							inequalityCols = (String)myStuff.get(6);
							userinclCOLS = (String)myStuff.get(7);
							userSTATEMENT = (String)myStuff.get(8);

							String LineDD = dbID + fieldSep + objID + fieldSep + userIdxSeek + fieldSep + userSCANS + fieldSep + userIMPACT + fieldSep + equalityCols + fieldSep + inequalityCols + fieldSep + userinclCOLS + fieldSep + userSTATEMENT;
							// Column 2 holds the seek delta, so the threshold is compared with the
							// change since last run. For example, a delta of 1300 counts against
							// the default 1000, and a delta of 300 does not.
							double readD = getDoubleValue(userIdxSeek); 
							if (dbNameDDMissIdxUsrSeekHashtable.containsKey(tempdbNAME)) {
								if (readD >= userSeeksCount) {
									double cnt_total = ((Double)((ArrayList)dbNameMeasurementHashtable.get(tempdbNAME)).get(1)).doubleValue();
									cnt_total += 1;
									((ArrayList)dbNameMeasurementHashtable.get(tempdbNAME)).set(1,new Double(cnt_total));
								
									ArrayList ddLines = (ArrayList)dbNameDDMissIdxUsrSeekHashtable.get(tempdbNAME);
									if((ddLines != null) && (ddLines.size() < ddCount)) { 
										ddLines.add(LineDD);
										dbNameDDMissIdxUsrSeekHashtable.put(tempdbNAME,ddLines);
									}
									dbNameMeasurementHashtable.put(tempdbNAME,(ArrayList)dbNameMeasurementHashtable.get(tempdbNAME));
								}
							}
							else {
								// While no row of this database has passed, its key is absent, so
								// each row lands here. A failing first row appends 0 to slot 1. A
								// later passing row sets slot 1 to 1 and starts the detail list,
								// and after that the branch above counts the rest.
								ArrayList dbMeasures = (ArrayList)dbNameMeasurementHashtable.get(tempdbNAME);
								if (readD >= userSeeksCount) {
									if (dbMeasures.size() == 1) {
										dbMeasures.add (new Double(1));
									}
									else {
										dbMeasures.set(1,new Double(1));
									}
									ArrayList temp = new ArrayList();
									temp.add(LineDD);
									dbNameDDMissIdxUsrSeekHashtable.put(tempdbNAME,temp);
								}
								else {
									if (dbMeasures.size() == 1) {
										dbMeasures.add (new Double(0));
									}
								}
								dbNameMeasurementHashtable.put(tempdbNAME,dbMeasures);
							}
						}
					}
				}
			}

			System.out.println("dbNameMeasurementHashtable::"+dbNameMeasurementHashtable);		
			System.out.println("Second Measure Added");

			myenu = dbNameDDAllHash.keys();
			while (myenu.hasMoreElements()) {
				String tempdbNAME = (String)myenu.nextElement();
				ArrayList list_DD = (ArrayList)dbNameDDAllHash.get(tempdbNAME);
				if (list_DD != null) {
					if (list_DD.size() > 0) {
						EgSorter mySorterTOP = new EgSorter(list_DD, 9);
						double origValueMax = -5;
						// This pass sorts with column 5. It then compares column 4, the average
						// impact, with avgUserImpactPCT.
						ArrayList tempListTop_10 = (ArrayList) mySorterTOP.sort(5,"Double","desc");						
						for (int top = 0; top < tempListTop_10.size(); ++top) {
							ArrayList myStuff = (ArrayList)tempListTop_10.get(top);
							dbID = (String)myStuff.get(0);
							objID = (String)myStuff.get(1);
							userIdxSeek = (String)myStuff.get(2);
							userSCANS = (String)myStuff.get(3);
							userIMPACT = (String)myStuff.get(4);
							equalityCols = (String)myStuff.get(5);
							inequalityCols = (String)myStuff.get(6);
							userinclCOLS = (String)myStuff.get(7);
							userSTATEMENT = (String)myStuff.get(8);

							String LineDD = dbID + fieldSep + objID + fieldSep + userIdxSeek + fieldSep + userSCANS + fieldSep + userIMPACT + fieldSep + equalityCols + fieldSep + inequalityCols + fieldSep + userinclCOLS + fieldSep + userSTATEMENT;
							// A "-" impact is not a number, so getDoubleValue gives -5, which is
							// below the default threshold of 35.
							double readD = getDoubleValue(userIMPACT); 
							if (dbNameDDMissIdxUsrImpHashtable.containsKey(tempdbNAME)) {
								if (readD >= avgUserImpactPCT) {
									double cnt_total = ((Double)((ArrayList)dbNameMeasurementHashtable.get(tempdbNAME)).get(2)).doubleValue();
									cnt_total += 1;
									((ArrayList)dbNameMeasurementHashtable.get(tempdbNAME)).set(2,new Double(cnt_total));

									ArrayList ddLines = (ArrayList)dbNameDDMissIdxUsrImpHashtable.get(tempdbNAME);
									if((ddLines != null) && (ddLines.size() < ddCount)) {
										ddLines.add(LineDD);
										dbNameDDMissIdxUsrImpHashtable.put(tempdbNAME,ddLines);
									}
									dbNameMeasurementHashtable.put(tempdbNAME,(ArrayList)dbNameMeasurementHashtable.get(tempdbNAME));
								}
							}
							else {
								// Same shape as the seek pass, but for slot 2. Slot 2 is appended
								// only when the list has exactly two elements, so the seek pass
								// must run first to fill slot 1.
								ArrayList dbMeasures = (ArrayList)dbNameMeasurementHashtable.get(tempdbNAME);
								if (readD >= avgUserImpactPCT) {
									if (dbMeasures.size() == 2) {
										dbMeasures.add (new Double(1));
									}
									else {
										dbMeasures.set(2,new Double(1));
									}
									ArrayList temp = new ArrayList();
									temp.add(LineDD);
									dbNameDDMissIdxUsrImpHashtable.put(tempdbNAME,temp);
								}
								else {
									if (dbMeasures.size() == 2) {
										dbMeasures.add (new Double(0));
									}
								}
								dbNameMeasurementHashtable.put(tempdbNAME,dbMeasures);
							}
						}
					}
				}
			}

			System.out.println("dbNameMeasurementHashtable::"+dbNameMeasurementHashtable);		
			System.out.println("Third Measure Added");		

			// Each entry pairs a database name with its list of values. The entries are later
			// handed to addNewMeasure one by one.
			ArrayList outMeasList = new ArrayList();
			if (dbNameMeasurementHashtable != null) {
				double totalIdxmiss = 0;
				double sumusrSeek = 0;
				double sumusrIMP = 0;

				if (dbNameMeasurementHashtable.size() > 0) {
					Enumeration myenu4 = dbNameMeasurementHashtable.keys();
					while (myenu4.hasMoreElements()) {
						String key = (String)myenu4.nextElement();

						ArrayList temp = (ArrayList)dbNameMeasurementHashtable.get(key);
						// On the very first valid run prev_index is empty, so nothing changes and
						// the table is empty, and isFirst stays true. The first run with changes
						// then reports -5, and only later runs report real counts.
						if (!isFirst) {
							// With measureCount below 2, only slot 0, the changed-index count, is
							// reported. Otherwise all three slots are passed on and summed.
							if(measureCount < 2) {
								double total     = ((Double)temp.get(0)).doubleValue();
								totalIdxmiss += total;
								
								ArrayList tempL1 = new ArrayList();
								tempL1.add(new Double(total));
								ArrayList tempL2 = new ArrayList();
								tempL2.add(key);
								tempL2.add(tempL1);
								outMeasList.add(tempL2);
								
							}
							else {
								double total     = ((Double)temp.get(0)).doubleValue();
								double userseek = ((Double)temp.get(1)).doubleValue();
								double usrImp = ((Double)temp.get(2)).doubleValue();
								totalIdxmiss  += total;

								sumusrSeek += userseek;
								sumusrIMP += usrImp;
								ArrayList tempL2 = new ArrayList();
								tempL2.add(key);
								tempL2.add(temp);
								outMeasList.add(tempL2);
							}
						}
						else {
							if(measureCount < 2) {
								ArrayList tempL1 = new ArrayList();								
								tempL1.add(new Double(-5));
								ArrayList tempL2 = new ArrayList();
								tempL2.add(key);
								tempL2.add(tempL1);
								outMeasList.add(tempL2);								
							}
							else {
								ArrayList tempL1 = new ArrayList();								
								tempL1.add(new Double(-5));
								tempL1.add(new Double(-5));
								tempL1.add(new Double(-5));
								ArrayList tempL2 = new ArrayList();
								tempL2.add(key);
								tempL2.add(tempL1);
								outMeasList.add(tempL2);
								
							}
						}

					}
					isFirst = false;
				}
				System.out.println(this.entity + ":outMeasList::" + outMeasList+" targetHost :" + targetHost +" reportingName :"+ reportingName + " Port :" + portNo + " Instance : "+ instance);
				if(outMeasList != null && outMeasList.size() > 0){
					String measName ="";
					String measDesc ="";
					// Each database gets a stable measure name before its values are added. That
					// name is also the key used in the three public detail tables.
					for(int x = 0; x < outMeasList.size(); x++) {
						ArrayList infoList = (ArrayList)outMeasList.get(x);
						String measDesc1 = (String)infoList.get(0);
						ArrayList measVal = (ArrayList)infoList.get(1);

						String measDesc2 = measDesc1.toLowerCase();
						boolean measDescIsNew = true;

						if(infoCaseList != null && infoCaseList.size() > 0) {
							for(int j = 0; j < infoCaseList.size(); j++){
								String infoName = (String)infoCaseList.get(j);
								// A name stored with "__" is a renamed duplicate or a name holding
								// "__". It is compared whole and by its part before the last "__" with
								// the exact database name so that the same name is reused on every run.
								if(infoName.indexOf("__") > -1) {
									String infoName1 = infoName.substring(0,infoName.lastIndexOf("__"));
									System.out.println(this.entity + ":exactInfo::" + infoName1);
									if(measDesc1.equals(infoName1) || measDesc1.equals(infoName)){
										measDescIsNew = false;
										measName = infoName;
										break;									
									}
								}else if(infoCaseList.contains(measDesc1)){
									measDescIsNew = false;
									measName = measDesc1;
									break;
								}
							}//for loop
						}//if

						// A name not handed out before is recorded under its lowercase form. For
						// example, after "Sales", a later "SALES" finds key "sales" with one
						// spelling, so copyOf is 1 and it is reported as "SALES__Copy1".
						if(measDescIsNew) {
							System.out.println(this.entity + ":measDesc is a new info::" + measDesc1);

							if(infoCaseHash != null && infoCaseHash.size() > 0) {						
								if(infoCaseHash.containsKey(measDesc2)) {
									ArrayList tempIl = (ArrayList)infoCaseHash.get(measDesc2);
									int copyOf = 0;
									copyOf = tempIl.size();
									tempIl.add(measDesc1);
									infoCaseHash.put(measDesc2,tempIl);
									measName = measDesc1 + "__Copy"+copyOf;
									infoCaseList.add(measName);
								}else {
									ArrayList tempIl = new ArrayList();	
									tempIl.add(measDesc1);
									infoCaseList.add(measDesc1);
									infoCaseHash.put(measDesc2,tempIl);
									measName = measDesc1;
								}

							}else {
								ArrayList tempIl = new ArrayList();
								tempIl.add(measDesc1);
								infoCaseHash.put(measDesc2,tempIl);
								infoCaseList.add(measDesc1);
								measName = measDesc1;
							}
						}

						// The detail tables are looked up by the raw database name but stored
						// under measName, so a case-renamed database keeps its own lines.
						if(dbNameDDMissIdxHashtable != null && dbNameDDMissIdxHashtable.size() > 0 && dbNameDDMissIdxHashtable.containsKey(measDesc1)){
							ArrayList tempIL = (ArrayList)dbNameDDMissIdxHashtable.get(measDesc1);
							System.out.println("INFO::" + measDesc1 + ":ddMisIdxList:" + tempIL);
							msSqlMissingIdxHashtableDD.put(measName,tempIL);
						}

						if(dbNameDDMissIdxUsrImpHashtable != null && dbNameDDMissIdxUsrImpHashtable.size() > 0 && dbNameDDMissIdxUsrImpHashtable.containsKey(measDesc1)){
							ArrayList tempIL = (ArrayList)dbNameDDMissIdxUsrImpHashtable.get(measDesc1);
							System.out.println("INFO::" + measDesc1 + ":ddMisIdxUsrImpList:" + tempIL);
							msSqlMissingAvgUsrImpactDD.put(measName, tempIL);
						}

						if(dbNameDDMissIdxUsrSeekHashtable != null && dbNameDDMissIdxUsrSeekHashtable.size() > 0 && dbNameDDMissIdxUsrSeekHashtable.containsKey(measDesc1)){
							ArrayList tempIL = (ArrayList)dbNameDDMissIdxUsrSeekHashtable.get(measDesc1);
							System.out.println("INFO::" + measDesc1 + ":ddMisIdxUsrSeekList:" + tempIL);
							msSqlMissingIdxUserSeekDD.put(measName, tempIL);
						}
						System.out.println(this.entity + ":Passing measure INFO::" + measName + "::" + measVal);

						// The values go out under the stable name. Their length is 1 or 3
						// depending on measureCount.
						addNewMeasure(measName, measVal);
					}

					System.out.println(this.entity + ":infoCaseList::" + infoCaseList+" targetHost :" + targetHost +" reportingName :"+ reportingName + " Port :" + portNo + " Instance : "+ instance);
					System.out.println(this.entity + ":infoCaseHash::" + infoCaseHash+" targetHost :" + targetHost +" reportingName :"+ reportingName + " Port :" + portNo + " Instance : "+ instance);
				}
				// Summary carries the totals of this run's per-database values, with one value or
				// three. The first call to reach this point reports -5 placeholders instead.
				if (!isFirstTime) {
					ArrayList first = new ArrayList();
					first.add( new Double(totalIdxmiss) );
					if(measureCount > 1){
						first.add( new Double(sumusrSeek) );
						first.add( new Double(sumusrIMP) );
					}
					addNewMeasure("Summary", first);
				}
				else {
					isFirstTime = false;
					ArrayList first = new ArrayList();
					first.add( new Double(-5) );
					if(measureCount > 1){
						first.add( new Double(-5) );
						first.add( new Double(-5) );
					}
					addNewMeasure("Summary", first);
				}

			}

		}
		catch (Exception ex) {
			// Any failure while reading or reporting is logged and ends the run. The finally block
			// still closes all resources.
			logToErrorFile("Error :", this.entity + " computeMeasures targetHost :" + targetHost +" reportingName :"+ reportingName + " Port :" + portNo + " Instance : "+ instance , ex.toString());

			ex.printStackTrace();
		}
		finally {
			if (rs != null) {
				closeRs(rs);
			}

			if (stmt != null) {
				closeStmt(stmt);
			}

			if (con != null) {
				closeConn(con);
			}
		}
		System.out.println("MsSqlMissingIdxTest computeMeasures End time Time::"+System.currentTimeMillis());
	}

	@Override
	public void freeTest() {
		msSqlMissingIdxHashtableDD = new Hashtable();
		msSqlMissingIdxUserSeekDD = new Hashtable();
		msSqlMissingAvgUsrImpactDD = new Hashtable();
	}


	/**
	 * Returns -5 when the text does not parse, for example the "-" placeholder, after printing the
	 * stack trace.
	 */
	private double getDoubleValue(String text) {
		double result = -5; //if there is no value
		try {
			result = Double.parseDouble(text);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Any error while closing is ignored without output.
	 */
	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * Errors while closing the statement are printed and not rethrown, so the connection is still
	 * closed afterwards.
	 */
	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Errors while closing the connection are printed and not rethrown.
	 */
	private void closeConn(Connection con) {
		if (con != null) {
			try {
				con.close();
				con = null;
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Runs three collections five seconds apart using the command-line parameters. The first only
	 * primes prev_index, so deltas can appear from the second run on. Exceptions are ignored.
	 */
	public static void main(String[] args) {

		MsSqlMissingIdxTest test = new MsSqlMissingIdxTest(args);
		for (int i = 0; i < 3; ++i) {
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(5000);
			} catch (Exception e) {

			}

		}
	}

}
