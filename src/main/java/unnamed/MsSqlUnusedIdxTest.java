/*
 * Counts, per database, the user-table indexes on a SQL Server instance that have a usage-stats
 * row but no seeks, scans or lookups, and reports a summary total. The constructor normalizes
 * connection parameters, gets a connection option from ConnectionManager and loads the shared
 * field separator. Each computeMeasures call opens a fresh connection and runs the query. It
 * compares each index's user_updates with the previous poll held in prev_index and groups detail
 * lines by database. It passes counts to addNewMeasure and leaves the lines in
 * msSqlUnusedIdxHashtableDD for MsSqlUnusedIdxTest_DD to read until freeTest replaces it.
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

public class MsSqlUnusedIdxTest extends GenericTest {

	private static final int unusedIdxMeasureCount = 1;

	// input params for this test
	private String user = new String("");

	private String passwd = new String("");

	private String instance = new String("");

	private String domain = new String("");

	private String ssl = "false";

	//Adding Information DDs
	public Hashtable msSqlUnusedIdxHashtableDD = new Hashtable();

	/**
	 * Shared by all instances; an empty value means not yet loaded, and the first constructor
	 * fills it under lock.
	 */
	private static String fieldSep = new String("");

	private static String lock = new String("x");

	// class specific members
	private boolean debugFlag = false;

	private Connection connection = null;

	/**
	 * True only when the isntlmv2 parameter is true, yes or y, ignoring case and surrounding
	 * spaces.
	 */
	private boolean isNTLMv2 = false;

	/**
	 * Option string returned by establishConnection and handed back to checkVersion and
	 * getConnection on every poll.
	 */
	public String useoption = "";

	private boolean firstTime = true;

	/**
	 * Cleared by the first per-database measure this instance ever reports, which alone carries an
	 * extra -5 value after its count.
	 */
	private boolean isFirst = true;

	/**
	 * The first Summary measure reports -5 instead of the total; later polls report the real
	 * total.
	 */
	private boolean isFirstTime = true;

 	/**
 	 * Maps the key database_id+index_id+object_id to that index's user_updates from the last poll
 	 * that completed its row loop.
 	 */
 	Hashtable prev_index = new Hashtable();

 	private Properties infoProperties;

 	/**
 	 * Set from the version check: true only when its first element is "1".
 	 */
 	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	/**
	 * Ensures the unsupported-version message is logged once per instance, not on every poll.
	 */
	private boolean isMessageLogged = false;
	private int timeoutSecs = 10;

 	/**
 	 * Maps a lowercased database name to every spelling seen so far, so names differing only in
 	 * case get distinct descriptors.
 	 */
 	private Hashtable infoCaseHash = new Hashtable();
 	/**
 	 * Every descriptor name handed out so far, including "__CopyN" variants.
 	 */
 	private ArrayList infoCaseList = new ArrayList();

	public MsSqlUnusedIdxTest(String args[]) {
		super(args);

		super.setMeasureCount(unusedIdxMeasureCount);
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		instance = getValueForParam("instance");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		isNewDynamicInfoTest = true;

		// A missing value, "NULL" or "none" in any case all become an empty string before the
		// connection is built.
		if (user == null || user.equalsIgnoreCase("NULL") || user.equalsIgnoreCase("none")) {
			user = "";
		}
		if (passwd == null || passwd.equalsIgnoreCase("NULL") || passwd.equalsIgnoreCase("none")) {
			passwd = "";
		}
		if (instance == null || instance.equalsIgnoreCase("NULL") || instance.equalsIgnoreCase("none")) {
			instance = "";
		}
		if (domain == null || domain.equalsIgnoreCase("NULL") || domain.equalsIgnoreCase("none")) {
			domain = "";
		}

		String ntlmv2Str = getValueForParam("isntlmv2");
		if (ntlmv2Str != null
				&& (ntlmv2Str.trim().equalsIgnoreCase("true") || ntlmv2Str.trim().equalsIgnoreCase("yes") || ntlmv2Str.trim().equalsIgnoreCase("y"))) {

			isNTLMv2 = true;
		} else {
			isNTLMv2 = false;
		}
		// Only y and yes are rewritten to "true"; any other value, such as "true" or null, is kept
		// as given.
		if (ssl != null && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes"))) {
			ssl = "true";
		}
		String timeoutSecsStr = getValueForParam("timeout(seconds)");
		if (timeoutSecsStr == null || timeoutSecsStr.equalsIgnoreCase("NULL") || timeoutSecsStr.equalsIgnoreCase("none")) {
			timeoutSecsStr = "10"; //default 10 secs
		}
		// A non-numeric timeout such as "abc" falls back to 10 seconds.
		try {
			timeoutSecs = Integer.parseInt(timeoutSecsStr);
		} catch (Exception e) {
			timeoutSecs = 10;
		}

		//Establishing Connections
		targetHost = IPV6Helper.getValidIPAddress(targetHost);
 		useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master",portNo,ssl,isNTLMv2,domain,debug,timeoutSecs);

 		//Getting the properties & storing for subsequent use
 		infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);

		// Checked again inside the lock so that only one constructor loads the separator when
		// several start at once.
		if (fieldSep.length() == 0) {
			synchronized (lock) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egTesterInfo = new EgTesterInfo("agent");
					fieldSep = egTesterInfo.getDDSeparator1();
				}
			}
		}
	}

	public void computeMeasures(Hashtable htProps) {

		// The version check repeats on each poll until it returns a non-empty list; an empty or
		// null answer returns without setting validCheckDone.
		if (validCheckDone == false) {
 			ArrayList ary = ConnectionManager.checkVersion(entity, targetHost, useoption,infoProperties,debug,timeoutSecs);
 			if ((ary == null) || (ary.size() <= 0)) {
 				return;
 			}
			validCheckDone = true;

 			if(((String)ary.get(0)).equalsIgnoreCase("1")){
 				isvalidTest = true;
			}
		}

		// Unsupported servers end every poll here, logging the message only on the first.
		if(isvalidTest == false){
			if(isMessageLogged == false){
				isMessageLogged = true;
				logToErrorFile("Info :",
					" MsSqlUnusedIdxTest support from MsSql server 2005 onwards ",
					targetHost);
			}
			isNewDynamicInfoTest = true;
			return;
		}

		ResultSet rs = null;
 		Statement stmt = null;
		ArrayList measureValues;
		String db_name = "";
		String index_id = "";
		String indexname = "";
		String obj_id = "";
		String objectname = "";
		String index_type = "";
 		String user_seeks = "";
 		String user_scans = "";
 		String user_lookups = "";
 		String user_updates = "";
 		String user_updates_diff = "";

		// Collects this poll's update counts; it becomes prev_index once all rows are read.
		Hashtable current_index = new Hashtable();
		// A new connection is opened every poll and closed in the finally block.
		connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
 		if(connection == null) {
 			logToErrorFile("ERROR:", entity, " connection is null for targetHost :"
 						+ targetHost + " reportingName :" + reportingName + " Port :"
 						+ portNo + " Instance : " + instance);
 			return;
 		}

		// The finally block below is not reached on this path, so the connection is closed here.
		try {
			stmt=connection.createStatement();
		} catch (Exception e) {
			logToErrorFile("ERROR:", entity
					+ " Failed to Create Statement targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " Instance : " + instance, e.toString());
			closeConn(connection);
			e.printStackTrace();
			return;
		}

		Hashtable Unused_statsHT = new Hashtable();
		ArrayList Unused_statsMeasures = new ArrayList();
		ArrayList Unused_statsDD = null;

 	 	try {

	 		// Only indexes that have a usage row for the current database survive the database_id
	 		// > 0 filter; heaps, system objects and non-user tables are excluded.
	 		String sql="select "
						+ " indusage.database_id, db_name(indusage.database_id) as database_name, "
						+ " ind.index_id, ind.name as indexname, obj.object_id as table_id, obj.name as tablename, ind.type_desc as indextype, "
						+ " indusage.user_seeks, indusage.user_scans, "
						+ " indusage.user_lookups, indusage.user_updates from sys.indexes as ind "
						+ " join sys.objects as obj on ind.object_id=obj.object_id "
						+ " left join "
						+ " sys.dm_db_index_usage_stats indusage on ind.object_id = indusage.object_id and ind.index_id=indusage.index_id and indusage.database_id = db_id() "
						+ " where ind.type_desc<>'HEAP' "
						+ " and obj.type<>'S' "
						+ " and objectproperty(obj.object_id,'isusertable') = 1 "
						+ " and (isnull(indusage.user_seeks,0)=0 and isnull(indusage.user_scans,0)=0 "
						+ " and isnull(indusage.user_lookups,0)=0) "
						+ " and isnull(indusage.database_id,0)>0 "
						+ " order by indusage.user_updates desc ,obj.name,ind.name";

			rs = stmt.executeQuery(sql);
			if (debugFlag) {
				System.out.println("Select Query is  :" + sql);
			}
			String dbname_DD = "";

			Hashtable Unused_statsHTCount = new Hashtable();

			// Each column is read as text, and null, empty or "none" become "-".
			while (rs.next()) {

				db_name = rs.getString("database_id");
				if (db_name == null || db_name.length() == 0
						|| db_name.equalsIgnoreCase("none"))
					db_name = "-";

				dbname_DD = rs.getString("database_name");
				if (dbname_DD == null || dbname_DD.length() == 0
						|| dbname_DD.equalsIgnoreCase("none"))
					dbname_DD = "-";

				// JDBC column labels are case-insensitive, so "Index_id" matches the alias
				// index_id.
				index_id = rs.getString("Index_id");
				if (index_id == null || index_id.length() == 0
						|| index_id.equalsIgnoreCase("none"))
					index_id = "-";

				indexname = rs.getString("IndexName");
				if (indexname == null || indexname.length() == 0
						|| indexname.equalsIgnoreCase("none"))
					indexname = "-";

				obj_id = rs.getString("Table_id");
				if (obj_id == null || obj_id.length() == 0
						|| obj_id.equalsIgnoreCase("none"))
					obj_id = "-";

				objectname = rs.getString("TableName");
				if (objectname == null || objectname.length() == 0
						|| objectname.equalsIgnoreCase("none"))
					objectname = "-";

				index_type = rs.getString("IndexType");
				if (index_type == null || index_type.length() == 0
						|| index_type.equalsIgnoreCase("none"))
					index_type = "-";

				user_seeks = rs.getString("user_seeks");
				if (user_seeks == null || user_seeks.length() == 0
						|| user_seeks.equalsIgnoreCase("none"))
					user_seeks = "-";

				user_scans = rs.getString("user_scans");
				if (user_scans == null || user_scans.length() == 0
						|| user_scans.equalsIgnoreCase("none"))
					user_scans = "-";

				user_lookups = rs.getString("user_lookups");
				if (user_lookups == null || user_lookups.length() == 0
						|| user_lookups.equalsIgnoreCase("none"))
					user_lookups = "-";

				user_updates = rs.getString("user_updates");
				if (user_updates == null || user_updates.length() == 0
						|| user_updates.equalsIgnoreCase("none"))
					user_updates = "-";

				// Fields are joined without a separator, e.g. database 5, index 12, object 3 give
				// key "5123".
				StringBuffer measurebuf=new StringBuffer();
				measurebuf.append(db_name);
				measurebuf.append(index_id);
				measurebuf.append(obj_id);

				String measure_key=measurebuf.toString();

				// A "-" in user_updates throws NumberFormatException here, which ends the poll
				// through the outer catch.
				current_index.put(measure_key,new Double(user_updates));

				Double prevcount = (Double) prev_index.get(measure_key);

				if(prevcount == null){
						// first sighting of this index: report the raw update count
						user_updates_diff= db_name+ fieldSep +index_id+ fieldSep +indexname+ fieldSep +obj_id+ fieldSep +objectname+ fieldSep +index_type+ fieldSep +
						user_seeks+ fieldSep +user_scans + fieldSep + user_lookups + fieldSep + user_updates;
				}
				else {
					// dnew is the previous count and dem the current one, e.g. 40 then 55 gives
					// 15.0 as the last field; an equal count yields an empty line.
					double dnew=prevcount.doubleValue();
					double dem=Double.parseDouble(user_updates);
					if(dnew!=dem){
						double count=dem - dnew;
						if(count<0)
							count=-1*count;

						user_updates_diff =db_name+ fieldSep +index_id+ fieldSep +indexname+ fieldSep +obj_id+ fieldSep +objectname+ fieldSep +index_type+ fieldSep +
						user_seeks+ fieldSep +user_scans + fieldSep + user_lookups + fieldSep + count;
					}else{
						user_updates_diff="";
					}
				}

				if (debugFlag)
					System.out.println("DD Line is " + user_updates_diff);

				// Only non-empty lines are counted and stored, so a database whose indexes are all
				// unchanged since the last poll gets no measure this time.
				if (Unused_statsHTCount.containsKey(dbname_DD)) {
					if (user_updates_diff.length() > 0) {
						double int_count1 = Double.valueOf(
								Unused_statsHTCount.get(dbname_DD).toString())
								.doubleValue();
						Unused_statsHTCount.put(dbname_DD, new Double(
								++int_count1));

						Unused_statsDD = (ArrayList) Unused_statsHT
								.get(dbname_DD);
						Unused_statsDD.add(user_updates_diff);
						Unused_statsHT
								.put(dbname_DD, Unused_statsDD);
					}
				} else {
					if (user_updates_diff.length() > 0) {
						Unused_statsHTCount.put(dbname_DD, new Double(1));

						Unused_statsDD = new ArrayList();
						Unused_statsDD.add(user_updates_diff);
						Unused_statsHT
								.put(dbname_DD, Unused_statsDD);
					}
				}
			 }

			 // Reached only when every row was read without error; a failed poll keeps the older
			 // baseline.
			 prev_index = (Hashtable) current_index.clone();

			 double totalCount = 0;
			 if (Unused_statsHTCount != null) {
				Enumeration e = Unused_statsHTCount.keys();
				String dbname = "";
				while (e.hasMoreElements()) {
					dbname = (String) e.nextElement();
					double counts = Double.valueOf(
							Unused_statsHTCount.get(dbname).toString())
							.doubleValue();
					totalCount += counts;

					measureValues = new ArrayList();
					measureValues.add(new Double(counts));
					if (debugFlag) {
						System.out.println("[msSqlUnusedIdxTest] DB Name ==== > "
								+ dbname + " Measurement value is===> "
								+ counts);
					}
					// The measure list is [count] normally, or [count, -5] for the first
					// descriptor this instance reports.
					if (!isFirst) {
						ArrayList bulkTableArrayMeasures = new ArrayList();
						bulkTableArrayMeasures.add(dbname);
						bulkTableArrayMeasures.add(measureValues);
						Unused_statsMeasures.add(bulkTableArrayMeasures);
					} else {
						isFirst = false;
						measureValues.add(new Double(-5));
						ArrayList bulkTableArrayMeasures = new ArrayList();
						bulkTableArrayMeasures.add(dbname);
						bulkTableArrayMeasures.add(measureValues);
						Unused_statsMeasures.add(bulkTableArrayMeasures);
					}
				}
			}

			System.out.println(entity + ":outMeasList::"
					+ Unused_statsMeasures);
			if (Unused_statsMeasures != null
					&& Unused_statsMeasures.size() > 0) {
				String eachTblName = "";
				String tName = "";
				for (int i = 0; i < Unused_statsMeasures.size(); i++) {
					ArrayList bulkTblDataArray = (ArrayList) Unused_statsMeasures
							.get(i);
					eachTblName = (String) bulkTblDataArray.get(0);
					ArrayList eachTableAttribvalues = (ArrayList) bulkTblDataArray
							.get(1);

					String eachFileName_lowerCase = eachTblName.toLowerCase();

					boolean addInfo = true;

					// A database matching a name already handed out reuses that descriptor name
					// and registers nothing new.
					if (infoCaseList != null && infoCaseList.size() > 0) {
						for (int l = 0; l < infoCaseList.size(); l++) {
							String infoCase = (String)infoCaseList.get(l);
							// Entries with "__" are matched on the part before the last "__" or on
							// the whole entry; entries without it match when the exact name is in
							// the list, e.g. "Sales__Copy1" matches database "Sales".
							if (infoCase.indexOf("__") > -1) {
								String tab = infoCase.substring(0, infoCase.lastIndexOf("__"));
								System.out.println("exactInfo::" + tab);
								if (eachTblName.equals(tab) || eachTblName.equals(infoCase)) {
									addInfo = false;
									tName = infoCase;
									System.out.println(entity + ":"
											+ "Already available conditiion::"
											+ infoCase);
									break;
								}
							} else if (infoCaseList.contains(eachTblName)) {
								System.out.println(entity + ":"
										+ "Already available conditiion::"
										+ eachTblName);
								addInfo = false;
								tName = eachTblName;
								break;
							}
						}
					}

					// A new spelling of a lowercase name already seen gets "__Copy" plus the
					// number of earlier spellings, e.g. "sales" after "Sales" becomes
					// "sales__Copy1".
					if (addInfo) {
						System.out.println(entity + ":"
								+ "measDesc is a new info::" + eachTblName);
						if (infoCaseHash != null && infoCaseHash.size() > 0) {
							if (infoCaseHash.containsKey(eachFileName_lowerCase)) {
								ArrayList caseValList = (ArrayList)infoCaseHash.get(eachFileName_lowerCase);
								int listSize = caseValList.size();
								caseValList.add(eachTblName);
								infoCaseHash.put(eachFileName_lowerCase,caseValList);
								tName = eachTblName + "__Copy" + listSize;
								infoCaseList.add(tName);
							} else {
								ArrayList caseValList = new ArrayList();
								caseValList.add(eachTblName);
								infoCaseList.add(eachTblName);
								infoCaseHash.put(eachFileName_lowerCase,caseValList);
								tName = eachTblName;
							}
						} else {
							ArrayList caseValList = new ArrayList();
							caseValList.add(eachTblName);
							infoCaseHash.put(eachFileName_lowerCase,caseValList);
							infoCaseList.add(eachTblName);
							tName = eachTblName;
						}
					}

					// Detail lines are keyed by raw database name in Unused_statsHT but stored
					// under the descriptor name, which the detail class receives as info.
					ArrayList ddLinesList = null;
					if (Unused_statsHT != null && Unused_statsHT.size() > 0) {
						if (Unused_statsHT.containsKey(eachTblName)) {
							ddLinesList = (ArrayList) Unused_statsHT
									.get(eachTblName);
							System.out.println("INFO::" + eachTblName
									+ ":ddList:" + ddLinesList);
							msSqlUnusedIdxHashtableDD.put(tName, ddLinesList);
						}
					}
					System.out.println(entity + ":Passing measure INFO::"
							+ tName + "::" + eachTableAttribvalues);
					addNewMeasure(tName, eachTableAttribvalues);
				}
				System.out.println(entity + ":" + "infoCaseList::"
						+ infoCaseList);
				System.out.println(entity + ":" + "infoCaseHash::"
						+ infoCaseHash);
			}

			// Summary carries the sum of all per-database counts, e.g. 3 and 2 give 5.
			measureValues = new ArrayList();

			if (!isFirstTime) {
				measureValues.add(new Double(totalCount));
				addNewMeasure("Summary", measureValues);
			} else {
				isFirstTime = false;
				measureValues.add(new Double(-5));
				addNewMeasure("Summary", measureValues);
			}


		}catch(Exception e){
			// Any SQL or parse error logs the failure and skips the remaining measures for this
			// poll.
			logToErrorFile("Error :", entity
					+ " computeMeasures targetHost :" + targetHost
					+ " reportingName :" + reportingName + " Port :" + portNo
					+ " Instance : " + instance, e.toString());
			e.printStackTrace();
			return;
		}
		finally{
			// The statement, result set and connection are closed whether the poll succeeded or
			// failed.
			if (rs != null) {
				closeRs(rs);
			}
			if(stmt != null){
				closeStmt(stmt);
			}
			if(connection != null){
				closeConn(connection);
			}
		}
	}

	/**
	 * Replaces the detail-line table so lines from one poll are not shown again; descriptor names
	 * in infoCaseList and infoCaseHash are kept.
	 */
	public void freeTest() {
		msSqlUnusedIdxHashtableDD = new Hashtable();
	}

	private void closeRs(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
			}
		}
	}

	private void closeStmt(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
				stmt = null;
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void closeConn(Connection cn) {
		if (cn != null) {
			try {
				cn.close();
				cn = null;
			} catch (Exception e) {
			    e.printStackTrace();
			} catch (Throwable e) {
			    e.printStackTrace();
			}
		}
	}

	/**
	 * Runs a single poll with command-line parameters; computeMeasures does not read the table
	 * passed to it.
	 */
	public static void main(String args[]) {

		Hashtable ht = new Hashtable();
		MsSqlUnusedIdxTest msSqlTablescans = new MsSqlUnusedIdxTest(args);
		msSqlTablescans.computeMeasures(ht);

	}

}
