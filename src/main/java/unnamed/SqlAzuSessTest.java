/*
 * Each run checks the server version through the first database. For each database it then calls
 * getSysProcesses and reads the per-login row lists from dataForDDTable under
 * reportingName:portNo:dbName. Each row is split on delim, rebuilt as a fieldSep-joined drill-down
 * row and filed into status lists. The list sizes become eight measures for dbName*login, and the
 * lists themselves are stored in ddResultTable, which getDataForDD reads and freeTest clears.
 * Totals over all counted logins are reported as Summary.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Azure SQL test that counts the sessions of each database and login by
 * status and keeps the session rows for drill down.
 */
public class SqlAzuSessTest extends AzureProcessBase {
	/**
	 * Lower-cased login names that are skipped when counting; setExcludeUser replaces the list on
	 * each run in which excludeUser is set.
	 */
	private ArrayList al_excludeUsers = new ArrayList();
	ArrayList dbList = null;

	/**
	 * Maps dbName*login to a table from status name to drill-down rows; each run overwrites
	 * entries with the same key, and only freeTest empties it.
	 */
	public Hashtable ddResultTable = null;
	private boolean checkSqlAzureVersion = true;
	private int msgLogCounter = 0;
	private boolean isValidSqlAzureVersion = false;

	/**
	 * Constructor
	 * @param testDef
	 */
	public SqlAzuSessTest(String[] testDef) {
		super(testDef);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
		ddResultTable = new Hashtable();
		needAgentlessDD = true;
		dbList = new ArrayList();
		dbList = getDBList(isMultipleDB);
		this.printOut("dbList : "+dbList);
	}
	
	public static void main(String[] args) {
		new SqlAzuSessTest(args).debugComputeMeasures(new Hashtable(),
				false);
	}

	/**
	 * Method computeMeasures of SqlAzuSessTest
	 */
	@Override
	public void computeMeasures(Hashtable oldValues) {
		debugComputeMeasures(oldValues,true);
	}

	/**
	 * Collects the measures; they are only reported when flag is set.
	 * @param oldValues 
	 * @param flag 
	 */
	public void debugComputeMeasures(Hashtable oldValues, boolean flag) {
		// Running totals across every database and counted login, reported as Summary after the
		// loop.
		double tot_Sesns = 0.0;
		double running = 0;
		double rollBack = 0;
		double sleeping = 0;
		double suspended = 0;
		double dormant = 0;
		double pending = 0;
		double blocked =0;

		try {
			// Step 1 this block is related to sql azure version check
			// Version should be >= 12
			if (checkSqlAzureVersion) {
				if (dbList == null || dbList.size() <= 0) {
					logToErrorFile("Error  :", entity,
							"Failed to find the SQL Azure version detail for targetHost:" + targetHost + " reportingName :"
									+ this.reportingName + " Port :" + portNo);
					return;
				}
				String dbName = (String) dbList.get(0);
				ArrayList outPut = new ArrayList();
				outPut = getSqlAzureVersion(dbName, this.reportingName + ":" + this.targetHost + ":" + this.portNo);				
				if (outPut != null && outPut.size() > 0) {
					double dver = (Double) outPut.get(0);
					if (dver >= 12) {
						isValidSqlAzureVersion = true;
					}
				}
			}
			if (isValidSqlAzureVersion == false) {
				if (msgLogCounter > 3 || msgLogCounter == 0) {
					logToErrorFile("INFO", entity
							+ " will run SQL AZURE VERSION 12 and above only ", "targetHost:" + targetHost + " reportingName :"
							+ this.reportingName + " Port :" + portNo);
					msgLogCounter = 0;
				}
				msgLogCounter++;
				return;
			}

			// Using the data that is stored in Hash table from
			// getSysProcesses() method
			for (int i = 0; i < dbList.size(); i++) {
				String dbName = (String) dbList.get(i);

				// Fills dataForDDTable for this database, which is read right after, so this call
				// must come first.
				getSysProcesses(dbName);
				if (dataForDDTable != null && dataForDDTable.size() > 0) {
					// The exclusion list is rebuilt here, before logins are filtered, whenever
					// excludeUser is set.
					if (excludeUser != null) {
						setExcludeUser(excludeUser);
					}
					Hashtable dMData = (Hashtable) dataForDDTable.get(this.reportingName
							+ ":" + this.portNo + ":" + dbName);
					// A missing entry for one database skips only that database.
					if (dMData == null) {
						continue;
					}
					// Hashtable holding key as login name and value as list.
					Hashtable htUser = (Hashtable) dMData.get("userLevelTable");
					ArrayList background = (ArrayList) dMData.get("background");
					double allBackground = 0;
					if (background != null) {
						allBackground = background.size();
					}

					if (htUser == null)
						continue;
					Iterator iterate = htUser.keySet().iterator();

					while (iterate.hasNext()) {
						ArrayList runningList = new ArrayList();
						ArrayList sleepingList = new ArrayList();
						ArrayList rollBackList = new ArrayList();
						ArrayList dormantList = new ArrayList();
						ArrayList pendingList = new ArrayList();
						ArrayList spinloopList = new ArrayList();
						ArrayList suspendedList = new ArrayList();
						ArrayList blockedList = new ArrayList();

						double runCount = 0;
						double sleepCount = 0;
						double rollBackCount = 0;
						double dormantCount = 0;
						double pendingCount = 0;
						double spinloopCount = 0;
						double suspendedCount = 0;
						double blockedCount = 0;
						String key = (String) iterate.next();						
						// Excluded logins are stored in lower case, so the key is lower-cased
						// before the check.
						if (key != null && !al_excludeUsers.contains(key.toLowerCase())) {
							ArrayList values = (ArrayList) htUser.get(key);
							// Logins with no row list get neither a measure nor a drill-down
							// entry.
							if (values == null)
								continue;
							for (int j = 0; j < values.size(); j++) {
								String row = (String) values.get(j);
								// Rows starting with "background" are neither counted nor stored.
								if (row.startsWith("background")) {
								} else {									
									// Empty fields between two delimiters are filled with "-"
									// because StringTokenizer skips empty tokens. With delim "|",
									// the row "a||b" becomes "a|-|b", so each field keeps its
									// position.
									String duplicateStr = delim+delim;
									String replaceStr = delim+"-"+delim;
									row = replaceAll(duplicateStr,replaceStr, row);									
									StringTokenizer sTok = new StringTokenizer(row, delim);
									// Rows must split into exactly 17 tokens; the fourth and the
									// seventeenth are not read.
									if (sTok.countTokens() != 17) {
										continue;
									}									
									String status = sTok.nextToken();
									String hostName = sTok.nextToken();
									String sid = sTok.nextToken();
									sTok.nextToken();
									String lgame = sTok.nextToken();
									String dbName1 = sTok.nextToken();
									String hostProcess = sTok.nextToken();
									// Each field is capped with checkSize; the command text keeps
									// up to 2048 characters, most others 32 or 128.
									sid = checkSize(sid, 32);
									lgame = checkSize(lgame, 128);
									dbName1 = checkSize(dbName1, 128);
									hostProcess = checkSize(hostProcess, 128);
									
									StringBuffer sessionRow = new StringBuffer();
									String cpuTime = sTok.nextToken();
									String elapsedTime = sTok.nextToken();
									String memUsage = sTok.nextToken();
									String txnID = sTok.nextToken();
									String loginTime = sTok.nextToken();
									String lastBatchtime = sTok.nextToken();
									String sessStatus = sTok.nextToken();
									String bSpid = sTok.nextToken();									
									String cmdTxt = sTok.nextToken();
									// getCmdTable gets the host name before it is capped to 32
									// characters.
									cmdTxt = getCmdTable(hostName, cmdTxt, dbName);
									hostName = checkSize(hostName, 32);
									cpuTime = checkSize(cpuTime, 32);
									elapsedTime = checkSize(elapsedTime, 32);
									memUsage = checkSize(memUsage, 32);
									txnID = checkSize(txnID, 32);
									loginTime = checkSize(loginTime, 32);
									lastBatchtime = checkSize(lastBatchtime,32);
									sessStatus = checkSize(sessStatus, 32);
									bSpid = checkSize(bSpid, 32);
									cmdTxt = checkSize(cmdTxt, 2048);

									// The field order here differs from the token order, so
									// readers of the drill-down rows must follow this order, not
									// the order of the incoming row.
									sessionRow.append(hostName + fieldSep + lgame + fieldSep + dbName1 + fieldSep + hostProcess + fieldSep + cpuTime + fieldSep);
									sessionRow.append( elapsedTime + fieldSep + txnID + fieldSep + loginTime + fieldSep +sid + fieldSep);
									sessionRow.append(bSpid + fieldSep + lastBatchtime + fieldSep + sessStatus
											+ fieldSep + memUsage + fieldSep + cmdTxt);
									
									// if blocked then add it to blockedList as well.
									if (Long.parseLong(sid) > 0) {
										// sid must parse as a long; a non-numeric value throws
										// NumberFormatException, which the outer catch logs,
										// ending the whole run before Summary.
										blockedList.add(sessionRow.toString());
									}
									// Each row is added to the list matching its status.
									if (status.equalsIgnoreCase("running") || status.equalsIgnoreCase("runnable")) {
										runningList.add(sessionRow.toString());
									}
									else if (status.equalsIgnoreCase("sleeping")) {
										sleepingList.add(sessionRow.toString());
									}
									else if (status.equalsIgnoreCase("rollback")) {
										rollBackList.add(sessionRow.toString());
									}
									else if (status.equalsIgnoreCase("dormant")) {
										dormantList.add(sessionRow.toString());
									}
									else if (status.equalsIgnoreCase("pending")) {
										pendingList.add(sessionRow.toString());
									} else if (status.equalsIgnoreCase("spinloop")) {
										spinloopList.add(sessionRow.toString());
									} else if (status.equalsIgnoreCase("suspended")) {
										suspendedList.add(sessionRow.toString());
									}
								}
							}							
							// Counts are list sizes; a row whose status matches none of the names
							// above lands in no status list.
							runCount = runningList.size();
							sleepCount = sleepingList.size();
							rollBackCount = rollBackList.size();
							dormantCount = dormantList.size();
							pendingCount = pendingList.size();
							spinloopCount = spinloopList.size();
							suspendedCount = suspendedList.size();
							blockedCount =  blockedList.size();
							
							// Spinloop rows count toward the total but are not reported on their
							// own, and blockedCount is not added. For example, 2 running, 3
							// sleeping, 1 spinloop and 1 blocked give a total of 6 and the list
							// [6, 2, 3, 0, 0, 0, 0, 1].
							double tot_sessnCount = runCount + sleepCount + rollBackCount + dormantCount + pendingCount + spinloopCount + suspendedCount;
							Hashtable ddTempObj = new Hashtable();
							// Putting the different list in one Hashtable to put in
							// One final Hashtable using the user name.
							ddTempObj.put("running", runningList);
							ddTempObj.put("sleeping", sleepingList);
							ddTempObj.put("rollback", rollBackList);
							ddTempObj.put("dormant", dormantList);
							ddTempObj.put("pending", pendingList);
							ddTempObj.put("spinloop", spinloopList);
							ddTempObj.put("suspended", suspendedList);
							ddTempObj.put("blocked", blockedList);							
							// Uses the same dbName*login key as the measure, so a drill down can
							// find these lists through getDataForDD.
							ddResultTable.put(dbName+"*"+key, ddTempObj);							

							ArrayList values1 = new ArrayList();
							// Order: total, running, sleeping, suspended, rollback, dormant,
							// pending, blocked; the Summary list below uses the same order.
							values1.add(new Double(tot_sessnCount));
							values1.add(new Double(runCount));
							values1.add(new Double(sleepCount));
							values1.add(new Double(suspendedCount));
							values1.add(new Double(rollBackCount));
							values1.add(new Double(dormantCount));
							values1.add(new Double(pendingCount));
							values1.add(new Double(blockedCount));							

							this.printOut("Login Name : " + dbName+"*"+key + " and it's measures : " + values1);

							if (flag) {
								addNewMeasure(dbName+"*"+key, values1);
							}
							// Only logins that pass the exclusion check add to the totals.
							tot_Sesns += tot_sessnCount;
							running += runCount;
							sleeping += sleepCount;
							suspended += suspendedCount;
							rollBack += rollBackCount;
							dormant += dormantCount;
							pending += pendingCount;
							blocked += blockedCount;
						}						
					}					
				}
			}

			// Once the version check passes, Summary is reported even when no login was counted,
			// with all eight values 0.
			ArrayList values = new ArrayList();
			values.add(new Double(tot_Sesns));
			values.add(new Double(running));
			values.add(new Double(sleeping));
			values.add(new Double(suspended));
			values.add(new Double(rollBack));
			values.add(new Double(dormant));
			values.add(new Double(pending));
			values.add(new Double(blocked));

			this.printOut("Summary values are : " + values);

			if (flag) {
				addNewMeasure("Summary", values);
			}
		} catch (Exception e) {
			logToErrorFile("Error :", this.entity
					+ " computeMeasures targetHost :"
					+ this.targetHost + " reportingName :"
					+ this.reportingName + " Port :" + this.portNo, e
					.toString());
			System.out.println("Exception in MsSqlConnsTest..");
			e.printStackTrace();
		}
		// Printed after both success and failure, since it sits outside the try.
		System.out.println("DD table is : " + ddResultTable);
	}

	/**
	 * This method is used to check the size of the String, if bigger than the
	 * given size then sub-string it otherwise return the same data; empty or
	 * null data becomes "-".
	 * 
	 */
	private String checkSize(String dataStr, int size) {
		// Null or empty input becomes "-". Longer text is cut to size-4 characters plus "..", two
		// under the cap: a 40-character value with size 32 becomes 28 characters plus "..", 30 in
		// all.
		if (dataStr != null && dataStr.length() > 0) {
			if (dataStr.length() > size) {
				dataStr = dataStr.substring(0, (size - 4)) + "..";
			}
		} else {
			dataStr = "-";
		}
		return dataStr;
	}

	/**
	 * This method is responsible for free the resources.
	 */
	@Override
	public void freeTest() {
		if (ddResultTable != null) {
			ddResultTable.clear();
		}
	}

	/**
	 * Method called from DD class file.
	 * 
	 */
	public ArrayList getDataForDD(String userName, String type) {
		ArrayList finalList = new ArrayList();
		// Returns an empty list when the table, either argument or the key is missing. When the
		// key exists but type does not, the result is the null returned by get.
		if (ddResultTable != null && userName != null && type != null) {
			Hashtable typTable = (Hashtable) ddResultTable.get(userName);
			if (typTable != null && typTable.size() > 0) {
				finalList = (ArrayList) typTable.get(type);
			}
		}
		return finalList;
	}
	
	private void setExcludeUser(String excludedUser) {
		// The value "none", in any case, keeps the current list. Otherwise the list is rebuilt
		// from names split on commas, colons or semicolons and lower-cased, so "SA;Admin" gives
		// [sa, admin].
		if (excludedUser != null && !excludedUser.equalsIgnoreCase("none")) {
			this.al_excludeUsers = new ArrayList();
			StringTokenizer sTok = new StringTokenizer(excludedUser, ",:;");
			while (sTok.hasMoreTokens()) {
				al_excludeUsers.add(sTok.nextToken().toLowerCase());
			}
		}
	}
	
	@Override
	public String replaceAll(String origStr,String rStr,String result){
		// Removes two characters at each match, which covers origStr only when origStr is two
		// characters long, as delim+delim is for a one-character delim. The search restarts from
		// the beginning after each change: "|||" becomes "|-||" and then "|-|-|".
		int idx = -1;
		idx = result.indexOf(origStr);
		while(idx!=-1){
			String firstPart = result.substring(0,idx);
			String lastPart = result.substring(idx+2);
			result = firstPart+rStr+lastPart;
			idx = -1;
			idx = result.indexOf(origStr);
		}
		return result;		
	}
}
